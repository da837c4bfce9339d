package com.welrivel.nana.domain.dmm.dataobject;

import com.welrivel.nana.domain.dmm.enumTypes.DomainExceptionCode;
import com.welrivel.nana.domain.dmm.enumTypes.OtherExceptionCode;
import com.welrivel.nana.domain.dmm.exception.QClassCastException;
import com.welrivel.nana.domain.dmm.exception.QIllegalArgumentException;
import com.welrivel.nana.domain.dmm.exception.QIndexOutOfBoundsException;
import com.welrivel.nana.domain.dmm.helper.DomainDataHelper;
import com.welrivel.nana.domain.dmm.helper.StaticHelper;
import com.welrivel.nana.domain.dmm.report.IStringDisplay;
import com.welrivel.nana.domain.exhandler.ExceptionHelper;

import commonj.sdo.DataObject;
import commonj.sdo.Property;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 * Immutable record of one change to a named property. It is built only through the static
 * create...Nofication factories, which check the property's multiplicity, the value and the index
 * before the private constructor runs. It keeps the action code, the property name, the value and
 * an element index.
 */
public final class Notification implements Serializable, IStringDisplay
{
  private static final long serialVersionUID = 1L;
  
  //---------------------Define the Actions start---------------------
  /**
   * A value is set to a property.
   */
  public static final int ACTION_SET_SINGLE_VALUE_PROPERTY = 1;
  /**
   * Action code 0. Action codes are compared by value in the switch statements below, so each code
   * must stay distinct from every other.
   */
  public static final int ACTION_SET_MANY_VALUE_PROPERTY = 0;
  
  /**
   * The property is removed.
   */
  public static final int ACTION_REMOVE_PROPERTY = 2;

  /**
   * The sequence is added to an exiting values of property. <br>
   * property.isMany() must be true.
   */
  public static final int ACTION_ADD_ELEMENT_TO_PROPERTY = 11;
  /**
   * The sequence is added to a existing properties of property. <br>
   * property.isMany() must be true.
   */
  public static final int ACTION_ADD_ELEMENT_TO_PROPERTY_BY_INDEX = 12;
  
  /**
   * A collection of sequence added to an exiting values of property. <br>
   * property.isMany() must be true.
   */
  public static final int ACTION_ADD_ELEMENTS_TO_PROPERTY = 13;
  /**
   * A collection of sequence added to an existing properties of property. <br>
   * property.isMany() must be true.
   */
  public static final int ACTION_ADD_ELEMENTS_TO_PROPERTY_BY_INDEX = 14;
  
  /**
   * The sequence at an existing index of property is changed, a value has been set at that index. <br>
   * property.isMany() must be true.
   */
  public static final int ACTION_UPDATE_ELEMENT_IN_PROPERTY = 21;
  
  /**
   * The sequence at an existing index of property is removed. <br>
   * property.isMany() must be true.
   */
  public static final int ACTION_REMOVE_ELEMENT_FROM_PROPERTY = 31;
  /**
   * Some sequence at an existing indexes of property are removed. <br>
   * property.isMany() must be true.
   */
  public static final int ACTION_REMOVE_ELEMENTS_FROM_PROPERTY = 32;
  
  
  /**
   * Means "no index" in elementIndex and "no action" in action. checkIndex rejects every negative
   * number, so -1 can never be mistaken for an index given to a factory.
   */
  public static final int DEFAULT_INDEX = -1;
  
  //---------------------Define the Actions end-----------------------
  private static final int MANY_IS_TRUE  = 1;
  /**
   * Together with MANY_IS_TRUE above and MANY_IS_BOTH below, these values tell checkProperty which
   * multiplicity to demand. TRUE requires isMany(), FALSE requires a single-valued property, and
   * BOTH accepts either.
   */
  private static final int MANY_IS_FALSE = -1;
  private static final int MANY_IS_BOTH  = 0;
  
  
  /**
   * Holds -1 only until the constructor runs, because every factory passes one of the ACTION_
   * codes.
   */
  private int    action = DEFAULT_INDEX;
  private String propertyName;
  /**
   * The value carried by this notification: the value or list of values set, added or updated,
   * or, for {@linkplain #ACTION_REMOVE_ELEMENTS_FROM_PROPERTY}, the sorted list of indexes to remove.
   * It is null for {@linkplain #ACTION_REMOVE_ELEMENT_FROM_PROPERTY} and {@linkplain #ACTION_REMOVE_PROPERTY}.
   */
  private Object value = null;
  /**
   * Set to an index of 0 or more only by the factories whose actions appear in shouldHaveIndex().
   * The other factories pass -1.
   */
  private int    elementIndex = DEFAULT_INDEX;
  
  //------------------------------static factory method------------------------------
  private Notification(int pAction, String pPropertyName, Object pValue, int pElementIndex)
  {
    //Those parameters is be checked in static factory methods.
    action = pAction;
    // Only the property's name is kept; the Property object itself is not stored.
    propertyName = pPropertyName;
    value = pValue;
    elementIndex = pElementIndex;
  }
  
  /**
   * Create Remove an element from the property.
   * 
   * <pre>
   *   Notification tResult = null;
   *   ...
   *   tResult = Notification.createRemoveElementFromPropertyNofication( pProperty, pIndex );
   *   ...
   * </pre>
   * 
   * @param pProperty -
   *   The property cause to remove a sequence.
   * @param pIndex -
   *   The index of the sequence to remove.
   * @return new Notification with {@linkplain #ACTION_REMOVE_ELEMENT_FROM_PROPERTY} action.
   * 
   * @see #createAddElementToPropertyNofication(Property, Object)
   * @see #createAddElementToPropertyNofication(Property, Object, int)
   * @see #createUpdateElementToPropertyNofication(Property, Object, int)
   */
  public static Notification createRemoveElementFromPropertyNofication(Property pProperty, int pIndex )
  {
    // Removing by index needs a many-valued property. The index must be 0 or more, but it is not
    // compared with the list size here.
    checkProperty(pProperty, MANY_IS_TRUE);
    checkIndex(pIndex);
    
    // The value stays null because the index alone identifies the removed element.
    return new Notification(Notification.ACTION_REMOVE_ELEMENT_FROM_PROPERTY, pProperty.getName(), null, pIndex);
  }
  
  /**
   * Create Remove elements from the property.
   * 
   * @param pProperty -
   *   The property cause to remove sequences.
   * @param pIndexsToRemove -
   *   The index list of sequence to remove.
   * @return new Notification with {@linkplain #ACTION_REMOVE_ELEMENTS_FROM_PROPERTY} action.
   * 
   * @see #createAddElementsToPropertyNofication(Property, List)
   * @see #createAddElementsToPropertyNofication(Property, List, int)
   * 
   * @see #createRemoveElementFromPropertyNofication(Property, int)
   */
  public static Notification createRemoveElementsFromPropertyNofication(Property pProperty, List pIndexsToRemove)
  {
    checkProperty(pProperty, MANY_IS_TRUE);
    // With isValueIndex true, checkValue returns a new list. Every entry must be a non-negative
    // Integer, duplicates are dropped, and the result is sorted, so [5, 2, 5] becomes [2, 5]. An
    // empty list throws.
    Object tObj = checkValue(pProperty, pIndexsToRemove, true);
    
    // Stores the normalized list tObj, not the caller's pIndexsToRemove.
    return new Notification(Notification.ACTION_REMOVE_ELEMENTS_FROM_PROPERTY, pProperty.getName(), tObj, DEFAULT_INDEX);
  }
  
  
  
  /**
   * Create Update an element of the pProperty.
   * 
   * <pre>
   *   Notification tResult = null;
   *   ...
   *   tResult = Notification.createUpdateElementToPropertyNofication(pProperty, pUpdatedValue, pIndex);
   *   ...
   * </pre>
   * 
   * @param pProperty -
   *   the property that cause update event.
   * @param pValue -
   *   the {@linkplain DataObject} to update at the index.
   * @param pIndex -
   *   the index of the updated element.
   * @return new Notification with {@linkplain #ACTION_UPDATE_ELEMENT_IN_PROPERTY} action.
   * 
   * @see #createAddElementToPropertyNofication(Property, Object)
   * @see #createAddElementToPropertyNofication(Property, Object, int)
   * 
   * @see #createRemoveElementFromPropertyNofication(Property, int)
   */
  public static Notification createUpdateElementToPropertyNofication(Property pProperty, Object pValue, int pIndex)
  {
    checkProperty(pProperty, MANY_IS_TRUE);
    // This call only validates. A value that cannot be converted to the property's type throws
    // QClassCastException, and the notification carries pValue as given.
    checkValue(pProperty, pValue, false);
    checkIndex(pIndex);
    
    return new Notification(ACTION_UPDATE_ELEMENT_IN_PROPERTY, pProperty.getName(), pValue, pIndex);
  }
  
  /**
   * Create DataObjectNotification with action 
   * {@linkplain Notification#ACTION_ADD_ELEMENTS_TO_PROPERTY_BY_INDEX}.
   * <p>
   * @param pProperty -
   *   property that created this notification.
   * @param pValues -
   *   <code>pProperty's</code> type, a list data object that added to a property.
   * @param pIndex -
   *   the Add position's index in value of the event source property.
   * @return Notification Notification for Adding elements to property.
   * 
   * @see #createAddElementToPropertyNofication(Property, Object, int)
   */
  public static Notification createAddElementsToPropertyNofication(Property pProperty, List pValues, int pIndex)
  {
    checkProperty(pProperty, MANY_IS_TRUE);
    // A List must be non-empty and every element must be convertible. The caller's own list is
    // stored, so later changes to it show through getValue().
    checkValue(pProperty, pValues, false);
    // The insert position must be 0 or more; no upper bound is checked here.
    checkIndex(pIndex);
    
    return new Notification(ACTION_ADD_ELEMENTS_TO_PROPERTY_BY_INDEX, pProperty.getName(), pValues, pIndex);
  }
  
  
  
  /**
   * Create DataObjectNotification with Add a collection data object to a pProperty.
   * <p>
   * 
   * <pre>
   *   Notification tResult = null;
   *   ... 
   *   tResult = Notification.createAddElementsToPropertyNofication( pProperty, pValues );
   *   ...
   * </pre>
   * 
   * @param pProperty -
   *   source bizModel's property that was add elements. if <code>pProperty.isMany() != true</code>,
   *   this method will throw QIllegalArgumentException().
   * @param pValues -
   *   <code>pProperty's</code> type list to add to a property.
   *   if <code>pValues</code> is empty, this method will throw QIllegalArgumentException().
   * @return Notification Notification for Adding elements to property.
   * 
   * @throws  QIllegalArgumentException -
   *   if <code>pProperty ==  null</code>.
   *   Or, if pProperty is not many-valued.
   *   Or, if pValues is empty.
   * @throws  QClassCastException -
   *   if pValues can not be converted to pProperty's type.
   *   
   * @see #createAddElementToPropertyNofication(Property, Object)
   * @see #createAddElementToPropertyNofication(Property, Object, int)
   * @see #createAddElementsToPropertyNofication(Property, List, int)
   */
  public static Notification createAddElementsToPropertyNofication(Property pProperty, List pValues)
  {
    checkProperty(pProperty, MANY_IS_TRUE);
    // Same value rules as the indexed variant, without a position; elementIndex stays -1.
    checkValue(pProperty, pValues, false);
    
    return new Notification(ACTION_ADD_ELEMENTS_TO_PROPERTY, pProperty.getName(), pValues, DEFAULT_INDEX);
  }
  
  
  /**
   * Create DataObjectNotification with action
   * {@linkplain Notification#ACTION_ADD_ELEMENT_TO_PROPERTY_BY_INDEX}.
   * <p>
   * @param pProperty -
   *   property that created this notification.
   * @param pValue -
   *   <code>pProperty's</code> type, the element that added to property.
   * @param pIndex -
   *   the Add position's index in value of the event source property.
   * @return Notification Notification for Adding a element to property.
   * 
   * @see #createAddElementToPropertyNofication(Property, Object)
   */
  public static Notification createAddElementToPropertyNofication(Property pProperty, Object pValue, int pIndex)
  {
    checkProperty(pProperty, MANY_IS_TRUE);
    // A single element is converted only to check it; pValue itself is stored.
    checkValue(pProperty, pValue, false);
    checkIndex(pIndex);
    
    return new Notification(ACTION_ADD_ELEMENT_TO_PROPERTY_BY_INDEX, pProperty.getName(), pValue, pIndex);
  }
 
  /**
   * Create DataObjectNotification with Add a sequence to a pProperty of the notification event source.
   * <p>
   * 
   * <pre>
   *   Notification tResult = null;
   *   ...
   *   tResult = Notification.createAddElementToPropertyNofication( pProperty, pValue );
   *   ...
   * </pre>
   * 
   * @param pProperty -
   *   source bizModel's property that was add elements. if <code>pProperty.isMany() != true</code>, 
   *   this method will throw QIllegalArgumentException().
   * @param pValue -
   *   <code>pProperty's</code> type object to add to a property.
   *   
   * @return Notification Notification for Adding a element to property.
   * 
   * @see #createAddElementToPropertyNofication(Property, Object, int)
   * @see #createAddElementsToPropertyNofication(Property, List)
   * @see #createAddElementsToPropertyNofication(Property, List, int)
   * 
   * @throws  QIllegalArgumentException -
   *   if <code>pProperty ==  null</code>.
   *   Or, if pProperty is not many-valued.
   * @throws  QClassCastException -
   *   if pValue can not be converted to pProperty's type.
   */
  public static Notification createAddElementToPropertyNofication(Property pProperty, Object pValue)
  {
    checkProperty(pProperty, MANY_IS_TRUE);
    checkValue(pProperty, pValue, false);
    
    return new Notification(ACTION_ADD_ELEMENT_TO_PROPERTY, pProperty.getName(), pValue, DEFAULT_INDEX);
  }
  
  
  /**
   * Create DataObjectNotification with Set an value(DataObject) into the pProperty
   * of notification's source.
   * 
   * <pre>
   *   Notification tResult = null;
   *   ...
   *   tResult = Notification.createSetSinglePropertyNofication( pProperty, pValue );
   *   ...
   * </pre>
   * 
   * @param pProperty -
   *   source bizModel's property that was set. if <code>pProperty.isMany()==true</code>, 
   *   this method will throw QIllegalArgumentException().
   * @param pValue -
   *   <code>pProperty's</code> type value(DataObject) to set to a property.
   * @return Notification Notification for Set value for property.
   * 
   * @throws  QIllegalArgumentException -
   *   if <code>pProperty ==  null</code>.
   *   if <code>pProperty.isMany()==true</code>, pProperty is a list, not one value property.
   * @throws  QClassCastException -
   *   if pValue can not be converted to pProperty's type.
   */
  public static Notification createSetSinglePropertyNofication(Property pProperty, Object pValue)
  {
    // Setting one value requires a single-valued property; a many-valued one throws
    // QIllegalArgumentException.
    checkProperty(pProperty, MANY_IS_FALSE);
    checkValue(pProperty, pValue, false);
    
    return new Notification(Notification.ACTION_SET_SINGLE_VALUE_PROPERTY, pProperty.getName(), pValue, DEFAULT_INDEX);
  }
  
  
  /**
   * Create DataObjectNotification with Set an List(DataObject) into the pProperty
   * of notification's source bizmodel.
   * 
   * <pre>
   *   Notification tResult = null;
   *   ...
   *   tResult = Notification.createSetManyPropertyNofication( pProperty, pValue_List );
   *   ...
   * </pre>
   * 
   * @param pProperty -
   *   source bizModel's property that was set. if <code>pProperty.isMany()!=true</code>, 
   *   this method will throw QIllegalArgumentException().
   * @param pValue -
   *   <code>pProperty's</code> type list of value(DataObject) to set to a property.
   *   if <code>pValue</code> is empty, this method will throw QIllegalArgumentException().
   * @return Notification Notification for Set value for property.
   * 
   * @throws  QIllegalArgumentException -
   *   if <code>pProperty ==  null</code>.
   *   or <code>pValue</code> is empty.
   *   or <code>pProperty.isMany()!=true</code>, pProperty is not a list property.
   *   <p>
   */
  public static Notification createSetManyPropertyNofication(Property pProperty, List pValue)
  {
    checkProperty(pProperty, MANY_IS_TRUE);
    // A List value must be non-empty, and each element must convert to the property's type.
    checkValue(pProperty, pValue, false);
    
    return new Notification(ACTION_SET_MANY_VALUE_PROPERTY, pProperty.getName(), pValue, DEFAULT_INDEX);
  }

  
  /**
   * Create DataObjectNotification with Remove the pProperty from eventsource.
   * 
   * <pre>
   *   Notification tResult = null;
   *   ...
   *   tResult = Notification.createRemovePropertyNotification(pProperty);
   *   ...
   * </pre>
   * 
   * @param pProperty -
   *   source bizModel's property that should remove.
   *   if <code>pProperty ==  null</code>, this method will throw QIllegalArgumentException().
   * @return Notification Notification for Remove property.
   * 
   * @throws  QIllegalArgumentException -
   *   if <code>pProperty ==  null</code>.
   */
  public static Notification createRemovePropertyNotification(Property pProperty)
  {
    // Removal accepts both single- and many-valued properties; only a null property is rejected.
    checkProperty(pProperty, MANY_IS_BOTH);
    
    // There is no value and no index, because the name alone identifies what was removed.
    return new Notification(ACTION_REMOVE_PROPERTY, pProperty.getName(), null, DEFAULT_INDEX);
  }

 
  
  
  //-------------------------------System internal integrity check method start-----------------------------------------------------
  private static void checkProperty(Property pProperty, int pIsNeedToBeMany)
  {
    // Checked first so that isMany() below is never called on null.
    if(pProperty == null)
    {
      throw new QIllegalArgumentException("Notification.checkProperty()",
                                   OtherExceptionCode.OT_CMN_PARAM_CAN_NOT_BE_NULL,
                                   Property.class,
                                   "pProperty",
                                   "Target Property can not be null!");
    }
    //Make sure pProperty is correct
    if( (MANY_IS_TRUE == pIsNeedToBeMany) && ! pProperty.isMany())
    {
      //error, it's should be many
      throw new QIllegalArgumentException(ExceptionHelper.toSerializableForThrow(pProperty),
                                   DomainExceptionCode.DM_NTI_MUST_BE_MANY_VALUED_PROPERTY,
                                   Boolean.valueOf(true),
                                   Boolean.valueOf(false),
                                   "Target Property.isMany() must be true, property:" + pProperty);
    }else if((MANY_IS_FALSE == pIsNeedToBeMany) && pProperty.isMany())
    {
      //error, it's should be single
      throw new QIllegalArgumentException(ExceptionHelper.toSerializableForThrow(pProperty),
                                          DomainExceptionCode.DM_NTI_MUST_BE_SIHGLE_VALUED_PROPERTY,
                                          Boolean.valueOf(false),
                                          Boolean.valueOf(true),
                                          "Target Property.isMany() must be false, property:" + pProperty);
    }
  }
  
  
  /**
   * Check the pValue and retrieve the correct value from it.
   * 
   * <p>
   * @param pProperty -
   * @param pValue -
   * @param isValueIndex -
   * @return Object -
   *   if pValue is a List, a new list of the converted values, or of the distinct indexes sorted
   *   when isValueIndex is true; else pValue converted to pProperty's type.
   */
  private static Object checkValue(Property pProperty, Object pValue, boolean isValueIndex)
  {
    // Starts as pValue and is replaced by either a converted value or a new list.
    Object tResult = pValue;
    // Only a List is checked element by element. Any other object, including null, goes to the
    // single-value conversion branch.
    if(pValue instanceof List)
    {
      // An empty list is rejected with the same "can not be null" code used for a null property.
      if((pValue == null) || ((List)pValue).size() <= 0)
      {
        throw new QIllegalArgumentException("Notification.checkValue()",
                                            OtherExceptionCode.OT_CMN_PARAM_CAN_NOT_BE_NULL,
                                            Property.class,
                                            "pProperty",
                                            "Values to add/update/remove must not be null nor empty, property:" +pProperty);
      }else
      {
        Iterator it = ((List)pValue).iterator();
        // A fresh list is built, so the caller's list is never modified.
        List     tList = new ArrayList();
        Object   tObj = null;
        while(it.hasNext())
        {
          tObj = it.next();
          if(isValueIndex)
          {
            // Each index must be an Integer. Any other type, or a null element, throws
            // QClassCastException naming the element's class.
            if(tObj instanceof Integer)
            {
              // A negative index throws here, before any duplicate check.
              checkIndex(((Integer)tObj).intValue());
              // contains() compares with equals, so a repeated index keeps only its first
              // occurrence.
              if(! tList.contains(tObj))
              {
                tList.add(tObj);
              }
            }else
            {
              //Bad index !
              throw new QClassCastException(DomainExceptionCode.DM_NTI_INDEX_VALUE_MUST_BE_INTEGER,
                                            Integer.class,
                                            ((tObj == null)? null : tObj.getClass()),
                                            "Indexs must be instance of Integer, not this:" + tObj);
            }//end if
          }else
          {
            try
            {
              // Each element is replaced by its converted form in the new list.
              tObj = DomainDataHelper.getInstance().convert(pProperty.getType(), tObj);
              tList.add(tObj);
            }catch(QIllegalArgumentException ex)
            {
              // The conversion failure is kept as the cause of the QClassCastException.
              throw new QClassCastException(ex, ex.getMessage());
            }
          }
        }
        
        if(isValueIndex)
        {
          // Sorting runs after duplicates are dropped; Integers sort naturally, so [7, 1, 4]
          // becomes [1, 4, 7].
          Collections.sort(tList);
        }
        tResult = tList;
      }//end if
    }else
    {
      //convert a single value to the property's type.
       try
       {
         tResult = DomainDataHelper.getInstance().convert(pProperty.getType(), pValue);
       }catch(QIllegalArgumentException ex)
       {
         throw new QClassCastException(ex, ex.getMessage());
       }
    }
    return tResult;
  }
  
  
  private static void checkIndex(int pIndex)
  {
    // Only the lower bound is enforced, because the list size is not known here.
    if(pIndex < 0)
    {
      throw new QIndexOutOfBoundsException(Notification.class,
                                             DomainExceptionCode.DM_OBJ_PROPERTY_INDEX_OUT_OF_BOUND,
                                             Integer.valueOf(1),
                                             Integer.valueOf(pIndex),
                                             "Index must >=0, not this:" + pIndex);
    }
  }
  //-------------------------------System internal integrity check method end-------------------------------------------------------
  
  
  //------------------------------Getter zone start------------------------------
  public int getAction()
  {
    return action;
  }

  public String getPropertyName()
  {
    return propertyName;
  }

  public Object getValue()
  {
    return value;
  }

  public int getElementIndex()
  {
    return elementIndex;
  }
  //------------------------------Getter zone end------------------------------
  
  
  //------------------------------boolean type Getter zone start------------------------------
  public boolean shouldValueBeIndex()
  {
    // Only the multi-element removal stores indexes, rather than data, in value.
    return (Notification.ACTION_REMOVE_ELEMENTS_FROM_PROPERTY == action);
  }
  
  public boolean shouldValueBeList()
  {
    // This is false when getValueClassByAction() returns null, as it does for both
    // removal-by-index and property removal.
    return (List.class.equals(getValueClassByAction()));
  }
  
  public boolean shouldValueBeDataObject()
  {
    return (DataObject.class.equals(getValueClassByAction()));
  }
  
  public boolean shouldHaveIndex()
  {
    boolean tResult = false;
    // There is no default case, so any action not listed here leaves the result false.
    switch(action)
    {
      case ACTION_ADD_ELEMENTS_TO_PROPERTY_BY_INDEX:
      case ACTION_ADD_ELEMENT_TO_PROPERTY_BY_INDEX:
      case ACTION_REMOVE_ELEMENT_FROM_PROPERTY:
      case ACTION_UPDATE_ELEMENT_IN_PROPERTY:
        tResult = true;
    }//end switch
    
    return tResult;
  }
  //------------------------------boolean type Getter zone end--------------------------------
  
  
  
  private Class getValueClassByAction()
  {
    // Stays null for ACTION_REMOVE_PROPERTY, ACTION_REMOVE_ELEMENT_FROM_PROPERTY and the unset
    // action -1.
    Class tRtn = null;
    
    switch(action)
    {
      case ACTION_ADD_ELEMENT_TO_PROPERTY:
      case ACTION_ADD_ELEMENT_TO_PROPERTY_BY_INDEX:
      case ACTION_UPDATE_ELEMENT_IN_PROPERTY:
      case ACTION_SET_SINGLE_VALUE_PROPERTY:
        tRtn = DataObject.class;
        break;
      case ACTION_ADD_ELEMENTS_TO_PROPERTY:
      case ACTION_ADD_ELEMENTS_TO_PROPERTY_BY_INDEX:
      case ACTION_SET_MANY_VALUE_PROPERTY:
      case ACTION_REMOVE_ELEMENTS_FROM_PROPERTY:
        tRtn = List.class;
    }//end switch
    
    return tRtn;
  }

  @Override
  public String toString()
  {
    return toStringSimple().toString();
  }

  //------------------------------Implementation of IStringDisplay interface start----------------------------------
  /*
   * @see com.welrivel.nana.domain.dmm.report.IStringDisplay#getNextLevelSpaceCount()
   */
  @Override
  public int getNextLevelSpaceCount()
  {
    // Nested values are indented 3 spaces deeper than this notification.
    return 3;
  }
  @Override
  public StringBuilder toStringDetail(int pPrefixSpaceSize, String pLineWarp)
  {
    return toStringDetailInner(pPrefixSpaceSize, pLineWarp);
  }
  @Override
  public StringBuilder toStringDetail(int pPrefixSpaceSize)
  {
    return toStringDetailInner(pPrefixSpaceSize, StaticHelper.SYS_LINE_SEPARATOR);
  }
  private StringBuilder toStringDetailInner(int pPrefixSpaceSize, String pLineSep)
  {
    String tObjSepLing = "";
    // Builds a prefix of pPrefixSpaceSize spaces; zero or a negative size gives an empty prefix.
    for(int i=0; i< pPrefixSpaceSize; i++)
    {
      tObjSepLing += " ";
    }//end for
    
    StringBuilder tBuilder = new StringBuilder();
    
    tBuilder.append(pLineSep)
            .append(tObjSepLing)
            .append(this.toStringSimple());
    
    // The index is printed only for indexed actions, so -1 never appears for the others.
    if(shouldHaveIndex())
    {
      tBuilder.append("/Index:").append(elementIndex);
    }//end if
    
    //print value
    Object tValue = this.value;
    // A value that can render itself is nested 3 spaces deeper. Any other value is appended
    // through String.valueOf at the same indent, so null prints "null".
    if(tValue instanceof IStringDisplay)
    {
      tBuilder.append(((IStringDisplay)tValue).toStringDetail(pPrefixSpaceSize + this.getNextLevelSpaceCount()));
    }else
    {
      tBuilder.append(pLineSep)
              .append(tObjSepLing)
              .append(tValue);
    }//end if
    
    return tBuilder;
  }
  @Override
  public StringBuilder toStringSimple()
  {
    StringBuilder tBuilder = new StringBuilder();
    
    // For example, "Notification action:11/Property:items".
    tBuilder.append(this.getClass().getSimpleName())
            .append(" action:").append(this.action)
            .append("/Property:").append(this.propertyName);
    
    return tBuilder;
  }
}
