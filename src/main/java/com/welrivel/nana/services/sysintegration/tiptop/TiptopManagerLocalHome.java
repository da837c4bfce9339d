/*
 * Local EJB home whose create returns a TiptopManagerLocal.
 */
package com.welrivel.nana.services.sysintegration.tiptop;

import javax.ejb.CreateException;
import javax.ejb.EJBLocalHome;

public interface TiptopManagerLocalHome extends EJBLocalHome {
    public TiptopManagerLocal create() throws CreateException;
}
