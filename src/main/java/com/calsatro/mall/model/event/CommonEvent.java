/*
 * Immutable carrier of one event string, fixed in the constructor; null is accepted.
 */
package com.calsatro.mall.model.event;

/**
 * 通用事件
 */
public class CommonEvent {

    private final String event;

    public CommonEvent(String event) {
        this.event = event;
    }

    public String getEvent() {
        return event;
    }
}
