/*
 * Remote RPC interface for adding portal users, updating their passwords and deactivating them,
 * each keyed by email address; every method also declares the portal's own checked exceptions.
 */
package com.welrivel.nana.services.sysintegration.portal.portalservice;

import java.rmi.Remote;
import java.rmi.RemoteException;

public interface UserWebService extends Remote {

    public void updateUser(String pUserEmailAddress, String password) throws RemoteException, SystemException,
            PortalException, UserException;

    public void deactivateUser(String pUserEmailAddress) throws RemoteException, SystemException, PortalException,
            UserException;

    public void addUser(String pUserEmailAddress, String pPortalUserName) throws RemoteException, SystemException,
            PortalException, UserException, UserEmailAddressException, UserScreenNameException;
}
