/*
 * Remote EJB home whose create returns a TiptopManager, throwing CreateException or
 * RemoteException.
 */
package com.welrivel.nana.services.sysintegration.tiptop;

import java.rmi.RemoteException;

import javax.ejb.CreateException;
import javax.ejb.EJBHome;

public interface TiptopManagerHome extends EJBHome {
    public TiptopManager create() throws CreateException, RemoteException;
}
