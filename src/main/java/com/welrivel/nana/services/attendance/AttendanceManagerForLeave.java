/*
 * Remote view that adds or removes leave records from an IFormInstance, with overloads that also
 * take a switchId string. Removal returns a String while adding returns nothing, and neither
 * declares service exceptions.
 */
package com.welrivel.nana.services.attendance;

import com.welrivel.nana.domain.dmm.IFormInstance;

public interface AttendanceManagerForLeave extends javax.ejb.EJBObject {
	public void addLeaveRecordForLeave(IFormInstance formInst) throws java.rmi.RemoteException;
	public void addLeaveRecordForLeave(String switchId, IFormInstance formInst) throws java.rmi.RemoteException;
	public String removeLeaveRecordForLeave(IFormInstance formInst) throws java.rmi.RemoteException;
	public String removeLeaveRecordForLeave(String switchId, IFormInstance formInst) throws java.rmi.RemoteException;	
}
