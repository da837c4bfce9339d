/*
 * Remote EJB home interface whose create() hands clients a WorkflowManager remote reference.
 */
package com.welrivel.nana.services.sysintegration.workflow;

import java.rmi.RemoteException;

import javax.ejb.CreateException;
import javax.ejb.EJBHome;

public interface WorkflowManagerHome extends EJBHome
{
  public WorkflowManager create() throws CreateException, RemoteException;
}
