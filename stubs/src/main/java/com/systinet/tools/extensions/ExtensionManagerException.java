// Stand-in for the product's extension library: an extension folder that cannot be read or sorted.
package com.systinet.tools.extensions;

public class ExtensionManagerException extends Exception {
    private static final long serialVersionUID = 1L;

    public ExtensionManagerException(String message) {
        super(message);
    }
}
