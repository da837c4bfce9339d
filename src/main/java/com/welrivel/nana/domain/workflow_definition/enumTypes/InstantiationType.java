/*
 * Fixed set of instantiation codes, ONCE and MULTIPLE, each a shared instance wrapping its string.
 * The private constructor keeps callers from making others, and a static map lets valueOf turn a
 * stored code back into its instance.
 */
package com.welrivel.nana.domain.workflow_definition.enumTypes;

import java.util.HashMap;

public final class InstantiationType implements java.io.Serializable {

  public static final String ONCE_TYPE = "ONCE";
  public static final String MULTIPLE_TYPE = "MULTIPLE";

  public static final InstantiationType ONCE = new InstantiationType(ONCE_TYPE);

  public static final InstantiationType MULTIPLE = new InstantiationType(MULTIPLE_TYPE);

  private static HashMap enumMap = new HashMap();

  private String value;

  public java.lang.String getValue() {
    return this.value;
  }

  public static InstantiationType valueOf(java.lang.String pValue) {
    Object tKey = pValue;
    // Returns null for any code not in the map, including other casing such as "once"; HashMap
    // accepts a null key, so null input also gives null.
    return (InstantiationType) enumMap.get(tKey);
  }

  private InstantiationType(java.lang.String pValue) {
    this.value = pValue;
  }

  static {
    enumMap.put(ONCE_TYPE, ONCE);
    enumMap.put(MULTIPLE_TYPE, MULTIPLE);
  }

  public java.lang.String toString() {
    return this.value;
  }

  public boolean equals(Object pObject) {
    return pObject instanceof InstantiationType && this.getValue().equals(((InstantiationType) pObject).getValue());
  }

}
