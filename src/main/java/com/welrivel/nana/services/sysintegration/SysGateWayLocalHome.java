package com.welrivel.nana.services.sysintegration;

import javax.ejb.CreateException;
import javax.ejb.EJBLocalHome;

/**
 * 
 * 系統整合(System Integration)
 */
public interface SysGateWayLocalHome extends EJBLocalHome {
	
	/**
	 * 
	 * 系統整合(System Integration)
	 */
	public SysGateWayLocal create() throws CreateException;
	
}//end interface
