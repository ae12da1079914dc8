/*
 * Localizable notification message whose keys resolve against the notificationmessages bundle in
 * this package, loaded by getBundle for the requested locale.
 */
package com.hp.systinet.notification.l10n;

import java.util.Locale;
import java.util.ResourceBundle;

import org.hp.systinet.localization.L10n;

/**
 * Class used as a localizable message container. 
 */
public class L10nNotification extends L10n {
    private static final long serialVersionUID = 1258741826830973127L;
    /**
     * Evaluates to com.hp.systinet.notification.l10n.notificationmessages.
     */
    private static final String BUNDLE_NAME = L10nNotification.class.getPackage().getName() + "." + "notificationmessages";

    public L10nNotification(String key) {
        super(key);
    }

    public L10nNotification(String key, Object... args) {
        super(key, args);
    }

    protected ResourceBundle getBundle(Locale locale) {
        return ResourceBundle.getBundle(BUNDLE_NAME, locale);
    }
}
