/*
 * Remote EJB home through which clients obtain a new ActivityEventHandler reference by calling
 * create.
 */
package com.welrivel.nana.services.event;

import java.rmi.RemoteException;

import javax.ejb.CreateException;
import javax.ejb.EJBException;
import javax.ejb.EJBHome;

public interface ActivityEventHandlerHome extends EJBHome
{
   ActivityEventHandler create() throws CreateException, EJBException, RemoteException;
}
