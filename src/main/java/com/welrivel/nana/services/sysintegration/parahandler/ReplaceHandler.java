/*
 * Copies one value from a source to a target described by a property element's attributes, where
 * each side is either a form instance field or a workflow string value held in the input map. The
 * from, fromType and fromId attributes locate the source; target, tartype and the element text
 * locate the target. checkData verifies that the named objects are present with the right types,
 * getData reads the value and cuts it through cutData using the start and end attributes, and
 * setData writes it, optionally appending to a relevant-data value's old text.
 */
package com.welrivel.nana.services.sysintegration.parahandler;

import com.welrivel.nana.domain.dmm.IFormInstance;
import com.welrivel.nana.domain.dmm.exception.QDomainException;
import com.welrivel.nana.domain.sysintegration.parahandler.AbsParaFacade;
import com.welrivel.nana.domain.workflow_engine.Parameter;
import com.welrivel.nana.domain.workflow_engine.StringWorkflowRuntimeValue;

import java.text.MessageFormat;
import java.util.HashMap;
import java.util.Map;

import org.dom4j.Element;

public class ReplaceHandler extends AbsInstanceHandler {
    private static MessageFormat SKIP_ACTION_WITHOUT_OBJECT = new MessageFormat("Can not get \"{0}\" in input data by key:\"{1}\", we skip replace action.");
    
    private static MessageFormat SKIP_ACTION_WITHOUT_ELEMENT = new MessageFormat("Can not get \"{2}\" Element of \"{0}\" by key:\"{1}\", we skip replace action.");
    
    private static MessageFormat SUC_ACTION = new MessageFormat("We replace data in \"{0}\" with \"{2}\" by key:\"{1}\".");
    
    /**
     * @param pFrom
     *            form可以为null
     */
    public void processData(Element pProperty, Parameter pFrom, Parameter pTo) {
        // Each parameter is keyed by its own id, so the property's from and target attributes must
        // name those ids; a parameter with a null id is left out, and a side typed FormInstance or
        // RelevantData then fails the check.
        Map tMap = new HashMap();
        if (pFrom != null && pFrom.getId() != null) {
            tMap.put(pFrom.getId(), pFrom.getValue());
        }
        if (pTo != null && pTo.getId() != null) {
            tMap.put(pTo.getId(), pTo.getValue());
        }
        // The base result is discarded; success shows only through isDataChanged and the log.
        this.processData(pProperty, tMap);
    }
    
    @Override
    protected boolean checkData(Element pProperty, Map pData) {
        String tTarget = pProperty.attributeValue("target");
        String tTargetType = pProperty.attributeValue("tartype");
        
        String tFrom = pProperty.attributeValue("from");
        String tFromType = pProperty.attributeValue("fromType");
        String tFromID = pProperty.attributeValue("fromId");
        String tTargetID = pProperty.getText();
        // The arrays fill the MessageFormat placeholders {0} type, {1} map key and {2} element id.
        Object[] tTarMsg = new Object[] { tTargetType, tTarget, tTargetID };
        // Only the FormInstance and RelevantData types are validated; any other target type passes
        // unchecked, and the same holds for the source below.
        if ("FormInstance".equals(tTargetType)) {
            Object tTarFormIns = pData.get(tTarget);
            if (tTarFormIns == null || (!(tTarFormIns instanceof IFormInstance))) {
                this.getLog().info(SKIP_ACTION_WITHOUT_OBJECT.format(tTarMsg));
                return false;
            }
            // A form target also needs non-blank element text naming the field to write.
            if (tTargetID == null || tTargetID.trim().equals("")) {
                this.getLog().info(SKIP_ACTION_WITHOUT_ELEMENT.format(tTarMsg));
                return false;
            }
        }
        else if ("RelevantData".equals(tTargetType)) {
            Object tTarReles = pData.get(tTarget);
            if (tTarReles == null || !(tTarReles instanceof StringWorkflowRuntimeValue)) {
                this.getLog().info(SKIP_ACTION_WITHOUT_OBJECT.format(tTarMsg));
                return false;
            }
        }
        Object[] tFromMsg = new Object[] { tFromType, tFrom, tFromID };
        if ("FormInstance".equals(tFromType)) {
            Object tFormIns = pData.get(tFrom);
            if (tFormIns == null || (!(tFormIns instanceof IFormInstance))) {
                this.getLog().info(SKIP_ACTION_WITHOUT_OBJECT.format(tFromMsg));
                return false;
            }
            if (tFromID == null || tFromID.trim().equals("")) {
                this.getLog().info(SKIP_ACTION_WITHOUT_ELEMENT.format(tFromMsg));
                return false;
            }
        }
        else if ("RelevantData".equals(tFromType)) {
            Object tReleIns = pData.get(tFrom);
            if (tReleIns == null || (!(tReleIns instanceof StringWorkflowRuntimeValue))) {
                this.getLog().info(SKIP_ACTION_WITHOUT_OBJECT.format(tFromMsg));
                return false;
            }
        }
        // Example: fromType "RelevantData" with from "x" mapped to a StringWorkflowRuntimeValue,
        // and tartype "FormInstance" with target "f" mapped to an IFormInstance and text "NAME",
        // passes both halves.
        return true;
    }
    
    @Override
    protected Object handleData(Element tProperty, Map pData) {
        String tData = this.getData(tProperty, pData);
        this.getLog().debug("Get Data:" + tData);
        this.setData(tProperty, pData, tData);
        return pData;
        
    }
    
    private String getData(Element pProperty, Map pData) {
        String tFrom = pProperty.attributeValue("from");
        String tFromType = pProperty.attributeValue("fromType");
        String tFromID = pProperty.attributeValue("fromId");
        // Stays null for any other source type, which cutData turns into an empty string.
        String tValue = null;
        this.getLog().debug("Try to get data from " + tFromID + " of " + tFrom + ", type:" + tFromType);
        if ("FormInstance".equals(tFromType)) {
            Object tFormIns = pData.get(tFrom);
            tValue = ((IFormInstance) tFormIns).getValueByElementID(tFromID);
        }
        else if ("RelevantData".equals(tFromType)) {
            Object tRele = pData.get(tFrom);
            tValue = ((StringWorkflowRuntimeValue) tRele).getStringValue();
        }
        
        // start and end may be absent; for value "ABCDEFG", start "1" and end "3" give "BC", while
        // missing bounds keep the whole value.
        String tStart = pProperty.attributeValue("start");
        String tEnd = pProperty.attributeValue("end");
        tValue = this.cutData(tStart, tEnd, tValue);
        
        return tValue;
    }
    
    private void setData(Element pProperty, Map pDataMap, String pData) {
    	// Only the exact string "true" keeps history.
    	String tKeepHistory = pProperty.attributeValue("keep_history");
        String tTarget = pProperty.attributeValue("target");
        String tTargetType = pProperty.attributeValue("tartype");
        String tTargetID = pProperty.getText();
        // Form write failures are logged as warnings, and the data-changed flag is then not set.
        if ("FormInstance".equals(tTargetType)) {
            Object tFormIns = pDataMap.get(tTarget);
            try {
                ((IFormInstance) tFormIns).configureFieldValue(tTargetID, pData);
                Object[] tMsg = new Object[] { tTargetType, tTargetID, pData };
                this.getLog().info(SUC_ACTION.format(tMsg));
            }
            catch (IllegalArgumentException e) {
                this.getLog().warn(e);
                return;
            }
            catch (QDomainException e) {
                this.getLog().warn(e);
                return;
            }
        }
        else if ("RelevantData".equals(tTargetType)) {
            StringWorkflowRuntimeValue tTarReles = (StringWorkflowRuntimeValue) pDataMap.get(tTarget);
            String tOriginValue = tTarReles.getStringValue();
            // With old value "a" and new data "b", keeping history yields "a\nb"; otherwise "b"
            // replaces it.
            if ("true".equals(tKeepHistory)) {
            	tTarReles.setStringValue(tOriginValue + "\n" + pData);
			} else {
				tTarReles.setStringValue(pData);
			}
            
            Object[] tMsg = new Object[] { tTargetType, tTarget, pData };
            this.getLog().info(SUC_ACTION.format(tMsg));
        }
        // Reached after a form write, a relevant-data write, or a target type that is neither, so
        // an unknown type still marks the data as changed.
        this.setDataChanged(true);
    }
    
    @Override
    protected void iniHandler() {
        // Takes the definition for the "REPLACE_PARA" tag, which the base class matches against
        // the property element's name.
        this.setDefHandler(AbsParaFacade.getHandlerByTagName("REPLACE_PARA"));
    }
    
}
