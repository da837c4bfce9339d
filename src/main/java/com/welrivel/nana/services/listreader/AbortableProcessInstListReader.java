/*
 * Lists a requester's main process instances that are abortable and have a state below 3, one page
 * at a time. The list can be narrowed by subject, serial number, one relevant-data value, excluded
 * process definition ids, a creation-time range and system integration. The public methods store
 * the page settings and filters in fields, then call count(), which runs countSize() to fill the
 * total, and read(), which runs readList(). readList() positions a scrollable result set at the
 * page's first row through absolute(), and dumpToList() turns up to pageSize rows into DTOs,
 * fetching each row's subject and localized name with a second query. countSize() and readList()
 * build the same WHERE clause, so the total matches the listed rows.
 */
package com.welrivel.nana.services.listreader;

import com.welrivel.nana.data_transfer.ProcessInstanceForListDTO;
import com.welrivel.nana.domain.workflow_engine.ProcessInstanceStateType;
import com.welrivel.nana.persistence.JDBCReadingHelper;
import com.welrivel.nana.persistence.PersistenceException;
import com.welrivel.nana.services.util.StatementValueHandler;
import com.welrivel.nana.util.BaseException;
import com.welrivel.nana.util.logging.NaNaLog;
import com.welrivel.nana.util.logging.NaNaLogFactory;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

public class AbortableProcessInstListReader extends AbstractPageListReader {
  private static NaNaLog log = NaNaLogFactory.getLog(AbortableProcessInstListReader.class);

  /**
   * Set by the public list methods and read by countSize() and readList(); a null filter field
   * adds no condition to either query.
   */
  private String userOID = null;
  private String serialNo = null;
  private String subject = null;
  private Timestamp startTime = null;
  private Timestamp endTime = null;
  /**
   * When true, both queries also require sysIntegratedWith > 0.
   */
  private boolean sysIntegratedProcess = false;
  /**
   * Map from a relevant-data id to a value to match; only the first key its key set yields is used
   * in the queries.
   */
  private Map localReleDataConds = null;
  /**
   * Process definition ids to leave out; each element is cast to String when the query is built.
   */
  private Set processIdFilter = null;

  /**
   * Sets the system-integration flag before delegating, so the shared count and read add the
   * sysIntegratedWith condition.
   */
  public ListResultsTO getAbortableProcessSysIntegratedInstList(int pPageSize, int pPageNo, String pUserOID
          , Locale pLocale) throws Exception {
    sysIntegratedProcess = true;
    return getAbortableProcessInstList(pPageSize, pPageNo, pUserOID, pLocale);
  }

  public ListResultsTO getAbortableProcessSysIntegratedInstList(int pPageSize, int pPageNo, String pUserOID
          , Map pSearchConditionMap, Locale pLocale) throws Exception {
    sysIntegratedProcess = true;
    return getAbortableProcessInstList(pPageSize, pPageNo, pUserOID, pSearchConditionMap, pLocale);
  }

  public ListResultsTO getAbortableProcessInstList(int pPageSize, int pPageNo, String pUserOID, Locale pLocale)
          throws Exception {
    // The null check runs before any field is set, so a rejected call leaves the page settings
    // unchanged.
    if (pUserOID == null) {
      log.error("Argument 'pUserOID' cannot be null.");
      throw new IllegalArgumentException("Argument 'pUserOID' cannot be null.");
    }

    // setPageSize and setPageNo throw IllegalArgumentException for values below 1.
    this.setPageSize(pPageSize);
    this.setPageNo(pPageNo);
    this.userOID = pUserOID;
    setLocale(pLocale);

    // count() must run before read(), because readList() positions the cursor from
    // getExpectedIndex(), which uses the total that count() stores. Each of them runs only once
    // per instance unless its hasCounted or hasRead flag is cleared.
    this.count();
    this.read();

    return makeListResultsTO();
  }

  public ListResultsTO getAbortableProcessInstList(int pPageSize, int pPageNo, String pUserOID
          , Map pSearchConditionMap, Locale pLocale) throws Exception {
    if (pUserOID == null) {
      log.error("Argument 'pUserOID' cannot be null.");
      throw new IllegalArgumentException("Argument 'pUserOID' cannot be null.");
    }

    this.setPageSize(pPageSize);
    this.setPageNo(pPageNo);
    this.userOID = pUserOID;

    // With a null map the search fields keep whatever values they already hold, which is null on a
    // fresh instance.
    if (pSearchConditionMap != null) {
      SearchCondictions tSearchCondictions = new SearchCondictions(pSearchConditionMap);
      this.subject = tSearchCondictions.getSubject();
      this.serialNo = tSearchCondictions.getSerialNo();
      this.startTime = tSearchCondictions.getStartTime();
      this.endTime = tSearchCondictions.getEndTime();
      this.processIdFilter = tSearchCondictions.getProcessIdFilter();
      this.localReleDataConds = tSearchCondictions.getLocalRelevantDataConds();
      if(log.isDebugEnabled()){
          log.debug("Local Rele Data Cond:" + localReleDataConds);
      }
    }
    
    setLocale(pLocale);

    this.count();
    this.read();

    return makeListResultsTO();
  }

  @Override
  protected int countSize() throws SQLException, PersistenceException {
    // Stays 0 if the query returns no row.
    int tCount = 0;
    StringBuffer tSqlCountCmd = new StringBuffer();
    StatementValueHandler tStmtHandler = new StatementValueHandler();

    // SQL command format &  columns index
    tSqlCountCmd.append("SELECT Count(ProcessInstance.OID) As Numbers ");
    tSqlCountCmd.append("FROM ProcessInstance ");
    // The extra tables are joined only when there is a relevant-data condition; the matching join
    // predicates are appended further down under the same test.
    if (localReleDataConds != null && localReleDataConds.size() > 0) {
      tSqlCountCmd.append(", LocalRelevantData, StringWorkflowRuntimeValue ");
    }
    tSqlCountCmd.append("WHERE ProcessInstance.isMain = 1 ");
    tSqlCountCmd.append("AND ProcessInstance.requesterOID = ? ");
    // Each value is added to the handler in the same order its '?' is appended, since
    // setIndexValuesForStatement binds them by position.
    tStmtHandler.addIndexValue(userOID);
    tSqlCountCmd.append("AND ProcessInstance.currentState < 3 ");
    tSqlCountCmd.append("AND ProcessInstance.abortable = 1 ");

    if (sysIntegratedProcess) {
      tSqlCountCmd.append("AND ProcessInstance.sysIntegratedWith > 0 ");
    }

    if (subject != null) {
      tSqlCountCmd.append("AND ProcessInstance.subject like ? ");
      // Wrapping the value in % makes a substring match; a subject of "abc" binds "%abc%".
      tStmtHandler.addIndexValue("%" + subject + "%");
    }
    if (serialNo != null) {
      tSqlCountCmd.append("AND ProcessInstance.serialNumber like ? ");
      tStmtHandler.addIndexValue("%" + serialNo + "%");
    }
    
    if (localReleDataConds != null && localReleDataConds.size() > 0) {
      tSqlCountCmd.append("AND ProcessInstance.contextOID = LocalRelevantData.containerOID AND LocalRelevantData.valueOID = StringWorkflowRuntimeValue.OID ");
      
      // Only the first key of the map is used. If its value is null, the join predicates are still
      // applied but no id or value condition is added.
      Object tKey = localReleDataConds.keySet().iterator().next();
      Object tValue = localReleDataConds.get(tKey);
      if(tValue != null){
          tSqlCountCmd.append(" AND LocalRelevantData.id = ?");
          tStmtHandler.addIndexValue(tKey);
          tSqlCountCmd.append(" AND StringWorkflowRuntimeValue.stringValue LIKE ? ");                  
          tStmtHandler.addIndexValue("%" + tValue + "%"); 
      }      
    }
    if(processIdFilter != null && processIdFilter.size() > 0){
        // Builds one OR chain with one placeholder per id. For ids A and B the text ends
        // "processDefinitionId = ? or ProcessInstance.processDefinitionId = ?)", with A and B
        // bound in iteration order.
        tSqlCountCmd.append(" AND NOT EXISTS (SELECT * FROM ProcessInstance proins where ProcessInstance.processDefinitionId = ");
        Iterator iterResults =processIdFilter.iterator();
        while(iterResults.hasNext()){
            Object tObject = iterResults.next();
            String tPrecessId = (String)tObject;
            tSqlCountCmd.append("?");
            tStmtHandler.addIndexValue(tPrecessId);
            if(iterResults.hasNext()){
                tSqlCountCmd.append(" or ProcessInstance.processDefinitionId = ");
            }
        }
        tSqlCountCmd.append(") ");
    }

    // Both bounds give an inclusive BETWEEN, only a start gives >=, only an end gives <=, and
    // neither adds no time condition.
    if (this.startTime != null) {
      if (this.endTime != null) {
        tSqlCountCmd.append("AND ProcessInstance.createdTime BETWEEN ? AND ? ");
        tStmtHandler.addIndexValue(this.startTime);
        tStmtHandler.addIndexValue(this.endTime);
      } else {
        tSqlCountCmd.append("AND ProcessInstance.createdTime >= ? ");
        tStmtHandler.addIndexValue(this.startTime);
      }
    } else if (this.endTime != null) {
      tSqlCountCmd.append("AND ProcessInstance.createdTime <= ? ");
      tStmtHandler.addIndexValue(this.endTime);
    }

    JDBCReadingHelper tJdbcHelper = new JDBCReadingHelper();
    PreparedStatement tPStmt = null;
    try {
      // The inner catch only logs a PersistenceException from statement creation and rethrows it;
      // SQLExceptions are logged with the SQL text by the outer catch.
      try {
        tPStmt = tJdbcHelper.createPrepareStatement(tSqlCountCmd.toString());
      } catch (PersistenceException e) {
        log.error("Error occurred while invoking JDBCReadingHelper.createPrepareStatement(String)", e);
        throw e;
      }

      tStmtHandler.setIndexValuesForStatement(tPStmt);

      log.debug("Prepare to execute SQL for countSize, SQL Statement : "
              + tStmtHandler.dumpSql(tSqlCountCmd.toString()));
      ResultSet tRS = tPStmt.executeQuery();

      if (tRS.next()) {
        tCount = tRS.getInt(1);
      }
      close(tRS);
    } catch (SQLException e) {
      String err = "SQL Exception error, Select command is: " + tSqlCountCmd + ". ";
      log.error(err, e);
      throw e;
    } finally {
      // Runs on both success and failure, releasing what this method's own helper holds.
      tJdbcHelper.releaseResource();
    }

    return tCount;
  }

  @Override
  protected List readList() throws Exception {
    List tResults = null;
    StringBuffer tSqlCmd = new StringBuffer();
    StatementValueHandler tStmtHandler = new StatementValueHandler();

    // SQL command format
    tSqlCmd.append("SELECT ProcessInstance.OID, ");
    tSqlCmd.append("ProcessInstance.createdTime, ");
    tSqlCmd.append("ProcessInstance.serialNumber, ");
    tSqlCmd.append("ProcessInstance.currentState ");
    tSqlCmd.append("FROM ProcessInstance ");
    // The WHERE clause below must stay identical to the one in countSize(), or the total and the
    // page offsets computed from it will not match the listed rows.
    if (localReleDataConds != null && localReleDataConds.size() > 0) {
      tSqlCmd.append(", LocalRelevantData, StringWorkflowRuntimeValue ");
    }
    tSqlCmd.append("WHERE ProcessInstance.isMain = 1 ");
    tSqlCmd.append("AND ProcessInstance.requesterOID = ? ");
    tStmtHandler.addIndexValue(userOID);
    tSqlCmd.append("AND ProcessInstance.currentState < 3 ");
    tSqlCmd.append("AND ProcessInstance.abortable = 1 ");
    
    if (sysIntegratedProcess) {
      tSqlCmd.append("AND ProcessInstance.sysIntegratedWith > 0 ");
    }

    if (subject != null) {
      tSqlCmd.append("AND ProcessInstance.subject like ? ");
      tStmtHandler.addIndexValue("%" + subject + "%");
    }
    if (serialNo != null) {
      tSqlCmd.append("AND ProcessInstance.serialNumber like ? ");
      tStmtHandler.addIndexValue("%" + serialNo + "%");
    }

    if (localReleDataConds != null && localReleDataConds.size() > 0) {
      tSqlCmd.append("AND ProcessInstance.contextOID = LocalRelevantData.containerOID AND LocalRelevantData.valueOID = StringWorkflowRuntimeValue.OID ");
      
      Object tKey = localReleDataConds.keySet().iterator().next();
      Object tValue = localReleDataConds.get(tKey);
      if(tValue != null){
          tSqlCmd.append(" AND LocalRelevantData.id = ?");
          tStmtHandler.addIndexValue(tKey);
          tSqlCmd.append(" AND StringWorkflowRuntimeValue.stringValue LIKE ? ");                  
          tStmtHandler.addIndexValue("%" + tValue + "%"); 
      }      
    }
    
    if(processIdFilter != null && processIdFilter.size() > 0){
        tSqlCmd.append(" AND NOT EXISTS (SELECT * FROM ProcessInstance proins where ProcessInstance.processDefinitionId = ");
        Iterator iterResults =processIdFilter.iterator();
        while(iterResults.hasNext()){
            Object tObject = iterResults.next();
            String tPrecessId = (String)tObject;
            tSqlCmd.append("?");
            tStmtHandler.addIndexValue(tPrecessId);
            if(iterResults.hasNext()){
                tSqlCmd.append(" or ProcessInstance.processDefinitionId = ");
            }
        }
        tSqlCmd.append(") ");
    }

    if (this.startTime != null) {
      if (this.endTime != null) {
        tSqlCmd.append("AND ProcessInstance.createdTime BETWEEN ? AND ? ");
        tStmtHandler.addIndexValue(this.startTime);
        tStmtHandler.addIndexValue(this.endTime);
      } else {
        tSqlCmd.append("AND ProcessInstance.createdTime >= ? ");
        tStmtHandler.addIndexValue(this.startTime);
      }
    } else if (this.endTime != null) {
      tSqlCmd.append("AND ProcessInstance.createdTime <= ? ");
      tStmtHandler.addIndexValue(this.endTime);
    }

    // Newest first; the page offset counts rows in this order.
    tSqlCmd.append(" ORDER BY ProcessInstance.createdTime DESC");

    JDBCReadingHelper tJdbcHelper = new JDBCReadingHelper();
    PreparedStatement tPStmt = null;
    try {
      // A scroll-insensitive, read-only result set is needed so absolute() can jump straight to a
      // row.
      tPStmt = tJdbcHelper.createPrepareStatement(tSqlCmd.toString()
              , ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);

      tStmtHandler.setIndexValuesForStatement(tPStmt);

      log.debug("Prepare to execute SQL for executeSearch, SQL Statement : "
              + tStmtHandler.dumpSql(tSqlCmd.toString()));
      ResultSet tRS = tPStmt.executeQuery();

      //前進到指定索引位置
      absolute(tRS);

      // absolute() has placed the cursor on row (pageNo - 1) * pageSize, so the first next() in
      // dumpToList reads the page's first row. For pageNo 3 and pageSize 10 the cursor sits on row
      // 20 and row 21 is read first; at index 0 the cursor stays before the first row.
      tResults = dumpToList(tJdbcHelper, tRS);
      close(tRS);
    } catch (SQLException e) {
      String err = "SQL Exception error, Select command is: " + tSqlCmd + ". ";
      log.error(err, e);
      throw e;
    } finally {
      tJdbcHelper.releaseResource();
    }
    // getTotalSize() here is the count stored by countSize(), not the number of rows returned for
    // this page.
    log.debug("User(OID: "+userOID+") have "+getTotalSize()+" ProcessInstance(s).");
    return tResults;
  }

  /**
   * Reads at most pageSize rows from the current cursor position. For each row it runs a second
   * query by OID to get the subject CLOB and the process instance name, and a missing row or null
   * value becomes an empty string.
   */
  private List dumpToList(JDBCReadingHelper pJdbcHelper, ResultSet pResultSet) throws SQLException, BaseException {
    ArrayList tResults = new ArrayList();
    StringBuilder tSelectProcessSubjectStatement = new StringBuilder();
    tSelectProcessSubjectStatement.append("SELECT OID, subject, processInstanceName ");
    // The bundleContainer column is only selected when a locale is set, for getProcessInstanceName
    // to read.
    if (getLocale() != null) {
      tSelectProcessSubjectStatement.append(", bundleContainer ");
    }
    tSelectProcessSubjectStatement.append("FROM ProcessInstance ");
    tSelectProcessSubjectStatement.append("WHERE OID = ?");

    PreparedStatement tSelectProcessSubjectPrepStmt = null;
    ResultSet tSelectProcessSubjectRS = null;
    try {
      tSelectProcessSubjectPrepStmt = pJdbcHelper.createPrepareStatement(tSelectProcessSubjectStatement.toString());

      String tSubject = null;
      String tProcessInstanceName = null;
      //塞資料到List中
      for (int i = 0; i < this.getPageSize(); i++) {
        // Parameters are cleared before every row after the first, and then the OID is bound
        // again.
        if (i != 0) {
          tSelectProcessSubjectPrepStmt.clearParameters();
        }
        // Returns early when fewer rows remain than the page size, as on a partly filled last
        // page.
        if (!pResultSet.next()) {
          return tResults;
        } else {
          //建立 Process Instance DTO
          ProcessInstanceForListDTO tListDTOBuf = new ProcessInstanceForListDTO();
          tListDTOBuf.setOID(pResultSet.getString("OID"));
          tListDTOBuf.setCreatedTime(pResultSet.getTimestamp("createdTime"));
          tListDTOBuf.setSerialNumber(pResultSet.getString("serialNumber"));
          // currentState is converted to the state enum by its int value.
          tListDTOBuf.setCurrentState(ProcessInstanceStateType.valueOf(pResultSet.getInt("currentState")));
          // Get clob column "subject"

          tSelectProcessSubjectPrepStmt.setString(1, pResultSet.getString("OID"));
          tSelectProcessSubjectRS = tSelectProcessSubjectPrepStmt.executeQuery();

          tSubject = null;
          tProcessInstanceName = null;
          if (tSelectProcessSubjectRS.next()) {
            tSubject = getClob(tSelectProcessSubjectRS, "subject");
            tProcessInstanceName = this.getProcessInstanceName(tSelectProcessSubjectRS);
          }
          if (tSubject == null) {
            tSubject = "";
          }
          if (tProcessInstanceName == null) {
            tProcessInstanceName = "";
          }
          tListDTOBuf.setName(tProcessInstanceName);
          tListDTOBuf.setSubject(tSubject);
          
          // Closed on each row because the next row's executeQuery produces a new result set.
          tSelectProcessSubjectRS.close();

          //加入Results List內
          tResults.add(tListDTOBuf);
        }
      }
    } finally {
      // Runs even on the early return inside the loop.
      pJdbcHelper.releaseResource(false);
    }
    return tResults;
  }

  /**
   * Passes the locale, this result set and the column names processInstanceName and
   * bundleContainer, plus "name", to RsrcBundleListHelper.
   */
  private String getProcessInstanceName(ResultSet pRs) throws SQLException {
    return RsrcBundleListHelper.getInstance()
            .getValueByLocale(getLocale(), pRs, "processInstanceName", "bundleContainer", "name");
  }

}
