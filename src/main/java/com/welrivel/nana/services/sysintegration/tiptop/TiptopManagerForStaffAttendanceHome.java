/*
 * Remote EJB home for TiptopManagerForStaffAttendance: create returns the remote interface, and
 * the constants hold the component-environment and global JNDI lookup names.
 */
package com.welrivel.nana.services.sysintegration.tiptop;

import java.rmi.RemoteException;

import javax.ejb.CreateException;
import javax.ejb.EJBHome;

public interface TiptopManagerForStaffAttendanceHome extends EJBHome {

    public static final String COMP_NAME = "java:comp/env/ejb/TiptopManagerForStaffAttendance";

    public static final String JNDI_NAME = "TiptopManagerForStaffAttendance";

    public TiptopManagerForStaffAttendance create() throws CreateException, RemoteException;

}
