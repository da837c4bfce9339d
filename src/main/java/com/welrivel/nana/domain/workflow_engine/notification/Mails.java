/*
 * Persistent mail record holding the receiver OID, mailing frequency, message text and related
 * work item OID, built either empty or from a MailDTO.
 */
package com.welrivel.nana.domain.workflow_engine.notification;

import com.welrivel.nana.domain.PersistentObject;
import com.welrivel.nana.util.MailDTO;

public class Mails extends PersistentObject {
    /**
     * the mail receiver's OID
     */
    private String receiverOID;
    public String getReceiverOID() {
        return receiverOID;
    }
    public void setReceiverOID(String pNewValue) {
        // Only null or a 32-character string is accepted; anything else, e.g. an empty string,
        // throws IllegalArgumentException before the field changes.
        if (pNewValue != null && pNewValue.length() != 32) {
            throw new IllegalArgumentException(
            "The length of attribute 'receiverOID' must be 32.");
        }
        receiverOID = pNewValue;
    }

    private MailingFrequencyType mailingFrequencyType; 
    public MailingFrequencyType getMailingFrequencyType() {
        return mailingFrequencyType;
    }
    public void setMailingFrequencyType(MailingFrequencyType pNewValue) {
        mailingFrequencyType = pNewValue;
    }
    
    private String message;
    public String getMessage() {
        return message;
    }
    public void setMessage(String pNewValue) {
        message = pNewValue;
    }

    
    private String refWorkItemOID;
    public String getRefWorkItemOID() {
        return refWorkItemOID;
    }
    public void setRefWorkItemOID(String pNewValue) {
        refWorkItemOID = pNewValue;
    }
    
    
    public Mails(MailDTO pMailDTO){
        // The frequency code from the DTO goes through MailingFrequencyType.valueOf, so an unknown
        // code leaves the frequency null.
        this.setMailingFrequencyType(MailingFrequencyType.valueOf(pMailDTO.getMailingFrequencyType()));
        this.setMessage(pMailDTO.getMessage());
        // A receiver OID that fails the length check aborts the constructor with
        // IllegalArgumentException.
        this.setReceiverOID(pMailDTO.getReceiverOID());
        this.setRefWorkItemOID(pMailDTO.getRefWorkItemOID());
    }
    
    public Mails(){}
}
