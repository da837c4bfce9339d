/*
 * Local home supplying ImportOrganizationLocal views; unlike the remote home, no RemoteException.
 */
package com.welrivel.nana.services.organization;

import javax.ejb.CreateException;
import javax.ejb.EJBLocalHome;

/**
 * Local home interface for ImportOrganization.
 */
public interface ImportOrganizationLocalHome extends EJBLocalHome {

    public ImportOrganizationLocal create()
            throws
            CreateException;
}
