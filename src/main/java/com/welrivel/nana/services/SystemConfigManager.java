/*
 * Remote EJB view of the system configuration: callers read or replace the whole SystemConfig,
 * look up database access definitions, and fetch single settings such as the server time zone, the
 * system database type and password policy values. Every method declares RemoteException because
 * each call crosses the EJB remote boundary.
 */
package com.welrivel.nana.services;

import com.welrivel.nana.domain.SystemConfig;
import com.welrivel.nana.domain.dmm.enumTypes.DmmDbType;
import com.welrivel.nana.domain.form.DataAccessDefinition;
import com.welrivel.nana.services.exception.NotFoundException;
import com.welrivel.nana.services.exception.ServiceException;

import java.util.Collection;
import java.util.List;
import java.util.Map;

public interface SystemConfigManager extends javax.ejb.EJBObject {
    public void update(SystemConfig dto) throws ServiceException, java.rmi.RemoteException;

    public SystemConfig getSystemConfigDTO() throws NotFoundException, ServiceException, java.rmi.RemoteException;

    public Collection findDatabaseCfgs() throws ServiceException, java.rmi.RemoteException;

    /**
     * Overload that narrows the lookup to one server name and returns a single definition.
     * NotFoundException is declared for a name that has no definition.
     */
    public DataAccessDefinition findDatabaseCfgs(String serverName) throws ServiceException,NotFoundException, java.rmi.RemoteException;

    public String getServerTimeZone() throws ServiceException, java.rmi.RemoteException;
	public DmmDbType getSysDBType() throws ServiceException, java.rmi.RemoteException;

    public String getExceptionParserClazz() throws java.rmi.RemoteException;
    public Map fetchRefObjForDataAcsDef(List names) throws ServiceException, java.rmi.RemoteException;
    
	/**
	 * Password policy values come back as Strings, so callers parse them.
	 */
	public String getPasswordLength() throws ServiceException, java.rmi.RemoteException;
	public String getDenySamePassword() throws ServiceException, java.rmi.RemoteException;
	public String getPasswordExpriedDuration() throws ServiceException, java.rmi.RemoteException;
}
