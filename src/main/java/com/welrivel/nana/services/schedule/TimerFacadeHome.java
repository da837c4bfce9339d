/*
 * Remote home whose create method returns a TimerFacade remote reference.
 */
package com.welrivel.nana.services.schedule;

import java.rmi.RemoteException;

import javax.ejb.CreateException;
import javax.ejb.EJBHome;

public interface TimerFacadeHome extends EJBHome {

	public TimerFacade create()
		throws CreateException, RemoteException;

}
