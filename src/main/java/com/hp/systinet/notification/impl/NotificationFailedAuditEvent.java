package com.hp.systinet.notification.impl;

import com.hp.systinet.audit.EventBaseDescriptor;

/**
 * Event published by Notification service when a listener fails to
 * process a notification.
 */
public enum NotificationFailedAuditEvent {

    FAILED;

    public static final long BASE_ID = 10230;
    public static final String CATEGORY = "application.notification";
    private static final EventBaseDescriptor BASE = new EventBaseDescriptor(BASE_ID, CATEGORY);

    public static EventBaseDescriptor getEventDescriptor() {
        return BASE;
    }

    public long getEventId() {
        // Id is BASE_ID plus ordinal, so FAILED is 10230. Reordering constants changes their ids.
        return BASE_ID + this.ordinal();
    }
}
