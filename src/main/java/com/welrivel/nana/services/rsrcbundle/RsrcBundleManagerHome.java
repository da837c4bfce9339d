/*
 * Remote home whose create method returns a RsrcBundleManager and may fail with CreateException or
 * RemoteException.
 */
package com.welrivel.nana.services.rsrcbundle;

import java.rmi.RemoteException;

import javax.ejb.CreateException;
import javax.ejb.EJBHome;

public interface RsrcBundleManagerHome extends EJBHome {
    
    public RsrcBundleManager create() throws CreateException, RemoteException;
    
}
