/*
 * Local home whose create() yields the SystemConfigManagerLocal view for callers in the same
 * container.
 */
package com.welrivel.nana.services;

import javax.ejb.CreateException;
import javax.ejb.EJBException;

public interface SystemConfigManagerLocalHome extends javax.ejb.EJBLocalHome {
    public SystemConfigManagerLocal create() throws CreateException, EJBException;
}
