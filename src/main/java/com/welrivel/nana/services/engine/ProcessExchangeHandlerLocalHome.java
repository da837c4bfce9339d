/*
 * Local home whose create() returns a ProcessExchangeHandlerLocal and lists CreateException and
 * EJBException.
 */
package com.welrivel.nana.services.engine;

import javax.ejb.CreateException;
import javax.ejb.EJBException;
import javax.ejb.EJBLocalHome;

public interface ProcessExchangeHandlerLocalHome extends EJBLocalHome
{
    public ProcessExchangeHandlerLocal create()
      throws CreateException, EJBException;
}
