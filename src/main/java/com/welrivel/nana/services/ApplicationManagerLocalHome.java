package com.welrivel.nana.services;

import javax.ejb.CreateException;
import javax.ejb.EJBLocalHome;

/**
 * <p>
 * Local Home interface for ApplicationManager. Used to
 * create the local interface instance of the ApplicationManager.
 * </p>
 * 
 */
public interface ApplicationManagerLocalHome extends EJBLocalHome {

    /**
     * <p>Creates a Local interface instance of the ApplicationManager.</p>
     *
     * @return reference of the ApplicationManager
     * @throws CreateException error in creation
     */
    ApplicationManagerLocal create() throws CreateException;
}
