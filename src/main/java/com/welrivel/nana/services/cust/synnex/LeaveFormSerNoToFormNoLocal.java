/*
 * Local view for the form number bean; it declares no business methods.
 */
package com.welrivel.nana.services.cust.synnex;

public interface LeaveFormSerNoToFormNoLocal extends javax.ejb.EJBLocalObject {
  
}
