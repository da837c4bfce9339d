/*
 * Remote home the container implements for ProcessControl; clients resolve it by COMP_NAME or
 * JNDI_NAME, then call create.
 */
package com.welrivel.nana.services.cust.synnex.expenses;

import java.rmi.RemoteException;

import javax.ejb.CreateException;
import javax.ejb.EJBHome;

public interface ProcessControlHome extends EJBHome {

  public static final String COMP_NAME="java:comp/env/ejb/ProcessControl";

	public static final String JNDI_NAME="ProcessControl";

	public ProcessControl create() throws CreateException, RemoteException;

}
