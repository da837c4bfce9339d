/*
 * Holds fixed string names as public static constants, with no state or behaviour. The names fall
 * into capitalised Target paging tags, Record and SearchCondition, three Form_ names, and
 * lowerCamel field names.
 */
package com.welrivel.nana.domain.sysintegration.tiptop.model;

/**
 * <p>Title: TIPTOP Interface
 * @Type TiptopXmlTagFormInfo
 * <p>Description: Tags for interface between NaNa-Flow and TIPTOP
 * </p>
 */
public class TiptopXmlTagFormInfo {

  /**
   * The five Target names share a capitalised prefix; CurrentPage, PageSize and TotalPage among
   * them describe paging.
   */
  static public final String TARGET_FORM_KIND = "TargetFormKind";

  static public final String TARGET_SIGN = "TargetSign";

  static public final String TARGET_CURRENT_PAGE = "TargetCurrentPage";

  static public final String TARGET_PAGE_SIZE = "TargetPageSize";

  static public final String TARGET_TOTAL_PAGE = "TargetTotalPage";

  /**
   * The text is capitalised, as the constant name says, unlike the lowerCamel field names further
   * down.
   */
  static public final String RECORD_FST_UPPERCASE = "Record";

  static public final String SEARCH_CONDITION = "SearchCondition";

  /**
   * Form_Inbox, Form_Info and Form_Sent are the only names here that use an underscore.
   */
  static public final String FORM_INBOX = "Form_Inbox";

  static public final String FORM_INFO = "Form_Info";

  static public final String FORM_SENT = "Form_Sent";

  /**
   * From here on the names are lowerCamel, except OID, which stays fully upper case.
   */
  static public final String OID = "OID";

  static public final String ASSIGNMENT_TYPE = "assignmentType";

  static public final String CREATED_TIME = "createdTime";

  static public final String COMPLETED_TIME = "completedTime";

  static public final String CURRENT_STATE = "currentState";

  static public final String NAME = "name";

  static public final String NOTICE_TYPE = "noticeType";

  static public final String PASSED_WORKING_TIME = "passedWorkingTime";

  static public final String PROCESS_ID = "processId";

  static public final String PROCESS_NAME = "processName";

  static public final String PROCESS_SERIAL_NUMBER = "processSerialNumber";

  static public final String REASSIGNMENT_INFO = "reassignmentInfo";

  /**
   * The text is plain comment, without the reassign prefix that the constant name carries, so
   * matching by text must use comment.
   */
  static public final String REASSIGN_COMMENT = "comment";

  static public final String REASSIGN_TIME = "reassignedTime";

  /**
   * Both reassignFrom names carry a From that their constant names drop.
   */
  static public final String REASSIGN_USER_ID = "reassignFromUserId";

  static public final String REASSIGN_USER_NAME = "reassignFromUserName";

  static public final String REASSIGN_TYPE = "reassignmentType";

  static public final String RELATIONSHIP_NAME = "relationshipName";

  static public final String REQUESTER_NAME = "requesterName";

  static public final String SUBJECT = "subject";

  static public final String MESSAGE = "message";

  static public final String REQUESTER = "requester";

  static public final String RUNNING_ACT_NAMES = "runningActNames";

  static public final String SOURCE_FORM_NUM = "sourceFormNum";

}
