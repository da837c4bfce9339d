/*
 * Local home that holds environment and JNDI lookup names as constants; create() returns the empty
 * local view.
 */
package com.welrivel.nana.services.cust.synnex;

import javax.ejb.CreateException;

public interface VacationFlowServiceLocalHome extends javax.ejb.EJBLocalHome {
    static final String COMP_NAME = "java:comp/env/ejb/VacationFlowServiceLocal";
    static final String JNDI_NAME = "VacationFlowServiceLocal";
    public VacationFlowServiceLocal create() throws CreateException; 
}
