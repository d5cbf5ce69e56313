// Stand-in for the installer wizard host: an Ant build failure with a localized message.
package com.hp.systinet.ifwk.ant;

import org.apache.tools.ant.BuildException;
import org.hp.systinet.localization.L10n;

public class LocalizedBuildException extends BuildException {
    private static final long serialVersionUID = 1L;

    public LocalizedBuildException(L10n message) {
        super(message.getString());
    }

    public LocalizedBuildException(L10n message, Throwable cause) {
        super(message.getString(), cause);
    }
}
