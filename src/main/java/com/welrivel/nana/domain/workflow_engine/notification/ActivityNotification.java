/*
 * Notification about one activity instance, carrying its OID and an ActivityNotificationType on
 * top of the fields inherited from WorkflowNotification.
 */
package com.welrivel.nana.domain.workflow_engine.notification;

import com.welrivel.nana.domain.util.DateTimeUtil;

import java.sql.Timestamp;

public class ActivityNotification extends WorkflowNotification {

    private String activityInstanceOID;
    public String getActivityInstanceOID() {
        return activityInstanceOID;
    }
    public void setActivityInstanceOID(String pNewValue) {
        activityInstanceOID = pNewValue;
    }
    
    private ActivityNotificationType type;
    public ActivityNotificationType getType() {
        return type;
    }
    public void setType(ActivityNotificationType pNewValue) {
        type = pNewValue;
    }
    
    /**
     * Both constructors set the created time from DateTimeUtil.getGMTNow(), so it is the moment of
     * construction; this no-argument form leaves the OID and type null until their setters run.
     */
    public ActivityNotification(){
        Timestamp tDate = DateTimeUtil.getGMTNow();
        setCreatedTime(tDate);
    }
    
    public ActivityNotification(String pActivityInstanceOID, ActivityNotificationType pType){
        setActivityInstanceOID(pActivityInstanceOID);
        setType(pType);
        Timestamp tDate = DateTimeUtil.getGMTNow();
        setCreatedTime(tDate);
    }
}
