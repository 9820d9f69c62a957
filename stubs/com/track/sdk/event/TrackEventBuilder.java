// Stand-in for the com.track.sdk tracking SDK (an analytics service with no artifact): events and users are
// taken and dropped; nothing is recorded or sent.
package com.track.sdk.event;

public class TrackEventBuilder {
    public void setChannel(String value) {
    }
    public void setDeviceId(String value) {
    }
    public void setEventId(String value) {
    }
    public void setExternalId(String value) {
    }
    public void setImei(String value) {
    }
    public void setImsi(String value) {
    }
    public void setIsFirst(String value) {
    }
    public void setOrderAmount(String value) {
    }
    public void setOrderId(String value) {
    }
    public void setPlatform(String value) {
    }
    public void setTime(String value) {
    }
    public void setUserId(String value) {
    }
}
