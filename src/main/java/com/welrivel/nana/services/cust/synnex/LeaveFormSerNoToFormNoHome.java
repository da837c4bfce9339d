/*
 * Remote home that exposes COMP_NAME and JNDI_NAME lookup constants; create() returns the
 * LeaveFormSerNoToFormNo remote reference.
 */
package com.welrivel.nana.services.cust.synnex;

import java.rmi.RemoteException;

import javax.ejb.CreateException;

public interface LeaveFormSerNoToFormNoHome extends javax.ejb.EJBHome {
    static final String COMP_NAME = "java:comp/env/ejb/LeaveFormSerNoToFormNo";
    static final String JNDI_NAME = "LeaveFormSerNoToFormNo";
    public LeaveFormSerNoToFormNo create() throws CreateException, RemoteException; 
}
