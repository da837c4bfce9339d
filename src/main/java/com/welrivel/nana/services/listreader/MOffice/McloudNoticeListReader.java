/*
 * Builds a paged list of one user's notice work assignments, limited to activities whose form
 * access definition has formCloudAccessControl set, and converts the rows into WorkItemForListDTO
 * objects. The public entry points store the user, the page settings and any search filters in
 * instance fields, then call count() and read() of the base reader and return makeListResultsTO().
 * countSize and readList both read those fields to build the same four-branch UNION ALL query:
 * standard or custom process packages, with activities either at top level or inside a block
 * activity. Bind values are collected in placeholder order by a StatementValueHandler. dumpToList
 * resolves each row's main process instance for serial number, subject, requester and level, and
 * caches level lookups in prsInsLvl.
 */
package com.welrivel.nana.services.listreader.MOffice;

import com.welrivel.nana.data_transfer.WorkItemForListDTO;
import com.welrivel.nana.domain.workflow_engine.AssignmentType;
import com.welrivel.nana.domain.workflow_engine.NoticeType;
import com.welrivel.nana.domain.workflow_engine.ViewTimesType;
import com.welrivel.nana.domain.workflow_engine.WorkItemStateType;
import com.welrivel.nana.persistence.JDBCReadingHelper;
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
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

/**
 * Per-call state lives in instance fields that the entry points set and both queries read. None of
 * the methods shown resets sysIntegratedProcess, workItemOID or withProcessCondition, or clears
 * the prsInsLvl cache. A reader reused for another call therefore keeps those values from earlier
 * calls.
 */
public class McloudNoticeListReader extends AbstractPageListReader
{

	private static final long serialVersionUID = 1L;

	/**
	 * Key under which each cached level map in prsInsLvl stores the level value. dumpToList writes
	 * it through int autoboxing and reads it back with an Integer cast, so the stored type must
	 * stay Integer.
	 */
	private static final String LEVEL_VAULE = "LevelValue";
	/**
	 * Key for the localized level name String in each cached level map. An empty string is stored
	 * when no name was found, never null.
	 */
	private static final String LEVEL_NAME = "LevelName";

	
	/**
	 * Shared by all instances. Besides errors, it receives the full SQL text of each successful
	 * count and list query at info level.
	 */
	private static NaNaLog log = NaNaLogFactory.getLog(McloudNoticeListReader.class);

	/**
	 * just to hold a User OID.
	 * 
	 */
	private String userOID = null;

	/**
	 * just to hold a ProcessDefinitionId to form for ProcessInstance.
	 */
	private String processId = null;

	/**
	 * just to hold a Set of ProcessDefinitionId to form for ProcessInstance.
	 */
	private String processIds = null;

	/**
	 * just to hold a WorkItemName of WorkItem.
	 */
	private String workItemName = null;

	/**
	 * just to hold a SerialNo of a ProcessInstance.
	 */
	private String serialNo = null;

	/**
	 * just to hold a Subject of a ProcessInstance.
	 */
	private String subject = null;

	/**
	 * just to hold a startTime of WorkItem.
	 */
	private Timestamp startTime = null;

	/**
	 * just to hold a endTime of WorkItem.
	 */
	private Timestamp endTime = null;

	/**
	 * just to hold a requesterName of a ProcessInstance.
	 */
	private String requesterName = null;

	/**
	 * just to hold a Map of LocalRelevantData and it's contains.
	 */
	private Map localReleDataConds = null;

	/**
	 * just to determine whether should verify any ProcessInstance fields.
	 */
	private boolean withProcessCondition = false;

	/**
	 * just to hold a NoticeType of WorkItem.
	 */
	private NoticeType noticeType = null;

	/**
	 * just to determine that is it sysIntegratedProcess.
	 */
	private boolean sysIntegratedProcess = false;

	/**
	 * just to determine Level Mapping of ProcessInstance.
	 */
	private Map prsInsLvl = new HashMap();

	/**
	 * just to determine ViewTime of WorkItem.
	 */
	private ViewTimesType viewTimesType = null;

	/**
	 * just to determine list of Label of WorkAssignment.
	 */
	private Collection labelOIDs = null;

	/**
	 * just to determine a WorkItemOID of WorkItem.
	 */
	private String workItemOID = null;
	
	/**
	 * ProcessDefinitionIds to exclude from the list.
	 * 使用在部分流程需要過濾時
	 */
	private Set processIdFilter = null;
	

	/**
	 * Get MOffice Notice Sys Integrated List.
	 * 
	 * @param pPageSize
	 *            the given PageSize for fetcher.
	 * @param pPageNo
	 *            the given PageNumber for fetcher.
	 * @param pUserOID
	 *            the user OID.
	 * @param pLocale
	 *            locale for fetch content.
	 * @return List of MOffice NoticeList.
	 * @throws Exception
	 *             loger exception.
	 */
	public ListResultsTO getMcloudNoticeSysIntegratedList(int pPageSize, int pPageNo, String pUserOID, Locale pLocale)
			throws Exception
	{
		// Setting this flag adds ProcessInstance.sysIntegratedWith > 0 to every branch of both
		// queries. Nothing shown clears it, so later calls on the same reader keep the
		// restriction.
		sysIntegratedProcess = true;
		return this.getMcloudNoticeList(pPageSize, pPageNo, pUserOID, pLocale);
	}

	/**
	 * Get MOffice Notice Sys Integrated List.
	 * 
	 * @param pPageSize
	 *            the given PageSize for fetcher.
	 * @param pPageNo
	 *            the given PageNumber for fetcher.
	 * @param pUserOID
	 *            the user OID.
	 * @param pSearchConditionMap
	 *            a given Map of Search Conditions.
	 * @param pLocale
	 *            locale for fetch content.
	 * @return List of MOffice NoticeList.
	 * @throws Exception
	 *             loger exception.
	 */
	public ListResultsTO getMcloudNoticeSysIntegratedList(int pPageSize, int pPageNo, String pUserOID,
			Map pSearchConditionMap, Locale pLocale) throws Exception
	{
		// Same flag as in the four-argument overload. The search map is then applied by the
		// delegate before counting and reading.
		sysIntegratedProcess = true;
		return this.getMcloudNoticeList(pPageSize, pPageNo, pUserOID, pSearchConditionMap, pLocale);
	}

	/**
	 * Get mCloud Notice for WorkItemOID.
	 * 
	 * @param pUserOID
	 *            the user OID.
	 * @param pWorkItemOID
	 *            a WorkItem OID.
	 * @param pLocale
	 *            locale for fetch content.
	 * @return List of mCloud NoticeList.
	 * @throws Exception
	 *             loger exception.
	 */
	public ListResultsTO getMcloudNoticeForWorkItemOID(String pUserOID, String pWorkItemOID, Locale pLocale)
			throws Exception
	{
		// A non-null workItemOID makes both queries keep only assignments of that work item. Page
		// size 1 and page 1 then return the first such notice assignment for the user in list
		// order, while the count still covers all of them.
		this.workItemOID = pWorkItemOID;
		return this.getMcloudNoticeList(1, 1, pUserOID, pLocale);
	}

	/**
	 * Get MOffice Notice List.
	 * 
	 * @param pPageSize
	 *            the given PageSize for fetcher.
	 * @param pPageNo
	 *            the given PageNumber for fetcher.
	 * @param pUserOID
	 *            the user OID.
	 * @param pLocale
	 *            locale for fetch content.
	 * @return List of MOffice NoticeList.
	 * @throws Exception
	 *             loger exception.
	 */
	public ListResultsTO getMcloudNoticeList(int pPageSize, int pPageNo, String pUserOID, Locale pLocale)
			throws Exception
	{
		// A null user is refused before any field changes, because every query branch binds
		// userOID to WorkAssignment.assigneeOID.
		if (pUserOID == null)
		{
			log.error("Argument 'pUserOID' cannot be null.");
			throw new IllegalArgumentException("Argument 'pUserOID' cannot be null.");
		}
		// The locale decides whether dumpToList selects bundle columns and localizes names, and
		// the page size caps how many rows it converts, so both must be set before read().
		this.setLocale(pLocale);
		this.setPageSize(pPageSize);
		this.setPageNo(pPageNo);
		userOID = pUserOID;
		// Both overloads call count, read and makeListResultsTO in this order. No filter field
		// changes between the two queries, so they are built from the same conditions.
		this.count();
		this.read();
		return this.makeListResultsTO();
	}

	/**
	 * Get MOffice Notice List.
	 * 
	 * @param pPageSize
	 *            the given PageSize for fetcher.
	 * @param pPageNo
	 *            the given PageNumber for fetcher.
	 * @param pUserOID
	 *            the user OID.
	 * @param pSearchConditionMap
	 *            a given Map of Search Conditions.
	 * @param pLocale
	 *            locale for fetch content.
	 * @return List of MOffice NoticeList.
	 * @throws Exception
	 *             loger exception.
	 */
	public ListResultsTO getMcloudNoticeList(int pPageSize, int pPageNo, String pUserOID, Map pSearchConditionMap,
			Locale pLocale) throws Exception
	{
		// Checked before the search map is applied, so a null user leaves every filter field as it
		// was.
		if (pUserOID == null)
		{
			log.error("Argument 'pUserOID' cannot be null.");
			throw new IllegalArgumentException("Argument 'pUserOID' cannot be null.");
		}
		// With a null map, all filter fields keep whatever earlier calls on this reader left in
		// them. With a map, each field below is overwritten, possibly with null.
		if (pSearchConditionMap != null)
		{
			SearchCondictions tSearchCondictions = new SearchCondictions(pSearchConditionMap);
			this.subject = tSearchCondictions.getSubject();
			this.serialNo = tSearchCondictions.getSerialNo();
			this.workItemName = tSearchCondictions.getWorkItemName();
			this.startTime = tSearchCondictions.getStartTime();
			this.endTime = tSearchCondictions.getEndTime();
			this.processId = tSearchCondictions.getProcessId();
			// processIds is turned into a list of quoted SQL literals because the queries splice
			// it as text into IN (...) instead of binding it. toQuotedIdList shows a worked
			// example.
			this.processIds = this.toQuotedIdList(tSearchCondictions.getProcessIds());
			this.requesterName = tSearchCondictions.getRequesterName();
			this.noticeType = tSearchCondictions.getNoticeWorkItemType();
			this.localReleDataConds = tSearchCondictions.getLocalRelevantDataConds();
			if (log.isDebugEnabled())
			{
				log.debug("Local Rele Data Cond:" + this.localReleDataConds);
			}
			// withProcessCondition gates the ProcessInstance filters in every branch and is set
			// when any process-level value or a non-empty relevant-data map is given. A non-null
			// requesterName therefore always comes with the flag on, which keeps the Users comma
			// join and its join condition together. Work item name, time range, view times, labels
			// and notice type apply without the flag.
			if (this.processId != null || this.processIds != null || this.subject != null || this.serialNo != null
					|| this.requesterName != null
					|| (this.localReleDataConds != null && this.localReleDataConds.size() > 0))
			{
				withProcessCondition = true;
			}
			this.viewTimesType = tSearchCondictions.getViewTimesType();
			this.labelOIDs = tSearchCondictions.getLabelOIDs();
			this.processIdFilter = tSearchCondictions.getProcessIdFilter();
			// A non-empty exclusion set also turns the flag on, because the NOT IN clause is only
			// appended inside the withProcessCondition block. An empty set adds nothing.
			if(this.processIdFilter!=null && this.processIdFilter.size()>0 )
			{
				this.withProcessCondition = true;
			}
		}
		this.setLocale(pLocale);
		this.setPageSize(pPageSize);
		this.setPageNo(pPageNo);
		userOID = pUserOID;
		// Same sequence as the four-argument overload: count first, then read, then the result
		// object.
		this.count();
		this.read();
		return this.makeListResultsTO();
	}

	/**
	 * Total Size.
	 * 
	 * according userOID.
	 * 
	 * @return size.
	 */
	protected int countSize() throws Exception
	{
		// Counts matching WorkAssignment OIDs by wrapping four UNION ALL branches in SELECT
		// Count(OID) ... tmp. Each branch appends its joins and conditions in the same order
		// readList uses. Every ? written to the text is paired with one addIndexValue call made at
		// that point, so the handler holds each branch's values again, four times over. Changing
		// one branch, or only one of the two methods, makes the count disagree with the listed
		// rows.
		int tCount = 0;

		// Collects bind values in call order. setIndexValuesForStatement later gives them to
		// placeholders 1, 2, 3 and so on in that order.
		StatementValueHandler tStmtHandler = new StatementValueHandler();
		StringBuffer tSqlCountCmd = new StringBuffer();

		tSqlCountCmd.append(" SELECT Count(OID) As Numbers FROM ( ");
		
		// First branch: work items of activities defined directly in a process definition reached
		// through a standard ProcessPackage. ActivityDefinition is matched by the participant
		// activity instance's definitionId within that definition. The FormFieldAccessDefinition
		// join keeps only activities whose form has formCloudAccessControl set.
		tSqlCountCmd.append("SELECT WorkAssignment.OID ");
		tSqlCountCmd.append("FROM   WorkItem  ");
		tSqlCountCmd.append("inner join WorkAssignment  ON  WorkAssignment.workItemOID = WorkItem.OID ");
		tSqlCountCmd.append("inner join ProcessInstance  ON ProcessInstance.contextOID = WorkItem.contextOID ");
		tSqlCountCmd
				.append("inner join ParticipantActivityInstance ON WorkItem.containerOID = ParticipantActivityInstance.OID ");
		tSqlCountCmd.append("inner join ProcessContext  ON ProcessInstance.OID = ProcessContext.containerOID ");
		
		tSqlCountCmd.append("inner join ProcessPackage on ProcessPackage.OID =ProcessContext.processPackageOID ");
		
		tSqlCountCmd
				.append("inner join ProcessPackage_ProcessDef on ProcessPackage_ProcessDef.ProcessPackageOID=ProcessPackage.OID ");
		
		
		tSqlCountCmd.append("inner join ProcessDefinition on ProcessPackage_ProcessDef.ProcessDefinitionOID = ProcessDefinition.OID ");

		tSqlCountCmd.append("inner join ActivityDefinition on ProcessDefinition.OID = ActivityDefinition.containerOID AND ActivityDefinition.id = ParticipantActivityInstance.definitionId ");
		tSqlCountCmd.append("inner join FormFieldAccessDefinition on FormFieldAccessDefinition.OID = ActivityDefinition.formFieldAccessDefinitionOID AND FormFieldAccessDefinition.formCloudAccessControl IS NOT NULL ");
		
		

		//是否有Label的條件
		if (this.labelOIDs != null)
		{
			// When labels are given, an inner join requires a label row. The label conditions are
			// appended right after its ON clause, so they become part of the join condition and
			// their values are bound before any WHERE value of this branch.
			tSqlCountCmd
					.append(" inner join WorkAssignment_Label on WorkAssignment.OID = WorkAssignment_Label.WorkAssignmentOID ");

			Iterator iterLabels = this.labelOIDs.iterator();
			while (iterLabels.hasNext())
			{
				String tLabelOID = (String) iterLabels.next();

				// Every label but the last appends
				// PerformableWorkItemListReader.OTHER_LABEL_CONDITION, and the last appends the
				// plain LabelOID test. Each label adds exactly one bind value. An empty collection
				// runs no iteration and leaves an inner join that matches assignments with any
				// label.
				tSqlCountCmd.append(iterLabels.hasNext() ? PerformableWorkItemListReader.OTHER_LABEL_CONDITION : "AND WorkAssignment_Label.LabelOID = ? ");
				tStmtHandler.addIndexValue(tLabelOID);
			}

		}
		else
		{
			// Without a label filter, this left outer join plus the
			// WorkAssignment_Label.WorkAssignmentOID is null test below keeps only assignments
			// that carry no label at all.
			tSqlCountCmd
					.append(" left outer join WorkAssignment_Label on WorkAssignment.OID = WorkAssignment_Label.WorkAssignmentOID ");
		}

		// Users is added as a comma join after the ANSI joins. Its matching condition,
		// requesterOID = Users.OID, is only written inside the withProcessCondition block, which
		// is on whenever requesterName came from a search map.
		if ((this.withProcessCondition || sysIntegratedProcess) && requesterName != null)
		{
			tSqlCountCmd.append(", Users ");
		}
		// The two relevant-data tables are comma-joined as well. They are tied to the process
		// instance by the condition added in the withProcessCondition block, which the same
		// non-empty map switches on.
		if (localReleDataConds != null && localReleDataConds.size() > 0)
		{
			tSqlCountCmd.append(", LocalRelevantData, StringWorkflowRuntimeValue ");
		}

		// WHERE 1=1 lets each following condition start with AND, whichever of them are present.
		tSqlCountCmd.append("WHERE  1=1 ");
		if (this.labelOIDs == null)
		{
			tSqlCountCmd.append("AND WorkAssignment_Label.WorkAssignmentOID is null ");
		}
		// UNREAD keeps viewTimes 0, READ keeps viewTimes above 0, and ALL keeps any non-negative
		// count. A null viewTimesType, or any other value, adds no condition.
		if (this.viewTimesType != null)
		{
			if (this.viewTimesType.equals(ViewTimesType.UNREAD))
			{
				tSqlCountCmd.append("AND WorkAssignment.viewTimes = 0 ");

			}
			else if (this.viewTimesType.equals(ViewTimesType.READ))
			{
				tSqlCountCmd.append("AND WorkAssignment.viewTimes >0 ");

			}
			else if (this.viewTimesType.equals(ViewTimesType.ALL))
			{
				tSqlCountCmd.append("AND WorkAssignment.viewTimes >=0 ");
			}
		}

		if (!this.withProcessCondition && this.sysIntegratedProcess)
		{
		}

		if (sysIntegratedProcess)
		{
			// Only process instances with a positive sysIntegratedWith are counted when a
			// sys-integrated entry point set the flag.
			tSqlCountCmd.append("AND ProcessInstance.sysIntegratedWith > 0 ");
		}
		if (this.withProcessCondition)
		{
			if (this.processId != null)
			{
				// processId is bound here, while processIds below is spliced in as pre-quoted text
				// and adds no bind value. When both are set, both conditions must hold.
				tSqlCountCmd.append(" AND ProcessInstance.processDefinitionId = ? ");
				tStmtHandler.addIndexValue(this.processId);
			}
			if (processIds != null)
			{
				tSqlCountCmd.append("AND ProcessInstance.processDefinitionId in (");
				tSqlCountCmd.append(processIds);
				tSqlCountCmd.append(") ");
			}
			if (this.subject != null)
			{
				// Subject, serial number and requester name match as substrings: a subject of abc
				// binds %abc%. Any % or _ inside the given value keeps its LIKE meaning.
				tSqlCountCmd.append("AND ProcessInstance.subject like ? ");
				tStmtHandler.addIndexValue("%" + this.subject + "%");
			}
			if (this.serialNo != null)
			{
				tSqlCountCmd.append("AND ProcessInstance.serialNumber like ? ");
				tStmtHandler.addIndexValue("%" + this.serialNo + "%");
			}
			if (this.requesterName != null)
			{
				tSqlCountCmd.append("AND ProcessInstance.requesterOID = Users.OID ");
				tSqlCountCmd.append("AND Users.userName like ? ");
				tStmtHandler.addIndexValue("%" + this.requesterName + "%");
			}
			if (localReleDataConds != null && localReleDataConds.size() > 0)
			{
				tSqlCountCmd
						.append("AND ProcessInstance.contextOID = LocalRelevantData.containerOID AND LocalRelevantData.valueOID = StringWorkflowRuntimeValue.OID ");
				// Only the first entry the map's key set yields is used, and further entries are
				// ignored. For an entry id mapped to x, LocalRelevantData.id binds the key and
				// stringValue binds %x%. A null value keeps the join to the instance's relevant
				// data but adds no id or value filter and no bind values.
				Object tKey = localReleDataConds.keySet().iterator().next();
				Object tValue = localReleDataConds.get(tKey);
				if (tValue != null)
				{
					tSqlCountCmd.append(" AND LocalRelevantData.id = ?");
					tStmtHandler.addIndexValue(tKey);
					tSqlCountCmd.append(" AND StringWorkflowRuntimeValue.stringValue LIKE ? ");
					tStmtHandler.addIndexValue("%" + tValue + "%");
				}
			}

			//透過這個可以將不要的processId過濾掉
			if(this.processIdFilter!=null && this.processIdFilter.size()>0 )
			{
			    // Each excluded definition id gets one placeholder: a filter of A and B yields NOT
			    // IN (?,?) and binds A then B in the set's iteration order. Elements are cast to
			    // String, so a non-String element raises ClassCastException while the SQL is being
			    // built.
			    tSqlCountCmd.append(" AND ProcessInstance.processDefinitionId Not in (");
			    
			    Iterator iterResults = this.processIdFilter.iterator();
				while (iterResults.hasNext())
				{
					Object tObject = iterResults.next();
					String tPrecessId = (String) tObject;
					
					tSqlCountCmd.append("?");
					tStmtHandler.addIndexValue(tPrecessId);
					
					if (iterResults.hasNext())
					{
						tSqlCountCmd.append(",");
					}
				}
				tSqlCountCmd.append(") ");
			}
		}
		// The work item name filter and the creation-time range apply whether or not
		// withProcessCondition is set.
		if (workItemName != null)
		{
			tSqlCountCmd.append("AND WorkItem.workItemName like ? ");
			tStmtHandler.addIndexValue("%" + workItemName + "%");
		}
		// Both bounds give an inclusive BETWEEN. A start alone gives createdTime >= start, an end
		// alone gives createdTime <= end, and the case binds one or two timestamps to match.
		if (startTime != null)
		{
			if (endTime != null)
			{
				tSqlCountCmd.append("AND WorkItem.createdTime BETWEEN ? AND ? ");
				tStmtHandler.addIndexValue(startTime);
				tStmtHandler.addIndexValue(endTime);
			}
			else
			{
				tSqlCountCmd.append("AND WorkItem.createdTime >= ? ");
				tStmtHandler.addIndexValue(startTime);
			}
		}
		else if (endTime != null)
		{
			tSqlCountCmd.append("AND WorkItem.createdTime <= ? ");
			tStmtHandler.addIndexValue(endTime);
		}

		// The assignee and the isNotice flag are the two conditions every branch always has.
		// userOID is the last value bound in the branch, because the notice type, when given, is
		// written into the SQL text from getValue() and binds nothing.
		tSqlCountCmd.append("AND WorkAssignment.assigneeOID = ? ");
		tStmtHandler.addIndexValue(userOID);
		tSqlCountCmd.append("AND WorkAssignment.isNotice = 1 ");
		if (noticeType != null)
		{
			tSqlCountCmd.append("AND WorkAssignment.noticeType = ");
			tSqlCountCmd.append(noticeType.getValue());
			tSqlCountCmd.append(" ");
		}
		
		// Activities of custom process packages
		tSqlCountCmd.append(" Union ALL ");
		
		tSqlCountCmd.append("SELECT WorkAssignment.OID ");
		tSqlCountCmd.append("FROM   WorkItem  ");
		tSqlCountCmd.append("inner join WorkAssignment  ON  WorkAssignment.workItemOID = WorkItem.OID ");
		tSqlCountCmd.append("inner join ProcessInstance  ON ProcessInstance.contextOID = WorkItem.contextOID ");
		tSqlCountCmd
				.append("inner join ParticipantActivityInstance ON WorkItem.containerOID = ParticipantActivityInstance.OID ");
		tSqlCountCmd.append("inner join ProcessContext  ON ProcessInstance.OID = ProcessContext.containerOID ");
		
		// Second branch: identical to the first except that the package comes from
		// CustomProcessPackage instead of ProcessPackage, and it adds its bind values again in the
		// same order.
		tSqlCountCmd.append("inner join CustomProcessPackage on CustomProcessPackage.OID =ProcessContext.processPackageOID ");
		
		tSqlCountCmd
				.append("inner join ProcessPackage_ProcessDef on ProcessPackage_ProcessDef.ProcessPackageOID=CustomProcessPackage.OID ");
		
		
		tSqlCountCmd.append("inner join ProcessDefinition on ProcessPackage_ProcessDef.ProcessDefinitionOID = ProcessDefinition.OID ");
		
		tSqlCountCmd.append("inner join ActivityDefinition on ProcessDefinition.OID = ActivityDefinition.containerOID AND ActivityDefinition.id = ParticipantActivityInstance.definitionId ");
		tSqlCountCmd.append("inner join FormFieldAccessDefinition on FormFieldAccessDefinition.OID = ActivityDefinition.formFieldAccessDefinitionOID AND FormFieldAccessDefinition.formCloudAccessControl IS NOT NULL ");

		//是否有Label的條件
		if (this.labelOIDs != null)
		{
			tSqlCountCmd
					.append(" inner join WorkAssignment_Label on WorkAssignment.OID = WorkAssignment_Label.WorkAssignmentOID ");

			Iterator iterLabels = this.labelOIDs.iterator();
			while (iterLabels.hasNext())
			{
				String tLabelOID = (String) iterLabels.next();

				tSqlCountCmd.append(iterLabels.hasNext() ? PerformableWorkItemListReader.OTHER_LABEL_CONDITION : "AND WorkAssignment_Label.LabelOID = ? ");
				tStmtHandler.addIndexValue(tLabelOID);
			}

		}
		else
		{
			tSqlCountCmd
					.append(" left outer join WorkAssignment_Label on WorkAssignment.OID = WorkAssignment_Label.WorkAssignmentOID ");
		}

		if ((this.withProcessCondition || sysIntegratedProcess) && requesterName != null)
		{
			tSqlCountCmd.append(", Users ");
		}
		if (localReleDataConds != null && localReleDataConds.size() > 0)
		{
			tSqlCountCmd.append(", LocalRelevantData, StringWorkflowRuntimeValue ");
		}

		tSqlCountCmd.append("WHERE  1=1 ");
		if (this.labelOIDs == null)
		{
			tSqlCountCmd.append("AND WorkAssignment_Label.WorkAssignmentOID is null ");
		}
		if (this.viewTimesType != null)
		{
			if (this.viewTimesType.equals(ViewTimesType.UNREAD))
			{
				tSqlCountCmd.append("AND WorkAssignment.viewTimes = 0 ");

			}
			else if (this.viewTimesType.equals(ViewTimesType.READ))
			{
				tSqlCountCmd.append("AND WorkAssignment.viewTimes >0 ");

			}
			else if (this.viewTimesType.equals(ViewTimesType.ALL))
			{
				tSqlCountCmd.append("AND WorkAssignment.viewTimes >=0 ");
			}
		}

		if (sysIntegratedProcess)
		{
			// Each branch repeats this test itself, because a WHERE clause in one UNION ALL branch
			// does not restrict the others.
			tSqlCountCmd.append("AND ProcessInstance.sysIntegratedWith > 0 ");
		}
		if (this.withProcessCondition)
		{
			if (this.processId != null)
			{
				tSqlCountCmd.append(" AND ProcessInstance.processDefinitionId = ? ");
				tStmtHandler.addIndexValue(this.processId);
			}
			if (processIds != null)
			{
				tSqlCountCmd.append("AND ProcessInstance.processDefinitionId in (");
				tSqlCountCmd.append(processIds);
				tSqlCountCmd.append(") ");
			}
			if (this.subject != null)
			{
				tSqlCountCmd.append("AND ProcessInstance.subject like ? ");
				tStmtHandler.addIndexValue("%" + this.subject + "%");
			}
			if (this.serialNo != null)
			{
				tSqlCountCmd.append("AND ProcessInstance.serialNumber like ? ");
				tStmtHandler.addIndexValue("%" + this.serialNo + "%");
			}
			if (this.requesterName != null)
			{
				tSqlCountCmd.append("AND ProcessInstance.requesterOID = Users.OID ");
				tSqlCountCmd.append("AND Users.userName like ? ");
				tStmtHandler.addIndexValue("%" + this.requesterName + "%");
			}
			if (localReleDataConds != null && localReleDataConds.size() > 0)
			{
				tSqlCountCmd
						.append("AND ProcessInstance.contextOID = LocalRelevantData.containerOID AND LocalRelevantData.valueOID = StringWorkflowRuntimeValue.OID ");
				Object tKey = localReleDataConds.keySet().iterator().next();
				Object tValue = localReleDataConds.get(tKey);
				if (tValue != null)
				{
					tSqlCountCmd.append(" AND LocalRelevantData.id = ?");
					tStmtHandler.addIndexValue(tKey);
					tSqlCountCmd.append(" AND StringWorkflowRuntimeValue.stringValue LIKE ? ");
					tStmtHandler.addIndexValue("%" + tValue + "%");
				}
			}

			//透過這個可以將不要的processId過濾掉
			if(this.processIdFilter!=null && this.processIdFilter.size()>0 )
			{
			    tSqlCountCmd.append(" AND ProcessInstance.processDefinitionId Not in (");
			    
			    Iterator iterResults = this.processIdFilter.iterator();
				while (iterResults.hasNext())
				{
					Object tObject = iterResults.next();
					String tPrecessId = (String) tObject;
					
					tSqlCountCmd.append("?");
					tStmtHandler.addIndexValue(tPrecessId);
					
					if (iterResults.hasNext())
					{
						tSqlCountCmd.append(",");
					}
				}
				tSqlCountCmd.append(") ");
			}
			
		}
		if (workItemName != null)
		{
			tSqlCountCmd.append("AND WorkItem.workItemName like ? ");
			tStmtHandler.addIndexValue("%" + workItemName + "%");
		}
		if (startTime != null)
		{
			if (endTime != null)
			{
				tSqlCountCmd.append("AND WorkItem.createdTime BETWEEN ? AND ? ");
				tStmtHandler.addIndexValue(startTime);
				tStmtHandler.addIndexValue(endTime);
			}
			else
			{
				tSqlCountCmd.append("AND WorkItem.createdTime >= ? ");
				tStmtHandler.addIndexValue(startTime);
			}
		}
		else if (endTime != null)
		{
			tSqlCountCmd.append("AND WorkItem.createdTime <= ? ");
			tStmtHandler.addIndexValue(endTime);
		}

		tSqlCountCmd.append("AND WorkAssignment.assigneeOID = ? ");
		tStmtHandler.addIndexValue(userOID);
		tSqlCountCmd.append("AND WorkAssignment.isNotice = 1 ");
		if (noticeType != null)
		{
			tSqlCountCmd.append("AND WorkAssignment.noticeType = ");
			tSqlCountCmd.append(noticeType.getValue());
			tSqlCountCmd.append(" ");
		}
		
		// Activities inside a BlockActivity, standard process packages
		tSqlCountCmd.append(" Union ALL ");
		
		tSqlCountCmd.append("SELECT WorkAssignment.OID ");
		tSqlCountCmd.append("FROM   WorkItem  ");
		tSqlCountCmd.append("inner join WorkAssignment  ON  WorkAssignment.workItemOID = WorkItem.OID ");
		tSqlCountCmd.append("inner join ProcessInstance  ON ProcessInstance.contextOID = WorkItem.contextOID ");
		tSqlCountCmd
				.append("inner join ParticipantActivityInstance ON WorkItem.containerOID = ParticipantActivityInstance.OID ");
		tSqlCountCmd.append("inner join ProcessContext  ON ProcessInstance.OID = ProcessContext.containerOID ");
		
		tSqlCountCmd.append("inner join ProcessPackage on ProcessPackage.OID =ProcessContext.processPackageOID ");
		
		tSqlCountCmd
				.append("inner join ProcessPackage_ProcessDef on ProcessPackage_ProcessDef.ProcessPackageOID=ProcessPackage.OID ");
		
		
		tSqlCountCmd.append("inner join ProcessDefinition on ProcessPackage_ProcessDef.ProcessDefinitionOID = ProcessDefinition.OID ");

		// Third branch: the activity sits inside a block. The participant instance's container is
		// a BlockActivityInstance, whose definition (aliased BlockActivityDefinition) names the
		// BlockActivity and so the ActivitySetDefinition holding the activity.
		tSqlCountCmd.append("inner join BlockActivityInstance  ON  ParticipantActivityInstance.containerOID = BlockActivityInstance.OID ");
		tSqlCountCmd.append("inner join ActivityDefinition  BlockActivityDefinition on ProcessDefinition.OID = BlockActivityDefinition.containerOID AND BlockActivityDefinition.id = BlockActivityInstance.definitionId ");
		tSqlCountCmd.append("inner join BlockActivity ON BlockActivityDefinition.activityTypeOID = BlockActivity.OID ");
		tSqlCountCmd.append("inner join ActivitySetDefinition ON ProcessDefinition.OID = ActivitySetDefinition.containerOID AND ActivitySetDefinition.id = BlockActivity.activitySetDefinitionId ");
	
		// Here the activity's own ActivityDefinition is looked up inside that activity set rather
		// than directly under the process definition. This is what separates nested activities
		// from the top-level ones of the first two branches.
		tSqlCountCmd.append("inner join ActivityDefinition  ON ParticipantActivityInstance.definitionId = ActivityDefinition.id AND ActivitySetDefinition.OID =ActivityDefinition.containerOID ");
		tSqlCountCmd.append("inner join FormFieldAccessDefinition on FormFieldAccessDefinition.OID = ActivityDefinition.formFieldAccessDefinitionOID AND FormFieldAccessDefinition.formCloudAccessControl IS NOT NULL ");
		
		
		
		//是否有Label的條件
		if (this.labelOIDs != null)
		{
			tSqlCountCmd
					.append(" inner join WorkAssignment_Label on WorkAssignment.OID = WorkAssignment_Label.WorkAssignmentOID ");

			Iterator iterLabels = this.labelOIDs.iterator();
			while (iterLabels.hasNext())
			{
				String tLabelOID = (String) iterLabels.next();

				tSqlCountCmd.append(iterLabels.hasNext() ? PerformableWorkItemListReader.OTHER_LABEL_CONDITION : "AND WorkAssignment_Label.LabelOID = ? ");
				tStmtHandler.addIndexValue(tLabelOID);
			}

		}
		else
		{
			tSqlCountCmd
					.append(" left outer join WorkAssignment_Label on WorkAssignment.OID = WorkAssignment_Label.WorkAssignmentOID ");
		}

		if ((this.withProcessCondition || sysIntegratedProcess) && requesterName != null)
		{
			tSqlCountCmd.append(", Users ");
		}
		if (localReleDataConds != null && localReleDataConds.size() > 0)
		{
			tSqlCountCmd.append(", LocalRelevantData, StringWorkflowRuntimeValue ");
		}

		tSqlCountCmd.append("WHERE  1=1 ");
		if (this.labelOIDs == null)
		{
			tSqlCountCmd.append("AND WorkAssignment_Label.WorkAssignmentOID is null ");
		}
		if (this.viewTimesType != null)
		{
			if (this.viewTimesType.equals(ViewTimesType.UNREAD))
			{
				tSqlCountCmd.append("AND WorkAssignment.viewTimes = 0 ");

			}
			else if (this.viewTimesType.equals(ViewTimesType.READ))
			{
				tSqlCountCmd.append("AND WorkAssignment.viewTimes >0 ");

			}
			else if (this.viewTimesType.equals(ViewTimesType.ALL))
			{
				tSqlCountCmd.append("AND WorkAssignment.viewTimes >=0 ");
			}
		}

		if (!this.withProcessCondition && this.sysIntegratedProcess)
		{
		}

		if (sysIntegratedProcess)
		{
			tSqlCountCmd.append("AND ProcessInstance.sysIntegratedWith > 0 ");
		}
		if (this.withProcessCondition)
		{
			if (this.processId != null)
			{
				tSqlCountCmd.append(" AND ProcessInstance.processDefinitionId = ? ");
				tStmtHandler.addIndexValue(this.processId);
			}
			if (processIds != null)
			{
				tSqlCountCmd.append("AND ProcessInstance.processDefinitionId in (");
				tSqlCountCmd.append(processIds);
				tSqlCountCmd.append(") ");
			}
			if (this.subject != null)
			{
				tSqlCountCmd.append("AND ProcessInstance.subject like ? ");
				tStmtHandler.addIndexValue("%" + this.subject + "%");
			}
			if (this.serialNo != null)
			{
				tSqlCountCmd.append("AND ProcessInstance.serialNumber like ? ");
				tStmtHandler.addIndexValue("%" + this.serialNo + "%");
			}
			if (this.requesterName != null)
			{
				tSqlCountCmd.append("AND ProcessInstance.requesterOID = Users.OID ");
				tSqlCountCmd.append("AND Users.userName like ? ");
				tStmtHandler.addIndexValue("%" + this.requesterName + "%");
			}
			if (localReleDataConds != null && localReleDataConds.size() > 0)
			{
				tSqlCountCmd
						.append("AND ProcessInstance.contextOID = LocalRelevantData.containerOID AND LocalRelevantData.valueOID = StringWorkflowRuntimeValue.OID ");
				Object tKey = localReleDataConds.keySet().iterator().next();
				Object tValue = localReleDataConds.get(tKey);
				if (tValue != null)
				{
					tSqlCountCmd.append(" AND LocalRelevantData.id = ?");
					tStmtHandler.addIndexValue(tKey);
					tSqlCountCmd.append(" AND StringWorkflowRuntimeValue.stringValue LIKE ? ");
					tStmtHandler.addIndexValue("%" + tValue + "%");
				}
			}
			
			//透過這個可以將不要的processId過濾掉
			if(this.processIdFilter!=null && this.processIdFilter.size()>0 )
			{
			    tSqlCountCmd.append(" AND ProcessInstance.processDefinitionId Not in (");
			    
			    Iterator iterResults = this.processIdFilter.iterator();
				while (iterResults.hasNext())
				{
					Object tObject = iterResults.next();
					String tPrecessId = (String) tObject;
					
					tSqlCountCmd.append("?");
					tStmtHandler.addIndexValue(tPrecessId);
					
					if (iterResults.hasNext())
					{
						tSqlCountCmd.append(",");
					}
				}
				tSqlCountCmd.append(") ");
			}
		}
		if (workItemName != null)
		{
			tSqlCountCmd.append("AND WorkItem.workItemName like ? ");
			tStmtHandler.addIndexValue("%" + workItemName + "%");
		}
		if (startTime != null)
		{
			if (endTime != null)
			{
				tSqlCountCmd.append("AND WorkItem.createdTime BETWEEN ? AND ? ");
				tStmtHandler.addIndexValue(startTime);
				tStmtHandler.addIndexValue(endTime);
			}
			else
			{
				tSqlCountCmd.append("AND WorkItem.createdTime >= ? ");
				tStmtHandler.addIndexValue(startTime);
			}
		}
		else if (endTime != null)
		{
			tSqlCountCmd.append("AND WorkItem.createdTime <= ? ");
			tStmtHandler.addIndexValue(endTime);
		}

		tSqlCountCmd.append("AND WorkAssignment.assigneeOID = ? ");
		tStmtHandler.addIndexValue(userOID);
		tSqlCountCmd.append("AND WorkAssignment.isNotice = 1 ");
		if (noticeType != null)
		{
			tSqlCountCmd.append("AND WorkAssignment.noticeType = ");
			tSqlCountCmd.append(noticeType.getValue());
			tSqlCountCmd.append(" ");
		}
		
		// Activities inside a BlockActivity, custom process packages
		tSqlCountCmd.append(" Union ALL ");
		tSqlCountCmd.append("SELECT WorkAssignment.OID ");
		tSqlCountCmd.append("FROM   WorkItem  ");
		tSqlCountCmd.append("inner join WorkAssignment  ON  WorkAssignment.workItemOID = WorkItem.OID ");
		tSqlCountCmd.append("inner join ProcessInstance  ON ProcessInstance.contextOID = WorkItem.contextOID ");
		tSqlCountCmd
				.append("inner join ParticipantActivityInstance ON WorkItem.containerOID = ParticipantActivityInstance.OID ");
		tSqlCountCmd.append("inner join ProcessContext  ON ProcessInstance.OID = ProcessContext.containerOID ");
		
		// Fourth branch: the block-activity path of the third branch combined with
		// CustomProcessPackage.
		tSqlCountCmd.append("inner join CustomProcessPackage on CustomProcessPackage.OID =ProcessContext.processPackageOID ");
		
		tSqlCountCmd
				.append("inner join ProcessPackage_ProcessDef on ProcessPackage_ProcessDef.ProcessPackageOID=CustomProcessPackage.OID ");
		
		
		tSqlCountCmd.append("inner join ProcessDefinition on ProcessPackage_ProcessDef.ProcessDefinitionOID = ProcessDefinition.OID ");

		// The block joins are the same as in the third branch, and so are the filters and bind
		// order that follow.
		tSqlCountCmd.append("inner join BlockActivityInstance  ON  ParticipantActivityInstance.containerOID = BlockActivityInstance.OID ");
		tSqlCountCmd.append("inner join ActivityDefinition  BlockActivityDefinition on ProcessDefinition.OID = BlockActivityDefinition.containerOID AND BlockActivityDefinition.id = BlockActivityInstance.definitionId ");
		tSqlCountCmd.append("inner join BlockActivity ON BlockActivityDefinition.activityTypeOID = BlockActivity.OID ");
		tSqlCountCmd.append("inner join ActivitySetDefinition ON ProcessDefinition.OID = ActivitySetDefinition.containerOID AND ActivitySetDefinition.id = BlockActivity.activitySetDefinitionId ");
	
		tSqlCountCmd.append("inner join ActivityDefinition  ON ParticipantActivityInstance.definitionId = ActivityDefinition.id AND ActivitySetDefinition.OID =ActivityDefinition.containerOID ");
		tSqlCountCmd.append("inner join FormFieldAccessDefinition on FormFieldAccessDefinition.OID = ActivityDefinition.formFieldAccessDefinitionOID AND FormFieldAccessDefinition.formCloudAccessControl IS NOT NULL ");
		
		
		//是否有Label的條件
		if (this.labelOIDs != null)
		{
			tSqlCountCmd
					.append(" inner join WorkAssignment_Label on WorkAssignment.OID = WorkAssignment_Label.WorkAssignmentOID ");

			Iterator iterLabels = this.labelOIDs.iterator();
			while (iterLabels.hasNext())
			{
				String tLabelOID = (String) iterLabels.next();

				tSqlCountCmd.append(iterLabels.hasNext() ? PerformableWorkItemListReader.OTHER_LABEL_CONDITION : "AND WorkAssignment_Label.LabelOID = ? ");
				tStmtHandler.addIndexValue(tLabelOID);
			}

		}
		else
		{
			tSqlCountCmd
					.append(" left outer join WorkAssignment_Label on WorkAssignment.OID = WorkAssignment_Label.WorkAssignmentOID ");
		}

		if ((this.withProcessCondition || sysIntegratedProcess) && requesterName != null)
		{
			tSqlCountCmd.append(", Users ");
		}
		if (localReleDataConds != null && localReleDataConds.size() > 0)
		{
			tSqlCountCmd.append(", LocalRelevantData, StringWorkflowRuntimeValue ");
		}

		tSqlCountCmd.append("WHERE  1=1 ");
		// As in the other branches, only unlabeled assignments are kept when no label filter was
		// given.
		if (this.labelOIDs == null)
		{
			tSqlCountCmd.append("AND WorkAssignment_Label.WorkAssignmentOID is null ");
		}
		if (this.viewTimesType != null)
		{
			if (this.viewTimesType.equals(ViewTimesType.UNREAD))
			{
				tSqlCountCmd.append("AND WorkAssignment.viewTimes = 0 ");

			}
			else if (this.viewTimesType.equals(ViewTimesType.READ))
			{
				tSqlCountCmd.append("AND WorkAssignment.viewTimes >0 ");

			}
			else if (this.viewTimesType.equals(ViewTimesType.ALL))
			{
				tSqlCountCmd.append("AND WorkAssignment.viewTimes >=0 ");
			}
		}


		if (sysIntegratedProcess)
		{
			tSqlCountCmd.append("AND ProcessInstance.sysIntegratedWith > 0 ");
		}
		if (this.withProcessCondition)
		{
			if (this.processId != null)
			{
				tSqlCountCmd.append(" AND ProcessInstance.processDefinitionId = ? ");
				tStmtHandler.addIndexValue(this.processId);
			}
			if (processIds != null)
			{
				tSqlCountCmd.append("AND ProcessInstance.processDefinitionId in (");
				tSqlCountCmd.append(processIds);
				tSqlCountCmd.append(") ");
			}
			if (this.subject != null)
			{
				tSqlCountCmd.append("AND ProcessInstance.subject like ? ");
				tStmtHandler.addIndexValue("%" + this.subject + "%");
			}
			if (this.serialNo != null)
			{
				tSqlCountCmd.append("AND ProcessInstance.serialNumber like ? ");
				tStmtHandler.addIndexValue("%" + this.serialNo + "%");
			}
			if (this.requesterName != null)
			{
				tSqlCountCmd.append("AND ProcessInstance.requesterOID = Users.OID ");
				tSqlCountCmd.append("AND Users.userName like ? ");
				tStmtHandler.addIndexValue("%" + this.requesterName + "%");
			}
			if (localReleDataConds != null && localReleDataConds.size() > 0)
			{
				tSqlCountCmd
						.append("AND ProcessInstance.contextOID = LocalRelevantData.containerOID AND LocalRelevantData.valueOID = StringWorkflowRuntimeValue.OID ");
				Object tKey = localReleDataConds.keySet().iterator().next();
				Object tValue = localReleDataConds.get(tKey);
				if (tValue != null)
				{
					tSqlCountCmd.append(" AND LocalRelevantData.id = ?");
					tStmtHandler.addIndexValue(tKey);
					tSqlCountCmd.append(" AND StringWorkflowRuntimeValue.stringValue LIKE ? ");
					tStmtHandler.addIndexValue("%" + tValue + "%");
				}
			}
			
			//透過這個可以將不要的processId過濾掉
			if(this.processIdFilter!=null && this.processIdFilter.size()>0 )
			{
			    tSqlCountCmd.append(" AND ProcessInstance.processDefinitionId Not in (");
			    
			    Iterator iterResults = this.processIdFilter.iterator();
				while (iterResults.hasNext())
				{
					Object tObject = iterResults.next();
					String tPrecessId = (String) tObject;
					
					tSqlCountCmd.append("?");
					tStmtHandler.addIndexValue(tPrecessId);
					
					if (iterResults.hasNext())
					{
						tSqlCountCmd.append(",");
					}
				}
				tSqlCountCmd.append(") ");
			}
		}
		if (workItemName != null)
		{
			tSqlCountCmd.append("AND WorkItem.workItemName like ? ");
			tStmtHandler.addIndexValue("%" + workItemName + "%");
		}
		if (startTime != null)
		{
			if (endTime != null)
			{
				tSqlCountCmd.append("AND WorkItem.createdTime BETWEEN ? AND ? ");
				tStmtHandler.addIndexValue(startTime);
				tStmtHandler.addIndexValue(endTime);
			}
			else
			{
				tSqlCountCmd.append("AND WorkItem.createdTime >= ? ");
				tStmtHandler.addIndexValue(startTime);
			}
		}
		else if (endTime != null)
		{
			tSqlCountCmd.append("AND WorkItem.createdTime <= ? ");
			tStmtHandler.addIndexValue(endTime);
		}

		// This is the fourth copy of the user value in the handler, one per branch.
		tSqlCountCmd.append("AND WorkAssignment.assigneeOID = ? ");
		tStmtHandler.addIndexValue(userOID);
		tSqlCountCmd.append("AND WorkAssignment.isNotice = 1 ");
		if (noticeType != null)
		{
			tSqlCountCmd.append("AND WorkAssignment.noticeType = ");
			tSqlCountCmd.append(noticeType.getValue());
			tSqlCountCmd.append(" ");
		}
		
		// tmp.OID is WorkAssignment.OID from every branch. With a workItemOID set, the subquery
		// keeps only assignments of that work item, binding it as the very last value.
		tSqlCountCmd.append(" )  tmp ");
		if (workItemOID != null)
		{
			tSqlCountCmd.append("WHERE tmp.OID IN (SELECT WorkAssignment.OID FROM WorkAssignment WHERE WorkAssignment.workItemOID = ?) ");
			tStmtHandler.addIndexValue(workItemOID);
		}
		
		JDBCReadingHelper tJdbcHelper = new JDBCReadingHelper();
		PreparedStatement tPrepStemt = null;
		try
		{
			// The count and order of collected values must equal the ? marks in the assembled
			// text, which is why every optional clause appends its ? and its value together.
			tPrepStemt = tJdbcHelper.createPrepareStatement(tSqlCountCmd.toString());
			tStmtHandler.setIndexValuesForStatement(tPrepStemt);
			ResultSet tRS = tPrepStemt.executeQuery();

			if (tRS.next())
			{
				// The count comes from the first column and stays 0 if no row is returned.
				tCount = tRS.getInt(1);
			}

			this.close(tRS);

		}
		catch (SQLException e)
		{
			// The failing SQL text is logged with the exception, and the SQLException is rethrown
			// unchanged. The finally block still releases the helper.
			String err = "SQL Exception error, Select command is: " + tSqlCountCmd;

			log.error(err, e);
			throw e;
		}
		finally
		{
			tJdbcHelper.releaseResource();
		}

		
		// Printed and logged only after a successful query. A failure skips these lines.
		System.out.println("tSqlCountCmd_count:::" + tSqlCountCmd.toString());
		log.info("tSqlCountCmd_count:::" + tSqlCountCmd.toString());
		
		return tCount;
	}

	/**
	 * Read WorkItemForListDTO List.
	 * 
	 * @return List.
	 * @throws Exception
	 *             logger exception.
	 */
	protected List readList() throws Exception
	{
		// Builds the same four UNION ALL branches as countSize, but selects row columns, wraps
		// them in an outer SELECT, sorts them, and turns one page into DTOs through dumpToList.
		// The column list must keep the same count and order in all four branches, because UNION
		// ALL pairs columns by position and the result carries the first branch's aliases.
		List tResults = null;
		StatementValueHandler tStmtHandler = new StatementValueHandler();
		
		StringBuffer tQueryString = new StringBuffer();

		// The outer SELECT reads the union through these aliases. The workItemOID filter and ORDER
		// BY after it use the same names.
		tQueryString.append("SELECT workAssignmentOID, isNotice, lvlValue, ");
		tQueryString.append("noticeType, assignmentType, viewTimes, workItemOID, workItemName, contextOID, ");
		tQueryString.append("currentState, createdTime, limits, batchPerformable, definitionId, ");
		tQueryString.append("secured, processInstanceName, serialNumber, processInstanceOID, ");
		tQueryString.append("processDefinitionId, isMain, insLevelOID FROM ( ");
		
		tQueryString
				.append("SELECT WorkAssignment.OID AS workAssignmentOID, WorkAssignment.isNotice, PrsInsLvl.lvlValue, ");
		tQueryString.append("WorkAssignment.noticeType, WorkAssignment.assignmentType, WorkAssignment.viewTimes, ");
		tQueryString.append("WorkItem.OID AS workItemOID, WorkItem.workItemName, WorkItem.contextOID, ");
		tQueryString.append("WorkItem.currentState, WorkItem.createdTime, WorkItem.limits, ");
		tQueryString
				.append("ParticipantActivityInstance.batchPerformable, ParticipantActivityInstance.definitionId, ");
		tQueryString
				.append("ParticipantActivityInstance.secured, ProcessInstance.processInstanceName, ");
		tQueryString
				.append("ProcessInstance.serialNumber, ProcessInstance.OID as processInstanceOID, ");
		tQueryString
				.append("ProcessInstance.processDefinitionId, ProcessInstance.isMain, ProcessInstance.insLevelOID ");
		
		
		
		tQueryString.append("FROM   WorkItem  ");
		tQueryString.append("inner join WorkAssignment  ON  WorkAssignment.workItemOID = WorkItem.OID ");
		tQueryString.append("inner join ProcessInstance  ON ProcessInstance.contextOID = WorkItem.contextOID ");
		tQueryString
				.append("inner join ParticipantActivityInstance ON WorkItem.containerOID = ParticipantActivityInstance.OID ");
		// PrsInsLvl is left joined, so instances without a level still yield rows with a null
		// lvlValue. dumpToList does not read this column and resolves the level again through
		// insLevelOID.
		tQueryString.append("left join PrsInsLvl  ON ProcessInstance.insLevelOID = PrsInsLvl.OID ");
		tQueryString.append("inner join ProcessContext  ON ProcessInstance.OID = ProcessContext.containerOID ");
		tQueryString.append("inner join ProcessPackage on ProcessPackage.OID =ProcessContext.processPackageOID ");
		tQueryString
				.append("inner join ProcessPackage_ProcessDef on ProcessPackage_ProcessDef.ProcessPackageOID=ProcessPackage.OID ");
		
		
		tQueryString.append("inner join ProcessDefinition on ProcessPackage_ProcessDef.ProcessDefinitionOID = ProcessDefinition.OID ");
		
		tQueryString.append("inner join ActivityDefinition on ProcessDefinition.OID = ActivityDefinition.containerOID AND ActivityDefinition.id = ParticipantActivityInstance.definitionId ");
		tQueryString.append("inner join FormFieldAccessDefinition on FormFieldAccessDefinition.OID = ActivityDefinition.formFieldAccessDefinitionOID AND FormFieldAccessDefinition.formCloudAccessControl IS NOT NULL ");
		

		//是否有Label的條件
		if (this.labelOIDs != null)
		{
			tQueryString.append(" inner join WorkAssignment_Label on WorkAssignment.OID = WorkAssignment_Label.WorkAssignmentOID ");

			Iterator iterLabels = this.labelOIDs.iterator();
			while (iterLabels.hasNext())
			{
				String tLabelOID = (String) iterLabels.next();

				// Label values are added in the join section, ahead of every WHERE value of this
				// branch, which matches where their placeholders sit in the text.
				tQueryString.append(iterLabels.hasNext() ? PerformableWorkItemListReader.OTHER_LABEL_CONDITION : "AND WorkAssignment_Label.LabelOID = ? ");
				tStmtHandler.addIndexValue(tLabelOID);
			}

		}
		else
		{
			tQueryString.append(" left outer join WorkAssignment_Label on WorkAssignment.OID = WorkAssignment_Label.WorkAssignmentOID ");
		}

		// Here Users is added whenever requesterName is set, without the flag test countSize
		// makes. The two agree because a non-null requesterName always comes with
		// withProcessCondition.
		if (requesterName != null)
		{
			tQueryString.append(", Users ");
		}
		if (localReleDataConds != null && localReleDataConds.size() > 0)
		{
			tQueryString.append(", LocalRelevantData, StringWorkflowRuntimeValue ");
		}

		tQueryString.append("WHERE  1=1 ");
		if (this.labelOIDs == null)
		{
			tQueryString.append("AND WorkAssignment_Label.WorkAssignmentOID is null ");
		}
		if (this.viewTimesType != null)
		{
			if (this.viewTimesType.equals(ViewTimesType.UNREAD))
			{
				tQueryString.append("AND WorkAssignment.viewTimes = 0 ");

			}
			else if (this.viewTimesType.equals(ViewTimesType.READ))
			{
				tQueryString.append("AND WorkAssignment.viewTimes >0 ");

			}
			else if (this.viewTimesType.equals(ViewTimesType.ALL))
			{
				tQueryString.append("AND WorkAssignment.viewTimes >=0 ");
			}
		}

		if (sysIntegratedProcess)
		{
			tQueryString.append("AND ProcessInstance.sysIntegratedWith > 0 ");
		}
		if (this.withProcessCondition)
		{
			if (this.processId != null)
			{
				tQueryString.append(" AND ProcessInstance.processDefinitionId = ? ");
				tStmtHandler.addIndexValue(this.processId);
			}
			if (processIds != null)
			{
				tQueryString.append("AND ProcessInstance.processDefinitionId in (");
				tQueryString.append(processIds);
				tQueryString.append(") ");
			}
			if (this.subject != null)
			{
				tQueryString.append("AND ProcessInstance.subject like ? ");
				tStmtHandler.addIndexValue("%" + this.subject + "%");
			}
			if (this.serialNo != null)
			{
				tQueryString.append("AND ProcessInstance.serialNumber like ? ");
				tStmtHandler.addIndexValue("%" + this.serialNo + "%");
			}
			if (this.requesterName != null)
			{
				tQueryString.append("AND ProcessInstance.requesterOID = Users.OID ");
				tQueryString.append("AND Users.userName like ? ");
				tStmtHandler.addIndexValue("%" + this.requesterName + "%");
			}
			if (localReleDataConds != null && localReleDataConds.size() > 0)
			{
				tQueryString
						.append("AND ProcessInstance.contextOID = LocalRelevantData.containerOID AND LocalRelevantData.valueOID = StringWorkflowRuntimeValue.OID ");
				Object tKey = localReleDataConds.keySet().iterator().next();
				Object tValue = localReleDataConds.get(tKey);
				if (tValue != null)
				{
					tQueryString.append(" AND LocalRelevantData.id = ?");
					tStmtHandler.addIndexValue(tKey);
					tQueryString.append(" AND StringWorkflowRuntimeValue.stringValue LIKE ? ");
					tStmtHandler.addIndexValue("%" + tValue + "%");
				}
			}
			
			//透過這個可以將不要的processId過濾掉
			if(this.processIdFilter!=null && this.processIdFilter.size()>0 )
			{
			    tQueryString.append(" AND ProcessInstance.processDefinitionId Not in (");
			    
			    Iterator iterResults = this.processIdFilter.iterator();
				while (iterResults.hasNext())
				{
					Object tObject = iterResults.next();
					String tPrecessId = (String) tObject;
					
					tQueryString.append("?");
					tStmtHandler.addIndexValue(tPrecessId);
					
					if (iterResults.hasNext())
					{
						tQueryString.append(",");
					}
				}
				tQueryString.append(") ");
			}
		}
		if (workItemName != null)
		{
			tQueryString.append("AND WorkItem.workItemName like ? ");
			tStmtHandler.addIndexValue("%" + workItemName + "%");
		}
		if (startTime != null)
		{
			if (endTime != null)
			{
				tQueryString.append("AND WorkItem.createdTime BETWEEN ? AND ? ");
				tStmtHandler.addIndexValue(startTime);
				tStmtHandler.addIndexValue(endTime);
			}
			else
			{
				tQueryString.append("AND WorkItem.createdTime >= ? ");
				tStmtHandler.addIndexValue(startTime);
			}
		}
		else if (endTime != null)
		{
			tQueryString.append("AND WorkItem.createdTime <= ? ");
			tStmtHandler.addIndexValue(endTime);
		}

		tQueryString.append("AND WorkAssignment.assigneeOID = ? ");
		tStmtHandler.addIndexValue(userOID);
		tQueryString.append("AND WorkAssignment.isNotice = 1 ");
		if (noticeType != null)
		{
			tQueryString.append("AND WorkAssignment.noticeType = ");
			tQueryString.append(noticeType.getValue());
			tQueryString.append(" ");
		}
		
		// Activities of custom process packages
		tQueryString.append(" Union ALL ");
		tQueryString
				.append("SELECT WorkAssignment.OID AS workAssignmentOID, WorkAssignment.isNotice, PrsInsLvl.lvlValue, ");
		tQueryString.append("WorkAssignment.noticeType, WorkAssignment.assignmentType, WorkAssignment.viewTimes, ");
		tQueryString.append("WorkItem.OID AS workItemOID, WorkItem.workItemName, WorkItem.contextOID, ");
		tQueryString.append("WorkItem.currentState, WorkItem.createdTime, WorkItem.limits, ");
		tQueryString
				.append("ParticipantActivityInstance.batchPerformable, ParticipantActivityInstance.definitionId, ");
		tQueryString
				.append("ParticipantActivityInstance.secured, ProcessInstance.processInstanceName, ");
		tQueryString
				.append("ProcessInstance.serialNumber, ProcessInstance.OID as processInstanceOID, ");
		tQueryString
				.append("ProcessInstance.processDefinitionId, ProcessInstance.isMain, ProcessInstance.insLevelOID ");
		
		
		
		tQueryString.append("FROM   WorkItem  ");
		tQueryString.append("inner join WorkAssignment  ON  WorkAssignment.workItemOID = WorkItem.OID ");
		tQueryString.append("inner join ProcessInstance  ON ProcessInstance.contextOID = WorkItem.contextOID ");
		tQueryString
				.append("inner join ParticipantActivityInstance ON WorkItem.containerOID = ParticipantActivityInstance.OID ");
		tQueryString.append("left join PrsInsLvl  ON ProcessInstance.insLevelOID = PrsInsLvl.OID ");
		tQueryString.append("inner join ProcessContext  ON ProcessInstance.OID = ProcessContext.containerOID ");
		// CustomProcessPackage replaces ProcessPackage. The rest of this branch, including the
		// order of bind values, mirrors the first.
		tQueryString.append("inner join CustomProcessPackage on CustomProcessPackage.OID =ProcessContext.processPackageOID ");
		tQueryString
				.append("inner join ProcessPackage_ProcessDef on ProcessPackage_ProcessDef.ProcessPackageOID=CustomProcessPackage.OID ");
		
		
		tQueryString.append("inner join ProcessDefinition on ProcessPackage_ProcessDef.ProcessDefinitionOID = ProcessDefinition.OID ");
		
		tQueryString.append("inner join ActivityDefinition on ProcessDefinition.OID = ActivityDefinition.containerOID AND ActivityDefinition.id = ParticipantActivityInstance.definitionId ");
		tQueryString.append("inner join FormFieldAccessDefinition on FormFieldAccessDefinition.OID = ActivityDefinition.formFieldAccessDefinitionOID AND FormFieldAccessDefinition.formCloudAccessControl IS NOT NULL ");
		

		//是否有Label的條件
		if (this.labelOIDs != null)
		{
			tQueryString.append(" inner join WorkAssignment_Label on WorkAssignment.OID = WorkAssignment_Label.WorkAssignmentOID ");

			Iterator iterLabels = this.labelOIDs.iterator();
			while (iterLabels.hasNext())
			{
				String tLabelOID = (String) iterLabels.next();

				tQueryString.append(iterLabels.hasNext() ? PerformableWorkItemListReader.OTHER_LABEL_CONDITION : "AND WorkAssignment_Label.LabelOID = ? ");
				tStmtHandler.addIndexValue(tLabelOID);
			}

		}
		else
		{
			tQueryString.append(" left outer join WorkAssignment_Label on WorkAssignment.OID = WorkAssignment_Label.WorkAssignmentOID ");
		}

		if (requesterName != null)
		{
			tQueryString.append(", Users ");
		}
		if (localReleDataConds != null && localReleDataConds.size() > 0)
		{
			tQueryString.append(", LocalRelevantData, StringWorkflowRuntimeValue ");
		}

		tQueryString.append("WHERE  1=1 ");
		if (this.labelOIDs == null)
		{
			tQueryString.append("AND WorkAssignment_Label.WorkAssignmentOID is null ");
		}
		if (this.viewTimesType != null)
		{
			if (this.viewTimesType.equals(ViewTimesType.UNREAD))
			{
				tQueryString.append("AND WorkAssignment.viewTimes = 0 ");

			}
			else if (this.viewTimesType.equals(ViewTimesType.READ))
			{
				tQueryString.append("AND WorkAssignment.viewTimes >0 ");

			}
			else if (this.viewTimesType.equals(ViewTimesType.ALL))
			{
				tQueryString.append("AND WorkAssignment.viewTimes >=0 ");
			}
		}


		if (sysIntegratedProcess)
		{
			tQueryString.append("AND ProcessInstance.sysIntegratedWith > 0 ");
		}
		if (this.withProcessCondition)
		{
			if (this.processId != null)
			{
				tQueryString.append(" AND ProcessInstance.processDefinitionId = ? ");
				tStmtHandler.addIndexValue(this.processId);
			}
			if (processIds != null)
			{
				tQueryString.append("AND ProcessInstance.processDefinitionId in (");
				tQueryString.append(processIds);
				tQueryString.append(") ");
			}
			if (this.subject != null)
			{
				tQueryString.append("AND ProcessInstance.subject like ? ");
				tStmtHandler.addIndexValue("%" + this.subject + "%");
			}
			if (this.serialNo != null)
			{
				tQueryString.append("AND ProcessInstance.serialNumber like ? ");
				tStmtHandler.addIndexValue("%" + this.serialNo + "%");
			}
			if (this.requesterName != null)
			{
				tQueryString.append("AND ProcessInstance.requesterOID = Users.OID ");
				tQueryString.append("AND Users.userName like ? ");
				tStmtHandler.addIndexValue("%" + this.requesterName + "%");
			}
			if (localReleDataConds != null && localReleDataConds.size() > 0)
			{
				tQueryString
						.append("AND ProcessInstance.contextOID = LocalRelevantData.containerOID AND LocalRelevantData.valueOID = StringWorkflowRuntimeValue.OID ");
				Object tKey = localReleDataConds.keySet().iterator().next();
				Object tValue = localReleDataConds.get(tKey);
				if (tValue != null)
				{
					tQueryString.append(" AND LocalRelevantData.id = ?");
					tStmtHandler.addIndexValue(tKey);
					tQueryString.append(" AND StringWorkflowRuntimeValue.stringValue LIKE ? ");
					tStmtHandler.addIndexValue("%" + tValue + "%");
				}
			}
			
			//透過這個可以將不要的processId過濾掉
			if(this.processIdFilter!=null && this.processIdFilter.size()>0 )
			{
			    tQueryString.append(" AND ProcessInstance.processDefinitionId Not in (");
			    
			    Iterator iterResults = this.processIdFilter.iterator();
				while (iterResults.hasNext())
				{
					Object tObject = iterResults.next();
					String tPrecessId = (String) tObject;
					
					tQueryString.append("?");
					tStmtHandler.addIndexValue(tPrecessId);
					
					if (iterResults.hasNext())
					{
						tQueryString.append(",");
					}
				}
				tQueryString.append(") ");
			}
		}
		if (workItemName != null)
		{
			tQueryString.append("AND WorkItem.workItemName like ? ");
			tStmtHandler.addIndexValue("%" + workItemName + "%");
		}
		if (startTime != null)
		{
			if (endTime != null)
			{
				tQueryString.append("AND WorkItem.createdTime BETWEEN ? AND ? ");
				tStmtHandler.addIndexValue(startTime);
				tStmtHandler.addIndexValue(endTime);
			}
			else
			{
				tQueryString.append("AND WorkItem.createdTime >= ? ");
				tStmtHandler.addIndexValue(startTime);
			}
		}
		else if (endTime != null)
		{
			tQueryString.append("AND WorkItem.createdTime <= ? ");
			tStmtHandler.addIndexValue(endTime);
		}

		tQueryString.append("AND WorkAssignment.assigneeOID = ? ");
		tStmtHandler.addIndexValue(userOID);
		tQueryString.append("AND WorkAssignment.isNotice = 1 ");
		if (noticeType != null)
		{
			tQueryString.append("AND WorkAssignment.noticeType = ");
			tQueryString.append(noticeType.getValue());
			tQueryString.append(" ");
		}
		
		
		
		// Activities inside a BlockActivity, standard process packages
		tQueryString.append(" Union ALL ");
		
		tQueryString
				.append("SELECT WorkAssignment.OID AS workAssignmentOID, WorkAssignment.isNotice, PrsInsLvl.lvlValue, ");
		tQueryString.append("WorkAssignment.noticeType, WorkAssignment.assignmentType, WorkAssignment.viewTimes, ");
		tQueryString.append("WorkItem.OID AS workItemOID, WorkItem.workItemName, WorkItem.contextOID, ");
		tQueryString.append("WorkItem.currentState, WorkItem.createdTime, WorkItem.limits, ");
		tQueryString
				.append("ParticipantActivityInstance.batchPerformable, ParticipantActivityInstance.definitionId, ");
		tQueryString
				.append("ParticipantActivityInstance.secured, ProcessInstance.processInstanceName, ");
		tQueryString
				.append("ProcessInstance.serialNumber, ProcessInstance.OID as processInstanceOID, ");
		tQueryString
				.append("ProcessInstance.processDefinitionId, ProcessInstance.isMain, ProcessInstance.insLevelOID ");
		
		
		
		tQueryString.append("FROM   WorkItem  ");
		tQueryString.append("inner join WorkAssignment  ON  WorkAssignment.workItemOID = WorkItem.OID ");
		tQueryString.append("inner join ProcessInstance  ON ProcessInstance.contextOID = WorkItem.contextOID ");
		tQueryString
				.append("inner join ParticipantActivityInstance ON WorkItem.containerOID = ParticipantActivityInstance.OID ");
		tQueryString.append("left join PrsInsLvl  ON ProcessInstance.insLevelOID = PrsInsLvl.OID ");
		tQueryString.append("inner join ProcessContext  ON ProcessInstance.OID = ProcessContext.containerOID ");
		tQueryString.append("inner join ProcessPackage on ProcessPackage.OID =ProcessContext.processPackageOID ");
		tQueryString
				.append("inner join ProcessPackage_ProcessDef on ProcessPackage_ProcessDef.ProcessPackageOID=ProcessPackage.OID ");
		
		
		tQueryString.append("inner join ProcessDefinition on ProcessPackage_ProcessDef.ProcessDefinitionOID = ProcessDefinition.OID ");
		
		// Block-activity path as in countSize's third branch. The activity definition is found
		// inside the ActivitySetDefinition that the enclosing BlockActivity names.
		tQueryString.append("inner join BlockActivityInstance  ON  ParticipantActivityInstance.containerOID = BlockActivityInstance.OID ");
		tQueryString.append("inner join ActivityDefinition  BlockActivityDefinition on ProcessDefinition.OID = BlockActivityDefinition.containerOID AND BlockActivityDefinition.id = BlockActivityInstance.definitionId ");
		tQueryString.append("inner join BlockActivity ON BlockActivityDefinition.activityTypeOID = BlockActivity.OID ");
		tQueryString.append("inner join ActivitySetDefinition ON ProcessDefinition.OID = ActivitySetDefinition.containerOID AND ActivitySetDefinition.id = BlockActivity.activitySetDefinitionId ");
	
		tQueryString.append("inner join ActivityDefinition  ON ParticipantActivityInstance.definitionId = ActivityDefinition.id AND ActivitySetDefinition.OID =ActivityDefinition.containerOID ");
		tQueryString.append("inner join FormFieldAccessDefinition on FormFieldAccessDefinition.OID = ActivityDefinition.formFieldAccessDefinitionOID AND FormFieldAccessDefinition.formCloudAccessControl IS NOT NULL ");
		

		//是否有Label的條件
		if (this.labelOIDs != null)
		{
			tQueryString.append(" inner join WorkAssignment_Label on WorkAssignment.OID = WorkAssignment_Label.WorkAssignmentOID ");

			Iterator iterLabels = this.labelOIDs.iterator();
			while (iterLabels.hasNext())
			{
				String tLabelOID = (String) iterLabels.next();

				tQueryString.append(iterLabels.hasNext() ? PerformableWorkItemListReader.OTHER_LABEL_CONDITION : "AND WorkAssignment_Label.LabelOID = ? ");
				tStmtHandler.addIndexValue(tLabelOID);
			}

		}
		else
		{
			tQueryString.append(" left outer join WorkAssignment_Label on WorkAssignment.OID = WorkAssignment_Label.WorkAssignmentOID ");
		}

		if (requesterName != null)
		{
			tQueryString.append(", Users ");
		}
		if (localReleDataConds != null && localReleDataConds.size() > 0)
		{
			tQueryString.append(", LocalRelevantData, StringWorkflowRuntimeValue ");
		}

		tQueryString.append("WHERE  1=1 ");
		if (this.labelOIDs == null)
		{
			tQueryString.append("AND WorkAssignment_Label.WorkAssignmentOID is null ");
		}
		if (this.viewTimesType != null)
		{
			if (this.viewTimesType.equals(ViewTimesType.UNREAD))
			{
				tQueryString.append("AND WorkAssignment.viewTimes = 0 ");

			}
			else if (this.viewTimesType.equals(ViewTimesType.READ))
			{
				tQueryString.append("AND WorkAssignment.viewTimes >0 ");

			}
			else if (this.viewTimesType.equals(ViewTimesType.ALL))
			{
				tQueryString.append("AND WorkAssignment.viewTimes >=0 ");
			}
		}


		if (sysIntegratedProcess)
		{
			tQueryString.append("AND ProcessInstance.sysIntegratedWith > 0 ");
		}
		if (this.withProcessCondition)
		{
			if (this.processId != null)
			{
				tQueryString.append(" AND ProcessInstance.processDefinitionId = ? ");
				tStmtHandler.addIndexValue(this.processId);
			}
			if (processIds != null)
			{
				tQueryString.append("AND ProcessInstance.processDefinitionId in (");
				tQueryString.append(processIds);
				tQueryString.append(") ");
			}
			if (this.subject != null)
			{
				tQueryString.append("AND ProcessInstance.subject like ? ");
				tStmtHandler.addIndexValue("%" + this.subject + "%");
			}
			if (this.serialNo != null)
			{
				tQueryString.append("AND ProcessInstance.serialNumber like ? ");
				tStmtHandler.addIndexValue("%" + this.serialNo + "%");
			}
			if (this.requesterName != null)
			{
				tQueryString.append("AND ProcessInstance.requesterOID = Users.OID ");
				tQueryString.append("AND Users.userName like ? ");
				tStmtHandler.addIndexValue("%" + this.requesterName + "%");
			}
			if (localReleDataConds != null && localReleDataConds.size() > 0)
			{
				tQueryString
						.append("AND ProcessInstance.contextOID = LocalRelevantData.containerOID AND LocalRelevantData.valueOID = StringWorkflowRuntimeValue.OID ");
				Object tKey = localReleDataConds.keySet().iterator().next();
				Object tValue = localReleDataConds.get(tKey);
				if (tValue != null)
				{
					tQueryString.append(" AND LocalRelevantData.id = ?");
					tStmtHandler.addIndexValue(tKey);
					tQueryString.append(" AND StringWorkflowRuntimeValue.stringValue LIKE ? ");
					tStmtHandler.addIndexValue("%" + tValue + "%");
				}
			}
			
			//透過這個可以將不要的processId過濾掉
			if(this.processIdFilter!=null && this.processIdFilter.size()>0 )
			{
			    tQueryString.append(" AND ProcessInstance.processDefinitionId Not in (");
			    
			    Iterator iterResults = this.processIdFilter.iterator();
				while (iterResults.hasNext())
				{
					Object tObject = iterResults.next();
					String tPrecessId = (String) tObject;
					
					tQueryString.append("?");
					tStmtHandler.addIndexValue(tPrecessId);
					
					if (iterResults.hasNext())
					{
						tQueryString.append(",");
					}
				}
				tQueryString.append(") ");
			}
		}
		if (workItemName != null)
		{
			tQueryString.append("AND WorkItem.workItemName like ? ");
			tStmtHandler.addIndexValue("%" + workItemName + "%");
		}
		if (startTime != null)
		{
			if (endTime != null)
			{
				tQueryString.append("AND WorkItem.createdTime BETWEEN ? AND ? ");
				tStmtHandler.addIndexValue(startTime);
				tStmtHandler.addIndexValue(endTime);
			}
			else
			{
				tQueryString.append("AND WorkItem.createdTime >= ? ");
				tStmtHandler.addIndexValue(startTime);
			}
		}
		else if (endTime != null)
		{
			tQueryString.append("AND WorkItem.createdTime <= ? ");
			tStmtHandler.addIndexValue(endTime);
		}

		tQueryString.append("AND WorkAssignment.assigneeOID = ? ");
		tStmtHandler.addIndexValue(userOID);
		tQueryString.append("AND WorkAssignment.isNotice = 1 ");
		if (noticeType != null)
		{
			tQueryString.append("AND WorkAssignment.noticeType = ");
			tQueryString.append(noticeType.getValue());
			tQueryString.append(" ");
		}
		
		// Activities inside a BlockActivity, custom process packages
		tQueryString.append(" Union ALL ");
		
		tQueryString
				.append("SELECT WorkAssignment.OID AS workAssignmentOID, WorkAssignment.isNotice, PrsInsLvl.lvlValue, ");
		tQueryString.append("WorkAssignment.noticeType, WorkAssignment.assignmentType, WorkAssignment.viewTimes, ");
		tQueryString.append("WorkItem.OID AS workItemOID, WorkItem.workItemName, WorkItem.contextOID, ");
		tQueryString.append("WorkItem.currentState, WorkItem.createdTime, WorkItem.limits, ");
		tQueryString
				.append("ParticipantActivityInstance.batchPerformable, ParticipantActivityInstance.definitionId, ");
		tQueryString
				.append("ParticipantActivityInstance.secured, ProcessInstance.processInstanceName, ");
		tQueryString
				.append("ProcessInstance.serialNumber, ProcessInstance.OID as processInstanceOID, ");
		tQueryString
				.append("ProcessInstance.processDefinitionId, ProcessInstance.isMain, ProcessInstance.insLevelOID ");
		
		
		
		tQueryString.append("FROM   WorkItem  ");
		tQueryString.append("inner join WorkAssignment  ON  WorkAssignment.workItemOID = WorkItem.OID ");
		tQueryString.append("inner join ProcessInstance  ON ProcessInstance.contextOID = WorkItem.contextOID ");
		tQueryString
				.append("inner join ParticipantActivityInstance ON WorkItem.containerOID = ParticipantActivityInstance.OID ");
		tQueryString.append("left join PrsInsLvl  ON ProcessInstance.insLevelOID = PrsInsLvl.OID ");
		tQueryString.append("inner join ProcessContext  ON ProcessInstance.OID = ProcessContext.containerOID ");
		// Last branch: custom package plus block-activity path, mirroring countSize's fourth
		// branch.
		tQueryString.append("inner join CustomProcessPackage on CustomProcessPackage.OID =ProcessContext.processPackageOID ");
		tQueryString
				.append("inner join ProcessPackage_ProcessDef on ProcessPackage_ProcessDef.ProcessPackageOID=CustomProcessPackage.OID ");
		
		
		tQueryString.append("inner join ProcessDefinition on ProcessPackage_ProcessDef.ProcessDefinitionOID = ProcessDefinition.OID ");
		
		// The selected columns below the branch header keep the same order as the other branches
		// so the union lines up.
		tQueryString.append("inner join BlockActivityInstance  ON  ParticipantActivityInstance.containerOID = BlockActivityInstance.OID ");
		tQueryString.append("inner join ActivityDefinition  BlockActivityDefinition on ProcessDefinition.OID = BlockActivityDefinition.containerOID AND BlockActivityDefinition.id = BlockActivityInstance.definitionId ");
		tQueryString.append("inner join BlockActivity ON BlockActivityDefinition.activityTypeOID = BlockActivity.OID ");
		tQueryString.append("inner join ActivitySetDefinition ON ProcessDefinition.OID = ActivitySetDefinition.containerOID AND ActivitySetDefinition.id = BlockActivity.activitySetDefinitionId ");
		
		tQueryString.append("inner join ActivityDefinition  ON ParticipantActivityInstance.definitionId = ActivityDefinition.id AND ActivitySetDefinition.OID =ActivityDefinition.containerOID ");
		tQueryString.append("inner join FormFieldAccessDefinition on FormFieldAccessDefinition.OID = ActivityDefinition.formFieldAccessDefinitionOID AND FormFieldAccessDefinition.formCloudAccessControl IS NOT NULL ");

		//是否有Label的條件
		if (this.labelOIDs != null)
		{
			tQueryString.append(" inner join WorkAssignment_Label on WorkAssignment.OID = WorkAssignment_Label.WorkAssignmentOID ");

			Iterator iterLabels = this.labelOIDs.iterator();
			while (iterLabels.hasNext())
			{
				String tLabelOID = (String) iterLabels.next();

				tQueryString.append(iterLabels.hasNext() ? PerformableWorkItemListReader.OTHER_LABEL_CONDITION : "AND WorkAssignment_Label.LabelOID = ? ");
				tStmtHandler.addIndexValue(tLabelOID);
			}

		}
		else
		{
			tQueryString.append(" left outer join WorkAssignment_Label on WorkAssignment.OID = WorkAssignment_Label.WorkAssignmentOID ");
		}

		if (requesterName != null)
		{
			tQueryString.append(", Users ");
		}
		if (localReleDataConds != null && localReleDataConds.size() > 0)
		{
			tQueryString.append(", LocalRelevantData, StringWorkflowRuntimeValue ");
		}

		tQueryString.append("WHERE  1=1 ");
		if (this.labelOIDs == null)
		{
			tQueryString.append("AND WorkAssignment_Label.WorkAssignmentOID is null ");
		}
		if (this.viewTimesType != null)
		{
			if (this.viewTimesType.equals(ViewTimesType.UNREAD))
			{
				tQueryString.append("AND WorkAssignment.viewTimes = 0 ");

			}
			else if (this.viewTimesType.equals(ViewTimesType.READ))
			{
				tQueryString.append("AND WorkAssignment.viewTimes >0 ");

			}
			else if (this.viewTimesType.equals(ViewTimesType.ALL))
			{
				tQueryString.append("AND WorkAssignment.viewTimes >=0 ");
			}
		}
				

		if (sysIntegratedProcess)
		{
			tQueryString.append("AND ProcessInstance.sysIntegratedWith > 0 ");
		}
		if (this.withProcessCondition)
		{
			if (this.processId != null)
			{
				tQueryString.append(" AND ProcessInstance.processDefinitionId = ? ");
				tStmtHandler.addIndexValue(this.processId);
			}
			if (processIds != null)
			{
				tQueryString.append("AND ProcessInstance.processDefinitionId in (");
				tQueryString.append(processIds);
				tQueryString.append(") ");
			}
			if (this.subject != null)
			{
				tQueryString.append("AND ProcessInstance.subject like ? ");
				tStmtHandler.addIndexValue("%" + this.subject + "%");
			}
			if (this.serialNo != null)
			{
				tQueryString.append("AND ProcessInstance.serialNumber like ? ");
				tStmtHandler.addIndexValue("%" + this.serialNo + "%");
			}
			if (this.requesterName != null)
			{
				tQueryString.append("AND ProcessInstance.requesterOID = Users.OID ");
				tQueryString.append("AND Users.userName like ? ");
				tStmtHandler.addIndexValue("%" + this.requesterName + "%");
			}
			if (localReleDataConds != null && localReleDataConds.size() > 0)
			{
				tQueryString
						.append("AND ProcessInstance.contextOID = LocalRelevantData.containerOID AND LocalRelevantData.valueOID = StringWorkflowRuntimeValue.OID ");
				Object tKey = localReleDataConds.keySet().iterator().next();
				Object tValue = localReleDataConds.get(tKey);
				if (tValue != null)
				{
					tQueryString.append(" AND LocalRelevantData.id = ?");
					tStmtHandler.addIndexValue(tKey);
					tQueryString.append(" AND StringWorkflowRuntimeValue.stringValue LIKE ? ");
					tStmtHandler.addIndexValue("%" + tValue + "%");
				}
			}
			
			//透過這個可以將不要的processId過濾掉
			if(this.processIdFilter!=null && this.processIdFilter.size()>0 )
			{
			    tQueryString.append(" AND ProcessInstance.processDefinitionId Not in (");
			    
			    Iterator iterResults = this.processIdFilter.iterator();
				while (iterResults.hasNext())
				{
					Object tObject = iterResults.next();
					String tPrecessId = (String) tObject;
					
					tQueryString.append("?");
					tStmtHandler.addIndexValue(tPrecessId);
					
					if (iterResults.hasNext())
					{
						tQueryString.append(",");
					}
				}
				tQueryString.append(") ");
			}
		}
		if (workItemName != null)
		{
			tQueryString.append("AND WorkItem.workItemName like ? ");
			tStmtHandler.addIndexValue("%" + workItemName + "%");
		}
		if (startTime != null)
		{
			if (endTime != null)
			{
				tQueryString.append("AND WorkItem.createdTime BETWEEN ? AND ? ");
				tStmtHandler.addIndexValue(startTime);
				tStmtHandler.addIndexValue(endTime);
			}
			else
			{
				tQueryString.append("AND WorkItem.createdTime >= ? ");
				tStmtHandler.addIndexValue(startTime);
			}
		}
		else if (endTime != null)
		{
			tQueryString.append("AND WorkItem.createdTime <= ? ");
			tStmtHandler.addIndexValue(endTime);
		}

		tQueryString.append("AND WorkAssignment.assigneeOID = ? ");
		tStmtHandler.addIndexValue(userOID);
		tQueryString.append("AND WorkAssignment.isNotice = 1 ");
		if (noticeType != null)
		{
			tQueryString.append("AND WorkAssignment.noticeType = ");
			tQueryString.append(noticeType.getValue());
			tQueryString.append(" ");
		}
		
		// The filter on the workItemOID alias after the union limits the page to that work item's
		// assignments. countSize reaches the same set through a subquery on WorkAssignment.
		tQueryString.append(" ) tmp ");
		if (workItemOID != null)
		{
			tQueryString.append("WHERE workItemOID = ? ");
			tStmtHandler.addIndexValue(workItemOID);
		}
		
		
	
		// If reading the EJB properties throws a SystemException, the error is logged and rethrown
		// as ServiceException before any SQL runs.
		Properties tProperties = new Properties();
		try
		{
			tProperties = NaNaPropertiesTable.getInstance().getProperties(NaNaPropertiesType.EJB);
		}
		catch (SystemException e)
		{
			log.error("Cannot to find property file named '" + NaNaPropertiesType.EJB.toString() + "'.", e);
			throw new ServiceException(
					"Cannot to find property file named '" + NaNaPropertiesType.EJB.toString() + "'.",e);
		}

		// Newest work items come first, with ties broken by state, process definition id, activity
		// definition id and assignment type. Paging relies on this order being the same for each
		// page request.
		tQueryString.append("ORDER BY createdTime desc, currentState , processDefinitionId , definitionId , assignmentType ");


		JDBCReadingHelper tJdbcHelper = new JDBCReadingHelper();
		PreparedStatement tPrepStemt = null;
		try
		{
			// The result set is scroll-insensitive and read-only. absolute(tRS) is applied before
			// dumpToList, which reads forward from wherever the cursor then stands, at most
			// getPageSize() rows.
			tPrepStemt = tJdbcHelper.createPrepareStatement(tQueryString.toString(), ResultSet.TYPE_SCROLL_INSENSITIVE,
					ResultSet.CONCUR_READ_ONLY);
			
			tStmtHandler.setIndexValuesForStatement(tPrepStemt);
			ResultSet tRS = tPrepStemt.executeQuery();
			this.absolute(tRS);
			tResults = this.dumpToList(tJdbcHelper, tRS);
			this.close(tRS);
		}
		catch (SQLException e)
		{
			String tErr = "SQL Exception error, Select command is: " + tQueryString.toString();
			log.error(tErr, e);
			throw e;
		}
		finally
		{
			tJdbcHelper.releaseResource();
		}
		// Reports getTotalSize() rather than the size of this page.
		log.debug(new StringBuffer("User(OID: ").append(userOID).append(") have ").append(this.getTotalSize()).append(
				" notice workitem(s).").toString());
		
		// As in countSize, the list SQL is printed and logged only after the query succeeds.
		System.out.println("tQueryString:::" + tQueryString.toString());
		
		log.info("tQueryString:::" + tQueryString.toString());
		
		return tResults;
	}

	/**
	 * Concert ResultSet to List.
	 * 
	 * @param pJdbcHelper
	 *            the JDBC helper
	 * @param pResultSet
	 *            the result set
	 * @return the list
	 * @throws SQLException
	 *             sql exception
	 * @throws BaseException
	 *             the base exception
	 */
	private List dumpToList(JDBCReadingHelper pJdbcHelper, ResultSet pResultSet) throws SQLException, BaseException
	{
		// Converts rows from the current cursor position into WorkItemForListDTOs, up to one page.
		// Four helper statements are prepared once and reused for each row: a subject lookup by
		// instance OID, a level lookup by PrsInsLvl OID, an instance lookup with level and
		// requester, and a ProcessContext lookup giving the instance above a context.
		ArrayList tResult = new ArrayList();

		StringBuilder tSelectProcessSubjectStatement = new StringBuilder();
		tSelectProcessSubjectStatement.append("SELECT subject, processInstanceName, Users.userName ");
		// bundleContainer is selected only when a locale is set. getProcessInstanceName names this
		// column to RsrcBundleListHelper, so any query read through it adds the column under the
		// same locale test.
		if (this.getLocale() != null)
		{
			tSelectProcessSubjectStatement.append(", bundleContainer ");
		}
		tSelectProcessSubjectStatement
				.append("FROM ProcessInstance LEFT OUTER JOIN Users ON Users.OID = ProcessInstance.requesterOID ");
		tSelectProcessSubjectStatement.append("WHERE ProcessInstance.OID = ? ");

		StringBuilder tSelectPrsInsLvlStatement = new StringBuilder();
		tSelectPrsInsLvlStatement.append("SELECT lvlValue, lvlName ");
		if (this.getLocale() != null)
		{
			// LvlBundle is the alias getPrsInsName names. The ancestor-instance query uses the
			// same alias for its PrsInsLvl bundle.
			tSelectPrsInsLvlStatement.append(", bundleContainer AS LvlBundle ");
		}
		tSelectPrsInsLvlStatement.append("FROM PrsInsLvl ");
		tSelectPrsInsLvlStatement.append("WHERE PrsInsLvl.OID = ? ");

		StringBuilder tSelectAboveProcessInstanceSQL = new StringBuilder(
				"SELECT ProcessInstance.OID as processOID, serialNumber, processInstanceName, ");
		tSelectAboveProcessInstanceSQL.append("PrsInsLvl.lvlValue, PrsInsLvl.lvlName, ");
		if (this.getLocale() != null)
		{
			tSelectAboveProcessInstanceSQL
					.append(" ProcessInstance.bundleContainer, PrsInsLvl.bundleContainer AS LvlBundle,");
		}
		// The inner join on PrsInsLvl means an ancestor instance without a level row is not found,
		// and the walk below then throws BaseException.
		tSelectAboveProcessInstanceSQL.append(" processDefinitionId, isMain, contextOID, subject, Users.userName ")
				.append("FROM ProcessInstance INNER JOIN PrsInsLvl ON PrsInsLvl.OID = ProcessInstance.insLevelOID ")
				.append("LEFT OUTER JOIN Users ON Users.OID = ProcessInstance.requesterOID WHERE ProcessInstance.OID = ? ");

		// Yields the OID of the process instance above a given context, which drives the upward
		// walk for non-main rows.
		String tSelectProcessContextSQL = "SELECT OID, aboveProcessInstanceOID FROM ProcessContext where OID = ?";

		PreparedStatement tSelectAboveProcessInstancePrepStmt = null;
		PreparedStatement tSelectProcessContextPrepStmt = null;
		PreparedStatement tSelectProcessSubjectPrepStmt = null;
		PreparedStatement tSelectPrsInsLvlPrepStmt = null;

		try
		{
			tSelectProcessSubjectPrepStmt = pJdbcHelper.createPrepareStatement(tSelectProcessSubjectStatement
					.toString());
			tSelectAboveProcessInstancePrepStmt = pJdbcHelper.createPrepareStatement(tSelectAboveProcessInstanceSQL
					.toString());
			tSelectProcessContextPrepStmt = pJdbcHelper.createPrepareStatement(tSelectProcessContextSQL);
			tSelectPrsInsLvlPrepStmt = pJdbcHelper.createPrepareStatement(tSelectPrsInsLvlStatement.toString());

			// Stops after getPageSize() rows or at the end of the result set, whichever comes
			// first. A page size of 0 or less converts nothing.
			for (int i = 0; i < this.getPageSize(); i++)
			{
				if (pResultSet.next())
				{
					String tWorkAssignmentOID = pResultSet.getString("workAssignmentOID");
					// Assignment and notice types are decoded from their stored int codes through
					// the enums' valueOf.
					AssignmentType tAssignmentType = AssignmentType.valueOf(pResultSet.getInt("assignmentType"));
					NoticeType tNoticeType = NoticeType.valueOf(pResultSet.getInt("noticeType"));

					String tWorkItemOID = pResultSet.getString("workItemOID");
					boolean tBatchPerformable = false;
					// Only the value 1 counts as true for batchPerformable and secured. Any other
					// number, including a SQL NULL read by getInt as 0, gives false.
					if (pResultSet.getInt("batchPerformable") == 1)
					{
						tBatchPerformable = true;
					}
					boolean tSecured = false;
					if (pResultSet.getInt("secured") == 1)
					{
						tSecured = true;
					}

					// Defaults used when a lookup finds nothing: empty strings for text, and 0 for
					// the level value and view count.
					String tSerialNumber = "";
					String tProcessInstanceName = "";
					String tProcessInstanceOID = "";
					String tProcessInstanceId = "";
					String tProcessSubject = "";
					String tRequesterName = "";

					String tPrsInsName = "";
					String tPrsInsLevelOID = "";
					int tPrsLvlValue = 0;
					int tViewTimes = 0;

					// When isMain is 1, serial number, level, subject and requester are taken from
					// the row's own process instance. Any other value sends the row through the
					// upward walk in the else branch.
					if (pResultSet.getInt("isMain") == 1)
					{
						tSerialNumber = pResultSet.getString("serialNumber");

						tPrsInsLevelOID = pResultSet.getString("insLevelOID");
						// Levels are cached per insLevelOID in prsInsLvl for the life of this
						// reader. On a miss the PrsInsLvl row is queried, and if none exists an
						// entry with name '' and value 0 is cached anyway, so that OID is not
						// queried again. A null insLevelOID is a valid HashMap key, binds null,
						// matches no row and follows the same path.
						Map tPrsInsLvl = (Map) prsInsLvl.get(tPrsInsLevelOID);
						if (tPrsInsLvl == null)
						{
							tSelectPrsInsLvlPrepStmt.setString(1, tPrsInsLevelOID);
							ResultSet tPrsInsLvlRS = tSelectPrsInsLvlPrepStmt.executeQuery();
							if (tPrsInsLvlRS.next())
							{
								tPrsInsName = this.getPrsInsName(tPrsInsLvlRS);
								tPrsLvlValue = tPrsInsLvlRS.getInt("lvlValue");
							}
							if (tPrsInsName == null)
							{
								tPrsInsName = "";
							}
							this.close(tPrsInsLvlRS);
							tPrsInsLvl = new HashMap();
							tPrsInsLvl.put(LEVEL_VAULE, tPrsLvlValue);
							tPrsInsLvl.put(LEVEL_NAME, tPrsInsName);
							prsInsLvl.put(tPrsInsLevelOID, tPrsInsLvl);
						}
						else
						{
							// A cache hit reuses the stored name and the Integer stored under
							// LEVEL_VAULE without touching the database.
							tPrsInsName = (String) tPrsInsLvl.get(LEVEL_NAME);
							tPrsLvlValue = ((Integer) tPrsInsLvl.get(LEVEL_VAULE)).intValue();
						}

						tProcessInstanceOID = pResultSet.getString("processInstanceOID");
						tProcessInstanceId = pResultSet.getString("processDefinitionId");

						// Subject and requester name come from a second query keyed by the
						// instance OID. If it returns no row, subject, requester and instance name
						// stay empty strings, and a null subject or requester is replaced with ''.
						tSelectProcessSubjectPrepStmt.setString(1, tProcessInstanceOID);
						ResultSet tProcessSubjectRS = tSelectProcessSubjectPrepStmt.executeQuery();
						if (tProcessSubjectRS.next())
						{
							tProcessSubject =  getClob(tProcessSubjectRS, "subject");
							tRequesterName = tProcessSubjectRS.getString("userName");
							tProcessInstanceName = this.getProcessInstanceName(tProcessSubjectRS);
						}
						if (tProcessSubject == null)
						{
							tProcessSubject = "";
						}
						if (tRequesterName == null)
						{
							tRequesterName = "";
						}
						this.close(tProcessSubjectRS);
					}
					else
					{
						// Walk up the process contexts until the main process instance is found
						String tProcessCtxOID = pResultSet.getString("contextOID");
						// Walks upward: each ProcessContext row names the instance above it. If
						// that instance is main, its fields fill the DTO; otherwise its own
						// contextOID is looked up next. Example: for a sub-process two levels
						// deep, the walk finds the parent with isMain 0, continues from the
						// parent's context, and stops at the grandparent with isMain 1. A missing
						// context or instance throws BaseException and ends the whole page.
						boolean tFoundMain = false;
						while (!tFoundMain)
						{
						    
							tSelectProcessContextPrepStmt.setString(1, tProcessCtxOID);
							ResultSet tProcessContextRS = tSelectProcessContextPrepStmt.executeQuery();
							if (tProcessContextRS.next())
							{
								String tAboveProcessInstanceOID = tProcessContextRS.getString("aboveProcessInstanceOID");
								this.close(tProcessContextRS);

								// The context result set is closed before this lookup, so only the
								// instance result set is open while the main flag is tested.
								tSelectAboveProcessInstancePrepStmt.setString(1, tAboveProcessInstanceOID);
								ResultSet tAboveProcessInstanceRS = tSelectAboveProcessInstancePrepStmt
										.executeQuery();
								if (tAboveProcessInstanceRS.next())
								{
									if (tAboveProcessInstanceRS.getInt("isMain") == 1)
									{
										tFoundMain = true;
										tSerialNumber = tAboveProcessInstanceRS.getString("serialNumber");
										tProcessInstanceName = this.getProcessInstanceName(tAboveProcessInstanceRS);
										tProcessInstanceOID = tAboveProcessInstanceRS.getString("processOID");
										tProcessInstanceId = tAboveProcessInstanceRS.getString("processDefinitionId");
										tPrsInsName = this.getPrsInsName(tAboveProcessInstanceRS);
										// Here the level comes straight from the joined PrsInsLvl
										// columns, and the prsInsLvl cache is neither read nor
										// filled.
										tPrsLvlValue = tAboveProcessInstanceRS.getInt("lvlValue");
										tProcessSubject =  getClob(tAboveProcessInstanceRS, "subject");
										tRequesterName = tAboveProcessInstanceRS.getString("userName");

										if (tProcessSubject == null)
										{
											tProcessSubject = "";
										}
										if (tRequesterName == null)
										{
											tRequesterName = "";
										}

									}
									else
									{
										// The next pass looks up the context of this non-main
										// ancestor, one level higher.
										tProcessCtxOID = tAboveProcessInstanceRS.getString("contextOID");
									}
								}
								else
								{
									throw new BaseException(
											"Can not find ProcessInstance with OID = " + tAboveProcessInstanceOID);
								}
								this.close(tAboveProcessInstanceRS);
							}
							else
							{
								throw new BaseException("Can not find ProcessContext with OID = " + tProcessCtxOID);
							}
						}
					}

					// View count, name, creation time and state come from the list row itself, not
					// from the main instance found above. A row whose instance is not main
					// therefore pairs its own work item with the serial number and subject of its
					// main instance.
					tViewTimes = pResultSet.getInt("viewTimes");
					String tWorkItemName = pResultSet.getString("workItemName");
					Date tCreateTime = pResultSet.getTimestamp("createdTime");
					WorkItemStateType tWorkItemStateType = WorkItemStateType.valueOf(pResultSet.getInt("currentState"));

					// The DTO is built from the row values and the resolved process fields. Level
					// name and value, requester, notice type and notifiable=false are then set
					// through setters.
					WorkItemForListDTO tWorkItemForListDTO = new WorkItemForListDTO(tWorkItemOID, tProcessInstanceOID,
							tProcessInstanceId, tSerialNumber, tProcessInstanceName, tWorkItemName, tCreateTime,
							tWorkItemStateType, tAssignmentType, null, tBatchPerformable, tSecured, tProcessSubject, 0,
							tViewTimes, tWorkAssignmentOID);
					tWorkItemForListDTO.setPrsInsLvlName(tPrsInsName);
					tWorkItemForListDTO.setPrsInsLvlValue(tPrsLvlValue);
					tWorkItemForListDTO.setRequesterName(tRequesterName);
					tWorkItemForListDTO.setNotifiable(false);
					tWorkItemForListDTO.setNoticeType(tNoticeType);
					tResult.add(tWorkItemForListDTO);
				}
				else
				{
				    break;
				}
			}

		}
		finally
		{
			// The helper is released here with false even when a lookup throws, and readList's own
			// finally releases it again afterwards.
			pJdbcHelper.releaseResource(false);
		}
		return tResult;
	}

	/**
	 * To Fetch PrsInsLvl Name according to locale.
	 * 
	 * @param pRs
	 *            a given result set.
	 * @return Name.
	 * @throws SQLException
	 *             logger exception.
	 */
	private String getPrsInsName(ResultSet pRs) throws SQLException
	{
		// Reads lvlName localized through RsrcBundleListHelper using the reader's locale and the
		// LvlBundle column. Both level-bearing queries in dumpToList add LvlBundle only when a
		// locale is set.
		return RsrcBundleListHelper.getInstance().getValueByLocale(this.getLocale(), pRs, "lvlName", "LvlBundle",
				"lvlName");
	}

	/**
	 * To Fetch Process Instance Name according to locale.
	 * 
	 * @param pRs
	 *            a given result set.
	 * @return Name.
	 * @throws SQLException
	 *             logger exception.
	 */
	private String getProcessInstanceName(ResultSet pRs) throws SQLException
	{
		// Reads processInstanceName localized from the bundleContainer column under the key name.
		// The subject lookup and the ancestor-instance lookup passed in here both select
		// bundleContainer when a locale is set.
		return RsrcBundleListHelper.getInstance().getValueByLocale(this.getLocale(), pRs, "processInstanceName",
				"bundleContainer", "name");
	}

	/**
	 * Rebuild a comma separated list of ProcessDefinitionIds as quoted SQL string literals.
	 * 
	 * @param pIds
	 *            comma separated ids, each optionally enclosed in single quotes.
	 * @return the list of quoted ids, or null if pIds is null.
	 */
	private String toQuotedIdList(String pIds)
	{
		// Null input returns null, which leaves processIds null and drops the IN clause from every
		// branch.
		if (pIds == null)
		{
			return null;
		}
		StringBuilder tList = new StringBuilder();
		// Splitting on commas means an id that itself contains a comma becomes two ids.
		String[] tIds = pIds.split(",");
		for (int i = 0; i < tIds.length; i++)
		{
			String tId = tIds[i].trim();
			// An id already wrapped in quotes is unwrapped and its doubled quotes turned back into
			// single ones, so quoted and bare input give the same result. Example: a, 'b', 'it''s'
			// trims to a, 'b', 'it''s', unwraps to a, b, it's, and is re-escaped and quoted as
			// 'a','b','it''s'.
			if (tId.length() >= 2 && tId.startsWith("'") && tId.endsWith("'"))
			{
				tId = tId.substring(1, tId.length() - 1).replace("''", "'");
			}
			if (i > 0)
			{
				tList.append(",");
			}
			// Each quote inside an id is doubled before wrapping, so every element forms a single
			// SQL string literal inside IN (...).
			tList.append("'").append(tId.replace("'", "''")).append("'");
		}
		return tList.toString();
	}

	/**
	 * Check whether the configured DataBase is Oracle.
	 * 
	 * @return true if DataBase is Oracle; false if DataBase is not.
	 */
	private boolean isOracle()
	{
		// Reads the DATABASE key from the EJB properties and returns true only for ORACLE in any
		// letter case. Every other value gives false.
		boolean isOracle = false;
		try
		{
			String tDB = NaNaPropertiesTable.getInstance().getPropertyValue(NaNaPropertiesType.EJB,
					PropertyKey.DATABASE);
			// The comparison is made on the constant, so a null property value gives false instead
			// of a NullPointerException.
			if ("ORACLE".equalsIgnoreCase(tDB))
			{
				if (log.isDebugEnabled())
				{
					log.debug("Data Base is ORACLE, we use ' NOT EXISTS ' instead of ' NOT IN '. ");
				}
				isOracle = true;
			}
			else
			{
				if (log.isDebugEnabled())
				{
					log.debug("Data Base is NOT ORACLE, we use ' NOT IN '. ");
				}
			}
		}
		catch (SystemException e)
		{
			// A SystemException while reading the key is logged as a warning, and the method
			// returns false.
			if (log.isWarnEnabled())
			{
				log.warn("Unable to fetch Configuration Key:" + PropertyKey.DATABASE + " in File:"
						+ NaNaPropertiesType.EJB + ", we assume it is MSSQL.", e);
			}
		}

		return isOracle;
	}

}
