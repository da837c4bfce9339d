/*
 * List row for a function level: its OID, level value and display name. Only the OID is checked
 * when it is assigned.
 */
package com.welrivel.nana.data_transfer;

import java.io.Serializable;

public class FunctionLevelForListDTO implements Serializable {
    public FunctionLevelForListDTO() {
        super();
    }

    private String OID;

    public String getOID() {
        return OID;
    }

    private static final int OID_LENGTH=32;

    /**
     * Rejects null or empty input first, then any length other than 32. For example, a
     * 31-character OID throws and a 32-character one is stored. The inner else pairs with the
     * length test and the outer else with the null-or-empty test, so both failures throw
     * IllegalArgumentException and leave the previous OID unchanged.
     */
    public void setOID(String pNewValue) {
        if (pNewValue != null && !"".equals(pNewValue))
            if (pNewValue.length() != OID_LENGTH)
                throw new IllegalArgumentException("The length of attribute \'OID\' must be" +
                                                   " " + OID_LENGTH + ".");
            else
                OID = pNewValue;
        else
            throw new IllegalArgumentException("The attribute \'OID\' cannot be null or empty string."); 
    }

    private String levelValue;

    public String getLevelValue() {
        return levelValue;
    }

    public void setLevelValue(String pNewValue) {
        levelValue = pNewValue;
    }

    private String functionLevelName;

    public String getFunctionLevelName() {
        return functionLevelName;
    }

    public void setFunctionLevelName(String pNewValue) {
        functionLevelName = pNewValue;
    }
}
