/*
 * Local EJB home that creates PortalManagerLocal references.
 */
package com.welrivel.nana.services.sysintegration.portal;

import javax.ejb.CreateException;
import javax.ejb.EJBLocalHome;

public interface PortalManagerLocalHome extends EJBLocalHome {
    public PortalManagerLocal create() throws CreateException;
}
