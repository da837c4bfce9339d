/*
 * Holds one request record as plain mutable fields: sender and receiver addresses, site and logon
 * identifiers, organization, form and source-key identifiers, a process instance reference, a
 * creation time and an action. Persistence behaviour comes from PersistentObject; the class itself
 * adds only getters and setters that store and return values with no checks or conversion.
 */
package com.welrivel.nana.domain.sysintegration.workflow;

import com.welrivel.nana.domain.PersistentObject;

import java.sql.Timestamp;

public class WFRequestRecordModel extends PersistentObject
{
    /**
     * Stored as free text; nothing here checks that it is a valid IP address, and null is
     * accepted.
     */
    private String senderIp;

    private String receiverIp;

    private String efSiteName;

    private String efLogonID;

    private String integratedSystemCode;

    private String organizationId;

    private String organizationUnitId;

    private String formCreatorId;

    private String formId;

    private String sourceFormKey;

    /**
     * Kept as a String rather than a number, so any identifier format passes through unchanged.
     */
    private String processInstanceOID;

    /**
     * The only non-String field; java.sql.Timestamp keeps fractional seconds down to nanoseconds.
     */
    private Timestamp createTime;

    private String action;

    public String getSenderIp()
    {
        return senderIp;
    }

    public void setSenderIp(String pSenderIp)
    {
        senderIp = pSenderIp;
    }

    public String getReceiverIp()
    {
        return receiverIp;
    }

    public void setReceiverIp(String pReceiverIp)
    {
        receiverIp = pReceiverIp;
    }

    public String getEfSiteName()
    {
        return efSiteName;
    }

    public void setEfSiteName(String pEFSiteName)
    {
        efSiteName = pEFSiteName;
    }

    public String getEfLogonID()
    {
        return efLogonID;
    }

    public void setEfLogonID(String pEFLogonID)
    {
        efLogonID = pEFLogonID;
    }

    public String getIntegratedSystemCode()
    {
        return integratedSystemCode;
    }

    public void setIntegratedSystemCode(String pIntegratedSystemCode)
    {
        integratedSystemCode = pIntegratedSystemCode;
    }

    public String getOrganizationId()
    {
        return organizationId;
    }

    public void setOrganizationId(String pOrganizationId)
    {
        organizationId = pOrganizationId;
    }

    public String getOrganizationUnitId()
    {
        return organizationUnitId;
    }

    public void setOrganizationUnitId(String pOrganizationUnitId)
    {
        organizationUnitId = pOrganizationUnitId;
    }

    public String getFormCreatorId()
    {
        return formCreatorId;
    }

    public void setFormCreatorId(String pFormCreatorId)
    {
        formCreatorId = pFormCreatorId;
    }

    public String getFormId()
    {
        return formId;
    }

    public void setFormId(String pFormId)
    {
        formId = pFormId;
    }

    public String getSourceFormKey()
    {
        return sourceFormKey;
    }

    public void setSourceFormKey(String pSourceFormKey)
    {
        sourceFormKey = pSourceFormKey;
    }

    public String getProcessInstanceOID()
    {
        return processInstanceOID;
    }

    public void setProcessInstanceOID(String pProcessInstanceOID)
    {
        processInstanceOID = pProcessInstanceOID;
    }

    /**
     * Returns the same Timestamp reference that was set, so changing it through the returned
     * object also changes this record's value.
     */
    public Timestamp getCreateTime()
    {
        return createTime;
    }

    /**
     * Stores the caller's reference without copying; later changes made to pCreateTime show up
     * here.
     */
    public void setCreateTime(Timestamp pCreateTime)
    {
        createTime = pCreateTime;
    }

    public String getAction()
    {
        return action;
    }

    public void setAction(String pAction)
    {
        action = pAction;
    }

}
