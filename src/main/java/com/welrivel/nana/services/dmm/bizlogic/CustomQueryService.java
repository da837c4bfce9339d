/*
 * Creates, finds, lists, updates and removes CustomQuery records through a DAO, using the JVM-wide
 * CommonPureCache as a read-through cache. Single lookups check the cache first and fall back to
 * the DAO. A full listing comes from the cache only while its all-loaded flag is true; otherwise
 * it reloads everything from the DAO, refills the cache and sets the flag. Create and update clear
 * that flag so the next listing reloads, and update and remove evict the entry by OID. Validation
 * or reference checks run before any DAO write; a failed check becomes a QBizLogicException
 * carrying the report, and DAO failures are wrapped as QServiceException.
 */
package com.welrivel.nana.services.dmm.bizlogic;

import com.welrivel.nana.domain.dmm.access_control.CustomQuery;
import com.welrivel.nana.domain.dmm.enumTypes.OtherExceptionCode;
import com.welrivel.nana.domain.dmm.report.ObjectCheckReport;
import com.welrivel.nana.domain.module.AuthorityHelper;
import com.welrivel.nana.domain.module.AuthorityRight;
import com.welrivel.nana.domain.module.AuthorityRightType;
import com.welrivel.nana.services.dao.dmm.ICustomQueryDao;
import com.welrivel.nana.services.dao.dmm.QDaoException;
import com.welrivel.nana.services.dao.dmm.QDaoProvider;
import com.welrivel.nana.services.dao.dmm.enumTypes.DaoExceptionCode;
import com.welrivel.nana.services.dmm.exception.QBizLogicException;
import com.welrivel.nana.services.dmm.exception.QServiceException;
import com.welrivel.nana.services.dmm.helper.QObjectValidateHelper;
import com.welrivel.nana.services.dmm.helper.QRelationCheckHelper;
import com.welrivel.nana.services.exception.NotFoundException;
import com.welrivel.nana.services.exception.ServiceException;
import com.welrivel.nana.services.exhandler.ServiceExceptionCode;
import com.welrivel.nana.services.listreader.SearchCondictions;
import com.welrivel.nana.services.module.AuthoritySingletonCache;
import com.welrivel.nana.util.logging.NaNaLog;
import com.welrivel.nana.util.logging.NaNaLogFactory;

import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.SortedSet;
import java.util.TreeSet;

/**
 * <p>Title: CustomQueryService.java</p>
 */
public class CustomQueryService implements ICustomQueryService {

	/**
	 * This is the traditional logger of this class
	 */
	private static final NaNaLog log = NaNaLogFactory.getLog(CustomQueryService.class);

	/**
	 * CustomQuery DAO
	 */
	private ICustomQueryDao customQueryDao = null;

	/**
	 * Package-private, so instances can be made only from within this package; the DAO is not
	 * resolved here but on first use through getCustomQueryDao.
	 */
	CustomQueryService() {

	}

	/* (non-Javadoc)
	 * @see com.welrivel.nana.services.dmm.bizlogic.ICustomQueryService#createCustomQuery(com.welrivel.nana.domain.dmm.access_control.CustomQuery)
	 */
	@Override
	public String createCustomQuery(CustomQuery pCustomQueryDTO) throws QBizLogicException, QServiceException {
		// A null argument is reported as a QServiceException, a caller error, which is distinct
		// from a failed validation that yields QBizLogicException further down.
		if (pCustomQueryDTO == null) {
			throw new QServiceException(this.getClass().getSimpleName()
						+ ".createCustomQuery()", OtherExceptionCode.OT_CMN_PARAM_CAN_NOT_BE_NULL, CustomQuery.class, "pCustomQueryDTO", "Input Parameter:'pCustomQueryDTO' for create CustomQuery can not be null.");
		}

		if (log.isInfoEnabled()) {
			log.info("Start to create CustomQuery:" + pCustomQueryDTO);
		}

		// The true flag selects the creation check, while updateCustomQuery passes false; the DAO
		// is reached only when this report passes.
		ObjectCheckReport tReport = QObjectValidateHelper.getInstance().isValid(pCustomQueryDTO, true);
		if (tReport.isPassed()) {
			try {
				String tOID = this.getCustomQueryDao().create(pCustomQueryDTO);
				// The new query is not put into the cache. Instead the all-loaded flag is cleared,
				// so the next listAllCustomQuery call goes to the DAO and picks it up rather than
				// returning a cached snapshot that lacks it.
				CommonPureCache.getInstance().setCustomQueryAllloaded(false);

				if (log.isInfoEnabled()) {
					log.info("CustomQuery:" + pCustomQueryDTO + " created, OID:" + tOID);
				}

				return tOID;

			} catch (QDaoException e) {
				throw new QServiceException(e, e.getMessage());
			}

		} else {
			StringBuilder tMsg = new StringBuilder("CustomQuery:").append(pCustomQueryDTO)
						.append(" is unable to be created")
						.append(", we throw a ERROR REPORT:").append(tReport);
			if (log.isErrorEnabled()) {
				log.error(tMsg.toString());
			}

			// The report travels inside the exception so callers can see which checks failed.
			throw new QBizLogicException(pCustomQueryDTO
						, ServiceExceptionCode.SV_CMN_ERROR_REPORT
						, null, tReport, tMsg.toString());

		}

	}

	/* (non-Javadoc)
	 * @see com.welrivel.nana.services.dmm.bizlogic.ICustomQueryService#findById(java.lang.String)
	 */
	@Override
	public CustomQuery findById(String pID) throws QBizLogicException, QServiceException {
		// Blank IDs such as "  " are rejected like null, because trim leaves a length of 0.
		if (pID == null || pID.trim().length() <= 0) {
			throw new QServiceException(this.getClass().getSimpleName()
						+ ".findById()", OtherExceptionCode.OT_CMN_PARAM_CAN_NOT_BE_NULL, String.class, "pID", "Input Parameter:'pID' for find CustomQuery by ID can not be null.");
		}

		// On a cache hit the result is returned at once, with no DAO access; the cache map is
		// keyed by query ID, not by OID.
		CustomQuery tQry = CommonPureCache.getInstance().findCustomQueryById(pID);
		if (tQry == null) {
			try {
				// On a miss the DAO result is stored in the cache, so later lookups for the same
				// ID skip the DAO. putIntoCache ignores null, so a null result is returned without
				// being cached.
				tQry = this.getCustomQueryDao().findById(pID, true);
				CommonPureCache.getInstance().putIntoCache(tQry);

            } catch(QDaoException e) {
                // A missing object becomes a business error and any other DAO failure a service
                // error, so callers can tell an unknown ID from an infrastructure failure.
                if(DaoExceptionCode.DA_CMN_OBJECT_NOT_FOUND.equals(e.getExceptionCode())){
                    throw new QBizLogicException(e, e.getMessage());

                } else {
                    throw new QServiceException(e, e.getMessage());
                }
            }

		}

		return tQry;
	}

	/* (non-Javadoc)
	 * @see com.welrivel.nana.services.dmm.bizlogic.ICustomQueryService#listAllCustomQuery(java.util.Map, boolean)
	 */
	@Override
	public SortedSet<CustomQuery> listAllCustomQuery(Map pConditionMap, boolean isReload) throws QServiceException {
		try {
			if (log.isInfoEnabled()) {
				log.info("Start to listAll CustomQuery...");
			}

			SortedSet<CustomQuery> tResult = null;
			// The cached snapshot is used only when an earlier full load set the flag and the
			// caller did not ask for a reload; create and update clear the flag, which forces the
			// else branch.
			if (CommonPureCache.getInstance().isCustomQueryAllloaded() && !isReload) {
				tResult = CommonPureCache.getInstance().monitorAllCustomQuery();

			} else {
				List<CustomQuery> tList = this.getCustomQueryDao().listAll();
				// The TreeSet orders by CustomQuery's natural ordering, and entries that compare
				// equal collapse into one.
				tResult = new TreeSet<CustomQuery>(tList);

				// The cache is cleared first so that entries gone from the store do not linger,
				// then refilled, and the flag is set only after the refill.
				CommonPureCache.getInstance().clearCache(CustomQuery.class);
				CommonPureCache.getInstance().putAll(tList);
				CommonPureCache.getInstance().setCustomQueryAllloaded(true);
			}

			if (log.isInfoEnabled()) {
				log.info("ListAll CustomQuery, size:" + tResult.size());
			}

			// Filtering runs in both branches. monitorAllCustomQuery hands back a new set, so
			// filtering never changes the cache. With null or empty conditions the set is returned
			// unfiltered.
			tResult = this.filterObject(pConditionMap, tResult);

			return tResult;

		} catch (QDaoException e) {
			throw new QServiceException(e, e.getMessage());
		}

	}

	/* (non-Javadoc)
	 * @see com.welrivel.nana.services.dmm.bizlogic.ICustomQueryService#listCustomQueryByAuthorityGrpOIDs(java.lang.String[])
	 */
	@Override
	public SortedSet<CustomQuery> listCustomQueryByAuthorityGrpOIDs(
				String[] pAuthorGroupOIDs) throws QServiceException {
		Set<AuthorityRight> tRightSet;
        try {
            // Only DATA_MAINTAIN rights of the given groups are considered; both lookup failures
            // are wrapped into QServiceException with the original exception kept as the cause.
            tRightSet = AuthoritySingletonCache.getInstance().findAuthorityRightByOIDs(pAuthorGroupOIDs, AuthorityRightType.DATA_MAINTAIN);
        } catch(ServiceException e) {
            throw new QServiceException("CustomQueryService.listCustomQueryByAuthorityGrpOIDs", ServiceExceptionCode.SV_OTH_OTHER_EXCEPTION, null, null, e.getMessage(), e);
        } catch(NotFoundException e) {
            throw new QServiceException("CustomQueryService.listCustomQueryByAuthorityGrpOIDs", ServiceExceptionCode.SV_OTH_OTHER_EXCEPTION, null, null, e.getMessage(), e);
        }

        // A HashSet merges the IDs granted by several rights, so a query granted twice appears
        // once.
        Set<String> tIds = new HashSet<String>();
        for (AuthorityRight tRight : tRightSet) {
			tIds.addAll(AuthorityHelper.getInstance()
						.getCustomQueryIds(tRight));
		}

		// With no granted IDs it returns a new empty set and skips the full listing.
		if (tIds.size() <= 0) {
			if (log.isInfoEnabled()) {
                log.info("listCustomQueryByAuthorityGrpOIDs, no authorized group, return empty set.");
            }

			return new TreeSet<CustomQuery>();
        }

		SortedSet<CustomQuery> tResult = new TreeSet<CustomQuery>();
		// Takes the full listing with no conditions and without forcing a reload, then keeps only
		// the queries whose query ID was granted. For example, granted {"A","C"} against all
		// {"A","B","C"} yields {"A","C"}.
		SortedSet<CustomQuery> tAll = this.listAllCustomQuery(null, false);
		for (CustomQuery tQuery : tAll) {
			if (tIds.contains(tQuery.getQueryId())) {
				tResult.add(tQuery);
				if (log.isDebugEnabled()) {
                    log.debug("listCustomQueryByAuthorityGrpOIDs found a matched a Query:" + tQuery);
                }
			}
		}

		if (log.isInfoEnabled()) {
            log.info("listCustomQueryByAuthorityGrpOIDs, size:" + tResult.size());
        }
		return tResult;
	}

	/* (non-Javadoc)
	 * @see com.welrivel.nana.services.dmm.bizlogic.ICustomQueryService#removeCustomQuery(java.lang.String)
	 */
	@Override
	public void removeCustomQuery(String pCustomQueryOID) throws QBizLogicException, QServiceException {
		if (pCustomQueryOID == null || pCustomQueryOID.trim().length() <=0) {
			throw new QServiceException(this.getClass().getSimpleName()
						+ ".removeCustomQuery()", OtherExceptionCode.OT_CMN_PARAM_CAN_NOT_BE_NULL, String.class, "pCustomQueryOID", "Input Parameter:'pCustomQueryOID' for remove CustomQuery can not be null.");
		}

		if (log.isInfoEnabled()) {
			log.info("Start to remove CustomQuery, OID:" + pCustomQueryOID);
		}

		// Removal goes ahead only when this reference check passes, so a query still referenced
		// elsewhere stays in both the store and the cache.
		ObjectCheckReport tReport = QRelationCheckHelper.getInstance().isCustomQueryReferenced(pCustomQueryOID);
		if (tReport.isPassed()) {
			try {
				this.getCustomQueryDao().removeByPK(pCustomQueryOID);
				// Eviction runs only after the DAO removal succeeds. removeFromCache scans the
				// cached entries for a matching OID because the map is keyed by query ID. The
				// all-loaded flag stays set, so the cached full listing simply loses this entry.
				CommonPureCache.getInstance().removeFromCache(CustomQuery.class, pCustomQueryOID);
				if (log.isInfoEnabled()) {
					log.info("remove CustomQuery complete, OID:" + pCustomQueryOID);
				}

			} catch (QDaoException e) {
				throw new QServiceException(e, e.getMessage());
			}

		} else {

			StringBuilder tBuf = new StringBuilder();
			tBuf.append("CustomQuery, OID:").append(pCustomQueryOID)
						.append(" can not be deleted")
						.append(", we throw a ERROR REPORT:")
						.append(tReport);
			if (log.isErrorEnabled()) {
				log.error(tBuf.toString());
			}

			// Only the OID is known here, so the exception carries the class rather than a
			// CustomQuery object.
			throw new QBizLogicException(CustomQuery.class
						, ServiceExceptionCode.SV_CMN_ERROR_REPORT
						, null, tReport, tBuf.toString());
		}

	}

	/* (non-Javadoc)
	 * @see com.welrivel.nana.services.dmm.bizlogic.ICustomQueryService#updateCustomQuery(com.welrivel.nana.domain.dmm.access_control.CustomQuery)
	 */
	@Override
	public void updateCustomQuery(CustomQuery pCustomQueryDTO) throws QBizLogicException, QServiceException {
		if (pCustomQueryDTO == null) {
			throw new QServiceException(this.getClass().getSimpleName()
						+ ".updateCustomQuery()", OtherExceptionCode.OT_CMN_PARAM_CAN_NOT_BE_NULL, CustomQuery.class, "pCustomQueryDTO", "Input Parameter:'pCustomQueryDTO' for update CustomQuery can not be null.");
		}

		if (log.isInfoEnabled()) {
			log.info("Start to update CustomQuery:" + pCustomQueryDTO);
		}

		ObjectCheckReport tReport = QObjectValidateHelper.getInstance().isValid(pCustomQueryDTO, false);
		if (tReport.isPassed()) {
			try {
				this.getCustomQueryDao().update(pCustomQueryDTO);
				// The stale cached copy is evicted rather than replaced, so the next findById
				// reloads it from the DAO. Clearing the flag makes the next full listing reload it
				// too.
				CommonPureCache.getInstance().removeFromCache(CustomQuery.class, pCustomQueryDTO.getOID());
				CommonPureCache.getInstance().setCustomQueryAllloaded(false);
				if (log.isInfoEnabled()) {
					log.info("update CustomQuery complete:" + pCustomQueryDTO);
				}

            } catch(QDaoException e) {
                throw new QServiceException(e, e.getMessage());
            }

        } else {
			StringBuilder tMsg = new StringBuilder("CustomQuery:").append(pCustomQueryDTO)
						.append(" is unable to be updated")
						.append(", we throw a ERROR REPORT:").append(tReport);
			if (log.isErrorEnabled()) {
                log.error(tMsg.toString());
            }

			throw new QBizLogicException(pCustomQueryDTO
						, ServiceExceptionCode.SV_CMN_ERROR_REPORT
						, null, tReport, tMsg.toString());
		}

	}

	/**
	 * This method is to filter/remove CustomQuery with un-matched conditions.
	 *
	 * @param pConditionMap Conditions
	 * @param pSetToFilter CustomQuery to process filtering
	 * @return Filter result after removing un-matched CustomQuery
	 */
	private SortedSet<CustomQuery> filterObject(Map pConditionMap,
				SortedSet<CustomQuery> pSetToFilter) {
		// When there is nothing to filter, the input set itself is returned, not a copy.
		if (pConditionMap == null || pConditionMap.size() <= 0 || pSetToFilter == null || pSetToFilter.size() <= 0) {
			return pSetToFilter;
		}

		SortedSet<CustomQuery> tNew = new TreeSet<CustomQuery>();
		SearchCondictions tCond = new SearchCondictions(pConditionMap);

		// Each condition applies only when it is set, and a query is dropped at the first
		// condition it fails. ID conditions match by substring: a condition "ord" keeps query ID
		// "orders_q1".
		for (CustomQuery tQry : pSetToFilter) {
			//query id
			if (tCond.getQueryId() != null && tQry.getQueryId().indexOf(tCond.getQueryId()) < 0) {
				if (log.isDebugEnabled()) {
					log.debug("Query ID:" + tQry.getQueryId() + " is unmatched, we skip" +
								", condition:" + tCond.getQueryId());
				}

				continue;
			}

			//data model id
			if (tCond.getQueryDataModelId() != null && tQry.getDataModelId().indexOf(tCond.getQueryDataModelId()) < 0) {
				if (log.isDebugEnabled()) {
					log.debug("Data Model ID:" + tQry.getDataModelId() + " is unmatched, we skip" +
								", condition:" + tCond.getQueryDataModelId());
				}

				// The next check treats a negative model-type condition as unset; a value of zero
				// or above must match exactly.
				continue;
			}

			//query model type
			if (tCond.getQueryModelType() >= 0 && tQry.getModelType() != tCond.getQueryModelType()) {
				if (log.isDebugEnabled()) {
					log.debug("Model type:" + tQry.getModelType() + " is unmatched, we skip" +
								", condition:" + tCond.getQueryModelType());
				}

				continue;
			}

			//creator oid
			if (tCond.getCreatorOID() != null && !tCond.getCreatorOID().equals(tQry.getCreatorOID())) {
				if (log.isDebugEnabled()) {
					log.debug("Creator OID:" + tQry.getCreatorOID() + " is unmatched, we skip" +
								", condition:" + tCond.getCreatorOID());
				}

				continue;
			}

			//modified user oid
			if ( (tCond.getModifiedUserOID() != null && tCond.getModifiedUserOID() != null && !tCond.getModifiedUserOID().equals(tQry.getModifiedUserOID())) ||
					(tCond.getModifiedUserOID() != null && tCond.getModifiedUserOID() == null) ||
					(tCond.getModifiedUserOID() == null && tCond.getModifiedUserOID() != null)
				) {
				if (log.isDebugEnabled()) {
					log.debug("ModifiedUser OID:" + tQry.getModifiedUserOID() + " is unmatched, we skip" +
								", condition:" + tCond.getModifiedUserOID());
				}

				continue;
			}

			//created time begin
			if (tCond.getCreatedTimeBegin() != null && tQry.getCreatedTime() != null && tCond.getCreatedTimeBegin().after(tQry.getCreatedTime())) {
				if (log.isDebugEnabled()) {
					log.debug("CreatedTime Begin:" + tQry.getCreatedTime() + " is unmatched, we skip" +
								", condition:" + tCond.getCreatedTimeBegin());
				}

				// The creation range keeps both ends, since only after and before reject. A query
				// with a null created time passes both creation checks.
				continue;
			}

			//created time end
			if (tCond.getCreatedTimeEnd() != null && tQry.getCreatedTime() != null && tCond.getCreatedTimeEnd().before(tQry.getCreatedTime())) {
				if (log.isDebugEnabled()) {
					log.debug("CreatedTime End:" + tQry.getCreatedTime() + " is unmatched, we skip" +
								", condition:" + tCond.getCreatedTimeEnd());
				}

				continue;
			}

			//modified time begin
			if ( (tCond.getModifiedTimeBegin() != null && tQry.getModifiedTime() != null && tCond.getModifiedTimeBegin().after(tQry.getModifiedTime())) ||
					(tCond.getModifiedTimeBegin() != null && tQry.getModifiedTime() == null)
				) {
				if (log.isDebugEnabled()) {
					log.debug("ModifiedTime Begin:" + tQry.getModifiedTime() + " is unmatched, we skip" +
								", condition:" + tCond.getModifiedTimeBegin());
				}

				// Unlike the creation checks, a null modified time fails whenever a modified-time
				// bound is set, both here and in the end check below.
				continue;
			}

			//modified time end
			if ( (tCond.getModifiedTimeEnd() != null && tQry.getModifiedTime() != null && tCond.getModifiedTimeEnd().before(tQry.getModifiedTime())) ||
					(tCond.getModifiedTimeEnd() != null && tQry.getModifiedTime() == null)
				) {
				if (log.isDebugEnabled()) {
					log.debug("ModifiedTime End:" + tQry.getModifiedTime() + " is unmatched, we skip" +
								", condition:" + tCond.getModifiedTimeEnd());
				}

				continue;
			}

			// Matching queries go into a new TreeSet, leaving the input set unchanged.
			tNew.add(tQry);
		}

		return tNew;
	}

	/**
	 * This method is to get CustomQuery DAO instance.
	 */
	private ICustomQueryDao getCustomQueryDao() {
		// The DAO comes from QDaoProvider on first use and is kept for later calls.
		if (this.customQueryDao == null) {
			this.customQueryDao = QDaoProvider.getInstance().getCustomQueryDao();
		}

		return this.customQueryDao;
	}

}
