/*
 * Remote home for OverseasTravelExp; a client looks it up by either name and calls create to get a
 * bean reference.
 */
package com.welrivel.nana.services.cust.synnex.overseas;

import java.rmi.RemoteException;

import javax.ejb.CreateException;
import javax.ejb.EJBHome;

public interface OverseasTravelExpHome extends EJBHome {

	public static final String COMP_NAME = "java:comp/env/ejb/OverseasTravelExp";

	public static final String JNDI_NAME = "OverseasTravelExp";

	public OverseasTravelExp create() throws CreateException, RemoteException;

}
