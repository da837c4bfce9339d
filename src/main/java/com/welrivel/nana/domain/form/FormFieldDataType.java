package com.welrivel.nana.domain.form;

import java.io.Serializable;
import java.util.HashMap;

/**
 * 表單欄位之資料類型 (表單欄位只能使用特定的資料類型，不能直接使用java常見之資料型態) <BR>
 * 使用工廠的方式作為類型元件之產生方式，並轉成可序列化之物件，作為資料儲存
 */
public final class FormFieldDataType implements Serializable, Comparable {

    private static final long serialVersionUID = 1L;
    
    public static final int STRING_TYPE = 0;
    public static final int FLOAT_TYPE = 1;
    public static final int INTEGER_TYPE = 2;
    public static final int DATETIME_TYPE = 3;
    public static final int BOOLEAN_TYPE = 4;
    public static final int CLOB_TYPE = 2005; // 儲存longText
    /**
     * NONE is not put into enumMap, so valueOf(Integer.MIN_VALUE) returns null, not NONE.
     */
    public static final int NONE_TYPE = Integer.MIN_VALUE;

    public static final FormFieldDataType STRING = new FormFieldDataType(
            STRING_TYPE);
    public static final FormFieldDataType FLOAT = new FormFieldDataType(
            FLOAT_TYPE);
    public static final FormFieldDataType INTEGER = new FormFieldDataType(
            INTEGER_TYPE);
    public static final FormFieldDataType DATETIME = new FormFieldDataType(
            DATETIME_TYPE);
    public static final FormFieldDataType BOOLEAN = new FormFieldDataType(
            BOOLEAN_TYPE);
    public static final FormFieldDataType CLOB = new FormFieldDataType(
            CLOB_TYPE);
    public static final FormFieldDataType NONE = new FormFieldDataType(
            NONE_TYPE);

    /**
     * The static block must stay below the constant declarations. Static initializers run in
     * textual order, so moving it above them would store nulls.
     */
    private static HashMap enumMap = new HashMap();
    static {

        enumMap.put(new Integer(STRING_TYPE), STRING);
        enumMap.put(new Integer(FLOAT_TYPE), FLOAT);
        enumMap.put(new Integer(INTEGER_TYPE), INTEGER);
        enumMap.put(new Integer(DATETIME_TYPE), DATETIME);
        enumMap.put(new Integer(BOOLEAN_TYPE), BOOLEAN);
        enumMap.put(new Integer(CLOB_TYPE), CLOB);

    }

    /**
     * Returns the numeric value of the data type.
     * 
     * @return The numeric value of the data type.
     */
    public int getValue() {
        return this.value;
    }

    /**
     * Returns the object whose numeric value matching given argument.
     * 
     * @return The object matching given value, or null if the argument is not
     *         a registered numeric value.
     */
    public static FormFieldDataType valueOf(int pValue) {
        // Registered values come back as the shared constants. Any other number returns null.
        Integer tKey = new Integer(pValue);
        return (FormFieldDataType) enumMap.get(tKey);
    }

    private int value;

    /**
     * Constructor of private limited access.
     * 
     * @param pValue
     *            the numeric value of the data type.
     */
    private FormFieldDataType(int pValue) {
        this.value = pValue;
    }

    /**
     * Returns the string representation of the data type.
     * 
     * @return The string representation of the data type.
     */
    public String toString() {
        // Gives the number, not a name. For example, CLOB prints as "2005".
        return Integer.toString(getValue());
    }

    /**
     * Equality depends only on the numeric value.
     */
    public boolean equals(Object pObject) {
        return (pObject instanceof FormFieldDataType)
                && (getValue() == ((FormFieldDataType) pObject).getValue());
    }

    /**
     * Hash code depends only on the numeric value, consistent with equals.
     */
    public int hashCode() {
        return getValue();
    }

    /**
     * The order is descending by value. STRING(0) compared with FLOAT(1) returns 1, so FLOAT sorts
     * first. A non-FormFieldDataType is compared by class name, and null gives -1.
     */
    public int compareTo(Object pO) {
        if (pO instanceof FormFieldDataType) {
            int tO = ((FormFieldDataType) pO).getValue();
            if (value > tO)
                return (-1);
            else if (value < tO)
                return (1);
            else
                return (0);
        } else if (pO != null) {
            return (this.getClass().getName().compareTo(pO.getClass().getName()));
        } else {
            return (-1);
        }
    }
}
