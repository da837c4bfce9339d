/*
 * Represents the kind of a work step: form, attachment, application or basic. Each kind is a
 * shared instance with an int code from 0 to 3, and valueOf uses a static map to turn a stored
 * code back into its instance.
 */
package com.welrivel.nana.data_transfer.enumTypes;

import java.io.Serializable;
import java.util.HashMap;

public final class WorkStepType implements Serializable 
{
  public static final int FORM_TYPE = 0;
  public static final int ATTACHMENT_TYPE = 1;
  public static final int APPLICATION_TYPE = 2;
  public static final int BASIC_TYPE = 3;
  public static final WorkStepType FORM = new WorkStepType(FORM_TYPE);
  public static final WorkStepType ATTACHMENT = new WorkStepType(ATTACHMENT_TYPE);
  public static final WorkStepType APPLICATION = new WorkStepType(APPLICATION_TYPE);
  public static final WorkStepType BASIC = new WorkStepType(BASIC_TYPE);
  /**
   * Populated by the static block that follows. Because the four constants come earlier in the
   * class, they are initialised before being stored; a fifth kind needs both a constant and a put
   * here.
   */
  private static HashMap enumMap = new HashMap();
  static
  {
    enumMap.put(new Integer(FORM_TYPE), FORM);
    enumMap.put(new Integer(ATTACHMENT_TYPE), ATTACHMENT);
    enumMap.put(new Integer(APPLICATION_TYPE), APPLICATION);
    enumMap.put(new Integer(BASIC_TYPE), BASIC);
  }
  private int value;
  public int getValue()
  {
    return this.value;
  }

  /**
   * Looks the boxed code up in the map. Anything outside 0–3, such as 4, returns null.
   */
  public static WorkStepType valueOf(int pValue)
  {
    Integer tKey = new Integer(pValue);
    return (WorkStepType)(enumMap.get(tKey));
  }

  private WorkStepType(int pValue)
  {
    this.value = pValue;
  }
  @Override
  public String toString()
  {
    // Renders only the code, e.g. "3" for BASIC.
    return Integer.toString(getValue());
  }

  @Override
  public boolean equals(Object pObject)
  {
    // Equal when the other object is a WorkStepType with the same code, whatever its identity.
    return (pObject instanceof WorkStepType) && (this.getValue() == ((WorkStepType)pObject).getValue());
  }
}
