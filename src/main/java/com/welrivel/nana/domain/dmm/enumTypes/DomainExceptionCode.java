/*
 * Declares the fixed set of domain error codes as paired constants: a String holding the code
 * text, and a DomainExceptionCode object built from that same text. Callers pass the object form,
 * and getCode hands back the text, so a handler can compare it against the matching String
 * constant. Codes are grouped by the short prefix after DM_, and each group sits under its own
 * marker comment. The constructor is private, so the codes declared here are the only instances
 * the class can create through it.
 */
package com.welrivel.nana.domain.dmm.enumTypes;

import com.welrivel.nana.domain.exhandler.AbsExceptionCode;

/**
 * To add a code, declare a String constant and an instance built from it in the right prefix
 * group. Keep the text unique, because getCode is the only value this class exposes to tell two
 * instances apart.
 */
public class DomainExceptionCode extends AbsExceptionCode {

	private static final long serialVersionUID = 1L;

	//DM_OJB
	public static final String DM_OJB_FAIL_TO_INIT_COLLECTION_TYPE = "DM_OJB_FAIL_TO_INIT_COLLECTION_TYPE";
	/**
	 * Each String here is a compile-time constant, so it is already set when the instance beside
	 * it is built. The order of fields within the class therefore can never make the constructor
	 * receive null.
	 */
	public static final DomainExceptionCode DM_OJB_FAIL_TO_INIT_COLLECTION = new DomainExceptionCode(
			DM_OJB_FAIL_TO_INIT_COLLECTION_TYPE);

	//DM_CMN
	public static final String DM_CMN_OBJECT_CAN_NOT_BE_NULL_TYPE = "DM_CMN_OBJECT_CAN_NOT_BE_NULL_TYPE";
	/**
	 * The text of each code is the object field's name with _TYPE appended. For example,
	 * DM_CMN_OBJECT_CAN_NOT_BE_NULL carries "DM_CMN_OBJECT_CAN_NOT_BE_NULL_TYPE". Because Java
	 * field names are unique within a class, keeping this rule also keeps every code text unique.
	 */
	public static final DomainExceptionCode DM_CMN_OBJECT_CAN_NOT_BE_NULL = new DomainExceptionCode(
			DM_CMN_OBJECT_CAN_NOT_BE_NULL_TYPE);
	public static final String DM_CMN_CLONE_OBJECT_ERROR_TYPE = "DM_CMN_CLONE_OBJECT_ERROR_TYPE";
	public static final DomainExceptionCode DM_CMN_CLONE_OBJECT_ERROR = new DomainExceptionCode(
			DM_CMN_CLONE_OBJECT_ERROR_TYPE);
	/**
	 * The object is always built from the String constant rather than a repeated literal. The text
	 * therefore lives in one place, and changing the String changes what getCode returns for that
	 * code.
	 */
	public static final String DM_CMN_CAN_NOT_REF_SELF_TYPE = "DM_CMN_CAN_NOT_REF_SELF_TYPE";
	public static final DomainExceptionCode DM_CMN_CAN_NOT_REF_SELF = new DomainExceptionCode(
			DM_CMN_CAN_NOT_REF_SELF_TYPE);

	//DM_CMI
	public static final String DM_CMI_CMITEM_ID_CAN_NOT_BE_NULL_IN_XSD_TYPE = "DM_CMI_CMITEM_ID_CAN_NOT_BE_NULL_IN_XSD_TYPE";
	/**
	 * The same pattern holds across every group. DM_CMI_VERSION_DUPLICATE wraps
	 * "DM_CMI_VERSION_DUPLICATE_TYPE", and its getCode returns exactly that string.
	 */
	public static final DomainExceptionCode DM_CMI_CMITEM_ID_CAN_NOT_BE_NULL_IN_XSD = new DomainExceptionCode(
			DM_CMI_CMITEM_ID_CAN_NOT_BE_NULL_IN_XSD_TYPE);
	public static final String DM_CMI_CMITEM_NAME_CAN_NOT_BE_NULL_IN_XSD_TYPE = "DM_CMI_CMITEM_NAME_CAN_NOT_BE_NULL_IN_XSD_TYPE";
	public static final DomainExceptionCode DM_CMI_CMITEM_NAME_CAN_NOT_BE_NULL_IN_XSD = new DomainExceptionCode(
			DM_CMI_CMITEM_NAME_CAN_NOT_BE_NULL_IN_XSD_TYPE);
	public static final String DM_CMI_VERSION_DUPLICATE_TYPE = "DM_CMI_VERSION_DUPLICATE_TYPE";
	public static final DomainExceptionCode DM_CMI_VERSION_DUPLICATE = new DomainExceptionCode(
			DM_CMI_VERSION_DUPLICATE_TYPE);
	public static final String DM_CMI_REF_CLASS_NOT_FOUND_TYPE = "DM_CMI_REF_CLASS_NOT_FOUND_TYPE";
	public static final DomainExceptionCode DM_CMI_REF_CLASS_NOT_FOUND = new DomainExceptionCode(
			DM_CMI_REF_CLASS_NOT_FOUND_TYPE);

	//DM_DMD
	public static final String DM_DMD_ILLEGAL_BASE_TYPE_TYPE = "DM_DMD_ILLEGAL_BASE_TYPE_TYPE";
	/**
	 * Where a code's own name already ends in _TYPE, its String field gets a second _TYPE, as in
	 * DM_DMD_ILLEGAL_BASE_TYPE_TYPE. This stops the object field and the String field from ever
	 * sharing a name, which would not compile.
	 */
	public static final DomainExceptionCode DM_DMD_ILLEGAL_BASE_TYPE = new DomainExceptionCode(
			DM_DMD_ILLEGAL_BASE_TYPE_TYPE);
	public static final String DM_DMD_ILLEGAL_CONTAINER_TYPE_TYPE = "DM_DMD_ILLEGAL_CONTAINER_TYPE_TYPE";
	public static final DomainExceptionCode DM_DMD_ILLEGAL_CONTAINER_TYPE = new DomainExceptionCode(
			DM_DMD_ILLEGAL_CONTAINER_TYPE_TYPE);
	public static final String DM_DMD_ILLEGAL_PROPERTY_TYPE_TYPE = "DM_DMD_ILLEGAL_PROPERTY_TYPE_TYPE";
	public static final DomainExceptionCode DM_DMD_ILLEGAL_PROPERTY_TYPE = new DomainExceptionCode(
			DM_DMD_ILLEGAL_PROPERTY_TYPE_TYPE);
	public static final String DM_DMD_INSTANCE_CLASS_NULL_TYPE = "DM_DMD_INSTANCE_CLASS_NULL_TYPE";
	public static final DomainExceptionCode DM_DMD_INSTANCE_CLASS_NULL = new DomainExceptionCode(
			DM_DMD_INSTANCE_CLASS_NULL_TYPE);
	public static final String DM_DMD_INSTANCE_CLASS_NOT_EXIST_TYPE = "DM_DMD_INSTANCE_CLASS_NOT_EXIST_TYPE";
	public static final DomainExceptionCode DM_DMD_INSTANCE_CLASS_NOT_EXIST = new DomainExceptionCode(
			DM_DMD_INSTANCE_CLASS_NOT_EXIST_TYPE);
	public static final String DM_DMD_INVALID_ALIASNAME_TYPE = "DM_DMD_INVALID_ALIASNAME_TYPE";
	public static final DomainExceptionCode DM_DMD_INVALID_ALIASNAME = new DomainExceptionCode(
			DM_DMD_INVALID_ALIASNAME_TYPE);
	public static final String DM_DMD_INVALID_NAME_TYPE = "DM_DMD_INVALID_NAME_TYPE";
	public static final DomainExceptionCode DM_DMD_INVALID_NAME = new DomainExceptionCode(
			DM_DMD_INVALID_NAME_TYPE);
	public static final String DM_DMD_INVALID_DISPLAYNAME_TYPE = "DM_DMD_INVALID_DISPLAYNAME_TYPE";
	public static final DomainExceptionCode DM_DMD_INVALID_DISPLAYNAME = new DomainExceptionCode(
			DM_DMD_INVALID_DISPLAYNAME_TYPE);
	public static final String DM_DMD_NAME_OR_ALIASNAME_ALREADY_EXIST_TYPE = "DM_DMD_NAME_OR_ALIASNAME_ALREADY_EXIST_TYPE";
	public static final DomainExceptionCode DM_DMD_NAME_OR_ALIASNAME_ALREADY_EXIST = new DomainExceptionCode(
			DM_DMD_NAME_OR_ALIASNAME_ALREADY_EXIST_TYPE);
	public static final String DM_DMD_OPPOSITE_PROPERTYS_MUST_HAS_SAME_PARENT_TYPE = "DM_DMD_OPPOSITE_PROPERTYS_MUST_HAS_SAME_PARENT_TYPE";
	public static final DomainExceptionCode DM_DMD_OPPOSITE_PROPERTYS_MUST_HAS_SAME_PARENT = new DomainExceptionCode(
			DM_DMD_OPPOSITE_PROPERTYS_MUST_HAS_SAME_PARENT_TYPE);
	/**
	 * Field names and code text here use PORPERTY as written. Any handler matching on the text
	 * must use the same spelling, or its comparison will not match.
	 */
	public static final String DM_DMD_PORPERTY_NOT_EXIST_TYPE = "DM_DMD_PORPERTY_NOT_EXIST_TYPE";
	public static final DomainExceptionCode DM_DMD_PORPERTY_NOT_EXIST = new DomainExceptionCode(
			DM_DMD_PORPERTY_NOT_EXIST_TYPE);
	public static final String DM_DMD_PORPERTY_ALREADY_EXIST_TYPE = "DM_DMD_PORPERTY_ALREADY_EXIST_TYPE";
	public static final DomainExceptionCode DM_DMD_PORPERTY_ALREADY_EXIST = new DomainExceptionCode(
			DM_DMD_PORPERTY_ALREADY_EXIST_TYPE);
	/**
	 * DM_DMD_SERIALIZE and DM_DML_SERIALIZE below are separate objects with different text. A
	 * handler comparing getCode values can therefore tell which group a serialize or deserialize
	 * error came from.
	 */
	public static final String DM_DMD_SERIALIZE_TYPE = "DM_DMD_SERIALIZE_TYPE";
	public static final DomainExceptionCode DM_DMD_SERIALIZE = new DomainExceptionCode(
			DM_DMD_SERIALIZE_TYPE);
	public static final String DM_DMD_DESERIALIZE_TYPE = "DM_DMD_DESERIALIZE_TYPE";
	public static final DomainExceptionCode DM_DMD_DESERIALIZE = new DomainExceptionCode(
			DM_DMD_DESERIALIZE_TYPE);

	//DM_DML
	public static final String DM_DML_SERIALIZE_TYPE = "DM_DML_SERIALIZE_TYPE";
	/**
	 * This group holds only the serialize and deserialize pair. Its texts start with DM_DML_, so
	 * they never equal the DM_DMD_ texts above, even though the rest of each name is the same.
	 */
	public static final DomainExceptionCode DM_DML_SERIALIZE = new DomainExceptionCode(
			DM_DML_SERIALIZE_TYPE);
	public static final String DM_DML_DESERIALIZE_TYPE = "DM_DML_DESERIALIZE_TYPE";
	public static final DomainExceptionCode DM_DML_DESERIALIZE = new DomainExceptionCode(
			DM_DML_DESERIALIZE_TYPE);

	//DM_OBJ
	public static final String DM_OBJ_DATAOBJECT_TYPE_ILLEGAL_TYPE = "DM_OBJ_DATAOBJECT_TYPE_ILLEGAL_TYPE";
	/**
	 * This group's prefix is DM_OBJ, while the first group's is DM_OJB. The prefixes differ, so
	 * the texts differ, and a code from one group never matches a string from the other.
	 */
	public static final DomainExceptionCode DM_OBJ_DATAOBJECT_TYPE_ILLEGAL = new DomainExceptionCode(
			DM_OBJ_DATAOBJECT_TYPE_ILLEGAL_TYPE);
	public static final String DM_OBJ_DATATYPE_CONVERTION_NOT_SUPPORTED_TYPE = "DM_OBJ_DATATYPE_CONVERTION_NOT_SUPPORTED_TYPE";
	public static final DomainExceptionCode DM_OBJ_DATATYPE_CONVERTION_NOT_SUPPORTED = new DomainExceptionCode(
			DM_OBJ_DATATYPE_CONVERTION_NOT_SUPPORTED_TYPE);
	public static final String DM_OBJ_DATATYPE_CONVERTION_FAILED_TYPE = "DM_OBJ_DATATYPE_CONVERTION_FAILED_TYPE";
	public static final DomainExceptionCode DM_OBJ_DATATYPE_CONVERTION_FAILED = new DomainExceptionCode(
			DM_OBJ_DATATYPE_CONVERTION_FAILED_TYPE);
	public static final String DM_OBJ_CON_NOT_CONVERTN_DATA_IN_USING_TYPE = "DM_OBJ_CON_NOT_CONVERTN_DATA_IN_USING_TYPE";
	public static final DomainExceptionCode DM_OBJ_CON_NOT_CONVERTN_DATA_IN_USING = new DomainExceptionCode(
			DM_OBJ_CON_NOT_CONVERTN_DATA_IN_USING_TYPE);
	public static final String DM_OBJ_CON_NOT_CHANGE_TYPE_OF_NON_EMPTY_DATAOBJECT_TYPE = "DM_OBJ_CON_NOT_CHANGE_TYPE_OF_NON_EMPTY_DATAOBJECT_TYPE";
	public static final DomainExceptionCode DM_OBJ_CON_NOT_CHANGE_TYPE_OF_NON_EMPTY_DATAOBJECT = new DomainExceptionCode(
			DM_OBJ_CON_NOT_CHANGE_TYPE_OF_NON_EMPTY_DATAOBJECT_TYPE);
	public static final String DM_OBJ_ILLEGAL_CONTAINER_DATAOBJECT_TYPE = "DM_OBJ_ILLEGAL_CONTAINER_DATAOBJECT_TYPE";
	public static final DomainExceptionCode DM_OBJ_ILLEGAL_CONTAINER_DATAOBJECT = new DomainExceptionCode(
			DM_OBJ_ILLEGAL_CONTAINER_DATAOBJECT_TYPE);
	/**
	 * As with every constant here, the name and text are the only data the code carries. Any
	 * detail such as which index failed must travel with the exception that uses the code, not
	 * with the code itself.
	 */
	public static final String DM_OBJ_PROPERTY_INDEX_OUT_OF_BOUND_TYPE = "DM_OBJ_PROPERTY_INDEX_OUT_OF_BOUND_TYPE";
	public static final DomainExceptionCode DM_OBJ_PROPERTY_INDEX_OUT_OF_BOUND = new DomainExceptionCode(
			DM_OBJ_PROPERTY_INDEX_OUT_OF_BOUND_TYPE);
	public static final String DM_OBJ_UNSUPPORTED_METHOD_TYPE = "DM_OBJ_UNSUPPORTED_METHOD_TYPE";
	public static final DomainExceptionCode DM_OBJ_UNSUPPORTED_METHOD = new DomainExceptionCode(
			DM_OBJ_UNSUPPORTED_METHOD_TYPE);
	public static final String DM_OBJ_CAN_NOT_CHANGE_READ_ONLY_PROPERTY_TYPE = "DM_OBJ_CAN_NOT_CHANGE_READ_ONLY_PROPERTY_TYPE";
	public static final DomainExceptionCode DM_OBJ_CAN_NOT_CHANGE_READ_ONLY_PROPERTY = new DomainExceptionCode(
			DM_OBJ_CAN_NOT_CHANGE_READ_ONLY_PROPERTY_TYPE);
	public static final String DM_OBJ_CAN_NOT_GENERATE_LIST_FOR_SINGLE_PROP_TYPE = "DM_OBJ_CAN_NOT_GENERATE_LIST_FOR_SINGLE_PROP_TYPE";
	public static final DomainExceptionCode DM_OBJ_CAN_NOT_GENERATE_LIST_FOR_SINGLE_PROP = new DomainExceptionCode(
			DM_OBJ_CAN_NOT_GENERATE_LIST_FOR_SINGLE_PROP_TYPE);
	public static final String DM_OBJ_ROOT_DATAOBJECT_EXISTED_IN_DATAGRAPH_TYPE = "DM_OBJ_ROOT_DATAOBJECT_EXISTED_IN_DATAGRAPH_TYPE";
	public static final DomainExceptionCode DM_OBJ_ROOT_DATAOBJECT_EXISTED_IN_DATAGRAPH = new DomainExceptionCode(
			DM_OBJ_ROOT_DATAOBJECT_EXISTED_IN_DATAGRAPH_TYPE);
	public static final String DM_OBJ_CAN_NOT_SUBLIST_IN_LIST_TYPE = "DM_OBJ_CAN_NOT_SUBLIST_IN_LIST_TYPE";
	public static final DomainExceptionCode DM_OBJ_CAN_NOT_SUBLIST_IN_LIST = new DomainExceptionCode(
			DM_OBJ_CAN_NOT_SUBLIST_IN_LIST_TYPE);
	public static final String DM_OBJ_DATAOBJECT_TYPE_MUST_NOT_ABSTRACT_TYPE = "DM_OBJ_DATAOBJECT_TYPE_MUST_NOT_ABSTRACT_TYPE";
	public static final DomainExceptionCode DM_OBJ_DATAOBJECT_TYPE_MUST_NOT_ABSTRACT = new DomainExceptionCode(
			DM_OBJ_DATAOBJECT_TYPE_MUST_NOT_ABSTRACT_TYPE);
	public static final String DM_OBJ_FORM_DATAOBJECT_NOT_INIT_TYPE = "DM_OBJ_FORM_DATAOBJECT_NOT_INIT_TYPE";
	public static final DomainExceptionCode DM_OBJ_FORM_DATAOBJECT_NOT_INIT = new DomainExceptionCode(
			DM_OBJ_FORM_DATAOBJECT_NOT_INIT_TYPE);

	//DM_SEQ
	public static final String DM_SEQ_TYPE_MUST_BE_SEQUENCED_TYPE = "DM_SEQ_TYPE_MUST_BE_SEQUENCED_TYPE";
	/**
	 * A group may hold a single code, as DM_SEQ does. Grouping is only by marker comment and has
	 * no effect on behavior.
	 */
	public static final DomainExceptionCode DM_SEQ_TYPE_MUST_BE_SEQUENCED = new DomainExceptionCode(
			DM_SEQ_TYPE_MUST_BE_SEQUENCED_TYPE);

	//DM_RPT
	public static final String DM_RPT_LISTED_DETAIL_TYPE = "DM_RPT_LISTED_DETAIL_TYPE";
	/**
	 * Codes in every group are static final, so each is created once when the class initializes.
	 * No caller can replace a constant with another object.
	 */
	public static final DomainExceptionCode DM_RPT_LISTED_DETAIL = new DomainExceptionCode(
			DM_RPT_LISTED_DETAIL_TYPE);
	public static final String DM_RPT_OBJECT_HAS_BEEN_REFERENCED_TYPE = "DM_RPT_OBJECT_HAS_BEEN_REFERENCED_TYPE";
	public static final DomainExceptionCode DM_RPT_OBJECT_HAS_BEEN_REFERENCED = new DomainExceptionCode(
			DM_RPT_OBJECT_HAS_BEEN_REFERENCED_TYPE);
	public static final String DM_RPT_REPORT_TO_MERGE_MUST_HAS_THE_SAME_TARGET_TYPE = "DM_RPT_REPORT_TO_MERGE_MUST_HAS_THE_SAME_TARGET_TYPE";
	public static final DomainExceptionCode DM_RPT_REPORT_TO_MERGE_MUST_HAS_THE_SAME_TARGET = new DomainExceptionCode(
			DM_RPT_REPORT_TO_MERGE_MUST_HAS_THE_SAME_TARGET_TYPE);

	//DM_NTI
	public static final String DM_NTI_MUST_BE_MANY_VALUED_PROPERTY_TYPE = "DM_NTI_MUST_BE_MANY_VALUED_PROPERTY_TYPE";
	/**
	 * The texts keep the spelling of their field names exactly, including SIHGLE here. Callers
	 * comparing against the String constant rather than a typed literal avoid depending on that
	 * spelling.
	 */
	public static final DomainExceptionCode DM_NTI_MUST_BE_MANY_VALUED_PROPERTY = new DomainExceptionCode(
			DM_NTI_MUST_BE_MANY_VALUED_PROPERTY_TYPE);
	public static final String DM_NTI_MUST_BE_SIHGLE_VALUED_PROPERTY_TYPE = "DM_NTI_MUST_BE_SIHGLE_VALUED_PROPERTY_TYPE";
	public static final DomainExceptionCode DM_NTI_MUST_BE_SIHGLE_VALUED_PROPERTY = new DomainExceptionCode(
			DM_NTI_MUST_BE_SIHGLE_VALUED_PROPERTY_TYPE);
	public static final String DM_NTI_INDEX_VALUE_MUST_BE_INTEGER_TYPE = "DM_NTI_INDEX_VALUE_MUST_BE_INTEGER_TYPE";
	public static final DomainExceptionCode DM_NTI_INDEX_VALUE_MUST_BE_INTEGER = new DomainExceptionCode(
			DM_NTI_INDEX_VALUE_MUST_BE_INTEGER_TYPE);

	//DM_DAO
	public static final String DM_DAO_DATA_CONVERTION_ERROR_TYPE = "DM_DAO_DATA_CONVERTION_ERROR_TYPE";
	/**
	 * This is the last group. New codes may go in any group, since nothing in the class reads the
	 * groups or their order.
	 */
	public static final DomainExceptionCode DM_DAO_DATA_CONVERTION_ERROR = new DomainExceptionCode(
			DM_DAO_DATA_CONVERTION_ERROR_TYPE);
	public static final String DM_DAO_DATA_MODEL_FOR_ROOT_SCHEMA_MUST_NOT_ABSTRACT_TYPE = "DM_DAO_DATA_MODEL_FOR_ROOT_SCHEMA_MUST_NOT_ABSTRACT_TYPE";
	public static final DomainExceptionCode DM_DAO_DATA_MODEL_FOR_ROOT_SCHEMA_MUST_NOT_ABSTRACT = new DomainExceptionCode(
			DM_DAO_DATA_MODEL_FOR_ROOT_SCHEMA_MUST_NOT_ABSTRACT_TYPE);
	public static final String DM_DAO_DATA_MODEL_FOR_ROOT_RDBSCHEMA_MUST_BE_CMITEM_TYPE = "DM_DAO_DATA_MODEL_FOR_ROOT_RDBSCHEMA_MUST_BE_CMITEM_TYPE";
	public static final DomainExceptionCode DM_DAO_DATA_MODEL_FOR_ROOT_RDBSCHEMA_MUST_BE_CMITEM = new DomainExceptionCode(
			DM_DAO_DATA_MODEL_FOR_ROOT_RDBSCHEMA_MUST_BE_CMITEM_TYPE);
	public static final String DM_DAO_UNABLE_TO_INI_SCHEAM_FROM_RESULTSET_METADATA_TYPE = "DM_DAO_UNABLE_TO_INI_SCHEAM_FROM_RESULTSET_METADATA_TYPE";
	public static final DomainExceptionCode DM_DAO_UNABLE_TO_INI_SCHEAM_FROM_RESULTSET_METADATA = new DomainExceptionCode(
			DM_DAO_UNABLE_TO_INI_SCHEAM_FROM_RESULTSET_METADATA_TYPE);
	public static final String DM_DAO_DIFFERENT_FEATURE_TYPE = "DM_DAO_DIFFERENT_FEATURE_TYPE";
	public static final DomainExceptionCode DM_DAO_DIFFERENT_FEATURE = new DomainExceptionCode(
			DM_DAO_DIFFERENT_FEATURE_TYPE);
	public static final String DM_DAO_LACK_FEATURE_TYPE = "DM_DAO_LACK_FEATURE_TYPE";
	public static final DomainExceptionCode DM_DAO_LACK_FEATURE = new DomainExceptionCode(
			DM_DAO_LACK_FEATURE_TYPE);
	public static final String DM_DAO_SPARE_FEATURE_TYPE = "DM_DAO_SPARE_FEATURE_TYPE";
	public static final DomainExceptionCode DM_DAO_SPARE_FEATURE = new DomainExceptionCode(
			DM_DAO_SPARE_FEATURE_TYPE);
	/**
	 * Like every other object here, DM_DAO_NO_SERIALNO gets its text from the String declared just
	 * before it.
	 */
	public static final String DM_DAO_NO_SERIALNO_TYPE = "DM_DAO_NO_SERIALNO_TYPE";
	public static final DomainExceptionCode DM_DAO_NO_SERIALNO = new DomainExceptionCode(
			DM_DAO_NO_SERIALNO_TYPE);

	/** Constructor with a string code
	 * @param pCode A string represents this exception code*/
	private DomainExceptionCode(String pCode) {
		// Private, so no code outside this class can construct a code. A subclass declared
		// elsewhere also cannot call it, which leaves the constants above as the only instances
		// made through this constructor.
		super(pCode);
	}

	/**
	 * For example, DM_DAO_NO_SERIALNO.getCode() returns "DM_DAO_NO_SERIALNO_TYPE", the text given
	 * to its constructor.
	 */
	public String getCode() {
		// The cast relies on the wrapped value being the String passed to super in the only
		// constructor. If the superclass returned anything else, this line would throw
		// ClassCastException.
		return (String) super.getWrappedValue();
	}

}
