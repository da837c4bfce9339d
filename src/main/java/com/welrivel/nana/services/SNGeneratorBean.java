/*
 * Exposes serial-number generation as a session bean by passing each call, with the same
 * arguments, straight to the object returned by SNGenerator.getInstance. The bean keeps no state
 * of its own apart from a logger.
 */
package com.welrivel.nana.services;

import com.welrivel.nana.domain.dmm.IFormInstance;
import com.welrivel.nana.util.logging.NaNaLog;
import com.welrivel.nana.util.logging.NaNaLogFactory;

import java.text.Format;

import javax.ejb.CreateException;
import javax.ejb.EJBException;
import javax.ejb.SessionBean;
import javax.ejb.SessionContext;

/**
 * Session bean for process and form serial numbers (local SNGeneratorLocal). The numbering is the
 * SNGenerator singleton's; the bean lets it run in the caller's transaction.
 */
public class SNGeneratorBean implements SessionBean {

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

	/**
	 * The context is not kept, because no method here marks a rollback or asks about the caller.
	 */
	public void setSessionContext(SessionContext pContext) throws EJBException {
	}

	public String getProcessSerialNumber(String pDefinitionId, Format pBitFormat) {
		// Any state the numbering needs belongs to the object that SNGenerator.getInstance
		// returns, not to this pooled bean, which holds none.
		return SNGenerator.getInstance().getProcessSerialNumber(pDefinitionId, pBitFormat);
	}

	public String getFormSerialNumber(String pDefinitionId, String pPrefixValueTemplete, String pOrganizationUnitId,
			boolean pClassified, Format pBitFormat, IFormInstance pFormInstance) {
		return SNGenerator.getInstance().getFormSerialNumber(pDefinitionId, pPrefixValueTemplete,
				pOrganizationUnitId, pClassified, pBitFormat, pFormInstance);
	}
}
