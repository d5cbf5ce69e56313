/*
 * Orders inner directory names by the priority of the handler whose dir equals the name. Names
 * with no handler use DEFAULT_PRIORITY, which is 100, and equal priorities fall back to
 * alphabetical order.
 */
package com.hp.systinet.setup.extensions;

import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ExtensionInnerDirComparator implements Comparator {

    private Map<String, Integer> dirPriorities = new HashMap<String, Integer>();

    public ExtensionInnerDirComparator(List<Handler> handlers) {
        for (Handler handler : handlers) {
            // When several handlers name the same dir, the last one's priority wins.
            this.dirPriorities.put(handler.getDir(), handler.getPriority());
        }
    }

    public int compare(Object obj1, Object obj2) {
        String dir1 = (String) obj1;
        String dir2 = (String) obj2;

        Integer priority1 = dirPriorities.get(dir1);
        Integer priority2 = dirPriorities.get(dir2);

        if (priority1 == null) {
            priority1 = Handler.DEFAULT_PRIORITY;
        }
        if (priority2 == null) {
            priority2 = Handler.DEFAULT_PRIORITY;
        }

        // Lower numbers sort first. With a handler {"db", 50}, the names "web", "db", "alpha" sort
        // to db, alpha, web.
        int result = priority1.compareTo(priority2);
        if (result == 0) {
            result = dir1.compareTo(dir2);
        }
        return result;

    }
}
