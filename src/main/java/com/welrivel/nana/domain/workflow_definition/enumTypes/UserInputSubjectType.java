/*
 * Three modes stored as ints 0, 1 and 2, each a shared instance; valueOf boxes an int and finds
 * its instance in a static map filled at load.
 */
package com.welrivel.nana.domain.workflow_definition.enumTypes;

import java.util.HashMap;

public final class UserInputSubjectType
    implements java.io.Serializable {

  private static final long serialVersionUID = 1L;

  // 禁止用户定义
  public static final int FORBID_DEFINE_MODE  = 0;

  // 允许用户定义
  public static final int ALLOW_DEFINE_MODE =  1;

  // 必须用户定义

  public static final int MUST_DEFINE_MODE = 2;

  public static final UserInputSubjectType FORBID_DEFINE = new UserInputSubjectType(FORBID_DEFINE_MODE);

  public static final UserInputSubjectType ALLOW_DEFINE = new UserInputSubjectType(ALLOW_DEFINE_MODE);

  public static final UserInputSubjectType MUST_DEFINE = new UserInputSubjectType(MUST_DEFINE_MODE);

  private static HashMap enumMap = new HashMap();

  private int value;

  public int getValue()
  {
    return this.value;
  }

  public static UserInputSubjectType valueOf(int pValue)
  {
    // Boxed Integer keys match by value, so a fresh box finds the entry; 3 or -1 return null.
    Object tKey = new Integer(pValue);
    return (UserInputSubjectType) enumMap.get(tKey);
  }

  private UserInputSubjectType(int pValue)
  {
    this.value = pValue;
  }

  static
  {
    enumMap.put(new Integer(FORBID_DEFINE_MODE), FORBID_DEFINE);
    enumMap.put(new Integer(ALLOW_DEFINE_MODE), ALLOW_DEFINE);
    enumMap.put(new Integer(MUST_DEFINE_MODE), MUST_DEFINE);
  }

  public java.lang.String toString()
  {
    // Prints the number as decimal text, so MUST_DEFINE gives "2", not its name.
    return Integer.toString(this.value);
  }

  public boolean equals(Object pObject)
  {
    return pObject instanceof UserInputSubjectType && this.getValue() == ((UserInputSubjectType)pObject).getValue();
  }

  public int hashCode()
  {
    // The code itself is the hash, consistent with equals comparing codes: ALLOW_DEFINE hashes to
    // 1.
    return this.value;
  }
}
