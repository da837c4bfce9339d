/*
 * Fixed set of two approval-level kinds, each a shared constant wrapping its string code. valueOf
 * looks the code up in a static map and returns null for unknown codes. equals and hashCode use
 * the code, so a deserialized copy still equals its constant.
 */
package com.welrivel.nana.domain.organization;

import java.io.Serializable;
import java.util.HashMap;

public class ApprovalLevelType implements Serializable {
  public String getValue() {
    return value;
  }

  //--------------------------------------------------------------
  // static members & static methods
  //--------------------------------------------------------------
  public static final String FUNCTIONLEVEL_TYPE = "FunctionLevel";
  public static final String ORG_UNIT_LEVEL_TYPE = "OrganizationUnitLevel";

  public static final ApprovalLevelType FUNCTIONLEVEL = new ApprovalLevelType(FUNCTIONLEVEL_TYPE);
  public static final ApprovalLevelType ORG_UNIT_LEVEL = new ApprovalLevelType(ORG_UNIT_LEVEL_TYPE);

  private static HashMap enumMap = new HashMap();

  static {
    // Static initializers run in textual order, so both constants already exist when this block
    // fills the map.
    enumMap.put(FUNCTIONLEVEL_TYPE, FUNCTIONLEVEL);
    enumMap.put(ORG_UNIT_LEVEL_TYPE, ORG_UNIT_LEVEL);
  }

  /**
   * Lookup is exact and case-sensitive: "FunctionLevel" gives FUNCTIONLEVEL, while "functionlevel"
   * or null gives null.
   */
  public static ApprovalLevelType valueOf(String pValue) {
    String tKey = pValue;
    return (ApprovalLevelType) enumMap.get(tKey);
  }

  //--------------------------------------------------------------
  // private members
  //   & methods required by private members
  //--------------------------------------------------------------
  private ApprovalLevelType(String pValue) {
    value = pValue;
  }

  private String value;

  public String toString() { return getValue(); }

  public boolean equals(Object pObject) {
    return (pObject instanceof ApprovalLevelType)
        && ((getValue().equals(((ApprovalLevelType) pObject).getValue())));
  }

  public int hashCode() {
    return getValue().hashCode();
  }

}
