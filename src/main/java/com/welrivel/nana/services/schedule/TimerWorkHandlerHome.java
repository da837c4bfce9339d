/*
 * Remote home whose create returns a TimerWorkHandler; creation failures surface as
 * CreateException, EJBException or RemoteException.
 */
package com.welrivel.nana.services.schedule;

import java.rmi.RemoteException;

import javax.ejb.CreateException;
import javax.ejb.EJBException;
import javax.ejb.EJBHome;

public interface TimerWorkHandlerHome extends EJBHome {

	public TimerWorkHandler create()
		throws CreateException
		, EJBException
		, RemoteException;

}
