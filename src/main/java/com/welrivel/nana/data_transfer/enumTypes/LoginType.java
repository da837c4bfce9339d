/*
 * Represents how a session logged in (the default login, a web-service login or an EJB login).
 * Each kind is a shared instance with an int code, and valueOf maps a code back to it through a
 * static map.
 */
package com.welrivel.nana.data_transfer.enumTypes;

import java.io.Serializable;
import java.util.HashMap;

public final class LoginType implements Serializable 
{
  public static final int DEFAULT_EFGP_LOGIN_TYPE = 0;
  public static final int WEBSERVICE_LOGIN_TYPE = 1;
  public static final int EJB_LOGIN_TYPE = 2;
  public static final LoginType DEFAULT_EFGP_LOGIN = new LoginType(DEFAULT_EFGP_LOGIN_TYPE);
  public static final LoginType WEBSERVICE_LOGIN = new LoginType(WEBSERVICE_LOGIN_TYPE);
  public static final LoginType EJB_LOGIN = new LoginType(EJB_LOGIN_TYPE);
  /**
   * Filled in the static block that follows. It relies on the three constants above being
   * initialised first, which their earlier position in the class guarantees.
   */
  private static HashMap enumMap = new HashMap();
  static
  {
    enumMap.put(new Integer(DEFAULT_EFGP_LOGIN_TYPE), DEFAULT_EFGP_LOGIN);
    enumMap.put(new Integer(WEBSERVICE_LOGIN_TYPE), WEBSERVICE_LOGIN);
    enumMap.put(new Integer(EJB_LOGIN_TYPE), EJB_LOGIN);
  }
  private int value;
  public int getValue()
  {
    return this.value;
  }
  /**
   * Boxes the code to look it up. An unknown code such as 5 yields null rather than an exception.
   */
  public static LoginType valueOf(int pValue)
  {
    Integer tKey = new Integer(pValue);
    return (LoginType)(enumMap.get(tKey));
  }
  private LoginType(int pValue)
  {
    this.value = pValue;
  }
  @Override
  public String toString()
  {
    // Prints just the code, e.g. "2" for EJB_LOGIN.
    return Integer.toString(getValue());
  }
  @Override
  public boolean equals(Object pObject)
  {
    // Compares by code only, so any LoginType with the same value counts as equal.
    return (pObject instanceof LoginType) && (this.getValue() == ((LoginType)pObject).getValue());
  }
}
