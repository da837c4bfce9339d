/*
 * Records the reassignment of a work item from one assignee to another. For each side it keeps the
 * assignee's OID, id and name; the OIDs must be 32 characters, while the ids and names are not
 * checked. It also keeps the work item's state at that moment, a ReassignmentType giving the kind
 * of reassignment, an optional comment and an optional work-assignment OID. The constructor fills
 * only the base fields and the current work-item state, so the assignee fields, the type, the
 * comment and the work-assignment OID must be set through their setters afterwards.
 */
package com.welrivel.nana.domain.workflow_engine.audit_data;

import com.welrivel.nana.domain.workflow_engine.ProcessInstanceStateType;
import com.welrivel.nana.domain.workflow_engine.WorkItem;
import com.welrivel.nana.domain.workflow_engine.WorkItemStateType;
import com.welrivel.nana.util.logging.NaNaLog;
import com.welrivel.nana.util.logging.NaNaLogFactory;

public class ReassignWorkItemAuditData extends WorkItemAuditData
{
   // ***************************************************************************
   // Class members
   // ***************************************************************************
   private final static NaNaLog log = NaNaLogFactory.getLog(ReassignWorkItemAuditData.class);

   /**
    * <p>
    * 為什麼改派的註解說明。
    * </p>
    */
   private String comment;

   /**
    * Never returns null: an unset or null comment reads back as "", while setComment still stores
    * null as given.
    */
   public String getComment()
   {
      if (comment == null)
      {
         return "";
      }
      else
      {
         return comment;
      }
   }

   public void setComment(String pNewValue)
   {
      comment = pNewValue;
   }

   /**
    * <p>
    * Work Item 當時的狀態。
    * </p>
    *
    */
   private WorkItemStateType currentWorkItemState;

   public WorkItemStateType getCurrentWorkItemState()
   {
      return currentWorkItemState;
   }

   /**
    * Required: null throws IllegalArgumentException, and the constructor calls this, so a record
    * built through it always carries a state.
    */
   public void setCurrentWorkItemState(WorkItemStateType pNewValue)
   {
      if ((pNewValue == null) || ("".equals(pNewValue)))
      {
         throw new IllegalArgumentException("The attribute 'currentWorkItemState' cannot be null or empty string.");
      }
      currentWorkItemState = pNewValue;
   }

   // ***************************************************************************
   // Interface
   // ***************************************************************************

   /**
    * 改派到的 Bizlet 的 OID
    */
   private String newAssigneeOID;

   /**
    * <p>
    * 取得改派到的 Bizlet 的 OID
    * </p>
    *
    * @return  回傳改派到的 Bizlet 的 OID
    */
   public String getNewAssigneeOID()
   {
      return newAssigneeOID;
   }

   /**
    * <p>
    * 設定改派到的 Bizlet 的 OID
    * </p>
    *
    * @param pNewValue 改派到的 Bizlet 的 OID
    */
   public void setNewAssigneeOID(String pNewValue)
   {
      // The checks run in order, null or "" first and then length: a 33-character OID throws the
      // length error, and exactly 32 characters are accepted.
      if ((pNewValue == null) || ("".equals(pNewValue)))
      {
         throw new IllegalArgumentException("The attribute 'newAssigneeOID' cannot be null or empty string.");
      }
      if (pNewValue.length() != 32)
      {
         throw new IllegalArgumentException("The length of attribute 'newAssigneeOID' must be 32.");
      }
      newAssigneeOID = pNewValue;
   }

   /** 屬性 newAssigneeId  */
   private String newAssigneeId;

   /**
    * Held next to the validated OID but free text: null or any length is stored as given.
    */
   public String getNewAssigneeId()
   {
      return this.newAssigneeId;
   }

   public void setNewAssigneeId(String pNewValue)
   {
      this.newAssigneeId = pNewValue;
   }

   /** 屬性 newAssigneeName  */
   private String newAssigneeName;

   public String getNewAssigneeName()
   {
      return this.newAssigneeName;
   }

   public void setNewAssigneeName(String pNewValue)
   {
      this.newAssigneeName = pNewValue;
   }

   /**
    * 改派前的 Bizlet 的 OID
    */
   private String oldAssigneeOID;

   /**
    * <p>
    * 取得改派前的 Bizlet 的 OID
    * </p>
    *
    * @return  回傳改派前的 Bizlet 的 OID
    */
   public String getOldAssigneeOID()
   {
      return oldAssigneeOID;
   }

   /**
    * <p>
    * 設定改派前的 Bizlet 的 OID
    * </p>
    *
    * @param pNewValue 改派前的 Bizlet 的 OID
    */
   public void setOldAssigneeOID(String pNewValue)
   {
      // Follows the same rules as the new assignee's OID: null, "" or any length other than 32
      // throws IllegalArgumentException.
      if ((pNewValue == null) || ("".equals(pNewValue)))
      {
         throw new IllegalArgumentException("The attribute 'oldAssigneeOID' cannot be null or empty string.");
      }
      if (pNewValue.length() != 32)
      {
         throw new IllegalArgumentException("The length of attribute 'oldAssigneeOID' must be 32.");
      }
      oldAssigneeOID = pNewValue;
   }

   /** 屬性 oldAssigneeId  */
   private String oldAssigneeId;

   /**
    * Stored and returned unchanged; only the OID of each assignee is validated.
    */
   public String getOldAssigneeId()
   {
      return this.oldAssigneeId;
   }

   public void setOldAssigneeId(String pNewValue)
   {
      this.oldAssigneeId = pNewValue;
   }

   /** 屬性 oldAssigneeName  */
   private String oldAssigneeName;

   public String getOldAssigneeName()
   {
      return this.oldAssigneeName;
   }

   public void setOldAssigneeName(String pNewValue)
   {
      this.oldAssigneeName = pNewValue;
   }

   /**
    * 屬性 reassignmentType
    */
   private ReassignmentType reassignmentType;

   /**
    * <p>
    * 取得 <code>ReassignWorkItemAuditData</code> 的類別
    * </p>
    * 
    * @return 傳回 <code>ReassignmentType</code> 改派的類別
    */
   public ReassignmentType getReassignmentType()
   {
      return reassignmentType;
   }

   /**
    * <p>
    * 修改 <code>ReassignWorkItemAuditData</code> 的類別
    * </p>
    * 
    * @param pNewValue
    *           <code>ReassignmentType</code> 改派的類別
    */
   public void setReassignmentType(ReassignmentType pNewValue)
   {
      // No check is made, so a record can have a null reassignment type unless the caller sets
      // one.
      this.reassignmentType = pNewValue;
   }

   /** 屬性 workAssignmentOID, nullable  */
   private String workAssignmentOID;

   /**
    * Nullable per the field note; there is no length check, unlike the assignee OIDs.
    */
   public String getWorkAssignmentOID()
   {
      return this.workAssignmentOID;
   }

   public void setWorkAssignmentOID(String pNewValue)
   {
      this.workAssignmentOID = pNewValue;
   }

   // ***************************************************************************
   // Constructor
   // ***************************************************************************
   public ReassignWorkItemAuditData()
   {
      super();
   }

   /**
    * Leaves the reassignment type and both assignees unset; callers set them through the setters
    * after construction.
    */
   public ReassignWorkItemAuditData(ProcessInstanceStateType pCurrentProcessInstanceState, WorkItem pSource,
      String pCurrentProcessInstanceOID, String pCurrentActivityInstanceOID, WorkItemStateType pCurrentWorkItemState)
   {
      super(pCurrentProcessInstanceState, pSource, pCurrentProcessInstanceOID, pCurrentActivityInstanceOID);
      // Runs after the base constructors, so a null process state fails first, and a null
      // work-item state fails here.
      setCurrentWorkItemState(pCurrentWorkItemState);
   }

   // ***************************************************************************
   // Abstract method
   // ***************************************************************************
   // nothing

   // ***************************************************************************
   // Operation methods
   // ***************************************************************************
   // nothing
}
