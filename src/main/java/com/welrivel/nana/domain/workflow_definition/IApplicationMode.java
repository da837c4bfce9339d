/*
 * Empty marker interface, implemented by FormOperationDefinition.
 */
package com.welrivel.nana.domain.workflow_definition;

public interface IApplicationMode {
}
