package com.welrivel.nana.domain.module;

import com.welrivel.nana.domain.IRsrcBundleContainer;
import com.welrivel.nana.domain.PersistentObject;
import com.welrivel.nana.domain.XMLRsrcBundleContainerImpl;

import java.text.MessageFormat;

/**
 * 權限適用範圍.
 */

public class AuthorityScope extends PersistentObject implements Comparable {

  /**
   * Placeholders are {0} scope type, {1} priority and {2} OID. MessageFormat applies locale number
   * grouping to the priority, so 1000 prints as "1,000" in an English locale.
   */
  public static String TO_STRING_TEMPLATE = AuthorityScope.class.getSimpleName() +
      "-TYPE:{0}/PRIORITY:{1}({2})";
  public static MessageFormat TO_STRING_FORMAT = new MessageFormat(TO_STRING_TEMPLATE);

  public AuthorityScope() {
  }

  public static final String IRSRC_KEY_NAME = "name";

  private String scopeId;//the ID assigned to this thing.
  private String scopeName;

  /**
   * Obtain the name (multiple languages) of this scope.
   *
   * @param pLocale an instance of Locale.
   * @return the name of this scope.
   */
  public String getScopeName(java.util.Locale pLocale) {
    // Falls back to the plain scopeName when the localized name is null or only whitespace.
    String tName = getBundleContainer().getString(IRSRC_KEY_NAME, pLocale);
    if (tName == null || tName.trim().equals("")) {
      return getScopeName();
    }

    return tName;
  }

  /**
   * Obtain the name (multiple languages) of this scope. <BR>
   * If the given flag "pIsGetDefaultName" is true,
   * and the specified locale's name can not be found, then return the default name. <BR>
   *
   * @param pLocale an instance of Locale.
   * @param pIsGetDefaultName a boolean value.
   * @return the name of this scope.
   */
  public String getScopeName(java.util.Locale pLocale, boolean pIsGetDefaultName) {
    // Falls back only when pIsGetDefaultName is true. Otherwise a null or blank localized name is
    // returned as is.
    String tName = getBundleContainer().getString(IRSRC_KEY_NAME, pLocale);

    if (pIsGetDefaultName) {
      if(tName == null || tName.trim().equals("")) {
        return getScopeName();
      }
    }

    return tName;
  }

  public boolean setName(java.util.Locale pLocale, String pName) {
    return getBundleContainer().setString(IRSRC_KEY_NAME, pLocale, pName);
  }

  private IRsrcBundleContainer bundleContainer = null;
  public IRsrcBundleContainer getBundleContainer() {
    // Created on first use from the runtime class. setBundleContainer replaces it.
    if (bundleContainer == null) {
      bundleContainer = new XMLRsrcBundleContainerImpl(getClass());
    }
    return bundleContainer;
  }

  /**
   * 不考慮VERSION_ID而達到最大程度的區分.
   * @param pObj Object
   * @return int
   */
  public int compareTo(Object pObj){
    // Null sorts after this object (the result is -1). Objects of other classes are ordered by
    // class name.
    if (pObj instanceof AuthorityScope){
      boolean isEqual = super.equals(pObj);
      int tResult = compareInner((AuthorityScope)pObj);

      /* 若兩物件equals為true的話，則compare的結果就一定要等於0
       * 反之，若equals為false而compare的結果等於0的話，
       * 該情況一般時候可視為一種ERROR，所以此時會將compare的結果判斷為-1
       */
      if(isEqual){
        return 0;
      }else if(tResult==0){
        return -1;
      }else{
        return tResult;
      }
    }else if (pObj == null){
      return -1;
    }else{
      return this.getClass().getName().compareTo(pObj.getClass().getName());
    }
  }

  /**
   * A new scope starts at priority 0 with type USER.
   */
  private int priorityLevel = 0;
  private com.welrivel.nana.domain.workflow_definition.enumTypes.ParticipantType scopeType = com.welrivel.nana.domain.workflow_definition.enumTypes.ParticipantType.USER;

  public int getPriorityLevel() {
    return priorityLevel;
  }
  public com.welrivel.nana.domain.workflow_definition.enumTypes.ParticipantType getScopeType() {
    return scopeType;
  }
  public void setPriorityLevel(int pPriorityLevel) {
    this.priorityLevel = pPriorityLevel;
  }
  public void setScopeType(com.welrivel.nana.domain.workflow_definition.enumTypes.ParticipantType pScopeType) {
    this.scopeType = pScopeType;
  }

  public String toString(){

    return this.TO_STRING_FORMAT.format(new Object[]{scopeType, priorityLevel, OID});
  }

  /**
   * Keys are compared in order: priority, then scope type, then scopeId. A later key is reached
   * only on a tie.
   */
  private int compareInner(AuthorityScope pScope){
    int tResult = 0;
    tResult = (this.priorityLevel < pScope.priorityLevel) ? -1 : ((this.priorityLevel == pScope.priorityLevel) ? 0 : 1);
    if(tResult==0){
      tResult = com.welrivel.nana.domain.util.CompareStaticHelper.compareObjectByToString(this.scopeType, pScope.scopeType);
    }
    if(tResult==0){
      tResult = com.welrivel.nana.domain.util.CompareStaticHelper.compareObjectByToString(this.scopeId, pScope.scopeId);
    }
    return tResult;
  }

  public String getScopeId() {
    return scopeId;
  }
  public void setScopeId(String pScopeId) {
    this.scopeId = pScopeId;
  }

  public String getScopeName() {
    return scopeName;
  }
  public void setScopeName(String pScopeName) {
    this.scopeName = pScopeName;
  }

  /**
   * @param pBundleContainer
   */
  public void setBundleContainer(IRsrcBundleContainer pBundleContainer) {
    bundleContainer = pBundleContainer;
  }

  /**
   * Returns a new, empty, modifiable list on every call.
   */
  public static java.util.List getDefaultScopes(){
    return new java.util.ArrayList();
    
  }
}
