/*
 * Remote EJB home whose create method returns a new NativeCmdExecutor remote reference.
 */
package com.welrivel.nana.services.schedule;

import java.rmi.RemoteException;

import javax.ejb.CreateException;
import javax.ejb.EJBHome;

public interface NativeCmdExecutorHome extends EJBHome{

	public NativeCmdExecutor create() 
		throws CreateException, RemoteException;

}
