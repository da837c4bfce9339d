/*
 * Ordered set of four category access rights (read 0, update 1, add/remove 2, admin 3), each a
 * shared constant wrapping its int. valueOf maps an int back to its constant through a static map.
 * Equality, hashing and toString all use the int, so constants compare by value and print as
 * digits.
 */
package com.welrivel.nana.domain.organization;

import java.io.Serializable;
import java.util.HashMap;

public class CategoryAccessRightType implements Serializable {
  public int getValue() {
    return value;
  }

  //--------------------------------------------------------------
  // static members & static methods
  //--------------------------------------------------------------
  public static final int READ_RIGHT_TYPE = 0;
  public static final int UPDATE_RIGHT_TYPE = 1;
  public static final int ADD_REMOVE_RIGHT_TYPE = 2;
  public static final int ADMIN_RIGHT_TYPE = 3;

  public static final CategoryAccessRightType READ_RIGHT =
      new CategoryAccessRightType(READ_RIGHT_TYPE);
  public static final CategoryAccessRightType UPDATE_RIGHT =
      new CategoryAccessRightType(UPDATE_RIGHT_TYPE);
  public static final CategoryAccessRightType ADD_REMOVE_RIGHT =
      new CategoryAccessRightType(ADD_REMOVE_RIGHT_TYPE);
  public static final CategoryAccessRightType ADMIN_RIGHT =
      new CategoryAccessRightType(ADMIN_RIGHT_TYPE);

  private static HashMap enumMap = new HashMap();

  static {
    enumMap.put(new Integer(READ_RIGHT_TYPE), READ_RIGHT);
    enumMap.put(new Integer(UPDATE_RIGHT_TYPE), UPDATE_RIGHT);
    enumMap.put(new Integer(ADD_REMOVE_RIGHT_TYPE), ADD_REMOVE_RIGHT);
    enumMap.put(new Integer(ADMIN_RIGHT_TYPE), ADMIN_RIGHT);
  }

  /**
   * Any int outside 0 to 3 yields null, for example valueOf(4).
   */
  public static CategoryAccessRightType valueOf(int pValue) {
    Integer tKey = new Integer(pValue);
    return (CategoryAccessRightType) enumMap.get(tKey);
  }

  //--------------------------------------------------------------
  // private members
  //   & methods required by private members
  //--------------------------------------------------------------
  private CategoryAccessRightType(int pValue) {
    value = pValue;
  }

  private int value;

  public String toString() {
    return Integer.toString(getValue());
  }

  public boolean equals(Object pObject) {
    return (pObject instanceof CategoryAccessRightType)
        && (getValue() == ((CategoryAccessRightType) pObject).getValue());
  }

  public int hashCode() {
    return getValue();
  }

}
