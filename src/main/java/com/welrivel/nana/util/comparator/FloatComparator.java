/*
 * Orders Float values, taken from the two arguments when both are Float, or else from the bean
 * property named by propertyName, read on each through PropertyUtils. compare resolves both values
 * and replaces nulls, then hands the pair to obverseCompare or reverseCompare according to the
 * inherited reverse flag.
 */
package com.welrivel.nana.util.comparator;

import org.apache.commons.beanutils.PropertyUtils;

public class FloatComparator extends AbstractComparator {

  public FloatComparator() {
  }

  public FloatComparator(String pPropertyName) {
    super(pPropertyName, false, false);
  }

  public FloatComparator(String pPropertyName, boolean pReverse) {
    super(pPropertyName, pReverse);
  }

  public FloatComparator(String pPropertyName, boolean pReverse, boolean pValidEqual) {
    super(pPropertyName, pReverse, pValidEqual);
  }

  public int compare(Object pObject1, Object pObject2) {
    Float tFloat1 = null;
    Float tFloat2 = null;

    try {
      if (pObject1 instanceof Float && pObject2 instanceof Float) {
        tFloat1 = (Float)pObject1;
        tFloat2 = (Float)pObject2;
      } else {
        // This path is taken when either argument is not a Float, so a Float paired with a bean
        // also goes through property lookup. A property of another type fails the cast, and the
        // catch below wraps that failure like any lookup error.
        tFloat1 = (Float)PropertyUtils.getSimpleProperty(pObject1, this.propertyName);
        tFloat2 = (Float)PropertyUtils.getSimpleProperty(pObject2, this.propertyName);
      }
    } catch (Exception e) {
      throw new RuntimeException(e);
    }

    // if property value is null, fill it with 0
    if (tFloat1 == null) {
      tFloat1 = new Float(0);
    }
    if (tFloat2 == null) {
      tFloat2 = new Float(0);
    }

    int tCompareResult;
    if (!reverse) {
      tCompareResult = obverseCompare(tFloat1, tFloat2);
    } else {
      tCompareResult = reverseCompare(tFloat1, tFloat2);
    }
    return tCompareResult;
  }

  private int obverseCompare(Float pFloat1, Float pFloat2) {
    if (pFloat1.compareTo(pFloat2) < 0)
      return SMALLER;
    else if (pFloat1.compareTo(pFloat2) > 0)
      return GREATER;
    else if (validEqual) {
      return EQUAL;
    } else {
      // Ties return 0 only when validEqual is set: otherwise compare(a, b) and compare(b, a) both
      // return 1 for equal values.
      return GREATER;
    }
  }

  private int reverseCompare(Float pFloat1, Float pFloat2) {
    if (pFloat1.compareTo(pFloat2) > 0)
      return SMALLER;
    else if (pFloat1.compareTo(pFloat2) < 0)
      return GREATER;
    else if (validEqual) {
      return EQUAL;
    } else {
      return SMALLER;
    }
  }

}
