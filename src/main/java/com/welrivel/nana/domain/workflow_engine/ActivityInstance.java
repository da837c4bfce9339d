/*
 * Base class for one run of an activity definition inside a process instance. It links to its
 * container, process context and definition both as objects and as OID or id strings.
 * getDefinition resolves the definition again from the container on each call: from the process
 * definition for a process container, or from an activity set definition for a block container,
 * with a second lookup by the block's index activity id. changeState checks the wanted state
 * against getValidStates, moves the state through setCurrentState so the old state is kept, and
 * builds a state-change audit record held in an in-memory set. Subclasses supply the performer,
 * assignee and work-item queries.
 */
package com.welrivel.nana.domain.workflow_engine;

import com.welrivel.nana.domain.DomainException;
import com.welrivel.nana.domain.NotFoundException;
import com.welrivel.nana.domain.PersistentObject;
import com.welrivel.nana.domain.util.DateTimeUtil;
import com.welrivel.nana.domain.workflow_definition.ActivityDefinition;
import com.welrivel.nana.domain.workflow_definition.BlockActivity;
import com.welrivel.nana.domain.workflow_definition.IActivityDefContainer;
import com.welrivel.nana.domain.workflow_definition.IActivityType;
import com.welrivel.nana.domain.workflow_definition.ProcessDefinition;
import com.welrivel.nana.domain.workflow_engine.audit_data.ActivityInstanceAuditData;
import com.welrivel.nana.domain.workflow_engine.audit_data.ActivityInstanceAuditDataType;
import com.welrivel.nana.domain.workflow_engine.audit_data.ChangeActivityInstanceStateAuditData;
import com.welrivel.nana.util.logging.NaNaLog;
import com.welrivel.nana.util.logging.NaNaLogFactory;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

    /**
     * A concrete occurrence of an ActivityDefinition type within a ProcessInstance.
     */
    public abstract class ActivityInstance extends PersistentObject
    {
        private static final NaNaLog log = NaNaLogFactory.getLog(ActivityInstance.class);
        
        public static final ActivityInstanceStateType INITIAL_STATE = ActivityInstanceStateType.NOT_STARTED_STATE;
        
        private IActivityInstanceContainer container;
        /**
         * Kept apart from the container object. setContainer does not touch it, so the two must be
         * set separately.
         */
        private String containerOID;
        private ProcessContext context;
        private String contextOID;
        /**
         * Stored only through setCreatedTime, so it passes through DateTimeUtil.eraseMilliSecond
         * before it is kept.
         */
        private Timestamp createdTime = null;
        /**
         * Every instance starts as NOT_STARTED_STATE, whose string is
         * "open.not_running.not_started".
         */
        private ActivityInstanceStateType currentState = INITIAL_STATE;
        private ActivityDefinition definition;
        /**
         * Name used by getDefinition to find the definition in its container. setDefinition keeps
         * it equal to the definition's id.
         */
        private String definitionId;
        /**
         * Null until the first setCurrentState call, which copies the replaced state here.
         * newHistory reads it into the audit record as the state before the change.
         */
        private ActivityInstanceStateType oldState;      
        
        private String comeBackActivityInstOID;
        public  String getComeBackActivityInstOID()
        {
            return this.comeBackActivityInstOID;
        }
        public  void setComeBackActivityInstOID(String pNewValue)
        {
            this.comeBackActivityInstOID = pNewValue;
        }
    
        /**
         * Null unless set. It holds one of the ActivityInstTerminateReasonType constants.
         */
        private ActivityInstTerminateReasonType terminateReason;
        public  ActivityInstTerminateReasonType getTerminateReason()
        {
            return this.terminateReason;
        }
        public  void setTerminateReason(ActivityInstTerminateReasonType pNewValue)
        {
            this.terminateReason = pNewValue;
        }
            
    
        private ActivityInstanceStateType getOldState()
        {
            return this.oldState;
        }
        
        /**
         * Rejects null. setCurrentState passes the current state, which starts non-null and is
         * only replaced by non-null values, so that call does not trip this check.
         */
        private void setOldState(ActivityInstanceStateType pNewValue)
        {
            if (pNewValue == null)
            {
                throw new IllegalArgumentException("The attribute 'oldState' cannot be null.");
            }
            this.oldState = pNewValue;
        }
        
        // Fields---------------------------------------------------------------------------------------------------------
        /**
         * Gets the IActivityInstanceContainer
         */
        public IActivityInstanceContainer getContainer()
        {
            return this.container;
        }
        /**
         * Sets the value of the IActivityInstanceContainer
         */
        public void setContainer(IActivityInstanceContainer pNewValue)
        {
            // A null container is refused here. The no-arg constructor, however, leaves the field
            // null.
            if (pNewValue == null)
            {
                throw new IllegalArgumentException("The attribute 'activityInstanceContainer' cannot be null.");
            }
            this.container = pNewValue;
        }
        /**
         * Gets the containerOID of this ActivityInstance
         */
        public  String getContainerOID()
        {
            return this.containerOID;
        }
        /**
         * Sets the containerOID of this ActivityInstance
         */
        public  void setContainerOID(String pNewValue)
        {
            this.containerOID = pNewValue;
        }
        /**
         * Gets the ProcessContext.
         */
        public ProcessContext getContext()
        {
            return this.context;
        }
        /**
         * Sets the ProcessContext.
         */
        public void setContext(ProcessContext pNewValue)
        {
            // A null context is refused here. The no-arg constructor leaves the field null, and
            // newHistory then throws "ProcessContext not found."
            if (pNewValue == null)
            {
                throw new IllegalArgumentException("The attribute 'context' cannot be null.");
            }
            this.context = pNewValue;
        }
        /**
         * Gets the OID of the context of this ActivityInstance
         */
        public  String getContextOID()
        {
            return this.contextOID;
        }
        /**
         * Sets the OID of the context of this ActivityInstance
         */
        public  void setContextOID(String pNewValue)
        {
            this.contextOID = pNewValue;
        }
        /**
         * Gets the createdTime of this ActivityInstance.
         */
        public Timestamp getCreatedTime()
        {
            return DateTimeUtil.eraseMilliSecond(this.createdTime);
        }
        /**
         * Sets the createdTime of this ActivityInstance.
         */
        public void setCreatedTime(Timestamp pNewValue)
        {
            this.createdTime = DateTimeUtil.eraseMilliSecond(pNewValue);
        }
        /**
         * Gets the current state of this ActivityInstance.
         */
        public ActivityInstanceStateType getCurrentState()
        {
            return this.currentState;
        }
        /**
         * Sets the state of this ActivityInstance, remembering the previous one.
         */
        public void setCurrentState(ActivityInstanceStateType pNewValue)
        {
            if (pNewValue == null)
            {
                throw new IllegalArgumentException("The attribute 'currentState' cannot be null.");
            }
            // The old state must be saved before the overwrite. Swapped, oldState would equal the
            // new state, and the audit record built by changeState would show no change.
            this.setOldState(this.currentState);
            this.currentState = pNewValue; 
        }   
        /**
         * Reference to the ActivityDefinition from which this ActivityInstance was
         * instantiated. ActivityDefinition entity is a central part of the workflow management
         * data model.
         */
        public ActivityDefinition getDefinition()
        {
            // When isDto() is true, the stored definition is returned as is. Otherwise the
            // definition is looked up again from the container on every call.
            if( !this.isDto())
            {
                //get the IActivityInstanceContainer and then find ActivityDefinition
                
                //use for an embeded activity set - find the activityDef
                //within the activitySetDef, instead of a processDef container
                String tIndexActId = null;
                
                // A null container matches neither instanceof test below and ends in the error
                // branch, leaving the definition container null.
                IActivityInstanceContainer tActivityInstanceContainer = this.getContainer();
        
                IActivityDefContainer tActivityDefContainer = null;
        
                // For a process container, definitions are looked up directly in the
                // ProcessInstance's process definition.
                if(tActivityInstanceContainer instanceof ProcessInstance)
                {
                   if (log.isDebugEnabled())
                   {
                      log.debug("tActivityInstanceContainer is ProcessInstance type");
                   }
                   tActivityDefContainer = ((ProcessInstance)tActivityInstanceContainer).getProcessDefinition();
                }
                else if(tActivityInstanceContainer instanceof BlockActivityInstance)
                {
                   if (log.isDebugEnabled())
                   {
                      log.debug("tActivityInstanceContainer is BlockActivityInstance type");
                   }
                   
                   // The index activity id is captured only for block containers, so the fallback
                   // lookup further down can only happen in that case.
                   tIndexActId = ((BlockActivityInstance)tActivityInstanceContainer).getIndexActId();
                   
                   /* the definition of the BlockActivityInstance is expected to be a BlockActivity definition */
                   ActivityDefinition tBlockActivityDef = ((BlockActivityInstance)tActivityInstanceContainer).getDefinition();
                   
                   IActivityType tActivityType = tBlockActivityDef.getActivityType();
                   
                   // Assumes the block's definition carries a BlockActivity as its activity type.
                   // Any other type makes this cast throw ClassCastException.
                   String tActivitySetDefId = ((BlockActivity)tActivityType).getActivitySetDefinitionId();
                   
                    //ActivitySetDefintion is store in the ProcessDefintion of the ProcessInstance
                   ProcessDefinition tCurrentProcessDef = this.getContext().getContainer().getProcessDefinition();
                   
                   //if not found, the container ref. stays null
                   try
                   {
                      // The activity set is looked up in the process definition of the context's
                      // process instance, not the block's. On NotFoundException a warning is
                      // logged and the definition container stays null, so no lookup follows.
                      tActivityDefContainer = tCurrentProcessDef.findActivitySetDefinition(tActivitySetDefId);
                   }
                   catch(NotFoundException e)
                   {
                      if(log.isWarnEnabled())
                      {
                         log.warn("Cannot found ActivitySetDefinition(id=" +tActivitySetDefId+ ") from ProcessDefinition(OID="
                                                                        +tCurrentProcessDef.getOID()+")");
                      }
                   }
                    
                }
                else
                {
                    // An unknown container type is only logged. The definition container stays
                    // null, and the method returns whatever definition is already stored.
                    if(log.isErrorEnabled())
                    {
                        log.error("tActivityInstanceContainer is unknown type");
                    }
                }
                
                ActivityDefinition tActivityDefinition = null;
                
                // With no container to search, both lookups are skipped and the field keeps its
                // earlier value, which may be null.
                if(tActivityDefContainer != null)
                {
                   //first look up by definitionId, then fall back to the index activity id
                   try
                   {
                      // A match goes through setDefinition, which also rewrites definitionId with
                      // the found definition's id.
                      tActivityDefinition = tActivityDefContainer.findActivityDefinition(this.getDefinitionId());
                      
                      this.setDefinition(tActivityDefinition);
                   }
                   catch(NotFoundException e)
                   {
                      if(log.isWarnEnabled())
                      {
                         log.warn("Cannot found the ActivityDefinition of ActivityInstance (OID:"+this.getOID()+")");
                      }
                   }
        
                   // Falls back to the index activity id only when a block container supplied one
                   // and the lookup by definitionId failed.
                   if(tIndexActId != null && tActivityDefinition == null)
                   {
                      try
                      {
                         tActivityDefinition = tActivityDefContainer.findActivityDefinition(tIndexActId);
                         
                         // Sets the field directly rather than through setDefinition, so
                         // definitionId keeps the value that failed. Each later call repeats the
                         // first lookup before reaching this one.
                         this.definition = tActivityDefinition;
                      }
                      catch(NotFoundException e)
                      {
                         if(log.isWarnEnabled())
                         {
                            log.warn("Cannot found the index ref ActivityDefinition of ActivityInstance (OID:"+this.getOID()+"), index actId:"+tIndexActId);
                         }
                      }
                   }
                }
            }
            
            // May be a definition resolved on an earlier call if this call's lookups failed, or
            // null if none ever succeeded.
            return this.definition;
        }
        /**
         * Reference to the ActivityDefinition from which this ActivityInstance was
         * instantiated. ActivityDefinition entity is a central part of the workflow management
         * data model.
         */
        public void setDefinition(ActivityDefinition pNewValue)
        {
            if (pNewValue == null)
            {
                throw new IllegalArgumentException("The attribute 'definition' cannot be null.");
            }
            this.definition = pNewValue;
            // Keeps definitionId in step with the definition. A null argument has already been
            // refused above, so getId is never called on null here.
            this.setDefinitionId(pNewValue.getId());
        }
        /**
         * Gets the definitionId.
         */
        public  String getDefinitionId()
        {
            return this.definitionId;
        }
        
        /**
         * Sets the definitionId.
         */
        public  void setDefinitionId(String pNewValue)
        {
        
            this.definitionId = pNewValue;
        }
        /**
         * Audit data created for this ActivityInstance; not persisted with it.
         */
        private transient Collection tempHistories;
        /**
         * Audit data created for this ActivityInstance, created lazily.
         */
        public Collection getTempHistories()
        {
            // The field is transient, so after deserialization it is null again and a fresh empty
            // set is made on first use.
            if(this.tempHistories == null)
            {
               this.tempHistories = new HashSet();
            }
            return this.tempHistories ;
        }
        /**
         * Adds audit data to the temporary histories unless it is already there.
         */
        private void addTempHistory(ActivityInstanceAuditData pMember)
        {
            if (pMember == null)
            {
                throw new IllegalArgumentException("The argument 'pMember' cannot be null.");
            }
        
            // An item already in the set is only logged at debug level. It is not added again, and
            // its source is left unchanged.
            if(this.getTempHistories().contains(pMember))
            {
               String tKeyValue = pMember.getOID();
        
               if(log.isDebugEnabled())
               {
                  log.debug("The argument 'pMember' is duplicate." + " The key value of 'pMember' is " + tKeyValue);
               }
            }
            else
            {
               this.getTempHistories().add(pMember);
               // Sets the item's back-reference to this instance only when the item is newly
               // added.
               pMember.setSource(this);
            }
        }
        
        
        /**
         * Default no-arg constructor
         */
        public ActivityInstance()
        {
          // Leaves container, context and definition null. Until they are set, getDefinition takes
          // its error branch and changeState fails in newHistory.
          this.setCreatedTime(DateTimeUtil.getGMTNow());
        }
        
        /**
         * Standard constructor
         */
        public ActivityInstance(IActivityInstanceContainer pContainer, ActivityDefinition pDefinition, ProcessContext pContext)
        {
            // Each setter throws IllegalArgumentException on null, so a null argument stops
            // construction before createdTime is set.
            this.setContainer(pContainer);
            this.setContext(pContext);
            this.setDefinition(pDefinition);
            this.setDefinitionId(pDefinition.getId());
            this.setCreatedTime(DateTimeUtil.getGMTNow());
        }
            
        /**
         * Returns the state strings this instance may move to from its current state. For example,
         * from "open.not_running.not_started" it removes that state, "open.not_running.suspended"
         * and "closed.completed", leaving "open.running.not_performed", "open.running.performing",
         * "closed.terminated" and "closed.aborted".
         */
        protected List getValidStates() throws DomainException
        {
            // this method determines the valid states that an assignment in
            // the current startpoint of an ActivityInstance could be transited to
            String[] tStatesArr =
    
            {
                "open.running.not_performed", "open.running.performing", "open.not_running.not_started", "open.not_running.suspended", "closed.completed", "closed.terminated", "closed.aborted"
            };
    
            ArrayList tPossibleStates = new ArrayList(Arrays.asList(tStatesArr));
    
            // A closed state allows no move at all, so changeState rejects every target.
            if (this.getCurrentState().isClosed())
            {
                return new ArrayList();
            }
            else if (!this.getCurrentState().isOpen())
            {
                // Reached when the state string is null or has neither prefix, as
                // ActivityInstanceStateType.toString gives null for an unknown code.
                String err = "Currently in an unknown state, current state is: " + this.getCurrentState() + ". ";
    
                throw new DomainException(err);
            }
    
            String tCurrentState = this.getCurrentState().toString();
    
            // From "open.running.not_performed", the instance may go to performing, suspended or
            // any closed state, but not back to not started.
            if (tCurrentState.equals("open.running.not_performed"))
            {
                tPossibleStates.remove("open.running.not_performed");
                tPossibleStates.remove("open.not_running.not_started");
            }
            else if (tCurrentState.equals("open.running.performing"))
            {
                // From "open.running.performing", only "open.not_running.suspended" and the three
                // closed states remain.
                tPossibleStates.remove("open.running.performing");
                tPossibleStates.remove("open.running.not_performed");
                tPossibleStates.remove("open.not_running.not_started");
            }
            else if (tCurrentState.equals("open.not_running.not_started"))
            {
                // Completion needs the instance to be running first, so "closed.completed" is
                // removed from the not-started case.
                tPossibleStates.remove("open.not_running.not_started");
                tPossibleStates.remove("open.not_running.suspended");
                tPossibleStates.remove("closed.completed");
            }
            else if (tCurrentState.equals("open.not_running.suspended"))
            {
                // From "open.not_running.suspended", the instance may resume either running state
                // or close, but not return to not started.
                tPossibleStates.remove("open.not_running.suspended");
                tPossibleStates.remove("open.not_running.not_started");
            }
            else
            {
                // An open state string that matches none of the four cases above allows no move.
                tPossibleStates = new ArrayList();
            }
    
            String dbg = "The state be validated is: " + tCurrentState + ", " + "valid states is: " + tPossibleStates.toString();
    
            if (log.isDebugEnabled())
            {
                log.debug(dbg);
            }
    
            return tPossibleStates;
        }
        /**
         * Transits this ActivityInstance to the given state and records the change.
         */
        public ActivityInstanceAuditData changeState(ActivityInstanceStateType pNewState) throws DomainException
        {
            // Comparison is by string, so the new state's toString must match an entry in the
            // list. A null pNewState throws NullPointerException at that toString call.
            ActivityInstanceAuditData tRtn = null;
            try
            {
                //target state have to be included in the current state of valid states
                if (!this.getValidStates().contains(pNewState.toString()))
                {
                    // The message names both the refused target and the current state.
                    StringBuilder tBuilder = new StringBuilder();
    
                    tBuilder.append("Transit the state to ").append(pNewState).append(" is not allowed, current state is: ").append(this.getCurrentState()).append(". ");
    
                    throw new DomainException(tBuilder.toString());
                }
    
                // The state is set before the audit record is built, so the record holds both the
                // new and the old state. If newHistory then throws, the state change stays in
                // place.
                this.setCurrentState(pNewState);
                tRtn = this.newHistory(ActivityInstanceAuditDataType.CHANGE_STATE_AUDIT_DATA);
    
                if (log.isDebugEnabled())
                {
                    StringBuilder tBuilder = new StringBuilder();
    
                    tBuilder.append("Change ActivityInstance state success, the ActivityInstanceOID is: ").append(this.getOID()).append(", old state is: ").append(this.getOldState()).append(", new state is: ").append(this.getCurrentState()).append(". ");
    
                    log.debug(tBuilder.toString());
                }
    
            }
            catch (DomainException e)
            {
                throw e;
            }
    
            return tRtn;
        }
        
        /**
         * Creates ActivityInstanceHistory which aggregate to the var 'pContainer'
         * @param pAuditDataType specifies the type of audit data associated with
         *                       the aggregate
         * @return new creatd ActivityInstanceHistory.
         */
        private ActivityInstanceAuditData newHistory(ActivityInstanceAuditDataType pAuditDataType) throws DomainException
        {
            // Only CHANGE_STATE_AUDIT_DATA is supported. Any other non-null type throws
            // DomainException once context and process instance are found.
            if (pAuditDataType == null)
            {
                throw new IllegalArgumentException("The attribute 'pAuditDataType' cannot be null.");
            }
    
            // The context must link to a ProcessInstance. A missing link at either step throws
            // DomainException before any record exists.
            ProcessContext tProcessContext = this.getContext();
    
            if(tProcessContext == null)
            {
                throw new DomainException("ProcessContext not found.");
            }
    
            ProcessInstance tProcessInstance = tProcessContext.getContainer();
    
            if(tProcessInstance == null)
            {
                throw new DomainException("ProcessInstance not found.");
            }
    
            // The record captures the process instance's state at the time of the change, along
            // with this activity's new and old state.
            ProcessInstanceStateType tCurrentProcessInstanceState = tProcessInstance.getCurrentState();
    
            // Copied onto the record alongside the process instance OID passed to the constructor.
            String tAboveProcessInstanceOID = this.getContext().getAboveProcessInstanceOID();
            // Creates new AuditData based on event type
            ChangeActivityInstanceStateAuditData tNewAuditData = null;
    
            if (pAuditDataType.equals(ActivityInstanceAuditDataType.CHANGE_STATE_AUDIT_DATA))
            {
                if (this.log.isInfoEnabled())
                {
                    this.log.info("Creating new audit data.");
                }
    
                tNewAuditData = new ChangeActivityInstanceStateAuditData(tCurrentProcessInstanceState, this, this.getCurrentState(), this.getOldState(), tProcessInstance.getOID());
    
                tNewAuditData.setAboveProcessInstanceOID(tAboveProcessInstanceOID);
    
            }
            else
            {
                String tErrMsg = "pAuditDataType's type is invalid";
    
                throw new DomainException(tErrMsg);
            }
    
            if (this.log.isDebugEnabled())
            {
                this.log.debug("Adding new audit data to the history of ActivityInstance.");
            }
    
            // The record is added to the transient set, which also sets its source to this
            // instance, and is then returned to changeState.
            this.addTempHistory(tNewAuditData);
    
            return tNewAuditData;
      }
      
      /**
       * Subclasses supply these queries. No method in this class calls any of them.
       */
      public abstract Collection fetchPerformers();
      
      public abstract Map fetchNoticePersions();
      
      public abstract Collection fetchAssignees();
      
      public abstract Collection fetchRunningWorkItems();
      
      public abstract Collection fetchWorkItems();
    
    }
