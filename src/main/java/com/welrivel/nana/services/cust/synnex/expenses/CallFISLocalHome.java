/*
 * Local home for CallFISLocal, used by callers in the same container; unlike the remote home,
 * create throws no RemoteException.
 */
package com.welrivel.nana.services.cust.synnex.expenses;

import javax.ejb.CreateException;
import javax.ejb.EJBLocalHome;

public interface CallFISLocalHome extends EJBLocalHome {

  public static final String COMP_NAME="java:comp/env/ejb/CallFISLocal";

	public static final String JNDI_NAME="CallFISLocal";

	public CallFISLocal create() throws CreateException;

}
