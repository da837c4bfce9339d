/*
 * Remote EJB interface declaring executeApp, which takes an application definition id and a list
 * of parameter values and may throw NotFoundException or ServiceException.
 */
package com.welrivel.nana.services.schedule;

import com.welrivel.nana.services.exception.NotFoundException;
import com.welrivel.nana.services.exception.ServiceException;

import java.rmi.RemoteException;
import java.util.List;

import javax.ejb.EJBObject;

public interface TimerFacade extends EJBObject {

	public void executeApp(String pAppDefID, List pParameterValue)
		throws NotFoundException
		 , ServiceException
		 , RemoteException;

}
