/*
 * Localizable template message that resolves its keys in this package's templatemessages bundle
 * for whichever locale getBundle receives.
 */
package com.hp.systinet.notification.l10n;

import java.util.Locale;
import java.util.ResourceBundle;

import org.hp.systinet.localization.L10n;

/**
 * Class used as an L10n message container.  
 */
public class L10nTemplate extends L10n {
    private static final long serialVersionUID = 1258741826930573127L;
    private static final String BUNDLE_NAME = L10nTemplate.class.getPackage().getName() + "." + "templatemessages";

    public L10nTemplate(String key) {
        super(key);
    }

    public L10nTemplate(String key, Object... args) {
        super(key, args);
    }

    /**
     * ResourceBundle.getBundle throws MissingResourceException when no bundle exists for this name
     * along the locale's fallback chain.
     */
    protected ResourceBundle getBundle(Locale locale) {
        return ResourceBundle.getBundle(BUNDLE_NAME, locale);
    }
}
