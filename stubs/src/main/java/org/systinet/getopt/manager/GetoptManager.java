// Stand-in for the getopt library: parses command-line options and calls the handler's methods.
package org.systinet.getopt.manager;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

/**
 * Options are {@code -name}, {@code --name} or {@code -x}. For each, in order, the handler's
 * {@code method(String)} is called: with the next argument for kind 2, with null for kind 1. An
 * unknown option (error 1) or a missing value (error 2) calls {@code errorMethod(int error, int
 * index)}; processing stops when it returns false.
 */
public class GetoptManager {
    public static final int REQUIRED_ARGUMENT = 2;
    public static final int ERROR_UNKNOWN_OPTION = 1;
    public static final int ERROR_MISSING_ARGUMENT = 2;

    private final String program;
    private final String[] args;
    private final Object handler;
    private final String errorMethod;
    private final Map<String, Integer> kinds = new HashMap<String, Integer>();
    private final Map<String, String> methods = new HashMap<String, String>();

    public GetoptManager(String program, String[] args, Object handler, String errorMethod) {
        this.program = program;
        this.args = args;
        this.handler = handler;
        this.errorMethod = errorMethod;
    }

    public void addOption(String name, int kind, String method) {
        kinds.put(name, kind);
        methods.put(name, method);
    }

    public void addOption(char letter, int kind, String method) {
        addOption(String.valueOf(letter), kind, method);
    }

    public void process() {
        for (int i = 0; i < args.length; i++) {
            String arg = args[i];
            String name = arg.startsWith("--") ? arg.substring(2) : arg.startsWith("-") ? arg.substring(1) : null;
            Integer kind = name == null ? null : kinds.get(name);
            if (kind == null) {
                if (!error(ERROR_UNKNOWN_OPTION, i)) {
                    return;
                }
                continue;
            }
            String value = null;
            if (kind == REQUIRED_ARGUMENT) {
                if (i + 1 >= args.length) {
                    if (!error(ERROR_MISSING_ARGUMENT, i)) {
                        return;
                    }
                    continue;
                }
                value = args[++i];
            }
            call(methods.get(name), new Class<?>[] {String.class}, new Object[] {value});
        }
    }

    private boolean error(int error, int index) {
        Object result = call(errorMethod, new Class<?>[] {int.class, int.class}, new Object[] {error, index});
        return Boolean.TRUE.equals(result);
    }

    private Object call(String method, Class<?>[] types, Object[] values) {
        try {
            Method m = handler.getClass().getMethod(method, types);
            return m.invoke(handler, values);
        } catch (InvocationTargetException e) {
            throw new IllegalStateException(program + ": " + method + " failed", e.getCause());
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(program + ": no handler method " + method, e);
        }
    }
}
