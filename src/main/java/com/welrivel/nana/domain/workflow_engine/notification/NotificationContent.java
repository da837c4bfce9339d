/*
 * Persistent holder for one notification's content: locale, content type, subject, message,
 * receiver, container OID, sender text and mail format. Callers fill it through setters, and
 * isValid reports whether it carries any subject or message text.
 */
package com.welrivel.nana.domain.workflow_engine.notification;

import com.welrivel.nana.domain.PersistentObject;

import java.util.Locale;

public class NotificationContent extends PersistentObject {

    private Locale locale;
    
    /**
     * Starts as ACTIVITY_DISTRIBUTE_WORKITEM, so content built without setContentType reports that
     * type.
     */
    private NotificationContentType contentType = NotificationContentType.ACTIVITY_DISTRIBUTE_WORKITEM;
    
    private String subjectValue;
    
    private String messageValue;
    
    private String receiver;
        
    private String containerOID;

    
    public void setMessageValue(String pNewValue) {
        messageValue = pNewValue;
    }
    public String getMessageValue() {
        return messageValue;
    }
    public NotificationContentType getContentType() {
        return contentType;
    }
    public void setContentType(NotificationContentType pNewValue) {
        contentType = pNewValue;
    }
    public void setSubjectValue(String pNewValue) {
        subjectValue = pNewValue;
    }
    public String getSubjectValue() {
        return subjectValue;
    }
    public Locale getLocale() {
        return locale;
    }
    public void setLocale(Locale pNewValue) {
        locale = pNewValue;
    }
    public String getReceiver() {
        return receiver;
    }
    public void setReceiver(String pNewValue) {
        receiver = pNewValue;
    }
    public String getContainerOID() {
        return containerOID;
    }
    public void setContainerOID(String pNewValue) {
        containerOID = pNewValue;
    }
    
    private String senderText;
    public String getSenderText() {
        return senderText;
    }
    public void setSenderText(String pNewValue) {
        senderText = pNewValue;
    }
    
    
    /**
     * Defaults to DEFAULT_AND_APPEND_URL until setMailFormatType is called.
     */
    private MailFormatType mailFormatType = MailFormatType.DEFAULT_AND_APPEND_URL;

    public MailFormatType getMailFormatType() {
        return mailFormatType;
    }
    public void setMailFormatType(MailFormatType pNewValue) {
        mailFormatType = pNewValue;
    }
    
    /**
     * Returns false only when both subject and message are null or empty; e.g. an empty subject
     * with message "Done" is valid, while a null subject with an empty message is not.
     * Whitespace-only text counts as present.
     */
    public boolean isValid(){
        boolean tRtn = true;
        if((getSubjectValue() == null || "".equals(getSubjectValue()))
                && (getMessageValue() == null || "".equals(getMessageValue()))){
            tRtn = false;
        }
        return tRtn;
    }
    
}
