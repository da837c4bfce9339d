package com.welrivel.nana.services;

import com.welrivel.nana.services.exception.ServiceException;

import java.rmi.RemoteException;
import java.util.Date;

import javax.ejb.EJBObject;

/**
 * Custom function used to invoked in invoke-handler.
 */
public interface CustomFunction extends EJBObject {
    /**
     * <p>
     * The callback function
     * </p>
     * 
     * @param pArg callback argument
     * @return the string data after invoking callback
     * @throws RemoteException The RemoteException.
     */
    String execute(String pArg) throws RemoteException;

    /**
     * <p>
     * Another callback function
     * </p>
     * 
     * @param pArg2 callback argument
     * @return the date data after invoking
     * @throws RemoteException The RemoteException.
     */
    Date execute(Date pArg2) throws RemoteException;

    /** 
     * <p>
     * Another callback function
     * </p>
     * 
     * @param pArg1 callback argument
     * @param pArg2 callback argument
     * @param pArg3 callback argument
     * @return the float data after invoking
     * @throws RemoteException The RemoteException.
     */
    Float execute(String pArg1, Float pArg2, Integer pArg3) throws RemoteException;

    /**
     * <p>Update the admin's name.</p>
     * 
     * @param pAdminName the admin's user name relate to the manager account
     * @throws ServiceException if fail to update the admin name
     * @throws RemoteException The RemoteException.
     */
    public void updateAdminName(String pAdminName) throws ServiceException, RemoteException;

}
