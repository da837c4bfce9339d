/*
 * Local home for OverseasTravelExpLocal; COMP_NAME points into the caller's java:comp/env/ejb
 * context, and JNDI_NAME is the bare name.
 */
package com.welrivel.nana.services.cust.synnex.overseas;

import javax.ejb.CreateException;
import javax.ejb.EJBLocalHome;

public interface OverseasTravelExpLocalHome extends EJBLocalHome {

	public static final String COMP_NAME = "java:comp/env/ejb/OverseasTravelExpLocal";

	public static final String JNDI_NAME = "OverseasTravelExpLocal";

	public OverseasTravelExpLocal create() throws CreateException;

}
