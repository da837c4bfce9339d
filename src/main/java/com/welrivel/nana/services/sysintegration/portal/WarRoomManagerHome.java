/*
 * Remote EJB home for WarRoomManager; COMP_NAME is the component environment lookup name and
 * JNDI_NAME the plain one.
 */
package com.welrivel.nana.services.sysintegration.portal;

import java.rmi.RemoteException;

import javax.ejb.CreateException;
import javax.ejb.EJBHome;

public interface WarRoomManagerHome extends EJBHome {
    public static final String COMP_NAME = "java:comp/env/ejb/WarRoomManager";

    public static final String JNDI_NAME = "WarRoomManager";

    public WarRoomManager create() throws CreateException, RemoteException;
}
