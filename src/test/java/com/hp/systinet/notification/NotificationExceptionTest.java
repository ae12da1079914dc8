/*
 * Checks that a NotificationException renders its L10nNotification as its message, keeps the same
 * L10nNotification, and passes the message on when it is wrapped.
 */
package com.hp.systinet.notification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import com.hp.systinet.notification.l10n.L10nNotification;

import org.junit.Test;

public class NotificationExceptionTest {

    @Test
    public void carriesItsLocalizedMessage() {
        L10nNotification message = new L10nNotification("Notification.runtime.error.listenerAlreadyExists", "EMAIL");
        NotificationException e = new NotificationException(message);
        // The EMAIL parameter fills the listener name in the message.
        assertEquals("A listener named EMAIL is already registered.", e.getMessage());
        assertSame(message, e.getL10n());
        assertEquals(e.getMessage(), new NotificationException(e).getMessage());
    }
}
