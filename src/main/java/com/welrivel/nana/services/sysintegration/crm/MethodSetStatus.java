/*
 * Builds an outbound "SetStatus" request for a CRM system from a workflow process instance, sends
 * it to a SOAP address and interprets the reply. iniInputForCallOut takes the status and sheet
 * number from the caller's map and loads the process instance. It reads the routing identifiers
 * and stores them, with the instance and its serial number, in the inherited data pool. It then
 * returns a Request/LogOnInfo/RequestContent DOM tree. iniMappinEntity picks the mapping entity
 * from the identifiers in the pool, so iniInputForCallOut must run first. runCrmMethod takes the
 * endpoint from that entity's Property XML or the configured default, checks ReturnStatus in the
 * reply, and on its handled failures writes the result back into the process instance through
 * updateExeResult.
 */
package com.welrivel.nana.services.sysintegration.crm;

import com.welrivel.nana.domain.dmm.IFormInstance;
import com.welrivel.nana.domain.sysintegration.crm.model.CrmFormFormat;
import com.welrivel.nana.domain.sysintegration.crm.model.CrmMappingEntity;
import com.welrivel.nana.domain.sysintegration.crm.model.CrmModel;
import com.welrivel.nana.domain.sysintegration.crm.model.CrmStatus;
import com.welrivel.nana.domain.workflow_engine.ActivityInstance;
import com.welrivel.nana.domain.workflow_engine.GlobalRelevantData;
import com.welrivel.nana.domain.workflow_engine.ILocalRelevantData;
import com.welrivel.nana.domain.workflow_engine.IRelevantData;
import com.welrivel.nana.domain.workflow_engine.IWorkflowRuntimeValue;
import com.welrivel.nana.domain.workflow_engine.ParticipantActivityInstance;
import com.welrivel.nana.domain.workflow_engine.ProcessInstance;
import com.welrivel.nana.domain.workflow_engine.StringWorkflowRuntimeValue;
import com.welrivel.nana.domain.workflow_engine.WorkItem;
import com.welrivel.nana.services.ServiceLocator;
import com.welrivel.nana.services.dmm.exception.QBizLogicException;
import com.welrivel.nana.services.dmm.exception.QServiceException;
import com.welrivel.nana.services.exception.CannotUpdateException;
import com.welrivel.nana.services.exception.NotFoundException;
import com.welrivel.nana.services.exception.ServiceException;
import com.welrivel.nana.services.exception.WSException;
import com.welrivel.nana.services.sysintegration.crm.util.CrmUtil;
import com.welrivel.nana.services.sysintegration.crm.util.ProcessUtil;
import com.welrivel.nana.services.sysintegration.exception.FailToCreateXmlException;
import com.welrivel.nana.services.sysintegration.parahandler.AbsInstanceHandler;
import com.welrivel.nana.services.sysintegration.parahandler.HandlerFactory;
import com.welrivel.nana.services.tool_agent.FailToInvokeAppException;
import com.welrivel.nana.util.SystemException;
import com.welrivel.nana.util.XmlHelper;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Attr;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Per-call state is kept in the inherited data pool under keys built from the runtime class name;
 * the fields below hold only configuration set from outside.
 */
public class MethodSetStatus extends AbstractCrmMethod {

	private static final long serialVersionUID = 1L;

	// The SOAP address of TP server
	private String targetTPServerSOAPAddress = null;

	/**
	 * Defaults to EFGP; in this class only its getter and setter touch it.
	 */
	private CrmFormFormat formFormat = CrmFormFormat.EFGP;

	/**
	 * Only its getter and setter touch this field; runCrmMethod does not read it.
	 */
	private String targetTPServerIP = null;

	public String getTargetTPServerIP() {
		return targetTPServerIP;
	}

	public void setTargetTPServerIP(String targetTPServerIP) {
		this.targetTPServerIP = targetTPServerIP;
	}

	public String getTargetTPServerEnv() {
		return targetTPServerEnv;
	}

	public void setTargetTPServerEnv(String targetTPServerEnv) {
		this.targetTPServerEnv = targetTPServerEnv;
	}

	/**
	 * Like targetTPServerIP, this is only stored and returned by its accessors here.
	 */
	private String targetTPServerEnv = null;

	public CrmFormFormat getFormFormat() {
		return formFormat;
	}

	public void setFormFormat(CrmFormFormat formFormat) {
		this.formFormat = formFormat;
	}

	/**
	 * Left empty: iniDirection sets this method to outbound, so there is no inbound request to
	 * prepare.
	 */
	protected void iniRequestForCallIn() throws NotFoundException {
		// Do nothing here!

	}

	/**
	 * Expects "Status" to hold a CrmStatus, so any other type fails the cast. "TargetSheetNo"
	 * supplies, through its toString, the serial number used to look up the process instance.
	 * Returns the Request element, or null when any required value is null.
	 */
	protected Element iniInputForCallOut(Map pMap) throws NotFoundException,
			ServiceException {

		CrmStatus tStatus = (CrmStatus) (pMap.get("Status"));
		Object tProcessSNo = pMap.get("TargetSheetNo");
		//get active process instance
		ProcessInstance tPInstance = getProcessInsDTOBySerialNo(tProcessSNo
				.toString());
		// The instance and serial number go into the pool here, before the null checks, so
		// getMapForUpdate and updateExeResult can reach them later even if this method returns
		// null.
		setProcessInstance(tPInstance);
		setProcessSerilaNo(tProcessSNo.toString());

		//find last comment of process instance which perform last
		String tLastComment = getLastComment(tPInstance);

		// Others relevant data
		String tRequesterID = tPInstance.getRequester().getId();

		String tPID = null;
		String tProID = null;
		String tSrcFID = null;
		String tSIP = null;
		String tRIP = null;
		String tSNum = null;
		try {
			// All six identifiers are first read from the XML in the CRM_PROCESS_VARIABLE relevant
			// data, taking element 0 of each lookup. Any exception here is caught, whether the
			// variable is missing, will not parse or lacks a tag.
			String tProcessVar = getRelevantDataByTag(
					"CRM_PROCESS_VARIABLE", tPInstance);
			Document tDoc = CrmUtil.getInstance().convertAsDom(tProcessVar);
			tPID = CrmUtil.getInstance().getTextNodeValueByTag(
					tDoc.getDocumentElement(), "PlantID", 1)[0];
			tProID = CrmUtil.getInstance().getTextNodeValueByTag(
					tDoc.getDocumentElement(), "ProgramID", 1)[0];
			tSrcFID = CrmUtil.getInstance().getTextNodeValueByTag(
					tDoc.getDocumentElement(), "SourceFormID", 1)[0];
			tSIP = CrmUtil.getInstance().getTextNodeValueByTag(
					tDoc.getDocumentElement(), "SenderIP", 1)[0];
			tRIP = CrmUtil.getInstance().getTextNodeValueByTag(
					tDoc.getDocumentElement(), "ReceiverIP", 1)[0];
			tSNum = CrmUtil.getInstance().getTextNodeValueByTag(
					tDoc.getDocumentElement(), "SourceFormNum", 1)[0];
		} catch (Exception e) {
			// After logging, all six values are read again, each from its own relevant data item,
			// so values already read from the XML are discarded. A missing item raises
			// NotFoundException from getRelevantDataByTag, which leaves this method.
			getLog().warn(e);
			tPID = getRelevantDataByTag("PlantID", tPInstance);
			tProID = getRelevantDataByTag("ProgramID", tPInstance);
			tSrcFID = getRelevantDataByTag("SourceFormID", tPInstance);
			tSIP = getRelevantDataByTag("SenderIP", tPInstance);
			tRIP = getRelevantDataByTag("ReceiverIP", tPInstance);
			tSNum = getRelevantDataByTag("SourceFormNum", tPInstance);
		}
		// The server IP map is only read for the debug log below; the request is built from tSIP
		// and tRIP.
		CrmModel tModel = CrmModelManager.getInstance().getModel();
		Map tMap = new HashMap();
		tMap = tModel.getCrmServerIPsMap();
		if (getLog().isDebugEnabled())
			getLog().debug(
					"CrmServerIPsMap(size=" + tMap.size() + ") info : " + tMap);

		String tKey = null;

		// If any of these nine values is null, nothing more is stored in the pool and the method
		// returns null at the end.
		if (tRequesterID != null && tSIP != null && tRIP != null
				&& tSNum != null && tPInstance != null && tStatus != null
				&& tPID != null && tProID != null && tSrcFID != null) {

			// iniMappinEntity reads PlantID, ProgramID and SourceFormID back from the pool to
			// choose the mapping entity.
			putDataToPool("PlantID", tPID);
			putDataToPool("ProgramID", tProID);
			putDataToPool("SourceFormID", tSrcFID);
			putDataToPool("Status", tStatus);

			// The creator is the user behind the requester OID; the owner is the user behind the
			// relational-man OID.
			String tCreatorID = ServiceLocator.getInstance()
					.getOrgManagerLocal().findUser(
							tPInstance.getRequesterOID()).getId();
			String tOwnerID = ServiceLocator.getInstance()
					.getOrgManagerLocal().findUser(
							tPInstance.getRelationalManOID()).getId();

			//generate the empty document
			Document tDoc = null;
			try {
				tDoc = CrmUtil.getInstance().createEmptyDoc();
			} catch (ParserConfigurationException e) {
				throw new ServiceException(e);
			}
			//generate request
			Element tRequest = tDoc.createElement("Request");

			//generate method element
			Element tMethod = CrmUtil.getInstance().createTextNode(
					"SetStatus", "RequestMethod", tDoc);

			//generate LogOnInfo node
			Element tLogOnInfo = tDoc.createElement("LogOnInfo");
			//generate RequestContent node
			Element tRequestContent = tDoc.createElement("RequestContent");
			//generate children
			//Sender
			Element tSIPEle = CrmUtil.getInstance().createTextNode(tSIP,
					"SenderIP", tDoc);
			//Receiver
			Element tRIPEle = CrmUtil.getInstance().createTextNode(tRIP,
					"ReceiverIP", tDoc);
			//SiteName
			Element tEFSiteName = CrmUtil.getInstance().createTextNode(
					"NaNaWeb", "EFSiteName", tDoc);

			//get last performer's id for EFLogonID
			String tLastPerformerID = "";
			// EFLogonID is the last performer's ID. An empty result or any exception falls back to
			// the requester's ID and logs an error.
			try {
				tLastPerformerID = ProcessUtil.getInstance()
						.getLastPerformerIDFromProcess(tPInstance);
				//if we can't get LastPerformerID, then use RequesterID instead
				if ("".equals(tLastPerformerID)) {
					getLog().error(
							"Can't find Last PerformerID! Use 'RequesterID' instead ...[RequesterID="
									+ tRequesterID + "]");
					tLastPerformerID = tRequesterID;
				} else {
					getLog().debug(
							"Find Last PerformerID! [LastPerformerID==>"
									+ tLastPerformerID + "]");
				}
			} catch (Exception e) {
				getLog().error(
						"Can't find Last PerformerID! Use 'RequesterID' instead ...[RequesterID="
								+ tRequesterID + "]", e);
				tLastPerformerID = tRequesterID;
			}

			Element tEFLogonID = CrmUtil.getInstance().createTextNode(
					tLastPerformerID, "EFLogonID", tDoc);

			//EFLang
			//set tLocalType according to the Server's Default Locale
			Locale tLocale = Locale.getDefault();
			// EFLang follows the JVM default locale, and Locale.equals compares language, country
			// and variant exactly. zh_TW gives Big5 and zh_CN gives GB. Any other locale,
			// including zh_HK or plain zh, keeps ISO8859.
			String tLocaleType = "ISO8859";
			if (tLocale.equals(java.util.Locale.TRADITIONAL_CHINESE)) {
				tLocaleType = "Big5";
			} else if (tLocale.equals(java.util.Locale.SIMPLIFIED_CHINESE)) {
				tLocaleType = "GB";
			}
			Element tEFLang = CrmUtil.getInstance().createTextNode(
					tLocaleType, "EFLang", tDoc);
			//ContentText
			Element tContentText = tDoc.createElement("ContentText");
			//Form
			Element tForm = tDoc.createElement("Form");
			//Find FormInstance in local relevant data
			int tFormNum = 0;
			// Local relevant data is scanned before global. Each form instance found is counted,
			// has its definition and data loaded by iniFormInstance, and has its form ID
			// collected.
			List tFormIdList = new ArrayList();
			Iterator tLocalRelevantDataIter = tPInstance.getContext()
					.getLocalRelevantData().iterator();
			ILocalRelevantData tLocalRelevantData = null;
			while (tLocalRelevantDataIter.hasNext()) {
				tLocalRelevantData = (ILocalRelevantData) tLocalRelevantDataIter
						.next();
				if (tLocalRelevantData.getValue() instanceof IFormInstance) {
					IFormInstance tFormInstance = iniFormInstance(tLocalRelevantData);
					tFormNum++;
					tFormIdList.add(tFormInstance.getFormID());
				}
			}
			//Find FormInstance in global relevant data
			Iterator tGlobalRelevantDataIter = tPInstance.getContext()
					.getGlobalRelevantData().iterator();
			GlobalRelevantData tGlobalRelevantData2 = null;
			while (tGlobalRelevantDataIter.hasNext()) {
				tGlobalRelevantData2 = (GlobalRelevantData) tGlobalRelevantDataIter
						.next();
				if (tGlobalRelevantData2.getValue() instanceof IFormInstance) {
					IFormInstance tFormInstance = iniFormInstance(tGlobalRelevantData2);
					tFormNum++;
					tFormIdList.add(tFormInstance.getFormID());
				}
			}
			// TargetFormID is only filled when the process has exactly one form instance
			String tFormId = null;
			// For example, with one local form and one global form, tFormNum is 2 and tFormId
			// stays null. That null is still passed to createTextNode for TargetFormID.
			if (tFormNum == 1) {
				tFormId = (String) tFormIdList.get(0);
			}

			Element tPlantID = CrmUtil.getInstance().createTextNode(tPID,
					"PlantID", tDoc);
			Element tProgramID = CrmUtil.getInstance().createTextNode(tProID,
					"ProgramID", tDoc);
			Element tSrcFormID = CrmUtil.getInstance().createTextNode(tSrcFID,
					"SourceFormID", tDoc);
			Element tSrcFormNo = CrmUtil.getInstance().createTextNode(tSNum,
					"SourceFormNum", tDoc);
			Element tDate = CrmUtil.getInstance().createTextNode(
					CrmUtil.getInstance().getNowDateString(), "Date", tDoc);
			Element tTime = CrmUtil.getInstance().createTextNode(
					CrmUtil.getInstance().getNowTimeString(), "Time", tDoc);
			Element tSts = CrmUtil.getInstance().createTextNode(
					tStatus.toString(), "Status", tDoc);
			Element tFormCreator = CrmUtil.getInstance().createTextNode(
					tCreatorID, "FormCreatorID", tDoc);
			Element tFormOwner = CrmUtil.getInstance().createTextNode(tOwnerID,
					"FormOwnerID", tDoc);
			Element tTargetFormID = CrmUtil.getInstance().createTextNode(
					tFormId, "TargetFormID", tDoc);
			// TargetSheetNo carries the process instance's OID, not the serial number passed in
			// under the same key.
			Element tTargetSheetNo = CrmUtil.getInstance().createTextNode(
					tPInstance.getOID(), "TargetSheetNo", tDoc);
			Element tDes = CrmUtil.getInstance().createTextNode(tLastComment,
					"Description", tDoc);

			// The children are appended in this order, ProgramID before PlantID, which is not the
			// order they were created in. The appended order is the order that appears in the
			// outgoing Form element.
			tForm.appendChild(tProgramID);
			tForm.appendChild(tPlantID);
			tForm.appendChild(tSrcFormID);
			tForm.appendChild(tSrcFormNo);
			tForm.appendChild(tDate);
			tForm.appendChild(tTime);
			tForm.appendChild(tSts);
			tForm.appendChild(tFormCreator);
			tForm.appendChild(tFormOwner);
			tForm.appendChild(tTargetFormID);
			tForm.appendChild(tTargetSheetNo);
			tForm.appendChild(tDes);

			//generate empty Body
			Element tBody = tDoc.createElement("Body");
			tContentText.appendChild(tForm);
			tRequestContent.appendChild(tContentText);
			tLogOnInfo.appendChild(tSIPEle);
			tLogOnInfo.appendChild(tRIPEle);
			tLogOnInfo.appendChild(tEFSiteName);
			tLogOnInfo.appendChild(tEFLogonID);
			tLogOnInfo.appendChild(tEFLang);
			tRequest.appendChild(tMethod);
			tRequest.appendChild(tLogOnInfo);
			tRequest.appendChild(tRequestContent);
			// Request becomes the document root. The method returns the element rather than the
			// document; its owner document is reachable through the element.
			tDoc.appendChild(tRequest);

			return tRequest;
		}
		return null;
	}

	/**
	 * Accepts only string-valued relevant data. A value of any other type raises ServiceException,
	 * and the message names the tag and the value. The domain NotFoundException for an unknown tag
	 * is rethrown as the service NotFoundException.
	 */
	private String getRelevantDataByTag(String pTag, ProcessInstance pPrsIns)
			throws NotFoundException {
		try {
			IRelevantData tSenderIPData = pPrsIns.getContext().findRelevantData(
					pTag);
			if (tSenderIPData.getValue() instanceof StringWorkflowRuntimeValue) {
				return ((StringWorkflowRuntimeValue) tSenderIPData.getValue())
						.getStringValue();
			} else {
				throw new ServiceException("Relevant Data:" + pTag
						+ " is not definied to "
						+ "StringWorkflowRuntimeValue."
						+ tSenderIPData.getClass().getName()
						+ tSenderIPData.getValue().toString());
			}
		} catch (com.welrivel.nana.domain.NotFoundException e) {
			throw new NotFoundException(e);
		}
	}

	/**
	 * Finds the participant activity with the latest created time, then the latest work item in
	 * it, and returns that item's executive comment. It returns "" when there is no such activity
	 * or item, or when the comment is null. Because the comparison is strict, a tie keeps the one
	 * seen first, and anything created at or before epoch 0 is never chosen.
	 */
	private String getLastComment(ProcessInstance pPrsIns) {
		String tComment = "";
		Timestamp tTimestamp = new Timestamp(0);
		ParticipantActivityInstance tLastIns = null;

		Iterator it = pPrsIns.iteratorSteps();
		while (it.hasNext()) {
			ActivityInstance tActIns = (ActivityInstance) it.next();

			if (tTimestamp.compareTo(tActIns.getCreatedTime()) < 0
					&& tActIns instanceof ParticipantActivityInstance) {
				tTimestamp = tActIns.getCreatedTime();
				tLastIns = (ParticipantActivityInstance) tActIns;
			}
		}

		if (tLastIns != null) {
			WorkItem tLastItem = null;
			tTimestamp.setTime(0);
			Iterator tWorkItemIt = tLastIns.iteratorSteps();
			while (tWorkItemIt.hasNext()) {
				WorkItem tWorkItem = (WorkItem) tWorkItemIt.next();
				if (tTimestamp.compareTo(tWorkItem.getCreatedTime()) < 0) {
					tTimestamp = tWorkItem.getCreatedTime();
					tLastItem = tWorkItem;
				}
			}
			if (tLastItem != null && tLastItem.getExecutiveComment() != null) {
				tComment = tLastItem.getExecutiveComment();
			}
		}
		return tComment;
	}

	/**
	 * Marks the method as outbound; callers choose the call-out path (iniInputForCallOut) from
	 * this.
	 */
	protected void iniDirection() {
		this.setIsIn(false);

	}

	protected void iniMethodTag() {
		setMethodTab("SetStatus");
	}

	/**
	 * These tags are registered as required inbound content and TargetSheetNo as required outbound
	 * content; the base class decides how they are checked.
	 */
	protected void iniRequiredTags() {
		addInTags("Form");
		addInTags("ProgramID");
		addInTags("SourceFormID");
		addInTags("SourceFormNum");
		addInTags("Date");
		addInTags("Time");
		addInTags("Status");
		addInTags("FormCreatorID");
		addInTags("FormOwnerID");
		addInTags("TargetFormID");
		addInTags("TargetSheetNo");

		addOutTags("TargetSheetNo");
	}

	/**
	 * The endpoint is chosen in steps: a "soap" element in the mapping entity's Property, then a
	 * WSDL soap:address location, then the configured default. Without a usable Property, the base
	 * class's no-argument invokeWebService is used instead.
	 */
	protected void runCrmMethod() throws FailToInvokeAppException {
		// This message stays the result if no response string is assigned, and updateExeResult
		// receives it in that case.
		Object tResult = "CRM's web service is invoked, but nothing happened or Exception occurred!";
		try {
			// 3.1) Gets the SOAP address configured in Property
			String tProperty = this.getThisMappingEntity().getProperty();

			// 3.2) Checks if Property contains SOAP address
			if (tProperty != null && !tProperty.trim().equals("")
					&& tProperty.toLowerCase().contains("soap".toLowerCase())) {
				// The 'soap' node is looked up in the original property with its tag name matched
				// in any case, so an address read from it keeps its original case.
				String tSOAPAddress = null;
				Document tDocument = null;
				NodeList tSoapAddressList = null;
				try {
					try {
						// 3.3.1) Looks for SOAP address from the Node('soap')
						tDocument = XmlHelper.getInstance()
								.convertAsDOMNotSingleton(tProperty);

						// "*" returns every element in document order. The first one whose name
						// equals "soap", ignoring case, supplies the address, so a nested or later
						// "soap" element is never used. If none is found, tSoapNode stays null
						// when passed on.
						tSoapAddressList = tDocument.getElementsByTagName("*");
						Node tSoapNode = null;
						for (int i = 0; i < tSoapAddressList.getLength(); ++i) {
							if (tSoapAddressList.item(i).getNodeName()
									.equalsIgnoreCase("soap")) {
								tSoapNode = tSoapAddressList.item(i);
								break;
							}
						}

						tSOAPAddress = XmlHelper.getInstance()
								.getTextNodeValue(tSoapNode);
						if (this.getLog().isDebugEnabled()) {
							this.getLog().debug(
									"Node('soap') contains SOAP address(='"
											+ tSOAPAddress + "').");
						}
					} catch (Exception e) {

						// 3.3.2) Looks for SOAP address from the Node('soap:address') of name space(='http://schemas.xmlsoap.org/wsdl/soap/')
						tDocument = XmlHelper.getInstance()
								.convertAsDOMNotSingleton(
										this.getThisMappingEntity()
												.getProperty());

						if (tSOAPAddress == null || tSOAPAddress.equals("")) {
							try {
								boolean tFlag = false;
								tSoapAddressList = tDocument
										.getElementsByTagNameNS(
												"http://schemas.xmlsoap.org/wsdl/soap/",
												"address");
								// With no matching element, item(0) is null. The exception that
								// follows, or one from a null prefix, lands in the catch below, is
								// only logged, and leaves tSOAPAddress empty.
								Node tNode = tSoapAddressList.item(0);
								if (tNode.getPrefix().toLowerCase().equals(
										"soap".toLowerCase())) {
									if (tNode.hasAttributes() && !tFlag) {
										NamedNodeMap tNodeAttributesMap = tNode
												.getAttributes();
										for (int i = 0; i < tNodeAttributesMap
												.getLength(); ++i) {
											Attr tAttribute = (Attr) tNodeAttributesMap
													.item(i);
											// The attribute name is compared ignoring case, so
											// "Location" and "LOCATION" are accepted too; the
											// first match wins.
											if (tAttribute.getNodeName()
													.toLowerCase().equals(
															"location"
																	.toLowerCase())) {
												tSOAPAddress = tAttribute
														.getValue();

												if (this.getLog()
														.isDebugEnabled()) {
													this
															.getLog()
															.debug(
																	"Node('soap:address') of name space(='http://schemas.xmlsoap.org/wsdl/soap/') contains SOAP address(='"
																			+ tSOAPAddress
																			+ "').");
												}
												tFlag = true;
												break;
											}
										}
									}
								}
							} catch (Exception e1) {

								if (this.getLog().isDebugEnabled()) {
									this
											.getLog()
											.debug(
													"Node('soap:address') of name space(='http://schemas.xmlsoap.org/wsdl/soap/') does not exist in Property! Exception : "
															+ e1);
								}
							}
						}
					}

					// A null or blank address after both lookups means the configured default SOAP
					// address is used.
					if (tSOAPAddress == null || tSOAPAddress.trim().equals("")) {

						if (this.getLog().isDebugEnabled()) {
							this
									.getLog()
									.debug(
											"Element('soap' does not exist in Property! Using default SOAP address(="
													+ this
															.getTargetTPServerSOAPAddress()
													+ ") to invoke TipTop's web service.");
						}

						// 3.4) Invokes CRM's web service
						tResult = this
								.invokeWebService(this
										.getTargetTPServerSOAPAddress());
					} else {

						if (this.getLog().isDebugEnabled()) {
							this.getLog().debug(
									"Using this new SOAP address(='"
											+ tSOAPAddress
											+ "') to invoke Crm's web service.");
						}
						tResult = this.invokeWebService(tSOAPAddress);
					}
				} catch (Exception e) {
					this
							.getLog()
							.error(
									"Exception occurred while trying to invoke Crm's web service! Exception :"
											+ e);
					throw new FailToInvokeAppException(
							"Exception occurred while trying to invoke Crm's web service!",
							e);
				}
			} else {

				if (this.getLog().isDebugEnabled()) {
					this
							.getLog()
							.debug(
									"Property is null or empty! Using default SOAP address to invoke Crm's web service.");
				}
				// 3.4) Invokes CRM's web service
				tResult = this.invokeWebService();
			}
			// 3.5) Checks that the response is an XML string and reads its return status
			if (tResult != null && (tResult instanceof String)) {
				Document tDoc = CrmUtil.getInstance().convertAsDom(
						tResult.toString());

				this.setOutputDoc(tDoc);
				String[] tStr = CrmUtil.getInstance().getTextNodeValueByTag(
						getOutputDoc().getDocumentElement(), "ReturnStatus", 1);
				String[] tStr2 = CrmUtil.getInstance().getTextNodeValueByTag(
						getOutputDoc().getDocumentElement(), "ReturnDescribe",
						0);

				// The status is upper-cased before the comparison, so both "y" and "Y" count as
				// success.
				if (!tStr[0].toUpperCase().equals("Y")) {
					String tC = "9023";
					// error code '9023' not followed by '-', a letter or a digit is treated as success
					if (tStr2[0].trim().matches(
							".*" + tC + "[^-^a-z^A-Z^0-9]" + ".*")) {
						if (this.getLog().isDebugEnabled()) {
							this
									.getLog()
									.debug(
											"Element 'ReturnDescribe' matches CRM's '"
													+ tC
													+ "' error code(recognized as success code): "
													+ tStr[0]);
						}
					} else {
						WSException e = new WSException(
								"SetStatus for Crm failed:" + tStr2[0]
										.toString());
						throw e;
					}
				}

			} else {
				// A null or non-String response is also a failure. This message becomes the result
				// that updateExeResult records.
				tResult = "TipTop's web service is invoked, but the Crm's response XML is null or not a 'String' type.";

				WSException e = new WSException(tResult.toString());
				throw e;

			}

		} catch (WSException e) {
			// For these three exception types, the current tResult is first written back to the
			// process instance before the failure is rethrown wrapped. tResult is either the
			// response string or one of the fixed messages.
			this.updateExeResult(tResult);
			throw new FailToInvokeAppException(e);
		} catch (FailToCreateXmlException e) {
			this.updateExeResult(tResult);
			throw new FailToInvokeAppException(e);
		} catch (SystemException e) {
			this.updateExeResult(tResult);
			throw new FailToInvokeAppException(e);
		}
	}

	/**
	 * This method produces no output content, so there is nothing to return.
	 */
	protected org.w3c.dom.Element generateOutputContentText()
			throws com.welrivel.nana.services.sysintegration.exception.FailToCreateXmlException {
		return null;
	}

	/**
	 * The pool values stored by iniInputForCallOut are the first three lookup keys, and the fourth
	 * key is always empty. A missing pool value would fail at toString.
	 */
	protected void iniMappinEntity() throws NotFoundException {
		String tPlantID = this.getDataInPool("PlantID").toString();
		String tProgramID = this.getDataInPool("ProgramID").toString();
		String tSrcFormID = this.getDataInPool("SourceFormID").toString();

		CrmMappingEntity tEntity = CrmModelManager.getInstance()
				.getEntityByKeys(tPlantID, tProgramID, tSrcFormID, "");

		this.setThisMappingEntity(tEntity);

	}

	/**
	 * Sets the value to write back. An Exception becomes a readable reason. A string parsed as XML
	 * yields its first ReturnDescribe value. Anything that does not parse is used raw. The
	 * exception and raw cases also force fromType to "AllData". Example: the default message in
	 * runCrmMethod is not XML, so it is written whole, as AllData.
	 */
	private void updateExeResult(Object pReturn)
			throws FailToInvokeAppException {
		//get handler for UPDATE_PARA
		AbsInstanceHandler tHandler = HandlerFactory.getHandler("UPDATE_PARA");
		if (tHandler == null) {
			this.getLog().info(
					"Can not get handler by tag:UPDATE_PARA, we skip update action.");
			return;
		}
		//store the result data into process instance data pool
		String tDataForUpdate = "";
		boolean isChangeToALL_DATA = false;
		if (pReturn instanceof Exception) {
			isChangeToALL_DATA = true;
			tDataForUpdate = getRealExceptionReason((Exception) pReturn);
		} else {
			try {
				Document tDoc = CrmUtil.getInstance().convertAsDom(
						pReturn.toString());
				String[] tStr2 = CrmUtil.getInstance().getTextNodeValueByTag(
						tDoc.getDocumentElement(), "ReturnDescribe", 0);
				tDataForUpdate = tStr2[0];
			} catch (Exception e) {
				isChangeToALL_DATA = true;
				tDataForUpdate = pReturn.toString();
			}
		}

		// The handler works on a map of the instance's local relevant data plus UPDATE_FROM_VALUE,
		// built from the instance stored in the pool.
		Map tMapForUpdate = this.getMapForUpdate(tDataForUpdate);
		String tPtyStr = this.getThisMappingEntity().getProperty();
		try {
			//we find update information in mapping entity.
			if (tPtyStr != null && !tPtyStr.trim().equals("")) {
				Document tDoc = XmlHelper.getInstance()
						.convertAsDOMNotSingleton(tPtyStr);
				// Each UPDATE_PARA element in the mapping entity's Property is handed to the
				// handler in document order. With a blank Property, none are processed, but
				// isDataChanged is still consulted.
				NodeList tIniList = tDoc.getElementsByTagName("UPDATE_PARA");
				for (int i = 0; i < tIniList.getLength(); i++) {
					Element tEle = (Element) tIniList.item(i);
					if (isChangeToALL_DATA) {
						tEle.setAttribute("fromType", "AllData");
					}
					tHandler.processData(tEle, tMapForUpdate);
				}
			}
			if (tHandler.isDataChanged()) {
				this.updateProcessInstanceByRelevantData(this
						.getProcessSerilaNo(), tMapForUpdate);
			}
		} catch (Exception e) {
			//if there is no update information in mapping entity, we take default action.
			try {
				this.getLog().info(
						"Can not get update configuration in crm mapping entity, we take default action, "
								+ e.getMessage());
				Document tDoc = XmlHelper.getInstance().createEmptyDoc();
				Element tEle = tDoc.createElement("UPDATE_PARA");
				tEle.setAttribute("target", "CRM_RELE_ID");
				tEle.setAttribute("tartype", "RelevantData");
				tEle.setAttribute("from", "ReturnDescribe");
				tEle.setAttribute("fromType", "AllData");
				tHandler.processData(tEle, tMapForUpdate);
				if (tHandler.isDataChanged()) {
					try {
						this.updateProcessInstanceByRelevantData(this
								.getProcessSerilaNo(), tMapForUpdate);
					} catch (CannotUpdateException e1) {
						// A failed update in the fallback is only printed, and the method returns
						// normally.
						e1.printStackTrace();
					}
				}
			} catch (SystemException ex) {
				throw new ServiceException(
						"Can not create empty document.", ex);
			}
		}
	}

	//create map for update
	private Map getMapForUpdate(String pDataForUpdate) {
		// Every local relevant data item is copied by ID. UPDATE_FROM_VALUE is put last, so it
		// replaces any item that has that same ID.
		Map tMap = new java.util.HashMap();
		Iterator tIt = this.getProcessInstance().getContext()
				.getLocalRelevantData().iterator();
		while (tIt.hasNext()) {
			ILocalRelevantData tLRData = (ILocalRelevantData) tIt.next();
			tMap.put(tLRData.getId(), tLRData.getValue());
		}
		tMap.put("UPDATE_FROM_VALUE", pDataForUpdate);
		return tMap;
	}

	//get readable reason for the exception
	private String getRealExceptionReason(Exception e) {
		// Any exception gets a generic prefix. A FailToInvokeAppException whose message contains
		// "Server Error" gets a message asking the user to check the remote web service's
		// configuration and status.
		String tReason = "Something wrong while execution:" + e.getMessage();
		if (e instanceof FailToInvokeAppException) {
			String tTmp = e.getMessage();
			if (tTmp.indexOf("Server Error") >= 0) {
				tReason = "Can not get TIPTOP WebService, please check system configuraction and service status of TIPTOP. Exception message : "
						+ tTmp;
			}
		}
		return tReason;
	}

	// get, set ProcessSerialNo
	private String getProcessSerilaNo() {
		// The key is the runtime class name plus a suffix, so subclasses use separate keys. For
		// example "com.welrivel.nana.services.sysintegration.crm.MethodSetStatusPRSINSSNO".
		Object tObj = this.getDataInPool(this.getClass().getName() + "PRSINSSNO");
		if (tObj == null) {
			return null;
		}
		return tObj.toString();
	}

	private void setProcessSerilaNo(String pProcessSerilaNo) {
		// The serial number is stored trimmed; the process lookup in iniInputForCallOut was made
		// with the untrimmed string.
		this.putDataToPool(this.getClass().getName() + "PRSINSSNO", pProcessSerilaNo
				.trim());
	}

	// Get, set ProcessIntance
	private ProcessInstance getProcessInstance() {
		// The instance is stored under the runtime class name plus "PRSINS", next to the
		// serial-number key. Returns null if setProcessInstance has not run in this pool.
		Object tObj = this.getDataInPool(this.getClass().getName() + "PRSINS");
		if (tObj == null) {
			return null;
		}
		return (ProcessInstance) tObj;
	}

	private void setProcessInstance(ProcessInstance pProcessInstance) {
		this.putDataToPool(this.getClass().getName() + "PRSINS", pProcessInstance);
	}

	/**
	 * Returns the targetTPServerSOAPAddress.
	 * 
	 * @return String
	 */
	public String getTargetTPServerSOAPAddress() {
		return targetTPServerSOAPAddress;
	}

	/**
	 * Sets the targetTPServerSOAPAddress.
	 * 
	 * @param pTPServerSOAPAddress
	 *            The targetTPServerSOAPAddress to set
	 */
	public void setTargetTPServerSOAPAddress(String pTPServerSOAPAddress) {
		// runCrmMethod falls back to this address when the mapping entity's Property has a "soap"
		// marker but no address can be read from it.
		this.targetTPServerSOAPAddress = pTPServerSOAPAddress;
	}

	/**
	 * 取得表单实例 后续处理：加载FormDef到 FormInstance，可填充表单字段加载字段数据
	 */
	private IFormInstance iniFormInstance(IRelevantData pLocalReleData)
			throws ServiceException {
		// When the value is a form instance, its definition and field data are loaded through the
		// form maintenance service before it is returned. Both of that service's checked
		// exceptions are logged and rethrown as ServiceException, keeping the message and cause.
		try {
			IWorkflowRuntimeValue tValue = pLocalReleData.getValue();
			if (tValue instanceof IFormInstance)
				this.getFormInsMaintainService().fillDefinitionAndDataForServer(
						(IFormInstance) tValue);
			return (IFormInstance) tValue;
		} catch (QBizLogicException e) {
			if (getLog().isErrorEnabled()) {
				getLog().error(e.getMessage(), e);
			}
			throw new ServiceException(e.getMessage(), e);
		} catch (QServiceException e) {
			if (getLog().isErrorEnabled()) {
				getLog().error(e.getMessage(), e);
			}
			throw new ServiceException(e.getMessage(), e);
		}
	}

}
