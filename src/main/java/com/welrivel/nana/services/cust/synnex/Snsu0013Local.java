/*
 * Local view for the Snsu0013 bean; it declares no business methods.
 */
package com.welrivel.nana.services.cust.synnex;

public interface Snsu0013Local extends javax.ejb.EJBLocalObject {
  
}
