/*
 * Carries one row of a process-package history list: the package's OID, version number, author,
 * creation time, validity window and publication status. setOID is the only setter with a check;
 * it rejects null, empty and any string not exactly OID_LENGTH characters long, and every other
 * setter stores its argument as given, nulls included.
 */
package com.welrivel.nana.data_transfer;

import com.welrivel.nana.domain.workflow_definition.enumTypes.PublicationStatusType;

import java.io.Serializable;
import java.util.Date;

/**
 * ProcessPackageHistoryForListDTO
 * 程序打包记录列表对应的类
 *
 */
public class ProcessPackageHistoryForListDTO implements Serializable {

    private String OID;
    private int version;
    private String authorName;
    private java.util.Date createdTime;
    /**
     * Start and end of the validity window; neither setter compares validFrom with validTo, so any
     * pair of dates, or nulls, can be stored.
     */
    private java.util.Date validFrom;
    private java.util.Date validTo;
    private PublicationStatusType publicationStatus;

    /**
     * Fixed length every OID must have; a 31- or 33-character value makes setOID throw before the
     * field changes.
     */
    static private final int OID_LENGTH = 32;

    public ProcessPackageHistoryForListDTO() {
    }

    public String getOID() {
        return OID;
    }

    public void setOID(String pOID) {
        // The empty-string test runs before the length test so an empty value gets the "null or
        // empty" message, not the length message.
        if (pOID == null || "".equals(pOID)) {
            throw new IllegalArgumentException("The attribute 'OID' cannot be null or empty string.");
        }
        if (pOID.length() != OID_LENGTH) {
            throw new IllegalArgumentException("The length of attribute 'OID' must be " + OID_LENGTH + ".");
        }
        // Reached only after both checks pass, so a failed call leaves any earlier OID in place.
        this.OID = pOID;

    }

    public int getVersion() {
        return version;
    }

    public void setVersion(int pVersion) {

        this.version = pVersion;
    }

    public String getAuthorName() {
        return authorName;
    }

    public void setAuthorName(String pAuthorName) {
        this.authorName = pAuthorName;
    }

    public java.util.Date getCreatedTime() {
        return createdTime;
    }

    public void setCreatedTime(java.util.Date pCreatedTime) {

        this.createdTime = pCreatedTime;
    }

    public java.util.Date getValidFrom() {
        return validFrom;
    }

    public void setValidFrom(java.util.Date pValidFrom) {

        this.validFrom = pValidFrom;
    }

    public java.util.Date getValidTo() {
        return validTo;
    }

    public void setValidTo(java.util.Date pValidTo) {
        this.validTo = pValidTo;
    }

    public PublicationStatusType getPublicationStatus() {
        return publicationStatus;
    }

    public void setPublicationStatus(PublicationStatusType pPublicationStatus) {
        this.publicationStatus = pPublicationStatus;
    }
}
