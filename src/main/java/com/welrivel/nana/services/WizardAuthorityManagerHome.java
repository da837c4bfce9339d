/*
 * Remote home for the authority bean; create() hands back a WizardAuthorityManager remote
 * reference.
 */
package com.welrivel.nana.services;

import java.rmi.RemoteException;

import javax.ejb.CreateException;
import javax.ejb.EJBException;

public interface WizardAuthorityManagerHome extends javax.ejb.EJBHome {
    public WizardAuthorityManager create() throws CreateException, EJBException, RemoteException;
}
