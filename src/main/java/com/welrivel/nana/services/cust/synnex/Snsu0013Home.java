/*
 * Remote home that exposes COMP_NAME and JNDI_NAME lookup constants; create() returns the Snsu0013
 * remote reference.
 */
package com.welrivel.nana.services.cust.synnex;

import java.rmi.RemoteException;

import javax.ejb.CreateException;

public interface Snsu0013Home extends javax.ejb.EJBHome {
    static final String COMP_NAME = "java:comp/env/ejb/Snsu0013";
    static final String JNDI_NAME = "Snsu0013";
    public Snsu0013 create() throws CreateException, RemoteException; 
}
