/*
 * Fixed set of five notice kinds, each instance wrapping an int code from 0 to 4. valueOf maps a
 * code back to its shared constant through a static map, filled once the constants exist. Equality
 * and hashing use the code alone, and toString prints the code in decimal.
 */
package com.welrivel.nana.domain.workflow_engine;

import java.io.Serializable;
import java.util.HashMap;

public class NoticeType
  implements Serializable {

  public static final int ON_DEFINITION_TYPE             = 0;
  public static final int PRIVATE_FORWARDING_TYPE        = 1;
  public static final int PUBLIC_FORWARDING_TYPE         = 2;
  public static final int BE_SUBSTITUTED_TYPE            = 3;
  public static final int BE_ABORT_TYPE                  = 4;

  public static final NoticeType ON_DEFINITION          = new NoticeType(ON_DEFINITION_TYPE);
  public static final NoticeType PRIVATE_FORWARDING     = new NoticeType(PRIVATE_FORWARDING_TYPE);
  public static final NoticeType PUBLIC_FORWARDING      = new NoticeType(PUBLIC_FORWARDING_TYPE);
  public static final NoticeType BE_SUBSTITUTED         = new NoticeType(BE_SUBSTITUTED_TYPE);
  public static final NoticeType BE_ABORT               = new NoticeType(BE_ABORT_TYPE);

  private int value;

  /**
   * Filled by the static block below; static initializers run in textual order, so the constants
   * above are already built when they are put here.
   */
  private static HashMap enumMap = new HashMap();

  public int getValue() {
    return value;
  }

  /**
   * Codes outside 0 to 4 have no map entry, so valueOf(7) returns null instead of throwing.
   */
  public static NoticeType valueOf(int pValue) {
    Integer tKey = new Integer(pValue);
    return (NoticeType) enumMap.get(tKey);
  }

  static {
    enumMap.put(new Integer(ON_DEFINITION_TYPE), ON_DEFINITION);
    enumMap.put(new Integer(PRIVATE_FORWARDING_TYPE), PRIVATE_FORWARDING);
    enumMap.put(new Integer(PUBLIC_FORWARDING_TYPE), PUBLIC_FORWARDING);
    enumMap.put(new Integer(BE_SUBSTITUTED_TYPE), BE_SUBSTITUTED);
    enumMap.put(new Integer(BE_ABORT_TYPE), BE_ABORT);
  }

  private NoticeType(int pValue) {
    value = pValue;
  }

  public String toString() {
    return Integer.toString(getValue());
  }

  /**
   * Comparing codes rather than identity lets a deserialized copy, which is a new instance, still
   * equal its constant.
   */
  public boolean equals(Object pObject) {
    return ((pObject instanceof NoticeType) &&
      (this.getValue() == ((NoticeType)pObject).getValue()));
  }

  public int hashCode() {
    return getValue();
  }


}
