/*
 * A fixed set of barcode types built with the typesafe-enum pattern. A private constructor creates
 * 17 shared instances, each wrapping its type name. A static map from that name to the instance
 * backs valueOf. Because toString and getValue both return the name, valueOf(CODE39.toString())
 * gives back CODE39. Equality compares names, not identity.
 */
package com.welrivel.nana.domain.form;

import java.io.Serializable;
import java.util.HashMap;

public class BarcodeControlType implements Serializable {
  /**
   * These strings are both the stored values and the lookup keys, so valueOf matches them exactly
   * and is case-sensitive.
   */
  public static final String   CODE128A_TYPE  = "Code128A";
  public static final String   CODE128B_TYPE  = "Code128B";
  public static final String   CODE128C_TYPE  = "Code128C";
  public static final String   EAN128_TYPE  = "EAN128";

  public static final String   USPS_TYPE = "USPS";
  public static final String   SHIPMENT_IDENTIFICATION_NUMBER_TYPE = "ShipmentIdentificationNumber";
  public static final String SSCC18_TYPE = "SSCC18";
  public static final String SCC14_SHIPPINGCODE_TYPE = "SCC14ShippingCode";
  public static final String GLOBAL_TRADE_ITEM_NUMBER_TYPE = "GlobalTradeItemNumber";
  public static final String PDF417_TYPE = "PDF417";
  public static final String CODE39_TYPE= "Code39";
  public static final String USD3_TYPE = "USD3";
  public static final String CODABAR_TYPE = "Codabar";
  public static final String USD4_TYPE = "USD4";
  public static final String NW7_TYPE = "NW7";
  public static final String MONARCH_TYPE = "Monarch";
  public static final String TWOOF7_TYPE = "2Of7";

  /**
   * Static initializers run in textual order, so all instances and enumMap exist before the static
   * block below fills the map.
   */
  public static final BarcodeControlType CODE128A = new BarcodeControlType(CODE128A_TYPE);
  public static final BarcodeControlType CODE128B = new BarcodeControlType(CODE128B_TYPE);
  public static final BarcodeControlType CODE128C = new BarcodeControlType(CODE128C_TYPE);
  public static final BarcodeControlType EAN128 = new BarcodeControlType(EAN128_TYPE);

  public static final BarcodeControlType USPS = new BarcodeControlType(USPS_TYPE);
  public static final BarcodeControlType SHIPMENT_IDENTIFICATION_NUMBER = new BarcodeControlType(SHIPMENT_IDENTIFICATION_NUMBER_TYPE);
  public static final BarcodeControlType SSCC18 = new BarcodeControlType(SSCC18_TYPE);
  public static final BarcodeControlType SCC14_SHIPPINGCODE = new BarcodeControlType(SCC14_SHIPPINGCODE_TYPE);
  public static final BarcodeControlType GLOBAL_TRADE_ITEM_NUMBER = new BarcodeControlType(GLOBAL_TRADE_ITEM_NUMBER_TYPE);
  public static final BarcodeControlType PDF417 = new BarcodeControlType(PDF417_TYPE);
  public static final BarcodeControlType CODE39 = new BarcodeControlType(CODE39_TYPE);
  public static final BarcodeControlType USD3 = new BarcodeControlType(USD3_TYPE);
  public static final BarcodeControlType CODABAR = new BarcodeControlType(CODABAR_TYPE);
  public static final BarcodeControlType USD4 = new BarcodeControlType(USD4_TYPE);
  public static final BarcodeControlType NW7 = new BarcodeControlType(NW7_TYPE);
  public static final BarcodeControlType MONARCH = new BarcodeControlType(MONARCH_TYPE);
  public static final BarcodeControlType TWOOF7 = new BarcodeControlType(TWOOF7_TYPE);

  private String value;
  /**
   * A raw HashMap that is filled once in the static block and only read afterwards by valueOf.
   */
  private static HashMap enumMap = new HashMap();

  static {
    enumMap.put(CODE128A_TYPE, CODE128A);
    enumMap.put(CODE128B_TYPE, CODE128B);
    enumMap.put(CODE128C_TYPE, CODE128C);
    enumMap.put(EAN128_TYPE, EAN128);
    enumMap.put(USPS_TYPE, USPS);
    enumMap.put(SHIPMENT_IDENTIFICATION_NUMBER_TYPE, SHIPMENT_IDENTIFICATION_NUMBER);
    enumMap.put(SSCC18_TYPE, SSCC18);
    enumMap.put(SCC14_SHIPPINGCODE_TYPE, SCC14_SHIPPINGCODE);
    enumMap.put(GLOBAL_TRADE_ITEM_NUMBER_TYPE, GLOBAL_TRADE_ITEM_NUMBER);
    enumMap.put(PDF417_TYPE, PDF417);
    enumMap.put(CODE39_TYPE, CODE39);
    enumMap.put(USD3_TYPE, USD3);
    enumMap.put(CODABAR_TYPE, CODABAR);
    enumMap.put(USD4_TYPE, USD4);
    enumMap.put(NW7_TYPE, NW7);
    enumMap.put(MONARCH_TYPE, MONARCH);
    enumMap.put(TWOOF7_TYPE, TWOOF7);

  }

  /**
   * A lookup by exact name. "Code39" gives CODE39, while "code39", an unknown name or null gives
   * null, which callers must handle.
   */
  public static BarcodeControlType valueOf(String pValue) {
    String tKey = pValue;
    BarcodeControlType tType = (BarcodeControlType) enumMap.get(tKey);

    // Note that tType may be null.
    return tType;
  }

  /**
   * Being private limits construction to the constants above. Deserialization can still make new
   * copies, and equals treats those as equal because it compares values.
   */
  private BarcodeControlType(String pValue) {
    value = pValue;
  }

  public String toString() {
    return value;
  }

  public String getValue() {
    return value;
  }

  /**
   * Two instances are equal when their value strings match. Any non-BarcodeControlType, including
   * null, is unequal.
   */
  public boolean equals(Object pObject) {
    return ((pObject instanceof BarcodeControlType) && (getValue().equals(((BarcodeControlType) pObject).getValue())));
  }
}
