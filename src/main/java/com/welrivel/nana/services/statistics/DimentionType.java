/*
 * Typesafe constants for the grouping dimensions of statistics, each wrapping an int code from 0
 * to 3 and registered by code in enumMap during static initialisation so valueOf can recover the
 * shared instance.
 */
package com.welrivel.nana.services.statistics;

import java.io.Serializable;
import java.util.HashMap;

/**分组类型**/
public class DimentionType
    implements Serializable
{
    
    public static final int
        USER_TYPE                     = 0,
        ORGANIZATION_UNIT_TYPE        = 1,
        PROCESS_PACKAGE_TYPE          = 2,
        TIME_TYPE                     = 3;
    
    public static final DimentionType USER                     = new DimentionType(USER_TYPE);
    public static final DimentionType ORGANIZATION_UNIT        = new DimentionType(ORGANIZATION_UNIT_TYPE);
    public static final DimentionType PROCESS_PACKAGE          = new DimentionType(PROCESS_PACKAGE_TYPE);
    public static final DimentionType TIME                     = new DimentionType(TIME_TYPE);
    
    private static HashMap enumMap = new HashMap();
      
    static {
      enumMap.put(new Integer(USER_TYPE), USER);
      enumMap.put(new Integer(ORGANIZATION_UNIT_TYPE), ORGANIZATION_UNIT);
      enumMap.put(new Integer(PROCESS_PACKAGE_TYPE), PROCESS_PACKAGE);
      enumMap.put(new Integer(TIME_TYPE), TIME);
    }
    
    public int getValue()
    {
      return value;
    }
      
    /**
     * valueOf(3) returns TIME; codes outside 0 to 3 are not keys, so the result is null.
     */
    public static DimentionType valueOf(int pValue) {
      Integer tKey = new Integer(pValue);
      return (DimentionType)enumMap.get(tKey);
    }
      
    private int value;
      
    private DimentionType(int pValue)
    {  
      value = pValue;
    }
    
    /**
     * Yields the bare code, e.g. "1" for ORGANIZATION_UNIT, not the constant name.
     */
    public String toString()
    {
        return Integer.toString(getValue());
    }
    
    public boolean equals(Object pObject)
    {
        return (pObject instanceof DimentionType &&
                this.getValue() == ((DimentionType)pObject).getValue());
    }
    
    /**
     * Returns the code itself, which keeps equal instances in the same hash bucket as equals
     * requires.
     */
    public int hashCode()
    {
        return value;
    }
}
