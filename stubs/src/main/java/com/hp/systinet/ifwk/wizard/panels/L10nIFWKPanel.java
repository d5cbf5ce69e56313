// Stand-in for the installer wizard host: a localized text from the owner's package bundle.
package com.hp.systinet.ifwk.wizard.panels;

import java.util.Locale;
import java.util.ResourceBundle;

import org.hp.systinet.localization.L10n;

/** A text of the {@code messages} bundle in the owner's package. */
public class L10nIFWKPanel extends L10n {
    private static final long serialVersionUID = 1L;

    private final String bundleName;

    public L10nIFWKPanel(Object owner, String key) {
        this(owner, key, null);
    }

    public L10nIFWKPanel(Object owner, String key, Object[] args) {
        super(key, args);
        bundleName = owner.getClass().getPackage().getName() + ".messages";
    }

    protected ResourceBundle getBundle(Locale locale) {
        return ResourceBundle.getBundle(bundleName, locale);
    }
}
