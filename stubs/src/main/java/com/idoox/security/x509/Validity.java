// Stand-in for the X.509 library: a validity period starting now.
package com.idoox.security.x509;

import java.util.Date;

public class Validity {
    final Date notBefore;
    final Date notAfter;

    public Validity(int days) {
        notBefore = new Date();
        notAfter = new Date(notBefore.getTime() + days * 24L * 60 * 60 * 1000);
    }
}
