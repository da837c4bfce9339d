/*
 * Carries one list row for a process instance: OID, creation time, name, serial number, requester
 * and current state. setOID rejects null, empty and any value not exactly OID_LENGTH characters
 * long; the other fields are stored as given with no checks.
 */
package com.welrivel.nana.data_transfer;

import com.welrivel.nana.domain.workflow_engine.ProcessInstanceStateType;

import java.io.Serializable;
import java.util.Date;

/**
 * ReferableProcessInstForListDTO 可被引用的流程实例的数据传送对象
 *
 */
public class ReferableProcessInstForListDTO implements Serializable {

    private String OID;
    private java.util.Date createdTime;
    private String name;
    private String serialNumber;
    /**
     * Plain string; whatever the caller stores is returned unchanged.
     */
    private String requester;
    private ProcessInstanceStateType currentState;

    /**
     * Length setOID requires; for example a 20-character value is rejected.
     */
    static private final int OID_LENGTH = 32;

    public ReferableProcessInstForListDTO() {
    }

    public String getOID() {
        return OID;
    }

    public void setOID(String pOID) {
        // A null or "" value fails here, a non-empty value of the wrong length fails at the next
        // check, and in both cases OID keeps its previous value.
        if (pOID == null || "".equals(pOID)) {
            throw new IllegalArgumentException("The attribute 'OID' cannot be null or empty string.");
        }
        if (pOID.length() != OID_LENGTH) {
            throw new IllegalArgumentException("The length of attribute 'OID' must be " + OID_LENGTH + ".");
        }
        this.OID = pOID;

    }

    public java.util.Date getCreatedTime() {
        return createdTime;
    }

    public void setCreatedTime(java.util.Date pCreatedTime) {
        this.createdTime = pCreatedTime;
    }

    public String getName() {
        return name;
    }

    public void setName(String pName) {
        this.name = pName;
    }

    public String getSerialNumber() {
        return serialNumber;
    }

    public void setSerialNumber(String pSerialNumber) {
        this.serialNumber = pSerialNumber;
    }

    public String getRequester() {
        return requester;
    }

    public void setRequester(String pRequester) {
        this.requester = pRequester;
    }

    public ProcessInstanceStateType getCurrentState() {
        return currentState;
    }

    public void setCurrentState(ProcessInstanceStateType pCurrentState) {
        this.currentState = pCurrentState;
    }

}
