package com.welrivel.nana.services.dao.dmm.enumTypes;

import com.welrivel.nana.domain.exhandler.AbsExceptionCode;

/**
 * Closed set of error codes for XSD handling. The private constructor means the only instances are
 * the constants declared here.
 */
public class XSDExceptionCode extends AbsExceptionCode {

	/**
	 * Changing this value stops instances serialized under the old value from deserializing.
	 */
	private static final long serialVersionUID = 1L;

	
	/*-------------------Static Final Variable begin-----------------*/
	/** wrong facet declaration for the data type */
	public static final String 			DA_XSD_ILLEGAL_FACET_TYPE = "DA_XSD_ILLEGAL_FACET_TYPE";
	/**
	 * Each code comes as a pair: a String key named with a _TYPE suffix, and an instance built
	 * from that key. Keep the two in step when adding or renaming a code, because the instance
	 * carries the key text.
	 */
	public static final XSDExceptionCode 		DA_XSD_ILLEGAL_FACET = new XSDExceptionCode(DA_XSD_ILLEGAL_FACET_TYPE);
	/** string could not be null when convert to dom type */
	public static final String 			DA_XSD_DOM_CAN_NOT_BE_NULL_TYPE = "DA_XSD_DOM_CAN_NOT_BE_NULL_TYPE";
	/**
	 * Like every code here, the key text is identical to the constant name, so renaming the
	 * constant without changing the string leaves the key under its old name.
	 */
	public static final XSDExceptionCode 		DA_XSD_DOM_CAN_NOT_BE_NULL = new XSDExceptionCode(DA_XSD_DOM_CAN_NOT_BE_NULL_TYPE);
	/** convert from xsd type to dom type not supported */
	public static final String 			DA_XSD_DOM_CAN_NOT_BE_CONVERT_FROM_XSD_TYPE = "DA_XSD_DOM_CAN_NOT_BE_CONVERT_FROM_XSD_TYPE";
	public static final XSDExceptionCode 		DA_XSD_DOM_CAN_NOT_BE_CONVERT_FROM_XSD = new XSDExceptionCode(DA_XSD_DOM_CAN_NOT_BE_CONVERT_FROM_XSD_TYPE);
	/** xsd string could not be parsed to xsd type */
	public static final String 			DA_XSD_CAN_NOT_PARSE_TO_TYPE_TYPE = "DA_XSD_CAN_NOT_PARSE_TO_TYPE_TYPE";
	public static final XSDExceptionCode 		DA_XSD_CAN_NOT_PARSE_TO_TYPE = new XSDExceptionCode(DA_XSD_CAN_NOT_PARSE_TO_TYPE_TYPE);
	/** the Java style variable is not valid for generating xsd */
	public static final String 			DA_XSD_PROPERTY_CAN_NOT_MAP_TO_XSD_TYPE = "DA_XSD_PROPERTY_CAN_NOT_MAP_TO_XSD_TYPE";
	public static final XSDExceptionCode 		DA_XSD_PROPERTY_CAN_NOT_MAP_TO_XSD = new XSDExceptionCode(DA_XSD_PROPERTY_CAN_NOT_MAP_TO_XSD_TYPE);
	/** the input uri is not supported for parsing */
	public static final String 			DA_XSD_UNSUPPORTED_URI_TYPE = "DA_XSD_UNSUPPORTED_URI_TYPE";
	public static final XSDExceptionCode 		DA_XSD_UNSUPPORTED_URI = new XSDExceptionCode(DA_XSD_UNSUPPORTED_URI_TYPE);
	/** unsupported name or url input */
	public static final String 			DA_XSD_UNSUPPORTED_NAME_FOR_URI_TYPE = "DA_XSD_UNSUPPORTED_NAME_FOR_URI_TYPE";
	public static final XSDExceptionCode 		DA_XSD_UNSUPPORTED_NAME_FOR_URI = new XSDExceptionCode(DA_XSD_UNSUPPORTED_NAME_FOR_URI_TYPE);
	/** the specified xsd element could not be found */
	public static final String 			DA_XSD_ELEMENT_NOT_EXIST_TYPE = "DA_XSD_ELEMENT_NOT_EXIST_TYPE";
	public static final XSDExceptionCode 		DA_XSD_ELEMENT_NOT_EXIST = new XSDExceptionCode(DA_XSD_ELEMENT_NOT_EXIST_TYPE);
	/** the specified xsd attribute could not be found */
	public static final String 			DA_XSD_ATTRIBUTE_NOT_EXIST_TYPE = "DA_XSD_ATTRIBUTE_NOT_EXIST_TYPE";
	public static final XSDExceptionCode 		DA_XSD_ATTRIBUTE_NOT_EXIST = new XSDExceptionCode(DA_XSD_ATTRIBUTE_NOT_EXIST_TYPE);
	/** the parsed type was not correct */
	public static final String 			DA_XSD_PARSED_TYPE_IS_WRONG_TYPE = "DA_XSD_PARSED_TYPE_IS_WRONG_TYPE";
	public static final XSDExceptionCode 		DA_XSD_PARSED_TYPE_IS_WRONG = new XSDExceptionCode(DA_XSD_PARSED_TYPE_IS_WRONG_TYPE);
	/** type can not be null when parsing from xsd type */
	public static final String 			DA_XSD_TYPE_CAN_NOT_BE_NULL_TYPE = "DA_XSD_TYPE_CAN_NOT_BE_NULL_TYPE";
	public static final XSDExceptionCode 		DA_XSD_TYPE_CAN_NOT_BE_NULL = new XSDExceptionCode(DA_XSD_TYPE_CAN_NOT_BE_NULL_TYPE);
	/** type of property can not be null when parsing from xsd type */
	public static final String 			DA_XSD_TYPE_OF_PROPERTY_CAN_NOT_BE_NULL_TYPE = "DA_XSD_TYPE_OF_PROPERTY_CAN_NOT_BE_NULL_TYPE";
	public static final XSDExceptionCode 		DA_XSD_TYPE_OF_PROPERTY_CAN_NOT_BE_NULL = new XSDExceptionCode(DA_XSD_TYPE_OF_PROPERTY_CAN_NOT_BE_NULL_TYPE);
	/** opposite property could not be found when parsing */
	public static final String 			DA_XSD_OPPOSITE_PROPERTY_NOT_EXIST_TYPE = "DA_XSD_OPPOSITE_PROPERTY_NOT_EXIST_TYPE";
	public static final XSDExceptionCode 		DA_XSD_OPPOSITE_PROPERTY_NOT_EXIST = new XSDExceptionCode(DA_XSD_OPPOSITE_PROPERTY_NOT_EXIST_TYPE);
	/** main type could not be found for import xsd */
	public static final String 			DA_XSD_MAINTYPE_NOT_IN_XSD_TYPE = "DA_XSD_MAINTYPE_NOT_IN_XSD_TYPE";
	public static final XSDExceptionCode 		DA_XSD_MAINTYPE_NOT_IN_XSD = new XSDExceptionCode(DA_XSD_MAINTYPE_NOT_IN_XSD_TYPE);
	/** opposite property relation not match between domains */
	public static final String 			DA_XSD_OPPOSITE_RELATION_NOT_MATCH_TYPE = "DA_XSD_OPPOSITE_RELATION_NOT_MATCH_TYPE";
	public static final XSDExceptionCode 		DA_XSD_OPPOSITE_RELATION_NOT_MATCH = new XSDExceptionCode(DA_XSD_OPPOSITE_RELATION_NOT_MATCH_TYPE);
	/** unsupported data type for xsd generation */
	public static final String 			DA_XSD_UNSUPPORTED_TYPE_FOR_XSD_GENERATION_TYPE = "DA_XSD_UNSUPPORTED_TYPE_FOR_XSD_GENERATION_TYPE";
	public static final XSDExceptionCode 		DA_XSD_UNSUPPORTED_TYPE_FOR_XSD_GENERATION = new XSDExceptionCode(DA_XSD_UNSUPPORTED_TYPE_FOR_XSD_GENERATION_TYPE);
	/** xsd element not serialized when generating xsd string */
	public static final String 			DA_XSD_UNSERIALIZED_TYPE_FOR_XSD_TYPE = "DA_XSD_UNSERIALIZED_TYPE_FOR_XSD_TYPE";
	public static final XSDExceptionCode 		DA_XSD_UNSERIALIZED_TYPE_FOR_XSD = new XSDExceptionCode(DA_XSD_UNSERIALIZED_TYPE_FOR_XSD_TYPE);
	/** xsd could not be deserialized into type when parsed into type */
	public static final String 			DA_XSD_UNDESERIALIZED_XSD_FOR_TYPE_TYPE = "DA_XSD_UNDESERIALIZED_XSD_FOR_TYPE_TYPE";
	public static final XSDExceptionCode 		DA_XSD_UNDESERIALIZED_XSD_FOR_TYPE = new XSDExceptionCode(DA_XSD_UNDESERIALIZED_XSD_FOR_TYPE_TYPE);
	/*-------------------Static Final Variable end  -----------------*/
	
	private XSDExceptionCode(String pCode) {
		// The key is passed unchanged to AbsExceptionCode. A new code needs a new constant here,
		// since no other class can create instances.
		super(pCode);
	}
}
