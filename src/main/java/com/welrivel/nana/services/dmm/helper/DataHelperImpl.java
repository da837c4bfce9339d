/*
 * SDO DataHelper that holds no state and forwards every conversion and date-formatting call,
 * unchanged, to the shared DomainDataHelper instance. Each method fetches that instance anew
 * through getInstance, so whatever the domain helper returns or throws reaches the caller
 * directly. The Date and Calendar overloads of each formatter map to the matching domain overload.
 */
package com.welrivel.nana.services.dmm.helper;

import com.welrivel.nana.domain.dmm.exception.QClassCastException;
import com.welrivel.nana.domain.dmm.exception.QIllegalArgumentException;
import com.welrivel.nana.domain.dmm.helper.DomainDataHelper;

import commonj.sdo.Property;
import commonj.sdo.Type;
import commonj.sdo.helper.DataHelper;

import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * DataHelperImpl is the implementation of the SDO data helper.
 *
 */
public class DataHelperImpl implements DataHelper
{
	/**
	 * Converts a value to an SDO type; the declared QIllegalArgumentException can only come from
	 * the domain helper, as this method adds no checks of its own.
	 */
	public Object convert(Type pType, Object pValue) throws QIllegalArgumentException
	{
		return DomainDataHelper.getInstance().convert(pType, pValue);
	}
	
	/**
	 * Property-based conversion declares QClassCastException instead, so callers using both
	 * overloads must handle different exception types.
	 */
	public Object convert(Property pProperty, Object pValue) throws QClassCastException
	{
		return DomainDataHelper.getInstance().convert(pProperty, pValue);
	}

	public Calendar toCalendar(String pString)
	{
		return DomainDataHelper.getInstance().toCalendar(pString);
	}

	/**
	 * The Locale overload passes the locale through untouched; no default locale is chosen here.
	 */
	public Calendar toCalendar(String pString, Locale pLocale)
	{
		return DomainDataHelper.getInstance().toCalendar(pString, pLocale);
	}

	public Date toDate(String pString)
	{
		return DomainDataHelper.getInstance().toDate(pString);
	}

	public String toDateTime(Date pDate)
	{
		return DomainDataHelper.getInstance().toDateTime(pDate);
	}

	public String toDateTime(Calendar pDate)
	{
		return DomainDataHelper.getInstance().toDateTime(pDate);
	}

	public String toDay(Date pDate)
	{
		return DomainDataHelper.getInstance().toDay(pDate);
	}

	public String toDay(Calendar pDate)
	{
		return DomainDataHelper.getInstance().toDay(pDate);
	}

	/**
	 * Duration formatting takes a Date or a Calendar like the other formatters; both go to the
	 * same-named domain method.
	 */
	public String toDuration(Date pDate)
	{
		return DomainDataHelper.getInstance().toDuration(pDate);
	}

	public String toDuration(Calendar pDate)
	{
		return DomainDataHelper.getInstance().toDuration(pDate);
	}

	public String toMonth(Date pDate)
	{
		return DomainDataHelper.getInstance().toMonth(pDate);
	}

	public String toMonth(Calendar pDate)
	{
		return DomainDataHelper.getInstance().toMonth(pDate);
	}

	public String toMonthDay(Date pDate)
	{
		return DomainDataHelper.getInstance().toMonthDay(pDate);
	}

	public String toMonthDay(Calendar pDate)
	{
		return DomainDataHelper.getInstance().toMonthDay(pDate);
	}

	public String toTime(Date pDate)
	{
		return DomainDataHelper.getInstance().toTime(pDate);
	}

	public String toTime(Calendar pDate)
	{
		return DomainDataHelper.getInstance().toTime(pDate);
	}

	public String toYear(Date pDate)
	{
		return DomainDataHelper.getInstance().toYear(pDate);
	}

	public String toYear(Calendar pDate)
	{
		return DomainDataHelper.getInstance().toYear(pDate);
	}

	public String toYearMonth(Date pDate)
	{
		return DomainDataHelper.getInstance().toYearMonth(pDate);
	}

	public String toYearMonth(Calendar pDate)
	{
		return DomainDataHelper.getInstance().toYearMonth(pDate);
	}

	public String toYearMonthDay(Date pDate)
	{
		return DomainDataHelper.getInstance().toYearMonthDay(pDate);
	}

	/**
	 * Calendar overload of the year-month-day formatter, forwarded like every method above.
	 */
	public String toYearMonthDay(Calendar pDate)
	{
		return DomainDataHelper.getInstance().toYearMonthDay(pDate);
	}

}
