/*
 * Names a work item by three strings: its process serial number, an activity id and the work
 * item's OID. The constructor sets all three, and setters can change them afterward.
 */
package com.welrivel.nana.services.webservice;

public class SimpleWorkItem
{
    private String processSerialNumber;
    private String activityId;
    private String workItemOID;
    public String getProcessSerialNumber()
    {
        return processSerialNumber;
    }
    public void setProcessSerialNumber(String pNewValue)
    {
        processSerialNumber = pNewValue;
    }
    public String getActivityId()
    {
        return activityId;
    }
    public void setActivityId(String pNewValue)
    {
        activityId = pNewValue;
    }
    public String getWorkItemOID()
    {
        return workItemOID;
    }
    public void setWorkItemOID(String pNewValue)
    {
        workItemOID = pNewValue;
    }
    
    /**
     * Assigns through the setters, not direct field writes, so a subclass that overrides a setter
     * also sees these initial values.
     */
    public SimpleWorkItem(String pProcessSerialNumber, String pActivityId, String pWorkItemOID)
    {
        setProcessSerialNumber(pProcessSerialNumber);
        setActivityId(pActivityId);
        setWorkItemOID(pWorkItemOID);
    }
}
