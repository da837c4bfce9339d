/*
 * Typesafe pair of constants selecting which organisation-wide performer statistic to compute,
 * coded 0 and 1 and registered by code in enumMap so valueOf can map a received int back to the
 * shared instance.
 */
package com.welrivel.nana.services.statistics;

import java.io.Serializable;
import java.util.HashMap;

public class EntirePerformerStatInfoType
    implements Serializable
{
    
    public static final int
        QUANTITY_OF_HAVING_BEEN_NOT_PERFORMED_TYPE         = 0,
        QUANTITY_OF_HAVING_BEEN_PERFORMED_TYPE             = 1;
    
    public static final EntirePerformerStatInfoType QUANTITY_OF_HAVING_BEEN_NOT_PERFORMED         = new EntirePerformerStatInfoType(QUANTITY_OF_HAVING_BEEN_NOT_PERFORMED_TYPE);
    public static final EntirePerformerStatInfoType QUANTITY_OF_HAVING_BEEN_PERFORMED             = new EntirePerformerStatInfoType(QUANTITY_OF_HAVING_BEEN_PERFORMED_TYPE);
    
    /**
     * Populated only in the static block below, after both constants exist.
     */
    private static HashMap enumMap = new HashMap();
      
    static {
      enumMap.put(new Integer(QUANTITY_OF_HAVING_BEEN_NOT_PERFORMED_TYPE), QUANTITY_OF_HAVING_BEEN_NOT_PERFORMED);
      enumMap.put(new Integer(QUANTITY_OF_HAVING_BEEN_PERFORMED_TYPE), QUANTITY_OF_HAVING_BEEN_PERFORMED);
    }
    
    public int getValue()
    {
      return value;
    }
      
    /**
     * valueOf(1) returns QUANTITY_OF_HAVING_BEEN_PERFORMED; any code other than 0 or 1 returns
     * null.
     */
    public static EntirePerformerStatInfoType valueOf(int pValue) {
      Integer tKey = new Integer(pValue);
      return (EntirePerformerStatInfoType)enumMap.get(tKey);
    }
      
    private int value;
      
    private EntirePerformerStatInfoType(int pValue)
    {  
      value = pValue;
    }
    
    public String toString()
    {
        return Integer.toString(getValue());
    }
    
    /**
     * Compares codes, so an instance recreated through serialization still equals the constant it
     * was written from.
     */
    public boolean equals(Object pObject)
    {
        return (pObject instanceof EntirePerformerStatInfoType &&
                this.getValue() == ((EntirePerformerStatInfoType)pObject).getValue());
    }
    
    public int hashCode()
    {
        return value;
    }
}
