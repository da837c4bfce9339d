/*
 * Local EJB home whose create() returns a WorkflowManagerLocal reference for in-container callers.
 */
package com.welrivel.nana.services.sysintegration.workflow;

import javax.ejb.CreateException;
import javax.ejb.EJBLocalHome;

public interface WorkflowManagerLocalHome extends EJBLocalHome
{
  public WorkflowManagerLocal create() throws CreateException;
}
