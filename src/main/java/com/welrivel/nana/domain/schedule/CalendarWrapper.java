/*
 * Extends Quartz's CalendarBundle so a calendar's base is kept as a wrapper too, preserving the
 * base's name and description for the scheduler's XML output.
 */
package com.welrivel.nana.domain.schedule;

import org.quartz.Calendar;
import org.quartz.xml.CalendarBundle;

public class CalendarWrapper extends CalendarBundle
{

	private CalendarWrapper baseCalendarWrapper;

	public String getBaseCalendarName()
	{
		return this.baseCalendarWrapper.getCalendarName();
	}

	public CalendarWrapper getBaseCalendarWrapper()
	{
		return this.baseCalendarWrapper;
	}

	/**
	 * Only a wrapper base is remembered; any other calendar goes to the bundle and leaves
	 * baseCalendarWrapper as it was.
	 */
	public void setBaseCalendar(Calendar pBaseCalendar)
	{
		if (pBaseCalendar instanceof CalendarWrapper)
		{
			CalendarWrapper tBaseCalendar = (CalendarWrapper) pBaseCalendar;
			this.calendar.setBaseCalendar(tBaseCalendar.getCalendar());
			this.baseCalendarWrapper = tBaseCalendar;
		}
		else
		{
			super.setBaseCalendar(pBaseCalendar);
		}
	}
}
