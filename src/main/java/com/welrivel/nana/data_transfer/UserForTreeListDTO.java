/*
 * Holds one user's row for a tree or list view: OID, identity, organization and manager names, the
 * occupied function, title and function level, acted role, employee id, and whether the user
 * manages the organization unit. Every setter stores its argument as given except setOID, which
 * rejects null, empty and any value not exactly 32 characters long.
 */
package com.welrivel.nana.data_transfer;

import java.io.Serializable;

public class UserForTreeListDTO implements Serializable {
  private static final int OID_LENGTH = 32;
  private String OID;
  private String orgId;
  private String id;
  private String name;
  private String managerName;
  private String occupiedFunction;
  private String occupiedTitle;
  private String occupiedFuctionLevel;
  private String actedRole;

  public UserForTreeListDTO() {}

  public String getOID() {
    return OID;
  }

  /**
   * An empty string would also fail the length check but is caught first with its own message; on
   * either failure the previous OID stays in place.
   */
  public void setOID(String pOID) {
    if (pOID == null || "".equals(pOID)) {
      throw new IllegalArgumentException(
        "The attribute 'OID' cannot be null or empty string.");
    }
    if (pOID.length() != OID_LENGTH) {
      throw new IllegalArgumentException(
        "The length of attribute 'OID' must be " + OID_LENGTH + ".");
    }
    OID = pOID;
  }

  public String getOrgId() {
    return orgId;
  }

  public void setOrgId(String pOrgId) {
    orgId = pOrgId;
  }

  public String getId() {
    return id;
  }

  public void setId(String pId) {
    id = pId;
  }

  public String getName() {
    return name;
  }

  public void setName(String pName) {
    name = pName;
  }

  public String getManagerName() {
    return managerName;
  }

  public void setManagerName(String pManagerName) {
    managerName = pManagerName;
  }

  public String getOccupiedFunction() {
    return occupiedFunction;
  }

  public String getOccupiedTitle() {
    return occupiedTitle;
  }

  public void setOccupiedFunction(String string) {
    occupiedFunction = string;
  }

  public void setOccupiedTitle(String string) {
    occupiedTitle = string;
  }

  public String getOccupiedFuctionLevel() {
      return occupiedFuctionLevel;
  }

  public void setOccupiedFuctionLevel(String pNewValue) {
      occupiedFuctionLevel = pNewValue;
  }

  public String getActedRole() {
      return actedRole;
  }

  public void setActedRole(String pActedRole) {
      actedRole = pActedRole;
  }

  /**
   * Defaults to false, so a user counts as a manager of the unit only after
   * setIsManagerOfOrgUnit(true).
   */
  private boolean isManagerOfOrgUnit = false;
  private String employeeId;
  public boolean isManagerOfOrgUnit() {
    return isManagerOfOrgUnit;
  }
  public void setIsManagerOfOrgUnit(boolean pNewValue) {
    isManagerOfOrgUnit = pNewValue;
  }

  public String getEmployeeId() {
    return employeeId;
  }
  public void setEmployeeId(String pEmployeeId) {
    employeeId = pEmployeeId;
  }
}
