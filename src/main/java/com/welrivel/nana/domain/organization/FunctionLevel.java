package com.welrivel.nana.domain.organization;

import com.welrivel.nana.domain.PersistentObject;

/**
 * Numbered approval level within an organization. getOID and setOID for IApprovalLevel come from
 * PersistentObject.
 */
public class FunctionLevel extends PersistentObject
                               implements IApprovalLevel {
  public FunctionLevel() {
  } // end of constructor

  public String getDescription() {
    return this.description;
  } // end of getDescription

  public void setDescription(String pNewValue) {
    this.description = pNewValue;
  } // end of setDescription

  public int getLevel() {
    return this.level;
  } // end of getLevel

  public void setLevel(int pNewValue) {
    this.level = pNewValue;
  } // end of setLevel

  public String getName() {
    return this.name;
  } // end of getName

  public void setName(String pNewValue) {
    this.name = pNewValue;
  } // end of setName

  public String getOrganizationOID() {
    return this.organizationOID;
  } // end of getOrganizationOID

  public void setOrganizationOID(String pNewValue) {
    this.organizationOID = pNewValue;
  } // end of setOrganizationOID

  private String description;
  private int level;
  private String name;
  private String organizationOID;

  /**
   * Largest int, so the default level sorts after every other level, and adding anything to it
   * overflows to a negative number.
   */
  public static final int DEFAULT_FUNCTION_LEVEL_VALUE = java.lang.Integer.MAX_VALUE;
  //2147483647
  public static final String DEFAULT_FUNCTION_LEVEL_NAME = "defaultLevel";
} // end of FunctionLevel
