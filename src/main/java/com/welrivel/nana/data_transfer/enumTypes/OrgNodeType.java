/*
 * Represents the kind of an organisation node: department, project or group. Each kind is a shared
 * instance with an int code, and valueOf turns a code back into that instance through a static
 * map.
 */
package com.welrivel.nana.data_transfer.enumTypes;

import java.io.Serializable;
import java.util.HashMap;

public final class OrgNodeType implements Serializable 
{
  public static final int DEPARTMENT_TYPE = 0;
  public static final int PROJECT_TYPE = 1;
  public static final int GROUP_TYPE = 2;
  public static final OrgNodeType DEPARTMENT = new OrgNodeType(DEPARTMENT_TYPE);
  public static final OrgNodeType PROJECT = new OrgNodeType(PROJECT_TYPE);
  public static final OrgNodeType GROUP = new OrgNodeType(GROUP_TYPE);
  /**
   * Declared after the three constants and filled in the static block below, so every lookup finds
   * an instance that is already built.
   */
  private static HashMap enumMap = new HashMap();
  static
  {
    enumMap.put(new Integer(DEPARTMENT_TYPE), DEPARTMENT);
    enumMap.put(new Integer(PROJECT_TYPE), PROJECT);
    enumMap.put(new Integer(GROUP_TYPE), GROUP);
  }
  private int value;
  public int getValue()
  {
    return this.value;
  }
  /**
   * A code outside 0–2, e.g. 7, is absent from the map, so null is returned.
   */
  public static OrgNodeType valueOf(int pValue)
  {
    Integer tKey = new Integer(pValue);
    return (OrgNodeType)(enumMap.get(tKey));
  }
  private OrgNodeType(int pValue)
  {
    this.value = pValue;
  }
  @Override
  public String toString()
  {
    // The code as text, such as "0" for DEPARTMENT.
    return Integer.toString(getValue());
  }
  @Override
  public boolean equals(Object pObject)
  {
    // Equality rests on the code alone, not on object identity.
    return (pObject instanceof OrgNodeType) && (this.getValue() == ((OrgNodeType)pObject).getValue());
  }
}
