// Stand-in for the X.509 library: the to-be-signed part of a certificate.
package com.idoox.security.x509;

import java.math.BigInteger;

/**
 * Only version 0, an X.509 v1 certificate, is made here: it has no unique identifiers and no
 * extensions, so the last three arguments must be null.
 */
public class TBSCertificate {
    final BigInteger serial;
    final String sigalg;
    final X500Name issuer;
    final Validity validity;
    final X500Name subject;
    final SubjectPublicKeyInfo spki;

    public TBSCertificate(int version, BigInteger serial, String sigalg, X500Name issuer, Validity validity,
            X500Name subject, SubjectPublicKeyInfo spki, Object issuerUniqueId, Object subjectUniqueId,
            Object extensions) {
        if (version != 0 || issuerUniqueId != null || subjectUniqueId != null || extensions != null) {
            throw new IllegalArgumentException("Only version 1 certificates, without unique ids or extensions");
        }
        this.serial = serial;
        this.sigalg = sigalg;
        this.issuer = issuer;
        this.validity = validity;
        this.subject = subject;
        this.spki = spki;
    }
}
