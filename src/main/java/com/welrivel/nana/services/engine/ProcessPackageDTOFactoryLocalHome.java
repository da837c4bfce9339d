package com.welrivel.nana.services.engine;

/**
 * Local home. create() declares only CreateException.
 */
public interface ProcessPackageDTOFactoryLocalHome extends javax.ejb.EJBLocalHome {
	/**
	 * Creates a default instance of Session Bean: ProcessPackageDTOFactory
	 */
	public ProcessPackageDTOFactoryLocal create() throws javax.ejb.CreateException;
}
