/*
 * Local EJB home interface whose create() returns an AuthorityManagerLocal object.
 */
package com.welrivel.nana.services.module;

import javax.ejb.CreateException;
import javax.ejb.EJBLocalHome;

public interface AuthorityManagerLocalHome extends EJBLocalHome {

    AuthorityManagerLocal create()
        throws CreateException;

}
