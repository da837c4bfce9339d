/*
 * Local home interface whose create method returns an SNGeneratorLocal bean reference.
 */
package com.welrivel.nana.services;

import javax.ejb.CreateException;
import javax.ejb.EJBLocalHome;

/**
 * SNGeneratorLocalHome
 */
public interface SNGeneratorLocalHome extends EJBLocalHome {
    public SNGeneratorLocal create() throws CreateException;
}
