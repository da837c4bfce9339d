/*
 * Remote data-access contract for configuration items and their versioned entities. It covers
 * finding by key, id or version number, duplicate checks, creating, updating and removing, and
 * listing items. It also finds the objects that reference an entity, item, model or data source,
 * and updates an entity's validity period and status. Every method except findEntityByRefRecord
 * reports failures as QDaoException; that one declares business and service exceptions instead.
 */
package com.welrivel.nana.services.dmm;

import com.welrivel.nana.domain.dmm.access_control.AbsCmItem;
import com.welrivel.nana.domain.dmm.access_control.AbsEntity;
import com.welrivel.nana.domain.dmm.enumTypes.EntityStatusType;
import com.welrivel.nana.services.dao.dmm.QDaoException;
import com.welrivel.nana.services.dao.dmm.rdb.RefRecord;
import com.welrivel.nana.services.dmm.exception.QBizLogicException;
import com.welrivel.nana.services.dmm.exception.QServiceException;

import java.rmi.RemoteException;
import java.util.List;
import java.util.Map;

public interface TestQBizModelDao extends javax.ejb.EJBObject {
	/**
	 * Only the item finders and findLastVersionDTO accept a pWithLock flag; the other finders take
	 * just pWithHistory.
	 */
	public AbsCmItem findByPK(String pCfgItemOID,
			boolean pWithHistory,boolean pWithLock)
			throws QDaoException, java.rmi.RemoteException;

	public AbsCmItem findById(String pCfgItemId, Class pCfgClass,
			boolean pWithHistory,boolean pWithLock)
			throws QDaoException, java.rmi.RemoteException;

	public AbsEntity findVersionDTO(String pCfgItemId, Class pVersionDTOClass,
			int pVersionNum, boolean pWithHistory)
			throws QDaoException, java.rmi.RemoteException;

	public AbsEntity findVersionDTOByPK(String pVersionDTOOID,
			boolean pWithHistory)
			throws QDaoException, java.rmi.RemoteException;

	/**
	 * Unlike the other finders, this one selects by a condition string and returns a Map rather
	 * than a single entity.
	 */
	public Map findLastVersionDTO(String pCondition, Class pLastVersionDTOClass, 
			boolean pWithHistory, int pVersionNum, boolean pWithLock) 
			throws QDaoException, java.rmi.RemoteException;

	/**
	 * There are two duplicate checks here: this one for an AbsCmItem, and isEntityDuplicate for an
	 * AbsEntity.
	 */
	public boolean isDuplicate(AbsCmItem pCfgDTO,
			boolean pWithHistory)
			throws QDaoException, java.rmi.RemoteException;
	
	public boolean isEntityDuplicate(AbsEntity pCfgItem, boolean pWithHistory) 
			throws QDaoException, RemoteException;

	public String create(AbsCmItem pNewCfgDTO)
			throws QDaoException, java.rmi.RemoteException;

	public void updateCmItem(AbsCmItem pUpdateCfgDTO, boolean pWithVersionNumber)
			throws QDaoException, java.rmi.RemoteException;

	public void removeByPK(String pRemoteCfgItemPK)
			throws QDaoException, java.rmi.RemoteException;

	public void updateVersion(AbsEntity pUpdateVersionDTO)
			throws QDaoException, java.rmi.RemoteException;

	public List getAllCmItemDTOs(boolean pNeedNonKeyValue, Class pCfgClass)
			throws QDaoException, java.rmi.RemoteException;    

	public List findReferencedObjectForEntity(String pEntityOID)
			throws QDaoException, java.rmi.RemoteException;    

	/**
	 * All the reference finders take a single OID string and return a List.
	 */
	public List findReferencedObjectForCmItem(String pEntityOID)
			throws QDaoException, java.rmi.RemoteException;    

	public List findReferencedObjectForModel(String pEntityOID)
			throws QDaoException, java.rmi.RemoteException;    

	/**
	 * Takes java.sql.Timestamp bounds, whereas QDefServiceMgr's method of the same name takes
	 * java.util.Date.
	 */
	public void updateEntityValidDurationAndStatus(String pVersionDTOOID,
			java.sql.Timestamp pStartValidDurationDate,
			java.sql.Timestamp pEndValidDurationDate, EntityStatusType pStatus)
			throws QDaoException, java.rmi.RemoteException;
	
	/**
	 * Takes the item class to search along with the model OID, and returns a Map.
	 */
	public Map findCmItemIdAndVersionByModelOID(Class pCmItemClass, String pModelOID)
			throws QDaoException, java.rmi.RemoteException;
	
	public List findReferencedObjectForDS(String pDSOID)
    		throws QDaoException, java.rmi.RemoteException;
	
	public AbsEntity findEntityByRefRecord(RefRecord pRefObject, boolean pIsWithDetails)
		throws QBizLogicException, QServiceException, RemoteException;
}
