/*
 * Local home, found under the local COMP_NAME or JNDI_NAME, whose create() returns a
 * PersonnelChangesLocal and throws no RemoteException.
 */
package com.welrivel.nana.services.cust.synnex.personnel;

import javax.ejb.CreateException;
import javax.ejb.EJBLocalHome;

public interface PersonnelChangesLocalHome extends EJBLocalHome 
{
	public static final String COMP_NAME = "java:comp/env/ejb/PersonnelChangesLocal";
	public static final String JNDI_NAME = "PersonnelChangesLocal";

	public PersonnelChangesLocal create() throws CreateException;
}
