// Stand-in for the licence server's key validator: a licence server is not rebuilt, so every key is refused.
package com.hp.systinet.license.validation;

public class LmKeyChecker {
    /** Always false: no key is accepted without the licence server. */
    public boolean validateKey(String licensedTo, String key) {
        return false;
    }
}
