/*
 * Parameter directions IN, OUT and IN_OUT as shared instances over their codes, looked up through
 * a static map by valueOf and turned back to text by getValue or toString.
 */
package com.welrivel.nana.domain.workflow_definition.enumTypes;

import java.util.HashMap;

public final class ParameterMode implements java.io.Serializable {

  public static final String IN_MODE = "IN";
  public static final String OUT_MODE = "OUT";
  /**
   * The code has no underscore, so valueOf("IN_OUT") returns null; only "INOUT" finds IN_OUT.
   */
  public static final String IN_OUT_MODE = "INOUT";

  public static final ParameterMode IN = new ParameterMode(IN_MODE);

  public static final ParameterMode OUT = new ParameterMode(OUT_MODE);

  public static final ParameterMode IN_OUT = new ParameterMode(IN_OUT_MODE);

  private static HashMap enumMap = new HashMap();

  private String value;

  public java.lang.String getValue() {
    return this.value;
  }

  public static ParameterMode valueOf(java.lang.String pValue) {
    Object tKey = pValue;
    return (ParameterMode) enumMap.get(tKey);
  }

  private ParameterMode(java.lang.String pValue) {
    this.value = pValue;
  }

  static {
    enumMap.put(IN_MODE, IN);
    enumMap.put(OUT_MODE, OUT);
    enumMap.put(IN_OUT_MODE, IN_OUT);
  }

  public java.lang.String toString() {
    return this.value;
  }

  public boolean equals(Object pObject) {
    // Compares codes, so two instances with the same code count as equal, and null or another type
    // never does.
    return pObject instanceof ParameterMode && this.getValue().equals(((ParameterMode) pObject).getValue());
  }

}
