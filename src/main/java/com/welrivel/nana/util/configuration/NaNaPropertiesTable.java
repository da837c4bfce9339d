/*
 * Loads configuration files from the conf folder under the nana.home system property and caches
 * one Properties object per file name; getPropertyValue reads a single key through that cache. Two
 * static methods rewrite NaNaIntSys.properties in place by replacing selected key lines. They
 * leave propertiesCache as it is, so a file already loaded by getProperties keeps its old values
 * in this singleton.
 */
package com.welrivel.nana.util.configuration;

import com.welrivel.nana.util.SystemException;
import com.welrivel.nana.util.logging.NaNaLog;
import com.welrivel.nana.util.logging.NaNaLogFactory;

import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

/**
 * <p>
 * <b>NaNaUtil util package</b>
 * </p>
 *
 * <p>
 * Reads and stores the separate properties files. The stores for each type are:
 * EJB, Web, Log
 * </p>
 *
 */
public class NaNaPropertiesTable {

  /**
   * The cache is keyed by the file name from NaNaPropertiesType.getValue(), not by the type
   * object. It is read and written only inside the synchronized getProperties.
   */
  private Map propertiesCache = new HashMap();

  private final static String PROPERTY_PATH_KEY_VALUE = "nana.home";
  // Folder name [<%NANA_HOME%>]
  private static final String SUBDIR = "conf";

  // singleton
  private static NaNaPropertiesTable instance;

  /**
   * Constructor
   */
  private NaNaPropertiesTable() {
  }

  /**
   * Returns a static instance
   *
   * @return NaNaPropertiesTable instance
   */
  public static synchronized NaNaPropertiesTable getInstance() {
    // Lazy creation happens inside a synchronized static method, so concurrent first callers share
    // one instance.
    if (instance == null) {
      instance = new NaNaPropertiesTable();
    }
    return instance;
  }

  /**
   * Returns the Properties object given its type
   *
   * @param pPropertiesType
   *          the type of properties requested
   * @return the properties object for that type
   */
  public synchronized Properties getProperties(NaNaPropertiesType pPropertiesType) throws SystemException {

    // A cache hit skips all file access. A failed load is never stored, so the next call tries the
    // read again.
    Properties tProperties = (Properties)propertiesCache.get(pPropertiesType.getValue());

    if (tProperties == null) {
      tProperties = new Properties();

      // nana.home must be set as a JVM system property; an environment variable of that name is
      // not consulted here.
      if (System.getProperty(PROPERTY_PATH_KEY_VALUE) == null) {
        System.out.println("When your application is Jboss, concatenate " +
          "\"-Dnana.home = %NANA_HOME%\" " + "\nto " +
          "\"set JAVA_OPTS=%JAVA_OPTS% -Dprogram.name=%PROGNAME% \" in run.bat file of Jboss." +
          "\nDon't forget set a env that its name is NANA_HOME and value is location of NaNa dir.");
        throw new SystemException("Property not found. pPropertiesType");
      }

      System.out.println(
        pPropertiesType.getValue() + " path: " +
        System.getProperty(PROPERTY_PATH_KEY_VALUE) + "/" +
        SUBDIR + "/" +
        pPropertiesType.getValue());

      // For example, nana.home=/opt/nana with the LOG type gives
      // /opt/nana/conf/NaNaLog.properties. Forward slashes are used on every platform.
      String tFullPropertyFileName =
        System.getProperty(PROPERTY_PATH_KEY_VALUE) + "/" +
        SUBDIR + "/" +
        pPropertiesType.getValue();

      FileInputStream tPropertyStream = null;
      try {
        System.out.println("Begin to load property file. Path :" + tFullPropertyFileName);
        tPropertyStream = new FileInputStream(tFullPropertyFileName);
        tProperties.load(tPropertyStream);
        // The put runs only after load returns, so an exception leaves no partly filled object in
        // the cache.
        propertiesCache.put(pPropertiesType.getValue(), tProperties);
        System.out.println("Property file loaded successfully.");
      } catch (FileNotFoundException e) {
        System.out.println("File " + tFullPropertyFileName + " not found, please add this file.");
        throw new SystemException("File " + tFullPropertyFileName + " not found.", e);
      } catch (IOException e) {
        System.out.println("File " + tFullPropertyFileName + " not loaded, please check format of this file.");
        throw new SystemException("File " + tFullPropertyFileName + " not loaded.", e);
      } finally {
        // A failure to close is only printed, so it neither replaces a thrown SystemException nor
        // discards a successful load.
        if (tPropertyStream != null) {
          try {
            tPropertyStream.close();
          } catch (IOException e) {
            System.out.println("File " + tFullPropertyFileName + " could not be closed.");
          }
        }
      }
    }

    return tProperties;
  }

  /**
   * Returns the Property value given its properties type and property key
   *
   * @param pPropertiestType
   *          the type of property requested
   * @param pKey
   *          the key of requested properties
   * @return the property value for the given properties type and property key.
   *         null if property does not exist
   */
  public String getPropertyValue(
    NaNaPropertiesType pPropertiestType, PropertyKey pKey) throws SystemException {

    Properties tProperties = getProperties(pPropertiestType);
    String tRtnValue = null;

    if (tProperties != null) {
      // Returns null for an absent key; the Properties object was built with no defaults.
      tRtnValue = (String)tProperties.get(pKey.getValue());
    } else {
      throw new SystemException("Cannot find " + pPropertiestType.getValue() + " file.");
    }
    return tRtnValue;
  }

  /**
   * Rewrites NaNaIntSys.properties line by line. A line whose text before the first '=' trims to
   * Cross.WSDL gets the map's Cross.WSDL value, a Cross line is forced to true, and every other
   * line, comments included, is copied unchanged. pProperties must hold a Cross.WSDL entry,
   * because its toString is called and only IOException is caught. Returns true only after the
   * write completes.
   */
  public static boolean setPropertyValue(Map pProperties) {
    boolean tReturn = false;
    NaNaLog log = NaNaLogFactory.getLog("NaNaPropertiesTable");
    // INT_SYS is concatenated through its toString, which yields NaNaIntSys.properties.
    String tFullPropertyFileName =
      System.getProperty(PROPERTY_PATH_KEY_VALUE) + "/" +
      SUBDIR + "/" +
      NaNaPropertiesType.INT_SYS;

    try {
      if (tFullPropertyFileName != null) {
        // URLDecoder turns %xx sequences and '+' into characters, so a '+' in the path becomes a
        // space.
        String tFilePath = URLDecoder.decode(tFullPropertyFileName, "UTF-8");
        FileInputStream fr = new FileInputStream(tFilePath);
        DataInputStream in = new DataInputStream(fr);
        BufferedReader br = new BufferedReader(new InputStreamReader(in));
        String line = "";
        String newContent = "";
        // The whole file is buffered in memory before the writer reopens the same path, because
        // FileWriter truncates the file when it opens it.
        while ( (line = br.readLine()) != null) {
          if (line.split("=")[0].trim().equals("Cross.WSDL")) {
            newContent += "Cross.WSDL=" + pProperties.get("Cross.WSDL").toString() + "\n";
            continue;
          } else if (line.split("=")[0].trim().equals("Cross")) {
            newContent += "Cross=true" + "\n";
            continue;
          }
          // Every output line ends with \n, whatever the original line endings were. Keys absent
          // from the file are not appended.
          newContent += line + "\n";
        }
        br.close();
        fr.close();

        // FileWriter here and InputStreamReader above both use the platform default charset.
        FileWriter fw = new FileWriter(tFilePath);
        fw.write(newContent);
        fw.close();
        tReturn = true;
      }
    } catch (IOException e) {
      log.error(e);
    }
    return tReturn;
  }

  /**
   * Performs the same read, replace and write pass as setPropertyValue, but changes only the
   * CrossInBase64 line, setting it to pStatus verbatim. An IOException is logged and yields false.
   */
  public static boolean setBase64StatusInProperty(String pStatus) {
    boolean tReturn = false;
    NaNaLog log = NaNaLogFactory.getLog("NaNaPropertiesTable");
    String tFullPropertyFileName =
      System.getProperty(PROPERTY_PATH_KEY_VALUE) + "/" +
      SUBDIR + "/" +
      NaNaPropertiesType.INT_SYS;

    try {
      if (tFullPropertyFileName != null) {
        String tFilePath = URLDecoder.decode(tFullPropertyFileName, "UTF-8");
        FileInputStream fr = new FileInputStream(tFilePath);
        DataInputStream in = new DataInputStream(fr);
        BufferedReader br = new BufferedReader(new InputStreamReader(in));
        String line = "";
        String newContent = "";
        while ( (line = br.readLine()) != null) {
          if (line.split("=")[0].trim().equals("CrossInBase64")) {
            newContent += "CrossInBase64=" + pStatus + "\n";
            continue;
          }
          newContent += line + "\n";
        }
        br.close();
        fr.close();

        FileWriter fw = new FileWriter(tFilePath);
        fw.write(newContent);
        fw.close();
        tReturn = true;
      }
    } catch (IOException e) {
      log.error(e);
    }
    return tReturn;
  }
}
