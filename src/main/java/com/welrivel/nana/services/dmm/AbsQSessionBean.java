package com.welrivel.nana.services.dmm;

import com.welrivel.nana.services.dmm.exception.QEJBException;
import com.welrivel.nana.services.dmm.exception.QServiceException;
import com.welrivel.nana.util.logging.NaNaLog;
import com.welrivel.nana.util.logging.NaNaLogFactory;

import javax.ejb.CreateException;
import javax.ejb.EJBException;
import javax.ejb.SessionBean;
import javax.ejb.SessionContext;

/**
 * Common part of the DMM session beans: session context, log, life-cycle calls, and how a failure
 * leaves a bean. The transaction is marked for rollback first; business and DAO exceptions then
 * pass on as they are, a QServiceException is wrapped in the QEJBException the remote interfaces
 * declare.
 */
public abstract class AbsQSessionBean implements SessionBean {

	private static final long serialVersionUID = 1L;

	protected SessionContext ctx;
	private NaNaLog log;

	protected NaNaLog getLog() {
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
		getLog().info("Session bean " + getClass().getName() + " activated.");
	}

	public void ejbPassivate() throws EJBException {
		getLog().info("Session bean " + getClass().getName() + " passivated.");
	}

	public void setSessionContext(SessionContext pContext) throws EJBException {
		this.ctx = pContext;
	}

	/**
	 * Marks the transaction for rollback and hands the exception back for the caller to throw.
	 */
	protected <T extends Exception> T rollback(T pEx) {
		getLog().error(pEx.getMessage(), pEx);
		ctx.setRollbackOnly();
		return pEx;
	}

	/**
	 * Marks the transaction for rollback and wraps the service failure for a remote caller.
	 */
	protected QEJBException wrap(QServiceException pEx) {
		return new QEJBException(rollback(pEx), pEx.getMessage());
	}
}
