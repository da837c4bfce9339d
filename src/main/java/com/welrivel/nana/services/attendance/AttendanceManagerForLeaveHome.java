/*
 * Remote home that also publishes its lookup names: COMP_NAME for the component environment and
 * JNDI_NAME for the direct lookup.
 */
package com.welrivel.nana.services.attendance;

import java.rmi.RemoteException;

import javax.ejb.CreateException;

public interface AttendanceManagerForLeaveHome extends javax.ejb.EJBHome {
    static final String COMP_NAME = "java:comp/env/ejb/AttendanceManagerForLeave";
    static final String JNDI_NAME = "AttendanceManagerForLeave";
    public AttendanceManagerForLeave create() throws CreateException, RemoteException; 
}
