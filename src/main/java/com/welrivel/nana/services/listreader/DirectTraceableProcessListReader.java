/*
 * Builds and runs paged lists of main process instances that a user can trace, in one of four
 * tracer roles: requester, assignee, administrator or auditor. getTraceableProcessInstList copies
 * the search conditions into instance fields and checks the role. It then sets the locale and page
 * values and calls the inherited count() and read(). countSize() and readList() rebuild their SQL
 * from those same fields, so the fields must be filled before either runs. readList walks its rows
 * twice: getProcessId scans all of them for definition ids and positions, then dumpToList turns
 * one page into ProcessInstanceForListDTO objects, running extra per-row queries for subject,
 * requester, running activity names and closed time.
 */
package com.welrivel.nana.services.listreader;

import com.welrivel.nana.data_transfer.ProcessInstanceForListDTO;
import com.welrivel.nana.domain.workflow_engine.ProcessInstanceStateType;
import com.welrivel.nana.persistence.JDBCReadingHelper;
import com.welrivel.nana.persistence.PersistenceException;
import com.welrivel.nana.services.exception.ServiceException;
import com.welrivel.nana.services.listreader.enumTypes.InstanceCompleteType;
import com.welrivel.nana.services.listreader.enumTypes.TracerRoleType;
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
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * 被承辦trace業務List reader。
 * 使用preparestatement的方式查詢。
 */
public class DirectTraceableProcessListReader extends AbstractPageListReader {
    private static final long serialVersionUID = 1L; 
    /**
     * One logger shared by all instances; most debug output is guarded by isDebugEnabled so the
     * SQL dump strings are only built when debug logging is on.
     */
    private static NaNaLog log = NaNaLogFactory.getLog(DirectTraceableProcessListReader.class);
    
    /**
     * OID of the user the list is built for. It is written straight into the SQL text for the
     * requester and assignee queries, and compared with a fixed OID to decide whether the package
     * filters apply. It starts empty and is overwritten on each call.
     */
    private String userOID = "";
    /**
     * Expected in single-quoted form: getProcessId strips its first and last character, and
     * dumpToList compares it with the row's processDefinitionId wrapped in quotes.
     */
    private String processId = null;
    private String serialNo = null;
    private String subject = null;
    /**
     * Together with endTime this bounds ProcessInstance.createdTime; either, both or neither may
     * be given, giving >=, <=, BETWEEN or no time clause.
     */
    private Timestamp startTime = null;
    private Timestamp endTime = null;
    
    /**
     * requesterName, currentPerformerName and formSerialNo are each matched with LIKE '%value%',
     * so a value such as 'lee' matches any name or number containing it.
     */
    private String requesterName = null;
    private String currentPerformerName =null ;
    private String formSerialNo = null ;
    
    /**
     * True when any text or process-id criterion was supplied. The subject, serial, form serial,
     * requester, performer and (in countSize) process-id clauses are only added when it is true;
     * the createdTime filter does not depend on it.
     */
    private boolean withProcessCondition = false;
    
    /**
     * Comma-separated definition ids; each item goes through
     * TraceableProcessInstListReader.toBindValue before being bound or compared, and the list is
     * used only when processId is null.
     */
    private String multiProcessId = null;
    
    /**
     * Selects which query shape countSize and readList build; the default is the requester role,
     * but getTraceableProcessInstList overwrites it from the conditions.
     */
    private int tracerRoleType = TracerRoleType.REQUESTER_TYPE;
    
    /**
     * COMPLETE_TYPE keeps currentState > 2 and UNCOMPLETE_TYPE keeps currentState < 3, so the two
     * split every state between them; any other value adds no state clause at all.
     */
    private int processCompleteType = InstanceCompleteType.UNCOMPLETE_TYPE;
    
    /*在排序條件裡的一些參數*/
    private String orderType ;
    /**
     * orderType holds an ORDER BY expression after the mapping in getTraceableProcessInstList;
     * sequenceType is ASC or DESC in any case, possibly with blanks around it, or null, and null
     * makes readList sort DESC.
     */
    private String sequenceType;
    
    /*忽略某些流程類別，先確認是否有指定要忽略的PKG_SUFFIX*/
    private boolean isIgnoreGRP = false;
    /**
     * Read from the EJB properties at construction; when non-null, the requester and assignee
     * queries exclude definition ids ending with it through NOT LIKE '%value'.
     */
    private String IGNORE_SUFFIX = null;
    /**
     * Read the same way, but excludes definition ids that start with it through NOT LIKE 'value%'.
     */
    private String IGNORE_FONT_SUFFIX = null;
    /**
     * Turned on only when IGNORE_FONT_SUFFIX was found; the administrator and auditor queries
     * ignore both flags.
     */
    private boolean isIgnoreFontGRP = false;
    
    /*
     * 建構子
     */
    public DirectTraceableProcessListReader() {
    	// Each lookup sets its flag from whether the returned value is non-null, so the flags and
    	// the suffix strings stay consistent: a flag is true only when its string can be appended
    	// to the SQL.
    	try {
    		IGNORE_SUFFIX = NaNaPropertiesTable.getInstance().getPropertyValue(NaNaPropertiesType.EJB, PropertyKey.IGNORE_INVOKE_PKG_SUFFIX);
    		if (log.isDebugEnabled())
    			log.debug("Found custom PKG suffix to be filtered in Invokable ProcessPackage List(For the Back String):" + IGNORE_SUFFIX);
    		if (IGNORE_SUFFIX != null) {
    			isIgnoreGRP = true;
    		}
    		else {
    			isIgnoreGRP = false;
    		}
    		
    		// Looked up after the first suffix, so if the first lookup throws, this one never runs
    		// and its flag keeps its false default.
    		IGNORE_FONT_SUFFIX = NaNaPropertiesTable.getInstance().getPropertyValue(NaNaPropertiesType.EJB, PropertyKey.IGNORE_FONT_INV_PK_SUFFIX);
    		if (log.isDebugEnabled())
    			log.debug("Found custom PKG suffix to be filtered in Invokable  ProcessPackage List(For the Font String ) :" + IGNORE_FONT_SUFFIX);
    		if (IGNORE_FONT_SUFFIX != null) {
    			isIgnoreFontGRP = true;
    		}
    		else {
    			isIgnoreFontGRP = false;
    		}
    	}
    	catch (Exception e) {
    		// Only isIgnoreGRP needs clearing here; isIgnoreFontGRP becomes true only after its
    		// own lookup has returned, so any exception leaves both flags false.
    		this.isIgnoreGRP = false;
    	}
    }    
    /**
     * 取得可追蹤的流程清單
     * <br/>1. 取得追蹤角色與結案類型
     * <br/>2. 取得條件值
     * @param pPageSize 設定單頁可以秀幾筆資料
     * @param pPageNo 設定第幾頁
     * @param pUserOID 設定使用者編號
     * @param pConditions 查詢條件
     * @param pLocale 瀏覽器端的設定語言
     * @throws Exception 如果執行時有問題則會拋出例外
     * @return ListResultsTO追蹤流程清單
     */
    public ListResultsTO getTraceableProcessInstList(int pPageSize, int pPageNo, 
			String pUserOID, Map pConditions,Locale pLocale) throws Exception {
		
    	// Stored here because the SQL builders read the field rather than a parameter; the private
    	// overload stores it again after its null check.
    	userOID = pUserOID;
    	
    	// The role and the completeness type are read from pConditions under their type names;
    	// getValue() is called on both straight away, so both entries must be present in the map.
    	TracerRoleType tTracerRoleType = (TracerRoleType)pConditions.get(TracerRoleType.getName());
    	tracerRoleType = tTracerRoleType.getValue();
    	
    	// The completeness value only chooses the currentState clause; it does not take part in
    	// the role validation below.
    	InstanceCompleteType tInstanceCompleteType = (InstanceCompleteType)pConditions.get(InstanceCompleteType.getName());
    	processCompleteType = tInstanceCompleteType.getValue();
    	
    	if (pConditions != null) {
			SearchCondictions tSearchCondictions = new SearchCondictions(pConditions); 
			// Every criterion is copied from SearchCondictions into fields, so the values of one
			// call stay on the reader for the count and read that follow.
			subject = tSearchCondictions.getSubject();
			serialNo = tSearchCondictions.getSerialNo();
			startTime = tSearchCondictions.getStartTime();
			endTime = tSearchCondictions.getEndTime();
			processId = tSearchCondictions.getProcessId();
			requesterName = tSearchCondictions.getRequesterName();
			currentPerformerName = tSearchCondictions.getCurrentPerformerName();
			orderType = tSearchCondictions.getOrderType();
			sequenceType = tSearchCondictions.getSequenceType();
			// Only ASC or DESC survive, so the value can be appended to ORDER BY as it stands: '
			// desc ' is kept, while 'ASC;' or 'up' become null and readList then sorts DESC.
			if (sequenceType != null && !"ASC".equalsIgnoreCase(sequenceType.trim()) && !"DESC".equalsIgnoreCase(sequenceType.trim())) sequenceType = null;
			formSerialNo = tSearchCondictions.getFormSNO();

			// Any of these text criteria switches on the optional clause block in both SQL
			// builders; startTime and endTime are handled outside it.
			if (processId != null || subject != null
					|| serialNo != null || requesterName != null
					|| currentPerformerName != null || formSerialNo != null ) {
				withProcessCondition = true;
			}
			
		    // A multi-process list on its own also enables the block, because the process-id
		    // clauses in countSize sit inside it.
		    multiProcessId = tSearchCondictions.getMultiProcessId();
		    if(multiProcessId!=null){
		    	withProcessCondition = true;
		    }
		   
		    // Maps UI sort keys to columns that exist in the final query. Assignee lists are
		    // sorted on the outer grouped query built in readList, where only bare column aliases
		    // exist, so they get unprefixed names. The other roles sort their single query and get
		    // ProcessInstance-qualified names. Example: 'serialNumber' becomes
		    // 'ProcessInstance.serialNumber' for a requester but stays 'serialNumber' for an
		    // assignee.
		    if(orderType!=null){
		    	if(orderType.equals("processName")){
		    		if(tracerRoleType == TracerRoleType.ASSIGNEE_TYPE){
			    		orderType = "processInstanceName";
			    	}else{
			    		orderType = "ProcessInstance."+"processInstanceName";
			    	}
		    	}else if(orderType.equals("serialNumber")){
		    		if(tracerRoleType == TracerRoleType.ASSIGNEE_TYPE){
			    		orderType = "serialNumber";
			    	}else{
			    		orderType = "ProcessInstance."+"serialNumber";
			    	}
		    	}else if(orderType.equals("createTime")){
		    		// InstanceCreatedTime is the alias readList gives ProcessInstance.createdTime;
		    		// it exists in every role's query, so no role check is needed.
		    		orderType = "InstanceCreatedTime";
		    	}else if(orderType.equals("SignTime")){
		    		// SignTime maps to the WorkCompletedTiem alias, which only the assignee query
		    		// selects; for other roles the key is dropped and readList falls back to the
		    		// configured or default order.
		    		if(tracerRoleType == TracerRoleType.ASSIGNEE_TYPE){
		    			orderType = "WorkCompletedTiem";
			    	}else{
			    		orderType = null;
			    	}
		    	}else if(!orderType.matches("[A-Za-z_][A-Za-z0-9_.]*")){
		    		orderType = null;
		    	}
		    }
		}

		// The role is checked after the conditions are copied; an unknown value stops here with
		// IllegalArgumentException, before any SQL is built or run.
		if (tracerRoleType != TracerRoleType.REQUESTER_TYPE
				&& tracerRoleType != TracerRoleType.ASSIGNEE_TYPE
				&& tracerRoleType != TracerRoleType.ADMINISTRATOR_TYPE
				&& tracerRoleType != TracerRoleType.AUDITOR_TYPE) {
			throw new IllegalArgumentException("The argument 'TracerRoleType' should be TracerRoleType.REQUESTER_TYPE, TracerRoleType.ASSIGNEE_TYPE, TracerRoleType.AUDITOR_TYPE or TracerRoleType.ADMINISTRATOR_TYPE.");
		}
    	
    	// The caller's pUserOID, not the stored field, is passed on, and the overload checks it
    	// against the role.
    	return getTraceableProcessInstList(pPageSize, pPageNo, pUserOID, tracerRoleType, pLocale); 
    }
    
    private ListResultsTO getTraceableProcessInstList(int pPageSize, int pPageNo,String pUserOID, int pTracerRoleType, Locale pLocale) throws Exception {
        
		// Administrators and auditors list instances without a user condition, so only the
		// requester and assignee roles need a user OID.
		if ((pTracerRoleType != TracerRoleType.ADMINISTRATOR_TYPE) && (pTracerRoleType != TracerRoleType.AUDITOR_TYPE)) {
			if (pUserOID == null) {
				log.error("Argument 'pUserOID' cannot be null.");
				throw new IllegalArgumentException("Argument 'pUserOID' cannot be null.");
			}
		}
		
        userOID = pUserOID;
	 
        // Locale, page size and page number must be set before the inherited count() and read()
        // run, since countSize, readList and dumpToList read them through getLocale() and
        // getPageSize().
        setLocale(pLocale);
		setPageSize(pPageSize);
		setPageNo(pPageNo);
		// count() runs before read(), so the total size is known before the page itself is read.
		count();		
		read();
		
		return makeListResultsTO();		
    }
    
    /**
     * 計算總比數
     * @return 總比數
     * @throws Exception 統計SQL比數若與統計相關，若有errs則拋出例外。
     */
    @Override
    protected int countSize() throws Exception {
        // Collects bind values in the order they are added. Every '?' appended to the SQL must be
        // matched by exactly one addIndexValue call at that same point, or the values shift onto
        // the wrong placeholders.
        StatementValueHandler tStmtHandler = new StatementValueHandler();
        String tSqlCountCmd = "";
        StringBuffer tSqlCountCmdBuff = new StringBuffer();
        /*
         * tracerRoleType = REQUESTER_TYPE = 0
         *                  ASSIGNEE_TYPE = 1
         *                  ADMINISTRATOR_TYPE = 3
         *                  AUDITOR_TYPE = 4
         */
        switch (tracerRoleType) {
            // Requester: counts distinct main instances whose requesterOID is the user. Extra
            // tables go into FROM only when the criteria that need them are present, so the FROM
            // list and the WHERE join conditions must be added under the same checks.
            case TracerRoleType.REQUESTER_TYPE: 
            	tSqlCountCmdBuff.append("SELECT Count(Distinct ProcessInstance.OID) As Numbers ");
            	tSqlCountCmdBuff.append("FROM ProcessInstance ");
            	// The field is read through DirectTraceableProcessListReader.this here and plainly
            	// elsewhere; both name the same instance field.
            	if(DirectTraceableProcessListReader.this.formSerialNo !=null){
            		tSqlCountCmdBuff.append(" , LocalRelevantData , FormInstance  ");
				}
            	if(this.currentPerformerName!=null){
            		tSqlCountCmdBuff.append(", WorkAssignment, WorkItem, Users ");
            	}
            	// The user OID is embedded as a quoted literal rather than bound, so it adds no
            	// bind value to tStmtHandler.
            	tSqlCountCmdBuff.append("WHERE ProcessInstance.requesterOID = '");
            	tSqlCountCmdBuff.append(userOID);
				tSqlCountCmdBuff.append("' ");
            	// isMain = 1 limits every query to main instances; the same condition appears in
            	// every branch and in both halves of each UNION.
            	tSqlCountCmdBuff.append("AND ProcessInstance.isMain = 1 ");

				if(formSerialNo !=null){
					// Links an instance to its forms through LocalRelevantData (containerOID =
					// contextOID, valueOID = FormInstance.OID); without these conditions the extra
					// FROM tables would pair every instance with every form row.
					tSqlCountCmdBuff.append("AND LocalRelevantData.containerOID = ProcessInstance.contextOID ");
					tSqlCountCmdBuff.append("AND LocalRelevantData.valueOID = FormInstance.OID ");
				}
                
                if(DirectTraceableProcessListReader.this.processCompleteType == InstanceCompleteType.COMPLETE_TYPE){//結案
                  	tSqlCountCmdBuff.append(" AND ProcessInstance.currentState > 2 ");
                }else if(DirectTraceableProcessListReader.this.processCompleteType == InstanceCompleteType.UNCOMPLETE_TYPE){//未結案
                  	tSqlCountCmdBuff.append(" AND ProcessInstance.currentState < 3 ");
                }
        			
				if(withProcessCondition){
					if( processId != null ){
						tSqlCountCmdBuff.append("AND ProcessInstance.processDefinitionId =");
						tSqlCountCmdBuff.append("?");
						// The single processId is bound after toBindValue, whereas the row checks
						// in dumpToList and getProcessId compare its quoted form directly.
						tStmtHandler.addIndexValue(TraceableProcessInstListReader.toBindValue(processId));
						tSqlCountCmdBuff.append(" ");
					}else if( multiProcessId != null){                		
						// Example: multiProcessId 'A,B' appends 'AND (
						// ProcessInstance.processDefinitionId = ? OR
						// ProcessInstance.processDefinitionId = ?  )' and binds toBindValue('A')
						// then toBindValue('B'); only the first id goes without OR.
						String[] tMultiProcessArray = multiProcessId.split(",");
						tSqlCountCmdBuff.append("AND ( ");
						for(int i = 0 ; i < tMultiProcessArray.length ; i++ ){
							if(i==0){
								tSqlCountCmdBuff.append("ProcessInstance.processDefinitionId = ");
								tSqlCountCmdBuff.append("? ");
								tStmtHandler.addIndexValue(TraceableProcessInstListReader.toBindValue(tMultiProcessArray[i]));
							}else{
								tSqlCountCmdBuff.append("OR ProcessInstance.processDefinitionId = ");
								tSqlCountCmdBuff.append("? ");
								tStmtHandler.addIndexValue(TraceableProcessInstListReader.toBindValue(tMultiProcessArray[i]));
							}
						}
						tSqlCountCmdBuff.append(" )");
					}
					// Wrapped in parentheses, this requires an open work item (currentState <= 2)
					// of the instance with a non-notice assignment whose user name contains the
					// text; it relies on WorkAssignment, WorkItem and Users having been added to
					// FROM above.
					if (DirectTraceableProcessListReader.this.currentPerformerName != null) {
                      	  tSqlCountCmdBuff.append(" AND (WorkItem.contextOID = ProcessInstance.contextOID");
                      	  tSqlCountCmdBuff.append(" AND WorkItem.currentState <= 2 ");
                      	  tSqlCountCmdBuff.append(" AND WorkItem.OID = WorkAssignment.workItemOID ");
                      	  tSqlCountCmdBuff.append(" AND WorkAssignment.isNotice = 0 ");
                      	  tSqlCountCmdBuff.append(" AND WorkAssignment.assigneeOID = Users.OID ");
                      	  tSqlCountCmdBuff.append(" AND Users.userName like ");
                      	  tSqlCountCmdBuff.append(" ?) ");
                      	  tStmtHandler.addIndexValue("%" + DirectTraceableProcessListReader.this.currentPerformerName + "%");
                    }
					if( subject != null ){
						tSqlCountCmdBuff.append(" AND ProcessInstance.subject like ? ");
						tStmtHandler.addIndexValue("%" + subject + "%");
					}
					// Each LIKE value is wrapped in % on both sides, so '0012' matches any serial
					// number containing it.
					if( serialNo != null ){
						tSqlCountCmdBuff.append(" AND ProcessInstance.serialNumber like ? ");
						tStmtHandler.addIndexValue("%" + serialNo + "%");
					}
					
					if( DirectTraceableProcessListReader.this.formSerialNo !=null){
						tSqlCountCmdBuff.append("AND FormInstance.serialNumber like ? ");
						tStmtHandler.addIndexValue("%" + DirectTraceableProcessListReader.this.formSerialNo + "%");
					}
					               	
				}

                //結束時間是否存在
                if(this.startTime !=null) {
                    // The time range applies whether or not withProcessCondition is set. Example:
                    // both times set gives 'createdTime BETWEEN ? AND ?', bound start then end,
                    // while only endTime gives '<= ?'.
                    if (this.endTime != null) {

                        tSqlCountCmdBuff.append(" AND ProcessInstance.createdTime BETWEEN ? AND ? ");
                        tStmtHandler.addIndexValue(this.startTime);
                        tStmtHandler.addIndexValue(this.endTime);
                    }else{
                        tSqlCountCmdBuff.append(" AND ProcessInstance.createdTime >= ? ");
                        tStmtHandler.addIndexValue(this.startTime);
                    }
                }else{
                    if(this.endTime !=null){
                        tSqlCountCmdBuff.append("AND ProcessInstance.createdTime <= ? ");
                        tStmtHandler.addIndexValue(this.endTime);
                    }
                }
            	
            	// The package filters are skipped for one fixed user OID, and the suffix values
            	// are inserted as text, not bound. Example: IGNORE_SUFFIX '_TEST' excludes
            	// 'LEAVE_TEST', and IGNORE_FONT_SUFFIX 'SYS' excludes 'SYS_LEAVE'.
            	if (isIgnoreGRP && ! "00000000000000000000000Users0001".equals(this.userOID))
					tSqlCountCmdBuff.append(" AND ProcessInstance.processDefinitionId NOT LIKE '%").append(IGNORE_SUFFIX).append("'");
            	if (this.isIgnoreFontGRP && !"00000000000000000000000Users0001".equals(this.userOID)) {
					tSqlCountCmdBuff.append(" AND ProcessInstance.processDefinitionId NOT LIKE '").append(IGNORE_FONT_SUFFIX).append("%'");
            	}
            	break;
			// Assignee: a UNION of two subqueries, one for instances where the user performs a
			// work item (w1) and one where the user is an assignee of a work assignment (wa1). The
			// outer COUNT(DISTINCT) counts an instance found by both halves once. Each half
			// repeats the full set of filters with its own aliases and binds its own values in SQL
			// order.
			case TracerRoleType.ASSIGNEE_TYPE:
					tSqlCountCmdBuff.append("SELECT Count(Distinct TotalProcInst.OID) As Numbers ");
					tSqlCountCmdBuff.append("FROM (");
					// The inner select returns only OIDs, which is all the outer count needs.
					tSqlCountCmdBuff.append("SELECT ProcessInstance.OID FROM ProcessInstance, WorkItem w1  ");
					if( formSerialNo !=null){
						tSqlCountCmdBuff.append("  , LocalRelevantData , FormInstance ");
					}
					if( requesterName !=null){
						tSqlCountCmdBuff.append(", Users requester ");
					}
					if(this.currentPerformerName!=null){
						// The performer search uses a second work item alias w2 so it is not tied
						// to w1, which is bound to the user.
						tSqlCountCmdBuff.append(",WorkItem w2 , WorkAssignment, Users performer ");
					}
					// Again a quoted literal rather than a bind value, so placeholder order is
					// unaffected.
					tSqlCountCmdBuff.append( "WHERE w1.performerOID = '" ).append(userOID).append("' " );
					tSqlCountCmdBuff.append( "AND w1.contextOID = ProcessInstance.contextOID AND ProcessInstance.isMain = 1 ");
					
					if (DirectTraceableProcessListReader.this.processCompleteType == InstanceCompleteType.COMPLETE_TYPE) {//結案
						tSqlCountCmdBuff.append(" AND ProcessInstance.currentState > 2 ");
					} else if (DirectTraceableProcessListReader.this.processCompleteType == InstanceCompleteType.UNCOMPLETE_TYPE) {//未結案
						 tSqlCountCmdBuff.append(" AND ProcessInstance.currentState < 3 ");
					}
		        	
					if(formSerialNo !=null){
						tSqlCountCmdBuff.append("AND LocalRelevantData.containerOID = ProcessInstance.contextOID ");
						tSqlCountCmdBuff.append("AND LocalRelevantData.valueOID = FormInstance.OID ");
					}
					
				if( withProcessCondition ){
					if( processId != null ){
						tSqlCountCmdBuff.append("AND ProcessInstance.processDefinitionId =");
						tSqlCountCmdBuff.append("?");
						tStmtHandler.addIndexValue(TraceableProcessInstListReader.toBindValue(processId));
						tSqlCountCmdBuff.append(" ");
					}else if( multiProcessId != null){                		
						String[] tMultiProcessArray = multiProcessId.split(",");
						tSqlCountCmdBuff.append("AND ( ");
						for(int i = 0 ; i < tMultiProcessArray.length ; i++ ){
							if(i==0){
								tSqlCountCmdBuff.append("ProcessInstance.processDefinitionId = ");
								tSqlCountCmdBuff.append("? ");
								tStmtHandler.addIndexValue(TraceableProcessInstListReader.toBindValue(tMultiProcessArray[i]));
							}else{
								tSqlCountCmdBuff.append("OR ProcessInstance.processDefinitionId = ");
								tSqlCountCmdBuff.append("? ");
								tStmtHandler.addIndexValue(TraceableProcessInstListReader.toBindValue(tMultiProcessArray[i]));
							}
						}
						tSqlCountCmdBuff.append(" )");
					}
					if( subject != null ){
						tSqlCountCmdBuff.append(" AND ProcessInstance.subject like ? ");
						tStmtHandler.addIndexValue("%" + subject + "%");  //SQL Injection
					}
					if( serialNo != null ){
						tSqlCountCmdBuff.append(" AND ProcessInstance.serialNumber like ? ");
						tStmtHandler.addIndexValue("%" + serialNo + "%");
					}
					if( formSerialNo !=null){
		            	tSqlCountCmdBuff.append("AND FormInstance.serialNumber like ? ");
		            	tStmtHandler.addIndexValue("%" + formSerialNo + "%");
					}
					
					if( requesterName !=null){
						// Joins the requester's user row only when a requester name is searched,
						// which matches the conditional FROM entry above.
						tSqlCountCmdBuff.append("AND ProcessInstance.requesterOID = requester.OID ");
						tSqlCountCmdBuff.append("AND requester.userName like ? ");
						tStmtHandler.addIndexValue("%" + requesterName + "%");
					}
					if(DirectTraceableProcessListReader.this.currentPerformerName!=null){
	            		
	            		tSqlCountCmdBuff.append(" AND (w2.contextOID = ProcessInstance.contextOID");
	            		tSqlCountCmdBuff.append(" AND w2.currentState <= 2 ");
	            		tSqlCountCmdBuff.append(" AND w2.OID = WorkAssignment.workItemOID ");
	            		tSqlCountCmdBuff.append(" AND WorkAssignment.isNotice = 0 ");
	            		tSqlCountCmdBuff.append(" AND WorkAssignment.assigneeOID = performer.OID ");
	            		tSqlCountCmdBuff.append(" AND performer.userName like ");
	            		tSqlCountCmdBuff.append(" ?) ");
	            		tStmtHandler.addIndexValue("%" + currentPerformerName + "%");
	            	}
				}
				
                //結束時間是否存在
                if(this.startTime !=null) {
                    if (this.endTime != null) {

                        tSqlCountCmdBuff.append(" AND ProcessInstance.createdTime BETWEEN ? AND ? ");
                        tStmtHandler.addIndexValue(this.startTime);
                        tStmtHandler.addIndexValue(this.endTime);
                    }else{
                        tSqlCountCmdBuff.append(" AND ProcessInstance.createdTime >= ? ");
                        tStmtHandler.addIndexValue(this.startTime);
                    }
                }else{
                    if(this.endTime !=null){
                        tSqlCountCmdBuff.append("AND ProcessInstance.createdTime <= ? ");
                        tStmtHandler.addIndexValue(this.endTime);
                    }
                }
				
				if (isIgnoreGRP && ! "00000000000000000000000Users0001".equals(this.userOID))
					tSqlCountCmdBuff.append(" AND ProcessInstance.processDefinitionId NOT LIKE '%").append(IGNORE_SUFFIX).append("'");
            	if (this.isIgnoreFontGRP && !"00000000000000000000000Users0001".equals(this.userOID)) {
					tSqlCountCmdBuff.append(" AND ProcessInstance.processDefinitionId NOT LIKE '").append(IGNORE_FONT_SUFFIX).append("%'");
            	}
				
     			 // UNION removes duplicate OIDs between the halves. The second half adds the same
     			 // kinds of bind values again, in the same order as its own placeholders, after
     			 // all of the first half's values.
     			 tSqlCountCmdBuff.append(" UNION ");
                     	// Aliases wa1, w3 and, for the performer search, w4 and wa2 keep this half
                     	// independent of the first half's tables.
                     	tSqlCountCmdBuff.append("SELECT Distinct ProcessInstance.OID FROM WorkAssignment wa1, WorkItem w3, ProcessInstance ");
     						if(formSerialNo !=null){
     							tSqlCountCmdBuff.append("  , LocalRelevantData , FormInstance  ");
     						}
     						if(requesterName !=null){
     							tSqlCountCmdBuff.append(", Users requester ");
     						}
     						
     					if(DirectTraceableProcessListReader.this.currentPerformerName!=null){
    						tSqlCountCmdBuff.append(", WorkItem w4,  WorkAssignment wa2, Users performer ");
    					}
     					
     					// The user OID is quoted into the text again for this half.
     					tSqlCountCmdBuff.append( "WHERE wa1.assigneeOID = '" ).append(userOID).append("' " );
     					// The assignment must belong to a work item of the same instance context
     					// before the instance's own filters apply.
     					tSqlCountCmdBuff.append( "AND wa1.workItemOID = w3.OID " );
     					tSqlCountCmdBuff.append( "AND w3.contextOID = ProcessInstance.contextOID AND ProcessInstance.isMain = 1 ");
     					
     					if (DirectTraceableProcessListReader.this.processCompleteType == InstanceCompleteType.COMPLETE_TYPE) {//結案
     						tSqlCountCmdBuff.append(" AND ProcessInstance.currentState > 2 ");
     					} else if (DirectTraceableProcessListReader.this.processCompleteType == InstanceCompleteType.UNCOMPLETE_TYPE) {//未結案
     						 tSqlCountCmdBuff.append(" AND ProcessInstance.currentState < 3 ");
     					}
     					if(formSerialNo !=null){
     						tSqlCountCmdBuff.append("AND LocalRelevantData.containerOID = ProcessInstance.contextOID ");
     						tSqlCountCmdBuff.append("AND LocalRelevantData.valueOID = FormInstance.OID ");
     					}
     					
     					if( withProcessCondition ){
     						if( processId != null ){
     							tSqlCountCmdBuff.append("AND ProcessInstance.processDefinitionId =");
     							tSqlCountCmdBuff.append("?");
     							tStmtHandler.addIndexValue(TraceableProcessInstListReader.toBindValue(processId));
     							tSqlCountCmdBuff.append(" ");
     						}else if( multiProcessId != null){                		
     							String[] tMultiProcessArray = multiProcessId.split(",");
     							tSqlCountCmdBuff.append("AND ( ");
     							for(int i = 0 ; i < tMultiProcessArray.length ; i++ ){
     								if(i==0){
     									tSqlCountCmdBuff.append("ProcessInstance.processDefinitionId = ");
     									tSqlCountCmdBuff.append("? ");
     									tStmtHandler.addIndexValue(TraceableProcessInstListReader.toBindValue(tMultiProcessArray[i]));
     								}else{
     									tSqlCountCmdBuff.append("OR ProcessInstance.processDefinitionId = ");
     									tSqlCountCmdBuff.append("? ");
     									tStmtHandler.addIndexValue(TraceableProcessInstListReader.toBindValue(tMultiProcessArray[i]));
     								}
     							}
     							tSqlCountCmdBuff.append(" )");
     						}
     						if( subject != null ){
     							tSqlCountCmdBuff.append(" AND ProcessInstance.subject like ? ");
								tStmtHandler.addIndexValue("%" + subject + "%");  //SQL Injection
     						}
     						if( serialNo != null ){
     							tSqlCountCmdBuff.append(" AND ProcessInstance.serialNumber like ? ");
     							tStmtHandler.addIndexValue("%" + serialNo + "%");
     						}
     						
     						if(formSerialNo !=null){
     							tSqlCountCmdBuff.append("AND FormInstance.serialNumber like ? ");
     							tStmtHandler.addIndexValue("%" + DirectTraceableProcessListReader.this.formSerialNo + "%");
     						}
     						
     						if(requesterName !=null){
     							tSqlCountCmdBuff.append("AND ProcessInstance.requesterOID = requester.OID ");
     							tSqlCountCmdBuff.append("AND requester.userName like ? ");
     							tStmtHandler.addIndexValue("%" + requesterName + "%");
     						}
     						
     						if(DirectTraceableProcessListReader.this.currentPerformerName!=null){
     		            		
     		            		tSqlCountCmdBuff.append(" AND (w4.contextOID = ProcessInstance.contextOID");
     		            		tSqlCountCmdBuff.append(" AND w4.currentState <= 2 ");
     		            		tSqlCountCmdBuff.append(" AND w4.OID = wa2.workItemOID ");
     		            		tSqlCountCmdBuff.append(" AND wa2.isNotice = 0 ");
     		            		tSqlCountCmdBuff.append(" AND wa2.assigneeOID = performer.OID ");
     		            		tSqlCountCmdBuff.append(" AND performer.userName like ");
     		            		tSqlCountCmdBuff.append(" ?) ");
     		            		tStmtHandler.addIndexValue("%" + currentPerformerName + "%");
     		            	}
     					}

                    //結束時間是否存在
                    if(this.startTime !=null) {
                        if (this.endTime != null) {

                            tSqlCountCmdBuff.append(" AND ProcessInstance.createdTime BETWEEN ? AND ? ");
                            tStmtHandler.addIndexValue(this.startTime);
                            tStmtHandler.addIndexValue(this.endTime);
                        }else{
                            tSqlCountCmdBuff.append(" AND ProcessInstance.createdTime >= ? ");
                            tStmtHandler.addIndexValue(this.startTime);
                        }
                    }else{
                        if(this.endTime !=null){
                            tSqlCountCmdBuff.append("AND ProcessInstance.createdTime <= ? ");
                            tStmtHandler.addIndexValue(this.endTime);
                        }
                    }
					
					if (isIgnoreGRP && ! "00000000000000000000000Users0001".equals(this.userOID))
						tSqlCountCmdBuff.append(" AND ProcessInstance.processDefinitionId NOT LIKE '%").append(IGNORE_SUFFIX).append("'");
					
	            	if (this.isIgnoreFontGRP && !"00000000000000000000000Users0001".equals(this.userOID)) {
						tSqlCountCmdBuff.append(" AND ProcessInstance.processDefinitionId NOT LIKE '").append(IGNORE_FONT_SUFFIX).append("%'");
	            	}
					
     				// The derived table is given the name TotalProcInst, which the outer
     				// Count(Distinct TotalProcInst.OID) selects from.
     				tSqlCountCmdBuff.append(") TotalProcInst ");
            break;
             // Administrator and auditor share one query with no user condition and no package
             // suffix filters; matches are limited only by isMain, state, time and the search
             // criteria.
             case TracerRoleType.ADMINISTRATOR_TYPE:     
						case TracerRoleType.AUDITOR_TYPE:     
                        tSqlCountCmdBuff.append("SELECT Count( Distinct ProcessInstance.OID) As Numbers ");
                        tSqlCountCmdBuff.append("FROM ProcessInstance  ");
                        if(formSerialNo !=null){
                        	tSqlCountCmdBuff.append(" , LocalRelevantData , FormInstance ");
                        }
                        if( requesterName !=null){
                        	tSqlCountCmdBuff.append(", Users requester ");
                        }
                        if (this.currentPerformerName != null) {
							tSqlCountCmdBuff.append(",WorkItem , WorkAssignment, Users performer ");
						}
                        // With no user clause, the WHERE starts with the isMain test and every
                        // later clause begins with AND.
                        tSqlCountCmdBuff.append("WHERE ProcessInstance.isMain = 1 ");
                        
              			if (DirectTraceableProcessListReader.this.processCompleteType == InstanceCompleteType.COMPLETE_TYPE) {//結案
              				tSqlCountCmdBuff.append(" AND ProcessInstance.currentState > 2 ");
              			} else if (DirectTraceableProcessListReader.this.processCompleteType == InstanceCompleteType.UNCOMPLETE_TYPE) {//未結案
              				 tSqlCountCmdBuff.append(" AND ProcessInstance.currentState < 3 ");
              			}
        				
                            if(formSerialNo !=null){
                            	tSqlCountCmdBuff.append("AND LocalRelevantData.containerOID = ProcessInstance.contextOID ");
        						tSqlCountCmdBuff.append("AND LocalRelevantData.valueOID = FormInstance.OID ");
    						}
						if(withProcessCondition){
							if( processId != null ){
								tSqlCountCmdBuff.append("AND ProcessInstance.processDefinitionId =");
								tSqlCountCmdBuff.append("?");
								tStmtHandler.addIndexValue(TraceableProcessInstListReader.toBindValue(processId));
								tSqlCountCmdBuff.append(" ");
							}else if( multiProcessId != null){                		
								String[] tMultiProcessArray = multiProcessId.split(",");
								tSqlCountCmdBuff.append("AND ( ");
								for(int i = 0 ; i < tMultiProcessArray.length ; i++ ){
									if(i==0){
										tSqlCountCmdBuff.append("ProcessInstance.processDefinitionId = ");
										tSqlCountCmdBuff.append("? ");
										tStmtHandler.addIndexValue(TraceableProcessInstListReader.toBindValue(tMultiProcessArray[i]));
									}else{
										tSqlCountCmdBuff.append("OR ProcessInstance.processDefinitionId = ");
										tSqlCountCmdBuff.append("? ");
										tStmtHandler.addIndexValue(TraceableProcessInstListReader.toBindValue(tMultiProcessArray[i]));
									}
								}
								tSqlCountCmdBuff.append(" )");
							}
							if( subject != null ){
								tSqlCountCmdBuff.append(" AND ProcessInstance.subject like ? ");
								tStmtHandler.addIndexValue("%" + subject + "%");  //SQL Injection
							}
							if( serialNo != null ){
								tSqlCountCmdBuff.append(" AND ProcessInstance.serialNumber like ? ");
								tStmtHandler.addIndexValue("%" + serialNo + "%");
							}
							if( formSerialNo !=null){
				            	tSqlCountCmdBuff.append("AND FormInstance.serialNumber like ? ");
				            	tStmtHandler.addIndexValue("%" + formSerialNo + "%");
							}
							if( requesterName !=null){
								tSqlCountCmdBuff.append("AND ProcessInstance.requesterOID = requester.OID ");
								tSqlCountCmdBuff.append("AND requester.userName like ? ");
								tStmtHandler.addIndexValue("%" + requesterName + "%");
							}
							if (this.currentPerformerName != null) {
		                      	  tSqlCountCmdBuff.append(" AND (WorkItem.contextOID = ProcessInstance.contextOID");
		                      	  tSqlCountCmdBuff.append(" AND WorkItem.currentState <= 2 ");
		                      	  tSqlCountCmdBuff.append(" AND WorkItem.OID = WorkAssignment.workItemOID ");
		                      	  tSqlCountCmdBuff.append(" AND WorkAssignment.isNotice = 0 ");
		                      	  tSqlCountCmdBuff.append(" AND WorkAssignment.assigneeOID = performer.OID ");
		                      	  tSqlCountCmdBuff.append(" AND performer.userName like ");
		                      	  tSqlCountCmdBuff.append(" ?) ");
		                      	  tStmtHandler.addIndexValue("%" + currentPerformerName + "%");
		                      }
						}

                    //結束時間是否存在
                    if(this.startTime !=null) {
                        if (this.endTime != null) {

                            tSqlCountCmdBuff.append(" AND ProcessInstance.createdTime BETWEEN ? AND ? ");
                            tStmtHandler.addIndexValue(this.startTime);
                            tStmtHandler.addIndexValue(this.endTime);
                        }else{
                            tSqlCountCmdBuff.append(" AND ProcessInstance.createdTime >= ? ");
                            tStmtHandler.addIndexValue(this.startTime);
                        }
                    }else{
                        if(this.endTime !=null){
                            tSqlCountCmdBuff.append("AND ProcessInstance.createdTime <= ? ");
                            tStmtHandler.addIndexValue(this.endTime);
                        }
                    }
		
          break;  
            // Other role values add no SQL, so the statement text would be empty;
            // getTraceableProcessInstList rejects such roles before this point.
            default:
          break;
      }
        
            tSqlCountCmd = tSqlCountCmdBuff.toString();
        
        int tCount = 0;
        // A fresh helper per call; its resources are released in finally even if binding or
        // execution fails.
        JDBCReadingHelper tJdbcHelper = new JDBCReadingHelper();
		PreparedStatement tPStmt = null;
        try {
            tPStmt = tJdbcHelper.createPrepareStatement(tSqlCountCmd);
			// Binds the collected values in order onto the placeholders of the finished text.
			tStmtHandler.setIndexValuesForStatement(tPStmt);
            ResultSet tRS = tPStmt.executeQuery();
			log.debug("Prepare to execute SQL for countSize, SQL Statement : " + tStmtHandler.dumpSql(tSqlCountCmd));
            // A COUNT query returns one row, so a single next() is enough; the value is read by
            // column position.
            tRS.next();
            tCount = tRS.getInt(1);
        } catch (SQLException e) {
            String err = "SQL Exception error, Select command is: "  + tSqlCountCmd + ". ";
            log.error(err, e);  
			throw e;
        } finally {
        	tJdbcHelper.releaseResource();
        }           
        return tCount;
    }
    
    /**
     * 讀取List流程清單
     * <br/>1. Statement initial
     * <br/>2. Statement execute
     * <br/>3. ResultSet transform to TO
     * <br/>
     * @return list流程清單
     * @throws SQLException 當執行有問題會拋出SQL例外
     * @throws BaseException 當執行有問題會拋出base例外
     */
    @Override
    protected List readList() throws SQLException, BaseException {

    	// The head select list is kept separately because the assignee branch repeats it for the
    	// second half of its UNION. Its aliases (InstanceCreatedTime, lvlValue, lvlName) are what
    	// dumpToList and the sort keys refer to.
    	StringBuffer tQueryStringHead = new StringBuffer();
        StringBuffer tQueryString = new StringBuffer();
		StatementValueHandler tStmtHandler = new StatementValueHandler();
        tQueryStringHead.append( "SELECT Distinct ProcessInstance.OID, " );
        tQueryStringHead.append( "ProcessInstance.processInstanceName, " );
        tQueryStringHead.append( "ProcessInstance.createdTime as InstanceCreatedTime, " );
        tQueryStringHead.append( "ProcessInstance.serialNumber, " );
        tQueryStringHead.append( "ProcessInstance.currentState, " );
        tQueryStringHead.append( "ProcessInstance.contextOID, ");
        tQueryStringHead.append( "ProcessInstance.processDefinitionId, ");
        tQueryStringHead.append( "PrsInsLvl.lvlValue, PrsInsLvl.lvlName ");
        tQueryString.append(tQueryStringHead.toString());

		// Unlike countSize, this switch adds no processId or multiProcessId clause. Those are
		// handled after the query: by ordering on processDefinitionId, by getProcessId and by the
		// row checks in dumpToList.
		switch (tracerRoleType) {
            // Requester rows join PrsInsLvl through insLevelOID for the level value and name; the
            // optional tables follow the same rules as in countSize.
            case TracerRoleType.REQUESTER_TYPE: 
                    tQueryString.append( "FROM ProcessInstance, PrsInsLvl " );
                    if(formSerialNo !=null ){
						tQueryString.append(" ,LocalRelevantData , FormInstance ");
					}
                    
                    if(this.currentPerformerName!=null){
                    	 tQueryString.append(", WorkAssignment, WorkItem, Users ");
                    }
                    
                    tQueryString.append("WHERE PrsInsLvl.OID = ProcessInstance.insLevelOID ");
                    // The user OID is a quoted literal here, as in countSize, so it adds no bind
                    // value.
                    tQueryString.append("AND ProcessInstance.requesterOID = '");
                    tQueryString.append(userOID);
                    tQueryString.append("' ");
                    tQueryString.append( "AND ProcessInstance.isMain = 1 " );
                  
                    if(DirectTraceableProcessListReader.this.processCompleteType == InstanceCompleteType.COMPLETE_TYPE){
                    	 //結案
                    	tQueryString.append(" AND ProcessInstance.currentState > 2 ");
                    }else if(DirectTraceableProcessListReader.this.processCompleteType == InstanceCompleteType.UNCOMPLETE_TYPE){
                    	 //未結案
                    	tQueryString.append(" AND ProcessInstance.currentState < 3 ");
                    }
        				
						if(formSerialNo !=null){
							tQueryString.append("AND LocalRelevantData.containerOID = ProcessInstance.contextOID ");
							tQueryString.append("AND LocalRelevantData.valueOID = FormInstance.OID ");
						}
						
					if(withProcessCondition){
						if( subject!= null){
							tQueryString.append(" AND ProcessInstance.subject like ? ");
							tStmtHandler.addIndexValue("%" + subject + "%");  //SQL Injection
						}
	                    if( serialNo!=null){
	                    	tQueryString.append(" AND ProcessInstance.serialNumber like ? ");
	                    	tStmtHandler.addIndexValue("%" + serialNo + "%");
	                    }
	                    if(formSerialNo !=null){
			            	tQueryString.append("AND FormInstance.serialNumber like ? ");
			            	tStmtHandler.addIndexValue("%" + formSerialNo + "%");
						}
	                    if(this.currentPerformerName!=null){
	                    	tQueryString.append(" AND (WorkItem.contextOID = ProcessInstance.contextOID");
	                    	tQueryString.append(" AND WorkItem.currentState <= 2 ");
	                    	tQueryString.append(" AND WorkItem.OID = WorkAssignment.workItemOID ");
	                    	tQueryString.append(" AND WorkAssignment.isNotice = 0 ");
	                    	tQueryString.append(" AND WorkAssignment.assigneeOID = Users.OID ");
	                    	tQueryString.append(" AND Users.userName like ");
	                    	tQueryString.append(" ?) ");
	                    	tStmtHandler.addIndexValue("%" + currentPerformerName + "%");
	                    }
					}
        				
                    if(this.startTime !=null) {
                        if (this.endTime != null) {

                            tQueryString.append(" AND ProcessInstance.createdTime BETWEEN ? AND ? ");
                            tStmtHandler.addIndexValue(this.startTime);
                            tStmtHandler.addIndexValue(this.endTime);
                        }else{
                            tQueryString.append(" AND ProcessInstance.createdTime >= ? ");
                            tStmtHandler.addIndexValue(this.startTime);
                        }
                    }else{
                        if(this.endTime !=null){
                            tQueryString.append("AND ProcessInstance.createdTime <= ? ");
                            tStmtHandler.addIndexValue(this.endTime);
                        }
                    }
        				
					if(isIgnoreGRP && ! "00000000000000000000000Users0001".equals(this.userOID))
						tQueryString.append(" AND ProcessInstance.processDefinitionId NOT LIKE '%").append(IGNORE_SUFFIX).append("'");
					if (this.isIgnoreFontGRP && !"00000000000000000000000Users0001".equals(this.userOID)) {
						tQueryString.append(" AND ProcessInstance.processDefinitionId NOT LIKE '").append(IGNORE_FONT_SUFFIX).append("%'");
		            }
				
           	break;
			case TracerRoleType.ASSIGNEE_TYPE: 
				// Adds the work item's completedTime as WorkCompletedTiem, so the list can show
				// and sort by the user's sign time; this column exists only in the assignee query.
				tQueryString.append( " , w1.completedTime WorkCompletedTiem ");
				tQueryString.append( "FROM WorkItem w1, ProcessInstance, PrsInsLvl  ");
				if( formSerialNo !=null){
					tQueryString.append(" , LocalRelevantData , FormInstance ");
				}
				if( requesterName !=null){
					tQueryString.append(", Users requester ");
				}	
				if(this.currentPerformerName!=null){
					// A second work item alias w2 is used for the performer search so it does not
					// share w1's user condition.
					tQueryString.append(", WorkItem w2, WorkAssignment, Users performer ");
            	}
				tQueryString.append("WHERE PrsInsLvl.OID = ProcessInstance.insLevelOID ");
				// The first half takes instances where the user performs a work item.
				tQueryString.append( "AND w1.performerOID = '" ).append(userOID).append("' " );
				tQueryString.append( "AND w1.contextOID = ProcessInstance.contextOID AND ProcessInstance.isMain = 1 ");
				if (DirectTraceableProcessListReader.this.processCompleteType == InstanceCompleteType.COMPLETE_TYPE) {//結案
					tQueryString.append(" AND ProcessInstance.currentState > 2 ");
				} else if (DirectTraceableProcessListReader.this.processCompleteType == InstanceCompleteType.UNCOMPLETE_TYPE) {//未結案
					 tQueryString.append(" AND ProcessInstance.currentState < 3 ");
				}
				if(formSerialNo !=null){
					tQueryString.append("AND LocalRelevantData.containerOID = ProcessInstance.contextOID ");
					tQueryString.append("AND LocalRelevantData.valueOID = FormInstance.OID ");
				}
				
            	if(withProcessCondition){
            		if( subject != null ){
            			tQueryString.append(" AND ProcessInstance.subject like ? ");
						tStmtHandler.addIndexValue("%" + subject + "%");  //SQL Injection
            		}
            		if( serialNo != null ){
            			tQueryString.append(" AND ProcessInstance.serialNumber like ? ");
            			tStmtHandler.addIndexValue("%" + serialNo + "%");
            		}
            		if( formSerialNo !=null){
            			tQueryString.append("AND FormInstance.serialNumber like ? ");
            			tStmtHandler.addIndexValue("%" + formSerialNo + "%");
            		}
            		
            		if( requesterName !=null){
            			tQueryString.append("AND ProcessInstance.requesterOID = requester.OID ");
            			tQueryString.append("AND requester.userName like ? ");
            			tStmtHandler.addIndexValue("%" + requesterName + "%");
            		}
            		if(this.currentPerformerName!=null){
                		
                		tQueryString.append(" AND (w2.contextOID = ProcessInstance.contextOID");
                		tQueryString.append(" AND w2.currentState <= 2 ");
                		tQueryString.append(" AND w2.OID = WorkAssignment.workItemOID ");
                		tQueryString.append(" AND WorkAssignment.isNotice = 0 ");
                		tQueryString.append(" AND WorkAssignment.assigneeOID = performer.OID ");
                		tQueryString.append(" AND performer.userName like ");
                		tQueryString.append(" ?) ");
                		tStmtHandler.addIndexValue("%" + currentPerformerName + "%");
                	}
            	}
                    if(this.startTime !=null) {
                        if (this.endTime != null) {

                            tQueryString.append(" AND ProcessInstance.createdTime BETWEEN ? AND ? ");
                            tStmtHandler.addIndexValue(this.startTime);
                            tStmtHandler.addIndexValue(this.endTime);
                        }else{
                            tQueryString.append(" AND ProcessInstance.createdTime >= ? ");
                            tStmtHandler.addIndexValue(this.startTime);
                        }
                    }else{
                        if(this.endTime !=null){
                            tQueryString.append("AND ProcessInstance.createdTime <= ? ");
                            tStmtHandler.addIndexValue(this.endTime);
                        }
                    }
					if(isIgnoreGRP && ! "00000000000000000000000Users0001".equals(this.userOID))
						tQueryString.append(" AND ProcessInstance.processDefinitionId NOT LIKE '%").append(IGNORE_SUFFIX).append("'");
					if (this.isIgnoreFontGRP && !"00000000000000000000000Users0001".equals(this.userOID)) {
						tQueryString.append(" AND ProcessInstance.processDefinitionId NOT LIKE '").append(IGNORE_FONT_SUFFIX).append("%'");
	            	}
            		
               // UNION needs both halves to select the same columns in the same order, so the head
               // is appended again, followed by w3.completedTime in place of w1's.
               tQueryString.append(" UNION ");
               tQueryString.append(tQueryStringHead.toString());

			   tQueryString.append(" , w3.completedTime WorkCompletedTiem ");
			   tQueryString.append( " FROM WorkAssignment wa1, WorkItem w3, ProcessInstance, PrsInsLvl  ");
	           if( formSerialNo !=null){
	           	  	  tQueryString.append(" , LocalRelevantData , FormInstance ");
	           }
	           if( requesterName !=null){
	        	  tQueryString.append(", Users requester ");
	           }
	           if(this.currentPerformerName!=null){
					tQueryString.append(", WorkItem w4,  WorkAssignment wa2, Users performer ");
               	}
			   tQueryString.append("WHERE PrsInsLvl.OID = ProcessInstance.insLevelOID ");
			   // The second half takes instances where the user holds an assignment on any work
			   // item of the instance.
			   tQueryString.append( "AND wa1.assigneeOID = '" ).append(userOID).append("' " );
			   tQueryString.append( "AND wa1.workItemOID = w3.OID " );
			   tQueryString.append( "AND w3.contextOID = ProcessInstance.contextOID AND ProcessInstance.isMain = 1 ");
			   if (DirectTraceableProcessListReader.this.processCompleteType == InstanceCompleteType.COMPLETE_TYPE) {//結案
					tQueryString.append(" AND ProcessInstance.currentState > 2 ");
			   } else if (DirectTraceableProcessListReader.this.processCompleteType == InstanceCompleteType.UNCOMPLETE_TYPE) {//未結案
					 tQueryString.append(" AND ProcessInstance.currentState < 3 ");
			   }
	           if(formSerialNo !=null){
	      			tQueryString.append("AND LocalRelevantData.containerOID = ProcessInstance.contextOID ");
	      			tQueryString.append("AND LocalRelevantData.valueOID = FormInstance.OID ");
	      		}
               	if(withProcessCondition){
               		if( subject != null ){
               			tQueryString.append(" AND ProcessInstance.subject like ? ");
						tStmtHandler.addIndexValue("%" + subject + "%");  //SQL Injection
               		}
               		if( serialNo != null ){
               			tQueryString.append(" AND ProcessInstance.serialNumber like ? ");
               			tStmtHandler.addIndexValue("%" + serialNo + "%");
               		}
               		if( formSerialNo !=null){
               			tQueryString.append("AND FormInstance.serialNumber like ? ");
               			tStmtHandler.addIndexValue("%" + formSerialNo + "%");
               		}
               		if( requesterName !=null){
               			tQueryString.append("AND ProcessInstance.requesterOID = requester.OID ");
               			tQueryString.append("AND requester.userName like ? ");
               			tStmtHandler.addIndexValue("%" + requesterName + "%");
               		}
               		if(this.currentPerformerName!=null){
                		
                		tQueryString.append(" AND (w4.contextOID = ProcessInstance.contextOID");
                		tQueryString.append(" AND w4.currentState <= 2 ");
                		tQueryString.append(" AND w4.OID = wa2.workItemOID ");
                		tQueryString.append(" AND wa2.isNotice = 0 ");
                		tQueryString.append(" AND wa2.assigneeOID = performer.OID ");
                		tQueryString.append(" AND performer.userName like ");
                		tQueryString.append(" ?) ");
                		tStmtHandler.addIndexValue("%" + currentPerformerName + "%");
                	}
               	}
               	if(this.startTime !=null) {
                   if (this.endTime != null) {

                       tQueryString.append(" AND ProcessInstance.createdTime BETWEEN ? AND ? ");
                       tStmtHandler.addIndexValue(this.startTime);
                       tStmtHandler.addIndexValue(this.endTime);
                   }else{
                       tQueryString.append(" AND ProcessInstance.createdTime >= ? ");
                       tStmtHandler.addIndexValue(this.startTime);
                   }
               }else{
                   if(this.endTime !=null){
                       tQueryString.append("AND ProcessInstance.createdTime <= ? ");
                       tStmtHandler.addIndexValue(this.endTime);
                   }
               }
				
				 if(isIgnoreGRP && ! "00000000000000000000000Users0001".equals(this.userOID))
						tQueryString.append(" AND ProcessInstance.processDefinitionId NOT LIKE '%").append(IGNORE_SUFFIX).append("'");
					if (this.isIgnoreFontGRP && !"00000000000000000000000Users0001".equals(this.userOID)) {
						tQueryString.append(" AND ProcessInstance.processDefinitionId NOT LIKE '").append(IGNORE_FONT_SUFFIX).append("%'");
		            }
					
					// 合併兩段查詢結果，每筆流程只取最後的簽核時間
					StringBuffer tTmpQuery = new StringBuffer();
					// The outer query groups on every selected column except the sign time, so
					// rows of one instance that differ only in WorkCompletedTiem collapse into
					// one. Example: an instance the user signed at 09:00 and at 15:00 appears
					// once, with 15:00.
					tTmpQuery.append(" SELECT DISTINCT OID ,  processInstanceName, InstanceCreatedTime ,  serialNumber , processDefinitionId, currentState, contextOID, lvlValue,lvlName , Max(WorkCompletedTiem) WorkCompletedTiem FROM ( ");
					tTmpQuery.append( tQueryString.toString());
					tTmpQuery.append(" )tmp ");
					tTmpQuery.append(" GROUP BY  OID ,  processInstanceName, InstanceCreatedTime ,  serialNumber , processDefinitionId, currentState, contextOID ,  lvlValue,lvlName ");

					// The buffer is reset and refilled so the shared ORDER BY code below appends
					// to the wrapped query, where only the unqualified aliases are valid.
					tQueryString.setLength(0);
					tQueryString.append(tTmpQuery.toString());

               break;
			// Administrators and auditors: no user condition and no package suffix filters,
			// matching the count query for these roles.
			case TracerRoleType.ADMINISTRATOR_TYPE:     
            case TracerRoleType.AUDITOR_TYPE: 
                    tQueryString.append( "FROM ProcessInstance, PrsInsLvl  ");           
                    if( formSerialNo !=null){
              	  		tQueryString.append(" , LocalRelevantData , FormInstance ");
                    }
                    if( requesterName !=null){
                    	tQueryString.append(", Users requester ");
                    }
                    if(this.currentPerformerName!=null){
						tQueryString.append(", WorkAssignment, WorkItem, Users performer ");
               	    }
                    // PrsInsLvl is joined for every role, so the level columns in the head are
                    // always present.
                    tQueryString.append("WHERE PrsInsLvl.OID = ProcessInstance.insLevelOID ");
                    tQueryString.append("AND ProcessInstance.isMain = 1 ");
		            if (processCompleteType == InstanceCompleteType.COMPLETE_TYPE) {//結案
		              	tQueryString.append(" AND ProcessInstance.currentState > 2 ");
		            } else if (processCompleteType == InstanceCompleteType.UNCOMPLETE_TYPE) {//未結案
		              	tQueryString.append(" AND ProcessInstance.currentState < 3 ");
		            }
	
                    if(formSerialNo !=null){
                    	tQueryString.append("AND LocalRelevantData.containerOID = ProcessInstance.contextOID ");
                    	tQueryString.append("AND LocalRelevantData.valueOID = FormInstance.OID ");
					}
                
                    if(withProcessCondition){
                    	if( subject != null ){
                    		tQueryString.append(" AND ProcessInstance.subject like ? ");
							tStmtHandler.addIndexValue("%" + subject + "%");  //SQL Injection
                    	}
                    	if( serialNo != null ){
                    		tQueryString.append(" AND ProcessInstance.serialNumber like ? ");
                    		tStmtHandler.addIndexValue("%" + serialNo + "%");
                    	}
                    	if( formSerialNo !=null){
                    		tQueryString.append("AND FormInstance.serialNumber like ? ");
                    		tStmtHandler.addIndexValue("%" + formSerialNo + "%");
                    	}
                    	if( requesterName !=null){
                    		tQueryString.append("AND ProcessInstance.requesterOID = requester.OID ");
                    		tQueryString.append("AND requester.userName like ? ");
                    		tStmtHandler.addIndexValue("%" + requesterName + "%");
                    	}
                    	if (this.currentPerformerName != null) {
                          	  tQueryString.append(" AND (WorkItem.contextOID = ProcessInstance.contextOID");
                          	  tQueryString.append(" AND WorkItem.currentState <= 2 ");
                          	  tQueryString.append(" AND WorkItem.OID = WorkAssignment.workItemOID ");
                          	  tQueryString.append(" AND WorkAssignment.isNotice = 0 ");
                          	  tQueryString.append(" AND WorkAssignment.assigneeOID = performer.OID ");
                          	  tQueryString.append(" AND performer.userName like ");
                          	  tQueryString.append(" ?) ");
                          	  tStmtHandler.addIndexValue("%" + currentPerformerName + "%");
                        	}
                    }      	

                    if(this.startTime !=null) {
                        if (this.endTime != null) {

                            tQueryString.append(" AND ProcessInstance.createdTime BETWEEN ? AND ? ");
                            tStmtHandler.addIndexValue(this.startTime);
                            tStmtHandler.addIndexValue(this.endTime);
                        }else{
                            tQueryString.append(" AND ProcessInstance.createdTime >= ? ");
                            tStmtHandler.addIndexValue(this.startTime);
                        }
                    }else{
                        if(this.endTime !=null){
                            tQueryString.append("AND ProcessInstance.createdTime <= ? ");
                            tStmtHandler.addIndexValue(this.endTime);
                        }
                    }
                    
                       break;
            default:
                       break;
            }
    		
		// With a single process id, rows are sorted by processDefinitionId first, which keeps that
		// definition's rows together; getProcessId records where they start, and dumpToList's loop
		// ends at the first row of another definition.
		if(this.processId!=null && !"".equals(processId)){
			tQueryString.append(" ORDER BY processDefinitionId ");
			
			// The literal '$$$$' is treated like an empty value. A user sort key is appended after
			// processDefinitionId and sorts DESC unless a valid sequenceType was given.
			if (orderType != null && !orderType.equals("$$$$") && !"".equals(orderType)){
				//若排序的條件不為null，即使用者有下條件了，就根據他要的方法排序
				tQueryString.append( " , " ).append(orderType).append(" ");
				if(sequenceType!=null && !sequenceType.equals("$$$$") && !"".equals(sequenceType)){
					tQueryString.append(sequenceType).append(" ");
				}
				else{
					tQueryString.append(" DESC ");
				}
			}
			else{
				try {
					// With no user sort key, the order comes from the TRACE_PROCESS_ORDER_BY
					// property, appended as it stands after a comma, or defaults to newest-created
					// first.
					String tOrderBy = NaNaPropertiesTable.getInstance().getPropertyValue(NaNaPropertiesType.EJB, PropertyKey.TRACE_PROCESS_ORDER_BY);
					if(tOrderBy == null || "".equals(tOrderBy)){
						//預設order by
            			tQueryString.append(" , InstanceCreatedTime DESC ");
					}
					else{
						tQueryString.append(" , ").append(tOrderBy);
					}
				}
				catch (SystemException e) {
					String tMsg= "Cannot to find property file named '" + NaNaPropertiesType.EJB.toString() + "' and Key:" + PropertyKey.TRACE_PROCESS_ORDER_BY;
					log.error(tMsg, e);
					throw new ServiceException(tMsg,e);
				}
			}
		}
		else{
			// Without a process id the same rules apply, but the sort key starts the ORDER BY
			// clause. Example: orderType 'InstanceCreatedTime' with sequenceType 'ASC' gives '
			// ORDER BY InstanceCreatedTime ASC '.
			if (orderType != null && !orderType.equals("$$$$") && !"".equals(orderType)){
				//若排序的條件不為null，即使用者有下條件了，就根據他要的方法排序
				tQueryString.append(" ORDER BY ").append(orderType).append(" ");
				if(sequenceType!=null && !sequenceType.equals("$$$$") && !"".equals(sequenceType)){
					tQueryString.append(sequenceType).append(" ");
				}
				else{
					tQueryString.append(" DESC ");
				}
			}
			else{
				try {
					// Read again on each call, so a changed property takes effect on the next
					// read.
					String tOrderBy = NaNaPropertiesTable.getInstance().getPropertyValue(NaNaPropertiesType.EJB, PropertyKey.TRACE_PROCESS_ORDER_BY);
					if(tOrderBy == null || "".equals(tOrderBy)){
						//預設order by
						tQueryString.append(" ORDER BY InstanceCreatedTime DESC ");
					}
					else{
						tQueryString.append(" ORDER BY ").append(tOrderBy);
					}
				}
				catch (SystemException e) {
					String tMsg= "Cannot to find property file named '" + NaNaPropertiesType.EJB.toString() + "' and Key:" + PropertyKey.TRACE_PROCESS_ORDER_BY;
					log.error(tMsg, e);
					throw new ServiceException(tMsg,e);
				}
			}
		}
 	  
        List tResults = null;
        JDBCReadingHelper tJdbcHelper = new JDBCReadingHelper();
		PreparedStatement tPStmt = null;
		try {
			// The rows are walked twice, fully by getProcessId and then again after beforeFirst(),
			// so the statement is created with extra result set arguments instead of the
			// one-argument form used in countSize.
			tPStmt = tJdbcHelper.createPrepareStatement(tQueryString.toString(), 1004, 1007);
			tStmtHandler.setIndexValuesForStatement(tPStmt);
			ResultSet tRS = tPStmt.executeQuery();	
			if (log.isDebugEnabled())
				log.debug("Prepare to execute SQL for executeSearch, SQL statement : " + tStmtHandler.dumpSql(tQueryString.toString()));
			// getProcessId consumes every row to build the sorted definition-id list and the start
			// positions; the cursor is then rewound, and the inherited absolute() is called before
			// dumpToList reads one page.
			getProcessId(tRS);
			tRS.beforeFirst();
			absolute(tRS);
			// dumpToList runs its per-row statements on the same helper, so it must finish before
			// the helper is released in finally.
			tResults = dumpToList(tJdbcHelper, tRS);				
			close(tRS);
        } catch (SQLException e) {
        	String err = "SQL Exception error, Select command is: "  + tQueryString + ". ";
            log.error(err, e);  
			throw e;
        } finally {
        	tJdbcHelper.releaseResource();
        }           
        
        if (log.isDebugEnabled())
			log.debug("User(OID: " + userOID + ") have " + getTotalSize() + " workitem(s).");
		
		return tResults;
    }// end of readList()
    
    /**
     * 將ResultSet轉成List
     * <br/> dump result to List object
     * @param pJdbcHelper 建立查詢用的JDBC helper
     * @param pResultSet 流程清單查詢結果
     * @return 本頁的ProcessInstanceForListDTO清單
     * @throws SQLException 當執行有問題會拋出SQL例外
     */
 private List dumpToList(JDBCReadingHelper pJdbcHelper, ResultSet pResultSet) throws SQLException {
 	    // Builds one DTO per accepted row, up to the page size, starting from wherever the caller
 	    // left the cursor. Three prepared statements are created once, then re-executed per row
 	    // with new parameters and cleared.
 	    ArrayList tResult = new ArrayList();
 	// search for ProcessInstance.subject.
  		StringBuffer tSelectProcessSubjectStatement = new StringBuffer();
  		// Subject and requester name are fetched per instance with this lookup; Users and
  		// ProcessMappingKey are outer-joined, so an instance without them still returns a row with
  		// nulls there.
  		tSelectProcessSubjectStatement.append("SELECT ProcessInstance.subject, Users.userName, PrsInsLvl.lvlName, ProcessMappingKey.status  ");
  		// The bundle columns are selected only when a locale is set, for the resource-bundle
  		// lookups in getProcessInstanceName and getPrsInsName.
  		if(getLocale()!=null){
  			tSelectProcessSubjectStatement.append(", ProcessInstance.processInstanceName, ProcessInstance.bundleContainer, PrsInsLvl.bundleContainer AS LvlBundle ");
  		}
  		tSelectProcessSubjectStatement.append("FROM ProcessInstance ");
  		tSelectProcessSubjectStatement.append("INNER JOIN PrsInsLvl ON PrsInsLvl.OID = ProcessInstance.insLevelOID ");
  		tSelectProcessSubjectStatement.append("LEFT OUTER JOIN Users ON Users.OID = ProcessInstance.requesterOID ");
  		tSelectProcessSubjectStatement.append("LEFT OUTER JOIN ProcessMappingKey ON ProcessMappingKey.processSerialNumber = ProcessInstance.serialNumber ");
  		tSelectProcessSubjectStatement.append("WHERE ProcessInstance.OID = ? ");

  		StringBuffer tSQLRunningActNames = new StringBuffer();
  		// Lists the work item names of the instance's participant activities in a fixed set of
  		// activity states; it is run only for instances that are not started, running or
  		// suspended.
  		tSQLRunningActNames.append("SELECT WorkItem.workItemName ")
  				              .append(" FROM WorkItem, ParticipantActivityInstance ")
  				              .append(" WHERE WorkItem.contextOID = ? AND WorkItem.containerOID = ParticipantActivityInstance.OID AND ")
  				              .append(" ParticipantActivityInstance.currentState IN(")
  				              .append(0).append(",")
  				              .append(1).append(",")
  				              .append(6).append(",")
  				              .append(2).append(") ");
  		
  		PreparedStatement tSelectProcessSubjectPrepStmt = null;
  		PreparedStatement tRunningActNamesPrepStmt = null;
  		
  		//closed time
  		StringBuffer tSQLProcessClosedTime = new StringBuffer();
  		// Finds when the instance entered its current state, newest first, so the first row is the
  		// latest such change and is taken as the closed time.
  		tSQLProcessClosedTime.append("SELECT ChangeProcessStateAudit.createdTime ")
  				                .append(" FROM ChangeProcessStateAudit ")
  				                .append(" WHERE ChangeProcessStateAudit.sourceOID = ? AND ChangeProcessStateAudit.newState = ? ")
  				                .append(" Order By createdTime Desc ");
  		
  		PreparedStatement tProcessClosedTimePrepStmt = null;
  		

 		try {
 			tSelectProcessSubjectPrepStmt = pJdbcHelper.createPrepareStatement(tSelectProcessSubjectStatement.toString());
 			tRunningActNamesPrepStmt = pJdbcHelper.createPrepareStatement(tSQLRunningActNames.toString());
 			tProcessClosedTimePrepStmt = pJdbcHelper.createPrepareStatement(tSQLProcessClosedTime.toString());
 			
 			String tContextOID = "";
 			ProcessInstanceStateType tCurrentState = null;
 			String tProcessSubject = ""; 
 			String tRequesterName = "";
 			String tProcessInstanceNameByBundle = "";
 			String tPrsInsName = "";
 			// -1 stands for a missing ProcessMappingKey status and is restored whenever the lookup
 			// returns null.
 			String tStatus = "-1";
 			int tPrsLvlValue = 0;
 			String tWorkItemName = null;
 			
 			ResultSet tRunningActNamesRS = null;
 			ResultSet tProcessSubjectRS = null;
 			ResultSet tProcessClosedTimeRS = null;
 			
 	        
            // A new DTO is created for each accepted row and added to tResult; this variable only
            // holds the one being filled.
            ProcessInstanceForListDTO tListDTOBuf = null;
            // 略過的資料不計入本頁筆數
            int i = 0;
            // The loop ends when the page is full, when the rows run out, or, with a processId
            // set, at the first row whose definition id in single quotes differs from it. The
            // page-size test comes first, so a full page stops without advancing the cursor.
            while(i < getPageSize() && pResultSet.next() && 
            ((processId == null || "".equals(processId))||processId.equals("'"+pResultSet.getString("processDefinitionId")+"'")))
            {
            	boolean tIsProcessExist = false;
            	// With a multi-process list, rows of other definitions are skipped with continue;
            	// the next() in the loop condition still moves past them.
            	if(processId == null && multiProcessId != null){
            		String[] tMultiProcessArray = multiProcessId.split(",");
            		for(int j = 0 ; j < tMultiProcessArray.length ; j++ ){
            			// Each list item goes through toBindValue before the comparison, the same
            			// conversion used when binding it in countSize.
            			if(TraceableProcessInstListReader.toBindValue(tMultiProcessArray[j]).equals(pResultSet.getString("processDefinitionId"))){
            				tIsProcessExist = true;
            			}
            		}
            		if(tIsProcessExist==false){
            			continue;
            		}
            	}
            	

                tListDTOBuf = new ProcessInstanceForListDTO();
                tListDTOBuf.setOID(pResultSet.getString("OID"));
                tPrsLvlValue  = pResultSet.getInt("lvlValue");
                // The name from the main query is only a fallback; it is replaced by the
                // locale-resolved name when the subject lookup finds a row.
                tProcessInstanceNameByBundle = pResultSet.getString("processInstanceName");

                tListDTOBuf.setCreatedTime(pResultSet.getTimestamp("InstanceCreatedTime"));
                tListDTOBuf.setSerialNumber(pResultSet.getString("serialNumber"));
                tContextOID = pResultSet.getString("contextOID");
                // The numeric state is mapped to the enum; it decides below whether running
                // activity names or a closed time are looked up.
                tCurrentState = ProcessInstanceStateType.valueOf(pResultSet.getInt("currentState"));
                
                // The lookup is keyed by the instance OID just set on the DTO.
                tSelectProcessSubjectPrepStmt.setString(1, tListDTOBuf.getOID());

                tProcessSubjectRS = tSelectProcessSubjectPrepStmt.executeQuery();
			 	 if(tProcessSubjectRS.next()){
			 		tProcessSubject = getClob(tProcessSubjectRS, "subject");
			 		tRequesterName = tProcessSubjectRS.getString("userName");
			 		tStatus        = tProcessSubjectRS.getString("status");
			 		tProcessInstanceNameByBundle = getProcessInstanceName(tProcessSubjectRS);
			 		tPrsInsName = getPrsInsName(tProcessSubjectRS);
			 	 }
			 	 
			 	 // Null columns are replaced, so the DTO always gets a non-null subject, requester
			 	 // name and status.
			 	 if(tProcessSubject == null)        tProcessSubject = "";
			 	 if(tRequesterName == null)         tRequesterName = "";
			 	 if(tStatus == null)                tStatus = "-1";
			 	 
			 	 tListDTOBuf.setSubject(tProcessSubject);
			 	 tListDTOBuf.setCurrentState(tCurrentState);
			 	 tListDTOBuf.setRequesterName(tRequesterName);
			 	 tListDTOBuf.setName(tProcessInstanceNameByBundle);
			 	 tListDTOBuf.setPrsInsLvlName(tPrsInsName);
			 	 tListDTOBuf.setPrsInsLvlValue(tPrsLvlValue);
			 	 tListDTOBuf.setStatus(tStatus);
			 	 // The result set is closed and the parameters cleared before the next row reuses
			 	 // the statement.
			 	 close(tProcessSubjectRS);
			 	 tSelectProcessSubjectPrepStmt.clearParameters();
                
                // Open instances get the names of their current work items; every other state gets
                // a closed time instead.
                if(ProcessInstanceStateType.NOT_STARTED_STATE.equals(tCurrentState) || 
                		ProcessInstanceStateType.RUNNING_STATE.equals(tCurrentState) ||
                      ProcessInstanceStateType.SUSPENDED_STATE.equals(tCurrentState)){
		            //search running activity names
                	 tRunningActNamesPrepStmt.setString(1, tContextOID);
                     tRunningActNamesRS = tRunningActNamesPrepStmt.executeQuery();
                     while(tRunningActNamesRS.next()){
                    	 tWorkItemName = tRunningActNamesRS.getString("workItemName");
                    	 // Names are deduplicated, so two work items with the same name show once.
                    	 if(!tListDTOBuf.getRunningActNames().contains(tWorkItemName)){
                    	    tListDTOBuf.addRunningActName(tWorkItemName);
                    	 }
                     }
                     
                	 close(tRunningActNamesRS);
                	 tRunningActNamesPrepStmt.clearParameters();
                }else{
                 	//for 結案時間 
             	    tProcessClosedTimePrepStmt.setString(1, pResultSet.getString("OID"));
                    tProcessClosedTimePrepStmt.setInt(2, pResultSet.getInt("currentState"));
                    tProcessClosedTimeRS = tProcessClosedTimePrepStmt.executeQuery();
                    if(tProcessClosedTimeRS.next()){
                     	tListDTOBuf.setClosedTime(tProcessClosedTimeRS.getTimestamp("createdTime"));	
                    }else{
                    	// A missing audit row leaves the closed time unset and only logs a
                    	// warning.
                    	if (log.isWarnEnabled())
                    		log.warn("Can't not find closed time for ProcessInstance(OID:" +  pResultSet.getString("OID") + ").");
                    }
                    close(tProcessClosedTimeRS);
                    tProcessClosedTimePrepStmt.clearParameters();
                }                
                // WorkCompletedTiem exists only in the assignee query, so it is read only for that
                // role.
                if(tracerRoleType == TracerRoleType.ASSIGNEE_TYPE){                  
                	tListDTOBuf.setWorkItemTime(pResultSet.getTimestamp("WorkCompletedTiem"));
                	
                }
                tResult.add(tListDTOBuf);
                i++;
            }

 	    } catch (PersistenceException e) {
        	// Failures creating the statements are wrapped in ServiceException; SQLException from
        	// the queries passes through to readList.
        	throw new ServiceException("PersistentObjectHelper", "createPrepareStatement()", e);
		} finally {
			// Released with false here, while readList calls releaseResource() on the same helper
			// in its own finally afterwards.
			pJdbcHelper.releaseResource(false);
		}        
        return tResult;
    }// end of dumpToList()

    
 	    /**
 	     * Resolves the display name for the current locale from processInstanceName,
 	     * bundleContainer and the key 'name' in the subject lookup row.
 	     */
 	    private String getProcessInstanceName(ResultSet pRs) throws SQLException{	        
 	        return RsrcBundleListHelper.getInstance().getValueByLocale(getLocale(), pRs, "processInstanceName", "bundleContainer", "name");
 	    }

 	    /**
 	     * Same resolution for the level name, using the LvlBundle alias so it does not clash with
 	     * the instance's own bundleContainer column.
 	     */
 	    private String getPrsInsName(ResultSet pRs) throws SQLException{
 	        return RsrcBundleListHelper.getInstance().getValueByLocale(getLocale(), pRs, "lvlName", "LvlBundle", "lvlName");
 	    }
 	    
 	    
    /**
     * Scans every row of the main result set once. It collects the distinct definition ids,
     * records the row index where processId's rows begin (setNowSite) and, for a multi-process
     * list, the row index where the page should start (setObtainSite).
     */
    private void getProcessId(ResultSet pRS){
    	List tList = new ArrayList();
    	// Starts at -1, meaning not found yet; it is set to the index of the first row matching
    	// processId.
    	int tNowSite   = -1;
    	int tObtainSite  = -1;
    	// Zero-based index of the current row; it is incremented after each row is examined, so a
    	// match at the first row gives position 0.
    	int tCount     = 0;
    	// Counts the rows matching the multi-process list seen so far.
    	int tExistCount = 0;
    	
    	try{
	    	// getExpectedIndex() comes from the base class; here it is compared with the number of
	    	// matching rows seen so far.
	    	int tExpectedIndex = getExpectedIndex();
	    	while(pRS.next()){
	    		// indexOf keeps the list free of duplicate definition ids.
	    		if(tList.indexOf(pRS.getString("processDefinitionId"))==-1)
	    			tList.add(pRS.getString("processDefinitionId"));
	    		
	    		if(this.processId != null){
	    			// Only the first matching row is recorded; the later rows of that definition
	    			// follow it in processDefinitionId order.
	    			if(tNowSite<0){
	    				if(processId.equals("'"+pRS.getString("processDefinitionId")+"'")){
	    					tNowSite = tCount;
	    				}
	    			}
	    		}else if(this.multiProcessId != null){
	    			
	    			String[] tMultiProcessArray = multiProcessId.split(",");
            		for(int i = 0 ; i < tMultiProcessArray.length ; i++ ){
            			if(TraceableProcessInstListReader.toBindValue(tMultiProcessArray[i]).equals(pRS.getString("processDefinitionId"))){
            				// tExistCount is tested before it is incremented, so it equals the
            				// number of earlier matching rows. Example: expected index 2 and
            				// matches at rows 0, 3 and 5 give counts 0, 1 and 2, so row 5 becomes
            				// the obtain site.
            				if(tObtainSite < 0 && tExpectedIndex<=tExistCount){
        	    				setObtainSite(tCount);
        	    				tObtainSite = tCount;
        	    			}
            				tExistCount++;
            			}
            		}
	    		}
	    		
	    		tCount++;
	    	}
	    	
	    	// When processId has no rows, position 0 is used, and the id stripped of its quotes is
	    	// still added to the list. Example: 'P1' in quotes has length 4, so substring(1, 3)
	    	// gives P1.
	    	if(tNowSite<0){
	    		tNowSite = 0;
	    		if(this.processId !=null && !"".equals(this.processId)){
	    			// processId 前後帶有單引號，去掉後加入清單
	    			int tLength = this.processId.length()-1;
		    		tList.add(this.processId.substring(1, tLength));
	    		}
	    	}
	    		
	    	setNowSite(tNowSite);
	    	// Sorted after the optional add, so the list is in alphabetical order whatever the row
	    	// order.
	    	Collections.sort(tList);
	    	setOtherList(tList);
	    	
		}catch(SQLException e){
			// SQLException is wrapped in ServiceException because this method declares no checked
			// exceptions.
			throw new ServiceException("Fail to acess ResultSet", e);
		}
    }

	
}
