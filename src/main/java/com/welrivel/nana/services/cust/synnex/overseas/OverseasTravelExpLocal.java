package com.welrivel.nana.services.cust.synnex.overseas;

import javax.ejb.EJBLocalObject;

/**
 * Local OverseasTravelExp view; it adds no methods, so business calls need the remote view.
 */
public interface OverseasTravelExpLocal extends EJBLocalObject {

}
