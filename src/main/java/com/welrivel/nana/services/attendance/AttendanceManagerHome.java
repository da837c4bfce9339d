/*
 * Remote home; create() returns an AttendanceManager remote reference for adding and removing
 * leave records.
 */
package com.welrivel.nana.services.attendance;

import javax.ejb.CreateException;

public interface AttendanceManagerHome extends javax.ejb.EJBHome {
    public AttendanceManager create() throws CreateException, java.rmi.RemoteException;
}
