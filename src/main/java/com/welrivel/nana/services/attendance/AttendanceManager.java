/*
 * Remote view for leave records: it adds one record for an employee, leave code and hours, or
 * removes one by record id. Hours are passed as a String, not as a number.
 */
package com.welrivel.nana.services.attendance;

import com.welrivel.nana.services.exception.NotFoundException;
import com.welrivel.nana.services.exception.ServiceException;

public interface AttendanceManager extends javax.ejb.EJBObject {
	public void addLeaveRecord(String employeeId, String leaveCode, String hours) throws NotFoundException, ServiceException, java.rmi.RemoteException;
	public void removeLeaveRecord(String recordId) throws NotFoundException, ServiceException, java.rmi.RemoteException;
}
