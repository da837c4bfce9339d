package com.welrivel.nana.services.sysintegration.easyflow;

import javax.ejb.CreateException;
import javax.ejb.EJBLocalHome;

/**
 * EasyFlow local service Home
 */
public interface EasyFlowManagerLocalHome extends EJBLocalHome {
	/**
	 * Create 
	 * @return EasyFlowManagerLocal
	 * @throws CreateException
	 */
	EasyFlowManagerLocal create() throws CreateException;
}
