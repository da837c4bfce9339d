/*
 * Walks a workflow process package depth-first, visiting participants, headers, process
 * definitions, activities, transitions, applications, data types and decision rules, and calling
 * getters and iterator() on their collections without using the results. The only changes it makes
 * to the graph are attaching a fetched form definition to a FormType and setting level info on
 * each DecisionLevel from a looked-up Organization. The public entry points are
 * getProcessPackageDTO and getProcessDefinitionDTO, and each delegates down through private
 * get...DTO helpers. The boolean trace flag passed all the way down skips notification, deadline,
 * form-field, attachment-authority, form-element, responsible and after-action branches. One
 * shared singleton caches a form DAO and a persistence helper; the helper is dropped whenever a
 * walk fails with ServiceException.
 */
package com.welrivel.nana.services.engine;

import com.welrivel.nana.domain.attachment.AttachmentDefinition;
import com.welrivel.nana.domain.form.FormDefinition;
import com.welrivel.nana.domain.organization.IApprovalLevel;
import com.welrivel.nana.domain.organization.Organization;
import com.welrivel.nana.domain.workflow_definition.ActivityDefinition;
import com.welrivel.nana.domain.workflow_definition.ActivityDefinitionEntity;
import com.welrivel.nana.domain.workflow_definition.ActivitySetDefinition;
import com.welrivel.nana.domain.workflow_definition.ApplicationDefinition;
import com.welrivel.nana.domain.workflow_definition.AttachmentType;
import com.welrivel.nana.domain.workflow_definition.BlockActivity;
import com.welrivel.nana.domain.workflow_definition.CompositeType;
import com.welrivel.nana.domain.workflow_definition.ConditionDefinition;
import com.welrivel.nana.domain.workflow_definition.DecisionCondition;
import com.welrivel.nana.domain.workflow_definition.DecisionLevel;
import com.welrivel.nana.domain.workflow_definition.DecisionRuleList;
import com.welrivel.nana.domain.workflow_definition.FormFieldAccessDefinition;
import com.welrivel.nana.domain.workflow_definition.FormType;
import com.welrivel.nana.domain.workflow_definition.FormalParameter;
import com.welrivel.nana.domain.workflow_definition.IActivityType;
import com.welrivel.nana.domain.workflow_definition.IDataType;
import com.welrivel.nana.domain.workflow_definition.IImplementationType;
import com.welrivel.nana.domain.workflow_definition.Implementation;
import com.welrivel.nana.domain.workflow_definition.No;
import com.welrivel.nana.domain.workflow_definition.ParticipantDefinition;
import com.welrivel.nana.domain.workflow_definition.ProcessDefinition;
import com.welrivel.nana.domain.workflow_definition.ProcessPackage;
import com.welrivel.nana.domain.workflow_definition.RedefinableHeader;
import com.welrivel.nana.domain.workflow_definition.RelevantDataDefinition;
import com.welrivel.nana.domain.workflow_definition.Route;
import com.welrivel.nana.domain.workflow_definition.SubFlow;
import com.welrivel.nana.domain.workflow_definition.Tool;
import com.welrivel.nana.domain.workflow_definition.TransitionDefinition;
import com.welrivel.nana.domain.workflow_definition.TransitionRestriction;
import com.welrivel.nana.domain.workflow_definition.TypeDefinition;
import com.welrivel.nana.persistence.LockType;
import com.welrivel.nana.persistence.ObjectNotFoundException;
import com.welrivel.nana.persistence.PersistenceException;
import com.welrivel.nana.persistence.PersistentObjectHelper;
import com.welrivel.nana.services.dao.DAOFactory;
import com.welrivel.nana.services.dao.IFormDefinitionDAO;
import com.welrivel.nana.services.exception.ServiceException;
import com.welrivel.nana.util.logging.NaNaLog;
import com.welrivel.nana.util.logging.NaNaLogFactory;

import java.util.Iterator;

/**
 * Holds no per-call state; the two cached collaborators below are shared by every caller of the
 * single instance.
 */
public class ProcessPackageDigger {
	
	private static NaNaLog log = NaNaLogFactory.getLog(ProcessPackageDigger.class);
	/**
	 * Created lazily on first FormType lookup by getFormDefDAO and kept for the life of the
	 * singleton; nothing here resets it.
	 */
	private IFormDefinitionDAO formDefDAO;
	/**
	 * Created lazily by getObjectHelper and set back to null just before each ServiceException is
	 * thrown, so the next lookup builds a new helper.
	 */
	private PersistentObjectHelper objectHelper;
	private static ProcessPackageDigger  instance = null;
	/**
	 * Double-checked creation: the unsynchronized null test avoids locking once the instance
	 * exists, and the second test inside the lock stops two racing threads from each creating one.
	 */
	public static final ProcessPackageDigger getInstance(){
		if(instance == null)
		{
			synchronized (ProcessPackageDigger.class) {
				if(instance == null)
				{
					instance = new ProcessPackageDigger();
				}
			}
		}
		
		return instance;	
	}
	/**
	 * Private so the only way to get an instance is getInstance.
	 */
	private ProcessPackageDigger(){
		
	}
	
	/**
	 * Visits the package's direct children in a fixed order and returns the same object it was
	 * given, not a copy; a null package throws IllegalArgumentException before anything is
	 * touched, while a ServiceException from a nested activity type or decision rule stops the
	 * walk part-way.
	 */
	public ProcessPackage getProcessPackageDTO(ProcessPackage pProcessPackage,boolean isForTrace) throws ServiceException{
		if (pProcessPackage == null) {
			throw new IllegalArgumentException("Parameter 'ProcessPackage' cannot be null.");	
		}
	
		// A null entry in any of the package's collections reaches a child method's null check and
		// throws IllegalArgumentException.
		Iterator tIterParticipantDefinitions = pProcessPackage.getParticipantDefinitions().iterator();
		ParticipantDefinition tParticipantDefinition = null;	
		while (tIterParticipantDefinitions.hasNext()) {
			tParticipantDefinition = (ParticipantDefinition)tIterParticipantDefinitions.next();		
			getParticipantDefinitionDTO(tParticipantDefinition,isForTrace);
		}
		if (log.isDebugEnabled()){
			log.debug("ProcessPackage ParticipantDefinitions collection success.");
		}
		
		// A null header is accepted here; getRedefinableHeaderDTO checks it itself.
		getRedefinableHeaderDTO(pProcessPackage.getRedefinableHeader(),isForTrace);
	
		Iterator tIterProcessDefinitions = pProcessPackage.getProcessDefinitions().iterator();
		ProcessDefinition tProcessDefinition = null;	
		while (tIterProcessDefinitions.hasNext()) {
			tProcessDefinition = (ProcessDefinition)tIterProcessDefinitions.next();		
			getProcessDefinitionDTO(tProcessDefinition,isForTrace);
		}
		if (log.isDebugEnabled()){
			log.debug("ProcessPackage ProcessDefinitions collection success.");
		}
		
		Iterator tIterApplicationDefinitions = pProcessPackage.getApplicationDefinitions().iterator();
		ApplicationDefinition tApplicationDefinition = null;
		while (tIterApplicationDefinitions.hasNext()) {
			tApplicationDefinition = (ApplicationDefinition)tIterApplicationDefinitions.next();
			getApplicationDefinitionDTO(tApplicationDefinition,isForTrace);
		}
		if (log.isDebugEnabled()){
			log.debug("ProcessPackage ApplicationDefinitions collection success.");
		}

		Iterator tIterRelevantDataDefinitions = pProcessPackage.getRelevantDataDefinitions().iterator();
		RelevantDataDefinition tRelevantDataDefinition = null;		
		while (tIterRelevantDataDefinitions.hasNext()) {
			tRelevantDataDefinition = (RelevantDataDefinition)tIterRelevantDataDefinitions.next();		
				getRelevantDataDefinitionDTO(tRelevantDataDefinition,isForTrace);
		}
		if (log.isDebugEnabled()){
			log.debug("ProcessPackage RelevantDataDefinitions collection success.");
		}

		// External packages are only stepped through; each element is fetched and discarded with
		// no further descent.
		Iterator tIterExternalPackages = pProcessPackage.getExternalPackages().iterator();		
		while (tIterExternalPackages.hasNext()) {
			tIterExternalPackages.next();	
		}
		if (log.isDebugEnabled()){
			log.debug("ProcessPackage ExternalPackages collection success.");
		}

		Iterator tIterTypeDefinitions = pProcessPackage.getTypeDefinitions().iterator();
		TypeDefinition tTypeDefinition = null;		
		while (tIterTypeDefinitions.hasNext()) {
			tTypeDefinition = (TypeDefinition)tIterTypeDefinitions.next();
			getTypeDefinitionDTO(tTypeDefinition,isForTrace);
		}
		if (log.isDebugEnabled()){
			log.debug("ProcessPackage TypeDefinitions collection success.");
		}
		
		// The caller gets back its own argument, so any FormDefinition or level info set during
		// the walk is visible on it.
		return pProcessPackage;
	}

	/**
	 * In trace mode only the activity type, transition restrictions and decision rule list are
	 * visited; notification contents, deadlines and form-field access are skipped.
	 */
	private void getActivityDefinitionDTO(ActivityDefinition pActivityDefinition,boolean pIsForTrace) throws ServiceException{
		if (pActivityDefinition == null) {
			throw new IllegalArgumentException("Argument 'ActivityDefinition' cannot be null.");	
		}
		if (pIsForTrace == false){
			pActivityDefinition.getNotificationContents().iterator();
			if (log.isDebugEnabled()){
				log.debug("ActivityDefinition notificationContent collection done");
			}
			
			pActivityDefinition.getDeadlines().iterator();
			if (log.isDebugEnabled()){
				log.debug("ActivityDefinition deadline collection done");
			}

			getFormFieldAccessDefinitionDTO(pActivityDefinition.getFormFieldAccessDefinition());
		}
		// Unlike the branches above, the activity type must be non-null and of a known kind,
		// otherwise getActivityTypeDTO throws.
		getActivityTypeDTO(pActivityDefinition.getActivityType());
		if (log.isDebugEnabled()){
			log.debug("ActivityDefinition basic parameters success.");
		}
		// Each restriction must be non-null; getTransitionRestrictionDTO throws
		// IllegalArgumentException on a null entry.
		Iterator tIterTransitionRestrictions = pActivityDefinition.getTransitionRestrictions().iterator();
		TransitionRestriction tTransitionRestriction = null;
		while(tIterTransitionRestrictions.hasNext()) {
			tTransitionRestriction = (TransitionRestriction)tIterTransitionRestrictions.next();
			
			getTransitionRestrictionDTO(tTransitionRestriction);
		} 
		// A null decision rule list is allowed and simply skipped.
		getDecisionRuleListDTO(pActivityDefinition.getDecisionRuleList());
	}	

	/**
	 * Activities are visited before transitions; the trace flag is passed on unchanged to both.
	 */
	private void getActivitySetDefinitionDTO(ActivitySetDefinition pActivitySetDefinition,boolean pIsForTrace) throws ServiceException{
		if (pActivitySetDefinition == null) {
			throw new IllegalArgumentException("Parameter 'ActivitySetDefinition' cannot be null.");	
		}
		// Uses the set's own iterator methods rather than a collection getter, unlike the
		// process-level loops.
		Iterator tIterActivityDefinitions = pActivitySetDefinition.iteratorActivityDefinitions();
		ActivityDefinition tActivityDefinition = null;
		while (tIterActivityDefinitions.hasNext()) {			
			tActivityDefinition =  (ActivityDefinition)tIterActivityDefinitions.next();
			getActivityDefinitionDTO(tActivityDefinition,pIsForTrace);
		}
		if (log.isDebugEnabled()){
			log.debug("ActivitySetDefinition activityDefinition collection success.");
		}

		Iterator tIterTransitionDefinitions = pActivitySetDefinition.iteratorTransitionDefinitions();
		TransitionDefinition tTransitionDefinition = null;
		while (tIterTransitionDefinitions.hasNext()) {
			tTransitionDefinition = (TransitionDefinition)tIterTransitionDefinitions.next();
			getTransitionDefinitionDTO(tTransitionDefinition,pIsForTrace);
		}
		if (log.isDebugEnabled()){
			log.debug("ActivitySetDefinition TransitionDefinition collection success.");
		}
	}	
			
	/**
	 * Dispatches on the concrete activity kind: BlockActivity and Route need no further work,
	 * Implementation is descended into, and any other kind is an error.
	 */
	private void getActivityTypeDTO(IActivityType pActivityType) throws ServiceException{
		if (pActivityType == null) {
			throw new IllegalArgumentException("Parameter 'ActivityType' cannot be null.");			
		}
		if(pActivityType instanceof BlockActivity){
			// nothing to load for a block activity
		}
		else if(pActivityType instanceof Route){
			// nothing to load for a route
		}
		else if (pActivityType instanceof Implementation){
			getImplementationDTO((Implementation)pActivityType);						
		}
		else{
			// The unknown instance's toString() is put in the message so the log and exception
			// show which type was met.
			String err="Unknow IActivityType instance, istance is "+pActivityType.toString();
			if (log.isDebugEnabled()){
				log.debug(err);
			}		
			// Drops the cached persistence helper before failing, so a later call on the singleton
			// starts with a new one.
			setObjectHelper(null);
			throw new ServiceException(err);
		}
	}

	/**
	 * Visits each formal parameter's data type; an empty parameter list does nothing besides the
	 * debug log.
	 */
	private void getApplicationDefinitionDTO(ApplicationDefinition pApplicationDefinition,boolean pIsForTrace){
		if (pApplicationDefinition == null) {
			throw new IllegalArgumentException("Parameter 'pApplicationDefinition' cannot be null.");	
		}
		Iterator tIterFormalParameters = pApplicationDefinition.getFormalParameters().iterator();
		FormalParameter tFormalParameter = null;
		while (tIterFormalParameters.hasNext()) {
			tFormalParameter = (FormalParameter)tIterFormalParameters.next();		
			getFormalParameterDTO(tFormalParameter,pIsForTrace);
		}
		if (log.isDebugEnabled()){
			log.debug("ApplicationDefinition formalParameters collection success.");
		}
	}
	
	/**
	 * The trace flag only decides whether authority definitions are touched; the debug line is
	 * written either way.
	 */
	private void getAttachmentDefinitionDTO(AttachmentDefinition pAttachmentDefinition,boolean pIsForTrace){
		if (pAttachmentDefinition == null) {
			throw new IllegalArgumentException("Parameter 'pAttachmentDefinition' cannot be null.");	
		}
		
		if (pIsForTrace == false){
			pAttachmentDefinition.getAuthorityDefinitions().iterator();
		}
		if (log.isDebugEnabled()){
			log.debug("AttachmentDefinition AuthorityDefinitions collection success.");
		}
	}	

	/**
	 * An attachment type without a definition is accepted and left alone.
	 */
	private void getAttachmentTypeDTO(AttachmentType pAttachmentType,boolean pIsForTrace){
		if (pAttachmentType == null) {
			throw new IllegalArgumentException("Parameter 'pAttachmentType' cannot be null.");	
		}
		
		// The getter is called twice, once for the null test and once for the argument.
		if (pAttachmentType.getAttachmentDefinition()!=null){
			getAttachmentDefinitionDTO(pAttachmentType.getAttachmentDefinition(),pIsForTrace);
		}
	}	

	/**
	 * Only reached from getDataTypeDTO after an instanceof test, so the argument is non-null
	 * there; the enumeration it returns is discarded.
	 */
	private void getCompositeTypeDTO(CompositeType pCompositeType){
	
		pCompositeType.breadthFirstEnumeration();
	}
	
	/**
	 * Tolerates a transition with no condition.
	 */
	private void getConditionDefinitionDTO(ConditionDefinition pConditionDefinition){
		if (pConditionDefinition != null){
			pConditionDefinition.getXpressions().iterator();
		}
	}
	
	/**
	 * Attachment, form and composite types each get their own handling; any other data type is
	 * accepted and left untouched.
	 */
	private void getDataTypeDTO(IDataType pDataType,boolean pIsForTrace){
		if (pDataType == null) {
			throw new IllegalArgumentException("Attribute 'DataType' cannot be null.");			
		}

		if (pDataType instanceof AttachmentType) {
			getAttachmentTypeDTO((AttachmentType)pDataType,pIsForTrace);
		}
		else if (pDataType instanceof FormType) {
			// A FormType without a form definition id gets no lookup and keeps whatever form
			// definition it already had.
			String tFormDefinitionId = ((FormType)pDataType).getFormDefinitionId();
			if (tFormDefinitionId != null) {
				try {
					// The newest version of the form is fetched by id even in trace mode; only the
					// element walk in getFormTypeDTO depends on the trace flag.
					FormDefinition tFormDefinition = getFormDefDAO().fetchTheLastVersionFormDefById(tFormDefinitionId);
				    ((FormType)pDataType).setFormDefinition(tFormDefinition);
					getFormTypeDTO((FormType)pDataType,pIsForTrace);
				} catch (Exception e) {
					// Any failure from the fetch, the setter or the form walk is logged as a
					// warning and swallowed, so one bad form reference does not stop the rest of
					// the package.
					if(log.isWarnEnabled()){
						log.warn("Can't find valid FormDefinition by id = " + tFormDefinitionId + ", FormTypeOID = "
								+ ((FormType)pDataType).getOID() );						
					}
				}					
			}
		}
		else if (pDataType instanceof CompositeType) {
			getCompositeTypeDTO((CompositeType)pDataType);
		}
	}	
	
	/**
	 * For each decision level, resolves the Organization behind its approval level and stores that
	 * organization's id on the level, then touches the decision conditions and the optional
	 * activity definition entity.
	 */
	private void getDecisionRuleListDTO(DecisionRuleList pDecisionRuleList) throws ServiceException{
		if (pDecisionRuleList != null){
			Iterator tIterDecisionLevels = pDecisionRuleList.getDecisionLevels().iterator();
			DecisionLevel tDecisionLevel = null;
			IApprovalLevel tApprovalLevel = null;
			Organization tOrganization = null;
			while (tIterDecisionLevels.hasNext()) {
				tDecisionLevel = (DecisionLevel)tIterDecisionLevels.next();
				// Every decision level must have an approval level, since its organization OID is
				// read without a null test.
				tDecisionLevel.getDecisionRules().iterator();
				tApprovalLevel = tDecisionLevel.getApprovalLevel();
				try {
					// Looks the organization up by primary key with LockType.NOLOCK, so the read
					// takes no lock.
					tOrganization = (Organization)getObjectHelper().findByPrimaryKey(Organization.class, tApprovalLevel.getOrganizationOID(),LockType.NOLOCK);
				} catch (ObjectNotFoundException e) {
					String tErr = "Can't find Organization by OID: "
						+ tApprovalLevel.getOrganizationOID() + ". ";		
					setObjectHelper(null);
					throw new ServiceException(tErr);
				}catch (PersistenceException e){
					setObjectHelper(null);
					throw new ServiceException(
							"PersistentObjectHelper",
							"findByPrimaryKey()", e);	
					
				}
				// Reached only after a successful lookup, so tOrganization here is the one found
				// for this level, not one left from an earlier iteration.
				tDecisionLevel.setLevelInfo(tApprovalLevel, tOrganization.getId());
						
			}
	
			Iterator tIterDecisionConditions = pDecisionRuleList.getDecisionConditions().iterator();
			DecisionCondition tDecisionCondition = null;
			while (tIterDecisionConditions.hasNext()) {
				tDecisionCondition = (DecisionCondition)tIterDecisionConditions.next();
				tDecisionCondition.getDecisionRules().iterator();
			}	
			// The entity's notification contents, deadlines and form-field access are touched
			// whatever the trace flag, since no flag is passed into this method.
			ActivityDefinitionEntity tActivityDefinitionEntity = null;
			tActivityDefinitionEntity = pDecisionRuleList.getActivityDefinitionEntity();
			if (tActivityDefinitionEntity != null){
				getActivityTypeDTO(tActivityDefinitionEntity.getActivityType());
				tActivityDefinitionEntity.getNotificationContents().iterator();
				if (log.isDebugEnabled()){
					log.debug("ActivityDefinition notificationContent collection done");
				}
				
				tActivityDefinitionEntity.getDeadlines().iterator();
				if (log.isDebugEnabled()){
					log.debug("ActivityDefinition deadline collection done");
				}
	
				getFormFieldAccessDefinitionDTO(tActivityDefinitionEntity.getFormFieldAccessDefinition());
			}					
		}
	}
	
	/**
	 * A null parameter throws; its data type must also be non-null or getDataTypeDTO throws.
	 */
	private void getFormalParameterDTO(FormalParameter pFormalParameter,boolean pIsForTrace){
		if (pFormalParameter == null) {
			throw new IllegalArgumentException("Parameter 'FormalParameter' cannot be null.");			
		}
		getDataTypeDTO(pFormalParameter.getDataType(),pIsForTrace);
	}	

	/**
	 * Steps through every element definition of the form without descending further.
	 */
	private void getFormDefinitionDTO(FormDefinition pFormDefinition){
		if (pFormDefinition == null) {
			throw new IllegalArgumentException("Parameter 'pFormDefinition' cannot be null.");		
		}
		Iterator tIterElementDefinitions = pFormDefinition.getElementDefinitions().iterator();
		while (tIterElementDefinitions.hasNext()) {
			tIterElementDefinitions.next();	
		}
		if (log.isDebugEnabled()){
			log.debug("FormDefinition ElementDefinitions collection success.");
		}
	}
	
	/**
	 * A null form-field access definition is skipped rather than treated as an error.
	 */
	private void getFormFieldAccessDefinitionDTO(FormFieldAccessDefinition pFormFieldAccessDefinition){
		if (pFormFieldAccessDefinition != null){
			pFormFieldAccessDefinition.getFormFieldAccessItems().iterator();
		}
	}
	
	/**
	 * Walks the form's elements only outside trace mode and only when a form definition was set,
	 * for example by the lookup in getDataTypeDTO.
	 */
	private void getFormTypeDTO(FormType pFormType,boolean pIsForTrace){
		if (pFormType == null) {
			throw new IllegalArgumentException("Parameter 'pFormType' cannot be null.");			
		}
		if (pFormType.getFormDefinition()!=null){
			if (pIsForTrace==false){
				getFormDefinitionDTO(pFormType.getFormDefinition());
			}
		}
	}
	
	/**
	 * Accepts an empty list of implementation types, but the Implementation itself must be
	 * non-null.
	 */
	private void getImplementationDTO(Implementation pImplementation) throws ServiceException{
		Iterator tIterImplementationTypes = pImplementation.getImplementationTypes().iterator();
		IImplementationType tImplementationType = null;				
		while (tIterImplementationTypes.hasNext()) {
			tImplementationType = (IImplementationType)tIterImplementationTypes.next();

			// No needs no work, SubFlow has its actual parameters touched, and Tool has its
			// exception-handling definitions and actual parameters touched.
			if(tImplementationType instanceof No){
				// nothing to load for No
			}
			else if(tImplementationType instanceof SubFlow){
				((SubFlow)tImplementationType).iteratorActualParameters();
			}
			else if(tImplementationType instanceof Tool){
				((Tool)tImplementationType).getExecExceptionHandleDefs().iterator();
				if (log.isDebugEnabled()){
					log.debug("Tool's ExecExceptionHandleDefs collection success.");
				}
				
				((Tool)tImplementationType).iteratorActualParameters();
				if (log.isDebugEnabled()){
					log.debug("Tool's actualParameters collection success.");
				}
				
			}
			else{
				// Any other implementation type stops the walk, and the helper is dropped first
				// just as in getActivityTypeDTO.
				String err="Unknow IImplementationType instance, istance is "+tImplementationType.toString();
				if (log.isDebugEnabled()){
					log.debug(err);
				}		
				setObjectHelper(null);
				throw new ServiceException(err);
			}
		}
	}		

	/**
	 * The trace flag is accepted but not consulted; only an optional strategy-assign definition is
	 * touched.
	 */
	private void getParticipantDefinitionDTO(ParticipantDefinition pParticipantDefinition,boolean pIsForTrace){
		if (pParticipantDefinition == null) {
			throw new IllegalArgumentException("Parameter 'ParticipantDefinition' cannot be null.");	
		}
		
		if (pParticipantDefinition.getStrategyAssignDefinition() != null)
			pParticipantDefinition.getStrategyAssignDefinition().iteratorPercentagePerPersons();
		if (log.isDebugEnabled()){
			log.debug("ParticipantDefinition getStrategyAssignDefinition success.");
		}
	}
	
	/**
	 * Public so a single process definition can be walked without its package; it visits the
	 * header, participants, activities, activity sets, transitions, applications, relevant data,
	 * formal parameters and type definitions in that order, and only outside trace mode the
	 * notification contents and the three after-actions.
	 */
	public void getProcessDefinitionDTO(ProcessDefinition pProcessDefinition,boolean pIsForTrace) throws ServiceException{
		if (pProcessDefinition == null) {
			throw new IllegalArgumentException("Parameter 'ProcessDefinition' cannot be null.");	
		}		
		// The header may be null; participants and other collection entries may not.
		getRedefinableHeaderDTO(pProcessDefinition.getRedefinableHeader(),pIsForTrace);
	
		Iterator tIterParticipantDefinitions = pProcessDefinition.getParticipantDefinitions().iterator();
		ParticipantDefinition tParticipantDefinition = null;		
		while (tIterParticipantDefinitions.hasNext()) {
			tParticipantDefinition = (ParticipantDefinition)tIterParticipantDefinitions.next();		
			getParticipantDefinitionDTO(tParticipantDefinition,pIsForTrace);
		}
		if (log.isDebugEnabled()){
			log.debug("ProcessDefinition ParticipantDefinitions collection success.");
		}
	
		Iterator tIterActivityDefinitions = pProcessDefinition.getActivityDefinitions().iterator();
		ActivityDefinition tActivityDefinition = null;
		while (tIterActivityDefinitions.hasNext()) {
			tActivityDefinition = (ActivityDefinition)tIterActivityDefinitions.next();		
			getActivityDefinitionDTO(tActivityDefinition,pIsForTrace);
		}
		if (log.isDebugEnabled()){
			log.debug("ProcessDefinition activityDefinition collection success.");
		}
		
		Iterator tIterActivitySetDefinitions = pProcessDefinition.getActivitySetDefinitions().iterator();
		ActivitySetDefinition tActivitySetDefinition = null;		
		while (tIterActivitySetDefinitions.hasNext()) {
			tActivitySetDefinition = (ActivitySetDefinition)tIterActivitySetDefinitions.next();		
			getActivitySetDefinitionDTO(tActivitySetDefinition,pIsForTrace);
		}		
		if (log.isDebugEnabled()){
			log.debug("ProcessDefinition activitySetDefinition collection success.");
		}
		
		Iterator tIterTransitionDefinitions = pProcessDefinition.getTransitionDefinitions().iterator();
		TransitionDefinition tTransitionDefinition = null;
		while (tIterTransitionDefinitions.hasNext()) {
			tTransitionDefinition = (TransitionDefinition)tIterTransitionDefinitions.next();
			getTransitionDefinitionDTO(tTransitionDefinition,pIsForTrace);
		}
		if (log.isDebugEnabled()){
			log.debug("ProcessDefinition TransitionDefinition collection success.");
		}
						
		Iterator tIterApplicationDefinitions = pProcessDefinition.getApplicationDefinitions().iterator();
		ApplicationDefinition tApplicationDefinition = null;
		while (tIterApplicationDefinitions.hasNext()) {
			tApplicationDefinition = (ApplicationDefinition)tIterApplicationDefinitions.next();
			getApplicationDefinitionDTO(tApplicationDefinition,pIsForTrace);
		}
		if (log.isDebugEnabled()){
			log.debug("ProcessDefinition ApplicationDefinition collection success.");
		}
		
		Iterator tIterRelevantDataDefinitions = pProcessDefinition.getRelevantDataDefinitions().iterator();
		RelevantDataDefinition tRelevantDataDefinition = null;
		while (tIterRelevantDataDefinitions.hasNext()) {
			tRelevantDataDefinition = (RelevantDataDefinition)tIterRelevantDataDefinitions.next();		
			getRelevantDataDefinitionDTO(tRelevantDataDefinition,pIsForTrace);
		}
		if (log.isDebugEnabled()){
			log.debug("ProcessDefinition RelevantDataDefinition collection success.");
		}
		
		Iterator tIterFormalParameters = pProcessDefinition.getFormalParameters().iterator();
		FormalParameter tFormalParameter = null;
		while (tIterFormalParameters.hasNext()) {
			tFormalParameter = (FormalParameter)tIterFormalParameters.next();		
			getFormalParameterDTO(tFormalParameter,pIsForTrace);
		}
		if (log.isDebugEnabled()){
			log.debug("ProcessDefinition FormalParameter collection success.");
		}
		
		Iterator tIterTypeDefinitions = pProcessDefinition.getTypeDefinitions().iterator();
		TypeDefinition tTypeDefinition = null;
		while (tIterTypeDefinitions.hasNext()) {
			tTypeDefinition = (TypeDefinition)tIterTypeDefinitions.next();
			getTypeDefinitionDTO(tTypeDefinition,pIsForTrace);
		}
		if (log.isDebugEnabled()){
			log.debug("TypeDefinition collection done");
		}
		// Each after-action (aborted, completed, terminated) is optional and is walked only when
		// set, through the same checks as an activity's Implementation.
		if (pIsForTrace == false){
			pProcessDefinition.getNotificationContents().iterator();
			log.debug("NotificationContent collection done");
			if (pProcessDefinition.getActionAfterAborted() != null){
				getImplementationDTO(pProcessDefinition.getActionAfterAborted());
			}
			if (pProcessDefinition.getActionAfterCompleted() != null){
				getImplementationDTO(pProcessDefinition.getActionAfterCompleted());
			}
			if (pProcessDefinition.getActionAfterTerminated() != null){
				getImplementationDTO(pProcessDefinition.getActionAfterTerminated());
			}
		}
		
	}
	

	
	/**
	 * A null header is tolerated; responsibles are touched only outside trace mode.
	 */
	private void getRedefinableHeaderDTO(RedefinableHeader pRedefinableHeader,boolean pIsForTrace){
		if (pRedefinableHeader!=null){
			if (pIsForTrace==false){
				pRedefinableHeader.getResponsibles().iterator();
				
			}
		}
		// Written even when the header was null or skipped in trace mode.
		if (log.isDebugEnabled()){
			log.debug("RedefinableHeader responsibles collection success.");
		}
	}
	
	/**
	 * The data type is required, so a data definition with a null type fails in getDataTypeDTO.
	 */
	private void getRelevantDataDefinitionDTO(RelevantDataDefinition pRelevantDataDefinition,boolean pIsForTrace){
		if (pRelevantDataDefinition == null) {
			throw new IllegalArgumentException("Parameter 'pRelevantDataDefinition' cannot be null.");	
		}
		getDataTypeDTO(pRelevantDataDefinition.getDataType(),pIsForTrace);
	}

	/**
	 * The trace flag is accepted but unused; only the transition's condition is touched.
	 */
	private void getTransitionDefinitionDTO(TransitionDefinition pTransitionDefinition,boolean pIsForTrace){
		if (pTransitionDefinition == null) {
			throw new IllegalArgumentException("Parameter 'TransitionDefinition' cannot be null.");	
		}
		getConditionDefinitionDTO(pTransitionDefinition.getCondition());
		if (log.isDebugEnabled()){
			log.debug("TransitionDefinition's ConditionDefinition success.");
		}
	}	
	
	/**
	 * Touches the transition references of one restriction.
	 */
	private void getTransitionRestrictionDTO(TransitionRestriction pTransitionRestriction){
		if (pTransitionRestriction == null) {
			throw new IllegalArgumentException("Parameter 'TransitionRestriction' cannot be null.");	
		}
		pTransitionRestriction.getTransitionReferences().iterator();	
		if (log.isDebugEnabled()){
			log.debug("TransitionRestriction TransitionReference collection success.");
		}
	}
	
	/**
	 * Only attachment content is followed here; form and composite content are not resolved for
	 * type definitions, unlike in getDataTypeDTO.
	 */
	private void getTypeDefinitionDTO(TypeDefinition pTypeDefinition,boolean pIsForTrace){		
		if (pTypeDefinition == null) {
			throw new IllegalArgumentException("Argument 'pTypeDefinition' cannot be null.");
		}

		// A null content fails every instanceof test and is ignored, so no exception is thrown for
		// it.
		IDataType tTypeContent = pTypeDefinition.getContent();
		if (tTypeContent instanceof AttachmentType) {
			getAttachmentTypeDTO((AttachmentType)tTypeContent,pIsForTrace);
		}
	}
	
	
	
	/**
	 * Builds the form DAO from the OJB DAO factory on first use and reuses it after that.
	 */
	private IFormDefinitionDAO getFormDefDAO(){
		if (formDefDAO==null){
			formDefDAO = DAOFactory.getDAOFactory(DAOFactory.OJB_FACTORY).getFormDefinitionDAO();
		}
		return formDefDAO;
	}
	/**
	 * Reads the field once into a local, so the value tested and the value returned are the same
	 * even if setObjectHelper runs at the same time.
	 */
	private PersistentObjectHelper getObjectHelper() {
		PersistentObjectHelper tHelper = objectHelper;
		if (tHelper==null) {
			tHelper = new PersistentObjectHelper();
			objectHelper = tHelper;
		}
		return tHelper;
	}
	
	/**
	 * Only ever called with null in this class, to drop the cached helper before a
	 * ServiceException is thrown.
	 */
	private void setObjectHelper(PersistentObjectHelper pNewValue) {
		objectHelper = pNewValue;
	}
}
