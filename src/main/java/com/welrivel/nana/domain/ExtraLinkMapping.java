/*
 * Maps a short forward name to a fixed web link through a static registry: valueOf looks the name
 * up and returns the shared instance, and getValue gives its link. Instances are created only
 * inside the class, and equality and hashing use the link string.
 */
package com.welrivel.nana.domain;

import java.io.Serializable;
import java.util.HashMap;

/**
 * <p>Title: ExtraLinkMapping</p>
 * <p>Description: 以變數 currentForwardName 中的值與 link.name 值設定比對</p>
 */

public class ExtraLinkMapping implements Serializable  {
  public static final String  CONVERT_EQUALS       = "~"; // 轉換後被等號取代，例： a~b  => a=b
  public static final String  CONVERT_ANDS         = "@"; // 轉換後被與號取代，例 a@b  =>  a&b

  public static final String  ISO_READDOCUMENT         = "readDocument";
  public static final String  ISO_READDOCUMENTLINK      = "/NaNaWeb/GP/WMS/ManageDocument/ReadDocument?hdnMethod=readDocument";
  /**
   * The only instance; it holds ISO_READDOCUMENTLINK and is registered under ISO_READDOCUMENT.
   */
  public static final ExtraLinkMapping EISO_READDOCUMEN = new ExtraLinkMapping(ISO_READDOCUMENTLINK);
  private static HashMap enumMap = new java.util.HashMap();
  private String value;

    static {
    // Static initializers run in text order, so this block must stay below the enumMap and
    // EISO_READDOCUMEN declarations, or put would hit a null map.
    enumMap.put(new String(ISO_READDOCUMENT),      EISO_READDOCUMEN);
  }

  public String getValue() {
    return value;
  }
  public static ExtraLinkMapping valueOf(String pValue) {
      // A null argument throws NullPointerException here; a name not in the map, such as anything
      // but "readDocument", returns null.
      String tKey         = new String(pValue);
      return (ExtraLinkMapping) enumMap.get(tKey);
  }
  private ExtraLinkMapping(String pValue) {
    value = pValue;
  }
  public boolean equals(Object pObject) {
      return (pObject instanceof ExtraLinkMapping && this.getValue().equals(((ExtraLinkMapping) pObject).getValue()) );
  }
  public int hashCode() {
      return (value == null) ? 0 : value.hashCode();
  }
}
