package com.welrivel.nana.services;

import java.rmi.RemoteException;

import javax.ejb.CreateException;
import javax.ejb.EJBHome;

/**
 * 
 * <p>
 * Home Interface
 * </p>
 * 
 *
 */
public interface CustomFunctionHome extends EJBHome {
    /**
     * <p>
     * create Custom FunctionBean
     * </p>
     * 
     * @return reference of Custom FunctionBean
     * @throws CreateException CreateException in creation
     * @throws RemoteException The RemoteException.
     */
    CustomFunction create() throws CreateException, RemoteException;
}
