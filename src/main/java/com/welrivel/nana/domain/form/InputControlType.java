package com.welrivel.nana.domain.form;

import java.io.Serializable;
import java.util.HashMap;

/**
 * 輸入元素控制項類型 (表單欄位只能使用特定的資料類型，不能直接使用java常見之資料型態) <BR>
 * 
 * 使用工廠的方式作為類型元件之產生方式，並轉成可序列化之物件，作為資料儲存
 */
public class InputControlType implements Serializable {

    public static final String INPUT_TYPE = "INPUT_TYPE";
    public static final String INPUT_SECRET_TYPE = "INPUT_SECRET_TYPE";
    public static final String INPUT_TEXTAREA_TYPE = "INPUT_TEXTAREA_TYPE";
    /**
     * The stored value is "HIDDEN_TYPE", not "INPUT_HIDDEN_TYPE". valueOf needs that exact string.
     */
    public static final String INPUT_HIDDEN_TYPE = "HIDDEN_TYPE";

    public static final InputControlType INPUT = new InputControlType(
    		INPUT_TYPE);
    public static final InputControlType INPUT_SECRET = new InputControlType(
    		INPUT_SECRET_TYPE);
    public static final InputControlType INPUT_TEXTAREA = new InputControlType(
    		INPUT_TEXTAREA_TYPE);
    public static final InputControlType INPUT_HIDDEN = new InputControlType(
    		INPUT_HIDDEN_TYPE);

    /**
     * The static block must follow the constant declarations, or the map would store nulls.
     */
    private static HashMap enumMap = new HashMap();
    static {
        enumMap.put(INPUT_TYPE, INPUT);
        enumMap.put(INPUT_SECRET_TYPE, INPUT_SECRET);
        enumMap.put(INPUT_TEXTAREA_TYPE, INPUT_TEXTAREA);
        enumMap.put(INPUT_HIDDEN_TYPE, INPUT_HIDDEN);
    }

    /**
     * Returns the object whose string value matches the given argument.
     * 
     * @return The object matching given value, or null if the argument is not
     *         a registered value.
     */
    public static InputControlType valueOf(String pValue) {
        // The lookup is an exact, case-sensitive match. An unknown string or null returns null.
        String tKey =  pValue;
        return (InputControlType) enumMap.get(tKey);
    }

    private String value;

    /**
     * Constructor of private limited access.
     * 
     * @param pValue
     *            the string representation of the control type.
     */
    private InputControlType(String pValue) {
        this.value = pValue;
    }

    /**
     * Returns the string representation of the control type.
     * 
     * @return The string representation of the control type.
     */
    public String toString() {
        return (value);
    }

    /**
     * Returns the string representation of the control type.
     * 
     * @return The string representation of the control type.
     */
    public String getValue() {
        return (value);
    }

    /**
     * Equality compares the string values. Two instances with the same value are equal even if
     * they are not the same object.
     */
    public boolean equals(Object pObject) {
        return (pObject instanceof InputControlType)
                && (getValue().equals(((InputControlType) pObject).getValue()));
    }
}
