/*
 * Typesafe constant set with a single member, the performance trend statistic for one performer,
 * coded 0 and registered in enumMap so valueOf can turn the int back into that instance.
 */
package com.welrivel.nana.services.statistics;

import java.io.Serializable;
import java.util.HashMap;

public class IndividPerformerStatInfoType
    implements Serializable
{
    
    public static final int
        TREND_OF_PERFORMANCE_TYPE                                         = 0;
    
    public static final IndividPerformerStatInfoType TREND_OF_PERFORMANCE                 = new IndividPerformerStatInfoType(TREND_OF_PERFORMANCE_TYPE);
    
    
    private static HashMap enumMap = new HashMap();
      
    static {
      enumMap.put(new Integer(TREND_OF_PERFORMANCE_TYPE), TREND_OF_PERFORMANCE);
    }
    
    public int getValue()
    {
      return value;
    }
      
    /**
     * Only code 0 is a key, so valueOf(0) returns TREND_OF_PERFORMANCE and every other int returns
     * null.
     */
    public static IndividPerformerStatInfoType valueOf(int pValue) {
      Integer tKey = new Integer(pValue);
      return (IndividPerformerStatInfoType)enumMap.get(tKey);
    }
      
    private int value;
      
    private IndividPerformerStatInfoType(int pValue)
    {  
      value = pValue;
    }
    
    public String toString()
    {
        return Integer.toString(getValue());
    }
    
    /**
     * Compares codes, so a deserialized copy equals TREND_OF_PERFORMANCE.
     */
    public boolean equals(Object pObject)
    {
        return (pObject instanceof IndividPerformerStatInfoType &&
                this.getValue() == ((IndividPerformerStatInfoType)pObject).getValue());
    }
    
    /**
     * Returns the code, in step with equals.
     */
    public int hashCode()
    {
        return value;
    }
}
