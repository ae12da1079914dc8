package com.hp.systinet.notification.email;

import com.hp.systinet.notification.Message;
import com.hp.systinet.notification.NotificationException;
import com.hp.systinet.notification.l10n.L10nTemplate;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.activation.DataSource;

import org.hp.systinet.localization.L10n;

/**
 * MailListener reads only subject, body, content type, attachments and audit text. The
 * notification type and parameters are just stored here.
 */
public class MailMessage implements Message {

    private String subject;
    private String body;
    private String contentType = null;
    /**
     * Never null: constructor and setter ignore a null list, and MailListener treats empty as no
     * attachments.
     */
    private List<DataSource> attachments = new ArrayList<DataSource>();

    private String notificationType = null;
    private Object[] subjectParameters = null;
    private Object[] bodyParameters = null;

    /**
     * Constructor with notification type and template parameters only.
     *
     * @param notificationType   notification type
     * @param subjectParameters  subject params to resolve
     * @param bodyParameters body params to resolve
     * @throws NotificationException if error occurs
     */
    public MailMessage(String notificationType, Object[] subjectParameters, Object[] bodyParameters) throws NotificationException {
        // Subject, body and content type stay null with this constructor.
        this(notificationType, subjectParameters, bodyParameters, null, null, null, null);
    }

    /**
     * Constructor that allows a fixed subject and body to be set when creating the message.
     * @param notificationType type of notification for thich the message is sent
     * @param subjectParameters subject parameters or null to use a string
     * @param bodyParameters body parameters or null to use a string
     * @param subject fixed subject
     * @param body fixed body
     * @param contentType content type of the message
     * @param attachments attachments, if present
     * @throws NotificationException if error occurs
     */
    public MailMessage(String notificationType, Object[] subjectParameters, Object[] bodyParameters,
                       String subject, String body, String contentType, List<DataSource> attachments) throws NotificationException {
        // A non-null list is kept by reference, not copied.
        if (attachments != null) {
            this.attachments = attachments;
        }

        this.notificationType = notificationType;
        this.subjectParameters = subjectParameters;
        this.bodyParameters = bodyParameters;


        this.body = body;
        this.subject = subject;
        this.contentType = contentType;
    }


    public String getSubject() {
        return subject;
    }

    public String getBody() {
        return body;
    }

    /**
     * Only wraps the ref and parameters; nothing is resolved here.
     */
    protected L10n resolveMessageRef(String ref, Object[] params) {
        L10n msg = new L10nTemplate(ref, params);
        return msg;
    }

    public String getContentType() {
        return contentType;

    }

    public String getNotificationType() {
        return notificationType;
    }

    public Object[] getSubjectParameters() {
        return subjectParameters;
    }

    public Object[] getBodyParameters() {
        return bodyParameters;
    }

    public List<DataSource> getAttachments() {
        return attachments;
    }


    /**
     * Null is ignored, keeping the current list.
     */
    public void setAttachments(List<DataSource> attachments) {
        if (attachments != null) {
            this.attachments = attachments;
        }
    }

    void setSubject(String subject) {
        this.subject = subject;
    }

    void setBody(String body) {
        this.body = body;
    }

    void setContentType(String contentType) {
        this.contentType = contentType;
    }

    /**
     * Null unless set. It is passed into the ENQUEUED, SENT and failure audit messages.
     */
    String auditText = null;

    String getAuditText() {
        return auditText;
    }

    /**
     * Sets audit text ref that is used to create audit event messages
     *
     * @param auditText the audit text
     */
    void setAuditText(String auditText) {
        this.auditText = auditText;
    }

    /**
     * Content type is not included.
     */
    public String toString() {
        StringBuffer sb = new StringBuffer(" ");
        sb.append(getClass().getName()).append("\n  Type='").append(getNotificationType()).append("'\n").
                append("  Subject='").append(subject).append("'\n").
                append("  Body='").append(body).append("'\n").
                append("  AuditText='").append(auditText).append("'\n").
                append("  SubjectParams=").append((subjectParameters == null ? "null" : Arrays.toString(subjectParameters))).append("\n").
                append("  BodyParams=").append((bodyParameters == null ? "null" : Arrays.toString(bodyParameters))).append("\n").
                append("  Attachments=").append((attachments == null ? "null" : attachments.toString()));
        return sb.toString();
    }
}
