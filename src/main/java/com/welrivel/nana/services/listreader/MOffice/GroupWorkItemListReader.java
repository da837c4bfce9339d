/*
 * Builds and runs SQL that groups one user's work items by process definition id and returns them
 * a page at a time. The public entry points store the user, paging and search conditions in
 * fields. getGroupWorkItemList then runs the inherited count() and read() inside a try whose
 * finally releases the JDBC helper, and countSize and readList build their queries from those
 * fields. Each query is a UNION ALL of four branches, covering standard or custom packages and
 * activities placed either at the top level of the process or inside a block activity's activity
 * set. Every branch appends its SQL text and its bound values in the same order. appendProcessIds
 * expands the processIds condition into placeholders, and dumpToList turns each result row into a
 * Map.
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
import com.welrivel.nana.services.listreader.PerformableWorkItemListReader;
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
 * Page list reader that groups the open work items assigned to one user by process definition.
 * countSize counts the groups and readList returns one row per definition id.
 * The search fields are instance state set by the public methods and read by both queries. Nothing
 * here resets them, so one instance carries its conditions into later calls.
 */
public class GroupWorkItemListReader extends AbstractPageListReader {

    private static final String LEVEL_VAULE = "LevelValue";

    private static final String LEVEL_NAME = "LevelName";

    private static final long serialVersionUID = 1;
    
    private static NaNaLog log = NaNaLogFactory.getLog(GroupWorkItemListReader.class);
    
    /**
     * Assignee OID. Every branch of both queries binds it once as a parameter. The four-argument
     * getGroupWorkItemList sets it on each call before anything is counted or read.
     */
    private String userOID = null;
    
    /**
     * Part of a definition id. It is wrapped in % and matched with LIKE against
     * ProcessInstance.processDefinitionId, and only while withProcessCondition is true.
     */
    private String processId = null;
    
    /**
     * Comma-separated definition ids, optionally single-quoted. appendProcessIds splits it into
     * one bound placeholder per id for an IN list, and it is applied only under
     * withProcessCondition.
     */
    private String processIds = null;

    /**
     * Part of a serial number, matched with LIKE against ProcessInstance.serialNumber. It is used
     * only under withProcessCondition.
     */
    private String serialNo = null;
    
    /**
     * Part of a subject, matched with LIKE against ProcessInstance.subject. It is used only under
     * withProcessCondition.
     */
    private String subject = null;
    
    /**
     * Bounds on WorkItem.createdTime, and either may be null. When both are set the query uses an
     * inclusive BETWEEN. When only one is set it uses >= or <=. When neither is set no time
     * condition is added. These bounds apply in every branch whether or not withProcessCondition
     * is set.
     */
    private Timestamp startTime = null, endTime = null;   
    
    /**
     * Part of a work item name, matched with LIKE against WorkItem.workItemName. It applies in
     * every branch even when withProcessCondition is false.
     */
    private String workItemName = null;
    
    /**
     * When this is null, the queries accept WorkItem.currentState 0 or 1. Otherwise its getValue()
     * is written into the SQL text as a literal number instead of being bound.
     */
    private WorkItemStateType workItemState;
    
    private WorkCalendar workCalendar = null;
    
    /**
     * Gate for the ProcessInstance-level filters: processId, processIds, subject, serialNo,
     * requesterName, local relevant data and processIdFilter. Only the map overload assigns it,
     * and only ever to true.
     */
    private boolean withProcessCondition = false;
    
    /**
     * Part of the requester's user name. When it is set, Users is added as a comma join, and the
     * WHERE ties it to ProcessInstance.requesterOID and matches Users.userName with LIKE.
     */
    private String requesterName = null;
    
    /**
     * Map from local relevant data id to the text searched for. A non-empty map adds
     * LocalRelevantData and StringWorkflowRuntimeValue to every branch and turns on
     * withProcessCondition.
     */
    private Map localReleDataConds = null;
    
    /**
     * When this is set, its getValue() is written into every branch as a literal
     * WorkAssignment.assignmentType condition, with nothing bound.
     */
    private AssignmentType assignmentType = null;
    
    private Map prsInsLvl = new HashMap();

    /**
     * UNREAD requires viewTimes = 0, READ requires > 0, and ALL requires >= 0. A null value, or
     * any other value, adds no viewTimes condition.
     */
    private ViewTimesType viewTimesType = null;
    
    /**
     * A null value means no label filter. A non-null value turns the label join into an inner
     * join, and each OID in it is bound in iteration order, once per branch.
     */
    private Collection labelOIDs = null;
    
    /**
     * Definition ids to exclude with NOT IN. A non-empty set also turns on withProcessCondition,
     * which this filter needs before it is applied.
     */
    private Set processIdFilter = null;
    
    /**
     * When this is true, every branch requires ProcessInstance.sysIntegratedWith > 0. This
     * condition sits outside the withProcessCondition block, so it filters even when no search map
     * was given.
     */
    private boolean sysIntegratedProcess = false;

    /**
     * Restricts every branch to one WorkItem.OID through a bound parameter. Only
     * getGroupWorkItemForWorkItemOID sets it.
     */
    private String workItemOID = null;
    
    /**
     * To get GroupWorkItemList of system intergrated process
     * @param pPageSize   page size
     * @param pPageNo     page number start with 1
     * @param pUserOID    user OID
     * @param pLocale     locale
     * @return            ListResultsTO (Collection of GroupWorkItemListTO)
     * @throws Exception
     */
    public ListResultsTO getGroupWorkItemSysIntegratedList(int pPageSize, int pPageNo, String pUserOID, 
                Locale pLocale) throws Exception {
        // The flag has to be set before delegating, because countSize and readList read it from
        // the instance while they build SQL during the delegated call.
        sysIntegratedProcess = true;
        return getGroupWorkItemList(pPageSize,pPageNo, pUserOID, pLocale);
    }
    
    /**
     * To get GroupWorkItemList of system intergrated process
     * @param pPageSize   page size
     * @param pPageNo     page number start with 1
     * @param pUserOID    user OID
     * @param pSearchConditionMap    search condition
     * @param pLocale     locale
     * @return            ListResultsTO (Collection of GroupWorkItemListTO)
     * @throws Exception
     */
    public ListResultsTO getGroupWorkItemSysIntegratedList(int pPageSize, int pPageNo, String pUserOID,
        Map pSearchConditionMap, Locale pLocale) throws Exception {
        // The flag is set first. The delegated overload then copies the map's conditions into
        // fields, so both the flag and the map end up in the same four branches of each query.
        sysIntegratedProcess = true;
        return getGroupWorkItemList(pPageSize,pPageNo, pUserOID, pSearchConditionMap, pLocale);   
    }
    
    /**
     * To get GroupWorkItem for a workItem OID
     * @param pUserOID
     * @param pWorkItemOID
     * @param pLocale
     * @return
     * @throws Exception
     */
    public ListResultsTO getGroupWorkItemForWorkItemOID(String pUserOID, String pWorkItemOID, 
            Locale pLocale) throws Exception{
        // Stored before the list call so that every branch adds WorkItem.OID = ?. With page size 1
        // and page 1 below, the returned page holds at most one group.
        workItemOID = pWorkItemOID; 
        
        // Get the only process to deal with.
        return  getGroupWorkItemList(1, 1, pUserOID, pLocale);
    }
    
    /**
     * To get the GroupWorkItemList of process by user OID
     * @param pPageSize   page size
     * @param pPageNo     page number start with 1
     * @param pUserOID    user OID
     * @param pLocale     locale
     * @return            ListResultsTO (Collection of GroupWorkItemListTO)
     * @throws Exception 
     */
        public ListResultsTO getGroupWorkItemList(int pPageSize, int pPageNo, String pUserOID, 
                Locale pLocale) throws Exception {
            //  read condition and set the variable position
            try {
                // This check sits inside the try, so even this early failure runs the finally and
                // releases the JDBC helper.
                if (pUserOID == null) {
                    log.error("Argument 'pUserOID' cannot be null.");
                    throw new IllegalArgumentException("Argument 'pUserOID' cannot be null.");
                }

                if (log.isDebugEnabled()) {
                    log.debug("START to get PerformableWorkItemList----------------------------------------");
                }
                // userOID has to be assigned before count(), because every branch of both queries
                // binds it as the assignee.
                userOID = pUserOID;
                // Locale and paging go into the inherited reader state before counting, so count()
                // and read() both see the same page settings.
                setLocale(pLocale);
                setPageSize(pPageSize);
                setPageNo(pPageNo);

                log.debug("===START TO COUNT Data Number SQL ===");
                // count() runs before read(). Both share the JDBC helper that the finally block
                // releases once they finish or throw.
                count();

                log.debug("===START TO GET FULL DATA SQL ===");
                read();
            } finally {
                // Runs whether count() and read() succeed or throw. Setting the helper to null
                // afterwards means this instance keeps no reference to the released helper.
                getJdbcHelper().releaseResource();
                setJdbcHelper(null);
            }

            if (log.isDebugEnabled()) {
                log.debug("END get PerformableWorkItemList----------------------------------------");
            }
            // Reached only when count() and read() both completed without an exception, and only
            // after the helper has been released.
            return makeListResultsTO();
        }
    /**
     * To get the GroupWorkItemList of process by user OID
     * @param pPageSize   page size
     * @param pPageNo     page number start with 1
     * @param pUserOID    user OID
     * @param pSearchConditionMap   search condition
     * @param pLocale     locale
     * @return            ListResultsTO (Collection of GroupWorkItemListTO)
     * @throws Exception
     */
    public ListResultsTO getGroupWorkItemList(int pPageSize, int pPageNo, String pUserOID, 
                Map pSearchConditionMap, Locale pLocale) throws Exception {
        //  check user OID, if null, throw IllegalArgumentException
        if (pUserOID == null) {
            // Checked before any condition field is touched, so a null user leaves this instance's
            // search state as it was.
            log.error("Argument 'pUserOID' cannot be null.");
            throw new IllegalArgumentException("Argument 'pUserOID' cannot be null.");
        }
        
        if (log.isDebugEnabled()) {
            log.debug("START to prepare condition PerformableWorkItemList----------------------------------------");
        }
        // read condition and set the variable
        setPageSize(pPageSize);
        setPageNo(pPageNo);
        // With a null map, the conditions that earlier calls on this instance stored stay in place
        // for this call.
        if (pSearchConditionMap != null)  {
            // Each getter's result, null or not, replaces its field, so a new map replaces every
            // condition listed here. withProcessCondition, sysIntegratedProcess and workItemOID
            // are not reassigned by it.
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
            processIdFilter = tSearchCondictions.getProcessIdFilter();
            
            // The NOT IN exclusion is appended only inside the withProcessCondition block, so a
            // non-empty filter has to switch the gate on for it to take effect.
            if (processIdFilter != null && processIdFilter.size() > 0) {
                withProcessCondition = true;
            }
            
            if (log.isDebugEnabled()) {
                log.debug("Local Rele Data Cond:" + localReleDataConds);
            }
            // Only ProcessInstance-level conditions switch the gate on. workItemName, the times,
            // the state, viewTimes, labels and assignmentType apply in every branch whatever the
            // gate says. Because requesterName and a non-empty local data map always set the gate,
            // their comma joins always get their linking conditions.
            if (processIds != null || processId != null || subject != null 
                    || serialNo != null || requesterName != null 
                    || (localReleDataConds != null && localReleDataConds.size() > 0)) {
                withProcessCondition = true; 
            }
        }
        // Delegates with the same page values. That overload stores userOID and locale and runs
        // both queries.
        return getGroupWorkItemList(pPageSize, pPageNo, pUserOID, pLocale);
    }
    /**
     * counts the number of process
     */
    @Override
    protected int countSize() throws Exception {

        if (log.isDebugEnabled()) {
            log.debug("START to count size for PerformableWorkItemList----------------------------------------");
        }
        // Collects the bound values in the order their ? marks are appended. Every condition below
        // must push its values in exactly its text order, or the parameters shift. For example,
        // with labelOIDs [L1, L2] and nothing else set, each branch binds L1, L2 and then the user
        // OID, so the four branches bind twelve values in all.
        StatementValueHandler tStmtHandler = new StatementValueHandler();
        // Create SQL count command
        StringBuffer tSqlCountCmd = new StringBuffer();
        
        // The inner UNION ALL yields one processDefinitionId per matching row. GROUP BY
        // processDefinitionId and the outer COUNT(*) then count distinct definition ids. For
        // example, rows A, A and B give groups A and B and a count of 2.
        tSqlCountCmd.append(" SELECT processDefinitionId FROM ( ");
        // First branch: a standard ProcessPackage, with the work item's participant activity
        // defined directly in the process definition.
        tSqlCountCmd.append("SELECT ProcessInstance.processDefinitionId ");
        tSqlCountCmd.append("FROM   WorkItem  ");
        // isNotice = 0 leaves notice assignments out of this branch, and each later branch repeats
        // the same condition.
        tSqlCountCmd.append("inner join WorkAssignment  ON WorkAssignment.isNotice = 0 AND WorkAssignment.workItemOID = WorkItem.OID ");
        tSqlCountCmd.append("inner join ProcessInstance  ON ProcessInstance.contextOID = WorkItem.contextOID ");
        // ParticipantActivityInstance is the work item's container. Its definitionId is matched
        // against an ActivityDefinition of the instance's process definition, which is reached
        // through ProcessContext, the package and ProcessPackage_ProcessDef.
        tSqlCountCmd.append("inner join ParticipantActivityInstance ON WorkItem.containerOID = ParticipantActivityInstance.OID ");
        tSqlCountCmd.append("inner join ProcessContext  ON ProcessInstance.OID = ProcessContext.containerOID ");
        tSqlCountCmd.append("inner join ProcessPackage on ProcessPackage.OID =ProcessContext.processPackageOID ");
        tSqlCountCmd.append("inner join ProcessPackage_ProcessDef on ProcessPackage_ProcessDef.ProcessPackageOID=ProcessPackage.OID ");
        tSqlCountCmd.append("inner join ProcessDefinition on ProcessPackage_ProcessDef.ProcessDefinitionOID = ProcessDefinition.OID ");
        tSqlCountCmd.append("inner join ActivityDefinition on ProcessDefinition.OID = ActivityDefinition.containerOID AND ActivityDefinition.id = ParticipantActivityInstance.definitionId ");
        // Only activities whose FormFieldAccessDefinition has a non-null formCloudAccessControl
        // contribute rows. This condition is in the ON clause of an inner join, so it filters
        // rows.
        tSqlCountCmd.append("inner join FormFieldAccessDefinition on FormFieldAccessDefinition.OID = ActivityDefinition.formFieldAccessDefinitionOID AND FormFieldAccessDefinition.formCloudAccessControl IS NOT NULL ");
            
        // Every label OID is ANDed into the join condition: the last one on the joined
        // WorkAssignment_Label row, the others by OTHER_LABEL_CONDITION. Each one adds one bound
        // value, in collection order.
        if (labelOIDs != null) {
            // An empty but non-null collection adds this inner join with no LabelOID condition, so
            // only assignments with at least one label row match. Each label row of such an
            // assignment then yields its own row.
            tSqlCountCmd.append(" inner join WorkAssignment_Label on WorkAssignment.OID = WorkAssignment_Label.WorkAssignmentOID ");
            Iterator iterLabels = labelOIDs.iterator();
            while (iterLabels.hasNext()) {
                String tLabelOID = (String) iterLabels.next();
                tSqlCountCmd.append(iterLabels.hasNext() ? PerformableWorkItemListReader.OTHER_LABEL_CONDITION : "AND WorkAssignment_Label.LabelOID = ? ");
                tStmtHandler.addIndexValue(tLabelOID);
            }
        } else {
            // Without a label filter the join is outer, and its ON condition holds only for
            // assignments that have no label row. Every assignment therefore keeps exactly one row
            // with null label columns, and labels never multiply the count.
            tSqlCountCmd.append(" left outer join WorkAssignment_Label on WorkAssignment.OID = WorkAssignment_Label.WorkAssignmentOID ");
            tSqlCountCmd.append("AND WorkAssignment.OID NOT IN (SELECT WorkAssignmentOID FROM WorkAssignment_Label)  ");
        }

        // Users is a comma join placed after the ANSI joins. Its requesterOID and userName
        // conditions come later, in the WHERE inside the withProcessCondition block.
        if ((withProcessCondition || sysIntegratedProcess) && requesterName != null) {
            tSqlCountCmd.append(", Users ");
        }
        if (localReleDataConds != null && localReleDataConds.size() > 0) {
            // This is also a comma join. Its linking conditions are added later in the WHERE under
            // withProcessCondition, which a non-empty map always turns on.
            tSqlCountCmd.append(", LocalRelevantData, StringWorkflowRuntimeValue ");
        }
        // The first WHERE condition has no leading AND. Every later condition begins with AND, so
        // any combination of them can be appended.
        tSqlCountCmd.append("WHERE WorkAssignment.assigneeOID = ? ");
        tStmtHandler.addIndexValue(userOID);
        // The enum value is written into the SQL text, not bound, so it adds nothing to
        // tStmtHandler and does not shift the parameter positions.
        if (assignmentType != null) {
            tSqlCountCmd.append("AND WorkAssignment.assignmentType = ");
            tSqlCountCmd.append(assignmentType.getValue());
            tSqlCountCmd.append(" ");
        }
        
        // ALL still excludes negative viewTimes values, whereas a null viewTimesType adds no
        // viewTimes condition at all.
        if (viewTimesType != null) {
            if (viewTimesType.equals(ViewTimesType.UNREAD)) {
                tSqlCountCmd.append("AND WorkAssignment.viewTimes = 0 ");
            } else if (viewTimesType.equals(ViewTimesType.READ)) {
                tSqlCountCmd.append("AND WorkAssignment.viewTimes >0 ");
            } else if (viewTimesType.equals(ViewTimesType.ALL)) {
                tSqlCountCmd.append("AND WorkAssignment.viewTimes >=0 ");
            } 
        } 
        
        // A given state replaces the default pair of 0 and 1. For example, a state whose
        // getValue() is 1 gives the text currentState = 1, with nothing bound.
        if (workItemState != null) {
            tSqlCountCmd.append("AND WorkItem.currentState = ");
            tSqlCountCmd.append(workItemState.getValue());
            tSqlCountCmd.append(" ");
        } else {
            tSqlCountCmd.append("AND (WorkItem.currentState = 0 OR WorkItem.currentState = 1) ");
        }

        // Bound right after the user OID, and before any name or time values, in every branch.
        if (workItemOID != null) {
            tSqlCountCmd.append("AND WorkItem.OID = ? ");
            tStmtHandler.addIndexValue(workItemOID);
        }
        
        // The name is wrapped in % on both sides for a substring match. Any % or _ it contains
        // keeps its LIKE meaning.
        if (workItemName != null) {
            tSqlCountCmd.append("AND WorkItem.workItemName like ? ");
            tStmtHandler.addIndexValue("%"+ workItemName +"%");
        }
        
        // With both bounds set, BETWEEN binds the start and then the end, and includes both. If
        // the start is after the end, nothing matches.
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
        
        // This filter sits outside the withProcessCondition block, so the SysIntegrated entry
        // points filter even when they are called without a search map.
        if (sysIntegratedProcess) {
            tSqlCountCmd.append("AND ProcessInstance.sysIntegratedWith > 0 ");
        }
        if (withProcessCondition) {
            if (processId != null) {
                // processId and processIds can both be set. A definition id must then contain
                // processId and also appear in the list.
                tSqlCountCmd.append("AND ProcessInstance.processDefinitionId like ? ");
                tStmtHandler.addIndexValue("%" + processId + "%");
            }
            if (processIds != null) {
                tSqlCountCmd.append("AND ProcessInstance.processDefinitionId in (");
                // appendProcessIds parses processIds again for each branch, so the same ids are
                // bound four times in this query and four times in readList.
                appendProcessIds(tSqlCountCmd, tStmtHandler);
                tSqlCountCmd.append(") ");
            }
            if (subject != null) {
                tSqlCountCmd.append("AND ProcessInstance.subject like ? ");
                tStmtHandler.addIndexValue("%"+ subject +"%");
            }
            if (serialNo != null) {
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
                // Only the first key in the map's iteration order is used, and any further entries
                // add nothing to the SQL.
                Object tKey = localReleDataConds.keySet().iterator().next();
                Object tValue = localReleDataConds.get(tKey);
                // When the first entry's value is null, only the linking conditions above remain.
                // The id filter, the text filter and their two bound values are left out.
                if (tValue != null) {
                    tSqlCountCmd.append(" AND LocalRelevantData.id = ?");
                    tStmtHandler.addIndexValue(tKey);
                    tSqlCountCmd.append(" AND StringWorkflowRuntimeValue.stringValue LIKE ? ");
                    tStmtHandler.addIndexValue("%" +  tValue + "%");
                }
            }
            // Appends one ? per id, in the set's iteration order, separated by commas. The
            // non-empty check keeps an empty NOT IN () out of the SQL.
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
        // UNION ALL keeps every branch's rows, duplicates included. The outer GROUP BY collapses
        // them per definition id, so duplicates do not change the count.
        tSqlCountCmd.append("Union ALL ");
        
        
        // Second branch: the same shape as the first, except that the context's package is looked
        // up in CustomProcessPackage.
        tSqlCountCmd.append("SELECT ProcessInstance.processDefinitionId ");
        tSqlCountCmd.append("FROM   WorkItem ");
        tSqlCountCmd.append("inner join WorkAssignment  ON WorkAssignment.isNotice = 0 AND WorkAssignment.workItemOID = WorkItem.OID ");
        tSqlCountCmd.append("inner join ProcessInstance  ON ProcessInstance.contextOID = WorkItem.contextOID  ");
        tSqlCountCmd.append("inner join ParticipantActivityInstance ON WorkItem.containerOID = ParticipantActivityInstance.OID  ");
        tSqlCountCmd.append("inner join ProcessContext  ON ProcessInstance.OID = ProcessContext.containerOID  ");
        tSqlCountCmd.append("inner join CustomProcessPackage on CustomProcessPackage.OID =ProcessContext.processPackageOID  ");
        tSqlCountCmd.append("inner join ProcessPackage_ProcessDef on ProcessPackage_ProcessDef.ProcessPackageOID=CustomProcessPackage.OID  ");
        tSqlCountCmd.append("inner join ProcessDefinition on ProcessPackage_ProcessDef.ProcessDefinitionOID = ProcessDefinition.OID  ");
        tSqlCountCmd.append("inner join ActivityDefinition on ProcessDefinition.OID = ActivityDefinition.containerOID AND ActivityDefinition.id = ParticipantActivityInstance.definitionId  ");
        tSqlCountCmd.append("inner join FormFieldAccessDefinition on FormFieldAccessDefinition.OID = ActivityDefinition.formFieldAccessDefinitionOID AND FormFieldAccessDefinition.formCloudAccessControl IS NOT NULL ");
        
        // The labels are handled as in the first branch, and the label OIDs are bound again,
        // because parameters are positional across the whole statement.
        if (labelOIDs != null) {
            tSqlCountCmd.append(" inner join WorkAssignment_Label on WorkAssignment.OID = WorkAssignment_Label.WorkAssignmentOID ");
            Iterator iterLabels = labelOIDs.iterator();
            while (iterLabels.hasNext()) {
                String tLabelOID = (String) iterLabels.next();
                tSqlCountCmd.append(iterLabels.hasNext() ? PerformableWorkItemListReader.OTHER_LABEL_CONDITION : "AND WorkAssignment_Label.LabelOID = ? ");
                tStmtHandler.addIndexValue(tLabelOID);
            }
        } else {
            tSqlCountCmd.append(" left outer join WorkAssignment_Label on WorkAssignment.OID = WorkAssignment_Label.WorkAssignmentOID ");
            tSqlCountCmd.append("AND WorkAssignment.OID NOT IN (SELECT WorkAssignmentOID FROM WorkAssignment_Label)  ");
        }
 
        if ((withProcessCondition || sysIntegratedProcess) && requesterName != null) {
            tSqlCountCmd.append(", Users ");
        }
        if (localReleDataConds != null && localReleDataConds.size() > 0) {
            tSqlCountCmd.append(", LocalRelevantData, StringWorkflowRuntimeValue ");
        }
        
        tSqlCountCmd.append("WHERE WorkAssignment.assigneeOID = ? ");
        // The user OID is bound again. Each branch needs its own copy of every value, since one ?
        // can take only one value.
        tStmtHandler.addIndexValue(userOID);
        
        // These conditions repeat ones already in the WorkAssignment join's ON clause, so they do
        // not change which rows match this branch.
        tSqlCountCmd.append(" AND WorkAssignment.isNotice = 0 AND WorkAssignment.workItemOID = WorkItem.OID ");
        
        if (assignmentType != null) {
            tSqlCountCmd.append("AND WorkAssignment.assignmentType = ");
            tSqlCountCmd.append(assignmentType.getValue());
            tSqlCountCmd.append(" ");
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
        
        if (workItemState != null) {
            tSqlCountCmd.append("AND WorkItem.currentState = ");
            tSqlCountCmd.append(workItemState.getValue());
            tSqlCountCmd.append(" ");
        } else {
            tSqlCountCmd.append("AND (WorkItem.currentState = 0 OR WorkItem.currentState = 1) ");
        }

        if (workItemOID != null) {
            tSqlCountCmd.append("AND WorkItem.OID = ? ");
            tStmtHandler.addIndexValue(workItemOID);
        }
        
        if (workItemName != null) {
            tSqlCountCmd.append("AND WorkItem.workItemName like ? ");
            tStmtHandler.addIndexValue("%"+ workItemName +"%");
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
        
        if (sysIntegratedProcess) {
            tSqlCountCmd.append("AND ProcessInstance.sysIntegratedWith > 0 ");
        }
        if (withProcessCondition) {
            if (processId != null) {
                tSqlCountCmd.append("AND ProcessInstance.processDefinitionId like ? ");
                tStmtHandler.addIndexValue("%" + processId + "%");
            }
            if (processIds != null) {
                tSqlCountCmd.append("AND ProcessInstance.processDefinitionId in (");
                appendProcessIds(tSqlCountCmd, tStmtHandler);
                tSqlCountCmd.append(") ");
            }
            if (subject != null) {
                tSqlCountCmd.append("AND ProcessInstance.subject like ? ");
                tStmtHandler.addIndexValue("%"+ subject +"%");
            }
            if (serialNo != null) {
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
                    tStmtHandler.addIndexValue("%" +  tValue + "%");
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
        
        tSqlCountCmd.append("Union ALL ");
        
        
        // Third branch: a standard package with the participant activity inside a block activity.
        // The activity instance's container is a BlockActivityInstance, whose definition leads
        // through BlockActivity to an ActivitySetDefinition of the same process.
        tSqlCountCmd.append("SELECT ProcessInstance.processDefinitionId ");
        tSqlCountCmd.append("FROM   WorkItem  ");
        tSqlCountCmd.append("inner join WorkAssignment  ON WorkAssignment.isNotice = 0 AND WorkAssignment.workItemOID = WorkItem.OID ");
        tSqlCountCmd.append("inner join ProcessInstance  ON ProcessInstance.contextOID = WorkItem.contextOID ");
        tSqlCountCmd.append("inner join ParticipantActivityInstance ON WorkItem.containerOID = ParticipantActivityInstance.OID ");
        tSqlCountCmd.append("inner join ProcessContext  ON ProcessInstance.OID = ProcessContext.containerOID ");
        tSqlCountCmd.append("inner join ProcessPackage on ProcessPackage.OID =ProcessContext.processPackageOID ");
        tSqlCountCmd.append("inner join ProcessPackage_ProcessDef on ProcessPackage_ProcessDef.ProcessPackageOID=ProcessPackage.OID ");
        tSqlCountCmd.append("inner join ProcessDefinition on ProcessPackage_ProcessDef.ProcessDefinitionOID = ProcessDefinition.OID ");
        tSqlCountCmd.append("inner join BlockActivityInstance  ON  ParticipantActivityInstance.containerOID = BlockActivityInstance.OID ");
        // ActivityDefinition is joined twice, so the block's own row takes the alias
        // BlockActivityDefinition, and the plain name refers to the activity inside the set.
        tSqlCountCmd.append("inner join ActivityDefinition  BlockActivityDefinition");
        tSqlCountCmd.append(" on ProcessDefinition.OID = BlockActivityDefinition.containerOID AND BlockActivityDefinition.id = BlockActivityInstance.definitionId ");
        tSqlCountCmd.append("inner join BlockActivity ON BlockActivityDefinition.activityTypeOID = BlockActivity.OID ");
        tSqlCountCmd.append("inner join ActivitySetDefinition ON ProcessDefinition.OID = ActivitySetDefinition.containerOID AND ActivitySetDefinition.id = BlockActivity.activitySetDefinitionId ");
        // The ActivityDefinition container here is the activity set, not the process definition as
        // in the first two branches.
        tSqlCountCmd.append("inner join ActivityDefinition  ON ParticipantActivityInstance.definitionId = ActivityDefinition.id AND ActivitySetDefinition.OID =ActivityDefinition.containerOID ");
        tSqlCountCmd.append("inner join FormFieldAccessDefinition on FormFieldAccessDefinition.OID = ActivityDefinition.formFieldAccessDefinitionOID AND FormFieldAccessDefinition.formCloudAccessControl IS NOT NULL ");
        
            
        if (labelOIDs != null) {
            tSqlCountCmd.append(" inner join WorkAssignment_Label on WorkAssignment.OID = WorkAssignment_Label.WorkAssignmentOID ");
            Iterator iterLabels = labelOIDs.iterator();
            while (iterLabels.hasNext()) {
                String tLabelOID = (String) iterLabels.next();
                tSqlCountCmd.append(iterLabels.hasNext() ? PerformableWorkItemListReader.OTHER_LABEL_CONDITION : "AND WorkAssignment_Label.LabelOID = ? ");
                tStmtHandler.addIndexValue(tLabelOID);
            }
        } else {
            tSqlCountCmd.append(" left outer join WorkAssignment_Label on WorkAssignment.OID = WorkAssignment_Label.WorkAssignmentOID ");
            tSqlCountCmd.append("AND WorkAssignment.OID NOT IN (SELECT WorkAssignmentOID FROM WorkAssignment_Label)  ");
        }
           
        if ((withProcessCondition || sysIntegratedProcess) && requesterName != null) {
            tSqlCountCmd.append(", Users ");
        }
        if (localReleDataConds != null && localReleDataConds.size() > 0) {
            tSqlCountCmd.append(", LocalRelevantData, StringWorkflowRuntimeValue ");
        }
        // The WHERE part repeats the first branch, including its order of bound values: labels,
        // user, work item OID, name, times, then the gated filters.
        tSqlCountCmd.append("WHERE WorkAssignment.assigneeOID = ? ");
        tStmtHandler.addIndexValue(userOID);
        if (assignmentType != null) {
            tSqlCountCmd.append("AND WorkAssignment.assignmentType = ");
            tSqlCountCmd.append(assignmentType.getValue());
            tSqlCountCmd.append(" ");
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
        
        if (workItemState != null) {
            tSqlCountCmd.append("AND WorkItem.currentState = ");
            tSqlCountCmd.append(workItemState.getValue());
            tSqlCountCmd.append(" ");
        } else {
            tSqlCountCmd.append("AND (WorkItem.currentState = 0 OR WorkItem.currentState = 1) ");
        }

        if (workItemOID != null) {
            tSqlCountCmd.append("AND WorkItem.OID = ? ");
            tStmtHandler.addIndexValue(workItemOID);
        }
        
        if (workItemName != null) {
            tSqlCountCmd.append("AND WorkItem.workItemName like ? ");
            tStmtHandler.addIndexValue("%"+ workItemName +"%");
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
        
        if (sysIntegratedProcess) {
            tSqlCountCmd.append("AND ProcessInstance.sysIntegratedWith > 0 ");
        }
        if (withProcessCondition) {
            if (processId != null) {
                tSqlCountCmd.append("AND ProcessInstance.processDefinitionId like ? ");
                tStmtHandler.addIndexValue("%" + processId + "%");
            }
            if (processIds != null) {
                tSqlCountCmd.append("AND ProcessInstance.processDefinitionId in (");
                appendProcessIds(tSqlCountCmd, tStmtHandler);
                tSqlCountCmd.append(") ");
            }
            if (subject != null) {
                tSqlCountCmd.append("AND ProcessInstance.subject like ? ");
                tStmtHandler.addIndexValue("%"+ subject +"%");
            }
            if (serialNo != null) {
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
                    tStmtHandler.addIndexValue("%" +  tValue + "%");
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
        
        tSqlCountCmd.append("Union ALL ");
        
        
        // Fourth branch: a custom package combined with the block-activity path, with the same
        // bound-value order as the third branch.
        tSqlCountCmd.append("SELECT ProcessInstance.processDefinitionId ");
        tSqlCountCmd.append("FROM   WorkItem ");
        tSqlCountCmd.append("inner join WorkAssignment  ON WorkAssignment.isNotice = 0 AND WorkAssignment.workItemOID = WorkItem.OID ");
        tSqlCountCmd.append("inner join ProcessInstance  ON ProcessInstance.contextOID = WorkItem.contextOID  ");
        tSqlCountCmd.append("inner join ParticipantActivityInstance ON WorkItem.containerOID = ParticipantActivityInstance.OID  ");
        tSqlCountCmd.append("inner join ProcessContext  ON ProcessInstance.OID = ProcessContext.containerOID  ");
        tSqlCountCmd.append("inner join CustomProcessPackage on CustomProcessPackage.OID =ProcessContext.processPackageOID  ");
        tSqlCountCmd.append("inner join ProcessPackage_ProcessDef on ProcessPackage_ProcessDef.ProcessPackageOID=CustomProcessPackage.OID  ");
        tSqlCountCmd.append("inner join ProcessDefinition on ProcessPackage_ProcessDef.ProcessDefinitionOID = ProcessDefinition.OID  ");
        tSqlCountCmd.append("inner join BlockActivityInstance  ON  ParticipantActivityInstance.containerOID = BlockActivityInstance.OID ");
        tSqlCountCmd.append("inner join ActivityDefinition  BlockActivityDefinition");
        tSqlCountCmd.append(" on ProcessDefinition.OID = BlockActivityDefinition.containerOID AND BlockActivityDefinition.id = BlockActivityInstance.definitionId ");
        tSqlCountCmd.append("inner join BlockActivity ON BlockActivityDefinition.activityTypeOID = BlockActivity.OID ");
        tSqlCountCmd.append("inner join ActivitySetDefinition ON ProcessDefinition.OID = ActivitySetDefinition.containerOID AND ActivitySetDefinition.id = BlockActivity.activitySetDefinitionId ");
        tSqlCountCmd.append("inner join ActivityDefinition  ON ParticipantActivityInstance.definitionId = ActivityDefinition.id AND ActivitySetDefinition.OID =ActivityDefinition.containerOID ");
        tSqlCountCmd.append("inner join FormFieldAccessDefinition on FormFieldAccessDefinition.OID = ActivityDefinition.formFieldAccessDefinitionOID AND FormFieldAccessDefinition.formCloudAccessControl IS NOT NULL ");
        
        if (labelOIDs != null) {
            tSqlCountCmd.append(" inner join WorkAssignment_Label on WorkAssignment.OID = WorkAssignment_Label.WorkAssignmentOID ");
            Iterator iterLabels = labelOIDs.iterator();
            while (iterLabels.hasNext()) {
                String tLabelOID = (String) iterLabels.next();
                tSqlCountCmd.append(iterLabels.hasNext() ? PerformableWorkItemListReader.OTHER_LABEL_CONDITION : "AND WorkAssignment_Label.LabelOID = ? ");
                tStmtHandler.addIndexValue(tLabelOID);
            }
        } else {
            tSqlCountCmd.append(" left outer join WorkAssignment_Label on WorkAssignment.OID = WorkAssignment_Label.WorkAssignmentOID ");
            tSqlCountCmd.append("AND WorkAssignment.OID NOT IN (SELECT WorkAssignmentOID FROM WorkAssignment_Label)  ");
        }      
        
        
        if ((withProcessCondition || sysIntegratedProcess) && requesterName != null) {
            tSqlCountCmd.append(", Users ");
        }
        if (localReleDataConds != null && localReleDataConds.size() > 0) {
            tSqlCountCmd.append(", LocalRelevantData, StringWorkflowRuntimeValue ");
        }
        tSqlCountCmd.append("WHERE WorkAssignment.assigneeOID = ? ");
        tStmtHandler.addIndexValue(userOID);
        
        tSqlCountCmd.append(" AND WorkAssignment.isNotice = 0 AND WorkAssignment.workItemOID = WorkItem.OID ");
        
        if (assignmentType != null) {
            tSqlCountCmd.append("AND WorkAssignment.assignmentType = ");
            tSqlCountCmd.append(assignmentType.getValue());
            tSqlCountCmd.append(" ");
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
        if (workItemState != null) {
            tSqlCountCmd.append("AND WorkItem.currentState = ");
            tSqlCountCmd.append(workItemState.getValue());
            tSqlCountCmd.append(" ");
        } else {
            tSqlCountCmd.append("AND (WorkItem.currentState = 0 OR WorkItem.currentState = 1) ");
        }

        if (workItemOID != null) {
            tSqlCountCmd.append("AND WorkItem.OID = ? ");
            tStmtHandler.addIndexValue(workItemOID);
        }
        
        if (workItemName != null) {
            tSqlCountCmd.append("AND WorkItem.workItemName like ? ");
            tStmtHandler.addIndexValue("%"+ workItemName +"%");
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
        
        if (sysIntegratedProcess) {
            tSqlCountCmd.append("AND ProcessInstance.sysIntegratedWith > 0 ");
        }
        if (withProcessCondition) {
            if (processId != null) {
                tSqlCountCmd.append("AND ProcessInstance.processDefinitionId like ? ");
                tStmtHandler.addIndexValue("%" + processId + "%");
            }
            if (processIds != null) {
                tSqlCountCmd.append("AND ProcessInstance.processDefinitionId in (");
                appendProcessIds(tSqlCountCmd, tStmtHandler);
                tSqlCountCmd.append(") ");
            }
            if (subject != null) {
                tSqlCountCmd.append("AND ProcessInstance.subject like ? ");
                tStmtHandler.addIndexValue("%"+ subject +"%");
            }
            if (serialNo != null) {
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
                    tStmtHandler.addIndexValue("%" +  tValue + "%");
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
        // Closes the union under the alias tmp and groups it. The COUNT(*) wrapper is added around
        // this text when the statement is prepared.
        tSqlCountCmd.append(" )  tmp ");
        tSqlCountCmd.append(" GROUP BY processDefinitionId ");
        // Run the SQL command
        int tCount = 0;
        PreparedStatement tPStmt = null;
        try {
            // The wrapper adds no ? marks, so the values collected above still line up. COUNT(*)
            // over zero groups returns a single row holding 0.
            String tSqlCmd = "SELECT COUNT(*) As Numbers FROM ( "+ tSqlCountCmd.toString() +" ) TMP_C";
            tPStmt = getJdbcHelper().createPrepareStatement(tSqlCmd);
            tStmtHandler.setIndexValuesForStatement(tPStmt);
            ResultSet tRS = tPStmt.executeQuery();
            log.debug("Prepare to execute SQL for countSize, SQL Statement : " 
                            + tStmtHandler.dumpSql(tSqlCountCmd.toString()));
            // The aggregate query always returns one row, so the result of next() is not checked
            // before getInt.
            tRS.next();
            tCount = tRS.getInt(1);
            close(tRS);  
            close(tPStmt);
        } catch (java.sql.SQLException e) {
            String err = "SQL Exception error, Select command is: "
                    + tSqlCountCmd + ". ";
            // The failing SQL text is logged with the exception. The same SQLException then
            // propagates to getGroupWorkItemList, whose finally releases the helper.
            log.error(err, e);
            throw e;
        } 
        if (log.isDebugEnabled()) {
            log.debug("END count size for PerformableWorkItemList----------------------------------------");
        }
        return tCount;
    }
    
    
     /**
      *  reads information of all present user's process
      *  this method is overwritten to return List.
      */
     @Override
     protected List readList() throws java.sql.SQLException, BaseException {
          if (log.isDebugEnabled()) {
              log.debug("START to read list for PerformableWorkItemList----------------------------------------");
          }
          
         // A fresh buffer and handler for each call, so values bound by countSize do not carry
         // over into this statement.
         StringBuffer tQueryString = new StringBuffer();
         StatementValueHandler tStmtHandler = new StatementValueHandler();
         
     
         // The list query has the same four-branch shape as countSize. Each row also carries
         // processInstanceName, and the outer query groups by Id, so
         // ProcessNumbers is the number of matching work items per definition. For example, two
         // items of definition A whose instances are named N and M give one row: Id A, one of the
         // names, ProcessNumbers 2.
         tQueryString.append(" SELECT COUNT(Id) as ProcessNumbers, Id, MAX(Name) as Name  FROM (");
         
         // First list branch: a standard package with a top-level activity. It uses the count's
         // first-branch joins plus the PrsInsLvl left join, and selects the instance name next to
         // the definition id.
         tQueryString.append(" SELECT ProcessInstance.processDefinitionId as Id, ProcessInstance.processInstanceName as Name ");
         tQueryString.append("FROM   WorkItem  ");
         tQueryString.append("inner join WorkAssignment  ON WorkAssignment.isNotice = 0 AND WorkAssignment.workItemOID = WorkItem.OID ");
         tQueryString.append("inner join ProcessInstance  ON ProcessInstance.contextOID = WorkItem.contextOID ");
         tQueryString.append("inner join ParticipantActivityInstance ON WorkItem.containerOID = ParticipantActivityInstance.OID ");
         // Each list branch left joins the PrsInsLvl row for the instance's insLevelOID.
         // Instances without one still contribute their row.
         tQueryString.append("left join PrsInsLvl  ON ProcessInstance.insLevelOID = PrsInsLvl.OID ");
         tQueryString.append("inner join ProcessContext  ON ProcessInstance.OID = ProcessContext.containerOID ");
         tQueryString.append("inner join ProcessPackage on ProcessPackage.OID =ProcessContext.processPackageOID ");
         tQueryString.append("inner join ProcessPackage_ProcessDef on ProcessPackage_ProcessDef.ProcessPackageOID=ProcessPackage.OID ");
         tQueryString.append("inner join ProcessDefinition on ProcessPackage_ProcessDef.ProcessDefinitionOID = ProcessDefinition.OID ");
         tQueryString.append("inner join ActivityDefinition on ProcessDefinition.OID = ActivityDefinition.containerOID AND ActivityDefinition.id = ParticipantActivityInstance.definitionId ");
         tQueryString.append("inner join FormFieldAccessDefinition on FormFieldAccessDefinition.OID = ActivityDefinition.formFieldAccessDefinitionOID AND FormFieldAccessDefinition.formCloudAccessControl IS NOT NULL ");
         
         if (labelOIDs != null) {
             tQueryString.append(" inner join WorkAssignment_Label on WorkAssignment.OID = WorkAssignment_Label.WorkAssignmentOID ");
             Iterator iterLabels = labelOIDs.iterator();
             while (iterLabels.hasNext()) {
                 String tLabelOID = (String) iterLabels.next();
                 tQueryString.append(iterLabels.hasNext() ? PerformableWorkItemListReader.OTHER_LABEL_CONDITION : "AND WorkAssignment_Label.LabelOID = ? ");
                 tStmtHandler.addIndexValue(tLabelOID);
             }
         } else {
             // Without a label filter, label rows join only when their LabelOID is null or empty.
             // An assignment whose labels are all non-empty still keeps one null-extended row.
             tQueryString.append(" left outer join WorkAssignment_Label on WorkAssignment.OID = WorkAssignment_Label.WorkAssignmentOID ");
             tQueryString.append("AND (WorkAssignment_Label.LabelOID is null or WorkAssignment_Label.LabelOID='') ");
         }
         // Unlike the count query, this depends only on requesterName. Since a non-null
         // requesterName always comes with withProcessCondition switched on, both queries join
         // Users in the same cases.
         if (requesterName != null) {
             tQueryString.append(", Users ");
         }
         if (localReleDataConds != null && localReleDataConds.size() > 0) {
             tQueryString.append(", LocalRelevantData, StringWorkflowRuntimeValue ");
         }
         
         // From here on the conditions and their bound-value order match the count's first branch,
         // so for the same fields both statements bind the same values in the same sequence.
         tQueryString.append("WHERE WorkAssignment.assigneeOID = ? ");
         tStmtHandler.addIndexValue(userOID);
         if (assignmentType != null) {
             tQueryString.append("AND WorkAssignment.assignmentType = ");
             tQueryString.append(assignmentType.getValue());
             tQueryString.append(" ");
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
             tQueryString.append("AND WorkItem.currentState = ");
             tQueryString.append(workItemState.getValue());
             tQueryString.append(" ");
         } else {
             tQueryString.append("AND (WorkItem.currentState = 0 OR WorkItem.currentState = 1) ");
         }

         if (workItemOID != null) {
             tQueryString.append("AND WorkItem.OID = ? ");
             tStmtHandler.addIndexValue(workItemOID);
         }
         
         if (workItemName != null) {
             tQueryString.append("AND WorkItem.workItemName like ? ");
             tStmtHandler.addIndexValue("%"+ workItemName +"%");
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
         } else if (endTime != null) {
                 tQueryString.append("AND WorkItem.createdTime <= ? ");
                 tStmtHandler.addIndexValue(endTime);
         }
         if (sysIntegratedProcess) {
             tQueryString.append("AND ProcessInstance.sysIntegratedWith > 0 ");
         }
         if (withProcessCondition) {
             if (processId != null) {
                 tQueryString.append("AND ProcessInstance.processDefinitionId like ? ");
                 tStmtHandler.addIndexValue("%" + processId + "%");
             }
             if (processIds != null) {
                 tQueryString.append("AND ProcessInstance.processDefinitionId in (");
                 appendProcessIds(tQueryString, tStmtHandler);
                 tQueryString.append(") ");
             }
             if (subject != null) {
                 tQueryString.append("AND ProcessInstance.subject like ? ");
                 tStmtHandler.addIndexValue("%"+ subject +"%");
             }
             if (serialNo != null) {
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
                     tStmtHandler.addIndexValue("%" +  tValue + "%");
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
         
         // UNION ALL keeps duplicate rows here too. Each kept row adds one to its group's
         // ProcessNumbers, so a work item matched by two branches counts twice.
         tQueryString.append("Union ALL");
         // Second list branch: a custom package with a top-level activity.
         tQueryString.append(" SELECT ProcessInstance.processDefinitionId as Id, ProcessInstance.processInstanceName as Name ");
         tQueryString.append("FROM   WorkItem  ");
         tQueryString.append("inner join WorkAssignment  ON WorkAssignment.isNotice = 0 AND WorkAssignment.workItemOID = WorkItem.OID ");
         tQueryString.append("inner join ProcessInstance  ON ProcessInstance.contextOID = WorkItem.contextOID ");
         tQueryString.append("inner join ParticipantActivityInstance ON WorkItem.containerOID = ParticipantActivityInstance.OID ");
         tQueryString.append("left join PrsInsLvl  ON ProcessInstance.insLevelOID = PrsInsLvl.OID ");
         tQueryString.append("inner join ProcessContext  ON ProcessInstance.OID = ProcessContext.containerOID ");
         tQueryString.append("inner join CustomProcessPackage on CustomProcessPackage.OID =ProcessContext.processPackageOID ");
         tQueryString.append("inner join ProcessPackage_ProcessDef on ProcessPackage_ProcessDef.ProcessPackageOID=CustomProcessPackage.OID ");
         tQueryString.append("inner join ProcessDefinition on ProcessPackage_ProcessDef.ProcessDefinitionOID = ProcessDefinition.OID ");
         tQueryString.append("inner join ActivityDefinition on ProcessDefinition.OID = ActivityDefinition.containerOID AND ActivityDefinition.id = ParticipantActivityInstance.definitionId ");
         tQueryString.append("inner join FormFieldAccessDefinition on FormFieldAccessDefinition.OID = ActivityDefinition.formFieldAccessDefinitionOID AND FormFieldAccessDefinition.formCloudAccessControl IS NOT NULL ");
         
         if (labelOIDs != null) {
             tQueryString.append(" inner join WorkAssignment_Label on WorkAssignment.OID = WorkAssignment_Label.WorkAssignmentOID ");
             Iterator iterLabels = labelOIDs.iterator();
             while (iterLabels.hasNext()) {
                 String tLabelOID = (String) iterLabels.next();
                 tQueryString.append(iterLabels.hasNext() ? PerformableWorkItemListReader.OTHER_LABEL_CONDITION : "AND WorkAssignment_Label.LabelOID = ? ");
                 tStmtHandler.addIndexValue(tLabelOID);
             }
         } else {
             tQueryString.append(" left outer join WorkAssignment_Label on WorkAssignment.OID = WorkAssignment_Label.WorkAssignmentOID ");
             tQueryString.append("AND (WorkAssignment_Label.LabelOID is null or WorkAssignment_Label.LabelOID='') ");
         }
         if (requesterName != null) {
             tQueryString.append(", Users ");
         }
         if (localReleDataConds != null && localReleDataConds.size() > 0) {
             tQueryString.append(", LocalRelevantData, StringWorkflowRuntimeValue ");
         }
         
         tQueryString.append("WHERE WorkAssignment.assigneeOID = ? ");
         tStmtHandler.addIndexValue(userOID);
         if (assignmentType != null) {
             tQueryString.append("AND WorkAssignment.assignmentType = ");
             tQueryString.append(assignmentType.getValue());
             tQueryString.append(" ");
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
             tQueryString.append("AND WorkItem.currentState = ");
             tQueryString.append(workItemState.getValue());
             tQueryString.append(" ");
         } else {
             tQueryString.append("AND (WorkItem.currentState = 0 OR WorkItem.currentState = 1) ");
         }

         if (workItemOID != null) {
             tQueryString.append("AND WorkItem.OID = ? ");
             tStmtHandler.addIndexValue(workItemOID);
         }
         
         if (workItemName != null) {
             tQueryString.append("AND WorkItem.workItemName like ? ");
             tStmtHandler.addIndexValue("%"+ workItemName +"%");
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
         } else if (endTime != null) {
                 tQueryString.append("AND WorkItem.createdTime <= ? ");
                 tStmtHandler.addIndexValue(endTime);
         }
         if (sysIntegratedProcess) {
             tQueryString.append("AND ProcessInstance.sysIntegratedWith > 0 ");
         }
         if (withProcessCondition) {
             if (processId != null) {
                 tQueryString.append("AND ProcessInstance.processDefinitionId like ? ");
                 tStmtHandler.addIndexValue("%" + processId + "%");
             }
             if (processIds != null) {
                 tQueryString.append("AND ProcessInstance.processDefinitionId in (");
                 appendProcessIds(tQueryString, tStmtHandler);
                 tQueryString.append(") ");
             }
             if (subject != null) {
                 tQueryString.append("AND ProcessInstance.subject like ? ");
                 tStmtHandler.addIndexValue("%"+ subject +"%");
             }
             if (serialNo != null) {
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
                     tStmtHandler.addIndexValue("%" +  tValue + "%");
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
         
         tQueryString.append("Union ALL");
         // Third list branch: a standard package with the activity inside a block's activity set.
         // ActivityDefinition is again joined twice, once under the BlockActivityDefinition alias.
         tQueryString.append(" SELECT ProcessInstance.processDefinitionId as Id, ProcessInstance.processInstanceName as Name ");
         tQueryString.append("FROM   WorkItem  ");
         tQueryString.append("inner join WorkAssignment  ON WorkAssignment.isNotice = 0 AND WorkAssignment.workItemOID = WorkItem.OID ");
         tQueryString.append("inner join ProcessInstance  ON ProcessInstance.contextOID = WorkItem.contextOID ");
         tQueryString.append("inner join ParticipantActivityInstance ON WorkItem.containerOID = ParticipantActivityInstance.OID ");
         tQueryString.append("left join PrsInsLvl  ON ProcessInstance.insLevelOID = PrsInsLvl.OID ");
         tQueryString.append("inner join ProcessContext  ON ProcessInstance.OID = ProcessContext.containerOID ");
         tQueryString.append("inner join ProcessPackage on ProcessPackage.OID =ProcessContext.processPackageOID ");
         tQueryString.append("inner join ProcessPackage_ProcessDef on ProcessPackage_ProcessDef.ProcessPackageOID=ProcessPackage.OID ");
         tQueryString.append("inner join ProcessDefinition on ProcessPackage_ProcessDef.ProcessDefinitionOID = ProcessDefinition.OID ");
         tQueryString.append("inner join BlockActivityInstance  ON  ParticipantActivityInstance.containerOID = BlockActivityInstance.OID ");
         tQueryString.append("inner join ActivityDefinition  BlockActivityDefinition");
         tQueryString.append(" on ProcessDefinition.OID = BlockActivityDefinition.containerOID AND BlockActivityDefinition.id = BlockActivityInstance.definitionId ");
         tQueryString.append("inner join BlockActivity ON BlockActivityDefinition.activityTypeOID = BlockActivity.OID ");
         tQueryString.append("inner join ActivitySetDefinition ON ProcessDefinition.OID = ActivitySetDefinition.containerOID AND ActivitySetDefinition.id = BlockActivity.activitySetDefinitionId ");
         tQueryString.append("inner join ActivityDefinition  ON ParticipantActivityInstance.definitionId = ActivityDefinition.id AND ActivitySetDefinition.OID =ActivityDefinition.containerOID ");
         tQueryString.append("inner join FormFieldAccessDefinition on FormFieldAccessDefinition.OID = ActivityDefinition.formFieldAccessDefinitionOID AND FormFieldAccessDefinition.formCloudAccessControl IS NOT NULL ");
         
         if (labelOIDs != null) {
             tQueryString.append(" inner join WorkAssignment_Label on WorkAssignment.OID = WorkAssignment_Label.WorkAssignmentOID ");
             Iterator iterLabels = labelOIDs.iterator();
             while (iterLabels.hasNext()) {
                 String tLabelOID = (String) iterLabels.next();
                 tQueryString.append(iterLabels.hasNext() ? PerformableWorkItemListReader.OTHER_LABEL_CONDITION : "AND WorkAssignment_Label.LabelOID = ? ");
                 tStmtHandler.addIndexValue(tLabelOID);
             }
         } else {
             tQueryString.append(" left outer join WorkAssignment_Label on WorkAssignment.OID = WorkAssignment_Label.WorkAssignmentOID ");
             tQueryString.append("AND (WorkAssignment_Label.LabelOID is null or WorkAssignment_Label.LabelOID='') ");
         }
         if (requesterName != null) {
             tQueryString.append(", Users ");
         }
         if (localReleDataConds != null && localReleDataConds.size() > 0) {
             tQueryString.append(", LocalRelevantData, StringWorkflowRuntimeValue ");
         }
         
         tQueryString.append("WHERE WorkAssignment.assigneeOID = ? ");
         tStmtHandler.addIndexValue(userOID);
         if (assignmentType != null) {
             tQueryString.append("AND WorkAssignment.assignmentType = ");
             tQueryString.append(assignmentType.getValue());
             tQueryString.append(" ");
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
             tQueryString.append("AND WorkItem.currentState = ");
             tQueryString.append(workItemState.getValue());
             tQueryString.append(" ");
         } else {
             tQueryString.append("AND (WorkItem.currentState = 0 OR WorkItem.currentState = 1) ");
         }

         if (workItemOID != null) {
             tQueryString.append("AND WorkItem.OID = ? ");
             tStmtHandler.addIndexValue(workItemOID);
         }
         
         if (workItemName != null) {
             tQueryString.append("AND WorkItem.workItemName like ? ");
             tStmtHandler.addIndexValue("%"+ workItemName +"%");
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
         } else if (endTime != null) {
                 tQueryString.append("AND WorkItem.createdTime <= ? ");
                 tStmtHandler.addIndexValue(endTime);
         }
         if (sysIntegratedProcess) {
             tQueryString.append("AND ProcessInstance.sysIntegratedWith > 0 ");
         }
         if (withProcessCondition) {
             if (processId != null) {
                 tQueryString.append("AND ProcessInstance.processDefinitionId like ? ");
                 tStmtHandler.addIndexValue("%" + processId + "%");
             }
             if (processIds != null) {
                 tQueryString.append("AND ProcessInstance.processDefinitionId in (");
                 appendProcessIds(tQueryString, tStmtHandler);
                 tQueryString.append(") ");
             }
             if (subject != null) {
                 tQueryString.append("AND ProcessInstance.subject like ? ");
                 tStmtHandler.addIndexValue("%"+ subject +"%");
             }
             if (serialNo != null) {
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
                     tStmtHandler.addIndexValue("%" +  tValue + "%");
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
         
         tQueryString.append("Union ALL");
         // Fourth list branch: a custom package with the block path. Its bound values follow the
         // same order as in the other branches.
         tQueryString.append(" SELECT ProcessInstance.processDefinitionId as Id, ProcessInstance.processInstanceName as Name ");
         tQueryString.append("FROM   WorkItem  ");
         tQueryString.append("inner join WorkAssignment  ON WorkAssignment.isNotice = 0 AND WorkAssignment.workItemOID = WorkItem.OID ");
         tQueryString.append("inner join ProcessInstance  ON ProcessInstance.contextOID = WorkItem.contextOID ");
         tQueryString.append("inner join ParticipantActivityInstance ON WorkItem.containerOID = ParticipantActivityInstance.OID ");
         tQueryString.append("left join PrsInsLvl  ON ProcessInstance.insLevelOID = PrsInsLvl.OID ");
         tQueryString.append("inner join ProcessContext  ON ProcessInstance.OID = ProcessContext.containerOID ");
         tQueryString.append("inner join CustomProcessPackage on CustomProcessPackage.OID =ProcessContext.processPackageOID ");
         tQueryString.append("inner join ProcessPackage_ProcessDef on ProcessPackage_ProcessDef.ProcessPackageOID=CustomProcessPackage.OID ");
         tQueryString.append("inner join ProcessDefinition on ProcessPackage_ProcessDef.ProcessDefinitionOID = ProcessDefinition.OID ");
         tQueryString.append("inner join BlockActivityInstance  ON  ParticipantActivityInstance.containerOID = BlockActivityInstance.OID ");
         tQueryString.append("inner join ActivityDefinition  BlockActivityDefinition");
         tQueryString.append(" on ProcessDefinition.OID = BlockActivityDefinition.containerOID AND BlockActivityDefinition.id = BlockActivityInstance.definitionId ");
         tQueryString.append("inner join BlockActivity ON BlockActivityDefinition.activityTypeOID = BlockActivity.OID ");
         tQueryString.append("inner join ActivitySetDefinition ON ProcessDefinition.OID = ActivitySetDefinition.containerOID AND ActivitySetDefinition.id = BlockActivity.activitySetDefinitionId ");
         tQueryString.append("inner join ActivityDefinition  ON ParticipantActivityInstance.definitionId = ActivityDefinition.id AND ActivitySetDefinition.OID =ActivityDefinition.containerOID ");
         tQueryString.append("inner join FormFieldAccessDefinition on FormFieldAccessDefinition.OID = ActivityDefinition.formFieldAccessDefinitionOID AND FormFieldAccessDefinition.formCloudAccessControl IS NOT NULL ");
 
         if (labelOIDs != null) {
             tQueryString.append(" inner join WorkAssignment_Label on WorkAssignment.OID = WorkAssignment_Label.WorkAssignmentOID ");
             Iterator iterLabels = labelOIDs.iterator();
             while (iterLabels.hasNext()) {
                 String tLabelOID = (String) iterLabels.next();
                 tQueryString.append(iterLabels.hasNext() ? PerformableWorkItemListReader.OTHER_LABEL_CONDITION : "AND WorkAssignment_Label.LabelOID = ? ");
                 tStmtHandler.addIndexValue(tLabelOID);
             }
         } else {
             tQueryString.append(" left outer join WorkAssignment_Label on WorkAssignment.OID = WorkAssignment_Label.WorkAssignmentOID ");
             tQueryString.append("AND (WorkAssignment_Label.LabelOID is null or WorkAssignment_Label.LabelOID='') ");
         }
          

         if (requesterName != null) {
             tQueryString.append(", Users ");
         }
         if (localReleDataConds != null && localReleDataConds.size() > 0) {
             tQueryString.append(", LocalRelevantData, StringWorkflowRuntimeValue ");
         }
         
         tQueryString.append("WHERE WorkAssignment.assigneeOID = ? ");
         tStmtHandler.addIndexValue(userOID);
         if (assignmentType != null) {
             tQueryString.append("AND WorkAssignment.assignmentType = ");
             tQueryString.append(assignmentType.getValue());
             tQueryString.append(" ");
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
             tQueryString.append("AND WorkItem.currentState = ");
             tQueryString.append(workItemState.getValue());
             tQueryString.append(" ");
         } else {
             tQueryString.append("AND (WorkItem.currentState = 0 OR WorkItem.currentState = 1) ");
         }

         if (workItemOID != null) {
             tQueryString.append("AND WorkItem.OID = ? ");
             tStmtHandler.addIndexValue(workItemOID);
         }
         
         if (workItemName != null) {
             tQueryString.append("AND WorkItem.workItemName like ? ");
             tStmtHandler.addIndexValue("%"+ workItemName +"%");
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
         } else if (endTime != null) {
                 tQueryString.append("AND WorkItem.createdTime <= ? ");
                 tStmtHandler.addIndexValue(endTime);
         }
         
         if (sysIntegratedProcess) {
             tQueryString.append("AND ProcessInstance.sysIntegratedWith > 0 ");
         }
         if (withProcessCondition) {
             if (processId != null) {
                 tQueryString.append("AND ProcessInstance.processDefinitionId like ? ");
                 tStmtHandler.addIndexValue("%" + processId + "%");
             }
             if (processIds != null) {
                 tQueryString.append("AND ProcessInstance.processDefinitionId in (");
                 appendProcessIds(tQueryString, tStmtHandler);
                 tQueryString.append(") ");
             }
             if (subject != null) {
                 tQueryString.append("AND ProcessInstance.subject like ? ");
                 tStmtHandler.addIndexValue("%"+ subject +"%");
             }
             if (serialNo != null) {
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
                     tStmtHandler.addIndexValue("%" +  tValue + "%");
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

         // Grouping by Id gives one row per definition id, as countSize counts them.
         // COUNT(Id) over that group becomes ProcessNumbers.
         tQueryString.append(" ) tmp ");
         tQueryString.append(" GROUP BY Id ");
         
                 
         // Loading the EJB property table comes before the query runs. If it fails, the
         // SystemException is logged and rethrown as a ServiceException, and no SQL is executed.
         Properties tProperties = new Properties();
         try {
              tProperties = NaNaPropertiesTable.getInstance().getProperties(NaNaPropertiesType.EJB);
         } catch (SystemException e) {
             log.error("Cannot to find property file named '" + NaNaPropertiesType.EJB
                         + "'.", e);
               throw new ServiceException("Cannot to find property file named '"
                    + NaNaPropertiesType.EJB + "'.", e);
         }
         
         PreparedStatement tPStmt= null;
         List tResults = null;
        
                 try {
                     // A scroll-insensitive, read-only result set can be moved to any row, which a
                     // forward-only cursor cannot. absolute(tRS) runs on it before any row is
                     // read.
                     tPStmt = getJdbcHelper().
                             createPrepareStatement(tQueryString.toString(),
                                                    ResultSet.TYPE_SCROLL_INSENSITIVE, 
                                                    ResultSet.CONCUR_READ_ONLY); 
                     tStmtHandler.setIndexValuesForStatement(tPStmt); 
                     ResultSet tRS = tPStmt.executeQuery();
                     log.debug("Prepare to execute SQL for executeSearch, SQL statement : " 
                                     + tStmtHandler.dumpSql(tQueryString.toString()));
                     // dumpToList reads onward from whatever row absolute leaves the cursor on.
                     absolute(tRS);
                     tResults = dumpToList(tRS);
                     close(tRS);  
                     close(tPStmt);
               } catch (java.sql.SQLException e) {
                     String err = "SQL Exception error, Select command is: "
                             + tQueryString + ". ";
                     // Logs the SQL text and rethrows the original exception. The caller's finally
                     // then releases the helper.
                     log.error(err, e);
                     throw e;
                 }
                 log.debug("User(OID: " + userOID + ") have " + getTotalSize() + " workitem(s).");
                 // The returned list is never null. Either dumpToList assigned it before this
                 // point, or the SQLException was rethrown.
                 return tResults;
     }

     /**
      * Each row from the current cursor position, up to the page size, becomes a Map with
      * the keys "Id", "Numbers" and "Name". Numbers holds the ProcessNumbers count read as a
      * string.
      */
     private List dumpToList(ResultSet pRS) throws java.sql.SQLException,
     NotFoundException {
          List tResult = new ArrayList();
          int tCount = 0;
          // The page-size test comes first, so next() is not called once the page is full. A page
          // size of 0 gives an empty list. For example, a page size of 10 with 4 rows left after
          // the cursor gives 4 maps.
          while (tCount < getPageSize() && pRS.next()) {
            String tNumbers = pRS.getString("ProcessNumbers");
            String tprocessDefinitionId = pRS.getString("Id");
            String tprocessInstanceName = pRS.getString("Name");
            tCount++;
             // A new HashMap for each row, so one row's map can be changed without affecting
             // another row.
             Map tMap = new HashMap();
                 tMap.put("Id", tprocessDefinitionId);
                 tMap.put("Numbers", tNumbers);
                 tMap.put("Name", tprocessInstanceName);
                 tResult.add(tMap);
          }
          return tResult;
     }

     private String getPrsInsName(ResultSet pRs) throws java.sql.SQLException{
         return RsrcBundleListHelper.getInstance().getValueByLocale(
                                                             getLocale(),
                                                             pRs,
                                                             "lvlName", 
                                                             "LvlBundle",
                                                             "lvlName");
     }
     /**
      *  Method formats the process instance name by locale.
      *  @param pRs   ResultSet read from the database
      *  @return      Entity formated
      */
     private String getProcessInstanceName(ResultSet pRs) throws java.sql.SQLException {
         return RsrcBundleListHelper.getInstance().getValueByLocale(
                                                              getLocale(),
                                                              pRs,
                                                              "processInstanceName", 
                                                              "bundleContainer",
                                                              "name");
     }
     
     /**
      *  Appends one placeholder per process definition id of the
      *  comma-separated processIds condition and binds the ids.
      */
     private void appendProcessIds(StringBuffer pSql, StatementValueHandler pStmtHandler)
             throws java.sql.SQLException, BaseException {
         // Splits processIds into ids. Single quotes toggle a quoted section, and a doubled quote
         // inside quotes stands for one quote. A comma outside quotes ends an id, and whitespace
         // outside quotes is dropped.
         List tIds = new ArrayList();
         StringBuffer tId = new StringBuffer();
         boolean tQuoted = false;
         for (int i = 0; i < processIds.length(); i++) {
             char c = processIds.charAt(i);
             // For example, 'A', 'B,C', 'D''E' gives three ids: A; then B,C, whose comma is inside
             // quotes; then D'E. The SQL text becomes ?,?,? with those three values bound.
             if (c == '\'') {
                 // Inside quotes, a quote followed by another quote adds one literal quote, and
                 // both characters are consumed. Outside quotes, or as the last character, a quote
                 // only toggles tQuoted.
                 if (tQuoted && i + 1 < processIds.length() && processIds.charAt(i + 1) == '\'') {
                     tId.append(c);
                     i++;
                 } else {
                     tQuoted = !tQuoted;
                 }
             } else if (c == ',' && !tQuoted) {
                 tIds.add(tId.toString());
                 tId.setLength(0);
             } else if (tQuoted || !Character.isWhitespace(c)) {
                 tId.append(c);
             }
         }
         // The last id is added after the loop even when it is empty. An empty processIds gives
         // one empty id, and A, with a trailing comma gives A and an empty id, each with its own
         // placeholder.
         tIds.add(tId.toString());
         // The placeholders are joined by commas with no trailing comma. The caller writes the
         // surrounding IN ( and ).
         for (int i = 0; i < tIds.size(); i++) {
             if (i > 0) {
                 pSql.append(",");
             }
             pSql.append("?");
             pStmtHandler.addIndexValue(tIds.get(i));
         }
     }

     private boolean isOracle() {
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
          } catch(SystemException e) {
              if (log.isWarnEnabled()) {
                  log.warn("Unable to fetch Configuration Key:" + PropertyKey.DATABASE
                      + " in File:" + NaNaPropertiesType.EJB + ", we assume it is MSSQL.", e);
              }
          }
          return isOracle;
     }
}
