/*
 * Defines a closed set of two event-timing values, "begin" and "end", as singleton instances of an
 * AbsEnumType subclass, and maps each raw string back to its instance. The private constructor
 * stops code outside this class from making more instances, so results of valueOf can be compared
 * by reference with BEGIN and END.
 */
package com.welrivel.nana.domain.plugin.enumTypes;

import com.welrivel.nana.domain.AbsEnumType;

import java.util.HashMap;
import java.util.Map;

public class OnEventType extends AbsEnumType {

    // ------------------------------------------------------------------------
    //                                                                 Constants
    //                                                                 ---------
    private static final long serialVersionUID = 1L;
    public static final String BEGIN_TYPE = "begin";
    public static final String END_TYPE = "end";
    /**
     * These constants must stay declared above enumMap, because static fields are initialised in
     * source order; if enumMap came first, iniMap would store null for both keys.
     */
    public static final OnEventType BEGIN = new OnEventType(BEGIN_TYPE);
    public static final OnEventType END = new OnEventType(END_TYPE);
    
    // ------------------------------------------------------------------------
    //                                                              Constructors
    //                                                              ------------
    private OnEventType(final String pValue) {
        super(pValue);
    }
    
    // ------------------------------------------------------------------------
    //                                                                 Factories
    //                                                                 ---------
    private static Map<String, OnEventType> enumMap = iniMap();
    
    private static Map<String, OnEventType> iniMap() {
        final Map<String, OnEventType> tMap = new HashMap<String, OnEventType>();
        tMap.put(BEGIN_TYPE, BEGIN);
        tMap.put(END_TYPE, END);
        
        return tMap;
    } // end method iniMap
    
    public static OnEventType valueOf(final String pType) {
        // Lookup is exact and case-sensitive, so "begin" returns BEGIN, while "Begin", an unknown
        // string or null returns null.
        return enumMap.get(pType);
    } // end method valueOf    
} // end class OnEventType
