/*
 * Local EJB home whose create returns TiptopManagerForStaffAttendanceLocal; COMP_NAME and
 * JNDI_NAME hold the environment and global lookup names.
 */
package com.welrivel.nana.services.sysintegration.tiptop;

import javax.ejb.CreateException;
import javax.ejb.EJBLocalHome;

public interface TiptopManagerForStaffAttendanceLocalHome extends EJBLocalHome {

    public static final String COMP_NAME = "java:comp/env/ejb/TiptopManagerForStaffAttendanceLocal";

    public static final String JNDI_NAME = "TiptopManagerForStaffAttendanceLocal";

    public TiptopManagerForStaffAttendanceLocal create() throws CreateException;

}
