/*
 * Records one uploaded file's metadata and its per-user permission entries. toObject fills the
 * object from a dom4j element. It reads attributes, a required description child and a required
 * permission child whose user children become Permission entries through addPermission. The object
 * is Serializable and carries its Permission list with it.
 */
package com.welrivel.nana.domain.form;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class AttachmentElementInstance implements Serializable {
  private static final long serialVersionUID = 1L;

  /**
   * Defaults to "" while id, name and the creator fields stay null until they are set.
   */
  private String OID = "";
  protected String id;
  protected String name;
  private String originalFileName;
  private String fileType = "";
  private int fileSize = 0;
  private Date uploadTime;
  private String description = "";
  private String creatorOID;
  private String creatorName;
  private String activityName;
  /**
   * A raw list of Permission objects. getPermissions hands out this same list, so changes a caller
   * makes to it change this instance.
   */
  private List permissions = new ArrayList();
  private String isConvertPDF;
  public AttachmentElementInstance () {}

  public String getOID() {
	return OID;
}
public void setOID(String pOID) {
	OID = pOID;
}
public final String getId() {
    return id;
  }

  public final void setId(String pId) {
    this.id = pId;
  }

  public final String getName() {
    return name;
  }

  public final void setName(String pName) {
    this.name = pName;
  }

  public String getOriginalFileName() {
    return originalFileName;
  }

  public void setOriginalFileName(String pOriginalFileName) {
    this.originalFileName = pOriginalFileName;
  }

  public String getFileType() {
    return fileType;
  }

  public void setFileType(String pFileType) {
    this.fileType = pFileType;
  }

  public int getFileSize() {
    return fileSize;
  }

  public  void setFileSize(int pFileSize) {
    this.fileSize = pFileSize;
  }

  public Date getUploadTime() {
    return uploadTime;
  }

  public  void setUploadTime(Date pUploadTime) {
    this.uploadTime = pUploadTime;
  }

  public String getDescription() {
    return description;
  }

  public  void setDescription(String pDescription) {
    this.description = pDescription;
  }

  public String getCreatorOID() {
    return creatorOID;
  }

  public  void setCreatorOID(String pCreatorOID) {
    this.creatorOID = pCreatorOID;
  }

  public String getCreatorName() {
    return creatorName;
  }

  public  void setCreatorName(String pCreatorName) {
    this.creatorName = pCreatorName;
  }

  public String getActivityName() {
    return activityName;
  }

  public  void setActivityName(String pActivityName) {
    this.activityName = pActivityName;
  }

  public List getPermissions() {
    return permissions;
  }

  public String getIsConvertPDF() {
    return isConvertPDF;
  }

  public void setIsConvertPDF(String pIsConvertPDF) {
    isConvertPDF = pIsConvertPDF;
  }

  /**
   * Appends an entry without checking for an existing one, so the same user can appear more than
   * once. The restriction value is not range-checked either.
   */
  public void addPermission(String pUserOID, int pRestriction) {
    Permission tPermission = new Permission();
    tPermission.userOID = pUserOID;
    tPermission.restriction = pRestriction;
    permissions.add(tPermission);
  }

  /**
   * A non-static inner class, so each Permission keeps a reference to its enclosing instance.
   * Serializing a Permission on its own therefore also serializes that instance.
   */
  public class Permission implements Serializable {
    public static final int READING = 0;
    public static final int DELETEING = 1;
    public String userOID;
    /**
     * The default of 0 equals READING.
     */
    public int restriction = 0;
  }

  /**
   * Every attribute read here must be present and well-formed. If fileSize or uploadTime is
   * missing or not numeric, parsing throws NumberFormatException partway through, and the object
   * is left partly filled.
   */
  public final void toObject(org.dom4j.Element pAttachmentElemValue) {
    setOID(pAttachmentElemValue.attributeValue("OID"));
    setId(pAttachmentElemValue.attributeValue("id"));
    setName(pAttachmentElemValue.attributeValue("name"));
    setOriginalFileName(pAttachmentElemValue.attributeValue("originalFileName"));
    setFileType(pAttachmentElemValue.attributeValue("fileType"));
    setFileSize(Integer.parseInt(pAttachmentElemValue.attributeValue("fileSize")));
    // uploadTime is read as milliseconds since the epoch. For example, "1000" becomes a Date one
    // second after the epoch.
    String tUploadTimeMillis = pAttachmentElemValue.attributeValue("uploadTime");
    Calendar tCal = Calendar.getInstance();
    tCal.setTimeInMillis(Long.parseLong(tUploadTimeMillis));
    setUploadTime(tCal.getTime());

    // A missing description child makes element() return null, so getText() throws
    // NullPointerException.
    org.dom4j.Element tDescElement = pAttachmentElemValue.element("description");
    setDescription(tDescElement.getText());
    setCreatorOID(pAttachmentElemValue.attributeValue("creatorOID"));
    setCreatorName(pAttachmentElemValue.attributeValue("creatorName"));
    setActivityName(pAttachmentElemValue.attributeValue("activityName"));

    // A missing permission child likewise leads to a NullPointerException. Entries are appended to
    // the list that already exists, so calling toObject twice on one instance duplicates them.
    org.dom4j.Element tPermissionsElement = pAttachmentElemValue.element("permission");
    List tPermissiveUserElements = tPermissionsElement.elements("user");
    org.dom4j.Element tPermissiveUserElement = null;
    String tPermissiveUserOID = null;
    int tRestriction;
    for (int j=0; j<tPermissiveUserElements.size(); j++) {
      tPermissiveUserElement = (org.dom4j.Element)tPermissiveUserElements.get(j);
      tPermissiveUserOID = tPermissiveUserElement.attributeValue("OID");
      tRestriction =Integer.parseInt(tPermissiveUserElement.attributeValue("restriction"));
      addPermission(tPermissiveUserOID, tRestriction);
    }

	// attributeValue returns null when the attribute is absent, so isConvertPDF becomes null in
	// that case. The "0" fallback applies only if the call throws.
	try {
		setIsConvertPDF(pAttachmentElemValue.attributeValue("isConvertPDF"));
	} catch (Exception e) {
		setIsConvertPDF("0");
	}
  }
}
