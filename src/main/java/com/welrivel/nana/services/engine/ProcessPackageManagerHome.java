package com.welrivel.nana.services.engine;

/**
 * process package management. <BR>
 */
public interface ProcessPackageManagerHome extends javax.ejb.EJBHome {
	/**
	 * Create a process_package_manager object. <BR>
	 * 
	 * @throws CreateException
	 * @throws RemoteException
	 * @return ProcessPackageManager
	 */
	public ProcessPackageManager create() throws javax.ejb.CreateException, java.rmi.RemoteException;
}
