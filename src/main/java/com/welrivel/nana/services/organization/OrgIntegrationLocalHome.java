/*
 * Local home whose create method supplies OrgIntegrationLocal views.
 */
package com.welrivel.nana.services.organization;

import javax.ejb.CreateException;

public interface OrgIntegrationLocalHome extends javax.ejb.EJBLocalHome {
    OrgIntegrationLocal create() throws CreateException;
}
