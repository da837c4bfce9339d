/*
 * Local EJB interface for TiptopManagerForStaffAttendance; it declares no business methods.
 */
package com.welrivel.nana.services.sysintegration.tiptop;

import javax.ejb.EJBLocalObject;

public interface TiptopManagerForStaffAttendanceLocal extends EJBLocalObject {

}
