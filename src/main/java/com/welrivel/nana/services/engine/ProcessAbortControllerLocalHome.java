/*
 * Local home through which in-container callers obtain a ProcessAbortControllerLocal reference.
 */
package com.welrivel.nana.services.engine;

import javax.ejb.CreateException;
import javax.ejb.EJBLocalHome;

public interface ProcessAbortControllerLocalHome extends EJBLocalHome
{
    public ProcessAbortControllerLocal create()
      throws CreateException;
}
