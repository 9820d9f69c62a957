// Stand-in for the com.track.event tracking SDK (an analytics service with no artifact): events and users are
// taken and dropped; nothing is recorded or sent.
package com.track.event.model;

public class TrackEventUserBuilder {
    public void setExternalId(String value) {
    }
    public void setName(String value) {
    }
    public void setPhone(String value) {
    }
}
