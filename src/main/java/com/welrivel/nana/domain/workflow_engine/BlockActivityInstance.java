package com.welrivel.nana.domain.workflow_engine;

import com.welrivel.nana.domain.DomainException;
import com.welrivel.nana.domain.workflow_definition.ActivityDefinition;
import com.welrivel.nana.domain.workflow_definition.BlockActivity;
import com.welrivel.nana.domain.workflow_definition.IActivityType;
import com.welrivel.nana.domain.workflow_definition.IImplementationType;
import com.welrivel.nana.domain.workflow_definition.Implementation;
import com.welrivel.nana.domain.workflow_definition.No;
import com.welrivel.nana.domain.workflow_definition.SubFlow;
import com.welrivel.nana.domain.workflow_definition.Tool;
import com.welrivel.nana.util.logging.NaNaLog;
import com.welrivel.nana.util.logging.NaNaLogFactory;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

/**
 * An activity instance that holds other activity instances as its steps. Most queries here walk
 * the direct steps and merge their results.
 */
public class BlockActivityInstance extends ActivityInstance implements IActivityInstanceContainer {

	private static final NaNaLog	theLog = NaNaLogFactory.getLog(BlockActivityInstance.class);

	// steps <--> BlockActivityInstance
	private java.util.Collection	steps;

	/**
	 * Creates the collection on first use. A DTO gets a plain HashSet, and anything else gets the
	 * persistence ManageableSet. If that class cannot be loaded, a RuntimeException is thrown.
	 * After setSteps(null), the next call starts a new empty collection.
	 */
	public java.util.Collection getSteps() {
		if (steps == null) {
			if (super.isDto()) {
				steps = new HashSet();
			} else {
				// ManageableSet of the persistence module, loaded by reflection
				try {
					steps = (java.util.Collection) Class.forName("com.welrivel.nana.persistence.collections.ManageableSet")
													    .newInstance();
				} catch(Exception e) {
					throw new RuntimeException("Fail to initialize collection-attribute.", e);
				}
			}
		}
		return steps;
	}

	public void setSteps(java.util.Collection pNewValue) {
		steps = pNewValue;
	}

	public void addStep(ActivityInstance pMember) {
		if (pMember == null) {
			throw new IllegalArgumentException("The argument 'pMember' cannot be null.");
		}

		// A step belongs to one container, so it is removed from its current one first. Since
		// removeStep does not clear the container, re-adding a step of this block removes it and
		// adds it back. The duplicate branch is reached only for a step in the set whose container
		// is another block or null.
		if (pMember.getContainer() != null) pMember.getContainer().removeStep(pMember);

		if (this.getSteps().contains(pMember)) {
			String tKeyValue = pMember.getOID();
			theLog.debug("The argument 'pMember' is duplicate. The key value of 'pMember' is " + tKeyValue);
		} else {
			this.getSteps().add(pMember);
			pMember.setContainer(this);
		}
	}

	/**
	 * The member's container reference is left unchanged. A member not in the set is only logged.
	 */
	public void removeStep(ActivityInstance pMember) {
		if (pMember == null) {
			throw new IllegalArgumentException("The argument 'pMember' cannot be null");
		}

		boolean tResult = getSteps().remove(pMember);

		if (!tResult) {
			String tKeyValue = pMember.getOID();
			theLog.debug("The argument 'pMember' does not exist. The key of the 'pMember' is " + tKeyValue);
		}
	}

	// Implement IActivityInstanceContainer interface
	private AssignmentType defaultAssignmentType = DEFAULT_TYPE;
	public static final AssignmentType 	DEFAULT_TYPE = AssignmentType.NORMAL;

	public AssignmentType getDefaultAssignmentType() {
		return defaultAssignmentType;
	}

	public void setDefaultAssignmentType(AssignmentType pNewValue) {
		this.defaultAssignmentType = pNewValue;
	}

	private String indexActId = null;	
	public String getIndexActId() {
		return indexActId;
	}
	public void setIndexActId(String pNewValue) {
		this.indexActId = pNewValue;
	}
	
	public BlockActivityInstance() {

	}

	public BlockActivityInstance(IActivityInstanceContainer pContainer, ActivityDefinition pDefinition,
								 ProcessContext pContext) {
		super( pContainer, pDefinition, pContext );
	}

	/*
	* (non-Javadoc)
	* @see com.welrivel.nana.domain.workflow_engine.IActivityInstanceContainer#iteratorSteps()
	*/
	public java.util.Iterator iteratorSteps() {
		return this.getSteps().iterator();
	}

	public Iterator iteratorSteps(String pActivityId) {
		return getSteps(pActivityId).iterator();
	}
	
	// Steps of the given activity id, newest created first
	public Collection getSteps(String pActivityId) {
		java.util.Map tTempMap = new TreeMap();
		java.util.Iterator tIterSteps = getSteps().iterator();
		ActivityInstance  tActivityInstance = null;
		while( tIterSteps.hasNext() ) {	
			tActivityInstance = (ActivityInstance)tIterSteps.next();			
			if( pActivityId.equals(tActivityInstance.getDefinition().getId()) )
				tTempMap.put(tActivityInstance.getCreatedTime() + tActivityInstance.getOID(), tActivityInstance);
		}
		List tRtn = new ArrayList(tTempMap.values());
		Collections.reverse(tRtn);
		return tRtn;
	}
	
	/**
	 * Counts every matching step.
	 */
	public int sizeOfSteps(String pActivityId) {
		if ( pActivityId == null ||
			 "".equals( pActivityId )
		) {
			throw new IllegalArgumentException( "The argument 'pActivityId' cannot be null or empty string" );
		}

		int tRtn = 0;
		java.util.Iterator tIterSteps = getSteps().iterator();
		ActivityInstance  tActivityInstance = null;
		while( tIterSteps.hasNext() ) {
			tActivityInstance = (ActivityInstance)tIterSteps.next();
			if( pActivityId.equals(tActivityInstance.getDefinition().getId()) ) tRtn++;
		}
		theLog.debug( "The size of tRtn is " + tRtn );
		return tRtn;
	}

	/**
	 * Only the first implementation type is checked. Tool or No, or no type at all, gives a
	 * ParticipantActivityInstance, SubFlow gives a SubFlowActivityInstance, and BlockActivity gives
	 * a nested block. Any other activity or implementation type throws DomainException.
	 */
	public ActivityInstance newStep(ActivityDefinition pDefinition) throws DomainException {

		IActivityType tActivityType = pDefinition.getActivityType();
		if ( tActivityType == null ) throw new DomainException( "ActivityType not found.");

		ProcessContext tProcessContext = this.getContext();
		ActivityInstance tNewActivityInstance = null;

		if ( tActivityType instanceof BlockActivity ) {
			tNewActivityInstance = new BlockActivityInstance( this, pDefinition, tProcessContext );
		} else {
			if ( tActivityType instanceof Implementation ) {
				Implementation tImplementation = (Implementation)tActivityType;
				java.util.Iterator tIterImplementationTypes = tImplementation.iteratorImplementationTypes();
				if ( tIterImplementationTypes.hasNext() ) {
					IImplementationType tImplementationType = (IImplementationType)tIterImplementationTypes.next();
					if ( tImplementationType instanceof Tool || tImplementationType instanceof No ) {
		   				tNewActivityInstance = new ParticipantActivityInstance( this, pDefinition, tProcessContext );
					} else if ( tImplementationType instanceof SubFlow ) {
						tNewActivityInstance = new SubFlowActivityInstance( this, pDefinition, tProcessContext );
					} else {
						throw new DomainException( "ImplementationType is invalid." );
					}
		  		} else {
					tNewActivityInstance = new ParticipantActivityInstance( this, pDefinition, tProcessContext );
				}
			} else {
				throw new DomainException( "ImplementationType not found. Type is : " + tActivityType.getClass().getName() );
			}
		}

		// Per-activity settings are copied from the definition onto participant steps only. Block
		// steps get none of them.
		if( tNewActivityInstance instanceof ParticipantActivityInstance ) {
			((ParticipantActivityInstance)tNewActivityInstance).setBatchPerformable( pDefinition.isBatchPerformable() );
			((ParticipantActivityInstance)tNewActivityInstance).setAbleToInvokeRefProcess( pDefinition.isAbleToInvokeRefProcess() );
			((ParticipantActivityInstance)tNewActivityInstance).setAbleToAskActivityReexecuteType( pDefinition.getAbleToAskActivityReexecuteType() );
			((ParticipantActivityInstance)tNewActivityInstance).setRequiredToSpecifyOrgUnit( pDefinition.isRequiredToSpecifyOrgUnit() );
			((ParticipantActivityInstance)tNewActivityInstance).setSecured( pDefinition.isSecured() );
			((ParticipantActivityInstance)tNewActivityInstance).setBypassable( pDefinition.isBypassable() );
			((ParticipantActivityInstance)tNewActivityInstance).setReassignableAuthority( pDefinition.getReassignableAuthority() );
			((ParticipantActivityInstance)tNewActivityInstance).setAddingActivityAuthority( pDefinition.getAddingActivityAuthority() );
			((ParticipantActivityInstance)tNewActivityInstance).setNoticeAuthority( pDefinition.getNoticeAuthority() );
			((ParticipantActivityInstance)tNewActivityInstance).setPerformType( pDefinition.getPerformType() );
		}

		this.addStep(tNewActivityInstance);
		return tNewActivityInstance;
	}

	/**
	 * Union over all steps whatever their state. The set drops performers shared by several steps.
	 */
	public java.util.Collection fetchPerformers() {

		Set tRtn = new HashSet();
		ActivityInstance tActivityInstance = null;
		java.util.Iterator tIterSteps = iteratorSteps();
		while (tIterSteps.hasNext()) {
			tActivityInstance = (ActivityInstance)tIterSteps.next();
			tRtn.addAll( tActivityInstance.fetchPerformers() );
		}

		return tRtn;
	}
	
	/**
	 * Return the Performers and OwnersOID belong to the notice role for the ActivityInstance.
	 * @return Map (with two keys "Performers" and "OwnersOID") of Performer or OwnersOID
	 */
	public Map fetchNoticePersions() {
		// Both keys are always present, holding empty sets when there are no steps.
		Map tRtn = new HashMap();
		
		Set tPerformers = new HashSet();
		Set tOwnersOID = new HashSet();
		tRtn.put("Performers", tPerformers);
		tRtn.put("OwnersOID", tOwnersOID);		
		
		ActivityInstance tActivityInstance = null;
		java.util.Iterator tIterSteps = iteratorSteps();
		while (tIterSteps.hasNext()) {
			tActivityInstance = (ActivityInstance)tIterSteps.next();
			
			Map tActivityInstanceNotice = tActivityInstance.fetchNoticePersions();			
			Set tActivityInstancePerformers = (Set)tActivityInstanceNotice.get("Performers");
			// A step's map may lack a key, so a null set is skipped instead of merged.
			if (tActivityInstancePerformers != null) {
				tPerformers.addAll( tActivityInstancePerformers );
			}			
			Set tActivityInstanceOwners = (Set)tActivityInstanceNotice.get("OwnersOID");
			if (tActivityInstanceOwners != null) {
				tOwnersOID.addAll( tActivityInstanceOwners );				
			}
			
		}

		return tRtn;
	}

	/**
	 * @return java.util.Collection
	 */
	public java.util.Collection fetchAssignees() {

		Set tRtn = new HashSet();
		ActivityInstance tActivityInstance = null;
		java.util.Iterator tIterSteps = iteratorSteps();
		while (tIterSteps.hasNext()) {
			tActivityInstance = (ActivityInstance)tIterSteps.next();

			// Only steps that are not started, or are running and not yet finished, contribute
			// assignees.
			if ( tActivityInstance.getCurrentState().equals( ActivityInstanceStateType.NOT_STARTED_STATE ) ||
				 tActivityInstance.getCurrentState().equals( ActivityInstanceStateType.RUNNING_NOT_PERFORMED_STATE ) ||
				 tActivityInstance.getCurrentState().equals( ActivityInstanceStateType.RUNNING_PERFORMING_STATE )
			) {
				tRtn.addAll( tActivityInstance.fetchAssignees() );
			}
		}

		return tRtn;
	}

	/**
	 * @return java.util.Collection
	 */
	public java.util.Collection fetchRunningWorkItems() {

		Set tRtn = new HashSet();
		ActivityInstance tActivityInstance = null;
		java.util.Iterator tIterSteps = iteratorSteps();
		while (tIterSteps.hasNext()) {
			tActivityInstance = (ActivityInstance)tIterSteps.next();

			if ( tActivityInstance.getCurrentState().equals( ActivityInstanceStateType.NOT_STARTED_STATE ) ||
				 tActivityInstance.getCurrentState().equals( ActivityInstanceStateType.RUNNING_NOT_PERFORMED_STATE ) ||
				 tActivityInstance.getCurrentState().equals( ActivityInstanceStateType.RUNNING_PERFORMING_STATE )
			) {
				tRtn.addAll( tActivityInstance.fetchRunningWorkItems() );
			}
		}

		return tRtn;
	}

	public java.util.Collection fetchWorkItems() {
		Set tRtn = new HashSet();

		ActivityInstance tActivityInstance = null;
		java.util.Iterator tIterSteps = iteratorSteps();
		while (tIterSteps.hasNext()) {
			tActivityInstance = (ActivityInstance)tIterSteps.next();
			tRtn.addAll( tActivityInstance.fetchWorkItems() );
		}

		return tRtn;
	}

	// true if no instance of the same definition in the container was created later than this one
	public boolean isNewestOfContainer() {

		Iterator tIterTheSameIdInstance = getContainer().iteratorSteps(this.getDefinitionId());
		BlockActivityInstance tBlockActivityInstance = null;

		while( tIterTheSameIdInstance.hasNext() ) {
			tBlockActivityInstance = (BlockActivityInstance)tIterTheSameIdInstance.next();
			if( tBlockActivityInstance.getCreatedTime().after( getCreatedTime()) )
				return false;
		}
		return true;
	}

	/**
	 * Recursive: a nested block adds its descendants' OIDs as well as its own.
	 */
	public Set getActivityInstanceOIDs() {
		Set tRtn = new HashSet();

		java.util.Iterator tSteps = iteratorSteps();
		ActivityInstance tActInstance = null;
		while ( tSteps.hasNext() ) {
			tActInstance = (ActivityInstance)tSteps.next();
			if ( tActInstance instanceof BlockActivityInstance ) {
				BlockActivityInstance tSubBlockInstance = (BlockActivityInstance)tActInstance;
				tRtn.addAll( tSubBlockInstance.getActivityInstanceOIDs() );
			}
			tRtn.add( tActInstance.getOID() );
		}

		return tRtn;
	}
	
	/**
	 * Only direct SubFlowActivityInstance steps are read. Nested blocks are not searched.
	 */
	public Set getSubProcessInstacneOIDs() {
		Set tRtn = new HashSet();

		java.util.Iterator tSteps = iteratorSteps();
		ActivityInstance tActInstance = null;
		while ( tSteps.hasNext() ) {
			tActInstance = (ActivityInstance)tSteps.next();
			if ( tActInstance instanceof SubFlowActivityInstance ) {
				Iterator tIterProcessInstances = ((SubFlowActivityInstance)tActInstance).iteratorProcessInstances();
				ProcessInstance tProcessInstance = null;
				while (tIterProcessInstances.hasNext()) {
					// get sub process instance
					tProcessInstance = (ProcessInstance)tIterProcessInstances.next();
					tRtn.add(tProcessInstance.getOID());	
				}	
			}
		}

		return tRtn;
	}	
	
	/**
	 * A terminated block may also move to "closed.completed". The list from super is modified in
	 * place, so it must be mutable.
	 */
	protected List getValidStates() throws DomainException {
		List tResult = super.getValidStates();

		if (theLog.isDebugEnabled()) {
			theLog.debug("Entering BlockActivityInstance getValidStates(), currentState:" + getCurrentState());
		}

		if (ActivityInstanceStateType.TERMINATED_STATE.equals(getCurrentState())) {
			tResult.add("closed.completed");
		}

		return tResult;
	}

}
