/*
 * Remote view whose single method returns a form number String created for an IFormInstance.
 */
package com.welrivel.nana.services.cust.synnex;

import com.welrivel.nana.domain.dmm.IFormInstance;

public interface LeaveFormSerNoToFormNo extends javax.ejb.EJBObject {
	public String createFormNo(IFormInstance instance) throws java.rmi.RemoteException;
}
