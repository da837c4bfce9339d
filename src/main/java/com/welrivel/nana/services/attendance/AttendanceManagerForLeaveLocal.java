/*
 * Local view for the leave attendance bean; it declares no business methods.
 */
package com.welrivel.nana.services.attendance;

public interface AttendanceManagerForLeaveLocal extends javax.ejb.EJBLocalObject {
  
}
