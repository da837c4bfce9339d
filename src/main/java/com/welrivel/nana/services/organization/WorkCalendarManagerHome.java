/*
 * Remote home that yields WorkCalendarManager instances; create() declares CreateException,
 * EJBException and RemoteException.
 */
package com.welrivel.nana.services.organization;

import java.rmi.RemoteException;

import javax.ejb.CreateException;
import javax.ejb.EJBException;

public interface WorkCalendarManagerHome extends javax.ejb.EJBHome 
{
    public WorkCalendarManager create() throws CreateException, EJBException, RemoteException;
}
