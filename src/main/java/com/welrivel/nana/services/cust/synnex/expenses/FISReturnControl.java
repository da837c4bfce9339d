package com.welrivel.nana.services.cust.synnex.expenses;

import java.rmi.RemoteException;

import javax.ejb.EJBObject;

/**
 * Remote view. The object ID and the XML string travel by value over RMI, and any call may throw
 * RemoteException.
 */
public interface FISReturnControl extends EJBObject{
  /*
   * returnControl:
   * (1) transfer xml string to object
   * (2) call process Before Execute to get localStatus and localNextStatus
   * (3) change activityInstance
   * (4) call process After Execute 
   *
   * Input Parameter:
   *    String _objectID
   *    String _xmlString
   *
   * Return Parameter:
   *    String _returnStr  
   */
  public java.lang.String returnControl(java.lang.String _objectID, java.lang.String _xmlString)
    throws RemoteException;
}
