/*
 * Holds the service layer's error codes as static constants in one flat class. Each code is a
 * pair: a String key that is a literal, and a ServiceExceptionCode built during class
 * initialization by passing that same key to the AbsExceptionCode constructor. The String form
 * fits places that need a constant expression, such as switch labels or annotation values. The
 * object form fits code that holds a typed code. The fields are final and only read after class
 * initialization, and any other code can build further codes through the public constructor.
 */
package com.welrivel.nana.services.exhandler;

import com.welrivel.nana.domain.exhandler.AbsExceptionCode;

/**
 * Adds no fields or behaviour beyond its constructor; every instance only carries the key handed
 * to AbsExceptionCode, so comparison, printing and serialized state of a code are decided by that
 * superclass.
 */
public class ServiceExceptionCode extends AbsExceptionCode {

	/**
	 * Pinned to 1L because adding or removing static constants below would otherwise change the
	 * computed default serialVersionUID; static fields are never part of Java's serialized form,
	 * so only state held by AbsExceptionCode goes into a stream.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * Keys carry an SV_ prefix followed by a group tag: CMN here, then EJB, SQL and OTH further
	 * down. The group shows only in the key text, since all constants share one namespace. Each
	 * key's text matches the name of its own String field. Because the keys are literals, javac
	 * copies them into every class that reads them, so editing a key's text needs those callers
	 * recompiled or they keep the old text.
	 */
	public static final String SV_CMN_FIELD_LENGTH_EXCEEDS_LIMIT_TYPE = "SV_CMN_FIELD_LENGTH_EXCEEDS_LIMIT_TYPE";
	/**
	 * Created during class initialization, in declaration order, after its key; the key is a
	 * constant expression, so its text is already set when this instance is built.
	 */
	public static final ServiceExceptionCode SV_CMN_FIELD_LENGTH_EXCEEDS_LIMIT = new ServiceExceptionCode(SV_CMN_FIELD_LENGTH_EXCEEDS_LIMIT_TYPE);
	public static final String SV_CMN_CMITEM_FOR_CREATE_MUST_HAVE_AT_LEAST_ONE_VERSION_TYPE = "SV_CMN_CMITEM_FOR_CREATE_MUST_HAVE_AT_LEAST_ONE_VERSION_TYPE";
	/**
	 * Made once per class load; code that compares codes with == matches only this exact object,
	 * not a new ServiceExceptionCode later built from the same key through the public constructor.
	 */
	public static final ServiceExceptionCode SV_CMN_CMITEM_FOR_CREATE_MUST_HAVE_AT_LEAST_ONE_VERSION = new ServiceExceptionCode(
			SV_CMN_CMITEM_FOR_CREATE_MUST_HAVE_AT_LEAST_ONE_VERSION_TYPE);
	public static final String SV_CMN_ILLEGAL_VERSION_CLASS_TYPE = "SV_CMN_ILLEGAL_VERSION_CLASS_TYPE";
	public static final ServiceExceptionCode SV_CMN_ILLEGAL_VERSION_CLASS = new ServiceExceptionCode(
			SV_CMN_ILLEGAL_VERSION_CLASS_TYPE);
	public static final String SV_CMN_LAST_VERSION_MUST_EQUAL_TO_LARGEREST_VERSION_FOR_CREATE_TYPE = "SV_CMN_LAST_VERSION_MUST_EQUAL_TO_LARGEREST_VERSION_FOR_CREATE_TYPE";
	public static final ServiceExceptionCode SV_CMN_LAST_VERSION_MUST_EQUAL_TO_LARGEREST_VERSION_FOR_CREATE = new ServiceExceptionCode(
			SV_CMN_LAST_VERSION_MUST_EQUAL_TO_LARGEREST_VERSION_FOR_CREATE_TYPE);
	/**
	 * Separate from SV_CMN_ENTITY_VERSION_MUST_LARGER_THAN_ZERO further down: the two keys differ,
	 * so a handler that matches one key does not match the other.
	 */
	public static final String SV_CMN_LAST_VERSION_MUST_LARGER_THAN_ZERO_TYPE = "SV_CMN_LAST_VERSION_MUST_LARGER_THAN_ZERO_TYPE";
	public static final ServiceExceptionCode SV_CMN_LAST_VERSION_MUST_LARGER_THAN_ZERO = new ServiceExceptionCode(
			SV_CMN_LAST_VERSION_MUST_LARGER_THAN_ZERO_TYPE);
	public static final String SV_CMN_CMITEMID_NOT_CONSISTENT_TYPE = "SV_CMN_CMITEMID_NOT_CONSISTENT_TYPE";
	public static final ServiceExceptionCode SV_CMN_CMITEMID_NOT_CONSISTENT = new ServiceExceptionCode(
			SV_CMN_CMITEMID_NOT_CONSISTENT_TYPE);
	public static final String SV_CMN_CONTAINER_IS_NULL_TYPE = "SV_CMN_CONTAINER_IS_NULL_TYPE";
	public static final ServiceExceptionCode SV_CMN_CONTAINER_IS_NULL = new ServiceExceptionCode(
			SV_CMN_CONTAINER_IS_NULL_TYPE);
	public static final String SV_CMN_CONTAINER_OF_ROOT_MUST_BE_NULL_TYPE = "SV_CMN_CONTAINER_OF_ROOT_MUST_BE_NULL_TYPE";
	public static final ServiceExceptionCode SV_CMN_CONTAINER_OF_ROOT_MUST_BE_NULL = new ServiceExceptionCode(
			SV_CMN_CONTAINER_OF_ROOT_MUST_BE_NULL_TYPE);
	public static final String SV_CMN_ENTITY_VERSION_MUST_LARGER_THAN_ZERO_TYPE = "SV_CMN_ENTITY_VERSION_MUST_LARGER_THAN_ZERO_TYPE";
	public static final ServiceExceptionCode SV_CMN_ENTITY_VERSION_MUST_LARGER_THAN_ZERO = new ServiceExceptionCode(
			SV_CMN_ENTITY_VERSION_MUST_LARGER_THAN_ZERO_TYPE);
	/**
	 * Paired with the code just above; the zero and larger-than-zero checks use two distinct keys,
	 * so a caller must pick the matching one rather than reuse either for both cases.
	 */
	public static final String SV_CMN_ENTITY_VERSION_MUST_EQUAL_TO_ZERO_TYPE = "SV_CMN_ENTITY_VERSION_MUST_EQUAL_TO_ZERO_TYPE";
	public static final ServiceExceptionCode SV_CMN_ENTITY_VERSION_MUST_EQUAL_TO_ZERO = new ServiceExceptionCode(
			SV_CMN_ENTITY_VERSION_MUST_EQUAL_TO_ZERO_TYPE);
	public static final String SV_CMN_ENTITY_MODEL_MUST_EXIST_TYPE = "SV_CMN_ENTITY_MODEL_MUST_EXIST_TYPE";
	public static final ServiceExceptionCode SV_CMN_ENTITY_MODEL_MUST_EXIST = new ServiceExceptionCode(
			SV_CMN_ENTITY_MODEL_MUST_EXIST_TYPE);
	public static final String SV_CMN_ENTITY_MODEL_TYPE_ID_MUST_EQUALS_ENTITY_NAME_TYPE = "SV_CMN_ENTITY_MODEL_TYPE_ID_MUST_EQUALS_ENTITY_NAME_TYPE";
	public static final ServiceExceptionCode SV_CMN_ENTITY_MODEL_TYPE_ID_MUST_EQUALS_ENTITY_NAME = new ServiceExceptionCode(
			SV_CMN_ENTITY_MODEL_TYPE_ID_MUST_EQUALS_ENTITY_NAME_TYPE);
	public static final String SV_CMN_MODEL_DEPTH_EXCEED_LIMIT_TYPE = "SV_CMN_MODEL_DEPTH_EXCEED_LIMIT_TYPE";
	/**
	 * This instance field ends in EXCEEDS while its key and String field end in EXCEED_LIMIT_TYPE,
	 * so the instance name cannot be turned into its key by appending _TYPE; code that links the
	 * two by name must use the fields shown here.
	 */
	public static final ServiceExceptionCode SV_CMN_MODEL_DEPTH_EXCEEDS_LIMIT = new ServiceExceptionCode(SV_CMN_MODEL_DEPTH_EXCEED_LIMIT_TYPE);
	public static final String SV_CMN_SEQUENCE_NOT_ENABLED_TYPE = "SV_CMN_SEQUENCE_NOT_ENABLED_TYPE";
	public static final ServiceExceptionCode SV_CMN_SEQUENCE_NOT_ENABLED = new ServiceExceptionCode(SV_CMN_SEQUENCE_NOT_ENABLED_TYPE);
	/**
	 * Distinct from SV_CMN_VALID_TO_CAN_NOT_BEFORE_VALID_FROM below; the two keys have different
	 * text, so each must be matched on its own.
	 */
	public static final String SV_CMN_VALID_TO_BEFORE_VALID_FROM_TYPE = "SV_CMN_VALID_TO_BEFORE_VALID_FROM_TYPE";
	public static final ServiceExceptionCode SV_CMN_VALID_TO_BEFORE_VALID_FROM = new ServiceExceptionCode(SV_CMN_VALID_TO_BEFORE_VALID_FROM_TYPE);
	public static final String SV_CMN_CAN_NOT_FIND_VERSION_TYPE = "SV_CMN_CAN_NOT_FIND_VERSION_TYPE";
	public static final ServiceExceptionCode SV_CMN_CAN_NOT_FIND_VERSION = new ServiceExceptionCode(SV_CMN_CAN_NOT_FIND_VERSION_TYPE);
	public static final String SV_CMN_UNSUPPORTED_IMPL_CLASS_TYPE = "SV_CMN_UNSUPPORTED_IMPL_CLASS_TYPE";
	public static final ServiceExceptionCode SV_CMN_UNSUPPORTED_IMPL_CLASS = new ServiceExceptionCode(SV_CMN_UNSUPPORTED_IMPL_CLASS_TYPE);
	public static final String SV_CMN_CLASS_NOT_EXPECTED_TYPE = "SV_CMN_CLASS_NOT_EXPECTED_TYPE";
	public static final ServiceExceptionCode SV_CMN_CLASS_NOT_EXPECTED = new ServiceExceptionCode(SV_CMN_CLASS_NOT_EXPECTED_TYPE);
	/**
	 * SV_CMN_NO_VALID_VERSION and SV_CMN_NO_VERSION_EXIST below carry different keys, so code that
	 * reacts to one does not react to the other.
	 */
	public static final String SV_CMN_NO_VALID_VERSION_TYPE = "SV_CMN_NO_VALID_VERSION_TYPE";
	public static final ServiceExceptionCode SV_CMN_NO_VALID_VERSION = new ServiceExceptionCode(SV_CMN_NO_VALID_VERSION_TYPE);
	public static final String SV_CMN_VERSION_TO_REMOVE_NOT_EXIST_TYPE = "SV_CMN_VERSION_TO_REMOVE_NOT_EXIST_TYPE";
	public static final ServiceExceptionCode SV_CMN_VERSION_TO_REMOVE_NOT_EXIST = new ServiceExceptionCode(SV_CMN_VERSION_TO_REMOVE_NOT_EXIST_TYPE);
	public static final String SV_CMN_SHOULD_REMOVE_CMITEM_NOT_ENTITY_TYPE = "SV_CMN_SHOULD_REMOVE_CMITEM_NOT_ENTITY_TYPE";
	public static final ServiceExceptionCode SV_CMN_SHOULD_REMOVE_CMITEM_NOT_ENTITY = new ServiceExceptionCode(SV_CMN_SHOULD_REMOVE_CMITEM_NOT_ENTITY_TYPE);
	public static final String SV_CMN_INVALID_ENTITY_INSTANCE_TYPE = "SV_CMN_INVALID_ENTITY_INSTANCE_TYPE";
	public static final ServiceExceptionCode SV_CMN_INVALID_ENTITY_INSTANCE = new ServiceExceptionCode(SV_CMN_INVALID_ENTITY_INSTANCE_TYPE);
	public static final String SV_CMN_NO_VERSION_EXIST_TYPE = "SV_CMN_NO_VERSION_EXIST_TYPE";
	public static final ServiceExceptionCode SV_CMN_NO_VERSION_EXIST = new ServiceExceptionCode(SV_CMN_NO_VERSION_EXIST_TYPE);
	public static final String SV_CMN_INSUFFICIENT_SEARCH_DATA_TYPE = "SV_CMN_INSUFFICIENT_SEARCH_DATA_TYPE";
	public static final ServiceExceptionCode SV_CMN_INSUFFICIENT_SEARCH_DATA = new ServiceExceptionCode(SV_CMN_INSUFFICIENT_SEARCH_DATA_TYPE);
	public static final String SV_CMN_VALID_TO_CAN_NOT_BEFORE_VALID_FROM_TYPE = "SV_CMN_VALID_TO_CAN_NOT_BEFORE_VALID_FROM_TYPE";
	public static final ServiceExceptionCode SV_CMN_VALID_TO_CAN_NOT_BEFORE_VALID_FROM = new ServiceExceptionCode(SV_CMN_VALID_TO_CAN_NOT_BEFORE_VALID_FROM_TYPE);
	/**
	 * Each of the five keys from here through SV_CMN_CAN_NOT_UNDO_CHECK_OUT_IF_NOT_CHECK_OUT
	 * contains CHECK_OUT, so a caller that groups codes by key text can pick this set out by that
	 * substring.
	 */
	public static final String SV_CMN_CHECK_IN_USER_MUST_EQUALS_CHECK_OUT_USER_TYPE = "SV_CMN_CHECK_IN_USER_MUST_EQUALS_CHECK_OUT_USER_TYPE";
	public static final ServiceExceptionCode SV_CMN_CHECK_IN_USER_MUST_EQUALS_CHECK_OUT_USER = new ServiceExceptionCode(SV_CMN_CHECK_IN_USER_MUST_EQUALS_CHECK_OUT_USER_TYPE);
	public static final String SV_CMN_UNDO_CHECK_OUT_USER_MUST_EQUALS_CHECK_OUT_USER_TYPE = "SV_CMN_UNDO_CHECK_OUT_USER_MUST_EQUALS_CHECK_OUT_USER_TYPE";
	public static final ServiceExceptionCode SV_CMN_UNDO_CHECK_OUT_USER_MUST_EQUALS_CHECK_OUT_USER = new ServiceExceptionCode(SV_CMN_UNDO_CHECK_OUT_USER_MUST_EQUALS_CHECK_OUT_USER_TYPE);
	public static final String SV_CMN_CAN_NOT_CHECK_IN_WITHOUT_CHECK_OUT_TYPE = "SV_CMN_CAN_NOT_CHECK_IN_WITHOUT_CHECK_OUT_TYPE";
	public static final ServiceExceptionCode SV_CMN_CAN_NOT_CHECK_IN_WITHOUT_CHECK_OUT = new ServiceExceptionCode(SV_CMN_CAN_NOT_CHECK_IN_WITHOUT_CHECK_OUT_TYPE);
	public static final String SV_CMN_CAN_NOT_CHECK_OUT_IF_ALREADY_CHECK_OUT_TYPE = "SV_CMN_CAN_NOT_CHECK_OUT_IF_ALREADY_CHECK_OUT_TYPE";
	public static final ServiceExceptionCode SV_CMN_CAN_NOT_CHECK_OUT_IF_ALREADY_CHECK_OUT = new ServiceExceptionCode(SV_CMN_CAN_NOT_CHECK_OUT_IF_ALREADY_CHECK_OUT_TYPE);
	public static final String SV_CMN_CAN_NOT_UNDO_CHECK_OUT_IF_NOT_CHECK_OUT_TYPE = "SV_CMN_CAN_NOT_UNDO_CHECK_OUT_IF_NOT_CHECK_OUT_TYPE";
	public static final ServiceExceptionCode SV_CMN_CAN_NOT_UNDO_CHECK_OUT_IF_NOT_CHECK_OUT = new ServiceExceptionCode(SV_CMN_CAN_NOT_UNDO_CHECK_OUT_IF_NOT_CHECK_OUT_TYPE);
	public static final String SV_CMN_ERROR_REPORT_TYPE = "SV_CMN_ERROR_REPORT_TYPE";
	public static final ServiceExceptionCode SV_CMN_ERROR_REPORT = new ServiceExceptionCode(SV_CMN_ERROR_REPORT_TYPE);

	/**
	 * Entries after this blank line still use the SV_CMN_ prefix; blank lines in this file do not
	 * change the key text, so they mark no group boundary in the keys themselves.
	 */
	public static final String SV_CMN_PROPERTY_DEFAULT_SHOULD_BE_NULL_IF_NOT_DATATYPE_TYPE = "SV_CMN_PROPERTY_DEFAULT_SHOULD_BE_NULL_IF_NOT_DATATYPE_TYPE";
	public static final ServiceExceptionCode SV_CMN_PROPERTY_DEFAULT_SHOULD_BE_NULL_IF_NOT_DATATYPE = new ServiceExceptionCode(
			SV_CMN_PROPERTY_DEFAULT_SHOULD_BE_NULL_IF_NOT_DATATYPE_TYPE);
	public static final String SV_CMN_PARTICIPANT_TYPE_MUST_BE_STRING_TYPE_TYPE = "SV_CMN_PARTICIPANT_TYPE_MUST_BE_STRING_TYPE_TYPE";
	public static final ServiceExceptionCode SV_CMN_PARTICIPANT_TYPE_MUST_BE_STRING_TYPE = new ServiceExceptionCode(
			SV_CMN_PARTICIPANT_TYPE_MUST_BE_STRING_TYPE_TYPE);
	public static final String SV_CMN_DATA_TYPE_PROP_MUST_NOT_BE_CONTAINED_TYPE = "SV_CMN_DATA_TYPE_PROP_MUST_NOT_BE_CONTAINED_TYPE";
	public static final ServiceExceptionCode SV_CMN_DATA_TYPE_PROP_MUST_NOT_BE_CONTAINED = new ServiceExceptionCode(
			SV_CMN_DATA_TYPE_PROP_MUST_NOT_BE_CONTAINED_TYPE);

	/**
	 * The four UNIQUE keys from here to SV_CMN_UNIQUE_CAN_NOT_BE_NULL share the SV_CMN_UNIQUE_
	 * prefix and differ only in their endings, so a lookup by key must match the whole text, not
	 * the prefix.
	 */
	public static final String SV_CMN_UNIQUE_CAN_NOT_BE_TEXT_TYPE = "SV_CMN_UNIQUE_CAN_NOT_BE_TEXT_TYPE";
	public static final ServiceExceptionCode SV_CMN_UNIQUE_CAN_NOT_BE_TEXT = new ServiceExceptionCode(SV_CMN_UNIQUE_CAN_NOT_BE_TEXT_TYPE);
	public static final String SV_CMN_UNIQUE_MUST_BE_DATA_TYPE_OR_CONTAINED_TYPE = "SV_CMN_UNIQUE_MUST_BE_DATA_TYPE_OR_CONTAINED_TYPE";
	public static final ServiceExceptionCode SV_CMN_UNIQUE_MUST_BE_DATA_TYPE_OR_CONTAINED = new ServiceExceptionCode(
			SV_CMN_UNIQUE_MUST_BE_DATA_TYPE_OR_CONTAINED_TYPE);
	public static final String SV_CMN_UNIQUE_MUST_NOT_BE_CONTAINMENT_TYPE = "SV_CMN_UNIQUE_MUST_NOT_BE_CONTAINMENT_TYPE";
	public static final ServiceExceptionCode SV_CMN_UNIQUE_MUST_NOT_BE_CONTAINMENT = new ServiceExceptionCode(
			SV_CMN_UNIQUE_MUST_NOT_BE_CONTAINMENT_TYPE);
	public static final String SV_CMN_UNIQUE_CAN_NOT_BE_NULL_TYPE = "SV_CMN_UNIQUE_CAN_NOT_BE_NULL_TYPE";
	public static final ServiceExceptionCode SV_CMN_UNIQUE_CAN_NOT_BE_NULL = new ServiceExceptionCode(SV_CMN_UNIQUE_CAN_NOT_BE_NULL_TYPE);

	public static final String SV_CMN_QMEMBER_DUPLICATE_TYPE = "SV_CMN_QMEMBER_DUPLICATE_TYPE";
	/**
	 * Different from SV_CMN_INSTANCE_DUPLICATE further down; both end in DUPLICATE, but their keys
	 * differ, so a handler matching one does not match the other.
	 */
	public static final ServiceExceptionCode SV_CMN_QMEMBER_DUPLICATE = new ServiceExceptionCode(SV_CMN_QMEMBER_DUPLICATE_TYPE);

	public static final String SV_CMN_CUS_INS_TABLE_SHOULD_BE_NULL_TYPE = "SV_CMN_CUS_INS_TABLE_SHOULD_BE_NULL_TYPE";
	public static final ServiceExceptionCode SV_CMN_CUS_INS_TABLE_SHOULD_BE_NULL = new ServiceExceptionCode(
			SV_CMN_CUS_INS_TABLE_SHOULD_BE_NULL_TYPE);
	public static final String SV_CMN_PROPERTY_TYPE_CAN_NOT_BE_ABSTRACT_TYPE = "SV_CMN_PROPERTY_TYPE_CAN_NOT_BE_ABSTRACT_TYPE";
	public static final ServiceExceptionCode SV_CMN_PROPERTY_TYPE_CAN_NOT_BE_ABSTRACT = new ServiceExceptionCode(
			SV_CMN_PROPERTY_TYPE_CAN_NOT_BE_ABSTRACT_TYPE);
	/**
	 * The REF keys from here to SV_CMN_REF_OBJS_COUNT_NOT_MATCH share the SV_CMN_REF_ prefix; like
	 * the other entries, each is an independent pair whose instance wraps only its own key.
	 */
	public static final String SV_CMN_BASE_TYPE_RECURSIVE_TYPE = "SV_CMN_BASE_TYPE_RECURSIVE_TYPE";
	public static final ServiceExceptionCode SV_CMN_BASE_TYPE_RECURSIVE = new ServiceExceptionCode(SV_CMN_BASE_TYPE_RECURSIVE_TYPE);
	public static final String SV_CMN_REF_MODEL_NOT_IN_CM_TYPE = "SV_CMN_REF_MODEL_NOT_IN_CM_TYPE";
	public static final ServiceExceptionCode SV_CMN_REF_MODEL_NOT_IN_CM = new ServiceExceptionCode(SV_CMN_REF_MODEL_NOT_IN_CM_TYPE);
	public static final String SV_CMN_REF_VALID_ENTITY_NOT_FOUND_TYPE = "SV_CMN_REF_VALID_ENTITY_NOT_FOUND_TYPE";
	public static final ServiceExceptionCode SV_CMN_REF_VALID_ENTITY_NOT_FOUND = new ServiceExceptionCode(
			SV_CMN_REF_VALID_ENTITY_NOT_FOUND_TYPE);
	public static final String SV_CMN_REF_ENTITY_VERSION_NOT_FOUND_TYPE = "SV_CMN_REF_ENTITY_VERSION_NOT_FOUND_TYPE";
	public static final ServiceExceptionCode SV_CMN_REF_ENTITY_VERSION_NOT_FOUND = new ServiceExceptionCode(
			SV_CMN_REF_ENTITY_VERSION_NOT_FOUND_TYPE);
	public static final String SV_CMN_REF_MODEL_NOT_FOUND_TYPE = "SV_CMN_REF_MODEL_NOT_FOUND_TYPE";
	public static final ServiceExceptionCode SV_CMN_REF_MODEL_NOT_FOUND = new ServiceExceptionCode(SV_CMN_REF_MODEL_NOT_FOUND_TYPE);
	public static final String SV_CMN_REF_PROPERTY_NOT_FOUND_TYPE = "SV_CMN_REF_PROPERTY_NOT_FOUND_TYPE";
	public static final ServiceExceptionCode SV_CMN_REF_PROPERTY_NOT_FOUND = new ServiceExceptionCode(SV_CMN_REF_PROPERTY_NOT_FOUND_TYPE);
	public static final String SV_CMN_REF_OBJS_COUNT_NOT_MATCH_TYPE = "SV_CMN_REF_OBJS_COUNT_NOT_MATCH_TYPE";
	public static final ServiceExceptionCode SV_CMN_REF_OBJS_COUNT_NOT_MATCH = new ServiceExceptionCode(SV_CMN_REF_OBJS_COUNT_NOT_MATCH_TYPE);
	public static final String SV_CMN_INS_TYPE_INCONSISTENT_TYPE = "SV_CMN_INS_TYPE_INCONSISTENT_TYPE";
	public static final ServiceExceptionCode SV_CMN_INS_TYPE_INCONSISTENT = new ServiceExceptionCode(SV_CMN_INS_TYPE_INCONSISTENT_TYPE);
	public static final String SV_CMN_ILLEGAL_INS_VALUE_TYPE = "SV_CMN_ILLEGAL_INS_VALUE_TYPE";
	public static final ServiceExceptionCode SV_CMN_ILLEGAL_INS_VALUE = new ServiceExceptionCode(SV_CMN_ILLEGAL_INS_VALUE_TYPE);
	public static final String SV_CMN_RECURSIVE_CONTAINMENT_TYPE = "SV_CMN_RECURSIVE_CONTAINMENT_TYPE";
	public static final ServiceExceptionCode SV_CMN_RECURSIVE_CONTAINMENT = new ServiceExceptionCode(SV_CMN_RECURSIVE_CONTAINMENT_TYPE);
	public static final String SV_CMN_INSTANCE_DUPLICATE_TYPE = "SV_CMN_INSTANCE_DUPLICATE_TYPE";
	public static final ServiceExceptionCode SV_CMN_INSTANCE_DUPLICATE = new ServiceExceptionCode(SV_CMN_INSTANCE_DUPLICATE_TYPE);
	public static final String SV_CMN_MODEL_OF_INSTANCE_NOT_MATCH_TYPE = "SV_CMN_MODEL_OF_INSTANCE_NOT_MATCH_TYPE";
	/**
	 * Distinct from SV_CMN_INSTANCE_NOT_MATCH just below; one key names the model of an instance
	 * and the other does not, so matching by key text keeps them apart.
	 */
	public static final ServiceExceptionCode SV_CMN_MODEL_OF_INSTANCE_NOT_MATCH = new ServiceExceptionCode(
			SV_CMN_MODEL_OF_INSTANCE_NOT_MATCH_TYPE);
	public static final String SV_CMN_INSTANCE_NOT_MATCH_TYPE = "SV_CMN_INSTANCE_NOT_MATCH_TYPE";
	public static final ServiceExceptionCode SV_CMN_INSTANCE_NOT_MATCH = new ServiceExceptionCode(SV_CMN_INSTANCE_NOT_MATCH_TYPE);
	public static final String SV_CMN_UNSUPPORTED_VALUE_MODE_TYPE = "SV_CMN_UNSUPPORTED_VALUE_MODE_TYPE";
	/**
	 * The two UNSUPPORTED mode codes here and below close the CMN group; what follows uses other
	 * group tags in the key text.
	 */
	public static final ServiceExceptionCode SV_CMN_UNSUPPORTED_VALUE_MODE = new ServiceExceptionCode(SV_CMN_UNSUPPORTED_VALUE_MODE_TYPE);
	public static final String SV_CMN_UNSUPPORTED_QUERY_MODE_TYPE = "SV_CMN_UNSUPPORTED_QUERY_MODE_TYPE";
	public static final ServiceExceptionCode SV_CMN_UNSUPPORTED_QUERY_MODE = new ServiceExceptionCode(SV_CMN_UNSUPPORTED_QUERY_MODE_TYPE);

	// EJB CONTAINER
	public static final String SV_EJB_PROPERTY_NOT_EXIST_TYPE = "SV_EJB_PROPERTY_NOT_EXIST_TYPE";
	/**
	 * First entry with the EJB tag; these keys begin SV_EJB_ instead of SV_CMN_, so a caller that
	 * sorts codes by the text after SV_ places them in their own group.
	 */
	public static final ServiceExceptionCode SV_EJB_PROPERTY_NOT_EXIST = new ServiceExceptionCode(SV_EJB_PROPERTY_NOT_EXIST_TYPE);
	public static final String SV_EJB_REMOTE_SERVICE_NOT_FOUND_TYPE = "SV_EJB_REMOTE_SERVICE_NOT_FOUND_TYPE";
	public static final ServiceExceptionCode SV_EJB_REMOTE_SERVICE_NOT_FOUND = new ServiceExceptionCode(SV_EJB_REMOTE_SERVICE_NOT_FOUND_TYPE);
	public static final String SV_EJB_LOCAL_SERVICE_NOT_FOUND_TYPE = "SV_EJB_LOCAL_SERVICE_NOT_FOUND_TYPE";
	public static final ServiceExceptionCode SV_EJB_LOCAL_SERVICE_NOT_FOUND = new ServiceExceptionCode(SV_EJB_LOCAL_SERVICE_NOT_FOUND_TYPE);
	public static final String SV_EJB_SERVICE_CREATE_FAIL_TYPE = "SV_EJB_SERVICE_CREATE_FAIL_TYPE";
	public static final ServiceExceptionCode SV_EJB_SERVICE_CREATE_FAIL = new ServiceExceptionCode(SV_EJB_SERVICE_CREATE_FAIL_TYPE);
	public static final String SV_EJB_OBJECT_NOT_FOUND_TYPE = "SV_EJB_OBJECT_NOT_FOUND_TYPE";
	public static final ServiceExceptionCode SV_EJB_OBJECT_NOT_FOUND = new ServiceExceptionCode(SV_EJB_OBJECT_NOT_FOUND_TYPE);
	public static final String SV_EJB_INVOKE_SERVICE_ERROR_TYPE = "SV_EJB_INVOKE_SERVICE_ERROR_TYPE";
	public static final ServiceExceptionCode SV_EJB_INVOKE_SERVICE_ERROR = new ServiceExceptionCode(SV_EJB_INVOKE_SERVICE_ERROR_TYPE);
	public static final String SV_EJB_UNSUPPORTED_FUNCTION_TYPE = "SV_EJB_UNSUPPORTED_FUNCTION_TYPE";
	public static final ServiceExceptionCode SV_EJB_UNSUPPORTED_FUNCTION = new ServiceExceptionCode(SV_EJB_UNSUPPORTED_FUNCTION_TYPE);

	// JDBC
	public static final String SV_SQL_CAN_NOT_GET_CONNECTION_TYPE = "SV_SQL_CAN_NOT_GET_CONNECTION_TYPE";
	/**
	 * Sole entry with the SQL tag, so a check for keys starting SV_SQL_ matches only this code.
	 */
	public static final ServiceExceptionCode SV_SQL_CAN_NOT_GET_CONNECTION = new ServiceExceptionCode(SV_SQL_CAN_NOT_GET_CONNECTION_TYPE);

	// others
	public static final String SV_OTH_OTHER_EXCEPTION_TYPE = "SV_OTH_OTHER_EXCEPTION_TYPE";
	/**
	 * Sole entry with the OTH tag, and the last constant built during class initialization.
	 */
	public static final ServiceExceptionCode SV_OTH_OTHER_EXCEPTION = new ServiceExceptionCode(SV_OTH_OTHER_EXCEPTION_TYPE);

	/**
	 * Public, so callers can build codes beyond this list. pValue passes to AbsExceptionCode with
	 * no check here, so a null key or a key equal to an existing constant reaches the superclass
	 * unchanged, and the result is a different object from the static constant with that key.
	 */
	public ServiceExceptionCode(String pValue) {
		super(pValue);
	}

}
