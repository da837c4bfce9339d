/*
 * Caches the CRM integration model, loaded through the DAO factory, and offers mapping lookups,
 * subject building and configuration accessors over it. getModel loads the model lazily through
 * reloadModel. reloadModel acts only while the CRM system is marked as integrated: it checks
 * mapping tags, resolves each application entry to its web services definition by OID, and only
 * then publishes the model to a static volatile field. Config getters read keys from the cached
 * model and write a default back into it when the value is missing or invalid. updateModel
 * persists a DTO through the DAO but leaves the cached model as it is, so a reloadModel call is
 * needed before getModel shows the update.
 */
package com.welrivel.nana.services.sysintegration.crm;

import com.welrivel.nana.domain.WorkflowServer;
import com.welrivel.nana.domain.sysintegration.IntegratedSys;
import com.welrivel.nana.domain.sysintegration.crm.model.CrmMappingEntity;
import com.welrivel.nana.domain.sysintegration.crm.model.CrmModel;
import com.welrivel.nana.domain.workflow_definition.ApplicationDefinition;
import com.welrivel.nana.domain.workflow_definition.BasicType;
import com.welrivel.nana.domain.workflow_definition.FormalParameter;
import com.welrivel.nana.domain.workflow_definition.app.WebServicesApplication;
import com.welrivel.nana.domain.workflow_definition.enumTypes.BasicTypeType;
import com.welrivel.nana.domain.workflow_definition.enumTypes.ParameterMode;
import com.welrivel.nana.services.ApplicationManagerLocal;
import com.welrivel.nana.services.ServiceLocator;
import com.welrivel.nana.services.exception.DAOException;
import com.welrivel.nana.services.exception.NotFoundException;
import com.welrivel.nana.services.exception.ServiceException;
import com.welrivel.nana.services.sysintegration.crm.dao.DAOFactory;
import com.welrivel.nana.services.sysintegration.crm.util.CrmUtil;
import com.welrivel.nana.util.SystemException;
import com.welrivel.nana.util.XmlHelper;
import com.welrivel.nana.util.logging.NaNaLog;
import com.welrivel.nana.util.logging.NaNaLogFactory;

import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class CrmModelManager {
    /**
     * Lazily created singleton using double-checked locking; the volatile modifier keeps another
     * thread from seeing a partly constructed instance.
     */
    private volatile static CrmModelManager instance = null;

    private static final NaNaLog log = NaNaLogFactory.getLog(CrmModelManager.class);

    /**
     * Shared method-name list, filled once by getMethodList; callers get this same Vector object,
     * not a copy.
     */
    private static Vector methodV = new Vector();

    /**
     * Static cache shared by every caller; volatile so that a model published inside the
     * synchronized reloadModel is visible to getModel, which reads it without locking.
     */
    private volatile static CrmModel thisModel = null;

    /**
     * Server cached by getWorkFlowServer and reused while its id still equals the model's
     * WorkflowServerID.
     */
    private static WorkflowServer wfServer = null;

    public static CrmModelManager getInstance() {
        if (instance == null) {
            synchronized (CrmModelManager.class) {
                if (instance == null) {
                    instance = new CrmModelManager();
                }
            }
        }
        return instance;
    }

    /**
     * Get all method's name list.
     * @return
     */
    public static synchronized Vector getMethodList() {
        // Fills the list only while it is empty; the class-level lock keeps two concurrent first
        // calls from adding the six names twice.
        if (methodV.size() <= 0) {
            methodV.add("CreateForm");
            methodV.add("GetApproveOpinion");
            methodV.add("GetFormFlow");
            methodV.add("GetProgramID");
            methodV.add("SetStatus");

            methodV.add("OpenDocument");
        }
        return methodV;
    }

    /**
     * Constructor
     */
    private CrmModelManager() {

    }

    @SuppressWarnings("unchecked")
    public CrmModel correctMappingSet() throws NotFoundException, SystemException {
        CrmModel tModel = getModel();
        String tMappingSetStr = tModel.getMappingSet();

        // A null mapping set skips only the XML rewrite; thisMapping is still cleared and
        // properties regenerated below.
        if (tMappingSetStr != null) {

            if (log.isDebugEnabled()) {
                log.debug("CorrectMappingSet" + tMappingSetStr);
            }

            Document tDoc = XmlHelper.getInstance().convertAsDOM(tMappingSetStr);

            NodeList tList = tDoc.getDocumentElement().getElementsByTagName("tEntity");
            if (log.isDebugEnabled()) {
                log.debug("CorrectMappingSet, <tEntity> size:" + tList.getLength());
            }
            if (tList.getLength() > 0) {
                // Only the first match is removed; with two <tEntity> elements, one stays in the
                // rewritten XML.
                tDoc.getDocumentElement().removeChild(tList.item(0));
            }

            String tNewXml = XmlHelper.getInstance().getXmlString(tDoc);

            tModel.setMappingSet(tNewXml);
            if (log.isDebugEnabled()) {
                log.debug("CorrectMappingSet,After:" + tModel.getMappingSet());
            }
        }
        tModel.setThisMapping(null);

        tModel.generatePropertyFromPersistenceFields();
        return tModel;

    }

    /**
     * Get the Workflow_ACS_Template from CrmMappingEntity.
     * @param pPKGID
     * @return
     * @throws NotFoundException
     */
    public String getAcsDefByPKGID(String pPKGID) throws NotFoundException {
        // Tries the entities for the package in list order and stops at the first whose ProgramID
        // has a form field access definition. Example: entity A with ProgramID P1 has no
        // definition (null), entity B with P2 has one, so B's definition is returned. An entity
        // without ProgramID throws at once, even if a later one would match.
        List tList = getModel().getProcessMapping().getEntityByPKGID(pPKGID);
        if (tList.size() <= 0) {
            throw new NotFoundException("Could not find CrmMappingEntity by PKG ID:" + pPKGID);
        }
        // The empty start value is never returned, because the size check above guarantees at
        // least one lookup that overwrites it.
        String tAcsControl = "";
        String tFormID = "";
        for (int i = 0; i < tList.size(); i++) {
            CrmMappingEntity tEntity = (CrmMappingEntity) tList.get(i);
            tFormID = tEntity.getKeyAtt("ProgramID");
            if (tFormID == null) {
                throw new NotFoundException("This CrmMappingEntity does not have PROGRAM_ID:" + pPKGID);
            }
            tAcsControl = getModel().getFormFieldAccessDef(tFormID);
            if (tAcsControl != null) {
                break;
            }
        }
        // Reached with null only when every lookup failed; the message names the form ID of the
        // last entity tried.
        if (tAcsControl == null) {
            throw new NotFoundException("The template FormFieldAccessDefinition is not configure in CrmModel, Form ID:" + tFormID);
        }
        return tAcsControl;
    }

    /**
     * Get the CrmMappingEntity which is corresponding to process application. No any keys and values.
     * @param pPKGID
     * @return
     * @throws NotFoundException
     */
    public CrmMappingEntity getCallOutEntityByPKGID(String pPKGID) throws NotFoundException {
        List tList = getModel().getProcessMapping().getEntityByPKGID(pPKGID);

        for (int i = 0; i < tList.size(); i++) {
            CrmMappingEntity tEntity = (CrmMappingEntity) tList.get(i);
            // The call-out entity is the first one in list order whose total key string is empty,
            // meaning it carries no keys.
            if ("".equals(tEntity.getTotalKeyString())) {
                return tEntity;
            }
        }
        throw new NotFoundException("Cound not find CrmMappingEntity for call out with this Process Package ID:" + pPKGID);

    }

    /**
     * 需要把Map里的值换成与CrmGW格式一致的字符串。<key:字段名,value:对应值>
     * @param tMap
     * @return
     * @throws NotFoundException
     */
    public CrmMappingEntity getEntityByKeys(Map tMap) throws NotFoundException {
        try {
            // Converts the domain NotFoundException into the service-layer NotFoundException that
            // this class declares.
            return getModel().getProcessMapping().getEntityByKeys(tMap);
        } catch (com.welrivel.nana.domain.NotFoundException e) {
            throw new NotFoundException(e);
        }

    }

    /**
     * Get Crm Mapping Entity
     * SourceFormID = {PROGRAM_NUM}<{key:ID}>
     * StatusID={DOCSTATUS_ID}<{key:DOCSTATUS_ID}>
     * @param pPlantID
     * @param pProgramID
     * @param pSourceFormID - original Form ID. such EFPKG:MDS_XX, SIP:PP_XX...
     * @param pStatSip
     * @return
     * @throws NotFoundException
     */
    public CrmMappingEntity getEntityByKeys(String pPlantID, String pProgramID, String pSourceFormID, String pStatSip)
            throws NotFoundException {
        try {
            // Only PlantID, ProgramID and SourceFormID go into the key map. Any exception,
            // including the NotFoundException from the map overload, is wrapped again with a
            // generic message.
            Map tMap = new HashMap();
            tMap.put("PlantID", pPlantID);
            tMap.put("ProgramID", pProgramID);
            tMap.put("SourceFormID", pSourceFormID);

            return getEntityByKeys(tMap);

        } catch (Exception e) {
            throw new NotFoundException("Can not get CRM Mapping Entity.", e);
        }

    }

    public List getEntityByPKGID(String pPKGID) throws NotFoundException {
        try {
            // The broad catch also turns runtime failures during lookup, such as a missing model,
            // into NotFoundException.
            return getModel().getProcessMapping().getEntityByPKGID(pPKGID);

        } catch (Exception e) {
            throw new NotFoundException("Can not get CrmMappingEntity by PKGID:" + pPKGID, e);
        }

    }

    public CrmModel getModel() throws NotFoundException {
        // When CRM is not integrated, reloadModel leaves the cache untouched, so this returns null
        // if nothing was cached before. The check runs outside the lock, so concurrent first
        // callers may each run a full reload, one after another.
        if (thisModel == null) {
            reloadModel();
        }
        return thisModel;
    }

    /**
     * Get one blank new application definition of webservices.
     * @return
     */
    public WebServicesApplication getNewWSApp() {
        // Builds an in-memory global, non-default application with a single IN_OUT string
        // parameter at index 1; nothing is saved or added to the model.
        WebServicesApplication tWsApp = new WebServicesApplication();
        tWsApp.markDto();
        tWsApp.setGlobalApplication(true);
        tWsApp.setIsDefault(false);

        FormalParameter tFpara = new FormalParameter();
        tFpara.setId("formal_para_id");
        BasicType StrType = new BasicType();
        StrType.setType(BasicTypeType.STRING);
        tFpara.setDataType(StrType);
        tFpara.setMode(ParameterMode.IN_OUT);
        tFpara.setIndex(1);

        tWsApp.addFormalParameter(tFpara);
        return tWsApp;
    }

    /**
     * Get whose organization unit ID is used, if the config is incorrect, return CFG_PROCESS_REQUESTER.
     * @return
     * @throws NotFoundException
     */
    public String getOrgUnitIDBelongToWho() throws NotFoundException {
        Object tObj = getModel().getConfigByKey("CFG_ORGUNIT_BELONG_TO_WHO");
        // Only these two values are accepted. Anything else, null included, logs a warning and
        // stores the default in the cached model, so later calls return it without a warning.
        if ("CFG_PROCESS_REQUESTER".equals(tObj) || "CFG_PROCESS_RELATION".equals(tObj)) {
            return tObj.toString();
        } else {
            log.warn("Config for CFG_ORGUNIT_BELONG_TO_WHO is incorrect, we use default config:CFG_PROCESS_REQUESTER");
            getModel().putConfigValue("CFG_ORGUNIT_BELONG_TO_WHO", "CFG_PROCESS_REQUESTER");

            return "CFG_PROCESS_REQUESTER";
        }
    }

    /**
     * Get the subject of process
     * Subject content info: PlantID + Title(ProcessName) + FormNo
     * @param pIsWFERPIntegrated
     * @param pPlantID
     * @param pSourceFormNum
     * @return
     * @throws NotFoundException
     */
    public String getProcessSubjectByPlantID(boolean pIsWFERPIntegrated, String pPlantID, String pSourceFormNum, Element pRequest)
            throws NotFoundException {
        String tSubject = "";

        String tTitle = "";

        // The title comes from the first "smydesc" text value and falls back to the first "title"
        // value; if both are empty, the title stays "".
        String[] tTmp = CrmUtil.getInstance().getTextNodeValueByTag(pRequest, "smydesc", 0);
        if (tTmp.length > 0 && tTmp[0] != null && (tTmp[0].length() > 0)) {
            tTitle = tTmp[0];
        } else {
            tTmp = CrmUtil.getInstance().getTextNodeValueByTag(pRequest, "title", 0);
            if (tTmp.length > 0 && tTmp[0] != null && (tTmp[0].length() > 0)) {
                tTitle = tTmp[0];
            }
        }

        // The plant ID part is added in every case; each part is cut at its first "{+}". Example:
        // plant "P1", title "Order{+}x", form number "F9", both flags true, gives "CRM Plant ID:P1
        // Order F9".
        tSubject += "CRM Plant ID:" + filterSubjectString(pPlantID) + " ";

        if (this.isSubjectUseTitle()) {
            tSubject += filterSubjectString(tTitle);
        }

        if (this.isSubjectUseFormNo()) {
            tSubject += " " + filterSubjectString(pSourceFormNum);
        }

        return tSubject;
    }

    public String getProcessSubjectByPlantID(String pPlantID, String pSourceFormNum, Element pRequest) throws NotFoundException {
        // Same subject, with the integration flag passed as false.
        return getProcessSubjectByPlantID(false, pPlantID, pSourceFormNum, pRequest);
    }

    /**
     * Get Default process relation, if the config is incorrect, return FormOwnerID.
     * @return
     * @throws NotFoundException
     */
    public String getRelationCfg() throws NotFoundException {
        Object tObj = getModel().getConfigByKey("CFG_PROCESS_RELATION");
        // Accepts only EFLogonID, FormCreatorID or FormOwnerID. Otherwise FormOwnerID is stored in
        // the cached model and returned.
        if (checkManCfgValue(tObj)) {
            return tObj.toString();
        } else {
            log.warn("Config for CFG_PROCESS_RELATION is incorrect, we use default config:FormOwnerID");
            getModel().putConfigValue("CFG_PROCESS_RELATION", "FormOwnerID");
            return "FormOwnerID";
        }
    }

    /**
     * Get Default process requester, if the config is incorrect, return FormOwnerID.
     * @return
     * @throws NotFoundException
     */
    public String getRequesterCfg() throws NotFoundException {
        Object tObj = getModel().getConfigByKey("CFG_PROCESS_REQUESTER");
        // Same validation and FormOwnerID fallback as getRelationCfg, under the requester key.
        if (checkManCfgValue(tObj)) {
            return tObj.toString();
        } else {
            log.warn("Config for CFG_PROCESS_REQUESTER is incorrect, we use default config:FormOwnerID");
            getModel().putConfigValue("CFG_PROCESS_REQUESTER", "FormOwnerID");
            return "FormOwnerID";
        }
    }

    /**
     * 需要把Map里的值换成与CrmGW格式一致的字符串。<key:字段名,value:对应值>
     * @param tMap
     * @return
     * @throws NotFoundException
     */
    public String getValueBtKey(Map tMap) throws NotFoundException {
        try {
            // Returns the value string of the entity matched by the key map, wrapping the domain
            // NotFoundException.
            return getModel().getProcessMapping().getValueByKeys(tMap);
        } catch (com.welrivel.nana.domain.NotFoundException e) {
            throw new NotFoundException(e);
        }
    }

    /**
     * Get Value list = PROCESS_ID<{key:ID}>TITLE<{key:TITLE}>PRICE<{key:PRICE}><{other:values}>
     * @param pPlantID
     * @param pProgramID
     * @param pSourceFormID - original Form ID. such EFPKG:MDS_XX, SIP:PP_XX...
     * @param pStatSip
     * @return
     * @throws NotFoundException
     */
    public String getValueByKeys(String pPlantID, String pProgramID, String pSourceFormID, String pStatSip) throws NotFoundException {
        // Builds the key map through the four-argument getEntityByKeys, so lookup failures arrive
        // here already wrapped.
        CrmMappingEntity tTmp = getEntityByKeys(pPlantID, pProgramID, pSourceFormID, pStatSip);

        return tTmp.getTotalValueString();
    }

    /**
     * Get one web services application definition by method name.
     * @param pMethodName
     * @return
     */
    public WebServicesApplication getWebAppDef(String pMethodName) throws NotFoundException {
        WebServicesApplication tWebApp = null;

        // With a model that has applications, the result is the definition stored under the method
        // name, or null if that name is absent. With no model or an empty application map, a
        // default application is built and returned without being stored in the model.
        if (getModel() != null && getModel().getAppList().size() > 0) {
            tWebApp = (WebServicesApplication) getModel().getAppList().get(pMethodName);
            if (log.isDebugEnabled()) {
                if (tWebApp == null) {
                    log.debug("Failed to get WebServicesApplication by MethodName(='" + pMethodName + "')!");
                } else {
                    log.debug("Getting WebServicesApplication by MethodName(='" + pMethodName + "') successfully.");
                }
            }
        } else {
            if (log.isDebugEnabled()) {
                log
                        .debug("Failed to get WebServicesApplication by MethodName(='" + pMethodName
                                + "') due to getCrmModel is null or CrmModel's application definition is empty! Start to create a new WebServicesApplication with default values.");
            }
            tWebApp = new WebServicesApplication();
            tWebApp.markDto();
            tWebApp.setDescription("Crm WebService");
            tWebApp.setOperationName("CrmGateWay");// Operation name
            tWebApp.setWsdlURL("http://203.0.113.30:6394/ws/r/aws_efsrv_crm");// WSDL URL

            // The default application's single string IN_OUT parameter has an empty id, unlike the
            // fixed id used by getNewWSApp.
            FormalParameter tFpara = new FormalParameter();
            tFpara.setId("");
            BasicType StrType = new BasicType();
            StrType.setType(BasicTypeType.STRING);
            tFpara.setDataType(StrType);
            tFpara.setMode(ParameterMode.IN_OUT);
            tFpara.setIndex(1);

            tWebApp.addFormalParameter(tFpara);

        }
        if (log.isDebugEnabled() && tWebApp != null) {
            log.debug("Getting WebServicesApplication by MethodName(='" + pMethodName + "') successfully.");
            log.debug("WebServicesApplication's Description = '" + tWebApp.getDescription() + "'");
            log.debug("WebServicesApplication's OperationName = '" + tWebApp.getOperationName() + "'");
            log.debug("WebServicesApplication's WsdlURL = '" + tWebApp.getWsdlURL() + "'");

        }
        return tWebApp;
    }

    /**
     * Get the http address of web server.
     * @return
     */
    public String getWebServerAddress() throws NotFoundException {
        return getWorkFlowServer().getWebServerAddress();
    }

    /**
     * Get web services application definition by OID, if can not found, throw NotFoundException.
     * @param pOID
     * @return
     * @throws NotFoundException
     */
    public WebServicesApplication getWSAppDefByOID(String pOID) throws DAOException, NotFoundException {
        WebServicesApplication tDef = null;
        // Scans every application definition known to the application manager and takes the first
        // whose OID equals pOID. A match of another ApplicationDefinition subtype fails the cast
        // with ClassCastException.
        ApplicationManagerLocal tAppMLocal = ServiceLocator.getInstance().getApplicationManagerLocal();
        Collection tCol = tAppMLocal.findAppDefinitions();

        ApplicationDefinition tAppDef;
        Iterator it = tCol.iterator();
        while (it.hasNext()) {
            tAppDef = (ApplicationDefinition) it.next();
            if (tAppDef.getOID().equals(pOID)) {
                tDef = (WebServicesApplication) tAppDef;
                break;
            }
        }

        if (tDef == null) {
            throw new NotFoundException("Can not found WebServicesApplication, OID:" + pOID);
        }
        return tDef;
    }

    /**
     * Get the wsdl document DOM by Method name
     * @param pMethodName
     * @return
     */
    public Document getWSDLDomByMethodName(String pMethodName) throws NotFoundException {
        try {
            // Only the SystemException thrown while parsing the stored WSDL text is converted,
            // into the unchecked ServiceException.
            String tWSDL = getModel().getWsdlMap().get(pMethodName).toString();
            return XmlHelper.getInstance().convertAsDOM(tWSDL);

        } catch (SystemException e) {
            throw new ServiceException("Can not convert into Document", e);
        }

    }

    /**
     * True - We will check the organization ID with CRM organization unit.
     * @return
     * @throws NotFoundException
     */
    public boolean isCheckOrgID() throws NotFoundException {
        Object tObj = getModel().getConfigByKey("CFG_CHECK_ORG_ID");
        // A Boolean value is used directly; any other object counts as true only if its text
        // equals "true" ignoring case, so "TRUE" gives true and "yes" gives false. A missing key
        // stores false in the cached model.
        if (tObj != null) {
            if (tObj instanceof Boolean) {
                return ((Boolean) tObj).booleanValue();
            } else {
                if (tObj.toString().toLowerCase().equals("true")) {
                    return true;
                } else {
                    return false;
                }
            }
        } else {
            getModel().putConfigValue("CFG_CHECK_ORG_ID", new Boolean(false));
            return false;
        }
    }

    /**
     * True - Subject has legacy form number,
     * @return
     * @throws NotFoundException
     */
    public boolean isSubjectUseFormNo() throws NotFoundException {
        Object tObj = getModel().getConfigByKey("CFG_SUBJECT_ADD_FORMNO");
        // Same parsing as isCheckOrgID; a missing key defaults to true and is stored.
        if (tObj != null) {
            if (tObj instanceof Boolean) {
                return ((Boolean) tObj).booleanValue();
            } else {
                if (tObj.toString().toLowerCase().equals("true")) {
                    return true;
                } else {
                    return false;
                }
            }
        } else {
            getModel().putConfigValue("CFG_SUBJECT_ADD_FORMNO", new Boolean(true));
            return true;
        }
    }

    /**
     * True - Subject has PlantID after separator.
     * @return
     * @throws NotFoundException
     */
    public boolean isSubjectUsePlatnID() throws NotFoundException {
        Object tObj = getModel().getConfigByKey("CFG_SUBJECT_ADD_PLANT_ID");
        // Same parsing as isCheckOrgID; a missing key defaults to true and is stored.
        // getProcessSubjectByPlantID does not consult this flag.
        if (tObj != null) {
            if (tObj instanceof Boolean) {
                return ((Boolean) tObj).booleanValue();
            } else {
                if (tObj.toString().toLowerCase().equals("true")) {
                    return true;
                } else {
                    return false;
                }
            }
        } else {
            getModel().putConfigValue("CFG_SUBJECT_ADD_PLANT_ID", new Boolean(true));
            return true;
        }
    }

    /**
     * True - Subject has legacy form title,
     * @return
     * @throws NotFoundException
     */
    public boolean isSubjectUseTitle() throws NotFoundException {
        Object tObj = getModel().getConfigByKey("CFG_SUBJECT_ADD_TITLE");
        // Same parsing as isCheckOrgID; a missing key defaults to true and is stored.
        if (tObj != null) {
            if (tObj instanceof Boolean) {
                return ((Boolean) tObj).booleanValue();
            } else {
                if (tObj.toString().toLowerCase().equals("true")) {
                    return true;
                } else {
                    return false;
                }
            }
        } else {
            getModel().putConfigValue("CFG_SUBJECT_ADD_TITLE", new Boolean(true));
            return true;
        }
    }

    /**
     * check whether the CRM service is existed.
     * @return
     */
    public boolean isSysExisted() {
        // Each call does a full reload rather than reusing the cache, so it also refreshes the
        // cached model. Any exception, checked or runtime, turns into false.
        if (isIntegratedWithCrm()) {
            try {
                reloadModel();
                return true;
            } catch (Exception e) {
                if (log.isWarnEnabled()) {
                    log.warn("System Crm does not exist...");
                }
                if (log.isDebugEnabled()) {
                    log.debug("Can not get Crm Model:" + e.getMessage(), e);
                }
                return false;
            }
        } else {
            if (log.isDebugEnabled()) {
                log.debug("This server is not integrated with Crm.");
            }
            return false;
        }

    }

    /**
     * To check whether other system is existed.
     * @param pIntegratedSys
     * @return
     */
    public boolean isSysExistedWith(IntegratedSys pIntegratedSys) {
        // Asks the system gateway about the given system instead of only CRM.
        return ServiceLocator.getInstance().getSysGateWayLocal().isSysIntegrated(pIntegratedSys);
    }

    /**
     * True - When re-execute process first activity and approve, we will execute function update with CRM.
     * @return
     * @throws NotFoundException
     */
    public boolean isUpdateCrmWhenReexecuteFirstAct() throws NotFoundException {
        Object tObj = getModel().getConfigByKey("CFG_REEXECUTE_FIRST_ACT_ACTION");
        // Same parsing as isCheckOrgID; a missing key defaults to false and is stored.
        if (tObj != null) {
            if (tObj instanceof Boolean) {
                return ((Boolean) tObj).booleanValue();
            } else {
                if (tObj.toString().toLowerCase().equals("true")) {
                    return true;
                } else {
                    return false;
                }
            }
        } else {
            getModel().putConfigValue("CFG_REEXECUTE_FIRST_ACT_ACTION", new Boolean(false));
            return false;
        }
    }

    /**
     * Reload model
     * @throws NotFoundException
     */
    public synchronized void reloadModel() throws NotFoundException {
        if (isIntegratedWithCrm()) {

            try {

                // The DAO result is a fresh model that replaces the cache only after the steps
                // below succeed.
                CrmModel tModel = DAOFactory.getDAOFactory().getCrmDAO().getModel();

                if (tModel == null) {
                    throw new NotFoundException("Cound not find CrmModel in EasyFlow GP!");
                }

                // The new model is cached only after the tags are checked and the applications
                // are resolved. An exception leaves the previously cached model in place.
                tModel.checkMappingTags();

                Iterator it = tModel.getAppList().keySet().iterator();
                Object tKey;
                Object tOID;
                while (it.hasNext()) {
                    tKey = it.next();
                    tOID = tModel.getAppList().get(tKey);

                    // An application entry holds either a definition object, whose own OID is
                    // used, or a value whose text is the OID; both are replaced by the definition
                    // found through getWSAppDefByOID.
                    if (tOID instanceof ApplicationDefinition) {
                        tModel.addAppDef(tKey.toString(), getWSAppDefByOID(((ApplicationDefinition) tOID).getOID()));
                    } else {
                        tModel.addAppDef(tKey.toString(), getWSAppDefByOID(tOID.toString()));
                    }
                }

                thisModel = tModel;
            } catch (DAOException e) {
                // Only DAOException is wrapped here. The NotFoundException from getWSAppDefByOID
                // and any runtime exception pass through unchanged.
                throw new NotFoundException("Reload Model failed!", e);
            }
        } else {
            // When not integrated, the call returns quietly and the cache stays as it was,
            // possibly null.
            if (log.isDebugEnabled()) {
                log.debug("This server is not integrated with Crm.");
            }
        }

    }

    /**
     * True - We will check the organization ID with CRM organization unit.
     * @param pIsCheck
     */
    public void setCheckOrgID(boolean pIsCheck) throws NotFoundException {
        // Stores the flag in the model returned by getModel, the same object that the isCheckOrgID
        // getter reads.
        getModel().putConfigValue("CFG_CHECK_ORG_ID", new Boolean(pIsCheck));
    }

    /**
     * Set default organization unit ID.
     * @param pRequesterTag
     * @throws NotFoundException
     */
    public void setOrgUnitIDBelongToWho(String pRequesterTag) throws NotFoundException {
        // Unlike the getter, an invalid value is rejected with IllegalArgumentException instead of
        // being replaced by a default.
        if ("CFG_PROCESS_REQUESTER".equals(pRequesterTag) || "CFG_PROCESS_RELATION".equals(pRequesterTag)) {
            getModel().putConfigValue("CFG_ORGUNIT_BELONG_TO_WHO", pRequesterTag);
        } else {
            throw new IllegalArgumentException("OrgUnitIDBelongToWho must be one of them:" + "CFG_PROCESS_REQUESTER"
                    + " ," + "CFG_PROCESS_RELATION" + ".");
        }
    }

    /**
     * Set default process relation ID.
     * @param pRequesterTag
     * @throws NotFoundException
     */
    public void setRelationCfg(String pRequesterTag) throws NotFoundException {
        // Same three allowed values as checkManCfgValue; anything else, null included, is
        // rejected.
        if (checkManCfgValue(pRequesterTag)) {
            getModel().putConfigValue("CFG_PROCESS_RELATION", pRequesterTag);
        } else {
            throw new IllegalArgumentException("Process Relation must be one of them:" + "EFLogonID" + " ,"
                    + "FormCreatorID" + " ," + "FormOwnerID" + ".");
        }
    }

    /**
     * Set default process requester ID. For sample, <EFLogonID> ,<FormCreatorID> ,<FormOwnerID>
     * @param pRequesterTag
     * @throws NotFoundException
     */
    public void setRequesterCfg(String pRequesterTag) throws NotFoundException {
        // Same validation as setRelationCfg, under the requester key.
        if (checkManCfgValue(pRequesterTag)) {
            getModel().putConfigValue("CFG_PROCESS_REQUESTER", pRequesterTag);
        } else {
            throw new IllegalArgumentException("Process Requester must be one of them:" + "EFLogonID" + " ," + "FormCreatorID" + " ," + "FormOwnerID" + ".");
        }
    }

    /**
     * True - Subject has legacy form number,
     * @param pIsCheck
     */
    public void setSubjectUseFormNo(boolean pIsCheck) throws NotFoundException {
        // Stores the flag in the cached model read by isSubjectUseFormNo.
        getModel().putConfigValue("CFG_SUBJECT_ADD_FORMNO", new Boolean(pIsCheck));
    }

    /**
     * True - Subject has PlantID after separator.
     * @param pIsCheck
     * @throws NotFoundException
     */
    public void setSubjectUsePlatnID(boolean pIsCheck) throws NotFoundException {
        // Stores the flag in the cached model read by isSubjectUsePlatnID.
        getModel().putConfigValue("CFG_SUBJECT_ADD_PLANT_ID", new Boolean(pIsCheck));
    }

    /**
     * True - Subject has legacy form title,
     * @param pIsCheck
     */
    public void setSubjectUseTitle(boolean pIsCheck) throws NotFoundException {
        // Stores the flag in the cached model read by isSubjectUseTitle.
        getModel().putConfigValue("CFG_SUBJECT_ADD_TITLE", new Boolean(pIsCheck));
    }

    /**
     * Update overplus web service application's definition, and service locator PKGMapping and mappingSet. EF
     * will remove the web service which exists in EF, but should be deleted.
     */
    public synchronized void
            updateModel(CrmModel pModelDTO) {
        // Checks the DTO's mapping tags before the DAO update and passes a null removal list.
        // Every exception is logged and rethrown as ServiceException, and the cached model is not
        // replaced.
        if (isIntegratedWithCrm()) {

            try {
                pModelDTO.checkMappingTags();

                DAOFactory.getDAOFactory().getCrmDAO().updateModel(pModelDTO, null);

                log.info("Update CrmModel successed.");

            } catch (Exception e) {
                log.error("Update CrmModel failed:" + e.toString() + e.getMessage());
                throw new ServiceException("Update CrmModel failed!", e);
            }

        } else {
            if (log.isDebugEnabled()) {
                log.debug("This server is not integrated with CRM");
            }
        }

    }

    /**
     * Update overplus web services application's definition, and service locator PKGMapping and mappingSet. EF
     * will remove the web service which exists in EF, but should be deleted.
     */
    @SuppressWarnings("unchecked")
    public synchronized void updateModel(CrmModel pModelDTO, List pRemoveWSAppList) {
        // Same as the one-argument updateModel, but passes pRemoveWSAppList on to the DAO.
        if (isIntegratedWithCrm()) {

            try {
                pModelDTO.checkMappingTags();

                DAOFactory.getDAOFactory().getCrmDAO().updateModel(pModelDTO, pRemoveWSAppList);

                log.info("Update CrmModel successed.");

            } catch (Exception e) {
                log.error("Update CrmModel failed:" + e.toString() + e.getMessage());
                throw new ServiceException("Update CrmModel failed!", e);
            }

        } else {
            if (log.isDebugEnabled()) {
                log.debug("This server is not integrated with Crm.");
            }
        }

    }

    private boolean checkManCfgValue(Object pValue) {
        // Exact, case-sensitive match against three values; null gives false.
        return pValue != null
                && (pValue.equals("EFLogonID") || pValue.equals("FormCreatorID") || pValue.equals("FormOwnerID"));
    }

    /**
     * Cut the subject string before the first "{+}" separator.
     * @param pSub
     * @return
     */
    private String filterSubjectString(String pSub) {
        // Examples: "{+}abc" becomes "", "Order{+}x" becomes "Order", and text without the
        // separator is returned unchanged. pSub must not be null.
        if (pSub.indexOf("{+}") == 0) {
            pSub = "";
        } else if (pSub.indexOf("{+}") > 0) {
            pSub = pSub.substring(0, pSub.indexOf("{+}"));
        }
        return pSub;
    }

    /**
     * The first server matching the model's WorkflowServerID is cached statically. It is looked
     * up again when the model's WorkflowServerID no longer matches the cached server.
     */
    private WorkflowServer getWorkFlowServer() throws NotFoundException {
        // tCount records whether the scan found a match; the loop stops at the first server with
        // the model's id.
        int tCount = 0;
        if (wfServer == null || !wfServer.getId().equals(getModel().getWorkflowServerID())) {
            Iterator it = ServiceLocator.getInstance().getSystemCfgManagerLocal().getSystemConfigDTO().iteratorWorkflowServers();

            WorkflowServer tTmp;
            while (it.hasNext()) {
                tTmp = (WorkflowServer) it.next();
                if (tTmp.getId().equals(getModel().getWorkflowServerID())) {
                    wfServer = tTmp;
                    tCount++;
                    break;
                }
            }

            // No match throws, and the previously cached server is kept.
            if (tCount <= 0) {
                throw new NotFoundException("Can not find workflowserver for crm, id:" + getModel().getWorkflowServerID());
            }

        }
        return wfServer;
    }

    private boolean isIntegratedWithCrm() {
        // The single check that gates reloadModel, isSysExisted and both updateModel methods.
        return ServiceLocator.getInstance().getSysGateWayLocal().isSysIntegrated(IntegratedSys.SYS_CRM_GP);

    }

}
