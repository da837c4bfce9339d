package com.welrivel.nana.services;

import java.rmi.RemoteException;

import javax.ejb.CreateException;
import javax.ejb.EJBHome;

/**
 * <p>
 * Home interface for remote interface of ApplicationManager. Used to 
 * creat the remote interface instance of the ApplicationManager.
 * </p>
 * 
 */
public interface ApplicationManagerHome extends EJBHome {

    /**
     * <p>Creates a new ApplicationManager.</p>
     * 
     * @return reference of the ApplicationManager
     * @throws CreateException error in creation
     * @throws RemoteException The RemoteException.
     */
    ApplicationManager create() throws CreateException, RemoteException;

}
