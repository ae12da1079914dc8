package com.hp.systinet.notification.audit;

import com.hp.systinet.audit.EventDispatcher;
import com.hp.systinet.notification.Message;
import com.hp.systinet.notification.Notification;
import com.hp.systinet.notification.NotificationException;
import com.hp.systinet.notification.TargetType;
import com.hp.systinet.notification.impl.ListenerBase;
import com.hp.systinet.notification.l10n.L10nNotification;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.core.annotation.Order;

/**
 * Audit listener that delegates processing to audit events mechanism. If audit is enabled the audit event will be persisted. This is a default
 * listener delivered with notification.
 */
@Order(50)
public class AuditListener extends ListenerBase {

    Log log = LogFactory.getLog(AuditListener.class.getName());

    public AuditListener() {
        super(TargetType.AUDIT.toString());
    }

    /**
     * Fires the audit event that is a notification target.
     */
    public void process(Notification notification) throws NotificationException {
        log.debug("Audit listener invoked");
        // The key must match the one AuditNotification stores its AuditMessage under.
        Message message = notification.getMessage(TargetType.AUDIT.toString());
        // instanceof is false for null, so a notification without an audit message also throws.
        if (message instanceof AuditMessage) {
            EventDispatcher.fire(((AuditMessage) message).getEvent());
        } else {
            // The error text names the notification's class.
            throw new NotificationException(new L10nNotification("Notification.runtime.error.audit.invalidEventClass", notification.getClass().getName()));
        }
    }
}
