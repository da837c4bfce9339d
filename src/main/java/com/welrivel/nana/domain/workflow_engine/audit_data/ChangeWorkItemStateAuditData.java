/*
 * Records one state change of a work item, storing the old and new WorkItemStateType. Context
 * comes from WorkItemAuditData: the source WorkItem and the OIDs of its process instance and
 * activity instance. The full constructor lets the base chain validate the process state, stamp
 * the time and store the source and context OIDs, and then sets the new state and the old state in
 * that order. The no-arg constructor leaves every field unset.
 */
package com.welrivel.nana.domain.workflow_engine.audit_data;

import com.welrivel.nana.domain.workflow_engine.ProcessInstanceStateType;
import com.welrivel.nana.domain.workflow_engine.WorkItem;
import com.welrivel.nana.domain.workflow_engine.WorkItemStateType;
import com.welrivel.nana.util.logging.NaNaLog;
import com.welrivel.nana.util.logging.NaNaLogFactory;

public class ChangeWorkItemStateAuditData extends WorkItemAuditData
{
   // ***************************************************************************
   // Class members
   // ***************************************************************************
   private final static NaNaLog log = NaNaLogFactory.getLog(ChangeWorkItemStateAuditData.class);

   // ***************************************************************************
   // Interface
   // ***************************************************************************

   /**
    * <p>
    * Work Item 原來的狀態。
    * </p>
    */
   private WorkItemStateType oldState;

   /**
    * Returns whatever was last set, including null, because setOldState does no checking.
    */
   public WorkItemStateType getOldState()
   {
      return oldState;
   }

   public void setOldState(WorkItemStateType pNewValue)
   {
      oldState = pNewValue;
   }

   private WorkItemStateType newState;

   public WorkItemStateType getNewState()
   {
      return newState;
   }

   /**
    * Only the new state is required; a null argument throws IllegalArgumentException.
    */
   public void setNewState(WorkItemStateType pNewValue)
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
   public ChangeWorkItemStateAuditData()
   {
      super();
   }

   public ChangeWorkItemStateAuditData(ProcessInstanceStateType pCurrentProcessInstanceState, WorkItem pSource,
      String pCurrentProcessInstanceOID, String pCurrentActivityInstanceOID, WorkItemStateType pNewState,
      WorkItemStateType pOldState)
   {
      // The process-instance and activity-instance OIDs are stored without any length or null
      // check.
      super(pCurrentProcessInstanceState, pSource, pCurrentProcessInstanceOID, pCurrentActivityInstanceOID);
      // Runs before setOldState, so a null new state stops construction and oldState is never
      // assigned.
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
