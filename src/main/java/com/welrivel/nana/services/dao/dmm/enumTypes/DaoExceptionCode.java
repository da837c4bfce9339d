/*
 * Defines a closed catalogue of DAO-layer error codes, each published twice: as a compile-time
 * String constant and as a shared DaoExceptionCode instance built from that string. The
 * constructor is private, so the only instances that can exist are the ones created by the static
 * fields here. Callers pass or compare these shared objects instead of building their own. All
 * instances are created once, during class initialization, in the textual order of the fields, and
 * each hands its string to the AbsExceptionCode constructor. The fields are grouped by the prefix
 * after DA_: CMN first, then SQL, CFG, RDB, OJB and finally OTH.
 */
package com.welrivel.nana.services.dao.dmm.enumTypes;

import com.welrivel.nana.domain.exhandler.AbsExceptionCode;

/**异常类型代码，用于表示异常的类型，在信息库中设置该异常的定义.<br>
 * 格式为：模块缩写——一级子分类缩写_二级子分类缩写_具体异常<br>
 * 模块:<br>
 *     AR——架构设计<br>
 *     CE——JAVA通用组件<br>
 *     VE——模板工程代码生成<br>
 *     NP——平台<br>
 *     NA——应用<br>
 *     DA——DAO<br>
 * 子分类：<br>
 *     CMN——CommonException 通用异常<br>
 *     SQL——SQL查询异常 <br>
 *     CFG——配置 <br>
 *     RDB——关系型数据库访问异常<br>
 *     OJB——对象数据库访问异常<br>
 *     OTH——其它<br>
 *     
 * */
public class DaoExceptionCode extends AbsExceptionCode {
    /**
     * Pins the serialization version so the JVM does not derive one from the class shape; changing
     * it makes codes serialized under the old value fail to deserialize with
     * InvalidClassException.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Private, so no other class can create a code; the set of codes is exactly the instance
     * fields declared below, and adding one means adding a field here.
     */
    private DaoExceptionCode(String pValue) {
        // The string is passed unchanged to the AbsExceptionCode constructor, and this class does
        // no checking of its own, so whatever string a field supplies becomes that code's value,
        // including one that repeats another field's text.
        super(pValue);
    }
    
    /**
     * 不能为该对象类型生成实例流水号
     * */
    public final static String DA_CMN_CAN_NOT_GENERATE_INSTANCE_SERIAL_NUMBER_TYPE="DA_CMN_CAN_NOT_GENERATE_INSTANCE_SERIAL_NUMBER_TYPE";
    /**
     * The String field is a compile-time constant, so javac copies its text into every class that
     * refers to it; after changing such a value, dependent classes must be recompiled or they keep
     * the old text. The DaoExceptionCode field, by contrast, is an object reference read at run
     * time.
     */
    public final static DaoExceptionCode DA_CMN_CAN_NOT_GENERATE_INSTANCE_SERIAL_NUMBER=new DaoExceptionCode(DA_CMN_CAN_NOT_GENERATE_INSTANCE_SERIAL_NUMBER_TYPE);
    
    /**
     * Same two-field scheme as above: the String ending in _TYPE holds the code text, and the
     * instance field whose name drops that suffix wraps it.
     */
    public final static String DA_CMN_CAN_NOT_GENERATE_OID_TYPE="DA_CMN_CAN_NOT_GENERATE_OID_TYPE";
    public final static DaoExceptionCode DA_CMN_CAN_NOT_GENERATE_OID=new DaoExceptionCode(DA_CMN_CAN_NOT_GENERATE_OID_TYPE);
    
    /**
     * Only the String form can be a case label in a switch, because case labels must be constant
     * expressions; the instance form is what a thrown exception or handler passes around as an
     * object.
     */
    public final static String DA_CMN_DB_SERVER_EXCEPTION_TYPE = "DA_CMN_DB_SERVER_EXCEPTION_TYPE";
    public final static DaoExceptionCode DA_CMN_DB_SERVER_EXCEPTION = new DaoExceptionCode(
            DA_CMN_DB_SERVER_EXCEPTION_TYPE);
    
    /**
     * Being public static final, the reference can never be reassigned, so every caller that uses
     * this field sees one and the same object for as long as the class stays loaded.
     */
    public final static String DA_CMN_OBJECT_NOT_FOUND_TYPE = "DA_CMN_OBJECT_NOT_FOUND_TYPE";
    public final static DaoExceptionCode DA_CMN_OBJECT_NOT_FOUND = new DaoExceptionCode(
            DA_CMN_OBJECT_NOT_FOUND_TYPE);

    /**
     * A distinct string from every other CMN code here, so a handler keyed on the text can tell
     * this case apart from the duplicate and not-found cases nearby.
     */
    public final static String DA_CMN_DIRTY_OBJECT_TYPE = "DA_CMN_DIRTY_OBJECT_TYPE";
    public final static DaoExceptionCode DA_CMN_DIRTY_OBJECT = new DaoExceptionCode(
            DA_CMN_DIRTY_OBJECT_TYPE);

    /**
     * DUPLICATE_OBJECT and DUPLICATE_OBJECTS just below differ by one letter but are separate
     * codes with separate strings; a caller must pick the exact one its handler expects, since
     * they are not interchangeable.
     */
    public final static String DA_CMN_DUPLICATE_OBJECT_TYPE = "DA_CMN_DUPLICATE_OBJECT_TYPE";
    public final static DaoExceptionCode DA_CMN_DUPLICATE_OBJECT = new DaoExceptionCode(
            DA_CMN_DUPLICATE_OBJECT_TYPE);
    
    public final static String DA_CMN_DUPLICATE_OBJECTS_TYPE = "DA_CMN_DUPLICATE_OBJECTS_TYPE";
    public final static DaoExceptionCode DA_CMN_DUPLICATE_OBJECTS = new DaoExceptionCode(
            DA_CMN_DUPLICATE_OBJECTS_TYPE);

    /**
     * The instance is created with the String constant rather than a repeated literal, so the two
     * forms of each code cannot drift apart in their text.
     */
    public final static String DA_CMN_CAN_NOT_FIND_VERSION_TYPE = "DA_CMN_CAN_NOT_FIND_VERSION_TYPE";
    public final static DaoExceptionCode DA_CMN_CAN_NOT_FIND_VERSION = new DaoExceptionCode(
            DA_CMN_CAN_NOT_FIND_VERSION_TYPE);

    public final static String DA_CMN_CAN_NOT_HANDLE_MODEL_WITH_CM_ITEM_TYPE = "DA_CMN_CAN_NOT_HANDLE_MODEL_WITH_CM_ITEM_TYPE";
    public final static DaoExceptionCode DA_CMN_CAN_NOT_HANDLE_MODEL_WITH_CM_ITEM = new DaoExceptionCode(DA_CMN_CAN_NOT_HANDLE_MODEL_WITH_CM_ITEM_TYPE);

    /**
     * Still within the CMN group; group membership here is carried only by the DA_CMN_ prefix of
     * the string, not by any separate field or type.
     */
    public final static String DA_CMN_WRONG_FOUND_MAINTYPE_TYPE = "DA_CMN_WRONG_FOUND_MAINTYPE_TYPE";
    public final static DaoExceptionCode DA_CMN_WRONG_FOUND_MAINTYPE = new DaoExceptionCode(
            DA_CMN_WRONG_FOUND_MAINTYPE_TYPE);

    /**
     * 由于数据不全而找不到对象
     * */
    public final static String DA_CMN_LACK_INFO_ERROR_TYPE = "DA_SQL_LACK_INFO_ERROR_TYPE";
    public final static DaoExceptionCode DA_CMN_LACK_INFO_ERROR = new DaoExceptionCode(
    		DA_CMN_LACK_INFO_ERROR_TYPE);
    
    /**
     * Initialized in declaration order with the other static fields; none of these initializers
     * reads another instance field, so reordering them would not change any value.
     */
    public final static String DA_CMN_BEAN_UTIL_CLONE_ERROR_TYPE = "DA_CMN_BEAN_UTIL_CLONE_ERROR_TYPE";
    public final static DaoExceptionCode DA_CMN_BEAN_UTIL_CLONE_ERROR = new DaoExceptionCode(
    		DA_CMN_BEAN_UTIL_CLONE_ERROR_TYPE);
    
    public final static String DA_CMN_UNSUPPORTED_IMPL_CLASS_TYPE = "DA_CMN_UNSUPPORTED_IMPL_CLASS_TYPE";
    public final static DaoExceptionCode DA_CMN_UNSUPPORTED_IMPL_CLASS = new DaoExceptionCode(
    		DA_CMN_UNSUPPORTED_IMPL_CLASS_TYPE);

    /**
     * Codes are plain values without behaviour; any rule about when a category may or may not be
     * deleted lives in the code that raises this value.
     */
    public final static String DA_CMN_CATEGORY_CAN_NOT_BE_DELETED_TYPE = "DA_CMN_CATEGORY_CAN_NOT_BE_DELETED_TYPE";
    public final static DaoExceptionCode DA_CMN_CATEGORY_CAN_NOT_BE_DELETED = new DaoExceptionCode(
    		DA_CMN_CATEGORY_CAN_NOT_BE_DELETED_TYPE);
    
    public final static String DA_CMN_CUSINS_TABLE_NAME_DUPLICATE_TYPE = "DA_CMN_CUSINS_TABLE_NAME_DUPLICATE_TYPE";
    public final static DaoExceptionCode DA_CMN_CUSINS_TABLE_NAME_DUPLICATE = new DaoExceptionCode(
    		DA_CMN_CUSINS_TABLE_NAME_DUPLICATE_TYPE);
    
    /**
     * Last code of the CMN group; the fields from here on carry the DA_SQL_ prefix.
     */
    public final static String DA_CMN_ILLEGAL_DOMAIN_VALUE_TYPE = "DA_CMN_ILLEGAL_DOMAIN_VALUE_TYPE";
    public final static DaoExceptionCode DA_CMN_ILLEGAL_DOMAIN_VALUE = new DaoExceptionCode(
    		DA_CMN_ILLEGAL_DOMAIN_VALUE_TYPE);
    
    /**
     * First SQL-group code. Like the others, it is a fixed shared instance, so equality checks
     * against it by reference hold wherever this field itself was passed along.
     */
    public final static String DA_SQL_CONNECTION_ERROR_TYPE = "DA_SQL_CONNECTION_ERROR_TYPE";
    public final static DaoExceptionCode DA_SQL_CONNECTION_ERROR = new DaoExceptionCode(
            DA_SQL_CONNECTION_ERROR_TYPE);

    public final static String DA_SQL_UNSUPPORTED_CONNECTION_TYPE_TYPE = "DA_SQL_UNSUPPORTED_CONNECTION_TYPE_TYPE";
    public final static DaoExceptionCode DA_SQL_UNSUPPORTED_CONNECTION_TYPE = new DaoExceptionCode(
            DA_SQL_UNSUPPORTED_CONNECTION_TYPE_TYPE);

    public final static String DA_SQL_UNSUPPORTED_ALTER_MODE_TYPE = "DA_SQL_UNSUPPORTED_ALTER_MODE_TYPE";
    public final static DaoExceptionCode DA_SQL_UNSUPPORTED_ALTER_MODE = new DaoExceptionCode(
            DA_SQL_UNSUPPORTED_ALTER_MODE_TYPE);
    
    /**
     * Statement creation and statement execution errors below get separate codes, so a handler can
     * report the two failures under different definitions.
     */
    public final static String DA_SQL_CAN_NOT_CREATE_STATEMENT_TYPE = "DA_SQL_CAN_NOT_CREATE_STATEMENT_TYPE";
    public final static DaoExceptionCode DA_SQL_CAN_NOT_CREATE_STATEMENT = new DaoExceptionCode(
            DA_SQL_CAN_NOT_CREATE_STATEMENT_TYPE);
    
    public final static String DA_SQL_SQL_STATEMENT_ERROR_TYPE = "DA_SQL_SQL_STATEMENT_ERROR_TYPE";
    public final static DaoExceptionCode DA_SQL_SQL_STATEMENT_ERROR = new DaoExceptionCode(
            DA_SQL_SQL_STATEMENT_ERROR_TYPE);

    public final static String DA_SQL_ILLEGAL_SQL_ERROR_TYPE = "DA_SQL_ILLEGAL_SQL_ERROR_TYPE";
    public final static DaoExceptionCode DA_SQL_ILLEGAL_SQL_ERROR = new DaoExceptionCode(
    		DA_SQL_ILLEGAL_SQL_ERROR_TYPE);
    
    public final static String DA_SQL_RESULT_SET_ERROR_TYPE = "DA_SQL_RESULT_SET_ERROR_TYPE";
    public final static DaoExceptionCode DA_SQL_RESULT_SET_ERROR = new DaoExceptionCode(
            DA_SQL_RESULT_SET_ERROR_TYPE);
    
    public final static String DA_SQL_COMMIT_FAILED_TYPE = "DA_SQL_COMMIT_FAILED_TYPE";
    public final static DaoExceptionCode DA_SQL_COMMIT_FAILED = new DaoExceptionCode(
            DA_SQL_COMMIT_FAILED_TYPE);

    public final static String DA_SQL_UNSUPPORTED_DATA_TYPE_TYPE = "DA_SQL_UNSUPPORTED_DATA_TYPE_TYPE";
    public final static DaoExceptionCode DA_SQL_UNSUPPORTED_DATA_TYPE=new DaoExceptionCode(
    		DA_SQL_UNSUPPORTED_DATA_TYPE_TYPE);
    
    public final static String DA_SQL_UNSUPPORTED_DB_TYPE_TYPE = "DA_SQL_UNSUPPORTED_DB_TYPE_TYPE";
    public final static DaoExceptionCode DA_SQL_UNSUPPORTED_DB_TYPE = new DaoExceptionCode(
    		DA_SQL_UNSUPPORTED_DB_TYPE_TYPE);
    
    /**
     * One more SQL-group pair built the same way: the String text first, then the instance
     * wrapping it.
     */
    public final static String DA_SQL_NAME_TO_OPERATE_TABLE_IS_EMPTY_TYPE = "DA_SQL_NAME_TO_OPERATE_TABLE_IS_EMPTY_TYPE";
    public final static DaoExceptionCode DA_SQL_NAME_TO_OPERATE_TABLE_IS_EMPTY = new DaoExceptionCode(
    		DA_SQL_NAME_TO_OPERATE_TABLE_IS_EMPTY_TYPE);
    
    public final static String DA_SQL_IRDBSCHEMA_ERROR_TYPE = "DA_SQL_IRDBSCHEMA_ERROR_TYPE";
    public final static DaoExceptionCode DA_SQL_IRDBSCHEMA_ERROR = new DaoExceptionCode(
    		DA_SQL_IRDBSCHEMA_ERROR_TYPE);
    
    /**
     * 无法将String值用pattern的方式还原成子对象
     * */
    public final static String DA_SQL_VALUE_NOT_FOUND_BY_PATTERN_TYPE = "DA_SQL_VALUE_NOT_FOUND_BY_PATTERN_TYPE";
    /**
     * The existing note describes the failing conversion; the code itself only carries the string
     * key, and any parsing happens where it is thrown.
     */
    public final static DaoExceptionCode DA_SQL_VALUE_NOT_FOUND_BY_PATTERN = new DaoExceptionCode(
    		DA_SQL_VALUE_NOT_FOUND_BY_PATTERN_TYPE);
    
    /**搜索时的condition不合法<br>
     * */
    public final static String DA_SQL_ILLEGAL_CONDITION_TYPE = "DA_SQL_ILLEGAL_CONDITION_TYPE";
    public final static DaoExceptionCode DA_SQL_ILLEGAL_CONDITION = new DaoExceptionCode(
    		DA_SQL_ILLEGAL_CONDITION_TYPE);
    
    /**不支持的SimplePatternType
     * */
    public final static String DA_SQL_UNSUPPORTED_SIMPLE_PATTERN_TYPE = "DA_SQL_UNSUPPORTED_SIMPLE_PATTERN_TYPE";
    public final static DaoExceptionCode DA_SQL_UNSUPPORTED_SIMPLE_PATTERN = new DaoExceptionCode(
    		DA_SQL_UNSUPPORTED_SIMPLE_PATTERN_TYPE);
    
    /**
     * Collection counterpart of the simple-pattern code just above; the two strings differ, so
     * each maps to its own definition and cannot be confused by a handler.
     */
    public final static String DA_SQL_UNSUPPORTED_COLLECTION_PATTERN_TYPE = "DA_SQL_UNSUPPORTED_COLLECTION_PATTERN_TYPE";
    public final static DaoExceptionCode DA_SQL_UNSUPPORTED_COLLECTION_PATTERN = new DaoExceptionCode(
    		DA_SQL_UNSUPPORTED_COLLECTION_PATTERN_TYPE);
    
    public final static String DA_SQL_UNABLE_TO_FOUND_DBTYPE_FOR_DATA_SOURCE_TYPE = "DA_SQL_UNABLE_TO_FOUND_DBTYPE_FOR_DATA_SOURCE_TYPE";
    public final static DaoExceptionCode DA_SQL_UNABLE_TO_FOUND_DBTYPE_FOR_DATA_SOURCE = new DaoExceptionCode(
    		DA_SQL_UNABLE_TO_FOUND_DBTYPE_FOR_DATA_SOURCE_TYPE);
    
    /**
     * Four codes for refused column alterations follow; each has its own string, so a caller can
     * report exactly which alteration was rejected.
     */
    public final static String DA_SQL_UNABLE_TO_ALTER_TO_SMALL_SCOPE_TYPE = "DA_SQL_UNABLE_TO_ALTER_TO_SMALL_SCOPE_TYPE";
    public final static DaoExceptionCode DA_SQL_UNABLE_TO_ALTER_TO_SMALL_SCOPE = new DaoExceptionCode(
    		DA_SQL_UNABLE_TO_ALTER_TO_SMALL_SCOPE_TYPE);
    
    public final static String DA_SQL_UNABLE_TO_ALTER_TO_DEFFERENT_TYPE_TYPE = "DA_SQL_UNABLE_TO_ALTER_TO_DEFFERENT_TYPE_TYPE";
    public final static DaoExceptionCode DA_SQL_UNABLE_TO_ALTER_TO_DEFFERENT_TYPE = new DaoExceptionCode(
    		DA_SQL_UNABLE_TO_ALTER_TO_DEFFERENT_TYPE_TYPE);
    
    public final static String DA_SQL_UNABLE_TO_ALTER_PERCISELY_TYPE = "DA_SQL_UNABLE_TO_ALTER_PERCISELY_TYPE";
    public final static DaoExceptionCode DA_SQL_UNABLE_TO_ALTER_PERCISELY = new DaoExceptionCode(
    		DA_SQL_UNABLE_TO_ALTER_PERCISELY_TYPE);
    
    public final static String DA_SQL_UNABLE_TO_ALTER_NULLABLE_TYPE = "DA_SQL_UNABLE_TO_ALTER_NULLABLE_TYPE";
    public final static DaoExceptionCode DA_SQL_UNABLE_TO_ALTER_NULLABLE = new DaoExceptionCode(
    		DA_SQL_UNABLE_TO_ALTER_NULLABLE_TYPE);
    
    /**
     * Last code of the SQL group before configuration codes begin.
     */
    public final static String DA_SQL_VALUE_EXCEED_LIMIT_TYPE = "DA_SQL_VALUE_EXCEED_LIMIT_TYPE";
    public final static DaoExceptionCode DA_SQL_VALUE_EXCEED_LIMIT = new DaoExceptionCode(
    		DA_SQL_VALUE_EXCEED_LIMIT_TYPE);

    /**
     * First code of the CFG group, marked by the DA_CFG_ prefix; the load and save failures below
     * are separate codes with separate strings.
     */
    public final static String DA_CFG_FAIL_TO_LOAD_QSERVICE_CFG_TYPE = "DA_CFG_FAIL_TO_LOAD_QSERVICE_CFG_TYPE";
    public final static DaoExceptionCode DA_CFG_FAIL_TO_LOAD_QSERVICE_CFG = new DaoExceptionCode(
    		DA_CFG_FAIL_TO_LOAD_QSERVICE_CFG_TYPE);
    
    public final static String DA_CFG_FAIL_TO_SAVE_QSERVICE_CFG_TYPE = "DA_CFG_FAIL_TO_SAVE_QSERVICE_CFG_TYPE";
    public final static DaoExceptionCode DA_CFG_FAIL_TO_SAVE_QSERVICE_CFG = new DaoExceptionCode(
    		DA_CFG_FAIL_TO_SAVE_QSERVICE_CFG_TYPE);
    
    public final static String DA_CFG_ILLEGAL_CONFIG_VALUE_TYPE = "DA_CFG_ILLEGAL_CONFIG_VALUE_TYPE";
    public final static DaoExceptionCode DA_CFG_ILLEGAL_CONFIG_VALUE = new DaoExceptionCode(
    		DA_CFG_ILLEGAL_CONFIG_VALUE_TYPE);
    
    /**
     * Closes the CFG group; RDB-prefixed codes follow.
     */
    public final static String DA_CFG_FILE_NOT_FOUND_TYPE = "DA_CFG_FILE_NOT_FOUND_TYPE";
    public final static DaoExceptionCode DA_CFG_FILE_NOT_FOUND = new DaoExceptionCode(
    		DA_CFG_FILE_NOT_FOUND_TYPE);
    
    /**
     * First code of the RDB group; like every instance in this class, it is created eagerly when
     * the class is initialized, not when first thrown.
     */
    public final static String DA_RDB_UNSUPPORTED_DATA_SOURCE_TYPE_TYPE = "DA_RDB_UNSUPPORTED_DATA_SOURCE_TYPE_TYPE";
    public final static DaoExceptionCode DA_RDB_UNSUPPORTED_DATA_SOURCE_TYPE = new DaoExceptionCode(
    		DA_RDB_UNSUPPORTED_DATA_SOURCE_TYPE_TYPE);
    
    public final static String DA_RDB_UNSUPPORTED_MODEL_TYPE_TYPE = "DA_RDB_UNSUPPORTED_MODEL_TYPE_TYPE";
    public final static DaoExceptionCode DA_RDB_UNSUPPORTED_MODEL_TYPE = new DaoExceptionCode(
    		DA_RDB_UNSUPPORTED_MODEL_TYPE_TYPE);
    
    /**
     * A separate code from the generic SQL data-type errors above, so this condition can be raised
     * and recognized on its own.
     */
    public final static String DA_RDB_SCALE_LARGER_THAN_PRECISION_TYPE = "DA_RDB_SCALE_LARGER_THAN_PRECISION_TYPE";
    public final static DaoExceptionCode DA_RDB_SCALE_LARGER_THAN_PRECISION = new DaoExceptionCode(
    		DA_RDB_SCALE_LARGER_THAN_PRECISION_TYPE);
    
    public final static String DA_RDB_KEY_CONFLICT_TYPE = "DA_RDB_KEY_CONFLICT_TYPE";
    public final static DaoExceptionCode DA_RDB_KEY_CONFLICT = new DaoExceptionCode(
    		DA_RDB_KEY_CONFLICT_TYPE);
    
    public final static String DA_RDB_USA_OF_RESERVE_WORDING_TYPE = "DA_RDB_USA_OF_RESERVE_WORDING_TYPE";
    public final static DaoExceptionCode DA_RDB_USE_OF_RESERVE_WORDING = new DaoExceptionCode(
    		DA_RDB_USA_OF_RESERVE_WORDING_TYPE);
    
    public final static String DA_RDB_ADDITIONAL_COL_NOT_EXIST_TYPE = "DA_RDB_ADDITIONAL_COL_NOT_EXIST_TYPE";
    public final static DaoExceptionCode DA_RDB_ADDITIONAL_COL_NOT_EXIST = new DaoExceptionCode(
    		DA_RDB_ADDITIONAL_COL_NOT_EXIST_TYPE);
    
    public final static String DA_RDB_ROOT_SCHEMA_CANNOT_BE_CONTAINED_BY_PROPERTY_TYPE = "DA_RDB_ROOT_SCHEMA_CANNOT_BE_CONTAINED_BY_PROPERTY_TYPE";
    public final static DaoExceptionCode DA_RDB_ROOT_SCHEMA_CANNOT_BE_CONTAINED_BY_PROPERTY = new DaoExceptionCode(
    		DA_RDB_ROOT_SCHEMA_CANNOT_BE_CONTAINED_BY_PROPERTY_TYPE);
    
    public final static String DA_RDB_ROOT_SCHEMA_CANNOT_BE_BRIDGE_TABLE_TYPE = "DA_RDB_ROOT_SCHEMA_CANNOT_BE_BRIDGE_TABLE_TYPE";
    public final static DaoExceptionCode DA_RDB_ROOT_SCHEMA_CANNOT_BE_BRIDGE_TABLE = new DaoExceptionCode(
    		DA_RDB_ROOT_SCHEMA_CANNOT_BE_BRIDGE_TABLE_TYPE);

    /**
     * Codes in this stretch describe structural checks; the checks themselves are done by whatever
     * code throws these values, not here.
     */
    public final static String DA_RDB_CAN_ONLY_HAS_ONE_KEY_TYPE = "DA_RDB_CAN_ONLY_HAS_ONE_KEY_TYPE";
    public final static DaoExceptionCode DA_RDB_CAN_ONLY_HAS_ONE_KEY = new DaoExceptionCode(
    		DA_RDB_CAN_ONLY_HAS_ONE_KEY_TYPE);
    
    public final static String DA_RDB_NON_REFERENCEABLE_TYPE = "DA_RDB_NON_REFERENCEABLE_TYPE";
    public final static DaoExceptionCode DA_RDB_NON_REFERENCEABLE = new DaoExceptionCode(
    		DA_RDB_NON_REFERENCEABLE_TYPE);
    
    public final static String DA_RDB_SCHEMA_TO_MERGE_NOT_FOUND_IN_BASE_TYPE = "DA_RDB_SCHEMA_TO_MERGE_NOT_FOUND_IN_BASE_TYPE";
    public final static DaoExceptionCode DA_RDB_SCHEMA_TO_MERGE_NOT_FOUND_IN_BASE = new DaoExceptionCode(
    		DA_RDB_SCHEMA_TO_MERGE_NOT_FOUND_IN_BASE_TYPE);
    
    /**
     * A FAIL_TO_LOCK_OBJECT code also exists in the OJB group further down; the prefixes make them
     * different strings and different objects, so the caller must choose the one for its own
     * group.
     */
    public final static String DA_RDB_FAIL_TO_LOCK_OBJECT_TYPE = "DA_RDB_FAIL_TO_LOCK_OBJECT_TYPE";
    public final static DaoExceptionCode DA_RDB_FAIL_TO_LOCK_OBJECT = new DaoExceptionCode(
    		DA_RDB_FAIL_TO_LOCK_OBJECT_TYPE);
    
    public final static String DA_RDB_TX_NOT_EXIST_TYPE = "DA_RDB_TX_NOT_EXIST_TYPE";
    public final static DaoExceptionCode DA_RDB_TX_NOT_EXIST = new DaoExceptionCode(
    		DA_RDB_TX_NOT_EXIST_TYPE);
    
    public final static String DA_RDB_HAS_BEEN_LOCK_TYPE = "DA_RDB_HAS_BEEN_LOCK_TYPE";
    public final static DaoExceptionCode DA_RDB_HAS_BEEN_LOCK = new DaoExceptionCode(
    		DA_RDB_HAS_BEEN_LOCK_TYPE);
    
    /**
     * Last code of the RDB group.
     */
    public final static String DA_RDB_FAIL_GET_TX_MGR_TYPE = "DA_RDB_FAIL_GET_TX_MGR_TYPE";
    public final static DaoExceptionCode DA_RDB_FAIL_GET_TX_MGR = new DaoExceptionCode(
    		DA_RDB_FAIL_GET_TX_MGR_TYPE);
    
    /**
     * First code of the OJB group; see the RDB lock code above, which has the same name apart from
     * its prefix.
     */
    public final static String DA_OJB_FAIL_TO_LOCK_OBJECT_TYPE = "DA_OJB_FAIL_TO_LOCK_OBJECT_TYPE";
    public final static DaoExceptionCode DA_OJB_FAIL_TO_LOCK_OBJECT = new DaoExceptionCode(
            DA_OJB_FAIL_TO_LOCK_OBJECT_TYPE);
    
    public final static String DA_OJB_FAIL_TO_REMOVE_OBJECT_TYPE = "DA_OJB_FAIL_TO_REMOVE_OBJECT_TYPE";
    public final static DaoExceptionCode DA_OJB_FAIL_TO_REMOVE_OBJECT = new DaoExceptionCode(
            DA_OJB_FAIL_TO_REMOVE_OBJECT_TYPE);
    
    public final static String DA_OJB_FAIL_TO_CREATE_OBJECT_TYPE = "DA_OJB_FAIL_TO_CREATE_OBJECT_TYPE";
    public final static DaoExceptionCode DA_OJB_FAIL_TO_CREATE_OBJECT = new DaoExceptionCode(
            DA_OJB_FAIL_TO_CREATE_OBJECT_TYPE);
    
    /**
     * OTH group's only code and the last field in the class; a new code belongs beside the others
     * of its prefix, declared as a String constant followed by the instance built from it.
     */
    public final static String DA_OTH_OTHER_EXCEPTION_TYPE = "DA_OTH_OTHER_EXCEPTION_TYPE";
    public final static DaoExceptionCode DA_OTH_OTHER_EXCEPTION = new DaoExceptionCode(
            DA_OTH_OTHER_EXCEPTION_TYPE);
    
}
