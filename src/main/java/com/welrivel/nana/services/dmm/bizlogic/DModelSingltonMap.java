/*
 * Keeps a process-wide cache of content-managed items (AbsCmItem) and their numbered versions
 * (AbsEntity), loading them through IQCmItemDao on a miss and handing callers copies made by
 * QObjectCopyHelper instead of the cached objects. Three Hashtables share one CmItemKey:
 * CMITEM_ONLY_CACHE holds each item stripped of its versions, MODELS_CACHE a TreeMap of its
 * versions keyed by version number, and LAST_USABLE_CACHE the version number last found usable
 * now. A fourth map, FORM_DEF_CACHE, keyed by FormDefinition OID, holds models converted from form
 * definitions. Write methods persist through the DAO first and only then drop the affected parts
 * through removeFromCache, while the *Client and *ToCache methods reload from the DB to refresh
 * what is held here. Methods that touch several maps nest their locks in the order
 * CMITEM_ONLY_CACHE, MODELS_CACHE, LAST_USABLE_CACHE, and appendRefModels wires referenced models
 * into a copied entity before it is returned.
 */
package com.welrivel.nana.services.dmm.bizlogic;

import com.welrivel.nana.domain.dmm.AbsBizModel;
import com.welrivel.nana.domain.dmm.AbsProperty;
import com.welrivel.nana.domain.dmm.ServiceConfig;
import com.welrivel.nana.domain.dmm.access_control.AbsCmItem;
import com.welrivel.nana.domain.dmm.access_control.AbsEntity;
import com.welrivel.nana.domain.dmm.access_control.CmItemKey;
import com.welrivel.nana.domain.dmm.access_control.DefCmItem;
import com.welrivel.nana.domain.dmm.access_control.DefEntity;
import com.welrivel.nana.domain.dmm.access_control.EntityVersionComparator;
import com.welrivel.nana.domain.dmm.access_control.LayoutCmItem;
import com.welrivel.nana.domain.dmm.access_control.LayoutEntity;
import com.welrivel.nana.domain.dmm.access_control.RefBizModel;
import com.welrivel.nana.domain.dmm.dao.IRDBSchema;
import com.welrivel.nana.domain.dmm.datamodel_definition.QBizModel;
import com.welrivel.nana.domain.dmm.datamodel_layout.QViewModel;
import com.welrivel.nana.domain.dmm.enumTypes.EntityStatusType;
import com.welrivel.nana.domain.dmm.enumTypes.PublicationStatusType;
import com.welrivel.nana.domain.dmm.exception.QDomainException;
import com.welrivel.nana.domain.dmm.helper.FormDefConvertor;
import com.welrivel.nana.domain.dmm.helper.OrmTypeHelper;
import com.welrivel.nana.domain.dmm.helper.QObjectCopyHelper;
import com.welrivel.nana.domain.dmm.helper.StaticHelper;
import com.welrivel.nana.domain.dmm.report.ObjectCheckReport;
import com.welrivel.nana.domain.dmm.report.SchemaCheckReport;
import com.welrivel.nana.domain.exhandler.ExceptionHelper;
import com.welrivel.nana.domain.form.FormDefinition;
import com.welrivel.nana.persistence.DtoStateType;
import com.welrivel.nana.services.dao.DAOFactory;
import com.welrivel.nana.services.dao.IFormDefinitionDAO;
import com.welrivel.nana.services.dao.dmm.IQCmItemDao;
import com.welrivel.nana.services.dao.dmm.IQInstanceDao;
import com.welrivel.nana.services.dao.dmm.QDaoException;
import com.welrivel.nana.services.dao.dmm.QDaoProvider;
import com.welrivel.nana.services.dao.dmm.enumTypes.DaoExceptionCode;
import com.welrivel.nana.services.dao.dmm.rdb.RefRecord;
import com.welrivel.nana.services.dmm.exception.QBizLogicException;
import com.welrivel.nana.services.dmm.exception.QServiceException;
import com.welrivel.nana.services.dmm.helper.QObjectValidateHelper;
import com.welrivel.nana.services.exception.DAOException;
import com.welrivel.nana.services.exception.NotFoundException;
import com.welrivel.nana.services.exhandler.ServiceExceptionCode;
import com.welrivel.nana.util.logging.NaNaLog;
import com.welrivel.nana.util.logging.NaNaLogFactory;

import commonj.sdo.Property;

import java.io.Serializable;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import org.dom4j.QName;

/**
 * Final with a private constructor, so getInstance is the only way to obtain the shared cache.
 */
public final class DModelSingltonMap {
	/**
	 * Volatile so that a thread seeing a non-null instance in the unlocked check also sees the
	 * maps and flags set by the constructor.
	 */
	private static volatile DModelSingltonMap instance = null;
	private static final NaNaLog log = NaNaLogFactory.getLog(DModelSingltonMap.class);

	/**
	 * Double-checked locking on the class object; the first call runs iniCacheMap, which may
	 * preload every item from the DB. If that throws QServiceException, instance stays null and
	 * the next call tries again.
	 */
	public static DModelSingltonMap getInstance() throws QServiceException {
		if (null == instance) {
			synchronized (DModelSingltonMap.class) {
				if (null == instance) {
					instance = new DModelSingltonMap();
				}
			}
		}
		return instance;
	}

	// Only Cache CmItem for use in the following scenarios:
	// 1) Check-In / Check-Out
	// 2) Get All Version of a CmItem.
	// 3) Return List of CmItem without any Versions.
	private Hashtable<CmItemKey, AbsCmItem> CMITEM_ONLY_CACHE = null;
	/**
	 * Fetched lazily from QDaoProvider by getCmItemDao and reused afterwards.
	 */
	private IQCmItemDao cmItemDao;
	/**
	 * Read from ServiceConfig in iniCacheMap; when true, every item with all its versions is
	 * loaded at construction and again at each clearCache.
	 */
	private boolean isLoadAll = false;
	/**
	 * Read from ServiceConfig in iniCacheMap; when true, the refresh methods also load items or
	 * entities not yet cached, and when false they refresh only what is already cached.
	 */
	private boolean isLoadClient = false;
	/**
	 * Holds an entry only when a version number above 0 was found usable; findLastVersionInCache
	 * drops the entry once that version stops being valid, so a missing entry means "recompute",
	 * not "none".
	 */
	private Hashtable<CmItemKey, Integer> LAST_USABLE_CACHE = null;

	// Cache All Entities(Models).
	// Value of MODELS_CACHE is TreeMap, sorted by Version No.
	private Hashtable<CmItemKey, TreeMap<Integer, AbsEntity>> MODELS_CACHE = null;

	// Cache Converted DefEntities(Models) from FormDefinitions.
	private Hashtable<String, AbsBizModel> FORM_DEF_CACHE = null;

	/**
	 * Builds the maps and, depending on configuration, fills them; failures surface from
	 * getInstance as QServiceException.
	 */
	private DModelSingltonMap() throws QServiceException {
		iniCacheMap();
	}

	/**
	 * Refreshes the cache after a check-in done elsewhere: the item is found by OID and reloaded
	 * together with its versions, so MODELS_CACHE and LAST_USABLE_CACHE are rebuilt for it.
	 * pCheckInTime is used only in log messages.
	 */
	public void checkInToCache(String pCmItemOID, String pUserOID, Timestamp pCheckInTime) throws QServiceException {
		{
			if (log.isInfoEnabled()) {
				StringBuilder tBuf = new StringBuilder("Start to CheckInForCache for CmItem OID:");
				tBuf.append(pCmItemOID).append(", by User OID:").append(pUserOID);
				tBuf.append(", Check-In time:").append(pCheckInTime.toString());
				log.info(tBuf.toString());
			}

			CmItemKey tKey = findCmItemKeyInCmItemCacheByCmItemOID(pCmItemOID);
			if (log.isDebugEnabled()) {
				StringBuilder tBuf = new StringBuilder("CheckInForCache for CmItem found KEY:").append(tKey);
				tBuf.append(", CmItem OID:").append(pCmItemOID);
				log.debug(tBuf.toString());
			}

			// An item not cached here is loaded only when isLoadClient is set; otherwise the call
			// leaves the cache unchanged.
			if (null == tKey) {
				// if NOT found in Cache, should load it if isLoadClient.
				if (isLoadClient) {
					loadCmItem(pCmItemOID, true);
				}
			} else {
				// Already cached, reload it with its versions.
				loadCmItem(pCmItemOID, true);

				if (log.isDebugEnabled()) {
					StringBuilder tBuf = new StringBuilder("CheckInForCache for CmItem KEY:").append(tKey);
					tBuf.append(", CmItem OID:").append(pCmItemOID);
					tBuf.append(", Check-In time:").append(pCheckInTime.toString());
					log.debug(tBuf.toString());
				}
			}

			if (log.isInfoEnabled()) {
				StringBuilder tBuf = new StringBuilder("Start to CheckInForCache for CmItem complete, OID:");
				tBuf.append(pCmItemOID).append(", by User OID:").append(pUserOID);
				tBuf.append(", Check-In time:").append(pCheckInTime.toString());
				log.info(tBuf.toString());
			}
		}
	}

	/**
	 * Persists a check-in: the check-out user is cleared and the check-in time set on the DTO, and
	 * the state is forced to ALTERED so the DAO writes it. The DAO gets true as its second
	 * argument, the same flag updateCmItem below forwards as isUpdateVersions.
	 */
	public void checkInToDB(AbsCmItem pCmItemWithNewVersionDTO, String pUserOID, Timestamp pCheckInTime)
			throws QServiceException {
		{
			if (log.isInfoEnabled()) {
				StringBuilder tBuf = new StringBuilder("Start to CheckInFromDB for CmItem:");
				tBuf.append(pCmItemWithNewVersionDTO).append(", by User OID:").append(pUserOID);
				tBuf.append(", Check-In time:").append(pCheckInTime.toString());
				log.info(tBuf.toString());
			}

			pCmItemWithNewVersionDTO.setChkOutUserOID(null);
			pCmItemWithNewVersionDTO.setChkInTime(pCheckInTime);

			// Remove check out info by DB. And Force the Persistence-State to be Altered.
			pCmItemWithNewVersionDTO.setDtoState(DtoStateType.ALTERED_STATE);
			try {
				getCmItemDao().updateCmItem(pCmItemWithNewVersionDTO, true);
			} catch (QDaoException e) {
				// A DAO failure is wrapped and thrown before any cache entry is touched, so the
				// cache still matches what the DB held before the call.
				throw new QServiceException(e, e.getMessage());
			}

			// The key comes from the DTO itself, so OID and id arguments are not needed; the
			// removal that follows drops the item and its last-usable entry but keeps its cached
			// versions in MODELS_CACHE.
			CmItemKey tKey = getKeyDTO(pCmItemWithNewVersionDTO, null, null);

			// Clear Cache for Write Back.
			removeFromCache(tKey, true, false, true);

			if (log.isInfoEnabled()) {
				StringBuilder tBuf = new StringBuilder("CheckInFromDB for CmItem complete:");
				tBuf.append(pCmItemWithNewVersionDTO).append(", by User OID:").append(pUserOID);
				tBuf.append(", Check-In time:").append(pCheckInTime.toString());
				log.info(tBuf.toString());
			}
		}
	}

	/**
	 * Mirror of checkInToCache for check-out: the item is reloaded without its versions, so only
	 * CMITEM_ONLY_CACHE and, for unpublished items, LAST_USABLE_CACHE change.
	 */
	public void checkOutFromCache(String pCmItemOID, String pUserOID, Timestamp pCheckOutTime) throws QServiceException {
		{
			if (log.isInfoEnabled()) {
				StringBuilder tBuf = new StringBuilder("Start to checkOutFromCache for CmItem OID:");
				tBuf.append(pCmItemOID).append(", by User OID:").append(pUserOID);
				tBuf.append(", Check-Out time:").append(pCheckOutTime.toString());
				log.info(tBuf.toString());
			}

			CmItemKey tKey = findCmItemKeyInCmItemCacheByCmItemOID(pCmItemOID);
			if (log.isDebugEnabled()) {
				StringBuilder tBuf = new StringBuilder("checkOutFromCache for CmItem found KEY:").append(tKey);
				tBuf.append(", CmItem OID:").append(pCmItemOID);
				log.debug(tBuf.toString());
			}

			if (null == tKey) {
				// if NOT found in Cache, should load it if isLoadClient.
				if (isLoadClient) {
					loadCmItem(pCmItemOID, false);
				}
			} else {
				// Already cached, reload it without its versions.
				loadCmItem(pCmItemOID, false);

				if (log.isDebugEnabled()) {
					StringBuilder tBuf = new StringBuilder("checkOutFromCache for CmItem KEY:").append(tKey);
					tBuf.append(", CmItem OID:").append(pCmItemOID);
					tBuf.append(", Check-Out time:").append(pCheckOutTime.toString());
					log.debug(tBuf.toString());
				}
			}

			if (log.isInfoEnabled()) {
				StringBuilder tBuf = new StringBuilder("checkOutFromCache for CmItem complete, OID:");
				tBuf.append(pCmItemOID).append(", by User, OID:").append(pUserOID);
				tBuf.append(", Check-Out time:").append(pCheckOutTime.toString());
				log.info(tBuf.toString());
			}
		}
	}

	/**
	 * Persists a check-out by writing the user and time onto the item only (versions flag false),
	 * then drops just the item entry so the next read reloads the checked-out state; versions and
	 * the last-usable entry stay cached.
	 */
	public void checkOutFromDB(AbsCmItem pCmItemOnlyDTO, String pUserOID, Timestamp pCheckOutTime)
			throws QServiceException {
		{
			if (log.isInfoEnabled()) {
				StringBuilder tBuf = new StringBuilder("Start to CheckOutFromDB for CmItem:");
				tBuf.append(pCmItemOnlyDTO).append(", by User OID:").append(pUserOID);
				tBuf.append(", Check-Out time:").append(pCheckOutTime.toString());
				log.info(tBuf.toString());
			}

			pCmItemOnlyDTO.setChkOutUserOID(pUserOID);
			pCmItemOnlyDTO.setChkOutTime(pCheckOutTime);

			// Write-Back Check-Out Info. And Force the Persistence-State to be Altered.
			pCmItemOnlyDTO.setDtoState(DtoStateType.ALTERED_STATE);
			try {
				getCmItemDao().updateCmItem(pCmItemOnlyDTO, false);
			} catch (QDaoException e) {
				throw new QServiceException(e, e.getMessage());
			}

			CmItemKey tKey = getKeyDTO(pCmItemOnlyDTO, null, null);

			// Clear Cache for Write Back.
			removeFromCache(tKey, true, false, false);

			if (log.isInfoEnabled()) {
				StringBuilder tBuf = new StringBuilder("CheckOutFromDB for CmItem complete:");
				tBuf.append(pCmItemOnlyDTO).append(", by User OID:").append(pUserOID);
				tBuf.append(", Check-Out time:").append(pCheckOutTime.toString());
				log.info(tBuf.toString());
			}
		}
	}

	/**
	 * Empties all four maps under the class lock and refills them. Config flags are re-read, and
	 * with isLoadAll everything is reloaded from the DB.
	 */
	public void clearCache() throws QServiceException {
		if (log.isInfoEnabled()) log.info("Start to ClearCache on this server...");
		// Takes the same class lock as getInstance; other methods lock the individual maps, not
		// this one, so the clearing and refilling are not atomic with respect to them.
		synchronized (DModelSingltonMap.class) {
			MODELS_CACHE.clear();
			CMITEM_ONLY_CACHE.clear();
			LAST_USABLE_CACHE.clear();
			FORM_DEF_CACHE.clear();

			// Maps already exist, so iniCacheMap keeps the same map objects, re-reads both flags,
			// and with isLoadAll reloads everything from the DB.
			iniCacheMap();
		}
		if (log.isInfoEnabled()) log.info("ClearCache on this server complete.");
	}

	/**
	 * Only persists the new item through the DAO and returns the OID it assigns; nothing is cached
	 * here, so the item enters the cache on its first lookup. DAO failures become
	 * QBizLogicException.
	 */
	public String createCmItem(AbsCmItem pCmItem) throws QBizLogicException, QServiceException {
		if (log.isInfoEnabled()) {
			StringBuilder tBuf = new StringBuilder("Start to Create CmItem, AbsCmItem:").append(pCmItem);
			log.info(tBuf.toString());
		}
		String tOID = "";

		try {
			tOID = getCmItemDao().create(pCmItem);
			if (log.isDebugEnabled()) {
				StringBuilder tBuf = new StringBuilder("CmItem Created OID:").append(tOID);
				log.debug(tBuf.toString());
			}
		} catch (QDaoException e) {
			throw new QBizLogicException(e, e.getMessage());
		}

		if (log.isInfoEnabled()) {
			StringBuilder tBuf = new StringBuilder("Create CmItem complete, AbsCmItem:").append(pCmItem);
			log.info(tBuf.toString());
		}
		return tOID;
	}

	/**
	 * The key is built from the class and the id with no OID, so whether a cached entry matches
	 * depends on how CmItemKey compares keys; on a miss the item is loaded without versions and
	 * read again with the same key.
	 */
	public AbsCmItem findCmItemOnlyById(String pCmItemId, Class<? extends AbsCmItem> pCmItemClass)
			throws QServiceException {
		if (log.isInfoEnabled()) {
			StringBuilder tBuf = new StringBuilder("Start to Find CmItem Only, AbsCmItem Id:").append(pCmItemId);
			tBuf.append(", class:").append(pCmItemClass.getName());
			log.info(tBuf.toString());
		}
		AbsCmItem tItemOnly = null;

		CmItemKey tKey = getKeyDTO(pCmItemClass, null, pCmItemId);
		if (!CMITEM_ONLY_CACHE.containsKey(tKey)) {
			loadCmItem(pCmItemId, pCmItemClass, false);
		}

		tItemOnly = CMITEM_ONLY_CACHE.get(tKey);

		if (log.isInfoEnabled()) {
			StringBuilder tBuf = new StringBuilder("CmItem Only got, AbsCmItem Id:").append(pCmItemId);
			tBuf.append(", class:").append(pCmItemClass.getName());
			log.info(tBuf.toString());
		}
		return clone(tItemOnly);
	}

	/**
	 * Finds the key by scanning cached keys for the OID; on a miss the item is loaded without
	 * versions and the scan is repeated, because the stored key carries class and id that only the
	 * loaded item supplies.
	 */
	public AbsCmItem findCmItemOnlyByPK(String pCmItemOID) throws QServiceException {
		if (log.isInfoEnabled()) {
			StringBuilder tBuf = new StringBuilder("Start to Find CmItem Only, AbsCmItem OID:").append(pCmItemOID);
			log.info(tBuf.toString());
		}
		AbsCmItem tItemOnly = null;

		CmItemKey tKey = findCmItemKeyInCmItemCacheByCmItemOID(pCmItemOID);
		if (null == tKey) {
			loadCmItem(pCmItemOID, false);
			tKey = findCmItemKeyInCmItemCacheByCmItemOID(pCmItemOID);
		}

		tItemOnly = CMITEM_ONLY_CACHE.get(tKey);

		if (log.isInfoEnabled()) {
			StringBuilder tBuf = new StringBuilder("CmItem Only got, AbsCmItem OID:").append(pCmItemOID);
			log.info(tBuf.toString());
		}
		return clone(tItemOnly);
	}

	/**
	 * Reads one version from MODELS_CACHE, loading just that version from the DB when the item or
	 * version is missing. For example, a request for version 3 with versions {1, 2} cached loads
	 * version 3, leaving {1, 2, 3}.
	 */
	public AbsEntity findEntityByIdAndVersion(Class<? extends AbsCmItem> pClass, String pCmItemID, int pVersion,
			boolean isAppendRefModel) throws QServiceException {
		if (log.isInfoEnabled()) {
			StringBuilder tBuf = new StringBuilder("Start to Find Entity by CmItemId:").append(pCmItemID);
			tBuf.append(" and Version:").append(pVersion);
			log.info(tBuf.toString());
		}
		CmItemKey tKey = getKeyDTO(pClass, null, pCmItemID);

		TreeMap<Integer, AbsEntity> tMap = MODELS_CACHE.get(tKey);
		if ((null == tMap) || (!tMap.containsKey(pVersion))) {
			loadEntity(pCmItemID, pClass, pVersion);
		}
		tMap = MODELS_CACHE.get(tKey);
		AbsEntity tEntity = tMap.get(pVersion);
		// The copy is made before appendRefModels, which rewrites model types and clears the
		// reference map, so the cached entity keeps its unresolved references for later callers.
		AbsEntity tCloned = clone(tEntity);

		if (isAppendRefModel) {
			// False here means a reference without a version resolves to the item's latest
			// version, whether or not it is usable now.
			appendRefModels(tCloned, false);
		}

		if (log.isInfoEnabled()) {
			StringBuilder tBuf = new StringBuilder("Found Entity:").append(tCloned);
			tBuf.append(" by CmItemId:").append(pCmItemID);
			tBuf.append(" and Version:").append(pVersion);
			log.info(tBuf.toString());
		}
		return tCloned;
	}

	/**
	 * findEntityInCache scans every cached version of every item; on a miss the entity is loaded
	 * by OID and cached without being marked as last usable.
	 */
	public AbsEntity findEntityByPK(String pEntityOID, boolean isAppendRefModel) throws QServiceException {
		if (log.isInfoEnabled()) {
			StringBuilder tBuf = new StringBuilder("Start to Find Entity by OID:").append(pEntityOID);
			log.info(tBuf.toString());
		}

		AbsEntity tEntity = findEntityInCache(pEntityOID);

		if (null == tEntity) {
			tEntity = loadEntity(pEntityOID);
		}

		if (log.isInfoEnabled()) {
			StringBuilder tBuf = new StringBuilder("Found Entity by OID:").append(pEntityOID);
			log.info(tBuf.toString());
		}
		AbsEntity tCloned = clone(tEntity);

		if (isAppendRefModel) {
			appendRefModels(tCloned, false);
		}

		return tCloned;
	}

	/**
	 * Resolves a stored reference to an entity: an explicit id with a version above 0 is used
	 * directly; otherwise the DAO maps the referenced model OID to its "cmItemId" and "version"
	 * entries; with neither, the data counts as insufficient.
	 */
	public AbsEntity findEntityByRefRecord(RefRecord pRecord, boolean isAppendRefModel) throws QBizLogicException,
			QServiceException {

		if ((null == pRecord) || (null == pRecord.getRefClazz())) {
			throw new QBizLogicException(AbsEntity.class, ServiceExceptionCode.SV_CMN_INSUFFICIENT_SEARCH_DATA,
					RefRecord.class, pRecord, "Insufficient Reference Data:" + pRecord
							+ ", unable to find target AbsEntity!");
		}

		String tCmItemID = null;
		Integer tVersion = null;
		if ((null != pRecord.getCmItemId()) && (pRecord.getEntityVersion() > 0)) {
			tCmItemID = pRecord.getCmItemId();
			tVersion = pRecord.getEntityVersion();

		} else if (null != pRecord.getRefModelOID()) {
			try {
				Map tMap = getCmItemDao().findCmItemIdAndVersionByModelOID(pRecord.getRefClazz(),
						pRecord.getRefModelOID());
				tCmItemID = (String) tMap.get("cmItemId");
				tVersion = (Integer) tMap.get("version");
			} catch (QDaoException e) {
				throw new QServiceException(e, e.getMessage());
			}
		} else {
			throw new QBizLogicException(AbsEntity.class, ServiceExceptionCode.SV_CMN_INSUFFICIENT_SEARCH_DATA,
					RefRecord.class, pRecord, "Insufficient Reference Data:" + pRecord
							+ ", unable to find target AbsEntity!");
		}

		// A DAO result lacking a version, or holding 0 or less, ends in
		// SV_CMN_ENTITY_VERSION_MUST_LARGER_THAN_ZERO instead of a lookup.
		if ((null != tVersion) && (tVersion > 0)) {
			return findEntityByIdAndVersion(pRecord.getRefClazz(), tCmItemID, tVersion, isAppendRefModel);
		} else {
			throw new QBizLogicException(pRecord, ServiceExceptionCode.SV_CMN_ENTITY_VERSION_MUST_LARGER_THAN_ZERO,
					Integer.class, tVersion, "Version of Entity must larger than 0, unable to find target AbsEntity!");
		}
	}

	/**
	 * Tries findLastVersionInCache first; on a miss the DAO returns a map whose "LAST_VERSION_DTO"
	 * entry is the last version (usable only, when isUsable). That entity is cached through
	 * loadEntity with true, which records its version in LAST_USABLE_CACHE and caches its
	 * container item.
	 */
	public AbsEntity findLastVersionDTOByID(String pCmItemID, Class<? extends AbsCmItem> pClass, boolean isUsable,
			boolean isAppendRefModel) throws QServiceException {
		if (log.isInfoEnabled()) {
			StringBuilder tBuf = new StringBuilder("Start to findLastVersionDTOByID, CmItemId:").append(pCmItemID);
			tBuf.append(", Class:").append(pClass);
			tBuf.append(", isUsable:").append(isUsable);
			tBuf.append(", isAppendRefModel:").append(isAppendRefModel);
			log.info(tBuf.toString());
		}
		CmItemKey tKey = getKeyDTO(pClass, null, pCmItemID);
		AbsEntity tEntity = findLastVersionInCache(tKey, isUsable);
		AbsEntity tCloned = null;

		if (tEntity != null) {
			tCloned = clone(tEntity);
		} else {
			try {
				Map tMap = getCmItemDao().findLastVersionDTO(pCmItemID, pClass, isUsable, IQCmItemDao.BY_ID, true);
				AbsEntity tEty = (AbsEntity) tMap.get("LAST_VERSION_DTO");
				// When the DAO finds no version the method returns null; appendRefModels ignores a
				// null entity.
				if (tEty != null) {
					loadEntity(tEty, true);
					tCloned = clone(tEty);
				}

			} catch (QDaoException e) {
				throw new QServiceException(e, e.getMessage());
			}
		}

		if (isAppendRefModel) {
			appendRefModels(tCloned, isUsable);
		}

		if (log.isInfoEnabled()) {
			StringBuilder tBuf = new StringBuilder("FindLastVersionDTOByID complete, Entity:").append(tCloned);
			log.info(tBuf.toString());
		}
		return tCloned;
	}

	/**
	 * Same as findLastVersionDTOByID but keyed by item OID; when the item itself is not cached the
	 * key is null, findLastVersionInCache returns null, and the DAO is queried by OID.
	 */
	public AbsEntity findLastVersionDTOByPK(String pCmItemOID, boolean isUsable, boolean isAppendRefModel)
			throws QServiceException {
		if (log.isInfoEnabled()) {
			StringBuilder tBuf = new StringBuilder("Start to findLastVersionDTOByPK, CmItemOID:").append(pCmItemOID);
			tBuf.append(", isUsable:").append(isUsable);
			tBuf.append(", isAppendRefModel:").append(isAppendRefModel);
			log.info(tBuf.toString());
		}

		CmItemKey tKey = findCmItemKeyInCmItemCacheByCmItemOID(pCmItemOID);

		AbsEntity tEntity = findLastVersionInCache(tKey, isUsable);
		AbsEntity tCloned = null;
		if (tEntity != null) {
			tCloned = clone(tEntity);
		} else {
			try {
				Map tMap = getCmItemDao().findLastVersionDTO(pCmItemOID, null, isUsable, IQCmItemDao.BY_OID, true);
				AbsEntity tEty = (AbsEntity) tMap.get("LAST_VERSION_DTO");
				if (tEty != null) {
					loadEntity(tEty, true);
					tCloned = clone(tEty);
				}
			} catch (QDaoException e) {
				throw new QServiceException(e, e.getMessage());
			}
		}

		if (isAppendRefModel) {
			appendRefModels(tCloned, isUsable);
		}

		if (log.isInfoEnabled()) {
			StringBuilder tBuf = new StringBuilder("FindLastVersionDTOByPK complete, Entity:").append(tCloned);
			log.info(tBuf.toString());
		}
		return tCloned;
	}

	/**
	 * Returns only the number of the latest version, usable or not, reading the cache first and
	 * the DB after; a DAO result without an AbsEntity under "LAST_VERSION_DTO" (including null)
	 * raises SV_CMN_NO_VERSION_EXIST.
	 */
	public int findLastVersionNoByPK(String pCmItemOID) throws QServiceException {
		if (log.isInfoEnabled()) {
			StringBuilder tBuf = new StringBuilder("Start to findLastVersionById, CmItemOID:").append(pCmItemOID);
			log.info(tBuf.toString());
		}

		CmItemKey tKey = findCmItemKeyInCmItemCacheByCmItemOID(pCmItemOID);
		AbsEntity tEntity = findLastVersionInCache(tKey, false);
		if (tEntity != null) {
			return tEntity.getVersion();
		} else {
			try {
				Map tMap = getCmItemDao().findLastVersionDTO(pCmItemOID, null, false, IQCmItemDao.BY_OID, true);
				Object tObj = tMap.get("LAST_VERSION_DTO");

				if (!(tObj instanceof AbsEntity)) {
					throw new QServiceException(pCmItemOID, ServiceExceptionCode.SV_CMN_NO_VERSION_EXIST, null,
							pCmItemOID);
				}

				loadEntity((AbsEntity) tObj, true);

				int tLastVersion = ((AbsEntity) tObj).getVersion();
				if (log.isInfoEnabled()) {
					StringBuilder tBuf = new StringBuilder("FindLastVersionById complete, CmItemOID:");
					tBuf.append(pCmItemOID).append(", last version no is:").append(tLastVersion);
					log.info(tBuf.toString());
				}
				return tLastVersion;
			} catch (QDaoException e) {
				throw new QServiceException(e, e.getMessage());
			}
		}
	}

	/**
	 * Always reads the items from the DB; with isLoadClient they are also cached without versions,
	 * adding to or replacing entries without clearing others.
	 */
	public List<AbsCmItem> getAllCmItemsOnly(Class<? extends AbsCmItem> pClass) throws QServiceException {
		if (log.isInfoEnabled()) {
			log.info("Start to get All CmItems Only from DB.");
		}
		try {
			List<AbsCmItem> tList = getCmItemDao().getAllCmItemDTOs(false, pClass);

			if (isLoadClient) {
				loadCmItem(tList, false, false);
			}

			if (log.isInfoEnabled()) {
				StringBuilder tBuf = new StringBuilder("Got All CmItems Only from DB complete, size:");
				tBuf.append(tList.size());
				log.info(tBuf.toString());
			}
			// Sorted by AbsCmItem's own compareTo after caching, so the cached entries are
			// unaffected by the order.
			Collections.sort(tList);
			return tList;
		} catch (QDaoException e) {
			if (log.isErrorEnabled()) {
				StringBuilder tBuf = new StringBuilder("Fail to All CmItems Only from DB:");
				tBuf.append(e.getMessage());
				log.error(tBuf.toString(), e);
			}
			throw new QServiceException(e, e.getMessage());
		}
	}

	/**
	 * Reads the item with all versions from the DB; each returned entity has its model set to null
	 * and the list is ordered by EntityVersionComparator, ascending when isSortedAsc.
	 */
	public List<AbsEntity> getMetaDataOfAllVersions(String pCmItemOID, boolean isSortedAsc, boolean isWithModel)
			throws QServiceException {
		if (log.isInfoEnabled()) {
			StringBuilder tBuf = new StringBuilder("Start to get All MetaData(Entitys) of CmItem:");
			tBuf.append(pCmItemOID);
			log.info(tBuf.toString());
		}
		try {
			AbsCmItem tCmItem = getCmItemDao().findByPK(pCmItemOID, true, true);

			if (isLoadClient) {
				// A copy is cached because loadCmItem sets the versions of the object it stores to
				// null, and tCmItem's versions are still read below.
				loadCmItem(clone(tCmItem), true);
			}

			if (log.isInfoEnabled()) {
				StringBuilder tBuf = new StringBuilder("Got All MetaData(Entitys) of CmItem:");
				tBuf.append(pCmItemOID).append(", size:").append(tCmItem.getVersions().size());
				log.info(tBuf.toString());
			}

			List tList = tCmItem.getVersions();
			List<AbsEntity> tListWithoutModel = new ArrayList<AbsEntity>();
			for (int i = 0; i < tList.size(); i++) {
				AbsEntity tEntity = (AbsEntity) tList.get(i);
				tEntity.setEntityModel(null);
				tListWithoutModel.add(tEntity);
			}
			Collections.sort(tListWithoutModel, new EntityVersionComparator(isSortedAsc));

			return tListWithoutModel;

		} catch (QDaoException e) {
			if (log.isErrorEnabled()) {
				StringBuilder tBuf = new StringBuilder("Fail to All CmItems Only from DB:");
				tBuf.append(e.getMessage());
				log.error(tBuf.toString(), e);
			}
			throw new QServiceException(e, e.getMessage());
		}
	}

	/**
	 * Loads by OID and hands the item to the private loadCmItem, which stores it (with its version
	 * map when isWithVersions) and returns the item's runtime class.
	 */
	public Class<? extends AbsCmItem> loadCmItem(String pOID, boolean isWithVersions) throws QServiceException {
		if (log.isInfoEnabled()) {
			StringBuilder tBuf = new StringBuilder("Start to loadCmItem, CmItemOID:").append(pOID);
			tBuf.append(", isWithVersions").append(isWithVersions);
			log.info(tBuf.toString());
		}
		try {
			AbsCmItem tItem = getCmItemDao().findByPK(pOID, true, isWithVersions);

			if (log.isInfoEnabled()) {
				StringBuilder tBuf = new StringBuilder("LoadCmItem complete, CmItemOID:").append(pOID);
				tBuf.append(", isWithVersions").append(isWithVersions);
				log.info(tBuf.toString());
			}

			return loadCmItem(tItem, isWithVersions);
		} catch (QDaoException e) {
			StringBuilder tBuf = new StringBuilder("Fail to load AbsCmItem, OID:").append(pOID);
			tBuf.append(" into:").append(this.getClass().getName());
			if (log.isErrorEnabled()) {
				log.error(tBuf.toString(), e);
			}
			throw new QServiceException(e, tBuf.toString());
		}
	}

	/**
	 * Same as the OID overload but looks the item up by id and class.
	 */
	public Class<? extends AbsCmItem> loadCmItem(String pCmItemId, Class<? extends AbsCmItem> pClass,
			boolean isWithVersions) throws QServiceException {
		if (log.isDebugEnabled()) {
			StringBuilder tBuf = new StringBuilder("AbsCmItem Id:").append(pCmItemId);
			tBuf.append(", class:").append(pClass.getName());
			tBuf.append(" not in Cache, begin to load from DB...");
			log.debug(tBuf.toString());
		}
		try {
			AbsCmItem tItem = getCmItemDao().findById(pCmItemId, pClass, true, isWithVersions);

			if (log.isDebugEnabled()) {
				StringBuilder tBuf = new StringBuilder("AbsCmItem Id:").append(pCmItemId);
				tBuf.append(", class:").append(pClass.getName());
				tBuf.append(" loaded from DB.");
				log.debug(tBuf.toString());
			}

			return loadCmItem(tItem, isWithVersions);
		} catch (QDaoException e) {
			StringBuilder tBuf = new StringBuilder("Fail to load AbsCmItem, ID/Class:").append(pCmItemId);
			tBuf.append("/").append(pClass.getName());
			tBuf.append(" into:").append(this.getClass().getName());
			if (log.isErrorEnabled()) {
				log.error(tBuf.toString(), e);
			}
			throw new QServiceException(e, tBuf.toString());
		}
	}

	/**
	 * Loads one version by its OID and caches it with false, so LAST_USABLE_CACHE is not changed;
	 * the cached object itself is returned, and callers in this class copy it before handing it
	 * out.
	 */
	public AbsEntity loadEntity(String pEntityOID) throws QServiceException {

		if (log.isDebugEnabled()) {
			StringBuilder tBuf = new StringBuilder("Entity OID:").append(pEntityOID);
			tBuf.append(" not in Cache, begin to load from DB...");
			log.debug(tBuf.toString());
		}
		try {
			AbsEntity tEntity = getCmItemDao().findVersionDTOByPK(pEntityOID, false);
			loadEntity(tEntity, false);

			if (log.isDebugEnabled()) {
				StringBuilder tBuf = new StringBuilder("Load Entity by OID complete, Entity:").append(tEntity);
				tBuf.append(" has been loaded from DB.");
				log.debug(tBuf.toString());
			}
			return tEntity;
		} catch (QDaoException e) {
			StringBuilder tBuf = new StringBuilder("Fail to load AbsEntity, OID:").append(pEntityOID);
			tBuf.append(" into:").append(this.getClass().getName());
			if (log.isErrorEnabled()) {
				log.error(tBuf.toString(), e);
			}
			throw new QServiceException(e, tBuf.toString());
		}
	}

	/**
	 * Loads one numbered version of an item and caches it into that item's version map, replacing
	 * any entry with the same number.
	 */
	public void loadEntity(String pCmItemID, Class<? extends AbsCmItem> pClass, int pVersion) throws QServiceException {
		if (log.isDebugEnabled()) {
			StringBuilder tBuf = new StringBuilder("Start to loadEntity by CmItemID:").append(pCmItemID);
			tBuf.append(" class:").append(pClass);
			tBuf.append(", version:").append(pVersion);
			log.debug(tBuf.toString());
		}
		try {

			AbsEntity tEntity = getCmItemDao().findVersionDTO(pCmItemID, pClass, pVersion, false);
			loadEntity(tEntity, false);

			if (log.isDebugEnabled()) {
				StringBuilder tBuf = new StringBuilder("LoadEntity by CmItemID complete, Entity:").append(tEntity);
				tBuf.append(" has been loaded from DB.");
				log.debug(tBuf.toString());
			}
		} catch (QDaoException e) {
			StringBuilder tBuf = new StringBuilder("Fail to load AbsEntity, CmItemID:").append(pCmItemID);
			tBuf.append(", Class:").append(pClass.getSimpleName());
			tBuf.append(", ver:").append(pVersion);
			tBuf.append(" into:").append(this.getClass().getName());
			if (log.isErrorEnabled()) {
				log.error(tBuf.toString(), e);
			}
			throw new QServiceException(e, tBuf.toString());
		}
	}

	/**
	 * A null OID yields null; on a miss convertModelRuntime converts, validates and caches the
	 * model, and an invalid conversion throws instead of caching.
	 */
	public AbsBizModel fetchConvertedEtyFromCache(String pFormDefinitionOID) throws QBizLogicException,
			QServiceException {
		if (pFormDefinitionOID == null) {
			return null;
		}
		AbsBizModel tModel = FORM_DEF_CACHE.get(pFormDefinitionOID);
		if (null == tModel) tModel = convertModelRuntime(pFormDefinitionOID);
		return tModel;
	}

	/**
	 * Returns true only when an entry for the OID existed and was removed.
	 */
	public boolean removeConvertedEtyFromCache(String pFormDefinitionOID) {
		if (pFormDefinitionOID == null) return false;
		return FORM_DEF_CACHE.remove(pFormDefinitionOID) != null;
	}

	/**
	 * Nothing happens unless isRemoveFromDB is true; the cache is cleared only when the DAO
	 * returns the removed item, whose key then drops the item, its versions and its last-usable
	 * entry. FORM_DEF_CACHE is not touched.
	 */
	public void removeCmItem(String pAbsCmItemOID, boolean isRemoveFromDB) throws QBizLogicException, QServiceException {
		if (log.isInfoEnabled()) {
			StringBuilder tBuf = new StringBuilder("Start to REMOVE CmItem, OID:").append(pAbsCmItemOID);
			tBuf.append(", isRemoveFromDB:").append(isRemoveFromDB);
			log.info(tBuf.toString());
		}
		AbsCmItem tCmItemOnly = null;
		if (isRemoveFromDB) {
			try {
				tCmItemOnly = getCmItemDao().removeByPK(pAbsCmItemOID);
			} catch (QDaoException e) {
				throw new QBizLogicException(e, e.getMessage());
			}
		}

		if (null != tCmItemOnly) {
			CmItemKey tCmItemKey = getKeyDTO(tCmItemOnly, null, null);
			synchronized (CMITEM_ONLY_CACHE) {
				synchronized (MODELS_CACHE) {
					synchronized (LAST_USABLE_CACHE) {
						CMITEM_ONLY_CACHE.remove(tCmItemKey);
						MODELS_CACHE.remove(tCmItemKey);
						LAST_USABLE_CACHE.remove(tCmItemKey);
					}
				}
			}
		}
		if (log.isInfoEnabled()) {
			StringBuilder tBuf = new StringBuilder("REMOVE CmItem complete, OID:").append(pAbsCmItemOID);
			log.info(tBuf.toString());
		}
	}

	/**
	 * Cache-only removal: the entity found by OID supplies the key, the item's last-usable entry
	 * is dropped, and every cached version numbered at or above pVersionNoOfRemoveEty goes. An
	 * entity not cached leaves everything unchanged.
	 */
	public void removeEntityAndLaterVersionInCache(String pEntityOID, int pVersionNoOfRemoveEty)
			throws QServiceException {
		if (log.isInfoEnabled()) {
			StringBuilder tBuf = new StringBuilder("Start to Remove VERSION and Later Version of CmItem from Cache, EntityOID:");
			tBuf.append(pEntityOID);
			log.info(tBuf.toString());
		}
		{
			CmItemKey tKeyToRemove = null;
			AbsEntity tEtyInCache = findEntityInCache(pEntityOID);
			if (tEtyInCache != null) {
				tKeyToRemove = getKeyDTO(tEtyInCache, null, null);
				removeFromCache(tKeyToRemove, false, false, true); // Clear Usable Version Cache of CmItem.
				removeEntityAndLaterVersion(tKeyToRemove, pVersionNoOfRemoveEty);

				if (log.isDebugEnabled()) {
					StringBuilder tBuf = new StringBuilder("Found VERSION want to remove, EntityOID:");
					tBuf.append(pEntityOID).append(", Key:").append(tKeyToRemove).append(", Version:");
					tBuf.append(tEtyInCache.getVersion());
					log.debug(tBuf.toString());
				}
			}
		}
		if (log.isInfoEnabled()) {
			StringBuilder tBuf = new StringBuilder("Remove VERSION and Later Version of CmItem from Cache complete, EntityOID:");
			tBuf.append(pEntityOID);
			log.info(tBuf.toString());
		}
	}

	/**
	 * Deletes the newest version in the DB by attaching it, marked DELETED, as the only version of
	 * a copy of the item and setting the item's last version to pPreviousVersion. For example,
	 * removing version 5 with pPreviousVersion 4 stores last version 4.
	 */
	public void removeLastVersion(String pCmItemOID, AbsEntity pEntityToRemove, int pPreviousVersion)
			throws QServiceException {
		if (log.isInfoEnabled()) {
			StringBuilder tBuf = new StringBuilder("Start to Remove LAST VERSION of CmItem, OID:").append(pCmItemOID);
			tBuf.append(", EntityToRemove:").append(pEntityToRemove);
			log.info(tBuf.toString());
		}
		// findCmItemOnlyByPK returns a copy, so changing its versions and state below leaves the
		// cached item intact.
		AbsCmItem tCmItemToUpdate = findCmItemOnlyByPK(pCmItemOID);

		// Mark the version as deleted and let the CmItem update persist it.
		pEntityToRemove.setDtoState(DtoStateType.DELETED_STATE);
		pEntityToRemove.setContainer(tCmItemToUpdate);
		List<AbsEntity> tDelList = new ArrayList<AbsEntity>();
		tDelList.add(pEntityToRemove);
		tCmItemToUpdate.setVersions(tDelList);

		tCmItemToUpdate.setLastVersion(pPreviousVersion);
		tCmItemToUpdate.setDtoState(DtoStateType.ALTERED_STATE);

		try {
			getCmItemDao().updateCmItem(tCmItemToUpdate, true);
		} catch (QDaoException e) {
			if (log.isErrorEnabled()) {
				StringBuilder tBuf = new StringBuilder("Remove LAST VERSION of CmItem failed, OID:").append(pCmItemOID);
				tBuf.append(", Entity To Remove:").append(pEntityToRemove);
				log.error(tBuf.toString(), e);
			}
			throw new QServiceException(e, e.getMessage());
		}
		CmItemKey tKey = getKeyDTO(tCmItemToUpdate, null, null);
		// After the DAO update the item and its last-usable entry are dropped, and versions from
		// the removed number upward leave MODELS_CACHE; in the example above, cached versions 5
		// and later go while 1 to 4 stay.
		removeFromCache(tKey, true, false, true); // Clear CmItem and Usable Version Cache for CmItem.
		// Clear Cache of Entity of All LATER VERSIONs.
		removeEntityAndLaterVersion(tKey, pEntityToRemove.getVersion());

		if (log.isInfoEnabled()) {
			StringBuilder tBuf = new StringBuilder("Remove LAST VERSION of CmItem complete, OID:").append(pCmItemOID);
			tBuf.append(", Entity Removed:").append(pEntityToRemove);
			log.info(tBuf.toString());
		}
	}

	/**
	 * Clears the check-out user and time on the item, writes the item only, and drops just its
	 * CMITEM_ONLY_CACHE entry so the next lookup reloads it.
	 */
	public void undoCheckOut(AbsCmItem pCmItemOnly, String pUserOID) throws QServiceException {
		if (log.isInfoEnabled()) {
			StringBuilder tBuf = new StringBuilder();
			tBuf.append("Start to Undo Check-Out Version, AbsCmItem:").append(pCmItemOnly);
			tBuf.append(", by User:").append(pUserOID);
			log.info(tBuf.toString());
		}
		pCmItemOnly.setChkOutUserOID(null);
		pCmItemOnly.setChkOutTime(null);

		// Check-Out/Check-In states write back to DB. Force the Persistence-State to be Altered.
		pCmItemOnly.setDtoState(DtoStateType.ALTERED_STATE);
		try {
			getCmItemDao().updateCmItem(pCmItemOnly, false);
		} catch (QDaoException e) {
			throw new QServiceException(e, e.getMessage());
		}

		// Clear AbsCmItem Cache, only after the DAO update succeeded.
		CmItemKey tKey = getKeyDTO(pCmItemOnly, pCmItemOnly.getOID(), pCmItemOnly.getCmItemId());
		removeFromCache(tKey, true, false, false);

		if (log.isInfoEnabled()) {
			StringBuilder tBuf = new StringBuilder();
			tBuf.append("Undo Check-Out Version complete, AbsCmItem:").append(pCmItemOnly);
			tBuf.append(", by User:").append(pUserOID);
			log.info(tBuf.toString());
		}
	}

	/**
	 * Reloads the item without versions when it is cached here or when isLoadClient is set;
	 * otherwise nothing is loaded.
	 */
	public void undoCheckOutToCache(String pCmItemOID, String pUserOID) throws QServiceException {
		if (log.isInfoEnabled()) {
			StringBuilder tBuf = new StringBuilder();
			tBuf.append("Start to Undo Check-Out to Cache, AbsCmItem:").append(pCmItemOID);
			tBuf.append(", by User:").append(pUserOID);
			log.info(tBuf.toString());
		}
		CmItemKey tKey = findCmItemKeyInCmItemCacheByCmItemOID(pCmItemOID);
		if ((null != tKey) || isLoadClient) {
			// Reload the CmItem from DB without its versions.
			loadCmItem(pCmItemOID, false);
		}

		if (log.isInfoEnabled()) {
			StringBuilder tBuf = new StringBuilder();
			tBuf.append("Undo Check-Out Version to Cache complete, AbsCmItem:").append(pCmItemOID);
			tBuf.append(", by User:").append(pUserOID);
			log.info(tBuf.toString());
		}
	}

	/**
	 * Writes the item, and its versions when isUpdateVersions, then trims the cache only if the
	 * item is cached: the item entry is always dropped, versions only with isUpdateVersions, and
	 * the last-usable entry unless the item is PUBLISHED and versions were not updated.
	 */
	public void updateCmItem(AbsCmItem pCmItemDTO, boolean isUpdateVersions) throws QServiceException {
		if (log.isInfoEnabled()) {
			StringBuilder tBuf = new StringBuilder("Start to UPDATE CmItem, AbsCmItem:").append(pCmItemDTO);
			tBuf.append(", updateVersions:").append(isUpdateVersions);
			log.info(tBuf.toString());
		}

		try {
			getCmItemDao().updateCmItem(pCmItemDTO, isUpdateVersions);
		} catch (QDaoException e) {
			throw new QServiceException(e, e.getMessage());
		}

		// Clear AbsCmItem Cache, only after the DAO update succeeded.
		CmItemKey tKey = getKeyDTO(pCmItemDTO, pCmItemDTO.getOID(), pCmItemDTO.getCmItemId());
		if (CMITEM_ONLY_CACHE.containsKey(tKey)) {
			boolean isClear = true;
			// Example: a PUBLISHED item with isUpdateVersions false keeps its last-usable entry; a
			// DRAFT or any item with isUpdateVersions true loses it.
			if (PublicationStatusType.PUBLISHED.equals(pCmItemDTO.getPubStatus())) {
				isClear = false;
			}
			removeFromCache(tKey, true, isUpdateVersions, isClear || isUpdateVersions);
		}

		if (log.isInfoEnabled()) {
			StringBuilder tBuf = new StringBuilder("UPDATE CmItem complete, AbsCmItem:").append(pCmItemDTO);
			tBuf.append(", updateVersions:").append(isUpdateVersions);
			log.info(tBuf.toString());
		}
	}

	/**
	 * Refreshes the item without its versions after another process changed it; an uncached item
	 * is loaded only when isLoadClient is set.
	 */
	public void updateCmItemOnlyClient(String pCmItemOID) throws QServiceException {
		if (log.isInfoEnabled()) {
			StringBuilder tBuf = new StringBuilder("Start to updateCmItemOnlyClient, CmItemOID:").append(pCmItemOID);
			log.info(tBuf.toString());
		}
		CmItemKey tKey = findCmItemKeyInCmItemCacheByCmItemOID(pCmItemOID);
		if (null == tKey) {
			if (isLoadClient) {
				if (log.isDebugEnabled()) {
					StringBuilder tBuf = new StringBuilder("Start to load CmItem for updateCmItemOnlyClient, CmItemOID:");
					tBuf.append(pCmItemOID);
					log.debug(tBuf.toString());
				}
				loadCmItem(pCmItemOID, false); // Load Case.
			}
		} else {
			if (log.isDebugEnabled()) {
				StringBuilder tBuf = new StringBuilder("CmItem for updateCmItemOnlyClient has been loaded, must reload, CmItemOID:");
				tBuf.append(pCmItemOID);
				log.debug(tBuf.toString());
			}
			loadCmItem(pCmItemOID, false); // Update Case.
		}
		if (log.isInfoEnabled()) {
			StringBuilder tBuf = new StringBuilder();
			tBuf.append("UpdateCmItemOnlyClient complete, CmItemOID:").append(pCmItemOID);
			log.info(tBuf.toString());
		}
	}

	/**
	 * Writes new validity range and status for a version; when that version is cached, the whole
	 * version map and the last-usable entry of its item are dropped, because isValidNow depends on
	 * exactly these fields.
	 */
	public void updateEntityValidDurationAndStatus(String pAbsEntityOID, Timestamp pValidFrom, Timestamp pValidTo,
			EntityStatusType pStatus) throws QServiceException {
		if (log.isInfoEnabled()) {
			StringBuilder tBuf = new StringBuilder("Start to updateEntityValidDurationAndStatus, EntityOID:");
			tBuf.append(pAbsEntityOID);
			tBuf.append("From:").append(pValidFrom).append(" To:").append(pValidTo);
			tBuf.append(", Status:").append(pStatus);
			log.info(tBuf.toString());
		}
		try {
			getCmItemDao().updateEntityValidDurationAndStatus(pAbsEntityOID, pValidFrom, pValidTo, pStatus);
		} catch (QDaoException e) {
			StringBuilder tBuf = new StringBuilder("Fail to updateEntityValidDuration, AbsEntity OID:");
			tBuf.append(pAbsEntityOID).append(" cause message:").append(e.getMessage());
			if (log.isErrorEnabled()) {
				log.error(tBuf.toString(), e);
			}
			throw new QServiceException(e, e.getMessage());
		}
		AbsEntity tRemovedEty = findEntityInCache(pAbsEntityOID);
		if (null != tRemovedEty) {
			CmItemKey tKey = getKeyDTO(tRemovedEty, null, null);
			boolean isClearLastVerCache = true; // clear Usable version cache
			removeFromCache(tKey, false, true, isClearLastVerCache);

			if (log.isDebugEnabled()) {
				StringBuilder tBuf = new StringBuilder("Entity:").append(tRemovedEty);
				tBuf.append(" has been removed from cache.");
				log.debug(tBuf.toString());
			}
		}
		if (log.isInfoEnabled()) {
			StringBuilder tBuf = new StringBuilder("UpdateEntityValidDurationAndStatus complete ");
			tBuf.append(", EntityOID:").append(pAbsEntityOID);
			tBuf.append("From:").append(pValidFrom).append(" To:").append(pValidTo);
			tBuf.append(", Status:").append(pStatus);
			log.info(tBuf.toString());
		}
	}

	/**
	 * Refresh counterpart of the update above: a cached version has its item's last-usable entry
	 * cleared and is reloaded by OID, replacing its slot in the version map; an uncached one is
	 * loaded only with isLoadClient.
	 */
	public void updateEntityValidDurationAndStatusClient(String pAbsEntityOID) throws QServiceException {
		if (log.isInfoEnabled()) {
			StringBuilder tBuf = new StringBuilder();
			tBuf.append("Start to updateEntityValidDurationAndStatusClient, EntityOID:").append(pAbsEntityOID);
			log.info(tBuf.toString());
		}
		AbsEntity tEntity = findEntityInCache(pAbsEntityOID);
		if (null == tEntity) {
			if (isLoadClient) {
				if (log.isDebugEnabled()) {
					StringBuilder tBuf = new StringBuilder();
					tBuf.append("Start to load Entity for updateEntityValidDurationAndStatusClient, EntityOID:").append(
							pAbsEntityOID);
					log.debug(tBuf.toString());
				}
				loadEntity(pAbsEntityOID); // load Case.
			}
		} else {
			if (log.isDebugEnabled()) {
				StringBuilder tBuf = new StringBuilder();
				tBuf.append("CmItem for updateEntityValidDurationAndStatusClient has been loaded, must reload,");
				tBuf.append(" EntityOID:").append(pAbsEntityOID);
				log.debug(tBuf.toString());
			}
			// Remove Cache for reload
			CmItemKey tKey = getKeyDTO(tEntity, null, null);
			boolean isClearLastVerCache = true; // clear Usable version cache
			removeFromCache(tKey, false, false, isClearLastVerCache);

			loadEntity(pAbsEntityOID); // Update Case.
		}
		if (log.isInfoEnabled()) {
			StringBuilder tBuf = new StringBuilder();
			tBuf.append("UpdateEntityValidDurationAndStatusClient complete, EntityOID:").append(pAbsEntityOID);
			log.info(tBuf.toString());
		}
	}

	/**
	 * Writes one version only; when that version is cached, its item's version map and last-usable
	 * entry are dropped so the next read reloads them.
	 */
	public void updateVersion(AbsEntity pEntityDTO) throws QServiceException {
		if (log.isInfoEnabled()) {
			StringBuilder tBuf = new StringBuilder();
			tBuf.append("Start to UPDATE Version, AbsEntity:").append(pEntityDTO);
			log.info(tBuf.toString());
		}
		try {
			// Update ONLY for Entity(Version), DONOT try to update AbsCmItem.
			getCmItemDao().updateVersion(pEntityDTO);
		} catch (QDaoException e) {
			throw new QServiceException(e, e.getMessage());
		}

		// Clear Version Cache of the CmItem.
		AbsEntity tEntity = findEntityInCache(pEntityDTO.getOID());
		if (tEntity != null) {
			CmItemKey tKey = getKeyDTO(tEntity, null, null);
			removeFromCache(tKey, false, true, true);
		}
	}

	/**
	 * Queries the DAO directly with false as the last argument and returns the raw map without
	 * caching anything.
	 */
	Map findLastVersionDTOForRemove(String pCmItemOID) throws QServiceException {
		if (log.isInfoEnabled()) {
			StringBuilder tBuf = new StringBuilder("Start to findLastVersionDTOForRemove, CmItemOID:");
			tBuf.append(pCmItemOID);
			log.info(tBuf.toString());
		}
		try {
			Map tMap = getCmItemDao().findLastVersionDTO(pCmItemOID, null, false, IQCmItemDao.BY_OID, false);

			if (log.isInfoEnabled()) {
				StringBuilder tBuf = new StringBuilder("FindLastVersionDTOForRemove complete, Map:");
				tBuf.append(tMap);
				log.info(tBuf.toString());
			}
			return tMap;
		} catch (QDaoException e) {
			throw new QServiceException(e, e.getMessage());
		}

	}

	/**
	 * Copies each cached item and key into a TreeMap, ordered by CmItemKey, logs them with a count
	 * and returns the map read-only.
	 */
	Map<CmItemKey, AbsCmItem> monitorCmItemOnlyInCache() throws QServiceException {
		String tSysLineSep = StaticHelper.SYS_LINE_SEPARATOR;

		StringBuilder tMsg = new StringBuilder(tSysLineSep);
		tMsg.append("---Monitoring CmItemOnly Cache, time:").append(System.currentTimeMillis());
		Map<CmItemKey, AbsCmItem> tMap = new TreeMap<CmItemKey, AbsCmItem>();

		int tCount = 0;
		for (CmItemKey tKey : CMITEM_ONLY_CACHE.keySet()) {
			tCount++;
			AbsCmItem tItem = CMITEM_ONLY_CACHE.get(tKey);
			tMap.put(clone(tKey), clone(tItem));
			tMsg.append(tSysLineSep).append("   ").append(tItem);
		}

		tMsg.append(tSysLineSep).append("---there are ").append(tCount).append(" CmItemOnly in Cache.");
		if (log.isInfoEnabled()) log.info(tMsg);
		return Collections.unmodifiableMap(tMap);
	}

	/**
	 * Copies every key with its last usable version number, logs them and returns them read-only
	 * in CmItemKey order.
	 */
	Map<CmItemKey, Integer> monitorLastUsableVersionInCache() {
		String tSysLineSep = StaticHelper.SYS_LINE_SEPARATOR;

		StringBuilder tMsg = new StringBuilder(tSysLineSep);
		tMsg.append("---Monitoring Last Usable Version in Cache, time:").append(System.currentTimeMillis());
		int tCmCount = 0;
		Map<CmItemKey, Integer> tMap = new TreeMap<CmItemKey, Integer>();

		for (CmItemKey tKey : LAST_USABLE_CACHE.keySet()) {
			tCmCount++;
			Integer tVer = LAST_USABLE_CACHE.get(tKey);
			tMsg.append(tSysLineSep).append("   ").append(tKey).append(':').append(tVer);
			tMap.put(clone(tKey), tVer);
		}

		tMsg.append(tSysLineSep).append("---there are total ").append(tCmCount).append(" Last Usable Version Cache.");
		if (log.isInfoEnabled()) log.info(tMsg);
		return Collections.unmodifiableMap(tMap);
	}

	/**
	 * Copies each item's version map with copied entities, logs every version with its references
	 * and returns the result read-only; tEntityCnt counts versions across all items.
	 */
	Map<CmItemKey, TreeMap<Integer, AbsEntity>> monitorModelsInCache() throws QServiceException {
		String tSysLineSep = StaticHelper.SYS_LINE_SEPARATOR;

		StringBuilder tMsg = new StringBuilder(tSysLineSep);
		tMsg.append("---Monitoring Entities Cache, time:").append(System.currentTimeMillis());
		int tCmCount = 0;
		int tEntityCnt = 0;
		Map<CmItemKey, TreeMap<Integer, AbsEntity>> tMap = new TreeMap<CmItemKey, TreeMap<Integer, AbsEntity>>();

		for (CmItemKey tKey : MODELS_CACHE.keySet()) {
			tCmCount++;
			TreeMap<Integer, AbsEntity> tItems = MODELS_CACHE.get(tKey);
			TreeMap<Integer, AbsEntity> tClonedItems = new TreeMap<Integer, AbsEntity>();

			tMsg.append(tSysLineSep).append("   CmItem:").append(tKey);
			for (Integer pInt : tItems.keySet()) {
				tEntityCnt++;
				AbsEntity tEty = tItems.get(pInt);
				tClonedItems.put(pInt, clone(tEty));
				tMsg.append(tSysLineSep).append("      Version:").append(pInt).append(" ").append(tEty);

				// Log the referenced models and properties of the version.
				for (Object tRefModel : tEty.getRefBizModelIds()) {
					RefBizModel tValue = (RefBizModel) tRefModel;
					tMsg.append(tSysLineSep).append("        #REF_MODEL:" + tValue);
				}
				for (Object tRefKey : tEty.getRefModelsAndProperties().keySet()) {
					Object tRefValue = tEty.getRefModelsAndProperties().get(tRefKey);
					tMsg.append(tSysLineSep).append("        #REF_PROP :").append(tRefKey).append("=").append(tRefValue);
				}
			}
			tMap.put(clone(tKey), tClonedItems);
		}
		tMsg.append(tSysLineSep).append("---there are total ").append(tEntityCnt).append(" Version(s) in Cache.");
		if (log.isInfoEnabled()) log.info(tMsg);
		return Collections.unmodifiableMap(tMap);
	}

	/**
	 * Appends the referenced Models to the Model of <code>pEntity</code>.
	 * 
	 * @param pEntity
	 *            to check referenced models. If null, ignored and return immediately.
	 * @param isUsable
	 *            if true, a referenced entity without version is looked up as its last usable version.
	 */
	private void appendRefModels(AbsEntity pEntity, boolean isUsable) throws QServiceException {
		if (pEntity == null) {
			return;
		}
		if (log.isDebugEnabled()) {
			String tMsg = "Start to append Referenced Model for AbsEntity:" + pEntity + ", isUsable:" + isUsable;
			log.debug(tMsg);
		}
		// tSize is the number of references that must be wired; the check after the second pass
		// fails if any of them was not applied.
		int tSize = pEntity.getRefModelsAndProperties().size();
		if (tSize <= 0) {
			// Nothing to Ref.
			return;
		}

		// Create a temp cache for search Models by RefBizModel in pEntity.
		Map<String, AbsBizModel> tTempCache = new HashMap<String, AbsBizModel>();
		// First pass: each RefBizModel is resolved to an entity, whose own references are resolved
		// recursively, and its model is collected under the model's qualified QName.
		for (Object tObj : pEntity.getRefBizModelIds()) {
			if (tObj instanceof RefBizModel) {
				String tCmItemID = ((RefBizModel) tObj).getCmItemId();
				Class tClass = ((RefBizModel) tObj).getCmItemClass();
				int tVersion = ((RefBizModel) tObj).getVersion();

				AbsEntity tEntity = null;
				if (log.isDebugEnabled()) {
					String tMsg = "Start to find Entity by RefBizModel:" + tObj;
					log.debug(tMsg);
				}
				if (tVersion <= 0) { // no version given, find the last version

					// Called with isAppendRefModel false so that the next line resolves the
					// referenced entity's references with the same isUsable; a null result means
					// no version, or no usable one, exists.
					tEntity = findLastVersionDTOByID(tCmItemID, tClass, isUsable, false);
					if (tEntity == null) {
						StringBuilder tBuf = (new StringBuilder("Fail to find Referenced Entity by CmItemID:"
								+ tCmItemID + ", Class:" + tClass + ", usable:" + isUsable));
						if (log.isErrorEnabled()) {
							log.error(tBuf);
						}
						throw new QServiceException(AbsEntity.class, ServiceExceptionCode.SV_CMN_REF_VALID_ENTITY_NOT_FOUND,
								ExceptionHelper.toSerializableForThrow(tObj), null, tBuf.toString());
					} else {
						appendRefModels(tEntity, isUsable);
					}

				} else { // find the specified version entity
					if (log.isInfoEnabled()) {
						StringBuilder tBuf = new StringBuilder("Start to FIND VERSION of CmItem, ID:");
						tBuf.append(tCmItemID).append(", Class:").append(tClass.getName());
						tBuf.append(", Version:").append(tVersion);
						log.info(tBuf.toString());
					}

					CmItemKey tKeyDTO = getKeyDTO(tClass, null, tCmItemID);
					// The exact version is taken from MODELS_CACHE, loading it from the DB if the
					// item or that version is missing.
					if (!MODELS_CACHE.containsKey(tKeyDTO) || !MODELS_CACHE.get(tKeyDTO).containsKey(tVersion)) {
						loadEntity(tCmItemID, tClass, tVersion);
					}

					TreeMap<Integer, AbsEntity> tTable = MODELS_CACHE.get(tKeyDTO);
					if (!tTable.containsKey(tVersion)) {
						StringBuilder tBuf = new StringBuilder("Fail to find Referenced Entity by CmItemID:" + tCmItemID
								+ ", Class:" + tClass + ", version:" + tVersion);
						if (log.isErrorEnabled()) {
							log.error(tBuf.toString());
						}
						throw new QServiceException(AbsEntity.class,
								ServiceExceptionCode.SV_CMN_REF_ENTITY_VERSION_NOT_FOUND,
								ExceptionHelper.toSerializableForThrow(tObj), null, tBuf.toString());
					}
					// Copied before the recursive call, which rewrites models and clears the
					// reference map of the entity it gets.
					tEntity = clone(tTable.get(tVersion));
					appendRefModels(tEntity, isUsable);
					if (log.isInfoEnabled()) {
						StringBuilder tBuf = new StringBuilder("FOUND VERSION of CmItem, ID:");
						tBuf.append(tCmItemID).append(", Class:").append(tClass.getName());
						tBuf.append(", Version:").append(tVersion);
						log.info(tBuf.toString());
					}
				}

				// Add into temp cache
				QName tQName = StaticHelper.asQName(tEntity.getEntityModel());
				// The qualified name of the referenced model is the lookup key for the second
				// pass, where each value of getRefModelsAndProperties must equal one of these
				// names.
				if (log.isDebugEnabled()) {
					String tMsg = "Found a Entity by RefBizModel:" + tObj + ", Entity:" + tEntity + ", Model QName:"
							+ tQName.getQualifiedName();
					log.debug(tMsg);
				}
				// only model can be added, does not matter the content of tEntity.
				tTempCache.put(tQName.getQualifiedName(), tEntity.getEntityModel());
			}
		}

		// OK, we got the RefModels into Cache, then, append the RefModels.
		int tAppendCount = 0;
		// Second pass: a key that is an AbsBizModel makes the referenced model the base type of
		// this entity's model, and a key that is a Property sets the type of the declared property
		// with the same name.
		for (Object tKey : pEntity.getRefModelsAndProperties().keySet()) {
			Object tValue = pEntity.getRefModelsAndProperties().get(tKey);
			AbsBizModel tRefModel = tTempCache.get(tValue);
			if (tRefModel == null) {
				StringBuilder tBuf = new StringBuilder("Fail to find Referenced Model by QName:" + tValue
						+ ", referenced Object is:" + tKey);
				if (log.isErrorEnabled()) {
					log.error(tBuf);
				}
				throw new QServiceException(AbsBizModel.class, ServiceExceptionCode.SV_CMN_REF_MODEL_NOT_FOUND,
						ExceptionHelper.toSerializableForThrow(tValue), null, tBuf.toString());
			}
			if (tKey instanceof AbsBizModel) {
				pEntity.getEntityModel().setBaseType(tRefModel);
				tAppendCount++;
			} else if (tKey instanceof Property) {
				AbsProperty tProp = pEntity.getEntityModel().findDeclaredProperty(((Property) tKey).getName());
				if (tProp == null) {
					StringBuilder tBuf = new StringBuilder(
							"Fail to find Referenced Property:" + tKey + " in Model:" + pEntity.getEntityModel());
					if (log.isErrorEnabled()) {
						log.error(tBuf);
					}
					throw new QServiceException(pEntity.getEntityModel(),
							ServiceExceptionCode.SV_CMN_REF_PROPERTY_NOT_FOUND,
							ExceptionHelper.toSerializableForThrow(tKey), null, tBuf.toString());
				}
				tProp.setType(tRefModel);
				tAppendCount++;
			} else {
				// Unsupported keys are only logged and not counted. For example, with 3 references
				// of which one is unsupported, 2 are processed, 2 differs from 3 and the count
				// check throws.
				if (log.isWarnEnabled()) {
					log.warn("Object in pEntity.getRefModelsAndProperties() is not supported, Key:" + tKey + ", Value:"
							+ tValue);
				}
			}
		}

		if (tSize != tAppendCount) {
			StringBuilder tBuf = new StringBuilder("Referenced Objs count not match expected:" + tSize + ", processed:"
					+ tAppendCount);
			if (log.isErrorEnabled()) {
				log.error(tBuf);
			}
			throw new QServiceException(pEntity, ServiceExceptionCode.SV_CMN_REF_OBJS_COUNT_NOT_MATCH, Integer.valueOf(tSize),
					Integer.valueOf(tAppendCount), tBuf.toString());
		}

		// Cleared once all references are applied, so the entity carries resolved types and no
		// pending references.
		pEntity.setRefModelsAndProperties(null);

		if (log.isDebugEnabled()) {
			String tMsg = "Append Referenced Model for Entity:" + pEntity + " complete, process size:" + tAppendCount
					+ "/" + tSize;
			log.debug(tMsg);
		}
	}

	private AbsCmItem clone(AbsCmItem pCmItem) throws QServiceException {
		try {
			return QObjectCopyHelper.getInstance().clone(pCmItem);
		} catch (QDomainException e) {
			throw new QServiceException(e, e.getMessage());
		}
	}

	private AbsEntity clone(AbsEntity pEntity) throws QServiceException {
		try {
			return QObjectCopyHelper.getInstance().clone(pEntity);
		} catch (QDomainException e) {
			throw new QServiceException(e, e.getMessage());
		}
	}

	/**
	 * A new key built from the same class, OID and id; null stays null.
	 */
	private CmItemKey clone(CmItemKey pKey) {
		if (pKey != null) {
			return new CmItemKey(pKey.getCmItemClazz(), pKey.getOID(), pKey.getCmItemId());
		} else {
			return null;
		}
	}

	/**
	 * Linear scan over cached keys comparing OIDs. Locking the Hashtable blocks its own
	 * synchronized put and remove from other threads while the key set is iterated. Returns null
	 * for a null OID or when the item is not cached.
	 */
	private CmItemKey findCmItemKeyInCmItemCacheByCmItemOID(String pCmItemOID) {
		if (null == pCmItemOID) return null;

		synchronized (CMITEM_ONLY_CACHE) {
			Iterator<CmItemKey> tIt = CMITEM_ONLY_CACHE.keySet().iterator();
			while (tIt.hasNext()) {
				CmItemKey tKey = tIt.next();
				// the OID of AbsCmItem/T never to be changed.
				if (pCmItemOID.equals(tKey.getOID())) {
					return tKey;
				}
			}
		}
		return null;
	}

	/**
	 * Scans every version of every cached item and returns the first with the given OID, or null;
	 * a null pEntityOID throws NullPointerException at the equals call.
	 */
	private AbsEntity findEntityInCache(String pEntityOID) {
		Iterator<TreeMap<Integer, AbsEntity>> tIt = MODELS_CACHE.values().iterator();
		while (tIt.hasNext()) {
			final TreeMap<Integer, AbsEntity> tMap = tIt.next();
			Iterator<AbsEntity> tEtyIt = tMap.values().iterator();
			while (tEtyIt.hasNext()) {
				AbsEntity tEty = tEtyIt.next();
				// the OID of Entity/Version never to be changed.
				if (pEntityOID.equals(tEty.getOID())) {
					return tEty;
				}
			}
		}
		return null;
	}

	/**
	 * Returns a copy of the item's last version, or null when the cache cannot answer and the
	 * caller has to ask the DB. With isUsable and a recorded usable version, that version is
	 * re-checked against the current time.
	 */
	private AbsEntity findLastVersionInCache(CmItemKey pCmItemKey, boolean isUsable) throws QServiceException {
		if (pCmItemKey == null) return null;
		AbsEntity tResult = null;
		if (log.isDebugEnabled()) {
			StringBuilder tMsg = new StringBuilder("Start to findLastVersionInCache, CmItem:");
			tMsg.append(pCmItemKey);
			tMsg.append(", usable:").append(isUsable);
			log.debug(tMsg.toString());
		}
		synchronized (LAST_USABLE_CACHE) {
			TreeMap<Integer, AbsEntity> tVersions = MODELS_CACHE.get(pCmItemKey);
			Integer tTargetVersion;
			log.debug("LAST_USABLE_CACHE.containsKey(pCmItemKey):" + LAST_USABLE_CACHE.containsKey(pCmItemKey)
					+ ", usable:" + isUsable);
			// Fast path: the recorded version must still be RELEASED and inside its validity
			// range; otherwise the entry is dropped and null is returned. A missing version map
			// also gives null but keeps the entry.
			if (isUsable && LAST_USABLE_CACHE.containsKey(pCmItemKey)) {
				tTargetVersion = LAST_USABLE_CACHE.get(pCmItemKey);
				log.debug(" tTargetVersion:" + tTargetVersion + ", tVersions:" + tVersions);
				if (tVersions != null) {
					AbsEntity tEntity = tVersions.get(tTargetVersion);
					log.debug(" In Version:" + tEntity);
					if (isValidNow(tEntity)) {
						log.debug(" Valid:" + tEntity);
						tResult = clone(tEntity);
					} else {
						log.debug(" InValid and remove:" + tEntity);
						LAST_USABLE_CACHE.remove(pCmItemKey);
					}
				}
			} else {
				// Use the last version of the cached CmItem.
				// If tVersions == null the versions of the CmItem are not cached.
				AbsCmItem tCmItem = CMITEM_ONLY_CACHE.get(pCmItemKey);
				// Needs both the item and its version map cached; only the item's lastVersion is
				// tried. For example, with lastVersion 5 whose validTo has passed, isUsable gives
				// null even if version 4 is valid, so the DB supplies the answer.
				if ((null != tCmItem) && (null != tVersions)) {
					int tLastVersion = tCmItem.getLastVersion();
					AbsEntity tEntity = tVersions.get(tLastVersion);
					if (tEntity != null) {
						// Without isUsable the last version is returned as is; with it, the item
						// must be PUBLISHED and the version valid, and on success the version
						// number is recorded for the fast path.
						if (!isUsable) { // not LIVE_MODE, NOT checked isValidNow(...)
							tResult = clone(tEntity);
						} else if (isValidNow(tCmItem, tEntity)) { // LIVE_MODE, MUST checked isValidNow(...)
							tResult = clone(tEntity);
							LAST_USABLE_CACHE.put(pCmItemKey, tLastVersion);
						} else {
							LAST_USABLE_CACHE.remove(pCmItemKey);
						}
					}
				}
			}

		}
		return tResult;
	}

	private IQCmItemDao getCmItemDao() {
		if (this.cmItemDao == null) {
			this.cmItemDao = QDaoProvider.getInstance().getCmItemDao();
		}
		return this.cmItemDao;
	}

	/**
	 * For AbsCmItem/T
	 * 
	 * @param pSerializableObj
	 *            AbsCmItem, AbsEntity or Class
	 * @param pCmItemOID
	 *            used if <code>pSerializableObj</code> is a Class, otherwise can be null.
	 * @param pCmItemId
	 *            used if <code>pSerializableObj</code> is a Class, otherwise can be null.
	 * @return CmItemKey.
	 * @throws QServiceException
	 *             if <code>pSerializableObj</code> is of an unsupported type.
	 */
	private CmItemKey getKeyDTO(Serializable pSerializableObj, String pCmItemOID, String pCmItemId)
			throws QServiceException {
		CmItemKey tDTO = null;
		if (pSerializableObj instanceof AbsCmItem) {
			tDTO = new CmItemKey((AbsCmItem) pSerializableObj);
		} else if (pSerializableObj instanceof AbsEntity) {
			tDTO = new CmItemKey((AbsEntity) pSerializableObj);
		} else if (pSerializableObj instanceof Class) {
			// A Class argument is mapped by OrmTypeHelper to the AbsCmItem class used in keys;
			// when no such class is found the call fails with SV_CMN_UNSUPPORTED_IMPL_CLASS.
			Class<? extends AbsCmItem> tClass = OrmTypeHelper.findCmItemClassByClass((Class) pSerializableObj);
			if (null == tClass) {
				ArrayList<Class<?>> tList = new ArrayList<Class<?>>();
				tList.add(DefCmItem.class);
				tList.add(DefEntity.class);
				tList.add(LayoutCmItem.class);
				tList.add(LayoutEntity.class);
				tList.add(QBizModel.class);
				tList.add(QViewModel.class);
				throw new QServiceException(AbsCmItem.class, ServiceExceptionCode.SV_CMN_UNSUPPORTED_IMPL_CLASS,
						AbsCmItem.class, pSerializableObj);
			}
			tDTO = new CmItemKey(tClass, pCmItemOID, pCmItemId);
		} else {
			ArrayList<Class<?>> tList = new ArrayList<Class<?>>();
			tList.add(DefCmItem.class);
			tList.add(DefEntity.class);
			tList.add(LayoutCmItem.class);
			tList.add(LayoutEntity.class);
			throw new QServiceException(AbsCmItem.class, ServiceExceptionCode.SV_CMN_UNSUPPORTED_IMPL_CLASS, tList,
					pSerializableObj);
		}
		return tDTO;
	}

	private ServiceConfig getQServiceCfg() {
		return QDaoProvider.getInstance().getConfig();
	}

	/**
	 * Maps are created only when null, so clearCache keeps the same map objects and with them the
	 * monitors the other methods synchronize on. Both flags are re-read on each call.
	 */
	private void iniCacheMap() throws QServiceException {
		isLoadAll = getQServiceCfg().isLoadAllModelDefinitionsIntoCacheAtFirstCall();
		isLoadClient = getQServiceCfg().isLoadObjectForClientService();

		if (null == MODELS_CACHE) MODELS_CACHE = new Hashtable<CmItemKey, TreeMap<Integer, AbsEntity>>();
		if (null == CMITEM_ONLY_CACHE) CMITEM_ONLY_CACHE = new Hashtable<CmItemKey, AbsCmItem>();
		if (null == LAST_USABLE_CACHE) LAST_USABLE_CACHE = new Hashtable<CmItemKey, Integer>();

		if (null == FORM_DEF_CACHE) FORM_DEF_CACHE = new Hashtable<String, AbsBizModel>();
		// Loads every item with its versions and clears all three item maps first; an empty result
		// returns before that clearing happens.
		if (isLoadAll) {
			try {
				List<AbsCmItem> tList = getCmItemDao().getAllCmItemDTOs(true, AbsCmItem.class);
				loadCmItem(tList, true, true);
			} catch (QDaoException e) {
				throw new QServiceException(e, e.getMessage());
			}
		}
	}

	/**
	 * Usable means the item is PUBLISHED and the version is RELEASED, with the current time
	 * strictly after validFrom and strictly before validTo, a null bound counting as open. For
	 * example, validFrom equal to the current instant is not yet valid, because Timestamp.after is
	 * strict.
	 */
	private boolean isValidNow(AbsCmItem pCmItem, AbsEntity pEntity) {
		Calendar tNow = Calendar.getInstance();
		Timestamp tTime = new Timestamp(tNow.getTimeInMillis());
		if ((null == pCmItem) || (null == pEntity)) {
			return false;
		}

		if (PublicationStatusType.PUBLISHED.equals(pCmItem.getPubStatus())) { // CmItem must be Published.
			if ((EntityStatusType.RELEASED.equals(pEntity.getEtyStatus())) && // Entity must be Released
					((pEntity.getValidFrom() == null) || tTime.after(pEntity.getValidFrom())) && // and valid now
					((pEntity.getValidTo() == null) || tTime.before(pEntity.getValidTo()))) {

				return true;
			} else {
				return false;
			}
		} else {
			return false;
		}
	}

	/**
	 * Same test as the two-argument form without the publication check; it serves the fast path,
	 * where only the version is at hand.
	 */
	private boolean isValidNow(AbsEntity pEntity) {
		Calendar tNow = Calendar.getInstance();
		Timestamp tTime = new Timestamp(tNow.getTimeInMillis());
		if (null == pEntity) {
			return false;
		}
		if ((EntityStatusType.RELEASED.equals(pEntity.getEtyStatus())) && // Entity must be Released
				((pEntity.getValidFrom() == null) || tTime.after(pEntity.getValidFrom())) && // and valid now
				((pEntity.getValidTo() == null) || tTime.before(pEntity.getValidTo()))) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Stores one item freshly read from the DB. With versions, it builds a TreeMap by version
	 * number, records the highest usable one, and replaces the item's entries in all three maps
	 * under all three locks.
	 */
	private Class<? extends AbsCmItem> loadCmItem(AbsCmItem pCmItemDTO, boolean isLoadVersions)
			throws QServiceException {
		if (log.isInfoEnabled()) {
			StringBuilder tBuf = new StringBuilder("Start to LOAD AbsCmItem into CACHE after got it from DB...");
			log.info(tBuf.toString());
		}

		TreeMap<Integer, AbsEntity> tVerTable = new TreeMap<Integer, AbsEntity>();
		CmItemKey tKeyDTO = getKeyDTO(pCmItemDTO, pCmItemDTO.getOID(), pCmItemDTO.getCmItemId());

		if (isLoadVersions) { // Store Models
			synchronized (CMITEM_ONLY_CACHE) {
				synchronized (MODELS_CACHE) {
					synchronized (LAST_USABLE_CACHE) {
						int tLastUsableVersion = 0;
						for (int i = 0; i < pCmItemDTO.getVersions().size(); i++) {
							AbsEntity tEntity = (AbsEntity) pCmItemDTO.getVersions().get(i);
							// Tracks the highest usable number; 0 stays when none qualifies. For
							// example, versions 1 and 2 RELEASED and in range with version 3 a
							// draft give 2, and a result of 0 removes any stale last-usable entry.
							if ((tLastUsableVersion < tEntity.getVersion()) && isValidNow(pCmItemDTO, tEntity)) {
								tLastUsableVersion = tEntity.getVersion();
							}
							tVerTable.put(tEntity.getVersion(), tEntity);
						}

						// must after the for loop: pCmItemDTO.getVersions().size()
						pCmItemDTO.setVersions(null);

						if (tLastUsableVersion > 0) {
							LAST_USABLE_CACHE.put(tKeyDTO, tLastUsableVersion);
						} else {
							LAST_USABLE_CACHE.remove(tKeyDTO);
						}

						MODELS_CACHE.put(tKeyDTO, tVerTable);
						CMITEM_ONLY_CACHE.put(tKeyDTO, pCmItemDTO);

						if (log.isInfoEnabled()) {
							StringBuilder tBuf = new StringBuilder("Load AbsCmItem into CACHE complete");
							tBuf.append(", version size:").append(tVerTable.size());
							log.info(tBuf.toString());
						}
					}
				}
			}

		} else { // Never Store Models
			// Without versions MODELS_CACHE is not touched; an unpublished item loses its
			// last-usable entry, since isValidNow requires PUBLISHED, while a published one keeps
			// the entry it had.
			synchronized (CMITEM_ONLY_CACHE) {
				synchronized (LAST_USABLE_CACHE) {
					// a CmItem which is not PUBLISHED has no usable version.
					if (!PublicationStatusType.PUBLISHED.equals(pCmItemDTO.getPubStatus())) {
						LAST_USABLE_CACHE.remove(tKeyDTO);
					}
					// add or override the CmItem
					pCmItemDTO.setVersions(null);
					CMITEM_ONLY_CACHE.put(tKeyDTO, pCmItemDTO);
				}
			}

			if (log.isInfoEnabled()) {
				StringBuilder tBuf = new StringBuilder("Load AbsCmItem into CACHE complete");
				// tVerTable is still empty in this branch, so the logged size is 0.
				tBuf.append(", version size:").append(tVerTable.size());
				log.info(tBuf.toString());
			}
		}
		if (log.isInfoEnabled()) {
			StringBuilder tBuf = new StringBuilder("LOAD AbsCmItem into CACHE complete.");
			log.info(tBuf.toString());
		}

		// Returns the runtime class of the loaded item, which the public loadCmItem overloads pass
		// on to their callers.
		return (Class<? extends AbsCmItem>) pCmItemDTO.getClass();
	}

	/**
	 * List form of the loader above, applied to each item in turn inside one set of locks;
	 * isClearData empties the maps the chosen branch writes before any item is stored.
	 */
	private void loadCmItem(List<AbsCmItem> pCmItemDTOList, boolean isLoadVersions, boolean isClearData)
			throws QServiceException {

		if ((pCmItemDTOList == null) || (pCmItemDTOList.size() <= 0)) return;

		if (log.isInfoEnabled()) {
			StringBuilder tBuf = new StringBuilder("Start to LOAD AbsCmItem List into CACHE after got it from DB, size:");
			tBuf.append(pCmItemDTOList.size());
			log.info(tBuf.toString());
		}

		if (!isLoadVersions) {
			synchronized (CMITEM_ONLY_CACHE) {
				synchronized (LAST_USABLE_CACHE) {
					// Without versions only the item and last-usable maps are cleared and
					// refilled; MODELS_CACHE keeps what it held.
					if (isClearData) {
						CMITEM_ONLY_CACHE.clear();
						LAST_USABLE_CACHE.clear();
					}
					for (AbsCmItem pCmItemDTO : pCmItemDTOList) {
						TreeMap<Integer, AbsEntity> tVerTable = new TreeMap<Integer, AbsEntity>();
						CmItemKey tKeyDTO = getKeyDTO(pCmItemDTO, pCmItemDTO.getOID(), pCmItemDTO.getCmItemId());

						pCmItemDTO.setVersions(null);

						if (!PublicationStatusType.PUBLISHED.equals(pCmItemDTO.getPubStatus())) {
							LAST_USABLE_CACHE.remove(tKeyDTO);
						}
						// add or override the CmItem
						CMITEM_ONLY_CACHE.put(tKeyDTO, pCmItemDTO);

						if (log.isInfoEnabled()) {
							StringBuilder tBuf = new StringBuilder("Load AbsCmItem:").append(pCmItemDTO);
							tBuf.append(" into CACHE");
							tBuf.append(", version size:").append(tVerTable.size());
							log.info(tBuf.toString());
						}
					}
				}
			}
		} else {
			synchronized (CMITEM_ONLY_CACHE) {
				synchronized (MODELS_CACHE) {
					synchronized (LAST_USABLE_CACHE) {
						if (isClearData) {
							CMITEM_ONLY_CACHE.clear();
							MODELS_CACHE.clear();
							LAST_USABLE_CACHE.clear();
						}
						// Reset for each item so one item's usable version cannot carry over to
						// the next.
						int tLastUsableVersion;
						for (AbsCmItem pCmItemDTO : pCmItemDTOList) {
							tLastUsableVersion = 0;
							TreeMap<Integer, AbsEntity> tVerTable = new TreeMap<Integer, AbsEntity>();
							CmItemKey tKeyDTO = getKeyDTO(pCmItemDTO, pCmItemDTO.getOID(), pCmItemDTO.getCmItemId());

							for (int i = 0; i < pCmItemDTO.getVersions().size(); i++) {
								AbsEntity tEntity = (AbsEntity) pCmItemDTO.getVersions().get(i);
								if ((tLastUsableVersion < tEntity.getVersion()) && isValidNow(pCmItemDTO, tEntity)) {
									tLastUsableVersion = tEntity.getVersion();
								}
								tVerTable.put(tEntity.getVersion(), tEntity);
							}

							// must after the for loop: pCmItemDTO.getVersions().size()
							pCmItemDTO.setVersions(null);

							if (tLastUsableVersion > 0) {
								LAST_USABLE_CACHE.put(tKeyDTO, tLastUsableVersion);
							} else {
								LAST_USABLE_CACHE.remove(tKeyDTO);
							}

							// add the Models of CmItem
							MODELS_CACHE.put(tKeyDTO, tVerTable);

							// add or override the CmItem
							CMITEM_ONLY_CACHE.put(tKeyDTO, pCmItemDTO);

							if (log.isInfoEnabled()) {
								StringBuilder tBuf = new StringBuilder("Load AbsCmItem:").append(pCmItemDTO);
								tBuf.append(" into CACHE");
								tBuf.append(", version size:").append(tVerTable.size());
								log.info(tBuf.toString());
							}
						}
					}
				}
			}
		}
		if (log.isInfoEnabled()) {
			StringBuilder tBuf = new StringBuilder("LOAD AbsCmItem List into CACHE complete.");
			log.info(tBuf.toString());
		}
	}

	/**
	 * Caches one version: with isAsLastUsableVersion its number becomes the item's last usable
	 * version, a container item attached by the DAO is cached without versions, and the version is
	 * put into the item's map, replacing any entry with the same number.
	 */
	private void loadEntity(AbsEntity pEntityDTO, boolean isAsLastUsableVersion) throws QServiceException {
		TreeMap<Integer, AbsEntity> tMap = null;
		CmItemKey tKeyDTO = getKeyDTO(pEntityDTO, null, null);
		synchronized (CMITEM_ONLY_CACHE) {
			synchronized (MODELS_CACHE) {
				synchronized (LAST_USABLE_CACHE) {
					if (isAsLastUsableVersion) {
						LAST_USABLE_CACHE.put(tKeyDTO, pEntityDTO.getVersion());
					}

					// Cache the AbsCmItem of pEntityDTO without its versions.
					AbsCmItem tContainer = pEntityDTO.getContainer();
					if (null != tContainer) {
						tContainer.setVersions(null);
						CMITEM_ONLY_CACHE.put(tKeyDTO, tContainer);
					}
					// set the container of the AbsEntity always to be null, cause it's circular references.
					pEntityDTO.setContainer(null);

					// Add or override the version in the versions map of the CmItem.
					if (MODELS_CACHE.containsKey(tKeyDTO)) {
						// The TreeMap itself is locked as well, matching
						// removeEntityAndLaterVersion, which synchronizes on the same map while it
						// walks and removes entries.
						tMap = MODELS_CACHE.get(tKeyDTO);
						synchronized (tMap) {
							tMap.put(pEntityDTO.getVersion(), pEntityDTO);
						}
					} else if (!MODELS_CACHE.containsKey(tKeyDTO)) {
						// First version cached for this item: a new map holding just this version
						// is created.
						tMap = new TreeMap<Integer, AbsEntity>();
						tMap.put(pEntityDTO.getVersion(), pEntityDTO);
						MODELS_CACHE.put(tKeyDTO, tMap);
					} else {
						tMap = MODELS_CACHE.get(tKeyDTO);
						synchronized (tMap) {
							tMap.put(pEntityDTO.getVersion(), pEntityDTO);
						}
					}
				}
			}
		}
	}

	/**
	 * Removes the cached versions from <code>pVersionPointer</code> on.
	 */
	private void removeEntityAndLaterVersion(CmItemKey pKey, int pVersionPointer) {
		TreeMap<Integer, AbsEntity> tMap = MODELS_CACHE.get(pKey);
		if (tMap != null) {
			synchronized (tMap) {
				Set<Integer> tKeySet = tMap.keySet();
				// The keys are copied into a list because removing entries from the TreeMap while
				// iterating its key set would throw ConcurrentModificationException.
				List<Integer> tList = new ArrayList<Integer>();
				tList.addAll(tKeySet);
				Collections.sort(tList);
				// start from the last version to remove
				for (int i = tList.size() - 1; i >= 0; i--) {
					int tVerNum = tList.get(i); // Version No.
					// from last version down to target version.
					if (tVerNum >= pVersionPointer) {
						if (log.isDebugEnabled()) {
							StringBuilder tBuf = new StringBuilder("Remove VERSION of CmItem from Cache");
							tBuf.append(", Key:").append(pKey);
							tBuf.append(", version:").append(tVerNum);
							log.info(tBuf.toString());
						}
						tMap.remove(tVerNum);
					} else {
						break;
					}
				}
			}
		}

	}

	/**
	 * Removes the parts of the cache selected by the flags for the given key.
	 * 
	 * @param pKey
	 * @param isRemoveCmItem
	 * @param isRemoveVersions
	 * @param isRemoveLastUsableVersion
	 */
	private void removeFromCache(CmItemKey pKey, boolean isRemoveCmItem, boolean isRemoveVersions,
			boolean isRemoveLastUsableVersion) {

		// The branches cover every combination of the three flags, and all three false removes
		// nothing; each branch locks only the maps it changes, in the same order used throughout
		// the class.
		if (isRemoveCmItem && isRemoveVersions && isRemoveLastUsableVersion) {
			synchronized (CMITEM_ONLY_CACHE) {
				synchronized (MODELS_CACHE) {
					synchronized (LAST_USABLE_CACHE) {
						CMITEM_ONLY_CACHE.remove(pKey);
						MODELS_CACHE.remove(pKey);
						LAST_USABLE_CACHE.remove(pKey);
					}
				}
			}

			if (log.isDebugEnabled())
				log.debug("Remove CmItem, Versions and Last Usable Version from Cache complete, CmItem:" + pKey);

		} else if (isRemoveCmItem && isRemoveVersions) {
			synchronized (CMITEM_ONLY_CACHE) {
				synchronized (MODELS_CACHE) {
					CMITEM_ONLY_CACHE.remove(pKey);
					MODELS_CACHE.remove(pKey);
				}
			}

			if (log.isDebugEnabled())
				log.debug("Remove CmItem and Versions from Cache complete, CmItem:" + pKey);

		} else if (isRemoveCmItem && isRemoveLastUsableVersion) {
			synchronized (CMITEM_ONLY_CACHE) {
				synchronized (LAST_USABLE_CACHE) {
					CMITEM_ONLY_CACHE.remove(pKey);
					LAST_USABLE_CACHE.remove(pKey);
				}
			}

			if (log.isDebugEnabled())
				log.debug("Remove CmItem and Last Usable Version from Cache complete, CmItem:" + pKey);

		} else if (isRemoveLastUsableVersion && isRemoveVersions) {
			synchronized (MODELS_CACHE) {
				synchronized (LAST_USABLE_CACHE) {
					MODELS_CACHE.remove(pKey);
					LAST_USABLE_CACHE.remove(pKey);
				}
			}

			if (log.isDebugEnabled())
				log.debug("Remove Versions and Last Usable Version from Cache complete, CmItem:" + pKey);

		} else if (isRemoveCmItem) {
			synchronized (CMITEM_ONLY_CACHE) {
				CMITEM_ONLY_CACHE.remove(pKey);
			}

			if (log.isDebugEnabled())
				log.debug("Remove CmItem from Cache complete, CmItem:" + pKey);

		} else if (isRemoveVersions) {
			synchronized (MODELS_CACHE) {
				MODELS_CACHE.remove(pKey);
			}

			if (log.isDebugEnabled())
				log.debug("Remove Versions from Cache complete, CmItem:" + pKey);

		} else if (isRemoveLastUsableVersion) {
			synchronized (LAST_USABLE_CACHE) {
				LAST_USABLE_CACHE.remove(pKey);
			}

			if (log.isDebugEnabled())
				log.debug("Remove Last Usable Cache complete, CmItem:" + pKey);
		}

	}

	/**
	 * Converts the FormDefinition to a DefEntity, validates it and caches its Model.
	 * 
	 * @param pFormDefOID
	 * @return converted DefModel from FormDefinition
	 * @throws QBizLogicException
	 *             if the FormDefinition is not found, the converted DefEntity is illegal or checking the tables fails.
	 * @throws QServiceException
	 *             if finding or converting the FormDefinition fails.
	 */
	private AbsBizModel convertModelRuntime(String pFormDefOID) throws QBizLogicException, QServiceException {
		if (log.isDebugEnabled()) log.debug("---start to convertModelRuntime for FormDefintion:" + pFormDefOID);

		if (log.isDebugEnabled()) log.debug("---Converted Model for FormDefintion:" + pFormDefOID
				+ " is not found in Cache, we convert it now.");

		DefEntity tEty = null;
		try {
			// The form definition is read through the OJB DAO factory and converted to a
			// DefEntity; a missing definition becomes QBizLogicException with
			// DA_CMN_OBJECT_NOT_FOUND, and DAO or conversion errors become QServiceException.
			FormDefinition tDef = getFormDefDao().findFormDef(pFormDefOID);
			tEty = FormDefConvertor.getInstance().convert(tDef);
		} catch (DAOException e) {
			String tMsg = "Fail to find FormDefinition by OID:" + pFormDefOID;
			throw new QServiceException("FormInsMaintainService.convertModelRuntime",
					ServiceExceptionCode.SV_OTH_OTHER_EXCEPTION, null, null, tMsg, e);
		} catch (NotFoundException e) {
			String tMsg = "Could not found FormDefinition by OID:" + pFormDefOID;
			throw new QBizLogicException("FormInsMaintainService.convertModelRuntime",
					DaoExceptionCode.DA_CMN_OBJECT_NOT_FOUND, FormDefinition.class, null, tMsg, e);
		} catch (QDomainException e) {
			throw new QServiceException(e, e.getMessage());
		}

		ObjectCheckReport tRpt = QObjectValidateHelper.getInstance().isValid(tEty, true);

		AbsBizModel tModel = null;
		// Only a model whose conversion passed validation is cached and returned; a failed report
		// is thrown inside QBizLogicException so the caller sees the details.
		if (tRpt.isPassed()) {

			// Put into Cache of Converted DefModel.
			if (log.isDebugEnabled()) log.debug("---Converted Model for FormDefintion:" + pFormDefOID
					+ " is valid ,we put it into Cache.");
			FORM_DEF_CACHE.put(pFormDefOID, tEty.getEntityModel());
			tModel = tEty.getEntityModel();

			// When models do not create their tables on creation, the FormInstance tables for this
			// model are checked, and created or altered, at this point; a DAO failure here becomes
			// QBizLogicException.
			if (!getQServiceCfg().isAutoCreateTableWhileCreatingModel()) {
				// create/verify tables of FormInstance for the DefModel.
				if (log.isDebugEnabled()) log.debug("---isAutoCreateTableWhileCreatingModel is false, we check and create/alter tables at runtime for Model:"
						+ tModel);
				try {
					SchemaCheckReport<IRDBSchema> tSRpt = getQInstanceDao().checkTables(tModel, null, false, true);
					if (log.isDebugEnabled()) {
						log.debug("Check and create/alter tables complete, report:" + tSRpt.toStringDetail(3));
					}
				} catch (QDaoException e) {
					if (log.isErrorEnabled()) log.error(e.getMessage(), e);
					throw new QBizLogicException(e, e.getMessage());
				}
			}

			if (log.isDebugEnabled()) log.debug("---convertModelRuntime complete for FormDefintion:" + pFormDefOID
					+ " model:" + tModel);
			return tModel;

		} else {
			String tMsg = "DefEntity converted from FormDefinition is Illegal, report:" + tRpt;
			if (log.isErrorEnabled()) log.error(tMsg);
			throw new QBizLogicException(tEty, ServiceExceptionCode.SV_CMN_ERROR_REPORT, null, tRpt, tMsg);
		}
	}

	/**
	 * The form definition DAO comes from the OJB factory on each call, while the instance DAO
	 * below comes from QDaoProvider.
	 */
	private IFormDefinitionDAO getFormDefDao() {
		return DAOFactory.getDAOFactory(DAOFactory.OJB_FACTORY).getFormDefinitionDAO();
	}

	private IQInstanceDao getQInstanceDao() {
		return QDaoProvider.getInstance().getInstanceDao();
	}

}
