/*
 * Common contract for approval levels, implemented by FunctionLevel: OID, numeric level, name,
 * description and a read-only organization OID.
 */
package com.welrivel.nana.domain.organization;

public interface IApprovalLevel {
  public String getOID();
  public void setOID(String pNewValue);


  public int getLevel();
  public void setLevel(int pNewValue);

  public String getDescription();
  public void setDescription(String pNewValue);

  public String getName();
  public void setName(String pNewValue);

  public String getOrganizationOID();
} // end of IApprovalLevel
