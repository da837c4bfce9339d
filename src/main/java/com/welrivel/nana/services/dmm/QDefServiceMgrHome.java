/*
 * Remote home whose no-argument create() returns a QDefServiceMgr session reference.
 */
package com.welrivel.nana.services.dmm;

import javax.ejb.CreateException;
import javax.ejb.EJBException;
import javax.ejb.EJBHome;

public interface QDefServiceMgrHome extends EJBHome {
	public QDefServiceMgr create() throws CreateException, EJBException, java.rmi.RemoteException;
}
