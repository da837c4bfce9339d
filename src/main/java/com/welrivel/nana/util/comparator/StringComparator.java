/*
 * Orders String values, taken from the arguments when both are Strings and otherwise from a bean
 * property. It uses String.compareTo, which is case-sensitive and lexicographic by UTF-16 code
 * unit. Null becomes the empty string, and the reverse flag picks the descending helper.
 */
package com.welrivel.nana.util.comparator;

import org.apache.commons.beanutils.PropertyUtils;

/**
 * The string comparator
 *
 * 
 */
public class StringComparator extends AbstractComparator {

  public StringComparator() {
  }

  public StringComparator(String pPropertyName) {
    super(pPropertyName, false, false);
  }

  public StringComparator(String pPropertyName, boolean pReverse) {
    super(pPropertyName, pReverse);
  }

  public StringComparator(String pPropertyName, boolean pReverse, boolean pValidEqual) {
    super(pPropertyName, pReverse, pValidEqual);
  }

  public int compare(Object pObject1, Object pObject2) {
    String tString1 = null;
    String tString2 = null;

    try {
      if (pObject1 instanceof String && pObject2 instanceof String) {
        tString1 = (String)pObject1;
        tString2 = (String)pObject2;
      } else {
        tString1 = (String)PropertyUtils.getSimpleProperty(pObject1, this.propertyName);
        tString2 = (String)PropertyUtils.getSimpleProperty(pObject2, this.propertyName);
      }
    } catch (Exception e) {
      throw new RuntimeException(e);
    }

    // if property value is null, fill it with ""
    if (tString1 == null) {
      // The empty string sorts before every non-empty string. For example, null versus "a" becomes
      // "" compareTo "a", which is negative, so ascending order returns SMALLER and descending
      // order returns GREATER.
      tString1 = "";
    }
    if (tString2 == null) {
      tString2 = "";
    }

    int tCompareResult;
    if (!reverse) {
      tCompareResult = obverseCompare(tString1, tString2);
    } else {
      tCompareResult = reverseCompare(tString1, tString2);
    }
    return tCompareResult;
  }

  private int obverseCompare(String pString1, String pString2) {
    if (pString1.compareTo(pString2) < 0)
      return SMALLER;
    else if (pString1.compareTo(pString2) > 0)
      return GREATER;
    else if (validEqual) {
      return EQUAL;
    } else {
      // Equal strings, including two nulls turned into "", give GREATER here unless validEqual is
      // set.
      return GREATER;
    }
  }

  private int reverseCompare(String pString1, String pString2) {
    if (pString1.compareTo(pString2) > 0)
      return SMALLER;
    else if (pString1.compareTo(pString2) < 0)
      return GREATER;
    else if (validEqual) {
      return EQUAL;
    } else {
      // In descending mode an unflagged tie yields -1, so the first argument is treated as the
      // larger one.
      return SMALLER;
    }
  }
}
