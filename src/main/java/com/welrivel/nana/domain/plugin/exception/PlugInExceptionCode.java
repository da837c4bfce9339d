/*
 * Declares the fixed set of plug-in error codes as shared instances of an AbsExceptionCode
 * subclass, each paired with the string it is built from. This class has no lookup from string to
 * instance, so code that holds only a string cannot turn it back into a constant through here. The
 * constructor is protected, so only this package and subclasses can add codes.
 */
package com.welrivel.nana.domain.plugin.exception;

import com.welrivel.nana.domain.exhandler.AbsExceptionCode;

public class PlugInExceptionCode extends AbsExceptionCode {

    // ------------------------------------------------------------------------
    //                                                                 Constants
    //                                                                 ---------
    private static final long serialVersionUID = 1L;
    /**
     * Each code's string is its constant name with "_TYPE" added, except this one, whose value
     * ends in "_CODE"; anything comparing by string must use the actual value rather than the
     * pattern.
     */
    public static final String SV_PLG_DISABLED_TYPE = "SV_PLG_DISABLED_CODE";
    public static final PlugInExceptionCode SV_PLG_DISABLED = new PlugInExceptionCode(SV_PLG_DISABLED_TYPE);
    public static final String SV_PLG_CFG_NOT_EXISTED_TYPE = "SV_PLG_CFG_NOT_EXISTED_TYPE";
    public static final PlugInExceptionCode SV_PLG_CFG_NOT_EXISTED = new PlugInExceptionCode(SV_PLG_CFG_NOT_EXISTED_TYPE);
    public static final String SV_PLG_CFG_CONTENT_INVALID_TYPE = "SV_PLG_CFG_CONTENT_INVALID_TYPE";
    public static final PlugInExceptionCode SV_PLG_CFG_CONTENT_INVALID = new PlugInExceptionCode(SV_PLG_CFG_CONTENT_INVALID_TYPE);
    public static final String SV_PLG_CFG_UNKNOW_EXCEPTION_TYPE = "SV_PLG_CFG_UNKNOW_EXCEPTION_TYPE";
    public static final PlugInExceptionCode SV_PLG_CFG_UNKNOW_EXCEPTION = new PlugInExceptionCode(SV_PLG_CFG_UNKNOW_EXCEPTION_TYPE);
    public static final String SV_PLG_RUNTIME_UNKNOW_EXCEPTION_TYPE = "SV_PLG_RUNTIME_UNKNOW_EXCEPTION_TYPE";
    public static final PlugInExceptionCode SV_PLG_RUNTIME_UNKNOW_EXCEPTION = new PlugInExceptionCode(SV_PLG_RUNTIME_UNKNOW_EXCEPTION_TYPE);
    public static final String SV_PLG_SOURCE_CLASS_IS_NULL_TYPE = "SV_PLG_SOURCE_CLASS_IS_NULL_TYPE";
    public static final PlugInExceptionCode SV_PLG_SOURCE_CLASS_IS_NULL = new PlugInExceptionCode(SV_PLG_SOURCE_CLASS_IS_NULL_TYPE);
    public static final String SV_PLG_SOURCE_METHOD_IS_NULL_TYPE = "SV_PLG_SOURCE_METHOD_IS_NULL_TYPE";
    public static final PlugInExceptionCode SV_PLG_SOURCE_METHOD_IS_NULL = new PlugInExceptionCode(SV_PLG_SOURCE_METHOD_IS_NULL_TYPE);
    public static final String SV_PLG_CAN_NOT_NEW_INSTANCE_TYPE = "SV_PLG_CAN_NOT_NEW_INSTANCE_TYPE";
    public static final PlugInExceptionCode SV_PLG_CAN_NOT_NEW_INSTANCE = new PlugInExceptionCode(SV_PLG_CAN_NOT_NEW_INSTANCE_TYPE);
    public static final String SV_PLG_CAN_NOT_LEGAL_CONSTRUCTOR_TYPE = "SV_PLG_CAN_NOT_LEGAL_CONSTRUCTOR_TYPE";
    public static final PlugInExceptionCode SV_PLG_CAN_NOT_LEGAL_CONSTRUCTOR = new PlugInExceptionCode(SV_PLG_CAN_NOT_LEGAL_CONSTRUCTOR_TYPE);
    public static final String SV_PLG_CLASS_NOT_FOUND_TYPE = "SV_PLG_CLASS_NOT_FOUND_TYPE";
    public static final PlugInExceptionCode SV_PLG_CLASS_NOT_FOUND = new PlugInExceptionCode(SV_PLG_CLASS_NOT_FOUND_TYPE);
    public static final String SV_PLG_ILLEGAL_PARAMS_TYPE = "SV_PLG_ILLEGAL_PARAMS_TYPE";
    public static final PlugInExceptionCode SV_PLG_ILLEGAL_PARAMS = new PlugInExceptionCode(SV_PLG_ILLEGAL_PARAMS_TYPE);
    /**
     * PlugInException falls back to this code whenever it gets a null code, and its
     * message-and-cause constructor always uses it, so changing this value changes the code of all
     * such exceptions.
     */
    public static final String SV_PLG_PROCESSING_FAILED_TYPE = "SV_PLG_PROCESSING_FAILED_TYPE";
    public static final PlugInExceptionCode SV_PLG_PROCESSING_FAILED = new PlugInExceptionCode(SV_PLG_PROCESSING_FAILED_TYPE);

    // ------------------------------------------------------------------------
    //                                                              Constructors
    //                                                              ------------
    protected PlugInExceptionCode(String pValue) {
        // The value goes unchanged to AbsExceptionCode with no null or duplicate check here, so
        // two codes built from the same string are still separate objects.
        super(pValue);
    }
} // end class PlugInExceptionCode
