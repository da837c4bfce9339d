/*
 * Remote EJB interface for draft headers: it fetches one by OID and deletes one by OID on behalf
 * of a user ID, and it is obtained from DraftManagerHome.create.
 */
package com.welrivel.nana.services.form;

import com.welrivel.nana.domain.form.DraftHeader;

public interface DraftManager extends javax.ejb.EJBObject
{
  public DraftHeader getDraftHeaderDTO(String pOID) 
      throws com.welrivel.nana.services.exception.NotFoundException, 
             java.rmi.RemoteException;
  public void deleteDraftHeader(String pOID, String pUserID) 
      throws com.welrivel.nana.services.exception.CannotDeleteException, 
             com.welrivel.nana.services.exception.NotFoundException, 
             java.rmi.RemoteException;
}
