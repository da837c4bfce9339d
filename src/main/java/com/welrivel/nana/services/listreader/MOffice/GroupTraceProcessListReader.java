/*
 * Builds and runs two parameterised SQL queries over the caller's work items. One counts how many
 * distinct process definition ids match the filters. The other returns, for each definition id,
 * the number of matching work items and one process instance name. Public entry points copy filter
 * values into instance fields. The four-argument getGroupWorkItemList then sets paging, calls
 * count() and read(), and releases the JDBC helper in a finally block. countSize and readList each
 * join four UNION ALL branches that read the same fields, and each placeholder and its bound value
 * are added in the same order through a StatementValueHandler.
 */
package com.welrivel.nana.services.listreader.MOffice;

import com.welrivel.nana.domain.organization.WorkCalendar;
import com.welrivel.nana.domain.workflow_engine.AssignmentType;
import com.welrivel.nana.domain.workflow_engine.ViewTimesType;
import com.welrivel.nana.domain.workflow_engine.WorkItemStateType;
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
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

/**
 * Lists the caller's work items grouped by process definition, one row per definition id with
 * the number of matching work items. Each query is a UNION ALL of four
 * branches: standard or custom process package, crossed with an activity defined on the process
 * itself or inside a block activity's activity set. All four branches must get the same filters,
 * or the count and the list disagree.
 */
public class GroupTraceProcessListReader extends AbstractPageListReader {
    private static final String LEVEL_VAULE = "LevelValue";

    private static final String LEVEL_NAME = "LevelName";

    private static final long serialVersionUID = 1L;

    private static NaNaLog log = NaNaLogFactory.getLog(GroupTraceProcessListReader.class);

    // Function related variables
    private String userOID = null;

    /**
     * Matched with LIKE and wildcards on both sides against ProcessInstance.processDefinitionId. A
     * value of "abc" therefore also matches "xabcy". It is only applied when withProcessCondition
     * is true.
     */
    private String processId = null;

    /**
     * Comma-separated list of definition ids that appendProcessIds expands into one placeholder
     * per entry of an IN clause. Entries may be wrapped in single quotes. It is only applied when
     * withProcessCondition is true.
     */
    private String processIds = null;

    /**
     * Matched with LIKE '%value%' against ProcessInstance.serialNumber, inside the
     * withProcessCondition block of every branch.
     */
    private String serialNo = null;

    /**
     * Matched with LIKE '%value%' against ProcessInstance.subject, inside the withProcessCondition
     * block of every branch.
     */
    private String subject = null;

    /**
     * Lower bound on WorkItem.createdTime. Whether BETWEEN, >= or no clause is used depends on
     * whether endTime is also set.
     */
    private Timestamp startTime = null;

    /**
     * Upper bound on WorkItem.createdTime. Alone it gives "<= ?"; together with startTime it
     * becomes the second value of BETWEEN.
     */
    private Timestamp endTime = null;

    /**
     * Matched with LIKE '%value%' against WorkItem.workItemName in every branch. Unlike the
     * process filters, this does not depend on withProcessCondition.
     */
    private String workItemName = null;

    private WorkItemStateType workItemState;

    private WorkCalendar workCalendar = null;

    /**
     * Gates every ProcessInstance-level filter: processId, processIds, subject, serialNo,
     * requesterName, the local relevant data match and the exclusion set. Only the five-argument
     * getGroupWorkItemList sets it to true, and nothing in this class sets it back to false.
     */
    private boolean withProcessCondition = false;

    /**
     * When set, each branch adds Users as a comma join after its inner joins. The
     * withProcessCondition block then links Users.OID to ProcessInstance.requesterOID and matches
     * userName with LIKE '%value%'.
     */
    private String requesterName = null;

    /**
     * Map from a LocalRelevantData id to a text fragment. Only the first entry returned by the key
     * set iterator is turned into SQL, in every branch.
     */
    private Map localReleDataConds = null;

    private AssignmentType assignmentType = null;

    private Map prsInsLvl = new HashMap();

    private ViewTimesType viewTimesType = null;

    private Collection labelOIDs = null;

    /**
     * Definition ids excluded from both queries through a NOT IN list with one placeholder per
     * element. Each element is cast to String while the list is built.
     */
    private java.util.Set processIdFilter = null;

    /**
     * When non-null, this replaces the performer test in every branch's WHERE clause with a
     * requester test, and it takes precedence over performerOID.
     */
    private String createrOID = null;

    /**
     * Only chooses the second WHERE form when createrOID is null. That form binds userOID and
     * requires the instance and work item creation times to differ.
     */
    private String performerOID = null;

    /**
     * Set by both getGroupWorkItemSysIntegratedList variants. Each branch then adds
     * ProcessInstance.sysIntegratedWith > 0.
     */
    private boolean sysIntegratedProcess = false;

    /**
     * Set by getGroupWorkItemForWorkItemOID. Each branch then adds "WorkItem.OID = ?" so the
     * queries only consider that one work item.
     */
    private String workItemOID = null;

    /**
     * Sets sysIntegratedProcess before delegating, so every branch of both queries adds the
     * sysIntegratedWith condition. The flag is never cleared in this class, so it also applies to
     * any later call on the same object.
     */
    public ListResultsTO getGroupWorkItemSysIntegratedList(int pPageSize, int pPageNo, String pUserOID, Locale pLocale) throws Exception{
        this.sysIntegratedProcess = true;
        return getGroupWorkItemList(pPageSize, pPageNo, pUserOID, pLocale);
    }

    /**
     * Sets the same flag as the four-argument variant. The search map is then parsed by the
     * five-argument getGroupWorkItemList before the shared query path runs.
     */
    public ListResultsTO getGroupWorkItemSysIntegratedList(int pPageSize, int pPageNo, String pUserOID, Map pSearchConditionMap, Locale pLocale) throws Exception {
        this.sysIntegratedProcess = true;
        return getGroupWorkItemList(pPageSize, pPageNo, pUserOID, pSearchConditionMap, pLocale);
    }

    /**
     * Stores the work item OID, then runs the shared path with page size 1 and page number 1.
     * dumpToList therefore returns at most one grouped row.
     */
    public ListResultsTO getGroupWorkItemForWorkItemOID(String pUserOID, String pWorkItemOID, Locale pLocale) throws Exception {
        this.workItemOID = pWorkItemOID;
        return getGroupWorkItemList(1, 1, pUserOID, pLocale);
    }

    /**
     * Shared query path that every public method ends in. It stores the caller, locale and paging,
     * then calls count() before read(). Filter fields must already be set at this point, because
     * countSize and readList only read them.
     */
    public ListResultsTO getGroupWorkItemList(int pPageSize, int pPageNo, String pUserOID, Locale pLocale)
    throws Exception {
        try {
            // The check sits inside the try, so the finally block still releases the helper when
            // the argument is rejected.
            if (pUserOID == null) {
                log.error("Argument 'pUserOID' cannot be null.");
                throw new IllegalArgumentException("Argument 'pUserOID' cannot be null.");
            }

            if (log.isDebugEnabled()) {
                log.debug("START to get GroupTraceProcessListReader----------------------------------------");
            }

            // userOID must be set before count() and read(), because every branch binds it as the
            // first placeholder unless createrOID is set.
            this.userOID = pUserOID;
            setLocale(pLocale);
            setPageSize(pPageSize);
            setPageNo(pPageNo);
            // count() and read() are inherited from AbstractPageListReader. Within this class,
            // countSize and readList are never called directly, and the calls stay in this order:
            // count first, then read.
            count();
            read();

        }
        finally {
            // Runs after success and after any exception. It releases the helper's resources and
            // then drops the reference to it.
            getJdbcHelper().releaseResource();
            setJdbcHelper(null);
        }

        if (log.isDebugEnabled()) {
            log.debug("END get GroupTraceProcessListReader----------------------------------------");
        }
        // Reached only when count() and read() both returned normally, and only after the helper
        // has been released and set to null.
        return makeListResultsTO();
    }

    /**
     * Parses the search condition map into the filter fields, decides whether
     * ProcessInstance-level filters apply, and then delegates. The null check on pUserOID here
     * runs outside any try, so a rejected call never touches the JDBC helper.
     */
    public ListResultsTO getGroupWorkItemList(int pPageSize, int pPageNo, String pUserOID, Map pSearchConditionMap, Locale pLocale)
    throws Exception {
        if (pUserOID == null) {
            log.error("Argument 'pUserOID' cannot be null.");
            throw new IllegalArgumentException("Argument 'pUserOID' cannot be null.");
        }

        if (log.isDebugEnabled()) {
            log.debug("START to prepare condition GroupTraceProcessListReader----------------------------------------");
        }

        // Paging is set here and set again with the same values by the delegated call.
        setPageSize(pPageSize);
        setPageNo(pPageNo);


        // With a null map no filter field is assigned. Values left in the fields by an earlier
        // call on the same object stay in effect.
        if (pSearchConditionMap != null) {
            SearchCondictions tSearchCondictions = new SearchCondictions(pSearchConditionMap);

            // Every getter result overwrites its field, including with null. A map without a key
            // therefore clears any value from an earlier call.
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

            // createrOID and performerOID choose the WHERE form in each branch. createrOID is
            // checked first, so when both are set the requester form wins.
            createrOID = tSearchCondictions.getCreatorOID();
            System.out.println("發起人 : "+createrOID);
            performerOID = tSearchCondictions.getPerformerOID();
            System.out.println("簽核人 : "+performerOID);

            // A non-empty exclusion set turns on withProcessCondition. Without that, the NOT IN
            // clause would never be appended, since it lives inside the withProcessCondition
            // block.
            processIdFilter = tSearchCondictions.getProcessIdFilter();
            if (processIdFilter != null  && processIdFilter.size() > 0) {
                withProcessCondition = true;
            }

            if (log.isDebugEnabled()) {
                log.debug("Local Rele Data Cond:" + localReleDataConds);
            }

            // check if need to select process instance table
            if (processIds != null || processId != null || subject != null || serialNo != null || requesterName != null || (localReleDataConds != null && localReleDataConds.size() > 0)) {
                // Any ProcessInstance-level value sets the flag. The work item name, the time
                // range and workItemOID are applied whether or not it is set.
                withProcessCondition = true;
            }
        }

        // Reaches the shared path, which stores userOID and locale and sets paging once more.
        return getGroupWorkItemList(pPageSize, pPageNo, pUserOID, pLocale);
    }

    /**
     * Builds four UNION ALL branches that select processDefinitionId, groups the union by that id,
     * and counts the grouped rows. For example, branch rows A, A and B give two groups, so the
     * method returns 2. The result is the number of definitions, not the number of work items.
     */
    protected int countSize()
    throws Exception {

        if (log.isDebugEnabled()) {
            log.debug("START to count size for GroupTraceProcessListReader----------------------------------------");
        }

        // Collects the bound values in the order their placeholders are appended across all four
        // branches. Adding a value out of step with its "?" shifts every later parameter.
        StatementValueHandler tStmtHandler = new StatementValueHandler();

        StringBuffer tSqlCountCmd = new StringBuffer();

        /*********************************
        Process
	    *********************************/
        tSqlCountCmd.append(" SELECT processDefinitionId FROM ( ");
        // First branch: the process context points to a ProcessPackage, and the work item's
        // activity is defined directly on the process definition.
        tSqlCountCmd.append("SELECT ProcessInstance.processDefinitionId ");
        tSqlCountCmd.append("FROM   WorkItem  ");
        // The inner joins run from the work item to its instance through contextOID, then to its
        // activity instance, then through ProcessContext and the package link table to the
        // ProcessDefinition. A work item missing any link is dropped from this branch.
        tSqlCountCmd.append("inner join ProcessInstance  ON ProcessInstance.contextOID = WorkItem.contextOID ");
        tSqlCountCmd.append("inner join ParticipantActivityInstance ON WorkItem.containerOID = ParticipantActivityInstance.OID ");
        tSqlCountCmd.append("inner join ProcessContext  ON ProcessInstance.OID = ProcessContext.containerOID ");
        tSqlCountCmd.append("inner join ProcessPackage on ProcessPackage.OID =ProcessContext.processPackageOID ");
        tSqlCountCmd.append("inner join ProcessPackage_ProcessDef on ProcessPackage_ProcessDef.ProcessPackageOID=ProcessPackage.OID ");
        tSqlCountCmd.append("inner join ProcessDefinition on ProcessPackage_ProcessDef.ProcessDefinitionOID = ProcessDefinition.OID ");
        // Matching ActivityDefinition on both containerOID and id means an activity id that also
        // exists in another definition does not join here.
        tSqlCountCmd.append("inner join ActivityDefinition on ProcessDefinition.OID = ActivityDefinition.containerOID AND ActivityDefinition.id = ParticipantActivityInstance.definitionId ");
        // Keeps only activities whose FormFieldAccessDefinition has formCloudAccessControl set. A
        // row with that column null drops out of the count and the list alike.
        tSqlCountCmd.append("inner join FormFieldAccessDefinition on FormFieldAccessDefinition.OID = ActivityDefinition.formFieldAccessDefinitionOID AND FormFieldAccessDefinition.formCloudAccessControl IS NOT NULL ");

        // Users is added only when requesterName is set. Its link to ProcessInstance.requesterOID
        // is added later in the withProcessCondition block, which is always on when requesterName
        // is set.
        if (withProcessCondition || sysIntegratedProcess) {
            if (requesterName != null) {
                tSqlCountCmd.append(", Users ");
            }
        }

        // These two tables are comma-joined here. Their join conditions to ProcessInstance and to
        // each other come later, inside the withProcessCondition block.
        if (localReleDataConds != null && localReleDataConds.size() > 0) {
            tSqlCountCmd.append(", LocalRelevantData, StringWorkflowRuntimeValue ");
        }

        // Requester form: the instance's requesterOID must equal createrOID, and the work item
        // must have the instance's own creation time. No performer condition is added in this
        // form.
        if (createrOID != null) {
            tSqlCountCmd.append("WHERE  ProcessInstance.requesterOID = ? ");
            tStmtHandler.addIndexValue(createrOID);
            //連線起始流程人員OID
            tSqlCountCmd.append(" AND ProcessInstance.createdTime = WorkItem.createdTime ");
        } else if (performerOID != null) {
            // Chosen when performerOID is set and createrOID is null. The placeholder is bound to
            // userOID, and work items created at the same instant as their instance are excluded.
            tSqlCountCmd.append("WHERE  WorkItem.performerOID  = ? ");
            tStmtHandler.addIndexValue(userOID);
            tSqlCountCmd.append(" AND ProcessInstance.createdTime <> WorkItem.createdTime ");
        } else {
            // Default form when neither createrOID nor performerOID is set. It lists work items
            // performed by the caller, whatever their creation time.
            tSqlCountCmd.append("WHERE  WorkItem.performerOID  = ? ");
            tStmtHandler.addIndexValue(userOID);
        }

        // Applied in every branch regardless of the filters. It keeps only work items whose
        // currentState code is 3 or higher.
        tSqlCountCmd.append(" AND WorkItem.currentState >= 3 ");

        // Set only by getGroupWorkItemForWorkItemOID. It narrows the branch to one work item.
        if(workItemOID != null){
            tSqlCountCmd.append("AND WorkItem.OID = ? ");
            tStmtHandler.addIndexValue(workItemOID);
        }

        // Wildcards are added on both sides in Java rather than in SQL. A search for "report"
        // binds "%report%".
        if(this.workItemName != null){
            tSqlCountCmd.append("AND WorkItem.workItemName like ? ");
            tStmtHandler.addIndexValue("%" + this.workItemName + "%");
        }

        // Both bounds give an inclusive BETWEEN with start bound before end. For example,
        // startTime 09:00 and endTime 17:00 keep items created at 09:00 and at 17:00. Start alone
        // gives ">=" and end alone gives "<=".
        if ( this.startTime != null ) {
            if ( this.endTime != null ) {
                tSqlCountCmd.append("AND WorkItem.createdTime BETWEEN ? AND ? ");
                tStmtHandler.addIndexValue(this.startTime);
                tStmtHandler.addIndexValue(this.endTime);
            }
            else {
                tSqlCountCmd.append("AND WorkItem.createdTime >= ? ");
                tStmtHandler.addIndexValue(this.startTime);
            }
        }
        else {
            if ( this.endTime != null ) {
                tSqlCountCmd.append("AND WorkItem.createdTime <= ? ");
                tStmtHandler.addIndexValue(this.endTime);
            }
        }

        // Added only after a getGroupWorkItemSysIntegratedList call has set the flag.
        if (sysIntegratedProcess) {
            tSqlCountCmd.append("AND ProcessInstance.sysIntegratedWith > 0 ");
        }

        // Every clause in this block is skipped unless the five-argument entry point found a
        // ProcessInstance-level filter.
        if(withProcessCondition){
            if(this.processId != null){
                tSqlCountCmd.append("AND ProcessInstance.processDefinitionId like ? ");
                tStmtHandler.addIndexValue("%" + this.processId + "%");
            }

            if(this.processIds != null){
                // appendProcessIds writes the placeholders and binds each id in list order. The
                // caller supplies the surrounding parentheses.
                tSqlCountCmd.append("AND ProcessInstance.processDefinitionId in (");
                appendProcessIds(tSqlCountCmd, tStmtHandler);
                tSqlCountCmd.append(") ");
            }

            if(this.subject != null){
                tSqlCountCmd.append("AND ProcessInstance.subject like ? ");
                tStmtHandler.addIndexValue("%" + this.subject + "%");
            }

            if(this.serialNo != null){
                tSqlCountCmd.append("AND ProcessInstance.serialNumber like ? ");
                tStmtHandler.addIndexValue("%" + serialNo + "%");
            }

            // Links the comma-joined Users table to the requester and filters on a fragment of the
            // user name.
            if (requesterName != null) {
                tSqlCountCmd.append("AND ProcessInstance.requesterOID = Users.OID ");
                tSqlCountCmd.append("AND Users.userName like ? ");
                tStmtHandler.addIndexValue("%" + requesterName + "%");
            }

            // Joins LocalRelevantData and the string value table to the instance context. Only the
            // first map entry is used. When its value is null, the tables stay joined but neither
            // the id nor the value filter is added.
            if (localReleDataConds != null && localReleDataConds.size() > 0) {
                tSqlCountCmd.append("AND ProcessInstance.contextOID = LocalRelevantData.containerOID AND LocalRelevantData.valueOID = StringWorkflowRuntimeValue.OID ");
                Object tKey = localReleDataConds.keySet().iterator().next();
                Object tValue = localReleDataConds.get(tKey);
                if (tValue != null) {
                    tSqlCountCmd.append(" AND LocalRelevantData.id = ?");
                    tStmtHandler.addIndexValue(tKey);
                    tSqlCountCmd.append(" AND StringWorkflowRuntimeValue.stringValue LIKE ? ");
                    tStmtHandler.addIndexValue("%" + tValue + "%");
                }
            }

            // Each element gets one placeholder, bound in iterator order. A set of "A" and "B"
            // yields NOT IN (?,?) with A bound before B.
            if (processIdFilter != null  && processIdFilter.size() > 0) {
                tSqlCountCmd.append(" AND ProcessInstance.processDefinitionId Not in (");
                Iterator iterResults = processIdFilter.iterator();
                while (iterResults.hasNext()) {
                    Object tObject = iterResults.next();
                    String tPrecessId = (String) tObject;
                    tSqlCountCmd.append("?");
                    tStmtHandler.addIndexValue(tPrecessId);
                    if (iterResults.hasNext()) {
                        tSqlCountCmd.append(",");
                    }

                }
               tSqlCountCmd.append(") ");

            }
        }

        // Second branch: the same direct-activity shape as the first, but the process context
        // points to a CustomProcessPackage.
        tSqlCountCmd.append("Union ALL ");
        tSqlCountCmd.append("SELECT ProcessInstance.processDefinitionId ");
        tSqlCountCmd.append("FROM   WorkItem ");
        tSqlCountCmd.append("inner join ProcessInstance  ON ProcessInstance.contextOID = WorkItem.contextOID  ");
        tSqlCountCmd.append("inner join ParticipantActivityInstance ON WorkItem.containerOID = ParticipantActivityInstance.OID  ");
        tSqlCountCmd.append("inner join ProcessContext  ON ProcessInstance.OID = ProcessContext.containerOID  ");
        // Only the package table differs from the first branch. ProcessPackage_ProcessDef is still
        // used as the link to the definition.
        tSqlCountCmd.append("inner join CustomProcessPackage on CustomProcessPackage.OID =ProcessContext.processPackageOID  ");
        tSqlCountCmd.append("inner join ProcessPackage_ProcessDef on ProcessPackage_ProcessDef.ProcessPackageOID=CustomProcessPackage.OID  ");
        tSqlCountCmd.append("inner join ProcessDefinition on ProcessPackage_ProcessDef.ProcessDefinitionOID = ProcessDefinition.OID  ");
        tSqlCountCmd.append("inner join ActivityDefinition on ProcessDefinition.OID = ActivityDefinition.containerOID AND ActivityDefinition.id = ParticipantActivityInstance.definitionId  ");
        tSqlCountCmd.append("inner join FormFieldAccessDefinition on FormFieldAccessDefinition.OID = ActivityDefinition.formFieldAccessDefinitionOID AND FormFieldAccessDefinition.formCloudAccessControl IS NOT NULL ");

        if (withProcessCondition || sysIntegratedProcess) {
            if (requesterName != null) {
                tSqlCountCmd.append(", Users ");
            }
        }

        if (localReleDataConds != null && localReleDataConds.size() > 0) {
            tSqlCountCmd.append(", LocalRelevantData, StringWorkflowRuntimeValue ");
        }

        // The WHERE forms and filters must be appended in exactly the same order as in the first
        // branch. All four branches share one handler, so placeholder positions run on across the
        // whole union.
        if (createrOID != null) {
            tSqlCountCmd.append("WHERE  ProcessInstance.requesterOID = ? ");
            tStmtHandler.addIndexValue(createrOID);
            tSqlCountCmd.append(" AND ProcessInstance.createdTime = WorkItem.createdTime ");
            //連線起始流程人員OID
        } else if (performerOID != null) {
            tSqlCountCmd.append("WHERE  WorkItem.performerOID  = ? ");
            tStmtHandler.addIndexValue(userOID);
            tSqlCountCmd.append(" AND ProcessInstance.createdTime <> WorkItem.createdTime ");
        } else {
            tSqlCountCmd.append("WHERE  WorkItem.performerOID  = ? ");
            tStmtHandler.addIndexValue(userOID);
        }

        tSqlCountCmd.append(" AND WorkItem.currentState >= 3 ");

        if(workItemOID != null){
            tSqlCountCmd.append("AND WorkItem.OID = ? ");
            tStmtHandler.addIndexValue(workItemOID);
        }

        if(this.workItemName != null){
            tSqlCountCmd.append("AND WorkItem.workItemName like ? ");
            tStmtHandler.addIndexValue("%" + this.workItemName + "%");
        }

        if( this.startTime != null ) {
            if( this.endTime != null ) {
                tSqlCountCmd.append("AND WorkItem.createdTime BETWEEN ? AND ? ");
                tStmtHandler.addIndexValue(this.startTime);
                tStmtHandler.addIndexValue(this.endTime);
            }
            else {
                tSqlCountCmd.append("AND WorkItem.createdTime >= ? ");
                tStmtHandler.addIndexValue(this.startTime);
            }
        }
        else {
            if( this.endTime != null ) {
                tSqlCountCmd.append("AND WorkItem.createdTime <= ? ");
                tStmtHandler.addIndexValue(this.endTime);
            }
        }

        if (sysIntegratedProcess) {
            tSqlCountCmd.append("AND ProcessInstance.sysIntegratedWith > 0 ");
        }
        if(withProcessCondition){
            if(this.processId != null){
                tSqlCountCmd.append("AND ProcessInstance.processDefinitionId like ? ");
                tStmtHandler.addIndexValue("%" + this.processId + "%");
            }

            if(this.processIds != null){
                tSqlCountCmd.append("AND ProcessInstance.processDefinitionId in (");
                appendProcessIds(tSqlCountCmd, tStmtHandler);
                tSqlCountCmd.append(") ");
            }

            if(this.subject != null){
                tSqlCountCmd.append("AND ProcessInstance.subject like ? ");
                tStmtHandler.addIndexValue("%" + this.subject + "%");
            }
            if(this.serialNo != null){
                tSqlCountCmd.append("AND ProcessInstance.serialNumber like ? ");
                tStmtHandler.addIndexValue("%" + serialNo + "%");
            }

            if (requesterName != null) {
                tSqlCountCmd.append("AND ProcessInstance.requesterOID = Users.OID ");
                tSqlCountCmd.append("AND Users.userName like ? ");
                tStmtHandler.addIndexValue("%" + requesterName + "%");
            }

            if (localReleDataConds != null && localReleDataConds.size() > 0) {
                tSqlCountCmd.append("AND ProcessInstance.contextOID = LocalRelevantData.containerOID AND LocalRelevantData.valueOID = StringWorkflowRuntimeValue.OID ");
                Object tKey = localReleDataConds.keySet().iterator().next();
                Object tValue = localReleDataConds.get(tKey);
                if (tValue != null) {
                    tSqlCountCmd.append(" AND LocalRelevantData.id = ?");
                    tStmtHandler.addIndexValue(tKey);
                    tSqlCountCmd.append(" AND StringWorkflowRuntimeValue.stringValue LIKE ? ");
                    tStmtHandler.addIndexValue("%" + tValue + "%");
                }
            }

            if (processIdFilter != null  && processIdFilter.size() > 0) {
                tSqlCountCmd.append(" AND ProcessInstance.processDefinitionId Not in (");
                Iterator iterResults = processIdFilter.iterator();
                while (iterResults.hasNext()) {
                    Object tObject = iterResults.next();
                    String tPrecessId = (String) tObject;
                    tSqlCountCmd.append("?");
                    tStmtHandler.addIndexValue(tPrecessId);
                    if (iterResults.hasNext()) {
                        tSqlCountCmd.append(",");
                    }

                }
               tSqlCountCmd.append(") ");

            }

        }

        // Union Where BlockActivity is Normal Route
        tSqlCountCmd.append("Union ALL ");
        tSqlCountCmd.append("SELECT ProcessInstance.processDefinitionId ");
        tSqlCountCmd.append("FROM   WorkItem  ");
        tSqlCountCmd.append("inner join ProcessInstance  ON ProcessInstance.contextOID = WorkItem.contextOID ");
        tSqlCountCmd.append("inner join ParticipantActivityInstance ON WorkItem.containerOID = ParticipantActivityInstance.OID ");
        tSqlCountCmd.append("inner join ProcessContext  ON ProcessInstance.OID = ProcessContext.containerOID ");
        tSqlCountCmd.append("inner join ProcessPackage on ProcessPackage.OID =ProcessContext.processPackageOID ");
        tSqlCountCmd.append("inner join ProcessPackage_ProcessDef on ProcessPackage_ProcessDef.ProcessPackageOID=ProcessPackage.OID ");
        tSqlCountCmd.append("inner join ProcessDefinition on ProcessPackage_ProcessDef.ProcessDefinitionOID = ProcessDefinition.OID ");
        // Third branch: a standard package, but the work item's activity sits inside a block
        // activity. The ParticipantActivityInstance is contained in a BlockActivityInstance
        // instead of directly in the process.
        tSqlCountCmd.append("inner join BlockActivityInstance  ON  ParticipantActivityInstance.containerOID = BlockActivityInstance.OID ");
        // The block's own ActivityDefinition is aliased so that the inner activity's
        // ActivityDefinition can be joined again under its plain name further down.
        tSqlCountCmd.append("inner join ActivityDefinition  BlockActivityDefinition on ProcessDefinition.OID = BlockActivityDefinition.containerOID AND BlockActivityDefinition.id = BlockActivityInstance.definitionId ");
        // The block's activity type row gives the id of the activity set that holds the inner
        // activities.
        tSqlCountCmd.append("inner join BlockActivity ON BlockActivityDefinition.activityTypeOID = BlockActivity.OID ");
        // The activity set must belong to the same process definition and have the id recorded on
        // BlockActivity.
        tSqlCountCmd.append("inner join ActivitySetDefinition ON ProcessDefinition.OID = ActivitySetDefinition.containerOID AND ActivitySetDefinition.id = BlockActivity.activitySetDefinitionId ");
        // The inner ActivityDefinition is matched by id inside that activity set. Its form access
        // row is checked in the next join.
        tSqlCountCmd.append("inner join ActivityDefinition  ON ParticipantActivityInstance.definitionId = ActivityDefinition.id AND ActivitySetDefinition.OID =ActivityDefinition.containerOID ");
        tSqlCountCmd.append("inner join FormFieldAccessDefinition on FormFieldAccessDefinition.OID = ActivityDefinition.formFieldAccessDefinitionOID AND FormFieldAccessDefinition.formCloudAccessControl IS NOT NULL ");

        if (withProcessCondition || sysIntegratedProcess) {
            if (requesterName != null) {
                tSqlCountCmd.append(", Users ");
            }
        }

        if (localReleDataConds != null && localReleDataConds.size() > 0) {
            tSqlCountCmd.append(", LocalRelevantData, StringWorkflowRuntimeValue ");
        }

        if (createrOID != null) {
            tSqlCountCmd.append("WHERE  ProcessInstance.requesterOID = ? ");
            tStmtHandler.addIndexValue(createrOID);
            tSqlCountCmd.append(" AND ProcessInstance.createdTime = WorkItem.createdTime ");
            //連線起始流程人員OID
        } else if (performerOID != null) {
            tSqlCountCmd.append("WHERE  WorkItem.performerOID  = ? ");
            tStmtHandler.addIndexValue(userOID);
            tSqlCountCmd.append(" AND ProcessInstance.createdTime <> WorkItem.createdTime ");
        } else {
            tSqlCountCmd.append("WHERE  WorkItem.performerOID  = ? ");
            tStmtHandler.addIndexValue(userOID);
        }

        // The state filter and every later filter repeat the first branch in the same order, so
        // the block branches count the same kind of work items.
        tSqlCountCmd.append(" AND WorkItem.currentState >= 3 ");

        if (workItemOID != null) {
            tSqlCountCmd.append("AND WorkItem.OID = ? ");
            tStmtHandler.addIndexValue(workItemOID);
        }

        if (this.workItemName != null) {
            tSqlCountCmd.append("AND WorkItem.workItemName like ? ");
            tStmtHandler.addIndexValue("%" + this.workItemName + "%");
        }

        if (this.startTime != null) {
            if (this.endTime != null) {
                tSqlCountCmd.append("AND WorkItem.createdTime BETWEEN ? AND ? ");
                tStmtHandler.addIndexValue(this.startTime);
                tStmtHandler.addIndexValue(this.endTime);
            }
            else {
                tSqlCountCmd.append("AND WorkItem.createdTime >= ? ");
                tStmtHandler.addIndexValue(this.startTime);
            }
        }
        else {
            if (this.endTime != null) {
                tSqlCountCmd.append("AND WorkItem.createdTime <= ? ");
                tStmtHandler.addIndexValue(this.endTime);
            }
        }

        if (sysIntegratedProcess) {
            tSqlCountCmd.append("AND ProcessInstance.sysIntegratedWith > 0 ");
        }

        if (withProcessCondition) {
            if (this.processId != null) {
                tSqlCountCmd.append("AND ProcessInstance.processDefinitionId like ? ");
                tStmtHandler.addIndexValue("%" + this.processId + "%");
            }

            if (this.processIds != null) {
                tSqlCountCmd.append("AND ProcessInstance.processDefinitionId in (");
                appendProcessIds(tSqlCountCmd, tStmtHandler);
                tSqlCountCmd.append(") ");
            }

            if (this.subject != null) {
                tSqlCountCmd.append("AND ProcessInstance.subject like ? ");
                tStmtHandler.addIndexValue("%" + this.subject + "%");
            }

            if (this.serialNo != null) {
                tSqlCountCmd.append("AND ProcessInstance.serialNumber like ? ");
                tStmtHandler.addIndexValue("%" + serialNo + "%");
            }

            if (requesterName != null) {
                tSqlCountCmd.append("AND ProcessInstance.requesterOID = Users.OID ");
                tSqlCountCmd.append("AND Users.userName like ? ");
                tStmtHandler.addIndexValue("%" + requesterName + "%");
            }

            if (localReleDataConds != null && localReleDataConds.size() > 0) {
                tSqlCountCmd.append("AND ProcessInstance.contextOID = LocalRelevantData.containerOID AND LocalRelevantData.valueOID = StringWorkflowRuntimeValue.OID ");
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
                tSqlCountCmd.append(" AND ProcessInstance.processDefinitionId Not in (");
                Iterator iterResults = processIdFilter.iterator();
                while (iterResults.hasNext()) {
                    Object tObject = iterResults.next();
                    String tPrecessId = (String)tObject;
                    tSqlCountCmd.append("?");
                    tStmtHandler.addIndexValue(tPrecessId);
                    if (iterResults.hasNext()) {
                        tSqlCountCmd.append(",");
                    }

                }
                tSqlCountCmd.append(") ");

            }
        }

        // Union Where BlockActivity is Custom Route
        tSqlCountCmd.append("Union ALL ");
        // Fourth branch: a custom package combined with the block-activity join chain of the third
        // branch.
        tSqlCountCmd.append("SELECT ProcessInstance.processDefinitionId ");
        tSqlCountCmd.append("FROM   WorkItem ");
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
        tSqlCountCmd.append("inner join ActivityDefinition  ON ParticipantActivityInstance.definitionId = ActivityDefinition.id AND ActivitySetDefinition.OID =ActivityDefinition.containerOID ");
        tSqlCountCmd.append("inner join FormFieldAccessDefinition on FormFieldAccessDefinition.OID = ActivityDefinition.formFieldAccessDefinitionOID AND FormFieldAccessDefinition.formCloudAccessControl IS NOT NULL ");

        if (withProcessCondition || sysIntegratedProcess) {
            if (requesterName != null) {
                tSqlCountCmd.append(", Users ");
            }
        }

        if (localReleDataConds != null && localReleDataConds.size() > 0) {
            tSqlCountCmd.append(", LocalRelevantData, StringWorkflowRuntimeValue ");
        }

        if (createrOID != null) {
            tSqlCountCmd.append("WHERE  ProcessInstance.requesterOID = ? ");
            tStmtHandler.addIndexValue(createrOID);
            tSqlCountCmd.append(" AND ProcessInstance.createdTime = WorkItem.createdTime ");
            //連線起始流程人員OID
        } else if (performerOID != null) {
            tSqlCountCmd.append("WHERE  WorkItem.performerOID  = ? ");
            tStmtHandler.addIndexValue(userOID);
            tSqlCountCmd.append(" AND ProcessInstance.createdTime <> WorkItem.createdTime ");
        } else {
            tSqlCountCmd.append("WHERE  WorkItem.performerOID  = ? ");
            tStmtHandler.addIndexValue(userOID);
        }

        // Same state floor as in the other branches. Changing it in only one branch would make
        // that branch count different work items.
        tSqlCountCmd.append(" AND WorkItem.currentState >= 3 ");

        if (workItemOID != null) {
            tSqlCountCmd.append("AND WorkItem.OID = ? ");
            tStmtHandler.addIndexValue(workItemOID);
        }

        if (this.workItemName != null) {
            tSqlCountCmd.append("AND WorkItem.workItemName like ? ");
            tStmtHandler.addIndexValue("%" + this.workItemName + "%");
        }

        if (this.startTime != null) {
            if (this.endTime != null) {
                tSqlCountCmd.append("AND WorkItem.createdTime BETWEEN ? AND ? ");
                tStmtHandler.addIndexValue(this.startTime);
                tStmtHandler.addIndexValue(this.endTime);
            }
            else {
                tSqlCountCmd.append("AND WorkItem.createdTime >= ? ");
                tStmtHandler.addIndexValue(this.startTime);
            }
        }
        else {
            if (this.endTime != null) {
                tSqlCountCmd.append("AND WorkItem.createdTime <= ? ");
                tStmtHandler.addIndexValue(this.endTime);
            }
        }

        if (sysIntegratedProcess) {
            tSqlCountCmd.append("AND ProcessInstance.sysIntegratedWith > 0 ");
        }

        if (withProcessCondition) {
            if (this.processId != null) {
                tSqlCountCmd.append("AND ProcessInstance.processDefinitionId like ? ");
                tStmtHandler.addIndexValue("%" + this.processId + "%");
            }

            if (this.processIds != null) {
                tSqlCountCmd.append("AND ProcessInstance.processDefinitionId in (");
                appendProcessIds(tSqlCountCmd, tStmtHandler);
                tSqlCountCmd.append(") ");
            }

            if (this.subject != null) {
                tSqlCountCmd.append("AND ProcessInstance.subject like ? ");
                tStmtHandler.addIndexValue("%" + this.subject + "%");
            }

            if (this.serialNo != null) {
                tSqlCountCmd.append("AND ProcessInstance.serialNumber like ? ");
                tStmtHandler.addIndexValue("%" + serialNo + "%");
            }

            if (requesterName != null) {
                tSqlCountCmd.append("AND ProcessInstance.requesterOID = Users.OID ");
                tSqlCountCmd.append("AND Users.userName like ? ");
                tStmtHandler.addIndexValue("%" + requesterName + "%");
            }

            if (localReleDataConds != null && localReleDataConds.size() > 0) {
                tSqlCountCmd.append("AND ProcessInstance.contextOID = LocalRelevantData.containerOID AND LocalRelevantData.valueOID = StringWorkflowRuntimeValue.OID ");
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
                tSqlCountCmd.append(" AND ProcessInstance.processDefinitionId Not in (");
                Iterator iterResults = processIdFilter.iterator();
                while (iterResults.hasNext()) {
                    Object tObject = iterResults.next();
                    String tPrecessId = (String)tObject;
                    tSqlCountCmd.append("?");
                    tStmtHandler.addIndexValue(tPrecessId);
                    if (iterResults.hasNext()) {
                        tSqlCountCmd.append(",");
                    }

                }
                tSqlCountCmd.append(") ");

            }
        }

        // The four branches become one derived table aliased tmp, whose only column is
        // processDefinitionId.
        tSqlCountCmd.append(" )  tmp ");
        // Grouping by definition id leaves one row per definition. The outer COUNT(*) in the final
        // query then counts those rows.
        tSqlCountCmd.append(" GROUP BY processDefinitionId ");

        int tCount = 0;
        PreparedStatement tPStmt = null;
        try {
            // Wraps the grouped union again so that a single number comes back. For example,
            // groups A and B become one row whose Numbers value is 2.
            String tSqlCmd = "SELECT COUNT(*) As Numbers FROM ( " + tSqlCountCmd.toString() + " ) TMP_C";
            System.out.println("tSqlCmd = " +tSqlCmd);
            tPStmt = getJdbcHelper().createPrepareStatement(tSqlCmd);
            // Values are bound by position in the order they were collected, which matches the
            // order of the "?" marks in tSqlCmd.
            tStmtHandler.setIndexValuesForStatement(tPStmt);
            ResultSet tRS = tPStmt.executeQuery();
            log.debug("Prepare to execute SQL for countSize, SQL Statement : " + tStmtHandler.dumpSql(tSqlCountCmd.toString()));

            // COUNT(*) always returns exactly one row, so the result of next() is not checked.
            tRS.next();
            tCount = tRS.getInt(1);
            close(tRS);
            close(tPStmt);
        }
        catch (java.sql.SQLException e) {
            // The message includes the count SQL without the wrapper. The exception is rethrown
            // after logging, so the caller's finally still releases the helper.
            String err = "SQL Exception error, Select command is: " + tSqlCountCmd + ". ";
            log.error(err, e);
            throw e;
        }

        if (log.isDebugEnabled()) {
            log.debug("END count size for PerformableWorkItemList----------------------------------------");
        }

        return tCount;
    }

    /**
     * Builds the same four-branch union, selecting the definition id and the instance name, then
     * groups by id. Each grouped row carries COUNT(Id) as ProcessNumbers and the greatest Name in
     * its group. The outer query has no ORDER BY, so the row order is whatever the database
     * returns.
     */
    protected List readList()
    throws java.sql.SQLException, BaseException {
        if (log.isDebugEnabled()) {
            log.debug("START to read list for PerformableWorkItemList----------------------------------------");
        }

        StringBuffer tQueryString = new StringBuffer();
        StatementValueHandler tStmtHandler = new StatementValueHandler();

        /*********************************
    	 Process
	     *********************************/
        tQueryString.append(" SELECT COUNT(Id) as ProcessNumbers, Id, MAX(Name) as Name  FROM (");
        // The Id and Name aliases must match the outer query and the column names read in
        // dumpToList.
        tQueryString.append(" SELECT ProcessInstance.processDefinitionId as Id, ProcessInstance.processInstanceName as Name ");
        tQueryString.append("FROM   WorkItem  ");
        tQueryString.append("inner join ProcessInstance  ON ProcessInstance.contextOID = WorkItem.contextOID ");
        tQueryString.append("inner join ParticipantActivityInstance ON WorkItem.containerOID = ParticipantActivityInstance.OID ");
        // This left join keeps instances even when no PrsInsLvl row matches their insLevelOID.
        tQueryString.append("left join PrsInsLvl  ON ProcessInstance.insLevelOID = PrsInsLvl.OID ");
        tQueryString.append("inner join ProcessContext  ON ProcessInstance.OID = ProcessContext.containerOID ");
        tQueryString.append("inner join ProcessPackage on ProcessPackage.OID =ProcessContext.processPackageOID ");
        tQueryString.append("inner join ProcessPackage_ProcessDef on ProcessPackage_ProcessDef.ProcessPackageOID=ProcessPackage.OID ");
        tQueryString.append("inner join ProcessDefinition on ProcessPackage_ProcessDef.ProcessDefinitionOID = ProcessDefinition.OID ");
        tQueryString.append("inner join ActivityDefinition on ProcessDefinition.OID = ActivityDefinition.containerOID AND ActivityDefinition.id = ParticipantActivityInstance.definitionId ");
        tQueryString.append("inner join FormFieldAccessDefinition on FormFieldAccessDefinition.OID = ActivityDefinition.formFieldAccessDefinitionOID AND FormFieldAccessDefinition.formCloudAccessControl IS NOT NULL ");

        // Unlike countSize, this test does not also check withProcessCondition or
        // sysIntegratedProcess. Both entry paths that set requesterName also set
        // withProcessCondition, so the Users link is still added below.
        if (requesterName != null) {
            tQueryString.append(", Users ");
        }

        //加入local DATA
        if (localReleDataConds != null && localReleDataConds.size() > 0) {
            tQueryString.append(", LocalRelevantData, StringWorkflowRuntimeValue ");
        }

        // The WHERE choice and the filters mirror countSize branch for branch. If the list and the
        // count diverge, the page total no longer matches the rows.
        if (this.createrOID != null) {
            tQueryString.append("WHERE  ProcessInstance.requesterOID = ? ");
            tStmtHandler.addIndexValue(this.createrOID);
            //連線起始流程人員OID
            tQueryString.append(" AND ProcessInstance.createdTime = WorkItem.createdTime ");
        } else if (this.performerOID != null) {
            tQueryString.append("WHERE  WorkItem.performerOID  = ? ");
            tStmtHandler.addIndexValue(this.userOID);
            tQueryString.append(" AND ProcessInstance.createdTime <> WorkItem.createdTime ");
        } else {
            tQueryString.append("WHERE  WorkItem.performerOID  = ? ");
            tStmtHandler.addIndexValue(this.userOID);
        }

        // State floor shared with the count query. Removing it from one query but not the other
        // would make the total and the rows disagree.
        tQueryString.append(" AND WorkItem.currentState >= 3 ");

        if (workItemOID != null) {
            tQueryString.append("AND WorkItem.OID = ? ");
            tStmtHandler.addIndexValue(workItemOID);
        }

        if (this.workItemName != null) {
            tQueryString.append("AND WorkItem.workItemName like ? ");
            tStmtHandler.addIndexValue("%" + this.workItemName + "%");
        }

        if (this.startTime != null) {
            if (this.endTime != null) {
                tQueryString.append("AND WorkItem.createdTime BETWEEN ? AND ? ");
                tStmtHandler.addIndexValue(this.startTime);
                tStmtHandler.addIndexValue(this.endTime);
            }
            else {
                tQueryString.append("AND WorkItem.createdTime >= ? ");
                tStmtHandler.addIndexValue(this.startTime);
            }
        }
        else {
            if (this.endTime != null) {
                tQueryString.append("AND WorkItem.createdTime <= ? ");
                tStmtHandler.addIndexValue(this.endTime);
            }
        }

        if (sysIntegratedProcess) {
            tQueryString.append("AND ProcessInstance.sysIntegratedWith > 0 ");
        }

        // Filters inside this block bind values only when present, so the placeholder count varies
        // with the filters. It is identical in every branch, though.
        if (withProcessCondition) {
            if (this.processId != null) {
                tQueryString.append("AND ProcessInstance.processDefinitionId like ? ");
                tStmtHandler.addIndexValue("%" + this.processId + "%");
            }

            if (this.processIds != null) {
                tQueryString.append("AND ProcessInstance.processDefinitionId in (");
                appendProcessIds(tQueryString, tStmtHandler);
                tQueryString.append(") ");
            }

            if (this.subject != null) {
                tQueryString.append("AND ProcessInstance.subject like ? ");
                tStmtHandler.addIndexValue("%" + this.subject + "%");
            }

            if (this.serialNo != null) {
                tQueryString.append("AND ProcessInstance.serialNumber like ? ");
                tStmtHandler.addIndexValue("%" + serialNo + "%");
            }

            if (requesterName != null) {
                tQueryString.append("AND ProcessInstance.requesterOID = Users.OID ");
                tQueryString.append("AND Users.userName like ? ");
                tStmtHandler.addIndexValue("%" + requesterName + "%");
            }

            if (localReleDataConds != null && localReleDataConds.size() > 0) {
                tQueryString.append("AND ProcessInstance.contextOID = LocalRelevantData.containerOID AND LocalRelevantData.valueOID = StringWorkflowRuntimeValue.OID ");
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
                tQueryString.append(" AND ProcessInstance.processDefinitionId Not in (");
                Iterator iterResults = processIdFilter.iterator();
                while (iterResults.hasNext()) {
                    Object tObject = iterResults.next();
                    String tPrecessId = (String)tObject;
                    tQueryString.append("?");
                    tStmtHandler.addIndexValue(tPrecessId);
                    if (iterResults.hasNext()) {
                        tQueryString.append(",");
                    }

                }
                tQueryString.append(") ");

            }
        }

        // Union Where Process Package is Custom Route
        tQueryString.append("Union ALL");
        // Custom package, activity defined on the process. This is the list counterpart of the
        // second branch in countSize.
        tQueryString.append(" SELECT ProcessInstance.processDefinitionId as Id, ProcessInstance.processInstanceName as Name ");
        tQueryString.append("FROM   WorkItem  ");
        tQueryString.append("inner join ProcessInstance  ON ProcessInstance.contextOID = WorkItem.contextOID ");
        tQueryString.append("inner join ParticipantActivityInstance ON WorkItem.containerOID = ParticipantActivityInstance.OID ");
        // The left join to PrsInsLvl appears in each list branch, but nothing is selected from it.
        // A missing level row does not remove an instance.
        tQueryString.append("left join PrsInsLvl  ON ProcessInstance.insLevelOID = PrsInsLvl.OID ");
        tQueryString.append("inner join ProcessContext  ON ProcessInstance.OID = ProcessContext.containerOID ");
        tQueryString.append("inner join CustomProcessPackage on CustomProcessPackage.OID =ProcessContext.processPackageOID ");
        tQueryString.append("inner join ProcessPackage_ProcessDef on ProcessPackage_ProcessDef.ProcessPackageOID=CustomProcessPackage.OID ");
        tQueryString.append("inner join ProcessDefinition on ProcessPackage_ProcessDef.ProcessDefinitionOID = ProcessDefinition.OID ");
        tQueryString.append("inner join ActivityDefinition on ProcessDefinition.OID = ActivityDefinition.containerOID AND ActivityDefinition.id = ParticipantActivityInstance.definitionId ");
        tQueryString.append("inner join FormFieldAccessDefinition on FormFieldAccessDefinition.OID = ActivityDefinition.formFieldAccessDefinitionOID AND FormFieldAccessDefinition.formCloudAccessControl IS NOT NULL ");

        if (requesterName != null) {
            tQueryString.append(", Users ");
        }

        //加入local DATA
        if (localReleDataConds != null && localReleDataConds.size() > 0) {
            tQueryString.append(", LocalRelevantData, StringWorkflowRuntimeValue ");
        }

        if (this.createrOID != null) {
            tQueryString.append("WHERE  ProcessInstance.requesterOID = ? ");
            tStmtHandler.addIndexValue(this.createrOID);
            //連線起始流程人員OID
            tQueryString.append(" AND ProcessInstance.createdTime = WorkItem.createdTime ");
        } else if (this.performerOID != null) {
            tQueryString.append("WHERE  WorkItem.performerOID = ? ");
            tStmtHandler.addIndexValue(this.userOID);
            tQueryString.append(" AND ProcessInstance.createdTime <> WorkItem.createdTime ");
        } else {
            tQueryString.append("WHERE  WorkItem.performerOID = ? ");
            tStmtHandler.addIndexValue(this.userOID);
        }

        tQueryString.append(" AND WorkItem.currentState >= 3 ");

        if (workItemOID != null) {
            tQueryString.append("AND WorkItem.OID = ? ");
            tStmtHandler.addIndexValue(workItemOID);
        }

        if (this.workItemName != null) {
            tQueryString.append("AND WorkItem.workItemName like ? ");
            tStmtHandler.addIndexValue("%" + this.workItemName + "%");
        }

        if (this.startTime != null) {
            if (this.endTime != null) {
                tQueryString.append("AND WorkItem.createdTime BETWEEN ? AND ? ");
                tStmtHandler.addIndexValue(this.startTime);
                tStmtHandler.addIndexValue(this.endTime);
            }
            else {
                tQueryString.append("AND WorkItem.createdTime >= ? ");
                tStmtHandler.addIndexValue(this.startTime);
            }
        }
        else {
            if (this.endTime != null) {
                tQueryString.append("AND WorkItem.createdTime <= ? ");
                tStmtHandler.addIndexValue(this.endTime);
            }
        }

        if (sysIntegratedProcess) {
            tQueryString.append("AND ProcessInstance.sysIntegratedWith > 0 ");
        }

        if (withProcessCondition) {
            if (this.processId != null) {
                tQueryString.append("AND ProcessInstance.processDefinitionId like ? ");
                tStmtHandler.addIndexValue("%" + this.processId + "%");
            }

            if (this.processIds != null) {
                tQueryString.append("AND ProcessInstance.processDefinitionId in (");
                appendProcessIds(tQueryString, tStmtHandler);
                tQueryString.append(") ");
            }

            if (this.subject != null) {
                tQueryString.append("AND ProcessInstance.subject like ? ");
                tStmtHandler.addIndexValue("%" + this.subject + "%");
            }

            if (this.serialNo != null) {
                tQueryString.append("AND ProcessInstance.serialNumber like ? ");
                tStmtHandler.addIndexValue("%" + serialNo + "%");
            }

            if (requesterName != null) {
                tQueryString.append("AND ProcessInstance.requesterOID = Users.OID ");
                tQueryString.append("AND Users.userName like ? ");
                tStmtHandler.addIndexValue("%" + requesterName + "%");
            }

            if (localReleDataConds != null && localReleDataConds.size() > 0) {
                tQueryString.append("AND ProcessInstance.contextOID = LocalRelevantData.containerOID AND LocalRelevantData.valueOID = StringWorkflowRuntimeValue.OID ");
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
                tQueryString.append(" AND ProcessInstance.processDefinitionId Not in (");
                Iterator iterResults = processIdFilter.iterator();
                while (iterResults.hasNext()) {
                    Object tObject = iterResults.next();
                    String tPrecessId = (String)tObject;
                    tQueryString.append("?");
                    tStmtHandler.addIndexValue(tPrecessId);
                    if (iterResults.hasNext()) {
                        tQueryString.append(",");
                    }

                }
                tQueryString.append(") ");

            }
        }

        // Union Where Block Activity Instance is Normal Route
        tQueryString.append("Union ALL");
        // Standard package with the work item's activity inside a block activity. This is the list
        // counterpart of the third count branch.
        tQueryString.append(" SELECT ProcessInstance.processDefinitionId as Id, ProcessInstance.processInstanceName as Name ");
        tQueryString.append("FROM   WorkItem  ");
        tQueryString.append("inner join ProcessInstance  ON ProcessInstance.contextOID = WorkItem.contextOID ");
        tQueryString.append("inner join ParticipantActivityInstance ON WorkItem.containerOID = ParticipantActivityInstance.OID ");
        tQueryString.append("left join PrsInsLvl  ON ProcessInstance.insLevelOID = PrsInsLvl.OID ");
        tQueryString.append("inner join ProcessContext  ON ProcessInstance.OID = ProcessContext.containerOID ");
        tQueryString.append("inner join ProcessPackage on ProcessPackage.OID =ProcessContext.processPackageOID ");
        tQueryString.append("inner join ProcessPackage_ProcessDef on ProcessPackage_ProcessDef.ProcessPackageOID=ProcessPackage.OID ");
        tQueryString.append("inner join ProcessDefinition on ProcessPackage_ProcessDef.ProcessDefinitionOID = ProcessDefinition.OID ");
        tQueryString.append("inner join BlockActivityInstance  ON  ParticipantActivityInstance.containerOID = BlockActivityInstance.OID ");
        // The aliased block definition is joined on the same process definition, so a block from a
        // different definition with the same id is not matched.
        tQueryString.append("inner join ActivityDefinition  BlockActivityDefinition on ProcessDefinition.OID = BlockActivityDefinition.containerOID AND BlockActivityDefinition.id = BlockActivityInstance.definitionId ");
        tQueryString.append("inner join BlockActivity ON BlockActivityDefinition.activityTypeOID = BlockActivity.OID ");
        tQueryString.append("inner join ActivitySetDefinition ON ProcessDefinition.OID = ActivitySetDefinition.containerOID AND ActivitySetDefinition.id = BlockActivity.activitySetDefinitionId ");
        tQueryString.append("inner join ActivityDefinition  ON ParticipantActivityInstance.definitionId = ActivityDefinition.id AND ActivitySetDefinition.OID =ActivityDefinition.containerOID ");
        tQueryString.append("inner join FormFieldAccessDefinition on FormFieldAccessDefinition.OID = ActivityDefinition.formFieldAccessDefinitionOID AND FormFieldAccessDefinition.formCloudAccessControl IS NOT NULL ");

        if (requesterName != null) {
            tQueryString.append(", Users ");
        }

        //加入local DATA
        if (localReleDataConds != null && localReleDataConds.size() > 0) {
            tQueryString.append(", LocalRelevantData, StringWorkflowRuntimeValue ");
        }

        if (this.createrOID != null) {
            tQueryString.append("WHERE  ProcessInstance.requesterOID = ? ");
            tStmtHandler.addIndexValue(this.createrOID);
            //連線起始流程人員OID
            tQueryString.append(" AND ProcessInstance.createdTime = WorkItem.createdTime ");
        } else if (this.performerOID != null) {
            tQueryString.append("WHERE  WorkItem.performerOID  = ? ");
            tStmtHandler.addIndexValue(this.userOID);
            tQueryString.append(" AND ProcessInstance.createdTime <> WorkItem.createdTime ");
        } else {
            tQueryString.append("WHERE  WorkItem.performerOID  = ? ");
            tStmtHandler.addIndexValue(this.userOID);
        }

        tQueryString.append(" AND WorkItem.currentState >= 3 ");

        if (workItemOID != null) {
            tQueryString.append("AND WorkItem.OID = ? ");
            tStmtHandler.addIndexValue(workItemOID);
        }

        if (this.workItemName != null) {
            tQueryString.append("AND WorkItem.workItemName like ? ");
            tStmtHandler.addIndexValue("%" + this.workItemName + "%");
        }

        if (this.startTime != null) {
            if (this.endTime != null) {
                tQueryString.append("AND WorkItem.createdTime BETWEEN ? AND ? ");
                tStmtHandler.addIndexValue(this.startTime);
                tStmtHandler.addIndexValue(this.endTime);
            }
            else {
                tQueryString.append("AND WorkItem.createdTime >= ? ");
                tStmtHandler.addIndexValue(this.startTime);
            }
        }
        else {
            if (this.endTime != null) {
                tQueryString.append("AND WorkItem.createdTime <= ? ");
                tStmtHandler.addIndexValue(this.endTime);
            }
        }

        if (sysIntegratedProcess) {
            tQueryString.append("AND ProcessInstance.sysIntegratedWith > 0 ");
        }

        if (withProcessCondition) {
            if (this.processId != null) {
                tQueryString.append("AND ProcessInstance.processDefinitionId like ? ");
                tStmtHandler.addIndexValue("%" + this.processId + "%");
            }

            if (this.processIds != null) {
                tQueryString.append("AND ProcessInstance.processDefinitionId in (");
                appendProcessIds(tQueryString, tStmtHandler);
                tQueryString.append(") ");
            }

            if (this.subject != null) {
                tQueryString.append("AND ProcessInstance.subject like ? ");
                tStmtHandler.addIndexValue("%" + this.subject + "%");
            }

            if (this.serialNo != null) {
                tQueryString.append("AND ProcessInstance.serialNumber like ? ");
                tStmtHandler.addIndexValue("%" + serialNo + "%");
            }

            if (requesterName != null) {
                tQueryString.append("AND ProcessInstance.requesterOID = Users.OID ");
                tQueryString.append("AND Users.userName like ? ");
                tStmtHandler.addIndexValue("%" + requesterName + "%");
            }

            if (localReleDataConds != null && localReleDataConds.size() > 0) {
                tQueryString.append("AND ProcessInstance.contextOID = LocalRelevantData.containerOID AND LocalRelevantData.valueOID = StringWorkflowRuntimeValue.OID ");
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
                tQueryString.append(" AND ProcessInstance.processDefinitionId Not in (");
                Iterator iterResults = processIdFilter.iterator();
                while (iterResults.hasNext()) {
                    Object tObject = iterResults.next();
                    String tPrecessId = (String)tObject;
                    tQueryString.append("?");
                    tStmtHandler.addIndexValue(tPrecessId);
                    if (iterResults.hasNext()) {
                        tQueryString.append(",");
                    }

                }
                tQueryString.append(") ");

            }
        }

        // Union Where Block Activity Instance is Custom Route
        tQueryString.append("Union ALL");
        // Custom package with a block activity. This last branch must keep the column aliases Id
        // and Name, or the union no longer lines up with the outer query.
        tQueryString.append(" SELECT ProcessInstance.processDefinitionId as Id, ProcessInstance.processInstanceName as Name ");
        tQueryString.append("FROM   WorkItem  ");
        tQueryString.append("inner join ProcessInstance  ON ProcessInstance.contextOID = WorkItem.contextOID ");
        tQueryString.append("inner join ParticipantActivityInstance ON WorkItem.containerOID = ParticipantActivityInstance.OID ");
        tQueryString.append("left join PrsInsLvl  ON ProcessInstance.insLevelOID = PrsInsLvl.OID ");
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

        if (requesterName != null) {
            tQueryString.append(", Users ");
        }

        //加入local DATA
        if (localReleDataConds != null && localReleDataConds.size() > 0) {
            tQueryString.append(", LocalRelevantData, StringWorkflowRuntimeValue ");
        }

        if (this.createrOID != null) {
            tQueryString.append("WHERE  ProcessInstance.requesterOID = ? ");
            tStmtHandler.addIndexValue(this.createrOID);
            //連線起始流程人員OID
            tQueryString.append(" AND ProcessInstance.createdTime = WorkItem.createdTime ");
        } else if (this.performerOID != null) {
            tQueryString.append("WHERE  WorkItem.performerOID = ? ");
            tStmtHandler.addIndexValue(this.userOID);
            tQueryString.append(" AND ProcessInstance.createdTime <> WorkItem.createdTime ");
        } else {
            tQueryString.append("WHERE  WorkItem.performerOID = ? ");
            tStmtHandler.addIndexValue(this.userOID);
        }

        // Same state floor as the other three list branches and as countSize.
        tQueryString.append(" AND WorkItem.currentState >= 3 ");

        if (this.workItemOID != null) {
            tQueryString.append("AND WorkItem.OID = ? ");
            tStmtHandler.addIndexValue(workItemOID);
        }

        if (this.workItemName != null) {
            tQueryString.append("AND WorkItem.workItemName like ? ");
            tStmtHandler.addIndexValue("%" + this.workItemName + "%");
        }

        if (this.startTime != null) {
            if (this.endTime != null) {
                tQueryString.append("AND WorkItem.createdTime BETWEEN ? AND ? ");
                tStmtHandler.addIndexValue(this.startTime);
                tStmtHandler.addIndexValue(this.endTime);
            }
            else {
                tQueryString.append("AND WorkItem.createdTime >= ? ");
                tStmtHandler.addIndexValue(this.startTime);
            }
        }
        else {
            if (this.endTime != null) {
                tQueryString.append("AND WorkItem.createdTime <= ? ");
                tStmtHandler.addIndexValue(this.endTime);
            }
        }

        if (sysIntegratedProcess) {
            tQueryString.append("AND ProcessInstance.sysIntegratedWith > 0 ");
        }

        if (withProcessCondition) {
            if (this.processId != null) {
                tQueryString.append("AND ProcessInstance.processDefinitionId like ? ");
                tStmtHandler.addIndexValue("%" + this.processId + "%");
            }

            if (this.processIds != null) {
                tQueryString.append("AND ProcessInstance.processDefinitionId in (");
                appendProcessIds(tQueryString, tStmtHandler);
                tQueryString.append(") ");
            }

            if (this.subject != null) {
                tQueryString.append("AND ProcessInstance.subject like ? ");
                tStmtHandler.addIndexValue("%" + this.subject + "%");
            }

            if (this.serialNo != null) {
                tQueryString.append("AND ProcessInstance.serialNumber like ? ");
                tStmtHandler.addIndexValue("%" + serialNo + "%");
            }

            if (requesterName != null) {
                tQueryString.append("AND ProcessInstance.requesterOID = Users.OID ");
                tQueryString.append("AND Users.userName like ? ");
                tStmtHandler.addIndexValue("%" + requesterName + "%");
            }

            if (localReleDataConds != null && localReleDataConds.size() > 0) {
                tQueryString.append("AND ProcessInstance.contextOID = LocalRelevantData.containerOID AND LocalRelevantData.valueOID = StringWorkflowRuntimeValue.OID ");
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
                tQueryString.append(" AND ProcessInstance.processDefinitionId Not in (");
                Iterator iterResults = processIdFilter.iterator();
                while (iterResults.hasNext()) {
                    Object tObject = iterResults.next();
                    String tPrecessId = (String) tObject;
                    tQueryString.append("?");
                    tStmtHandler.addIndexValue(tPrecessId);
                    if (iterResults.hasNext()) {
                        tQueryString.append(",");
                    }

                }
                tQueryString.append(") ");

            }
        }

        // Closes the derived table. The grouped outer SELECT reads only its Id and Name columns.
        tQueryString.append(" ) tmp " );
        // COUNT(Id) per Id becomes ProcessNumbers, one row per definition as countSize counts
        // them. For example, three work items of definition A give one row with a count of 3,
        // even if two instance names occur under A.
        tQueryString.append(" GROUP BY Id " );

        Properties tProperties = new Properties();
        try {
            // If the EJB property set cannot be loaded, the read stops with a ServiceException
            // before any list SQL runs.
            tProperties = NaNaPropertiesTable.getInstance().getProperties(NaNaPropertiesType.EJB);
        }
        catch (SystemException e) {
            log.error("Cannot to find property file named '" + NaNaPropertiesType.EJB.toString() + "'.", e);
            throw new ServiceException("Cannot to find property file named '" + NaNaPropertiesType.EJB.toString() + "'.", e);
        }

        System.out.println("tQueryString.toString() : "+tQueryString.toString());

        List tResults = null;
        PreparedStatement tPStmt = null;
        try {
            // The statement is opened scroll-insensitive and read-only. This is the cursor that
            // absolute() and dumpToList work on.
            tPStmt = getJdbcHelper().createPrepareStatement(tQueryString.toString(), ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
            tStmtHandler.setIndexValuesForStatement(tPStmt);
            ResultSet tRS = tPStmt.executeQuery();
            log.debug("Prepare to execute SQL for executeSearch, SQL statement : " + tStmtHandler.dumpSql(tQueryString.toString()));
            // absolute(tRS) comes from the base class and runs before any row is read. dumpToList
            // then reads from wherever the cursor has been left.
            absolute(tRS);
            // Only rows of the current page are turned into maps. The total comes from the count
            // query, not from this result set.
            tResults = dumpToList(tRS);
            close(tRS);
            close(tPStmt);
        }
        catch (java.sql.SQLException e) {
            // Logs the full list SQL and rethrows, so the caller's finally block still releases
            // the helper.
            String err = "SQL Exception error, Select command is: " + tQueryString + ". ";
            log.error(err, e);
            throw e;
        }

        log.debug("User(OID: " + this.userOID + ") have " + getTotalSize() + " workitem(s).");

        return tResults;
    }

    /**
     * Reads at most getPageSize() grouped rows from the current cursor position. Each row becomes
     * a map keyed Id, Numbers and Name.
     */
    private List dumpToList(ResultSet pRS)
    throws SQLException, NotFoundException {
        List tResult = new ArrayList();
        int tCount = 0;
        // The page limit is checked before next(), so the cursor is never advanced past the last
        // row of the page. With page size 10 and 25 remaining rows, exactly 10 are consumed.
        while (tCount < getPageSize() && pRS.next()) {
            // The COUNT column is read as a string, so the Numbers entry holds a String such as
            // "3", not an Integer.
            String tNumbers = pRS.getString("ProcessNumbers");
            String tprocessDefinitionId = pRS.getString("Id");
            String tprocessInstanceName = pRS.getString("Name");
            tCount ++;
            Map tMap = new HashMap();
            // Callers read these three keys. "Numbers" is the map key, while the column it comes
            // from is called ProcessNumbers.
            tMap.put("Id", tprocessDefinitionId);
            tMap.put("Numbers", tNumbers);
            tMap.put("Name",tprocessInstanceName);

            tResult.add(tMap);
        }
        return tResult;
    }

    private String getPrsInsName(ResultSet pRs)
    throws java.sql.SQLException {
        return RsrcBundleListHelper.getInstance().getValueByLocale(getLocale(), pRs, "lvlName", "LvlBundle", "lvlName");
    }

    private String getProcessInstanceName(ResultSet pRs)
    throws java.sql.SQLException {
        return RsrcBundleListHelper.getInstance().getValueByLocale(getLocale(), pRs, "processInstanceName", "bundleContainer", "name");
    }

    /**
     * Splits processIds on commas and adds one placeholder per entry, separated by commas, binding
     * each cleaned id in order. For example, "'A', 'B''C',D" becomes ?,?,? with A, B'C and D
     * bound.
     */
    private void appendProcessIds(StringBuffer pSql, StatementValueHandler pStmtHandler) {
        String[] tIds = this.processIds.split(",");
        for (int i = 0; i < tIds.length; i++) {
            // Trimming first lets "'A', 'B'" be split into two quoted entries that each pass the
            // quote test.
            String tId = tIds[i].trim();
            // A value wrapped in single quotes loses the outer quotes, and each doubled quote
            // inside it becomes one quote. Values of one character, or without both quotes, are
            // bound as they are after trimming.
            if (tId.length() >= 2 && tId.startsWith("'") && tId.endsWith("'")) {
                tId = tId.substring(1, tId.length() - 1).replace("''", "'");
            }
            // The comma goes before every placeholder except the first, so the list never starts
            // or ends with a comma.
            if (i > 0) {
                pSql.append(",");
            }
            pSql.append("?");
            pStmtHandler.addIndexValue(tId);
        }
    }

    private boolean isOracle() {
        boolean isOracle = false;
        try {
            String tDB = NaNaPropertiesTable.getInstance().getPropertyValue(NaNaPropertiesType.EJB, PropertyKey.DATABASE);
            if ("ORACLE".equalsIgnoreCase(tDB)) {
                if (log.isDebugEnabled()) {
                    log.debug("Data Base is ORACLE, we use ' NOT EXISTS ' instead of ' NOT IN '. ");
                }
                isOracle = true;
            }
            else {
                if (log.isDebugEnabled()) {
                    log.debug("Data Base is NOT ORACLE, we use ' NOT IN '. ");
                }
            }
        }
        catch (SystemException e) {
            if (log.isWarnEnabled()) {
                log.warn("Unable to fetch Configuration Key:" + PropertyKey.DATABASE +  " in File:" + NaNaPropertiesType.EJB + ", we assume it is MSSQL.", e);
            }
        }

        return isOracle;
    }

}
