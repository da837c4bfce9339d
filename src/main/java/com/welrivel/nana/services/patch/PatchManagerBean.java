package com.welrivel.nana.services.patch;

import com.welrivel.nana.services.exception.NotFoundException;
import com.welrivel.nana.services.exception.ServiceException;
import com.welrivel.nana.util.logging.NaNaLog;
import com.welrivel.nana.util.logging.NaNaLogFactory;

import java.io.Serializable;

import javax.ejb.CreateException;
import javax.ejb.EJBException;
import javax.ejb.SessionBean;
import javax.ejb.SessionContext;

/**
 * Session bean that runs data patches (PatchManager) through PatchRunnerManager: a patch is run
 * unless its check says it was executed already.
 */
public class PatchManagerBean implements SessionBean {

	private static final long serialVersionUID = 1L;

	private SessionContext ctx;

	private NaNaLog log;

	private NaNaLog getLog() {
		if (log == null) {
			log = NaNaLogFactory.getLog(getClass());
		}
		return log;
	}

	public void ejbCreate() throws CreateException {
		getLog().info("Session bean " + getClass().getName() + " created.");
	}

	public void ejbRemove() {
		getLog().info("Session bean " + getClass().getName() + " removed.");
	}

	public void ejbActivate() throws EJBException {
	}

	public void ejbPassivate() throws EJBException {
	}

	public void setSessionContext(SessionContext pContext) throws EJBException {
		this.ctx = pContext;
	}

	/**
	 * Returns IPatchRunner.EXECUTED for a patch already run, else what the patch returns.
	 */
	public Serializable executePatch(String pPatchId, Serializable pInput)
			throws NotFoundException, ServiceException {
		return PatchRunnerManager.getInstance().executePatch(pPatchId, pInput);
	}

	/**
	 * Copies each activity definition's perform type onto its participant activity instances.
	 */
	public void updateParticipantActIns3_3_0() throws ServiceException {
		try {
			executePatch(PatchRunnerManager.UPDATE_PARTICIPATN_ACT_INS_3_3_0_ID, null);
		} catch (NotFoundException e) {
			throw new ServiceException(e.getMessage(), e);
		}
	}

	/**
	 * @return IPatchRunner.EXECUTED when no participant activity instance is left to update, else
	 *         IPatchRunner.NOT_EXECUTE_YET
	 */
	public int checkUpdateParticipantActIns3_3_0() throws ServiceException {
		try {
			return PatchRunnerManager.getInstance().checkIfExecuted(
					PatchRunnerManager.UPDATE_PARTICIPATN_ACT_INS_3_3_0_ID);
		} catch (NotFoundException e) {
			throw new ServiceException(e.getMessage(), e);
		}
	}
}
