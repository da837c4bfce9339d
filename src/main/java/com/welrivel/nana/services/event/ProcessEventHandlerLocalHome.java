package com.welrivel.nana.services.event;

import javax.ejb.CreateException;
import javax.ejb.EJBException;
import javax.ejb.EJBLocalHome;

/**
 * ProcessEventHandlerLocalHome.java
 * 
 * Local Home interface
 * 
 */
public interface ProcessEventHandlerLocalHome extends EJBLocalHome {
	/**
	 * Creates an EJBLocalObject.
	 * 
	 * @return an EJBLocalObject of ProcessEventHandlerEJB
	 * @see com.welrivel.nana.services.event.ProcessEventHandlerLocal
	 */
	ProcessEventHandlerLocal create() throws CreateException, EJBException;
}
