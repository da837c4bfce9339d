/*
 * Home interface whose create method yields the remote AppFormManager, failing with
 * CreateException or RemoteException.
 */
package com.welrivel.nana.services.sysintegration.appform;

import java.rmi.RemoteException;

import javax.ejb.CreateException;
import javax.ejb.EJBHome;

public interface AppFormManagerHome extends EJBHome
{
    public AppFormManager create() throws CreateException, RemoteException;
}
