/*
 * Local view with the same two leave record methods as the remote interface. They declare
 * NotFoundException and ServiceException but not RemoteException, for callers inside the
 * container.
 */
package com.welrivel.nana.services.attendance;

import com.welrivel.nana.services.exception.NotFoundException;
import com.welrivel.nana.services.exception.ServiceException;

public interface AttendanceManagerLocal extends javax.ejb.EJBLocalObject {
	public void addLeaveRecord(String employeeId, String leaveCode, String hours) throws NotFoundException, ServiceException;
	public void removeLeaveRecord(String recordId) throws NotFoundException, ServiceException;
}
