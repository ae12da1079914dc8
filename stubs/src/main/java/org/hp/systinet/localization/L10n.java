// Stand-in for the host platform's localization library, which is not available outside the platform.
package org.hp.systinet.localization;

import java.io.Serializable;
import java.text.MessageFormat;
import java.util.Locale;
import java.util.ResourceBundle;

/**
 * A localizable message: a bundle key and its arguments. Subclasses name the bundle.
 */
public abstract class L10n implements Serializable {
    private static final long serialVersionUID = 1L;

    private final String key;
    private final Object[] args;

    public L10n(String key) {
        this(key, (Object[]) null);
    }

    public L10n(String key, Object... args) {
        this.key = key;
        this.args = args;
    }

    protected abstract ResourceBundle getBundle(Locale locale);

    /**
     * The bundle's text for the key, formatted with the arguments.
     */
    public String getString(Locale locale) {
        return new MessageFormat(getBundle(locale).getString(key), locale).format(args);
    }

    public String getString() {
        return getString(Locale.getDefault());
    }

    public String toString() {
        return getString();
    }
}
