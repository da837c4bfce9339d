package com.welrivel.nana.services.sysintegration.easyflow;

import java.rmi.RemoteException;

import javax.ejb.CreateException;
import javax.ejb.EJBHome;

/**
 * EasyFlow service Home
 */
public interface EasyFlowManagerHome extends EJBHome {
	/**
	 * Create 
	 * @return EasyFlowManager
	 * @throws CreateException
	 * @throws RemoteException
	 */
	EasyFlowManager create() throws CreateException, RemoteException;
}
