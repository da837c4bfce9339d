/*
 * Forwards each CM item persistence call to the IQCmItemDao that QDaoProvider supplies, fetched
 * anew on every call. The calls cover lookups by key or id, version lookups, duplicate checks,
 * create, update, remove and reference queries. Every method catches the DAO's QDaoException and
 * throws whatever rollback returns for it, so each failed call passes through rollback before it
 * reaches the caller. Arguments and results pass through without any change.
 */
package com.welrivel.nana.services.dmm;

import com.welrivel.nana.domain.dmm.access_control.AbsCmItem;
import com.welrivel.nana.domain.dmm.access_control.AbsEntity;
import com.welrivel.nana.domain.dmm.enumTypes.EntityStatusType;
import com.welrivel.nana.services.dao.dmm.IQCmItemDao;
import com.welrivel.nana.services.dao.dmm.QDaoException;
import com.welrivel.nana.services.dao.dmm.QDaoProvider;
import com.welrivel.nana.services.dao.dmm.rdb.RefRecord;
import com.welrivel.nana.services.dmm.bizlogic.DModelSingltonMap;
import com.welrivel.nana.services.dmm.exception.QBizLogicException;
import com.welrivel.nana.services.dmm.exception.QServiceException;

import java.sql.Timestamp;
import java.util.List;
import java.util.Map;

/**
 * Diagnostic session bean (remote TestQBizModelDao) that hands the calls straight to the CM item
 * DAO of QDaoProvider; QDaoException passes on to the caller. The entity of a reference record
 * is found through the model cache.
 */
public class TestQBizModelDaoBean extends AbsQSessionBean {

	private static final long serialVersionUID = 1L;

	/**
	 * Looked up on every call, so the bean keeps no DAO in its fields and always uses whatever
	 * QDaoProvider currently hands out.
	 */
	private IQCmItemDao getDao() {
		return QDaoProvider.getInstance().getCmItemDao();
	}

	/**
	 * pWithHistory and pWithLock are forwarded unchanged, and what they do to the query or to row
	 * locking is decided inside the DAO.
	 */
	public AbsCmItem findByPK(String pCfgItemOID, boolean pWithHistory, boolean pWithLock) throws QDaoException {
		try {
			return getDao().findByPK(pCfgItemOID, pWithHistory, pWithLock);
		} catch (QDaoException e) {
			throw rollback(e);
		}
	}

	public AbsCmItem findById(String pCfgItemId, Class pCfgClass, boolean pWithHistory, boolean pWithLock)
			throws QDaoException {
		try {
			return getDao().findById(pCfgItemId, pCfgClass, pWithHistory, pWithLock);
		} catch (QDaoException e) {
			throw rollback(e);
		}
	}

	public AbsEntity findVersionDTO(String pCfgItemId, Class pVersionDTOClass, int pVersionNum, boolean pWithHistory)
			throws QDaoException {
		try {
			return getDao().findVersionDTO(pCfgItemId, pVersionDTOClass, pVersionNum, pWithHistory);
		} catch (QDaoException e) {
			throw rollback(e);
		}
	}

	public AbsEntity findVersionDTOByPK(String pVersionDTOOID, boolean pWithHistory) throws QDaoException {
		try {
			return getDao().findVersionDTOByPK(pVersionDTOOID, pWithHistory);
		} catch (QDaoException e) {
			throw rollback(e);
		}
	}

	/**
	 * Unlike the key and id lookups, this search is given as a condition string, which reaches the
	 * DAO as given together with the version number and flags.
	 */
	public Map findLastVersionDTO(String pCondition, Class pLastVersionDTOClass, boolean pWithHistory,
			int pVersionNum, boolean pWithLock) throws QDaoException {
		try {
			return getDao().findLastVersionDTO(pCondition, pLastVersionDTOClass, pWithHistory, pVersionNum, pWithLock);
		} catch (QDaoException e) {
			throw rollback(e);
		}
	}

	/**
	 * Both duplicate checks only report a result. A true return does not throw, so the caller
	 * decides what a duplicate means.
	 */
	public boolean isDuplicate(AbsCmItem pCfgDTO, boolean pWithHistory) throws QDaoException {
		try {
			return getDao().isDuplicate(pCfgDTO, pWithHistory);
		} catch (QDaoException e) {
			throw rollback(e);
		}
	}

	public boolean isEntityDuplicate(AbsEntity pCfgItem, boolean pWithHistory) throws QDaoException {
		try {
			return getDao().isEntityDuplicate(pCfgItem, pWithHistory);
		} catch (QDaoException e) {
			throw rollback(e);
		}
	}

	public String create(AbsCmItem pNewCfgDTO) throws QDaoException {
		try {
			return getDao().create(pNewCfgDTO);
		} catch (QDaoException e) {
			throw rollback(e);
		}
	}

	/**
	 * pWithVersionNumber is passed through as is, and what it changes about the stored version
	 * number is left to the DAO.
	 */
	public void updateCmItem(AbsCmItem pUpdateCfgDTO, boolean pWithVersionNumber) throws QDaoException {
		try {
			getDao().updateCmItem(pUpdateCfgDTO, pWithVersionNumber);
		} catch (QDaoException e) {
			throw rollback(e);
		}
	}

	public void removeByPK(String pRemoteCfgItemPK) throws QDaoException {
		try {
			getDao().removeByPK(pRemoteCfgItemPK);
		} catch (QDaoException e) {
			throw rollback(e);
		}
	}

	public void updateVersion(AbsEntity pUpdateVersionDTO) throws QDaoException {
		try {
			getDao().updateVersion(pUpdateVersionDTO);
		} catch (QDaoException e) {
			throw rollback(e);
		}
	}

	public List getAllCmItemDTOs(boolean pNeedNonKeyValue, Class pCfgClass) throws QDaoException {
		try {
			return getDao().getAllCmItemDTOs(pNeedNonKeyValue, pCfgClass);
		} catch (QDaoException e) {
			throw rollback(e);
		}
	}

	/**
	 * The four reference queries here differ only in which DAO method they call. Each takes one
	 * OID and returns the DAO's list unchanged.
	 */
	public List findReferencedObjectForEntity(String pEntityOID) throws QDaoException {
		try {
			return getDao().findReferencedObjectForEntity(pEntityOID);
		} catch (QDaoException e) {
			throw rollback(e);
		}
	}

	public List findReferencedObjectForCmItem(String pEntityOID) throws QDaoException {
		try {
			return getDao().findReferencedObjectForCmItem(pEntityOID);
		} catch (QDaoException e) {
			throw rollback(e);
		}
	}

	public List findReferencedObjectForModel(String pEntityOID) throws QDaoException {
		try {
			return getDao().findReferencedObjectForModel(pEntityOID);
		} catch (QDaoException e) {
			throw rollback(e);
		}
	}

	/**
	 * Both validity timestamps and the status go to the DAO in a single call for the version
	 * record pVersionDTOOID.
	 */
	public void updateEntityValidDurationAndStatus(String pVersionDTOOID, Timestamp pStartValidDurationDate,
			Timestamp pEndValidDurationDate, EntityStatusType pStatus) throws QDaoException {
		try {
			getDao().updateEntityValidDurationAndStatus(pVersionDTOOID, pStartValidDurationDate,
					pEndValidDurationDate, pStatus);
		} catch (QDaoException e) {
			throw rollback(e);
		}
	}

	public Map findCmItemIdAndVersionByModelOID(Class pCmItemClass, String pModelOID) throws QDaoException {
		try {
			return getDao().findCmItemIdAndVersionByModelOID(pCmItemClass, pModelOID);
		} catch (QDaoException e) {
			throw rollback(e);
		}
	}

	public List findReferencedObjectForDS(String pDSOID) throws QDaoException {
		try {
			return getDao().findReferencedObjectForDS(pDSOID);
		} catch (QDaoException e) {
			throw rollback(e);
		}
	}

	/**
	 * This is the only method not backed by the CM item DAO. The cache lookup's two checked
	 * exceptions are caught separately, and both go through rollback, because no wrap step is used
	 * in this bean.
	 */
	public AbsEntity findEntityByRefRecord(RefRecord pRefObject, boolean pIsWithDetails)
			throws QBizLogicException, QServiceException {
		try {
			return DModelSingltonMap.getInstance().findEntityByRefRecord(pRefObject, pIsWithDetails);
		} catch (QServiceException e) {
			throw rollback(e);
		} catch (QBizLogicException e) {
			throw rollback(e);
		}
	}
}
