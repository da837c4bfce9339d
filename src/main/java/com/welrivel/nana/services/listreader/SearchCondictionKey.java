/*
 * Defines the string keys under which callers put search criteria into the condition map that
 * SearchCondictions reads. SearchCondictions looks each key up with get or containsKey and turns
 * the value into a typed field. Keys match exactly and case-sensitively, so callers should use
 * these constants rather than retyping literals. Several literals differ from their constant
 * names: NOTIFICATION_MESSAGE maps to notificationMsg and PROCESS_ID_FILTER to ProcessIdFilter.
 * Interface fields are implicitly public, static and final, so any class can read them without
 * implementing the interface.
 */
package com.welrivel.nana.services.listreader;

/**
 * A map key of search condition must fully query.<br>
 * All key of search condiction must have contain in this class.
 */
public interface SearchCondictionKey {
	
    static final String PROCESS_ID = "processID";
	
    static final String PROCESS_IDS = "processIDs";
	
    static final String WORKITEM_NAME = "workitemName";
    
    /**
     * Every time key (start, end, created and modified bounds) accepts a Timestamp, a Date, or
     * text in yyyy/MM/dd HH:mm:ss or yyyy/MM/dd form.
     */
    static final String SEARCH_START_TIME = "startTime";
    
    static final String SEARCH_END_TIME = "endTime";
    
    static final String SUBJECT = "subject";
    
    static final String SERIAL_NUMBER = "serialNo";
    
    static final String ACTIVITY_NAME = "activityName";
    
    static final String FORM_SERIAL_NUMBER = "formSerialNo";
    
    static final String FORM_ID = "formID";
    
    /**
     * The value must be a WorkItemStateType object itself, because SearchCondictions casts it
     * rather than parsing text.
     */
    static final String WORKITEM_STATE = "workItemState";
    
    static final String NOTIFICATION_MESSAGE = "notificationMsg";
    
    static final String RELATION_MAN_NAME = "relationManName";
    
    static final String PROCESS_REQUESTER_NAME = "requesterName";
    
    static final String WORKITEM_PERFORMER_OID = "performerOID";
    
    /**
     * The value must be a Boolean; when it is absent the criteria default to true.
     */
    static final String IS_OPENED_WORKITEM = "isOpenedWorkItem";
    
    static final String CURRENT_PERFORMER_NAME = "currentPerformerName";
    
    static final String WORKASSIGNMENT_ASSIGNMENT_TYPE = "assignmentType";
    
    static final String NOTICE_WORKITEM_TYPE = "noticeWorkItemType";
    
    static final String VIEWTIMES_TYPE = "viewTimesType";
    
    /**
     * The value must be a Collection, and the object is kept as given.
     */
    static final String LABEL_OIDS = "labelOIDs";
    
    /**
     * The value is used only if it is a Map; any other type is ignored.
     */
    static final String LOCAL_RELEVANT_DATA = "localRelevantData";
    
    static final String TARGET_SYSTEM = "targetSystem";
    
    static final String TARGET_SYSTEM_VERSION = "targetSystemVersion";
    
    static final String FROM_SYSTEM = "fromSystem";
    
    static final String FROM_SYSTEM_VERSION = "fromSystemVersion";
    
    static final String CREATOR_OID = "creatorOID";
    
    static final String MODIFIED_USER_OID = "modifiedUserOID";
    
    static final String CREATED_TIME_BEGIN = "createdTimeBegin";
    
    static final String CREATED_TIME_END = "createdTimeEnd";
    
    static final String MODIFIED_TIME_BEGIN = "modifiedTimeBegin";
    
    static final String MODIFIED_TIME_END = "modifiedTimeEnd";
    
    static final String QUERY_ID = "queryId";
    
    static final String QUERY_DATA_MODEL_ID = "queryDataModelId";
    
    /**
     * The value may be a Number or numeric text, and either is converted to an int.
     */
    static final String QUERY_DATA_MODEL_TYPE = "queryModelType";
    
    /**
     * 過濾 ProcessInstance 內的 ProcessDefinitionId(表單ID)
     */
    static final String PROCESS_ID_FILTER = "ProcessIdFilter";
    
    static final String MULTI_PROCESS_ID = "multiProcessId";
    
    static final String ORDER_TYPE = "orderType";
    
    static final String SEQUENCE_TYPE = "sequenceType";
    
    static final String IS_PRS_SERIAL_FILTER = "isPrsSerialFilter";
    
    static final String PROGRAM_ID = "programId";
    
    /**
     * 查詢表單大類
     */
    static final String PROCESS_CATEGORY = "processCategory";
}
