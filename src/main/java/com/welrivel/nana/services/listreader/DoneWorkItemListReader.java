/*
 * Lists, one page at a time, the work items whose performerOID matches a given user, turning each
 * into a WorkItemForListDTO with its main process instance's details, requester and related-person
 * names, and a rollback flag. getDoneWorkItemList stores the user, paging and locale, then the
 * inherited count() and read() drive countSize and readList, which filter on performerOID alone.
 * readList positions a scrollable result set and passes it to dumpToList, which runs several
 * follow-up lookups per row through statements prepared once and rebound. Each of the three
 * methods uses its own JDBCReadingHelper and releases it in a finally block.
 */
package com.welrivel.nana.services.listreader;

import com.welrivel.nana.data_transfer.WorkItemForListDTO;
import com.welrivel.nana.domain.workflow_engine.WorkItemStateType;
import com.welrivel.nana.persistence.JDBCReadingHelper;
import com.welrivel.nana.util.BaseException;
import com.welrivel.nana.util.logging.NaNaLog;
import com.welrivel.nana.util.logging.NaNaLogFactory;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class DoneWorkItemListReader extends AbstractPageListReader {
	private static NaNaLog log = NaNaLogFactory
			.getLog(DoneWorkItemListReader.class);

	/**
	 * The performer's OID, bound into both the count query and the page query; getDoneWorkItemList
	 * sets it before either runs.
	 */
	private String userOID = null;

	public DoneWorkItemListReader() {
	}

	/**
	 * Sets paging, performer and locale before count() and read(), because countSize and readList
	 * read those values.
	 */
	public ListResultsTO getDoneWorkItemList(int pPageSize, int pPageNo,
			String pUserOID, Locale pLocale) throws Exception {
		setPageSize(pPageSize);
		setPageNo(pPageNo);
		userOID = pUserOID;
		setLocale(pLocale);

		count();
		read();
		return makeListResultsTO();
	}

	protected int countSize() throws Exception {
		// Filters only by performerOID, the same filter readList uses, so the total matches the
		// rows the pages are read from.
		String tSqlCountCmd = "SELECT Count(WorkItem.OID) As Numbers FROM WorkItem WHERE performerOID = ? ";
		JDBCReadingHelper tJdbcHelper = new JDBCReadingHelper();
		PreparedStatement tPStmt = null;
		int tCount = 0;
		try {
			tPStmt = tJdbcHelper.createPrepareStatement(tSqlCountCmd);
			tPStmt.setString(1, userOID);
			ResultSet tRS = tPStmt.executeQuery();
			if (tRS.next()) {
				tCount = tRS.getInt(1);
			}

			close(tRS);
		} catch (SQLException e) {
			log.error("CountSize error. SQL:" + tSqlCountCmd, e);
			throw e;
		} finally {
			tJdbcHelper.releaseResource();
		}

		return tCount;
	}

	/**
	 * Fetches the performer's work items with a scrollable cursor, lets dumpToList build the page,
	 * and logs the total from the earlier count. The helper is released whether or not the query
	 * fails.
	 */
	protected List readList() throws Exception {
		List tResults = null;
		String tSqlCmd = "select OID, workItemName"
				+ ", currentState, createdTime, contextOID, containerOID"
				+ " from WorkItem where  performerOID = ? ";
		JDBCReadingHelper tJdbcHelper = new JDBCReadingHelper();
		PreparedStatement tPStmt = null;
		try {
			tPStmt = tJdbcHelper.createPrepareStatement(tSqlCmd,
					ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
			tPStmt.setString(1, userOID);
			ResultSet tRS = tPStmt.executeQuery();

			absolute(tRS);
			tResults = dumpToList(tRS);
			close(tRS);
		} catch (SQLException e) {
			log.error("Read List error. SQL:" + tSqlCmd, e);
			throw e;
		} finally {
			tJdbcHelper.releaseResource();
		}
		log.debug("User(OID: " + userOID + ") have " + getTotalSize()
				+ " done workitem(s).");
		return tResults;
	}

	private ArrayList dumpToList(ResultSet pResultSet) throws SQLException,
			BaseException {
		ArrayList tResult = new ArrayList();
		StringBuffer tSelectProcessInstanceStatement = new StringBuffer(
				"select OID, serialNumber, processInstanceName, ");
		if (getLocale() != null) {
			tSelectProcessInstanceStatement.append(" bundleContainer, ");
		}
		tSelectProcessInstanceStatement.append(
				" processDefinitionId, isMain, contextOID, requesterOID, relationalManOID ");
		tSelectProcessInstanceStatement.append(
				" from   ProcessInstance where  contextOID = ?");
		
		String tSelectUserNameStatement = "select userName from Users where OID = ?";
		
		// Finds the participant activity instance a work item belongs to, giving its definitionId
		// and the OID of its own container.
		String tSelectParticipantActivityInstanceStatement = "select definitionId, containerOID"
				+ " from   ParticipantActivityInstance where OID = ?";
		
		// 流程实例运行中, 或区块活动实例运行中/已终止
		String tSelectActivityInstanceContainerStatement = "select ProcessInstance.OID as objectOID"
				+ " from   ProcessInstance"
				+ " where  ProcessInstance.OID = ? and ProcessInstance.currentState = 1"
				+ " union select BlockActivityInstance.OID as objectOID"
				+ " from   BlockActivityInstance"
				+ " where  BlockActivityInstance.OID = ? and (BlockActivityInstance.currentState = 1 or         BlockActivityInstance.currentState = 6)";
		
		// Counts participant activity instances with the given definition in the given container
		// that are in state 1 or 6; the result decides canRollback below.
		String tSelectSameIdActivityInstanceStatement = "select Count(OID) as objectOIDs"
				+ " from   ParticipantActivityInstance"
				+ " where  ParticipantActivityInstance.definitionId = ? and        ParticipantActivityInstance.containerOID = ? and        (ParticipantActivityInstance.currentState = 1 or        ParticipantActivityInstance.currentState = 6)";
		StringBuffer tSelectAboveProcessInstanceStatement = new StringBuffer(
				"select OID, serialNumber, processInstanceName, ");
		if (getLocale() != null) {
			tSelectAboveProcessInstanceStatement.append(" bundleContainer, ");
		}
		tSelectAboveProcessInstanceStatement.append(
				" processDefinitionId, isMain, contextOID, requesterOID, relationalManOID ");
		tSelectAboveProcessInstanceStatement
		.append(" from   ProcessInstance where  OID = ?"); 
		
		// Maps a process context to the process instance above it, which is how the code climbs
		// from a sub-process toward its main process.
		String tSelectProcessContextStatement = "select OID, aboveProcessInstanceOID"
				+ " from   ProcessContext where OID = ?";

		PreparedStatement tSelectProcessInstancePrepStmt = null;
		PreparedStatement tSelectProcessContextPrepStmt = null;
		PreparedStatement tSelectAboveProcessInstancePrepStmt = null;
		PreparedStatement tSelectActivityInstancePrepStmt = null;
		PreparedStatement tSelectUserPrepStmt = null;
		PreparedStatement tSelectActivityInstanceContainerPrepStmt = null;
		PreparedStatement tSelectSameIdActivityInstancePrepStmt = null;
		JDBCReadingHelper tJdbcHelper = new JDBCReadingHelper();
		try {
			// One statement per kind of lookup is prepared before the row loop and rebound for
			// each work item.
			tSelectSameIdActivityInstancePrepStmt = tJdbcHelper
					.createPrepareStatement(tSelectSameIdActivityInstanceStatement);
			tSelectActivityInstancePrepStmt = tJdbcHelper
					.createPrepareStatement(tSelectParticipantActivityInstanceStatement);
			tSelectUserPrepStmt = tJdbcHelper
					.createPrepareStatement(tSelectUserNameStatement);

			tSelectProcessInstancePrepStmt = tJdbcHelper
					.createPrepareStatement(tSelectProcessInstanceStatement
							.toString());
			tSelectActivityInstanceContainerPrepStmt = tJdbcHelper
					.createPrepareStatement(tSelectActivityInstanceContainerStatement);

			// Reads at most one page of work items. For each one, it resolves the main process
			// instance, both user names and the rollback flag before adding a DTO.
			for (int i = 0; i < getPageSize(); i++) {
				if (!pResultSet.next()) {
					// The page ended before pageSize rows, so the result set is closed here and
					// the partial list is returned; the finally block still releases the helper.
					close(pResultSet);
					return tResult;
				}
				String tProcessContextOID = pResultSet
						.getString("contextOID");
				String tActivityInstanceOID = pResultSet
						.getString("containerOID");
				tSelectProcessInstancePrepStmt.setString(1,
						tProcessContextOID);
				ResultSet tProcessInstanceRS = tSelectProcessInstancePrepStmt
						.executeQuery();

				// The process fields start empty and stay empty if no process instance is found
				// for the context, or if the upward walk ends without reaching a main instance.
				String tSerialNumber = "";
				String tProcessInstanceName = "";
				String tProcessInstanceOID = "";
				String tProcessInstanceId = "";
				String tRequesterOID = "";
				String tRelationalManOID = "";
				if (tProcessInstanceRS.next()) {
					if (tProcessInstanceRS
							.getInt("isMain") == 1) {
						tSerialNumber = tProcessInstanceRS
								.getString("serialNumber");
						tProcessInstanceName = tProcessInstanceRS
								.getString("processInstanceName");
						tProcessInstanceOID = tProcessInstanceRS
								.getString("OID");
						tProcessInstanceId = tProcessInstanceRS
								.getString("processDefinitionId");
						tRequesterOID = tProcessInstanceRS
								.getString("requesterOID");
						tRelationalManOID = tProcessInstanceRS
								.getString("relationalManOID");
					} else {
						// 子流程: 沿上层流程向上查找主流程
						String tProcessCtxOID = tProcessInstanceRS
								.getString("contextOID");
						String tAboveProcessInstanceOID = "";

						tSelectAboveProcessInstancePrepStmt = tJdbcHelper
								.createPrepareStatement(tSelectAboveProcessInstanceStatement
										.toString());

						tSelectProcessContextPrepStmt = tJdbcHelper
								.createPrepareStatement(tSelectProcessContextStatement);
						// Example: a sub-process found through context C1 first looks up C1's
						// aboveProcessInstanceOID, say P1. If P1 has isMain 1, its fields are
						// used; otherwise the walk repeats from P1's contextOID.
						boolean tFoundMain = false;
						// Walks upward: the context gives aboveProcessInstanceOID, and that
						// instance is loaded. If it is not the main process, the walk continues
						// from its contextOID. The loop ends when a main instance is found, or when a
						// context or instance row is missing.
						while (!tFoundMain) {
							tSelectProcessContextPrepStmt
									.setString(1, tProcessCtxOID);
							ResultSet tProcessContextRS = tSelectProcessContextPrepStmt
									.executeQuery();
							if (tProcessContextRS.next()) {
								tAboveProcessInstanceOID = tProcessContextRS
										.getString("aboveProcessInstanceOID");
							} else {
								close(tProcessContextRS);
								break;
							}
							close(tProcessContextRS);

							tSelectAboveProcessInstancePrepStmt.setString(1,
									tAboveProcessInstanceOID);
							ResultSet tAboveProcessInstanceRS = tSelectAboveProcessInstancePrepStmt
									.executeQuery();
							if (tAboveProcessInstanceRS.next()) {
								if (tAboveProcessInstanceRS
										.getInt("isMain") == 1) {
									tFoundMain = true;

									tSerialNumber = tAboveProcessInstanceRS
											.getString("serialNumber");
									tProcessInstanceName = tAboveProcessInstanceRS
											.getString("processInstanceName");
									tProcessInstanceOID = tAboveProcessInstanceRS
											.getString("OID");
									tProcessInstanceId = tAboveProcessInstanceRS
											.getString("processDefinitionId");
									tRequesterOID = tAboveProcessInstanceRS
											.getString("requesterOID");
									tRelationalManOID = tAboveProcessInstanceRS
											.getString("relationalManOID");
								} else {
									tProcessCtxOID = tAboveProcessInstanceRS
											.getString("contextOID");
								}
							} else {
								close(tAboveProcessInstanceRS);
								break;
							}
							close(tAboveProcessInstanceRS);
						}
					}
				}
				close(tProcessInstanceRS);

				WorkItemForListDTO tListDTOBuf = new WorkItemForListDTO();
				tListDTOBuf.setOID(pResultSet
						.getString("OID"));
				tListDTOBuf.setName(pResultSet
						.getString("workItemName"));
				tListDTOBuf.setCurrentState(WorkItemStateType
						.valueOf(pResultSet
								.getInt("currentState")));
				tListDTOBuf.setCreatedTime(pResultSet
						.getTimestamp("createdTime"));
				tListDTOBuf.setProcessId(tProcessInstanceId);
				tListDTOBuf.setProcessInstanceOID(tProcessInstanceOID);
				tListDTOBuf.setProcessName(tProcessInstanceName);
				tListDTOBuf.setProcessSerialNumber(tSerialNumber);
				// The same user-name statement is rebound twice, first for the requester and then
				// for the related person. If either user row is missing, a BaseException aborts
				// the whole page instead of skipping the item.
				tSelectUserPrepStmt.setString(1, tRequesterOID);
				ResultSet tRqtNameRS = tSelectUserPrepStmt.executeQuery();
				if (tRqtNameRS.next()) {
					tListDTOBuf.setRequesterName(tRqtNameRS
							.getString("userName"));
				} else {
					throw new BaseException(
							"Cannot find requester's name that its OID:"
									+ tRequesterOID);
				}
				close(tRqtNameRS);

				tSelectUserPrepStmt.setString(1, tRelationalManOID);
				ResultSet tRltNameRS = tSelectUserPrepStmt.executeQuery();
				if (tRltNameRS.next()) {
					tListDTOBuf.setRelationshipName(tRltNameRS
							.getString("userName"));
				} else {
					throw new BaseException(
							"Cannot find relationalMan's name that its OID:"
									+ tRelationalManOID);
				}
				close(tRltNameRS);

				// The work item's containerOID points to a participant activity instance, whose
				// definitionId and own containerOID feed the rollback check.
				tSelectActivityInstancePrepStmt.setString(1,
						tActivityInstanceOID);
				ResultSet tActivityInstanceRS = tSelectActivityInstancePrepStmt
						.executeQuery();
				if (tActivityInstanceRS.next()) {
					String tActivityDefinitionId = tActivityInstanceRS
							.getString("definitionId");
					tListDTOBuf.setActivityDefinitionId(tActivityDefinitionId);

					String tActivityInstanceContainerOID = tActivityInstanceRS
							.getString("containerOID");
					// The same OID is bound to both halves of the UNION, so a row comes back if it
					// is a process instance in state 1 or a block activity instance in state 1 or
					// 6.
					tSelectActivityInstanceContainerPrepStmt
							.setString(1, tActivityInstanceContainerOID);
					tSelectActivityInstanceContainerPrepStmt.setString(2,
							tActivityInstanceContainerOID);
					ResultSet tActivityInstanceContainerRS = tSelectActivityInstanceContainerPrepStmt
							.executeQuery();
					// 容器仍在运行且无同一定义的进行中活动时才可退回
					tListDTOBuf.setCanRollback(true);
					// Example: a container row with a same-definition count of 0 leaves
					// canRollback true, while a count of 2, or no container row at all, makes it
					// false.
					if (tActivityInstanceContainerRS.next()) {
						tSelectSameIdActivityInstancePrepStmt.setString(1,
								tActivityDefinitionId);
						tSelectSameIdActivityInstancePrepStmt.setString(2,
								tActivityInstanceContainerOID);
						ResultSet tSameIdActivityInstanceNoRS = tSelectSameIdActivityInstancePrepStmt
								.executeQuery();
						if (tSameIdActivityInstanceNoRS.next()) {
							if (tSameIdActivityInstanceNoRS
									.getInt("objectOIDs") > 0) {
								tListDTOBuf.setCanRollback(false);
							}
						}
						close(tSameIdActivityInstanceNoRS);
					} else {
						tListDTOBuf.setCanRollback(false);
					}
					close(tActivityInstanceRS);
				} else {
					// A work item whose container activity instance is missing aborts the page
					// with a BaseException instead of being skipped.
					throw new BaseException(
							"Cannot find container of WorkItem. WorkItemOID:"
									+ tListDTOBuf.getOID()
									+ ", containerOID:" + tActivityInstanceOID);
				}
				tResult.add(tListDTOBuf);
			}
		} finally {
			// Releasing the helper in finally covers the early return inside the loop and any
			// thrown exception.
			tJdbcHelper.releaseResource();
		}
		return tResult;
	}
}
