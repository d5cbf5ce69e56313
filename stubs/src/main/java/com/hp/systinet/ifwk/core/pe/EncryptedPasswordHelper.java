// Stand-in for the installer wizard host: tells whether password encryption is switched on.
package com.hp.systinet.ifwk.core.pe;

import com.hp.systinet.ifwk.core.RuntimeContext;

public final class EncryptedPasswordHelper {
    private EncryptedPasswordHelper() {
    }

    public static boolean isEncryptionEnabled(RuntimeContext ctx) {
        return "true".equals(ctx.getProperty("password.encryption.enabled"));
    }
}
