package com.welrivel.nana.services.sysintegration.crm.parahandler;

import com.welrivel.nana.domain.dmm.IFormInstance;
import com.welrivel.nana.domain.dmm.exception.QDomainException;
import com.welrivel.nana.domain.sysintegration.crm.model.CrmMemoCfgEntity;
import com.welrivel.nana.domain.sysintegration.parahandler.AbsParaFacade;
import com.welrivel.nana.services.exception.NotFoundException;
import com.welrivel.nana.services.exception.ServiceException;
import com.welrivel.nana.services.sysintegration.crm.CrmModelManager;

import java.text.MessageFormat;
import java.util.HashMap;
import java.util.Map;

import org.dom4j.Element;

/**
 * <p>
 * DataFormIDHandler is a derived of AbsInstanceHandler, it handles the
 * DATA_FORM_ID property.
 * </p>
 */
public class DataFormIDHandler extends AbsInstanceHandler {

  private static MessageFormat SKIP_ACTION_WITHOUT_OBJECT = new MessageFormat(
      "Can not get \"{0}\" in input data by key:\"{1}\", we skip dataform action.");

  /**
   * This is an overload of processData(). The form instance is put into the
   * data map by its form id and the memo value by the memo data key, then the
   * data is processed.
   */
  public Object processData(Element pProperty, IFormInstance pFormIns, Element pMemoValue) {
    Map tMap = new HashMap();
    tMap.put(pFormIns.getFormID(), pFormIns);
    tMap.put("CRM_MEMO_DATA", pMemoValue);

    return processData(pProperty, tMap);
  }

  protected boolean checkData(Element pProperty, Map pData) {
    // Check if there is definition information.
    String tMemoId = pProperty.attributeValue("memoid");
    String tDataFormID = pProperty.getText();
    Object tMemoValue = pData.get("CRM_MEMO_DATA");
    Object tDataFormIns = pData.get(tDataFormID);
    CrmMemoCfgEntity tCfg = null;
    Object[] tTarMsg = new Object[] { "FormInstance", tDataFormID };
    try {
      tCfg = CrmModelManager.getInstance().getModel().getMemoConfigByProgramID(
                                                                               tMemoId);
    } catch (NotFoundException e) {
      getLog().debug("Could not find CrmModel.");
    }
    if (tCfg == null) {
      // Could not find the Memo config.
      getLog().debug("Could not find Memo config by:" + tMemoId);
      return false;
    }
    {
      // Check the Memo Value
      String tTagName = null;
      if (tMemoValue instanceof Element)
        tTagName = ((Element) tMemoValue).getName();
      else if (tMemoValue instanceof org.w3c.dom.Element)
        tTagName = ((org.w3c.dom.Element) tMemoValue).getNodeName();
      if (!"memo".equals(tTagName)) {
        // It is not a memo element.
        getLog().debug(
                       "Could not find Memo Value by:"
                           + "CRM_MEMO_DATA");
        return false;
      }
    }
    if (tDataFormIns != null && tDataFormIns instanceof IFormInstance) {
      try {
        ((IFormInstance) tDataFormIns).fetchFieldValue("CRM_MEMO_DATA");
      } catch (Exception e) {
        // Could not find Element in FormInstance by this name:
        getLog().debug(
                       "Could not find Element in FormInstance by this name:"
                           + "CRM_MEMO_DATA");
        return false;
      }
      try {
        ((IFormInstance) tDataFormIns).fetchFieldValue("CRM_MEMO_COL");
      } catch (Exception e) {
        // Could not find Element in FormInstance by this name:
        getLog().debug(
                       "Could not find Element in FormInstance by this name:"
                           + "CRM_MEMO_COL");
        return false;
      }
    } else {
      getLog().info(SKIP_ACTION_WITHOUT_OBJECT.format(tTarMsg));
      return false;
    }
    return true;
  }

  /**
   * handleData() Sets the memo columns and the memo data into the form
   * instance.
   * 
   * @param pData
   *          Map
   * @return Object
   */
  protected Object handleData(Element pProperty, Map pData) {
    // First get the memo config.
    try {
      String tMemoId = pProperty.attributeValue("memoid");
      CrmMemoCfgEntity tCfg = CrmModelManager.getInstance().getModel().getMemoConfigByProgramID(
                                                                                                tMemoId);
      // Get the data form instance
      String tDataFormID = pProperty.getText();
      IFormInstance tDataFormIns = (IFormInstance) pData.get(tDataFormID);
      // Then set the IFormInstance
      // Configure the field definition.
      String tColStr = tCfg.toArrayString();
      tDataFormIns.configureFieldValue("CRM_MEMO_COL",
                                       tColStr);
      getLog().debug(
                     "Config FormInstance set value of elemen:"
                         + "CRM_MEMO_COL" + " to " + tColStr);
      // Configure the field data.
      Object tMemoObject = pData.get("CRM_MEMO_DATA");
      String tDataStr = null;
      if (tMemoObject instanceof Element)
        tDataStr = tCfg.transToArrayString((Element) tMemoObject);
      else
        tDataStr = tCfg
            .transToArrayString((org.w3c.dom.Element) tMemoObject);
      tDataFormIns.configureFieldValue("CRM_MEMO_DATA",
                                       tDataStr);
      getLog().debug(
                     "Config FormInstance set value of elemen:"
                         + "CRM_MEMO_DATA" + " to " + tDataStr);
    } catch (NotFoundException e) {
      // Ignore the Exception.
      getLog().debug("Could not find CrmModel.");
    } catch (QDomainException e) {
      getLog().error("configureFieldValue error:" + e.getMessage(), e);
      throw new ServiceException(e.getMessage(), e);
    }
    return pData;
  }

  protected void iniHandler() {
    setDefHandler(AbsParaFacade.getHandlerByTagName("DATA_FORM_ID"));
  }
}
