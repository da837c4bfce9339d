/*
 * Remote home for FISReturnControl; COMP_NAME is the java:comp/env lookup path, JNDI_NAME the
 * plain name, and create yields a remote reference.
 */
package com.welrivel.nana.services.cust.synnex.expenses;

import java.rmi.RemoteException;

import javax.ejb.CreateException;
import javax.ejb.EJBHome;

public interface FISReturnControlHome extends EJBHome {

  public static final String COMP_NAME="java:comp/env/ejb/FISReturnControl";

	public static final String JNDI_NAME="FISReturnControl";

	public FISReturnControl create() throws CreateException, RemoteException;

}
