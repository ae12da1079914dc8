package com.hp.systinet.notification.email;

import com.hp.systinet.audit.EventDispatcher;
import com.hp.systinet.audit.EventFactory;
import com.hp.systinet.audit.EventResult;
import com.hp.systinet.notification.Address;
import com.hp.systinet.notification.Message;
import com.hp.systinet.notification.NotificationException;
import com.hp.systinet.notification.TargetType;
import com.hp.systinet.notification.impl.NotificationBase;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.activation.DataSource;

import org.springframework.beans.factory.annotation.Autowired;

/**
 * Implementation of the mail notification API.
 */
public class MailNotification extends NotificationBase {

    /**
     * Set by every constructor to the same object stored under the EMAIL key in messages. It stays
     * null if message creation throws.
     */
    MailMessage mailMessage = null;
    

    /**
     * Used only to build the FAILED audit event when a constructor cannot create its message. It is
     * created here, as the constructors run before any injection.
     */
    @Autowired(required = true)
    private EventFactory eventFactory = new EventFactory();


    /**
     * Creates mail notification with given addresses, template parameters and
     * mail body parameters.
     * 
     * @param notificationType
     *            notification type
     * @param userRecepients
     *            addresses of notification recepients
     * @param from
     *            addresses of notification sender
     * @param subjectParameters
     *            template parameters
     * @param bodyParameters
     *            mail body parameters
     */
    public MailNotification(String notificationType, List<MailAddress> userRecepients, MailAddress from,
            Object[] subjectParameters, Object[] bodyParameters) {

        super(from, userRecepients, notificationType, TargetType.EMAIL.toString());
        try {
            // The creation failure is audited below, not rethrown, so the notification is still
            // built but has no EMAIL message.
            messages.put(TargetType.EMAIL.toString(), mailMessage = createMailMessage(notificationType,
                    subjectParameters, bodyParameters));
        } catch (NotificationException e) {
            // The exception's localized text becomes the event description; the constructor itself
            // never throws NotificationException.
            EventDispatcher.fire(eventFactory.createEvent(MailAuditEvent.getEventDescriptor(), MailAuditEvent.FAILED,
                    EventResult.ERROR, null, e.getL10n().toString()));
        }
    }

    /**
     * Creates mail notification with given addresses, template parameters and
     * mail body parameters.
     * 
     * @param notificationType
     *            notification type
     * @param userRecepients
     *            addresses of notification recepients
     * @param from
     *            addresses of notification sender
     * @param subjectParameters
     *            template parameters
     * @param bodyParameters
     *            mail body parameters
     * @param notificationDomainId
     *            domainId id of domain of the notification
     */
    public MailNotification(String notificationType, List<MailAddress> userRecepients, MailAddress from,
            Object[] subjectParameters, Object[] bodyParameters,
            String notificationDomainId) {

        super(from, userRecepients, notificationType,
                TargetType.EMAIL.toString(), notificationDomainId);
        try {
            messages.put(TargetType.EMAIL.toString(), mailMessage = createMailMessage(notificationType,
                    subjectParameters, bodyParameters));
        } catch (NotificationException e) {
            EventDispatcher.fire(eventFactory.createEvent(MailAuditEvent.getEventDescriptor(), MailAuditEvent.FAILED,
                    EventResult.ERROR, null, e.getL10n().toString()));
        }
    }

    /**
     * Creates mail notification with given addresses, template parameters and
     * mail body parameters.
     * 
     * @param notificationType
     *            notification type
     * @param userRecepients
     *            addresses of notification recepients
     * @param from
     *            addresses of notification sender
     * @param subjectParameters
     *            template parameters
     * @param bodyParameters
     *            mail body parameters
     * @param attachments
     *            mail attachments
     * @param notificationDomainId
     *            domainId id of domain of the notification
     */
    public MailNotification(String notificationType, List<MailAddress> userRecepients, MailAddress from,
            Object[] subjectParameters, Object[] bodyParameters,
            List<DataSource> attachments, String notificationDomainId) {

        super(from, userRecepients, notificationType,
                TargetType.EMAIL.toString(), notificationDomainId);
        try {
            // Subject, body and content type are null here, so MailTemplateListener fills them in
            // later from the template for notificationType.
            messages.put(TargetType.EMAIL.toString(), mailMessage = createMailMessage(notificationType,
                    subjectParameters, bodyParameters, null, null, null, attachments));
        } catch (NotificationException e) {
            EventDispatcher.fire(eventFactory.createEvent(MailAuditEvent.getEventDescriptor(), MailAuditEvent.FAILED,
                    EventResult.ERROR, null, e.getL10n().toString()));
        }
    }

    /**
     * Builds a message from literal text. With a null notification type, MailTemplateListener
     * skips template lookup and sets only the audit text "<e-mail message>".
     */
    public MailNotification(List<MailAddress> userRecepients, MailAddress from, String subject, String body,
            String contentType, List<DataSource> attachments) {
        // No domain id is passed, unlike the other attachment-taking constructor.
        super(from, userRecepients, null, TargetType.EMAIL.toString());
        try {
            messages.put(TargetType.EMAIL.toString(), mailMessage = createMailMessage(null, null, null, subject, body,
                    contentType, attachments));
        } catch (NotificationException e) {
            EventDispatcher.fire(eventFactory.createEvent(MailAuditEvent.getEventDescriptor(), MailAuditEvent.FAILED,
                    EventResult.ERROR, null, e.getL10n().toString()));
        }
    }

    /**
     * This factory is called from the constructors, so an override runs before the subclass's own
     * field initializers have run.
     */
    protected MailMessage createMailMessage(String notificationType, Object[] subjectParameters, Object[] bodyParameters)
            throws NotificationException {
        return new MailMessage(notificationType, subjectParameters, bodyParameters);
    }

    /**
     * The template-based path sets subject, body and contentType to null, while the literal-text
     * path sets notificationType and both parameter arrays to null.
     */
    protected MailMessage createMailMessage(String notificationType, Object[] subjectParameters, Object[] bodyParameters,
            String subject, String body, String contentType, List<DataSource> attachments)
            throws NotificationException {
        return new MailMessage(notificationType, subjectParameters, bodyParameters, subject, body, contentType,
                attachments);
    }

    /**
     * Delegates to the message, so it needs a constructor to have created mailMessage
     * successfully.
     */
    public List<DataSource> getAttachments() {
        return mailMessage.getAttachments();
    }

    public void setAttachments(List<DataSource> attachments) {
        mailMessage.setAttachments(attachments);
    }

    @Override
    public String toString() {
        // Lists each address and each message entry on its own line and prints "null" for missing
        // items, so it works on a partly built notification.
        StringBuffer sb = new StringBuffer(this.getClass().getName());

        List<? extends Address> addresses = getAddresses();

        // adresses
        sb.append("\n Addresses: \n");
        if (addresses != null) {
            for (Address address : addresses) {
                sb.append("  [").append(address == null ? "null" : address.toString()).append("]\n");
            }
        }

        // messages
        Iterator<Map.Entry<String, Message>> it = null;

        // Guards a null map so the "Messages" header is still written.
        if (messages != null) {
            it = messages.entrySet().iterator();
        }
        sb.append("\n Messages:\n");
        if (it != null) {
            while (it.hasNext()) {
                Map.Entry<String, Message> stringMessageEntry = it.next();
                sb.append("  [").append(stringMessageEntry == null ? "null" : stringMessageEntry.toString()).append(
                        "]\n");
            }
        }
        return sb.toString();
    }

}
