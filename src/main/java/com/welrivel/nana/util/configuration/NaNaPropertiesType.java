/*
 * Acts as a typed set of configuration file names. Each public constant wraps one file name,
 * valueOf looks a constant up by that name, and equals and hashCode follow the wrapped string, so
 * a separately constructed instance with the same name matches a constant. NaNaPropertiesTable
 * uses getValue() as both its cache key and its file name.
 */
package com.welrivel.nana.util.configuration;

import java.io.Serializable;
import java.util.HashMap;

/**
 * <p>
 * <b>NaNaUtil util package</b>
 * </p>
 *
 * <p>
 * Represents different application property files.
 * </p>
 */
public class NaNaPropertiesType implements Serializable {

    private static final long serialVersionUID = 1L;
public static final String EJB_TYPE = "NaNaEJB.properties";
  public static final String WEB_TYPE = "NaNaWeb.properties";
  public static final String LOG_TYPE = "NaNaLog.properties";
  public static final String SECURITY_TYPE = "NaNaSecurityLog.properties";
  public static final String ISO_TYPE = "NaNaISO.properties";
  /**
   * ISO is not put into enumMap below, so valueOf("NaNaISO.properties") returns null, although the
   * ISO constant itself still works through getValue().
   */
  public static final NaNaPropertiesType ISO = new NaNaPropertiesType(ISO_TYPE);
  public static final String TRINA_EJB_TYPE = "TrinaEJB.properties";
  public static final String INT_SYS_TYPE = "NaNaIntSys.properties";
  public static final String PORTAL_SYS_TYPE = "Portal.properties";

  /** Represents properties for the NaNa applications EJB configuration */
  public static final NaNaPropertiesType EJB = new NaNaPropertiesType(EJB_TYPE);

  /** Represents properties for the NaNa applications Web configuration */
  public static final NaNaPropertiesType WEB = new NaNaPropertiesType(WEB_TYPE);

  /** Represents properties for the NaNa logging */
  public static final NaNaPropertiesType LOG = new NaNaPropertiesType(LOG_TYPE);


   public static final NaNaPropertiesType SECURITY = new NaNaPropertiesType(SECURITY_TYPE);

  /** Represents Trina properties for the NaNa applications EJB configuration */
  public static final NaNaPropertiesType TRINA_EJB = new NaNaPropertiesType(TRINA_EJB_TYPE);

  /** Represents Internal System properties for the NaNa applications configuration */
  public static final NaNaPropertiesType INT_SYS = new NaNaPropertiesType(INT_SYS_TYPE);

  public static final NaNaPropertiesType PORTAL_SYS = new NaNaPropertiesType(PORTAL_SYS_TYPE);

  /**
   * Static initializers run in textual order, so this map and the constants above must stay before
   * the static block that fills it.
   */
  private static HashMap<String, NaNaPropertiesType> enumMap = new HashMap<String, NaNaPropertiesType>();
  private String value;


  static {
      NaNaPropertiesType.enumMap.put(EJB_TYPE, NaNaPropertiesType.EJB);
      NaNaPropertiesType.enumMap.put(WEB_TYPE, NaNaPropertiesType.WEB);
      NaNaPropertiesType.enumMap.put(LOG_TYPE, NaNaPropertiesType.LOG);
      NaNaPropertiesType.enumMap.put(SECURITY_TYPE, NaNaPropertiesType.SECURITY);
      NaNaPropertiesType.enumMap.put(TRINA_EJB_TYPE, NaNaPropertiesType.TRINA_EJB);
      NaNaPropertiesType.enumMap.put(INT_SYS_TYPE, NaNaPropertiesType.INT_SYS);
      NaNaPropertiesType.enumMap.put(PORTAL_SYS_TYPE, NaNaPropertiesType.PORTAL_SYS);
  }

  public String getValue() {
      return this.value;
  }

  public static NaNaPropertiesType valueOf(String pValue) {
      String tKey = pValue;
      // Returns null for any name that is not registered, including a null argument, since HashMap
      // looks up a null key without error.
      return NaNaPropertiesType.enumMap.get(tKey);
  }

  public NaNaPropertiesType(String pValue){
      this.value = pValue;
  }
  public String toString(){
      return this.value;
  }
  /**
   * Two instances with the same file name are equal, so new
   * NaNaPropertiesType("NaNaWeb.properties") equals WEB.
   */
  public boolean equals(Object pObject) {

      return ((pObject instanceof NaNaPropertiesType) &&
              (getValue().equals(((NaNaPropertiesType) pObject).getValue())));
  }
  public int hashCode() {
      // Equal values give equal string hash codes, which keeps this consistent with equals; a null
      // value hashes to 0.
      return (this.value == null) ? 0 : this.value.hashCode();
  }

}
