/*
 * Remote EJB home whose create() returns a ProcessTemplateManger reference or throws creation or
 * remote errors.
 */
package com.welrivel.nana.services.processTemplate;

import java.rmi.RemoteException;

import javax.ejb.CreateException;
import javax.ejb.EJBHome;

public interface ProcessTemplateMangerHome extends EJBHome {
	
	public ProcessTemplateManger create()
		throws CreateException, RemoteException;

}
