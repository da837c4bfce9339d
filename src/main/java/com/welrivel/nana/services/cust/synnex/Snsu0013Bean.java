package com.welrivel.nana.services.cust.synnex;

import com.welrivel.nana.domain.dmm.IFormInstance;
import com.welrivel.nana.services.ServiceLocator;
import com.welrivel.nana.services.exception.ParticipantNotFoundException;
import com.welrivel.nana.services.exception.ServiceException;

/**
 * Snsu0013: starts the process package the form names in its field processPackageId, requested
 * by the form's creator, with the form's serial number as subject.
 */
public class Snsu0013Bean extends AbstractCustSessionBean {

	public static final String PACKAGE_ID_FIELD = "processPackageId";

	public void startProcess(IFormInstance pInstance) {
		String tPackageId = pInstance.getValueByElementID(PACKAGE_ID_FIELD).trim();
		if (tPackageId.length() == 0) {
			throw new IllegalArgumentException("The form names no process package in " + PACKAGE_ID_FIELD + ".");
		}
		try {
			ServiceLocator.getInstance().getProcessDispatcherLocal().invokeProcess(tPackageId,
					pInstance.getCreatorOID(), null, pInstance.getSerialNumber(), null);
		} catch (ParticipantNotFoundException e) {
			throw new ServiceException("Cannot start process package " + tPackageId + ".", e);
		}
	}
}
