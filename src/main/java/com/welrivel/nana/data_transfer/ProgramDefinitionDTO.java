/*
 * Carries an external-program definition: OID, id, name, an integer access type, a link URL and an
 * integer URL type. setOID enforces a non-null, non-empty value of exactly OID_LENGTH characters;
 * all other setters store their arguments unchecked.
 */
package com.welrivel.nana.data_transfer;

import java.io.Serializable;

/**
 * ProgramDefinitionDTO 工作流程可以调用的外部程序定义Bean的数据传送对象
 *
 */
public class ProgramDefinitionDTO implements Serializable {

    private String OID;
    private String id;
    private String name;
    /**
     * Numeric code whose meaning is decided by callers; it reads 0 until setAccessType is called.
     */
    private int accessType;
    private String linkUrl;
    /**
     * Like accessType, an int code that reads 0 until setUrlType is called.
     */
    private int urlType;

    static private final int OID_LENGTH = 32;

    public ProgramDefinitionDTO() {
    }

    public String getOID() {
        return OID;
    }

    public void setOID(String pOID) {
        // A null or "" value fails here and a 10-character value fails at the length check below;
        // in both cases IllegalArgumentException is thrown and OID is left unchanged.
        if (pOID == null || "".equals(pOID)) {
            throw new IllegalArgumentException("The attribute 'OID' cannot be null or empty string.");
        }
        if (pOID.length() != OID_LENGTH) {
            throw new IllegalArgumentException("The length of attribute 'OID' must be " + OID_LENGTH + ".");
        }
        this.OID = pOID;

    }

    public String getId() {
        return id;
    }

    public void setId(String pId) {

        this.id = pId;
    }

    public String getName() {
        return name;
    }

    public void setName(String pName) {

        this.name = pName;
    }

    public int getAccessType() {
        return accessType;
    }

    public void setAccessType(int pAccessType) {

        this.accessType = pAccessType;
    }

    public String getLinkUrl() {
        return this.linkUrl;
    }

    public void setLinkUrl(String pLinkUrl) {
        this.linkUrl = pLinkUrl;
    }

    public int getUrlType() {
        return this.urlType;
    }

    public void setUrlType(int urlType) {
        this.urlType = urlType;
    }
}
