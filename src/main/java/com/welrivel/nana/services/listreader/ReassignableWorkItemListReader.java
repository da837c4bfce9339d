/*
 * Builds a paged list of work assignments that can be handed to another user, as
 * WorkItemForReassignDTO records. getReassignableWorkItemList stores the filter in instance
 * fields: the performer OID, whether to filter by it, and the current GMT time. It then runs the
 * inherited count and read steps, so countSize and readList depend on those fields being set
 * first. Both hook methods join WorkAssignment, WorkItem and Users with the same WHERE clause; one
 * counts the rows and the other fetches them. dumpToList fills in each fetched row by climbing
 * from the work item's process context to the main process instance, which supplies the serial
 * number, name and subject.
 */
package com.welrivel.nana.services.listreader;

import com.welrivel.nana.data_transfer.WorkItemForReassignDTO;
import com.welrivel.nana.domain.util.DateTimeUtil;
import com.welrivel.nana.persistence.JDBCReadingHelper;
import com.welrivel.nana.services.util.StatementValueHandler;
import com.welrivel.nana.util.BaseException;
import com.welrivel.nana.util.logging.NaNaLog;
import com.welrivel.nana.util.logging.NaNaLogFactory;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * <p>Title: ReassignableWorkItemListReader</p>
 * <p>Description: For getting the reassignable WorkItem list </p>
 */
public class ReassignableWorkItemListReader extends AbstractPageListReader {

	private static final long serialVersionUID = 1L;
	private static NaNaLog log=NaNaLogFactory.getLog(ReassignableWorkItemListReader.class);
	/**
	 * Filter state written by getReassignableWorkItemList and read by both countSize and readList;
	 * withProcessCondition becomes true only when the search map yields a non-null performer OID.
	 */
	private String performerOID          = null;
	private boolean withProcessCondition = false;
	/**
	 * Captured once per request so the count and the read compare Users.leaveDate against the same
	 * instant.
	 */
	private Timestamp now = null;

/**
 * Get the WorkItem list which is able to reassign
 * @param pSearchConditionMap Map which key-value pair is the sarch conditions
 * @param pLocale Locale for specify corresponding ProcessDefinition Package locale
 * @throws java.lang.Exception
 * @return ListResultsTO
 */
public ListResultsTO getReassignableWorkItemList(Map pSearchConditionMap, Locale pLocale) throws Exception{
	// Refreshed on each call so a reused reader does not filter with an earlier time.
	now = DateTimeUtil.getGMTNow();
	if(pSearchConditionMap != null){
		SearchCondictions tSearchCondictions = new SearchCondictions(pSearchConditionMap);
		performerOID = tSearchCondictions.getPerformerOID();
		if(performerOID != null) withProcessCondition = true;
	}
	else{
		// Both fields live on the instance, so they are reset here; without this, a performer
		// filter from an earlier call would carry over.
		performerOID = null;
		withProcessCondition = false;
	}

	// Set before reading, because dumpToList selects the bundleContainer column only when
	// getLocale() is non-null.
	setLocale(pLocale);
	// Order matters: counting and reading use the fields set above, and the list result is built
	// last.
	count();
	read();
	return makeListResultsTO();
}
/**
 * Executing the SQL command and get the total number of the query result
 * @return Total number of the query result
 */
protected int countSize() throws Exception{
	// Collects bind values in the same order the ? placeholders are appended, so the SQL text and
	// the values stay aligned.
	StatementValueHandler tStmtHandler = new StatementValueHandler();
	StringBuffer tSqlCountCmd = new StringBuffer();
	tSqlCountCmd.append("SELECT Count(WorkAssignment.OID) As Numbers "); 
	tSqlCountCmd.append("FROM   WorkAssignment, WorkItem, Users "); 
	tSqlCountCmd.append("WHERE  WorkAssignment.workItemOID = WorkItem.OID ");
	tSqlCountCmd.append("AND WorkAssignment.assigneeOID = Users.OID ");
	// With a performer, only that user's assignments are counted; for example, performerOID "U7"
	// binds Users.OID = 'U7'. Without one, the assignments of every user whose leaveDate is at or
	// before now are counted.
	if(withProcessCondition){
		tSqlCountCmd.append("AND Users.OID = ? ");
		tStmtHandler.addIndexValue(performerOID);
	}else{
		tSqlCountCmd.append("AND Users.leaveDate <= ? ");
		tStmtHandler.addIndexValue(now);
	}
	// These two conditions match the ones in readList, so the total agrees with the rows that are
	// read.
	tSqlCountCmd.append("AND WorkAssignment.isNotice = 0 ");
	tSqlCountCmd.append("AND (WorkItem.currentState = 0 OR WorkItem.currentState = 1) ");
	int tCount = 0;
	JDBCReadingHelper tJdbcHelper = new JDBCReadingHelper();
	PreparedStatement tPStmt = null;
	try {
		tPStmt = tJdbcHelper.createPrepareStatement(tSqlCountCmd.toString());
		tStmtHandler.setIndexValuesForStatement(tPStmt);
		ResultSet tRS = tPStmt.executeQuery();
		log.debug("Prepare to execute SQL for countSize, SQL Statement : " 
						+ tStmtHandler.dumpSql(tSqlCountCmd.toString()));
		// A COUNT query returns one row; if none comes back, the count stays 0.
		if (tRS.next()) {
			tCount = tRS.getInt(1);
		}
	} catch (SQLException e) {
		String err = "SQL Exception error, Select command is: " 
						+ tSqlCountCmd + ". ";
		log.error(err, e);
		// Rethrown after logging so the caller sees the failure rather than a zero count.
		throw e;
	} finally {
			if (tJdbcHelper != null) {
				tJdbcHelper.releaseResource();
			}
	}
	return tCount;
}
/**
 * Executing the query and reading the reassignable WorkItems
 * @return List of WorkItemForReassignDTO
 */
protected List readList() throws SQLException,BaseException {
	StringBuffer tQueryString = new StringBuffer();
	StatementValueHandler tStmtHandler = new StatementValueHandler();
	// The aliases here (workItemOID, performerOID, performerName) and the contextOID and
	// createdTime columns are the labels dumpToList reads by name, so renaming one breaks the
	// mapping.
	tQueryString.append("SELECT WorkAssignment.OID AS workAssignmentOID, WorkItem.OID AS workItemOID, ");
	tQueryString.append("WorkItem.workItemName, WorkItem.contextOID, ");
	tQueryString.append("WorkItem.createdTime, Users.OID as performerOID,");
	tQueryString.append("Users.userName as performerName ");
	tQueryString.append("FROM   WorkAssignment, WorkItem, Users ");
	tQueryString.append("WHERE  WorkAssignment.workItemOID = WorkItem.OID ");
	tQueryString.append("AND WorkAssignment.assigneeOID = Users.OID ");
	if(withProcessCondition){
		tQueryString.append("AND Users.OID = ? ");
		tStmtHandler.addIndexValue(performerOID);
	}else{
		tQueryString.append("AND Users.leaveDate <= ? ");
		tStmtHandler.addIndexValue(now);
	}
	tQueryString.append("AND WorkAssignment.isNotice = 0 ");
	tQueryString.append("AND (WorkItem.currentState = 0 OR WorkItem.currentState = 1) ");
	// Groups rows by performer, with the newest work item first within each performer.
	tQueryString.append("ORDER BY performerOID, WorkItem.createdTime DESC ");
	//	Now execute the query
	List tResults = null;
	JDBCReadingHelper tJdbcHelper = new JDBCReadingHelper();
	PreparedStatement tPStmt = null; 
	try {
	tPStmt =tJdbcHelper.createPrepareStatement(tQueryString.toString());
		tStmtHandler.setIndexValuesForStatement(tPStmt);
		ResultSet tRS = tPStmt.executeQuery();
		log.debug("Prepare to execute SQL for executeSearch, SQL statement : " 
						+ tStmtHandler.dumpSql(tQueryString.toString()));
		//change the resultset to a List in order to be close the DB insistence.
		tResults = dumpToList(tJdbcHelper, tRS);
		// The rows are copied into DTOs before the result set is closed, so nothing downstream
		// reads from the cursor.
		close(tRS);
	} catch (SQLException e) {
		String err = "SQL Exception error, Select command is: " 
						+ tQueryString + ". ";
		log.error(err, e);
		throw e;
	} finally {
		tJdbcHelper.releaseResource();
	}
	log.debug("User(OID: "+performerOID+") have " + getTotalSize() + " workitem(s).");
	return tResults;
}
/**
 * change the resultset to a List
 * @param pJdbcHelper The JDBCReadingHelper for get connect to DB
 * @param pResultSet Resultset of query command
 * @return List of query result with result record type is WorkItemForReassignDTO
 * @throws SQLException Exception for SQL exception error
 * @throws BaseException Exception for base exception error
 */
private List dumpToList(JDBCReadingHelper pJdbcHelper, ResultSet pResultSet) throws SQLException, BaseException {
	// For every row of the main query, looks up the process instance that owns the work item's
	// context and, if it is not the main one, walks up the parent contexts.
	ArrayList tResult = new ArrayList();
	//prepare SQL cammand
	StringBuffer tSelectProcessInstanceStatement = new StringBuffer();
	tSelectProcessInstanceStatement.append("SELECT OID, serialNumber, processInstanceName, ");
	// bundleContainer is added only when there is a locale; both instance queries keep the same
	// column list because getProcessInstanceName reads from either result set.
	if (getLocale() != null) {
		tSelectProcessInstanceStatement.append(" bundleContainer, ");
	} 
	tSelectProcessInstanceStatement.append("processDefinitionId, isMain, contextOID, subject ");
	tSelectProcessInstanceStatement.append("FROM ProcessInstance "); 
	tSelectProcessInstanceStatement.append("WHERE  contextOID = ?");
	String tSelectAboveProcessInstanceStatement = "SELECT OID, serialNumber, processInstanceName, ";
	if (getLocale() != null) {
		tSelectAboveProcessInstanceStatement += " bundleContainer, ";
	} 
	tSelectAboveProcessInstanceStatement += " processDefinitionId, isMain, contextOID, subject FROM ProcessInstance WHERE OID = ?";
	// Maps a context to the process instance above it, which drives the upward walk.
	String tSelectProcessContextStatement = "SELECT OID, aboveProcessInstanceOID FROM ProcessContext WHERE OID = ?";
	PreparedStatement tSelectProcessInstancePrepStmt = null;
	PreparedStatement tSelectProcessContextPrepStmt  = null;
	PreparedStatement tSelectAboveProcessInstancePrepStmt = null;
	try {
		// All three lookups are prepared once on the shared helper and re-bound for each row,
		// rather than prepared again per work item.
		tSelectProcessInstancePrepStmt = pJdbcHelper.createPrepareStatement(
			tSelectProcessInstanceStatement.toString());
		tSelectAboveProcessInstancePrepStmt = pJdbcHelper.createPrepareStatement(
			tSelectAboveProcessInstanceStatement);
		tSelectProcessContextPrepStmt = pJdbcHelper.createPrepareStatement(
			tSelectProcessContextStatement);
		String  tWorkItemOID = null;
		String  tProcessContextOID = null;
		ResultSet tProcessInstanceRS = null;
		String  tWorkItemName       = null;
		Date    tCreateTime         = null;
		String  tPerformerOID       = null;
		String  tPerformerName      = null;
		while (pResultSet.next()) {
			tWorkItemOID = pResultSet.getString("workItemOID");
			tWorkItemName = pResultSet.getString("workItemName");
			tCreateTime = pResultSet.getTimestamp("createdTime");
			tPerformerOID = pResultSet.getString("performerOID");
  		tPerformerName = pResultSet.getString("performerName");
			tProcessContextOID = pResultSet.getString("contextOID");
			tSelectProcessInstancePrepStmt.setString(1, tProcessContextOID);
			tProcessInstanceRS = tSelectProcessInstancePrepStmt.executeQuery();
			String tSerialNumber = "";
			String tProcessInstanceName = "";
			String tProcessInstanceOID = "";
			String tProcessSubject = "";
			// If a work item's context has no process instance, the whole list stops with a
			// BaseException.
			if(!tProcessInstanceRS.next()){
				throw new BaseException("Cannot find dataset of process instance that its contextOID:"+tProcessContextOID );
			}
			// An isMain value of 1 marks this instance as the main one, so its own values are used
			// directly.
			if(tProcessInstanceRS.getInt("isMain") == 1){
				tSerialNumber = tProcessInstanceRS.getString("serialNumber");
				tProcessInstanceName = getProcessInstanceName(tProcessInstanceRS);
				tProcessInstanceOID	= tProcessInstanceRS.getString("OID");
				tProcessSubject = getClob(tProcessInstanceRS,"subject");
				if (tProcessSubject==null)
				tProcessSubject = "";
			} else {
				// walk up the process contexts until the main process instance is found
				ResultSet tProcessContextRS;
				ResultSet tAboveProcessInstanceRS;
				boolean 	tFoundMain = false;
				String 		tAboveProcessInstanceOID;
				String 		tProcessCtxOID = tProcessInstanceRS.getString("contextOID");
				// Example: a work item in context C3 belongs to instance P3 (isMain 0, contextOID
				// C3). Context C3 names P2 as the instance above it; P2 has isMain 0 and
				// contextOID C2, so the loop repeats with C2. C2's above instance P1 has isMain 1,
				// so P1's serial number, name, OID and subject are taken.
				while(!tFoundMain){
					tSelectProcessContextPrepStmt.setString(1, tProcessCtxOID); 
					tProcessContextRS = tSelectProcessContextPrepStmt.executeQuery();
					// Reset on each pass so that a context with no row binds null rather than the
					// previous pass's OID.
					tAboveProcessInstanceOID = null;
					if (tProcessContextRS.next())
						tAboveProcessInstanceOID = tProcessContextRS.getString("aboveProcessInstanceOID");
					tSelectAboveProcessInstancePrepStmt.setString(1, tAboveProcessInstanceOID); 
					tAboveProcessInstanceRS = tSelectAboveProcessInstancePrepStmt.executeQuery();
					tAboveProcessInstanceRS.next();
					if(tAboveProcessInstanceRS.getInt("isMain") == 1){
						tFoundMain = true; 
						tSerialNumber = tAboveProcessInstanceRS.getString("serialNumber");
						tProcessInstanceName = getProcessInstanceName(tAboveProcessInstanceRS);
						tProcessInstanceOID	 = tAboveProcessInstanceRS.getString("OID");
						tProcessSubject = getClob(tAboveProcessInstanceRS, "subject");
						if (tProcessSubject==null)
						tProcessSubject = "";
					} else {
						tProcessCtxOID = tAboveProcessInstanceRS.getString("contextOID");
					}
					// Both per-pass result sets are closed before the next pass runs the same
					// statements again.
					close(tAboveProcessInstanceRS);
					close(tProcessContextRS);
				}
			}
			close(tProcessInstanceRS);
			WorkItemForReassignDTO tWorkItemForReassignDTO = new WorkItemForReassignDTO(
				tWorkItemOID, tProcessInstanceOID, tSerialNumber, tProcessInstanceName, 
				tWorkItemName, tCreateTime, tProcessSubject, tPerformerOID, tPerformerName);
			tResult.add(tWorkItemForReassignDTO);
		}
	} finally {
		pJdbcHelper.releaseResource(false);
	}
	return tResult;
}

/**
 * Getting the ProcessInstanceName from Resultset 
 * @param pRs Resultset of query command
 * @return ProcessInstanceName
 * @throws SQLException
 */
private String getProcessInstanceName(ResultSet pRs) throws SQLException {
	// Passes the locale, the current row, and the processInstanceName and bundleContainer column
	// names to RsrcBundleListHelper to get the name to show; with a null locale, the
	// bundleContainer column is not in the result set.
	return RsrcBundleListHelper.getInstance().getValueByLocale(getLocale(), pRs, 
					"processInstanceName", "bundleContainer", "name");
}
}
