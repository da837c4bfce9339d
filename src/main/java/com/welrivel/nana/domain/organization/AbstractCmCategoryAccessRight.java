/*
 * Grants an owner a level of access to one category within an organization, optionally extending
 * to its sub-categories. The right is a CategoryAccessRightType whose int values rise from read
 * (0) to admin (3). Each hasXRight check asks whether the held value reaches a threshold, so a
 * higher right implies every lower one.
 */
package com.welrivel.nana.domain.organization;

import com.welrivel.nana.domain.PersistentObject;

public abstract class AbstractCmCategoryAccessRight extends PersistentObject {

  public AbstractCmCategoryAccessRight() {
  } // end of constructor

  /**
   * Each check compares values with >=. With UPDATE_RIGHT (1) held, read and update answer true,
   * while add/remove (2) and admin (3) answer false.
   */
  public boolean hasReadRight() {
    return this.getRightType().getValue() >= CategoryAccessRightType.READ_RIGHT.getValue();
  } // end of hasReadRight

  public boolean hasUpdateRight() {
    return this.getRightType().getValue() >= CategoryAccessRightType.UPDATE_RIGHT.getValue();
  } // end of hasUpdateRight

  public boolean hasAddRemoveRight() {
    return this.getRightType().getValue() >= CategoryAccessRightType.ADD_REMOVE_RIGHT.getValue();
  } // end of hasAddRemoveRight

  public boolean hasAdminRight() {
    return this.getRightType().getValue() >= CategoryAccessRightType.ADMIN_RIGHT.getValue();
  } // end of hasAdminRight

  public String getCategoryOID() {
    return this.categoryOID;
  } // end of getCategoryOID

  public void setCategoryOID(String pNewValue) {
    this.categoryOID = pNewValue;
  } // end of setCategoryOID

  public String getOwnerId() {
    return this.ownerId;
  } // end of getOwnerId

  public void setOwnerId(String pNewValue) {
    this.ownerId = pNewValue;
  } // end of setOwnerId

  public String getOrganizationId() {
    return this.organizationId;
  } // end of getOrganizationId

  public void setOrganizationId(String pNewValue) {
    this.organizationId = pNewValue;
  } // end of setOrganizationId

  public CategoryAccessRightType getRightType() {
    return this.rightType;
  } // end of getRightType

  /**
   * Null is refused, so this setter keeps the field non-null from its DEFAULT_ACCESS_RIGHT_TYPE
   * start. That lets the hasXRight checks dereference it.
   */
  public void setRightType(CategoryAccessRightType pNewValue) {
    if (pNewValue == null)
      throw new IllegalArgumentException("Invalid value " + pNewValue);
    this.rightType = pNewValue;
  } // end of setRightType

  public boolean isIncludeSubCate() {
    return includeSubCate;
  }

  public void setIncludeSubCate(boolean pIsIncludeSubCate) {
    includeSubCate = pIsIncludeSubCate;
  }

  public static final CategoryAccessRightType DEFAULT_ACCESS_RIGHT_TYPE =
      CategoryAccessRightType.READ_RIGHT;

  protected String categoryOID;
  protected String ownerId;
  protected String organizationId;
  protected boolean includeSubCate;

  protected CategoryAccessRightType rightType = DEFAULT_ACCESS_RIGHT_TYPE;
} // end of AbstractCmCategoryAccessRight
