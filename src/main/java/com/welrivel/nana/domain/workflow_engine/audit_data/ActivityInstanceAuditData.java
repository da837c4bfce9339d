package com.welrivel.nana.domain.workflow_engine.audit_data;

import com.welrivel.nana.domain.workflow_engine.ActivityInstance;
import com.welrivel.nana.domain.workflow_engine.ProcessInstanceStateType;

/**
 * Base for audit records whose source is an ActivityInstance. The full constructor sets the source
 * and the owning process OID but not sourceOID, so sourceOID stays null until setSourceOID is
 * called.
 */
public abstract class ActivityInstanceAuditData extends AuditData
{
   // ***************************************************************************
   // Class members
   // ***************************************************************************
   // nothing

   // ***************************************************************************
   // Interface
   // ***************************************************************************
   private String currentProcessInstanceOID;

   /**
    * <p>
    * 取得 <code>ActivityInstance</code> 所屬 <code>ProcessInstance</code> 的 OID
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
    * 修改 <code>ActivityInstance</code> 所屬 <code>ProcessInstance</code> 的 OID
    * </p>
    * 
    * @param pNewValue
    *           <code>ProcessInstance</code> 的 OID
    */
   public void setCurrentProcessInstanceOID(String pNewValue)
   {
      // This OID is stored without any check, unlike sourceOID. Null, empty and any length are
      // accepted.
      currentProcessInstanceOID = pNewValue;
   }

   /**
    * 追溯資料來源的類別
    */
   private ActivityInstance source;

   /**
    * <p>
    * 取得追溯資料來源的類別
    * </p>
    * 
    * @return 回傳追溯資料來源的類別
    */
   public ActivityInstance getSource()
   {
      return source;
   }

   /**
    * <p>
    * 設定追溯資料來源的類別
    * </p>
    * 
    * @param pNewValue
    *           追溯資料來源的類別
    */
   public void setSource(ActivityInstance pNewValue)
   {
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
      // Null and "" are rejected before the length test, so a null value never reaches length().
      if ((pNewValue == null) || ("".equals(pNewValue)))
      {
         throw new IllegalArgumentException("The attribute 'sourceOID' cannot be null or empty string.");
      }
      // The value must be exactly 32 characters. For example, a 31- or 33-character string throws
      // here and the previous value is kept.
      if (pNewValue.length() != 32)
      {
         throw new IllegalArgumentException("The length of attribute 'sourceOID' must be 32.");
      }
      sourceOID = pNewValue;
   }

   // ***************************************************************************
   // Constructor
   // ***************************************************************************
   public ActivityInstanceAuditData()
   {
      super();
   }

   /**
    * The super call runs first, so a null process state throws before the source or OID is
    * assigned. pSource is stored as given, and null is not rejected here.
    */
   public ActivityInstanceAuditData(ProcessInstanceStateType pCurrentProcessInstanceState, ActivityInstance pSource,
      String pCurrentProcessInstanceOID)
   {
      super(pCurrentProcessInstanceState);
      setSource(pSource);
      setCurrentProcessInstanceOID(pCurrentProcessInstanceOID);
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
