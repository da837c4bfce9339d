/*
 * Local home; create() returns the AttendanceManagerLocal view and declares only CreateException.
 */
package com.welrivel.nana.services.attendance;

import javax.ejb.CreateException;

public interface AttendanceManagerLocalHome extends javax.ejb.EJBLocalHome {
    public AttendanceManagerLocal create() throws CreateException;
}
