/*
 * Connects workflow process events to an external AppForm web service, and keeps EMS tables on a
 * SQL Server database in step with the system's own data. Each web-service method builds an empty
 * dom4j Document and has AppFormUtil build a request element. CrossUtil places that element into
 * the document, invokeWebService sends it, and the method then unwraps the reply and checks its
 * StatusMessage. Process events (invoke, dispatch, complete, abort, terminate, rollback) become
 * Action codes for setSaveStatus, which also adds or updates activity records. The singleton reads
 * its integration flags once, in the constructor, and every caller shares appFormModule, con and
 * stmt.
 */
package com.welrivel.nana.services.sysintegration.appform;

import com.welrivel.nana.data_transfer.appform.MenuDataDTO;
import com.welrivel.nana.domain.form.DataAccessDefinition;
import com.welrivel.nana.domain.form.FormDefinition;
import com.welrivel.nana.domain.form.FormInstance;
import com.welrivel.nana.domain.form.InputElementDefinition;
import com.welrivel.nana.domain.license.ConnectedUserInfo;
import com.welrivel.nana.domain.sysintegration.appform.AppFormActivityRecord;
import com.welrivel.nana.domain.sysintegration.appform.AppFormModel;
import com.welrivel.nana.domain.sysintegration.appform.ems.Emsmb;
import com.welrivel.nana.domain.util.jdbc.ConnectionImpl;
import com.welrivel.nana.domain.workflow_engine.IRelevantData;
import com.welrivel.nana.domain.workflow_engine.ProcessContext;
import com.welrivel.nana.domain.workflow_engine.ProcessInstance;
import com.welrivel.nana.persistence.JDBCReadingHelper;
import com.welrivel.nana.persistence.PersistenceException;
import com.welrivel.nana.services.ServiceLocator;
import com.welrivel.nana.services.SystemConfigManager;
import com.welrivel.nana.services.SystemConfigManagerHome;
import com.welrivel.nana.services.dao.OJBDAOFactory;
import com.welrivel.nana.services.exception.AppFormWSException;
import com.welrivel.nana.services.exception.CannotUpdateException;
import com.welrivel.nana.services.exception.DAOException;
import com.welrivel.nana.services.exception.NotFoundException;
import com.welrivel.nana.services.exception.ServiceException;
import com.welrivel.nana.services.form.FormDefinitionManagerLocal;
import com.welrivel.nana.services.sysintegration.appform.appformService.EntranceServiceLocator;
import com.welrivel.nana.services.sysintegration.appform.appformService.EntranceServiceSoap;
import com.welrivel.nana.services.sysintegration.appform.appformService.ems.EMSEntranceServiceLocator;
import com.welrivel.nana.services.sysintegration.appform.appformService.ems.EMSEntranceServiceSoap;
import com.welrivel.nana.services.sysintegration.cross.CrossUtil;
import com.welrivel.nana.util.Dom4jUtil;
import com.welrivel.nana.util.EJBHomeFactory;
import com.welrivel.nana.util.SystemException;
import com.welrivel.nana.util.configuration.NaNaPropertiesTable;
import com.welrivel.nana.util.configuration.NaNaPropertiesType;
import com.welrivel.nana.util.configuration.PropertyKey;
import com.welrivel.nana.util.logging.NaNaLog;
import com.welrivel.nana.util.logging.NaNaLogFactory;

import java.io.IOException;
import java.rmi.RemoteException;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.ejb.CreateException;
import javax.ejb.EJBException;
import javax.xml.parsers.ParserConfigurationException;

import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;

import tyrex.services.UUID;

/**
 * Lazily created singleton, so every field below is shared by all callers of getInstance.
 */
public class AppFormMgr {

	/**
	 * Assigned on the first getInstance call, which is also the only time the constructor reads
	 * the integration flags, so property changes after first use are not picked up.
	 */
	private static AppFormMgr instance;

	private static final NaNaLog log = NaNaLogFactory.getLog(AppFormMgr.class);

	/**
	 * Later calls return the same object, so appFormModule and the JDBC fields carry over from one
	 * request to the next.
	 */
	public static AppFormMgr getInstance() {
		if (instance == null) {
			instance = new AppFormMgr();
		}
		return instance;
	}

	/**
	 * Gates most public web-service methods: when false they return early with null, an empty
	 * string, an empty map or nothing, depending on the method.
	 */
	private boolean isAppFormIntegrated = false;

	/**
	 * Read only by the account logout path, where it adds a second logout request routed to the
	 * EMS endpoint.
	 */
	private boolean isEMSIntegrated = false;

	private AppFormModel model;

	/**
	 * Chooses which WSDL property invokeWebService reads: EMS selects APPFORM_EMS_WSDL_0, and any
	 * other value, including the initial null, selects APPFORM_WSDL. It is set only by setUserData
	 * and by the account logout path and is never cleared, so a value set by one call also steers
	 * later calls on the singleton.
	 */
	private String appFormModule;

	/**
	 * Id of the database config that findDatabaseCfg looks up for every EMS JDBC method in this
	 * class.
	 */
	private static String DbConnectID = "EMSDS";

	private ConnectionImpl tConnectionImpl = null;

	/**
	 * Shared by executeQuery and executeUpdate of this singleton. Each call overwrites them, and executeClose
	 * closes only the latest pair.
	 */
	private Statement stmt = null;

	private Connection con = null;

	/**
	 * A missing key leaves its flag false, and Boolean.parseBoolean turns any text other than true
	 * (any letter case) into false. A SystemException is only logged, so the manager is still
	 * built, with whatever flags were read before the failure and false for the rest.
	 */
	private AppFormMgr() {

		try {
			String tSync = NaNaPropertiesTable.getInstance()
					.getPropertyValue(NaNaPropertiesType.INT_SYS,PropertyKey.SYS_INT_APPFORM);

			if (tSync != null) {
				isAppFormIntegrated  = Boolean.parseBoolean(tSync);
			}
			String tSyncEMS = NaNaPropertiesTable.getInstance()
					.getPropertyValue(NaNaPropertiesType.INT_SYS,PropertyKey.SYS_INT_APPFORM_EMS);
			if (tSyncEMS != null) {
				isEMSIntegrated  = Boolean.parseBoolean(tSyncEMS);
			}

		} catch (SystemException e) {
			if (log.isWarnEnabled()) {
				log.warn("Fail to get Property in "+
						NaNaPropertiesType.INT_SYS + ", we consider APP FORM is not integrated.", e);
			}
		}
	}

	/**
	 * Acts only for process definitions whose id starts with APPFORMPROCESSPKG_; any other
	 * process, or a null instance, is skipped silently. A null map is replaced by a new local one,
	 * so a caller that passed null does not see the keys added here.
	 */
	public void invokeProcess(Map pAppFormDataMap, ProcessInstance pProcessInstance)
		throws ServiceException, AppFormWSException {
		if (!isAppFormIntegrated) {
			return;
		}

		if (pProcessInstance != null &&
				isProcessIntegrated(pProcessInstance.getProcessDefinitionId())) {
			if (pAppFormDataMap == null)
				pAppFormDataMap = new HashMap();
			pAppFormDataMap.put("ProcessSerialNumber", pProcessInstance.getOID());
			ProcessContext tCtx = pProcessInstance.getContext();
			// Identifier becomes the OID of the first FormInstance among the local relevant data;
			// with no FormInstance, the Identifier the caller supplied (if any) is kept.
			Iterator it = tCtx.getLocalRelevantData().iterator();
			while (it.hasNext()) {
				IRelevantData tObj = (IRelevantData) it.next();
				if (tObj instanceof FormInstance) {
					pAppFormDataMap.put("Identifier", tObj.getOID());
					break;
				}
			}
			pAppFormDataMap.put("Action", "03");
			String tResult = null;

				// With Action 03 and no callFromInvoke flag, setSaveStatus skips the old-process
				// lookup, only updates the activity record, and returns Success without calling
				// the service; the actual 03 call happens later through invokeProcess(String),
				// which replays these records.
				tResult = setSaveStatus(pAppFormDataMap);
			// A Success result triggers a task logout, and anything else, including the empty
			// string returned when integration is off, becomes a ServiceException.
			if (tResult != null && tResult.equals("Success")) {
				String tMsg = "Can not taskIdLogout to AppForm after action:03, Please chcek Appform";
				if (log.isInfoEnabled()) {
					log.info("Set AppForm status success, Action=>03");
				}
				// Task logout uses the taskIdlogout method and throws AppFormWSException unless
				// the reply status is OK or Success.
				logout(pAppFormDataMap,true);
			} else {
				// CannotUpdateException 包成ServiceException
				throw new ServiceException(
						"Can not set Status to AppForm with action:03, Please chcek Appform");
			}
		}
	}

	/**
	 * 驅動WorkItem/Activity的方法，驅動AppForm加簽/用印動作
	 *
	 * @param pAppFormData
	 *            AppForm資料
	 * @throws ServiceException
	 */
	public void dispatchWorkItem(Map pAppFormData)
		throws ServiceException, AppFormWSException {
		// A null map makes the method do nothing. The form's current Action is read first, Action
		// 13 is recorded only when that code is neither 99 nor 59, and a task logout follows in
		// every non-null case.
		if (pAppFormData != null) {

			String tActCode = null;

			// When integration is off this returns an empty string, which matches neither 99 nor
			// 59, so setSaveStatus is still reached but returns at once, as does logout.
			tActCode = getInstance().getSaveStatus(pAppFormData);

			if (!"99".equals(tActCode) && !"59".equals(tActCode)) {
				pAppFormData.put("Action", "13");
				// For a process not flagged as old, 13 without the invoke flag only updates the
				// activity record and skips the service; setSaveStatusFormInvoke later replays it,
				// sending it as 99 when it is the last record at completion.
				setSaveStatus(pAppFormData);
			}
			logout(pAppFormData,true);
		}
	}

	/**
	 * Opens a 53 entry with a fresh Identifier, a UUID with its hyphens removed. Unlike the
	 * one-argument overload, it neither reads the current status nor logs out, and it does nothing
	 * unless both arguments are non-null.
	 */
	public void dispatchWorkItem(Map pAppFormData, ProcessInstance pProcessInstance)
		throws ServiceException, AppFormWSException {

		if (pAppFormData != null && pProcessInstance != null) {
			pAppFormData.put("Action", "53");
			pAppFormData.put("Identifier", UUID.create().replaceAll("-", ""));
			pAppFormData.put("ProcessSerialNumber", pProcessInstance.getOID());
			pAppFormData.put("TaskId", AppFormUtil.getInstance().getTaskId(
					pProcessInstance.getProcessDefinitionId()));

				// 53 without callFromInvoke adds an activity record (unless the process is flagged
				// old) and skips the service; at completion the last such record is replayed as
				// 59.
				setSaveStatus(pAppFormData);
		}
	}

	/**
	 * Sends Action 97 with an empty Identifier through completProcess.
	 */
	public void abortProcess(ProcessInstance pProcessInstance) throws ServiceException, AppFormWSException{
		completProcess(pProcessInstance,"97", false);
	}

	/**
	 * Sends Action 98; pAdditionalInformation is not read.
	 */
	public void terminateProcess(ProcessInstance pProcessInstance,Map pAdditionalInformation) throws ServiceException, AppFormWSException{
		completProcess(pProcessInstance,"98", false);
	}

	/**
	 * A Boolean.TRUE stored under AppForm_Sign_Batch selects 59 with a generated Identifier; any
	 * other value, or a null map, selects 99 with an empty Identifier.
	 */
	public void completeProcess(ProcessInstance pProcessInstance,Map pAdditionalInformation) throws ServiceException, AppFormWSException{
		if (pAdditionalInformation != null && Boolean.TRUE.equals(pAdditionalInformation.get("AppForm_Sign_Batch"))){
			completProcess(pProcessInstance,"59", true);
		} else {
			completProcess(pProcessInstance,"99",false);
		}
	}

	 /**
     * @Description : 退件 驅動AppForm取消的動作,驅動AppForm簽名動作
     * @param pAppFormData
     * @throws ServiceException
     */
   public void rollbackProcess(Map pAppFormData)
			throws ServiceException, AppFormWSException {

		// The Action is taken as is from the caller's map, and the task logout runs whether or not
		// setSaveStatus returned Success. The result only chooses which warning is logged, so a
		// non-Success return is never thrown from here.
		if (!isAppFormIntegrated) {
			return;
		}

		String tResult = "";
		if (pAppFormData != null) {

				if (log.isWarnEnabled()) {
					log.warn("AppFormXmlTag.ATCION=>" + pAppFormData.get("Action"));
				}
				tResult = setSaveStatus(pAppFormData);

			logout(pAppFormData,true);
		}
		// A null map leaves tResult empty, so neither warning is logged.
		if (tResult != "" && tResult.equals("Success")) {
			if (log.isWarnEnabled()) {
				log.warn("Set AppForm status to rollback success, Action=>"
						+ pAppFormData.get("Action"));
			}

		} else if (pAppFormData != null) {
			if (log.isWarnEnabled()) {
				log.warn("Set AppForm status to rollback Fail, Identifier=>"
						+ pAppFormData.get("Identifier"));
			}
		}
	}

   /**
    * Replays every 03 activity record of the process found by serial number, each flagged
    * actionFinished Y and callFromInvoke true. With that flag setSaveStatus updates the record
    * again and then calls the service. With no 03 record nothing is sent, which per the log text
    * covers recall or re-execute. The integration flag is not checked here, but setSaveStatus
    * returns at once when it is off.
    */
   public void invokeProcess(String pProcessInsSN) throws ServiceException, AppFormWSException{


		List tActionCodeList = new ArrayList();
		tActionCodeList.add("03");
		ProcessInstance tProcessIns = AppFormUtil.getInstance().fetchProcessInsOIDByProcessInsSN(pProcessInsSN);
		Collection tAppFormActRcdCollection = AppFormUtil.getInstance().getAppFormActRcdByCondition(tProcessIns.getOID(), tActionCodeList);

		String tResult = null;
		if (tAppFormActRcdCollection != null && tAppFormActRcdCollection.size() != 0){

			for (Iterator it = tAppFormActRcdCollection.iterator(); it.hasNext();) {
				AppFormActivityRecord tAppFormActRcd = (AppFormActivityRecord)it.next();
				Map tAppFormMap = AppFormUtil.getInstance().convertAppFormActRcdToAppFormMap(tAppFormActRcd);
				tAppFormMap.put("actionFinished", "Y");
				tAppFormMap.put("callFromInvoke", true);
				tResult = setSaveStatus(tAppFormMap);
			}

			} else {
				if (log.isInfoEnabled()) {
					log.info("This action is recall or Reexecute. Ignore to call AppForm WS.(setSaveStatus:03)");

				}
			}
	}

	/**
	 * The processMethod value is what setSaveStatusFormInvoke branches on; only the three literals
	 * set by these public callers are recognised.
	 */
	public void completeProcess(String pProcessInsSN) throws ServiceException, AppFormWSException{
		Map tAdditionalInfo = new HashMap();
		tAdditionalInfo.put("processMethod", "completeProcess");
		setSaveStatusFormInvoke(pProcessInsSN, tAdditionalInfo);
	}

	/**
	 * Same path as completeProcess(String), but it also consults the sign cache before anything is
	 * sent.
	 */
	public void abortProcess(String pProcessInsSN) throws ServiceException, AppFormWSException {
		Map tAdditionalInfo = new HashMap();
		tAdditionalInfo.put("processMethod", "abortProcess");
		setSaveStatusFormInvoke(pProcessInsSN, tAdditionalInfo);
	}

	/**
	 * Terminate follows the abort path except for the cache check and sends 98 instead of 97.
	 */
	public void terminateProcess(String pProcessInsSN) throws ServiceException, AppFormWSException {
		Map tAdditionalInfo = new HashMap();
		tAdditionalInfo.put("processMethod", "terminateProcess");
		setSaveStatusFormInvoke(pProcessInsSN, tAdditionalInfo);
	}

	/**
	 * Replays the 13 and 53 activity records of the process with callFromInvoke set, so each one
	 * reaches the service. For completeProcess, only the last record in the collection is
	 * rewritten to its final code. For abort and terminate, every record goes out unchanged,
	 * followed by one extra 97 or 98 request for the whole process.
	 */
	private void setSaveStatusFormInvoke(String pProcessInsSN, Map pAdditionalInfo){

		List tActionCodeList = new ArrayList();
		tActionCodeList.add("13");
		tActionCodeList.add("53");
		ProcessInstance tProcessIns = AppFormUtil.getInstance().fetchProcessInsOIDByProcessInsSN(pProcessInsSN);

		// When an abort finds the process OID through findSignFormHRMKeyCache, the entry is
		// removed and nothing is sent, so a later abort for the same process goes through
		// normally.
		if("abortProcess".equals(pAdditionalInfo.get("processMethod")) && AppFormCacheSingletonCollection.getInstance().findSignFormHRMKeyCache(tProcessIns.getOID())){
			if(log.isDebugEnabled()){
				log.debug("Process sign from HRM. Ignore to call AppForm WebService. ProcessSerialNumber:" + tProcessIns.getOID());
			}
			AppFormCacheSingletonCollection.getInstance().removeSignFormHRMKeyCache(tProcessIns.getOID());
			return;
		}

		Collection tAppFormActRcdCollection = AppFormUtil.getInstance().getAppFormActRcdByCondition(tProcessIns.getOID(), tActionCodeList);

		String tResult = null;

		// One-based position of the current record; it equals size() only for the last one.
		// Example: records [13, 53, 13] go out as 13, 53, then 99; records [53] go out as 59.
		int tCount = 1;
		for (Iterator it = tAppFormActRcdCollection.iterator(); it.hasNext();) {

			if("completeProcess".equals(pAdditionalInfo.get("processMethod"))){
				//completeProcess
				Map tAppFormMap = null;
				AppFormActivityRecord tAppFormActRcd = (AppFormActivityRecord)it.next();
				if (tCount == tAppFormActRcdCollection.size()){
					tAppFormMap = AppFormUtil.getInstance().convertAppFormActRcdToAppFormMap(tAppFormActRcd);
					tAppFormMap.put("actionFinished", "Y");
					// Only a stored 13 or 53 is remapped, because those are the only codes the
					// query asked for.
					if ("13".equals(tAppFormMap.get("Action"))){
						tAppFormMap.put("Action", "99");
					} else if ("53".equals(tAppFormMap.get("Action"))){
						tAppFormMap.put("Action", "59");
					}
					tAppFormMap.put("callFromInvoke", true);
					// With callFromInvoke, both 99 and 59 update the existing record before the
					// service is called, rather than adding a new one.
					tResult = setSaveStatus(tAppFormMap);
					tCount = tCount + 1;
				} else {
					tAppFormMap = AppFormUtil.getInstance().convertAppFormActRcdToAppFormMap(tAppFormActRcd);
					tAppFormMap.put("actionFinished", "Y");
					tAppFormMap.put("callFromInvoke", true);
					tResult = setSaveStatus(tAppFormMap);
					tCount = tCount + 1;

				}
			} else if ("abortProcess".equals(pAdditionalInfo.get("processMethod")) || "terminateProcess".equals(pAdditionalInfo.get("processMethod"))){
				//abortProcess or terminateProcess
				Map tAppFormMap = null;
				AppFormActivityRecord tAppFormActRcd = (AppFormActivityRecord)it.next();
				tAppFormMap = AppFormUtil.getInstance().convertAppFormActRcdToAppFormMap(tAppFormActRcd);
				tAppFormMap.put("actionFinished", "Y");
				tAppFormMap.put("callFromInvoke", true);
				tResult = setSaveStatus(tAppFormMap);
			}
		}

			// The extra request uses the same fixed admin login, loopback client address and
			// company literal as completProcess. Identifier is set to the process OID instead of a
			// form id. With callFromInvoke, setSaveStatus adds a new activity record for 97 and 98
			// before calling the service.
			if("abortProcess".equals(pAdditionalInfo.get("processMethod")) || "terminateProcess".equals(pAdditionalInfo.get("processMethod"))){

				Map tAppFormMap = new HashMap();
				tAppFormMap.put("LoginId", "admin");
				tAppFormMap.put("ClientIP", "127.0.0.1");
				tAppFormMap.put("CompanyField", "EFGP");
				tAppFormMap.put("DataGroup", "");

				String tActionCode = "";
				if ("abortProcess".equals((String)pAdditionalInfo.get("processMethod"))) {
					tActionCode = "97";
				} else if ("terminateProcess".equals((String)pAdditionalInfo.get("processMethod"))) {
					tActionCode = "98";
				}
				tAppFormMap.put("Action", tActionCode);
				tAppFormMap.put("ProcessSerialNumber", tProcessIns.getOID());
				tAppFormMap.put("Identifier", tProcessIns.getOID());
				tAppFormMap.put("TaskId", AppFormUtil.getInstance().getTaskId(tProcessIns.getProcessDefinitionId()));
				tAppFormMap.put("actionFinished", "Y");
				tAppFormMap.put("callFromInvoke", true);
				tResult = setSaveStatus(tAppFormMap);
		}
	}

   /**
	 * 取得表單資料
	 * <P>
	 * 呼叫 AppForm 的 getFormXml Web Service，將回傳的表單資料轉成 Document。
	 *
	 * @param pMap
	 *            含 Identifier、LoginId、ClientIP 等資料
	 *
	 */
	public Document getFormXml(Map pMap) throws ServiceException,
			AppFormWSException {

		// Returns null when integration is off, so callers cannot tell that case from a reply
		// without content.
		if (!isAppFormIntegrated) {
			return null;
		}
		Document tDoc = null;
		try {
			tDoc = createEmptyDocument();
		} catch (ParserConfigurationException e) {
			if (log.isErrorEnabled()) {
				log.error("Exception occurred while create Empty Document! Exception :" + e);
			}
			throw new ServiceException(e);
		}

		// tDoc is still empty at this point and is sent unchanged after addCrossXMLformate, so the
		// request body depends entirely on that call and this element.
		Element tElement = (Element) AppFormUtil.getInstance().callAppFormToGetFormXml(pMap);

		Map tMap = new HashMap();
		CrossUtil.getInstance().addCrossXMLformate(tDoc, tElement, tMap);
		Object tResult = invokeWebService("getFormXml", tDoc);
		Document tRtnDoc = null;
		// A null or empty reply becomes an AppFormWSException that carries the request map and the
		// method name.
		if (tResult == null || "".equals(tResult.toString())) {
			tResult = setWebServiceExceptionResult("getFormXml");
			if (log.isDebugEnabled()) {
				log.debug(tResult);
			}
			throw new AppFormWSException(tResult.toString(),pMap,"getFormXml");
		}

		try {
			// getCDATAContent extracts the inner text of the reply, which is parsed as a separate
			// document before StatusMessage, ErrorMessage and NewDataSet are looked up.
			String tCDATAContent = AppFormUtil.getInstance().getCDATAContent(
					tResult.toString());
			Document tReturnDoc = Dom4jUtil.buildXmlDoc(tCDATAContent);
			Element tStatusMessage = Dom4jUtil.findElementByName(tReturnDoc
					.getRootElement(), "StatusMessage");
			Element tErrorMessage = Dom4jUtil.findElementByName(tReturnDoc
					.getRootElement(), "ErrorMessage");
			Element tNewDataSetElement = Dom4jUtil.findElementByName(tReturnDoc
					.getRootElement(), "NewDataSet");
			// A trimmed StatusMessage other than Success throws with the ErrorMessage text; on
			// Success, the NewDataSet element is converted into the returned document.
			if (!tStatusMessage.getTextTrim().equals("Success")) {
				throw new AppFormWSException(tErrorMessage.getText(),pMap,"getFormXml");
			} else {
				if (log.isDebugEnabled()) {
					log.debug("getFormXml for AppForm Success!");
				}
				tRtnDoc = AppFormUtil.getInstance().convertNewFormFieldValues(
						tNewDataSetElement);
				return tRtnDoc;
			}
		} catch (DocumentException e) {
			throw new ServiceException("Fail to create Document, message:"
					+ e.getMessage(), e);
		}
	}

	/**
		 * 取得選單資料
		 * <P>
		 * 依 NaNaIntSys.properties 設定的模組呼叫 AppForm 的 getMenuData Web Service，回傳選單資料。
		 *
		 * @param pMap
		 *            含 LoginId、ClientIP 等資料
		 *
		 */
		public Map getMenuData(Map pMap) throws ServiceException {

			// Returns an empty map rather than null when integration is off, so callers that
			// iterate the values still work.
			if (!isAppFormIntegrated) {
				return new HashMap();
			}
			Document tDoc = null;
			try {
				tDoc = createEmptyDocument();
			} catch (ParserConfigurationException e) {
				if (log.isErrorEnabled()) {
					log.error("Exception occurred while create Empty Document! Exception :" + e, e);
				}
				throw new ServiceException(e);
			}
			try{

				// APPFORM_MODULE holds a comma-separated list, and pieces are not trimmed: the
				// value A, B yields A and a B with a leading space.
				String tAppFormModules  = NaNaPropertiesTable.getInstance()
				.getPropertyValue(NaNaPropertiesType.INT_SYS,PropertyKey.APPFORM_MODULE);
				if(tAppFormModules==null || "".equals(tAppFormModules)){
					throw new ServiceException("the key '"+PropertyKey.APPFORM_MODULE+"' can not be null or empty string in NaNaIntSys.properties ");
				}
				String[] tModules = tAppFormModules.split(",");
				List tModuleList = new ArrayList();
				for(String i:tModules){
					tModuleList.add(i);
				}


				Element tElement = (Element)AppFormUtil.getInstance().callAppFormToGetMenuData(pMap,tModuleList);
				Map tMap = new HashMap();
				CrossUtil.getInstance().addCrossXMLformate(tDoc, tElement, tMap);

				Object tResult = invokeWebService("getMenuData", tDoc);

				Map tMenuData = new HashMap();
				// Unlike the other calls, no StatusMessage check happens here; a null or
				// non-String reply simply yields an empty map.
				if (tResult != null && tResult instanceof String) {
					tMenuData = AppFormUtil.getInstance().convertMenuDataList(tResult.toString(),tModuleList);
				}
				return tMenuData;
			}catch(SystemException e){
				if (log.isErrorEnabled()) {
					log.error("Exception occurred while handle Document! Exception :" + e,e);
				}
				throw new ServiceException(e);
			}
		}


    /**
     * 呼叫 AppForm 的 getSaveStatus Web Service，取得表單目前的執行動作代碼。
     *
     * @param pMap
     *            含 Identifier、LoginId、ClientIP 等資料
     *
     * @return String 執行動作代碼
     */
	public String getSaveStatus(Map pMap) throws ServiceException,
			AppFormWSException {

		// Returns an empty string when integration is off; dispatchWorkItem compares the result
		// against 99 and 59, so this counts as neither.
		if (!isAppFormIntegrated) {
			return "";
		}
		Document tDoc = null;

		try {
			tDoc = createEmptyDocument();
		} catch (ParserConfigurationException e) {
			if (log.isErrorEnabled()) {
				log.error("Exception occurred while create Empty Document! Exception :" + e);
			}
			throw new ServiceException(e);
		}

		Element tElement = (Element) AppFormUtil.getInstance().callAppFormToGetSaveStatus(pMap);
		Map tMap = new HashMap();
		CrossUtil.getInstance().addCrossXMLformate(tDoc,tElement,tMap);

		Object tResult = invokeWebService("getSaveStatus", tDoc);

		if (tResult == null || "".equals(tResult.toString())) {
			tResult = setWebServiceExceptionResult("getSaveStatus");
			if (log.isDebugEnabled()) {
				log.debug(tResult);
			}
			throw new AppFormWSException(tResult.toString(),pMap,"getSaveStatus");
		}
		try {
			String tCDATAContent = AppFormUtil.getInstance().getCDATAContent(
					tResult.toString());
			Document tReturnDoc = Dom4jUtil.buildXmlDoc(tCDATAContent);

			Element tStatusMessage = Dom4jUtil.findElementByName(tReturnDoc
					.getRootElement(), "StatusMessage");
			Element tErrorMessage = Dom4jUtil.findElementByName(tReturnDoc
					.getRootElement(), "ErrorMessage");
			Element tAction = Dom4jUtil.findElementByName(tReturnDoc
					.getRootElement(), "Action");
			// On Success, the text of the Action element is returned without trimming; any other
			// status throws with the ErrorMessage text.
			if (!"Success".equals(tStatusMessage.getTextTrim())) {
				throw new AppFormWSException(tErrorMessage.getText(),pMap,"getSaveStatus");
			} else {
				if (log.isDebugEnabled()) {
					log.debug("getSaveStatus for AppForm Success! SaveStatus Action["
						+ tAction.getText() + "]");
				}
				return tAction.getText();
			}
		} catch (DocumentException e) {
			throw new ServiceException("Fail to create Document, message:"
				+ e.getMessage(), e);
		}
	}

	 /*
     * table Schema内容生成表单
     *
     */
	public String getTableSchemaCustomXml(Map pMap) throws ServiceException, NotFoundException,
		CannotUpdateException, AppFormWSException {

		// Runs in three steps: it reads the menu data to collect menu ids, asks the service for
		// the table schema of those menus, and then rebuilds and saves one form definition per
		// returned task element.
		if (!isAppFormIntegrated) {
			return "";
		}
		Map tMenuData = getMenuData(pMap);
		MenuDataDTO tMenuDataDTO = null;
		List tMenuList = new ArrayList();
		// Only the MenuDataDTO values are used; each contributes its menu id, and the map keys are
		// ignored.
		Iterator tMenuIter = tMenuData.values().iterator();
//取回menu下的tasklist
		while (tMenuIter.hasNext()) {
			tMenuDataDTO = (MenuDataDTO) tMenuIter.next();
			tMenuList.add(tMenuDataDTO.getMenuId());
		}
		Document tDoc = null;
		try {
			tDoc = createEmptyDocument();
		} catch (ParserConfigurationException e) {
			if (log.isErrorEnabled()) {
				log.error("Exception occurred while create Empty Document! Exception :" + e);
			}
			throw new ServiceException(e);
		}

		Element tElement = (Element)AppFormUtil.getInstance().callAppFormToGetTableSchema(pMap,tMenuList);
		Map tMap = new HashMap();
		CrossUtil.getInstance().addCrossXMLformate(tDoc, tElement, tMap);


		Object tResult = invokeWebService("getTableSchemaCustomXml", tDoc);

		if (tResult == null || "".equals(tResult.toString())) {
			tResult = setWebServiceExceptionResult("getTableSchema");
			if (log.isDebugEnabled()) {
				log.debug(tResult);
			}
			throw new AppFormWSException(tResult.toString(),pMap,"getTableSchemaCustomXml");
		}
		// This reply is reduced with getRootContent instead of getCDATAContent, and no
		// StatusMessage check is made before parsing.
		String tRootSet = AppFormUtil.getInstance().getRootContent(tResult.toString());
		Document tRtnDoc= null;
		try {
			tRtnDoc = Dom4jUtil.buildXmlDoc(tRootSet);
		} catch (DocumentException e) {

			throw new ServiceException("Fail to buildXmlDoc, message:" + e.getMessage(), e);
		}
		// The document is reparsed only to pretty-print it at debug level; failures there are only
		// warned and do not stop the update.
		if (log.isDebugEnabled()) {
			try {
				Document tRootDoc = Dom4jUtil.buildXmlDoc(tRtnDoc.asXML());
				log.debug("root content is::/n"+Dom4jUtil.toPrettyXml(tRootDoc, 4, true));
			} catch (DocumentException e) {
				log.warn(e);
			} catch (IOException e) {
				log.warn(e);
			}
		}

		// Each child of the root is one task, and its id attribute is used as the form definition
		// id.
		List tTaskIdElements = tRtnDoc.getRootElement().elements();
		Iterator tTaskIdIter = tTaskIdElements.iterator();
		Element tTaskIdElement = null;
		String tTaskId = "";
		Map tLocaleMap = null;
		try {
			// The locale table is loaded once and shared by every head and body conversion below.
			tLocaleMap = AppFormUtil.getInstance().getAppFormLocaleTable();
		} catch (SystemException e) {
			throw new ServiceException("Fail to getAppFormLocaleTable, message:" + e.getMessage(), e);
		}
		Element tHeadElement = null;
		Element tBodyElement = null;
		Element tFormElement = null;
		Element tFormElementChild = null;
		List tFormHeadXmlList = new ArrayList() ;
		FormDefinitionManagerLocal tFormDefinitionManagerLocal = ServiceLocator.getInstance().getFormDefinitionManagerLocal();
		FormDefinition tFormDefinition = null;
		InputElementDefinition tInputElementDefinition = null;
		Element InputElement = null;
		// 依每個 task 的 head 與 body 重建表單的 element definitions 後存回
		while (tTaskIdIter.hasNext()) {
			tTaskIdElement = (Element) tTaskIdIter.next();
			tTaskId = tTaskIdElement.attributeValue("id");
			List tFormHeadList =  new ArrayList() ;
			List tFormBodyList =  new ArrayList() ;
			// The latest version of the form definition is fetched for that id, and its current
			// element count is logged before being replaced.
			tFormDefinition = tFormDefinitionManagerLocal.fetchTheLastVersionFormDefById(tTaskId);
			log.info("Get AppForm table schema to formDefinition by id="+tTaskId);
			log.info("Element Definitions size:" +
					tFormDefinition.getElementDefinitions().size());
			tHeadElement = tTaskIdElement.element("head");
			// A missing head or body contributes an empty list, so a task with neither ends up
			// with no element definitions at all.
			if (tHeadElement != null) {
				tFormHeadList = AppFormUtil.getInstance().updateFormHeadElement(tHeadElement, tLocaleMap);
			}
			if (log.isDebugEnabled()) {
				log.debug("after add head, tFormDefinition.getElementDefinitions().size()"
						+ tFormDefinition.getElementDefinitions().size());
			}
			tBodyElement = tTaskIdElement.element("body");
			if (tBodyElement != null) {
				tFormBodyList = AppFormUtil.getInstance().updateFormBodyElement(tFormDefinition, tBodyElement, tLocaleMap);

			}

			// The new list is the head definitions followed by the body definitions, and it
			// replaces the old list entirely before the form is saved under its container OID.
			List tElementDefinition = new ArrayList();
			tElementDefinition.addAll(tFormHeadList);
			tElementDefinition.addAll(tFormBodyList);
			tFormDefinition.setElementDefinitions(tElementDefinition);
			if (log.isDebugEnabled()) {
				log.debug("total Element Definitions size:" +
						tFormDefinition.getElementDefinitions().size());
			}
			tFormDefinitionManagerLocal.update(tFormDefinition.getContainerOID(), tFormDefinition);
		}
		// Forms are saved one task at a time, so an exception partway through leaves the earlier
		// forms already updated.
		return "Finish";
	}

	/**
	 * 呼叫 AppForm 的 getTempFormXml Web Service。
	 *
	 * @param pMap
	 *            含 Identifier、LoginId、ClientIP 等資料
	 *
	 */
	public Object getTempFormXml(Map pMap) throws ServiceException,
			AppFormWSException {

		// Returns null when integration is off, and the string Success otherwise; nothing from the
		// reply beyond its status is returned.
		if (!isAppFormIntegrated) {
			return null;
		}
		Document tDoc = null;

		String tResultMessage = "Error";
		try {
			tDoc = createEmptyDocument();
		} catch (ParserConfigurationException e) {
			if (log.isErrorEnabled()) {
				log.error("Exception occurred while create Empty Document! Exception :" + e);
			}
			throw new ServiceException(e);
		}
		Element tElement = (Element) AppFormUtil.getInstance().callAppFormToGetTempFormXml(pMap);

		Map tMap = new HashMap();
		CrossUtil.getInstance().addCrossXMLformate(tDoc, tElement, tMap);
		Object tResult = invokeWebService("getTempFormXml", tDoc);
		if (tResult == null || "".equals(tResult.toString())) {
			tResult = setWebServiceExceptionResult("getFormXml");
			if (log.isDebugEnabled()) {
				log.debug(tResult);
			}
			throw new AppFormWSException(tResult.toString(),pMap,"getTempFormXml");
		}

		try {
			String tCDATAContent = AppFormUtil.getInstance().getCDATAContent(
					tResult.toString());
			Document tReturnDoc = Dom4jUtil.buildXmlDoc(tCDATAContent);
			Element tStatusMessage = Dom4jUtil.findElementByName(tReturnDoc
					.getRootElement(), "StatusMessage");
			Element tErrorMessage = Dom4jUtil.findElementByName(tReturnDoc
					.getRootElement(), "ErrorMessage");

			if (!tStatusMessage.getTextTrim().equals("Success")) {
				throw new AppFormWSException(tErrorMessage.getText(),pMap,"getTempFormXml");
			} else {
				if (log.isDebugEnabled()) {
					log.debug("getTempFormXml for AppForm Success!");
				}
			}
		} catch (DocumentException e) {
			throw new ServiceException(
					"Fail to create XML Document, message:" + e.getMessage(), e);
		}
		tResultMessage = "Success";
		return tResultMessage;
	}

	/**
	 * Account logout sends only ClientIP and LoginId, and with isTask false the request can go to
	 * both the default and the EMS endpoints.
	 */
	public void logout(ConnectedUserInfo pUserInfo) throws ServiceException, AppFormWSException {

		if (!isAppFormIntegrated) {
			return;
		}

		Map tMap = new HashMap();
		tMap.put("ClientIP", pUserInfo.getClientIP());
		tMap.put("LoginId", pUserInfo.getUserId());
		logout(tMap,false);

	}

    /**
		 * 呼叫 AppForm 的 setSaveStatus Web Service 同步表單執行動作，並記錄 AppFormActiivtyRecord。
		 *
		 * @param pMap
		 *            含 Identifier、LoginId、ClientIP、CompanyField、Action、ProcessSerialNumber 等資料
		 * @return String
		 */
	 public String setSaveStatus(Map pMap) {
			/**
			 * 動作（非舊有流程時）：
			 * 01、11、53、59：新增AppFormActiivtyRecord
			 * 03、13、99：更新AppFormActiivtyRecord
			 * 由invokeProcess呼叫時：53、59 更新，97、98 新增AppFormActiivtyRecord
			 * 03、13、53、97、98、99 只有在由invokeProcess呼叫或舊有流程時才Call WS
			 */

			if (!isAppFormIntegrated) {
				return "";
			}
			Document tDoc = null;

			String tSaveStatus = "Error";
			try {
				tDoc = createEmptyDocument();
			} catch (ParserConfigurationException e) {
				if (log.isErrorEnabled()) {
					log.error("Exception occurred while create Empty Document! Exception :" + e);
				}
				throw new ServiceException(e);
			}

			// If present, callFromInvoke must be a Boolean, or the cast throws ClassCastException;
			// true marks a replay from invokeProcess(String) or setSaveStatusFormInvoke.
			boolean tCallFromInvoke = false;
			if(pMap.get("callFromInvoke") != null && (Boolean)pMap.get("callFromInvoke")){
				tCallFromInvoke = true;
			}

			// A missing Action is null and matches no literal below, so it reaches the old-process
			// lookup, records nothing, and still calls the service.
			String tAction = (String)pMap.get("Action");

			//如果是舊有的流程，不做AppFormActivityRecord操作
			boolean tIsOldProcessBeforeRefactor = false;
			// 01, 03, 04 and the empty string skip the old-process lookup, so those codes always
			// take the record and service rules for new processes.
			if (!"01".equals(tAction)
				&& !"03".equals(tAction)
				&& !"04".equals(tAction)
				&& !"".equals(tAction)){
				tIsOldProcessBeforeRefactor = AppFormUtil.getInstance().isOldAppFormProcess((String)pMap.get("ProcessSerialNumber"));
			}

			// Examples traced through these branches for a process not flagged old: 13 without the
			// flag updates and skips the service, while 13 with it updates and sends; 53 without
			// the flag adds, while with it it updates and sends; 97 or 98 add a record only when
			// flagged; 11 adds and sends; 04 records nothing and sends.
			if (tIsOldProcessBeforeRefactor){
				if(log.isWarnEnabled()){
					log.warn("Process initiated befor AppForm refactor, Ignore to insert or update AppFormActiivtyRecord. ProcessSerialNumber:"
						+ (String)pMap.get("ProcessSerialNumber") + ", Action:" + tAction);
				}
			} else if (tCallFromInvoke && ("53".equals(tAction) || "59".equals(tAction))){
				//invokeProcess 呼叫
				AppFormUtil.getInstance().updateAppFormActRcd(pMap);
			} else if (tCallFromInvoke && ("97".equals(tAction) || "98".equals(tAction))){
				//abort, terminate with invokeProcess 呼叫
				AppFormUtil.getInstance().addAppFormActivityRecord(pMap);
			} else {
				if ("01".equals(tAction) || "11".equals(tAction) || "53".equals(tAction) || "59".equals(tAction)) {
					//record AppForm activity record
					AppFormUtil.getInstance().addAppFormActivityRecord(pMap);
				} else if ("03".equals(tAction) || "13".equals(tAction) || "99".equals(tAction)) {
					//update AppForm activity record
					AppFormUtil.getInstance().updateAppFormActRcd(pMap);
				} else {
					if (log.isDebugEnabled()) {
						log.debug("Not thing to insert or update AppFormActiivtyRecord. ProcessSerialNumber:"
							+ (String)pMap.get("ProcessSerialNumber") +", Action:" + tAction);
					}
				}
			}

			//是否CALL AppForm WS
			//03 13 53 97 98 99 只有在由invokeProcess呼叫或舊有流程時才CALL WS
			if (tCallFromInvoke
				|| tIsOldProcessBeforeRefactor
				||( !"03".equals(tAction)
					&& !"13".equals(tAction)
					&& !"53".equals(tAction)
					&& !"97".equals(tAction)
					&& !"98".equals(tAction)
					&& !"99".equals(tAction))
				) {

				// The request element is built only when the service is actually called; skipped
				// codes fall to the final else and report Success without contacting the service.
				Element tElement = AppFormUtil.getInstance().callAppFormToSetSaveStatus(pMap);

				Map tMap = new HashMap();
				CrossUtil.getInstance().addCrossXMLformate(tDoc, tElement, tMap);

				Object tResult = invokeWebService("setSaveStatus", tDoc);

				if (tResult == null || "".equals(tResult.toString())) {
					tResult = setWebServiceExceptionResult("setSaveStatus");
					if (log.isDebugEnabled()) {
						log.debug(tResult);
					}
					throw new AppFormWSException(tResult.toString(),pMap,"setSaveStatus");
				}
				try {

					String tCDATAContent = AppFormUtil.getInstance().getCDATAContent(
							tResult.toString());
					Document tReturnDoc = Dom4jUtil.buildXmlDoc(tCDATAContent);
					Element tStatusMessage = Dom4jUtil.findElementByName(tReturnDoc
							.getRootElement(), "StatusMessage");
					Element tErrorMessage = Dom4jUtil.findElementByName(tReturnDoc
							.getRootElement(), "ErrorMessage");

					//AppForm 回傳狀態異常
					if (!tStatusMessage.getTextTrim().equals("Success")) {
						// 0301 is found by indexOf anywhere in the trimmed message and, per the
						// log text, means the remote form was already approved. It is accepted as
						// Success only for 99 and 59, and for any other action it becomes a
						// ServiceException rather than an AppFormWSException.
						if(tErrorMessage != null
							&& tErrorMessage.getTextTrim().indexOf("0301")!=-1){
							if("99".equals(tAction) || "59".equals(tAction)){
								//表單(含加簽)簽核, HRM表單已經是核准狀態, EFGP核准以正常狀態回覆
								if (log.isWarnEnabled()) {
									log.warn("AppForm response exception = [0301]. This process in HRM had already agreed, EFGP can only do the same processing.");
								}
								tSaveStatus = "Success";
							} else {
								throw new ServiceException("AppForm response exception = [0301]. This process in HRM had already agreed, EFGP can not do the different processing.");
							}
						} else if (tErrorMessage != null
								&& tErrorMessage.getTextTrim().indexOf("0302")!=-1){
							// 0302 means, per the log text, that the remote form was already
							// rejected; it is accepted as Success only for 98 and throws
							// ServiceException for every other action.
							if("98".equals(tAction)){
								//表單(含加簽)退件, HRM表單已經是退件狀態, EFGP 退件以正常狀態回覆
								if (log.isWarnEnabled()) {
									log.warn("AppForm response exception = [0302]. This process in HRM had already disagreed, EFGP can only do the same processing.");
								}
								tSaveStatus = "Success";
							} else {
								throw new ServiceException("AppForm response exception = [0302]. This process in HRM had already disagreed, EFGP can not do the different processing.");
							}
						} else {
							// Any other failure carries the ErrorMessage text and the request map
							// in an AppFormWSException.
							throw new AppFormWSException(tErrorMessage.getText(),pMap,"setSaveStatus");
						}
					}
					//AppForm 回傳狀態正常
					else {
						if (log.isInfoEnabled()) {
							log.info(new StringBuilder().
								append("Call AppForm WS to setSaveStatus：").
								append(tAction).
								append(" Success!").
								append(" Identifier：").
								append((String)pMap.get("Identifier")).
								append("、 ProcessSerialNumber:").
								append((String)pMap.get("ProcessSerialNumber")).
								toString());
						}
						tSaveStatus = "Success";
					}
				} catch (DocumentException e) {
					throw new ServiceException("Fail to buildXmlDoc, message:" + e.getMessage(), e);
				}
				// Only Success can be returned here, because every failing branch above throws, so
				// the initial Error value never leaves the method.
				return tSaveStatus;
				} else {
					// Skipped service calls still report Success, which invokeProcess(Map,
					// ProcessInstance) depends on to proceed to its logout.
					return "Success";
				}
		}

    /**
     * 呼叫 AppForm 的 setUserData Web Service，依 AppForm.Module 傳送使用者資料。
     *
     * @param pMap
     *            含 AppForm.Module、LoginId、ClientIP 等資料
     *
     * @return String
     */
	public String setUserData(Map pMap) throws ServiceException,
			AppFormWSException {

		// Besides sending user data, this may overwrite the shared appFormModule, which every
		// later invokeWebService call on the singleton reads to choose its endpoint.
		if (!isAppFormIntegrated) {
			return "";
		}
		Document tDoc = null;
		String tResultMessage = "Error";
		try {
			tDoc = createEmptyDocument();
		} catch (ParserConfigurationException e) {
			if (log.isErrorEnabled()) {
				log.error("Exception occurred while create Empty Document! Exception :" + e);
			}
			throw new ServiceException(e);
		}

		Element tElement = null;
		// The first module literal uses callAppFormToSetUserData, while EMS and any other value
		// use callAppFormToSetSuperUserData. Only the first literal and EMS change appFormModule,
		// so an unknown module keeps the endpoint chosen by an earlier call.
		if("ESSPlus".equals((String)pMap.get("AppForm.Module"))){
			appFormModule = "ESSPlus";
			tElement = (Element) AppFormUtil.getInstance().callAppFormToSetUserData(pMap);
		} else {
			if("EMS".equals((String)pMap.get("AppForm.Module"))){
				appFormModule = "EMS";
			}
			tElement = (Element)AppFormUtil.getInstance().callAppFormToSetSuperUserData(pMap);
		}
		Map tMap = new HashMap();
		CrossUtil.getInstance().addCrossXMLformate(tDoc, tElement, tMap);

		Object tResult = invokeWebService("setUserData", tDoc);
		if (tResult == null || "".equals(tResult.toString())) {
			tResult = setWebServiceExceptionResult("setUserData");
			if (log.isDebugEnabled()) {
				log.debug(tResult);
			}
			throw new AppFormWSException(tResult.toString(),pMap,"setUserData");
		}
		try {
			String tCDATAContent = AppFormUtil.getInstance().getCDATAContent(
					tResult.toString());
			Document tReturnDoc = Dom4jUtil.buildXmlDoc(tCDATAContent);

			Element tStatusMessage = Dom4jUtil.findElementByName(tReturnDoc
					.getRootElement(), "StatusMessage");
			Element tErrorMessage = Dom4jUtil.findElementByName(tReturnDoc
					.getRootElement(), "ErrorMessage");

			if (!tStatusMessage.getTextTrim().equals("Success")) {
				throw new AppFormWSException(tErrorMessage.getText(),pMap,"setUserData");
			} else {
				if (log.isDebugEnabled()) {
					log.debug("setUserData for AppForm Success!");
				}
			}
		} catch (DocumentException e) {
			throw new ServiceException("Fail to create Document, message:"
					+ e.getMessage(), e);
		}
		tResultMessage = "Success";
		return tResultMessage;
	}

	/**
	 * Shared by the ProcessInstance forms of abort, terminate and complete. It sends the given
	 * action for APPFORMPROCESSPKG_ processes with a fixed admin login, loopback client address
	 * and company literal. Identifier is empty except for sign batch, where a hyphen-stripped UUID
	 * is generated.
	 */
	private void completProcess(ProcessInstance pProcessInstance, String pActionCode, boolean pSignBatch) throws ServiceException, AppFormWSException {
		if (!isAppFormIntegrated) {
			return;
		}
		boolean isInt = isProcessIntegrated(pProcessInstance.getProcessDefinitionId());
		if (isInt) {
			Map tDataMap = new HashMap();
			if (pSignBatch){
				tDataMap.put("Identifier", UUID.create().replaceAll("-",""));//AppForm簽核用印識別碼
			} else{
				tDataMap.put("Identifier", "");
			}
			tDataMap.put("LoginId", "admin");
			tDataMap.put("ClientIP", "127.0.0.1");
			tDataMap.put("CompanyField", "EFGP");
			tDataMap.put("DataGroup", "");
			tDataMap.put("Action", pActionCode);
			tDataMap.put("ProcessSerialNumber", pProcessInstance.getOID());
			tDataMap.put("TaskId", AppFormUtil.getInstance().getTaskId(pProcessInstance
					.getProcessDefinitionId()));
			if(log.isDebugEnabled()){
				log.debug("Start to setSaveStatus:"+pActionCode+" to APP FORM for Process:"+pProcessInstance.getOID());
			}
			// For a process not flagged old, setSaveStatus routes these codes as follows: 97 and
			// 98 record nothing and skip the service, 99 updates a record and skips it, and 59
			// adds a record and calls the service.
			setSaveStatus(tDataMap);
		}
	}

	/**
	 * Each call returns a new document, so request documents are never shared between calls.
	 */
	private Document createEmptyDocument() throws ParserConfigurationException {
		return DocumentHelper.createDocument();
	}

	/**
	 * Sends the document's XML text to the entrance service's invokeSrv and returns the raw reply
	 * object; callers check it for null or empty themselves. A missing or empty endpoint property
	 * throws ServiceException, and any error while locating or calling the service is wrapped in
	 * one.
	 */
	private Object invokeWebService(String pMethod, Object pObject)
		throws ServiceException {

		Document tRtnDoc = null;
		if (log.isInfoEnabled()) {
			// At info level, the request is reparsed only to log it pretty-printed; a parse or IO
			// error there is only warned and does not stop the call.
			try {

				Document tDoc = Dom4jUtil.buildXmlDoc(((Document) pObject).asXML());
				log.info(new StringBuilder().
							append("\nRequest XML Method = ").
							append(pMethod).
							append(":\n").
							append("Sending a Message to AppForm : ").
							append(Dom4jUtil.toPrettyXml(tDoc, 4, true)).
							toString());
			} catch (DocumentException e) {
				log.warn(e);
			} catch (IOException e) {
				log.warn(e);
			}
		}

		String tXml = ((Document) pObject).asXML();
		String tAppFormWSDL = null;
		try {
			// Endpoint choice depends on the shared appFormModule field at the moment of the call,
			// not on the method being invoked.
			if ("EMS".equals( appFormModule)) {
			tAppFormWSDL = NaNaPropertiesTable.getInstance()
				.getPropertyValue(NaNaPropertiesType.INT_SYS,PropertyKey.APPFORM_EMS_WSDL_0);
			} else {
			tAppFormWSDL = NaNaPropertiesTable.getInstance()
				.getPropertyValue(NaNaPropertiesType.INT_SYS,PropertyKey.APPFORM_WSDL);
			}
		} catch (SystemException e) {
			throw new ServiceException(e);
		}
		if (tAppFormWSDL == null || "".equals(tAppFormWSDL)) {
			if ("EMS".equals( appFormModule)) {
				throw new ServiceException("Can't find propertyKey in NaNaIntSys.propertie file. PropertyKey:" + PropertyKey.APPFORM_EMS_WSDL_0);
			} else {
				throw new ServiceException("Can't find propertyKey in NaNaIntSys.propertie file. PropertyKey:" + PropertyKey.APPFORM_WSDL);
			}
		}
		if (log.isDebugEnabled()) {
			log.debug("find AppForm WSDL::" + tAppFormWSDL);
		}

		Object tObject = null;
		try {
			EntranceServiceLocator tWebService = new EntranceServiceLocator(
					tAppFormWSDL);
			EntranceServiceSoap tWSService = tWebService.getEntranceServiceSoap();
			tObject = tWSService.invokeSrv(tXml);
		} catch (Exception e) {
			if (log.isDebugEnabled()) {
				log.debug("Call webService to AppForm fail", e);
			}
			throw new ServiceException("Call webService to AppForm fail",e);
		}

		// The reply is parsed for logging only when it is non-empty and info logging is on; the
		// reply object itself is returned unchanged in every case.
		if (tObject != null && !"".equals(tObject.toString())) {
			if (log.isInfoEnabled()) {
				try {
					tRtnDoc = Dom4jUtil.buildXmlDoc(tObject.toString());
					if (pMethod != "getMenuData") {
							log.info("\nAppForm's response XML Method = '"+pMethod+":\n"+Dom4jUtil.toPrettyXml(tRtnDoc, 4, true));
						}else if (pMethod != "getMenuData"){
							if (log.isDebugEnabled()) {
								log.debug("\nAppForm's response XML Method = '"+pMethod+":\n"+Dom4jUtil.toPrettyXml(tRtnDoc, 4, true));
							} else {
								log.info("\nAppForm's response XML Method = '"+pMethod+" Success.");
							}
					}

				} catch (DocumentException e) {
					log.warn(e);
				} catch (IOException e) {
					log.warn(e);
				}
			}
		}
		return tObject;
	}

	/**
	 * Matches only on the APPFORMPROCESSPKG_ prefix of the definition id; a null id gives false.
	 */
	private boolean isProcessIntegrated(String pProcessDefId) {
		if (pProcessDefId != null && pProcessDefId.startsWith("APPFORMPROCESSPKG_")) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * With isTask true, one taskIdlogout request is made. With false, a logout goes to the default
	 * endpoint, and, when EMS integration is on, the same request is sent again to the EMS
	 * endpoint.
	 */
	private void logout(Map pAppFormData, boolean isTask)
			throws AppFormWSException, ServiceException {
		if (!isAppFormIntegrated) {
			return;
		}
		Document tDoc = null;
		try {
			tDoc = createEmptyDocument();
		} catch (ParserConfigurationException e) {
			if (log.isErrorEnabled()) {
				log.error("Exception occurred while create Empty Document! Exception :" + e);
			}
			throw new ServiceException(e);
		}
		Element tElement =
			AppFormUtil.getInstance().callAppFormToLogoutData(pAppFormData, isTask);
		Map tMap = new HashMap();
		// The same request document is reused for both logout requests in the account case.
		CrossUtil.getInstance().addCrossXMLformate(tDoc, tElement, tMap);
		//區分 appForm ESSPlus EMS
		String tMethod = null;
		if (isTask) {
			tMethod = "taskIdlogout";
			callLogout(tMethod,tDoc,pAppFormData);
		} else {
			tMethod = "logout";
			if(isAppFormIntegrated){ //appForm Or ESSPlus
				callLogout(tMethod,tDoc,pAppFormData);
			}
			if(isEMSIntegrated){
				// Setting appFormModule to EMS makes invokeWebService pick the EMS endpoint, and
				// the field keeps that value for every later call on the singleton.
				appFormModule = "EMS";
				callLogout(tMethod,tDoc,pAppFormData);
			}

		}

	}

	/**
	 * Accepts either OK or Success as the status. A reply that cannot be parsed is only warned and
	 * not thrown, unlike the other web-service methods.
	 */
	private void callLogout (String pMethod,Document pDoc,Map pAppFormData) throws AppFormWSException, ServiceException{

		Object tResult = invokeWebService(pMethod, pDoc);

		if (tResult == null || "".equals(tResult.toString())) {
			tResult = setWebServiceExceptionResult(pMethod);
			if (log.isDebugEnabled()) {
				log.debug(tResult);
			}
			throw new AppFormWSException(tResult.toString(),pAppFormData,pMethod);
		}

		try {
			String tCDATAContent = AppFormUtil.getInstance().getCDATAContent(tResult.toString());
			Document tReturnDoc = Dom4jUtil.buildXmlDoc(tCDATAContent);
			Element tStatusMessage = Dom4jUtil.findElementByName(tReturnDoc.getRootElement(), "StatusMessage");
			Element tErrorMessage = Dom4jUtil.findElementByName(tReturnDoc.getRootElement(), "ErrorMessage");

			if ("OK".equals(tStatusMessage.getTextTrim()) || "Success".equals(tStatusMessage.getTextTrim())){
				if (log.isDebugEnabled()) {
					log.debug(pMethod + " for AppForm OK!");
				}
			} else {
				throw new AppFormWSException(tErrorMessage.getText(),pAppFormData,pMethod);
			}
		} catch (DocumentException e) {
			log.warn(e);
		}
	}

	/**
	 * Builds the message text used for AppFormWSException when a reply is null or empty.
	 */
	private String setWebServiceExceptionResult(String pMethod ) {
		String tResult =
			"AppForm's web service ( method: " + pMethod + " ) is invoked, but the AppForm's response XML is null or not a 'String'.";
		return tResult;
	}

	/**
	 * Copies organization units and users from the system's own database, read through
	 * JDBCReadingHelper, into the EMS tables resal and resak, replacing their whole contents. All
	 * source rows are turned into INSERT texts before anything is deleted, so a read failure
	 * leaves the EMS tables untouched. Under JDBC's default auto-commit, each delete and insert
	 * commits on its own, so a failure during the writes leaves the tables partly filled.
	 */
	public String syncEmsData() throws ServiceException{

		JDBCReadingHelper tJdbcHelper = new JDBCReadingHelper();
		PreparedStatement tEFGPstmt = null;
		Connection con = null;
		Statement stmt = null;
		String tMailAccount ="";
		String tMailPwd ="";
		String tMailAddrs ="";

		int cunt = 0;
		// One row per user's main function in a unit of type 0; users without such a function are
		// dropped by the isMain filter and the inner joins, and MangId is null when no manager is
		// specified.
		String tSQLUser = " select U.id,U.userName, U.mailAddress, MU.id MangId, OU.id UnitId,"+
						  " U.leaveDate, O.id Org_Id "+
						  " from Users U"+
						  " left join Functions F on F.occupantOID = U.OID "+
						  " left join Users MU on MU.OID = F.specifiedManagerOID "+
						  " inner join OrganizationUnit OU on OU.OID = F.organizationUnitOID "+
						  " inner join Organization O on O.OID = OU.organizationOID "+
						  " where  F.isMain = 1 and OU.organizationUnitType = 0";

		String tSQLDept = " SELECT OU.id, OU.organizationUnitName "+
						  " FROM Organization O, OrganizationUnit OU "+
						  " WHERE O.OID = OU.organizationOID AND OU.organizationUnitType = 0";

		String tSQLMail = " SELECT mailServerAccount , mailServerPwd, mailServerAddress FROM SystemConfig";

		String tSQLDELresal = "DELETE FROM resal";

		String tSQLDELresak = "DELETE FROM resak";

		try {
			// Connection settings come from the EMSDS database config, and the SQL Server URL
			// carries the user and decoded password inline.
			DataAccessDefinition tDatabaseCfg = findDatabaseCfg(DbConnectID);

			String conUrl =	"jdbc:sqlserver://" + tDatabaseCfg.getHostName() + ":"
						+ tDatabaseCfg.getPortNumber() + ";databaseName="
						+ tDatabaseCfg.getDataBaseName() + ";user="
						+ tDatabaseCfg.getUser() + ";password="
						+ tDatabaseCfg.getPasswordDecoded() + ";";
			Class.forName("com.microsoft.sqlserver.jdbc.SQLServerDriver");
			con = DriverManager.getConnection(conUrl);
			stmt = con.createStatement();


			// 從EFGP用conn讀取Mail Data
			tEFGPstmt = tJdbcHelper.createPrepareStatement(tSQLMail);
			ResultSet rst = tEFGPstmt.executeQuery();
			if(rst.next()){
				tMailAccount = rst.getString("mailServerAccount");
				tMailPwd = rst.getString("mailServerPwd");
				tMailAddrs = rst.getString("mailServerAddress");
			}




			//先將組織資料取出
			tEFGPstmt = tJdbcHelper.createPrepareStatement(tSQLDept);
			rst = tEFGPstmt.executeQuery();
			List tResal_inst = new ArrayList();
			// Each unit becomes an insert with its id and name, and the last two columns are empty
			// strings.
			while(rst.next()){
				String tmp = "INSERT INTO resal (resal001, resal002, resal005,resal006)"+
							 " VALUES ( "+converStr(rst.getString("id"))+","+
							 				converStr(rst.getString("organizationUnitName"))+
							 				",'','')";
				tResal_inst.add(tmp);
			}



	        //先將使用者資料取出
			tEFGPstmt = tJdbcHelper.createPrepareStatement(tSQLUser);
			rst = tEFGPstmt.executeQuery();
			List tResak_inst = new ArrayList();
			while(rst.next()){
				String tmpDateStr = "";
				if (log.isDebugEnabled()) {
					log.debug("syncEmsData rst.getString(leaveDate) = "+rst.getString("leaveDate"));
				}
				// A null leaveDate leaves the text empty; otherwise the timestamp is formatted
				// with the pattern yyyy/MM/dd HH:mm:ss.
				if(rst.getString("leaveDate") != null){
					Date tmpDate = rst.getTimestamp("leaveDate");
					SimpleDateFormat dateTimeFormat = new SimpleDateFormat ("yyyy/MM/dd HH:mm:ss");
					tmpDateStr = dateTimeFormat.format(tmpDate);
				}
				String tmpMailAddr = rst.getString("mailAddress");
				if(tmpMailAddr == null){
					tmpMailAddr = "";
				}

				String tmpMangId = rst.getString("MangId");
				if(tmpMangId == null){
					tmpMangId = "";
				}

				// COMPANY takes the organization id, and resak001 the user id. resak002 and
				// resak014 both take the user name, resak005 the mail address, resak013 the
				// manager id and resak015 the unit id. resak020 to resak022 take the mail server
				// account, password and address, resak898 takes the leave date, and every
				// remaining column gets an empty string.
				String tmp = "INSERT INTO resak (COMPANY ,resak001, resak002, resak005, resak013, resak014, resak015," +
						" resak020, resak021, resak022, resak898, "+
						" resak003, resak004, resak006, resak007, resak008, resak009, resak010,"+
						" resak101, resak102, resak103, resak104, resak105, resak106, resak107, resak899, resak019, resak023 )"+
						" VALUES ( "+converStr(rst.getString("Org_Id"))+","+
									converStr(rst.getString("id"))+","+
									converStr(rst.getString("userName"))+","+
							 		converStr(tmpMailAddr)+","+
							 		converStr(tmpMangId)+","+
							 		converStr(rst.getString("userName"))+","+
							 		converStr(rst.getString("UnitId"))+","+
							 		converStr(tMailAccount)+","+
							 		converStr(tMailPwd)+","+
							 		converStr(tMailAddrs)+","+
							 		converStr(tmpDateStr)+","+
								 " '', '', '', '', '', '', '', '', '', '', '', '', '', '', '', '', '')";
				tResak_inst.add(tmp);
			}


			//先刪除舊資料
			cunt += stmt.executeUpdate(tSQLDELresal);
			cunt += stmt.executeUpdate(tSQLDELresak);

			//Insert新資料進EMSDS
			for(int i = 0; i<tResal_inst.size();i++){
				if (log.isDebugEnabled()) {
					log.debug("syncEmsData tResal_inst.get(i) = "+tResal_inst.get(i).toString());
				}
				// Each statement is plain SQL text quoted by converStr and executed separately on
				// the single EMS statement.
				cunt += stmt.executeUpdate(tResal_inst.get(i).toString());
			}

			for(int i = 0; i<tResak_inst.size();i++){
				// 語法含郵件帳號密碼，只記錄序號
				if (log.isDebugEnabled()) {
					log.debug("syncEmsData insert resak, index = "+i);
				}
				cunt += stmt.executeUpdate(tResak_inst.get(i).toString());
			}



		}catch (SQLException e) {
			log.error("SQL Connection for excute faild");
			throw new ServiceException("SQL Connection for excute faild , message :"+e.getMessage());
		}catch(PersistenceException e){
			log.error("JDBC Connection for createStatement faild");
			throw new ServiceException("JDBC Connection  for createStatement faild , message :"+e.getMessage());
		}catch(ClassNotFoundException e){
			e.printStackTrace();
			return "Y";
		}catch (RemoteException e) {
			log.error("SQL Connection cause RemoteException ");
			throw new ServiceException("SQL Connection cause RemoteException , message :"+e.getMessage());
		}finally {
			// Both the reading helper and the EMS connection are released on every exit path.
			tJdbcHelper.releaseResource();
			closeEmsResource(con, stmt);
		}

		return "Y";
	}
	/**
	 * Returns one inner list per emsmd row whose emsmd001 equals pId, holding the six columns in
	 * select order; no match gives an empty list.
	 */
	public List getEmsmd(String pId) throws ServiceException{
		List tList = new ArrayList();
		ResultSet tResultSetVo = null;
		Connection con = null;
		Statement stmt = null;
		// String.valueOf turns a null id into the text null before single quotes are doubled, so a
		// null id searches for that literal value.
		String tSqlClause = "Select emsmd001, emsmd002, emsmd002C, emsmd003 ,emsmd003C, emsmd004 FROM emsmd WHERE emsmd001 = '"+String.valueOf(pId).replace("'", "''")+"'";
		if (log.isDebugEnabled()) {
			log.debug("\ngetEmsmd tSqlClause : "+tSqlClause);
		}

		try {
			DataAccessDefinition tDatabaseCfg = findDatabaseCfg(DbConnectID);

			String conUrl =	"jdbc:sqlserver://" + tDatabaseCfg.getHostName() + ":"
						+ tDatabaseCfg.getPortNumber() + ";databaseName="
						+ tDatabaseCfg.getDataBaseName() + ";user="
						+ tDatabaseCfg.getUser() + ";password="
						+ tDatabaseCfg.getPasswordDecoded() + ";";
			Class.forName("com.microsoft.sqlserver.jdbc.SQLServerDriver");
			con = DriverManager.getConnection(conUrl);
			stmt = con.createStatement();
			tResultSetVo = stmt.executeQuery(tSqlClause);

            while(tResultSetVo.next()){
            	List tInnerList = new ArrayList();
            	tInnerList.add(tResultSetVo.getString("emsmd001"));
            	tInnerList.add(tResultSetVo.getString("emsmd002"));
            	tInnerList.add(tResultSetVo.getString("emsmd002C"));
            	tInnerList.add(tResultSetVo.getString("emsmd003"));
            	tInnerList.add(tResultSetVo.getString("emsmd003C"));
            	tInnerList.add(tResultSetVo.getString("emsmd004"));
        		tList.add(tInnerList);
             }


		}catch (SQLException e) {
			log.error("SQL Connection faild");
			throw new ServiceException("SQL Connection faild , message :"+e.getMessage());
		}catch(ClassNotFoundException e){
			log.error("SSQL Connection Class Name faild ");
			throw new ServiceException("SQL Connection Class Name faild , message :"+e.getMessage());
		}catch (RemoteException e) {
			log.error("SQL Connection cause RemoteException ");
			throw new ServiceException("SQL Connection cause RemoteException , message :"+e.getMessage());
		}finally {
			closeEmsResource(con, stmt);
		}

		return tList;
	}
	/**
	 * Ensures an emsmc header row exists for pSelUserID, then adds an emsmd detail row unless one
	 * already exists. Returns Y when the detail insert affected a row, err001 when the detail
	 * already existed, and N otherwise; inserting the header does not change the result.
	 */
	public String insertEmsmcEmsmd(Map pMap) throws ServiceException{
		ResultSet tResultSetVoMain = null;
		ResultSet tResultSetVoBody = null;
		Connection con = null;
		Statement stmt = null;
		String ReturnStatus = "N";

		//查詢語法
		String tSqlClauseMain = " Select distinct emsmc001 FROM emsmc WHERE emsmc001 = "+converStr(pMap.get("pSelUserID").toString());
		if (log.isDebugEnabled()) {
			log.debug("\ninsertEmsmcEmsmd tSqlClauseMain = "+tSqlClauseMain);
		}
		// The duplicate check compares user, viewer and module but not department, so the same
		// viewer under another department counts as already present.
		String tSqlClauseBody = " Select distinct emsmd001 FROM emsmd WHERE emsmd001 = "+converStr(pMap.get("pSelUserID").toString()) +
						" AND "+"emsmd002 = "+converStr(pMap.get("pViewUserID").toString())+ " AND emsmd004 = "+converStr(pMap.get("pModule").toString());
		if (log.isDebugEnabled()) {
			log.debug("\ninsertEmsmcEmsmd tSqlClauseBody = "+tSqlClauseBody);
		}

		//新增語法
		String tSqlInstMain = " INSERT INTO emsmc (emsmc001 , emsmc001C) VALUES ( "+converStr(pMap.get("pSelUserID").toString()) +
						","+converStr(pMap.get("pSelUserName").toString()) +")";
		if (log.isDebugEnabled()) {
			log.debug("\ninsertEmsmcEmsmd tSqlInstMain = "+tSqlInstMain);
		}
		String tSqlInstBody = "INSERT INTO emsmd (emsmd001 , emsmd002, emsmd002C, emsmd003, emsmd003C, emsmd004) "+
						"VALUES ( "+converStr(pMap.get("pSelUserID").toString())+
							","+converStr(pMap.get("pViewUserID").toString()) +
							","+converStr(pMap.get("pViewUserName").toString()) +
							","+converStr(pMap.get("pViewDeptID").toString()) +
							","+converStr(pMap.get("pViewDeptName").toString()) +
							","+converStr(pMap.get("pModule").toString()) +
							")";

		if (log.isDebugEnabled()) {
			log.debug("\ninsertEmsmcEmsmd tSqlInstBody = "+tSqlInstBody);
		}

       try {

			DataAccessDefinition tDatabaseCfg = findDatabaseCfg(DbConnectID);

			String conUrl =	"jdbc:sqlserver://" + tDatabaseCfg.getHostName() + ":"
						+ tDatabaseCfg.getPortNumber() + ";databaseName="
						+ tDatabaseCfg.getDataBaseName() + ";user="
						+ tDatabaseCfg.getUser() + ";password="
						+ tDatabaseCfg.getPasswordDecoded() + ";";
			Class.forName("com.microsoft.sqlserver.jdbc.SQLServerDriver");
			con = DriverManager.getConnection(conUrl);
			stmt = con.createStatement();


        	// EMSMC db Update
        	tResultSetVoMain = stmt.executeQuery(tSqlClauseMain);
			if(!tResultSetVoMain.next()){
				stmt.executeUpdate(tSqlInstMain);
				if(log.isInfoEnabled()){
					log.info("Insert into emsmc Success. \nSql: "+tSqlInstMain);
				}
			}

        	//EMSMD db Update
        	tResultSetVoBody = stmt.executeQuery(tSqlClauseBody);
			if(!tResultSetVoBody.next()){
				int tCount = stmt.executeUpdate(tSqlInstBody);
				//有Update成功
				if(tCount>0){
					if(log.isInfoEnabled()){
						log.info("Insert into emsmd Success. \nSql: "+tSqlClauseBody);
					}
					ReturnStatus = "Y";
				}

			}else{
				if(log.isWarnEnabled()){
					log.warn("Data already exists(err001). Fail to insert emsmd. \nSql: "+tSqlInstBody);
				}
				ReturnStatus = "err001";	//資料已存在
			}
		}catch (SQLException e) {
			log.error("SQL Connection faild ");
			throw new ServiceException("SQL Connection faild , message :"+e.getMessage());
		}catch(ClassNotFoundException e){
			log.error("SQL Connection Class Name faild ");
			throw new ServiceException("SQL Connection Class Name faild , message :"+e.getMessage());
		}catch (RemoteException e) {
			log.error("SQL Connection cause RemoteException ");
			throw new ServiceException("SQL Connection cause RemoteException , message :"+e.getMessage());
		}finally {
			closeEmsResource(con, stmt);
		}
		 return ReturnStatus;
	}
	/**
	 * Deletes the emsmd rows matching user, viewer, department and module, then removes the emsmc
	 * header only when no emsmd row remains for that user. Returns Y when at least one detail row
	 * was deleted and N otherwise, even if the header was removed.
	 */
	public String deleteEmsmcEmsmd(Map pMap) throws ServiceException{
		ResultSet tResultSetVo = null;
		String ReturnStatus = "N";
		Connection con = null;
		Statement stmt = null;
		//查詢語法
		String tSqlClause = " Select distinct emsmd001 FROM emsmd WHERE emsmd001 = "+converStr(pMap.get("pSelUserID").toString());
		if (log.isDebugEnabled()) {
			log.debug("\ndeleteEmsmcEmsmd tSqlClause = "+tSqlClause);
		}

		//刪除語法
		String tSqlInstMain = " DELETE FROM emsmc WHERE emsmc001 = "+converStr(pMap.get("pSelUserID").toString());
		if (log.isDebugEnabled()) {
			log.debug("\ndeleteEmsmcEmsmd tSqlInstMain = "+tSqlInstMain);
		}
        String tSqlInstBody = "DELETE FROM emsmd WHERE "+
							" emsmd001 = "+converStr(pMap.get("pSelUserID").toString()) +
							" AND "+
							" emsmd002 = "+converStr(pMap.get("pViewUserID").toString()) +
							" AND "+
							" emsmd003 = "+converStr(pMap.get("pViewDeptID").toString()) +
							" AND "+
							" emsmd004 = "+converStr(pMap.get("pModule").toString());
		if (log.isDebugEnabled()) {
			log.debug("\ndeleteEmsmcEmsmd tSqlInstBody = "+tSqlInstBody);
		}

        try {
        	DataAccessDefinition tDatabaseCfg = findDatabaseCfg(DbConnectID);

			String conUrl =	"jdbc:sqlserver://" + tDatabaseCfg.getHostName() + ":"
						+ tDatabaseCfg.getPortNumber() + ";databaseName="
						+ tDatabaseCfg.getDataBaseName() + ";user="
						+ tDatabaseCfg.getUser() + ";password="
						+ tDatabaseCfg.getPasswordDecoded() + ";";
			Class.forName("com.microsoft.sqlserver.jdbc.SQLServerDriver");
			con = DriverManager.getConnection(conUrl);
			stmt = con.createStatement();
        	// Details are deleted first so that the remaining-rows query below sees the result of
        	// this delete.
        	int tCount = stmt.executeUpdate(tSqlInstBody);
        	if (log.isDebugEnabled()) {
        		log.debug("\ndeleteEmsmcEmsmd tCount for Body = "+tCount);
        	}

	         // 刪除EMSMD ，再刪除EMSMC
	        tResultSetVo = stmt.executeQuery(tSqlClause);
			if(!tResultSetVo.next()){
				int tCountMain = stmt.executeUpdate(tSqlInstMain);
				if (log.isDebugEnabled()) {
					log.debug("\ndeleteEmsmcEmsmd tCount for Main = "+tCountMain);
				}
			}


            if(tCount > 0){
            	ReturnStatus = "Y";
            }
		}catch (SQLException e) {
			log.error("SQL Connection faild ");
			throw new ServiceException("SQL Connection faild , message :"+e.getMessage());
		}catch(ClassNotFoundException e){
			log.error("SQL Connection Class Name faild ");
			throw new ServiceException("SQL Connection Class Name faild , message :"+e.getMessage());
		}catch (RemoteException e) {
			log.error("SQL Connection cause RemoteException ");
			throw new ServiceException("SQL Connection cause RemoteException , message :"+e.getMessage());
		}finally {
			closeEmsResource(con, stmt);
		}
        return ReturnStatus;
	}


	/**
	 * Delegates to the Emsmb DAO from the OJB factory, and DAOException is rethrown as
	 * ServiceException.
	 */
	public void insertEmsmb(Emsmb pEmsmb) throws ServiceException{
		try {
			OJBDAOFactory.getDAOFactory(OJBDAOFactory.OJB_FACTORY).getEmsmbDAO().insertEmsmb(pEmsmb);
		} catch (DAOException e) {
			if(log.isErrorEnabled()){
				log.error("Fail to insert Emsmb.");
			}
			throw new ServiceException(e);
		}
	}

	/**
	 * The parameter map goes straight to getEmsmbByParam, and the DAO's result is returned as
	 * given.
	 */
	public Emsmb getEmsmb(Map pMap) throws ServiceException{
		Emsmb tEmsmb = null;
		try {
			tEmsmb =  OJBDAOFactory.getDAOFactory(OJBDAOFactory.OJB_FACTORY).getEmsmbDAO().getEmsmbByParam(pMap);
		} catch (DAOException e) {
			log.error("Fail to get Emsmb.");
			throw new ServiceException(e);
		}
		return tEmsmb;
	}

	/**
	 * Deletes by OID through the same DAO, with the same exception wrapping.
	 */
	public void deleteEmsmb(String pOID) throws ServiceException{
		try {
			OJBDAOFactory.getDAOFactory(OJBDAOFactory.OJB_FACTORY).getEmsmbDAO().deleteEmsmb(pOID);
		} catch (DAOException e) {
			log.error("get Emsmb Fail.");
			throw new ServiceException(e);
		}
	}

	/**
	 * Registers a link on the EMS side built from a pipe-separated hdnAdditionalInfo string,
	 * reading fields by position. Fewer than seven fields, a missing key, or any service error
	 * ends in ServiceException, because the catch below covers everything after the endpoint
	 * lookup.
	 */
	public void insertEFUrl(Map pMap) throws ServiceException{
		String tAppFormWSDL =null;
		try {
			tAppFormWSDL = NaNaPropertiesTable.getInstance().getPropertyValue(NaNaPropertiesType.INT_SYS,PropertyKey.APPFORM_EMS_WSDL_1);
		} catch (SystemException e) {
			throw new ServiceException(e);
		}
		if (tAppFormWSDL == null || "".equals(tAppFormWSDL)) {
			throw new ServiceException("Can't find propertyKey in NaNaIntSys.propertie file. PropertyKey:" + PropertyKey.APPFORM_EMS_WSDL_1);
		}

		if (log.isDebugEnabled()) {
			log.debug("find EMS WSDL::" + tAppFormWSDL);
		}
		try {
			EMSEntranceServiceLocator tLocator = new EMSEntranceServiceLocator();
			// Here the property value is set as the endpoint address on a default locator, unlike
			// invokeWebService, which passes it to the locator's constructor.
			tLocator.setEMSEntranceServiceSoapEndpointAddress(tAppFormWSDL);
			EMSEntranceServiceSoap tWS = tLocator.getEMSEntranceServiceSoap();



			// The pipe is escaped because split takes a regex. Example:
			// EMSu1|F01|x|y|Leave§Trip|en_US|42 gives key1 u1, key2 F01, key3 Trip, key6 Lang02,
			// and 42 for both link parameters. An account containing EMS anywhere loses its first
			// three characters, and a name without § is kept whole because indexOf returns -1.
			String[] tStr = pMap.get("hdnAdditionalInfo").toString().split("\\|");

			String tKey1 = "";
			String tKey2 = "";
			String tKey3 = "";
			String tKey4 = "";
			String tKey5 = "";
			String tKey6 = "";

			//Key1 (員工帳號)
			tKey1 = (tStr[0].indexOf("EMS")==-1)?tStr[0]:tStr[0].substring(3);

			//Key2 (表單與合作單位代號)
			tKey2 = tStr[1];

			// Key3 (表單名稱)
			tKey3 = tStr[4].substring(tStr[4].indexOf("§")+1);

			// Key4 (連結)
			tKey4 = "/GP/WMS/TraceProcess/TraceProcessForSearchForm?hdnMethod=searchFormDetail&hdnFormDefId=EMSAR01&hdnProcessInstOID="
						+tStr[6]+"&sheetNo="+tStr[6];

			// Key5 (GuID) 固定EFGP
			tKey5 = "EFGP";

			// Key6 (語系)
			tKey6 = "Lang01";
			// The locale defaults to Lang01, and only zh_CN and en_US map to Lang03 and Lang02.
			if("zh_CN".equals(tStr[5])){
				tKey6 = "Lang03"; //zh_CN:Lang03
			} else if("en_US".equals(tStr[5])){
				tKey6 = "Lang02"; //en_US:Lang02
			}

			if (log.isDebugEnabled()) {
				log.debug("\nCall webService to EMS:insertEFUrl\n"+"key1="+tKey1+
						"\nkey2="+tKey2+
						"\nkey3="+tKey3+
						"\nkey4="+tKey4+
						"\nkey5="+tKey5+
						"\nkey6="+tKey6);
			}

			tWS.insertEFUrl(tKey1, tKey2, tKey3, tKey4, tKey5, tKey6);
		} catch (Exception e) {
			log.error("Call webService to EMS(insertEFUrl) fail",e);
			throw new ServiceException("Call webService to EMS fail", e);
		}


	}
	/**
	 * Looks up the SystemConfigManager EJB, creates a session bean, loads every database config,
	 * and returns the first whose id equals the given id exactly. A null or empty id, a failed
	 * lookup, or no match all throw ServiceException.
	 */
	protected DataAccessDefinition findDatabaseCfg(String pDatabaseCfgId)
		throws ServiceException, RemoteException {

		if (pDatabaseCfgId == null || "".equals(pDatabaseCfgId)) {
			throw new ServiceException("DatabaseConfigID can not be null or empry");
		}

		Collection tDatabaseCfgs = null;

		SystemConfigManagerHome tEJBHome;
		try {
			tEJBHome =
				(SystemConfigManagerHome) EJBHomeFactory.getInstance().lookUpHome(
					SystemConfigManagerHome.class, "SystemConfigManager");
			SystemConfigManager tSystemCfgManager = tEJBHome.create();
			tDatabaseCfgs = tSystemCfgManager.findDatabaseCfgs();
		} catch (ServiceException e) {
			 log.error("Error while finding Database config , message : "+e.getMessage());
			 throw new ServiceException(e);
		} catch (SystemException e) {
			log.error("Error while Create EJB Factory , message : "+e.getMessage());
			throw new ServiceException(e);
		} catch (EJBException e) {
			log.error("Error while Using EJB create or findDatabaseCfgs , message : "+e.getMessage());
			throw new ServiceException(e);
		} catch (CreateException e) {
			log.error("Error while EJB create , message : "+e.getMessage());
			throw new ServiceException(e);
		}

		DataAccessDefinition tTmpDbCfg;
		DataAccessDefinition tDatabaseCfg = null;
		Iterator tDbCfgIter = tDatabaseCfgs.iterator();
		while (tDbCfgIter.hasNext()) {
			tTmpDbCfg = (DataAccessDefinition) tDbCfgIter.next();
			if (tTmpDbCfg.getId().equals(pDatabaseCfgId)) {
				tDatabaseCfg = tTmpDbCfg;
				break;
			}
		}

		if (tDatabaseCfg == null) {
			throw new ServiceException("databaseAccessor can not be found ");
		}
		return tDatabaseCfg;
	}

	/**
	 * Opens a new connection into the shared con and stmt fields and returns the still-open
	 * ResultSet. The caller must read it and then call executeClose, which closes only the pair
	 * left by the most recent executeQuery or executeUpdate.
	 */
	protected ResultSet executeQuery(DataAccessDefinition pDatabaseCfg, String pSqlClause)
		throws ServiceException {
		if ( pSqlClause == null || "".equals(pSqlClause)) {
			throw new ServiceException("DatabaseConfigID can not be null or empry");
		}
		ResultSet tResultSet = null;
		try {
		     String conUrl =	"jdbc:sqlserver://" + pDatabaseCfg.getHostName() + ":"
					 				+ pDatabaseCfg.getPortNumber() + ";databaseName="
					 				+ pDatabaseCfg.getDataBaseName() + ";user="
					 				+ pDatabaseCfg.getUser() + ";password="
					 				+ pDatabaseCfg.getPasswordDecoded() + ";";
		     Class.forName("com.microsoft.sqlserver.jdbc.SQLServerDriver");
		     con = DriverManager.getConnection(conUrl);
		     stmt = con.createStatement();
		     tResultSet = stmt.executeQuery(pSqlClause);

       } catch (SQLException e) {
  			if(log.isErrorEnabled()){
  				log.error(e);
  			}
  			throw new ServiceException("SQLException for databaseAccessor was faild " + e);
		} catch (Exception e) {
			if(log.isErrorEnabled()){
				log.error(e);
			}
			throw new ServiceException("Exception for databaseAccessor was faild " + e);
		}
		return tResultSet;
	}
	/**
	 * Uses the same connection handling as executeQuery but returns the affected row count; the
	 * connection stays open in the shared fields until executeClose.
	 */
	protected Integer executeUpdate(DataAccessDefinition pDatabaseCfg, String pSqlClause)
		throws ServiceException {
		if ( pSqlClause == null || "".equals(pSqlClause)) {
			throw new ServiceException("DatabaseConfigID can not be null or empry");
		}
		int tRtnCount = 0 ;
		try {
		    String conUrl =	"jdbc:sqlserver://" + pDatabaseCfg.getHostName() + ":"
					 				+ pDatabaseCfg.getPortNumber() + ";databaseName="
					 				+ pDatabaseCfg.getDataBaseName() + ";user="
					 				+ pDatabaseCfg.getUser() + ";password="
					 				+ pDatabaseCfg.getPasswordDecoded() + ";";
		     Class.forName("com.microsoft.sqlserver.jdbc.SQLServerDriver");
		     con = DriverManager.getConnection(conUrl);
		     stmt = con.createStatement();
		     tRtnCount = stmt.executeUpdate(pSqlClause);
      } catch (SQLException e) {
 			if(log.isErrorEnabled()){
 				log.error(e);
 			}
 			throw new ServiceException("SQLException for databaseAccessor was faild " + e);
		} catch (Exception e) {
			if(log.isErrorEnabled()){
				log.error(e);
			}
			throw new ServiceException("Exception for databaseAccessor was faild " + e);
		}
		return tRtnCount;
	}
	protected void executeClose() throws ServiceException {
		closeEmsResource(con, stmt);
	}

	/**
	 * Closes the statement first, then the connection unless it is already closed; null arguments
	 * are skipped, so this also works after a failed open. If closing the statement throws, the
	 * connection is left open and the error becomes ServiceException.
	 */
	private void closeEmsResource(Connection pCon, Statement pStmt) throws ServiceException {
		try {
			if(pStmt != null){
			pStmt.close();
			}
			if(pCon != null && !pCon.isClosed()){
			pCon.close();
			}
		} catch (SQLException e) {
			throw new ServiceException("SQLServer Close faild , message :"+e.getMessage());
		}
	}
	/**
	 * Turns a value into a quoted SQL literal, and null becomes the empty literal. Example: it's
	 * becomes 'it''s'.
	 */
	private String converStr(String pValue) {
		if(pValue == null ){
			return "''";
		}
		// 單引號加倍，避免 SQL 字串被截斷
		return "'"+pValue.replace("'", "''")+"'";
	}


}
