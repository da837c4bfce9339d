/*
 * Local EJB home for WarRoomManagerLocal, holding its component environment lookup name and its
 * plain JNDI name as constants.
 */
package com.welrivel.nana.services.sysintegration.portal;

import javax.ejb.CreateException;
import javax.ejb.EJBLocalHome;

public interface WarRoomManagerLocalHome extends EJBLocalHome {
    public static final String COMP_NAME = "java:comp/env/ejb/WarRoomManagerLocal";

    public static final String JNDI_NAME = "WarRoomManagerLocal";

    public WarRoomManagerLocal create() throws CreateException;
}
