/*
 * Gathers shared String constants: table and bridge names, two type names taken from class simple
 * names, and field keys grouped by the comments below for entities, data sources, categories,
 * platforms, links, properties, descriptor labels, forms, custom queries, relevant data and
 * processes. It holds no methods or state; code elsewhere refers to these constants so that every
 * use of a key carries the same text.
 */
package com.welrivel.nana.domain.dmm.helper;

import com.welrivel.nana.domain.dmm.access_control.DefEntity;
import com.welrivel.nana.domain.dmm.access_control.LayoutEntity;

import java.io.Serializable;

/**
 * Every field is implicitly public static final. The literal-valued ones are compile-time
 * constants, which Java inlines into the classes that read them, so changing a value needs those
 * classes recompiled.
 */
public interface DomainFieldName extends Serializable {

		/**
		 * Table names; the two bridge names join two names with an underscore, as in
		 * LayoutEntity_Platform and ProcessPackage_ProcessDef.
		 */
		public static final String TB_CM_ITEM_CATE = "CmItemCategory";
		public static final String TB_DEF_CMITEM = "DefCmItem";
		public static final String TB_LYT_CMITEM = "LayoutCmItem";
		public static final String TB_BRI_LYTETY_PLAT = "LayoutEntity_Platform";
		public static final String TB_QBIZ_MODEL = "QBizModel";
		public static final String TB_QVIEW_MODEL = "QViewModel";
		public static final String TB_RDB_DS = "RDBDataSource";
		public static final String TB_REF_BIZ_MODEL = "RefBizModel";
		public static final String TB_PRS_INS = "ProcessInstance";
		public static final String TB_REDEF_HEADER = "RedefinableHeader";
		public static final String TB_PRS_PKG = "ProcessPackage";
		public static final String TB_QFORM_VALUE = "QFormValue";
		public static final String TB_LOCAL_RELE_DATA ="LocalRelevantData";
		public static final String TB_PRSCTXT = "ProcessContext";
		public static final String TB_RELE_DATA_DEF = "RelevantDataDefinition";
		public static final String TB_BRI_PKG_DEF = "ProcessPackage_ProcessDef";
		public static final String TB_CUSQUERY = "CustomQuery";
		public static final String TB_USERS = "Users";
		public static final String TB_WORK_ITEM = "WorkItem";
		public static final String TB_WORK_ASSIGNMENT = "WorkAssignment";
		
		/**
		 * Computed when the interface is initialised, not inlined. Each value tracks the class's
		 * simple name, so renaming DefEntity or LayoutEntity changes the string.
		 */
		public static final String TYP_DEF_ETY = DefEntity.class.getSimpleName();
		public static final String TYP_LYT_ETY = LayoutEntity.class.getSimpleName();
		
		/**
		 * Keys shared across groups. DATA_GRAPH is capitalised while the others here start
		 * lowercase.
		 */
		public static final String OID = "OID";
		public static final String CONTAINER = "container";
		public static final String CONTAINER_OID = "containerOID";
		/**
		 * PRS_CREATED_TIME below has the same value, createdTime, so either constant names the
		 * same key.
		 */
		public static final String CREATED_TIME = "createdTime";
		public static final String DATA_GRAPH = "DataGraph";
		public static final String DESCRIPTION = "description";
		public static final String ID = "id";
		public static final String NAME = "name";
		public static final String OBJECTVERSION = "objectVersion";
		public static final String CHECKOUT_USER_OID = "chkOutUserOID";
		public static final String CHECKOUT_TIME = "chkOutTime";
		public static final String CHECKIN_TIME = "chkInTime";

		// Entity

		public static final String CMITEM_CLASS = "CmItem Class";
		/**
		 * CMITEM_CLASS just above is a spaced label, "CmItem Class", unlike the camelCase keys
		 * that follow.
		 */
		public static final String CMITEM_CLASS_NAME = "cmItemClassName";
		public static final String CMITEM_ID = "cmItemId";
		public static final String CMITEM_NAME = "cmItemName";
		public static final String CREATOR_OID = "creatorOID";
		public static final String DATA_SOURCE = "dataSource";
		public static final String ENTITY_MODEL = "entityModel";
		public static final String ENTITY_STATUS = "etyStatus";
		public static final String LAST_VERSION = "lastVersion";
		public static final String MODEL_OID = "modelOID";
		public static final String PLATFORMS = "platforms";
		public static final String PUBLICATION_STATUS = "pubStatus";
		public static final String REF_BIZ_MODEL_IDS = "refBizModelIds";
		public static final String REF_MODELS_AND_PROPERTIES = "refModelsAndProperties";
		public static final String SERIALIZED_MODEL = "serializedModel";
		public static final String VALID_FROM = "validFrom";
		public static final String VALID_TO = "validTo";
		public static final String VERSION = "version";
		public static final String VERSIONS = "versions";

		// RDBDatasource

		public static final String DATA_SOURCE_ID = "dsId";
		/**
		 * Data source keys: DATA_SOURCE_ID holds dsId, which differs from DATA_SOURCE, dataSource,
		 * in the entity group.
		 */
		public static final String RDB_DS_TYPE = "rdbDsType";

		// DefCmItem

		public static final String ACCESS_RIGHTS = "accessRights";

		// CategoriesType

		public static final String CATE_ID = "cateId";
		/**
		 * The value is categoryName, which does not follow the cate prefix of CATE_ID, so compare
		 * by value rather than by constant name.
		 */
		public static final String CATE_NAME = "categoryName";
		public static final String CMITEMS = "cmItems";

		// Platform Type

		public static final String PLATFORM_ID = "platformId";
		/**
		 * Platform keys, paired with PLATFORM_OID in the link group.
		 */
		public static final String PLATFORM_NAME = "platformName";

		// Link

		public static final String ENTITY_OID = "entityOID";
		/**
		 * Link keys pair an entity OID with a platform OID, matching the LayoutEntity_Platform
		 * bridge name above.
		 */
		public static final String PLATFORM_OID = "platformOID";

		// Property

		public static final String BASE_TYPE = "baseType";
		/**
		 * Property keys. TYPE and TYPE_ID hold different strings, type and typeId.
		 */
		public static final String IS_CONTAINMENT = "isContainment";
		public static final String CUSINS_TABLE_NAME = "cusInsTableName";
		public static final String DEFAULT_VALUE = "defaultValue";
		public static final String ENTITY_VERSION = "entityVersion";
		public static final String FACET = "facet";
		public static final String PROPERTY_ID = "propertyId";
		public static final String READ_ONLY = "readOnly";
		public static final String SEQUENCED = "sequenced";
		public static final String SUB_MODELS = "subModels";
		public static final String TYPE = "type";
		public static final String TYPE_ID = "typeId";
		
		/**
		 * Its value, serializedXSD, does not contain the constant's XML prefix.
		 */
		public static final String XML_SERIALIZED_FIELD_XSD ="serializedXSD";
		
	
		/**
		 * DESC Field Names Of Certain Memory Triples
		 */
		public static final String IS_BRIDGE = "Is Bridge";
		/**
		 * These descriptor labels use spaced, capitalised text instead of camelCase. Each value is
		 * exact text, spelling included, so use the constant rather than retyping the label.
		 */
		public static final String COLUMN_COUNT = "Column Count";
		public static final String COLUMN_NAME = "Column Name";
		public static final String CONTAINED_PROPERTY = "Contained Property";
		public static final String DATA_BASE_TYPE = "DataBase Type";
		public static final String FORIEGN_KEY = "Foriegn Key";
		public static final String HAS_SCALE = "Has Scale";
		public static final String LOCK_KEY = "Lock Key";
		public static final String MAX_PRECISION = "Max Percision";
		public static final String NULLABLE = "Nullable";
		public static final String PK_NAME = "Name of Primary Key";
		public static final String PRECISION = "Precision";
		public static final String PRIMARY_KEY = "Primary Key";
		public static final String REVERSE_FORIEGN_KEY = "Reverse Foriegn Key";
		public static final String SCALE = "Scale";
		public static final String TABLE_NAME = "Table Name";
		/**
		 * A single label covers one or more unique-key names, as its "(s)" shows.
		 */
		public static final String UK_NAME = "Name of Unique Key(s)";
		public static final String UNIQUE_KEY = "Unique Key";
		/**
		 * ROOT_OBJECT and the keys after it switch back to camelCase or joined words, unlike the
		 * spaced labels above.
		 */
		public static final String ROOT_OBJECT = "rootObject";
		public static final String DEPTH_OF_MODEL = "DepthOfModel";
		public static final  String ACTIVITY_ID ="activityId";
		public static final String CMITEM_VERSION = "cmItemVersion";
		
		
		/**
		 * DESC TB Structures Naming  For Form
		 */
		public static final String DATAOBJECT_OID = "dataObjectOID";
		/**
		 * Form keys: a document or file is tied to its layout item and its data object by OID.
		 */
		public static final String DOC_ID ="docId";
		public static final String FILE_TYPE = "fileType";
		public static final String LAYOUT_CMITEM_ID ="layoutCmItemId";
		public static final String ORIGINAL_FILE_NAME = "originalFileName";
		public static final String VALUE_MODE = "valueMode";
		public static final String UPLOAD_TIME = "uploadTime";
		
		
		/**
		 * DESC Naming For CustomQuery
		 */
		public static final String QUERY_ID ="queryId";
		/**
		 * Custom query condition keys: a target, an operator and a value, typed by DATA_TYPE.
		 */
		public static final String TARGET ="target";
		public static final String OPERATOR ="operator";
		public static final String VALUE ="value";
		/**
		 * The TY_ constants and FIX_CONDITIONS start with a capital, while the condition and order
		 * keys around them start lowercase.
		 */
		public static final String TY_QUERY_CONDITION ="QueryCondition";
		public static final String DATA_TYPE ="dataType";
		public static final String FIX_CONDITIONS ="FixedConditions";
		public static final String TY_ORDER_BY ="OrderBy";
		public static final String ORDER_BY_COLS ="OrderByCols";
		/**
		 * Its value is the lowercase asc.
		 */
		public static final String ASC ="asc";
		
		/**
		 * DESC  Naming Constants For Relevant Data
		 */
		
		public static final String VALUE_OID = "valueOID";
		/**
		 * Relevant data keys link a value OID to its definition OID and data object.
		 */
		public static final String DEFINITION_OID = "definitionOID";
		public static final String DATAOBJECT = "dataObject";

		/**
		 * DESC Naming Constants Of Process
		 */
		public static final String PRS_CREATED_TIME  = "createdTime";
		/**
		 * Process keys; PRS_ID holds processDefinitionId, not id, so it differs from ID above.
		 */
		public static final String PRS_CURRENT_STATE  = "currentState";
		public static final String PRS_ID  = "processDefinitionId";
		public static final String PRS_INS_NAME  = "processInstanceName";
		/**
		 * The value is serialNumber; compare by this string, not by the constant's spelling.
		 */
		public static final String PRS_SERAIL_NUMBER  = "serialNumber";
		public static final String PRS_SUBJECT  = "subject";
		public static final String PRS_USER_NAME  = "userName";
		public static final String PRS_REQUESTER_OID = "requesterOID";
		public static final String PRS_CONTEXT_OID  = "contextOID";
		public static final String PRS_WORKITEM_OID = "workItemOID";
		public static final String PRS_IS_NOTICE="isNotice";
		/**
		 * Work assignment key holding an assignee OID; PRS_IS_NOTICE above uses the key isNotice.
		 */
		public static final String PRS_ASSIGNEE_OID = "assigneeOID";
		
}
