/*
 * Int-backed enumeration of the kinds of notification content, from process events through
 * activity overtime, work item reassignment and auto-agent failures to batch mail. Each of 22
 * codes, 0 to 21, has one shared instance registered in a static map that valueOf reads, and
 * hashCode agrees with equals so the instances work as hash keys. Two predicates, isAppendURL and
 * isAppendSimpleSignURL, report whether a content type should carry a reference URL or a simple
 * sign-off URL.
 */
package com.welrivel.nana.domain.workflow_engine.notification;

import java.io.Serializable;
import java.util.HashMap;

public final class NotificationContentType implements Serializable{
    /**
     * Fixed serial version, so serialized instances stay readable while the class shape stays
     * compatible.
     */
    private static final long serialVersionUID = 1L;

    private int value;
    public final static int PROCESS_INVOKED_TYPE = 0;
    public final static int PROCESS_NOT_INVOKED_TYPE = 1;
    public final static int PROCESS_COMPLETED_TYPE = 2;
    public final static int PROCESS_TERMINATED_TYPE = 3;
    public final static int PROCESS_ABORTED_TYPE = 4;
    public final static int PROCESS_OVERTIME_TYPE = 5;
    public final static int ACTIVITY_OVERTIME_TYPE = 6;
    public final static int ACTIVITY_DISTRIBUTE_WORKITEM_TYPE = 7;
    public final static int ACTIVITY_AUTOAGENT_EXCEPTION_HANDLE_TYPE = 8;
    public final static int WORKITEM_IS_SUBSTITUTED_TYPE = 9;
    public final static int FORWARD_WORKITEM_NOTICE_TYPE = 10;
    public final static int WORKITEM_IS_ROLLBACKED_TYPE = 11;
    public final static int OTHERS_REASSIGN_WORKITEM_TYPE = 12;
    public final static int AUTOAGENT_PERFORM_FAIL_TYPE = 13;
    public final static int BATCH_SENT_MAIL_TYPE = 14;
    public final static int ORIGINAL_ASSIGNEE_REGET_WORKITEM_TYPE = 15;
    public final static int REEXCUTE_WORKITEM_TYPE = 16;
    public final static int WORKITEM_ASSIGN_TO_LEAVE_TYPE = 17;
    public final static int DEFINITION_TO_LEAVE_TYPE = 18;
    public final static int PARSING_INVALID_ORGUNIT_FOUND_TYPE = 19;
    public static final int BYPASS_BY_AUTOAGENT_EXECUTION_COMMENT_TYPE = 20;
    /**
     * Named with _REQUESTER after _TYPE, unlike the codes above; its instance is
     * ACTIVITY_OVERTIME_REQUESTER and it is registered like any other code.
     */
    public final static int ACTIVITY_OVERTIME_TYPE_REQUESTER = 21;
    
    /**
     * Codes 30 to 44 are bare ints with no instance and no entry in enumMap, so valueOf of any of
     * them returns null; no constant here uses 22 to 29.
     */
    public final static int ORG_ANALYZE_MIAIL_TXT = 30;

    public final static int ORG_ANALYZE_FILED_NAME = 31;

    public final static int ORG_ANALYZE_ORG_UNIT = 32;

    public final static int ORG_ANALYZE_GROUP = 33;

    public final static int ORG_ANALYZE_RESOURCE = 34;

    public final static int ORG_ANALYZE_SYSTEM = 35;

    public final static int ORG_ANALYZE_USER = 36;

    public final static int ORG_ANALYZE_FUNCTION = 37;

    public final static int ORG_ANALYZE_TITLE = 38;

    public final static int ORG_ANALYZE_ROLE = 39;

    public final static int ORG_ANALYZE_PERSONAL_RELATION_MAN = 40;

    public final static int ORG_ANALYZE_PROCESS_RELATION_MAN = 41;

    public final static int ORG_ANALYZE_PROCESS_RESPONSIBLE_GROUP = 42;

    public final static int ORG_ANALYZE_PROCESS_RESPONSIBLE_ORGUNIT = 43;
    
    public final static int ORG_ANALYZE_PROCESS_RESPONSIBLE_USER = 44;


    
    /**
     * One instance per code 0 to 21, made through the private constructor; these must come before
     * enumMap's static block so it stores non-null values.
     */
    public final static NotificationContentType PROCESS_INVOKED = new NotificationContentType(PROCESS_INVOKED_TYPE);
    public final static NotificationContentType PROCESS_NOT_INVOKED = new NotificationContentType(PROCESS_NOT_INVOKED_TYPE);
    public final static NotificationContentType PROCESS_COMPLETED = new NotificationContentType(PROCESS_COMPLETED_TYPE);
    public final static NotificationContentType PROCESS_TERMINATED = new NotificationContentType(PROCESS_TERMINATED_TYPE);
    public final static NotificationContentType PROCESS_ABORTED = new NotificationContentType(PROCESS_ABORTED_TYPE);
    public final static NotificationContentType PROCESS_OVERTIME = new NotificationContentType(PROCESS_OVERTIME_TYPE);
    public final static NotificationContentType ACTIVITY_OVERTIME = new NotificationContentType(ACTIVITY_OVERTIME_TYPE);
    public final static NotificationContentType ACTIVITY_DISTRIBUTE_WORKITEM = new NotificationContentType(ACTIVITY_DISTRIBUTE_WORKITEM_TYPE);
    public final static NotificationContentType ACTIVITY_AUTOAGENT_EXCEPTION_HANDLE = new NotificationContentType(ACTIVITY_AUTOAGENT_EXCEPTION_HANDLE_TYPE);
    public final static NotificationContentType WORKITEM_IS_SUBSTITUTED = new NotificationContentType(WORKITEM_IS_SUBSTITUTED_TYPE);
    public final static NotificationContentType FORWARD_WORKITEM_NOTICE = new NotificationContentType(FORWARD_WORKITEM_NOTICE_TYPE);
    public final static NotificationContentType WORKITEM_IS_ROLLBACKED = new NotificationContentType(WORKITEM_IS_ROLLBACKED_TYPE);
    public final static NotificationContentType OTHERS_REASSIGN_WORKITEM = new NotificationContentType(OTHERS_REASSIGN_WORKITEM_TYPE);
    public final static NotificationContentType AUTOAGENT_PERFORM_FAIL = new NotificationContentType(AUTOAGENT_PERFORM_FAIL_TYPE);
    public final static NotificationContentType BATCH_SENT_MAIL = new NotificationContentType(BATCH_SENT_MAIL_TYPE);
    public final static NotificationContentType ORIGINAL_ASSIGNEE_REGET_WORKITEM = new NotificationContentType(ORIGINAL_ASSIGNEE_REGET_WORKITEM_TYPE);
    public final static NotificationContentType REEXCUTE_WORKITEM = new NotificationContentType(REEXCUTE_WORKITEM_TYPE);
    public final static NotificationContentType WORKITEM_ASSIGN_TO_LEAVE = new NotificationContentType(WORKITEM_ASSIGN_TO_LEAVE_TYPE);
    public final static NotificationContentType DEFINITION_TO_LEAVE = new NotificationContentType(DEFINITION_TO_LEAVE_TYPE);
    public final static NotificationContentType PARSING_INVALID_ORGUNIT_FOUND = new NotificationContentType(PARSING_INVALID_ORGUNIT_FOUND_TYPE);
    public static final NotificationContentType BYPASS_BY_AUTOAGENT_EXECUTION_COMMENT 
    = new NotificationContentType(BYPASS_BY_AUTOAGENT_EXECUTION_COMMENT_TYPE);    
    public final static NotificationContentType ACTIVITY_OVERTIME_REQUESTER = new NotificationContentType(ACTIVITY_OVERTIME_TYPE_REQUESTER);
    /**
     * Raw HashMap from boxed code to instance; valueOf of a code outside 0 to 21, e.g. 25 or 30,
     * returns null.
     */
    private static HashMap enumMap = new HashMap();
    static {
        // Registers all 22 instances; a new constant needs its own put here, or valueOf will
        // return null for its code even though the constant exists.
        enumMap.put(new Integer(PROCESS_INVOKED_TYPE), PROCESS_INVOKED);
        enumMap.put(new Integer(PROCESS_NOT_INVOKED_TYPE), PROCESS_NOT_INVOKED);
        enumMap.put(new Integer(PROCESS_COMPLETED_TYPE), PROCESS_COMPLETED);
        enumMap.put(new Integer(PROCESS_TERMINATED_TYPE), PROCESS_TERMINATED);
        enumMap.put(new Integer(PROCESS_ABORTED_TYPE), PROCESS_ABORTED);
        enumMap.put(new Integer(PROCESS_OVERTIME_TYPE), PROCESS_OVERTIME);
        enumMap.put(new Integer(ACTIVITY_OVERTIME_TYPE), ACTIVITY_OVERTIME);
        enumMap.put(new Integer(ACTIVITY_DISTRIBUTE_WORKITEM_TYPE), ACTIVITY_DISTRIBUTE_WORKITEM);
        enumMap.put(new Integer(ACTIVITY_AUTOAGENT_EXCEPTION_HANDLE_TYPE), ACTIVITY_AUTOAGENT_EXCEPTION_HANDLE);
        enumMap.put(new Integer(WORKITEM_IS_SUBSTITUTED_TYPE), WORKITEM_IS_SUBSTITUTED);
        enumMap.put(new Integer(FORWARD_WORKITEM_NOTICE_TYPE), FORWARD_WORKITEM_NOTICE);
        enumMap.put(new Integer(WORKITEM_IS_ROLLBACKED_TYPE), WORKITEM_IS_ROLLBACKED);
        enumMap.put(new Integer(OTHERS_REASSIGN_WORKITEM_TYPE), OTHERS_REASSIGN_WORKITEM);
        enumMap.put(new Integer(AUTOAGENT_PERFORM_FAIL_TYPE), AUTOAGENT_PERFORM_FAIL);
        enumMap.put(new Integer(BATCH_SENT_MAIL_TYPE), BATCH_SENT_MAIL);
        enumMap.put(new Integer(ORIGINAL_ASSIGNEE_REGET_WORKITEM_TYPE), ORIGINAL_ASSIGNEE_REGET_WORKITEM);
        enumMap.put(new Integer(REEXCUTE_WORKITEM_TYPE), REEXCUTE_WORKITEM);
        enumMap.put(new Integer(WORKITEM_ASSIGN_TO_LEAVE_TYPE), WORKITEM_ASSIGN_TO_LEAVE);
        enumMap.put(new Integer(DEFINITION_TO_LEAVE_TYPE), DEFINITION_TO_LEAVE);
        enumMap.put(new Integer(PARSING_INVALID_ORGUNIT_FOUND_TYPE), PARSING_INVALID_ORGUNIT_FOUND);
        enumMap.put(new Integer(BYPASS_BY_AUTOAGENT_EXECUTION_COMMENT_TYPE), BYPASS_BY_AUTOAGENT_EXECUTION_COMMENT);
        enumMap.put(new Integer(ACTIVITY_OVERTIME_TYPE_REQUESTER), ACTIVITY_OVERTIME_REQUESTER);

    }
    /**
     * The code stored at construction; no setter exists, so it never changes.
     */
    public int getValue() {
        return value;
    }

    /**
     * Boxes the code and reads enumMap, e.g. valueOf(7) returns ACTIVITY_DISTRIBUTE_WORKITEM.
     */
    public static NotificationContentType valueOf(int pValue) {
        Integer tKey = new Integer(pValue);
        return (NotificationContentType)enumMap.get(tKey);
    }

    /**
     * Private, so apart from deserialization the 22 constants are the only instances.
     */
    private NotificationContentType(int pValue) {value = pValue;}

    /**
     * Gives the decimal code, e.g. "10" for FORWARD_WORKITEM_NOTICE.
     */
    public String toString(){
        return Integer.toString(getValue());
    }

    /**
     * Equal when codes match, so a deserialized copy equals its constant even though it is a
     * different object.
     */
    public boolean equals(Object pObject){
        return (pObject instanceof NotificationContentType)
        && (this.getValue() == ((NotificationContentType)pObject).getValue());
    }

    /**
     * Returns the code itself, keeping hash codes consistent with equals, e.g. BATCH_SENT_MAIL
     * hashes to 14.
     */
    public int hashCode(){
        return getValue();
    }
    
    /**
     * Returns false for the ten constants named in the condition and true for the other twelve,
     * e.g. PROCESS_COMPLETED (2) gives true while BATCH_SENT_MAIL (14) gives false; a newly added
     * constant returns true unless it is also added to this list.
     */
    public boolean isAppendURL(){
        // Uses equals, so a deserialized instance with code 14 also gets false.
        if(this.equals(PROCESS_NOT_INVOKED)
                || this.equals(ACTIVITY_AUTOAGENT_EXCEPTION_HANDLE)
                || this.equals(WORKITEM_IS_SUBSTITUTED)
                || this.equals(AUTOAGENT_PERFORM_FAIL)
                || this.equals(BATCH_SENT_MAIL)
                || this.equals(ORIGINAL_ASSIGNEE_REGET_WORKITEM)
                || this.equals(WORKITEM_ASSIGN_TO_LEAVE)
                || this.equals(DEFINITION_TO_LEAVE)
                || this.equals(PARSING_INVALID_ORGUNIT_FOUND)
                || this.equals(BYPASS_BY_AUTOAGENT_EXECUTION_COMMENT)){
            return false;
        }else return true;        
    }
    
    /**
     * 判断当前通知是否附加简单签核的URL
     */
    public boolean isAppendSimpleSignURL(){
        // True only for ACTIVITY_DISTRIBUTE_WORKITEM (7), which is also NotificationContent's
        // default content type; every other code, including ACTIVITY_OVERTIME (6), gives false.
        if(this.equals(ACTIVITY_DISTRIBUTE_WORKITEM))
            return true;
        else return false;
    }
}
