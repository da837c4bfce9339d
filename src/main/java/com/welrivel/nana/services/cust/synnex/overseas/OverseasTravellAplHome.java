/*
 * Remote home for OverseasTravellApl; create can fail with CreateException from the container or
 * with RemoteException from the remote call itself.
 */
package com.welrivel.nana.services.cust.synnex.overseas;

import java.rmi.RemoteException;

import javax.ejb.CreateException;
import javax.ejb.EJBHome;

public interface OverseasTravellAplHome extends EJBHome {

	public static final String COMP_NAME = "java:comp/env/ejb/OverseasTravellApl";

	public static final String JNDI_NAME = "OverseasTravellApl";

	public OverseasTravellApl create() throws CreateException, RemoteException;

}
