/*
 * Signals that an automatic agent failed to perform a work item. Next to the message it carries
 * the process instance OID, the serial number, the subject and the work item name. The
 * five-argument constructor sets all four through their setters. The other constructors leave them
 * null until the public setters are called.
 */
package com.welrivel.nana.services.exception;

import com.welrivel.nana.util.BaseException;

public class AutoAgentPerformFailedException extends BaseException {
    private String subject;
    public String getSubject() {
        return this.subject;
    }
    public void setSubject(String pNewValue) {
        this.subject = pNewValue;
    }

    private String processSerialNo;
    public String getProcessSerialNo() {
        return this.processSerialNo;
    }
    public void setProcessSerialNo(String pNewValue) {
        this.processSerialNo = pNewValue;
    }

    private String processInstanceOID;
    public String getProcessInstanceOID() {
        return this.processInstanceOID;
    }
    public void setProcessInstanceOID(String pNewValue) {
        this.processInstanceOID = pNewValue;
    }

    private String workItemName;
    public String getWorkItemName() {
        return this.workItemName;
    }
    public void setWorkItemName(String pNewValue) {
        this.workItemName = pNewValue;
    }

    public AutoAgentPerformFailedException() {
        super();
    }

    public AutoAgentPerformFailedException(String pMessage) {
        super(pMessage);
    }

    public AutoAgentPerformFailedException(String pProcessInstanceOID,
                                           String pProcessSerialNo, String pSubject,
                                           String pWorkItemName, String pMessage) {
        // Only the last argument goes to the superclass. The four identifying values are kept in
        // this class's own fields.
        super(pMessage);
        this.setProcessInstanceOID(pProcessInstanceOID);
        this.setProcessSerialNo(pProcessSerialNo);
        this.setSubject(pSubject);
        this.setWorkItemName(pWorkItemName);
    }
}
