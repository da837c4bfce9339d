package com.welrivel.nana.services;

import javax.ejb.CreateException;
import javax.ejb.EJBException;
import javax.ejb.EJBLocalHome;

/**
 * EJBException is unchecked, so callers of create() only have to handle CreateException.
 */
public interface PerDataProManagerLocalHome extends EJBLocalHome {
    /**
     * <p>
     * create Service interface of PerDataProManagerBean
     * </p>
     * 
     * @return reference of the Service interface
     * @throws CreateException
     *             CreateException in creation
     * @throws EJBException
     *             system-level exceptions
     */
    PerDataProManagerLocal create()
            throws CreateException, EJBException;
}
