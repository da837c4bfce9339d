/*
 * Local home through which in-container callers obtain a PerformWorkItemHandlerLocal reference.
 */
package com.welrivel.nana.services.engine;

import javax.ejb.CreateException;
import javax.ejb.EJBLocalHome;

public interface PerformWorkItemHandlerLocalHome extends EJBLocalHome
{
    public PerformWorkItemHandlerLocal create()
      throws CreateException;
}
