/*
 * EJB home interface whose create() gives clients a remote PatchManager.
 */
package com.welrivel.nana.services.patch;

public interface PatchManagerHome extends javax.ejb.EJBHome {

    PatchManager create()
            throws javax.ejb.CreateException, javax.ejb.EJBException,
            java.rmi.RemoteException;
}
