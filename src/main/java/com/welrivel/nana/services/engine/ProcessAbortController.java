/*
 * Remote EJB interface for aborting process instances in three ways: as a batch from a list of
 * OIDs, one at a time by OID, or by serial number. Every method declares RemoteException, as
 * EJBObject methods must. The single-process methods identify who aborts by an abortedMan string
 * and, in most cases, an AbortedManType.
 */
package com.welrivel.nana.services.engine;

import com.welrivel.nana.domain.workflow_engine.enumTypes.AbortedManType;
import com.welrivel.nana.services.exception.ProcessAlreadyClosedException;
import com.welrivel.nana.services.exception.ServiceException;

import java.rmi.RemoteException;
import java.util.List;
import java.util.Map;

import javax.ejb.EJBObject;

public interface ProcessAbortController extends EJBObject
{
    /**
     * Unlike the single-process methods, it declares neither ProcessAlreadyClosedException nor
     * ServiceException. Its result is a raw Map.
     */
    public Map abortProcesses( List processOids,
                               String abortedMan, String oUoid, String reason,
                               AbortedManType abortedManType )
        throws RemoteException;

    public void abortProcessFormAppForm(String processOid, String abortedMan, String oUoid, String reason, AbortedManType abortedManType)
	    throws ProcessAlreadyClosedException, ServiceException, RemoteException;
    public void abortProcess( String processOid, String abortedMan, String oUoid, String reason,
                              AbortedManType abortedManType )
        throws ProcessAlreadyClosedException, ServiceException,
               RemoteException;
    /**
     * Takes only a serial number and the aborting user, with no oUoid, reason or AbortedManType.
     */
    public void abortProcessForSerialNo( String processSerialNo,
                                         String abortedMan)
      throws ProcessAlreadyClosedException, ServiceException, RemoteException;
}
