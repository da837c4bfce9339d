/*
 * Remote EJB view of the patch service: executePatch runs any patch by id with serializable input,
 * and a dedicated pair applies and checks the participant activity-instance patch.
 */
package com.welrivel.nana.services.patch;

import com.welrivel.nana.services.exception.NotFoundException;
import com.welrivel.nana.services.exception.ServiceException;

import java.io.Serializable;
import java.rmi.RemoteException;

public interface PatchManager extends javax.ejb.EJBObject {

    Serializable executePatch(String pPatchId, Serializable pInput)
            throws NotFoundException, ServiceException, java.rmi.RemoteException;

    public void updateParticipantActIns3_3_0() throws ServiceException, RemoteException;

    public int checkUpdateParticipantActIns3_3_0() throws ServiceException, RemoteException;

}
