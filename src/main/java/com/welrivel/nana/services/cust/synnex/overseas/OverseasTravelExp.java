/*
 * Remote business interface for an overseas travel expense service; each method takes an operate
 * mode string and a form instance, and may throw any Exception.
 */
package com.welrivel.nana.services.cust.synnex.overseas;

import com.welrivel.nana.domain.dmm.IFormInstance;

import java.rmi.RemoteException;

import javax.ejb.EJBObject;

/**
 * Remote EJB interface for the business service.
 */
public interface OverseasTravelExp extends EJBObject {

	public void checkProcessControl(String operateMode, IFormInstance form)
			throws Exception, RemoteException;

	public String OverseasTravelExpCallXEPDS(String operateMode, IFormInstance form)
			throws Exception, RemoteException;
}
