package com.welrivel.nana.services.engine;

/**
 * EJBException is unchecked, so listing it here tells callers about it without forcing them to
 * catch it.
 */
public interface ProcessPackageCategoryManagerHome extends javax.ejb.EJBHome {
	/**
	 * Create a process_package_category_manager object. <BR>
	 * 
	 * @exception CreateException
	 * @exception EJBException
	 * @exception RemoteException
	 * @return com.welrivel.nana.services.engine.ProcessPackageCategoryManager
	 */
	public ProcessPackageCategoryManager create()
			throws javax.ejb.CreateException, javax.ejb.EJBException, java.rmi.RemoteException;
}
