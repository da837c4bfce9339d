/*
 * Reads and saves the system settings and exposes a few server-wide values. The SystemConfig row
 * and its data access definitions are read and written through an ISystemConfigDAO, which each
 * method looks up from the OJB DAO factory on every call. The password and time zone settings come
 * from the EJB properties table, and the database type and exception parser class come from their
 * provider singletons. A DAOException is logged and rethrown as a ServiceException. Only update
 * marks the container transaction rollback-only, so it needs setSessionContext to have run first.
 */
package com.welrivel.nana.services;

import com.welrivel.nana.domain.SystemConfig;
import com.welrivel.nana.domain.dmm.enumTypes.DmmDbType;
import com.welrivel.nana.domain.form.DataAccessDefinition;
import com.welrivel.nana.services.dao.DAOFactory;
import com.welrivel.nana.services.dao.ISystemConfigDAO;
import com.welrivel.nana.services.dao.dmm.rdb.RDBDaoProvider;
import com.welrivel.nana.services.dmm.bizlogic.QServiceProvider;
import com.welrivel.nana.services.exception.DAOException;
import com.welrivel.nana.services.exception.NotFoundException;
import com.welrivel.nana.services.exception.ServiceException;
import com.welrivel.nana.util.configuration.NaNaPropertiesTable;
import com.welrivel.nana.util.configuration.NaNaPropertiesType;
import com.welrivel.nana.util.configuration.PropertyKey;
import com.welrivel.nana.util.logging.NaNaLog;
import com.welrivel.nana.util.logging.NaNaLogFactory;

import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

import javax.ejb.CreateException;
import javax.ejb.EJBException;
import javax.ejb.SessionBean;
import javax.ejb.SessionContext;

/**
 * Session bean for the system settings (remote SystemConfigManager, local
 * SystemConfigManagerLocal): the SystemConfig row with its servers and data access definitions
 * through OJBSysCfgDAO, and the settings kept in NaNaEJB.properties.
 */
public class SystemConfigManagerBean implements SessionBean {

	private static final long serialVersionUID = 1L;

	private SessionContext ctx;
	/**
	 * Created on first use by getLog and cleared in ejbRemove, so read it through getLog rather
	 * than directly.
	 */
	private NaNaLog log;

	private NaNaLog getLog() {
		if (log == null) {
			log = NaNaLogFactory.getLog(getClass());
		}
		return log;
	}

	private ISystemConfigDAO getSysCfgDAO() {
		return DAOFactory.getDAOFactory(DAOFactory.OJB_FACTORY).getSystemConfigDAO();
	}

	public void ejbCreate() throws CreateException {
		getLog().info("Session bean " + getClass().getName() + " created.");
	}

	public void ejbRemove() {
		getLog().info("Session bean " + getClass().getName() + " removed.");
		// Dropping the logger here is harmless: a later getLog call on this instance builds a new
		// one.
		log = null;
	}

	public void ejbActivate() throws EJBException {
	}

	public void ejbPassivate() throws EJBException {
	}

	public void setSessionContext(SessionContext pContext) throws EJBException {
		// Kept for fail, which calls setRollbackOnly on it; a bean used before this call would
		// throw NullPointerException there.
		this.ctx = pContext;
	}

	/**
	 * Saves a SystemConfig DTO marked ALTERED; its altered or deleted servers and data access
	 * definitions go with it.
	 */
	public void update(SystemConfig pDto) {
		try {
			getSysCfgDAO().updateSysCfg(pDto);
		} catch (DAOException e) {
			throw fail("Fail to update the SystemConfig.", e);
		} catch (IllegalArgumentException e) {
			throw fail(e.getMessage(), e);
		}
	}

	public SystemConfig getSystemConfigDTO() throws NotFoundException {
		// A NotFoundException from the DAO passes through unchanged; only a DAOException is
		// wrapped, and here without rollback, since nothing was written.
		try {
			return getSysCfgDAO().getSysCfgDTO();
		} catch (DAOException e) {
			getLog().error(e);
			throw new ServiceException(e);
		}
	}

	public Collection findDatabaseCfgs() {
		try {
			return getSysCfgDAO().findDatabaseCfgs();
		} catch (DAOException e) {
			getLog().error(e);
			throw new ServiceException(e);
		}
	}

	/**
	 * This overload returns the single definition of one server, whereas the method with no
	 * argument returns them all.
	 */
	public DataAccessDefinition findDatabaseCfgs(String pServerName) throws NotFoundException {
		try {
			return getSysCfgDAO().findDatabaseCfg(pServerName);
		} catch (DAOException e) {
			getLog().error(e);
			throw new ServiceException(e);
		}
	}

	/**
	 * ServerTimeZone (NaNaEJB.properties), else the JVM's time zone id.
	 */
	public String getServerTimeZone() {
		String tZone = getProperty(PropertyKey.SERVER_TIME_ZONE);
		// A null or blank setting falls back to the JVM default, so "  " gives the default id. A
		// value such as " UTC " is returned as "UTC".
		return (tZone == null || "".equals(tZone.trim())) ? TimeZone.getDefault().getID() : tZone.trim();
	}

	/**
	 * The type of the database the system itself runs on.
	 */
	public DmmDbType getSysDBType() {
		return RDBDaoProvider.getInstance().getMetaDataFactory().getSystemCurrentDataBaseType();
	}

	public String getExceptionParserClazz() {
		return QServiceProvider.getInstance().getQServiceCfgService().getExceptionParserClazz();
	}

	/**
	 * The form definitions that use each of the given data access definitions.
	 */
	public Map fetchRefObjForDataAcsDef(List pNames) {
		try {
			return getSysCfgDAO().fetchRefObjForDataAcsDef(pNames);
		} catch (DAOException e) {
			getLog().error(e);
			throw new ServiceException(e);
		}
	}

	public String getPasswordLength() {
		return getProperty(PropertyKey.PASSWORD_LENGTH);
	}

	public String getDenySamePassword() {
		return getProperty(PropertyKey.DENY_SAME_PASSWORD);
	}

	public String getPasswordExpriedDuration() {
		return getProperty(PropertyKey.PASSWORD_EXPRIED_DURATION);
	}

	private String getProperty(PropertyKey pKey) {
		try {
			// A null value from the table is returned as it is, so callers such as
			// getPasswordLength may get null. Any exception is logged and rethrown with the key's
			// name in the message.
			return NaNaPropertiesTable.getInstance().getPropertyValue(NaNaPropertiesType.EJB, pKey);
		} catch (Exception e) {
			getLog().error(e);
			throw new ServiceException("Cannot read " + pKey.getValue() + " from NaNaEJB.properties.", e);
		}
	}

	/**
	 * Logs the failure, marks the transaction rollback-only and returns the exception rather than
	 * throwing it, so callers write "throw fail(...)" and the compiler sees the method end there.
	 */
	private ServiceException fail(String pMessage, Exception pCause) {
		getLog().error(pMessage, pCause);
		ctx.setRollbackOnly();
		return new ServiceException(pMessage, pCause);
	}
}
