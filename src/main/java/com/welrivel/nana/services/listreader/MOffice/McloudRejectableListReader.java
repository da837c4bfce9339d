/*
 * Reads one page of the user's work items in unfinished processes whose definition is abortable,
 * keeping only activities whose form field access definition has a formCloudAccessControl value.
 * The public entry points copy filters and flags into instance fields. The four-argument
 * getMcloudWorkItemList then sets paging, locale and the work calendar, and calls the inherited
 * count() and read(); this class supplies countSize and readList for them. Both build the same
 * four-branch UNION ALL and bind values in text order through StatementValueHandler. dumpToList
 * maps each row to a WorkItemForListDTO whose serial number, subject, requester and priority come
 * from the main process instance.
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
import com.welrivel.nana.persistence.PersistenceException;
import com.welrivel.nana.services.exception.NotFoundException;
import com.welrivel.nana.services.exception.ServiceException;
import com.welrivel.nana.services.listreader.AbstractPageListReader;
import com.welrivel.nana.services.listreader.ListResultsTO;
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
 *  根据用户 Criteria 获取用户的可退件列表.
 * 
 *  SQL 额外连接 ActivityDefinition，FormFieldAccessDefinition 做限制：
 *  只取有 FormFieldAccessDefinition-formCloudAccessControl 配置值的退件.
 */

public class McloudRejectableListReader extends AbstractPageListReader {
	/**
	 * Key under which each cached entry in prsInsLvl stores the numeric priority level. dumpToList
	 * reads it back with an int cast.
	 */
	private static final String LEVEL_VAULE = "LevelValue";

	/**
	 * Key for the localized priority name inside each cached prsInsLvl entry. The stored value is
	 * never null, because dumpToList replaces a null name with an empty string before caching.
	 */
	private static final String LEVEL_NAME = "LevelName";

	private static final long serialVersionUID = 1L;

	/** NaNa log object. */
	private static NaNaLog log = NaNaLogFactory.getLog(McloudRejectableListReader.class);

	/**
	 * OID of the user whose items are listed. It is set by the four-argument getMcloudWorkItemList
	 * and bound in every branch unless createrOID is set, in which case the requester OID is bound
	 * instead.
	 */
	private String userOID = null;

	/**
	 * Substring matched with LIKE against ProcessInstance.processDefinitionId, and only when
	 * withProcessCondition is true.
	 */
	private String processId = null;

	/**
	 * Comma separated list of process definition ids, optionally single-quoted. splitProcessIds
	 * turns it into one IN placeholder per id; for example 'A','B' yields IN (?,?) with A and B
	 * bound.
	 */
	private String processIds = null;

	/**
	 * When set, each branch matches on the process requester instead of the performer. It also
	 * keeps only items created at the same timestamp as their process instance.
	 */
	private String createrOID = null;

	private String performerOID = null;

	/**
	 * Substring matched against ProcessInstance.serialNumber, applied only inside the
	 * withProcessCondition section.
	 */
	private String serialNo = null;

	/**
	 * Substring matched against ProcessInstance.subject, applied only inside the
	 * withProcessCondition section.
	 */
	private String subject = null;

	/**
	 * Lower bound on WorkItem.createdTime. Together with endTime it selects BETWEEN, >= or <=;
	 * when both are null, no time filter is added.
	 */
	private Timestamp startTime = null;

	/**
	 * Upper bound on WorkItem.createdTime. BETWEEN includes both ends, so an item created exactly
	 * at endTime is kept.
	 */
	private Timestamp endTime = null;

	/**
	 * Substring filter on WorkItem.workItemName. It is applied in every branch whether or not
	 * withProcessCondition is set.
	 */
	private String workItemName = null;

	private WorkItemStateType workItemState;

	/**
	 * dumpDoList needs it only for rows whose limits column is positive; without it those rows get
	 * a passed working time of 0.
	 */
	private WorkCalendar workCalendar = null;

	/**
	 * Turns on the process-level filters: processId, processIds, subject, serialNo, requesterName,
	 * local relevant data and processIdFilter. Only the map overload sets it, and no method here
	 * clears it, so a reused instance keeps it.
	 */
	private boolean withProcessCondition = false;

	/**
	 * Substring matched against the requester's Users.userName. It also adds Users to each
	 * branch's FROM list as a comma join.
	 */
	private String requesterName = null;

	/**
	 * Map from a local relevant data id to a text value. Only the first entry returned by the key
	 * iterator is turned into SQL.
	 */
	private Map localReleDataConds = null;

	/**
	 * Optional assignment type. Its value is written into an EXISTS subquery over WorkAssignment
	 * in the CustomProcessPackage branches.
	 */
	private AssignmentType assignmentType = null;

	/**
	 * Cache from priority level OID to a small map holding LEVEL_VAULE and LEVEL_NAME, so
	 * dumpToList queries PrsInsLvl once per level OID. Entries live as long as the reader,
	 * including one under a null key for main instances without a level.
	 */
	private Map prsInsLvl = new HashMap();

	private ViewTimesType viewTimesType = null;

	private Collection labelOIDs = null;

	/**
	 * Process definition ids to exclude with NOT IN, one placeholder per element. A non-empty set
	 * also switches on withProcessCondition.
	 */
	private Set processIdFilter = null;

	/**
	 * Set by the SysIntegrated entry points. It adds sysIntegratedWith > 0 to every branch and
	 * stays true for later calls on the same instance.
	 */
	private boolean sysIntegratedProcess = false;

	/**
	 * Set by getMcloudWorkItemForWorkItemOID so that every branch is narrowed to WorkItem.OID = ?.
	 */
	private String workItemOID = null;

	/**
	 * @param pPageSize
	 * @param pPageNo
	 * @param pUserOID
	 * @param pLocale
	 * @return  可退件列表.
	 * @throws Exception
	 */
	public ListResultsTO getMcloudWorkItemSysIntegratedList(int pPageSize, int pPageNo, String pUserOID, Locale pLocale)
			throws Exception {
		// Must be set before delegating, because countSize and readList read this field while they
		// build the SQL.
		sysIntegratedProcess = true;

		return getMcloudWorkItemList(pPageSize, pPageNo, pUserOID, pLocale);
	}

	/**
	 * 
	 * @param pPageSize
	 * @param pPageNo
	 * @param pUserOID
	 * @param pSearchConditionMap
	 * @param pLocale
	 * @return                    可退件列表.
	 * @throws Exception
	 */
	public ListResultsTO getMcloudWorkItemSysIntegratedList(int pPageSize, int pPageNo, String pUserOID,
			Map pSearchConditionMap, Locale pLocale) throws Exception {
		// Set before the map overload runs, so both the count and the list carry the
		// sysIntegratedWith filter.
		sysIntegratedProcess = true;

		return getMcloudWorkItemList(pPageSize, pPageNo, pUserOID, pSearchConditionMap, pLocale);
	}

	/**
	 * @param pUserOID
	 * @param pWorkItemOID
	 * @param pLocale
	 * @return                  可退件列表.
	 * @throws                  Exception
	 */
	public ListResultsTO getMcloudWorkItemForWorkItemOID(String pUserOID, String pWorkItemOID, Locale pLocale)
			throws Exception {
		// Stored as a field so every UNION branch adds the work item filter. Page size 1 and page
		// 1 make dumpToList return at most one DTO.
		workItemOID = pWorkItemOID;

		return getMcloudWorkItemList(1, 1, pUserOID, pLocale);
	}

	/**
	 * 
	 * @param pPageSize
	 * @param pPageNo
	 * @param pUserOID
	 * @param pLocale
	 * @return  可退件列表.
	 * @throws  Exception
	 */
	public ListResultsTO getMcloudWorkItemList(int pPageSize, int pPageNo, String pUserOID, Locale pLocale)
			throws Exception {

		// The try covers the work that uses the JDBC helper. Its finally releases the helper even
		// when validation, counting or reading throws.
		try {
			// A null user would be bound into performerOID = ? in every branch, and in SQL a
			// comparison with NULL matches no row, so the call fails early instead.
			if (pUserOID == null) {
				log.error("Argument 'pUserOID' cannot be null.");
				throw new IllegalArgumentException("Argument 'pUserOID' cannot be null.");
			}

			if (log.isDebugEnabled()) {
				log.debug("START to get McloudRejectableListReader----------------------------------------");
			}

			// Kept in a field because countSize, readList and dumpToList read it directly rather
			// than taking it as a parameter.
			userOID = pUserOID;

			// Locale must be set before read(). dumpToList checks getLocale() to decide whether
			// its helper queries select the bundleContainer columns used for localized names.
			setLocale(pLocale);
			setPageSize(pPageSize);
			setPageNo(pPageNo);
			// The user's work calendar counts the passed working time of items with a time limit.
			// With no calendar set, workCalendar stays null.
			workCalendar = findWorkCalendarOfUser(pUserOID);

			// count() runs before read(). Both use the JDBC helper, which is released only
			// afterwards, in the finally block.
			count();
			read();
		} finally {
			// Runs on every path, including exceptions, so the helper's database resources are
			// released and the field is cleared.
			getJdbcHelper().releaseResource();
			setJdbcHelper(null);
		}
		if (log.isDebugEnabled()) {
			log.debug("END get McloudRejectableListReader----------------------------------------");
		}
		// Called after the finally block, so the JDBC helper is already null when the result
		// object is made.
		return (makeListResultsTO());
	}

	/**
	 * @param pPageSize
	 * @param pPageNo
	 * @param pUserOID
	 * @param pSearchConditionMap  查询条件.
	 * @param pLocale
	 * @return                     可退件列表
	 * @throws Exception
	 */
	public ListResultsTO getMcloudWorkItemList(int pPageSize, int pPageNo, String pUserOID, Map pSearchConditionMap,
			Locale pLocale) throws Exception {
		// Checked here as well as in the delegate, so a null user fails before any search
		// condition is copied into fields.
		if (pUserOID == null) {
			log.error("Argument 'pUserOID' cannot be null.");
			throw new IllegalArgumentException("Argument 'pUserOID' cannot be null.");
		}

		if (log.isDebugEnabled()) {
			log.debug("START to prepare condition McloudRejectableListReader----------------------------------------");
		}

		// Paging is set here and again by the delegate with the same values, so the page chosen is
		// the same either way.
		setPageSize(pPageSize);
		setPageNo(pPageNo);

		// With a null map no filter field changes, so whatever an earlier call left on this
		// instance stays in force.
		if (null != pSearchConditionMap) {

			// SearchCondictions extracts typed values from the raw map. Each getter's result, null
			// included, overwrites the matching field.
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
			createrOID = tSearchCondictions.getCreatorOID();
			performerOID = tSearchCondictions.getPerformerOID();
			processIdFilter = tSearchCondictions.getProcessIdFilter();

			// 是否有主表的条件查询
			if ((processIdFilter != null && processIdFilter.size() > 0)) {
				// A non-empty exclusion set needs the NOT IN block, which sits inside the
				// withProcessCondition section of each branch.
				withProcessCondition = true;
			}

			if (log.isDebugEnabled()) {
				log.debug("Local Rele Data Cond:" + localReleDataConds);
			}

			// Any process-level filter switches on the withProcessCondition section. workItemName,
			// the time range, createrOID and assignmentType are applied in every branch without
			// it, so they are not tested here.
			if (processIds != null || processId != null || subject != null || serialNo != null || requesterName != null
					|| (localReleDataConds != null && localReleDataConds.size() > 0)) {
				withProcessCondition = true;
			}

		}

		// Delegates with the same paging and locale. The filters reach the SQL only through the
		// fields set above.
		return (getMcloudWorkItemList(pPageSize, pPageNo, pUserOID, pLocale));
	}

	/**
	 * 查询符合用户条件的可退件记录条数.
	 * 
	 * 以 UNION ALL 合并四段查询：ProcessPackage 与 CustomProcessPackage 各自的一般关卡，
	 * 以及两者在区块(BlockActivity)内的关卡；每段都只取
	 * FormFieldAccessDefinition.formCloudAccessControl 有值的关卡.
	 */
	@Override
	protected int countSize() throws Exception {

		if (log.isDebugEnabled()) {
			log.debug(
					"START to count size for McloudRejectableListReader----------------------------------------");
		}

		// Collects bind values in the order their ? markers are appended. The statement works only
		// if every appended ? is paired with exactly one addIndexValue, in the same order, across
		// all four branches.
		StatementValueHandler tStmtHandler = new StatementValueHandler();

		StringBuffer tSqlCountCmd = new StringBuffer();

		// The four branches are wrapped in a derived table aliased tmp, and the outer query counts
		// its rows. UNION ALL keeps every row from each branch without removing duplicates.
		tSqlCountCmd.append(" SELECT Count(OID) As Numbers FROM ( ");
		
		/** ProcessPackage 一般关卡. */
		tSqlCountCmd.append("SELECT WorkItem.OID  ");
		tSqlCountCmd.append("FROM   ");
		tSqlCountCmd.append("WorkItem  ");
		// These are inner joins, so a work item drops out if its process instance, participant
		// activity, context, package, package link or definition row is missing.
		tSqlCountCmd.append("inner join ProcessInstance  ON ProcessInstance.contextOID = WorkItem.contextOID ");
		tSqlCountCmd.append("inner join ParticipantActivityInstance ON WorkItem.containerOID = ParticipantActivityInstance.OID ");
		tSqlCountCmd.append("inner join ProcessContext  ON ProcessInstance.OID = ProcessContext.containerOID ");
		// This branch sees only instances whose context points at a ProcessPackage row. Instances
		// under a CustomProcessPackage come from the second and fourth branches.
		tSqlCountCmd.append("inner join ProcessPackage on ProcessPackage.OID =ProcessContext.processPackageOID ");
		tSqlCountCmd.append("inner join ProcessPackage_ProcessDef on ProcessPackage_ProcessDef.ProcessPackageOID=ProcessPackage.OID ");
		tSqlCountCmd.append("inner join ProcessDefinition on ProcessPackage_ProcessDef.ProcessDefinitionOID = ProcessDefinition.OID ");

		// 只取 FormFieldAccessDefinition 配有 formCloudAccessControl 的关卡
		tSqlCountCmd.append("inner join ActivityDefinition on ProcessDefinition.OID = ActivityDefinition.containerOID AND ActivityDefinition.id = ParticipantActivityInstance.definitionId ");
		// ActivityDefinition is matched on both its container process definition and the
		// participant's definitionId. A missing access definition, or one with a null
		// formCloudAccessControl, removes the row.
		tSqlCountCmd.append("inner join FormFieldAccessDefinition on FormFieldAccessDefinition.OID = ActivityDefinition.formFieldAccessDefinitionOID AND FormFieldAccessDefinition.formCloudAccessControl IS NOT NULL ");

		// 条件含有申请人名称时连接 Users 表
		if ((withProcessCondition || sysIntegratedProcess) && requesterName != null) {
			// Users is added with no ON clause. Its link to the requester is the
			// ProcessInstance.requesterOID = Users.OID predicate in the withProcessCondition
			// block, which the map overload always enables when requesterName is set.
			tSqlCountCmd.append(", ");
			tSqlCountCmd.append("Users ");
		}

		if (localReleDataConds != null && localReleDataConds.size() > 0) {
			// Also comma-joined. When the map is non-empty, withProcessCondition is true, so the
			// contextOID and valueOID join predicates are always added later in this branch.
			tSqlCountCmd.append(", LocalRelevantData, StringWorkflowRuntimeValue ");

		}
		// Exactly one of the three cases opens the WHERE clause, so every later condition can
		// start with AND.
		if (createrOID != null) {
			tSqlCountCmd.append("WHERE  ProcessInstance.requesterOID = ? ");
			tStmtHandler.addIndexValue(createrOID);
			// Keeps only work items whose creation timestamp equals the process instance's, which
			// limits the creator case to items made together with the instance.
			tSqlCountCmd.append(" AND ProcessInstance.createdTime = WorkItem.createdTime ");
		} else if (performerOID != null) {
			tSqlCountCmd.append("WHERE  WorkItem.performerOID  = ? ");
			tStmtHandler.addIndexValue(userOID);
		} else {
			// Default case: work items whose performer is the current user.
			tSqlCountCmd.append("WHERE  WorkItem.performerOID  = ? ");
			tStmtHandler.addIndexValue(userOID);
		}

		// Keeps work items whose state value is at least 3, and only process definitions whose
		// abortable flag is 1.
		tSqlCountCmd.append(" AND WorkItem.currentState >= 3 ");
		tSqlCountCmd.append(" AND ProcessDefinition.abortable = 1 ");

		// 有结束的流程不显示
		tSqlCountCmd.append(" AND ProcessInstance.currentState < 3 ");

        if (workItemOID != null) {
            // The bind value is added right after its marker, so the handler's order stays aligned
            // with the text.
            tSqlCountCmd.append("AND WorkItem.OID = ? ");
            tStmtHandler.addIndexValue(workItemOID);
        }

		if (workItemName != null) {
			tSqlCountCmd.append("AND WorkItem.workItemName like ? ");
			// Wrapping the value in % turns LIKE into a substring match; for workItemName Leave
			// the bound value is %Leave%. A % or _ inside the value still acts as a wildcard.
			tStmtHandler.addIndexValue("%" + workItemName + "%");
		}

		// Four cases: both bounds give BETWEEN with two binds in start-then-end order, only a
		// start gives >=, only an end gives <=, and neither adds nothing.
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
			tSqlCountCmd.append("AND WorkItem.contextOID = ProcessInstance.contextOID ");
		}

		// sysIntegrated Process
		if (sysIntegratedProcess) {
			// Requires a positive sysIntegratedWith, applied whether or not other process filters
			// are present.
			tSqlCountCmd.append("AND ProcessInstance.sysIntegratedWith > 0 ");
		}

		if (withProcessCondition) {
			// processId and processIds can both be set; then the LIKE and the IN must both hold.
			if (processId != null) {
				tSqlCountCmd.append("AND ProcessInstance.processDefinitionId like ? ");
				tStmtHandler.addIndexValue("%" + processId + "%");
			}

			if (processIds != null) {
				tSqlCountCmd.append("AND ProcessInstance.processDefinitionId in (");
				// appendProcessIds writes one ? per id and adds the ids to the same handler, so
				// the IN list and its bind values stay in step.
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
				// Links the comma-joined Users table to the requester. Without this predicate, a
				// comma join would pair each row with every user.
				tSqlCountCmd.append("AND ProcessInstance.requesterOID = Users.OID ");
				// user name
				tSqlCountCmd.append("AND Users.userName like ? ");
				tStmtHandler.addIndexValue("%" + requesterName + "%");
			}

			if (localReleDataConds != null && localReleDataConds.size() > 0) {
				// join tables
				tSqlCountCmd.append(
						"AND ProcessInstance.contextOID = LocalRelevantData.containerOID AND LocalRelevantData.valueOID = StringWorkflowRuntimeValue.OID ");

				// get one of the local relevant data conditions
				Object tKey = localReleDataConds.keySet().iterator().next();
				// Only the first key from the map's iterator is used, and further entries add no
				// SQL. If that key's value is null, only the table join predicates above remain,
				// so nothing is filtered by id or text.
				Object tValue = localReleDataConds.get(tKey);

				if (tValue != null) {
					// The id is bound for an exact match, and the value is bound as %value% for a
					// substring match on stringValue.
					tSqlCountCmd.append(" AND LocalRelevantData.id = ?");
					tStmtHandler.addIndexValue(tKey);
					tSqlCountCmd.append(" AND StringWorkflowRuntimeValue.stringValue LIKE ? ");
					tStmtHandler.addIndexValue("%" + tValue + "%");
				}
			}
			if (processIdFilter != null && processIdFilter.size() > 0) {
				// Each element becomes one ? and the markers are joined by commas. For a set of X
				// and Y this yields NOT IN (?,?), with X and Y bound in iteration order.
				tSqlCountCmd.append(" AND ProcessInstance.processDefinitionId Not in (");

				Iterator iterResults = processIdFilter.iterator();

				while (iterResults.hasNext()) {
					Object tObject = iterResults.next();
					// The cast requires every element to be a String; any other type throws
					// ClassCastException while the SQL is built.
					String tPrecessId = (String) tObject;
					tSqlCountCmd.append("?");
					tStmtHandler.addIndexValue(tPrecessId);
					// 若在迴圈中，後面還有元素，則加入逗號
					if (iterResults.hasNext()) {
						tSqlCountCmd.append(",");
					}

				}
				tSqlCountCmd.append(") ");
			}
		}

		// Each branch appends its own copy of every filter and bind value, so the handler holds
		// the values for all four branches in sequence. For example, with no filters the count
		// binds userOID four times.
		tSqlCountCmd.append(" Union ALL ");
		
		/** CustomProcessPackage 一般关卡. */
		tSqlCountCmd.append("SELECT WorkItem.OID  ");
		tSqlCountCmd.append("FROM   WorkItem  ");
		tSqlCountCmd.append("inner join ProcessInstance  ON ProcessInstance.contextOID = WorkItem.contextOID  ");
		tSqlCountCmd.append("inner join ParticipantActivityInstance ON WorkItem.containerOID = ParticipantActivityInstance.OID  ");
		tSqlCountCmd.append("inner join ProcessContext  ON ProcessInstance.OID = ProcessContext.containerOID  ");
		// Same shape as the first branch, but joined through CustomProcessPackage, so instances
		// whose context points at a custom package land here.
		tSqlCountCmd.append("inner join CustomProcessPackage on CustomProcessPackage.OID =ProcessContext.processPackageOID  ");
		tSqlCountCmd.append("inner join ProcessPackage_ProcessDef on ProcessPackage_ProcessDef.ProcessPackageOID=CustomProcessPackage.OID  ");
		tSqlCountCmd.append("inner join ProcessDefinition on ProcessPackage_ProcessDef.ProcessDefinitionOID = ProcessDefinition.OID  ");
		
		// 只取 FormFieldAccessDefinition 配有 formCloudAccessControl 的关卡
		tSqlCountCmd.append("inner join ActivityDefinition on ProcessDefinition.OID = ActivityDefinition.containerOID AND ActivityDefinition.id = ParticipantActivityInstance.definitionId  ");		
		tSqlCountCmd.append("inner join FormFieldAccessDefinition on FormFieldAccessDefinition.OID = ActivityDefinition.formFieldAccessDefinitionOID AND FormFieldAccessDefinition.formCloudAccessControl IS NOT NULL ");
		
		// 条件含有申请人名称时连接 Users 表
		if ((withProcessCondition || sysIntegratedProcess) && requesterName != null) {
			tSqlCountCmd.append(", ");
			tSqlCountCmd.append("Users ");
		}

		if (localReleDataConds != null && localReleDataConds.size() > 0) {
			tSqlCountCmd.append(", LocalRelevantData, StringWorkflowRuntimeValue ");

		}
		if (createrOID != null) {
			tSqlCountCmd.append("WHERE  ProcessInstance.requesterOID = ? ");
			tStmtHandler.addIndexValue(createrOID);
			tSqlCountCmd.append(" AND ProcessInstance.createdTime = WorkItem.createdTime ");
		} else if (performerOID != null) {
			tSqlCountCmd.append("WHERE  WorkItem.performerOID  = ? ");
			tStmtHandler.addIndexValue(userOID);
		} else {
			tSqlCountCmd.append("WHERE  WorkItem.performerOID  = ? ");
			tStmtHandler.addIndexValue(userOID);
		}

		tSqlCountCmd.append(" AND WorkItem.currentState >= 3 ");
		tSqlCountCmd.append(" AND ProcessDefinition.abortable = 1 ");

		// 有结束的流程不显示
		tSqlCountCmd.append(" AND ProcessInstance.currentState < 3 ");

		// assignmentType
		if (assignmentType != null) {
			// The assignment type is concatenated as a literal, not bound. It adds no placeholder
			// and does not shift the bound values. It appears only in the CustomProcessPackage
			// branches, and is matched against the work item's own assignments in a subquery.
			tSqlCountCmd.append("AND EXISTS (SELECT WorkAssignment.OID FROM WorkAssignment WHERE WorkAssignment.isNotice = 0 AND WorkAssignment.workItemOID = WorkItem.OID AND WorkAssignment.assignmentType = ");
			// Besides the type, the subquery requires isNotice = 0, so only non-notice assignments
			// of that work item satisfy it.
			tSqlCountCmd.append(assignmentType.getValue());
			tSqlCountCmd.append(") ");
		}
		
        if (workItemOID != null) {
            tSqlCountCmd.append("AND WorkItem.OID = ? ");
            tStmtHandler.addIndexValue(workItemOID);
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
			tSqlCountCmd.append("AND WorkItem.contextOID = ProcessInstance.contextOID ");
		}

		// sysIntegrated Process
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
				tStmtHandler.addIndexValue("%" + subject + "%");
			}

			if (serialNo != null) {
				tSqlCountCmd.append("AND ProcessInstance.serialNumber like ? ");
				tStmtHandler.addIndexValue("%" + serialNo + "%");
			}

			if (requesterName != null) {
				tSqlCountCmd.append("AND ProcessInstance.requesterOID = Users.OID ");
				// user name
				tSqlCountCmd.append("AND Users.userName like ? ");
				tStmtHandler.addIndexValue("%" + requesterName + "%");
			}

			if (localReleDataConds != null && localReleDataConds.size() > 0) {
				// join tables
				tSqlCountCmd.append(
						"AND ProcessInstance.contextOID = LocalRelevantData.containerOID AND LocalRelevantData.valueOID = StringWorkflowRuntimeValue.OID ");

				// get one of the local relevant data conditions
				Object tKey = localReleDataConds.keySet().iterator().next();
				Object tValue = localReleDataConds.get(tKey);

				if (tValue != null) {
					tSqlCountCmd.append(" AND LocalRelevantData.id = ?");
					tStmtHandler.addIndexValue(tKey);
					tSqlCountCmd.append(" AND StringWorkflowRuntimeValue.stringValue LIKE ? ");
					tStmtHandler.addIndexValue("%" + tValue + "%");
				}
			}
			if (processIdFilter != null && processIdFilter.size() > 0) {
				tSqlCountCmd.append(" AND ProcessInstance.processDefinitionId Not in (");

				Iterator iterResults = processIdFilter.iterator();

				while (iterResults.hasNext()) {
					Object tObject = iterResults.next();
					String tPrecessId = (String) tObject;
					tSqlCountCmd.append("?");
					tStmtHandler.addIndexValue(tPrecessId);
					// 若在迴圈中，後面還有元素，則加入逗號
					if (iterResults.hasNext()) {
						tSqlCountCmd.append(",");
					}

				}
				tSqlCountCmd.append(") ");
			}
		}

		// Third branch: activities nested inside a block activity of a ProcessPackage definition.
		tSqlCountCmd.append(" Union ALL ");
		
		// ProcessPackage 区块内关卡
		tSqlCountCmd.append("SELECT WorkItem.OID  ");
	    tSqlCountCmd.append("FROM   WorkItem  ");
	    tSqlCountCmd.append("inner join ProcessInstance  ON ProcessInstance.contextOID = WorkItem.contextOID ");
	    tSqlCountCmd.append("inner join ParticipantActivityInstance ON WorkItem.containerOID = ParticipantActivityInstance.OID "); 
	    tSqlCountCmd.append("inner join ProcessContext  ON ProcessInstance.OID = ProcessContext.containerOID "); 
	    tSqlCountCmd.append("inner join ProcessPackage on ProcessPackage.OID =ProcessContext.processPackageOID "); 
	    tSqlCountCmd.append("inner join ProcessPackage_ProcessDef on ProcessPackage_ProcessDef.ProcessPackageOID=ProcessPackage.OID "); 
	    tSqlCountCmd.append("inner join ProcessDefinition on ProcessPackage_ProcessDef.ProcessDefinitionOID = ProcessDefinition.OID "); 
	    // Here the participant activity's container is a block activity instance rather than the
	    // process, so participants not inside a block fall out of this branch.
	    tSqlCountCmd.append("inner join BlockActivityInstance  ON  ParticipantActivityInstance.containerOID = BlockActivityInstance.OID "); 
	    // The block's own definition is looked up in the process definition under the alias
	    // BlockActivityDefinition, which leaves the plain ActivityDefinition name free for the
	    // nested activity.
	    tSqlCountCmd.append("inner join ActivityDefinition  BlockActivityDefinition on ProcessDefinition.OID = BlockActivityDefinition.containerOID AND BlockActivityDefinition.id = BlockActivityInstance.definitionId "); 
	    tSqlCountCmd.append("inner join BlockActivity ON BlockActivityDefinition.activityTypeOID = BlockActivity.OID "); 
	    // The block's activitySetDefinitionId names the ActivitySetDefinition, within the same
	    // process definition, that holds the nested activities.
	    tSqlCountCmd.append("inner join ActivitySetDefinition ON ProcessDefinition.OID = ActivitySetDefinition.containerOID AND ActivitySetDefinition.id = BlockActivity.activitySetDefinitionId "); 
	    // The nested activity's definition is found inside that activity set rather than directly
	    // in the process definition. This is how block members reach their
	    // FormFieldAccessDefinition.
	    tSqlCountCmd.append("inner join ActivityDefinition  ON ParticipantActivityInstance.definitionId = ActivityDefinition.id AND ActivitySetDefinition.OID =ActivityDefinition.containerOID ");
	    
	    // Same formCloudAccessControl restriction as in the plain branches, applied to the nested
	    // activity's own definition.
	    tSqlCountCmd.append("inner join FormFieldAccessDefinition on FormFieldAccessDefinition.OID = ActivityDefinition.formFieldAccessDefinitionOID AND FormFieldAccessDefinition.formCloudAccessControl IS NOT NULL ");

	    // 条件含有申请人名称时连接 Users 表
	    if ((withProcessCondition || sysIntegratedProcess) && requesterName != null) {
	      tSqlCountCmd.append(", ");
	      tSqlCountCmd.append("Users ");
	    } 

	    if (localReleDataConds != null && localReleDataConds.size() > 0) {
	      tSqlCountCmd.append(", LocalRelevantData, StringWorkflowRuntimeValue ");
	
	    } 
	    // The WHERE clause from here on has the same conditions and bind order as the first
	    // branch.
	    if (createrOID != null) {
	      tSqlCountCmd.append("WHERE  ProcessInstance.requesterOID = ? ");
	      tStmtHandler.addIndexValue(createrOID);
	      tSqlCountCmd.append(" AND ProcessInstance.createdTime = WorkItem.createdTime ");
	    } else if (performerOID != null) {
	      tSqlCountCmd.append("WHERE  WorkItem.performerOID  = ? ");
	      tStmtHandler.addIndexValue(userOID);
	    } else {
	      tSqlCountCmd.append("WHERE  WorkItem.performerOID  = ? ");
	      tStmtHandler.addIndexValue(userOID);
	    } 
	
	    tSqlCountCmd.append(" AND WorkItem.currentState >= 3 ");
	    tSqlCountCmd.append(" AND ProcessDefinition.abortable = 1 ");
	
	    // 有结束的流程不显示
	    tSqlCountCmd.append(" AND ProcessInstance.currentState < 3 ");
	
	    if (workItemOID != null) {
	      tSqlCountCmd.append("AND WorkItem.OID = ? ");
	      tStmtHandler.addIndexValue(workItemOID);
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
	    } else if (endTime != null) {
	      tSqlCountCmd.append("AND WorkItem.createdTime <= ? ");
	      tStmtHandler.addIndexValue(endTime);
	    } 
	
	    if (withProcessCondition || sysIntegratedProcess) {
	      tSqlCountCmd.append("AND WorkItem.contextOID = ProcessInstance.contextOID ");
	    } 
	
	    // sysIntegrated Process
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
	        tStmtHandler.addIndexValue("%" + subject + "%");
	      } 
	
	      if (serialNo != null) {
	        tSqlCountCmd.append("AND ProcessInstance.serialNumber like ? ");
	        tStmtHandler.addIndexValue("%" + serialNo + "%");
	      } 
	
	      if (requesterName != null) {
	        tSqlCountCmd.append("AND ProcessInstance.requesterOID = Users.OID ");
	        // user name
	        tSqlCountCmd.append("AND Users.userName like ? ");
	        tStmtHandler.addIndexValue("%" + requesterName + "%");
	      } 
	
	      if (localReleDataConds != null && localReleDataConds.size() > 0) {
	        // join tables
	        tSqlCountCmd.append(
	            "AND ProcessInstance.contextOID = LocalRelevantData.containerOID AND LocalRelevantData.valueOID = StringWorkflowRuntimeValue.OID ");
	
	        // get one of the local relevant data conditions
	        Object tKey = localReleDataConds.keySet().iterator().next();
	        Object tValue = localReleDataConds.get(tKey);
	
	        if (tValue != null) {
	          tSqlCountCmd.append(" AND LocalRelevantData.id = ?");
	          tStmtHandler.addIndexValue(tKey);
	          tSqlCountCmd.append(" AND StringWorkflowRuntimeValue.stringValue LIKE ? ");
	          tStmtHandler.addIndexValue("%" + tValue + "%");
	        } 
	      } 
	      if (processIdFilter != null && processIdFilter.size() > 0) {
	        tSqlCountCmd.append(" AND ProcessInstance.processDefinitionId Not in (");
	
	        Iterator iterResults = processIdFilter.iterator();
	
	        while (iterResults.hasNext()) {
	          Object tObject = iterResults.next();
	          String tPrecessId = (String) tObject;
	          tSqlCountCmd.append("?");
	          tStmtHandler.addIndexValue(tPrecessId);
	          // 若在迴圈中，後面還有元素，則加入逗號
	          if (iterResults.hasNext()) {
	            tSqlCountCmd.append(",");
	          } 
	
	        } 
	        tSqlCountCmd.append(") ");
	      } 
	    } 
	    
	    // Fourth branch: block-nested activities of CustomProcessPackage definitions, with the
	    // assignmentType subquery as in the second branch.
	    tSqlCountCmd.append(" Union ALL ");
	    
	    // CustomProcessPackage 区块内关卡
	    tSqlCountCmd.append("SELECT WorkItem.OID  ");
	    tSqlCountCmd.append("FROM   WorkItem  ");
	    tSqlCountCmd.append("inner join ProcessInstance  ON ProcessInstance.contextOID = WorkItem.contextOID  ");
	    tSqlCountCmd.append("inner join ParticipantActivityInstance ON WorkItem.containerOID = ParticipantActivityInstance.OID  "); 
	    tSqlCountCmd.append("inner join ProcessContext  ON ProcessInstance.OID = ProcessContext.containerOID  "); 
	    tSqlCountCmd.append("inner join CustomProcessPackage on CustomProcessPackage.OID =ProcessContext.processPackageOID  "); 
	    tSqlCountCmd.append("inner join ProcessPackage_ProcessDef on ProcessPackage_ProcessDef.ProcessPackageOID=CustomProcessPackage.OID  "); 
	    tSqlCountCmd.append("inner join ProcessDefinition on ProcessPackage_ProcessDef.ProcessDefinitionOID = ProcessDefinition.OID "); 
	    // Block joins as in the third branch; only the package table differs.
	    tSqlCountCmd.append("inner join BlockActivityInstance  ON  ParticipantActivityInstance.containerOID = BlockActivityInstance.OID "); 
	    tSqlCountCmd.append("inner join ActivityDefinition  BlockActivityDefinition on ProcessDefinition.OID = BlockActivityDefinition.containerOID AND BlockActivityDefinition.id = BlockActivityInstance.definitionId "); 
	    tSqlCountCmd.append("inner join BlockActivity ON BlockActivityDefinition.activityTypeOID = BlockActivity.OID "); 
	    tSqlCountCmd.append("inner join ActivitySetDefinition ON ProcessDefinition.OID = ActivitySetDefinition.containerOID AND ActivitySetDefinition.id = BlockActivity.activitySetDefinitionId "); 
	    tSqlCountCmd.append("inner join ActivityDefinition  ON ParticipantActivityInstance.definitionId = ActivityDefinition.id AND ActivitySetDefinition.OID =ActivityDefinition.containerOID ");
	    
	    tSqlCountCmd.append("inner join FormFieldAccessDefinition on FormFieldAccessDefinition.OID = ActivityDefinition.formFieldAccessDefinitionOID AND FormFieldAccessDefinition.formCloudAccessControl IS NOT NULL ");

	    // 条件含有申请人名称时连接 Users 表
	    if ((withProcessCondition || sysIntegratedProcess) && requesterName != null) {
	      tSqlCountCmd.append(", ");
	      tSqlCountCmd.append("Users ");
	    } 

	    if (localReleDataConds != null && localReleDataConds.size() > 0) {
	      tSqlCountCmd.append(", LocalRelevantData, StringWorkflowRuntimeValue ");
	
	    } 
	    if (createrOID != null) {
	      tSqlCountCmd.append("WHERE  ProcessInstance.requesterOID = ? ");
	      tStmtHandler.addIndexValue(createrOID);
	      tSqlCountCmd.append(" AND ProcessInstance.createdTime = WorkItem.createdTime ");
	    } else if (performerOID != null) {
	      tSqlCountCmd.append("WHERE  WorkItem.performerOID  = ? ");
	      tStmtHandler.addIndexValue(userOID);
	    } else {
	      tSqlCountCmd.append("WHERE  WorkItem.performerOID  = ? ");
	      tStmtHandler.addIndexValue(userOID);
	    } 
	
	    tSqlCountCmd.append(" AND WorkItem.currentState >= 3 ");
	    tSqlCountCmd.append(" AND ProcessDefinition.abortable = 1 ");
	
	    // 有结束的流程不显示
	    tSqlCountCmd.append(" AND ProcessInstance.currentState < 3 ");
	
	    // assignmentType
	    if (assignmentType != null) {
	      tSqlCountCmd.append("AND EXISTS (SELECT WorkAssignment.OID FROM WorkAssignment WHERE WorkAssignment.isNotice = 0 AND WorkAssignment.workItemOID = WorkItem.OID AND WorkAssignment.assignmentType = ");
	      tSqlCountCmd.append(assignmentType.getValue());
	      tSqlCountCmd.append(") ");
	    } 
	    
	    if (workItemOID != null) {
	      tSqlCountCmd.append("AND WorkItem.OID = ? ");
	      tStmtHandler.addIndexValue(workItemOID);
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
	    } else if (endTime != null) {
	      tSqlCountCmd.append("AND WorkItem.createdTime <= ? ");
	      tStmtHandler.addIndexValue(endTime);
	    } 
	
	    if (withProcessCondition || sysIntegratedProcess) {
	      tSqlCountCmd.append("AND WorkItem.contextOID = ProcessInstance.contextOID ");
	    } 
	
	    // sysIntegrated Process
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
	        tStmtHandler.addIndexValue("%" + subject + "%");
	      } 
	
	      if (serialNo != null) {
	        tSqlCountCmd.append("AND ProcessInstance.serialNumber like ? ");
	        tStmtHandler.addIndexValue("%" + serialNo + "%");
	      } 
	
	      if (requesterName != null) {
	        tSqlCountCmd.append("AND ProcessInstance.requesterOID = Users.OID ");
	        // user name
	        tSqlCountCmd.append("AND Users.userName like ? ");
	        tStmtHandler.addIndexValue("%" + requesterName + "%");
	      } 
	
	      if (localReleDataConds != null && localReleDataConds.size() > 0) {
	        // join tables
	        tSqlCountCmd.append(
	            "AND ProcessInstance.contextOID = LocalRelevantData.containerOID AND LocalRelevantData.valueOID = StringWorkflowRuntimeValue.OID ");
	
	        // get one of the local relevant data conditions
	        Object tKey = localReleDataConds.keySet().iterator().next();
	        Object tValue = localReleDataConds.get(tKey);
	
	        if (tValue != null) {
	          tSqlCountCmd.append(" AND LocalRelevantData.id = ?");
	          tStmtHandler.addIndexValue(tKey);
	          tSqlCountCmd.append(" AND StringWorkflowRuntimeValue.stringValue LIKE ? ");
	          tStmtHandler.addIndexValue("%" + tValue + "%");
	        } 
	      } 
	      if (processIdFilter != null && processIdFilter.size() > 0) {
	        tSqlCountCmd.append(" AND ProcessInstance.processDefinitionId Not in (");
	
	        Iterator iterResults = processIdFilter.iterator();
	
	        while (iterResults.hasNext()) {
	          Object tObject = iterResults.next();
	          String tPrecessId = (String) tObject;
	          tSqlCountCmd.append("?");
	          tStmtHandler.addIndexValue(tPrecessId);
	          // 若在迴圈中，後面還有元素，則加入逗號
	          if (iterResults.hasNext()) {
	            tSqlCountCmd.append(",");
	          } 
	
	        } 
	        tSqlCountCmd.append(") ");
	      } 
	    }
		
		// Closes the derived table, so the outer Count(OID) counts the rows of all four branches
		// together.
		tSqlCountCmd.append(" )  tmp ");
		int tCount = 0;
		PreparedStatement tPStmt = null;

		try {

			// 1. Prepare statement
			tPStmt = this.getJdbcHelper().createPrepareStatement(tSqlCountCmd.toString());

			// 2. Set value;
			tStmtHandler.setIndexValuesForStatement(tPStmt);

			// 3. execute
			ResultSet tRS = tPStmt.executeQuery();

			log.debug("Prepare to execute SQL for countSize, SQL Statement : "
					+ tStmtHandler.dumpSql(tSqlCountCmd.toString()));
			// An aggregate without GROUP BY returns exactly one row, so the cursor moves onto the
			// count.
			tRS.next();
			// Column 1 is the Numbers alias of Count(OID).
			tCount = tRS.getInt(1);

			// 4. close statement AND ResultSet
			this.close(tRS);
			this.close(tPStmt);

		} catch (SQLException e) {
			// The full SQL text goes into the error log, then the SQLException is rethrown
			// unchanged to the caller.
			String err = "SQL Exception error, Select command is: " + tSqlCountCmd + ". ";
			log.error(err, e);
			throw e;
		}

		if (log.isDebugEnabled()) {
			log.debug("END count size for McloudRejectableListReader----------------------------------------");
		}

		return tCount;
	}

	/**
	 * 读取可退件列表.
	 * 
	 * 与 countSize 相同的四段 UNION ALL 查询，另带出列表所需的栏位与优先级，
	 * 按创建时间倒序，再按状态、流程定义、关卡定义排序.
	 */
	@Override
	protected List readList() throws SQLException, BaseException {

		if (log.isDebugEnabled()) {
			log.debug("START to read list for McloudRejectableListReader----------------------------------------");
		}

		// Same four-branch structure as countSize, but each branch selects the list columns, and
		// the outer query reads them by name from the derived table.
		StringBuffer tQueryString = new StringBuffer();

		StatementValueHandler tStmtHandler = new StatementValueHandler();

		// 1st select
		tQueryString.append("SELECT ");

		// UNION ALL aligns branch columns by position and takes its column names from the first
		// branch, so this outer list must use the names the first branch gives.
		tQueryString.append(" lvlValue , ");

		tQueryString.append(" workItemOID, ");
		tQueryString.append(" workItemName, contextOID, ");

		tQueryString.append("currentState, createdTime, limits, batchPerformable, definitionId, ");

		tQueryString.append("secured, reassignable,  performType, serialNumber, processInstanceOID, ");

		tQueryString.append("processDefinitionId, isMain, insLevelOID ");
		// 2nd sub select with the search criteria
		tQueryString.append("FROM ( SELECT  ");

		tQueryString.append("PrsInsLvl.lvlValue,  ");

		// Both OIDs get aliases, workItemOID and processInstanceOID, because a derived table
		// cannot expose two columns with the same name and dumpToList reads them by these names.
		tQueryString.append(" WorkItem.OID workItemOID,  ");
		tQueryString.append("WorkItem.workItemName, WorkItem.contextOID, ");

		tQueryString.append("WorkItem.currentState, WorkItem.createdTime, WorkItem.limits, ");

		tQueryString.append(
				"ParticipantActivityInstance.batchPerformable, ParticipantActivityInstance.definitionId, ");

		tQueryString.append("ParticipantActivityInstance.secured, ParticipantActivityInstance.reassignable,  ParticipantActivityInstance.performType,");

		tQueryString.append("ProcessInstance.serialNumber, ProcessInstance.OID as processInstanceOID, ");
		tQueryString.append(
				"ProcessInstance.processDefinitionId, ProcessInstance.isMain, ProcessInstance.insLevelOID ");

		/** ProcessPackage 一般关卡. */
		// FROM
		tQueryString.append("FROM   ");
		tQueryString.append("WorkItem  ");
		tQueryString.append("inner join ProcessInstance  ON ProcessInstance.contextOID = WorkItem.contextOID ");
		tQueryString.append(
				"inner join ParticipantActivityInstance ON WorkItem.containerOID = ParticipantActivityInstance.OID ");
		// A left join, so instances without a priority level still appear, with a null lvlValue.
		tQueryString.append("left join PrsInsLvl  ON ProcessInstance.insLevelOID = PrsInsLvl.OID ");
		tQueryString.append("inner join ProcessContext  ON ProcessInstance.OID = ProcessContext.containerOID ");
		tQueryString.append("inner join ProcessPackage on ProcessPackage.OID =ProcessContext.processPackageOID ");
		tQueryString.append(
				"inner join ProcessPackage_ProcessDef on ProcessPackage_ProcessDef.ProcessPackageOID=ProcessPackage.OID ");
		tQueryString.append(
				"inner join ProcessDefinition on ProcessPackage_ProcessDef.ProcessDefinitionOID = ProcessDefinition.OID ");
		
		// 只取 FormFieldAccessDefinition 配有 formCloudAccessControl 的关卡
		tQueryString.append("inner join ActivityDefinition on ProcessDefinition.OID = ActivityDefinition.containerOID AND ActivityDefinition.id = ParticipantActivityInstance.definitionId ");
		tQueryString.append("inner join FormFieldAccessDefinition on FormFieldAccessDefinition.OID = ActivityDefinition.formFieldAccessDefinitionOID AND FormFieldAccessDefinition.formCloudAccessControl IS NOT NULL ");

		// 条件含有申请人名称时连接 Users 表
		if (requesterName != null) {
			tQueryString.append(", ");
			tQueryString.append("Users ");

		}

		if (localReleDataConds != null && localReleDataConds.size() > 0) {
			tQueryString.append(", LocalRelevantData, StringWorkflowRuntimeValue ");
		}

		if (createrOID != null) {
			tQueryString.append("WHERE  ProcessInstance.requesterOID = ? ");
			tStmtHandler.addIndexValue(createrOID);
			tQueryString.append(" AND ProcessInstance.createdTime = WorkItem.createdTime ");
		} else if (performerOID != null) {
			tQueryString.append("WHERE  WorkItem.performerOID = ? ");
			tStmtHandler.addIndexValue(userOID);
		} else {
			tQueryString.append("WHERE  WorkItem.performerOID = ? ");
			tStmtHandler.addIndexValue(userOID);

		}

		tQueryString.append(" AND WorkItem.currentState >= 3 ");
		tQueryString.append(" AND ProcessDefinition.abortable = 1 ");

		// 有结束的流程不显示
		tQueryString.append(" AND ProcessInstance.currentState < 3 ");

		if (this.workItemOID != null) {
			tQueryString.append("AND WorkItem.OID = ? ");
			tStmtHandler.addIndexValue(this.workItemOID);
		}
		
		// 待办事项可根据流程名称模糊筛选
		if (workItemName != null) {
			tQueryString.append("AND WorkItem.workItemName like ? ");
			tStmtHandler.addIndexValue("%" + workItemName + "%");
		}

		// 待办事项可根据签核流程时间筛选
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

		// sysIntegrated Process
		if (sysIntegratedProcess) {
			tQueryString.append("AND ProcessInstance.sysIntegratedWith > 0 ");
		}

		// Within each branch the filters append their conditions and bind values in the same order
		// as in countSize.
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
			// 待办事项可根据主旨模糊筛选
			if (subject != null) {
				tQueryString.append("AND ProcessInstance.subject like ? ");
				tStmtHandler.addIndexValue("%" + subject + "%");
			}

			// 待办事项可根据申请单号模糊筛选 SerialNumber
			if (serialNo != null) {
				tQueryString.append("AND ProcessInstance.serialNumber like ? ");
				tStmtHandler.addIndexValue("%" + serialNo + "%");
			}

			if (requesterName != null) {
				tQueryString.append("AND ProcessInstance.requesterOID = Users.OID ");
				// user name
				tQueryString.append("AND Users.userName like ? ");
				tStmtHandler.addIndexValue("%" + requesterName + "%");
			}

			if (localReleDataConds != null && localReleDataConds.size() > 0) {
				// join tables
				tQueryString.append(
						"AND ProcessInstance.contextOID = LocalRelevantData.containerOID AND LocalRelevantData.valueOID = StringWorkflowRuntimeValue.OID ");

				// get one of the local relevant data conditions
				Object tKey = localReleDataConds.keySet().iterator().next();
				Object tValue = localReleDataConds.get(tKey);

				if (tValue != null) {
					tQueryString.append(" AND LocalRelevantData.id = ?");
					tStmtHandler.addIndexValue(tKey);
					tQueryString.append(" AND StringWorkflowRuntimeValue.stringValue LIKE ? ");
					tStmtHandler.addIndexValue("%" + tValue + "%");
				}
			}

			if (processIdFilter != null && processIdFilter.size() > 0) {
				tQueryString.append(" AND ProcessInstance.processDefinitionId Not in (");

				Iterator iterResults = processIdFilter.iterator();
				while (iterResults.hasNext()) {
					Object tObject = iterResults.next();
					String tPrecessId = (String) tObject;
					tQueryString.append("?");
					tStmtHandler.addIndexValue(tPrecessId);
					// 若在迴圈中，後面還有元素，則加入逗號
					if (iterResults.hasNext()) {
						tQueryString.append(",");
					}
				}
				tQueryString.append(") ");
			}

		}

		// The second branch repeats the select list column for column, since UNION ALL needs the
		// same number of columns, with compatible types, in every branch.
		tQueryString.append(" Union ALL ");
		
		/** CustomProcessPackage 一般关卡. */
		tQueryString.append("SELECT  ");

		tQueryString.append("PrsInsLvl.lvlValue,  ");

		tQueryString.append(" WorkItem.OID workItemOID,  ");
		tQueryString.append("WorkItem.workItemName, WorkItem.contextOID, ");

		tQueryString.append("WorkItem.currentState, WorkItem.createdTime, WorkItem.limits, ");

		tQueryString.append(
				"ParticipantActivityInstance.batchPerformable, ParticipantActivityInstance.definitionId, ");

		tQueryString.append("ParticipantActivityInstance.secured, ParticipantActivityInstance.reassignable,  ParticipantActivityInstance.performType,");

		tQueryString.append("ProcessInstance.serialNumber, ProcessInstance.OID as processInstanceOID, ");
		tQueryString.append(
				"ProcessInstance.processDefinitionId, ProcessInstance.isMain, ProcessInstance.insLevelOID ");

		// FROM
		tQueryString.append("FROM   WorkItem  ");
		tQueryString.append("inner join ProcessInstance  ON ProcessInstance.contextOID = WorkItem.contextOID ");
		tQueryString.append(
				"inner join ParticipantActivityInstance ON WorkItem.containerOID = ParticipantActivityInstance.OID ");
		tQueryString.append("left join PrsInsLvl  ON ProcessInstance.insLevelOID = PrsInsLvl.OID ");
		tQueryString.append("inner join ProcessContext  ON ProcessInstance.OID = ProcessContext.containerOID ");
		tQueryString.append(
				"inner join CustomProcessPackage on CustomProcessPackage.OID =ProcessContext.processPackageOID ");
		tQueryString.append(
				"inner join ProcessPackage_ProcessDef on ProcessPackage_ProcessDef.ProcessPackageOID=CustomProcessPackage.OID ");
		tQueryString.append(
				"inner join ProcessDefinition on ProcessPackage_ProcessDef.ProcessDefinitionOID = ProcessDefinition.OID ");
		
		// 只取 FormFieldAccessDefinition 配有 formCloudAccessControl 的关卡
		tQueryString.append("inner join ActivityDefinition on ProcessDefinition.OID = ActivityDefinition.containerOID AND ActivityDefinition.id = ParticipantActivityInstance.definitionId ");
		tQueryString.append("inner join FormFieldAccessDefinition on FormFieldAccessDefinition.OID = ActivityDefinition.formFieldAccessDefinitionOID AND FormFieldAccessDefinition.formCloudAccessControl IS NOT NULL ");

		// 条件含有申请人名称时连接 Users 表
		if (requesterName != null) {
			tQueryString.append(", ");
			tQueryString.append("Users ");
		}
		if (localReleDataConds != null && localReleDataConds.size() > 0) {
			tQueryString.append(", LocalRelevantData, StringWorkflowRuntimeValue ");
		}
		if (createrOID != null) {
			tQueryString.append("WHERE  ProcessInstance.requesterOID = ? ");
			tStmtHandler.addIndexValue(createrOID);
			tQueryString.append(" AND ProcessInstance.createdTime = WorkItem.createdTime ");
		} else if (performerOID != null) {
			tQueryString.append("WHERE  WorkItem.performerOID = ? ");
			tStmtHandler.addIndexValue(userOID);
		} else {
			tQueryString.append("WHERE  WorkItem.performerOID = ? ");
			tStmtHandler.addIndexValue(userOID);
		}

		tQueryString.append(" AND WorkItem.currentState >= 3 ");
		tQueryString.append(" AND ProcessDefinition.abortable = 1 ");
		// 有结束的流程不显示
		tQueryString.append(" AND ProcessInstance.currentState < 3 ");

		// assignmentType
		if (assignmentType != null) {
			tQueryString.append("AND EXISTS (SELECT WorkAssignment.OID FROM WorkAssignment WHERE WorkAssignment.isNotice = 0 AND WorkAssignment.workItemOID = WorkItem.OID AND WorkAssignment.assignmentType = ");
			tQueryString.append(assignmentType.getValue());
			tQueryString.append(") ");
		}

		if (this.workItemOID != null) {
			tQueryString.append("AND WorkItem.OID = ? ");
			tStmtHandler.addIndexValue(this.workItemOID);
		}
		
		// 待办事项可根据流程名称模糊筛选
		if (workItemName != null) {
			tQueryString.append("AND WorkItem.workItemName like ? ");
			tStmtHandler.addIndexValue("%" + workItemName + "%");
		}

		// 待办事项可根据签核流程时间筛选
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

		// sysIntegrated Process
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
			// 待办事项可根据主旨模糊筛选
			if (subject != null) {
				tQueryString.append("AND ProcessInstance.subject like ? ");
				tStmtHandler.addIndexValue("%" + subject + "%");
			}

			// 待办事项可根据申请单号模糊筛选 SerialNumber
			if (serialNo != null) {
				tQueryString.append("AND ProcessInstance.serialNumber like ? ");
				tStmtHandler.addIndexValue("%" + serialNo + "%");
			}
			if (requesterName != null) {
				tQueryString.append("AND ProcessInstance.requesterOID = Users.OID ");
				// user name
				tQueryString.append("AND Users.userName like ? ");
				tStmtHandler.addIndexValue("%" + requesterName + "%");
			}
			if (localReleDataConds != null && localReleDataConds.size() > 0) {
				// join tables
				tQueryString.append(
						"AND ProcessInstance.contextOID = LocalRelevantData.containerOID AND LocalRelevantData.valueOID = StringWorkflowRuntimeValue.OID ");

				// get one of the local relevant data conditions
				Object tKey = localReleDataConds.keySet().iterator().next();
				Object tValue = localReleDataConds.get(tKey);

				if (tValue != null) {
					tQueryString.append(" AND LocalRelevantData.id = ?");
					tStmtHandler.addIndexValue(tKey);
					tQueryString.append(" AND StringWorkflowRuntimeValue.stringValue LIKE ? ");
					tStmtHandler.addIndexValue("%" + tValue + "%");
				}
			}

			if (processIdFilter != null && processIdFilter.size() > 0) {
				tQueryString.append(" AND ProcessInstance.processDefinitionId Not in (");

				Iterator iterResults = processIdFilter.iterator();
				while (iterResults.hasNext()) {
					Object tObject = iterResults.next();
					String tPrecessId = (String) tObject;
					tQueryString.append("?");
					tStmtHandler.addIndexValue(tPrecessId);
					// 若在迴圈中，後面還有元素，則加入逗號
					if (iterResults.hasNext()) {
						tQueryString.append(",");
					}
				}
				tQueryString.append(") ");
			}
		}
		
		// Third branch: block-nested activities of ProcessPackage definitions.
		tQueryString.append(" Union ALL ");
		
		/** ProcessPackage 区块内关卡. */
		tQueryString.append("SELECT  ");
		tQueryString.append("PrsInsLvl.lvlValue,  ");
		tQueryString.append(" WorkItem.OID workItemOID,  ");
		tQueryString.append("WorkItem.workItemName, WorkItem.contextOID, ");
		tQueryString.append("WorkItem.currentState, WorkItem.createdTime, WorkItem.limits, ");
		tQueryString.append(
				"ParticipantActivityInstance.batchPerformable, ParticipantActivityInstance.definitionId, ");
		tQueryString.append("ParticipantActivityInstance.secured, ParticipantActivityInstance.reassignable,  ParticipantActivityInstance.performType,");
		tQueryString.append("ProcessInstance.serialNumber, ProcessInstance.OID as processInstanceOID, ");
		tQueryString.append(
				"ProcessInstance.processDefinitionId, ProcessInstance.isMain, ProcessInstance.insLevelOID ");
		// FROM
		tQueryString.append("FROM   WorkItem  ");
		tQueryString.append("inner join ProcessInstance  ON ProcessInstance.contextOID = WorkItem.contextOID ");
		tQueryString.append(
				"inner join ParticipantActivityInstance ON WorkItem.containerOID = ParticipantActivityInstance.OID ");
		tQueryString.append("left join PrsInsLvl  ON ProcessInstance.insLevelOID = PrsInsLvl.OID ");
		tQueryString.append("inner join ProcessContext  ON ProcessInstance.OID = ProcessContext.containerOID ");
		tQueryString.append("inner join ProcessPackage on ProcessPackage.OID =ProcessContext.processPackageOID ");
		tQueryString.append(
				"inner join ProcessPackage_ProcessDef on ProcessPackage_ProcessDef.ProcessPackageOID=ProcessPackage.OID ");
		tQueryString.append(
				"inner join ProcessDefinition on ProcessPackage_ProcessDef.ProcessDefinitionOID = ProcessDefinition.OID ");
		// Block joins as in countSize's third branch: the participant's container is a block
		// instance, and the nested definition is found in the block's activity set.
		tQueryString.append(
				"inner join BlockActivityInstance  ON  ParticipantActivityInstance.containerOID = BlockActivityInstance.OID ");
		tQueryString.append(
				"inner join ActivityDefinition  BlockActivityDefinition on ProcessDefinition.OID = BlockActivityDefinition.containerOID AND BlockActivityDefinition.id = BlockActivityInstance.definitionId ");
		tQueryString.append(
				"inner join BlockActivity ON BlockActivityDefinition.activityTypeOID = BlockActivity.OID ");
		tQueryString.append(
				"inner join ActivitySetDefinition ON ProcessDefinition.OID = ActivitySetDefinition.containerOID AND ActivitySetDefinition.id = BlockActivity.activitySetDefinitionId ");
		tQueryString.append(
				"inner join ActivityDefinition  ON ParticipantActivityInstance.definitionId = ActivityDefinition.id AND ActivitySetDefinition.OID =ActivityDefinition.containerOID ");
		
		tQueryString.append("inner join FormFieldAccessDefinition on FormFieldAccessDefinition.OID = ActivityDefinition.formFieldAccessDefinitionOID AND FormFieldAccessDefinition.formCloudAccessControl IS NOT NULL ");

		// 条件含有申请人名称时连接 Users 表
		if (requesterName != null) {
			tQueryString.append(", ");
			tQueryString.append("Users ");
		}
		if (localReleDataConds != null && localReleDataConds.size() > 0) {
			tQueryString.append(", LocalRelevantData, StringWorkflowRuntimeValue ");
		}
		if (createrOID != null) {
			tQueryString.append("WHERE  ProcessInstance.requesterOID = ? ");
			tStmtHandler.addIndexValue(createrOID);
			tQueryString.append(" AND ProcessInstance.createdTime = WorkItem.createdTime ");
		} else if (performerOID != null) {
			tQueryString.append("WHERE  WorkItem.performerOID = ? ");
			tStmtHandler.addIndexValue(userOID);
		} else {
			tQueryString.append("WHERE  WorkItem.performerOID = ? ");
			tStmtHandler.addIndexValue(userOID);
		}
		tQueryString.append(" AND WorkItem.currentState >= 3 ");
		tQueryString.append(" AND ProcessDefinition.abortable = 1 ");
		// 有结束的流程不显示
		tQueryString.append(" AND ProcessInstance.currentState < 3 ");
		if (this.workItemOID != null) {
			tQueryString.append("AND WorkItem.OID = ? ");
			tStmtHandler.addIndexValue(this.workItemOID);
		}
		// 待办事项可根据流程名称模糊筛选
		if (workItemName != null) {
			tQueryString.append("AND WorkItem.workItemName like ? ");
			tStmtHandler.addIndexValue("%" + workItemName + "%");
		}
		// 待办事项可根据签核流程时间筛选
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
		// sysIntegrated Process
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
			// 待办事项可根据主旨模糊筛选
			if (subject != null) {
				tQueryString.append("AND ProcessInstance.subject like ? ");
				tStmtHandler.addIndexValue("%" + subject + "%");
			}
			// 待办事项可根据申请单号模糊筛选 SerialNumber
			if (serialNo != null) {
				tQueryString.append("AND ProcessInstance.serialNumber like ? ");
				tStmtHandler.addIndexValue("%" + serialNo + "%");
			}
			if (requesterName != null) {
				tQueryString.append("AND ProcessInstance.requesterOID = Users.OID ");
				// user name
				tQueryString.append("AND Users.userName like ? ");
				tStmtHandler.addIndexValue("%" + requesterName + "%");
			}
			if (localReleDataConds != null && localReleDataConds.size() > 0) {
				// join tables
				tQueryString.append(
						"AND ProcessInstance.contextOID = LocalRelevantData.containerOID AND LocalRelevantData.valueOID = StringWorkflowRuntimeValue.OID ");
				// get one of the local relevant data conditions
				Object tKey = localReleDataConds.keySet().iterator().next();
				Object tValue = localReleDataConds.get(tKey);
				if (tValue != null) {
					tQueryString.append(" AND LocalRelevantData.id = ?");
					tStmtHandler.addIndexValue(tKey);
					tQueryString.append(" AND StringWorkflowRuntimeValue.stringValue LIKE ? ");
					tStmtHandler.addIndexValue("%" + tValue + "%");
				}
			}

			if (processIdFilter != null && processIdFilter.size() > 0) {
				tQueryString.append(" AND ProcessInstance.processDefinitionId Not in (");
				Iterator iterResults = processIdFilter.iterator();
				while (iterResults.hasNext()) {
					Object tObject = iterResults.next();
					String tPrecessId = (String) tObject;
					tQueryString.append("?");
					tStmtHandler.addIndexValue(tPrecessId);
					// 若在迴圈中，後面還有元素，則加入逗號
					if (iterResults.hasNext()) {
						tQueryString.append(",");
					}
				}
				tQueryString.append(") ");
			}
		}
		
		// Fourth branch: block-nested activities of CustomProcessPackage definitions, including
		// the assignmentType subquery.
		tQueryString.append(" Union ALL ");
		/** CustomProcessPackage 区块内关卡. */
		tQueryString.append("SELECT  ");
		tQueryString.append("PrsInsLvl.lvlValue,  ");
		tQueryString.append(" WorkItem.OID workItemOID,  ");
		tQueryString.append("WorkItem.workItemName, WorkItem.contextOID, ");
		tQueryString.append("WorkItem.currentState, WorkItem.createdTime, WorkItem.limits, ");
		tQueryString.append(
				"ParticipantActivityInstance.batchPerformable, ParticipantActivityInstance.definitionId, ");
		tQueryString.append("ParticipantActivityInstance.secured, ParticipantActivityInstance.reassignable,  ParticipantActivityInstance.performType,");
		tQueryString.append("ProcessInstance.serialNumber, ProcessInstance.OID as processInstanceOID, ");
		tQueryString.append(
				"ProcessInstance.processDefinitionId, ProcessInstance.isMain, ProcessInstance.insLevelOID ");
		// FROM
		tQueryString.append("FROM   WorkItem  ");
		tQueryString.append("inner join ProcessInstance  ON ProcessInstance.contextOID = WorkItem.contextOID ");
		tQueryString.append(
				"inner join ParticipantActivityInstance ON WorkItem.containerOID = ParticipantActivityInstance.OID ");
		tQueryString.append("left join PrsInsLvl  ON ProcessInstance.insLevelOID = PrsInsLvl.OID ");
		tQueryString.append("inner join ProcessContext  ON ProcessInstance.OID = ProcessContext.containerOID ");
		tQueryString.append(
				"inner join CustomProcessPackage on CustomProcessPackage.OID =ProcessContext.processPackageOID ");
		tQueryString.append(
				"inner join ProcessPackage_ProcessDef on ProcessPackage_ProcessDef.ProcessPackageOID=CustomProcessPackage.OID ");
		tQueryString.append(
				"inner join ProcessDefinition on ProcessPackage_ProcessDef.ProcessDefinitionOID = ProcessDefinition.OID ");
		// Same block-instance, block-definition and activity-set chain as the third branch.
		tQueryString.append(
				"inner join BlockActivityInstance  ON  ParticipantActivityInstance.containerOID = BlockActivityInstance.OID ");
		tQueryString.append(
				"inner join ActivityDefinition  BlockActivityDefinition on ProcessDefinition.OID = BlockActivityDefinition.containerOID AND BlockActivityDefinition.id = BlockActivityInstance.definitionId ");
		tQueryString.append(
				"inner join BlockActivity ON BlockActivityDefinition.activityTypeOID = BlockActivity.OID ");
		tQueryString.append(
				"inner join ActivitySetDefinition ON ProcessDefinition.OID = ActivitySetDefinition.containerOID AND ActivitySetDefinition.id = BlockActivity.activitySetDefinitionId ");
		tQueryString.append(
				"inner join ActivityDefinition  ON ParticipantActivityInstance.definitionId = ActivityDefinition.id AND ActivitySetDefinition.OID =ActivityDefinition.containerOID ");
		
		tQueryString.append("inner join FormFieldAccessDefinition on FormFieldAccessDefinition.OID = ActivityDefinition.formFieldAccessDefinitionOID AND FormFieldAccessDefinition.formCloudAccessControl IS NOT NULL ");

		// 条件含有申请人名称时连接 Users 表
		if (requesterName != null) {
			tQueryString.append(", ");
			tQueryString.append("Users ");
		}
		if (localReleDataConds != null && localReleDataConds.size() > 0) {
			tQueryString.append(", LocalRelevantData, StringWorkflowRuntimeValue ");
		}
		if (createrOID != null) {
			tQueryString.append("WHERE  ProcessInstance.requesterOID = ? ");
			tStmtHandler.addIndexValue(createrOID);
			tQueryString.append(" AND ProcessInstance.createdTime = WorkItem.createdTime ");
		} else if (performerOID != null) {
			tQueryString.append("WHERE  WorkItem.performerOID = ? ");
			tStmtHandler.addIndexValue(userOID);
		} else {
			tQueryString.append("WHERE  WorkItem.performerOID = ? ");
			tStmtHandler.addIndexValue(userOID);
		}
		tQueryString.append(" AND WorkItem.currentState >= 3 ");
		tQueryString.append(" AND ProcessDefinition.abortable = 1 ");
		// 有结束的流程不显示
		tQueryString.append(" AND ProcessInstance.currentState < 3 ");
		// assignmentType
		if (assignmentType != null) {
			tQueryString.append("AND EXISTS (SELECT WorkAssignment.OID FROM WorkAssignment WHERE WorkAssignment.isNotice = 0 AND WorkAssignment.workItemOID = WorkItem.OID AND WorkAssignment.assignmentType = ");
			tQueryString.append(assignmentType.getValue());
			tQueryString.append(") ");
		}
		if (this.workItemOID != null) {
			tQueryString.append("AND WorkItem.OID = ? ");
			tStmtHandler.addIndexValue(this.workItemOID);
		}
		// 待办事项可根据流程名称模糊筛选
		if (workItemName != null) {
			tQueryString.append("AND WorkItem.workItemName like ? ");
			tStmtHandler.addIndexValue("%" + workItemName + "%");
		}
		// 待办事项可根据签核流程时间筛选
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
		// sysIntegrated Process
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
			// 待办事项可根据主旨模糊筛选
			if (subject != null) {
				tQueryString.append("AND ProcessInstance.subject like ? ");
				tStmtHandler.addIndexValue("%" + subject + "%");
			}
			// 待办事项可根据申请单号模糊筛选 SerialNumber
			if (serialNo != null) {
				tQueryString.append("AND ProcessInstance.serialNumber like ? ");
				tStmtHandler.addIndexValue("%" + serialNo + "%");
			}
			if (requesterName != null) {
				tQueryString.append("AND ProcessInstance.requesterOID = Users.OID ");
				// user name
				tQueryString.append("AND Users.userName like ? ");
				tStmtHandler.addIndexValue("%" + requesterName + "%");
			}
			if (localReleDataConds != null && localReleDataConds.size() > 0) {
				// join tables
				tQueryString.append(
						"AND ProcessInstance.contextOID = LocalRelevantData.containerOID AND LocalRelevantData.valueOID = StringWorkflowRuntimeValue.OID ");
				// get one of the local relevant data conditions
				Object tKey = localReleDataConds.keySet().iterator().next();
				Object tValue = localReleDataConds.get(tKey);
				if (tValue != null) {
					tQueryString.append(" AND LocalRelevantData.id = ?");
					tStmtHandler.addIndexValue(tKey);
					tQueryString.append(" AND StringWorkflowRuntimeValue.stringValue LIKE ? ");
					tStmtHandler.addIndexValue("%" + tValue + "%");
				}
			}

			if (processIdFilter != null && processIdFilter.size() > 0) {
				tQueryString.append(" AND ProcessInstance.processDefinitionId Not in (");
				Iterator iterResults = processIdFilter.iterator();
				while (iterResults.hasNext()) {
					Object tObject = iterResults.next();
					String tPrecessId = (String) tObject;
					tQueryString.append("?");
					tStmtHandler.addIndexValue(tPrecessId);
					// 若在迴圈中，後面還有元素，則加入逗號
					if (iterResults.hasNext()) {
						tQueryString.append(",");
					}
				}
				tQueryString.append(") ");
			}
		}

		// Closes the derived table. ORDER BY is appended after it, on the outer query, so it sorts
		// the rows of all four branches together.
		tQueryString.append(" ) tmp ");

		Properties tProperties = new Properties();

		try {
			// Failing to load the EJB properties stops the read with a ServiceException before any
			// SQL runs.
			tProperties = NaNaPropertiesTable.getInstance().getProperties(NaNaPropertiesType.EJB);
		} catch (SystemException e) {
			log.error("Cannot to find property file named '" + NaNaPropertiesType.EJB.toString() + "'.", e);
			throw new ServiceException(
					"Cannot to find property file named '" + NaNaPropertiesType.EJB.toString() + "'.", e);
		}

		// Order by - 先按创建时间倒序，再按状态、流程定义、关卡定义排序
		tQueryString.append("ORDER BY createdTime desc, currentState , processDefinitionId , definitionId ");

		// 数据库结果
		List tResults = null;
		PreparedStatement tPStmt = null;

		// The result set is scrollable and read-only; JDBC allows absolute positioning only on
		// scrollable result sets.
		try {
			// 0. Create Statement
			tPStmt = this.getJdbcHelper().createPrepareStatement(tQueryString.toString(),
					ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);

			// 1. SET SQL Value;
			tStmtHandler.setIndexValuesForStatement(tPStmt);

			// 2. SELECT
			ResultSet tRS = tPStmt.executeQuery();

			log.debug("Prepare to execute SQL for executeSearch, SQL statement : "
					+ tStmtHandler.dumpSql(tQueryString.toString()));
			// 3. absolute for postition
			absolute(tRS);

			// 4. loop Records
			tResults = dumpToList(tRS);

			// 5. close statement and ResultSet
			this.close(tRS);
			this.close(tPStmt);

		} catch (SQLException e) {
			// As in countSize, the full SQL is logged and the SQLException is rethrown unchanged.
			String err = "SQL Exception error, Select command is: " + tQueryString + ". ";
			log.error(err, e);
			throw e;
		}

		log.debug("User(OID: " + userOID + ") have " + getTotalSize() + " workitem(s).");
		return tResults;

	}

	/**
	 * Reads at most getPageSize() rows from the cursor's current position and builds one
	 * WorkItemForListDTO per row. Its helper statements are prepared once and rebound for each
	 * row. Main-process rows use the subject query and the cached PrsInsLvl lookup; subprocess
	 * rows climb through the context and parent-instance queries.
	 */
	private List dumpToList(ResultSet pResultSet) throws SQLException, NotFoundException {
		ArrayList tResult = new ArrayList();

		if (log.isDebugEnabled()) {
			log.debug("START to dump list for McloudTraceProcessList----------------------------------------");
		}

		// bundleContainer is selected only when a locale is set, matching the column that
		// getProcessInstanceName reads.
		StringBuilder tSelectProcessSubjectStatement = new StringBuilder();
		tSelectProcessSubjectStatement
				.append("SELECT subject, processInstanceName, Users.userName ")
				.append((getLocale() != null) ? ", bundleContainer " : "") // add for multi-language
				.append("FROM ProcessInstance LEFT OUTER JOIN Users ON Users.OID = ProcessInstance.requesterOID ")
				.append("WHERE ProcessInstance.OID = ? ");

		// Priority lookup by level OID. bundleContainer is aliased LvlBundle so that getPrsInsName
		// reads the same column name here and in the parent-instance query.
		StringBuilder tSelectPrsInsLvlStatement = new StringBuilder();
		// 添加查询优先级字段
		tSelectPrsInsLvlStatement.append(
				"SELECT lvlValue, lvlName " + (getLocale() != null ? ", bundleContainer AS LvlBundle" : "") + " ");
		tSelectPrsInsLvlStatement.append("FROM PrsInsLvl ");
		tSelectPrsInsLvlStatement.append("WHERE PrsInsLvl.OID = ? ");

		// Loads a parent instance with its priority and requester. The inner join with PrsInsLvl
		// returns no row for a parent without a level, while the left join with Users keeps
		// parents whose requester has no user row, giving a null userName.
		StringBuilder tSelectAboveProcessInstanceStatement = new StringBuilder(
				"SELECT ProcessInstance.OID as processOID, serialNumber, processInstanceName, ");
		// Add priority level
		tSelectAboveProcessInstanceStatement
				.append("PrsInsLvl.lvlValue, PrsInsLvl.lvlName, " + (getLocale() != null
						? " ProcessInstance.bundleContainer, PrsInsLvl.bundleContainer AS LvlBundle," : ""))
				.append("processDefinitionId, isMain, contextOID, subject, Users.userName ")
				.append("FROM ProcessInstance INNER JOIN PrsInsLvl ON PrsInsLvl.OID = ProcessInstance.insLevelOID ")
				.append("LEFT OUTER JOIN Users ON Users.OID = ProcessInstance.requesterOID")
				.append(" WHERE ProcessInstance.OID = ? ");
		// Gives the parent instance of a process context, used to climb from a subprocess toward
		// the main process.
		String tSelectProcessContextStatement = "SELECT OID, aboveProcessInstanceOID from ProcessContext where OID = ?";

		PreparedStatement tSelectProcessSubjectPrepStmt = null;
		PreparedStatement tSelectProcessContextPrepStmt = null;
		PreparedStatement tSelectAboveProcessInstancePrepStmt = null;
		// Add priority level
		PreparedStatement tSelectPrsInsLvlPrepStmt = null;

		try {

			tSelectProcessSubjectPrepStmt = getJdbcHelper()
					.createPrepareStatement(tSelectProcessSubjectStatement.toString());
			tSelectAboveProcessInstancePrepStmt = getJdbcHelper()
					.createPrepareStatement(tSelectAboveProcessInstanceStatement.toString());
			tSelectProcessContextPrepStmt = getJdbcHelper()
					.createPrepareStatement(tSelectProcessContextStatement.toString());
			// Add priority level
			tSelectPrsInsLvlPrepStmt = getJdbcHelper()
					.createPrepareStatement(tSelectPrsInsLvlStatement.toString());

			// The loop stops at the page size or when rows run out, whichever comes first. For a
			// page size of 10 with 4 rows left, the list gets 4 entries.
			for (int i = 0; i < this.getPageSize() && pResultSet.next(); i++) {
				System.out.println("Pirnt NO is : " + i);
				System.out.println("Pirnt for workItemOID : " + pResultSet.getString("workItemOID"));
				System.out.println("Pirnt for workItemName : " + pResultSet.getString("workItemName"));
				// Values this list does not read from the database get fixed defaults: an empty
				// assignment OID, the NORMAL assignment type, zero view times, and below, no
				// reassignment info.
				String tWorkAssignmentOID = "";
				AssignmentType tAssignmentType = AssignmentType.valueOf(AssignmentType.NORMAL_TYPE);

				// performType is read as a string and converted by PerformType.valueOf.
				PerformType tPerformType = PerformType.valueOf(pResultSet.getString("performType"));

				String tWorkItemOID = pResultSet.getString("workItemOID");
				int tLimits = pResultSet.getInt("limits");

				boolean tBatchPerformable = false;
				// Both flags are stored as integers and only 1 counts as true. getInt returns 0
				// for SQL NULL, so NULL also gives false.
				if (pResultSet.getInt("batchPerformable") == 1) {
					tBatchPerformable = true;
				}
				boolean tSecured = false;
				if (pResultSet.getInt("secured") == 1) {
					tSecured = true;
				}

				// The integer reassignable column is mapped to a ManualReassignType through
				// ActivityDefinition.
				ManualReassignType tManualReassignType = ActivityDefinition
						.getManualReassignType(pResultSet.getInt("reassignable"));

				String tSerialNumber = "";
				String tProcessInstanceName = "";
				String tProcessInstanceOID = "";
				String tProcessInstanceId = "";
				String tProcessSubject = "";
				String tRequesterName = "";
				// 优先级
				String tPrsInsName = "";
				// Stays null unless a main-process row supplies insLevelOID, so an instance
				// without a level uses null as its cache key.
				String tPrsInsLevelOID = null;
				int tPrsLvlValue = 0;

				int tViewTimes = 0;

				// Main-process rows already carry the serial number and definition id from the
				// list query. Subprocess rows need the climb in the else branch to reach the main
				// instance.
				if (pResultSet.getInt("isMain") == 1) {
					// current process is the main process, no need to look further up
					tSerialNumber = pResultSet.getString("serialNumber");
					tPrsInsLevelOID = pResultSet.getString("insLevelOID");
					// 从缓存 prsInsLvl 中获得优先级别
					Map tPrsInsLvl = (Map) prsInsLvl.get(tPrsInsLevelOID);
					// Cache miss: PrsInsLvl is queried once and both values are stored. If no
					// level row is found, the name stays empty and the value 0, and that result is
					// cached too, so the same OID is not queried again.
					if (tPrsInsLvl == null) {

						tSelectPrsInsLvlPrepStmt.setString(1, tPrsInsLevelOID);
						ResultSet tPrsInsLvlRS = tSelectPrsInsLvlPrepStmt.executeQuery();
						if (tPrsInsLvlRS.next()) {
							tPrsInsName = getPrsInsName(tPrsInsLvlRS);
							tPrsLvlValue = tPrsInsLvlRS.getInt("lvlValue");
						}
						if (tPrsInsName == null) {
							tPrsInsName = "";
						}
						close(tPrsInsLvlRS);
						tPrsInsLvl = new HashMap();
						tPrsInsLvl.put(LEVEL_VAULE, tPrsLvlValue);
						tPrsInsLvl.put(LEVEL_NAME, tPrsInsName);
						prsInsLvl.put(tPrsInsLevelOID, tPrsInsLvl);
					} else {
						tPrsInsName = (String) tPrsInsLvl.get(LEVEL_NAME);
						// The cached Object is cast to int, which unboxes the Integer autoboxed
						// when the value was put.
						tPrsLvlValue = (int) tPrsInsLvl.get(LEVEL_VAULE);
					}
					tProcessInstanceOID = pResultSet.getString("processInstanceOID");
					tProcessInstanceId = pResultSet.getString("processDefinitionId");
					// use process instance name from localizable
					tSelectProcessSubjectPrepStmt.setString(1, tProcessInstanceOID);
					// Looked up by the row's own process instance OID. The requester comes through
					// a left join, so a missing user yields a null name, which is replaced by an
					// empty string below.
					ResultSet tProcessSubjectRS = tSelectProcessSubjectPrepStmt.executeQuery();
					if (tProcessSubjectRS.next()) {
						tProcessInstanceName = getProcessInstanceName(tProcessSubjectRS);
						tProcessSubject = getClob(tProcessSubjectRS, "subject");
						tRequesterName = tProcessSubjectRS.getString("userName");
					}

					// These three fields reach the DTO as empty strings rather than null.
					if (tProcessSubject == null) {
						tProcessSubject = "";
					}
					if (tRequesterName == null) {
						tRequesterName = "";
					}
					if (tProcessInstanceName == null) {
						tProcessInstanceName = "";
					}

					close(tProcessSubjectRS);

				} else {
					// The climb starts from the row's own context. Each pass reads that context's
					// aboveProcessInstanceOID and loads that instance.
					String tProcessCtxOID = pResultSet.getString("contextOID");
					boolean tFoundMain = false;

					// walk up the process contexts until the main process is found
					while (!tFoundMain) {

						tSelectProcessContextPrepStmt.setString(1, tProcessCtxOID);
						ResultSet tProcessContextRS = tSelectProcessContextPrepStmt.executeQuery();
						// Assumes the context row exists. Each level of nesting costs two queries,
						// one for the context and one for its parent instance.
						tProcessContextRS.next();

						String tAboveProcessInstanceOID = tProcessContextRS.getString("aboveProcessInstanceOID");
						tSelectAboveProcessInstancePrepStmt.setString(1, tAboveProcessInstanceOID);
						ResultSet tAboveProcessInstanceRS = tSelectAboveProcessInstancePrepStmt.executeQuery();
						tAboveProcessInstanceRS.next();
						// Stops at the first ancestor with isMain = 1 and takes serial number,
						// name, priority, OID, definition id, subject and requester from it. For
						// an item two subprocess levels below the main process, the loop runs
						// twice.
						if (tAboveProcessInstanceRS.getInt("isMain") == 1) {
							tFoundMain = true;
							tSerialNumber = tAboveProcessInstanceRS.getString("serialNumber");
							tProcessInstanceName = getProcessInstanceName(tAboveProcessInstanceRS);

							// 优先级
							tPrsInsName = getPrsInsName(tAboveProcessInstanceRS);
							tPrsLvlValue = tAboveProcessInstanceRS.getInt("lvlValue");

							tProcessInstanceOID = tAboveProcessInstanceRS.getString("processOID");
							tProcessInstanceId = tAboveProcessInstanceRS.getString("processDefinitionId");
							tProcessSubject = getClob(tAboveProcessInstanceRS, "subject");

							tRequesterName = tAboveProcessInstanceRS.getString("userName");

							if (tProcessSubject == null) {
								tProcessSubject = "";
							}

						} else {
							// Not the main instance: continue from the parent's own context and
							// repeat the climb.
							tProcessCtxOID = tAboveProcessInstanceRS.getString("contextOID");
						}

						// close result set
						close(tAboveProcessInstanceRS);

						// Both result sets are closed on every pass, before the statements are
						// rebound in the next one.
						close(tProcessContextRS);
					}
				}

				if (log.isDebugEnabled()) {
					log.debug(
							"START to get tReassignmentInfoForList for McloudTraceProcessList----------------------------------------");
				}

				String tWorkItemName = pResultSet.getString("workItemName");
				// getTimestamp returns a Timestamp, held here as a Date. It is wrapped back into a
				// Timestamp for countWorkingTime.
				Date tCreateTime = pResultSet.getTimestamp("createdTime");
				// The integer currentState is converted to its WorkItemStateType.
				WorkItemStateType tWorkItemStateType = WorkItemStateType
						.valueOf(pResultSet.getInt("currentState"));
				ReassignmentInfoForListDTO tReassignmentInfoForListDTO = null;

				// Constructor arguments are positional, and several neighbours share the String
				// type, so the order here must match the constructor exactly.
				WorkItemForListDTO tWorkItemForListDTO = new WorkItemForListDTO(tWorkItemOID, tProcessInstanceOID,
						tProcessInstanceId, tSerialNumber, tProcessInstanceName, tWorkItemName, tCreateTime,
						tWorkItemStateType, tAssignmentType, tReassignmentInfoForListDTO, tBatchPerformable,
						tSecured, tProcessSubject, tLimits, tViewTimes, tWorkAssignmentOID);

				tWorkItemForListDTO.setPerformType(tPerformType);
				tWorkItemForListDTO.setPrsInsLvlName(tPrsInsName);
				tWorkItemForListDTO.setPrsInsLvlValue(tPrsLvlValue);

				// Every DTO in this list is marked not notifiable.
				tWorkItemForListDTO.setNotifiable(false);

				tWorkItemForListDTO.setRequesterName(tRequesterName);

				tWorkItemForListDTO.setManualReassignType(tManualReassignType);

				// 如果有工作期限, 获得工作已进行时间
				if (tLimits > 0) {

					// Passed working time is set only for items with a positive limit; items
					// without a limit are left untouched here.
					if (workCalendar != null) {

						if (log.isDebugEnabled()) {
							log.debug(
									"START to calculate PassedWorkingTime for PerformableWorkItemList----------------------------------------");
						}

						// Counts working time from the work item's creation onward, using the
						// user's calendar.
						tWorkItemForListDTO.setPassedWorkingTime(workCalendar
								.countWorkingTime(new Timestamp(tCreateTime.getTime())));

						if (log.isDebugEnabled()) {
							log.debug(
									"END to calculate PassedWorkingTime for PerformableWorkItemList----------------------------------------");
						}
					} else {
						log.warn("User(OID= " + userOID + ") does not set WorkCalendar. ");
						// Without a calendar, the passed time is set to 0 and a warning is logged
						// for each such row.
						tWorkItemForListDTO.setPassedWorkingTime(0L);
					}
				}

				// add to list
				tResult.add(tWorkItemForListDTO);
			}
		} catch (PersistenceException e) {
			// Preparing the helper statements can fail with PersistenceException, which is wrapped
			// in a ServiceException that names the helper method.
			throw new ServiceException("JDBCReadingHelper", "createPrepareStatement()", e);
		}

		finally {
			// The subject, context and parent-instance statements are closed on every path,
			// whether or not a row failed.
			close(tSelectProcessSubjectPrepStmt);
			close(tSelectProcessContextPrepStmt);
			close(tSelectAboveProcessInstancePrepStmt);
		}

		return tResult;
	}

	/**
	 * 将 processIds 中的流程定义代号逐一以 ? 加入 IN 子句并设值.
	 * 
	 * @param pSql
	 * @param pStmtHandler
	 */
	private void appendProcessIds(StringBuffer pSql, StatementValueHandler pStmtHandler) {
		// Placeholders are comma separated with no trailing comma. For processIds 'A','B' this
		// appends ?,? and binds A then B. The caller checks processIds for null first, since
		// splitProcessIds reads its length.
		List tIds = splitProcessIds(processIds);
		for (int i = 0; i < tIds.size(); i++) {
			if (i > 0) {
				pSql.append(",");
			}
			pSql.append("?");
			pStmtHandler.addIndexValue(tIds.get(i));
		}
	}

	/**
	 * 拆解以逗号分隔、可带单引号的流程定义代号列表.
	 * 
	 * @param pProcessIds
	 * @return
	 */
	static List splitProcessIds(String pProcessIds) {
		List tIds = new ArrayList();
		StringBuilder tCurrent = new StringBuilder();
		// True between an opening quote and its closing quote; inside, commas and spaces are kept
		// as text.
		boolean tInQuote = false;
		for (int i = 0; i < pProcessIds.length(); i++) {
			char c = pProcessIds.charAt(i);
			if (tInQuote) {
				if (c == '\'') {
					// Two quotes in a row inside a quoted id stand for one literal quote. The
					// second quote is skipped by advancing i.
					if (i + 1 < pProcessIds.length() && pProcessIds.charAt(i + 1) == '\'') {
						tCurrent.append('\'');
						i++;
					} else {
						tInQuote = false;
					}
				} else {
					tCurrent.append(c);
				}
			} else if (c == '\'') {
				// The opening quote itself is not kept.
				tInQuote = true;
			} else if (c == ',') {
				// A comma outside quotes ends the current id even when it is empty, so a,,b gives
				// a, an empty id, and b.
				tIds.add(tCurrent.toString());
				tCurrent.setLength(0);
			} else if (!Character.isWhitespace(c)) {
				tCurrent.append(c);
			}
		}
		// The last id is added after the loop, so an empty input gives one empty id and a trailing
		// comma gives a trailing empty id. Worked example: 'A','B''C', D yields A, B'C and D.
		tIds.add(tCurrent.toString());
		return tIds;
	}

	/**
	 * 获取优先级名称(依语系).
	 * 
	 * @param pRs
	 * @return
	 * @throws SQLException
	 */
	private String getPrsInsName(ResultSet pRs) throws SQLException {

		// Passes the locale, the lvlName column, the LvlBundle column and the string lvlName to
		// RsrcBundleListHelper. LvlBundle exists in the result set only if a locale was set when
		// the SQL was built.
		return RsrcBundleListHelper.getInstance().getValueByLocale(getLocale(), pRs, "lvlName", "LvlBundle",
				"lvlName");
	}

	/**
	 * 获取流程实例名称(依语系).
	 * 
	 * @param pRs
	 * @return
	 * @throws SQLException
	 */
	private String getProcessInstanceName(ResultSet pRs) throws SQLException {

		// Same lookup for process instance names, using processInstanceName, bundleContainer and
		// the string name. Both queries that feed it select bundleContainer only when a locale is
		// set.
		return RsrcBundleListHelper.getInstance().getValueByLocale(getLocale(), pRs, "processInstanceName",
				"bundleContainer", "name");
	}

	/**
	 * 判断数据库是否为 ORACLE；取不到设定时视为 MSSQL.
	 * 
	 * @return
	 */
	
	@SuppressWarnings("unused")
	private boolean isOracle() {
		boolean isOracle = false;
		try {
			String tDB = NaNaPropertiesTable.getInstance().getPropertyValue(NaNaPropertiesType.EJB,
					PropertyKey.DATABASE);
			if ("ORACLE".equalsIgnoreCase(tDB)) {
				if (log.isDebugEnabled()) {
					log.debug("Data Base is ORACLE, we use ' NOT EXISTS ' instead of ' NOT IN '. ");
				}
				isOracle = true;
			} else if (log.isDebugEnabled()) {
				log.debug("Data Base is NOT ORACLE, we use ' NOT IN '. ");
			}
		} catch (SystemException e) {
			if (log.isWarnEnabled()) {
				log.warn("Unable to fetch Configuration Key:" + PropertyKey.DATABASE + " in File:"
						+ NaNaPropertiesType.EJB + ", we assume it is MSSQL.", e);
			}
		}
		return isOracle;
	}
}
