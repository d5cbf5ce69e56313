// Stand-in for the installer wizard host: the context panels read and write their settings in.
package com.hp.systinet.ifwk.core;

import java.util.Set;

/**
 * Stored properties (written out when the wizard finishes) and session properties (kept for this
 * run only). Setting a name to null removes it.
 */
public interface RuntimeContext {
    String getProperty(String name);

    void setProperty(String name, String value);

    Object getSessionProperty(String name);

    void setSessionProperty(String name, Object value);

    /** Names of all stored properties, sorted. */
    Set<String> getPropertyNames();
}
