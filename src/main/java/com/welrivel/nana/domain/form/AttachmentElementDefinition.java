/*
 * Holds the upload limits and caption of an attachment form element. The has* methods turn the raw
 * settings into yes/no checks, so callers test those rather than the raw values. The default-Zh
 * accessors read and write the caption itself.
 */
package com.welrivel.nana.domain.form;

public class AttachmentElementDefinition extends ElementDefinition {

  /**
   * An empty string, null or "*" all mean that any file type is accepted, as hasTypeConstraint
   * shows.
   */
  private String typeConstraint = "";
  private int numberConstraint; //0 means no constraints
  private int maxSizeOfPerFile; //0 means no constraints
  private int totalSizeOfFiles; //0 means no constraints

// caption of the attachment element
  private String caption = "attachment";

  public AttachmentElementDefinition() {}

  public int getMaxSizeOfPerFile() {
    return maxSizeOfPerFile;
  }

  public int getNumberConstraint() {
    return numberConstraint;
  }

  public int getTotalSizeOfFiles() {
    return totalSizeOfFiles;
  }

  public String getTypeConstraint() {
    return typeConstraint;
  }

  public String getCaption() {
    return caption;
  }

  public void setTypeConstraint(String pNewValue) {
    typeConstraint = pNewValue;
  }

  public void setTotalSizeOfFiles(int pNewValue) {
    totalSizeOfFiles = pNewValue;
  }

  public void setNumberConstraint(int pNewValue) {
    numberConstraint = pNewValue;
  }

  public void setMaxSizeOfPerFile(int pNewValue) {
    maxSizeOfPerFile = pNewValue;
  }

  public void setCaption(String pNewValue) {
    caption = pNewValue;
  }

  /**
   * A value such as "pdf" gives true. Null, "" and "*" give false.
   */
  public boolean hasTypeConstraint() {
    if (getTypeConstraint() == null || "".equals(getTypeConstraint()) || "*".equals(getTypeConstraint()))
      return false;
    else
      return true;
  }

  /**
   * The test is > 0, so a negative count also counts as no limit, just as 0 does.
   */
  public boolean hasNumberConstraint() {
    if (getNumberConstraint() > 0)
      return true;
    else
      return false;
  }

  /**
   * The same > 0 rule holds here: a limit of -5 reads as unlimited.
   */
  public boolean hasSizeConstraintPerFile() {
    if (getMaxSizeOfPerFile() > 0)
      return true;
    else
      return false;
  }

  public boolean hasSizeConstraintOfFiles() {
    if (getTotalSizeOfFiles() > 0)
      return true;
    else
      return false;
  }

// override ElementDefinition method
  public int getElementType() {
    // Returns -1 rather than a named element-type constant.
    return -1;
  }

// override ElementDefinition method for multiple language.
  public String getDefaultZh() {
    // Caption and the default-Zh text share one field, so setting either one changes what the
    // other returns.
    return getCaption();
  }

// override ElementDefinition method for multiple language.
  public void setDefaultZh(String pStr) {
    setCaption(pStr);
  }
  /**
   * This field is package-private and starts false until setIsPDFConvert is called.
   */
  boolean isConvertPDF = false;
  public void setIsPDFConvert(boolean pIsConvertPDF){
     isConvertPDF =pIsConvertPDF;
  }
  public boolean getIsPDFConvert(){
      return isConvertPDF;
  }
}
