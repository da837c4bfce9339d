/*
 * Local EJB home whose create() returns a ProgramDefManagerLocal, declaring only CreateException
 * as its checked failure.
 */
package com.welrivel.nana.services.program;

import javax.ejb.CreateException;
import javax.ejb.EJBLocalHome;

/**
 * 建立 ProgramDefManagerLocal 之 local home。
 */
public interface ProgramDefManagerLocalHome extends EJBLocalHome {
	
	public ProgramDefManagerLocal create()
		throws CreateException;
	
}
