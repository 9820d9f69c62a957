// Stand-in for the com.tracking.sdk tracking SDK (an analytics service with no artifact): events and users are
// taken and dropped; nothing is recorded or sent.
package com.tracking.sdk;

public class TrackEventManager {
    private static final TrackEventManager INSTANCE = new TrackEventManager();

    public static TrackEventManager getInstance() {
        return INSTANCE;
    }

    public void track(com.tracking.sdk.builder.TrackEventBuilder data) {
    }

    public void track(com.tracking.sdk.event.TrackEventBuilder data) {
    }

    public void track(com.tracking.sdk.event.IdMappingEvent data) {
    }

    public void logout(com.tracking.sdk.options.TrackOptions data) {
    }
}
