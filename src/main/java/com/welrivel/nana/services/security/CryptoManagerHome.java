/*
 * Remote home through which clients obtain a CryptoManager bean reference via create().
 */
package com.welrivel.nana.services.security;

import java.rmi.RemoteException;

import javax.ejb.CreateException;
import javax.ejb.EJBHome;

public interface CryptoManagerHome extends EJBHome
{
    CryptoManager create()
        throws CreateException, RemoteException;
}
