package com.hp.systinet.setup.asssl.ca;

import java.text.MessageFormat;
import java.util.ResourceBundle;

/**
 * Texts of DemoCATool, from the {@code messages} bundle of this package; the {@code _P1} and
 * {@code _P2} keys take one or two arguments.
 */
public final class DemoCAToolMessages {
    /**
     * Loaded once, when the class is first used; a missing bundle then fails the class load and
     * not a single lookup.
     */
    private static final ResourceBundle BUNDLE =
            ResourceBundle.getBundle(DemoCAToolMessages.class.getPackage().getName() + ".messages");

    private DemoCAToolMessages() {
    }

    public static String getString(String key) {
        return BUNDLE.getString(key);
    }

    public static String getString(String key, Object arg) {
        return getString(key, new Object[] {arg});
    }

    public static String getString(String key, Object[] args) {
        // Text from getString(key, ...) goes through MessageFormat, so an apostrophe in the bundle
        // must be doubled to show. Text from getString(key) stays as written.
        return MessageFormat.format(BUNDLE.getString(key), args);
    }
}
