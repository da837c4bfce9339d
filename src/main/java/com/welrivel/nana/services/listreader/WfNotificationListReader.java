/*
 * Pages through the process notifications sent to one receiver OID, optionally filtered by message
 * text, process subject or serial number, and a created-time range. The search overload copies the
 * conditions into fields and delegates to the plain overload. That overload sets the page size and
 * number, then calls count(), read() and makeListResultsTO(). countSize and readList build the
 * same FROM and WHERE clauses from those fields, so the total and the rows agree. readList sorts
 * newest first on a scrollable result set and hands it to absolute() and then to dumpToList.
 * dumpToList reads at most one page of rows and runs a second query for each row to fetch its
 * subject and message.
 */
package com.welrivel.nana.services.listreader;

import com.welrivel.nana.data_transfer.WorkflowNotificationForListDTO;
import com.welrivel.nana.persistence.JDBCReadingHelper;
import com.welrivel.nana.persistence.PersistenceException;
import com.welrivel.nana.services.util.StatementValueHandler;
import com.welrivel.nana.util.BaseException;
import com.welrivel.nana.util.logging.NaNaLog;
import com.welrivel.nana.util.logging.NaNaLogFactory;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * <p>Reads the Workflow Notification List.</p>
 *
 */
public class WfNotificationListReader extends AbstractPageListReader {
	private static NaNaLog log = NaNaLogFactory
			.getLog(WfNotificationListReader.class);

	/**
	 * Receiver's OID.
	 */
	private String userOID = null;

	/**
	 * Process instance's serial number - for search.
	 */
	private String serialNo = null;

	/**
	 * Process instance's subject - for search.
	 */
	private String subject = null;

	/**
	 * Notification's message
	 */
	private String message = null;

	/**
	 * Start time of notification - for search.
	 */
	private Timestamp startTime = null;

	/**
	 * End time of notification - for search
	 */
	private Timestamp endTime = null;

	/**
	 * To make query successfully, two tables {ProcessInstance, Notification}
	 * are joined. Is condition of process needed?
	 */
	private boolean withProcessCondition = false;

	/**
	 * Constructor.
	 */
	public WfNotificationListReader() {
	}

	/**
	 * Get Workflow Notification List.
	 * 
	 * @param pPageSize -
	 *            page size
	 * @param pPageNo -
	 *            page number
	 * @param pUserOID -
	 *            oid of receiver
	 * @throws PersistenceException
	 *             if any errors happen during DB operation
	 * @throws SQLException -
	 *             if any errors happen during statement execution
	 * @throws Exception -
	 *             if any errors happen during creating ListResultsTO object
	 * @return ListResultsTO - contains the Workflow Notification List
	 */
	public ListResultsTO getNotificationList(int pPageSize, int pPageNo,
			String pUserOID) throws Exception {
		this.userOID = pUserOID;
		setPageSize(pPageSize);
		setPageNo(pPageNo);
		// count() runs before read() so that the total is already known when readList logs
		// getTotalSize().
		count();
		read();
		return makeListResultsTO();
	}

	/**
	 * Search in Workflow Notification List.
	 * 
	 * @param pPageSize -
	 *            page size
	 * @param pPageNo -
	 *            page number
	 * @param pUserOID -
	 *            oid of receiver
	 * @param pSearchConditionMap -
	 *            search parameters
	 * @throws PersistenceException
	 *             if any errors happen during DB operation
	 * @throws SQLException -
	 *             if any errors happen during statement execution
	 * @throws Exception -
	 *             if any errors happen during creating ListResultsTO object
	 * @return ListResultsTO - contains the Workflow Notification List
	 */
	public ListResultsTO getNotificationList(int pPageSize, int pPageNo,
			String pUserOID, Map pSearchConditionMap) throws Exception {
		// With a null map the filter fields keep the values they already hold, which are all null
		// on a fresh reader, so every notification of the receiver is listed.
		if (pSearchConditionMap != null) {
			SearchCondictions tSearchCondictions = new SearchCondictions(
					pSearchConditionMap);

			this.subject = tSearchCondictions.getSubject();
			this.serialNo = tSearchCondictions.getSerialNo();
			this.message = tSearchCondictions.getMessage();
			this.startTime = tSearchCondictions.getStartTime();
			this.endTime = tSearchCondictions.getEndTime();

			// The message is a ProcessNotification column, so it alone does not need the
			// ProcessInstance join.
			if (this.subject != null || this.serialNo != null) {
				this.withProcessCondition = true;
			}

		}
		return getNotificationList(pPageSize, pPageNo, pUserOID);
	}

	/**
	 * @see com.welrivel.nana.services.listreader.AbstractPageListReader#countSize()
	 */
	@Override
	protected int countSize() throws SQLException, PersistenceException {
		int tCount = 0;
		StatementValueHandler tStmtHandler = new StatementValueHandler();

		StringBuffer tSqlCountCmd = new StringBuffer();

		// The clauses below must stay identical to those in readList, or the total count will not
		// match the rows that are paged.
		tSqlCountCmd.append("SELECT Count(ProcessNotification.OID) As Numbers ");
		tSqlCountCmd.append("FROM ProcessNotification ");

		if (this.withProcessCondition) {
			tSqlCountCmd.append(", ProcessInstance ");
		}

		tSqlCountCmd.append("WHERE ProcessNotification.receiverOID = ? ");
		// Each addIndexValue is paired with the ? just appended, which keeps the values in
		// placeholder order for setIndexValuesForStatement.
		tStmtHandler.addIndexValue(this.userOID);

		if (this.message != null) {
			tSqlCountCmd
					.append("AND ProcessNotification.message like ? ");
			// The text is wrapped in % for a substring match, so % or _ typed by the user also act
			// as LIKE wildcards.
			tStmtHandler.addIndexValue("%" + this.message + "%");
		}

		if (this.withProcessCondition) {
			tSqlCountCmd
					.append("AND ProcessNotification.processInstanceOID = ProcessInstance.OID ");

			if (this.subject != null) {
				tSqlCountCmd
						.append("AND ProcessInstance.subject like ? ");
				tStmtHandler.addIndexValue("%" + this.subject + "%");
			}

			if (this.serialNo != null) {
				tSqlCountCmd
						.append("AND ProcessInstance.serialNumber like ? ");
				tStmtHandler.addIndexValue("%" + this.serialNo + "%");
			}

		}

		// Four cases: both bounds give an inclusive BETWEEN, only a start gives >=, only an end
		// gives <=, and neither adds no time condition.
		if (this.startTime != null) {
			if (this.endTime != null) {
				tSqlCountCmd
						.append("AND ProcessNotification.createdTime BETWEEN ? AND ? ");
				tStmtHandler.addIndexValue(this.startTime);
				tStmtHandler.addIndexValue(this.endTime);

			} else {
				tSqlCountCmd
						.append("AND ProcessNotification.createdTime >= ? ");
				tStmtHandler.addIndexValue(this.startTime);

			}

		} else {
			if (this.endTime != null) {
				tSqlCountCmd
						.append("AND ProcessNotification.createdTime <= ? ");
				tStmtHandler.addIndexValue(this.endTime);

			}

		}

		JDBCReadingHelper tJdbcHelper = new JDBCReadingHelper();
		PreparedStatement tPstmt = null;

		try {
			try {
				tPstmt = tJdbcHelper.createPrepareStatement(tSqlCountCmd
						.toString());
			} catch (PersistenceException e) {
				log
						.error("Error occurred while invoking "
								+ "JDBCReadingHelper.createPrepareStatement(String)");
				// The PersistenceException is logged and rethrown unchanged rather than wrapped.
				throw e;
			}

			tStmtHandler.setIndexValuesForStatement(tPstmt);
			log.debug("Prepare to execute SQL for countSize"
					+ ", SQL Statement : "
					+ tStmtHandler.dumpSql(tSqlCountCmd.toString()));
			ResultSet tResultSet = tPstmt.executeQuery();

			// COUNT returns a single row; the count stays 0 if no row is read.
			if (tResultSet.next()) {
				tCount = tResultSet.getInt(1);
			}

			close(tResultSet);

		} catch (SQLException e) {
			log.error(e);
			throw e;
		} finally {
			// Runs on every exit; the result set is closed only on the success path.
			tJdbcHelper.releaseResource();
		}

		return tCount;
	}

	/**
	 * @see com.welrivel.nana.services.listreader.AbstractListReader#readList()
	 */
	@Override
	protected List readList() throws Exception {
		List tResults = null;
		StatementValueHandler tStmtHandler = new StatementValueHandler();

		StringBuffer tSqlCmd = new StringBuffer();

		// Only light columns are selected here; the subject and message are fetched for each row
		// in dumpToList.
		tSqlCmd
				.append("SELECT ProcessNotification.OID AS notificationOID, ");
		tSqlCmd
				.append("ProcessNotification.processSerialNumber AS serialNumber, ");
		tSqlCmd
				.append("ProcessNotification.processNotificationType AS notificationType, ");
		tSqlCmd
				.append("ProcessNotification.createdTime AS notificationCreatedTime ");
		tSqlCmd.append("FROM ProcessNotification ");

		if (this.withProcessCondition) {
			tSqlCmd.append(", ProcessInstance ");
		}

		tSqlCmd.append("WHERE ProcessNotification.receiverOID = ? ");
		tStmtHandler.addIndexValue(this.userOID);

		if (this.message != null) {
			tSqlCmd
					.append("AND ProcessNotification.message like ? ");
			tStmtHandler.addIndexValue("%" + this.message + "%");
		}

		if (this.withProcessCondition) {
			tSqlCmd
					.append("AND ProcessNotification.processInstanceOID = ProcessInstance.OID ");

			if (this.subject != null) {
				tSqlCmd
						.append("AND ProcessInstance.subject like ? ");
				tStmtHandler.addIndexValue("%" + this.subject + "%");
			}

			if (this.serialNo != null) {
				tSqlCmd.append("AND ProcessInstance.serialNumber like ? ");
				tStmtHandler.addIndexValue("%" + this.serialNo + "%");
			}

		}

		if (this.startTime != null) {
			if (this.endTime != null) {
				tSqlCmd
						.append("AND ProcessNotification.createdTime BETWEEN ? AND ? ");
				tStmtHandler.addIndexValue(this.startTime);
				tStmtHandler.addIndexValue(this.endTime);
			} else {
				tSqlCmd.append("AND ProcessNotification.createdTime >= ? ");
				tStmtHandler.addIndexValue(this.startTime);
			}
		} else {
			if (this.endTime != null) {
				tSqlCmd
						.append("AND ProcessNotification.createdTime <= ? ");
				tStmtHandler.addIndexValue(this.endTime);
			}
		}

		// Sorts by the created-time alias, newest first, so page 1 holds the latest notifications.
		tSqlCmd.append("ORDER BY notificationCreatedTime DESC");

		JDBCReadingHelper tJdbcHelper = new JDBCReadingHelper();

		PreparedStatement tPstmt = null;

		try {

			// The result set is scroll-insensitive and read-only so absolute() can move its cursor
			// before the page is read.
			tPstmt = tJdbcHelper.createPrepareStatement(tSqlCmd.toString(),
					ResultSet.TYPE_SCROLL_INSENSITIVE,
					ResultSet.CONCUR_READ_ONLY);

			tStmtHandler.setIndexValuesForStatement(tPstmt);

			log.debug("Prepare to execute SQL for executeSearch"
					+ ", SQL Statement : " + tSqlCmd.toString());
			ResultSet tRs = tPstmt.executeQuery();

			// dumpToList advances with next() from wherever this call leaves the cursor, so this
			// positioning decides which row the page starts at.
			absolute(tRs);

			tResults = dumpToList(tJdbcHelper, tRs);

			close(tRs);

		} catch (SQLException e) {
			// The message includes the SQL with its bound values from dumpSql; the exception is
			// logged at debug level and then rethrown.
			String tErrMsg = "An error occurs during executing SQL, "
					+ "SQL statement : "
					+ tStmtHandler.dumpSql(tSqlCmd.toString());
			log.debug(tErrMsg, e);
			throw e;
		} finally {
			tJdbcHelper.releaseResource();
		}

		// getTotalSize() reflects the count() run earlier, not the size of this page.
		log.debug("User(OID: " + this.userOID + ") have " + getTotalSize()
				+ " wf notification(s).");

		return tResults;
	}

	/**
	 * Dump the result set into a list.
	 * 
	 * @param pJdbcHelper -
	 *            helper
	 * @param pResultSet -
	 *            result set
	 * @return a List object
	 * @throws SQLException
	 *             if any errors happen during retrieving data from result set
	 * @throws BaseException
	 *             - if the required object cannot be retrieved from persistence
	 *             service
	 */
	private List dumpToList(JDBCReadingHelper pJdbcHelper,
			ResultSet pResultSet) throws SQLException, BaseException {
		// For each row of the outer result set, up to the page size, a separate query reads that
		// notification's subject and message.
		List tResults = new ArrayList();

		StringBuffer tSelectNotificationSubjectStatement = new StringBuffer();

		tSelectNotificationSubjectStatement
				.append("SELECT ProcessNotification.subject AS notificationSubject, ");
		tSelectNotificationSubjectStatement
				.append("ProcessNotification.message AS notificationContent ");
		tSelectNotificationSubjectStatement
				.append("FROM ProcessNotification ");
		tSelectNotificationSubjectStatement.append("WHERE OID = ?");

		WorkflowNotificationForListDTO tListDTOBuf = null;

		PreparedStatement tSelectNotificationSubjectPrepStmt = null;

		try {
			// The lookup statement is prepared once and reused for every row.
			tSelectNotificationSubjectPrepStmt = pJdbcHelper
					.createPrepareStatement(tSelectNotificationSubjectStatement
							.toString());

			// The loop stops after getPageSize() rows, or earlier at the break when rows run out;
			// with a page size of 10 and 3 rows left after the cursor, 3 DTOs are returned.
			for (int i = 0; i < getPageSize(); ++i) {

				if (i > 0) {
					// Parameters are cleared before being bound again on every pass after the
					// first.
					tSelectNotificationSubjectPrepStmt.clearParameters();
				}

				if (pResultSet.next()) {
					tListDTOBuf = new WorkflowNotificationForListDTO();
					tListDTOBuf.setOID(pResultSet.getString("notificationOID"));

					tSelectNotificationSubjectPrepStmt.setString(1, pResultSet
							.getString("notificationOID"));
					ResultSet tNotificationubjectRS = tSelectNotificationSubjectPrepStmt
							.executeQuery();

					// If no row matches the OID, the subject and message are set to empty strings
					// rather than left unset.
					if (tNotificationubjectRS.next()) {
						tListDTOBuf.setMessage(getClob(tNotificationubjectRS,
								"notificationContent"));
						tListDTOBuf.setSubject(getClob(tNotificationubjectRS,
								"notificationSubject"));
					} else {
						tListDTOBuf.setMessage("");
						tListDTOBuf.setSubject("");
					}

					// Each lookup result set is closed inside the loop, so only one is open at a
					// time.
					close(tNotificationubjectRS);

					tListDTOBuf.setNotificationType(pResultSet
							.getInt("notificationType"));
					tListDTOBuf.setCreatedTime(pResultSet
							.getTimestamp("notificationCreatedTime"));
					// Set object type to Process
					tListDTOBuf.setObjectType(WorkflowNotificationForListDTO.PROCESS_NOTIFICATION_TYPE);
					tListDTOBuf.setProcessSerialNumber(pResultSet
							.getString("serialNumber"));

					tResults.add(tListDTOBuf);
				} else {
					break;
				}
			}
		} finally {
			// The per-row statement is closed even if a row fails; readList's own
			// releaseResource() still runs after this method returns.
			close(tSelectNotificationSubjectPrepStmt);
			pJdbcHelper.releaseResource(false);
		}

		return tResults;
	}
}
