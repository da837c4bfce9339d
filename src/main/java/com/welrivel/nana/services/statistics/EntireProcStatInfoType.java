/*
 * Typesafe constants choosing which organisation-wide process statistic to compute: invocation
 * count, average duration, average cost or total cost, coded 0 to 3. Each instance is created
 * once, registered by code in enumMap, and compared only by that code, so an int passed over a
 * remote call can be turned back into the shared instance with valueOf.
 */
package com.welrivel.nana.services.statistics;

import java.io.Serializable;
import java.util.HashMap;

public class EntireProcStatInfoType
    implements Serializable
{
    
    /**
     * Keep these codes unique and matching the enumMap entries, since valueOf and equals both
     * depend on them.
     */
    public static final int
        QUANTITY_OF_INVOKE_PROCESSPACKAGE_TYPE               = 0,
        AVERAGE_DURATION_OF_PROCESSING_PROCESSPACKAGE_TYPE   = 1,
        AVERAGE_COST_OF_PROCESSING_PROCESSPACKAGE_TYPE       = 2,
        TOTAL_COST_OF_PROCESSING_PROCESSPACKAGE_TYPE         = 3;
    
    public static final EntireProcStatInfoType QUANTITY_OF_INVOKE_PROCESSPACKAGE               = new EntireProcStatInfoType(QUANTITY_OF_INVOKE_PROCESSPACKAGE_TYPE);
    public static final EntireProcStatInfoType AVERAGE_DURATION_OF_PROCESSING_PROCESSPACKAGE   = new EntireProcStatInfoType(AVERAGE_DURATION_OF_PROCESSING_PROCESSPACKAGE_TYPE);
    public static final EntireProcStatInfoType AVERAGE_COST_OF_PROCESSING_PROCESSPACKAGE       = new EntireProcStatInfoType(AVERAGE_COST_OF_PROCESSING_PROCESSPACKAGE_TYPE);
    public static final EntireProcStatInfoType TOTAL_COST_OF_PROCESSING_PROCESSPACKAGE         = new EntireProcStatInfoType(TOTAL_COST_OF_PROCESSING_PROCESSPACKAGE_TYPE);
    
    private static HashMap enumMap = new HashMap();
      
    static {
      enumMap.put(new Integer(QUANTITY_OF_INVOKE_PROCESSPACKAGE_TYPE), QUANTITY_OF_INVOKE_PROCESSPACKAGE);
      enumMap.put(new Integer(AVERAGE_DURATION_OF_PROCESSING_PROCESSPACKAGE_TYPE), AVERAGE_DURATION_OF_PROCESSING_PROCESSPACKAGE);
      enumMap.put(new Integer(AVERAGE_COST_OF_PROCESSING_PROCESSPACKAGE_TYPE), AVERAGE_COST_OF_PROCESSING_PROCESSPACKAGE);
      enumMap.put(new Integer(TOTAL_COST_OF_PROCESSING_PROCESSPACKAGE_TYPE), TOTAL_COST_OF_PROCESSING_PROCESSPACKAGE);
    }
    
    public int getValue()
    {
      return value;
    }
      
    /**
     * Boxes the code and looks it up; valueOf(2) gives AVERAGE_COST_OF_PROCESSING_PROCESSPACKAGE,
     * and an unknown code such as 4 gives null.
     */
    public static EntireProcStatInfoType valueOf(int pValue) {
      Integer tKey = new Integer(pValue);
      return (EntireProcStatInfoType)enumMap.get(tKey);
    }
      
    private int value;
      
    private EntireProcStatInfoType(int pValue)
    {  
      value = pValue;
    }
    
    /**
     * Prints the code, so TOTAL_COST_OF_PROCESSING_PROCESSPACKAGE appears as "3".
     */
    public String toString()
    {
        return Integer.toString(getValue());
    }
    
    public boolean equals(Object pObject)
    {
        return (pObject instanceof EntireProcStatInfoType &&
                this.getValue() == ((EntireProcStatInfoType)pObject).getValue());
    }
    
    /**
     * Returns the code, consistent with equals.
     */
    public int hashCode()
    {
        return value;
    }
}
