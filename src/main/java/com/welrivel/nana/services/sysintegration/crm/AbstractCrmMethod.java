package com.welrivel.nana.services.sysintegration.crm;

import com.welrivel.nana.domain.WorkflowServer;
import com.welrivel.nana.domain.dmm.IFormInstance;
import com.welrivel.nana.domain.organization.User;
import com.welrivel.nana.domain.sysintegration.IntegratedSys;
import com.welrivel.nana.domain.sysintegration.crm.model.CrmMappingEntity;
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
import com.welrivel.nana.services.sysintegration.crm.parahandler.AbsInstanceHandler;
import com.welrivel.nana.services.sysintegration.crm.parahandler.HandlerFactory;
import com.welrivel.nana.services.sysintegration.crm.util.CrmUtil;
import com.welrivel.nana.services.sysintegration.crm.util.WebServiceForCrm;
import com.welrivel.nana.services.sysintegration.exception.CrmCallInException;
import com.welrivel.nana.services.sysintegration.exception.CrmCallOutException;
import com.welrivel.nana.services.sysintegration.exception.FailToCreateXmlException;
import com.welrivel.nana.services.sysintegration.exception.SysWebServiceException;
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

public abstract class AbstractCrmMethod extends AbstractMethod {

    //////////////////////////////////////////////////////
    // Property to distinguish different Methods
    //////////////////////////////////////////////////////

    private String MethodTag = null;

    private String userOID = null;

    private String DefaultWebServerAddress = null;

    private Document OutputDoc = null;

    private Element InputEle = null;

    private boolean IsIn = true;

    private Set<String> RequiredInTags = new HashSet<String>();

    private Set<String> RequiredOutTags = new HashSet<String>();

    private CrmMappingEntity ThisMappingEntity = null;
    //////////////////////////////////////////////////////
    // CrmXmlFactory, use to create XMLs
    //////////////////////////////////////////////////////
    protected AbstractXmlFactory XMLFactory = null;
    //////////////////////////////////////////////////////
    // To store data in method
    //////////////////////////////////////////////////////
    private Map<String, Object> DataPool = new HashMap<String, Object>();

    public AbstractCrmMethod() {
        super();
        setType("WebService");
        setDescription("Method for Crm Web Service Integration.");

        iniDirection();
        iniMethodTag();
        iniBasicTags();
        iniRequiredTags();
    }

    public void iniRefSystem() {
        setRefSystem(IntegratedSys.SYS_CRM_GP);
    }

    //////////////////////////////////////////////////////
    // Below methods are initial methods, developers
    // MUST override these methods to initial their Method.
    // And inorder to extend Crm method, override these methods
    // is necessary.
    //////////////////////////////////////////////////////

    /**
     * Initial In/Out direction of Method
     */
    protected abstract void iniDirection();

    /**
     * Initial Web Method Tag name of Method
     */
    protected abstract void iniMethodTag();

    /**
     * Initial Required tags of Method
     */
    protected abstract void iniRequiredTags();

    //////////////////////////////////////////////////////
    // Below methods is to create different out put
    // strings to be set as "ContentText" for Different
    // Web Services.
    //////////////////////////////////////////////////////
    /**
     * Generate out put string to be set as "ContentText".
     * 
     * @return Return a Crm ContentText tag as Element
     */
    protected abstract Element generateOutputContentText()
            throws FailToCreateXmlException;

    //////////////////////////////////////////////////////
    // Different Process
    //////////////////////////////////////////////////////
    /**
     * This method is to perform process of Crm Web Service
     */
    protected abstract void runCrmMethod() throws FailToInvokeAppException;

    /**
     * This method is to initialize objects for Crm Web Service when call in
     * request.
     * 
     * @throws NotFoundException
     */
    protected abstract void iniRequestForCallIn() throws NotFoundException;

    /**
     * Convert Map to a Crm request Element for Call Out request.
     * 
     * @param pData
     *            Map of data.
     * @return Crm request Element.
     * @throws NotFoundException
     *             if some data can not be found in DB.
     */
    protected abstract Element iniInputForCallOut(Map pData)
            throws NotFoundException;

    /**
     * Give Mapping Entity according to diffent Method.
     */
    protected abstract void iniMappinEntity() throws NotFoundException;

    //////////////////////////////////////////////////////
    // Below methods is to manipulate CRM XmlFactory.
    //////////////////////////////////////////////////////
    /**
     * Get CrmXmlFactory.
     * 
     * @return CrmXmlFactory.
     */
    protected AbstractXmlFactory getXMLFactory() {
        if (XMLFactory == null) {
            XMLFactory = new CrmXmlFactory();
        }
        return XMLFactory;
    }

    //////////////////////////////////////////////////////
    // Below methods are override methods from
    // AbstractMethod.
    //////////////////////////////////////////////////////
    /**
     * CrmMethod handles input and output data.
     */
    protected void checkInput(Object pInput) {
        if (getIsIn()) {
            // Call in, the type of pInput is Element
            if (pInput instanceof Element) {
                try {

                    InputEle = (Element) pInput;
                    Document tDoc = CrmUtil.getInstance().createEmptyDoc();
                    Node tTmp = tDoc.importNode(InputEle, true);
                    tDoc.appendChild(tTmp);
                    this.getLog().info(
                            "Get a Messgae from CRM:"
                                    + CrmUtil.getInstance()
                                            .getXMLStringFromDom(tDoc));

                } catch (DOMException e) {
                    throw new ServiceException(
                            "Parameter pInput is not an instance of Element!", e);
                } catch (SystemException e) {
                    throw new ServiceException(
                            "Can not get XML String from Element!", e);
                } catch (ParserConfigurationException e) {
                    throw new ServiceException(
                            "Can not create new w3c document!", e);
                }

            } else {
                // throw an exception
                throw new ServiceException(
                        "Parameter pInput is not an instance of Element!");
            }
        } else {
            // Call out, the type of pInput is Map
            if (pInput instanceof Map) {
                try {
                    InputEle = this.iniInputForCallOut((Map) pInput);
                    if (InputEle == null) {
                        throw new ServiceException(
                                "InputEle is null..Something not found...");
                    }

                    Document tDebug = CrmUtil.getInstance().createEmptyDoc();
                    Node tTmp = tDebug.importNode(InputEle, true);
                    tDebug.appendChild(tTmp);
                    if (this.getLog().isInfoEnabled()) {
                        this
                                .getLog()
                                .info(
                                        "(Request XML)Sending a Message to CRM: "
                                                + CrmUtil
                                                        .getInstance()
                                                        .getXMLStringFromDom(
                                                                tDebug));
                    }
                } catch (DOMException e) {
                    throw new ServiceException(
                            "Parameter pInput is not an instance of Element!", e);
                } catch (SystemException e) {
                    throw new ServiceException(
                            "Can not get XML String from Element!", e);
                } catch (ParserConfigurationException e) {
                    throw new ServiceException(
                            "Can not create new w3c document!", e);
                } catch (NotFoundException e) {
                    throw new ServiceException("Something not found!", e);
                }

            } else {
                // throw an exception
                throw new ServiceException(
                        "Parameter pInput is not an instance of Map!");
            }
        }
    }

    /**
     * Override AbstractCallIn method. Steps:
     * <li>Step 1, Check the input</li>
     * <li>Step 2, Check required input nodes</li>
     * <li>Step 3, Initial Mapping Entity</li>
     * <li>Step 4, Invoke runCrmMethod to complete different methods</li>
     */
    public Object runMethod(Object pInput) throws FailToInvokeAppException {

        this.getLog().debug("runMethod Input : " + pInput);
        String tCurrentSteps = "";
        try {
            checkInput(pInput);

            checkInputNode();

            // Initial Mapping Entity
            this.iniMappinEntity();

            this.runCrmMethod();

            // if this method needs a flag to generate an alert to indicate
            // duplicated situation.
            if (this.getMethodTag().equals("CreateForm")
                    && this.isDuplicatedFlag()) {

                // generate an alert with status=Y.
                if (this.isDuplicatedFlag()) {
                    this.generateOutputDoc("Y",
                            "(Warning) This CRM's Form had been invoked.");
                }
            } else {
                this.generateOutputDoc("Y", "NO ERROR");
            }

            // Check Output Node
            this.checkOutputNode();

            //check connection for ERP integration
            String tCurentMethod = this.getMethodTag();

            //只有为有效CRM请求而且系统没行外部ERP集成
            if (tCurentMethod.equals("CreateForm")
                    && !this.isDuplicatedFlag()
                    && !ServiceLocator
                            .getInstance()
                            .getSysGateWayLocal()
                            .isSysIntegrated(IntegratedSys.SYS_WORKFLOW_ERP)) {
                try {
                    //生成root tag
                    Document tNewDom = null;
                    tNewDom = CrmUtil.getInstance().getInputDoc(
                            "CheckConnection", getReceiverIP(),
                            getSenderIP(), generateOutputContentText(), tNewDom,
                            getFirstTextByTag(this.getInputEle(),
                                    "EFLogonID", 1));
                    String tCheckConnectionRequestXml = CrmUtil.getInstance()
                            .getXMLStringFromDom(tNewDom);
                    if (this.getLog().isDebugEnabled()) {
                        this
                                .getLog()
                                .debug(
                                        "(EFGP call CRM)CheckConnection is invoked. EFGP's RequestXml : "
                                                + tCheckConnectionRequestXml);
                    }
                    Object tCheckConnectionResponseXml = this
                            .invokeWebService("CheckConnection",
                                    tCheckConnectionRequestXml);
                    //Log正常的返回值
                    if (this.getLog().isInfoEnabled()) {
                        this
                                .getLog()
                                .info(
                                        "(EFGP call CRM)CheckConnection is invoked.");
                    }
                    if (this.getLog().isDebugEnabled()) {
                        this
                                .getLog()
                                .debug(
                                        "(EFGP call CRM)CheckConnection is invoked. CRM's ResopnseXml : "
                                                + tCheckConnectionResponseXml);
                    }

                } catch (Exception e) {
                    if (this.getLog().isDebugEnabled()) {
                        this
                                .getLog()
                                .debug(
                                        "Exception occurred while generating CheckConnectionXml! Exception : "
                                                + e);
                    }
                }
            }

            return CrmUtil.getInstance().getXMLStringFromDom(OutputDoc);

        } catch (NotFoundException e) {
            if (this.getLog().isErrorEnabled()) {
                this.getLog().error(e);
            }
            tCurrentSteps = tCurrentSteps
                    + "Exception occurred! NotFoundException : "
                    + e.toString();

            return throwException(tCurrentSteps, e);
        } catch (Exception e) {
            if (this.getLog().isErrorEnabled()) {
                this.getLog().error(e);
            }
            tCurrentSteps = tCurrentSteps + "Exception occurred! Exception : "
                    + e.toString();

            return throwException(tCurrentSteps, e);
        }
    }

    /**
     * Override throwException method.
     */
    protected Object throwException(String pMsg, Throwable pCause)
            throws FailToInvokeAppException {

        this.getLog().error(
                "Error occurs in:" + this.getClass().getSimpleName(), pCause);

        // Create the message as return
        String tMsg = "";
        try {
            this.generateOutputDoc("N", pMsg);
            this.checkOutputNode();

            tMsg = CrmUtil.getInstance().getXMLStringFromDom(OutputDoc);
        } catch (FailToCreateXmlException e) {
            this.getLog().error("Can not generate XML String.", e);
            throw new ServiceException("Can not generate XML String.", e);
        } catch (SystemException e) {
            this.getLog().error("Can not get XML String from DOM", e);
            throw new ServiceException("Can not get XML String from DOM", e);
        }

        // Thow exception
        SysWebServiceException tEx = null;
        if (getIsIn()) {
            tEx = new CrmCallInException(tMsg, pCause);

        } else {
            tEx = new CrmCallOutException(tMsg, pCause);
        }
        tEx.setXmlMessage(tMsg);
        throw tEx;
    }

    //////////////////////////////////////////////////////
    // Below methods are general methods for Crm
    // Web Services Methods.
    //////////////////////////////////////////////////////

    private void iniBasicTags() {
        // Initial In Tags
        addInTags("RequestMethod");
        addInTags("LogOnInfo");
        addInTags("SenderIP");
        addInTags("ReceiverIP");
        addInTags("EFSiteName");
        addInTags("EFLogonID");

        addInTags("RequestContent");
        addInTags("ContentText");

        // Initial Out Tags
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
     * checkUser
     * 
     * @return OK/NOK
     * @throws Exception
     *             if user checking fails.
     */
    private boolean checkUser() throws Exception {

        String tLogOnID = getFirstTextByTag(getInputEle(), "EFLogonID", 1);

        // Get User and check if it is EasyFlow User
        OrganizationManagerLocal tOrganizationManagerLocal = ServiceLocator
                .getInstance().getOrgManagerLocal();
        User tUser = tOrganizationManagerLocal.getUserDTOById(tLogOnID);

        if (tUser != null) {
            userOID = tUser.getOID();
            if (getUserOID() == null || getUserOID().equals("")) {
                throw new NotFoundException("The User:" + tLogOnID
                        + " can not get OID!");
            }
        } else {
            // Throw an exception
            throw new NotFoundException("The User:" + tLogOnID
                    + " does not exist in EasyFlow GP!");
        }

        getLog().debug("Check User OK, UserOID:" + getUserOID());
        return true;
    }

    /**
     * Add one element to Set.
     * 
     * @param pTag
     *            String tag to be added.
     */
    protected void addInTags(String pTag) {
        addTag(pTag, RequiredInTags);
    }

    /**
     * Add one element to Set.
     * 
     * @param pTag
     *            String tag to be added.
     */
    protected void addOutTags(String pTag) {
        addTag(pTag, RequiredOutTags);
    }

    /**
     * Add one element to Set.
     * 
     * @param pTag
     *            String tag to be added.
     * @param pSet
     *            Set.
     */
    private void addTag(String pTag, Set<String> pSet) {
        if (!pSet.contains(pTag)) {
            pSet.add(pTag);
        }
    }

    /**
     * Get current output document
     * 
     * @return Document of CRM output.
     * @throws FailToCreateXmlException
     *             if fails to create default output document.
     */
    public Document getOutputDoc() throws FailToCreateXmlException {

        try {
            if (OutputDoc == null) {
                OutputDoc = CrmUtil.getInstance().createEmptyDoc();
            }
            return OutputDoc;
        } catch (ParserConfigurationException e) {
            throw new FailToCreateXmlException(
                    "Can not create new empty document.", e);
        }
    }

    /**
     * Set a new Document as output Document.
     * 
     * @param pDoc
     *            Document
     * @throws IllegalArgumentException
     *             if parameter pDoc is null.
     */
    public void setOutputDoc(Document pDoc) {
        if (pDoc != null) {
            OutputDoc = pDoc;
        } else {
            throw new IllegalArgumentException(
                    "Parameter 'pDoc' can not be null!");
        }
    }

    /**
     * Remove a In tag element.
     * 
     * @param pTag
     *            String tag to be removed.
     */
    protected void removeInTag(String pTag) {
        removeTag(pTag, RequiredInTags);
    }

    /**
     * Remove a Out tag element.
     * 
     * @param pTag
     *            String tag to be Removed.
     */
    protected void removeOutTag(String pTag) {
        removeTag(pTag, RequiredOutTags);
    }

    /**
     * Remove one element from Set.
     * 
     * @param pTag
     *            String tag to be remove.
     * @param pSet
     *            Set.
     */
    private void removeTag(String pTag, Set pSet) {
        pSet.remove(pTag);
    }

    protected String getUserOID() {
        return userOID;
    }

    /**
     * Set In/Out mode. Default as In.
     * 
     * @param pIsIn
     *            boolean
     */
    protected void setIsIn(boolean pIsIn) {
        this.IsIn = pIsIn;
    }

    /**
     * Get In/Out mode.
     * 
     * @return isIn flag
     */
    public boolean getIsIn() {
        return this.IsIn;
    }

    /**
     * Generate output Document for Crm What it should do:
     * <li>Set SenderIP</li>
     * <li>Set Receiver</li>
     * <li>Set Response Content by itself</li>
     * 
     * @param pReturnStatus
     *            Return status, Y/N
     * @param pReturnDes
     *            Return information
     */
    protected void generateOutputDoc(String pReturnStatus, String pReturnDes)
            throws FailToCreateXmlException {

        try {
            if (getIsIn()) {
                // Generate for Call In
                String tSender = getReceiverIP();
                String tReceiver = getSenderIP();
                getLog().debug("Generating an out put Document for Crm...");

                setOutputDoc(CrmUtil.getInstance().getOutputDoc(
                        this.getMethodTag(), tSender, tReceiver, pReturnStatus,
                        pReturnDes, generateOutputContentText(),
                        getOutputDoc()));

                if (getLog().isInfoEnabled()) {
                    getLog().info(
                            "Generate an out put Document for Crm:"
                                    + CrmUtil.getInstance().getXMLStringFromDom(
                                            getOutputDoc()));
                }
            }
        } catch (ParserConfigurationException e) {
            throw new FailToCreateXmlException("Can not create output XML.", e);
        } catch (SystemException e) {
            throw new FailToCreateXmlException("Can not create output XML.", e);
        }

    }

    /**
     * Get Sender IP from Request, in fact from Request.SenderIP.
     * 
     * @return String of SenderIP.
     */
    protected String getSenderIP() {
        String[] tTmp = CrmUtil.getInstance().getTextNodeValueByTag(
                InputEle, "SenderIP", 1);
        return tTmp[0];
    }

    /**
     * Get Receiver IP from Request. In fact from Request.RceceiverIP.
     * 
     * @return String of ReceiverIP.
     */
    protected String getReceiverIP() {
        String[] tTmp = CrmUtil.getInstance().getTextNodeValueByTag(
                InputEle, "ReceiverIP", 1);
        return tTmp[0];
    }

    public String getMethodTag() {
        return MethodTag;
    }

    protected void setMethodTab(String pMethodTag) {
        this.MethodTag = pMethodTag;
    }

    /**
     * Check that the input contains all required tags, then initialize the
     * request for call in.
     */
    protected void checkInputNode() throws ServiceException, NotFoundException {
        // Check all node to see if all valid.
        Iterator it = RequiredInTags.iterator();
        String tTmp = CrmUtil.getInstance().checkDoc(it, InputEle);
        if (tTmp != null) {
            throw new ServiceException("Input Document is not valid!" + tTmp);
        }
        if (getIsIn()) {
            this.iniRequestForCallIn();
        }
    }

    /**
     * Check out put node before send back to Crm
     */
    protected String checkOutputNode() throws FailToCreateXmlException {
        Iterator it = RequiredOutTags.iterator();
        return CrmUtil.getInstance().checkDoc(it, getOutputDoc());
    }

    protected Element getInputEle() {
        return InputEle;
    }

    protected void setInputEle(Element pInputEle) {
        this.InputEle = pInputEle;
    }

    /**
     * Helper method to get WebService parameter type list.
     * 
     * @param pWSApp
     *            WebServicesApplication
     * @return ArrayList of webservice parameters.
     */
    protected List getParaTypeList(WebServicesApplication pWSApp) {
        List tParaType = new ArrayList();
        Iterator it = pWSApp.getFormalParameters().iterator();
        while (it.hasNext()) {
            FormalParameter tPara = (FormalParameter) it.next();
            tParaType.add(tPara.getDataType());
        }
        return tParaType;
    }

    /**
     * Get Parameter Value from Input Document. Convert Element to a new
     * Document, serialize this new Document to a XML String. Add this string to
     * the beginning of the parameter's value list.
     */
    protected List getValueList() {
        try {
            // Create a new empty document
            Document tDoc = CrmUtil.getInstance().createEmptyDoc();

            // Clone current Document, DO NOT use the origin one, it may change
            // something in Original one.
            Node tNode = tDoc.importNode(this.getInputEle(), true);
            tDoc.appendChild(tNode);

            List tParaValue = new ArrayList();

            // These methods get the XML without indenting
            if (getMethodTag().equals("SetStatus")
                    || getMethodTag().equals("GetProgramID")
                    || getMethodTag().equals("OpenDocument")) {
                tParaValue.add(CrmUtil.getInstance()
                        .getXMLStringFromDomNoIndenting(tDoc));
            } else {
                tParaValue.add(CrmUtil.getInstance().getXMLStringFromDom(tDoc));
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
     * To get return type by calling WebServiceForCrm.getReturnValueType
     * method, and extract the index part from return map.
     * 
     * @param pFormalParameters
     *            Collection.
     * @param pTypeList
     *            List.
     * @return int value of return parameter's index.
     */
    protected int getReturnValueIndex(Collection pFormalParameters,
            List pTypeList) {
        Map tReturnParamMap = WebServiceForCrm.getInstance()
                .getReturnValueType(pFormalParameters, pTypeList);

        Integer tIndexValue = (Integer) tReturnParamMap.keySet().toArray()[0];

        return tIndexValue.intValue() - 1;
    }

    /**
     * This method is to invoke Web Service App
     * 
     * @return Object
     * @throws FailToInvokeAppException
     *             if app fails.
     */
    protected Object invokeWebService() throws FailToInvokeAppException {
        try {
            // Get the web service definition of this method
            WebServicesApplication tWebApp = CrmModelManager.getInstance()
                    .getWebAppDef(getMethodTag());

            if (tWebApp == null) {
                if (getLog().isDebugEnabled()) {
                    getLog().debug(
                            "WebServicesApplication is null!");
                }
                throw new FailToInvokeAppException(
                        "(Failed to get WebServicesApplication) WebServicesApplication is null! ");
            }

            // Get WSDL Document from Model Manager, the Dom should be input
            // as a parameter to invoke Web Service.
            Document tWsdlDom = CrmModelManager.getInstance()
                    .getWSDLDomByMethodName(getMethodTag());

            List tTypeList = getParaTypeList(tWebApp);
            List tValueList = getValueList();

            try {
                if (getLog().isInfoEnabled()) {
                    getLog().info(
                            "Start to invoke CRM's web service...(MethodName='"
                                    + this.getMethodTag()
                                    + "', SOAP address = '"
                                    + tWebApp.getWsdlURL() + "')");
                }
                // After the method is invoked, the return string will
                // be stored in tValueList.
                WebServiceForCrm.getInstance().invoke(tWebApp, tTypeList,
                        tValueList, tWsdlDom);
                if (getLog().isInfoEnabled()) {
                    getLog().info(
                            "CRM's web service(MethodName='"
                                    + this.getMethodTag()
                                    + "') is invoked successfully.");
                }

            } catch (FailToInvokeAppException e) {
                getLog()
                        .error(
                                "Invoke a WebService failed for Crm."
                                        + e.getMessage());
                throw e;
            }

            // Get the return value according to the return value index
            Object tResult = tValueList.get(getReturnValueIndex(tWebApp
                    .getFormalParameters(), tTypeList));

            getLog().info(
                    "Get a WebService return for Crm:" + tResult.toString());
            return tResult;
        } catch (NotFoundException e) {
            throw new ServiceException(e);
        }
    }

    protected Object invokeWebService(String pNewWsdlURL)
            throws FailToInvokeAppException {
        try {
            // Get the web service definition of this method
            WebServicesApplication tWebApp = CrmModelManager.getInstance()
                    .getWebAppDef(getMethodTag());

            // 取出原SOAP成并后续的URL取代之
            String tOldWsdlURL = tWebApp.getWsdlURL();
            tWebApp.setWsdlURL(pNewWsdlURL);

            if (getLog().isDebugEnabled()) {
                getLog().debug(
                        "Replace default SOAP address(='" + tOldWsdlURL
                                + "') to new SOAP address(='" + pNewWsdlURL
                                + "')");
            }

            // Get default WSDL Document from Model Manager, then change SOAP
            // address in WSDL Dom.
            // Get WSDL Document from Model Manager, the Dom should be input
            // as a parameter to invoke Web Service.
            Document tWsdlDom = CrmModelManager.getInstance()
                    .getWSDLDomByMethodName(getMethodTag());

            String tStr = XmlHelper.getInstance().getXmlString(tWsdlDom);
            tWsdlDom = XmlHelper.getInstance().convertAsDOMNotSingleton(
                    tStr.replace(tOldWsdlURL, pNewWsdlURL));

            //只用于Log提示
            if (getLog().isDebugEnabled()) {
                getLog().debug(
                        "Success to replace default WSDL Document to new WSDL Document.");
            }

            List tTypeList = getParaTypeList(tWebApp);
            List tValueList = getValueList();

            try {
                if (getLog().isInfoEnabled()) {
                    getLog().info(
                            "Start to invoke CRM's web service...(MethodName='"
                                    + this.getMethodTag()
                                    + "', SOAP address = '" + pNewWsdlURL + "')");
                }
                // After the method is invoked, the return string will
                // be stored in tValueList.
                WebServiceForCrm.getInstance().invoke(tWebApp, tTypeList,
                        tValueList, tWsdlDom);
                if (getLog().isInfoEnabled()) {
                    getLog().info(
                            "CRM's web service(MethodName='"
                                    + this.getMethodTag()
                                    + "') is invoked successfully.");
                }

            } catch (FailToInvokeAppException e) {
                getLog().error(
                        "Failed to invoke CRM's web service(MethodName='"
                                + this.getMethodTag() + "'). Exception : " + e);
                throw e;

            }

            // Get the return value according to the return value index
            Object tResult = tValueList.get(getReturnValueIndex(tWebApp
                    .getFormalParameters(), tTypeList));

            if (getLog().isInfoEnabled()) {
                //log output with a line break
                getLog().info(
                        "CRM's response XML(MethodName='" + this.getMethodTag()
                                + ":\n" + tResult.toString());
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

    protected Object invokeWebService(String pMethodName, String pInputValue)
            throws FailToInvokeAppException {
        try {
            // Get the web service definition of the given method
            WebServicesApplication tWebApp = CrmModelManager.getInstance()
                    .getWebAppDef(pMethodName);

            // Get WSDL Document from Model Manager, the Dom should be input
            // as a parameter to invoke Web Service.
            Document tWsdlDom = CrmModelManager.getInstance()
                    .getWSDLDomByMethodName(pMethodName);

            List tTypeList = new ArrayList();
            List tValueList = new ArrayList();

            tValueList.add(pInputValue);

            try {
                if (getLog().isInfoEnabled()) {
                    getLog().info(
                            "Start to invoke CRM's web service...(MethodName='"
                                    + pMethodName + "', SOAP address = '"
                                    + tWebApp.getWsdlURL() + "')");
                }
                // After the method is invoked, the return string will
                // be stored in tValueList.
                WebServiceForCrm.getInstance().invoke(tWebApp, tTypeList,
                        tValueList, tWsdlDom);

                getLog().info(
                        "CRM's WebService(MethodName='" + pMethodName
                                + "') is invoked successfully.");
            } catch (FailToInvokeAppException e) {
                getLog().error(
                        "Fail to invoke CRM's WebService!(MethodName='"
                                + pMethodName + "') Exception : "
                                + e.getMessage());
                throw e;
            }

            // Get the return value according to the return value index
            Object tResult = tValueList.get(getReturnValueIndex(tWebApp
                    .getFormalParameters(), tTypeList));

            getLog().info(
                    "CRM's response XML(MethodName='" + pMethodName + "'): "
                            + tResult.toString());

            return tResult;
        } catch (NotFoundException e) {
            throw new ServiceException(e);
        }

    }

    protected String getFirstTextByTag(Element pRequest, String pTag, int pLimit) {
        String[] tTmp = CrmUtil.getInstance().getTextNodeValueByTag(pRequest,
                pTag, pLimit);
        return tTmp[0];
    }

    protected Element getFirstElementByTag(Element pRequest, String pTag)
            throws NotFoundException {
        // Get first element under pRequest by pTag.
        NodeList tList = pRequest.getElementsByTagName(pTag);
        if (tList.getLength() < 1) {
            throw new NotFoundException(
                    "Input Element does not have tag:" + pTag);
        } else {
            return (Element) tList.item(0);
        }
    }

    protected String getDefaultWebServerAddress() throws NotFoundException {
        if (DefaultWebServerAddress == null) {
            DefaultWebServerAddress = CrmModelManager.getInstance()
                    .getWebServerAddress();
        }
        return DefaultWebServerAddress;
    }

    protected Document convertReturn(Object pValue) throws SystemException {
        Document tDoc = null;
        // try to convert a String to Document
        try {
            tDoc = CrmUtil.getInstance().convertAsDom(pValue.toString());
        } catch (Exception e) {
            // add root tag if it can not be converted.
            getLog()
                    .debug(
                            "Return String is not an legal DOM string, we try to correct it by adding root tag:"
                                    + pValue.toString());
            e.printStackTrace();

            String tXmlStr = pValue.toString();
            tXmlStr = "<" + "Response" + ">" + tXmlStr + "</"
                    + "Response" + ">";

            tDoc = CrmUtil.getInstance().convertAsDom(tXmlStr);
            getLog().debug("Correct Return value successed:" + tXmlStr);
        }
        return tDoc;
    }

    protected ProcessPackage getProcessPackageByProcessID(String pPKGID)
            throws NotFoundException {
        ProcessPackageManagerLocal tProcessPackageManagerLocal = ServiceLocator
                .getInstance().getProcessPkgManagerLocal();

        String tPKGOID = tProcessPackageManagerLocal
                .findProcessPackageOID(pPKGID);

        return tProcessPackageManagerLocal.findProcessPackage(tPKGOID);
    }

    /**
     * Get Process Instance DTO by serial no.
     * 
     * @param pSNo
     *            Serial No.
     * @return Process Instance DTO.
     * @throws NotFoundException
     *             if Object not found.
     */
    protected ProcessInstance getProcessInsDTOBySerialNo(String pSNo)
            throws NotFoundException {
        ProcessInstanceDTOFactoryLocal tProcessInstanceDTOFactoryLocal = ServiceLocator
                .getInstance().getProcessInstanceDTOFactoryLocal();
        ProcessInstance tIns = tProcessInstanceDTOFactoryLocal
                .getProcessInstanceDTOBySerialNo(pSNo);
        if (!tIns.isDto()) {
            tIns.setDto(true);
        }
        return tIns;
    }

    protected CrmMappingEntity getThisMappingEntity() {
        return ThisMappingEntity;
    }

    protected void setThisMappingEntity(CrmMappingEntity thisMappingEntity) {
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

    protected void updateFormInstance(String pFieldValue, String pOID)
            throws NotFoundException {
        try {
            String tOQL = "select o from " + IFormInstance.class.getName()
                    + " where ( " + "OID" + " = \"" + pOID
                    + "\" )";
            IFormInstance tTmp = (IFormInstance) this.getObjectHelper()
                    .findSingleton(tOQL, LockType.NOLOCK);
            getFormInsMaintainService().fillDefinitionAndDataForServer(tTmp);
            getFormInsMaintainService().updateForServer(tTmp, pFieldValue);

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

    protected void updateProcessInstanceByRelevantData(
            String pProcessSerialNo, Map pDataMapForUpdate)
            throws FailToInvokeAppException, CannotUpdateException {
        CrmManagerLocal tLocal = ServiceLocator.getInstance()
                .getCrmManagerLocal();

        // Update in a new transaction
        tLocal.updateRelevantDataForNewTransaction(pProcessSerialNo,
                pDataMapForUpdate);
    }

    // //////////////////////////////////////////////////
    // Below are Persistent help method
    // //////////////////////////////////////////////////
    private PersistentObjectHelper objectHelper = null;

    private PersistentObjectHelper getObjectHelper() {
        if (objectHelper == null) {
            objectHelper = new PersistentObjectHelper();
        }
        return objectHelper;
    }

    protected void handleProperty(Element pPropertEle, Map pData) {
        if (pPropertEle == null || pPropertEle.getNodeName() == null) {
            return;
        }

        AbsInstanceHandler tHandler = HandlerFactory.getHandler(pPropertEle
                .getNodeName());
        if (tHandler != null) {
            tHandler.processData(pPropertEle, pData);
        } else {
            getLog().info(
                    "Can not get InstanceHandler by:"
                            + pPropertEle.getNodeName());
        }
    }

    private Document getCollaborateDoc() throws SystemException {
        // Create a new empty document
        Document tNewDoc = XmlHelper.getInstance().createEmptyDoc();

        // Clone current Document, DO NOT use the origin one, it may change
        // something in Original one.
        Node tClonedInput = tNewDoc.importNode(this.getInputEle(), true);
        tNewDoc.appendChild(tClonedInput);
        Element tRoot = tNewDoc.getDocumentElement();

        Element tParaEle = tNewDoc.createElement("EMBEDED_PARAMETER");
        Text tText = tNewDoc.createTextNode("COLLABORATE_INITIALIZED");
        tParaEle.appendChild(tText);
        tRoot.appendChild(tParaEle);
        return tNewDoc;
    }

    protected Object invokeWebServiceForNaNa(WorkflowServer pServer)
            throws FailToInvokeAppException, SystemException, NotFoundException {
        if (pServer != null && pServer.getWebServerAddress() != null
                && !"crmWfs01".equals(pServer.getId())
                && !pServer.getId().equals(
                        CrmModelManager.getInstance().getModel()
                                .getWorkflowServerID())) {
            getLog().info(
                    "Start to Collaborate Service for CRM:"
                            + this.getMethodTag());
            WebServicesApplication tWebApp = getWebServiceApp(pServer);
            if (getLog().isDebugEnabled()) {
                getLog().debug("New WebApp:" + tWebApp);
            }

            Document tDoc = getCollaborateDoc();
            if (getLog().isDebugEnabled()) {
                getLog().debug("New Doc:" + tDoc);
            }

            if (tWebApp != null && tDoc != null) {
                List tValueList = new ArrayList();
                List tTypeList = getParaTypeList(tWebApp);
                // need to confirm the node name(can not be empty)
                tValueList.add(CrmUtil.getInstance().getXMLStringFromDom(tDoc));
                getLog().info(
                        "Collaborate Service for CRM:" + this.getMethodTag()
                                + ":" + tValueList.get(0) + "/"
                                + tTypeList.get(0));
                WebServiceToolAgent.getInstance().invoke(tWebApp, tTypeList,
                        tValueList);

                Object tObj = tValueList.get(0);

                getLog().info(
                        "Collaborate Service for CRM:" + this.getMethodTag()
                                + ": response:" + tObj);

                return tObj;

            } else {
                // throw some err codes
                throw new FailToInvokeAppException(
                        "WebServicesApplication and Input Document can not be null.");
            }
        } else {
            return null;
        }
    }

    /**
     * Generate a new NaNa Crm gateway web Service.
     * 
     * @param pServer
     *            WorkflowServer.
     * @return WebServicesApplication.
     */
    private WebServicesApplication getWebServiceApp(WorkflowServer pServer) {
        String tWSDLURL = replaceIPandPort(pServer.getWebServerAddress(),
                "http://127.0.0.1:8080/NaNaWeb/services/CrmIntegration?wsdl");
        if (getLog().isDebugEnabled()) {
            getLog().debug(
                    "URL after/original:" + tWSDLURL + "/"
                            + pServer.getWebServerAddress());
        }

        if (tWSDLURL != null) {

            WebServicesApplication tApp = CrmModelManager.getInstance()
                    .getNewWSApp();
            tApp.setOperationName("EasyFlowGPGateWay");

            tApp.setWsdlURL(tWSDLURL);

            return tApp;
        } else {
            return null;
        }
    }

    /**
     * Replace a String's IP/Port to another String (IP + port)<br>
     * Default: URL by CRM
     * 
     * @param pURLtoReplace
     * @param pURLbeReplaced
     * @return String.
     */
    private String replaceIPandPort(String pURLtoReplace, String pURLbeReplaced) {
        if (pURLtoReplace == null || pURLbeReplaced == null) {
            return null;
        }
        if (getLog().isDebugEnabled()) {
            getLog().debug(
                    "URL before-toReplace:" + pURLtoReplace + ", be replace:"
                            + pURLbeReplaced);
        }

        String tStr;
        String tNewIP = null;

        // find first IP
        tStr = "(?:(?:25[0-5]|2[0-4][0-9]|[01]?[0-9][0-9]?)\\."
                + "){3}(?:25[0-5]|2[0-4][0-9]|[01]?[0-9][0-9]?):\\d++";

        Pattern tPattern = Pattern.compile(tStr);
        Matcher tMatcher1 = tPattern.matcher(pURLtoReplace);
        Matcher tMatcher2;
        boolean tMatchFound1 = tMatcher1.find();
        boolean tMatchFound2;
        if (tMatchFound1) {
            tNewIP = tMatcher1.group(0);
            if (getLog().isDebugEnabled()) {
                getLog().debug("URL new IP:" + pURLtoReplace + ":" + tNewIP);
            }

        } else {
            return null;
        }

        // find match 1st IP
        tMatcher2 = tPattern.matcher(pURLbeReplaced);
        tMatchFound2 = tMatcher2.find();
        if (tMatchFound2) {
            String tStrToReplace = tMatcher2.group(0);
            if (getLog().isDebugEnabled()) {
                getLog().debug(
                        "IP to place:" + pURLbeReplaced + ":" + tStrToReplace);
            }

            if (tNewIP.startsWith("127.0.0.1")
                    || tNewIP.equals(tStrToReplace)
                    || tNewIP.startsWith(this.getReceiverIP())) {
                return null;
            } else {
                return pURLbeReplaced.replace(tStrToReplace, tNewIP);
            }

        } else {
            return null;
        }

    }

    private boolean DuplicatedFlag = false;

    public boolean isDuplicatedFlag() {
        return DuplicatedFlag;
    }

    public void setDuplicatedFlag(boolean duplicatedFlag) {
        DuplicatedFlag = duplicatedFlag;
    }

    protected IFormInsMaintainService getFormInsMaintainService() {
        return QServiceProvider.getInstance().getFormInsMaintainService();
  }
  protected IFormDefinitionDAO getFormDefDao(){
  	return DAOFactory.getDAOFactory(DAOFactory.OJB_FACTORY).getFormDefinitionDAO();
  }
  
    
}
