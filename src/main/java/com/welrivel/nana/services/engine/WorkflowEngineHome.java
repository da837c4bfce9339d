/*
 * Remote EJB home for the workflow engine; clients get WorkflowEngine references through create().
 */
package com.welrivel.nana.services.engine;

import java.rmi.RemoteException;

import javax.ejb.CreateException;
import javax.ejb.EJBHome;

public interface WorkflowEngineHome extends EJBHome {

	WorkflowEngine create() throws CreateException, RemoteException;
}
