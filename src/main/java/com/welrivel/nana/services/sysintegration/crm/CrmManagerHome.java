/*
 * Remote home through which clients create CrmManager references; create() may throw
 * CreateException.
 */
package com.welrivel.nana.services.sysintegration.crm;

import javax.ejb.CreateException;
import javax.ejb.EJBHome;

public interface CrmManagerHome extends EJBHome {
	public CrmManager create()
		throws CreateException, java.rmi.RemoteException;
}
