/*
 * Reassignment rules stored as int codes 0, 1, 4 and 5, each bound to one shared instance; valueOf
 * boxes an int and looks it up in a static map filled at class load. Equality compares the codes,
 * and with no toString override, printing an instance shows the default Object form rather than
 * its code.
 */
package com.welrivel.nana.domain.workflow_definition.enumTypes;

import java.util.HashMap;

public final class ManualReassignType implements java.io.Serializable {

  public static final int UNREASSIGNABLE_TYPE = 0;
  public static final int ONLY_REASSIGN_TO_SUBSTITUTE_TYPE = 1;
  public static final int ONLY_REASSIGN_AND_CHANGE_OWNER_TYPE = 4;
  public static final int ALL_TYPE = 5;

  public static final ManualReassignType UNREASSIGNABLE = new ManualReassignType(UNREASSIGNABLE_TYPE);

  public static final ManualReassignType ONLY_REASSIGN_TO_SUBSTITUTE = new ManualReassignType(ONLY_REASSIGN_TO_SUBSTITUTE_TYPE);

  public static final ManualReassignType ONLY_REASSIGN_AND_CHANGE_OWNER = new ManualReassignType(ONLY_REASSIGN_AND_CHANGE_OWNER_TYPE);

  public static final ManualReassignType ALL = new ManualReassignType(ALL_TYPE);

  private static HashMap enumMap = new HashMap();

  private int value;

  public int getValue() {
    return this.value;
  }

  public static ManualReassignType valueOf(int pValue) {
    // Integer compares by value, so this fresh box finds the key put in the static block; a code
    // outside 0, 1, 4 and 5, such as 2, yields null.
    Integer tKey = new Integer(pValue);
    return (ManualReassignType) enumMap.get(tKey);
  }

  private ManualReassignType(int pValue) {
    this.value = pValue;
  }

  static {
    enumMap.put(new Integer(UNREASSIGNABLE_TYPE), UNREASSIGNABLE);
    enumMap.put(new Integer(ONLY_REASSIGN_TO_SUBSTITUTE_TYPE), ONLY_REASSIGN_TO_SUBSTITUTE);
    enumMap.put(new Integer(ONLY_REASSIGN_AND_CHANGE_OWNER_TYPE), ONLY_REASSIGN_AND_CHANGE_OWNER);
    enumMap.put(new Integer(ALL_TYPE), ALL);
  }

  public boolean equals(Object pObject) {
    return pObject instanceof ManualReassignType && this.getValue() == ((ManualReassignType) pObject).getValue();
  }

}
