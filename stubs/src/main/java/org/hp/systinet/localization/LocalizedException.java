// Stand-in for the host platform's localization library, which is not available outside the platform.
package org.hp.systinet.localization;

/**
 * A checked exception whose message is an L10n.
 */
public class LocalizedException extends Exception {
    private static final long serialVersionUID = 1L;

    protected L10n message;

    public LocalizedException(L10n message) {
        this.message = message;
    }

    public LocalizedException(L10n message, Throwable cause) {
        super(cause);
        this.message = message;
    }

    /**
     * Wraps another localized exception and carries its message.
     */
    public LocalizedException(LocalizedException cause) {
        super(cause);
        this.message = cause.message;
    }

    public String getMessage() {
        return message == null ? null : message.getString();
    }
}
