/*
 * Lists three ways to react to an exception, "ignore", "stop" and "throw", as shared instances,
 * and valueOf turns a string into the matching one. Unlike OnEventType, its constructor is public
 * and accepts any Object, so instances built elsewhere can exist beside these three, but they are
 * never added to the lookup map.
 */
package com.welrivel.nana.domain.plugin.enumTypes;

import com.welrivel.nana.domain.AbsEnumType;

import java.util.HashMap;
import java.util.Map;

public class OnExceptionType extends AbsEnumType {

    // ------------------------------------------------------------------------
    //                                                                 Constants
    //                                                                 ---------
    private static final long serialVersionUID = 1L;
    public static final String IGNORE_TYPE = "ignore";
    public static final String STOP_TYPE = "stop";
    public static final String THROW_TYPE = "throw";
    /**
     * These are declared before enumMap so that iniMap, which runs during static initialisation in
     * source order, finds all three already built instead of null.
     */
    public static final OnExceptionType IGNORE = new OnExceptionType(IGNORE_TYPE);
    public static final OnExceptionType STOP = new OnExceptionType(STOP_TYPE);
    public static final OnExceptionType THROW = new OnExceptionType(THROW_TYPE);
    
    // ------------------------------------------------------------------------
    //                                                              Constructors
    //                                                              ------------
    public OnExceptionType(Object pValue) {
        super(pValue);
    }
    
    // ------------------------------------------------------------------------
    //                                                                 Factories
    //                                                                 ---------
    private static Map<String, OnExceptionType> enumMap = iniMap();
    
    private static Map<String, OnExceptionType> iniMap() {
        final Map<String, OnExceptionType> tMap = new HashMap<String, OnExceptionType>();
        tMap.put(IGNORE_TYPE, IGNORE);
        tMap.put(STOP_TYPE, STOP);
        tMap.put(THROW_TYPE, THROW);
        
        return tMap;
    } // end method iniMap
    
    public static OnExceptionType valueOf(final String pType) {
        // Returns only one of the three registered instances, so "stop" gives STOP, while "STOP",
        // null or any other value gives null.
        return enumMap.get(pType);
    } // end method valueOf
} // end class OnExceptionType
