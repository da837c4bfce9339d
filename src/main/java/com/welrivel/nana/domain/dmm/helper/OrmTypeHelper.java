/*
 * Maps domain classes to one of two families, definition and layout, and from that family picks
 * the matching CM item class or table name. It also encodes and decodes the six-digit version
 * suffix of entity type names, and collects the models and properties that a business model
 * references. getTypeFromClass is the single classifier behind all four class and table-name
 * lookups, so adding a class to a family changes every lookup at once. The reference walk descends
 * through containment properties while sharing one result map and one visited set.
 */
package com.welrivel.nana.domain.dmm.helper;

import com.welrivel.nana.domain.dmm.AbsBizModel;
import com.welrivel.nana.domain.dmm.access_control.AbsCmItem;
import com.welrivel.nana.domain.dmm.access_control.AbsEntity;
import com.welrivel.nana.domain.dmm.access_control.DefCmItem;
import com.welrivel.nana.domain.dmm.access_control.DefEntity;
import com.welrivel.nana.domain.dmm.access_control.LayoutCmItem;
import com.welrivel.nana.domain.dmm.access_control.LayoutEntity;
import com.welrivel.nana.domain.dmm.data_source.RDBDataSource;
import com.welrivel.nana.domain.dmm.datamodel_definition.QBizModel;
import com.welrivel.nana.domain.dmm.datamodel_layout.QViewModel;
import com.welrivel.nana.domain.dmm.dataobject.QBizObject;

import commonj.sdo.Property;

import java.text.DecimalFormat;
import java.text.Format;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class OrmTypeHelper {
  
  public static final String ROOT_OF_DESERIALIZED_TYPE       = "RootOfDeserializedType";
  public static final String VERSION_PATTERN = "000000";
  /**
   * Shared formatter that zero-pads to at least six digits; callers clone it before each use
   * because DecimalFormat is not synchronized.
   */
  public static final Format VERSION_FORMAT  = new DecimalFormat(VERSION_PATTERN);
  /**
   * Built once at class load; its keys are the only URIs that isORMURI accepts.
   */
  public static final Map CM_OBJECT_URI_MAP = iniCmURIMapping();
  
  public static final String ROOT_CATEGORY_OID = "01234567890123456789CategoryRoot";
  public static final String ROOT_CATEGORY_NAME = "System_UndefineCategoryName";

  private static final int TYPE_NONE = -1;
  private static final int TYPE_DEF = 0;
  private static final int TYPE_VIEW = 1;

  //--------------------------------------------------
  // CM Object Retrieve related
  //--------------------------------------------------

  private static Map iniCmURIMapping() {
    Map tMap = new HashMap();
    tMap.put("com.welrivel.nana.dmm.defentity", DefEntity.class);
    tMap.put("com.welrivel.nana.dmm.layoutentity", LayoutEntity.class);
    tMap.put("com.welrivel.nana.dmm.data_source.rdb", RDBDataSource.class);
    
    return tMap;
  }

  /**
   * A Class argument is classified as that class itself rather than as java.lang.Class, so
   * DefEntity.class and a DefEntity instance give the same result; null yields null.
   */
  public static Class<? extends AbsCmItem> findCmItemClassByObject( Object pObject ) {
    if ( pObject instanceof Class )
      return findCmItemClassByClass( ( Class ) pObject );
    else if ( pObject != null )
      return findCmItemClassByClass( pObject.getClass() );
    else
      return null;
  }
  
  private static int getTypeFromClass( Class pClass ) {
    if(pClass == null) {
      return TYPE_NONE;
    }
    // Definition types are tested before layout types, so a class assignable to types of both
    // families is treated as TYPE_DEF.
    if(DefCmItem.class.isAssignableFrom(pClass)
        || DefEntity.class.isAssignableFrom(pClass)
        || QBizModel.class.isAssignableFrom(pClass)
        || QBizObject.class.isAssignableFrom(pClass)) {
      return TYPE_DEF;
    }
    if(LayoutCmItem.class.isAssignableFrom(pClass)
        || LayoutEntity.class.isAssignableFrom(pClass)
        || QViewModel.class.isAssignableFrom(pClass)) {
      return TYPE_VIEW;
    }
    return TYPE_NONE;
  }

  public static Class<? extends AbsCmItem> findCmItemClassByClass( Class pClass ) {
    int tType = getTypeFromClass(pClass);
    switch(tType) {
      case TYPE_DEF:
        return DefCmItem.class;
      case TYPE_VIEW:
        return LayoutCmItem.class;
      default: //TYPE_NONE || others
        return null;
    }
  }

  public static String getCmItemTableNameByClass( Class pClass ) {
    int tType = getTypeFromClass(pClass);
    switch(tType) {
      case TYPE_DEF:
        return "DefCmItem";
      case TYPE_VIEW:
        return "LayoutCmItem";
      default: //TYPE_NONE || others
        return null;
    }
  }

  public static String getEntityTableNameByClass( Class pClass ) {
    int tType = getTypeFromClass(pClass);
    switch(tType) {
      case TYPE_DEF:
        return DomainFieldName.TYP_DEF_ETY;
      case TYPE_VIEW:
        return DomainFieldName.TYP_LYT_ETY;
      default: //TYPE_NONE || others
        return null;
    }
  }

  public static String getModelTableNameByClass( Class pClass ) {
    int tType = getTypeFromClass(pClass);
    switch(tType) {
      case TYPE_DEF:
        return "QBizModel";
      case TYPE_VIEW:
        return "QViewModel";
      default: //TYPE_NONE || others
        return null;
    }
  }
  
  //--------------------------------------------------
  // CM Entity related
  //--------------------------------------------------
  /**
   * 解码 Entity 的版本号, 将 XSD Type 定义名称中的一部分取出
   * @param pXSDNameOfEntityType 已经存在的 XSD Name
   * @return 结果的版本号. 如果解码失败, 返回 -1;
   * @see #decodeEntityCmItemId(String)
   */
  public static int decodeEntityVersion( String pXSDNameOfEntityType ) {
    if(pXSDNameOfEntityType != null && pXSDNameOfEntityType.trim().length() > VERSION_PATTERN.length())  
    {
      // Example: "ABC000012" has length 9, which is above 6, so the last six characters "000012"
      // are parsed to 12. A suffix that is not all digits makes Integer.parseInt throw
      // NumberFormatException instead of returning -1.
      String tVersionString = pXSDNameOfEntityType.substring(pXSDNameOfEntityType.trim().length() - VERSION_PATTERN.length());
      return Integer.parseInt(tVersionString);
    } else
      return -1;
  }
  
  /**
   * 解码 Entity 的 CMItem ID, 将 XSD Type 定义名称中Entity Version之前的部分取出
   * @param pXSDNameOfEntityType 已经存在的 XSD Name
   * @return 结果的 CM Item ID. 如果解码失败, 返回 pXSDNameOfEntityType (原始传入参数).
   * @see #decodeEntityVersion(String)
   */
  public static String decodeEntityCmItemId( String pXSDNameOfEntityType ) {
    if(pXSDNameOfEntityType != null 
        && pXSDNameOfEntityType.trim().length() > VERSION_PATTERN.length())  
    {
      // Same split as decodeEntityVersion: "ABC000012" yields "ABC", and a name of six characters
      // or fewer is returned unchanged.
      return pXSDNameOfEntityType.substring(0,pXSDNameOfEntityType.trim().length() - VERSION_PATTERN.length());
    } else
      return pXSDNameOfEntityType;    
  }
  
  public static String getEntityName( AbsEntity pEntity ) {
    if(pEntity == null) {
      return "";
    } else {
      // Inverse of the two decode methods: CM item id "ABC" with version 12 gives "ABC000012".
      // Versions up to 999999 keep the six-digit width that the decoders rely on.
      return pEntity.getCmItemId() + ((Format) VERSION_FORMAT.clone()).format(pEntity.getVersion());
    }
  }
  
  public static String getDisplayName( AbsEntity pEntity ) {
    if(pEntity == null) {
      return "";
    } else {
      // Example: name "Order", id "ABC" and version 12 give "Order(ABC ver:000012)".
      return pEntity.getCmItemName() + "(" + pEntity.getCmItemId() + " ver:" + ((Format) VERSION_FORMAT.clone()).format(pEntity.getVersion()) + ")";
    }
  }

  //--------------------------------------------------
  // Utility Functions
  //--------------------------------------------------

  public static boolean isORMURI( String pURI ) {
    // Exact string equality against the keys registered in iniCmURIMapping.
    return CM_OBJECT_URI_MAP.containsKey(pURI);
  }
  
  public static Set<AbsBizModel> fetchAllReferencedModels( AbsBizModel pModel, boolean isForDeserialize ) {
    // Keys of the returned map are either base-type models or properties; only models and the
    // model types of properties are kept, and the set removes duplicates.
    Map<Object,String> tMap = fetchAllReferencedProperties( pModel, isForDeserialize );
    Set<AbsBizModel> tRefModel = new HashSet<AbsBizModel>(); 
    for ( Object tKey : tMap.keySet() ) {
      if ( tKey instanceof AbsBizModel )
        tRefModel.add( (AbsBizModel) tKey );
      else if ( tKey instanceof Property )
        if ( ( (Property) tKey ).getType() instanceof AbsBizModel )
          tRefModel.add( (AbsBizModel) ( ( Property ) tKey ).getType() );
    }
      
    return tRefModel;
  }

  public static Map<Object,String> fetchAllReferencedProperties( AbsBizModel pModel, boolean isForDeserialize )
  {
    // A null model gives the immutable empty map, unlike the modifiable HashMap returned
    // otherwise.
    if ( pModel == null )
      return Collections.emptyMap();
    Map<Object,String> tResult = new HashMap<Object,String>();
    
    // A fresh visited set is made per call, so each call walks the model graph from scratch.
    fetchAllReferencedMap( pModel, tResult, isForDeserialize, new HashSet<AbsBizModel>() );
    return tResult;
  }

  //---------------------------------------------
  // Helper Functions
  //--------------------------------------------- 
  private static void fetchAllReferencedMap( AbsBizModel pModel, 
                                             Map<Object,String> pResult, 
                                             boolean isForDeserialize,
                                             Set<AbsBizModel> pVisited )
  {
    // Each model is walked once, so containment that leads back to a model on the path ends here.
    if ( ! pVisited.add( pModel ) )
      return;
    // The base type is the key, but the value is the qualified name of the model being walked, not
    // of the base type.
    if ( pModel.getBaseType() instanceof AbsBizModel )
      pResult.put( pModel.getBaseType(), 
                   StaticHelper.asQName( pModel ).getQualifiedName());
    Object[] tObj = pModel.getDeclaredProperties().toArray();
    for ( int i = 0; i < tObj.length; i++ ) {
      Property tProp = ( Property ) tObj[i];
      if ( ! tProp.isContainment() )
      {
        // A non-containment property is recorded when its type is a non-data type, or when its
        // type is null and the walk is for deserialization; data-typed properties are never
        // recorded. The value is the qualified name of the property's type.
        if ( ( tProp.getType() != null && ! tProp.getType().isDataType() ) || 
              ( tProp.getType() == null && isForDeserialize ) )
          pResult.put( tProp, 
                       StaticHelper.asQName( tProp.getType() ).getQualifiedName() );
      }
      else 
      { 
        // Contained models are walked into the same map instead of being recorded.
        if ( tProp.getType() instanceof AbsBizModel )
          fetchAllReferencedMap( ( AbsBizModel ) tProp.getType(), pResult, isForDeserialize, pVisited );
      }
    }
  }

}
