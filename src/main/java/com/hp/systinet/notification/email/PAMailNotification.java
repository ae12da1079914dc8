/*
 * Builds a notification addressed to the "PAMAIL" target that holds one MailMessage, stored under
 * the email target-type key of the inherited messages map. One constructor takes a ready subject
 * and body with no notification type; the other takes a notification type whose template is
 * resolved later, together with subject and body parameters. If creating the MailMessage throws, a
 * FAILED audit event with an ERROR result is fired instead of propagating the error, which leaves
 * mailMessage null and stores no message.
 */
package com.hp.systinet.notification.email;

import com.hp.systinet.audit.EventDispatcher;
import com.hp.systinet.audit.EventFactory;
import com.hp.systinet.audit.EventResult;
import com.hp.systinet.notification.NotificationException;
import com.hp.systinet.notification.TargetType;
import com.hp.systinet.notification.impl.NotificationBase;

import java.util.List;

import javax.activation.DataSource;

import org.springframework.beans.factory.annotation.Autowired;

/**
 * Implementation of the mail notification API.
 */
public class PAMailNotification extends NotificationBase {

    /**
     * Initialized inline because field initializers run before the constructor bodies that use it;
     * injection replaces it only after construction.
     */
    @Autowired
    private EventFactory eventFactory = new EventFactory();
     /**
      * The same object as the map entry, so attachment changes made through this class reach the
      * stored message.
      */
     MailMessage mailMessage = null;

    public static final String TARGET_TYPE_PA_MAIL_LISTENER = "PAMAIL";

    /**
     * Creates mail notification with given addresses, subject and body.
     * 
     * @param userRecepients
     *            addresses of notification recepients
     * @param from
     *            addresses of notification sender
     * @param subject
     *            mail subject
     * @param body
     *            mail body
     * @param contentType
     *            mail content type
     * @param attachments
     *            mail attachments
     * @param notificationDomainId
     *            domainId id of domain of the notification
     */
    public PAMailNotification(List<MailAddress> userRecepients, MailAddress from, String subject,
            String body, String contentType, List<DataSource> attachments, String notificationDomainId) {

        // A null notification type makes MailTemplateListener skip the template lookup and keep
        // the given subject and body.
        super(from, userRecepients, null, TARGET_TYPE_PA_MAIL_LISTENER, notificationDomainId);
        try {
            mailMessage = new MailMessage(null, null, null, subject, body, contentType, attachments);
            messages.put(TargetType.EMAIL.toString(), mailMessage);
        } catch (NotificationException e) {
            EventDispatcher.fire(eventFactory.createEvent(MailAuditEvent.getEventDescriptor(), MailAuditEvent.FAILED,
                    EventResult.ERROR, null, e.getL10n().toString()));
        }
    }

    public PAMailNotification(String notificationType, List<MailAddress> userRecepients, MailAddress from,
            Object[] subjectParameters, Object[] bodyParameters, List<DataSource> attachments) {

        super(from, userRecepients, notificationType, TARGET_TYPE_PA_MAIL_LISTENER);
        try {
            messages.put(TargetType.EMAIL.toString(), mailMessage = new MailMessage(notificationType,
                    subjectParameters, bodyParameters, null, null, null, attachments));
        } catch (NotificationException e) {
            EventDispatcher.fire(eventFactory.createEvent(MailAuditEvent.getEventDescriptor(), MailAuditEvent.FAILED,
                    EventResult.ERROR, null, e.getL10n().toString()));
        }
    }

    /**
     * Requires that construction succeeded; otherwise mailMessage is null.
     */
    public List<DataSource> getAttachments() {
        return mailMessage.getAttachments();
    }

    public void setAttachments(List<DataSource> attachments) {
        mailMessage.setAttachments(attachments);
    }
}
