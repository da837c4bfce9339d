/*
 * Describes a simple SDO data type, such as a value type with an optional Java instance class,
 * rather than a type with properties. Type-level queries are fixed: isDataType is always true,
 * isSequenced is false, and the base-type, alias and property lists are always empty. The instance
 * class is kept only as a class name, checked when it is set and loaded again on each
 * getInstanceClass call. Facets and facet types are stored on this type, and lookups that include
 * inherited entries follow the getBaseType chain while each base is a DataType.
 */
package com.welrivel.nana.domain.dmm;

import com.welrivel.nana.domain.dmm.enumTypes.DomainExceptionCode;
import com.welrivel.nana.domain.dmm.enumTypes.FacetType;
import com.welrivel.nana.domain.dmm.exception.QDomainException;
import com.welrivel.nana.domain.dmm.exception.QIllegalArgumentException;
import com.welrivel.nana.domain.dmm.helper.StaticHelper;
import com.welrivel.nana.domain.dmm.xsd.Facet;
import com.welrivel.nana.util.logging.NaNaLog;
import com.welrivel.nana.util.logging.NaNaLogFactory;

import commonj.sdo.Property;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.SortedMap;
import java.util.SortedSet;
import java.util.TreeMap;
import java.util.TreeSet;

import org.dom4j.QName;

public class DataType extends AbsType {

  /**
   * .log
   */
  private static NaNaLog log = NaNaLogFactory.getLog(DataType.class);

  /**
   * uri
   */
  private String URI = StaticHelper.getURI(DataType.class);

  /**
   * 实例类名
   */
  private String instanceClassName = null;

  /**
   * typeDefaultValue。
   */
  private Serializable typeDefaultValue = null;

  /**
   * Created lazily as a TreeSet by getFacetTypes, so entries keep their natural order. Only this
   * type's own facet types are held here; hasFacet also looks at base types.
   */
  private SortedSet facetTypes;

  /**
   * Holds only the facets declared on this type. getFacets, containsFacet and getEnumFacets add
   * the facets of DataType base types to it.
   */
  private List declaredFacets;

  /**
   * Name/value pairs, created lazily as a TreeMap. getPropertyValue casts each value to String, so
   * values read through it must be Strings.
   */
  private SortedMap hasProperties;

  /**
   * Constructor Method.
   */
  public DataType() {
    markDto();
  }

  /**
   * 数据类型
   * 
   * @param pTypeId
   *          数据类型名字
   * @throws QDomainException
   *           抛Exception
   */
  public DataType(final String pTypeId) throws QDomainException {
    super(pTypeId);
    markDto();
  }

  /**
   * DataType
   * 
   * @param pTypeId
   *          Type ID
   * @param pInstanceClass
   *          Class
   * @throws QDomainException
   *           QDomainException
   */
  public DataType(final String pTypeId, final Class pInstanceClass) throws QDomainException {
    super(pTypeId);
    if (null == pInstanceClass) {
      // A null class is rejected with a coded domain exception before any name is stored.
      throw new QDomainException(this, DomainExceptionCode.DM_DMD_INSTANCE_CLASS_NULL, null, null);
    }

    // Stores only the class name. setInstanceClassName checks it with Class.forName, and
    // getInstanceClass resolves it again on each call.
    setInstanceClassName(pInstanceClass.getName());
    markDto();

  }

  /**
   * 构造函数
   * 
   * @param pName
   *          QName
   * @param pInstanceClass
   *          Class
   * @throws QDomainException
   *           QDomainException
   */
  public DataType(final QName pName, final Class pInstanceClass) throws QDomainException {
    // The QName's local part becomes the type id, which the AbsType constructor checks with
    // checkName.
    super(pName.getName());

    if (null == pInstanceClass) {
      throw new QDomainException(this, DomainExceptionCode.DM_DMD_INSTANCE_CLASS_NULL, null, null);
    }

    setInstanceClassName(pInstanceClass.getName());

    // Replaces the default URI from the field initializer with the QName's namespace. getURI,
    // AbsType ordering and toString then use this namespace.
    URI = pName.getNamespaceURI();
    markDto();

  }

  /**
   * 取数据根类型
   * 
   * @see commonj.sdo.Type#getBaseTypes()
   * @return List
   */
  public List getBaseTypes() {

    return Collections.EMPTY_LIST;
  }

  /**
   * getAliasNames
   * 
   * @see commonj.sdo.Type#getAliasNames()
   * @return List
   */
  public List getAliasNames() {

    return Collections.EMPTY_LIST;
  }

  /**
   * getDeclaredProperties
   * 
   * @return List
   * @see commonj.sdo.Type#getDeclaredProperties()
   */
  public final List getDeclaredProperties() {

    return Collections.EMPTY_LIST;
  }

  /**
   * getInstanceClass
   * 
   * @see commonj.sdo.Type#getInstanceClass()
   * @return Class
   */
  public Class getInstanceClass() {

    if (instanceClassName != null) {
      try {
        // The class is loaded on every call. A missing class is reported as an unchecked
        // QIllegalArgumentException, not a checked exception.
        return Class.forName(instanceClassName);
      } catch (ClassNotFoundException e) {
        throw new QIllegalArgumentException(this,
            DomainExceptionCode.DM_DMD_INSTANCE_CLASS_NOT_EXIST, null, instanceClassName);
      }
    }
    // Null when no instance class name was set, for example after the no-argument or id-only
    // constructor. isInstance needs a non-null class here for every name except Bytes and
    // hexBinary.
    return null;
  }

  /**
   * 取获TypeID
   * 
   * @see commonj.sdo.Type#getName()
   * @return String
   */
  public final String getName() {

    // The name is the type id, so equals and the URI/name ordering in AbsType both key on it.
    return this.getTypeId();
  }

  /**
   * getProperties--- 不实装
   * 
   * @return List
   * @see commonj.sdo.Type#getProperties()
   */
  public final List getProperties() {

    return Collections.EMPTY_LIST;
  }

  /**
   * getProperty参数--- 不实装
   * 
   * @param pArg0
   *          String
   * @return Property
   * @see commonj.sdo.Type#getProperty(java.lang.String)
   */
  public final Property getProperty(final String pArg0) {

    return null;
  }

  /**
   * get URI
   * 
   * @see commonj.sdo.Type#getURI()
   * @return String
   */
  public final String getURI() {
    return URI;
  }

  /**
   * is DataType
   * 
   * @see commonj.sdo.Type#isDataType()
   * @return boolean
   */
  public final boolean isDataType() {

    return true;
  }

  /**
   * isInstance
   * 
   * @see commonj.sdo.Type#isInstance(java.lang.Object)
   * @param pObj
   *          Object
   * @return boolean
   */
  public boolean isInstance(final Object pObj) {

    // Bytes and hexBinary are checked as byte arrays without using the instance class. For
    // example, new byte[0] gives true, while a String fails the cast and gives false. Null is
    // rejected first.
    if ("Bytes".equals(getName()) || "hexBinary".equals(getName())) {
      if (null == pObj) {
        return false;
      }

      Object tBytes = null;

      try {
        tBytes = (byte[]) pObj;
        return true;
      } catch (Exception e) {
        if (log.isInfoEnabled()) {
          log.info("Instance must be byte[] for Bytes and hexBinary:" + tBytes);
        }
        return false;
      }

    }

    // Every other name defers to Class.isInstance of the resolved instance class.
    return getInstanceClass().isInstance(pObj);
  }

  /**
   * isSequenced
   * 
   * @see commonj.sdo.Type#isSequenced()
   * @return boolean
   */
  public final boolean isSequenced() {

    return false;
  }

  /**
   * setURI
   * 
   * @param pUri
   *          String
   */
  protected final void setURI(final String pUri) {
    // Subclasses can set the namespace after construction, just as the QName constructor does.
    this.URI = pUri;
  }

  /**
   * instanceClassName属性
   * 
   * @return String
   */
  public String getInstanceClassName() {
    return instanceClassName;
  }

  /**
   * setInstanceClassName
   * 
   * @param pInstanceClassName
   *          String
   * @throws QDomainException
   *           QDomainException
   */
  public void setInstanceClassName(String pInstanceClassName) throws QDomainException {
    try {
      // Loads the class only to check that it exists. If loading fails, the previous
      // instanceClassName is left unchanged.
      Class.forName(pInstanceClassName);
      this.instanceClassName = pInstanceClassName;
    } catch (ClassNotFoundException e) {
      throw new QDomainException(this, DomainExceptionCode.DM_DMD_INSTANCE_CLASS_NOT_EXIST, null,
          pInstanceClassName);
    }

  }

  /**
   * addFacetType
   * 
   * @param pType
   *          FacetType
   */
  public void addFacetType(final FacetType pType) {
    getFacetTypes().add(pType);

  }

  /**
   * removeFacetType
   * 
   * @param pType
   *          FacetType
   */
  public void removeFacetType(final FacetType pType) {
    getFacetTypes().remove(pType);

  }

  /**
   * clearFacetsType
   */
  public void clearFacetsType() {
    getFacetTypes().clear();
  }

  /**
   * hasFacet
   * 
   * @param pType
   *          FacetType
   * @return boolean boolean
   */
  public boolean hasFacet(final FacetType pType) {
    // The local set is checked first, then the base type recursively. For example, if only the
    // parent DataType has ENUMERATION, the child still answers true.
    if (getFacetTypes().contains(pType)) {
      return true;

    } else {

      // 父类型中是否存在
      final AbsType tBaseType = getBaseType();
      if (tBaseType instanceof DataType) {
        return ((DataType) tBaseType).hasFacet(pType);
      }

      return false;
    }
  }

  /**
   * getFacetTypes
   * 
   * @return SortedSet
   */
  public SortedSet getFacetTypes() {
    if (null == facetTypes) {
      facetTypes = new TreeSet();
    }

    return facetTypes;
  }

  /**
   * addFacet
   * 
   * @param pFacet
   *          Facet
   */
  public void addFacet(final Facet pFacet) {
    getDeclaredFacets().add(pFacet);

  }

  /**
   * removeFacet
   * 
   * @param pFacet
   *          Facet
   */
  public void removeFacet(final Facet pFacet) {
    getDeclaredFacets().remove(pFacet);

  }

  /**
   * clearFacets
   */
  public void clearFacets() {
    getDeclaredFacets().clear();

  }

  /**
   * containsFacet
   * 
   * @param pFacet
   *          Facet
   * @return boolean
   */
  public boolean containsFacet(final Facet pFacet) {
    // Because getFacets is used, inherited facets count here. removeFacet, however, only changes
    // this type's declared list.
    return getFacets().contains(pFacet);
  }

  /**
   * getDeclaredFacets
   * 
   * @return List
   */
  public List getDeclaredFacets() {
    if (null == declaredFacets) {
      declaredFacets = new ArrayList();

    }
    return declaredFacets;
  }

  /**
   * getFacets
   * 
   * @return List
   */
  public List getFacets() {
    // Declared facets come first, then the base type's full list, added recursively. For example,
    // child [a], parent [b] and grandparent [c] give [a, b, c]. Duplicates are kept, and the
    // returned view cannot be modified.
    final List tList = new ArrayList();
    tList.addAll(getDeclaredFacets());

    // 父类型中是否存在
    final AbsType tType = getBaseType();
    if (tType instanceof DataType) {
      tList.addAll(((DataType) tType).getFacets());
    }

    return Collections.unmodifiableList(tList);
  }

  /**
   * getEnumFacets
   * 
   * @return Set
   */
  public Set getEnumFacets() {
    final Set tResult = new HashSet();

    final List tFacetList = getFacets();
    // Keeps only facets whose type is ENUMERATION, from this type and its DataType bases. Because
    // the result is a HashSet, facets that are equal under Facet.equals collapse into one entry.
    for (final Object tObj : tFacetList) {
      if (tObj instanceof Facet) {
        if (FacetType.ENUMERATION.equals(((Facet) tObj).getType())) {
          tResult.add(tObj);
        }
      }
    }

    return Collections.unmodifiableSet(tResult);
  }

  /**
   * 新的has属性
   * 
   * @param pName
   *          String
   * @param pValue
   *          String
   */
  public void addHasProperty(final String pName, final String pValue) {
    // A second put with the same name overwrites the earlier value.
    getHasProperties().put(pName, pValue);
  }

  /**
   * remove has Property
   * 
   * @param pName
   *          String
   */
  public void removeHasProperty(final String pName) {
    getHasProperties().remove(pName);

  }

  /**
   * clearHasProperties
   */
  public void clearHasProperties() {
    getHasProperties().clear();

  }

  /**
   * hasProperty
   * 
   * @param pName
   *          String
   * @return boolean
   */
  public boolean hasProperty(final String pName) {
    return getHasProperties().containsKey(pName);
  }

  /**
   * getPropertyValue
   * 
   * @param pName
   *          String
   * @return String
   */
  public String getPropertyValue(final String pName) {
    // Returns null for an unknown name, because TreeMap.get returns null.
    return (String) getHasProperties().get(pName);
  }

  /**
   * hasProperties
   * 
   * @return SortedMap
   */
  public SortedMap getHasProperties() {
    if (null == hasProperties) {
      hasProperties = new TreeMap();

    }
    return hasProperties;
  }

  /**
   * 设定facetTypes
   * 
   * @param pFacetTypes
   *          SortedSet
   */
  public void setFacetTypes(final SortedSet pFacetTypes) {
    // Replaces the set rather than merging into it. Entries that are not FacetType instances are
    // dropped, and a null argument leaves the set empty.
    facetTypes = null;

    if (null != pFacetTypes) {
      Iterator it = pFacetTypes.iterator();
      while (it.hasNext()) {
        Object tObj = it.next();
        if (tObj instanceof FacetType) {
          getFacetTypes().add(tObj);
        }
      }

    }
  }

  /**
   * 设定facets
   * 
   * @param pFacets
   *          SortedSet
   */
  public void setFacets(final SortedSet pFacets) {
    // Replaces the declared facets with the argument's entries in its iteration order. Entries
    // that are not Facet instances are dropped, and null clears the list.
    declaredFacets = null;

    if (null != pFacets) {
      Iterator it = pFacets.iterator();
      while (it.hasNext()) {
        Object tObj = it.next();
        if (tObj instanceof Facet) {
          getDeclaredFacets().add(tObj);
        }
      }

    }
  }

  /**
   * 设定Has属性
   * 
   * @param pHasProperties
   *          hasProperties
   */
  public void setHasProperties(final SortedMap pHasProperties) {
    // Copies only pairs where both the key and the value are non-null. Keys are stored as given,
    // so they must be mutually comparable in the TreeMap.
    hasProperties = null;

    if (null != pHasProperties) {
      final Iterator it = pHasProperties.keySet().iterator();
      while (it.hasNext()) {
        final Object tKey = it.next();
        final Object tValue = pHasProperties.get(tKey);
        if (null != tKey && null != tValue) {
          getHasProperties().put(tKey, tValue);
        }
      }

    }

  }

  /**
   * typeDefaultValue属性
   * 
   * @return Serializable
   */
  public Serializable getTypeDefaultValue() {
    return typeDefaultValue;
  }

  /**
   * setTypeDefaultValue typeDefaultValue
   * 
   * @param pTypeDefaultValue
   *          Serializable
   */
  public void setTypeDefaultValue(final Serializable pTypeDefaultValue) {
    this.typeDefaultValue = pTypeDefaultValue;
  }

  /**
   * equals
   * 
   * @param pObj
   *          Object
   * @return boolean
   */
  public boolean equals(final Object pObj) {

    // Overrides the AbsType equality with a name-only test. The URI and the runtime subclass are
    // ignored, so two DataTypes with the same name but different namespaces are equal here.
    if (pObj instanceof DataType) {

      return getName().equals(((DataType) pObj).getName());

    } else {

      return false;
    }

  }

}
