/*
 * Holds one cached system-integration record linking a process to an external form: a cache key,
 * the TPServerIP and TPServerEnv values, plant, program and source form identifiers, and a process
 * serial number. Every field starts as the empty string, so getters return "" rather than null
 * until a setter runs; setters store whatever they get, null included.
 */
package com.welrivel.nana.data_transfer;

import java.io.Serializable;

/**
 * SysIntegrationCacheDTO 系统集成【流程和表单(外部系统)的对应关联】缓存信息
 *
 */
public class SysIntegrationCacheDTO  implements Serializable{

    static private final long serialVersionUID = 1L;


    public SysIntegrationCacheDTO() {
    }

    /**
     * Key under which the record is cached; it reads "" until setCacheKey assigns one.
     */
    private String cacheKey = "";  //key
    /**
     * Several fields start with an upper-case letter; bean-style tools derive property names from
     * the getter and setter names, not from these field names.
     */
    private String TPServerIP = "";
    private String TPServerEnv = "";
    private String plantID = "";
    private String ProgramID = "";
    private String SourceFormID = "";
    private String SourceFormNum = "";
    private String ProcessSerialNumber = "";

    public String getCacheKey() {
        return cacheKey;
    }
    public void setCacheKey(String pCacheKey) {
        this.cacheKey = pCacheKey;
    }

    public String getTPServerIP() {
        return TPServerIP;
    }
    public void setTPServerIP(String pServerIP) {
        this.TPServerIP = pServerIP;
    }

    public String getTPServerEnv() {
        return TPServerEnv;
    }
    public void setTPServerEnv(String pServerEnv) {
        this.TPServerEnv = pServerEnv;
    }

    public String getPlantID() {
        return plantID;
    }
    public void setPlantID(String pPlantID) {
        this.plantID = pPlantID;
    }

    public String getProgramID() {
        return ProgramID;
    }
    public void setProgramID(String pProgramID) {
        this.ProgramID = pProgramID;
    }

    public String getSourceFormID() {
        return SourceFormID;
    }
    public void setSourceFormID(String pSourceFormID) {
        this.SourceFormID = pSourceFormID;
    }

    public String getSourceFormNum() {
        return SourceFormNum;
    }
    public void setSourceFormNum(String pSourceFormNum) {
        this.SourceFormNum = pSourceFormNum;
    }

    public String getProcessSerialNumber() {
        return ProcessSerialNumber;
    }
    public void setProcessSerialNumber(String pProcessSerialNumber) {
        this.ProcessSerialNumber = pProcessSerialNumber;
    }

}
