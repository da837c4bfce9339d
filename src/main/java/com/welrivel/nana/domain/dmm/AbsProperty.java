package com.welrivel.nana.domain.dmm;

import com.welrivel.nana.domain.dmm.exception.QDomainException;
import com.welrivel.nana.domain.dmm.helper.DomainDataHelper;
import com.welrivel.nana.domain.dmm.helper.StaticHelper;
import com.welrivel.nana.domain.form.ParticipantDefineType;

import commonj.sdo.Property;
import commonj.sdo.Type;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.SortedMap;
import java.util.SortedSet;
import java.util.TreeMap;
import java.util.TreeSet;

/**
 * Base for SDO properties. Flags such as useText, isUniqueKey, length, scale, dialogType and
 * display names are entries in the sorted appInfo map, not fields. Each setter removes its key for
 * the "unset" value, so an absent key always reads as the default.
 */
public abstract class AbsProperty implements Property, Comparable, Serializable {
  /**
   * long serialVersionUID
   */
  private static final long serialVersionUID = 1L;

  /**
   * 预定不为空的字符串
   */
  public static final String MESSAGE_STRING_NULLABLE = "nullable";

  public static final int DEFAULT_PROPERTY_SORT_INDEX = -1;

  /**
   * 显示名字批注
   */
  public static final String APPINFO_DISPLAY_NAME = "displayName";

  /**
   * 有没有唯一性批注
   */
  public static final String APPINFO_IS_UNIQUE_KEY = "isUniqueKey";

  /**
   * 长度批注
   */
  public static final String APPINFO_LENGTH = "length";

  /**
   * 小数位数批注
   */
  public static final String APPINFO_SCALE = "scale";

  /**
   * participantType
   */
  public static final String APPINFO_PART_TYPE = "participantType";

  /**
   * useText
   */
  public static final String APPINFO_USE_TEXT_NAME = "useText";

  /**
   * Property长度依存关系的属性ID
   */
  public static final String APPINFO_RELATED_PORPERTY = "relatedProperty";

  /**
   * Property的弹群窗口属性ID
   */
  public static final String APPINFO_DIALOG_TYPE = "dialogType";

  /**
   * 是否多Property
   */
  private boolean many = false;

  /**
   * containment
   */
  private boolean containment = true;

  /**
   * SDOProperty的DefaultValue
   */
  private Object defaultValue;

  /**
   * 对象是否只读
   */
  private boolean readOnly = false;

  /**
   * Property的类型
   */
  private Type type;

  /**
   * 是否为空
   */
  private boolean nullable = false;

  /**
   * Property的对应Property对象
   */
  private AbsProperty opposite;

  /**
   * 本PropertyType的别名定义
   */
  private SortedSet alNames;

  /**
   * Property对象的所属类型
   */
  protected Type container;

  /**
   * 附加属性信息
   */
  private SortedMap appInfo;

  /**
   * Property's ID
   */
  private String propertyId;

  /**
   * for Unmashall
   */
  protected AbsProperty() {
    // for Unmashall only;
  }

  /**
   * Constructor Method.
   * 
   * @param pPropertyId
   *          PDom Property ID
   * @throws QDomainException
   *           QDomainException
   */
  public AbsProperty(final String pPropertyId) throws QDomainException {
    // The ID is checked before it is stored, so an invalid ID throws and no property is built.
    DomainDataHelper.getInstance().checkName(pPropertyId);
    setPropertyId(pPropertyId);
  }

  /**
   * 获得属性的别名
   * 
   * @see commonj.sdo.Property#getAliasNames()
   */
  public List getAliasNames() {
    // Returns a sorted copy, so changing the list does not change the aliases.
    List tList = new ArrayList();
    tList.addAll(getAlNames());
    return tList;
  }

  /**
   * 是否有指定别名
   * 
   * @param pAliasName
   *          别名
   * @return 是否有指定别名
   */
  public boolean containsAliasName(final String pAliasName) {
    return getAlNames().contains(pAliasName);
  }

  /**
   * 添加Property的别名
   * 
   * @param pAliasName
   *          别名
   * @throws QDomainException
   *           设置本别名会引起异常
   */
  public void addAlName(final String pAliasName) throws QDomainException {
    // The name is validated before it is added, so a rejected alias leaves the set unchanged.
    DomainDataHelper.getInstance().checkAliasName(pAliasName);
    getAlNames().add(pAliasName);
  }

  /**
   * 删除Property的别名
   * 
   * @param pAliasName
   *          别名
   * @return resutl
   */
  public boolean removeAlName(final String pAliasName) {
    return getAlNames().remove(pAliasName);
  }

  /**
   * 清除Property的别名
   */
  public void clearAliasNames() {
    // getAlNames() recreates an empty set on next use.
    alNames = null;
  }

  /**
   * 取Alias名
   * 
   * @return alNames
   */
  public SortedSet getAlNames() {
    if (null == alNames) {
      alNames = new TreeSet();
    }

    return alNames;
  }

  /**
   * 设置Alias名
   * 
   * @param pAliasNames
   *          Alias名
   */
  public void setAlNames(final SortedSet pAliasNames) {
    // Replaces the whole alias set. Null and blank entries are skipped and the rest are trimmed,
    // so entries that match after trimming collapse: {" a", "a "} becomes {"a"}.
    alNames = null;
    if (null != pAliasNames) {
      Iterator it = pAliasNames.iterator();
      while (it.hasNext()) {
        Object tObj = it.next();
        if (null == tObj || tObj.toString().trim().length() <= 0) {
          continue;
        }

        getAlNames().add(tObj.toString().trim());

      }

    }
  }

  /**
   * 获得指定property的值
   * 
   * @see commonj.sdo.Property#get(commonj.sdo.Property)
   */
  public Object get(final Property pProperty) {
    return null;
  }

  /**
   * getInstanceProperties
   * 
   * @see commonj.sdo.Property#getInstanceProperties()
   * @return List
   */
  public List getInstanceProperties() {
    return Collections.EMPTY_LIST;
  }

  /**
   * 获得Property的属型
   * 
   * @see commonj.sdo.Property#getType()
   */
  public Type getType() {
    return type;
  }

  /**
   * Property的isContainment
   * 
   * @return boolean
   * @see commonj.sdo.Property#isContainment()
   */
  public boolean isContainment() {
    return containment;
  }

  /**
   * 是否多Property
   * 
   * @return 是否多Property
   * @see commonj.sdo.Property#isMany()
   */
  public boolean isMany() {
    return many;
  }

  /**
   * 是否为空
   * 
   * @return 是否为空
   * @see commonj.sdo.Property#isNullable()
   */
  public boolean isNullable() {
    return nullable;
  }

  /**
   * Opencontent属性
   * 
   * @return result
   */
  public boolean isOpenContent() {
    return false;
  }

  /**
   * 对象是否只读
   * 
   * @see commonj.sdo.Property#isReadOnly()
   * @return 对象是否只读
   */
  public boolean isReadOnly() {
    return readOnly;
  }

  /**
   * 容齐的Type
   * 
   * @return Type
   * @see commonj.sdo.Property#getContainingType()
   */
  public Type getContainingType() {
    return getContainer();
  }

  /**
   * Property的Opposite
   * 
   * @see commonj.sdo.Property#getOpposite()
   * @return Property
   */
  public AbsProperty getOpposite() {
    return opposite;
  }

  /**
   * 设置Property的Opposite
   * 
   * @param opposite
   *          AbsProperty
   */
  public void setOpposite(final AbsProperty opposite) {
    // Keeps the link two-way. A new opposite is pointed back at this property. Clearing with null
    // also clears the back link on the old partner.
    if (null == opposite) {
      if (null != this.opposite) {
        this.opposite.opposite = null;
      }
    } else {
      opposite.opposite = this;
    }
    this.opposite = opposite;
  }

  /**
   * 设置显示名字与编码不相等的名字.
   * 
   * @param pIsUseText
   *          boolean pIsUseText
   * @throws QDomainException
   *           QDomainException
   */
  public void setUseText(final boolean pIsUseText) throws QDomainException {
    // true is stored as the string "true". false removes the key, and isUseText() reads an absent
    // key as false.
    if (pIsUseText) {
      getAppInfo().put(APPINFO_USE_TEXT_NAME, Boolean.toString(pIsUseText));

    } else {
      getAppInfo().remove(APPINFO_USE_TEXT_NAME);

    }

  }

  /**
   * 是否设置显示名字与编码不相等的名字.
   * 
   * @return boolean
   */
  public boolean isUseText() {

    Object tObj = getAppInfo().get(APPINFO_USE_TEXT_NAME);
    if (null != tObj) {
      return Boolean.parseBoolean(tObj.toString());

    } else {
      return false;

    }

  }

  /**
   * getDialogType
   * 
   * @return int
   */
  public int getDialogType() {
    Object tObj = getAppInfo().get(APPINFO_DIALOG_TYPE);

    // Only an Integer entry counts. Anything else, including a string such as "2", reads as 0.
    if (tObj instanceof Integer) {

      return (Integer) tObj;
    }
    return IFormInstance.DIALOG_TYPE_NONE;

  }

  /**
   * setDialogType
   * 
   * @param pDialogType
   *          int pDialogType
   */
  public void setDialogType(final int pDialogType) {

    // Only 1, 2 and 3 are kept, and any other value is stored as 0: setDialogType(7) makes
    // getDialogType() give 0. The value is stored as an Integer, unlike the string-valued flags.
    switch (pDialogType) {
      case IFormInstance.DIALOG_TYPE_SINGLE:
      case IFormInstance.DIALOG_TYPE_MULTI:
      case IFormInstance.DIALOG_TYPE_LABEL:
        getAppInfo().put(APPINFO_DIALOG_TYPE, pDialogType);
        break;
      default:
        getAppInfo().put(APPINFO_DIALOG_TYPE, IFormInstance.DIALOG_TYPE_NONE);
        break;
    }

  }

  /**
   * 本Property的描述名字
   * 
   * @return String
   */
  public String getDisplayName() {

    Object tObj = getAppInfo().get(APPINFO_DISPLAY_NAME);
    if (tObj instanceof String) {

      return tObj.toString();
    }
    return null;

  }

  /**
   * 描述用名字
   * 
   * @param pLocale
   *          Locale
   * @return String
   */
  public String getDisplayName(Locale pLocale) {
    // Looks up the locale key first and falls back to the plain display name when no locale entry
    // exists. The stored value must be a String.
    String tKey = getAppInfoKey(APPINFO_DISPLAY_NAME, pLocale);

    String tName = (String) getAppInfo().get(tKey);
    if (tName == null) {
      tName = getDisplayName();
    }
    return tName;
  }

  /**
   * 表示名字
   * 
   * @param pDisplayName
   *          表示名字
   * @throws QDomainException
   *           抛Exception
   */
  public void setDisplayName(final String pDisplayName) throws QDomainException {

    // Null or blank clears the entry, so getDisplayName() then returns null. Only non-blank names
    // are validated.
    if (null == pDisplayName || pDisplayName.trim().length() <= 0) {
      getAppInfo().remove(APPINFO_DISPLAY_NAME);

    } else {

      DomainDataHelper.getInstance().checkDisplayName(pDisplayName);
      getAppInfo().put(APPINFO_DISPLAY_NAME, pDisplayName);

    }
  }

  /**
   * 表示名字
   * 
   * @param pDisplayName
   *          String
   * @param pLocale
   *          Locale
   * @throws QDomainException
   *           抛Exception
   */
  public void setDisplayName(final String pDisplayName, final Locale pLocale)
      throws QDomainException {
    // A null locale is a silent no-op and leaves the default display name untouched.
    if (null == pLocale) {
      return;
    }

    DomainDataHelper.getInstance().checkDisplayName(pDisplayName);

    String tKey = getAppInfoKey(APPINFO_DISPLAY_NAME, pLocale);

    // Null or blank removes only this locale's entry and keeps the default display name.
    if (null == pDisplayName || pDisplayName.trim().length() <= 0) {
      getAppInfo().remove(tKey);

    } else {
      getAppInfo().put(tKey, pDisplayName);

    }

  }

  /**
   * 取Property isUniqueKey
   * 
   * @return boolean
   */
  public boolean isUniqueKey() {
    Object tObj = getAppInfo().get(APPINFO_IS_UNIQUE_KEY);
    if (null != tObj) {

      return Boolean.parseBoolean(tObj.toString());
    } else {

      return false;
    }

  }

  /**
   * 设置Property是否唯一性标志
   * 
   * @param pIsUniqueKey
   *          唯一性标志
   */
  public void setUniqueKey(final boolean pIsUniqueKey) {

    // As with useText, false removes the key instead of storing "false".
    if (pIsUniqueKey) {
      getAppInfo().put(APPINFO_IS_UNIQUE_KEY, Boolean.toString(pIsUniqueKey));

    } else {
      getAppInfo().remove(APPINFO_IS_UNIQUE_KEY);

    }
  }

  /**
   * 取Property长度
   * 
   * @return int
   */
  public int getLength() {

    Object tObj = getAppInfo().get(APPINFO_LENGTH);

    try {
      // Absent and unparsable lengths both read as -1.
      String tStr = (tObj == null ? "-1" : tObj.toString());
      return Integer.parseInt(tStr);
    } catch (NumberFormatException e) {
      return -1;
    }
  }

  /**
   * 设置Property长度
   * 
   * @param pLength
   *          longth
   */
  public void setLength(final int pLength) {
    // Zero and negative lengths remove the key, so setLength(0) makes getLength() return -1.
    if (pLength > 0) {
      getAppInfo().put(APPINFO_LENGTH, Integer.toString(pLength));
    } else {
      getAppInfo().remove(APPINFO_LENGTH);
    }
  }

  /**
   * getRelatedPropertyId属性
   * 
   * @return String
   */
  public String getRelatedPropertyId() {
    Object tObj = getAppInfo().get(APPINFO_RELATED_PORPERTY);
    if (tObj != null) {
      return tObj.toString();
    }
    return null;
  }

  /**
   * 小数位数
   * 
   * @return int
   */
  public int getScale() {

    Object tObj = getAppInfo().get(APPINFO_SCALE);

    try {
      // Integer.MIN_VALUE means "no scale". Any stored value, including 0 or a negative, is
      // returned as is.
      if (tObj == null) {
        return Integer.MIN_VALUE;
      } else {
        return Integer.parseInt(tObj.toString());
      }
    } catch (NumberFormatException e) {
      return Integer.MIN_VALUE;
    }

  }

  /**
   * setRelatedPropertyId
   * 
   * @param pId
   *          String pId
   */
  public void setRelatedPropertyId(final String pId) {
    // The id is trimmed before storing. Null or blank ids remove the entry.
    if (null != pId && pId.trim().length() > 0) {
      getAppInfo().put(APPINFO_RELATED_PORPERTY, pId.trim());
    } else {
      getAppInfo().remove(APPINFO_RELATED_PORPERTY);
    }
  }

  /**
   * 小数位数
   * 
   * @param pLength
   *          int pLength
   */
  public void setScale(final int pLength) {

    // Integer.MIN_VALUE clears the scale. Every other value is stored as its decimal string, e.g.
    // 2 becomes "2".
    if (Integer.MIN_VALUE == pLength) {
      getAppInfo().remove(APPINFO_SCALE);
    } else {
      getAppInfo().put(APPINFO_SCALE, Integer.toString(pLength));
    }

  }

  /**
   * 参与类型 ，获取
   * 
   * @return result
   */
  public ParticipantDefineType getParticipantDefineType() {

    return ParticipantDefineType.valueOf((String) getAppInfo().get(APPINFO_PART_TYPE));

  }

  /**
   * 参与类型，设置
   * 
   * @param pType
   *          ParticipantDefineType pType
   */
  public void setParticipantDefineType(final ParticipantDefineType pType) {
    if (null == pType) {
      getAppInfo().remove(APPINFO_PART_TYPE);
    } else {
      // Stored as the type's value string and read back through ParticipantDefineType.valueOf.
      getAppInfo().put(APPINFO_PART_TYPE, pType.getValue());

    }
  }

  /**
   * detach
   */
  public abstract void detach();

  /**
   * 关联佶息
   * 
   * @param pDmDElement
   *          AbsType
   * @throws QDomainException
   *           抛Exception
   */
  public abstract void attach(final AbsType pDmDElement) throws QDomainException;

  /**
   * getDefaultValue
   * 
   * @return Object
   */
  public Object getDefaultValue() {
    return defaultValue;
  }

  /**
   * setDefaultValue
   * 
   * @param pDefaultValue
   *          Object
   */
  public void setDefaultValue(final Object pDefaultValue) {
    this.defaultValue = pDefaultValue;
  }

  /**
   * setMany(boolean many)
   * 
   * @param pMany
   *          boolean
   */
  public void setMany(final boolean pMany) {
    this.many = pMany;
  }

  /**
   * setContainment
   * 
   * @param pContainment
   *          boolean
   */
  public void setContainment(final boolean pContainment) {
    this.containment = pContainment;
  }

  /**
   * setReadOnly
   * 
   * @param pReadOnly
   *          boolean
   */
  public void setReadOnly(final boolean pReadOnly) {
    readOnly = pReadOnly;
  }

  /**
   * setType
   * 
   * @param pType
   *          Type
   */
  public void setType(final Type pType) {
    // A data type forces containment off. Setting a non-data type later does not turn it back on.
    if (null != pType) {
      this.type = pType;
      if (this.type.isDataType()) {
        this.containment = false;
      }

    } else {
      this.type = null;

    }

  }

  /**
   * setNullable
   * 
   * @param pNullable
   *          boolean
   */
  public void setNullable(final boolean pNullable) {
    this.nullable = pNullable;
  }

  /**
   * 返回Property对象的所属类型
   * 
   * @return Type
   */
  public Type getContainer() {
    return container;
  }

  /**
   * 设置Property对象的所属类型
   * 
   * @param pContainer
   *          Type
   */
  public void setContainer(final Type pContainer) {
    container = pContainer;
  }

  /**
   * getPropertyId
   * 
   * @return String
   */
  public String getPropertyId() {
    return propertyId;
  }

  /**
   * setPropertyId
   * 
   * @param pId
   *          String pId
   */
  public void setPropertyId(final String pId) {
    propertyId = pId;
  }

  /**
   * 取做成所使用的属性值
   * 
   * @return appInfo
   */
  public SortedMap getAppInfo() {
    if (null == appInfo) {
      appInfo = new TreeMap();
    }

    return appInfo;
  }

  /**
   * 设置做成所使用的属性值
   * 
   * @param pAppInfo
   *          capInfo
   */
  public void setAppInfo(final SortedMap pAppInfo) {
    // Replaces the map entry by entry. Null keys or values are dropped, and keys are stored as
    // strings.
    appInfo = null;

    if (null != pAppInfo) {
      Iterator it = pAppInfo.keySet().iterator();
      while (it.hasNext()) {
        final Object tKey = it.next();
        final Object tValue = pAppInfo.get(tKey);
        if (null != tKey && null != tValue) {
          getAppInfo().put(tKey.toString(), tValue);
        }
      }

    }

  }

  /**
   * 重写Comparable接口的比较方法
   * 
   * @see Comparable#compareTo(java.lang.Object)
   * @param pObj
   *          Object对象
   * @return 比较结果
   */
  public int compareTo(final Object pObj) {
    // 被比较对象为空或类不同时返回1
    if (pObj == null || !(getClass().equals(pObj.getClass()))) {
      return 1;
    }

    int tResult = 0;
    // When both have containers, properties order by container first. One with a container sorts
    // before one without (-1 or 1). With neither, they order by name alone.
    if (getContainer() != null && ((AbsProperty) pObj).getContainer() != null) {
      tResult = 0;
      // Containers that are not AbsType are ordered by URI, then by container name, then by the
      // property name.
      if (!(getContainer() instanceof AbsType)) {
        final String tThisURI = getContainer().getURI();
        final String tThatURI = ((AbsProperty) pObj).getContainer().getURI();
        tResult = StaticHelper.compareString(tThisURI, tThatURI);

        if (tResult == 0) {
          tResult = StaticHelper.compareString(getContainer().getName(),
              ((AbsProperty) pObj).getContainer().getName());
        }
        if (tResult == 0) {
          tResult = StaticHelper.compareString(getName(), ((AbsProperty) pObj).getName());
        }

        return tResult;

      } else {

        // AbsType containers use their own ordering, and ties fall back to the property name.
        tResult = ((AbsType) getContainer()).compareTo(((AbsProperty) pObj).getContainer());
        if (tResult == 0) {
          tResult = StaticHelper.compareString(getName(), ((AbsProperty) pObj).getName());
        }
      }

    } else if (getContainer() != null) {
      tResult = -1;
    } else if (((AbsProperty) pObj).getContainer() != null) {
      tResult = 1;
    } else {
      tResult = StaticHelper.compareString(getName(), ((AbsProperty) pObj).getName());
    }

    return tResult;
  }

  /**
   * 属性比较
   * 
   * @see java.lang.Object#equals(java.lang.Object)
   * @param pObj
   *          Object
   * @return 返回类型是否相同
   */
  @Override
  public boolean equals(final Object pObj) {
    // Equality follows compareTo. A null or a different runtime class compares as 1, so equals()
    // is false for them.
    return 0 == compareTo(pObj);
  }

  /**
   * hashCode consistent with equals
   * 
   * @see java.lang.Object#hashCode()
   * @return hash code
   */
  @Override
  public int hashCode() {
    // Equal properties always share a runtime class, so the class alone keeps hashCode consistent
    // with compareTo.
    return getClass().hashCode();
  }

  /**
   * 获得属性的描述信息
   * 
   * @see java.lang.Object#toString()
   * @return Property的描述信息信息
   */
  @Override
  public String toString() {
    if (getContainer() != null) {
      return getClass().getSimpleName() + ":" + getName() + "-" + getType() + "("
          + getContainer() + ")";
    } else {
      return getClass().getSimpleName() + ":" + getName() + "-" + getType();
    }
  }

  /**
   * getAppInfoKey
   * 
   * @param pParentKey
   *          String
   * @param pLocale
   *          Locale
   * @return String
   */
  private String getAppInfoKey(final String pParentKey, final Locale pLocale) {
    // Builds the parent key, an underscore and the lower-cased locale text. For "displayName" and
    // Locale.SIMPLIFIED_CHINESE ("zh_CN") this gives "displayName_zh_cn". pLocale must not be
    // null.
    return pParentKey + '_' + pLocale.toString().toLowerCase();
  }

}
