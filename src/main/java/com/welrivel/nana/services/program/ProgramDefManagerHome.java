/*
 * Remote EJB home whose create() hands out a ProgramDefManager reference, declaring creation and
 * remote-call exceptions.
 */
package com.welrivel.nana.services.program;

import java.rmi.RemoteException;

import javax.ejb.CreateException;
import javax.ejb.EJBHome;

/**
 * Method for create ProgramDefManager.
 */
public interface ProgramDefManagerHome extends EJBHome {

	public ProgramDefManager create()
		throws CreateException, RemoteException;
	
}
