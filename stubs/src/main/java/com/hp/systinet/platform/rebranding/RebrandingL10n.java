// Stand-in for the host platform's rebranding library, which is not available outside the platform.
package com.hp.systinet.platform.rebranding;

import java.util.Locale;
import java.util.ResourceBundle;

import org.hp.systinet.localization.L10n;

/**
 * A text of the product's branding, read from the rebranding bundle.
 */
public class RebrandingL10n extends L10n {
    private static final long serialVersionUID = 1L;

    public RebrandingL10n(String key) {
        super(key);
    }

    protected ResourceBundle getBundle(Locale locale) {
        return ResourceBundle.getBundle(RebrandingL10n.class.getPackage().getName() + ".rebranding", locale);
    }
}
