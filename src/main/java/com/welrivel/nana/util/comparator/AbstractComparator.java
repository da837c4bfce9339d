package com.welrivel.nana.util.comparator;

import java.io.Serializable;
import java.util.Comparator;

/**
 * The abstract comparator
 *
 * 
 */
public abstract class AbstractComparator implements Comparator, Serializable {

  /**
   * Subclasses return only these three values, never other magnitudes.
   */
  protected static final int GREATER = 1;
  protected static final int EQUAL = 0;
  protected static final int SMALLER = -1;

  protected String propertyName;
  protected boolean reverse;
  /**
   * When false, equal values are never reported as EQUAL and still get a non-zero order.
   */
  protected boolean validEqual;

  /**
   * propertyName stays null here, so only pairs already of the compared type skip the property
   * lookup.
   */
  protected AbstractComparator() {
    reverse = false;
    validEqual = false;
  }

  protected AbstractComparator(String pPropertyName) {
    this(pPropertyName, false, false);
  }

  protected AbstractComparator(String pPropertyName, boolean pReverse) {
    propertyName = pPropertyName;
    reverse = pReverse;
    validEqual = false;
  }

  protected AbstractComparator(String pPropertyName, boolean pReverse,
      boolean pValidEqual) {
    propertyName = pPropertyName;
    reverse = pReverse;
    validEqual = pValidEqual;
  }

  /**
   * compare method
   *
   * @param pObj1
   * @param pObj2
   * @return the value 0 if x == y; a value less than 0 if x < y; or a value
   *         greater than 0 if x > y
   */
  public abstract int compare(Object pObj1, Object pObj2);
}
