package com.welrivel.nana.services.cust.synnex.overseas;

import javax.ejb.EJBLocalObject;

/**
 * Local OverseasTravellApl view; it adds no methods, so business calls need the remote view.
 */
public interface OverseasTravellAplLocal extends EJBLocalObject {

}
