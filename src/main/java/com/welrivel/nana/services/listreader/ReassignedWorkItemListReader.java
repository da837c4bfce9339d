/*
 * Pages through the work items that a user handed on to someone else, found through the
 * reassignment audit rows whose old assignee is that user, and turns each into a list DTO that
 * carries its reassignment history. The public entry methods store the user, paging and search
 * filters in fields, then call the inherited count() and read(), whose hooks countSize and
 * readList this class overrides; both hooks read those same fields, so every field must be set
 * before count() runs. Each SQL text is built from two parts: one for work items in states 0–2
 * found through WorkAssignment, and one for states 3–5 found through WorkItem.performerOID. The
 * completion type picks one part or a UNION of both. For each row on the page, dumpToList then
 * runs three prepared statements, reused from row to row, for the view count, the process details
 * and the reassignment records.
 */
package com.welrivel.nana.services.listreader;

import com.welrivel.nana.data_transfer.ReassignWorkAssignForListDTO;
import com.welrivel.nana.data_transfer.ReassignmentInfoForListDTO;
import com.welrivel.nana.domain.NotFoundException;
import com.welrivel.nana.domain.workflow_engine.ViewTimesType;
import com.welrivel.nana.domain.workflow_engine.WorkItemStateType;
import com.welrivel.nana.domain.workflow_engine.audit_data.ReassignmentType;
import com.welrivel.nana.persistence.PersistenceException;
import com.welrivel.nana.services.exception.ServiceException;
import com.welrivel.nana.services.listreader.enumTypes.InstanceCompleteType;
import com.welrivel.nana.services.util.StatementValueHandler;
import com.welrivel.nana.util.BaseException;
import com.welrivel.nana.util.SystemException;
import com.welrivel.nana.util.configuration.NaNaPropertiesTable;
import com.welrivel.nana.util.configuration.NaNaPropertiesType;
import com.welrivel.nana.util.configuration.PropertyKey;
import com.welrivel.nana.util.logging.NaNaLog;
import com.welrivel.nana.util.logging.NaNaLogFactory;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

/**
 * All search state lives in instance fields that the entry methods set and countSize, readList and
 * dumpToList read. A field keeps its value until a later call overwrites it, so one instance
 * carries its filters from one call to the next.
 */
public class ReassignedWorkItemListReader
        extends AbstractPageListReader {

    /**
     * For serialization.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Initialize log instance.
     */
    private static NaNaLog log = NaNaLogFactory.getLog(ReassignedWorkItemListReader.class);

    /**
     * The userId of the owner of this reassigned WorkItem.
     */
    private String userOID = null;

    /**
     * the processId for search condition.
     */
    private String processId = null;

    /**
     * the serialNo for search condition.
     */
    private String serialNo = null;

    /**
     * the subject for search condition.
     */
    private String subject = null;

    /**
     * the start time for search condition.
     */
    private Timestamp startTime = null;

    /**
     * the end time for search condition.
     */
    private Timestamp endTime = null;

    /**
     * the name of work item for search condition.
     */
    private String workItemName = null;

    /**
     * the name of requester for search condition.
     */
    private String requesterName = null;

    /**
     * Process definition ids to leave out of the list; the entries are cast to String when read. A
     * non-empty set turns on withProcessCondition, so ProcessInstance takes part in the count
     * query.
     */
    private Set processIdFilter = null;

    /**
     * the search condition with process.
     */
    private boolean withProcessCondition = false;

    /**
     * the search condition of sysIntegratedProcess.
     */
    private boolean sysIntegratedProcess = false;

    /**
     * Chooses which SQL part runs: COMPLETE_TYPE uses only the states 3–5 part, UNCOMPLETE_TYPE
     * only the states 0–2 part, and ALL_TYPE their UNION. It changes only when the search map
     * holds an InstanceCompleteType.
     */
    private int workItemCompleteType = InstanceCompleteType.UNCOMPLETE_TYPE;

    /**
     * Null adds no viewTimes condition. When set, it filters only the states 0–2 part, because
     * only that part joins WorkAssignment.
     */
    private ViewTimesType viewTimesType = null;

    /**
     * the label OIDs for search condition.
     */
    private Collection labelOIDs = null;

    /**
     * the name of order type for ranking.
     */
    private String orderType;
    /**
     * the sort sequence type for ranking.
     */
    private String sequenceType;

    // SQL statement...
    private String selectReassignDataByAssignmentOID =
                       "SELECT OID, createdTime, oldAssigneeId, oldAssigneeName," +
                       " newAssigneeId, newAssigneeName, reassignmentType, comments" +
                       " FROM ReassignWorkItemAuditData WHERE workAssignmentOID = ?" +
                       " ORDER BY createdTime DESC ";

    /**
     * get reassigned Work Item List for syn process,with user OID.
     *
     * @param pPageSize     the size for each page.
     * @param pPageNo       the current page number.
     * @param pUserOID      the user OID.
     * @return              ListResultsTO
     * @throws Exception
     */
    public ListResultsTO getReassignedWorkItemSysIntegratedList(int pPageSize, int pPageNo,
                                                                String pUserOID, Locale pLocale)
                                                                throws Exception {
        // No method in this class sets the flag back to false, so it stays in force for later
        // calls on the same instance.
        sysIntegratedProcess = true;
        return getReassignedWorkItemList(pPageSize, pPageNo, pUserOID, pLocale);
    }

    /**
     * get reassigned Work Item List for syn process,with search condition.
     *
     * @param pPageSize           the size for each page.
     * @param pPageNo             the current page number.
     * @param pUserOID            the user OID.
     * @param pSearchConditionMap the search condition map.
     * @return                    ListResultsTO
     * @throws Exception
     */
    public ListResultsTO
           getReassignedWorkItemSysIntegratedList(int pPageSize, int pPageNo, String pUserOID,
                                                  Map pSearchConditionMap, Locale pLocale)
                                                  throws Exception {
        // Goes through the map overload, so the search map is parsed before the shared
        // four-argument method counts and reads.
        sysIntegratedProcess = true;
        return getReassignedWorkItemList(pPageSize, pPageNo, pUserOID, pSearchConditionMap, pLocale);
    }

    /**
     * get reassigned Work Item List for asyn process,with user OID.
     *
     * @param pPageSize     the size for each page.
     * @param pPageNo       the current page number.
     * @param pUserOID      the user OID.
     * @return              ListResultsTO
     * @throws Exception
     */
    public ListResultsTO getReassignedWorkItemList(int pPageSize, int pPageNo,
                                                    String pUserOID, Locale pLocale)
                                                    throws Exception {
        // Because the null check sits inside the try, even an IllegalArgumentException passes
        // through the finally block and releases the JDBC helper.
        try {
            if (pUserOID == null) {
                log.error("Argument 'pUserOID' cannot be null.");
                throw new IllegalArgumentException("Argument 'pUserOID' cannot be null.");
            }
            // The locale must be set before read(): dumpToList selects bundleContainer only when a
            // locale is present, and getProcessInstanceName looks up the name by that locale.
            setLocale(pLocale);
            userOID = pUserOID;
            this.setPageSize(pPageSize);
            this.setPageNo(pPageNo);
            // count() runs before read() so the total is known when the page is read; readList's
            // closing debug line reports getTotalSize from this count.
            this.count();
            this.read();
        } finally {
            // The helper is released and detached even when counting or reading throws, so no
            // connection resources outlive the call. makeListResultsTO runs afterwards and must
            // work only from data that has already been read.
            getJdbcHelper().releaseResource();
            this.setJdbcHelper(null);
        }
        return this.makeListResultsTO();
    }

    /**
     * get reassigned Work Item List for asyn process, with search condition.
     *
     * @param pPageSize           the size for each page.
     * @param pPageNo             the current page number.
     * @param pUserOID            the user OID.
     * @param pSearchConditionMap the search condition map.
     * @return                    ListResultsTO
     * @throws Exception
     */
    public ListResultsTO getReassignedWorkItemList
           (int pPageSize, int pPageNo, String pUserOID, Map pSearchConditionMap, Locale pLocale)
           throws Exception {
        // This check is repeated here because the map parsing below runs before the delegated
        // method does its own check.
        if (pUserOID == null) {
            log.error("Argument 'pUserOID' cannot be null.");
            throw new IllegalArgumentException("Argument 'pUserOID' cannot be null.");
        }
        // With a null map, or a map without the completion key, workItemCompleteType keeps its
        // current value: the default UNCOMPLETE_TYPE or whatever an earlier call on this instance
        // set.
        InstanceCompleteType tInstanceCompleteType = pSearchConditionMap == null ? null
                : (InstanceCompleteType) pSearchConditionMap.get(InstanceCompleteType.getName());
        if (tInstanceCompleteType != null) {
            workItemCompleteType = tInstanceCompleteType.getValue();
        }

        // The delegated call at the end sets the same page size and number again; setting them
        // here keeps the two overloads consistent.
        this.setPageSize(pPageSize);
        this.setPageNo(pPageNo);
        if (pSearchConditionMap != null) {
            // Every search field below is overwritten from the map, and an absent key gives null,
            // so a filter from an earlier call is dropped when the map holds no value for it.
            SearchCondictions tSearchCondictions = new SearchCondictions(pSearchConditionMap);
            processId = tSearchCondictions.getProcessId();
            subject = tSearchCondictions.getSubject();
            serialNo = tSearchCondictions.getSerialNo();
            startTime = tSearchCondictions.getStartTime();
            endTime = tSearchCondictions.getEndTime();
            workItemName = tSearchCondictions.getWorkItemName();
            requesterName = tSearchCondictions.getRequesterName();
            processIdFilter = tSearchCondictions.getProcessIdFilter();
            orderType = tSearchCondictions.getOrderType();
            sequenceType = tSearchCondictions.getSequenceType();
            // Filtering by process needs the ProcessInstance table, so a non-empty exclusion set
            // makes the count query join it.
            if (
                    processIdFilter != null && processIdFilter.size() > 0
               ) {
                withProcessCondition = true;
            }
            // Each of these filters lives on ProcessInstance or on Users through the requester, so
            // any one of them needs the process join. workItemName and the time range sit on
            // WorkItem and do not need it.
            if (processId != null || subject != null ||
                serialNo != null || requesterName != null) {
                withProcessCondition = true;
            }
            // Maps an outside sort key to a fixed SQL expression. Because orderType is later
            // concatenated into ORDER BY, only these five mapped values can reach the SQL; any
            // other key becomes "", which readList treats as no key, so it falls back to
            // createdTime desc. Example: "createTime" becomes "WorkItem.createdTime".
            if (orderType != null) {
                if (orderType.equals("processName")) {
                    orderType = "ProcessInstance.processInstanceName";
                } else if (orderType.equals("createTime")) {
                    orderType = "WorkItem.createdTime";
                } else if (orderType.equals("viewTimes")) {
                    // Here viewTimes names the select-list alias that both query parts produce,
                    // not a table column.
                    orderType = "viewTimes";
                } else if (orderType.equals("workItemName")) {
                    orderType = "WorkItem.workItemName";
                } else if (orderType.equals("serialNumber")) {
                    orderType = "ProcessInstance.serialNumber";
                } else {
                    orderType = "";
                }
            }
            // Both are read only when a map is given; a null value for either means that filter is
            // not applied.
            viewTimesType = tSearchCondictions.getViewTimesType();
            labelOIDs = tSearchCondictions.getLabelOIDs();
        }
        // The four-argument overload checks the user again, sets the locale and runs count() and
        // read() with the fields filled in above.
        return getReassignedWorkItemList(pPageSize, pPageNo, pUserOID, pLocale);
    }

    /**
     * Builds a count over distinct work item OIDs that uses the same filters as readList. Every
     * value is added to tStmtHandler right after its "?" is appended, and the states 0–2 part is
     * built first and also comes first in the UNION, so the binding order always matches the order
     * of the marks in the final text.
     */
    @Override
    protected int countSize()
            throws Exception {
        StatementValueHandler tStmtHandler = new StatementValueHandler();
        StringBuilder tFinalSqlCountCmd = new StringBuilder();

        // This part covers work items in states 0–2 that are reached through their WorkAssignment;
        // it is skipped when only completed items are wanted.
        StringBuilder tUnsignedWorkAssignment = new StringBuilder();
        if (workItemCompleteType != InstanceCompleteType.COMPLETE_TYPE) {
            tUnsignedWorkAssignment.append("FROM  ReassignWorkItemAuditData, WorkItem, WorkAssignment ");
            // The last label is a condition of the ON clause of the inner join; each other one
            // must be carried by another label row of the same assignment.
            if (labelOIDs != null) {
                // With labels given, the inner join keeps only assignments that have label rows,
                // and each label OID is bound in iteration order.
                tUnsignedWorkAssignment.append(" inner join WorkAssignment_Label on " +
                                               "WorkAssignment.OID = WorkAssignment_Label.WorkAssignmentOID ");
                Iterator iterLabels =  labelOIDs.iterator();
                while (iterLabels.hasNext()) {
                    String tLabelOID = (String) iterLabels.next();
                    tUnsignedWorkAssignment.append(iterLabels.hasNext() ? PerformableWorkItemListReader.OTHER_LABEL_CONDITION
                            : "AND WorkAssignment_Label.LabelOID = ? ");
                    tStmtHandler.addIndexValue(tLabelOID);
                }
            } else {
                // With no labels given, this left join, together with the "is null" test added
                // further down, keeps only assignments that have no label row at all.
                tUnsignedWorkAssignment.append(" left outer join WorkAssignment_Label on " +
                                               "WorkAssignment.OID = WorkAssignment_Label.WorkAssignmentOID ");
            }
            // ProcessInstance joins only when a process filter or the integrated-process flag
            // needs it, and Users joins only for the requester-name match. The join condition
            // added further down uses this same test, so the two must change together.
            if (withProcessCondition || sysIntegratedProcess) {
                tUnsignedWorkAssignment.append(", ProcessInstance ");
                if (requesterName != null) {
                    tUnsignedWorkAssignment.append(", Users ");
                }
            }
            // The user is bound twice in this part: once as the old assignee of the audit row and
            // once in the assigneeOID <> ? test below.
            tUnsignedWorkAssignment.append("WHERE ReassignWorkItemAuditData.oldAssigneeOID = ? ");
            tStmtHandler.addIndexValue(userOID);
            // Audit rows with reassignmentType 5 are left out. The number is written straight into
            // the SQL text, so it adds no placeholder and no bound value.
            tUnsignedWorkAssignment.append(" AND ReassignWorkItemAuditData.reassignmentType <> ");
            tUnsignedWorkAssignment.append(5).append(" ");
            // Links each audit row to the assignment it reassigned; the assignee test that follows
            // then drops assignments that are back with the user.
            tUnsignedWorkAssignment.append(" AND ReassignWorkItemAuditData.workAssignmentOID = WorkAssignment.OID ");
            // can be reget work assignment
            tUnsignedWorkAssignment.append(" AND WorkAssignment.assigneeOID <> ? ");
            tStmtHandler.addIndexValue(userOID);
            tUnsignedWorkAssignment.append(" AND ReassignWorkItemAuditData.sourceOID = WorkItem.OID  ");
            // Only assignments with isNotice equal to 0 are counted.
            tUnsignedWorkAssignment.append(" AND WorkAssignment.isNotice = 0 ");
            if (labelOIDs == null) {
                tUnsignedWorkAssignment.append("AND WorkAssignment_Label.WorkAssignmentOID is null ");
            }
            // UNREAD requires 0 views, READ at least one, and ALL any count from 0 up. A null
            // type, or any other value, adds no condition.
            if (viewTimesType != null) {
                if (viewTimesType.equals(ViewTimesType.UNREAD)) {
                    tUnsignedWorkAssignment.append("AND WorkAssignment.viewTimes = 0 ");
                } else if (viewTimesType.equals(ViewTimesType.READ)) {
                    tUnsignedWorkAssignment.append("AND WorkAssignment.viewTimes >0 ");
                } else if (viewTimesType.equals(ViewTimesType.ALL)) {
                    tUnsignedWorkAssignment.append("AND WorkAssignment.viewTimes >=0 ");
                }
            }
            // This part takes only states 0, 1 and 2, while the other part takes 3, 4 and 5, so a
            // work item falls into at most one part by its state.
            tUnsignedWorkAssignment.append(" AND (WorkItem.currentState = 0 OR WorkItem.currentState = 1 OR WorkItem.currentState = 2) ");
            if (workItemName != null) {
                tUnsignedWorkAssignment.append("AND WorkItem.workItemName like ? ");
                // The name is wrapped in % on both sides, so it matches anywhere in the field. A %
                // or _ that the user types also acts as a LIKE wildcard.
                tStmtHandler.addIndexValue("%" + workItemName + "%");
            }
            // With both bounds set, BETWEEN includes both ends; with one bound set, the range is
            // open on the other side; with neither, no time condition is added.
            if (startTime != null) {
                if (endTime != null) {
                    tUnsignedWorkAssignment.append("AND WorkItem.createdTime BETWEEN ? AND ? ");
                    tStmtHandler.addIndexValue(startTime);
                    tStmtHandler.addIndexValue(endTime);
                } else {
                    tUnsignedWorkAssignment.append("AND WorkItem.createdTime >= ? ");
                    tStmtHandler.addIndexValue(startTime);
                }
            } else {
                if (endTime != null) {
                    tUnsignedWorkAssignment.append("AND WorkItem.createdTime <= ? ");
                    tStmtHandler.addIndexValue(endTime);
                }
            }
            if (withProcessCondition || sysIntegratedProcess) {
                // This join condition is added under the same test that put ProcessInstance in the
                // FROM list at the top of this part.
                tUnsignedWorkAssignment.append("AND WorkItem.contextOID = ProcessInstance.contextOID ");
            }
            if (sysIntegratedProcess) {
                tUnsignedWorkAssignment.append("AND ProcessInstance.sysIntegratedWith > 0 ");
            }
            if (withProcessCondition) {
                if (processId != null) {
                    tUnsignedWorkAssignment.append("AND ProcessInstance.processDefinitionId in (");
                    // processId holds one or more quoted ids separated by commas; appendInValues
                    // turns each into a bound "?". Example: "'A','B'" becomes "in (?,?)".
                    appendInValues(tUnsignedWorkAssignment, tStmtHandler, processId);
                    tUnsignedWorkAssignment.append(") ");
                }
                if (subject != null) {
                    tUnsignedWorkAssignment.append("AND ProcessInstance.subject like ? ");
                    tStmtHandler.addIndexValue("%" + subject + "%");
                }
                if (serialNo != null) {
                    tUnsignedWorkAssignment.append("AND ProcessInstance.serialNumber like ? ");
                    tStmtHandler.addIndexValue("%" + serialNo + "%");
                }
                if (requesterName != null) {
                    tUnsignedWorkAssignment.append("AND ProcessInstance.requesterOID = Users.OID ");
                    tUnsignedWorkAssignment.append("AND Users.userName like ? ");
                    tStmtHandler.addIndexValue("%" + requesterName + "%");
                }
                if (processIdFilter != null && processIdFilter.size() > 0) {
                     // One "?" is appended and bound for each excluded id, with the marks joined
                     // by " or ProcessInstance.processDefinitionId = ", and the subquery is then
                     // closed.
                     tUnsignedWorkAssignment.append(" AND NOT EXISTS (SELECT * FROM ProcessInstance proins " +
                                                      "where ProcessInstance.processDefinitionId = ");
                    Iterator iterResults = processIdFilter.iterator();
                    while (iterResults.hasNext()) {
                        Object tObject = iterResults.next();
                        String tPrecessId = (String) tObject;
                        tUnsignedWorkAssignment.append("?");
                        tStmtHandler.addIndexValue(tPrecessId);
                        if (iterResults.hasNext()) {
                            tUnsignedWorkAssignment.append(" or ProcessInstance.processDefinitionId = ");
                        }
                    }
                    tUnsignedWorkAssignment.append(") ");
                }
            }
        }

        // This part covers work items in states 3–5, matched by WorkItem.performerOID. It has no
        // WorkAssignment, label, viewTimes or integrated-process conditions; it is skipped when
        // only items in states 0–2 are wanted.
        StringBuilder tSignedWorkItem = new StringBuilder();
        if (workItemCompleteType != InstanceCompleteType.UNCOMPLETE_TYPE) {
            tSignedWorkItem.append("FROM  ReassignWorkItemAuditData, WorkItem ");
            // Unlike the other part, only withProcessCondition decides whether ProcessInstance
            // joins here; the integrated-process flag is not tested.
            if (withProcessCondition) {
                tSignedWorkItem.append(", ProcessInstance ");
                if (requesterName != null) {
                    tSignedWorkItem.append(", Users ");
                }
            }
            tSignedWorkItem.append("WHERE ReassignWorkItemAuditData.oldAssigneeOID = ? ");
            tStmtHandler.addIndexValue(userOID);
            tSignedWorkItem.append(" AND ReassignWorkItemAuditData.reassignmentType <> ");
            tSignedWorkItem.append(5).append(" ");
            // can be reget work item
            tSignedWorkItem.append(" AND WorkItem.performerOID <> ? ");
            // Binds the user for the performerOID <> ? test, which leaves out items the user is
            // now performing again.
            tStmtHandler.addIndexValue(userOID);
            tSignedWorkItem.append(" AND ReassignWorkItemAuditData.sourceOID = WorkItem.OID ");
            tSignedWorkItem.append(" AND (WorkItem.currentState = 3 OR WorkItem.currentState = 4 OR WorkItem.currentState = 5) ");
            if (workItemName != null) {
                tSignedWorkItem.append("AND WorkItem.workItemName like ? ");
                tStmtHandler.addIndexValue("%" + workItemName + "%");
            }
            if (startTime != null) {
                if (endTime != null) {
                    tSignedWorkItem.append("AND WorkItem.createdTime BETWEEN ? AND ? ");
                    tStmtHandler.addIndexValue(startTime);
                    tStmtHandler.addIndexValue(endTime);
                } else {
                    tSignedWorkItem.append("AND WorkItem.createdTime >= ? ");
                    tStmtHandler.addIndexValue(startTime);
                }
            } else {
                if (endTime != null) {
                    tSignedWorkItem.append("AND WorkItem.createdTime <= ? ");
                    tStmtHandler.addIndexValue(endTime);
                }
            }
            if (withProcessCondition) {
                tSignedWorkItem.append("AND WorkItem.contextOID = " +
                              "ProcessInstance.contextOID ");
                if (processId != null) {
                    tSignedWorkItem.append("AND ProcessInstance.processDefinitionId in (");
                    appendInValues(tSignedWorkItem, tStmtHandler, processId);
                    tSignedWorkItem.append(") ");
                }
                if (subject != null) {
                    tSignedWorkItem.append("AND ProcessInstance.subject like ? ");
                    tStmtHandler.addIndexValue("%" + subject + "%");
                }
                if (serialNo != null) {
                    tSignedWorkItem.append("AND ProcessInstance.serialNumber like ? ");
                    tStmtHandler.addIndexValue("%" + serialNo + "%");
                }
                if (requesterName != null) {
                    tSignedWorkItem.append("AND ProcessInstance.requesterOID = Users.OID ");
                    tSignedWorkItem.append("AND Users.userName like ? ");
                    tStmtHandler.addIndexValue("%" + requesterName + "%");
                }
                if (processIdFilter != null && processIdFilter.size() > 0) {
                    tSignedWorkItem.append(" AND NOT EXISTS (SELECT * FROM ProcessInstance proins " +
                                                      "where ProcessInstance.processDefinitionId = ");
                   Iterator iterResults = processIdFilter.iterator();
                   while (iterResults.hasNext()) {
                       Object tObject = iterResults.next();
                       String tPrecessId = (String) tObject;
                       tSignedWorkItem.append("?");
                       tStmtHandler.addIndexValue(tPrecessId);
                       if (iterResults.hasNext()) {
                           tSignedWorkItem.append(" or ProcessInstance.processDefinitionId = ");
                       }
                   }
                   tSignedWorkItem.append(") ");
                }
            }
        }

        // here we will count the total number.
        if (workItemCompleteType == InstanceCompleteType.COMPLETE_TYPE) {
            // Counting distinct sourceOID counts a work item once, however many audit rows it has.
            // Example: an item reassigned away from the user twice has two audit rows but adds 1.
            tFinalSqlCountCmd.append("SELECT count(distinct ReassignWorkItemAuditData.sourceOID) As Numbers ");
            tFinalSqlCountCmd.append(tSignedWorkItem);
        } else if (workItemCompleteType == InstanceCompleteType.UNCOMPLETE_TYPE) {
            tFinalSqlCountCmd.append("SELECT count(distinct ReassignWorkItemAuditData.sourceOID) As Numbers ");
            tFinalSqlCountCmd.append(tUnsignedWorkAssignment);
        } else if (workItemCompleteType == InstanceCompleteType.ALL_TYPE) {
            // For ALL_TYPE, UNION drops sourceOIDs that appear in both parts before the outer
            // count. The derived table needs an alias, here TotalWorkItem.
            tFinalSqlCountCmd.append("SELECT Count(TotalWorkItem.sourceOID) As Numbers ");
            tFinalSqlCountCmd.append("FROM (");
            tFinalSqlCountCmd.append("SELECT ReassignWorkItemAuditData.sourceOID ");
            tFinalSqlCountCmd.append(tUnsignedWorkAssignment);
            tFinalSqlCountCmd.append(" UNION ");
            tFinalSqlCountCmd.append("SELECT ReassignWorkItemAuditData.sourceOID ");
            tFinalSqlCountCmd.append(tSignedWorkItem);
            tFinalSqlCountCmd.append(") TotalWorkItem ");
        }

        int tCount = 0;
        PreparedStatement tPStmt = null;
        try {
            tPStmt = getJdbcHelper().createPrepareStatement(tFinalSqlCountCmd.toString());
            // Binds the collected values to the "?" marks by position, in the order they were
            // added above.
            tStmtHandler.setIndexValuesForStatement(tPStmt);
            ResultSet tRS = tPStmt.executeQuery();
            log.debug("Prepare to execute SQL for countSize, SQL Statement : " +
                      tStmtHandler.dumpSql(tFinalSqlCountCmd.toString()));
            // An aggregate count with no GROUP BY returns exactly one row, so the result of next()
            // is not tested.
            tRS.next();
            tCount = tRS.getInt(1);
            close(tRS);
            close(tPStmt);
        } catch (SQLException e) {
            String err = "SQL Exception error, Select command is: " + tFinalSqlCountCmd + ". ";
            log.error(err, e);
            throw e;
        }
        return tCount;
    }

    /**
     * Builds the row query from the same two parts as countSize, adds an ORDER BY and runs it on a
     * scrollable result. getProcessId first scans every row, then the cursor is rewound, moved to
     * the page and read by dumpToList. As in countSize, values are added to tStmtHandler in the
     * order their "?" marks appear.
     */
    @Override
    protected List readList() throws SQLException, BaseException {
        StringBuilder tFinalSqlCountCmd = new StringBuilder();
        StatementValueHandler tStmtHandler = new StatementValueHandler();

        // build unsigned query
        StringBuilder tUnsignedQueryString = new StringBuilder();
        // The states 0–2 part. Here Users is joined through WorkAssignment.assigneeOID, so
        // currentPerformer is the current assignee of the assignment.
        if (workItemCompleteType != InstanceCompleteType.COMPLETE_TYPE) {
            tUnsignedQueryString.append(" ReassignWorkItemAuditData.workAssignmentOID, ");
            tUnsignedQueryString.append("WorkItem.OID as workItemOID, WorkItem.workItemName, WorkItem.contextOID, ");
            tUnsignedQueryString.append("Users.OID as currentPerformerOID, Users.userName as currentPerformerName, ");
            tUnsignedQueryString.append("WorkItem.currentState, WorkItem.createdTime as createdTime, ProcessInstance.OID as processInstanceOID, ");
            tUnsignedQueryString.append("ProcessInstance.serialNumber,ProcessInstance.processInstanceName,WorkAssignment.viewTimes as viewTimes ");
            tUnsignedQueryString.append(" , ProcessInstance.processDefinitionId ");
            // Unlike in countSize, ProcessInstance is always in this FROM list, because the select
            // list needs its columns.
            tUnsignedQueryString.append("FROM ReassignWorkItemAuditData, Users, WorkItem, ProcessInstance, WorkAssignment");
            // The labels are bound first because their "?" marks come first in this part's text,
            // ahead of the user values in the WHERE clause.
            if (labelOIDs != null) {
                tUnsignedQueryString.append(" inner join WorkAssignment_Label on " +
                        "WorkAssignment.OID = WorkAssignment_Label.WorkAssignmentOID ");
                Iterator iterLabels =  labelOIDs.iterator();
                while (iterLabels.hasNext()) {
                    String tLabelOID = (String) iterLabels.next();
                    tUnsignedQueryString.append(iterLabels.hasNext() ? PerformableWorkItemListReader.OTHER_LABEL_CONDITION
                            : "AND WorkAssignment_Label.LabelOID = ? ");
                    tStmtHandler.addIndexValue(tLabelOID);
                }
            } else {
                tUnsignedQueryString.append(" left outer join WorkAssignment_Label on " +
                        "WorkAssignment.OID = WorkAssignment_Label.WorkAssignmentOID ");
            }
            // The user is bound twice, as the old assignee and in the assigneeOID <> ? test, in
            // the same order as in countSize.
            tUnsignedQueryString.append("WHERE ReassignWorkItemAuditData.oldAssigneeOID = ? ");
            tStmtHandler.addIndexValue(userOID);
            tUnsignedQueryString.append(" AND ReassignWorkItemAuditData.reassignmentType <> ");
            tUnsignedQueryString.append(5).append(" ");
            tUnsignedQueryString.append(" AND ReassignWorkItemAuditData.workAssignmentOID = WorkAssignment.OID ");
            // can be reget work assignment
            tUnsignedQueryString.append(" AND WorkAssignment.assigneeOID <> ? ");
            tStmtHandler.addIndexValue(userOID);
            // This join supplies currentPerformerOID and currentPerformerName in the select list
            // from the assignment's current assignee.
            tUnsignedQueryString.append(" AND WorkAssignment.assigneeOID = Users.OID ");
            tUnsignedQueryString.append(" AND ReassignWorkItemAuditData.sourceOID = WorkItem.OID ");
            tUnsignedQueryString.append(" AND WorkAssignment.isNotice = 0 ");
            if (labelOIDs == null) {
                tUnsignedQueryString.append("AND WorkAssignment_Label.WorkAssignmentOID is null ");
            }
            if (viewTimesType != null) {
                if (viewTimesType.equals(ViewTimesType.UNREAD)) {
                    tUnsignedQueryString.append("AND WorkAssignment.viewTimes = 0 ");
                } else if (viewTimesType.equals(ViewTimesType.READ)) {
                    tUnsignedQueryString.append("AND WorkAssignment.viewTimes >0 ");
                } else if (viewTimesType.equals(ViewTimesType.ALL)) {
                    tUnsignedQueryString.append("AND WorkAssignment.viewTimes >=0 ");
                }
            }
            tUnsignedQueryString.append(" AND (WorkItem.currentState = 0 OR WorkItem.currentState = 1 OR WorkItem.currentState = 2) ");
            if (workItemName != null) {
                tUnsignedQueryString.append("AND WorkItem.workItemName like ? ");
                tStmtHandler.addIndexValue("%" + workItemName + "%");
            }
            if (startTime != null) {
                if (endTime != null) {
                    tUnsignedQueryString.append("AND WorkItem.createdTime BETWEEN ? AND ? ");
                    tStmtHandler.addIndexValue(startTime);
                    tStmtHandler.addIndexValue(endTime);
                } else {
                    tUnsignedQueryString.append("AND WorkItem.createdTime >= ? ");
                    tStmtHandler.addIndexValue(startTime);
                }
            } else {
                if (endTime != null) {
                    tUnsignedQueryString.append("AND WorkItem.createdTime <= ? ");
                    tStmtHandler.addIndexValue(endTime);
                }
            }
            // Always added here because ProcessInstance is always in this part's FROM list.
            tUnsignedQueryString.append("AND WorkItem.contextOID = ProcessInstance.contextOID ");
            if (sysIntegratedProcess) {
                tUnsignedQueryString.append("AND ProcessInstance.sysIntegratedWith > 0 ");
            }
            if (withProcessCondition) {
                // In this part the process id is a WHERE condition only for integrated lists.
                // Otherwise rows of every process stay in the result, so getProcessId can collect
                // all process ids, and dumpToList's loop condition keeps rows of the requested
                // process.
                if (sysIntegratedProcess) {
                    if (processId != null) {
                        tUnsignedQueryString.append("AND ProcessInstance.processDefinitionId in (");
                        appendInValues(tUnsignedQueryString, tStmtHandler, processId);
                        tUnsignedQueryString.append(") ");
                    }
                }
                if (subject != null) {
                    tUnsignedQueryString.append("AND ProcessInstance.subject like ? ");
                    tStmtHandler.addIndexValue("%" + subject + "%");
                }
                if (serialNo != null) {
                    tUnsignedQueryString.append("AND ProcessInstance.serialNumber like ? ");
                    tStmtHandler.addIndexValue("%" + serialNo + "%");
                }
                if (requesterName != null) {
                    // The requester is matched with an IN subquery over a Users alias, because
                    // Users in the main FROM list is already tied to the current assignee.
                    tUnsignedQueryString.append("AND ProcessInstance.requesterOID IN (SELECT requester.OID FROM Users requester ");
                    tUnsignedQueryString.append("WHERE requester.userName like ?) ");
                    tStmtHandler.addIndexValue("%" + requesterName + "%");
                }
                if (processIdFilter != null && processIdFilter.size() > 0) {
                    // One "?" is bound for each excluded id, separated by commas; example: a
                    // filter {A, B} gives "Not in (?,?)".
                    tUnsignedQueryString.append(" AND ProcessInstance.processDefinitionId Not in (");
                    Iterator iterResults = processIdFilter.iterator();
                    while (iterResults.hasNext()) {
                        Object tObject = iterResults.next();
                        String tPrecessId = (String) tObject;
                        tUnsignedQueryString.append("?");
                        tStmtHandler.addIndexValue(tPrecessId);
                        if (iterResults.hasNext()) {
                            tUnsignedQueryString.append(",");
                        }
                    }
                    tUnsignedQueryString.append(") ");
                }
            }
        }

        StringBuilder tSignedQueryString = new StringBuilder();
        // The states 3–5 part. Here Users is the work item's performer, so currentPerformer is the
        // user who performs the item.
        if (workItemCompleteType != InstanceCompleteType.UNCOMPLETE_TYPE) {
            tSignedQueryString.append(" ReassignWorkItemAuditData.workAssignmentOID, ");
            tSignedQueryString.append("WorkItem.OID as workItemOID, WorkItem.workItemName, WorkItem.contextOID, ");
            tSignedQueryString.append("Users.OID as currentPerformerOID, Users.userName as currentPerformerName, ");
            tSignedQueryString.append("WorkItem.currentState, WorkItem.createdTime as createdTime, ProcessInstance.OID as processInstanceOID, ");
            // viewTimes is the constant '0' so this select list lines up with the states 0–2 list
            // in the UNION. dumpToList re-reads the stored count for each row, so this constant
            // never reaches the DTO.
            tSignedQueryString.append("ProcessInstance.serialNumber,ProcessInstance.processInstanceName,'0' as viewTimes ");
            tSignedQueryString.append(" , ProcessInstance.processDefinitionId ");
            tSignedQueryString.append("FROM ReassignWorkItemAuditData, WorkItem, Users, ProcessInstance, WorkAssignment ");
            tSignedQueryString.append("WHERE ReassignWorkItemAuditData.oldAssigneeOID = ? ");
            // The user is bound twice, as the old assignee and in the performerOID <> ? test.
            tStmtHandler.addIndexValue(userOID);
            tSignedQueryString.append(" AND ReassignWorkItemAuditData.reassignmentType <> ");
            tSignedQueryString.append(5).append(" ");
            // can be reget work item
            tSignedQueryString.append(" AND WorkItem.performerOID <> ? ");
            tStmtHandler.addIndexValue(userOID);
            tSignedQueryString.append(" AND WorkItem.performerOID = Users.OID ");
            // WorkAssignment is linked only through its assignee being the performer. None of its
            // columns are selected, so the distinct used for COMPLETE_TYPE, or the UNION used for
            // ALL_TYPE, folds the repeated rows.
            tSignedQueryString.append(" AND WorkAssignment.assigneeOID = Users.OID ");
            tSignedQueryString.append(" AND ReassignWorkItemAuditData.sourceOID = WorkItem.OID ");
            tSignedQueryString.append(" AND (WorkItem.currentState = 3 OR WorkItem.currentState = 4 OR WorkItem.currentState = 5) ");
            if (workItemName != null) {
                tSignedQueryString.append("AND WorkItem.workItemName like ? ");
                tStmtHandler.addIndexValue("%" + workItemName + "%");
            }
            if (startTime != null) {
                if (endTime != null) {
                    tSignedQueryString.append("AND WorkItem.createdTime BETWEEN ? AND ? ");
                    tStmtHandler.addIndexValue(startTime);
                    tStmtHandler.addIndexValue(endTime);
                } else {
                    tSignedQueryString.append("AND WorkItem.createdTime >= ? ");
                    tStmtHandler.addIndexValue(startTime);
                }
            } else {
                if (endTime != null) {
                    tSignedQueryString.append("AND WorkItem.createdTime <= ? ");
                    tStmtHandler.addIndexValue(endTime);
                }
            }
            // This join is added without a condition, because ProcessInstance is always in this
            // part's FROM list.
            tSignedQueryString.append("AND WorkItem.contextOID = " +
                           "ProcessInstance.contextOID ");
            if (withProcessCondition) {
                if (processId != null) {
                    tSignedQueryString.append("AND ProcessInstance.processDefinitionId in (");
                    appendInValues(tSignedQueryString, tStmtHandler, processId);
                    tSignedQueryString.append(") ");
                }
                if (subject != null) {
                    tSignedQueryString.append("AND ProcessInstance.subject like ? ");
                    tStmtHandler.addIndexValue("%" + subject + "%");
                }
                if (serialNo != null) {
                    tSignedQueryString.append("AND ProcessInstance.serialNumber like ? ");
                    tStmtHandler.addIndexValue("%" + serialNo + "%");
                }
                if (requesterName != null) {
                    tSignedQueryString.append("AND ProcessInstance.requesterOID IN (SELECT requester.OID FROM Users requester ");
                    tSignedQueryString.append("WHERE requester.userName like ?) ");
                    tStmtHandler.addIndexValue("%" + requesterName + "%");
                }
            }
            // This block is outside the withProcessCondition test, but a non-empty filter always
            // sets that flag in the map overload, so the result matches the other part.
            if (processIdFilter != null && processIdFilter.size() > 0) {
                tSignedQueryString.append(" AND ProcessInstance.processDefinitionId Not in (");
                Iterator iterResults = processIdFilter.iterator();
                while (iterResults.hasNext()) {
                    Object tObject = iterResults.next();
                    String tPrecessId = (String) tObject;
                    tSignedQueryString.append("?");
                    tStmtHandler.addIndexValue(tPrecessId);
                    if (iterResults.hasNext()) {
                        tSignedQueryString.append(",");
                    }
                }
                tSignedQueryString.append(") ");
            }
        }

        // The two single-part cases use SELECT distinct; the ALL_TYPE case relies on UNION, which
        // drops duplicate rows by itself.
        if (workItemCompleteType == InstanceCompleteType.COMPLETE_TYPE) {
            tFinalSqlCountCmd.append("SELECT distinct ");
            tFinalSqlCountCmd.append(tSignedQueryString);
        } else if (workItemCompleteType == InstanceCompleteType.UNCOMPLETE_TYPE) {
            tFinalSqlCountCmd.append("SELECT distinct ");
            tFinalSqlCountCmd.append(tUnsignedQueryString);
        } else if (workItemCompleteType == InstanceCompleteType.ALL_TYPE) {
            // Each part is wrapped in parentheses, so the ORDER BY added next follows the closing
            // parenthesis and sorts the combined rows.
            tFinalSqlCountCmd.append("(SELECT  ");
            tFinalSqlCountCmd.append(tUnsignedQueryString);
            tFinalSqlCountCmd.append(") UNION (");
            tFinalSqlCountCmd.append("SELECT ");
            tFinalSqlCountCmd.append(tSignedQueryString);
            tFinalSqlCountCmd.append(") ");
        }

        // When a process id is given for a list that is not integrated, rows are sorted first by
        // processDefinitionId, so each process's rows form one block. getProcessId's row position
        // and the match that ends dumpToList's loop both depend on this grouping.
        if (processId != null && !"".equals(processId) && !sysIntegratedProcess) {
            tFinalSqlCountCmd.append(" ORDER BY ProcessInstance.processDefinitionId ");
            // "$$$$" and "" both count as no sort key; the sort then falls back to createdTime
            // desc, the alias from the select list.
            if (orderType != null && !orderType.equals("$$$$") && !"".equals(orderType)) {
                tFinalSqlCountCmd.append(" , ").append(orderType).append(" ");
                // The direction is appended only when it is ASC or DESC in any case. Any other
                // text is left out and never enters the SQL, and the database's default direction
                // applies.
                if (isSortDirection(sequenceType)) {
                    tFinalSqlCountCmd.append(sequenceType).append(" ");
                }
            } else {
                tFinalSqlCountCmd.append(" , createdTime desc ");
            }
        } else if (orderType != null && !orderType.equals("$$$$") && !"".equals(orderType)) {
            // orderType is concatenated into the SQL, but the map overload only ever leaves one of
            // five mapped values or "" in it.
            tFinalSqlCountCmd.append(" ORDER BY ").append(orderType).append(" ");
            if (isSortDirection(sequenceType)) {
                tFinalSqlCountCmd.append(sequenceType).append(" ");
            }
        } else {
            tFinalSqlCountCmd.append(" ORDER BY createdTime desc ");
        }

        List tResults = null;
        PreparedStatement tPStmt = null;
        try {
            // The result set must be scrollable: getProcessId reads it to the end, beforeFirst
            // rewinds it, and absolute moves it to the page.
            tPStmt = getJdbcHelper().createPrepareStatement(
                                tFinalSqlCountCmd.toString(),
                                ResultSet.TYPE_SCROLL_INSENSITIVE,
                                ResultSet.CONCUR_READ_ONLY);
            // Binds the states 0–2 values and then the states 3–5 values, which is also the order
            // of their "?" marks in the text, including in the UNION.
            tStmtHandler.setIndexValuesForStatement(tPStmt);
            ResultSet tRS = tPStmt.executeQuery();
            log.debug("Prepare to execute SQL for executeSearch, " +
                      "SQL statement : " + tStmtHandler.dumpSql(tFinalSqlCountCmd.toString()));
            // getProcessId is skipped for integrated lists. When it runs, it moves the cursor past
            // the last row, so beforeFirst is needed before paging.
            if (!sysIntegratedProcess) {
                getProcessId(tRS);
                tRS.beforeFirst();
            }
            // The inherited absolute call places the cursor for the current page, and dumpToList
            // reads forward from there with next().
            absolute(tRS);
            tResults = dumpToList(tRS);
            close(tRS);
            close(tPStmt);
        } catch (SQLException e) {
            String err = "SQL Exception error, Select command is: " + tFinalSqlCountCmd + ". ";
            log.error(err, e);
            throw e;
        }
        // The total logged here comes from the earlier count(), not from the rows of this page.
        log.debug("User(OID: " + userOID + ") have " +
                this.getTotalSize() + " can reget workassignment(s).");
        return tResults;
    }

    /**
     * A null or blank OID returns an empty map without touching the database. Otherwise the
     * private overload gets a null statement, so it creates its own statement and closes it.
     */
    public TreeMap<Date, ReassignmentInfoForListDTO> getReassignInfoRecords(String pWorkAssignmentOID)
                              throws Exception {
        if (pWorkAssignmentOID != null && pWorkAssignmentOID.trim().length() > 0) {
            TreeMap<Date, ReassignmentInfoForListDTO> tResult = this.
                                   getReassignInfoRecords(pWorkAssignmentOID, null);
            if (log.isDebugEnabled()) {
                log.debug(" getReassignInfoRecords directly for WorkAssignment:" + pWorkAssignmentOID +
                        ", record size:" + tResult.size());
            }
            return tResult;
        } else {
            return new TreeMap<Date, ReassignmentInfoForListDTO>();
        }
    }

    /**
     * Reuses the caller's statement when one is given. The map is keyed by createdTime, so it
     * iterates oldest first even though the SQL sorts newest first. Example: records at 10:00 and
     * 11:00 come out 10:00 first. Two records with the same timestamp share one key, and the later
     * put replaces the earlier one.
     */
    private TreeMap<Date, ReassignmentInfoForListDTO>
            getReassignInfoRecords(String pWorkAssignmentOID, PreparedStatement pSelectReassignDataPrepStmt )
                 throws SQLException {
        ResultSet tReassignDataRS = null;
        TreeMap<Date, ReassignmentInfoForListDTO> tReassignDataRecords = new
                    TreeMap<Date, ReassignmentInfoForListDTO>();
        // Marks who owns the statement: only one created in this method is closed here, and one
        // passed in stays open for the caller's later rows.
        boolean isAccessDirectly = false;
        try {
            // PreparedStatement
            if (pSelectReassignDataPrepStmt == null) {
                isAccessDirectly = true;
                pSelectReassignDataPrepStmt =
                                   getJdbcHelper().createPrepareStatement(this.selectReassignDataByAssignmentOID);
            }
            ReassignmentInfoForListDTO tReassignmentInfoForListDTO = null;
            // retrieve the reassignment info from DB
            pSelectReassignDataPrepStmt.setString(1, pWorkAssignmentOID);
            tReassignDataRS = pSelectReassignDataPrepStmt.executeQuery();
            while (tReassignDataRS.next()) {
                String tReassignToUserId = tReassignDataRS.getString("newAssigneeId");
                String tReassignToUserName = tReassignDataRS.getString("newAssigneeName");
                String tReassignFromUserId = tReassignDataRS.getString("oldAssigneeId");
                String tReassignFromUserName = tReassignDataRS.getString("oldAssigneeName");
                Date tReassignTime = tReassignDataRS.getTimestamp("createdTime");
                ReassignmentType tReassignmentType = ReassignmentType.valueOf
                                       (tReassignDataRS.getInt("reassignmentType"));
                // comments is read with getClob, as the process subject is in dumpToList.
                String tComment = this.getClob(tReassignDataRS, "comments");
                tReassignmentInfoForListDTO = new
                                       ReassignmentInfoForListDTO(tReassignToUserId, tReassignToUserName,
                                                                  tReassignFromUserId, tReassignFromUserName,
                                                                  tReassignTime ,tReassignmentType, tComment);
                // A record with the same timestamp as an earlier one replaces it in the map.
                tReassignDataRecords.put(tReassignTime, tReassignmentInfoForListDTO);
            }
        } catch (PersistenceException e) {
            throw new ServiceException("JDBCReadingHelper",
                                       "createPrepareStatement()", e);
        } finally {
            // The result set is closed on every path; a statement passed in by the caller is
            // closed only by that caller.
            this.close(tReassignDataRS);
            if (isAccessDirectly) {
                this.close(pSelectReassignDataPrepStmt);
            }
        }
        return tReassignDataRecords;
    }

    /**
     * Get PageSize number of objects from ResultSet, which is located at pageNo,
     * to List
     *
     * @param      pResultSet           ResultSet
     * @return                          List
     * @throws     SQLException
     * @throws     NotFoundException
     */
    private List dumpToList(ResultSet pResultSet) throws SQLException, NotFoundException {
        // Prepares three lookup statements once and reuses them for each row of the page, closing
        // all three in finally. Each row yields one DTO that holds its view count, process
        // subject, requester, serial number, localized name and reassignment history.
        ArrayList tResult = new ArrayList();
        StringBuilder tSelectProcessSubjectStatement = new StringBuilder();
        tSelectProcessSubjectStatement.append("SELECT subject, Users.userName, ");
        // bundleContainer is selected only when a locale is set, for getProcessInstanceName's
        // lookup by locale.
        if (this.getLocale() != null) {
            tSelectProcessSubjectStatement.append("ProcessInstance.bundleContainer, ");
        }
        tSelectProcessSubjectStatement.append("ProcessInstance.serialNumber, ");
        tSelectProcessSubjectStatement.append("ProcessInstance.processInstanceName ");
        // The left outer join keeps a process whose requester has no Users row; its null userName
        // becomes "" further down.
        tSelectProcessSubjectStatement.append("FROM ProcessInstance LEFT OUTER JOIN Users ON Users.OID = ProcessInstance.requesterOID ");
        tSelectProcessSubjectStatement.append("WHERE ProcessInstance.OID = ? ");
        StringBuilder tSelectViewTimeStatement = new StringBuilder();
        tSelectViewTimeStatement.append("SELECT viewTimes ");
        tSelectViewTimeStatement.append("FROM WorkAssignment ");
        tSelectViewTimeStatement.append("WHERE OID = ? ");

        PreparedStatement tSelectProcessSubjectPrepStmt = null;
        PreparedStatement tSelectReassignDataPrepStmt = null;
        PreparedStatement tSelectViewTimePrepStmt = null;
        try {
            // init,PreparedStatement
            tSelectProcessSubjectPrepStmt = getJdbcHelper().createPrepareStatement
                    (tSelectProcessSubjectStatement.toString());
            tSelectReassignDataPrepStmt = getJdbcHelper().createPrepareStatement
                    (selectReassignDataByAssignmentOID);
            tSelectViewTimePrepStmt = getJdbcHelper().createPrepareStatement
                    (tSelectViewTimeStatement.toString());

            // The loop stops at page size, at the end of the result, or at the first row whose
            // processDefinitionId differs from the requested processId. processId is stored in
            // quotes, so the row id is wrapped the same way before comparing. Example: processId
            // "'P1'" matches a row whose id is P1.
            for (int i = 0; i < this.getPageSize() && pResultSet.next() &&
                   (sysIntegratedProcess || processId == null || "".equals(processId) ||
                  processId.equals("'" + pResultSet.getString("processDefinitionId") + "'")); i++) {
                String tWorkAssignmentOID = pResultSet.getString("workAssignmentOID");
                String tWorkItemOID = pResultSet.getString("workItemOID");

                String tCurrentPerformerOID = null;
                String tCurrentPerformerName = null;
                tCurrentPerformerOID = pResultSet.getString("currentPerformerOID");
                tCurrentPerformerName = pResultSet.getString("currentPerformerName");

                String tWorkItemName = pResultSet.getString("workItemName");
                int tCurrentState = pResultSet.getInt("currentState");
                Date tCreateTime = pResultSet.getTimestamp("createdTime");
                String tProcessInstanceOID = pResultSet.getString("processInstanceOID");
                // Get the viewtimes from the WorkAssignment table
                tSelectViewTimePrepStmt.setString(1, tWorkAssignmentOID);
                ResultSet tViewTimeRS = tSelectViewTimePrepStmt.executeQuery();
                int tViewTimes = 0;
                if (tViewTimeRS.next()) {
                    tViewTimes = tViewTimeRS.getInt("viewTimes");
                }
                // This result set is closed on each pass, because the same statement runs again on
                // the next row.
                tViewTimeRS.close();

                // retrieve the subject from ProcessInstance, and requester information.
                String tProcessSubject = "";
                String tRequesterName = "";
                String tSerialNumber = "";
                String tProcessInstanceName = "";
                // The process lookup keeps the "" defaults when no ProcessInstance row is found,
                // and nulls for subject or requester are replaced with "" below.
                tSelectProcessSubjectPrepStmt.setString(1, tProcessInstanceOID);
                ResultSet tProcessSubjectRS = tSelectProcessSubjectPrepStmt.executeQuery();
                if (tProcessSubjectRS.next()) {
                    tProcessSubject = this.getClob(tProcessSubjectRS, "subject");
                    tRequesterName = tProcessSubjectRS.getString("userName");
                    tSerialNumber = tProcessSubjectRS.getString("serialNumber");
                    // Reads the name through the locale-aware helper, which uses the
                    // bundleContainer column when a locale selected it.
                    tProcessInstanceName = getProcessInstanceName(tProcessSubjectRS);
                }
                if (tProcessSubject == null) {
                    tProcessSubject = "";
                }
                if (tRequesterName == null) {
                    tRequesterName = "";
                }
                // Closed on each pass, before the reused statement runs again for the next row.
                this.close(tProcessSubjectRS);

                // get the re-assignment records for this WorkAssignment
                TreeMap tReassignDataRecords = this.getReassignInfoRecords
                          (tWorkAssignmentOID, tSelectReassignDataPrepStmt);

                // create a new ReassignWorkAssignForListDTO and fill contents into it.
                ReassignWorkAssignForListDTO tReassignWorkAssignForListDTO =
                               new ReassignWorkAssignForListDTO();
                tReassignWorkAssignForListDTO.setCurrentPerformerName(tCurrentPerformerName);
                tReassignWorkAssignForListDTO.setCurrentPerformerOID(tCurrentPerformerOID);
                tReassignWorkAssignForListDTO.setOID(tWorkAssignmentOID);
                tReassignWorkAssignForListDTO.setProcessInstanceOID(tProcessInstanceOID);
                tReassignWorkAssignForListDTO.setProcessName(tProcessInstanceName);
                tReassignWorkAssignForListDTO.setProcessSerialNumber(tSerialNumber);
                // The map comes from the private overload, keyed by timestamp, oldest first.
                tReassignWorkAssignForListDTO.setReassignments(tReassignDataRecords);
                // The numeric state is converted to its enum type through
                // WorkItemStateType.valueOf.
                tReassignWorkAssignForListDTO.setCurrentState(WorkItemStateType.valueOf(tCurrentState));
                tReassignWorkAssignForListDTO.setRequesterName(tRequesterName);
                tReassignWorkAssignForListDTO.setSubject(tProcessSubject);
                tReassignWorkAssignForListDTO.setWorkItemCreatedTime(tCreateTime);
                tReassignWorkAssignForListDTO.setWorkItemName(tWorkItemName);
                tReassignWorkAssignForListDTO.setWorkItemOID(tWorkItemOID);
                tReassignWorkAssignForListDTO.setViewTimes(tViewTimes);
                // add it into result
                tResult.add(tReassignWorkAssignForListDTO);
            }
        } catch (PersistenceException e) {
            // Only a PersistenceException from preparing the statements is wrapped here; a
            // SQLException passes through to readList, which logs it.
            throw new ServiceException("JDBCReadingHelper",
                                       "createPrepareStatement()", e);
        } finally {
            // All three statements are closed here even if the loop throws, which is why
            // getReassignInfoRecords must not close the one passed to it.
            this.close(tSelectProcessSubjectPrepStmt);
            this.close(tSelectReassignDataPrepStmt);
            this.close(tSelectViewTimePrepStmt);
        }
        return tResult;
    }

    /**
     * Hands the row and the column names processInstanceName and bundleContainer, with key "name",
     * to RsrcBundleListHelper, which picks the value for this reader's locale.
     */
    private String getProcessInstanceName(ResultSet pRs) throws SQLException {
        return RsrcBundleListHelper.getInstance().getValueByLocale(
                this.getLocale(), pRs, "processInstanceName",
                "bundleContainer", "name");
    }

    /**
     * Only ASC or DESC, in any case, counts as a direction; null and any other text give false.
     */
    private static boolean isSortDirection(String pSequenceType) {
        return "ASC".equalsIgnoreCase(pSequenceType) || "DESC".equalsIgnoreCase(pSequenceType);
    }

    /**
     * Splits a comma list of values, trims each, and takes off one pair of surrounding single
     * quotes, turning '' into '. It then appends one "?" for each value and binds the values in
     * order. Example: "'A', 'B''C'" binds A and B'C and appends "?,?".
     */
    private static void appendInValues(StringBuilder pSql, StatementValueHandler pStmtHandler,
                                       String pQuotedValues) {
        String[] tValues = pQuotedValues.split(",");
        for (int i = 0; i < tValues.length; i++) {
            String tValue = tValues[i].trim();
            // The length test stops a lone "'" from being taken as both the opening and the
            // closing quote.
            if (tValue.length() >= 2 && tValue.startsWith("'") && tValue.endsWith("'")) {
                tValue = tValue.substring(1, tValue.length() - 1).replace("''", "'");
            }
            if (i > 0) {
                pSql.append(",");
            }
            pSql.append("?");
            pStmtHandler.addIndexValue(tValue);
        }
    }

    /**
     * check if current database is Oracle.
     * @return true if current database is oracle.
     */
    private boolean isOracle() {
        // Reads the DATABASE property from the EJB settings; only "ORACLE", in any case, gives
        // true. If the property can't be read, it logs a warning and returns false.
        boolean isOracle = false;
        try {
            String tDB = NaNaPropertiesTable.getInstance().getPropertyValue(
                    NaNaPropertiesType.EJB, PropertyKey.DATABASE);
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
                log.warn("Unable to fetch Configuration Key:" + PropertyKey.DATABASE +
                         " in File:" + NaNaPropertiesType.EJB + ", we assume it is MSSQL.", e);
            }
        }
        return isOracle;
    }

    /**
     * get the process id from ResultSet.
     * @param pRS ResultSet.
     */
    private void getProcessId(ResultSet pRS) {
        // Reads the whole result once and collects each distinct processDefinitionId in the order
        // first seen. tNowSite records the row position, not the list position, of the first row
        // that matches processId. Example: rows A, A, B with processId "'B'" give the list [A, B]
        // and nowSite 2.
        List tList = new ArrayList();
        int tNowSite = -1;
        int tCount = 0;
        try {
            while (pRS.next()) {
                // indexOf keeps the list free of duplicates.
                if (tList.indexOf(pRS.getString("processDefinitionId")) == -1) {
                    tList.add(pRS.getString("processDefinitionId"));
                }
                if (tNowSite < 0 && processId != null && !"".equals(processId)
                        && processId.equals("'" + pRS.getString("processDefinitionId") + "'")) {
                    tNowSite = tCount;
                }
                tCount++;
            }
            // When no row matches, nowSite falls back to 0 and the requested id, with its quotes
            // taken off, is added to the list. Example: "'C'" adds C.
            if (tNowSite < 0) {
                tNowSite = 0;
                if (processId != null && !"".equals(processId)) {
                    int tLength = processId.length() - 1;
                    tList.add(processId.substring(1, tLength));
                }
            }
            // Both values are handed to the inherited setters after the scan; the cursor is left
            // past the last row for readList to rewind.
            setNowSite(tNowSite);
            setOtherList(tList);
        } catch (SQLException e) {
            // getProcessId declares no checked exceptions, so the ServiceException that wraps the
            // SQLException is unchecked.
            throw new ServiceException ("Fail to acess ResultSet", e);
        }
    }
}
