package com.welrivel.nana.services.statistics;

import com.welrivel.nana.domain.workflow_engine.ProcessInstanceStateType;
import com.welrivel.nana.domain.workflow_engine.WorkItemStateType;
import com.welrivel.nana.persistence.JDBCReadingHelper;
import com.welrivel.nana.persistence.PersistenceException;
import com.welrivel.nana.services.exception.NotFoundException;
import com.welrivel.nana.services.exception.ServiceException;
import com.welrivel.nana.util.logging.NaNaLog;
import com.welrivel.nana.util.logging.NaNaLogFactory;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.ejb.CreateException;
import javax.ejb.EJBException;
import javax.ejb.SessionBean;
import javax.ejb.SessionContext;

/**
 * Session bean for process and performer statistics (Statistician), counted from the process
 * instances and their work items.
 * <p>
 * The criterion map (CriterionType keys) narrows the instances: QUERY_FROM / QUERY_TO (a Date;
 * process instances created from, and before), PROCESSPACKAGE_ID_LIST_STRING, USER_OIDS_OF_REQUESTER,
 * ORGANIZATION_UNIT_OIDS_OF_REQUESTER (the unit the process was invoked for), USER_OIDS_OF_PERFORMER
 * and ORGANIZATION_UNIT_OIDS_OF_PERFORMER (the performers holding a function in the units); the
 * lists are comma-separated Strings or Collections of Strings. For a trend the key
 * DimentionType.TIME gives the period, StatisticsInputKey.TIME_TYPE_MONTH (default), _QUARTER or
 * _DAY. The results are put into the result map (a new one when null) and returned; times are
 * milliseconds. Costs are recorded nowhere, so the cost statistics are refused.
 * </p>
 */
public class StatisticianBean implements SessionBean {

	private static final long serialVersionUID = 1L;

	private static final String SELECT = "SELECT PP.id, PI.OID, PI.createdTime, PI.currentState, "
			+ "PI.processDefinitionId, PAI.definitionId, WI.performerOID, WI.createdTime, WI.completedTime, "
			+ "WI.limits, WI.currentState, WI.OID";

	private static final String FROM = " FROM ProcessInstance PI"
			+ " INNER JOIN ProcessContext PC ON PI.contextOID = PC.OID"
			+ " INNER JOIN ProcessPackage PP ON PC.processPackageOID = PP.OID"
			+ " LEFT JOIN WorkItem WI ON WI.contextOID = PI.contextOID"
			+ " LEFT JOIN ParticipantActivityInstance PAI ON WI.containerOID = PAI.OID";

	private SessionContext ctx;

	private NaNaLog log;

	private NaNaLog getLog() {
		if (log == null) {
			log = NaNaLogFactory.getLog(getClass());
		}
		return log;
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
	 * By process package id: the number of instances invoked (Integer), or for the average
	 * duration a Map of AVERAGE_TOTAL_PROCESSING_TIME (creation to the last work item done) and
	 * AVERAGE_PHYSICAL_PROCESSING_TIME (the work items' own times added up) over the completed
	 * instances.
	 */
	public Map getEntireProcStatInfo(EntireProcStatInfoType pType, Map pCriterionMap, Map pResultMap)
			throws NotFoundException, ServiceException {
		List<Row> tRows = fetchRows(pCriterionMap, null, false);
		Map tResult = pResultMap == null ? new HashMap() : pResultMap;
		if (EntireProcStatInfoType.QUANTITY_OF_INVOKE_PROCESSPACKAGE.equals(pType)) {
			Map<String, List<String>> tInstances = new LinkedHashMap<String, List<String>>();
			for (Row tRow : tRows) {
				List<String> tOIDs = group(tInstances, tRow.packageId);
				if (!tOIDs.contains(tRow.instanceOID)) {
					tOIDs.add(tRow.instanceOID);
				}
			}
			for (Map.Entry<String, List<String>> tEntry : tInstances.entrySet()) {
				tResult.put(tEntry.getKey(), Integer.valueOf(tEntry.getValue().size()));
			}
		} else if (EntireProcStatInfoType.AVERAGE_DURATION_OF_PROCESSING_PROCESSPACKAGE.equals(pType)) {
			Map<String, List<Row>> tByPackage = new LinkedHashMap<String, List<Row>>();
			for (Row tRow : tRows) {
				group(tByPackage, tRow.packageId).add(tRow);
			}
			for (Map.Entry<String, List<Row>> tEntry : tByPackage.entrySet()) {
				tResult.put(tEntry.getKey(), averageProcessDurations(tEntry.getValue()));
			}
		} else {
			throw unsupported(pType);
		}
		return tResult;
	}

	/**
	 * For one process package: by activity definition id, the average time of its done work items
	 * (Long) or their number (Integer); or, by period, the average durations of the instances (a
	 * Map as in getEntireProcStatInfo).
	 */
	public Map getIndividProcStatInfo(IndividProcStatInfoType pType, String pProcessPackageId, Map pCriterionMap,
			Map pResultMap) throws NotFoundException, ServiceException {
		List<Row> tRows = fetchRows(pCriterionMap, pProcessPackageId, false);
		if (tRows.isEmpty() && !packageExists(pProcessPackageId)) {
			throw new NotFoundException("ProcessPackage cannot be found. id = " + pProcessPackageId);
		}
		Map tResult = pResultMap == null ? new HashMap() : pResultMap;
		if (IndividProcStatInfoType.AVERAGE_DURATION_OF_PERFORMING_ACTIVITY.equals(pType)
				|| IndividProcStatInfoType.QUANTITY_OF_WORKITEM_IN_EACH_ACTIVITY.equals(pType)) {
			Map<String, List<Row>> tByActivity = new LinkedHashMap<String, List<Row>>();
			for (Row tRow : tRows) {
				if (tRow.workItemOID != null) {
					group(tByActivity, tRow.activityId).add(tRow);
				}
			}
			for (Map.Entry<String, List<Row>> tEntry : tByActivity.entrySet()) {
				tResult.put(tEntry.getKey(),
						IndividProcStatInfoType.QUANTITY_OF_WORKITEM_IN_EACH_ACTIVITY.equals(pType)
								? (Object) Integer.valueOf(tEntry.getValue().size())
								: (Object) averageWorkItemTime(tEntry.getValue()));
			}
		} else if (IndividProcStatInfoType.TREND_OF_AVERAGE_DURATION.equals(pType)) {
			String tTimeType = getTimeType(pCriterionMap);
			Map<String, List<Row>> tByPeriod = new LinkedHashMap<String, List<Row>>();
			for (Row tRow : tRows) {
				group(tByPeriod, period(tRow.instanceCreated, tTimeType)).add(tRow);
			}
			for (Map.Entry<String, List<Row>> tEntry : tByPeriod.entrySet()) {
				tResult.put(tEntry.getKey(), averageProcessDurations(tEntry.getValue()));
			}
		} else {
			throw unsupported(pType);
		}
		return tResult;
	}

	/**
	 * For one activity of a process package (and process definition, when given): by performer
	 * OID, the average time the performer took for its work items (Long).
	 */
	public Map getIndividActivityStatInfo(IndividActivityStatInfoType pType, String pProcessPackageId,
			String pProcessDefVersionId, String pActivityDefId, Map pCriterionMap, Map pResultMap) {
		if (!IndividActivityStatInfoType.AVERAGE_TIME_OF_SPENDING_PER_PERSON.equals(pType)) {
			throw unsupported(pType);
		}
		Map<String, List<Row>> tByPerformer = new LinkedHashMap<String, List<Row>>();
		for (Row tRow : fetchRows(pCriterionMap, pProcessPackageId, false)) {
			if (tRow.performerOID != null && tRow.activityId != null && tRow.activityId.equals(pActivityDefId)
					&& (pProcessDefVersionId == null || pProcessDefVersionId.equals(tRow.processDefinitionId))) {
				group(tByPerformer, tRow.performerOID).add(tRow);
			}
		}
		Map tResult = pResultMap == null ? new HashMap() : pResultMap;
		for (Map.Entry<String, List<Row>> tEntry : tByPerformer.entrySet()) {
			tResult.put(tEntry.getKey(), averageWorkItemTime(tEntry.getValue()));
		}
		return tResult;
	}

	/**
	 * By user OID, the number of work items the user has performed, or of those assigned to the
	 * user and not performed yet (Integer).
	 */
	public Map getEntirePerformerStatInfo(EntirePerformerStatInfoType pType, Map pCriterionMap, Map pResultMap)
			throws NotFoundException, ServiceException {
		boolean tPerformed = EntirePerformerStatInfoType.QUANTITY_OF_HAVING_BEEN_PERFORMED.equals(pType);
		Map tResult = pResultMap == null ? new HashMap() : pResultMap;
		for (Row tRow : fetchRows(pCriterionMap, null, !tPerformed)) {
			String tUserOID = tPerformed ? tRow.performerOID : tRow.assigneeOID;
			if (tUserOID != null && tRow.isWorkItemDone() == tPerformed) {
				Integer tCount = (Integer) tResult.get(tUserOID);
				tResult.put(tUserOID, Integer.valueOf(tCount == null ? 1 : tCount.intValue() + 1));
			}
		}
		return tResult;
	}

	/**
	 * The trend of one performer (a user OID): by period of the work items' creation, a Map of
	 * QUANTITY_OF_NOT_OVERTIME_WORKITEM and QUANTITY_OF_OVERTIME_WORKITEM (Integer; a work item
	 * with a limit is overtime when done, or still open, later than that) and
	 * AVERAGE_PHYSICAL_PROCESSING_TIME (Long, of the done ones).
	 */
	public Map getIndividPerformerStatInfo(IndividPerformerStatInfoType pType, String pPerformer, Map pCriterionMap,
			Map pResultMap) throws NotFoundException, ServiceException {
		if (!IndividPerformerStatInfoType.TREND_OF_PERFORMANCE.equals(pType)) {
			throw unsupported(pType);
		}
		String tTimeType = getTimeType(pCriterionMap);
		long tNow = System.currentTimeMillis();
		Map<String, List<Row>> tByPeriod = new LinkedHashMap<String, List<Row>>();
		for (Row tRow : fetchRows(pCriterionMap, null, false)) {
			if (pPerformer.equals(tRow.performerOID)) {
				group(tByPeriod, period(tRow.workItemCreated, tTimeType)).add(tRow);
			}
		}
		Map tResult = pResultMap == null ? new HashMap() : pResultMap;
		for (Map.Entry<String, List<Row>> tEntry : tByPeriod.entrySet()) {
			int tOvertime = 0;
			for (Row tRow : tEntry.getValue()) {
				long tEnd = tRow.workItemCompleted == null ? tNow : tRow.workItemCompleted.getTime();
				if (tRow.limitSeconds > 0 && tEnd - tRow.workItemCreated.getTime() > tRow.limitSeconds * 1000L) {
					tOvertime++;
				}
			}
			Map<String, Object> tTrend = new HashMap<String, Object>();
			tTrend.put(StatisticsResultKey.QUANTITY_OF_OVERTIME_WORKITEM, Integer.valueOf(tOvertime));
			tTrend.put(StatisticsResultKey.QUANTITY_OF_NOT_OVERTIME_WORKITEM,
					Integer.valueOf(tEntry.getValue().size() - tOvertime));
			tTrend.put(StatisticsResultKey.AVERAGE_PHYSICAL_PROCESSING_TIME, averageWorkItemTime(tEntry.getValue()));
			tResult.put(tEntry.getKey(), tTrend);
		}
		return tResult;
	}

	/**
	 * The averages over the completed process instances among the rows (one row a work item).
	 */
	private Map<String, Long> averageProcessDurations(List<Row> pRows) {
		// instance OID -> [creation, last work item done, work items' time added up]
		Map<String, long[]> tInstances = new HashMap<String, long[]>();
		for (Row tRow : pRows) {
			if (tRow.instanceState != ProcessInstanceStateType.COMPLETED_STATE_TYPE || !tRow.isWorkItemDone()) {
				continue;
			}
			long[] tTimes = tInstances.get(tRow.instanceOID);
			if (tTimes == null) {
				long tCreated = tRow.instanceCreated.getTime();
				tTimes = new long[] { tCreated, tCreated, 0 };
				tInstances.put(tRow.instanceOID, tTimes);
			}
			tTimes[1] = Math.max(tTimes[1], tRow.workItemCompleted.getTime());
			tTimes[2] += tRow.workItemCompleted.getTime() - tRow.workItemCreated.getTime();
		}
		long tTotal = 0;
		long tPhysical = 0;
		for (long[] tTimes : tInstances.values()) {
			tTotal += tTimes[1] - tTimes[0];
			tPhysical += tTimes[2];
		}
		int tCount = Math.max(tInstances.size(), 1);
		Map<String, Long> tAverages = new HashMap<String, Long>();
		tAverages.put(StatisticsResultKey.AVERAGE_TOTAL_PROCESSING_TIME, Long.valueOf(tTotal / tCount));
		tAverages.put(StatisticsResultKey.AVERAGE_PHYSICAL_PROCESSING_TIME, Long.valueOf(tPhysical / tCount));
		return tAverages;
	}

	/**
	 * The average time of the done work items among the rows.
	 */
	private Long averageWorkItemTime(List<Row> pRows) {
		long tSum = 0;
		int tCount = 0;
		for (Row tRow : pRows) {
			if (tRow.isWorkItemDone()) {
				tSum += tRow.workItemCompleted.getTime() - tRow.workItemCreated.getTime();
				tCount++;
			}
		}
		return Long.valueOf(tCount == 0 ? 0 : tSum / tCount);
	}

	/**
	 * One row a work item (a process instance without work items gives one row without them),
	 * narrowed by the criteria and, when given, to one process package; with pAssignees one row a
	 * work assignment, carrying its assignee.
	 */
	private List<Row> fetchRows(Map pCriterionMap, String pProcessPackageId, boolean pAssignees) {
		StringBuilder tSQL = new StringBuilder(SELECT).append(pAssignees ? ", WA.assigneeOID" : "").append(FROM);
		if (pAssignees) {
			tSQL.append(" INNER JOIN WorkAssignment WA ON WA.workItemOID = WI.OID");
		}
		tSQL.append(" WHERE 1 = 1");
		List<Object> tParams = new ArrayList<Object>();
		Map tCriteria = pCriterionMap == null ? new HashMap() : pCriterionMap;
		if (tCriteria.get(CriterionType.QUERY_FROM) != null) {
			tSQL.append(" AND PI.createdTime >= ?");
			tParams.add(new Timestamp(((Date) tCriteria.get(CriterionType.QUERY_FROM)).getTime()));
		}
		if (tCriteria.get(CriterionType.QUERY_TO) != null) {
			tSQL.append(" AND PI.createdTime < ?");
			tParams.add(new Timestamp(((Date) tCriteria.get(CriterionType.QUERY_TO)).getTime()));
		}
		if (pProcessPackageId != null) {
			tSQL.append(" AND PP.id = ?");
			tParams.add(pProcessPackageId);
		}
		appendIn(tSQL, tParams, "PP.id IN (%s)", tCriteria.get(CriterionType.PROCESSPACKAGE_ID_LIST_STRING));
		appendIn(tSQL, tParams, "PI.requesterOID IN (%s)", tCriteria.get(CriterionType.USER_OIDS_OF_REQUESTER));
		appendIn(tSQL, tParams, "PI.invokeOrganizationUnitOID IN (%s)",
				tCriteria.get(CriterionType.ORGANIZATION_UNIT_OIDS_OF_REQUESTER));
		appendIn(tSQL, tParams, "WI.performerOID IN (%s)", tCriteria.get(CriterionType.USER_OIDS_OF_PERFORMER));
		appendIn(tSQL, tParams, "WI.performerOID IN (SELECT occupantOID FROM Functions WHERE organizationUnitOID IN (%s))",
				tCriteria.get(CriterionType.ORGANIZATION_UNIT_OIDS_OF_PERFORMER));

		List<Row> tRows = new ArrayList<Row>();
		JDBCReadingHelper tHelper = new JDBCReadingHelper();
		try {
			PreparedStatement tStmt = tHelper.createPrepareStatement(tSQL.toString());
			for (int i = 0; i < tParams.size(); i++) {
				tStmt.setObject(i + 1, tParams.get(i));
			}
			ResultSet tRS = tStmt.executeQuery();
			while (tRS.next()) {
				tRows.add(new Row(tRS, pAssignees));
			}
			tRS.close();
		} catch (PersistenceException e) {
			throw new ServiceException("Fail to prepare the statistics query: " + tSQL, e);
		} catch (SQLException e) {
			throw new ServiceException("Fail to run the statistics query: " + tSQL, e);
		} finally {
			tHelper.releaseResource();
		}
		return tRows;
	}

	/**
	 * Appends " AND " and the condition, its "%s" filled with one "?" a value, for a list
	 * criterion; nothing when it is not given.
	 */
	private static void appendIn(StringBuilder pSQL, List<Object> pParams, String pCondition, Object pValues) {
		if (pValues == null) {
			return;
		}
		Collection tValues = pValues instanceof Collection ? (Collection) pValues
				: Arrays.asList(pValues.toString().split(","));
		StringBuilder tMarks = new StringBuilder(tValues.isEmpty() ? "NULL" : "");
		for (Iterator it = tValues.iterator(); it.hasNext();) {
			pParams.add(String.valueOf(it.next()).trim());
			tMarks.append(tMarks.length() == 0 ? "?" : ", ?");
		}
		pSQL.append(" AND ").append(String.format(pCondition, tMarks));
	}

	private boolean packageExists(String pProcessPackageId) {
		JDBCReadingHelper tHelper = new JDBCReadingHelper();
		try {
			PreparedStatement tStmt = tHelper.createPrepareStatement("SELECT OID FROM ProcessPackage WHERE id = ?");
			tStmt.setString(1, pProcessPackageId);
			ResultSet tRS = tStmt.executeQuery();
			boolean tExists = tRS.next();
			tRS.close();
			return tExists;
		} catch (Exception e) {
			throw new ServiceException("Fail to find ProcessPackage. id = " + pProcessPackageId, e);
		} finally {
			tHelper.releaseResource();
		}
	}

	private static String getTimeType(Map pCriterionMap) {
		Object tType = pCriterionMap == null ? null : pCriterionMap.get(DimentionType.TIME);
		return tType == null ? StatisticsInputKey.TIME_TYPE_MONTH : tType.toString();
	}

	/**
	 * The period a time falls in: "2024-03" (Month), "2024-Q1" (Quarter), "2024-03-15" (Day).
	 */
	private static String period(Date pTime, String pTimeType) {
		Calendar tCal = Calendar.getInstance();
		tCal.setTime(pTime);
		int tYear = tCal.get(Calendar.YEAR);
		int tMonth = tCal.get(Calendar.MONTH) + 1;
		if (StatisticsInputKey.TIME_TYPE_QUARTER.equals(pTimeType)) {
			return tYear + "-Q" + (tMonth + 2) / 3;
		}
		if (StatisticsInputKey.TIME_TYPE_DAY.equals(pTimeType)) {
			return String.format("%d-%02d-%02d", tYear, tMonth, tCal.get(Calendar.DAY_OF_MONTH));
		}
		if (StatisticsInputKey.TIME_TYPE_MONTH.equals(pTimeType)) {
			return String.format("%d-%02d", tYear, tMonth);
		}
		throw new IllegalArgumentException("Unknown time type: " + pTimeType);
	}

	private static <T> List<T> group(Map<String, List<T>> pGroups, String pKey) {
		List<T> tGroup = pGroups.get(pKey);
		if (tGroup == null) {
			tGroup = new ArrayList<T>();
			pGroups.put(pKey, tGroup);
		}
		return tGroup;
	}

	private static ServiceException unsupported(Object pType) {
		return new ServiceException("Statistics type " + pType + " is not supported: no cost is recorded.");
	}

	/**
	 * One row of the query.
	 */
	private static class Row {
		final String packageId;
		final String instanceOID;
		final Timestamp instanceCreated;
		final int instanceState;
		final String processDefinitionId;
		final String activityId;
		final String performerOID;
		final Timestamp workItemCreated;
		final Timestamp workItemCompleted;
		final int limitSeconds;
		final int workItemState;
		final String workItemOID;
		final String assigneeOID;

		Row(ResultSet pRS, boolean pAssignee) throws SQLException {
			packageId = pRS.getString(1);
			instanceOID = pRS.getString(2);
			instanceCreated = pRS.getTimestamp(3);
			instanceState = pRS.getInt(4);
			processDefinitionId = pRS.getString(5);
			activityId = pRS.getString(6);
			performerOID = pRS.getString(7);
			workItemCreated = pRS.getTimestamp(8);
			workItemCompleted = pRS.getTimestamp(9);
			limitSeconds = pRS.getInt(10);
			workItemState = pRS.getInt(11);
			workItemOID = pRS.getString(12);
			assigneeOID = pAssignee ? pRS.getString(13) : null;
		}

		boolean isWorkItemDone() {
			return workItemOID != null && workItemState == WorkItemStateType.COMPLETED_STATE_TYPE
					&& workItemCompleted != null && workItemCreated != null;
		}
	}
}
