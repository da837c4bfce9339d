/*
 * Defines string constants used as names in XML request and response messages: remote method
 * names, top-level envelope element names, and keys for data, paging, search conditions, passwords
 * and configuration. Every field is a public static final String set from a literal, so the class
 * keeps no state, needs no setup, and code reads the values directly. A constant's name is only a
 * Java identifier, while its value is the text that appears in a message. In several places the
 * two are spelled differently, so go by the value when matching a message.
 */
package com.welrivel.nana.domain.sysintegration.dotj.model;

/**
 * Each field is a constant variable in Java terms, so classes that use it take in the value
 * itself; after a value changes, every class that refers to it must be recompiled, not just this
 * one.
 */
public class DotJXmlTag {
	//DotJ API method
	public final static String METHOD_ADD_CUSTOM_ACTIVITY = "AddCustomActivity";
	/**
	 * Method values use leading-capital mixed case, and Java string comparison is case-sensitive,
	 * so keep the letter case of any value exactly as written when adding or editing entries.
	 */
	public final static String METHOD_FORWARD_WORKITEM = "ForwardWorkItem";
	public final static String METHOD_REEXECUTE_ACTIVITY = "ReexecuteActivity";
	public final static String METHOD_TERMINATE_PROCESS = "TerminateProcess";
	public final static String METHOD_BATCH_TERMINATE_PROCESS = "BatchTerminateProcess";
	public final static String METHOD_COMPLETE_WORKITEM = "CompleteWorkItem";
	public final static String METHOD_REASSIGN_WORKITEM = "ReassignWorkItem";
	public final static String METHOD_DIRECT_REASSIGN_WORKITEM = "DirectReassignWorkItem";
	public final static String METHOD_FETCH_ORG_UNIT_OF_USER = "FetchOrgUnitOfUser";
	public final static String METHOD_GET_REEEXECUTABLE_ACT_INST_LIST = "GetReexecutableActInstList";
	public final static String METHOD_FETCH_OTHER_USERS = "FetchOtherUsers";
	public final static String METHOD_FETCH_USEROID = "FetchUserOID";
	public final static String METHOD_COLUMN_SET = "ColumnSet";
	public final static String METHOD_ACCEPT_WORKITEM = "AcceptWorkItem";
	public final static String METHOD_FETCH_WORKSTEPS = "FetchWorkSteps";
	public final static String METHOD_COMPLETE_WORKSTEP = "CompleteWorkStep";
	public final static String METHOD_UPDATE_INVOKE_PARAMETERS = "UpdateInvokeParameters";
	public final static String METHOD_VERIFY_USER_PASSWORD = "VerifyUserPassword";
	public final static String METHOD_LOGOUT = "Logout";
	/**
	 * The value is FetchPerformableWorkItems, so this constant yields that method name even though
	 * the constant itself reads PERFORMED.
	 */
	public final static String METHOD_FETCH_PERFORMED_WORKITEMS = "FetchPerformableWorkItems";
	/**
	 * Its value carries the Fetch prefix, FetchNoticeWorkItems, which the constant name leaves
	 * out.
	 */
	public final static String METHOD_NOTICE_WORKITEMS = "FetchNoticeWorkItems";
	public final static String METHOD_FETCH_REASSIGNED_WORKITEMS = "FetchReassignedWorkItems";
	public final static String METHOD_TRACE_PROCESS_INSTANCES = "TraceProcessInstances";
	public final static String METHOD_FETCH_PROCESS_PKG_CATEGORIES = "FetchProcessPkgCategories";
	public final static String METHOD_FETCH_PROCESS_PACKAGES = "FetchProcessPackages";
	public final static String METHOD_FETCH_WORKFLOW_DIAGRAM = "FetchWorkFlowDiagram";
	public final static String METHOD_FETCH_PROCESS_COMMENTS = "FetchProcessComments";
	public final static String METHOD_FETCH_PROCESS_INFO = "FetchProcessInfo";
	public final static String METHOD_RETRIEVE_WORKASSIGNMENT = "RetrieveWorkAssignment";
	public final static String METHOD_FETCH_WORKASSIGNMENTS_FROM_WORKITEM = "FetchWorkAssignmentsFromWorkItem";//获取WorkItem下的任务分派的wsdl接口方法
	public final static String METHOD_FETCH_RUNNING_WORKITEM_OIDS = "FetchRunningWorkItemOIDs";
	public final static String METHOD_FETCH_WORKITEM_OIDS = "FetchWorkItemOIDs";
	public final static String METHOD_UPDATE_USER_PASSWORD = "UpdateUserPassword";
	public final static String METHOD_FETCH_ABORTABLE_PROCESS_INSTANCES = "FetchAbortableProcessInstances";
	public final static String METHOD_ABORT_PROCESS = "AbortProcess";
	public final static String METHOD_BATCH_ABORT_PROCESSES = "BatchAbortProcesses";
	public final static String METHOD_ROLLBACK_ACTIVITY = "RollbackActivity";
	public final static String METHOD_FETCH_ROLLBACKABLE_ACTIVITIES_LIST = "FetchRollbackableActivitiesList";
	public final static String METHOD_FETCH_REASSIGN_HISTORY = "FetchReassignHistory";
	public final static String METHOD_FETCH_PROCESS_FORM_ACCESS_CONTROL = "FetchProcessAndFormAccessControl";	
	public final static String METHOD_UPDATE_FORM_INSTANCE_FIELD_VALUES = "UpdateFormInstFieldValues";
	/**
	 * The value is FetchProcessInfoByWorkItem, a fetch name; the UPDATE part of the constant name
	 * does not appear in the value.
	 */
	public final static String METHOD_UPDATE_FETCH_PROCESS_INFO_BY_WORKITEM = "FetchProcessInfoByWorkItem"; 
	// 		   Const Customization Name
	public final static String DOTJ_DOMAIN_CLASS = "class";	

	// 		   Top Level XML Request Tag Name
	public final static String TAG_REQUEST = "Request";
	/**
	 * Request-side element names are PascalCase, unlike most data keys further down, which start
	 * with a lowercase letter.
	 */
	public final static String TAG_REQUEST_METHOD = "RequestMethod";
	public final static String TAG_SENDER_IP = "SenderIP";
	public final static String TAG_RECEIVER_IP = "ReceiverIP";
	public final static String TAG_EF_LOG_ON_ID = "EFLogonID";
	public final static String TAG_LOCALE = "Locale";
	public final static String TAG_SESSION_ID = "SessionID";
	/**
	 * ValidSessionID is a separate element name from SessionID, so reading one of them will not
	 * pick up a value stored under the other.
	 */
	public final static String TAG_VALID_SESSION_ID = "ValidSessionID";
	public final static String TAG_CONTENT_TEXT = "ContentText";

	// 		   Top Level XML Response Tag Name
	public final static String TAG_RESPONSE = "Response";
	/**
	 * ReturnInfo, ReturnStatus and ReturnDescribe are separate names beside ResponseType,
	 * ResponseInfo and ResponseContent; these constants do not express any nesting between them.
	 */
	public final static String TAG_RESPONSE_TYPE = "ResponseType";
	public final static String TAG_RESPONSE_INFO = "ResponseInfo";
	public final static String TAG_RESPONSE_CONTENT = "ResponseContent";
	public final static String TAG_RETURN_INFO = "ReturnInfo";
	public final static String TAG_RETURN_STATUS = "ReturnStatus";
	public final static String TAG_RETURN_DESCRIBE = "ReturnDescribe";
	
	//       Normal Data Under Response Content
	public final static String NAME = "name";
	/**
	 * ID ("id") and OID ("OID") are different keys, differing in both letters and case, so an id
	 * lookup never returns a value stored under OID.
	 */
	public final static String ID = "id";
	public final static String OID = "OID";
	public final static String DESCRIPTION = "description";
	public final static String REQUESTER_ID = "requesterId";
	public final static String REQUESTER_NAME = "requesterName";
	public final static String ACCEPTOR_ID = "acceptorId";
	public final static String ACCEPTOR_OID = "acceptorOID";
	public final static String ACCEPTOR_NAME = "acceptorName";
	/**
	 * The value is processId, not processInstanceId, while the OID counterpart below uses the
	 * longer processInstanceOID stem.
	 */
	public final static String PROCESS_INSTANCE_ID = "processId";
	public final static String PROCESS_INSTANCE_OID = "processInstanceOID";
	public final static String WORKASSIGNMENT_OID = "workAssignmentOID";
	public final static String WORKITEM_OID = "workItemOID";
	public final static String WORKITEM_NAME = "workItemName";
	public final static String WORKSTEP_OID = "workStepOID";
	/**
	 * The value spells out processSerialNumber rather than the SN abbreviation in the constant
	 * name.
	 */
	public final static String PROCESS_INSTANCE_SN = "processSerialNumber";
	/**
	 * Written as static final instead of final static; Java treats the modifier order as
	 * equivalent, so this constant behaves like the rest.
	 */
	public static final String EXECUTIVE_COMMENT = "executiveComment";
	public final static String PROCESS_INSTANCE_NAME = "processName";	
	public final static String PROCESS_INSTANCE_CURRENT_STATE = "currentState";
	public final static String PROCESS_INSTANCE_SUBJECT = "subject";
	/**
	 * pageSize, pageNo and totalSize are plain key names; these constants impose no range or
	 * default on the numbers they label.
	 */
	public final static String PAGE_SIZE = "pageSize";
	public final static String PAGE_NO = "pageNo";
	public final static String TOTAL_SIZE = "totalSize";	
	public final static String LIST = "list";
	public final static String RECORD = "record";
	
	//       Password
	public final static String USER_PASSWORD = "password";
	/**
	 * oldPassword and newPassword are keys distinct from the single password key above, so a
	 * message can hold all three without clashing.
	 */
	public final static String USER_OLD_PASSWORD = "oldPassword";
	public final static String USER_NEW_PASSWORD = "newPassword";

	// 		Import Condition
	public final static String DOTJ_WSDL_SOAP_ADDRESS = "DotJWsdlSoapAddress";
	/**
	 * Values in this group all carry the DotJ prefix except PlantID below, so a search for the
	 * prefix alone will miss that one.
	 */
	public final static String DOTJ_LOG_ON_ID = "DotJLogonID";
	public final static String DOTJ_ORG_ID = "DotJOrgID";
	public final static String DOTJ_LANG_ID = "DotJLangID"; 
	/**
	 * DotJConfirmServiceID and DotJConfirmService, defined near the end of the class, are
	 * different keys.
	 */
	public final static String DOTJ_CONFIRM_SERVICE_ID = "DotJConfirmServiceID"; 
	public final static String DOTJ_PK_NAME = "DotJPKName"; 
	public final static String DOTJ_PK_VALUE = "DotJPKValue"; 
	public final static String DOTJ_CONFIRM_FIELD = "DotJConfirmField"; 
	public final static String DOTJ_CONFIRM_CODE = "DotJConfirmCode"; 
	public final static String DOTJ_PROGRAM_ID = "DotJProgramID"; 
	public final static String PLANT_ID = "PlantID";
	public final static String DOTJ_SYSTEM_ID = "DotJSystemID"; 
	public final static String DOTJ_PROGRAM_SERVICE = "DotJProgramService"; 

	public final static String FORM_ID = "formId";
	public final static String FIELD_VALUES = "fieldValues";
	
	/**
	 * reexecuteActivityType here and activityReexecuteType further down are two different keys
	 * with the words in opposite order.
	 */
	public final static String REEXECUTED_ACTIVITY_TYPE = "reexecuteActivityType";
	public final static String CURRENT_ACTIVITY_ID = "currentActivityId";
	public final static String REEXECUTED_ACTIVITY_ID = "reexecuteActivityId";
	public final static String POST_ACT_DEF_AS_XML = "postActDefsAsXML";
	public final static String PRE_ACT_DEF_AS_XML = "preActDefsAsXML";
	public final static String NOTICE_TYPE = "noticeType";
	public final static String AUTHOR_NAME = "authorName";
	public final static String INPUT_ELEMENT_ID = "inputElementId";
	public final static String INPUT_ELEMENT_NAME = "inputElementName";
	public final static String INPUT_ELEMENT_VALUE = "inputElementValue";
	public final static String INPUT_ELEMENT_DATA_TYPE = "inputElementDataType";
	public final static String INPUT_ELEMENT_CONTROL_TYPE = "inputElementControlType";
	public final static String ACTIVITY_INSTANCE_OID = "activityInstanceOID";
	public final static String ACTIVITY_DEFINITION = "activityDefinition";
	public final static String ACTIVITY_DEF_ID = "activityDefinitionId";
	public final static String ACTIVITY_DEF_OID = "activityDefinitionOID";
	public final static String ACTIVITY_DEF_NAME = "activityDefinitionName";
	/**
	 * Flag keys mostly start with is, but the batch flag maps to isBatchPerformable without the
	 * AbleTo part, and the public notice flag starts with has.
	 */
	public final static String IS_ABLE_TO_ADD_PRIOR_ACTIVITY = "isAbleToAddPriorActivity";
	public final static String IS_ABLE_TO_ADD_POSTERIOR_ACTIVITY = "isAbleToAddPosteriorActivity";
	public final static String IS_REASSIGNABLE = "isReassignable";
	public final static String IS_BYPASSABLE = "isBypassable";
	public final static String IS_ABLE_TO_INVOKE_REF_PROCESS = "isAbleToInvokeRefProcess";
	public final static String IS_ABLE_TO_BATCH_PERFORMABLE = "isBatchPerformable";
	public final static String IS_REGAINABLE = "isRegainable";
	public final static String HAS_PUBLIC_NOTICE_AUTHORITY = "hasPublicNoticeAuthority";
	public final static String ACTIVITY_REEXECUTE_TYPE = "activityReexecuteType";
	
	public final static String WORKSTEPS = "workSteps";
	public final static String STEP = "step";

	/**
	 * Unlike its camelCase neighbours, this value is upper case with underscores and must be
	 * matched exactly in that form.
	 */
	public final static String TIPTOP_PROCESS_VARIABLE = "TIPTOP_PROCESS_VARIABLE";

	/**
	 * searchConditions is the group key; every key from here through searchByOrgUnitName starts
	 * with searchBy, and time filters come as From and To pairs.
	 */
	public final static String SEARCH_CONDITIONS = "searchConditions";
	public final static String SEARCH_BY_WORKITEM_NAME = "searchByWorkItemName";
	public final static String SEARCH_BY_PROCESS_SUBJECT = "searchByProcessSubject";
	public final static String SEARCH_BY_PROCESS_SN = "searchByProcessSerialNumber";
	public final static String SEARCH_BY_WORKITEM_CREATEDTIME_FROM = "searchByWorkitemCreatedTimeFrom";
	public final static String SEARCH_BY_WORKITEM_CREATEDTIME_TO = "searchByWorkitemCreatedTimeTo";
	/**
	 * The value is searchByWorkAssignmentType, which drops the second Assignment word found in the
	 * constant name.
	 */
	public final static String SEARCH_BY_WORKASSIGNMENT_ASSIGNMENTTYPE = "searchByWorkAssignmentType";
	public final static String SEARCH_BY_WORKASSIGNMENT_NOTICETYPE = "searchByWorkAssignmentNoticeType";
	public final static String SEARCH_BY_PROCESS_CREATEDTIME_FROM = "searchByProcessCreatedTimeFrom";
	public final static String SEARCH_BY_PROCESS_CREATEDTIME_TO = "searchByProcessCreatedTimeTo";
	public final static String SEARCH_BY_PROCESS_PKG_ID = "searchByProcessPackageId";
	public final static String SEARCH_BY_VIEW_TIMES = "searchByViewTimes";
	public final static String SEARCH_BY_LABEL_OID = "searchByLabelOID";
	public final static String SEARCH_BY_REQUESTER_NAME = "searchByRequesterName";
	public final static String SEARCH_BY_RELATION_MAN_NAME = "searchByRelationManName";
	public final static String SEARCH_BY_WORKITEM_COMPLETED_TIME_FROM = "searchByWorkitemCompletedTimeFrom";
	public final static String SEARCH_BY_WORKITEM_COMPLETED_TIME_TO = "searchByWorkitemCompletedTimeTo";
	public final static String SEARCH_BY_USER_ID = "searchByUserId";
	public final static String SEARCH_BY_USER_NAME = "searchByUserName";
	public final static String SEARCH_BY_ORG_NAME = "searchByOrgName";
	public final static String SEARCH_BY_ORG_ID = "searchByOrgId";
	public final static String SEARCH_BY_ORG_UNIT_ID = "searchByOrgUnitId";
	public final static String SEARCH_BY_ORG_UNIT_NAME = "searchByOrgUnitName";
	
	public final static String ORDER_BY = "orderBy";
	public final static String TRACER_ROLE_TYPE = "tracerRoleType";
	public final static String INSTANCE_COMPLETE_TYPE = "instanceCompleteType";
	public final static String WORKFLOW_DIAGRAM = "workFlowDiagram";
	public final static String WORKITEM = "workItem";
	public final static String PROCESS_COMMENT_TYPE = "processCommentType";
	public final static String PROCESS_ABORT_REASON = "processAbortReason";
	public final static String PROCESS_ABORTED_MAN_ID = "processAbortedManId";
	public final static String PROCESS_ABORTED_MAN_TYPE = "processAbortedManType";
	public final static String PROCESS_ABORTED_MAN_NAME = "processAbortedManName";
	public final static String WORKITEM_STATE_TYPE = "workItemStateType";
	
	public final static String LOCAL_RELEVANT_DATA = "localRelevantData";
	public final static String LOCAL_RELEVANT_DATA_TYPE = "localRelevantDataType";
	public final static String LOCAL_RELEVANT_DATA_ID = "localRelevantDataID";  
	
	/**
	 * The value is assignmentType, separate from reassignmentType near the end of the class and
	 * from the searchBy form used for filtering.
	 */
	public final static String WORKASSIGNMENT_TYPE = "assignmentType";
	public final static String CREATED_TIME = "createdTime";
	public final static String COMPLETED_TIME = "completedTime";
	
	public final static String PROCESS_PACKAGE_ID = "processPackageId";
	public final static String PROCESS_PACKAGE_NAME = "processPackageName";
	public final static String PROCESS_DEFINITION_ID = "processDefinitionId";
	public final static String PROCESS_DEFINITION_NAME = "processDefinitionName";
	public final static String RELATIVE_PERSON_ID = "relativePersonId";
	public final static String RELATIVE_PERSON_NAME = "relativePersonName";
	public final static String VERSION = "version";
	
	/**
	 * This value is a fully qualified Java class name used as a tag; it is a plain string, so
	 * renaming or moving that class does not update it.
	 */
	public final static String TAG_FORM_DEF_XML = "com.welrivel.nana.domain.form.FormDefinition";
	// Tag of RESPONSE_CONTENT for ProcessInstance Info
	public final static String PROCESS_DEFINITION = "ProcessDefinition";
	/**
	 * ProcessDefinition and ProcessInstance start with a capital letter, unlike
	 * processDefinitionId and the other lowercase data keys, so they do not collide with them.
	 */
	public final static String PROCESS_INSTANCE = "ProcessInstance";
	
	//RollbackActivity
	public final static String IS_ALLOW_CANCELED = "allowCanceled";
	/**
	 * isAbortable keeps the is prefix while the allowCanceled key above has none, so take flag
	 * names from these constants rather than from a pattern.
	 */
	public final static String IS_ABORTABLE = "isAbortable";
	
	//DOTJ_ONLINE Given variable
	public final static String DOTJ_CONFIRM_SERVICE = "DotJConfirmService";
	
	public final static String REASSIGNMENT_TYPE = "reassignmentType";
	
	/**
	 * The protected constructor stops code outside the package and its subclasses from creating
	 * instances; the class can still be extended, and its constants need no instance.
	 */
	protected DotJXmlTag() {}
}
