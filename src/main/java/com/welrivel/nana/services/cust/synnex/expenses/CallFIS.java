package com.welrivel.nana.services.cust.synnex.expenses;

import java.rmi.RemoteException;

import javax.ejb.EJBObject;

/**
 * Remote view of the bean. Every method must declare RemoteException, because callers may run in
 * another JVM.
 */
public interface CallFIS extends EJBObject{
  /* 
   * callFISControl: 
   * (1) call submitOrOccurObjectExecute for fisReturnControl 
   * (2) change localStatus and globalStatus 
   * (3) return objectID
   *  
   * Input Parameter: 
   *    String securityToken, 
   *    String applyNumber,
   *    String logonUser
   *    
   * Return Parameter: 
   *    String objectID
   */
  
  	public java.lang.String callFISControl(java.lang.String securityToken, java.lang.String applyNumber, java.lang.String logonUser)
    throws RemoteException;
}
