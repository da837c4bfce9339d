/*
 * Counts and lists a user's notice work assignments grouped by process definition, paging over the
 * groups rather than over the individual notices. The public entry methods copy the page settings,
 * the user and any search conditions into instance fields, then call the inherited count, read and
 * makeListResultsTO in that order. countSize and readList each build one SQL text from those same
 * fields as a UNION ALL of four branches: activities placed directly in a process, or nested
 * inside a block activity's activity set, each under either ProcessPackage or
 * CustomProcessPackage. Each method binds its parameters in text order and runs the query through
 * JDBCReadingHelper. Nothing in this class clears the filter fields, so reusing an instance
 * carries earlier settings into later calls.
 */
package com.welrivel.nana.services.listreader.MOffice;

import com.welrivel.nana.domain.workflow_engine.NoticeType;
import com.welrivel.nana.domain.workflow_engine.ViewTimesType;
import com.welrivel.nana.persistence.JDBCReadingHelper;
import com.welrivel.nana.services.exception.ServiceException;
import com.welrivel.nana.services.listreader.AbstractPageListReader;
import com.welrivel.nana.services.listreader.ListResultsTO;
import com.welrivel.nana.services.listreader.PerformableWorkItemListReader;
import com.welrivel.nana.services.listreader.RsrcBundleListHelper;
import com.welrivel.nana.services.listreader.SearchCondictions;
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
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

/**
 * 傳簽代辦件資料List Reader
 */
public class GroupNoticeListReader extends AbstractPageListReader {
	
	private static final long serialVersionUID = 1L;
	private static final  String LEVEL_VAULE = "LevelValue";
	private static final  String LEVEL_NAME = "LevelName";
	
	private static NaNaLog log = NaNaLogFactory.getLog(GroupNoticeListReader.class);
	
	/**
	 * Assignee bound to WorkAssignment.assigneeOID in every branch; both getGroupNoticeList
	 * variants set it before count and read run, so the SQL builders can rely on it being
	 * non-null.
	 */
	private String userOID = null;
	
	/**
	 * Single process definition id matched with equality; only applied while withProcessCondition
	 * is true.
	 */
	private String processId = null;
	
	/**
	 * Raw multi-id condition; appendProcessIds splits it and binds one placeholder per id inside
	 * an IN list, only while withProcessCondition is true.
	 */
	private String processIds = null;
	
	/**
	 * Matched with LIKE wrapped in % on both sides, and applied whether or not
	 * withProcessCondition is set.
	 */
	private String workItemName = null;
	
	/**
	 * Matched against ProcessInstance.serialNumber with LIKE and surrounding %, so a fragment such
	 * as "0012" finds any serial containing it.
	 */
	private String serialNo = null;
	
	/**
	 * Matched against ProcessInstance.subject with LIKE and surrounding %.
	 */
	private String subject = null;
	
	/**
	 * Lower bound on WorkItem.createdTime; with endTime it becomes an inclusive BETWEEN, alone it
	 * becomes >=.
	 */
	private Timestamp startTime = null;
	
	/**
	 * Upper bound on WorkItem.createdTime; alone it becomes <=, and it is bound after startTime
	 * when both are set.
	 */
	private Timestamp endTime = null;
	
	/**
	 * Matched with LIKE against Users.userName, which pulls Users into the FROM list and ties it
	 * to ProcessInstance.requesterOID.
	 */
	private String requesterName = null;
	
	/**
	 * Key-to-value conditions on local relevant data; only the first key the map's iterator
	 * returns becomes an SQL condition, and a null value for that key adds the join predicates
	 * without an id or value filter.
	 */
	private Map localReleDataConds = null;

	/**
	 * True when any process-level filter was supplied; it gates the processId, processIds,
	 * subject, serialNo, requester, local data and exclusion clauses, while work item name, time
	 * range, view times, labels and notice type apply regardless.
	 */
	private boolean withProcessCondition = false;

	/**
	 * When set, its getValue() result is written into the SQL as a literal, so it adds no bound
	 * parameter.
	 */
	private NoticeType noticeType = null;

	/**
	 * Set only by the getNoticeWorkItemSysIntegratedList methods and never reset in this class;
	 * while true every branch also requires ProcessInstance.sysIntegratedWith > 0.
	 */
	private boolean sysIntegratedProcess = false;

	private Map prsInsLvl = new HashMap();

	/**
	 * Selects the viewTimes clause: UNREAD means 0, READ means greater than 0, ALL means 0 or
	 * more; null, or any other value, adds no clause.
	 */
	private ViewTimesType viewTimesType = null;
    
	/**
	 * Null restricts results to assignments with no label row at all; a non-null collection
	 * switches to an inner label join with one bound condition per label.
	 */
	private Collection labelOIDs = null;
	
	/**
	 * Set only by getNoticeWorkItemForWorkItemOID and never reset here; when present each branch
	 * restricts to that single WorkItem.OID.
	 */
	private String workItemOID = null;
	/**
	 * Process definition ids to exclude, escaped by McloudWorkItemListReader.escapeSqlStrings and
	 * written inline as quoted literals inside NOT IN, so they add no bound parameters.
	 */
	private Set processIdFilter = null;

	/**
	 * Same as the four-argument getGroupNoticeList, but first marks this instance so every branch
	 * keeps only instances with sysIntegratedWith greater than zero.
	 */
	public ListResultsTO getNoticeWorkItemSysIntegratedList(
			int pPageSize, int pPageNo, String pUserOID,Locale pLocale) throws Exception{
		sysIntegratedProcess = true;
		return getGroupNoticeList( pPageSize,  pPageNo,  pUserOID, pLocale);
	}
	
	/**
	 * System-integrated variant that also applies the search condition map; the flag is set before
	 * the map is parsed, so both restrictions meet in the same SQL.
	 */
	public ListResultsTO getNoticeWorkItemSysIntegratedList(
			int pPageSize, int pPageNo, String pUserOID, 
			Map pSearchConditionMap,Locale pLocale) throws Exception {
		sysIntegratedProcess  = true;
		return getGroupNoticeList( pPageSize,  pPageNo,  pUserOID, pSearchConditionMap, pLocale);
	}

	/**
	 * Looks up the notice group for one work item: the OID becomes an extra join condition in
	 * every branch, and page size 1 with page 1 means at most one group row is returned.
	 */
	public ListResultsTO getNoticeWorkItemForWorkItemOID(String pUserOID,
			String pWorkItemOID,Locale pLocale) throws Exception {
		workItemOID = pWorkItemOID;
		return getGroupNoticeList( 1,  1,  pUserOID, pLocale);
	}
	
    /**
     * Get the user's notice work items grouped by process definition.
     * 
     * @param pPageSize
     *            Page Size
     * @param pPageNo
     *            page No.
     * @param pUserOID
     *            UserOID
	 * @param pLocale locale
     * @return <code>ListResultsTO</code> of notice work item counts per process
     * @exception Exception
     * @see ListResultsTO
     */
	public ListResultsTO getGroupNoticeList(int pPageSize, int pPageNo,
			String pUserOID,Locale pLocale) throws Exception {
		
		// Only the user is checked; a null locale is passed on unchanged to setLocale.
		if (pUserOID == null) {
			log.error("Argument 'pUserOID' cannot be null.");
			throw new IllegalArgumentException(
					"Argument 'pUserOID' cannot be null.");
		}
		
		// Locale, page settings and user must all be stored before count and read, because the SQL
		// builders and dumpToList read them from the instance.
		setLocale(pLocale);
		setPageSize(pPageSize);
		setPageNo(pPageNo);
		userOID = pUserOID;
		
		
		// count runs first so that the total number of groups is known by the time read fetches
		// the page and the debug line in readList reports getTotalSize.
		count();
		read();
		return makeListResultsTO();
	}
    /**
     * Get the user's notice work items grouped by process definition,
     * filtered by the given search conditions.
     * 
     * @param pPageSize
     *            Page Size
     * @param pPageNo
     *            page No.
     * @param pUserOID
     *            UserOID
     * @param pSearchConditionMap Search Condition Map
	 * @param pLocale locale
     * @return <code>ListResultsTO</code> of notice work item counts per process
     * @exception Exception
     * @see ListResultsTO
     */
	public ListResultsTO getGroupNoticeList(int pPageSize, int pPageNo,
			String pUserOID, Map pSearchConditionMap,Locale pLocale) throws Exception {
		// Same guard as the four-argument variant; it throws before any field is touched, so a
		// rejected call leaves the instance as it was.
		if (pUserOID == null) {
			log.error("Argument 'pUserOID' cannot be null.");
			throw new IllegalArgumentException(
					"Argument 'pUserOID' cannot be null.");
		}
		
		// A null map leaves every filter field at whatever an earlier call on this instance
		// stored.
		if (pSearchConditionMap != null) {
			SearchCondictions tSearchCondictions = new SearchCondictions(
					pSearchConditionMap);
			this.subject = tSearchCondictions.getSubject();
			this.serialNo = tSearchCondictions.getSerialNo();
			this.workItemName = tSearchCondictions.getWorkItemName();
			this.startTime = tSearchCondictions.getStartTime();
			this.endTime = tSearchCondictions.getEndTime();
			this.processId = tSearchCondictions.getProcessId();
			this.processIds = tSearchCondictions.getProcessIds();
			this.requesterName = tSearchCondictions.getRequesterName();
			this.noticeType = tSearchCondictions.getNoticeWorkItemType();
			this.localReleDataConds = tSearchCondictions.getLocalRelevantDataConds();
			if(log.isDebugEnabled()){
				log.debug("Local Rele Data Cond:"+localReleDataConds);
			}
			// For example, a map holding only a work item name and a time range leaves
			// withProcessCondition false, yet both filters still apply because their clauses sit
			// outside that gate.
			if (processId!=null ||processIds!=null|| subject != null 
					|| serialNo != null || requesterName != null
					|| (localReleDataConds != null && localReleDataConds.size() > 0)) {
				withProcessCondition = true;
			}
			// View times and labels are read apart from the flag test because their clauses are
			// never gated by withProcessCondition.
			this.viewTimesType = tSearchCondictions.getViewTimesType();
			this.labelOIDs = tSearchCondictions.getLabelOIDs(); 
			// The escaped ids are collected into a new HashSet, and a non-empty result is enough
			// on its own to turn on withProcessCondition so the NOT IN clause gets emitted.
			this.processIdFilter = (Set) McloudWorkItemListReader.escapeSqlStrings(tSearchCondictions.getProcessIdFilter(), new HashSet());
			if(this.processIdFilter != null && this.processIdFilter.size()>0)
				withProcessCondition = true;
		}
		
		setLocale(pLocale);
		setPageSize(pPageSize);
		setPageNo(pPageNo);
		userOID = pUserOID;
		
		count();
		read();
		return makeListResultsTO();
	}

	/**
	 * Returns the number of process definition groups, not the number of notices: the four
	 * branches emit one row per matching assignment, GROUP BY collapses them per
	 * processDefinitionId, and an outer COUNT(*) counts the groups that remain.
	 */
	protected int countSize() throws Exception {
		
			
		// Stays 0 when the count query yields no row.
		int tCount = 0;

		// Collects bind values in the order addIndexValue is called; that order must match the
		// order of the ? marks in the final text, so clauses and their values are always appended
		// together.
		StatementValueHandler tStmtHandler = new StatementValueHandler();
		StringBuffer tSqlCountCmd = new StringBuffer();
		// Outer derived table that wraps the four UNION ALL branches; it is closed and grouped
		// after the last branch.
		tSqlCountCmd.append(" SELECT processDefinitionId FROM ( ");
		// First branch: activities defined directly in a process that is reached through
		// ProcessPackage.
		tSqlCountCmd.append("SELECT ProcessInstance.processDefinitionId ");
		tSqlCountCmd.append("FROM   WorkItem  ");
		tSqlCountCmd.append("inner join WorkAssignment  ON  WorkAssignment.workItemOID = WorkItem.OID ");
		tSqlCountCmd.append("inner join ProcessInstance  ON ProcessInstance.contextOID = WorkItem.contextOID ");
		tSqlCountCmd.append("inner join ParticipantActivityInstance ON WorkItem.containerOID = ParticipantActivityInstance.OID ");
		tSqlCountCmd.append("inner join ProcessContext  ON ProcessInstance.OID = ProcessContext.containerOID ");
		tSqlCountCmd.append("inner join ProcessPackage on ProcessPackage.OID =ProcessContext.processPackageOID ");
		tSqlCountCmd.append("inner join ProcessPackage_ProcessDef on ProcessPackage_ProcessDef.ProcessPackageOID=ProcessPackage.OID ");
		tSqlCountCmd.append("inner join ProcessDefinition on ProcessPackage_ProcessDef.ProcessDefinitionOID = ProcessDefinition.OID ");
		tSqlCountCmd.append("inner join ActivityDefinition on ProcessDefinition.OID = ActivityDefinition.containerOID ");
		tSqlCountCmd.append("AND ActivityDefinition.id = ParticipantActivityInstance.definitionId ");
		// Only activities whose form field access definition has formCloudAccessControl set are
		// counted, because this is an inner join with that condition.
		tSqlCountCmd.append("inner join FormFieldAccessDefinition on FormFieldAccessDefinition.OID = ActivityDefinition.formFieldAccessDefinitionOID ");
		tSqlCountCmd.append("AND FormFieldAccessDefinition.formCloudAccessControl IS NOT NULL ");
		// Added to the ON clause of the preceding inner join, which filters the same as a WHERE
		// condition would; its value is bound before any label value.
		if (workItemOID != null) {
			tSqlCountCmd.append("AND WorkItem.OID = ? ");
			tStmtHandler.addIndexValue(workItemOID);
		}
		
		// A non-null label collection makes the label join inner and appends its label conditions
		// to this ON clause, so assignments without a matching label row drop out.
		if (labelOIDs != null){
			tSqlCountCmd.append(" inner join WorkAssignment_Label on WorkAssignment.OID = WorkAssignment_Label.WorkAssignmentOID "); 
			appendLabelCondition(tSqlCountCmd, tStmtHandler);
		}else{
			tSqlCountCmd.append(" left outer join WorkAssignment_Label on WorkAssignment.OID = WorkAssignment_Label.WorkAssignmentOID ");
		}
		
		// Users and the local data tables join through commas, and their matching predicates are
		// only written later inside the withProcessCondition block.
		if (withProcessCondition || sysIntegratedProcess) {
			if (requesterName != null) {
				tSqlCountCmd.append(", Users ");
			}
			if (localReleDataConds != null && localReleDataConds.size() > 0) {
				tSqlCountCmd.append(", LocalRelevantData, StringWorkflowRuntimeValue ");
			}
		}

		// A constant-true start lets each optional clause below begin with AND, whichever ones end
		// up present.
		tSqlCountCmd.append("WHERE  1=1 ");
		
		// only unlabelled assignments when no label is given
		if( labelOIDs == null){
			tSqlCountCmd.append("AND WorkAssignment_Label.WorkAssignmentOID is null ");
		}
		
		// filter viewTimes: 0 unread, >0 read
		if(viewTimesType !=null)
		{
			// ALL uses >= 0, so it only keeps rows whose viewTimes is non-null; a null
			// viewTimesType adds nothing.
			if(viewTimesType.equals(ViewTimesType.UNREAD))
			{
				tSqlCountCmd.append("AND WorkAssignment.viewTimes = 0 ");
			}
			else if(viewTimesType.equals(ViewTimesType.READ))
			{
				tSqlCountCmd.append("AND WorkAssignment.viewTimes >0 ");
			}
			else if(viewTimesType.equals(ViewTimesType.ALL))
			{
				tSqlCountCmd.append("AND WorkAssignment.viewTimes >=0 ");
			}
		}

		if (!withProcessCondition && sysIntegratedProcess) {
		}
		// Applied whether or not other process conditions exist.
		if(sysIntegratedProcess) {
			tSqlCountCmd.append("AND ProcessInstance.sysIntegratedWith > 0 ");
		}
		// Clause order here fixes the bind order: processId, then the processIds list, subject,
		// serial number, requester name, local data key and value, while the exclusion list adds
		// no parameters.
		if (withProcessCondition) {
			if (processId != null) {
				tSqlCountCmd.append(" AND ProcessInstance.processDefinitionId = ? ");
				tStmtHandler.addIndexValue(processId);
			}
			
			if (processIds != null) {
				tSqlCountCmd.append("AND ProcessInstance.processDefinitionId in (");
				appendProcessIds(tSqlCountCmd, tStmtHandler);
				tSqlCountCmd.append(") ");
			}
			// A subject of "trip" is bound as "%trip%", so any subject containing that text
			// matches.
			if (subject != null) {
				tSqlCountCmd.append("AND ProcessInstance.subject like ? ");
				tStmtHandler.addIndexValue("%" + subject + "%");
			}
			if (serialNo != null) {
				tSqlCountCmd.append("AND ProcessInstance.serialNumber like ? ");
				tStmtHandler.addIndexValue("%" + serialNo + "%");
			}
			// Links the comma-joined Users table to the instance's requester; without this
			// predicate Users would pair with every row.
			if (requesterName != null) {
				tSqlCountCmd.append("AND ProcessInstance.requesterOID = Users.OID ");
				tSqlCountCmd.append("AND Users.userName like ? ");
				tStmtHandler.addIndexValue("%" + requesterName + "%");
			}

			// Ties the instance's context to its local relevant data and string values; only then
			// are the first key and its LIKE value bound.
			if (localReleDataConds != null && localReleDataConds.size() > 0) {
				tSqlCountCmd
						.append("AND ProcessInstance.contextOID = LocalRelevantData.containerOID AND LocalRelevantData.valueOID = StringWorkflowRuntimeValue.OID ");
				// only the first condition is used
				Object tKey = localReleDataConds.keySet().iterator().next();
				Object tValue = localReleDataConds.get(tKey);
					if (tValue != null) {
						tSqlCountCmd.append(" AND LocalRelevantData.id = ?");
						tStmtHandler.addIndexValue(tKey);
						tSqlCountCmd.append(" AND StringWorkflowRuntimeValue.stringValue LIKE ? ");
						tStmtHandler.addIndexValue("%" + tValue + "%");
					}
			}
			// For the set {A, B} this writes NOT IN ('A','B') with no placeholders; iteration
			// order follows the HashSet.
			if (processIdFilter != null && processIdFilter.size()>0){
				tSqlCountCmd.append(" AND ProcessInstance.processDefinitionId Not in (");
				for (Iterator iterResults = processIdFilter.iterator(); iterResults
						.hasNext();) {
					Object tObject = iterResults.next();

					String tPrecessId = (String) tObject;

						tSqlCountCmd.append("'");
						tSqlCountCmd.append(tPrecessId);
						tSqlCountCmd.append("'");

					if(iterResults.hasNext())
						tSqlCountCmd.append(",");
				}
				tSqlCountCmd.append(") ");
			}
		}
		// Work item name and the created-time range apply regardless of withProcessCondition.
		if (this.workItemName != null) {
			tSqlCountCmd.append("AND WorkItem.workItemName like ? ");
			tStmtHandler.addIndexValue("%" + this.workItemName + "%");
		} 
        // Start and end give an inclusive BETWEEN bound as start then end; with only a start it
        // becomes >=, and with only an end it becomes <=.
        if (startTime != null) {
            if (endTime != null) {
			    tSqlCountCmd.append("AND WorkItem.createdTime BETWEEN ? AND ? ");
			    tStmtHandler.addIndexValue(startTime);
				tStmtHandler.addIndexValue(endTime);
            } else {
			    tSqlCountCmd.append("AND WorkItem.createdTime >= ? ");
			    tStmtHandler.addIndexValue(startTime);
            }
        } else if (endTime != null) {
            tSqlCountCmd.append("AND WorkItem.createdTime <= ? ");
            tStmtHandler.addIndexValue(endTime);
        }
		// Assignee is this user
		tSqlCountCmd.append("AND WorkAssignment.assigneeOID = ? ");
		tStmtHandler.addIndexValue(userOID);
		// Restricts the rows to notice assignments; a set notice type narrows them further to that
		// type.
		tSqlCountCmd.append("AND WorkAssignment.isNotice = 1 ");
		if (this.noticeType != null) {
			tSqlCountCmd.append("AND WorkAssignment.noticeType = ");
			tSqlCountCmd.append(this.noticeType.getValue());
			tSqlCountCmd.append(" ");
		}
		//UNION ALL
		tSqlCountCmd.append("Union ALL ");
		// Second branch: same shape as the first, but the package is found in
		// CustomProcessPackage, and its filters repeat in the same order so values bind in step.
		tSqlCountCmd.append("SELECT ProcessInstance.processDefinitionId ");
		tSqlCountCmd.append("FROM   WorkItem  ");
		tSqlCountCmd.append("inner join WorkAssignment  ON  WorkAssignment.workItemOID = WorkItem.OID ");
		tSqlCountCmd.append("inner join ProcessInstance  ON ProcessInstance.contextOID = WorkItem.contextOID ");
		tSqlCountCmd.append("inner join ParticipantActivityInstance ON WorkItem.containerOID = ParticipantActivityInstance.OID ");
		tSqlCountCmd.append("inner join ProcessContext  ON ProcessInstance.OID = ProcessContext.containerOID ");
		tSqlCountCmd.append("inner join CustomProcessPackage on CustomProcessPackage.OID =ProcessContext.processPackageOID ");
		tSqlCountCmd.append("inner join ProcessPackage_ProcessDef on ProcessPackage_ProcessDef.ProcessPackageOID=CustomProcessPackage.OID ");
		tSqlCountCmd.append("inner join ProcessDefinition on ProcessPackage_ProcessDef.ProcessDefinitionOID = ProcessDefinition.OID ");
		tSqlCountCmd.append("inner join ActivityDefinition on ProcessDefinition.OID = ActivityDefinition.containerOID ");
		tSqlCountCmd.append("AND ActivityDefinition.id = ParticipantActivityInstance.definitionId ");
		tSqlCountCmd.append("inner join FormFieldAccessDefinition on FormFieldAccessDefinition.OID = ActivityDefinition.formFieldAccessDefinitionOID ");
		tSqlCountCmd.append("AND FormFieldAccessDefinition.formCloudAccessControl IS NOT NULL ");
		if (workItemOID != null) {
			tSqlCountCmd.append("AND WorkItem.OID = ? ");
			tStmtHandler.addIndexValue(workItemOID);
		}
		if (labelOIDs != null){
			tSqlCountCmd.append(" inner join WorkAssignment_Label on WorkAssignment.OID = WorkAssignment_Label.WorkAssignmentOID "); 
			appendLabelCondition(tSqlCountCmd, tStmtHandler);
		}else{
			tSqlCountCmd.append(" left outer join WorkAssignment_Label on WorkAssignment.OID = WorkAssignment_Label.WorkAssignmentOID ");
		}
		
		if (withProcessCondition || sysIntegratedProcess) {
			if (requesterName != null) {
				tSqlCountCmd.append(", Users ");
			}
			if (localReleDataConds != null && localReleDataConds.size() > 0) {
				tSqlCountCmd.append(", LocalRelevantData, StringWorkflowRuntimeValue ");
			}
		}

		tSqlCountCmd.append("WHERE  1=1 ");
		
		if( labelOIDs == null){
			tSqlCountCmd.append("AND WorkAssignment_Label.WorkAssignmentOID is null ");
		}
		
		// filter viewTimes: 0 unread, >0 read
		if(viewTimesType !=null)
		{
			if(viewTimesType.equals(ViewTimesType.UNREAD))
			{
				tSqlCountCmd.append("AND WorkAssignment.viewTimes = 0 ");
			}
			else if(viewTimesType.equals(ViewTimesType.READ))
			{
				tSqlCountCmd.append("AND WorkAssignment.viewTimes >0 ");
			}
			else if(viewTimesType.equals(ViewTimesType.ALL))
			{
				tSqlCountCmd.append("AND WorkAssignment.viewTimes >=0 ");
			}
		}
		
		if(sysIntegratedProcess) {
			tSqlCountCmd.append("AND ProcessInstance.sysIntegratedWith > 0 ");
		}
		if (withProcessCondition) {
			if (processId != null) {
				tSqlCountCmd.append(" AND ProcessInstance.processDefinitionId = ? ");
				tStmtHandler.addIndexValue(processId);
			}
			if (processIds != null) {
				tSqlCountCmd.append("AND ProcessInstance.processDefinitionId in (");
				appendProcessIds(tSqlCountCmd, tStmtHandler);
				tSqlCountCmd.append(") ");
			}
			if (subject != null) {
				tSqlCountCmd.append("AND ProcessInstance.subject like ? ");
				tStmtHandler.addIndexValue("%" + subject + "%");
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
				tSqlCountCmd
						.append("AND ProcessInstance.contextOID = LocalRelevantData.containerOID AND LocalRelevantData.valueOID = StringWorkflowRuntimeValue.OID ");
				Object tKey = localReleDataConds.keySet().iterator().next();
				Object tValue = localReleDataConds.get(tKey);
					if (tValue != null) {
						tSqlCountCmd.append(" AND LocalRelevantData.id = ?");
						tStmtHandler.addIndexValue(tKey);
						tSqlCountCmd.append(" AND StringWorkflowRuntimeValue.stringValue LIKE ? ");
						tStmtHandler.addIndexValue("%" + tValue + "%");
					}
			}
			if (processIdFilter != null && processIdFilter.size()>0){
				tSqlCountCmd.append(" AND ProcessInstance.processDefinitionId Not in (");
				for (Iterator iterResults = processIdFilter.iterator(); iterResults
						.hasNext();) {
					Object tObject = iterResults.next();

					String tPrecessId = (String) tObject;

						tSqlCountCmd.append("'");
						tSqlCountCmd.append(tPrecessId);
						tSqlCountCmd.append("'");

					if(iterResults.hasNext())
						tSqlCountCmd.append(",");
				}
				tSqlCountCmd.append(") ");
			}
		}
		if (this.workItemName != null) {
			tSqlCountCmd.append("AND WorkItem.workItemName like ? ");
			tStmtHandler.addIndexValue("%" + this.workItemName + "%");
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
        } else if (endTime != null) {
            tSqlCountCmd.append("AND WorkItem.createdTime <= ? ");
            tStmtHandler.addIndexValue(endTime);
        }
		// Assignee is this user
		tSqlCountCmd.append("AND WorkAssignment.assigneeOID = ? ");
		tStmtHandler.addIndexValue(userOID);
		tSqlCountCmd.append("AND WorkAssignment.isNotice = 1 ");
		if (this.noticeType != null) {
			tSqlCountCmd.append("AND WorkAssignment.noticeType = ");
			tSqlCountCmd.append(this.noticeType.getValue());
			tSqlCountCmd.append(" ");
		}
		
		//UNION ALL
		tSqlCountCmd.append("Union ALL ");
		// Third branch: activities nested inside a block activity of a process reached through
		// ProcessPackage.
		tSqlCountCmd.append("SELECT ProcessInstance.processDefinitionId ");
		tSqlCountCmd.append("FROM   WorkItem  ");
		tSqlCountCmd.append("inner join WorkAssignment  ON  WorkAssignment.workItemOID = WorkItem.OID ");
		tSqlCountCmd.append("inner join ProcessInstance  ON ProcessInstance.contextOID = WorkItem.contextOID ");
		tSqlCountCmd.append("inner join ParticipantActivityInstance ON WorkItem.containerOID = ParticipantActivityInstance.OID ");
		tSqlCountCmd.append("inner join ProcessContext  ON ProcessInstance.OID = ProcessContext.containerOID ");
		tSqlCountCmd.append("inner join ProcessPackage on ProcessPackage.OID =ProcessContext.processPackageOID ");
		tSqlCountCmd.append("inner join ProcessPackage_ProcessDef on ProcessPackage_ProcessDef.ProcessPackageOID=ProcessPackage.OID ");
		tSqlCountCmd.append("inner join ProcessDefinition on ProcessPackage_ProcessDef.ProcessDefinitionOID = ProcessDefinition.OID ");
		// The participant activity's container is a block activity instance; its definition is
		// joined as a second, aliased use of ActivityDefinition.
		tSqlCountCmd.append("inner join BlockActivityInstance  ON  ParticipantActivityInstance.containerOID = BlockActivityInstance.OID ");
		tSqlCountCmd.append("inner join ActivityDefinition  BlockActivityDefinition on ProcessDefinition.OID = BlockActivityDefinition.containerOID ");
		tSqlCountCmd.append("AND BlockActivityDefinition.id = BlockActivityInstance.definitionId ");
		// The block activity names the activity set that holds the nested activities, found within
		// the same process definition.
		tSqlCountCmd.append("inner join BlockActivity ON BlockActivityDefinition.activityTypeOID = BlockActivity.OID ");
		tSqlCountCmd.append("inner join ActivitySetDefinition ON ProcessDefinition.OID = ActivitySetDefinition.containerOID ");
		tSqlCountCmd.append("AND ActivitySetDefinition.id = BlockActivity.activitySetDefinitionId ");
		// The participant's own definition is then looked up by id inside that activity set rather
		// than directly under the process definition.
		tSqlCountCmd.append("inner join ActivityDefinition  ON ParticipantActivityInstance.definitionId = ActivityDefinition.id ");
		tSqlCountCmd.append("AND ActivitySetDefinition.OID =ActivityDefinition.containerOID ");
		tSqlCountCmd.append("inner join FormFieldAccessDefinition on FormFieldAccessDefinition.OID = ActivityDefinition.formFieldAccessDefinitionOID ");
		tSqlCountCmd.append("AND FormFieldAccessDefinition.formCloudAccessControl IS NOT NULL ");
		if (workItemOID != null) {
			tSqlCountCmd.append("AND WorkItem.OID = ? ");
			tStmtHandler.addIndexValue(workItemOID);
		}
		if (labelOIDs != null){
			tSqlCountCmd.append(" inner join WorkAssignment_Label on WorkAssignment.OID = WorkAssignment_Label.WorkAssignmentOID "); 
			appendLabelCondition(tSqlCountCmd, tStmtHandler);
		}else{
			tSqlCountCmd.append(" left outer join WorkAssignment_Label on WorkAssignment.OID = WorkAssignment_Label.WorkAssignmentOID ");
		}
		
		if (withProcessCondition || sysIntegratedProcess) {	
			if (requesterName != null) {
				tSqlCountCmd.append(", Users ");
			}
			if (localReleDataConds != null && localReleDataConds.size() > 0) {
				tSqlCountCmd.append(", LocalRelevantData, StringWorkflowRuntimeValue ");
			}
		}

		tSqlCountCmd.append("WHERE  1=1 ");
		
		if( labelOIDs == null){
			tSqlCountCmd.append("AND WorkAssignment_Label.WorkAssignmentOID is null ");
		}
		
		// filter viewTimes: 0 unread, >0 read
		if(viewTimesType !=null)
		{
			if(viewTimesType.equals(ViewTimesType.UNREAD))
			{
				tSqlCountCmd.append("AND WorkAssignment.viewTimes = 0 ");
			}
			else if(viewTimesType.equals(ViewTimesType.READ))
			{
				tSqlCountCmd.append("AND WorkAssignment.viewTimes >0 ");
			}
			else if(viewTimesType.equals(ViewTimesType.ALL))
			{
				tSqlCountCmd.append("AND WorkAssignment.viewTimes >=0 ");
			}
		}

		if (!withProcessCondition && sysIntegratedProcess) {
		}
		if(sysIntegratedProcess) {
			tSqlCountCmd.append("AND ProcessInstance.sysIntegratedWith > 0 ");
		}
		if (withProcessCondition) {
			if (processId != null) {
				tSqlCountCmd.append(" AND ProcessInstance.processDefinitionId = ? ");
				tStmtHandler.addIndexValue(processId);
			}
			if (processIds != null) {
				tSqlCountCmd.append("AND ProcessInstance.processDefinitionId in (");
				appendProcessIds(tSqlCountCmd, tStmtHandler);
				tSqlCountCmd.append(") ");
			}
			if (subject != null) {
				tSqlCountCmd.append("AND ProcessInstance.subject like ? ");
				tStmtHandler.addIndexValue("%" + subject + "%");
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
				tSqlCountCmd
						.append("AND ProcessInstance.contextOID = LocalRelevantData.containerOID AND LocalRelevantData.valueOID = StringWorkflowRuntimeValue.OID ");
				Object tKey = localReleDataConds.keySet().iterator().next();
				Object tValue = localReleDataConds.get(tKey);
					if (tValue != null) {
						tSqlCountCmd.append(" AND LocalRelevantData.id = ?");
						tStmtHandler.addIndexValue(tKey);
						tSqlCountCmd.append(" AND StringWorkflowRuntimeValue.stringValue LIKE ? ");
						tStmtHandler.addIndexValue("%" + tValue + "%");
					}
			}
			if (processIdFilter != null && processIdFilter.size()>0){
				tSqlCountCmd.append(" AND ProcessInstance.processDefinitionId Not in (");
				for (Iterator iterResults = processIdFilter.iterator(); iterResults
						.hasNext();) {
					Object tObject = iterResults.next();

					String tPrecessId = (String) tObject;

						tSqlCountCmd.append("'");
						tSqlCountCmd.append(tPrecessId);
						tSqlCountCmd.append("'");

					if(iterResults.hasNext())
						tSqlCountCmd.append(",");
				}
				tSqlCountCmd.append(") ");
			}
		}
		if (this.workItemName != null) {
			tSqlCountCmd.append("AND WorkItem.workItemName like ? ");
			tStmtHandler.addIndexValue("%" + this.workItemName + "%");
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
        } else if (endTime != null) {
            tSqlCountCmd.append("AND WorkItem.createdTime <= ? ");
            tStmtHandler.addIndexValue(endTime);
        }
		// Assignee is this user
		tSqlCountCmd.append("AND WorkAssignment.assigneeOID = ? ");
		tStmtHandler.addIndexValue(userOID);
		tSqlCountCmd.append("AND WorkAssignment.isNotice = 1 ");
		if (this.noticeType != null) {
			tSqlCountCmd.append("AND WorkAssignment.noticeType = ");
			tSqlCountCmd.append(this.noticeType.getValue());
			tSqlCountCmd.append(" ");
		}
		
		//UNION ALL
		tSqlCountCmd.append("Union ALL ");
		// Fourth branch: block-nested activities of a process reached through
		// CustomProcessPackage, with the same filters in the same order.
		tSqlCountCmd.append("SELECT ProcessInstance.processDefinitionId ");
		tSqlCountCmd.append("FROM   WorkItem  ");
		tSqlCountCmd.append("inner join WorkAssignment  ON  WorkAssignment.workItemOID = WorkItem.OID ");
		tSqlCountCmd.append("inner join ProcessInstance  ON ProcessInstance.contextOID = WorkItem.contextOID ");
		tSqlCountCmd.append("inner join ParticipantActivityInstance ON WorkItem.containerOID = ParticipantActivityInstance.OID ");
		tSqlCountCmd.append("inner join ProcessContext  ON ProcessInstance.OID = ProcessContext.containerOID ");
		tSqlCountCmd.append("inner join CustomProcessPackage on CustomProcessPackage.OID =ProcessContext.processPackageOID ");
		tSqlCountCmd.append("inner join ProcessPackage_ProcessDef on ProcessPackage_ProcessDef.ProcessPackageOID=CustomProcessPackage.OID ");
		tSqlCountCmd.append("inner join ProcessDefinition on ProcessPackage_ProcessDef.ProcessDefinitionOID = ProcessDefinition.OID ");
		tSqlCountCmd.append("inner join BlockActivityInstance  ON  ParticipantActivityInstance.containerOID = BlockActivityInstance.OID ");
		tSqlCountCmd.append("inner join ActivityDefinition  BlockActivityDefinition on ProcessDefinition.OID = BlockActivityDefinition.containerOID ");
		tSqlCountCmd.append("AND BlockActivityDefinition.id = BlockActivityInstance.definitionId ");
		tSqlCountCmd.append("inner join BlockActivity ON BlockActivityDefinition.activityTypeOID = BlockActivity.OID ");
		tSqlCountCmd.append("inner join ActivitySetDefinition ON ProcessDefinition.OID = ActivitySetDefinition.containerOID ");
		tSqlCountCmd.append("AND ActivitySetDefinition.id = BlockActivity.activitySetDefinitionId ");
		tSqlCountCmd.append("inner join ActivityDefinition  ON ParticipantActivityInstance.definitionId = ActivityDefinition.id ");
		tSqlCountCmd.append("AND ActivitySetDefinition.OID =ActivityDefinition.containerOID ");
		tSqlCountCmd.append("inner join FormFieldAccessDefinition on FormFieldAccessDefinition.OID = ActivityDefinition.formFieldAccessDefinitionOID ");
		tSqlCountCmd.append("AND FormFieldAccessDefinition.formCloudAccessControl IS NOT NULL ");
		if (workItemOID != null) {
			tSqlCountCmd.append("AND WorkItem.OID = ? ");
			tStmtHandler.addIndexValue(workItemOID);
		}
		if (labelOIDs != null){
			tSqlCountCmd.append(" inner join WorkAssignment_Label on WorkAssignment.OID = WorkAssignment_Label.WorkAssignmentOID "); 
			appendLabelCondition(tSqlCountCmd, tStmtHandler);
		}else{
			tSqlCountCmd.append(" left outer join WorkAssignment_Label on WorkAssignment.OID = WorkAssignment_Label.WorkAssignmentOID ");
		}
		
		if (withProcessCondition || sysIntegratedProcess) {	
			if (requesterName != null) {
				tSqlCountCmd.append(", Users ");
			}
			if (localReleDataConds != null && localReleDataConds.size() > 0) {
				tSqlCountCmd.append(", LocalRelevantData, StringWorkflowRuntimeValue ");
			}
		}

		tSqlCountCmd.append("WHERE  1=1 ");
		
		if( labelOIDs == null){
			tSqlCountCmd.append("AND WorkAssignment_Label.WorkAssignmentOID is null ");
		}
		
		// filter viewTimes: 0 unread, >0 read
		if(viewTimesType !=null)
		{
			if(viewTimesType.equals(ViewTimesType.UNREAD))
			{
				tSqlCountCmd.append("AND WorkAssignment.viewTimes = 0 ");
			}
			else if(viewTimesType.equals(ViewTimesType.READ))
			{
				tSqlCountCmd.append("AND WorkAssignment.viewTimes >0 ");
			}
			else if(viewTimesType.equals(ViewTimesType.ALL))
			{
				tSqlCountCmd.append("AND WorkAssignment.viewTimes >=0 ");
			}
		}
		
		if(sysIntegratedProcess) {
			tSqlCountCmd.append("AND ProcessInstance.sysIntegratedWith > 0 ");
		}
		if (withProcessCondition) {
			if (processId != null) {
				tSqlCountCmd.append(" AND ProcessInstance.processDefinitionId = ? ");
				tStmtHandler.addIndexValue(processId);
			}
			if (processIds != null) {
				tSqlCountCmd.append("AND ProcessInstance.processDefinitionId in (");
				appendProcessIds(tSqlCountCmd, tStmtHandler);
				tSqlCountCmd.append(") ");
			}
			if (subject != null) {
				tSqlCountCmd.append("AND ProcessInstance.subject like ? ");
				tStmtHandler.addIndexValue("%" + subject + "%");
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
				tSqlCountCmd
						.append("AND ProcessInstance.contextOID = LocalRelevantData.containerOID AND LocalRelevantData.valueOID = StringWorkflowRuntimeValue.OID ");
				Object tKey = localReleDataConds.keySet().iterator().next();
				Object tValue = localReleDataConds.get(tKey);
					if (tValue != null) {
						tSqlCountCmd.append(" AND LocalRelevantData.id = ?");
						tStmtHandler.addIndexValue(tKey);
						tSqlCountCmd.append(" AND StringWorkflowRuntimeValue.stringValue LIKE ? ");
						tStmtHandler.addIndexValue("%" + tValue + "%");
					}
			}
			if (processIdFilter != null && processIdFilter.size()>0){
				tSqlCountCmd.append(" AND ProcessInstance.processDefinitionId Not in (");
				for (Iterator iterResults = processIdFilter.iterator(); iterResults
						.hasNext();) {
					Object tObject = iterResults.next();

					String tPrecessId = (String) tObject;

						tSqlCountCmd.append("'");
						tSqlCountCmd.append(tPrecessId);
						tSqlCountCmd.append("'");

					if(iterResults.hasNext())
						tSqlCountCmd.append(",");
				}
				tSqlCountCmd.append(") ");
			}
		}
		if (this.workItemName != null) {
			tSqlCountCmd.append("AND WorkItem.workItemName like ? ");
			tStmtHandler.addIndexValue("%" + this.workItemName + "%");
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
        } else if (endTime != null) {
            tSqlCountCmd.append("AND WorkItem.createdTime <= ? ");
            tStmtHandler.addIndexValue(endTime);
        }
		// Assignee is this user
		tSqlCountCmd.append("AND WorkAssignment.assigneeOID = ? ");
		tStmtHandler.addIndexValue(userOID);
		tSqlCountCmd.append("AND WorkAssignment.isNotice = 1 ");
		if (this.noticeType != null) {
			tSqlCountCmd.append("AND WorkAssignment.noticeType = ");
			tSqlCountCmd.append(this.noticeType.getValue());
			tSqlCountCmd.append(" ");
		}
		
		// Groups rows from all four branches by process definition; for example, three notices in
		// process A and two in process B leave two rows.
		tSqlCountCmd.append(" )  tmp ");
		tSqlCountCmd.append(" GROUP BY processDefinitionId ");

		JDBCReadingHelper tJdbcHelper = new JDBCReadingHelper();
		PreparedStatement tPrepStemt = null;
		try {
			// counts the number of process groups
			String tSqlCmd =  "SELECT COUNT(*) As Numbers FROM ( " + tSqlCountCmd.toString() + " ) TMP_C";
			// In the example above the wrapped query returns 2, the number of groups that makes up
			// the list's total size.
			tPrepStemt = tJdbcHelper.createPrepareStatement(tSqlCmd);
			// Binds every collected value in order; the four branches append the same sequence, so
			// each value is bound four times.
			tStmtHandler.setIndexValuesForStatement(tPrepStemt);
			ResultSet tRS = tPrepStemt.executeQuery();
			// Reads the single COUNT(*) column by position.
			if (tRS.next())
				tCount = tRS.getInt(1);
			close(tRS);
		} catch (SQLException e) {
			String err = "SQL Exception error, Select command is: "
					+ tSqlCountCmd;
			log.error(err, e);
			throw e;
		}finally{
			// Close Connection
			tJdbcHelper.releaseResource();
		}
		System.out.println("tSqlCountCmd_count:::"+tSqlCountCmd.toString());
		log.info("tSqlCountCmd_count:::"+tSqlCountCmd.toString());
		return tCount;
	}

	/**
	 * Builds the same four-branch union as countSize, also selecting the instance name, and
	 * returns one map per process definition for the current page, holding the id, the notice
	 * count and one instance name.
	 */
	protected List readList() throws Exception {
		List tResults = null;

		StatementValueHandler tStmtHandler = new StatementValueHandler();
		StringBuffer tQueryString = new StringBuffer(); 
		
		// Each group gets its row count and the greatest instance name in it; for example, rows
		// named "Leave-01" and "Leave-02" under one definition give ProcessNumbers 2 and name
		// "Leave-02".
		tQueryString.append(" SELECT COUNT(processDefinitionId) as ProcessNumbers, processDefinitionId, MAX(processInstanceName) as processInstanceName  FROM (");
		tQueryString.append(" SELECT ProcessInstance.processDefinitionId , ProcessInstance.processInstanceName ");
		tQueryString.append("FROM   WorkItem  ");
		tQueryString.append("inner join WorkAssignment  ON  WorkAssignment.workItemOID = WorkItem.OID ");
		tQueryString.append("inner join ProcessInstance  ON ProcessInstance.contextOID = WorkItem.contextOID ");
		tQueryString.append("inner join ParticipantActivityInstance ON WorkItem.containerOID = ParticipantActivityInstance.OID ");
		// Left join, so instances without a level row are kept; no column from PrsInsLvl appears
		// in the select list.
		tQueryString.append("left join PrsInsLvl  ON ProcessInstance.insLevelOID = PrsInsLvl.OID ");
		tQueryString.append("inner join ProcessContext  ON ProcessInstance.OID = ProcessContext.containerOID ");
		tQueryString.append("inner join ProcessPackage on ProcessPackage.OID =ProcessContext.processPackageOID ");
		tQueryString.append("inner join ProcessPackage_ProcessDef on ProcessPackage_ProcessDef.ProcessPackageOID=ProcessPackage.OID ");
		tQueryString.append("inner join ProcessDefinition on ProcessPackage_ProcessDef.ProcessDefinitionOID = ProcessDefinition.OID ");
		tQueryString.append("inner join ActivityDefinition on ProcessDefinition.OID = ActivityDefinition.containerOID ");
		tQueryString.append("AND ActivityDefinition.id = ParticipantActivityInstance.definitionId ");
		tQueryString.append("inner join FormFieldAccessDefinition on FormFieldAccessDefinition.OID = ActivityDefinition.formFieldAccessDefinitionOID ");
		tQueryString.append("AND FormFieldAccessDefinition.formCloudAccessControl IS NOT NULL ");
		if (workItemOID != null) {
			tQueryString.append("AND WorkItem.OID = ? ");
			tStmtHandler.addIndexValue(workItemOID);
		}
		if (labelOIDs != null){
			tQueryString.append(" inner join WorkAssignment_Label on WorkAssignment.OID = WorkAssignment_Label.WorkAssignmentOID "); 
			appendLabelCondition(tQueryString, tStmtHandler);
		}else{
			tQueryString.append(" left outer join WorkAssignment_Label on WorkAssignment.OID = WorkAssignment_Label.WorkAssignmentOID ");
		}
			// Here the comma tables are added whenever their filters are set, while their linking
			// predicates still depend on withProcessCondition, which these same filters turn on.
			if (requesterName != null) {
				tQueryString.append(", Users ");
			}
			if(localReleDataConds !=null && localReleDataConds.size()>0){
				tQueryString.append(", LocalRelevantData, StringWorkflowRuntimeValue ");
			}
		// Constant-true start for the WHERE clause so each optional condition below can begin with
		// AND.
		tQueryString.append("WHERE  1=1 ");
		
		// only unlabelled assignments when no label is given
		if( labelOIDs == null){
			tQueryString.append("AND WorkAssignment_Label.WorkAssignmentOID is null ");
		}
		
		// filter viewTimes: 0 unread, >0 read
		if(viewTimesType !=null)
		{
			if(viewTimesType.equals(ViewTimesType.UNREAD))
			{
				tQueryString.append("AND WorkAssignment.viewTimes = 0 ");
			}
			else if(viewTimesType.equals(ViewTimesType.READ))
			{
				tQueryString.append("AND WorkAssignment.viewTimes >0 ");
			}
			else if(viewTimesType.equals(ViewTimesType.ALL))
			{
				tQueryString.append("AND WorkAssignment.viewTimes >=0 ");
			}
		}
		// Same system-integration restriction as in countSize, applied to this first branch.
		if(sysIntegratedProcess) {
			tQueryString.append("AND ProcessInstance.sysIntegratedWith > 0 ");
		}
		// The clauses and bind order must stay identical to countSize so that the count and the
		// page describe the same groups.
		if (withProcessCondition) {
			if (processId != null) {
				tQueryString.append(" AND ProcessInstance.processDefinitionId = ? ");
				tStmtHandler.addIndexValue(processId);
			}
			if (processIds != null) {
				tQueryString.append("AND ProcessInstance.processDefinitionId in (");
				appendProcessIds(tQueryString, tStmtHandler);
				tQueryString.append(") ");
			}
			if (subject != null) {
				tQueryString.append("AND ProcessInstance.subject like ? ");
				tStmtHandler.addIndexValue("%" + subject + "%");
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
			if (localReleDataConds != null && localReleDataConds.size()>0) {
				tQueryString.append("AND ProcessInstance.contextOID = LocalRelevantData.containerOID AND LocalRelevantData.valueOID = StringWorkflowRuntimeValue.OID ");
				// only the first condition is used
				Object tKey = localReleDataConds.keySet().iterator().next();
				Object tValue = localReleDataConds.get(tKey);
					if (tValue != null) {
						tQueryString.append(" AND LocalRelevantData.id = ?");
						tStmtHandler.addIndexValue(tKey);
						tQueryString.append(" AND StringWorkflowRuntimeValue.stringValue LIKE ? ");
						tStmtHandler.addIndexValue("%" + tValue + "%");
					}
			}
			// Exclusion ids are written inline as quoted literals, in the HashSet's iteration
			// order.
			if (processIdFilter != null && processIdFilter.size()>0){
				tQueryString.append(" AND ProcessInstance.processDefinitionId Not in (");
				for (Iterator iterResults = processIdFilter.iterator(); iterResults
						.hasNext();) {
					Object tObject = iterResults.next();

					String tPrecessId = (String) tObject;

						tQueryString.append("'");
						tQueryString.append(tPrecessId);
						tQueryString.append("'");

					if(iterResults.hasNext())
						tQueryString.append(",");
				}
				tQueryString.append(") ");
			}
		}
		// Work item name and time range apply whether or not process conditions are set.
		if (this.workItemName != null) {
			tQueryString.append("AND WorkItem.workItemName like ? ");
			tStmtHandler.addIndexValue("%" + this.workItemName + "%");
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
		// assigneeOID is this user
		tQueryString.append("AND WorkAssignment.assigneeOID = ? ");
		tStmtHandler.addIndexValue(userOID);
		tQueryString.append("AND WorkAssignment.isNotice = 1 ");
		// The notice type value goes into the text as a literal, so it shifts no bind positions.
		if(this.noticeType != null)
		{
			tQueryString.append("AND WorkAssignment.noticeType = ");
			tQueryString.append(this.noticeType.getValue());
			tQueryString.append(" ");
		}
		
		//UNION ALL
		tQueryString.append("Union ALL");
		// Second branch, with the package found in CustomProcessPackage; its bind values follow
		// the first branch's values in the same order.
		tQueryString.append(" SELECT ProcessInstance.processDefinitionId , ProcessInstance.processInstanceName ");
		tQueryString.append("FROM   WorkItem  ");
		tQueryString.append("inner join WorkAssignment  ON  WorkAssignment.workItemOID = WorkItem.OID ");
		tQueryString.append("inner join ProcessInstance  ON ProcessInstance.contextOID = WorkItem.contextOID ");
		tQueryString.append("inner join ParticipantActivityInstance ON WorkItem.containerOID = ParticipantActivityInstance.OID ");
		tQueryString.append("left join PrsInsLvl  ON ProcessInstance.insLevelOID = PrsInsLvl.OID ");
		tQueryString.append("inner join ProcessContext  ON ProcessInstance.OID = ProcessContext.containerOID ");
		tQueryString.append("inner join CustomProcessPackage on CustomProcessPackage.OID =ProcessContext.processPackageOID ");
		tQueryString.append("inner join ProcessPackage_ProcessDef on ProcessPackage_ProcessDef.ProcessPackageOID=CustomProcessPackage.OID ");
		tQueryString.append("inner join ProcessDefinition on ProcessPackage_ProcessDef.ProcessDefinitionOID = ProcessDefinition.OID ");
		tQueryString.append("inner join ActivityDefinition on ProcessDefinition.OID = ActivityDefinition.containerOID ");
		tQueryString.append("AND ActivityDefinition.id = ParticipantActivityInstance.definitionId ");
		tQueryString.append("inner join FormFieldAccessDefinition on FormFieldAccessDefinition.OID = ActivityDefinition.formFieldAccessDefinitionOID ");
		tQueryString.append("AND FormFieldAccessDefinition.formCloudAccessControl IS NOT NULL ");
		if (workItemOID != null) {
			tQueryString.append("AND WorkItem.OID = ? ");
			tStmtHandler.addIndexValue(workItemOID);
		}
		if (labelOIDs != null){
			tQueryString.append(" inner join WorkAssignment_Label on WorkAssignment.OID = WorkAssignment_Label.WorkAssignmentOID "); 
			appendLabelCondition(tQueryString, tStmtHandler);
		}else{
			tQueryString.append(" left outer join WorkAssignment_Label on WorkAssignment.OID = WorkAssignment_Label.WorkAssignmentOID ");
		}
		if (requesterName != null) {
			tQueryString.append(", Users ");
		}
		if(localReleDataConds !=null && localReleDataConds.size()>0){
			tQueryString.append(", LocalRelevantData, StringWorkflowRuntimeValue ");
		}

		tQueryString.append("WHERE  1=1 ");
		
		if( labelOIDs == null){
			tQueryString.append("AND WorkAssignment_Label.WorkAssignmentOID is null ");
		}

		// filter viewTimes: 0 unread, >0 read
		if(viewTimesType !=null)
		{
			if(viewTimesType.equals(ViewTimesType.UNREAD))
			{
				tQueryString.append("AND WorkAssignment.viewTimes = 0 ");
			}
			else if(viewTimesType.equals(ViewTimesType.READ))
			{
				tQueryString.append("AND WorkAssignment.viewTimes >0 ");
			}
			else if(viewTimesType.equals(ViewTimesType.ALL))
			{
				tQueryString.append("AND WorkAssignment.viewTimes >=0 ");
			}			
		}
		if(sysIntegratedProcess) {
			tQueryString.append("AND ProcessInstance.sysIntegratedWith > 0 ");
		}
		// Process-level filters for the second branch, in the same order as the first so the bound
		// values stay aligned.
		if (withProcessCondition) {
			if (processId != null) {
				tQueryString.append(" AND ProcessInstance.processDefinitionId = ? ");
				tStmtHandler.addIndexValue(processId);
			}
			if (processIds != null) {
				tQueryString.append("AND ProcessInstance.processDefinitionId in (");
				appendProcessIds(tQueryString, tStmtHandler);
				tQueryString.append(") ");
			}
			if (subject != null) {
				tQueryString.append("AND ProcessInstance.subject like ? ");
				tStmtHandler.addIndexValue("%" + subject + "%");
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
				tQueryString
						.append("AND ProcessInstance.contextOID = LocalRelevantData.containerOID AND LocalRelevantData.valueOID = StringWorkflowRuntimeValue.OID ");
				Object tKey = localReleDataConds.keySet().iterator().next();
				Object tValue = localReleDataConds.get(tKey);
					if (tValue != null) {
						tQueryString.append(" AND LocalRelevantData.id = ?");
						tStmtHandler.addIndexValue(tKey);
						tQueryString.append(" AND StringWorkflowRuntimeValue.stringValue LIKE ? ");
						tStmtHandler.addIndexValue("%" + tValue + "%");
					}
			}
			if (processIdFilter != null && processIdFilter.size()>0){
				tQueryString.append(" AND ProcessInstance.processDefinitionId Not in (");
				for (Iterator iterResults = processIdFilter.iterator(); iterResults
						.hasNext();) {
					Object tObject = iterResults.next();

					String tPrecessId = (String) tObject;

						tQueryString.append("'");
						tQueryString.append(tPrecessId);
						tQueryString.append("'");

					if(iterResults.hasNext())
						tQueryString.append(",");
				}
				tQueryString.append(") ");
			}
		}
		if (this.workItemName != null) {
			tQueryString.append("AND WorkItem.workItemName like ? ");
			tStmtHandler.addIndexValue("%" + this.workItemName + "%");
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
		// Assignee is this user
		tQueryString.append("AND WorkAssignment.assigneeOID = ? ");
		tStmtHandler.addIndexValue(userOID);
		tQueryString.append("AND WorkAssignment.isNotice = 1 ");
		if (this.noticeType != null) {
			tQueryString.append("AND WorkAssignment.noticeType = ");
			tQueryString.append(this.noticeType.getValue());
			tQueryString.append(" ");
		}
		
		//UNION ALL
		tQueryString.append("Union ALL");
		// Third branch: block-nested activities under ProcessPackage, resolved through
		// BlockActivityInstance, BlockActivity and ActivitySetDefinition as in countSize.
		tQueryString.append(" SELECT ProcessInstance.processDefinitionId , ProcessInstance.processInstanceName ");
		tQueryString.append("FROM   WorkItem  ");
		tQueryString.append("inner join WorkAssignment  ON  WorkAssignment.workItemOID = WorkItem.OID ");
		tQueryString.append("inner join ProcessInstance  ON ProcessInstance.contextOID = WorkItem.contextOID ");
		tQueryString.append("inner join ParticipantActivityInstance ON WorkItem.containerOID = ParticipantActivityInstance.OID ");
		tQueryString.append("left join PrsInsLvl  ON ProcessInstance.insLevelOID = PrsInsLvl.OID ");
		tQueryString.append("inner join ProcessContext  ON ProcessInstance.OID = ProcessContext.containerOID ");
		tQueryString.append("inner join ProcessPackage on ProcessPackage.OID =ProcessContext.processPackageOID ");
		tQueryString.append("inner join ProcessPackage_ProcessDef on ProcessPackage_ProcessDef.ProcessPackageOID=ProcessPackage.OID ");
		tQueryString.append("inner join ProcessDefinition on ProcessPackage_ProcessDef.ProcessDefinitionOID = ProcessDefinition.OID ");
		tQueryString.append("inner join BlockActivityInstance  ON  ParticipantActivityInstance.containerOID = BlockActivityInstance.OID ");
		tQueryString.append("inner join ActivityDefinition  BlockActivityDefinition on ProcessDefinition.OID = BlockActivityDefinition.containerOID ");
		tQueryString.append("AND BlockActivityDefinition.id = BlockActivityInstance.definitionId ");
		tQueryString.append("inner join BlockActivity ON BlockActivityDefinition.activityTypeOID = BlockActivity.OID ");
		tQueryString.append("inner join ActivitySetDefinition ON ProcessDefinition.OID = ActivitySetDefinition.containerOID ");
		tQueryString.append("AND ActivitySetDefinition.id = BlockActivity.activitySetDefinitionId ");
		tQueryString.append("inner join ActivityDefinition  ON ParticipantActivityInstance.definitionId = ActivityDefinition.id ");
		tQueryString.append("AND ActivitySetDefinition.OID =ActivityDefinition.containerOID ");
		tQueryString.append("inner join FormFieldAccessDefinition on FormFieldAccessDefinition.OID = ActivityDefinition.formFieldAccessDefinitionOID ");
		tQueryString.append("AND FormFieldAccessDefinition.formCloudAccessControl IS NOT NULL ");
		if (workItemOID != null) {
			tQueryString.append("AND WorkItem.OID = ? ");
			tStmtHandler.addIndexValue(workItemOID);
		}
		if (labelOIDs != null){
			tQueryString.append(" inner join WorkAssignment_Label on WorkAssignment.OID = WorkAssignment_Label.WorkAssignmentOID "); 
			appendLabelCondition(tQueryString, tStmtHandler);
		}else{
			tQueryString.append(" left outer join WorkAssignment_Label on WorkAssignment.OID = WorkAssignment_Label.WorkAssignmentOID ");
		}
		if (requesterName != null) {
			tQueryString.append(", Users ");
		}
		if(localReleDataConds !=null && localReleDataConds.size()>0){
			tQueryString.append(", LocalRelevantData, StringWorkflowRuntimeValue ");
		}

		tQueryString.append("WHERE  1=1 ");
		
		if( labelOIDs == null){
			tQueryString.append("AND WorkAssignment_Label.WorkAssignmentOID is null ");
		}

		// filter viewTimes: 0 unread, >0 read
		if(viewTimesType !=null)
		{
			if(viewTimesType.equals(ViewTimesType.UNREAD))
			{
				tQueryString.append("AND WorkAssignment.viewTimes = 0 ");
			}
			else if(viewTimesType.equals(ViewTimesType.READ))
			{
				tQueryString.append("AND WorkAssignment.viewTimes >0 ");
			}
			else if(viewTimesType.equals(ViewTimesType.ALL))
			{
				tQueryString.append("AND WorkAssignment.viewTimes >=0 ");
			}			
		}
		if(sysIntegratedProcess) {
			tQueryString.append("AND ProcessInstance.sysIntegratedWith > 0 ");
		}
		// Process-level filters for the third branch, in the same clause order as the earlier
		// branches.
		if (withProcessCondition) {
			if (processId != null) {
				tQueryString.append(" AND ProcessInstance.processDefinitionId = ? ");
				tStmtHandler.addIndexValue(processId);
			}
			if (processIds != null) {
				tQueryString.append("AND ProcessInstance.processDefinitionId in (");
				appendProcessIds(tQueryString, tStmtHandler);
				tQueryString.append(") ");
			}
			if (subject != null) {
				tQueryString.append("AND ProcessInstance.subject like ? ");
				tStmtHandler.addIndexValue("%" + subject + "%");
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
				tQueryString
						.append("AND ProcessInstance.contextOID = LocalRelevantData.containerOID AND LocalRelevantData.valueOID = StringWorkflowRuntimeValue.OID ");
				Object tKey = localReleDataConds.keySet().iterator().next();
				Object tValue = localReleDataConds.get(tKey);
					if (tValue != null) {
						tQueryString.append(" AND LocalRelevantData.id = ?");
						tStmtHandler.addIndexValue(tKey);
						tQueryString.append(" AND StringWorkflowRuntimeValue.stringValue LIKE ? ");
						tStmtHandler.addIndexValue("%" + tValue + "%");
					}
			}
			if (processIdFilter != null && processIdFilter.size()>0){
				tQueryString.append(" AND ProcessInstance.processDefinitionId Not in (");
				for (Iterator iterResults = processIdFilter.iterator(); iterResults
						.hasNext();) {
					Object tObject = iterResults.next();

					String tPrecessId = (String) tObject;

						tQueryString.append("'");
						tQueryString.append(tPrecessId);
						tQueryString.append("'");

					if(iterResults.hasNext())
						tQueryString.append(",");
				}
				tQueryString.append(") ");
			}
		}
		if (this.workItemName != null) {
			tQueryString.append("AND WorkItem.workItemName like ? ");
			tStmtHandler.addIndexValue("%" + this.workItemName + "%");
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
		// Assignee is this user
		tQueryString.append("AND WorkAssignment.assigneeOID = ? ");
		tStmtHandler.addIndexValue(userOID);
		tQueryString.append("AND WorkAssignment.isNotice = 1 ");
		if (this.noticeType != null) {
			tQueryString.append("AND WorkAssignment.noticeType = ");
			tQueryString.append(this.noticeType.getValue());
			tQueryString.append(" ");
		}
		
		//UNION ALL
		tQueryString.append("Union ALL");
		// Fourth branch: block-nested activities under CustomProcessPackage.
		tQueryString.append(" SELECT ProcessInstance.processDefinitionId , ProcessInstance.processInstanceName ");
		tQueryString.append("FROM   WorkItem  ");
		tQueryString.append("inner join WorkAssignment  ON  WorkAssignment.workItemOID = WorkItem.OID ");
		tQueryString.append("inner join ProcessInstance  ON ProcessInstance.contextOID = WorkItem.contextOID ");
		tQueryString.append("inner join ParticipantActivityInstance ON WorkItem.containerOID = ParticipantActivityInstance.OID ");
		tQueryString.append("left join PrsInsLvl  ON ProcessInstance.insLevelOID = PrsInsLvl.OID ");
		tQueryString.append("inner join ProcessContext  ON ProcessInstance.OID = ProcessContext.containerOID ");
		tQueryString.append("inner join CustomProcessPackage on CustomProcessPackage.OID =ProcessContext.processPackageOID ");
		tQueryString.append("inner join ProcessPackage_ProcessDef on ProcessPackage_ProcessDef.ProcessPackageOID=CustomProcessPackage.OID ");
		tQueryString.append("inner join ProcessDefinition on ProcessPackage_ProcessDef.ProcessDefinitionOID = ProcessDefinition.OID ");
		tQueryString.append("inner join BlockActivityInstance  ON  ParticipantActivityInstance.containerOID = BlockActivityInstance.OID ");
		tQueryString.append("inner join ActivityDefinition  BlockActivityDefinition on ProcessDefinition.OID = BlockActivityDefinition.containerOID ");
		tQueryString.append("AND BlockActivityDefinition.id = BlockActivityInstance.definitionId ");
		tQueryString.append("inner join BlockActivity ON BlockActivityDefinition.activityTypeOID = BlockActivity.OID ");
		tQueryString.append("inner join ActivitySetDefinition ON ProcessDefinition.OID = ActivitySetDefinition.containerOID ");
		tQueryString.append("AND ActivitySetDefinition.id = BlockActivity.activitySetDefinitionId ");
		tQueryString.append("inner join ActivityDefinition  ON ParticipantActivityInstance.definitionId = ActivityDefinition.id ");
		tQueryString.append("AND ActivitySetDefinition.OID =ActivityDefinition.containerOID ");
		tQueryString.append("inner join FormFieldAccessDefinition on FormFieldAccessDefinition.OID = ActivityDefinition.formFieldAccessDefinitionOID ");
		tQueryString.append("AND FormFieldAccessDefinition.formCloudAccessControl IS NOT NULL ");
		if (workItemOID != null) {
			tQueryString.append("AND WorkItem.OID = ? ");
			tStmtHandler.addIndexValue(workItemOID);
		}
		if (labelOIDs != null){
			tQueryString.append(" inner join WorkAssignment_Label on WorkAssignment.OID = WorkAssignment_Label.WorkAssignmentOID "); 
			appendLabelCondition(tQueryString, tStmtHandler);
		}else{
			tQueryString.append(" left outer join WorkAssignment_Label on WorkAssignment.OID = WorkAssignment_Label.WorkAssignmentOID ");
		}
		if (requesterName != null) {
			tQueryString.append(", Users ");
		}
		if(localReleDataConds !=null && localReleDataConds.size()>0){
			tQueryString.append(", LocalRelevantData, StringWorkflowRuntimeValue ");
		}

		tQueryString.append("WHERE  1=1 ");
		
		if( labelOIDs == null){
			tQueryString.append("AND WorkAssignment_Label.WorkAssignmentOID is null ");
		}

		// filter viewTimes: 0 unread, >0 read
		if(viewTimesType !=null)
		{
			if(viewTimesType.equals(ViewTimesType.UNREAD))
			{
				tQueryString.append("AND WorkAssignment.viewTimes = 0 ");
			}
			else if(viewTimesType.equals(ViewTimesType.READ))
			{
				tQueryString.append("AND WorkAssignment.viewTimes >0 ");
			}
			else if(viewTimesType.equals(ViewTimesType.ALL))
			{
				tQueryString.append("AND WorkAssignment.viewTimes >=0 ");
			}			
		}
		if(sysIntegratedProcess) {
			tQueryString.append("AND ProcessInstance.sysIntegratedWith > 0 ");
		}
		// Process-level filters for the last branch; these are the final bind values before the
		// assignee.
		if (withProcessCondition) {
			if (processId != null) {
				tQueryString.append(" AND ProcessInstance.processDefinitionId = ? ");
				tStmtHandler.addIndexValue(processId);
			}
			if (processIds != null) {
				tQueryString.append("AND ProcessInstance.processDefinitionId in (");
				appendProcessIds(tQueryString, tStmtHandler);
				tQueryString.append(") ");
			}
			if (subject != null) {
				tQueryString.append("AND ProcessInstance.subject like ? ");
				tStmtHandler.addIndexValue("%" + subject + "%");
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
				tQueryString
						.append("AND ProcessInstance.contextOID = LocalRelevantData.containerOID AND LocalRelevantData.valueOID = StringWorkflowRuntimeValue.OID ");
				Object tKey = localReleDataConds.keySet().iterator().next();
				Object tValue = localReleDataConds.get(tKey);
					if (tValue != null) {
						tQueryString.append(" AND LocalRelevantData.id = ?");
						tStmtHandler.addIndexValue(tKey);
						tQueryString.append(" AND StringWorkflowRuntimeValue.stringValue LIKE ? ");
						tStmtHandler.addIndexValue("%" + tValue + "%");
					}
			}
			if (processIdFilter != null && processIdFilter.size()>0){
				tQueryString.append(" AND ProcessInstance.processDefinitionId Not in (");
				for (Iterator iterResults = processIdFilter.iterator(); iterResults
						.hasNext();) {
					Object tObject = iterResults.next();

					String tPrecessId = (String) tObject;

						tQueryString.append("'");
						tQueryString.append(tPrecessId);
						tQueryString.append("'");

					if(iterResults.hasNext())
						tQueryString.append(",");
				}
				tQueryString.append(") ");
			}
		}
		if (this.workItemName != null) {
			tQueryString.append("AND WorkItem.workItemName like ? ");
			tStmtHandler.addIndexValue("%" + this.workItemName + "%");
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
		// Assignee is this user
		tQueryString.append("AND WorkAssignment.assigneeOID = ? ");
		tStmtHandler.addIndexValue(userOID);
		tQueryString.append("AND WorkAssignment.isNotice = 1 ");
		if (this.noticeType != null) {
			tQueryString.append("AND WorkAssignment.noticeType = ");
			tQueryString.append(this.noticeType.getValue());
			tQueryString.append(" ");
		}
		
		// Closes the derived table; grouping here yields the ProcessNumbers count and the name
		// chosen by MAX for each process definition.
		tQueryString.append(" ) tmp ");
		tQueryString.append(" GROUP BY processDefinitionId ");
		
		// Loads the EJB properties; if loading fails, a ServiceException is thrown before any
		// query runs.
		Properties  tProperties = new Properties();

		try {
			tProperties = NaNaPropertiesTable.getInstance().getProperties(
					NaNaPropertiesType.EJB);
		} catch (SystemException e) {
			log.error("Cannot to find property file named '"+
					 NaNaPropertiesType.EJB.toString() +"'.",e);
			throw new ServiceException("Cannot to find property file named '"+
					 NaNaPropertiesType.EJB.toString() +"'.",e);
		}

		JDBCReadingHelper tJdbcHelper = new JDBCReadingHelper();
		PreparedStatement tPrepStemt = null;
		try {
			// A scroll-insensitive, read-only result set is requested so the cursor can be
			// positioned with absolute before rows are read.
			tPrepStemt = tJdbcHelper.createPrepareStatement(tQueryString.toString(),
					ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
			tStmtHandler.setIndexValuesForStatement(tPrepStemt);
			ResultSet tRS = tPrepStemt.executeQuery();
			// The inherited absolute positions the cursor before dumpToList reads; dumpToList then
			// takes at most one page of rows from there.
			absolute(tRS);
			tResults = dumpToList(tRS);
			close(tRS);
		} catch (SQLException e) {
			String tErr = "SQL Exception error, Select command is: "
					+ tQueryString.toString();
			log.error(tErr, e);
			throw e;
		}finally{
			// Close Connection
			tJdbcHelper.releaseResource();
		}
		// getTotalSize reflects the earlier count of groups, not the number of rows in this page.
		log.debug(new StringBuffer("User(OID: ").append(
				this.userOID).append(
						") have ").append(getTotalSize()).append(
						" notice workitem(s).").toString());
            
      System.out.println("tQueryString:::"+tQueryString.toString());
      log.info("tQueryString:::"+tQueryString.toString());
		return tResults;
	
	}

	/**
	 * Make the list of notice counts per process.
	 * 
	 * @param pRS
	 *            ResultSet
	 * @return List of maps with the keys Id, Numbers and Name
	 * @throws SQLException
	 *             exception
	 */
	private List dumpToList(ResultSet pRS) throws SQLException {
		// Reads rows from the cursor's current position until the page is full or rows run out; no
		// rows, or a page size of 0, gives an empty list.
		List tResult = new ArrayList();
		int tCount = 0;
		// The page size test comes first, so no row past the page is consumed from the result set.
		while (tCount < getPageSize() && pRS.next()) {
			
			// The per-group count is read as a String and stored under Numbers as text.
			String tNumbers = pRS.getString( "ProcessNumbers" );
			String tprocessDefinitionId = pRS.getString("processDefinitionId");
			String tprocessInstanceName = pRS.getString("processInstanceName");
			
			tCount++;
			Map tMap = new HashMap();
			// Each map uses the keys Id, Numbers and Name, which callers read from the list
			// results.
			tMap.put( "Id", tprocessDefinitionId);
			tMap.put( "Numbers" , tNumbers);
			tMap.put( "Name" , tprocessInstanceName);

			tResult.add(tMap);
		}
		return tResult;
	}
	/**
	 * Appends one bound condition per label OID to the ON clause of the inner label join; an empty
	 * collection appends nothing, which keeps every assignment that has any label.
	 */
	private void appendLabelCondition(StringBuffer pSqlCmd, StatementValueHandler pStmtHandler) {
		Iterator iterLabels = labelOIDs.iterator();
		while (iterLabels.hasNext()) {
			String tLabelOID = (String) iterLabels.next();
			// The last label is matched on the joined label row, each other one must be carried by
			// another label row of the same assignment.
			pSqlCmd.append(iterLabels.hasNext() ? PerformableWorkItemListReader.OTHER_LABEL_CONDITION
					: "AND WorkAssignment_Label.LabelOID = ? ");
			// One value is bound per label in iteration order, matching the one placeholder each
			// appended condition carries.
			pStmtHandler.addIndexValue(tLabelOID);
		}
	}

	/**
	 * Appends one placeholder per process definition id of the comma-separated processIds
	 * condition and binds the ids in the same order.
	 */
	private void appendProcessIds(StringBuffer pSqlCmd, StatementValueHandler pStmtHandler) {
		// If the split yields [A, B], this appends "?,?" and binds A then B; the caller writes the
		// surrounding IN parentheses.
		List tIds = McloudRejectableListReader.splitProcessIds(processIds);
		for (int i = 0; i < tIds.size(); i++) {
			if (i > 0) {
				pSqlCmd.append(",");
			}
			pSqlCmd.append("?");
			pStmtHandler.addIndexValue(tIds.get(i));
		}
	}

	/**
	 * Returns a locale-specific level name through RsrcBundleListHelper, using the lvlName column
	 * together with LvlBundle and lvlName.
	 */
	private String getPrsInsName(ResultSet pRs) throws SQLException{
		return RsrcBundleListHelper.getInstance().getValueByLocale(
				getLocale(), pRs, "lvlName", "LvlBundle",
				"lvlName");
	}
	
	/**
	 * Returns a locale-specific instance name through RsrcBundleListHelper, using the
	 * processInstanceName column together with bundleContainer and name.
	 */
	private String getProcessInstanceName(ResultSet pRs) throws SQLException{
		return RsrcBundleListHelper.getInstance().getValueByLocale(
				getLocale(), pRs, "processInstanceName", "bundleContainer",
				"name");
	}
	
	/**
	 * Reports whether the configured DATABASE property of the EJB properties names Oracle.
	 */
	private boolean isOracle(){
		// Determine whether the database is Oracle
		boolean isOracle = false;
		
		try {
			String tDB = NaNaPropertiesTable.getInstance().getPropertyValue(
					NaNaPropertiesType.EJB, PropertyKey.DATABASE);
			// The comparison ignores case, so "oracle" and "Oracle" both count as Oracle.
			if("ORACLE".equalsIgnoreCase(tDB) ){
				if(log.isDebugEnabled()){
					log.debug("Data Base is ORACLE, we use ' NOT EXISTS ' instead of ' NOT IN '. ");
				}
				isOracle = true;
			}else{
				if(log.isDebugEnabled()){
					log.debug("Data Base is NOT ORACLE, we use ' NOT IN '. ");
				}
			}
		} catch (SystemException e1) {
			if(log.isWarnEnabled()){
				log.warn("Unable to fetch Configuration Key:" + PropertyKey.DATABASE +
						" in File:" + NaNaPropertiesType.EJB +
						", we assume it is MSSQL." , e1);
			}
		}
		
		return isOracle;
	}

}
