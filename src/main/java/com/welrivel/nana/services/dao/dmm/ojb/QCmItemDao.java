/*
 * Stores configuration items (AbsCmItem) and their numbered versions (AbsEntity) through one
 * lazily created PersistentObjectHelper. Object lookups use OQL strings, while duplicate checks,
 * latest-version lookup and reference search use hand-built SQL run through JDBCReadingHelper
 * prepared statements. Reads pass the loaded objects to DtoDigger for conversion; writes go the
 * other way, merging a DTO into the stored object fetched under a WRITE lock. updateCmItem drives
 * per-version create, update or remove from each version's state flags, and updateVersion can go
 * on to rewrite the entity's model tree through updateSerializedXSD. Every persistence or SQL
 * failure is logged and rethrown as a QDaoException carrying a DaoExceptionCode.
 */
package com.welrivel.nana.services.dao.dmm.ojb;

import com.welrivel.nana.domain.dmm.AbsBizModel;
import com.welrivel.nana.domain.dmm.RuntimePlatform;
import com.welrivel.nana.domain.dmm.access_control.AbsCmItem;
import com.welrivel.nana.domain.dmm.access_control.AbsEntity;
import com.welrivel.nana.domain.dmm.access_control.DefCmItem;
import com.welrivel.nana.domain.dmm.access_control.DefEntity;
import com.welrivel.nana.domain.dmm.access_control.LayoutCmItem;
import com.welrivel.nana.domain.dmm.access_control.LayoutEntity;
import com.welrivel.nana.domain.dmm.data_source.IQDataSource;
import com.welrivel.nana.domain.dmm.datamodel_definition.IPersistentBizModel;
import com.welrivel.nana.domain.dmm.enumTypes.EntityStatusType;
import com.welrivel.nana.domain.dmm.enumTypes.OtherExceptionCode;
import com.welrivel.nana.domain.dmm.helper.DomainFieldName;
import com.welrivel.nana.domain.dmm.helper.OrmTypeHelper;
import com.welrivel.nana.domain.dmm.report.ICheckReport;
import com.welrivel.nana.domain.dmm.report.ReferencedRecord;
import com.welrivel.nana.domain.workflow_definition.ProcessPackage;
import com.welrivel.nana.persistence.CannotGenerateOIDException;
import com.welrivel.nana.persistence.DBServerException;
import com.welrivel.nana.persistence.DirtyObjectException;
import com.welrivel.nana.persistence.JDBCReadingHelper;
import com.welrivel.nana.persistence.LockType;
import com.welrivel.nana.persistence.ObjectNotFoundException;
import com.welrivel.nana.persistence.PersistenceException;
import com.welrivel.nana.persistence.PersistentObjectHelper;
import com.welrivel.nana.services.dao.dmm.IBizModelDao;
import com.welrivel.nana.services.dao.dmm.IQCmItemDao;
import com.welrivel.nana.services.dao.dmm.QDaoException;
import com.welrivel.nana.services.dao.dmm.enumTypes.DaoExceptionCode;
import com.welrivel.nana.services.dao.dmm.helper.QModelSerializer;
import com.welrivel.nana.services.dmm.helper.PreparedStatementValueHandler;
import com.welrivel.nana.util.logging.NaNaLog;
import com.welrivel.nana.util.logging.NaNaLogFactory;

import commonj.sdo.Type;

import java.io.Serializable;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
	QCmItemDao is a Dao class to persistent CmItems.
**/
public class QCmItemDao implements IQCmItemDao {
	/**
	 * Shared by every instance; debug messages are only assembled inside a debug-level check, so
	 * they cost nothing when debug is off.
	 */
	private static final NaNaLog log = NaNaLogFactory.getLog(QCmItemDao.class);

	/**
	 * Column alias for entity version numbers. appendSQL, the ORDER BY in findLastVersionDTO and
	 * the result-set reads all use this same field, so it must stay the same across all of them.
	 */
	private String ETY_AS_VERSION = "ETY_VERSION";

	/**
	 * Built on first use by getIgnoreTypesOfProperty and passed to the serializer on every
	 * serialize call in this class.
	 */
	private Set<Type> ignoreTypesOfProperty = null;
	/**
	 * Model DAO used only for the model duplicate checks in createVersion and updateVersion;
	 * created on first use.
	 */
	private IBizModelDao noCmModelDao = null;
	/**
	 * Single helper per DAO instance. All OQL queries, primary-key lookups, creates, merges, locks
	 * and removes in this class go through it.
	 */
	private PersistentObjectHelper objectHelper = null;
	/**
	 * Holds DefCmItem then LayoutCmItem; it is reported back in the unsupported-class error raised
	 * by isDuplicate.
	 */
	private ArrayList<Class<? extends AbsCmItem>> supportedClasses = null;

	/**
	 * Does no setup; each collaborator field stays null until its getter first builds it.
	 */
	public QCmItemDao() {
		super();
	}

	/**
	 * Creates a new item after checking that its cmItemId is free, and returns the OID the item
	 * holds after the helper create. The duplicate check runs before any serialization, so a taken
	 * ID fails without touching the versions.
	 */
	@Override
	public String create(AbsCmItem pAbsCmItem) throws QDaoException {
		// With isForCreate true, isDuplicate never excludes the item's own OID. Any stored row in
		// the same item table with this cmItemId therefore blocks creation.
		if (this.isDuplicate(pAbsCmItem, true)) {
			StringBuilder tMsg = new StringBuilder();
			tMsg.append("The ID:" + pAbsCmItem.getCmItemId() + " of CmItem:" + pAbsCmItem.getClass()
					+ " is duplicat, can not be created.");
			if (log.isErrorEnabled())
				log.error(tMsg);
			throw new QDaoException(pAbsCmItem, DaoExceptionCode.DA_CMN_DUPLICATE_OBJECT, null, pAbsCmItem.getCmItemId(), tMsg
					.toString());
		}

		try {
			// Serializes each version in place, skipping the ignored property types, so the
			// entities already carry their serialized form when the item is handed to the helper.
			for (Iterator<?> it = pAbsCmItem.getVersions().iterator(); it.hasNext();) {
				AbsEntity tEntity = (AbsEntity) it.next();
				QModelSerializer.getInstance().serializeObject(tEntity, this.getIgnoreTypesOfProperty());
				if (log.isDebugEnabled())
					log.debug("Create CmItem After Serialize:" + tEntity + ", entity model:" + tEntity.getEntityModel());
			}

			// The item is created in one helper call; no per-version duplicate check or create
			// runs here, unlike createVersion.
			this.getObjectHelper().create(pAbsCmItem);

			return pAbsCmItem.getOID();
		} catch (DBServerException e) {
			// Each failure kind maps to its own code: DA_CMN_DB_SERVER_EXCEPTION,
			// DA_CMN_CAN_NOT_GENERATE_OID, or DA_OJB_FAIL_TO_CREATE_OBJECT for any other
			// persistence failure.
			StringBuilder tMsg = new StringBuilder();
			tMsg.append("DBServerException occure:" + e.getMessage());
			if (log.isErrorEnabled())
				log.error(tMsg, e);
			throw new QDaoException(pAbsCmItem, DaoExceptionCode.DA_CMN_DB_SERVER_EXCEPTION, null, null, tMsg.toString(), e);
		} catch (CannotGenerateOIDException e) {
			StringBuilder tMsg = new StringBuilder();
			tMsg.append("Can not generate OID for AbsCmItem:" + pAbsCmItem);
			if (log.isErrorEnabled())
				log.error(tMsg, e);
			throw new QDaoException(pAbsCmItem, DaoExceptionCode.DA_CMN_CAN_NOT_GENERATE_OID, null, null, tMsg.toString(), e);
		} catch (PersistenceException e) {
			StringBuilder tMsg = new StringBuilder();
			tMsg.append("Error occur while create AbsCmItem" + pAbsCmItem + ", cause message:" + e.getMessage());
			if (log.isErrorEnabled())
				log.error(tMsg, e);
			throw new QDaoException(pAbsCmItem, DaoExceptionCode.DA_OJB_FAIL_TO_CREATE_OBJECT, null, null, tMsg.toString(), e);
		}
	}

	/**
	 * Loads the item of the given class whose cmItemId matches, then converts it with DtoDigger. A
	 * missing item becomes DA_CMN_OBJECT_NOT_FOUND; any other persistence failure becomes
	 * DA_OTH_OTHER_EXCEPTION.
	 */
	@Override
	public AbsCmItem findById(String pCmItemId, Class<? extends AbsCmItem> pCmItemClass, boolean isToDTO, boolean isIncludeVersions)
			throws QDaoException {
		try {
			// The ID goes through toOqlStringLiteral, so a quote inside it cannot end the literal.
			// For example, ID a"b becomes "a\"b" in the query.
			String tOQL = "select o from " + pCmItemClass.getName() + " where cmItemId = " + this.toOqlStringLiteral(pCmItemId);
			if (log.isDebugEnabled())
				log.debug("OQL:" + tOQL);
			// Read with NOLOCK, because this path only reads and never merges back.
			AbsCmItem tItem = (AbsCmItem) this.getObjectHelper().findSingleton(tOQL, LockType.NOLOCK);
			// Only when debug is on, this walks every version and logs its model and the model's
			// serialized XSD.
			if (log.isDebugEnabled()) {
				log.debug("CmItem:" + tItem);
				List tVers = tItem.getVersions();
				for (Object tEntity : tVers) {
					AbsBizModel tModel = ((AbsEntity) tEntity).getEntityModel();
					log.debug("Model:" + tModel);
					log.debug("XSD:" + tModel.getSerializedXSD());
				}
			}
			// isToDTO and isIncludeVersions are passed to DtoDigger unchanged, so what is copied
			// is decided there.
			return DtoDigger.getInstance().transAbsCmItemToDTO(tItem, isToDTO, isIncludeVersions);
		} catch (ObjectNotFoundException e) {
			// The not-found case reports the requested ID as the value. It is caught before the
			// general PersistenceException case so that it keeps its own code.
			StringBuilder tMsg = new StringBuilder("AbsCmItem not exist, ID:").append(pCmItemId).append(", Class:").append(
					pCmItemClass).append(", cause message:").append(e.getMessage());
			if (log.isErrorEnabled())
				log.error(tMsg, e);
			throw new QDaoException(AbsCmItem.class, DaoExceptionCode.DA_CMN_OBJECT_NOT_FOUND, null, pCmItemId, tMsg.toString(),
					e);
		} catch (PersistenceException e) {
			StringBuilder tMsg = new StringBuilder("Error occur while find by AbsCmItem ID:").append(pCmItemId).append(
					", cause message:").append(e.getMessage());
			if (log.isErrorEnabled())
				log.error(tMsg, e);
			throw new QDaoException(pCmItemId, DaoExceptionCode.DA_OTH_OTHER_EXCEPTION, null, pCmItemId, tMsg.toString(), e);
		}
	}

	/**
	 * Looks an item up by OID without naming a concrete class, then converts it as findById does.
	 * The two failure cases map to the same codes as in findById.
	 */
	@Override
	public AbsCmItem findByPK(String pCmItemOID, boolean isToDTO, boolean isIncludeVersions) throws QDaoException {
		try {
			// Only the base class AbsCmItem is given to the lookup; the caller never says which
			// item kind the OID belongs to.
			AbsCmItem tItem = (AbsCmItem) this.getObjectHelper().findByPrimaryKey(AbsCmItem.class, pCmItemOID, LockType.NOLOCK);
			return DtoDigger.getInstance().transAbsCmItemToDTO(tItem, isToDTO, isIncludeVersions);
		} catch (ObjectNotFoundException e) {
			StringBuilder tMsg = new StringBuilder("AbsCmItem not exist, OID:").append(pCmItemOID).append(", cause message:")
					.append(e.getMessage());
			if (log.isErrorEnabled())
				log.error(tMsg, e);
			throw new QDaoException(AbsCmItem.class, DaoExceptionCode.DA_CMN_OBJECT_NOT_FOUND, null, pCmItemOID, tMsg.toString(), e);
		} catch (PersistenceException e) {
			StringBuilder tMsg = new StringBuilder("Error occur while find by AbsCmItem OID:").append(pCmItemOID).append(
					", cause message:").append(e.getMessage());
			if (log.isErrorEnabled())
				log.error(tMsg, e);
			throw new QDaoException(pCmItemOID, DaoExceptionCode.DA_OTH_OTHER_EXCEPTION, null, pCmItemOID, tMsg.toString(), e);
		}
	}

	/**
	 * Reads the cmItemId and entityVersion columns of one model row by OID. It returns a map with
	 * keys "cmItemId" (String) and "version" (Integer), or throws not-found when no row matches.
	 */
	@Override
	public Map findCmItemIdAndVersionByModelOID(Class<? extends AbsCmItem> pClass, String pOID) throws QDaoException {
		// A class with no model table is rejected before any SQL runs. The error lists DefCmItem
		// and LayoutCmItem as the accepted classes.
		String tTableName = OrmTypeHelper.getModelTableNameByClass(pClass);
		if (tTableName == null) {
			ArrayList tList = new ArrayList();
			tList.add(DefCmItem.class);
			tList.add(LayoutCmItem.class);
			throw new QDaoException(pClass, DaoExceptionCode.DA_CMN_UNSUPPORTED_IMPL_CLASS, tList, pClass,
					"Class to find CmItemId and Version must be QBizModel or QViewModel!");
		}

		// For a table T this builds " SELECT T.cmItemId,T.entityVersion AS ETY_VERSION FROM T
		// WHERE T.OID = ?", with exactly one placeholder for the OID.
		StringBuilder tSQL = new StringBuilder(" SELECT ").append(tTableName).append(".").append("cmItemId")
				.append(",").append(tTableName).append(".").append("entityVersion").append(" AS ").append(
						this.ETY_AS_VERSION).append(" FROM ").append(tTableName).append(" WHERE ").append(tTableName).append(".")
				.append("OID").append(" = ").append("?");

		// Opened per call; the finally block below releases it on every path, including the
		// throws.
		JDBCReadingHelper tHelper = new JDBCReadingHelper();
		PreparedStatement tPS = null;
		ResultSet tRS = null;
		try {
			boolean isExist = false;
			String tCmItemId = null;
			Integer tVersion = null;

			// Failures while preparing or running the statement are split by kind. Helper failures
			// become DA_OTH_OTHER_EXCEPTION; SQL failures become DA_SQL_SQL_STATEMENT_ERROR with
			// the driver's error code and the SQL text.
			try {
				tPS = tHelper.createPrepareStatement(tSQL.toString());
				tPS.setString(1, pOID);
				tRS = tPS.executeQuery();
			} catch (PersistenceException e) {
				StringBuilder tMsg = new StringBuilder("Error occur while findCmItemIdAndVersionByModelOID, OID:").append(pOID)
						.append(", cause message:").append(e.getMessage());
				if (log.isErrorEnabled())
					log.error(tMsg, e);
				throw new QDaoException(pClass, DaoExceptionCode.DA_OTH_OTHER_EXCEPTION, null, pOID, tMsg.toString(), e);
			} catch (SQLException e) {
				StringBuilder tMsg = new StringBuilder("SQL Error while findCmItemIdAndVersionByModelOID, OID:").append(pOID)
						.append(", SQL:").append(tSQL);
				if (log.isErrorEnabled())
					log.error(tMsg, e);
				throw new QDaoException(pClass, DaoExceptionCode.DA_SQL_SQL_STATEMENT_ERROR, e.getErrorCode(), tSQL, tMsg
						.toString(), e);
			}

			try {
				// Only the first row is used: once isExist is true the loop ends, even if more
				// rows match the OID.
				while (tRS.next() && !isExist) {
					tCmItemId = tRS.getString("cmItemId");
					// By the JDBC contract, getInt yields 0 for a SQL NULL, so a null version
					// comes back as Integer 0 rather than null.
					tVersion = tRS.getInt(this.ETY_AS_VERSION);
					isExist = true;
				}

				// An empty result is reported as not found, with the OID and the SQL in the
				// message.
				if (!isExist) {
					StringBuilder tMsg = new StringBuilder("BizModel not found for findCmItemIdAndVersionByModelOID, OID:")
							.append(pOID).append(", SQL:").append(tSQL);
					if (log.isErrorEnabled())
						log.error(tMsg);
					throw new QDaoException(pClass, DaoExceptionCode.DA_CMN_OBJECT_NOT_FOUND, null, pOID, tMsg.toString());
				}

				Map tMap = new HashMap();
				tMap.put("cmItemId", tCmItemId);
				tMap.put("version", tVersion);
				return tMap;
			} catch (SQLException e) {
				StringBuilder tMsg = new StringBuilder("SQL Error while findCmItemIdAndVersionByModelOID, OID:").append(pOID)
						.append(", SQL:").append(tSQL);
				if (log.isErrorEnabled())
					log.error(tMsg, e);
				throw new QDaoException(pClass, DaoExceptionCode.DA_SQL_RESULT_SET_ERROR, e.getErrorCode(), tSQL, tMsg.toString(),
						e);
			}
		} finally {
			// The result set is released first, then the helper's own resources, whether the
			// method returns or throws.
			JDBCReadingHelper.releaseResultSet(tRS);
			tHelper.releaseResource();
		}
	}

	/**
	 * Finds the highest-numbered version of an item, chosen by ID or container OID, optionally
	 * limited to usable versions. The result map holds LAST_VERSION_DTO and PREVIOUS_VERSION_NO
	 * when a version is found, is empty when none matches, and the method returns null for a null
	 * key.
	 */
	@Override
	public Map findLastVersionDTO(String pCmItemOIDOrID, Class<? extends AbsCmItem> pClass, boolean isUsable, int pQueryByIDorOID,
			boolean isIncludeContainer) throws QDaoException {
		// A null key returns null, not an empty map, so callers must handle both outcomes.
		if (pCmItemOIDOrID == null) {
			if (log.isWarnEnabled()) {
				StringBuilder tMsg = new StringBuilder("AbsCmItem's OID is null, we return 0 from actual version size.");
				log.warn(tMsg);
			}
			return null;
		}

		StringBuilder tTotalSQL = new StringBuilder();
		// One instant is taken and bound to both timestamp placeholders, so validFrom and validTo
		// are tested against the same moment.
		Timestamp tNow = new Timestamp(System.currentTimeMillis());
		StringBuilder tWhereSQL = new StringBuilder();
		// The usable filter keeps rows that are RELEASED and PUBLISHED, with validTo null or later
		// than now and validFrom null or at or before now. For example, a version valid until
		// exactly now is dropped, because validTo must be strictly greater.
		if (isUsable) {
			tWhereSQL.append(" AND ").append("etyStatus").append(" = ").append("'").append(
					"RELEASED").append("'").append(" AND ").append("(").append("validTo")
					.append(" IS ").append("NULL").append(" OR ").append("validTo").append(" > ").append(
							"?").append(")").append(" AND ").append("(").append("validFrom").append(" IS ")
					.append("NULL").append(" OR ").append("validFrom").append(" <= ").append("?").append(")")
					.append(" AND ").append("pubStatus").append(" = ").append("'").append(
							"PUBLISHED").append("'");
		}
		// When either table name is unknown, the query becomes a union of a DefCmItem half and a
		// LayoutCmItem half. Each half carries its own ID placeholder and, when usable, its own
		// two timestamps, giving 2 or 6 placeholders in all.
		String tEntityTableName = OrmTypeHelper.getEntityTableNameByClass(pClass);
		String tCmItemTableName = OrmTypeHelper.getCmItemTableNameByClass(pClass);
		if (tEntityTableName == null || tCmItemTableName == null) {
			tTotalSQL.append("(");
			this.appendSQL(DomainFieldName.TYP_DEF_ETY, "DefCmItem", tTotalSQL, pQueryByIDorOID);
			tTotalSQL.append(tWhereSQL).append(" UNION ");
			this.appendSQL(DomainFieldName.TYP_LYT_ETY, "LayoutCmItem", tTotalSQL, pQueryByIDorOID);
			// The parentheses wrap the whole union, so the descending ORDER BY on the version
			// alias sorts rows from both halves together.
			tTotalSQL.append(tWhereSQL).append(")").append(" ORDER BY ").append(this.ETY_AS_VERSION).append(" DESC ");
		} else {
			// Single-table form: one ID placeholder, plus two timestamps when usable, giving 1 or
			// 3 placeholders.
			this.appendSQL(tEntityTableName, tCmItemTableName, tTotalSQL, pQueryByIDorOID);
			tTotalSQL.append(tWhereSQL).append(" ORDER BY ").append(this.ETY_AS_VERSION).append(" DESC ");
		}

		if (log.isDebugEnabled()) {
			if (1 == pQueryByIDorOID)
				log.debug("Found Last Version of CmItemID:" + pCmItemOIDOrID + ", total SQL:" + tTotalSQL);
			else
				log.debug("Found Last Version of CmItemOID:" + pCmItemOIDOrID + ", total SQL:" + tTotalSQL);
		}
		JDBCReadingHelper tHelper = new JDBCReadingHelper();
		PreparedStatement tPS = null;
		ResultSet tRS = null;

		try {
			boolean isFound = false;
			String tOID = null;
			int tVersion = -1;
			int tPreviousVer = -1;
			int tCount = 0;

			try {
				tPS = tHelper.createPrepareStatement(tTotalSQL.toString());
				// Binding follows the placeholder layout. DefCmItem and LayoutCmItem bind 1 or 3
				// values. Any other class binds the union's layout: ID at 1 and 4 with timestamps
				// at 2, 3, 5 and 6, or ID at 1 and 2 without the usable filter.
				if (DefCmItem.class.equals(pClass)) {
					tPS.setString(1, pCmItemOIDOrID);
					if (isUsable) {
						tPS.setTimestamp(2, tNow);
						tPS.setTimestamp(3, tNow);
					}
				} else if (LayoutCmItem.class.equals(pClass)) {
					tPS.setString(1, pCmItemOIDOrID);
					if (isUsable) {
						tPS.setTimestamp(2, tNow);
						tPS.setTimestamp(3, tNow);
					}
				} else {
					tPS.setString(1, pCmItemOIDOrID);
					if (isUsable) {
						tPS.setTimestamp(2, tNow);
						tPS.setTimestamp(3, tNow);
						tPS.setString(4, pCmItemOIDOrID);
						tPS.setTimestamp(5, tNow);
						tPS.setTimestamp(6, tNow);
					} else {
						tPS.setString(2, pCmItemOIDOrID);
					}
				}
				tRS = tPS.executeQuery();
			} catch (SQLException e) {
				StringBuilder tMsg = new StringBuilder("SQL Error while looking for LastVersionDTO, OID:").append(
						pCmItemOIDOrID).append(", SQL:").append(tTotalSQL);
				if (log.isErrorEnabled())
					log.error(tMsg, e);
				throw new QDaoException(pClass, DaoExceptionCode.DA_SQL_SQL_STATEMENT_ERROR, e.getErrorCode(), tTotalSQL, tMsg
						.toString(), e);
			} catch (PersistenceException e) {
				StringBuilder tMsg = new StringBuilder("Error occur while find by AbsCmItem OID:").append(pCmItemOIDOrID).append(
						", cause message:").append(e.getMessage());
				if (log.isErrorEnabled())
					log.error(tMsg, e);
				throw new QDaoException(pClass, DaoExceptionCode.DA_OTH_OTHER_EXCEPTION, null, pCmItemOIDOrID, tMsg.toString(), e);
			}

			try {
				// At most two rows are read. Row one gives the OID and version of the newest
				// version; row two gives only the previous version number. For versions 5, 4 and 3
				// this yields 5 and previous 4; with a single version 2 the previous number stays
				// -1.
				while (tRS.next() && tCount < 2) {
					isFound = true;
					if (tOID == null) {
						tOID = tRS.getString("OID");
						tVersion = tRS.getInt(this.ETY_AS_VERSION);
					}
					if (tCount == 1) {
						tPreviousVer = tRS.getInt(this.ETY_AS_VERSION);
					}
					tCount++;
				}

				Map tResult = new HashMap();
				// No matching version yields an empty map plus a warning, not an exception.
				if (!isFound) {
					if (log.isWarnEnabled()) {
						StringBuilder tMsg = new StringBuilder("WARNING there are no versions in AbsCmItem OID:").append(
								pCmItemOIDOrID).append(", should be checked to see if there are any error occured, SQL:").append(
								tTotalSQL);
						log.warn(tMsg);
					}
				} else {
					if (log.isDebugEnabled())
						log.debug("Found Last Version of CmItemOID:" + pCmItemOIDOrID + ", EntityOID:" + tOID + ", verNo.:"
								+ tVersion + ", isUsable:" + isUsable + ", previous VerNo.:" + tPreviousVer);
					// The newest version is reloaded by its OID through findVersionDTOByPK, which
					// also deserializes its model. isIncludeContainer is passed there as
					// isIncludeCmItem.
					AbsEntity tEntity = this.findVersionDTOByPK(tOID, isIncludeContainer);
					tResult.put("LAST_VERSION_DTO", tEntity);
					tResult.put("PREVIOUS_VERSION_NO", tPreviousVer);
				}
				return tResult;
			} catch (SQLException e) {
				StringBuilder tMsg = new StringBuilder("SQL Error while looking for LastVersionDTO, OID:").append(
						pCmItemOIDOrID).append(", SQL:").append(tTotalSQL);
				if (log.isErrorEnabled())
					log.error(tMsg, e);
				throw new QDaoException(pClass, DaoExceptionCode.DA_SQL_RESULT_SET_ERROR, e.getErrorCode(), tTotalSQL, tMsg
						.toString(), e);
			}
		} finally {
			JDBCReadingHelper.releaseResultSet(tRS);
			tHelper.releaseResource();
		}
	}

	/**
	 * Loads the item as a DTO without versions, then searches references to any of its versions.
	 */
	@Override
	public List<ReferencedRecord> findReferencedObjectForCmItem(String pCmItemOID) throws QDaoException {
		// findByPK throws not-found for an unknown OID, so no search runs for a missing item.
		AbsCmItem pCmItem = this.findByPK(pCmItemOID, true, false);
		// Version 0 tells findReferenceObjInner to add no version filter and to use an item DTO as
		// the record target.
		return this.findReferenceObjInner(pCmItem.getClass(), pCmItem.getCmItemId(), 0, pCmItemOID);
	}

	/**
	 * Lists the DefEntity versions whose dsOID equals the given data source OID, one
	 * ReferencedRecord each. The data source is loaded first, so an unknown OID fails with
	 * not-found rather than returning an empty list.
	 */
	@Override
	public List<ReferencedRecord> findReferencedObjectForDS(String pDataSourceOID) throws QDaoException {
		try {
			// The loaded data source becomes the target of every record produced below.
			IQDataSource tDS = (IQDataSource) this.getObjectHelper().findByPrimaryKey(IQDataSource.class, pDataSourceOID,
					LockType.NOLOCK);

			List<ReferencedRecord> tList = new ArrayList<ReferencedRecord>();
			// The OID is quoted by toOqlStringLiteral before it enters the OQL text.
			String tOQL = " select o from " + DefEntity.class.getName() + " where dsOID = " + this.toOqlStringLiteral(pDataSourceOID);
			Collection<?> tCol = this.getObjectHelper().findCollection(tOQL);
			if (tCol != null && tCol.size() > 0) {
				for (Iterator<?> it = tCol.iterator(); it.hasNext();) {
					Object tObj = it.next();
					// Only DefEntity results are turned into records; each record carries that
					// entity's item ID, item name, OID and version.
					if (tObj instanceof DefEntity) {
						ReferencedRecord tRecord = new ReferencedRecord(tDS, DefEntity.class, ((DefEntity) tObj).getCmItemId());
						tRecord.setName(((DefEntity) tObj).getCmItemName());
						tRecord.setOid(((DefEntity) tObj).getOID());
						tRecord.setVersion(((DefEntity) tObj).getVersion());

						tList.add(tRecord);
					}
				}
			}
			return tList;
		} catch (PersistenceException e) {
			StringBuilder tMsg = new StringBuilder("Error occur while finding ref DefCmItem of DataSource, OID:").append(
					pDataSourceOID).append(", cause message:").append(e.getMessage());
			if (log.isErrorEnabled())
				log.error(tMsg, e);
			throw new QDaoException(IQDataSource.class, DaoExceptionCode.DA_OTH_OTHER_EXCEPTION, null, pDataSourceOID, tMsg
					.toString(), e);
		} catch (ObjectNotFoundException e) {
			StringBuilder tMsg = new StringBuilder("IQDataSource not exist, OID:").append(pDataSourceOID);
			if (log.isErrorEnabled())
				log.error(tMsg, e);
			throw new QDaoException(IQDataSource.class, DaoExceptionCode.DA_CMN_OBJECT_NOT_FOUND, null, pDataSourceOID, tMsg
					.toString(), e);
		}
	}

	/**
	 * Finds references to one specific version: the entity's own version number is passed, so only
	 * references to that version match.
	 */
	@Override
	public List<ReferencedRecord> findReferencedObjectForEntity(String pAbsEntityOID) throws QDaoException {
		try {
			AbsEntity pEntity = (AbsEntity) this.getObjectHelper().findByPrimaryKey(AbsEntity.class, pAbsEntityOID, LockType.NOLOCK);
			// The entity's runtime class is passed; findReferenceObjInner maps it to its item
			// class to choose the query.
			List<ReferencedRecord> tResult = this.findReferenceObjInner(pEntity.getClass(), pEntity.getCmItemId(), pEntity
					.getVersion(), pAbsEntityOID);

			return tResult;
		} catch (ObjectNotFoundException e) {
			StringBuilder tMsg = new StringBuilder("AbsEntity not exist, OID:").append(pAbsEntityOID);
			if (log.isErrorEnabled())
				log.error(tMsg, e);
			throw new QDaoException(AbsEntity.class, DaoExceptionCode.DA_CMN_OBJECT_NOT_FOUND, null, pAbsEntityOID, tMsg.toString(),
					e);
		} catch (PersistenceException e) {
			StringBuilder tMsg = new StringBuilder("Error occur while finding ref Objects of AbsEntity, OID:").append(
					pAbsEntityOID).append(", cause message:").append(e.getMessage());
			if (log.isErrorEnabled())
				log.error(tMsg, e);
			throw new QDaoException(AbsEntity.class, DaoExceptionCode.DA_OTH_OTHER_EXCEPTION, null, pAbsEntityOID, tMsg.toString(), e);
		}
	}

	/**
	 * Only confirms that the model exists; when it does, the result is always a new empty list.
	 */
	@Override
	public List<ReferencedRecord> findReferencedObjectForModel(String pAbsBizModelOID) throws QDaoException {
		try {
			// The loaded object is discarded; the call is made only so that a missing model raises
			// not-found.
			this.getObjectHelper().findByPrimaryKey(AbsBizModel.class, pAbsBizModelOID, LockType.NOLOCK);
			return new ArrayList<ReferencedRecord>();
		} catch (ObjectNotFoundException e) {
			StringBuilder tMsg = new StringBuilder("AbsBizModel not exist, OID:").append(pAbsBizModelOID);
			if (log.isErrorEnabled())
				log.error(tMsg, e);
			throw new QDaoException(AbsBizModel.class, DaoExceptionCode.DA_CMN_OBJECT_NOT_FOUND, null, pAbsBizModelOID, tMsg
					.toString(), e);
		} catch (PersistenceException e) {
			StringBuilder tMsg = new StringBuilder("Error occur while finding ref Objects of AbsBizModel, OID:").append(
					pAbsBizModelOID).append(", cause message:").append(e.getMessage());
			if (log.isErrorEnabled())
				log.error(tMsg, e);
			throw new QDaoException(AbsBizModel.class, DaoExceptionCode.DA_OTH_OTHER_EXCEPTION, null, pAbsBizModelOID, tMsg
					.toString(), e);
		}
	}

	/**
	 * Returns the version of an item (found by ID and class) whose number equals pVersion, as an
	 * entity DTO. An unknown item gives not-found, and a missing version gives
	 * DA_CMN_CAN_NOT_FIND_VERSION with the list of existing numbers.
	 */
	@Override
	public AbsEntity findVersionDTO(String pCmItemID, Class<? extends AbsCmItem> pClass, int pVersion, boolean isIncludeCmItem)
			throws QDaoException {
		AbsCmItem tCmItem = null;
		try {
			// The ID is quoted the same way as in findById, so IDs containing quotes or
			// backslashes still form one literal.
			String tOQL = "select o from " + pClass.getName() + " where cmItemId = " + this.toOqlStringLiteral(pCmItemID);
			tCmItem = (AbsCmItem) this.getObjectHelper().findSingleton(tOQL, LockType.NOLOCK);

			List<?> tList = tCmItem.getVersions();
			ArrayList<Integer> tListExpectVersions = new ArrayList<Integer>();
			AbsEntity tResultEntity = null;
			// Scans every version. If a number appeared twice, the later one would win; every
			// number is collected for the error report.
			for (int i = 0; i < tList.size(); i++) {
				AbsEntity tEntity = (AbsEntity) tList.get(i);
				if (tEntity.getVersion() == pVersion) {
					tResultEntity = tEntity;
				}
				tListExpectVersions.add(Integer.valueOf(tEntity.getVersion()));
			}

			// For example, an item with versions 1, 2 and 3 asked for version 4 throws with
			// expected list [1, 2, 3] and value 4.
			if (tResultEntity == null) {
				StringBuilder tMsg = new StringBuilder("Version:").append(pVersion).append(" not exist in CmItem:").append(
						tCmItem).append(", CmItemID:").append(pCmItemID).append(", class:").append(pClass);
				if (log.isErrorEnabled())
					log.error(tMsg);
				throw new QDaoException(tCmItem, DaoExceptionCode.DA_CMN_CAN_NOT_FIND_VERSION, tListExpectVersions, Integer
						.valueOf(pVersion), tMsg.toString());
			}

			// The matching entity is fetched again by its own class and OID before conversion,
			// rather than converting the list element.
			AbsEntity tEntity = (AbsEntity) this.getObjectHelper().findByPrimaryKey(tResultEntity.getClass(),
					tResultEntity.getOID(), LockType.NOLOCK);
			// Unlike findVersionDTOByPK, the model is not passed through the deserializer on this
			// path.
			return DtoDigger.getInstance().transAbsEntityToDTO(tEntity, isIncludeCmItem);
		} catch (ObjectNotFoundException e) {
			StringBuilder tMsg = new StringBuilder("AbsCmItem not exist, ID:").append(pCmItemID).append(", Class:").append(pClass)
					.append(", cause message:").append(e.getMessage());
			if (log.isErrorEnabled())
				log.error(tMsg, e);
			throw new QDaoException(AbsCmItem.class, DaoExceptionCode.DA_CMN_OBJECT_NOT_FOUND, null, pCmItemID, tMsg.toString(), e);
		} catch (PersistenceException e) {
			StringBuilder tMsg = new StringBuilder("Error occur while find by AbsCmItem ID:").append(pCmItemID).append(
					", cause message:").append(e.getMessage());
			if (log.isErrorEnabled())
				log.error(tMsg, e);
			throw new QDaoException(pCmItemID, DaoExceptionCode.DA_OTH_OTHER_EXCEPTION, null, pCmItemID, tMsg.toString(), e);
		}
	}

	/**
	 * Loads an entity by OID, deserializes its model, then converts it, so callers get the model
	 * in usable form. findLastVersionDTO relies on this for its newest version.
	 */
	@Override
	public AbsEntity findVersionDTOByPK(String pAbsEntityOID, boolean isIncludeCmItem) throws QDaoException {
		try {
			AbsEntity tEntity = (AbsEntity) this.getObjectHelper().findByPrimaryKey(AbsEntity.class, pAbsEntityOID, LockType.NOLOCK);
			// The deserializer's return value replaces the loaded reference, and that result is
			// what DtoDigger converts.
			tEntity = (AbsEntity) QModelSerializer.getInstance().deserializeObject(tEntity);
			return DtoDigger.getInstance().transAbsEntityToDTO(tEntity, isIncludeCmItem);
		} catch (ObjectNotFoundException e) {
			StringBuilder tMsg = new StringBuilder("AbsEntity not exist, OID:").append(pAbsEntityOID);
			if (log.isErrorEnabled())
				log.error(tMsg, e);
			throw new QDaoException(AbsEntity.class, DaoExceptionCode.DA_CMN_OBJECT_NOT_FOUND, null, pAbsEntityOID, tMsg.toString(),
					e);
		} catch (PersistenceException e) {
			StringBuilder tMsg = new StringBuilder("Error occur while finding AbsEntity by OID:").append(pAbsEntityOID).append(
					", cause message:").append(e.getMessage());
			if (log.isErrorEnabled())
				log.error(tMsg, e);
			throw new QDaoException(pAbsEntityOID, DaoExceptionCode.DA_OTH_OTHER_EXCEPTION, null, pAbsEntityOID, tMsg.toString(), e);
		}
	}

	/**
	 * Loads every item of the chosen kind and converts each one with isToDTO true; isWithVersions
	 * decides whether versions are included.
	 */
	@Override
	public List<AbsCmItem> getAllCmItemDTOs(boolean isWithVersions, Class<? extends AbsCmItem> pClass) throws QDaoException {
		StringBuilder tOQL = new StringBuilder();
		try {
			List<AbsCmItem> tResult = new ArrayList<AbsCmItem>();

			// A null class, or one outside both DefCmItem and LayoutCmItem, queries the base class
			// AbsCmItem; a subclass of either kind queries that kind.
			if (pClass == null) {
				tOQL.append("select o from ").append(AbsCmItem.class.getName());
			} else {
				if (DefCmItem.class.isAssignableFrom(pClass)) {
					tOQL.append("select o from ").append(DefCmItem.class.getName());
				} else if (LayoutCmItem.class.isAssignableFrom(pClass)) {
					tOQL.append("select o from ").append(LayoutCmItem.class.getName());
				} else {
					tOQL.append("select o from ").append(AbsCmItem.class.getName());
				}
			}

			Collection<?> tCol = this.getObjectHelper().findCollection(tOQL.toString());
			if (tCol != null && tCol.size() > 0) {
				for (Iterator<?> it = tCol.iterator(); it.hasNext();) {
					Object tObj = it.next();
					// Results that are not AbsCmItem are skipped; a null or empty collection gives
					// an empty list.
					if (tObj instanceof AbsCmItem) {
						tResult.add(DtoDigger.getInstance().transAbsCmItemToDTO((AbsCmItem) tObj, true, isWithVersions));
					}
				}
			}

			return tResult;
		} catch (PersistenceException e) {
			StringBuilder tMsg = new StringBuilder("Error occur while getting all CmItem, OQL:").append(tOQL).append(
					", cause message:").append(e.getMessage());
			if (log.isErrorEnabled())
				log.error(tMsg.toString(), e);
			throw new QDaoException(AbsCmItem.class, DaoExceptionCode.DA_OTH_OTHER_EXCEPTION, null, null, tMsg.toString(), e);
		}
	}

	/**
	 * True when another stored item in the same table already holds this cmItemId. A null item
	 * returns false, and an item class with no table throws DA_CMN_UNSUPPORTED_IMPL_CLASS.
	 */
	@Override
	public boolean isDuplicate(AbsCmItem pAbsCmItem, boolean isForCreate) throws QDaoException {
		if (pAbsCmItem == null)
			return false;
		String tTableName = OrmTypeHelper.getCmItemTableNameByClass(pAbsCmItem.getClass());

		// The error lists the supported classes, both as a list and as text from
		// getSupportedClassesString.
		if (tTableName == null) {
			StringBuilder tMsg = new StringBuilder("Unsupported Implementation Class of ").append(AbsCmItem.class).append(
					", we only support ").append(this.getSupportedClassesString()).append("for now.");
			if (log.isErrorEnabled())
				log.error(tMsg);
			throw new QDaoException(pAbsCmItem, DaoExceptionCode.DA_CMN_UNSUPPORTED_IMPL_CLASS, this.getSupportedClasses(),
					pAbsCmItem.getClass(), tMsg.toString());
		}

		// The item's own row is excluded only on update, and only when it already has an OID; for
		// a create every row counts.
		boolean isExcludeSelf = !isForCreate && pAbsCmItem.getOID() != null;
		// For an update of OID X with ID A this gives " SELECT OID FROM T WHERE cmItemId = ? AND
		// OID <> ?", which is true only if some other row holds A.
		StringBuilder tSQL = new StringBuilder(" SELECT ").append("OID").append(" FROM ").append(tTableName);
		tSQL.append(" WHERE ").append("cmItemId").append(" = ").append("?");
		if (isExcludeSelf) {
			tSQL.append(" AND ").append("OID").append(" <> ").append("?");
		}

		JDBCReadingHelper tHelper = new JDBCReadingHelper();
		PreparedStatement tStatement = null;
		ResultSet tRS = null;
		try {
			try {
				tStatement = tHelper.createPrepareStatement(tSQL.toString());
				tStatement.setString(1, pAbsCmItem.getCmItemId());
				if (isExcludeSelf) {
					tStatement.setString(2, pAbsCmItem.getOID());
				}
				tRS = tStatement.executeQuery();
			} catch (PersistenceException e) {
				StringBuilder tMsg = new StringBuilder(
						"Error occur while create statement by JdbcReadingHelper, cause message:").append(e.getMessage());
				if (log.isErrorEnabled())
					log.error(tMsg, e);
				throw new QDaoException(null, DaoExceptionCode.DA_SQL_CAN_NOT_CREATE_STATEMENT, null, null, tMsg.toString(), e);
			} catch (SQLException e) {
				StringBuilder tMsg = new StringBuilder("Error occur while check isDuplicate, SQL:").append(tSQL.toString()).append(
						", cause message:").append(e.getMessage());
				if (log.isErrorEnabled())
					log.error(tMsg, e);
				throw new QDaoException(pAbsCmItem, DaoExceptionCode.DA_SQL_SQL_STATEMENT_ERROR, e.getErrorCode(), tSQL.toString(),
						tMsg.toString(), e);
			}

			try {
				// A single row is enough; the rows are not counted.
				return tRS.next();
			} catch (SQLException e) {
				StringBuilder tMsg = new StringBuilder("Error occur while check isDuplicate, CmItem:").append(pAbsCmItem).append(
						", cause message:").append(e.getMessage());
				if (log.isErrorEnabled())
					log.error(tMsg, e);
				throw new QDaoException(pAbsCmItem, DaoExceptionCode.DA_SQL_RESULT_SET_ERROR, e.getErrorCode(), tSQL.toString(),
						tMsg.toString(), e);
			}
		} finally {
			JDBCReadingHelper.releaseResultSet(tRS);
			tHelper.releaseResource();
		}
	}

	/**
	 * True when another entity of the same kind already has this version number in the same
	 * container (or, without a container OID, under the same cmItemId). It throws
	 * DA_CMN_LACK_INFO_ERROR when neither key is set.
	 */
	@Override
	public boolean isEntityDuplicate(AbsEntity pEntity, boolean isForCreate) throws QDaoException {
		if (pEntity == null)
			return false;

		try {
			StringBuilder tOQL = new StringBuilder();
			// The OQL class follows the entity kind; any other AbsEntity queries the base class.
			if (pEntity instanceof DefEntity) {
				tOQL.append("select OID from ").append(DefEntity.class.getName());
			} else if (pEntity instanceof LayoutEntity) {
				tOQL.append("select OID from ").append(LayoutEntity.class.getName());
			} else {
				tOQL.append("select OID from ").append(AbsEntity.class.getName());
			}

			// The version is an int and is written into the OQL directly, without quotes.
			tOQL.append(" where version = ").append(pEntity.getVersion());
			// The container OID takes precedence over the cmItemId. For version 3 in container C
			// this gives: select OID from DefEntity where version = 3 and containerOID = "C".
			if (pEntity.getContainerOID() != null) {
				tOQL.append(" and ").append("containerOID").append(" = ").append(
						this.toOqlStringLiteral(pEntity.getContainerOID()));
			} else if (pEntity.getCmItemId() != null) {
				tOQL.append(" and ").append("cmItemId").append(" = ").append(
						this.toOqlStringLiteral(pEntity.getCmItemId()));
			} else {
				// Neither scope key is set, so the check cannot be limited to one item and is
				// refused.
				StringBuilder tMsg = new StringBuilder("Lack of Information while checking isDuplicate, AbsEntity:").append(
						pEntity).append(", must have containerOID either CmItemId!");
				if (log.isErrorEnabled())
					log.error(tMsg);
				throw new QDaoException(pEntity, DaoExceptionCode.DA_CMN_LACK_INFO_ERROR, null, null, tMsg.toString());
			}

			// The entity's own OID is excluded only on update when it has one, as in isDuplicate.
			if (!isForCreate && pEntity.getOID() != null) {
				tOQL.append(" and OID <> ").append(this.toOqlStringLiteral(pEntity.getOID()));
			}

			// The helper's result is used directly, so this check depends on it returning a
			// collection rather than null.
			Collection<?> tCol = this.getObjectHelper().findCollection(tOQL.toString());
			return tCol.size() > 0;
		} catch (PersistenceException e) {
			StringBuilder tMsg = new StringBuilder("Error occur while checking isDuplicate, AbsEntity:").append(pEntity).append(
					", cause message:").append(e.getMessage());
			if (log.isErrorEnabled())
				log.error(tMsg, e);
			throw new QDaoException(pEntity, DaoExceptionCode.DA_OTH_OTHER_EXCEPTION, null, Integer.valueOf(pEntity.getVersion()),
					tMsg.toString(), e);
		}
	}

	/**
	 * Removes an item by OID and returns the DTO copy taken just before removal, without versions.
	 * An unknown OID is logged as a warning and returns null instead of throwing.
	 */
	@Override
	public AbsCmItem removeByPK(String pAbsCmItemOID) throws QDaoException {
		AbsCmItem tCmItem = null;
		try {
			// The DTO is made before the remove, so the caller still gets the item's values after
			// it is gone.
			tCmItem = (AbsCmItem) this.getObjectHelper().findByPrimaryKey(AbsCmItem.class, pAbsCmItemOID, LockType.NOLOCK);
			tCmItem = DtoDigger.getInstance().transAbsCmItemToDTO(tCmItem, true, false);
		} catch (DBServerException e) {
			StringBuilder tMsg = new StringBuilder("DBServerException occure:" + e.getMessage());
			if (log.isErrorEnabled())
				log.error(tMsg, e);
			throw new QDaoException(pAbsCmItemOID, DaoExceptionCode.DA_CMN_DB_SERVER_EXCEPTION, null, pAbsCmItemOID, tMsg
					.toString(), e);
		} catch (PersistenceException e) {
			StringBuilder tMsg = new StringBuilder("Error occur while delete AbsCmItem, OID:" + pAbsCmItemOID
					+ ", cause message:" + e.getMessage());
			if (log.isErrorEnabled())
				log.error(tMsg, e);
			throw new QDaoException(pAbsCmItemOID, DaoExceptionCode.DA_OTH_OTHER_EXCEPTION, null, pAbsCmItemOID, tMsg.toString(), e);
		} catch (ObjectNotFoundException e) {
			// A missing item is not an error here: the method logs a warning and returns null.
			StringBuilder tMsg = new StringBuilder("AbsCmItem to remove not found, OID:" + pAbsCmItemOID + ", cause message:"
					+ e.getMessage());
			if (log.isWarnEnabled())
				log.warn(tMsg, e);
			return null;
		}

		try {
			// Removal goes through the base class with the OID, the same way the item was looked
			// up.
			this.getObjectHelper().remove(AbsCmItem.class, pAbsCmItemOID);
			return tCmItem;
		} catch (PersistenceException e) {
			StringBuilder tMsg = new StringBuilder("Error occur while delete AbsCmItem, OID:" + pAbsCmItemOID
					+ ", cause message:" + e.getMessage());
			if (log.isErrorEnabled())
				log.error(tMsg, e);
			throw new QDaoException(AbsCmItem.class, DaoExceptionCode.DA_OJB_FAIL_TO_REMOVE_OBJECT, null, pAbsCmItemOID, tMsg
					.toString(), e);
		}
	}

	/**
	 * Merges an altered item DTO into its stored copy, then, when asked, applies each version's
	 * new, altered or deleted flag. An unaltered item returns at once, so its versions are not
	 * processed either, even with isUpdateVersions true.
	 */
	@Override
	public void updateCmItem(AbsCmItem pAbsCmItemDTO, boolean isUpdateVersions) throws QDaoException {
		if (!pAbsCmItemDTO.isAltered())
			return;

		// On update the item's own OID is excluded, so keeping the same ID is allowed; only
		// another item holding it fails.
		if (this.isDuplicate(pAbsCmItemDTO, false)) {
			StringBuilder tMsg = new StringBuilder("The ID:").append(pAbsCmItemDTO.getCmItemId()).append(" of CmItem:").append(
					pAbsCmItemDTO.getClass()).append(" is duplicat, can not be updated.");
			if (log.isErrorEnabled())
				log.error(tMsg);
			throw new QDaoException(pAbsCmItemDTO, DaoExceptionCode.DA_CMN_DUPLICATE_OBJECT, null, pAbsCmItemDTO.getCmItemId(),
					tMsg.toString());
		}

		AbsCmItem tItem = null;
		try {
			// A WRITE lock is taken before merging. A missing item gives not-found; a lock failure
			// gives DA_OJB_FAIL_TO_LOCK_OBJECT.
			tItem = (AbsCmItem) this.getObjectHelper().findByPrimaryKey(AbsCmItem.class, pAbsCmItemDTO.getOID(), LockType.WRITE);
		} catch (ObjectNotFoundException e) {
			StringBuilder tMsg = new StringBuilder("AbsCmItem:").append(pAbsCmItemDTO).append(" not exist, OID:").append(
					pAbsCmItemDTO.getOID());
			if (log.isErrorEnabled())
				log.error(tMsg, e);
			throw new QDaoException(AbsCmItem.class, DaoExceptionCode.DA_CMN_OBJECT_NOT_FOUND, null, pAbsCmItemDTO.getOID(), tMsg
					.toString(), e);
		} catch (PersistenceException e) {
			StringBuilder tMsg = new StringBuilder("Error occur while lock AbsCmItem:").append(pAbsCmItemDTO).append(
					", cause message:").append(e.getMessage());
			if (log.isErrorEnabled())
				log.error(tMsg, e);
			throw new QDaoException(pAbsCmItemDTO, DaoExceptionCode.DA_OJB_FAIL_TO_LOCK_OBJECT, null, pAbsCmItemDTO.getOID(), tMsg
					.toString(), e);
		}

		try {
			// versions and cmItemId are never copied from the DTO, so the ID cannot change here
			// and versions are handled one by one below.
			List<String> tNotUpdProps = new ArrayList<String>();
			tNotUpdProps.add("versions");
			tNotUpdProps.add("cmItemId");
			this.getObjectHelper().mergeObject(pAbsCmItemDTO, tItem, tNotUpdProps);
		} catch (DirtyObjectException e) {
			// A stale DTO gives DA_CMN_DIRTY_OBJECT, carrying the stored objectVersion as expected
			// and the DTO's as actual.
			StringBuilder tMsg = new StringBuilder("AbsCmItem:").append(pAbsCmItemDTO).append(" is dirty, version:").append(
					pAbsCmItemDTO.getObjectVersion()).append(", expected version is:").append(tItem.getObjectVersion()).append(
					", cause message:").append(e.getMessage());
			if (log.isErrorEnabled())
				log.error(tMsg, e);
			throw new QDaoException(pAbsCmItemDTO, DaoExceptionCode.DA_CMN_DIRTY_OBJECT, Integer.valueOf(tItem.getObjectVersion()),
					Integer.valueOf(pAbsCmItemDTO.getObjectVersion()), tMsg.toString(), e);
		} catch (PersistenceException e) {
			StringBuilder tMsg = new StringBuilder("Error occur while merge AbsCmItem:").append(pAbsCmItemDTO).append(
					", cause message:").append(e.getMessage());
			if (log.isErrorEnabled())
				log.error(tMsg, e);
			throw new QDaoException(pAbsCmItemDTO, DaoExceptionCode.DA_OTH_OTHER_EXCEPTION, null, pAbsCmItemDTO.getOID(), tMsg
					.toString(), e);
		}

		if (log.isDebugEnabled())
			log.debug("Need to update versions:" + isUpdateVersions + ", version size:" + pAbsCmItemDTO.getVersions().size());

		// Each version is tested in order altered, then new, then deleted; the first flag that
		// holds decides its action, and a version with none is left alone.
		if (isUpdateVersions) {
			for (int i = 0; i < pAbsCmItemDTO.getVersions().size(); i++) {
				AbsEntity tEntity = (AbsEntity) pAbsCmItemDTO.getVersions().get(i);
				if (log.isDebugEnabled())
					log.debug("---" + tEntity + ", Version:" + tEntity.getVersion());
				if (tEntity.isAltered()) {
					if (log.isDebugEnabled())
						log.debug("---altered:" + tEntity.toString());
					this.updateVersion(tEntity);
				} else if (tEntity.isNew()) {
					if (log.isDebugEnabled())
						log.debug("---new:" + tEntity.toString());
					// A new version without a container OID is given the DTO item's OID before
					// createVersion checks for it.
					if (tEntity.getContainerOID() == null)
						tEntity.setContainerOID(pAbsCmItemDTO.getOID());
					// Creating the version locks its container too: that must be the stored item
					// merged above, not the DTO, which still holds the item's former objectVersion.
					tEntity.setContainer(tItem);
					this.createVersion(tEntity);
				} else if (tEntity.isDeleted()) {
					if (log.isDebugEnabled())
						log.debug("---deleted:" + tEntity.toString());
					// removeVersion does nothing for a null OID, so a deleted version that was
					// never stored is skipped.
					this.removeVersion(tEntity.getOID());
				}
			}
		}
	}

	/**
	 * Sets validFrom, validTo and optionally the status on a stored entity fetched under a WRITE
	 * lock. Null timestamps are written as given, while a null status leaves the status unchanged.
	 */
	@Override
	public void updateEntityValidDurationAndStatus(String pAbsEntityOID, Timestamp pValidFrom, Timestamp pValidTo,
			EntityStatusType pStatus) throws QDaoException {
		try {
			// The values are set straight on the object returned under the lock; no merge or
			// separate save call follows in this method.
			AbsEntity tEntity = (AbsEntity) this.getObjectHelper().findByPrimaryKey(AbsEntity.class, pAbsEntityOID, LockType.WRITE);
			tEntity.setValidFrom(pValidFrom);
			tEntity.setValidTo(pValidTo);
			// A null status is skipped, so callers can change only the validity window.
			if (pStatus != null)
				tEntity.setEtyStatus(pStatus);
		} catch (ObjectNotFoundException e) {
			StringBuilder tMsg = new StringBuilder("AbsEntity not exist, OID:").append(pAbsEntityOID).append(", cause message:")
					.append(e.getMessage());
			if (log.isErrorEnabled())
				log.error(tMsg, e);
			throw new QDaoException(AbsEntity.class, DaoExceptionCode.DA_CMN_OBJECT_NOT_FOUND, null, pAbsEntityOID, tMsg.toString(),
					e);
		} catch (PersistenceException e) {
			StringBuilder tMsg = new StringBuilder("Error occur while update Entity Valid Duration, AbsEntity OID:").append(
					pAbsEntityOID).append(", cause message:").append(e.getMessage());
			if (log.isErrorEnabled())
				log.error(tMsg, e);
			throw new QDaoException(AbsEntity.class, DaoExceptionCode.DA_OJB_FAIL_TO_LOCK_OBJECT, null, pAbsEntityOID, tMsg
					.toString(), e);
		}
	}

	/**
	 * Merges an entity DTO into the stored entity, resyncs its platforms and, when its model is
	 * present and altered, checks and rewrites the stored model. The merge and the model rewrite
	 * are separate steps, each with its own staleness check.
	 */
	@Override
	public void updateVersion(AbsEntity pEntityDTO) throws QDaoException {
		// On update the entity's own OID is excluded, so only another entity with the same version
		// in the same container (or item) counts as a duplicate.
		if (this.isEntityDuplicate(pEntityDTO, false)) {
			StringBuilder tMsg = new StringBuilder("Entity:").append(pEntityDTO).append(
					" is duplicate while updating entity, version:").append(pEntityDTO.getVersion()).append(", containerOID:")
					.append(pEntityDTO.getContainerOID());
			if (log.isErrorEnabled())
				log.error(tMsg);
			throw new QDaoException(pEntityDTO, DaoExceptionCode.DA_CMN_DUPLICATE_OBJECT, null, pEntityDTO.getCmItemId(), tMsg
					.toString());
		}

		AbsEntity tEntity = null;
		try {
			// A WRITE lock is taken before merging; lock failures are reported as
			// DA_OJB_FAIL_TO_LOCK_OBJECT.
			tEntity = (AbsEntity) this.getObjectHelper().findByPrimaryKey(AbsEntity.class, pEntityDTO.getOID(), LockType.WRITE);
		} catch (ObjectNotFoundException e) {
			StringBuilder tMsg = new StringBuilder("AbsEntity:").append(pEntityDTO).append(" not exist, OID:").append(
					pEntityDTO.getOID());
			if (log.isErrorEnabled())
				log.error(tMsg, e);
			throw new QDaoException(AbsEntity.class, DaoExceptionCode.DA_CMN_OBJECT_NOT_FOUND, null, pEntityDTO.getOID(), tMsg
					.toString(), e);
		} catch (PersistenceException e) {
			StringBuilder tMsg = new StringBuilder("Error occur while lock AbsCmItem:").append(pEntityDTO).append(
					", cause message:").append(e.getMessage());
			if (log.isErrorEnabled())
				log.error(tMsg, e);
			throw new QDaoException(pEntityDTO, DaoExceptionCode.DA_OJB_FAIL_TO_LOCK_OBJECT, null, pEntityDTO.getOID(), tMsg
					.toString(), e);
		}

		// The entity model is only updated when it is present and altered
		boolean isUpdateEtyModel = true;
		if (pEntityDTO.hasInstance() && pEntityDTO.getEntityModel() != null) {
			if (!pEntityDTO.getEntityModel().isAltered())
				isUpdateEtyModel = false;
		} else {
			isUpdateEtyModel = false;
		}
		try {
			// entityModel, cmItemId, version and platforms are never copied by the merge. The
			// model and platforms are handled below, and the ID and version number stay fixed.
			List<String> tNotUpdProps = new ArrayList<String>();
			tNotUpdProps.add("entityModel");
			tNotUpdProps.add("cmItemId");
			tNotUpdProps.add("version");
			tNotUpdProps.add("platforms");
			// Without a model update, modelOID is also held back, so the entity keeps pointing at
			// its stored model.
			if (!isUpdateEtyModel)
				tNotUpdProps.add("modelOID");

			this.getObjectHelper().mergeObject(pEntityDTO, tEntity, tNotUpdProps);

			// addPlatform is called for every platform in the DTO, then stored platforms missing
			// from the DTO are removed. For stored {A, B} and DTO {B, C}: add B and C, then remove
			// A.
			for (Object tObj : pEntityDTO.getPlatforms()) {
				if (tObj instanceof RuntimePlatform) {
					tEntity.addPlatform((RuntimePlatform) tObj);
				}
			}

			// Iterates over an array copy, so removing platforms inside the loop does not disturb
			// the iteration.
			for (Object tObj : tEntity.getPlatforms().toArray()) {
				if (tObj instanceof RuntimePlatform) {
					if (!pEntityDTO.getPlatforms().contains(tObj))
						tEntity.removePlatform((RuntimePlatform) tObj);
				}
			}
		} catch (DirtyObjectException e) {
			StringBuilder tMsg = new StringBuilder("AbsEntity:").append(pEntityDTO).append(" is dirty, version:").append(
					pEntityDTO.getObjectVersion()).append(", expected version is:").append(tEntity.getObjectVersion()).append(
					", cause message:").append(e.getMessage());
			if (log.isErrorEnabled())
				log.error(tMsg, e);
			throw new QDaoException(pEntityDTO, DaoExceptionCode.DA_CMN_DIRTY_OBJECT, Integer.valueOf(tEntity.getObjectVersion()),
					Integer.valueOf(pEntityDTO.getObjectVersion()), tMsg.toString(), e);
		} catch (PersistenceException e) {
			StringBuilder tMsg = new StringBuilder("Error occur while merge AbsEntity:").append(pEntityDTO).append(
					", cause message:").append(e.getMessage());
			if (log.isErrorEnabled())
				log.error(tMsg, e);
			throw new QDaoException(pEntityDTO, DaoExceptionCode.DA_OTH_OTHER_EXCEPTION, null, pEntityDTO.getOID(), tMsg.toString(),
					e);
		}

		if (isUpdateEtyModel) {
			// Runs only after the entity merge has succeeded. The model duplicate check excludes
			// the model itself; a failing report is attached to the exception.
			ICheckReport tReport = this.getNoCmModelDao().isDuplicate(pEntityDTO.getEntityModel(), false);
			if (!tReport.isPassed()) {
				StringBuilder tMsg = new StringBuilder("AbsBizModel:").append(pEntityDTO.getEntityModel()).append(
						" is duplicate while update AbsEntity, typeId:").append(pEntityDTO.getEntityModel().getTypeId());
				if (log.isErrorEnabled())
					log.error(tMsg);
				throw new QDaoException(pEntityDTO, DaoExceptionCode.DA_CMN_DUPLICATE_OBJECT, null, tReport, tMsg.toString());
			}

			if (log.isDebugEnabled())
				log.debug("Start to update AbsBizModel.");
			AbsBizModel tModelDTO = pEntityDTO.getEntityModel();
			String tEtyModelOID = tModelDTO.getOID();
			AbsBizModel tBizModel = null;
			try {
				// Loaded without a lock for comparison; updateSerializedXSD takes the WRITE lock
				// before changing it.
				tBizModel = (AbsBizModel) this.getObjectHelper().findByPrimaryKey(AbsBizModel.class, tEtyModelOID, LockType.NOLOCK);
				if (log.isDebugEnabled())
					log.debug("---AbsBizModel found in DB:/r/n" + tBizModel.getSerializedXSD());
			} catch (ObjectNotFoundException e) {
				StringBuilder tMsg = new StringBuilder("AbsBizModel not exist, OID:").append(tEtyModelOID);
				if (log.isErrorEnabled())
					log.error(tMsg, e);
				throw new QDaoException(AbsBizModel.class, DaoExceptionCode.DA_CMN_OBJECT_NOT_FOUND, null, tEtyModelOID, tMsg
						.toString(), e);
			} catch (PersistenceException e) {
				StringBuilder tMsg = new StringBuilder("Error occur while lock AbsBizModel, OID:").append(tEtyModelOID).append(
						", cause message:").append(e.getMessage());
				if (log.isErrorEnabled())
					log.error(tMsg, e);
				throw new QDaoException(tModelDTO, DaoExceptionCode.DA_OTH_OTHER_EXCEPTION, null, tEtyModelOID, tMsg.toString(), e);
			}

			// Because the model is not merged, staleness is checked by hand: unequal objectVersion
			// values throw DA_CMN_DIRTY_OBJECT before anything is written.
			if (tModelDTO.getObjectVersion() != tBizModel.getObjectVersion()) {
				StringBuilder tMsg = new StringBuilder("AbsBizModel:").append(tModelDTO).append(" is dirty, version:").append(
						tModelDTO.getObjectVersion()).append(", expected version is:").append(tBizModel.getObjectVersion());
				if (log.isErrorEnabled())
					log.error(tMsg);
				throw new QDaoException(tModelDTO, DaoExceptionCode.DA_CMN_DIRTY_OBJECT, Integer.valueOf(tBizModel
						.getObjectVersion()), Integer.valueOf(tModelDTO.getObjectVersion()), tMsg.toString());
			}

			// The whole entity DTO is serialized so the DTO model's serialized XSD is current
			// before it is copied onto the stored model.
			QModelSerializer.getInstance().serializeObject(pEntityDTO, this.getIgnoreTypesOfProperty());
			if (log.isDebugEnabled())
				log.debug("---AbsBizModel of DTO:" + tModelDTO.getSerializedXSD());
			// Only IPersistentBizModel models have their XSD and sub-models copied; for any other
			// model type nothing more is written.
			if (tModelDTO instanceof IPersistentBizModel) {
				this.updateSerializedXSD((IPersistentBizModel) tBizModel, (IPersistentBizModel) tModelDTO);
			}
		}
	}

	/**
	 * Appends one union half listing entities in the given table that own a RefBizModel row
	 * pointing at the target item. The REF_OID, REF_ID, REF_NAME, REF_VER and REF_CLASS aliases
	 * are the exact names findReferenceObjInner reads.
	 */
	private void appendRefSQL(String pEntityTableName, String pCmItemId, int pSpecifiedVersion, Class<?> pClass, StringBuilder pSQL,
			PreparedStatementValueHandler pHandler) {
		pSQL.append(" SELECT ").append(pEntityTableName).append(".").append("OID").append(" AS ").append(
				"REF_OID").append(",").append(pEntityTableName).append(".").append(
				"cmItemId").append(" AS ").append("REF_ID").append(",").append(
				pEntityTableName).append(".").append("cmItemName").append(" AS ").append(
				"REF_NAME").append(",").append(pEntityTableName).append(".").append(
				"version").append(" AS ").append("REF_VER").append(",").append(
				"RefBizModel").append(".").append("cmItemClassName").append(" AS ").append(
				"REF_CLASS").append(" FROM ").append(pEntityTableName).append(" INNER ").append(" JOIN ")
				.append("RefBizModel").append(" ON ").append("RefBizModel").append(".").append(
						"containerOID").append(" = ").append(pEntityTableName).append(".").append("OID");

		// A positive version is written inline as a number, so it adds no placeholder; 0 or less
		// means any version.
		if (pSpecifiedVersion > 0) {
			pSQL.append(" AND ").append("RefBizModel").append(".").append("version").append(
					" = ").append(pSpecifiedVersion);
		}
		// The item class decides the class name bound below, so an entity class and its item class
		// both match the item's references.
		Class tCmItemClass = OrmTypeHelper.findCmItemClassByClass(pClass);

		// These conditions extend the ON clause; there is no WHERE in this half.
		pSQL.append(" AND ").append("RefBizModel").append(".").append("cmItemId").append(" = ")
				.append("?").append(" AND ").append("RefBizModel").append(".").append("cmItemClassName")
				.append(" = ").append("?");
		// Values are queued in placeholder order, ID then class name, so two halves queue four
		// values in the order the text was built.
		pHandler.addIndexValue(pCmItemId);
		pHandler.addIndexValue(tCmItemClass.getName());
	}

	/**
	 * Appends one union half listing process packages whose process definitions hold relevant data
	 * typed by a RefBizModel of the given item. The path runs RefBizModel, RelevantDataDefinition,
	 * ProcessPackage_ProcessDef, ProcessPackage, then RedefinableHeader for the version.
	 */
	private void appendRefSQLForPrsPkg(String pCmItemId, int pVersion, StringBuilder pSQL, PreparedStatementValueHandler tHandler) {
		// REF_CLASS is a quoted constant holding the ProcessPackage class name, so every row of
		// this half resolves through Class.forName to that class.
		pSQL.append(" SELECT ").append("ProcessPackage").append(".").append("OID").append(" AS ")
				.append("REF_OID").append(",").append("ProcessPackage").append(".").append(
						"id").append(" AS ").append("REF_ID").append(",").append(
						"ProcessPackage").append(".").append("processPackageName").append(" AS ").append(
						"REF_NAME").append(",").append("RedefinableHeader").append(".").append(
						"version").append(" AS ").append("REF_VER").append(",")
				.append("'").append(ProcessPackage.class.getName()).append("'").append(" AS ").append(
						"REF_CLASS").append(" FROM ").append("RefBizModel").append(
						" INNER ").append(" JOIN ").append("RelevantDataDefinition").append(" ON ").append(
						"RelevantDataDefinition").append(".").append("dataTypeOID").append(" = ").append(
						"RefBizModel").append(".").append("OID").append(" INNER ").append(" JOIN ")
				.append("ProcessPackage_ProcessDef").append(" ON ").append("RelevantDataDefinition")
				.append(".").append("containerOID").append(" = ").append(
						"ProcessPackage_ProcessDef").append(".").append("ProcessDefinitionOID")
				.append(" INNER ").append(" JOIN ").append("ProcessPackage").append(" ON ").append(
						"ProcessPackage").append(".").append("OID").append(" = ").append(
						"ProcessPackage_ProcessDef").append(".").append("ProcessPackageOID")
				.append(" INNER ").append(" JOIN ").append("RedefinableHeader").append(" ON ").append(
						"ProcessPackage").append(".").append("redefinableHeaderOID").append(" = ")
				.append("RedefinableHeader").append(".").append("OID").append(" WHERE ").append(
						"RefBizModel").append(".").append("cmItemId").append(" = ").append("?");

		// Only the cmItemId is a placeholder here, one value against the two queued by
		// appendRefSQL.
		tHandler.addIndexValue(pCmItemId);

		// The version filter is inline and follows the single placeholder, so it does not shift
		// the binding order.
		if (pVersion > 0) {
			pSQL.append(" AND ").append("RefBizModel").append(".").append("version").append(
					" = ").append(pVersion);
		}
	}

	/**
	 * Appends the entity-to-item join used by findLastVersionDTO. For tables E and C, by ID, it
	 * gives " SELECT E.OID,E.version AS ETY_VERSION FROM E INNER JOIN C ON E.containerOID = C.OID
	 * AND E.cmItemId = ?". It ends inside the ON clause with no WHERE, so the " AND ..." filter
	 * callers append extends the join condition.
	 */
	private void appendSQL(String pEntityTableName, String pCmItemTableName, StringBuilder pSQL, int pQueryByIDorOID) {
		pSQL.append(" SELECT ").append(pEntityTableName).append(".").append("OID").append(",").append(
				pEntityTableName).append(".").append("version").append(" AS ").append(this.ETY_AS_VERSION)
				.append(" FROM ").append(pEntityTableName).append(" INNER ").append(" JOIN ").append(pCmItemTableName).append(
						" ON ").append(pEntityTableName).append(".").append("containerOID").append(" = ").append(
						pCmItemTableName).append(".").append("OID").append(" AND ").append(pEntityTableName).append(
						".");
		// 1 means query by CmItem ID, otherwise by container OID
		if (1 == pQueryByIDorOID)
			pSQL.append("cmItemId").append(" = ").append("?");
		else
			pSQL.append("containerOID").append(" = ").append("?");
	}

	/**
	 * Creates one new version and returns its OID. It requires a container OID, rejects a
	 * duplicate version number and, when a model instance exists, a duplicate model, before
	 * serializing and creating.
	 */
	private String createVersion(AbsEntity pEntityDTO) throws QDaoException {
		// Without a container OID the version could not be tied to its item, so creation is
		// refused with DA_CMN_LACK_INFO_ERROR.
		if (pEntityDTO.getContainerOID() == null) {
			StringBuilder tMsg = new StringBuilder("AbsEntity:").append(pEntityDTO).append(" want to create must has containerOID!");
			if (log.isErrorEnabled())
				log.error(tMsg);
			throw new QDaoException(pEntityDTO, DaoExceptionCode.DA_CMN_LACK_INFO_ERROR, null, null, tMsg.toString());
		}

		// isForCreate true: no row is excluded, so any stored entity with the same version in the
		// same container is a duplicate.
		if (this.isEntityDuplicate(pEntityDTO, true)) {
			StringBuilder tMsg = new StringBuilder("Entity:").append(pEntityDTO).append(
					" is duplicate while creating new entity, version:").append(pEntityDTO.getVersion()).append(", containerOID:")
					.append(pEntityDTO.getContainerOID());
			if (log.isErrorEnabled())
				log.error(tMsg);
			throw new QDaoException(pEntityDTO, DaoExceptionCode.DA_CMN_DUPLICATE_OBJECT, null, pEntityDTO.getCmItemId(), tMsg
					.toString());
		}

		// The model check runs only when the entity has a model instance; entities without one
		// skip it.
		if (pEntityDTO.hasInstance()) {
			ICheckReport tReport = this.getNoCmModelDao().isDuplicate(pEntityDTO.getEntityModel(), true);
			if (!tReport.isPassed()) {
				StringBuilder tMsg = new StringBuilder("AbsBizModel:").append(pEntityDTO.getEntityModel()).append(
						" is duplicate while creating AbsEntity, typeId:").append(pEntityDTO.getEntityModel().getTypeId());
				if (log.isErrorEnabled())
					log.error(tMsg);
				throw new QDaoException(pEntityDTO, DaoExceptionCode.DA_CMN_DUPLICATE_OBJECT, null, pEntityDTO.getCmItemId(), tMsg
						.toString());
			}
		}

		try {
			// Serialization must precede create so that the stored entity carries the serialized
			// model.
			QModelSerializer.getInstance().serializeObject(pEntityDTO, this.getIgnoreTypesOfProperty());
			this.getObjectHelper().create(pEntityDTO);
			return pEntityDTO.getOID();
		} catch (PersistenceException e) {
			StringBuilder tMsg = new StringBuilder("Error occur while creating Entity:").append(pEntityDTO).append(
					", cause message:").append(e.getMessage());
			if (log.isErrorEnabled())
				log.error(tMsg, e);
			throw new QDaoException(pEntityDTO, DaoExceptionCode.DA_OJB_FAIL_TO_CREATE_OBJECT, null, null, tMsg.toString(), e);
		}
	}

	private List<ReferencedRecord> findReferenceObjInner(Class<?> pClass, String pCmItemId, int pSpecifiedVersion, String pTargetOID)
			throws QDaoException {
		List<ReferencedRecord> tList = new ArrayList<ReferencedRecord>();

		if (log.isDebugEnabled())
			log.debug("Start to findReferencedEntityForDefCmItem, Class:" + pClass.getName() + ", ID:" + pCmItemId + ", version:"
					+ pSpecifiedVersion);

		PreparedStatementValueHandler tHandler = new PreparedStatementValueHandler();
		StringBuilder tSQL;
		// Both pClass and its item class are used: the item class picks the query, and
		// appendRefSQL maps pClass again for the bound class name.
		Class<? extends AbsCmItem> tCmItemClass = OrmTypeHelper.findCmItemClassByClass(pClass);
		// DefCmItem query: Layout-entity references unioned with Def-entity references, giving
		// four placeholders, two per half.
		if (DefCmItem.class.isAssignableFrom(tCmItemClass)) {
			tSQL = new StringBuilder();
			this.appendRefSQL(DomainFieldName.TYP_LYT_ETY, pCmItemId, pSpecifiedVersion, pClass, tSQL, tHandler);
			tSQL.append(" UNION ");
			this.appendRefSQL(DomainFieldName.TYP_DEF_ETY, pCmItemId, pSpecifiedVersion, pClass, tSQL, tHandler);
		} else if (LayoutCmItem.class.isAssignableFrom(tCmItemClass)) {
			tSQL = new StringBuilder();
			this.appendRefSQLForPrsPkg(pCmItemId, pSpecifiedVersion, tSQL, tHandler);
			tSQL.append(" UNION ");
			this.appendRefSQL(DomainFieldName.TYP_LYT_ETY, pCmItemId, pSpecifiedVersion, pClass, tSQL, tHandler);
		} else {
			// Unsupported kinds return the empty list with a warning, before any statement is
			// opened.
			if (log.isWarnEnabled())
				log.warn("CmItem Class:" + tCmItemClass.getName()
						+ " for findReferencedEntityForDefCmItem is not supported, we return empty list.");
			return tList;
		}

		String tClazz = null;
		Class tCls = null;
		// Caches resolved classes per call, so rows sharing a REF_CLASS name call Class.forName
		// once.
		Map<String, Class<?>> tClassCache = new HashMap<String, Class<?>>();
		Serializable tTarget = null;
		// The record target is an entity DTO when a version is given, otherwise an item DTO. Any
		// pClass whose item class is outside DefCmItem gets the Layout types.
		if (pSpecifiedVersion > 0) {
			AbsEntity tEty = null;
			if (DefCmItem.class.isAssignableFrom(tCmItemClass)) {
				tEty = new DefEntity();
			} else {
				tEty = new LayoutEntity();
			}
			tEty.markDto();
			tEty.setCmItemId(pCmItemId);
			tEty.setVersion(pSpecifiedVersion);
			tEty.setOID(pTargetOID);
			tTarget = tEty;
		} else {
			AbsCmItem tCmItem = null;
			if (DefCmItem.class.isAssignableFrom(pClass)) {
				tCmItem = new DefCmItem();
			} else {
				tCmItem = new LayoutCmItem();
			}
			tCmItem.markDto();
			tCmItem.setCmItemId(pCmItemId);
			tCmItem.setOID(pTargetOID);
			tTarget = tCmItem;
		}
		tHandler.setPreparedSQL(tSQL.toString());

		JDBCReadingHelper tHelper = new JDBCReadingHelper();
		PreparedStatement tStat = null;
		ResultSet tRS = null;
		try {
			try {
				tStat = tHelper.createPrepareStatement(tSQL.toString());
				// The queued values are bound in the order the SQL halves were appended, which
				// matches the placeholder order.
				tHandler.setIndexValuesForStatement(tStat);
				tRS = tStat.executeQuery();
			} catch (SQLException e) {
				StringBuilder tMsg = new StringBuilder("Error occur while finding ref RefBizModel for DefCmItem, ID:").append(
						pCmItemId).append(", SQL:").append(tSQL.toString()).append(", cause message:").append(e.getMessage());
				if (log.isErrorEnabled())
					log.error(tMsg, e);
				throw new QDaoException(AbsEntity.class, DaoExceptionCode.DA_SQL_SQL_STATEMENT_ERROR, e.getErrorCode(), tSQL
						.toString(), tMsg.toString(), e);
			} catch (PersistenceException e) {
				StringBuilder tMsg = new StringBuilder("Error occur while finding ref Objects for AbsCmItem, ID:").append(pCmItemId)
						.append(", Class:").append(tCmItemClass.getName()).append(", cause message:").append(e.getMessage());
				if (log.isErrorEnabled())
					log.error(tMsg, e);
				throw new QDaoException(AbsEntity.class, DaoExceptionCode.DA_OTH_OTHER_EXCEPTION, null, pCmItemId, tMsg.toString(), e);
			}

			try {
				while (tRS.next()) {
					String tOID = tRS.getString("REF_OID");
					String tId = tRS.getString("REF_ID");
					String tName = tRS.getString("REF_NAME");
					tClazz = tRS.getString("REF_CLASS");
					int tVersion = tRS.getInt("REF_VER");

					tCls = tClassCache.get(tClazz);
					if (tCls == null) {
						tCls = Class.forName(tClazz);
						tClassCache.put(tClazz, tCls);
					}

					// Every record shares the same target object built above.
					ReferencedRecord tRecord = new ReferencedRecord(tTarget, tCls, tId);
					tRecord.setName(tName);
					tRecord.setOid(tOID);
					tRecord.setVersion(tVersion);

					tList.add(tRecord);
				}
				return tList;
			} catch (SQLException e) {
				StringBuilder tMsg = new StringBuilder("Error occur while finding ref RefBizModel for DefCmItem, ID:").append(
						pCmItemId).append(", SQL:").append(tSQL.toString()).append(", cause message:").append(e.getMessage());
				if (log.isErrorEnabled())
					log.error(tMsg, e);
				throw new QDaoException(AbsEntity.class, DaoExceptionCode.DA_SQL_RESULT_SET_ERROR, e.getErrorCode(), tSQL.toString(),
						tMsg.toString(), e);
			} catch (ClassNotFoundException e) {
				// A REF_CLASS name that cannot be loaded ends the whole search with
				// OT_CMN_CLASS_NOT_FOUND, naming the class.
				StringBuilder tMsg = new StringBuilder("Class:").append(tClazz).append(
						" not found while checking isReferencedByProcess for CmItem, cause msg:").append(e.getMessage());
				if (log.isErrorEnabled())
					log.error(tMsg, e);
				throw new QDaoException(tClazz, OtherExceptionCode.OT_CMN_CLASS_NOT_FOUND, Class.class, null, tMsg.toString(), e);
			}
		} finally {
			JDBCReadingHelper.releaseResultSet(tRS);
			tHelper.releaseResource();
		}
	}

	/**
	 * Builds the set once with only AbsEntity.CMITEM_ID_TYPE; the same instance is passed to every
	 * later serialize call.
	 */
	private Set<Type> getIgnoreTypesOfProperty() {
		if (this.ignoreTypesOfProperty == null) {
			this.ignoreTypesOfProperty = new HashSet<Type>();
			this.ignoreTypesOfProperty.add(AbsEntity.CMITEM_ID_TYPE);
		}
		return this.ignoreTypesOfProperty;
	}

	/**
	 * One BizModelDao per DAO instance, built on first use.
	 */
	private IBizModelDao getNoCmModelDao() {
		if (this.noCmModelDao == null)
			this.noCmModelDao = new BizModelDao();
		return this.noCmModelDao;
	}

	/**
	 * One helper per DAO instance, built on first use and used by every method here.
	 */
	private PersistentObjectHelper getObjectHelper() {
		if (this.objectHelper == null)
			this.objectHelper = new PersistentObjectHelper();
		return this.objectHelper;
	}

	/**
	 * Built once; the order is DefCmItem then LayoutCmItem.
	 */
	private ArrayList<Class<? extends AbsCmItem>> getSupportedClasses() {
		if (this.supportedClasses == null) {
			this.supportedClasses = new ArrayList<Class<? extends AbsCmItem>>();
			this.supportedClasses.add(DefCmItem.class);
			this.supportedClasses.add(LayoutCmItem.class);
		}
		return this.supportedClasses;
	}

	/**
	 * Joins the supported class names, each preceded by a space, with commas between. For names A
	 * and B the result is " A, B".
	 */
	private String getSupportedClassesString() {
		String tResult = "";
		for (int i = 0; i < this.getSupportedClasses().size(); i++) {
			Class<?> tClass = (Class<?>) this.getSupportedClasses().get(i);
			if (i > 0) {
				tResult += ",";
			}
			tResult += (" " + tClass.getName());
		}
		return tResult;
	}

	/**
	 * Wraps a value in double quotes for OQL, putting a backslash before each backslash or quote.
	 * For example ab\c"d becomes "ab\\c\"d".
	 */
	private String toOqlStringLiteral(String pValue) {
		// String.valueOf turns null into the text null, so a null value becomes the quoted literal
		// "null" rather than failing.
		String tValue = String.valueOf(pValue);
		StringBuilder tResult = new StringBuilder(tValue.length() + 2).append('"');
		for (int i = 0; i < tValue.length(); i++) {
			char c = tValue.charAt(i);
			if (c == '\\' || c == '"')
				tResult.append('\\');
			tResult.append(c);
		}
		return tResult.append('"').toString();
	}

	/**
	 * Removes one version by OID under the base entity class; a null OID is ignored without error.
	 */
	private void removeVersion(String pEntityOID) throws QDaoException {
		if (pEntityOID != null) {
			try {
				this.getObjectHelper().remove(AbsEntity.class, pEntityOID);
			} catch (PersistenceException e) {
				StringBuilder tMsg = new StringBuilder("Error occur while delete AbsEntity, OID:").append(pEntityOID).append(
						", cause message:").append(e.getMessage());
				if (log.isErrorEnabled())
					log.error(tMsg, e);
				throw new QDaoException(AbsEntity.class, DaoExceptionCode.DA_OJB_FAIL_TO_REMOVE_OBJECT, null, pEntityOID, tMsg
						.toString(), e);
			}
		}
	}

	/**
	 * Copies the DTO model's XSD and base type onto the stored model under a WRITE lock, then
	 * reconciles sub-models by OID, recursing into each pair. For stored {s1, s2} and DTO {s1', s3
	 * without OID}: s1 is updated from s1', s2 is detached and removed, and s3 is added and
	 * created.
	 */
	private void updateSerializedXSD(IPersistentBizModel pDomainModel, IPersistentBizModel pModelDTO) throws QDaoException {
		try {
			// The lock comes before any change, so a lock failure leaves the stored model
			// untouched.
			this.getObjectHelper().lock(pDomainModel, LockType.WRITE);
		} catch (PersistenceException e) {
			throw new QDaoException(pDomainModel, DaoExceptionCode.DA_OJB_FAIL_TO_LOCK_OBJECT, null, pDomainModel,
					"Fail to Lock AbsBizModel:" + pDomainModel + " for Update.", e);
		}

		pDomainModel.setSerializedXSD(pModelDTO.getSerializedXSD());
		// A null base type in the DTO clears the stored one rather than keeping it.
		if (pModelDTO.getBaseType() != null) {
			pDomainModel.setBaseType(pModelDTO.getBaseType());
			if (log.isDebugEnabled())
				log.debug(" updateSerializedXSD-set BaseType:" + pModelDTO.getBaseType() + " for Model:" + pDomainModel);
		} else {
			pDomainModel.setBaseType(null);
			if (log.isDebugEnabled())
				log.debug(" updateSerializedXSD-remove BaseType from Model:" + pDomainModel);
		}

		// Iterates over an array copy, because removeSubModel changes the stored collection inside
		// this loop.
		Object[] tSubAry = pDomainModel.getSubModels().toArray();
		for (int i = 0; i < tSubAry.length; i++) {
			IPersistentBizModel tSubModel = (IPersistentBizModel) tSubAry[i];
			IPersistentBizModel tSubDTOModel = pModelDTO.findSubModelByOID(tSubModel.getOID());
			if (tSubDTOModel != null) {
				if (log.isDebugEnabled())
					log.debug(" updateSerializedXSD-update existed SubModel:" + tSubModel + " by DTO Model:" + tSubDTOModel);
				this.updateSerializedXSD(tSubModel, tSubDTOModel);
			} else {
				if (log.isDebugEnabled())
					log.debug(" updateSerializedXSD-remove SubModel:" + tSubModel + " from Domain Model:" + pDomainModel);
				// A stored sub-model with no DTO counterpart is detached from its parent and then
				// removed from storage.
				pDomainModel.removeSubModel(tSubModel);
				try {
					this.getObjectHelper().remove(IPersistentBizModel.class, tSubModel.getOID());
				} catch (PersistenceException e) {
					throw new QDaoException(IPersistentBizModel.class, DaoExceptionCode.DA_OJB_FAIL_TO_REMOVE_OBJECT, null, tSubModel
							.getOID(), "Fail to Remove AbsBizModel:" + tSubModel, e);
				}
			}
		}

		// Second pass over the DTO's sub-models. It runs after the removals, so it only adds
		// sub-models the stored model lacks.
		tSubAry = pModelDTO.getSubModels().toArray();
		for (int i = 0; i < tSubAry.length; i++) {
			IPersistentBizModel tSubDTOModel = (IPersistentBizModel) tSubAry[i];
			try {
				// A DTO sub-model with an OID is added only if the stored model does not already
				// hold it; pairs already present were updated in the first pass.
				if (tSubDTOModel.getOID() != null) {
					IPersistentBizModel tModel = pDomainModel.findSubModelByOID(tSubDTOModel.getOID());
					if (tModel == null) {
						if (log.isDebugEnabled())
							log.debug(" updateSerializedXSD-add SubModel with OID:" + tSubDTOModel + " to Domain Model:"
									+ pDomainModel);
						pDomainModel.addSubModel(tSubDTOModel);
						this.getObjectHelper().create(tSubDTOModel);
					}
				} else {
					// A sub-model without an OID is always new: it is added to the parent and
					// created.
					if (log.isDebugEnabled())
						log.debug(" updateSerializedXSD-add SubModel without OID:" + tSubDTOModel + " to Domain Model:"
								+ pDomainModel);
					pDomainModel.addSubModel(tSubDTOModel);
					this.getObjectHelper().create(tSubDTOModel);
				}
			} catch (PersistenceException e) {
				throw new QDaoException(tSubDTOModel, DaoExceptionCode.DA_OJB_FAIL_TO_CREATE_OBJECT, null, tSubDTOModel.getOID(),
						"Fail to Remove AbsBizModel:" + tSubDTOModel, e);
			}
		}
	}
}
