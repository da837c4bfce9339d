/*
 * Exposes create, read, list, update and remove of saved custom queries to remote callers. Each
 * method hands the call straight to the custom-query service and maps its failures. The mutating
 * calls and findById catch both failure kinds, while the two list calls handle only a service
 * failure, which they wrap as a QEJBException. The bean keeps nothing beyond what AbsQSessionBean
 * holds.
 */
package com.welrivel.nana.services.dmm;

import com.welrivel.nana.domain.dmm.access_control.CustomQuery;
import com.welrivel.nana.services.dmm.bizlogic.ICustomQueryService;
import com.welrivel.nana.services.dmm.bizlogic.QServiceProvider;
import com.welrivel.nana.services.dmm.exception.QBizLogicException;
import com.welrivel.nana.services.dmm.exception.QEJBException;
import com.welrivel.nana.services.dmm.exception.QServiceException;

import java.util.Map;
import java.util.SortedSet;

/**
 * Session bean of the saved custom queries (remote CustomQueryMgr) on ICustomQueryService.
 */
public class CustomQueryMgrBean extends AbsQSessionBean {

	private static final long serialVersionUID = 1L;

	/**
	 * Fetched from the provider singleton on every call, so the bean keeps no reference to the
	 * service between calls.
	 */
	private ICustomQueryService getService() {
		return QServiceProvider.getInstance().getCustomQueryService();
	}

	public String createCustomQuery(CustomQuery pNewCustomQuery) throws QBizLogicException, QEJBException {
		try {
			return getService().createCustomQuery(pNewCustomQuery);
		} catch (QServiceException e) {
			throw wrap(e);
		} catch (QBizLogicException e) {
			// The business exception goes back unchanged, but only after the transaction is set to
			// roll back, so nothing this call wrote in it is committed.
			throw rollback(e);
		}
	}

	public void removeCustomQuery(String pCustomQueryOID) throws QBizLogicException, QEJBException {
		try {
			getService().removeCustomQuery(pCustomQueryOID);
		} catch (QServiceException e) {
			throw wrap(e);
		} catch (QBizLogicException e) {
			throw rollback(e);
		}
	}

	/**
	 * The service finds the query by its query id (cache first, then the database).
	 */
	public CustomQuery findById(String pCustomQueryOID) throws QBizLogicException, QEJBException {
		try {
			return getService().findById(pCustomQueryOID);
		} catch (QServiceException e) {
			throw wrap(e);
		} catch (QBizLogicException e) {
			throw rollback(e);
		}
	}

	public SortedSet listAllCustomQuery(Map pSearchFilter, boolean pWithSQL) throws QEJBException {
		try {
			return getService().listAllCustomQuery(pSearchFilter, pWithSQL);
		} catch (QServiceException e) {
			throw wrap(e);
		}
	}

	public SortedSet listCustomQueryByAuthorityGrpOIDs(String[] pAuthGroupOID) throws QEJBException {
		try {
			return getService().listCustomQueryByAuthorityGrpOIDs(pAuthGroupOID);
		} catch (QServiceException e) {
			throw wrap(e);
		}
	}

	public void updateCustomQuery(CustomQuery pUpdateCustomQuery) throws QBizLogicException, QEJBException {
		try {
			getService().updateCustomQuery(pUpdateCustomQuery);
		} catch (QServiceException e) {
			throw wrap(e);
		} catch (QBizLogicException e) {
			throw rollback(e);
		}
	}
}
