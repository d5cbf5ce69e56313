// Stand-in for the installer wizard host: the check for characters outside ASCII.
package com.hp.systinet.ifwk.ant;

public class CheckNonAscii {
    private final String text;

    public CheckNonAscii(String text) {
        this.text = text;
    }

    /** True when some character of the text is outside ASCII. */
    public boolean eval() {
        for (int i = 0; i < text.length(); i++) {
            if (text.charAt(i) > 127) {
                return true;
            }
        }
        return false;
    }
}
