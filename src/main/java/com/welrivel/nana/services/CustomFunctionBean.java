package com.welrivel.nana.services;

import com.welrivel.nana.domain.organization.User;
import com.welrivel.nana.persistence.LockType;
import com.welrivel.nana.persistence.PersistentObjectHelper;
import com.welrivel.nana.services.exception.ServiceException;
import com.welrivel.nana.util.logging.NaNaLog;
import com.welrivel.nana.util.logging.NaNaLogFactory;

import java.util.Date;

import javax.ejb.CreateException;
import javax.ejb.EJBException;
import javax.ejb.SessionBean;
import javax.ejb.SessionContext;

/**
 * Sample session bean an activity can call through a SessionBeanApplication (remote
 * CustomFunction, invoked by SessionBeanToolAgent): three callbacks on simple values and one that
 * renames the administrator account.
 */
public class CustomFunctionBean implements SessionBean {

	private static final long serialVersionUID = 1L;

	private static final long ONE_DAY = 24L * 60 * 60 * 1000;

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
		log = null;
	}

	public void ejbActivate() throws EJBException {
	}

	public void ejbPassivate() throws EJBException {
	}

	public void setSessionContext(SessionContext pContext) throws EJBException {
		this.ctx = pContext;
	}

	/**
	 * @return the argument trimmed and in upper case, null for null
	 */
	public String execute(String pArg) {
		getLog().info("CustomFunction.execute(String): " + pArg);
		return (pArg == null) ? null : pArg.trim().toUpperCase();
	}

	/**
	 * @return the same time one day later, null for null
	 */
	public Date execute(Date pArg2) {
		getLog().info("CustomFunction.execute(Date): " + pArg2);
		return (pArg2 == null) ? null : new Date(pArg2.getTime() + ONE_DAY);
	}

	/**
	 * @param pArg1 what is counted, for the log
	 * @param pArg2 the price of one
	 * @param pArg3 how many
	 * @return the total, pArg2 times pArg3; null when either is null
	 */
	public Float execute(String pArg1, Float pArg2, Integer pArg3) {
		getLog().info("CustomFunction.execute(" + pArg1 + ", " + pArg2 + ", " + pArg3 + ")");
		if (pArg2 == null || pArg3 == null) {
			return null;
		}
		return Float.valueOf(pArg2.floatValue() * pArg3.intValue());
	}

	/**
	 * Sets the user name of the administrator account.
	 */
	public void updateAdminName(String pAdminName) {
		if (pAdminName == null || "".equals(pAdminName.trim())) {
			throw new ServiceException("The administrator's name cannot be empty.");
		}
		try {
			User tAdmin = (User) new PersistentObjectHelper().findByPrimaryKey(User.class,
					User.SYSTEM_ADMINISTRATOR_OID, LockType.WRITE);
			tAdmin.setName(pAdminName.trim());
		} catch (Exception e) {
			getLog().error(e);
			ctx.setRollbackOnly();
			throw new ServiceException("Fail to update the administrator's name.", e);
		}
	}
}
