/*
 * Prepares the mail messages of a notification for sending. For each MailMessage it fills the
 * subject, body, audit text and content type from the notification type's MailTemplate, then adds
 * a UTF-8 charset, wraps HTML bodies with a signature and prefixes the subject. Signatures and a
 * localized subject prefix are computed once in setApplicationContext from the refs and URL base
 * set before it, which Spring does by calling that callback after populating bean properties.
 * Messages that are null or not MailMessage are skipped, and a template problem throws
 * NotificationException.
 */
package com.hp.systinet.notification.email;

import com.hp.systinet.notification.Address;
import com.hp.systinet.notification.Message;
import com.hp.systinet.notification.Notification;
import com.hp.systinet.notification.NotificationException;
import com.hp.systinet.notification.TargetType;
import com.hp.systinet.notification.Template;
import com.hp.systinet.notification.impl.ListenerBase;
import com.hp.systinet.notification.l10n.L10nNotification;
import com.hp.systinet.platform.rebranding.RebrandingL10n;

import java.util.Iterator;
import java.util.Set;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.beans.BeansException;
import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;
import org.springframework.core.annotation.Order;

/**
 * A notification listener which represents MailTemplate notification listener.
 */
@Order(70)
public class MailTemplateListener extends ListenerBase implements ApplicationContextAware {

    Log log = LogFactory.getLog(MailTemplateListener.class.getName());
    /**
     * Fallback for messages whose content type is still null after template resolution.
     */
    private String defaultContentType = "text/html";
    /**
     * These stay empty unless setApplicationContext builds them from a ref, so without refs an
     * HTML body is wrapped with no signature.
     */
    private String signature = "";
    private String signatureNoReply = "";
    private String signatureNoReplyRef;
    private String signatureRef;
    private String urlBase;
    /**
     * Empty by default; setApplicationContext replaces it from subjectPrefixRef only while it is
     * still empty, so an explicitly set prefix wins.
     */
    private String subjectPrefix = "";
    /**
     * Replaced by the rebranded product name in setApplicationContext, before the signatures are
     * built from it.
     */
    private String productName = "HP SOA Systinet";
    private String subjectPrefixRef = null;

    /**
     * Creates an instance of MailTemplateListener.
     */
    public MailTemplateListener() {
        // Registers the listener under the email target type through ListenerBase.
        super(TargetType.EMAIL.toString());

    }

    /**
     * A template failure in resolveMessageContent ends the loop by throwing, so messages already
     * handled stay decorated and later ones are left untouched.
     */
    public void process(Notification notification) throws NotificationException {

        if (log.isDebugEnabled())
            log.debug("MailTemplate listener invoked");

        Set<String> msgsTypes = notification.getMessagesTypes();
        if (msgsTypes == null) {
            log.debug("No messages type returned, nothing to process");
            return;
        }
        Iterator<String> it = msgsTypes.iterator();
        while (it.hasNext()) {

            String msgType = it.next();
            Message m = notification.getMessage(msgType);
            if (m == null || !(m instanceof MailMessage)) {
                if (log.isDebugEnabled()) {
                    log.debug("Message not instance of MailMessage : " + (m == null ? "null" : m.toString())
                            + "; continue to next messages");
                }
                continue;
            }

            MailMessage mailMessage = (MailMessage) m;

            // Must come before the content type step, because it may replace the message's content
            // type with the template's, which can be null.
            resolveMessageContent(mailMessage);

            String contentType = mailMessage.getContentType();
            if (contentType == null)
                contentType = defaultContentType;
            // Example: a template without a content type and the default "text/html" give
            // "text/html; charset=UTF-8", which decorateMessage still treats as HTML because it
            // checks with startsWith.
            contentType += "; charset=UTF-8";
            mailMessage.setContentType(contentType);
            
            // no sender means the recipient cannot reply
            Address a = notification.getFrom();
            String signature = this.signature;
            if (a==null) {
                signature = this.signatureNoReply;
            }

            mailMessage.setBody(decorateMessage(mailMessage.getBody(), contentType,signature));

            // Example: prefix "ABC" and subject "Report" give "ABC Report".
            mailMessage.setSubject(subjectPrefix + " " + mailMessage.getSubject());
        }
    }

    @Override
    public boolean understands(Notification notification) {

        String notificationTarget = notification.getTargetType();
        // Matches any target type that contains "MAIL", so PAMailNotification's "PAMAIL" target is
        // handled here as well.
        if (notificationTarget != null && notificationTarget.indexOf("MAIL") != -1) {
            return true;
        }
        return false;
    }

    /**
     * Set the default content type which should be used when no content type
     * define in attribute mailContentType in template. If is not define here,
     * the default fall back to "text/html".
     * 
     * @param contentType
     */
    public void setDefaultContentType(String contentType) {
        this.defaultContentType = contentType;
    }

    public void setSignatureRef(String signatureRef) {
        this.signatureRef = signatureRef;

    }

    public void setSignatureNoReplyRef(String signatureNoReplyRef) {
        this.signatureNoReplyRef = signatureNoReplyRef;

    }

    public void setUrlBase(String urlBase) {

        this.urlBase = urlBase;
    }

    public void setSubjectPrefix(String subjectPrefix) {
        this.subjectPrefix = subjectPrefix;
    }

    public void setSubjectPrefixRef(String subjectPrefixRef) {
        this.subjectPrefixRef = subjectPrefixRef;
    }

    public void setApplicationContext(ApplicationContext applicationContext) throws BeansException {

        // The product name is resolved first because it is passed into each signature's
        // L10nNotification.
        productName = new RebrandingL10n("rebranding.productName").toString();

        if (signatureRef != null) {

            signature = new L10nNotification(signatureRef, urlBase, productName).toString();
        }

        if (signatureNoReplyRef != null) {

            signatureNoReply = new L10nNotification(signatureNoReplyRef, urlBase, productName).toString();
        }

        if ((subjectPrefixRef != null) && ("".equals(subjectPrefix))) {

            subjectPrefix = new RebrandingL10n(subjectPrefixRef).toString();
        }

    }

    /**
     * A template-driven message gets every field from the template: a literal subject or body wins
     * over its ref, and a ref is resolved with the message's own parameters; a missing subject,
     * body or audit text throws. A message without a notification type keeps its own subject, body
     * and content type and only gets a fixed audit text.
     */
    private void resolveMessageContent(MailMessage message) throws NotificationException {

        String notificationType = message.getNotificationType();
        if (notificationType != null) {
            Template template = getTemplate(message.getNotificationType());
            // Also covers a null template, which is reported as "null" in the error.
            if (!(template instanceof MailTemplate)) {
                throw new NotificationException(new L10nNotification("Notification.runtime.error.incorrectTemplate",
                        notificationType, MailTemplate.class.getName(), template == null ? "null" : template.getClass()
                                .getName()));
            }

            MailTemplate mailTemplate = (MailTemplate) template;

            String subjectText = mailTemplate.getSubject();
            if (subjectText == null) {
                String msgId = mailTemplate.getSubjectRef();
                if (msgId != null) {
                    subjectText = message.resolveMessageRef(msgId, message.getSubjectParameters()).getString();
                }
            }
            if (subjectText == null)
                throw new NotificationException(new L10nNotification(
                        "Notification.runtime.error.mail.noTemplateSubject", notificationType));

            String bodyText = mailTemplate.getBody();
            if (bodyText == null) {
                String msgId = mailTemplate.getBodyRef();
                if (msgId != null) {
                    bodyText = message.resolveMessageRef(msgId, message.getBodyParameters()).getString();
                }
            }
            if (bodyText == null) {
                throw new NotificationException(new L10nNotification(
                        "Notification.runtime.error.mail.noTemplateBody", notificationType));
            }

            String auditText = mailTemplate.getAuditText();
            if (auditText == null) {
                throw new NotificationException(new L10nNotification(
                        "Notification.runtime.error.mail.noTemplateAuditText", notificationType));
            }

            String contentType = mailTemplate.getContentType();

            message.setAuditText(auditText);
            // A null template content type is stored as it is; process then falls back to
            // defaultContentType.
            message.setContentType(contentType);
            message.setSubject(subjectText);
            message.setBody(bodyText);

        } else {
            message.setAuditText("<e-mail message>");
        }
    }

    /**
     * Wraps the body and the signature in html and body tags; for any other content type the body
     * is returned unchanged and the signature is not added.
     */
    private String decorateMessage(String body, String contentType,String signature) {

        // Only an HTML body is wrapped; the content type may carry parameters such as the charset.
        if (!contentType.startsWith("text/html"))
            return body;

        StringBuffer sb = new StringBuffer();
        sb.append("<html><body>");
        sb.append(body);
        sb.append(signature);
        sb.append("</body></html>");
        return sb.toString();

    }

}
