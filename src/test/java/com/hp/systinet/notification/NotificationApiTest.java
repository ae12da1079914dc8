/*
 * Drives the NotificationApi through a Spring context that is built anew for each test, so each
 * test starts with an empty listener registry. The shipped listeners are registered by the first
 * notify. Tests that add their own listeners call notify once beforehand, so their listeners come
 * after the shipped ones. LogRecords is opened before the context and closed after it, so records
 * logged while the context starts or closes are also collected.
 */
package com.hp.systinet.notification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.hp.systinet.audit.EventFactory;
import com.hp.systinet.audit.EventResult;
import com.hp.systinet.notification.audit.AuditNotification;
import com.hp.systinet.notification.email.MailAuditEvent;
import com.hp.systinet.notification.impl.ListenerBase;
import com.hp.systinet.notification.impl.NotificationBase;
import com.hp.systinet.notification.l10n.L10nNotification;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.springframework.context.support.ClassPathXmlApplicationContext;

/**
 * Jobs 1 to 4 through the shipped configuration and the host stand-in configuration.
 */
public class NotificationApiTest {

    private ClassPathXmlApplicationContext context;
    private NotificationApi api;
    private LogRecords log;

    @Before
    public void start() {
        log = new LogRecords();
        context = new ClassPathXmlApplicationContext("com/hp/systinet/notification/notification.xml",
                "com/hp/systinet/platform/platform.xml");
        api = (NotificationApi) context.getBean("notificationApi");
    }

    @After
    public void stop() {
        context.close();
        log.close();
    }

    /**
     * The notification's only meaningful value is its target type; NOBODY is a target that no
     * registered listener is expected to understand.
     */
    private static Notification notification(String targetType) {
        return new NotificationBase(null, null, "test", targetType) {
        };
    }

    private static class TestListener extends ListenerBase {
        final List<Notification> received = new ArrayList<>();
        final boolean fails;

        /**
         * The listener handles notifications of target type TEST, which is passed to ListenerBase,
         * and registers under the given name.
         */
        TestListener(String name, boolean fails) {
            super("TEST");
            setName(name);
            this.fails = fails;
        }

        public void process(Notification notification) throws NotificationException {
            // The notification is recorded before the exception is thrown, so a failing listener
            // still shows what it received.
            received.add(notification);
            if (fails) {
                throw new NotificationException(new L10nNotification("Notification.runtime.error.mail.noRecipent"));
            }
        }
    }

    @Test
    public void firstNotifyRegistersTheListenersInTheirOrder() {
        // Nothing is registered until the first notify.
        assertEquals(Arrays.asList(), api.getRegisteredListenerNames());
        api.notify(notification("NOBODY"));
        assertEquals(Arrays.asList("AUDIT", "MAIL_TEMPLATE", "EMAIL"), api.getRegisteredListenerNames());
    }

    @Test
    public void registryRefusesADuplicateNameAndUnregisters() throws Exception {
        // This call triggers registration of the shipped listeners, so the name EMAIL is already
        // taken.
        api.notify(notification("NOBODY"));
        try {
            api.registerListener(new TestListener("EMAIL", false));
            fail("a second EMAIL listener was registered");
        } catch (NotificationException e) {
            assertEquals("A listener named EMAIL is already registered.", e.getMessage());
        }
        // getListener is expected to return the very bean held by the context.
        assertSame(context.getBean("auditListener"), api.getListener("AUDIT"));
        api.unregisterListener("EMAIL");
        assertNull(api.getListener("EMAIL"));
        // Unregistering one listener keeps the order of the others.
        assertEquals(Arrays.asList("AUDIT", "MAIL_TEMPLATE"), api.getRegisteredListenerNames());
    }

    @Test
    public void aFailingListenerIsAuditedAndTheNextStillRuns() throws Exception {
        TestListener failing = new TestListener("FAILING", true);
        TestListener next = new TestListener("NEXT", false);
        // Registering the shipped listeners first puts FAILING and NEXT after them, in that order.
        api.notify(notification("NOBODY"));
        api.registerListener(failing);
        api.registerListener(next);
        Notification n = notification("TEST");
        api.notify(n);
        assertEquals(Arrays.asList(n), failing.received);
        assertEquals(Arrays.asList(n), next.received);
        // The failure of FAILING is audited as a 10230 error and does not stop NEXT from receiving
        // the notification.
        assertTrue(log.contains("audit event 10230 [application.notification] ERROR"));

        api.notify(notification("NOBODY"));
        // A notification that no listener takes is only logged; NEXT, which takes TEST, is not
        // called again.
        assertTrue(log.contains("No listener understands the notification"));
        assertEquals(1, next.received.size());
    }

    @Test
    public void auditNotificationFiresItsEvent() {
        EventFactory events = context.getBean(EventFactory.class);
        // MailAuditEvent.SENT gives id 10202 in the application.notification.email category, as
        // the expected record shows.
        api.notify(new AuditNotification(events.createEvent(MailAuditEvent.getEventDescriptor(), MailAuditEvent.SENT,
                EventResult.INFO, null, "report published")));
        assertTrue(log.contains("audit event 10202 [application.notification.email] INFO: report published"));
        // An AuditNotification is expected to raise no 10230 error.
        assertFalse(log.contains("audit event 10230"));

        // This notification is aimed at the audit listener but carries no event, so it is expected
        // to be audited as a 10230 error.
        api.notify(notification(TargetType.AUDIT.toString()));
        assertTrue(log.contains("audit event 10230 [application.notification] ERROR"));
    }
}
