package com.welrivel.nana.domain.dmm;

import com.welrivel.nana.domain.PersistentObject;
import com.welrivel.nana.domain.dmm.exception.QDomainException;
import com.welrivel.nana.domain.dmm.helper.DomainDataHelper;
import com.welrivel.nana.domain.dmm.helper.StaticHelper;

import commonj.sdo.Property;
import commonj.sdo.Type;

import java.util.Collections;
import java.util.List;

/**
 * Base for domain types. Different AbsType subclasses order by class name; the same subclass
 * orders by URI, then by name.
 */
public abstract class AbsType extends PersistentObject implements Type, Comparable {
  /**
   * 本Type是否为抽象 类
   */
  private boolean abstractType = false;

  /**
   * baseType
   */
  private AbsType baseType;

  /**
   * Type的ID
   */
  private String typeId;

  /**
   * Constructor Method.
   * 
   * @param pTypeId
   *          String
   * @throws QDomainException
   *           Exception
   */
  public AbsType(final String pTypeId) throws QDomainException {

    // The ID is validated before it is stored, and an invalid ID throws.
    DomainDataHelper.getInstance().checkName(pTypeId);
    setTypeId(pTypeId);

  }

  /**
   * for Unmashall
   */
  protected AbsType() {
    // for Unmashall only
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
    // 判断被比较对象是否为空，空返回1
    if (pObj != null) {
      // If the inherited equality fails but class, URI and name all match, the two objects are
      // ordered by identity hash code, the same way from either side, so they are not equal().
      if (super.equals(pObj)) {
        return compareInner(pObj);
      } else {
        final int tResult = compareInner(pObj);
        if (tResult == 0) {
          final int tThisHash = System.identityHashCode(this);
          final int tOtherHash = System.identityHashCode(pObj);
          return tThisHash < tOtherHash ? -1 : (tThisHash == tOtherHash ? 0 : 1);
        } else {
          return tResult;
        }
      }

    } else {
      // null sorts after (1), so equals(null) is false.
      return 1;

    }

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
    return 0 == compareTo(pObj);
  }

  /**
   * 获得某属的某Property取值
   * 
   * @see commonj.sdo.Type#get(commonj.sdo.Property)
   * @param pProperty
   *          Property property var.
   * @return Object object var.
   */
  public Object get(final Property pProperty) {
    return null;

  }

  /**
   * 返回基类
   * 
   * @return AbsTypes 基类
   */

  public AbsType getBaseType() {
    return baseType;
  }

  /**
   * 获取实例PropertyList,不实装
   * 
   * @see commonj.sdo.Type#getInstanceProperties()
   * @return List
   */
  public List getInstanceProperties() {
    return Collections.EMPTY_LIST;
  }

  /**
   * Type的ID
   * 
   * @return String
   */
  public String getTypeId() {
    return typeId;
  }

  /**
   * 是否为抽象类
   * 
   * @see commonj.sdo.Type#isAbstract()
   * @return 本type是否为抽象类 true抽象类 false 非抽象类
   */
  public boolean isAbstract() {
    return abstractType;
  }

  /**
   * 是否为抽象类
   * 
   * @return 本type是否为抽象类 true抽象类 false 非抽象类
   */
  public boolean isAbstractType() {
    return this.abstractType;
  }

  /**
   * isOpen Type
   * 
   * @see commonj.sdo.Type#isOpen()
   * @return boolean
   */
  public boolean isOpen() {

    return false;
  }

  /**
   * 设置本type是否为抽象 类
   * 
   * @param pIsAbstractType
   *          是否为抽象类
   */
  public void setAbstractType(final boolean pIsAbstractType) {
    this.abstractType = pIsAbstractType;
  }

  /**
   * 设定基类
   * 
   * @param pBaseType
   *          父类
   */
  public void setBaseType(final AbsType pBaseType) {
    this.baseType = pBaseType;
  }

  /**
   * 设置本个Type的ID
   * 
   * @param pTypeId
   *          the pTypeId to set
   */
  public void setTypeId(final String pTypeId) {
    typeId = pTypeId;
  }

  /**
   * 获得属性的描述信息
   * 
   * @see java.lang.Object#toString()
   * @return Property的描述信息信息
   */
  @Override
  public String toString() {
    return getURI() + ":" + getName();
  }

  /**
   * 按类名、URI和名字比较
   * 
   * @param pObj
   *          Object
   * @return 比较结果
   */
  private int compareInner(final Object pObj) {
    if (pObj instanceof AbsType) {
      if (getClass().equals(pObj.getClass())) {
        final int tResult = StaticHelper.compareString(getURI(), ((AbsType) pObj).getURI());
        if (tResult == 0) {

          return StaticHelper.compareString(getName(), ((AbsType) pObj).getName());

        } else {

          return tResult;
        }

      } else {

        // Different AbsType subclasses order by fully qualified class name and never compare as 0.
        return this.getClass().getName().compareTo(pObj.getClass().getName());
      }

    } else {
      // Objects that are not AbsType always compare as 1.
      return 1;

    }
  }

}
