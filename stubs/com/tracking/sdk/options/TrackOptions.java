// Stand-in for the com.tracking.sdk tracking SDK (an analytics service with no artifact): events and users are
// taken and dropped; nothing is recorded or sent.
package com.tracking.sdk.options;

public class TrackOptions {
    public void setDeviceId(String value) {
    }
}
