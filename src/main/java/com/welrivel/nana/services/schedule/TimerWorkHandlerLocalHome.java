/*
 * Local home whose create returns a TimerWorkHandlerLocal for same-JVM callers.
 */
package com.welrivel.nana.services.schedule;

import javax.ejb.CreateException;
import javax.ejb.EJBLocalHome;

public interface TimerWorkHandlerLocalHome extends EJBLocalHome {

	public TimerWorkHandlerLocal create()
		throws CreateException;

}
