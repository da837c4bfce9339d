/*
 * Local EJB view of the same two draft operations as DraftManager, declared without
 * RemoteException for callers inside the same container.
 */
package com.welrivel.nana.services.form;

import com.welrivel.nana.domain.form.DraftHeader;

public interface DraftManagerLocal extends javax.ejb.EJBLocalObject
{
  public DraftHeader getDraftHeaderDTO(String pOID) 
      throws com.welrivel.nana.services.exception.NotFoundException;
  public void deleteDraftHeader(String pOID, String pUserID) 
      throws com.welrivel.nana.services.exception.CannotDeleteException, 
             com.welrivel.nana.services.exception.NotFoundException;
}
