package com.welrivel.nana.services.engine;

/**
 * Remote home for ProcessInstanceDTOFactory. Every reference it creates exposes methods that can
 * also fail with RemoteException.
 */
public interface ProcessInstanceDTOFactoryHome extends javax.ejb.EJBHome {
	/**
	 * Creates a default instance of Session Bean: ProcessInstanceDTOFactory
	 * 
	 * @throws CreateException
	 * @throws RemoteException
	 */
	public ProcessInstanceDTOFactory create() throws javax.ejb.CreateException, java.rmi.RemoteException;
}
