package com.welrivel.nana.domain.sysintegration.appform;

import com.welrivel.nana.domain.PersistentObject;

import java.sql.Timestamp;

/**
 * Persistent record of one AppForm action within a process. AppFormKey keeps a string constant for
 * each property name, so a renamed field needs its matching constant renamed too.
 */
public class AppFormActivityRecord extends PersistentObject {
    private String processSerialNumber ;
    private String identifier ;
    private String userID ;
    private String actionCode ;
    private Timestamp actionModifiedTime ;
    /**
     * AppFormKey defines "Y" and "N" as the values for this field.
     */
    private String actionFinished ;
    private Timestamp dataCreatedTime ;
    /**
     * Holds the user data as a raw XML string; nothing here parses or checks it.
     */
    private String userDataXML;
    /**
     * @return Returns the processSerialNumber.
     */
    public String getProcessSerialNumber() {
        return processSerialNumber;
    }
    /**
     * @param processSerialNumber The processSerialNumber to set.
     */
    public void setProcessSerialNumber(String processSerialNumber) {
        this.processSerialNumber = processSerialNumber;
    }
    /**
     * @return Returns the identifier.
     */
    public String getIdentifier() {
        return identifier;
    }
    /**
     * @param identifier The identifier to set.
     */
    public void setIdentifier(String identifier) {
        this.identifier = identifier;
    }
    /**
     * @return Returns the userID.
     */
    public String getUserID() {
        return userID;
    }
    /**
     * @param userID The userID to set.
     */
    public void setUserID(String userID) {
        this.userID = userID;
    }
    /**
     * @return Returns the actionCode.
     */
    public String getActionCode() {
        return actionCode;
    }
    /**
     * @param actionCode The actionCode to set.
     */
    public void setActionCode(String actionCode) {
        this.actionCode = actionCode;
    }
    /**
     * @return Returns the actionModifiedTime.
     */
    public Timestamp getActionModifiedTime() {
        return actionModifiedTime;
    }
    /**
     * @param actionModifiedTime The actionModifiedTime to set.
     */
    public void setActionModifiedTime(Timestamp actionModifiedTime) {
        this.actionModifiedTime = actionModifiedTime;
    }
    /**
     * @return Returns the actionFinished.
     */
    public String getActionFinished() {
        return actionFinished;
    }
    /**
     * @param actionFinished The actionFinished to set.
     */
    public void setActionFinished(String actionFinished) {
        this.actionFinished = actionFinished;
    }
    /**
     * @return Returns the dataCreatedTime.
     */
    public Timestamp getDataCreatedTime() {
        return dataCreatedTime;
    }
    /**
     * @param dataCreatedTime The dataCreatedTime to set.
     */
    public void setDataCreatedTime(Timestamp dataCreatedTime) {
        this.dataCreatedTime = dataCreatedTime;
    }
    /**
     * @return Returns the userDataXML.
     */
    public String getUserDataXML() {
        return userDataXML;
    }
    /**
     * @param userDataXML The userDataXML to set.
     */
    public void setUserDataXML(String userDataXML) {
        this.userDataXML = userDataXML;
    }
}
