/*
 * Local home whose create returns a NativeCmdExecutorLocal for in-container callers.
 */
package com.welrivel.nana.services.schedule;

import javax.ejb.CreateException;
import javax.ejb.EJBLocalHome;

public interface NativeCmdExecutorLocalHome extends EJBLocalHome {

	public NativeCmdExecutorLocal create() 
		throws CreateException;

}
