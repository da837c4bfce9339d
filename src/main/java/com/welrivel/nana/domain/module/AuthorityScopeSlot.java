/*
 * Places one AuthorityScope in a numbered slot, together with owner and container OIDs and a flag
 * for including sub-units, and orders slots with compareTo. setAuthorityScope keeps scopeOID in
 * step with the held scope's OID. The two-argument constructor rejects a null scope and sets it
 * through that setter.
 */
package com.welrivel.nana.domain.module;

import com.welrivel.nana.domain.PersistentObject;

/**
 * AuthorityScope的容器.
 */

public class AuthorityScopeSlot extends PersistentObject implements Comparable {

  private String containerOID;
  private String ownerOID;

  /**
   * Filled from the held scope by setAuthorityScope, but setScopeOID can set it to any value on
   * its own.
   */
  private String scopeOID;
  
  private int slotNumber;
  
  
  /**
   * 部門的情況下，是否包含它的其他下屬單位，predefined行為定義為true(即包含).
   */
  private boolean includeSubUnits=true;

   public AuthorityScopeSlot() {
   }

  /**
   * 不考慮VERSION_ID而達到最大程度的區分.
   * @param pObj Object
   * @return int
   */
  public int compareTo(Object pObj){
    // Superclass equality is checked first, so equal objects compare as 0 whatever their fields
    // hold.
    boolean tSuperEquals = super.equals(pObj);
    if(tSuperEquals){
      return 0;
    }else if (pObj instanceof AuthorityScopeSlot){
      // Slots order by slotNumber, then ownerOID, then includeSubUnits, then their scopes. Slots 1
      // and 2 take the sign of compareInt(1, 2) whatever their owners are.
      int tResult = com.welrivel.nana.domain.util.CompareStaticHelper.compareInt(slotNumber, ((AuthorityScopeSlot) pObj).slotNumber);
      if (tResult == 0) {
        tResult = com.welrivel.nana.domain.util.CompareStaticHelper.compareString(ownerOID, ((AuthorityScopeSlot) pObj).ownerOID);
        if (tResult == 0) {
          tResult = com.welrivel.nana.domain.util.CompareStaticHelper.compareBoolean(includeSubUnits, ((AuthorityScopeSlot) pObj).includeSubUnits);
        }

        if (tResult == 0) {
          // A slot that holds a scope sorts before one that holds none, and two empty slots
          // compare as 0.
          if (authorityScope != null && ((AuthorityScopeSlot) pObj).authorityScope != null){
            return authorityScope.compareTo(((AuthorityScopeSlot) pObj).authorityScope);
          }else if(authorityScope != null){
            return -1;
          }else if(((AuthorityScopeSlot) pObj).authorityScope != null){
            return 1;
          }else{
            return 0;
          }
        } else {
          return tResult;
        }
      } else {
        return tResult;
      }
    }else if (pObj == null){
      // A null argument returns -1, so this slot sorts before null.
      return -1;
    }else{
      // Objects that are not slots are ordered by class name.
      return this.getClass().getName().compareTo(pObj.getClass().getName());
    }
  }

  private AuthorityScope authorityScope;


  /**
   * Throws on a null scope before any field is set.
   */
  public AuthorityScopeSlot(int pSlotNumber, AuthorityScope pScope) throws IllegalArgumentException {
    if(pScope==null){
      throw new IllegalArgumentException("AuthorityScope of AuthorityScopeSlot can not be null!");
    }
    this.slotNumber = pSlotNumber;
    this.setAuthorityScope(pScope);
  }

  public AuthorityScope getAuthorityScope() {
    return authorityScope;
  }
  public String getContainerOID() {
    return containerOID;
  }
  public String getOwnerOID() {
    return ownerOID;
  }
  public String getScopeOID() {
    return scopeOID;
  }
  public int getSlotNumber() {
    return slotNumber;
  }
  public boolean isIncludeSubUnits() {
    return includeSubUnits;
  }
  /**
   * pAuthorityScope為null時可將其scopeOID設定為null
   * @param pAuthorityScope AuthorityScope
   */
  public void setAuthorityScope(AuthorityScope pAuthorityScope) {
    
    this.authorityScope = pAuthorityScope;
    
    if(pAuthorityScope!=null){
      // The OID is read only once here, so scopeOID keeps this value even if the scope's OID
      // changes later.
      scopeOID = pAuthorityScope.getOID();
    }else{
      scopeOID = null;
    }
    
  }
  public void setContainerOID(String pContainerOID) {
    this.containerOID = pContainerOID;
  }
  public void setIncludeSubUnits(boolean pIsIncludeSubUnits) {
    this.includeSubUnits = pIsIncludeSubUnits;
  }
  public void setOwnerOID(String pOwnerOID) {
    this.ownerOID = pOwnerOID;
  }
  public void setScopeOID(String pScopeOID) {
    this.scopeOID = pScopeOID;
  }
  public void setSlotNumber(int pSlotNumber) {
    this.slotNumber = pSlotNumber;
  }

}
