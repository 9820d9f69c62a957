// Stand-in for the com.track.sdk tracking SDK (an analytics service with no artifact): events and users are
// taken and dropped; nothing is recorded or sent.
package com.track.sdk.model;

public class TrackEventBuilder {
    public void setEventId(String value) {
    }
    public void setExternalId(String value) {
    }
    public void setCustomField1(String value) {
    }
    public void setCustomField2(String value) {
    }
    public void setCustomField3(String value) {
    }
    public void setCustomField4(String value) {
    }
    public void setCustomField5(String value) {
    }
    public void setCustomField6(String value) {
    }
    public void setCustomField7(String value) {
    }
    public void setCustomField8(String value) {
    }
    public void setCustomField9(String value) {
    }
    public void setCustomField10(String value) {
    }
    public void setCustomField11(String value) {
    }
}
