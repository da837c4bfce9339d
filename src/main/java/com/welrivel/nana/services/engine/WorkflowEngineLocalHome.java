/*
 * Local home of the workflow engine; create() hands out WorkflowEngineLocal references within the
 * same container.
 */
package com.welrivel.nana.services.engine;

import javax.ejb.CreateException;
import javax.ejb.EJBLocalHome;

public interface WorkflowEngineLocalHome extends EJBLocalHome {

	public WorkflowEngineLocal create() throws CreateException;
}
