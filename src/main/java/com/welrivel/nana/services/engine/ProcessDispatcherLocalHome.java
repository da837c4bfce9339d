/*
 * Local home through which in-container callers obtain a ProcessDispatcherLocal.
 */
package com.welrivel.nana.services.engine;

import javax.ejb.CreateException;
import javax.ejb.EJBLocalHome;

public interface ProcessDispatcherLocalHome extends EJBLocalHome
{
    public ProcessDispatcherLocal create()
      throws CreateException;
}
