package com.welrivel.nana.services.engine;

/**
 * Remote home for QueueHandler.
 */
public interface QueueHandlerHome extends javax.ejb.EJBHome {
	/**
	 * Creates a default instance of the session bean
	 * @throws CreateException
	 * @throws RemoteException
	 */
	public QueueHandler create() throws javax.ejb.CreateException, java.rmi.RemoteException;
}
