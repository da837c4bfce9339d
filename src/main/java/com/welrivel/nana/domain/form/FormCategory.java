/*
 * Domain object for a folder-like category of form definitions, holding a name, the contained
 * FormDefinitionCmItem objects and the access rights. Both collections are created on first
 * access: a HashSet for a DTO, otherwise a ManageableSet loaded by reflection. Adding or removing
 * an item also sets or clears the item's categoryOID, which keeps both sides consistent.
 */
package com.welrivel.nana.domain.form;

import com.welrivel.nana.domain.PersistentObject;

import java.util.Collection;
import java.util.HashSet;

/**
 * リソースフォルダを示すカテゴリーのWF版(DOMAINオブジェクト)
 */
public class FormCategory extends PersistentObject{

    /**
     * フォーム最上位のカテゴリーオブジェクトの主キー
     */
    public final static String ROOT_CATEGORY_OID="9999999999999999FormCategoryRoot";
    
    /**
     * 業務パッケージカテゴリーの主キー
     */    
    public final static String WFERP_CATEGORY_OID="999999999999999FormCategoryWFERP";
    
    public final static String WFERP_CATEGORY_NAME="WorkFlowERP";
    /** 名前 */
    private String name;
    /** このファイダ内のアイテム達のコンテナ */    
    private Collection formDefinitionCmItems;
    /**
     * Like formDefinitionCmItems, this is created lazily by its getter; setAccessRights may
     * replace it with null, and the getter then creates it again.
     */
    private Collection accessRights;
    
    
  public void setAccessRights(Collection pNewValue){
      this.accessRights = pNewValue;
  }
  
  public Collection getAccessRights(){
      if(accessRights == null){
          if (super.isDto()) {
              //service端 実装はHashSetを使う
              accessRights = new HashSet();
          } else {
              try {
                  // Any reflection failure is rethrown as a RuntimeException, so the first getter
                  // call can fail at runtime.
                  accessRights = (Collection)Class.forName("com.welrivel.nana.persistence.collections.ManageableSet").newInstance();
              } catch (Exception ex) {
                  throw new RuntimeException("Fail to initialize collection-attribute.", ex);
              }
          }              
      }
      return this.accessRights;
  }
  
  public String getName() {
     return this.name;
  }
  public void setName(String pNewValue) {
      this.name = pNewValue;
  }    
      
  public Collection getFormDefinitionCmItems() {
      if(formDefinitionCmItems == null){
          if (super.isDto()) {
              //service端 実装はHashSetを使う
              formDefinitionCmItems = new HashSet();
          } else {
              try {
                  formDefinitionCmItems = (Collection)Class.forName("com.welrivel.nana.persistence.collections.ManageableSet").newInstance();
              } catch (Exception ex) {
                  throw new RuntimeException("Fail to initialize collection-attribute.", ex);
              }
          }              
      }
      
      return this.formDefinitionCmItems;
  }    
  public void setFormDefinitionCmItems(Collection pNewValue){
      this.formDefinitionCmItems = pNewValue;
  }
  public void addFormDefinitionCmItem(FormDefinitionCmItem pMember){
      if(pMember == null) throw new IllegalArgumentException("The argument 'pNewValue' cannot be null");
      // Membership is decided by the collection's contains, and an existing member is left
      // untouched without rewriting its categoryOID. A new item receives getOID() as it is at this
      // call, so the category needs its OID before items are added.
      if(this.getFormDefinitionCmItems().contains(pMember)==false){
          this.getFormDefinitionCmItems().add(pMember);
          //双方向な関連を張る
          pMember.setCategoryOID(this.getOID());
      }
  }
  public void removeFormDefinitionCmItem(FormDefinitionCmItem pMember){
      if(pMember==null) throw new IllegalArgumentException("The argument 'pMember' cannot be null");
      // Only a current member has its categoryOID cleared; removing an unknown item changes
      // nothing and throws nothing.
      if(this.getFormDefinitionCmItems().contains(pMember)==true){
          this.getFormDefinitionCmItems().remove(pMember);
          
          //双方向な関連を削除する
          pMember.setCategoryOID(null);
      }
  }
}
