/*
 * Wraps one audit event as a notification for the AUDIT target, with no sender and an empty
 * address list.
 */
package com.hp.systinet.notification.audit;

import com.hp.systinet.audit.Event;
import com.hp.systinet.notification.Address;
import com.hp.systinet.notification.TargetType;
import com.hp.systinet.notification.impl.NotificationBase;

import java.util.ArrayList;
import java.util.List;

public class AuditNotification extends NotificationBase {

    private static final List<? extends Address> EMPTY_ADDRESSES = new ArrayList<Address>();
    private static final String AUDIT_NOTIFICATION_TYPE = "auditNotification";

    public AuditNotification(Event event) {
        super(null, EMPTY_ADDRESSES, AUDIT_NOTIFICATION_TYPE, TargetType.AUDIT.toString());
        // The event is stored under the AUDIT key, the same key the audit listener reads with
        // getMessage before it fires the event.
        messages.put(TargetType.AUDIT.toString(), new AuditMessage(event));
    }

    public String getNotificationType() {
        return AUDIT_NOTIFICATION_TYPE;
    }

    public List<? extends Address> getAddresses() {
        return EMPTY_ADDRESSES;
    }
}
