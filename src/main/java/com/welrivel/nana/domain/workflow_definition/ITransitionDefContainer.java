/*
 * Empty interface with no methods or constants.
 */
package com.welrivel.nana.domain.workflow_definition;

public interface ITransitionDefContainer {
}
