/*
 * Remote EJB interface whose single business method takes a command string and returns a string.
 */
package com.welrivel.nana.services.schedule;

import com.welrivel.nana.services.exception.ServiceException;

import java.rmi.RemoteException;

import javax.ejb.EJBObject;

public interface NativeCmdExecutor extends EJBObject {

	public String executeCmd(String pCmd) 
		throws ServiceException, RemoteException;

}
