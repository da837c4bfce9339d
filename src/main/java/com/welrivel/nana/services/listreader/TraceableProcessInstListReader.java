/*
 * Builds the monitor's list of traceable process instances for one user. getTraceList copies the
 * search conditions into fields and rejects any role but monitor, then asks the base class to
 * reread. readList opens a JDBC helper and calls fetchCanTraceProcessInstanceListForMonitor, which
 * assembles one parameterised SQL query from those fields. transResultSetToDTOForMonitor walks its
 * rows and keeps only instances whose process definition names the user as responsible, directly,
 * through an organization unit or through a group. Each kept instance becomes a
 * ProcessInstanceForListDTO filled with extra per-row lookups.
 */
package com.welrivel.nana.services.listreader;

import com.welrivel.nana.data_transfer.ProcessInstanceForListDTO;
import com.welrivel.nana.domain.NotFoundException;
import com.welrivel.nana.domain.organization.OrganizationUnit;
import com.welrivel.nana.domain.organization.User;
import com.welrivel.nana.domain.workflow_definition.enumTypes.ParticipantType;
import com.welrivel.nana.domain.workflow_engine.ProcessInstanceStateType;
import com.welrivel.nana.persistence.JDBCReadingHelper;
import com.welrivel.nana.persistence.LockType;
import com.welrivel.nana.persistence.ObjectNotFoundException;
import com.welrivel.nana.persistence.PersistenceException;
import com.welrivel.nana.services.exception.ServiceException;
import com.welrivel.nana.services.listreader.enumTypes.InstanceCompleteType;
import com.welrivel.nana.services.listreader.enumTypes.TracerRoleType;
import com.welrivel.nana.services.util.StatementValueHandler;
import com.welrivel.nana.util.SystemException;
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
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * List reader whose rows come from the overridden readList. The query fields below are filled by
 * getTraceList and then read by the SQL builder and the row filter.
 */
@SuppressWarnings({"unchecked", "rawtypes"})
public class TraceableProcessInstListReader extends AbstractListReader
{
    private static final long serialVersionUID = 1L;

    // Shared class logger for SQL debug dumps, warnings about missing lookups and errors before
    // rethrow.
    private static NaNaLog log = NaNaLogFactory.getLog(TraceableProcessInstListReader.class);

    // OID of the user the list is built for. It selects the user's employee records and group
    // memberships and is compared with organization unit members.
    private String userOID = "";

    // Exact process definition id filter. When set, it wins over multiProcessId in the SQL
    // builder.
    private String processId = null;

    // Serial number fragment, matched with LIKE and a wildcard on each side.
    private String serialNo = null;

    // Subject fragment, matched with LIKE and a wildcard on each side.
    private String subject = null;

    // Lower bound on the instance creation time. It is applied whether or not withProcessCondition
    // is set.
    private Timestamp startTime = null;

    // Upper bound on the instance creation time. It is applied whether or not withProcessCondition
    // is set.
    private Timestamp endTime = null;

    // Requester user name fragment. When set, the Users table is joined as alias requester.
    private String requesterName = null;

    // Current performer user name fragment. When set, WorkAssignment, WorkItem and Users (alias
    // performer) are joined.
    private String currentPerformerName = null;

    // Gates the whole block of process filters in the SQL builder. getTraceList only ever sets it
    // to true.
    private boolean withProcessCondition = false;

    // Form serial number fragment. When non-null, LocalRelevantData and FormInstance are joined
    // and filtered with LIKE.
    private String formSerialNo = null;

    // Role of the caller. getTraceList accepts only the monitor value.
    private int tracerRoleType = TracerRoleType.MONITOR_TYPE;

    // Completion filter value. It is compared with InstanceCompleteType constants to add a
    // currentState condition.
    private int processCompleteType = InstanceCompleteType.UNCOMPLETE_TYPE;

    /**
     * 排序字段
     */
    private String orderType;

    /**
     * 排序方向
     */
    private String sequenceType;

    /**
     * multiProcessId 查询多个流程实例
     */
    private String multiProcessId = null;

    /**
     * Get monitor list of tasks can be traced.
     */
    public ListResultsTO getTraceList(String pUserOID, Map pConditions, Locale pLocale) throws Exception
    {
        // Stored before the query runs because the responsibility checks in
        // transResultSetToDTOForMonitor bind this OID.
        this.userOID = pUserOID;
        // The locale decides whether bundle columns are selected and is passed to the name
        // lookups.
        setLocale(pLocale);

        // The role arrives in the conditions map under the key TracerRoleType.getName(). Only its
        // int value is kept.
        TracerRoleType tTracerRoleType = (TracerRoleType) pConditions.get(TracerRoleType.getName());
        this.tracerRoleType = tTracerRoleType.getValue();

        // The completion type is read the same way, and its int value drives the currentState
        // filter.
        InstanceCompleteType tInstanceCompleteType = (InstanceCompleteType) pConditions.get(InstanceCompleteType
                .getName());
        this.processCompleteType = tInstanceCompleteType.getValue();

        if (pConditions != null)
        {
            // SearchCondictions wraps the map and supplies the individual criteria through typed
            // getters.
            SearchCondictions tSearchCondictions = new SearchCondictions(pConditions);

            this.processId = tSearchCondictions.getProcessId();
            this.subject = tSearchCondictions.getSubject();
            this.serialNo = tSearchCondictions.getSerialNo();
            this.startTime = tSearchCondictions.getStartTime();
            this.endTime = tSearchCondictions.getEndTime();
            this.requesterName = tSearchCondictions.getRequesterName();
            this.currentPerformerName = tSearchCondictions.getCurrentPerformerName();
            this.orderType = tSearchCondictions.getOrderType();
            this.sequenceType = tSearchCondictions.getSequenceType();

            // Any text criterion switches on the process filter block. Time criteria do not need
            // it, because they are appended outside that block.
            if (this.processId != null || this.subject != null || this.serialNo != null || this.requesterName != null
                    || this.currentPerformerName != null || this.formSerialNo != null)
                this.withProcessCondition = true;

            // 查询多个流程实例
            this.multiProcessId = tSearchCondictions.getMultiProcessId();
            // A list of definition ids also needs the filter block, since its OR group is emitted
            // inside it.
            if (this.multiProcessId != null)
                this.withProcessCondition = true;

            // orderType格式处理
            if (null != this.orderType)
            {
                // Maps front-end sort names to SQL columns. For example, "createTime" becomes the
                // select alias InstanceCreatedTime. Any other value is passed through unchanged
                // and is then checked against the identifier pattern when the SQL is built.
                if (this.orderType.equals("processName"))
                    this.orderType = "ProcessInstance.processInstanceName";
                else if (this.orderType.equals("serialNumber"))
                    this.orderType = "ProcessInstance.serialNumber";
                else if (this.orderType.equals("createTime"))
                    this.orderType = "InstanceCreatedTime";
            }
        }
        // Only the monitor role (2) is supported.
        if (this.tracerRoleType != TracerRoleType.MONITOR_TYPE)
            throw new IllegalArgumentException("The argument 'TracerRoleType' should be TracerRoleType.MONITOR_TYPE.");

        // Every field the SQL builder reads has to be assigned before this reread.
        this.reRead();

        // The base class wraps the list it read into the returned transfer object.
        return super.makeListResultsTO();
    }

    @Override
    protected List readList() throws Exception
    {
        // One helper serves the main query and every lookup statement prepared while converting
        // rows.
        JDBCReadingHelper tJdbcHelper = new JDBCReadingHelper();

        List tFetchResultList = null;
        try
        {
            // The helper is passed down so the lookup statements share its resources.
            tFetchResultList = fetchCanTraceProcessInstanceListForMonitor(tJdbcHelper);
        }
        catch (Exception e)
        {
            throw e;
        }
        finally
        {
            // Resources are released in finally, so they are freed whether the fetch succeeds or
            // throws.
            tJdbcHelper.releaseResource();
        }
        return tFetchResultList;
    }

    // Builds the main query from the fields and binds its values in append order, then hands the
    // result set to the row filter. Each addIndexValue call has to stay in the same order as its
    // placeholder. Inserting a condition without binding its value, or binding out of order,
    // shifts every later parameter.
    private List fetchCanTraceProcessInstanceListForMonitor(JDBCReadingHelper pJdbcHelper) throws Exception
    {
        // Receives the DTOs that pass the responsibility check. It is returned even when no row
        // qualifies.
        List tFilter = new ArrayList();
        ResultSet tResultSet = null;
        PreparedStatement tPrepStmt = null;
        // Collects bind values positionally, so they can later be set on the prepared statement
        // and dumped for debugging.
        StatementValueHandler tStmtHandler = new StatementValueHandler();

        StringBuffer tSqlCmd = new StringBuffer();
        // The aliases processOID, InstanceCreatedTime, processDefinitionOID, LvlBundle and
        // processPackageOID are read by name during row conversion. Renaming any of them breaks
        // those reads.
        tSqlCmd.append("SELECT ProcessInstance.OID as processOID, ");
        tSqlCmd.append("ProcessInstance.processInstanceName, ProcessInstance.invokeOrganizationUnitOID, ");
        tSqlCmd.append("PrsInsLvl.lvlValue, PrsInsLvl.lvlName, ");
        // The bundle columns are selected only when a locale is set. The resource bundle name
        // lookups consume them.
        if (getLocale() != null)
            tSqlCmd.append("ProcessInstance.bundleContainer, PrsInsLvl.bundleContainer AS LvlBundle, ");
        tSqlCmd.append("ProcessInstance.createdTime as InstanceCreatedTime, ");
        tSqlCmd.append("ProcessInstance.serialNumber, ");
        tSqlCmd.append("ProcessInstance.currentState, ");
        tSqlCmd.append("ProcessInstance.subject, ");
        tSqlCmd.append("ProcessInstance.contextOID, ");

        // redefinableHeaderOID later keys the responsible definition query. If it is null or
        // empty, the user is treated as not responsible.
        tSqlCmd.append("ProcessDefinition.OID AS processDefinitionOID, ProcessDefinition.redefinableHeaderOID, ");

        tSqlCmd.append("ProcessContext.processPackageOID AS processPackageOID ");

        // Tables are joined with commas, so every optional table added below needs a matching
        // WHERE condition.
        tSqlCmd.append("FROM ProcessInstance, ProcessContext, ProcessDefinition, ProcessPackage_ProcessDef, PrsInsLvl  ");

        // The requester alias only gets its join condition inside the filter block. That works
        // because a non-null requesterName always sets withProcessCondition.
        if (this.requesterName != null)
            tSqlCmd.append(", Users requester ");

        // These tables are joined through the performer condition, which is emitted only when
        // currentPerformerName is set.
        if (this.currentPerformerName != null)
            tSqlCmd.append(", WorkAssignment, WorkItem, Users performer ");

        if (this.formSerialNo != null)
            tSqlCmd.append(" , LocalRelevantData , FormInstance ");
        // Only main process instances are listed.
        tSqlCmd.append("WHERE ProcessInstance.isMain = 1 ");

        // Chain from the instance through its context and package link to a definition whose id
        // matches the instance's definition id.
        tSqlCmd.append("AND ProcessInstance.contextOID = ProcessContext.OID ");
        tSqlCmd.append("AND ProcessInstance.processDefinitionId = ProcessDefinition.id ");
        tSqlCmd.append("AND ProcessContext.processPackageOID = ProcessPackage_ProcessDef.ProcessPackageOID ");
        tSqlCmd.append("AND ProcessPackage_ProcessDef.ProcessDefinitionOID = ProcessDefinition.OID ");

        if (this.formSerialNo != null)
        {
            tSqlCmd.append("AND LocalRelevantData.containerOID = ProcessInstance.contextOID ");
            tSqlCmd.append("AND LocalRelevantData.valueOID = FormInstance.OID ");
        }

        // 流程实例优先级
        tSqlCmd.append("AND PrsInsLvl.OID = ProcessInstance.insLevelOID ");

        // All name, serial and id filters below are emitted only when getTraceList found at least
        // one such criterion.
        if (this.withProcessCondition)
        {
            // A single process id takes precedence. When it is set, multiProcessId is ignored even
            // if it is also given.
            if (this.processId != null)
            {
                tSqlCmd.append("AND ProcessInstance.processDefinitionId = ? ");
                tStmtHandler.addIndexValue(toBindValue(this.processId));
            }

            // 查询多个流程实例
            else if (this.multiProcessId != null)
            {
                // Comma separated ids become an OR group. For example, "A, 'B'" splits into "A"
                // and " 'B'", and toBindValue turns these into A and B. An empty string still
                // yields one element and binds an empty id.
                String[] tMultiProcessArray = this.multiProcessId.split(",");
                tSqlCmd.append("AND ( ");
                for (int i = 0; i < tMultiProcessArray.length; i++)
                {
                    // The first id opens the group without OR, and each later id is prefixed with
                    // OR.
                    if (i == 0)
                    {
                        tSqlCmd.append("ProcessInstance.processDefinitionId = ? ");
                        tStmtHandler.addIndexValue(toBindValue(tMultiProcessArray[i]));
                    }
                    else
                    {
                        tSqlCmd.append("OR ProcessInstance.processDefinitionId = ? ");
                        tStmtHandler.addIndexValue(toBindValue(tMultiProcessArray[i]));
                    }
                }
                // Closes the parenthesised OR group so it combines correctly with the AND
                // conditions that follow.
                tSqlCmd.append(" )");
            }

            if (this.subject != null)
            {
                tSqlCmd.append("AND ProcessInstance.subject like ? ");
                // The fragment is wrapped in % for a substring match. Any % or _ typed by the user
                // also acts as a LIKE wildcard.
                tStmtHandler.addIndexValue("%" + this.subject + "%");
            }

            if (this.serialNo != null)
            {
                tSqlCmd.append("AND ProcessInstance.serialNumber like ? ");
                tStmtHandler.addIndexValue("%" + this.serialNo + "%");
            }
            if (this.formSerialNo != null)
            {
                tSqlCmd.append("AND FormInstance.serialNumber like ? ");
                tStmtHandler.addIndexValue("%" + this.formSerialNo + "%");
            }
            if (this.requesterName != null)
            {
                // Links the requester alias to the instance. Without this line the comma join
                // would pair every user with every instance.
                tSqlCmd.append("AND ProcessInstance.requesterOID = requester.OID ");
                tSqlCmd.append("AND requester.userName like ? ");
                tStmtHandler.addIndexValue("%" + this.requesterName + "%");
            }

            if (this.currentPerformerName != null)
            {
                // Matches a non-notice assignment on a work item of the same context whose state
                // is at most 2. Several matching assignments produce duplicate instance rows,
                // which row conversion drops by processOID.
                tSqlCmd.append(" AND (WorkItem.contextOID = ProcessInstance.contextOID");
                tSqlCmd.append(" AND WorkItem.currentState <= 2 ");
                tSqlCmd.append(" AND WorkItem.OID = WorkAssignment.workItemOID ");
                tSqlCmd.append(" AND WorkAssignment.isNotice = 0 ");
                tSqlCmd.append(" AND WorkAssignment.assigneeOID = performer.OID ");
                tSqlCmd.append(" AND performer.userName like ");
                tSqlCmd.append(" ?) ");
                tStmtHandler.addIndexValue("%" + this.currentPerformerName + "%");
            }

        }

        // Start and end give an inclusive BETWEEN, start alone gives >= and end alone gives <=.
        // Without either, no time filter is added.
        if (this.startTime != null)
        {
            if (this.endTime != null)
            {
                tSqlCmd.append("AND ProcessInstance.createdTime BETWEEN ? AND ? ");
                tStmtHandler.addIndexValue(this.startTime);
                tStmtHandler.addIndexValue(this.endTime);
            }
            else
            {
                tSqlCmd.append("AND ProcessInstance.createdTime >= ? ");
                tStmtHandler.addIndexValue(this.startTime);
            }
        }
        else if (this.endTime != null)
        {
            tSqlCmd.append("AND ProcessInstance.createdTime <= ? ");
            tStmtHandler.addIndexValue(this.endTime);
        }

        // 1: finished, 2: unfinished
        if (this.processCompleteType == InstanceCompleteType.COMPLETE_TYPE)
            tSqlCmd.append(" AND ProcessInstance.currentState > 2 ");
        else if (this.processCompleteType == InstanceCompleteType.UNCOMPLETE_TYPE)
            tSqlCmd.append(" AND ProcessInstance.currentState < 3 ");

        try
        {
            // A requested sort column is used only if it is non-empty, not "$$$$" and matches the
            // identifier pattern. For example, "ProcessInstance.serialNumber" passes, while
            // "createTime desc" fails on the space and falls back to the configured order.
            if (null != this.orderType && !this.orderType.equals("$$$$") && !"".equals(this.orderType)
                    && this.orderType.matches("[A-Za-z_][A-Za-z0-9_.]*"))
            {
                tSqlCmd.append(" ORDER BY ").append(orderType).append(" ");

                // The direction is appended only for ASC or DESC in any letter case. Otherwise the
                // database default direction applies.
                if (null != this.sequenceType && !this.sequenceType.equals("$$$$") && !"".equals(this.sequenceType)
                        && ("ASC".equalsIgnoreCase(this.sequenceType) || "DESC".equalsIgnoreCase(this.sequenceType)))
                {
                    tSqlCmd.append(this.sequenceType).append(" ");
                }
            }
            else
            {
                // Without a usable sort column, the order comes from the EJB property
                // TRACE_PROCESS_ORDER_BY and is appended as written.
                String tOrderBy = NaNaPropertiesTable.getInstance().getPropertyValue(NaNaPropertiesType.EJB,
                        PropertyKey.TRACE_PROCESS_ORDER_BY);

                // A missing or empty property falls back to newest first by creation time.
                if (null == tOrderBy || "".equals(tOrderBy))
                    tSqlCmd.append(" ORDER BY InstanceCreatedTime DESC ");
                else
                    tSqlCmd.append(" ORDER BY ").append(tOrderBy).append(" ");
            }
        }
        catch (SystemException e)
        {
            // A failed property lookup is logged and rethrown as ServiceException, so the query
            // never runs without an ORDER BY decision.
            String tMsg = "Cannot to find property file named '" + NaNaPropertiesType.EJB.toString() + "' and Key:"
                    + PropertyKey.TRACE_PROCESS_ORDER_BY;

            log.error(tMsg, e);
            throw new ServiceException(tMsg, e);
        }

        try
        {
            try
            {
                // A failure to prepare is rethrown with the full SQL text to help diagnosis.
                tPrepStmt = pJdbcHelper.createPrepareStatement(tSqlCmd.toString());
            }
            catch (PersistenceException e)
            {
                throw new ServiceException(
                        "Error occurred while invoking JDBCReadingHelper.createPrepareStatement(), SQL =\""
                                + tSqlCmd.toString() + "\"", e);
            }
            // The bind values are applied in the order they were collected while building the SQL.
            tStmtHandler.setIndexValuesForStatement(tPrepStmt);
            // dumpSql renders the statement with its bound values for the debug log.
            log.debug("Prepares to execute SQL for fetchCanTraceProcessInstanceListForMonitor, SQL statement : "
                    + tStmtHandler.dumpSql(tSqlCmd.toString()));
            tResultSet = tPrepStmt.executeQuery();

            // Rows are filtered and converted into tFilter, and the same helper is reused for the
            // per-row lookups.
            this.transResultSetToDTOForMonitor(tResultSet, tFilter, pJdbcHelper);
        }
        catch (SQLException e)
        {
            // SQL errors are logged here and rethrown unchanged to readList.
            log.error(e);
            throw e;
        }

        return tFilter;
    }

    // Normalises one id for binding. It trims the value and, if the value is wrapped in single
    // quotes, strips them and turns doubled quotes into one. For example, " 'O''Neil' " becomes
    // O'Neil. A lone "'" has length 1 and stays as it is. A null value throws NullPointerException
    // at trim.
    static String toBindValue(String pValue)
    {
        String tValue = pValue.trim();
        if (tValue.length() >= 2 && tValue.startsWith("'") && tValue.endsWith("'"))
            tValue = tValue.substring(1, tValue.length() - 1).replace("''", "'");
        return tValue;
    }

    // Resolves the display name through RsrcBundleListHelper, passing the plain column
    // processInstanceName, the bundle column bundleContainer and the key name.
    private String getProcessInstanceName(ResultSet pRs) throws SQLException
    {
        return RsrcBundleListHelper.getInstance().getValueByLocale(getLocale(), pRs, "processInstanceName",
                "bundleContainer", "name");
    }

    // Resolves the priority level name the same way, from lvlName, the LvlBundle alias and the key
    // lvlName.
    private String getPrsInsName(ResultSet pRs) throws SQLException
    {
        return RsrcBundleListHelper.getInstance()
                .getValueByLocale(getLocale(), pRs, "lvlName", "LvlBundle", "lvlName");
    }

    // Filters the main rows to instances the user is responsible for and converts them. It loads
    // the user's employee keys, prepares each lookup statement once, then checks each row's
    // definition and invoking organization against the responsible participants. The answer is
    // cached per definition and organization pair. Kept rows get running activity names or a
    // closed time, plus the requester name and package id.
    private void transResultSetToDTOForMonitor(ResultSet pResultSet, List pList, JDBCReadingHelper pJdbcHelper)
            throws Exception
    {
        // 得到该用户参与的组织ID和EmployeeId
        Set tEmployees = new HashSet();
        // A user may hold employee records in several organizations. Each record becomes an
        // "organizationId~~employeeId" key, for example "O1~~E7", matched later against USER
        // participants.
        StringBuffer tQueryEmployeeId = new StringBuffer();
        tQueryEmployeeId.append("select Employee.employeeId, Organization.id as organizationId ")
                .append(" from Employee, Organization ").append(" where Employee.userOID = ?")
                .append(" and ").append(" Employee.organizationOID = Organization.OID ");
        PreparedStatement tStmt = pJdbcHelper.createPrepareStatement(tQueryEmployeeId.toString());
        ResultSet tEmployeeIdRS = null;
        tStmt.setString(1, this.userOID);
        tEmployeeIdRS = tStmt.executeQuery();
        String tOrganizationIdEmployeeId = null;
        while (tEmployeeIdRS.next())
        {
            tOrganizationIdEmployeeId = tEmployeeIdRS.getString("organizationId") + "~~"
                    + tEmployeeIdRS.getString("employeeId");
            tEmployees.add(tOrganizationIdEmployeeId);
        }
        tEmployeeIdRS.close();
        tStmt.close();

        // Remembers every processOID already seen, so duplicate rows from the performer joins are
        // checked and returned only once.
        Set tHasCheckOrRtnRecord = new HashSet();
        // Caches the Boolean outcome under "definitionOID~~organizationOID". Two instances of one
        // definition invoked from the same organization therefore run the participant queries only
        // once.
        Map tResponsiblerOfProcessDefinition = new HashMap();
        boolean tIsResponsible = false;
        if (pResultSet != null)
        {
            // 条件1
            StringBuffer tQueryOrganizationUnitOID = new StringBuffer();
            // Resolves an organization unit OID from the unit id and organization id named in a
            // participant definition.
            tQueryOrganizationUnitOID.append("select OrganizationUnit.OID from OrganizationUnit, Organization ")
                    .append(" where OrganizationUnit.id = ? and ")
                    .append(" OrganizationUnit.organizationOID = Organization.OID and ")
                    .append(" Organization.id = ? ");
            PreparedStatement tQueryOrganizationUnitOIDPredStmt = null;
            try
            {
                tQueryOrganizationUnitOIDPredStmt = pJdbcHelper.createPrepareStatement(tQueryOrganizationUnitOID
                        .toString());
            }
            catch (PersistenceException e)
            {
                throw new ServiceException(
                        "Error occurred while invoking JDBCReadingHelper."
                                + "createPrepareStatement().Name is QueryOrganizationUnitOIDPredStmt.", e);
            }

            // 条件2
            StringBuffer tQueryGroupOID = new StringBuffer();
            // Returns a row only when the user belongs to the named group in the named
            // organization, so any row means membership.
            tQueryGroupOID.append("select Groups.OID from Groups, Organization, Group_User")
                    .append(" where Groups.id = ? and ")
                    .append(" Groups.organizationOID = Organization.OID and ")
                    .append(" Organization.id = ? and ").append(" Group_User.GroupOID = Groups.OID and ")
                    .append(" Group_User.UserOID = ? ");
            PreparedStatement tQueryGroupOIDPredStmt = null;
            try
            {
                tQueryGroupOIDPredStmt = pJdbcHelper.createPrepareStatement(tQueryGroupOID.toString());
            }
            catch (PersistenceException e)
            {
                throw new ServiceException("Error occurred while invoking JDBCReadingHelper."
                        + "createPrepareStatement().Name is QueryGroupOIDPredStmt.", e);
            }

            StringBuffer tSQLRunningActNames = new StringBuffer();
            // Lists work item names of the instance context whose activity instance is in state 0,
            // 1, 6 or 2. It is used only for instances that are not closed.
            tSQLRunningActNames.append("SELECT WorkItem.workItemName ").append(" FROM WorkItem, ParticipantActivityInstance ")
                .append(" WHERE WorkItem.contextOID = ? AND WorkItem.containerOID = ParticipantActivityInstance.OID AND ")
                .append("       ParticipantActivityInstance.currentState IN(").append(0)
                .append(",").append(1)
                .append(",").append(6)
                .append(",").append(2).append(") ");
            PreparedStatement tRunningActNamesPrepStmt = null;

            StringBuffer tSQLProcessClosedTime = new StringBuffer();
            // Audit rows where the instance entered its current state, newest first. The first row
            // is taken as the closed time.
            tSQLProcessClosedTime.append("SELECT ChangeProcessStateAudit.createdTime ")
                .append(" FROM ChangeProcessStateAudit ")
                .append(" WHERE ChangeProcessStateAudit.sourceOID = ? AND ChangeProcessStateAudit.newState = ? ")
                .append(" Order By createdTime Desc ");
            PreparedStatement tProcessClosedTimePrepStmt = null;

            try
            {
                tRunningActNamesPrepStmt = pJdbcHelper.createPrepareStatement(tSQLRunningActNames.toString());
                log.debug("Excute SQL = '" + tSQLRunningActNames.toString() + "' success.");
            }
            catch (PersistenceException e)
            {
                throw new ServiceException(
                        "Error occurred while invoking JDBCReadingHelper.createPrepareStatement(), SQL =\""
                                + tSQLRunningActNames.toString() + "\"", e);
            }

            try
            {
                tProcessClosedTimePrepStmt = pJdbcHelper.createPrepareStatement(tSQLProcessClosedTime.toString());
                log.debug("Excute SQL = '" + tSQLProcessClosedTime.toString() + "' success.");
            }
            catch (PersistenceException e)
            {
                throw new ServiceException(
                        "Error occurred while invoking JDBCReadingHelper.createPrepareStatement(), SQL =\""
                                + tSQLProcessClosedTime.toString() + "\"", e);
            }

            ResultSet tRunningActNamesRS = null;
            ResultSet tProcessClosedTimeRS = null;

            // SQL for responsible.
            StringBuffer tSQLResponsibleParticipantDefinition = new StringBuffer();
            // Pairs the responsible entries under a definition header with participant definitions
            // under the process definition, by responsibleId. Parameter 1 is the header OID and
            // parameter 2 is the definition OID.
            tSQLResponsibleParticipantDefinition
                    .append(
                            "SELECT ParticipantDefinition.OID as participantDefOID, ParticipantDefinition.participantType, ")
                    .append("ParticipantDefinition.organizationUnitId, ParticipantDefinition.employeeId, ")
                    .append(
                            "ParticipantDefinition.groupId, ParticipantDefinition.organizationId, ResponsibleDefinition.invokeOrgOID ")
                    .append(" FROM ParticipantDefinition, ResponsibleDefinition ")
                    .append(
                            " WHERE ResponsibleDefinition.containerOID = ? AND ResponsibleDefinition.responsibleId = ParticipantDefinition.id AND ")
                    .append(" ParticipantDefinition.containerOID = ? ");
            PreparedStatement tResponsibleParticipantDefPrepStmt = null;
            try
            {
                tResponsibleParticipantDefPrepStmt = pJdbcHelper.createPrepareStatement(tSQLResponsibleParticipantDefinition
                        .toString());
                log.debug("Excute SQL = '" + tSQLResponsibleParticipantDefinition.toString() + "' success.");
            }
            catch (PersistenceException e)
            {
                throw new ServiceException(
                        "Error occurred while invoking JDBCReadingHelper.createPrepareStatement(), SQL =\""
                                + tSQLResponsibleParticipantDefinition.toString() + "\"", e);
            }
            ResultSet tResponsibleParticipantDefRS = null;

            StringBuffer tSQLRequesterName = new StringBuffer();
            tSQLRequesterName.append("SELECT Users.userName ");
            // The outer join still yields a row when no user matches. The requester name is then
            // null, not the empty string used when the instance row is missing.
            tSQLRequesterName.append("FROM ProcessInstance LEFT OUTER JOIN Users ON Users.OID = ProcessInstance.requesterOID ");
            tSQLRequesterName.append("WHERE ProcessInstance.OID = ? ");
            PreparedStatement tRequesterNamePrepStmt = null;

            // The package OID may refer to a standard or a custom package. The same OID is bound
            // to both halves of the UNION and the first id returned is used.
            StringBuffer tSQLProcessPackageId = new StringBuffer();
            tSQLProcessPackageId.append("SELECT id ");
            tSQLProcessPackageId.append("FROM ProcessPackage WHERE OID = ? ");
            tSQLProcessPackageId.append("UNION ");
            tSQLProcessPackageId.append("SELECT id ");
            tSQLProcessPackageId.append("FROM CustomProcessPackage WHERE OID = ? ");
            PreparedStatement tProcessPackageIdPrepStmt = null;

            // Finds the organization that owns the invoking unit. That organization is part of the
            // cache key and restricts responsible entries.
            StringBuffer tSQLOrganizationOID = new StringBuffer();
            tSQLOrganizationOID.append("SELECT organizationOID ");
            tSQLOrganizationOID.append("FROM OrganizationUnit WHERE OID = ? ");
            PreparedStatement tOrganizationOIDPrepStmt = null;
            try
            {
                tRequesterNamePrepStmt = pJdbcHelper.createPrepareStatement(tSQLRequesterName.toString());
                log.debug("Excute SQL = '" + tSQLRequesterName.toString() + "' success.");
            }
            catch (PersistenceException e)
            {
                throw new ServiceException(
                        "Error occurred while invoking JDBCReadingHelper.createPrepareStatement(), SQL =\""
                                + tSQLRequesterName.toString() + "\"", e);
            }
            try
            {
                tProcessPackageIdPrepStmt = pJdbcHelper.createPrepareStatement(tSQLProcessPackageId.toString());
                log.debug("Excute SQL = '" + tSQLProcessPackageId.toString() + "' success.");
            }
            catch (PersistenceException e)
            {
                throw new ServiceException(
                        "Error occurred while invoking JDBCReadingHelper.createPrepareStatement(), SQL =\""
                                + tSQLProcessPackageId.toString() + "\"", e);
            }
            ResultSet tRequesterNameRS = null;
            ResultSet tProcessPackageIdRS = null;
            try
            {
                tOrganizationOIDPrepStmt = pJdbcHelper.createPrepareStatement(tSQLOrganizationOID.toString());
                log.debug("Excute SQL = '" + tSQLOrganizationOID.toString() + "' success.");
            }
            catch (PersistenceException e)
            {
                throw new ServiceException(
                        "Error occurred while invoking JDBCReadingHelper.createPrepareStatement(), SQL =\""
                                + tSQLOrganizationOID.toString() + "\"", e);
            }
            ResultSet tOrganizationOIDRS = null;

            try
            {
                String tSubject = null;
                String tProcessInstanceOID = null;
                String tProcessDefinitionOID = null;
                String tProcessPackageOID = null;
                String tProcessInstanceName = null;
                String tContextOID = null;
                String tRedefinableHeaderOID = null;
                String tInvokeOrganizationUnitOID = null;
                String tInvokeOrgOID = null;
                Timestamp tCreatedTime = null;
                String tSerialNumber = null;
                ProcessInstanceStateType tCurrentState = null;

                // 第一次查询标识
                boolean tIsExcutedQueryOrganizationUnitOID = false;
                boolean tIsExcutedQueryGroupOID = false;

                String tPrsInsName = "";
                int tPrsLvlValue = 0;

                // Put each result the user is responsible for into the returned list.
                while (pResultSet.next())
                {
                    // Rows with a repeated processOID are skipped before any lookup runs.
                    tProcessInstanceOID = pResultSet.getString("processOID");
                    if (tHasCheckOrRtnRecord.contains(tProcessInstanceOID))
                        continue;
                    else
                        tHasCheckOrRtnRecord.add(tProcessInstanceOID);

                    tProcessPackageOID = pResultSet.getString("processPackageOID");
                    tRedefinableHeaderOID = pResultSet.getString("redefinableHeaderOID");
                    tProcessDefinitionOID = pResultSet.getString("processDefinitionOID");
                    tProcessInstanceName = getProcessInstanceName(pResultSet);
                    tPrsInsName = getPrsInsName(pResultSet); // 获得流程实例优先级名称
                    tPrsLvlValue = pResultSet.getInt("lvlValue"); // 获得流程实例优先级的值
                    tCreatedTime = pResultSet.getTimestamp("InstanceCreatedTime");
                    tSerialNumber = pResultSet.getString("serialNumber");
                    tContextOID = pResultSet.getString("contextOID");
                    tInvokeOrganizationUnitOID = pResultSet.getString("invokeOrganizationUnitOID");

                    // An unknown invoking unit yields an empty organization OID, which disables
                    // the organization restriction further down.
                    tOrganizationOIDPrepStmt.setString(1, tInvokeOrganizationUnitOID);
                    tOrganizationOIDRS = tOrganizationOIDPrepStmt.executeQuery();
                    if (tOrganizationOIDRS.next())
                    {
                        tInvokeOrgOID = tOrganizationOIDRS.getString("organizationOID");
                    }
                    else
                        tInvokeOrgOID = "";
                    tOrganizationOIDRS.close();

                    // The numeric state is mapped to the enum that decides between running
                    // activity names and closed time.
                    tCurrentState = ProcessInstanceStateType.valueOf(pResultSet.getInt("currentState"));
                    // getClob reads the subject column. A null subject becomes the empty string in
                    // the DTO.
                    tSubject = this.getClob(pResultSet, "subject");
                    if (tSubject == null)
                        tSubject = "";

                    // 条件3
                    tIsResponsible = false;
                    // Responsibility is computed only when this definition and organization pair
                    // has not been seen. Otherwise the cached answer is used.
                    if (!tResponsiblerOfProcessDefinition.containsKey(tProcessDefinitionOID + "~~" + tInvokeOrgOID))
                    {
                        // Without a header OID, no participant query runs, and the pair is cached
                        // as not responsible.
                        if (tRedefinableHeaderOID != null && !"".equals(tRedefinableHeaderOID))
                        {
                            tResponsibleParticipantDefPrepStmt.setString(1, tRedefinableHeaderOID);
                            tResponsibleParticipantDefPrepStmt.setString(2, tProcessDefinitionOID);
                            tResponsibleParticipantDefRS = tResponsibleParticipantDefPrepStmt.executeQuery();
                            String tResponsibleRefOrgOID = null;
                            while (tResponsibleParticipantDefRS.next())
                            {
                                // Stops at the first participant that makes the user responsible.
                                // The continue after a USER match comes back here and ends the
                                // loop.
                                if (tIsResponsible)
                                    break;

                                ParticipantType tParticipantType = ParticipantType
                                        .valueOf(tResponsibleParticipantDefRS.getString("participantType"));

                                // 检查该流程定义是否是指定了特殊的部门，并判断是否一致
                                if (tResponsibleParticipantDefRS.getString("invokeOrgOID") != null)
                                    tResponsibleRefOrgOID = tResponsibleParticipantDefRS.getString("invokeOrgOID");
                                else
                                    tResponsibleRefOrgOID = "";

                                // The organization restriction applies only when both OIDs are
                                // non-empty. For example, an entry for X is skipped for an
                                // instance invoked from Y, while an empty value on either side
                                // matches.
                                if (!"".equals(tResponsibleRefOrgOID) && !"".equals(tInvokeOrgOID))
                                {
                                    if (!tResponsibleRefOrgOID.equals(tInvokeOrgOID))
                                        continue;
                                }
                                // USER participants match when "organizationId~~employeeId" is
                                // among the user's employee keys. A missing id throws and aborts
                                // the whole list.
                                if (tParticipantType.equals(ParticipantType.USER))
                                {
                                    String tEmployeeId = tResponsibleParticipantDefRS.getString("employeeId");
                                    String tOrganizationId = tResponsibleParticipantDefRS.getString("organizationId");
                                    if (tEmployeeId != null && tOrganizationId != null)
                                    {
                                        tEmployeeId = tOrganizationId + "~~" + tEmployeeId;
                                        if (tEmployees.contains(tEmployeeId))
                                        {
                                            tIsResponsible = true;
                                            continue;
                                        }
                                    }
                                    else
                                    {
                                        log
                                                .error("Cannot find employeeId or organizationId of ParticipantDefinition. ParticipantDefinition OID = '"
                                                        + tResponsibleParticipantDefRS.getString("participantDefOID")
                                                        + "'.");
                                        throw new IllegalArgumentException(
                                                "Cannot find employeeId or organizationId of ParticipantDefinition. "
                                                        + "ParticipantDefinition OID = '"
                                                        + tResponsibleParticipantDefRS.getString("participantDefOID")
                                                        + "'.");
                                    }
                                }
                                else if (tParticipantType.equals(ParticipantType.ORGANIZATION_UNIT))
                                {
                                    // ORGANIZATION_UNIT participants match when the user is among
                                    // the unit's members. An unresolvable unit id is logged and
                                    // that participant is skipped.
                                    String tOrganizationUnitId = tResponsibleParticipantDefRS
                                            .getString("organizationUnitId");
                                    String tOrganizationId = tResponsibleParticipantDefRS.getString("organizationId");
                                    if (tOrganizationUnitId != null && tOrganizationId != null)
                                    {
                                        if (tIsExcutedQueryOrganizationUnitOID)
                                            tQueryOrganizationUnitOIDPredStmt.clearParameters();
                                        else
                                            tIsExcutedQueryOrganizationUnitOID = true;

                                        ResultSet tOrganizationUnitOIDRS = null;
                                        try
                                        {
                                            tQueryOrganizationUnitOIDPredStmt.setString(1, tOrganizationUnitId);
                                            tQueryOrganizationUnitOIDPredStmt.setString(2, tOrganizationId);
                                            tOrganizationUnitOIDRS = tQueryOrganizationUnitOIDPredStmt.executeQuery();
                                        }
                                        catch (SQLException e)
                                        {
                                            throw new ServiceException(
                                                    "Error occurred while invoking Statement.executeQuery(), SQL =\""
                                                            + tQueryOrganizationUnitOID.toString() + "\"", e);
                                        }

                                        String tOrganizationUnitOID = null;
                                        if (tOrganizationUnitOIDRS.next())
                                        {
                                            tOrganizationUnitOID = tOrganizationUnitOIDRS.getString("OID");
                                        }
                                        else
                                        {
                                            log.warn("OrganizationUnitOID cannot be found. SQL =\""
                                                    + tQueryOrganizationUnitOID.toString()
                                                    + "\". OrganizationUnit.id = '" + tOrganizationUnitId
                                                    + "', Organization.id = '" + tOrganizationId + "'");
                                        }
                                        tOrganizationUnitOIDRS.close();

                                        if (tOrganizationUnitOID != null)
                                        {
                                            // Check whether the user is a member of the OrganizationUnit.
                                            OrganizationUnit tOrganizationUnit = null;
                                            try
                                            {
                                                // The unit is loaded without a lock. A persistence
                                                // failure is wrapped in Exception, and an unknown
                                                // OID becomes NotFoundException.
                                                tOrganizationUnit = (OrganizationUnit) getObjectHelper()
                                                        .findByPrimaryKey(OrganizationUnit.class, tOrganizationUnitOID,
                                                                LockType.NOLOCK);

                                            }
                                            catch (PersistenceException e)
                                            {
                                                log.error(e);
                                                throw new Exception(e);
                                            }
                                            catch (ObjectNotFoundException e)
                                            {
                                                log.error("OrganizationUnit cannot be found. OID = '"
                                                        + tOrganizationUnitOID + "'.", e);
                                                throw new NotFoundException(
                                                        "OrganizationUnit cannot be found. OID = '"
                                                                + tOrganizationUnitOID + "'.");
                                            }

                                            // Fetch the users.
                                            Iterator tIterUsers = tOrganizationUnit.fetchMembers().iterator();
                                            // Members are compared by OID with the user the list
                                            // is built for, and the loop stops at the first match.
                                            while (tIterUsers.hasNext())
                                            {
                                                User tUser = (User) tIterUsers.next();
                                                if (tUser.getOID().equals(this.userOID))
                                                {
                                                    tIsResponsible = true;
                                                    break;
                                                }
                                            }
                                        }
                                        else
                                            continue;
                                    }
                                    else
                                    {
                                        log
                                                .error("Cannot find OrganizationUnitId or OrganizationId of ParticipantDefinition. ParticipantDefinition OID = '"
                                                        + tResponsibleParticipantDefRS.getString("participantDefOID")
                                                        + "'.");
                                        throw new IllegalArgumentException(
                                                "Cannot find OrganizationUnitId or OrganizationId of "
                                                        + "ParticipantDefinition. ParticipantDefinition OID = '"
                                                        + tResponsibleParticipantDefRS.getString("participantDefOID")
                                                        + "'.");
                                    }
                                }
                                else if (tParticipantType.equals(ParticipantType.GROUP))
                                {
                                    // GROUP participants are checked with one membership query
                                    // that binds group id, organization id and user OID.
                                    // Participant types other than USER, ORGANIZATION_UNIT and
                                    // GROUP never set responsibility.
                                    String tGroupId = tResponsibleParticipantDefRS.getString("groupId");
                                    String tOrganizationId = tResponsibleParticipantDefRS.getString("organizationId");
                                    if (tGroupId != null && tOrganizationId != null)
                                    {
                                        if (tIsExcutedQueryGroupOID)
                                            tQueryGroupOIDPredStmt.clearParameters();
                                        else
                                            tIsExcutedQueryGroupOID = true;

                                        ResultSet tGroupOIDRS = null;
                                        try
                                        {
                                            tQueryGroupOIDPredStmt.setString(1, tGroupId);
                                            tQueryGroupOIDPredStmt.setString(2, tOrganizationId);
                                            tQueryGroupOIDPredStmt.setString(3, this.userOID);
                                            tGroupOIDRS = tQueryGroupOIDPredStmt.executeQuery();
                                        }
                                        catch (SQLException e)
                                        {
                                            throw new ServiceException(
                                                    "Error occurred while invoking Statement.executeQuery(), SQL =\""
                                                            + tQueryGroupOID.toString() + "\"", e);
                                        }
                                        if (tGroupOIDRS.next())
                                        {
                                            tIsResponsible = true;
                                        }
                                        tGroupOIDRS.close();
                                    }
                                    else
                                    {
                                        log
                                                .error("Cannot find GroupId or OrganizationId of ParticipantDefinition. ParticipantDefinition OID = '"
                                                        + tResponsibleParticipantDefRS.getString("participantDefOID")
                                                        + "'.");
                                        throw new IllegalArgumentException(
                                                "Cannot find GroupId or OrganizationId of "
                                                        + "ParticipantDefinition. ParticipantDefinition OID = '"
                                                        + tResponsibleParticipantDefRS.getString("participantDefOID")
                                                        + "'.");
                                    }
                                }
                            }
                            // Parameters are cleared and the result set closed before the next row
                            // reuses this statement.
                            tResponsibleParticipantDefPrepStmt.clearParameters();
                            tResponsibleParticipantDefRS.close();
                        }
                        // Both outcomes are cached, so later rows with the same pair skip the
                        // participant queries.
                        if (tIsResponsible)
                        {
                            tResponsiblerOfProcessDefinition.put(tProcessDefinitionOID + "~~" + tInvokeOrgOID,
                                    Boolean.TRUE);
                        }
                        else
                            tResponsiblerOfProcessDefinition.put(tProcessDefinitionOID + "~~" + tInvokeOrgOID,
                                    Boolean.FALSE);
                    }
                    else
                        tIsResponsible = ((Boolean) tResponsiblerOfProcessDefinition.get(tProcessDefinitionOID + "~~"
                                + tInvokeOrgOID)).booleanValue();
                    // Only rows for which the user is responsible become DTOs, and the rest are
                    // dropped silently.
                    if (tIsResponsible)
                    {
                        ProcessInstanceForListDTO tProcessInstanceForListDTO = new ProcessInstanceForListDTO();

                        tProcessInstanceForListDTO.setOID(tProcessInstanceOID);
                        tProcessInstanceForListDTO.setName(tProcessInstanceName);
                        tProcessInstanceForListDTO.setCreatedTime(tCreatedTime);
                        tProcessInstanceForListDTO.setSerialNumber(tSerialNumber);
                        tProcessInstanceForListDTO.setCurrentState(tCurrentState);
                        tProcessInstanceForListDTO.setPrsInsLvlName(tPrsInsName); // 设置流程实例优先级的名称
                        tProcessInstanceForListDTO.setPrsInsLvlValue(tPrsLvlValue); // 设置流程实例优先级的值

                        tProcessInstanceForListDTO.setSubject(tSubject);

                        // Not started, running and suspended instances show their open activity
                        // names. Any other state looks up the time the instance entered that
                        // state.
                        if (ProcessInstanceStateType.NOT_STARTED_STATE.equals(tProcessInstanceForListDTO
                                .getCurrentState())
                                || ProcessInstanceStateType.RUNNING_STATE.equals(tProcessInstanceForListDTO
                                        .getCurrentState())
                                || ProcessInstanceStateType.SUSPENDED_STATE.equals(tProcessInstanceForListDTO
                                        .getCurrentState()))
                        {
                            tRunningActNamesPrepStmt.setString(1, tContextOID);
                            tRunningActNamesRS = tRunningActNamesPrepStmt.executeQuery();
                            String tWorkItemName = null;
                            while (tRunningActNamesRS.next())
                            {
                                tWorkItemName = tRunningActNamesRS.getString("workItemName");
                                // Several work items can share a name, and each name is added
                                // once.
                                if (!tProcessInstanceForListDTO.getRunningActNames().contains(tWorkItemName))
                                    tProcessInstanceForListDTO.addRunningActName(tWorkItemName);
                            }
                            tRunningActNamesRS.close();
                            tRunningActNamesPrepStmt.clearParameters();
                        }
                        else
                        {
                            tProcessClosedTimePrepStmt.setString(1, pResultSet.getString("processOID"));
                            // The instance's current state is bound as newState, so the closed
                            // time matches the transition into that state.
                            tProcessClosedTimePrepStmt.setInt(2, pResultSet.getInt("currentState"));
                            tProcessClosedTimeRS = tProcessClosedTimePrepStmt.executeQuery();
                            if (tProcessClosedTimeRS.next())
                            {
                                tProcessInstanceForListDTO.setClosedTime(tProcessClosedTimeRS
                                        .getTimestamp("createdTime"));
                            }
                            else
                            {
                                // A missing audit row only logs a warning, and the DTO is kept
                                // without a closed time.
                                if (log.isWarnEnabled())
                                    log.warn("Can't not find closed time for ProcessInstance(OID:"
                                            + pResultSet.getString("processOID") + ").");
                            }
                            tProcessClosedTimeRS.close();
                            tProcessClosedTimePrepStmt.clearParameters();
                        }

                        // 设置发起人
                        tRequesterNamePrepStmt.setString(1, tProcessInstanceOID);
                        // One lookup per kept row. The empty string is used only when no instance
                        // row comes back.
                        tRequesterNameRS = tRequesterNamePrepStmt.executeQuery();
                        if (tRequesterNameRS.next())
                        {
                            tProcessInstanceForListDTO.setRequesterName(tRequesterNameRS.getString("userName"));
                        }
                        else
                            tProcessInstanceForListDTO.setRequesterName("");
                        tRequesterNameRS.close();
                        tRequesterNamePrepStmt.clearParameters();

                        // 设置流程包ID
                        tProcessPackageIdPrepStmt.setString(1, tProcessPackageOID);
                        // The same package OID fills both halves of the UNION. If neither table
                        // knows it, the package id is set to the empty string.
                        tProcessPackageIdPrepStmt.setString(2, tProcessPackageOID);
                        tProcessPackageIdRS = tProcessPackageIdPrepStmt.executeQuery();
                        if (tProcessPackageIdRS.next())
                        {
                            tProcessInstanceForListDTO.setProcessPackageId(tProcessPackageIdRS.getString("id"));
                        }
                        else
                            tProcessInstanceForListDTO.setProcessPackageId("");
                        tProcessPackageIdRS.close();
                        tProcessPackageIdPrepStmt.clearParameters();

                        // DTOs are added in result-set order, which follows the ORDER BY chosen in
                        // the SQL builder.
                        pList.add(tProcessInstanceForListDTO);
                    }
                }

                // This statement is closed only on the normal path. The finally block below closes
                // the other lookup statements and the main result set.
                tOrganizationOIDPrepStmt.close();

            }
            catch (SQLException e)
            {
                log.error(e);
                throw e;
            }
            finally
            {
                // close, inherited from the base class, is applied whether or not row conversion
                // throws.
                close(tQueryOrganizationUnitOIDPredStmt);
                close(tQueryGroupOIDPredStmt);

                close(pResultSet);
                close(tResponsibleParticipantDefRS);
                close(tResponsibleParticipantDefPrepStmt);
                close(tRequesterNamePrepStmt);
                close(tProcessClosedTimePrepStmt);
            }
        }
    }

}
