package com.welrivel.nana.services;

import java.rmi.RemoteException;

import javax.ejb.CreateException;
import javax.ejb.EJBHome;

/**
 * Home interface for remote interface of PhraseManagerBean. Used
 * to create the remote interface instance of the PhraseManager.
 * 
 * 
 */
public interface PhraseManagerHome extends EJBHome {
	/**
	 * <p>
	 * create Remote interface of PhraseManagerBean
	 * </p>
	 * 
	 * @return reference of the Remote interface
	 * @throws CreateException error in creation
     * @throws RemoteException on remote exception.
	 */
	PhraseManager create() throws CreateException, RemoteException;

}
