/*
 * Concrete data object for business-model types. Construction calls markDto and builds the change
 * summary at once. createAbsDataObject makes child objects of this same class for non-data types,
 * and sets them to UNCHANGED_STATE when this object is not new. Both createDataObject overloads
 * that take a namespace and type name are refused. The rest renders the object as text: toString
 * gives a one-line form with its containment, and toStringDetail walks every property of the type,
 * recursing into nested displayable values with deeper indentation to build a framed multi-line
 * dump.
 */
package com.welrivel.nana.domain.dmm.dataobject;

import com.welrivel.nana.domain.dmm.AbsBizModel;
import com.welrivel.nana.domain.dmm.AbsProperty;
import com.welrivel.nana.domain.dmm.enumTypes.DomainExceptionCode;
import com.welrivel.nana.domain.dmm.exception.QDomainException;
import com.welrivel.nana.domain.dmm.exception.QUnsupportedOperationExcpetion;
import com.welrivel.nana.domain.dmm.helper.DomainDataHelper;
import com.welrivel.nana.domain.dmm.helper.StaticHelper;
import com.welrivel.nana.domain.dmm.report.IStringDisplay;
import com.welrivel.nana.persistence.DtoStateType;
import com.welrivel.nana.util.logging.NaNaLog;
import com.welrivel.nana.util.logging.NaNaLogFactory;

import commonj.sdo.DataObject;
import commonj.sdo.Property;

import java.util.Iterator;
import java.util.List;

public class QBizObject extends AbsDataObject
{
  private static final long serialVersionUID = 1L;
  /**
   * Used only in createAbsDataObject, to report a data type that was passed in.
   */
  private static final NaNaLog log = NaNaLogFactory.getLog(QBizObject.class);
  
  
  public QBizObject(AbsBizModel pType) throws QDomainException
  {
    super(pType);
    
    // Done in the constructor so every instance, copies from createAbsDataObject included, is
    // marked and has its change summary before any caller can use it.
    markDto();
    //create the changeSummary for QDataObject.
    getChangeSummary();
  }
  
  
  /**
   * Not supported: always throws QUnsupportedOperationExcpetion.
   * <p>
   * @param pPropertyName The name of the containment property.
   * @param pNamespaceURI The namespace URI of container's type.
   * @param pTypeName The name of container's type.
   * @return never returns normally.
   * @throws QUnsupportedOperationExcpetion always.
   * 
   * @deprecated this method is not supported.
   */
  @Deprecated
  public DataObject createDataObject(String pPropertyName, String pNamespaceURI, String pTypeName) throws QUnsupportedOperationExcpetion
  {
    // Always throws; this object is passed as the exception source and the method signature as the
    // message text.
    throw new QUnsupportedOperationExcpetion(this, DomainExceptionCode.DM_OBJ_UNSUPPORTED_METHOD , null, "createDataObject(String pPropertyName, String pNamespaceURI, String pTypeName)");
  }
  
  /**
   * Not supported: always throws QUnsupportedOperationExcpetion.
   * 
   * @deprecated this method is not supported.
   */
  @Deprecated
  public DataObject createDataObject(int pIndex, String pNamespaceURI, String pTypeName) throws QUnsupportedOperationExcpetion
  {
    throw new QUnsupportedOperationExcpetion(this, DomainExceptionCode.DM_OBJ_UNSUPPORTED_METHOD , null, "createDataObject(String pPropertyName, String pNamespaceURI, String pTypeName)");
  }
  


  @Override
  protected AbsDataObject createAbsDataObject(AbsBizModel pType) throws QDomainException
  {
    // Data types hold plain values rather than objects, so only a complex type gets a new
    // QBizObject; a data type goes to the else branch and fails with QDomainException.
    if(! pType.isDataType())
    {
      AbsDataObject tObject = new QBizObject(pType);
      tObject.markDto();
      // When this object is not new, the copy is set to UNCHANGED_STATE; otherwise it keeps
      // whatever state the constructor and markDto left on it.
      if( ! this.isNew())
      {
        //mark copy as processed and unchanged
        tObject.setDtoState(DtoStateType.UNCHANGED_STATE);
      }
      
      return tObject;
    }else
    {
      if(log.isErrorEnabled())
        log.error("Property:" + pType + " is DataType or null, dataObject can not be generated!");
      
      throw new QDomainException(pType, DomainExceptionCode.DM_OBJ_DATAOBJECT_TYPE_ILLEGAL, AbsBizModel.class, pType.getClass(), "Type to createAbsDataObject must not be a DataType.");
    }//end if
  }
  /**
   * Returns toStringSimple(); if this object has a containment property and a container,
   * "-propertyName@ContainerTypeName" is appended.
   * <p>
   */
  @Override
  public String toString()
  {
    // For a containment property named lines whose container has type Order, the result ends in
    // -lines@Order. A container with a null type gives only -lines@, and with no property or no
    // container the simple form is returned as is.
    StringBuilder tResult = this.toStringSimple();
    Property tProp = this.getContainmentProperty();
    AbsDataObject tContainer = this.getContainer();
    if((tProp != null) && (tContainer != null))
    {
      tResult.append('-')
             .append(tProp.getName()).append("@");
      
      if(tContainer.getType() != null)
      {
        tResult.append(tContainer.getType().getName());
      }
    }
    
    return tResult.toString();
  }
  
  
  //------------------------------Implementation of IStringDisplay interface start----------------------------------
  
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
    StringBuilder tPrefixSpace = new StringBuilder();
    // Clamping matters for nested values, which receive pPrefixSpaceSize plus
    // getNextLevelSpaceCount(): with -5 and a count of 3, children are indented 3 rather than -2.
    if(pPrefixSpaceSize < 0)
    {
      pPrefixSpaceSize = 0;
    }//end if
    for(int i=0; i< pPrefixSpaceSize; i++)
    {
      tPrefixSpace.append(' ');
    }//end for
    
    // One dash per getNextLevelSpaceCount() frames the header and footer; with a count of 3 the
    // header reads ---<simple>---.
    StringBuilder tObjSepLing = new StringBuilder();
    for(int i=0; i< this.getNextLevelSpaceCount(); i++)
    {
      tObjSepLing.append("-");
    }//end for
    
    final String tSep = pLineSep;
    StringBuilder tResult = new StringBuilder();
    final StringBuilder tSimpleStr = this.toStringSimple();
    tResult.append(tSep)
           .append(tPrefixSpace)
           .append(tObjSepLing)
           .append(tSimpleStr)
           .append(tObjSepLing);
    // Without a type there are no properties to list, and only the header and the footer are
    // written.
    if(this.getType() != null)
    {
      Iterator tIt = this.getType().getProperties().iterator();
      Object tObj = null;
      while(tIt.hasNext())
      {
        tObj = tIt.next();
        if(tObj instanceof Property)
        {
          Object tValue = get( (Property)tObj);
          
          tResult.append(tSep)
                 .append(tPrefixSpace);
          // A non-containment property of complex type is flagged [Referenced]; its value is still
          // printed after the name.
          if(!((Property)tObj).isContainment() && !((Property)tObj).getType().isDataType())
          {
            tResult.append("[Referenced]");
          }
          
          tResult.append(((Property)tObj).getName());
          if((tObj instanceof AbsProperty) && (((AbsProperty)tObj).getDisplayName() != null))
          {
            tResult.append("(").append( ((AbsProperty)tObj).getDisplayName()).append(")");
          }//end if
          // A displayable many-valued value renders itself. Otherwise " size:" is printed,
          // followed by each element on its own line.
          if(((Property)tObj).isMany())
          {
            //is a list
            if(tValue instanceof IStringDisplay)
            {
              tResult.append(((IStringDisplay)tValue).toStringDetail(pPrefixSpaceSize + this.getNextLevelSpaceCount(), tSep));
            }else
            {
              tResult.append(" size:");
              // A value that is not a List, null included, is reported as size 0.
              if(tValue instanceof List)
              {
                tResult.append(((List)tValue).size());
                Object tMValue = null;
                for(int i=0; i < ((List)tValue).size(); i++)
                {
                  tMValue = ((List)tValue).get(i);
                  // Nested business objects recurse with indentation grown by
                  // getNextLevelSpaceCount(). Other elements get three extra spaces and a String
                  // conversion, falling back to their own text form when conversion throws
                  // QDomainException.
                  if(tMValue instanceof QBizObject)
                  {
                    tResult.append(((QBizObject)tMValue).toStringDetail(pPrefixSpaceSize + this.getNextLevelSpaceCount(), tSep));
                  }else
                  {
                    tResult.append(tSep)
                           .append(tPrefixSpace)
                           .append("   ");
                    try
                    {
                      tResult.append(DomainDataHelper.getInstance().convert("String", tMValue));
                    }catch(QDomainException e)
                    {
                      tResult.append(tMValue);
                    }
                  }//end if
                }//end for
              }else
              {
                tResult.append("0");
              }
            }//end if
          }else
          {
            if(tValue instanceof IStringDisplay)
            {
              tResult.append(((IStringDisplay)tValue).toStringDetail(pPrefixSpaceSize + this.getNextLevelSpaceCount(), tSep));
            }else
            {
              // Single values print as name:value, with the same String conversion and fallback as
              // list elements.
              tResult.append(":");
              try
              {
                tResult.append(DomainDataHelper.getInstance().convert("String", tValue));
              }catch(QDomainException e)
              {
                tResult.append(tValue);
              }
            }//end if
          }//end if
        }//end if
      }//end while
    }//end if
    
    // The footer has one dash per character of the simple string, so with both dash runs it
    // matches the header's width: a 12-character simple string and a count of 3 give 3+12+3 = 18
    // dashes.
    StringBuilder tEndSepLing = new StringBuilder();
    for(int i=0; i< tSimpleStr.length(); i++)
    {
      tEndSepLing.append("-");
    }//end for
    tResult.append(tSep)
           .append(tPrefixSpace)
           .append(tObjSepLing)
           .append(tEndSepLing)
           .append(tObjSepLing);
    
    return tResult;
  }
}
