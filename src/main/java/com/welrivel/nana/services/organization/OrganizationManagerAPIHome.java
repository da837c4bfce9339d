/*
 * Home interface on which clients call create() to obtain an OrganizationManagerAPI remote
 * reference.
 */
package com.welrivel.nana.services.organization;

import java.rmi.RemoteException;

import javax.ejb.CreateException;
import javax.ejb.EJBHome;

public interface OrganizationManagerAPIHome extends EJBHome {
	OrganizationManagerAPI create()
	throws CreateException, RemoteException;
}
