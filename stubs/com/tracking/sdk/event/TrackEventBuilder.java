// Stand-in for the com.tracking.sdk tracking SDK (an analytics service with no artifact): events and users are
// taken and dropped; nothing is recorded or sent.
package com.tracking.sdk.event;

public class TrackEventBuilder {
    public void setEventCode(String value) {
    }
    public void setExternalId(String value) {
    }
    public void setVar1(String value) {
    }
    public void setVar2(String value) {
    }
    public void setVar3(String value) {
    }
    public void setVar4(String value) {
    }
    public void setVar5(String value) {
    }
    public void setVar6(String value) {
    }
    public void setVar7(String value) {
    }
    public void setVar8(String value) {
    }
    public void setVar9(String value) {
    }
    public void setVar10(String value) {
    }
    public void setVar11(String value) {
    }
    public void setChannel(String value) {
    }
    public void setDeviceId(String value) {
    }
    public void setEventId(String value) {
    }
    public void setEventTime(String value) {
    }
    public void setImei(String value) {
    }
    public void setImsi(String value) {
    }
    public void setOrderId(String value) {
    }
    public void setPayType(String value) {
    }
    public void setPlatform(String value) {
    }
}
