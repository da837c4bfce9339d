/*
 * Local EJB view of NativeCmdExecutor: the same executeCmd method, without RemoteException, for
 * same-JVM callers.
 */
package com.welrivel.nana.services.schedule;

import com.welrivel.nana.services.exception.ServiceException;

import javax.ejb.EJBLocalObject;

public interface NativeCmdExecutorLocal extends EJBLocalObject {

	public String executeCmd(String pCmd) 
		throws ServiceException;

}
