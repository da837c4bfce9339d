/*
 * Fixed set of three management scopes (system, organization and organization unit), each a shared
 * constant wrapping its string name. valueOf returns the matching constant, or null for an unknown
 * or null name. equals and hashCode compare the name, so deserialized copies equal the constants,
 * and toString gives the name itself.
 */
package com.welrivel.nana.domain.organization;

import java.io.Serializable;
import java.util.HashMap;

public class OrgManageableScope implements Serializable {
  public String getValue() {
    return value;
  }

  //--------------------------------------------------------------
  // static members & static methods
  //--------------------------------------------------------------
  public static final String SYSTEM_SCOPE = "SYSTEM";
  public static final String ORGANIZATION_SCOPE = "ORGANIZATION";
  public static final String ORGANIZATION_UNIT_SCOPE = "ORGANIZATION_UNIT";

  public static final OrgManageableScope SYSTEM = new OrgManageableScope(SYSTEM_SCOPE);
  public static final OrgManageableScope ORGANIZATION = new OrgManageableScope(ORGANIZATION_SCOPE);
  public static final OrgManageableScope ORGANIZATION_UNIT = new OrgManageableScope(ORGANIZATION_UNIT_SCOPE);

  private static HashMap enumMap = new HashMap();

  static {
    enumMap.put(SYSTEM_SCOPE, SYSTEM);
    enumMap.put(ORGANIZATION_SCOPE, ORGANIZATION);
    enumMap.put(ORGANIZATION_UNIT_SCOPE, ORGANIZATION_UNIT);

  }

  /**
   * Exact match only: "ORGANIZATION_UNIT" maps to ORGANIZATION_UNIT, while "Organization" gives
   * null, which callers must handle.
   */
  public static OrgManageableScope valueOf(String pValue) {
    String tKey = pValue;
    return (OrgManageableScope) enumMap.get(tKey);
  }

  //--------------------------------------------------------------
  // private members
  //   & methods required by private members
  //--------------------------------------------------------------
  private OrgManageableScope(String pValue) {
    value = pValue;
  }

  private String value;

  public String toString() { return value; }

  public boolean equals(Object pObject) {
    return (pObject instanceof OrgManageableScope)
        && (getValue().equals(((OrgManageableScope) pObject).getValue()));
  }

  public int hashCode() {
    return getValue().hashCode();
  }

}
