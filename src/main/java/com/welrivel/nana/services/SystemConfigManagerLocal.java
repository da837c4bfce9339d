/*
 * In-container local view of system configuration that only replaces or reads the SystemConfig.
 * Reading declares NotFoundException but not ServiceException, and no method declares
 * RemoteException.
 */
package com.welrivel.nana.services;

import com.welrivel.nana.domain.SystemConfig;
import com.welrivel.nana.services.exception.NotFoundException;
import com.welrivel.nana.services.exception.ServiceException;

public interface SystemConfigManagerLocal extends javax.ejb.EJBLocalObject {
    public void update(SystemConfig dto) throws ServiceException;
    public SystemConfig getSystemConfigDTO() throws NotFoundException;
}
