/*
 * Holds the settings of one nested handler element: the inner directory name to match, the target
 * to run, an onlyOnce flag and a priority. Identity comes only from the id assigned by
 * ExtensionProcessor, since equals and hashCode compare nothing else. compareTo orders by priority
 * alone.
 */
package com.hp.systinet.setup.extensions;

public class Handler implements Comparable {
    public static final int DEFAULT_PRIORITY = 100;

    private int id;
    private String target = "";
    private String dir = "";
    /**
     * Any value set here, including "false", makes isOnlyOnce return true, because only null
     * counts as unset.
     */
    private String onlyOnce;
    private int priority = DEFAULT_PRIORITY;

    public String getDir() {
        return dir;
    }

    public void setDir(String dirName) {
        dir = dirName;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTarget() {
        return target;
    }

    public void setTarget(String targetName) {
        target = targetName;
    }


    /**
     * Equal ids give equal hashes (31 + id), consistent with equals.
     */
    public int hashCode() {
        final int PRIME = 31;
        int result = 1;
        result = PRIME * result + id;
        return result;
    }

    /**
     * True for the same object, or for another Handler of exactly the same class with the same id,
     * whatever its dir or target.
     */
    public boolean equals(Object obj) {
        return this == obj
                || !(obj == null || getClass() != obj.getClass())
                && id == ((Handler) obj).id;
    }


    public String toString() {
        return "[" + getClass().getName() + "@" + System.identityHashCode(this) + ",id=" + id + ",dir=" + dir + ",target=" + target + ",onlyOnce=" + onlyOnce + ",priority=" + priority + "]";

    }

    public boolean isOnlyOnce() {
        return onlyOnce != null;
    }

    public void setOnlyOnce(String onlyOnce) {
        this.onlyOnce = onlyOnce;
    }

    /**
     * A non-numeric or null value throws NumberFormatException, which is caught, so the previous
     * priority (100 by default) stays.
     */
    public void setPriority(String priority) {
        try {
            this.priority = Integer.parseInt(priority);
        } catch (NumberFormatException e) {

        }
    }

    public int getPriority() {
        return priority;
    }

    public int compareTo(Object obj) {
        if (obj == null) {
            throw new NullPointerException();
        }
        Handler otherHandler = (Handler) obj;

        // Handlers with equal priority but different ids compare as 0 while not being equal.
        return priority == otherHandler.priority ? 0 : priority < otherHandler.priority ? -1 : 1;
    }
}
