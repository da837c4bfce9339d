/*
 * Minimal SDO ChangeSummary bound to one data object. It keeps a logging flag and forwards
 * getDataGraph and getRootObject to that container. Every change query answers null or false, and
 * undoChanges does nothing. As an INotifiable it receives Notifications from a notifier and only
 * writes them to the debug log. Its text forms show just the class name and the container's simple
 * string.
 */
package com.welrivel.nana.domain.dmm.dataobject;

import com.welrivel.nana.domain.PersistentObject;
import com.welrivel.nana.domain.dmm.enumTypes.DomainExceptionCode;
import com.welrivel.nana.domain.dmm.exception.QIllegalArgumentException;
import com.welrivel.nana.domain.dmm.report.IStringDisplay;
import com.welrivel.nana.util.logging.NaNaLog;
import com.welrivel.nana.util.logging.NaNaLogFactory;

import commonj.sdo.ChangeSummary;
import commonj.sdo.DataGraph;
import commonj.sdo.DataObject;
import commonj.sdo.Property;
import commonj.sdo.Sequence;

import java.util.List;

public class QChangeSummary extends PersistentObject implements ChangeSummary, INotifiable, IStringDisplay
{
  private static final long serialVersionUID = 1L;
  private static final NaNaLog log = NaNaLogFactory.getLog(QChangeSummary.class);
  /**
   * The owning data object. The constructor sets it non-null, but setContainer accepts null, which
   * is why getDataGraph, getRootObject and toStringSimple test it.
   */
  private AbsDataObject container;
  /**
   * Copied from the container at construction. setContainer does not refresh it, so a caller that
   * swaps the container must also call setContainerOID to keep the two matched.
   */
  private String containerOID;
  /**
   * Flag returned by isLogging. beginLogging and endLogging change it while holding this object's
   * lock, and setLogging writes the same flag directly.
   */
  private boolean isLogging = false;
  
  
  
  public QChangeSummary(AbsDataObject pContainer)
  {
    // Null is rejected here because the container's OID is read right after.
    if(pContainer == null)
    {
      throw new QIllegalArgumentException(QChangeSummary.class,
                                          DomainExceptionCode.DM_CMN_OBJECT_CAN_NOT_BE_NULL,
                                          AbsDataObject.class,
                                          null,
                                          "Container of QChangeSummary can not be null!");
    }
    container = pContainer;
    containerOID = pContainer.getOID();
  }
  
  
  /*
   * @see commonj.sdo.ChangeSummary#beginLogging()
   */
  public synchronized void beginLogging()
  {
    isLogging = true;
  }

  /*
   * @see commonj.sdo.ChangeSummary#endLogging()
   */
  public synchronized void endLogging()
  {
    isLogging = false;
  }

  /*
   * @see commonj.sdo.ChangeSummary#getChangedDataObjects()
   */
  public List getChangedDataObjects()
  {
    // No changes are recorded, so this and the old-value queries below return null, and isCreated,
    // isDeleted and isModified return false, whatever the argument.
    return null;
  }

  /*
   * @see commonj.sdo.ChangeSummary#getDataGraph()
   */
  public DataGraph getDataGraph()
  {
    // Returns null once setContainer has cleared the container.
    if(container != null)
    {
      return container.getDataGraph();
    }//end if
    return null;
  }

  /*
   * @see commonj.sdo.ChangeSummary#getOldContainer(commonj.sdo.DataObject)
   */
  public DataObject getOldContainer(DataObject pDataObject)
  {
    return null;
  }

  /*
   * @see commonj.sdo.ChangeSummary#getOldContainmentProperty(commonj.sdo.DataObject)
   */
  public Property getOldContainmentProperty(DataObject pDataObject)
  {
    return null;
  }

  /*
   * @see commonj.sdo.ChangeSummary#getOldSequence(commonj.sdo.DataObject)
   */
  public Sequence getOldSequence(DataObject pDataObject)
  {
    return null;
  }

  /*
   * @see commonj.sdo.ChangeSummary#getOldValue(commonj.sdo.DataObject, commonj.sdo.Property)
   */
  public Setting getOldValue(DataObject pDataObject, Property pProperty)
  {
    return null;
  }

  /*
   * @see commonj.sdo.ChangeSummary#getOldValues(commonj.sdo.DataObject)
   */
  public List getOldValues(DataObject pDataObject)
  {
    return null;
  }

  /*
   * @see commonj.sdo.ChangeSummary#getRootObject()
   */
  public DataObject getRootObject()
  {
    if(container != null)
    {
      return container.getRootObject();
    }//end if
    
    return null;
  }

  /*
   * @see commonj.sdo.ChangeSummary#isCreated(commonj.sdo.DataObject)
   */
  public boolean isCreated(DataObject pDataObject)
  {
    return false;
  }

  /*
   * @see commonj.sdo.ChangeSummary#isDeleted(commonj.sdo.DataObject)
   */
  public boolean isDeleted(DataObject pDataObject)
  {
    return false;
  }

  /*
   * @see commonj.sdo.ChangeSummary#isLogging()
   */
  public boolean isLogging()
  {
    return isLogging;
  }

  /*
   * @see commonj.sdo.ChangeSummary#isModified(commonj.sdo.DataObject)
   */
  public boolean isModified(DataObject pDataObject)
  {
    return false;
  }

  /*
   * @see commonj.sdo.ChangeSummary#undoChanges()
   */
  public void undoChanges()
  {
  }
  
  /* 
   * @see INotifiable#update(INotifier, Notification)
   */
  @Override
  public void update(INotifier pNotifier, Notification pNotification)
  {
     // The notification is only logged, never stored, which is why the query methods stay empty.
     // Its text comes from Notification.toString: an add-element notification on a property named
     // lines prints as Notification action:11/Property:lines.
     if(log.isDebugEnabled())  log.debug(" SEQUENCE(Notified by Notifier:" +pNotifier +"):" + pNotification);
  }
  //------------------service methods start------------------------------------
  /**
   * @return container
   */
  public AbsDataObject getContainer()
  {
    return this.container;
  }
  /**
   * @param pContainer container to set
   */
  public void setContainer(AbsDataObject pContainer)
  {
    this.container = pContainer;
  }
  
  /**
   * @return containerOID
   */
  public String getContainerOID()
  {
    return this.containerOID;
  }

  /**
   * @param pContainerOID containerOID to set
   */
  public void setContainerOID(String pContainerOID)
  {
    this.containerOID = pContainerOID;
  }
  
  /**
   * @param pIsLogging isLogging to set
   */
  public void setLogging(boolean pIsLogging)
  {
    this.isLogging = pIsLogging;
  }
  //------------------service methods end--------------------------------------
  
  //------------------------------Implementation of IStringDisplay interface start----------------------------------
  /*
   * @see com.welrivel.nana.domain.dmm.report.IStringDisplay#getNextLevelSpaceCount()
   */
  @Override
  public int getNextLevelSpaceCount()
  {
    return 3;
  }
  /**
   * Both toStringDetail forms ignore the indentation and the line separator and return the
   * one-line form, so a parent's dump shows this summary inline.
   */
  @Override
  public StringBuilder toStringDetail(int pPrefixSpaceSize, String pLineWarp)
  {
    return toStringSimple();
  }
  @Override
  public StringBuilder toStringDetail(int pPrefixSpaceSize)
  {
    return toStringSimple();
  }
  @Override
  public StringBuilder toStringSimple()
  {
    StringBuilder tBuilder = new StringBuilder();
    
    // The container's simple form goes in parentheses, or the text null when no container is set.
    tBuilder.append(this.getClass().getSimpleName())
            .append("(")
              .append(this.getContainer() == null ? null : this.getContainer().toStringSimple())
            .append(")");
    return tBuilder;
  }
}
