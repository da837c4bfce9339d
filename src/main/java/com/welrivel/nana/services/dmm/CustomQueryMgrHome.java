/*
 * Remote home whose no-argument create() gives clients a CustomQueryMgr reference.
 */
package com.welrivel.nana.services.dmm;

import javax.ejb.CreateException;
import javax.ejb.EJBException;
import javax.ejb.EJBHome;

public interface CustomQueryMgrHome extends EJBHome {
	public CustomQueryMgr create() throws CreateException, EJBException,
			java.rmi.RemoteException;
}
