/*
 * Local EJB home interface whose create method returns the form definition manager's local
 * interface.
 */
package com.welrivel.nana.services.form;

import javax.ejb.CreateException;
import javax.ejb.EJBException;
import javax.ejb.EJBLocalHome;

public interface FormDefinitionManagerLocalHome extends EJBLocalHome
{
   
    public FormDefinitionManagerLocal create()
            throws CreateException, EJBException;
}
