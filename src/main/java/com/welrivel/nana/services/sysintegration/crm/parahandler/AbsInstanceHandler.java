package com.welrivel.nana.services.sysintegration.crm.parahandler;

import com.welrivel.nana.domain.sysintegration.parahandler.AbsXmlParaHandler;
import com.welrivel.nana.services.sysintegration.xml.XmlUtil;
import com.welrivel.nana.util.logging.NaNaLog;
import com.welrivel.nana.util.logging.NaNaLogFactory;

import java.util.Map;

import org.dom4j.Element;

/**
 * <p>
 * AbsInstanceHandler is a abstract class, it specifies that all sub-class need
 * to implement checkData(Element, Map), handleData(Element, Map) and
 * iniHandler().
 * </p>
 * <p>
 * processData(Element pProperty, Map pData) checks the property element and
 * the data, then hands them over to handleData(Element, Map).
 * </p>
 */
public abstract class AbsInstanceHandler {

  // Define a log object
  private NaNaLog log = null;

  protected NaNaLog getLog() {
    if (log == null)
      log = NaNaLogFactory.getLog(getClass());
    return log;
  }

  // this field contains default handler for this class
  private AbsXmlParaHandler defHandler = null;

  protected static String CHECK_DATA_OK = "Check Data Ok!";
  protected static String CHECK_ELEMENT_OK = "Check Element Ok!";
  protected static String PROCESS_DATA_SUC = "Data Processing Successful!";

  public AbsInstanceHandler() {
    iniHandler();
  }

  /**
   * processData() This method accepts a Element property and a Map parameters
   * data the property element and parameters data both should obey the rules by
   * the pre-setted handler the pre-setted handler will check the correct of the
   * input property and data, if the input date are correct the method will hand
   * over the handle works to the handler specified by the user(who call the
   * method)
   */
  public Object processData(Element pPropertyDef, Map pData) {
    // check the correct of the input data
    if (!checkElement(pPropertyDef)) {
      // if the input property is not correct, skip it and return null
      getLog().info(
                    "Property:"
                        + (pPropertyDef == null ? null : pPropertyDef.asXML())
                        + " does not contain sufficent information, we skip it.");
      return null;
    }
    getLog().info(CHECK_ELEMENT_OK);
    if (!checkData(pPropertyDef, pData)) {
      // if the input data is not correct, skip it and return null
      getLog().info(
                    "pData:"
                        + pData.toString()
                        + " does not contain sufficent information, we skip it.");
      return null;
    }
    getLog().info(CHECK_DATA_OK);
    Object tResult = handleData(pPropertyDef, pData);
    getLog().info(PROCESS_DATA_SUC);
    // return the result
    return tResult;
  }

  /**
   * processData() This method accepts a w3c Element property and a Map
   * parameters data, transforms the property into a dom4j element and
   * processes it by processData(Element, Map).
   */
  public Object processData(org.w3c.dom.Element pPropertyDef, Map pData) {
    Element tEle = XmlUtil.getInstance().transTo4jElement(pPropertyDef);
    if (tEle == null)
      throw new IllegalArgumentException(
                                         "Input w3c Element can not be transform into dom4j element.");
    return processData(tEle, pData);
  }

  /**
   * checkElement() This method accepts a Element data the property element data
   * should obey the rules by the pre-setted handler
   */
  private boolean checkElement(Element pPropertyDef) {
    // check input.
    if (pPropertyDef == null || getDefHandler() == null
        || !pPropertyDef.getName().equals(getDefHandler().getParaTagName()))
      return false;
    return getDefHandler().checkElement(pPropertyDef);
  }

  /**
   * checkData() This method accepts a Element property and a Map parameters
   * data and checks whether they are sufficient for handleData().
   */
  protected abstract boolean checkData(Element pProperty, Map pData);

  /**
   * handleData() This method accepts a Element property and a Map parameters
   * data this method will process the data and return the result Object
   */
  protected abstract Object handleData(Element pProperty, Map pData);

  /**
   * iniHandler() In this method , you can create and set a defHandler . You can
   * finish the configruation if defHandler want to finish by itself, or you can
   * operate the defHandler yourself
   */
  protected abstract void iniHandler();

  /**
   * getDefHandler()
   * 
   * @return AbsXmlParaHandler
   */
  public AbsXmlParaHandler getDefHandler() {
    return defHandler;
  }

  /**
   * setDefHandler()
   * 
   * @param pDefHandler
   *          AbsXmlParaHandler
   */
  protected void setDefHandler(AbsXmlParaHandler pDefHandler) {
    defHandler = pDefHandler;
  }

  protected String cutData(String pStart, String pEnd, String pInput) {
    getLog().debug(
                   "Data before cut:" + pInput + ", start:" + pStart + ", end:"
                       + pEnd);
    if (pInput == null || pInput.trim().equals(""))
      return "";
    int tS = 0;
    int tE = pInput.length();
    // pStart and pEnd better are integer. If not, just ignore them and do not
    // cut data.
    try {
      tS = Integer.parseInt(pStart);
    } catch (Exception e) {
      tS = 0;
    }
    if (tS < 0 || tS >= pInput.length())
      tS = 0;
    try {
      tE = Integer.parseInt(pEnd);
    } catch (Exception e) {
      // Nothing to do.
    }
    if (tE <= tS || tE > pInput.length())
      tE = pInput.length();
    String tResult = pInput.substring(tS, tE);
    getLog().debug("Data after cut:" + tResult);
    return tResult;
  }

  // To check if data is changed compared with the orignal data.
  private boolean isDataChanged = false;

  /**
   * To check if data is changed compared with the orignal data.
   * @return Returns the isDataChanged.
   */
  public boolean isDataChanged() {
    return isDataChanged;
  }

  /**
   * To check if data is changed compared with the orignal data.
   * @param pIsDataChanged The isDataChanged to set.
   */
  protected void setDataChanged(boolean pIsDataChanged) {
    isDataChanged = pIsDataChanged;
  }
}
