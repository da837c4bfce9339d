package com.welrivel.nana.services.security;

import com.welrivel.nana.domain.dmm.IFormInstance;
import com.welrivel.nana.domain.workflow_engine.ProcessInstance;
import com.welrivel.nana.domain.workflow_engine.WorkItem;
import com.welrivel.nana.persistence.AbstractPersistentObject;
import com.welrivel.nana.persistence.LockType;
import com.welrivel.nana.persistence.ObjectNotFoundException;
import com.welrivel.nana.persistence.PersistentObjectHelper;
import com.welrivel.nana.services.exception.ServiceException;
import com.welrivel.nana.util.logging.NaNaLog;
import com.welrivel.nana.util.logging.NaNaLogFactory;

import javax.ejb.CreateException;
import javax.ejb.EJBException;
import javax.ejb.SessionBean;
import javax.ejb.SessionContext;

/**
 * Session bean that tells whether a caller's work item, form instance or process instance may
 * still be used (remote CryptoManager, local CryptoManagerLocal): it must be stored, and the
 * caller's copy must be the stored version (same objectVersion), so a stale or made-up copy is
 * refused.
 */
public class CryptoManagerBean implements SessionBean {

	private static final long serialVersionUID = 1L;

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
		log = null;
	}

	public void ejbActivate() throws EJBException {
	}

	public void ejbPassivate() throws EJBException {
	}

	public void setSessionContext(SessionContext pContext) throws EJBException {
	}

	public boolean verifyWorkItem(WorkItem pWorkItem) {
		return pWorkItem != null && isCurrent(WorkItem.class, pWorkItem.getOID(), pWorkItem.getObjectVersion());
	}

	public boolean verifyFormInstance(IFormInstance pFormInst) {
		return pFormInst != null && isCurrent(pFormInst.getClass(), pFormInst.getOID(), pFormInst.getObjectVersion());
	}

	public boolean verifyProcessInstance(ProcessInstance pProcInst) {
		return pProcInst != null
				&& isCurrent(ProcessInstance.class, pProcInst.getOID(), pProcInst.getObjectVersion());
	}

	private boolean isCurrent(Class pClass, String pOID, int pObjectVersion) {
		try {
			Object tStored = new PersistentObjectHelper().findByPrimaryKey(pClass, pOID, LockType.NOLOCK);
			int tStoredVersion = ((AbstractPersistentObject) tStored).getObjectVersion();
			if (tStoredVersion != pObjectVersion) {
				getLog().info(pClass.getName() + " " + pOID + " is at version " + tStoredVersion + ", not "
						+ pObjectVersion + ".");
				return false;
			}
			return true;
		} catch (ObjectNotFoundException e) {
			getLog().info(pClass.getName() + " " + pOID + " is not stored.");
			return false;
		} catch (Exception e) {
			getLog().error(e);
			throw new ServiceException("Fail to verify " + pClass.getName() + " " + pOID, e);
		}
	}
}
