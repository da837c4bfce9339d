/*
 * Serves definition and layout entities, CM items, models without a CM item, the model caches,
 * table checks and the service configuration to remote callers. Each method hands one call to the
 * definition or the configuration service. Most methods call the service directly. The ones that
 * must commit on their own go through getLocal() to the same bean's local view, whose methods
 * rethrow a failure unwrapped after marking their own transaction. The remote method then wraps a
 * service failure and marks its transaction as well, so such a failure is logged once in each bean
 * call.
 */
package com.welrivel.nana.services.dmm;

import com.welrivel.nana.domain.dmm.AbsBizModel;
import com.welrivel.nana.domain.dmm.ServiceConfig;
import com.welrivel.nana.domain.dmm.access_control.AbsCmItem;
import com.welrivel.nana.domain.dmm.access_control.AbsEntity;
import com.welrivel.nana.domain.dmm.access_control.DefEntity;
import com.welrivel.nana.domain.dmm.access_control.LayoutEntity;
import com.welrivel.nana.domain.dmm.enumTypes.EntityStatusType;
import com.welrivel.nana.domain.dmm.report.SchemaCheckReport;
import com.welrivel.nana.services.dmm.bizlogic.IQDefinitionService;
import com.welrivel.nana.services.dmm.bizlogic.IQServiceCfgService;
import com.welrivel.nana.services.dmm.bizlogic.QServiceProvider;
import com.welrivel.nana.services.dmm.exception.QBizLogicException;
import com.welrivel.nana.services.dmm.exception.QEJBException;
import com.welrivel.nana.services.dmm.exception.QServiceException;

import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * Session bean of the data model definitions (remote QDefServiceMgr and local QDefServiceMgrLocal),
 * on IQDefinitionService and IQServiceCfgService. The remote check-out, check-in, undo, CM item
 * update, validity update and configuration update run through the local *ForNewTX methods, which
 * the container gives a transaction of their own (RequiresNew), and supply the time of the call;
 * the *Client methods only bring this server's model cache up to date.
 */
public class QDefServiceMgrBean extends AbsQSessionBean {

	private static final long serialVersionUID = 1L;

	/**
	 * Both services are fetched from the provider singleton on each call; neither is kept in a
	 * field.
	 */
	private IQDefinitionService getDefService() {
		return QServiceProvider.getInstance().getDefService();
	}

	private IQServiceCfgService getCfgService() {
		return QServiceProvider.getInstance().getQServiceCfgService();
	}

	/**
	 * Goes through the service locator so that calls reach the container's local view and get its
	 * transaction attribute; calling a *ForNewTX method on this directly would run it in the
	 * current transaction.
	 */
	private QDefServiceMgrLocal getLocal() throws QEJBException {
		return DmmServiceLocator.getInstance().getQDefServiceMgrLocal();
	}

	// ---------------------------------------------------------------- CM items

	public String createCmItem(AbsCmItem pCfgItem) throws QBizLogicException, QEJBException {
		try {
			// Created by a direct service call, not through the local view; a business refusal
			// marks the transaction for rollback and passes back as is.
			return getDefService().createCmItem(pCfgItem);
		} catch (QServiceException e) {
			throw wrap(e);
		} catch (QBizLogicException e) {
			throw rollback(e);
		}
	}

	public void removeCmItem(String pCfgItemOID) throws QBizLogicException, QEJBException {
		try {
			getDefService().removeCmItem(pCfgItemOID);
		} catch (QServiceException e) {
			throw wrap(e);
		} catch (QBizLogicException e) {
			throw rollback(e);
		}
	}

	/**
	 * Takes only the OID and catches no business refusal, unlike removeCmItem above.
	 */
	public void removeCmItemClient(String pCfgItemOID) throws QEJBException {
		try {
			getDefService().removeCmItemClient(pCfgItemOID);
		} catch (QServiceException e) {
			throw wrap(e);
		}
	}

	public void updateCmItemOnly(AbsCmItem pUpdateCfgItem) throws QBizLogicException, QEJBException {
		try {
			// Routed through the local view, so the CM item update commits or rolls back apart
			// from this call. A QServiceException from it has already marked that inner
			// transaction and is wrapped here as well.
			getLocal().updateCmItemOnlyForNewTX(pUpdateCfgItem);
		} catch (QServiceException e) {
			throw wrap(e);
		} catch (QBizLogicException e) {
			throw rollback(e);
		}
	}

	public void updateCmItemOnlyClient(String pCfgItemOID) throws QEJBException {
		try {
			getDefService().updateCmItemOnlyClient(pCfgItemOID);
		} catch (QServiceException e) {
			throw wrap(e);
		}
	}

	public void removeLastVersion(String pLastVersionDTOOID) throws QBizLogicException, QEJBException {
		try {
			getDefService().removeLastVersion(pLastVersionDTOOID);
		} catch (QServiceException e) {
			throw wrap(e);
		} catch (QBizLogicException e) {
			throw rollback(e);
		}
	}

	/**
	 * Keyed by PK and version number rather than by the version OID that removeLastVersion takes.
	 */
	public void removeLastVersionClient(String pDefCmItemPK, int pVersion) {
		try {
			getDefService().removeLastVersionClient(pDefCmItemPK, pVersion);
		} catch (QServiceException e) {
			throw wrap(e);
		}
	}

	public void updateEntityValidDurationAndStatus(String pVersionDTOOID, Date pStartDate, Date pEndDate,
			EntityStatusType pStatus) throws QBizLogicException, QEJBException {
		try {
			// The dates and status go to the inner transaction as given; no check is made on them
			// here.
			getLocal().updateEntityValidDurationAndStatusForNewTX(pVersionDTOOID, pStartDate, pEndDate, pStatus);
		} catch (QServiceException e) {
			throw wrap(e);
		} catch (QBizLogicException e) {
			throw rollback(e);
		}
	}

	public void updateEntityValidDurationAndStatusClient(String pVersionDTOOID) throws QEJBException {
		try {
			getDefService().updateEntityValidDurationAndStatusClient(pVersionDTOOID);
		} catch (QServiceException e) {
			throw wrap(e);
		}
	}

	// ---------------------------------------------------------------- finders and loads

	public DefEntity findLastVersionOfDefCmItemByPK(String pDefCmItemPK, boolean pWithSQL)
			throws QBizLogicException, QEJBException {
		try {
			// The four last-version finders differ only in key (PK or id) and in entity kind
			// (definition or layout); pWithSQL is passed to the service untouched.
			return getDefService().findLastVersionOfDefCmItemByPK(pDefCmItemPK, pWithSQL);
		} catch (QServiceException e) {
			throw wrap(e);
		} catch (QBizLogicException e) {
			throw rollback(e);
		}
	}

	public DefEntity findLastVersionOfDefCmItemById(String pDefCmItemId, boolean pWithSQL)
			throws QBizLogicException, QEJBException {
		try {
			return getDefService().findLastVersionOfDefCmItemById(pDefCmItemId, pWithSQL);
		} catch (QServiceException e) {
			throw wrap(e);
		} catch (QBizLogicException e) {
			throw rollback(e);
		}
	}

	public LayoutEntity findLastVersionOfLayoutCmItemByPK(String pLayoutCmItemPK, boolean pWithSQL)
			throws QBizLogicException, QEJBException {
		try {
			return getDefService().findLastVersionOfLayoutCmItemByPK(pLayoutCmItemPK, pWithSQL);
		} catch (QServiceException e) {
			throw wrap(e);
		} catch (QBizLogicException e) {
			throw rollback(e);
		}
	}

	public LayoutEntity findLastVersionOfLayoutCmItemById(String pLayoutCmItemId, boolean pWithSQL)
			throws QBizLogicException, QEJBException {
		try {
			return getDefService().findLastVersionOfLayoutCmItemById(pLayoutCmItemId, pWithSQL);
		} catch (QServiceException e) {
			throw wrap(e);
		} catch (QBizLogicException e) {
			throw rollback(e);
		}
	}

	public void loadCmItem(String pCfgItemOID) throws QEJBException {
		try {
			getDefService().loadCmItem(pCfgItemOID);
		} catch (QServiceException e) {
			throw wrap(e);
		}
	}

	/**
	 * Loading only fills this server's cache, so the client twin loads the same way.
	 */
	public void loadCmItemClient(String pCfgItemOID) throws QEJBException {
		loadCmItem(pCfgItemOID);
	}

	public void loadEntity(String pEntityOID) throws QEJBException {
		try {
			getDefService().loadEntity(pEntityOID);
		} catch (QServiceException e) {
			throw wrap(e);
		}
	}

	public void loadEntityClient(String pEntityOID) throws QEJBException {
		loadEntity(pEntityOID);
	}

	/**
	 * pCmItemClass selects which kind of CM item is listed; the raw Class goes straight to the
	 * service.
	 */
	public List listAllCmItemsOnly(Class pCmItemClass) throws QEJBException {
		try {
			return getDefService().listAllCmItemsOnly(pCmItemClass);
		} catch (QServiceException e) {
			throw wrap(e);
		}
	}

	public List listMetaDataOfAllVersions(String pCmItemOID, boolean pWithHistory) throws QEJBException {
		try {
			return getDefService().listMetaDataOfAllVersions(pCmItemOID, pWithHistory);
		} catch (QServiceException e) {
			throw wrap(e);
		}
	}

	public AbsEntity findEntityByPK(String pEntityPK) throws QEJBException {
		try {
			return getDefService().findEntityByPK(pEntityPK);
		} catch (QServiceException e) {
			throw wrap(e);
		}
	}

	// ---------------------------------------------------------------- check-out and check-in

	public AbsEntity checkOut(String pLastVersionOID, String pOperator) throws QBizLogicException, QEJBException {
		try {
			// The lock time is taken here, in the remote call, and handed down, so the date the
			// inner transaction records is the moment the check-out was requested.
			return getLocal().checkOutForNewTX(pLastVersionOID, pOperator, new Date());
		} catch (QServiceException e) {
			throw wrap(e);
		} catch (QBizLogicException e) {
			throw rollback(e);
		}
	}

	public void checkOutClient(String pLastVersionOID, String pOperator, Date pLockDate) throws QEJBException {
		try {
			// Unlike checkOut, the lock date comes from the caller instead of the clock, so the
			// time used for the check-out can be passed on here.
			getDefService().checkOutClient(pLastVersionOID, pOperator, pLockDate);
		} catch (QServiceException e) {
			throw wrap(e);
		}
	}

	public String checkIn(String pLastVersionOID, String pOperator, AbsEntity pMainVersionDTO)
			throws QBizLogicException, QEJBException {
		try {
			// As in checkOut, the current time becomes the lock date of the check-in.
			return getLocal().checkInForNewTX(pLastVersionOID, pOperator, pMainVersionDTO, new Date());
		} catch (QServiceException e) {
			throw wrap(e);
		} catch (QBizLogicException e) {
			throw rollback(e);
		}
	}

	public void checkInClient(String pLastVersionOID, String pOperator, Date pLockDate) throws QEJBException {
		try {
			getDefService().checkInClient(pLastVersionOID, pOperator, pLockDate);
		} catch (QServiceException e) {
			throw wrap(e);
		}
	}

	public void undoCheckOut(String pLastVersionOID, String pOperator) throws QBizLogicException, QEJBException {
		try {
			// Unlike checkOut and checkIn, undo passes no date down.
			getLocal().undoCheckOutForNewTX(pLastVersionOID, pOperator);
		} catch (QServiceException e) {
			throw wrap(e);
		} catch (QBizLogicException e) {
			throw rollback(e);
		}
	}

	public void undoCheckOutClient(String pLastVersionOID, String pOperator) throws QEJBException {
		try {
			getDefService().undoCheckOutClient(pLastVersionOID, pOperator);
		} catch (QServiceException e) {
			throw wrap(e);
		}
	}

	// ---------------------------------------------------------------- models without CM item

	public String createNoCmBizModel(AbsBizModel pNewBizModel) throws QBizLogicException, QEJBException {
		try {
			// Models without a CM item are created, updated and removed by direct service calls,
			// with no local view in between.
			return getDefService().createNoCmBizModel(pNewBizModel);
		} catch (QServiceException e) {
			throw wrap(e);
		} catch (QBizLogicException e) {
			throw rollback(e);
		}
	}

	public void updateNoCmBizModel(AbsBizModel pBizModel) throws QBizLogicException, QEJBException {
		try {
			getDefService().updateNoCmBizModel(pBizModel);
		} catch (QServiceException e) {
			throw wrap(e);
		} catch (QBizLogicException e) {
			throw rollback(e);
		}
	}

	public void removeNoCmBizModel(String pBizModelOID) throws QBizLogicException, QEJBException {
		try {
			getDefService().removeNoCmBizModel(pBizModelOID);
		} catch (QServiceException e) {
			throw wrap(e);
		} catch (QBizLogicException e) {
			throw rollback(e);
		}
	}

	public AbsBizModel findNoCmBizModelByID(String pBizModelOID, Class pFormDefinitionClass) throws QEJBException {
		try {
			return getDefService().findNoCmBizModelByID(pBizModelOID, pFormDefinitionClass);
		} catch (QServiceException e) {
			throw wrap(e);
		}
	}

	public AbsBizModel findNoCmBizModelByPK(String pBizModelPK) throws QEJBException {
		try {
			return getDefService().findNoCmBizModelByPK(pBizModelPK);
		} catch (QServiceException e) {
			throw wrap(e);
		}
	}

	// ---------------------------------------------------------------- cache and tables

	public Map monitorCmItemOnlyInCache() throws QEJBException {
		try {
			// Each monitor method returns whatever Map the service gives back; the bean does not
			// filter it.
			return getDefService().monitorCmItemOnlyInCache();
		} catch (QServiceException e) {
			throw wrap(e);
		}
	}

	public Map monitorLastUsableVersionInCache() throws QEJBException {
		try {
			return getDefService().monitorLastUsableVersionInCache();
		} catch (QServiceException e) {
			throw wrap(e);
		}
	}

	public Map monitorModelsInCache() throws QEJBException {
		try {
			return getDefService().monitorModelsInCache();
		} catch (QServiceException e) {
			throw wrap(e);
		}
	}

	public void clearCache() throws QEJBException {
		try {
			getDefService().clearCache();
		} catch (QServiceException e) {
			throw wrap(e);
		}
	}

	public SchemaCheckReport checkTablesByEntityOID(String pDefEntityOID, boolean pIsWithDetail)
			throws QBizLogicException, QEJBException {
		try {
			// A table check can be refused on business rules; the refusal marks the transaction
			// for rollback and is rethrown unchanged.
			return getDefService().checkTablesByEntityOID(pDefEntityOID, pIsWithDetail);
		} catch (QServiceException e) {
			throw wrap(e);
		} catch (QBizLogicException e) {
			throw rollback(e);
		}
	}

	public SchemaCheckReport checkTablesByEntity(AbsEntity pDefEntity) throws QBizLogicException, QEJBException {
		try {
			return getDefService().checkTablesByEntity(pDefEntity);
		} catch (QServiceException e) {
			throw wrap(e);
		} catch (QBizLogicException e) {
			throw rollback(e);
		}
	}

	// ---------------------------------------------------------------- service configuration

	public ServiceConfig getQServiceCfg() throws QEJBException {
		try {
			return getCfgService().getConfigDTO();
		} catch (QServiceException e) {
			throw wrap(e);
		}
	}

	/**
	 * Applies the configuration; it is written to the database when forced or when it differs
	 * from the one in use.
	 */
	public void updateQServiceCfg(ServiceConfig pCfgDTO, boolean pIsForce) throws QEJBException {
		try {
			// Forcing, or a null configuration, sets the flag without comparing, which also keeps
			// pCfgDTO from being dereferenced below.
			boolean tIsNotEqual2Old = pIsForce || pCfgDTO == null;
			if (!tIsNotEqual2Old) {
				ServiceConfig tOld = getCfgService().getConfigDTO();
				// Both sides call applyCurrentCacheToPersistentProperties first, so the two
				// getConfig() results are prepared the same way before equals. Example: pIsForce
				// false and equal configurations give false, and the configuration is applied
				// without a database write; any difference gives true.
				tOld.applyCurrentCacheToPersistentProperties();
				pCfgDTO.applyCurrentCacheToPersistentProperties();
				tIsNotEqual2Old = !tOld.getConfig().equals(pCfgDTO.getConfig());
			}
			// The apply goes through the local view and its own transaction whichever way the
			// comparison came out.
			getLocal().updateQServiceCfgForNewTX(pCfgDTO, tIsNotEqual2Old);
		} catch (QServiceException e) {
			throw wrap(e);
		}
	}

	public ServiceConfig reloadQServiceCfg() throws QEJBException {
		try {
			return getCfgService().reload();
		} catch (QServiceException e) {
			throw wrap(e);
		}
	}

	// ---------------------------------------------------------------- local view, RequiresNew

	public void updateCmItemOnlyForNewTX(AbsCmItem pUpdateCfgItem) throws QBizLogicException, QServiceException {
		try {
			// A local-view method, which the container runs in a new transaction. Marking rollback
			// here undoes only the CM item update, not the remote caller's work, and both failure
			// kinds go back to that caller unwrapped.
			getDefService().updateCmItemOnly(pUpdateCfgItem);
		} catch (QServiceException e) {
			throw rollback(e);
		} catch (QBizLogicException e) {
			throw rollback(e);
		}
	}

	public AbsEntity checkOutForNewTX(String pLastVersionOID, String pOperator, Date pLockDate)
			throws QBizLogicException, QServiceException {
		try {
			// pLockDate is the time the remote checkOut took; a failure marks only this inner
			// transaction.
			return getDefService().checkOut(pLastVersionOID, pOperator, pLockDate);
		} catch (QServiceException e) {
			throw rollback(e);
		} catch (QBizLogicException e) {
			throw rollback(e);
		}
	}

	public void undoCheckOutForNewTX(String pLastVersionOID, String pOperator)
			throws QBizLogicException, QServiceException {
		try {
			getDefService().undoCheckOut(pLastVersionOID, pOperator);
		} catch (QServiceException e) {
			throw rollback(e);
		} catch (QBizLogicException e) {
			throw rollback(e);
		}
	}

	public String checkInForNewTX(String pLastVersionOID, String pOperator, AbsEntity pMainVersionDTO,
			Date pLockDate) throws QBizLogicException, QServiceException {
		try {
			// The service takes the lock date before the main version DTO, the reverse of this
			// method's parameter order.
			return getDefService().checkIn(pLastVersionOID, pOperator, pLockDate, pMainVersionDTO);
		} catch (QServiceException e) {
			throw rollback(e);
		} catch (QBizLogicException e) {
			throw rollback(e);
		}
	}

	public void updateEntityValidDurationAndStatusForNewTX(String pEntityOID, Date pStartDate, Date pEndDate,
			EntityStatusType pStatus) throws QBizLogicException, QServiceException {
		try {
			// pEntityOID is the version OID that the remote method received as pVersionDTOOID.
			getDefService().updateEntityValidDurationAndStatus(pEntityOID, pStartDate, pEndDate, pStatus);
		} catch (QServiceException e) {
			throw rollback(e);
		} catch (QBizLogicException e) {
			throw rollback(e);
		}
	}

	/**
	 * @param pIsNotEqual2Old true writes the configuration to the database too
	 */
	public void updateQServiceCfgForNewTX(ServiceConfig pCfgDTO, boolean pIsNotEqual2Old) throws QServiceException {
		try {
			// A failure marks only this inner transaction; the remote updateQServiceCfg wraps the
			// rethrown exception and marks its own.
			getCfgService().apply(pCfgDTO, pIsNotEqual2Old);
		} catch (QServiceException e) {
			throw rollback(e);
		}
	}
}
