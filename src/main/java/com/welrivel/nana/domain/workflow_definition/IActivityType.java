/*
 * Empty marker interface that gives activity types one shared type.
 */
package com.welrivel.nana.domain.workflow_definition;

public interface IActivityType {
}
