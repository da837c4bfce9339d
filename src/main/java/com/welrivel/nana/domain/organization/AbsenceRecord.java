/*
 * Holds one absence entry for an owner: the day, a start and end time, and a description. The
 * owner OID must be exactly 32 characters. Start and end times pass through the shared
 * DateTimeUtil's eraseMilliSecond both when stored and when read, so callers and compareTo see the
 * processed value. Records sort newest day first, then latest end time first, then earliest start
 * time first.
 */
package com.welrivel.nana.domain.organization;

import com.welrivel.nana.domain.PersistentObject;
import com.welrivel.nana.domain.util.DateTimeUtil;

import java.sql.Timestamp;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

public class AbsenceRecord extends PersistentObject implements Comparable {
  private static final transient DateTimeUtil dateTimeUtil = new DateTimeUtil();
  public AbsenceRecord() {
  } // end of constructor

  public Timestamp getAbsenceDay() {
    return this.absenceDay;
  } // end of getAbsenceDay

  public void setAbsenceDay(Timestamp pNewValue) {
    this.absenceDay = pNewValue;
  } // end of setAbsenceDay

  public String getOwnerOID() {
    return this.ownerOID;
  } // end of getOwnerOID

  /**
   * Null or empty input is rejected first, then any length other than 32. A 31- or 33-character
   * OID throws, and the field keeps its old value.
   */
  public void setOwnerOID(String pNewValue) {
    if (pNewValue == null || "".equals(pNewValue))
      throw new IllegalArgumentException("The attribute 'containerOID' cannot be null or empty.");
    if (pNewValue.length() != 32)
      throw new IllegalArgumentException("The length of attribute 'containerOID' must be 32.");
    this.ownerOID = pNewValue;
  } // end of setOwnerOID

  public Timestamp getStartTime() {
    return dateTimeUtil.eraseMilliSecond(this.startTime);
  } // end of getStartTime

  public void setStartTime(Timestamp pNewValue) {
    this.startTime = dateTimeUtil.eraseMilliSecond(pNewValue);
  } // end of setStartTime

  public Timestamp getEndTime() {
    return dateTimeUtil.eraseMilliSecond(this.endTime) ;
  } // end of getEndTime

  public void setEndTime(Timestamp pNewValue) {
    this.endTime = dateTimeUtil.eraseMilliSecond(pNewValue);
  } // end of setEndTime

  public String getDescription() {
    return this.description;
  } // end of getDescription

  public void setDescription(String pNewValue) {
    this.description = pNewValue;
  } // end of setDescription

  /**
   * The argument is cast, so anything that is not an AbsenceRecord throws ClassCastException, and
   * the absence day and end time must be non-null on both records. Day and end time comparisons
   * are negated to sort descending, while start time sorts ascending. For example, two records on
   * the same day that both end at 17:00, one starting at 09:00 and one at 13:00, put the 09:00
   * record first. A record on a later day comes before both.
   */
  public int compareTo(Object O) {
    if (this.getAbsenceDay().compareTo(((AbsenceRecord)O).getAbsenceDay()) != 0)
      return -this.getAbsenceDay().compareTo(((AbsenceRecord)O).getAbsenceDay());
    else if (this.getEndTime().compareTo(((AbsenceRecord)O).getEndTime())!=0)
        return -this.getEndTime().compareTo(((AbsenceRecord)O).getEndTime());
    else return this.getStartTime().compareTo(((AbsenceRecord)O).getStartTime());
  }

  private Date transToGMT(Date pNewValue) {
  TimeZone tTZ = TimeZone.getTimeZone("GMT");
  Calendar tLocalCal = Calendar.getInstance();
  Calendar tGMTCal = Calendar.getInstance();
  TimeZone tTZSave = tLocalCal.getTimeZone();
  tLocalCal.setTime(pNewValue);
  tLocalCal.setTimeZone(tTZ);
  tGMTCal.set(tLocalCal.get(Calendar.YEAR), tLocalCal.get(Calendar.MONTH),
              tLocalCal.get(Calendar.DATE), tLocalCal.get(Calendar.HOUR_OF_DAY),
              tLocalCal.get(Calendar.MINUTE), tLocalCal.get(Calendar.SECOND));
  tGMTCal.set(Calendar.MILLISECOND, tLocalCal.get(Calendar.MILLISECOND));
  tLocalCal.setTimeZone(tTZSave);
  return tGMTCal.getTime();// this is a GMT Date
}
  private Timestamp absenceDay;
  private String ownerOID;
  private Timestamp startTime;
  private Timestamp endTime;
  private String description;
} // end of AbsenceRecord
