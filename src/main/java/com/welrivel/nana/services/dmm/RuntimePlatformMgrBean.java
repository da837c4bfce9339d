/*
 * Gives remote callers create, find, update, remove and list operations on runtime platforms by
 * forwarding each call to the IRuntimePlatformService that QServiceProvider supplies. The service
 * is fetched anew on every call. A QServiceException is handed to wrap and a QBizLogicException to
 * rollback, and whatever each returns is thrown. This lets callers tell service failures apart
 * from business-rule failures.
 */
package com.welrivel.nana.services.dmm;

import com.welrivel.nana.domain.dmm.RuntimePlatform;
import com.welrivel.nana.services.dmm.bizlogic.IRuntimePlatformService;
import com.welrivel.nana.services.dmm.bizlogic.QServiceProvider;
import com.welrivel.nana.services.dmm.exception.QBizLogicException;
import com.welrivel.nana.services.dmm.exception.QEJBException;
import com.welrivel.nana.services.dmm.exception.QServiceException;

import java.util.List;
import java.util.SortedSet;

/**
 * Session bean of the runtime platforms (remote RuntimePlatformMgr) on IRuntimePlatformService.
 */
public class RuntimePlatformMgrBean extends AbsQSessionBean {

	private static final long serialVersionUID = 1L;

	/**
	 * Fetched on each call rather than kept in a field, so the bean's own state holds no reference
	 * to the service.
	 */
	private IRuntimePlatformService getService() {
		return QServiceProvider.getInstance().getRuntimePlatformService();
	}

	/**
	 * The service finds the platform by its platform id (cache first, then the database).
	 */
	public RuntimePlatform findById(String pRuntimePlatformOID) throws QBizLogicException, QEJBException {
		try {
			return getService().findById(pRuntimePlatformOID);
		} catch (QServiceException e) {
			// Service failures are converted by wrap rather than passed on as they are, which is
			// how they leave as the declared QEJBException side.
			throw wrap(e);
		} catch (QBizLogicException e) {
			// Business-rule failures go through rollback before being rethrown, so a rejected find
			// fails the same way as the write methods below.
			throw rollback(e);
		}
	}

	public String createRuntimePlatform(RuntimePlatform pNewRuntimePlatform) throws QBizLogicException, QEJBException {
		try {
			return getService().createRuntimePlatform(pNewRuntimePlatform);
		} catch (QServiceException e) {
			throw wrap(e);
		} catch (QBizLogicException e) {
			throw rollback(e);
		}
	}

	public void updateRuntimePlatform(RuntimePlatform pUpdateRuntimePlatform) throws QBizLogicException, QEJBException {
		try {
			getService().updateRuntimePlatform(pUpdateRuntimePlatform);
		} catch (QServiceException e) {
			throw wrap(e);
		} catch (QBizLogicException e) {
			throw rollback(e);
		}
	}

	public void removeRuntimePlatform(String pRuntimePlatformOID) throws QBizLogicException, QEJBException {
		try {
			getService().removeRuntimePlatform(pRuntimePlatformOID);
		} catch (QServiceException e) {
			throw wrap(e);
		} catch (QBizLogicException e) {
			throw rollback(e);
		}
	}

	/**
	 * Only service failures are caught here, so unlike the four methods above no failure from
	 * listing goes through rollback.
	 */
	public SortedSet listAllRuntimePlatforms() throws QEJBException {
		try {
			return getService().listAllRuntimePlatforms();
		} catch (QServiceException e) {
			throw wrap(e);
		}
	}

	/**
	 * The OID is passed to the service unchanged, and the list it returns is handed back as is.
	 */
	public List listEntitiesWhoUseThisPlatform(String pRuntimePlatformOID) throws QEJBException {
		try {
			return getService().listEntitiesWhoUseThisPlatform(pRuntimePlatformOID);
		} catch (QServiceException e) {
			throw wrap(e);
		}
	}
}
