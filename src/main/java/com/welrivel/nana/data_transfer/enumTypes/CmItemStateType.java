/*
 * Represents the three states an item can be in: not checked out, checked out or temporarily
 * saved. Each state is a shared instance keyed by an int code, and valueOf looks the code up in a
 * static map.
 */
package com.welrivel.nana.data_transfer.enumTypes;

import java.io.Serializable;
import java.util.HashMap;

public class CmItemStateType implements Serializable
{
  public static final int UNCHECK_OUT_TYPE = 0;
  public static final int CHECKED_OUT_TYPE = 1;
  public static final int TEMPORARY_SAVE_TYPE = 2;
  public static final CmItemStateType UNCHECK_OUT = new CmItemStateType(UNCHECK_OUT_TYPE);
  public static final CmItemStateType CHECKED_OUT = new CmItemStateType(CHECKED_OUT_TYPE);
  public static final CmItemStateType TEMPORARY_SAVE = new CmItemStateType(TEMPORARY_SAVE_TYPE);
  /**
   * Filled by the static block below. The constants are declared above it, so they already exist
   * when they are put in the map; moving them below the block would store nulls.
   */
  private static HashMap enumMap = new HashMap();
  static
  {
    enumMap.put(new Integer(UNCHECK_OUT_TYPE), UNCHECK_OUT);
    enumMap.put(new Integer(CHECKED_OUT_TYPE), CHECKED_OUT);
    enumMap.put(new Integer(TEMPORARY_SAVE_TYPE), TEMPORARY_SAVE);
  }
  private int value;
  public int getValue()
  {
    return this.value;
  }
  /**
   * Returns null for any code not in the map, such as 3.
   */
  public static CmItemStateType valueOf(int pValue)
  {
    Integer tKey = new Integer(pValue);
    return (CmItemStateType)(enumMap.get(tKey));
  }
  private CmItemStateType(int pValue)
  {
    this.value = pValue;
  }
  @Override
  public String toString()
  {
    // Gives only the numeric code, e.g. "1" for CHECKED_OUT.
    return Integer.toString(getValue());
  }
  @Override
  public boolean equals(Object pObject)
  {
    // Two instances are equal when their codes match, whether or not they are the same object.
    return (pObject instanceof CmItemStateType) && (this.getValue() == ((CmItemStateType)pObject).getValue());
  }
}
