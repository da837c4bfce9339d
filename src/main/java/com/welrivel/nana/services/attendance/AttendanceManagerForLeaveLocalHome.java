/*
 * Local home that holds its environment and JNDI lookup names as constants. Its create() returns
 * the empty local view and declares only CreateException.
 */
package com.welrivel.nana.services.attendance;

import javax.ejb.CreateException;

public interface AttendanceManagerForLeaveLocalHome extends javax.ejb.EJBLocalHome {
    static final String COMP_NAME = "java:comp/env/ejb/AttendanceManagerForLeaveLocal";
    static final String JNDI_NAME = "AttendanceManagerForLeaveLocal";
    public AttendanceManagerForLeaveLocal create() throws CreateException; 
}
