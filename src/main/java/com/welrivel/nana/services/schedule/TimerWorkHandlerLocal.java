/*
 * Local EJB view of TimerWorkHandler with the same four schedule operations and no
 * RemoteException. In local calls the TimerWork argument is passed by reference rather than
 * serialized.
 */
package com.welrivel.nana.services.schedule;

import com.welrivel.nana.services.exception.NotFoundException;
import com.welrivel.nana.services.exception.ServiceException;

import java.sql.Timestamp;

import javax.ejb.EJBLocalObject;

public interface TimerWorkHandlerLocal extends EJBLocalObject {

	public void startAllTimerWorkSchedule()
		throws ServiceException;

	public void cancelAllTimerWorkSchedule()
		throws ServiceException;

	public void startTimerWorkSchedule(String pId, TimerWork pTimerWork, Timestamp pFirstTime, long pPeriod)
		throws ServiceException;
	
	public void cancelTimerWorkSchedule(String pId)
		throws NotFoundException;

}
