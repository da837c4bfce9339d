/*
 * Records one state change of a process instance, storing the old and new ProcessInstanceStateType
 * next to the source ProcessInstance. The full constructor passes the new state up to AuditData as
 * the record's current process-instance state. That step validates it and stamps the creation
 * time, and setNewState and setOldState run after it. sourceOID is not set by the constructor and
 * must be set through setSourceOID from ProcessInstanceAuditData.
 */
package com.welrivel.nana.domain.workflow_engine.audit_data;

import com.welrivel.nana.domain.workflow_engine.ProcessInstance;
import com.welrivel.nana.domain.workflow_engine.ProcessInstanceStateType;
import com.welrivel.nana.util.logging.NaNaLog;
import com.welrivel.nana.util.logging.NaNaLogFactory;

public class ChangeProcessInstanceStateAuditData extends ProcessInstanceAuditData
{
   // ***************************************************************************
   // Class members
   // ***************************************************************************
   private final static NaNaLog log = NaNaLogFactory.getLog(ChangeProcessInstanceStateAuditData.class);

   // ***************************************************************************
   // Interface
   // ***************************************************************************

   /**
    * <p>
    * Process Instance 原來的狀態。
    * </p>
    */
   private ProcessInstanceStateType oldState;

   /**
    * May be null, since setOldState stores any value.
    */
   public ProcessInstanceStateType getOldState()
   {
      return oldState;
   }

   public void setOldState(ProcessInstanceStateType pNewValue)
   {
      oldState = pNewValue;
   }

   private ProcessInstanceStateType newState;

   public ProcessInstanceStateType getNewState()
   {
      return newState;
   }

   /**
    * Rejects null, so once it is set the new state is always present.
    */
   public void setNewState(ProcessInstanceStateType pNewValue)
   {
      if ((pNewValue == null) || ("".equals(pNewValue)))
      {
         throw new IllegalArgumentException("The attribute 'newState' cannot be null or empty string.");
      }
      newState = pNewValue;
   }

   // ***************************************************************************
   // Constructor
   // ***************************************************************************
   public ChangeProcessInstanceStateAuditData()
   {
      super();
   }

   public ChangeProcessInstanceStateAuditData(ProcessInstanceStateType pCurrentProcessInstanceState,
      ProcessInstance pSource, ProcessInstanceStateType pNewState, ProcessInstanceStateType pOldState)
   {
      // The new state becomes the base class's current process-instance state, so a null new state
      // already fails in AuditData.setCurrentProcessInstanceState, before setNewState is reached.
      super(pNewState, pSource);
      setNewState(pNewState);
      // The old state is stored unchecked and may be null.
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
