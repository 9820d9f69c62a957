// Stand-in for the com.track.sdk tracking SDK (an analytics service with no artifact): events and users are
// taken and dropped; nothing is recorded or sent.
package com.track.sdk.model;

public class TrackUserBuilder {
    public void setExternalId(String value) {
    }
    public void setUserName(String value) {
    }
    public void setPhone(String value) {
    }
}
