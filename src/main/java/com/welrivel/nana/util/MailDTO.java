package com.welrivel.nana.util;

import com.welrivel.nana.domain.workflow_engine.notification.MailingFrequencyType;

import java.io.Serializable;

/**
 * Carries one mail's data between layers. Subject and message read as empty strings when unset,
 * while the other text fields may be null.
 */
public class MailDTO implements Serializable {
  /**
   * The mail sender.
   */
  private String sender;

  public String getSender() {
    return this.sender;
  }

  public void setSender(String pNewValue) {
    this.sender = pNewValue;
  }

  /**
   * The mail address.
   */
  private String address;

  public String getAddress() {
    return this.address;
  }

  public void setAddress(String pNewValue) {
    this.address = pNewValue;
  }

  /**
   * The mail subject.
   */
  private String subject;

  public String getSubject() {
    // A null subject is read as "", so callers never receive null here.
    if (this.subject == null) {
      return "";
    }
    return this.subject;
  }

  public void setSubject(String pNewValue) {
    this.subject = pNewValue;
  }

  /**
   * The mail message.
   */
  private String message;

  public String getMessage() {
    // A null message is read as "", so callers never receive null here.
    if (this.message == null) {
      return "";
    }
    return this.message;
  }

  public void setMessage(String pNewValue) {
    this.message = pNewValue;
  }

  /**
   * Mail frequency type.
   */
  private int mailingFrequencyType = MailingFrequencyType.IMMEDIATE_TYPE;

  /**
   * Defaults to 1. Constructors that take no frequency argument also set 1.
   */
  public int getMailingFrequencyType() {
    return this.mailingFrequencyType;
  }

  public void setMailingFrequencyType(int pNewValue) {
    this.mailingFrequencyType = pNewValue;
  }

  /**
   * The mail receiver's OID.
   */
  private String receiverOID;

  public String getReceiverOID() {
    return this.receiverOID;
  }

  public void setReceiverOID(String pNewValue) {
    this.receiverOID = pNewValue;
  }

  /**
   * The mail receiver's WorkItemOID.
   */
  private String refWorkItemOID;

  public String getRefWorkItemOID() {
    return this.refWorkItemOID;
  }

  public void setRefWorkItemOID(String pNewValue) {
    this.refWorkItemOID = pNewValue;
  }

  /**
   * the mcloud type 
   */
  private String mcloudType = "";

  /**
   * Defaults to "", but the setter accepts null. Only the eight-argument constructor sets this
   * field.
   */
  public String getMcloudType() {
    return mcloudType;
  }

  public void setMcloudType(String pNewValue) {
    this.mcloudType = pNewValue;
  }

  /**
   * constructor
   * @param pSubject subject
   * @param pMessage message
   * @param pAddress address
   * @param pMailingFrequencyType mail frequency
   * @param pReceiverOID receiver oid
   * @param pRefWorkItemOID RefWorkItem oid
   */
  public MailDTO(String pSubject, String pMessage, String pAddress,
      int pMailingFrequencyType, String pReceiverOID, String pRefWorkItemOID) {
    // This constructor always uses the fixed default sender text, whatever the caller intends.
    setSubject(pSubject);
    setMessage(pMessage);
    setAddress(pAddress);
    setSender("EasyFlow GP BPM System");
    setMailingFrequencyType(pMailingFrequencyType);
    setReceiverOID(pReceiverOID);
    setRefWorkItemOID(pRefWorkItemOID);
  }
  
  /**
   * constructor
   * @param pSubject subject
   * @param pMessage message
   * @param pAddress address
   * @param pMailingFrequencyType mail frequency
   * @param pReceiverOID receiver oid
   * @param pRefWorkItemOID RefWorkItem oid
   * @param pSender mail sender
   */
  public MailDTO(String pSubject, String pMessage, String pAddress,
      int pMailingFrequencyType, String pReceiverOID, String pRefWorkItemOID,
      String pSender) {
    setSubject(pSubject);
    setMessage(pMessage);
    setAddress(pAddress);
    setSender(pSender);
    setMailingFrequencyType(pMailingFrequencyType);
    setReceiverOID(pReceiverOID);
    setRefWorkItemOID(pRefWorkItemOID);
  }
  
  /**
   * constructor
   * @param pSubject subject
   * @param pMessage message
   * @param pAddress address
   * @param pMailingFrequencyType mail frequency
   * @param pReceiverOID receiver oid
   * @param pRefWorkItemOID RefWorkItem oid
   * @param pSender mail sender
   * @param pMcloudEnableType mcloud enable type
   */
  public MailDTO(String pSubject, String pMessage, String pAddress,
      int pMailingFrequencyType, String pReceiverOID, String pRefWorkItemOID,
      String pSender, String pMcloudEnableType) {
    setSubject(pSubject);
    setMessage(pMessage);
    setAddress(pAddress);
    setSender(pSender);
    setMailingFrequencyType(pMailingFrequencyType);
    setReceiverOID(pReceiverOID);
    setRefWorkItemOID(pRefWorkItemOID);
    setMcloudType(pMcloudEnableType);
  }

  
  /**
   * constructor
   * @param pSubject subject
   * @param pMessage message
   * @param pAddress address
   * @param pSender sender
   * @param pMailingFrequencyType mail frequency
   * @param pReceiverOID receiver oid
   * @param pRefWorkItemOID RefWorkItem oid
   */
  public MailDTO(String pSubject, String pMessage, String pAddress,
      String pSender, int pMailingFrequencyType, String pReceiverOID,
      String pRefWorkItemOID) {
    // This matches the seven-argument constructor above except the sender comes before the
    // frequency. The position of the int argument decides which constructor is chosen.
    setSubject(pSubject);
    setMessage(pMessage);
    setAddress(pAddress);
    setSender(pSender);
    setMailingFrequencyType(pMailingFrequencyType);
    setReceiverOID(pReceiverOID);
    setRefWorkItemOID(pRefWorkItemOID);
  }

  /**
   * constructor
   * @param pSubject subject
   * @param pMessage message
   * @param pAddress address
   */
  public MailDTO(String pSubject, String pMessage, String pAddress) {
    // The work item OID is left null and the receiver OID is set to null. The sender falls back to
    // the fixed default text.
    setSubject(pSubject);
    setMessage(pMessage);
    setAddress(pAddress);
    setSender("EasyFlow GP BPM System");
    setMailingFrequencyType(MailingFrequencyType.IMMEDIATE_TYPE);
    setReceiverOID(null);
  }
  
  /**
   * constructor
   * @param pSubject subject
   * @param pMessage message
   * @param pAddress address
   * @param pSender 邮件发送者
   */
  public MailDTO(String pSubject, String pMessage, String pAddress,String pSender) {
    // Same as the three-argument form, but the caller supplies the sender.
    setSubject(pSubject);
    setMessage(pMessage);
    setAddress(pAddress);
    setSender(pSender);
    setMailingFrequencyType(MailingFrequencyType.IMMEDIATE_TYPE);
    setReceiverOID(null);
  }

}
