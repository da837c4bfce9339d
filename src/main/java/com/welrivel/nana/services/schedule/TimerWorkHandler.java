/*
 * Remote EJB interface for controlling timer schedules: starting or cancelling all of them,
 * starting one under an id with a TimerWork, first run time and period, and cancelling one by id.
 * TimerWork is Serializable, which lets it travel as a remote argument.
 */
package com.welrivel.nana.services.schedule;

import com.welrivel.nana.services.exception.NotFoundException;
import com.welrivel.nana.services.exception.ServiceException;

import java.rmi.RemoteException;
import java.sql.Timestamp;

import javax.ejb.EJBObject;

public interface TimerWorkHandler extends EJBObject {

	public void startAllTimerWorkSchedule()
		throws ServiceException
		, RemoteException;

	public void cancelAllTimerWorkSchedule()
		throws ServiceException
		, RemoteException;

	public void startTimerWorkSchedule(String pId, TimerWork pTimerWork, Timestamp pFirstTime, long pPeriod)
		throws ServiceException
		,RemoteException;
	
	public void cancelTimerWorkSchedule(String pId)
		throws NotFoundException
		, RemoteException;

}
