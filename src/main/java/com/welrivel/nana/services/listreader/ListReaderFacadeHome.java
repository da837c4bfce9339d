package com.welrivel.nana.services.listreader;

import java.rmi.RemoteException;

import javax.ejb.CreateException;
import javax.ejb.EJBHome;

/**
 * ListReaderFacadeHome defines Home interface of ListReaderFacadeBean.
 */
public interface ListReaderFacadeHome extends EJBHome
{
    /**
     * Create an EJB object for ListReaderFacadeBean.
     * @return The EJB object.
     * @throws CreateException  Unexpected create exception.
     * @throws RemoteException  Unable to connect to RMI server.
     */
    public ListReaderFacade create() throws CreateException, RemoteException;
}
