/*
 * Local EJB home whose create() returns a ProcessTemplateMangerLocal, declaring CreateException
 * and the unchecked EJBException.
 */
package com.welrivel.nana.services.processTemplate;

import javax.ejb.CreateException;
import javax.ejb.EJBException;
import javax.ejb.EJBLocalHome;

public interface ProcessTemplateMangerLocalHome extends EJBLocalHome {
	
	public ProcessTemplateMangerLocal create()
		throws CreateException, EJBException;
	
}
