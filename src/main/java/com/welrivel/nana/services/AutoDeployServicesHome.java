package com.welrivel.nana.services;

import java.rmi.RemoteException;

import javax.ejb.CreateException;
import javax.ejb.EJBHome;

/**
 * Auto deploy service home
 *
 */
public interface AutoDeployServicesHome extends EJBHome {
	
    /**
     * Create an instance of AutoDeployServices
     * @return AutoDeployServices
     * @throws CreateException create exception
     * @throws java.rmi.RemoteException remote exception
     */
    AutoDeployServices create() throws CreateException, RemoteException;
}
