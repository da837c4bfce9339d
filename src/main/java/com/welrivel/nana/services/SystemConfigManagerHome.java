/*
 * Remote home for the system configuration bean; create() returns the SystemConfigManager remote
 * reference that clients call through.
 */
package com.welrivel.nana.services;

import java.rmi.RemoteException;

import javax.ejb.CreateException;
import javax.ejb.EJBException;

public interface SystemConfigManagerHome extends javax.ejb.EJBHome {
    public SystemConfigManager create() throws CreateException, EJBException, RemoteException;
}
