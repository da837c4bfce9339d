/*
 * Local home that holds environment and JNDI lookup names as constants. Its create() returns the
 * empty local view and declares only CreateException.
 */
package com.welrivel.nana.services.cust.synnex;

import javax.ejb.CreateException;

public interface LeaveFormSerNoToFormNoLocalHome extends javax.ejb.EJBLocalHome {
    static final String COMP_NAME = "java:comp/env/ejb/LeaveFormSerNoToFormNoLocal";
    static final String JNDI_NAME = "LeaveFormSerNoToFormNoLocal";
    public LeaveFormSerNoToFormNoLocal create() throws CreateException; 
}
