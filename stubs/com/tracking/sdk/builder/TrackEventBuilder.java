// Stand-in for the com.tracking.sdk tracking SDK (an analytics service with no artifact): events and users are
// taken and dropped; nothing is recorded or sent.
package com.tracking.sdk.builder;

public class TrackEventBuilder {
    public void setEventId(String value) {
    }
    public void setExternalId(String value) {
    }
    public void setAttr1(String value) {
    }
    public void setAttr2(String value) {
    }
    public void setAttr3(String value) {
    }
    public void setAttr4(String value) {
    }
    public void setAttr5(String value) {
    }
    public void setAttr6(String value) {
    }
    public void setAttr7(String value) {
    }
    public void setAttr8(String value) {
    }
    public void setAttr9(String value) {
    }
    public void setAttr10(String value) {
    }
    public void setAttr11(String value) {
    }
    public void setAttr12(String value) {
    }
    public void setAttr13(String value) {
    }
    public void setAttr14(String value) {
    }
    public void setAttr15(String value) {
    }
    public void setAttr16(String value) {
    }
    public void setAttr17(String value) {
    }
    public void setAttr18(String value) {
    }
    public void setAttr19(String value) {
    }
    public void setAttr20(String value) {
    }
}
