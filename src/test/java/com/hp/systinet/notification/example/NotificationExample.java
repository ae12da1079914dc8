/*
 * Starts the SMTP server first and points the system properties at it, then builds the log
 * collector and the context in one try-with-resources, so both are closed even when a step fails,
 * the context before the log. The three notifications are handed to notify in a single call. The
 * example then waits for the sent record of each of the two mails before leaving the try block.
 * The finally block prints what the server received and stops it, whether or not the run
 * succeeded.
 */
package com.hp.systinet.notification.example;

import com.hp.systinet.audit.EventBaseDescriptor;
import com.hp.systinet.audit.EventFactory;
import com.hp.systinet.audit.EventResult;
import com.hp.systinet.notification.LogRecords;
import com.hp.systinet.notification.Notification;
import com.hp.systinet.notification.NotificationApi;
import com.hp.systinet.notification.audit.AuditNotification;
import com.hp.systinet.notification.email.MailAddress;
import com.hp.systinet.notification.email.MailAddressType;
import com.hp.systinet.notification.email.MailNotification;
import com.hp.systinet.notification.email.MailRecipientType;
import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetupTest;

import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.activation.DataSource;
import javax.mail.BodyPart;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;
import javax.mail.util.ByteArrayDataSource;

import org.springframework.context.support.ClassPathXmlApplicationContext;

/**
 * Uses the library as a host program does: starts an SMTP server on a localhost port, loads the
 * shipped configuration, the host stand-in configuration and its own (example-notifications.xml),
 * sends two mails and an audit notification, and prints what the SMTP server received.
 */
public class NotificationExample {

    /** The example's own audit events. */
    enum ReportEvent {
        PUBLISHED
    }

    public static void main(String[] args) throws Exception {
        // A dynamic port avoids clashing with anything already bound to the fixed test port.
        GreenMail smtp = new GreenMail(ServerSetupTest.SMTP.dynamicPort());
        smtp.start();
        System.setProperty("notification.smtp.host", smtp.getSmtp().getBindTo());
        System.setProperty("notification.smtp.port", String.valueOf(smtp.getSmtp().getPort()));
        try (LogRecords log = new LogRecords();
             ClassPathXmlApplicationContext context = new ClassPathXmlApplicationContext(
                     "com/hp/systinet/notification/notification.xml", "com/hp/systinet/platform/platform.xml",
                     "example-notifications.xml")) {
            NotificationApi api = (NotificationApi) context.getBean("notificationApi");

            MailAddress erin = new MailAddress("erin@localhost", MailRecipientType.MAIL_RECIPIENT, MailAddressType.TO);
            // Sent to the user bob and to erin with alice as sender; Q3 fills the subject, and Q3
            // and Alice fill the body.
            Notification report = new MailNotification("report.published",
                    Arrays.asList(new MailAddress("bob", MailRecipientType.USER, MailAddressType.TO), erin),
                    new MailAddress("alice", MailRecipientType.USER, MailAddressType.TO),
                    new Object[]{"Q3"}, new Object[]{"Q3", "Alice"});
            // The trailing CRLF of the data is trimmed when print shows the attachment.
            ByteArrayDataSource figures = new ByteArrayDataSource("quarter,revenue\r\nQ3,1200\r\n", "text/csv");
            figures.setName("figures.csv");
            // The mail has a null sender and a null content type, with an HTML body and one
            // attachment.
            Notification literal = new MailNotification(Arrays.asList(erin), null, "Q3 figures",
                    "<p>The figures are attached.</p>", null, Arrays.<DataSource>asList(figures));
            EventFactory events = context.getBean(EventFactory.class);
            Notification audit = new AuditNotification(events.createEvent(new EventBaseDescriptor(20000, "example.reports"),
                    ReportEvent.PUBLISHED, EventResult.INFO, null, "Report Q3 published by Alice"));

            api.notify(report, literal, audit);
            for (Notification sent : new Notification[]{report, literal}) {
                // Waits up to ten seconds for each mail's sent record. The result is not checked,
                // and the audit notification is not waited for.
                log.await("of notification " + sent.getId() + " sent");
            }
        } finally {
            // This runs even when sending failed, so whatever did arrive is still shown.
            print(smtp.getReceivedMessages());
            smtp.stop();
        }
    }

    /**
     * Prints each mail once, though the server keeps a copy in each recipient's mailbox.
     */
    private static void print(MimeMessage[] received) throws Exception {
        // Keyed by Message-ID, which every mailbox copy of one mail shares; putIfAbsent keeps the
        // first copy, and LinkedHashMap keeps the arrival order.
        Map<String, MimeMessage> mails = new LinkedHashMap<>();
        for (MimeMessage mail : received) {
            mails.putIfAbsent(mail.getMessageID(), mail);
        }
        for (MimeMessage mail : mails.values()) {
            System.out.println("---- mail received by the SMTP server");
            System.out.println("From: " + Arrays.toString(mail.getFrom()));
            System.out.println("Recipients: " + Arrays.toString(mail.getAllRecipients()));
            System.out.println("Subject: " + mail.getSubject());
            System.out.println("Content-Type: " + mail.getContentType());
            Object content = mail.getContent();
            // A mail with attachments arrives as a multipart whose first part is the body and
            // whose later parts are attachments, each shown with its Content-ID.
            if (content instanceof MimeMultipart) {
                MimeMultipart parts = (MimeMultipart) content;
                System.out.println("Body: " + parts.getBodyPart(0).getContent());
                for (int i = 1; i < parts.getCount(); i++) {
                    BodyPart part = parts.getBodyPart(i);
                    System.out.println("Attachment " + part.getHeader("Content-ID")[0] + " (" + part.getContentType() + "): "
                            + new String(part.getInputStream().readAllBytes()).trim());
                }
            } else {
                // The content of a single-part mail is its body text.
                System.out.println("Body: " + content);
            }
        }
    }
}
