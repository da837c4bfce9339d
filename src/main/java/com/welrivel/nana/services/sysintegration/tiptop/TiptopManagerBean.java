package com.welrivel.nana.services.sysintegration.tiptop;

import com.welrivel.nana.domain.sysintegration.IntegratedSys;
import com.welrivel.nana.domain.sysintegration.tiptop.model.TiptopFormFormat;
import com.welrivel.nana.domain.sysintegration.tiptop.model.TiptopModel;
import com.welrivel.nana.domain.sysintegration.tiptop.model.TiptopStatus;
import com.welrivel.nana.domain.workflow_definition.app.WebServicesApplication;
import com.welrivel.nana.services.exception.CannotUpdateException;
import com.welrivel.nana.services.exception.NotFoundException;
import com.welrivel.nana.services.exception.ServiceException;
import com.welrivel.nana.services.sysintegration.AbstractSysIntBean;
import com.welrivel.nana.services.sysintegration.SysGateWayMgr;
import com.welrivel.nana.services.sysintegration.tiptop.util.TiptopUtil;
import com.welrivel.nana.services.tool_agent.FailToInvokeAppException;
import com.welrivel.nana.util.SystemException;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import tyrex.services.UUID;

/**
 * Session bean of TiptopManager (remote and local view). TIPTOP's calls in (CreateForm,
 * ColumnSet, GetFormFlow, GetApproveOpinion, GetApproveLog, GetFormInfo) are request XML documents
 * run by the method MethodDispatcher picks from their RequestMethod; the calls out (SetStatus as a
 * process moves, DoFormCreate, GetProgramID) are maps with METHOD_NAME run the same way. The model
 * is TiptopModelManager's, the duplicate guard of CreateForm TipTopCreatedFormInstances'.
 */
public class TiptopManagerBean extends AbstractSysIntBean {

	private static final long serialVersionUID = 1L;

	private TiptopModelManager getModelManager() {
		return TiptopModelManager.getInstance();
	}

	public Object getModel() {
		try {
			return getModelManager().getModel();
		} catch (NotFoundException e) {
			throw new ServiceException(e.getMessage(), e);
		}
	}

	public void updateModel(TiptopModel pTiptopModel) {
		getModelManager().updateModel(pTiptopModel);
	}

	public void updateModel(TiptopModel pTiptopModel, List pRelevantList) {
		getModelManager().updateModel(pTiptopModel, pRelevantList);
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

	public TiptopModel correctMappingSet() throws NotFoundException, ServiceException {
		try {
			return getModelManager().correctMappingSet();
		} catch (SystemException e) {
			throw new ServiceException(e.getMessage(), e);
		}
	}

	/** The field access definition of the TIPTOP form mapped to the process package pPKGID. */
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

	// ------------------------------------------------------------------ TIPTOP calls in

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
	 * METHOD_NAME); refused while TIPTOP is not integrated.
	 */
	public Object runMethod(Object pMethodInput) throws FailToInvokeAppException {
		return run(pMethodInput, null);
	}

	// ------------------------------------------------------------------ calls out to TIPTOP

	public Object doCreateForm(String pProcessSerialNumber) throws FailToInvokeAppException {
		Map tMap = new HashMap();
		tMap.put("METHOD_NAME", "DoFormCreate");
		tMap.put("TargetSheetNo", pProcessSerialNumber);
		return runMethod(tMap);
	}

	public Object getProgramID(String pLogOnID, String pSenderIP, String pReceiverIP)
			throws FailToInvokeAppException {
		Map tMap = new HashMap();
		tMap.put("METHOD_NAME", "GetProgramID");
		tMap.put("EFLogonID", pLogOnID);
		tMap.put("SenderIP", pSenderIP);
		tMap.put("ReceiverIP", pReceiverIP);
		return runMethod(tMap);
	}

	public Object setStatus(String pProcessSerialNumber, TiptopStatus pStatus) throws FailToInvokeAppException {
		return setStatus(pProcessSerialNumber, pStatus, TiptopFormFormat.EFGP);
	}

	/** Tells TIPTOP the status of the form of the process instance with that serial number. */
	public Object setStatus(String pProcessSerialNumber, TiptopStatus pStatus, TiptopFormFormat pFormFormat)
			throws FailToInvokeAppException {
		Map tMap = new HashMap();
		tMap.put("METHOD_NAME", "SetStatus");
		tMap.put("TargetSheetNo", pProcessSerialNumber);
		tMap.put("Status", pStatus);
		return run(tMap, pFormFormat);
	}

	public Object processInvoked(String pProcessSerialNumber) throws FailToInvokeAppException {
		return setStatus(pProcessSerialNumber, TiptopStatus.INVOKED);
	}

	public Object processAborted(String pProcessSerialNumber) throws FailToInvokeAppException {
		return setStatus(pProcessSerialNumber, TiptopStatus.ABORTED);
	}

	public Object processAgreed(String pProcessSerialNumber) throws FailToInvokeAppException {
		return setStatus(pProcessSerialNumber, TiptopStatus.AGREED);
	}

	public Object processDisAgreed(String pProcessSerialNumber) throws FailToInvokeAppException {
		return setStatus(pProcessSerialNumber, TiptopStatus.DISAGREED);
	}

	/** A completed process is an agreed form for TIPTOP (as GetApproveLog reports it). */
	public Object processCompleted(String pProcessSerialNumber) throws FailToInvokeAppException {
		return setStatus(pProcessSerialNumber, TiptopStatus.AGREED);
	}

	/** A terminated process is a disagreed form for TIPTOP (as GetApproveLog reports it). */
	public Object processTerminated(String pProcessSerialNumber) throws FailToInvokeAppException {
		return setStatus(pProcessSerialNumber, TiptopStatus.DISAGREED);
	}

	public Object processCancelled(String pProcessSerialNumber) throws FailToInvokeAppException {
		return setStatus(pProcessSerialNumber, TiptopStatus.CANCELLED);
	}

	// The overloads with the business form number or the approve sequence report the same status:
	// the SetStatus request is built from the process instance alone.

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

	/** The forms created by TIPTOP calls and not yet finished: one {key, process serial number} each. */
	public List getCacheInfo() {
		List tList = new ArrayList();
		for (Iterator tIter = TipTopCreatedFormInstances.getInstance().getCacheInfo().entrySet().iterator(); tIter
				.hasNext();) {
			Map.Entry tEntry = (Map.Entry) tIter.next();
			tList.add(new String[] { (String) tEntry.getKey(), (String) tEntry.getValue() });
		}
		return tList;
	}

	public void removeCacheInfo(String[] pKeys) {
		for (int i = 0; pKeys != null && i < pKeys.length; i++) {
			TipTopCreatedFormInstances.getInstance().removeByKey(pKeys[i]);
		}
	}

	/**
	 * Writes what TIPTOP answered into the process instance's relevant data, in a transaction of its
	 * own (RequiresNew) so it stays even when the call that asked for it fails.
	 */
	public void updateRelevantDataForNewTransaction(String pProcessSerialNumber, Map pRelevantData)
			throws FailToInvokeAppException, CannotUpdateException {
		updateStringRelevantData(pProcessSerialNumber, pRelevantData);
	}

	/**
	 * The file TIPTOP (the server pServerIP) keeps for a source form, at
	 * &lt;plant&gt;/&lt;program&gt;/&lt;source form id&gt; on its host, copied as TIPTOP's attachments are
	 * (TiptopUtil.getFile, as the TIPTOP user the model names for that server).
	 */
	public byte[] getTiptopFileData(String pServerIP, String pPlant, String pProgramId, String pSourceFormId) {
		try {
			Object tUser = null;
			for (Iterator tIter = getModelManager().getModel().getTPServerUserIDsMap().entrySet().iterator(); tIter.hasNext();) {
				Map.Entry tEntry = (Map.Entry) tIter.next();
				if (tUser == null && String.valueOf(tEntry.getKey()).startsWith(pServerIP + "_")) {
					tUser = tEntry.getValue();
				}
			}
			File tFile = TiptopUtil.getInstance().getFile(pServerIP, pPlant + "/" + pProgramId + "/" + pSourceFormId,
					"TP" + UUID.create().replaceAll("-", ""), tUser == null ? null : tUser.toString());
			try {
				return Files.readAllBytes(tFile.toPath());
			} finally {
				tFile.delete();
			}
		} catch (Exception e) {
			throw new ServiceException("TIPTOP file of " + pPlant + "/" + pProgramId + "/" + pSourceFormId + " not read from "
					+ pServerIP + ".", e);
		}
	}

	private Object run(Object pInput, TiptopFormFormat pFormFormat) throws FailToInvokeAppException {
		if (!SysGateWayMgr.getInstance().isSysIntegrated(IntegratedSys.SYS_TIPTOP_GP)) {
			throw new FailToInvokeAppException("TIPTOP is not integrated with this server.");
		}
		try {
			if (pFormFormat == null) {
				return MethodDispatcher.getInstance().runMethod(pInput);
			}
			return MethodDispatcher.getInstance().runMethod(pInput, pFormFormat);
		} catch (FailToInvokeAppException e) {
			// A failed call in leaves nothing behind; a failed call out is the caller's to judge (what
			// TIPTOP answered is already kept in the relevant data by a transaction of its own).
			if (pInput instanceof Map) {
				throw e;
			}
			throw rollback("TIPTOP method failed.", e);
		}
	}
}
