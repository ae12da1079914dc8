/*
 * Exercises MailTemplateListener directly, without Spring. render builds one template and a
 * listener that holds only that template, processes a notification of the same type, and reads the
 * rendered message stored on the notification under EMAIL. failure runs render and returns the
 * exception message, or null when rendering succeeds, so each missing part of a template can be
 * checked by its message.
 */
package com.hp.systinet.notification.email;

import static org.junit.Assert.assertEquals;

import com.hp.systinet.notification.NotificationException;
import com.hp.systinet.notification.impl.TemplateBase;

import java.util.Collections;

import org.junit.Test;

public class MailTemplateListenerTest {

    private static MailMessage render(String subject, String body, String auditText) throws NotificationException {
        MailTemplate template = new MailTemplate();
        // This must equal the notification's type below, or the listener finds no template for it.
        template.setNotificationType("status");
        template.setSubject(subject);
        template.setBody(body);
        template.setAuditText(auditText);
        template.setContentType("text/plain");
        MailTemplateListener listener = new MailTemplateListener();
        listener.setTemplates(new TemplateBase[]{template});
        // The notification has no recipients, sender or parameters, because rendering does not
        // need them.
        MailNotification notification = new MailNotification("status", Collections.emptyList(), null, null, null);
        listener.process(notification);
        return (MailMessage) notification.getMessage("EMAIL");
    }

    private static String failure(String subject, String body, String auditText) {
        try {
            render(subject, body, auditText);
            return null;
        } catch (NotificationException e) {
            return e.getMessage();
        }
    }

    @Test
    public void aTemplateNeedsSubjectBodyAndAuditText() {
        assertEquals("The mail template for notification type status has no subject.", failure(null, "b", "a"));
        assertEquals("The mail template for notification type status has no body.", failure("s", null, "a"));
        assertEquals("The mail template for notification type status has no audit text.", failure("s", "b", null));
    }

    @Test
    public void aPlainTextBodyIsNotWrapped() throws Exception {
        MailMessage message = render("Status", "All good.", "status");
        // A text/plain body comes back unchanged, with the UTF-8 charset added to the content
        // type.
        assertEquals("All good.", message.getBody());
        assertEquals("text/plain; charset=UTF-8", message.getContentType());
        assertEquals("status", message.getAuditText());
    }
}
