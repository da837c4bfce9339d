package com.welrivel.nana.services.form;

import com.welrivel.nana.data_transfer.ListReaderCondition;
import com.welrivel.nana.data_transfer.ListReaderResultEntry;
import com.welrivel.nana.domain.dmm.IFormInstance;
import com.welrivel.nana.domain.dmm.enumTypes.DmmDbType;
import com.welrivel.nana.domain.form.DataAccessDefinition;
import com.welrivel.nana.domain.form.ElementDBUtil;
import com.welrivel.nana.domain.form.ElementDefinition;
import com.welrivel.nana.domain.form.FormDefinition;
import com.welrivel.nana.domain.form.FormDefinitionCmItem;
import com.welrivel.nana.domain.form.FormFieldDataType;
import com.welrivel.nana.domain.form.ListElementDefinition;
import com.welrivel.nana.domain.form.ListItem;
import com.welrivel.nana.domain.form.TextElementDefinition;
import com.welrivel.nana.domain.util.jdbc.ConnectionFactory;
import com.welrivel.nana.domain.util.jdbc.ConnectionImpl;
import com.welrivel.nana.persistence.JDBCReadingHelper;
import com.welrivel.nana.services.dao.DAOFactory;
import com.welrivel.nana.services.dao.IFormDefinitionDAO;
import com.welrivel.nana.services.dao.dmm.rdb.RDBDaoProvider;
import com.welrivel.nana.services.exception.CannotDeleteException;
import com.welrivel.nana.services.exception.CannotExportFormException;
import com.welrivel.nana.services.exception.DAOException;
import com.welrivel.nana.services.exception.NotFoundException;
import com.welrivel.nana.services.exception.ServiceException;
import com.welrivel.nana.services.listreader.ExportedFormListReader;
import com.welrivel.nana.util.Dom4jUtil;
import com.welrivel.nana.util.logging.NaNaLog;
import com.welrivel.nana.util.logging.NaNaLogFactory;

import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.JDBCType;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.sql.Types;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.ejb.CreateException;
import javax.ejb.EJBException;
import javax.ejb.SessionBean;
import javax.ejb.SessionContext;

import org.dom4j.Document;
import org.dom4j.Element;

/**
 * Session bean for exporting form data to database tables (FormDataMigrateHandler and its local
 * view). Each version of a form gets a table named by FormDataMigrateHelper ("F1_3"), with the
 * columns OID (the form instance OID), formSerialNumber, processSerialNumber and one column per
 * exported element; each grid gets a table of its own ("F1_G_3") with one row per grid record,
 * joined to the form row by formSerialNumber. ExportedFormListReader reads these tables back.
 * Tables and missing columns are created on the fly, with the types ElementDBUtil gives and the
 * type names the DMM metadata (dmm_db_metadata.xml) holds for the database written to.
 */
public class FormDataMigrateHandlerBean implements SessionBean {

	private static final long serialVersionUID = 1L;

	private static final String PK_COLUMN = FormDataMigrateHelper.EXPORT_TABLE_PK_COLUMNNAME;

	private static final String FORM_SERIAL_NUMBER_COLUMN = FormDataMigrateHelper.DEFAULT_SERIALNUMBER_ID;

	private static final String PROCESS_SERIAL_NUMBER_COLUMN = "processSerialNumber";

	/** Length of the key columns: a grid row OID is the form instance OID plus "_" and the record number. */
	private static final int KEY_COLUMN_LENGTH = 64;

	/** Length of a text column whose element gives none and whose database sets no limit. */
	private static final int DEFAULT_TEXT_LENGTH = 255;

	/** Formats of date and time values in the field values XML, tried in turn. */
	private static final String[] DATE_FORMATS = {"yyyy/MM/dd HH:mm:ss", "yyyy/MM/dd HH:mm", "yyyy/MM/dd", "HH:mm"};

	private SessionContext ctx;

	private IFormDefinitionDAO formDefDAO;

	private NaNaLog log;

	private NaNaLog getLog() {
		if (log == null) {
			log = NaNaLogFactory.getLog(getClass());
		}
		return log;
	}

	private IFormDefinitionDAO getFormDefDAO() {
		if (formDefDAO == null) {
			formDefDAO = DAOFactory.getDAOFactory(DAOFactory.OJB_FACTORY).getFormDefinitionDAO();
		}
		return formDefDAO;
	}

	public void ejbCreate() throws CreateException {
		getLog().info("Session bean " + getClass().getName() + " created.");
	}

	public void ejbRemove() {
		getLog().info("Session bean " + getClass().getName() + " removed.");
	}

	public void ejbActivate() throws EJBException {
	}

	public void ejbPassivate() throws EJBException {
	}

	public void setSessionContext(SessionContext pContext) throws EJBException {
		this.ctx = pContext;
	}

	/**
	 * The export tables of one form version (the last one when pVersion is empty): table name to
	 * an ordered map of column name to "java type!@#description".
	 */
	public Map listExportDataTableInfo(String pFormID, String pVersion) throws EJBException {
		Map tResult = new LinkedHashMap();
		try {
			for (Iterator tIter = describeTables(findFormDefinition(pFormID, pVersion)).iterator(); tIter.hasNext();) {
				Table tTable = (Table) tIter.next();
				Map tColumns = new LinkedHashMap();
				for (Iterator tCols = tTable.columns.iterator(); tCols.hasNext();) {
					Column tCol = (Column) tCols.next();
					tColumns.put(tCol.name, tCol.dataType());
				}
				tResult.put(tTable.name, tColumns);
			}
		} catch (NotFoundException e) {
			throw new ServiceException(e.getMessage(), e);
		}
		return tResult;
	}

	/**
	 * Parses the field values XML of a form instance of the given form definition into the map
	 * FormHandler.isMatchExportFormConditions reads: export table name to record number ("0" for
	 * the form table) to column name to a map of "dataType" ("java type!@#description") and
	 * "value". Only exported columns are taken. FormDataSearchListReader passes the field values
	 * first and the form definition OID second.
	 */
	public Map parseFormFieldValues(String pFieldValues, String pFormDefOID) throws NotFoundException {
		FormDefinition tFormDef = getFormDefinition(pFormDefOID);
		Document tDocument = null;
		try {
			tDocument = Dom4jUtil.buildXmlDoc(pFieldValues);
		} catch (Exception e) {
			throw new ServiceException("Fail to parse the field values of FormDefinition (OID = " + pFormDefOID + ").", e);
		}
		Map tResult = new LinkedHashMap();
		for (Iterator tIter = describeTables(tFormDef).iterator(); tIter.hasNext();) {
			Table tTable = (Table) tIter.next();
			Map tRecords = new LinkedHashMap();
			List tValues = tTable.records(tDocument);
			for (int i = 0; i < tValues.size(); i++) {
				Map tFieldValues = (Map) tValues.get(i);
				Map tRecord = new LinkedHashMap();
				for (Iterator tCols = tTable.columns.iterator(); tCols.hasNext();) {
					Column tCol = (Column) tCols.next();
					if (!tCol.isKey() && tFieldValues.containsKey(tCol.name)) {
						Map tInfo = new HashMap();
						tInfo.put(FormDataMigrateHelper.ELEMENT_DATATYPE, tCol.dataType());
						tInfo.put(FormDataMigrateHelper.ELEMENT_VALUE, tFieldValues.get(tCol.name));
						tRecord.put(tCol.name, tInfo);
					}
				}
				tRecords.put(String.valueOf(i), tRecord);
			}
			tResult.put(tTable.name, tRecords);
		}
		return tResult;
	}

	public void exportFormInstanceToDB(List pFormInstances, boolean pForceDelete,
			Map pFormDataExportLogMap) throws CannotExportFormException {
		exportFormInstanceToDB(pFormInstances, pForceDelete, null, pFormDataExportLogMap);
	}

	/**
	 * Writes each IFormInstance of the list to the export tables of its form version, in the
	 * database of pDataAccessDefinition, or in the system database when it is null. An instance
	 * exported before is written again only with pForceDelete (its old rows are deleted first);
	 * otherwise it is skipped. pFormDataExportLogMap, when given, receives form instance OID to
	 * outcome. Any failure undoes the whole export.
	 */
	public void exportFormInstanceToDB(List pFormInstances, boolean pForceDelete,
			DataAccessDefinition pDataAccessDefinition, Map pFormDataExportLogMap)
			throws CannotExportFormException {
		DBTarget tTarget = null;
		String tFormInstanceOID = null;
		try {
			tTarget = new DBTarget(pDataAccessDefinition);
			for (Iterator tIter = pFormInstances.iterator(); tIter.hasNext();) {
				IFormInstance tFormInstance = (IFormInstance) tIter.next();
				tFormInstanceOID = tFormInstance.getOID();
				String tOutcome = exportFormInstance(tTarget, tFormInstance, pForceDelete);
				getLog().info("FormInstance (OID = " + tFormInstanceOID + "): " + tOutcome);
				if (pFormDataExportLogMap != null) {
					pFormDataExportLogMap.put(tFormInstanceOID, tOutcome);
				}
			}
			tTarget.commit();
		} catch (Exception e) {
			String tErrMsg = "Fail to export FormInstance (OID = " + tFormInstanceOID + "): " + e.getMessage();
			getLog().error(tErrMsg, e);
			if (pFormDataExportLogMap != null && tFormInstanceOID != null) {
				pFormDataExportLogMap.put(tFormInstanceOID, tErrMsg);
			}
			rollback(tTarget);
			throw new CannotExportFormException(tErrMsg, e);
		} finally {
			if (tTarget != null) {
				tTarget.release();
			}
		}
	}

	/**
	 * Deletes the exported rows of each IFormInstance from the system database. An instance
	 * without exported rows is refused unless pForceDelete is set.
	 */
	public void deleteFormInstanceExportedDataFromDB(List pFormInstances, boolean pForceDelete,
			Map pFormDataExportLogMap) throws CannotDeleteException {
		DBTarget tTarget = null;
		String tFormInstanceOID = null;
		try {
			tTarget = new DBTarget(null);
			for (Iterator tIter = pFormInstances.iterator(); tIter.hasNext();) {
				IFormInstance tFormInstance = (IFormInstance) tIter.next();
				tFormInstanceOID = tFormInstance.getOID();
				int tCount = deleteRows(tTarget.connection, describeTables(definitionOf(tFormInstance)), tFormInstance);
				if (tCount == 0 && !pForceDelete) {
					throw new CannotDeleteException("FormInstance (OID = " + tFormInstanceOID + ") has no exported data.");
				}
				if (pFormDataExportLogMap != null) {
					pFormDataExportLogMap.put(tFormInstanceOID, "deleted " + tCount + " exported row(s)");
				}
			}
		} catch (CannotDeleteException e) {
			getLog().error(e.getMessage());
			rollback(tTarget);
			throw e;
		} catch (Exception e) {
			String tErrMsg = "Fail to delete the exported data of FormInstance (OID = " + tFormInstanceOID + ").";
			getLog().error(tErrMsg, e);
			rollback(tTarget);
			throw new CannotDeleteException(tErrMsg, e);
		} finally {
			if (tTarget != null) {
				tTarget.release();
			}
		}
	}

	/**
	 * Searches the export tables of one form version (the last one when pVersion is empty) through
	 * ExportedFormListReader. pWhereColumns and pWhereValues pair up as equality conditions;
	 * pUserRoleList, when not empty, holds the OIDs of the user and the roles acting for him, and
	 * keeps only rows of processes with a work item one of them performed. Rows are lists of
	 * ListReaderResultEntry, sorted by ExportedFormComparator.
	 */
	public List searchExportedFormData(String pFormID, List pSelectColumns, List pWhereColumns,
			List pWhereValues, boolean pOrderIsAsc, List pOrderByList, String pVersion, List pUserRoleList) {
		FormDefinition tFormDef = null;
		try {
			tFormDef = findFormDefinition(pFormID, pVersion);
		} catch (NotFoundException e) {
			throw new ServiceException(e.getMessage(), e);
		}
		List tPerformers = new ArrayList();
		if (pUserRoleList == null || pUserRoleList.isEmpty()) {
			tPerformers.add(null);
		} else {
			tPerformers.addAll(pUserRoleList);
		}
		List tRows = new ArrayList();
		Set tSeen = new HashSet();
		for (Iterator tIter = tPerformers.iterator(); tIter.hasNext();) {
			String tPerformerOID = (String) tIter.next();
			List tConditions = new ArrayList();
			for (int i = 0; pWhereColumns != null && i < pWhereColumns.size(); i++) {
				tConditions.add(new ListReaderCondition(null, (String) pWhereColumns.get(i), "=",
						pWhereValues.get(i)));
			}
			try {
				List tFound = new ExportedFormListReader().searchExportedFormData(tFormDef,
						pSelectColumns == null ? null : new ArrayList(pSelectColumns), tConditions, null,
						false, true, null, tPerformerOID).getResults();
				for (Iterator tRowIter = tFound.iterator(); tRowIter.hasNext();) {
					List tRow = (List) tRowIter.next();
					StringBuilder tKey = new StringBuilder();
					for (Iterator tEntries = tRow.iterator(); tEntries.hasNext();) {
						ListReaderResultEntry tEntry = (ListReaderResultEntry) tEntries.next();
						tKey.append(tEntry.getColName()).append('=').append(tEntry.getValue()).append('\n');
					}
					if (tSeen.add(tKey.toString())) {
						tRows.add(tRow);
					}
				}
			} catch (Exception e) {
				getLog().error(e);
				throw new ServiceException(e);
			}
		}
		Collections.sort(tRows, new ExportedFormComparator(
				pOrderByList == null ? null : new ArrayList(pOrderByList), pOrderIsAsc));
		return tRows;
	}

	/**
	 * Writes one form instance: its form row and its grid rows.
	 */
	private String exportFormInstance(DBTarget pTarget, IFormInstance pFormInstance, boolean pForceDelete)
			throws Exception {
		List tTables = describeTables(definitionOf(pFormInstance));
		for (Iterator tIter = tTables.iterator(); tIter.hasNext();) {
			pTarget.ensureTable((Table) tIter.next());
		}
		String tFormTable = ((Table) tTables.get(0)).name;
		if (countRows(pTarget.connection, tFormTable, pFormInstance.getOID()) > 0) {
			if (!pForceDelete) {
				return "skipped, exported before to " + tFormTable;
			}
			deleteRows(pTarget.connection, tTables, pFormInstance);
		}
		Document tDocument = Dom4jUtil.buildXmlDoc(pFormInstance.getFieldValues());
		String tFormSerialNumber = formSerialNumber(pFormInstance);
		String tProcessSerialNumber = findProcessSerialNumber(pFormInstance.getOID());
		int tGridRows = 0;
		for (Iterator tIter = tTables.iterator(); tIter.hasNext();) {
			Table tTable = (Table) tIter.next();
			List tRecords = tTable.records(tDocument);
			for (int i = 0; i < tRecords.size(); i++) {
				Map tValues = (Map) tRecords.get(i);
				tValues.put(FORM_SERIAL_NUMBER_COLUMN, tFormSerialNumber);
				if (tTable.gridId == null) {
					tValues.put(PK_COLUMN, pFormInstance.getOID());
					tValues.put(PROCESS_SERIAL_NUMBER_COLUMN, tProcessSerialNumber);
				} else {
					tValues.put(PK_COLUMN, pFormInstance.getOID() + "_" + (i + 1));
					tGridRows++;
				}
				insertRow(pTarget.connection, tTable, tValues);
			}
		}
		return "exported to " + tFormTable + (tGridRows > 0 ? " with " + tGridRows + " grid row(s)" : "");
	}

	/**
	 * The export tables of a form version, the form table first.
	 */
	private List describeTables(FormDefinition pFormDef) {
		FormDataMigrateHelper tHelper = FormDataMigrateHelper.getInstance();
		List tTables = new ArrayList();
		Table tFormTable = new Table(tHelper.getExportTableNameWithVersion(pFormDef.getId(), pFormDef.getVersion()), null);
		tFormTable.columns.add(Column.key(PROCESS_SERIAL_NUMBER_COLUMN));
		tTables.add(tFormTable);
		for (Iterator tIter = pFormDef.getElementDefinitions().iterator(); tIter.hasNext();) {
			ElementDefinition tElement = (ElementDefinition) tIter.next();
			if (tElement.getPersistentType() != ElementDefinition.ELE_PERSISTENT_TYPE_TRUE) {
				continue;
			}
			if (tElement instanceof ListElementDefinition) {
				Table tGridTable = new Table(tHelper.getGridTableNameWithVersion(pFormDef.getId(),
						pFormDef.getVersion(), tElement.getId()), tElement.getId());
				int tCounter = 1;
				for (Iterator tItems = ((ListElementDefinition) tElement).getListItems().iterator(); tItems.hasNext(); tCounter++) {
					ListItem tItem = (ListItem) tItems.next();
					String tId = (tItem.getId() != null && !"".equals(tItem.getId()))
							? tItem.getId() : tElement.getId() + "_column_" + tCounter;
					Object tItemElement = tItem.getElementDefinition();
					tGridTable.add(new Column(tId, (tItemElement instanceof ElementDefinition)
							? (ElementDefinition) tItemElement : null, tItem.getCaption()));
				}
				tTables.add(tGridTable);
			} else {
				tFormTable.add(new Column(tElement.getId(), tElement, tElement.getDefaultZh()));
			}
		}
		return tTables;
	}

	private void insertRow(Connection pConn, Table pTable, Map pValues) throws SQLException {
		List tColumns = pTable.columns;
		StringBuilder tSql = new StringBuilder("INSERT INTO ").append(pTable.name).append(" (");
		StringBuilder tMarks = new StringBuilder();
		for (int i = 0; i < tColumns.size(); i++) {
			tSql.append(i > 0 ? ", " : "").append(((Column) tColumns.get(i)).name);
			tMarks.append(i > 0 ? ", ?" : "?");
		}
		tSql.append(") VALUES (").append(tMarks).append(")");
		PreparedStatement tStmt = pConn.prepareStatement(tSql.toString());
		try {
			for (int i = 0; i < tColumns.size(); i++) {
				Column tCol = (Column) tColumns.get(i);
				Object tValue = tCol.toSqlValue((String) pValues.get(tCol.name));
				if (tValue == null) {
					tStmt.setNull(i + 1, tCol.sqlType);
				} else {
					tStmt.setObject(i + 1, tValue);
				}
			}
			tStmt.executeUpdate();
		} finally {
			tStmt.close();
		}
	}

	/**
	 * Deletes the form row and the grid rows of a form instance; returns the number of form rows.
	 */
	private int deleteRows(Connection pConn, List pTables, IFormInstance pFormInstance) throws SQLException {
		int tCount = 0;
		for (Iterator tIter = pTables.iterator(); tIter.hasNext();) {
			Table tTable = (Table) tIter.next();
			if (!readColumns(pConn, tTable.name).isEmpty()) {
				PreparedStatement tStmt = pConn.prepareStatement("DELETE FROM " + tTable.name + " WHERE "
						+ (tTable.gridId == null ? PK_COLUMN : FORM_SERIAL_NUMBER_COLUMN) + " = ?");
				try {
					tStmt.setString(1, tTable.gridId == null ? pFormInstance.getOID() : formSerialNumber(pFormInstance));
					int tDeleted = tStmt.executeUpdate();
					tCount += (tTable.gridId == null) ? tDeleted : 0;
				} finally {
					tStmt.close();
				}
			}
		}
		return tCount;
	}

	private int countRows(Connection pConn, String pTable, String pValue) throws SQLException {
		PreparedStatement tStmt = pConn.prepareStatement("SELECT COUNT(*) FROM " + pTable + " WHERE " + PK_COLUMN + " = ?");
		try {
			tStmt.setString(1, pValue);
			ResultSet tRs = tStmt.executeQuery();
			tRs.next();
			return tRs.getInt(1);
		} finally {
			tStmt.close();
		}
	}

	/**
	 * The column names of a table, upper-cased; empty when there is no such table.
	 */
	private Set readColumns(Connection pConn, String pTable) throws SQLException {
		DatabaseMetaData tMetaData = pConn.getMetaData();
		String tName = tMetaData.storesUpperCaseIdentifiers() ? pTable.toUpperCase()
				: (tMetaData.storesLowerCaseIdentifiers() ? pTable.toLowerCase() : pTable);
		Set tColumns = new HashSet();
		ResultSet tRs = tMetaData.getColumns(null, null, tName, null);
		try {
			while (tRs.next()) {
				tColumns.add(tRs.getString("COLUMN_NAME").toUpperCase());
			}
		} finally {
			tRs.close();
		}
		return tColumns;
	}

	/**
	 * The serial number that joins the form row and its grid rows: the form instance's serial
	 * number, or its OID when it has none.
	 */
	private String formSerialNumber(IFormInstance pFormInstance) {
		String tSerialNumber = pFormInstance.getSerialNumber();
		return (tSerialNumber == null || "".equals(tSerialNumber)) ? pFormInstance.getOID() : tSerialNumber;
	}

	/**
	 * The serial number of the process whose relevant data holds the form instance, the main
	 * process first; null when no process holds it.
	 */
	private String findProcessSerialNumber(String pFormInstanceOID) throws Exception {
		JDBCReadingHelper tJdbcHelper = new JDBCReadingHelper();
		try {
			PreparedStatement tStmt = tJdbcHelper.createPrepareStatement("SELECT ProcessInstance.serialNumber "
					+ "FROM ProcessInstance INNER JOIN LocalRelevantData ON LocalRelevantData.containerOID = ProcessInstance.contextOID "
					+ "WHERE LocalRelevantData.valueOID = ? ORDER BY ProcessInstance.isMain DESC");
			tStmt.setString(1, pFormInstanceOID);
			ResultSet tRs = tStmt.executeQuery();
			return tRs.next() ? tRs.getString(1) : null;
		} finally {
			tJdbcHelper.releaseResource();
		}
	}

	private FormDefinition definitionOf(IFormInstance pFormInstance) throws NotFoundException {
		FormDefinition tFormDef = pFormInstance.getDefinition();
		if (tFormDef == null || tFormDef.getElementDefinitions().isEmpty()) {
			tFormDef = getFormDefinition(pFormInstance.getDefinitionOID());
		}
		return tFormDef;
	}

	private FormDefinition getFormDefinition(String pFormDefOID) throws NotFoundException {
		try {
			return getFormDefDAO().getFormDefDTO(pFormDefOID, false);
		} catch (DAOException e) {
			getLog().error(e);
			throw new ServiceException(e);
		}
	}

	/**
	 * The given version of a form, or its last version when pVersion is null or empty.
	 */
	private FormDefinition findFormDefinition(String pFormID, String pVersion) throws NotFoundException {
		FormDefinitionCmItem tCmItem = null;
		try {
			tCmItem = getFormDefDAO().findFormDefCmItemById(pFormID);
		} catch (DAOException e) {
			getLog().error(e);
			throw new ServiceException(e);
		}
		int tVersion = (pVersion == null || "".equals(pVersion.trim()))
				? tCmItem.getLastVersion() : Integer.parseInt(pVersion.trim());
		for (Iterator tIter = tCmItem.getVersions().iterator(); tIter.hasNext();) {
			FormDefinition tFormDef = (FormDefinition) tIter.next();
			if (tFormDef.getVersion() == tVersion) {
				return getFormDefinition(tFormDef.getOID());
			}
		}
		throw new NotFoundException("FormDefinition (id = " + pFormID + ") has no version " + tVersion + ".");
	}

	private void rollback(DBTarget pTarget) {
		if (pTarget != null && pTarget.pooled != null) {
			try {
				pTarget.connection.rollback();
			} catch (Exception e) {
				getLog().warn("Fail to roll back the export: " + e.getMessage());
			}
		} else {
			ctx.setRollbackOnly();
		}
	}

	/**
	 * The database written to: the system database (the container's transaction), or the one of
	 * a DataAccessDefinition (a pooled connection committed here). Creates the tables it lacks.
	 */
	private class DBTarget {
		private JDBCReadingHelper jdbcHelper;
		private ConnectionImpl pooled;
		private Connection connection;
		private DmmDbType dbType;
		private Set checkedTables = new HashSet();

		DBTarget(DataAccessDefinition pDataAccessDefinition) throws Exception {
			if (pDataAccessDefinition == null) {
				jdbcHelper = new JDBCReadingHelper();
				connection = jdbcHelper.getConnection();
			} else {
				pooled = ConnectionFactory.getInstance().acquireConnection(pDataAccessDefinition);
				connection = pooled.getConnection();
				connection.setAutoCommit(false);
			}
		}

		void ensureTable(Table pTable) throws Exception {
			if (!checkedTables.add(pTable.name)) {
				return;
			}
			List tColumns = pTable.columns;
			if (dbType == null) {
				dbType = RDBDaoProvider.getInstance().getMetaDataFactory().findDataBaseType(connection.getMetaData());
			}
			Set tExisting = readColumns(connection, pTable.name);
			StringBuilder tSql = new StringBuilder();
			if (tExisting.isEmpty()) {
				tSql.append("CREATE TABLE ").append(pTable.name).append(" (");
				for (int i = 0; i < tColumns.size(); i++) {
					Column tCol = (Column) tColumns.get(i);
					tSql.append(i > 0 ? ", " : "").append(tCol.name).append(" ").append(tCol.typeName(dbType));
				}
				execute(tSql.append(", PRIMARY KEY (").append(PK_COLUMN).append("))").toString());
			} else {
				for (Iterator tIter = tColumns.iterator(); tIter.hasNext();) {
					Column tCol = (Column) tIter.next();
					if (!tExisting.contains(tCol.name.toUpperCase())) {
						execute("ALTER TABLE " + pTable.name + " ADD " + tCol.name + " " + tCol.typeName(dbType));
					}
				}
			}
		}

		private void execute(String pSql) throws SQLException {
			getLog().info("Export table DDL: " + pSql);
			Statement tStmt = connection.createStatement();
			try {
				tStmt.execute(pSql);
			} finally {
				tStmt.close();
			}
		}

		void commit() throws SQLException {
			if (pooled != null) {
				connection.commit();
			}
		}

		void release() {
			if (pooled != null) {
				ConnectionFactory.getInstance().releaseConnection(pooled);
			} else {
				jdbcHelper.releaseResource();
			}
		}
	}

	/**
	 * An export table: the form table (gridId null) or the table of one grid.
	 */
	private static class Table {
		private final String name;
		private final String gridId;
		private final List columns = new ArrayList();

		Table(String pName, String pGridId) {
			name = pName;
			gridId = pGridId;
			columns.add(Column.key(PK_COLUMN));
			columns.add(Column.key(FORM_SERIAL_NUMBER_COLUMN));
		}

		/**
		 * Adds a column of an element; elements without a database type are left out.
		 */
		void add(Column pColumn) {
			if (pColumn.sqlType != Integer.MIN_VALUE) {
				columns.add(pColumn);
			}
		}

		/**
		 * The values of this table in the field values XML, one map of column name to text a
		 * record: one record for the form table, one per grid record for a grid.
		 */
		List records(Document pDocument) {
			List tRecords = new ArrayList();
			Element tRoot = pDocument.getRootElement();
			if (gridId == null) {
				Map tValues = new HashMap();
				for (Iterator tIter = columns.iterator(); tIter.hasNext();) {
					Column tCol = (Column) tIter.next();
					Element tField = tCol.isKey() ? null : tRoot.element(tCol.name);
					if (tField != null) {
						tValues.put(tCol.name, tField.getText());
					}
				}
				tRecords.add(tValues);
				return tRecords;
			}
			Element tGrid = tRoot.element(gridId);
			Element tGridRecords = (tGrid == null) ? null : tGrid.element("records");
			for (Iterator tIter = (tGridRecords == null) ? Collections.EMPTY_LIST.iterator()
					: tGridRecords.elements().iterator(); tIter.hasNext();) {
				Map tValues = new HashMap();
				for (Iterator tItems = ((Element) tIter.next()).elements().iterator(); tItems.hasNext();) {
					Element tItem = (Element) tItems.next();
					tValues.put(tItem.attributeValue("id"), tItem.getText());
				}
				tRecords.add(tValues);
			}
			return tRecords;
		}
	}

	/**
	 * One column of an export table: a key column (no element) or the column of an element or
	 * grid item (element null when the item has no element definition: plain text).
	 */
	private static class Column {
		private final String name;
		private final ElementDefinition element;
		private final int sqlType;
		private final String description;
		private final boolean key;

		Column(String pName, ElementDefinition pElement, String pDescription) {
			this(pName, pElement, pDescription, false);
		}

		private Column(String pName, ElementDefinition pElement, String pDescription, boolean pKey) {
			name = pName;
			element = pElement;
			description = pDescription;
			key = pKey;
			if (pElement == null) {
				sqlType = Types.VARCHAR;
			} else if (ElementDBUtil.getInstance().isAbleToClob(pElement)) {
				sqlType = Types.CLOB;
			} else {
				sqlType = ElementDBUtil.getInstance().getEleDBType(pElement);
			}
		}

		static Column key(String pName) {
			return new Column(pName, null, pName, true);
		}

		boolean isKey() {
			return key;
		}

		/**
		 * "java type!@#description", the java type as the field values XML names it.
		 */
		String dataType() {
			FormFieldDataType tType = FormDefinition.getDataTypeOfElement(element);
			String tJavaType = String.class.getName();
			if (FormFieldDataType.BOOLEAN.equals(tType)) {
				tJavaType = Boolean.class.getName();
			} else if (FormFieldDataType.DATETIME.equals(tType)) {
				tJavaType = java.util.Date.class.getName();
			} else if (FormFieldDataType.FLOAT.equals(tType)) {
				tJavaType = Float.class.getName();
			} else if (FormFieldDataType.INTEGER.equals(tType)) {
				tJavaType = Integer.class.getName();
			}
			return tJavaType + FormDataMigrateHelper.SPLIT_TOKEN + (description == null ? "" : description);
		}

		/**
		 * The column type in the database's own names; lengths from the element's precision and
		 * scale, else the database's limit.
		 */
		String typeName(DmmDbType pDbType) {
			String tName = (pDbType == null) ? null : pDbType.getTypeName(sqlType);
			int tMaxLength = (pDbType == null) ? Integer.MIN_VALUE : pDbType.getMaxLength(sqlType);
			if (tName == null) {
				tName = JDBCType.valueOf(sqlType).getName();
			}
			int tPrecision = key ? KEY_COLUMN_LENGTH : (element == null ? 0 : element.getPrecision());
			if (tPrecision <= 0 && element instanceof TextElementDefinition) {
				tPrecision = ((TextElementDefinition) element).getLength();
			}
			if (sqlType == Types.VARCHAR) {
				int tLength = (tPrecision > 0) ? tPrecision : (tMaxLength > 0 ? tMaxLength : DEFAULT_TEXT_LENGTH);
				return tName + "(" + (tMaxLength > 0 ? Math.min(tLength, tMaxLength) : tLength) + ")";
			}
			if (sqlType == Types.DOUBLE && tPrecision > 0 && tMaxLength > 0) {
				return tName + "(" + Math.min(tPrecision, tMaxLength) + "," + element.getScale() + ")";
			}
			return tName;
		}

		/**
		 * The text of the field values XML as a value of the column's type; empty or unreadable
		 * text gives null.
		 */
		Object toSqlValue(String pText) {
			if (pText == null || (sqlType != Types.VARCHAR && sqlType != Types.CLOB && "".equals(pText.trim()))) {
				return null;
			}
			String tText = pText.trim();
			try {
				switch (sqlType) {
				case Types.DOUBLE:
					return Double.valueOf(tText);
				case Types.INTEGER:
					if ("true".equalsIgnoreCase(tText) || "false".equalsIgnoreCase(tText)) {
						return Integer.valueOf(Boolean.valueOf(tText).booleanValue() ? 1 : 0);
					}
					return Integer.valueOf(new BigDecimal(tText).intValue());
				case Types.TIMESTAMP:
					for (int i = 0; i < DATE_FORMATS.length; i++) {
						try {
							return new Timestamp(new SimpleDateFormat(DATE_FORMATS[i]).parse(tText).getTime());
						} catch (ParseException e) {
							// try the next format
						}
					}
					return null;
				default:
					return pText;
				}
			} catch (NumberFormatException e) {
				return null;
			}
		}
	}
}
