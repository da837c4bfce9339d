/*
 * Implements an SDO data object whose values live in three maps picked by property kind:
 * basicValues for DataType properties, containedObjects for containment properties and
 * refDataObjects for other object references, with fetchContainer making the choice. Every access
 * resolves a name, index or Property to this object's own Property by name, then reads or writes
 * the chosen map. The set and unset methods convert the value unless the object is a DTO, rewire
 * the child's container and property id, record the property in settedProperties and notify the
 * registered INotifiable listeners through callNotifiable, which fires only after setChanged.
 * Many-valued properties are held as NotifiableList instances whose notifications come back
 * through update, which keeps each element's container link in step with the list. Subclasses
 * supply createAbsDataObject.
 */
package com.welrivel.nana.domain.dmm.dataobject;

import com.welrivel.nana.domain.PersistentObject;
import com.welrivel.nana.domain.dmm.AbsBizModel;
import com.welrivel.nana.domain.dmm.AbsProperty;
import com.welrivel.nana.domain.dmm.AbsType;
import com.welrivel.nana.domain.dmm.enumTypes.DomainExceptionCode;
import com.welrivel.nana.domain.dmm.enumTypes.OtherExceptionCode;
import com.welrivel.nana.domain.dmm.exception.QClassCastException;
import com.welrivel.nana.domain.dmm.exception.QDomainException;
import com.welrivel.nana.domain.dmm.exception.QIllegalArgumentException;
import com.welrivel.nana.domain.dmm.exception.QIndexOutOfBoundsException;
import com.welrivel.nana.domain.dmm.exception.QUnsupportedOperationExcpetion;
import com.welrivel.nana.domain.dmm.helper.DomainDataHelper;
import com.welrivel.nana.domain.dmm.helper.StaticHelper;
import com.welrivel.nana.domain.dmm.report.IStringDisplay;
import com.welrivel.nana.domain.exhandler.ExceptionHelper;
import com.welrivel.nana.persistence.DtoStateType;
import com.welrivel.nana.util.logging.NaNaLog;
import com.welrivel.nana.util.logging.NaNaLogFactory;

import commonj.sdo.DataGraph;
import commonj.sdo.DataObject;
import commonj.sdo.Property;
import commonj.sdo.Sequence;
import commonj.sdo.Type;

import java.io.Serializable;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.SortedMap;
import java.util.Vector;

/**
 * DataObject是SDO中定义的数据载体概念，它是一个Map和一个List的组合。 Map中保存了它的Property的值，
 * 这些值可以是基本类型,QDataObject类型,也可以一个QDataObject的List。 List中保存了Sequence的顺序信息。
 * 如果Type没有define Sequence，则List为空。 所有的DataObject必须有一个Type定义,它定义了DataObject可以使用的属性集合。
 * 该类实现了Commonj.sdo.DataObject。
 */
@SuppressWarnings({ "unchecked", "deprecation" })
abstract public class AbsDataObject extends PersistentObject implements DataObject,
                                                                      INotifier,
                                                                      INotifiable,
                                                                      Serializable,
                                                                      IStringDisplay {
    private static final NaNaLog log = NaNaLogFactory.getLog(AbsDataObject.class);

    // Filled in by setDatagraph, which a container pushes down through setContainer, and set back
    // to null by detachInner.
    private DataGraph dataGraph; // DataObject属于的DataGraph.

    // The constructor refuses null and DataType types, but setType later replaces this value
    // without those checks.
    private AbsBizModel type; // Type of this AbsDataObject.

    // Only setContainer, with a non-null argument, makes this non-null, and only detachInner
    // clears it.
    private AbsDataObject container; // Container of this AbsDataObject, parent
                                     // of current AbsDataObject if exists.

    private Map basicValues; // Map to Store Primitive Values, key is name of
                             // AttributeProperty, and value is the AttributeProperty's value.

    private Map refDataObjects = new HashMap(); // Map Store DataObjects refered
                                                // by current AbsDataObject, can be
                                                // single or many.

    private Map containedObjects = new HashMap(); // Map Store DataObject
                                                  // contained by current
    // AbsDataObject, can be single or many.

    private Map settedProperties = new HashMap(); // Map that store all
    // settedProperties, used for
    // Lean Delta.

    private String propertyId;// the name of the Property that own this
                              // DataObject.

    private QChangeSummary changeSummary;

    // Created only by getSequence and only for a sequenced type; it is registered as a listener of
    // this object at that moment.
    private QSequence sequence;

    // Gate for callNotifiable: a notification is dropped unless setChanged ran first, and each
    // dispatch clears the flag again.
    private boolean changed = false;

    // Listener list; addNotifiable keeps it free of null, of duplicates by equals and of objects
    // equal to this one.
    private Vector notifier; // INotifiable 的Vector

    // The audit fields below are plain values read and written only through their accessors; none
    // of them takes part in equals, set or notification.
    private String creatorOID;

    private Date createdTime;
    
    private Date   modifiedTime ;//修改对象时间

    private String lastModifiedUserOID;

    private String prsInsOID;

    // The type is checked before anything else, and the listener Vector is created here so
    // addNotifiable works at once; basicValues is created lazily by getBasicValues while the other
    // maps start as empty HashMaps.
    public AbsDataObject(AbsBizModel pType) throws QDomainException {

        if (pType == null) {
            throw new QDomainException("AbsDataObject()", OtherExceptionCode.OT_CMN_PARAM_CAN_NOT_BE_NULL, AbsBizModel.class, "pType",
                    "Type of DataObject can not be null.");
        }

        if (pType.isDataType()) {
            throw new QDomainException(this, DomainExceptionCode.DM_OBJ_DATAOBJECT_TYPE_ILLEGAL, AbsBizModel.class, pType,
                    "Type of DataObject can not be DataType.");
        }

        this.type = pType;
        this.notifier = new Vector();
    }

    /**
     * 创建一个合适的DataObject，由真实的实现类决定。
     * 
     * @param pType
     * @return
     */
    protected abstract AbsDataObject createAbsDataObject(AbsBizModel pType) throws QDomainException;

    /**
     * 根据Property的Type以及参数确定的Type，在制定的Property下创建一个DataObject(可能在many-property中).
     * 
     * @param pProperty
     * @param pType
     * @return
     * @exception QIllegalArgumentException
     *                if Type parameter can not be fit to property's type,
     *                if Type parameter is Abstract, or if property's type is
     *                DataType.
     * @exception QUnsupportedOperationExcpetion
     *                if Type is not an AbsBizModel or property is not an
     *                AbsProperty.
     */
    private DataObject createDataObjectInner(Property pProperty, Type pType) throws QDomainException {

        // The property is looked up again by name in this object's type, so a Property from
        // another type with the same name is mapped to this type's own property; an unknown name
        // throws from getPropertyByName.
        Property tProp = getPropertyByName(pProperty.getName());
        // With no explicit type the property's declared type is used; an explicit type must pass
        // DomainDataHelper's fit check against the property, otherwise it is logged and rejected.
        if (pType == null && tProp != null) {
            pType = tProp.getType();
        } else if (DomainDataHelper.getInstance().checkTypeWithProperty(tProp, pType) == false) {
            if (log.isErrorEnabled()) {
                log.error("Type:" + pType + " can not be set to Property:" + tProp + "'s type.");
            }
            throw new QIllegalArgumentException(ExceptionHelper.toSerializableForThrow(tProp),
                                                DomainExceptionCode.DM_DMD_ILLEGAL_PROPERTY_TYPE,
                                                ExceptionHelper.toSerializableForThrow(tProp.getType()),
                                                ExceptionHelper.toSerializableForThrow(pType), "Type:" + pType + " can not be assign to Property:" + tProp
                                                        + " whose type should be:" + tProp.getType());
        }

        // Only AbsBizModel types can be handed to createAbsDataObject, so other Type
        // implementations are refused here.
        if (!(pType instanceof AbsBizModel)) {
            throw new QUnsupportedOperationExcpetion(ExceptionHelper.toSerializableForThrow(pType),
                                                     DomainExceptionCode.DM_OBJ_DATAOBJECT_TYPE_ILLEGAL, AbsBizModel.class, pType.getClass(),
                                                     "Type of AbsDataObject must be an instance of AbsType.");
        }

        // Abstract types cannot be instantiated, even when they fit the property.
        if (((AbsBizModel) pType).isAbstract()) {
            throw new QIllegalArgumentException(ExceptionHelper.toSerializableForThrow(pType),
                                                DomainExceptionCode.DM_OBJ_DATAOBJECT_TYPE_MUST_NOT_ABSTRACT, false, true, "Abstract Type:" + pType
                                                        + " can not be instantiated.");
        }

        // Later steps rely on the property being an AbsProperty, so any other Property
        // implementation stops here.
        if (!(tProp instanceof AbsProperty)) {
            throw new QUnsupportedOperationExcpetion(ExceptionHelper.toSerializableForThrow(tProp),
                                                     DomainExceptionCode.DM_OBJ_DATAOBJECT_TYPE_ILLEGAL, AbsProperty.class, tProp.getClass(),
                                                     "Property of AbsDataObject must be an instance of AbsProperty.");
        }

        // A DataType property holds primitive values, so no child object may be created under it.
        if (tProp.getType().isDataType()) {
            throw new QIllegalArgumentException(ExceptionHelper.toSerializableForThrow(tProp.getType()),
                                                DomainExceptionCode.DM_OBJ_DATAOBJECT_TYPE_ILLEGAL, AbsBizModel.class, tProp.getType().getClass(),
                                                "Type of Property:" + tProp + " must NOT be DataType for create a new DataObject.");
        }

        // The subclass builds the child; setContainer then links it to this object and passes this
        // object's DataGraph down, and the property id lets getContainmentProperty find the owning
        // property later.
        AbsDataObject tObject = createAbsDataObject((AbsBizModel) pType);
        tObject.setContainer(this);
        tObject.setPropertyId(tProp.getName());

        // For a many-valued property the child is appended to the property's NotifiableList, which
        // is created on first use and already has the change summary and this object registered as
        // listeners.
        if (tProp.isMany()) {
            NotifiableList tList = getListForManyValuedProperty(tProp);
            tList.add(tObject);// notify runs here.
        } else {
            // A single-valued child goes straight into its map: any earlier value is replaced, no
            // notification is sent and settedProperties is not touched, so isSet keeps its earlier
            // answer.
            Map tContainer = fetchContainer(tProp);
            // 放入容器
            tContainer.put(tProp.getName(), tObject);
        }
        return tObject;
    }

    /**
     * createDataObject.
     * 
     * @param pPropertyName
     * @return
     */
    @Override
    public DataObject createDataObject(String pPropertyName) {
        // An unknown name throws QIllegalArgumentException here, before any object is created.
        Property tPty = getPropertyByName(pPropertyName);
        return createDataObject(tPty);
    }

    /**
     * createDataObject.
     * 
     * @param pIndex
     * @return
     */
    @Override
    public DataObject createDataObject(int pIndex) {
        // Index overloads turn the index into a name first; getPropertyNameByIndex throws for an
        // index below zero or past the last property.
        String tKey = getPropertyNameByIndex(pIndex);
        return createDataObject(tKey);
    }

    /**
     * createDataObject.
     * 
     * @param pProperty
     * @return
     */
    @Override
    public DataObject createDataObject(Property pProperty) {
        // A null Property gives null instead of an exception; otherwise the property's declared
        // type is used.
        if (pProperty != null) {
            return createDataObject(pProperty, pProperty.getType());
        }
        return null;
    }

    /**
     * createDataObject.
     * 
     * @param pProperty
     * @param pType
     * @return
     */
    @Override
    public DataObject createDataObject(Property pProperty, Type pType) {
        // The SDO signature declares no checked exceptions, so the QDomainException from the inner
        // method is rethrown wrapped in the unchecked QClassCastException.
        try {
            if (pProperty == null) {
                return null;
            }
            return createDataObjectInner(pProperty, pType);
        } catch (QDomainException e) {

            throw new QClassCastException(e, e.getMessage());
        }
    }

    /**
     * 通过Property获得Property名字在Map当中对应的List
     * 
     * @param pProp
     * @return
     * @exception QDomainException
     *                if instance is not a NotifiableList.
     * @exception QClassCastException
     *                if property is single property or null.
     */
    private NotifiableList getListForManyValuedProperty(Property pProp) throws QDomainException {
        // Lists are made lazily: the first access stores a new NotifiableList under the property
        // name in the map fetchContainer picks, so a many-valued primitive property keeps its list
        // in basicValues and a containment one in containedObjects.
        if (pProp != null && pProp.isMany()) {
            Map tContainer = fetchContainer(pProp);
            Object tObj = tContainer.get(pProp.getName());

            if (tObj == null) {
                // The change summary (created here if needed) and this object listen to the list,
                // so element changes reach both the change record and update, which maintains
                // container links.
                NotifiableList tList = new NotifiableList(pProp);
                tList.addNotifiable(getChangeSummary());
                tList.addNotifiable(this);
                tContainer.put(pProp.getName(), tList);
                return tList;
            } else if (tObj instanceof NotifiableList) {
                return (NotifiableList) tObj;
            } else {
                throw new QDomainException(ExceptionHelper.toSerializableForThrow(pProp.getType()),
                                           DomainExceptionCode.DM_OBJ_DATAOBJECT_TYPE_ILLEGAL, NotifiableList.class, tObj.getClass(),
                                           "Instance of Property:" + pProp + " must be instance of NotifiableList.");
            }
        } else {
            // A null or single-valued property has no list; this throws QClassCastException
            // directly rather than the checked exception.
            throw new QClassCastException(ExceptionHelper.toSerializableForThrow(pProp),
                                          DomainExceptionCode.DM_OBJ_CAN_NOT_GENERATE_LIST_FOR_SINGLE_PROP, null, null,
                                          "Can not get List for single valued Property:" + pProp);
        }
    }

    /**
     * delete() : 删除一个DataObject这个动作会删除Containment关系中的所有的DataObject.
     * 
     * @exception QUnsupportedOperationExcpetion
     *                if the containment Property.isReadOnly returns true.
     * 
     * @see commonj.sdo.DataObject#delete()
     */
    @Override
    public void delete() throws QUnsupportedOperationExcpetion {
        // A detached object, or one held through a containment property, deletes its whole
        // subtree; one held through a non-containment reference is only marked and detached,
        // leaving its own children alone.
        AbsType tType = getType();
        boolean isDeleteRecursive = false;
        if (container == null || propertyId == null) {
            // 如果一个DataObject是Detach的,delete该DataObject。
            isDeleteRecursive = true;
        } else {
            // A read-only owning property blocks the delete before anything is changed.
            Property tProp = getContainmentProperty();
            if (tProp.isReadOnly()) {
                throw new QUnsupportedOperationExcpetion(ExceptionHelper.toSerializableForThrow(tProp),
                                                         DomainExceptionCode.DM_OBJ_CAN_NOT_CHANGE_READ_ONLY_PROPERTY, false, true, "Can not delete a Read-Only property:" + tProp);
            } else if (tProp.isContainment()) {
                isDeleteRecursive = true;
            }
        }

        // The property list is copied to an array first, and only writable properties are visited;
        // read-only ones keep their values.
        Object[] tPropArt = tType.getProperties().toArray();
        if (isDeleteRecursive) {
            for (int i = 0; i < tPropArt.length; i++) {
                Property tPropOfThisType = (Property) tPropArt[i];
                if (!tPropOfThisType.isReadOnly()) {
                    // Children are deleted depth first, then the property is unset, which sends a
                    // remove notification and drops its settedProperties entry.
                    Object tObj = get(tPropOfThisType);

                    if (tObj instanceof DataObject) {
                        ((DataObject) tObj).delete();
                    } else if (tObj instanceof List) {
                        // The list is copied because each child's delete ends in detach, which
                        // removes that child from this very list while the loop runs.
                        Object[] tListValue = ((List) tObj).toArray();
                        for (int j = 0; j < tListValue.length; j++) {
                            Object tLValue = tListValue[j];
                            if (tLValue instanceof DataObject) {
                                ((DataObject) tLValue).delete();
                            }
                        }
                    }
                    unset(tPropOfThisType);
                }
            }
        }
        // mark as deleted
        setDtoState(DtoStateType.DELETED_STATE);
        // Detaching comes last, after the state is marked deleted, so the object leaves its
        // container's list or property as the final step.
        detach();
    }

    /**
     * 将DataObject从其Container中脱离：many-property时从Container的List中移除，否则unset对应的Property，
     * 最后清除自己对Container、DataGraph和Notifiable的引用。
     * 
     * @exception QUnsupportedOperationExcpetion
     *                if the containment Property isReadOnly.
     */
    public void detach() throws QUnsupportedOperationExcpetion {
        // Without a container only the internal references are cleared.
        if (container != null) {
            Property tProp = getContainmentProperty();
            if (tProp != null) {
                // A read-only owning property cannot lose its value, so detaching from it throws
                // and leaves all links intact.
                if (tProp.isReadOnly()) {
                    throw new QUnsupportedOperationExcpetion(ExceptionHelper.toSerializableForThrow(tProp),
                                                             DomainExceptionCode.DM_OBJ_CAN_NOT_CHANGE_READ_ONLY_PROPERTY, false, true, "Can not detach a Read-Only property:" + tProp);
                } else if (tProp.isMany()) {
                    // The search uses identity, not equals, so an equal sibling stays in the list;
                    // only the first identical entry is removed, through the container's own list
                    // so its listeners hear of it.
                    List tList = container.getList(tProp);
                    for (int i = 0; i < tList.size(); i++) {
                        if (tList.get(i) == this) {
                            tList.remove(i);
                            break;
                        }
                    }
                } else {
                    // For a single-valued owner the container's unset does the work: it detaches
                    // this object, notifies, clears the set flag and may restore the property
                    // default.
                    container.unset(tProp);
                }
            }
        }

        // ensure detach at all
        detachInner();
    }

    /**
     * 内部使用的Detach()方法，直接将引用去掉。
     */
    void detachInner() {
        // Cuts the links without touching the container's maps; callers that remove the object
        // from the container themselves use this to avoid going back through detach. The cached
        // changeSummary and sequence fields are kept, so getChangeSummary and getSequence return
        // them without registering them as listeners again.
        container = null;
        dataGraph = null;
        propertyId = null;
        this.clearNotifiable();
    }

    /**
     * 根据Property的Name在该DataObject的Map当中寻找其名字就为这个Name的值
     * 
     * @param pPropertyName
     *                Property name
     * @see commonj.sdo.DataObject#get(java.lang.String)
     */
    @Override
    public Object get(String pPropertyName) {
        // An unknown property name throws QIllegalArgumentException; only a property whose type is
        // null yields null.
        Property tProp = getPropertyByName(pPropertyName);
        if (tProp.getType() != null) {
            try {
                Object tValue = null;
                // Reading a many-valued property creates and stores an empty list on first access,
                // so it returns a list rather than null.
                if (tProp.isMany()) {
                    tValue = getListForManyValuedProperty(tProp);
                } else {
                    Map tContainer = fetchContainer(tProp);
                    tValue = tContainer.get(pPropertyName);
                    // add default value process for read-only property which
                    // has not been set a value.
                    if (tValue == null && tProp.isReadOnly()) {
                        // For a read-only property with no stored value the default is read and
                        // cached in the map, so later reads and isEmpty see it, while isSet stays
                        // false because settedProperties is not updated.
                        tValue = tProp.getDefault();
                        if (tValue != null) {
                            tContainer.put(pPropertyName, tValue);
                        }
                    }
                }
                return tValue;
            } catch (QDomainException e) {

                // The checked exception from list creation is rethrown as the unchecked
                // QClassCastException required by the SDO signature.
                throw new QClassCastException(e, e.getMessage());
            }
        }
        return null;
    }

    /**
     * get
     * 
     * @param pIndex
     *                index of property
     * @return
     */
    @Override
    public Object get(int pIndex) {
        // Every index and Property overload reduces to the name-based method, so name lookup,
        // defaults and lazy list creation apply the same way whichever form is used.
        String tKey = getPropertyNameByIndex(pIndex);
        return get(tKey);
    }

    /**
     * get
     * 
     * @param pProp
     * @return
     */
    @Override
    public Object get(Property pProp) {
        if (pProp != null) {
            return this.get(pProp.getName());
        }
        return null;
    }

    /**
     * getBigDecimal
     */

    @Override
    public BigDecimal getBigDecimal(String pPropertyName) {
        // Each typed getter reads the raw value through get and then asks DomainDataHelper to
        // convert it by a type name, wrapping conversion failures in QClassCastException.
        Object tValue = get(pPropertyName);

        try {
            // The type name here is Decimal, and the result is cast to BigDecimal.
            return (BigDecimal) DomainDataHelper.getInstance().convert("Decimal", tValue);
        } catch (QDomainException e) {

            throw new QClassCastException(e, e.getMessage());
        }
    }

    /**
     * getBigDecimal
     */
    @Override
    public BigDecimal getBigDecimal(int pIndex) {
        String tPropName = getPropertyNameByIndex(pIndex);
        return getBigDecimal(tPropName);
    }

    /**
     * getBigDecimal
     */
    @Override
    public BigDecimal getBigDecimal(Property pProperty) {
        if (pProperty != null) {
            return getBigDecimal(pProperty.getName());
        }
        return null;
    }

    /**
     * getBigInteger
     */
    @Override
    public BigInteger getBigInteger(String pPropertyName) {
        Object tValue = get(pPropertyName);

        try {
            // The name Integer maps to BigInteger here, while getInt uses the separate name Int
            // for a Java int.
            return (BigInteger) DomainDataHelper.getInstance().convert("Integer", tValue);
        } catch (QDomainException e) {

            throw new QClassCastException(e, e.getMessage());
        }
    }

    /**
     * getBigInteger
     */
    @Override
    public BigInteger getBigInteger(int pIndex) {
        String tPropName = getPropertyNameByIndex(pIndex);
        return getBigInteger(tPropName);
    }

    /**
     * getBigInteger
     */
    @Override
    public BigInteger getBigInteger(Property pProperty) {
        if (pProperty != null) {
            return getBigInteger(pProperty.getName());
        }
        return null;
    }

    /**
     * getBoolean
     */
    @Override
    public boolean getBoolean(String pPropertyName) {
        Object tValue = get(pPropertyName);

        try {
            // The converted value is unboxed, so the conversion has to produce a Boolean object
            // for this to succeed.
            return ((Boolean) DomainDataHelper.getInstance().convert("Boolean", tValue)).booleanValue();
        } catch (QDomainException e) {

            throw new QClassCastException(e, e.getMessage());
        }
    }

    /**
     * getBoolean
     */
    @Override
    public boolean getBoolean(int pIndex) {
        String tPropName = getPropertyNameByIndex(pIndex);
        return getBoolean(tPropName);
    }

    /**
     * getBoolean
     */
    @Override
    public boolean getBoolean(Property pProperty) {
        // Primitive getters given a null Property return false or zero instead of throwing, while
        // object getters return null.
        if (pProperty != null) {
            return getBoolean(pProperty.getName());
        }
        return false;
    }

    /**
     * getByte
     */
    @Override
    public byte getByte(String pPropertyName) {
        Object tValue = get(pPropertyName);

        try {
            return ((Byte) DomainDataHelper.getInstance().convert("Byte", tValue)).byteValue();
        } catch (QDomainException e) {

            throw new QClassCastException(e, e.getMessage());
        }
    }

    /**
     * getByte
     */
    @Override
    public byte getByte(int pIndex) {
        String tPropName = getPropertyNameByIndex(pIndex);
        return getByte(tPropName);
    }

    /**
     * getByte
     */
    @Override
    public byte getByte(Property pProperty) {
        if (pProperty != null) {
            return getByte(pProperty.getName());
        }
        return 0;
    }

    /**
     * getBytes
     */
    @Override
    public byte[] getBytes(String pPropertyName) {
        Object tValue = get(pPropertyName);

        try {
            // Bytes converts to a byte array rather than a single byte.
            return (byte[]) DomainDataHelper.getInstance().convert("Bytes", tValue);
        } catch (QDomainException e) {

            throw new QClassCastException(e, e.getMessage());
        }
    }

    /**
     * getBytes
     */
    @Override
    public byte[] getBytes(int pIndex) {
        String tPropName = getPropertyNameByIndex(pIndex);
        return getBytes(tPropName);
    }

    /**
     * getBytes
     */
    @Override
    public byte[] getBytes(Property pProperty) {
        if (pProperty != null) {
            return getBytes(pProperty.getName());
        }
        return null;
    }

    /**
     * getChangeSummary, created lazily and registered as notifiable.
     * 
     * @return
     */
    @Override
    public QChangeSummary getChangeSummary() {
        // Created on first call and registered as a listener of this object;
        // getListForManyValuedProperty also registers it on each new list, so both direct sets and
        // list changes reach it.
        if (changeSummary == null) {
            changeSummary = new QChangeSummary(this);
            addNotifiable(changeSummary);
        }
        return changeSummary;
    }

    /**
     * get character value by property name
     */
    @Override
    public char getChar(String pPropertyName) {
        Object tValue = get(pPropertyName);

        try {
            return ((Character) DomainDataHelper.getInstance().convert("Character", tValue)).charValue();
        } catch (QDomainException e) {

            throw new QClassCastException(e, e.getMessage());
        }
    }

    /**
     * getChar
     */
    @Override
    public char getChar(int pIndex) {
        String tPropName = getPropertyNameByIndex(pIndex);
        return getChar(tPropName);
    }

    /**
     * getChar
     */
    @Override
    public char getChar(Property pProperty) {
        if (pProperty != null) {
            return getChar(pProperty.getName());
        }
        return 0;
    }

    /**
     * Container and contain relation is not symmetry,so one property can only
     * have one parent, but can have many child.
     */
    @Override
    public AbsDataObject getContainer() {
        return container;
    }

    /**
     * 通过Container以及自己的propertyId获得包含自己的Property。
     */
    @Override
    public Property getContainmentProperty() {
        // The owning property is resolved by name in the container's type, so it is null only when
        // the object has no container.
        AbsDataObject tObj = getContainer();
        if (tObj != null) {
            return tObj.getInstanceProperty(getPropertyId());
        }
        return null;
    }

    /**
     * DataGraph.<br>
     * 返回DataObject所属的DataGraph，未设置时为null。
     * 
     * @return
     */
    @Override
    public DataGraph getDataGraph() {
        return dataGraph;
    }

    /**
     * getDataObject
     */
    @Override
    public DataObject getDataObject(String pPropertyName) {
        Property tProp = getPropertyByName(pPropertyName);
        // Both checks run before get, so asking for a list or a primitive property here throws
        // without creating a list as a side effect.
        if (tProp.isMany()) {
            throw new QClassCastException(ExceptionHelper.toSerializableForThrow(tProp),
                                          DomainExceptionCode.DM_OBJ_DATATYPE_CONVERTION_NOT_SUPPORTED, DataObject.class, List.class,
                                          "Property with name:" + pPropertyName + " is many valued, can not convert List into DataObject.");
        }
        if (tProp.getType().isDataType()) {
            throw new QClassCastException(ExceptionHelper.toSerializableForThrow(tProp),
                                          DomainExceptionCode.DM_OBJ_DATATYPE_CONVERTION_NOT_SUPPORTED, DataObject.class, null, "Property with name:"
                                                  + pPropertyName + " is dataType, can not convert SimpleType Value into DataObject.");
        }
        Object tValue = get(pPropertyName);
        // An unset property gives null, while any other non-DataObject value is refused rather
        // than converted.
        if (tValue instanceof DataObject) {
            return (DataObject) tValue;
        } else if (tValue == null) {
            return null;
        } else {
            throw new QClassCastException(ExceptionHelper.toSerializableForThrow(tProp),
                                          DomainExceptionCode.DM_OBJ_DATATYPE_CONVERTION_NOT_SUPPORTED, DataObject.class, tValue.getClass(), "Value of Property with name:"
                                                  + pPropertyName + " is not an instance of DataObject.");
        }
    }

    /**
     * getDataObject
     */
    @Override
    public DataObject getDataObject(int pIndex) {
        String pKey = getPropertyNameByIndex(pIndex);
        return getDataObject(pKey);
    }

    /**
     * getDataObject
     */
    @Override
    public DataObject getDataObject(Property pProperty) {
        if (pProperty != null) {
            return getDataObject(pProperty.getName());
        }
        return null;
    }

    /**
     * getDate
     */
    @Override
    public Date getDate(String pPropertyName) {
        Object tValue = get(pPropertyName);

        try {
            // The type name Date is converted and cast to java.util.Date.
            return (Date) DomainDataHelper.getInstance().convert("Date", tValue);
        } catch (QDomainException e) {

            throw new QClassCastException(e, e.getMessage());
        }
    }

    /**
     * getDate
     */
    @Override
    public Date getDate(int pIndex) {
        String tPropName = getPropertyNameByIndex(pIndex);
        return getDate(tPropName);
    }

    /**
     * getDate
     */
    @Override
    public Date getDate(Property pProperty) {
        if (pProperty != null) {
            return getDate(pProperty.getName());
        }
        return null;
    }

    /**
     * getDouble
     */
    @Override
    public double getDouble(String pPropertyName) {
        Object tValue = get(pPropertyName);

        try {
            return ((Double) DomainDataHelper.getInstance().convert("Double", tValue)).doubleValue();
        } catch (QDomainException e) {

            throw new QClassCastException(e, e.getMessage());
        }
    }

    /**
     * getDouble
     */
    @Override
    public double getDouble(int pIndex) {
        String tPropName = getPropertyNameByIndex(pIndex);
        return getDouble(tPropName);
    }

    /**
     * getDouble
     */
    @Override
    public double getDouble(Property pProperty) {
        if (pProperty != null) {
            return getDouble(pProperty.getName());
        }
        return 0;
    }

    /**
     * get float value by property name
     */
    @Override
    public float getFloat(String pPropertyName) {
        Object tValue = get(pPropertyName);

        try {
            return ((Float) DomainDataHelper.getInstance().convert("Float", tValue)).floatValue();
        } catch (QDomainException e) {

            throw new QClassCastException(e, e.getMessage());
        }
    }

    /**
     * getFloat
     */
    @Override
    public float getFloat(int pIndex) {
        String tPropName = getPropertyNameByIndex(pIndex);
        return getFloat(tPropName);
    }

    /**
     * getFloat
     */
    @Override
    public float getFloat(Property pProperty) {
        if (pProperty != null) {
            return getFloat(pProperty.getName());
        }
        return 0;
    }

    /**
     * return List that contains all properties
     */
    @Override
    public List getInstanceProperties() {
        // The order of this list defines the indexes used by every int overload in this class.
        return getType().getProperties();
    }

    /**
     * return Property whose name is equal to pName, an exception is thrown
     * when it can not be found.
     */
    @Override
    public Property getInstanceProperty(String pName) {
        return getPropertyByName(pName);
    }

    /**
     * getInt
     */
    @Override
    public int getInt(String pPropertyName) {
        Object tValue = get(pPropertyName);

        try {
            // The name Int yields an Integer, which is unboxed.
            return ((Integer) DomainDataHelper.getInstance().convert("Int", tValue)).intValue();
        } catch (QDomainException e) {

            throw new QClassCastException(e, e.getMessage());
        }
    }

    /**
     * getInt
     */
    @Override
    public int getInt(int pIndex) {
        String tPropName = getPropertyNameByIndex(pIndex);
        return getInt(tPropName);
    }

    /**
     * getInt
     */
    @Override
    public int getInt(Property pProperty) {
        if (pProperty != null) {
            return getInt(pProperty.getName());
        }
        return 0;
    }

    /**
     * getList
     */
    @Override
    public List getList(String pPropertyName) {
        Property tProp = getPropertyByName(pPropertyName);
        try {
            // A single-valued property throws QClassCastException from the helper, while the
            // helper's checked exception is rewrapped here as QIllegalArgumentException.
            return (List) getListForManyValuedProperty(tProp);
        } catch (QDomainException e) {

            throw new QIllegalArgumentException(e, e.getMessage());
        }
    }

    /**
     * getList
     */
    @Override
    public List getList(int pIndex) {
        String tKey = getPropertyNameByIndex(pIndex);
        return getList(tKey);
    }

    /**
     * getList
     */
    @Override
    public List getList(Property pProp) {
        if (pProp != null) {
            return getList(pProp.getName());
        }
        return null;
    }

    /**
     * getLong
     */
    @Override
    public long getLong(String pPropertyName) {
        Object tValue = get(pPropertyName);

        try {
            return ((Long) DomainDataHelper.getInstance().convert("Long", tValue)).longValue();
        } catch (QDomainException e) {

            throw new QClassCastException(e, e.getMessage());
        }
    }

    /**
     * getLong
     */
    @Override
    public long getLong(int pIndex) {
        String tPropName = getPropertyNameByIndex(pIndex);
        return getLong(tPropName);
    }

    /**
     * getLong
     */
    @Override
    public long getLong(Property pProperty) {
        if (pProperty != null) {
            return getLong(pProperty.getName());
        }
        return 0;
    }

    /**
     * getProperty
     */
    @Override
    public Property getProperty(String pPropertyName) {
        return getPropertyByName(pPropertyName);
    }

    /**
     * Root Object is the root object of the DataGraph this DataObject belongs
     * to, null if no DataGraph is set.
     */
    @Override
    public DataObject getRootObject() {
        // Depends entirely on the DataGraph pushed down by setDatagraph; a detached object has
        // none and returns null.
        if (this.dataGraph != null) {
            return this.dataGraph.getRootObject();
        }
        return null;
    }

    /**
     * 
     * @return
     */
    @Override
    public QSequence getSequence() {
        // Non-sequenced types get null; for a sequenced type one QSequence is built once and
        // registered as a listener so it sees later changes.
        if (type != null && type.isSequenced()) {
            if (this.sequence == null) {
                this.sequence = new QSequence(this);
                this.addNotifiable(sequence);
            }
            return sequence;
        }
        return null;
    }

    /**
     * getSequence
     */
    @Deprecated
    @Override
    public Sequence getSequence(String pPropertyName) {
        // The per-property forms ignore their argument and return the one sequence of the whole
        // object.
        return getSequence();
    }

    /**
     * getSequence
     */
    @Deprecated
    @Override
    public Sequence getSequence(int pIndex) {
        return getSequence();
    }

    /**
     * getSequence
     */
    @Deprecated
    @Override
    public Sequence getSequence(Property pProperty) {
        return getSequence();
    }

    /**
     * get short value by property name
     */
    @Override
    public short getShort(String pPropertyName) {
        Object tValue = get(pPropertyName);

        try {
            // The name Short yields a Short, which is unboxed.
            return ((Short) DomainDataHelper.getInstance().convert("Short", tValue)).shortValue();
        } catch (QDomainException e) {
            throw new QClassCastException(e, e.getMessage());
        }
    }

    /**
     * getShort
     */
    @Override
    public short getShort(int pIndex) {
        String tPropName = getPropertyNameByIndex(pIndex);
        return getShort(tPropName);
    }

    /**
     * getShort
     */
    @Override
    public short getShort(Property pProperty) {
        if (pProperty != null) {
            return getShort(pProperty.getName());
        }
        return 0;
    }

    /**
     * getString
     */
    @Override
    public String getString(String pPropertyName) {
        Object tValue = get(pPropertyName);

        try {
            return (String) DomainDataHelper.getInstance().convert("String", tValue);
        } catch (QDomainException e) {

            throw new QClassCastException(e, e.getMessage());
        }
    }

    /**
     * get String value by property index
     */
    @Override
    public String getString(int pIndex) {
        String tPropName = getPropertyNameByIndex(pIndex);
        return getString(tPropName);
    }

    /**
     * get String value by property.
     */
    @Override
    public String getString(Property pProperty) {
        if (pProperty != null) {
            return getString(pProperty.getName());
        }
        return null;
    }

    /**
     * 返回DataObject的Type,必须返回一个DataObjectType.即所有的DataObject都必须有一个Type定义!
     * 
     * @return A Complext Type
     */
    @Override
    public AbsBizModel getType() {
        return type;
    }

    /**
     * 判断某一个Property是否被Set过，如果为True，则表示该Property被Set过且之后没有被Unset。
     * 
     * @param pPropertyName
     * @return
     */
    @Override
    public boolean isSet(String pPropertyName) {
        // Only settedProperties decides the answer: set adds the name and unset removes it, so
        // values placed by createDataObject, list additions or cached defaults do not count. An
        // unknown name throws before the check.
        Property tProp = getPropertyByName(pPropertyName);
        if (tProp != null) {
            return getSettedProperties().containsKey(pPropertyName);
        }
        return false;
    }

    /**
     * 数据对象是否为空
     * 
     * @return
     */
    public boolean isEmpty() {
        // Only map sizes are counted, so a list created empty by a read, or a cached read-only
        // default, makes the object count as non-empty.
        if ((getBasicValues().size() > 0) // 数据对象属性是否存在
                || (getContainedObjects().size() > 0) // 数据对象内部对象是否存在
                || (getRefDataObjects().size() > 0) // 数据对象关联对象是否存在
        ) {
            return false;
        }
        return true;
    }

    /**
     * isSet
     */
    @Override
    public boolean isSet(int pIndex) {
        String tName = getPropertyNameByIndex(pIndex);
        return isSet(tName);
    }

    /**
     * isSet
     */
    @Override
    public boolean isSet(Property pProperty) {
        if (pProperty != null) {
            return isSet(pProperty.getName());
        }
        return false;
    }

    /**
     * 
     * @param pPropertyName
     * @param pValue
     */

    @Override
    public synchronized void set(String pPropertyName, Object pValue) {

        // A null value is logged and ignored, leaving the property as it was; clearing must go
        // through unset.
        if (pValue == null) {
            if (log.isWarnEnabled()) {
                log.warn("Can not set null into property, please use unset() methods!");
            }
            return;
        }

        Property tProp = getPropertyByName(pPropertyName);
        // Read-only properties cannot be set even by a DTO.
        if (tProp.isReadOnly()) {
            throw new QUnsupportedOperationExcpetion(ExceptionHelper.toSerializableForThrow(tProp),
                                                     DomainExceptionCode.DM_OBJ_CAN_NOT_CHANGE_READ_ONLY_PROPERTY, false, true, "Can not set a ReadOnly Property:" + tProp);
        }

        // The target map is chosen from the property's type before the value is looked at.
        Map tContainer = fetchContainer(tProp);
        Object tValue = null;

        // Non-DTO objects convert the value to the property's type, and a conversion failure
        // surfaces as QClassCastException; DTO objects store the value exactly as given.
        if (!isDto()) {
            try {
                tValue = DomainDataHelper.getInstance().convert(tProp, pValue);
            } catch (QIllegalArgumentException e) {

                throw new QClassCastException(e, e.getMessage());
            }
        } else {
            tValue = pValue;
        }

        // 如果Set方法是一个DataObject,对DataObject做一下处理把它加入Container当中。
        if (tValue instanceof AbsDataObject) {
            // 如果已经存在一个Property Value,那么以前的Property的DataObject会被抛弃
            // 如果现在就是他自己，也没有关系，反正只detch自己的contain关系，不detach自己的children
            ((AbsDataObject) tValue).detach();
            ((AbsDataObject) tValue).setPropertyId(tProp.getName());
            // After the value leaves its old container it is linked to this object, and
            // setContainer passes this object's DataGraph down to it.
            try {
                ((AbsDataObject) tValue).setContainer(this);
            } catch (QDomainException e) {

                throw new QIllegalArgumentException(e, e.getMessage());
            }
        } else if (tValue instanceof NotifiableList) {// INotifiable list会添加一个Notifiable
            // List基本不会被Detach,所以不能同时List也被其他的容器管理。

            Object[] tAry = ((NotifiableList) tValue).toArray();
            // Elements of an incoming NotifiableList are reparented one by one from an array copy,
            // since detaching an element may remove it from its old owner's list, which can be
            // this same list; afterwards the list's listeners are reset to this object's change
            // summary and this object.
            for (int i = 0; i < tAry.length; i++) {
                Object tValueInAry = tAry[i];
                if (tValueInAry instanceof AbsDataObject) {
                    ((AbsDataObject) tValueInAry).detach();
                    ((AbsDataObject) tValueInAry).setPropertyId(tProp.getName());
                    try {
                        ((AbsDataObject) tValueInAry).setContainer(this);
                    } catch (QDomainException e) {

                        throw new QIllegalArgumentException(e, e.getMessage());
                    }
                }
            }

            ((NotifiableList) tValue).clearNotifiable();
            ((NotifiableList) tValue).addNotifiable(getChangeSummary());
            ((NotifiableList) tValue).addNotifiable(this);
        }

        // The old value is cleared quietly first: its children are detached, an old list is
        // emptied, and a property default may be put back briefly before the new value replaces
        // it.
        unSetWithoutNotify(tProp);

        tContainer.put(tProp.getName(), tValue);

        // The flag must be raised before callNotifiable or the notification is dropped; a DTO
        // raises it but sends nothing, so the flag stays set until the next notification.
        this.setChanged();
        if (!isDto()) {
            Notification tNoti = null;
            // Many-valued properties produce a list notification carrying the whole new list,
            // single-valued ones a notification carrying the single value.
            if (tProp.isMany()) {
                tNoti = Notification.createSetManyPropertyNofication(tProp, (List) tValue);
            } else {
                tNoti = Notification.createSetSinglePropertyNofication(tProp, tValue);
            }
            callNotifiable(tNoti);
        }

        /*
         * 把被Set过的property记录到SettedProperyMap当中。
         */
        getSettedProperties().put(tProp.getName(), Boolean.TRUE);
    }

    /**
     * set
     */
    @Override
    public void set(int pIndex, Object pValue) {
        // The index becomes a property name and the name-based set does the work, so null values
        // are ignored here too.
        String tKey = getPropertyNameByIndex(pIndex);
        set(tKey, pValue);
    }

    /**
     * 
     * @param pProperty
     * @param pValue
     */
    @Override
    public void set(Property pProperty, Object pValue) {
        // A null Property is only logged, matching the null-value case in the name-based set.
        if (pProperty != null) {
            this.set(pProperty.getName(), pValue);
        } else {
            if (log.isWarnEnabled()) {
                log.warn("Can not set value:" + pValue + " into null property, please tell the Property to Set!");
            }
        }
    }

    /**
     * setBigDecimal
     */
    @Override
    public void setBigDecimal(String pPropertyName, BigDecimal pValue) {
        set(pPropertyName, pValue);
    }

    /**
     * setBigDecimal
     */
    @Override
    public void setBigDecimal(int pIndex, BigDecimal pValue) {
        set(pIndex, pValue);
    }

    /**
     * setBigDecimal
     */
    @Override
    public void setBigDecimal(Property pProperty, BigDecimal pValue) {
        set(pProperty, pValue);
    }

    /**
     * setBigInteger
     */
    @Override
    public void setBigInteger(String pPropertyName, BigInteger pValue) {
        set(pPropertyName, pValue);
    }

    /**
     * setBigInteger
     */
    @Override
    public void setBigInteger(int pIndex, BigInteger pValue) {
        set(pIndex, pValue);
    }

    /**
     * setBigInteger
     */
    @Override
    public void setBigInteger(Property pProperty, BigInteger pValue) {
        set(pProperty, pValue);
    }

    /**
     * setBoolean
     */
    @Override
    public void setBoolean(String pPropertyName, boolean pValue) {
        set(pPropertyName, pValue ? Boolean.TRUE : Boolean.FALSE);
    }

    /**
     * setBoolean
     */
    @Override
    public void setBoolean(int pIndex, boolean pValue) {
        set(pIndex, pValue ? Boolean.TRUE : Boolean.FALSE);
    }

    /**
     * setBoolean
     */
    @Override
    public void setBoolean(Property pProperty, boolean pValue) {
        set(pProperty, pValue ? Boolean.TRUE : Boolean.FALSE);
    }

    /**
     * setByte
     */
    @Override
    public void setByte(String pPropertyName, byte pValue) {
        set(pPropertyName, Byte.valueOf(pValue));
    }

    /**
     * setByte
     */
    @Override
    public void setByte(int pIndex, byte pValue) {
        set(pIndex, Byte.valueOf(pValue));
    }

    /**
     * setByte
     */
    @Override
    public void setByte(Property pProperty, byte pValue) {
        set(pProperty, Byte.valueOf(pValue));
    }

    /**
     * setBytes
     */
    @Override
    public void setBytes(String pPropertyName, byte[] pValue) {
        set(pPropertyName, pValue);
    }

    /**
     * setBytes
     */
    @Override
    public void setBytes(int pIndex, byte[] pValue) {
        set(pIndex, pValue);
    }

    /**
     * setBytes
     */
    @Override
    public void setBytes(Property pProperty, byte[] pValue) {
        set(pProperty, pValue);
    }

    /**
     * setChar
     */
    @Override
    public void setChar(String pPropertyName, char pValue) {

        set(pPropertyName, Character.valueOf(pValue));
    }

    /**
     * setChar
     */
    @Override
    public void setChar(int pIndex, char pValue) {
        set(pIndex, Character.valueOf(pValue));
    }

    /**
     * setChar
     */
    @Override
    public void setChar(Property pProperty, char pValue) {
        set(pProperty, Character.valueOf(pValue));
    }

    /**
     * setDataObject
     */
    @Override
    public void setDataObject(String pPropertyName, DataObject pValue) {
        set(pPropertyName, pValue);
    }

    /**
     * setDataObject
     */
    @Override
    public void setDataObject(int pIndex, DataObject pValue) {
        set(pIndex, pValue);
    }

    /**
     * setDataObject
     */
    @Override
    public void setDataObject(Property pProperty, DataObject pValue) {
        set(pProperty, pValue);
    }

    /**
     * setDate.
     * 
     * @param pPropertyName
     * @param pValue
     */
    @Override
    public void setDate(String pPropertyName, Date pValue) {
        set(pPropertyName, pValue);
    }

    /**
     * setDate
     */
    @Override
    public void setDate(int pIndex, Date pValue) {
        set(pIndex, pValue);
    }

    /**
     * setDate
     */
    @Override
    public void setDate(Property pProperty, Date pValue) {
        set(pProperty, pValue);
    }

    /**
     * setDouble
     */
    @Override
    public void setDouble(String pPropertyName, double pValue) {
        set(pPropertyName, Double.valueOf(pValue));
    }

    /**
     * setDouble
     */
    @Override
    public void setDouble(int pIndex, double pValue) {
        set(pIndex, Double.valueOf(pValue));
    }

    /**
     * setDouble
     */
    @Override
    public void setDouble(Property pProperty, double pValue) {
        set(pProperty, Double.valueOf(pValue));
    }

    /**
     * setFloat
     */
    @Override
    public void setFloat(String pPropertyName, float pValue) {
        set(pPropertyName, Float.valueOf(pValue));
    }

    /**
     * setFloat
     */
    @Override
    public void setFloat(int pIndex, float pValue) {
        set(pIndex, Float.valueOf(pValue));
    }

    /**
     * setFloat
     */
    @Override
    public void setFloat(Property pProperty, float pValue) {
        set(pProperty, Float.valueOf(pValue));
    }

    /**
     * setInt
     */
    @Override
    public void setInt(String pPropertyName, int pValue) {
        set(pPropertyName, Integer.valueOf(pValue));
    }

    /**
     * setInt
     */
    @Override
    public void setInt(int pIndex, int pValue) {
        set(pIndex, Integer.valueOf(pValue));
    }

    /**
     * setInt
     */
    @Override
    public void setInt(Property pProperty, int pValue) {
        set(pProperty, Integer.valueOf(pValue));
    }

    /**
     * setList
     */
    @Override
    public void setList(String pPropertyName, List pValue) {
        set(pPropertyName, pValue);
    }

    /**
     * setList
     */
    @Override
    public void setList(int pIndex, List pValue) {
        set(pIndex, pValue);
    }

    /**
     * setList
     */
    @Override
    public void setList(Property pProperty, List pValue) {
        set(pProperty, pValue);
    }

    /**
     * setLong
     */
    @Override
    public void setLong(String pPropertyName, long pValue) {
        set(pPropertyName, Long.valueOf(pValue));
    }

    /**
     * setLong
     */
    @Override
    public void setLong(int pIndex, long pValue) {
        set(pIndex, Long.valueOf(pValue));
    }

    /**
     * setLong
     */
    @Override
    public void setLong(Property pProperty, long pValue) {
        set(pProperty, Long.valueOf(pValue));
    }

    /**
     * setShort
     */
    @Override
    public void setShort(String pPropertyName, short pValue) {
        set(pPropertyName, Short.valueOf(pValue));
    }

    /**
     * setShort
     */
    @Override
    public void setShort(int pIndex, short pValue) {
        set(pIndex, Short.valueOf(pValue));
    }

    /**
     * setShort
     */
    @Override
    public void setShort(Property pProperty, short pValue) {
        set(pProperty, Short.valueOf(pValue));
    }

    /**
     * setString
     */
    @Override
    public void setString(String pPropertyName, String pValue) {
        set(pPropertyName, pValue);
    }

    /**
     * setString
     */
    @Override
    public void setString(int pIndex, String pValue) {
        set(pIndex, pValue);
    }

    /**
     * setString
     */
    @Override
    public void setString(Property pProperty, String pValue) {
        set(pProperty, pValue);
    }

    /**
     * 通过属性的名称清除属性的值；<br>
     * 把内部的值或者连接关系断开，并通知Notifiable。
     * 
     * @param pPropertyName
     *                属性的名字
     * @throws QUnsupportedOperationExcpetion
     *                 if Property.isReadOnly returns true.
     */

    @Override
    public void unset(String pPropertyName) {
        // An unknown name throws, and a read-only property throws from unSetWithoutNotify before
        // anything changes.
        Property tProp = getPropertyByName(pPropertyName);
        unSetWithoutNotify(tProp);

        // The remove notification is sent even when the property held no value, and setChanged
        // must precede callNotifiable or it would be dropped.
        Notification tNoti = Notification.createRemovePropertyNotification(tProp);
        setChanged();
        callNotifiable(tNoti);

        // to make sure if removed, settedProperties should be clear too.
        // 如果原来根本没有这个Key，remove什么都不发生。
        getSettedProperties().remove(pPropertyName);
    }

    /**
     * 不产生Notifiable的unSet
     * 
     * @param pProp
     */
    private void unSetWithoutNotify(Property pProp) {
        // Shared by set and unset, so both refuse read-only properties here.
        if (pProp.isReadOnly()) {
            throw new QUnsupportedOperationExcpetion(ExceptionHelper.toSerializableForThrow(pProp),
                                                     DomainExceptionCode.DM_OBJ_CAN_NOT_CHANGE_READ_ONLY_PROPERTY, false, true, "Can not detach a Read-Only property:" + pProp);
        }
        // Reading through get creates an empty list for a many-valued property that had none, so
        // the list branch below runs in that case too.
        Object tValue = get(pProp.getName());

        // 如果原来的Value是一个List,则把List中的DataObject都detach,再清空List。
        if (tValue instanceof List) {
            // detachInner, not detach, is used because the list is emptied right after; detach
            // would try to remove each element from this same list again.
            Object[] tObjAry = ((List) tValue).toArray();
            for (int i = 0; i < tObjAry.length; i++) {
                Object tObj = tObjAry[i];
                if (tObj instanceof AbsDataObject) {
                    ((AbsDataObject) tObj).detachInner();
                }
            }
            // The listeners are dropped before clear() so the change summary and this object
            // receive nothing from it; the emptied list stays in the map with no listeners, and
            // getListForManyValuedProperty later returns it as it is.
            if (tValue instanceof INotifier) {
                ((INotifier) tValue).clearNotifiable();
            }
            ((List) tValue).clear();
        } else if (tValue != null) {
            // A single value is removed from its map, and a child object first loses its links to
            // this object.
            Map tContainer = fetchContainer(pProp);
            // 如果Value是一个DataObject，就把自己detach掉。
            if (tValue instanceof AbsDataObject) {
                ((AbsDataObject) tValue).detachInner();
            }
            tContainer.remove(pProp.getName());

            // add new logic for support default value of primitive single-valued
            // property.
            if (pProp.getDefault() != null) {
                // A property with a default gets it back, so an unset int property whose default
                // is 0 still reads 0, while isSet reports false.
                tContainer.put(pProp.getName(), pProp.getDefault());
            }
        }

    }

    /**
     * @return
     */
    @Override
    public StringBuilder toStringSimple() {
        // Builds a one-line label: type id, then any unique keys, the entity version, the OID and
        // the state, for example Order-code.no:A1.7(VER:v)(oid)-NEW for keys code and no holding
        // A1 and 7.
        StringBuilder tResult = new StringBuilder();
        if (this.getType() != null) {
            tResult.append(getType().getTypeId());
            // 如果包含了决定自己关键性质的值，也一并记录，好让debug的人轻松一些。
            if (this.getType() instanceof AbsBizModel) {
                StringBuilder tKeyString = new StringBuilder();
                StringBuilder tValueString = new StringBuilder();
                // The unique-key map is sorted, so keys and values always appear in key order and
                // pair up by position.
                SortedMap tMap = this.getType().getUniqueKeys();
                if (tMap.size() > 0) {
                    tResult.append("-");
                    Object[] tKeys = tMap.keySet().toArray();
                    for (int i = 0; i < tKeys.length; i++) {
                        Object tKey = tKeys[i];
                        AbsProperty tProp = (AbsProperty) tMap.get(tKey);
                        Object tValue = get(tKey.toString());
                        if (i > 0) {
                            tKeyString.append(".");
                            tValueString.append(".");
                        }
                        // A non-blank display name is preferred for each key, otherwise its
                        // property id.
                        if (tProp.getDisplayName() != null && tProp.getDisplayName().trim().length() > 0) {
                            tKeyString.append(tProp.getDisplayName());
                        } else {
                            tKeyString.append(tProp.getPropertyId());
                        }
                        // A missing key value is written as an empty string, keeping the dotted
                        // positions aligned.
                        tValueString.append(tValue == null ? "" : tValue);
                    }
                    tResult.append(tKeyString).append(":").append(tValueString);
                }
            }

            if (this.getType() instanceof AbsBizModel) {
                tResult.append("(VER:").append(this.getType().getEntityVersion()).append(")");
            }
        }

        if (this.getOID() != null) {
            tResult.append("(").append(this.getOID()).append(")");
        }
        // The state suffix is always appended, even when there is no type or OID.
        tResult.append('-').append(getDtoStateString());

        return tResult;
    }

    /**
     * 根据DtoStateType获得它的str形式
     * 
     * @return String
     */
    protected String getDtoStateString() {
        // The checks run in a fixed order, so an object that is both altered and deleted reports
        // ALTERED.
        if (this.isAltered()) {
            return "ALTERED";
        } else if (this.isDeleted()) {
            return "DELETED";
        } else if (this.isNew()) {
            return "NEW";
        }
        return "UNCHANGED";
    }

    /**
     * getNextLevelSpaceCount
     * 
     * @return
     */
    @Override
    public int getNextLevelSpaceCount() {
        // Fixed indentation step of three for each nested level in the string display.
        return 3;
    }

    /**
     * unset
     */
    @Override
    public void unset(int pIndex) {
        // Index lookup happens first, so an out-of-range index throws before any unset work.
        String tKey = getPropertyNameByIndex(pIndex);
        unset(tKey);
    }

    /**
     * unset
     */
    @Override
    public void unset(Property pProperty) {
        // A null Property is logged and ignored instead of throwing.
        if (pProperty != null) {
            unset(pProperty.getName());
        } else {
            if (log.isWarnEnabled()) {
                log.warn("Can not unset null property, please tell the Property to Unset!");
            }
        }
    }

    // ///////////////////////////////////////////////////////////////////

    /**
     * 根据Property的Name在该DataObject的Property子集合当中寻找，如果找不到则直接抛出Exception
     * 
     * @param pName
     *                Property name
     * 
     * @return Property 如果找到
     * @exception QIllegalArgumentException
     *                    if the property doesn't exist.
     */
    protected Property getPropertyByName(String pName) throws QIllegalArgumentException {
        // Never returns null: a name missing from the type's properties always ends in
        // QIllegalArgumentException.
        Property tProp = getType().getProperty(pName);
        if (tProp != null) {
            return tProp;
        } else {
            throw new QIllegalArgumentException(this, DomainExceptionCode.DM_DMD_PORPERTY_NOT_EXIST, Property.class, pName,
                                                "Property with name:" + pName + " doesn't exist in this DataObject's Type:" + this.getType());
        }
    }

    /**
     * 根据Property的Index返回该Property的Name
     * 
     * @param pIndex
     * @return
     * @exception QIndexOutOfBoundsException
     *                    if index is invalid
     */
    protected String getPropertyNameByIndex(int pIndex) {
        // Valid indexes run from zero to size minus one; with three properties, index 1 gives the
        // second property's name and index 3 throws QIndexOutOfBoundsException.
        List tList = getInstanceProperties();

        if (pIndex < 0) {
            throw new QIndexOutOfBoundsException(this, DomainExceptionCode.DM_OBJ_PROPERTY_INDEX_OUT_OF_BOUND, tList.size(), pIndex,
                                                 "Propery index must >=0, not this:" + pIndex);
        }

        if (pIndex >= tList.size()) {
            throw new QIndexOutOfBoundsException(this, DomainExceptionCode.DM_OBJ_PROPERTY_INDEX_OUT_OF_BOUND, tList.size(), pIndex,
                                                 "Propery index:" + pIndex + " larger than Type:" + this.getType() + "'s property size:" + tList.size());
        }

        // from property's index to key
        String tKey = null;
        if (tList != null) {
            // The loop stops its search at the matching position and takes that property's name.
            for (int i = 0; i < tList.size(); i++) {
                if (pIndex == i) {
                    Property pProperty = (Property) tList.get(i);
                    tKey = pProperty.getName();
                }
            }
        }
        return tKey;
    }

    /**
     * 把DataGraph传递下去。
     * 
     * @param pDatagraph
     */
    protected void setDatagraph(DataGraph pDatagraph) {
        // The walk only runs when the graph really changes. An object that already holds the same
        // graph, null included, or an equal one stops at once, which ends the walk when contained
        // and referenced objects point back to each other. Both the containment map and the
        // reference map are walked, so referenced objects join this graph too.
        if (this.dataGraph != pDatagraph && (this.dataGraph == null || !this.dataGraph.equals(pDatagraph))) {
            // The new graph is stored before the children are visited, so a cycle back to this
            // object sees the same graph and stops.
            this.dataGraph = pDatagraph;
            Iterator it = getContainedObjects().keySet().iterator();// 针对包含关系
            while (it.hasNext()) {
                Object tKey = it.next();
                Object tValue = getContainedObjects().get(tKey);
                if (tValue instanceof AbsDataObject) {
                    ((AbsDataObject) tValue).setDatagraph(pDatagraph);
                } else if (tValue instanceof List) {
                    // List values are walked from an array copy, so a child may change the list
                    // while the graph is passed on.
                    Object[] tValueAry = ((List) tValue).toArray();
                    for (int i = 0; i < tValueAry.length; i++) {
                        Object tValueInList = tValueAry[i];
                        if (tValueInList instanceof AbsDataObject) {
                            ((AbsDataObject) tValueInList).setDatagraph(pDatagraph);
                        }
                    }
                }
            }

            // to set datagraph to a DataObject whose has a reference
            // relationship with this DataObject.
            it = getRefDataObjects().keySet().iterator();// 针对引用关系
            while (it.hasNext()) {
                Object tKey = it.next();
                Object tValue = getRefDataObjects().get(tKey);
                if (tValue instanceof AbsDataObject) {
                    ((AbsDataObject) tValue).setDatagraph(pDatagraph);
                } else if (tValue instanceof List) {
                    Object[] tValueAry = ((List) tValue).toArray();
                    for (int i = 0; i < tValueAry.length; i++) {
                        Object tValueInList = tValueAry[i];
                        if (tValueInList instanceof AbsDataObject) {
                            ((AbsDataObject) tValueInList).setDatagraph(pDatagraph);
                        }
                    }
                }
            }
        }
    }

    /**
     * @return the basicValues
     */
    public Map getBasicValues() {
        // Created on first access, so a null set through setBasicValues is replaced by an empty
        // map on the next read.
        if (this.basicValues == null) {
            this.basicValues = new HashMap();
        }
        return this.basicValues;
    }

    /**
     * @param pBasicValues
     *                the basicValues to set
     */
    public void setBasicValues(Map pBasicValues) {
        this.basicValues = pBasicValues;
    }

    /**
     * @return the 引用关系的子DataObject
     */
    public Map getRefDataObjects() {
        return this.refDataObjects;
    }

    /**
     * setRefDataObjects
     * 
     * @param pRefDataObjects
     */
    public void setRefDataObjects(Map pRefDataObjects) {
        // Null is replaced with a new empty map, so the getter never returns null.
        if (pRefDataObjects == null) {
            this.refDataObjects = new HashMap();
        } else {
            this.refDataObjects = pRefDataObjects;
        }
    }

    /**
     * @return the 包含关系的子DataObject
     */
    public Map getContainedObjects() {
        return this.containedObjects;
    }

    /**
     * setContainedObjects
     * 
     * @param pContainedObjects
     */
    public void setContainedObjects(Map pContainedObjects) {
        // As with the reference map, null becomes a new empty map.
        if (pContainedObjects == null) {
            this.containedObjects = new HashMap();
        } else {
            this.containedObjects = pContainedObjects;
        }
    }

    /**
     * setDataObjectType
     * 
     * @param pType
     */
    public void setType(AbsBizModel pType) throws QDomainException {
        // Changing the type of an object that already holds data is only reported at info level;
        // the new type is stored regardless, and with info logging off no count is even made.
        if (this.type != null) {
            int tTotalDataCount;
            if (log.isInfoEnabled() == true) {
                tTotalDataCount = this.getBasicValues().size() + this.getContainedObjects().size() + this.getRefDataObjects().size();
                if (tTotalDataCount > 0 && this.type.equals(pType) == false) {
                    log.info("Can not change Type of DataObject:" + this + " if Data has already existed, exist data size:" + tTotalDataCount);
                }
            }
        }
        this.type = pType;
    }

    /**
     * setParentDataObject
     * 
     * @param pContainer
     * @exception QDomainException
     *                    if container is null.
     */
    protected void setContainer(AbsDataObject pContainer) throws QDomainException {
        // Equality here is the equals below, so a different container that is equal by type and
        // OID or keys counts as the same and nothing changes, not even the DataGraph.
        if (pContainer != null && pContainer.equals(this.container) == false) {
            this.container = pContainer;
            this.setDatagraph(pContainer.getDataGraph());
        } else if (pContainer == null) {
            // A null container is refused; clearing the link is left to detach or detachInner.
            throw new QDomainException(this, DomainExceptionCode.DM_OBJ_ILLEGAL_CONTAINER_DATAOBJECT, AbsDataObject.class, null,
                                       "Can not set null to DataObject's Container, use detach() instead.");
        }
    }

    /**
     * 决定一个Property内的值放产map当中的哪个位置,fetch出来.
     * 
     * @param pProp
     * @return Map
     */
    private Map fetchContainer(Property pProp) {
        // DataType properties go to basicValues, containment properties to containedObjects and
        // all other object properties to refDataObjects; for example a non-containment owner
        // reference lands in refDataObjects.
        if (pProp != null) {
            if (pProp.getType().isDataType()) {
                return getBasicValues();
            } else if (pProp.isContainment()) {
                return getContainedObjects();
            } else {
                return getRefDataObjects();
            }
        } else {
            return null;
        }
    }

    /**
     * @return the propertyId
     */
    public String getPropertyId() {
        return propertyId;
    }

    /**
     * @param pPropertyId
     *                the propertyId to set
     */
    public void setPropertyId(String pPropertyId) {
        propertyId = pPropertyId;
    }

    /**
     * @return the settedProperties
     */
    public Map getSettedProperties() {
        return this.settedProperties;
    }

    /**
     * @param pSettedProperties
     *                the settedProperties to set
     */
    public void setSettedProperties(Map pSettedProperties) {
        // Null becomes a new empty map, so isSet and set always have a map to work on.
        if (pSettedProperties == null) {
            this.settedProperties = new HashMap();
        } else {
            this.settedProperties = pSettedProperties;
        }
    }

    /**
     * @return the createdTime
     */
    public Date getCreatedTime() {
        return createdTime;
    }

    /**
     * @param pCreatedTime
     *                the createdTime to set
     */
    public void setCreatedTime(Date pCreatedTime) {
        createdTime = pCreatedTime;
    }

    /**
     * @return the creatorOID
     */
    public String getCreatorOID() {
        return creatorOID;
    }

    /**
     * @param creatorOID
     *                the creatorOID to set
     */
    public void setCreatorOID(String creatorOID) {
        this.creatorOID = creatorOID;
    }

    /**
     * @return the lastModifiedUserOID
     */
    public String getLastModifiedUserOID() {
        return lastModifiedUserOID;
    }

    /**
     * @param pLastModifiedUserOID
     *                the lastModifiedUserOID to set
     */
    public void setLastModifiedUserOID(String pLastModifiedUserOID) {
        lastModifiedUserOID = pLastModifiedUserOID;
    }

    /**
     * 
     * @return the 工作流实例的ID
     */
    public String getProcessInstanceOID() {
        return this.prsInsOID;
    }

    /**
     * setProcessInstanceID
     * 
     * @param pPrsInsOID
     */
    public void setProcessInstanceOID(String pPrsInsOID) {
        this.prsInsOID = pPrsInsOID;
    }

    /**
     * 判断两个对象是否其Key约束相等，如果有一个对象缺少Type或者Type不相等，则返回false 如果这两个对象都有OID，即认
     * 为OID相等是两个对象相等的充分必要条件。如果一个对象没有OID，则以其Key为基准，
     * 关键性质按顺序依次匹配和比较。如果没有Key，则返回true。
     * 
     * @param pObj
     *                Validate object.
     * @return if equale, return true,otherwise return false.
     */
    @Override
    public boolean equals(Object pObj) {
        // Non-data objects and null are never equal.
        if (pObj == null) {
            return false;
        } else if (!(pObj instanceof AbsDataObject)) {
            return false;
        }
        AbsDataObject tDataObj = (AbsDataObject) pObj;
        // A missing or differing type makes the objects unequal before OIDs or keys are looked at.
        if (getType() == null || tDataObj.getType() == null || getType().equals(tDataObj.getType()) == false) {
            return false;
        } else {
            // When both OIDs are present they alone decide, through StaticHelper.compareString; if
            // only one side has an OID the key comparison below is used.
            if (this.OID != null && tDataObj.OID != null) {// 只要有OID即为相等的充分必要条件。
                int tResult = StaticHelper.compareString(this.OID, tDataObj.OID);
                if (tResult != 0) {
                    return false; // OID不相等，则对象不相等。
                } else {
                    return true;
                }
            } else {// 没有OID，按Key来判断，如果有一个关键性质不相等或者不完全，则不成功。
                // Keys are compared by reading values through get, which may cache a read-only
                // default; with no unique keys at all, two objects of the same type are equal.
                SortedMap tKeyMap = getType().getUniqueKeys();
                Iterator tKeyItr = tKeyMap.keySet().iterator();
                while (tKeyItr.hasNext()) {
                    Object tKey = tKeyItr.next();
                    String tPropId = tKey.toString();
                    Object tThisValue = this.get(tPropId);
                    Object tThatValue = tDataObj.get(tPropId);
                    // A key that is null on both sides is skipped, while null on one side only
                    // makes them unequal.
                    if (tThisValue == null || tThatValue == null) {
                        if (tThisValue != null || tThatValue != null) {
                            return false; // 一空一不空，则不相等。
                        }
                        // 如果两个都为空，则这个属性不比较了。
                    } else if (tThisValue.equals(tThatValue) == false) {
                        return false;
                    }
                }
            }
        }

        return true;
    }

    /**
     * addNotifiable.<br>
     */
    @Override
    public void addNotifiable(INotifiable pNotifier) {
        // The contains check uses equals, so a listener equal to one already present, or equal to
        // this object, is silently not added.
        if (notifier.contains(pNotifier) == false && this.equals(pNotifier) == false
                && pNotifier != null) {
            notifier.addElement(pNotifier);
        }
    }

    /**
     * removeNotifiable.<br>
     */
    @Override
    public void removeNotifiable(INotifiable pNotifier) {
        // Removal also matches by equals, removing the first equal listener.
        notifier.removeElement(pNotifier);
    }

    @Override
    public void callNotifiable(Notification pNotification) {
        // The flag test, the copy of the listeners and the flag reset happen under the lock; the
        // calls run outside it, so listeners can add or remove listeners during dispatch.
        if (pNotification == null) {
            return;
        }
        Object arrLocal[];
        synchronized (this) {
            if (changed == false) {
                return;
            }
            arrLocal = notifier.toArray();
            clearChanged();
        }
        // Listeners are called in reverse order of registration, so with the change summary added
        // before the sequence, the sequence is called first.
        for (int i = arrLocal.length - 1; i >= 0; i--) {
            ((INotifiable) arrLocal[i]).update(this, pNotification);
        }
    }

    /**
     * clearNotifiable.<br>
     */
    @Override
    public void clearNotifiable() {
        notifier.removeAllElements();
    }

    /**
     * 标记自己的状态改变了，可以激活通知自己的Notifier了。
     */
    protected void setChanged() {
        changed = true;
    }

    /**
     * clearChanged
     */
    protected void clearChanged() {
        changed = false;
    }

    /**
     * 判断自己的状态是不是发生了改变
     * 
     * @return
     */
    @Override
    public boolean hasChanged() {
        return changed;
    }

    /**
     * countNotifiable.<br>
     */
    @Override
    public int countNotifiable() {
        return notifier.size();
    }

    /**
     * 处理来自NotifiableList的通知，维护List中DataObject的Container关系。
     */
    @Override
    public synchronized void update(INotifier pNotifier, Notification pNotification) {

        // Null notifications and null notifiers are logged and ignored.
        if (pNotification == null) {
            if (log.isWarnEnabled()) {
                log.warn(" DataObject Notified by null Notification, we ignore this notification.");
            }
            return;
        }
        if (pNotifier == null) {
            if (log.isWarnEnabled()) {
                log.warn(" DataObject Notified by null INotifier, we ignore this notification.");
            }
            return;
        }

        if (log.isDebugEnabled()) {
            log.debug(" DataObject(Notified by Notifier:" + pNotifier + "):" + pNotification);
        }

        // prevent self-notify
        if (this.equals(pNotifier) == false) {
            // prevent notification from other place
            if (pNotifier instanceof NotifiableList) {
                // Only NotifiableList notifiers are handled; other notifiers, and this object
                // notifying itself, change nothing.
                int tAction = pNotification.getAction();
                int tIndex = pNotification.getElementIndex();
                Object tValue = pNotification.getValue();
                String tPropName = pNotification.getPropertyName();
                Property tProp = null;
                try {
                    // A notification for a property this type lacks is logged and ignored rather
                    // than thrown.
                    tProp = getPropertyByName(tPropName);
                } catch (QIllegalArgumentException e1) {
                    if (log.isWarnEnabled()) {
                        log.warn(" Property:" + tPropName + " not found in this DataObject's Type:" + this.getType(), e1);
                    }
                    return;
                }
                switch (tAction) {
                    // actions carrying a single element value
                    case Notification.ACTION_SET_SINGLE_VALUE_PROPERTY:
                    case Notification.ACTION_ADD_ELEMENT_TO_PROPERTY:
                    case Notification.ACTION_ADD_ELEMENT_TO_PROPERTY_BY_INDEX:
                    case Notification.ACTION_UPDATE_ELEMENT_IN_PROPERTY:
                        // index set: the replaced element loses its container.
                        if (tAction == Notification.ACTION_UPDATE_ELEMENT_IN_PROPERTY) {
                            // For an index update the element still at that index is the old one,
                            // so it is read and detached here unless it equals the incoming value;
                            // an index beyond the list becomes QIndexOutOfBoundsException.
                            try {
                                Object tObj = ((NotifiableList) pNotifier).get(tIndex);
                                if (tObj instanceof AbsDataObject && tObj.equals(tValue) == false) {
                                    ((AbsDataObject) tObj).detachInner();
                                }
                            } catch (ArrayIndexOutOfBoundsException e) {
                                int tSize = ((NotifiableList) pNotifier).size();
                                throw new QIndexOutOfBoundsException(this, DomainExceptionCode.DM_OBJ_PROPERTY_INDEX_OUT_OF_BOUND, tSize - 1, tIndex, "Index out of bound:"
                                                                                                                                                       + tIndex + "/" + tSize);
                            }
                        }

                        // The incoming element is adopted: this object becomes its container and
                        // the property name its property id.
                        if (tValue instanceof AbsDataObject) {
                            try {
                                ((AbsDataObject) tValue).setContainer(this);
                                ((AbsDataObject) tValue).setPropertyId(tProp.getName());
                            } catch (QDomainException e) {

                                throw new QIllegalArgumentException(e, e.getMessage());
                            }
                            if (log.isDebugEnabled()) {
                                log.debug(" DataObject(Notified by Notifier:" + pNotifier + ") set setContainer");
                            }
                        }
                        break;
                    // actions carrying a list of element values
                    case Notification.ACTION_SET_MANY_VALUE_PROPERTY:
                    case Notification.ACTION_ADD_ELEMENTS_TO_PROPERTY:
                    case Notification.ACTION_ADD_ELEMENTS_TO_PROPERTY_BY_INDEX:
                        // List-valued actions adopt each data object in the carried list the same
                        // way; other values in the list are skipped.
                        if (tValue instanceof List) {
                            Object[] tAry = ((List) tValue).toArray();
                            for (int i = 0; i < tAry.length; i++) {
                                Object tObj = tAry[i];
                                if (tObj instanceof AbsDataObject) {
                                    try {
                                        ((AbsDataObject) tObj).setContainer(this);
                                        ((AbsDataObject) tObj).setPropertyId(tProp.getName());
                                    } catch (QDomainException e) {
                                        throw new QIllegalArgumentException(e, e.getMessage());
                                    }
                                    if (log.isDebugEnabled()) {
                                        log.debug(" DataObject(Notified by Notifier:" + pNotifier + ") setContainer for List");
                                    }
                                }
                            }
                        }
                        break;
                    // the whole list is destroyed
                    case Notification.ACTION_REMOVE_PROPERTY:
                        // A whole-property removal detaches every element of the list this object
                        // currently holds.
                        Object tObj = get(tProp.getName());
                        if (tObj instanceof List) {
                            for (int i = 0; i < ((List) tObj).size(); i++) {
                                Object tValueInList = ((List) tObj).get(i);
                                if (tValueInList instanceof AbsDataObject) {
                                    ((AbsDataObject) tValueInList).detachInner();
                                }
                            }
                        }
                        break;
                    // a single element is about to be removed
                    case Notification.ACTION_REMOVE_ELEMENT_FROM_PROPERTY:
                        // first should get the remove object from notifier,
                        // then set its container to null
                        try {
                            // The element is read before the list removes it, so this expects the
                            // notification to arrive while the element is still at its index.
                            tObj = ((NotifiableList) pNotifier).get(tIndex);
                            if (tObj instanceof AbsDataObject) {
                                ((AbsDataObject) tObj).detachInner();
                            }
                        } catch (ArrayIndexOutOfBoundsException e) {
                            int tSize = ((NotifiableList) pNotifier).size();
                            throw new QIndexOutOfBoundsException(this, DomainExceptionCode.DM_OBJ_PROPERTY_INDEX_OUT_OF_BOUND, tSize - 1, tIndex, "Index out of bound:"
                                                                                                                                                   + tIndex + "/" + tSize);
                        }
                        break;
                    // several elements, given by index, are about to be removed
                    case Notification.ACTION_REMOVE_ELEMENTS_FROM_PROPERTY:
                        // The value must be a list of Integer indexes flagged by
                        // shouldValueBeIndex; non-Integer entries are skipped and each indexed
                        // element is detached.
                        if (tValue instanceof List && pNotification.shouldValueBeIndex()) {
                            for (int i = 0; i < ((List) tValue).size(); i++) {
                                Object tIndexObj = ((List) tValue).get(i);
                                if (tIndexObj instanceof Integer) {
                                    try {
                                        tObj = ((NotifiableList) pNotifier).get(((Integer) tIndexObj).intValue());
                                        if (tObj instanceof AbsDataObject) {
                                            ((AbsDataObject) tObj).detachInner();
                                        }
                                    } catch (ArrayIndexOutOfBoundsException e) {
                                        int tSize = ((NotifiableList) pNotifier).size();
                                        throw new QIndexOutOfBoundsException(this, DomainExceptionCode.DM_OBJ_PROPERTY_INDEX_OUT_OF_BOUND, tSize - 1, tIndex, "Index out of bound:"
                                                                                                                                                               + tIndex + "/" + tSize);
                                    }
                                }
                            }
                        }
                        break;
                    // Any other action needs no container upkeep.
                    default:
                        break;
                }
            }
            // other wise, do not propagate the notification.
        }
    }

    public Date getModifiedTime() {
        return modifiedTime;
    }

    public void setModifiedTime(Date pModifiedTime) {
        modifiedTime = pModifiedTime;
    }
    

}
