// Stand-in for the X.509 library: the subject's public key as it goes into a certificate.
package com.idoox.security.x509;

import java.security.PublicKey;

public class SubjectPublicKeyInfo {
    final org.bouncycastle.asn1.x509.SubjectPublicKeyInfo info;

    public SubjectPublicKeyInfo(PublicKey key) {
        info = org.bouncycastle.asn1.x509.SubjectPublicKeyInfo.getInstance(key.getEncoded());
    }
}
