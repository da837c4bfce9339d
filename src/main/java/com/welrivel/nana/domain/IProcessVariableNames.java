/*
 * Collects the string keys under which process variables and message parameters are named, so
 * writers and readers share one spelling. Only the string values take part in matching; the
 * constant names serve Java code, and several of them differ from their values. Keys above the
 * Process Message Parameter banner are process-level defaults and date parts; those below come
 * from process message parameters, grouped by process, activity, work item and application.
 */
package com.welrivel.nana.domain;

/**
 * Process Variable 名稱<BR/>
 * 
 */

public interface IProcessVariableNames {

    /**************************************************************************************
     * 流程級的預設參數
     **************************************************************************************/    
    public static final String RESPONSIBLES_NAME        = "responsiblesName";
    public static final String PROCESS_INSTANCE_CREATED_TIME = "processInstanceCreatedTime";    
    public static final String REQUESTER_NAME           = "requesterName";
    public static final String REQUESTER_ID             = "requesterId";
    public static final String RELATIONAL_MAN_NAME      = "relationalManName";
	public static final String ADMINISTRATOR_NAME      	= "administratorName";
    public static final String PROCESS_PACKAGE_NAME     = "processPackageName";
    public static final String PROCESS_CATEGORY_NAME    = "processCategoryName";
    public static final String PROCESS_AUTHOR_NAME      = "processAuthorName";
    /**
     * The value abbreviates the organization unit as OU, so code that matches on the value must
     * use invokeOUName, not the constant's spelled-out name.
     */
    public static final String INVOKE_ORGANIZATION_UNIT_NAME = "invokeOUName";    
    public static final String INVOKE_ORGANIZATION_UNIT_ID = "invokeOUId";    
    public static final String PROCESS_SERIAL_NUMBER    = "processSerialNumber";
    public static final String PROCESS_INSTANCE_SUBJECT = "processInstanceSubject";    
    public static final String ACTIVITY_ID              = "activityId";
    public static final String ACTIVITY_NAME            = "activityName";    
    public static final String ACTIVITY_CREATED_TIME    = "activityCreatedTime";
    public static final String TODO_WORKITEM_URL        = "todoWorkItemURL";

    // 立即失效網頁 - 流程層級的 Process Variable
    public static final String NOW      = "now";
    /**
     * Each date part has its own key, so a value needing the year, month and day separately reads
     * three variables rather than parsing the one under NOW.
     */
    public static final String AD_YEAR  = "adYear"; 
    public static final String ROC_YEAR = "rocYear"; 
    public static final String MONTH    = "month"; 
    public static final String DAY      = "day"; 

    /**
     * The separator is a two-character string, so any splitting on it must use the whole "~~", not
     * a single character.
     */
    public static final String FORM_FIELD               = "formField";
    public static final String FORM_FIELD_SEPARATOR     = "~~";

    ///////////////////////////////////////////////////////////////////////
    // 以下這部分從 Process Message Parameter 取值
    ///////////////////////////////////////////////////////////////////////
    //Process相關的訊息
    public static final String TERMINATER_NAME          = "terminaterName";
    public static final String TERMINATED_COMMENT       = "terminatedComment";
    public static final String ROLLBACK_USER_NAME       = "rollbackUserName";
    //Activity相關的訊息
    public static final String WORKITEM_NAME            = "workItemName";
    public static final String REASSIGN_USER_NAME       = "reassignUserName";
    public static final String REASSIGN_COMMENT         = "reassignComment";
    public static final String ABORT_COMMENT            = "abortComment";
    public static final String CAUSE                    = "cause";
    //WorkItem相關的訊息
    public static final String TAKE_BACK_COMMENT        = "regetComment";
    public static final String TAKE_BACK_USER_NAME      = "regetUserName";
    /**
     * The comment key drops the ask prefix that the user-name key has, so the two values are not a
     * symmetric pair.
     */
    public static final String ASK_REEXCUTE_USER_NAME   = "askReexcuteUserName";
    public static final String ASK_REEXCUTE_COMMENT     = "reexcuteComment";
    //Application相關的訊息
    public static final String MAIL_REVEIVER_ID         = "mailReceiverId";
    public static final String MAIL_RECEIVER_NAME       = "mailReceiverName";
    public static final String ALL_SIGNED_COMMENT       = "allSignedComment";

    /**
     * These three values use capitals and underscores, unlike the camelCase keys above, so they
     * must be written exactly as given.
     */
    public static final String WORKITEM_URL             = "WorkItem_URL";
    public static final String PROCESS_URL              = "Process_URL";
    public static final String SIMPLE_SIGN_URL          = "Simple_Sign_URL";
    public static final String LEAVE_USER_NAME   = "leaveUserName";
    public static final String LEAVE_TIME   = "leaveTime";
    public static final String PROCESS_PACKAGE_ID   = "processPackageId";

    public static final String INVALID_ORGUNIT_ID = "invalidOrgUnitId";
    public static final String INVALID_ORGUNIT_NAME = "invalidOrgUnitName";
    public static final String OTHER_ACCEPTORS = "otherAcceptors";
    public static final String REGET_URL = "Reget_URL";
    
    public static final String ASSIGNEE_NAME = "assigneeName";
    /**
     * The value is all lower case, unlike the other camelCase keys, so a case-sensitive lookup
     * needs exactly this form.
     */
    public static final String REQUESTER_FUNCTION_NAME = "requestfunctionname"; 
}
