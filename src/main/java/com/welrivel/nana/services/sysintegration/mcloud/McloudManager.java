/*
 * Remote EJB component interface through which clients request Mcloud push notifications for a
 * list of mails.
 */
package com.welrivel.nana.services.sysintegration.mcloud;

import com.welrivel.nana.services.exception.ServiceException;

import java.util.List;

import javax.ejb.EJBObject;

public interface McloudManager extends EJBObject {
    public void McloudPushInvoke(List pMailContainer)
            throws ServiceException, java.rmi.RemoteException;
}
