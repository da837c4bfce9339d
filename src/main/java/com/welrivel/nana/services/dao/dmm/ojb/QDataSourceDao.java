/*
 * Stores, reads, lists, updates and deletes data-source objects through a lazily created
 * PersistentObjectHelper, and checks for duplicates with a direct parameterized JDBC query on the
 * RDBDataSource table. Both create and update call isDuplicate before writing, and isDuplicate
 * only accepts RDBDataSource instances. Update then re-reads the stored row under a write lock and
 * merges the caller's object into it. Most failures are logged and rethrown as QDaoException
 * carrying a DaoExceptionCode, so callers only see that one exception type.
 */
package com.welrivel.nana.services.dao.dmm.ojb;

import com.welrivel.nana.domain.dmm.data_source.IQDataSource;
import com.welrivel.nana.domain.dmm.data_source.RDBDataSource;
import com.welrivel.nana.persistence.CannotGenerateOIDException;
import com.welrivel.nana.persistence.DBServerException;
import com.welrivel.nana.persistence.DirtyObjectException;
import com.welrivel.nana.persistence.JDBCReadingHelper;
import com.welrivel.nana.persistence.LockType;
import com.welrivel.nana.persistence.ObjectNotFoundException;
import com.welrivel.nana.persistence.PersistenceException;
import com.welrivel.nana.persistence.PersistentObjectHelper;
import com.welrivel.nana.services.dao.dmm.IQDataSourceDao;
import com.welrivel.nana.services.dao.dmm.QDaoException;
import com.welrivel.nana.services.dao.dmm.enumTypes.DaoExceptionCode;
import com.welrivel.nana.util.logging.NaNaLog;
import com.welrivel.nana.util.logging.NaNaLogFactory;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

public class QDataSourceDao implements IQDataSourceDao {

	private static final NaNaLog log = NaNaLogFactory.getLog(QDataSourceDao.class);
	/**
	 * Created on first use by getObjectHelper and then shared by every call on this DAO instance.
	 */
	private PersistentObjectHelper objectHelper = null;
	/**
	 * Filled lazily by getSupportedClasses and holds only RDBDataSource.class.
	 */
	private ArrayList<Class<? extends IQDataSource>> supportedClasses = null;

	@Override
	public String create(IQDataSource pDataSourceDTO) throws QDaoException {

		StringBuilder tMsg = new StringBuilder();

		if (isDuplicate(pDataSourceDTO, true)) {
			tMsg.append("DataSource:" + pDataSourceDTO.getDsId() + " of IQDataSource:" + pDataSourceDTO.getClass() + " is duplicat, can not be updated.");
			throw new QDaoException(pDataSourceDTO, DaoExceptionCode.DA_CMN_DUPLICATE_OBJECT, null, pDataSourceDTO.getDsId(), tMsg.toString());
		}

		try {
			getObjectHelper().create(pDataSourceDTO);
		} catch (CannotGenerateOIDException e) {
			tMsg.append("Can not generate OID for IQDataSource:" + pDataSourceDTO);
			if (log.isErrorEnabled()) {
				log.error(tMsg, e);
			}
			throw new QDaoException(pDataSourceDTO, DaoExceptionCode.DA_CMN_CAN_NOT_GENERATE_OID, null, null, tMsg.toString(), e);
		} catch (PersistenceException e) {
			tMsg.append("Error occur while create IQDataSource" + pDataSourceDTO + ", cause message:" + e.getMessage());
			if (log.isErrorEnabled()) {
				log.error(tMsg, e);
			}
			throw new QDaoException(pDataSourceDTO, DaoExceptionCode.DA_OJB_FAIL_TO_CREATE_OBJECT, null, null, tMsg.toString(), e);
		}

		return pDataSourceDTO.getOID();
	}

	@Override
	public void deleteByPK(String pDataSourceOID) throws QDaoException {

		StringBuilder tMsg = new StringBuilder();

		try {
			getObjectHelper().remove(IQDataSource.class, pDataSourceOID);
		} catch (DBServerException e) {
			tMsg.append("DBServerException while deleting IQDataSource:" + e.getMessage());
			if (log.isErrorEnabled()) {
				log.error(tMsg, e);
			}
			throw new QDaoException(IQDataSource.class, DaoExceptionCode.DA_CMN_DB_SERVER_EXCEPTION, null, pDataSourceOID, tMsg.toString(), e);
		} catch (PersistenceException e) {
			tMsg.append("Error occur while delete IQDataSource, OID:" + pDataSourceOID + ", cause message:" + e.getMessage());
			if (log.isErrorEnabled()) {
				log.error(tMsg, e);
			}
			throw new QDaoException(IQDataSource.class, DaoExceptionCode.DA_OJB_FAIL_TO_REMOVE_OBJECT, null, pDataSourceOID, tMsg.toString(), e);
		}
	}

	@Override
	public IQDataSource findByPK(String pDataSourceOID) throws QDaoException {

		StringBuilder tMsg = new StringBuilder();

		try {
			// Read with NOLOCK, so the row is not reserved for a later write. A missing OID is
			// thrown as DA_CMN_OBJECT_NOT_FOUND rather than returned as null.
			return (IQDataSource) getObjectHelper().findByPrimaryKey(IQDataSource.class, pDataSourceOID, LockType.NOLOCK);
		} catch (ObjectNotFoundException e) {
			tMsg.append("IQDataSource not exist, OID:" + pDataSourceOID + ", cause message:" + e.getMessage());
			if (log.isErrorEnabled()) {
				log.error(tMsg, e);
			}
			throw new QDaoException(IQDataSource.class, DaoExceptionCode.DA_CMN_OBJECT_NOT_FOUND, null, pDataSourceOID, tMsg.toString(), e);
		} catch (PersistenceException e) {
			tMsg.append("Error occur while find by IQDataSource OID:" + pDataSourceOID + ", cause message:" + e.getMessage());
			if (log.isErrorEnabled()) {
				log.error(tMsg, e);
			}
			throw new QDaoException(IQDataSource.class, DaoExceptionCode.DA_OTH_OTHER_EXCEPTION, null, pDataSourceOID, tMsg.toString(), e);
		}
	}

	/**
	 * 相同的数据源不能存在两个，即不允许对象的属性dsId和rdbDsType完全的相同,即使对象本身不一样.
	 */
	@Override
	public boolean isDuplicate(IQDataSource pDataSource, boolean pIsForCreate) throws QDaoException {

		// A null argument is reported as "not duplicate" without querying, rather than failing.
		if (pDataSource == null) {
			return false;
		}

		StringBuilder tMsg = new StringBuilder();
		StringBuilder tSQL = new StringBuilder();
		boolean tResult = false;

		// Two data sources count as the same when both dsId and rdbDsType match, whatever their
		// OIDs.
		if (pDataSource instanceof RDBDataSource) {
			tSQL.append(" SELECT ").append("OID");
			tSQL.append(" FROM ").append("RDBDataSource");
			//dsId
			tSQL.append(" WHERE ").append("dsId");
			tSQL.append(" = ").append("?");
			//rdbDsType
			tSQL.append(" AND ").append("rdbDsType");
			tSQL.append(" = ").append("?");
			//modify
			boolean tExcludeSelf = pIsForCreate == false && pDataSource.getOID() != null;
			if (tExcludeSelf) {
				tSQL.append(" AND ").append("OID").append(" <> ").append("?");
			}

			JDBCReadingHelper tHelper = new JDBCReadingHelper();
			Statement tStatement = null;
			PreparedStatement tPStatement = null;
			ResultSet tRS = null;
			try {
				try {
					// The plain Statement is only used to reach its Connection, which then
					// prepares the parameterized query.
					tStatement = tHelper.createStatement();
				} catch (PersistenceException e) {
					tMsg.append("Error occur while create statement by JdbcReadingHelper, cause message:" + e.getMessage());
					if (log.isErrorEnabled()) {
						log.error(tMsg, e);
					}
					throw new QDaoException(null, DaoExceptionCode.DA_SQL_CAN_NOT_CREATE_STATEMENT, null, null, tMsg.toString(), e);
				}

				try {
					// values are bound as parameters rather than concatenated into the SQL
					tPStatement = tStatement.getConnection().prepareStatement(tSQL.toString());
					tPStatement.setString(1, String.valueOf(pDataSource.getDsId()));
					tPStatement.setString(2, String.valueOf(((RDBDataSource) pDataSource).getRdbDsType().getValue()));
					// The third parameter is bound only when the exclusion clause was appended, so
					// the placeholder count always matches the SQL text.
					if (tExcludeSelf) {
						tPStatement.setString(3, pDataSource.getOID());
					}
					tRS = tPStatement.executeQuery();
				} catch (SQLException e) {
					tMsg.append("Error occur while check isDuplicate, SQL:" + tSQL.toString() + ", cause message:" + e.getMessage());
					if (log.isErrorEnabled()) {
						log.error(tMsg, e);
					}
					throw new QDaoException(pDataSource, DaoExceptionCode.DA_SQL_SQL_STATEMENT_ERROR, e.getErrorCode(), tSQL.toString(), tMsg.toString(), e);
				}

				try {
					// One matching row is enough: tResult is true if the query returned at least
					// one row, and later rows are never read.
					tResult = tRS.next();
				} catch (SQLException e) {
					tMsg.append("Error occur while check isDuplicate, IQDataSource:" + pDataSource + ", cause message:" + e.getMessage());
					if (log.isErrorEnabled()) {
						log.error(tMsg, e);
					}
					throw new QDaoException(pDataSource, DaoExceptionCode.DA_SQL_RESULT_SET_ERROR, e.getErrorCode(), tSQL.toString(), tMsg.toString(), e);
				}
			} finally {
				JDBCReadingHelper.releaseResultSet(tRS);
				if (tPStatement != null) {
					try {
						tPStatement.close();
					} catch (SQLException e) {
						// closing failures are not relevant to the duplicate check
					}
				}
				tHelper.releaseResource();
			}
		} else {
			tMsg.append("Unsupported Implementation Class of " + IQDataSource.class + ", we only support " + this.getSupportedClassesString() + "for now.");
			throw new QDaoException(pDataSource, DaoExceptionCode.DA_CMN_UNSUPPORTED_IMPL_CLASS, this.getSupportedClasses(), pDataSource
					.getClass(), tMsg.toString());
		}

		return tResult;
	}

	@Override
	public Collection<IQDataSource> listDataSources(Class<? extends IQDataSource> pImplDSClass) throws QDaoException {

		StringBuilder tMsg = new StringBuilder();
		StringBuilder tOQL = new StringBuilder();

		// Null or the interface itself lists every IQDataSource. RDBDataSource or any subclass of
		// it lists RDB sources, and every other class is rejected.
		if (IQDataSource.class.equals(pImplDSClass) || pImplDSClass == null) {
			tOQL.append("select o from ").append(IQDataSource.class.getName());
		} else if (RDBDataSource.class.isAssignableFrom(pImplDSClass)) {
			tOQL.append("select o from ").append(RDBDataSource.class.getName());
		} else {
			tMsg.append("Unsupported Implementation Class of " + IQDataSource.class + ", we only support " + this.getSupportedClassesString() + "for now.");
			throw new QDaoException(pImplDSClass, DaoExceptionCode.DA_CMN_UNSUPPORTED_IMPL_CLASS, this.getSupportedClasses(), pImplDSClass, tMsg
					.toString());
		}

		try {
			// Elements that are not IQDataSource are skipped. A null or empty result yields an
			// empty list, so this method never returns null.
			Collection<?> tCol = getObjectHelper().findCollection(tOQL.toString());
			Collection<IQDataSource> tResult = new ArrayList<IQDataSource>();
			if (tCol != null && tCol.size() > 0) {
				Iterator<?> it = tCol.iterator();
				while (it.hasNext()) {
					Object tObj = it.next();
					if (tObj instanceof IQDataSource) {
						tResult.add((IQDataSource) tObj);
					}
				}
			}
			return tResult;
		} catch (PersistenceException e) {
			tMsg.append("Error occur while list DataSources:" + pImplDSClass + ", cause message:" + e.getMessage());
			if (log.isErrorEnabled()) {
				log.error(tMsg, e);
			}
			throw new QDaoException(IQDataSource.class, DaoExceptionCode.DA_OTH_OTHER_EXCEPTION, null, pImplDSClass, tMsg.toString(), e);
		}
	}

	@Override
	public void update(IQDataSource pDataSourceDTO) throws QDaoException {

		StringBuilder tMsg = new StringBuilder();

		// Requires an exact class match, because contains compares Class objects with equals. A
		// subclass of RDBDataSource is rejected here even though listDataSources accepts it.
		if (!this.getSupportedClasses().contains(pDataSourceDTO.getClass())) {
			tMsg.append("Unsupported Implementation Class of " + IQDataSource.class + ", we only support " + this.getSupportedClassesString() + "for now.");
			throw new QDaoException(pDataSourceDTO, DaoExceptionCode.DA_CMN_UNSUPPORTED_IMPL_CLASS, this.getSupportedClasses(), pDataSourceDTO
					.getClass(), tMsg.toString());
		}

		// Passing false excludes the object's own OID, so keeping its current dsId and type is not
		// reported as a duplicate.
		if (isDuplicate(pDataSourceDTO, false)) {
			tMsg.append("IQDataSource:" + pDataSourceDTO + " is duplicat, can not be updated.");
			if (log.isErrorEnabled()) {
				log.error(tMsg);
			}
			throw new QDaoException(pDataSourceDTO, DaoExceptionCode.DA_CMN_DUPLICATE_OBJECT, null, pDataSourceDTO.getDsId(), tMsg.toString());
		}

		IQDataSource tDSInDB = null;
		try {
			// Re-reads the stored object under a WRITE lock so the merge below applies to a locked
			// persistent instance, not to the detached DTO.
			tDSInDB = (IQDataSource) getObjectHelper().findByPrimaryKey(IQDataSource.class, pDataSourceDTO.getOID(), LockType.WRITE);
		} catch (ObjectNotFoundException e) {
			tMsg.append("IQDataSource:" + pDataSourceDTO + " not exist, OID:" + pDataSourceDTO.getOID());
			if (log.isErrorEnabled()) {
				log.error(tMsg, e);
			}
			throw new QDaoException(IQDataSource.class, DaoExceptionCode.DA_CMN_OBJECT_NOT_FOUND, null, pDataSourceDTO.getOID(), tMsg.toString(), e);
		} catch (PersistenceException e) {
			tMsg.append("Error occur while lock IQDataSource:" + pDataSourceDTO + ", cause message:" + e.getMessage());
			if (log.isErrorEnabled()) {
				log.error(tMsg, e);
			}
			throw new QDaoException(pDataSourceDTO, DaoExceptionCode.DA_OJB_FAIL_TO_LOCK_OBJECT, null, pDataSourceDTO.getOID(), tMsg.toString(), e);
		}

		try {
			getObjectHelper().mergeObject(pDataSourceDTO, tDSInDB);
		} catch (DirtyObjectException e) {
			tMsg.append("IQDataSource:" + pDataSourceDTO + " is dirty, version:" + pDataSourceDTO.getObjectVersion() + ", expected version is:" + tDSInDB
					.getObjectVersion() + ", cause message:" + e.getMessage());
			if (log.isErrorEnabled()) {
				log.error(tMsg, e);
			}
			throw new QDaoException(pDataSourceDTO, DaoExceptionCode.DA_CMN_DIRTY_OBJECT, tDSInDB.getObjectVersion(), pDataSourceDTO
					.getObjectVersion(), tMsg.toString(), e);
		} catch (PersistenceException e) {
			tMsg.append("Error occur while merge IQDataSource:" + pDataSourceDTO + ", cause message:" + e.getMessage());
			if (log.isErrorEnabled()) {
				log.error(tMsg, e);
			}
			throw new QDaoException(pDataSourceDTO, DaoExceptionCode.DA_OTH_OTHER_EXCEPTION, null, pDataSourceDTO.getOID(), tMsg.toString(), e);
		}
	}

	/**
	 * Creates the helper only on the first call and returns the same instance afterwards.
	 */
	private PersistentObjectHelper getObjectHelper() {

		if (objectHelper == null) {
			objectHelper = new PersistentObjectHelper();
		}
		return objectHelper;
	}

	/**
	 * Each class name is preceded by a space and separated by commas. With only RDBDataSource
	 * registered the result is " com.welrivel.nana.domain.dmm.data_source.RDBDataSource".
	 */
	private String getSupportedClassesString() {

		String tResult = "";
		for (int i = 0; i < getSupportedClasses().size(); i++) {
			Class<?> tClass = getSupportedClasses().get(i);
			if (i > 0) {
				tResult += ",";
			}
			tResult += " " + tClass.getName();
		}
		return tResult;
	}

	/**
	 * Returns the same list instance on every call, so a caller that adds to it also changes what
	 * update accepts and what error messages report.
	 */
	public ArrayList<Class<? extends IQDataSource>> getSupportedClasses() {

		if (supportedClasses == null) {
			supportedClasses = new ArrayList<Class<? extends IQDataSource>>();
			supportedClasses.add(RDBDataSource.class);
		}
		return supportedClasses;
	}
}
