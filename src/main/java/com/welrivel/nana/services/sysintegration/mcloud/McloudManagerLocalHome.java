/*
 * Local EJB home interface whose create method returns a McloudManagerLocal component.
 */
package com.welrivel.nana.services.sysintegration.mcloud;

import javax.ejb.CreateException;
import javax.ejb.EJBLocalHome;

public interface McloudManagerLocalHome extends EJBLocalHome {
    public McloudManagerLocal create() throws CreateException;
}
