package com.welrivel.nana.domain.workflow_engine;

import com.welrivel.nana.domain.DomainException;
import com.welrivel.nana.domain.workflow_definition.ActivityDefinition;

import java.util.Collection;
import java.util.Iterator;

/**
 * A holder of activity instances, implemented by BlockActivityInstance. Steps can be listed in
 * full or filtered by activity definition id.
 */
public interface IActivityInstanceContainer {

	public String getOID();

	public ProcessContext getContext();

	public Iterator iteratorSteps();
	public Iterator iteratorSteps(String pActivityId);
	public Collection getSteps(String pActivityId);
	
	public int sizeOfSteps(String pActivityId);

	public void addStep(ActivityInstance pMember);

	/**
	 * Creates a step for the definition and adds it to this container.
	 */
	public ActivityInstance newStep(ActivityDefinition pDefinition) throws DomainException;

	public void removeStep(ActivityInstance pMember);

	public AssignmentType getDefaultAssignmentType();
	public void setDefaultAssignmentType(AssignmentType pNewValue);
}
