package com.welrivel.nana.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.Properties;

public class ConfigureFileUtility
{
    private final String CLASS_NAME = new StringBuilder().append("[").append(this.getClass().getName()).append("] ")
            .toString();
    public static final int BIN_LENGTH = 4;

    /**
     * This method will load the specific property file from classpath into a Properties object and 
     * return to the caller. 
     * @param pPropertyFileName the property file name. (Not include the whole path but just a file name)
     * @return A Properties object that contains the content loaded from the property file 
     * @throws IOException Exception thrown by IO operation
     */
    public Properties loadPropertyFile(String pPropertyFileName) throws IOException 
    {
        Properties tProperties = new Properties();
        if (pPropertyFileName == null || "".equals(pPropertyFileName))
        {
            //If the argument is null or an empty String, throws IllegalArgumentException
            throw new IllegalArgumentException("The argument 'pFileName' cannot be null or empty string.");
        }

        String tFilePath = null;
        try
        {
            tFilePath = getRealPath(pPropertyFileName);  
        }
        catch (FileNotFoundException e)
        {
            throw e;
        }
        
        try
        {
            FileInputStream tPropertyStream = new FileInputStream(tFilePath);
            tProperties.load(tPropertyStream);
        }
        catch (IOException e)
        {
            throw e;
        }
        
        return tProperties;
    }
    
    /**
     * Return the absolute path of the file in classpath
     * @param pFileName the file name (not an absolute path)
     * @return The absolute path of the file in classpath, decoded from its URL
     * @throws FileNotFoundException when the file is not in classpath, or is no plain file (e.g. it
     *         sits inside a jar)
     */
    public String getRealPath(String pFileName) throws FileNotFoundException 
    {
        if (pFileName == null || "".equals(pFileName))
        {
            //If the argument is null or an empty String, throws IllegalArgumentException
            throw new IllegalArgumentException("The argument 'pFileName' cannot be null or empty string.");
        } else
        {
            ClassLoader tClassLoader = Thread.currentThread().getContextClassLoader();
            URL tURL = tClassLoader.getResource(pFileName);
            if (tURL == null)
            {
                throw new FileNotFoundException("Cannot find the file '" 
                        + pFileName + "' in classpath");
            } else
            {
                try
                {
                    return new File(tURL.toURI()).getPath();
                }
                catch (URISyntaxException e)
                {
                    //A URL that is not a valid URI was not encoded, so its path is already plain
                    return tURL.getPath();
                }
                catch (IllegalArgumentException e)
                {
                    throw new FileNotFoundException("The file '" 
                            + pFileName + "' in classpath is not a plain file: " + tURL);
                }
            }
        }
    }
}
