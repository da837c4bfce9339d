/*
 * Persistent activity type whose only member is the DEFAULT_ROUTE_OID constant, a fixed OID
 * string.
 */
package com.welrivel.nana.domain.workflow_definition;

import com.welrivel.nana.domain.PersistentObject;

/**
 * Route
 */
public class Route extends PersistentObject implements IActivityType {

	public static final String DEFAULT_ROUTE_OID = "Route000000000000000000000000000";

}
