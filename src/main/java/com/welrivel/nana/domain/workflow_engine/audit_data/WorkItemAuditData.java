/*
 * Serves as the base for audit records about a work item. It keeps the source WorkItem, that
 * item's 32-character OID, and the OIDs of the process instance and activity instance the item
 * belonged to, next to the state and timestamp from AuditData. The constructor hands the state to
 * AuditData, which validates it and stamps the time. It then stores the source and the two context
 * OIDs without checks and leaves sourceOID unset. That OID has to be supplied through
 * setSourceOID.
 */
package com.welrivel.nana.domain.workflow_engine.audit_data;

import com.welrivel.nana.domain.workflow_engine.ProcessInstanceStateType;
import com.welrivel.nana.domain.workflow_engine.WorkItem;

public abstract class WorkItemAuditData extends AuditData
{
   // ***************************************************************************
   // Class members
   // ***************************************************************************
   // nothing

   // ***************************************************************************
   // Interface
   // ***************************************************************************
   private String currentActivityInstanceOID;

   /**
    * Stored and returned as given; unlike sourceOID there is no null or length check.
    */
   public String getCurrentActivityInstanceOID()
   {
      return this.currentActivityInstanceOID;
   }

   public void setCurrentActivityInstanceOID(String pNewValue)
   {
      this.currentActivityInstanceOID = pNewValue;
   }

   private String currentProcessInstanceOID;

   /**
    * <p>
    * 取得 <code>WorkItem</code> 所屬 <code>ProcessInstance</code> 的 OID
    * </p>
    *
    * @return 回傳 <code>ProcessInstance</code> 的 OID
    */
   public String getCurrentProcessInstanceOID()
   {
      return currentProcessInstanceOID;
   }

   /**
    * <p>
    * 修改 <code>WorkItem</code> 所屬 <code>ProcessInstance</code> 的 OID
    * </p>
    *
    * @param pNewValue <code>ProcessInstance</code> 的 OID
    */
   public void setCurrentProcessInstanceOID(String pNewValue)
   {
      // Accepts any value, including null, with no 32-character check.
      currentProcessInstanceOID = pNewValue;
   }

   /**
    * 追溯資料來源的類別
    */
   private WorkItem source;

   /**
    * <p>
    * 取得追溯資料來源的類別
    * </p>
    *
    * @return 回傳追溯資料來源的類別
    */
   public WorkItem getSource()
   {
      return source;
   }

   /**
    * <p>
    * 設定追溯資料來源的類別
    * </p>
    *
    * @param pNewValue 追溯資料來源的類別
    */
   public void setSource(WorkItem pNewValue)
   {
      // Stored as given; nothing here derives sourceOID from the object, so the two can differ
      // unless the caller sets both.
      source = pNewValue;
   }

   /**
    * 追溯資料來源類別的 OID
    */
   private String sourceOID;

   /**
    * <p>
    * 取得追溯資料來源類別的 OID
    * </p>
    *
    * @return 回傳追溯資料來源類別的 OID
    */
   public String getSourceOID()
   {
      return sourceOID;
   }

   /**
    * <p>
    * 設定追溯資料來源類別的 OID
    * </p>
    *
    * @param pNewValue 追溯資料來源類別的 OID
    */
   public void setSourceOID(String pNewValue)
   {
      // Null and "" are rejected first, then any length other than 32: a 32-character OID is
      // stored, and 31 or 33 characters throw IllegalArgumentException.
      if ((pNewValue == null) || ("".equals(pNewValue)))
      {
         throw new IllegalArgumentException("The attribute 'sourceOID' cannot be null or empty string.");
      }
      if (pNewValue.length() != 32)
      {
         throw new IllegalArgumentException("The length of attribute 'sourceOID' must be 32.");
      }
      sourceOID = pNewValue;
   }

   // ***************************************************************************
   // Constructor
   // ***************************************************************************
   public WorkItemAuditData()
   {
      super();
   }

   public WorkItemAuditData(ProcessInstanceStateType pCurrentProcessInstanceStateType, WorkItem pSource,
      String pCurrentProcessInstanceOID, String pCurrentActivityInstanceOID)
   {
      // Runs first, so a null state fails before any work-item field is touched.
      super(pCurrentProcessInstanceStateType);
      setSource(pSource);
      setCurrentProcessInstanceOID(pCurrentProcessInstanceOID);
      setCurrentActivityInstanceOID(pCurrentActivityInstanceOID);
   }

   // ***************************************************************************
   // Abstract method
   // ***************************************************************************
   // nothing

   // ***************************************************************************
   // Attribute methods
   // ***************************************************************************
   // nothing

   // ***************************************************************************
   // Operation methods
   // ***************************************************************************
   // nothing
}
