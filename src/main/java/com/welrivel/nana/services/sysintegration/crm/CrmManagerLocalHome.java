/*
 * Local home that creates CrmManagerLocal references for in-container callers; create() may throw
 * CreateException.
 */
package com.welrivel.nana.services.sysintegration.crm;

import javax.ejb.CreateException;
import javax.ejb.EJBLocalHome;

public interface CrmManagerLocalHome extends EJBLocalHome {
	public CrmManagerLocal create() throws CreateException;
}
