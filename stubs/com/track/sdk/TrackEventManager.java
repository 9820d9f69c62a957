// Stand-in for the com.track.sdk tracking SDK (an analytics service with no artifact): events and users are
// taken and dropped; nothing is recorded or sent.
package com.track.sdk;

public class TrackEventManager {
    private static final TrackEventManager INSTANCE = new TrackEventManager();

    public static TrackEventManager getInstance() {
        return INSTANCE;
    }

    public void trackUser(com.track.sdk.model.TrackUserBuilder data) {
    }

    public void trackEvent(com.track.sdk.model.TrackEventBuilder data) {
    }

    public void track(com.track.sdk.event.TrackEventBuilder data) {
    }
}
