// Stand-in for the installer wizard host: facts about the platform the wizard runs on.
package com.hp.systinet.ifwk.main;

public final class Distribution {
    private Distribution() {
    }

    public static boolean isWin() {
        return System.getProperty("os.name", "").toLowerCase().startsWith("windows");
    }
}
