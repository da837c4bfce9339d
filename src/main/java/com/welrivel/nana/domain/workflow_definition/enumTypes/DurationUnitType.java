/*
 * Maps one-letter duration unit symbols to shared constants. The static block stores each constant
 * under its symbol, valueOf looks a symbol up in that map, and getValue and toString give the
 * symbol back, so a parsed unit can be written out unchanged. equals and hashCode both use the
 * symbol.
 */
package com.welrivel.nana.domain.workflow_definition.enumTypes;

import java.io.Serializable;
import java.util.HashMap;

/*
 *  时间单位类型
 * <DurationUnits>:
 *          <DurationUnitSymbol>: <DurationUnitReal>
 *          s: second
 *          m: minute
 *          h: hour
 *
 *          <DurationUnitSymbol>: <DurationUnitCalendar>
 *          D: day
 *          M: month
 *          Y: year
 */
public final class DurationUnitType implements Serializable {
    /**
     * Symbols are case-sensitive and "m" and "M" differ: "m" is MINUTE but "M" is MONTH, so input
     * must not be upper- or lowercased before valueOf.
     */
    public static final String SECOND_TYPE = "s";
    public static final String MINUTE_TYPE = "m";
    public static final String HOUR_TYPE = "h";
    public static final String DAY_TYPE = "D";
    public static final String MONTH_TYPE = "M";
    public static final String YEAR_TYPE = "Y";
    
    public static final DurationUnitType SECOND = new DurationUnitType(SECOND_TYPE);
    public static final DurationUnitType MINUTE = new DurationUnitType(MINUTE_TYPE);
    public static final DurationUnitType HOUR = new DurationUnitType(HOUR_TYPE);
    public static final DurationUnitType DAY = new DurationUnitType(DAY_TYPE);
    public static final DurationUnitType MONTH = new DurationUnitType(MONTH_TYPE);
    public static final DurationUnitType YEAR = new DurationUnitType(YEAR_TYPE);
    
    private static HashMap enumMap = new HashMap();
    private String value;
    
    static {
        enumMap.put(SECOND_TYPE, SECOND);
        enumMap.put(MINUTE_TYPE, MINUTE);
        enumMap.put(HOUR_TYPE, HOUR);
        enumMap.put(DAY_TYPE, DAY);
        enumMap.put(MONTH_TYPE, MONTH);
        enumMap.put(YEAR_TYPE, YEAR);
    }
    
    public String getValue() {
        return value;
    }
    
    /**
     * An unknown symbol such as "d" or "H" returns null, not the unit of the other case.
     */
    public static DurationUnitType valueOf(String pValue) {
        String tKey = pValue;
        return (DurationUnitType) enumMap.get(tKey);
    }
    
    private DurationUnitType(String pValue) {
        value = pValue;
    }
    
    public String toString() {
        return value;
    }

    public boolean equals(Object pObject) {
        return (pObject instanceof DurationUnitType) && getValue().equals(((DurationUnitType) pObject).getValue());
    }

    public int hashCode() {
        return value.hashCode();
    }
    
}
