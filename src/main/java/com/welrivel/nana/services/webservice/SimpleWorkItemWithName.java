/*
 * Adds an activity name to a SimpleWorkItem.
 */
package com.welrivel.nana.services.webservice;

public class SimpleWorkItemWithName extends SimpleWorkItem
{
    private String activityName;

    public String getActivityName()
    {
        return activityName;
    }

    public void setActivityName(String pActivityName)
    {
        activityName = pActivityName;
    }
    
    public SimpleWorkItemWithName(String pProcessSerialNumber, String pActivityId, String pWorkItemOID,
            String pActivityName)
    {
        // The three inherited fields are set first; the name stays null until the next line runs.
        super(pProcessSerialNumber, pActivityId, pWorkItemOID);
        setActivityName(pActivityName);
    }
}
