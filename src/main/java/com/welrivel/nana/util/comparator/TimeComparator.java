/*
 * Orders java.util.Date values, taken from the arguments or from a bean property. Equality is
 * decided by before/after on millisecond timestamps, and reverse selects the descending helper. A
 * null date is treated as the epoch.
 */
package com.welrivel.nana.util.comparator;

import java.util.Date;

import org.apache.commons.beanutils.PropertyUtils;

/**
 * The time comparator
 *
 * 
 */
public class TimeComparator extends AbstractComparator {

  public TimeComparator() {
  }

  public TimeComparator(String pPropertyName) {
    super(pPropertyName, false, false);
  }

  public TimeComparator(String pPropertyName, boolean pReverse) {
    super(pPropertyName, pReverse);
  }

  public TimeComparator(String pPropertyName, boolean pReverse, boolean pValidEqual) {
    super(pPropertyName, pReverse, pValidEqual);
  }

  public int compare(Object pObject1, Object pObject2) {
    Date tTime1 = null;
    Date tTime2 = null;

    try {
      if (pObject1 instanceof Date && pObject2 instanceof Date) {
        tTime1 = (Date)pObject1;
        tTime2 = (Date)pObject2;
      } else {
        tTime1 = (Date)PropertyUtils.getSimpleProperty(pObject1, this.propertyName);
        tTime2 = (Date)PropertyUtils.getSimpleProperty(pObject2, this.propertyName);
      }
    } catch (Exception e) {
      throw new RuntimeException(e);
    }

    // if property value is null, fill it with 1970-01-01 00:00:00
    if (tTime1 == null) {
      // new Date(0) is the epoch. A missing date therefore sorts after any pre-1970 date and
      // before any later one: null versus a present-day date gives SMALLER in ascending order.
      tTime1 = new Date(0);
    }
    if (tTime2 == null) {
      tTime2 = new Date(0);
    }

    int tCompareResult;
    if (!reverse) {
      tCompareResult = obverseCompare(tTime1, tTime2);
    } else {
      tCompareResult = reverseCompare(tTime1, tTime2);
    }
    return tCompareResult;
  }

  private int obverseCompare(Date pTime1, Date pTime2) {
    if (pTime1.before(pTime2))
      return SMALLER;
    else if (pTime1.after(pTime2))
      return GREATER;
    else if (validEqual) {
      return EQUAL;
    } else {
      // Neither before nor after means equal milliseconds, which returns 1 here unless validEqual
      // asks for 0.
      return GREATER;
    }
  }

  private int reverseCompare(Date pTime1, Date pTime2) {
    if (pTime1.after(pTime2))
      return SMALLER;
    else if (pTime1.before(pTime2))
      return GREATER;
    else if (validEqual) {
      return EQUAL;
    } else {
      return SMALLER;
    }
  }
}
