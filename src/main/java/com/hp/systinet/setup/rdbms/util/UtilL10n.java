/*
 * Localized messages for the schema tools: keys and arguments go to the inherited L10n
 * constructors, and text comes from the messages bundle in this package.
 */
package com.hp.systinet.setup.rdbms.util;

import java.util.Locale;
import java.util.ResourceBundle;

import org.hp.systinet.localization.L10n;

public class UtilL10n extends L10n {
    private static final long serialVersionUID = 2471676741773563485L;
    private static final String BUNDLE_NAME = UtilL10n.class.getPackage().getName()
            + ".messages";

    public UtilL10n(String key) {
        super(key);
    }

    public UtilL10n(String key, Object[] arguments) {
        super(key, arguments);
    }

    protected ResourceBundle getBundle(Locale locale) {
        return ResourceBundle.getBundle(BUNDLE_NAME, locale);
    }
}
