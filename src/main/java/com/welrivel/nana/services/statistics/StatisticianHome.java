package com.welrivel.nana.services.statistics;

import java.rmi.RemoteException;

import javax.ejb.CreateException;
import javax.ejb.EJBHome;

/**
 * StatisticianEJB remote-interface home - factory for Statistician
 * instances.
 */
public interface StatisticianHome extends EJBHome
{
    /**
     * Remote factory; creation failures arrive as CreateException or RemoteException.
     */
    Statistician create()
        throws CreateException, RemoteException;
}
