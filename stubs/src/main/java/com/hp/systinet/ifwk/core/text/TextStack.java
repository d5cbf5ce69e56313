// Stand-in for the installer wizard host: messages collected for the end of the run.
package com.hp.systinet.ifwk.core.text;

import java.util.ArrayList;
import java.util.List;

public final class TextStack {
    private static final TextStack INSTANCE = new TextStack();

    private final List<String> messages = new ArrayList<String>();

    private TextStack() {
    }

    public static TextStack getInstance() {
        return INSTANCE;
    }

    public void addMessage(String text) {
        messages.add(text);
    }

    public List<String> getMessages() {
        return messages;
    }
}
