/*
 * Empty marker interface that gives actual-parameter containers one shared type.
 */
package com.welrivel.nana.domain.workflow_definition;

public interface IActualParameterContainer 
{
}
