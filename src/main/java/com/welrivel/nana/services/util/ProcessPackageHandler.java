/*
 * Builds CustomProcessPackage copies of process packages and fresh ProcessDefinition copies, in a
 * ForServer flavour and a plain flavour. Each method deep-copies through
 * BeanUtil.cloneNestedProperties, giving it a list of property names and, in every method but
 * createCustomProcessPackage, a list of class.property entries. It then sets headers and related
 * objects on the copy straight from the source. Package methods walk the source's process
 * definitions, keeping ProcessDefTemplate instances as they are and cloning the rest with the
 * matching per-definition method. The plain methods then point each FormType in the copy at the
 * source's FormDefinition object, matched by id, so copy and source share form definitions.
 */
package com.welrivel.nana.services.util;

import com.welrivel.nana.domain.NotFoundException;
import com.welrivel.nana.domain.form.FormDefinition;
import com.welrivel.nana.domain.workflow_definition.ActivityDefinition;
import com.welrivel.nana.domain.workflow_definition.ApplicationDefinition;
import com.welrivel.nana.domain.workflow_definition.ConformanceClass;
import com.welrivel.nana.domain.workflow_definition.CustomProcessPackage;
import com.welrivel.nana.domain.workflow_definition.DecisionLevel;
import com.welrivel.nana.domain.workflow_definition.FormType;
import com.welrivel.nana.domain.workflow_definition.FormalParameter;
import com.welrivel.nana.domain.workflow_definition.IDataType;
import com.welrivel.nana.domain.workflow_definition.ProcessDefTemplate;
import com.welrivel.nana.domain.workflow_definition.ProcessDefinition;
import com.welrivel.nana.domain.workflow_definition.ProcessDefinitionHeader;
import com.welrivel.nana.domain.workflow_definition.ProcessPackage;
import com.welrivel.nana.domain.workflow_definition.ProcessPackageHeader;
import com.welrivel.nana.domain.workflow_definition.RedefinableHeader;
import com.welrivel.nana.domain.workflow_definition.RelevantDataDefinition;
import com.welrivel.nana.domain.workflow_definition.ScriptDefinition;
import com.welrivel.nana.domain.workflow_definition.TransitionDefinition;
import com.welrivel.nana.services.exception.ServiceException;
import com.welrivel.nana.util.BeanUtil;
import com.welrivel.nana.util.SystemException;
import com.welrivel.nana.util.logging.NaNaLog;
import com.welrivel.nana.util.logging.NaNaLogFactory;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class ProcessPackageHandler {

	/**
	 * Logger named after the runtime class; it is the only instance field the methods use.
	 */
	private NaNaLog log = NaNaLogFactory.getLog(this.getClass());
	
	/**
	 * Lazily created single instance handed out by getInstance.
	 */
	private static ProcessPackageHandler processPackageHandler;
	
	/**
	 * Private so instances come only from getInstance.
	 */
	private ProcessPackageHandler() {
		
	}
	
	/**
	 * Synchronized on the class, so two threads making the first call at once cannot each create
	 * an instance; later calls return the stored one.
	 */
	public synchronized static ProcessPackageHandler getInstance() {
		if (processPackageHandler == null) {
			processPackageHandler = new ProcessPackageHandler();
		}
		return(processPackageHandler);
	}
	
	
	/**
	 * Throws IllegalArgumentException on null and ServiceException when cloning fails;
	 * non-template process definitions are copied with cloneNewProcessDefinitionForServer.
	 */
	public CustomProcessPackage createCustomProcessPackageForServer(ProcessPackage pProcessPackage) {
		if(pProcessPackage == null) {
			log.error("The argument 'pProcessPackage' cannot be null.");
			throw new IllegalArgumentException("The argument 'pProcessPackage' cannot be null.");
		}
		if(pProcessPackage == null) {
			log.error("The argument 'pProcessPackage' cannot be null.");
			throw new IllegalArgumentException("The argument 'pProcessPackage' cannot be null.");
		}
		
		CustomProcessPackage tRtnCustomProcessPackage = new CustomProcessPackage();
		
		BeanUtil tBeanUtil = new BeanUtil();
		// Passed as the third argument to cloneNestedProperties; of these, the conformance class,
		// both headers, the script definition and the two definition collections are assigned
		// again below from the source, while OID, objectVersion and formDefinition are not.
		ArrayList tPropertyNames = new ArrayList();
		tPropertyNames.add("OID");
		tPropertyNames.add("objectVersion");
		tPropertyNames.add("conformanceClass");
		tPropertyNames.add("header");
		tPropertyNames.add("redefinableHeader");
		tPropertyNames.add("scriptDefinition");
		tPropertyNames.add("applicationDefinitions");
		tPropertyNames.add("processDefinitions");
		tPropertyNames.add("formDefinition");
		
		List tCopyRefPropertyNames = new ArrayList();
    	// Entries take the form class name, a dot, then the property. For example, this one yields
    	// "com.welrivel.nana.domain.workflow_definition.RelevantDataDefinition.dataType".
    	tCopyRefPropertyNames.add(RelevantDataDefinition.class.getName()+".dataType");
    	
    	// The checked SystemException is logged and rethrown wrapped in ServiceException, so
    	// callers handle no checked exception.
    	try {
			tBeanUtil.cloneNestedProperties(pProcessPackage, tRtnCustomProcessPackage, tPropertyNames, tCopyRefPropertyNames);
		} catch (SystemException e) {
			log.error("BeanUtil cloneNestedProperties fail.", e);
			throw new ServiceException(e);
		}
		
		// Set by reference, so the copy and the source share the same conformance class, header,
		// redefinable header and script definition instances.
		ConformanceClass tConformanceClass = pProcessPackage.getConformanceClass();
		tRtnCustomProcessPackage.setConformanceClass(tConformanceClass);
		ProcessPackageHeader tProcessPackageHeader = pProcessPackage.getHeader();
		tRtnCustomProcessPackage.setHeader(tProcessPackageHeader);
		RedefinableHeader tRedefinableHeader = pProcessPackage.getRedefinableHeader();
		tRtnCustomProcessPackage.setRedefinableHeader(tRedefinableHeader);
		ScriptDefinition tScriptDefinition = pProcessPackage.getScriptDefinition();
		tRtnCustomProcessPackage.setScriptDefinition(tScriptDefinition);
		
		Collection tCollAppDefinitions = pProcessPackage.getApplicationDefinitions();
		// A fresh HashSet holding the source's own ApplicationDefinition objects; entries equal
		// under equals/hashCode collapse to one, and an empty source gives an empty set.
		Set tNewAppDefinitions = new HashSet();
		if(tCollAppDefinitions.size() > 0){
			tNewAppDefinitions.addAll(tCollAppDefinitions);
		}
		tRtnCustomProcessPackage.setApplicationDefinitions(tNewAppDefinitions);
		Collection tCollProcessDefinitions = pProcessPackage.getProcessDefinitions();
		// The loop reads an array snapshot of the source collection, not the collection itself.
		Object[] tArrayProcessDefinitions = tCollProcessDefinitions.toArray();
		tRtnCustomProcessPackage.setProcessDefinitions(new HashSet());// Clear the ProcessDefinitions.
		// Templates are added as the same object; every other entry must be a ProcessDefinition,
		// or the cast throws ClassCastException, and is replaced by a server-style clone. With
		// three entries, one of them a template, the copy holds that template plus two new
		// ProcessDefinition objects.
		for(int i=0;i<tArrayProcessDefinitions.length;i++){
			if(tArrayProcessDefinitions[i] instanceof ProcessDefTemplate) {
				ProcessDefTemplate tProcessDefTemplate = (ProcessDefTemplate)tArrayProcessDefinitions[i];
				tRtnCustomProcessPackage.addProcessDefinition(tProcessDefTemplate);
			} else {
				ProcessDefinition tOldProcessDefinition = (ProcessDefinition)tArrayProcessDefinitions[i];	
				ProcessDefinition tNewProcessDefinition = this.cloneNewProcessDefinitionForServer(tOldProcessDefinition);
				tRtnCustomProcessPackage.addProcessDefinition(tNewProcessDefinition);
			}
		}

		return(tRtnCustomProcessPackage);

	}

	
	/**
	 * Plain counterpart of createCustomProcessPackageForServer: clones with no reference list,
	 * adds application definitions one at a time, and gives copied relevant data the source's form
	 * definitions. It then clones process definitions with cloneNewProcessDefinition.
	 */
	public CustomProcessPackage createCustomProcessPackage(ProcessPackage pProcessPackage) {
		if(pProcessPackage == null) {
			log.error("The argument 'pProcessPackage' cannot be null.");
			throw new IllegalArgumentException("The argument 'pProcessPackage' cannot be null.");
		}
		
		CustomProcessPackage tRtnCustomProcessPackage = new CustomProcessPackage();
		
		BeanUtil tBeanUtil = new BeanUtil();
		ArrayList tPropertyNames = new ArrayList();
		tPropertyNames.add("OID");
		tPropertyNames.add("objectVersion");
		tPropertyNames.add("conformanceClass");
		tPropertyNames.add("header");
		tPropertyNames.add("redefinableHeader");
		tPropertyNames.add("scriptDefinition");
		tPropertyNames.add("applicationDefinitions");
		tPropertyNames.add("processDefinitions");
		tPropertyNames.add("formDefinition");
    	
    	try {
			// Three-argument call, so no class.property entries are passed here.
			tBeanUtil.cloneNestedProperties(pProcessPackage, tRtnCustomProcessPackage, tPropertyNames);
		} catch (SystemException e) {
			log.error("BeanUtil cloneNestedProperties fail.", e);
			throw new ServiceException(e);
		}

		ConformanceClass tConformanceClass = pProcessPackage.getConformanceClass();
		tRtnCustomProcessPackage.setConformanceClass(tConformanceClass);
		ProcessPackageHeader tProcessPackageHeader = pProcessPackage.getHeader();
		tRtnCustomProcessPackage.setHeader(tProcessPackageHeader);
		RedefinableHeader tRedefinableHeader = pProcessPackage.getRedefinableHeader();
		tRtnCustomProcessPackage.setRedefinableHeader(tRedefinableHeader);
		ScriptDefinition tScriptDefinition = pProcessPackage.getScriptDefinition();
		tRtnCustomProcessPackage.setScriptDefinition(tScriptDefinition);
		
		Collection tCollAppDefinitions = pProcessPackage.getApplicationDefinitions();
		// Only a HashSet or a List is walked; any other Collection type, such as a TreeSet, adds
		// nothing at this step. Each element must be an ApplicationDefinition or the cast fails.
		if(tCollAppDefinitions instanceof HashSet || tCollAppDefinitions instanceof List) {
			Object[] tArrayAppDefinitions = tCollAppDefinitions.toArray();
			for(int i=0;i<tArrayAppDefinitions.length;i++) {
				ApplicationDefinition tApplicationDefinition = (ApplicationDefinition)tArrayAppDefinitions[i];
				tRtnCustomProcessPackage.addApplicationDefinition(tApplicationDefinition);
			}
		}
		
		// For each source entry whose data type is a FormType, the copy's entry with the same id
		// is given the source's FormDefinition.
		Collection tCollRelevantDataDefinitions = pProcessPackage.getRelevantDataDefinitions();
		if(tCollRelevantDataDefinitions instanceof HashSet || tCollRelevantDataDefinitions instanceof List) {
			Object[] tArrayRelevantDataDefinitions = tCollRelevantDataDefinitions.toArray();
			IDataType tDataType = null;
			FormType tFormType = null;
			for(int i=0;i<tArrayRelevantDataDefinitions.length;i++) {
				RelevantDataDefinition tRelevantDataDefinition = (RelevantDataDefinition)tArrayRelevantDataDefinitions[i];
				tDataType = tRelevantDataDefinition.getDataType();
				if(tDataType instanceof FormType) {
					tFormType = (FormType)tDataType;
					FormDefinition tSharedFormDefinition = tFormType.getFormDefinition();
					
					RelevantDataDefinition tNeedToUpdateRelevantDataDefinition;
					try {
						// Depends on the clone step having produced a relevant data definition
						// with the same id in the copy; a miss is logged and rethrown as
						// ServiceException.
						tNeedToUpdateRelevantDataDefinition = tRtnCustomProcessPackage.findRelevantDataDefinition(tRelevantDataDefinition.getId());
					} catch (NotFoundException e) {
						log.error(e);
						throw new ServiceException(e);
					}
					// The cast assumes the copy's data type is also a FormType, as the source's
					// was; after setFormDefinition both point at one FormDefinition object.
					tFormType = (FormType)tNeedToUpdateRelevantDataDefinition.getDataType();
					tFormType.setFormDefinition(tSharedFormDefinition);
				}
			}
		}
		
		// The copy's process-definition collection is not reset here, so entries are added to
		// whatever the clone step left in it.
		Collection tCollProcessDefinitions = pProcessPackage.getProcessDefinitions();
		Object[] tArrayProcessDefinitions = tCollProcessDefinitions.toArray();
		for(int i=0;i<tArrayProcessDefinitions.length;i++) {
			if(tArrayProcessDefinitions[i] instanceof ProcessDefTemplate) {
				ProcessDefTemplate tProcessDefTemplate = (ProcessDefTemplate)tArrayProcessDefinitions[i];
				tRtnCustomProcessPackage.addProcessDefinition(tProcessDefTemplate);
			} else {
				ProcessDefinition tOldProcessDefinition = (ProcessDefinition)tArrayProcessDefinitions[i];
				ProcessDefinition tNewProcessDefinition = this.cloneNewProcessDefinition(tOldProcessDefinition);
				tRtnCustomProcessPackage.addProcessDefinition(tNewProcessDefinition);
			}
		}
		return(tRtnCustomProcessPackage);
	}
	
	
	/**
	 * Throws IllegalArgumentException on null and RuntimeException when cloning fails. Headers are
	 * shared with the source, application definitions go into a new set, and the package links are
	 * emptied.
	 */
	public ProcessDefinition cloneNewProcessDefinitionForServer(ProcessDefinition pProcessDefinition) {
		if(pProcessDefinition == null) {
			log.error("The argument 'pProcessDefinition' cannot be null.");
			throw new IllegalArgumentException("The argument 'pProcessDefinition' cannot be null.");
		}
		
		ProcessDefinition tRtnProcessDefinition = new ProcessDefinition();

    	BeanUtil tBeanUtil = new BeanUtil();
		ArrayList tPropertyNames = new ArrayList();
		tPropertyNames.add("OID");
		tPropertyNames.add("objectVersion");
		tPropertyNames.add("header");
		tPropertyNames.add("redefinableHeader");
		tPropertyNames.add("processPackages");
		tPropertyNames.add("applicationDefinitions");
		tPropertyNames.add("formDefinition");
		
		// Each entry names an owning class and one of its properties, covering activities,
		// transitions, formal parameters, relevant data and the process definition itself, and the
		// list is passed as the fourth argument to cloneNestedProperties.
		List tCopyRefPropertyNames = new ArrayList();
		tCopyRefPropertyNames.add(ActivityDefinition.class.getName()+".decisionRuleList");
		tCopyRefPropertyNames.add(ActivityDefinition.class.getName()+".formFieldAccessDefinition");
		tCopyRefPropertyNames.add(ActivityDefinition.class.getName()+".boundViewInformation");
		tCopyRefPropertyNames.add(ActivityDefinition.class.getName()+".activityType");
    	tCopyRefPropertyNames.add(ProcessDefinition.class.getName()+".actionAfterAborted");
    	tCopyRefPropertyNames.add(ProcessDefinition.class.getName()+".actionAfterCompleted");
    	tCopyRefPropertyNames.add(ProcessDefinition.class.getName()+".actionAfterTerminated");
    	tCopyRefPropertyNames.add(RelevantDataDefinition.class.getName()+".dataType");
    	tCopyRefPropertyNames.add(FormalParameter.class.getName()+".dataType");
    	tCopyRefPropertyNames.add(ProcessDefinition.class.getName()+".processViewInformation");
		tCopyRefPropertyNames.add(TransitionDefinition.class.getName()+".condition");

    	try {
			tBeanUtil.cloneNestedProperties(pProcessDefinition, tRtnProcessDefinition, tPropertyNames, tCopyRefPropertyNames);
		} catch (SystemException e) {
			log.error("BeanUtil cloneNestedProperties fail.", e);
			throw new RuntimeException(e);
		}
		
		
		ProcessDefinitionHeader tProcessDefinitionHeader = pProcessDefinition.getHeader();
		tRtnProcessDefinition.setHeader(tProcessDefinitionHeader);
		RedefinableHeader tRedefinableHeader = pProcessDefinition.getRedefinableHeader();
		tRtnProcessDefinition.setRedefinableHeader(tRedefinableHeader);
		Collection tCollAppDefinitions = pProcessDefinition.getApplicationDefinitions();
		// Same pattern as in the package method: a new set holding the source's
		// ApplicationDefinition objects.
		Set tNewAppDefinitions = new HashSet();
		if(tCollAppDefinitions.size() > 0){
			tNewAppDefinitions.addAll(tCollAppDefinitions);
		}
		tRtnProcessDefinition.setApplicationDefinitions(tNewAppDefinitions);
		tRtnProcessDefinition.setProcessPackages(new HashSet()); // Clear the processPackages. 
		// The returned definition has an empty processPackages set, so it references no package
		// after this call.
		return(tRtnProcessDefinition);
	}	
	
	
	
	/**
	 * Plain counterpart: the reference list holds only DecisionLevel.approvalLevel, and
	 * application definitions are copied only from a HashSet or List. FormType data of formal
	 * parameters and relevant data definitions is pointed at the source's FormDefinition objects.
	 * Throws IllegalArgumentException on null and RuntimeException on clone or lookup failure.
	 */
	public ProcessDefinition cloneNewProcessDefinition(ProcessDefinition pProcessDefinition) {
		if(pProcessDefinition == null) {
			log.error("The argument 'pProcessDefinition' cannot be null.");
			throw new IllegalArgumentException("The argument 'pProcessDefinition' cannot be null.");
		}
		
		ProcessDefinition tRtnProcessDefinition = new ProcessDefinition();

    	BeanUtil tBeanUtil = new BeanUtil();
		ArrayList tPropertyNames = new ArrayList();
		tPropertyNames.add("OID");
		tPropertyNames.add("objectVersion");
		tPropertyNames.add("header");
		tPropertyNames.add("redefinableHeader");
		tPropertyNames.add("processPackages");
		tPropertyNames.add("applicationDefinitions");
		tPropertyNames.add("formDefinition");
		
		List tCopyRefPropertyNames = new ArrayList();
    	tCopyRefPropertyNames.add(DecisionLevel.class.getName()+".approvalLevel");
    	
    	try {
			tBeanUtil.cloneNestedProperties(pProcessDefinition, tRtnProcessDefinition, tPropertyNames, tCopyRefPropertyNames);
		} catch (SystemException e) {
			log.error("BeanUtil cloneNestedProperties fail.", e);
			throw new RuntimeException(e);
		}
		
		
		ProcessDefinitionHeader tProcessDefinitionHeader = pProcessDefinition.getHeader();
		tRtnProcessDefinition.setHeader(tProcessDefinitionHeader);
		RedefinableHeader tRedefinableHeader = pProcessDefinition.getRedefinableHeader();
		tRtnProcessDefinition.setRedefinableHeader(tRedefinableHeader);
		
		Collection tCollAppDefinitions = pProcessDefinition.getApplicationDefinitions();
		// Other collection types are skipped, leaving the copy with whatever application
		// definitions the clone step gave it.
		if(tCollAppDefinitions instanceof HashSet || tCollAppDefinitions instanceof List) {
			Object[] tArrayAppDefinitions = tCollAppDefinitions.toArray();
			for(int i=0;i<tArrayAppDefinitions.length;i++) {
				ApplicationDefinition tApplicationDefinition = (ApplicationDefinition)tArrayAppDefinitions[i];
				tRtnProcessDefinition.addApplicationDefinition(tApplicationDefinition);
			}
		}
		
		// For a parameter with id p1 whose FormType holds form F, the copy's parameter p1 ends up
		// holding F itself rather than a clone of it.
		Collection tCollFormalParameters = pProcessDefinition.getFormalParameters();
		if(tCollFormalParameters instanceof HashSet || tCollFormalParameters instanceof List) {
			Object[] tArrayFormalParameters = tCollFormalParameters.toArray();
			IDataType tDataType = null;
			FormType tFormType = null;
			for(int i=0;i<tArrayFormalParameters.length;i++) {
				FormalParameter tFormalParameter = (FormalParameter) tArrayFormalParameters[i];
				tDataType = tFormalParameter.getDataType();
				if(tDataType instanceof FormType) {
					tFormType = (FormType)tDataType;
					FormDefinition tSharedFormDefinition = tFormType.getFormDefinition();
					// 尋找到底對應哪一個 FormalParameter
					FormalParameter tNeedToUpdateFormalParameter;
					try {
						// Requires a parameter with the same id in the copy; a miss is logged and
						// rethrown as an unchecked RuntimeException.
						tNeedToUpdateFormalParameter = tRtnProcessDefinition.findFormalParameter(tFormalParameter.getId());
					} catch (NotFoundException e) {
						log.error(e);
						throw new RuntimeException(e);
					}
					tFormType = (FormType)tNeedToUpdateFormalParameter.getDataType();
					tFormType.setFormDefinition(tSharedFormDefinition); // 設定Cache的DO FormDefinition
				}
			}
		}
		
		// Same form re-pointing for relevant data definitions, looked up in the copied definition
		// by id.
		Collection tCollRelevantDataDefinitions = pProcessDefinition.getRelevantDataDefinitions();
		if(tCollRelevantDataDefinitions instanceof HashSet || tCollRelevantDataDefinitions instanceof List) {
			Object[] tArrayRelevantDataDefinitions = tCollRelevantDataDefinitions.toArray();
			IDataType tDataType = null;
			FormType tFormType = null;
			for(int i=0;i<tArrayRelevantDataDefinitions.length;i++) {
				RelevantDataDefinition tRelevantDataDefinition = (RelevantDataDefinition)tArrayRelevantDataDefinitions[i];
				tDataType = tRelevantDataDefinition.getDataType();
				if(tDataType instanceof FormType) {
					tFormType = (FormType)tDataType;
					FormDefinition tSharedFormDefinition = tFormType.getFormDefinition();
					// 尋找到底對應哪一個 RelevantDataDefinition
					RelevantDataDefinition tNeedToUpdateRelevantDataDefinition;
					try {
						tNeedToUpdateRelevantDataDefinition = tRtnProcessDefinition.findRelevantDataDefinition(tRelevantDataDefinition.getId());
					} catch (NotFoundException e) {
						log.error(e);
						throw new RuntimeException(e);
					}
					tFormType = (FormType)tNeedToUpdateRelevantDataDefinition.getDataType();
					tFormType.setFormDefinition(tSharedFormDefinition); // 設定Cache的DO FormDefinition
				}
			}
		}
		
		
		return(tRtnProcessDefinition);
	}
	
	
	
	/**
	 * Follows the same steps as createCustomProcessPackageForServer, with the same property list
	 * and reference list, and returns a separate CustomProcessPackage.
	 */
	public CustomProcessPackage createTempCustomProcessPackageForServer(ProcessPackage pProcessPackage) {
		if(pProcessPackage == null) {
			log.error("The argument 'pProcessPackage' cannot be null.");
			throw new IllegalArgumentException("The argument 'pProcessPackage' cannot be null.");
		}
		if(pProcessPackage == null) {
			log.error("The argument 'pProcessPackage' cannot be null.");
			throw new IllegalArgumentException("The argument 'pProcessPackage' cannot be null.");
		}
		
		CustomProcessPackage tRtnCustomProcessPackage = new CustomProcessPackage();
		
		BeanUtil tBeanUtil = new BeanUtil();
		ArrayList tPropertyNames = new ArrayList();
		tPropertyNames.add("OID");
		tPropertyNames.add("objectVersion");
		tPropertyNames.add("conformanceClass");
		tPropertyNames.add("header");
		tPropertyNames.add("redefinableHeader");
		tPropertyNames.add("scriptDefinition");
		tPropertyNames.add("applicationDefinitions");
		tPropertyNames.add("processDefinitions");
		tPropertyNames.add("formDefinition");
		
		List tCopyRefPropertyNames = new ArrayList();
    	tCopyRefPropertyNames.add(RelevantDataDefinition.class.getName()+".dataType");
    	
    	try {
			tBeanUtil.cloneNestedProperties(pProcessPackage, tRtnCustomProcessPackage, tPropertyNames, tCopyRefPropertyNames);
		} catch (SystemException e) {
			log.error("BeanUtil cloneNestedProperties fail.", e);
			throw new ServiceException(e);
		}
		ConformanceClass tConformanceClass = pProcessPackage.getConformanceClass();
		tRtnCustomProcessPackage.setConformanceClass(tConformanceClass);
		ProcessPackageHeader tProcessPackageHeader = pProcessPackage.getHeader();
		tRtnCustomProcessPackage.setHeader(tProcessPackageHeader);
		RedefinableHeader tRedefinableHeader = pProcessPackage.getRedefinableHeader();
		tRtnCustomProcessPackage.setRedefinableHeader(tRedefinableHeader);
		ScriptDefinition tScriptDefinition = pProcessPackage.getScriptDefinition();
		tRtnCustomProcessPackage.setScriptDefinition(tScriptDefinition);
		
		Collection tCollAppDefinitions = pProcessPackage.getApplicationDefinitions();
		Set tNewAppDefinitions = new HashSet();
		if(tCollAppDefinitions.size() > 0){
			tNewAppDefinitions.addAll(tCollAppDefinitions);
		}
		tRtnCustomProcessPackage.setApplicationDefinitions(tNewAppDefinitions);
		Collection tCollProcessDefinitions = pProcessPackage.getProcessDefinitions();
		Object[] tArrayProcessDefinitions = tCollProcessDefinitions.toArray();
		tRtnCustomProcessPackage.setProcessDefinitions(new HashSet());// Clear the ProcessDefinitions.
		// Templates stay shared; each other entry gets its own new server-style clone.
		for(int i=0;i<tArrayProcessDefinitions.length;i++){
			if(tArrayProcessDefinitions[i] instanceof ProcessDefTemplate) {
				ProcessDefTemplate tProcessDefTemplate = (ProcessDefTemplate)tArrayProcessDefinitions[i];
				tRtnCustomProcessPackage.addProcessDefinition(tProcessDefTemplate);
			} else {
				ProcessDefinition tOldProcessDefinition = (ProcessDefinition)tArrayProcessDefinitions[i];	
				ProcessDefinition tNewProcessDefinition = this.cloneNewProcessDefinitionForServer(tOldProcessDefinition);
				tRtnCustomProcessPackage.addProcessDefinition(tNewProcessDefinition);
			}
		}
		
		return(tRtnCustomProcessPackage);
	}	
	
}
