/*
 * EJB home interface whose create() gives clients a ListHandlerFacade remote object.
 */
package com.welrivel.nana.services.listreader;

import java.rmi.RemoteException;

import javax.ejb.CreateException;
import javax.ejb.EJBHome;

public interface ListHandlerFacadeHome extends EJBHome
{
    public ListHandlerFacade create()
            throws CreateException, RemoteException;
}
