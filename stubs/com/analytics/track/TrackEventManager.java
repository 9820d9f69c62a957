// Stand-in for the com.analytics.track tracking SDK (an analytics service with no artifact): events and users are
// taken and dropped; nothing is recorded or sent.
package com.analytics.track;

public class TrackEventManager {
    private static final TrackEventManager INSTANCE = new TrackEventManager();

    public static TrackEventManager getInstance() {
        return INSTANCE;
    }

    public void track(com.analytics.track.event.TrackEventBuilder data) {
    }
}
