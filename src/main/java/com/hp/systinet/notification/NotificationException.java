package com.hp.systinet.notification;

import org.hp.systinet.localization.L10n;
import org.hp.systinet.localization.LocalizedException;

/**
 * Generic exception thrown by NotificationApi in case of a problem.
 *
 */
public class NotificationException extends LocalizedException {


    /**
     * Create a new notification exception
     *
     * @param msg localized message
     */
    public NotificationException(L10n msg) {
        super(msg);
    }

    public NotificationException(L10n msg, Throwable cause) {
        super(msg, cause);
    }

    /**
     * Wraps another localized exception so its message is carried through.
     */
    public NotificationException(LocalizedException cause) {
        super(cause);
    }


    /**
     * Get the exception's message. Exception L10n stores the message.
     *
     * @return the message
     * @see #getL10n()
     */
    public L10n getL10n() {
        // Returns the inherited message field; MailListener audits this L10n as is on failure.
        return message;
    }
}
