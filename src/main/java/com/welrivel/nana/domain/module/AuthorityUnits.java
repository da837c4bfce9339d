/*
 * Holds a unit's id and name along with an authority group's OID and a reference to an
 * AuthorityGroup object.
 */
package com.welrivel.nana.domain.module;

/**
 * 單位群組代號存取結構
 */

public class AuthorityUnits extends AbsAuthority {

  private String unitId;
  private String unitName;
  private String authorityGroupOID;
  /**
   * Nothing in this class links this reference to authorityGroupOID. Setting one leaves the other
   * unchanged, so callers must keep both in step.
   */
  private AuthorityGroup groupNonPersistent;

  public AuthorityUnits() {
  }

  public String getUnitId() {
    return unitId;
  }

  public void setUnitId(String pUnitId) {
    unitId = pUnitId;
  }

  public String getUnitName() {
    return unitName;
  }

  public void setUnitName(String pUnitName) {
    unitName = pUnitName;
  }

  /**
   * @return String
   */
  public String getAuthorityGroupOID() {
    return authorityGroupOID;
  }

  /**
   * @param pGroupOID String
   */
  public void setAuthorityGroupOID(String pGroupOID) {
    authorityGroupOID = pGroupOID;
  }

  /**
   * @return AuthorityGroup
   */
  public AuthorityGroup getGroupNonPersistent() {
    return groupNonPersistent;
  }

  /**
   * @param pGroupNonPersistent AuthorityGroup
   */
  public void setGroupNonPersistent(AuthorityGroup pGroupNonPersistent) {
    groupNonPersistent = pGroupNonPersistent;
  }
}
