/*
 * Typesafe quarter-of-year constants coded 1 to 4, registered by code in enumMap for lookup
 * through valueOf and ordered by code through compareTo.
 */
package com.welrivel.nana.services.statistics;

import java.io.Serializable;
import java.util.HashMap;

public class Quarter
    implements Serializable, Comparable
{
    
    public static final int
        FIRST_QUARTER_VALUE     = 1,
        SECOND_QUARTER_VALUE    = 2,
        THIRD_QUARTER_VALUE     = 3,
        FOURTH_QUARTER_VALUE    = 4;
    
    public static final Quarter FIRST             = new Quarter(FIRST_QUARTER_VALUE);
    public static final Quarter SECOND            = new Quarter(SECOND_QUARTER_VALUE);
    public static final Quarter THIRD             = new Quarter(THIRD_QUARTER_VALUE);
    public static final Quarter FOURTH            = new Quarter(FOURTH_QUARTER_VALUE);
    
    private static HashMap enumMap = new HashMap();
      
    static {
      enumMap.put(new Integer(FIRST_QUARTER_VALUE), FIRST);
      enumMap.put(new Integer(SECOND_QUARTER_VALUE), SECOND);
      enumMap.put(new Integer(THIRD_QUARTER_VALUE), THIRD);
      enumMap.put(new Integer(FOURTH_QUARTER_VALUE), FOURTH);
    }
    
    public int getValue()
    {
      return value;
    }
      
    /**
     * valueOf(2) returns SECOND; 0, 5 or any other code returns null.
     */
    public static Quarter valueOf(int pValue) {
      Integer tKey = new Integer(pValue);
      return (Quarter)enumMap.get(tKey);
    }
      
    private int value;
      
    private Quarter(int pValue)
    {  
      value = pValue;
    }
    
    /**
     * Returns the quarter number as text, such as "3" for THIRD.
     */
    public String toString()
    {
        return Integer.toString(getValue());
    }
    
    /**
     * Compares codes, so a deserialized copy equals its constant.
     */
    public boolean equals(Object pObject)
    {
        return (pObject instanceof Quarter &&
                this.getValue() == ((Quarter)pObject).getValue());
    }
    
    /**
     * Returns the code, in step with equals.
     */
    public int hashCode()
    {
        return value;
    }
  
  /**
   * Casts the argument, so passing a non-Quarter throws ClassCastException.
   * FOURTH.compareTo(FIRST) compares 4 with 1 and returns 1; FIRST.compareTo(FOURTH) returns -1.
   */
  public int compareTo(Object pQuarter)
  {
    int tValue = ((Quarter)pQuarter).getValue();
    return (this.getValue() < tValue ? -1 :
            (this.getValue() == tValue ? 0 : 1));
  }
}
