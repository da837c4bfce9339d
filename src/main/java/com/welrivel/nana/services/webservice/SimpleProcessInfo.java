/*
 * Snapshot of one process: its ids, name, creation Timestamp, requester, state, OID, serial
 * number, subject and abort comment. All fields are set only by the one constructor and read
 * through getters, with no setters.
 */
package com.welrivel.nana.services.webservice;

import java.sql.Timestamp;

/** <code>SimpleProcessInfo</code>
 * This class is used to hold process data. 
 * 
 *
 */
public class SimpleProcessInfo
{
    private String processId;
    private String processName;
    private Timestamp createdTime;
    private String requesterId;
    private String requesterName;
    private String state;
    private String OID;
    private String serialNo;
    private String subject;
    /**
     * Once constructed this is never null, because a missing comment is stored as an empty string.
     */
    private String abortComment;

    public SimpleProcessInfo(String pProcessId, String pProcessName, Timestamp pCreatedTime, String pRequesterId,
            String pRequesterName, String pState, String pOID, String pSerialNo, String pSubject, String pAbortComment)
    {
        processId = pProcessId;
        processName = pProcessName;
        createdTime = pCreatedTime;
        requesterId = pRequesterId;
        requesterName = pRequesterName;
        state = pState;
        OID = pOID;
        serialNo = pSerialNo;
        subject = pSubject;
        // Only the abort comment gets a default, so getAbortComment is the one getter that cannot
        // return null. For example, passing null here makes getAbortComment() return "", while a
        // null state stays null.
        if (pAbortComment == null)
        {
            abortComment = "";
        } else
        {
            abortComment = pAbortComment;
        }
    }

    public String getProcessId()
    {
        return processId;
    }

    public String getProcessName()
    {
        return processName;
    }

    public Timestamp getCreatedTime()
    {
        return createdTime;
    }

    public String getRequesterId()
    {
        return requesterId;
    }

    public String getRequesterName()
    {
        return requesterName;
    }

    public String getState()
    {
        return state;
    }

    public String getOID()
    {
        return OID;
    }

    public String getSerialNo()
    {
        return serialNo;
    }

    public String getSubject()
    {
        return subject;
    }

    public String getAbortComment()
    {
        return abortComment;
    }

}
