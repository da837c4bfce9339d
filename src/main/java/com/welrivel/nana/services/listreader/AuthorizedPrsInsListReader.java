/*
 * Lists, one page at a time, the process instances a user may see through the process-type
 * authority rights of their authority groups. getAuthorizedProcessInstList loads and merges those
 * rights, copies the search conditions into fields through putCondition, and prepares the sub-unit
 * statement. It then runs the base class's count and read steps, which lead to countSize and
 * readList. Both build one SQL text in getSQL: a UNION of one SELECT per right, whose filters all
 * come from the shared fields. So putCondition and the statement preparation must happen before
 * any SQL is built. readList scans the whole result once to record process definition ids and
 * positions, rewinds, and then dumpToList turns one page of rows into DTOs, running extra lookups
 * for each row.
 */
package com.welrivel.nana.services.listreader;

import com.welrivel.nana.data_transfer.ProcessInstanceForListDTO;
import com.welrivel.nana.domain.module.AuthorityHelper;
import com.welrivel.nana.domain.module.AuthorityRight;
import com.welrivel.nana.domain.module.AuthorityRightType;
import com.welrivel.nana.domain.module.AuthorityScope;
import com.welrivel.nana.domain.module.AuthorityScopeSlot;
import com.welrivel.nana.domain.workflow_definition.enumTypes.ParticipantType;
import com.welrivel.nana.domain.workflow_engine.ProcessInstanceStateType;
import com.welrivel.nana.persistence.JDBCReadingHelper;
import com.welrivel.nana.persistence.PersistenceException;
import com.welrivel.nana.services.exception.ServiceException;
import com.welrivel.nana.services.listreader.enumTypes.InstanceCompleteType;
import com.welrivel.nana.services.module.AuthoritySingletonCache;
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
import java.sql.Timestamp;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 *
 * <p>本类用来进行授权流程实例的查询，因为要针对授权中的数据范围，进行流程模板级别的查询
 * <p>同时功能的部分有：
 * <p>分页，根据条件查询，部分字段设置为是否需要适合
 *
 */
public class AuthorizedPrsInsListReader extends AbstractPageListReader {

	private static final long serialVersionUID = 1L;

	private static NaNaLog log = NaNaLogFactory.getLog(AuthorizedPrsInsListReader.class);

	/** 授权资源集合 */
	private Set<AuthorityRight> rightSet = null;
	/**
	 * Maps a user OID to the localized name of the USER scope that granted it.
	 * getSQL(AuthorityRight, ...) fills it while building SQL, and dumpToList reads it to label
	 * the owners of each row's right.
	 */
	private Map<String,String> userOIDandScopeName = new HashMap<String,String>();

  /** 查询条件-流程模板ID */
  private String processId = null;

  /** 查询条件-流程实例单号 */
  private String serialNo = null;

  /** 查询条件-流程主题 */
  private String subject = null;

  /** 查询条件-流程实例建立时间段起始值 */
  private Timestamp startTime = null;

  /** 查询条件-流程实例建立时间段结束值 */
  private Timestamp endTime = null;

  /** 查询条件-流程实例请求者姓名 */
  private String requesterName = null;

  /** 查询条件-流程实例当前执行者 */
  private String currentPerformerName = null;

  /** 查询条件-流程实例完成状态
    * {@link com.welrivel.nana.services.listreader.enumTypes.InstanceCompleteType}*/
  private int processCompleteType = InstanceCompleteType.UNCOMPLETE_TYPE; // Default is get running processes

  /** 查询条件-流程实例关联表单单号 */
  private String formSerialNo = null;

  /** 获得某个组织节点下的所有子节点 */
  private PreparedStatement PRE_STAT_FETCH_SUB_ORG_OID;
  /**
   * Returns the direct children of one unit. The superUnitOID <> OID test drops a unit that names
   * itself as its own parent, which would otherwise make fetchOrgUnitOIDsRecursive query the same
   * unit again and again.
   */
  private String SQL_FETCH_SUB_ORG_OID =
      "SELECT OID FROM OrganizationUnit WHERE superUnitOID = ? AND superUnitOID <> OID ";

  /** 查询条件 --多条流程id*/
  private String multiProcessId = null;

  /** 排序字段 */
  private String orderType;

  /** 排序方向 */
  private String sequenceType;

  /**
   * Entry point: runs one paged query and returns the page together with the total. The steps
   * depend on their order: rights and conditions are set first, the sub-unit statement is prepared
   * next, and only then can the counting and reading steps build SQL from those fields.
   */
  public ListResultsTO getAuthorizedProcessInstList(int pPageSize, int pPageNo,
      String[] authorityGroupOIDs, Map pConditions, Locale pLocale) throws Exception{
    // The finally block releases the JDBC helper's resources whether the queries succeed or throw.
    try {
    	/**取得用户组的流程授权*/
    	rightSet = AuthoritySingletonCache.getInstance().findAuthorityRightByOIDs(
					authorityGroupOIDs, AuthorityRightType.PROCESS);
    	//1.Set the search condictions-1:获取查询条件并保存
      putCondition(pConditions, rightSet);

      // This must be prepared before count(), because getSQL uses it to expand organization-unit
      // scopes that include sub-units.
      PRE_STAT_FETCH_SUB_ORG_OID =
          getJdbcHelper().createPrepareStatement(SQL_FETCH_SUB_ORG_OID);

      //2.Set PageSize&PageNo-2or3:设置PageSize与PageNo
      setPageSize(pPageSize);
      // The page size and page number are set before counting and reading, so the base class can
      // position the cursor and cut the page from them.
      setPageNo(pPageNo);
      // getSQLForSubjectAndLocale and the bundle lookups read this locale when they choose
      // localized columns.
      setLocale(pLocale);//set the locale of user.

      //3.if -4-5:进行查询
      count();//Step-4of5:查询记录总数
      // Reads the current page after the total is known.
      read(); //Step-5of5:查询流程实例(Use Communication Ojbect)

      // The list result is built from the base class's stored count and page data.
      return makeListResultsTO();
		 } finally {
      getJdbcHelper().releaseResource();
    }
  }

  /**
   * <p>根据查询条件，查询数据库中的记录总数
   * @return countNumber Integer
   */
  protected int countSize() throws Exception {
    // Returns 0 without touching the database when the merged rights are null or empty, because
    // there is no branch to put into the UNION.
    int tCount = 0;
    if(rightSet != null && rightSet.size() > 0 ){
      StatementValueHandler tStmtHandler = new StatementValueHandler();

      // With true, the UNION is wrapped in SELECT Count(...), so the result is a single row with a
      // single column.
      StringBuilder tSqlCountCmd = getSQL(true,tStmtHandler);

      PreparedStatement tPStmt = null;
      try {
        tPStmt = getJdbcHelper().createPrepareStatement(tSqlCountCmd.toString());
        // Binds the ? values in the order they were added while the SQL was built. Every builder
        // must therefore add a placeholder and its value at the same point in the text.
        tStmtHandler.setIndexValuesForStatement(tPStmt);
        ResultSet tRS = tPStmt.executeQuery();
        if(log.isDebugEnabled()) {
          log.debug("Prepare to execute SQL for countSize, SQL Statement : "
              + tStmtHandler.dumpSql(tSqlCountCmd.toString()));
        }
        //TODO: Use ColumnLabels for result
        tRS.next();
        // The one row holds the number of distinct instance OIDs across all right branches.
        tCount = tRS.getInt(1);
        close(tRS);
      } catch (SQLException e) {
        String err = "SQL Exception error, Select command is: " + tSqlCountCmd + ". ";
        if (log.isErrorEnabled()) {
          log.error(err, e);
        }
        // The error is logged with the failing SQL and then rethrown unchanged to the caller.
        throw e;
      }
    }
    return tCount;
  }

  /**
   * <p>取得本次查询的全部列表结果.
   * @return List
   */
  protected List readList() throws Exception {
    // Returns an empty list, without running any query, when no rights apply. Otherwise the result
    // holds at most one page of ProcessInstanceForListDTO.
    List tResults = null;
    if(rightSet != null && rightSet.size() > 0 ){
      StatementValueHandler tStmtHandler = new StatementValueHandler();

      // This text holds the read query, with its ORDER BY clause, despite the variable name.
      StringBuilder tSqlCountCmd = getSQL(false,tStmtHandler);

      PreparedStatement tPStmt = null;
      try {
        /**使用可滚动的结果集，以便读完流程ID后回到开头再定位分页*/
        tPStmt = getJdbcHelper().createPrepareStatement(tSqlCountCmd.toString(),
            ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
        tStmtHandler.setIndexValuesForStatement(tPStmt);
        // Positions and the page are taken from this single result set. A scroll-insensitive
        // result set is needed because the rows are walked twice.
        ResultSet tRS = tPStmt.executeQuery();
        if(log.isDebugEnabled()) {
          log.debug("Prepare to execute SQL for executeSearch, SQL statement : "
              + tStmtHandler.dumpSql(tSqlCountCmd.toString()));
        }
        //1.process the Resultset to get the process object list
        this.getProcessId(tRS);
        // Rewinds the cursor so the page can be read from the same rows. A forward-only result set
        // could not do this.
        tRS.beforeFirst();
        // The base class's absolute moves the cursor to the page start, using the positions
        // recorded by getProcessId. dumpToList then reads onward from there.
        this.absolute(tRS);
        tResults = dumpToList(tRS);
        close(tRS);
      } catch (SQLException e) {
        String err = "SQL Exception error, Select command is: " + tSqlCountCmd + ". ";
        if (log.isErrorEnabled()) {
          log.error(err, e);
        }
        throw e;
      }
    	}else{
    		tResults = new ArrayList<ProcessInstanceForListDTO>();
    	}
    return tResults;
  }




  /**
   * <p> 把查询结果(ResultSet)转换为用户需要列表类型(List)
   * @param pResultSet ResultSet ,查询结果集合.
   */
  private List dumpToList(ResultSet pResultSet) throws SQLException {
    // Walks the cursor from its current position and builds one DTO per accepted row. Each row
    // adds the subject, requester and localized names from one lookup, then either the running
    // work item names or the closed time. It ends with the authority level and the owners taken
    // from the rights.
    ArrayList tResult = new ArrayList();

    // The three lookup statements are prepared once, reused for every row, and their parameters
    // are cleared after each use.
    StringBuilder tSelectProcessSubjectStatement = getSQLForSubjectAndLocale();

    StringBuilder tSQLRunningActNames = getSQLForWorkItemName();
    StringBuilder tSQLProcessClosedTime = getSQLForCompleteTime();

    /** 主体信息 */
    PreparedStatement tSelectProcessSubjectPrepStmt = null;
    /** 正在运行点 */
    PreparedStatement tRunningActNamesPrepStmt = null;
    /** 结束时间 */
    PreparedStatement tProcessClosedTimePrepStmt = null;
    // A PersistenceException from preparing the statements is wrapped in a ServiceException.
    try {
      /** 主体信息 */
      tSelectProcessSubjectPrepStmt = this.getJdbcHelper().createPrepareStatement(
          tSelectProcessSubjectStatement.toString());
      /** 正在运行点 */
      tRunningActNamesPrepStmt = this.getJdbcHelper().createPrepareStatement(
          tSQLRunningActNames.toString());
      /** 结束时间 */
      tProcessClosedTimePrepStmt = this.getJdbcHelper().createPrepareStatement(
          tSQLProcessClosedTime.toString());
      /**临时变量 */
      String tContextOID ="";
      ProcessInstanceStateType tCurrentState = null;
      String tProcessSubject = "";
      String tRequesterName = "";
      String tProcessInstanceNameByBundle = "";
      String tPrsInsName = "";
      int tPrsLvlValue = 0;
      String tStatus ="";
      String tWorkItemName = null;

      ResultSet tRunningActNamesRS = null;
      ResultSet tProcessSubjectRS = null;
      ResultSet tProcessClosedTimeRS = null;
      ProcessInstanceForListDTO tListDTOBuf = null;
        // At most getPageSize() rows are accepted. pResultSet.next() is checked second, so the
        // loop also stops when the rows run out.
        for (int i = 0; i < this.getPageSize() && pResultSet.next(); i++) {
        	/**保证顺序*/
        	if(processId!=null && !("".equals(processId))){
        		// processId is held in quoted form, so the row id is wrapped in single quotes
        		// before the comparison. getSQL orders rows by processDefinitionId when processId
        		// is set, so the first row of another definition ends the page. For example, with
        		// processId 'P1' a row with id P2 stops the loop.
        		if(!processId.equals("'" + pResultSet.getString("processDefinitionId")+"'")){
        			break;
        		}
        	}

        	/** 多流程条件：跳过不在指定流程中的记录，不计入本页 */
        	if(processId==null && multiProcessId!=null){
        		boolean tIsProcessExist =false;
            // Each comma-separated item is passed through
            // TraceableProcessInstListReader.toBindValue, and the result is compared with the
            // row's definition id. The read SQL does not filter on these ids, so the filtering
            // happens here.
            String[] tMultiProcessArray =  multiProcessId.split(",");
            for (int j = 0; j < tMultiProcessArray.length; j++) {
            	if(TraceableProcessInstListReader.toBindValue(tMultiProcessArray[j]).equals(pResultSet.getString("processDefinitionId"))){
            		tIsProcessExist = true;
            	}
            }
            if(!tIsProcessExist){
            	// Decrementing i means a skipped row does not take a slot on the page. For
            	// example, with page size 10 and 3 rows skipped, 13 rows are read to fill the
            	// page.
            	i--;
            	continue;
            }
        	}
        	tListDTOBuf = new ProcessInstanceForListDTO();
        	tListDTOBuf.setOID(pResultSet.getString("OID"));

          // lvlValue comes from the PrsInsLvl join in appendSelectForRead.
          tPrsLvlValue = pResultSet.getInt("lvlValue");
          tProcessInstanceNameByBundle = pResultSet.getString("processInstanceName");
          tListDTOBuf.setCreatedTime(pResultSet.getTimestamp("InstanceCreatedTime"));
          tListDTOBuf.setSerialNumber(pResultSet.getString("serialNumber"));
        //处理流程实例主题
          tContextOID = pResultSet.getString("contextOID");
          // The numeric currentState column is turned into its enum here. That enum decides below
          // which of the two follow-up lookups runs.
          tCurrentState = ProcessInstanceStateType.valueOf(pResultSet.getInt("currentState"));
          tStatus = pResultSet.getString("status");
          // The subject lookup is keyed by the instance OID and returns subject, requester and
          // level data. The localized columns are included only when a locale is set.
          tSelectProcessSubjectPrepStmt.setString(1,tListDTOBuf.getOID());
          tProcessSubjectRS = tSelectProcessSubjectPrepStmt.executeQuery();
          if (tProcessSubjectRS.next()) {
            tProcessSubject = this.getClob(tProcessSubjectRS, "subject");
            tRequesterName = tProcessSubjectRS.getString("userName");
            tProcessInstanceNameByBundle = getProcessInstanceName(tProcessSubjectRS);
            tPrsInsName = getPrsInsName(tProcessSubjectRS);
          }
          close(tProcessSubjectRS);

          // A null subject or requester name becomes an empty string, so the DTO never carries
          // null for these fields.
          if (tProcessSubject == null) {
            tProcessSubject = "";
          }

          if(tRequesterName == null) {
            tRequesterName = "";
          }

          tListDTOBuf.setSubject(tProcessSubject);
          tListDTOBuf.setCurrentState(tCurrentState);
          tListDTOBuf.setRequesterName(tRequesterName);

          tListDTOBuf.setName(tProcessInstanceNameByBundle);
          tListDTOBuf.setPrsInsLvlName(tPrsInsName);
          tListDTOBuf.setPrsInsLvlValue(tPrsLvlValue);
          tListDTOBuf.setStatus(tStatus);
          // Parameters are cleared so the next row binds fresh values into the reused statement.
          tSelectProcessSubjectPrepStmt.clearParameters();

          //处理正在运行节点
          if (ProcessInstanceStateType.NOT_STARTED_STATE.equals(tCurrentState) ||
              ProcessInstanceStateType.RUNNING_STATE.equals(tCurrentState) ||
              ProcessInstanceStateType.SUSPENDED_STATE.equals(tCurrentState)) {
            // Active instances are looked up by contextOID to list the names of their running work
            // items. A name seen twice is added only once.
            tRunningActNamesPrepStmt.setString(1, tContextOID);
            tRunningActNamesRS = tRunningActNamesPrepStmt.executeQuery();
            while (tRunningActNamesRS.next()) {
              tWorkItemName = tRunningActNamesRS.getString("workItemName");
              if (!tListDTOBuf.getRunningActNames().contains(tWorkItemName)) {
                tListDTOBuf.addRunningActName(tWorkItemName);
              }
            }
            close(tRunningActNamesRS);
            tRunningActNamesPrepStmt.clearParameters();
          } else {
            //处理结束时间
            tProcessClosedTimePrepStmt.setString(1, pResultSet.getString("OID"));
            tProcessClosedTimePrepStmt.setInt(2, pResultSet.getInt("currentState"));
            tProcessClosedTimeRS = tProcessClosedTimePrepStmt.executeQuery();
            if (tProcessClosedTimeRS.next()) {
              tListDTOBuf.setClosedTime(tProcessClosedTimeRS.getTimestamp("createdTime"));
            } else {
              // When no audit row exists, the closed time stays unset and only a warning is
              // logged.
              if (log.isWarnEnabled()) {
                log.warn("Can't not find closed time for ProcessInstance(OID:" +
                    pResultSet.getString("OID") + ").");
              }
            }
            close(tProcessClosedTimeRS);
            tProcessClosedTimePrepStmt.clearParameters();
          }
          //设置权限级别
          int tLevel =
              AuthorityHelper.getInstance().mergeLevel(rightSet, pResultSet.getString("processDefinitionId"));
          // The level is merged from every right in rightSet that covers this row's process
          // definition.
          tListDTOBuf.setAuthorityLevel(tLevel);
          //设置拥有者
          /**get the owner of the right*/
          Map tMap = new HashMap();
          // Each owner OID is mapped to the scope name recorded in userOIDandScopeName. An OID
          // that was never recorded there maps to null.
          String[] tOwnerOIDs = AuthorityHelper.getInstance().fetchUserOIDs(rightSet, pResultSet.getString("processDefinitionId"));
          for (String tOID  : tOwnerOIDs) {
          	tMap.put(tOID, userOIDandScopeName.get(tOID));
					}
          tListDTOBuf.setOwnerOIDs(tMap);
          tResult.add(tListDTOBuf);
        }
      return tResult;
    } catch (PersistenceException e) {
      // The first two arguments are passed to ServiceException as fixed labels.
      throw new ServiceException("PersistentObjectHelper", "createPrepareStatement()", e);
    }
  }

  /**
   * 拼凑SQL语句
   * @param isForCount is for Count statement, if is not, it is for execute search.
   */
  private StringBuilder getSQL(boolean isForCount, StatementValueHandler pStmtHandler) {
    // Joins one SELECT per right with UNION. UNION drops duplicate rows, so an instance reached
    // through two rights is counted or listed once. Each right's position is passed down so every
    // branch gets distinct join aliases.
    int tRightCount = 0;
    StringBuilder tTotal = new StringBuilder();
    if (isForCount){
    	tTotal.append("SELECT Count(TotalProcInst.OID) As Numbers FROM (");
    }
    Iterator iterator = rightSet.iterator();
    for(;iterator.hasNext();){
			AuthorityRight tRight =(AuthorityRight) iterator.next();
			if (tRightCount > 0){
				tTotal.append(" UNION ");
			}
			StringBuilder tSQL = getSQL(tRight, pStmtHandler, tRightCount, isForCount);
			tTotal.append(tSQL);
			tRightCount++;
		}

    if (isForCount) {
    	tTotal.append(") TotalProcInst ");
    } else {
      // 如果指定根据某一个特定的流程ID进行排序，那么，以该流程ID为分组根据
      if(processId!=null && !"".equals(processId)){
      	// Sorting on processDefinitionId first groups rows by process. dumpToList relies on this
      	// when it stops at the first row of another definition.
      	tTotal.append(" ORDER BY processDefinitionId ");
      	// An orderType that is null, empty or "$$$$" counts as absent. putCondition has already
      	// limited orderType to a mapped column or an identifier-like text, and sequenceType to ASC
      	// or DESC. A missing direction defaults to DESC.
      	if((orderType != null && !orderType.equals("$$$$")) && !"".equals(orderType)){
      		tTotal.append(" , ").append(orderType).append(" ");
          if (sequenceType != null && !sequenceType.equals("$$$$") && !"".equals(sequenceType)) {
        	 tTotal.append(sequenceType).append(" ");
          } else {
         	 tTotal.append(" DESC ");
          }
      	}else{
      		// Without a requested sort column, the order comes from the EJB property
      		// TRACE_PROCESS_ORDER_BY. When that property is empty, InstanceCreatedTime DESC is
      		// used; InstanceCreatedTime is the alias defined in appendSelectForRead.
      		try {
    					String tOrderBy = NaNaPropertiesTable.getInstance().getPropertyValue(
    		              NaNaPropertiesType.EJB, PropertyKey.TRACE_PROCESS_ORDER_BY);
    		      if (tOrderBy != null && !"".equals(tOrderBy)) {
    		      	tTotal.append(" , ").append(tOrderBy);
    		      } else {
    		      	tTotal.append(" , InstanceCreatedTime DESC");
    		      }
    				} catch (SystemException e) {
    					String tMsg = "Cannot to find property file named '"
    							+ NaNaPropertiesType.EJB.toString() + "' and Key:"
    							+ PropertyKey.TRACE_PROCESS_ORDER_BY;
    					if (log.isErrorEnabled()) {
    						log.error(tMsg, e);
    					}
    					// A property lookup failure is logged and turned into a ServiceException,
    					// so no SQL is returned.
    					throw new ServiceException(tMsg, e);
    				
    				}
      	}
      }else{
        // Without processId, only the requested or configured sort applies, with no grouping by
        // definition.
        if((orderType != null && !orderType.equals("$$$$")) && !"".equals(orderType)){
        	tTotal.append(" ORDER BY ").append(orderType).append(" ");
          if (sequenceType != null && !sequenceType.equals("$$$$") && !"".equals(sequenceType)) {
        	 tTotal.append(sequenceType).append(" ");
          } else {
         	 tTotal.append(" DESC ");
          }
        }else{
          try {
          	String tOrderBy = NaNaPropertiesTable.getInstance().getPropertyValue(
                NaNaPropertiesType.EJB, PropertyKey.TRACE_PROCESS_ORDER_BY);
            if (tOrderBy != null && !"".equals(tOrderBy)) {
          	  tTotal.append(" ORDER BY ").append(tOrderBy);
            } else {
          	  tTotal.append(" ORDER BY InstanceCreatedTime DESC");
            }
          } catch (SystemException e) {
						String tMsg = "Cannot to find property file named '"
								+ NaNaPropertiesType.EJB.toString() + "' and Key:"
								+ PropertyKey.TRACE_PROCESS_ORDER_BY;
						if (log.isErrorEnabled()) {
							log.error(tMsg, e);
						}
						throw new ServiceException(tMsg, e);
					}
        }
      }
    }
    // A count query returns the wrapped text; a read query returns the union followed by its ORDER
    // BY.
    return tTotal;
  }

  /**
   * 基于一个授权，拼凑一条SQL语句
   * @param pRight
   * @param pStmtHandler
   * @return
   */
  private StringBuilder getSQL(AuthorityRight pRight, StatementValueHandler pStmtHandler,
      int pAuRightIndex, boolean isForCount) {
    //Get User for this right
    Set<String> tUserOIDs = new HashSet<String>();
    // Maps each organization-unit scope owner OID to its include-sub-units flag. If one OID occurs
    // twice, the later slot's flag wins.
    Map<String, Boolean> tOrgUnitOIDs = new HashMap<String, Boolean>();
    // The scope slots are sorted by type. User scopes go to tUserOIDs and to the shared name map,
    // unit scopes go to tOrgUnitOIDs, and any other type is skipped with a warning.
    Collection tCol = pRight.getScopeSlots();
    for (Object tObj : tCol) {
      if (tObj instanceof AuthorityScopeSlot) {
        AuthorityScope tScope = ((AuthorityScopeSlot) tObj).getAuthorityScope();
        if (ParticipantType.ORGANIZATION_UNIT.equals(tScope.getScopeType())) {
          tOrgUnitOIDs.put(((AuthorityScopeSlot) tObj).getOwnerOID(),
              ((AuthorityScopeSlot) tObj).isIncludeSubUnits());
        }else if(ParticipantType.USER.equals(tScope.getScopeType())){
        	tUserOIDs.add(((AuthorityScopeSlot) tObj).getOwnerOID());
					userOIDandScopeName.put((((AuthorityScopeSlot) tObj).getOwnerOID()),tScope.getScopeName(this.getLocale()));
        } else {
          log.warn("ParticipantType:" + tScope.getScopeType() +
              " is not supported by AuthorizedPrsInsListReader, we skip this ScopeSlot:" + tObj);
        }
      }
    }

    // The unit set holds every listed unit, plus all descendants of the units whose include flag
    // is true. Units without the flag add only themselves.
    Set<String> tUnitOIDs = new HashSet<String>();
    if (tOrgUnitOIDs.size() > 0) {
      String[] tScopeAry = new String[tOrgUnitOIDs.size()];
      tScopeAry = tOrgUnitOIDs.keySet().toArray(tScopeAry);
      tUnitOIDs.addAll(tOrgUnitOIDs.keySet());
      for (String tOID : tScopeAry) {
        boolean isIncludeSub = tOrgUnitOIDs.get(tOID);
        if (isIncludeSub) {
          fetchOrgUnitOIDsRecursive(tOID, tUnitOIDs);
        }
      }
    }
    // These process package ids later limit the branch to their process definitions, through an OR
    // list in appendProcessConditions.
    Set<String> tPrsIds = AuthorityHelper.getInstance().getProcessPackageIds(pRight);

    // A right with any user scope produces the assignee query, which needs a work item for one of
    // those users. A right with only unit or process scope produces the admin query, which needs
    // no such work item.
    if (tUserOIDs.size() >0) {

    	return getAssigneeSQL(pStmtHandler, pAuRightIndex,tUserOIDs, tUnitOIDs, tPrsIds, isForCount);
    } else {
    	return getAdminSQL(pStmtHandler, pAuRightIndex,tUnitOIDs,  tPrsIds, isForCount);
    }
  }

  /**
   * 针对一个分配了具体执行人的流程查询权限过滤
   * @param pStmtHandler
   * @param pIndex
   * @param pAssigneeOIDs
   * @param pOrgUnitOIDs
   * @param pPrsIds
   * @return
   */
  private StringBuilder getAssigneeSQL(StatementValueHandler pStmtHandler, int pIndex,
      Set<String> pAssigneeOIDs, Set<String> pOrgUnitOIDs, Set<String> pPrsIds,
      boolean isForCount) {
    // Builds two SELECTs joined by UNION. The first matches instances with a work item whose
    // performerOID is one of the users. The second matches instances with a work assignment whose
    // assigneeOID is one of them. Aliases embed pIndex; for example, right 2 gets wi_2_01 and
    // wa_2_11, so branches never clash.
    StringBuilder tSqlCountCmd = new StringBuilder();

    //Part - 1 (Performer)
    String tWorkItemAliasForPerformer = "wi_" + pIndex + "_01";
    String tWorkItemAliasForCurrentPerformer01 = "wi_" + pIndex + "_02";
    String tWorkAssignAliasForCurrentPerformer01 = "wa_" + pIndex + "_01";

    if (isForCount) {
      appendSelectForCount(tSqlCountCmd);
    } else {
      appendSelectForRead(tSqlCountCmd);
    }
    // No WHERE clause is written. Each filter starts with AND and extends the ON clause of the
    // join that comes right before it. The process conditions are applied twice, once per half, so
    // their bind values are also added twice in text order.
    appendProcessConditions(tSqlCountCmd, pStmtHandler, pOrgUnitOIDs, pPrsIds, isForCount);
    appendRequesterName(tSqlCountCmd, pStmtHandler);
    //向流程实例中加WorkItem表
    tSqlCountCmd.append(" INNER JOIN WorkItem ").append(tWorkItemAliasForPerformer).append(" ON ")
        .append(tWorkItemAliasForPerformer).append(".contextOID = ProcessInstance.contextOID ");
    // Appended right after the WorkItem join, so the user OR list becomes part of that join's ON
    // clause.
    appendUserOIDs(tSqlCountCmd, pStmtHandler,pAssigneeOIDs, tWorkItemAliasForPerformer+".performerOID");
    appendCurrentPerformerName(tSqlCountCmd, pStmtHandler,tWorkItemAliasForCurrentPerformer01 ,tWorkAssignAliasForCurrentPerformer01);

    //Part - 2 (Notice)
    tSqlCountCmd.append(" UNION ");

    String tWorkItemAliasForNotice = "wi_" + pIndex + "_11";
    String tWorkAssignAliasForNotice = "wa_" + pIndex + "_11";
    String tWorkItemAliasForCurrentPerformer02 = "wi_" + pIndex + "_12";
    String tWorkAssignAliasForCurrentPerformer02 = "wa_" + pIndex + "_12";

    if (isForCount) {
      appendSelectForCount(tSqlCountCmd);
    } else {
      appendSelectForRead(tSqlCountCmd);
    }
    appendProcessConditions(tSqlCountCmd, pStmtHandler,pOrgUnitOIDs, pPrsIds, isForCount);
    appendRequesterName(tSqlCountCmd, pStmtHandler);

    tSqlCountCmd.append(" INNER JOIN WorkItem ").append(tWorkItemAliasForNotice).append(" ON ")
                .append(tWorkItemAliasForNotice).append(".contextOID = ProcessInstance.contextOID ")
                .append(" INNER JOIN WorkAssignment ").append(tWorkAssignAliasForNotice)
                .append(" ON ").append(tWorkAssignAliasForNotice).append(".workItemOID = ")
                .append(tWorkItemAliasForNotice).append(".OID ");
    // In the notice half, the users are matched against the assignment's assignee instead of the
    // work item's performer.
    appendUserOIDs(tSqlCountCmd, pStmtHandler,pAssigneeOIDs,  tWorkAssignAliasForNotice+ ".assigneeOID");
    appendCurrentPerformerName(tSqlCountCmd, pStmtHandler,tWorkItemAliasForCurrentPerformer02 ,tWorkAssignAliasForCurrentPerformer02);
    return tSqlCountCmd;
  }

  /**
   * <p>针对一个只知道流程实例，但是不知道任务分配给谁的情况
   * <p>作为流程管理者与系统管理员，特殊过滤
   * @param pStmtHandler
   * @param pIndex
   * @param pOrgUnitOIDs
   * @param pPrsIds
   * @return
   */
  private StringBuilder getAdminSQL(StatementValueHandler pStmtHandler, int pIndex,
      Set<String> pOrgUnitOIDs, Set<String> pPrsIds, boolean isForCount) {
    // The _A suffix keeps these aliases apart from those of the assignee branches in the same
    // union.
    String tWorkItemAlias = "wi_" + pIndex + "_A";
    String tWorkAssignAlias = "wa_" + pIndex + "_A";

    StringBuilder tSqlCountCmd = new StringBuilder();

    if (isForCount) {
      appendSelectForCount(tSqlCountCmd);
    } else {
      appendSelectForRead(tSqlCountCmd);
    }
    // This branch filters only on instance fields, units, process ids, requester and current
    // performer. It adds no condition on the work items.
    appendProcessConditions(tSqlCountCmd, pStmtHandler,pOrgUnitOIDs, pPrsIds, isForCount);
    appendRequesterName(tSqlCountCmd, pStmtHandler);
    appendCurrentPerformerName(tSqlCountCmd, pStmtHandler,tWorkItemAlias,tWorkAssignAlias );

    return tSqlCountCmd;
  }


  /**
   * @param pSqlCountCmd
   * @param pStmtHandler
   */
  private void appendRequesterName(StringBuilder pSqlCountCmd, StatementValueHandler pStmtHandler) {
    // Runs only when a requester name was given. The name is matched with wildcards on both sides;
    // for example, "li" binds as "%li%".
    if (requesterName != null) {
   	pSqlCountCmd.append(" INNER JOIN Users requester ON ProcessInstance.requesterOID = requester.OID AND requester.userName LIKE ? ");
   	pStmtHandler.addIndexValue("%" + requesterName + "%");
    }
  }

  /**
   * @param pSqlCountCmd
   * @param pStmtHandler
   * @param pWorkItemAlias
   * @param pWorkAssignmentAlias
   */
  private void appendCurrentPerformerName(StringBuilder pSqlCountCmd, StatementValueHandler pStmtHandler,
      String pWorkItemAlias, String pWorkAssignmentAlias) {
    // Runs only when a performer name was given. It joins work items with currentState <= 2 and
    // their assignments with isNotice = 0, then matches the assignee's userName with a wildcard
    // LIKE.
    if (currentPerformerName != null) {
      pSqlCountCmd.append("INNER JOIN WorkItem ").append(pWorkItemAlias).append(" ON ").append(pWorkItemAlias).append(".contextOID = ProcessInstance.contextOID ").append("AND ").append(pWorkItemAlias).append(".currentState <= 2 ");

      pSqlCountCmd.append("INNER JOIN WorkAssignment ").append(pWorkAssignmentAlias).append(" ON ").append(pWorkItemAlias).append(".OID = ").append(pWorkAssignmentAlias).append(".workItemOID ").append("AND ").append(pWorkAssignmentAlias).append(".isNotice = 0 ");

      pSqlCountCmd.append("INNER JOIN Users performer ON ").append(pWorkAssignmentAlias).append(".assigneeOID = performer.OID AND performer.userName LIKE ? ");
      pStmtHandler.addIndexValue("%" + currentPerformerName + "%");
    }
  }

  /**
   * <p>拼凑用户的SQL语句
   * @param pSqlCountCmd
   * @param pStmtHandler
   * @param pUserOIDs
   * @param pUserAliasName
   */
  private void appendUserOIDs(StringBuilder pSqlCountCmd,
      StatementValueHandler pStmtHandler, Set<String> pUserOIDs , String pUserAliasName ){
  	// Adds nothing for an empty set. Otherwise it adds an AND group of alias = 'OID' tests joined
  	// by OR. The OIDs are written into the SQL text rather than bound, so pStmtHandler gains no
  	// values here.
  	if (pUserOIDs.size() > 0) {
      int tCount = 0;
      System.out.println("pUserAliasName is : "+ pUserAliasName);
      pSqlCountCmd.append("AND "+ " (");
      for (String tOID : pUserOIDs) {
        if (tCount > 0 ) {
          pSqlCountCmd.append(" OR ");
        }
        pSqlCountCmd.append(pUserAliasName + " = '"+tOID+ "' ");
        tCount++;
      }
      pSqlCountCmd.append(") ");
    }
  }


  /**
   * <p>组装单条流程SQL语句的过滤条件
   * @param pSqlCountCmd
   * @param pStmtHandler
   * @param pOrgUnitOIDs
   * @param pPrsIds
   * @param pIsFromCount
   */
  private void appendProcessConditions(StringBuilder pSqlCountCmd,
      StatementValueHandler pStmtHandler, Set<String> pOrgUnitOIDs, Set<String> pPrsIds, boolean pIsFromCount) {
    if (serialNo != null) {
      //流程的编号
      pSqlCountCmd.append("AND ProcessInstance.serialNumber LIKE ? ");
      pStmtHandler.addIndexValue("%" + serialNo + "%");
    }

    // This filter depends on the FormInstance join that appendSelectForRead or
    // appendSelectForCount add when formSerialNo is set.
    if (formSerialNo != null) {
      //表单的编号
      pSqlCountCmd.append("AND FormInstance.serialNumber LIKE ? ");
      pStmtHandler.addIndexValue("%" + formSerialNo + "%");
      }
    // The instance must have been invoked from one of the given units. An empty set puts no limit
    // on units.
    if (pOrgUnitOIDs.size() > 0) {
        pSqlCountCmd.append("AND (");
        int tCount = 0;
        for (String tOID : pOrgUnitOIDs) {
          if (tCount > 0) {
            pSqlCountCmd.append(" OR ");
          }
          //流程所属的组织范围
          pSqlCountCmd.append(" ProcessInstance.invokeOrganizationUnitOID = "+"'"+tOID+"'");
          tCount++;
        }
        pSqlCountCmd.append(") ");
      }

    //判断是那种数据库,以取得sql语句方言
  	JDBCReadingHelper tJdbcHelper = new JDBCReadingHelper();
		String DBType = "";

		try {
			DBType = tJdbcHelper.getConnection().getMetaData()
					.getDatabaseProductName();
			if (log.isDebugEnabled()) {
				log.debug("DataBase Type： " + DBType);
			}
		} catch (PersistenceException e) {
			throw new ServiceException("PersistentObjectHelper",
					"createPrepareStatement()", e);
		} catch (SQLException e) {
			throw new ServiceException("Fail to exe query sql:"
					+ SQL_FETCH_SUB_ORG_OID + ", message:" + e.getMessage(), e);
		} finally {
			tJdbcHelper.releaseResource();
		}
    //判断是否适合调用MSSQL方言
		if("Microsoft SQL Server".equals(DBType)){
	    // On SQL Server, the time limits are written as quoted text from Timestamp's toString.
	    // Both limits give BETWEEN, one limit gives >= or <=, and neither adds nothing.
	    if (startTime != null) {
	      if (endTime != null) {
	        //流程创建时间
	        pSqlCountCmd.append("AND ProcessInstance.createdTime BETWEEN "+"'"+startTime+"'"+" AND "+"'"+endTime+"' ");
	      } else {
	        pSqlCountCmd.append("AND ProcessInstance.createdTime >=  "+"'"+startTime+"' ");
	      }
	    } else {
	      if (endTime != null) {
	        pSqlCountCmd.append("AND ProcessInstance.createdTime <=  "+"'"+endTime+"' ");
	      }
	    }

		}else if("Oracle".equals(DBType)){
			// On Oracle, each limit is formatted as yyyy-MM-dd HH:mm:ss and wrapped in to_date
			// with the matching mask, so fractions of a second are dropped.
			DateFormat tFormat  = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			if (startTime != null) {
			if (endTime != null) {
				//流程创建时间
				pSqlCountCmd.append("AND ProcessInstance.createdTime BETWEEN " +
						"to_date('"+tFormat.format(startTime)+"'" +
								","+"'yyyy-MM-dd hh24:mi:ss')"+
								" AND to_date('"+tFormat.format(endTime)+"'"+
								","+"'yyyy-MM-dd hh24:mi:ss') ");
        } else {
        	pSqlCountCmd.append("AND ProcessInstance.createdTime >=  " +
        			"to_date('"+tFormat.format(startTime)+"'" +
							",'yyyy-MM-dd hh24:mi:ss')");
				}
			}else {
				if (endTime != null) {
				pSqlCountCmd.append("AND ProcessInstance.createdTime <=  "+
    			"to_date('"+tFormat.format(endTime)+"'" +
							",'yyyy-MM-dd hh24:mi:ss')");
				}
			}
		}else{
			// Any other database product name ends the query build with a ServiceException.
			throw new ServiceException ("Now only supports MSSQL and Oracle");
		}

    // Limits the branch to the right's process package ids. An empty set puts no limit on them.
    if (pPrsIds.size() > 0) {
      pSqlCountCmd.append("AND (");
      int tCount = 0;
      for (String tPrsId : pPrsIds) {
        if (tCount > 0) {
          pSqlCountCmd.append(" OR ");
        }
        pSqlCountCmd.append("ProcessInstance.processDefinitionId = "+"'"+tPrsId+"' " );
        tCount++;
      }
      pSqlCountCmd.append(") ");
    }


    // The processId filter is bound only in the count query. The read query keeps rows of every
    // definition, so getProcessId can list them all and dumpToList can stop at the first row of
    // another definition.
    if (processId != null) {
      //流程模板ID
    	if(pIsFromCount){
        pSqlCountCmd.append("AND ProcessInstance.processDefinitionId = ? ");
        pStmtHandler.addIndexValue(TraceableProcessInstListReader.toBindValue(processId));
      }
    } else if(multiProcessId!=null){
    	if(pIsFromCount){
      	String[] tMultiProcessArray =  multiProcessId.split(",");
      	pSqlCountCmd.append("AND ( ");
      	for (int i = 0; i< tMultiProcessArray.length ; i++) {
      		if(i == 0){
      			pSqlCountCmd.append("ProcessInstance.processDefinitionId = ? ");
      			pStmtHandler.addIndexValue(TraceableProcessInstListReader.toBindValue(tMultiProcessArray[i]));
      		}else{
      			pSqlCountCmd.append("OR ProcessInstance.processDefinitionId = ? ");
      			pStmtHandler.addIndexValue(TraceableProcessInstListReader.toBindValue(tMultiProcessArray[i]));
      		}
				}
      	pSqlCountCmd.append(" ) ");
    	}
    }


    // Complete means currentState > 2 and uncomplete means currentState < 3. Any other type adds
    // no state filter.
    if (processCompleteType == InstanceCompleteType.COMPLETE_TYPE) {
      //流程是否处于结束状态:已经结束了
      pSqlCountCmd.append("AND ProcessInstance.currentState > 2 ");
    } else if (processCompleteType == InstanceCompleteType.UNCOMPLETE_TYPE){
      pSqlCountCmd.append("AND ProcessInstance.currentState < 3 ");
    }

    if (subject != null) {
      //流程主题
      pSqlCountCmd.append("AND ProcessInstance.subject LIKE ? ");
      pStmtHandler.addIndexValue("%" + subject + "%");
    }
  }

  /**
   * <p> Get the select command for reading the processes of current user's right;
   * @param pSqlCommand StringBuilder

   */
  private void appendSelectForRead(StringBuilder pSqlCommand) {
    // Selects the columns that dumpToList reads by name, including status from a ProcessMappingKey
    // subquery. isMain = 1 keeps main instances only.
    pSqlCommand.append("SELECT Distinct ProcessInstance.OID, ProcessInstance.processInstanceName, ProcessInstance.createdTime AS InstanceCreatedTime, ")
        .append("ProcessInstance.serialNumber, ProcessInstance.currentState, ProcessInstance.contextOID, PrsInsLvl.lvlValue, PrsInsLvl.lvlName ").append(", ProcessInstance.processDefinitionId ").append(",(select status from ProcessMappingKey where processSerialNumber = ProcessInstance.serialNumber) status ")
        .append("FROM ProcessInstance INNER JOIN PrsInsLvl ON PrsInsLvl.OID = ProcessInstance.insLevelOID AND ProcessInstance.isMain = 1 ");

        // The form joins are added only when a form serial number is searched, so that condition
        // has a FormInstance to test.
        if (formSerialNo != null) {
          pSqlCommand.append(" INNER JOIN LocalRelevantData ON LocalRelevantData.containerOID = ProcessInstance.contextOID ")
          .append(" INNER JOIN FormInstance ON LocalRelevantData.valueOID = FormInstance.OID ");
        }
  }

  /**
   * <p> Get the select command for count result of current user's right;
   * @param pSqlCommand StringBuilder
   */
  private void appendSelectForCount(StringBuilder pSqlCommand) {
    // Selects just the OID, so UNION and the outer Count give the number of distinct instances
    // across all branches.
    pSqlCommand.append("SELECT  Distinct ProcessInstance.OID  ")
    .append("FROM ProcessInstance INNER JOIN PrsInsLvl ON PrsInsLvl.OID = ProcessInstance.insLevelOID AND ProcessInstance.isMain = 1 ");

    if (formSerialNo != null) {
      pSqlCommand.append(" INNER JOIN LocalRelevantData ON LocalRelevantData.containerOID = ProcessInstance.contextOID ")
      .append(" INNER JOIN FormInstance ON LocalRelevantData.valueOID = FormInstance.OID ");
    }
  }

  /**
   * get the SQL statement for select process's subject and locale
   * @return StringBuilder
   */
  private StringBuilder getSQLForSubjectAndLocale() {
    // The localized columns and the LvlBundle alias are added only when a locale is set. They feed
    // getProcessInstanceName and getPrsInsName.
    StringBuilder tSelectProcessSubjectStatement = new StringBuilder("SELECT ProcessInstance.subject, Users.userName, PrsInsLvl.lvlName ");
  	if (getLocale() != null) {
        tSelectProcessSubjectStatement.append(", ProcessInstance.processInstanceName, ProcessInstance.bundleContainer, PrsInsLvl.bundleContainer AS LvlBundle ");
      }
    tSelectProcessSubjectStatement.append("FROM ProcessInstance ");
    tSelectProcessSubjectStatement.append("INNER JOIN PrsInsLvl ON PrsInsLvl.OID = ProcessInstance.insLevelOID ");
    // The left join keeps an instance whose requester row is missing. Its userName is null and
    // becomes an empty string in dumpToList.
    tSelectProcessSubjectStatement.append("LEFT OUTER JOIN Users ON Users.OID = ProcessInstance.requesterOID ");
    tSelectProcessSubjectStatement.append("WHERE ProcessInstance.OID = ? ");

    return tSelectProcessSubjectStatement;
  }


  /**
   * get the SQL statement for select work item name
   * @return StringBuilder
   */
  private StringBuilder getSQLForWorkItemName() {
    //只取仍在处理中的活动实例
    StringBuilder tSQLRunningActNames = new StringBuilder("SELECT WorkItem.workItemName FROM WorkItem, ParticipantActivityInstance ")
    .append(" WHERE WorkItem.contextOID = ? AND WorkItem.containerOID = ParticipantActivityInstance.OID ")
    .append(" AND ParticipantActivityInstance.currentState IN(").append(0).append(",").append(1).append(",")
    .append(6).append(",").append(2).append(") ");

    return tSQLRunningActNames;
  }

  /**
   * get the SQL statement for select ChangeProcessStateAudit's complete time.
   * @return StringBuilder
   */
  private StringBuilder getSQLForCompleteTime() {
    // The first parameter is the instance OID and the second is the state reached. Sorting newest
    // first lets dumpToList take the first row as the closed time.
    StringBuilder tSQLProcessClosedTime = new StringBuilder("SELECT ChangeProcessStateAudit.createdTime FROM ChangeProcessStateAudit ")
    .append(" WHERE ChangeProcessStateAudit.sourceOID = ? AND ChangeProcessStateAudit.newState = ? ORDER BY createdTime DESC ");
    return tSQLProcessClosedTime;
  }

  /**
   * Must run before any SQL is built, because every builder reads the fields it sets. It also
   * replaces rightSet with the merged form of pRightSet.
   */
  public void putCondition(Map pConditions, Set<AuthorityRight> pRightSet) throws SystemException{
    /** Get InstanceCompleteType Search Condition */
    InstanceCompleteType tInstanceCompleteType =
        (InstanceCompleteType) pConditions.get(InstanceCompleteType.getName());
    // When no complete type is given, the field keeps its current value, which starts as
    // UNCOMPLETE_TYPE.
    if (tInstanceCompleteType != null) {
      processCompleteType = tInstanceCompleteType.getValue();
    }
    SearchCondictions tSearchCondictions = new SearchCondictions(pConditions);
    startTime = tSearchCondictions.getStartTime();
    endTime = tSearchCondictions.getEndTime();
    subject = tSearchCondictions.getSubject();
    serialNo = tSearchCondictions.getSerialNo();
    processId = tSearchCondictions.getProcessId();
    requesterName = tSearchCondictions.getRequesterName();
    currentPerformerName = tSearchCondictions.getCurrentPerformerName();
    formSerialNo = tSearchCondictions.getFormSNO();
    multiProcessId = tSearchCondictions.getMultiProcessId();
    /**合并权限*/
    rightSet = AuthorityHelper.getInstance().mergeAuthorityRightsForQuery(pRightSet);
    orderType = tSearchCondictions.getOrderType();
    sequenceType = tSearchCondictions.getSequenceType();
    //------对orderType进行解释-----
    if(orderType !=null){
    	// Known sort keys are mapped to columns. Any other value must look like a column name,
    	// such as ProcessInstance.subject; a value with spaces or symbols becomes null and falls
    	// back to the default order.
    	if(orderType.equals("processName")){
    	    orderType = "ProcessInstance.processInstanceName";
    	}else if(orderType.equals("serialNumber")){
    		orderType = "ProcessInstance.serialNumber";
    	}else if(orderType.equals("createTime")){
    		orderType = "InstanceCreatedTime";
    	}else if(!orderType.matches("[A-Za-z_][A-Za-z0-9_.]*")){
    		orderType = null;
    	}
    }
    // Only ASC or DESC, ignoring case and surrounding spaces, is kept. Anything else becomes null,
    // and getSQL then uses DESC.
    if(sequenceType != null && !"ASC".equalsIgnoreCase(sequenceType.trim())
        && !"DESC".equalsIgnoreCase(sequenceType.trim())){
    	sequenceType = null;
    }
  }

  /**
   * Adds all descendants of pParentOID to pOIDSet, depth first. Each level's children are read
   * fully into tTempSet before recursing, because the recursion runs the same shared prepared
   * statement again.
   */
  private void fetchOrgUnitOIDsRecursive(String pParentOID, Set<String> pOIDSet)
      throws ServiceException {
    Set<String> tTempSet = new HashSet<String>();
    try {
      PRE_STAT_FETCH_SUB_ORG_OID.setString(1, pParentOID);
      ResultSet tSet = PRE_STAT_FETCH_SUB_ORG_OID.executeQuery();
      while (tSet.next()) {
        String tOID = tSet.getString(1);
        tTempSet.add(tOID);
      }
    } catch (SQLException e) {
      throw new ServiceException("Fail to exe query sql:" + SQL_FETCH_SUB_ORG_OID + ", message:" +
          e.getMessage(), e);
    }

    pOIDSet.addAll(tTempSet);

    for (String tOID : tTempSet) {
      fetchOrgUnitOIDsRecursive(tOID, pOIDSet);
    }
  }

  /**
   * Picks the localized instance name from the bundle columns selected by
   * getSQLForSubjectAndLocale.
   */
  private String getProcessInstanceName(ResultSet pRs) throws SQLException {
    return RsrcBundleListHelper.getInstance().getValueByLocale(getLocale(), pRs,
        "processInstanceName", "bundleContainer", "name");
  }

  /**
   * Picks the localized level name from lvlName and the LvlBundle alias.
   */
  private String getPrsInsName(ResultSet pRs) throws SQLException {
    return RsrcBundleListHelper.getInstance().getValueByLocale(getLocale(), pRs,
        "lvlName", "LvlBundle", "lvlName");
  }

  /**
   * Collect the process definition ids of the Resultset and record the position of the requested process
   * @param pRS ResultSet
   */
  private void getProcessId(ResultSet pRS){
  // tList holds the distinct definition ids in the order they first appear. tCount is the 0-based
  // row number, tNowSite the first row of processId, and tObtainSite the row where the requested
  // page starts among multi-process matches.
  List tList = new ArrayList();
  int tNowSite  = -1;
  int tObtainSite = -1;
  int tCount    = 0;
  int tExistCount = 0;
  try {
  	int tExpectedIndex = this.getExpectedIndex();
		while(pRS.next()){
			//1.获得流程ID列表，去除重复
			if(tList.indexOf(pRS.getString("processDefinitionId")) == -1){
		    tList.add(pRS.getString("processDefinitionId"));
			}
	    //2.找到当前要处理的流程Site
	    if(processId != null){
	    	// processId is stored with quotes, so the row id is quoted before the comparison. Only
	    	// the first matching row is recorded.
	    	if(tNowSite < 0 && processId.equals("'"+pRS.getString("processDefinitionId")+"'")){
	    		tNowSite = tCount;
	    	}
	    }else if(multiProcessId !=null){
	    	String[] tMultiProcessArray =  multiProcessId.split(",");
	    	for (int i = 0; i< tMultiProcessArray.length ; i++) {
	    		if(TraceableProcessInstListReader.toBindValue(tMultiProcessArray[i]).equals(pRS.getString("processDefinitionId"))){
	    			// tExistCount counts the matching rows seen before this one. With an expected
	    			// index of 20, the row of the 21st match is recorded through setObtainSite.
	    			if (tObtainSite < 0 && tExpectedIndex <= tExistCount) {
	    				this.setObtainSite(tCount);
	    				tObtainSite = tCount;
        	}
	    		tExistCount ++;
	    	 }
				}
	    }
	    tCount ++;
		}
		//3.处理没找到Site和流程的情况
		if(tNowSite < 0){
			tNowSite = 0;
			if(processId !=null && !"".equals(processId)){
				int tLength = processId.length()-1;
				tList.add(processId.substring(1,tLength));
			}
		}
		// The site and the id list are handed to the base class for the page and list result.
		this.setNowSite(tNowSite);
		this.setOtherList(tList);
  } catch (SQLException e) {
    // A failure while reading the result set is wrapped in a ServiceException.
    throw new ServiceException("Fail to acess ResultSet", e);
  }

  }

}
