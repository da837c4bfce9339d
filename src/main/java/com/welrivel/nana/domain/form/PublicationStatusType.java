/*
 * Type-safe enumeration of version status: under revision or released. Each instance wraps a
 * string. A static map serves valueOf and is also exposed through getEnumMap. equals and hashCode
 * both use the wrapped string.
 */
package com.welrivel.nana.domain.form;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/** 版本状态 */
public final class PublicationStatusType implements Serializable {
    
    /**
     * UNDER_REVISION_STATUS
     */
    public static final String UNDER_REVISION_STATUS = "UNDER_REVISION" ;
    /**
     * RELEASED_STATUS
     */
    public static final String RELEASED_STATUS = "RELEASED" ;
    
    /**
     * Built before enumMap exists; the constructor only stores the string, so this order is fine.
     */
    public final static PublicationStatusType UNDER_REVISION = new PublicationStatusType(UNDER_REVISION_STATUS);
    public final static PublicationStatusType RELEASED = new PublicationStatusType(RELEASED_STATUS);
    private String value;
    
    /**
     * 缓存枚举对象的集合
     */
    private static HashMap enumMap = new HashMap();

    static {
        // Must stay below the enumMap initialiser, since static initialisers run in text order.
        enumMap.put(UNDER_REVISION_STATUS, UNDER_REVISION);
        enumMap.put(RELEASED_STATUS, RELEASED);
    }
    
    /**
     * 获得当前枚举类型的枚举值
     * 
     * @return String
     */
    public String getValue() {
        return this.value;
    }
    
    /**
     * 根据枚举字符串，取得枚举对象
     * 
     * @param pValue
     * @return PublicationStatusType
     */
    public static PublicationStatusType valueOf(String pValue) {
        String tKey = pValue;
        // "RELEASED" returns RELEASED; any other spelling, or null, returns null.
        return (PublicationStatusType) enumMap.get(tKey);
    }
    
    /**
     * hashCode()
     * 
     * @return int
     */
    public int hashCode() {
    	// Not null-guarded; the private constructor only receives the two non-null constants.
    	return this.value.hashCode();
    }
    
    /**
     * PublicationStatusType()
     * 
     * @param pValue
     */
    private PublicationStatusType(String pValue) {
        this.value = pValue;
    }

    /**
     * toString()
     * 
     * @return String
     */
    public String toString() {
        return this.value;
    }
    
    /**
     * equals()
     * 
     * @param pObject
     * @return boolean
     */
    public boolean equals(Object pObject) {
        // Value comparison, so equal strings mean equal statuses even across separate instances.
        return (pObject instanceof PublicationStatusType) 
            && this.getValue().equals(((PublicationStatusType)pObject).getValue());
    }
    
    /**
     * getEnumMap
     * 
     * @return Map
     */
    public Map getEnumMap() {
        // Returns the same static map that valueOf reads, not a copy, so entries a caller adds or
        // removes change later lookups.
        return enumMap;
    }
    
}
