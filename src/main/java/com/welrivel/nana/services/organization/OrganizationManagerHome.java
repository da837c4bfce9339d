/*
 * Remote home whose create() returns an OrganizationManager component reference.
 */
package com.welrivel.nana.services.organization;

public interface OrganizationManagerHome extends javax.ejb.EJBHome {
   public OrganizationManager create()
      throws javax.ejb.CreateException, java.rmi.RemoteException;
}
