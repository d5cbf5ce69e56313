// Stand-in for the X.509 library: a certificate signed by the issuer's key; BouncyCastle encodes and signs.
package com.idoox.security.x509;

import java.io.IOException;
import java.security.PrivateKey;

import org.bouncycastle.cert.X509CertificateHolder;
import org.bouncycastle.cert.X509v1CertificateBuilder;
import org.bouncycastle.operator.OperatorCreationException;
import org.bouncycastle.operator.jcajce.JcaContentSignerBuilder;

public class Certificate {
    private final X509CertificateHolder holder;

    public Certificate(TBSCertificate tbs, PrivateKey issuerKey) throws OperatorCreationException {
        holder = new X509v1CertificateBuilder(tbs.issuer.name, tbs.serial, tbs.validity.notBefore,
                tbs.validity.notAfter, tbs.subject.name, tbs.spki.info)
                .build(new JcaContentSignerBuilder(tbs.sigalg).build(issuerKey));
    }

    /** The DER bytes of the signed certificate. */
    public byte[] encode() throws IOException {
        return holder.getEncoded();
    }
}
