/*
 * Builds class loaders over the jar files and directories found under the lib/ext folder of the
 * directory named by the nana.home system property. collectURLs adds that folder itself, then
 * loadLibraries walks it recursively, adding each subdirectory and each .jar file. Both
 * createClassLoader variants wrap these URLs in a URLClassLoader, one with the default parent and
 * one with a given parent. If collecting fails, the error is logged and a loader with no URLs is
 * returned instead of an exception.
 */
package com.welrivel.nana.util;

import com.welrivel.nana.util.logging.NaNaLog;
import com.welrivel.nana.util.logging.NaNaLogFactory;

import java.io.File;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.Vector;

public class ExtClassLoderFactory {
    private static NaNaLog log = NaNaLogFactory.getLog(ExtClassLoderFactory.class);

    private static final String PROPERTY_PATH_KEY_VALUE = "nana.home";
    
    private static final String SUBDIR = "lib/ext";
    
    private ExtClassLoderFactory()
    {
        
    }
    
    public static ClassLoader createClassLoader()
    {
        URLClassLoader tLoader = null;
        try
        {
            URL[] tURLs = collectURLs();
            
            tLoader = new URLClassLoader(tURLs);

        } 
        catch (Exception ex)
        {
            log.error("load ext library failed...",ex);
            // Falls back to an empty URL list, so callers still get a working loader that only
            // delegates to its parent.
            tLoader = new URLClassLoader(new URL[0]);
        }
        
        return tLoader;
    }
    
    public static ClassLoader createClassLoader(ClassLoader pClsLoader)
    {
        URLClassLoader tLoader = null;
        try
        {
            URL[] tURLs = collectURLs();
            
            // pClsLoader becomes the parent that the new loader asks first.
            tLoader = new URLClassLoader(tURLs, pClsLoader);

        } 
        catch (Exception ex)
        {
            log.error("load ext library failed...",ex);
            tLoader = new URLClassLoader(new URL[0], pClsLoader);
        }
        
        return tLoader;
    }
    
    private static URL[] collectURLs() throws Exception 
    {
        // With nana.home unset the path reads "null/lib/ext", which normally does not exist, so no
        // URLs are collected.
        String tExtLibDirPath = System.getProperty(PROPERTY_PATH_KEY_VALUE) + "/" + SUBDIR;
        
        log.debug("Extended library path: " + tExtLibDirPath);
        
        File tExtLibDir = new File(tExtLibDirPath);
        
        Vector tURLs = new Vector();
        
        if (tExtLibDir.exists() && tExtLibDir.isDirectory()) {
            tURLs.add(tExtLibDir.toURL());
            loadLibraries(tExtLibDir, tURLs);
        }
        
        URL[] tURLArray = new URL[0];
        tURLArray = (URL[]) tURLs.toArray(tURLArray);
        
        return tURLArray;
    }
    
    private static void loadLibraries(File pExtLibDir, Vector pURLs) throws Exception 
    {
        File[] files = pExtLibDir.listFiles();
        for (int i=0; i< files.length; i++) 
        {
            URL tURL = files[i].toURL();
            // Anything that is not a plain file is treated as a directory and recursed into; plain
            // files are kept only when the name ends in ".jar", matched case-sensitively.
            if (files[i].isFile()) 
            {
                if (files[i].getName().endsWith(".jar")) 
                {
                    log.debug("Loading jar: " + tURL);
                    pURLs.add(tURL);
                }
            }
            else {
                log.debug("Loading directory: " + tURL);
                pURLs.add(tURL);
                //recursive
                loadLibraries(files[i], pURLs);
            }
        }
    }
    
    
    public static void main(String args[]) {
        System.setProperty("nana.home", "D:\\NaNa\\NaNa_Home");
        createClassLoader();
        System.out.println("load class");
    }
    

}
