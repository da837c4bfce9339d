package com.welrivel.nana.domain.workflow_engine;

/**
 * Relevant data owned by a single ProcessContext, set through setContainer.
 */
public interface ILocalRelevantData extends IRelevantData {

	void setContainer(ProcessContext pContainer);

	ProcessContext getContainer();

	String getId();

	IWorkflowRuntimeValue getValue();
}
