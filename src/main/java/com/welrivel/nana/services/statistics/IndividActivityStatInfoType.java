/*
 * Typesafe constants selecting a per-activity statistic, average time or average cost per person,
 * coded 0 and 1 and registered by code in enumMap so valueOf can recover the shared instance.
 */
package com.welrivel.nana.services.statistics;

import java.io.Serializable;
import java.util.HashMap;

public class IndividActivityStatInfoType
    implements Serializable
{
    
    public static final int
        AVERAGE_TIME_OF_SPENDING_PER_PERSON_TYPE                = 0,
        AVERAGE_COST_OF_INVESTING_PER_PERSON_TYPE               = 1;
    
    public static final IndividActivityStatInfoType AVERAGE_TIME_OF_SPENDING_PER_PERSON                = new IndividActivityStatInfoType(AVERAGE_TIME_OF_SPENDING_PER_PERSON_TYPE);
    public static final IndividActivityStatInfoType AVERAGE_COST_OF_SPENDING_PER_PERSON                = new IndividActivityStatInfoType(AVERAGE_COST_OF_INVESTING_PER_PERSON_TYPE);
    
    /**
     * Written only in the static block, which runs after both constants exist.
     */
    private static HashMap enumMap = new HashMap();
      
    static {
      enumMap.put(new Integer(AVERAGE_TIME_OF_SPENDING_PER_PERSON_TYPE), AVERAGE_TIME_OF_SPENDING_PER_PERSON);
      enumMap.put(new Integer(AVERAGE_COST_OF_INVESTING_PER_PERSON_TYPE), AVERAGE_COST_OF_SPENDING_PER_PERSON);
    }
    
    public int getValue()
    {
      return value;
    }
      
    /**
     * valueOf(0) returns AVERAGE_TIME_OF_SPENDING_PER_PERSON; any code other than 0 or 1 returns
     * null.
     */
    public static IndividActivityStatInfoType valueOf(int pValue) {
      Integer tKey = new Integer(pValue);
      return (IndividActivityStatInfoType)enumMap.get(tKey);
    }
      
    private int value;
      
    private IndividActivityStatInfoType(int pValue)
    {  
      value = pValue;
    }
    
    /**
     * Returns the code as text, such as "1", not the field name.
     */
    public String toString()
    {
        return Integer.toString(getValue());
    }
    
    /**
     * Equality uses the code only, so deserialized copies match the constants.
     */
    public boolean equals(Object pObject)
    {
        return (pObject instanceof IndividActivityStatInfoType &&
                this.getValue() == ((IndividActivityStatInfoType)pObject).getValue());
    }
    
    public int hashCode()
    {
        return value;
    }
}
