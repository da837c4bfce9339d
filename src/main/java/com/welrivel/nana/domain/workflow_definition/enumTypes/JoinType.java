/*
 * Join kinds AND and XOR as shared instances over their codes; valueOf maps a code back to its
 * instance, and getValue or toString gives the code.
 */
package com.welrivel.nana.domain.workflow_definition.enumTypes;

import java.util.HashMap;

public final class JoinType implements java.io.Serializable {

  public static final String AND_TYPE = "AND";
  public static final String XOR_TYPE = "XOR";

  public static final JoinType AND = new JoinType(AND_TYPE);

  public static final JoinType XOR = new JoinType(XOR_TYPE);

  private static HashMap enumMap = new HashMap();

  private String value;

  public java.lang.String getValue() {
    return this.value;
  }

  public static JoinType valueOf(java.lang.String pValue) {
    Object tKey = pValue;
    return (JoinType) enumMap.get(tKey);
  }

  private JoinType(java.lang.String pValue) {
    this.value = pValue;
  }

  static {
    // Runs after enumMap is created, since static initializers run in text order; moved above that
    // line, the map would still be null here.
    enumMap.put(AND_TYPE, AND);
    enumMap.put(XOR_TYPE, XOR);
  }

  public java.lang.String toString() {
    return this.value;
  }

  public boolean equals(Object pObject) {
    return pObject instanceof JoinType && this.getValue().equals(((JoinType) pObject).getValue());
  }

}
