/*
 * Typesafe constants for the kinds of query criteria, each wrapping an int code. The instances are
 * created once during static initialisation and registered in a map keyed by code, so valueOf maps
 * an int back to the shared instance, while equals and hashCode rely on the code alone.
 */
package com.welrivel.nana.services.statistics;

import java.io.Serializable;
import java.util.HashMap;

public class CriterionType
    implements Serializable
{
    
    /**
     * Codes must stay distinct: enumMap keys on them, so a duplicate would leave valueOf returning
     * whichever instance was put last.
     */
    public static final int
        QUERY_FROM_TYPE                          = 0,
        QUERY_TO_TYPE                            = 1,
        PROCESSPACKAGE_ID_LIST_STRING_TYPE       = 2,
        ORGANIZATION_UNIT_OIDS_OF_REQUESTER_TYPE = 3,
        USER_OIDS_OF_REQUESTER_TYPE              = 4,
        ORGANIZATION_UNIT_OIDS_OF_PERFORMER_TYPE = 5,
        USER_OIDS_OF_PERFORMER_TYPE              = 6;
    
    public static final CriterionType QUERY_FROM     = new CriterionType(QUERY_FROM_TYPE);
    public static final CriterionType QUERY_TO       = new CriterionType(QUERY_TO_TYPE);
    public static final CriterionType PROCESSPACKAGE_ID_LIST_STRING       = new CriterionType(PROCESSPACKAGE_ID_LIST_STRING_TYPE);
    public static final CriterionType ORGANIZATION_UNIT_OIDS_OF_REQUESTER = new CriterionType(ORGANIZATION_UNIT_OIDS_OF_REQUESTER_TYPE);
    public static final CriterionType USER_OIDS_OF_REQUESTER              = new CriterionType(USER_OIDS_OF_REQUESTER_TYPE);
    public static final CriterionType ORGANIZATION_UNIT_OIDS_OF_PERFORMER = new CriterionType(ORGANIZATION_UNIT_OIDS_OF_PERFORMER_TYPE);
    public static final CriterionType USER_OIDS_OF_PERFORMER              = new CriterionType(USER_OIDS_OF_PERFORMER_TYPE);
    
    /**
     * Filled by the static block below, which runs after the constants are built, so no entry
     * holds null.
     */
    private static HashMap enumMap = new HashMap();
      
    static {
      enumMap.put(new Integer(QUERY_FROM_TYPE), QUERY_FROM);
      enumMap.put(new Integer(QUERY_TO_TYPE), QUERY_TO);
      enumMap.put(new Integer(PROCESSPACKAGE_ID_LIST_STRING_TYPE), PROCESSPACKAGE_ID_LIST_STRING);
      enumMap.put(new Integer(ORGANIZATION_UNIT_OIDS_OF_REQUESTER_TYPE), ORGANIZATION_UNIT_OIDS_OF_REQUESTER);
      enumMap.put(new Integer(USER_OIDS_OF_REQUESTER_TYPE), USER_OIDS_OF_REQUESTER);
      enumMap.put(new Integer(ORGANIZATION_UNIT_OIDS_OF_PERFORMER_TYPE), ORGANIZATION_UNIT_OIDS_OF_PERFORMER);
      enumMap.put(new Integer(USER_OIDS_OF_PERFORMER_TYPE), USER_OIDS_OF_PERFORMER);
    }
    
    public int getValue()
    {
      return value;
    }
      
    /**
     * For example valueOf(3) returns ORGANIZATION_UNIT_OIDS_OF_REQUESTER; an unregistered code
     * such as 7 or -1 finds no key and returns null.
     */
    public static CriterionType valueOf(int pValue) {
      Integer tKey = new Integer(pValue);
      return (CriterionType)enumMap.get(tKey);
    }
      
    private int value;
      
    private CriterionType(int pValue)
    {  
      value = pValue;
    }
    
    public String toString()
    {
        return Integer.toString(getValue());
    }
    
    /**
     * Matches on code rather than identity, so a copy produced by deserialization still equals its
     * constant.
     */
    public boolean equals(Object pObject)
    {
        return (pObject instanceof CriterionType &&
                this.getValue() == ((CriterionType)pObject).getValue());
    }
    
    public int hashCode()
    {
        return value;
    }
}
