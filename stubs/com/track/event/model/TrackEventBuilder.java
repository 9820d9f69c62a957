// Stand-in for the com.track.event tracking SDK (an analytics service with no artifact): events and users are
// taken and dropped; nothing is recorded or sent.
package com.track.event.model;

public class TrackEventBuilder {
    public void setChannel(String value) {
    }
    public void setDeviceId(String value) {
    }
    public void setEventId(String value) {
    }
    public void setEventTime(String value) {
    }
    public void setExternalId(String value) {
    }
    public void setImei(String value) {
    }
    public void setImsi(String value) {
    }
    public void setMemberId(String value) {
    }
    public void setPhone(String value) {
    }
    public void setPlatform(String value) {
    }
}
