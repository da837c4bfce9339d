/*
 * Type-safe enumeration of the three ways to show process comments: do not show, show all, or show
 * only non-empty ones. Each constant wraps its string, and valueOf maps a string back to the
 * shared instance through a static map. equals compares the wrapped strings.
 */
package com.welrivel.nana.domain.form;

import java.io.Serializable;
import java.util.HashMap;

public final class ProcessCommentType implements Serializable {
    /**
     * NOT_SHOW_TYPE
     */
    public static final String NOT_SHOW_TYPE = "NOT_SHOW" ;
    /**
     * SHOW_ALL_TYPE
     */
    public static final String SHOW_ALL_TYPE = "SHOW_ALL" ;
    /**
     * SHOW_NOT_EMPTY
     */
    public static final String SHOW_NOT_EMPTY_TYPE = "SHOW_NOT_EMPTY" ;
    
    /**
     * NOT_SHOW
     */
    public final static ProcessCommentType NOT_SHOW = new ProcessCommentType(NOT_SHOW_TYPE);
    /**
     * SHOW_ALL
     */
    public final static ProcessCommentType SHOW_ALL = new ProcessCommentType(SHOW_ALL_TYPE);
    /**
     * SHOW_NOT_EMPTY
     */
    public final static ProcessCommentType SHOW_NOT_EMPTY = new ProcessCommentType(SHOW_NOT_EMPTY_TYPE);
    
    /**
     * Set once by the private constructor; all three constants pass non-null strings.
     */
    private String value;
    
    /**
     * 缓存枚举对象的集合
     */
    private static HashMap enumMap = new HashMap();

    static {
        // Must run after enumMap is initialised above, because static initialisers run in text
        // order.
        enumMap.put(NOT_SHOW_TYPE, NOT_SHOW);
        enumMap.put(SHOW_ALL_TYPE, SHOW_ALL);
        enumMap.put(SHOW_NOT_EMPTY_TYPE, SHOW_NOT_EMPTY);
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
     * 获得enum对象.
     * @param pValue
     * @return ProcessCommentType
     */
    public static ProcessCommentType valueOf(String pValue) {
        String tKey = pValue ;
        // Lookup is exact and case-sensitive; any other string, or null, returns null.
        return (ProcessCommentType) enumMap.get(tKey);
    }

    private ProcessCommentType(String pValue) {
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
     * 重写父类的方法
     * 
     * @param pObject
     * @return boolean
     */
    public boolean equals(Object pObject) {
        // Compares by value, so a second instance with the same string, such as one from
        // deserialisation, still equals the constant.
        return (pObject instanceof ProcessCommentType)
                && this.getValue().equals(((ProcessCommentType) pObject).getValue());
    }
}
