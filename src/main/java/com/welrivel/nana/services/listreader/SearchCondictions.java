/*
 * Turns a loosely typed condition map into fixed search criteria. The constructor pulls each
 * SearchCondictionKey entry once, converting it with convertToString, convertToTimestamp or a
 * direct cast, and the getters only return the stored values. There are no setters, so the
 * criteria cannot change after construction. Absent keys leave fields at their defaults, and a
 * null or empty map skips conversion entirely. Bad input fails in the constructor:
 * IllegalArgumentException for unparseable dates or numbers, and ClassCastException for wrongly
 * typed enum, Boolean or Collection values.
 */
package com.welrivel.nana.services.listreader;

import com.welrivel.nana.domain.workflow_engine.AssignmentType;
import com.welrivel.nana.domain.workflow_engine.NoticeType;
import com.welrivel.nana.domain.workflow_engine.ViewTimesType;
import com.welrivel.nana.domain.workflow_engine.WorkItemStateType;

import java.sql.Timestamp;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * The class SearchCondictions used to contain the search condictions.
 */

public class SearchCondictions {
	
    /**
     * Tried first when a time arrives as text; both patterns use slash separators, so text with
     * dashes fails both.
     */
    public static final String DATE_FORMAT_FULL = "yyyy/MM/dd HH:mm:ss";
    
    public static final String DATE_FORMAT = "yyyy/MM/dd";
	
    private AssignmentType assignmentType;
	
    private String currentPerformerName;
	
    private Timestamp endTime;
	
    /**
     * Defaults to true, so the getter reports true unless the map supplies a non-null Boolean
     * false.
     */
    private boolean isOpenedWorkItem = true;
	
    private Collection labelOIDs;
	
    /**
     * Stays null unless the map holds a Map under LOCAL_RELEVANT_DATA; the getter substitutes an
     * empty map.
     */
    private Map localReleDataConds = null;
	
    /**
     * Stays null unless the map holds a Set under PROCESS_ID_FILTER; the getter substitutes an
     * empty set.
     */
    private Set processIdFilter = null;
	
    private String message;
	
    private NoticeType noticeWorkItemType;
	
    private String performerOID;
	
    private String processID;
	
    private String processIDs;
	
    private String relationManName;
	
    private String requesterName;
	
    private String serialNo;
	
    private Timestamp startTime;
	
    private String subject;
	
    private ViewTimesType viewTimesType;
	
    private String fromSystem;
	
    private String fromSystemVersion;
	
    private String targetSystem;
	
    private String targetSystemVersion;
	
    private String workitemName;
	
    private WorkItemStateType workItemStateType;
    
    private String queryId;
    
    private String queryDataModelId;
    
    /**
     * Remains 0 when the key is absent or its value is null, because that branch is the only place
     * it is assigned.
     */
    private int queryModelType;

    private String creatorOID;
    
    private String modifiedUserOID;
    
    private Timestamp createdTimeBegin;
    
    private Timestamp createdTimeEnd;
    
    private Timestamp modifiedTimeBegin;
    
    private Timestamp modifiedTimeEnd;
    
    private String formSNO;
    
    private String formID;
    
    private String multiProcessId;
    
    private String programId;
    
    private String isPrsSerialFilter;
    
    private String orderType;
    
    private String sequenceType;
	
	public SearchCondictions(Map pSearchCondiction) {
		// A null or empty map leaves every field at its default: null references, isOpenedWorkItem
		// true and queryModelType 0.
		if (pSearchCondiction != null && pSearchCondiction.size() > 0) {
			processID = convertToString(
			        SearchCondictionKey.PROCESS_ID, pSearchCondiction);
			processIDs = convertToString(
			        SearchCondictionKey.PROCESS_IDS, pSearchCondiction);
			workitemName = convertToString(
			        SearchCondictionKey.WORKITEM_NAME, pSearchCondiction);
			subject = convertToString(
			        SearchCondictionKey.SUBJECT, pSearchCondiction);
			serialNo = convertToString(
			        SearchCondictionKey.SERIAL_NUMBER, pSearchCondiction);
			message = convertToString(
			        SearchCondictionKey.NOTIFICATION_MESSAGE, pSearchCondiction);
			relationManName = convertToString(
			        SearchCondictionKey.RELATION_MAN_NAME, pSearchCondiction);
			requesterName = convertToString(
			        SearchCondictionKey.PROCESS_REQUESTER_NAME, pSearchCondiction);
			currentPerformerName = convertToString(
			        SearchCondictionKey.CURRENT_PERFORMER_NAME, pSearchCondiction);	
			performerOID = convertToString(
			        SearchCondictionKey.WORKITEM_PERFORMER_OID, pSearchCondiction);
			fromSystem = convertToString(
			        SearchCondictionKey.FROM_SYSTEM, pSearchCondiction);
			fromSystemVersion = convertToString(
			        SearchCondictionKey.FROM_SYSTEM_VERSION,pSearchCondiction);
			targetSystem = convertToString(
			        SearchCondictionKey.TARGET_SYSTEM,pSearchCondiction);
			targetSystemVersion = convertToString(
			        SearchCondictionKey.TARGET_SYSTEM_VERSION,pSearchCondiction);
			queryId = convertToString(SearchCondictionKey.QUERY_ID,pSearchCondiction);
			queryDataModelId = convertToString(SearchCondictionKey.QUERY_DATA_MODEL_ID,pSearchCondiction);
			creatorOID = convertToString(SearchCondictionKey.CREATOR_OID,pSearchCondiction);
			modifiedUserOID = convertToString(SearchCondictionKey.MODIFIED_USER_OID,pSearchCondiction);
			formSNO = convertToString(SearchCondictionKey.FORM_SERIAL_NUMBER,pSearchCondiction);
			formID = convertToString(SearchCondictionKey.FORM_ID,pSearchCondiction);
			// Each time bound is converted independently, so a bad format in any one of them
			// throws IllegalArgumentException before the rest are read.
			startTime = convertToTimestamp(
			        SearchCondictionKey.SEARCH_START_TIME, pSearchCondiction);

			endTime = convertToTimestamp(
			        SearchCondictionKey.SEARCH_END_TIME, pSearchCondiction);	
		
			createdTimeBegin = convertToTimestamp(
					SearchCondictionKey.CREATED_TIME_BEGIN, pSearchCondiction);
			
			createdTimeEnd = convertToTimestamp(
					SearchCondictionKey.CREATED_TIME_END, pSearchCondiction);
			
			modifiedTimeBegin = convertToTimestamp(
					SearchCondictionKey.MODIFIED_TIME_BEGIN, pSearchCondiction);
			
			modifiedTimeEnd = convertToTimestamp(
					SearchCondictionKey.MODIFIED_TIME_END, pSearchCondiction);
			
			multiProcessId = convertToString(
			        SearchCondictionKey.MULTI_PROCESS_ID, pSearchCondiction);
			
			isPrsSerialFilter = convertToString(
					SearchCondictionKey.IS_PRS_SERIAL_FILTER, pSearchCondiction);
			
			programId = convertToString(
					SearchCondictionKey.PROGRAM_ID, pSearchCondiction);
			
			orderType = convertToString(
			        SearchCondictionKey.ORDER_TYPE, pSearchCondiction);
			sequenceType = convertToString(
			        SearchCondictionKey.SEQUENCE_TYPE, pSearchCondiction);
			System.out.print("SearchCondiction=SearchCondictionKey.ORDER_TYPE=orderType");
			System.out.print("SearchCondiction=convertToString="+orderType);
			// Examples: Integer 5 gives 5, the string "3" gives 3, and the string "abc" throws
			// IllegalArgumentException.
			if (pSearchCondiction.containsKey(
					SearchCondictionKey.QUERY_DATA_MODEL_TYPE)) {
				Object tValue = pSearchCondiction.get(SearchCondictionKey.QUERY_DATA_MODEL_TYPE);
				// Any Number is narrowed with intValue, so Double 2.9 becomes 2 and a Long outside
				// the int range wraps.
				if (tValue instanceof Number) {
					this.queryModelType = ((Number)tValue).intValue();
				} else if (tValue != null) {// 無法轉換為數字的值，為不合法的參數
					try {
						// Integer.parseInt rejects surrounding spaces and decimals, so " 3" and
						// "3.0" both end in the IllegalArgumentException below, which names the
						// value.
						this.queryModelType = Integer.parseInt(tValue.toString());
					} catch (NumberFormatException e) {
						throw new IllegalArgumentException(
								"Error Integer format for queryModelType value:" + tValue);
					}
				}
			}
			
			// Enum-like values are cast, not looked up by name, so putting a String here throws
			// ClassCastException.
			if (pSearchCondiction.containsKey(SearchCondictionKey.WORKITEM_STATE) 
					&& pSearchCondiction.get(SearchCondictionKey.WORKITEM_STATE)!=null) {
				workItemStateType = (WorkItemStateType)pSearchCondiction.get(
				        SearchCondictionKey.WORKITEM_STATE);
			} 
			if (pSearchCondiction.containsKey(SearchCondictionKey.WORKASSIGNMENT_ASSIGNMENT_TYPE) 
					&& pSearchCondiction.get(SearchCondictionKey.WORKASSIGNMENT_ASSIGNMENT_TYPE) != null) {
				assignmentType = (AssignmentType)pSearchCondiction.get(
				        SearchCondictionKey.WORKASSIGNMENT_ASSIGNMENT_TYPE);
			} 
			if (pSearchCondiction.containsKey(SearchCondictionKey.NOTICE_WORKITEM_TYPE)
					&& pSearchCondiction.get(SearchCondictionKey.NOTICE_WORKITEM_TYPE)!=null) {
				noticeWorkItemType = (NoticeType)pSearchCondiction.get(
				        SearchCondictionKey.NOTICE_WORKITEM_TYPE);
			}
			if( pSearchCondiction.containsKey(SearchCondictionKey.IS_OPENED_WORKITEM)
					&& pSearchCondiction.get(SearchCondictionKey.IS_OPENED_WORKITEM)!=null) {
				Boolean tIsOpenedWorkItem = (Boolean)pSearchCondiction.get(
				        SearchCondictionKey.IS_OPENED_WORKITEM);
				// Auto-unboxing is safe here because the null case was excluded in the condition
				// above.
				this.isOpenedWorkItem = tIsOpenedWorkItem;
					
			}
			if (pSearchCondiction.containsKey(SearchCondictionKey.VIEWTIMES_TYPE)
					&& pSearchCondiction.get(SearchCondictionKey.VIEWTIMES_TYPE)!=null) {
				viewTimesType = (ViewTimesType)pSearchCondiction.get(
				        SearchCondictionKey.VIEWTIMES_TYPE);
				System.out.println("VIEW TYPE : "+pSearchCondiction.get(SearchCondictionKey.VIEWTIMES_TYPE));
			}
			
			if (pSearchCondiction.containsKey(SearchCondictionKey.LABEL_OIDS)
					&& pSearchCondiction.get(SearchCondictionKey.LABEL_OIDS)!=null) {
				labelOIDs = (Collection)pSearchCondiction.get(
				        SearchCondictionKey.LABEL_OIDS);
			}
			
			// Unlike the casts above, a value of the wrong type is skipped here and the field
			// stays null.
			if(pSearchCondiction.containsKey(SearchCondictionKey.LOCAL_RELEVANT_DATA)) {
				Object tValue = pSearchCondiction.get(
				        SearchCondictionKey.LOCAL_RELEVANT_DATA);
				if(tValue instanceof Map) {
					localReleDataConds = (Map)tValue;
				}
			}
			
			if(pSearchCondiction.containsKey(SearchCondictionKey.PROCESS_ID_FILTER)) {
				Object tValue = pSearchCondiction.get(
				        SearchCondictionKey.PROCESS_ID_FILTER);
				if(tValue instanceof Set) {
					processIdFilter = (Set)tValue;
				}
			}
			
			// isPrsSerialFilter was already set through convertToString above; this cast sets the
			// same text again for a String value and throws ClassCastException for any other type.
			if( pSearchCondiction.containsKey(SearchCondictionKey.IS_PRS_SERIAL_FILTER)
					&& pSearchCondiction.get(SearchCondictionKey.IS_PRS_SERIAL_FILTER)!=null) {
				isPrsSerialFilter = (String)pSearchCondiction.get(
				        SearchCondictionKey.IS_PRS_SERIAL_FILTER);
					
			}
		} 
	}
	
	/**
	 * Normalises one time criterion to a Timestamp, or returns null when it is absent, and throws
	 * IllegalArgumentException when text matches neither pattern.
	 */
	private Timestamp convertToTimestamp(
            String pKey, Map pCondMap) throws IllegalArgumentException {
        Timestamp tResult = null;
        // A missing key and a key mapped to null are treated the same, both yielding null.
        if (!(pCondMap.containsKey(pKey))
                || pCondMap.get(pKey) == null) {
            return tResult;
        }
        Object tTime = pCondMap.get(pKey);
        // A Timestamp is kept as the same object, a Date is converted through its millisecond
        // value, and any other type is parsed from its toString.
        if (tTime instanceof Timestamp) {
            tResult = (Timestamp)tTime;
        } else if (tTime instanceof Date) {
            tResult = new Timestamp(((Date)tTime).getTime());
        } else {
            // A new formatter is made on each call, so no SimpleDateFormat instance is shared
            // across threads. Parsing is lenient by default, so an out-of-range field such as
            // month 13 rolls over instead of failing.
            SimpleDateFormat tSimpleDateFormat =
                new SimpleDateFormat(DATE_FORMAT_FULL);
            try {
                tResult = new Timestamp(
                        tSimpleDateFormat.parse(tTime.toString()).getTime());
            } catch (ParseException e) {
                // fall back to the date-only pattern below
            }
            // Reached only when the full pattern failed. For example, text holding only the date
            // part parses here as midnight in the JVM default time zone.
            if (tResult == null) {
                tSimpleDateFormat = new SimpleDateFormat(DATE_FORMAT);
                try {
                    tResult = new Timestamp(
                            tSimpleDateFormat.parse(tTime.toString()).getTime());
                } catch (ParseException e) {
                    throw new IllegalArgumentException("Error dateTime format of " 
                            + pKey + ", pattern should be '" + DATE_FORMAT_FULL 
                            + "' or '" + DATE_FORMAT + "'");
                }
            }
        }
        return tResult;
    }
	
	/**
	 * Returns toString of any value type, so Integer 12 becomes "12". A missing key and a null
	 * value both give null, and an empty string passes through unchanged.
	 */
	private String convertToString(String pKey, Map pCondMap) {
		Object tValue = pCondMap.get(pKey);
		if (tValue != null) {
			return tValue.toString();
		} else {
			return null;
		}
	}
	
	/**
	 * @return Returns the assignmentType.
	 */
	public AssignmentType getAssignmentType() {
		return assignmentType;
	}
		
	/**
	 * @return Returns the currentPerformerName.
	 */
	public String getCurrentPerformerName() {
		return currentPerformerName;
	}
		
	/**
	 * @return Returns the endTime.
	 */
	public Timestamp getEndTime() {
		return endTime;
	}
		
	/**
	 * @return Returns the labelOIDs.
	 */
	public Collection getLabelOIDs() {
		return this.labelOIDs;
	}
	
	/**
	 * Never returns null. Absent criteria yield a new empty HashMap on each call; otherwise the
	 * caller's own map object is returned, so any changes made through it are shared.
	 */
	public Map getLocalRelevantDataConds() {
		if(localReleDataConds == null) {
			return new HashMap();
		}
		return this.localReleDataConds;
	}
		
	/**
	 * Never returns null. An absent filter yields a new empty HashSet; otherwise the Set supplied
	 * in the condition map is returned as-is.
	 */
	public Set getProcessIdFilter() {
		if(this.processIdFilter == null) {
			return new HashSet();
		}
		return processIdFilter;
	}

	public String getMultiProcessId() {
		return multiProcessId;
	}

	/**
	 * @return Returns the message.
	 */
	public String getMessage() { 
		return message;
	}
	/**
	 * @return Returns the noticeWorkItemType.
	 */
	public NoticeType getNoticeWorkItemType() {
		return noticeWorkItemType;
	}
		
	/**
	 * @return Returns the performerOID.
	 */
	public String getPerformerOID() {
		return performerOID;
	}
		
	/**
	 * @return Returns the processID.
	 */
	public String getProcessId() {
		return processID;
	}
	
	/**
	 * @return processIDs.
	 */
	public String getProcessIds() {
		return processIDs;
	}
		
	/**
	 * @return Returns the relationManName.
	 */
	public String getRelationManName() {
		return relationManName;
	}
		
	/**
	 * @return Returns the requesterName.
	 */
	public String getRequesterName() {
		return requesterName;
	}
		
	/**
	 * @return Returns the serialNo.
	 */
	public String getSerialNo() {
		return serialNo;
	}
		
	/**
	 * @return Returns the startTime.
	 */
	public Timestamp getStartTime() {
		return startTime;
	}
		
	/**
	 * @return Returns the subject.
	 */
	public String getSubject() {
		return subject;
	}
		
	/**
	 * @return Returns the viewTimesType.
	 */
	public ViewTimesType getViewTimesType() {
		return viewTimesType;
	}
		
	/**
	 * @return Returns the workitemName.
	 */
	public String getWorkItemName() {
		return workitemName;
	}
		
	/**
	 * @return Returns the workItemStateType.
	 */
	public WorkItemStateType getWorkItemStateType() {
		return workItemStateType;
	}
	/**
	 * @return Returns the isOpenedWorkItem.
	 */
	public boolean isOpenedWorkItem() {
		return isOpenedWorkItem;
	}

	/**
	 * @return Returns the fromSystem.
	 */
	public String getFromSystem() {
		return fromSystem;
	}
	/**
	 * @return Returns the fromSystemVersion.
	 */
	public String getFromSystemVersion() {
		return fromSystemVersion;
	}
	/**
	 * @return Returns the targetSystem.
	 */
	public String getTargetSystem() {
		return targetSystem;
	}
	/**
	 * @return Returns the targetSystemVersion.
	 */
	public String getTargetSystemVersion() {
		return targetSystemVersion;
	}

	/**
	 * @return the queryId
	 */
	public String getQueryId() {
		return queryId;
	}

	/**
	 * @return the queryDataModelId
	 */
	public String getQueryDataModelId() {
		return queryDataModelId;
	}

	/**
	 * @return the queryModelType
	 */
	public int getQueryModelType() {
		// Returns 0 when no query model type was supplied.
		return queryModelType;
	}

	/**
	 * @return the creatorOID
	 */
	public String getCreatorOID() {
		return creatorOID;
	}

	/**
	 * @return the modifiedUserOID
	 */
	public String getModifiedUserOID() {
		return modifiedUserOID;
	}

	/**
	 * @return the createdTimeBegin
	 */
	public Timestamp getCreatedTimeBegin() {
		return createdTimeBegin;
	}

	/**
	 * @return the createdTimeEnd
	 */
	public Timestamp getCreatedTimeEnd() {
		return createdTimeEnd;
	}

	/**
	 * @return the modifiedTimeBegin
	 */
	public Timestamp getModifiedTimeBegin() {
		return modifiedTimeBegin;
	}

	/**
	 * @return the modifiedTimeEnd
	 */
	public Timestamp getModifiedTimeEnd() {
		return modifiedTimeEnd;
	}

	/**
	 * @return the formSerialNo
	 */
	public String getFormSNO() {
		return formSNO;
	}

	/**
	 * @return the formID
	 */
	public String getFormID() {
		return formID;
	}
	
	/**
	 * @return the isPrsSerialFilter
	 */
	public String getIsPrsSerialFilter() {
		return this.isPrsSerialFilter;
	}
	
	/**
	 * @return the orderType
	 */
	public String getOrderType() {
		return orderType;
	}

	/**
	 * @return the sequenceType
	 */
	public String getSequenceType() {
		return sequenceType;
	}

	public String getProgramId() {
		return programId;
	}
}
