/*
 * Gathers, as string constants, the element names, request-method names, and the field, search and
 * WFERP keys used in system-integration XML, plus seven request-method numbers. The static
 * initializer fills enumRequestMethodsMap when the class loads, linking seven method names to
 * those numbers. valueOfEnumRequestMethodsMap reads that map back and returns -1 for any name
 * without an entry. The bracket, newline and tab strings can be concatenated with the tag names to
 * form XML text.
 */
package com.welrivel.nana.domain.sysintegration.integration.model;

import java.util.HashMap;

public class SysIntegrationXmlTag {
	/**
	 * Filled by the static block below and read through valueOfEnumRequestMethodsMap.
	 */
	public static HashMap<String, Integer> enumRequestMethodsMap=new HashMap<String,Integer>();

	/**
	 * METHOD_CREATE_FORM and the three METHOD_GET... names near the end have no map entry, so
	 * valueOfEnumRequestMethodsMap returns -1 for them.
	 */
	public static final String 	METHOD_CREATE_FORM_WFERP=					"CreateFormWFERP";
	public static final String 	METHOD_CREATE_FORM=							"CreateForm";
	public static final String 	METHOD_GET_MAPPING_ENTITY=					"GetMappingEntity";
	public static final String 	METHOD_GET_FORM_DEF_FIELDS=					"GetFormDefFileds";
	public static final String 	METHOD_UPDATE_FORM_DEFINITION=				"UpdateFormDefinition";
	public static final String 	METHOD_FETCH_RUNNING_WORKITEM_OIDS=			"FetchRunningWorkItemOIDs";
	public static final String 	METHOD_FETCH_WORKITEM_OIDS=					"FetchWorkItemOIDs";
	public static final String 	METHOD_COMPLETE_WORKITEM=					"CompleteWorkItem";
	
	/**
	 * The static block repeats these numbers as literals instead of referring to these constants.
	 * A change here must therefore be made there too.
	 */
	public static final int 	ENUM_CREATE_FORM_WFERP=					0;
	public static final int 	ENUM_GET_MAPPING_ENTITY=					1;
	public static final int 	ENUM_GET_FORM_DEF_FIELDS=					2;
	public static final int 	ENUM_UPDATE_FORM_DEFINITION=				3;
	public static final int 	ENUM_FETCH_RUNNING_WORKITEM_OIDS=			4;
	public static final int 	ENUM_FETCH_WORKITEM_OIDS=					5;
	public static final int 	ENUM_COMPLETE_WORKITEM=						6;
	
	/**
	 * Element names for request and response messages. Values are case-sensitive, so "Request" and
	 * "request" would be different tags.
	 */
	public static final String 	TAG_REQUEST=								"Request";
	public static final String 	TAG_RESPONSE=								"Response";
	public static final String 	TAG_REQUEST_METHOD=							"RequestMethod";
	public static final String 	TAG_RESPONSE_TYPE=							"ResponseType";
	public static final String 	TAG_SENDER_IP= 								"SenderIP";
	public static final String 	TAG_RECEIVER_IP=  							"ReceiverIP";
	public static final String 	TAG_EF_LOG_ON_ID= 							"EFLogonID";
	public static final String 	TAG_LOCALE= 								"Locale";
	public static final String 	TAG_SESSION_ID= 							"SessionID";
	public static final String 	TAG_CONTENT_TEXT= 							"ContentText";
	public static final String 	TAG_RESPONSE_INFO=							"ResponseInfo";
	public static final String 	TAG_RESPONSE_CONTENT=						"ResponseContent";
	public static final String 	TAG_RETURN_INFO=							"ReturnInfo";
	public static final String 	TAG_RETURN_STATUS=							"ReturnStatus";
	public static final String 	TAG_RETURN_DESCRIBE=						"ReturnDescribe";
	public static final String 	TAG_STATUS=									"Status";
	/**
	 * Pieces for building tags by concatenation. leftBracketStart + TAG_REQUEST + rightBracket
	 * yields "<Request>", and leftBracketEnd + TAG_REQUEST + rightBracket yields "</Request>".
	 */
	public static final String leftBracketEnd	="</";
	public static final String leftBracketStart	="<";
	/**
	 * Both are read from system properties when the class loads, so they follow the platform the
	 * JVM runs on, for example "\n" and "/" on most Unix systems.
	 */
	public static final String newLine=System.getProperty( "line.separator");
	public static final String fileSeparator= System.getProperty("file.separator");
	public static final String rightBracket		=">";
	/**
	 * tab holds three spaces, not a tab character.
	 */
	public static final String tab				="   ";
	public static final String leftSquareBracket		="[";
	public static final String rightSquareBracket		="]";

	public static final String RETURN_STATUS_YES=							"Y";
	public static final String RETURN_STATUS_NO=							"N";
	public static final String RETURN_DESCRIBE_NOERROR=						"No Error";
	

	public static final String 	FORM_DEF_ID= 					"FormDefId";
	public static final String 	FORM_DEF_SERIALIZE= 			"defSerialize";
	public static final String 	FORM_DEF_FIELDS=				"FormDefFileds";

	/**
	 * ID and OID keys are distinct and differ in case. For example ID is "id" while OID is "OID",
	 * and ACCEPTOR_ID "acceptorId" and ACCEPTOR_OID "acceptorOID" are separate keys.
	 */
	public static final String 	CERTIFICATE=					"certificate";
	public static final String 	ATTACHMENT=						"attachment";
	public static final String 	DOCUMENT=						"document";
	public static final String 	FILENAME=						"filename";
	public static final String 	NAME=							"name";
	public static final String 	ID=								"id";
	public static final String 	OID=							"OID";
	public static final String 	DESCRIPTION=					"description";
	public static final String 	REQUESTER_ID=					"requesterId";
	public static final String 	REQUESTER_NAME=					"requesterName";
	public static final String 	ACCEPTOR_ID=					"acceptorId";
	public static final String 	ACCEPTOR_OID=					"acceptorOID";
	public static final String 	ACCEPTOR_NAME=					"acceptorName";
	public static final String 	PROCESS_INSTANCE_ID=			"processId";
	public static final String 	PROCESS_INSTANCE_OID=			"processInstanceOID";
	public static final String 	WORKASSIGNMENT_OID=				"workAssignmentOID";
	public static final String 	WORKITEM_OID=					"workItemOID";
	public static final String 	WORKSTEP_OID=					"workStepOID";
	public static final String 	PROCESS_INSTANCE_SN=			"processSerialNumber";
	public static final String 	EXECUTIVE_COMMENT=				"executiveComment";
	public static final String 	PROCESS_INSTANCE_NAME=			"processName";
	public static final String 	PROCESS_INSTANCE_CURRENT_STATE=	"currentState";
	public static final String 	PROCESS_INSTANCE_SUBJECT=		"subject";
	public static final String 	PAGE_SIZE=						"pageSize";
	public static final String 	PAGE_NO=						"pageNo";
	public static final String 	TOTAL_SIZE=						"totalSize";
	public static final String 	LIST=							"list";
	public static final String 	RECORD=							"record";
	public static final String 	USER_PASSWORD=					"password";
	public static final String 	USER_OLD_PASSWORD=				"oldPassword";
	public static final String 	USER_NEW_PASSWORD=				"newPassword";

	public static final String DOTJ_WSDL_SOAP_ADDRESS=			"DotJWsdlSoapAddress";
	public static final String DOTJ_LOG_ON_ID=					"DotJLogonID";
	public static final String DOTJ_ORG_ID=						"DotJOrgID";
	public static final String DOTJ_LANG_ID=					"DotJLangID";
	public static final String DOTJ_CONFIRM_SERVICE_ID=			"DotJConfirmServiceID";
	public static final String DOTJ_PK_NAME=					"DotJPKName";
	public static final String DOTJ_PK_VALUE=					"DotJPKValue";
	public static final String DOTJ_CONFIRM_FIELD=				"DotJConfirmField";
	public static final String DOTJ_CONFIRM_CODE=				"DotJConfirmCode";
	public static final String DOTJ_PROGRAM_ID=					"DotJProgramID";
	public static final String PLANT_ID=						"PlantID";
	public static final String DOTJ_SYSTEM_ID=					"DotJSystemID";
	public static final String DOTJ_PROGRAM_SERVICE=			"DotJProgramService";
	public static final String FORM_ID=							"";
	
	public static final String 	FIELD_VALUES=					"fieldValues";

	/**
	 * The values use "reexecute", not the constant names' "reexecuted". For example,
	 * REEXECUTED_ACTIVITY_ID is "reexecuteActivityId".
	 */
	public static final String 	REEXECUTED_ACTIVITY_TYPE=	"reexecuteActivityType";
	public static final String 	CURRENT_ACTIVITY_ID=		"currentActivityId";
	public static final String 	REEXECUTED_ACTIVITY_ID=		"reexecuteActivityId";
	public static final String 	POST_ACT_DEF_AS_XML=		"postActDefsAsXML";
	public static final String 	PRE_ACT_DEF_AS_XML=			"preActDefsAsXML";
	public static final String 	NOTICE_TYPE=				"noticeType";
	public static final String 	AUTHOR_NAME=				"authorName";

	public static final String 	INPUT_ELEMENT_ID=			"inputElementId";
	public static final String 	INPUT_ELEMENT_NAME=			"inputElementName";
	public static final String 	INPUT_ELEMENT_VALUE=		"inputElementValue";
	public static final String 	INPUT_ELEMENT_DATA_TYPE=	"inputElementDataType";
	public static final String 	INPUT_ELEMENT_CONTROL_TYPE=	"inputElementControlType";
	public static final String 	ACTIVITY_INSTANCE_OID=		"activityInstanceOID";
	public static final String 	ACTIVITY_DEFINITION=		"activityDefinition";
	public static final String 	ACTIVITY_DEF_ID=			"activityDefinitionId";
	public static final String 	ACTIVITY_DEF_OID=			"activityDefinitionOID";
	public static final String 	ACTIVITY_DEF_NAME=			"activityDefinitionName";
	public static final String 	IS_ABLE_TO_ADD_PRIOR_ACTIVITY=			"isAbleToAddPriorActivity";
	public static final String 	IS_ABLE_TO_ADD_POSTERIOR_ACTIVITY=		"isAbleToAddPosteriorActivity";
	public static final String 	IS_REASSIGNABLE=			"isReassignable";
	public static final String 	IS_BYPASSABLE=				"isBypassable";
	public static final String 	IS_ABLE_TO_INVOKE_REF_PROCESS=	"isAbleToInvokeRefProcess";
	/**
	 * The key is "isBatchPerformable", which does not follow the constant's name.
	 */
	public static final String 	IS_ABLE_TO_BATCH_PERFORMABLE=	"isBatchPerformable";
	public static final String 	IS_REGAINABLE=					"isRegainable";
	public static final String 	WORKSTEPS=						"workSteps";
	public static final String 	STEP=							"step";
	public static final String 	TIPTOP_PROCESS_VARIABLE=		"TIPTOP_PROCESS_VARIABLE";
	
	/**
	 * Every search key starts with "searchBy"; each _FROM/_TO pair differs only in its From/To
	 * suffix.
	 */
	public static final String 	SEARCH_CONDITIONS=				"searchConditions";
	public static final String 	SEARCH_BY_WORKITEM_NAME=		"searchByWorkItemName";
	public static final String 	SEARCH_BY_PROCESS_SUBJECT=		"searchByProcessSubject";
	public static final String 	SEARCH_BY_PROCESS_SN=			"searchByProcessSerialNumber";
	public static final String 	SEARCH_BY_WORKITEM_CREATEDTIME_FROM="searchByWorkitemCreatedTimeFrom";
	public static final String 	SEARCH_BY_WORKITEM_CREATEDTIME_TO=	"searchByWorkitemCreatedTimeTo";
	public static final String 	SEARCH_BY_WORKASSIGNMENT_ASSIGNMENTTYPE="searchByWorkAssignmentType";
	public static final String 	SEARCH_BY_WORKASSIGNMENT_NOTICETYPE="searchByWorkAssignmentNoticeType";
	public static final String 	SEARCH_BY_PROCESS_CREATEDTIME_FROM=	"searchByProcessCreatedTimeFrom";
	public static final String 	SEARCH_BY_PROCESS_CREATEDTIME_TO=	"searchByProcessCreatedTimeTo";
	public static final String 	SEARCH_BY_PROCESS_PKG_ID=		"searchByProcessPackageId";
	public static final String 	SEARCH_BY_USER_ID=				"searchByUserId";
	public static final String 	SEARCH_BY_USER_NAME=			"searchByUserName";
	public static final String 	SEARCH_BY_ORG_UNIT_ID=			"searchByOrgUnitId";
	public static final String 	SEARCH_BY_ORG_UNIT_NAME=		"searchByOrgUnitName";
	
	public static final String 	ORDER_BY=						"orderBy";
	public static final String 	TRACER_ROLE_TYPE=				"tracerRoleType";
	
	public static final String 	INSTANCE_COMPLETE_TYPE=			"instanceCompleteType";
	public static final String 	WORKFLOW_DIAGRAM=				"workFlowDiagram";
	public static final String 	WORKITEM=						"workItem";
	public static final String 	PROCESS_COMMENT_TYPE=			"processCommentType";
	public static final String 	WORKITEM_STATE_TYPE=			"workItemStateType";

	public static final String 	LOCAL_RELEVANT_DATA=			"localRelevantData";
	public static final String 	LOCAL_RELEVANT_DATA_TYPE=		"localRelevantDataType";
	public static final String 	LOCAL_RELEVANT_DATA_ID=			"localRelevantDataID"; 
	public static final String 	WORKASSIGNMENT_TYPE=			"assignmentType";
	public static final String 	CREATED_TIME=					"createdTime";
	public static final String 	COMPLETED_TIME=					"completedTime";
	public static final String 	PROCESS_PACKAGE_ID=				"processPackageId";
	public static final String 	PROCESS_PACKAGE_NAME=			"processPackageName";
	public static final String 	PROCESS_DEFINITION_ID=			"processDefinitionId";
	public static final String 	PROCESS_DEFINITION_NAME=		"processDefinitionName";
	public static final String 	RELATIVE_PERSON_ID=				"relativePersonId";
	public static final String 	RELATIVE_PERSON_NAME=			"relativePersonName";
	
	/**
	 * Holds the same value "version" as EasyFlowXmlTag.VERSION, as a separate constant in a
	 * separate class.
	 */
	public static final String 	VERSION=						"version";
	
	/**
	 * Unlike the other tags, this holds a fully qualified class name used as an element name.
	 */
	public static final String  TAG_FORM_DEF_XML=				"com.welrivel.nana.domain.form.FormDefinition";
	public static final String 	PROCESS_DEFINITION=				"ProcessDefinition";
	/**
	 * The key has no "is" prefix ("allowCanceled"), unlike IS_ABORTABLE's "isAbortable".
	 */
	public static final String 	IS_ALLOW_CANCELED=				"allowCanceled";
	public static final String 	IS_ABORTABLE=					"isAbortable";
	public static final String 	DOTJ_CONFIRM_SERVICE=			"DotJConfirmService";
	
	//WFERP
	public static final String 	WFERP_INFO=						"WFInfo";
	public static final String 	WFERP_USER_ID=					"UserId";
	public static final String 	WFERP_COMPANY_ID=				"CompanyId";
	public static final String 	WFERP_PROGRAM_ID=				"ProgramId";
	public static final String 	WFERP_WHERE_CLAUSE=				"WhereClause";
	public static final String 	WFERP_COND_STRING=				"CondString";

	public static final String 	WFERP_FORM_ID=					"FormId";
	public static final String 	WFERP_ACTION=					"Action";
	public static final String 	WFERP_PR_ID_OF_CERTIFICATE=		"PrIdOfCertificate";
	public static final String 	WFERP_COMFIRM_PARA=				"ComfirmPara";
	public static final String 	WFERP_COM_ID=					"ComPRID";
	/**
	 * Holds the same string as TAG_STATUS, so equals treats the two as one tag.
	 */
	public static final String 	WFERP_STATUS=					"Status";
	public static final String 	WFERP_URGENT_MAIL=				"UrgentMail";
	public static final String 	WFERP_RELATION_MAN=				"RelationMan";
	public static final String 	WFERP_BYPASS=					"ByPass";

	public static final String 	WFERP_KEY_VALUS=					"KeyValus";
	public static final String 	WFERP_SUBJECT=					"Subject";
	public static final String 	WFERP_UPDATED_STATUS=			"UpdatedStatus";
	
	/**
	 * None of these three method names is in enumRequestMethodsMap, so they map to -1.
	 */
	public static final String 	METHOD_GETFORMFLOW_BY_ID=			"GetFormFlowById";
	public static final String 	METHOD_GETAPPROVE_OPINION_BY_ID=	"GetApproveOpinionById";
	public static final String 	METHOD_GETAPPROVE_LOG_BY_ID=		"GetApproveLogById";

	static {
		// The literal numbers must stay equal to the matching ENUM_* constants above;
		// METHOD_CREATE_FORM gets no entry.
		enumRequestMethodsMap.put(METHOD_CREATE_FORM_WFERP,			0);
		enumRequestMethodsMap.put(METHOD_GET_MAPPING_ENTITY,		1);
		enumRequestMethodsMap.put(METHOD_GET_FORM_DEF_FIELDS,		2);
		enumRequestMethodsMap.put(METHOD_UPDATE_FORM_DEFINITION,	3);
		enumRequestMethodsMap.put(METHOD_FETCH_RUNNING_WORKITEM_OIDS,4);
		enumRequestMethodsMap.put(METHOD_FETCH_WORKITEM_OIDS,		5);
		enumRequestMethodsMap.put(METHOD_COMPLETE_WORKITEM,			6);
		
	}
	/**
	 * Looks up a request-method name's number. For an unknown or null name, get returns null,
	 * unboxing it to int throws NullPointerException, the catch swallows it, and -1 is returned.
	 * For example "CompleteWorkItem" gives 6 and "CreateForm" gives -1.
	 */
	public static int valueOfEnumRequestMethodsMap(String pRequestMethodName){
		int tValue=-1;
		try{
			tValue=enumRequestMethodsMap.get(pRequestMethodName);
		}catch (Exception e) {
			;
		}
		return tValue;
	}
}
