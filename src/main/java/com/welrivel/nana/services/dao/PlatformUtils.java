package com.welrivel.nana.services.dao;

import java.util.Locale;

/**
 * Tells the operating system the server runs on, read from the "os.name" system property, so
 * OJBLicenseRegDAO can pick the matching way to list MAC addresses.
 */
public class PlatformUtils {

    /**
     * The lower-case os.name, "" when it is unset.
     */
    private static final String OS_NAME = System.getProperty("os.name", "").toLowerCase(Locale.ENGLISH);

    private PlatformUtils() {
    }

    public static boolean isWindows() {
        return OS_NAME.startsWith("windows");
    }

    public static boolean isLinux() {
        return OS_NAME.startsWith("linux");
    }

    /**
     * Solaris reports "SunOS" (older releases "Solaris").
     */
    public static boolean isSolaris() {
        return OS_NAME.startsWith("sunos") || OS_NAME.startsWith("solaris");
    }

    /**
     * Mac OS X and macOS report "Mac OS X"; classic Mac OS "Mac OS".
     */
    public static boolean isMac() {
        return OS_NAME.startsWith("mac");
    }
}
