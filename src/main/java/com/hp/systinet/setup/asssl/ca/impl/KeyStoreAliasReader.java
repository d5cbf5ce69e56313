package com.hp.systinet.setup.asssl.ca.impl;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.security.Key;
import java.security.KeyStore;
import java.security.PrivateKey;
import java.security.cert.Certificate;
import java.security.cert.X509Certificate;

public class KeyStoreAliasReader {

  public static final String DEFAULT_STORE_PASS   = "changeit";
  public static final String DEFAULT_STORE_TYPE   = "JKS";

  /**
   *    The keystore attribute .
   */
  protected String keystore;

  /**
   *    The alias attribute .
   */
  protected String alias;

  /**
   *    The storepass attribute .
   */
  protected String storepass;

  /**
   *    The keypass attribute .
   */
  protected String keypass;

  /**
   *    The storetype attribute .
   */
  protected String storetype;

  /**
   *    The certificates attribute .
   */
  protected X509Certificate[] certificates;

  /**
   *    The key attribute .
   */
  protected PrivateKey key;


  public KeyStoreAliasReader() {
  }

  /**
   * Clears any earlier result, so getCertificates and getKey return null until process succeeds
   * again.
   */
  public void validate() throws Exception {

    if (this.keystore == null) throw new IllegalArgumentException("KeyStore file must be specified!");
    if (this.alias == null) throw new IllegalArgumentException("Alias must be specified!");

    File f = new File(this.keystore);
    // The keystore file must already exist here; unlike the writer, this class never creates one.
    if (!f.exists()) throw new IllegalStateException("Keystore '"+this.keystore+"' does not exist!");
    if (!f.isFile()) throw new IllegalStateException("Keystore '"+this.keystore+"' is not a file!");

    this.certificates = null;
    this.key = null;
  }

  /**
   * Unset passwords and store type get their defaults on this call, and keypass falls back to the
   * store password, not to the default.
   */
  public void process() throws Exception {

    if (this.storepass == null) this.storepass = DEFAULT_STORE_PASS;
    if (this.keypass == null) this.keypass = this.storepass;
    if (this.storetype == null) this.storetype = DEFAULT_STORE_TYPE;

    KeyStore keyStore = KeyStore.getInstance(this.storetype);

    File f = new File(this.keystore);
    InputStream is = new FileInputStream(f);
    try {
      keyStore.load(is, this.storepass.toCharArray());
    } finally {
      is.close();
    }

    Certificate certificate = keyStore.getCertificate(this.alias);
    if (certificate == null) throw new IllegalStateException("No certificate found under alias '"+this.alias+"' of keyStore '"+this.keystore+"'!");
    if (!(certificate instanceof X509Certificate)) throw new IllegalStateException("Only X509 certificates are supported, but: '" + certificate.getClass() + "'!");

    // Only the entry's own certificate is returned, never the rest of its chain, so the result
    // always has exactly one element.
    this.certificates = new X509Certificate[1];
    this.certificates[0] = (X509Certificate)certificate;

    Key key = keyStore.getKey(this.alias, this.keypass.toCharArray());
    if (key == null) throw new IllegalStateException("No key found under alias '"+this.alias+"' of keyStore '"+this.keystore+"'!");
    // The message reports the certificate's class, not the key's.
    if (!(key instanceof PrivateKey)) throw new IllegalStateException("Only Private keys are supported keys, but: '" + certificate.getClass() + "'!");

    this.key = (PrivateKey)key;
  }



  public X509Certificate[] getCertificates() {
    return certificates;
  }

  public PrivateKey getKey() {
    return key;
  }

  /**
   * Getter method for keystore.
   *
   * @return returns the keystore.
   */
  public String getKeystore() {
    return keystore;
  }

  /**
   * Setter method for keystore.
   *
   * @param keystore keystore to set.
   */
  public void setKeystore(String keystore) {
    this.keystore = keystore;
  }

  /**
   * Getter method for alias.
   *
   * @return returns the alias.
   */
  public String getAlias() {
    return alias;
  }

  /**
   * Setter method for alias.
   *
   * @param alias alias to set.
   */
  public void setAlias(String alias) {
    this.alias = alias;
  }

  /**
   * Getter method for storepass.
   *
   * @return returns the storepass.
   */
  public String getStorepass() {
    return storepass;
  }

  /**
   * Setter method for storepass.
   *
   * @param storepass storepass to set.
   */
  public void setStorepass(String storepass) {
    this.storepass = storepass;
  }

  /**
   * Getter method for keypass.
   *
   * @return returns the keypass.
   */
  public String getKeypass() {
    return keypass;
  }

  /**
   * Setter method for keypass.
   *
   * @param keypass keypass to set.
   */
  public void setKeypass(String keypass) {
    this.keypass = keypass;
  }

  /**
   * Getter method for storetype.
   *
   * @return returns the storetype.
   */
  public String getStoretype() {
    return storetype;
  }

  /**
   * Setter method for storetype.
   *
   * @param storetype storetype to set.
   */
  public void setStoretype(String storetype) {
    this.storetype = storetype;
  }
}
