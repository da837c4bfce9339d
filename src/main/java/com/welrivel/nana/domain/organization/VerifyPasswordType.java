/*
 * Lets VerifyPasswordType act as an enum of verification types, with three shared constants keyed
 * by the strings DEFAULT, DATABASE and LDAP. A static map built at class load turns a string back
 * into its constant. Equality and hashing use that string.
 */
package com.welrivel.nana.domain.organization;

import java.io.Serializable;
import java.util.HashMap;

public class VerifyPasswordType implements Serializable {
    public static final String DEFAULT_TYPE = "DEFAULT";

    public static final String DATABASE_TYPE = "DATABASE";

    public static final String LDAP_TYPE = "LDAP";

    public static final VerifyPasswordType DEFAULT = new VerifyPasswordType(DEFAULT_TYPE);

    public static final VerifyPasswordType DATABASE = new VerifyPasswordType(DATABASE_TYPE);

    public static final VerifyPasswordType LDAP = new VerifyPasswordType(LDAP_TYPE);

    /**
     * Filled once by the static block below and only read by valueOf.
     */
    private static HashMap enumMap = new HashMap();

    static {
        enumMap.put(DEFAULT_TYPE, DEFAULT);
        enumMap.put(DATABASE_TYPE, DATABASE);
        enumMap.put(LDAP_TYPE, LDAP);
    }

    private String value;

    public String getValue() {
        return value;
    }

    /**
     * The lookup is exact and case-sensitive: "LDAP" gives LDAP, while "ldap" or null gives null.
     */
    public static VerifyPasswordType valueOf(String pValue) {
        String tKey = pValue;
        return (VerifyPasswordType) enumMap.get(tKey);
    }

    private VerifyPasswordType(String pValue) {
        this.value = pValue;
    }

    public String toString() {
        return this.getValue();
    }

    /**
     * Compares the string values, so an instance holding "DATABASE" equals DATABASE even when it
     * is a different object.
     */
    public boolean equals(Object pObject) {
        return pObject instanceof VerifyPasswordType && this.getValue().equals(((VerifyPasswordType) pObject).getValue());
    }

    public int hashCode() {
        return this.getValue().hashCode();
    }
}
