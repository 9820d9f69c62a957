// Stand-in for the com.tracker.agent tracking SDK (an analytics service with no artifact): events and users are
// taken and dropped; nothing is recorded or sent.
package com.tracker.agent.event;

public class TrackEventBuilder {
    public void setEventId(String value) {
    }
    public void setExternalId(String value) {
    }
    public void setMemberId(String value) {
    }
    public void setGoodsIds(String value) {
    }
    public void setStoreId(String value) {
    }
    public void setAddress(String value) {
    }
    public void setGoodsCount(String value) {
    }
    public void setEventTime(String value) {
    }
    public void setDeviceId(String value) {
    }
    public void setImei(String value) {
    }
    public void setImsi(String value) {
    }
    public void setChannel(String value) {
    }
}
