package com.hp.systinet.notification.audit;

import com.hp.systinet.audit.Event;
import com.hp.systinet.notification.Message;

/**
 * Wraps audit event. This message holds an event to be filed with audit event mechanism.
 */
public class AuditMessage implements Message {
    /**
     * Stored as given; AuditListener fires it unchanged.
     */
    private Event event;

    public AuditMessage(Event event) {
        this.event = event;
    }

    public Event getEvent() {
        return event;
    }
}
