/*
 * Three multi-user modes as shared instances over string codes, with a static code-to-instance map
 * used by valueOf; toString returns the code.
 */
package com.welrivel.nana.domain.workflow_definition.enumTypes;

import java.util.HashMap;

public final class MultiUserMode implements java.io.Serializable {

  /**
   * Lookup and getValue use this exact text, which is spelled differently from the field name, so
   * any stored or parsed value must match it letter for letter.
   */
  public static final String FIRST_GET_FIRST_WIN_TYPE = "FIREST_GET_FIRST_WIN";
  public static final String STRATEGY_TYPE = "STRATEGY";
  public static final String FOR_EACH_TYPE = "FOR_EACH";

  public static final MultiUserMode FIRST_GET_FIRST_WIN = new MultiUserMode(FIRST_GET_FIRST_WIN_TYPE);

  public static final MultiUserMode STRATEGY = new MultiUserMode(STRATEGY_TYPE);

  public static final MultiUserMode FOR_EACH = new MultiUserMode(FOR_EACH_TYPE);

  private static HashMap enumMap = new HashMap();

  private String value;

  public java.lang.String getValue() {
    return this.value;
  }

  public static MultiUserMode valueOf(java.lang.String pValue) {
    Object tKey = pValue;
    // Unknown or null codes return null rather than throwing.
    return (MultiUserMode) enumMap.get(tKey);
  }

  private MultiUserMode(java.lang.String pValue) {
    this.value = pValue;
  }

  static {
    enumMap.put(FIRST_GET_FIRST_WIN_TYPE, FIRST_GET_FIRST_WIN);
    enumMap.put(STRATEGY_TYPE, STRATEGY);
    enumMap.put(FOR_EACH_TYPE, FOR_EACH);
  }

  public java.lang.String toString() {
    return this.value;
  }

  public boolean equals(Object pObject) {
    return pObject instanceof MultiUserMode && this.getValue().equals(((MultiUserMode) pObject).getValue());
  }

}
