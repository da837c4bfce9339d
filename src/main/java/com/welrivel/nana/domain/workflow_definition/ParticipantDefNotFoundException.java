/*
 * Exception that also carries an activity definition. Only the three-argument constructor sets
 * both the process definition and the activity; the other constructors leave them null.
 */
package com.welrivel.nana.domain.workflow_definition;

public class ParticipantDefNotFoundException extends ProcessDefImperfectException{

	private ActivityDefinition activityDefinition;
	public ActivityDefinition getActivityDefinition() {
		return activityDefinition;
	}
	public void setActivityDefinition(ActivityDefinition pNewValue) {
		activityDefinition = pNewValue;
	}


	public ParticipantDefNotFoundException() {
	    super();
	}


	public ParticipantDefNotFoundException(String pMessage) {
		super(pMessage);
	}


	public ParticipantDefNotFoundException(IProcessDefinition pProcessDefinition,
			ActivityDefinition pActivityDefinition, String pMessage) {
		super(pProcessDefinition, pMessage);
		setActivityDefinition(pActivityDefinition);
	}
}
