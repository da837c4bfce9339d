/*
 * Every business method hands its call straight to the SysGateWayMgr singleton, so the bean's only
 * own logic is error handling. The methods that catch a checked failure (dispatch, create and
 * remove of a ProcessMappingKey) pass it through the inherited rollback, which logs it and marks
 * the container transaction rollback-only before the same exception is rethrown. Dispatch also
 * checks the integration switch itself before calling the manager.
 */
package com.welrivel.nana.services.sysintegration;

import com.welrivel.nana.domain.sysintegration.GateWayModel;
import com.welrivel.nana.domain.sysintegration.IntegratedSys;
import com.welrivel.nana.domain.sysintegration.ProcessMappingKey;
import com.welrivel.nana.services.exception.CannotCreateException;
import com.welrivel.nana.services.exception.CannotDeleteException;
import com.welrivel.nana.services.exception.ServiceException;
import com.welrivel.nana.services.sysintegration.exception.LackofDataException;
import com.welrivel.nana.services.tool_agent.FailToInvokeAppException;

import java.util.Map;

/**
 * Session bean of SysGateWay (remote and local view): the gateway model, dispatching to the
 * integrated systems, the integration switches and the ProcessMappingKey records, all held by
 * SysGateWayMgr.
 */
public class SysGateWayBean extends AbstractSysIntBean {

	private static final long serialVersionUID = 1L;

	/**
	 * The manager is looked up on each call instead of being kept in a field, so the bean carries
	 * no manager reference across passivation.
	 */
	private SysGateWayMgr getMgr() {
		return SysGateWayMgr.getInstance();
	}

	public GateWayModel getModel() throws ServiceException {
		return getMgr().getModel();
	}

	public void updateModel(GateWayModel pGateWayModel) throws ServiceException {
		getMgr().updateModel(pGateWayModel);
	}

	/**
	 * Runs the call through the dispatcher of the system; a system that is switched off is refused.
	 */
	public Object dispatch(IntegratedSys pWhichSys, Object pInput, short pFormSts)
			throws FailToInvokeAppException {
		// This check sits outside the try, so a system that is switched off is refused without
		// logging and without marking the transaction for rollback.
		if (!getMgr().isSysIntegrated(pWhichSys)) {
			throw new FailToInvokeAppException("System " + pWhichSys + " is not integrated.");
		}
		try {
			return getMgr().dispatch(pWhichSys, pInput, pFormSts);
		} catch (FailToInvokeAppException e) {
			// rollback hands back the caught exception itself, so the caller gets the manager's
			// original type and message, and the transaction can no longer commit.
			throw rollback("Dispatch to " + pWhichSys + " failed.", e);
		}
	}

	public boolean isSysIntegrated(IntegratedSys pWhichSys) {
		return getMgr().isSysIntegrated(pWhichSys);
	}

	public boolean isSysIntegratedOnlyWithTiptop() {
		return getMgr().isSysIntegratedOnlyWithTiptop();
	}

	public boolean isAnySysIntegrated() {
		return getMgr().isAnySysIntegrated();
	}

	public Object customTemplateTrans(Object pObjToTrans, Map pData)
			throws ServiceException, LackofDataException {
		return getMgr().customTemplateTrans(pObjToTrans, pData);
	}

	public boolean isDuplicate(ProcessMappingKey pObject, boolean pIsExpandCompare) throws ServiceException {
		return getMgr().isDuplicate(pObject, pIsExpandCompare);
	}

	public String createProcessMappingKey(ProcessMappingKey pObject)
			throws ServiceException, CannotCreateException {
		try {
			return getMgr().createProcessMappingKey(pObject);
		} catch (CannotCreateException e) {
			// Only CannotCreateException marks the rollback here; a ServiceException from the
			// manager passes through without this logging.
			throw rollback("ProcessMappingKey not created.", e);
		}
	}

	public void removeProcessMappingKey(String pOID) throws ServiceException, CannotDeleteException {
		try {
			getMgr().removeProcessMappingKey(pOID);
		} catch (CannotDeleteException e) {
			// Same pattern as create: a CannotDeleteException is logged and the transaction marked
			// rollback-only before it is rethrown unchanged.
			throw rollback("ProcessMappingKey " + pOID + " not removed.", e);
		}
	}

	/**
	 * Update catches nothing, so a failure leaves as the manager's ServiceException without going
	 * through rollback.
	 */
	public void updateProcessMappingKey(ProcessMappingKey pDO) throws ServiceException {
		getMgr().updateProcessMappingKey(pDO);
	}

	public ProcessMappingKey findProcessMappingKey(String pOID) throws ServiceException {
		return getMgr().findProcessMappingKey(pOID);
	}
}
