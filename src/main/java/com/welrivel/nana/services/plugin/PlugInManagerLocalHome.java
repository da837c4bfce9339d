/*
 * Local EJB home whose create() returns a PlugInManagerLocal, declaring only CreateException as
 * its checked failure.
 */
package com.welrivel.nana.services.plugin;

import javax.ejb.CreateException;
import javax.ejb.EJBLocalHome;

/**
 * 建立 PlugInManagerLocal 之 local home。
 */
public interface PlugInManagerLocalHome extends EJBLocalHome {
	
	public PlugInManagerLocal create() 
		throws CreateException;
	
}
