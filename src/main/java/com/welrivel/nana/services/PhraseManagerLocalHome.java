package com.welrivel.nana.services;

import javax.ejb.CreateException;
import javax.ejb.EJBLocalHome;

/**
 * <p>
 * Local home interface of PhraseManagerEJB.
 * </p>
 * 
 * 
 */
public interface PhraseManagerLocalHome extends EJBLocalHome {
	/**
	 * <p>
	 * create Service interface of PhraseManagerBean
	 * </p>
	 * 
	 * @return reference of the Service interface
	 * @throws CreateException error in creation
	 */
	PhraseManagerLocal create() throws CreateException;
}
