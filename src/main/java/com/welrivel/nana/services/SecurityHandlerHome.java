package com.welrivel.nana.services;

import java.rmi.RemoteException;

import javax.ejb.CreateException;
import javax.ejb.EJBHome;

/**
 * SecurityHandlerHome
 */
public interface SecurityHandlerHome extends EJBHome {

    /**
     * @return SecurityHandler
     * @throws CreateException
     * @throws RemoteException remote例外
     */
    public SecurityHandler create() throws CreateException, RemoteException;
}
