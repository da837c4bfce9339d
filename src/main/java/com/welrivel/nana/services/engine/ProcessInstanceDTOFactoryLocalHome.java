package com.welrivel.nana.services.engine;

/**
 * Local home. create() returns the local interface, not the remote one.
 */
public interface ProcessInstanceDTOFactoryLocalHome extends javax.ejb.EJBLocalHome {
	/**
	 * Creates a default instance of Session Bean: ProcessInstanceDTOFactory
	 */
	public ProcessInstanceDTOFactoryLocal create() throws javax.ejb.CreateException;
}
