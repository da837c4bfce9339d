/*
 * Tool kinds APPLICATION and PROCEDURE as shared instances over their codes; valueOf reads a
 * static code map, and equals and hashCode both derive from the code so they agree.
 */
package com.welrivel.nana.domain.workflow_definition.enumTypes;

import java.util.HashMap;

public final class ToolType implements java.io.Serializable {

  public static final String APPLICATION_TYPE = "APPLICATION";
  public static final String PROCEDURE_TYPE = "PROCEDURE";

  public static final ToolType APPLICATION = new ToolType(APPLICATION_TYPE);

  public static final ToolType PROCEDURE = new ToolType(PROCEDURE_TYPE);

  private static HashMap enumMap = new HashMap();

  private String value;

  public java.lang.String getValue() {
    return this.value;
  }

  public static ToolType valueOf(java.lang.String pValue) {
    Object tKey = pValue;
    // Unknown, differently cased or null codes give null, for example "Application" or "PROC".
    return (ToolType) enumMap.get(tKey);
  }

  private ToolType(java.lang.String pValue) {
    this.value = pValue;
  }

  static {
    enumMap.put(APPLICATION_TYPE, APPLICATION);
    enumMap.put(PROCEDURE_TYPE, PROCEDURE);
  }

  public java.lang.String toString() {
    return this.value;
  }

  public boolean equals(Object pObject) {
    return pObject instanceof ToolType && this.getValue().equals(((ToolType) pObject).getValue());
  }

  public int hashCode() {
    // Same as the String hash of the code, so APPLICATION hashes like the text "APPLICATION".
    return this.getValue().hashCode();
  }

}
