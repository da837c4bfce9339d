package com.welrivel.nana.domain.util;

import java.sql.Timestamp;
import java.text.DateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Static helpers around java.util.Calendar. Calendar.getInstance() uses the JVM default time zone,
 * so every field set or read here is local to that zone.
 */
public class DateTimeUtil {

	/**
	 * Returns a Timestamp object of ticks of this Date object with greenwich mean time.
	 */
	public static Timestamp getGMTNow() {
		// Epoch milliseconds do not depend on a time zone. Only formatting the value applies one.
		return new Timestamp(System.currentTimeMillis());
	}

	/**
	 * Returns today's date string with format yyyy/M/d.
	 */
	public static String getGMTToday() {
		Date tNow = new Date(System.currentTimeMillis());
		// Year, month and day are read in the default zone, not in UTC.
		Calendar tCalendar = Calendar.getInstance();
		tCalendar.setTime(tNow);

		//reset the hour, minute and second of this Date object
		tCalendar.set(Calendar.HOUR_OF_DAY, 0);
		tCalendar.set(Calendar.MINUTE, 0);
		tCalendar.set(Calendar.SECOND, 0);
		tCalendar.set(Calendar.MILLISECOND, 0);

		// Calendar.MONTH is zero-based, so +1 gives 1..12.
		int tMonth = (tCalendar.get(Calendar.MONTH)+1);

		// Month and day are not zero-padded, so March 5 comes out as year/3/5.
		return tCalendar.get(Calendar.YEAR) + "/" + tMonth + "/"+ tCalendar.get(Calendar.DATE);
	}

	/**
	 * This method will clone a Timestamp object and set its year,month and day as 1970/01/01
	 * nad other fields keep same.
	 *
	 * @param pSourceDate a Timestamp, The source Timestamp object
	 * @return a Timestamp object only containning minute, hour and second information
	 * */
	public static Timestamp eraseDate(Timestamp pSourceDate) {

		// A null input returns null.
		if (pSourceDate != null) {

			Calendar tCalendar = Calendar.getInstance();
			tCalendar.setTime(pSourceDate);

			// Hour, minute and second are kept and the date moves to 1970-01-01 in the default
			// zone. In zones ahead of UTC, early times give a negative epoch value: 03:00 at UTC+8
			// is -18,000,000 ms.
			tCalendar.set(Calendar.YEAR, 1970);
			tCalendar.set(Calendar.MONTH, Calendar.JANUARY);
			tCalendar.set(Calendar.DATE, 1);
			tCalendar.set(Calendar.MILLISECOND, 0);

			// The result is built from whole milliseconds, so it carries no sub-millisecond nanos
			// from the source.
			return new Timestamp(tCalendar.getTimeInMillis());
		}
		else {
			return null;
		}
	}

	/**
	 * This method will clone a Timestamp object and set its hour,minute and second as 00:00:00
	 * nad other fields keep same.
	 *
	 * @param pSourceDate a Timestamp, The source Timestamp object
	 * @return a Timestamp object only containning date information without minute, hour and second
	 * */
	public static Timestamp eraseTime(Timestamp pSourceDate) {

		if (pSourceDate != null) {

			Calendar tCalendar = Calendar.getInstance();
			tCalendar.setTime(pSourceDate);

			tCalendar.set(Calendar.YEAR, tCalendar.get(Calendar.YEAR));
			tCalendar.set(Calendar.MONTH, tCalendar.get(Calendar.MONTH));
			tCalendar.set(Calendar.DATE, tCalendar.get(Calendar.DATE));

			// Midnight of the source's date in the default zone.
			tCalendar.set(Calendar.HOUR_OF_DAY, 00);
			tCalendar.set(Calendar.MINUTE, 00);
			tCalendar.set(Calendar.SECOND, 00);
			tCalendar.set(Calendar.MILLISECOND, 0);

			return new Timestamp(tCalendar.getTimeInMillis());
		}
		else {
			return null;
		}
	}

	/**
	 * Erase the millisecond in the input Timestamp object.
	 */
	public static Timestamp eraseMilliSecond(Timestamp pSourceDate) {

		if (pSourceDate != null) {

			Calendar tCalendar = Calendar.getInstance();
			tCalendar.setTime(pSourceDate);

			// The millisecond field is zeroed and the rest is kept. The result therefore has zero
			// nanos.
			tCalendar.set(Calendar.MILLISECOND, 0);

			return new Timestamp(tCalendar.getTimeInMillis());
		}
		else {
			return null;
		}
	}

	/**
	 * Erase the date and second in the time Timestamp object.
	 */
	public static Timestamp eraseDateAndSecond(Timestamp pSourceDate) {

		if (pSourceDate != null) {

			Calendar tCalendar = Calendar.getInstance();
			tCalendar.setTime(pSourceDate);

			// The hour and minute survive. The date becomes 1970-01-01 and seconds and
			// milliseconds become zero.
			tCalendar.set(Calendar.YEAR, 1970);
			tCalendar.set(Calendar.MONTH, Calendar.JANUARY);
			tCalendar.set(Calendar.DATE, 1);

			tCalendar.set(Calendar.MILLISECOND, 0);
			tCalendar.set(Calendar.SECOND, 0);
			tCalendar.set(Calendar.MILLISECOND, 0);

			return new Timestamp(tCalendar.getTimeInMillis());
		}
		else {
			return null;
		}
	}

	/**
	 * This method accepts two parameters, date and locale, and will return a localdate
	 * string for the date.
	 *
	 * @param pDateTime a Date, the date to be transformed to localdate string
	 * @param pLocale a Locale, the specific locale to transform date to localdate string; ex: Locale.US and Locale.TAIWAN
	 * @return a localdate string
	 * */
	public static String convertLocaleDate(Date pDateTime, Locale pLocale) {

		// Returns null if either argument is null. A new DateFormat is made on each call because
		// DateFormat instances are not thread-safe.
		if (    (pDateTime != null) &&
				(pLocale != null)
		   ) {

			// SHORT style. The pattern and separators depend entirely on the locale.
			DateFormat tSimpleFormat = DateFormat.getDateInstance(DateFormat.SHORT, pLocale);
			return tSimpleFormat.format(pDateTime);
		}
		else {
			return null;
		}
	}

	/**
	 * This method accepts two parameters, date and locale, and will return a localtime
	 * string for the time.
	 *
	 * @param pDateTime a Date, the time to be transformed to localdate string
	 * @param pLocale a Locale, the specific locale to transform time to localtime string;  ex: Locale.US and Locale.TAIWAN
	 * @return a localtime string
	 * */
	public static String convertLocaleTime(Date pDateTime, Locale pLocale) {

		if (    (pDateTime != null) &&
				(pLocale != null)
		   ) {

			DateFormat tSimpleFormat = DateFormat.getTimeInstance(DateFormat.SHORT, pLocale);
			return tSimpleFormat.format(pDateTime);
		}
		else {
			return null;
		}
	}

	/**
	 * This method accepts two parameters, date and locale, and will return a localdatetime
	 * string for the date time.
	 *
	 * @param pDateTime a Date, the time to be transformed to localdate string
	 * @param pLocale a Locale, the specific locale to transform date to localdate string; ex: Locale.US and Locale.TAIWAN
	 * @return a localdatetime string
	 * */
	public static String convertLocaleDateTime(Date pDateTime, Locale pLocale) {

		if (    (pDateTime != null) &&
				(pLocale != null)
		   ) {

			DateFormat tSimpleFormat = DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.SHORT, pLocale);
			return tSimpleFormat.format(pDateTime);
		}
		else {
			return null;
		}
	}

	/**
	 * Create a Timestamp object of the specific year, month and day with the time set to 00:00:00.
	 *
	 * @param pYear a int, The specific year of the date
	 * @param pMonth a int, The specific month of the date, the integer stand for 1~12 representing january to december
	 * @param pDate a int, The specific date
	 * @return a Timestamp object of the specific year, month and day at 00:00:00
	 * */
	public static Timestamp createRelativeDate(int pYear, int pMonth, int pDate) {

		// Only lower bounds are checked. Calendar is lenient by default, so month 13 rolls to
		// January of the next year and day 32 of January becomes February 1.
		if ( pYear >= 1970 &&
			 pMonth >= 1 &&
			 pDate >= 1
		) {

			// The instance starts at the current time, but every field down to milliseconds is
			// overwritten. The result does not depend on when this is called.
			Calendar tCalendar = Calendar.getInstance();

			tCalendar.set(Calendar.YEAR, pYear);
			// Callers pass 1..12, and Calendar wants 0..11.
			tCalendar.set(Calendar.MONTH, pMonth-1);
			tCalendar.set(Calendar.DATE, pDate);

			tCalendar.set(Calendar.HOUR_OF_DAY, 00);
			tCalendar.set(Calendar.MINUTE, 00);
			tCalendar.set(Calendar.SECOND, 00);
			tCalendar.set(Calendar.MILLISECOND, 0);

			return new Timestamp(tCalendar.getTimeInMillis());
		}
		else {
			return null;
		}
	}

	/**
	 * Create a Timestamp object which year , month and day are 1970/1/1 as the specific hour and minute.
	 *
	 * @param pHour a int, The specific hour of this time, ranges 0~23
	 * @param pMinute a int, The specific minute of this time, ranges 0~59
	 * @return a Timestamp object which year, month and day are 1970/1/1 corresponding to the specific hour, minute
	 * */
	public static Timestamp createRelativeTime(int pHour, int pMinute) {

		// Upper bounds are not checked. Leniency carries overflow forward: hour 24 gives
		// 1970-01-02 00:00, and minute 90 adds 1 h 30 min.
		if ( pHour >= 0 &&
			 pMinute >= 0
		) {
			Calendar tCalendar = Calendar.getInstance();

			tCalendar.set(Calendar.YEAR, 1970);
			tCalendar.set(Calendar.MONTH, Calendar.JANUARY);
			tCalendar.set(Calendar.DATE, 1);

			tCalendar.set(Calendar.HOUR_OF_DAY, pHour);
			tCalendar.set(Calendar.MINUTE, pMinute);
			tCalendar.set(Calendar.SECOND, 0);
			tCalendar.set(Calendar.MILLISECOND, 0);

			return new Timestamp(tCalendar.getTimeInMillis());
		}
		else {
			return null;
		}
	}

	/**
	 * Create a Timestamp Object works as a DateTime field with year, month, day, hour and minute specific settings;
	 *
	 * @param pYear a int, The specific year of the date
	 * @param pMonth a int, The specific month of the date, integer stand for 1~12 represent january to december
	 * @param pDate a int, The specific date
	 * @param pHour a int, The specific hour of this time, ranges 0~23
	 * @param pMinute a int, The specific minute of this time, ranges 0~59
	 * @return a Timestamp Object works as a DateTime field with year, month, day, hour and minute specific settings
	 * */
	public static Timestamp createDateTime(int pYear, int pMonth, int pDate, int pHour, int pMinute) {

		// Out-of-range values roll over the same way as in createRelativeDate.
		if ( pYear >= 1970 &&
			 pMonth >= 1 &&
			 pDate >= 1 &&
			 pHour >= 0 &&
			 pMinute >= 0
		) {

			Calendar tCalendar = Calendar.getInstance();

			tCalendar.set(Calendar.YEAR, pYear);
			tCalendar.set(Calendar.MONTH, pMonth-1);
			tCalendar.set(Calendar.DATE, pDate);

			tCalendar.set(Calendar.HOUR_OF_DAY, pHour);
			tCalendar.set(Calendar.MINUTE, pMinute);
			tCalendar.set(Calendar.SECOND, 0);
			tCalendar.set(Calendar.MILLISECOND, 0);

			return new Timestamp(tCalendar.getTimeInMillis());
		}
		else {
			return null;
		}
	}

	/**
	 * This method is transfer some time to seconds;
	 *
	 * @param pValue a float, value
	 * @param pUnitString a String, value's unit, Eg.s:seconds、m:minutes、h:hours、D:days、M:months、Y:years
	 * @return a seconds that be transfered to number
	 * */
	public static int transToSeconds(float pValue, String pUnitString) {
		double tTempValue;
		if ("s".equals(pUnitString)) {
			tTempValue = pValue;
		}
		else if ("m".equals(pUnitString)) {
			// The product is computed in float, so its precision limits the result before it is
			// widened to double.
			tTempValue = pValue * 60;
		}
		else if ("h".equals(pUnitString)) {
			tTempValue = pValue * 60 * 60;
		}
		else if ("D".equals(pUnitString)) {
			tTempValue = pValue * 60 * 60 * 24;
		}
		else if ("M".equals(pUnitString)) {
			tTempValue = pValue * 60 * 60 * 24 * 30;
		}
		else if ("Y".equals(pUnitString)) {
			tTempValue = pValue * 60 * 60 * 24 * 365;
		}
		else {
			throw new IllegalArgumentException("Can not handled the kind of UnitString. UnitString is "
											   + pUnitString + ".");
		}
		// The fraction is truncated toward zero. Values beyond the int range clamp: 100 "Y" is
		// 3,153,600,000, which becomes 2,147,483,647.
		return (new Double(tTempValue)).intValue();
	}
  
}
