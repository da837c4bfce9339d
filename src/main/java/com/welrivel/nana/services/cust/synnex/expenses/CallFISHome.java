/*
 * Remote home interface the container implements; clients look it up and call create to obtain a
 * CallFIS reference.
 */
package com.welrivel.nana.services.cust.synnex.expenses;

import java.rmi.RemoteException;

import javax.ejb.CreateException;
import javax.ejb.EJBHome;

public interface CallFISHome extends EJBHome {

  public static final String COMP_NAME="java:comp/env/ejb/CallFIS";

	public static final String JNDI_NAME="CallFIS";

	public CallFIS create() throws CreateException, RemoteException;

}
