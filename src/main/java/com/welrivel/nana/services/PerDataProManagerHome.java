package com.welrivel.nana.services;

import java.rmi.RemoteException;

import javax.ejb.CreateException;
import javax.ejb.EJBHome;

/**
 * Home interface for remote interface of PerDataProManagerBean. 
 * Used to creat the remote interface instance of the PerDataProManager.
 * 
 */
public interface PerDataProManagerHome extends EJBHome {
	/**
	 * <p>
	 * create Remote interface of PerDataProManagerBean
	 * </p>
	 * 
	 * @return reference of the remote interface
	 * @throws CreateException
	 *             CreateException in creation
	 * @throws RemoteException system-level exceptions
	 */
	PerDataProManager create() throws CreateException, RemoteException, RemoteException;
}
