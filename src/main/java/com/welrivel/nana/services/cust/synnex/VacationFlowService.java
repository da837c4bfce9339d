/*
 * Remote view that applies or cancels for an IFormInstance and a type String, each call returning
 * a String.
 */
package com.welrivel.nana.services.cust.synnex;

import com.welrivel.nana.domain.dmm.IFormInstance;

public interface VacationFlowService extends javax.ejb.EJBObject {
	public String applyVacationFlowService(IFormInstance instance, String type) throws java.rmi.RemoteException;
	public String cancelVacationFlowService(IFormInstance instance, String type) throws java.rmi.RemoteException;
}
