/*
 * Publication states UNDER_REVISION, RELEASED and UNDER_TEST as shared instances over their codes,
 * with a static map for valueOf. equals and hashCode both go by the code, so two instances with
 * the same code are equal and hash alike in hash-based collections.
 */
package com.welrivel.nana.domain.workflow_definition.enumTypes;

import java.util.HashMap;

public final class PublicationStatusType implements java.io.Serializable {

  public static final String UNDER_REVISION_STATUS = "UNDER_REVISION";
  public static final String RELEASED_STATUS = "RELEASED";
  public static final String UNDER_TEST_STATUS = "UNDER_TEST";

  public static final PublicationStatusType UNDER_REVISION = new PublicationStatusType(UNDER_REVISION_STATUS);

  public static final PublicationStatusType RELEASED = new PublicationStatusType(RELEASED_STATUS);

  public static final PublicationStatusType UNDER_TEST = new PublicationStatusType(UNDER_TEST_STATUS);

  private static HashMap enumMap = new HashMap();

  private String value;

  public java.lang.String getValue() {
    return this.value;
  }

  public static PublicationStatusType valueOf(java.lang.String pValue) {
    Object tKey = pValue;
    // Returns null for a code outside the three above, so a status read from storage that isn't
    // one of them comes back as null, not an error.
    return (PublicationStatusType) enumMap.get(tKey);
  }

  private PublicationStatusType(java.lang.String pValue) {
    this.value = pValue;
  }

  static {
    enumMap.put(UNDER_REVISION_STATUS, UNDER_REVISION);
    enumMap.put(RELEASED_STATUS, RELEASED);
    enumMap.put(UNDER_TEST_STATUS, UNDER_TEST);
  }

  public java.lang.String toString() {
    return this.value;
  }

  public boolean equals(Object pObject) {
    return pObject instanceof PublicationStatusType && this.getValue().equals(((PublicationStatusType) pObject).getValue());
  }

  public int hashCode() {
    return this.getValue().hashCode();
  }

}
