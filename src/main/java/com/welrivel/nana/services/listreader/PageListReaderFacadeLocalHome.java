package com.welrivel.nana.services.listreader;

import javax.ejb.CreateException;
import javax.ejb.EJBLocalHome;

/**
 * <p>
 * Home interface for a local facade bean that will provide paged list.
 */
public interface PageListReaderFacadeLocalHome extends EJBLocalHome {

	/**
	 * Creates a <code>PageListReaderFacadeLocal/code>
	 * 
	 * @return PageListReaderFacadeLocal
	 * @exception CreateException
	 *                Thrown in case of an error.
	 */
	PageListReaderFacadeLocal create() throws CreateException;

}
