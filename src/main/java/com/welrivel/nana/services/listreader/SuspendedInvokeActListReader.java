/*
 * Lists, one page at a time, participant activity instances whose work item is assigned to one
 * fixed assignee OID. getSQuspendedInvokeActList is the entry point. It records the paging values
 * and copies five criteria from a SearchCondictions built on the caller's map. It then calls the
 * inherited count(), read() and makeListResultsTO(). countSize and readList both build their query
 * through getSQL, which appends each filter clause and registers its bind value in one
 * StatementValueHandler, so placeholders and values stay aligned. dumpToList turns the positioned
 * result set into ActivityInstanceForListDTO rows and can swap each process name for a
 * locale-specific one looked up per row. getSQL reads the criteria from instance fields, so they
 * must be set before count() and read() run.
 */
package com.welrivel.nana.services.listreader;

import com.welrivel.nana.data_transfer.ActivityInstanceForListDTO;
import com.welrivel.nana.persistence.JDBCReadingHelper;
import com.welrivel.nana.persistence.PersistenceException;
import com.welrivel.nana.services.util.StatementValueHandler;
import com.welrivel.nana.util.logging.NaNaLog;
import com.welrivel.nana.util.logging.NaNaLogFactory;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class SuspendedInvokeActListReader extends AbstractPageListReader {
	
	private static final long serialVersionUID = 1L;

	private static NaNaLog log = NaNaLogFactory.getLog(SuspendedInvokeActListReader.class);
	
	/**
	 * The five search criteria read by getSQL. A null or blank string, or a null time, adds no
	 * filter.
	 */
	private String processId = null;
	
	private String serialNo = null;
	
	private Timestamp startTime = null;
	
	private Timestamp endTime = null;
	
	private String workItemName = null;
	
	/**
	 * Retrieves a ListResultsTO object that list all invoke application 
	 * ActivityInstance with the suspended workItem but on AutoAgent (system assign workItem from user) state on 
	 * individualized my work list.
	 * 
	 * @param pPageSize
	 *            attucal page size
	 * @param pPageNo
	 *            attucal page no
	 * @param pSearchConditionMap
	 *            search condiction data object
	 * @param pLocale
	 *            the user locale 
	 * @return ListResultsTO
	 * @throws Exception
	 */
	public ListResultsTO getSuspendedInvokeActList(int pPageSize, int pPageNo, 
	        Map pSearchConditionMap, Locale pLocale) throws Exception {
		try {
			//* [1] set page info
			setPageSize(pPageSize);
			setPageNo(pPageNo);
			//* [2] get the condiction
			if (pSearchConditionMap != null) {
				SearchCondictions tSearchCondictions = 
				    new SearchCondictions(pSearchConditionMap);
				this.processId = tSearchCondictions.getProcessId();
				this.serialNo = tSearchCondictions.getSerialNo();
				this.startTime = tSearchCondictions.getStartTime();
				this.endTime = tSearchCondictions.getEndTime();
				this.workItemName = tSearchCondictions.getWorkItemName();
				
			}
			//* [3] execute SQL
			//* [3.1] count size
			count();
			//* [3.2] retrieve all querying data
			read();
			//* [4] make ListResultsTO
			return makeListResultsTO();
		} finally {
			// Runs even when counting or reading throws, so the helper's JDBC resources are
			// released on every exit.
			getJdbcHelper().releaseResource();
		}
	}
	/**
	 * @see com.welrivel.nana.services.listreader.AbstractPageListReader#countSize()
	 */
	@Override
	protected int countSize() throws Exception {
		// A fresh handler collects bind values in the same order that getSQL appends placeholders.
		// setIndexValuesForStatement then binds them by position.
		StatementValueHandler tStmtHandler = new StatementValueHandler();
		StringBuilder tSQL = getSQL(true, tStmtHandler);
		int tCount = 0;
		PreparedStatement tPStmt = null;
		try {
			tPStmt = getJdbcHelper().
					createPrepareStatement(tSQL.toString());
			tStmtHandler.setIndexValuesForStatement(tPStmt);
			ResultSet tRS = tPStmt.executeQuery();
			if (log.isDebugEnabled()) {
				log.debug("Prepare to execute SQL for countSize, SQL Statement : "
			        + tStmtHandler.dumpSql(tSQL.toString()));
			}
			// COUNT(*) with no grouping always returns exactly one row, so the first column of
			// that row is the total.
			tRS.next();
			tCount = tRS.getInt(1);
			close(tRS);
		} catch (SQLException e) {
		    String err = "SQL Exception error, Select command is: " + tSQL + ". ";
			if (log.isErrorEnabled()) {
				log.error(err, e);
			}
			throw e;
		}
		return tCount;
	}
	
	/**
	 * @see com.welrivel.nana.services.listreader.AbstractPageListReader#readList()
	 */
	@Override
	@SuppressWarnings("unchecked")
	protected List readList() throws Exception {
		// When nothing matches, the data query is skipped and an empty list is returned.
		if (getTotalSize() <= 0) {
			return new ArrayList();
		}
		StatementValueHandler tStmtHandler = new StatementValueHandler();
		StringBuilder tSQL = getSQL(false, tStmtHandler);
		List tResults = null;
		PreparedStatement tPStmt = null;
		try {
			// The cursor is scroll-insensitive and read-only so absolute(tRS) can reposition it
			// before dumpToList reads forward.
			tPStmt = getJdbcHelper().createPrepareStatement(tSQL.toString(), 
					ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
			tStmtHandler.setIndexValuesForStatement(tPStmt);
			ResultSet tRS = tPStmt.executeQuery();
			if (log.isDebugEnabled()) {
				log.debug("Prepare to execute SQL for executeSearch, SQL statement : "
						+ tStmtHandler.dumpSql(tSQL.toString()));
			}
			absolute(tRS);
			tResults = dumpToList(tRS);
			close(tRS);
		} catch (SQLException e) {
		    String err = "SQL Exception error, Select command is: " + tSQL + ". ";
			if (log.isErrorEnabled()) {
				log.error(err, e);
			}
			throw e;
		}
		return tResults;
	}
	
	/**
	 * Reads at most getPageSize() rows forward from the current cursor position. For example, with
	 * a page size of 10 and 3 rows left, it adds 3 DTOs with show levels 1, 2 and 3 and then stops
	 * at the break.
	 */
	@SuppressWarnings("unchecked")
	private List dumpToList(ResultSet pResultSet) 
		throws SQLException, PersistenceException {
		ArrayList tResult = new ArrayList();
		/* Get Process Locale */
		PreparedStatement tSelectPrsLocalePrepStmt = null;
		// The locale lookup statement is prepared once and re-executed for each row with that
		// row's process instance OID. It is released after the loop.
		if (getLocale() != null) {
			StringBuilder tSelectProcessLocaleSql = getSQLForLocale();
			tSelectPrsLocalePrepStmt = getJdbcHelper().createPrepareStatement(
					tSelectProcessLocaleSql.toString());
		}
		int tShowLvl = 0;
		String tActInsOID = null;
		String tActDefId = null;
		String tActName = null;
		String tPrsDefId = null;
		String tPrsDefName = null;
		String tPrsInstOID = null;
		Timestamp tCreatedTime = null;
		String tSubject = null;
		String tProcessSerialNumber = null;
		ActivityInstanceForListDTO tListDTOBuf = null;
		ResultSet tProcessLocaleRS = null;
		for (int i = 0; i < getPageSize(); i++) {
			if(pResultSet.next()) {
				// The show level numbers rows within this page only and starts again at 1 on every
				// call.
				tShowLvl++;
				tListDTOBuf = new ActivityInstanceForListDTO();
				if (tSelectPrsLocalePrepStmt != null) {
					tPrsInstOID = pResultSet.getString("PrsInsOID");
					tSelectPrsLocalePrepStmt.setString(1, tPrsInstOID);
					tProcessLocaleRS = tSelectPrsLocalePrepStmt.executeQuery();
					// The localized name is used when the lookup finds the process instance.
					// Otherwise the name from the main query is kept.
					if (tProcessLocaleRS.next()) {
						tPrsDefName = getProcessInstanceName(tProcessLocaleRS);
					} else {
						tPrsDefName = pResultSet.getString("processInstanceName");
					}
				} else {
					tPrsDefName = pResultSet.getString("processInstanceName");
				}
				tActInsOID = pResultSet.getString("OID");
				tActDefId = pResultSet.getString("definitionId");
				tActName = pResultSet.getString("workItemName");
				tPrsDefId = pResultSet.getString("processDefinitionId");
				tCreatedTime = pResultSet.getTimestamp("createdTime");
				// subject is selected as a CLOB column, so it is read through getClob instead of
				// getString.
				tSubject = getClob(pResultSet, "subject");
				tProcessSerialNumber = pResultSet.getString("serialNumber");
				
				tListDTOBuf.setActivityInstanceOID(tActInsOID);
				tListDTOBuf.setActivityDefinitionId(tActDefId);
				tListDTOBuf.setActivityDefinitionName(tActName);
				tListDTOBuf.setProcessDefinitionId(tPrsDefId);
				tListDTOBuf.setProcessDefinitionName(tPrsDefName);
				tListDTOBuf.setShowLevel(tShowLvl);
				// work assignment currentPerformer Name list
				tListDTOBuf.setPerformersName(null);
				tListDTOBuf.setFirstCreatedTime(tCreatedTime);
				tListDTOBuf.setSubject(tSubject);
				tListDTOBuf.setProcessSerialNumber(tProcessSerialNumber);
				
				tResult.add(tListDTOBuf);
			} else {
				break;
			}
		}
		JDBCReadingHelper.releaseStatement(tSelectPrsLocalePrepStmt);
		return tResult;
	}
	
	/**
	 * Retrieves a String object that specified the 
	 * search rule
	 * 
	 * @param isForCount
	 *            if this argument is true, only the row count is 
	 *            queried, otherwise the corresponding fields 
	 *            are retrieved directly
	 *            
	 * @param pStmtHandler
	 *            statement value handler
	 * @return StringBuilder
	 */
	private StringBuilder getSQL(boolean isForCount, StatementValueHandler pStmtHandler) {
		// The count and data queries share the same FROM and filter text, so the total and the
		// page always describe the same rows.
		StringBuilder tSQL = new StringBuilder("SELECT ");
		if (isForCount) {
			tSQL.append("COUNT(*) AS CNT ");
		} else {
			tSQL.append("ParticipantActivityInstance.OID, ParticipantActivityInstance.definitionId, WorkItem.workItemName, ")
			.append("ProcessInstance.processDefinitionId, ProcessInstance.processInstanceName, ProcessInstance.OID AS PrsInsOID, ParticipantActivityInstance.createdTime, ")
			.append("ProcessInstance.serialNumber, ProcessInstance.subject ");
		}
		
		tSQL.append("FROM ParticipantActivityInstance INNER JOIN ProcessInstance ON ProcessInstance.contextOID = ParticipantActivityInstance.contextOID AND ProcessInstance.currentState <=2 ");

		// Criteria are trimmed and wrapped for a contains match; for example, serialNo " 42 "
		// binds "%42%".
		if ((this.serialNo != null) && (this.serialNo.trim().length() > 0)) {
			tSQL.append(" AND ProcessInstance.serialNumber LIKE ? ");
			pStmtHandler.addIndexValue('%' + this.serialNo.trim() + '%');
		}
		if ((this.processId != null) && (this.processId.trim().length() > 0)) {
			tSQL.append(" AND ProcessInstance.processDefinitionId LIKE ? ");
			pStmtHandler.addIndexValue('%' + this.processId.trim() + '%');
		}
		// Placeholders are appended in a fixed order (serialNo, processId, workItemName,
		// startTime, endTime), and each addIndexValue call must follow its clause in that same
		// order.
		tSQL.append("INNER JOIN WorkItem ON WorkItem.containerOID = ParticipantActivityInstance.OID ");
		if ((this.workItemName != null) && (this.workItemName.trim().length() > 0)) {
			tSQL.append(" AND WorkItem.workItemName LIKE ? ");
			pStmtHandler.addIndexValue('%' + this.workItemName.trim() + '%');
		}
		// Filters sit in the join ON clauses. With inner joins, a row failing any of them is
		// dropped, just as a WHERE condition would drop it.
		tSQL.append("INNER JOIN WorkAssignment ON WorkAssignment.workItemOID = WorkItem.OID AND WorkAssignment.assigneeOID = '0000000000000000000AutoAgent0001' ")
		.append("AND (ParticipantActivityInstance.currentState = 1 OR ParticipantActivityInstance.currentState = 2 OR ParticipantActivityInstance.currentState = 6) ");
		if (this.startTime != null) {
			// Both time bounds are inclusive, so an activity created exactly at startTime or
			// endTime is listed.
			tSQL.append(" AND ParticipantActivityInstance.createdTime >= ? ");
			pStmtHandler.addIndexValue(this.startTime);
		}
		if (this.endTime != null) {
			tSQL.append(" AND ParticipantActivityInstance.createdTime <= ? ");
			pStmtHandler.addIndexValue(this.endTime);
		}
		return tSQL;
	}
	
	/**
	 * @return the SQL that reads a process instance's name and resource bundle by OID
	 */
	private StringBuilder getSQLForLocale() {
		// Takes one parameter, the process instance OID, which dumpToList binds for each row.
		StringBuilder tSelectProcessSubjectStatement = new StringBuilder(
				"SELECT ProcessInstance.processInstanceName, ProcessInstance.bundleContainer ");
		tSelectProcessSubjectStatement.append("FROM ProcessInstance WHERE ProcessInstance.OID = ? ");
		return tSelectProcessSubjectStatement;
	}

	/**
	 * Passes the user's locale, the current lookup row and the column names processInstanceName
	 * and bundleContainer, with key name, to RsrcBundleListHelper. The result becomes the DTO's
	 * process definition name.
	 */
	private String getProcessInstanceName(ResultSet pRs) throws SQLException {
		return RsrcBundleListHelper.getInstance().getValueByLocale(
				getLocale(), pRs, "processInstanceName", "bundleContainer", "name");
	}
}
