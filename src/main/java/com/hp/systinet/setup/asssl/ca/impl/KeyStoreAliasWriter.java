/*
 * Writes one private key and its certificate chain under an alias into a keystore file, creating
 * the store when the file is missing and keeping other entries when it exists. Callers set the
 * path and alias, call validate(), then set the key and certificates, then call process(). The
 * order matters: validate() clears the key and certificates, so setting them before it makes
 * process() fail.
 */
package com.hp.systinet.setup.asssl.ca.impl;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.KeyStore;
import java.security.PrivateKey;
import java.security.cert.X509Certificate;

/**
 * Helper class, used to create and save new KeyStore, New KeyEntry or update existing key entry
 *
 */
public class KeyStoreAliasWriter {

  public static final String DEFAULT_STORE_PASS   = "changeit";
  public static final String DEFAULT_STORE_TYPE   = "JKS";

  /**
   *    The certificates attribute .
   */
  protected X509Certificate[] certificates;

  /**
   *    The key attribute .
   */
  protected PrivateKey key;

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

  public KeyStoreAliasWriter() {
  }

  /**
   * A missing keystore file is accepted here because process() creates it; only an existing path
   * that is not a regular file is rejected.
   */
  public void validate() throws Exception {

    if (this.keystore == null) throw new IllegalArgumentException("KeyStore file must be specified!");
    if (this.alias == null) throw new IllegalArgumentException("Alias must be specified!");

    File f = new File(this.keystore);
    if (f.exists()) {
      if (!f.isFile()) throw new IllegalStateException("Keystore '"+this.keystore+"' is not a file!");
    }

    // Clears any key and chain left from an earlier run, so each write needs fresh setKey and
    // setCertificates calls.
    this.key = null;
    this.certificates = null;
  }

  public void process() throws Exception {

    if (this.key == null) throw new IllegalArgumentException("Unable to store alias '"+this.alias+"', no private key to save!");
    if (this.certificates == null || this.certificates.length == 0) throw new IllegalArgumentException("Unable to store alias '"+this.alias+"', no certificate to save!");

    // The store password is resolved before the key password, so leaving both unset gives them the
    // same default value.
    if (this.storepass == null) this.storepass = DEFAULT_STORE_PASS;
    if (this.keypass == null) this.keypass = this.storepass;
    if (this.storetype == null) this.storetype = DEFAULT_STORE_TYPE;

    KeyStore keyStore = KeyStore.getInstance(this.storetype);

    File f = new File(this.keystore);
    // Loading an existing store first keeps its other aliases in the rewritten file; load(null,
    // ...) starts an empty store instead.
    if (f.exists()) {
      InputStream is = new FileInputStream(f);
      try {
        keyStore.load(is, this.storepass.toCharArray());
      } finally {
        is.close();
      }
    } else {
      keyStore.load(null, this.storepass.toCharArray());
    }

    // Any entry already under this alias is replaced by the new key and chain.
    keyStore.setKeyEntry(this.alias, this.key, this.keypass.toCharArray(), this.certificates);

    // FileOutputStream truncates the file, and store writes the whole keystore back, including the
    // loaded entries.
    OutputStream os = new FileOutputStream(f);
    try {
      keyStore.store(os, this.storepass.toCharArray());
    } finally {
      os.close();
    }

  }


  public X509Certificate[] getCertificates() {
    return certificates;
  }

  public void setCertificates(X509Certificate[] certificates) {
    this.certificates = certificates;
  }

  public PrivateKey getKey() {
    return key;
  }

  public void setKey(PrivateKey key) {
    this.key = key;
  }

  public String getKeystore() {
    return keystore;
  }

  public void setKeystore(String keystore) {
    this.keystore = keystore;
  }

  public String getAlias() {
    return alias;
  }

  public void setAlias(String alias) {
    this.alias = alias;
  }

  public String getStorepass() {
    return storepass;
  }

  public void setStorepass(String storepass) {
    this.storepass = storepass;
  }

  public String getKeypass() {
    return keypass;
  }

  public void setKeypass(String keypass) {
    this.keypass = keypass;
  }

  public String getStoretype() {
    return storetype;
  }

  public void setStoretype(String storetype) {
    this.storetype = storetype;
  }
}
