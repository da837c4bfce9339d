/*
 * Holds a system-integration mapping key with its process-instance details, and orders itself
 * against ProcessMappingKey objects. compareTo walks a fixed chain of fields, moving to the next
 * only while the result is still 0: target system, target system version, created time, system
 * key, process serial number, then the runtime-value OID. Strings go through compareString and the
 * timestamp through the same null rule, so a present value sorts before a missing one. createdTime
 * starts as the construction instant, so an object never given a time still has one.
 */
package com.welrivel.nana.data_transfer;

import com.welrivel.nana.domain.sysintegration.ProcessMappingKey;
import com.welrivel.nana.domain.workflow_engine.ProcessInstanceStateType;

import java.io.Serializable;
import java.sql.Timestamp;

/**
 * PrsMappingKeyDTO
 * 系统集成Bean对应的DTO类
 * @see com.welrivel.nana.domain.sysintegration.ProcessMappingKey
 *
 */
public class PrsMappingKeyDTO implements Serializable, Comparable<Object> {

    private String systemKey;
    private String targetSystem;
    private String targetSystemVersion;
    private String wfRuntimeValueOID;
    private String subject;
    /**
     * Stamped when the object is built; setCreatedTime can replace it, even with null, which
     * compareTo then orders after any key that has a time.
     */
    private Timestamp createdTime = new Timestamp(System.currentTimeMillis());
    private String processSerialNumber;

    /**
     * The fields from here down are carried for display only and take no part in compareTo.
     */
    private String processInsOID;
    private String processId;
    private String processName;
    private String OID;
    private ProcessInstanceStateType currentState;

    /**
     * An argument that is not a ProcessMappingKey falls through to ordering by fully qualified
     * class name, and a null argument gives -1.
     */
    @Override
    public int compareTo(Object pO) {
        if (pO instanceof ProcessMappingKey) {
            ProcessMappingKey tMapping = (ProcessMappingKey) pO;
            int tResult = compareString(getTargetSystem(), tMapping.getTargetSystem());
            if (tResult == 0) {
                tResult = compareString(getTargetSystemVersion(), tMapping.getTargetSystemVersion());
            }
            if (tResult == 0) {
                // Both times present: Timestamp ordering decides. Only ours present: -1, ours
                // first. Only theirs present: 1. Neither: the result stays 0 and comparison moves
                // on to the system key.
                if (getCreatedTime() != null && tMapping.getCreatedTime() != null) {
                    tResult = getCreatedTime().compareTo(tMapping.getCreatedTime());
                } else if (getCreatedTime() != null) {
                    tResult = -1;
                } else if (tMapping.getCreatedTime() != null) {
                    tResult = 1;
                }
            }
            if (tResult == 0) {
                tResult = compareString(getSystemKey(), tMapping.getSystemKey());
            }
            if (tResult == 0) {
                tResult = compareString(getProcessSerialNumber(), tMapping.getProcessSerialNumber());
            }
            if (tResult == 0) {
                tResult = compareString(getWfRuntimeValueOID(), tMapping.getWfRuntimeValueOID());
            }
            return tResult;
        }
        if (pO != null) {
            // Gives a fixed order across unrelated types based on the package-qualified class
            // names.
            return getClass().getName().compareTo(pO.getClass().getName());
        }
        return -1;
    }


    public Timestamp getCreatedTime() {
        return this.createdTime;
    }

    public ProcessInstanceStateType getCurrentState() {
        return this.currentState;
    }

    public String getOID() {
        return this.OID;
    }

    public String getProcessId() {
        return this.processId;
    }

    public String getProcessInsOID() {
        return this.processInsOID;
    }

    public String getProcessName() {
        return this.processName;
    }

    public String getProcessSerialNumber() {
        return this.processSerialNumber;
    }

    public String getSubject() {
        return this.subject;
    }

    public String getSystemKey() {
        return this.systemKey;
    }

    public String getTargetSystem() {
        return this.targetSystem;
    }

    public String getTargetSystemVersion() {
        return this.targetSystemVersion;
    }

    public String getWfRuntimeValueOID() {
        return this.wfRuntimeValueOID;
    }

    public void setCreatedTime(Timestamp pCreatedTime) {
        this.createdTime = pCreatedTime;
    }

    public void setCurrentState(ProcessInstanceStateType pCurrentState) {
        this.currentState = pCurrentState;
    }

    public void setOID(String pOid) {
        this.OID = pOid;
    }

    public void setProcessId(String pProcessId) {
        this.processId = pProcessId;
    }

    public void setProcessInsOID(String pProcessInsOID) {
        this.processInsOID = pProcessInsOID;
    }

    public void setProcessName(String pProcessName) {
        this.processName = pProcessName;
    }

    public void setProcessSerialNumber(String pProcessSerialNumber) {
        this.processSerialNumber = pProcessSerialNumber;
    }

    public void setSubject(String pSubject) {
        this.subject = pSubject;
    }

    public void setSystemKey(String pSystemKey) {
        this.systemKey = pSystemKey;
    }

    public void setTargetSystem(String pTargetSystem) {
        this.targetSystem = pTargetSystem;
    }

    public void setTargetSystemVersion(String pTargetSystemVersion) {
        this.targetSystemVersion = pTargetSystemVersion;
    }

    public void setWfRuntimeValueOID(String pWfRuntimeValueOID) {
        this.wfRuntimeValueOID = pWfRuntimeValueOID;
    }

    private static final long serialVersionUID = 1L;

    /**
     * Null-tolerant string comparison: two values use String.compareTo, so "A" against "B" gives a
     * negative number; "A" against null gives -1, null against "B" gives 1, and two nulls give 0,
     * so nulls sort last.
     */
    private int compareString(String p1, String p2) {
        if (p1 != null && p2 != null) {
            return p1.compareTo(p2);
        }
        if (p1 != null) {
            return -1;
        }
        if (p2 != null) {
            return 1;
        }
        return 0;
    }
}
