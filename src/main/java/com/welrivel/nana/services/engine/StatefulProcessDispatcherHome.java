package com.welrivel.nana.services.engine;

/**
 * Remote home for StatefulProcessDispatcher.
 */
public interface StatefulProcessDispatcherHome extends javax.ejb.EJBHome {
	/**
	 * Creates a default instance of Session Bean: StatefulProcessDispatcher
	 * @throws CreateException
	 * @throws RemoteException
	 */
	public StatefulProcessDispatcher create() throws javax.ejb.CreateException, java.rmi.RemoteException;
}
