/*
 * Runs whole notifications through the loaded configuration against one GreenMail SMTP server, one
 * Spring context and one NotificationApi, all shared by the class. Before each test the server's
 * mailboxes are emptied and a new LogRecords starts collecting, so received mail and log messages
 * belong to the current test only. The listener registry inside the shared context is not reset
 * between tests. The tests check the mail the server received and the audit records, which appear
 * in the log as "audit event <id> [<category>] <result>: <description>".
 */
package com.hp.systinet.notification;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.hp.systinet.notification.email.MailAddress;
import com.hp.systinet.notification.email.MailAddressType;
import com.hp.systinet.notification.email.MailMessage;
import com.hp.systinet.notification.email.MailNotification;
import com.hp.systinet.notification.email.MailRecipientType;
import com.hp.systinet.notification.email.PAMailNotification;
import com.hp.systinet.notification.l10n.L10nNotification;
import com.icegreen.greenmail.user.GreenMailUser;
import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetupTest;

import java.util.Arrays;
import java.util.List;

import javax.activation.DataSource;
import javax.mail.Message.RecipientType;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;
import javax.mail.util.ByteArrayDataSource;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.springframework.context.support.ClassPathXmlApplicationContext;

/**
 * Jobs 5 to 8 through the shipped configuration, the host stand-in configuration and the example's
 * template and accounts, with the mail received by a GreenMail SMTP server.
 */
public class MailTest {

    private static GreenMail greenMail;
    private static ClassPathXmlApplicationContext context;
    private static NotificationApi api;
    private LogRecords log;

    @BeforeClass
    public static void start() {
        // A dynamic port lets the server bind a free port instead of the fixed test port.
        greenMail = new GreenMail(ServerSetupTest.SMTP.dynamicPort());
        greenMail.start();
        // The host and port the server actually bound are published as system properties before
        // the context is created, so anything that reads them while the context loads sees this
        // server.
        System.setProperty("notification.smtp.host", greenMail.getSmtp().getBindTo());
        System.setProperty("notification.smtp.port", String.valueOf(greenMail.getSmtp().getPort()));
        context = new ClassPathXmlApplicationContext("com/hp/systinet/notification/notification.xml",
                "com/hp/systinet/platform/platform.xml", "example-notifications.xml");
        api = (NotificationApi) context.getBean("notificationApi");
    }

    @AfterClass
    public static void stop() {
        context.close();
        greenMail.stop();
    }

    @Before
    public void open() throws Exception {
        // Without the purge, mail from earlier tests would be counted by waitForIncomingEmail and
        // returned by getReceivedMessages()[0].
        greenMail.purgeEmailFromAllMailboxes();
        log = new LogRecords();
    }

    @After
    public void close() {
        log.close();
    }

    private static MailAddress address(String name, MailRecipientType type, MailAddressType addressType) {
        return new MailAddress(name, type, addressType);
    }

    private static MailAddress to(String email) {
        return address(email, MailRecipientType.MAIL_RECIPIENT, MailAddressType.TO);
    }

    /**
     * A null user means the server has no mailbox for the address, which counts as zero messages
     * instead of a null dereference.
     */
    private static int inboxSize(String email) throws Exception {
        GreenMailUser user = greenMail.getUserManager().getUserByEmail(email);
        return user == null ? 0 : greenMail.getManagers().getImapHostManager().getInbox(user).getMessageCount();
    }

    @Test
    public void templateMailIsRenderedSentAndAudited() throws Exception {
        // Type report.published selects the example template; Q3 fills the subject, Q3 and Alice
        // fill the body, and the test expects the USER sender alice to resolve to alice@localhost.
        api.notify(new MailNotification("report.published", Arrays.asList(to("erin@localhost")),
                address("alice", MailRecipientType.USER, MailAddressType.TO), new Object[]{"Q3"}, new Object[]{"Q3", "Alice"}));
        assertTrue(greenMail.waitForIncomingEmail(10000, 1));
        MimeMessage mail = greenMail.getReceivedMessages()[0];
        assertEquals("[Service Registry] Report Q3 published", mail.getSubject());
        assertArrayEquals(new InternetAddress[]{new InternetAddress("alice@localhost")}, mail.getFrom());
        assertTrue(mail.getContentType().startsWith("text/html; charset=UTF-8"));
        String body = (String) mail.getContent();
        assertTrue(body, body.startsWith("<html><body><p>The report Q3 was published by Alice.</p><p>--<br/>Sent by Service Registry"));
        // With a sender given, no do-not-reply text is expected; the default-sender test below
        // expects it.
        assertFalse(body, body.contains("do not reply"));
        // await is used instead of contains because these records may be logged after notify
        // returns; both events are expected with the description "E-mail report published".
        assertTrue(log.await("audit event 10201 [application.notification.email] INFO: E-mail report published"));
        assertTrue(log.await("audit event 10202 [application.notification.email] INFO: E-mail report published"));

        // An unknown notification type is expected to be audited as a 10230 error in the
        // application.notification category by the time notify returns, so contains is used
        // without waiting.
        api.notify(new MailNotification("no.such.type", Arrays.asList(to("erin@localhost")), null, null, null));
        assertTrue(log.contains("audit event 10230 [application.notification] ERROR"));
    }

    @Test
    public void aMessageThatCannotBeCreatedIsAudited() {
        // The test never calls notify and only constructs the notification, so it expects the
        // constructor itself to call createMailMessage and to audit the exception it throws.
        new MailNotification("report.published", Arrays.asList(to("erin@localhost")), null, null, null) {
            protected MailMessage createMailMessage(String type, Object[] subjectParameters, Object[] bodyParameters)
                    throws NotificationException {
                // This key renders as "The mail has no recipients.", the description the audit
                // record must carry.
                throw new NotificationException(new L10nNotification("Notification.runtime.error.mail.noRecipent"));
            }
        };
        assertTrue(log.contains("audit event 10200 [application.notification.email] ERROR: The mail has no recipients."));
    }

    @Test
    public void literalMailWithAttachmentIsMultipartRelated() throws Exception {
        // The CRLF in the data is compared byte for byte below, so the attachment must reach the
        // server unchanged.
        ByteArrayDataSource figures = new ByteArrayDataSource("a,b\r\n1,2", "text/csv");
        // The name becomes the part's Content-ID, wrapped in angle brackets, as the assertion
        // below checks.
        figures.setName("figures.csv");
        List<DataSource> attachments = Arrays.asList(figures);
        // This constructor takes subject, body, content type and attachments literally instead of
        // a template type.
        api.notify(new MailNotification(Arrays.asList(to("frank@localhost")), to("sender@localhost"), "Figures",
                "See the attached figures.", "text/plain", attachments));
        assertTrue(greenMail.waitForIncomingEmail(10000, 1));
        MimeMessage mail = greenMail.getReceivedMessages()[0];
        // Body and attachment travel in one multipart/related message: part 0 is the text and part
        // 1 is the attachment.
        assertTrue(mail.getContentType().startsWith("multipart/related"));
        MimeMultipart parts = (MimeMultipart) mail.getContent();
        assertEquals(2, parts.getCount());
        assertEquals("See the attached figures.", parts.getBodyPart(0).getContent());
        assertEquals("<figures.csv>", parts.getBodyPart(1).getHeader("Content-ID")[0]);
        assertEquals("a,b\r\n1,2", new String(parts.getBodyPart(1).getInputStream().readAllBytes()));
        assertTrue(log.await("E-mail <e-mail message> of notification"));
    }

    @Test
    public void recipientsOfEachTypeAndTheDefaultSender() throws Exception {
        // Each recipient kind appears once: a literal TO address, a USER as CC and ROLE_MEMBERS as
        // BCC. The sender is null, and the last argument, sales, is expected to select the domain
        // whose approver role is used.
        api.notify(new MailNotification("report.published", Arrays.asList(to("erin@localhost"),
                address("alice", MailRecipientType.USER, MailAddressType.CC),
                address("approver", MailRecipientType.ROLE_MEMBERS, MailAddressType.BCC)),
                null, new Object[]{"Q4"}, new Object[]{"Q4", "Bob"}, "sales"));
        assertTrue(greenMail.waitForIncomingEmail(10000, 1));
        MimeMessage mail = greenMail.getReceivedMessages()[0];
        assertEquals("erin@localhost", mail.getRecipients(RecipientType.TO)[0].toString());
        assertEquals("alice@localhost", mail.getRecipients(RecipientType.CC)[0].toString());
        // BCC recipients don't appear in the headers, so the role members are checked through
        // their inboxes: bob is expected to get the mail and dave is not.
        assertEquals(1, inboxSize("bob@localhost"));
        assertEquals(0, inboxSize("dave@localhost"));
        // With no sender, the default sender notification@localhost is expected, together with the
        // do-not-reply text.
        assertEquals("notification@localhost", mail.getFrom()[0].toString());
        assertTrue(((String) mail.getContent()).contains("Please do not reply"));
    }

    @Test
    public void aBadSenderOrNoKnownRecipientIsAuditedAndNothingSent() throws Exception {
        // A GROUP cannot be the sender; the notification is expected to be refused with that
        // message.
        api.notify(new MailNotification(Arrays.asList(to("erin@localhost")),
                address("editors", MailRecipientType.GROUP, MailAddressType.TO), "s", "b", null, null));
        assertTrue(log.await("audit event 10200 [application.notification.email] ERROR: The mail sender must be a user or a mail recipient."));
        // The user nobody is expected to have no address, which leaves no recipient, so the mail
        // is refused as having none.
        api.notify(new MailNotification(Arrays.asList(address("nobody", MailRecipientType.USER, MailAddressType.TO)),
                null, "s", "b", null, null));
        assertTrue(log.await("audit event 10200 [application.notification.email] ERROR: The mail has no recipients."));
        // A MAIL_RECIPIENT name that is not a valid address is expected to fail while it is added
        // to the message.
        api.notify(new MailNotification(Arrays.asList(to("not an address")), null, "s", "b", null, null));
        assertTrue(log.await("audit event 10200 [application.notification.email] ERROR: Unable to add a mail recipient."));
        // None of the three mails reached the server.
        assertEquals(0, greenMail.getReceivedMessages().length);
    }

    @Test
    public void paMailIsRenderedButNotSent() {
        // The notification has no sender and no content type, and sales is passed the same way as
        // in the recipients test.
        PAMailNotification notification = new PAMailNotification(Arrays.asList(to("erin@localhost")), null, "Status",
                "<p>All good.</p>", null, null, "sales");
        api.notify(notification);
        // The rendered message is read back from the notification under the EMAIL key.
        MailMessage message = (MailMessage) notification.getMessage("EMAIL");
        assertEquals("[Service Registry] Status", message.getSubject());
        // A null content type is expected to become HTML with the UTF-8 charset, and the body is
        // expected to be wrapped in an html element.
        assertEquals("text/html; charset=UTF-8", message.getContentType());
        assertTrue(message.getBody().startsWith("<html><body><p>All good.</p>"));
        // No 10201 record is expected, because the mail is rendered but never sent.
        assertFalse(log.contains("audit event 10201"));
    }
}
