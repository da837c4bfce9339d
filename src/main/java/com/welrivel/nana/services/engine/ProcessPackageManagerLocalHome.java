/*
 * Local home whose create yields a ProcessPackageManagerLocal or throws CreateException.
 */
package com.welrivel.nana.services.engine;

public interface ProcessPackageManagerLocalHome extends javax.ejb.EJBLocalHome {
	public ProcessPackageManagerLocal create() throws javax.ejb.CreateException;
}
