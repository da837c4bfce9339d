/*
 * Local EJB home through which in-container callers obtain an ActivityEventHandlerLocal by calling
 * create.
 */
package com.welrivel.nana.services.event;

import javax.ejb.CreateException;
import javax.ejb.EJBException;
import javax.ejb.EJBLocalHome;

public interface ActivityEventHandlerLocalHome extends EJBLocalHome
{
   ActivityEventHandlerLocal create() throws CreateException, EJBException;
}
