/*
 * Captures three identity strings at construction and, when run, copies them into one
 * IdMappingEvent and passes it to the tracking SDK's shared TrackEventManager. It runs on whatever
 * thread executes it, so the caller chooses the thread.
 */
package com.calsatro.mall.util;

import com.tracking.sdk.TrackEventManager;
import com.tracking.sdk.event.IdMappingEvent;

/**
 * 上报统计用户（externalId 与用户名、手机号的对应）
 */
public class ExternalIdRunnable implements Runnable {
    private final String externalId;
    private final String userName;
    private final String phone;

    public ExternalIdRunnable(String externalId, String userName, String phone) {
        this.externalId = externalId;
        this.userName = userName;
        this.phone = phone;
    }

    @Override
    public void run() {
        IdMappingEvent event = new IdMappingEvent();
        event.setExternalId(externalId);
        event.setUserName(userName);
        event.setPhone(phone);
        TrackEventManager.getInstance().track(event);
    }
}
