/*
 * Type-safe enumeration of select control kinds: drop-down, list box, radio button and checkbox.
 * Each constant wraps its string, and valueOf finds the shared instance through a static map.
 * SelectElementDefinition uses these values to decide its element type.
 */
package com.welrivel.nana.domain.form;

import java.io.Serializable;
import java.util.HashMap;

/*-- 成员变量及常量定义 ------------------------------*/

/**
 * 控件类型定义.
 * 目前有下拉框, 列表框, 点选框, 选择框四种类型.
 */
public class SelectControlType implements Serializable {
    /**
     * 下拉框
     */
    public static final String SELECT_COMBO_TYPE = "SELECT_COMBO_TYPE" ;
    /**
     * Each instance is declared right after its string constant; the constructor only stores the
     * string, so creating it before enumMap exists is fine.
     */
    public final static SelectControlType SELECT_COMBO = new SelectControlType(SELECT_COMBO_TYPE);
    /**
     * 列表框
     */
    public static final String SELECT_LIST_TYPE = "SELECT_LIST_TYPE" ;
    public final static SelectControlType SELECT_LIST = new SelectControlType(SELECT_LIST_TYPE);
    /**
     * 单选按钮
     */
    public static final String SELECT_RADIO_TYPE = "SELECT_RADIO_TYPE" ;
    public final static SelectControlType SELECT_RADIO = new SelectControlType(SELECT_RADIO_TYPE);
    /**
     * 复选框(即checkbox类型)
     */
    public static final String SELECT_CHECK_TYPE = "SELECT_CHECK_TYPE" ;
    public final static SelectControlType SELECT_CHECK = new SelectControlType(SELECT_CHECK_TYPE);
    
    /**
     * Written once by the private constructor and never changed.
     */
    private String value;
    /**
     * 缓存枚举对象的集合
     */
    private static HashMap enumMap = new HashMap();

    static {
        // The map must already be created above this block; static initialisers run top to bottom.
        enumMap.put(SELECT_COMBO_TYPE, SelectControlType.SELECT_COMBO);
        enumMap.put(SELECT_LIST_TYPE, SelectControlType.SELECT_LIST);
        enumMap.put(SELECT_RADIO_TYPE, SelectControlType.SELECT_RADIO);
        enumMap.put(SELECT_CHECK_TYPE, SelectControlType.SELECT_CHECK);
    }
    
    /**
     * 获得枚举对象.
     * @param pValue
     * @return SelectControlType
     */
    public static SelectControlType valueOf(String pValue) {
        String tKey = pValue ;
        // The match is exact and case-sensitive, so "SELECT_LIST_TYPE" gives SELECT_LIST, while
        // "SELECT_LIST" or null gives null.
        return (SelectControlType) enumMap.get(tKey);
    }
    
    /**
     * 构造器
     * 
     * @param pValue
     */
    private SelectControlType(String pValue) {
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
        // Compares wrapped strings, so an equal-valued copy counts as the same control type.
        return (pObject instanceof SelectControlType) && 
        this.getValue().equals(((SelectControlType)pObject).getValue());
    }
    
}
