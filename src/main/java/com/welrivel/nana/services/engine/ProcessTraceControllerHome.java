package com.welrivel.nana.services.engine;

/**
 * Provides methods to trace a process instance and retrieve its process
 * instance data transfer object.
 */
public interface ProcessTraceControllerHome extends javax.ejb.EJBHome {
	/**
	 * Creates a default instance of Session Bean: ProcessTraceController
	 * 
	 * @throws CreateException
	 * @throws EJBException
	 * @throws RemoteException
	 */
	public ProcessTraceController create() throws javax.ejb.CreateException, javax.ejb.EJBException,
			java.rmi.RemoteException;
}
