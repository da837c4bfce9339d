/*
 * Int-backed enumeration of mailing frequency: system default (0), immediate (1) or batch (2). It
 * keeps two public lookup maps, one with every value and one without the system default, and
 * valueOf reads the full one to turn a stored int back into its instance.
 */
package com.welrivel.nana.domain.workflow_engine.notification;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class MailingFrequencyType implements Serializable{
    private static final long serialVersionUID = 1L;

    public final static int SYSTEM_DEFAULT_TYPE = 0;
    public final static int IMMEDIATE_TYPE = 1;
    public final static int BATCH_TYPE = 2;
    
    public final static MailingFrequencyType SYSTEM_DEFAULT = new  MailingFrequencyType(SYSTEM_DEFAULT_TYPE);
    public final static MailingFrequencyType IMMEDIATE = new  MailingFrequencyType(IMMEDIATE_TYPE);
    public final static MailingFrequencyType BATCH = new  MailingFrequencyType(BATCH_TYPE);
    
    /**
     * Runs while ALL_ENUM_MAP is initialized, which comes after the three constants in source
     * order; declared above them, the maps would store null values.
     */
    private static Map<Integer,MailingFrequencyType> iniAllMap() {
        Map<Integer,MailingFrequencyType> tMap = new HashMap<Integer,MailingFrequencyType>();
        tMap.put(new Integer(SYSTEM_DEFAULT_TYPE), SYSTEM_DEFAULT);
        tMap.put(new Integer(IMMEDIATE_TYPE), IMMEDIATE);
        tMap.put(new Integer(BATCH_TYPE), BATCH);
        return tMap;
    }
    /**
     * Leaves out SYSTEM_DEFAULT, so ENUM_MAP_FOR_SYSCFG holds only codes 1 and 2, and get(0) on it
     * returns null.
     */
    private static Map<Integer,MailingFrequencyType> iniSysCfgMap() {
        Map<Integer,MailingFrequencyType> tMap = new HashMap<Integer,MailingFrequencyType>();
        tMap.put(new Integer(IMMEDIATE_TYPE), IMMEDIATE);
        tMap.put(new Integer(BATCH_TYPE), BATCH);
        return tMap;
    }
    public final static Map<Integer,MailingFrequencyType> ALL_ENUM_MAP = iniAllMap();
    public final static Map<Integer,MailingFrequencyType> ENUM_MAP_FOR_SYSCFG = iniSysCfgMap();
    
    private int value;
    public int getValue() {
        return value;
    }
    /**
     * Looks up ALL_ENUM_MAP, so 0 yields SYSTEM_DEFAULT and an unknown code such as 5 yields null.
     */
    public static MailingFrequencyType valueOf(int pValue) {
        Integer tKey = new Integer(pValue);
        return ALL_ENUM_MAP.get(tKey);
    }
    private MailingFrequencyType(int pValue) {value = pValue;}
    
    @Override
    public String toString(){
        return Integer.toString(getValue());
    }

    @Override
    public boolean equals(Object pObject){
        return (pObject instanceof MailingFrequencyType)
            && (this.getValue() == ((MailingFrequencyType)pObject).getValue());
    }
}
