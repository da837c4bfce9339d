/*
 * A two-value device enum, PC (0) and PDA (1), built with the typesafe-enum pattern. valueOf looks
 * up the code in a static Integer-keyed map, and equality and toString use the code.
 */
package com.welrivel.nana.domain.form;

import java.io.Serializable;
import java.util.HashMap;

public class ClientDeviceType implements Serializable {

  public static final int   PC_TYPE  = 0;
  public static final int   PDA_TYPE  = 1;

  public static final ClientDeviceType PC = new ClientDeviceType(PC_TYPE);
  public static final ClientDeviceType PDA = new ClientDeviceType(PDA_TYPE);

  private int value;
  private static HashMap enumMap = new HashMap();

  static {
    enumMap.put(new Integer(PC_TYPE), PC);
    enumMap.put(new Integer(PDA_TYPE), PDA);
  }

  /**
   * valueOf(1) gives PDA, and any code other than 0 or 1, such as 2, gives null.
   */
  public static ClientDeviceType valueOf(int pValue) {
    Integer tKey = new Integer(pValue);
    ClientDeviceType tType = (ClientDeviceType) enumMap.get(tKey);

    // Note that tType may be null.
    return tType;
  }

  private ClientDeviceType(int pValue) {
    value = pValue;
  }

  public int getValue() {
    return value;
  }

  public boolean equals(Object pObject) {
    return ((pObject instanceof ClientDeviceType) && (getValue() == ((ClientDeviceType) pObject).getValue()));
  }

  public String toString() {
    return Integer.toString(getValue());
  }
}
