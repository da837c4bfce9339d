/*
 * Remote home whose no-argument create() returns a QCateMgr reference.
 */
package com.welrivel.nana.services.dmm;

import javax.ejb.CreateException;
import javax.ejb.EJBException;
import javax.ejb.EJBHome;

public interface QCateMgrHome extends EJBHome {
	public QCateMgr create() throws CreateException, EJBException, java.rmi.RemoteException;
}
