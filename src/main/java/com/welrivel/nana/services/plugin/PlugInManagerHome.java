/*
 * Remote EJB home whose create() returns a PlugInManager reference, declaring the EJB creation and
 * remote-call failures.
 */
package com.welrivel.nana.services.plugin;

import java.rmi.RemoteException;

import javax.ejb.CreateException;
import javax.ejb.EJBException;
import javax.ejb.EJBHome;

/**
 * 處理 refresh cache 用處。
 */
public interface PlugInManagerHome extends EJBHome {
	
	public PlugInManager create()
		throws CreateException, EJBException, RemoteException;

}
