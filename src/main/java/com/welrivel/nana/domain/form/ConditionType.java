/*
 * Comparison operators as an int-coded typesafe enum, with codes 0 to 6. A static map from code to
 * instance backs valueOf. equals and toString work on the code, so instances match by number
 * rather than identity.
 */
package com.welrivel.nana.domain.form;

import java.io.Serializable;
import java.util.HashMap;

public class ConditionType implements Serializable {

  public static final int   INEXISTENT_TYPE  = 0;
  public static final int   LESS_TYPE  = 1;
  public static final int   LESS_EQUAL_TYPE  = 2;
  public static final int   GREATER_TYPE  = 3;
  public static final int   GREATER_EQUAL_TYPE  = 4;
  public static final int   EQUAL_TYPE  = 5;
  public static final int   NOT_EQUAL_TYPE  = 6;

  public static final ConditionType LESS = new ConditionType(LESS_TYPE);
  public static final ConditionType LESS_EQUAL = new ConditionType(LESS_EQUAL_TYPE);
  public static final ConditionType GREATER = new ConditionType(GREATER_TYPE);
  public static final ConditionType GREATER_EQUAL = new ConditionType(GREATER_EQUAL_TYPE);
  public static final ConditionType EQUAL = new ConditionType(EQUAL_TYPE);
  public static final ConditionType NOT_EQUAL = new ConditionType(NOT_EQUAL_TYPE);

  public static final ConditionType INEXISTENT = new ConditionType(INEXISTENT_TYPE);

  private int value;
  private static HashMap enumMap = new HashMap();

  static {
    enumMap.put(new Integer(LESS_TYPE), LESS);
    enumMap.put(new Integer(LESS_EQUAL_TYPE), LESS_EQUAL);
    enumMap.put(new Integer(GREATER_EQUAL_TYPE), GREATER_EQUAL);
    enumMap.put(new Integer(GREATER_TYPE), GREATER);
    enumMap.put(new Integer(EQUAL_TYPE), EQUAL);
    enumMap.put(new Integer(NOT_EQUAL_TYPE), NOT_EQUAL);
    // The order in which entries are put does not matter. Each code maps to exactly one instance.
    enumMap.put(new Integer(INEXISTENT_TYPE), INEXISTENT);
  }

  /**
   * A public no-arg constructor leaves value at 0, so such an object equals INEXISTENT under
   * equals even though it is a separate instance.
   */
  public ConditionType() {}

  /**
   * Codes 0 to 6 resolve, for example 4 to GREATER_EQUAL and 0 to INEXISTENT. Any other code, such
   * as 7 or -1, gives null.
   */
  public static ConditionType valueOf(int pValue) {
    Integer tKey = new Integer(pValue);
    ConditionType tType = (ConditionType) enumMap.get(tKey);

    // Note that tType may be null.
    return tType;
  }

  private ConditionType(int pValue) {
    value = pValue;
  }

  public int getValue() {
    return value;
  }

  public boolean equals(Object pObject) {
    return ((pObject instanceof ConditionType) && (getValue() == ((ConditionType) pObject).getValue()));
  }

  /**
   * Returns the bare code, for example "3" for GREATER, which can be parsed back and passed to
   * valueOf.
   */
  public String toString() {
    return Integer.toString(getValue());
  }
}
