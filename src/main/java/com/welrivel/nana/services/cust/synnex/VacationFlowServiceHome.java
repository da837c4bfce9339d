/*
 * Remote home that exposes COMP_NAME and JNDI_NAME lookup constants; create() returns the
 * VacationFlowService remote reference.
 */
package com.welrivel.nana.services.cust.synnex;

import java.rmi.RemoteException;

import javax.ejb.CreateException;

public interface VacationFlowServiceHome extends javax.ejb.EJBHome {
    static final String COMP_NAME = "java:comp/env/ejb/VacationFlowService";
    static final String JNDI_NAME = "VacationFlowService";
    public VacationFlowService create() throws CreateException, RemoteException; 
}
