// Stand-in for the installer wizard host: splits a label such as "&Browse" into text and mnemonic.
package com.hp.systinet.ifwk.util;

public class MnemonicDecoder {
    private final String nakedLabel;
    private final char mnemonic;

    /** An '&' marks the letter after it as the mnemonic; "&&" stands for a literal '&'. */
    public MnemonicDecoder(String label) {
        StringBuilder text = new StringBuilder();
        char found = 0;
        for (int i = 0; i < label.length(); i++) {
            char c = label.charAt(i);
            if (c == '&' && i + 1 < label.length()) {
                char next = label.charAt(++i);
                if (next != '&' && found == 0) {
                    found = next;
                }
                text.append(next);
            } else {
                text.append(c);
            }
        }
        nakedLabel = text.toString();
        mnemonic = found;
    }

    /** The mnemonic letter, or 0 when the label has none. */
    public char getMnemonic() {
        return mnemonic;
    }

    public String getNakedLabel() {
        return nakedLabel;
    }
}
