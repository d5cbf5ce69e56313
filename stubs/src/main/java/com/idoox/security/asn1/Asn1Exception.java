// Stand-in for the ASN.1 library: a value that cannot be parsed or encoded.
package com.idoox.security.asn1;

public class Asn1Exception extends Exception {
    private static final long serialVersionUID = 1L;

    public Asn1Exception(String message, Throwable cause) {
        super(message, cause);
    }
}
