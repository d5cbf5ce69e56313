package com.hp.systinet.setup.asssl.ca.impl;

import com.idoox.security.asn1.Asn1Exception;
import com.idoox.security.x509.Certificate;
import com.idoox.security.x509.SubjectPublicKeyInfo;
import com.idoox.security.x509.TBSCertificate;
import com.idoox.security.x509.Validity;
import com.idoox.security.x509.X500Name;

import java.io.ByteArrayInputStream;
import java.math.BigInteger;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.PrivateKey;
import java.security.SecureRandom;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;

/**
 * Wrapper to generate signer certificate, using the searched CA.
 */
public class CaSigner {

  public static final String DEFAULT_KEY_ALG = "RSA";
  public static final String DEFAULT_SIG_ALG = "SHA256withRSA";
  public static final int DEFAULT_KEY_SIZE = 2048;
  public static final int DEFAULT_VALIDITY = 730;

  /**
   *    The keyalg attribute .
   */
  protected String keyalg;

  /**
   *    The keysize attribute .
   */
  protected int keysize = 0;

  /**
   *    The sigalg attribute .
   */
  protected String sigalg;

  /**
   *    The dname attribute .
   */
  protected String dname;

  /**
   *    The validity attribute .
   */
  protected int validity = 0;

  /**
   *    The certificate attribute .
   */
  protected X509Certificate certificate;

  /**
   *    The privateKey attribute .
   */
  protected PrivateKey privateKey;

  public CaSigner() {
  }

  /**
   * Must run before process, because it fills every unset parameter with its default; process
   * reads keyalg, keysize, sigalg and validity as they stand.
   */
  public void validate() throws Exception {

    if (this.dname == null || this.dname.length() == 0) throw new IllegalStateException("Parameter dname must be specified!");

    // test dname
    try {
      // Parsed only to reject a malformed name early; the parsed object is dropped and the name is
      // parsed again in process.
      new X500Name(this.dname);
    } catch (Asn1Exception e) {
      throw new IllegalStateException("Invalid dname supplied! Details: " + getClass() + " - " + e.getMessage());
    }

    if (this.keyalg == null) {
      this.keyalg = DEFAULT_KEY_ALG;
    }
    if (this.keysize <= 0) {
      this.keysize = DEFAULT_KEY_SIZE;
    } else {
      // Clears the low nine bits, rounding the size down to a multiple of 512 (for example 1500
      // becomes 1024), so anything below 512 fails the next check.
      this.keysize &= (~(0x1ff));
      if (this.keysize < 512) throw new IllegalStateException("Invalid keysize specified, it must be greater that 512!");
      int v = 512;
      // Rounds down to a power of two at least 512. For 1536, x is 768, v doubles from 512 to 1024
      // and stops, giving 1024; for 2048, x is 1024, v goes 512, 1024, 2048.
      int x = this.keysize >> 1;
      while (x >= v) {
        v = v << 1;
      }
      this.keysize = v;
    }
    if (this.sigalg == null) {
      this.sigalg = DEFAULT_SIG_ALG;
    }

    if (this.validity <= 0) {
      this.validity = DEFAULT_VALIDITY;
    }

  }

  /**
   * Creates a new key pair and a certificate for dname, issued under caSubject and signed with
   * caKey. The private key is kept even if certificate creation fails afterwards.
   */
  public void process(PrivateKey caKey, String caSubject) throws Exception {

    KeyPairGenerator gen = KeyPairGenerator.getInstance(this.keyalg);
    gen.initialize(keysize, new SecureRandom());
    KeyPair keyPair = gen.generateKeyPair();

    this.privateKey = keyPair.getPrivate();

    SubjectPublicKeyInfo spki = new SubjectPublicKeyInfo(keyPair.getPublic());

    Validity validity = new Validity(this.validity);
    // The serial number is the current time in milliseconds, so two certificates made in the same
    // millisecond by the same CA get the same serial.
    TBSCertificate tbsCert = new TBSCertificate(0,
        BigInteger.valueOf(System.currentTimeMillis()), this.sigalg,
        new X500Name(caSubject), validity, new X500Name(this.dname), spki, null, null, null);
    Certificate cert = new Certificate(tbsCert, caKey);

    // Re-parsing the encoded bytes turns the library certificate into a standard X509Certificate
    // for callers and the key store.
    CertificateFactory cf = CertificateFactory.getInstance("X509");
    ByteArrayInputStream bin = new ByteArrayInputStream(cert.encode());
    this.certificate = (X509Certificate)cf.generateCertificate(bin);

  }

  public X509Certificate getCertificate() {
    return certificate;
  }

  public PrivateKey getKey() {
    return privateKey;
  }

  /**
   * Getter method for keyalg.
   *
   * @return returns the keyalg.
   */
  public String getKeyalg() {
    return keyalg;
  }

  /**
   * Setter method for keyalg.
   *
   * @param keyalg keyalg to set.
   */
  public void setKeyalg(String keyalg) {
    this.keyalg = keyalg;
  }

  /**
   * Getter method for keysize.
   *
   * @return returns the keysize.
   */
  public int getKeysize() {
    return keysize;
  }

  /**
   * Setter method for keysize.
   *
   * @param keysize keysize to set.
   */
  public void setKeysize(int keysize) {
    this.keysize = keysize;
  }

  /**
   * Getter method for sigalg.
   *
   * @return returns the sigalg.
   */
  public String getSigalg() {
    return sigalg;
  }

  /**
   * Setter method for sigalg.
   *
   * @param sigalg sigalg to set.
   */
  public void setSigalg(String sigalg) {
    this.sigalg = sigalg;
  }

  /**
   * Getter method for dname.
   *
   * @return returns the dname.
   */
  public String getDname() {
    return dname;
  }

  /**
   * Setter method for dname.
   *
   * @param dname dname to set.
   */
  public void setDname(String dname) {
    this.dname = dname;
  }

  /**
   * Getter method for validity.
   *
   * @return returns the validity.
   */
  public int getValidity() {
    return validity;
  }

  /**
   * Setter method for validity.
   *
   * @param validity validity to set.
   */
  public void setValidity(int validity) {
    this.validity = validity;
  }

}
