/*
 * Immutable pair of an event name and a URL, both fixed at construction; neither is checked, so
 * either can be null.
 */
package com.calsatro.mall.model.event;

/**
 * 网页事件：load 时加载 url
 */
public class WebViewEvent {

    private final String event;
    private final String url;

    public WebViewEvent(String event, String url) {
        this.event = event;
        this.url = url;
    }

    public String getEvent() {
        return event;
    }

    public String getUrl() {
        return url;
    }
}
