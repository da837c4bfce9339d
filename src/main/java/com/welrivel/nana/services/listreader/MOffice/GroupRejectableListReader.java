/*
 * Builds a paged list of work items for one user, grouped by process definition id. It covers only
 * processes whose definition is abortable and whose ProcessInstance.currentState is below 3, and
 * only work items whose WorkItem.currentState is at least 3. Each entry method copies its
 * arguments and search conditions into instance fields, then runs the base class's count() and
 * read() and releases the JDBC helper. countSize and readList each assemble the same four UNION
 * ALL branches: standard or custom process package, with the activity defined either at process
 * level or inside a block activity's activity set. Both bind parameters through a
 * StatementValueHandler in placeholder order. Because conditions live in fields, they carry over
 * from one call into the next on the same instance.
 */
package com.welrivel.nana.services.listreader.MOffice;

import com.welrivel.nana.domain.organization.WorkCalendar;
import com.welrivel.nana.domain.workflow_engine.AssignmentType;
import com.welrivel.nana.domain.workflow_engine.ViewTimesType;
import com.welrivel.nana.domain.workflow_engine.WorkItemStateType;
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
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

/**
 * Extends the paging base class, which holds page size, page number, locale and the JDBC helper.
 * It also supplies the count(), read(), absolute() and makeListResultsTO() steps that the entry
 * methods below use.
 */
public class GroupRejectableListReader extends AbstractPageListReader {
	
	private static final String LEVEL_VAULE = "LevelValue";
	private static final String LEVEL_NAME = "LevelName";
	private static final long serialVersionUID = 1L;
	private static NaNaLog log = NaNaLogFactory
			.getLog(GroupRejectableListReader.class);

	/**
	 * User whose work items are listed. It is set only by the four-argument getGroupWorkItemList
	 * and bound as WorkItem.performerOID in every branch unless createrOID is set.
	 */
	private String userOID = null;

	private String processId = null;

	/**
	 * Holds the quoted, comma-separated SQL literal list built by toProcessIdList. It is spliced
	 * into IN (...) as text and never bound, so it must only ever be assigned from that method's
	 * output.
	 */
	private String processIds = null;

	private String serialNo = null;

	private String subject = null;

	private Timestamp startTime = null;

	private Timestamp endTime = null;

	private String workItemName = null;

	private WorkItemStateType workItemState;

	private WorkCalendar workCalendar = null;

	/**
	 * Gate for the process-level filters: processId, processIds, subject, serialNo, requesterName,
	 * local relevant data and processIdFilter. Only the map-taking entry method turns it on, and
	 * nothing in this class turns it off, so it stays on for later calls on the same instance.
	 */
	private boolean withProcessCondition = false;

	private String requesterName = null;

	/**
	 * Maps a local relevant data id to a text to search for. The query builders read only the
	 * first key its key set iterator returns.
	 */
	private Map localReleDataConds = null;

	private AssignmentType assignmentType = null;

	private Map prsInsLvl = new HashMap(); 

	private ViewTimesType viewTimesType = null;

	private Collection labelOIDs = null;

	/**
	 * Process definition ids to exclude. Each entry becomes its own bound placeholder in a NOT IN
	 * list, and every entry must be a String because the loops cast to String.
	 */
	private Set processIdFilter = null;

	/**
	 * When non-null, every branch matches process instances requested by this user instead of work
	 * items performed by userOID.
	 */
	private String createrOID = null;

	private String performerOID = null;
	
	/**
	 * When true, every branch adds ProcessInstance.sysIntegratedWith > 0. Both SysIntegrated entry
	 * methods set it, and nothing in this class resets it.
	 */
	private boolean sysIntegratedProcess = false;

	/**
	 * When non-null, every branch is narrowed to the single work item with this OID. Only
	 * getGroupWorkItemForWorkItemOID sets it, and nothing here clears it.
	 */
	private String workItemOID = null;
	
	/**
	 * Marks the reader as system-integrated, then runs the plain listing. As a result, every
	 * branch of both queries also requires ProcessInstance.sysIntegratedWith > 0.
	 */
	public ListResultsTO getGroupWorkItemSysIntegratedList(int pPageSize, int pPageNo,
			String pUserOID,  Locale pLocale)
			throws Exception {
		sysIntegratedProcess = true;
		return getGroupWorkItemList(pPageSize, pPageNo, pUserOID, pLocale);
	}
	
	/**
	 * Same as the variant above, but it also copies search conditions from the map through the
	 * map-taking getGroupWorkItemList before counting and reading.
	 */
	public ListResultsTO getGroupWorkItemSysIntegratedList(int pPageSize, int pPageNo,
			String pUserOID, Map pSearchConditionMap,  Locale pLocale)
			throws Exception {
		sysIntegratedProcess = true;
		return getGroupWorkItemList(pPageSize, pPageNo, pUserOID, pSearchConditionMap, pLocale);
	}
	
	/**
	 * Looks up the grouped entry for one work item, using page size 1, page 1 and a WorkItem.OID
	 * condition in every branch. A work item belongs to one process instance and so to one
	 * definition id, so the list holds at most one entry.
	 */
	public ListResultsTO getGroupWorkItemForWorkItemOID(String pUserOID ,
			String pWorkItemOID , Locale pLocale) throws Exception {
		workItemOID = pWorkItemOID;
		return getGroupWorkItemList(1, 1, pUserOID, pLocale);
	}
	
	/**
	 * Core entry point: stores user, locale and paging, then runs the base class's count() and
	 * read(), which build their queries from whatever conditions are already in the fields.
	 * Conditions set by earlier calls on this instance therefore still apply here.
	 */
	public ListResultsTO getGroupWorkItemList(int pPageSize, int pPageNo,
			String pUserOID, Locale pLocale) throws Exception {
		try {
			// Checked before anything else so that no field or JDBC work happens for a missing
			// user. Note that the finally block below still runs.
			if (pUserOID == null) {
				String err = "Argument 'pUserOID' cannot be null.";
				log.error(err);
				throw new IllegalArgumentException(err);
			}
			if (log.isDebugEnabled()) {
				log
						.debug("START to get GroupRejectableListReader----------------------------------------");
			}
			this.userOID = pUserOID;
			
			this.setLocale(pLocale);
			this.setPageSize(pPageSize);
			this.setPageNo(pPageNo);
			// count() runs before read(), and both see the same fields, so the total size and the
			// page rows come from identical conditions.
			count();
			read();
		} finally {
			// Runs even when counting or reading throws, so the helper's resources are released
			// and the helper is cleared in every case. makeListResultsTO is called only after this
			// release.
			this.getJdbcHelper().releaseResource();
			this.setJdbcHelper(null);
		}
		if (log.isDebugEnabled()) {
			log
					.debug("END get GroupRejectableListReader----------------------------------------");
		}
		return makeListResultsTO();
	}

	/**
	 * Copies search conditions from the map into fields and decides whether the process-level
	 * filters apply. It then delegates to the four-argument overload, which sets page size and
	 * number again along with user and locale. With a null map, no condition field changes, so
	 * values left by an earlier call stay in force.
	 */
	public ListResultsTO getGroupWorkItemList(int pPageSize, int pPageNo,
			String pUserOID, Map pSearchConditionMap,  Locale pLocale)
			throws Exception {
		// Checked here as well so the error is raised before any condition field is overwritten.
		if (pUserOID == null) {
			String err = "Argument 'pUserOID' cannot be null.";
			log.error(err);
			throw new IllegalArgumentException(err);
		}
		if (log.isDebugEnabled()) {
			log
					.debug("START to prepare condition GroupRejectableListReader----------------------------------------");
		}
		this.setPageSize(pPageSize);

		this.setPageNo(pPageNo);

		if (pSearchConditionMap != null) {
			// SearchCondictions parses the raw map; each getter below fills one field, and a null
			// result leaves that filter off in the queries.
			SearchCondictions tSearchCondictions = new SearchCondictions(
					pSearchConditionMap);
			this.processId = tSearchCondictions.getProcessId();
			// Converts the raw id text into a quoted SQL list, so that a,b becomes 'a','b'. This
			// is needed because the value is later written straight into IN (...) rather than
			// bound.
			this.processIds = toProcessIdList(tSearchCondictions.getProcessIds());
			this.subject = tSearchCondictions.getSubject();
			this.serialNo = tSearchCondictions.getSerialNo();
			this.workItemState = tSearchCondictions.getWorkItemStateType();
			this.startTime = tSearchCondictions.getStartTime();
			this.endTime = tSearchCondictions.getEndTime();
			this.workItemName = tSearchCondictions.getWorkItemName();

			this.requesterName = tSearchCondictions.getRequesterName();
			this.assignmentType = tSearchCondictions.getAssignmentType();
			this.viewTimesType = tSearchCondictions.getViewTimesType();
			this.labelOIDs = tSearchCondictions.getLabelOIDs();
			this.localReleDataConds = tSearchCondictions
					.getLocalRelevantDataConds();
			
			// 設定發起人和簽核人條件
			this.createrOID  = tSearchCondictions.getCreatorOID();
			System.out.println("發起人 : " + createrOID);
			
			this.performerOID = tSearchCondictions.getPerformerOID();
			System.out.println("簽核人 : "+ performerOID);
			
			// A non-empty exclusion set is enough by itself to enable the process-level block,
			// because the NOT IN clause is built only inside that block.
			this.processIdFilter = tSearchCondictions.getProcessIdFilter();
			if (processIdFilter != null && processIdFilter.size() > 0) {
				withProcessCondition = true;
			}
			
			if (log.isDebugEnabled()) {
				log.debug("Local Rele Data Cond:" + this.localReleDataConds);
			}
			// workItemName, startTime and endTime are not listed because every branch applies them
			// regardless of this flag. An empty local-data map does not turn the flag on.
			if (this.processIds != null
					|| this.processId != null
					|| this.subject != null
					|| this.serialNo != null
					|| this.requesterName != null
					|| (this.localReleDataConds != null && this.localReleDataConds
							.size() > 0)) {
				withProcessCondition = true;
			}
		}

		// The overload sets page size and number again, so the calls above only matter if
		// something between here and there reads them.
		return getGroupWorkItemList(pPageSize, pPageNo, pUserOID, pLocale);
	}

	/**
	 * Counts the distinct process definition ids that readList groups on. It wraps the four-branch
	 * UNION ALL in GROUP BY processDefinitionId and counts the groups. For example, branch rows A,
	 * A, B give groups A and B, so the result is 2, not 3.
	 */
	@Override
	protected int countSize() throws Exception {
		if (log.isDebugEnabled()) {
			log
					.debug("START to count size for GroupRejectableListReader----------------------------------------");
		}
		// Collects bind values in the exact order their ? placeholders are appended. Every branch
		// adds its own copy, so a condition used in all four branches binds four values, and a
		// placeholder added without its value shifts every later bind.
		StatementValueHandler tStmtHandler = new StatementValueHandler();
		StringBuffer tSqlCountCmd = new StringBuffer();
		// Outer derived table over the four branches; each branch selects only
		// processDefinitionId, which is all the grouping needs.
		tSqlCountCmd.append(" SELECT processDefinitionId FROM ( ");
			
			// Branch 1: instances whose context points at a standard ProcessPackage, with the
			// participant activity defined directly in the process definition.
			tSqlCountCmd.append("SELECT ProcessInstance.processDefinitionId ");
			tSqlCountCmd.append("FROM   WorkItem  ");
			tSqlCountCmd
					.append("inner join ProcessInstance  ON ProcessInstance.contextOID = WorkItem.contextOID ");
			tSqlCountCmd
					.append("inner join ParticipantActivityInstance ON WorkItem.containerOID = ParticipantActivityInstance.OID ");
			tSqlCountCmd
					.append("inner join ProcessContext  ON ProcessInstance.OID = ProcessContext.containerOID ");
			tSqlCountCmd.append("inner join ProcessPackage on ProcessPackage.OID =ProcessContext.processPackageOID ");
			tSqlCountCmd.append("inner join ProcessPackage_ProcessDef on ProcessPackage_ProcessDef.ProcessPackageOID=ProcessPackage.OID ");
			tSqlCountCmd.append("inner join ProcessDefinition on ProcessPackage_ProcessDef.ProcessDefinitionOID = ProcessDefinition.OID ");
			// Matching on containerOID as well as id ties the activity definition to the process
			// definition reached through the package, not to another definition using the same
			// activity id.
			tSqlCountCmd.append("inner join ActivityDefinition on ProcessDefinition.OID = ActivityDefinition.containerOID AND ActivityDefinition.id = ParticipantActivityInstance.definitionId ");

			// The inner join keeps only activities whose form field access definition has
			// formCloudAccessControl set; all other work items drop out of the count.
			tSqlCountCmd.append("inner join FormFieldAccessDefinition on FormFieldAccessDefinition.OID = ActivityDefinition.formFieldAccessDefinitionOID AND FormFieldAccessDefinition.formCloudAccessControl IS NOT NULL ");

			// Users and the local-data tables are added as comma joins, which form cross products.
			// They are then restricted by the WHERE conditions added inside the
			// withProcessCondition block.
			if ((withProcessCondition || sysIntegratedProcess)
					&& this.requesterName != null)
				tSqlCountCmd.append(", Users ");
			if (this.localReleDataConds != null
					&& this.localReleDataConds.size() > 0)
				tSqlCountCmd .append(", LocalRelevantData, StringWorkflowRuntimeValue ");
			
			
			// With a creator OID, the branch matches instances requested by that user whose work
			// item has the same createdTime as the instance. Otherwise, it matches work items
			// whose performer is bound to userOID.
			if(createrOID != null ){
				tSqlCountCmd.append("WHERE  ProcessInstance.requesterOID = ? ");
				tStmtHandler.addIndexValue(createrOID);
				tSqlCountCmd.append(" AND ProcessInstance.createdTime = WorkItem.createdTime ");
			} else if (performerOID != null)  {
				tSqlCountCmd.append("WHERE  WorkItem.performerOID  = ? ");
				tStmtHandler.addIndexValue(userOID);
	  		} else {
	  			tSqlCountCmd.append("WHERE  WorkItem.performerOID  = ? ");
	  			tStmtHandler.addIndexValue(userOID);
	  		}

			// These three conditions form the fixed core of every branch in both queries, and none
			// of them binds a value.
			tSqlCountCmd.append(" AND WorkItem.currentState >= 3 ");
			tSqlCountCmd.append(" AND ProcessDefinition.abortable = 1 ");

			tSqlCountCmd.append(" AND ProcessInstance.currentState < 3 ");

			// Exact match on one work item, used by getGroupWorkItemForWorkItemOID.
			if (this.workItemOID != null) {
				tSqlCountCmd.append("AND WorkItem.OID = ? ");
				tStmtHandler.addIndexValue(this.workItemOID);
			}
			if (this.workItemName != null) {
				// Substring match: a name of pay binds %pay%. Any % or _ typed by the user keeps
				// its LIKE meaning.
				tSqlCountCmd.append("AND WorkItem.workItemName like ? ");
				tStmtHandler.addIndexValue("%" + this.workItemName + "%");
			}

			// Time window on WorkItem.createdTime. Both bounds give an inclusive BETWEEN binding
			// start then end; one bound gives >= or <=; no bounds adds nothing.
			if (this.startTime != null) {
				if (this.endTime != null) {
					tSqlCountCmd
							.append("AND WorkItem.createdTime BETWEEN ? AND ? ");
					tStmtHandler.addIndexValue(this.startTime);
					tStmtHandler.addIndexValue(this.endTime);
				} else {
					tSqlCountCmd.append("AND WorkItem.createdTime >= ? ");
					tStmtHandler.addIndexValue(this.startTime);
				}
			} else {
				if (this.endTime != null) {
					tSqlCountCmd.append("AND WorkItem.createdTime <= ? ");
					tStmtHandler.addIndexValue(this.endTime);
				}
			}
			// Depends only on the flag, not on withProcessCondition, so the system-integrated
			// entry methods filter even without search conditions.
			if (this.sysIntegratedProcess) {
				tSqlCountCmd.append("AND ProcessInstance.sysIntegratedWith > 0 ");
			}
			// Every filter in this block depends on the flag. A processId or subject left in a
			// field is ignored while the flag is false.
			if (withProcessCondition) {
				if (this.processId != null) {
					tSqlCountCmd
							.append("AND ProcessInstance.processDefinitionId like ? ");
					tStmtHandler.addIndexValue("%" + this.processId + "%");
				}
				// processIds is appended as SQL text and adds no value to the handler, so the
				// placeholder count does not change here.
				if (this.processIds != null) {
					tSqlCountCmd
							.append("AND ProcessInstance.processDefinitionId in (");
					tSqlCountCmd.append(this.processIds);
					tSqlCountCmd.append(") ");
				}
				if (this.subject != null) {
					tSqlCountCmd.append("AND ProcessInstance.subject like ? ");
					tStmtHandler.addIndexValue("%" + this.subject + "%");
				}
				if (this.serialNo != null) {
					tSqlCountCmd
							.append("AND ProcessInstance.serialNumber like ? ");
					tStmtHandler.addIndexValue("%" + this.serialNo + "%");
				}
				// Links the Users cross join to the requester and matches the user name as a
				// substring.
				if (this.requesterName != null) {
					tSqlCountCmd
							.append("AND ProcessInstance.requesterOID = Users.OID ");
					tSqlCountCmd.append("AND Users.userName like ? ");
					tStmtHandler.addIndexValue("%" + this.requesterName + "%");
				}
				// If the first entry's value is null, the tables are still joined by container and
				// value OIDs, but no id or LIKE condition is added. In that case, any instance
				// with at least one string-valued local datum passes, once per such datum.
				if (this.localReleDataConds != null
						&& this.localReleDataConds.size() > 0) {
					tSqlCountCmd
							.append("AND ProcessInstance.contextOID = LocalRelevantData.containerOID "
									+ "AND LocalRelevantData.valueOID = StringWorkflowRuntimeValue.OID ");
					Object tKey = this.localReleDataConds.keySet().iterator()
							.next();
					Object tValue = this.localReleDataConds.get(tKey);
					if (tValue != null) {
						tSqlCountCmd.append(" AND LocalRelevantData.id = ?");
						tStmtHandler.addIndexValue(tKey);
						tSqlCountCmd
								.append(" AND StringWorkflowRuntimeValue.stringValue LIKE ? ");
						tStmtHandler.addIndexValue("%" + tValue + "%");
					}
				}
				// Builds NOT IN (?,?,...) with one placeholder per entry, putting a comma only
				// between entries, so three ids give (?,?,?) and three bound values.
				if (this.processIdFilter != null
						&& this.processIdFilter.size() > 0) {
					tSqlCountCmd
							.append(" AND ProcessInstance.processDefinitionId Not in (");
					Iterator iterResults = this.processIdFilter.iterator();
					while (iterResults.hasNext()) {
						Object tObject = iterResults.next();
						String tPrecessId = (String) tObject;
						tSqlCountCmd.append("?");
						tStmtHandler.addIndexValue(tPrecessId);
						if (iterResults.hasNext()) {
							tSqlCountCmd.append(",");
						}
					}
					tSqlCountCmd.append(") ");
				}
			}
			
		// Branch 2: same joins and filters as branch 1, but the context's package is looked up in
		// CustomProcessPackage.
		tSqlCountCmd.append("Union ALL ");	
			tSqlCountCmd.append("SELECT ProcessInstance.processDefinitionId ");
			tSqlCountCmd.append("FROM   WorkItem ");
			tSqlCountCmd
					.append("inner join ProcessInstance  ON ProcessInstance.contextOID = WorkItem.contextOID  ");
			tSqlCountCmd
					.append("inner join ParticipantActivityInstance ON WorkItem.containerOID = ParticipantActivityInstance.OID  ");
			tSqlCountCmd
					.append("inner join ProcessContext  ON ProcessInstance.OID = ProcessContext.containerOID  ");
			tSqlCountCmd.append("inner join CustomProcessPackage on CustomProcessPackage.OID =ProcessContext.processPackageOID  ");
			tSqlCountCmd.append("inner join ProcessPackage_ProcessDef on ProcessPackage_ProcessDef.ProcessPackageOID=CustomProcessPackage.OID  ");
			tSqlCountCmd.append("inner join ProcessDefinition on ProcessPackage_ProcessDef.ProcessDefinitionOID = ProcessDefinition.OID  ");
			tSqlCountCmd.append("inner join ActivityDefinition on ProcessDefinition.OID = ActivityDefinition.containerOID AND ActivityDefinition.id = ParticipantActivityInstance.definitionId  ");

			tSqlCountCmd.append("inner join FormFieldAccessDefinition on FormFieldAccessDefinition.OID = ActivityDefinition.formFieldAccessDefinitionOID AND FormFieldAccessDefinition.formCloudAccessControl IS NOT NULL ");


			if ((withProcessCondition || sysIntegratedProcess)
					&& this.requesterName != null)
				tSqlCountCmd.append(", Users ");
			if (this.localReleDataConds != null
					&& this.localReleDataConds.size() > 0)
				tSqlCountCmd .append(", LocalRelevantData, StringWorkflowRuntimeValue ");
			
			// The same creator-or-performer choice as branch 1. The bind order must stay identical
			// to the other branches so values line up with placeholders.
			if(createrOID != null ){
				tSqlCountCmd.append("WHERE  ProcessInstance.requesterOID = ? ");
				tStmtHandler.addIndexValue(createrOID);
				tSqlCountCmd.append(" AND ProcessInstance.createdTime = WorkItem.createdTime ");
			} else if (performerOID != null)  {
				tSqlCountCmd.append("WHERE  WorkItem.performerOID  = ? ");
				tStmtHandler.addIndexValue(userOID);
	  		} else {
	  			tSqlCountCmd.append("WHERE  WorkItem.performerOID  = ? ");
	  			tStmtHandler.addIndexValue(userOID);
	  		}
			
			tSqlCountCmd.append(" AND WorkItem.currentState >= 3 ");
			tSqlCountCmd.append(" AND ProcessDefinition.abortable = 1 ");

			tSqlCountCmd.append(" AND ProcessInstance.currentState < 3 ");

			if (this.workItemOID != null) {
				tSqlCountCmd.append("AND WorkItem.OID = ? ");
				tStmtHandler.addIndexValue(this.workItemOID);
			}
			if (this.workItemName != null) {
				tSqlCountCmd.append("AND WorkItem.workItemName like ? ");
				tStmtHandler.addIndexValue("%" + this.workItemName + "%");
			}

			if (this.startTime != null) {
				if (this.endTime != null) {
					tSqlCountCmd
							.append("AND WorkItem.createdTime BETWEEN ? AND ? ");
					tStmtHandler.addIndexValue(this.startTime);
					tStmtHandler.addIndexValue(this.endTime);
				} else {
					tSqlCountCmd.append("AND WorkItem.createdTime >= ? ");
					tStmtHandler.addIndexValue(this.startTime);
				}
			} else {
				if (this.endTime != null) {
					tSqlCountCmd.append("AND WorkItem.createdTime <= ? ");
					tStmtHandler.addIndexValue(this.endTime);
				}
			}
			if (this.sysIntegratedProcess) {
				tSqlCountCmd.append("AND ProcessInstance.sysIntegratedWith > 0 ");
			}
			// Process-level filters repeated for branch 2 with the same order of binds.
			if (withProcessCondition) {
				if (this.processId != null) {
					tSqlCountCmd
							.append("AND ProcessInstance.processDefinitionId like ? ");
					tStmtHandler.addIndexValue("%" + this.processId + "%");
				}
				if (this.processIds != null) {
					tSqlCountCmd
							.append("AND ProcessInstance.processDefinitionId in (");
					tSqlCountCmd.append(this.processIds);
					tSqlCountCmd.append(") ");
				}
				if (this.subject != null) {
					tSqlCountCmd.append("AND ProcessInstance.subject like ? ");
					tStmtHandler.addIndexValue("%" + this.subject + "%");
				}
				if (this.serialNo != null) {
					tSqlCountCmd
							.append("AND ProcessInstance.serialNumber like ? ");
					tStmtHandler.addIndexValue("%" + this.serialNo + "%");
				}
				if (this.requesterName != null) {
					tSqlCountCmd
							.append("AND ProcessInstance.requesterOID = Users.OID ");
					tSqlCountCmd.append("AND Users.userName like ? ");
					tStmtHandler.addIndexValue("%" + this.requesterName + "%");
				}
				if (this.localReleDataConds != null
						&& this.localReleDataConds.size() > 0) {
					tSqlCountCmd
							.append("AND ProcessInstance.contextOID = LocalRelevantData.containerOID "
									+ "AND LocalRelevantData.valueOID = StringWorkflowRuntimeValue.OID ");
					Object tKey = this.localReleDataConds.keySet().iterator()
							.next();
					Object tValue = this.localReleDataConds.get(tKey);
					if (tValue != null) {
						tSqlCountCmd.append(" AND LocalRelevantData.id = ?");
						tStmtHandler.addIndexValue(tKey);
						tSqlCountCmd
								.append(" AND StringWorkflowRuntimeValue.stringValue LIKE ? ");
						tStmtHandler.addIndexValue("%" + tValue + "%");
					}
				}
				if (this.processIdFilter != null
						&& this.processIdFilter.size() > 0) {
					tSqlCountCmd
							.append(" AND ProcessInstance.processDefinitionId Not in (");
					Iterator iterResults = this.processIdFilter.iterator();
					while (iterResults.hasNext()) {
						Object tObject = iterResults.next();
						String tPrecessId = (String) tObject;
						tSqlCountCmd.append("?");
						tStmtHandler.addIndexValue(tPrecessId);
						if (iterResults.hasNext()) {
							tSqlCountCmd.append(",");
						}
					}
					tSqlCountCmd.append(") ");
				}
			}
			
		// Branch 3: standard ProcessPackage, where the participant activity lives inside a block
		// activity rather than directly in the process.
		tSqlCountCmd.append("Union ALL ");
			tSqlCountCmd.append("SELECT ProcessInstance.processDefinitionId ");
			tSqlCountCmd.append("FROM   WorkItem  ");
			tSqlCountCmd
					.append("inner join ProcessInstance  ON ProcessInstance.contextOID = WorkItem.contextOID ");
			tSqlCountCmd
					.append("inner join ParticipantActivityInstance ON WorkItem.containerOID = ParticipantActivityInstance.OID ");
			tSqlCountCmd
					.append("inner join ProcessContext  ON ProcessInstance.OID = ProcessContext.containerOID ");
			tSqlCountCmd.append("inner join ProcessPackage on ProcessPackage.OID =ProcessContext.processPackageOID ");
			tSqlCountCmd.append("inner join ProcessPackage_ProcessDef on ProcessPackage_ProcessDef.ProcessPackageOID=ProcessPackage.OID ");
			tSqlCountCmd.append("inner join ProcessDefinition on ProcessPackage_ProcessDef.ProcessDefinitionOID = ProcessDefinition.OID ");
			// child with parent of block activity
			// Join Activity+ActivitySetDefinition
			tSqlCountCmd.append("inner join BlockActivityInstance  ON  ParticipantActivityInstance.containerOID = BlockActivityInstance.OID ");
			// BlockActivityDefinition is a second alias of ActivityDefinition that holds the
			// block's own definition. The unaliased ActivityDefinition joined below is the inner
			// activity, found in the activity set the block names.
			tSqlCountCmd.append("inner join ActivityDefinition  BlockActivityDefinition on ProcessDefinition.OID = BlockActivityDefinition.containerOID AND BlockActivityDefinition.id = BlockActivityInstance.definitionId ");
			tSqlCountCmd.append("inner join BlockActivity ON BlockActivityDefinition.activityTypeOID = BlockActivity.OID ");
			tSqlCountCmd.append("inner join ActivitySetDefinition ON ProcessDefinition.OID = ActivitySetDefinition.containerOID AND ActivitySetDefinition.id = BlockActivity.activitySetDefinitionId ");
			// Here the inner activity is matched inside the activity set rather than directly
			// under the process definition, which is what separates this branch from branch 1.
			tSqlCountCmd.append("inner join ActivityDefinition  ON ParticipantActivityInstance.definitionId = ActivityDefinition.id AND ActivitySetDefinition.OID =ActivityDefinition.containerOID ");

			// The form access condition applies to the inner activity, not to the block that
			// contains it.
			tSqlCountCmd.append("inner join FormFieldAccessDefinition on FormFieldAccessDefinition.OID = ActivityDefinition.formFieldAccessDefinitionOID AND FormFieldAccessDefinition.formCloudAccessControl IS NOT NULL ");

			if ((withProcessCondition || sysIntegratedProcess)
					&& this.requesterName != null)
				tSqlCountCmd.append(", Users ");
			if (this.localReleDataConds != null
					&& this.localReleDataConds.size() > 0)
				tSqlCountCmd .append(", LocalRelevantData, StringWorkflowRuntimeValue ");
			
			// Same creator-or-performer choice and bind order as the earlier branches.
			if(createrOID != null ){
				tSqlCountCmd.append("WHERE  ProcessInstance.requesterOID = ? ");
				tStmtHandler.addIndexValue(createrOID);
				tSqlCountCmd.append(" AND ProcessInstance.createdTime = WorkItem.createdTime ");
			} else if (performerOID != null)  {
				tSqlCountCmd.append("WHERE  WorkItem.performerOID  = ? ");
				tStmtHandler.addIndexValue(userOID);
	  		} else {
	  			tSqlCountCmd.append("WHERE  WorkItem.performerOID  = ? ");
	  			tStmtHandler.addIndexValue(userOID);
	  		}
			
			tSqlCountCmd.append(" AND WorkItem.currentState >= 3 ");
			tSqlCountCmd.append(" AND ProcessDefinition.abortable = 1 ");

			tSqlCountCmd.append(" AND ProcessInstance.currentState < 3 ");

			if (this.workItemOID != null) {
				tSqlCountCmd.append("AND WorkItem.OID = ? ");
				tStmtHandler.addIndexValue(this.workItemOID);
			}
			if (this.workItemName != null) {
				tSqlCountCmd.append("AND WorkItem.workItemName like ? ");
				tStmtHandler.addIndexValue("%" + this.workItemName + "%");
			}

			if (this.startTime != null) {
				if (this.endTime != null) {
					tSqlCountCmd
							.append("AND WorkItem.createdTime BETWEEN ? AND ? ");
					tStmtHandler.addIndexValue(this.startTime);
					tStmtHandler.addIndexValue(this.endTime);
				} else {
					tSqlCountCmd.append("AND WorkItem.createdTime >= ? ");
					tStmtHandler.addIndexValue(this.startTime);
				}
			} else {
				if (this.endTime != null) {
					tSqlCountCmd.append("AND WorkItem.createdTime <= ? ");
					tStmtHandler.addIndexValue(this.endTime);
				}
			}
			if (this.sysIntegratedProcess) {
				tSqlCountCmd.append("AND ProcessInstance.sysIntegratedWith > 0 ");
			}
			// Process-level filters repeated for branch 3.
			if (withProcessCondition) {
				if (this.processId != null) {
					tSqlCountCmd
							.append("AND ProcessInstance.processDefinitionId like ? ");
					tStmtHandler.addIndexValue("%" + this.processId + "%");
				}
				if (this.processIds != null) {
					tSqlCountCmd
							.append("AND ProcessInstance.processDefinitionId in (");
					tSqlCountCmd.append(this.processIds);
					tSqlCountCmd.append(") ");
				}
				if (this.subject != null) {
					tSqlCountCmd.append("AND ProcessInstance.subject like ? ");
					tStmtHandler.addIndexValue("%" + this.subject + "%");
				}
				if (this.serialNo != null) {
					tSqlCountCmd
							.append("AND ProcessInstance.serialNumber like ? ");
					tStmtHandler.addIndexValue("%" + this.serialNo + "%");
				}
				if (this.requesterName != null) {
					tSqlCountCmd
							.append("AND ProcessInstance.requesterOID = Users.OID ");
					tSqlCountCmd.append("AND Users.userName like ? ");
					tStmtHandler.addIndexValue("%" + this.requesterName + "%");
				}
				if (this.localReleDataConds != null
						&& this.localReleDataConds.size() > 0) {
					tSqlCountCmd
							.append("AND ProcessInstance.contextOID = LocalRelevantData.containerOID "
									+ "AND LocalRelevantData.valueOID = StringWorkflowRuntimeValue.OID ");
					Object tKey = this.localReleDataConds.keySet().iterator()
							.next();
					Object tValue = this.localReleDataConds.get(tKey);
					if (tValue != null) {
						tSqlCountCmd.append(" AND LocalRelevantData.id = ?");
						tStmtHandler.addIndexValue(tKey);
						tSqlCountCmd
								.append(" AND StringWorkflowRuntimeValue.stringValue LIKE ? ");
						tStmtHandler.addIndexValue("%" + tValue + "%");
					}
				}
				if (this.processIdFilter != null
						&& this.processIdFilter.size() > 0) {
					tSqlCountCmd
							.append(" AND ProcessInstance.processDefinitionId Not in (");
					Iterator iterResults = this.processIdFilter.iterator();
					while (iterResults.hasNext()) {
						Object tObject = iterResults.next();
						String tPrecessId = (String) tObject;
						tSqlCountCmd.append("?");
						tStmtHandler.addIndexValue(tPrecessId);
						if (iterResults.hasNext()) {
							tSqlCountCmd.append(",");
						}
					}
					tSqlCountCmd.append(") ");
				}
			}

			// Branch 4: CustomProcessPackage combined with block activities, otherwise identical
			// to branch 3.
			tSqlCountCmd.append("Union ALL ");
			tSqlCountCmd.append("SELECT ProcessInstance.processDefinitionId ");
			tSqlCountCmd.append("FROM   WorkItem ");
			tSqlCountCmd
					.append("inner join ProcessInstance  ON ProcessInstance.contextOID = WorkItem.contextOID  ");
			tSqlCountCmd
					.append("inner join ParticipantActivityInstance ON WorkItem.containerOID = ParticipantActivityInstance.OID  ");
			tSqlCountCmd
					.append("inner join ProcessContext  ON ProcessInstance.OID = ProcessContext.containerOID  ");
			tSqlCountCmd.append("inner join CustomProcessPackage on CustomProcessPackage.OID =ProcessContext.processPackageOID  ");
			tSqlCountCmd.append("inner join ProcessPackage_ProcessDef on ProcessPackage_ProcessDef.ProcessPackageOID=CustomProcessPackage.OID  ");
			tSqlCountCmd.append("inner join ProcessDefinition on ProcessPackage_ProcessDef.ProcessDefinitionOID = ProcessDefinition.OID ");
			// child with parent of block activity
			// Join Activity+ActivitySetDefinition
			tSqlCountCmd.append("inner join BlockActivityInstance  ON  ParticipantActivityInstance.containerOID = BlockActivityInstance.OID ");
			// Same block-activity chain as branch 3, resolved inside the custom package's process
			// definition.
			tSqlCountCmd.append("inner join ActivityDefinition  BlockActivityDefinition on ProcessDefinition.OID = BlockActivityDefinition.containerOID AND BlockActivityDefinition.id = BlockActivityInstance.definitionId ");
			tSqlCountCmd.append("inner join BlockActivity ON BlockActivityDefinition.activityTypeOID = BlockActivity.OID ");
			tSqlCountCmd.append("inner join ActivitySetDefinition ON ProcessDefinition.OID = ActivitySetDefinition.containerOID AND ActivitySetDefinition.id = BlockActivity.activitySetDefinitionId ");
			tSqlCountCmd.append("inner join ActivityDefinition  ON ParticipantActivityInstance.definitionId = ActivityDefinition.id AND ActivitySetDefinition.OID =ActivityDefinition.containerOID ");
			
			tSqlCountCmd.append("inner join FormFieldAccessDefinition on FormFieldAccessDefinition.OID = ActivityDefinition.formFieldAccessDefinitionOID AND FormFieldAccessDefinition.formCloudAccessControl IS NOT NULL ");

			if ((withProcessCondition || sysIntegratedProcess)
					&& this.requesterName != null)
				tSqlCountCmd.append(", Users ");
			if (this.localReleDataConds != null
					&& this.localReleDataConds.size() > 0)
				tSqlCountCmd .append(", LocalRelevantData, StringWorkflowRuntimeValue ");
			
			// Same creator-or-performer choice and bind order as the earlier branches.
			if(createrOID != null ){
				tSqlCountCmd.append("WHERE  ProcessInstance.requesterOID = ? ");
				tStmtHandler.addIndexValue(createrOID);
				tSqlCountCmd.append(" AND ProcessInstance.createdTime = WorkItem.createdTime ");
			} else if (performerOID != null)  {
				tSqlCountCmd.append("WHERE  WorkItem.performerOID  = ? ");
				tStmtHandler.addIndexValue(userOID);
	  		} else {
	  			tSqlCountCmd.append("WHERE  WorkItem.performerOID  = ? ");
	  			tStmtHandler.addIndexValue(userOID);
	  		}

			tSqlCountCmd.append(" AND WorkItem.currentState >= 3 ");
			tSqlCountCmd.append(" AND ProcessDefinition.abortable = 1 ");
			tSqlCountCmd.append(" AND ProcessInstance.currentState < 3 ");

			if (this.workItemOID != null) {
				tSqlCountCmd.append("AND WorkItem.OID = ? ");
				tStmtHandler.addIndexValue(this.workItemOID);
			}
			if (this.workItemName != null) {
				tSqlCountCmd.append("AND WorkItem.workItemName like ? ");
				tStmtHandler.addIndexValue("%" + this.workItemName + "%");
			}

			if (this.startTime != null) {
				if (this.endTime != null) {
					tSqlCountCmd
							.append("AND WorkItem.createdTime BETWEEN ? AND ? ");
					tStmtHandler.addIndexValue(this.startTime);
					tStmtHandler.addIndexValue(this.endTime);
				} else {
					tSqlCountCmd.append("AND WorkItem.createdTime >= ? ");
					tStmtHandler.addIndexValue(this.startTime);
				}
			} else {
				if (this.endTime != null) {
					tSqlCountCmd.append("AND WorkItem.createdTime <= ? ");
					tStmtHandler.addIndexValue(this.endTime);
				}
			}
			if (this.sysIntegratedProcess) {
				tSqlCountCmd.append("AND ProcessInstance.sysIntegratedWith > 0 ");
			}
			// Process-level filters repeated for branch 4; after this, the handler holds four
			// copies of every conditional bind.
			if (withProcessCondition) {
				if (this.processId != null) {
					tSqlCountCmd
							.append("AND ProcessInstance.processDefinitionId like ? ");
					tStmtHandler.addIndexValue("%" + this.processId + "%");
				}
				if (this.processIds != null) {
					tSqlCountCmd
							.append("AND ProcessInstance.processDefinitionId in (");
					tSqlCountCmd.append(this.processIds);
					tSqlCountCmd.append(") ");
				}
				if (this.subject != null) {
					tSqlCountCmd.append("AND ProcessInstance.subject like ? ");
					tStmtHandler.addIndexValue("%" + this.subject + "%");
				}
				if (this.serialNo != null) {
					tSqlCountCmd
							.append("AND ProcessInstance.serialNumber like ? ");
					tStmtHandler.addIndexValue("%" + this.serialNo + "%");
				}
				if (this.requesterName != null) {
					tSqlCountCmd
							.append("AND ProcessInstance.requesterOID = Users.OID ");
					tSqlCountCmd.append("AND Users.userName like ? ");
					tStmtHandler.addIndexValue("%" + this.requesterName + "%");
				}
				if (this.localReleDataConds != null
						&& this.localReleDataConds.size() > 0) {
					tSqlCountCmd
							.append("AND ProcessInstance.contextOID = LocalRelevantData.containerOID "
									+ "AND LocalRelevantData.valueOID = StringWorkflowRuntimeValue.OID ");
					Object tKey = this.localReleDataConds.keySet().iterator()
							.next();
					Object tValue = this.localReleDataConds.get(tKey);
					if (tValue != null) {
						tSqlCountCmd.append(" AND LocalRelevantData.id = ?");
						tStmtHandler.addIndexValue(tKey);
						tSqlCountCmd
								.append(" AND StringWorkflowRuntimeValue.stringValue LIKE ? ");
						tStmtHandler.addIndexValue("%" + tValue + "%");
					}
				}
				if (this.processIdFilter != null
						&& this.processIdFilter.size() > 0) {
					tSqlCountCmd
							.append(" AND ProcessInstance.processDefinitionId Not in (");
					Iterator iterResults = this.processIdFilter.iterator();
					while (iterResults.hasNext()) {
						Object tObject = iterResults.next();
						String tPrecessId = (String) tObject;
						tSqlCountCmd.append("?");
						tStmtHandler.addIndexValue(tPrecessId);
						if (iterResults.hasNext()) {
							tSqlCountCmd.append(",");
						}
					}
					tSqlCountCmd.append(") ");
				}
			}
		// Closes the union and groups by definition id. The outer COUNT(*) below then counts
		// groups, not work items.
		tSqlCountCmd.append(" )  tmp ");  // end UNION ALL
		tSqlCountCmd.append(" GROUP BY processDefinitionId ");
		int tCount = 0;
		PreparedStatement tPStmt = null;
		try {
			// Wraps the grouped union in one more derived table, aliased TMP_C, so a single
			// COUNT(*) row comes back.
			String tSqlCmd = "SELECT COUNT(*) As Numbers FROM ( "
						+ tSqlCountCmd.toString() + " ) TMP_C";
			System.out.println("tSqlCmd = " + tSqlCmd);
			tPStmt = this.getJdbcHelper().createPrepareStatement(tSqlCmd);
			// Binds every collected value, in order, onto the statement before it runs.
			tStmtHandler.setIndexValuesForStatement(tPStmt);
			ResultSet tRS = tPStmt.executeQuery();
			log.debug("Prepare to execute SQL for countSize, SQL Statement : "
					+ tStmtHandler.dumpSql(tSqlCountCmd.toString()));
			// COUNT(*) with no GROUP BY returns exactly one row, so next() is not checked. A query
			// that matches nothing returns 0.
			tRS.next();
			tCount = tRS.getInt(1);
			this.close(tRS);
			this.close(tPStmt);
		} catch (SQLException e) {
			String err = "SQL Exception error, Select command is: "
					+ tSqlCountCmd + ". ";
			log.error(err, e);
			throw e;
		}
		if (log.isDebugEnabled()) {
			log
					.debug("END count size for PerformableWorkItemList----------------------------------------");
		}
		return tCount;
	}

	/**
	 * Runs the same four-branch union as countSize, selecting definition id and instance name, and
	 * groups by id. Each result row carries ProcessNumbers and MAX(Name), the greatest instance
	 * name in the group under the database's ordering. The base class's absolute positions the
	 * cursor, and dumpToList copies at most one page.
	 */
	@Override
	protected List readList() throws SQLException, BaseException {
		if (log.isDebugEnabled()) {
			log
					.debug("START to read list for PerformableWorkItemList----------------------------------------");
		}
		StringBuffer tQueryString = new StringBuffer();
		StatementValueHandler tStmtHandler = new StatementValueHandler();
		// For each process definition id, ProcessNumbers is the number of
		// matching rows across all four branches. UNION ALL keeps duplicates, so a work item
		// matched by two branches counts twice.
		tQueryString.append(" SELECT COUNT(Id) as ProcessNumbers, Id, MAX(Name) as Name  FROM (");
		
			// Branch 1 of the list query: standard ProcessPackage with a process-level activity.
			// It matches countSize branch 1 apart from the extra PrsInsLvl join and the selected
			// columns.
			tQueryString.append(" SELECT ProcessInstance.processDefinitionId as Id, ProcessInstance.processInstanceName as Name ");
			tQueryString.append("FROM   WorkItem  ");
			tQueryString
					.append("inner join ProcessInstance  ON ProcessInstance.contextOID = WorkItem.contextOID ");
			tQueryString
					.append("inner join ParticipantActivityInstance ON WorkItem.containerOID = ParticipantActivityInstance.OID ");
			// The left join keeps process instances with no PrsInsLvl row in the list.
			tQueryString
					.append("left join PrsInsLvl  ON ProcessInstance.insLevelOID = PrsInsLvl.OID ");
			// From here on, the joins follow countSize branch 1, so the same rows qualify in both
			// queries.
			tQueryString
					.append("inner join ProcessContext  ON ProcessInstance.OID = ProcessContext.containerOID ");
			tQueryString.append("inner join ProcessPackage on ProcessPackage.OID =ProcessContext.processPackageOID ");
			tQueryString.append("inner join ProcessPackage_ProcessDef on ProcessPackage_ProcessDef.ProcessPackageOID=ProcessPackage.OID ");
			tQueryString.append("inner join ProcessDefinition on ProcessPackage_ProcessDef.ProcessDefinitionOID = ProcessDefinition.OID ");
			tQueryString.append("inner join ActivityDefinition on ProcessDefinition.OID = ActivityDefinition.containerOID AND ActivityDefinition.id = ParticipantActivityInstance.definitionId ");

			tQueryString.append("inner join FormFieldAccessDefinition on FormFieldAccessDefinition.OID = ActivityDefinition.formFieldAccessDefinitionOID AND FormFieldAccessDefinition.formCloudAccessControl IS NOT NULL ");

			// Unlike countSize, Users is added whenever requesterName is set. The map entry method
			// sets withProcessCondition in that case, so the comma join and its WHERE conditions
			// still appear together.
			if (this.requesterName != null) {
				tQueryString.append(", Users ");
			}
			if (this.localReleDataConds != null
					&& this.localReleDataConds.size() > 0) {
				tQueryString .append(", LocalRelevantData, StringWorkflowRuntimeValue ");
			}

			// Same creator-or-performer choice as countSize; bind order here must match this
			// query's own placeholders.
			if(createrOID != null ){
				tQueryString.append("WHERE  ProcessInstance.requesterOID = ? ");
				tStmtHandler.addIndexValue(createrOID);
				tQueryString.append(" AND ProcessInstance.createdTime = WorkItem.createdTime ");
			} else if (performerOID != null)  {
				tQueryString.append("WHERE  WorkItem.performerOID  = ? ");
				tStmtHandler.addIndexValue(userOID);
	  		} else {
	  			tQueryString.append("WHERE  WorkItem.performerOID  = ? ");
	  			tStmtHandler.addIndexValue(userOID);
	  		}

			tQueryString.append(" AND WorkItem.currentState >= 3 ");
			tQueryString.append(" AND ProcessDefinition.abortable = 1 ");
			tQueryString.append(" AND ProcessInstance.currentState < 3 ");

			if (this.workItemOID != null) {
				tQueryString.append("AND WorkItem.OID = ? ");
				tStmtHandler.addIndexValue(this.workItemOID);
			}
			if (this.workItemName != null) {
				tQueryString.append("AND WorkItem.workItemName like ? ");
				tStmtHandler.addIndexValue("%" + this.workItemName + "%");
			}

			if (this.startTime != null) {
				if (this.endTime != null) {
					tQueryString
							.append("AND WorkItem.createdTime BETWEEN ? AND ? ");
					tStmtHandler.addIndexValue(this.startTime);
					tStmtHandler.addIndexValue(this.endTime);
				} else {
					tQueryString.append("AND WorkItem.createdTime >= ? ");
					tStmtHandler.addIndexValue(this.startTime);
				}
			} else {
				if (this.endTime != null) {
					tQueryString.append("AND WorkItem.createdTime <= ? ");
					tStmtHandler.addIndexValue(this.endTime);
				}
			}
			if (this.sysIntegratedProcess) {
				tQueryString.append("AND ProcessInstance.sysIntegratedWith > 0 ");
			}
			// Same process-level filters as countSize, applied only when the flag is on.
			if (withProcessCondition) {
				if (this.processId != null) {
					tQueryString
							.append("AND ProcessInstance.processDefinitionId like ? ");
					tStmtHandler.addIndexValue("%" + this.processId + "%");
				}
				if (this.processIds != null) {
					tQueryString
							.append("AND ProcessInstance.processDefinitionId in (");
					tQueryString.append(this.processIds);
					tQueryString.append(") ");
				}
				if (this.subject != null) {
					tQueryString.append("AND ProcessInstance.subject like ? ");
					tStmtHandler.addIndexValue("%" + this.subject + "%");
				}
				if (this.serialNo != null) {
					tQueryString
							.append("AND ProcessInstance.serialNumber like ? ");
					tStmtHandler.addIndexValue("%" + this.serialNo + "%");
				}
				if (this.requesterName != null) {
					tQueryString
							.append("AND ProcessInstance.requesterOID = Users.OID ");
					tQueryString.append("AND Users.userName like ? ");
					tStmtHandler.addIndexValue("%" + this.requesterName + "%");
				}
				if (this.localReleDataConds != null
						&& this.localReleDataConds.size() > 0) {
					tQueryString
							.append("AND ProcessInstance.contextOID = LocalRelevantData.containerOID "
									+ "AND LocalRelevantData.valueOID = StringWorkflowRuntimeValue.OID ");
					Object tKey = this.localReleDataConds.keySet().iterator()
							.next();
					Object tValue = this.localReleDataConds.get(tKey);
					if (tValue != null) {
						tQueryString.append(" AND LocalRelevantData.id = ?");
						tStmtHandler.addIndexValue(tKey);
						tQueryString
								.append(" AND StringWorkflowRuntimeValue.stringValue LIKE ? ");
						tStmtHandler.addIndexValue("%" + tValue + "%");
					}
				}
				if (this.processIdFilter != null
						&& this.processIdFilter.size() > 0) {
					tQueryString
							.append(" AND ProcessInstance.processDefinitionId Not in (");
					Iterator iterResults = this.processIdFilter.iterator();
					while (iterResults.hasNext()) {
						Object tObject = iterResults.next();
						String tPrecessId = (String) tObject;
						tQueryString.append("?");
						tStmtHandler.addIndexValue(tPrecessId);
						if (iterResults.hasNext()) {
							tQueryString.append(",");
						}
					}
					tQueryString.append(") ");
				}
			}

			// No trailing space here. The next select starts with a space, and every clause above
			// ends with one, so keywords stay separated.
			tQueryString.append("Union ALL");
			// Branch 2: CustomProcessPackage with a process-level activity.
			tQueryString.append(" SELECT ProcessInstance.processDefinitionId as Id, ProcessInstance.processInstanceName as Name ");
			tQueryString.append("FROM   WorkItem  ");
			tQueryString
					.append("inner join ProcessInstance  ON ProcessInstance.contextOID = WorkItem.contextOID ");
			tQueryString
					.append("inner join ParticipantActivityInstance ON WorkItem.containerOID = ParticipantActivityInstance.OID ");
			tQueryString
					.append("left join PrsInsLvl  ON ProcessInstance.insLevelOID = PrsInsLvl.OID ");
			tQueryString
					.append("inner join ProcessContext  ON ProcessInstance.OID = ProcessContext.containerOID ");
			tQueryString.append("inner join CustomProcessPackage on CustomProcessPackage.OID =ProcessContext.processPackageOID ");
			tQueryString.append("inner join ProcessPackage_ProcessDef on ProcessPackage_ProcessDef.ProcessPackageOID=CustomProcessPackage.OID ");
			tQueryString.append("inner join ProcessDefinition on ProcessPackage_ProcessDef.ProcessDefinitionOID = ProcessDefinition.OID ");
			tQueryString.append("inner join ActivityDefinition on ProcessDefinition.OID = ActivityDefinition.containerOID AND ActivityDefinition.id = ParticipantActivityInstance.definitionId ");

			tQueryString.append("inner join FormFieldAccessDefinition on FormFieldAccessDefinition.OID = ActivityDefinition.formFieldAccessDefinitionOID AND FormFieldAccessDefinition.formCloudAccessControl IS NOT NULL ");

			if (this.requesterName != null) {
				tQueryString.append(", Users ");
			}
			if (this.localReleDataConds != null
					&& this.localReleDataConds.size() > 0) {
				tQueryString .append(", LocalRelevantData, StringWorkflowRuntimeValue ");
			}

			// Same creator-or-performer choice and bind order as branch 1 of this query.
			if(createrOID != null ){
				tQueryString.append("WHERE  ProcessInstance.requesterOID = ? ");
				tStmtHandler.addIndexValue(createrOID);
				tQueryString.append(" AND ProcessInstance.createdTime = WorkItem.createdTime ");
			} else if (performerOID != null)  {
				tQueryString.append("WHERE  WorkItem.performerOID = ? ");
				tStmtHandler.addIndexValue(userOID);
	  		} else {
	  			tQueryString.append("WHERE  WorkItem.performerOID = ? ");
	  			tStmtHandler.addIndexValue(userOID);
	  		}

			tQueryString.append(" AND WorkItem.currentState >= 3 ");
			tQueryString.append(" AND ProcessDefinition.abortable = 1 ");
			tQueryString.append(" AND ProcessInstance.currentState < 3 ");

			if (this.workItemOID != null) {
				tQueryString.append("AND WorkItem.OID = ? ");
				tStmtHandler.addIndexValue(this.workItemOID);
			}
			if (this.workItemName != null) {
				tQueryString.append("AND WorkItem.workItemName like ? ");
				tStmtHandler.addIndexValue("%" + this.workItemName + "%");
			}

			if (this.startTime != null) {
				if (this.endTime != null) {
					tQueryString
							.append("AND WorkItem.createdTime BETWEEN ? AND ? ");
					tStmtHandler.addIndexValue(this.startTime);
					tStmtHandler.addIndexValue(this.endTime);
				} else {
					tQueryString.append("AND WorkItem.createdTime >= ? ");
					tStmtHandler.addIndexValue(this.startTime);
				}
			} else {
				if (this.endTime != null) {
					tQueryString.append("AND WorkItem.createdTime <= ? ");
					tStmtHandler.addIndexValue(this.endTime);
				}
			}
			if (this.sysIntegratedProcess) {
				tQueryString.append("AND ProcessInstance.sysIntegratedWith > 0 ");
			}
			// Process-level filters repeated for branch 2.
			if (withProcessCondition) {
				if (this.processId != null) {
					tQueryString
							.append("AND ProcessInstance.processDefinitionId like ? ");
					tStmtHandler.addIndexValue("%" + this.processId + "%");
				}
				if (this.processIds != null) {
					tQueryString
							.append("AND ProcessInstance.processDefinitionId in (");
					tQueryString.append(this.processIds);
					tQueryString.append(") ");
				}
				if (this.subject != null) {
					tQueryString.append("AND ProcessInstance.subject like ? ");
					tStmtHandler.addIndexValue("%" + this.subject + "%");
				}
				if (this.serialNo != null) {
					tQueryString
							.append("AND ProcessInstance.serialNumber like ? ");
					tStmtHandler.addIndexValue("%" + this.serialNo + "%");
				}
				if (this.requesterName != null) {
					tQueryString
							.append("AND ProcessInstance.requesterOID = Users.OID ");
					tQueryString.append("AND Users.userName like ? ");
					tStmtHandler.addIndexValue("%" + this.requesterName + "%");
				}
				if (this.localReleDataConds != null
						&& this.localReleDataConds.size() > 0) {
					tQueryString
							.append("AND ProcessInstance.contextOID = LocalRelevantData.containerOID "
									+ "AND LocalRelevantData.valueOID = StringWorkflowRuntimeValue.OID ");
					Object tKey = this.localReleDataConds.keySet().iterator()
							.next();
					Object tValue = this.localReleDataConds.get(tKey);
					if (tValue != null) {
						tQueryString.append(" AND LocalRelevantData.id = ?");
						tStmtHandler.addIndexValue(tKey);
						tQueryString
								.append(" AND StringWorkflowRuntimeValue.stringValue LIKE ? ");
						tStmtHandler.addIndexValue("%" + tValue + "%");
					}
				}
				if (this.processIdFilter != null
						&& this.processIdFilter.size() > 0) {
					tQueryString
							.append(" AND ProcessInstance.processDefinitionId Not in (");
					Iterator iterResults = this.processIdFilter.iterator();
					while (iterResults.hasNext()) {
						Object tObject = iterResults.next();
						String tPrecessId = (String) tObject;
						tQueryString.append("?");
						tStmtHandler.addIndexValue(tPrecessId);
						if (iterResults.hasNext()) {
							tQueryString.append(",");
						}
					}
					tQueryString.append(") ");
				}
			}

			// Branch 3 follows; the leading space of the next select keeps Union ALL apart from
			// it.
			tQueryString.append("Union ALL");
			// Branch 3: standard ProcessPackage with the activity nested in a block activity's
			// activity set.
			tQueryString.append(" SELECT ProcessInstance.processDefinitionId as Id, ProcessInstance.processInstanceName as Name ");
			tQueryString.append("FROM   WorkItem  ");
			tQueryString
					.append("inner join ProcessInstance  ON ProcessInstance.contextOID = WorkItem.contextOID ");
			tQueryString
					.append("inner join ParticipantActivityInstance ON WorkItem.containerOID = ParticipantActivityInstance.OID ");
			tQueryString
					.append("left join PrsInsLvl  ON ProcessInstance.insLevelOID = PrsInsLvl.OID ");
			tQueryString
					.append("inner join ProcessContext  ON ProcessInstance.OID = ProcessContext.containerOID ");
			tQueryString.append("inner join ProcessPackage on ProcessPackage.OID =ProcessContext.processPackageOID ");
			tQueryString.append("inner join ProcessPackage_ProcessDef on ProcessPackage_ProcessDef.ProcessPackageOID=ProcessPackage.OID ");
			tQueryString.append("inner join ProcessDefinition on ProcessPackage_ProcessDef.ProcessDefinitionOID = ProcessDefinition.OID ");
			// child with parent of block activity
			// Join Activity+ActivitySetDefinition
			tQueryString.append("inner join BlockActivityInstance  ON  ParticipantActivityInstance.containerOID = BlockActivityInstance.OID ");
			// Aliased block definition, as in countSize branch 3; the inner activity is resolved
			// below through the activity set.
			tQueryString.append("inner join ActivityDefinition  BlockActivityDefinition on ProcessDefinition.OID = BlockActivityDefinition.containerOID AND BlockActivityDefinition.id = BlockActivityInstance.definitionId ");
			tQueryString.append("inner join BlockActivity ON BlockActivityDefinition.activityTypeOID = BlockActivity.OID ");
			tQueryString.append("inner join ActivitySetDefinition ON ProcessDefinition.OID = ActivitySetDefinition.containerOID AND ActivitySetDefinition.id = BlockActivity.activitySetDefinitionId ");
			tQueryString.append("inner join ActivityDefinition  ON ParticipantActivityInstance.definitionId = ActivityDefinition.id AND ActivitySetDefinition.OID =ActivityDefinition.containerOID ");

			tQueryString.append("inner join FormFieldAccessDefinition on FormFieldAccessDefinition.OID = ActivityDefinition.formFieldAccessDefinitionOID AND FormFieldAccessDefinition.formCloudAccessControl IS NOT NULL ");

			if (this.requesterName != null) {
				tQueryString.append(", Users ");
			}
			if (this.localReleDataConds != null
					&& this.localReleDataConds.size() > 0) {
				tQueryString .append(", LocalRelevantData, StringWorkflowRuntimeValue ");
			}

			// Same creator-or-performer choice and bind order as the earlier branches.
			if(createrOID != null ){
				tQueryString.append("WHERE  ProcessInstance.requesterOID = ? ");
				tStmtHandler.addIndexValue(createrOID);
				tQueryString.append(" AND ProcessInstance.createdTime = WorkItem.createdTime ");
			} else if (performerOID != null)  {
				tQueryString.append("WHERE  WorkItem.performerOID  = ? ");
				tStmtHandler.addIndexValue(userOID);
	  		} else {
	  			tQueryString.append("WHERE  WorkItem.performerOID  = ? ");
	  			tStmtHandler.addIndexValue(userOID);
	  		}

			tQueryString.append(" AND WorkItem.currentState >= 3 ");
			tQueryString.append(" AND ProcessDefinition.abortable = 1 ");
			tQueryString.append(" AND ProcessInstance.currentState < 3 ");

			if (this.workItemOID != null) {
				tQueryString.append("AND WorkItem.OID = ? ");
				tStmtHandler.addIndexValue(this.workItemOID);
			}
			if (this.workItemName != null) {
				tQueryString.append("AND WorkItem.workItemName like ? ");
				tStmtHandler.addIndexValue("%" + this.workItemName + "%");
			}

			if (this.startTime != null) {
				if (this.endTime != null) {
					tQueryString
							.append("AND WorkItem.createdTime BETWEEN ? AND ? ");
					tStmtHandler.addIndexValue(this.startTime);
					tStmtHandler.addIndexValue(this.endTime);
				} else {
					tQueryString.append("AND WorkItem.createdTime >= ? ");
					tStmtHandler.addIndexValue(this.startTime);
				}
			} else {
				if (this.endTime != null) {
					tQueryString.append("AND WorkItem.createdTime <= ? ");
					tStmtHandler.addIndexValue(this.endTime);
				}
			}
			if (this.sysIntegratedProcess) {
				tQueryString.append("AND ProcessInstance.sysIntegratedWith > 0 ");
			}
			// Process-level filters repeated for branch 3.
			if (withProcessCondition) {
				if (this.processId != null) {
					tQueryString
							.append("AND ProcessInstance.processDefinitionId like ? ");
					tStmtHandler.addIndexValue("%" + this.processId + "%");
				}
				if (this.processIds != null) {
					tQueryString
							.append("AND ProcessInstance.processDefinitionId in (");
					tQueryString.append(this.processIds);
					tQueryString.append(") ");
				}
				if (this.subject != null) {
					tQueryString.append("AND ProcessInstance.subject like ? ");
					tStmtHandler.addIndexValue("%" + this.subject + "%");
				}
				if (this.serialNo != null) {
					tQueryString
							.append("AND ProcessInstance.serialNumber like ? ");
					tStmtHandler.addIndexValue("%" + this.serialNo + "%");
				}
				if (this.requesterName != null) {
					tQueryString
							.append("AND ProcessInstance.requesterOID = Users.OID ");
					tQueryString.append("AND Users.userName like ? ");
					tStmtHandler.addIndexValue("%" + this.requesterName + "%");
				}
				if (this.localReleDataConds != null
						&& this.localReleDataConds.size() > 0) {
					tQueryString
							.append("AND ProcessInstance.contextOID = LocalRelevantData.containerOID "
									+ "AND LocalRelevantData.valueOID = StringWorkflowRuntimeValue.OID ");
					Object tKey = this.localReleDataConds.keySet().iterator()
							.next();
					Object tValue = this.localReleDataConds.get(tKey);
					if (tValue != null) {
						tQueryString.append(" AND LocalRelevantData.id = ?");
						tStmtHandler.addIndexValue(tKey);
						tQueryString
								.append(" AND StringWorkflowRuntimeValue.stringValue LIKE ? ");
						tStmtHandler.addIndexValue("%" + tValue + "%");
					}
				}
				if (this.processIdFilter != null
						&& this.processIdFilter.size() > 0) {
					tQueryString
							.append(" AND ProcessInstance.processDefinitionId Not in (");
					Iterator iterResults = this.processIdFilter.iterator();
					while (iterResults.hasNext()) {
						Object tObject = iterResults.next();
						String tPrecessId = (String) tObject;
						tQueryString.append("?");
						tStmtHandler.addIndexValue(tPrecessId);
						if (iterResults.hasNext()) {
							tQueryString.append(",");
						}
					}
					tQueryString.append(") ");
				}
			}

			// Branch 4 follows, joined by UNION ALL so rows found by several branches are all kept
			// in the counts.
			tQueryString.append("Union ALL");
			// Branch 4: CustomProcessPackage with the activity nested in a block activity's
			// activity set.
			tQueryString.append(" SELECT ProcessInstance.processDefinitionId as Id, ProcessInstance.processInstanceName as Name ");
			tQueryString.append("FROM   WorkItem  ");
			tQueryString
					.append("inner join ProcessInstance  ON ProcessInstance.contextOID = WorkItem.contextOID ");
			tQueryString
					.append("inner join ParticipantActivityInstance ON WorkItem.containerOID = ParticipantActivityInstance.OID ");
			tQueryString
					.append("left join PrsInsLvl  ON ProcessInstance.insLevelOID = PrsInsLvl.OID ");
			tQueryString
					.append("inner join ProcessContext  ON ProcessInstance.OID = ProcessContext.containerOID ");
			tQueryString.append("inner join CustomProcessPackage on CustomProcessPackage.OID =ProcessContext.processPackageOID ");
			tQueryString.append("inner join ProcessPackage_ProcessDef on ProcessPackage_ProcessDef.ProcessPackageOID=CustomProcessPackage.OID ");
			tQueryString.append("inner join ProcessDefinition on ProcessPackage_ProcessDef.ProcessDefinitionOID = ProcessDefinition.OID ");
			// child with parent of block activity
			// Join Activity+ActivitySetDefinition
			tQueryString.append("inner join BlockActivityInstance  ON  ParticipantActivityInstance.containerOID = BlockActivityInstance.OID ");
			// Same block-activity chain as branch 3, resolved inside the custom package's process
			// definition.
			tQueryString.append("inner join ActivityDefinition  BlockActivityDefinition on ProcessDefinition.OID = BlockActivityDefinition.containerOID AND BlockActivityDefinition.id = BlockActivityInstance.definitionId ");
			tQueryString.append("inner join BlockActivity ON BlockActivityDefinition.activityTypeOID = BlockActivity.OID ");
			tQueryString.append("inner join ActivitySetDefinition ON ProcessDefinition.OID = ActivitySetDefinition.containerOID AND ActivitySetDefinition.id = BlockActivity.activitySetDefinitionId ");
			tQueryString.append("inner join ActivityDefinition  ON ParticipantActivityInstance.definitionId = ActivityDefinition.id AND ActivitySetDefinition.OID =ActivityDefinition.containerOID ");
			tQueryString.append("inner join FormFieldAccessDefinition on FormFieldAccessDefinition.OID = ActivityDefinition.formFieldAccessDefinitionOID AND FormFieldAccessDefinition.formCloudAccessControl IS NOT NULL ");

			if (this.requesterName != null) {
				tQueryString.append(", Users ");
			}
			if (this.localReleDataConds != null
					&& this.localReleDataConds.size() > 0) {
				tQueryString .append(", LocalRelevantData, StringWorkflowRuntimeValue ");
			}

			// Same creator-or-performer choice and bind order as the earlier branches.
			if(createrOID != null ){
				tQueryString.append("WHERE  ProcessInstance.requesterOID = ? ");
				tStmtHandler.addIndexValue(createrOID);
				tQueryString.append(" AND ProcessInstance.createdTime = WorkItem.createdTime ");
			} else if (performerOID != null)  {
				tQueryString.append("WHERE  WorkItem.performerOID = ? ");
				tStmtHandler.addIndexValue(userOID);
	  		} else {
	  			tQueryString.append("WHERE  WorkItem.performerOID = ? ");
	  			tStmtHandler.addIndexValue(userOID);
	  		}

			tQueryString.append(" AND WorkItem.currentState >= 3 ");
			tQueryString.append(" AND ProcessDefinition.abortable = 1 ");
			tQueryString.append(" AND ProcessInstance.currentState < 3 ");

			if (this.workItemOID != null) {
				tQueryString.append("AND WorkItem.OID = ? ");
				tStmtHandler.addIndexValue(this.workItemOID);
			}
			if (this.workItemName != null) {
				tQueryString.append("AND WorkItem.workItemName like ? ");
				tStmtHandler.addIndexValue("%" + this.workItemName + "%");
			}

			if (this.startTime != null) {
				if (this.endTime != null) {
					tQueryString
							.append("AND WorkItem.createdTime BETWEEN ? AND ? ");
					tStmtHandler.addIndexValue(this.startTime);
					tStmtHandler.addIndexValue(this.endTime);
				} else {
					tQueryString.append("AND WorkItem.createdTime >= ? ");
					tStmtHandler.addIndexValue(this.startTime);
				}
			} else {
				if (this.endTime != null) {
					tQueryString.append("AND WorkItem.createdTime <= ? ");
					tStmtHandler.addIndexValue(this.endTime);
				}
			}
			if (this.sysIntegratedProcess) {
				tQueryString.append("AND ProcessInstance.sysIntegratedWith > 0 ");
			}
			// Process-level filters repeated for branch 4, ending the last branch.
			if (withProcessCondition) {
				if (this.processId != null) {
					tQueryString
							.append("AND ProcessInstance.processDefinitionId like ? ");
					tStmtHandler.addIndexValue("%" + this.processId + "%");
				}
				if (this.processIds != null) {
					tQueryString
							.append("AND ProcessInstance.processDefinitionId in (");
					tQueryString.append(this.processIds);
					tQueryString.append(") ");
				}
				if (this.subject != null) {
					tQueryString.append("AND ProcessInstance.subject like ? ");
					tStmtHandler.addIndexValue("%" + this.subject + "%");
				}
				if (this.serialNo != null) {
					tQueryString
							.append("AND ProcessInstance.serialNumber like ? ");
					tStmtHandler.addIndexValue("%" + this.serialNo + "%");
				}
				if (this.requesterName != null) {
					tQueryString
							.append("AND ProcessInstance.requesterOID = Users.OID ");
					tQueryString.append("AND Users.userName like ? ");
					tStmtHandler.addIndexValue("%" + this.requesterName + "%");
				}
				if (this.localReleDataConds != null
						&& this.localReleDataConds.size() > 0) {
					tQueryString
							.append("AND ProcessInstance.contextOID = LocalRelevantData.containerOID "
									+ "AND LocalRelevantData.valueOID = StringWorkflowRuntimeValue.OID ");
					Object tKey = this.localReleDataConds.keySet().iterator()
							.next();
					Object tValue = this.localReleDataConds.get(tKey);
					if (tValue != null) {
						tQueryString.append(" AND LocalRelevantData.id = ?");
						tStmtHandler.addIndexValue(tKey);
						tQueryString
								.append(" AND StringWorkflowRuntimeValue.stringValue LIKE ? ");
						tStmtHandler.addIndexValue("%" + tValue + "%");
					}
				}
				if (this.processIdFilter != null
						&& this.processIdFilter.size() > 0) {
					tQueryString
							.append(" AND ProcessInstance.processDefinitionId Not in (");
					Iterator iterResults = this.processIdFilter.iterator();
					while (iterResults.hasNext()) {
						Object tObject = iterResults.next();
						String tPrecessId = (String) tObject;
						tQueryString.append("?");
						tStmtHandler.addIndexValue(tPrecessId);
						if (iterResults.hasNext()) {
							tQueryString.append(",");
						}
					}
					tQueryString.append(") ");
				}
			}
		
		// Closes the union and groups by Id, so each list entry is one process definition id with
		// its ProcessNumbers count.
		tQueryString.append(" ) tmp ");
		tQueryString.append(" GROUP BY Id ");
		Properties tProperties = new Properties();
		// Reads the EJB properties before any query runs. A SystemException is logged and rethrown
		// as a ServiceException, so no statement is prepared.
		try {
			tProperties = NaNaPropertiesTable.getInstance().getProperties(
					NaNaPropertiesType.EJB);
		} catch (SystemException e) {
			log.error("Cannot to find property file named '"
					+ NaNaPropertiesType.EJB.toString() + "'.", e);
			throw new ServiceException("Cannot to find property file named '"
					+ NaNaPropertiesType.EJB.toString() + "'.", e);
		}
		System.out.println("tQueryString.toString() : " + tQueryString.toString());
		List tResults = null;
		PreparedStatement tPStmt = null;
		try {
			// Asks for a scrollable, read-only cursor. JDBC allows absolute positioning only on
			// scrollable result sets, and absolute(tRS) is called on it before rows are copied.
			tPStmt = this.getJdbcHelper().createPrepareStatement(
					tQueryString.toString(),
					ResultSet.TYPE_SCROLL_INSENSITIVE,
					ResultSet.CONCUR_READ_ONLY);
			// Applies every collected value to the statement in the order its placeholder was
			// appended.
			tStmtHandler.setIndexValuesForStatement(tPStmt);
			ResultSet tRS = tPStmt.executeQuery();
			log.debug("Prepare to execute SQL for executeSearch, SQL statement : "
					+ tStmtHandler.dumpSql(tQueryString.toString()));
			this.absolute(tRS);
			// Copies rows from wherever absolute left the cursor, up to one page.
			tResults = this.dumpToList(tRS);
			this.close(tRS);
			this.close(tPStmt);
		} catch (SQLException e) {
			String err = "SQL Exception error, Select command is: "
					+ tQueryString + ". ";
			log.error(err, e);
			throw e;
		}
		// getTotalSize comes from the base class; in this log line it is the number of grouped
		// definition ids, not the number of work items.
		log.debug("User(OID: " + this.userOID + ") have " + this.getTotalSize()
				+ " workitem(s).");
		return tResults;
	}

	/**
	 * Copies rows from the current cursor position into maps keyed Id, Numbers and Name, stopping
	 * at the page size or the end of rows. With page size 10 and 4 rows left it returns 4 maps,
	 * and an empty list if no rows remain. Numbers is read with getString, so callers receive the
	 * count as text.
	 */
	private List dumpToList(ResultSet pRS) throws SQLException, NotFoundException {
		java.util.List tResult = new java.util.ArrayList();
		String tNumbers = null;
		String tprocessDefinitionId = null;
		String tprocessInstanceName = null;
		int tCount = 0;
		Map tMap = null;
		// The page size check comes first, so once the page is full no further row is consumed
		// from the cursor.
		while (tCount < this.getPageSize() && pRS.next()) {
			tNumbers = pRS.getString("ProcessNumbers");
			tprocessDefinitionId = pRS.getString("Id");
			tprocessInstanceName = pRS.getString("Name");
			tCount ++;
			// A new map for each row, so entries in the returned list never share state.
			tMap = new HashMap();
			tMap.put("Id", tprocessDefinitionId);
			tMap.put("Numbers", tNumbers );
			tMap.put("Name", tprocessInstanceName );
			
			tResult.add(tMap);
		}
		return tResult;
	}

	private String getPrsInsName(ResultSet pRs) throws SQLException {
		return RsrcBundleListHelper.getInstance().getValueByLocale(
				this.getLocale(), pRs, "lvlName", "LvlBundle", "lvlName");
	}

	private String getProcessInstanceName(ResultSet pRs) throws SQLException {
		return RsrcBundleListHelper.getInstance().getValueByLocale(
				this.getLocale(), pRs, "processInstanceName", "bundleContainer",
				"name");
	}

	/**
	 * Turns user-entered id text into a SQL literal list for IN (...). Commas outside single
	 * quotes split tokens, whitespace outside quotes is dropped, and each token is wrapped in
	 * quotes with inner quotes doubled. For example, a, b ,'c,d' gives 'a','b','c,d'. A null input
	 * returns null, which leaves the IN filter out of both queries.
	 */
	private String toProcessIdList(String pProcessIds) {
		if (pProcessIds == null) {
			return null;
		}
		StringBuffer tList = new StringBuffer();
		StringBuffer tToken = new StringBuffer();
		boolean tQuoted = false;
		int tLength = pProcessIds.length();
		// The loop runs up to tLength inclusive, so the last token is written at the end just as
		// it would be at a comma.
		for (int i = 0; i <= tLength; i++) {
			// A comma inside quotes is part of the token, not a separator.
			if (i == tLength || (!tQuoted && pProcessIds.charAt(i) == ',')) {
				if (tList.length() > 0) {
					tList.append(',');
				}
				// Single quotes in the token are doubled so they stay inside the literal, so it's
				// becomes 'it''s'. An empty token, such as after a trailing comma in a,, still
				// adds a quoted empty literal.
				tList.append('\'').append(tToken.toString().replace("'", "''")).append('\'');
				tToken.setLength(0);
				continue;
			}
			char c = pProcessIds.charAt(i);
			if (c == '\'') {
				// Inside a quoted part, two quotes in a row stand for one literal quote, and the
				// index skips the second. Any other quote only opens or closes quoting and is not
				// copied.
				if (tQuoted && i + 1 < tLength && pProcessIds.charAt(i + 1) == '\'') {
					tToken.append(c);
					i++;
				} else {
					tQuoted = !tQuoted;
				}
			} else if (tQuoted || !Character.isWhitespace(c)) {
				tToken.append(c);
			}
		}
		return tList.toString();
	}
	
	private boolean isOracle() {
		boolean isOracle = false;
		try {
			String tDB = NaNaPropertiesTable.getInstance().getPropertyValue(
					NaNaPropertiesType.EJB, PropertyKey.DATABASE);
			if ("ORACLE".equalsIgnoreCase(tDB)) {
				if (log.isDebugEnabled()) {
					log
							.debug("Data Base is ORACLE, we use ' NOT EXISTS ' instead of ' NOT IN '. ");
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
