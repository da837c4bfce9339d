/*
 * Implements the definition-model service over the DModelSingltonMap singleton cache for CmItems
 * and their numbered entity versions, and over DAOs for business models without a CmItem and for
 * table checks. Most public methods follow one path: they reject missing parameters, build a check
 * report through QObjectValidateHelper or QRelationCheckHelper, delegate only when the report
 * passes, and otherwise log and throw a QBizLogicException that carries the report. The methods
 * ending in Client skip all validation and pass straight to a cache-side call of
 * DModelSingltonMap. Three lazily filled fields hold the collaborators, and the synchronized
 * methods share one lock on the service instance. Tables for an entity are checked or altered only
 * after the model change is stored, and only when the service config enables auto-creation.
 */
package com.welrivel.nana.services.dmm.bizlogic;

import com.welrivel.nana.domain.dmm.AbsBizModel;
import com.welrivel.nana.domain.dmm.ServiceConfig;
import com.welrivel.nana.domain.dmm.access_control.AbsCmItem;
import com.welrivel.nana.domain.dmm.access_control.AbsEntity;
import com.welrivel.nana.domain.dmm.access_control.CmItemKey;
import com.welrivel.nana.domain.dmm.access_control.DefCmItem;
import com.welrivel.nana.domain.dmm.access_control.DefEntity;
import com.welrivel.nana.domain.dmm.access_control.LayoutCmItem;
import com.welrivel.nana.domain.dmm.access_control.LayoutEntity;
import com.welrivel.nana.domain.dmm.enumTypes.EntityStatusType;
import com.welrivel.nana.domain.dmm.enumTypes.OtherExceptionCode;
import com.welrivel.nana.domain.dmm.enumTypes.RecoverStatusType;
import com.welrivel.nana.domain.dmm.exception.QDomainException;
import com.welrivel.nana.domain.dmm.helper.OrmTypeHelper;
import com.welrivel.nana.domain.dmm.report.ICheckReport;
import com.welrivel.nana.domain.dmm.report.ObjectCheckReport;
import com.welrivel.nana.domain.dmm.report.SchemaCheckReport;
import com.welrivel.nana.domain.organization.User;
import com.welrivel.nana.persistence.DtoStateType;
import com.welrivel.nana.persistence.LockType;
import com.welrivel.nana.persistence.ObjectNotFoundException;
import com.welrivel.nana.persistence.PersistenceException;
import com.welrivel.nana.persistence.PersistentObjectHelper;
import com.welrivel.nana.services.dao.dmm.IBizModelDao;
import com.welrivel.nana.services.dao.dmm.IQInstanceDao;
import com.welrivel.nana.services.dao.dmm.QDaoException;
import com.welrivel.nana.services.dao.dmm.QDaoProvider;
import com.welrivel.nana.services.dao.dmm.enumTypes.DaoExceptionCode;
import com.welrivel.nana.services.dao.dmm.helper.QModelSerializer;
import com.welrivel.nana.services.dmm.exception.QBizLogicException;
import com.welrivel.nana.services.dmm.exception.QServiceException;
import com.welrivel.nana.services.dmm.helper.QObjectValidateHelper;
import com.welrivel.nana.services.dmm.helper.QRelationCheckHelper;
import com.welrivel.nana.services.exhandler.ServiceExceptionCode;
import com.welrivel.nana.util.logging.NaNaLog;
import com.welrivel.nana.util.logging.NaNaLogFactory;

import commonj.sdo.Type;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * <b> Definition Meta Model Service </b> <br>
 * This class provides the implementation of the DMM definition service interface,
 * working on the model cache kept in DModelSingltonMap.
 */
public class QDefinitionService implements IQDefinitionService {

	/**
	 * Shared logger. Every message is built inside an is...Enabled() guard, so the StringBuilder
	 * work is skipped when that level is off.
	 */
	private static final NaNaLog log = NaNaLogFactory.getLog(QDefinitionService.class);

	/**
	 * Null until getBizModelDao first runs, then reused for every later call on this instance.
	 */
	private IBizModelDao bizModelDao = null;

	/**
	 * Filled on first use by getObjectHeler; only checkOut uses it, to look up the User.
	 */
	private PersistentObjectHelper objectHeler = null;

	/**
	 * Filled on first use by getQInstanceDao; used by alterOrCreateTable and createCmItemInner for
	 * table checks.
	 */
	private IQInstanceDao qInstanceDao = null;

	/**
	 * Package-private constructor; the service is not created directly by other packages.
	 */
	QDefinitionService() {
	}

	/**
	 * Has two paths chosen by pCmItemOID: null creates a new CmItem with this entity as its first
	 * version and returns the new OID, while a non-null OID appends the entity as the next version
	 * of an existing CmItem and returns null. It is synchronized, so reading the last version
	 * number and writing the new version cannot interleave with another synchronized call on this
	 * instance.
	 */
	@Override
	public synchronized String checkIn(final String pCmItemOID, final String pUserOID,
			final Date pCheckInTime, final AbsEntity pEntityDTOToChkIn) throws QBizLogicException,
			QServiceException {
		// A blank or whitespace-only user OID is rejected. pCmItemOID is not checked here because
		// null is what selects the creation path; an empty string is not null and so goes down the
		// check-in path.
		if (pUserOID == null || pUserOID.trim().length() <= 0) {
			throw new QServiceException(this.getClass().getSimpleName() + ".checkIn()",
					OtherExceptionCode.OT_CMN_PARAM_CAN_NOT_BE_NULL, String.class, "pUserOID",
					"Input Parameter:'pUserOID' for checkIn can not be null.");
		}
		if (pEntityDTOToChkIn == null) {
			throw new QServiceException(this.getClass().getSimpleName() + ".checkIn()",
					OtherExceptionCode.OT_CMN_PARAM_CAN_NOT_BE_NULL, AbsEntity.class,
					"pEntityDTOToChkIn",
					"Input Parameter:'pEntityDTOToChkIn' for checkIn can not be null.");
		}
		// A null time means the current time. A non-null Date is copied into a new Timestamp built
		// from its milliseconds, so later changes to the caller's Date do not reach the stored
		// time.
		Timestamp tCheckInTime = null;
		if (pCheckInTime == null) {
			tCheckInTime = new Timestamp(Calendar.getInstance().getTimeInMillis());
		} else {
			tCheckInTime = new Timestamp(pCheckInTime.getTime());
		}

		// If pCmItemOID is null, means it is first version creation
		if (pCmItemOID == null) {
			if (QDefinitionService.log.isInfoEnabled()) {
				final StringBuilder tMsg = new StringBuilder()
						.append("Because input CmItemOID is null, start to Create a new CmItem with first Version:")
						.append(pEntityDTOToChkIn).append(", UserOID:").append(pUserOID)
						.append(", time:").append(pCheckInTime);
				QDefinitionService.log.info(tMsg);
			}
			try {
				// State, creator and time are set on the entity before the CmItem wrapper is built
				// from it by createCmItemAndApppendByThis.
				pEntityDTOToChkIn.setDtoState(DtoStateType.NEW_STATE);
				pEntityDTOToChkIn.setCreatorOID(pUserOID);
				pEntityDTOToChkIn.setCreatedTime(tCheckInTime);
				// Create a virtual CmItem DTO for create new
				final AbsCmItem tCmItem = pEntityDTOToChkIn.createCmItemAndApppendByThis();
				// Passes false so that createCmItemInner does not run its own table check for the
				// whole CmItem. When the config flag is on, the single-entity alterOrCreateTable
				// call below handles the table instead.
				final String tCmItemOID = this.createCmItemInner(tCmItem, false);
				// We will create table for entity if we need!
				if (this.getQServiceCfg().isAutoCreateTableWhileCreatingModel()) {
					// False means check and fix, per alterOrCreateTable's own doc. The returned
					// report is not kept; a DAO failure still surfaces as a QServiceException
					// after the CmItem is already created.
					this.alterOrCreateTable(pEntityDTOToChkIn, false);
				}
				return tCmItemOID;
			} catch (final QDomainException e) {
				// Only QDomainException is wrapped here. A QBizLogicException from
				// createCmItemInner (a failed validity report) passes through unchanged.
				throw new QServiceException(e, e.getMessage());
			}
		}
		if (QDefinitionService.log.isInfoEnabled()) {
			final StringBuilder tMsg = new StringBuilder().append("Start to Check-In Version:")
					.append(pEntityDTOToChkIn).append(", CmItemOID:").append(pCmItemOID)
					.append(", UserOID:").append(pUserOID).append(", time:").append(pCheckInTime);
			QDefinitionService.log.info(tMsg);
		}
		// Find CmItem without versions
		final AbsCmItem tCmItem = DModelSingltonMap.getInstance().findCmItemOnlyByPK(pCmItemOID);
		// The new version number is one past the stored last one. For example, if the last version
		// is 3, the entity is checked in as version 4.
		int tLastVer = DModelSingltonMap.getInstance().findLastVersionNoByPK(pCmItemOID);
		tLastVer = tLastVer + 1;
		// Add new version to it.
		pEntityDTOToChkIn.setCmItemId(tCmItem.getCmItemId());
		pEntityDTOToChkIn.setVersion(tLastVer);
		// The CmItem's versions are replaced by a one-element list holding only the new entity.
		// The CmItem object returned by the lookup is changed in place, and what reaches
		// checkInToDB carries just this one version.
		final List<AbsEntity> tList = new ArrayList<AbsEntity>();
		tList.add(pEntityDTOToChkIn);
		pEntityDTOToChkIn.setContainer(tCmItem);
		pEntityDTOToChkIn.setDtoState(DtoStateType.NEW_STATE);
		pEntityDTOToChkIn.setCreatedTime(tCheckInTime);
		pEntityDTOToChkIn.setCreatorOID(pUserOID);
		tCmItem.setVersions(tList);
		tCmItem.setLastVersion(tLastVer);
		// The CmItem is marked ALTERED while its new version is marked NEW, which distinguishes
		// the update of the item from the insert of the version.
		tCmItem.setDtoState(DtoStateType.ALTERED_STATE);
		// Check if it is available for check in
		final ObjectCheckReport tReport = QObjectValidateHelper.getInstance().isAbleToCheckIn(
				tCmItem, pUserOID);
		// Two gates run in order: first whether this user may check in, then full validity of the
		// item with its new version. The flag false matches the update methods, while the create
		// paths pass true. Validity is checked only when the first gate passes.
		if (tReport.isPassed()) {
			final ICheckReport tItemReport = QObjectValidateHelper.getInstance().isValid(tCmItem,
					false);
			if (tItemReport.isPassed()) {
				// The database write happens only after both reports pass. The table step follows
				// it, so a table failure throws after the new version is already stored.
				DModelSingltonMap.getInstance().checkInToDB(tCmItem, pUserOID, tCheckInTime);
				// We will create table for entity if we need!
				if (this.getQServiceCfg().isAutoCreateTableWhileCreatingModel()) {
					this.alterOrCreateTable(pEntityDTOToChkIn, false);
				}
				if (QDefinitionService.log.isInfoEnabled()) {
					final StringBuilder tMsg = new StringBuilder()
							.append("Check-In Complete Version:").append(pEntityDTOToChkIn)
							.append(", CmItemOID:").append(pCmItemOID).append(", UserOID:")
							.append(pUserOID).append(", time:").append(pCheckInTime);
					QDefinitionService.log.info(tMsg);
				}
				// Null marks the check-in path; only the creation path above returns an OID.
				return null;
			}
			try {
				// On a validity failure, the check-in report is merged into the item report, so
				// the thrown exception carries the problems of both gates.
				tItemReport.mergeReport(tReport);
			} catch (final QDomainException e) {
				throw new QServiceException(e, e.getMessage());
			}
			final StringBuilder tMsg = new StringBuilder().append("AbsCmItem, OID:")
					.append(tCmItem.getCmItemId()).append(" and Version:")
					.append(pEntityDTOToChkIn)
					.append(" is not Valid to be Check-In, we throw a ERROR REPORT:")
					.append(tItemReport);
			if (QDefinitionService.log.isErrorEnabled()) {
				QDefinitionService.log.error(tMsg.toString());
			}
			// The exception carries the CmItem and the merged report, so a caller can read every
			// failed rule rather than only the message.
			throw new QBizLogicException(tCmItem, ServiceExceptionCode.SV_CMN_ERROR_REPORT, null,
					tItemReport, tMsg.toString());
		}
		// Reached only when the check-in permission report fails. The validity check was never
		// run, so only that first report is thrown.
		final StringBuilder tMsg = new StringBuilder().append("AbsCmItem:")
				.append(tCmItem.getCmItemId())
				.append(" is unable to be Check-In, we throw a ERROR REPORT:").append(tReport);
		if (QDefinitionService.log.isErrorEnabled()) {
			QDefinitionService.log.error(tMsg.toString());
		}
		throw new QBizLogicException(tCmItem, ServiceExceptionCode.SV_CMN_ERROR_REPORT, null,
				tReport, tMsg.toString());
	}

	/**
	 * Not synchronized and does no validation; any OID and user, including null, go straight to
	 * checkInToCache after the time is defaulted.
	 */
	@Override
	public void checkInClient(final String pCmItemOID, final String pUserOID, final Date pCheckInTime)
			throws QServiceException {
		if (QDefinitionService.log.isInfoEnabled()) {
			final StringBuilder tBuf = new StringBuilder();
			tBuf.append("Start to Check-In Client, CmItemOID:").append(pCmItemOID)
					.append(", by User:").append(pUserOID).append(", time:").append(pCheckInTime);
			QDefinitionService.log.info(tBuf);
		}
		// Same defaulting as checkIn: null becomes the current time, otherwise the Date is copied
		// by milliseconds.
		Timestamp tCheckInTime = null;
		if (pCheckInTime == null) {
			tCheckInTime = new Timestamp(Calendar.getInstance().getTimeInMillis());
		} else {
			tCheckInTime = new Timestamp(pCheckInTime.getTime());
		}
		// Check in Client
		DModelSingltonMap.getInstance().checkInToCache(pCmItemOID, pUserOID, tCheckInTime);
		if (QDefinitionService.log.isInfoEnabled()) {
			final StringBuilder tBuf = new StringBuilder();
			tBuf.append("Check-In Client Complete, CmItemOID:").append(pCmItemOID)
					.append(", UserOID:").append(pUserOID).append(", time:").append(pCheckInTime);
			QDefinitionService.log.info(tBuf);
		}
	}

	/**
	 * Gathers every problem into one report before acting: the check-out permission rules, a
	 * missing user and a CmItem with no versions. Only when the report passes does it call
	 * checkOutFromDB and return the last version found. It is synchronized like checkIn.
	 */
	@Override
	public synchronized AbsEntity checkOut(final String pCmItemOID, final String pUserOID, final Date pCheckOutTime)
			throws QBizLogicException, QServiceException {
		// Both OIDs must be non-blank. Whitespace-only strings count as missing, just as null
		// does.
		if (pCmItemOID == null || pCmItemOID.trim().length() <= 0) {
			throw new QServiceException(this.getClass().getSimpleName() + ".checkOut()",
					OtherExceptionCode.OT_CMN_PARAM_CAN_NOT_BE_NULL, String.class, "pCmItemOID",
					"Input Parameter:'pCmItemOID' for checkOut can not be null.");
		}
		if (pUserOID == null || pUserOID.trim().length() <= 0) {
			throw new QServiceException(this.getClass().getSimpleName() + ".checkOut()",
					OtherExceptionCode.OT_CMN_PARAM_CAN_NOT_BE_NULL, String.class, "pUserOID",
					"Input Parameter:'pUserOID' for checkOut can not be null.");
		}
		Timestamp tCheckOutTime = null;
		if (pCheckOutTime == null) {
			tCheckOutTime = new Timestamp(Calendar.getInstance().getTimeInMillis());
		} else {
			tCheckOutTime = new Timestamp(pCheckOutTime.getTime());
		}
		if (QDefinitionService.log.isInfoEnabled()) {
			final StringBuilder tBuf = new StringBuilder();
			tBuf.append("Start to Check-Out CmItemOID:").append(pCmItemOID).append(", by User:")
					.append(pUserOID).append(", time:").append(pCheckOutTime);
			QDefinitionService.log.info(tBuf);
		}
		// Find empty CmItem for Check-Out
		final AbsCmItem tCmItem = DModelSingltonMap.getInstance().findCmItemOnlyByPK(pCmItemOID);
		// Check if it is available for check out
		final ObjectCheckReport tReport = QObjectValidateHelper.getInstance().isAbleToCheckOut(
				tCmItem, pUserOID);
		try {
			// A missing user is added to the report as an unrecoverable record instead of
			// aborting, so the caller receives this problem together with any others. Any other
			// PersistenceException aborts at once as a QServiceException that keeps the cause.
			final User tUser = (User) this.getObjectHeler().findByPrimaryKey(User.class, pUserOID,
					LockType.NOLOCK);
			// The user found is used only for this debug message; the lookup matters for its
			// not-found outcome.
			if (QDefinitionService.log.isDebugEnabled()) {
				final StringBuilder tBuf = new StringBuilder();
				tBuf.append("Found user for Check-Out, User:").append(tUser.getId())
						.append(", CmItemOID:").append(pCmItemOID);
				QDefinitionService.log.debug(tBuf);
			}
		} catch (final ObjectNotFoundException e) {
			if (QDefinitionService.log.isErrorEnabled()) {
				final StringBuilder tBuf = new StringBuilder();
				tBuf.append("User not found, OID:").append(pUserOID).append(", message:")
						.append(e.getMessage());
				QDefinitionService.log.error(tBuf);
			}
			tReport.addValidateRecord("chkOutUserOID", DaoExceptionCode.DA_CMN_OBJECT_NOT_FOUND,
					User.class, pUserOID, RecoverStatusType.UNRECOVERABLE);
		} catch (final PersistenceException e) {
			final StringBuilder tBuf = new StringBuilder();
			tBuf.append("Error while looking for User, OID:").append(pUserOID)
					.append(", message:").append(e.getMessage());
			if (QDefinitionService.log.isErrorEnabled()) {
				QDefinitionService.log.error(tBuf);
			}
			throw new QServiceException(User.class,
					ServiceExceptionCode.SV_OTH_OTHER_EXCEPTION, User.class, pUserOID, tBuf
							.toString(), e);
		}
		AbsEntity tEntity = null;
		// The second argument is the position the findLastVersionOf... methods fill with isUsable;
		// here it is false, and the third argument is false as well, unlike those methods.
		tEntity = DModelSingltonMap.getInstance()
				.findLastVersionDTOByPK(pCmItemOID, false, false);
		// An absent last version becomes a report record rather than an exception, alongside any
		// user and permission problems already recorded.
		if (tEntity == null) {
			if (QDefinitionService.log.isErrorEnabled()) {
				final StringBuilder tBuf = new StringBuilder();
				tBuf.append("AbsCmItme, OID:").append(tCmItem.getCmItemId())
						.append(" is unable to be Check-Out, it has no versions.");
				QDefinitionService.log.error(tBuf.toString());
			}
			tReport.addValidateRecord("versions",
					ServiceExceptionCode.SV_CMN_NO_VERSION_EXIST, AbsEntity.class, null,
					RecoverStatusType.UNRECOVERABLE);
		}
		if (tReport.isPassed()) {
			// The entity returned is the one read before this call. The check-out itself is only
			// recorded through checkOutFromDB.
			DModelSingltonMap.getInstance().checkOutFromDB(tCmItem, pUserOID, tCheckOutTime);
			if (QDefinitionService.log.isInfoEnabled()) {
				final StringBuilder tBuf = new StringBuilder();
				tBuf.append("Check-Out Complete CmItemOID:").append(pCmItemOID)
						.append(", UserOID:").append(pUserOID).append(", version:")
						.append(tEntity.getVersion()).append(", time:").append(pCheckOutTime);
				QDefinitionService.log.info(tBuf);
			}
			return tEntity;
		}
		final StringBuilder tBuf = new StringBuilder();
		tBuf.append("AbsCmItme, OID:").append(tCmItem.getCmItemId())
				.append(" is unable to be Check-Out, we throw a ERROR REPORT:")
				.append(tReport);
		if (QDefinitionService.log.isErrorEnabled()) {
			QDefinitionService.log.error(tBuf.toString());
		}
		// The exception carries the CmItem and the full report, which may hold permission, user
		// and version records at once.
		throw new QBizLogicException(tCmItem, ServiceExceptionCode.SV_CMN_ERROR_REPORT, null,
				tReport, tBuf.toString());
	}

	/**
	 * Cache-side counterpart of checkOut: not synchronized, no validation, and no user or version
	 * lookup; only the time is defaulted before checkOutFromCache.
	 */
	@Override
	public void checkOutClient(final String pCmItemOID, final String pUserOID, final Date pCheckOutTime)
			throws QServiceException {
		if (QDefinitionService.log.isInfoEnabled()) {
			final StringBuilder tBuf = new StringBuilder();
			tBuf.append("Start to Check-Out Client, CmItemOID:").append(pCmItemOID)
					.append(", by User:").append(pUserOID).append(", time:").append(pCheckOutTime);
			QDefinitionService.log.info(tBuf);
		}
		Timestamp tCheckOutTime = null;
		if (pCheckOutTime == null) {
			tCheckOutTime = new Timestamp(Calendar.getInstance().getTimeInMillis());
		} else {
			tCheckOutTime = new Timestamp(pCheckOutTime.getTime());
		}
		DModelSingltonMap.getInstance().checkOutFromCache(pCmItemOID, pUserOID, tCheckOutTime);
		if (QDefinitionService.log.isInfoEnabled()) {
			final StringBuilder tBuf = new StringBuilder();
			tBuf.append("Check-Out Client Complete, CmItemOID:").append(pCmItemOID)
					.append(", by User:").append(pUserOID).append(", time:").append(pCheckOutTime);
			QDefinitionService.log.info(tBuf);
		}
	}

	/**
	 * The entity must pass validation (flag true, as in the create paths) before any schema work.
	 * The CmItem lookup below uses the entity's CmItem id and the CmItem class that OrmTypeHelper
	 * derives from the entity.
	 */
	@Override
	public SchemaCheckReport checkTablesByEntity(final AbsEntity pEntity) throws QBizLogicException,
			QServiceException {
		if (QDefinitionService.log.isInfoEnabled()) {
			final StringBuilder tBuf = new StringBuilder();
			tBuf.append("Start to check tables by Entity:").append(pEntity);
			QDefinitionService.log.info(tBuf);
		}
		final ObjectCheckReport tCkRpt = QObjectValidateHelper.getInstance().isValid(pEntity, true);
		if (tCkRpt.isPassed()) {
			final Class<? extends AbsCmItem> tClass = OrmTypeHelper
					.findCmItemClassByObject(pEntity);
			// Look up the CmItem this entity belongs to
			DModelSingltonMap.getInstance().findCmItemOnlyById(pEntity.getCmItemId(), tClass);
			// True means check only and report, per alterOrCreateTable's own doc, so this method
			// does not alter tables.
			final SchemaCheckReport tReport = this.alterOrCreateTable(pEntity, true);
			if (QDefinitionService.log.isInfoEnabled()) {
				final StringBuilder tBuf = new StringBuilder();
				tBuf.append("Create table for Entity complete, report:").append(tReport);
				QDefinitionService.log.info(tBuf);
			}
			return tReport;
		}
		final StringBuilder tBuf = new StringBuilder();
		tBuf.append("DefEntity:").append(pEntity)
				.append(" is not valid, we throw a ERROR REPORT:").append(tCkRpt);
		if (QDefinitionService.log.isErrorEnabled()) {
			QDefinitionService.log.error(tBuf.toString());
		}
		throw new QBizLogicException(pEntity, ServiceExceptionCode.SV_CMN_ERROR_REPORT, null,
				tCkRpt, tBuf.toString());
	}

	/**
	 * Unlike checkTablesByEntity, this runs no validation report. The entity comes from
	 * findEntityByPK, which rejects a blank OID, and isCheckOnly is passed through unchanged, so
	 * false here lets tables be fixed.
	 */
	@Override
	public SchemaCheckReport checkTablesByEntityOID(final String pOID, final boolean isCheckOnly)
			throws QBizLogicException, QServiceException {
		if (QDefinitionService.log.isInfoEnabled()) {
			final StringBuilder tBuf = new StringBuilder();
			tBuf.append("Start to check tables for Entity, OID:").append(pOID)
					.append(" isCreateTable:").append(isCheckOnly);
			QDefinitionService.log.info(tBuf);
		}
		final AbsEntity tEntity = this.findEntityByPK(pOID);
		final SchemaCheckReport tReport = this.alterOrCreateTable(tEntity, isCheckOnly);
		if (QDefinitionService.log.isInfoEnabled()) {
			final StringBuilder tBuf = new StringBuilder();
			tBuf.append("Create table for Entity complete, OID:").append(pOID);
			QDefinitionService.log.info(tBuf);
		}
		return tReport;
	}

	@Override
	public synchronized void clearCache() throws QServiceException {
		if (QDefinitionService.log.isInfoEnabled()) {
			final StringBuilder tBuf = new StringBuilder();
			tBuf.append("Start to Clear All Model Cache in:")
					.append(DModelSingltonMap.class.getSimpleName());
			QDefinitionService.log.info(tBuf);
		}
		// Clear All Model in DModelSingltonMap
		DModelSingltonMap.getInstance().clearCache();
		if (QDefinitionService.log.isInfoEnabled()) {
			final StringBuilder tBuf = new StringBuilder();
			tBuf.append("Clear All Model Cache Complete in:")
					.append(DModelSingltonMap.class.getSimpleName());
			QDefinitionService.log.info(tBuf);
		}
	}

	@Override
	public synchronized String createCmItem(final AbsCmItem pCmItem) throws QBizLogicException,
			QServiceException {
		// Passes true so that, when the config flag is on, tables are checked for the whole CmItem
		// after it is created.
		return this.createCmItemInner(pCmItem, true);
	}

	/**
	 * For models that have no CmItem and no versions: it validates with the create flag, stores
	 * through the biz model DAO rather than the cache, and returns the OID the DAO assigns. DAO
	 * errors are logged with their cause and rethrown as QServiceException.
	 */
	@Override
	public synchronized String createNoCmBizModel(final AbsBizModel pAbsBizModel)
			throws QBizLogicException, QServiceException {
		if (QDefinitionService.log.isInfoEnabled()) {
			final StringBuilder tBuf = new StringBuilder();
			tBuf.append("Start to create AbsBizModel without CmItem:").append(pAbsBizModel);
			QDefinitionService.log.info(tBuf);
		}
		final ObjectCheckReport tReport = QObjectValidateHelper.getInstance().isValid(pAbsBizModel,
				true);
		if (tReport.isPassed()) {
			try {
				final String tOID = this.getBizModelDao().create(pAbsBizModel);
				if (QDefinitionService.log.isInfoEnabled()) {
					final StringBuilder tBuf = new StringBuilder();
					tBuf.append("AbsBizModel without CmItem created:").append(pAbsBizModel)
							.append(", OID:").append(tOID);
					QDefinitionService.log.info(tBuf);
				}
				return tOID;
			} catch (final QDaoException e) {
				final StringBuilder tBuf = new StringBuilder();
				tBuf.append("Creating AbsBizModel without CmItem FAILED:").append(pAbsBizModel)
						.append(", message:").append(e.getMessage());
				if (QDefinitionService.log.isErrorEnabled()) {
					QDefinitionService.log.error(tBuf, e);
				}
				throw new QServiceException(e, e.getMessage());
			}
		}
		final StringBuilder tBuf = new StringBuilder();
		tBuf.append("AbsBizModel:").append(pAbsBizModel)
				.append(" is not valid, we throw a ERROR REPORT:").append(tReport);
		if (QDefinitionService.log.isErrorEnabled()) {
			QDefinitionService.log.error(tBuf.toString());
		}
		throw new QBizLogicException(pAbsBizModel, ServiceExceptionCode.SV_CMN_ERROR_REPORT, null,
				tReport, tBuf.toString());
	}

	@Override
	public String exportEntity(final String pAbsEntityOID) throws QBizLogicException,
			QServiceException {
		// A blank OID is rejected before the cache lookup.
		if (pAbsEntityOID == null || pAbsEntityOID.trim().length() <= 0) {
			throw new QServiceException(this.getClass().getSimpleName() + ".exportEntity()",
					OtherExceptionCode.OT_CMN_PARAM_CAN_NOT_BE_NULL, String.class, "pAbsEntityOID",
					"Input Parameter:'pAbsEntityOID' for exportEntity can not be null.");
		}
		// Passes true as the second argument, whereas findEntityByPK passes false for the same
		// lookup.
		final AbsEntity tEntity = DModelSingltonMap.getInstance().findEntityByPK(pAbsEntityOID,
				true);
		// Call Serialize to XSD String API
		final List<Type> tTypes = new ArrayList<Type>();
		try {
			// The entity goes into a List of commonj.sdo.Type, so an AbsEntity is usable as an SDO
			// Type. The serializer receives a one-element list and null for its other two
			// arguments.
			tTypes.add(tEntity);
			final String tXSD = QModelSerializer.getInstance().serialize(tTypes, null, null);
			// At debug level the whole XSD text is logged; otherwise only the entity is logged,
			// which keeps large schema strings out of info logs.
			if (QDefinitionService.log.isDebugEnabled()) {
				QDefinitionService.log.debug(" Export Entity complete, XSD:" + tXSD);
			} else if (QDefinitionService.log.isInfoEnabled()) {
				QDefinitionService.log.debug(" Export Entity complete, Entity:" + tEntity);
			}
			return tXSD;
		} catch (final QDaoException e) {
			if (QDefinitionService.log.isErrorEnabled()) {
				QDefinitionService.log.error("Fail to serialize Entity:" + tEntity
						+ " to XSD String, message:" + e.getMessage(), e);
			}
			throw new QServiceException(e, e.getMessage());
		}
	}

	@Override
	public String exportNoCmBizModel(final String pNoCmBizModelOID) throws QBizLogicException,
			QServiceException {
		if (pNoCmBizModelOID == null || pNoCmBizModelOID.trim().length() <= 0) {
			throw new QServiceException(this.getClass().getSimpleName() + ".exportNoCmBizModel()",
					OtherExceptionCode.OT_CMN_PARAM_CAN_NOT_BE_NULL, String.class,
					"pNoCmBizModelOID",
					"Input Parameter:'pNoCmBizModelOID' for exportNoCmBizModel can not be null.");
		}
		// Loaded through the biz model DAO rather than the cache, because these models have no
		// CmItem. DAO failures arrive here already wrapped as QServiceException.
		final AbsBizModel tModel = this.findNoCmBizModelByPK(pNoCmBizModelOID);
		// Call Serialize to XSD String API
		final List<Type> tTypes = new ArrayList<Type>();
		tTypes.add(tModel);
		try {
			final String tXSD = QModelSerializer.getInstance().serialize(tTypes, null, null);
			if (QDefinitionService.log.isDebugEnabled()) {
				QDefinitionService.log.debug(" Export No Cm BizModel complete, XSD:" + tXSD);
			} else if (QDefinitionService.log.isInfoEnabled()) {
				QDefinitionService.log.debug(" Export No Cm BizModel complete, Entity:" + tModel);
			}
			return tXSD;
		} catch (final QDaoException e) {
			if (QDefinitionService.log.isErrorEnabled()) {
				QDefinitionService.log.error("Fail to serialize No Cm bizModel:" + tModel
						+ " to XSD String, message:" + e.getMessage(), e);
			}
			throw new QServiceException(e, e.getMessage());
		}
	}

	@Override
	public AbsEntity findEntityByPK(final String pEntityOID) throws QServiceException {
		// A blank OID is rejected; the cache lookup passes false, unlike exportEntity.
		if (pEntityOID == null || pEntityOID.trim().length() <= 0) {
			throw new QServiceException(this.getClass().getSimpleName() + ".findEntityByPK()",
					OtherExceptionCode.OT_CMN_PARAM_CAN_NOT_BE_NULL, String.class, "pEntityOID",
					"Input Parameter:'pEntityOID' for findEntityByPK can not be null.");
		}
		return DModelSingltonMap.getInstance().findEntityByPK(pEntityOID, false);
	}

	@Override
	public DefEntity findLastVersionOfDefCmItemById(final String pCmItemId, final boolean isUsable)
			throws QBizLogicException, QServiceException {
		// Only null is rejected here. An empty or whitespace id passes, unlike the OID checks in
		// findEntityByPK and checkOut.
		if (pCmItemId == null) {
			throw new QServiceException(this.getClass().getSimpleName()
					+ ".findLastVersionOfDefCmItemById()",
					OtherExceptionCode.OT_CMN_PARAM_CAN_NOT_BE_NULL, String.class, "pCmItemId",
					"Input Parameter:'pCmItemId' for findLastVersionOfDefCmItemById can not be null.");
		}
		if (QDefinitionService.log.isInfoEnabled()) {
			final StringBuilder tBuf = new StringBuilder();
			tBuf.append("Start to find last usable version of DefCmItem:").append(pCmItemId);
			QDefinitionService.log.info(tBuf);
		}
		// The lookup is by business id plus the DefCmItem class. isUsable selects between the last
		// usable version and the last version of any state, and the final flag is true.
		final AbsEntity tEntity = DModelSingltonMap.getInstance().findLastVersionDTOByID(pCmItemId,
				DefCmItem.class, isUsable, true);
		// Indicate we could not find last version in cache
		if (tEntity == null) {
			final StringBuilder tBuf = new StringBuilder();
			tBuf.append(" Last Version DefEntity:").append(tEntity)
					.append(" not found in DefCmItem:").append(pCmItemId).append(", usable:")
					.append(isUsable);
			if (QDefinitionService.log.isErrorEnabled()) {
				QDefinitionService.log.error(tBuf);
			}
			// The error code depends on what was asked. A request for a usable version gets
			// NO_VALID_VERSION, because versions may exist without any being usable, while a
			// request for any version gets NO_VERSION_EXIST.
			if (isUsable) {
				throw new QBizLogicException(DefCmItem.class,
						ServiceExceptionCode.SV_CMN_NO_VALID_VERSION, DefEntity.class, null, tBuf
								.toString());
			} else {
				throw new QBizLogicException(DefCmItem.class,
						ServiceExceptionCode.SV_CMN_NO_VERSION_EXIST, DefEntity.class, null, tBuf
								.toString());
			}
		}
		// The instanceof test guards the cast. An entity of any other class produces a
		// QServiceException with CLASS_NOT_EXPECTED rather than a ClassCastException.
		if (tEntity instanceof DefEntity) {
			if (QDefinitionService.log.isInfoEnabled()) {
				final StringBuilder tBuf = new StringBuilder();
				tBuf.append("Found Last usable version of DefCmItem:").append(pCmItemId)
						.append(", DefEntity:").append(tEntity).append(", version:")
						.append(tEntity.getVersion());
				QDefinitionService.log.info(tBuf);
			}
			return (DefEntity) tEntity;
		}
		final StringBuilder tBuf = new StringBuilder();
		tBuf.append("Found AbsEntity:").append(tEntity).append(" should be instance of ").append(
				DefEntity.class.getName()).append(", not this:").append(
				tEntity.getClass().getName());
		if (QDefinitionService.log.isErrorEnabled()) {
			QDefinitionService.log.error(tBuf);
		}
		throw new QServiceException(tEntity, ServiceExceptionCode.SV_CMN_CLASS_NOT_EXPECTED,
				DefEntity.class, tEntity.getClass(), tBuf.toString());
	}

	/**
	 * Same flow as the by-id variant, but the lookup takes only the OID and no CmItem class. The
	 * instanceof test below is therefore what rejects the OID of a CmItem whose versions are not
	 * DefEntity, for example a layout item.
	 */
	@Override
	public DefEntity findLastVersionOfDefCmItemByPK(final String pCmItemOID, final boolean isUsable)
			throws QBizLogicException, QServiceException {
		if (pCmItemOID == null) {
			throw new QServiceException(this.getClass().getSimpleName()
					+ ".findLastVersionOfDefCmItemByPK()",
					OtherExceptionCode.OT_CMN_PARAM_CAN_NOT_BE_NULL, String.class, "pCmItemOID",
					"Input Parameter:'pCmItemOID' for findLastVersionOfDefCmItemByPK can not be null.");
		}
		if (QDefinitionService.log.isInfoEnabled()) {
			final StringBuilder tBuf = new StringBuilder();
			tBuf.append("Start to find last usable version of DefCmItem:").append(pCmItemOID);
			QDefinitionService.log.info(tBuf);
		}
		// Here isUsable fills the second argument and true fills the third; checkOut passes false
		// for both.
		final AbsEntity tEntity = DModelSingltonMap.getInstance().findLastVersionDTOByPK(
				pCmItemOID, isUsable, true);
		// Indicate we could not find last version in cache
		if (tEntity == null) {
			final StringBuilder tBuf = new StringBuilder();
			tBuf.append("Last Version DefEntity:").append(tEntity)
					.append(" not found in DefCmItem:").append(pCmItemOID).append(", usable:")
					.append(isUsable);
			if (QDefinitionService.log.isErrorEnabled()) {
				QDefinitionService.log.error(tBuf);
			}
			// As in the by-id variant, asking for a usable version yields NO_VALID_VERSION, and
			// asking for any version yields NO_VERSION_EXIST.
			if (isUsable) {
				throw new QBizLogicException(DefCmItem.class,
						ServiceExceptionCode.SV_CMN_NO_VALID_VERSION, DefEntity.class, null, tBuf
								.toString());
			} else {
				throw new QBizLogicException(DefCmItem.class,
						ServiceExceptionCode.SV_CMN_NO_VERSION_EXIST, DefEntity.class, null, tBuf
								.toString());
			}
		}
		if (tEntity instanceof DefEntity) {
			if (QDefinitionService.log.isInfoEnabled()) {
				final StringBuilder tBuf = new StringBuilder();
				tBuf.append("Found Last usable version of DefCmItem:").append(pCmItemOID)
						.append(", DefEntity:").append(tEntity).append(", version:")
						.append(tEntity.getVersion());
				QDefinitionService.log.info(tBuf);
			}
			return (DefEntity) tEntity;
		}
		final StringBuilder tBuf = new StringBuilder();
		tBuf.append("Found AbsEntity:").append(tEntity).append(" should be instance of ").append(
				DefEntity.class.getName()).append(", not this:").append(
				tEntity.getClass().getName());
		if (QDefinitionService.log.isErrorEnabled()) {
			QDefinitionService.log.error(tBuf);
		}
		throw new QServiceException(tEntity, ServiceExceptionCode.SV_CMN_CLASS_NOT_EXPECTED,
				DefEntity.class, tEntity.getClass(), tBuf.toString());
	}

	/**
	 * Mirror of findLastVersionOfDefCmItemById for layout items: the lookup passes
	 * LayoutCmItem.class, and the result must be a LayoutEntity. Only a null id is rejected.
	 */
	@Override
	public LayoutEntity findLastVersionOfLayoutCmItemById(final String pCmItemId, final boolean isUsable)
			throws QBizLogicException, QServiceException {
		if (pCmItemId == null) {
			throw new QServiceException(this.getClass().getSimpleName()
					+ ".findLastVersionOfLayoutCmItemById()",
					OtherExceptionCode.OT_CMN_PARAM_CAN_NOT_BE_NULL, String.class, "pCmItemId",
					"Input Parameter:'pCmItemId' for findLastVersionOfLayoutCmItemById can not be null.");
		}
		if (QDefinitionService.log.isInfoEnabled()) {
			final StringBuilder tBuf = new StringBuilder();
			tBuf.append("Start to find last usable version of LayoutCmItem:").append(pCmItemId);
			QDefinitionService.log.info(tBuf);
		}
		final AbsEntity tEntity = DModelSingltonMap.getInstance().findLastVersionDTOByID(pCmItemId,
				LayoutCmItem.class, isUsable, true);
		// Indicate we could not find last version in cache
		if (tEntity == null) {
			final StringBuilder tBuf = new StringBuilder();
			tBuf.append("Last Version LayoutEntity:").append(tEntity)
					.append(" not found in LayoutCmItem:").append(pCmItemId).append(", usable:")
					.append(isUsable);
			if (QDefinitionService.log.isErrorEnabled()) {
				QDefinitionService.log.error(tBuf);
			}
			// The same two-code rule: NO_VALID_VERSION when a usable version was requested,
			// NO_VERSION_EXIST otherwise.
			if (isUsable) {
				throw new QBizLogicException(LayoutCmItem.class,
						ServiceExceptionCode.SV_CMN_NO_VALID_VERSION, LayoutEntity.class, null,
						tBuf.toString());
			} else {
				throw new QBizLogicException(LayoutCmItem.class,
						ServiceExceptionCode.SV_CMN_NO_VERSION_EXIST, LayoutEntity.class, null,
						tBuf.toString());
			}
		}
		// A non-layout entity ends in CLASS_NOT_EXPECTED with the expected class and the class
		// actually found.
		if (tEntity instanceof LayoutEntity) {
			if (QDefinitionService.log.isInfoEnabled()) {
				final StringBuilder tBuf = new StringBuilder();
				tBuf.append("Found Last usable version of LayoutCmItem:").append(pCmItemId)
						.append(", LayoutEntity:").append(tEntity).append(", version:")
						.append(tEntity.getVersion());
				QDefinitionService.log.info(tBuf);
			}
			return (LayoutEntity) tEntity;
		}
		final StringBuilder tBuf = new StringBuilder();
		tBuf.append("Found AbsEntity:").append(tEntity).append(" should be instance of ").append(
				LayoutEntity.class.getName()).append(", not this:").append(
				tEntity.getClass().getName());
		if (QDefinitionService.log.isErrorEnabled()) {
			QDefinitionService.log.error(tBuf);
		}
		throw new QServiceException(tEntity, ServiceExceptionCode.SV_CMN_CLASS_NOT_EXPECTED,
				LayoutEntity.class, tEntity.getClass(), tBuf.toString());
	}

	/**
	 * Mirror of findLastVersionOfDefCmItemByPK for layout items. With no class in the lookup, the
	 * OID of a definition item reaches the instanceof test and is rejected there.
	 */
	@Override
	public LayoutEntity findLastVersionOfLayoutCmItemByPK(final String pCmItemOID, final boolean isUsable)
			throws QBizLogicException, QServiceException {
		if (pCmItemOID == null) {
			throw new QServiceException(this.getClass().getSimpleName()
					+ ".findLastVersionOfLayoutCmItemByPK()",
					OtherExceptionCode.OT_CMN_PARAM_CAN_NOT_BE_NULL, String.class, "pCmItemOID",
					"Input Parameter:'pCmItemOID' for findLastVersionOfLayoutCmItemByPK can not be null.");
		}
		if (QDefinitionService.log.isInfoEnabled()) {
			final StringBuilder tBuf = new StringBuilder();
			tBuf.append("Start to find last usable version of LayoutCmItem:").append(pCmItemOID);
			QDefinitionService.log.info(tBuf);
		}
		final AbsEntity tEntity = DModelSingltonMap.getInstance().findLastVersionDTOByPK(
				pCmItemOID, isUsable, true);
		// Indicate we could not find last version in cache
		if (tEntity == null) {
			final StringBuilder tBuf = new StringBuilder();
			tBuf.append("Last Version LayoutEntity:").append(tEntity)
					.append(" not found in LayoutCmItem:").append(pCmItemOID).append(", usable:")
					.append(isUsable);
			if (QDefinitionService.log.isErrorEnabled()) {
				QDefinitionService.log.error(tBuf);
			}
			if (isUsable) {
				throw new QBizLogicException(LayoutCmItem.class,
						ServiceExceptionCode.SV_CMN_NO_VALID_VERSION, LayoutEntity.class, null,
						tBuf.toString());
			} else {
				throw new QBizLogicException(LayoutCmItem.class,
						ServiceExceptionCode.SV_CMN_NO_VERSION_EXIST, LayoutEntity.class, null,
						tBuf.toString());
			}
		}
		if (tEntity instanceof LayoutEntity) {
			if (QDefinitionService.log.isInfoEnabled()) {
				final StringBuilder tBuf = new StringBuilder();
				tBuf.append("Found Last usable version of LayoutCmItem:").append(pCmItemOID)
						.append(", LayoutEntity:").append(tEntity).append(", version:")
						.append(tEntity.getVersion());
				QDefinitionService.log.info(tBuf);
			}
			return (LayoutEntity) tEntity;
		}
		final StringBuilder tBuf = new StringBuilder();
		tBuf.append("Found AbsEntity:").append(tEntity).append(" should be instance of ").append(
				LayoutEntity.class.getName()).append(", not this:").append(
				tEntity.getClass().getName());
		if (QDefinitionService.log.isErrorEnabled()) {
			QDefinitionService.log.error(tBuf);
		}
		throw new QServiceException(tEntity, ServiceExceptionCode.SV_CMN_CLASS_NOT_EXPECTED,
				LayoutEntity.class, tEntity.getClass(), tBuf.toString());
	}

	/**
	 * Looks the model up by business id and concrete class through the DAO, passing false as the
	 * third argument. DAO failures are logged without the cause and rethrown as QServiceException.
	 */
	@Override
	public AbsBizModel findNoCmBizModelByID(final String pAbsBizModelID,
			final Class<? extends AbsBizModel> pClass) throws QServiceException {
		if (QDefinitionService.log.isInfoEnabled()) {
			final StringBuilder tBuf = new StringBuilder();
			tBuf.append("Start to find AbsBizModel without CmItem:").append(pAbsBizModelID)
					.append(", class:").append(pClass.getName());
			QDefinitionService.log.info(tBuf);
		}
		try {
			final AbsBizModel tModel = this.getBizModelDao().findById(pAbsBizModelID, pClass,
					false);
			if (QDefinitionService.log.isInfoEnabled()) {
				final StringBuilder tBuf = new StringBuilder();
				tBuf.append("Found find AbsBizModel without CmItem:").append(tModel).append(
						", class:").append(pClass.getName());
				QDefinitionService.log.info(tBuf);
			}
			return tModel;
		} catch (final QDaoException e) {
			if (QDefinitionService.log.isErrorEnabled()) {
				final StringBuilder tBuf = new StringBuilder();
				tBuf.append("Fail to find AbsBizModel without CmItem:").append(pAbsBizModelID)
						.append(", class:").append(pClass.getName());
				QDefinitionService.log.error(tBuf);
			}
			throw new QServiceException(e, e.getMessage());
		}
	}

	/**
	 * Same as the by-id lookup but by OID alone, with false as the second DAO argument. No blank
	 * check is done here; that is left to the DAO.
	 */
	@Override
	public AbsBizModel findNoCmBizModelByPK(final String pOID) throws QServiceException {
		if (QDefinitionService.log.isInfoEnabled()) {
			final StringBuilder tBuf = new StringBuilder();
			tBuf.append("Start to find AbsBizModel without CmItem:").append(pOID);
			QDefinitionService.log.info(tBuf);
		}
		try {
			final AbsBizModel tModel = this.getBizModelDao().findByPK(pOID, false);
			if (QDefinitionService.log.isInfoEnabled()) {
				final StringBuilder tBuf = new StringBuilder();
				tBuf.append("Found find AbsBizModel without CmItem:").append(tModel);
				QDefinitionService.log.info(tBuf);
			}
			return tModel;
		} catch (final QDaoException e) {
			if (QDefinitionService.log.isErrorEnabled()) {
				final StringBuilder tBuf = new StringBuilder();
				tBuf.append("Fail to find AbsBizModel without CmItem:").append(pOID);
				QDefinitionService.log.error(tBuf);
			}
			throw new QServiceException(e, e.getMessage());
		}
	}

	@Override
	public List<AbsCmItem> listAllCmItemsOnly(final Class<? extends AbsCmItem> pClass)
			throws QServiceException {
		// Pure delegation with no parameter check; pClass is passed as given to the cache.
		return DModelSingltonMap.getInstance().getAllCmItemsOnly(pClass);
	}

	@Override
	public List<AbsEntity> listMetaDataOfAllVersions(final String pCmItemOID, final boolean isSortedAsc)
			throws QServiceException {
		// The caller picks the sort order, and the last argument is fixed at false.
		return DModelSingltonMap.getInstance().getMetaDataOfAllVersions(pCmItemOID, isSortedAsc,
				false);
	}

	@Override
	public synchronized void loadCmItem(final String pOID) throws QServiceException {
		// A null OID is ignored silently rather than rejected. The cache load passes true.
		if (pOID == null) {
			return;
		}
		DModelSingltonMap.getInstance().loadCmItem(pOID, true);
	}

	@Override
	public synchronized void loadEntity(final String pEntityOID) throws QServiceException {
		// A null OID is ignored silently; otherwise the entity is loaded into the cache under the
		// service lock.
		if (pEntityOID == null) {
			return;
		}
		DModelSingltonMap.getInstance().loadEntity(pEntityOID);
	}

	@Override
	public Map<CmItemKey, AbsCmItem> monitorCmItemOnlyInCache() throws QServiceException {
		return DModelSingltonMap.getInstance().monitorCmItemOnlyInCache();
	}

	@Override
	public Map<CmItemKey, Integer> monitorLastUsableVersionInCache() throws QServiceException {
		return DModelSingltonMap.getInstance().monitorLastUsableVersionInCache();
	}

	@Override
	public Map<CmItemKey, TreeMap<Integer, AbsEntity>> monitorModelsInCache()
			throws QServiceException {
		return DModelSingltonMap.getInstance().monitorModelsInCache();
	}

	@Override
	public synchronized void removeCmItem(final String pCmItemOID) throws QBizLogicException,
			QServiceException {
		// A null OID returns quietly. The item is removed only if QRelationCheckHelper finds
		// nothing that references it, and the true flag here differs from the false used by
		// removeCmItemClient.
		if (pCmItemOID == null) {
			return;
		}
		if (QDefinitionService.log.isInfoEnabled()) {
			final StringBuilder tBuf = new StringBuilder();
			tBuf.append("Start to delete AbsCmItem, OID:").append(pCmItemOID);
			QDefinitionService.log.info(tBuf);
		}
		final ObjectCheckReport tReport = QRelationCheckHelper.getInstance().isCmItemReferenced(
				pCmItemOID);
		if (tReport.isPassed()) {
			// Removal goes through the cache with true. removeLastVersion also calls this method
			// while holding the same lock, which works because Java monitors are reentrant.
			DModelSingltonMap.getInstance().removeCmItem(pCmItemOID, true);
			if (QDefinitionService.log.isInfoEnabled()) {
				final StringBuilder tBuf = new StringBuilder();
				tBuf.append("Delete AbsCmItem complete, OID:").append(pCmItemOID);
				QDefinitionService.log.info(tBuf);
			}
			return;
		}
		final StringBuilder tBuf = new StringBuilder();
		tBuf.append("AbsCmItem, OID:").append(pCmItemOID).append(
				" can not be deleted, we throw a ERROR REPORT:").append(tReport);
		if (QDefinitionService.log.isErrorEnabled()) {
			QDefinitionService.log.error(tBuf.toString());
		}
		// The report lists what still references the CmItem, so a caller can see why deletion was
		// refused.
		throw new QBizLogicException(AbsCmItem.class, ServiceExceptionCode.SV_CMN_ERROR_REPORT,
				null, tReport, tBuf.toString());
	}

	@Override
	public synchronized void removeCmItemClient(final String pOID) throws QServiceException {
		// No reference check is done here. The cache removal runs with false, and any
		// QBizLogicException is wrapped so that only QServiceException leaves this method.
		if (pOID == null) {
			return;
		}
		try {
			DModelSingltonMap.getInstance().removeCmItem(pOID, false);
		} catch (final QBizLogicException e) {
			throw new QServiceException(e, e.getMessage());
		}
	}

	/**
	 * Returns a raw map with REMOVED_ENTITY_OID and REMOVED_ENTITY_VER, or an empty map when the
	 * OID is blank. The cache supplies the last version and the previous version number; a
	 * previous number of 0 or below removes the whole CmItem, while a positive one removes just
	 * the last version. For example, with versions 1 to 3 it removes version 3 and returns that
	 * entity's OID with version 3.
	 */
	@Override
	public synchronized Map removeLastVersion(final String pCmItemOID) throws QBizLogicException,
			QServiceException {
		final Map tMap = new HashMap();
		if (pCmItemOID == null || pCmItemOID.trim().length() <= 0) {
			return tMap;
		}
		if (QDefinitionService.log.isInfoEnabled()) {
			final StringBuilder tBuf = new StringBuilder();
			tBuf.append("Start to remove last version of CmItem, OID:").append(pCmItemOID);
			QDefinitionService.log.info(tBuf);
		}
		// The cache answers through two fixed keys. Both the LAST_VERSION_DTO entity and the
		// PREVIOUS_VERSION_NO Integer must be present; if either is missing, the method throws
		// NO_VERSION_EXIST.
		final Map tGotMap = DModelSingltonMap.getInstance().findLastVersionDTOForRemove(pCmItemOID);
		final AbsEntity tEty = (AbsEntity) tGotMap.get("LAST_VERSION_DTO");
		final Integer tPreviousVerNo = (Integer) tGotMap.get("PREVIOUS_VERSION_NO");
		if (tEty == null || tPreviousVerNo == null) {
			final StringBuilder tBuf = new StringBuilder();
			tBuf.append("Last Version of CmItem, OID:").append(pCmItemOID).append(
					" can not be found!(No Versions Exists or Data Error)");
			if (QDefinitionService.log.isErrorEnabled()) {
				QDefinitionService.log.error(tBuf.toString());
			}
			throw new QBizLogicException(AbsCmItem.class,
					ServiceExceptionCode.SV_CMN_NO_VERSION_EXIST, AbsEntity.class, null, tBuf
							.toString());
		}
		// Found entity which will be deleted
		// Delete the last version of this CmItem.
		// If no previous version, which means there is no
		// versions left after our deletion, so we just remove this whole CmItem.
		if (tPreviousVerNo.intValue() <= 0) {
			// Check the relation to CmItem
			final ObjectCheckReport tReport = QRelationCheckHelper.getInstance()
					.isCmItemReferenced(pCmItemOID);
			// The whole CmItem is about to go, so references to the CmItem are checked here.
			// removeCmItem repeats this check, but failing early keeps the map from being filled.
			if (!tReport.isPassed()) {
				final StringBuilder tBuf = new StringBuilder();
				tBuf.append("CmItem, OID:").append(pCmItemOID).append(
						" can not be deleted, we throw a ERROR REPORT:").append(tReport);
				if (QDefinitionService.log.isErrorEnabled()) {
					QDefinitionService.log.error(tBuf.toString());
				}
				throw new QBizLogicException(AbsCmItem.class,
						ServiceExceptionCode.SV_CMN_ERROR_REPORT, null, tReport, tBuf.toString());
			}
			tMap.put("REMOVED_ENTITY_OID", tEty.getOID());
			// On this path 0 is stored instead of the entity's version number, even though the
			// removed entity had a version of its own.
			tMap.put("REMOVED_ENTITY_VER", new Integer(0));
			// A nested call into the synchronized removeCmItem on the same instance. It reruns the
			// reference check and removes the item with true.
			this.removeCmItem(pCmItemOID);
			final StringBuilder tBuf = new StringBuilder();
			tBuf.append("There is only one Version exists in CmItem, OID:").append(pCmItemOID)
					.append(", we will remove the entire CmItem.");
			if (QDefinitionService.log.isInfoEnabled()) {
				QDefinitionService.log.info(tBuf.toString());
			}
		} else {
			// Check the relation to Entity
			final ObjectCheckReport tReport = QRelationCheckHelper.getInstance()
					.isEntityReferenced(tEty.getOID());
			// Only this one version is removed, so the check is on references to the entity rather
			// than to the CmItem. A version that is in use blocks removal.
			if (!tReport.isPassed()) {
				final StringBuilder tBuf = new StringBuilder();
				tBuf.append("CmItem, OID:").append(pCmItemOID).append(
						" can not be deleted, we throw a ERROR REPORT:").append(tReport);
				if (QDefinitionService.log.isErrorEnabled()) {
					QDefinitionService.log.error(tBuf.toString());
				}
				throw new QBizLogicException(tEty.getClass(),
						ServiceExceptionCode.SV_CMN_ERROR_REPORT, null, tReport, tBuf.toString());
			}
			// Make a map for record the removed entity in version
			tMap.put("REMOVED_ENTITY_OID", tEty.getOID());
			// The removed entity's own version, for example 3 when versions 1 to 3 exist.
			tMap.put("REMOVED_ENTITY_VER", tEty.getVersion());

			// Just remove last version of DefCmItem
			DModelSingltonMap.getInstance().removeLastVersion(pCmItemOID, tEty, tPreviousVerNo);
			if (QDefinitionService.log.isInfoEnabled()) {
				final StringBuilder tBuf = new StringBuilder();
				tBuf.append("Last version of DefCmItem removed, OID:").append(pCmItemOID)
						.append(", Entity removed:").append(tEty);
				QDefinitionService.log.info(tBuf);
			}
		}
		return tMap;
	}

	@Override
	public synchronized void removeLastVersionClient(final String pEntityOID, final int pVersionNoOfRemoveEty)
			throws QServiceException {
		// Cache-side counterpart taking an entity OID and version number. A null OID is ignored;
		// the version is passed through unchecked.
		if (pEntityOID == null) {
			return;
		}
		DModelSingltonMap.getInstance()
				.removeEntityAndLaterVersionInCache(pEntityOID, pVersionNoOfRemoveEty);
	}

	@Override
	public void removeNoCmBizModel(final String pOID) throws QBizLogicException, QServiceException {
		if (pOID == null) {
			return;
		}
		if (QDefinitionService.log.isInfoEnabled()) {
			final StringBuilder tBuf = new StringBuilder();
			tBuf.append("Start to delete AbsBizModel without CmItem, OID:").append(pOID);
			QDefinitionService.log.info(tBuf);
		}
		final ObjectCheckReport tReport = QRelationCheckHelper.getInstance().isModelReferenced(
				pOID);
		if (tReport.isPassed()) {
			try {
				// DAO errors are logged with their cause and rethrown as QServiceException;
				// nothing is deleted when the reference check fails.
				this.getBizModelDao().deleteByPK(pOID);
			} catch (final QDaoException e) {
				if (QDefinitionService.log.isErrorEnabled()) {
					QDefinitionService.log.error("Delete AbsBizModel without CmItem FAILED, OID:"
							+ pOID, e);
				}
				throw new QServiceException(e, e.getMessage());
			}
			return;
		}
		final StringBuilder tBuf = new StringBuilder();
		tBuf.append("AbsBizModel, OID:").append(pOID).append(
				" can not be deleted, we throw a ERROR REPORT:").append(tReport);
		if (QDefinitionService.log.isErrorEnabled()) {
			QDefinitionService.log.error(tBuf.toString());
		}
		throw new QBizLogicException(AbsCmItem.class, ServiceExceptionCode.SV_CMN_ERROR_REPORT,
				null, tReport, tBuf.toString());
	}

	@Override
	public void undoCheckOut(final String pCmItemOID, final String pUserOID) throws QBizLogicException,
			QServiceException {
		if (QDefinitionService.log.isInfoEnabled()) {
			final StringBuilder tBuf = new StringBuilder();
			tBuf.append("Start to undo check out, CmItemOId").append(pCmItemOID).append(", User:")
					.append(pUserOID);
			QDefinitionService.log.info(tBuf);
		}
		// Find empty CmItem for Undo Check-Out
		final AbsCmItem tItem = DModelSingltonMap.getInstance().findCmItemOnlyByPK(pCmItemOID);
		// Check if we can undo check-out
		final ObjectCheckReport tReport = QObjectValidateHelper.getInstance()
				.isAbleToUndoCheckOut(tItem, pUserOID);
		if (tReport.isPassed()) {
			// The undo reaches the cache only after the report passes; otherwise the report is
			// thrown with the CmItem.
			DModelSingltonMap.getInstance().undoCheckOut(tItem, pUserOID);
			if (QDefinitionService.log.isInfoEnabled()) {
				final StringBuilder tBuf = new StringBuilder();
				tBuf.append("Undo Check-Out complete:").append(pCmItemOID).append(" by User:")
						.append(pUserOID);
				QDefinitionService.log.info(tBuf);
			}
			return;
		}
		final StringBuilder tBuf = new StringBuilder();
		tBuf.append("CmItem:").append(pCmItemOID).append(
				" is unable to Undo Check-Out, we throw a ERROR REPORT:").append(tReport);
		if (QDefinitionService.log.isErrorEnabled()) {
			QDefinitionService.log.error(tBuf.toString());
		}
		throw new QBizLogicException(tItem, ServiceExceptionCode.SV_CMN_ERROR_REPORT, null, tReport,
				tBuf.toString());
	}

	@Override
	public void undoCheckOutClient(final String pCmItemOID, final String pUserOID) throws QServiceException {
		// A null OID is ignored; pUserOID is passed to undoCheckOutToCache unchecked.
		if (pCmItemOID == null) {
			return;
		}
		DModelSingltonMap.getInstance().undoCheckOutToCache(pCmItemOID, pUserOID);
	}

	@Override
	public void updateCmItem(final AbsCmItem pCmItemDTO) throws QBizLogicException, QServiceException {
		if (QDefinitionService.log.isInfoEnabled()) {
			final StringBuilder tBuf = new StringBuilder();
			tBuf.append("Start to update AbsCmItem:").append(pCmItemDTO);
			QDefinitionService.log.info(tBuf);
		}
		final ICheckReport tReport = QObjectValidateHelper.getInstance().isValid(pCmItemDTO, false);
		if (tReport.isPassed()) {
			DModelSingltonMap.getInstance().updateCmItem(pCmItemDTO, true);
			if (QDefinitionService.log.isInfoEnabled()) {
				final StringBuilder tBuf = new StringBuilder();
				tBuf.append("AbsCmItem updated:").append(pCmItemDTO);
				QDefinitionService.log.info(tBuf);
			}
			return;
		}
		final StringBuilder tBuf = new StringBuilder();
		tBuf.append("AbsCmItem:").append(pCmItemDTO).append(
				"(include versions) is not valid, we throw a ERROR REPORT:").append(tReport);
		if (QDefinitionService.log.isErrorEnabled()) {
			QDefinitionService.log.error(tBuf.toString());
		}
		throw new QBizLogicException(pCmItemDTO, ServiceExceptionCode.SV_CMN_ERROR_REPORT, null,
				tReport, tBuf.toString());
	}

	@Override
	public void updateCmItemOnly(final AbsCmItem pCmItemDTO) throws QBizLogicException, QServiceException {
		// Setting versions to null changes the caller's object, so its version list is gone after
		// the call. A null DTO skips this step and is left to validation.
		if (pCmItemDTO != null) {
			pCmItemDTO.setVersions(null);
		}
		if (QDefinitionService.log.isInfoEnabled()) {
			final StringBuilder tBuf = new StringBuilder();
			tBuf.append("Start to update AbsCmItem Only:").append(pCmItemDTO);
			QDefinitionService.log.info(tBuf);
		}
		// Validation runs on the item with its versions already removed, so only item-level rules
		// can fail here.
		final ICheckReport tReport = QObjectValidateHelper.getInstance().isValid(pCmItemDTO, false);
		if (tReport.isPassed()) {
			DModelSingltonMap.getInstance().updateCmItem(pCmItemDTO, false);
			if (QDefinitionService.log.isInfoEnabled()) {
				final StringBuilder tBuf = new StringBuilder();
				tBuf.append("AbsCmItem Only updated:").append(pCmItemDTO);
				QDefinitionService.log.info(tBuf);
			}
			return;
		}
		final StringBuilder tBuf = new StringBuilder();
		tBuf.append("AbsCmItem:").append(pCmItemDTO).append(
				"(ignore versions) is not valid, we throw a ERROR REPORT:").append(tReport);
		if (QDefinitionService.log.isErrorEnabled()) {
			QDefinitionService.log.error(tBuf.toString());
		}
		throw new QBizLogicException(pCmItemDTO, ServiceExceptionCode.SV_CMN_ERROR_REPORT, null,
				tReport, tBuf.toString());
	}

	@Override
	public void updateCmItemOnlyClient(final String pCmItemOID) throws QServiceException {
		// A null OID is ignored; otherwise the cache-side update runs without validation.
		if (pCmItemOID == null) {
			return;
		}
		DModelSingltonMap.getInstance().updateCmItemOnlyClient(pCmItemOID);
	}

	@Override
	public void updateEntityValidDurationAndStatus(final String pAbsEntityOID, final Date pValidFrom,
			final Date pValidTo, final EntityStatusType pStatus) throws QBizLogicException,
			QServiceException {
		if (QDefinitionService.log.isInfoEnabled()) {
			final StringBuilder tBuf = new StringBuilder();
			tBuf.append("Start to UpdateEntityValidDuration EntityOID:").append(pAbsEntityOID)
					.append(", from:").append(pValidFrom).append(", to:").append(pValidTo);
			QDefinitionService.log.info(tBuf);
		}
		final ObjectCheckReport tReport = QObjectValidateHelper.getInstance().isValid(
				AbsEntity.class, pValidFrom, pValidTo);
		if (tReport.isPassed()) {
			// A null date stays a null Timestamp; a non-null one is copied by milliseconds, so the
			// caller's Date is not shared.
			Timestamp tFrom = null;
			if (pValidFrom != null) {
				tFrom = new Timestamp(pValidFrom.getTime());
			}
			Timestamp tTo = null;
			if (pValidTo != null) {
				tTo = new Timestamp(pValidTo.getTime());
			}
			DModelSingltonMap.getInstance().updateEntityValidDurationAndStatus(pAbsEntityOID, tFrom,
					tTo, pStatus);
			if (QDefinitionService.log.isInfoEnabled()) {
				final StringBuilder tBuf = new StringBuilder();
				tBuf.append("UpdateEntityValidDuration Complete EntityOID:").append(pAbsEntityOID)
						.append(", from:").append(pValidFrom).append(", to:").append(pValidTo);
				QDefinitionService.log.info(tBuf);
			}
			return;
		}
		final StringBuilder tBuf = new StringBuilder();
		tBuf.append("Entity Valid Duration, from:").append(pValidFrom).append(" to:")
				.append(pValidTo).append("is not valid, we throw a ERROR REPORT:").append(tReport);
		if (QDefinitionService.log.isErrorEnabled()) {
			QDefinitionService.log.error(tBuf.toString());
		}
		throw new QBizLogicException(AbsEntity.class, ServiceExceptionCode.SV_CMN_ERROR_REPORT,
				null, tReport, tBuf.toString());
	}

	@Override
	public void updateEntityValidDurationAndStatusClient(final String pAbsEntityOID)
			throws QServiceException {
		// A null OID is ignored; the cache-side refresh for the entity runs without validation.
		if (pAbsEntityOID == null) {
			return;
		}
		DModelSingltonMap.getInstance().updateEntityValidDurationAndStatusClient(pAbsEntityOID);
	}

	@Override
	public void updateNoCmBizModel(final AbsBizModel pAbsBizModel) throws QBizLogicException,
			QServiceException {
		if (QDefinitionService.log.isInfoEnabled()) {
			final StringBuilder tBuf = new StringBuilder();
			tBuf.append("Start to update AbsBizModel without CmItem:").append(pAbsBizModel);
			QDefinitionService.log.info(tBuf);
		}
		final ObjectCheckReport tReport = QObjectValidateHelper.getInstance().isValid(pAbsBizModel,
				false);
		if (tReport.isPassed()) {
			try {
				this.getBizModelDao().update(pAbsBizModel);
				if (QDefinitionService.log.isInfoEnabled()) {
					final StringBuilder tBuf = new StringBuilder();
					tBuf.append("AbsBizModel without CmItem updated:").append(pAbsBizModel);
					QDefinitionService.log.info(tBuf);
				}
			} catch (final QDaoException e) {
				throw new QServiceException(e, e.getMessage());
			}
			return;
		}
		final StringBuilder tBuf = new StringBuilder();
		tBuf.append("AbsBizModel without CmItem:").append(pAbsBizModel).append(
				" is not valid, we throw a ERROR REPORT:").append(tReport);
		if (QDefinitionService.log.isErrorEnabled()) {
			QDefinitionService.log.error(tBuf.toString());
		}
		throw new QBizLogicException(pAbsBizModel, ServiceExceptionCode.SV_CMN_ERROR_REPORT, null,
				tReport, tBuf.toString());
	}

	@Override
	public void updateVersion(final AbsEntity pEntityDTO) throws QBizLogicException, QServiceException {
		if (QDefinitionService.log.isInfoEnabled()) {
			final StringBuilder tBuf = new StringBuilder();
			tBuf.append("Start to update Version:").append(pEntityDTO);
			QDefinitionService.log.info(tBuf);
		}
		final ObjectCheckReport tReport = QObjectValidateHelper.getInstance().isValid(pEntityDTO,
				false);
		if (tReport.isPassed()) {
			DModelSingltonMap.getInstance().updateVersion(pEntityDTO);
			// We will create table for entity if we need!
			if (this.getQServiceCfg().isAutoCreateTableWhileCreatingModel()) {
				// False means check and fix; the returned report is not kept.
				this.alterOrCreateTable(pEntityDTO, false);
			}
			if (QDefinitionService.log.isInfoEnabled()) {
				final StringBuilder tBuf = new StringBuilder();
				tBuf.append("Version updated:").append(pEntityDTO);
				QDefinitionService.log.info(tBuf);
			}
			return;
		}
		final StringBuilder tBuf = new StringBuilder();
		tBuf.append("Version:").append(pEntityDTO).append(
				" is not valid for update, we throw a ERROR REPORT:").append(tReport);
		if (QDefinitionService.log.isErrorEnabled()) {
			QDefinitionService.log.error(tBuf.toString());
		}
		throw new QBizLogicException(pEntityDTO, ServiceExceptionCode.SV_CMN_ERROR_REPORT,
				null, tReport, tBuf.toString());
	}

	/**
	 * Alter/Create Table for Entity for creating instance method.
	 * 
	 * @param pEntityDTOToCreate AbsEntity which will be create table by it.
	 * @param isCheckOnly true: only check and output report, false: check and fix it
	 * @return SchemaCheckReport of the check.
	 * @exception QServiceException.
	 */
	private SchemaCheckReport alterOrCreateTable(final AbsEntity pEntityDTOToCreate,
			final boolean isCheckOnly) throws QServiceException {
		// If Entity is no need to create instance for DMM , we will not do this
		if (!pEntityDTOToCreate.hasInstance()) {
			// Entities without instances need no table, so the shared constant report is returned
			// and the DAO is not called.
			if (QDefinitionService.log.isDebugEnabled()) {
				QDefinitionService.log.debug("Entity:" + pEntityDTOToCreate
						+ " is no need to Alter/Create Table, we skip this step.");
			}
			// The caller always receives a report object, the same constant instance every time
			// this branch is taken.
			return SchemaCheckReport.NO_NEED_TO_GENERATE_SCHEMA;
		}
		try {
			// The table check works from the entity's model and data source. The caller's
			// isCheckOnly is passed through, and the last argument is fixed at false.
			final SchemaCheckReport tReport = this.getQInstanceDao().checkTables(
					pEntityDTOToCreate.getEntityModel(), pEntityDTOToCreate.getDataSource(),
					isCheckOnly, false);
			return tReport;
		} catch (final QDaoException e) {
			// Only DAO exceptions are converted; the report itself is returned as produced,
			// whether or not it passed.
			throw new QServiceException(e, e.getMessage());
		}
	}

	/**
	 * Create CmItem inner method.
	 * 
	 * @param pCmItem which will be created, contains versions.
	 * @param isNeedToCreateTable boolean indicator.
	 * @return String object OID.
	 * @exception QBizLogicException, QServiceException.
	 */
	private String createCmItemInner(final AbsCmItem pCmItem, final boolean isNeedToCreateTable)
			throws QBizLogicException, QServiceException {
		if (QDefinitionService.log.isInfoEnabled()) {
			final StringBuilder tBuf = new StringBuilder();
			tBuf.append("Start to create AbsCmItem:").append(pCmItem);
			QDefinitionService.log.info(tBuf);
		}
		// Uses the create flag true, unlike the update paths. The CmItem is stored only if this
		// report passes.
		final ICheckReport tReport = QObjectValidateHelper.getInstance().isValid(pCmItem, true);
		if (tReport.isPassed()) {
			// The cache creates the CmItem and returns its OID, which is also the value this
			// method returns.
			final String tOID = DModelSingltonMap.getInstance().createCmItem(pCmItem);
			// We will create table for entity if we need!
			if (this.getQServiceCfg().isAutoCreateTableWhileCreatingModel() && isNeedToCreateTable) {
				final List<AbsEntity> tList = new ArrayList<AbsEntity>();
				for (int i = 0; i < pCmItem.getVersions().size(); i++) {
					final AbsEntity tEty = (AbsEntity) pCmItem.getVersions().get(i);
					tList.add(tEty);
				}
				try {
					// Checks tables for the whole CmItem with false as the last argument. It runs
					// after the CmItem is stored, so a failure here throws with the item already
					// created.
					this.getQInstanceDao().checkTables(pCmItem, false);
				} catch (final QDaoException e) {
					throw new QServiceException(e, e.getMessage());
				}
			}
			if (QDefinitionService.log.isInfoEnabled()) {
				final StringBuilder tBuf = new StringBuilder();
				tBuf.append("AbsCmItem created:").append(pCmItem).append(", OID:").append(tOID);
				QDefinitionService.log.info(tBuf);
			}
			return tOID;
		}
		final StringBuilder tBuf = new StringBuilder();
		tBuf.append("AbsCmItem:").append(pCmItem).append(
				" is not valid, we throw a ERROR REPORT:").append(tReport);
		if (QDefinitionService.log.isErrorEnabled()) {
			QDefinitionService.log.error(tBuf);
		}
		// The exception carries the CmItem and the failed report; nothing was written to the
		// cache.
		throw new QBizLogicException(pCmItem, ServiceExceptionCode.SV_CMN_ERROR_REPORT, null,
				tReport, tBuf.toString());
	}

	/**
	 * Get IBizModelDao from provider.
	 * 
	 * @return IBizModelDao object.
	 */
	private IBizModelDao getBizModelDao() {
		// The first call takes the no-CmItem model DAO from QDaoProvider; later calls reuse it.
		if (this.bizModelDao == null) {
			this.bizModelDao = QDaoProvider.getInstance().getNoCmModelDao();
		}
		return this.bizModelDao;
	}

	/**
	 * Get PersistentObjectHelper, created on first use.
	 * 
	 * @return PersistentObjectHelper object.
	 */
	private PersistentObjectHelper getObjectHeler() {
		if (this.objectHeler == null) {
			// Created directly rather than taken from the provider; one helper is kept per service
			// instance.
			this.objectHeler = new PersistentObjectHelper();
		}
		return this.objectHeler;
	}

	/**
	 * Get IQInstanceDao from provider.
	 * 
	 * @return IQInstanceDao object.
	 */
	private IQInstanceDao getQInstanceDao() {
		// The first call takes the instance DAO from QDaoProvider; later calls reuse it.
		if (this.qInstanceDao == null) {
			this.qInstanceDao = QDaoProvider.getInstance().getInstanceDao();
		}
		return this.qInstanceDao;
	}

	/**
	 * Get ServiceConfig from provider.
	 * 
	 * @return ServiceConfig object.
	 */
	private ServiceConfig getQServiceCfg() {
		// Not cached: the config is fetched from QDaoProvider on each call, so every auto-create
		// decision reads whatever config the provider holds at that moment.
		return QDaoProvider.getInstance().getConfig();
	}
}
