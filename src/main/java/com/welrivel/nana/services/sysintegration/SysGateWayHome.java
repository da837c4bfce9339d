package com.welrivel.nana.services.sysintegration;

import java.rmi.RemoteException;

import javax.ejb.CreateException;
import javax.ejb.EJBHome;

/**
 * 
 * 系統整合(System Integration)
 */
public interface SysGateWayHome extends EJBHome {
	
	/**
	 * 
	 * 系統整合(System Integration)
	 */
	public SysGateWay create() throws CreateException, RemoteException;
	
}
