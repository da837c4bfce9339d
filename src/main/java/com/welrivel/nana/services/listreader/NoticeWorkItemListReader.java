/*
 * Counts and pages through one user's notice assignments, which are the WorkAssignment rows with
 * isNotice = 1, optionally narrowed by search conditions, and turns each row into a
 * WorkItemForListDTO. The public entry methods store the user, the paging values and the parsed
 * search fields on instance fields, then call count() and read(). The overrides countSize and
 * readList read those same fields to build matching WHERE clauses, binding values in placeholder
 * order. readList runs a scrollable query, lets getProcessId scan every row, rewinds, and passes
 * the page to dumpToList, which climbs from sub-processes to their main process. Fields are not
 * reset between calls, so flags set by one call stay set for later ones.
 */
package com.welrivel.nana.services.listreader;

import com.welrivel.nana.data_transfer.WorkItemForListDTO;
import com.welrivel.nana.domain.workflow_engine.AssignmentType;
import com.welrivel.nana.domain.workflow_engine.NoticeType;
import com.welrivel.nana.domain.workflow_engine.ViewTimesType;
import com.welrivel.nana.domain.workflow_engine.WorkItemStateType;
import com.welrivel.nana.persistence.JDBCReadingHelper;
import com.welrivel.nana.services.exception.ServiceException;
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
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

/**
 * Reads the user's notice work items page by page.
 */
public class NoticeWorkItemListReader extends AbstractPageListReader
{
    private static final long serialVersionUID = 1L;
    /**
     * Key under which the cached level value is stored in each per-level map held in prsInsLvl;
     * LEVEL_NAME is the key for the level name.
     */
    private static final String LEVEL_VAULE = "LevelValue";
    private static final String LEVEL_NAME = "LevelName";
    private static NaNaLog log = NaNaLogFactory.getLog(NoticeWorkItemListReader.class);
    /**
     * Assignee whose notices are listed; both queries bind it to WorkAssignment.assigneeOID.
     */
    private String userOID = null;
    private String processId = null;
    private String workItemName = null;
    private String serialNo = null;
    private String subject = null;
    private Timestamp startTime = null;
    private Timestamp endTime = null;
    private String requesterName = null;
    /**
     * Local relevant data search conditions; only the first entry returned by the map's key
     * iterator is turned into SQL.
     */
    private Map localReleDataConds = null;
    /**
     * Set when any process-level filter is present; countSize then joins ProcessInstance, and both
     * queries add the subject, serial, requester, relevant-data and exclusion filters only while
     * it is true.
     */
    private boolean withProcessCondition = false;
    private NoticeType noticeType = null;
    /**
     * Once set by a sys-integrated entry point it stays true on this instance, adding
     * ProcessInstance.sysIntegratedWith > 0 to both queries.
     */
    private boolean sysIntegratedProcess = false;
    /**
     * Cache of level name and value keyed by level OID, filled by dumpToList for main-process rows
     * and kept for the life of the instance.
     */
    private Map prsInsLvl = new HashMap();
    private ViewTimesType viewTimesType = null;
    /**
     * When null, only assignments that carry no label are listed; otherwise the assignment must
     * carry the given labels through an inner join.
     */
    private Collection labelOIDs = null;
    /**
     * Set only by getNoticeWorkItemForWorkItemOID to restrict both queries to a single work item.
     */
    private String workItemOID = null;
    /**
     * Process definition ids whose rows are excluded from the results.
     */
    private Set processIdFilter = null;

    /**
     * Comma-separated process definition ids, possibly quoted. countSize filters on them in SQL,
     * while readList leaves them out of its WHERE clause and dumpToList skips the rows that do not
     * match.
     */
    private String multiProcessId = null;


    /**
     * Holds the requested sort key, mapped to a column name in the advanced search method; values
     * outside isOrderColumn are dropped to null there. sequenceType ends as ASC, DESC (in any
     * case) or null.
     */
    private String orderType;
    private String sequenceType;

    public NoticeWorkItemListReader()
    {
        super();
    }

    /**
     * Marks the instance as sys-integrated before delegating, so only notices whose process
     * instance has sysIntegratedWith > 0 are counted and read.
     */
    public ListResultsTO getNoticeWorkItemSysIntegratedList(int pPageSize, int pPageNo, String pUserOID, Locale pLocale)
            throws Exception
    {
        sysIntegratedProcess = true;
        return getNoticeWorkItemList(pPageSize, pPageNo, pUserOID, pLocale);
    }

    /**
     * Same as the overload above, but with search conditions; the flag set here is not cleared
     * afterwards.
     */
    public ListResultsTO getNoticeWorkItemSysIntegratedList(int pPageSize, int pPageNo, String pUserOID, Map pSearchConditionMap, Locale pLocale)
            throws Exception
    {
        sysIntegratedProcess = true;
        return getNoticeWorkItemList(pPageSize, pPageNo, pUserOID, pSearchConditionMap, pLocale);
    }

    /**
     * Uses a page size of 1 and page 1, and sets workItemOID so both queries also require
     * WorkItem.OID to equal the given OID. At most one row is returned.
     */
    public ListResultsTO getNoticeWorkItemForWorkItemOID(String pUserOID, String pWorkItemOID, Locale pLocale)
            throws Exception
    {
        this.workItemOID = pWorkItemOID;
        return getNoticeWorkItemList(1, 1, pUserOID, pLocale);
    }

    /**
     * Read user's work item.
     *
     * @param pPageSize The page size
     * @param pPageNo The page number
     * @param pUserOID The user OID
     * @param pLocale User locale
     *
     * @return ListResultTO The workitem list
     *
     * @throws Exception Thrown when pUserOID is null. Or cannot fetch data.
     */
    public ListResultsTO getNoticeWorkItemList(int pPageSize, int pPageNo, String pUserOID, Locale pLocale)
        throws Exception
    {
        // A null user is rejected before any field changes, so a failed call leaves the earlier
        // state intact.
        if (pUserOID == null)
        {
            log.error("Argument 'pUserOID' cannot be null.");
            throw new IllegalArgumentException("Argument 'pUserOID' cannot be null.");
        }

        // All fields used by the queries are set before count() and read(), because countSize and
        // readList read them rather than taking parameters.
        setLocale(pLocale);

        // set page size
        setPageSize(pPageSize);

        // set page count
        setPageNo(pPageNo);

        // Ordering matters: count() builds its SQL from the current field values, then read()
        // builds the page query from the same values.
        userOID = pUserOID;

        // count the total size
        count();

        // read query result and to value object list.
        read();

        // Make list result TO and return it.
        return makeListResultsTO();
    }

    /**
     * Read user's work item for advanced search.
     *
     * @param pPageSize The page size
     * @param pPageNo The page number
     * @param pUserOID The user OID
     * @param pSearchConditionMap the advanced search condition map
     * @param pLocale user locale
     * @return The workitem list
     * @throws Exception Thrown when pUserOID is null. Or cannot fetch data.
     */
    public ListResultsTO getNoticeWorkItemList(int pPageSize, int pPageNo, String pUserOID, Map pSearchConditionMap, Locale pLocale)
        throws Exception
    {
        if (pUserOID == null)
        {
            log.error("Argument 'pUserOID' cannot be null.");
            throw new IllegalArgumentException("Argument 'pUserOID' cannot be null.");
        }

        //Take apart search condition map
        if (pSearchConditionMap != null)
        {
            // Only when a map is given are the search fields replaced. With a null map, the values
            // left by an earlier call on this instance stay in effect.
            SearchCondictions tSearchCondictions = new SearchCondictions(pSearchConditionMap);
            subject = tSearchCondictions.getSubject();
            serialNo = tSearchCondictions.getSerialNo();
            workItemName = tSearchCondictions.getWorkItemName();
            startTime = tSearchCondictions.getStartTime();
            endTime = tSearchCondictions.getEndTime();
            processId = tSearchCondictions.getProcessId();
            requesterName = tSearchCondictions.getRequesterName();
            noticeType = tSearchCondictions.getNoticeWorkItemType();
            orderType = tSearchCondictions.getOrderType();
            sequenceType = tSearchCondictions.getSequenceType();

            // Any non-empty relevant-data map turns on withProcessCondition below, since its SQL
            // is added only inside that branch.
            this.localReleDataConds = tSearchCondictions.getLocalRelevantDataConds();
            if (log.isDebugEnabled()) log.debug("Local Rele Data Cond:" + localReleDataConds);

            //If processId, subject, serialNo, requesterName or localReleDatConds has value, need get processContextOID.
            if (processId != null || subject != null
                    || serialNo != null || requesterName != null
                    || (localReleDataConds != null && localReleDataConds.size() > 0))
                withProcessCondition = true;

            // viewTimesType and labelOIDs are applied whether or not withProcessCondition is set.
            viewTimesType = tSearchCondictions.getViewTimesType();
            labelOIDs = tSearchCondictions.getLabelOIDs();

            // A non-empty exclusion set also needs ProcessInstance in the join, so it sets
            // withProcessCondition too.
            this.processIdFilter = tSearchCondictions.getProcessIdFilter();
            if (processIdFilter != null && processIdFilter.size() > 0)
            {
                withProcessCondition = true;
            }

            // multiProcessId also enables the process join. countSize uses it only when processId
            // is null.
            multiProcessId = tSearchCondictions.getMultiProcessId();
            if (multiProcessId != null)
            {
                withProcessCondition = true;
            }
            //以下为映射展示KEY与数据实际字段名称
            if (null != orderType)
            {
                // Maps the display keys to qualified column names, for example "createTime"
                // becomes "WorkItem.createdTime". A value that is already one of the allowed
                // columns is kept. Anything else becomes null, so only the listed columns can ever
                // reach the ORDER BY text that readList appends unbound.
                if (orderType.equals("processName"))
                {
                    orderType = "ProcessInstance.processInstanceName";
                }
                else if (orderType.equals("createTime"))
                {
                    orderType = "WorkItem.createdTime";
                }
                else if (orderType.equals("viewTimes"))
                {
                    orderType = "WorkAssignment.viewTimes";
                }
                else if (orderType.equals("workItemName"))
                {
                    orderType = "WorkItem.workItemName";
                }
                else if (orderType.equals("serialNumber"))
                {
                    orderType = "ProcessInstance.serialNumber";
                }
                else if (orderType.equals("lvlValue"))
                {
                    orderType = "PrsInsLvl.lvlValue";
                }
                else if (!isOrderColumn(orderType))
                {
                    orderType = null;
                }
            }
            // Only ASC or DESC, in any case and ignoring surrounding spaces, survive. Any other
            // value is dropped so that it is not appended after the sort column. The value kept is
            // the untrimmed one.
            if (null != sequenceType
                    && !"ASC".equalsIgnoreCase(sequenceType.trim())
                    && !"DESC".equalsIgnoreCase(sequenceType.trim()))
            {
                sequenceType = null;
            }
        }
        // set locale & pagesize & pagecount
        setLocale(pLocale);
        // set page size
        setPageSize(pPageSize);

        // set page count
        setPageNo(pPageNo);

        // As in the simple overload, the user is stored last before count() and read() run against
        // the fields set above.
        userOID = pUserOID;

        // count the total size
        count();

        // read query result and to value object list.
        read();

        // Make list result TO and return it.
        return makeListResultsTO();

    }

    /**
     * Count the work items. Override super class for 'notice work item' count
     * method.
     */
    @Override
    protected int countSize() throws Exception
    {
        // Stays 0 when the count query returns no row.
        int tCount = 0;

        // statement value handler.
        StatementValueHandler tStmtHandler = new StatementValueHandler();

        // for the count sql script.
        StringBuffer tSqlCountCmd = new StringBuffer();

        // Placeholders are appended and their values added to tStmtHandler in the same order, so
        // each new condition must add its SQL and its value together or the bindings shift.
        // readList repeats the same pattern.
        tSqlCountCmd.append("SELECT Count(WorkAssignment.OID) As Numbers ");
        tSqlCountCmd.append("FROM WorkItem, WorkAssignment ");
        //When labelOIDs is null, only count assignments without a label,
        //    otherwise it will give us the wrong number.
        if (labelOIDs != null)
        {
            // With labels, each label adds one condition to the join's ON clause and binds one
            // value. The last label uses the equality shown, and earlier ones use the shared
            // condition from PerformableWorkItemListReader, which must consume exactly one bound
            // value per label.
            tSqlCountCmd.append(" inner join WorkAssignment_Label on WorkAssignment.OID = WorkAssignment_Label.WorkAssignmentOID ");
            Iterator iterLabels = labelOIDs.iterator();
            while (iterLabels.hasNext())
            {
                String tLabelOID = (String) iterLabels.next();
                tSqlCountCmd.append(iterLabels.hasNext() ? PerformableWorkItemListReader.OTHER_LABEL_CONDITION : "AND WorkAssignment_Label.LabelOID = ? ");
                tStmtHandler.addIndexValue(tLabelOID);
            }
        }
        else
        {
            // Without labels, the outer join is paired with the IS NULL test below, so only
            // unlabelled assignments are counted.
            tSqlCountCmd.append(" left outer join WorkAssignment_Label on WorkAssignment.OID = WorkAssignment_Label.WorkAssignmentOID ");
        }
        // ProcessInstance is joined only when a process condition or the sys-integrated flag needs
        // it. Users is joined only for a requester name, and that case always implies
        // withProcessCondition.
        if (withProcessCondition || sysIntegratedProcess)
        {
            tSqlCountCmd.append(", ProcessInstance ");
            if (requesterName != null)
                tSqlCountCmd.append(", Users ");
        }

        // The relevant-data tables are added whenever the map is non-empty, and their join
        // conditions are added inside the withProcessCondition branch below.
        if (localReleDataConds != null && localReleDataConds.size() > 0)
            tSqlCountCmd.append(", LocalRelevantData, StringWorkflowRuntimeValue ");

        // Every later clause starts with AND, because this fixed first condition anchors the WHERE
        // clause.
        tSqlCountCmd.append("WHERE  WorkAssignment.workItemOID = WorkItem.OID ");

        //Add for labelOIDs, where WorkAssignment_Label.OID is null
        if (labelOIDs == null)
        {
            // Rows from the left outer join with no matching label have a null WorkAssignmentOID,
            // so this keeps only unlabelled assignments.
            tSqlCountCmd.append("AND WorkAssignment_Label.WorkAssignmentOID is null ");
        }
        // UNREAD matches viewTimes = 0, READ matches viewTimes > 0, and ALL matches viewTimes >=
        // 0; a null type adds no condition.
        if (null != viewTimesType)
        {
            if (viewTimesType.equals(ViewTimesType.UNREAD))
            {
                tSqlCountCmd.append("AND WorkAssignment.viewTimes = 0 ");
            }
            else if (viewTimesType.equals(ViewTimesType.READ))
            {
                tSqlCountCmd.append("AND WorkAssignment.viewTimes >0 ");
            }
            else if (viewTimesType.equals(ViewTimesType.ALL))
            {
                tSqlCountCmd.append("AND WorkAssignment.viewTimes >=0 ");
            }
        }

        // Links each work item to its process instance; it is needed whenever ProcessInstance was
        // added to the FROM list above.
        if (withProcessCondition || sysIntegratedProcess)
            tSqlCountCmd.append(" AND WorkItem.contextOID = ProcessInstance.contextOID ");

        if (sysIntegratedProcess)
            tSqlCountCmd.append("AND ProcessInstance.sysIntegratedWith > 0 ");

        if (withProcessCondition)
        {
            // A single processId takes precedence over multiProcessId. Both are unquoted before
            // binding, so "'P1'" binds as P1.
            if (processId != null)
            {
                tSqlCountCmd.append("AND ProcessInstance.processDefinitionId = ? ");
                tStmtHandler.addIndexValue(stripQuotes(processId));
            }
            else if (multiProcessId != null)
            {
                // Builds an OR group with one bound value per entry. For example, "'A', 'B'"
                // becomes (processDefinitionId = ? OR processDefinitionId = ?) bound to A and B
                // after stripQuotes trims and unquotes each entry.
                String[] tMultiProcessArray = multiProcessId.split(",");
                tSqlCountCmd.append("AND ( ");
                for (int i = 0; i < tMultiProcessArray.length; i++)
                {
                    if (i == 0)
                    {
                        tSqlCountCmd.append("ProcessInstance.processDefinitionId = ? ");
                        tStmtHandler.addIndexValue(stripQuotes(tMultiProcessArray[i]));
                    }
                    else
                    {
                        tSqlCountCmd.append("OR ProcessInstance.processDefinitionId = ? ");
                        tStmtHandler.addIndexValue(stripQuotes(tMultiProcessArray[i]));
                    }
                }
                tSqlCountCmd.append(" )");
            }

            // Subject, serial number and requester name are matched anywhere in the column by
            // wrapping the bound value in %, so "12" matches "A123".
            if (subject != null)
            {
                tSqlCountCmd.append("AND ProcessInstance.subject like ? ");
                tStmtHandler.addIndexValue("%" + subject + "%");
            }

            if (serialNo != null)
            {
                tSqlCountCmd.append("AND ProcessInstance.serialNumber like ? ");
                tStmtHandler.addIndexValue("%" + serialNo + "%");
            }

            // Ties the process requester to Users so that the requester's user name can be
            // matched.
            if (requesterName != null)
            {
                tSqlCountCmd.append("AND ProcessInstance.requesterOID = Users.OID ");
                tSqlCountCmd.append("AND Users.userName like ? ");
                tStmtHandler.addIndexValue("%" + requesterName + "%");
            }
          
         // Joins the process context to its local relevant data and the string values behind it.
         if((localReleDataConds != null) && (localReleDataConds.size() > 0))
         {
            tSqlCountCmd.append("AND ProcessInstance.contextOID = LocalRelevantData.containerOID ");
            tSqlCountCmd.append("AND LocalRelevantData.valueOID = StringWorkflowRuntimeValue.OID ");
 
            //Get first key
            Object tKey = localReleDataConds.keySet().iterator().next();
            // Only the first key is used. If its value is null, only the join conditions above
            // apply, and no id or value filter is added.
            Object tValue = localReleDataConds.get(tKey);                       	
            	
            // Matches the relevant data id exactly and its string value as a substring. For
            // example, key "amount" with value 5 binds "amount" and "%5%".
            if(tValue != null)
            {
             tSqlCountCmd.append(" AND LocalRelevantData.id = ?");
             tStmtHandler.addIndexValue(tKey);
             tSqlCountCmd.append(" AND StringWorkflowRuntimeValue.stringValue LIKE ? ");
             tStmtHandler.addIndexValue("%" + tValue + "%");
            }            
            
         }
         
            if (this.processIdFilter != null && processIdFilter.size() > 0)
            {
                // Opens a NOT EXISTS subquery that tests the outer
                // ProcessInstance.processDefinitionId against each filter id, joined with OR and
                // bound one value per id. Rows whose definition id equals any entry are excluded.
                tSqlCountCmd.append(" AND NOT EXISTS (SELECT * FROM ProcessInstance proins where ProcessInstance.processDefinitionId = ");
                Iterator iterResults = processIdFilter.iterator();
                while (iterResults.hasNext())
                {
                    Object tObject = iterResults.next();
                    String tPrecessId = (String) tObject;
                    tSqlCountCmd.append("?");
                    tStmtHandler.addIndexValue(tPrecessId);
                    if (iterResults.hasNext())
                    {
                        tSqlCountCmd.append(" or ProcessInstance.processDefinitionId = ");
                    }
                }

                tSqlCountCmd.append(") ");
            }
        }

        // The work item name filter applies even without withProcessCondition, because it needs
        // only WorkItem.
        if (workItemName != null)
        {
            tSqlCountCmd.append("AND WorkItem.workItemName like ? ");
            tStmtHandler.addIndexValue("%" + workItemName + "%");
        }

        // Both bounds give an inclusive BETWEEN. A single bound gives >= start or <= end, and no
        // bound adds nothing.
        if (startTime != null)
        {
            if (endTime != null)
            {
                tSqlCountCmd.append("AND WorkItem.createdTime BETWEEN ? AND ? ");
                tStmtHandler.addIndexValue(startTime);
                tStmtHandler.addIndexValue(endTime);
            }
            else
            {
                tSqlCountCmd.append("AND WorkItem.createdTime >= ? ");
                tStmtHandler.addIndexValue(startTime);
            }
        }
        else
        {
            if (endTime != null)
            {
                tSqlCountCmd.append("AND WorkItem.createdTime <= ? ");
                tStmtHandler.addIndexValue(endTime);
            }
        }

        // The assignee condition is always present, so every count is limited to one user.
        tSqlCountCmd.append("AND WorkAssignment.assigneeOID = ? ");
        tStmtHandler.addIndexValue(userOID);

        // Present only for the single work item lookup.
        if (workItemOID != null)
        {
            tSqlCountCmd.append("AND WorkItem.OID = ? ");
            tStmtHandler.addIndexValue(workItemOID);
        }

        // Restricts the count to notice assignments, which is what separates this reader from
        // other work item lists.
        tSqlCountCmd.append("AND WorkAssignment.isNotice = 1 ");

        //Add for work item state
        if (noticeType != null)
        {
            // The notice type's value is written into the SQL text itself rather than bound, so it
            // adds no entry to tStmtHandler.
            tSqlCountCmd.append("AND WorkAssignment.noticeType = ");
            tSqlCountCmd.append(noticeType.getValue());
            tSqlCountCmd.append(" ");
        }

        JDBCReadingHelper tJdbcHelper = new JDBCReadingHelper();
        PreparedStatement tPrepStemt = null;

        try
        {
            // The bound values are applied to the statement in the order they were added while the
            // SQL was built.
            tPrepStemt = tJdbcHelper.createPrepareStatement(tSqlCountCmd.toString());
            tStmtHandler.setIndexValuesForStatement(tPrepStemt);
            ResultSet tRS = tPrepStemt.executeQuery();

            // COUNT returns one row, and its first column holds the number of matching
            // assignments.
            if (tRS.next())
                tCount = tRS.getInt(1);

            close(tRS);
        }
        catch (SQLException e)
        {
            String err = "SQL Exception error, Select command is: "
                    + tSqlCountCmd;
            log.error(err, e);
            // The SQL text is logged with the failure, and the same exception is rethrown so the
            // caller sees the original error.
            throw e;
        }
        finally
        {
            // Runs on success and on failure, so the statement and connection held by the helper
            // are released either way.
            tJdbcHelper.releaseResource();
        }

        System.out.println("tSqlCountCmd_count:::" + tSqlCountCmd.toString());
        log.info("tSqlCountCmd_count:::" + tSqlCountCmd.toString());

        return tCount;
    }

    /**
     * Read worklis for current page range. Override super class for 'notice
     * work item' read list method.
     */
    @Override
    protected List readList() throws Exception
    {
        // Stays null only if the query throws. On success it is the list built by dumpToList,
        // which may be empty.
        List tResults = null;

        // statement value handler.
        StatementValueHandler tStmtHandler = new StatementValueHandler();

        // the query string
        StringBuffer tQueryString = new StringBuffer();

        // Selects every column that dumpToList reads by name, including isMain, insLevelOID and
        // contextOID, which decide between the main-process path and the parent walk.
        tQueryString.append("SELECT WorkAssignment.OID AS workAssignmentOID, WorkAssignment.isNotice, ");
        tQueryString.append("PrsInsLvl.lvlValue, ");
        tQueryString.append("WorkAssignment.noticeType, WorkAssignment.assignmentType, WorkAssignment.viewTimes, ");
        tQueryString.append("WorkItem.OID AS workItemOID, WorkItem.workItemName, WorkItem.contextOID, ");
        tQueryString.append("WorkItem.currentState, WorkItem.createdTime, WorkItem.limits, ");
        tQueryString.append("ParticipantActivityInstance.batchPerformable, ParticipantActivityInstance.definitionId, ");
        tQueryString.append("ParticipantActivityInstance.secured, ProcessInstance.processInstanceName, ");
        tQueryString.append("ProcessInstance.serialNumber, ProcessInstance.OID as processInstanceOID, ");
        tQueryString.append("ProcessInstance.processDefinitionId, ProcessInstance.isMain, ProcessInstance.insLevelOID ");

       // ProcessInstance is always joined here, unlike in countSize, because every row needs its
       // process data.
       tQueryString.append("FROM  WorkItem, ParticipantActivityInstance, ProcessInstance ");
       // The level is outer-joined, so a process instance without a level still yields a row, with
       // a null lvlValue.
       tQueryString.append("left outer join PrsInsLvl on PrsInsLvl.OID = ProcessInstance.insLevelOID, WorkAssignment");

        // Label handling mirrors countSize, and the label values are bound first, before any WHERE
        // values.
        if (labelOIDs != null)
        {
            tQueryString.append(" inner join WorkAssignment_Label on WorkAssignment.OID = WorkAssignment_Label.WorkAssignmentOID ");
            Iterator iterLabels = labelOIDs.iterator();
            while (iterLabels.hasNext())
            {
                String tLabelOID = (String) iterLabels.next();
                tQueryString.append(iterLabels.hasNext() ? PerformableWorkItemListReader.OTHER_LABEL_CONDITION : "AND WorkAssignment_Label.LabelOID = ? ");
                tStmtHandler.addIndexValue(tLabelOID);
            }
        }
        else
        {
            tQueryString.append(" left outer join WorkAssignment_Label on WorkAssignment.OID = WorkAssignment_Label.WorkAssignmentOID ");
        }

        // Users is joined whenever a requester name is given. The matching WHERE condition is
        // added only inside the withProcessCondition branch, which a requester name always
        // enables.
        if (requesterName != null)
            tQueryString.append(", Users ");

        if (localReleDataConds != null && localReleDataConds.size() > 0)
        {
            tQueryString.append(", LocalRelevantData, StringWorkflowRuntimeValue ");
        }


        // From here on the WHERE clause follows the same order as countSize, apart from the
        // process id conditions described below.
        tQueryString.append("WHERE  WorkAssignment.workItemOID = WorkItem.OID ");

        //Add for labelOIDs, where WorkAssignment_Label.OID is null
        if (labelOIDs == null)
        {
            tQueryString.append("AND WorkAssignment_Label.WorkAssignmentOID is null ");
        }

        if (null != viewTimesType)
        {
            if (viewTimesType.equals(ViewTimesType.UNREAD))
            {
                tQueryString.append("AND WorkAssignment.viewTimes = 0 ");
            }
            else if (viewTimesType.equals(ViewTimesType.READ))
            {
                tQueryString.append("AND WorkAssignment.viewTimes >0 ");
            }
            else if (viewTimesType.equals(ViewTimesType.ALL))
            {
                tQueryString.append("AND WorkAssignment.viewTimes >=0 ");
            }
        }

        // Links each work item to its activity instance, which supplies batchPerformable, secured
        // and definitionId.
        tQueryString.append("AND WorkItem.containerOID = ParticipantActivityInstance.OID ");
        tQueryString.append("AND WorkItem.contextOID = ProcessInstance.contextOID ");

        // The sys-integrated filter does not depend on withProcessCondition, because
        // ProcessInstance is already joined.
        if (sysIntegratedProcess)
            tQueryString.append("AND ProcessInstance.sysIntegratedWith > 0 ");

        // Unlike countSize, this branch adds no processId or multiProcessId condition. The
        // processId rows are grouped by the ORDER BY below and cut off in dumpToList, while
        // multiProcessId rows are filtered in dumpToList.
        if (withProcessCondition)
        {
            if (subject != null)
            {
                tQueryString.append("AND ProcessInstance.subject like ? ");
                tStmtHandler.addIndexValue("%" + subject + "%");
            }

            if (serialNo != null)
            {
                tQueryString.append("AND ProcessInstance.serialNumber like ? ");
                tStmtHandler.addIndexValue("%" + serialNo + "%");
            }

            if (requesterName != null)
            {
                tQueryString.append("AND ProcessInstance.requesterOID = Users.OID ");
                tQueryString.append("AND Users.userName like ? ");
                tStmtHandler.addIndexValue("%" + requesterName + "%");
            }

              // Same relevant-data conditions as in countSize, using only the first map entry.
              if((localReleDataConds != null) && (localReleDataConds.size() > 0))
              {
			    	tQueryString.append("AND ProcessInstance.contextOID = LocalRelevantData.containerOID AND LocalRelevantData.valueOID = StringWorkflowRuntimeValue.OID ");

					//Get first key
					Object tKey = localReleDataConds.keySet().iterator().next();
	                Object tValue = localReleDataConds.get(tKey);
	                
	                if(tValue != null)
				    {
				    	tQueryString.append(" AND LocalRelevantData.id = ?");
				    	tStmtHandler.addIndexValue(tKey);
                        tQueryString.append(" AND StringWorkflowRuntimeValue.stringValue LIKE ? ");
                        tStmtHandler.addIndexValue("%" + tValue + "%");
		    	    }
			  }             

            // Same exclusion subquery as in countSize, with one bound value per excluded id.
            if (this.processIdFilter != null && processIdFilter.size() > 0)
            {
                tQueryString.append(" AND NOT EXISTS (SELECT * FROM ProcessInstance proins where ProcessInstance.processDefinitionId = ");
                Iterator iterResults = processIdFilter.iterator();
                while (iterResults.hasNext())
                {
                    Object tObject = iterResults.next();
                    String tPrecessId = (String) tObject;
                    tQueryString.append("?");
                    tStmtHandler.addIndexValue(tPrecessId);
                    if (iterResults.hasNext())
                    {
                        tQueryString.append(" or ProcessInstance.processDefinitionId = ");
                    }
                }
                tQueryString.append(") ");
            }
        }

        if (workItemName != null)
        {
            tQueryString.append("AND WorkItem.workItemName like ? ");
            tStmtHandler.addIndexValue("%" + workItemName + "%");
        }

        if (startTime != null)
        {
            if (endTime != null)
            {
                tQueryString.append("AND WorkItem.createdTime BETWEEN ? AND ? ");
                tStmtHandler.addIndexValue(startTime);
                tStmtHandler.addIndexValue(endTime);
            }
            else
            {
                tQueryString.append("AND WorkItem.createdTime >= ? ");
                tStmtHandler.addIndexValue(startTime);
            }
        }
        else
        {
            if (endTime != null)
            {
                tQueryString.append("AND WorkItem.createdTime <= ? ");
                tStmtHandler.addIndexValue(endTime);
            }
        }

        // As in countSize, the page is always limited to the given user's assignments.
        tQueryString.append("AND WorkAssignment.assigneeOID = ? ");
        tStmtHandler.addIndexValue(userOID);

        if (workItemOID != null)
        {
            tQueryString.append("AND WorkItem.OID = ? ");
            tStmtHandler.addIndexValue(workItemOID);
        }

        // Restricts the page to notice assignments, matching the count.
        tQueryString.append("AND WorkAssignment.isNotice = 1 ");

        if (noticeType != null)
        {
            tQueryString.append("AND WorkAssignment.noticeType = ");
            tQueryString.append(noticeType.getValue());
            tQueryString.append(" ");
        }

        Properties tProperties = new Properties();
        try
        {
            tProperties = NaNaPropertiesTable.getInstance().getProperties(NaNaPropertiesType.EJB);
        }
        catch (SystemException e)
        {
            log.error("Cannot to find property file named '" + NaNaPropertiesType.EJB.toString() + "'.", e);
            throw new ServiceException("Cannot to find property file named '" + NaNaPropertiesType.EJB.toString() + "'.", e);
        }

        // With a processId, rows are sorted by process definition id first, so that each process's
        // rows are contiguous. getProcessId and dumpToList rely on this grouping.
        if ((processId != null) && !"".equals(processId))
        {

            // The chosen or default sort follows as a secondary key after a comma.
            tQueryString.append(" ORDER BY ProcessInstance.processDefinitionId ");

            // "$$$$" and the empty string count as no sort choice, the same as null.
            if ((orderType == null) || orderType.equals("$$$$") || "".equals(orderType))
            {
                String tOrderBy = tProperties.getProperty("TodoWorkItemOrderBy");
                if ((tOrderBy != null) && !"".equals(tOrderBy))
                {
                    tQueryString.append(" , ").append(tOrderBy).append(" ");
                }
                else
                {
                    tQueryString.append(" , WorkItem.createdTime , WorkAssignment.workItemOID ");
                }
            }
            else
            {
                // orderType here is one of the whitelisted columns kept by the advanced search
                // method, and sequenceType is only appended when one was given.
                tQueryString.append(" , ").append(orderType).append(" ");
                if ((sequenceType != null) && !sequenceType.equals("$$$$") && !"".equals(sequenceType))
                {
                    tQueryString.append(sequenceType).append(" ");
                }

            }

        }
        else
        {

            // Without a processId the chosen column is the only sort key. Otherwise the configured
            // order is used, or else created time then work item OID.
            if ((orderType != null) && !orderType.equals("$$$$") && !"".equals(orderType))
            {
                tQueryString.append(" ORDER BY ").append(orderType).append(" ");
                if ((sequenceType != null) && !sequenceType.equals("$$$$") && !"".equals(sequenceType))
                {
                    tQueryString.append(sequenceType).append(" ");
                }
            }
            else
            {
                String tOrderBy = tProperties.getProperty("TodoWorkItemOrderBy");
                if ((tOrderBy != null) && !"".equals(tOrderBy))
                {
                    tQueryString.append("ORDER BY ").append(tOrderBy).append(" ");
                }
                else
                {
                    tQueryString.append("ORDER BY WorkItem.createdTime , WorkAssignment.workItemOID ");
                }
            }
        }

        JDBCReadingHelper tJdbcHelper = new JDBCReadingHelper();
        PreparedStatement tPrepStemt = null;

        try
        {
            // The result set is scroll-insensitive so it can be read end to end by getProcessId
            // and then rewound for the page.
            tPrepStemt = tJdbcHelper.createPrepareStatement(tQueryString.toString(), ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
            tStmtHandler.setIndexValuesForStatement(tPrepStemt);

            ResultSet tRS = tPrepStemt.executeQuery();
            // Scans the whole result to record the process ids present and the start row of the
            // selected process, leaving the cursor after the last row.
            getProcessId(tRS);

            // Rewinds after the full scan so that absolute can reposition the cursor for the
            // requested page.
            tRS.beforeFirst();
            absolute(tRS);
            // Reads up to one page from the current cursor position; dumpToList runs its own
            // lookups on the same helper.
            tResults = dumpToList(tJdbcHelper, tRS);

            close(tRS);
        }
        catch (SQLException e)
        {
            String tErr = "SQL Exception error, Select command is: "
                    + tQueryString.toString();
            log.error(tErr, e);
            throw e;
        }
        finally
        {
            tJdbcHelper.releaseResource();
        }


        log.debug(
                new StringBuffer("User(OID: ").append(
                        userOID).append(") have ").append(
                        getTotalSize()).append(" notice workitem(s).").toString());

        System.out.println("tQueryString:::" + tQueryString.toString());
        log.info("tQueryString:::" + tQueryString.toString());


        return tResults;
    }

    /**
     * Reads rows from the current cursor into DTOs, stopping after getPageSize() rows are added.
     * Each row comes either from its own main process or, for a sub-process, from the main process
     * found by walking up its process contexts. Four lookup statements are prepared once and
     * reused for every row.
     */
    private List dumpToList(JDBCReadingHelper pJdbcHelper, ResultSet pResultSet)
        throws SQLException, BaseException
    {
        ArrayList tResult = new ArrayList(); // The return array list.

        // select process instance SQL for sub process.
        StringBuilder tSelectProcessSubjectStatement = new StringBuilder();
        // The bundleContainer column is selected only when a locale is set, which matches what
        // getProcessInstanceName needs for a localized name.
        tSelectProcessSubjectStatement.append("SELECT subject, processInstanceName, Users.userName ");
        if (getLocale() != null)
            tSelectProcessSubjectStatement.append(", bundleContainer ");
        tSelectProcessSubjectStatement.append("FROM ProcessInstance LEFT OUTER JOIN Users ON Users.OID = ProcessInstance.requesterOID ");
        tSelectProcessSubjectStatement.append("WHERE ProcessInstance.OID = ? ");

        //Select the process instance level.
        StringBuilder tSelectPrsInsLvlStatement = new StringBuilder();
        // The level bundle is aliased LvlBundle because getPrsInsName reads that column name.
        tSelectPrsInsLvlStatement.append("SELECT lvlValue, lvlName ");
        if (getLocale() != null)
            tSelectPrsInsLvlStatement.append(", bundleContainer AS LvlBundle ");
        tSelectPrsInsLvlStatement.append("FROM PrsInsLvl ");
        tSelectPrsInsLvlStatement.append("WHERE PrsInsLvl.OID = ? ");

        // join ProcessInstance with PrsInsLvl
        StringBuilder tSelectAboveProcessInstanceSQL = new StringBuilder(
                "SELECT ProcessInstance.OID as processOID, serialNumber, processInstanceName, ");
        tSelectAboveProcessInstanceSQL.append("PrsInsLvl.lvlValue, PrsInsLvl.lvlName, ");
        if (getLocale() != null)
        {
            tSelectAboveProcessInstanceSQL.append(" ProcessInstance.bundleContainer, PrsInsLvl.bundleContainer AS LvlBundle,");
        }
        // The inner join with PrsInsLvl means an ancestor instance without a level row is not
        // found, which triggers the BaseException in the walk below.
        tSelectAboveProcessInstanceSQL.append(" processDefinitionId, isMain, contextOID, subject, Users.userName ")
                .append("FROM ProcessInstance INNER JOIN PrsInsLvl ON PrsInsLvl.OID = ProcessInstance.insLevelOID ")
                .append("LEFT OUTER JOIN Users ON Users.OID = ProcessInstance.requesterOID WHERE ProcessInstance.OID = ? ");
        // Select ProcessContext.
        String tSelectProcessContextSQL =
                "SELECT OID, aboveProcessInstanceOID FROM ProcessContext where OID = ?";
        // Statements.
        PreparedStatement tSelectAboveProcessInstancePrepStmt = null;
        PreparedStatement tSelectProcessContextPrepStmt = null;
        PreparedStatement tSelectProcessSubjectPrepStmt = null;
        PreparedStatement tSelectPrsInsLvlPrepStmt = null;

        try
        {
            // Preparing all lookups before the loop lets every row reuse them with only a new
            // parameter.
            tSelectProcessSubjectPrepStmt = pJdbcHelper.createPrepareStatement(tSelectProcessSubjectStatement.toString());
            tSelectAboveProcessInstancePrepStmt = pJdbcHelper.createPrepareStatement(tSelectAboveProcessInstanceSQL.toString());
            tSelectProcessContextPrepStmt = pJdbcHelper.createPrepareStatement(tSelectProcessContextSQL);
            tSelectPrsInsLvlPrepStmt = pJdbcHelper.createPrepareStatement(tSelectPrsInsLvlStatement.toString());
            // Rows skipped for another process do not count towards the page size.
            int i = 0;
            // i counts rows added, not rows read. Rows skipped by the continue below do not use up
            // the page, so with a page size of 10 the loop may read more than 10 rows.
            while (i < getPageSize() && pResultSet.next())
            {
                // Rows are ordered by process, so stop at the first row of another process.
                if ((processId != null) && !"".equals(processId) && !processId.equals("'" + pResultSet.getString("processDefinitionId") + "'"))
                {
                    break;
                }
                boolean tIsProcessExist = false;
                // Applies only when no single processId is set. If multiProcessId is "'A','B'" and
                // the row's id is C, no entry matches and the row is skipped.
                if (processId == null && multiProcessId != null)
                {
                    // Entries are trimmed and unquoted, as in countSize, and compared against
                    // the row's id. A row that matches no entry is skipped.
                    String[] tMultiProcessArray = multiProcessId.split(",");
                    for (int j = 0; j < tMultiProcessArray.length; j++)
                    {
                        if (stripQuotes(tMultiProcessArray[j]).equals(pResultSet.getString("processDefinitionId")))
                        {
                            tIsProcessExist = true;
                        }
                    }
                    if (!tIsProcessExist)
                    {
                        continue;
                    }

                }

                // Assignment and notice types are turned from their stored integers into enum
                // values through valueOf.
                String tWorkAssignmentOID = pResultSet.getString("workAssignmentOID");
                AssignmentType tAssignmentType = AssignmentType.valueOf(pResultSet.getInt("assignmentType"));
                NoticeType tNoticeType = NoticeType.valueOf(pResultSet.getInt("noticeType"));

                String tWorkItemOID = pResultSet.getString("workItemOID");
                boolean tBatchPerformable = false;
                if (pResultSet.getInt("batchPerformable") == 1)
                    tBatchPerformable = true;

                boolean tSecured = false;
                if (pResultSet.getInt("secured") == 1)
                    tSecured = true;

                String tSerialNumber = "";
                String tProcessInstanceName = "";
                String tProcessInstanceOID = "";
                String tProcessInstanceId = "";
                String tProcessSubject = ""; // Subject.
                String tRequesterName = "";//Requester
                String tPrsInsName = ""; //Process instance level name.
                String tPrsInsLevelOID = ""; //Process instance level OID.
                int tPrsLvlValue = 0;
                int tViewTimes = 0;

                // Is main Process.
                if (pResultSet.getInt("isMain") == 1)
                {
                    // Get data from resultset directly.
                    tSerialNumber = pResultSet.getString("serialNumber");
                    // Main-process rows take their serial and level OID directly from the page
                    // query.
                    tPrsInsLevelOID = pResultSet.getString("insLevelOID");

                    //Cache the level per level OID.
                    Map tPrsInsLvl = (Map) prsInsLvl.get(tPrsInsLevelOID);
                    // On a cache miss the level is read once and stored under its OID. For
                    // example, ten rows sharing level L run one level query and nine cache hits.
                    if (null == tPrsInsLvl)
                    {
                        //Execute select process instance level sql statement.
                        tSelectPrsInsLvlPrepStmt.setString(1, tPrsInsLevelOID);
                        ResultSet tPrsInsLvlRS = tSelectPrsInsLvlPrepStmt.executeQuery();

                        if (tPrsInsLvlRS.next())
                        {
                            tPrsInsName = getPrsInsName(tPrsInsLvlRS);
                            tPrsLvlValue = tPrsInsLvlRS.getInt("lvlValue");
                        }

                        if (tPrsInsName == null)
                        {
                            tPrsInsName = "";
                        }

                        //Close result set.
                        close(tPrsInsLvlRS);
                        tPrsInsLvl = new HashMap();
                        // The int value is autoboxed into the map, which is why the cache hit path
                        // below casts back to Integer.
                        tPrsInsLvl.put(LEVEL_VAULE, tPrsLvlValue);
                        tPrsInsLvl.put(LEVEL_NAME, tPrsInsName);
                        prsInsLvl.put(tPrsInsLevelOID, tPrsInsLvl);
                    }
                    else
                    {
                        tPrsInsName = (String) tPrsInsLvl.get(LEVEL_NAME);
                        // Unboxing this cached Integer gives the level value, which is 0 when the
                        // level lookup returned no row.
                        tPrsLvlValue = (Integer) tPrsInsLvl.get(LEVEL_VAULE);
                    }

                    tProcessInstanceOID = pResultSet.getString("processInstanceOID");
                    tProcessInstanceId = pResultSet.getString("processDefinitionId");

                    //Execute select processInstance sql statement.
                    tSelectProcessSubjectPrepStmt.setString(1, tProcessInstanceOID);
                    // Subject, requester name and localized instance name come from a second query
                    // on the same process instance. Any of them that is missing becomes an empty
                    // string.
                    ResultSet tProcessSubjectRS = tSelectProcessSubjectPrepStmt.executeQuery();
                    if (tProcessSubjectRS.next())
                    {
                        tProcessSubject = getClob(tProcessSubjectRS, "subject");
                        tRequesterName = tProcessSubjectRS.getString("userName");
                        tProcessInstanceName = getProcessInstanceName(tProcessSubjectRS);
                    }

                    if (tProcessSubject == null)
                    {
                        tProcessSubject = "";
                    }

                    if (tRequesterName == null)
                    {
                        tRequesterName = "";
                    }

                    close(tProcessSubjectRS);

                }
                else
                {
                    // Get data from up sub process loop.
                    //Retrieve Up working processcontext
                    String tProcessCtxOID = pResultSet.getString("contextOID");
                    // Holds the list of process ids that getProcessId stored on this reader.
                    List tOtherList = getOtherList();
                    int tOtherListIndex = -1;
                    // This picks the last list entry equal to the row's definition id. When none
                    // matches, the index stays -1 and no entry is tagged.
                    for (int otherIndex = 0; otherIndex < tOtherList.size(); otherIndex++)
                    {
                        if (tOtherList.get(otherIndex).toString().equals(pResultSet.getString("processDefinitionId")))
                        {
                            tOtherListIndex = otherIndex;
                        }
                    }
                    //Retrive Main Process.
                    boolean tFoundMain = false;
                    // Climbs from the row's process context to its above process instance until it
                    // reaches one with isMain = 1. A missing context or instance stops the read
                    // with a BaseException.
                    while (!tFoundMain)
                    {
                        //Retrieve Context from currently processcontext OID
                        tSelectProcessContextPrepStmt.setString(1, tProcessCtxOID);
                        // Each step loads the context to find which process instance lies above
                        // it.
                        ResultSet tProcessContextRS = tSelectProcessContextPrepStmt.executeQuery();

                        if (tProcessContextRS.next())
                        {

                        }
                        else
                        {
                            // Raised when a context OID on the path has no row.
                            throw new BaseException("Can not find ProcessContext with OID = " + tProcessCtxOID);
                        }
                        //Retrieve above ProcessInstance OID
                        String tAboveProcessInstanceOID = tProcessContextRS.getString("aboveProcessInstanceOID");

                        // Close.
                        close(tProcessContextRS);

                        //Execute sql.
                        tSelectAboveProcessInstancePrepStmt.setString(1, tAboveProcessInstanceOID);
                        // Looks up the parent instance together with its level and requester, so
                        // the main-process data comes from one query.
                        ResultSet tAboveProcessInstanceRS = tSelectAboveProcessInstancePrepStmt.executeQuery();

                        if (tAboveProcessInstanceRS.next())
                        {

                        }
                        else
                        {
                            // Also raised when the parent has no PrsInsLvl row, because of the
                            // inner join in that query.
                            throw new BaseException("Can not find ProcessInstance with OID = "
                                    + tAboveProcessInstanceOID);
                        }

                        //If this process instance is the main process.
                        if (tAboveProcessInstanceRS.getInt("isMain") == 1)
                        {
                            // All displayed process data for a sub-process row is taken from the
                            // main process found here, not from the sub-process itself.
                            tFoundMain = true;
                            tSerialNumber = tAboveProcessInstanceRS.getString("serialNumber");
                            tProcessInstanceName = getProcessInstanceName(tAboveProcessInstanceRS);
                            tProcessInstanceOID = tAboveProcessInstanceRS.getString("processOID");
                            tProcessInstanceId = tAboveProcessInstanceRS.getString("processDefinitionId");

                            tPrsInsName = getPrsInsName(tAboveProcessInstanceRS);
                            tPrsLvlValue = tAboveProcessInstanceRS.getInt("lvlValue");

                            tProcessSubject = getClob(tAboveProcessInstanceRS, "subject");
                            tRequesterName = tAboveProcessInstanceRS.getString("userName");
                            if (tProcessSubject == null)
                            {
                                tProcessSubject = "";
                            }

                            if (tRequesterName == null)
                            {
                                tRequesterName = "";
                            }
                            // Tags the matching entry once. For example, "Sub" becomes
                            // "Sub~@~Main". A later row with the same id no longer equals the
                            // tagged entry, so it is not tagged again.
                            if (tOtherListIndex >= 0)
                            {
                                tOtherList.set(tOtherListIndex, tOtherList.get(tOtherListIndex).toString() + "~@~" + tProcessInstanceId);
                            }
                        }
                        else
                        {
                            // Not the main process context.
                            tProcessCtxOID = tAboveProcessInstanceRS.getString("contextOID");
                        }
                        // Close ResultSet.
                        close(tAboveProcessInstanceRS);
                    }// While.
                }// If / Else.

                // Work item fields come from the page row for both kinds of process.
                tViewTimes = pResultSet.getInt("viewTimes");

                String tWorkItemName = pResultSet.getString("workItemName");
                Date tCreateTime = pResultSet.getTimestamp("createdTime");
                // The stored integer state is converted through valueOf.
                WorkItemStateType tWorkItemStateType = WorkItemStateType.valueOf(pResultSet.getInt("currentState"));

                WorkItemForListDTO tWorkItemForListDTO = new WorkItemForListDTO(tWorkItemOID,
                        tProcessInstanceOID, tProcessInstanceId, tSerialNumber, tProcessInstanceName,
                        tWorkItemName, tCreateTime, tWorkItemStateType, tAssignmentType, // Add assignment type.
                        null, tBatchPerformable, tSecured,
                        tProcessSubject, 0,
                        // view times
                        tViewTimes, tWorkAssignmentOID);

                tWorkItemForListDTO.setPrsInsLvlName(tPrsInsName);
                tWorkItemForListDTO.setPrsInsLvlValue(tPrsLvlValue);

                tWorkItemForListDTO.setRequesterName(tRequesterName);

                // Notice rows are marked not notifiable.
                tWorkItemForListDTO.setNotifiable(false); // It is the WF notice work item,
                //so it is not forward or drafted and notifiable be false.

                tWorkItemForListDTO.setNoticeType(tNoticeType);
                // add workItemDTO to result ArrayList.
                tResult.add(tWorkItemForListDTO);
                // Only rows that reach this point count toward the page size.
                i++;
            }
        }
        // Finally close the prepared statements.
        finally
        {
            // Releases the helper's lookup statements even when a lookup throws. readList's own
            // finally block then releases the helper again.
            pJdbcHelper.releaseResource(false);
        }

        return tResult;
    }

    /**
     * Remove the surrounding single quotes of a process definition id.
     */
    private String stripQuotes(String pValue)
    {
        // Trims first, so " 'A' " becomes A. A null argument fails here with a
        // NullPointerException.
        String tValue = pValue.trim();
        // Removes one pair of surrounding single quotes only when both are present. A lone "'" is
        // shorter than two characters and is returned unchanged.
        if (tValue.length() >= 2 && tValue.startsWith("'") && tValue.endsWith("'"))
        {
            return tValue.substring(1, tValue.length() - 1);
        }
        return tValue;
    }

    /**
     * Whether the value is one of the columns the list can be ordered by.
     */
    private boolean isOrderColumn(String pValue)
    {
        // Accepts the "$$$$" and empty placeholders, which readList treats as no choice, along
        // with the qualified columns that the display keys map to. Any other string is rejected.
        return "$$$$".equals(pValue) || "".equals(pValue)
                || "ProcessInstance.processInstanceName".equals(pValue)
                || "WorkItem.createdTime".equals(pValue)
                || "WorkAssignment.viewTimes".equals(pValue)
                || "WorkItem.workItemName".equals(pValue)
                || "ProcessInstance.serialNumber".equals(pValue)
                || "PrsInsLvl.lvlValue".equals(pValue);
    }

    /**
     * Get process instance level name.
     */
    private String getPrsInsName(ResultSet pRs)
            throws SQLException
    {
        // Chooses between the plain lvlName column and the localized value in the LvlBundle column
        // for the current locale, so the queries must have selected LvlBundle whenever a locale is
        // set.
        return RsrcBundleListHelper.getInstance().getValueByLocale(
                getLocale(), pRs, "lvlName", "LvlBundle", "lvlName");
    }

    /**
     * Get process name.
     */
    private String getProcessInstanceName(ResultSet pRs)
            throws SQLException
    {
        // Same locale lookup for the process instance name, read from the bundleContainer column
        // under the "name" entry.
        return RsrcBundleListHelper.getInstance().getValueByLocale(
                getLocale(), pRs, "processInstanceName", "bundleContainer", "name");
    }

    /**
     * Whether the configured database is Oracle.
     */
    private boolean isOracle()
    {
        boolean isOracle = false;
        try
        {
            String tDB = NaNaPropertiesTable.getInstance().
                    getPropertyValue(NaNaPropertiesType.EJB, PropertyKey.DATABASE);
            if ("ORACLE".equalsIgnoreCase(tDB))
            {
                if (log.isDebugEnabled()) log.debug("Data Base is ORACLE, we use ' NOT EXISTS ' instead of ' NOT IN '. ");
                isOracle = true;
            }
            else
            {
                if (log.isDebugEnabled()) log.debug("Data Base is NOT ORACLE, we use ' NOT IN '. ");
            }
        }
        catch (SystemException e)
        {
            if (log.isWarnEnabled())
                log.warn("Unable to fetch Configuration Key:" + PropertyKey.DATABASE + " in File:" + NaNaPropertiesType.EJB + ", we assume it is MSSQL.", e);
        }

        return isOracle;
    }

    private void getProcessId(ResultSet pRS)
    {
        // Collects each distinct process definition id once, in the order it is first seen.
        List tList = new ArrayList();
        int tNowSite = -1; // first row of the selected process.
        int tObtainSite = -1; // 实际页首
        int tCount = 0;
        int tExistCount = 0;

        try
        {
            // Used only on the multiProcessId path to decide which matching row starts the page.
            int tExpectedIndex = getExpectedIndex();
            while (pRS.next())
            {

                // indexOf keeps the list free of repeats as rows are scanned.
                if (tList.indexOf(pRS.getString("processDefinitionId")) == -1)
                {
                    tList.add(pRS.getString("processDefinitionId"));
                }

                if (processId != null)
                {
                    // processId is stored with quotes, so a row id of P1 matches a processId of
                    // "'P1'". Only the first matching row is recorded.
                    if (tNowSite < 0 && processId.equals("'" + pRS.getString("processDefinitionId") + "'"))
                    {
                        tNowSite = tCount;
                    }
                }
                else if (multiProcessId != null)
                {
                    String[] tMultiProcessArray = multiProcessId.split(",");
                    for (int i = 0; i < tMultiProcessArray.length; i++)
                    {
                        if (stripQuotes(tMultiProcessArray[i]).equals(pRS.getString("processDefinitionId")))
                        {
                            // Marks the page start at the first matching row that has at least the
                            // expected number of matches before it. For example, with an expected
                            // index of 2 and matches at rows 0, 3, 5 and 6, the start is row 5.
                            if (tObtainSite < 0 && tExpectedIndex <= tExistCount)
                            {
                                //设置实际页首
                                setObtainSite(tCount);
                                tObtainSite = tCount;
                            }
                            tExistCount++;
                        }
                    }
                }
                tCount++;

            }

            // When no row belongs to processId, the start defaults to row 0 and the unquoted
            // processId is added to the list.
            if (tNowSite < 0)
            {
                tNowSite = 0;
                if (processId != null && !"".equals(processId))
                {
                    // Drops the first and last characters, the quotes, so "'P1'" is added as P1.
                    int tLength = processId.length() - 1;
                    tList.add(processId.substring(1, tLength));
                }
            }
            // Hands the start row and the id list to the base class setters. dumpToList later
            // reads the list back through getOtherList.
            setNowSite(tNowSite);
            setOtherList(tList);
        }
        catch (SQLException e)
        {
            // A failure while scanning is rethrown as a ServiceException, keeping the SQLException
            // as its cause.
            throw new ServiceException("Fail to acess ResultSet", e);
        }
    }

}
