package com.welrivel.nana.services.sysintegration.crm;

import com.welrivel.nana.domain.sysintegration.IntegratedSys;
import com.welrivel.nana.domain.sysintegration.crm.model.CrmFormFormat;
import com.welrivel.nana.domain.sysintegration.crm.model.CrmModel;
import com.welrivel.nana.domain.sysintegration.crm.model.CrmStatus;
import com.welrivel.nana.domain.workflow_definition.app.WebServicesApplication;
import com.welrivel.nana.services.exception.CannotUpdateException;
import com.welrivel.nana.services.exception.NotFoundException;
import com.welrivel.nana.services.exception.ServiceException;
import com.welrivel.nana.services.sysintegration.AbstractSysIntBean;
import com.welrivel.nana.services.sysintegration.SysGateWayMgr;
import com.welrivel.nana.services.tool_agent.FailToInvokeAppException;
import com.welrivel.nana.util.SystemException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Session bean of CrmManager (remote and local view). CRM's calls in (CreateForm, ColumnSet,
 * GetFormFlow, GetApproveOpinion) are request XML documents run by the method MethodDispatcher picks
 * from their RequestMethod; the calls out (SetStatus as a process moves, OpenDocument, DoFormCreate,
 * GetProgramID) are maps with METHOD_NAME run the same way. The model
 * is CrmModelManager's, the duplicate guard of CreateForm CrmCreatedFormInstances'.
 */
public class CrmManagerBean extends AbstractSysIntBean {

	private static final long serialVersionUID = 1L;

	private CrmModelManager getModelManager() {
		return CrmModelManager.getInstance();
	}

	public Object getModel() {
		try {
			return getModelManager().getModel();
		} catch (NotFoundException e) {
			throw new ServiceException(e.getMessage(), e);
		}
	}

	public void updateModel(CrmModel pCrmModel) {
		getModelManager().updateModel(pCrmModel);
	}

	public void updateModel(CrmModel pCrmModel, List pRelevantList) {
		getModelManager().updateModel(pCrmModel, pRelevantList);
	}

	public Object reloadModel() {
		try {
			getModelManager().reloadModel();
		} catch (NotFoundException e) {
			throw new ServiceException(e.getMessage(), e);
		}
		return getModel();
	}

	public boolean isSysExisted() {
		return getModelManager().isSysExisted();
	}

	public boolean isSysExistedWith(IntegratedSys pSys) {
		return getModelManager().isSysExistedWith(pSys);
	}

	public CrmModel correctMappingSet() throws NotFoundException, ServiceException {
		try {
			return getModelManager().correctMappingSet();
		} catch (SystemException e) {
			throw new ServiceException(e.getMessage(), e);
		}
	}

	/** The field access definition of the CRM form mapped to the process package pPKGID. */
	public Object getTemplateFormFieldDef(String pPKGID) {
		try {
			return getModelManager().getAcsDefByPKGID(pPKGID);
		} catch (NotFoundException e) {
			throw new ServiceException(e.getMessage(), e);
		}
	}

	public WebServicesApplication getWebServicesApplicationByMethodName(String pName) {
		try {
			return getModelManager().getWebAppDef(pName);
		} catch (NotFoundException e) {
			throw new ServiceException(e.getMessage(), e);
		}
	}

	public WebServicesApplication getWebServicesApplicationByOID(String pOID) {
		try {
			return getModelManager().getWSAppDefByOID(pOID);
		} catch (Exception e) {
			throw new ServiceException(e.getMessage(), e);
		}
	}

	// ------------------------------------------------------------------ CRM calls in

	public Object columnSet(Object pColumnSetInput) throws FailToInvokeAppException {
		return runMethod(pColumnSetInput);
	}

	public Object createForm(Object pFormInput) throws FailToInvokeAppException {
		return runMethod(pFormInput);
	}

	public Object getFormFlow(Object pFormInput) throws FailToInvokeAppException {
		return runMethod(pFormInput);
	}

	public Object getApproveOpinion(Object pFormInput) throws FailToInvokeAppException {
		return runMethod(pFormInput);
	}

	/**
	 * Runs a request (XML text or document whose RequestMethod names the method, or a map with
	 * METHOD_NAME); refused while CRM is not integrated.
	 */
	public Object runMethod(Object pMethodInput) throws FailToInvokeAppException {
		return run(pMethodInput, null);
	}

	// ------------------------------------------------------------------ calls out to CRM

	public Object doCreateForm(String pProcessSerialNumber) throws FailToInvokeAppException {
		Map tMap = new HashMap();
		tMap.put("METHOD_NAME", "DoFormCreate");
		tMap.put("TargetSheetNo", pProcessSerialNumber);
		return runMethod(tMap);
	}

	/**
	 * GetProgramID of CRM: the three arguments fill the LogOnInfo of the request (EFLogonID,
	 * SenderIP, ReceiverIP), as MethodGetProgramID reads them.
	 */
	public Object getProgramID(String pLogOnID, String pSenderIP, String pReceiverIP)
			throws FailToInvokeAppException {
		Map tMap = new HashMap();
		tMap.put("METHOD_NAME", "GetProgramID");
		tMap.put("EFLogonID", pLogOnID);
		tMap.put("SenderIP", pSenderIP);
		tMap.put("ReceiverIP", pReceiverIP);
		return runMethod(tMap);
	}

	/** Asks CRM to open a document: pAttInfo holds the form keys and the document (MethodOpenDocument). */
	public Object openDocument(Map pAttInfo) throws FailToInvokeAppException {
		Map tMap = new HashMap();
		tMap.put("METHOD_NAME", "OpenDocument");
		tMap.put("CrmAttInfo", pAttInfo);
		return runMethod(tMap);
	}

	public Object setStatus(String pProcessSerialNumber, CrmStatus pStatus) throws FailToInvokeAppException {
		return setStatus(pProcessSerialNumber, pStatus, CrmFormFormat.EFGP);
	}

	/** Tells CRM the status of the form of the process instance with that serial number. */
	public Object setStatus(String pProcessSerialNumber, CrmStatus pStatus, CrmFormFormat pFormFormat)
			throws FailToInvokeAppException {
		Map tMap = new HashMap();
		tMap.put("METHOD_NAME", "SetStatus");
		tMap.put("TargetSheetNo", pProcessSerialNumber);
		tMap.put("Status", pStatus);
		return run(tMap, pFormFormat);
	}

	public Object processInvoked(String pProcessSerialNumber) throws FailToInvokeAppException {
		return setStatus(pProcessSerialNumber, CrmStatus.INVOKED);
	}

	public Object processAborted(String pProcessSerialNumber) throws FailToInvokeAppException {
		return setStatus(pProcessSerialNumber, CrmStatus.ABORTED);
	}

	public Object processAgreed(String pProcessSerialNumber) throws FailToInvokeAppException {
		return setStatus(pProcessSerialNumber, CrmStatus.AGREED);
	}

	public Object processDisAgreed(String pProcessSerialNumber) throws FailToInvokeAppException {
		return setStatus(pProcessSerialNumber, CrmStatus.DISAGREED);
	}

	/** A completed process is an agreed form for CRM (as for TIPTOP). */
	public Object processCompleted(String pProcessSerialNumber) throws FailToInvokeAppException {
		return setStatus(pProcessSerialNumber, CrmStatus.AGREED);
	}

	/** A terminated process is a disagreed form for CRM (as for TIPTOP). */
	public Object processTerminated(String pProcessSerialNumber) throws FailToInvokeAppException {
		return setStatus(pProcessSerialNumber, CrmStatus.DISAGREED);
	}

	public Object processCancelled(String pProcessSerialNumber) throws FailToInvokeAppException {
		return setStatus(pProcessSerialNumber, CrmStatus.CANCELLED);
	}

	// The overloads with the business form number or the approve sequence report the same status:
	// the SetStatus request is built from the process instance alone (next user and remark
	// included).

	public Object processAborted(String pProcessSerialNumber, String pFormNumber) throws FailToInvokeAppException {
		return processAborted(pProcessSerialNumber);
	}

	public Object processAgreed(String pProcessSerialNumber, String pFormNumber) throws FailToInvokeAppException {
		return processAgreed(pProcessSerialNumber);
	}

	public Object processDisAgreed(String pProcessSerialNumber, String pFormNumber) throws FailToInvokeAppException {
		return processDisAgreed(pProcessSerialNumber);
	}

	public Object processCancelled(String pProcessSerialNumber, String pFormNumber) throws FailToInvokeAppException {
		return processCancelled(pProcessSerialNumber);
	}

	public Object processAborted(String pProcessSerialNumber, Integer pSequence) throws FailToInvokeAppException {
		return processAborted(pProcessSerialNumber);
	}

	public Object processAgreed(String pProcessSerialNumber, Integer pSequence) throws FailToInvokeAppException {
		return processAgreed(pProcessSerialNumber);
	}

	public Object processDisAgreed(String pProcessSerialNumber, Integer pSequence) throws FailToInvokeAppException {
		return processDisAgreed(pProcessSerialNumber);
	}

	public Object processCompleted(String pProcessSerialNumber, Integer pSequence) throws FailToInvokeAppException {
		return processCompleted(pProcessSerialNumber);
	}

	public Object processTerminated(String pProcessSerialNumber, Integer pSequence) throws FailToInvokeAppException {
		return processTerminated(pProcessSerialNumber);
	}

	public Object processCancelled(String pProcessSerialNumber, Integer pSequence) throws FailToInvokeAppException {
		return processCancelled(pProcessSerialNumber);
	}

	public Object processAborted(String pProcessSerialNumber, String pFormNumber, Integer pSequence)
			throws FailToInvokeAppException {
		return processAborted(pProcessSerialNumber);
	}

	public Object processAgreed(String pProcessSerialNumber, String pFormNumber, Integer pSequence)
			throws FailToInvokeAppException {
		return processAgreed(pProcessSerialNumber);
	}

	public Object processDisAgreed(String pProcessSerialNumber, String pFormNumber, Integer pSequence)
			throws FailToInvokeAppException {
		return processDisAgreed(pProcessSerialNumber);
	}

	public Object processCancelled(String pProcessSerialNumber, String pFormNumber, Integer pSequence)
			throws FailToInvokeAppException {
		return processCancelled(pProcessSerialNumber);
	}

	// ------------------------------------------------------------------ cache and relevant data

	/** The forms created by CRM calls and not yet finished: one {key, process serial number} each. */
	public List getCacheInfo() {
		List tList = new ArrayList();
		for (Iterator tIter = CrmCreatedFormInstances.getInstance().getCacheInfo().entrySet().iterator(); tIter
				.hasNext();) {
			Map.Entry tEntry = (Map.Entry) tIter.next();
			tList.add(new String[] { (String) tEntry.getKey(), (String) tEntry.getValue() });
		}
		return tList;
	}

	public void removeCacheInfo(String[] pKeys) {
		for (int i = 0; pKeys != null && i < pKeys.length; i++) {
			CrmCreatedFormInstances.getInstance().removeByKey(pKeys[i]);
		}
	}

	/**
	 * Writes what CRM answered into the process instance's relevant data, in a transaction of its
	 * own (RequiresNew) so it stays even when the call that asked for it fails.
	 */
	public void updateRelevantDataForNewTransaction(String pProcessSerialNumber, Map pRelevantData)
			throws FailToInvokeAppException, CannotUpdateException {
		updateStringRelevantData(pProcessSerialNumber, pRelevantData);
	}

	private Object run(Object pInput, CrmFormFormat pFormFormat) throws FailToInvokeAppException {
		if (!SysGateWayMgr.getInstance().isSysIntegrated(IntegratedSys.SYS_CRM_GP)) {
			throw new FailToInvokeAppException("CRM is not integrated with this server.");
		}
		try {
			if (pFormFormat == null) {
				return MethodDispatcher.getInstance().runCrmMethod(pInput);
			}
			return MethodDispatcher.getInstance().runMethod(pInput, pFormFormat);
		} catch (FailToInvokeAppException e) {
			// A failed call in leaves nothing behind; a failed call out is the caller's to judge (what
			// CRM answered is already kept in the relevant data by a transaction of its own).
			if (pInput instanceof Map) {
				throw e;
			}
			throw rollback("CRM method failed.", e);
		}
	}
}
