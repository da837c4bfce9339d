/*
 * Local, in-container counterpart of ProcessAbortController with a single abort-by-OID operation
 * that also takes receptorData. Because it is an EJBLocalObject, it declares no RemoteException.
 */
package com.welrivel.nana.services.engine;

import com.welrivel.nana.domain.workflow_engine.enumTypes.AbortedManType;
import com.welrivel.nana.services.exception.ProcessAlreadyClosedException;
import com.welrivel.nana.services.exception.ServiceException;

import java.util.Collection;

import javax.ejb.EJBLocalObject;

public interface ProcessAbortControllerLocal extends EJBLocalObject
{
    /**
     * Here receptorData is a Collection, whereas the PerformWorkItemHandlerLocal and
     * ProcessDispatcherLocal methods take it as a List.
     */
    public void     abortProcessForNewTransaction( String processOid,
                                                   String abortedMan, String oUoid, String reason, AbortedManType abortedManType,
                                                   Collection receptorData
                                                 ) throws ProcessAlreadyClosedException, ServiceException;
}
