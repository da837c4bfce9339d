/*
 * Three perform kinds, NORMAL, NOTICE and EXECUTION, as shared instances over string codes; a
 * static map filled at load lets valueOf go from code to instance. The class is not final, but the
 * private constructor still stops code outside it from building instances or subclasses.
 */
package com.welrivel.nana.domain.workflow_definition.enumTypes;

import java.util.HashMap;

public class PerformType implements java.io.Serializable {

  public static final String NORMAL_TYPE = "NORMAL";
  public static final String NOTICE_TYPE = "NOTICE";
  public static final String EXECUTION_TYPE = "EXECUTION";
  public static final PerformType NORMAL = new PerformType(NORMAL_TYPE);
  public static final PerformType NOTICE = new PerformType(NOTICE_TYPE);
  public static final PerformType EXECUTION = new PerformType(EXECUTION_TYPE);

  private String value;

  private static HashMap enumMap = new HashMap();

  static {
    enumMap.put(NORMAL_TYPE, NORMAL);
    enumMap.put(NOTICE_TYPE, NOTICE);
    enumMap.put(EXECUTION_TYPE, EXECUTION);
  }

  public String getValue() {
    return this.value;
  }


  public static PerformType valueOf(java.lang.String pValue) {
    Object key = pValue;
    return (PerformType) enumMap.get(key);
  }

  private PerformType(java.lang.String pValue) {
    this.value = pValue;
  }

  public java.lang.String toString() {
    return this.value;
  }

  public boolean equals(Object pObject) {
    return pObject instanceof PerformType && this.getValue().equals(((PerformType) pObject).getValue());
  }
}
