package com.welrivel.nana.services.event;

import java.rmi.RemoteException;

import javax.ejb.CreateException;
import javax.ejb.EJBException;
import javax.ejb.EJBHome;

/**
 * ProcessEventHandlerHome.java
 * 
 * Home interface of EJB.
 * 
 */
public interface ProcessEventHandlerHome extends EJBHome {

	/**
	 * Creates an EJBObject.
	 * 
	 * @return an EJBObject of ProcessEventHandlerEJB
	 * @throws RemoteException
	 * @see com.welrivel.nana.services.event.ProcessEventHandler
	 */
	ProcessEventHandler create() throws CreateException, EJBException,
			RemoteException;
}
