/*
 * User-definition modes FORBID_DEFINE, ALLOW_DEFINE and MUST_DEFINE as shared instances over
 * string codes; valueOf reads a static code map, and equals and hashCode both come from the code.
 */
package com.welrivel.nana.domain.workflow_definition.enumTypes;

import java.util.HashMap;

public final class UserDefineMode implements java.io.Serializable {

  public static final String FORBID_DEFINE_MODE = "FORBID_DEFINE";
  public static final String ALLOW_DEFINE_MODE = "ALLOW_DEFINE";
  /**
   * UserInputSubjectType has modes with matching names but int codes: "MUST_DEFINE" here, 2 there,
   * and neither class looks up the other.
   */
  public static final String MUST_DEFINE_MODE = "MUST_DEFINE";

  public static final UserDefineMode FORBID_DEFINE = new UserDefineMode(FORBID_DEFINE_MODE);

  public static final UserDefineMode ALLOW_DEFINE = new UserDefineMode(ALLOW_DEFINE_MODE);

  public static final UserDefineMode MUST_DEFINE = new UserDefineMode(MUST_DEFINE_MODE);

  private static HashMap enumMap = new HashMap();

  private String value;

  public java.lang.String getValue() {
    return this.value;
  }

  public static UserDefineMode valueOf(java.lang.String pValue) {
    Object tKey = pValue;
    // Gives null for any other text, null included.
    return (UserDefineMode) enumMap.get(tKey);
  }

  private UserDefineMode(java.lang.String pValue) {
    this.value = pValue;
  }

  static {
    enumMap.put(FORBID_DEFINE_MODE, FORBID_DEFINE);
    enumMap.put(ALLOW_DEFINE_MODE, ALLOW_DEFINE);
    enumMap.put(MUST_DEFINE_MODE, MUST_DEFINE);
  }

  public java.lang.String toString() {
    return this.value;
  }

  public boolean equals(Object pObject) {
    return pObject instanceof UserDefineMode && this.getValue().equals(((UserDefineMode) pObject).getValue());
  }

  public int hashCode() {
    return this.getValue().hashCode();
  }

}
