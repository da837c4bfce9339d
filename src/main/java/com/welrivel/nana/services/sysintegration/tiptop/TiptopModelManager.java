/*
 * Gives the rest of the program one shared access point to the integration model, which is loaded
 * once from the DAO and cached in the static thisModel. getModel triggers reloadModel on first
 * use, and reloadModel only loads when the system named by IntegratedSys.SYS_TIPTOP_GP is
 * integrated; otherwise the cache stays as it was. The other public methods read that cached model
 * to find mapping entities by process package ID or key map, to read config flags, to compose
 * process subjects, and to find web service application definitions. Config getters write a
 * default back into the cached model when a value is missing or invalid. updateModel persists a
 * model through the DAO.
 */
package com.welrivel.nana.services.sysintegration.tiptop;

import com.welrivel.nana.domain.WorkflowServer;
import com.welrivel.nana.domain.sysintegration.IntegratedSys;
import com.welrivel.nana.domain.sysintegration.tiptop.model.TiptopMappingEntity;
import com.welrivel.nana.domain.sysintegration.tiptop.model.TiptopModel;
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
import com.welrivel.nana.services.sysintegration.tiptop.dao.DAOFactory;
import com.welrivel.nana.services.sysintegration.tiptop.util.TiptopUtil;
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

/**
 * Instances carry no fields of their own; the model, method list and workflow server caches are
 * all static and shared by every caller.
 */
public class TiptopModelManager {

	/**
	 * Private so the only instance comes from getInstance.
	 */
	private TiptopModelManager() {
	}

	/**
	 * Volatile so a thread that sees a non-null value in the unlocked check in getInstance also
	 * sees a fully built object.
	 */
	private volatile static TiptopModelManager instance = null;
	private static final NaNaLog log = NaNaLogFactory.getLog(TiptopModelManager.class);
	/**
	 * Shared list of method names, filled once by getMethodList and handed out as the same Vector
	 * object each time.
	 */
	private static Vector methodV = new Vector();
	/**
	 * Cached model; it is null until reloadModel succeeds and is replaced only by a later
	 * successful reload.
	 */
	private volatile static TiptopModel thisModel = null;
	/**
	 * Filled on the first getWorkFlowServer call and looked up again when the model's workflow
	 * server ID no longer matches it.
	 */
	private static WorkflowServer wfServer = null;

	/**
	 * Double-checked locking: the outer check avoids taking the class lock once the instance
	 * exists, and the inner check stops two threads that both passed the outer check from each
	 * creating one.
	 */
	public static TiptopModelManager getInstance() {
		if (instance == null) {
			synchronized (TiptopModelManager.class) {
				if (instance == null) {
					instance = new TiptopModelManager();
				}
			}
		}
		return instance;
	}

	/**
	 * Synchronized so two first callers cannot both see an empty vector and add the five names
	 * twice. The vector itself is returned, not a copy.
	 */
	public static synchronized Vector getMethodList() {
		// Refills only when empty, so a caller that clears the returned vector causes the five
		// names to be added again on the next call.
		if (methodV.size() <= 0) {
			methodV.add("CreateForm");
			methodV.add("GetApproveOpinion");
			methodV.add("GetFormFlow");
			methodV.add("GetProgramID");
			methodV.add("SetStatus");
		}
		return methodV;
	}

	/**
	 * Edits the cached model in place: parses its mapping set XML, drops the first tEntity
	 * element, writes the XML back, then clears thisMapping and rebuilds properties from the
	 * persisted fields. For example, a mapping set with three tEntity elements has two after one
	 * call and one after a second call.
	 */
	public TiptopModel correctMappingSet() throws NotFoundException,
			SystemException {
		TiptopModel tModel = this.getModel();
		String tMappingSetStr = tModel.getMappingSet();
		if (tMappingSetStr != null) {
			if (log.isDebugEnabled()) {
				log.debug("CorrectMappingSet" + tMappingSetStr);
			}
			Document tDoc = XmlHelper.getInstance().convertAsDOM(
					tMappingSetStr);
			NodeList tList = tDoc.getDocumentElement()
					.getElementsByTagName("tEntity");
			if (log.isDebugEnabled()) {
				log.debug("CorrectMappingSet, <tEntity> size:"
						+ tList.getLength());
			}
			// Only one element is removed per call; a document with no tEntity is reserialized
			// unchanged.
			if (tList.getLength() > 0) {
				tDoc.getDocumentElement().removeChild(tList.item(0));
			}
			String tNewXml = XmlHelper.getInstance().getXmlString(tDoc);
			tModel.setMappingSet(tNewXml);
			if (log.isDebugEnabled()) {
				log.debug("CorrectMappingSet,After:" + tModel.getMappingSet());
			}
		}
		// Runs even when the mapping set is null, so the mapping is always reset before the
		// properties are regenerated.
		tModel.setThisMapping(null);
		tModel.generatePropertyFromPersistenceFields();
		return tModel;
	}

	/**
	 * Walks the entities of the package in list order and returns the first non-null field access
	 * definition found for an entity's ProgramID. For example, with entities whose ProgramIDs are
	 * P1 (no definition) and P2 (definition D), it returns D. An empty list throws at once.
	 */
	public String getAcsDefByPKGID(String pPKGID) throws NotFoundException {
		List tList = getModel().getProcessMapping().getEntityByPKGID(pPKGID);
		if (tList.size() <= 0) {
			throw new NotFoundException(
					"Could not find TiptopMappingEntity by PKG ID:" + pPKGID);
		} else {
			String tAcsControl = "";
			String tFormID = "";
			for (int i = 0; i < tList.size(); i++) {
				TiptopMappingEntity tEntity = (TiptopMappingEntity) tList
						.get(i);
				tFormID = tEntity
						.getKeyAtt("ProgramID");
				// An entity without ProgramID aborts the whole search, even if a later entity
				// would have matched.
				if (tFormID == null) {
					throw new NotFoundException(
							"This TiptopMappingEntity does not have PROGRAM_ID:"
									+ pPKGID);
				}
				tAcsControl = getModel().getFormFieldAccessDef(tFormID);
				if (tAcsControl != null) {
					break;
				}
			}
			// Reached only when every entity's lookup returned null; the message then names the
			// last form ID tried.
			if (tAcsControl == null) {
				throw new NotFoundException(
						"The template FormFieldAccessDefinition is not configure in TiptopModel, Form ID:"
								+ tFormID);
			}
			return tAcsControl;
		}
	}

	/**
	 * The call-out entity is the first one for the package whose total key string is exactly
	 * empty. An empty list, or one where every entity has keys, ends in the exception.
	 */
	public TiptopMappingEntity getCallOutEntityByPKGID(String pPKGID)
			throws NotFoundException {
		List tList = getModel().getProcessMapping().getEntityByPKGID(pPKGID);
		for (int i = 0; i < tList.size(); i++) {
			TiptopMappingEntity tEntity = (TiptopMappingEntity) tList.get(i);
			if ("".equals(tEntity.getTotalKeyString())) {
				return tEntity;
			}
		}
		throw new NotFoundException(
				"Cound not find TiptopMappingEntity for call out with this Process Package ID:"
						+ pPKGID);
	}

	/**
	 * Rewraps the domain-level NotFoundException as this package's NotFoundException so callers
	 * handle a single type.
	 */
	public TiptopMappingEntity getEntityByKeys(Map tMap)
			throws NotFoundException {
		try {
			return getModel().getProcessMapping().getEntityByKeys(tMap);
		} catch (com.welrivel.nana.domain.NotFoundException e) {
			throw new NotFoundException(e);
		}
	}

	/**
	 * Builds the four-key map that getEntityByKeys(Map) expects; the fourth parameter is stored
	 * under the key StatSlip.
	 */
	public TiptopMappingEntity getEntityByKeys(String pPlantID,
			String pProgramID, String pSourceFormID, String pStatSip)
			throws NotFoundException {
		try {
			Map tMap = new HashMap();
			tMap.put("PlantID", pPlantID);
			tMap.put("ProgramID", pProgramID);
			tMap.put("SourceFormID", pSourceFormID);
			tMap.put("StatSlip", pStatSip);
			return this.getEntityByKeys(tMap);
		} catch (Exception e) {
			throw new NotFoundException("Can not get Tiptop Mapping Entity.", e);
		}
	}

	/**
	 * Every exception from the lookup, including one raised while loading the model, surfaces as
	 * NotFoundException.
	 */
	public List getEntityByPKGID(String pPKGID) throws NotFoundException {
		try {
			return getModel().getProcessMapping().getEntityByPKGID(pPKGID);
		} catch (Exception e) {
			throw new NotFoundException(
					"Can not get TiptopMappingEntity by PKGID:" + pPKGID, e);
		}
	}

	/**
	 * Loads lazily: the first call, or any call made while the cache is still null, goes through
	 * reloadModel. While integration is off nothing is loaded, so the cached value is returned
	 * unchanged and may be null.
	 */
	public TiptopModel getModel() throws NotFoundException {
		if (thisModel == null) {
			reloadModel();
		}
		return thisModel;
	}

	/**
	 * Builds a detached application template that is global and not default, with one string
	 * IN_OUT parameter at index 1 whose ID is formal_para_id. It is not stored in the model.
	 */
	public WebServicesApplication getNewWSApp() {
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
	 * Accepts only CFG_PROCESS_REQUESTER or CFG_PROCESS_RELATION. Any other value, including a
	 * missing one, is replaced in the cached model by CFG_PROCESS_REQUESTER, which is then
	 * returned.
	 */
	public String getOrgUnitIDBelongToWho() throws NotFoundException {
		Object tObj = getModel().getConfigByKey(
				"CFG_ORGUNIT_BELONG_TO_WHO");
		if (!"CFG_PROCESS_REQUESTER".equals(tObj)
				&& !"CFG_PROCESS_RELATION".equals(tObj)) {
			log
					.warn("Config for CFG_ORGUNIT_BELONG_TO_WHO is incorrect, we use default config:CFG_PROCESS_REQUESTER");
			getModel().putConfigValue("CFG_ORGUNIT_BELONG_TO_WHO",
					"CFG_PROCESS_REQUESTER");
			return "CFG_PROCESS_REQUESTER";
		} else {
			return tObj.toString();
		}
	}

	/**
	 * Builds the process subject. In integrated mode, a non-empty Subject tag from the request is
	 * returned as is, with no filtering. Otherwise the subject is assembled from an optional plant
	 * ID label, the title and the form number, each cut at {+}. Example, not integrated, all flags
	 * on, plant P01, smydesc Order{+}x, form F9: the plant label plus "P01 ", then "Order", then "
	 * F9".
	 */
	public String getProcessSubjectByPlantID(boolean pIsWFERPIntegrated,
			String pPlantID, String pSourceFormNum, Element pRequest)
			throws NotFoundException {
		if (log.isDebugEnabled()) {
			log.debug("Is Integrated with workflow? " + pIsWFERPIntegrated);
		}
		String tSubject = "";
		String tTitle = "";
		boolean isSubjectOK = false;
		// The Subject tag is consulted only in integrated mode; in the other mode the request's
		// Subject is ignored.
		if (pIsWFERPIntegrated) {
			String[] tSubjects = TiptopUtil.getInstance()
					.getTextNodeValueByTag(pRequest,
							"Subject", 0);
			// Only the first text value counts, and it must be non-null and non-empty to be used.
			if (tSubjects.length > 0 && tSubjects[0] != null
					&& tSubjects[0].length() > 0) {
				tSubject = tSubjects[0];
				isSubjectOK = true;
				if (log.isDebugEnabled()) {
					log.debug(" ERP Subject in tag:Subject is " + tSubject);
				}
			}
		}
		// The fallback pieces are appended in a fixed order: plant ID, then title, then form
		// number.
		if (!isSubjectOK) {
			if (log.isDebugEnabled()) {
				log.debug("WF ERP Subject is empty..we keep going..");
			}
			String[] tTmp = TiptopUtil.getInstance().getTextNodeValueByTag(
					pRequest, "smydesc",
					0);
			// smydesc wins over title; title is read only when smydesc is missing or empty.
			if (tTmp.length > 0 && tTmp[0] != null && tTmp[0].length() > 0) {
				tTitle = tTmp[0];
			} else {
				tTmp = TiptopUtil.getInstance().getTextNodeValueByTag(pRequest,
						"title", 0);
				if (tTmp.length > 0 && tTmp[0] != null && tTmp[0].length() > 0) {
					tTitle = tTmp[0];
				}
			}
			if (isSubjectUsePlatnID()) {
				// 要区别取到的是哪个系统的 Plant ID。
				if (pIsWFERPIntegrated) {
					tSubject += "Workflow Plant ID:"
							+ this.filterSubjectString(pPlantID) + " ";
				} else {
					tSubject += "TIPTOP Plant ID:"
							+ this.filterSubjectString(pPlantID) + " ";
				}
			}
			if (isSubjectUseTitle()) {
				tSubject += this.filterSubjectString(tTitle);
			}
			// The form number always gets a leading space, so with only this flag on the result
			// starts with a space, as in " F9".
			if (isSubjectUseFormNo()) {
				tSubject = tSubject + " "
						+ this.filterSubjectString(pSourceFormNum);
			}
		}
		return tSubject;
	}

	/**
	 * Shorthand for the non-integrated case, which skips the Subject tag and always builds the
	 * subject from parts.
	 */
	public String getProcessSubjectByPlantID(String pPlantID,
			String pSourceFormNum, Element pRequest) throws NotFoundException {
		return this.getProcessSubjectByPlantID(false, pPlantID,
				pSourceFormNum, pRequest);
	}

	/**
	 * Valid values are those accepted by checkManCfgValue. Anything else, including null, is
	 * overwritten with FormOwnerID in the cached model and returned.
	 */
	public String getRelationCfg() throws NotFoundException {
		Object tObj = getModel()
				.getConfigByKey("CFG_PROCESS_RELATION");
		if (checkManCfgValue(tObj)) {
			return tObj.toString();
		} else {
			log
					.warn("Config for CFG_PROCESS_RELATION is incorrect, we use default config:FormOwnerID");
			getModel().putConfigValue("CFG_PROCESS_RELATION",
					"FormOwnerID");
			return "FormOwnerID";
		}
	}

	/**
	 * Same validation and FormOwnerID fallback as getRelationCfg, applied to the requester key.
	 */
	public String getRequesterCfg() throws NotFoundException {
		Object tObj = getModel().getConfigByKey(
				"CFG_PROCESS_REQUESTER");
		if (checkManCfgValue(tObj)) {
			return tObj.toString();
		} else {
			log
					.warn("Config for CFG_PROCESS_REQUESTER is incorrect, we use default config:FormOwnerID");
			getModel().putConfigValue("CFG_PROCESS_REQUESTER",
					"FormOwnerID");
			return "FormOwnerID";
		}
	}

	/**
	 * Resolves the value string for a key map straight from the process mapping, rewrapping the
	 * domain exception.
	 */
	public String getValueBtKey(Map tMap) throws NotFoundException {
		try {
			return getModel().getProcessMapping().getValueByKeys(tMap);
		} catch (com.welrivel.nana.domain.NotFoundException e) {
			throw new NotFoundException(e);
		}
	}

	/**
	 * Goes through the entity lookup, so every failure arrives as the generic NotFoundException
	 * from getEntityByKeys.
	 */
	public String getValueByKeys(String pPlantID, String pProgramID,
			String pSourceFormID, String pStatSip) throws NotFoundException {
		TiptopMappingEntity tTmp = getEntityByKeys(pPlantID, pProgramID,
				pSourceFormID, pStatSip);
		return tTmp.getTotalValueString();
	}

	/**
	 * Looks up the application registered under the method name in the model's app list. A
	 * populated list with no entry for the name yields null. A null model or an empty list yields
	 * a fresh default application instead.
	 */
	public WebServicesApplication getWebAppDef(String pMethodName)
			throws NotFoundException {
		WebServicesApplication tWebApp = null;
		// Each getModel call here may trigger a reload while the cache is still null.
		if (getModel() != null && getModel().getAppList().size() > 0) {
			tWebApp = (WebServicesApplication) getModel().getAppList().get(
					pMethodName);
			if (log.isDebugEnabled()) {
				if (tWebApp == null) {
					log
							.debug("Failed to get WebServicesApplication by MethodName(='"
									+ pMethodName + "')!");
				} else {
					log
							.debug("Getting WebServicesApplication by MethodName(='"
									+ pMethodName + "') successfully.");
				}
			}
		} else {
			if (log.isDebugEnabled()) {
				log
						.debug("Failed to get WebServicesApplication by MethodName(='"
								+ pMethodName
								+ "') due to getTiptopModel is null or TiptopModel's application definition is empty! Start to create a new WebServicesApplication with default values.");
			}
			// The default application has a fixed description, operation name and WSDL URL, plus
			// one string IN_OUT parameter at index 1 with an empty ID.
			tWebApp = new WebServicesApplication();
			tWebApp.markDto();
			tWebApp.setDescription("Tiptop WebService");
			tWebApp.setOperationName("TIPTOPGateWay");
			tWebApp.setWsdlURL("http://10.40.40.30:6394/ws/r/aws_efsrv_tiptopo");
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
			log
					.debug("Getting WebServicesApplication by MethodName(='"
							+ pMethodName + "') successfully.");
			log.debug("WebServicesApplication's Description = '"
					+ tWebApp.getDescription() + "'");
			log.debug("WebServicesApplication's OperationName = '"
					+ tWebApp.getOperationName() + "'");
			log.debug("WebServicesApplication's WsdlURL = '"
					+ tWebApp.getWsdlURL() + "'");
		}
		return tWebApp;
	}

	public String getWebServerAddress() throws NotFoundException {
		return getWorkFlowServer().getWebServerAddress();
	}

	/**
	 * Scans all application definitions from the application manager linearly and casts the first
	 * whose OID equals pOID. It throws NotFoundException when none match.
	 */
	public WebServicesApplication getWSAppDefByOID(String pOID)
			throws DAOException, NotFoundException {
		WebServicesApplication tDef = null;
		ApplicationManagerLocal tAppMLocal = ServiceLocator.getInstance()
				.getApplicationManagerLocal();
		Collection tCol = tAppMLocal.findAppDefinitions();
		Iterator it = tCol.iterator();
		while (it.hasNext()) {
			ApplicationDefinition tAppDef = (ApplicationDefinition) it.next();
			// Matching is exact String equality on the OID, so a difference in case is not a
			// match.
			if (tAppDef.getOID().equals(pOID)) {
				tDef = (WebServicesApplication) tAppDef;
				break;
			}
		}
		if (tDef == null) {
			throw new NotFoundException(
					"Can not found WebServicesApplication, OID:" + pOID);
		}
		return tDef;
	}

	/**
	 * The WSDL text is stored per method name in the model's WSDL map and is parsed into a fresh
	 * DOM on every call.
	 */
	public Document getWSDLDomByMethodName(String pMethodName)
			throws NotFoundException {
		try {
			String tWSDL = getModel().getWsdlMap().get(pMethodName).toString();
			return XmlHelper.getInstance().convertAsDOM(tWSDL);
		} catch (SystemException e) {
			throw new ServiceException("Can not convert into Document", e);
		}
	}

	/**
	 * Boolean config pattern shared by the is* getters: a Boolean is returned directly, and any
	 * other object counts as true only if its text equals true ignoring case. For example, TRUE
	 * gives true and yes gives false.
	 */
	public boolean isCheckOrgID() throws NotFoundException {
		Object tObj = getModel().getConfigByKey("CFG_CHECK_ORG_ID");
		if (tObj != null) {
			if (tObj instanceof Boolean) {
				return (Boolean) tObj;
			} else {
				if (tObj.toString().toLowerCase().equals("true")) {
					return true;
				} else {
					return false;
				}
			}
		} else {
			// A missing key is filled with the default, false here, so later reads find a stored
			// value.
			getModel().putConfigValue("CFG_CHECK_ORG_ID",
					new Boolean(false));
			return false;
		}
	}

	/**
	 * Same pattern; when the key is missing, the default stored and returned is true.
	 */
	public boolean isSubjectUseFormNo() throws NotFoundException {
		Object tObj = getModel().getConfigByKey(
				"CFG_SUBJECT_ADD_FORMNO");
		if (tObj != null) {
			if (tObj instanceof Boolean) {
				return (Boolean) tObj;
			} else {
				if (tObj.toString().toLowerCase().equals("true")) {
					return true;
				} else {
					return false;
				}
			}
		} else {
			getModel().putConfigValue("CFG_SUBJECT_ADD_FORMNO",
					new Boolean(true));
			return true;
		}
	}

	/**
	 * Same pattern; when the key is missing, the default stored and returned is true.
	 */
	public boolean isSubjectUsePlatnID() throws NotFoundException {
		Object tObj = getModel().getConfigByKey(
				"CFG_SUBJECT_ADD_PLANT_ID");
		if (tObj != null) {
			if (tObj instanceof Boolean) {
				return (Boolean) tObj;
			} else {
				if (tObj.toString().toLowerCase().equals("true")) {
					return true;
				} else {
					return false;
				}
			}
		} else {
			getModel().putConfigValue("CFG_SUBJECT_ADD_PLANT_ID",
					new Boolean(true));
			return true;
		}
	}

	/**
	 * Same pattern; when the key is missing, the default stored and returned is true.
	 */
	public boolean isSubjectUseTitle() throws NotFoundException {
		Object tObj = getModel().getConfigByKey(
				"CFG_SUBJECT_ADD_TITLE");
		if (tObj != null) {
			if (tObj instanceof Boolean) {
				return (Boolean) tObj;
			} else {
				if (tObj.toString().toLowerCase().equals("true")) {
					return true;
				} else {
					return false;
				}
			}
		} else {
			getModel().putConfigValue("CFG_SUBJECT_ADD_TITLE",
					new Boolean(true));
			return true;
		}
	}

	/**
	 * Has a side effect: each call while integrated reloads the model and so refreshes the cache.
	 * Any failure during loading is reported as false instead of being thrown.
	 */
	public boolean isSysExisted() {
		if (isIntegratedWithTP()) {
			try {
				this.reloadModel();
				return true;
			} catch (Exception e) {
				if (log.isWarnEnabled()) {
					log.warn("System TIPTOP does not exist...");
				}
				if (log.isDebugEnabled()) {
					log.debug(
							"Can not get TIPTOP Model:" + e.getMessage(), e);
				}
				return false;
			}
		} else {
			if (log.isDebugEnabled()) {
				log.debug("This server is not integrated with TIPTOP.");
			}
			return false;
		}
	}

	/**
	 * Asks the system gateway for any given system, without touching the cached model.
	 */
	public boolean isSysExistedWith(IntegratedSys pIntegratedSys) {
		return ServiceLocator.getInstance().getSysGateWayLocal()
				.isSysIntegrated(pIntegratedSys);
	}

	/**
	 * Same boolean pattern; when the key is missing, the default stored and returned is false.
	 */
	public boolean isUpdateTiptopWhenReexecuteFirstAct()
			throws NotFoundException {
		Object tObj = getModel().getConfigByKey(
				"CFG_REEXECUTE_FIRST_ACT_ACTION");
		if (tObj != null) {
			if (tObj instanceof Boolean) {
				return (Boolean) tObj;
			} else {
				if (tObj.toString().toLowerCase().equals("true")) {
					return true;
				} else {
					return false;
				}
			}
		} else {
			getModel().putConfigValue(
					"CFG_REEXECUTE_FIRST_ACT_ACTION",
					new Boolean(false));
			return false;
		}
	}

	/**
	 * Replaces the cached model with a fresh one from the DAO. thisModel is assigned only after the
	 * app list is resolved, so if an OID cannot be found, the NotFoundException leaves the
	 * previously cached model in place. When TIPTOP is not integrated, nothing is loaded and the
	 * cache keeps its old value.
	 */
	public synchronized void reloadModel() throws NotFoundException {
		if (isIntegratedWithTP()) {
			try {
				TiptopModel tModel = DAOFactory.getDAOFactory().getTiptopDAO()
						.getModel();
				if (tModel == null) {
					throw new NotFoundException(
							"Cound not find TiptopModel in EasyFlow GP!");
				} else {
					tModel.checkMappingTags();
					// Each app list entry maps a method name to either a definition object or an
					// OID string; both are resolved through getWSAppDefByOID, one full scan per
					// entry.
					Iterator it = tModel.getAppList().keySet().iterator();
					while (it.hasNext()) {
						Object tKey = it.next();// this is the method name
						Object tOID = tModel.getAppList().get(tKey);
						if (tOID instanceof ApplicationDefinition) {
							tModel.addAppDef(tKey.toString(),
									this.getWSAppDefByOID(((ApplicationDefinition) tOID)
											.getOID()));
						} else {
							tModel.addAppDef(tKey.toString(),
									this.getWSAppDefByOID(tOID.toString()));
						}
					}
					thisModel = tModel;
				}
			} catch (DAOException e) {
				throw new NotFoundException("Reload Model failed!", e);
			}
		} else {
			if (log.isDebugEnabled()) {
				log.debug("This server is not integrated with TIPTOP.");
			}
		}
	}

	/**
	 * Setters store straight into the cached model without persisting it; updateModel is the path
	 * to the DAO.
	 */
	public void setCheckOrgID(boolean pIsCheck) throws NotFoundException {
		getModel().putConfigValue("CFG_CHECK_ORG_ID",
				new Boolean(pIsCheck));
	}

	/**
	 * Rejects anything other than the two tags with IllegalArgumentException and leaves the stored
	 * value unchanged.
	 */
	public void setOrgUnitIDBelongToWho(String pRequesterTag)
			throws NotFoundException {
		if (!"CFG_PROCESS_REQUESTER".equals(pRequesterTag)
				&& !"CFG_PROCESS_RELATION".equals(pRequesterTag)) {
			throw new IllegalArgumentException(
					"OrgUnitIDBelongToWho must be one of them:CFG_PROCESS_REQUESTER ,CFG_PROCESS_RELATION.");
		} else {
			getModel().putConfigValue(
					"CFG_ORGUNIT_BELONG_TO_WHO", pRequesterTag);
		}
	}

	/**
	 * Accepts only the three values known to checkManCfgValue; anything else throws and nothing is
	 * stored.
	 */
	public void setRelationCfg(String pRequesterTag) throws NotFoundException {
		if (checkManCfgValue(pRequesterTag)) {
			getModel().putConfigValue("CFG_PROCESS_RELATION",
					pRequesterTag);
		} else {
			throw new IllegalArgumentException(
					"Process Relation must be one of them:EFLogonID ,FormCreatorID ,FormOwnerID.");
		}
	}

	/**
	 * Same three-value check as setRelationCfg, applied to the requester key.
	 */
	public void setRequesterCfg(String pRequesterTag) throws NotFoundException {
		if (checkManCfgValue(pRequesterTag)) {
			getModel().putConfigValue("CFG_PROCESS_REQUESTER",
					pRequesterTag);
		} else {
			throw new IllegalArgumentException(
					"Process Requester must be one of them:EFLogonID ,FormCreatorID ,FormOwnerID.");
		}
	}

	public void setSubjectUseFormNo(boolean pIsCheck) throws NotFoundException {
		getModel().putConfigValue("CFG_SUBJECT_ADD_FORMNO",
				new Boolean(pIsCheck));
	}

	public void setSubjectUsePlatnID(boolean pIsCheck) throws NotFoundException {
		getModel().putConfigValue("CFG_SUBJECT_ADD_PLANT_ID",
				new Boolean(pIsCheck));
	}

	public void setSubjectUseTitle(boolean pIsCheck) throws NotFoundException {
		getModel().putConfigValue("CFG_SUBJECT_ADD_TITLE",
				new Boolean(pIsCheck));
	}

	/**
	 * Validates mapping tags, then persists with no list of applications to remove. Any failure is
	 * logged and rethrown as ServiceException. The cached thisModel is not replaced, so a reload
	 * is needed to read the stored model back.
	 */
	public synchronized void updateModel(TiptopModel pModelDTO) {
		if (isIntegratedWithTP()) {
			try {
				pModelDTO.checkMappingTags();
				DAOFactory.getDAOFactory().getTiptopDAO().updateModel(pModelDTO,
						null);
				log.info("Update TiptopModel successed.");
			} catch (Exception e) {
				log.error("Update TiptopModel failed:" + e.toString() + e.getMessage());
				throw new ServiceException("Update TiptopModel failed!", e);
			}
		} else {
			if (log.isDebugEnabled()) {
				log.debug("This server is not integrated with TIPTOP.");
			}
		}
	}

	/**
	 * Same as the single-argument update, but passes pRemoveWSAppList to the DAO along with the
	 * model.
	 */
	public synchronized void updateModel(TiptopModel pModelDTO,
			List pRemoveWSAppList) {
		if (isIntegratedWithTP()) {
			try {
				pModelDTO.checkMappingTags();
				DAOFactory.getDAOFactory().getTiptopDAO().updateModel(pModelDTO,
						pRemoveWSAppList);
				log.info("Update TiptopModel successed.");
			} catch (Exception e) {
				log.error("Update TiptopModel failed:" + e.toString() + e.getMessage());
				throw new ServiceException("Update TiptopModel failed!", e);
			}
		} else {
			if (log.isDebugEnabled()) {
				log.debug("This server is not integrated with TIPTOP.");
			}
		}
	}

	/**
	 * Case-sensitive exact match against three values; null yields false.
	 */
	private boolean checkManCfgValue(Object pValue) {
		return (pValue != null)
				&& ((pValue.equals("EFLogonID"))
						|| (pValue.equals("FormCreatorID")) || (pValue
						.equals("FormOwnerID")));
	}

	// Cuts the string at the first "{+}" marker.
	private String filterSubjectString(String pSub) {
		// Examples: A{+}B gives A, {+}B gives an empty string, and a string without the marker is
		// returned unchanged.
		if (pSub.indexOf("{+}") == 0) {
			pSub = "";
		} else if (pSub.indexOf("{+}") > 0) {
			pSub = pSub.substring(0, pSub
					.indexOf("{+}"));
		}
		return pSub;
	}

	/**
	 * The matched server is cached, and looked up again when the model's workflow server ID no
	 * longer matches it. tCount can only be 0 or 1.
	 */
	private WorkflowServer getWorkFlowServer() throws NotFoundException {
		int tCount = 0;
		// The cache is reused only while its ID equals the model's workflow server ID; otherwise
		// the system config's server list is scanned.
		if (wfServer == null || !wfServer.getId().equals(getModel().getWorkflowServerID())) {
			Iterator it = ServiceLocator.getInstance()
					.getSystemCfgManagerLocal().getSystemConfigDTO()
					.iteratorWorkflowServers();
			while (it.hasNext()) {
				WorkflowServer tTmp = (WorkflowServer) it.next();
				if (tTmp.getId().equals(getModel().getWorkflowServerID())) {
					wfServer = tTmp;
					tCount++;
					break;
				}
			}
			// When nothing matches, the exception is thrown and wfServer keeps whatever it held
			// before.
			if (tCount <= 0) {
				throw new NotFoundException(
						"Can not find workflowserver for tiptop, id:"
								+ getModel().getWorkflowServerID());
			}
		}
		return wfServer;
	}

	/**
	 * Queried on every call with no caching, so a change in the integration setting applies to the
	 * very next call.
	 */
	private boolean isIntegratedWithTP() {
		return ServiceLocator.getInstance().getSysGateWayLocal().isSysIntegrated(
				IntegratedSys.SYS_TIPTOP_GP);
	}
}
