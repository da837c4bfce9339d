package com.welrivel.nana.data_transfer;

import java.io.Serializable;
import java.util.Date;

/**
 * List-row data for one workflow notification. All setters store values unchecked.
 */
public class WorkflowNotificationForListDTO implements Serializable{
  
  //流程通知
  public static final int PROCESS_NOTIFICATION_TYPE=0;
  //工作項通知
  public static final int ACTIVITY_NOTIFICATION_TYPE=1;
  
  /**
   * OID
   */
  private String OID;
  
  /**
   * @return Returns the oID.
   */
  public String getOID() {
      return OID;
  }
  /**
   * @param pOID The oID to set.
   */
  public void setOID(String pOID) {
      OID = pOID;
  }

    /**
     * 流程流水號
     */
    private String processSerialNumber="";
    /**
     * 主旨
     */
    private String subject;
    /**
     * 訊息
     */
    private String message;
    /**
     * 建立時間
     */
    private Date createdTime;
    
    /**
     * 通知類型：
     * com.welrivel.nana.data_transfer.WorkflowNotificationForListDTO.PROCESS_NOTIFICATION_TYPE or
     * com.welrivel.nana.data_transfer.WorkflowNotificationForListDTO.ACTIVITY_NOTIFICATION_TYPE
     */
    private int objectType; 
    
    /**
     * 通知類型
     */
    private int notificationType; 


    /**
     * @return Returns the processSerialNumber.
     */
    public String getProcessSerialNumber() {
        // Starts as an empty string, but the setter accepts null, so this can still return null.
        return processSerialNumber;
    }
    /**
     * @param pProcessSerialNumber The processSerialNumber to set.
     */
    public void setProcessSerialNumber(String pProcessSerialNumber) {
        processSerialNumber = pProcessSerialNumber;
    }
    /**
     * @return Returns the subject.
     */
    public String getSubject() {
        // setSubject accepts null. This getter replaces null with an empty string and keeps it, so
        // it never returns null.
        if(subject==null)
            subject="";
            return subject;
    }
    /**
     * @param pSubject The subject to set.
     */
    public void setSubject(String pSubject) {
        subject = pSubject;
    }
    /**
     * @return Returns the message.
     */
    public String getMessage() {
        return message;
    }
    /**
     * @param pMessage The message to set.
     */
    public void setMessage(String pMessage) {
        message = pMessage;
    }
    /**
     * @return Returns the createdTime.
     */
    public Date getCreatedTime() {
        return createdTime;
    }
    /**
     * @param pCreatedTime The createdTime to set.
     */
    public void setCreatedTime(Date pCreatedTime) {
        createdTime = pCreatedTime;
    }
	/**
	 * objectType defaults to 0, which equals PROCESS_NOTIFICATION_TYPE, so an unset object reads
	 * as a process notification.
	 */
	public int getObjectType() {
		return objectType;
	}
	public void setObjectType(int pObjectType) {
		objectType = pObjectType;
	}
	/**
	 * No constants are defined for this value; it is stored exactly as given.
	 */
	public int getNotificationType() {
		return notificationType;
	}
	public void setNotificationType(int pNotificationType) {
		notificationType = pNotificationType;
	}
}
