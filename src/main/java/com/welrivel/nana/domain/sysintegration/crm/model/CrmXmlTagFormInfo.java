/*
 * Fixed names for form-list requests and the records they return: TARGET_ names for the kind, sign
 * and paging values, the Form_Inbox, Form_Info and Form_Sent names, and per-record fields in lower
 * camel case.
 */
package com.welrivel.nana.domain.sysintegration.crm.model;

public class CrmXmlTagFormInfo {
	public static final String TARGET_FORM_KIND = "TargetFormKind";
	public static final String TARGET_SIGN = "TargetSign";
	public static final String TARGET_CURRENT_PAGE = "TargetCurrentPage";
	public static final String TARGET_PAGE_SIZE = "TargetPageSize";
	public static final String TARGET_TOTAL_PAGE = "TargetTotalPage";

	/**
	 * Same value as CrmXmlTag.GSEO_RECORD, but it differs in case from CrmXmlTag.RECORD, which is
	 * "record".
	 */
	public static final String RECORD_FST_UPPERCASE = "Record";
	public static final String SEARCH_CONDITION = "SearchCondition";
	public static final String FORM_INBOX = "Form_Inbox";
	public static final String FORM_INFO = "Form_Info";
	public static final String FORM_SENT = "Form_Sent";
	/**
	 * Same value, "OID", as CrmXmlTagAttachment.ATT_OID.
	 */
	public static final String OID = "OID";
	public static final String ASSIGNMENT_TYPE = "assignmentType";
	/**
	 * CREATED_TIME here is "createdTime", while CrmXmlTag.CREATED_TIME is "CreatedTime"; the two
	 * are not interchangeable under case-sensitive matching.
	 */
	public static final String CREATED_TIME = "createdTime";
	public static final String COMPLETED_TIME = "completedTime";
	public static final String CURRENT_STATE = "currentState";
	public static final String NAME = "name";
	public static final String NOTICE_TYPE = "noticeType";
	public static final String PASSED_WORKING_TIME = "passedWorkingTime";
	public static final String PROCESS_ID = "processId";
	public static final String PROCESS_NAME = "processName";
	public static final String PROCESS_SERIAL_NUMBER = "processSerialNumber";
	public static final String REASSIGNMENT_INFO = "reassignmentInfo";
	/**
	 * The REASSIGN_ constants do not share a prefix in their values: REASSIGN_COMMENT is just
	 * "comment", and the two user names begin with "reassignFrom".
	 */
	public static final String REASSIGN_COMMENT = "comment";
	public static final String REASSIGN_TIME = "reassignedTime";
	public static final String REASSIGN_USER_ID = "reassignFromUserId";
	public static final String REASSIGN_USER_NAME = "reassignFromUserName";
	public static final String REASSIGN_TYPE = "reassignmentType";
	public static final String RELATIONSHIP_NAME = "relationshipName";
	public static final String REQUESTER_NAME = "requesterName";
	public static final String SUBJECT = "subject";
	public static final String MESSAGE = "message";
	public static final String REQUESTER = "requester";

	public static final String RUNNING_ACT_NAMES = "runningActNames";

}
