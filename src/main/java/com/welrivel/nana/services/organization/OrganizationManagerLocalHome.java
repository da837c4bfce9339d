package com.welrivel.nana.services.organization;

/**
 * Local Home interface for Enterprise Bean: OrganizationManager
 */
public interface OrganizationManagerLocalHome extends
    javax.ejb.EJBLocalHome {
    /**
     * Creates an instance of Enterprise Bean: OrganizationManager
     */
    public com.welrivel.nana.services.organization.OrganizationManagerLocal create()
        throws javax.ejb.CreateException;
}
