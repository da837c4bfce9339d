/*
 * Builds the outgoing request XML for a Tiptop "GetProgramID" call and turns the web-service reply
 * into the output document. It fills in the AbstractTiptopMethod hooks: the direction flag
 * (outgoing only), the method tag, the required input and output tags, and an input builder fed by
 * a map holding logon ID, sender IP and receiver IP. runTiptopMethod invokes the service and
 * stores a String reply as a DOM. The call-in, output-content and mapping hooks do nothing here.
 */
package com.welrivel.nana.services.sysintegration.tiptop;

import com.welrivel.nana.services.exception.NotFoundException;
import com.welrivel.nana.services.exception.ServiceException;
import com.welrivel.nana.services.sysintegration.exception.FailToCreateXmlException;
import com.welrivel.nana.services.sysintegration.tiptop.util.TiptopUtil;
import com.welrivel.nana.services.tool_agent.FailToInvokeAppException;
import com.welrivel.nana.util.SystemException;

import java.util.Map;

import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class MethodGetProgramID extends AbstractTiptopMethod {
	public MethodGetProgramID() {
		super();
	}

	protected void iniRequestForCallIn() throws NotFoundException {
		/* We topic not support the GetProgramID as call in. */
	}

	/**
	 * All three map entries must be non-null or an IllegalArgumentException is thrown. Values go
	 * in through toString, so any object type works. The tree built is Request > RequestMethod,
	 * LogOnInfo (SenderIP, ReceiverIP, fixed EFSiteName, EFLogonID), RequestContent > ContentText
	 * > fixed Language "Big5".
	 */
	protected Element iniInputForCallOut(Map pMap) throws NotFoundException {
		Object tLogOnID = pMap.get("EFLogonID");
		Object tSenderIP = pMap.get("SenderIP");
		Object tReceiverIP = pMap.get("ReceiverIP");
		if ((tLogOnID != null) && (tSenderIP != null) && (tReceiverIP != null)) {
			Document tDoc = null;
			try {
				tDoc = TiptopUtil.getInstance().createEmptyDoc();
			} catch (ParserConfigurationException e) {
				// A parser setup failure is rethrown wrapped in ServiceException.
				throw new ServiceException(e);
			}
			Element tRequest = tDoc.createElement("Request");
			Element tRequestMethod = TiptopUtil.getInstance().createTextNode(getMethodTag(), "RequestMethod", tDoc);
			Element tLogOnInfo = tDoc.createElement("LogOnInfo");
			Element tRequestContent = tDoc.createElement("RequestContent");
			/* LogOnInfo */
			Element tSIP = TiptopUtil.getInstance().createTextNode(tSenderIP.toString(), "SenderIP", tDoc);
			Element tRIP = TiptopUtil.getInstance().createTextNode(tReceiverIP.toString(), "ReceiverIP", tDoc);
			Element tSiteName = TiptopUtil.getInstance().createTextNode("NaNaWeb", "EFSiteName", tDoc);
			Element tLID = TiptopUtil.getInstance().createTextNode(tLogOnID.toString(), "EFLogonID", tDoc);
			/* RequestContent */
			Element tContentText = tDoc.createElement("ContentText");
			Element tLanguage = TiptopUtil.getInstance().createTextNode("Big5", "Language", tDoc);
			tContentText.appendChild(tLanguage);
			tRequestContent.appendChild(tContentText);
			// The appendChild order fixes the child element order in the request XML.
			tLogOnInfo.appendChild(tSIP);
			tLogOnInfo.appendChild(tRIP);
			tLogOnInfo.appendChild(tSiteName);
			tLogOnInfo.appendChild(tLID);
			tRequest.appendChild(tRequestMethod);
			tRequest.appendChild(tLogOnInfo);
			tRequest.appendChild(tRequestContent);
			return tRequest;
		}
		throw new IllegalArgumentException("Tiptop LogOn ID, Sender IP & " + "Receiver IP " + "must not be null!");

	}

	protected void iniDirection() {
		// Outgoing only; iniRequestForCallIn is empty because call-in is not supported.
		this.setIsIn(false);
	}

	protected void iniMethodTag() {
		this.setMethodTab("GetProgramID");
	}

	/**
	 * The input must carry Language; the reply is expected to carry Language, Plant, Program and
	 * SourceForm.
	 */
	protected void iniRequiredTags() {
		this.addInTags("Language");
		this.addOutTags("Language");
		this.addOutTags("Plant");
		this.addOutTags("Program");
		this.addOutTags("SourceForm");
	}

	protected void runTiptopMethod() throws FailToInvokeAppException {
		Object tResult = null;
		try {
			tResult = this.invokeWebService();
			// A null reply also fails the instanceof check, so it raises FailToInvokeAppException
			// like any non-String result.
			if (tResult != null && tResult instanceof String) {
				Document tTmp = TiptopUtil.getInstance().convertAsDom(tResult.toString());
				this.setOutputDoc(tTmp);
			} else {
				throw new FailToInvokeAppException(
						"Call Web Service failed, return value is not instance of String.");
			}
		} catch (SystemException e) {
			// A SystemException from either the service call or the DOM conversion ends up here.
			throw new FailToInvokeAppException("Can not convert into Document.", e);
		}
	}

	protected Element generateOutputContentText() throws FailToCreateXmlException {
		return null;
	}

	protected void iniMappinEntity() throws NotFoundException {
	}
}
