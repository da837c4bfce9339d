/*
 * Records one state change of an activity instance. It stores the old and new
 * ActivityInstanceStateType, plus the name of the activity definition copied as a String at
 * construction time. The full constructor runs the base chain first: AuditData validates the
 * process state and stamps the time, and ActivityInstanceAuditData stores the source and the
 * process-instance OID. After that it reads the definition name from the source and sets the two
 * states. The no-arg constructor sets none of these fields.
 */
package com.welrivel.nana.domain.workflow_engine.audit_data;

import com.welrivel.nana.domain.workflow_engine.ActivityInstance;
import com.welrivel.nana.domain.workflow_engine.ActivityInstanceStateType;
import com.welrivel.nana.domain.workflow_engine.ProcessInstanceStateType;
import com.welrivel.nana.util.logging.NaNaLog;
import com.welrivel.nana.util.logging.NaNaLogFactory;

public class ChangeActivityInstanceStateAuditData extends ActivityInstanceAuditData
{
   // ***************************************************************************
   // Class members
   // ***************************************************************************
   private final static NaNaLog log = NaNaLogFactory.getLog(ChangeActivityInstanceStateAuditData.class);

   // ***************************************************************************
   // Interface
   // ***************************************************************************

   /**
    * ActivityDefinition 的名字
    */
   private String currentActivityDefinitionName;

   /**
    * <p>
    * 取得 <code>ActivityInstance</code> 當時所屬於 <code>ActivityDefinition</code> 的
    * 名字
    * </p>
    * 
    * @return 回傳 <code>ActivityDefinition</code> 的名字
    */
   public String getCurrentActivityDefinitionName()
   {
      // Holds a copy taken when the record was built; later changes to the definition object do
      // not reach this String.
      return currentActivityDefinitionName;
   }

   /**
    * <p>
    * 修改 <code>ActivityInstance</code> 當時所屬於 <code>ActivityDefinition</code> 的
    * 名字
    * </p>
    * 
    * @param pNewValue
    *           <code>ActivityDefinition</code> 的名字
    */
   public void setCurrentActivityDefinitionName(String pNewValue)
   {
      // Not validated, so null or an empty name is stored as given.
      currentActivityDefinitionName = pNewValue;
   }

   /**
    * Optional: its setter accepts null, unlike newState.
    */
   private ActivityInstanceStateType oldState;

   /**
    * 取得 <code>ActivityInstance</code> 原來的狀態
    * 
    * @return 回傳 ActivityInstance 的 原狀態。
    */
   public ActivityInstanceStateType getOldState()
   {
      return oldState;
   }

   /**
    * 修改 <code>ActivityInstance</code> 原來的狀態
    * 
    * @param pNewValue
    *           ActivityInstance 的 原狀態。
    */
   public void setOldState(ActivityInstanceStateType pNewValue)
   {
      oldState = pNewValue;
   }

   private ActivityInstanceStateType newState;

   /**
    * 取得 <code>ActivityInstance</code> 的 新狀態
    * 
    * @return 回傳 <code>ActivityInstance</code> 的 新狀態
    */
   public ActivityInstanceStateType getNewState()
   {
      return newState;
   }

   /**
    * 修改 <code>ActivityInstance</code> 的 新狀態
    * 
    * @param pNewValue
    *           新狀態
    */
   public void setNewState(ActivityInstanceStateType pNewValue)
   {
      // A null new state is rejected with IllegalArgumentException, so a record built through the
      // full constructor always has a new state.
      if ((pNewValue == null) || ("".equals(pNewValue)))
      {
         throw new IllegalArgumentException("The attribute 'newState' cannot be null or empty string.");
      }
      newState = pNewValue;
   }

   // ***************************************************************************
   // Constructor
   // ***************************************************************************
   public ChangeActivityInstanceStateAuditData()
   {
      super();
   }

   /**
    * The parameter order is new state and then old state, the reverse of the field order above, so
    * callers must not swap them.
    */
   public ChangeActivityInstanceStateAuditData(ProcessInstanceStateType pCurrentProcessInstanceState,
      ActivityInstance pSource, ActivityInstanceStateType pNewState, ActivityInstanceStateType pOldState,
      String pCurrentProcessInstanceOID)
   {
      super(pCurrentProcessInstanceState, pSource, pCurrentProcessInstanceOID);
      // Calls pSource.getDefinition(), so a null pSource raises NullPointerException here, after
      // the base constructors have already run.
      setCurrentActivityDefinitionName(pSource.getDefinition().getName());
      // The new state is set before the old state, so a null new state aborts construction before
      // oldState is assigned.
      setNewState(pNewState);
      setOldState(pOldState);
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
