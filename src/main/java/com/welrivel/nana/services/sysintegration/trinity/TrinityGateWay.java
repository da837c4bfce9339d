/*
 * Remote EJB component interface for a string-in, string-out gateway call, plus a test method.
 */
package com.welrivel.nana.services.sysintegration.trinity;

import java.rmi.RemoteException;

import javax.ejb.EJBObject;

public interface TrinityGateWay
  extends EJBObject
{
  public String trinityGateWay(String pInputXML)
    throws RemoteException;
  public String testEJB(String temp) throws RemoteException ;
}
