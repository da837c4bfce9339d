package com.welrivel.nana.services.organization;

/**
 * Local Home interface for Enterprise Bean: OrganizationManagerAPI
 */
public interface OrganizationManagerAPILocalHome extends
    javax.ejb.EJBLocalHome {
    /**
     * Creates an instance of Enterprise Bean: OrganizationManagerAPI
     */
    public com.welrivel.nana.services.organization.OrganizationManagerAPILocal create()
        throws javax.ejb.CreateException;
}
