// Stand-in for the com.track.analytics tracking SDK (an analytics service with no artifact): events and users are
// taken and dropped; nothing is recorded or sent.
package com.track.analytics;

public class TrackEventManager {
    private static final TrackEventManager INSTANCE = new TrackEventManager();

    public static TrackEventManager getInstance() {
        return INSTANCE;
    }

    public void track(com.track.analytics.event.TrackEventBuilder data) {
    }
}
