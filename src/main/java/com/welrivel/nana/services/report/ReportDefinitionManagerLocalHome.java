/*
 * Local home whose create method hands out the report definition manager's local interface.
 */
package com.welrivel.nana.services.report;

import javax.ejb.CreateException;
import javax.ejb.EJBLocalHome;

public interface ReportDefinitionManagerLocalHome extends EJBLocalHome
{
	public ReportDefinitionManagerLocal create() throws CreateException;
}
