package com.hp.systinet.setup.ldap;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * Serializes a string map as "key=value;" pairs, or a plain list as "item;" entries, in a fixed
 * order. '\', '=' and ';' inside keys and values are escaped with a backslash.
 */
public class ValueMapSerializer {

    private Map values = new HashMap();
    /**
     * Order of keys for write(). In list mode it holds the items themselves and values is null.
     */
    private List order = new LinkedList();

    private static final char CHAR_EQUALS = '=';
    private static final char CHAR_NEXT = ';';
    public static final char CHAR_ESCAPE = '\\';
    public static final String FIND_ESCAPE = "\\\\";
    public static final String FIND_EQUALS = "=";
    public static final String FIND_NEXT = ";";

    /**
     * Reads value mapping from string
     * @param value the value
     */
    public void readMapFrom(String value) {
        // Both start empty so that parsing replaces earlier content rather than merging with it,
        // also after list mode left no map. An empty string leaves an empty map and order.
        values = new HashMap();
        order.clear();

        int index = 0;
        while (index < value.length()) {
            index = readEntry(value, index);
        }
    }


    /**
     * Reads value list from string
     * @param value the value
     */
    public void readListFrom(String value) {
        // A null map switches write() to list mode, so each item is written as "item;" with no
        // '='.
        values = null;
        order.clear();

        int index = 0;

        while (index < value.length()) {
            StringBuffer sb = new StringBuffer();
            index = readUntil(value, index, sb, CHAR_NEXT);
            order.add(sb.toString());
        }
    }

    /**
     * Returns map of values
     * @return the map
     */
     public Map getValues() {
          return values;
     }

    /**
     * Sets mapping of values
     * @param newValues the values as map
     */
     public void setValues(Map newValues) {
          values = newValues;
          // The order follows the map's own key iteration order, which for a HashMap is
          // unspecified.
          order = new ArrayList(newValues.keySet());
     }


    /**
     * Returns order of the values
     * @return the order
     */
    public List getValueOrder() {
        return order;
    }

    /**
     * Sets list of values
     * @param items the values
     */
    public void setValues(List items) {
        order = items;
        values = null;
    }

    /**
     * Sets mapping of values and their order
     * @param newValues the values as map
     * @param order the order of values
     */
    public void setValues(Map newValues, List order) {
        this.values = newValues;

        // The order must name exactly the map's keys. The size check plus containsAll rejects
        // missing or extra keys, but not a list that repeats one key while omitting another of the
        // same count.
        if (order.size() != newValues.size() || !order.containsAll(newValues.keySet())) {
            throw new IllegalArgumentException("Invalid order");
        }
        this.order = order;
    }

    /**
     * Converts to string
     * @return the string
     */
     public String write() {
        StringBuffer sb = new StringBuffer();

        Iterator it = order.iterator();
        while (it.hasNext()) {
            String k = (String) it.next();
            if (values != null) {
                String v = (String) values.get(k);
                sb.append(serializeEntry(k, v));
            } else {
                // List mode: each item is escaped and terminated by ';', e.g. ["a;b","c"] becomes
                // "a\;b;c;".
                sb.append(escapeString(k) + CHAR_NEXT);
            }

        }

        return sb.toString();
     }

     private String serializeEntry(String k, String v) {
          // Example: key "x=1", value "y" gives "x\=1=y;".
          return escapeString(k) + CHAR_EQUALS + escapeString(v) + CHAR_NEXT;
     }

    private int readEntry(String s, int offset) {

        StringBuffer keySb = new StringBuffer();
        StringBuffer valueSb = new StringBuffer();

        // The key ends at the first unescaped '=' and the value at the next unescaped ';'. A
        // trailing entry without ';' still ends at the end of the string.
        offset = readUntil(s, offset, keySb, CHAR_EQUALS);
        offset = readUntil(s, offset, valueSb, CHAR_NEXT);

        // A repeated key overwrites its value in the map but is added to the order a second time.
        values.put(keySb.toString(), valueSb.toString());
        order.add(keySb.toString());

        return offset;
    }

    private int readUntil(String s, int offset, StringBuffer out, char stop) {
        int l = s.length();

        char c;
        while (offset < l) {
            c = s.charAt(offset);
            // The backslash is dropped and the following character is taken literally, even if it
            // is the stop character.
            if (c == CHAR_ESCAPE) {
                // append escaped character
                c = s.charAt(++offset);
            } else if (c == stop) {
                // return on stop
                offset++;
                break;
            }
            out.append(c);
            offset++;
        }
        return offset;
    }

     private String escapeString(String s) {
          char[] chars = s.toCharArray();
          StringBuffer sb = new StringBuffer(s.length());
          for (int i = 0; i < chars.length; i++) {
               switch (chars[i]) {
                    case '\\':
                    case '=':
                    case ';':
                         sb.append('\\');
                         sb.append(chars[i]);
                         break;
                    default:
                         sb.append(chars[i]);
               }
          }

          return sb.toString();
     }
}
