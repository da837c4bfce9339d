/*
 * Builds one page of a user's work items from SQL assembled at run time, with every value passed
 * as a bound parameter. An entry point fills the query-condition fields, either directly or from a
 * search-condition map. It then stores paging and locale, loads the user's work calendar, and
 * calls count() and read(). countSize and readList each rebuild the same four-branch UNION ALL
 * from those fields: one counts the matching rows and the other fetches them in order. dumpToList
 * turns each row into a WorkItemForListDTO, taking serial number, subject, requester and level
 * from the row's own process instance or from its nearest main ancestor. The condition fields and
 * the level cache live on the instance and are only overwritten, never cleared, by this class, and
 * the JDBC helper is released after each list call.
 */
package com.welrivel.nana.services.listreader.MOffice;

import com.welrivel.nana.data_transfer.ReassignmentInfoForListDTO;
import com.welrivel.nana.data_transfer.WorkItemForListDTO;
import com.welrivel.nana.domain.organization.WorkCalendar;
import com.welrivel.nana.domain.workflow_definition.ActivityDefinition;
import com.welrivel.nana.domain.workflow_definition.enumTypes.ManualReassignType;
import com.welrivel.nana.domain.workflow_definition.enumTypes.PerformType;
import com.welrivel.nana.domain.workflow_engine.AssignmentType;
import com.welrivel.nana.domain.workflow_engine.ViewTimesType;
import com.welrivel.nana.domain.workflow_engine.WorkItemStateType;
import com.welrivel.nana.persistence.PersistenceException;
import com.welrivel.nana.services.exception.NotFoundException;
import com.welrivel.nana.services.exception.ServiceException;
import com.welrivel.nana.services.listreader.AbstractPageListReader;
import com.welrivel.nana.services.listreader.ListResultsTO;
import com.welrivel.nana.services.listreader.RsrcBundleListHelper;
import com.welrivel.nana.services.listreader.SearchCondictions;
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
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;

/**
 * Query conditions are held in mutable instance fields rather than passed along, so one instance
 * should not run two listings at once. The entry points write those fields before the shared list
 * method runs the queries.
 */
public class McloudTraceProcessListReader extends AbstractPageListReader
{
    /**
     * Keys of the small per-level maps stored in prsInsLvl: LEVEL_VAULE holds the level's integer
     * value, and LEVEL_NAME holds its display name, already localized when a locale is set.
     */
    private static final String LEVEL_VAULE = "LevelValue";
    private static final String LEVEL_NAME = "LevelName";
    private static final long serialVersionUID = 1L;
    private static NaNaLog log = NaNaLogFactory.getLog(McloudTraceProcessListReader.class);
    // Query Conditions
    private String userOID = null;
    /**
     * Matched as a substring of ProcessInstance.processDefinitionId with LIKE, and only when
     * withProcessCondition is true.
     */
    private String processId = null;
    /**
     * Comma-separated process definition ids, each optionally in single quotes; appendProcessIds
     * turns the string into an IN list of bound parameters.
     */
    private String processIds = null;
    /**
     * When set, every branch takes items from instances this OID requested instead of items the
     * user performed, keeping only items created at the same instant as their instance. It takes
     * precedence over performerOID.
     */
    private String createrOID = null;
    /**
     * Used as a switch: when set and createrOID is null, the queries keep the user's performed
     * items whose creation time differs from their instance's creation time.
     */
    private String performerOID = null;
    /**
     * Substring filter on ProcessInstance.serialNumber, applied inside the process-condition
     * block.
     */
    private String serialNo = null;
    /**
     * Substring filter on ProcessInstance.subject, applied inside the process-condition block.
     */
    private String subject = null;
    /**
     * Lower bound on WorkItem.createdTime, inclusive; null leaves that side of the window open.
     */
    private Timestamp startTime = null;
    /**
     * Upper bound on WorkItem.createdTime, inclusive; null leaves that side of the window open.
     */
    private Timestamp endTime = null;
    /**
     * Substring filter on WorkItem.workItemName; it applies even when withProcessCondition is
     * false.
     */
    private String workItemName = null;
    private WorkItemStateType workItemState;
    private WorkCalendar workCalendar = null;
    /**
     * Gates every instance-level filter block in both queries. Only the search-map entry point
     * sets it, and only ever to true, when any instance-level condition or a non-empty exclusion
     * set is given.
     */
    private boolean withProcessCondition = false;
    /**
     * Matched against the requester's Users.userName. The Users table joins the FROM list only
     * while this is set, and its join condition sits in the process-condition block.
     */
    private String requesterName = null;
    /**
     * Map from a relevant-data id to the text searched in its string value. Only the first entry
     * the map's iterator returns becomes a filter.
     */
    private Map localReleDataConds = null;
    private AssignmentType assignmentType = null;
    /**
     * Cache kept for the life of the instance, from a level OID to a two-entry map keyed by
     * LEVEL_VAULE and LEVEL_NAME. With it, each level row is queried at most once across all rows
     * and all calls on this reader.
     */
    private Map prsInsLvl = new HashMap();
    private ViewTimesType viewTimesType = null;
    private Collection labelOIDs = null;
    /**
     * Set of process definition ids to exclude through NOT IN. Each element is cast to String
     * while the SQL is built.
     */
    private java.util.Set processIdFilter = null;
    /**
     * When true, every branch of both queries adds ProcessInstance.sysIntegratedWith > 0. The
     * SysIntegrated entry points set it and nothing here resets it, so later calls on the same
     * instance keep the filter.
     */
    private boolean sysIntegratedProcess = false;
    /**
     * Restricts every branch to one WorkItem.OID. getMcloudWorkItemForWorkItemOID sets it, and it
     * stays in force for later calls on the instance.
     */
    private String workItemOID = null;

    // Constructors
    public McloudTraceProcessListReader()
    {
    }

    /**
     * Turns on the sys-integrated filter, then lists the user's items exactly as
     * getMcloudWorkItemList does with no search conditions.
     */
    public ListResultsTO getMcloudWorkItemSysIntegratedList(final int pPageSize, final int pPageNo, String pUserOID, final Locale pLocale) throws Exception
    {
        sysIntegratedProcess = true;
        return getMcloudWorkItemList(pPageSize, pPageNo, pUserOID, pLocale);
    }

    /**
     * Same as the map overload of getMcloudWorkItemList with the sys-integrated filter added. The
     * flag is set before delegating, so both the count and the read see it.
     */
    public ListResultsTO getMcloudWorkItemSysIntegratedList(final int pPageSize, final int pPageNo, String pUserOID, Map pSearchConditionMap, final Locale pLocale) throws Exception
    {
        sysIntegratedProcess = true;
        return getMcloudWorkItemList(pPageSize, pPageNo, pUserOID, pSearchConditionMap, pLocale);
    }

    /**
     * Fetches one work item as a one-row page: page size 1, page 1, with the WorkItem.OID filter
     * added to every branch. The usual requester or performer condition still applies, so an item
     * outside it gives an empty list.
     */
    public ListResultsTO getMcloudWorkItemForWorkItemOID(String pUserOID, String pWorkItemOID, final Locale pLocale) throws Exception
    {
        workItemOID = pWorkItemOID;
        return getMcloudWorkItemList(1, 1, pUserOID, pLocale);
    }

    /**
     * Core entry point: validates the user, stores paging and locale, loads the calendar, then
     * counts and reads using whatever conditions the fields currently hold.
     */
    public ListResultsTO getMcloudWorkItemList(final int pPageSize, final int pPageNo, String pUserOID, final Locale pLocale) throws Exception
    {
        try
        {
            // A null user is rejected with IllegalArgumentException. Because the check sits inside
            // the try, the finally block still runs and releases the JDBC helper.
            if (pUserOID == null)
            {
                log.error("Argument 'pUserOID' cannot be null.");
                throw new IllegalArgumentException("Argument 'pUserOID' cannot be null.");
            }

            if (log.isDebugEnabled())
                log.debug("START to get PerformableWorkItemList----------------------------------------");

            // Stored for the performer parameter bound in every branch, and for the log and
            // calendar warning in dumpToList.
            userOID = pUserOID;

            // With a non-null locale, dumpToList's detail queries also select resource-bundle
            // columns so names can be localized.
            setLocale(pLocale);
            setPageSize(pPageSize);
            setPageNo(pPageNo);
            // The user's work calendar counts the passed working time of items with a time limit.
            // With no calendar set, workCalendar stays null.
            workCalendar = findWorkCalendarOfUser(pUserOID);
            // Counting runs before reading, and both rebuild their SQL from the same condition
            // fields set above.
            count();

            read();

        }
        finally
        {
            // Runs whether counting or reading succeeded or threw, so connection resources are
            // given back on every path. Clearing the helper afterwards keeps the old one from
            // being reused.
            getJdbcHelper().releaseResource();
            setJdbcHelper(null);
        }
        if (log.isDebugEnabled())
            log.debug("END get PerformableWorkItemList----------------------------------------");
        // Built after the helper has been released, from the state the count and the read left
        // behind.
        return makeListResultsTO();
    }

    /**
     * Copies the search map's conditions into the fields, decides whether instance-level filters
     * apply, then delegates to the four-argument overload. A null map skips the copy and leaves
     * every earlier condition on the instance untouched.
     */
    public ListResultsTO getMcloudWorkItemList(final int pPageSize, final int pPageNo, String pUserOID, Map pSearchConditionMap, final Locale pLocale) throws Exception
    {

        if (pUserOID == null)
        {
            log.error("Argument 'pUserOID' cannot be null.");
            throw new IllegalArgumentException("Argument 'pUserOID' cannot be null.");
        }

        if (log.isDebugEnabled())
            log.debug("START to prepare condition PerformableWorkItemList----------------------------------------");
        setPageSize(pPageSize);
        setPageNo(pPageNo);
        if (pSearchConditionMap != null)
        {
            // Every SQL clause is guarded by a null check, so a condition this parser returns as
            // null is simply left out of the query.
            SearchCondictions tSearchCondictions = new SearchCondictions(pSearchConditionMap);
            processId = tSearchCondictions.getProcessId();
            processIds = tSearchCondictions.getProcessIds();
            subject = tSearchCondictions.getSubject();
            serialNo = tSearchCondictions.getSerialNo();
            workItemState = tSearchCondictions.getWorkItemStateType();
            startTime = tSearchCondictions.getStartTime();
            endTime = tSearchCondictions.getEndTime();
            workItemName = tSearchCondictions.getWorkItemName();
            requesterName = tSearchCondictions.getRequesterName();
            assignmentType = tSearchCondictions.getAssignmentType();
            viewTimesType = tSearchCondictions.getViewTimesType();
            labelOIDs = tSearchCondictions.getLabelOIDs();
            localReleDataConds = tSearchCondictions.getLocalRelevantDataConds();

            createrOID = tSearchCondictions.getCreatorOID();
            performerOID = tSearchCondictions.getPerformerOID();

            processIdFilter = tSearchCondictions.getProcessIdFilter();
            // A non-empty exclusion set alone turns on instance-level filtering, because the NOT
            // IN clause is built inside that block.
            if (processIdFilter != null && processIdFilter.size() > 0)
            {
                withProcessCondition = true;
            }

            if (log.isDebugEnabled())
            {
                log.debug("Local Rele Data Cond:" + localReleDataConds);
            }
            // Any instance-level term switches on the block that adds instance filters, while
            // work-item terms such as name and time apply without it. Example: a map with only
            // subject set gives withProcessCondition true and adds the subject LIKE clause; a map
            // with only workItemName leaves it false.
            if (processIds != null || processId != null || subject != null || serialNo != null || requesterName != null || (localReleDataConds != null && localReleDataConds.size() > 0))
            {
                withProcessCondition = true;
            }
        }
        return getMcloudWorkItemList(pPageSize, pPageNo, pUserOID, pLocale);
    }

    // Implements abstract method
    protected int countSize() throws Exception
    {

        // Counts matching work items with a four-branch UNION ALL inside a derived table. The
        // branches cover standard and custom process packages, each for activities at the process
        // top level and for activities inside block activities. Placeholders bind in the order
        // addIndexValue is called, so every branch appends its clauses and values in the same
        // sequence. A new filter has to be added to all four branches here and in readList, in
        // matching order.
        if (log.isDebugEnabled())
            log.debug("START to count size for PerformableWorkItemList----------------------------------------");
        // Query +++++++++++++++
        StatementValueHandler tStmtHandler = new StatementValueHandler(); // convert parameter into database setString()
        // Each branch repeats the whole WHERE clause and binds its own copy of every value. A
        // filter with one value is therefore bound four times in this statement.
        StringBuffer tSqlCountCmd = new StringBuffer();
        // The outer SELECT counts OIDs from the derived table tmp. UNION ALL keeps the rows of
        // every branch, so an item reached by two branches is counted once per branch.
        tSqlCountCmd.append(" SELECT Count(OID) As Numbers FROM ( ");
        tSqlCountCmd.append("SELECT WorkItem.OID  ");
        tSqlCountCmd.append("FROM   WorkItem  ");
        // Branch 1 joins the work item to its process instance and participant activity instance.
        // It then goes through ProcessContext and ProcessPackage to the process definition, so the
        // activity definition can be found by definitionId inside that process.
        tSqlCountCmd.append("inner join ProcessInstance  ON ProcessInstance.contextOID = WorkItem.contextOID ");
        tSqlCountCmd.append("inner join ParticipantActivityInstance ON WorkItem.containerOID = ParticipantActivityInstance.OID ");
        tSqlCountCmd.append("inner join ProcessContext  ON ProcessInstance.OID = ProcessContext.containerOID ");
        tSqlCountCmd.append("inner join ProcessPackage on ProcessPackage.OID =ProcessContext.processPackageOID ");
        tSqlCountCmd.append("inner join ProcessPackage_ProcessDef on ProcessPackage_ProcessDef.ProcessPackageOID=ProcessPackage.OID ");
        tSqlCountCmd.append("inner join ProcessDefinition on ProcessPackage_ProcessDef.ProcessDefinitionOID = ProcessDefinition.OID ");
        // The activity definition must belong to the same process definition and carry the
        // instance's definitionId. The next join keeps only activities whose form field access
        // definition has a non-null formCloudAccessControl.
        tSqlCountCmd.append("inner join ActivityDefinition on ProcessDefinition.OID = ActivityDefinition.containerOID AND ActivityDefinition.id = ParticipantActivityInstance.definitionId ");
        tSqlCountCmd.append("inner join FormFieldAccessDefinition on FormFieldAccessDefinition.OID = ActivityDefinition.formFieldAccessDefinitionOID AND FormFieldAccessDefinition.formCloudAccessControl IS NOT NULL ");
        // Users and the relevant-data tables are added with a comma after the explicit joins.
        // Their join conditions are appended later, in the WHERE clause inside the
        // process-condition block.
        if ((withProcessCondition || sysIntegratedProcess) && requesterName != null)
        {
            tSqlCountCmd.append(", Users ");
        }
        if (localReleDataConds != null && localReleDataConds.size() > 0)
        {
            tSqlCountCmd.append(", LocalRelevantData, StringWorkflowRuntimeValue ");
        }
        // 发起人，实际执行者
        if (createrOID != null)
        {
            // Exactly one WHERE opener is written per branch. With createrOID set, rows come from
            // instances this OID requested, and only items created at the same instant as their
            // instance are kept.
            tSqlCountCmd.append("WHERE  ProcessInstance.requesterOID = ? ");
            tStmtHandler.addIndexValue(createrOID);
            tSqlCountCmd.append(" AND ProcessInstance.createdTime = WorkItem.createdTime ");
        }
        else if (performerOID != null)
        {
            // Otherwise the user must be the performer; with performerOID set, items created at
            // the same instant as their instance are left out.
            tSqlCountCmd.append("WHERE  WorkItem.performerOID  = ? ");
            tStmtHandler.addIndexValue(userOID);
            tSqlCountCmd.append(" AND ProcessInstance.createdTime <> WorkItem.createdTime ");
        }
        else
        {
            // Default case: every item the user performed, with no comparison of creation times.
            tSqlCountCmd.append("WHERE  WorkItem.performerOID  = ? ");
            tStmtHandler.addIndexValue(userOID);
        }
        // Only work item states numbered 3 or above pass. This clause follows the opener so that
        // every later clause can start with AND.
        tSqlCountCmd.append(" AND WorkItem.currentState >= 3 ");

        // Set only through getMcloudWorkItemForWorkItemOID; it narrows this branch to at most that
        // one item.
        if (workItemOID != null)
        {
            tSqlCountCmd.append("AND WorkItem.OID = ? ");
            tStmtHandler.addIndexValue(workItemOID);
        }

        if (workItemName != null)
        {
            tSqlCountCmd.append("AND WorkItem.workItemName like ? ");
            // Substring search: the value is wrapped in % before binding. workItemName "fee" binds
            // "%fee%" and matches "Late fee review"; any % or _ inside the value still acts as a
            // LIKE wildcard.
            tStmtHandler.addIndexValue("%" + workItemName + "%");
        }

        // Three cases for the creation-time window. Both bounds give BETWEEN, which includes both
        // ends; only a start gives >=; only an end gives <=. With neither bound set, no clause is
        // added.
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
        else if (endTime != null)
        {
            tSqlCountCmd.append("AND WorkItem.createdTime <= ? ");
            tStmtHandler.addIndexValue(endTime);
        }
        if (withProcessCondition || sysIntegratedProcess)
        {
            tSqlCountCmd.append("AND WorkItem.contextOID = ProcessInstance.contextOID ");
        }
        // Limits rows to instances whose sysIntegratedWith is positive; it applies even when no
        // other instance-level condition is set.
        if (sysIntegratedProcess)
        {
            tSqlCountCmd.append("AND ProcessInstance.sysIntegratedWith > 0 ");
        }
        // Instance-level filters are added only when the search-map entry point has turned
        // withProcessCondition on.
        if (withProcessCondition)
        {
            if (processId != null)
            {
                tSqlCountCmd.append("AND ProcessInstance.processDefinitionId like ? ");
                // processId "Leave" binds "%Leave%", so every definition id containing that text
                // matches.
                tStmtHandler.addIndexValue("%" + processId + "%");
            }
            if (processIds != null)
            {
                tSqlCountCmd.append("AND ProcessInstance.processDefinitionId in (");
                // appendProcessIds parses processIds and writes one placeholder per id between the
                // parentheses, binding each id in turn.
                appendProcessIds(tSqlCountCmd, tStmtHandler);
                tSqlCountCmd.append(") ");
            }
            if (subject != null)
            {
                // Substring match on the instance subject: subject "trip" binds "%trip%".
                tSqlCountCmd.append("AND ProcessInstance.subject like ? ");
                tStmtHandler.addIndexValue("%" + subject + "%");
            }
            // Serial Number
            if (serialNo != null)
            {
                tSqlCountCmd.append("AND ProcessInstance.serialNumber like ? ");
                // Serial numbers also match by substring, so "0042" finds any serial number that
                // contains it.
                tStmtHandler.addIndexValue("%" + serialNo + "%");
            }

            // 申請者
            if (requesterName != null)
            {
                // This condition joins the Users table listed in FROM to the instance's requester.
                // Users.userName is then filtered by substring.
                tSqlCountCmd.append("AND ProcessInstance.requesterOID = Users.OID ");
                tSqlCountCmd.append("AND Users.userName like ? ");
                tStmtHandler.addIndexValue("%" + requesterName + "%");
            }

            // Relevant data is linked to the instance through LocalRelevantData and then to its
            // string value. The link conditions are added whenever the map has entries, but the id
            // and text filters only when the first entry's value is non-null.
            if (localReleDataConds != null && localReleDataConds.size() > 0)
            {
                tSqlCountCmd.append("AND ProcessInstance.contextOID = LocalRelevantData.containerOID AND LocalRelevantData.valueOID = StringWorkflowRuntimeValue.OID ");
                // This call cannot throw, because the size check above ensures at least one entry.
                // For a hash-based map, which entry comes first depends on its iteration order.
                Object tKey = localReleDataConds.keySet().iterator().next();
                Object tValue = localReleDataConds.get(tKey);
                if (tValue != null)
                {
                    tSqlCountCmd.append(" AND LocalRelevantData.id = ?");
                    tStmtHandler.addIndexValue(tKey);
                    tSqlCountCmd.append(" AND StringWorkflowRuntimeValue.stringValue LIKE ? ");
                    tStmtHandler.addIndexValue("%" + tValue + "%");
                }
            }
            // 排除过滤清单中的流程
            if (processIdFilter != null && processIdFilter.size() > 0)
            {
                // Exclusion list: one ? per id, with commas only between ids. Example: a set
                // holding A and B yields "Not in (?,?)" and binds A then B in iterator order. The
                // guard keeps an empty list from producing "Not in ()".
                tSqlCountCmd.append(" AND ProcessInstance.processDefinitionId Not in (");
                java.util.Iterator iterResults = processIdFilter.iterator();
                Object tObject = null;
                String tPrecessId = null;
                while (iterResults.hasNext())
                {
                    tObject = iterResults.next();
                    // Every element must be a String; any other type raises ClassCastException
                    // here while the SQL is built.
                    tPrecessId = (String) tObject;
                    tSqlCountCmd.append("?");
                    tStmtHandler.addIndexValue(tPrecessId);
                    if (iterResults.hasNext())
                    {
                        tSqlCountCmd.append(",");
                    }
                }
                tSqlCountCmd.append(") ");
            }
        }

        // Branch 2 repeats branch 1 but reaches the process definition through
        // CustomProcessPackage instead of ProcessPackage. Its filters and bound values must stay
        // identical to branch 1's.
        tSqlCountCmd.append(" Union ALL ");
        tSqlCountCmd.append("SELECT WorkItem.OID  ");
        tSqlCountCmd.append("FROM   WorkItem  ");
        tSqlCountCmd.append("inner join ProcessInstance  ON ProcessInstance.contextOID = WorkItem.contextOID  ");
        tSqlCountCmd.append("inner join ParticipantActivityInstance ON WorkItem.containerOID = ParticipantActivityInstance.OID  ");
        tSqlCountCmd.append("inner join ProcessContext  ON ProcessInstance.OID = ProcessContext.containerOID  ");
        // Only the package table differs from branch 1; ProcessPackage_ProcessDef is joined on the
        // custom package's OID.
        tSqlCountCmd.append("inner join CustomProcessPackage on CustomProcessPackage.OID =ProcessContext.processPackageOID  ");
        tSqlCountCmd.append("inner join ProcessPackage_ProcessDef on ProcessPackage_ProcessDef.ProcessPackageOID=CustomProcessPackage.OID  ");
        tSqlCountCmd.append("inner join ProcessDefinition on ProcessPackage_ProcessDef.ProcessDefinitionOID = ProcessDefinition.OID  ");
        tSqlCountCmd.append("inner join ActivityDefinition on ProcessDefinition.OID = ActivityDefinition.containerOID AND ActivityDefinition.id = ParticipantActivityInstance.definitionId  ");
        tSqlCountCmd.append("inner join FormFieldAccessDefinition on FormFieldAccessDefinition.OID = ActivityDefinition.formFieldAccessDefinitionOID AND FormFieldAccessDefinition.formCloudAccessControl IS NOT NULL ");
        if ((withProcessCondition || sysIntegratedProcess) && requesterName != null)
        {
            tSqlCountCmd.append(", Users ");
        }
        if (localReleDataConds != null && localReleDataConds.size() > 0)
        {
            tSqlCountCmd.append(", LocalRelevantData, StringWorkflowRuntimeValue ");
        }
        // 发起人，实际执行者
        if (createrOID != null)
        {
            // Same opener choice as branch 1, binding the same value, so every branch contributes
            // an equal number of parameters.
            tSqlCountCmd.append("WHERE  ProcessInstance.requesterOID = ? ");
            tStmtHandler.addIndexValue(createrOID);
            tSqlCountCmd.append(" AND ProcessInstance.createdTime = WorkItem.createdTime ");
        }
        else if (performerOID != null)
        {
            tSqlCountCmd.append("WHERE  WorkItem.performerOID  = ? ");
            tStmtHandler.addIndexValue(userOID);
            tSqlCountCmd.append(" AND ProcessInstance.createdTime <> WorkItem.createdTime ");
        }
        else
        {
            tSqlCountCmd.append("WHERE  WorkItem.performerOID  = ? ");
            tStmtHandler.addIndexValue(userOID);
        }
        tSqlCountCmd.append(" AND WorkItem.currentState >= 3 ");

        if (workItemOID != null)
        {
            tSqlCountCmd.append("AND WorkItem.OID = ? ");
            tStmtHandler.addIndexValue(workItemOID);
        }

        if (workItemName != null)
        {
            tSqlCountCmd.append("AND WorkItem.workItemName like ? ");
            tStmtHandler.addIndexValue("%" + workItemName + "%");
        }

        if (startTime != null)
        {
            if (endTime != null)
            {
                // With both bounds set, this branch adds two more placeholders; across the four
                // branches the statement binds startTime and endTime four times each.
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
        else if (endTime != null)
        {
            tSqlCountCmd.append("AND WorkItem.createdTime <= ? ");
            tStmtHandler.addIndexValue(endTime);
        }
        if (withProcessCondition || sysIntegratedProcess)
        {
            tSqlCountCmd.append("AND WorkItem.contextOID = ProcessInstance.contextOID ");
        }
        if (sysIntegratedProcess)
        {
            tSqlCountCmd.append("AND ProcessInstance.sysIntegratedWith > 0 ");
        }
        if (withProcessCondition)
        {
            if (processId != null)
            {
                tSqlCountCmd.append("AND ProcessInstance.processDefinitionId like ? ");
                tStmtHandler.addIndexValue("%" + processId + "%");
            }
            if (processIds != null)
            {
                tSqlCountCmd.append("AND ProcessInstance.processDefinitionId in (");
                // Each branch calls appendProcessIds afresh. With processIds "A,B", this branch
                // appends ?,? and binds A and B, just as the other branches do.
                appendProcessIds(tSqlCountCmd, tStmtHandler);
                tSqlCountCmd.append(") ");
            }
            if (subject != null)
            {
                tSqlCountCmd.append("AND ProcessInstance.subject like ? ");
                tStmtHandler.addIndexValue("%" + subject + "%");
            }
            // Serial Number
            if (serialNo != null)
            {
                tSqlCountCmd.append("AND ProcessInstance.serialNumber like ? ");
                tStmtHandler.addIndexValue("%" + serialNo + "%");
            }

            // 申請者
            if (requesterName != null)
            {
                tSqlCountCmd.append("AND ProcessInstance.requesterOID = Users.OID ");
                tSqlCountCmd.append("AND Users.userName like ? ");
                tStmtHandler.addIndexValue("%" + requesterName + "%");
            }

            if (localReleDataConds != null && localReleDataConds.size() > 0)
            {
                // Each SELECT has its own FROM list, so this branch needs its own copy of the
                // relevant-data link conditions.
                tSqlCountCmd.append("AND ProcessInstance.contextOID = LocalRelevantData.containerOID AND LocalRelevantData.valueOID = StringWorkflowRuntimeValue.OID ");
                Object tKey = localReleDataConds.keySet().iterator().next();
                Object tValue = localReleDataConds.get(tKey);
                if (tValue != null)
                {
                    tSqlCountCmd.append(" AND LocalRelevantData.id = ?");
                    tStmtHandler.addIndexValue(tKey);
                    tSqlCountCmd.append(" AND StringWorkflowRuntimeValue.stringValue LIKE ? ");
                    tStmtHandler.addIndexValue("%" + tValue + "%");
                }
            }
            // 排除过滤清单中的流程
            if (processIdFilter != null && processIdFilter.size() > 0)
            {
                tSqlCountCmd.append(" AND ProcessInstance.processDefinitionId Not in (");
                java.util.Iterator iterResults = processIdFilter.iterator();
                Object tObject = null;
                String tPrecessId = null;
                while (iterResults.hasNext())
                {
                    tObject = iterResults.next();
                    tPrecessId = (String) tObject;
                    tSqlCountCmd.append("?");
                    tStmtHandler.addIndexValue(tPrecessId);
                    if (iterResults.hasNext())
                    {
                        tSqlCountCmd.append(",");
                    }
                }
                tSqlCountCmd.append(") ");
            }
        }
        // Branch 3 covers activities inside a block activity, in a standard process package.
        tSqlCountCmd.append("UNION ALL ");

        // 区块活动
        tSqlCountCmd.append("SELECT WorkItem.OID  ");
        tSqlCountCmd.append("FROM   WorkItem  ");
        tSqlCountCmd.append("inner join ProcessInstance  ON ProcessInstance.contextOID = WorkItem.contextOID ");
        tSqlCountCmd.append("inner join ParticipantActivityInstance ON WorkItem.containerOID = ParticipantActivityInstance.OID ");
        tSqlCountCmd.append("inner join ProcessContext  ON ProcessInstance.OID = ProcessContext.containerOID ");
        tSqlCountCmd.append("inner join ProcessPackage on ProcessPackage.OID =ProcessContext.processPackageOID ");
        tSqlCountCmd.append("inner join ProcessPackage_ProcessDef on ProcessPackage_ProcessDef.ProcessPackageOID=ProcessPackage.OID ");
        tSqlCountCmd.append("inner join ProcessDefinition on ProcessPackage_ProcessDef.ProcessDefinitionOID = ProcessDefinition.OID ");

        // The participant activity instance's container is a BlockActivityInstance. Its
        // definition, aliased BlockActivityDefinition, points to a BlockActivity, whose
        // activitySetDefinitionId selects the ActivitySetDefinition holding the participant
        // activity's own definition.
        tSqlCountCmd.append("inner join BlockActivityInstance  ON  ParticipantActivityInstance.containerOID = BlockActivityInstance.OID ");
        tSqlCountCmd.append("inner join ActivityDefinition  BlockActivityDefinition on ProcessDefinition.OID = BlockActivityDefinition.containerOID AND BlockActivityDefinition.id = BlockActivityInstance.definitionId ");
        tSqlCountCmd.append("inner join BlockActivity ON BlockActivityDefinition.activityTypeOID = BlockActivity.OID ");
        tSqlCountCmd.append("inner join ActivitySetDefinition ON ProcessDefinition.OID = ActivitySetDefinition.containerOID AND ActivitySetDefinition.id = BlockActivity.activitySetDefinitionId ");
        // Here ActivityDefinition is matched inside the activity set, not the process definition.
        // Items whose activity sits directly in the process fail these joins and come only from
        // branches 1 and 2.
        tSqlCountCmd.append("inner join ActivityDefinition  ON ParticipantActivityInstance.definitionId = ActivityDefinition.id AND ActivitySetDefinition.OID =ActivityDefinition.containerOID ");
        tSqlCountCmd.append("inner join FormFieldAccessDefinition on FormFieldAccessDefinition.OID = ActivityDefinition.formFieldAccessDefinitionOID AND FormFieldAccessDefinition.formCloudAccessControl IS NOT NULL ");
        if ((withProcessCondition || sysIntegratedProcess) && requesterName != null)
        {
            tSqlCountCmd.append(", Users ");
        }
        if (localReleDataConds != null && localReleDataConds.size() > 0)
        {
            tSqlCountCmd.append(", LocalRelevantData, StringWorkflowRuntimeValue ");
        }
        // 发起人，实际执行者
        if (createrOID != null)
        {
            tSqlCountCmd.append("WHERE  ProcessInstance.requesterOID = ? ");
            tStmtHandler.addIndexValue(createrOID);
            // Branch 3 writes the same opener and binds createrOID again; the opener has to come
            // before any AND clause in every branch.
            tSqlCountCmd.append(" AND ProcessInstance.createdTime = WorkItem.createdTime ");
        }
        else if (performerOID != null)
        {
            tSqlCountCmd.append("WHERE  WorkItem.performerOID  = ? ");
            tStmtHandler.addIndexValue(userOID);
            tSqlCountCmd.append(" AND ProcessInstance.createdTime <> WorkItem.createdTime ");
        }
        else
        {
            tSqlCountCmd.append("WHERE  WorkItem.performerOID  = ? ");
            tStmtHandler.addIndexValue(userOID);
        }
        tSqlCountCmd.append(" AND WorkItem.currentState >= 3 ");

        if (workItemOID != null)
        {
            tSqlCountCmd.append("AND WorkItem.OID = ? ");
            tStmtHandler.addIndexValue(workItemOID);
        }

        if (workItemName != null)
        {
            tSqlCountCmd.append("AND WorkItem.workItemName like ? ");
            tStmtHandler.addIndexValue("%" + workItemName + "%");
        }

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
        else if (endTime != null)
        {
            tSqlCountCmd.append("AND WorkItem.createdTime <= ? ");
            tStmtHandler.addIndexValue(endTime);
        }
        if (withProcessCondition || sysIntegratedProcess)
        {
            tSqlCountCmd.append("AND WorkItem.contextOID = ProcessInstance.contextOID ");
        }
        if (sysIntegratedProcess)
        {
            // Each branch adds the sys-integrated clause on its own; leaving it out of one branch
            // would let that branch count unfiltered instances.
            tSqlCountCmd.append("AND ProcessInstance.sysIntegratedWith > 0 ");
        }
        if (withProcessCondition)
        {
            if (processId != null)
            {
                tSqlCountCmd.append("AND ProcessInstance.processDefinitionId like ? ");
                tStmtHandler.addIndexValue("%" + processId + "%");
            }
            if (processIds != null)
            {
                tSqlCountCmd.append("AND ProcessInstance.processDefinitionId in (");
                appendProcessIds(tSqlCountCmd, tStmtHandler);
                tSqlCountCmd.append(") ");
            }
            if (subject != null)
            {
                tSqlCountCmd.append("AND ProcessInstance.subject like ? ");
                tStmtHandler.addIndexValue("%" + subject + "%");
            }
            // Serial Number
            if (serialNo != null)
            {
                tSqlCountCmd.append("AND ProcessInstance.serialNumber like ? ");
                tStmtHandler.addIndexValue("%" + serialNo + "%");
            }

            // 申請者
            if (requesterName != null)
            {
                tSqlCountCmd.append("AND ProcessInstance.requesterOID = Users.OID ");
                tSqlCountCmd.append("AND Users.userName like ? ");
                tStmtHandler.addIndexValue("%" + requesterName + "%");
            }

            if (localReleDataConds != null && localReleDataConds.size() > 0)
            {
                tSqlCountCmd.append("AND ProcessInstance.contextOID = LocalRelevantData.containerOID AND LocalRelevantData.valueOID = StringWorkflowRuntimeValue.OID ");
                Object tKey = localReleDataConds.keySet().iterator().next();
                Object tValue = localReleDataConds.get(tKey);
                if (tValue != null)
                {
                    tSqlCountCmd.append(" AND LocalRelevantData.id = ?");
                    tStmtHandler.addIndexValue(tKey);
                    tSqlCountCmd.append(" AND StringWorkflowRuntimeValue.stringValue LIKE ? ");
                    // Example: a map holding amount → 12 makes this branch bind amount to
                    // LocalRelevantData.id and "%12%" to the string value.
                    tStmtHandler.addIndexValue("%" + tValue + "%");
                }
            }
            // 排除过滤清单中的流程
            if (processIdFilter != null && processIdFilter.size() > 0)
            {
                tSqlCountCmd.append(" AND ProcessInstance.processDefinitionId Not in (");
                java.util.Iterator iterResults = processIdFilter.iterator();
                Object tObject = null;
                String tPrecessId = null;
                while (iterResults.hasNext())
                {
                    tObject = iterResults.next();
                    tPrecessId = (String) tObject;
                    tSqlCountCmd.append("?");
                    tStmtHandler.addIndexValue(tPrecessId);
                    if (iterResults.hasNext())
                    {
                        tSqlCountCmd.append(",");
                    }
                }
                tSqlCountCmd.append(") ");
            }
        }

        // Branch 4 covers block activities again, with the process definition reached through
        // CustomProcessPackage.
        tSqlCountCmd.append(" Union ALL ");

        // 区块活动
        tSqlCountCmd.append("SELECT WorkItem.OID  ");
        tSqlCountCmd.append("FROM   WorkItem  ");
        tSqlCountCmd.append("inner join ProcessInstance  ON ProcessInstance.contextOID = WorkItem.contextOID  ");
        tSqlCountCmd.append("inner join ParticipantActivityInstance ON WorkItem.containerOID = ParticipantActivityInstance.OID  ");
        tSqlCountCmd.append("inner join ProcessContext  ON ProcessInstance.OID = ProcessContext.containerOID  ");
        tSqlCountCmd.append("inner join CustomProcessPackage on CustomProcessPackage.OID =ProcessContext.processPackageOID  ");
        tSqlCountCmd.append("inner join ProcessPackage_ProcessDef on ProcessPackage_ProcessDef.ProcessPackageOID=CustomProcessPackage.OID  ");
        tSqlCountCmd.append("inner join ProcessDefinition on ProcessPackage_ProcessDef.ProcessDefinitionOID = ProcessDefinition.OID ");

        tSqlCountCmd.append("inner join BlockActivityInstance  ON  ParticipantActivityInstance.containerOID = BlockActivityInstance.OID ");
        tSqlCountCmd.append("inner join ActivityDefinition  BlockActivityDefinition on ProcessDefinition.OID = BlockActivityDefinition.containerOID AND BlockActivityDefinition.id = BlockActivityInstance.definitionId ");
        tSqlCountCmd.append("inner join BlockActivity ON BlockActivityDefinition.activityTypeOID = BlockActivity.OID ");
        tSqlCountCmd.append("inner join ActivitySetDefinition ON ProcessDefinition.OID = ActivitySetDefinition.containerOID AND ActivitySetDefinition.id = BlockActivity.activitySetDefinitionId ");
        // As in branch 3, the activity definition is looked up in the activity set named by the
        // block activity.
        tSqlCountCmd.append("inner join ActivityDefinition  ON ParticipantActivityInstance.definitionId = ActivityDefinition.id AND ActivitySetDefinition.OID =ActivityDefinition.containerOID ");
        tSqlCountCmd.append("inner join FormFieldAccessDefinition on FormFieldAccessDefinition.OID = ActivityDefinition.formFieldAccessDefinitionOID AND FormFieldAccessDefinition.formCloudAccessControl IS NOT NULL ");
        if ((withProcessCondition || sysIntegratedProcess) && requesterName != null)
        {
            tSqlCountCmd.append(", Users ");
        }
        if (localReleDataConds != null && localReleDataConds.size() > 0)
        {
            tSqlCountCmd.append(", LocalRelevantData, StringWorkflowRuntimeValue ");
        }
        // 发起人，实际执行者
        if (createrOID != null)
        {
            tSqlCountCmd.append("WHERE  ProcessInstance.requesterOID = ? ");
            tStmtHandler.addIndexValue(createrOID);
            tSqlCountCmd.append(" AND ProcessInstance.createdTime = WorkItem.createdTime ");
        }
        else if (performerOID != null)
        {
            tSqlCountCmd.append("WHERE  WorkItem.performerOID  = ? ");
            tStmtHandler.addIndexValue(userOID);
            tSqlCountCmd.append(" AND ProcessInstance.createdTime <> WorkItem.createdTime ");
        }
        else
        {
            tSqlCountCmd.append("WHERE  WorkItem.performerOID  = ? ");
            tStmtHandler.addIndexValue(userOID);
        }
        tSqlCountCmd.append(" AND WorkItem.currentState >= 3 ");

        if (workItemOID != null)
        {
            tSqlCountCmd.append("AND WorkItem.OID = ? ");
            tStmtHandler.addIndexValue(workItemOID);
        }

        if (workItemName != null)
        {
            tSqlCountCmd.append("AND WorkItem.workItemName like ? ");
            tStmtHandler.addIndexValue("%" + workItemName + "%");
        }

        if (startTime != null)
        {
            if (endTime != null)
            {
                // The creation-time window applies per branch to WorkItem.createdTime. With only
                // startTime set, this branch binds it once, as each earlier branch did.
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
        else if (endTime != null)
        {
            tSqlCountCmd.append("AND WorkItem.createdTime <= ? ");
            tStmtHandler.addIndexValue(endTime);
        }
        if (withProcessCondition || sysIntegratedProcess)
        {
            tSqlCountCmd.append("AND WorkItem.contextOID = ProcessInstance.contextOID ");
        }
        if (sysIntegratedProcess)
        {
            tSqlCountCmd.append("AND ProcessInstance.sysIntegratedWith > 0 ");
        }
        if (withProcessCondition)
        {
            if (processId != null)
            {
                tSqlCountCmd.append("AND ProcessInstance.processDefinitionId like ? ");
                tStmtHandler.addIndexValue("%" + processId + "%");
            }
            if (processIds != null)
            {
                tSqlCountCmd.append("AND ProcessInstance.processDefinitionId in (");
                appendProcessIds(tSqlCountCmd, tStmtHandler);
                tSqlCountCmd.append(") ");
            }
            if (subject != null)
            {
                tSqlCountCmd.append("AND ProcessInstance.subject like ? ");
                tStmtHandler.addIndexValue("%" + subject + "%");
            }
            // Serial Number
            if (serialNo != null)
            {
                tSqlCountCmd.append("AND ProcessInstance.serialNumber like ? ");
                tStmtHandler.addIndexValue("%" + serialNo + "%");
            }

            // 申請者
            if (requesterName != null)
            {
                tSqlCountCmd.append("AND ProcessInstance.requesterOID = Users.OID ");
                tSqlCountCmd.append("AND Users.userName like ? ");
                tStmtHandler.addIndexValue("%" + requesterName + "%");
            }

            if (localReleDataConds != null && localReleDataConds.size() > 0)
            {
                tSqlCountCmd.append("AND ProcessInstance.contextOID = LocalRelevantData.containerOID AND LocalRelevantData.valueOID = StringWorkflowRuntimeValue.OID ");
                Object tKey = localReleDataConds.keySet().iterator().next();
                Object tValue = localReleDataConds.get(tKey);
                if (tValue != null)
                {
                    tSqlCountCmd.append(" AND LocalRelevantData.id = ?");
                    tStmtHandler.addIndexValue(tKey);
                    tSqlCountCmd.append(" AND StringWorkflowRuntimeValue.stringValue LIKE ? ");
                    tStmtHandler.addIndexValue("%" + tValue + "%");
                }
            }
            // 排除过滤清单中的流程
            if (processIdFilter != null && processIdFilter.size() > 0)
            {
                // The exclusion list is written out once more for this branch, so a set of three
                // ids adds three placeholders here as well.
                tSqlCountCmd.append(" AND ProcessInstance.processDefinitionId Not in (");
                java.util.Iterator iterResults = processIdFilter.iterator();
                Object tObject = null;
                String tPrecessId = null;
                while (iterResults.hasNext())
                {
                    tObject = iterResults.next();
                    tPrecessId = (String) tObject;
                    tSqlCountCmd.append("?");
                    tStmtHandler.addIndexValue(tPrecessId);
                    if (iterResults.hasNext())
                    {
                        tSqlCountCmd.append(",");
                    }
                }
                tSqlCountCmd.append(") ");
            }
        }

        // Closes the derived table; the alias tmp is needed because the outer SELECT reads from a
        // subquery.
        tSqlCountCmd.append(" )  tmp ");

        int tCount = 0;
        PreparedStatement tPStmt = null;
        try
        {
            // The collected values are handed to the statement after it is prepared and before it
            // runs.
            tPStmt = getJdbcHelper().createPrepareStatement(tSqlCountCmd.toString());
            tStmtHandler.setIndexValuesForStatement(tPStmt);
            ResultSet tRS = tPStmt.executeQuery();
            log.debug("Prepare to execute SQL for countSize, SQL Statement : " + tStmtHandler.dumpSql(tSqlCountCmd.toString()));
            // COUNT over a derived table always returns exactly one row, so the first next() is
            // not checked before getInt(1) reads the count.
            tRS.next();
            tCount = tRS.getInt(1);
            // Closes the result set and statement here; the JDBC helper itself is released by the
            // caller's finally block.
            close(tRS);
            close(tPStmt);
        }
        catch (SQLException e)
        {
            // The SQL text that failed is logged with the error, and the original SQLException is
            // rethrown to the caller.
            String err = "SQL Exception error, Select command is: " + tSqlCountCmd + ". ";
            log.error(err, e);
            throw e;
        }

        if (log.isDebugEnabled())
            log.debug("END count size for McloudTraceProcessList----------------------------------------");
        log.debug("tCount = " + tCount);
        return tCount;
    }

    // Implements abstract method
    protected List readList() throws SQLException, BaseException
    {
        // Fetches the page rows using the same four branches and filters as countSize. Each branch
        // selects the same columns in the same order so that UNION ALL can stack them. The method
        // then sorts, opens a scrollable cursor and converts at most one page of rows.
        if (log.isDebugEnabled())
            log.debug("START to read list for McloudTraceProcessList----------------------------------------");
        // Query String
        StringBuffer tQueryString = new StringBuffer();
        StatementValueHandler tStmtHandler = new StatementValueHandler(); // convert parameter into database setString()
        // The outer SELECT names the union's columns by alias, so ORDER BY and dumpToList read
        // workItemOID, processInstanceOID and the other columns by these names.
        tQueryString.append("SELECT lvlValue , ");
        tQueryString.append(" workItemOID,  workItemName, contextOID, ");
        tQueryString.append("currentState, createdTime, limits, batchPerformable, definitionId, ");
        tQueryString.append("secured, reassignable,  performType, serialNumber, processInstanceOID, ");
        tQueryString.append("processDefinitionId, isMain, insLevelOID FROM ( ");
        tQueryString.append("SELECT  ");
        // lvlValue comes first in every branch. UNION ALL lines up columns by position, so each
        // branch has to list them in exactly this order.
        tQueryString.append("PrsInsLvl.lvlValue,  ");
        tQueryString.append(" WorkItem.OID workItemOID,  ");
        tQueryString.append("WorkItem.workItemName, WorkItem.contextOID, ");
        tQueryString.append("WorkItem.currentState, WorkItem.createdTime, WorkItem.limits, ");
        tQueryString.append("ParticipantActivityInstance.batchPerformable, ParticipantActivityInstance.definitionId, ");
        tQueryString.append("ParticipantActivityInstance.secured, ParticipantActivityInstance.reassignable,  ParticipantActivityInstance.performType,");
        tQueryString.append("ProcessInstance.serialNumber, ProcessInstance.OID as processInstanceOID, ");
        // isMain, insLevelOID and contextOID let dumpToList decide whether level and subject come
        // from this instance or from its nearest main ancestor.
        tQueryString.append("ProcessInstance.processDefinitionId, ProcessInstance.isMain, ProcessInstance.insLevelOID ");
        tQueryString.append("FROM   WorkItem  ");
        tQueryString.append("inner join ProcessInstance  ON ProcessInstance.contextOID = WorkItem.contextOID ");
        tQueryString.append("inner join ParticipantActivityInstance ON WorkItem.containerOID = ParticipantActivityInstance.OID ");
        // PrsInsLvl is outer-joined for lvlValue, so an instance without a level row still
        // appears in the list.
        tQueryString.append("left outer join PrsInsLvl  ON ProcessInstance.insLevelOID = PrsInsLvl.OID ");
        tQueryString.append("inner join ProcessContext  ON ProcessInstance.OID = ProcessContext.containerOID ");
        tQueryString.append("inner join ProcessPackage on ProcessPackage.OID =ProcessContext.processPackageOID ");
        tQueryString.append("inner join ProcessPackage_ProcessDef on ProcessPackage_ProcessDef.ProcessPackageOID=ProcessPackage.OID ");
        tQueryString.append("inner join ProcessDefinition on ProcessPackage_ProcessDef.ProcessDefinitionOID = ProcessDefinition.OID ");
        tQueryString.append("inner join ActivityDefinition on ProcessDefinition.OID = ActivityDefinition.containerOID AND ActivityDefinition.id = ParticipantActivityInstance.definitionId ");
        tQueryString.append("inner join FormFieldAccessDefinition on FormFieldAccessDefinition.OID = ActivityDefinition.formFieldAccessDefinitionOID AND FormFieldAccessDefinition.formCloudAccessControl IS NOT NULL ");
        // In this query Users is added whenever requesterName is set; its join condition still
        // lives in the process-condition block.
        if (requesterName != null)
        {
            tQueryString.append(", Users ");
        }
        if (localReleDataConds != null && localReleDataConds.size() > 0)
        {
            tQueryString.append(", LocalRelevantData, StringWorkflowRuntimeValue ");
        }
        // 发起人，实际执行者
        if (createrOID != null)
        {
            // Same requester-or-performer opener as in countSize, so fetched rows follow the same
            // rule as counted ones.
            tQueryString.append("WHERE  ProcessInstance.requesterOID = ? ");
            tStmtHandler.addIndexValue(createrOID);
            tQueryString.append(" AND ProcessInstance.createdTime = WorkItem.createdTime ");
        }
        else if (performerOID != null)
        {
            tQueryString.append("WHERE  WorkItem.performerOID = ? ");
            tStmtHandler.addIndexValue(userOID);
            tQueryString.append(" AND ProcessInstance.createdTime <> WorkItem.createdTime ");
        }
        else
        {
            tQueryString.append("WHERE  WorkItem.performerOID = ? ");
            tStmtHandler.addIndexValue(userOID);
        }
        tQueryString.append(" AND WorkItem.currentState >= 3 ");

        if (workItemOID != null)
        {
            tQueryString.append("AND WorkItem.OID = ? ");
            tStmtHandler.addIndexValue(workItemOID);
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
                // BETWEEN includes both ends, so an item created exactly at endTime is listed.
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
        else if (endTime != null)
        {
            tQueryString.append("AND WorkItem.createdTime <= ? ");
            tStmtHandler.addIndexValue(endTime);
        }
        if (sysIntegratedProcess)
        {
            tQueryString.append("AND ProcessInstance.sysIntegratedWith > 0 ");
        }
        if (withProcessCondition)
        {
            if (processId != null)
            {
                // processId uses LIKE while processIds uses IN. Both may be set, and then a row
                // has to satisfy both.
                tQueryString.append("AND ProcessInstance.processDefinitionId like ? ");
                tStmtHandler.addIndexValue("%" + processId + "%");
            }
            if (processIds != null)
            {
                tQueryString.append("AND ProcessInstance.processDefinitionId in (");
                appendProcessIds(tQueryString, tStmtHandler);
                tQueryString.append(") ");
            }
            if (subject != null)
            {
                tQueryString.append("AND ProcessInstance.subject like ? ");
                tStmtHandler.addIndexValue("%" + subject + "%");
            }
            // Serial Number
            if (serialNo != null)
            {
                tQueryString.append("AND ProcessInstance.serialNumber like ? ");
                tStmtHandler.addIndexValue("%" + serialNo + "%");
            }

            // 申請者
            if (requesterName != null)
            {
                tQueryString.append("AND ProcessInstance.requesterOID = Users.OID ");
                tQueryString.append("AND Users.userName like ? ");
                // requesterName "an" binds "%an%" and matches every requester whose user name
                // contains "an".
                tStmtHandler.addIndexValue("%" + requesterName + "%");
            }

            if (localReleDataConds != null && localReleDataConds.size() > 0)
            {
                tQueryString.append("AND ProcessInstance.contextOID = LocalRelevantData.containerOID AND LocalRelevantData.valueOID = StringWorkflowRuntimeValue.OID ");
                Object tKey = localReleDataConds.keySet().iterator().next();
                Object tValue = localReleDataConds.get(tKey);
                if (tValue != null)
                {
                    tQueryString.append(" AND LocalRelevantData.id = ?");
                    tStmtHandler.addIndexValue(tKey);
                    tQueryString.append(" AND StringWorkflowRuntimeValue.stringValue LIKE ? ");
                    tStmtHandler.addIndexValue("%" + tValue + "%");
                }
            }
            // 排除过滤清单中的流程
            if (processIdFilter != null && processIdFilter.size() > 0)
            {
                // Definitions in the exclusion set are dropped from this branch even when they
                // also appear in processIds.
                tQueryString.append(" AND ProcessInstance.processDefinitionId Not in (");
                java.util.Iterator iterResults = processIdFilter.iterator();
                Object tObject = null;
                String tPrecessId = null;
                while (iterResults.hasNext())
                {
                    tObject = iterResults.next();
                    tPrecessId = (String) tObject;
                    tQueryString.append("?");
                    tStmtHandler.addIndexValue(tPrecessId);
                    if (iterResults.hasNext())
                    {
                        tQueryString.append(",");
                    }
                }
                tQueryString.append(") ");
            }
        }

        // Second branch: custom process packages. Its select list must match the first branch
        // column for column.
        tQueryString.append(" Union ALL ");

        tQueryString.append("SELECT  ");
        tQueryString.append("PrsInsLvl.lvlValue,  ");
        tQueryString.append(" WorkItem.OID workItemOID, ");
        tQueryString.append("WorkItem.workItemName, WorkItem.contextOID, ");
        tQueryString.append("WorkItem.currentState, WorkItem.createdTime, WorkItem.limits, ");
        tQueryString.append("ParticipantActivityInstance.batchPerformable, ParticipantActivityInstance.definitionId, ");
        tQueryString.append("ParticipantActivityInstance.secured, ParticipantActivityInstance.reassignable,  ParticipantActivityInstance.performType,");
        tQueryString.append("ProcessInstance.serialNumber, ProcessInstance.OID as processInstanceOID, ");
        tQueryString.append("ProcessInstance.processDefinitionId, ProcessInstance.isMain, ProcessInstance.insLevelOID ");
        tQueryString.append("FROM   WorkItem  ");
        tQueryString.append("inner join ProcessInstance  ON ProcessInstance.contextOID = WorkItem.contextOID ");
        tQueryString.append("inner join ParticipantActivityInstance ON WorkItem.containerOID = ParticipantActivityInstance.OID ");
        tQueryString.append("left outer join PrsInsLvl  ON ProcessInstance.insLevelOID = PrsInsLvl.OID ");
        tQueryString.append("inner join ProcessContext  ON ProcessInstance.OID = ProcessContext.containerOID ");
        tQueryString.append("inner join CustomProcessPackage on CustomProcessPackage.OID =ProcessContext.processPackageOID ");
        tQueryString.append("inner join ProcessPackage_ProcessDef on ProcessPackage_ProcessDef.ProcessPackageOID=CustomProcessPackage.OID ");
        tQueryString.append("inner join ProcessDefinition on ProcessPackage_ProcessDef.ProcessDefinitionOID = ProcessDefinition.OID ");
        tQueryString.append("inner join ActivityDefinition on ProcessDefinition.OID = ActivityDefinition.containerOID AND ActivityDefinition.id = ParticipantActivityInstance.definitionId ");
        tQueryString.append("inner join FormFieldAccessDefinition on FormFieldAccessDefinition.OID = ActivityDefinition.formFieldAccessDefinitionOID AND FormFieldAccessDefinition.formCloudAccessControl IS NOT NULL ");
        if (requesterName != null)
        {
            tQueryString.append(", Users ");
        }
        if (localReleDataConds != null && localReleDataConds.size() > 0)
        {
            tQueryString.append(", LocalRelevantData, StringWorkflowRuntimeValue ");
        }
        // 发起人，实际执行者
        if (createrOID != null)
        {
            // Branch 2 of the read binds the same opener value as branch 1, keeping the parameter
            // sequence aligned.
            tQueryString.append("WHERE  ProcessInstance.requesterOID = ? ");
            tStmtHandler.addIndexValue(createrOID);
            tQueryString.append(" AND ProcessInstance.createdTime = WorkItem.createdTime ");
        }
        else if (performerOID != null)
        {
            tQueryString.append("WHERE  WorkItem.performerOID = ? ");
            tStmtHandler.addIndexValue(userOID);
            tQueryString.append(" AND ProcessInstance.createdTime <> WorkItem.createdTime ");
        }
        else
        {
            tQueryString.append("WHERE  WorkItem.performerOID = ? ");
            tStmtHandler.addIndexValue(userOID);
        }
        tQueryString.append(" AND WorkItem.currentState >= 3 ");

        if (workItemOID != null)
        {
            tQueryString.append("AND WorkItem.OID = ? ");
            tStmtHandler.addIndexValue(workItemOID);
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
        else if (endTime != null)
        {
            tQueryString.append("AND WorkItem.createdTime <= ? ");
            tStmtHandler.addIndexValue(endTime);
        }
        if (sysIntegratedProcess)
        {
            tQueryString.append("AND ProcessInstance.sysIntegratedWith > 0 ");
        }
        if (withProcessCondition)
        {
            if (processId != null)
            {
                tQueryString.append("AND ProcessInstance.processDefinitionId like ? ");
                tStmtHandler.addIndexValue("%" + processId + "%");
            }
            if (processIds != null)
            {
                tQueryString.append("AND ProcessInstance.processDefinitionId in (");
                appendProcessIds(tQueryString, tStmtHandler);
                tQueryString.append(") ");
            }
            if (subject != null)
            {
                tQueryString.append("AND ProcessInstance.subject like ? ");
                tStmtHandler.addIndexValue("%" + subject + "%");
            }
            // Serial Number
            if (serialNo != null)
            {
                tQueryString.append("AND ProcessInstance.serialNumber like ? ");
                tStmtHandler.addIndexValue("%" + serialNo + "%");
            }

            // 申請者
            if (requesterName != null)
            {
                tQueryString.append("AND ProcessInstance.requesterOID = Users.OID ");
                tQueryString.append("AND Users.userName like ? ");
                tStmtHandler.addIndexValue("%" + requesterName + "%");
            }

            if (localReleDataConds != null && localReleDataConds.size() > 0)
            {
                tQueryString.append("AND ProcessInstance.contextOID = LocalRelevantData.containerOID AND LocalRelevantData.valueOID = StringWorkflowRuntimeValue.OID ");
                Object tKey = localReleDataConds.keySet().iterator().next();
                Object tValue = localReleDataConds.get(tKey);
                if (tValue != null)
                {
                    tQueryString.append(" AND LocalRelevantData.id = ?");
                    tStmtHandler.addIndexValue(tKey);
                    tQueryString.append(" AND StringWorkflowRuntimeValue.stringValue LIKE ? ");
                    tStmtHandler.addIndexValue("%" + tValue + "%");
                }
            }
            // 排除过滤清单中的流程
            if (processIdFilter != null && processIdFilter.size() > 0)
            {
                tQueryString.append(" AND ProcessInstance.processDefinitionId Not in (");
                java.util.Iterator iterResults = processIdFilter.iterator();
                Object tObject = null;
                String tPrecessId = null;
                while (iterResults.hasNext())
                {
                    tObject = iterResults.next();
                    tPrecessId = (String) tObject;
                    tQueryString.append("?");
                    tStmtHandler.addIndexValue(tPrecessId);
                    if (iterResults.hasNext())
                    {
                        tQueryString.append(",");
                    }
                }
                tQueryString.append(") ");
            }
        }
        // Third branch: block activities in standard packages, joined through the same block chain
        // as in countSize.
        tQueryString.append(" UNION ALL  ");

        // 区块活动
        tQueryString.append("SELECT  ");
        tQueryString.append("PrsInsLvl.lvlValue,  ");
        tQueryString.append(" WorkItem.OID workItemOID,  ");
        tQueryString.append("WorkItem.workItemName, WorkItem.contextOID, ");
        tQueryString.append("WorkItem.currentState, WorkItem.createdTime, WorkItem.limits, ");
        tQueryString.append("ParticipantActivityInstance.batchPerformable, ParticipantActivityInstance.definitionId, ");
        tQueryString.append("ParticipantActivityInstance.secured, ParticipantActivityInstance.reassignable,  ParticipantActivityInstance.performType,");
        tQueryString.append("ProcessInstance.serialNumber, ProcessInstance.OID as processInstanceOID, ");
        tQueryString.append("ProcessInstance.processDefinitionId, ProcessInstance.isMain, ProcessInstance.insLevelOID ");
        tQueryString.append("FROM   WorkItem  ");
        tQueryString.append("inner join ProcessInstance  ON ProcessInstance.contextOID = WorkItem.contextOID ");
        tQueryString.append("inner join ParticipantActivityInstance ON WorkItem.containerOID = ParticipantActivityInstance.OID ");
        tQueryString.append("left outer join PrsInsLvl  ON ProcessInstance.insLevelOID = PrsInsLvl.OID ");
        tQueryString.append("inner join ProcessContext  ON ProcessInstance.OID = ProcessContext.containerOID ");
        tQueryString.append("inner join ProcessPackage on ProcessPackage.OID =ProcessContext.processPackageOID ");
        tQueryString.append("inner join ProcessPackage_ProcessDef on ProcessPackage_ProcessDef.ProcessPackageOID=ProcessPackage.OID ");
        tQueryString.append("inner join ProcessDefinition on ProcessPackage_ProcessDef.ProcessDefinitionOID = ProcessDefinition.OID ");

        tQueryString.append("inner join BlockActivityInstance  ON  ParticipantActivityInstance.containerOID = BlockActivityInstance.OID ");
        // The block's definition and the participant's definition are two separate aliases of
        // ActivityDefinition; BlockActivityDefinition is the container step.
        tQueryString.append("inner join ActivityDefinition  BlockActivityDefinition on ProcessDefinition.OID = BlockActivityDefinition.containerOID AND BlockActivityDefinition.id = BlockActivityInstance.definitionId ");
        tQueryString.append("inner join BlockActivity ON BlockActivityDefinition.activityTypeOID = BlockActivity.OID ");
        tQueryString.append("inner join ActivitySetDefinition ON ProcessDefinition.OID = ActivitySetDefinition.containerOID AND ActivitySetDefinition.id = BlockActivity.activitySetDefinitionId ");
        tQueryString.append("inner join ActivityDefinition  ON ParticipantActivityInstance.definitionId = ActivityDefinition.id AND ActivitySetDefinition.OID =ActivityDefinition.containerOID ");
        tQueryString.append("inner join FormFieldAccessDefinition on FormFieldAccessDefinition.OID = ActivityDefinition.formFieldAccessDefinitionOID AND FormFieldAccessDefinition.formCloudAccessControl IS NOT NULL ");
        if (requesterName != null)
        {
            tQueryString.append(", Users ");
        }
        if (localReleDataConds != null && localReleDataConds.size() > 0)
        {
            tQueryString.append(", LocalRelevantData, StringWorkflowRuntimeValue ");
        }
        // 发起人，实际执行者
        if (createrOID != null)
        {
            tQueryString.append("WHERE  ProcessInstance.requesterOID = ? ");
            // The opener is repeated here, so a requester listing applies to block activities too.
            tStmtHandler.addIndexValue(createrOID);
            tQueryString.append(" AND ProcessInstance.createdTime = WorkItem.createdTime ");
        }
        else if (performerOID != null)
        {
            tQueryString.append("WHERE  WorkItem.performerOID = ? ");
            tStmtHandler.addIndexValue(userOID);
            tQueryString.append(" AND ProcessInstance.createdTime <> WorkItem.createdTime ");
        }
        else
        {
            tQueryString.append("WHERE  WorkItem.performerOID = ? ");
            tStmtHandler.addIndexValue(userOID);
        }
        tQueryString.append(" AND WorkItem.currentState >= 3 ");

        if (workItemOID != null)
        {
            tQueryString.append("AND WorkItem.OID = ? ");
            tStmtHandler.addIndexValue(workItemOID);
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
        else if (endTime != null)
        {
            tQueryString.append("AND WorkItem.createdTime <= ? ");
            tStmtHandler.addIndexValue(endTime);
        }
        if (sysIntegratedProcess)
        {
            tQueryString.append("AND ProcessInstance.sysIntegratedWith > 0 ");
        }
        if (withProcessCondition)
        {
            if (processId != null)
            {
                tQueryString.append("AND ProcessInstance.processDefinitionId like ? ");
                // processId is bound again for this branch, as "%"+processId+"%".
                tStmtHandler.addIndexValue("%" + processId + "%");
            }
            if (processIds != null)
            {
                tQueryString.append("AND ProcessInstance.processDefinitionId in (");
                appendProcessIds(tQueryString, tStmtHandler);
                tQueryString.append(") ");
            }
            if (subject != null)
            {
                tQueryString.append("AND ProcessInstance.subject like ? ");
                tStmtHandler.addIndexValue("%" + subject + "%");
            }
            // Serial Number
            if (serialNo != null)
            {
                tQueryString.append("AND ProcessInstance.serialNumber like ? ");
                tStmtHandler.addIndexValue("%" + serialNo + "%");
            }

            // 申請者
            if (requesterName != null)
            {
                tQueryString.append("AND ProcessInstance.requesterOID = Users.OID ");
                tQueryString.append("AND Users.userName like ? ");
                tStmtHandler.addIndexValue("%" + requesterName + "%");
            }

            if (localReleDataConds != null && localReleDataConds.size() > 0)
            {
                tQueryString.append("AND ProcessInstance.contextOID = LocalRelevantData.containerOID AND LocalRelevantData.valueOID = StringWorkflowRuntimeValue.OID ");
                Object tKey = localReleDataConds.keySet().iterator().next();
                Object tValue = localReleDataConds.get(tKey);
                if (tValue != null)
                {
                    tQueryString.append(" AND LocalRelevantData.id = ?");
                    tStmtHandler.addIndexValue(tKey);
                    tQueryString.append(" AND StringWorkflowRuntimeValue.stringValue LIKE ? ");
                    tStmtHandler.addIndexValue("%" + tValue + "%");
                }
            }
            // 排除过滤清单中的流程
            if (processIdFilter != null && processIdFilter.size() > 0)
            {
                tQueryString.append(" AND ProcessInstance.processDefinitionId Not in (");
                java.util.Iterator iterResults = processIdFilter.iterator();
                Object tObject = null;
                String tPrecessId = null;
                while (iterResults.hasNext())
                {
                    tObject = iterResults.next();
                    tPrecessId = (String) tObject;
                    tQueryString.append("?");
                    tStmtHandler.addIndexValue(tPrecessId);
                    if (iterResults.hasNext())
                    {
                        tQueryString.append(",");
                    }
                }
                tQueryString.append(") ");
            }
        }

        // Fourth branch: block activities in custom packages, with the same columns and filters.
        tQueryString.append(" Union ALL ");
        // 区块活动
        tQueryString.append("SELECT  ");
        tQueryString.append("PrsInsLvl.lvlValue,  ");
        tQueryString.append(" WorkItem.OID workItemOID, ");
        tQueryString.append("WorkItem.workItemName, WorkItem.contextOID, ");
        tQueryString.append("WorkItem.currentState, WorkItem.createdTime, WorkItem.limits, ");
        tQueryString.append("ParticipantActivityInstance.batchPerformable, ParticipantActivityInstance.definitionId, ");
        tQueryString.append("ParticipantActivityInstance.secured, ParticipantActivityInstance.reassignable,  ParticipantActivityInstance.performType,");
        tQueryString.append("ProcessInstance.serialNumber, ProcessInstance.OID as processInstanceOID, ");
        tQueryString.append("ProcessInstance.processDefinitionId, ProcessInstance.isMain, ProcessInstance.insLevelOID ");
        tQueryString.append("FROM   WorkItem  ");
        tQueryString.append("inner join ProcessInstance  ON ProcessInstance.contextOID = WorkItem.contextOID ");
        tQueryString.append("inner join ParticipantActivityInstance ON WorkItem.containerOID = ParticipantActivityInstance.OID ");
        tQueryString.append("left outer join PrsInsLvl  ON ProcessInstance.insLevelOID = PrsInsLvl.OID ");
        tQueryString.append("inner join ProcessContext  ON ProcessInstance.OID = ProcessContext.containerOID ");
        tQueryString.append("inner join CustomProcessPackage on CustomProcessPackage.OID =ProcessContext.processPackageOID ");
        tQueryString.append("inner join ProcessPackage_ProcessDef on ProcessPackage_ProcessDef.ProcessPackageOID=CustomProcessPackage.OID ");
        tQueryString.append("inner join ProcessDefinition on ProcessPackage_ProcessDef.ProcessDefinitionOID = ProcessDefinition.OID ");

        tQueryString.append("inner join BlockActivityInstance  ON  ParticipantActivityInstance.containerOID = BlockActivityInstance.OID ");
        tQueryString.append("inner join ActivityDefinition  BlockActivityDefinition on ProcessDefinition.OID = BlockActivityDefinition.containerOID AND BlockActivityDefinition.id = BlockActivityInstance.definitionId ");
        tQueryString.append("inner join BlockActivity ON BlockActivityDefinition.activityTypeOID = BlockActivity.OID ");
        tQueryString.append("inner join ActivitySetDefinition ON ProcessDefinition.OID = ActivitySetDefinition.containerOID AND ActivitySetDefinition.id = BlockActivity.activitySetDefinitionId ");
        tQueryString.append("inner join ActivityDefinition  ON ParticipantActivityInstance.definitionId = ActivityDefinition.id AND ActivitySetDefinition.OID =ActivityDefinition.containerOID ");
        tQueryString.append("inner join FormFieldAccessDefinition on FormFieldAccessDefinition.OID = ActivityDefinition.formFieldAccessDefinitionOID AND FormFieldAccessDefinition.formCloudAccessControl IS NOT NULL ");
        if (requesterName != null)
        {
            tQueryString.append(", Users ");
        }
        if (localReleDataConds != null && localReleDataConds.size() > 0)
        {
            tQueryString.append(", LocalRelevantData, StringWorkflowRuntimeValue ");
        }
        // 发起人，实际执行者
        if (createrOID != null)
        {
            tQueryString.append("WHERE  ProcessInstance.requesterOID = ? ");
            // Last copy of the opener; the four copies together bind the requester or user value
            // four times.
            tStmtHandler.addIndexValue(createrOID);
            tQueryString.append(" AND ProcessInstance.createdTime = WorkItem.createdTime ");
        }
        else if (performerOID != null)
        {
            tQueryString.append("WHERE  WorkItem.performerOID = ? ");
            tStmtHandler.addIndexValue(userOID);
            tQueryString.append(" AND ProcessInstance.createdTime <> WorkItem.createdTime ");
        }
        else
        {
            tQueryString.append("WHERE  WorkItem.performerOID = ? ");
            tStmtHandler.addIndexValue(userOID);
        }
        tQueryString.append(" AND WorkItem.currentState >= 3 ");

        if (workItemOID != null)
        {
            tQueryString.append("AND WorkItem.OID = ? ");
            tStmtHandler.addIndexValue(workItemOID);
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
        else if (endTime != null)
        {
            tQueryString.append("AND WorkItem.createdTime <= ? ");
            tStmtHandler.addIndexValue(endTime);
        }
        if (sysIntegratedProcess)
        {
            tQueryString.append("AND ProcessInstance.sysIntegratedWith > 0 ");
        }
        if (withProcessCondition)
        {
            if (processId != null)
            {
                tQueryString.append("AND ProcessInstance.processDefinitionId like ? ");
                tStmtHandler.addIndexValue("%" + processId + "%");
            }
            if (processIds != null)
            {
                tQueryString.append("AND ProcessInstance.processDefinitionId in (");
                appendProcessIds(tQueryString, tStmtHandler);
                tQueryString.append(") ");
            }
            if (subject != null)
            {
                tQueryString.append("AND ProcessInstance.subject like ? ");
                tStmtHandler.addIndexValue("%" + subject + "%");
            }
            // Serial Number
            if (serialNo != null)
            {
                tQueryString.append("AND ProcessInstance.serialNumber like ? ");
                tStmtHandler.addIndexValue("%" + serialNo + "%");
            }

            // 申請者
            if (requesterName != null)
            {
                tQueryString.append("AND ProcessInstance.requesterOID = Users.OID ");
                tQueryString.append("AND Users.userName like ? ");
                tStmtHandler.addIndexValue("%" + requesterName + "%");
            }

            if (localReleDataConds != null && localReleDataConds.size() > 0)
            {
                tQueryString.append("AND ProcessInstance.contextOID = LocalRelevantData.containerOID AND LocalRelevantData.valueOID = StringWorkflowRuntimeValue.OID ");
                Object tKey = localReleDataConds.keySet().iterator().next();
                Object tValue = localReleDataConds.get(tKey);
                if (tValue != null)
                {
                    tQueryString.append(" AND LocalRelevantData.id = ?");
                    tStmtHandler.addIndexValue(tKey);
                    tQueryString.append(" AND StringWorkflowRuntimeValue.stringValue LIKE ? ");
                    // As in the other branches, only the first map entry with a non-null value
                    // adds the id and text filters.
                    tStmtHandler.addIndexValue("%" + tValue + "%");
                }
            }
            // 排除过滤清单中的流程
            if (processIdFilter != null && processIdFilter.size() > 0)
            {
                tQueryString.append(" AND ProcessInstance.processDefinitionId Not in (");
                java.util.Iterator iterResults = processIdFilter.iterator();
                Object tObject = null;
                String tPrecessId = null;
                while (iterResults.hasNext())
                {
                    tObject = iterResults.next();
                    tPrecessId = (String) tObject;
                    tQueryString.append("?");
                    tStmtHandler.addIndexValue(tPrecessId);
                    if (iterResults.hasNext())
                    {
                        tQueryString.append(",");
                    }
                }
                tQueryString.append(") ");
            }
        }

        // Closes the derived table; ORDER BY is appended after it so the sort covers all four
        // branches.
        tQueryString.append(" ) tmp ");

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

        // Sorting applies to the outer query across all branches: newest work items first, then
        // state, then process definition id, then activity definition id. Paging follows this
        // order, so changing it changes which rows land on each page.
        tQueryString.append("ORDER BY createdTime desc, currentState , processDefinitionId , definitionId ");

        List tResults = null;
        PreparedStatement tPStmt = null;

        try
        {
            // A scroll-insensitive, read-only cursor is requested so the inherited absolute() can
            // position it before dumpToList reads forward; JDBC forward-only result sets do not
            // support absolute positioning.
            tPStmt = getJdbcHelper().createPrepareStatement(tQueryString.toString(), ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
            tStmtHandler.setIndexValuesForStatement(tPStmt);
            ResultSet tRS = tPStmt.executeQuery();
            log.debug("Prepare to execute SQL for executeSearch, SQL statement : " + tStmtHandler.dumpSql(tQueryString.toString()));
            absolute(tRS);
            // dumpToList reads at most one page of rows, starting from the cursor's current
            // position.
            tResults = dumpToList(tRS);
            close(tRS);
            close(tPStmt);
        }
        catch (SQLException e)
        {
            String err = "SQL Exception error, Select command is: " + tQueryString + ". ";
            log.error(err, e);
            throw e;
        }

        log.debug("User(OID: " + userOID + ") have " + getTotalSize() + " workitem(s).");

        return tResults;
    }

    /**
     * Converts rows from the cursor's current position into WorkItemForListDTOs, stopping after
     * getPageSize() rows or at the end of the result. Four detail statements are prepared once and
     * re-executed for each row: instance subject and requester, level, context parent, and
     * ancestor instance with its level. Rows of main instances take their values from their own
     * instance; other rows climb to their nearest main ancestor.
     */
    private List dumpToList(ResultSet pResultSet) throws SQLException, NotFoundException
    {
        ArrayList tResult = new ArrayList();
        if (log.isDebugEnabled())
            log.debug("START to dump list for McloudTraceProcessList----------------------------------------");

        StringBuilder tSelectProcessSubjectStatement = new StringBuilder();
        tSelectProcessSubjectStatement.append("SELECT subject, processInstanceName, Users.userName ");
        // With a locale, the subject query also selects bundleContainer so getProcessInstanceName
        // can read a bundle value.
        if (getLocale() != null)
        {
            tSelectProcessSubjectStatement.append(", bundleContainer ");
        }
        tSelectProcessSubjectStatement.append("FROM ProcessInstance LEFT OUTER JOIN Users ON Users.OID = ProcessInstance.requesterOID ");
        tSelectProcessSubjectStatement.append("WHERE ProcessInstance.OID = ? ");

        StringBuilder tSelectPrsInsLvlStatement = new StringBuilder();
        tSelectPrsInsLvlStatement.append("SELECT lvlValue, lvlName ");
        if (getLocale() != null)
        {
            // The bundle column is aliased LvlBundle so that getPrsInsName reads the same column
            // name here and in the ancestor query.
            tSelectPrsInsLvlStatement.append(", bundleContainer AS LvlBundle ");
        }
        tSelectPrsInsLvlStatement.append("FROM PrsInsLvl ");
        tSelectPrsInsLvlStatement.append("WHERE PrsInsLvl.OID = ? ");

        // Ancestor query: one row with the instance's identity, subject, requester and level.
        // PrsInsLvl is inner-joined here, so an ancestor without a level row returns no row.
        StringBuilder tSelectAboveProcessInstanceStatement = new StringBuilder("SELECT ProcessInstance.OID as processOID, serialNumber, processInstanceName, ");
        tSelectAboveProcessInstanceStatement.append("PrsInsLvl.lvlValue, PrsInsLvl.lvlName, ");
        if (getLocale() != null)
        {
            // Both bundle columns are selected under distinct names, bundleContainer for the
            // process name and LvlBundle for the level name, so one row serves both localized
            // lookups.
            tSelectAboveProcessInstanceStatement.append(" ProcessInstance.bundleContainer, PrsInsLvl.bundleContainer AS LvlBundle,");
        }
        // contextOID is read when the ancestor is not main, so the climb can continue from that
        // ancestor's own context.
        tSelectAboveProcessInstanceStatement.append("processDefinitionId, isMain, contextOID, subject, Users.userName ");
        tSelectAboveProcessInstanceStatement.append("FROM ProcessInstance INNER JOIN PrsInsLvl ON PrsInsLvl.OID = ProcessInstance.insLevelOID ");
        tSelectAboveProcessInstanceStatement.append("LEFT OUTER JOIN Users ON Users.OID = ProcessInstance.requesterOID WHERE ProcessInstance.OID = ? ");

        // Gives the parent process instance of a context; it is used only for rows whose instance
        // is not main.
        String tSelectProcessContextStatement = "SELECT OID, aboveProcessInstanceOID from ProcessContext where OID = ?";

        PreparedStatement tSelectProcessSubjectPrepStmt = null;
        PreparedStatement tSelectProcessContextPrepStmt = null;
        PreparedStatement tSelectAboveProcessInstancePrepStmt = null;
        PreparedStatement tSelectPrsInsLvlPrepStmt = null;

        try
        {
            // Each statement is prepared once before the loop and reused with new parameters for
            // every row. A PersistenceException from preparing is wrapped in a ServiceException
            // below.
            tSelectProcessSubjectPrepStmt = getJdbcHelper().createPrepareStatement(tSelectProcessSubjectStatement.toString());
            tSelectAboveProcessInstancePrepStmt = getJdbcHelper().createPrepareStatement(tSelectAboveProcessInstanceStatement.toString());
            tSelectProcessContextPrepStmt = getJdbcHelper().createPrepareStatement(tSelectProcessContextStatement);
            tSelectPrsInsLvlPrepStmt = getJdbcHelper().createPrepareStatement(tSelectPrsInsLvlStatement.toString());

            // Dump list data from ResultSet ++++++++++++++++++
            for (int i = 0; i < getPageSize() && pResultSet.next(); i++)
            {
                System.out.println("Pirnt NO is : " + i);
                System.out.println("Pirnt for workItemOID : " + pResultSet.getString("workItemOID"));
                System.out.println("Pirnt for workItemName : " + pResultSet.getString("workItemName"));
                // The union does not select an assignment, so every DTO gets an empty assignment
                // OID and the normal assignment type.
                String tWorkAssignmentOID = "";
                AssignmentType tAssignmentType = AssignmentType.valueOf(AssignmentType.NORMAL_TYPE);
                // performType is read as text and converted with PerformType.valueOf.
                PerformType tPerformType = PerformType.valueOf(pResultSet.getString("performType"));

                String tWorkItemOID = pResultSet.getString("workItemOID");
                // A positive limit later turns on the passed-working-time calculation.
                int tLimits = pResultSet.getInt("limits");
                boolean tBatchPerformable = false;
                // These flag columns count as true only when they equal 1. Any other value gives
                // false, and so does SQL NULL, which JDBC getInt reads as 0.
                if (pResultSet.getInt("batchPerformable") == 1)
                    tBatchPerformable = true;
                boolean tSecured = false;
                if (pResultSet.getInt("secured") == 1)
                    tSecured = true;
                // The stored reassignable code is mapped to a ManualReassignType by
                // ActivityDefinition.getManualReassignType.
                ManualReassignType tManualReassignType = ActivityDefinition.getManualReassignType(pResultSet.getInt("reassignable"));
                // Defaults apply when the detail lookups find nothing: empty strings, a null level
                // OID and level value 0. View times stays 0 for every row.
                String tSerialNumber = "";
                String tProcessInstanceName = "";
                String tProcessInstanceOID = "";
                String tProcessInstanceId = "";
                String tProcessSubject = "";
                String tRequesterName = "";
                String tPrsInsName = "";
                String tPrsInsLevelOID = null;
                int tPrsLvlValue = 0;
                int tViewTimes = 0;

                // isMain = 1 means the row's own instance supplies serial number, level, subject,
                // name and requester.
                if (pResultSet.getInt("isMain") == 1)
                {
                    tSerialNumber = pResultSet.getString("serialNumber");
                    tPrsInsLevelOID = pResultSet.getString("insLevelOID");

                    // Level cache lookup by insLevelOID. On a miss the level row is queried once
                    // and cached; a missing row caches value 0 and an empty name. Example: two
                    // rows sharing level L issue one PrsInsLvl query, and the second row and later
                    // calls read from the cache.
                    Map tPrsInsLvl = (Map) prsInsLvl.get(tPrsInsLevelOID);
                    if (tPrsInsLvl == null)
                    {
                        tSelectPrsInsLvlPrepStmt.setString(1, tPrsInsLevelOID);
                        ResultSet tPrsInsLvlRS = tSelectPrsInsLvlPrepStmt.executeQuery();
                        if (tPrsInsLvlRS.next())
                        {
                            tPrsInsName = getPrsInsName(tPrsInsLvlRS);
                            tPrsLvlValue = tPrsInsLvlRS.getInt("lvlValue");
                        }
                        // A null name from the bundle lookup becomes empty, so the cache and the
                        // DTO hold an empty string instead.
                        if (tPrsInsName == null)
                            tPrsInsName = "";

                        close(tPrsInsLvlRS);
                        tPrsInsLvl = new HashMap();
                        // tPrsLvlValue is autoboxed to Integer here and unboxed again by the
                        // Integer cast when the cache hits.
                        tPrsInsLvl.put(LEVEL_VAULE, tPrsLvlValue);
                        tPrsInsLvl.put(LEVEL_NAME, tPrsInsName);
                        prsInsLvl.put(tPrsInsLevelOID, tPrsInsLvl);
                    }
                    else
                    {
                        tPrsInsName = (String) tPrsInsLvl.get(LEVEL_NAME);
                        tPrsLvlValue = (Integer) tPrsInsLvl.get(LEVEL_VAULE);
                    }

                    tProcessInstanceOID = pResultSet.getString("processInstanceOID");
                    tProcessInstanceId = pResultSet.getString("processDefinitionId");

                    // Subject, requester and instance name come from a fresh query for each row
                    // and are not cached. Users is left-joined, so an instance whose requester has
                    // no Users row still returns its subject and name.
                    tSelectProcessSubjectPrepStmt.setString(1, tProcessInstanceOID);
                    ResultSet tProcessSubjectRS = tSelectProcessSubjectPrepStmt.executeQuery();
                    if (tProcessSubjectRS.next())
                    {
                        tProcessInstanceName = getProcessInstanceName(tProcessSubjectRS);
                        tProcessSubject = getClob(tProcessSubjectRS, "subject");
                        tRequesterName = tProcessSubjectRS.getString("userName");
                    }
                    // All three values are turned from null into empty strings before they reach
                    // the DTO.
                    if (tProcessSubject == null)
                        tProcessSubject = "";
                    if (tRequesterName == null)
                        tRequesterName = "";
                    if (tProcessInstanceName == null)
                        tProcessInstanceName = "";
                    close(tProcessSubjectRS);

                }
                else
                {
                    // For a non-main instance the code climbs from the row's context. Each step
                    // reads the context's aboveProcessInstanceOID, then that instance; a main
                    // instance supplies the values, otherwise its contextOID starts the next step.
                    // Example: C2's parent P1 is not main and has context C1; C1's parent P0 is
                    // main, so P0 supplies the values after two steps.
                    String tProcessCtxOID = pResultSet.getString("contextOID");
                    boolean tFoundMain = false;
                    // The loop ends only when a main ancestor is found. Every context on the path
                    // needs a ProcessContext row and a parent with a level row, because next() is
                    // read without a check.
                    while (!tFoundMain)
                    {
                        tSelectProcessContextPrepStmt.setString(1, tProcessCtxOID);
                        ResultSet tProcessContextRS = tSelectProcessContextPrepStmt.executeQuery();

                        tProcessContextRS.next();
                        String tAboveProcessInstanceOID = tProcessContextRS.getString("aboveProcessInstanceOID");

                        tSelectAboveProcessInstancePrepStmt.setString(1, tAboveProcessInstanceOID);
                        ResultSet tAboveProcessInstanceRS = tSelectAboveProcessInstancePrepStmt.executeQuery();
                        tAboveProcessInstanceRS.next();
                        if (tAboveProcessInstanceRS.getInt("isMain") == 1)
                        {
                            tFoundMain = true;
                            tSerialNumber = tAboveProcessInstanceRS.getString("serialNumber");
                            tProcessInstanceName = getProcessInstanceName(tAboveProcessInstanceRS);
                            tPrsInsName = getPrsInsName(tAboveProcessInstanceRS);
                            tPrsLvlValue = tAboveProcessInstanceRS.getInt("lvlValue");
                            // processInstanceOID and processDefinitionId in the DTO refer to the
                            // main ancestor, not to the sub-process that holds the work item.
                            tProcessInstanceOID = tAboveProcessInstanceRS.getString("processOID");
                            tProcessInstanceId = tAboveProcessInstanceRS.getString("processDefinitionId");
                            tProcessSubject = getClob(tAboveProcessInstanceRS, "subject");
                            tRequesterName = tAboveProcessInstanceRS.getString("userName");
                            if (tProcessSubject == null)
                                tProcessSubject = "";
                        }
                        else
                        {
                            tProcessCtxOID = tAboveProcessInstanceRS.getString("contextOID");
                        }
                        // Both result sets of a step are closed before the next step reuses the
                        // same statements.
                        close(tAboveProcessInstanceRS);
                        close(tProcessContextRS);
                    }
                }

                if (log.isDebugEnabled())
                    log.debug("START to get tReassignmentInfoForList for McloudTraceProcessList----------------------------------------");

                String tWorkItemName = pResultSet.getString("workItemName");
                Date tCreateTime = pResultSet.getTimestamp("createdTime");
                // currentState is converted from its integer code by WorkItemStateType.valueOf.
                WorkItemStateType tWorkItemStateType = WorkItemStateType.valueOf(pResultSet.getInt("currentState"));
                // No reassignment information is loaded for this list, so the DTO receives null.
                ReassignmentInfoForListDTO tReassignmentInfoForListDTO = null;
                // The constructor arguments are positional: the values derived above go in the
                // order the DTO declares, ending with view times 0 and the empty assignment OID.
                WorkItemForListDTO tWorkItemForListDTO = new WorkItemForListDTO(tWorkItemOID, tProcessInstanceOID, tProcessInstanceId, tSerialNumber, tProcessInstanceName, tWorkItemName, tCreateTime, tWorkItemStateType, tAssignmentType, tReassignmentInfoForListDTO,
                        tBatchPerformable, tSecured, tProcessSubject, tLimits, tViewTimes, tWorkAssignmentOID);
                tWorkItemForListDTO.setPerformType(tPerformType);
                tWorkItemForListDTO.setPrsInsLvlName(tPrsInsName);
                tWorkItemForListDTO.setPrsInsLvlValue(tPrsLvlValue);
                // Rows from this list are never marked notifiable.
                tWorkItemForListDTO.setNotifiable(false);
                tWorkItemForListDTO.setRequesterName(tRequesterName);
                tWorkItemForListDTO.setManualReassignType(tManualReassignType);
                // Passed working time is set only for items with a positive limit: counted on the
                // user's work calendar, or 0 with a warning when the user has none.
                if (tLimits > 0)
                {
                    if (workCalendar != null)
                    {
                        if (log.isDebugEnabled())
                            log.debug("START to calculate PassedWorkingTime for PerformableWorkItemList----------------------------------------");
                        // The calendar receives the item's creation time converted to a Timestamp.
                        tWorkItemForListDTO.setPassedWorkingTime(workCalendar.countWorkingTime(new Timestamp(tCreateTime.getTime())));
                        if (log.isDebugEnabled())
                            log.debug("END to calculate PassedWorkingTime for PerformableWorkItemList----------------------------------------");
                    }
                    else
                    {
                        log.warn("User(OID= " + userOID + ") does not set WorkCalendar. ");
                        tWorkItemForListDTO.setPassedWorkingTime(0L);
                    }
                }
                tResult.add(tWorkItemForListDTO);

            }
        }
        catch (PersistenceException e)
        {
            // Preparing a detail statement can raise PersistenceException, which is wrapped in a
            // ServiceException naming the helper call. SQLExceptions from the queries themselves
            // pass through to readList.
            throw new ServiceException("JDBCReadingHelper", "createPrepareStatement()", e);
        }
        finally
        {

            // All four statements are closed on every exit path, including when a row lookup
            // throws.
            close(tSelectProcessSubjectPrepStmt);
            close(tSelectProcessContextPrepStmt);
            close(tSelectAboveProcessInstancePrepStmt);
            close(tSelectPrsInsLvlPrepStmt);
        }

        return tResult;
    }

    /**
     * Passes the locale, the row, the plain column lvlName, the bundle alias LvlBundle and the key
     * lvlName to RsrcBundleListHelper. Both the level query and the ancestor query alias their
     * bundle column LvlBundle, so this works on either row.
     */
    private String getPrsInsName(ResultSet pRs) throws SQLException
    {
        return RsrcBundleListHelper.getInstance().getValueByLocale(getLocale(), pRs, "lvlName", "LvlBundle", "lvlName");
    }

    /**
     * Same lookup for the process name: the plain column processInstanceName, the bundle column
     * bundleContainer and the key name, which the subject query and the ancestor query both
     * supply.
     */
    private String getProcessInstanceName(ResultSet pRs) throws SQLException
    {
        // 对应Name出力
        return RsrcBundleListHelper.getInstance().getValueByLocale(getLocale(), pRs, "processInstanceName", "bundleContainer", "name");
    }

    /**
     * Splits processIds on commas and writes one ? per non-empty id, binding each id in order. A
     * token in single quotes is unwrapped, and doubled quotes inside it become one. Example: "
     * 'A', B ,'X''Y',," gives ids A, B and X'Y with text ?,?,?. If no id survives, NULL is
     * written, giving IN (NULL), which matches no row. Callers check processIds for null first.
     */
    private void appendProcessIds(StringBuffer pSql, StatementValueHandler pStmtHandler)
    {
        boolean tFirst = true;
        for (String tToken : processIds.split(","))
        {
            String tId = tToken.trim();
            // The length check keeps a lone quote from counting as both the opening and closing
            // quote: "'" has length 1 and stays as it is.
            if (tId.length() >= 2 && tId.startsWith("'") && tId.endsWith("'"))
            {
                tId = tId.substring(1, tId.length() - 1).replace("''", "'");
            }
            if (tId.length() == 0)
            {
                continue;
            }
            if (!tFirst)
            {
                pSql.append(",");
            }
            pSql.append("?");
            pStmtHandler.addIndexValue(tId);
            tFirst = false;
        }
        // tFirst still true means no placeholder was written, so NULL keeps the IN list from being
        // empty.
        if (tFirst)
        {
            pSql.append("NULL");
        }
    }

    private boolean isOracle()
    {
        boolean isOracle = false;
        String tDB;
        try
        {
            tDB = NaNaPropertiesTable.getInstance().getPropertyValue(NaNaPropertiesType.EJB, PropertyKey.DATABASE);
            if ("ORACLE".equalsIgnoreCase(tDB))
            {
                if (log.isDebugEnabled())
                {
                    log.debug("Data Base is ORACLE, we use ' NOT EXISTS ' instead of ' NOT IN '. ");
                }
                isOracle = true;
            }
            else
            {
                if (log.isDebugEnabled())
                    log.debug("Data Base is NOT ORACLE, we use ' NOT IN '. ");
            }
        }
        catch (SystemException e)
        {
            if (log.isWarnEnabled())
                log.warn("Unable to fetch Configuration Key:" + PropertyKey.DATABASE + " in File:" + NaNaPropertiesType.EJB + ", we assume it is MSSQL.", e);
        }
        return isOracle;
    }
}
