/*
 * Base class for methods that exchange XML messages with an external system over web services, in
 * either direction: an inbound call arrives as a DOM Element and is answered with an XML reply,
 * while an outbound call starts from a Map that the subclass turns into a request Element.
 * runMethod runs a fixed sequence: checkInput, required-tag validation, mapping-entity setup, the
 * subclass's runTiptopMethod, reply generation and, for some CreateForm calls, a CheckConnection
 * call. Every failure goes through throwException, which builds a failure reply and throws an
 * exception specific to the call's direction. Per-call state is held in instance fields (input
 * element, output document, user OID, duplicate flag, data pool), and some of these are filled
 * lazily and never cleared. Other helpers invoke the remote service through WebServiceForTiptop,
 * update forms and process data, and forward a request to another workflow server.
 */
package com.welrivel.nana.services.sysintegration.tiptop;

import com.welrivel.nana.domain.WorkflowServer;
import com.welrivel.nana.domain.dmm.IFormInstance;
import com.welrivel.nana.domain.organization.User;
import com.welrivel.nana.domain.sysintegration.IntegratedSys;
import com.welrivel.nana.domain.sysintegration.tiptop.model.TiptopMappingEntity;
import com.welrivel.nana.domain.workflow_definition.FormalParameter;
import com.welrivel.nana.domain.workflow_definition.ProcessPackage;
import com.welrivel.nana.domain.workflow_definition.app.WebServicesApplication;
import com.welrivel.nana.domain.workflow_engine.ProcessInstance;
import com.welrivel.nana.persistence.LockType;
import com.welrivel.nana.persistence.ObjectNotFoundException;
import com.welrivel.nana.persistence.PersistenceException;
import com.welrivel.nana.persistence.PersistentObjectHelper;
import com.welrivel.nana.services.ServiceLocator;
import com.welrivel.nana.services.dao.DAOFactory;
import com.welrivel.nana.services.dao.IFormDefinitionDAO;
import com.welrivel.nana.services.dmm.bizlogic.IFormInsMaintainService;
import com.welrivel.nana.services.dmm.bizlogic.QServiceProvider;
import com.welrivel.nana.services.dmm.exception.QBizLogicException;
import com.welrivel.nana.services.dmm.exception.QServiceException;
import com.welrivel.nana.services.engine.ProcessInstanceDTOFactoryLocal;
import com.welrivel.nana.services.engine.ProcessPackageManagerLocal;
import com.welrivel.nana.services.exception.CannotUpdateException;
import com.welrivel.nana.services.exception.NotFoundException;
import com.welrivel.nana.services.exception.ServiceException;
import com.welrivel.nana.services.organization.OrganizationManagerLocal;
import com.welrivel.nana.services.sysintegration.AbstractMethod;
import com.welrivel.nana.services.sysintegration.exception.FailToCreateXmlException;
import com.welrivel.nana.services.sysintegration.exception.SysWebServiceException;
import com.welrivel.nana.services.sysintegration.exception.TiptopCallInException;
import com.welrivel.nana.services.sysintegration.exception.TiptopCallOutException;
import com.welrivel.nana.services.sysintegration.parahandler.AbsInstanceHandler;
import com.welrivel.nana.services.sysintegration.parahandler.HandlerFactory;
import com.welrivel.nana.services.sysintegration.tiptop.util.TiptopUtil;
import com.welrivel.nana.services.sysintegration.tiptop.util.WebServiceForTiptop;
import com.welrivel.nana.services.sysintegration.xml.AbstractXmlFactory;
import com.welrivel.nana.services.tool_agent.FailToInvokeAppException;
import com.welrivel.nana.services.tool_agent.WebServiceToolAgent;
import com.welrivel.nana.util.SystemException;
import com.welrivel.nana.util.XmlHelper;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.DOMException;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.w3c.dom.Text;

public abstract class AbstractTiptopMethod extends AbstractMethod {
	/**
	 * Set by subclasses through setMethodTab inside iniMethodTag; runMethod and throwException
	 * call equals on it, so it must be non-null by then.
	 */
	private String MethodTag = null;

	/**
	 * Filled lazily by checkUser and then reused on later getUserOID calls; nothing resets it.
	 */
	private String userOID = null;

	private String DefaultWebServerAddress = null;

	/**
	 * Reply document: replaced by generateOutputDoc on inbound calls, or created empty on first
	 * getOutputDoc call.
	 */
	private Document OutputDoc = null;

	private Element InputEle = null;

	/**
	 * Direction flag: true means the call came in and must be answered; false means this side
	 * sends the request. Subclasses set it in iniDirection.
	 */
	private boolean IsIn = true;

	private Set<String> RequiredInTags = new HashSet<String>();

	private Set<String> RequiredOutTags = new HashSet<String>();

	private TiptopMappingEntity ThisMappingEntity = null;

	protected AbstractXmlFactory XMLFactory = null;

	/**
	 * Scratch map that lets subclass stages pass values to each other through putDataToPool and
	 * getDataInPool.
	 */
	private Map<String, Object> DataPool = new HashMap<String, Object>();
	
	private PersistentObjectHelper objectHelper = null;

	/**
	 * When set on a CreateForm call, runMethod answers with status Y and a warning instead of "NO
	 * ERROR", and skips the CheckConnection call.
	 */
	private boolean DuplicatedFlag = false;

	/**
	 * The init hooks run in this order from the superclass constructor. Subclass field
	 * initializers have not run yet at that point, but this class's tag sets already exist.
	 * iniBasicTags runs before iniRequiredTags, so a subclass can add to or remove from the basic
	 * tags.
	 */
	public AbstractTiptopMethod() {
		super();
		setType("WebService");
		setDescription("Method for Tiptop Web Service Integration.");
		iniDirection();
		iniMethodTag();
		iniBasicTags();
		iniRequiredTags();
	}

	/**
	 * Marks the reference system of this method as the integrated system constant SYS_TIPTOP_GP.
	 */
	public void iniRefSystem() {
		setRefSystem(IntegratedSys.SYS_TIPTOP_GP);
	}

	protected abstract void iniDirection();

	protected abstract void iniMethodTag();

	protected abstract void iniRequiredTags();

	protected abstract Element generateOutputContentText()
			throws FailToCreateXmlException;

	protected abstract void runTiptopMethod()
			throws FailToInvokeAppException;

	protected abstract void iniRequestForCallIn() throws NotFoundException;

	protected abstract Element iniInputForCallOut(Map pInput)
			throws NotFoundException;

	protected abstract void iniMappinEntity() throws NotFoundException;

	/**
	 * Created lazily on first use, so a subclass may assign its own factory before that.
	 */
	protected AbstractXmlFactory getXMLFactory() {
		if (XMLFactory == null)
			XMLFactory = new TiptopXmlFactory();
		return XMLFactory;
	}

	/**
	 * An inbound call requires an Element and keeps it as-is. An outbound call requires a Map and
	 * builds the request Element through iniInputForCallOut. Either way, the element is logged
	 * after a deep copy is imported into a fresh document, because serialization works on a
	 * Document. DOM, parser and serialization failures, plus NotFoundException on the outbound
	 * path, are rethrown as ServiceException.
	 */
	protected void checkInput(Object pInput) {
		if (getIsIn()) {
			if (!(pInput instanceof Element))
				throw new ServiceException(
						"Parameter pInput is not an instance of Element!");
			Document tDoc;
			try {
				InputEle = (Element) pInput;

				// Debug log start
				tDoc = TiptopUtil.getInstance().createEmptyDoc();
				// importNode with deep=true copies the element into tDoc, leaving the caller's
				// element attached to its own document.
				tDoc.appendChild(tDoc.importNode(InputEle, true));
				getLog().info(
						"Get a Messgae from TIPTOP:"
								+ TiptopUtil.getInstance().getXMLStringFromDom(tDoc));
				// Debug log end
			} catch (DOMException e) {
				throw new ServiceException(
						"Parameter pInput is not an instance of Element!", e);
			} catch (SystemException e) {
				throw new ServiceException(
						"Can not get XML String from Element!", e);
			} catch (ParserConfigurationException e) {
				throw new ServiceException("Can not create new w3c document!",
						e);
			}
		} else {
			if (!(pInput instanceof Map))
				throw new ServiceException(
						"Parameter pInput is not an instance of Map!");
			Document tDoc;
			try {
				InputEle = iniInputForCallOut((Map) pInput);
				// A null result from the subclass means it could not build the request; stopping
				// here keeps the tag checks from running on null.
				if (InputEle == null) {
					throw new ServiceException(
							"InputEle is null..Something not found...");
				}
				// Debug log start
				tDoc = TiptopUtil.getInstance().createEmptyDoc();
				Node tTmp = tDoc.importNode(InputEle, true);
				tDoc.appendChild(tTmp);
				if (getLog().isInfoEnabled())
					getLog().info(
							"(Request XML)Sending a Message to TIPTOP: "
									+ TiptopUtil.getInstance().getXMLStringFromDom(tDoc));
				// Debug log end
			} catch (DOMException e) {
				throw new ServiceException(
						"Parameter pInput is not an instance of Element!", e);
			} catch (SystemException e) {
				throw new ServiceException(
						"Can not get XML String from Element!", e);
			} catch (ParserConfigurationException e) {
				throw new ServiceException("Can not create new w3c document!",
						e);
			} catch (NotFoundException e) {
				throw new ServiceException("Something not found!", e);
			}
		}
	}

	/**
	 * Result is the serialized reply document. On an outbound call generateOutputDoc does nothing,
	 * so the result is whatever OutputDoc holds: normally an empty document created by
	 * checkOutputNode, unless a subclass set one.
	 */
	public Object runMethod(Object pInput) throws FailToInvokeAppException {
		getLog().debug("runMethod Input : " + pInput);
		String tCurrentSteps = "";
		try {
			// Order matters: checkInput sets InputEle, which the tag check, the mapping entity and
			// getUserOID all read.
			checkInput(pInput);
			checkInputNode();
			iniMappinEntity();
			runTiptopMethod();
			
			// 如果是已整合系統且已經被呼叫過(則要加註警告訊息)則不再產出正常訊息
			if(getMethodTag().equals("CreateForm") && this.isDuplicatedFlag()){
				if(this.isDuplicatedFlag()){
					generateOutputDoc("Y", "(Warning) This TIPTOP's Form had been invoked.");
				}
			
			} else {
				generateOutputDoc("Y", "NO ERROR");
			}
			
			// The validation result is not used here; the call also creates OutputDoc if it is
			// still null, so the serialization below has a document.
			checkOutputNode();
			String tCurentMethod = getMethodTag();
			// The CheckConnection call goes out only for a first-time CreateForm call, and only
			// when SYS_WORKFLOW_ERP integration is off.
			if (tCurentMethod.equals("CreateForm")
					&& !this.isDuplicatedFlag()&& 
					!(ServiceLocator.getInstance().getSysGateWayLocal().isSysIntegrated(IntegratedSys.SYS_WORKFLOW_ERP))) {
				try {
					Document tNewDom = null;
					// Builds a CheckConnection request whose sender and receiver are swapped
					// relative to the incoming request, and which carries the same content text
					// and EFLogonID.
					tNewDom = TiptopUtil.getInstance().getInputDoc(
							"CheckConnection",
							getReceiverIP(),
							getSenderIP(),
							generateOutputContentText(),
							tNewDom,
							getFirstTextByTag(getInputEle(),
									"EFLogonID",
									1));

					String tCheckConnectionRequestXml = TiptopUtil.getInstance().getXMLStringFromDom(
							tNewDom);
					if (getLog().isDebugEnabled()) {
						getLog()
								.debug(
										"(EFGP call TIPTOP)CheckConnection is invoked. EFGP's RequestXml : "
												+ tCheckConnectionRequestXml);
					}

					Object tCheckConnectionResponseXml = invokeWebService(
							"CheckConnection",
							tCheckConnectionRequestXml);
					if (getLog().isInfoEnabled()) {
						getLog()
								.info(
										"(EFGP call TIPTOP)CheckConnection is invoked.");
					}
					if (getLog().isDebugEnabled()) {
						getLog()
								.debug(
										"(EFGP call TIPTOP)CheckConnection is invoked. TIPTOP's ResopnseXml : "
												+ tCheckConnectionResponseXml);
					}
				} catch (Exception e) {
					// Any failure of the CheckConnection call is only logged at debug level, so it
					// never changes the reply already built.
					if (getLog().isDebugEnabled())
						getLog()
								.debug(
										"Exception occurred while generating CheckConnectionXml! Exception : "
												+ e);

				}
			}

			return TiptopUtil.getInstance().getXMLStringFromDom(OutputDoc);
		} catch (NotFoundException e) {
			if (getLog().isErrorEnabled())
				getLog().error(e);
			tCurrentSteps += "Exception occurred! NotFoundException : "
					+ e.toString();
			// throwException always throws, so this return never yields a value; it only satisfies
			// the compiler.
			return throwException(tCurrentSteps, e);
		} catch (Exception e) {
			if (getLog().isErrorEnabled())
				getLog().error(e);
			tCurrentSteps += "Exception occurred! Exception : " + e.toString();
			return throwException(tCurrentSteps, e);
		}
	}

	/**
	 * Builds a reply with status N and pMsg, then throws TiptopCallInException for inbound calls
	 * or TiptopCallOutException for outbound ones. The exception message and its XML message are
	 * set to the same text. If building or serializing the reply fails, a ServiceException is
	 * thrown instead.
	 */
	protected Object throwException(String pMsg, Throwable pCause)
			throws FailToInvokeAppException {
		getLog().error("Error occurs in:" + this.getClass().getSimpleName(),
				pCause);

		String tMsg = "";
		try {
			generateOutputDoc("N", pMsg);
			checkOutputNode();

			// For CreateForm without SYS_WORKFLOW_ERP integration, the exception carries the plain
			// message; every other case carries the whole serialized failure reply.
			if (getMethodTag().equals("CreateForm") && 
					!(ServiceLocator.getInstance().getSysGateWayLocal().isSysIntegrated(IntegratedSys.SYS_WORKFLOW_ERP))) {
				tMsg = pMsg;
			} else {
				tMsg = TiptopUtil.getInstance().getXMLStringFromDom(OutputDoc);
			}

		} catch (FailToCreateXmlException e) {
			getLog().error("Can not generate XML String.", e);
			throw new ServiceException("Can not generate XML String.", e);
		} catch (SystemException e) {
			getLog().error("Can not get XML String from DOM", e);
			throw new ServiceException("Can not get XML String from DOM", e);
		}
		SysWebServiceException tEx;
		if (getIsIn())
			tEx = new TiptopCallInException(tMsg, pCause);
		else
			tEx = new TiptopCallOutException(tMsg, pCause);
		tEx.setXmlMessage(tMsg);
		throw tEx;
	}

	/**
	 * Tags every request and reply must contain. checkInputNode and checkOutputNode test against
	 * these sets; because they are sets, adding a tag twice keeps one entry.
	 */
	private void iniBasicTags() {
		addInTags("RequestMethod");
		addInTags("LogOnInfo");
		addInTags("SenderIP");
		addInTags("ReceiverIP");
		addInTags("EFSiteName");
		addInTags("EFLogonID");
		addInTags("RequestContent");
		addInTags("ContentText");

		addOutTags("Response");
		addOutTags("ResponseType");
		addOutTags("ResponseInfo");
		addOutTags("SenderIP");
		addOutTags("ReceiverIP");
		addOutTags("RequestContent");

		addOutTags("ResponseInfo");
		addOutTags("ReturnInfo");
		addOutTags("ReturnStatus");
		addOutTags("ReturnDescribe");
		addOutTags("ContentText");

	}

	/**
	 * Looks up the user named by the request's first EFLogonID and records its OID. It returns
	 * true or throws NotFoundException: a missing user and a user with a null or empty OID both
	 * throw.
	 */
	private boolean checkUser() throws Exception {
		boolean tFound = false;
		String tLogOnID = getFirstTextByTag(getInputEle(),
				"EFLogonID",
				1);
		OrganizationManagerLocal tOrganizationManagerLocal = ServiceLocator
				.getInstance().getOrgManagerLocal();
		User tUser = tOrganizationManagerLocal.getUserDTOById(tLogOnID);
		if (tUser != null) {
			userOID = tUser.getOID();
			if (userOID != null && !userOID.equals("")) {
				tFound = true;
				getLog().debug("Check User OK, UserOID:" + userOID);
			} else {
				throw new NotFoundException("The User:" + tLogOnID
						+ " can not get OID!");
			}
		} else {
			throw new NotFoundException("The User:" + tLogOnID
					+ " does not exist in EasyFlow GP!");
		}
		return tFound;
	}

	protected void addInTags(String pTag) {
		addTag(pTag, RequiredInTags);
	}

	protected void addOutTags(String pTag) {
		addTag(pTag, RequiredOutTags);
	}

	private void addTag(String pTag, Set<String> pSet) {
		if (!pSet.contains(pTag))
			pSet.add(pTag);
	}
	
	public Document getOutputDoc() throws FailToCreateXmlException {
		try {
			if (OutputDoc == null)
				OutputDoc = TiptopUtil.getInstance().createEmptyDoc();
			return OutputDoc;
		} catch (ParserConfigurationException e) {
			throw new FailToCreateXmlException(
					"Can not create new empty document.", e);
		}
	}

	/**
	 * Rejects null, so once set, OutputDoc can only be replaced by another document.
	 */
	public void setOutputDoc(Document pDoc) {
		if (pDoc != null)
			OutputDoc = pDoc;
		else
			throw new IllegalArgumentException(
					"Parameter 'pDoc' can not be null!");
	}

	protected void removeInTag(String pTag) {
		removeTag(pTag, RequiredInTags);
	}

	protected void removeOutTag(String pTag) {
		removeTag(pTag, RequiredOutTags);
	}

	private void removeTag(String pTag, Set pSet) {
		pSet.remove(pTag);
	}

	/**
	 * The OID of the user the request's EFLogonID names, looked up on first use.
	 */
	protected String getUserOID() {
		// The lookup is attempted only after an input element exists; before checkInput this
		// returns the current value, which may be null. Lookup failures are rewrapped as
		// ServiceException with the same message.
		if (userOID == null && InputEle != null) {
			try {
				checkUser();
			} catch (Exception e) {
				throw new ServiceException(e.getMessage(), e);
			}
		}
		return userOID;
	}

	protected void setIsIn(boolean p) {
		IsIn = p;
	}

	public boolean getIsIn() {
		return IsIn;
	}

	/**
	 * Has an effect only on inbound calls. The reply's sender is the request's receiver and vice
	 * versa, and the subclass supplies the content text. The new document replaces OutputDoc, with
	 * the previous one passed in to TiptopUtil.
	 */
	protected void generateOutputDoc(String pReturnStatus, String pReturnDes)
			throws FailToCreateXmlException {
		try {
			if (getIsIn()) {
				String tSender = getReceiverIP();
				String tReceiver = getSenderIP();
				getLog().debug("Generating an out put Document for Tiptop...");
				setOutputDoc(TiptopUtil.getInstance().getOutputDoc(
						getMethodTag(), tSender, tReceiver, pReturnStatus,
						pReturnDes, generateOutputContentText(), getOutputDoc()));
				if (getLog().isInfoEnabled())
					getLog()
							.info(
									"Generate an out put Document for Tiptop:"
											+ TiptopUtil.getInstance().getXMLStringFromDom(
													getOutputDoc())); // Just for Debug

			}
		} catch (ParserConfigurationException e) {
			throw new FailToCreateXmlException("Can not create output XML.", e);
		} catch (SystemException e) {
			throw new FailToCreateXmlException("Can not create output XML.", e);
		}
	} 

	/**
	 * Reads the first SenderIP text value of the input element; it needs InputEle to be set.
	 */
	protected String getSenderIP() {
		String[] tTmp = TiptopUtil.getInstance().getTextNodeValueByTag(InputEle,
				"SenderIP",
				1);
		return tTmp[0];
	}

	protected String getReceiverIP() {
		String[] tTmp = TiptopUtil.getInstance().getTextNodeValueByTag(InputEle,
				"ReceiverIP",
				1);
		return tTmp[0];
	}

	public String getMethodTag() {
		return MethodTag;
	}

	protected void setMethodTab(String pMethodTag) {
		MethodTag = pMethodTag;
	}

	/**
	 * checkDoc returns null when every required tag is present; otherwise its text is appended to
	 * the error. Only inbound calls then go on to parse the request in iniRequestForCallIn.
	 */
	protected void checkInputNode() throws ServiceException, NotFoundException {
		Iterator it = RequiredInTags.iterator();
		String tTmp = TiptopUtil.getInstance().checkDoc(it, InputEle);
		if (tTmp != null) {
			throw new ServiceException("Input Document is not valid!" + tTmp);
		}
		if (getIsIn())
			iniRequestForCallIn();
	}

	protected String checkOutputNode() throws FailToCreateXmlException {
		Iterator it = RequiredOutTags.iterator();
		return TiptopUtil.getInstance().checkDoc(it, getOutputDoc());
	}

	protected Element getInputEle() {
		return InputEle;
	}

	protected void setInputEle(Element p) {
		InputEle = p;
	}

	/**
	 * Data types of the application's formal parameters, in the order getFormalParameters iterates
	 * them; the invoke calls pair these with the value list.
	 */
	protected List getParaTypeList(WebServicesApplication pWSApp) {
		List tParaType = new ArrayList();
		FormalParameter tPara;
		Iterator it = pWSApp.getFormalParameters().iterator();
		while (it.hasNext()) {
			tPara = (FormalParameter) it.next();
			tParaType.add(tPara.getDataType());
		}
		return tParaType;
	}

	/**
	 * Returns a one-element list holding the serialized input element. SetStatus uses the
	 * non-indented serialization and every other method tag uses the indented one.
	 */
	protected List getValueList() {
		try {
			Document tDoc = TiptopUtil.getInstance().createEmptyDoc();
			Node tNode = tDoc.importNode(getInputEle(), true);
			tDoc.appendChild(tNode);

			List tParaValue = new ArrayList();
			if (getMethodTag().equals("SetStatus")) {
				tParaValue.add(TiptopUtil.getInstance().getXMLStringFromDomNoIndenting(tDoc));
			} else {
				tParaValue.add(TiptopUtil.getInstance().getXMLStringFromDom(tDoc));
			}
			return tParaValue;
		} catch (DOMException e) {
			throw new ServiceException(e);
		} catch (SystemException e) {
			throw new ServiceException(e);
		} catch (ParserConfigurationException e) {
			throw new ServiceException(e);
		}

	}

	/**
	 * Takes the first key of the map from getReturnValueType as a 1-based parameter position and
	 * converts it to a list index; for example, key 2 gives index 1.
	 */
	protected int getReturnValueIndex(Collection pFormalParameters,
			List pTypeList) {
		getLog().info("***getReturnValueIndex Don't use WebServiceForTiptop.getInstance,We use new WebServiceForTiptop***");
		WebServiceForTiptop WebServiceForTiptopInstance = new WebServiceForTiptop();
		Map tReturnParamMap = WebServiceForTiptopInstance.getReturnValueType(pFormalParameters, pTypeList);
		
		
		Integer tIndexValue = ((Integer) tReturnParamMap.keySet().toArray()[0]);
		return tIndexValue.intValue() - 1;
	}

	/**
	 * Invokes the service operation registered under this method's tag, at the URL from its
	 * definition. The result is read back from the value list at the return parameter's index, so
	 * invoke must leave its output in that list. A missing definition raises
	 * FailToInvokeAppException, and NotFoundException becomes ServiceException.
	 */
	protected Object invokeWebService() throws FailToInvokeAppException {

		try {
			WebServicesApplication tWebApp = TiptopModelManager.getInstance()
			.getWebAppDef(getMethodTag());
			if (tWebApp == null) {
				if (getLog().isDebugEnabled()) {
					getLog().debug("WebServicesApplication is null!");
				}
				throw new FailToInvokeAppException("(Failed to get WebServicesApplication) WebServicesApplication is null! ");
			}

			Document tWsdlDom = TiptopModelManager.getInstance()
			.getWSDLDomByMethodName(getMethodTag());
			List tTypeList = getParaTypeList(tWebApp);
			List tValueList = getValueList();

			try {
				if (getLog().isInfoEnabled()) {
					getLog().info("Start to invoke TipTop's web service...(MethodName='"+ getMethodTag() + "', SOAP address = '"+ tWebApp.getWsdlURL() + "')");
				}				
				getLog().info("***Don't use WebServiceForTiptop.getInstance,We use new WebServiceForTiptop***");
				WebServiceForTiptop WebServiceForTiptopInstance = new WebServiceForTiptop();
				WebServiceForTiptopInstance.invoke(tWebApp, tTypeList, tValueList,tWsdlDom);
				
				if (getLog().isInfoEnabled()) {
					getLog().info("TipTop's web service(MethodName='"+ getMethodTag() + "') is invoked successfully.");
				}

			} catch (FailToInvokeAppException e) {
				getLog().error(
						"Invoke a WebService failed for Tiptop." + e.getMessage());
				throw e;
			}

			Object tResult = tValueList.get(getReturnValueIndex(tWebApp
					.getFormalParameters(), tTypeList));
			getLog().info("Get a WebService return for Tiptop:"
					+ tResult.toString());
			return tResult;
		} catch (NotFoundException e) {
			throw new ServiceException(e);
		}
	}

	/**
	 * Same as the no-argument form, but points the application definition at pNewWsdlURL and
	 * rewrites every occurrence of the old URL in the WSDL text before reparsing it. It is
	 * synchronized on this instance, and the definition keeps the new URL after the call.
	 */
	protected synchronized Object invokeWebService(String pNewWsdlURL) throws FailToInvokeAppException {
		try {
			WebServicesApplication tWebApp = TiptopModelManager.getInstance()
			.getWebAppDef(getMethodTag());
			String tOldWsdlURL = tWebApp.getWsdlURL();
			tWebApp.setWsdlURL(pNewWsdlURL);
			if (getLog().isDebugEnabled()) {
				this.getLog().debug("Replace default SOAP address(='"+ tOldWsdlURL + "') to new SOAP address(='"+ pNewWsdlURL + "')");
			}

			Document tWsdlDom = TiptopModelManager.getInstance().getWSDLDomByMethodName(getMethodTag());

			String tStr = XmlHelper.getInstance().getXmlString(tWsdlDom);
			// the URLs are replaced literally, not as regular expressions
			tWsdlDom = XmlHelper.getInstance().convertAsDOMNotSingleton(tStr.replace(tOldWsdlURL, pNewWsdlURL));
			if (getLog().isDebugEnabled()) {
				this.getLog().debug("Success to replace default WSDL Document to new WSDL Document.");
			}

			List tTypeList = getParaTypeList(tWebApp);
			List tValueList = getValueList();

			try {
				if (getLog().isInfoEnabled()) {
					getLog().info("Start to invoke TipTop's web service...(MethodName='"+ getMethodTag() + "', SOAP address = '"+ pNewWsdlURL + "')");
				}
				getLog().info("***invokeWebService(String pNewWsdlURL) Don't use WebServiceForTiptop.getInstance,We use new WebServiceForTiptop***");
				WebServiceForTiptop WebServiceForTiptopInstance = new WebServiceForTiptop();
				WebServiceForTiptopInstance.invoke(tWebApp, tTypeList, tValueList,tWsdlDom);
				if (getLog().isInfoEnabled()) {
					getLog().info("TipTop's web service(MethodName='" + getMethodTag()+ "') is invoked successfully.");
				}
			} catch (FailToInvokeAppException e) {
				getLog().error("Failed to invoke TipTop's web service(MethodName='"+ getMethodTag() + "'). Exception : " + e);
				throw e;
			}
			Object tResult = tValueList.get(getReturnValueIndex(tWebApp
					.getFormalParameters(), tTypeList));
			if (getLog().isInfoEnabled()) {
				getLog().info("Tiptop's response XML(MethodName='"+ getMethodTag() + ":\n" + tResult.toString());
			}
			return tResult;
		} catch (NotFoundException e) {
			e.printStackTrace();
			throw new ServiceException(e);
		} catch (SystemException e) {
			e.printStackTrace();
			throw new ServiceException(e);
		}
	}
    
	/**
	 * Sends pInputValue as the single value for an arbitrary operation name, with an empty type
	 * list; the response is taken from the value list at the index getReturnValueIndex gives.
	 */
	protected Object invokeWebService(String pMethodName, String pInputValue)
			throws FailToInvokeAppException {
		try {
			WebServicesApplication tWebApp = TiptopModelManager.getInstance()
					.getWebAppDef(pMethodName);

			Document tWsdlDom = TiptopModelManager.getInstance()
					.getWSDLDomByMethodName(pMethodName);

			List tTypeList = new ArrayList();
			List tValueList = new ArrayList();
			tValueList.add(pInputValue);

			try {
				if (getLog().isInfoEnabled()) {
					getLog().info(
							"Start to invoke TipTop's web service...(MethodName='"
							+ pMethodName
							+ "', SOAP address = '"
							+ tWebApp.getWsdlURL()
							+ "')");
				}

				getLog().info("***Don't use WebServiceForTiptop.getInstance,We use new WebServiceForTiptop***");
				WebServiceForTiptop WebServiceForTiptopInstance = new WebServiceForTiptop();
				WebServiceForTiptopInstance.invoke(tWebApp, tTypeList,tValueList, tWsdlDom);
				
				getLog().info("Tiptop's WebService(MethodName='" + pMethodName
						+ "') is invoked successfully.");
			} catch (FailToInvokeAppException e) {
				getLog().error(
						"Fail to invoke Tiptop's WebService!(MethodName='"
						+ pMethodName + "') Exception : " + e.getMessage());
				throw e;
			}
			Object tResult = tValueList.get(getReturnValueIndex(tWebApp
					.getFormalParameters(), tTypeList));
			getLog().info(
					"Tiptop's response XML(MethodName='" + pMethodName + "'): "
					+ tResult.toString());
			return tResult;
		} catch (NotFoundException e) {
			throw new ServiceException(e);
		}
	}

	/**
	 * Returns element 0 of what TiptopUtil finds for pTag, at most pLimit values.
	 */
	protected String getFirstTextByTag(Element pRequest, String pTag,
			int pLimit) {
		String[] tTmp = TiptopUtil.getInstance().getTextNodeValueByTag(pRequest,
				pTag, pLimit);
		return tTmp[0];
	}

	/**
	 * getElementsByTagName searches all descendants in document order, so this returns the first
	 * match at any depth, or throws when there is none.
	 */
	protected Element getFirstElementByTag(Element pRequest, String pTag)
			throws NotFoundException {
		NodeList tList = pRequest.getElementsByTagName(pTag);
		if (tList.getLength() < 1) {
			throw new NotFoundException("Input Element does not have tag:"
					+ pTag);
		}
		return (Element) tList.item(0);
	}

	/**
	 * Fetched once from the model manager and cached; a null result is fetched again on the next
	 * call.
	 */
	protected String getDefaultWebServerAddress() throws NotFoundException {
		if (DefaultWebServerAddress == null)
			DefaultWebServerAddress = TiptopModelManager.getInstance()
					.getWebServerAddress();
		return DefaultWebServerAddress;

	}

	/**
	 * Parses the return value as XML. If that fails, it wraps the text in a Response root and
	 * parses again; for example, "<A/><B/>" has two roots and becomes
	 * "<Response><A/><B/></Response>". A failure on the second parse propagates to the caller.
	 */
	protected Document convertReturn(Object pValue) throws SystemException {
		Document tDoc = null;
		try {
			tDoc = TiptopUtil.getInstance().convertAsDom(pValue.toString());
		} catch (Exception e) {
			getLog()
					.debug(
							"Return String is not an legal DOM string, we try to correct it by adding root tag:"
									+ pValue.toString());
			e.printStackTrace();
			String tXmlStr = pValue.toString();
			tXmlStr = "<Response>" + tXmlStr
					+ "</Response>";
			tDoc = TiptopUtil.getInstance().convertAsDom(tXmlStr);
			getLog().debug("Correct Return value successed:" + tXmlStr);
		}

		return tDoc;
	}

	/**
	 * Two-step lookup: the package ID is resolved to an OID, and that OID is used to load the
	 * package.
	 */
	protected ProcessPackage getProcessPackageByProcessID(String pPKGID)
			throws NotFoundException {
		ProcessPackageManagerLocal tProcessPackageManagerLocal = ServiceLocator
				.getInstance().getProcessPkgManagerLocal();
		String tPKGOID = tProcessPackageManagerLocal
				.findProcessPackageOID(pPKGID);
		return tProcessPackageManagerLocal.findProcessPackage(tPKGOID);
	}

	/**
	 * The returned instance always has its DTO flag set to true.
	 */
	protected ProcessInstance getProcessInsDTOBySerialNo(String pSNo)
			throws NotFoundException {
		ProcessInstanceDTOFactoryLocal tProcessInstanceDTOFactoryLocal = ServiceLocator
				.getInstance().getProcessInstanceDTOFactoryLocal();
		ProcessInstance tIns = tProcessInstanceDTOFactoryLocal
				.getProcessInstanceDTOBySerialNo(pSNo);

		// 避免產生DTO中DTO
		if (!tIns.isDto())
			tIns.setDto(true);

		return tIns;
	}

	protected TiptopMappingEntity getThisMappingEntity() {
		return ThisMappingEntity;
	}

	protected void setThisMappingEntity(TiptopMappingEntity thisMappingEntity) {
		ThisMappingEntity = thisMappingEntity;
	}

	private Map<String, Object> getDataPool() {
		return DataPool;
	}

	protected Object getDataInPool(Object pKey) {
		return getDataPool().get(pKey);
	}

	protected void putDataToPool(String pKey, Object pValue) {
		getDataPool().put(pKey, pValue);
	}

	/**
	 * The OID is placed inside a double-quoted literal in the OQL, so a null OID or one containing
	 * a quote is rejected before the query is built. The form is loaded without a lock, its
	 * definition and data are filled in, and then it is updated with pFieldValue. Persistence and
	 * business-logic errors are rethrown as ServiceException.
	 */
	protected void updateFormInstance(String pFieldValue, String pOID)
			throws NotFoundException {
		if (pOID == null || pOID.indexOf('"') >= 0) {
			throw new NotFoundException("Form instance can not be found by OID:"
					+ pOID);
		}
		try {
			String tOQL = "select o from " + IFormInstance.class.getName()
					+ " where ( OID = \"" + pOID + "\" )";

			IFormInstance tTmp = (IFormInstance) this.getObjectHelper()
					.findSingleton(tOQL, LockType.NOLOCK);
			this.getFormInsMaintainService().fillDefinitionAndDataForServer(
					tTmp);

			this.getFormInsMaintainService().updateForServer(tTmp, pFieldValue);
		} catch (ObjectNotFoundException e) {
			throw new ServiceException(e.getMessage(), e);
		} catch (PersistenceException e) {
			throw new ServiceException(e.getMessage(), e);
		} catch (QBizLogicException e) {
			throw new ServiceException(e.getMessage(), e);
		} catch (QServiceException e) {
			throw new ServiceException(e.getMessage(), e);
		}
	}

	/**
	 * Delegates to an update that runs in a new transaction; CannotUpdateException is only logged,
	 * so the caller carries on as if the update succeeded.
	 */
	protected void updateProcessInstanceByRelevantData(String pProcessSerialNo,
			Map pDataMapForUpdate) throws FailToInvokeAppException {
		TiptopManagerLocal tLocal = ServiceLocator.getInstance()
				.getTiptopManagerLocal();
		try {
			tLocal.updateRelevantDataForNewTransaction(pProcessSerialNo,
					pDataMapForUpdate);
		} catch (CannotUpdateException e) {
			getLog().info(
					"Can not update RelevantData! Message: " + e.getMessage());
		}
	}

	private PersistentObjectHelper getObjectHelper() {
		if (objectHelper == null) {
			objectHelper = new PersistentObjectHelper();
		}
		return objectHelper;
	}

	/**
	 * Chooses a handler by the element's node name and lets it write into pData; a null element or
	 * an unknown name leaves pData untouched.
	 */
	protected void handleProperty(Element pPropertEle, Map pData) {
		if (pPropertEle != null && pPropertEle.getNodeName() != null) {
			AbsInstanceHandler tHandler = HandlerFactory
					.getHandler(pPropertEle.getNodeName());
			if (tHandler != null)
				tHandler.processData(pPropertEle, pData);
			else
				getLog().info(
						"Can not get InstanceHandler by:"
								+ pPropertEle.getNodeName());
		}
	}

	/**
	 * Copies the input element into a new document and appends an EMBEDED_PARAMETER child with the
	 * COLLABORATE_INITIALIZED marker as the root's last child, so the receiving server can tell a
	 * forwarded request from a direct one.
	 */
	private Document getCollaborateDoc() throws SystemException {
		Document tNewDoc = XmlHelper.getInstance().createEmptyDoc();
		Node tClonedInput = tNewDoc.importNode(getInputEle(), true);
		tNewDoc.appendChild(tClonedInput);

		Element tRoot = tNewDoc.getDocumentElement();
		Element tParaEle = tNewDoc.createElement("EMBEDED_PARAMETER");
		Text tText = tNewDoc.createTextNode("COLLABORATE_INITIALIZED");
		tParaEle.appendChild(tText);
		tRoot.appendChild(tParaEle);
		return tNewDoc;
	}

	/**
	 * Forwards the marked input to another workflow server, but only when that server has a web
	 * address and its ID is neither the fixed literal nor the model's own workflow server ID; in
	 * every other case it returns null. The response is read from index 0 of the value list after
	 * WebServiceToolAgent has run.
	 */
	protected Object invokeWebServiceForNaNa(WorkflowServer pServer)
			throws FailToInvokeAppException, SystemException, NotFoundException {

		if (pServer != null
				&& pServer.getWebServerAddress() != null
				&& !"tiptopWfs01".equals(pServer
						.getId())
				&& !pServer.getId().equals(
						TiptopModelManager.getInstance().getModel()
								.getWorkflowServerID())) {
			getLog().info(
					"Start to Collaborate Service for TIPTOP:"
							+ getMethodTag());
			WebServicesApplication tWebApp = getWebServiceApp(pServer);
			if (getLog().isDebugEnabled())
				getLog().debug("New WebApp:" + tWebApp);
			Document tDoc = getCollaborateDoc();
			if (getLog().isDebugEnabled())
				getLog().debug("New Doc:" + tDoc);
			// A null application here means replaceIPandPort declined the address, and that case
			// is reported as a failed invocation instead of returning null.
			if (tWebApp != null && tDoc != null) {
				List tValueList = new ArrayList();
				List tTypeList = getParaTypeList(tWebApp);
				tValueList.add(TiptopUtil.getInstance().getXMLStringFromDom(tDoc));
				getLog().info(
						"Collaborate Service for TIPTOP:" + getMethodTag()
								+ ":" + tValueList.get(0) + "/"
								+ tTypeList.get(0));
				WebServiceToolAgent.getInstance().invoke(tWebApp, tTypeList,
						tValueList);
				Object tObj = tValueList.get(0);
				getLog().info(
						"Collaborate Service for TIPTOP:" + getMethodTag()
								+ ": response:" + tObj);
				return tObj;
			} else
				throw new FailToInvokeAppException(
						"WebServicesApplication and Input Document can not be null.");
		} else {
			return null;
		}
	}

	/**
	 * Builds a call to the EasyFlowGPGateWay operation, using the fixed template URL with its
	 * host:port replaced by the server's host:port; it returns null when no replacement is made.
	 */
	private WebServicesApplication getWebServiceApp(WorkflowServer pServer) {
		String tWSDLURL = replaceIPandPort(
						pServer.getWebServerAddress(),
						"http://127.0.0.1:8080/NaNaWeb/services/TipTopIntegration?wsdl");
		if (getLog().isDebugEnabled())
			getLog().debug("URL after/original:" + tWSDLURL + "/" + pServer.getWebServerAddress());
		if (tWSDLURL != null) {
			WebServicesApplication tApp = TiptopModelManager.getInstance().getNewWSApp();
			tApp.setOperationName("EasyFlowGPGateWay");
			tApp.setWsdlURL(tWSDLURL);
			return tApp;
		} else {
			return null;
		}
	}

	/**
	 * Finds the first dotted IPv4 address with a port (each octet 0 to 255) in both URLs and puts
	 * the first URL's host:port into the second URL. For example, a server address carrying H:8086
	 * turns the template into the same URL with H:8086. It returns null if either URL lacks a
	 * match.
	 */
	private String replaceIPandPort(String pURLtoReplace, String pURLbeReplaced) {
		if (pURLtoReplace == null || pURLbeReplaced == null)
			return null;
		if (getLog().isDebugEnabled())
			getLog().debug("URL before-toReplace:" + pURLtoReplace+ ", be replace:" + pURLbeReplaced);
		String tStr = "(?:(?:25[0-5]|2[0-4][0-9]|[01]?[0-9][0-9]?)\\.){3}(?:25[0-5]|2[0-4][0-9]|[01]?[0-9][0-9]?):\\d++"; // IP Patten
		Pattern tPattern = Pattern.compile(tStr);

		Matcher tMatcher1 = tPattern.matcher(pURLtoReplace);
		String tNewIP = null;

		boolean tMatchFound1 = tMatcher1.find();

		if (tMatchFound1) {
			tNewIP = tMatcher1.group(0);
			if (getLog().isDebugEnabled())
				getLog().debug("URL new IP:" + pURLtoReplace + ":" + tNewIP);
		} else {
			return null;
		}

		Matcher tMatcher2 = tPattern.matcher(pURLbeReplaced);
		boolean tMatchFound2 = tMatcher2.find();
		String tStrToReplace;
		if (tMatchFound2) {
			tStrToReplace = tMatcher2.group(0);
			if (getLog().isDebugEnabled())
				getLog().debug(	"IP to place:" + pURLbeReplaced + ":" + tStrToReplace);
		} else {
			return null;
		}
		// Also declines when the new host:port is the loopback address, already equals the
		// template's, or starts with the request's ReceiverIP, so a request is not forwarded back
		// to a local address or to the server the request named as receiver.
		if (!tNewIP.startsWith("127.0.0.1")
				&& !tNewIP.equals(tStrToReplace)
				&& !tNewIP.startsWith(getReceiverIP())) {
			return pURLbeReplaced.replace(tStrToReplace, tNewIP);
		} else {
			return null;
		}
	}

	public boolean isDuplicatedFlag() {
		return DuplicatedFlag;
	}

	public void setDuplicatedFlag(boolean duplicatedFlag) {
		DuplicatedFlag = duplicatedFlag;
	}

	/**
	 * Fetched from the provider on every call and not cached.
	 */
	protected IFormInsMaintainService getFormInsMaintainService(){
		return QServiceProvider.getInstance().getFormInsMaintainService();

	}	

	/**
	 * Fetches a DAO from the OJB factory on every call.
	 */
	protected IFormDefinitionDAO getFormDefDao() {
		return DAOFactory.getDAOFactory(DAOFactory.OJB_FACTORY).getFormDefinitionDAO();
    }	

}
