/*
 * Split kinds AND and XOR as shared instances over their codes, mapped back by valueOf through a
 * static map.
 */
package com.welrivel.nana.domain.workflow_definition.enumTypes;

import java.util.HashMap;

public final class SplitType implements java.io.Serializable {

  /**
   * JoinType uses the same codes, but the two types stay separate: a SplitType never equals a
   * JoinType, since equals checks the class first.
   */
  public static final String AND_TYPE = "AND";
  public static final String XOR_TYPE = "XOR";

  public static final SplitType AND = new SplitType(AND_TYPE);

  public static final SplitType XOR = new SplitType(XOR_TYPE);

  private static HashMap enumMap = new HashMap();

  private String value;

  public java.lang.String getValue() {
    return this.value;
  }

  public static SplitType valueOf(java.lang.String pValue) {
    Object tKey = pValue;
    return (SplitType) enumMap.get(tKey);
  }

  private SplitType(java.lang.String pValue) {
    this.value = pValue;
  }

  static {
    enumMap.put(AND_TYPE, AND);
    enumMap.put(XOR_TYPE, XOR);
  }

  public java.lang.String toString() {
    return this.value;
  }

  public boolean equals(Object pObject) {
    return pObject instanceof SplitType && this.getValue().equals(((SplitType) pObject).getValue());
  }

}
