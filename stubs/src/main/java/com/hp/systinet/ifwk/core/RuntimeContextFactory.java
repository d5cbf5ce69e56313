// Stand-in for the installer wizard host: hands out the one shared runtime context.
package com.hp.systinet.ifwk.core;

public final class RuntimeContextFactory {
    private static RuntimeContext context;

    private RuntimeContextFactory() {
    }

    /** Replaces the shared context with a new empty one. */
    public static void initEmpty() {
        context = new RuntimeContextImpl();
    }

    public static RuntimeContext getContext() {
        return context;
    }
}
