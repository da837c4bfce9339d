/*
 * Remote view whose single method, startProcess, takes an IFormInstance and returns nothing.
 */
package com.welrivel.nana.services.cust.synnex;

import com.welrivel.nana.domain.dmm.IFormInstance;

public interface Snsu0013 extends javax.ejb.EJBObject {
	public void startProcess(IFormInstance instance) throws java.rmi.RemoteException;
}
