/*
 * Defines String constants used as names and fixed values: gateway routing property keys,
 * parameter modes, data type names, upper-case tag names and lower- or camel-case attribute names.
 * Fields in an interface are implicitly public, static and final, so the modifiers here add
 * nothing. Every constant is a compile-time literal except the two boolean values.
 */
package com.welrivel.nana.domain.sysintegration.xml;

public interface XmlParaTag
{
    /**
     * Literal constants like this one are inlined into the classes that use them at compile time,
     * so changing a value needs those classes recompiled as well.
     */
    public static final String PROPERTY_VALUE_SEPERATOR = ".";
    // routing property
    public static final String GW_PTY_DISPATCHER = "GW_PTY_DISPATCHER";

    public static final String GW_PTY_DESCRIPTION = "GW_PTY_DESCRIPTION";

    public static final String GW_PTY_SYS_NAME = "GW_PTY_SYS_NAME";

    // para mode
    public static final String PARA_MODE_IN = "IN";

    /**
     * The three modes are distinct strings; the in-out mode is the single word INOUT with no
     * separator.
     */
    public static final String PARA_MODE_OUT = "OUT";

    public static final String PARA_MODE_IN_OUT = "INOUT";

    /**
     * Built with Boolean.toString, so the value is "true" in lower case; because it comes from a
     * method call it is not a compile-time constant and is read at run time rather than inlined.
     */
    public static final String PARA_VALUE_TRUE = Boolean.toString(true);

    /**
     * Likewise "false" in lower case, and also not inlined.
     */
    public static final String PARA_VALUE_FALSE = Boolean.toString(false);

    // data type
    public static final String XML_TYPE_ALL_DATA = "AllData";

    public static final String XML_TYPE_STRING = "String";

    public static final String XML_TYPE_ELEMENT = "Element";

    public static final String XML_TYPE_ATTRIBUTE = "Attribute";

    public static final String XML_TYPE_TEXT = "Text";

    public static final String XML_TYPE_FORMINSTANCE = "FormInstance";

    public static final String XML_TYPE_RELEVANTDATA = "RelevantData";

    /**
     * property tag
     */
    // source formid
    public static final String PROPERTY_ROOT = "PROPERTY_ROOT";

    // para's data tag
    public static final String DATA_FORMID = "DATA_FORM_ID";

    public static final String PARA_ATT_MEMO_ID = "memoid";

    public static final String DATA_FORMDEF = "DATA_FORM_FORM_DEFINITION";

    public static final String DATA_FORMINS = "DATA_FORM_FORM_INSTANCE";

    public static final String TARGET_PLANT_FORMID = "TARGET_PLANT_FORMID";

    public static final String DEFAULT_PLANT_FORM_COLUMN_ID = "DEFAULT_PLANT_FORM_COLUMN_ID";

    public static final String XML_FACTORY = "XML_FACTORY";

    public static final String METHOD_NAME = "METHOD_NAME";

    public static final String PARA_ATT_TYPE = "type";

    // web service data tag
    public static final String WS_SOAP = "soap";

    public static final String WS_SOAP_ADDRESS = "address";

    public static final String WS_SOAP_LOCATION = "location";

    public static final String WS_PARA = "WS_PARA";

    public static final String PARA_ATT_INDEX = "index";

    public static final String PARA_ATT_COL_PRIFIX = "col_prefix";

    public static final String PARA_ATT_COL_PATTERN = "col_pattern";

    public static final String PARA_ATT_NAME = "name";

    public static final String PARA_ATT_DATATYPE = "datatype";

    /**
     * The constant name and its value differ: WS_OPERATION_NAME holds "WS_OPNAME", so search by
     * value when tracing where it appears in data.
     */
    public static final String WS_OPERATION_NAME = "WS_OPNAME";

    /**
     * Holds "WS_P_CONS", again shorter than the constant name.
     */
    public static final String WS_PARA_CONST = "WS_P_CONS";

    public static final String PARA_ATT_FORCED = "forced";

    // tags for parsing in customisation
    public static final String REPLACE_PARA = "REPLACE_PARA";

    public static final String PARA_ATT_FROM_ID = "fromId";

    // tags for parsing in trans to target
    public static final String UPDATE_PARA = "UPDATE_PARA";

    public static final String UPDATE_FROM_VALUE = "UPDATE_FROM_VALUE";

    public static final String PARA_ATT_TRANS_ELSE = "trans_else";

    public static final String PARA_ATT_TARGET = "target";

    /**
     * The value is the abbreviated "tartype", while PARA_ATT_FROM_TYPE below uses the camel-case
     * "fromType".
     */
    public static final String PARA_ATT_TARGET_TYPE = "tartype";

    public static final String PARA_ATT_START = "start";

    public static final String PARA_ATT_END = "end";

    public static final String PARA_ATT_FROM = "from";

    public static final String PARA_ATT_FROM_TYPE = "fromType";

    public static final String PARA_ATT_KEEP_HISTORY = "keep_history";

    // tag for instrument
    public static final String NEC_PARA = "NEC_PARA";

}
