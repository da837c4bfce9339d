/*
 * Remote home whose create() returns a ProcessAbortController and may throw CreateException or
 * RemoteException.
 */
package com.welrivel.nana.services.engine;

import java.rmi.RemoteException;

import javax.ejb.CreateException;
import javax.ejb.EJBHome;

public interface ProcessAbortControllerHome extends EJBHome
{
    public ProcessAbortController create()
      throws CreateException, RemoteException;
}
