/*
 * Remote EJB home interface whose create method returns a McloudManager remote component.
 */
package com.welrivel.nana.services.sysintegration.mcloud;

import javax.ejb.CreateException;
import javax.ejb.EJBHome;

public interface McloudManagerHome extends EJBHome {
    public McloudManager create()
            throws CreateException, java.rmi.RemoteException;
}
