// Stand-in for the installer wizard host: an in-memory runtime context.
package com.hp.systinet.ifwk.core;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

public class RuntimeContextImpl implements RuntimeContext {
    private final Map<String, String> properties = new TreeMap<String, String>();
    private final Map<String, Object> sessionProperties = new HashMap<String, Object>();

    public String getProperty(String name) {
        return properties.get(name);
    }

    public void setProperty(String name, String value) {
        if (value == null) {
            properties.remove(name);
        } else {
            properties.put(name, value);
        }
    }

    public Object getSessionProperty(String name) {
        return sessionProperties.get(name);
    }

    public void setSessionProperty(String name, Object value) {
        if (value == null) {
            sessionProperties.remove(name);
        } else {
            sessionProperties.put(name, value);
        }
    }

    public Set<String> getPropertyNames() {
        return properties.keySet();
    }
}
