/*
 * Builds one page of a user's open work assignments, restricted to activities whose form field
 * access definition has a non-null formCloudAccessControl, and turns the rows it reads into
 * WorkItemForListDTOs. The map-taking entry points copy search conditions into instance fields and
 * then call the four-argument getMcloudWorkItemList. That method escapes the user OID, sets locale
 * and paging, loads the user's work calendar and runs the base reader's count() and read() steps.
 * countSize and readList each build a four-branch UNION ALL from the same fields, one counting
 * rows and one selecting columns, so a filter added to one belongs in the other at the matching
 * place. dumpToList then looks up process, priority and reassignment details row by row and caches
 * priority levels in prsInsLvl for as long as the reader lives.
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
import com.welrivel.nana.domain.workflow_engine.audit_data.ReassignmentType;
import com.welrivel.nana.persistence.PersistenceException;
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
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

/**
 * 找出所有待辦工作，但這些待辦工作的參與者狀態，其FormfieldAccessDefinition
 * 的formCloudAccessControl不為空值(非null)，亦即有指定為上字雲表單。
 */
public class McloudWorkItemListReader extends AbstractPageListReader {

  /**
   * Key under which a cached priority level's numeric value is stored in the per-level maps held
   * by prsInsLvl; the value is an Integer produced by autoboxing in dumpToList.
   */
  private static final String LEVEL_VAULE = "LevelValue";
  
  /**
   * Key for the cached priority level's display name, already resolved through the locale when it
   * was stored; a level OID without a PrsInsLvl row is cached with an empty name.
   */
  private static final String LEVEL_NAME = "LevelName";
  
  private static final long serialVersionUID = 1L;

  private static NaNaLog log = NaNaLogFactory
                          .getLog(McloudWorkItemListReader.class);

  /**
   * Assignee OID with single quotes doubled; it is embedded as a quoted literal in the WHERE
   * clause of every branch of the count and list queries and in the reassignment audit query.
   */
  private String userOID = null;

  /**
   * Process definition ID fragment; when withProcessCondition is on, it is bound as "%" +
   * processId + "%" in a LIKE, so "leave" matches any definition ID containing "leave".
   */
  private String processId = null;

  /**
   * Comma-separated list already rewritten by toSqlStringList into quoted, escaped SQL literals
   * such as 'a','b', and pasted directly inside an IN (...) clause without bind values.
   */
  private String processIds = null;

  /**
   * Serial number fragment, matched anywhere in ProcessInstance.serialNumber through a bound LIKE
   * with % on both sides.
   */
  private String serialNo = null;

  /**
   * Subject fragment, matched anywhere in ProcessInstance.subject through a bound LIKE with % on
   * both sides.
   */
  private String subject = null;

  /**
   * Lower bound on WorkItem.createdTime; together with endTime it becomes an inclusive BETWEEN, on
   * its own a >= test.
   */
  private Timestamp startTime = null;

  /**
   * Upper bound on WorkItem.createdTime; used as a <= test when startTime is null, otherwise as
   * the top of the BETWEEN.
   */
  private Timestamp endTime = null;

  /**
   * Work item name fragment, bound as a LIKE pattern with % on both sides.
   */
  private String workItemName = null;

  /**
   * When null, the queries accept currentState 0 or 1; when set, only its numeric value is
   * accepted.
   */
  private WorkItemStateType workItemState;

  /**
   * The user's work calendar, used in dumpToList to compute the passed working time of items that
   * have a positive time limit.
   */
  private WorkCalendar workCalendar = null;

  /**
   * Gates the ProcessInstance-level filters in both queries: process ID, ID list, subject, serial
   * number, requester, local relevant data and the exclusion list. Only the map-taking
   * getMcloudWorkItemList sets it, and only to true.
   */
  private boolean withProcessCondition = false;

  /**
   * Requester user name fragment; when set, Users is added to the FROM list and matched through
   * ProcessInstance.requesterOID with a bound LIKE.
   */
  private String requesterName = null;

  /**
   * Local relevant data conditions keyed by data ID; only the first entry the map's key iterator
   * returns is turned into SQL, and a null value for that key adds the table links but no ID or
   * value test.
   */
  private Map localReleDataConds = null;

  /**
   * Assignment type filter; its numeric getValue() is written into the SQL as a literal, so it
   * adds no bind value.
   */
  private AssignmentType assignmentType = null;

  /**
   * Cache from process instance level OID to a two-entry map keyed by LEVEL_VAULE and LEVEL_NAME,
   * filled in dumpToList. It lives as long as the reader, so later pages reuse entries, including
   * the value 0 and empty name stored for an OID that has no PrsInsLvl row.
   */
  private Map prsInsLvl = new HashMap();

  /**
   * Read-state filter: UNREAD keeps viewTimes = 0, READ keeps viewTimes > 0, ALL keeps viewTimes
   * >= 0; null or any other value adds no condition.
   */
  private ViewTimesType viewTimesType = null;

  /**
   * Label OIDs with quotes doubled. Null means no label filter; a non-empty collection requires
   * the assignment to carry every listed label; an empty one still inner-joins
   * WorkAssignment_Label without naming a label.
   */
  private Collection labelOIDs = null;

  /**
   * 流程ProcessDefinitionId的過濾條件, 若在此過濾條件內則不查詢.
   */
  private Set processIdFilter = null;

  /**
   * When true, every branch of both queries adds ParticipantActivityInstance.batchPerformable = 1;
   * only getMcloudBatchWorkItemList sets it.
   */
  private boolean isBatchProcess = false;

  /**
   * When true, each branch keeps only process instances whose sysIntegratedWith is positive;
   * countSize also adds its contextOID condition for it.
   */
  private boolean sysIntegratedProcess = false;

  /**
   * Single work item OID; when non-null it is embedded as a quoted literal that narrows both
   * queries to that one work item.
   */
  private String workItemOID = null;

  /**
   * Runs the read for the current field values. It rejects a null user, stores the quote-escaped
   * OID, sets locale and paging, loads the user's work calendar, then calls count() and read().
   * Search conditions are not reset here, so whatever the map-taking overload or an earlier call
   * left in the fields applies. The JDBC helper is released and cleared in the finally block even
   * when a step throws, and makeListResultsTO runs only after that cleanup.
   */
  public ListResultsTO getMcloudWorkItemList(int pPageSize, int pPageNo,
                  String pUserOID, Locale pLocale) throws Exception {

    try {
      // The null check comes before any field is written, so a call rejected here leaves this
      // method's state untouched.
      if (pUserOID == null) {
        log.error("Argument 'pUserOID' cannot be null.");
        throw new IllegalArgumentException(
                        "Argument 'pUserOID' cannot be null.");
      }

      if (log.isDebugEnabled()) {
        log.debug("START to get PerformableWorkItemList----------------------------------------");
      }
      // Quotes are doubled because userOID is concatenated into SQL as a literal; for example an
      // OID of ab'c is stored as ab''c.
      this.userOID = escapeSqlString(pUserOID);
      setLocale(pLocale);

      // Paging has to be in place before count() and read(); dumpToList stops after getPageSize()
      // rows.
      setPageSize(pPageSize);
      setPageNo(pPageNo);
      // The user's work calendar counts the passed working time of items with a time limit.
      // With no calendar set, workCalendar stays null.
      workCalendar = findWorkCalendarOfUser(pUserOID);
      // count() runs first and read() second, both on the helper returned by getJdbcHelper(); if
      // either throws, the finally block still releases that helper.
      this.count();
      this.read();
    } finally {
      // Release happens before the closing log and result building, so resources are freed even
      // when count() or read() throws an SQLException or BaseException.
      this.getJdbcHelper().releaseResource();
      this.setJdbcHelper(null);
    }

    if (log.isDebugEnabled()) {
      log.debug("END get PerformableWorkItemList----------------------------------------");
    }

    // Reached only when count() and read() both completed; an exception skips this line after the
    // finally block has run.
    return makeListResultsTO();
  }

  /**
   * Get the associated WorkItems List, restricted to batch performable ones.
   * 
   * @param pPageSize
   *          - the size of Page.
   * @param pPageNo
   *          - the number of current Page.
   * @param pUserOID
   *          - the operator OID.
   * @param pSearchConditionMap
   *          - the Map object which stored the condition .
   * @param pLocale
   *          - the Locale of the user.
   * @return the ListResultsTO object, include the full information of Page.
   * @throws Exception
   *           if the operation failed
   */
  public ListResultsTO getMcloudBatchWorkItemList(int pPageSize, int pPageNo,
                  String pUserOID, Map pSearchConditionMap, Locale pLocale)
                  throws Exception {
    // only batch performable work items
    isBatchProcess = true;
    // isBatchProcess is an instance field that nothing in this class resets, so every later call
    // on this reader, batch or not, keeps the batchPerformable = 1 filter.
    return getMcloudWorkItemList(pPageSize, pPageNo, pUserOID,
                    pSearchConditionMap, pLocale);
  }

  /**
   * 依查詢條件從資料庫中取得工作項目清單. 查詢條件以Map型態傳入.
   * 
   * @param pPageSize
   *          每頁顯示筆數
   * @param pPageNo
   *          頁碼
   * @param pUserOID
   *          使用者OID
   * @param pSearchConditionMap
   *          查詢條件
   * @param pLocale
   *          locale
   * @return 工作項目清單
   * @throws Exception
   */
  public ListResultsTO getMcloudWorkItemList(int pPageSize, int pPageNo,
                  String pUserOID, Map pSearchConditionMap, Locale pLocale)
                  throws Exception {
    // The null check precedes paging and condition parsing, so a call rejected here changes no
    // search field.
    if (pUserOID == null) {
      log.error("Argument 'pUserOID' cannot be null.");
      throw new IllegalArgumentException(
                      "Argument 'pUserOID' cannot be null.");
    }

    if (log.isDebugEnabled()) {
      log.debug("START to prepare condition PerformableWorkItemList----------------------------------------");
    }

    setPageSize(pPageSize);
    setPageNo(pPageNo);

    // A null map copies no conditions, so the fields keep their defaults or the values from an
    // earlier call on this reader.
    if (pSearchConditionMap != null) {
      // SearchCondictions reads the typed conditions out of the map; each getter's result replaces
      // the matching field, including with null.
      SearchCondictions tSearchCondictions = new SearchCondictions(
                      pSearchConditionMap);
      this.processId = tSearchCondictions.getProcessId();
      // The ID list string is reparsed and re-quoted; for example "a, 'b''c'" becomes 'a','b''c',
      // ready to paste inside IN (...).
      this.processIds = toSqlStringList(tSearchCondictions.getProcessIds());
      this.subject = tSearchCondictions.getSubject();
      this.serialNo = tSearchCondictions.getSerialNo();
      this.workItemState = tSearchCondictions.getWorkItemStateType();
      this.startTime = tSearchCondictions.getStartTime();
      this.endTime = tSearchCondictions.getEndTime();
      this.workItemName = tSearchCondictions.getWorkItemName();
      this.requesterName = tSearchCondictions.getRequesterName();
      this.assignmentType = tSearchCondictions.getAssignmentType();
      this.viewTimesType = tSearchCondictions.getViewTimesType();
      // Label OIDs are quote-escaped into a new ArrayList because they are later embedded as
      // literals; a null collection stays null, which means no label filter.
      this.labelOIDs = escapeSqlStrings(tSearchCondictions.getLabelOIDs(),
                      new ArrayList());
      this.localReleDataConds = tSearchCondictions.getLocalRelevantDataConds();
      // The exclusion IDs are escaped into a HashSet, which drops duplicates; the cast holds
      // because escapeSqlStrings returns the target it was given, or null when the source is null.
      this.processIdFilter = (Set) escapeSqlStrings(
                      tSearchCondictions.getProcessIdFilter(), new HashSet());
      // A non-empty exclusion set alone turns on the process-level filters, since the NOT IN
      // clause is only written inside the withProcessCondition block.
      if (this.processIdFilter != null && this.processIdFilter.size() > 0) {
        withProcessCondition = true;
      }

      if (log.isDebugEnabled()) {
        log.debug("Local Rele Data Cond:" + this.localReleDataConds);
      }

      // Only conditions that test ProcessInstance or tables joined through it turn the flag on;
      // time, state, name, label, assignment and view filters work without it. The flag is set to
      // true here and never back to false.
      if (processIds != null || processId != null || subject != null
                      || serialNo != null || requesterName != null
                      || ((localReleDataConds != null) && ((localReleDataConds
                                      .size() > 0)))) {
        withProcessCondition = true;
      }
    }

    // The four-argument overload escapes the user OID and performs the actual count and read.
    return getMcloudWorkItemList(pPageSize, pPageNo, pUserOID, pLocale);
  }

  /**
   * Counts the assignments matching the current fields with one statement: four SELECTs of
   * WorkAssignment.OID joined by UNION ALL and wrapped in an outer COUNT. The branches differ only
   * in how the activity definition is reached: through a ProcessPackage or a CustomProcessPackage,
   * and with the activity either directly in the process definition or inside a block activity's
   * activity set. Bind values go into one StatementValueHandler in the order their placeholders
   * appear in the finished text, so all four branches must append conditions and values in step.
   */
  protected int countSize() throws Exception {
    if (log.isDebugEnabled()) {
      log.debug("START to count size for PerformableWorkItemList----------------------------------------");
    }

    // One handler holds the bind values of all four branches; addIndexValue order is placeholder
    // order, so moving an append without its addIndexValue shifts every later parameter.
    StatementValueHandler tStmtHandler = new StatementValueHandler();

    StringBuffer tSqlCountCmd = new StringBuffer();
    // The union is wrapped in a derived table so COUNT sees the rows of all branches; UNION ALL
    // keeps duplicates, so an assignment produced by two branches is counted twice.
    tSqlCountCmd.append(" SELECT Count(OID) As Numbers FROM ( ");
    tSqlCountCmd.append("SELECT WorkAssignment.OID  ");

    // First branch: a non-notice assignment joined to its work item, process instance, participant
    // activity instance, process context, ProcessPackage and process definition, then to the
    // activity definition with the same ID inside that process definition.
    tSqlCountCmd.append("FROM   WorkItem  ");
    tSqlCountCmd
                    .append("inner join WorkAssignment  ON  WorkAssignment.isNotice = 0 AND WorkAssignment.workItemOID = WorkItem.OID ");
    tSqlCountCmd
                    .append("inner join ProcessInstance  ON ProcessInstance.contextOID = WorkItem.contextOID ");
    tSqlCountCmd
                    .append("inner join ParticipantActivityInstance ON WorkItem.containerOID = ParticipantActivityInstance.OID ");
    tSqlCountCmd
                    .append("inner join ProcessContext  ON ProcessInstance.OID = ProcessContext.containerOID ");
    tSqlCountCmd
                    .append("inner join ProcessPackage on ProcessPackage.OID =ProcessContext.processPackageOID ");
    tSqlCountCmd
                    .append("inner join ProcessPackage_ProcessDef on ProcessPackage_ProcessDef.ProcessPackageOID=ProcessPackage.OID ");
    tSqlCountCmd
                    .append("inner join ProcessDefinition on ProcessPackage_ProcessDef.ProcessDefinitionOID = ProcessDefinition.OID ");
    tSqlCountCmd
                    .append("inner join ActivityDefinition on ProcessDefinition.OID = ActivityDefinition.containerOID AND ActivityDefinition.id = ParticipantActivityInstance.definitionId ");
    // This join is what limits the list to activities with a non-null formCloudAccessControl;
    // every branch of both queries repeats it.
    tSqlCountCmd
    .append("inner join FormFieldAccessDefinition on FormFieldAccessDefinition.OID = ActivityDefinition.formFieldAccessDefinitionOID AND FormFieldAccessDefinition.formCloudAccessControl IS NOT NULL ");
    // labelOIDs is null when no label condition was given. The first label OID is matched on the
    // joined WorkAssignment_Label row, each further one by appendFurtherLabels. An empty collection
    // still takes this inner join and adds no equality, which keeps only assignments that carry
    // some label.
    if (labelOIDs != null) {
      tSqlCountCmd
                      .append(" inner join WorkAssignment_Label on WorkAssignment.OID = WorkAssignment_Label.WorkAssignmentOID ");

      Iterator iterLabels = labelOIDs.iterator();
      if (iterLabels.hasNext()) {
        String tLabelOID = (String) iterLabels.next();
        tSqlCountCmd
                        .append("AND WorkAssignment_Label.LabelOID = '");
        tSqlCountCmd.append(tLabelOID);
        tSqlCountCmd.append("' ");
      }
      appendFurtherLabels(tSqlCountCmd, tStmtHandler, iterLabels);
    } else {
      // With no label filter, the label table is left-joined on a condition that excludes every
      // assignment having label rows, so no label row ever joins and each assignment yields one
      // row with null label columns, whatever labels it carries.
      tSqlCountCmd
                      .append(" left outer join WorkAssignment_Label on WorkAssignment.OID = WorkAssignment_Label.WorkAssignmentOID ");
      tSqlCountCmd
                      .append("AND WorkAssignment.OID NOT IN (SELECT WorkAssignmentOID FROM WorkAssignment_Label)  ");
    }
    // Users is added as a comma join after the ANSI joins; its join condition requesterOID =
    // Users.OID is written later inside the withProcessCondition block.
    if (((withProcessCondition || sysIntegratedProcess) && requesterName != null))
    {
      tSqlCountCmd.append(", Users ");
    }
    // These two tables are comma-joined as well; their link to the process instance is written
    // only inside the withProcessCondition block.
    if (((localReleDataConds != null) && ((localReleDataConds.size() > 0)))) {
      tSqlCountCmd
                      .append(", LocalRelevantData, StringWorkflowRuntimeValue ");
    }
    // The user OID was escaped when stored and is embedded as a literal; every condition after it
    // is appended with a leading AND.
    tSqlCountCmd.append("WHERE WorkAssignment.assigneeOID = '");
    tSqlCountCmd.append(this.userOID);
    tSqlCountCmd.append("' ");

    // In this first branch the batch condition comes before the assignment type; the order has no
    // effect on binding because neither uses a placeholder.
    if (isBatchProcess) {
      tSqlCountCmd
                      .append(" AND ParticipantActivityInstance.batchPerformable = 1 ");
    }
    // The enum's numeric value is written directly as a literal, so no bind value is added.
    if (assignmentType != null) {
      tSqlCountCmd
                      .append("AND WorkAssignment.assignmentType = ");
      tSqlCountCmd.append(assignmentType.getValue());
      tSqlCountCmd.append(" ");
    }

    // View-time tests are literals too; a ViewTimesType other than the three handled values adds
    // nothing.
    if (viewTimesType != null) {
      if (viewTimesType.equals(ViewTimesType.UNREAD)) {
        tSqlCountCmd.append("AND WorkAssignment.viewTimes = 0 ");
      } else if (viewTimesType.equals(ViewTimesType.READ)) {
        tSqlCountCmd.append("AND WorkAssignment.viewTimes >0 ");
      } else if (viewTimesType.equals(ViewTimesType.ALL)) {
        tSqlCountCmd.append("AND WorkAssignment.viewTimes >=0 ");
      }
    }

    // A null state falls back to currentState 0 or 1; a given state replaces that default rather
    // than adding to it.
    if (workItemState != null) {
      tSqlCountCmd.append("AND WorkItem.currentState = ");
      tSqlCountCmd.append(workItemState.getValue());
      tSqlCountCmd.append(" ");
    } else {
      tSqlCountCmd
                      .append("AND (WorkItem.currentState = 0 OR WorkItem.currentState = 1) ");
    }

    // workItemOID is embedded as a quoted literal, not bound.
    if (workItemOID != null) {
      tSqlCountCmd.append("AND WorkItem.OID = '");
      tSqlCountCmd.append(workItemOID);
      tSqlCountCmd.append("' ");
    }

    // The bound value wraps the fragment in %, making it a substring match; for "Sign" the bound
    // value is "%Sign%".
    if (workItemName != null) {
      tSqlCountCmd.append("AND WorkItem.workItemName like ? ");
      tStmtHandler.addIndexValue("%" + workItemName + "%");
    }
    // Both bounds give an inclusive BETWEEN with two bind values, start first; a single bound
    // gives >= or <= with one value; neither bound adds nothing.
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

    if (withProcessCondition || sysIntegratedProcess) {
      tSqlCountCmd
                      .append("AND WorkItem.contextOID = ProcessInstance.contextOID ");
    }
    // Keeps only process instances whose sysIntegratedWith is positive; like the batch flag it
    // binds nothing.
    if (sysIntegratedProcess) {
      tSqlCountCmd.append("AND ProcessInstance.sysIntegratedWith > 0 ");
    }
    // Every ProcessInstance-level filter sits behind this flag, so setting one of those fields
    // without the flag leaves the SQL unchanged.
    if (withProcessCondition) {
      if (processId != null) {
        tSqlCountCmd
                        .append("AND ProcessInstance.processDefinitionId like ? ");
        tStmtHandler.addIndexValue("%" + processId + "%");
      }
      // processIds already holds quoted literals, so it is pasted in and adds no bind value.
      if (processIds != null) {
        tSqlCountCmd
                        .append("AND ProcessInstance.processDefinitionId in (");
        tSqlCountCmd.append(processIds);
        tSqlCountCmd.append(") ");
      }
      if (subject != null) {
        tSqlCountCmd.append("AND ProcessInstance.subject like ? ");
        tStmtHandler.addIndexValue("%" + subject + "%");
      }
      if (serialNo != null) {
        tSqlCountCmd
                        .append("AND ProcessInstance.serialNumber like ? ");
        tStmtHandler.addIndexValue("%" + serialNo + "%");
      }
      // Relies on the Users comma join added before the WHERE clause; here it becomes an equi-join
      // on the requester plus a substring match on the user name.
      if (requesterName != null) {
        tSqlCountCmd
                        .append("AND ProcessInstance.requesterOID = Users.OID ");
        tSqlCountCmd.append("AND Users.userName like ? ");
        tStmtHandler.addIndexValue("%" + requesterName + "%");
      }

      // Links the local relevant data rows of the instance's context to their string values before
      // the ID and value tests.
      if (((localReleDataConds != null) && ((localReleDataConds.size() > 0)))) {
        tSqlCountCmd
                        .append("AND ProcessInstance.contextOID = LocalRelevantData.containerOID AND LocalRelevantData.valueOID = StringWorkflowRuntimeValue.OID ");

        // Only the first key the map's iterator returns is used; with several entries, which one
        // that is depends on the map's iteration order.
        Object tKey = localReleDataConds.keySet().iterator().next();
        Object tValue = localReleDataConds.get(tKey);

        // With a null value the tables stay linked through the container and value conditions, but
        // no ID or value test is added and no bind value is consumed.
        if (tValue != null) {
          tSqlCountCmd.append(" AND LocalRelevantData.id = ?");
          // The key is bound as the data ID and then the value as a substring pattern; these two
          // values must stay in this order to match the two placeholders.
          tStmtHandler.addIndexValue(tKey);
          tSqlCountCmd
                          .append(" AND StringWorkflowRuntimeValue.stringValue LIKE ? ");
          tStmtHandler.addIndexValue("%" + tValue + "%");
        }
      }

      // Excluded definition IDs were escaped on the way in and are written as quoted literals; for
      // a set holding a and b this yields NOT IN ('a','b'), in the set's iteration order.
      if (processIdFilter != null && processIdFilter.size() > 0) {
        tSqlCountCmd
                        .append(" AND ProcessInstance.processDefinitionId Not in (");
        Iterator iterResults = processIdFilter.iterator();
        while (iterResults.hasNext()) {
          Object tObject = iterResults.next();
          String tPrecessId = (String) tObject;
          tSqlCountCmd.append("'");
          tSqlCountCmd.append(tPrecessId);
          tSqlCountCmd.append("'");
          if (iterResults.hasNext()) {
            tSqlCountCmd.append(",");
          }
        }
        tSqlCountCmd.append(") ");
      }

    }// if (withProcessCondition)

    // Second branch: the same filters in the same order, but the process context points to a
    // CustomProcessPackage instead of a ProcessPackage.
    tSqlCountCmd.append(" Union ALL ");
    tSqlCountCmd.append("SELECT WorkAssignment.OID  ");

    tSqlCountCmd.append("FROM   WorkItem  ");
    tSqlCountCmd
                    .append("inner join WorkAssignment  ON  WorkAssignment.isNotice = 0 AND WorkAssignment.workItemOID = WorkItem.OID ");
    tSqlCountCmd
                    .append("inner join ProcessInstance  ON ProcessInstance.contextOID = WorkItem.contextOID  ");
    tSqlCountCmd
                    .append("inner join ParticipantActivityInstance ON WorkItem.containerOID = ParticipantActivityInstance.OID  ");
    tSqlCountCmd
                    .append("inner join ProcessContext  ON ProcessInstance.OID = ProcessContext.containerOID  ");
    tSqlCountCmd
                    .append("inner join CustomProcessPackage on CustomProcessPackage.OID =ProcessContext.processPackageOID  ");
    tSqlCountCmd
                    .append("inner join ProcessPackage_ProcessDef on ProcessPackage_ProcessDef.ProcessPackageOID=CustomProcessPackage.OID  ");
    tSqlCountCmd
                    .append("inner join ProcessDefinition on ProcessPackage_ProcessDef.ProcessDefinitionOID = ProcessDefinition.OID  ");
    tSqlCountCmd
                    .append("inner join ActivityDefinition on ProcessDefinition.OID = ActivityDefinition.containerOID AND ActivityDefinition.id = ParticipantActivityInstance.definitionId  ");
    tSqlCountCmd
    .append("inner join FormFieldAccessDefinition on FormFieldAccessDefinition.OID = ActivityDefinition.formFieldAccessDefinitionOID AND FormFieldAccessDefinition.formCloudAccessControl IS NOT NULL ");
    // Same label handling as the first branch; appendFurtherLabels adds its bind values here,
    // ahead of this branch's WHERE values, matching their textual order.
    if (labelOIDs != null) {
      tSqlCountCmd
                      .append(" inner join WorkAssignment_Label on WorkAssignment.OID = WorkAssignment_Label.WorkAssignmentOID ");

      Iterator iterLabels = labelOIDs.iterator();
      if (iterLabels.hasNext()) {
        String tLabelOID = (String) iterLabels.next();
        tSqlCountCmd
                        .append("AND WorkAssignment_Label.LabelOID = '");
        tSqlCountCmd.append(tLabelOID);
        tSqlCountCmd.append("' ");
      }
      appendFurtherLabels(tSqlCountCmd, tStmtHandler, iterLabels);
    } else {
      tSqlCountCmd
                      .append(" left outer join WorkAssignment_Label on WorkAssignment.OID = WorkAssignment_Label.WorkAssignmentOID ");
      tSqlCountCmd
                      .append("AND WorkAssignment.OID NOT IN (SELECT WorkAssignmentOID FROM WorkAssignment_Label)  ");
    }
    if (((withProcessCondition || sysIntegratedProcess) && requesterName != null))
    {
      tSqlCountCmd.append(", Users ");
    }
    if (((localReleDataConds != null) && ((localReleDataConds.size() > 0)))) {
      tSqlCountCmd
                      .append(", LocalRelevantData, StringWorkflowRuntimeValue ");
    }
    tSqlCountCmd.append("WHERE WorkAssignment.assigneeOID = '");
    tSqlCountCmd.append(this.userOID);
    tSqlCountCmd.append("' ");
    if (assignmentType != null) {
      tSqlCountCmd
                      .append("AND WorkAssignment.assignmentType = ");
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
    // Here the batch condition follows the view-time condition; it binds nothing, so the
    // placeholder order is unaffected.
    if (isBatchProcess) {
      tSqlCountCmd
                      .append(" AND ParticipantActivityInstance.batchPerformable = 1 ");
    }
    if (workItemState != null) {
      tSqlCountCmd.append("AND WorkItem.currentState = ");
      tSqlCountCmd.append(workItemState.getValue());
      tSqlCountCmd.append(" ");
    } else {
      tSqlCountCmd
                      .append("AND (WorkItem.currentState = 0 OR WorkItem.currentState = 1) ");
    }
    if (workItemOID != null) {
      tSqlCountCmd.append("AND WorkItem.OID = '");
      tSqlCountCmd.append(workItemOID);
      tSqlCountCmd.append("' ");
    }
    if (workItemName != null) {
      tSqlCountCmd.append("AND WorkItem.workItemName like ? ");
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
    if (withProcessCondition || sysIntegratedProcess) {
      tSqlCountCmd
                      .append("AND WorkItem.contextOID = ProcessInstance.contextOID ");
    }
    if (sysIntegratedProcess) {
      tSqlCountCmd.append("AND ProcessInstance.sysIntegratedWith > 0 ");
    }
    if (withProcessCondition) {
      if (processId != null) {
        tSqlCountCmd
                        .append("AND ProcessInstance.processDefinitionId like ? ");
        tStmtHandler.addIndexValue("%" + processId + "%");
      }
      if (processIds != null) {
        tSqlCountCmd
                        .append("AND ProcessInstance.processDefinitionId in (");
        tSqlCountCmd.append(processIds);
        tSqlCountCmd.append(") ");
      }
      if (subject != null) {
        tSqlCountCmd.append("AND ProcessInstance.subject like ? ");
        tStmtHandler.addIndexValue("%" + subject + "%");
      }
      if (serialNo != null) {
        tSqlCountCmd
                        .append("AND ProcessInstance.serialNumber like ? ");
        tStmtHandler.addIndexValue("%" + serialNo + "%");
      }
      if (requesterName != null) {
        tSqlCountCmd
                        .append("AND ProcessInstance.requesterOID = Users.OID ");
        tSqlCountCmd.append("AND Users.userName like ? ");
        tStmtHandler.addIndexValue("%" + requesterName + "%");
      }

      if (((localReleDataConds != null) && ((localReleDataConds.size() > 0)))) {
        tSqlCountCmd
                        .append("AND ProcessInstance.contextOID = LocalRelevantData.containerOID AND LocalRelevantData.valueOID = StringWorkflowRuntimeValue.OID ");

        Object tKey = localReleDataConds.keySet().iterator().next();
        Object tValue = localReleDataConds.get(tKey);

        if (tValue != null) {
          tSqlCountCmd.append(" AND LocalRelevantData.id = ?");
          tStmtHandler.addIndexValue(tKey);
          tSqlCountCmd
                          .append(" AND StringWorkflowRuntimeValue.stringValue LIKE ? ");
          tStmtHandler.addIndexValue("%" + tValue + "%");
        }
      }

      if (processIdFilter != null && processIdFilter.size() > 0) {
        tSqlCountCmd
                        .append(" AND ProcessInstance.processDefinitionId Not in (");
        Iterator iterResults = processIdFilter.iterator();
        while (iterResults.hasNext()) {
          Object tObject = iterResults.next();
          String tPrecessId = (String) tObject;
          tSqlCountCmd.append("'");
          tSqlCountCmd.append(tPrecessId);
          tSqlCountCmd.append("'");
          if (iterResults.hasNext()) {
            tSqlCountCmd.append(",");
          }
        }
        tSqlCountCmd.append(") ");
      }

    }// if (withProcessCondition)

    // Third branch: ProcessPackage again, but the participant activity sits inside a block
    // activity, so its definition is found through the block's activity set instead of directly in
    // the process definition.
    tSqlCountCmd.append(" Union ALL ");
    tSqlCountCmd.append("SELECT WorkAssignment.OID  ");

    tSqlCountCmd.append("FROM   WorkItem  ");
    tSqlCountCmd
                    .append("inner join WorkAssignment  ON  WorkAssignment.isNotice = 0 AND WorkAssignment.workItemOID = WorkItem.OID ");
    tSqlCountCmd
                    .append("inner join ProcessInstance  ON ProcessInstance.contextOID = WorkItem.contextOID ");
    tSqlCountCmd
                    .append("inner join ParticipantActivityInstance ON WorkItem.containerOID = ParticipantActivityInstance.OID ");
    tSqlCountCmd
                    .append("inner join ProcessContext  ON ProcessInstance.OID = ProcessContext.containerOID ");
    tSqlCountCmd
                    .append("inner join ProcessPackage on ProcessPackage.OID =ProcessContext.processPackageOID ");
    tSqlCountCmd
                    .append("inner join ProcessPackage_ProcessDef on ProcessPackage_ProcessDef.ProcessPackageOID=ProcessPackage.OID ");
    tSqlCountCmd
                    .append("inner join ProcessDefinition on ProcessPackage_ProcessDef.ProcessDefinitionOID = ProcessDefinition.OID ");
    // Block path: the participant activity instance's container is a block activity instance,
    // whose definition (aliased BlockActivityDefinition) names a BlockActivity, whose
    // activitySetDefinitionId picks an activity set inside the same process definition.
    tSqlCountCmd
                    .append("inner join BlockActivityInstance  ON  ParticipantActivityInstance.containerOID = BlockActivityInstance.OID ");
    tSqlCountCmd
                    .append("inner join ActivityDefinition  BlockActivityDefinition on ProcessDefinition.OID = BlockActivityDefinition.containerOID AND BlockActivityDefinition.id = BlockActivityInstance.definitionId ");
    tSqlCountCmd
                    .append("inner join BlockActivity ON BlockActivityDefinition.activityTypeOID = BlockActivity.OID ");
    tSqlCountCmd
                    .append("inner join ActivitySetDefinition ON ProcessDefinition.OID = ActivitySetDefinition.containerOID AND ActivitySetDefinition.id = BlockActivity.activitySetDefinitionId ");
    // The participant's activity definition is then matched by ID within that activity set rather
    // than within the process definition.
    tSqlCountCmd
                    .append("inner join ActivityDefinition  ON ParticipantActivityInstance.definitionId = ActivityDefinition.id AND ActivitySetDefinition.OID =ActivityDefinition.containerOID ");
    tSqlCountCmd
    .append("inner join FormFieldAccessDefinition on FormFieldAccessDefinition.OID = ActivityDefinition.formFieldAccessDefinitionOID AND FormFieldAccessDefinition.formCloudAccessControl IS NOT NULL ");

    if (labelOIDs != null) {
      tSqlCountCmd
                      .append(" inner join WorkAssignment_Label on WorkAssignment.OID = WorkAssignment_Label.WorkAssignmentOID ");

      Iterator iterLabels = labelOIDs.iterator();
      if (iterLabels.hasNext()) {
        String tLabelOID = (String) iterLabels.next();
        tSqlCountCmd
                        .append("AND WorkAssignment_Label.LabelOID = '");
        tSqlCountCmd.append(tLabelOID);
        tSqlCountCmd.append("' ");
      }
      appendFurtherLabels(tSqlCountCmd, tStmtHandler, iterLabels);
    } else {
      tSqlCountCmd
                      .append(" left outer join WorkAssignment_Label on WorkAssignment.OID = WorkAssignment_Label.WorkAssignmentOID ");
      tSqlCountCmd
                      .append("AND WorkAssignment.OID NOT IN (SELECT WorkAssignmentOID FROM WorkAssignment_Label)  ");
    }
    if (((withProcessCondition || sysIntegratedProcess) && requesterName != null))
    {
      tSqlCountCmd.append(", Users ");
    }
    if (((localReleDataConds != null) && ((localReleDataConds.size() > 0)))) {
      tSqlCountCmd
                      .append(", LocalRelevantData, StringWorkflowRuntimeValue ");
    }
    tSqlCountCmd.append("WHERE WorkAssignment.assigneeOID = '");
    tSqlCountCmd.append(this.userOID);
    tSqlCountCmd.append("' ");

    if (assignmentType != null) {
      tSqlCountCmd
                      .append("AND WorkAssignment.assignmentType = ");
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

    if (isBatchProcess) {
      tSqlCountCmd
                      .append(" AND ParticipantActivityInstance.batchPerformable = 1 ");
    }

    if (workItemState != null) {
      tSqlCountCmd.append("AND WorkItem.currentState = ");
      tSqlCountCmd.append(workItemState.getValue());
      tSqlCountCmd.append(" ");
    } else {
      tSqlCountCmd
                      .append("AND (WorkItem.currentState = 0 OR WorkItem.currentState = 1) ");
    }

    if (workItemOID != null) {
      tSqlCountCmd.append("AND WorkItem.OID = '");
      tSqlCountCmd.append(workItemOID);
      tSqlCountCmd.append("' ");
    }

    if (workItemName != null) {
      tSqlCountCmd.append("AND WorkItem.workItemName like ? ");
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

    if (withProcessCondition || sysIntegratedProcess) {
      tSqlCountCmd
                      .append("AND WorkItem.contextOID = ProcessInstance.contextOID ");
    }
    if (sysIntegratedProcess) {
      tSqlCountCmd.append("AND ProcessInstance.sysIntegratedWith > 0 ");
    }
    if (withProcessCondition) {
      if (processId != null) {
        tSqlCountCmd
                        .append("AND ProcessInstance.processDefinitionId like ? ");
        tStmtHandler.addIndexValue("%" + processId + "%");
      }
      if (processIds != null) {
        tSqlCountCmd
                        .append("AND ProcessInstance.processDefinitionId in (");
        tSqlCountCmd.append(processIds);
        tSqlCountCmd.append(") ");
      }
      if (subject != null) {
        tSqlCountCmd.append("AND ProcessInstance.subject like ? ");
        tStmtHandler.addIndexValue("%" + subject + "%");
      }
      if (serialNo != null) {
        tSqlCountCmd
                        .append("AND ProcessInstance.serialNumber like ? ");
        tStmtHandler.addIndexValue("%" + serialNo + "%");
      }
      if (requesterName != null) {
        tSqlCountCmd
                        .append("AND ProcessInstance.requesterOID = Users.OID ");
        tSqlCountCmd.append("AND Users.userName like ? ");
        tStmtHandler.addIndexValue("%" + requesterName + "%");
      }

      if (((localReleDataConds != null) && ((localReleDataConds.size() > 0)))) {
        tSqlCountCmd
                        .append("AND ProcessInstance.contextOID = LocalRelevantData.containerOID AND LocalRelevantData.valueOID = StringWorkflowRuntimeValue.OID ");
        Object tKey = localReleDataConds.keySet().iterator().next();
        Object tValue = localReleDataConds.get(tKey);

        if (tValue != null) {
          tSqlCountCmd.append(" AND LocalRelevantData.id = ?");
          tStmtHandler.addIndexValue(tKey);
          tSqlCountCmd
                          .append(" AND StringWorkflowRuntimeValue.stringValue LIKE ? ");
          tStmtHandler.addIndexValue("%" + tValue + "%");
        }
      }

      if (processIdFilter != null && processIdFilter.size() > 0) {
        tSqlCountCmd
                        .append(" AND ProcessInstance.processDefinitionId Not in (");
        Iterator iterResults = processIdFilter.iterator();
        while (iterResults.hasNext()) {
          Object tObject = iterResults.next();
          String tPrecessId = (String) tObject;
          tSqlCountCmd.append("'");
          tSqlCountCmd.append(tPrecessId);
          tSqlCountCmd.append("'");
          if (iterResults.hasNext()) {
            tSqlCountCmd.append(",");
          }
        }
        tSqlCountCmd.append(") ");
      }

    }// if (withProcessCondition)

    // Fourth branch: the block activity path of the third branch combined with the
    // CustomProcessPackage of the second.
    tSqlCountCmd.append(" Union ALL ");
    tSqlCountCmd.append("SELECT WorkAssignment.OID  ");

    tSqlCountCmd.append("FROM   WorkItem  ");
    tSqlCountCmd
                    .append("inner join WorkAssignment  ON  WorkAssignment.isNotice = 0 AND WorkAssignment.workItemOID = WorkItem.OID ");
    tSqlCountCmd
                    .append("inner join ProcessInstance  ON ProcessInstance.contextOID = WorkItem.contextOID  ");
    tSqlCountCmd
                    .append("inner join ParticipantActivityInstance ON WorkItem.containerOID = ParticipantActivityInstance.OID  ");
    tSqlCountCmd
                    .append("inner join ProcessContext  ON ProcessInstance.OID = ProcessContext.containerOID  ");
    tSqlCountCmd
                    .append("inner join CustomProcessPackage on CustomProcessPackage.OID =ProcessContext.processPackageOID  ");
    tSqlCountCmd
                    .append("inner join ProcessPackage_ProcessDef on ProcessPackage_ProcessDef.ProcessPackageOID=CustomProcessPackage.OID  ");
    tSqlCountCmd
                    .append("inner join ProcessDefinition on ProcessPackage_ProcessDef.ProcessDefinitionOID = ProcessDefinition.OID  ");
    tSqlCountCmd
                    .append("inner join BlockActivityInstance  ON  ParticipantActivityInstance.containerOID = BlockActivityInstance.OID ");
    tSqlCountCmd
                    .append("inner join ActivityDefinition  BlockActivityDefinition on ProcessDefinition.OID = BlockActivityDefinition.containerOID AND BlockActivityDefinition.id = BlockActivityInstance.definitionId ");
    tSqlCountCmd
                    .append("inner join BlockActivity ON BlockActivityDefinition.activityTypeOID = BlockActivity.OID ");
    tSqlCountCmd
                    .append("inner join ActivitySetDefinition ON ProcessDefinition.OID = ActivitySetDefinition.containerOID AND ActivitySetDefinition.id = BlockActivity.activitySetDefinitionId ");
    tSqlCountCmd
                    .append("inner join ActivityDefinition  ON ParticipantActivityInstance.definitionId = ActivityDefinition.id AND ActivitySetDefinition.OID =ActivityDefinition.containerOID ");
    tSqlCountCmd
    .append("inner join FormFieldAccessDefinition on FormFieldAccessDefinition.OID = ActivityDefinition.formFieldAccessDefinitionOID AND FormFieldAccessDefinition.formCloudAccessControl IS NOT NULL ");
    if (labelOIDs != null) {
      tSqlCountCmd
                      .append(" inner join WorkAssignment_Label on WorkAssignment.OID = WorkAssignment_Label.WorkAssignmentOID ");

      Iterator iterLabels = labelOIDs.iterator();
      if (iterLabels.hasNext()) {
        String tLabelOID = (String) iterLabels.next();
        tSqlCountCmd
                        .append("AND WorkAssignment_Label.LabelOID = '");
        tSqlCountCmd.append(tLabelOID);
        tSqlCountCmd.append("' ");
      }
      appendFurtherLabels(tSqlCountCmd, tStmtHandler, iterLabels);
    } else {
      tSqlCountCmd
                      .append(" left outer join WorkAssignment_Label on WorkAssignment.OID = WorkAssignment_Label.WorkAssignmentOID ");
      tSqlCountCmd
                      .append("AND WorkAssignment.OID NOT IN (SELECT WorkAssignmentOID FROM WorkAssignment_Label)  ");
    }
    if (((withProcessCondition || sysIntegratedProcess) && requesterName != null))
    {
      tSqlCountCmd.append(", Users ");
    }
    if (((localReleDataConds != null) && ((localReleDataConds.size() > 0)))) {
      tSqlCountCmd
                      .append(", LocalRelevantData, StringWorkflowRuntimeValue ");
    }
    tSqlCountCmd.append("WHERE WorkAssignment.assigneeOID = '");
    tSqlCountCmd.append(this.userOID);
    tSqlCountCmd.append("' ");
    if (assignmentType != null) {
      tSqlCountCmd
                      .append("AND WorkAssignment.assignmentType = ");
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

    if (isBatchProcess) {
      tSqlCountCmd
                      .append(" AND ParticipantActivityInstance.batchPerformable = 1 ");
    }

    if (workItemState != null) {
      tSqlCountCmd.append("AND WorkItem.currentState = ");
      tSqlCountCmd.append(workItemState.getValue());
      tSqlCountCmd.append(" ");
    } else {
      tSqlCountCmd
                      .append("AND (WorkItem.currentState = 0 OR WorkItem.currentState = 1) ");
    }

    if (workItemOID != null) {
      tSqlCountCmd.append("AND WorkItem.OID = '");
      tSqlCountCmd.append(workItemOID);
      tSqlCountCmd.append("' ");
    }

    if (workItemName != null) {
      tSqlCountCmd.append("AND WorkItem.workItemName like ? ");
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

    if (withProcessCondition || sysIntegratedProcess) {
      tSqlCountCmd
                      .append("AND WorkItem.contextOID = ProcessInstance.contextOID ");
    }
    if (sysIntegratedProcess) {
      tSqlCountCmd.append("AND ProcessInstance.sysIntegratedWith > 0 ");
    }
    if (withProcessCondition) {
      if (processId != null) {
        tSqlCountCmd
                        .append("AND ProcessInstance.processDefinitionId like ? ");
        tStmtHandler.addIndexValue("%" + processId + "%");
      }
      if (processIds != null) {
        tSqlCountCmd
                        .append("AND ProcessInstance.processDefinitionId in (");
        tSqlCountCmd.append(processIds);
        tSqlCountCmd.append(") ");
      }
      if (subject != null) {
        tSqlCountCmd.append("AND ProcessInstance.subject like ? ");
        tStmtHandler.addIndexValue("%" + subject + "%");
      }
      if (serialNo != null) {
        tSqlCountCmd
                        .append("AND ProcessInstance.serialNumber like ? ");
        tStmtHandler.addIndexValue("%" + serialNo + "%");
      }
      if (requesterName != null) {
        tSqlCountCmd
                        .append("AND ProcessInstance.requesterOID = Users.OID ");
        tSqlCountCmd.append("AND Users.userName like ? ");
        tStmtHandler.addIndexValue("%" + requesterName + "%");
      }

      if (((localReleDataConds != null) && ((localReleDataConds.size() > 0)))) {
        tSqlCountCmd
                        .append("AND ProcessInstance.contextOID = LocalRelevantData.containerOID AND LocalRelevantData.valueOID = StringWorkflowRuntimeValue.OID ");

        Object tKey = localReleDataConds.keySet().iterator().next();
        Object tValue = localReleDataConds.get(tKey);

        if (tValue != null) {
          tSqlCountCmd.append(" AND LocalRelevantData.id = ?");
          tStmtHandler.addIndexValue(tKey);
          tSqlCountCmd
                          .append(" AND StringWorkflowRuntimeValue.stringValue LIKE ? ");
          tStmtHandler.addIndexValue("%" + tValue + "%");
        }
      }

      if (processIdFilter != null && processIdFilter.size() > 0) {
        tSqlCountCmd
                        .append(" AND ProcessInstance.processDefinitionId Not in (");
        Iterator iterResults = processIdFilter.iterator();
        while (iterResults.hasNext()) {
          Object tObject = iterResults.next();
          String tPrecessId = (String) tObject;
          tSqlCountCmd.append("'");
          tSqlCountCmd.append(tPrecessId);
          tSqlCountCmd.append("'");
          if (iterResults.hasNext()) {
            tSqlCountCmd.append(",");
          }
        }
        tSqlCountCmd.append(") ");
      }

    }// if (withProcessCondition)

    // Closes the derived table; the alias tmp is needed because the outer SELECT reads from a
    // subquery.
    tSqlCountCmd.append(" )  tmp ");

    int tCount = 0;

    PreparedStatement tPStmt = null;
    try {
      // The statement is created from the fully assembled text; binding follows in one pass, in
      // the order the values were collected.
      tPStmt = getJdbcHelper().createPrepareStatement(
                      tSqlCountCmd.toString());
      tStmtHandler.setIndexValuesForStatement(tPStmt);

      ResultSet tRS = tPStmt.executeQuery();

      log
                      .debug("Prepare to execute SQL for countSize, SQL Statement : "
                                      + tStmtHandler.dumpSql(tSqlCountCmd
                                                      .toString()));

      // COUNT over a derived table returns exactly one row, so a single next() positions on it
      // without a check.
      tRS.next();
      tCount = tRS.getInt(1);
      close(tRS);
      close(tPStmt);

    } catch (SQLException e) {
      // The failing SQL text is logged with the error before the SQLException is rethrown
      // unchanged.
      String err = "SQL Exception error, Select command is: " + tSqlCountCmd
                      + ". ";
      log.error(err, e);
      throw e;
    }

    if (log.isDebugEnabled()) {
      log.debug("END count size for PerformableWorkItemList----------------------------------------");
    }

    return tCount;
  }

  /**
   * Builds the page query as four UNION ALL branches matching countSize's branches, selecting the
   * work item, assignment, activity and process columns that dumpToList reads. It sorts the rows,
   * opens a scrollable cursor, positions it with absolute() and maps rows through dumpToList.
   * Label and Users handling differ from countSize: without a label filter only label rows with a
   * null or empty LabelOID are joined, and Users is added whenever requesterName is set.
   */
  protected List readList() throws SQLException, BaseException {

    if (log.isDebugEnabled()) {
      log.debug("START to read list for PerformableWorkItemList----------------------------------------");
    }
    StringBuffer tQueryString = new StringBuffer();
    // Placeholder values are collected in text order across all four branches, exactly as in
    // countSize.
    StatementValueHandler tStmtHandler = new StatementValueHandler();

    // The outer list names the union's column aliases, so every branch must produce these columns
    // under these names and in this order.
    tQueryString
                    .append("SELECT workAssignmentOID , isNotice , lvlValue , ");
    tQueryString
                    .append("assignmentType, workItemOID, viewTimes, workItemName, contextOID, ");
    tQueryString
                    .append("currentState, createdTime, limits, batchPerformable, definitionId, ");
    tQueryString
                    .append("secured, reassignable,  performType, serialNumber, processInstanceOID, ");
    tQueryString
                    .append("processDefinitionId, isMain, insLevelOID FROM ( ");

    // First branch: ProcessPackage, with the activity defined directly in the process definition.
    tQueryString
                    .append("SELECT WorkAssignment.OID AS workAssignmentOID, WorkAssignment.isNotice, ");
    // lvlValue comes from the left-joined PrsInsLvl and is null when the level row is absent.
    tQueryString.append("PrsInsLvl.lvlValue,  ");
    tQueryString
                    .append("WorkAssignment.assignmentType, WorkAssignment.workItemOID, WorkAssignment.viewTimes, ");
    tQueryString
                    .append("WorkItem.workItemName, WorkItem.contextOID, ");
    tQueryString
                    .append("WorkItem.currentState, WorkItem.createdTime, WorkItem.limits, ");
    tQueryString
                    .append("ParticipantActivityInstance.batchPerformable, ParticipantActivityInstance.definitionId, ");
    tQueryString
                    .append("ParticipantActivityInstance.secured, ParticipantActivityInstance.reassignable,  ParticipantActivityInstance.performType,");
    tQueryString
                    .append("ProcessInstance.serialNumber, ProcessInstance.OID as processInstanceOID, ");
    tQueryString
                    .append("ProcessInstance.processDefinitionId, ProcessInstance.isMain, ProcessInstance.insLevelOID ");

    tQueryString.append("FROM   WorkItem  ");
    tQueryString
                    .append("inner join WorkAssignment  ON  WorkAssignment.isNotice = 0 AND WorkAssignment.workItemOID = WorkItem.OID ");
    tQueryString
                    .append("inner join ProcessInstance  ON ProcessInstance.contextOID = WorkItem.contextOID ");
    tQueryString
                    .append("inner join ParticipantActivityInstance ON WorkItem.containerOID = ParticipantActivityInstance.OID ");
    // Left join: a work item appears even when its process instance's insLevelOID has no PrsInsLvl
    // row.
    tQueryString
                    .append("left join PrsInsLvl  ON ProcessInstance.insLevelOID = PrsInsLvl.OID ");
    tQueryString
                    .append("inner join ProcessContext  ON ProcessInstance.OID = ProcessContext.containerOID ");
    tQueryString
                    .append("inner join ProcessPackage on ProcessPackage.OID =ProcessContext.processPackageOID ");
    tQueryString
                    .append("inner join ProcessPackage_ProcessDef on ProcessPackage_ProcessDef.ProcessPackageOID=ProcessPackage.OID ");
    tQueryString
                    .append("inner join ProcessDefinition on ProcessPackage_ProcessDef.ProcessDefinitionOID = ProcessDefinition.OID ");
    tQueryString
                    .append("inner join ActivityDefinition on ProcessDefinition.OID = ActivityDefinition.containerOID AND ActivityDefinition.id = ParticipantActivityInstance.definitionId ");
    tQueryString
    .append("inner join FormFieldAccessDefinition on FormFieldAccessDefinition.OID = ActivityDefinition.formFieldAccessDefinitionOID AND FormFieldAccessDefinition.formCloudAccessControl IS NOT NULL ");
    // Label filter as in countSize: the first label is matched on the joined row, further labels
    // through appendFurtherLabels, whose bind values precede those of this branch's WHERE clause.
    if (labelOIDs != null) {
      tQueryString
                      .append(" inner join WorkAssignment_Label on WorkAssignment.OID = WorkAssignment_Label.WorkAssignmentOID ");

      Iterator iterLabels = labelOIDs.iterator();
      if (iterLabels.hasNext()) {
        String tLabelOID = (String) iterLabels.next();
        tQueryString
                        .append("AND WorkAssignment_Label.LabelOID = '");
        tQueryString.append(tLabelOID);
        tQueryString.append("' ");
      }
      appendFurtherLabels(tQueryString, tStmtHandler, iterLabels);
    } else {
      // Without a label filter only label rows whose LabelOID is null or empty are joined; an
      // assignment with no such row still appears once with null label columns, while one with
      // several such rows appears once per row.
      tQueryString
                      .append(" left outer join WorkAssignment_Label on WorkAssignment.OID = WorkAssignment_Label.WorkAssignmentOID ");
      tQueryString
                      .append("AND (WorkAssignment_Label.LabelOID is null or WorkAssignment_Label.LabelOID='') ");
    }
    // Users is added on requesterName alone; its join condition is written only inside the
    // withProcessCondition block.
    if (requesterName != null) {
      tQueryString.append(", Users ");
    }
    if (((localReleDataConds != null) && ((localReleDataConds.size() > 0)))) {
      tQueryString
                      .append(", LocalRelevantData, StringWorkflowRuntimeValue ");
    }

    // The WHERE clause follows countSize's structure, starting from the escaped user OID literal.
    tQueryString.append("WHERE WorkAssignment.assigneeOID = '");
    tQueryString.append(this.userOID);
    tQueryString.append("' ");
    if (assignmentType != null) {
      tQueryString
                      .append("AND WorkAssignment.assignmentType = ");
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
    if (isBatchProcess) {
      tQueryString
                      .append(" AND ParticipantActivityInstance.batchPerformable = 1 ");
    }
    if (workItemState != null) {
      tQueryString.append("AND WorkItem.currentState = ");
      tQueryString.append(workItemState.getValue());
      tQueryString.append(" ");
    } else {
      tQueryString
                      .append("AND (WorkItem.currentState = 0 OR WorkItem.currentState = 1) ");
    }
    if (workItemOID != null) {
      tQueryString.append("AND WorkItem.OID = '");
      tQueryString.append(workItemOID);
      tQueryString.append("' ");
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
    // Unlike countSize, no separate contextOID condition is added here; the ON clause of the
    // ProcessInstance join already links the two tables.
    if (sysIntegratedProcess) {
      tQueryString.append("AND ProcessInstance.sysIntegratedWith > 0 ");
    }
    // Same process-level filters as countSize, with the same placeholder order.
    if (withProcessCondition) {
      if (processId != null) {
        tQueryString
                        .append("AND ProcessInstance.processDefinitionId like ? ");
        tStmtHandler.addIndexValue("%" + processId + "%");
      }
      if (processIds != null) {
        tQueryString
                        .append("AND ProcessInstance.processDefinitionId in (");
        tQueryString.append(processIds);
        tQueryString.append(") ");
      }
      if (subject != null) {
        tQueryString.append("AND ProcessInstance.subject like ? ");
        tStmtHandler.addIndexValue("%" + subject + "%");
      }
      if (serialNo != null) {
        tQueryString
                        .append("AND ProcessInstance.serialNumber like ? ");
        tStmtHandler.addIndexValue("%" + serialNo + "%");
      }
      if (requesterName != null) {
        tQueryString
                        .append("AND ProcessInstance.requesterOID = Users.OID ");
        tQueryString.append("AND Users.userName like ? ");
        tStmtHandler.addIndexValue("%" + requesterName + "%");
      }

      if (((localReleDataConds != null) && ((localReleDataConds.size() > 0)))) {
        tQueryString
                        .append("AND ProcessInstance.contextOID = LocalRelevantData.containerOID AND LocalRelevantData.valueOID = StringWorkflowRuntimeValue.OID ");
        // As in countSize, only the first key of the conditions map is applied.
        Object tKey = localReleDataConds.keySet().iterator().next();
        Object tValue = localReleDataConds.get(tKey);

        if (tValue != null) {
          tQueryString.append(" AND LocalRelevantData.id = ?");
          tStmtHandler.addIndexValue(tKey);
          tQueryString
                          .append(" AND StringWorkflowRuntimeValue.stringValue LIKE ? ");
          tStmtHandler.addIndexValue("%" + tValue + "%");
        }
      }

      if (processIdFilter != null && processIdFilter.size() > 0) {
        tQueryString
                        .append(" AND ProcessInstance.processDefinitionId Not in (");
        Iterator iterResults = processIdFilter.iterator();
        while (iterResults.hasNext()) {
          Object tObject = iterResults.next();
          String tPrecessId = (String) tObject;
          tQueryString.append("'");
          tQueryString.append(tPrecessId);
          tQueryString.append("'");
          if (iterResults.hasNext()) {
            tQueryString.append(",");
          }
        }
        tQueryString.append(") ");
      }

    }// if (withProcessCondition)

    // Second branch: CustomProcessPackage, with the activity defined directly in the process
    // definition.
    tQueryString.append(" Union ALL ");
    tQueryString
                    .append("SELECT WorkAssignment.OID AS workAssignmentOID, WorkAssignment.isNotice, ");
    tQueryString.append("PrsInsLvl.lvlValue,  ");
    tQueryString
                    .append("WorkAssignment.assignmentType, WorkAssignment.workItemOID, WorkAssignment.viewTimes, ");
    tQueryString
                    .append("WorkItem.workItemName, WorkItem.contextOID, ");
    tQueryString
                    .append("WorkItem.currentState, WorkItem.createdTime, WorkItem.limits, ");
    tQueryString
                    .append("ParticipantActivityInstance.batchPerformable, ParticipantActivityInstance.definitionId, ");
    tQueryString
                    .append("ParticipantActivityInstance.secured, ParticipantActivityInstance.reassignable,  ParticipantActivityInstance.performType,");
    tQueryString
                    .append("ProcessInstance.serialNumber, ProcessInstance.OID as processInstanceOID, ");
    tQueryString
                    .append("ProcessInstance.processDefinitionId, ProcessInstance.isMain, ProcessInstance.insLevelOID ");

    tQueryString.append("FROM   WorkItem  ");
    tQueryString
                    .append("inner join WorkAssignment  ON  WorkAssignment.isNotice = 0 AND WorkAssignment.workItemOID = WorkItem.OID ");
    tQueryString
                    .append("inner join ProcessInstance  ON ProcessInstance.contextOID = WorkItem.contextOID ");
    tQueryString
                    .append("inner join ParticipantActivityInstance ON WorkItem.containerOID = ParticipantActivityInstance.OID ");
    tQueryString
                    .append("left join PrsInsLvl  ON ProcessInstance.insLevelOID = PrsInsLvl.OID ");
    tQueryString
                    .append("inner join ProcessContext  ON ProcessInstance.OID = ProcessContext.containerOID ");
    tQueryString
                    .append("inner join CustomProcessPackage on CustomProcessPackage.OID =ProcessContext.processPackageOID ");
    tQueryString
                    .append("inner join ProcessPackage_ProcessDef on ProcessPackage_ProcessDef.ProcessPackageOID=CustomProcessPackage.OID ");
    tQueryString
                    .append("inner join ProcessDefinition on ProcessPackage_ProcessDef.ProcessDefinitionOID = ProcessDefinition.OID ");
    tQueryString
                    .append("inner join ActivityDefinition on ProcessDefinition.OID = ActivityDefinition.containerOID AND ActivityDefinition.id = ParticipantActivityInstance.definitionId ");
    tQueryString
    .append("inner join FormFieldAccessDefinition on FormFieldAccessDefinition.OID = ActivityDefinition.formFieldAccessDefinitionOID AND FormFieldAccessDefinition.formCloudAccessControl IS NOT NULL ");
    if (labelOIDs != null) {
      tQueryString
                      .append(" inner join WorkAssignment_Label on WorkAssignment.OID = WorkAssignment_Label.WorkAssignmentOID ");

      Iterator iterLabels = labelOIDs.iterator();
      if (iterLabels.hasNext()) {
        String tLabelOID = (String) iterLabels.next();
        tQueryString
                        .append("AND WorkAssignment_Label.LabelOID = '");
        tQueryString.append(tLabelOID);
        tQueryString.append("' ");
      }
      appendFurtherLabels(tQueryString, tStmtHandler, iterLabels);
    } else {
      tQueryString
                      .append(" left outer join WorkAssignment_Label on WorkAssignment.OID = WorkAssignment_Label.WorkAssignmentOID ");
      tQueryString
                      .append("AND (WorkAssignment_Label.LabelOID is null or WorkAssignment_Label.LabelOID='') ");
    }
    if (requesterName != null) {
      tQueryString.append(", Users ");
    }
    if (((localReleDataConds != null) && ((localReleDataConds.size() > 0)))) {
      tQueryString
                      .append(", LocalRelevantData, StringWorkflowRuntimeValue ");
    }

    tQueryString.append("WHERE WorkAssignment.assigneeOID = '");
    tQueryString.append(this.userOID);
    tQueryString.append("' ");
    if (assignmentType != null) {
      tQueryString
                      .append("AND WorkAssignment.assignmentType = ");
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
    if (isBatchProcess) {
      tQueryString
                      .append(" AND ParticipantActivityInstance.batchPerformable = 1 ");
    }
    if (workItemState != null) {
      tQueryString.append("AND WorkItem.currentState = ");
      tQueryString.append(workItemState.getValue());
      tQueryString.append(" ");
    } else {
      tQueryString
                      .append("AND (WorkItem.currentState = 0 OR WorkItem.currentState = 1) ");
    }
    if (workItemOID != null) {
      tQueryString.append("AND WorkItem.OID = '");
      tQueryString.append(workItemOID);
      tQueryString.append("' ");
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
    if (sysIntegratedProcess) {
      tQueryString.append("AND ProcessInstance.sysIntegratedWith > 0 ");
    }
    if (withProcessCondition) {
      if (processId != null) {
        tQueryString
                        .append("AND ProcessInstance.processDefinitionId like ? ");
        tStmtHandler.addIndexValue("%" + processId + "%");
      }
      if (processIds != null) {
        tQueryString
                        .append("AND ProcessInstance.processDefinitionId in (");
        tQueryString.append(processIds);
        tQueryString.append(") ");
      }
      if (subject != null) {
        tQueryString.append("AND ProcessInstance.subject like ? ");
        tStmtHandler.addIndexValue("%" + subject + "%");
      }
      if (serialNo != null) {
        tQueryString
                        .append("AND ProcessInstance.serialNumber like ? ");
        tStmtHandler.addIndexValue("%" + serialNo + "%");
      }
      if (requesterName != null) {
        tQueryString
                        .append("AND ProcessInstance.requesterOID = Users.OID ");
        tQueryString.append("AND Users.userName like ? ");
        tStmtHandler.addIndexValue("%" + requesterName + "%");
      }

      if (((localReleDataConds != null) && ((localReleDataConds.size() > 0)))) {
        tQueryString
                        .append("AND ProcessInstance.contextOID = LocalRelevantData.containerOID AND LocalRelevantData.valueOID = StringWorkflowRuntimeValue.OID ");
        Object tKey = localReleDataConds.keySet().iterator().next();
        Object tValue = localReleDataConds.get(tKey);

        if (tValue != null) {
          tQueryString.append(" AND LocalRelevantData.id = ?");
          tStmtHandler.addIndexValue(tKey);
          tQueryString
                          .append(" AND StringWorkflowRuntimeValue.stringValue LIKE ? ");
          tStmtHandler.addIndexValue("%" + tValue + "%");
        }
      }

      if (processIdFilter != null && processIdFilter.size() > 0) {
        tQueryString
                        .append(" AND ProcessInstance.processDefinitionId Not in (");
        Iterator iterResults = processIdFilter.iterator();
        while (iterResults.hasNext()) {
          Object tObject = iterResults.next();
          String tPrecessId = (String) tObject;
          tQueryString.append("'");
          tQueryString.append(tPrecessId);
          tQueryString.append("'");
          if (iterResults.hasNext()) {
            tQueryString.append(",");
          }
        }
        tQueryString.append(") ");
      }

    }// if (withProcessCondition)

    // Third branch: ProcessPackage, with the activity inside a block activity's activity set,
    // joined as in countSize.
    tQueryString.append(" Union ALL ");
    tQueryString
                    .append("SELECT WorkAssignment.OID AS workAssignmentOID, WorkAssignment.isNotice, ");
    tQueryString.append("PrsInsLvl.lvlValue,  ");
    tQueryString
                    .append("WorkAssignment.assignmentType, WorkAssignment.workItemOID, WorkAssignment.viewTimes, ");
    tQueryString
                    .append("WorkItem.workItemName, WorkItem.contextOID, ");
    tQueryString
                    .append("WorkItem.currentState, WorkItem.createdTime, WorkItem.limits, ");
    tQueryString
                    .append("ParticipantActivityInstance.batchPerformable, ParticipantActivityInstance.definitionId, ");
    tQueryString
                    .append("ParticipantActivityInstance.secured, ParticipantActivityInstance.reassignable,  ParticipantActivityInstance.performType,");
    tQueryString
                    .append("ProcessInstance.serialNumber, ProcessInstance.OID as processInstanceOID, ");
    tQueryString
                    .append("ProcessInstance.processDefinitionId, ProcessInstance.isMain, ProcessInstance.insLevelOID ");

    tQueryString.append("FROM   WorkItem  ");
    tQueryString
                    .append("inner join WorkAssignment  ON  WorkAssignment.isNotice = 0 AND WorkAssignment.workItemOID = WorkItem.OID ");
    tQueryString
                    .append("inner join ProcessInstance  ON ProcessInstance.contextOID = WorkItem.contextOID ");
    tQueryString
                    .append("inner join ParticipantActivityInstance ON WorkItem.containerOID = ParticipantActivityInstance.OID ");
    tQueryString
                    .append("left join PrsInsLvl  ON ProcessInstance.insLevelOID = PrsInsLvl.OID ");
    tQueryString
                    .append("inner join ProcessContext  ON ProcessInstance.OID = ProcessContext.containerOID ");
    tQueryString
                    .append("inner join ProcessPackage on ProcessPackage.OID =ProcessContext.processPackageOID ");
    tQueryString
                    .append("inner join ProcessPackage_ProcessDef on ProcessPackage_ProcessDef.ProcessPackageOID=ProcessPackage.OID ");
    tQueryString
                    .append("inner join ProcessDefinition on ProcessPackage_ProcessDef.ProcessDefinitionOID = ProcessDefinition.OID ");
    tQueryString
                    .append("inner join BlockActivityInstance  ON  ParticipantActivityInstance.containerOID = BlockActivityInstance.OID ");
    tQueryString
                    .append("inner join ActivityDefinition  BlockActivityDefinition on ProcessDefinition.OID = BlockActivityDefinition.containerOID AND BlockActivityDefinition.id = BlockActivityInstance.definitionId ");
    tQueryString
                    .append("inner join BlockActivity ON BlockActivityDefinition.activityTypeOID = BlockActivity.OID ");
    tQueryString
                    .append("inner join ActivitySetDefinition ON ProcessDefinition.OID = ActivitySetDefinition.containerOID AND ActivitySetDefinition.id = BlockActivity.activitySetDefinitionId ");
    tQueryString
                    .append("inner join ActivityDefinition  ON ParticipantActivityInstance.definitionId = ActivityDefinition.id AND ActivitySetDefinition.OID =ActivityDefinition.containerOID ");
    tQueryString
    .append("inner join FormFieldAccessDefinition on FormFieldAccessDefinition.OID = ActivityDefinition.formFieldAccessDefinitionOID AND FormFieldAccessDefinition.formCloudAccessControl IS NOT NULL ");
    if (labelOIDs != null) {
      tQueryString
                      .append(" inner join WorkAssignment_Label on WorkAssignment.OID = WorkAssignment_Label.WorkAssignmentOID ");

      Iterator iterLabels = labelOIDs.iterator();
      if (iterLabels.hasNext()) {
        String tLabelOID = (String) iterLabels.next();
        tQueryString
                        .append("AND WorkAssignment_Label.LabelOID = '");
        tQueryString.append(tLabelOID);
        tQueryString.append("' ");
      }
      appendFurtherLabels(tQueryString, tStmtHandler, iterLabels);
    } else {
      tQueryString
                      .append(" left outer join WorkAssignment_Label on WorkAssignment.OID = WorkAssignment_Label.WorkAssignmentOID ");
      tQueryString
                      .append("AND (WorkAssignment_Label.LabelOID is null or WorkAssignment_Label.LabelOID='') ");
    }
    if (requesterName != null) {
      tQueryString.append(", Users ");
    }
    if (((localReleDataConds != null) && ((localReleDataConds.size() > 0)))) {
      tQueryString
                      .append(", LocalRelevantData, StringWorkflowRuntimeValue ");
    }

    tQueryString.append("WHERE WorkAssignment.assigneeOID = '");
    tQueryString.append(this.userOID);
    tQueryString.append("' ");
    if (assignmentType != null) {
      tQueryString
                      .append("AND WorkAssignment.assignmentType = ");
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
    if (isBatchProcess) {
      tQueryString
                      .append(" AND ParticipantActivityInstance.batchPerformable = 1 ");
    }
    if (workItemState != null) {
      tQueryString.append("AND WorkItem.currentState = ");
      tQueryString.append(workItemState.getValue());
      tQueryString.append(" ");
    } else {
      tQueryString
                      .append("AND (WorkItem.currentState = 0 OR WorkItem.currentState = 1) ");
    }
    if (workItemOID != null) {
      tQueryString.append("AND WorkItem.OID = '");
      tQueryString.append(workItemOID);
      tQueryString.append("' ");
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
    if (sysIntegratedProcess) {
      tQueryString.append("AND ProcessInstance.sysIntegratedWith > 0 ");
    }
    if (withProcessCondition) {
      if (processId != null) {
        tQueryString
                        .append("AND ProcessInstance.processDefinitionId like ? ");
        tStmtHandler.addIndexValue("%" + processId + "%");
      }
      if (processIds != null) {
        tQueryString
                        .append("AND ProcessInstance.processDefinitionId in (");
        tQueryString.append(processIds);
        tQueryString.append(") ");
      }
      if (subject != null) {
        tQueryString.append("AND ProcessInstance.subject like ? ");
        tStmtHandler.addIndexValue("%" + subject + "%");
      }
      if (serialNo != null) {
        tQueryString
                        .append("AND ProcessInstance.serialNumber like ? ");
        tStmtHandler.addIndexValue("%" + serialNo + "%");
      }
      if (requesterName != null) {
        tQueryString
                        .append("AND ProcessInstance.requesterOID = Users.OID ");
        tQueryString.append("AND Users.userName like ? ");
        tStmtHandler.addIndexValue("%" + requesterName + "%");
      }

      if (((localReleDataConds != null) && ((localReleDataConds.size() > 0)))) {
        tQueryString
                        .append("AND ProcessInstance.contextOID = LocalRelevantData.containerOID AND LocalRelevantData.valueOID = StringWorkflowRuntimeValue.OID ");
        Object tKey = localReleDataConds.keySet().iterator().next();
        Object tValue = localReleDataConds.get(tKey);

        if (tValue != null) {
          tQueryString.append(" AND LocalRelevantData.id = ?");
          tStmtHandler.addIndexValue(tKey);
          tQueryString
                          .append(" AND StringWorkflowRuntimeValue.stringValue LIKE ? ");
          tStmtHandler.addIndexValue("%" + tValue + "%");
        }
      }

      if (processIdFilter != null && processIdFilter.size() > 0) {
        tQueryString
                        .append(" AND ProcessInstance.processDefinitionId Not in (");
        Iterator iterResults = processIdFilter.iterator();
        while (iterResults.hasNext()) {
          Object tObject = iterResults.next();
          String tPrecessId = (String) tObject;
          tQueryString.append("'");
          tQueryString.append(tPrecessId);
          tQueryString.append("'");
          if (iterResults.hasNext()) {
            tQueryString.append(",");
          }
        }
        tQueryString.append(") ");
      }

    }// if (withProcessCondition)

    // Fourth branch: CustomProcessPackage, with the activity inside a block activity's activity
    // set.
    tQueryString.append(" Union ALL ");
    tQueryString
                    .append("SELECT WorkAssignment.OID AS workAssignmentOID, WorkAssignment.isNotice, ");
    tQueryString.append("PrsInsLvl.lvlValue,  ");
    tQueryString
                    .append("WorkAssignment.assignmentType, WorkAssignment.workItemOID, WorkAssignment.viewTimes, ");
    tQueryString
                    .append("WorkItem.workItemName, WorkItem.contextOID, ");
    tQueryString
                    .append("WorkItem.currentState, WorkItem.createdTime, WorkItem.limits, ");
    tQueryString
                    .append("ParticipantActivityInstance.batchPerformable, ParticipantActivityInstance.definitionId, ");
    tQueryString
                    .append("ParticipantActivityInstance.secured, ParticipantActivityInstance.reassignable,  ParticipantActivityInstance.performType,");
    tQueryString
                    .append("ProcessInstance.serialNumber, ProcessInstance.OID as processInstanceOID, ");
    tQueryString
                    .append("ProcessInstance.processDefinitionId, ProcessInstance.isMain, ProcessInstance.insLevelOID ");

    tQueryString.append("FROM   WorkItem  ");
    tQueryString
                    .append("inner join WorkAssignment  ON  WorkAssignment.isNotice = 0 AND WorkAssignment.workItemOID = WorkItem.OID ");
    tQueryString
                    .append("inner join ProcessInstance  ON ProcessInstance.contextOID = WorkItem.contextOID ");
    tQueryString
                    .append("inner join ParticipantActivityInstance ON WorkItem.containerOID = ParticipantActivityInstance.OID ");
    tQueryString
                    .append("left join PrsInsLvl  ON ProcessInstance.insLevelOID = PrsInsLvl.OID ");
    tQueryString
                    .append("inner join ProcessContext  ON ProcessInstance.OID = ProcessContext.containerOID ");
    tQueryString
                    .append("inner join CustomProcessPackage on CustomProcessPackage.OID =ProcessContext.processPackageOID ");
    tQueryString
                    .append("inner join ProcessPackage_ProcessDef on ProcessPackage_ProcessDef.ProcessPackageOID=CustomProcessPackage.OID ");
    tQueryString
                    .append("inner join ProcessDefinition on ProcessPackage_ProcessDef.ProcessDefinitionOID = ProcessDefinition.OID ");
    tQueryString
                    .append("inner join BlockActivityInstance  ON  ParticipantActivityInstance.containerOID = BlockActivityInstance.OID ");
    tQueryString
                    .append("inner join ActivityDefinition  BlockActivityDefinition on ProcessDefinition.OID = BlockActivityDefinition.containerOID AND BlockActivityDefinition.id = BlockActivityInstance.definitionId ");
    tQueryString
                    .append("inner join BlockActivity ON BlockActivityDefinition.activityTypeOID = BlockActivity.OID ");
    tQueryString
                    .append("inner join ActivitySetDefinition ON ProcessDefinition.OID = ActivitySetDefinition.containerOID AND ActivitySetDefinition.id = BlockActivity.activitySetDefinitionId ");
    tQueryString
                    .append("inner join ActivityDefinition  ON ParticipantActivityInstance.definitionId = ActivityDefinition.id AND ActivitySetDefinition.OID =ActivityDefinition.containerOID ");
    tQueryString
    .append("inner join FormFieldAccessDefinition on FormFieldAccessDefinition.OID = ActivityDefinition.formFieldAccessDefinitionOID AND FormFieldAccessDefinition.formCloudAccessControl IS NOT NULL ");
    if (labelOIDs != null) {
      tQueryString
                      .append(" inner join WorkAssignment_Label on WorkAssignment.OID = WorkAssignment_Label.WorkAssignmentOID ");

      Iterator iterLabels = labelOIDs.iterator();
      if (iterLabels.hasNext()) {
        String tLabelOID = (String) iterLabels.next();
        tQueryString
                        .append("AND WorkAssignment_Label.LabelOID = '");
        tQueryString.append(tLabelOID);
        tQueryString.append("' ");
      }
      appendFurtherLabels(tQueryString, tStmtHandler, iterLabels);
    } else {
      tQueryString
                      .append(" left outer join WorkAssignment_Label on WorkAssignment.OID = WorkAssignment_Label.WorkAssignmentOID ");
      tQueryString
                      .append("AND (WorkAssignment_Label.LabelOID is null or WorkAssignment_Label.LabelOID='') ");
    }
    if (requesterName != null) {
      tQueryString.append(", Users ");
    }
    if (((localReleDataConds != null) && ((localReleDataConds.size() > 0)))) {
      tQueryString
                      .append(", LocalRelevantData, StringWorkflowRuntimeValue ");
    }

    tQueryString.append("WHERE WorkAssignment.assigneeOID = '");
    tQueryString.append(this.userOID);
    tQueryString.append("' ");
    if (assignmentType != null) {
      tQueryString
                      .append("AND WorkAssignment.assignmentType = ");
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
    if (isBatchProcess) {
      tQueryString
                      .append(" AND ParticipantActivityInstance.batchPerformable = 1 ");
    }
    if (workItemState != null) {
      tQueryString.append("AND WorkItem.currentState = ");
      tQueryString.append(workItemState.getValue());
      tQueryString.append(" ");
    } else {
      tQueryString
                      .append("AND (WorkItem.currentState = 0 OR WorkItem.currentState = 1) ");
    }
    if (workItemOID != null) {
      tQueryString.append("AND WorkItem.OID = '");
      tQueryString.append(workItemOID);
      tQueryString.append("' ");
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
    if (sysIntegratedProcess) {
      tQueryString.append("AND ProcessInstance.sysIntegratedWith > 0 ");
    }
    if (withProcessCondition) {
      if (processId != null) {
        tQueryString
                        .append("AND ProcessInstance.processDefinitionId like ? ");
        tStmtHandler.addIndexValue("%" + processId + "%");
      }
      if (processIds != null) {
        tQueryString
                        .append("AND ProcessInstance.processDefinitionId in (");
        tQueryString.append(processIds);
        tQueryString.append(") ");
      }
      if (subject != null) {
        tQueryString.append("AND ProcessInstance.subject like ? ");
        tStmtHandler.addIndexValue("%" + subject + "%");
      }
      if (serialNo != null) {
        tQueryString
                        .append("AND ProcessInstance.serialNumber like ? ");
        tStmtHandler.addIndexValue("%" + serialNo + "%");
      }
      if (requesterName != null) {
        tQueryString
                        .append("AND ProcessInstance.requesterOID = Users.OID ");
        tQueryString.append("AND Users.userName like ? ");
        tStmtHandler.addIndexValue("%" + requesterName + "%");
      }

      if (((localReleDataConds != null) && ((localReleDataConds.size() > 0)))) {
        tQueryString
                        .append("AND ProcessInstance.contextOID = LocalRelevantData.containerOID AND LocalRelevantData.valueOID = StringWorkflowRuntimeValue.OID ");
        Object tKey = localReleDataConds.keySet().iterator().next();
        Object tValue = localReleDataConds.get(tKey);

        if (tValue != null) {
          tQueryString.append(" AND LocalRelevantData.id = ?");
          tStmtHandler.addIndexValue(tKey);
          tQueryString
                          .append(" AND StringWorkflowRuntimeValue.stringValue LIKE ? ");
          tStmtHandler.addIndexValue("%" + tValue + "%");
        }
      }

      if (processIdFilter != null && processIdFilter.size() > 0) {
        tQueryString
                        .append(" AND ProcessInstance.processDefinitionId Not in (");
        Iterator iterResults = processIdFilter.iterator();
        while (iterResults.hasNext()) {
          Object tObject = iterResults.next();
          String tPrecessId = (String) tObject;
          tQueryString.append("'");
          tQueryString.append(tPrecessId);
          tQueryString.append("'");
          if (iterResults.hasNext()) {
            tQueryString.append(",");
          }
        }
        tQueryString.append(") ");
      }

    }// if (withProcessCondition)

    // Closes the derived table so the ORDER BY below applies to the combined rows of all four
    // branches.
    tQueryString.append(" " + ") tmp ");

    // The EJB property table is loaded here; failing to find it aborts the read with a
    // ServiceException that wraps the SystemException.
    Properties tProperties = new Properties();
    try {
      tProperties = NaNaPropertiesTable.getInstance().getProperties(
                      NaNaPropertiesType.EJB);
    } catch (SystemException e) {
      log.error("Cannot to find property file named '"
                      + NaNaPropertiesType.EJB.toString() + "'.", e);
      throw new ServiceException("Cannot to find property file named '"
                      + NaNaPropertiesType.EJB.toString() + "'.", e);
    }

    // Newest work items come first; ties fall back to state, process definition ID, activity
    // definition ID and assignment type, and rows equal on all five have no fixed order.
    tQueryString
                    .append("ORDER BY createdTime desc, currentState , processDefinitionId , definitionId , assignmentType");

    List tResults = null;
    PreparedStatement tPStmt = null;
    try {
      // A scroll-insensitive, read-only cursor is requested so that absolute() can reposition it
      // before any row is read.
      tPStmt = getJdbcHelper().createPrepareStatement(
                      tQueryString.toString(), ResultSet.TYPE_SCROLL_INSENSITIVE,
                      ResultSet.CONCUR_READ_ONLY);
      // Binds the collected values into the statement in the order they were added.
      tStmtHandler.setIndexValuesForStatement(tPStmt);
      ResultSet tRS = tPStmt.executeQuery();
      log.debug(
                      "Prepare to execute SQL for executeSearch, SQL statement : "
                                      + tStmtHandler.dumpSql(tQueryString.toString()));

      // absolute() is inherited; dumpToList then reads up to getPageSize() rows starting from
      // wherever it leaves the cursor.
      absolute(tRS);
      // dumpToList runs further queries per row on the same helper while this cursor is still
      // open.
      tResults = dumpToList(tRS);
      close(tRS);
      close(tPStmt);
    } catch (SQLException e) {
      String err = "SQL Exception error, Select command is: " + tQueryString
                      + ". ";
      log.error(err, e);
      throw e;
    }

    // Logs the total held by the base reader, not the number of rows on this page.
    log.debug("User(OID: " + userOID + ") have " + this.getTotalSize()
                    + " workitem(s).");

    return tResults;
  }

  /**
   * Turns up to getPageSize() rows of the page cursor into WorkItemForListDTOs and adds data the
   * union does not carry: process subject, name and requester, the priority level (cached in
   * prsInsLvl), the newest reassignment record for this user and, for work items in subprocesses,
   * the main process found by walking up the context chain. Five statements are prepared once
   * before the loop, reused for every row and closed in the finally block.
   */
  private List dumpToList(java.sql.ResultSet pResultSet) throws SQLException,
                  NotFoundException {
    ArrayList tResult = new ArrayList();

    if (log.isDebugEnabled()) {
      log.debug("START to dump list for PerformableWorkItemList----------------------------------------");
    }
    // Subject, name and requester lookup for a main process instance; the left outer join keeps
    // the instance when its requester has no Users row, leaving userName null.
    StringBuilder tSelectProcessSubjectStatement = new StringBuilder();
    tSelectProcessSubjectStatement
                    .append("SELECT subject, processInstanceName, Users.userName ");
    // The bundleContainer column exists in this result only when a locale is set;
    // getProcessInstanceName passes that column name to RsrcBundleListHelper.
    if (getLocale() != null) {
      tSelectProcessSubjectStatement.append(", bundleContainer ");
    }
    tSelectProcessSubjectStatement
                    .append("FROM ProcessInstance LEFT OUTER JOIN Users ON Users.OID = ProcessInstance.requesterOID ");
    tSelectProcessSubjectStatement
                    .append("WHERE ProcessInstance.OID = ? ");

    // Priority level lookup by level OID, used for main processes whose level is not yet cached.
    StringBuilder tSelectPrsInsLvlStatement = new StringBuilder();
    tSelectPrsInsLvlStatement.append("SELECT lvlValue, lvlName ");
    if (getLocale() != null) {
        // Aliased LvlBundle to match the bundle column name getPrsInsName passes on; the
        // parent-process query uses the same alias.
        tSelectPrsInsLvlStatement.append(", bundleContainer AS LvlBundle ");
    }
    tSelectPrsInsLvlStatement.append("FROM PrsInsLvl ");
    tSelectPrsInsLvlStatement.append("WHERE PrsInsLvl.OID = ? ");
    
    // Reassignment audit rows where this user is the new assignee, newest first, so the first row
    // is the latest reassignment of the assignment.
    StringBuffer tSelectReassignDateStatement = new StringBuffer();
    tSelectReassignDateStatement
                    .append("SELECT OID, createdTime, oldAssigneeId, oldAssigneeName, ");
    tSelectReassignDateStatement
                    .append("newAssigneeId, newAssigneeName, reassignmentType, comments ");
    tSelectReassignDateStatement.append("FROM ReassignWorkItemAuditData ");
    // userOID is embedded as an escaped literal; the assignment OID and source OID are bound per
    // row.
    tSelectReassignDateStatement.append("WHERE  newAssigneeOID = '");
    tSelectReassignDateStatement.append(this.userOID);
    tSelectReassignDateStatement.append("' ");
    tSelectReassignDateStatement.append("AND workAssignmentOID = ? ");
    tSelectReassignDateStatement.append("AND sourceOID = ? ");
    tSelectReassignDateStatement
                    .append("ORDER BY createdTime DESC ");

    // Parent process lookup used while walking up subprocesses; it also returns the parent's
    // contextOID so the walk can continue, and because it inner-joins PrsInsLvl a parent without a
    // level row returns no row.
    StringBuilder tSelectAboveProcessInstanceStatement = new StringBuilder(
                    "SELECT ProcessInstance.OID as processOID, serialNumber, processInstanceName, ");

    tSelectAboveProcessInstanceStatement
                    .append("PrsInsLvl.lvlValue, PrsInsLvl.lvlName, ");
    if (this.getLocale() != null)
    {
     // Both bundle columns are selected only with a locale; PrsInsLvl's copy is aliased LvlBundle
     // so getPrsInsName finds it under that name.
     tSelectAboveProcessInstanceStatement.append(" ProcessInstance.bundleContainer, PrsInsLvl.bundleContainer AS LvlBundle,");
    }
    tSelectAboveProcessInstanceStatement
                   
                    .append("processDefinitionId, isMain, contextOID, subject, Users.userName ").append(
                                    "FROM ProcessInstance INNER JOIN PrsInsLvl ON PrsInsLvl.OID = ProcessInstance.insLevelOID ").append(
                                    "LEFT OUTER JOIN Users ON Users.OID = ProcessInstance.requesterOID WHERE ProcessInstance.OID = ? ");
    // Maps a process context to the process instance above it; this is the link the subprocess
    // walk follows.
    String tSelectProcessContextStatement = "SELECT OID, aboveProcessInstanceOID from ProcessContext where OID = ?";

    PreparedStatement tSelectProcessSubjectPrepStmt = null;
    PreparedStatement tSelectReassignDataPrepStmt = null;
    PreparedStatement tSelectProcessContextPrepStmt = null;
    PreparedStatement tSelectAboveProcessInstancePrepStmt = null;
    PreparedStatement tSelectPrsInsLvlPrepStmt = null;
    try {
      // All five statements are prepared before the loop so each row only rebinds and executes
      // them.
      tSelectProcessSubjectPrepStmt = this.getJdbcHelper()
                      .createPrepareStatement(
                                      tSelectProcessSubjectStatement.toString());
      tSelectAboveProcessInstancePrepStmt = this
                      .getJdbcHelper()
                      .createPrepareStatement(
                                      tSelectAboveProcessInstanceStatement.toString());
      tSelectProcessContextPrepStmt = this.getJdbcHelper()
                      .createPrepareStatement(tSelectProcessContextStatement);
      tSelectReassignDataPrepStmt = this.getJdbcHelper()
                      .createPrepareStatement(
                                      tSelectReassignDateStatement.toString());
      tSelectPrsInsLvlPrepStmt = this.getJdbcHelper().createPrepareStatement(
                      tSelectPrsInsLvlStatement.toString());

      // Stops after getPageSize() rows or at the end of the cursor, whichever comes first; with a
      // page size of 20 and 7 remaining rows, 7 DTOs are built.
      for (int i = 0; i < this.getPageSize() && pResultSet.next(); i++) {
        // WorkAssignment
        String tWorkAssignmentOID = pResultSet
                        .getString("workAssignmentOID");
        // assignmentType is stored as an int and performType as a string, so they go through
        // different valueOf conversions.
        AssignmentType tAssignmentType = AssignmentType.valueOf(pResultSet
                        .getInt("assignmentType"));
        PerformType tPerformType = PerformType.valueOf(pResultSet
                        .getString("performType"));
        // WorkItem
        String tWorkItemOID = pResultSet.getString("workItemOID");
        int tLimits = pResultSet.getInt("limits");
        boolean tBatchPerformable = false;
        // Flags are stored as integers; only 1 gives true, any other value gives false.
        if (pResultSet.getInt("batchPerformable") == 1) {
          tBatchPerformable = true;
        }
        boolean tSecured = false;
        if (pResultSet.getInt("secured") == 1) {
          tSecured = true;
        }
        // The stored reassignable integer is turned into a ManualReassignType through
        // ActivityDefinition's mapping.
        ManualReassignType tManualReassignType = ActivityDefinition
                        .getManualReassignType(pResultSet
                                        .getInt("reassignable"));
        // Process Information
        String tSerialNumber = "";
        // Defaults are empty strings and zero so a DTO can still be built when a lookup finds
        // nothing.
        String tProcessInstanceName = "";
        String tProcessInstanceOID = "";
        String tProcessInstanceId = "";
        String tProcessSubject = "";
        String tRequesterName = "";
        String tPrsInsName = "";
        String tPrsInsLevelOID = null;
        int tPrsLvlValue = 0;

        // View Times
        int tViewTimes = 0;

        // A main process carries its own serial number and level; any other instance is resolved
        // by walking up to its main ancestor.
        if (pResultSet.getInt("isMain") == 1) {
          tSerialNumber = pResultSet.getString("serialNumber");

          // Get priority name, cached per level OID.
          tPrsInsLevelOID = pResultSet.getString("insLevelOID");
          // Levels are cached by OID, so each distinct level OID is queried at most once per
          // reader.
          Map tPrsInsLvl = (Map) prsInsLvl.get(tPrsInsLevelOID);
          if (tPrsInsLvl == null) {
            // Bound with the level OID taken from the union row, not with the result of the left
            // join.
            tSelectPrsInsLvlPrepStmt.setString(1, tPrsInsLevelOID);
            ResultSet tPrsInsLvlRS = tSelectPrsInsLvlPrepStmt
                            .executeQuery();
            // If the level OID has no row, the value stays 0 and the name empty, and that outcome
            // is cached too.
            if (tPrsInsLvlRS.next()) {
              tPrsInsName = this.getPrsInsName(tPrsInsLvlRS);
              tPrsLvlValue = tPrsInsLvlRS.getInt("lvlValue");
            }
            // getPrsInsName can return null; it is replaced so the cache and the DTO hold an empty
            // string instead.
            if (tPrsInsName == null) {
              tPrsInsName = "";
            }
            close(tPrsInsLvlRS);

            // The int value is autoboxed into an Integer here, which the cache-hit branch unboxes
            // after its cast.
            tPrsInsLvl = new HashMap();
            tPrsInsLvl.put(LEVEL_VAULE, tPrsLvlValue);
            tPrsInsLvl.put(LEVEL_NAME, tPrsInsName);
            prsInsLvl.put(tPrsInsLevelOID, tPrsInsLvl);
          } else {
            // Cache hit: name and value come from the stored map without a query.
            tPrsInsName = (String) tPrsInsLvl.get(LEVEL_NAME);
            tPrsLvlValue = ((Integer) tPrsInsLvl.get(LEVEL_VAULE))
                            .intValue();
          }

          tProcessInstanceOID = pResultSet.getString("processInstanceOID");
          tProcessInstanceId = pResultSet.getString("processDefinitionId");
          // The subject query is bound to the process instance OID read from the union row.
          tSelectProcessSubjectPrepStmt.setString(1, tProcessInstanceOID);
          ResultSet tProcessSubjectRS = tSelectProcessSubjectPrepStmt
                          .executeQuery();
          // With no matching instance row, subject, requester and name stay at their empty
          // defaults.
          if (tProcessSubjectRS.next()) {
            tProcessInstanceName = this.getProcessInstanceName(tProcessSubjectRS);
            tProcessSubject = getClob(tProcessSubjectRS, "subject");
            tRequesterName = tProcessSubjectRS.getString("userName");
          }
          // Null values from the lookup are replaced with empty strings before they reach the DTO.
          if (tProcessSubject == null) {
            tProcessSubject = "";
          }
          if (tRequesterName == null) {
            tRequesterName = "";
          }
          if (tProcessInstanceName == null) {
            tProcessInstanceName = "";
          }
          // The subject result set is closed per row because the statement is rebound for the next
          // row.
          close(tProcessSubjectRS);
        } else {
          // walk up the parent processes until the main process is found
          String tProcessCtxOID = pResultSet.getString("contextOID");
          // The walk ends only when a parent with isMain = 1 is found. Example: a work item in a
          // grandchild process reads context C2, whose parent P1 is not main; P1's contextOID C1
          // leads to parent P0, which is main, so the loop runs twice and takes P0's serial
          // number, name, level, OID, definition ID, subject and requester.
          boolean tFoundMain = false;
          while (!tFoundMain) {
            tSelectProcessContextPrepStmt.setString(1, tProcessCtxOID);
            ResultSet tProcessContextRS = tSelectProcessContextPrepStmt
                            .executeQuery();
            tProcessContextRS.next(); // should have one and only one
            // The parent process instance OID is read from the context row and bound into the
            // parent query.
            String tAboveProcessInstanceOID = tProcessContextRS
                            .getString("aboveProcessInstanceOID");
            tSelectAboveProcessInstancePrepStmt.setString(1,
                            tAboveProcessInstanceOID);
            ResultSet tAboveProcessInstanceRS = tSelectAboveProcessInstancePrepStmt
                            .executeQuery();
            tAboveProcessInstanceRS.next(); // should have one and only one
            // Only the main ancestor's details are kept; intermediate parents contribute nothing
            // but their contextOID.
            if (tAboveProcessInstanceRS.getInt("isMain") == 1) {
              tFoundMain = true;
              tSerialNumber = tAboveProcessInstanceRS
                              .getString("serialNumber");
              tProcessInstanceName = this.getProcessInstanceName(tAboveProcessInstanceRS);
              // In this branch the level comes straight from the joined parent row and bypasses
              // the prsInsLvl cache.
              tPrsInsName = this.getPrsInsName(tAboveProcessInstanceRS);
              tPrsLvlValue = tAboveProcessInstanceRS.getInt("lvlValue");
              tProcessInstanceOID = tAboveProcessInstanceRS
                              .getString("processOID");
              tProcessInstanceId = tAboveProcessInstanceRS
                              .getString("processDefinitionId");
              tProcessSubject = getClob(tAboveProcessInstanceRS,
                              "subject");
              tRequesterName = tAboveProcessInstanceRS
                              .getString("userName");
              if (tProcessSubject == null) {
                tProcessSubject = "";
              }
            } else {
              // Not main yet: continue with this parent's own context, one level higher.
              tProcessCtxOID = tAboveProcessInstanceRS
                              .getString("contextOID");
            }
            // Both result sets are closed on each pass, before the statements are rebound for the
            // next level.
            close(tAboveProcessInstanceRS);
            close(tProcessContextRS);
          }
        }
        if (log.isDebugEnabled()) {
          log.debug("START to get tReassignmentInfoForList for PerformableWorkItemList----------------------------------------");
        }
        // Reassignment
        tViewTimes = pResultSet.getInt("viewTimes");
        String tWorkItemName = pResultSet.getString("workItemName");
        // createdTime is kept as a Date for the DTO and converted back to a java.sql.Timestamp for
        // the calendar below.
        Date tCreateTime = pResultSet.getTimestamp("createdTime");
        // The numeric currentState is mapped back to its enum for the DTO.
        WorkItemStateType tWorkItemStateType = WorkItemStateType
                        .valueOf(pResultSet.getInt("currentState"));
        // Stays null when no reassignment record exists for this assignment and user.
        ReassignmentInfoForListDTO tReassignmentInfoForListDTO = null;

        // The first placeholder takes the assignment OID and the second the work item OID, which
        // is compared with sourceOID.
        tSelectReassignDataPrepStmt.setString(1, tWorkAssignmentOID);
        tSelectReassignDataPrepStmt.setString(2, tWorkItemOID);
        // A fetch size of 1 hints to the driver that only the first, newest row is needed.
        tSelectReassignDataPrepStmt.setFetchSize(1);
        ResultSet tReassignDataRS = tSelectReassignDataPrepStmt
                        .executeQuery();
        // Only the newest record is used; older reassignments of the same assignment are ignored.
        if (tReassignDataRS.next()) {
          String tReassignToUserId = tReassignDataRS
                          .getString("newAssigneeId");
          String tReassignToUserName = tReassignDataRS
                          .getString("newAssigneeName");
          String tReassignFromUserId = tReassignDataRS
                          .getString("oldAssigneeId");
          String tReassignFromUserName = tReassignDataRS
                          .getString("oldAssigneeName");
          Date tReassignTime = tReassignDataRS.getTimestamp("createdTime");
          ReassignmentType tReassignmentType = ReassignmentType
                          .valueOf(tReassignDataRS
                                          .getInt("reassignmentType"));
          // The comment text is read through getClob, as the process subject is.
          String tComment = getClob(tReassignDataRS, "comments");
          tReassignmentInfoForListDTO = new ReassignmentInfoForListDTO(
                          tReassignToUserId, tReassignToUserName,
                          tReassignFromUserId, tReassignFromUserName,
                          tReassignTime, tReassignmentType, tComment);
          close(tReassignDataRS);
        }

        // The constructor takes these values by position; the remaining properties are set through
        // the setters below.
        WorkItemForListDTO tWorkItemForListDTO = new WorkItemForListDTO(
                        tWorkItemOID, tProcessInstanceOID, tProcessInstanceId,
                        tSerialNumber, tProcessInstanceName, tWorkItemName,
                        tCreateTime, tWorkItemStateType, tAssignmentType,
                        tReassignmentInfoForListDTO, tBatchPerformable,
                        tSecured, tProcessSubject, tLimits, tViewTimes,
                        tWorkAssignmentOID);

        tWorkItemForListDTO.setPerformType(tPerformType);
        tWorkItemForListDTO.setPrsInsLvlName(tPrsInsName);
        tWorkItemForListDTO.setPrsInsLvlValue(tPrsLvlValue);
        // Items in this list are never marked notifiable; the queries already exclude notice
        // assignments.
        tWorkItemForListDTO.setNotifiable(false);
        tWorkItemForListDTO.setRequesterName(tRequesterName);
        tWorkItemForListDTO.setManualReassignType(tManualReassignType);

        // 計算工作時限之經過時間
        // 若有工作時限才需計算
        if (tLimits > 0) {
          if (workCalendar != null) {
            if (log.isDebugEnabled()) {
              log.debug("START to calculate PassedWorkingTime for PerformableWorkItemList----------------------------------------");
            }
            // Working time is measured by the user's calendar from the work item's creation time.
            long tPassedWorkingTime = workCalendar
                            .countWorkingTime(new java.sql.Timestamp(tCreateTime
                                            .getTime()));

            tWorkItemForListDTO.setPassedWorkingTime(tPassedWorkingTime);
            if (log.isDebugEnabled()) {
              log.debug("END to calculate PassedWorkingTime for PerformableWorkItemList----------------------------------------");
            }
          }
          else { // 使用者未設定行事曆, 不計算工作時限.
            log.warn("User(OID= " + this.userOID
                                + ") does not set WorkCalendar. ");
            // Zero is set explicitly, so every item with a positive limit carries a passed time;
            // items without a limit get no setter call.
            tWorkItemForListDTO.setPassedWorkingTime(0L);
          }
        }
        // DTOs are added in cursor order, which keeps the SQL sort.
        tResult.add(tWorkItemForListDTO);
      }
    } catch (PersistenceException e) {
      // Statement preparation failures arrive as PersistenceException and are rethrown as a
      // ServiceException naming the helper call; SQLExceptions pass through unchanged.
      throw new ServiceException("JDBCReadingHelper",
                      "createPrepareStatement()", e);
    } finally {
      // All five statements are closed whether the loop finished or threw; result sets are closed
      // inside the loop.
      close(tSelectProcessSubjectPrepStmt);
      close(tSelectReassignDataPrepStmt);
      close(tSelectProcessContextPrepStmt);
      close(tSelectAboveProcessInstancePrepStmt);
      close(tSelectPrsInsLvlPrepStmt);
    }

    return tResult;
  }

  /**
   * Resolves the localized priority level name by passing the locale, the row, the lvlName column,
   * the LvlBundle column and the key lvlName to RsrcBundleListHelper; both queries that feed it
   * select those columns under these names, LvlBundle only when a locale is set.
   */
  private String getPrsInsName(ResultSet pRs)
      throws SQLException {
      return RsrcBundleListHelper.getInstance().getValueByLocale(getLocale(), pRs, "lvlName", "LvlBundle", "lvlName");
  }

  /**
   * Same lookup for process instance names, with the processInstanceName column, the
   * bundleContainer column and the key name; the parent-process query exposes
   * ProcessInstance.bundleContainer under that unqualified name.
   */
  private String getProcessInstanceName(ResultSet pRs)
      throws SQLException {
      return RsrcBundleListHelper.getInstance().getValueByLocale(getLocale(), pRs, "processInstanceName", "bundleContainer", "name");
  }

  /**
   * Doubles every single quote so the value can sit between quotes in SQL; null passes through.
   * For example it's becomes it''s.
   */
  private static String escapeSqlString(String pValue) {
    return pValue == null ? null : pValue.replace("'", "''");
  }

  /**
   * Each label after the first must be carried by another label row of the same assignment. The
   * labels were escaped for SQL literals, so their doubled quotes are undoubled to bind them.
   */
  private static void appendFurtherLabels(StringBuffer pSqlCmd,
                  StatementValueHandler pStmtHandler, Iterator pLabels) {
    // Each further label appends the shared condition text and binds one value, so
    // OTHER_LABEL_CONDITION has to carry exactly one placeholder for the parameter order to stay
    // aligned. With labels a, b and c''d, a is matched inline by the caller and this loop binds b
    // and c'd.
    while (pLabels.hasNext()) {
      pSqlCmd.append(PerformableWorkItemListReader.OTHER_LABEL_CONDITION);
      pStmtHandler.addIndexValue(((String) pLabels.next()).replace("''", "'"));
    }
  }

  static Collection escapeSqlStrings(Collection pValues,
                  Collection pTarget) {
    // A null source returns null rather than the empty target, which lets callers tell "no filter"
    // apart from an empty one.
    if (pValues == null) {
      return null;
    }
    // Elements are cast to String and escaped one by one; a null element stays null in the target.
    Iterator tIter = pValues.iterator();
    while (tIter.hasNext()) {
      pTarget.add(escapeSqlString((String) tIter.next()));
    }
    return pTarget;
  }

  /**
   * Parses a comma-separated list whose items may be single-quoted, with '' inside quotes standing
   * for one quote, and rewrites it as escaped quoted literals for an IN clause. Outside quotes,
   * whitespace is dropped and other characters are kept. Trace: "a, 'b''c' ,d" yields items a, b'c
   * and d and the result 'a','b''c','d'. An empty input gives one empty item, '', and a trailing
   * comma adds a trailing ''.
   */
  private static String toSqlStringList(String pValues) {
    if (pValues == null) {
      return null;
    }
    List tValues = new ArrayList();
    StringBuilder tCurrent = new StringBuilder();
    boolean tInQuote = false;
    for (int i = 0; i < pValues.length(); i++) {
      char c = pValues.charAt(i);
      // Inside quotes, ordinary characters are kept, a doubled quote adds one quote and skips its
      // twin, and a lone quote ends the quoted part.
      if (tInQuote) {
        if (c != '\'') {
          tCurrent.append(c);
        } else if (i + 1 < pValues.length() && pValues.charAt(i + 1) == '\'') {
          tCurrent.append(c);
          i++;
        } else {
          tInQuote = false;
        }
      } else if (c == '\'') {
        // An opening quote; text already gathered for the item is kept, so x'y' reads as xy.
        tInQuote = true;
      } else if (c == ',') {
        // Only a comma outside quotes ends the current item; commas inside quotes stay part of it.
        tValues.add(tCurrent.toString());
        tCurrent.setLength(0);
      } else if (!Character.isWhitespace(c)) {
        tCurrent.append(c);
      }
    }
    // The last item is added after the loop, so the list always has one more item than there are
    // unquoted commas.
    tValues.add(tCurrent.toString());

    StringBuilder tResult = new StringBuilder();
    Iterator tIter = tValues.iterator();
    while (tIter.hasNext()) {
      tResult.append('\'');
      // Items are escaped again because parsing removed the doubling; b'c goes back to 'b''c'.
      tResult.append(escapeSqlString((String) tIter.next()));
      tResult.append('\'');
      if (tIter.hasNext()) {
        tResult.append(',');
      }
    }
    return tResult.toString();
  }



  /**
   * Reads the DATABASE property from the EJB property table and returns true only for ORACLE in
   * any letter case; if the property cannot be read, it logs a warning and returns false.
   */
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
    } catch (SystemException e) {
      if (log.isWarnEnabled()) {
        log.warn("Unable to fetch Configuration Key:"
                        + PropertyKey.DATABASE + " in File:"
                        + NaNaPropertiesType.EJB
                        + ", we assume it is MSSQL.", e);
      }
    }
    return isOracle;
  }

}
