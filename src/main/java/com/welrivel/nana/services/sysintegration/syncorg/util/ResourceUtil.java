package com.welrivel.nana.services.sysintegration.syncorg.util;

import java.net.URL;
import java.util.Locale;
import java.util.ResourceBundle;

import javax.swing.ImageIcon;

/**
 * <pre>
 * Resource Util class.
 * To get different resources for internationalization.
 *  
 * </pre>
 */
public class ResourceUtil {

    /**
     * Single instance object.
     */
    private static ResourceUtil instance;

    /**
     * The locale definition.
     */
    private Locale locale;

    /**
     * Get the locale setting.
     * 
     * @return Locale
     */
    public Locale getLocale() {
        return this.locale;
    }

    /**
     * Set the locale setting.
     * 
     * @param pLocale the Locale to set
     */
    public void setLocale(Locale pLocale) {
        this.locale = pLocale;
    }

    /**
     * Get the single instance of the ResourceUtil.
     * 
     * @return ResourceUtil
     */
    public static ResourceUtil getInstance() {
        // Created on first call. The locale stays null until setLocale is called.
        if (instance == null) {
            instance = new ResourceUtil();
        }
        return instance;
    }

    /**
     * This function get the resource object according to the path
     * 
     * @param pImagePath is the path
     * @return URL the resource object
     */
    public static URL getImageURL(String pImagePath) {
        // The leading slash makes the path absolute on the classpath, so "a.gif" resolves to
        // ".../org_importer/image/a.gif". If no such resource exists, this returns null.
        URL tImageUrl = ResourceUtil.class.getResource("/com/welrivel/nana/user_interface/apps/org_importer/image/"
                + pImagePath); // The resource is in this path
        return tImageUrl;
    }

    /**
     * This function get the resource object according to the path
     * 
     * @param pImagePath is the path
     * @return ImageIcon the resource object
     */
    public static ImageIcon getImage(String pImagePath) {
        URL tImageUrl = ResourceUtil.class.getResource("/com/welrivel/nana/user_interface/apps/org_importer/image/"
                + pImagePath); // The resource is in this path
        // A missing image reaches ImageIcon as a null URL, which throws a NullPointerException
        // instead of returning null.
        return new ImageIcon(tImageUrl);
    }

    /**
     * This function get the resource bundle which contains the language information.
     * 
     * @param pBundlePath is the path
     * @return ResourceBundle the resource bundle which contains the language
     *         information
     */
    public ResourceBundle getBundle(String pBundlePath) {
        Locale tLocale = getLocale();
        // With no locale set, the JVM default is used on each call. It is not stored back.
        if (tLocale == null) {
            tLocale = Locale.getDefault();
        }
        // "Main" looks up the bundle family resource.Main. If no bundle is found, a
        // MissingResourceException is thrown.
        return ResourceBundle.getBundle("resource." + pBundlePath, tLocale);
    }

}
