package com.welrivel.nana.domain.organization;

/**
 * All behaviour is inherited. A new instance has read right on its category only.
 */
public class FormCategoryAccessRight extends AbstractCmCategoryAccessRight {

  public FormCategoryAccessRight() {
  } // end of constructor

} // end of FormCategoryAccessRight
