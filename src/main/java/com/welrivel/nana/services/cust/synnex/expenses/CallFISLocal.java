package com.welrivel.nana.services.cust.synnex.expenses;

import javax.ejb.EJBLocalObject;

/**
 * Local CallFIS view with no business methods beyond what EJBLocalObject defines.
 */
public interface CallFISLocal extends EJBLocalObject{
  
}
