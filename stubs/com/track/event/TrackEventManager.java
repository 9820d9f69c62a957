// Stand-in for the com.track.event tracking SDK (an analytics service with no artifact): events and users are
// taken and dropped; nothing is recorded or sent.
package com.track.event;

public class TrackEventManager {
    private static final TrackEventManager INSTANCE = new TrackEventManager();

    public static TrackEventManager getInstance() {
        return INSTANCE;
    }

    public void setUser(com.track.event.model.TrackEventUserBuilder data) {
    }

    public void track(com.track.event.model.TrackEventBuilder data) {
    }
}
