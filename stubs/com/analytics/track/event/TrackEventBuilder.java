// Stand-in for the com.analytics.track tracking SDK (an analytics service with no artifact): events and users are
// taken and dropped; nothing is recorded or sent.
package com.analytics.track.event;

public class TrackEventBuilder {
    public void setCartIds(String value) {
    }
    public void setChannel(String value) {
    }
    public void setConsigneeAddress(String value) {
    }
    public void setConsigneeName(String value) {
    }
    public void setConsigneePhone(String value) {
    }
    public void setDeviceId(String value) {
    }
    public void setEventId(String value) {
    }
    public void setExternalId(String value) {
    }
    public void setGoodsAmount(String value) {
    }
    public void setGoodsCount(String value) {
    }
    public void setGoodsNames(String value) {
    }
    public void setImei(String value) {
    }
    public void setImsi(String value) {
    }
    public void setMemberId(String value) {
    }
    public void setOrderId(String value) {
    }
    public void setOrderSn(String value) {
    }
    public void setOrderTime(String value) {
    }
    public void setPayAmount(String value) {
    }
    public void setPlatform(String value) {
    }
    public void setStoreIds(String value) {
    }
}
