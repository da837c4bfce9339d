package com.welrivel.nana.domain.workflow_engine;

/**
 * Runtime value of a Program-Data/Parameter/Relevantdata.
 * No methods are defined here; implementations follow the type given by the definition.
 */
public interface IWorkflowRuntimeValue {

}
