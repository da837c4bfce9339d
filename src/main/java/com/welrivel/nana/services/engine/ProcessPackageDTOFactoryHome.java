package com.welrivel.nana.services.engine;

/**
 * Remote home. create() can fail with CreateException or RemoteException.
 */
public interface ProcessPackageDTOFactoryHome extends javax.ejb.EJBHome {
	/**
	 * Creates a default instance of Session Bean: ProcessPackageDTOFactory
	 * 
	 * @throws CreateException
	 * @throws RemoteException
	 */
	public ProcessPackageDTOFactory create() throws javax.ejb.CreateException, java.rmi.RemoteException;
}
