package com.welrivel.nana.services.cust.synnex.expenses;

import javax.ejb.EJBLocalObject;

/**
 * Empty local view of FISReturnControl; only EJBLocalObject methods are available.
 */
public interface FISReturnControlLocal extends EJBLocalObject{
  
}
