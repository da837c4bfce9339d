/*
 * Local EJB home whose create method hands out TrinityManagerLocal references to callers in the
 * same container.
 */
package com.welrivel.nana.services.sysintegration.trinity;

import javax.ejb.CreateException;
import javax.ejb.EJBLocalHome;

public interface TrinityManagerLocalHome extends EJBLocalHome {

	public TrinityManagerLocal create()  throws CreateException ;
}
