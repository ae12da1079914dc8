package com.hp.systinet.notification.email;

import com.hp.systinet.audit.EventBaseDescriptor;

/**
 * Audit event to be fired by {@link com.hp.systinet.notification.email.MailListener}
 * with base number {@link #BASE_ID}
 */
public enum MailAuditEvent {

    FAILED, ENQUEUED, SENT;

    /**
     * Ids follow declaration order: FAILED 10200, ENQUEUED 10201, SENT 10202. Reordering or
     * inserting constants changes these ids.
     */
    private static final long BASE_ID = 10200L;
    private static final EventBaseDescriptor BASE = new EventBaseDescriptor(BASE_ID, "application.notification.email");

    public static EventBaseDescriptor getEventDescriptor() {
        return BASE;
    }

    public long getEventId() {
        return BASE_ID + ordinal();
    }
}
