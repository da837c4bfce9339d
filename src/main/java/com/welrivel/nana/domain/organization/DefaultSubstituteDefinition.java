package com.welrivel.nana.domain.organization;

import com.welrivel.nana.domain.PersistentObject;

/**
 * One entry in an owner's ordered list of default substitutes.
 */
public class DefaultSubstituteDefinition extends PersistentObject {
  public DefaultSubstituteDefinition() {
  } // end of constructor

  public String getSubstituteOID() {
    return this.substituteOID;
  } // end of getSubstituteOID

  /**
   * Kept separately from the substitute object; setting one does not update the other.
   */
  public void setSubstituteOID(String pNewValue) {
    this.substituteOID = pNewValue;
  } // end of setSubstituteOID

  public User getSubstitute() {
    return this.substitute;
  } // end of getSubstitute

  /**
   * The substitute object cannot be cleared to null once set, though a new instance holds null
   * until then.
   */
  public void setSubstitute(User pNewValue) {
    if (pNewValue == null)
      throw new IllegalArgumentException("The attribute 'substitute' cannot be null.");
    this.substitute = pNewValue;
  } // end of setSubstitute

  public int getOrder() {
    return this.order;
  } // end of getOrder

  /**
   * Zero is accepted; only negative values throw.
   */
  public void setOrder(int pNewValue) {
    if (pNewValue < 0)
      throw new IllegalArgumentException("The attribute 'pNewValue' must be greater than 0.");
    this.order = pNewValue;
  } // end of setOrder

  public String getOwnerOID() {
    return this.ownerOID;
  } // end of getOwnerOID

  /**
   * Owner OID must be exactly 32 characters; null or empty is rejected first.
   */
  public void setOwnerOID(String pNewValue) {
    if (pNewValue == null || "".equals(pNewValue))
      throw new IllegalArgumentException("The attribute 'containerOID' cannot be null or empty.");
    if (pNewValue.length() != 32)
      throw new IllegalArgumentException("The length of attribute 'containerOID' must be 32.");
    this.ownerOID = pNewValue;
  } // end of setOwnerOID

  private String substituteOID;
  private User substitute;
  private int order;
  private String ownerOID;
} // end of DefaultSubstituteDefinition
