package com.welrivel.nana.domain.form;

import java.io.Serializable;
import java.util.HashMap;

/**
 * Object ElementAlignType.
 *
 * Type : typesafe enum
 *
 */
public class ElementAlignType implements Serializable {
    // right type (右)
    public static final String RIGHT_TYPE = "RIGHT";
    // left type (左)
    public static final String LEFT_TYPE = "LEFT";
    // center type (中)
    public static final String CENTER_TYPE = "CENTER";

    /**
     * right
     */
    public static final ElementAlignType RIGHT            = new ElementAlignType(RIGHT_TYPE);

    /**
     * left
     */
    public static final ElementAlignType LEFT           = new ElementAlignType(LEFT_TYPE);

    /**
     * center
     */
    public static final ElementAlignType CENTER               = new ElementAlignType(CENTER_TYPE);

    /**
     * Keys are the exact strings of the *_TYPE constants, so valueOf is case-sensitive: "center"
     * gives null.
     */
    private static HashMap enumMap = new HashMap();

    static {
        enumMap.put(RIGHT_TYPE, RIGHT);
        enumMap.put(LEFT_TYPE, LEFT);
        enumMap.put(CENTER_TYPE, CENTER);
    }

    private String value;

    public String getValue() {
        return this.value;
    }

    /**
     * factory method.
     *
     * @return null, if no ElementAlignType represented by the given value available.
     */
    public static ElementAlignType valueOf(String pValue) {
        String tKey = pValue;
        ElementAlignType tType =
            (ElementAlignType)enumMap.get(tKey);
        return tType;
    }
    /**
     * constructor.
     *
     * @param pValue the value representing this.
     */
    private ElementAlignType(String pValue) {
        // Private, so the three constants are the only instances built here, though
        // deserialization can still create others.
        this.value = pValue;
    }

    public String toString() {
        return this.value;
    }

    /**
     * Compares by value, so a deserialized copy equals its constant even though it is a different
     * object.
     */
    public boolean equals(java.lang.Object pObject) {
        if(pObject instanceof ElementAlignType){
            ElementAlignType tType = (ElementAlignType)pObject;
            return this.getValue().equals(tType.getValue());
        }
        return false;
    }

    public int hashCode() {
        return this.value.hashCode();
    }
}
