/*
 * Holds what every audit record shares: the process-instance state when the record was made, a
 * creation timestamp, and an optional OID of an above process instance. Subclasses call the state
 * constructor, which validates the state and stamps the time. The no-arg constructor leaves the
 * state and the timestamp null until the setters are called. Both the timestamp getter and its
 * setter pass the value through DateTimeUtil.eraseMilliSecond, so the same normalization applies
 * on read and on write.
 */
package com.welrivel.nana.domain.workflow_engine.audit_data;

import com.welrivel.nana.domain.PersistentObject;
import com.welrivel.nana.domain.util.DateTimeUtil;
import com.welrivel.nana.domain.workflow_engine.ProcessInstanceStateType;
import com.welrivel.nana.util.logging.NaNaLog;
import com.welrivel.nana.util.logging.NaNaLogFactory;

import java.sql.Timestamp;

public abstract class AuditData extends PersistentObject
{
   // ***************************************************************************
   // Class members
   // ***************************************************************************
   /**
    * 共用元件 DateTimeUtil，用來管理所有的日期資料
    */
   private final static transient DateTimeUtil dateTimeUtil = new DateTimeUtil();

   private static NaNaLog log = NaNaLogFactory.getLog(AuditData.class);

   // ***************************************************************************
   // Interface
   // ***************************************************************************
   private String aboveProcessInstanceOID;

   /**
    * Stored and returned as given, with none of the 32-character check the subclasses apply to
    * their source OIDs.
    */
   public String getAboveProcessInstanceOID()
   {
      return this.aboveProcessInstanceOID;
   }

   public void setAboveProcessInstanceOID(String pNewValue)
   {
      this.aboveProcessInstanceOID = pNewValue;
   }

   /** 屬性 createdTime, nullable */
   private Timestamp createdTime = null;

   /**
    * <p>
    * 取得 <code>AuditData</code> 的建立時間
    * </p>
    * 
    * @return 傳回 <code>Timestamp</code> <code>AuditData</code> 的建立時間
    *         <tt>createdTime</tt>
    */
   public Timestamp getCreatedTime()
   {
      // The normalization is applied again on read, so a value that reached the field without
      // going through the setter still reads back normalized.
      return DateTimeUtil.eraseMilliSecond(createdTime);
   }

   /**
    * <p>
    * 設定 <code>AuditData</code> 的建立時間
    * </p>
    * 
    * @param pNewValue
    *           <code>AuditData</code> 的建立時間
    */
   public void setCreatedTime(Timestamp pNewValue)
   {
      this.createdTime = DateTimeUtil.eraseMilliSecond(pNewValue);
   }

   /**
    * 屬性 currentProcessInstanceState
    */
   private ProcessInstanceStateType currentProcessInstanceState;

   /**
    * <p>
    * 取得 <code>AuditData</code> 建立時所屬 <code>ProcessInstance</code> 的狀態
    * </p>
    * 
    * @return <code>ProcessInstanceStateType</code><tt>currentProcessInstanceState</tt>
    */
   public com.welrivel.nana.domain.workflow_engine.ProcessInstanceStateType getCurrentProcessInstanceState()
   {
      return this.currentProcessInstanceState;
   }

   /**
    * <p>
    * 修改 <code>AuditData</code> 建立時所屬 <code>ProcessInstance</code> 的狀態
    * </p>
    * 
    * @param pNewValue
    *           <code>ProcessInstanceStateType</code><tt>currentProcessInstanceState</tt>
    */
   public void setCurrentProcessInstanceState(ProcessInstanceStateType pNewValue)
   {
      // Makes the state non-null once it is set; the no-arg constructor is the only path that
      // leaves it null.
      if (pNewValue == null)
      {
         throw new IllegalArgumentException("The attribute 'currentProcessInstanceState' cannot be null.");
      }

      this.currentProcessInstanceState = pNewValue;
   }

   // ***************************************************************************
   // Constructor
   // ***************************************************************************
   public AuditData()
   {
      super();
   }

   // ***************************************************************************
   // Abstract method
   // ***************************************************************************
   // nothing

   public AuditData(ProcessInstanceStateType pCurrentProcessInstanceState)
   {
      super();

      // The state is validated before the clock is read, so a null state throws
      // IllegalArgumentException before any timestamp is taken.
      setCurrentProcessInstanceState(pCurrentProcessInstanceState);

      // The creation time comes from DateTimeUtil's GMT clock and then goes through
      // setCreatedTime, so it is normalized like any other value set later.
      Timestamp tDate = DateTimeUtil.getGMTNow();
      setCreatedTime(tDate);
   }

   // ***************************************************************************
   // Attribute methods
   // ***************************************************************************
   // nothing

   // ***************************************************************************
   // Operation methods
   // ***************************************************************************
   // nothing
}
