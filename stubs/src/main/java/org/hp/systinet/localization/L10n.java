// Stand-in for the localization library: a message key with arguments, resolved in a bundle.
package org.hp.systinet.localization;

import java.io.Serializable;
import java.text.MessageFormat;
import java.util.Locale;
import java.util.ResourceBundle;

public abstract class L10n implements Serializable {
    private static final long serialVersionUID = 1L;

    private final String key;
    private final Object[] args;

    public L10n(String key) {
        this(key, null);
    }

    public L10n(String key, Object[] args) {
        this.key = key;
        this.args = args;
    }

    protected abstract ResourceBundle getBundle(Locale locale);

    /** The bundle text for the key in the default locale, with the arguments put in. */
    public String getString() {
        String pattern = getBundle(Locale.getDefault()).getString(key);
        return args == null ? pattern : MessageFormat.format(pattern, args);
    }

    public String toString() {
        return getString();
    }
}
