/*
 * Local home for OverseasTravellAplLocal, resolved by either name constant; create returns a local
 * reference and throws only CreateException.
 */
package com.welrivel.nana.services.cust.synnex.overseas;

import javax.ejb.CreateException;
import javax.ejb.EJBLocalHome;

public interface OverseasTravellAplLocalHome extends EJBLocalHome {

	public static final String COMP_NAME = "java:comp/env/ejb/OverseasTravellAplLocal";

	public static final String JNDI_NAME = "OverseasTravellAplLocal";

	public OverseasTravellAplLocal create() throws CreateException;

}
