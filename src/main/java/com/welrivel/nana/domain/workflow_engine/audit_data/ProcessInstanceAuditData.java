/*
 * Serves as the base for audit records whose subject is a process instance. It keeps the source
 * ProcessInstance and that instance's OID next to the state and timestamp inherited from
 * AuditData. The constructor sets the state through AuditData and then stores the source, but it
 * leaves sourceOID unset. That OID has to be given through setSourceOID, which accepts only a
 * 32-character string.
 */
package com.welrivel.nana.domain.workflow_engine.audit_data;

import com.welrivel.nana.domain.workflow_engine.ProcessInstance;
import com.welrivel.nana.domain.workflow_engine.ProcessInstanceStateType;

public abstract class ProcessInstanceAuditData extends AuditData
{
   // ***************************************************************************
   // Class members
   // ***************************************************************************
   // nothing

   // ***************************************************************************
   // Interface
   // ***************************************************************************
   /**
    * 追溯資料來源的類別
    */
   private ProcessInstance source;

   /**
    * <p>
    * 取得追溯資料來源的類別
    * </p>
    * 
    * @return 回傳追溯資料來源的類別
    */
   public ProcessInstance getSource()
   {
      return source;
   }

   /**
    * <p>
    * 設定追溯資料來源的類別。
    * </p>
    * 
    * @param pNewValue
    *           追溯資料來源的類別
    */
   public void setSource(ProcessInstance pNewValue)
   {
      // Stored as given, with no null check; nothing here derives sourceOID from the object.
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
    * @param pNewValue
    *           追溯資料來源類別的 OID
    */
   public void setSourceOID(String pNewValue)
   {
      // Rejects null and "" first with their own message, then any other length than 32: a
      // 31-character value throws the length error, and a 32-character value is stored.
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
   public ProcessInstanceAuditData()
   {
      super();
   }

   public ProcessInstanceAuditData(ProcessInstanceStateType pCurrentProcessInstanceStateType, ProcessInstance pSource)
   {
      // The state goes through AuditData's constructor first, so a null state throws before the
      // source is stored.
      super(pCurrentProcessInstanceStateType);
      setSource(pSource);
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
