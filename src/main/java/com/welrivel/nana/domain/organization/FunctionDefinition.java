package com.welrivel.nana.domain.organization;

/**
 * Adds an owning organization OID to the name, short name and description inherited from
 * AbstractRoleDefinition.
 */
public class FunctionDefinition extends AbstractRoleDefinition {
  public FunctionDefinition() {
  } // end of constructor

  public String getOrganizationOID() {
    return this.organizationOID;
  } // end of getOrganizationOID

  public void setOrganizationOID(String pNewValue) {
    this.organizationOID = pNewValue;
  } // end of setOrganizationOID

  private String organizationOID;



} // end of FunctionDefinition
