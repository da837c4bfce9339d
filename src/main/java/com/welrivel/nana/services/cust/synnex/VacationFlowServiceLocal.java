/*
 * Local view for the vacation flow bean; it declares no business methods.
 */
package com.welrivel.nana.services.cust.synnex;

public interface VacationFlowServiceLocal extends javax.ejb.EJBLocalObject {
  
}
