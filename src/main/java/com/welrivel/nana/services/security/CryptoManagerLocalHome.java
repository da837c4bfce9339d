package com.welrivel.nana.services.security;

import javax.ejb.CreateException;
import javax.ejb.EJBLocalHome;

/** 
 * CryptoManagerEJB local-interface home - local factory for
 * CryptoManager instances.
 */
public interface CryptoManagerLocalHome extends EJBLocalHome
{
    /**
     * Same-JVM factory, so unlike the remote home it declares no RemoteException.
     */
    CryptoManagerLocal create()
        throws CreateException;
}
