/*
 * Remote EJB home whose create method hands out a DraftManager reference.
 */
package com.welrivel.nana.services.form;

public interface DraftManagerHome extends javax.ejb.EJBHome
{
  public DraftManager create() throws javax.ejb.CreateException, 
                                      java.rmi.RemoteException;
}
