/*
 * Local home interface whose create method returns a SecurityHandlerLocal and reports creation
 * failures as CreateException or EJBException.
 */
package com.welrivel.nana.services;

import javax.ejb.CreateException;
import javax.ejb.EJBException;
import javax.ejb.EJBLocalHome;

/**
 * SecurityHandlerLocalHome
 */
public interface SecurityHandlerLocalHome extends EJBLocalHome {
    public SecurityHandlerLocal create() throws CreateException, EJBException;
}
