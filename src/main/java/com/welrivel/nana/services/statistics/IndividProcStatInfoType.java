/*
 * Typesafe constants selecting a statistic for a single process package: average duration or cost
 * per activity, work item count per activity, and trends of average duration and cost, coded 0 to
 * 4. Each instance is built once, keyed by its code in enumMap during static initialisation, and
 * compared by code alone, so valueOf restores the shared instance from an int.
 */
package com.welrivel.nana.services.statistics;

import java.io.Serializable;
import java.util.HashMap;

public class IndividProcStatInfoType
    implements Serializable
{
    
    /**
     * Codes are consecutive and unique; adding a type means adding a code, a constant and a map
     * entry together, or valueOf will return null for it.
     */
    public static final int
        AVERAGE_DURATION_OF_PERFORMING_ACTIVITY_TYPE       = 0,
        AVERAGE_COST_OF_PERFORMING_ACTIVITY_TYPE           = 1,
        QUANTITY_OF_WORKITEM_IN_EACH_ACTIVITY_TYPE         = 2,
        TREND_OF_AVERAGE_DURATION_TYPE                     = 3,
        TREND_OF_AVERAGE_COST_TYPE                         = 4;
    
    public static final IndividProcStatInfoType AVERAGE_DURATION_OF_PERFORMING_ACTIVITY       = new IndividProcStatInfoType(AVERAGE_DURATION_OF_PERFORMING_ACTIVITY_TYPE);
    public static final IndividProcStatInfoType AVERAGE_COST_OF_PERFORMING_ACTIVITY           = new IndividProcStatInfoType(AVERAGE_COST_OF_PERFORMING_ACTIVITY_TYPE);
    public static final IndividProcStatInfoType QUANTITY_OF_WORKITEM_IN_EACH_ACTIVITY         = new IndividProcStatInfoType(QUANTITY_OF_WORKITEM_IN_EACH_ACTIVITY_TYPE);
    public static final IndividProcStatInfoType TREND_OF_AVERAGE_DURATION                     = new IndividProcStatInfoType(TREND_OF_AVERAGE_DURATION_TYPE);
    public static final IndividProcStatInfoType TREND_OF_AVERAGE_COST                         = new IndividProcStatInfoType(TREND_OF_AVERAGE_COST_TYPE);
    
    
    private static HashMap enumMap = new HashMap();
      
    static {
      enumMap.put(new Integer(AVERAGE_DURATION_OF_PERFORMING_ACTIVITY_TYPE), AVERAGE_DURATION_OF_PERFORMING_ACTIVITY);
      enumMap.put(new Integer(AVERAGE_COST_OF_PERFORMING_ACTIVITY_TYPE), AVERAGE_COST_OF_PERFORMING_ACTIVITY);
      enumMap.put(new Integer(QUANTITY_OF_WORKITEM_IN_EACH_ACTIVITY_TYPE), QUANTITY_OF_WORKITEM_IN_EACH_ACTIVITY);
      enumMap.put(new Integer(TREND_OF_AVERAGE_DURATION_TYPE), TREND_OF_AVERAGE_DURATION);
      enumMap.put(new Integer(TREND_OF_AVERAGE_COST_TYPE), TREND_OF_AVERAGE_COST);
    }
    
    public int getValue()
    {
      return value;
    }
      
    /**
     * valueOf(4) returns TREND_OF_AVERAGE_COST; 5 or any negative code returns null.
     */
    public static IndividProcStatInfoType valueOf(int pValue) {
      Integer tKey = new Integer(pValue);
      return (IndividProcStatInfoType)enumMap.get(tKey);
    }
      
    private int value;
      
    private IndividProcStatInfoType(int pValue)
    {  
      value = pValue;
    }
    
    public String toString()
    {
        return Integer.toString(getValue());
    }
    
    /**
     * Compares codes rather than references, which keeps deserialized copies equal to the
     * constants.
     */
    public boolean equals(Object pObject)
    {
        return (pObject instanceof IndividProcStatInfoType &&
                this.getValue() == ((IndividProcStatInfoType)pObject).getValue());
    }
    
    /**
     * Returns the code, so equal instances hash alike.
     */
    public int hashCode()
    {
        return value;
    }
}
