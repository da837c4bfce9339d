/*
 * Compares Integer values, taken directly from the arguments or from the property named by
 * propertyName via PropertyUtils.getSimpleProperty. A null value counts as 0, and the reverse flag
 * chooses between an ascending and a descending helper that map Integer.compareTo onto the -1/0/1
 * constants.
 */
package com.welrivel.nana.util.comparator;

import org.apache.commons.beanutils.PropertyUtils;

/**
 * The integer comparator
 *
 * 
 */
public class IntegerComparator extends AbstractComparator {

  public IntegerComparator() {
  }

  public IntegerComparator(String pPropertyName) {
    super(pPropertyName, false, false);
  }

  public IntegerComparator(String pPropertyName, boolean pReverse) {
    super(pPropertyName, pReverse);
  }

  public IntegerComparator(String pPropertyName, boolean pReverse, boolean pValidEqual) {
    super(pPropertyName, pReverse, pValidEqual);
  }

  public int compare(Object pObject1, Object pObject2) {
    Integer tInteger1 = null;
    Integer tInteger2 = null;

    try {
      if (pObject1 instanceof Integer && pObject2 instanceof Integer) {
        tInteger1 = (Integer)pObject1;
        tInteger2 = (Integer)pObject2;
      } else {
        // The direct path needs both arguments to be Integers. Any exception from this lookup or
        // from the cast, checked or not, is rethrown wrapped in a RuntimeException.
        tInteger1 = (Integer)PropertyUtils.getSimpleProperty(pObject1, this.propertyName);
        tInteger2 = (Integer)PropertyUtils.getSimpleProperty(pObject2, this.propertyName);
      }
    } catch (Exception e) {
      throw new RuntimeException(e);
    }

    // if property value is null, fill it with 0
    if (tInteger1 == null) {
      // A missing property sorts the same as an explicit 0. For example, null versus -5 becomes 0
      // versus -5, so compareTo is positive and ascending order returns GREATER.
      tInteger1 = new Integer(0);
    }
    if (tInteger2 == null) {
      tInteger2 = new Integer(0);
    }

    int tCompareResult;
    if (!reverse) {
      tCompareResult = obverseCompare(tInteger1, tInteger2);
    } else {
      tCompareResult = reverseCompare(tInteger1, tInteger2);
    }
    return tCompareResult;
  }

  private int obverseCompare(Integer pInteger1, Integer pInteger2) {
    if (pInteger1.compareTo(pInteger2) < 0)
      return SMALLER;
    else if (pInteger1.compareTo(pInteger2) > 0)
      return GREATER;
    else if (validEqual) {
      return EQUAL;
    } else {
      return GREATER;
    }
  }

  private int reverseCompare(Integer pInteger1, Integer pInteger2) {
    if (pInteger1.compareTo(pInteger2) > 0)
      return SMALLER;
    else if (pInteger1.compareTo(pInteger2) < 0)
      return GREATER;
    else if (validEqual) {
      return EQUAL;
    } else {
      // With validEqual false, a tie in descending mode returns SMALLER (-1) rather than 0, the
      // mirror of the ascending helper's GREATER.
      return SMALLER;
    }
  }
}
