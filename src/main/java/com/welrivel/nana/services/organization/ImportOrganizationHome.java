/*
 * Remote home whose only method hands out ImportOrganization remote views.
 */
package com.welrivel.nana.services.organization;

import java.rmi.RemoteException;

import javax.ejb.CreateException;
import javax.ejb.EJBHome;

/**
 * Home interface for ImportOrganization.
 */
public interface ImportOrganizationHome extends EJBHome {

    /**
     * Declares both creation and transport failures.
     */
    public ImportOrganization create()
            throws
            CreateException, RemoteException;
}
