/*
 * Local home that holds environment and JNDI lookup constants; create() returns the empty local
 * view.
 */
package com.welrivel.nana.services.cust.synnex;

import javax.ejb.CreateException;

public interface Snsu0013LocalHome extends javax.ejb.EJBLocalHome {
    static final String COMP_NAME = "java:comp/env/ejb/Snsu0013Local";
    static final String JNDI_NAME = "Snsu0013Local";
    public Snsu0013Local create() throws CreateException; 
}
