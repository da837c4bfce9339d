/*
 * Builds the outbound XML request for the GetProgramID CRM call, then parses the web service's
 * string reply into a DOM output document. The request carries the caller's logon ID and the
 * sender and receiver IPs from the parameter map, a fixed site name, and a language code picked
 * from the JVM default locale. The call direction is not inbound. The required tags list Language
 * as input, and Language, Plant, Program and SourceForm as output.
 */
package com.welrivel.nana.services.sysintegration.crm;

import com.welrivel.nana.services.exception.NotFoundException;
import com.welrivel.nana.services.exception.ServiceException;
import com.welrivel.nana.services.sysintegration.crm.util.CrmUtil;
import com.welrivel.nana.services.sysintegration.exception.FailToCreateXmlException;
import com.welrivel.nana.services.tool_agent.FailToInvokeAppException;
import com.welrivel.nana.util.SystemException;

import java.util.Locale;
import java.util.Map;

import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class MethodGetProgramID  extends AbstractCrmMethod {

	@Override
	protected void iniRequestForCallIn() throws NotFoundException {
	}

	@SuppressWarnings("unchecked")
	@Override
	protected Element iniInputForCallOut(Map pMap) throws NotFoundException {
		// Pickup parameter
		Object tLogOnID = pMap.get("EFLogonID");
		Object tSenderIP = pMap.get("SenderIP");
		Object tReceiverIP = pMap.get("ReceiverIP");
		// All three entries must be present, and any null one falls through to the
		// IllegalArgumentException below. Non-null values of any type are written using
		// toString().
		if (tLogOnID != null && tSenderIP != null && tReceiverIP != null) {
		    Document tDoc = null;
	        try{
	            tDoc = CrmUtil.getInstance().createEmptyDoc();
	        }catch(ParserConfigurationException e){
	            throw new ServiceException(e);       
	        }
	        Element tRequest = tDoc.createElement("Request");
	        
	        Element tRequestMethod = CrmUtil.getInstance().createTextNode(getMethodTag(), "RequestMethod", tDoc);
	        
	        Element tLogOnInfo = tDoc.createElement("LogOnInfo");
	        Element tRequestContent = tDoc.createElement("RequestContent");
	        
	        Element tSIP = CrmUtil.getInstance().createTextNode(tSenderIP.toString(), "SenderIP", tDoc);
	        Element tRIP = CrmUtil.getInstance().createTextNode(tReceiverIP.toString(), "ReceiverIP", tDoc);
	        Element tSiteName = CrmUtil.getInstance().createTextNode("NaNaWeb", "EFSiteName", tDoc);
	        Element tLID = CrmUtil.getInstance().createTextNode(tLogOnID.toString(), "EFLogonID", tDoc);
	        Element tContentText = tDoc.createElement("ContentText");
	        // The language code needs an exact match on the JVM default locale: zh_TW gives Big5
	        // and zh_CN gives GB. Anything else, including zh_HK or plain zh, stays ISO8859.
	        Locale tLocale = Locale.getDefault();
	        String tLocaleType = "ISO8859";
	        if(tLocale.equals(Locale.TRADITIONAL_CHINESE)){
	            tLocaleType = "Big5"; 
	        }else if(tLocale.equals(Locale.SIMPLIFIED_CHINESE)){
	            tLocaleType = "GB"; 
	        }
	        Element tLanguage = CrmUtil.getInstance().createTextNode(tLocaleType, "Language", tDoc);
	        tContentText.appendChild(tLanguage);
	        
	        
	        tRequestContent.appendChild(tContentText);
	        
	        // Children are appended in a fixed order: LogOnInfo holds SenderIP, ReceiverIP,
	        // EFSiteName, then EFLogonID, and Request holds RequestMethod, LogOnInfo, then
	        // RequestContent. The XML follows that sequence.
	        tLogOnInfo.appendChild(tSIP);
	        tLogOnInfo.appendChild(tRIP);
	        tLogOnInfo.appendChild(tSiteName);
	        tLogOnInfo.appendChild(tLID);

	        tRequest.appendChild(tRequestMethod);
	        tRequest.appendChild(tLogOnInfo);
	        tRequest.appendChild(tRequestContent);
	        return tRequest;		    
		}
		throw new IllegalArgumentException("Crm LogOn ID, Sender IP & Receiver IP must not be null!");
	}

	@Override
	protected void iniDirection() {
		// The direction flag is false here, and the inbound hook iniRequestForCallIn does nothing.
		setIsIn(false);
	}

	@Override
	protected void iniMappinEntity() throws NotFoundException {
	}

	@Override
	protected void iniMethodTag() {
		setMethodTab("GetProgramID");
	}

	@Override
	protected void iniRequiredTags() {
		addInTags("Language");
		addOutTags("Language");
		addOutTags("Plant");
		addOutTags("Program");
		addOutTags("SourceForm");
	}

	@Override
	protected void runCrmMethod() throws FailToInvokeAppException {
        try {
            Object tResult = invokeWebService();
            // A null or non-String reply is rejected before parsing, because the reply is read as
            // XML text.
            if (tResult == null || !(tResult instanceof String)) {
                throw new FailToInvokeAppException("Call Web Service failed, return value is not instance of String.");
            }
            // A SystemException while converting the reply to a DOM is rethrown as
            // FailToInvokeAppException with its cause kept. The parsed Document is stored only
            // when conversion succeeds.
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
