package com.welrivel.nana.services.cust.synnex.expenses;

import com.welrivel.nana.domain.dmm.IFormInstance;

import java.rmi.RemoteException;

import javax.ejb.EJBObject;

/**
 * Remote view. The form is passed by value over RMI, so IFormInstance implementations must be
 * serializable.
 */
public interface ProcessControl extends EJBObject{
    /* 
   * processControl: 
   * (1) change activityInstance 
   * (2) call process After Execute 
   *  
   * Input Parameter: 
   *    String objectID  
   *    IFormInstance form
   *    
   * Return Parameter: 
   *    String successOrFail
   */
  
  public java.lang.String processControl(java.lang.String objectID, IFormInstance form)
    throws RemoteException;
}
