/*
 * Type-safe enumeration of how the options of a single- or multi-select list are laid out:
 * horizontally or vertically. Each constant wraps its string. valueOf maps a string back to the
 * shared instance through a static map, and equals compares the wrapped strings.
 */
package com.welrivel.nana.domain.form;

import java.io.Serializable;
import java.util.HashMap;

/**
 * 单选, 多选的列表展示的方向.
 * 目前为水平展示和垂直展示两种方式.
 */
public class SelectAppearanceType implements Serializable {
    
    /**
     * HORIZONTAL_TYPE
     */
    public static final String HORIZONTAL_TYPE = "HORIZONTAL";
    /**
     * VERTICAL_TYPE
     */
    public static final String VERTICAL_TYPE = "VERTICAL";

    /**
     * 水平排列
     */
    public static final SelectAppearanceType HORIZONTAL = new SelectAppearanceType(HORIZONTAL_TYPE);
    /**
     * 垂直排列
     */
    public static final SelectAppearanceType VERTICAL = new SelectAppearanceType(VERTICAL_TYPE);
    
    /**
     * Assigned only in the private constructor; both constants supply non-null strings.
     */
    private String value;
    
    /**
     * 缓存枚举对象的集合
     */
    private static HashMap enumMap = new HashMap();

    static {
        // Runs after enumMap is created above; moving this block earlier would meet a null map.
        enumMap.put(HORIZONTAL_TYPE, SelectAppearanceType.HORIZONTAL);
        enumMap.put(VERTICAL_TYPE, SelectAppearanceType.VERTICAL);
    }
    
    /**
     * 获得List的展现形式.
     * 
     * @param pValue
     * @return SelectAppearanceType
     */
    public static SelectAppearanceType valueOf(String pValue) {
        String tKey = pValue ;
        // An unrecognised or null string returns null.
        return (SelectAppearanceType) enumMap.get(tKey);
    }
    
    /**
     * 构造器
     * @param pValue
     */
    private SelectAppearanceType(String pValue) {
        this.value = pValue;
    }

    /**
     * 重写父类的方法
     * 
     * @return String
     */
    public String toString() {
        // Goes through getValue, so toString and getValue always agree.
        return this.getValue();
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
     * 重写父类的方法
     * 
     * @param pObject
     * @return boolean
     */
    public boolean equals(Object pObject){
        // instanceof makes null or other types return false before the cast.
        return (pObject instanceof SelectAppearanceType) && 
        this.getValue().equals(((SelectAppearanceType)pObject).getValue());
    }
}
