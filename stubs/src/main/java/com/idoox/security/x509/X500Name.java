// Stand-in for the X.509 library: a distinguished name, parsed as the JDK parses keytool's -dname.
package com.idoox.security.x509;

import com.idoox.security.asn1.Asn1Exception;

import javax.security.auth.x500.X500Principal;

public class X500Name {
    final org.bouncycastle.asn1.x500.X500Name name;

    public X500Name(String dname) throws Asn1Exception {
        try {
            name = org.bouncycastle.asn1.x500.X500Name.getInstance(new X500Principal(dname).getEncoded());
        } catch (IllegalArgumentException e) {
            throw new Asn1Exception("Malformed name '" + dname + "': " + e.getMessage(), e);
        }
    }
}
