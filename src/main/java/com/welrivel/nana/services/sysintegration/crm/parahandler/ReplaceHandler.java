/*
 * Copies one string from a source object into a target object, both found by key in an input map,
 * as directed by the attributes and text of a dom4j property element. The two-parameter
 * processData builds that map from the parameters' ids and values and hands it to the inherited
 * map-based processData. checkData rejects a source or target key that is missing or holds the
 * wrong type, and a FormInstance with a blank element id. handleData reads with getData, then
 * writes with setData and marks the data changed; getData and setData cast without checking, so
 * they assume the map has passed checkData.
 */
package com.welrivel.nana.services.sysintegration.crm.parahandler;

import com.welrivel.nana.domain.dmm.IFormInstance;
import com.welrivel.nana.domain.dmm.exception.QDomainException;
import com.welrivel.nana.domain.sysintegration.parahandler.AbsParaFacade;
import com.welrivel.nana.domain.workflow_engine.Parameter;
import com.welrivel.nana.domain.workflow_engine.StringWorkflowRuntimeValue;

import java.text.MessageFormat;
import java.util.HashMap;
import java.util.Map;

import org.dom4j.Element;

/***********************
 * 
 * This class is used to handle the "Replace"/"Replace_History" function.
 * 
 */
public class ReplaceHandler extends AbsInstanceHandler {
	
	/**
	 * Arguments are {0} the type, {1} the map key and {2} the element id; the first message omits
	 * {2}.
	 */
	private static MessageFormat SKIP_ACTION_WITHOUT_OBJECT = new MessageFormat(
            "Can not get \"{0}\" in input data by key:\"{1}\", we skip replace action.");
	private static MessageFormat SKIP_ACTION_WITHOUT_ELEMENT = new MessageFormat(
            "Can not get \"{2}\" Element of \"{0}\" by key:\"{1}\", we skip replace action.");
	/**
	 * {2} is the copied data; {1} is the element id for a FormInstance target and the map key for
	 * RelevantData.
	 */
	private static MessageFormat SUC_ACTION = new MessageFormat(
            "We replace data in \"{0}\" with \"{2}\" by key:\"{1}\".");
	
	public void processData(Element pProperty, Parameter pFrom, Parameter pTo) {		
		//Generate the map which contains the data from the input parameters
		Map tMap = new HashMap();
		if (pFrom != null && pFrom.getId() != null) {
			tMap.put(pFrom.getId(), pFrom.getValue());			
		}    	
		// If both parameters share an id, pTo's value replaces pFrom's in the map.
		if (pTo != null && pTo.getId() != null) {
			tMap.put(pTo.getId(), pTo.getValue());
		}
		processData(pProperty, tMap);
	}
	
	/*****************************
	 * We check:<br>
	 * 1. Target:<br>
	 * Exists and is not null;<br>
	 * Target element must be configured;<br>
	 * 2. From: <br>
	 * Exists and is not null;<br>
	 * From element must be configured;<br>
	 * */
	@Override
	protected boolean checkData(Element pProperty, Map pData) {
		String tTarget = pProperty.attributeValue("target");
		String tTargetType = pProperty.attributeValue("tartype");
		String tFrom = pProperty.attributeValue("from");
		String tFromType = pProperty.attributeValue("fromType");
		String tFromID = pProperty.attributeValue("fromId");
		// The target element id is the element's text, not an attribute; for the source it is the
		// fromId attribute.
		String tTargetID = pProperty.getText();
		
		Object[] tTarMsg = {tTargetType, tTarget, tTargetID};
		// A type other than FormInstance or RelevantData, or a missing one, matches neither branch
		// and passes unchecked.
		if ("FormInstance".equals(tTargetType)) {
			Object tTarFormIns = pData.get(tTarget);
			if (tTarFormIns == null || !(tTarFormIns instanceof IFormInstance)) {
				getLog().info(SKIP_ACTION_WITHOUT_OBJECT.format(tTarMsg));
				return false;
			} else if (tTargetID == null || tTargetID.trim().equals("")){
				getLog().info(SKIP_ACTION_WITHOUT_ELEMENT.format(tTarMsg));
				return false;
			}
		} else if ("RelevantData".equals(tTargetType)) {
			Object tTarReles = pData.get(tTarget);
			if (tTarReles == null || !(tTarReles instanceof StringWorkflowRuntimeValue)) {
				getLog().info(SKIP_ACTION_WITHOUT_OBJECT.format(tTarMsg));
				return false;
			}
		}
		
		Object[] tFromMsg = {tFromType, tFrom, tFromID};
		if ("FormInstance".equals(tFromType)) {
			Object tFormIns = pData.get(tFrom);
			if (tFormIns == null || !(tFormIns instanceof IFormInstance)) {
				getLog().info(SKIP_ACTION_WITHOUT_OBJECT.format(tFromMsg));
				return false;
			} else if (tFromID == null || tFromID.trim().equals("")){
				getLog().info(SKIP_ACTION_WITHOUT_ELEMENT.format(tFromMsg));
				return false;
			}
		} else if ("RelevantData".equals(tFromType)) {
			Object tReleIns = pData.get(tFrom);
			if (tReleIns == null || !(tReleIns instanceof StringWorkflowRuntimeValue)) {
				getLog().info(SKIP_ACTION_WITHOUT_OBJECT.format(tFromMsg));
				return false;
			}
		}
		return true;		
	}
    
    /********************
     * The data in input data map is DMM Domain Entities, such as IFormInstance, StringWorkflowRuntimeValue, etc.
     */
    @Override
    protected Object handleData(Element tProperty, Map pData) {    
    	// The value is read before the write, so a target that is also the source is read in its
    	// old state.
    	String tData = getData(tProperty, pData);
        getLog().debug("Get Data:" + tData);
     	
    	setData(tProperty, pData, tData);
    	
    	// The map is returned as given; the changes are in the objects it holds.
    	return pData;
    }
  
    private String getData(Element pProperty, Map pData) {   
    	String tFrom = pProperty.attributeValue("from");
    	String tFromType = pProperty.attributeValue("fromType");
    	String tFromID = pProperty.attributeValue("fromId");
    	String tValue = null;
    	
    	getLog().debug("Try to get data from " + tFromID + " of " + tFrom + ", type:" + tFromType);
    	// With any other source type tValue stays null and null goes on to cutData.
    	if ("FormInstance".equals(tFromType)) {
    		Object tFormIns = pData.get(tFrom);
    		tValue = ((IFormInstance)tFormIns).getValueByElementID(tFromID);
    	} else if ("RelevantData".equals(tFromType)) {
    		Object tRele = pData.get(tFrom);
    		tValue = ((StringWorkflowRuntimeValue)tRele).getStringValue();    		   		
    	}
    	
    	String tStart = pProperty.attributeValue("start");
    	String tEnd = pProperty.attributeValue("end"); 
    	// Absent start or end attributes arrive as null, since dom4j's attributeValue returns null
    	// for a missing attribute.
    	tValue = cutData(tStart, tEnd, tValue);    	
    	
        return tValue;
    }
    
    private void setData(Element pProperty, Map pDataMap, String pData){
    	//Check whether we need keep the history data when we replace it.
		String tKeepHistory = pProperty.attributeValue("keep_history");
		
        String tTarget = pProperty.attributeValue("target");
        String tTargetType = pProperty.attributeValue("tartype");
        String tTargetID = pProperty.getText();
        // A FormInstance field is always overwritten; keep_history applies only to RelevantData.
        if ("FormInstance".equals(tTargetType)) {
            Object tFormIns = pDataMap.get(tTarget);
            try {
                ((IFormInstance)tFormIns).configureFieldValue(tTargetID, pData);
                
                //Output the log message which included the new data after handling.
                Object[] tMsg = {tTargetType, tTargetID, pData};
                getLog().info(SUC_ACTION.format(tMsg));
            } catch (IllegalArgumentException e) {
                // Returning here skips the success log for a rejected field or value.
                getLog().error(e);
                return;
            } catch (QDomainException e) {
                getLog().error(e);
                return;
            }        
        } else if ("RelevantData".equals(tTargetType)) {
        	StringWorkflowRuntimeValue tTarReles = (StringWorkflowRuntimeValue)pDataMap.get(tTarget);
        	String tOriginValue = tTarReles.getStringValue();
 
        	// Only the exact string "true" keeps history; for example, an old value "a" and new
        	// data "b" give "a\nb", while "TRUE" or a missing attribute stores just "b".
        	if ("true".equals(tKeepHistory)) {
        		tTarReles.setStringValue(tOriginValue + "\n" + pData);
        	} else {
        		tTarReles.setStringValue(pData);
        	}

            //Output the log message which includes the new data after handling.
            Object[] tMsg = {tTargetType, tTarget, pData};
            getLog().info(SUC_ACTION.format(tMsg));
        }  
        // Runs for every target type, including an unmatched one; a failed replace returns earlier.
        this.setDataChanged(true);
    }

	@Override
	protected void iniHandler() {
		// The default handler is whatever AbsParaFacade registers under the tag name
		// "REPLACE_PARA".
		this.setDefHandler(AbsParaFacade.getHandlerByTagName("REPLACE_PARA"));	
	}
}
