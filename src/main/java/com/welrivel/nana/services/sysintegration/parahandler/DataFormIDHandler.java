/*
 * Fills a form instance's TIPTOP_MEMO_COL and TIPTOP_MEMO_DATA fields from a memo configuration
 * and a memo XML element. The property element's memoid attribute selects the configuration
 * through TiptopModelManager, and its text names the key under which the form instance sits in the
 * input map. checkData confirms that the configuration, a "memo" element and both form fields
 * exist; handleData then writes the column string and the converted memo data, each as a value and
 * a masked value.
 */
package com.welrivel.nana.services.sysintegration.parahandler;

import com.welrivel.nana.domain.dmm.IFormInstance;
import com.welrivel.nana.domain.dmm.exception.QDomainException;
import com.welrivel.nana.domain.sysintegration.parahandler.AbsParaFacade;
import com.welrivel.nana.domain.sysintegration.tiptop.model.TiptopMemoCfgEntity;
import com.welrivel.nana.services.exception.NotFoundException;
import com.welrivel.nana.services.exception.ServiceException;
import com.welrivel.nana.services.sysintegration.tiptop.TiptopModelManager;

import java.text.MessageFormat;
import java.util.HashMap;
import java.util.Map;

import org.dom4j.Element;

public class DataFormIDHandler extends AbsInstanceHandler {
    private static MessageFormat SKIP_ACTION_WITHOUT_OBJECT = new MessageFormat("Can not get \"{0}\" in input data by key:\"{1}\", we skip dataform action.");
    
    /**
     * Keys the form instance by its own form ID, so the property text must equal that ID for
     * checkData to find it.
     */
    public Object processData(Element pProperty, IFormInstance pFormIns, Element pMemoValue) {
        Map tMap = new HashMap();
        tMap.put(pFormIns.getFormID(), pFormIns);
        tMap.put("TIPTOP_MEMO_DATA", pMemoValue);
        return this.processData(pProperty, tMap);
    }
    
    @Override
    protected boolean checkData(Element pProperty, Map pData) {
        String tMemoId = pProperty.attributeValue("memoid");
        String tDataFormID = pProperty.getText();
        Object tMemoValue = pData.get("TIPTOP_MEMO_DATA");
        Object tDataFormIns = pData.get(tDataFormID);
        TiptopMemoCfgEntity tCfg = null;
        Object[] tTarMsg = new Object[] { "FormInstance", tDataFormID };
        try {
            // A missing model is only logged; tCfg then stays null and the check fails just as for
            // an unknown memoid.
            tCfg = TiptopModelManager.getInstance().getModel().getMemoConfigByProgramID(tMemoId);
        }
        catch (NotFoundException e) {
            this.getLog().debug("Could not find TiptopModel.");
        }
        if (tCfg == null) {
            this.getLog().debug("Could not find Memo config by:" + tMemoId);
            return false;
        }
        {
            // The memo may be a dom4j or a w3c element; either kind is accepted only if its tag
            // name is exactly "memo".
            String tTagName = null;
            if (tMemoValue instanceof Element) {
                tTagName = ((Element) tMemoValue).getName();
            }
            else if (tMemoValue instanceof org.w3c.dom.Element) {
                tTagName = ((org.w3c.dom.Element) tMemoValue).getNodeName();
            }
            if (!"memo".equals(tTagName)) {
                this.getLog().debug("Could not find Memo Value by:TIPTOP_MEMO_DATA");
                return false;
            }
        }
        // fetchFieldValue is called only to probe that both target fields exist; any exception
        // from it rejects the data.
        if (tDataFormIns != null && tDataFormIns instanceof IFormInstance) {
            
            try {
                ((IFormInstance) tDataFormIns).fetchFieldValue("TIPTOP_MEMO_DATA");
            }
            catch (Exception e) {
                this.getLog().debug("Could not find Element in FormInstance by this name:TIPTOP_MEMO_DATA");
                return false;
            }
            try {
                ((IFormInstance) tDataFormIns).fetchFieldValue("TIPTOP_MEMO_COL");
            }
            catch (Exception e) {
                this.getLog().debug("Could not find Element in FormInstance by this name:TIPTOP_MEMO_COL");
                return false;
            }
            return true;
        }
        else {
            this.getLog().info(SKIP_ACTION_WITHOUT_OBJECT.format(tTarMsg));
            return false;
        }
    }
    
    @Override
    protected Object handleData(Element pProperty, Map pData) {
        // Runs only after checkData succeeded, so the configuration, form instance and memo
        // element are assumed present and are not checked again.
        try {
            String tMemoId = pProperty.attributeValue("memoid");
            TiptopMemoCfgEntity tCfg = TiptopModelManager.getInstance().getModel().getMemoConfigByProgramID(tMemoId);
            String tDataFormID = pProperty.getText();
            IFormInstance tDataFormIns = (IFormInstance) pData.get(tDataFormID);
            String tColStr = tCfg.toArrayString();
            tDataFormIns.configureFieldValue("TIPTOP_MEMO_COL", tColStr);
            tDataFormIns.configureMaskFieldValue("TIPTOP_MEMO_COL", tColStr, "");
            this.getLog().debug("Config FormInstance set value of elemen:TIPTOP_MEMO_COL to " + tColStr);
            
            Object tMemoObject = pData.get("TIPTOP_MEMO_DATA");
            String tDataStr = null;
            if (tMemoObject instanceof Element) {
                tDataStr = tCfg.transToArrayString((Element) tMemoObject);
            }
            else {
                // Anything that is not a dom4j element is cast to a w3c element, which checkData
                // made sure of.
                tDataStr = tCfg.transToArrayString((org.w3c.dom.Element) tMemoObject);
            }
            tDataFormIns.configureFieldValue("TIPTOP_MEMO_DATA", tDataStr);
            tDataFormIns.configureMaskFieldValue("TIPTOP_MEMO_DATA", tDataStr, "");
            this.getLog().debug("Config FormInstance set value of elemen:TIPTOP_MEMO_DATA to " + tDataStr);
        }
        catch (NotFoundException e) {
            this.getLog().debug("Could not find TiptopModel.");
        }
        catch (QDomainException e) {
            // Field write failures, by contrast, are rethrown as a ServiceException carrying the
            // original cause.
            this.getLog().error("configureFieldValue error:" + e.getMessage(), e);
            throw new ServiceException(e.getMessage(), e);
        }
        return pData;
    }
    
    @Override
    protected void iniHandler() {
        // Takes the definition for the "DATA_FORM_ID" tag, which the base class matches against
        // the property element's name.
        this.setDefHandler(AbsParaFacade.getHandlerByTagName("DATA_FORM_ID"));
    }
}
