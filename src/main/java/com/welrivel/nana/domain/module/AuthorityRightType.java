/*
 * Defines a closed set of three authority right types, each a singleton that wraps an int code,
 * plus a static map for finding an instance by its code. getIdToSearch uses the instance's own
 * code to decide which kind of object it can take an ID from.
 */
package com.welrivel.nana.domain.module;

import com.welrivel.nana.domain.AbsEnumType;
import com.welrivel.nana.domain.form.FormDefinition;
import com.welrivel.nana.domain.workflow_definition.IProcessPackage;

import java.util.TreeMap;

/**
 * 功能項目及資源清單統一型別
 */

public class AuthorityRightType extends AbsEnumType {
  private static final long serialVersionUID = 1L;
  
  /**
   * 流程
   */
  public static final int TYPE_PROCESS = 100;
  
  /**
   * 表單
   */
  public static final int TYPE_FORM = 200;
  

  
  /**
   * 資料維護權限，由於屬於完全人為判斷的權限歸屬，因此沒有任何的連結對應，它會是一個完全僅供前端展現的結構
   */
  public static final int TYPE_DATA_MAINTAIN = 300;
  
  public static final AuthorityRightType PROCESS = new AuthorityRightType(TYPE_PROCESS);
  public static final AuthorityRightType FORM = new AuthorityRightType(TYPE_FORM);
  public static final AuthorityRightType DATA_MAINTAIN = new AuthorityRightType(TYPE_DATA_MAINTAIN);
  
  /**
   * Keyed by the int code and filled by the static block below, after the three constants above
   * already exist.
   */
  private static TreeMap<Integer, AuthorityRightType> enumMap = new TreeMap<Integer, AuthorityRightType>();
  static{
    enumMap.put(TYPE_PROCESS, PROCESS);
    enumMap.put(TYPE_FORM, FORM);
    enumMap.put(TYPE_DATA_MAINTAIN, DATA_MAINTAIN);
  }
  
  /**
   * Private, so the three constants are the only instances.
   */
  private AuthorityRightType(int pValue){
    super(pValue);
  }

  public int getValue(){
    // The cast relies on the wrapped value being the Integer form of the code passed to the
    // constructor.
    return (Integer)super.getWrappedValue();
  }
  
  public static AuthorityRightType valueOf(int pValue){
    // Returns null for any code other than 100, 200 or 300, so valueOf(150) gives null.
    return enumMap.get(pValue);
  }


  /**
   * 不同類型下傳入對應型別以取得其ID
   * 若型別與此列舉下不符合則會回傳null
   * 若此一列舉類型為不需要任何對應則跳過比對直接回傳null
   * @param pObj 
   * @return the ID of pObj, or null
   */
  public String getIdToSearch(Object pObj) {
    // The object must match this instance's type, so FORM.getIdToSearch(aFormDefinition) returns
    // its ID, but FORM.getIdToSearch(aProcessPackage) returns null. A null argument fails every
    // instanceof test and also returns null.
    switch (getValue()) {
      case TYPE_PROCESS:// 流程
        if (pObj instanceof IProcessPackage) {
          return ((IProcessPackage) pObj).getId();
        }
        return null;
      case TYPE_FORM:// 表單
        if (pObj instanceof FormDefinition) {
          return ((FormDefinition) pObj).getId();
        }
        return null;
      case TYPE_DATA_MAINTAIN:// 資料維護權限
        return null;
      default:
        return null;
    }
  }
}
