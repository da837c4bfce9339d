/*
 * Local home; create() returns the WizardAuthorityManagerLocal view and declares only
 * CreateException.
 */
package com.welrivel.nana.services;

import javax.ejb.CreateException;

public interface WizardAuthorityManagerLocalHome extends javax.ejb.EJBLocalHome {
    public WizardAuthorityManagerLocal create() throws CreateException;
}
