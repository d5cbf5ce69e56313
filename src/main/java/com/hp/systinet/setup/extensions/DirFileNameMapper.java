/*
 * An Ant file name mapper that places every source file under one directory taken from the
 * space-separated list in "from". Each new instance takes the next name in sorted order, with
 * ".jar" stripped. The position is kept in the system property helper.counter, which is shared
 * across all instances. resetHelperCounter restarts the sequence at the first name, and
 * ExtensionProcessor.processAll calls it.
 */
package com.hp.systinet.setup.extensions;

import java.io.File;
import java.util.Arrays;

import org.apache.tools.ant.util.FileNameMapper;

public class DirFileNameMapper implements FileNameMapper {
    private String currentProcessedDir;

    public String[] mapFileName(String sourceFileName) {
        // For example, with "ext1" selected, "a/b.txt" maps to "ext1" + separator + "a/b.txt".
        return new String[]{currentProcessedDir + File.separator + sourceFileName};
    }

    public void setFrom(String from) {
        String dirNames[] = from.split(" ");
        // Sorting makes the n-th instance pick the n-th name alphabetically: for "b.jar a.jar",
        // the first instance gets "a" and sets the counter to 1, and the next gets "b".
        Arrays.sort(dirNames);

        // the position of the next directory is kept in a system property across mapper instances
        int helperCounter = Integer.getInteger("helper.counter", 0);
        // Once the counter passes the number of names, this throws ArrayIndexOutOfBoundsException.
        currentProcessedDir = dirNames[helperCounter++];
        //strip of .jar extension
        if (currentProcessedDir.endsWith(".jar")) {
            currentProcessedDir = currentProcessedDir.substring(0, currentProcessedDir.length() - 4);
        }
        System.setProperty("helper.counter", Integer.toString(helperCounter));
    }

    /**
     * The target pattern is ignored; mapFileName builds the result from "from" alone.
     */
    public void setTo(String to) {

    }

    public static void resetHelperCounter() {
        System.setProperty("helper.counter", Integer.toString(0));
    }
}
