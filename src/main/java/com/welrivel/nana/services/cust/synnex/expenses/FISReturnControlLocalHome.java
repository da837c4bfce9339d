/*
 * Local home for FISReturnControlLocal; callers in the same container get the empty local view
 * from create, and only CreateException can be thrown.
 */
package com.welrivel.nana.services.cust.synnex.expenses;

import javax.ejb.CreateException;
import javax.ejb.EJBLocalHome;

public interface FISReturnControlLocalHome extends EJBLocalHome {

  public static final String COMP_NAME="java:comp/env/ejb/FISReturnControlLocal";

	public static final String JNDI_NAME="FISReturnControlLocal";

	public FISReturnControlLocal create() throws CreateException;

}
