/*
 * Remote interface with two string-returning operations, each taking an operate mode and a form
 * instance.
 */
package com.welrivel.nana.services.cust.synnex.overseas;

import com.welrivel.nana.domain.dmm.IFormInstance;

import java.rmi.RemoteException;

import javax.ejb.EJBObject;

/**
 * Remote EJB interface for the business service.
 */
public interface OverseasTravellApl extends EJBObject {

	/**
	 * Because Exception is declared, remote callers must handle every checked exception, not just
	 * RemoteException.
	 */
	public String OverseasTravellAplCallXEAR(String operateMode, IFormInstance form)
			throws Exception, RemoteException;

	public String OverseasTravellAplCallXEVF(String operateMode, IFormInstance form)
			throws Exception, RemoteException;
}
