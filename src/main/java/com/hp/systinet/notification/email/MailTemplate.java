package com.hp.systinet.notification.email;

import com.hp.systinet.notification.impl.TemplateBase;

/**
 * The class to hold informations and messages associated with all
 * notifications based on email transport
 *
 */
public class MailTemplate  extends TemplateBase {

    /**
     * Literal subject. It takes precedence over subjectRef, which is resolved as a localized key
     * only when this is null.
     */
    private String subject;
    private String subjectRef;
    /**
     * Literal body. It takes precedence over bodyRef in the same way as the subject.
     */
    private String body;
    private String bodyRef;
    /**
     * Required: if it is null, MailTemplateListener throws NotificationException for templates of
     * this kind.
     */
    private String auditText;
    /**
     * When null, the listener uses its defaultContentType.
     */
    private String contentType = null;

    /**
     * Getter for the property subject.
     * @return actual value of the mail subject
     */
    public String getSubject() {
        return subject;
    }

    /**
     * Getter for the property subjectRef.
     * @return  actual value of subject l10n key
     */
    public String getSubjectRef() {
        return subjectRef;
    }

    /**
     * Getter for the property body.
     * @return actual value of body text
     */
    public String getBody() {
        return body;
    }

    /**
     * Getter for the property bodyRef
     * @return actual value of body l10n key
     */
    public String getBodyRef() {
        return bodyRef;
    }

    /**
     * Getter for the property auditText
     * @return actual value of audit text
     */
    public String getAuditText() {
        return auditText;
    }

    /**
     * Setter for the property subject
     * @param subject text to be assigned to the subject field
     */
    public void setSubject(String subject) {
        this.subject = subject;
    }

    /**
     * Setter for the property subjectRef
     * @param subjectRef subject l10n key to be assigned to subjectRef property
     */
    public void setSubjectRef(String subjectRef) {
        this.subjectRef = subjectRef;
    }

    /**
     * Setter for the property body
     * @param body text to be assigned to the body field
     */
    public void setBody(String body) {
        this.body = body;
    }

    /**
     * Setter for the property bodyRef
     * @param bodyRef body l10n key to be assigned to bodyRef property
     */
    public void setBodyRef(String bodyRef) {
        this.bodyRef = bodyRef;
    }

    /**
     * Setter for the property auditText
     * @param auditText text to be assigned to the auditText field
     */
    public void setAuditText(String auditText) {
        this.auditText = auditText;
    }

    public String getContentType() {
        return contentType;
    }

    public void setContentType(String contentType) {
        this.contentType = contentType;
    }
}
