/*
 * Stand-in for outside code that can't be had (the xml-commons "which" environment checker, served
 * by no registry): finds a jar by file name on the class paths of the running JVM.
 */
package org.apache.env;

import java.io.File;
import java.util.Hashtable;
import java.util.StringTokenizer;

public class WhichJar {

    /** system properties holding class paths, searched in this order */
    private static final String[] CLASSPATH_PROPERTIES = { "java.class.path", "sun.boot.class.path" };

    /**
     * Puts every class path entry whose file name is jarName (case-insensitive) into hash, keyed by
     * "property[index]", valued by the entry's path. The jars in the java.ext.dirs directories are
     * searched too. options "verbose" also lists the entries that don't exist.
     */
    public static void searchClasspaths(Hashtable hash, String jarName, String options) {
        boolean verbose = options != null && options.indexOf("verbose") >= 0;
        for (int p = 0; p < CLASSPATH_PROPERTIES.length; p++) {
            String path = System.getProperty(CLASSPATH_PROPERTIES[p]);
            if (path == null) {
                continue;
            }
            StringTokenizer entries = new StringTokenizer(path, File.pathSeparator);
            for (int i = 0; entries.hasMoreTokens(); i++) {
                File entry = new File(entries.nextToken());
                if (entry.getName().equalsIgnoreCase(jarName) && (verbose || entry.exists())) {
                    hash.put(CLASSPATH_PROPERTIES[p] + "[" + i + "]", entry.getPath());
                }
            }
        }
        String extDirs = System.getProperty("java.ext.dirs");
        if (extDirs != null) {
            StringTokenizer dirs = new StringTokenizer(extDirs, File.pathSeparator);
            while (dirs.hasMoreTokens()) {
                File jar = new File(dirs.nextToken(), jarName);
                if (jar.exists()) {
                    hash.put("java.ext.dirs[" + jar.getParent() + "]", jar.getPath());
                }
            }
        }
    }
}
