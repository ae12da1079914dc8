// Stand-in for the host platform's localization library, which is not available outside the platform.
package org.hp.systinet.localization;

/**
 * An unchecked exception whose message is an L10n.
 */
public class LocalizedRuntimeException extends RuntimeException {
    private static final long serialVersionUID = 1L;

    private final L10n message;

    public LocalizedRuntimeException(L10n message) {
        this.message = message;
    }

    public LocalizedRuntimeException(L10n message, Throwable cause) {
        super(cause);
        this.message = message;
    }

    public String getMessage() {
        return message.getString();
    }
}
