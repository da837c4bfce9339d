/*
 * Remote home whose create() returns a ProcessExchangeHandler and lists CreateException,
 * EJBException and RemoteException.
 */
package com.welrivel.nana.services.engine;

import java.rmi.RemoteException;

import javax.ejb.CreateException;
import javax.ejb.EJBException;
import javax.ejb.EJBHome;

public interface ProcessExchangeHandlerHome extends EJBHome
{
    public ProcessExchangeHandler create()
      throws CreateException, EJBException, RemoteException;
}
