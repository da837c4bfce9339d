/*
 * Serializable carrier of four strings: a document server id, a file path to save to, an OID and a
 * physical name. Each has a plain getter and setter and stays null until set.
 */
package com.welrivel.nana.services.webservice;

import java.io.Serializable;

public class ReserveNoCmDocInfo implements Serializable
{
    /**
     * Fixed serialization version; changing it makes earlier serialized instances fail to
     * deserialize.
     */
    private static final long serialVersionUID = 1L;
    
    private String docServerId;
    private String filePathToSave;
    private String OID;
    private String physicalName;
    public String getDocServerId()
    {
        return docServerId;
    }
    public String getFilePathToSave()
    {
        return filePathToSave;
    }
    public String getOID()
    {
        return OID;
    }
    public String getPhysicalName()
    {
        return physicalName;
    }
    public void setDocServerId(String pDocServerId)
    {
        docServerId = pDocServerId;
    }
    public void setFilePathToSave(String pFilePathToSave)
    {
        filePathToSave = pFilePathToSave;
    }
    public void setOID(String pOid)
    {
        OID = pOid;
    }
    public void setPhysicalName(String pPhysicalName)
    {
        physicalName = pPhysicalName;
    }

}
