package com.welrivel.nana.services.listreader;

import java.rmi.RemoteException;

import javax.ejb.CreateException;
import javax.ejb.EJBHome;

/**
 * <p>
 * Home interface for a facade bean that will provide paged list.
 */
public interface PageListReaderFacadeHome extends EJBHome {

	/**
	 * Creates a <code>PageListReaderFacade/code>
	 * 
	 * @return PageListReaderFacade
	 * @exception CreateException
	 *                Thrown in case of an error.
	 * @exception RemoteException
	 *                Thrown in case of an error.
	 */
	PageListReaderFacade create() throws CreateException, RemoteException;

}
