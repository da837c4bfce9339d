/*
 * Holds a work-item event value in the AbsEnumType base, with no constants and no valueOf lookup,
 * so callers create each value themselves and the constructor only forwards it to the parent.
 */
package com.welrivel.nana.domain.plugin.enumTypes;

import com.welrivel.nana.domain.AbsEnumType;

public class WorkItemEventType extends AbsEnumType {

    // ------------------------------------------------------------------------
    //                                                                 Constants
    //                                                                 ---------
    private static final long serialVersionUID = 1L;
    
    // ------------------------------------------------------------------------
    //                                                              Constructors
    //                                                              ------------
    public WorkItemEventType(String pValue) {
        super(pValue);
    }
} // end class WorkItemEventType
