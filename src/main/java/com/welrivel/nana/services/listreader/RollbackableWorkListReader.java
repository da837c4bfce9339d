/*
 * Lists the work items a user has performed that can still be rolled back, for the work list and
 * for history search. It builds one SQL query over work items, process contexts and running
 * process instances, adding filters only for the search conditions that are set and binding their
 * values in the order they are appended. Each returned row then goes through rollback checks: the
 * activity must be marked regainable in its process or block definition, no other open instance of
 * the same activity definition may share its container, and no transitive predecessor activity may
 * still be open. Rows that pass become list DTOs whose serial number, name, subject, requester and
 * related person come from the main process, found by walking up through any sub-process contexts.
 * The search fields are filled by the public entry points before the read, and two caches hold
 * definition lookups across rows.
 */
package com.welrivel.nana.services.listreader;

import com.welrivel.nana.data_transfer.WorkItemForListDTO;
import com.welrivel.nana.domain.workflow_engine.WorkItemStateType;
import com.welrivel.nana.persistence.JDBCReadingHelper;
import com.welrivel.nana.persistence.PersistenceException;
import com.welrivel.nana.services.exception.ServiceException;
import com.welrivel.nana.services.util.StatementValueHandler;
import com.welrivel.nana.util.logging.NaNaLog;
import com.welrivel.nana.util.logging.NaNaLogFactory;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * Each search is kept in instance fields rather than passed along. Those fields are assigned by
 * the entry points and never cleared, so each search should use its own instance.
 */
public class RollbackableWorkListReader extends AbstractListReader {
	private static NaNaLog log = NaNaLogFactory.getLog(RollbackableWorkListReader.class);

	//已檢查過的活動，存在此以避免對相同的活動重覆查詢
	private List processedActivities;

	//各活動定義的前驅活動定義ID快取，避免對相同的活動重覆查詢
	private Map preActivityIds = new HashMap();

 	/**
 	 * Bound as the first parameter and matched against the work item's performerOID.
 	 */
 	private String userOID = null;
	private String workItemName = null;
	private String serialNo = null;
	private String subject = null;
	private java.sql.Timestamp startTime = null, endTime = null;
	private WorkItemStateType workItemState;
	private String relationManName; //和本使用者的關聯名
	private String requesterName;   //本使用者為申請人
	/**
	 * Becomes true only when a related-person name, a requester name or relevant-data conditions
	 * are given. It adds the Users join and the user-related filters, and nothing in this class
	 * sets it back to false.
	 */
	private boolean withUserCondition = false;
	/**
	 * When false, the result loop stops after 50 rollbackable items. When true, every matching row
	 * is examined.
	 */
	private boolean withCondition = false;

	// parameter for system integrated process
	private boolean sysIntegratedProcess = false;

	private String processId=null;
	/**
	 * Relevant-data conditions keyed by data id. Only the first entry the map's iterator yields
	 * becomes a filter.
	 */
	private Map localReleDataConds = null;

   	/**
   	 * Process definition ids whose instances are left out through a NOT EXISTS subquery.
   	 */
   	private Set processIdFilter = null;

	/**
	 * Sets the system-integration flag and then runs the unconditioned search, so the result is
	 * capped at 50 items.
	 */
	public ListResultsTO getRollbackableWorkItemSysIntegratedList(String pUserOID, Locale pLocale) throws Exception {
		sysIntegratedProcess = true;
		return getSearchList(pUserOID, pLocale);
	}

	/**
	 * Same as the other overload, but with search conditions, so the 50-item cap does not apply
	 * when the map is non-empty.
	 */
	public ListResultsTO getRollbackableWorkItemSysIntegratedList(String pUserOID, Map pSearchConditionMap, Locale pLocale) throws Exception {
		sysIntegratedProcess = true;
		return getSearchList(pUserOID, pSearchConditionMap, pLocale);
	}

	/**
	 * 可退回工作列表 - For工作列表
	 * 取回使用者的可退回工作
	 * 依建立時間排序
	 * @param pUserOID : 使用者OID
	 * @return 可退回的工作列表
	 */
	public ListResultsTO getRollbackableWorkItemList(String pUserOID, Locale pLocale) throws Exception {
		return getSearchList(pUserOID, pLocale);
	}

	/**
	 * 可退回工作列表 - For歷程查詢
	 * 取回使用者的可退回工作
	 * 依建立時間排序
	 * @param pUserOID : 使用者OID
	 * @return 可退回的工作列表
	 */
	public ListResultsTO getRollbackableWorkItemList(String pUserOID, Map pSearchConditionMap, Locale pLocale) throws Exception {
		return getSearchList(pUserOID, pSearchConditionMap, pLocale);
	}

	/**
	 * 可退回工作列表 - For歷程查詢
	 * 取回使用者的可退回工作
	 * 依建立時間排序
	 * @param pUserOID : 使用者OID
	 * @return 可退回的工作列表
	 */
	public ListResultsTO getSearchList(String pUserOID, Map pSearchConditionMap, Locale pLocale) throws Exception {
		// A null map and an empty map are treated alike: both fall through to the unconditioned
		// search, which is capped at 50 rows.
		if ((null != pSearchConditionMap) && (pSearchConditionMap.size() > 0)) {
			// Copies every condition out of the map into the search fields. The SQL built in
			// readList reads those fields directly.
			SearchCondictions tSearchCondictions = new SearchCondictions(pSearchConditionMap);
			// translate searchConditionMap into attributes
			workItemName = tSearchCondictions.getWorkItemName();
			subject = tSearchCondictions.getSubject();
			serialNo = tSearchCondictions.getSerialNo();
			workItemState = tSearchCondictions.getWorkItemStateType();
			startTime = tSearchCondictions.getStartTime();
			endTime = tSearchCondictions.getEndTime();
			relationManName = tSearchCondictions.getRelationManName();
			requesterName = tSearchCondictions.getRequesterName();
			processId = tSearchCondictions.getProcessId();
			localReleDataConds = tSearchCondictions.getLocalRelevantDataConds();

			processIdFilter = tSearchCondictions.getProcessIdFilter();
			if(log.isDebugEnabled()){
				log.debug("Local Rele Data Cond:"+ localReleDataConds);
			}
			// Any condition on a person, or at least one relevant-data condition, requires joining
			// Users. For example, a requester name alone sets the flag, while a subject alone does
			// not.
			if((relationManName != null) ||               //與我相關的流程
			   (requesterName != null) ||                 //本使用者為申請人
			   ((null != localReleDataConds) && (localReleDataConds.size() > 0)) //流程角色資料
			  )
			  withUserCondition = true;
			// Passing true removes the 50-row cap, because a conditioned search is expected to
			// return every match.
			return getSearchList(pUserOID, true, pLocale);
		}
		else
			return getSearchList(pUserOID, false, pLocale);
	}

	/**
	 * No conditions are given, so the search is capped at 50 rollbackable items.
	 */
	public ListResultsTO getSearchList(String pUserOID, Locale pLocale) throws Exception {
		return getSearchList(pUserOID, false, pLocale);
	}

	/**
	 * 查詢功能，取回使用者的可退回出件列表
	 * @param pUserOID : 使用者OID
	 * @return 可退回的出件列表
	 */
	private ListResultsTO getSearchList(String pUserOID, boolean pWithCondition, Locale pLocale) throws Exception {
		// The locale must be set before read(), because readList checks getLocale to decide
		// whether bundleContainer is selected in both the main query and the above-process query.
		setLocale(pLocale);
		userOID = pUserOID;
		withCondition = pWithCondition;
		// Uses the inherited read(), then builds the result from the inherited state with
		// makeListResultsTO().
		read();
		return makeListResultsTO();
	}

	@Override
	protected List readList() throws Exception {
		// Every prepared statement in this read is created through this helper, and the finally
		// block calls releaseResource on it whatever the outcome.
		JDBCReadingHelper tJdbcHelper = new JDBCReadingHelper();
		List tCanRollbackWorkDTOList = new ArrayList();
		WorkItemForListDTO tListDTOBuf;
		// Clearing the checked-activity list here limits the "seen once" rule of
		// isDirtyActivityInst to the current read.
		processedActivities = new ArrayList();
		// Collects bind values in the order they are appended. Each addIndexValue call must follow
		// the append of its own "?" so that the positions line up when setIndexValuesForStatement
		// runs.
		StatementValueHandler tStmtHandler = new StatementValueHandler();

		StringBuffer tSQL = new StringBuffer();
		tSQL.append("SELECT WorkItem.OID as workItemOID, WorkItem.workItemName, WorkItem.currentState, ")
		.append(" WorkItem.createdTime, WorkItem.completedTime, WorkItem.contextOID as processContextOID, ")
		.append(" WorkItem.containerOID, ProcessInstance.OID as processOID, ProcessInstance.serialNumber, ")
		.append(" ProcessInstance.processInstanceName, ProcessInstance.processDefinitionId, ")
		.append(" ProcessInstance.isMain, ProcessInstance.contextOID, ProcessInstance.requesterOID, ");
		// The bundleContainer column is selected only when a locale is present.
		if (getLocale() != null) {
			tSQL.append(" ProcessInstance.bundleContainer, ");
		}
		tSQL.append(" ProcessInstance.relationalManOID, ProcessInstance.subject, ProcessContext.processPackageOID ");
		// The tables are joined implicitly; their join conditions are appended further down, after
		// the optional filters.
		tSQL.append(" FROM WorkItem, ProcessContext, ProcessInstance ");
		if(withUserCondition){
			tSQL.append(", Users ");
		}
		// When both a related-person name and a requester name are given, a second Users alias is
		// needed so that each condition can match a different user row.
		if(relationManName != null && requesterName != null){
			tSQL.append(", Users ReqUsers ");
		}
		if(null != localReleDataConds && localReleDataConds.size() > 0){
			tSQL.append(", LocalRelevantData, StringWorkflowRuntimeValue ");
		 }
		// This is the first placeholder, so userOID must be the first value bound.
		tSQL.append("WHERE performerOID = ? ");
		tStmtHandler.addIndexValue(userOID);
		//請加入與我相關的流程、本使用者為申請人、流程角色資料等三個欄位的查詢
		//若有填，再去多串Users.OID
		if(withUserCondition){
			//若有查詢條件是與我相關的流程
			if(relationManName != null) {
				// The name match uses LIKE with % on both sides, so a name such as "Lee" also
				// matches "Kaylee".
				tSQL.append("AND ProcessInstance.relationalManOID = Users.OID ");
				tSQL.append("AND Users.userName like ? ");
				tStmtHandler.addIndexValue("%" + relationManName + "%");
			}
			//若有查詢條件是本使用者為申請人
			if(requesterName != null) {
				// With a requester name only, the condition uses the single Users alias. With both
				// names, it uses ReqUsers, because Users is already tied to the related person.
				String tReqAlias = (relationManName != null) ? "ReqUsers" : "Users";
				tSQL.append("AND ProcessInstance.requesterOID = " + tReqAlias + ".OID ");
				tSQL.append("AND " + tReqAlias + ".userName like ? ");
				tStmtHandler.addIndexValue("%" + requesterName + "%");
			}

			//若有查詢條件是流程代碼
			if (processId != null) {
				// This equality filter is added only inside the user-condition block. The same
				// processId is also bound again further below as a LIKE pattern, so in that case
				// it occupies two placeholders.
				tSQL.append("AND ProcessInstance.processDefinitionId = ? ");
				tStmtHandler.addIndexValue(processId);
			}

			// 若有查詢條件是流程角色資料，只取第一個條件
			if( (null != localReleDataConds) && (localReleDataConds.size() > 0)) {
				// The join to the relevant-data tables is added whenever conditions exist. The id
				// and value filters follow only when the first entry's value is non-null;
				// otherwise the join stands alone.
				tSQL.append("AND ProcessInstance.contextOID = LocalRelevantData.containerOID AND LocalRelevantData.valueOID = StringWorkflowRuntimeValue.OID ");
					Object tKey = localReleDataConds.keySet().iterator().next();
					Object tValue = localReleDataConds.get(tKey);
					if (tValue != null) {
						tSQL.append(" AND LocalRelevantData.id = ?");
						tStmtHandler.addIndexValue(tKey);
						tSQL.append(" AND StringWorkflowRuntimeValue.stringValue LIKE ? ");
						tStmtHandler.addIndexValue("%" + tValue + "%");
					}
			 }
		}

		//是否只讀取特定系統流程，當系統A與本公司系統整合時，不想看到其餘流程出現
		if (sysIntegratedProcess) {
			// Only instances integrated with another system, marked by a positive
			// sysIntegratedWith, are kept.
			tSQL.append("AND ProcessInstance.sysIntegratedWith > 0 ");
		}

		// These two joins link the work item to its context and the context to its process
		// instance. Without them the FROM list would form a cross product.
		tSQL.append("AND WorkItem.contextOID = ProcessContext.OID ");
		tSQL.append("AND ProcessContext.containerOID = ProcessInstance.OID ");
		// Work items of finished or stopped processes are never listed.
		tSQL.append("AND (ProcessInstance.currentState = 1) "); //限定只有流程正在執行的資料
		if (processId != null) {
			tSQL.append("AND ProcessInstance.processDefinitionId like ? ");
			tStmtHandler.addIndexValue("%" + processId + "%");
		}
		if(workItemName != null) {
			tSQL.append("AND WorkItem.workItemName like ? ");
			tStmtHandler.addIndexValue("%" + workItemName + "%");
		}
		if(subject != null) {
			tSQL.append("AND ProcessInstance.subject like ? ");
			tStmtHandler.addIndexValue("%" + subject + "%");
		}
		if(serialNo != null) {
			tSQL.append("AND ProcessInstance.serialNumber like ? ");
			tStmtHandler.addIndexValue("%" + serialNo + "%");
		}
		// For ids {P1, P2} this appends "...processDefinitionId = ? or
		// ProcessInstance.processDefinitionId = ?)" and binds P1 and then P2. A process instance
		// whose definition id equals any entry is excluded. Every entry is cast to String.
		if(processIdFilter != null && processIdFilter.size() > 0) {
			tSQL.append(" AND NOT EXISTS (SELECT * FROM ProcessInstance proins where ProcessInstance.processDefinitionId = ");

			Iterator iterResults = processIdFilter.iterator();
			while (iterResults.hasNext()) {
				Object tObject = iterResults.next();
				String tPrecessId = ((String) tObject);

				tSQL.append("?");
				tStmtHandler.addIndexValue(tPrecessId);
				if (iterResults.hasNext()) tSQL.append(" or ProcessInstance.processDefinitionId = ");
			}

			tSQL.append(") ");
		}

		// Both bounds give an inclusive BETWEEN, only a start gives >=, and only an end gives <=.
		// With neither bound, no time filter is added.
		if (startTime != null && endTime != null) {
			tSQL.append("AND WorkItem.completedTime BETWEEN ? AND ? ");
			tStmtHandler.addIndexValue(startTime);
			tStmtHandler.addIndexValue(endTime);
		}
		else if (startTime != null && endTime == null) {
			tSQL.append("AND WorkItem.completedTime >= ? ");
			tStmtHandler.addIndexValue(startTime);
		}
		else if (endTime != null) {
			tSQL.append("AND WorkItem.completedTime <= ? ");
			tStmtHandler.addIndexValue(endTime);
		}

		// Newest work items come first, so under the 50-item cap the most recently created
		// rollbackable items are the ones kept.
		tSQL.append("ORDER BY WorkItem.createdTime DESC ");
		// A work item's containerOID is a participant activity instance OID. This query reads that
		// activity's definition id and its own container, which is either a process instance or a
		// block activity instance.
		String tPartActInstSQL = "select definitionId, containerOID" +
				" from   ParticipantActivityInstance" +
				" where  OID = ? ";
		//iterator 1
		String tProcTypeContainerSQL = "select ProcessInstance.OID as objectOID " +
	    			 "from   ProcessInstance " +
	    			 "where  ProcessInstance.OID = ? and ProcessInstance.currentState = 1 ";//只取執行中的流程
	    //iterator 1
		String tBlockTypeContainerSQL = "select BlockActivityInstance.definitionId as activityInstanceContainerId " +
					"from   BlockActivityInstance " +
					"where  BlockActivityInstance.OID = ? and (BlockActivityInstance.currentState = 1 or " +
					"       BlockActivityInstance.currentState = 6)";
		// Lists the other activities in the same container that are in states 0, 1 or 6. Its own
		// definition id is excluded; the same-id case is covered by the count query.
		StringBuilder tOpenActInstSQL = new StringBuilder();
		tOpenActInstSQL.append("select definitionId from   ParticipantActivityInstance ")
		.append("where  ParticipantActivityInstance.definitionId <> ? and ")
		.append("       ParticipantActivityInstance.containerOID = ? and ")
		.append("       (ParticipantActivityInstance.currentState = 1 or ParticipantActivityInstance.currentState = 0 or ")
		.append("       ParticipantActivityInstance.currentState = 6)");
		//iterator 1
		String tAboveProcInstSQL = "select OID, serialNumber, processInstanceName, ";
		if (getLocale() != null) {
			tAboveProcInstSQL += " bundleContainer, ";
		}
		tAboveProcInstSQL += " processDefinitionId, isMain, contextOID, " +
							 " requesterOID, relationalManOID, subject " +
							 "from   ProcessInstance " +
							 "where  OID = ?";
		//iterator 1
		String tProcCtxtPstmt = "select OID, aboveProcessInstanceOID from   ProcessContext where OID = ?";
		//iterator 2
		String tUserNameSQL = "select userName from Users where OID = ?";
		// Counts the open instances, in states 0, 1 or 6, that share the activity's definition id
		// inside the same container.
		StringBuffer tSameIdActInstSQL = new StringBuffer();
		tSameIdActInstSQL.append("select Count(OID) as objectOIDs ")
		.append("from   ParticipantActivityInstance ")
		.append("where  ParticipantActivityInstance.definitionId = ? and ")
		.append("       ParticipantActivityInstance.containerOID = ? and ")
		.append("       (ParticipantActivityInstance.currentState = 1 or ")
		.append("       ParticipantActivityInstance.currentState = 0 or ")
		.append("       ParticipantActivityInstance.currentState = 6) ");


		ResultSet tResultSet = null;
		PreparedStatement tAboveProcessInstPstmt = null, tProcessCtxPstmt = null, tPartActInstPstmt = null;
		//iterator 1 start
		PreparedStatement tProcTypeContainerPstmt=null, tBlockTypeContainerPstmt=null;
		//iterator 1 end
		//iterator 2
		PreparedStatement tSelectUserPrepStmt=null;
		//iterator 3 start
		PreparedStatement tOpenActInstIdPstmt = null, tSameIdActInstPstmt = null;
		//iterator 3 end
		boolean tCanRollback = false;
		PreparedStatement tPstmt = null;


		ArrayList tOpenStateActivityIds;               //Iterator 3 開啟的參與者Activity
		try {
		/* 執行查詢SQL */
 		try {
		 	// A failure to prepare the statement is wrapped in a ServiceException that carries the
		 	// full SQL text.
		 	tPstmt = tJdbcHelper.createPrepareStatement(tSQL.toString());
		}
		catch (PersistenceException e){
         throw new ServiceException("Error occurred while invoking JDBCReadingHelper.createPrepareStatement(), SQL =\"" + tSQL.toString() + "\"", e);
      }
		// Binds the collected values in order. This must happen before the debug dump and before
		// execution.
		tStmtHandler.setIndexValuesForStatement(tPstmt);
		log.debug("Prepare to execute SQL for executeSearch, SQL statement : " + tStmtHandler.dumpSql(tSQL.toString()));
		//查詢使用者經手的工作項目
		tResultSet = tPstmt.executeQuery();
		// All the per-row statements are prepared once, before the loop, and are re-parameterised
		// for each row instead of being prepared per row.
		try {
			/*取得活動實例的定義ID與容器OID*/
			tPartActInstPstmt = tJdbcHelper.createPrepareStatement(tPartActInstSQL);
		}
		catch (PersistenceException e){
         throw new ServiceException("Error occurred while invoking JDBCReadingHelper.createPrepareStatement(), SQL =\"" + tPartActInstSQL + "\"", e);
      }
		//Iterator 1: start..............................
		try {
			/*檢查containerOID，若為ProcessInstance*/
			tProcTypeContainerPstmt = tJdbcHelper.createPrepareStatement(tProcTypeContainerSQL);
		}
		catch (PersistenceException e){
         throw new ServiceException("Error occurred while invoking JDBCReadingHelper.createPrepareStatement(), SQL =\"" + tProcTypeContainerSQL + "\"", e);
      }

		try {
			/*檢查containerOID，若為可退回的BlockActivity*/
			tBlockTypeContainerPstmt = tJdbcHelper.createPrepareStatement(tBlockTypeContainerSQL);
		}
		catch (PersistenceException e){
         throw new ServiceException("Error occurred while invoking JDBCReadingHelper.createPrepareStatement(), SQL =\"" + tBlockTypeContainerSQL + "\"", e);
      }
    //Iterator 1: end..............................
    //Iterator 2: start..............................
    //使用者名稱
		try{
			tSelectUserPrepStmt = tJdbcHelper.createPrepareStatement(tUserNameSQL);
		}
		catch (PersistenceException e){
      throw new ServiceException("Error occurred while invoking JDBCReadingHelper.createPrepareStatement(), SQL =\"" + tUserNameSQL + "\"", e);
		}
		//Iterator 2: end..............................
		//Iterator 3: start..............................
		try {
			/*取出同一容器中其他作中或起始的參與者活動*/
			tOpenActInstIdPstmt = tJdbcHelper.createPrepareStatement(tOpenActInstSQL.toString());
		}
		catch (PersistenceException e){
         throw new ServiceException("Error occurred while invoking JDBCReadingHelper.createPrepareStatement(), SQL =\"" + tOpenActInstSQL + "\"", e);
      }
		try {
			tAboveProcessInstPstmt = tJdbcHelper.createPrepareStatement(tAboveProcInstSQL);
		}
		catch (PersistenceException e){
         throw new ServiceException("Error occurred while invoking JDBCReadingHelper.createPrepareStatement(), SQL =\"" + tAboveProcInstSQL + "\"", e);
      }
		try {
			tProcessCtxPstmt = tJdbcHelper.createPrepareStatement(tProcCtxtPstmt);
		}
		catch (PersistenceException e){
         throw new ServiceException("Error occurred while invoking JDBCReadingHelper.createPrepareStatement(), SQL =\"" + tProcCtxtPstmt + "\"", e);
      }

		try {
			/*   若被退回的參與者一方有兩個同樣定義ID的出件活動時內發現   */
			//例如 櫃台經辦 被退回 而自己課內有二個同職的人員作中
			tSameIdActInstPstmt = tJdbcHelper.createPrepareStatement(tSameIdActInstSQL.toString());
		}
		catch (PersistenceException e){
          throw new ServiceException("Error occurred while invoking JDBCReadingHelper.createPrepareStatement(), SQL =\"" + tSameIdActInstSQL.toString() + "\"", e);
      }
		//Iterator 3: end..............................

			//建構可退回工作DTO
			tListDTOBuf = null;
	 	 	tCanRollback = true;
	 	 	String tWorkItemOID;
	 	 	String tProcPkgOID;
			String tProcInstId;
			String tActInstOID;
			String tProcInstOID;
			// iterator 1
			String tActDefId;
			String tActInstContainerOID;
			// iterator 3
			String tActivityId;
			// The cap counts only rows accepted into the list, not rows fetched. For example, 80
			// fetched rows with 30 rejected can still yield 50 items when there are no conditions.
			while (tResultSet.next() &&
				(withCondition || !withCondition && tCanRollbackWorkDTOList.size() < 50)) {
				tWorkItemOID = tResultSet.getString("workItemOID");
				tProcPkgOID = tResultSet.getString("processPackageOID");
				tProcInstId = tResultSet.getString("processDefinitionId");
				tActInstOID = tResultSet.getString("containerOID"); //活動的OID
				tProcInstOID = tResultSet.getString("processOID");
				tPartActInstPstmt.setString(1, tActInstOID);

	 	 	 	ResultSet tPartActInstRs = tPartActInstPstmt.executeQuery();
	 	 	 	// Reset for each row, so that a rejection of one row does not carry over to the
	 	 	 	// next.
	 	 	 	tCanRollback = true;
	 	 	 	tPartActInstRs.next();
				tActDefId = tPartActInstRs.getString("definitionId");
				tActInstContainerOID = tPartActInstRs.getString("containerOID");
				close(tPartActInstRs);
				//檢察活動是否為在流程實例(Process Instance)中 或是 在區塊活動實例(Block Activity Instance)中
				//Iterator 1 start: 傳回此筆作中或起始活動的流程的OID或此作中或起始活動所屬於的區塊OID (fetch有兩條可能)
				tProcTypeContainerPstmt.setString(1, tActInstContainerOID);
				ResultSet tProcTypeContainerRs = tProcTypeContainerPstmt.executeQuery();
				// Process branch: the regainable check runs first, then the same-id check, then
				// the predecessor check. Each runs only if the one before it passed, which saves
				// queries for rows already rejected.
				if (tProcTypeContainerRs.next()) { // It is a process type container? Yes!!
					// Besides the regainable test, this records the activity for its process
					// instance. A later row of the same process instance and activity definition
					// is rejected by this call.
					if (isDirtyActivityInst(tProcPkgOID, tProcInstId,
						tActDefId, tProcInstOID, tJdbcHelper)) {
						//無法退回。
						tCanRollback = false;
					}
					else if (hasSameIdActivityInstance(tActDefId, tActInstContainerOID,
						tSameIdActInstPstmt)) {
 	 	 	   tCanRollback = false;
					}
					else {
						//Iterator 3 start: 若為流程則到下挑一個為作中或起始的活動
						tOpenStateActivityIds = new ArrayList();
						tOpenActInstIdPstmt.setString(1, tActDefId);
						tOpenActInstIdPstmt.setString(2, tActInstContainerOID);
						ResultSet tOpenActInstIdRs = tOpenActInstIdPstmt.executeQuery();
						//收集作中或起始活動的定義ID
						while (tOpenActInstIdRs.next()) {
							tActivityId = tOpenActInstIdRs.getString("definitionId");
							tOpenStateActivityIds.add(tActivityId);
						}
						close(tOpenActInstIdRs);

						// Rejected when any still-open activity lies upstream of the performed one
						// in the process's transitions.
						if (isPreActivityOpen(tOpenStateActivityIds, tProcPkgOID,
							tProcInstId, tActDefId, tJdbcHelper)) {
 	 	 	   tCanRollback = false;
						} //前驅活動仍在作中或起始，不允許退回
					}
				}
				//如果不是流程的containerOID，檢查是否為區塊活動
				else {
					//Iterator 1 start: fetch BlockActivity的ID到iterator 3
					tBlockTypeContainerPstmt.setString(1, tActInstContainerOID);
					ResultSet tBlockTypeContainerRs = tBlockTypeContainerPstmt.executeQuery();
					if (tBlockTypeContainerRs.next()) {
						String tBlockActivityId = tBlockTypeContainerRs.getString("activityInstanceContainerId");
						if (isDirtyActivityInst(tProcPkgOID, tProcInstId,
							tBlockActivityId, tActDefId, tProcInstOID, tJdbcHelper)) {
 	 	 	   	tCanRollback = false;
						}
						else if (hasSameIdActivityInstance(tActDefId, tActInstContainerOID,
							tSameIdActInstPstmt)) {
 	 	 	   	tCanRollback = false;
						}
						else {
							//Iterator 3 start: 若為流程則到下挑一個為作中或起始的活動
							tOpenStateActivityIds = new ArrayList();
							tOpenActInstIdPstmt.setString(1, tActDefId);
							tOpenActInstIdPstmt.setString(2, tActInstContainerOID);
							ResultSet tOpenActInstIdRs = tOpenActInstIdPstmt.executeQuery();
							//收集作中或起始活動的定義ID
							while (tOpenActInstIdRs.next()) {
								tActivityId = tOpenActInstIdRs.getString("definitionId");
								tOpenStateActivityIds.add(tActivityId);
							}
							close(tOpenActInstIdRs);
							// Same comparison as in the process branch, but the predecessors are
							// read from the transitions of the block's activity set.
							if (isPreActivityOpen(tOpenStateActivityIds, tProcPkgOID,
								tProcInstId, tBlockActivityId, tActDefId, tJdbcHelper)) {
 	 	 	  		tCanRollback = false;
							} //區塊中的前驅活動仍在作中或起始，不允許退回
						}
					}
					else {
 	 	 	    // The container is neither a running process instance nor an open block instance,
 	 	 	    // so the row is rejected.
 	 	 	    tCanRollback = false;
					} // containerId doesn't exist in Process Inst and Block Activity Inst
					close(tBlockTypeContainerRs);
				}
	 	 	 	close(tProcTypeContainerRs);
				// Only accepted rows pay for the extra lookups below: the sub-process walk and two
				// user-name queries.
				if (tCanRollback) {         //  以下為讀取退回時可用的資料
					String tSerialNumber = "", tProcessInstanceName = "", tProcessSubject = "", tRequesterOID = "", tRelationalManOID = "";
					// A main process supplies its own display data straight from the main query
					// row.
					if (tResultSet.getInt("isMain") == 1) {
						tSerialNumber = tResultSet.getString("serialNumber");
						tProcessInstanceName = getProcessInstanceName(tResultSet);
						tProcInstOID = tResultSet.getString("processOID");
						tProcInstId = tResultSet.getString("processDefinitionId");
						tRequesterOID = tResultSet.getString("requesterOID");
						tRelationalManOID = tResultSet.getString("relationalManOID");
						// The subject is read through getClob, and a null subject becomes an empty
						// string.
						tProcessSubject = getClob(tResultSet, "subject");
						if (tProcessSubject == null) {
							tProcessSubject = "";
						}
					}else{//若此流程為Sub Process,找尋至主流程擷取Serial Number與Process Instance Name
						//找至Process Instance
						//1.先從Process Context找Above Process Instance OID
						//2.從Above Process Instance OID找是否為Main Process Instance
						//3.若是，則擷取Serial Number與Process Instance Name
						//  若否，執行1
						String tProcessCtxOID, tAboveProcessInstanceOID = "";
						// Walks upward until a main instance is found. For a sub-process of a
						// sub-process, the first pass reaches the middle instance, which has
						// isMain not equal to 1, and its contextOID starts the second pass. The
						// loop ends only on reaching an instance with isMain equal to 1.
						boolean tFoundMain = false;
						ResultSet tAboveProcInstRs = null;
						ResultSet tProcCtxRs = null;
						tProcessCtxOID = tResultSet.getString("processContextOID");
						while (!tFoundMain) {
							//for iterator 1: 從Process Context找Above Process Instance OID
							tProcessCtxPstmt.setString(1, tProcessCtxOID);
							tProcCtxRs = tProcessCtxPstmt.executeQuery();
							tProcCtxRs.next();
							tAboveProcessInstanceOID = tProcCtxRs.getString("aboveProcessInstanceOID");
							close(tProcCtxRs);
							//for iterator 1: 從Above Process Instance OID找是否為Main Process Instance
							tAboveProcessInstPstmt.setString(1, tAboveProcessInstanceOID);
							tAboveProcInstRs = tAboveProcessInstPstmt.executeQuery();
							tAboveProcInstRs.next();
							//若為Main Process Instance
							if (tAboveProcInstRs.getInt("isMain") == 1) {
								tFoundMain = true;
								tSerialNumber = tAboveProcInstRs.getString("serialNumber");
								tProcessInstanceName = getProcessInstanceName(tAboveProcInstRs);
								// The process OID and definition id are replaced with the main
								// process's values, so the DTO always identifies the main process
								// and not the sub-process.
								tProcInstOID = tAboveProcInstRs.getString("OID");
								tProcInstId = tAboveProcInstRs.getString("processDefinitionId");
								tRequesterOID = tAboveProcInstRs.getString("requesterOID");
								tRelationalManOID = tAboveProcInstRs.getString("relationalManOID");
								tProcessSubject = getClob(tAboveProcInstRs, "subject");
								if (tProcessSubject == null) {
									tProcessSubject = "";
								}

							}
							else {
								// Not main yet, so this instance's own context is followed on the
								// next pass.
								tProcessCtxOID = tAboveProcInstRs.getString("contextOID");
							}
							close(tAboveProcInstRs);
						}
					}

					/* 建構可退回工作DTO */
					tListDTOBuf = new WorkItemForListDTO();
					tListDTOBuf.setCanRollback(true);
					tListDTOBuf.setOID(tWorkItemOID);
					tListDTOBuf.setName(tResultSet.getString("workItemName"));
					// The integer state column is turned into the enum through
					// WorkItemStateType.valueOf.
					tListDTOBuf.setCurrentState(WorkItemStateType.valueOf(tResultSet.getInt("currentState")));
					tListDTOBuf.setCompletedTime(tResultSet.getTimestamp("completedTime"));
					tListDTOBuf.setCreatedTime(tResultSet.getTimestamp("createdTime"));
					tListDTOBuf.setProcessId(tProcInstId);
					tListDTOBuf.setProcessInstanceOID(tProcInstOID);
					tListDTOBuf.setProcessName(tProcessInstanceName);
					tListDTOBuf.setProcessSerialNumber(tSerialNumber);
					tListDTOBuf.setSubject(tProcessSubject);
					//Iterator 2: start: 抓使用者名稱
					tSelectUserPrepStmt.setString(1, tRequesterOID);
					ResultSet tUserNameRS = tSelectUserPrepStmt.executeQuery();
					tUserNameRS.next();
					tListDTOBuf.setRequesterName(tUserNameRS.getString("userName"));
					close(tUserNameRS);
					//Iterator 2:取得關係人名稱
					tSelectUserPrepStmt.setString(1, tRelationalManOID);
					tUserNameRS = tSelectUserPrepStmt.executeQuery();
					tUserNameRS.next();
					tListDTOBuf.setRelationshipName(tUserNameRS.getString("userName"));
					close(tUserNameRS);
					//Iterator 2: end
					/* 加入可退回工作DTO到可退回列表 */
					tCanRollbackWorkDTOList.add(tListDTOBuf);
				}
			} //end while

			close(tResultSet);
		}
		catch (SQLException e) {
			// SQL failures are logged here and rethrown unchanged to the caller.
			log.error(e);
			throw e;
		}
		finally {
			tJdbcHelper.releaseResource();
		}

		return tCanRollbackWorkDTOList;
	}

//for Multi-Language.
	private String getProcessInstanceName(ResultSet pRs) throws SQLException {
		// Passes the column names of the name and the bundle container to the resource-bundle
		// helper, which resolves the name for the current locale. It works for both query shapes
		// because both select the same columns.
		return RsrcBundleListHelper.getInstance().getValueByLocale(getLocale(), pRs, "processInstanceName", "bundleContainer", "name");
	}
	/**
	  * 若所要退回的出件者，在流程定義中有多個相同定義ID
	  * 而目前已有其中一份作中活動的定義ID與之相同
	  * 則不給予其退回
	  */
	private boolean hasSameIdActivityInstance(String pActDefId, String pActInstContainerOID,
		PreparedStatement pSameIdActInstPstmt) throws SQLException {
		// Runs the caller's shared count statement with new parameters and does not close it; only
		// its result set is closed. Returns true when the count is at least 1.
		boolean tRtn = false;
		try {
			tRtn = false;
			pSameIdActInstPstmt.setString(1, pActDefId);
			pSameIdActInstPstmt.setString(2, pActInstContainerOID);
			ResultSet tRs = pSameIdActInstPstmt.executeQuery();
			tRs.next();
			if (tRs.getInt("objectOIDs") > 0) {
				tRtn = true;
			}
			close(tRs);
		}
		catch (SQLException e) {
			log.error(e);
			throw e;
		}
		return tRtn;
	}
	/**
	 * 本活動實例是否在流程定義中被標記為不可復原的活動
	 * @param pProcessPackageOID : 組織程序套件OID
	 * @param pProcessDefinitionId : 流程定義ID(僅用在主流程)
	 * @param pActivityDefinitionId : 活動定義ID
	 * @param pProcessInstanceOID : 流程實例(Process Instance)OID
	 * @return 若本活動實體在流程定義中為不可復原的活動, 或已檢查過, 則傳回true；否則傳回false
	 * @exception SQLException : 執行sql語句有誤
	 */
	private boolean isDirtyActivityInst(String pProcessPackageOID, String pProcessDefinitionId,
		String pActivityDefinitionId, String pProcessInstanceOID, JDBCReadingHelper pJdbcHelper) throws SQLException {
		/**
		 * @algorithm : 1.查詢本活動定義是否被標記為可取回(regainable)
		 *     2.有抓到: 傳回false
		 *     3.沒抓到: 傳回true
		 */
		String tProcessedKey = pProcessPackageOID + "--" + pProcessDefinitionId +
			"--" + pActivityDefinitionId + "--" + pProcessInstanceOID;
		boolean tRtn = false;
		//再次遇到，視為不可退回
		if (processedActivities.contains(tProcessedKey)) {
			tRtn = true;
		}
		else {
			StringBuffer tActOIDSQL = new StringBuffer();
			// Finds the activity definition inside this package's process definition, and only if
			// it is flagged regainable = 1. Any row means regainable, so the method returns false;
			// no row returns true.
			tActOIDSQL.append("select ActivityDefinition.OID as activityDefinitionOID ")
			.append(" from   ProcessPackage_ProcessDef, ProcessDefinition, ActivityDefinition ")
			.append(" where  ProcessPackage_ProcessDef.ProcessPackageOID = ? and ")
			.append("       ProcessPackage_ProcessDef.ProcessDefinitionOID = ProcessDefinition.OID and ")
			.append("       ProcessDefinition.id = ? and ActivityDefinition.containerOID = ProcessDefinition.OID and ")
			.append("       ActivityDefinition.id = ? and ActivityDefinition.regainable = 1");
			PreparedStatement tPstmt = null;
			try {
				try{
					tPstmt = pJdbcHelper.createPrepareStatement(tActOIDSQL.toString());
				}
				catch (PersistenceException e){
            throw new ServiceException("Error occurred while invoking JDBCReadingHelper.createPrepareStatement(), SQL =\"" + tActOIDSQL.toString() + "\"", e);
        }
				tPstmt.setString(1, pProcessPackageOID);
				tPstmt.setString(2, pProcessDefinitionId);
				tPstmt.setString(3, pActivityDefinitionId);
				ResultSet tRs = tPstmt.executeQuery();
				if (tRs.next()) {
					tRtn = false;
				}
				else {
					tRtn = true;
				}
				// The key is recorded whatever the result, so both regainable and non-regainable
				// activities are answered true on a second encounter.
				processedActivities.add(tProcessedKey);
				close(tRs);
			}
			catch (SQLException e) {
				log.error(e);
				throw e;
			}
			finally {
				// The statement is prepared and released on each uncached call and is not shared
				// across rows.
				JDBCReadingHelper.releaseStatement(tPstmt);
			}
		}
		return tRtn;
	}

	/**
	 * 本活動實例是否在區塊活動定義中被標記為不可復原的活動
	 * @param pProcessPackageOID : 組織程序套件OID
	 * @param pProcessDefinitionId : 流程定義ID(僅用在主流程)
	 * @param pBlockActivityId : 區塊活動定義ID
	 * @param pActivityDefinitionId : 活動定義ID
	 * @param pProcessInstanceOID : 流程實例(ProcessInstance)OID
	 * @return 若本活動實體在流程定義中為不可復原的活動, 或已檢查過, 則傳回true；否則傳回false
	 * @exception SQLException : 執行sql語句有誤
	 */
	private boolean isDirtyActivityInst(String pProcessPackageOID, String pProcessDefinitionId,
			String pBlockActivityId, String pActivityDefinitionId,	String pProcessInstanceOID,
			JDBCReadingHelper pJdbcHelper)throws SQLException {
		/** @algorithm : 1.抓出區塊活動對應的活動設定定義
		 *               2.有抓到? 再查詢活動定義是否在其中且被標記為可取回
		 *                         有抓到? 則傳回false
		 *                         沒抓到? 則傳回true
		 *               3.沒抓到? 傳回true
		 */
		String tProcessedKey = pProcessPackageOID + "--" + pProcessDefinitionId +
			"--" + pBlockActivityId + "--" + pActivityDefinitionId + "--" + pProcessInstanceOID;
		boolean tRtn = false;
		//再次遇到，視為不可退回
		if (processedActivities.contains(tProcessedKey)) {
			tRtn = true;
		}
		else {
			//從本活動實體抓出活動設定定義
	  	StringBuffer tActSetDefOIDSQL = new StringBuffer();
			// Starts from the block activity's definition in the process, goes through its
			// BlockActivity type, and reaches the ActivitySetDefinition of the same process whose
			// id the block names.
			tActSetDefOIDSQL.append("select ActivitySetDefinition.OID ")
			.append(" from  ProcessPackage_ProcessDef, ProcessDefinition, ActivityDefinition, ")
			.append("       BlockActivity, ActivitySetDefinition ")
			.append(" where ProcessPackage_ProcessDef.ProcessPackageOID = ?")
			.append(" and ProcessPackage_ProcessDef.ProcessDefinitionOID = ProcessDefinition.OID and ")
			.append("      ProcessDefinition.id = ? and ")
			.append("      ActivityDefinition.containerOID = ProcessDefinition.OID and ")
			.append("      ActivityDefinition.id = ? and ")
			.append("      ActivityDefinition.activityTypeOID = BlockActivity.OID and ")
			.append("      ActivitySetDefinition.containerOID = ProcessDefinition.OID and ")
			.append("      ActivitySetDefinition.id = BlockActivity.activitySetDefinitionId ");
			PreparedStatement tActSetDefOIDPstmt = null, tActDefOIDPstmt = null ;

			try {
				try{
					tActSetDefOIDPstmt = pJdbcHelper.createPrepareStatement(tActSetDefOIDSQL.toString());
				}
				catch (PersistenceException e){
                                        throw new ServiceException("Error occurred while invoking JDBCReadingHelper.createPrepareStatement(), SQL =\"" + tActSetDefOIDSQL.toString() + "\"", e);
                                }

				tActSetDefOIDPstmt.setString(1, pProcessPackageOID);
				tActSetDefOIDPstmt.setString(2, pProcessDefinitionId);
				tActSetDefOIDPstmt.setString(3, pBlockActivityId);
				ResultSet tActSetDefOIDRs = tActSetDefOIDPstmt.executeQuery();
				//抓到本活動實體對應的活動設定定義
				if (tActSetDefOIDRs.next()) {
					//檢查本活動定義是否在此活動設定定義中
					String tActivitySetDefOID = tActSetDefOIDRs.getString("OID");
					StringBuffer tActDefOIDSQL = new StringBuffer();
					tActDefOIDSQL.append("select ActivityDefinition.OID from ActivityDefinition ")
					.append("where ActivityDefinition.containerOID = ?")
					.append(" and ActivityDefinition.id = ?")
					.append(" and ActivityDefinition.regainable = 1");
					try{
						tActDefOIDPstmt = pJdbcHelper.createPrepareStatement(tActDefOIDSQL.toString());
					}
					catch (PersistenceException e){
            throw new ServiceException("Error occurred while invoking JDBCReadingHelper.createPrepareStatement(), SQL =\"" + tActDefOIDSQL.toString() + "\"", e);
          }
					tActDefOIDPstmt.setString(1, tActivitySetDefOID);
					tActDefOIDPstmt.setString(2, pActivityDefinitionId);
					ResultSet tActiDefOIDRs = tActDefOIDPstmt.executeQuery();
					if (tActiDefOIDRs.next()) {//抓到本活動實例對應的活動定義OID
						tRtn = false;
					}
					else {
						tRtn = true;
					}
					close(tActiDefOIDRs);
				}
				else {
					// Without a matching activity set, the activity is treated as not regainable.
					tRtn = true;
				}
				processedActivities.add(tProcessedKey);
				close(tActSetDefOIDRs);
			}
			catch (SQLException e) {
				log.error(e);
				throw e;
			}
			finally {
				// Both statements are released here. The second one stays null when no activity
				// set was found.
				JDBCReadingHelper.releaseStatement(tActSetDefOIDPstmt);
				JDBCReadingHelper.releaseStatement(tActDefOIDPstmt);
			}
		}
		return tRtn;
	}

	/**
	 * 本活動定義的所有前驅活動中，
	 * 是否有定義ID在pOpenStateActivityIds中
	 * @param pOpenStateActivityIds : 本流程中所有作中與起始的參與者活動
	 * @param pProcessPackageOID : 組織程序套件OID
	 * @param pProcessDefinitionId : 流程定義ID
	 * @param pActivityDefinitionId : 活動定義ID
	 * @param pJdbcHelper : 客制化的JDBC helper
	 * @return 若有前驅活動在pOpenStateActivityIds中則傳回true；否則傳回false
	 * @exception SQLException : 執行sql語句有誤
	 */
	private boolean isPreActivityOpen(List pOpenStateActivityIds, String pProcessPackageOID,
		String pProcessDefinitionId, String pActivityDefinitionId, JDBCReadingHelper pJdbcHelper) throws SQLException {
		/**
		 * @algorithm : 1.查詢流程定義OID
		 *     2.遞迴查詢所有流量控制的前驅活動定義ID並快取
		 *     3.任一前驅活動在開啟活動中，則傳回true
		 */
		boolean tRtn = false;
		// The cache key leaves out the process instance, so all instances of the same definition
		// share one predecessor set, across rows and across reads on this instance.
		String tPreActivityIdsKey = pProcessPackageOID + "--" + pProcessDefinitionId +
				"--" + pActivityDefinitionId;
		Set tPreActivityIdsSet = (Set) preActivityIds.get(tPreActivityIdsKey);
		//尚未快取，查詢前驅活動
		if (tPreActivityIdsSet == null) {
			String tProcessDefinitionOID = null;
			StringBuffer tSQL = new StringBuffer();
			//查詢流程定義
			tSQL.append("select ProcessDefinition.OID as processDefinitionOID ")
			.append("from ProcessPackage_ProcessDef, ProcessDefinition ")
			.append("where ProcessPackage_ProcessDef.ProcessPackageOID = ?")
			.append(" and ")
			.append("      ProcessPackage_ProcessDef.ProcessDefinitionOID = ProcessDefinition.OID and ")
			.append("      ProcessDefinition.id = ?");
			PreparedStatement tPstmt = null;
			try {
				try{
					tPstmt = pJdbcHelper.createPrepareStatement(tSQL.toString());
				}
				catch (PersistenceException e){
        throw new ServiceException("Error occurred while invoking JDBCReadingHelper.createPrepareStatement(), SQL =\"" + tSQL.toString() + "\"", e);
      }
				tPstmt.setString(1, pProcessPackageOID);
				tPstmt.setString(2, pProcessDefinitionId);
				ResultSet tRs = tPstmt.executeQuery();
				// Resolves the process definition's OID from the package and the definition id.
				// The transition lookup needs this OID as its container.
				tRs.next();
				tProcessDefinitionOID = tRs.getString("processDefinitionOID");
				close(tRs);

				tPreActivityIdsSet = new HashSet();
				// Fills a fresh set with every transitive predecessor and stores it, so later rows
				// with the same key skip the queries.
				fetchPreActDefId(pJdbcHelper, tProcessDefinitionOID, pActivityDefinitionId, tPreActivityIdsSet);
				preActivityIds.put(tPreActivityIdsKey, tPreActivityIdsSet);
			}
			catch (SQLException e) {
				log.error(e);
				throw e;
			}
			finally {
				JDBCReadingHelper.releaseStatement(tPstmt);
			}
		}
		// Returns true on the first open id found in the predecessor set. For transitions A→B and
		// B→C, checking C gives the set {B, A}, so an open A blocks rollback of C.
		Iterator tIterOpenStateActId = pOpenStateActivityIds.iterator();
		String tOpenStateActId = null;
		while (tIterOpenStateActId.hasNext()) {
			tOpenStateActId = (String) tIterOpenStateActId.next();
			if (tPreActivityIdsSet.contains(tOpenStateActId)) {
				tRtn = true;
				break;
			}
		}
		return tRtn;
	}

	/**
	 * 區塊活動中本活動定義的所有前驅活動中，
	 * 是否有定義ID在pOpenStateActivityIds中
	 * @param pOpenStateActivityIds : 本流程中所有作中與起始的參與者活動
	 * @param pProcessPackageOID : 組織程序套件OID
	 * @param pProcessDefinitionId : 流程定義ID
	 * @param pBlockId : 區塊活動定義ID
	 * @param pActivityDefinitionId : 活動定義ID
	 * @param pJdbcHelper : 客制化的JDBC helper
	 * @return 若有前驅活動在pOpenStateActivityIds中則傳回true；否則傳回false
	 * @exception SQLException : 執行sql語句有誤
	 */
	private boolean isPreActivityOpen(List pOpenStateActivityIds, String pProcessPackageOID,
		String pProcessDefinitionId, String pBlockId, String pActivityDefinitionId, JDBCReadingHelper pJdbcHelper)
		throws SQLException {
		/**
		 * @algorithm : 1.查詢活動設定定義OID
		 *     2.遞迴查詢所有流量控制的前驅活動定義ID並快取
		 *     3.任一前驅活動在開啟活動中，則傳回true
		 */
		boolean tRtn = false;
		// The key adds the block id, so predecessor sets of activities inside blocks are cached
		// apart from those of the process level.
		String tPreActivityIdsKey = pProcessPackageOID + "--" + pProcessDefinitionId +
								"--" + pBlockId + "--" + pActivityDefinitionId;
		Set tPreActivityIdsSet = (Set) preActivityIds.get(tPreActivityIdsKey);
		//尚未快取，查詢前驅活動
		if (tPreActivityIdsSet == null) {
			StringBuffer tSQL = new StringBuffer();
			// Resolves the block's activity set OID, the same way the block regainable check does.
			tSQL.append("select ActivitySetDefinition.OID ")
			.append(" from  ProcessPackage_ProcessDef, ProcessDefinition, ActivityDefinition, ")
			.append("       BlockActivity, ActivitySetDefinition ")
			.append(" where ProcessPackage_ProcessDef.ProcessPackageOID = ?")
			.append(" and ")
			.append("       ProcessPackage_ProcessDef.ProcessDefinitionOID = ProcessDefinition.OID and ")
			.append("       ProcessDefinition.id = ? and ")
			.append("       ActivityDefinition.containerOID = ProcessDefinition.OID and ")
			.append("       ActivityDefinition.id = ? and ")
			.append("       ActivityDefinition.activityTypeOID = BlockActivity.OID and ")
			.append("       ActivitySetDefinition.containerOID = ProcessDefinition.OID and ")
			.append("       ActivitySetDefinition.id = BlockActivity.activitySetDefinitionId");
			PreparedStatement tPstmt = null;
			try {
				try{
					tPstmt = pJdbcHelper.createPrepareStatement(tSQL.toString());
				}
				catch (PersistenceException e){
                throw new ServiceException("Error occurred while invoking JDBCReadingHelper.createPrepareStatement(), SQL =\"" + tSQL.toString() + "\"", e);
            }
				tPstmt.setString(1, pProcessPackageOID);
				tPstmt.setString(2, pProcessDefinitionId);
				tPstmt.setString(3, pBlockId);
				ResultSet tRs = tPstmt.executeQuery();
				tRs.next();
				String tActivitySetDefinitionOID = tRs.getString("OID");
				close(tRs);

				tPreActivityIdsSet = new HashSet();
				// Predecessors are searched only among the transitions whose container is the
				// activity set, that is, inside the block.
				fetchPreActDefId(pJdbcHelper, tActivitySetDefinitionOID, pActivityDefinitionId, tPreActivityIdsSet);
				preActivityIds.put(tPreActivityIdsKey, tPreActivityIdsSet);
			}
			catch (SQLException e) {
				log.error(e);
				throw e;
			}
			finally {
				JDBCReadingHelper.releaseStatement(tPstmt);
			}
		}
		Iterator tIterOpenStateActId = pOpenStateActivityIds.iterator();
		String tOpenStateActId = null;
		while (tIterOpenStateActId.hasNext()) {
			tOpenStateActId = (String) tIterOpenStateActId.next();
			if (tPreActivityIdsSet.contains(tOpenStateActId)) {
				tRtn = true;
				break;
			}
		}
		return tRtn;
	}

  /**
	 * 取得本流程或活動設定中 所有流量控制的前驅活動定義ID
   * 本功能為遞迴，其利用 activityId 做一個由後至前的連線查詢，直到本流程或設定活動定義的「開始活動定義」為止
	 * @param pJdbcHelper : 客制化的JDBC helper
	 * @param pContainerOID : 流程定義 OID or 活動設定定義 OID
	 * @param pActDefId : 活動定義ID
	 * @param pPreActivityIdsSet : 所有流量控制的前驅活動之定義ID集合(傳出)
	 * @exception SQLException : 執行sql語句有誤
	 */
	private void fetchPreActDefId(JDBCReadingHelper pJdbcHelper, String pContainerOID,
		String pActDefId, Set pPreActivityIdsSet)
		throws SQLException {
		// Reads the direct predecessors from transitions that end at pActDefId inside the
		// container, then recurses depth-first on each new one. For A→B, B→A and B→C, starting at
		// C adds B, then A; from A, B is already present, so the recursion stops.
		StringBuffer tSQL = new StringBuffer();
		tSQL.append("select TransitionDefinition.fromActivityDefinitionId ")
		.append(" from TransitionDefinition ")
		.append(" where containerOID = ? and ")
		.append("       toActivityDefinitionId = ? ");
		PreparedStatement tStmt = null;
		try {
			try{
				tStmt = pJdbcHelper.createPrepareStatement(tSQL.toString());
			}
			catch (PersistenceException e){
              throw new ServiceException("Error occurred while invoking JDBCReadingHelper.createPrepareStatement(), SQL =\"" + tSQL.toString() + "\"", e);
			}
			log.debug("Fetch TransitionDefinition SQL command : " + tSQL);
			tStmt.setString(1, pContainerOID);
			tStmt.setString(2, pActDefId);
			ResultSet tRs = tStmt.executeQuery();
			String tPreActivityId = null;
			while (tRs.next()) {
				tPreActivityId = tRs.getString("fromActivityDefinitionId");
				//已收集過的不再遞迴，避免重覆查詢及循環
				if (! pPreActivityIdsSet.contains(tPreActivityId)) {
					pPreActivityIdsSet.add(tPreActivityId);
					// Each level prepares its own statement and keeps its result set open while it
					// recurses, so the number of open statements grows with the depth of the
					// transition chain.
					fetchPreActDefId(pJdbcHelper, pContainerOID, tPreActivityId, pPreActivityIdsSet);
				}
			}
			close(tRs);
		}
		catch (SQLException e) {
			log.error(e);
			throw e;
		}
		finally {
			// Released per call. The helper's releaseResource in readList additionally runs when
			// the whole read ends.
			JDBCReadingHelper.releaseStatement(tStmt);
		}

	}
}
