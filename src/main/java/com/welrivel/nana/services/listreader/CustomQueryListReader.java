/*
 * Builds and runs paged SQL searches over the CustomQuery table and returns rows as CustomQuery
 * objects that carry only OID, queryId, name and description. getCustomQueryList copies the search
 * map into instance fields through putCondition, sets paging and locale, then calls the inherited
 * count() and read(), which reach countSize and readList. Both of those build their SQL from the
 * same fields through getSQL, so the count and the page apply identical filters. The fields hold
 * the state of one search, the next call overwrites them, and the shared JDBC helper is released
 * after each search.
 */
package com.welrivel.nana.services.listreader;

import com.welrivel.nana.domain.dmm.access_control.CustomQuery;
import com.welrivel.nana.services.util.StatementValueHandler;
import com.welrivel.nana.util.logging.NaNaLog;
import com.welrivel.nana.util.logging.NaNaLogFactory;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class CustomQueryListReader 
  extends AbstractPageListReader
{
  private static final long serialVersionUID = 1L;
  private static NaNaLog log = NaNaLogFactory.getLog(CustomQueryListReader.class);

  private boolean hasCond = false;
  private String queryId;
  private String dataModelId;
  private int modelType;
  private String creatorOID;
  private String modifiedUserOID;
  private Timestamp createdTimeBegin;
  private Timestamp createdTimeEnd;
  private Timestamp modifiedTimeBegin;
  private Timestamp modifiedTimeEnd;
  
  public CustomQueryListReader() 
  {
  }

  /**
   * putCondition must run before count() and read(), because getSQL reads the fields it sets. The
   * finally block releases the helper's resources even when counting or reading throws.
   */
  public ListResultsTO getCustomQueryList(
    int pPageSize, int pPageNo, Map pConditions, Locale pLocale, boolean isCompleteObject) throws Exception {
    try {
      putCondition(pConditions);
      setPageSize(pPageSize);
      setPageNo(pPageNo);
      setLocale(pLocale);
      count();
      read();
      return makeListResultsTO();
    } finally {
      getJdbcHelper().releaseResource();
    }
  }

  /**
   * 
   * <p/>Description: 根据查询条件整理搜索条件</p>
   * @param pConditions
   */
  private void putCondition(Map pConditions) {
    SearchCondictions tCond = new SearchCondictions(pConditions);
    this.queryId = tCond.getQueryId();
    this.dataModelId = tCond.getQueryDataModelId();
    this.modelType = tCond.getQueryModelType();
    // 只接受 0 与 1 两种模型类型, 其余视为不限定
    if(CustomQuery.MODEL_TYPE_QMODEL != this.modelType
             && CustomQuery.MODEL_TYPE_FORM != this.modelType){
      this.modelType = -1;
    }
    this.creatorOID = tCond.getCreatorOID();
    this.modifiedUserOID = tCond.getModifiedUserOID();
    this.createdTimeBegin = tCond.getCreatedTimeBegin();
    this.createdTimeEnd = tCond.getCreatedTimeEnd();
    this.modifiedTimeBegin = tCond.getModifiedTimeBegin();
    this.modifiedTimeEnd = tCond.getModifiedTimeEnd();
    
    // hasCond is true when at least one filter will produce an AND clause. Each clause getSQL can
    // append has a matching term here, so WHERE 1=1 appears whenever some AND follows it.
    // modelType counts only after the normalising step above, so a value of -1 adds nothing.
    this.hasCond = this.queryId != null 
                   || this.dataModelId != null
                   || this.creatorOID != null
                   || this.modifiedUserOID != null
                   || this.createdTimeBegin != null
                   || this.createdTimeEnd != null
                   || this.modifiedTimeBegin != null
                   || this.modifiedTimeEnd != null
                   || this.modifiedUserOID != null
                   || this.modelType == CustomQuery.MODEL_TYPE_QMODEL 
                   || this.modelType == CustomQuery.MODEL_TYPE_FORM;
  }

  /**
   * Runs the COUNT(*) form of the query with the same bound values as readList and returns the
   * single count column.
   */
  protected int countSize() throws Exception {
    StatementValueHandler tStmtHandler = new StatementValueHandler();
    StringBuilder tSqlCountCmd = getSQL(true, tStmtHandler);

    int tCount = 0;

    PreparedStatement tPStmt = null;
    try {
      tPStmt = getJdbcHelper().createPrepareStatement(tSqlCountCmd.toString());

      tStmtHandler.setIndexValuesForStatement(tPStmt);

      ResultSet tRS = tPStmt.executeQuery();
      if (log.isDebugEnabled()) {
        log.debug("Prepare to execute SQL for countSize, SQL Statement : " + tStmtHandler.dumpSql(tSqlCountCmd.toString()));
      }

      // A COUNT(*) without GROUP BY returns exactly one row, so next() is called without checking
      // its result.
      tRS.next();
      tCount = tRS.getInt(1);

      close(tRS);
    } catch (SQLException e) {
      String err = "SQL Exception error, Select command is: " + tSqlCountCmd + ". ";
      if (log.isErrorEnabled()) {
        log.error(err, e);
      }
      throw e;
    }

    return tCount;
  }

  protected List readList() throws Exception {
    StatementValueHandler tStmtHandler = new StatementValueHandler();
    StringBuilder tSqlCountCmd = getSQL(false, tStmtHandler);

    List tResults = null;

    PreparedStatement tPStmt = null;
    try {
      // A scroll-insensitive cursor is requested so the inherited absolute() can move straight to
      // the requested page before dumpToList reads forward from there.
      tPStmt = getJdbcHelper().createPrepareStatement(tSqlCountCmd.toString(), ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);

      tStmtHandler.setIndexValuesForStatement(tPStmt);
      ResultSet tRS = tPStmt.executeQuery();
      if (log.isDebugEnabled()) {
        log.debug("Prepare to execute SQL for executeSearch, SQL statement : " +
          tStmtHandler.dumpSql(tSqlCountCmd.toString()));
      }

      absolute(tRS);
      tResults = dumpToList(tRS);

      close(tRS);
    } catch (SQLException e) {
      String err = "SQL Exception error, Select command is: " + tSqlCountCmd + ". ";
      if (log.isErrorEnabled()) {
        log.error(err, e);
      }
      throw e;
    }

    return tResults;
  }

  /**
   * 将ResultSet对象转变为DTO的List
   *
   * @param pResultSet ResultSet
   * @return 从ResultSet中取出的DTO的List
   * @throws SQLException 操作数据库的异常
   */
  private List dumpToList(ResultSet pResultSet) throws SQLException {
    List tResult = new ArrayList();
    // Reads at most one page of rows from the current cursor position and stops early when the
    // result set runs out; with a page size of 10 and 4 rows left, it returns 4 objects.
    for (int i = 0; i < this.getPageSize(); i++) {
      if (!pResultSet.next()) {
        break;
      }
      CustomQuery tQuery = new CustomQuery();
      tQuery.markDto();
      tQuery.setOID(pResultSet.getString("OID"));
      tQuery.setQueryId(pResultSet.getString("queryId"));
      tQuery.setName(pResultSet.getString("name"));
      tQuery.setDescription(pResultSet.getString("description"));
      tResult.add(tQuery);
    }
    return tResult;
  }

  /**
   * 生成查询字符串
   * @param isForCount 是否用于计算总数
   * @param pHandler 传递参数
   * @return 查询的SQL语句
   */
  private StringBuilder getSQL(boolean isForCount, StatementValueHandler pHandler) {
    StringBuilder tSQL = new StringBuilder("SELECT ");

    if (isForCount) {
      tSQL.append(" COUNT(*) AS CNT ");
    } else {
      tSQL.append(" OID, queryId, name, description ");
    }

    tSQL.append(" FROM CustomQuery ");

    // WHERE 1=1 lets every following filter begin with AND, whichever filters are present.
    if (this.hasCond) {
      tSQL.append(" WHERE 1=1 ");
    }

    // Each ? marker is appended together with its value, so the handler's values stay in the same
    // order as the markers. A queryId of abc is bound as %abc%, which matches any queryId
    // containing abc.
    if (this.queryId != null) {
      tSQL.append(" AND queryId LIKE ? ");
      pHandler.addIndexValue("%" + this.queryId + "%");
    }
    if (this.dataModelId != null) {
      tSQL.append(" AND dataModelId LIKE ? ");
      pHandler.addIndexValue("%" + this.dataModelId + "%");
    }
    // modelType is written into the SQL text instead of being bound, so it adds no handler value;
    // after putCondition it is -1 or one of the two model-type constants.
    if (-1 != this.modelType){
      tSQL.append(" AND modelType = ").append(this.modelType).append(" ");
    }
    if (this.creatorOID != null) {
      tSQL.append(" AND creatorOID = ? ");
      pHandler.addIndexValue(this.creatorOID);
    }
    if (this.modifiedUserOID != null) {
      tSQL.append(" AND modifiedUserOID = ? ");
      pHandler.addIndexValue(this.modifiedUserOID);
    }
    // Both ends of each time range are inclusive, and either end may be given alone, which leaves
    // that side open.
    if (this.createdTimeBegin != null) {
      tSQL.append(" AND createdTime >= ? ");
      pHandler.addIndexValue(this.createdTimeBegin);
    }
    if (this.createdTimeEnd != null) {
      tSQL.append(" AND createdTime <= ? ");
      pHandler.addIndexValue(this.createdTimeEnd);
    }
    if (this.modifiedTimeBegin != null) {
      tSQL.append(" AND modifiedTime >= ? ");
      pHandler.addIndexValue(this.modifiedTimeBegin);
    }
    if (this.modifiedTimeEnd != null) {
      tSQL.append(" AND modifiedTime <= ? ");
      pHandler.addIndexValue(this.modifiedTimeEnd);
    }

    return tSQL;
  }


}
