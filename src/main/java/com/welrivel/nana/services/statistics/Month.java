/*
 * Typesafe calendar month constants coded 1 to 12, comparable by that code so months sort in
 * calendar order. The instances are created once and stored by code in enumMap during static
 * initialisation, so valueOf maps a month number back to the shared instance; equals and hashCode
 * use the code alone.
 */
package com.welrivel.nana.services.statistics;

import java.io.Serializable;
import java.util.HashMap;

public class Month
    implements Serializable, Comparable
{
    
    /**
     * Codes start at 1, whereas Calendar.MONTH is zero-based, so valueOf(0) returns null rather
     * than JANUARY.
     */
    public static final int
        JANUARY_VALUE       = 1,
        FEBRUARY_VALUE      = 2,
        MARCH_VALUE         = 3,
        APRIL_VALUE         = 4,
        MAY_VALUE           = 5,
        JUNE_VALUE          = 6,
        JULY_VALUE          = 7,
        AUGUST_VALUE        = 8,
        SEPTEMBER_VALUE     = 9,
        OCTOBER_VALUE       = 10,
        NOVEMBER_VALUE      = 11,
        DECEMBER_VALUE      = 12;
    
    public static final Month JANUARY   = new Month(JANUARY_VALUE);
    public static final Month FEBRUARY  = new Month(FEBRUARY_VALUE);
    public static final Month MARCH     = new Month(MARCH_VALUE);
    public static final Month APRIL     = new Month(APRIL_VALUE);
    public static final Month MAY           = new Month(MAY_VALUE);
    public static final Month JUNE          = new Month(JUNE_VALUE);
    public static final Month JULY          = new Month(JULY_VALUE);
    public static final Month AUGUST        = new Month(AUGUST_VALUE);
    public static final Month SEPTEMBER     = new Month(SEPTEMBER_VALUE);
    public static final Month OCTOBER       = new Month(OCTOBER_VALUE);
    public static final Month NOVEMBER      = new Month(NOVEMBER_VALUE);
    public static final Month DECEMBER      = new Month(DECEMBER_VALUE);
    
    /**
     * Filled by the static block below after all twelve constants exist, so no entry is null.
     */
    private static HashMap enumMap = new HashMap();
      
    static {
      enumMap.put(new Integer(JANUARY_VALUE), JANUARY);
      enumMap.put(new Integer(FEBRUARY_VALUE), FEBRUARY);
      enumMap.put(new Integer(MARCH_VALUE), MARCH);
      enumMap.put(new Integer(APRIL_VALUE), APRIL);
      enumMap.put(new Integer(MAY_VALUE), MAY);
      enumMap.put(new Integer(JUNE_VALUE), JUNE);
      enumMap.put(new Integer(JULY_VALUE), JULY);
      enumMap.put(new Integer(AUGUST_VALUE), AUGUST);
      enumMap.put(new Integer(SEPTEMBER_VALUE), SEPTEMBER);
      enumMap.put(new Integer(OCTOBER_VALUE), OCTOBER);
      enumMap.put(new Integer(NOVEMBER_VALUE), NOVEMBER);
      enumMap.put(new Integer(DECEMBER_VALUE), DECEMBER);
    }
    
    public int getValue()
    {
      return value;
    }
      
    /**
     * valueOf(12) returns DECEMBER; 0, 13 or any other unlisted code returns null.
     */
    public static Month valueOf(int pValue) {
      Integer tKey = new Integer(pValue);
      return (Month)enumMap.get(tKey);
    }
      
    private int value;
      
    private Month(int pValue)
    {  
      value = pValue;
    }
    
    /**
     * Prints the month number, e.g. "5" for MAY.
     */
    public String toString()
    {
        return Integer.toString(getValue());
    }
    
    public boolean equals(Object pObject)
    {
        return (pObject instanceof Month &&
                this.getValue() == ((Month)pObject).getValue());
    }
    
    public int hashCode()
    {
        return value;
    }
  
    /**
     * Casts the argument, so a non-Month throws ClassCastException and null throws
     * NullPointerException. Example: MARCH.compareTo(JUNE) compares 3 with 6 and returns -1;
     * JUNE.compareTo(MARCH) returns 1; equal codes give 0, consistent with equals.
     */
    public int compareTo(Object pMonth)
    {
      int tValue = ((Month)pMonth).getValue();
      return (this.getValue() < tValue ? -1 :
              (this.getValue() == tValue ? 0 : 1));
    }
}
