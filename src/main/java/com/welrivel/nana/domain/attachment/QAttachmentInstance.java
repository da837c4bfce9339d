/*
 * Holds a flat set of attachment values (names, container and creator OIDs, document id and
 * version, file details and upload time), each read and written through a plain getter and setter
 * pair with no checks or logic between them.
 */
package com.welrivel.nana.domain.attachment;

import com.welrivel.nana.domain.PersistentObject;

import java.sql.Timestamp;

public class QAttachmentInstance extends PersistentObject {
    private String activityId;
    private String activityName;
    private String containerOID;
    private String creatorOID;
    private String description;
    private String docId;
    /**
     * Starts at -1 rather than 0, so a version that was never set can be told apart from a real
     * one; getDocVer returns -1 until setDocVer is called.
     */
    private int docVer = -1;
    /**
     * Uses the same -1 default as docVer; because it is an int, sizes above Integer.MAX_VALUE
     * cannot be held.
     */
    private int fileSize = -1;
    private String fileType;
    private String layoutCmItemId;
    private String name;
    private String originalFileName;
    /**
     * Null until setUploadTime is called; the setter keeps the given Timestamp object itself, so
     * later changes to that object show through getUploadTime.
     */
    private Timestamp uploadTime;

    public String getActivityId() {
        return activityId;
    }

    public String getActivityName() {
        return activityName;
    }

    public String getContainerOID() {
        return containerOID;
    }

    public String getCreatorOID() {
        return creatorOID;
    }

    public String getDescription() {
        return description;
    }

    public String getDocId() {
        return docId;
    }

    public int getDocVer() {
        return docVer;
    }

    public int getFileSize() {
        return fileSize;
    }

    public String getFileType() {
        return fileType;
    }

    public String getLayoutCmItemId() {
        return layoutCmItemId;
    }

    public String getName() {
        return name;
    }

    public String getOriginalFileName() {
        return originalFileName;
    }

    public Timestamp getUploadTime() {
        return uploadTime;
    }

    public void setActivityId(String pActivityId) {
        this.activityId = pActivityId;
    }

    public void setActivityName(String pActivityName) {
        this.activityName = pActivityName;
    }

    public void setContainerOID(String pContainerOID) {
        this.containerOID = pContainerOID;
    }

    /**
     * Unlike the other setters, the parameter shares the field's name, so the this. qualifier is
     * what makes the assignment reach the field.
     */
    public void setCreatorOID(String creatorOID) {
        this.creatorOID = creatorOID;
    }

    public void setDescription(String pDescription) {
        this.description = pDescription;
    }

    public void setDocId(String pDocId) {
        this.docId = pDocId;
    }

    public void setDocVer(int pDocVer) {
        this.docVer = pDocVer;
    }

    public void setFileSize(int pFileSize) {
        this.fileSize = pFileSize;
    }

    public void setFileType(String pFileType) {
        this.fileType = pFileType;
    }

    public void setLayoutCmItemId(String pLayoutCmItemId) {
        this.layoutCmItemId = pLayoutCmItemId;
    }

    public void setName(String pName) {
        this.name = pName;
    }

    public void setOriginalFileName(String pOriginalFileName) {
        this.originalFileName = pOriginalFileName;
    }

    public void setUploadTime(Timestamp pUploadTime) {
        this.uploadTime = pUploadTime;
    }

}
