/*
 * Local home that creates ProcessControlLocal references; calls stay in-process, so create
 * declares CreateException but no RemoteException.
 */
package com.welrivel.nana.services.cust.synnex.expenses;

import javax.ejb.CreateException;
import javax.ejb.EJBLocalHome;

public interface ProcessControlLocalHome extends EJBLocalHome {

  public static final String COMP_NAME="java:comp/env/ejb/ProcessControlLocal";

	public static final String JNDI_NAME="ProcessControlLocal";

	public ProcessControlLocal create() throws CreateException;

}
