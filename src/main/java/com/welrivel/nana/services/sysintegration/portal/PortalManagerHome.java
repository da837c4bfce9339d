/*
 * Remote EJB home whose create returns a PortalManager remote reference.
 */
package com.welrivel.nana.services.sysintegration.portal;

import java.rmi.RemoteException;

import javax.ejb.CreateException;
import javax.ejb.EJBHome;

public interface PortalManagerHome extends EJBHome {
    PortalManager create() throws CreateException, RemoteException;
}
