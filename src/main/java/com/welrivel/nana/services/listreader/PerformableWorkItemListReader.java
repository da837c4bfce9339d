/*
 * Builds one page of the work items a user can act on. A count query and a list query are
 * assembled from instance fields, their parameters are bound through a StatementValueHandler, and
 * both run on the inherited JDBC helper. The public entry points fill the user, filter, sort and
 * calendar fields, which the overridden countSize and readList then read; fields are assigned here
 * but never cleared, so values from one call stay on the instance for the next. readList scans the
 * whole result set once in getProcessId, rewinds, and hands the cursor to dumpToList. dumpToList
 * turns rows into WorkItemForListDTO objects, running extra per-row queries for the main process,
 * its level and the latest reassignment.
 */
package com.welrivel.nana.services.listreader;

import com.welrivel.nana.data_transfer.ReassignmentInfoForListDTO;
import com.welrivel.nana.data_transfer.WorkItemForListDTO;
import com.welrivel.nana.domain.organization.WorkCalendar;
import com.welrivel.nana.domain.workflow_definition.ActivityDefinition;
import com.welrivel.nana.domain.workflow_definition.enumTypes.ManualReassignType;
import com.welrivel.nana.domain.workflow_definition.enumTypes.PerformType;
import com.welrivel.nana.domain.workflow_engine.AssignmentType;
import com.welrivel.nana.domain.workflow_engine.ViewTimesType;
import com.welrivel.nana.domain.workflow_engine.WorkItemStateType;
import com.welrivel.nana.domain.workflow_engine.audit_data.ReassignmentType;
import com.welrivel.nana.persistence.LockType;
import com.welrivel.nana.persistence.ObjectNotFoundException;
import com.welrivel.nana.persistence.PersistenceException;
import com.welrivel.nana.services.exception.NotFoundException;
import com.welrivel.nana.services.exception.ServiceException;
import com.welrivel.nana.services.util.StatementValueHandler;
import com.welrivel.nana.util.BaseException;
import com.welrivel.nana.util.SystemException;
import com.welrivel.nana.util.XmlHelper;
import com.welrivel.nana.util.configuration.NaNaPropertiesTable;
import com.welrivel.nana.util.configuration.NaNaPropertiesType;
import com.welrivel.nana.util.configuration.PropertyKey;
import com.welrivel.nana.util.logging.NaNaLog;
import com.welrivel.nana.util.logging.NaNaLogFactory;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

import org.w3c.dom.Document;
import org.w3c.dom.NodeList;

public class PerformableWorkItemListReader extends AbstractPageListReader {
    /**
     * Each label but the last must be carried by another label row of the same assignment; the last
     * one is matched on the joined WorkAssignment_Label row.
     */
    public static final String OTHER_LABEL_CONDITION = "AND EXISTS (SELECT * FROM WorkAssignment_Label wal "
            + "WHERE wal.WorkAssignmentOID = WorkAssignment.OID AND wal.LabelOID = ?) ";

    /**
     * Key under which each cached level map in prsInsLvl stores the integer level value.
     */
    private static final String LEVEL_VAULE = "LevelValue";

    /**
     * Key under which each cached level map in prsInsLvl stores the localized level name.
     */
    private static final String LEVEL_NAME = "LevelName";

    private static final long serialVersionUID = 1L;

    private static NaNaLog log = NaNaLogFactory.getLog(PerformableWorkItemListReader.class);

    /**
     * Assignee whose work is listed. It is bound to WorkAssignment.assigneeOID in both queries and
     * to newAssigneeOID in the reassignment lookup.
     */
    private String userOID = null;

    /**
     * Process definition id kept in quoted form, e.g. 'P1'. countSize binds it through unquote,
     * while getProcessId and dumpToList compare it with "'" + column value + "'".
     */
    private String processId = null;

    private String serialNo = null;

    private String subject = null;

    /**
     * With endTime set, both bounds form an inclusive BETWEEN on WorkItem.createdTime; alone it
     * gives createdTime >= startTime.
     */
    private Timestamp startTime = null;

    /**
     * Alone it gives createdTime <= endTime.
     */
    private Timestamp endTime = null;

    private String workItemName = null;

    private WorkItemStateType workItemState;

    /**
     * Calendar named by the user's referCalendarOID. While it is null, dumpToList computes no
     * passed working time.
     */
    private WorkCalendar workCalendar = null;

    /**
     * Set when any process-level filter is present. It adds the ProcessInstance join to the count
     * and turns on the ProcessInstance conditions in both queries.
     */
    private boolean withProcessCondition = false;

    private String requesterName = null;

    /**
     * Only the first entry is used: its key is matched against LocalRelevantData.id and its value
     * is a LIKE substring of StringWorkflowRuntimeValue.stringValue.
     */
    private Map localReleDataConds = null;

    /**
     * Its numeric value is concatenated directly into both WHERE clauses rather than bound.
     */
    private AssignmentType assignmentType = null;

    /**
     * Cache from a process level OID to a map holding LevelValue and LevelName. dumpToList fills
     * it, so each level is queried at most once for the lifetime of the instance.
     */
    private Map prsInsLvl = new HashMap();

    /**
     * UNREAD, READ and ALL map to viewTimes = 0, > 0 and >= 0; null adds no condition.
     */
    private ViewTimesType viewTimesType = null;

    /**
     * Null restricts the list to assignments with no label. A non-empty collection requires every
     * listed label. An empty collection applies neither rule.
     */
    private Collection labelOIDs = null;

    /**
     * Definition ids whose instances are removed through a NOT EXISTS clause; each id may be
     * enclosed in single quotes.
     */
    private Set processIdFilter = null;

    /**
     * Keeps only instances whose serial number has a ProcessMappingKey row for this program id or
     * for a null program id.
     */
    private String programId = null;

    /**
     * Comma-separated definition ids, each optionally single-quoted, e.g. 'A','B'. countSize
     * applies it in SQL, while the list query applies it only as rows are read.
     */
    private String multiProcessId = null;

    /**
     * After the search-map overload runs, this holds one of the six names accepted by
     * isOrderColumn, or null.
     */
    private String orderType;

    /**
     * Appended after the sort column only when isSortDirection accepts it.
     */
    private String sequenceType;

    /**
     * Set by the sys-integrated entry points and never reset here. It adds
     * ProcessInstance.sysIntegratedWith > 0 to both queries.
     */
    private boolean sysIntegratedProcess = false;

    /**
     * Set only by getPerformableWorkItemForWorkItemOID; it restricts both queries to that one work
     * item.
     */
    private String workItemOID = null;

    public PerformableWorkItemListReader() {
    }

    /**
     * Same listing as getPerformableWorkItemList, limited to process instances with
     * sysIntegratedWith > 0; the flag stays set on this reader afterwards.
     */
    public ListResultsTO getPerformableWorkItemSysIntegratedList(int pPageSize, int pPageNo, String pUserOID, Locale pLocale)
            throws Exception {
        sysIntegratedProcess = true;
        return getPerformableWorkItemList(pPageSize, pPageNo, pUserOID, pLocale);
    }

    /**
     * Search-map form of the sys-integrated listing. The flag is set before the map is parsed and
     * the queries are built.
     */
    public ListResultsTO getPerformableWorkItemSysIntegratedList(int pPageSize, int pPageNo, String pUserOID,
            Map pSearchConditionMap, Locale pLocale) throws Exception {
        sysIntegratedProcess = true;
        return getPerformableWorkItemList(pPageSize, pPageNo, pUserOID, pSearchConditionMap, pLocale);
    }

    /**
     * Looks up this user's assignment for one work item, using a page size of 1 and page number 1.
     * The current state filter still applies, so a work item outside states 0 and 1 yields no row.
     */
    public ListResultsTO getPerformableWorkItemForWorkItemOID(String pUserOID, String pWorkItemOID, Locale pLocale)
            throws Exception {
        workItemOID = pWorkItemOID;
        return getPerformableWorkItemList(1, 1, pUserOID, pLocale);
    }



    /**
     * A null user throws IllegalArgumentException before any query runs. Otherwise it records
     * locale and paging, loads the user's work calendar, and runs the inherited count() and
     * read(). The finally block releases and detaches the JDBC helper whether or not a step
     * throws. The result is built only after that.
     */
    public ListResultsTO getPerformableWorkItemList(int pPageSize, int pPageNo, String pUserOID, Locale pLocale)
            throws Exception {
        try {
            if (pUserOID == null) {
                log.error("Argument 'pUserOID' cannot be null.");
                throw new IllegalArgumentException("Argument 'pUserOID' cannot be null.");
            }
            if (log.isDebugEnabled()) {
                log.debug("START to get PerformableWorkItemList----------------------------------------");
            }
            userOID = pUserOID;
            setLocale(pLocale);
            setPageSize(pPageSize);
            setPageNo(pPageNo);


            // If the user has no row, or a null or empty calendar OID, workCalendar keeps its
            // current value, which is null on a fresh reader.
            String tSelectWorkCalendarOID = "select referCalendarOID from Users where OID = ?";
            PreparedStatement tSelectWorkCalendarOIDPrepStmt = null;

            try {
                tSelectWorkCalendarOIDPrepStmt = getJdbcHelper().createPrepareStatement(tSelectWorkCalendarOID);
            } catch (PersistenceException e) {
                // Statement creation failures are reported as ServiceException rather than
                // PersistenceException.
                throw new ServiceException("JDBCReadingHelper", "createPrepareStatement()", e);
            }
            tSelectWorkCalendarOIDPrepStmt.setString(1, userOID);
            ResultSet tWorkCalendarOIDRS = tSelectWorkCalendarOIDPrepStmt.executeQuery();

            if (tWorkCalendarOIDRS.next()) {

                String tWorkCalendarOID = tWorkCalendarOIDRS.getString("referCalendarOID");
                if (tWorkCalendarOID != null && !"".equals(tWorkCalendarOID)) {
                    String tOql = "select o from com.welrivel.nana.domain.organization.WorkCalendar" + " where OID = \""
                            + tWorkCalendarOID + "\"";
                    try {
                        // Both persistence failures, including a calendar OID with no matching
                        // object, are rethrown as ServiceException.
                        workCalendar = (WorkCalendar) (getObjectHelper().findSingleton(tOql, LockType.NOLOCK));
                    } catch (ObjectNotFoundException e) {
                        throw new ServiceException("PersistentObjectHelper", "findSingleton()", e);
                    } catch (PersistenceException e) {
                        throw new ServiceException("PersistentObjectHelper", "findSingleton()", e);
                    }
                }

            }
            close(tWorkCalendarOIDRS);
            close(tSelectWorkCalendarOIDPrepStmt);
            // The calendar lookup comes before read() because dumpToList uses workCalendar when it
            // computes passed working time.
            count();
            read();
        } finally {
            // Runs after success or failure; setJdbcHelper(null) drops the released helper from
            // this reader.
            getJdbcHelper().releaseResource();
            this.setJdbcHelper(null);
        }
        if (log.isDebugEnabled()) {
            log.debug("END get PerformableWorkItemList----------------------------------------");
        }
        return makeListResultsTO();
    }


    /**
     * A null user throws before any field is set. The method copies the parsed search conditions
     * into fields, decides whether process-level joins are needed, and maps the sort key to a
     * column. It then delegates to the four-argument overload, which also sets userOID and locale.
     * With a null map, every filter field keeps its earlier value.
     */
    public ListResultsTO getPerformableWorkItemList(int pPageSize, int pPageNo, String pUserOID,
            Map pSearchConditionMap, Locale pLocale) throws Exception {
        if (pUserOID == null) {
            log.error("Argument 'pUserOID' cannot be null.");
            throw new IllegalArgumentException("Argument 'pUserOID' cannot be null.");
        }
        if (log.isDebugEnabled()) {
            log.debug("START to prepare condition "
                    + "PerformableWorkItemList----------------------------------------");
        }
        setPageSize(pPageSize);
        setPageNo(pPageNo);
        if (pSearchConditionMap != null) {
            // Each getter result replaces the matching field, including with null, so filters
            // absent from the map clear values from earlier calls.
            SearchCondictions tSearchCondictions = new SearchCondictions(pSearchConditionMap);
            processId = tSearchCondictions.getProcessId();
            subject = tSearchCondictions.getSubject();
            serialNo = tSearchCondictions.getSerialNo();
            workItemState = tSearchCondictions.getWorkItemStateType();
            startTime = tSearchCondictions.getStartTime();
            endTime = tSearchCondictions.getEndTime();
            workItemName = tSearchCondictions.getWorkItemName();
            requesterName = tSearchCondictions.getRequesterName();
            assignmentType = tSearchCondictions.getAssignmentType();
            programId = tSearchCondictions.getProgramId();
            log.debug("ggyy programId : " + programId);
            viewTimesType = tSearchCondictions.getViewTimesType();
            labelOIDs = tSearchCondictions.getLabelOIDs();
            localReleDataConds = tSearchCondictions.getLocalRelevantDataConds();
            processIdFilter = tSearchCondictions.getProcessIdFilter();
            orderType = tSearchCondictions.getOrderType();
            sequenceType = tSearchCondictions.getSequenceType();

            // A non-empty exclusion set also needs the ProcessInstance join, because its NOT
            // EXISTS clause tests ProcessInstance.processDefinitionId.
            if (processIdFilter != null && processIdFilter.size() > 0) {
                withProcessCondition = true;
            }

            if (log.isDebugEnabled()) {
                log.debug("Local Rele Data Cond:" + localReleDataConds);
            }
            // Each of these filters is on ProcessInstance or on tables reached from it, so the
            // join must be added.
            if (processId != null || subject != null || serialNo != null || requesterName != null
                    || programId != null || (localReleDataConds != null && localReleDataConds.size() > 0)) {
                withProcessCondition = true;
            }
            multiProcessId = tSearchCondictions.getMultiProcessId();
            if (multiProcessId != null) {
                withProcessCondition = true;
            }

            // map the requested sort key to its column
            if (orderType != null) {
                // Short keys become column names, e.g. "createTime" becomes
                // "WorkItem.createdTime". A value that already is one of the six accepted columns
                // is kept. Anything else, such as "foo", becomes null, and the configured or
                // default order applies. Because orderType is concatenated into ORDER BY, only
                // these column names reach the SQL.
                if (orderType.equals("processName")) {
                    orderType = "ProcessInstance.processInstanceName";
                } else if (orderType.equals("createTime")) {
                    orderType = "WorkItem.createdTime";
                } else if (orderType.equals("viewTimes")) {
                    orderType = "WorkAssignment.viewTimes";
                } else if (orderType.equals("workItemName")) {
                    orderType = "WorkItem.workItemName";
                } else if (orderType.equals("serialNumber")) {
                    orderType = "ProcessInstance.serialNumber";
                } else if (orderType.equals("lvlValue")) {
                    orderType = "PrsInsLvl.lvlValue";
                } else if (!isOrderColumn(orderType)) {
                    orderType = null;
                }
            }
        }
        return getPerformableWorkItemList(pPageSize, pPageNo, pUserOID, pLocale);
    }

    /**
     * Builds the count query with the same filters as readList and returns the single Numbers
     * value. Unlike readList, it joins ProcessInstance only when a process filter or the
     * sys-integrated flag needs it. It also applies processId and multiProcessId in SQL. Each
     * value is added to tStmtHandler at the point where its ? marker is appended, so the order of
     * added values matches the order of markers.
     */
    @Override
    protected int countSize() throws Exception {
        if (log.isDebugEnabled()) {
            log.debug("START to count size for " + "PerformableWorkItemList----------------------------------------");
        }
        StatementValueHandler tStmtHandler = new StatementValueHandler();
        StringBuffer tSqlCountCmd = new StringBuffer();
        // Counts joined rows, not distinct assignments, so any join that yields several rows per
        // assignment raises the count accordingly.
        tSqlCountCmd.append("SELECT Count(WorkAssignment.OID) As Numbers ");
        tSqlCountCmd.append("FROM   WorkItem, WorkAssignment ");

        // The last label filters the join and each other label adds OTHER_LABEL_CONDITION to it, so
        // an assignment must carry every listed label OID.
        if (labelOIDs != null && labelOIDs.size() > 0) {
            tSqlCountCmd
                    .append(" inner join WorkAssignment_Label on WorkAssignment.OID = WorkAssignment_Label.WorkAssignmentOID ");
            Iterator iterLabels = labelOIDs.iterator();
            while (iterLabels.hasNext()) {
                String tLabelOID = (String) iterLabels.next();
                // With labels [A, B, C], the ON clause gets EXISTS checks for A and B and
                // "LabelOID = ?" for C, binding A, B and C in that order.
                tSqlCountCmd.append(iterLabels.hasNext() ? OTHER_LABEL_CONDITION : "AND WorkAssignment_Label.LabelOID = ? ");
                tStmtHandler.addIndexValue(tLabelOID);
            }
        } else {
            // The outer join keeps assignments with no label row, with null label columns; the
            // is-null check below then selects exactly those.
            tSqlCountCmd
                    .append(" left outer join WorkAssignment_Label on WorkAssignment.OID = WorkAssignment_Label.WorkAssignmentOID ");
        }

        // ProcessInstance is added in comma form. Users is added only when a requester filter
        // needs it.
        if (withProcessCondition || sysIntegratedProcess) {
            tSqlCountCmd.append(", ProcessInstance ");
            if (requesterName != null) {
                tSqlCountCmd.append(", Users ");
            }
        }
        if (localReleDataConds != null && localReleDataConds.size() > 0) {
            tSqlCountCmd.append(", LocalRelevantData, StringWorkflowRuntimeValue ");
        }

        if (programId != null) {
            tSqlCountCmd.append(", ProcessMappingKey ");
        }

        // This is the first bound parameter unless labels were given. Label OIDs come first
        // because their markers appear earlier in the text.
        tSqlCountCmd.append("WHERE WorkAssignment.assigneeOID = ? ");
        tStmtHandler.addIndexValue(userOID);

        // Notice assignments are always excluded, and every assignment is tied to its work item.
        tSqlCountCmd.append(" AND WorkAssignment.isNotice = 0 " + "AND WorkAssignment.workItemOID = WorkItem.OID ");

        if (assignmentType != null) {
            tSqlCountCmd.append("AND WorkAssignment.assignmentType = ").append(assignmentType.getValue()).append(" ");
        }

        // Only a null collection adds this check. An empty one keeps all assignments, and through
        // the outer join each assignment gives one row per label it carries.
        if (labelOIDs == null) {
            tSqlCountCmd.append("AND WorkAssignment_Label.WorkAssignmentOID is null ");
        }

        if (viewTimesType != null) {
            if (viewTimesType.equals(ViewTimesType.UNREAD)) {
                tSqlCountCmd.append("AND WorkAssignment.viewTimes = 0 ");
            } else if (viewTimesType.equals(ViewTimesType.READ)) {
                tSqlCountCmd.append("AND WorkAssignment.viewTimes >0 ");
            } else if (viewTimesType.equals(ViewTimesType.ALL)) {
                tSqlCountCmd.append("AND WorkAssignment.viewTimes >=0 ");
            }
        }

        // Without a state filter, only states 0 and 1 are counted.
        if (workItemState != null) {
            tSqlCountCmd.append("AND WorkItem.currentState = ").append(workItemState.getValue()).append(" ");
        } else {
            tSqlCountCmd.append("AND (WorkItem.currentState = 0 OR WorkItem.currentState = 1) ");
        }

        if (workItemOID != null) {
            tSqlCountCmd.append("AND WorkItem.OID = ? ");
            tStmtHandler.addIndexValue(workItemOID);
        }

        if (workItemName != null) {
            tSqlCountCmd.append("AND WorkItem.workItemName like ? ");
            // The name is wrapped as a substring pattern, e.g. "leave" binds %leave%; any % or _
            // in the input keeps its LIKE meaning.
            tStmtHandler.addIndexValue("%" + workItemName + "%");
        }

        if (startTime != null) {
            if (endTime != null) {
                tSqlCountCmd.append("AND WorkItem.createdTime BETWEEN ? AND ? ");
                tStmtHandler.addIndexValue(startTime);
                tStmtHandler.addIndexValue(endTime);
            } else {
                tSqlCountCmd.append("AND WorkItem.createdTime >= ? ");
                tStmtHandler.addIndexValue(startTime);
            }
        } else {
            if (endTime != null) {
                tSqlCountCmd.append("AND WorkItem.createdTime <= ? ");
                tStmtHandler.addIndexValue(endTime);
            }
        }
        // Links each work item to its process instance through the shared contextOID.
        if (withProcessCondition || sysIntegratedProcess) {
            tSqlCountCmd.append("AND WorkItem.contextOID = ProcessInstance.contextOID ");
        }

        if (sysIntegratedProcess) {
            tSqlCountCmd.append("AND ProcessInstance.sysIntegratedWith > 0 ");
        }

        if (withProcessCondition) {
            // processId takes precedence over multiProcessId when both are set.
            if (processId != null) {
                tSqlCountCmd.append("AND ProcessInstance.processDefinitionId = ? ");
                tStmtHandler.addIndexValue(unquote(processId));
            } else if (multiProcessId != null) {
                // Example: "'A', 'B'" splits into "'A'" and " 'B'", which unquote trims and
                // strips. The clause becomes ( definitionId = ? OR definitionId = ? ) with A and B
                // bound.
                String tMultiProcessArray[] = multiProcessId.split(",");
                tSqlCountCmd.append("AND ( ");
                for (int i = 0; i < tMultiProcessArray.length; i++) {
                    if (i == 0) {
                        tSqlCountCmd.append("ProcessInstance.processDefinitionId = ? ");
                    } else {
                        tSqlCountCmd.append("OR ProcessInstance.processDefinitionId = ? ");
                    }
                    tStmtHandler.addIndexValue(unquote(tMultiProcessArray[i]));
                }
                tSqlCountCmd.append(" )");
            }

            if (subject != null) {
                tSqlCountCmd.append("AND ProcessInstance.subject like ? ");
                tStmtHandler.addIndexValue("%" + subject + "%");
            }
            if (serialNo != null) {
                tSqlCountCmd.append("AND ProcessInstance.serialNumber like ? ");
                tStmtHandler.addIndexValue("%" + serialNo + "%");
            }
            // Users was added to FROM under the same requesterName check, so the join here always
            // has its table.
            if (requesterName != null) {
                tSqlCountCmd.append("AND ProcessInstance.requesterOID = Users.OID ");
                tSqlCountCmd.append("AND Users.userName like ? ");
                tStmtHandler.addIndexValue("%" + requesterName + "%");
            }
            if (localReleDataConds != null && localReleDataConds.size() > 0) {
                tSqlCountCmd.append("AND ProcessInstance.contextOID = LocalRelevantData.containerOID "
                        + "AND LocalRelevantData.valueOID = StringWorkflowRuntimeValue.OID ");

                // Only the first entry of the map is used. With a null value, the tables are still
                // joined but no id or value condition is added.
                Object tKey = localReleDataConds.keySet().iterator().next();
                Object tValue = localReleDataConds.get(tKey);

                if (tValue != null) {
                    tSqlCountCmd.append(" AND LocalRelevantData.id = ?");
                    tStmtHandler.addIndexValue(tKey);
                    tSqlCountCmd.append(" AND StringWorkflowRuntimeValue.stringValue LIKE ? ");
                    tStmtHandler.addIndexValue("%" + tValue + "%");
                }

            }
            if (processIdFilter != null && processIdFilter.size() > 0) {
                // The subquery's condition refers to the outer ProcessInstance, not proins, so it
                // removes any row whose definition id equals one of the filter ids. With {'X','Y'}
                // it reads "= ? or ... = ?" with X and Y bound.
                tSqlCountCmd
                        .append(" AND NOT EXISTS (SELECT * FROM ProcessInstance proins where ProcessInstance.processDefinitionId = ");
                for (Iterator iterResults = processIdFilter.iterator(); iterResults.hasNext();) {
                    Object tObject = iterResults.next();
                    String tPrecessId = (String) tObject;
                    tSqlCountCmd.append("?");
                    tStmtHandler.addIndexValue(unquote(tPrecessId));
                    if (iterResults.hasNext()) {
                        tSqlCountCmd.append(" or ProcessInstance.processDefinitionId = ");
                    }
                }
                tSqlCountCmd.append(") ");
            }

            // Accepts a mapping key for this program or one with no program id. ProcessMappingKey
            // is in FROM whenever programId is set.
            if (programId != null) {
                tSqlCountCmd
                        .append(" and ProcessInstance.serialNumber = ProcessMappingKey.processSerialNumber and (ProcessMappingKey.programId = ? or ProcessMappingKey.programId is null) ");
                tStmtHandler.addIndexValue(programId);
            }
        }

        int tCount = 0;
        PreparedStatement tPStmt = null;

        try {
            tPStmt = getJdbcHelper().createPrepareStatement(tSqlCountCmd.toString());
            // Binds all collected values in the order they were added.
            tStmtHandler.setIndexValuesForStatement(tPStmt);

            ResultSet tRS = tPStmt.executeQuery();
            log.debug("Prepare to execute SQL for countSize, SQL Statement : "
                    + tStmtHandler.dumpSql(tSqlCountCmd.toString()));

            // A COUNT query returns one row, so the result of next() is not checked.
            tRS.next();
            tCount = tRS.getInt(1);
            close(tRS);
            close(tPStmt);
        } catch (SQLException e) {
            // The raw SQL text is logged and the SQLException is rethrown unchanged.
            String err = "SQL Exception error, Select command is: " + tSqlCountCmd + ". ";
            log.error(err, e);
            throw e;
        }

        if (log.isDebugEnabled()) {
            log.debug("END count size for " + "PerformableWorkItemList----------------------------------------");
        }
        return tCount;
    }

    /**
     * Builds and runs the page query, which always joins ProcessInstance, PrsInsLvl and
     * ParticipantActivityInstance. It then scans all rows in getProcessId, rewinds, positions the
     * cursor with the inherited absolute, and converts rows in dumpToList. processId and
     * multiProcessId are not put into this SQL. Instead, rows are ordered by definition id when
     * processId is set, and dumpToList skips or stops at non-matching rows.
     */
    @Override
    protected List readList() throws SQLException, BaseException {
        if (log.isDebugEnabled()) {
            log.debug("START to read list for " + "PerformableWorkItemList----------------------------------------");
        }
        StringBuffer tQueryString = new StringBuffer();
        StatementValueHandler tStmtHandler = new StatementValueHandler();

        tQueryString
                .append("SELECT WorkAssignment.OID AS workAssignmentOID, WorkAssignment.isNotice, ")
                .append("PrsInsLvl.lvlValue,  ")
                .append("WorkAssignment.assignmentType, WorkAssignment.workItemOID, WorkAssignment.viewTimes, ")
                .append("WorkItem.workItemName, WorkItem.contextOID, ")
                .append("WorkItem.currentState, WorkItem.createdTime, WorkItem.limits, ")
                .append("ParticipantActivityInstance.batchPerformable, ParticipantActivityInstance.definitionId, ")
                .append("ParticipantActivityInstance.secured, ParticipantActivityInstance.reassignable,  ParticipantActivityInstance.performType,")
                .append("ProcessInstance.serialNumber, ProcessInstance.OID as processInstanceOID, ")
                .append("ProcessInstance.processDefinitionId, ProcessInstance.isMain, ProcessInstance.insLevelOID ");
        // dumpToList reads stringValue under the same condition and extracts its PlantID element.
        if (localReleDataConds != null && localReleDataConds.size() > 0) {
            tQueryString.append(", StringWorkflowRuntimeValue.stringValue ");
        }

        // dumpToList reads sourceFormNum only when programId is set, matching this column.
        if (programId != null) {
            tQueryString.append(" , ProcessMappingKey.sourceFormNum ");
        }

        // WorkAssignment is last in the comma list so the label join right after it joins on
        // WorkAssignment. Unlike the count, ProcessInstance, PrsInsLvl and
        // ParticipantActivityInstance are always joined here; PrsInsLvl is outer-joined, so an
        // instance without a level row is listed as it is counted.
        tQueryString.append(" FROM WorkItem, ParticipantActivityInstance, ProcessInstance ");
        tQueryString.append("left join PrsInsLvl on ProcessInstance.insLevelOID = PrsInsLvl.OID, WorkAssignment ");
        if (labelOIDs != null && labelOIDs.size() > 0) {
            tQueryString
                    .append(" inner join WorkAssignment_Label on WorkAssignment.OID = WorkAssignment_Label.WorkAssignmentOID ");
            Iterator iterLabels = labelOIDs.iterator();
            while (iterLabels.hasNext()) {
                String tLabelOID = (String) iterLabels.next();
                tQueryString.append(iterLabels.hasNext() ? OTHER_LABEL_CONDITION : "AND WorkAssignment_Label.LabelOID = ? ");
                tStmtHandler.addIndexValue(tLabelOID);
            }
        } else {
            tQueryString
                    .append(" left outer join WorkAssignment_Label on WorkAssignment.OID = WorkAssignment_Label.WorkAssignmentOID ");
        }
        // The join conditions for Users, LocalRelevantData and ProcessMappingKey are added only
        // inside the withProcessCondition block. The search-map overload sets that flag whenever
        // requesterName, local data conditions or programId are set.
        if (requesterName != null) {
            tQueryString.append(", Users ");
        }
        if (localReleDataConds != null && localReleDataConds.size() > 0) {
            tQueryString.append(", LocalRelevantData, StringWorkflowRuntimeValue ");
        }

        if (programId != null) {
            tQueryString.append(", ProcessMappingKey ");
        }
        // As in the count, label OIDs are bound before the user because their markers come earlier
        // in the text.
        tQueryString.append("WHERE WorkAssignment.assigneeOID = ? ");
        tStmtHandler.addIndexValue(userOID);

        tQueryString.append("AND WorkAssignment.isNotice = 0 " + "AND WorkAssignment.workItemOID = WorkItem.OID ");

        if (assignmentType != null) {
            tQueryString.append("AND WorkAssignment.assignmentType = ").append(assignmentType.getValue()).append(" ");
        }

        if (labelOIDs == null) {
            tQueryString.append("AND WorkAssignment_Label.WorkAssignmentOID is null ");
        }

        if (viewTimesType != null) {
            if (viewTimesType.equals(ViewTimesType.UNREAD)) {
                tQueryString.append("AND WorkAssignment.viewTimes = 0 ");
            } else if (viewTimesType.equals(ViewTimesType.READ)) {
                tQueryString.append("AND WorkAssignment.viewTimes >0 ");
            } else if (viewTimesType.equals(ViewTimesType.ALL)) {
                tQueryString.append("AND WorkAssignment.viewTimes >=0 ");
            }

        }

        if (workItemState != null) {
            tQueryString.append("AND WorkItem.currentState = ").append(workItemState.getValue()).append(" ");
        } else {
            tQueryString.append("AND (WorkItem.currentState = 0 OR WorkItem.currentState = 1) ");
        }

        if (workItemOID != null) {
            tQueryString.append("AND WorkItem.OID = ? ");
            tStmtHandler.addIndexValue(workItemOID);
        }

        if (workItemName != null) {
            tQueryString.append("AND WorkItem.workItemName like ? ");
            tStmtHandler.addIndexValue("%" + workItemName + "%");
        }
        if (startTime != null) {
            if (endTime != null) {
                tQueryString.append("AND WorkItem.createdTime BETWEEN ? AND ? ");
                tStmtHandler.addIndexValue(startTime);
                tStmtHandler.addIndexValue(endTime);
            } else {
                tQueryString.append("AND WorkItem.createdTime >= ? ");
                tStmtHandler.addIndexValue(startTime);
            }

        } else {
            if (endTime != null) {
                tQueryString.append("AND WorkItem.createdTime <= ? ");
                tStmtHandler.addIndexValue(endTime);
            }
        }

        // Always added here, because ProcessInstance is always in this FROM list.
        tQueryString.append("AND WorkItem.contextOID = ProcessInstance.contextOID ");

        if (sysIntegratedProcess) {
            tQueryString.append("AND ProcessInstance.sysIntegratedWith > 0 ");
        }

        if (withProcessCondition) {
            // Nothing is added for processId or multiProcessId; getProcessId and dumpToList apply
            // them while reading rows.
            if (processId != null || multiProcessId != null) {

            }

            if (subject != null) {
                tQueryString.append("AND ProcessInstance.subject like ? ");
                tStmtHandler.addIndexValue("%" + subject + "%");
            }
            if (serialNo != null) {
                tQueryString.append("AND ProcessInstance.serialNumber like ? ");
                tStmtHandler.addIndexValue("%" + serialNo + "%");
            }
            if (requesterName != null) {
                tQueryString.append("AND ProcessInstance.requesterOID = Users.OID");
                tQueryString.append(" AND Users.userName like ? ");
                tStmtHandler.addIndexValue("%" + requesterName + "%");

            }
            if (localReleDataConds != null && localReleDataConds.size() > 0) {
                tQueryString.append("AND ProcessInstance.contextOID = LocalRelevantData.containerOID "
                        + "AND LocalRelevantData.valueOID = StringWorkflowRuntimeValue.OID ");

                Object tKey = localReleDataConds.keySet().iterator().next();
                Object tValue = localReleDataConds.get(tKey);

                if (tValue != null) {
                    tQueryString.append(" AND LocalRelevantData.id = ?");
                    tStmtHandler.addIndexValue(tKey);
                    tQueryString.append(" AND StringWorkflowRuntimeValue.stringValue LIKE ? ");
                    tStmtHandler.addIndexValue("%" + tValue + "%");
                }

            }
            if (processIdFilter != null && processIdFilter.size() > 0) {
                tQueryString
                        .append(" AND NOT EXISTS (SELECT * FROM ProcessInstance proins where ProcessInstance.processDefinitionId = ");
                for (Iterator iterResults = processIdFilter.iterator(); iterResults.hasNext();) {
                    Object tObject = iterResults.next();
                    String tPrecessId = (String) tObject;
                    tQueryString.append("?");
                    tStmtHandler.addIndexValue(unquote(tPrecessId));
                    if (iterResults.hasNext()) {
                        tQueryString.append(" or ProcessInstance.processDefinitionId = ");
                    }
                }
                tQueryString.append(") ");
            }

            if (programId != null) {
                tQueryString
                        .append(" and ProcessInstance.serialNumber = ProcessMappingKey.processSerialNumber and (ProcessMappingKey.programId = ? or ProcessMappingKey.programId is null) ");
                tStmtHandler.addIndexValue(programId);
            }
        }

        // This join supplies the activity columns named in the select list.
        tQueryString.append(" AND WorkItem.containerOID = ParticipantActivityInstance.OID ");

        Properties tProperties = new Properties();
        try {
            tProperties = NaNaPropertiesTable.getInstance().getProperties(NaNaPropertiesType.EJB);
        } catch (SystemException e) {
            log.error("Cannot to find property file named '" + NaNaPropertiesType.EJB.toString() + "'.", e);
            throw new ServiceException("Cannot to find property file named '" + NaNaPropertiesType.EJB.toString()
                    + "'.", e);
        }

        if (processId == null || "".equals(processId)) {
            if (orderType != null && !orderType.equals("$$$$") && !"".equals(orderType)) {
                tQueryString.append(" ORDER BY ").append(orderType).append(" ");
                if (isSortDirection(sequenceType)) {
                    tQueryString.append(sequenceType).append(" ");
                }
            } else {
                // The configured value is appended as raw SQL text.
                String tOrderBy = tProperties.getProperty("TodoWorkItemOrderBy");
                if (tOrderBy != null && !"".equals(tOrderBy)) {
                    tQueryString.append("ORDER BY ").append(tOrderBy).append(" ");
                } else {
                    tQueryString.append("ORDER BY WorkItem.createdTime , WorkAssignment.workItemOID ");
                }
            }
        } else {
            tQueryString.append(" ORDER BY ProcessInstance.processDefinitionId ");
            if (orderType != null && !orderType.equals("$$$$") && !"".equals(orderType)) {
                tQueryString.append(" , ").append(orderType).append(" ");
                if (isSortDirection(sequenceType)) {
                    tQueryString.append(sequenceType).append(" ");
                }
            } else {
                String tOrderBy = tProperties.getProperty("TodoWorkItemOrderBy");
                if (tOrderBy != null && !"".equals(tOrderBy)) {
                    tQueryString.append(", ").append(tOrderBy).append(" ");
                } else {
                    tQueryString.append(", WorkItem.createdTime , WorkAssignment.workItemOID ");
                }
            }
        }
        List tResults = null;
        PreparedStatement tPStmt = null;
        try {
            // The result set is scroll-insensitive so getProcessId can read to the end and
            // beforeFirst() can rewind; a forward-only result set does not support beforeFirst().
            tPStmt = getJdbcHelper().createPrepareStatement(tQueryString.toString(),
                    ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);

            tStmtHandler.setIndexValuesForStatement(tPStmt);

            ResultSet tRS = tPStmt.executeQuery();
            log.debug("Prepare to execute SQL for executeSearch, SQL statement : "
                    + tStmtHandler.dumpSql(tQueryString.toString()));

            // It sets nowSite, obtainSite and the other list through the inherited setters, and
            // leaves the cursor after the last row, which is why the rewind follows.
            getProcessId(tRS);
            tRS.beforeFirst();
            absolute(tRS);

            tResults = dumpToList(tRS);
            close(tRS);
            close(tPStmt);
        } catch (SQLException e) {
            String err = "SQL Exception error, Select command is: " + tQueryString + ". ";
            log.error(err, e);
            throw e;
        }

        // getTotalSize comes from the base class, so this logs the total, not the page size.
        log.debug("User(OID: " + userOID + ") have " + getTotalSize() + " workitem(s).");

        return tResults;
    }

    /**
     * Reads up to getPageSize() matching rows from the positioned cursor and builds one
     * WorkItemForListDTO per row. Five statements are prepared once and rebound for each row; the
     * finally block closes them on every exit, including the early return. For a main process, the
     * details come from the row plus two lookups. For a sub-process, the ProcessContext chain is
     * climbed to the first main ancestor, and that ancestor's data is used.
     */
    private List dumpToList(ResultSet pResultSet) throws SQLException, NotFoundException {
        ArrayList tResult = new ArrayList();

        if (log.isDebugEnabled()) {
            log.debug("START to dump list for " + "PerformableWorkItemList----------------------------------------");
        }

        StringBuilder tSelectProcessSubjectStatement = new StringBuilder();
        tSelectProcessSubjectStatement.append("SELECT subject, processInstanceName, Users.userName ");
        // bundleContainer is selected only with a locale, matching the column name
        // getProcessInstanceName passes to the helper.
        if (getLocale() != null) {
            tSelectProcessSubjectStatement.append(", bundleContainer ");
        }
        tSelectProcessSubjectStatement
                .append("FROM ProcessInstance LEFT OUTER JOIN Users ON Users.OID = ProcessInstance.requesterOID ");
        tSelectProcessSubjectStatement.append("WHERE ProcessInstance.OID = ? ");

        StringBuilder tSelectPrsInsLvlStatement = new StringBuilder();
        tSelectPrsInsLvlStatement.append("SELECT lvlValue, lvlName ");
        // Aliased LvlBundle because getPrsInsName asks the helper for that column name.
        if (getLocale() != null) {
            tSelectPrsInsLvlStatement.append(", bundleContainer AS LvlBundle ");
        }
        tSelectPrsInsLvlStatement.append("FROM PrsInsLvl ");
        tSelectPrsInsLvlStatement.append("WHERE PrsInsLvl.OID = ? ");



        StringBuffer tSelectReassignDateStatement = new StringBuffer();
        tSelectReassignDateStatement.append("SELECT OID, createdTime, oldAssigneeId, oldAssigneeName, ");
        tSelectReassignDateStatement.append("newAssigneeId, newAssigneeName, reassignmentType, comments ");
        tSelectReassignDateStatement.append("FROM ReassignWorkItemAuditData ");
        // newAssigneeOID is bound once to userOID, and the other two parameters are rebound per
        // row. Ordering by createdTime DESC makes the first row the latest reassignment of this
        // assignment to the user.
        tSelectReassignDateStatement.append("WHERE  newAssigneeOID = ? ");
        tSelectReassignDateStatement.append("AND workAssignmentOID = ? ");
        tSelectReassignDateStatement.append("AND sourceOID = ? ");
        tSelectReassignDateStatement.append("ORDER BY createdTime DESC ");

        StringBuilder tSelectAboveProcessInstanceStatement = new StringBuilder(
                "SELECT ProcessInstance.OID as processOID, serialNumber, processInstanceName, ");
        tSelectAboveProcessInstanceStatement.append("PrsInsLvl.lvlValue, PrsInsLvl.lvlName, ");
        if (getLocale() != null) {
            tSelectAboveProcessInstanceStatement.append(" ProcessInstance.bundleContainer, "
                    + "PrsInsLvl.bundleContainer AS LvlBundle,");
        }
        // The inner join means an ancestor with no PrsInsLvl row returns no row.
        tSelectAboveProcessInstanceStatement
                .append("processDefinitionId, isMain, contextOID, subject, Users.userName ")
                .append("FROM ProcessInstance INNER JOIN PrsInsLvl ON PrsInsLvl.OID = ProcessInstance.insLevelOID ")
                .append("LEFT OUTER JOIN Users ON Users.OID = ProcessInstance.requesterOID WHERE ProcessInstance.OID = ? ");
        // Gives the aboveProcessInstanceOID of a context; the sub-process walk alternates this
        // query with the ancestor query.
        String tSelectProcessContextStatement = "SELECT OID, aboveProcessInstanceOID from ProcessContext where OID = ?";

        PreparedStatement tSelectProcessSubjectPrepStmt = null;
        PreparedStatement tSelectReassignDataPrepStmt = null;
        PreparedStatement tSelectProcessContextPrepStmt = null;
        PreparedStatement tSelectAboveProcessInstancePrepStmt = null;
        PreparedStatement tSelectPrsInsLvlPrepStmt = null;

        try {
            tSelectProcessSubjectPrepStmt = getJdbcHelper().createPrepareStatement(
                    tSelectProcessSubjectStatement.toString());
            tSelectAboveProcessInstancePrepStmt = getJdbcHelper().createPrepareStatement(
                    tSelectAboveProcessInstanceStatement.toString());
            tSelectProcessContextPrepStmt = getJdbcHelper().createPrepareStatement(tSelectProcessContextStatement);
            tSelectReassignDataPrepStmt = getJdbcHelper().createPrepareStatement(
                    tSelectReassignDateStatement.toString());
            tSelectReassignDataPrepStmt.setString(1, userOID);
            tSelectPrsInsLvlPrepStmt = getJdbcHelper().createPrepareStatement(tSelectPrsInsLvlStatement.toString());

            // rows skipped by the process filter do not count toward the page size
            int i = 0;
            while (i < getPageSize() && pResultSet.next()) {
                boolean tIsProcessExist = false;
                // processId is in quoted form, so 'P1' matches a row whose definition id is P1.
                // The first non-matching row ends the page and returns what was collected, relying
                // on readList's definition-first ordering.
                if (processId != null && !"".equals(processId)) {
                    if (!processId.equals("'" + pResultSet.getString("processDefinitionId") + "'")) {
                        return tResult;
                    }
                } else if (processId == null && multiProcessId != null) {
                    String tMultiProcessArray[] = multiProcessId.split(",");
                    for (int j = 0; j < tMultiProcessArray.length; j++) {
                        if (unquote(tMultiProcessArray[j]).equals(pResultSet.getString("processDefinitionId"))) {
                            tIsProcessExist = true;
                        }
                    }
                    if (!tIsProcessExist) {
                        continue;
                    }
                }
                String tWorkAssignmentOID = pResultSet.getString("workAssignmentOID");
                AssignmentType tAssignmentType = AssignmentType.valueOf(pResultSet.getInt("assignmentType"));

                String tProcessInstanceName;
                String tProcessInstanceOID;
                String tProcessInstanceId;
                String tProcessSubject;
                String tRequesterName;
                String tPrsInsName;

                PerformType tPerformType = PerformType.valueOf(pResultSet.getString("performType"));

                String sourceFormNum = "";
                if (programId != null) {
                    sourceFormNum = pResultSet.getString("sourceFormNum");
                }

                String tWorkItemOID = pResultSet.getString("workItemOID");
                int tLimits = pResultSet.getInt("limits");

                boolean tBatchPerformable = false;
                // Stored as integers; only exactly 1 means true, and the same holds for secured.
                if (pResultSet.getInt("batchPerformable") == 1) {
                    tBatchPerformable = true;
                }
                boolean tSecured = false;
                if (pResultSet.getInt("secured") == 1) {
                    tSecured = true;
                }
                ManualReassignType tManualReassignType = ActivityDefinition.getManualReassignType(pResultSet
                        .getInt("reassignable"));

                String tSerialNumber = "";
                tProcessInstanceName = "";
                tProcessInstanceOID = "";
                tProcessInstanceId = "";
                tProcessSubject = "";
                tRequesterName = "";
                tPrsInsName = "";
                String tPrsInsLevelOID = null;
                int tPrsLvlValue = 0;
                int tViewTimes = 0;
                String tStringValue = "";

                // A main instance supplies its own serial number and level. Any other instance is
                // resolved through its ancestors.
                if (pResultSet.getInt("isMain") == 1) {
                    tSerialNumber = pResultSet.getString("serialNumber");

                    tPrsInsLevelOID = pResultSet.getString("insLevelOID");
                    // A cache hit avoids the level query. A miss queries PrsInsLvl and caches the
                    // result even when no row exists, as value 0 and name "".
                    Map tPrsInsLvl = (Map) prsInsLvl.get(tPrsInsLevelOID);
                    if (tPrsInsLvl == null) {
                        tSelectPrsInsLvlPrepStmt.setString(1, tPrsInsLevelOID);
                        ResultSet tPrsInsLvlRS = tSelectPrsInsLvlPrepStmt.executeQuery();
                        if (tPrsInsLvlRS.next()) {
                            tPrsInsName = getPrsInsName(tPrsInsLvlRS);
                            tPrsLvlValue = tPrsInsLvlRS.getInt("lvlValue");
                        }
                        if (tPrsInsName == null) {
                            tPrsInsName = "";
                        }
                        close(tPrsInsLvlRS);

                        tPrsInsLvl = new HashMap();
                        // The int is boxed to Integer here, which is the type the cache-hit branch
                        // casts back.
                        tPrsInsLvl.put(LEVEL_VAULE, tPrsLvlValue);
                        tPrsInsLvl.put(LEVEL_NAME, tPrsInsName);
                        prsInsLvl.put(tPrsInsLevelOID, tPrsInsLvl);
                    } else {
                        tPrsInsName = (String) tPrsInsLvl.get(LEVEL_NAME);
                        tPrsLvlValue = ((Integer) tPrsInsLvl.get(LEVEL_VAULE)).intValue();
                    }

                    tProcessInstanceOID = pResultSet.getString("processInstanceOID");
                    tProcessInstanceId = pResultSet.getString("processDefinitionId");
                    // Name, subject and requester come from a separate query by instance OID; any
                    // null value becomes "".
                    tSelectProcessSubjectPrepStmt.setString(1, tProcessInstanceOID);
                    ResultSet tProcessSubjectRS = tSelectProcessSubjectPrepStmt.executeQuery();
                    if (tProcessSubjectRS.next()) {
                        tProcessInstanceName = getProcessInstanceName(tProcessSubjectRS);
                        tProcessSubject = getClob(tProcessSubjectRS, "subject");
                        tRequesterName = tProcessSubjectRS.getString("userName");
                    }
                    if (tProcessSubject == null) {
                        tProcessSubject = "";
                    }
                    if (tRequesterName == null) {
                        tRequesterName = "";
                    }

                    if (tProcessInstanceName == null) {
                        tProcessInstanceName = "";
                    }
                    close(tProcessSubjectRS);
                } else {
                    String tProcessCtxOID = pResultSet.getString("contextOID");
                    // The list is the one getProcessId built from all rows; entries matched here
                    // get the main definition id appended.
                    List tOtherList = getOtherList();
                    int tOtherListIndex = -1;
                    // The index stays -1 when the definition id is not in the list (an earlier row
                    // has already tagged it). If the id appears more than once, the last match wins.
                    for (int j = 0; j < tOtherList.size(); j++) {
                        if (tOtherList.get(j).toString().equals(pResultSet.getString("processDefinitionId"))) {
                            tOtherListIndex = j;
                        }
                    }
                    boolean tFoundMain = false;
                    // Each pass reads the context's above instance. If that instance is main, the
                    // loop stops. Otherwise its own contextOID becomes the next context to look
                    // up.
                    while (!tFoundMain) {
                        tSelectProcessContextPrepStmt.setString(1, tProcessCtxOID);
                        ResultSet tProcessContextRS = tSelectProcessContextPrepStmt.executeQuery();
                        tProcessContextRS.next();
                        String tAboveProcessInstanceOID = tProcessContextRS.getString("aboveProcessInstanceOID");
                        tSelectAboveProcessInstancePrepStmt.setString(1, tAboveProcessInstanceOID);
                        ResultSet tAboveProcessInstanceRS = tSelectAboveProcessInstancePrepStmt.executeQuery();
                        tAboveProcessInstanceRS.next();
                        if (tAboveProcessInstanceRS.getInt("isMain") == 1) {
                            tFoundMain = true;
                            tSerialNumber = tAboveProcessInstanceRS.getString("serialNumber");

                            // The serial number, name, level, OID, definition id, subject and
                            // requester all come from the main ancestor, not from the sub-process
                            // in the row.
                            tProcessInstanceName = getProcessInstanceName(tAboveProcessInstanceRS);
                            tPrsInsName = getPrsInsName(tAboveProcessInstanceRS);
                            tPrsLvlValue = tAboveProcessInstanceRS.getInt("lvlValue");
                            tProcessInstanceOID = tAboveProcessInstanceRS.getString("processOID");
                            tProcessInstanceId = tAboveProcessInstanceRS.getString("processDefinitionId");
                            tProcessSubject = getClob(tAboveProcessInstanceRS, "subject");
                            tRequesterName = tAboveProcessInstanceRS.getString("userName");
                            if (tProcessSubject == null) {
                                tProcessSubject = "";
                            }

                            // Example: with ["SUB1", "MAIN1"] and a sub-process row of SUB1 whose
                            // main ancestor is MAIN1, the entry becomes "SUB1~@~MAIN1".
                            if (tOtherListIndex >= 0) {
                                tOtherList.set(tOtherListIndex, tOtherList.get(tOtherListIndex).toString() + "~@~"
                                        + tProcessInstanceId);
                            }
                        } else {
                            tProcessCtxOID = tAboveProcessInstanceRS.getString("contextOID");
                        }
                        // Both result sets are closed on each pass before the statements are
                        // rebound for the next context.
                        close(tAboveProcessInstanceRS);
                        close(tProcessContextRS);
                    }
                }

                if (log.isDebugEnabled()) {
                    log.debug("START to get "
                            + "tReassignmentInfoForList for "
                            + "PerformableWorkItemList----------------------------------------");
                }

                tViewTimes = pResultSet.getInt("viewTimes");

                String tWorkItemName = pResultSet.getString("workItemName");
                Date tCreateTime = pResultSet.getTimestamp("createdTime");
                WorkItemStateType tWorkItemStateType = WorkItemStateType.valueOf(pResultSet.getInt("currentState"));

                ReassignmentInfoForListDTO tReassignmentInfoForListDTO = null;
                // Parameters 2 and 3 are this assignment and its work item, used as sourceOID.
                // Only the newest row is read; with no row, the DTO gets null reassignment info.
                tSelectReassignDataPrepStmt.setString(2, tWorkAssignmentOID);
                tSelectReassignDataPrepStmt.setString(3, tWorkItemOID);

                // The fetch size is a driver hint, since only one row is read.
                tSelectReassignDataPrepStmt.setFetchSize(1);
                ResultSet tReassignDataRS = tSelectReassignDataPrepStmt.executeQuery();
                if (tReassignDataRS.next()) {

                    String tReassignToUserId = tReassignDataRS.getString("newAssigneeId");
                    String tReassignToUserName = tReassignDataRS.getString("newAssigneeName");
                    String tReassignFromUserId = tReassignDataRS.getString("oldAssigneeId");
                    String tReassignFromUserName = tReassignDataRS.getString("oldAssigneeName");
                    Date tReassignTime = tReassignDataRS.getTimestamp("createdTime");
                    ReassignmentType tReassignmentType = com.welrivel.nana.domain.workflow_engine.audit_data.ReassignmentType
                            .valueOf(tReassignDataRS.getInt("reassignmentType"));
                    String tComment = getClob(tReassignDataRS, ("comments"));
                    tReassignmentInfoForListDTO = new ReassignmentInfoForListDTO(tReassignToUserId,
                            tReassignToUserName, tReassignFromUserId, tReassignFromUserName, tReassignTime,
                            tReassignmentType, tComment);
                    close(tReassignDataRS);
                }
                // State, assignment type, view count and limits come from the page row, while the
                // process fields come from the lookups above.
                WorkItemForListDTO tWorkItemForListDTO = new WorkItemForListDTO(tWorkItemOID, tProcessInstanceOID,
                        tProcessInstanceId, tSerialNumber, tProcessInstanceName, tWorkItemName, tCreateTime,
                        tWorkItemStateType, tAssignmentType, tReassignmentInfoForListDTO, tBatchPerformable, tSecured,
                        tProcessSubject, tLimits, tViewTimes, tWorkAssignmentOID);
                tWorkItemForListDTO.setPerformType(tPerformType);
                tWorkItemForListDTO.setPrsInsLvlName(tPrsInsName);
                tWorkItemForListDTO.setPrsInsLvlValue(tPrsLvlValue);
                // Items in this list are never marked notifiable.
                tWorkItemForListDTO.setNotifiable(false);
                tWorkItemForListDTO.setRequesterName(tRequesterName);
                tWorkItemForListDTO.setManualReassignType(tManualReassignType);
                tWorkItemForListDTO.setSourceFormNum(sourceFormNum);

                // The XML string value is parsed, and the text of the first PlantID element
                // becomes the DTO's string value. A parse failure is logged and leaves "".
                if (localReleDataConds != null && localReleDataConds.size() > 0) {
                    tStringValue = getClob(pResultSet, "stringValue");
                    log.debug("localReleDataConds is not null and the stringValue=" + tStringValue);
                    String tPlantID = "";
                    try {
                        Document tDoc = XmlHelper.getInstance().convertAsDOM(tStringValue);
                        NodeList tNodeList = tDoc.getElementsByTagName("PlantID");
                        if (tNodeList.getLength() > 0 && tNodeList != null) {
                            tPlantID = XmlHelper.getInstance().getTextNodeValue(tNodeList.item(0));
                        }
                        log.debug("after get PlantID from stringValue ,PlantID=" + tPlantID);
                    } catch (SystemException e) {
                        log.error("Error when convertAsDOM,and xml=" + tStringValue);
                    }
                    tWorkItemForListDTO.setStringValue(tPlantID);
                }

                // Passed working time is set only for items with a positive limit when a calendar
                // is loaded; it is counted from the work item's creation time.
                if (tLimits > 0 && workCalendar != null) {
                    if (workCalendar != null) {
                        if (log.isDebugEnabled()) {
                            log.debug("START to calculate PassedWorkingTime for "
                                    + "PerformableWorkItemList----------------------------------------");
                        }
                        tWorkItemForListDTO.setPassedWorkingTime(workCalendar.countWorkingTime(new Timestamp(
                                tCreateTime.getTime())));
                        if (log.isDebugEnabled()) {
                            log.debug("END to calculate PassedWorkingTime for "
                                    + "PerformableWorkItemList----------------------------------------");
                        }
                    } else {
                        log.warn("User(OID= " + userOID + ") does not set WorkCalendar. ");
                        tWorkItemForListDTO.setPassedWorkingTime(0L);
                    }
                }

                tResult.add(tWorkItemForListDTO);
                i++;
            }
        } catch (PersistenceException e) {
            // Failures while creating the per-row statements are rethrown as ServiceException.
            throw new ServiceException("JDBCReadingHelper", "createPrepareStatement()", e);
        } finally {
            close(tSelectProcessSubjectPrepStmt);
            close(tSelectReassignDataPrepStmt);
            close(tSelectProcessContextPrepStmt);
            close(tSelectAboveProcessInstancePrepStmt);
            close(tSelectPrsInsLvlPrepStmt);
        }

        return tResult;
    }

    /**
     * Trims, then strips one pair of enclosing single quotes: " 'A' " gives A, "A" stays A, and a
     * lone "'" is returned unchanged. A null argument throws NullPointerException from trim().
     */
    private static String unquote(String pValue) {
        String tValue = pValue.trim();
        if (tValue.length() >= 2 && tValue.startsWith("'") && tValue.endsWith("'")) {
            return tValue.substring(1, tValue.length() - 1);
        }
        return tValue;
    }

    /**
     * Accepts exactly the six column names that the short sort keys map to, so only these can
     * reach ORDER BY.
     */
    private static boolean isOrderColumn(String pValue) {
        return "ProcessInstance.processInstanceName".equals(pValue) || "WorkItem.createdTime".equals(pValue)
                || "WorkAssignment.viewTimes".equals(pValue) || "WorkItem.workItemName".equals(pValue)
                || "ProcessInstance.serialNumber".equals(pValue) || "PrsInsLvl.lvlValue".equals(pValue);
    }

    /**
     * The check ignores case and surrounding spaces, but callers append the value as given, e.g. "
     * desc " keeps its spaces.
     */
    private static boolean isSortDirection(String pValue) {
        return pValue != null && ("ASC".equalsIgnoreCase(pValue.trim()) || "DESC".equalsIgnoreCase(pValue.trim()));
    }

    /**
     * Reads lvlName for the current locale through the helper, naming LvlBundle as the bundle
     * column; queries must select that alias when a locale is set.
     */
    private String getPrsInsName(ResultSet pRs) throws SQLException {
        return RsrcBundleListHelper.getInstance().getValueByLocale(getLocale(), pRs, "lvlName", "LvlBundle", "lvlName");
    }

    /**
     * Reads processInstanceName for the current locale, with bundleContainer as the bundle column
     * and "name" as the lookup key.
     */
    private String getProcessInstanceName(ResultSet pRs) throws SQLException {
        return RsrcBundleListHelper.getInstance().getValueByLocale(getLocale(), pRs, "processInstanceName",
                "bundleContainer", "name");
    }

    /**
     * Returns true only when the configured DATABASE value equals ORACLE, ignoring case. If the
     * setting cannot be read, a warning is logged and the result is false.
     */
    private boolean isOracle() {
        boolean isOracle = false;

        try {
            String tDB = NaNaPropertiesTable.getInstance().getPropertyValue(NaNaPropertiesType.EJB,
                    PropertyKey.DATABASE);

            if ("ORACLE".equalsIgnoreCase(tDB)) {
                if (log.isDebugEnabled()) {
                    log.debug("Data Base is ORACLE, we use ' NOT EXISTS ' instead of ' NOT IN '. ");
                }
                isOracle = true;
            } else {
                if (log.isDebugEnabled()) {
                    log.debug("Data Base is NOT ORACLE, we use ' NOT IN '. ");
                }
            }
        } catch (SystemException e) {
            if (log.isWarnEnabled()) {
                log.warn("Unable to fetch Configuration Key:" + PropertyKey.DATABASE + " in File:"
                        + NaNaPropertiesType.EJB + ", we assume it is MSSQL.", e);
            }
        }

        return isOracle;
    }

    /**
     * Scans the whole result set to collect the distinct process definition ids and
     * to record where the requested process (or processes) start.
     */
    private void getProcessId(ResultSet pRS) {
        // Distinct definition ids in first-seen row order; e.g. rows A, B, A give [A, B].
        List tList = new ArrayList();
        // Row index of the first row matching processId; it stays -1 until found.
        int tNowSite = -1;
        int tObtainSite = -1;
        int tCount = 0;
        int tExistCount = 0;
        try {
            // Used only for multiProcessId, to choose which matching row becomes obtainSite.
            int tExpectedIndex = this.getExpectedIndex();
            while (pRS.next()) {
                if (tList.indexOf(pRS.getString("processDefinitionId")) == -1) {
                    tList.add(pRS.getString("processDefinitionId"));
                }
                if (processId != null) {
                    // The tNowSite < 0 check keeps only the first matching row.
                    if (tNowSite < 0 && processId.equals("'" + pRS.getString("processDefinitionId") + "'")) {
                        tNowSite = tCount;
                    }
                } else if (multiProcessId != null) {
                    String tMultiProcessArray[] = multiProcessId.split(",");
                    for (int i = 0; i < tMultiProcessArray.length; i++) {
                        if (unquote(tMultiProcessArray[i]).equals(pRS.getString("processDefinitionId"))) {
                            // obtainSite is the first match whose match number has reached the
                            // expected index. With expected index 2 and matches at rows 1, 4, 6
                            // and 9, those matches are numbered 0, 1, 2 and 3, so obtainSite
                            // becomes 6.
                            if (tObtainSite < 0 && tExpectedIndex <= tExistCount) {
                                this.setObtainSite(tCount);
                                tObtainSite = tCount;
                            }
                            tExistCount++;
                        }
                    }
                }
                // tCount is the zero-based row index, so stored positions refer to rows counted
                // from the first row.
                tCount++;
            }
            // If processId is unset or has no matching row, the position is 0. A requested
            // processId with no rows is still added to the list with its first and last characters
            // removed, e.g. 'P9' adds P9.
            if (tNowSite < 0) {
                tNowSite = 0;
                if (processId != null && !"".equals(processId)) {
                    int tLength = processId.length() - 1;
                    tList.add(processId.substring(1, tLength));
                }
            }
            // Both values are handed to the base class before readList rewinds the cursor and
            // calls absolute.
            setNowSite(tNowSite);
            this.setOtherList(tList);
        } catch (SQLException e) {
            // A read failure during the scan is rethrown as ServiceException.
            throw new ServiceException("Fail to acess ResultSet", e);
        }
    }
}
