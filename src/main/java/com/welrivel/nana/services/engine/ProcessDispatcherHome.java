/*
 * Remote home whose create() returns a ProcessDispatcher and may throw CreateException or
 * RemoteException.
 */
package com.welrivel.nana.services.engine;

import java.rmi.RemoteException;

import javax.ejb.CreateException;
import javax.ejb.EJBHome;

public interface ProcessDispatcherHome extends EJBHome
{
    public ProcessDispatcher create()
      throws CreateException, RemoteException;
}
