/*
 * Remote EJB home interface whose create() returns an AuthorityManager remote object.
 */
package com.welrivel.nana.services.module;

import java.rmi.RemoteException;

import javax.ejb.CreateException;
import javax.ejb.EJBHome;

public interface AuthorityManagerHome extends EJBHome {

    AuthorityManager create()
        throws CreateException, RemoteException;

}
