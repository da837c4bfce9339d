package com.welrivel.nana.services.sysintegration.crm.parahandler;

import com.welrivel.nana.domain.dmm.IFormInstance;
import com.welrivel.nana.domain.dmm.exception.QDomainException;
import com.welrivel.nana.domain.sysintegration.parahandler.AbsParaFacade;
import com.welrivel.nana.domain.workflow_engine.Parameter;
import com.welrivel.nana.domain.workflow_engine.StringWorkflowRuntimeValue;
import com.welrivel.nana.services.sysintegration.xml.XmlUtil;
import com.welrivel.nana.util.Dom4jUtil;
import com.welrivel.nana.util.SystemException;
import com.welrivel.nana.util.XmlHelper;

import java.text.MessageFormat;
import java.util.HashMap;
import java.util.Map;

import org.dom4j.Document;
import org.dom4j.Element;
import org.w3c.dom.NodeList;

/***********************
 * 
 * This class is used to handle the "UPDATE"/"UPDATE_HISTORY" function.
 * 
 */
public class UpdateHandler extends AbsInstanceHandler {
	
	private static MessageFormat SKIP_ACTION_WITHOUT_OBJECT = new MessageFormat(
            "Can not get \"{0}\" in input data by key:\"{1}\", we skip update action.");
	private static MessageFormat SKIP_ACTION_WITHOUT_ELEMENT = new MessageFormat(
            "Can not get \"{2}\" Element of \"{0}\" by key:\"{1}\", we skip update action.");
	private static MessageFormat SUC_ACTION = new MessageFormat(
            "We update data in \"{0}\" with \"{2}\" by key:\"{1}\".");
	
	/*****************
	 * Get the data from input parameter, and put it(or them) into 
	 * data map with the key which specified in XML
	 */
	public void processData(Element pProperty, Object pFrom, Parameter pTo) {
 	
    	//Get the useful data from input
    	Map tMap = new HashMap();
    	if (pFrom != null) {
    		// The source value is stored under a fixed key, whatever "from" says. A pTo whose id
    		// is "UPDATE_FROM_VALUE" overwrites it.
    		tMap.put("UPDATE_FROM_VALUE", pFrom);			
    	}    	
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
	 * */
	@Override
	protected boolean checkData(Element pProperty, Map pData) {
		String tTarget = pProperty.attributeValue("target");
		String tTargetType = pProperty.attributeValue("tartype");
		String tFrom = pProperty.attributeValue("from");
		String tFromType = pProperty.attributeValue("fromType");
		String tTargetID = pProperty.getText();
		
		Object[] tTarMsg = {tTargetType, tTarget, tTargetID};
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
		
		// The source is always looked up by the fixed key. Here "from" only labels the log
		// message.
		Object[] tFromMsg = {tFromType, tFrom};
		Object tObj = pData.get("UPDATE_FROM_VALUE");
		if (tObj == null) {
			getLog().info(SKIP_ACTION_WITHOUT_OBJECT.format(tFromMsg));
			return false;
		} else if (!"AllData".equals(tFromType)){ 
			//if the tFromType isn't "AllData", the input must be
			//an xml document (or a string which can be parsed as one).
			boolean isDataExisted = false;
			if (tObj instanceof String) {
				try {
					Document tDoc = Dom4jUtil.buildXmlDoc(tObj.toString());
					isDataExisted = (tDoc != null);
				} catch (Exception e) {
					getLog().debug(e);
				}
			} else if (tObj instanceof org.dom4j.Document ||
					tObj instanceof org.w3c.dom.Document) {
				isDataExisted = true;
			}
			if (!isDataExisted) {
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
    	String tData = getData(tProperty, pData);
        getLog().debug("Get Data:" + tData);
     	
    	setData(tProperty, pData, tData);
    	
    	return pData;
    }
  
    private String getData(Element pProperty, Map pData) {   
    	String tFrom = pProperty.attributeValue("from");
    	String tFromType = pProperty.attributeValue("fromType");

    	Object tObj = pData.get("UPDATE_FROM_VALUE");
    	String tResult = "";
    	// Collects the matches of every element whose tag name equals "from" (in attribute mode,
    	// the part of "from" before the dot). The result starts
    	// with "\n", and each match adds its value plus "\n". For example, Text mode over two
    	// elements holding x and y gives "\nx\ny\n", and no match gives "\n".
    	if (!"AllData".equals(tFromType)){
    		org.w3c.dom.Document tDoc = null;
    		if (tObj instanceof String) {
    			try {
    				tDoc = XmlHelper.getInstance().convertAsDOM(tObj.toString());
    			} catch (Exception e) {
    				getLog().debug(e);
    			}
    		} else if (tObj instanceof Document) {
    			tDoc = XmlUtil.getInstance().transToW3CDocument((Document)tObj);
    		} else if (tObj instanceof org.w3c.dom.Document) {
    			tDoc = (org.w3c.dom.Document)tObj;
    		}
    		String tTagName = ("Element".equals(tFromType) || "Text".equals(tFromType))
    				? tFrom : tFrom.split("\\.")[0];
    		NodeList tList = tDoc.getElementsByTagName(tTagName);
    		tResult += "\n";
    		for (int i = 0; i < tList.getLength(); i++) {
    			org.w3c.dom.Element tEle = (org.w3c.dom.Element)tList.item(i);
    			if ("Element".equals(tFromType)) {
    				try {
    					tResult += XmlHelper.getInstance().getXmlString(tEle) + "\n";
    				} catch (SystemException e) {        	
    					getLog().error("Can not get string from Element" + tEle, e);
    				}
    			} else if ("Text".equals(tFromType)){
    				//we need consider the multiple text node within one element.
    				String tStr = XmlHelper.getInstance().getTextNodeValue(tEle);
    				tResult += tStr + "\n";
				} else {
    				//the attribute name is the part of "from" after the dot
    				String[] tStrAry = tFrom.split("\\.");
    				String tAtt = tStrAry[1];
    				if (tEle.hasAttribute(tAtt)) {
        				tResult += tEle.getAttribute(tAtt) + "\n";
    				}
    			}
    		}
    	}else {
    		// AllData takes the whole input's toString(), with no leading or trailing newline.
    		tResult = tObj.toString();
    	}
    	String tStart = pProperty.attributeValue("start");
    	String tEnd = pProperty.attributeValue("end"); 
    	tResult = cutData(tStart, tEnd, tResult);    	
    	
        return tResult;
    }
    
    private void setData(Element pProperty, Map pData, String pDataToUpdate){
    	//Check whether we need keep the history data when we replace it.
		String tKeepHistory = pProperty.attributeValue("keep_history");
		
        String tTarget = pProperty.attributeValue("target");
        String tTargetType = pProperty.attributeValue("tartype");
        String tTargetID = pProperty.getText();
        if ("FormInstance".equals(tTargetType)) {
            IFormInstance tFormIns = (IFormInstance)pData.get(tTarget);
            // A FormInstance target always appends the new data to the old value with no
            // separator, and keep_history is ignored. For example, "A" plus "\nx\n" gives
            // "A\nx\n".
            String tOriginValue = tFormIns.getValueByElementID(tTargetID);
            try {
                tFormIns.configureFieldValue(tTargetID, tOriginValue+pDataToUpdate);

                //Output the log message which included the new data after handling.
                Object[] tMsg = {tTargetType, tTargetID, pDataToUpdate};
                getLog().info(SUC_ACTION.format(tMsg));
            } catch (IllegalArgumentException e) {
                getLog().debug(e);
            } catch (QDomainException e) {
                getLog().debug(e);
            }        
        } else if ("RelevantData".equals(tTargetType)) {
        	StringWorkflowRuntimeValue tTarReles = (StringWorkflowRuntimeValue)pData.get(tTarget);
        	String tOriginValue = tTarReles.getStringValue();
        	// Only the exact string "true" keeps history. For example, "A" and "\nx\n" give
        	// "A\n\nx\n". Otherwise the new data replaces the old value.
        	if ("true".equals(tKeepHistory)) {
        		tTarReles.setStringValue(tOriginValue + "\n" + pDataToUpdate);
        	} else {
        		tTarReles.setStringValue(pDataToUpdate);
        	}
        	getLog().debug("Orginal:"+tOriginValue);
        	getLog().debug("After Replace:"+tOriginValue+pDataToUpdate);
        }  
        // Runs for every target type, including an unmatched one or a failed FormInstance update.
        this.setDataChanged(true);
    }

	@Override
	protected void iniHandler() {
		this.setDefHandler(AbsParaFacade.getHandlerByTagName("UPDATE_PARA"));	
	}
}
