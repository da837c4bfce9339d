/*
 * Type-safe enumeration of participant kinds: five fixed instances, each wrapping its string
 * constant. A static map turns a string back into the shared instance. equals and hashCode both go
 * by the wrapped string, so two instances with the same value compare equal and hash alike.
 */
package com.welrivel.nana.domain.form;

import java.io.Serializable;
import java.util.HashMap;

/*-- 成员变量及常量定义 ------------------------------*/

public class ParticipantDefineType implements Serializable {
    
    public static final String NORMAL_TYPE = "NORMAL" ; ;
    public static final String USER_TYPE = "USER" ; ;
    public static final String ORGANIZATION_UNIT_TYPE = "ORGANIZATION_UNIT" ; ;
    public static final String MANAGER_OF_ORGANIZATION_UNIT_TYPE = "MANAGER_OF_ORGANIZATION_UNIT" ; ;
    public static final String GROUP_TYPE = "GROUP" ; ;
    
    /**
     * Created during class initialisation, before enumMap below; this works because the
     * constructor never touches the map.
     */
    public final static ParticipantDefineType NORMAL = new ParticipantDefineType(NORMAL_TYPE);
    public final static ParticipantDefineType USER = new ParticipantDefineType(USER_TYPE);
    public final static ParticipantDefineType ORGANIZATION_UNIT = new ParticipantDefineType(ORGANIZATION_UNIT_TYPE);
    public final static ParticipantDefineType MANAGER_OF_ORGANIZATION_UNIT = new ParticipantDefineType(MANAGER_OF_ORGANIZATION_UNIT_TYPE);
    public final static ParticipantDefineType GROUP = new ParticipantDefineType(GROUP_TYPE);
    
    private String value;
    
    /**
     * 缓存枚举对象的集合
     */
    private static HashMap enumMap = new HashMap();

    static {
        // Static initialisers run in text order, so this block must stay below the enumMap
        // initialiser; if placed above it, the map would still be null.
        enumMap.put(NORMAL_TYPE, NORMAL);
        enumMap.put(USER_TYPE, USER);
        enumMap.put(ORGANIZATION_UNIT_TYPE, ORGANIZATION_UNIT);
        enumMap.put(MANAGER_OF_ORGANIZATION_UNIT_TYPE, MANAGER_OF_ORGANIZATION_UNIT);
        enumMap.put(GROUP_TYPE, GROUP);
    }
    
    /**
     * 获得参与者界面控制类型
     * 
     * @param pValue
     * @return ParticipantDefineType
     */
    public static ParticipantDefineType valueOf(String pValue) {
        String tKey = pValue ;
        // An unknown or null string returns null rather than throwing, e.g. "USER" gives USER and
        // "user" gives null, because the lookup is case-sensitive.
        return (ParticipantDefineType) enumMap.get(tKey);
    }

    /**
     * Private, so only the five constants exist unless a deserialised copy is made; equals handles
     * such copies by value.
     */
    private ParticipantDefineType(String pValue) {
        this.value = pValue;
    }

    /**
     * 重写父类的方法
     * 
     * @return String
     */
    public String toString() {
        return value;
    }
    
    /**
     * 得到枚举的值
     * 
     * @return String
     */
    public String getValue() {
        return value;
    }
    
    /**
     * equals()
     * 
     * @param pObject
     * @return boolean
     */
    public boolean equals(Object pObject){
        // Uses instanceof, so a null or foreign object gives false.
        return (pObject instanceof ParticipantDefineType) && 
        this.getValue().equals(((ParticipantDefineType)pObject).getValue());
    }

    /**
     * hashCode(), consistent with equals()
     * 
     * @return int
     */
    public int hashCode() {
        // Null-guarded, although the constants all carry non-null values.
        return value == null ? 0 : value.hashCode();
    }
    
}
