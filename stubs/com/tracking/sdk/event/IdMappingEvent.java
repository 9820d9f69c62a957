// Stand-in for the com.tracking.sdk tracking SDK (an analytics service with no artifact): events and users are
// taken and dropped; nothing is recorded or sent.
package com.tracking.sdk.event;

public class IdMappingEvent {
    public void setExternalId(String value) {
    }
    public void setPhone(String value) {
    }
    public void setUserName(String value) {
    }
}
