// Stand-in for the installer wizard host: environment lookups.
package com.hp.systinet.ifwk.util;

public final class FileUtils {
    private FileUtils() {
    }

    /** The environment variable's value, or def when it is not set. */
    public static String getEnvProperty(String name, String def) {
        String value = System.getenv(name);
        return value == null ? def : value;
    }
}
