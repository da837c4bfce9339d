package com.welrivel.nana.domain.organization;

import com.welrivel.nana.domain.PersistentObject;

/**
 * Position in an organization unit. Each related object is paired with a separate OID string
 * field, and no setter keeps a pair in sync. Callers must set both or rely on whichever one the
 * reader uses.
 */
public class Function extends PersistentObject {
  public Function() {
  } // end of constructor

  public FunctionLevel getApprovalLevel() {
    return this.approvalLevel;
  } // end of getApprovalLevel

  /**
   * Only a FunctionLevel is accepted here, not any IApprovalLevel.
   */
  public void setApprovalLevel(FunctionLevel pNewValue) {
    this.approvalLevel = pNewValue;
  } // end of setApprovalLevel

  public String getApprovalLevelOID() {
    return this.approvalLevelOID;
  } // end of getApprovalLevelOID

  public void setApprovalLevelOID(String pNewValue) {
    this.approvalLevelOID = pNewValue;
  } // end of setApprovalLevelOID

  public FunctionDefinition getDefinition() {
    return this.definition;
  } // end of getDefinition

  public void setDefinition(FunctionDefinition pNewValue) {
    this.definition = pNewValue;
  } // end of setDefinition

  public String getDefinitionOID() {
    return this.definitionOID;
  } // end of getDefinitionOID

  public void setDefinitionOID(String pNewValue) {
    this.definitionOID = pNewValue;
  } // end of setDefinitionOID

  public String getOccupantOID() {
    return this.occupantOID;
  } // end of getOccupantOID

  public void setOccupantOID(String pNewValue) {
    this.occupantOID = pNewValue;
  } // end of setOccupantOID

  public User getOccupant() {
    return this.occupant;
  } // end of getOccupant

  /**
   * Occupant and specified manager may both be null; nothing here requires either.
   */
  public void setOccupant(User pNewValue) {
    this.occupant = pNewValue;
  } // end of setOccupant

  public OrganizationUnit getOrganizationUnit() {
    return this.organizationUnit;
  } // end of getOrganizationUnit

  public void setOrganizationUnit(OrganizationUnit pNewValue) {
    this.organizationUnit = pNewValue;
  } // end of setOrganizationUnit

  public String getOrganizationUnitOID() {
    return this.organizationUnitOID;
  } // end of getOrganizationUnitOID

  public void setOrganizationUnitOID(String pNewValue) {
    this.organizationUnitOID = pNewValue;
  } // end of setOrganizationUnitOID

  public User getSpecifiedManager() {
    return this.specifiedManager;
  } // end of getSpecifiedManager

  public void setSpecifiedManager(User pNewValue) {
    this.specifiedManager = pNewValue;
  } // end of setSpecifiedManager

  public String getSpecifiedManagerOID() {
    return this.specifiedManagerOID;
  } // end of getSpecifiedManagerOID

  public void setSpecifiedManagerOID(String pNewValue) {
    this.specifiedManagerOID = pNewValue;
  } // end of setSpecifiedManagerOID

  /**
   * Accessors are named getIsMain/setIsMain, so the bean property is "isMain"; renaming them
   * changes that property name.
   */
  public boolean getIsMain(){
    return isMain;
  }

  public void setIsMain( boolean pNewValue){
    isMain = pNewValue;
  }

  private FunctionDefinition definition;
  private FunctionLevel approvalLevel;
  private OrganizationUnit organizationUnit;
  private User specifiedManager;
  private User occupant;
  private String specifiedManagerOID;
  private String occupantOID;
  private String organizationUnitOID;
  private String definitionOID;
  private String approvalLevelOID;
  private boolean isMain = false;
} // end of Function
