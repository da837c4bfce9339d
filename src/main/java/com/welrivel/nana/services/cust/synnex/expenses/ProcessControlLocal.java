package com.welrivel.nana.services.cust.synnex.expenses;

import javax.ejb.EJBLocalObject;

/**
 * Local ProcessControl interface; local callers get only the EJBLocalObject methods.
 */
public interface ProcessControlLocal extends EJBLocalObject{
  
}
