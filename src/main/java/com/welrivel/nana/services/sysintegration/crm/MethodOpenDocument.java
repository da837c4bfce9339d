/*
 * Builds the outbound XML request for the OpenDocument CRM call from an attachment-info map nested
 * under CrmAttInfo, then parses the web service's string reply into the output DOM. LogOnInfo
 * takes the map's ReceiverIP as SenderIP and its SenderIP as ReceiverIP, plus a fixed site name
 * and FormCreatorID as the logon ID. RequestContent wraps a single Form element holding plant,
 * program, source form, creator, owner, document and Unid values. No required tags are declared,
 * and the call direction is not inbound.
 */
package com.welrivel.nana.services.sysintegration.crm;

import com.welrivel.nana.services.exception.NotFoundException;
import com.welrivel.nana.services.exception.ServiceException;
import com.welrivel.nana.services.sysintegration.crm.util.CrmUtil;
import com.welrivel.nana.services.sysintegration.exception.FailToCreateXmlException;
import com.welrivel.nana.services.tool_agent.FailToInvokeAppException;
import com.welrivel.nana.util.SystemException;

import java.util.Map;

import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class MethodOpenDocument extends AbstractCrmMethod {

	@Override
	protected void iniRequestForCallIn() throws NotFoundException {
	}

	@SuppressWarnings("unchecked")
	@Override
	protected Element iniInputForCallOut(Map pMap) throws NotFoundException {
	    // The parameter map must hold another Map under CrmAttInfo. A value of a different type
	    // makes this cast fail with ClassCastException, and a missing entry leads to the
	    // IllegalArgumentException at the end.
	    Map tCrmAttInfo  = (Map) pMap.get("CrmAttInfo");
		if (tCrmAttInfo != null ) {
		    Document tDoc = null;
			try{
	            tDoc = CrmUtil.getInstance().createEmptyDoc();
	        }catch(ParserConfigurationException e){
	            throw new ServiceException(e);       
	        }
	        Element tRequest = tDoc.createElement("Request");
	        
	        Element tRequestMethod = CrmUtil.getInstance().createTextNode(getMethodTag(), "RequestMethod", tDoc);
	        
	        Element tLogOnInfo = tDoc.createElement("LogOnInfo");
	        
	        // Sender and receiver are swapped relative to the incoming attachment info
	        Element tSIP = CrmUtil.getInstance().createTextNode((String)tCrmAttInfo.get("ReceiverIP"), "SenderIP", tDoc);
	        Element tRIP = CrmUtil.getInstance().createTextNode((String)tCrmAttInfo.get("SenderIP"), "ReceiverIP", tDoc);
	        Element tSiteName = CrmUtil.getInstance().createTextNode("NaNaWeb", "EFSiteName", tDoc);
	        // FormCreatorID is used three times: as EFLogonID here, and as both FormCreatorID and
	        // FormOwnerID inside Form. So the form's owner always equals its creator.
	        Element tLID = CrmUtil.getInstance().createTextNode((String)tCrmAttInfo.get("FormCreatorID"), "EFLogonID", tDoc);
	        
	        Element tRequestContent = tDoc.createElement("RequestContent");
	        Element tContentText = tDoc.createElement("ContentText");
	        Element tForm = tDoc.createElement("Form");
	        
	        // Every Form value is read by casting its map entry to String, so any non-String
	        // entry, such as a number, throws ClassCastException here.
	        Element tPlantID = CrmUtil.getInstance().createTextNode((String)tCrmAttInfo.get("PlantID"), "PlantID", tDoc);
	        Element tProgramID = CrmUtil.getInstance().createTextNode((String)tCrmAttInfo.get("ProgramID"), "ProgramID", tDoc);
	        Element tSourceFormID = CrmUtil.getInstance().createTextNode((String)tCrmAttInfo.get("SourceFormID"), "SourceFormID", tDoc);
	        Element tSourceFormNum = CrmUtil.getInstance().createTextNode((String)tCrmAttInfo.get("SourceFormNum"), "SourceFormNum", tDoc);
	        Element tFormCreatorID = CrmUtil.getInstance().createTextNode((String)tCrmAttInfo.get("FormCreatorID"), "FormCreatorID", tDoc);
	        Element tFormOwnerID = CrmUtil.getInstance().createTextNode((String)tCrmAttInfo.get("FormCreatorID"), "FormOwnerID", tDoc);
	        Element tDocument = CrmUtil.getInstance().createTextNode((String)tCrmAttInfo.get("Document"), "Document", tDoc);
	        Element tUnid = CrmUtil.getInstance().createTextNode((String)tCrmAttInfo.get("Unid"), "Unid", tDoc);
	        
	        // Form children are appended in a fixed order that sets their order in the XML:
	        // PlantID, ProgramID, SourceFormID, SourceFormNum, FormCreatorID, FormOwnerID,
	        // Document, then Unid.
	        tForm.appendChild(tPlantID);
	        tForm.appendChild(tProgramID);
	        tForm.appendChild(tSourceFormID);
	        tForm.appendChild(tSourceFormNum);
	        tForm.appendChild(tFormCreatorID);
	        tForm.appendChild(tFormOwnerID);
	        tForm.appendChild(tDocument);
	        tForm.appendChild(tUnid);
	        
	        // The nesting is Request > RequestContent > ContentText > Form. Unlike GetProgramID,
	        // no Language element is added.
	        tContentText.appendChild(tForm);
	        tRequestContent.appendChild(tContentText);
	        
	        tLogOnInfo.appendChild(tSIP);
	        tLogOnInfo.appendChild(tRIP);
	        tLogOnInfo.appendChild(tSiteName);
	        tLogOnInfo.appendChild(tLID);	        
	        
	        tRequest.appendChild(tRequestMethod);
	        tRequest.appendChild(tLogOnInfo);
	        tRequest.appendChild(tRequestContent);
	        return tRequest;
		}
		throw new IllegalArgumentException("CrmAttInfo must not be null!");
	}

	@Override
	protected void iniDirection() {
		setIsIn(false);
	}

	@Override
	protected void iniMappinEntity() throws NotFoundException {
	}

	@Override
	protected void iniMethodTag() {
		setMethodTab("OpenDocument");
	}

	/**
	 * No input or output tags are registered, so this call declares no required elements.
	 */
	@Override
	protected void iniRequiredTags() {
	}

	@Override
	protected void runCrmMethod() throws FailToInvokeAppException {
        try {
            Object tResult = invokeWebService();
            // Replies are handled the same way as in GetProgramID: a null or non-String reply
            // fails fast. A SystemException from DOM conversion is rethrown as
            // FailToInvokeAppException with its cause.
            if (tResult == null || !(tResult instanceof String)) {
                throw new FailToInvokeAppException("Call Web Service failed, return value is not instance of String.");
            }
            Document tTmp = CrmUtil.getInstance().convertAsDom(tResult.toString());
            setOutputDoc(tTmp);              
        } catch (SystemException e) {
            throw new FailToInvokeAppException("Can not convert into Document.", e);
        }
        return;		
	}

	@Override
	protected Element generateOutputContentText() throws FailToCreateXmlException {
		return null;
	}

}
