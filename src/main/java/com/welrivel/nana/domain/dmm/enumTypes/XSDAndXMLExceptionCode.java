package com.welrivel.nana.domain.dmm.enumTypes;

import com.welrivel.nana.domain.exhandler.AbsExceptionCode;

/**
 * XSD与XML相关的领域层异常代码定义。
 */
public class XSDAndXMLExceptionCode extends AbsExceptionCode {

    /**
     * Keep this fixed. If instances are serialized, changing it makes streams written earlier fail
     * to deserialize with an InvalidClassException.
     */
    private static final long serialVersionUID = 1L;

    /** The facet type is illegal. | 非法FACET类型 */
    public static final String DM_XSD_ILLEGAL_FACET_TYPE_TYPE = "DM_XSD_ILLEGAL_FACET_TYPE_TYPE";
    /** The facet type is illegal. | 非法FACET类型 */
    public static final XSDAndXMLExceptionCode DM_XSD_ILLEGAL_FACET_TYPE = new XSDAndXMLExceptionCode(
            DM_XSD_ILLEGAL_FACET_TYPE_TYPE);
    
    /** Facet value is illegal. | Facet值非法。 */
    public static final String DM_XSD_ILLEGAL_FACET_VALUE_TYPE = "DM_XSD_ILLEGAL_FACET_VALUE_TYPE";
    /** Facet value is illegal. | Facet值非法。 */
    public static final XSDAndXMLExceptionCode DM_XSD_ILLEGAL_FACET_VALUE = new XSDAndXMLExceptionCode(
    		DM_XSD_ILLEGAL_FACET_VALUE_TYPE);

    /** The type does not have the facet. | 没有该约束元素。 */
    public static final String DM_XSD_DO_NOT_HAVE_FACETTYPE_TYPE = "DM_XSD_DO_NOT_HAVE_FACETTYPE_TYPE";
    /** The type does not have the facet. | 没有该约束元素。 */
    public static final XSDAndXMLExceptionCode DM_XSD_DO_NOT_HAVE_FACETTYPE = new XSDAndXMLExceptionCode(
    		DM_XSD_DO_NOT_HAVE_FACETTYPE_TYPE);
    
    /** Value is not a number. | Value值必须为数字。 */
    public static final String DM_XSD_VALUE_MUST_BE_NUMBER_TYPE = "DM_XSD_VALUE_MUST_BE_NUMBER_TYPE";
    /** Value is not a number. | Value值必须为数字。 */
    public static final XSDAndXMLExceptionCode DM_XSD_VALUE_MUST_BE_NUMBER = new XSDAndXMLExceptionCode(
    		DM_XSD_VALUE_MUST_BE_NUMBER_TYPE);
    
    /** Value must not be negative. | Value值不能为负数。 */
    public static final String DM_XSD_VALUE_MUST_NOT_NEGATIVE_TYPE = "DM_XSD_VALUE_MUST_NOT_NEGATIVE_TYPE";
    /** Value must not be negative. | Value值不能为负数。 */
    public static final XSDAndXMLExceptionCode DM_XSD_VALUE_MUST_NOT_NEGATIVE = new XSDAndXMLExceptionCode(
    		DM_XSD_VALUE_MUST_NOT_NEGATIVE_TYPE);
    
    /** Value must be integer. | Value值必须为整数。 */
    public static final String DM_XSD_VALUE_MUST_BE_INTEGER_TYPE = "DM_XSD_VALUE_MUST_BE_INTEGER_TYPE";
    /** Value must be integer. | Value值必须为整数。 */
    public static final XSDAndXMLExceptionCode DM_XSD_VALUE_MUST_BE_INTEGER = new XSDAndXMLExceptionCode(
    		DM_XSD_VALUE_MUST_BE_INTEGER_TYPE);
    
    /** Can not override fixed facet. | 不能覆写固定facet。 */
    public static final String DM_XSD_CAN_NOT_OVERRIDE_FIXED_FACET_TYPE = "DM_XSD_CAN_NOT_OVERRIDE_FIXED_FACET_TYPE";
    /** Can not override fixed facet. | 不能覆写固定facet。 */
    public static final XSDAndXMLExceptionCode DM_XSD_CAN_NOT_OVERRIDE_FIXED_FACET = new XSDAndXMLExceptionCode(
    		DM_XSD_CAN_NOT_OVERRIDE_FIXED_FACET_TYPE);
    
    /** XML element does not exist. | XMLtag不存在。 */
    public static final String DM_XSD_ELEMENT_NOT_EXIST_TYPE = "DM_XSD_ELEMENT_NOT_EXIST_TYPE";
    /** XML element does not exist. | XMLtag不存在。 */
    public static final XSDAndXMLExceptionCode DM_XSD_ELEMENT_NOT_EXIST = new XSDAndXMLExceptionCode(
    		DM_XSD_ELEMENT_NOT_EXIST_TYPE);
    
    /** Attribute does not exist. | 属性不存在。 */
    public static final String DM_XSD_ATTRIBUTE_NOT_EXIST_TYPE = "DM_XSD_ATTRIBUTE_NOT_EXIST_TYPE";
    /** Attribute does not exist. | 属性不存在。 */
    public static final XSDAndXMLExceptionCode DM_XSD_ATTRIBUTE_NOT_EXIST = new XSDAndXMLExceptionCode(
    		DM_XSD_ATTRIBUTE_NOT_EXIST_TYPE);

    /**
     * 单一的构造方法。
     * 
     * @param pValue
     */
    protected XSDAndXMLExceptionCode(String pValue) {
        // Protected rather than private, so subclasses and classes in this package can create
        // further codes alongside these. Each constant here passes its own _TYPE string, which
        // repeats the constant's name, e.g. DM_XSD_ILLEGAL_FACET_VALUE carries
        // "DM_XSD_ILLEGAL_FACET_VALUE_TYPE". A new code needs both a string constant and an
        // instance constant in that pattern.
        super(pValue);
    }

}
