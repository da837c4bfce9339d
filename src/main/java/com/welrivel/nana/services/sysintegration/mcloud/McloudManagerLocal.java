/*
 * Local EJB component interface exposing the same Mcloud push call, without RemoteException on its
 * signature.
 */
package com.welrivel.nana.services.sysintegration.mcloud;

import com.welrivel.nana.services.exception.ServiceException;

import java.util.List;

import javax.ejb.EJBLocalObject;

public interface McloudManagerLocal extends EJBLocalObject {
    public void McloudPushInvoke(List pMailContainer)
            throws ServiceException;
}
