package com.welrivel.nana.domain.workflow_definition;

import com.welrivel.nana.domain.NotFoundException;
import com.welrivel.nana.domain.workflow_definition.enumTypes.AccessLevelType;

import java.util.Collection;
import java.util.Iterator;

/**
 * Contract for a process definition. The collections are raw, so members come back as Object and
 * callers cast them to the types passed to the add methods.
 */
public interface IProcessDefinition {
	/** getAccessLevel
	 * @return {@link AccessLevelType}
	 */
	public AccessLevelType getAccessLevel();
	public void setAccessLevel(AccessLevelType pNewValue);

	/** getActivitySetDefinitions
	 * @return java.util.Collection
	 */
	public Collection getActivitySetDefinitions();
	/**
	 * Takes a whole collection, while the add and remove methods below work on one member at a
	 * time.
	 */
	public void setActivitySetDefinitions(Collection pNewValue);


	/** getApplicationDefinitions
	 * @return java.util.Collection
	 */
	public Collection getApplicationDefinitions();
	public void setApplicationDefinitions(Collection pNewValue);


	/** getHeaderOID
	 * @return java.lang.String
	 */
	public String getHeaderOID();
	/**
	 * The header is reachable both by OID and as an object, through separate setters that this
	 * contract does not tie together.
	 */
	public void setHeaderOID(String pNewValue);


	/** getHeader.
	 */
	public ProcessDefinitionHeader getHeader();
	public void setHeader(ProcessDefinitionHeader pNewValue);


	/** getFormalParameters.
	 * @return java.util.Collection
	 */
	public Collection getFormalParameters();
	/**
	 * Formal parameters and relevant data definitions also have iterator methods besides the
	 * collection getter.
	 */
	public void setFormalParameters(Collection pNewValue);


	/** getParticipantDefinitions
	 * @return java.util.Collection
	 */
	public Collection getParticipantDefinitions();
	/**
	 * A participant can be removed either as an object or by its id through
	 * deleteParticipantDefinition.
	 */
	public void setParticipantDefinitions(Collection pNewValue);


	/** 重新定義表頭 (getRedefinableHeaderOID)<br>
	 * @return java.lang.String
	 */
	public String getRedefinableHeaderOID();
	/**
	 * Same pairing as the header: the OID and the object have their own setters.
	 */
	public void setRedefinableHeaderOID(String pNewValue);


	/** getRedefinableHeader<br>
	 */
	public RedefinableHeader getRedefinableHeader();
	public void setRedefinableHeader(RedefinableHeader pNewValue);


	/** getRelevantDataDefinitions
	 * @return java.util.Collection
	 */
	public Collection getRelevantDataDefinitions();
	public void setRelevantDataDefinitions(Collection pNewValue);


	/** getProcessPackages
	 * @return java.util.Collection
	 */
	public Collection getProcessPackages();
	/**
	 * Process packages sit on the definition as a collection, with add and remove for single
	 * members.
	 */
	public void setProcessPackages(Collection pNewValue);


	/** isAllowCanceled
	 * @return <code>boolean</code>
	 */
	public boolean isAllowCanceled();
	public void setAllowCanceled(boolean pNewValue);


	/** getId
	 * @return java.lang.String
	 */
	public String getId();
	public void setId(String pNewValue);


	/** getName
	 * @return java.lang.String
	 */
	public String getName();
	/**
	 * getVersion has no setter here; initVersion is the only other version member and also returns
	 * an int.
	 */
	public void setName(String pNewValue);


	/** addActivitySetDefinition
	 * @param ActivitySetDefinition
	 */
	public void addActivitySetDefinition(ActivitySetDefinition pMember);


	/** removeActivitySetDefinition
	 * @param ActivitySetDefinition
	 */
	public void removeActivitySetDefinition(ActivitySetDefinition pMember);


	/** addApplicationDefinition
	 * @param ApplicationDefinition
	 */
	public void addApplicationDefinition(ApplicationDefinition pMember);


	/** removeApplicationDefinition
	 * @param ApplicationDefinition
	 */
	public void removeApplicationDefinition(ApplicationDefinition pMember);


	/** addFormalParameter.
	 * @param FormalParameter
	 */
	public void addFormalParameter(FormalParameter pMember);


	/**  removeFormalParameter
	 * @param FormalParameter
	 */
	public void removeFormalParameter(FormalParameter pMember);


	/** addParticipantDefinition
	 * @param ParticipantDefinition
	 */
	public void addParticipantDefinition(ParticipantDefinition pMember);


	/** removeParticipantDefinition.
	 * @param ParticipantDefinition
	 */
	public void removeParticipantDefinition(ParticipantDefinition pMember);


	/** addRelevantDataDefinition.
	 * @param RelevantDataDefinition
	 */
	public void addRelevantDataDefinition(RelevantDataDefinition pMember);


	/** removeRelevantDataDefinition
	 * @param RelevantDataDefinition
	 */
	public void removeRelevantDataDefinition(RelevantDataDefinition pMember);


	/** addProcessPackage.
	 * @param ProcessPackage
	 */
	public void addProcessPackage(ProcessPackage pMember);


	/** removeProcessPackage<br>
	 * @param ProcessPackage
	 */
	public void removeProcessPackage(ProcessPackage pMember);


	/** getVersion (getVersion).
	 * @return int
	 */
	public int getVersion();


	/** isValid.
	 * @return boolean
	 */
	public boolean isValid();


	/** iteratorFormalParameters.
	 * @return Iterator.
	 */
	public Iterator iteratorFormalParameters();


	/** iteratorRelevantDataDefinitions.
	 * @return Iterator.
	 */
	public Iterator iteratorRelevantDataDefinitions();


	/** findActivitySetDefinition.
	 * @return {@link ActivitySetDefinition}
	 * @exception com.welrivel.nana.domain.NotFoundException
	 */
	public ActivitySetDefinition findActivitySetDefinition(String pId) throws NotFoundException;


	/** getOID
	 * @return java.lang.String
	 */
	public String getOID();


	/** findParticipantDefinition (用來檢查與取回對應的ParticipantDefinition物件)
	 * @return {@link ParticipantDefinition}
	 * @exception com.welrivel.nana.domain.NotFoundException
	 */
	public ParticipantDefinition findParticipantDefinition(String pId) throws NotFoundException;


	/** findRelevantDataDefinition.
	 * @return {@link RelevantDataDefinition}
	 * @exception com.welrivel.nana.domain.NotFoundException
	 */
	public RelevantDataDefinition findRelevantDataDefinition(String pId) throws NotFoundException;


	/** getActivityDefinitions.
	 * @return {@link java.util.Collection}
	 */
	public Collection getActivityDefinitions();
	/**
	 * Activities and transitions each have add, remove, find and iterator methods further down,
	 * plus iterators over the first and last activities.
	 */
	public void setActivityDefinitions(Collection pNewValue);


	/** getTransitionDefinitions.
	 * @return {@link java.util.Collection}
	 */
	public Collection getTransitionDefinitions();
	/**
	 * Single transitions are looked up by id through findTransitionDefinition, which declares
	 * NotFoundException for an unmatched id.
	 */
	public void setTransitionDefinitions(Collection pNewValue);


	/** addActivityDefinition.
	 * @param ActivityDefinition
	 */
	public void addActivityDefinition(ActivityDefinition pMember);


	/** removeActivityDefinition.
	 * @param ActivityDefinition
	 */
	public void removeActivityDefinition(ActivityDefinition pMember);


	/** addTransitionDefinition.
	 * @param TransitionDefinition
	 */
	public void addTransitionDefinition(TransitionDefinition pMember);


	/** removeTransitionDefinition.
	 * @param TransitionDefinition
	 */
	public void removeTransitionDefinition(TransitionDefinition pMember);


	/** findActivityDefinition.
	 * @return {@link ActivityDefinition}
	 * @exception com.welrivel.nana.domain.NotFoundException
	 */
	public ActivityDefinition findActivityDefinition(String pId) throws NotFoundException;


	/** findTransitionDefinition.
	 * @return {@link TransitionDefinition}
	 * @exception com.welrivel.nana.domain.NotFoundException
	 */
	public TransitionDefinition findTransitionDefinition(String pId) throws NotFoundException;


	/** iteratorActivityDefinitions.
	 * @return {@link Iterator}
	 */
	public Iterator iteratorActivityDefinitions();


	/** iteratorTransitionDefinitions.
	 * @return {@link Iterator}
	 */
	public Iterator iteratorTransitionDefinitions();


	/** iteratorFirstActivityDefinitions.
	 * @return {@link Iterator}
	 */
	public Iterator iteratorFirstActivityDefinitions();


	/** iteratorLastActivityDefinitions.
	 * @return {@link Iterator}
	 */
	public Iterator iteratorLastActivityDefinitions();


	/** initVersion
	 * @return int
	 */
	public int initVersion();


	/** deleteParticipantDefinition.
	 * @param pId
	 */
	public void deleteParticipantDefinition(String pId);
}
