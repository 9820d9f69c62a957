// Stand-in for the com.tracker.agent tracking SDK (an analytics service with no artifact): events and users are
// taken and dropped; nothing is recorded or sent.
package com.tracker.agent;

public class TrackEventManager {
    private static final TrackEventManager INSTANCE = new TrackEventManager();

    public static TrackEventManager getInstance() {
        return INSTANCE;
    }

    public void track(com.tracker.agent.event.TrackEventBuilder data) {
    }
}
