/*
 * Lists, one page at a time, the users who could take over a work item: it builds a count query
 * and a page query for the given filter, binds their parameters, and turns the rows into
 * UserForListDTO objects carrying each user's organization unit names. getReassignableUserList
 * resets the filter state, lets prepareSQLCmd choose one of five SQL pairs and fill oidParameters,
 * then runs the inherited count() and read(); countSize and readList override hooks of
 * AbstractPageListReader. Both hooks bind the OIDs first through bindOIDs, then the LIKE patterns
 * and the current GMT timestamp, in the order the chosen SQL places its question marks. All of
 * this state lives in instance fields set by the latest prepareSQLCmd call.
 */
package com.welrivel.nana.services.listreader;

import com.welrivel.nana.data_transfer.UserForListDTO;
import com.welrivel.nana.domain.util.DateTimeUtil;
import com.welrivel.nana.persistence.JDBCReadingHelper;
import com.welrivel.nana.persistence.PersistenceException;
import com.welrivel.nana.util.logging.NaNaLog;
import com.welrivel.nana.util.logging.NaNaLogFactory;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The list reader for all the posibility users list which use in reassign
 * function.
 * 
 */
public class ReassignableUserListReader extends AbstractPageListReader {

	private static NaNaLog log = NaNaLogFactory
			.getLog(ReassignableUserListReader.class);

	/**
	 * Page query, rebuilt on every call; it always selects OID, userId and userName ordered by
	 * userId, which are the column labels dumpToList reads.
	 */
	private String sqlCmd = null;

	/**
	 * Count query built alongside sqlCmd with the same filters and the same placeholder order, so
	 * one binding sequence fits both.
	 */
	private String sqlCountCmd = null;

	/**
	 * An empty string means the filter is not used; these two values decide which binding branch
	 * countSize and readList take, and must agree with the branch prepareSQLCmd chose.
	 */
	private String userNameForCondition = null;
	private String departmentForCondition = null;
	/**
	 * Filter map read for the keys "userName" and "departmentName"; dumpToList reads
	 * "departmentName" from it again for each user.
	 */
	private Map conditions = null;
	/**
	 * True only when the query filters on a department name; it makes dumpToList add a second
	 * placeholder to its per-user query.
	 */
	private boolean conditionHasOrgUnit = false;
	/**
	 * OIDs bound to the leading placeholders in list order: two entries with no conditions, one
	 * otherwise.
	 */
	private List oidParameters = new ArrayList();

	/**
	 * Runs the steps in a fixed order: prepareSQLCmd must fill the SQL strings and filter fields
	 * before count() and read() use them.
	 */
	public ListResultsTO getReassignableUserList(int pPageSize, int pPageNo,
			String pUserOID, String pWorkItemOID, Map pConditions)
			throws Exception {
		this.setPageSize(pPageSize);
		this.setPageNo(pPageNo);
		// These are reset here because prepareSQLCmd can set conditionHasOrgUnit to true but never
		// back to false, so a department search would otherwise leak into the next call.
		this.userNameForCondition = null;
		this.departmentForCondition = null;
		this.conditionHasOrgUnit = false;
		this.conditions = pConditions;

		prepareSQLCmd(pUserOID, pWorkItemOID);

		this.count();
		this.read();
		return this.makeListResultsTO();
	}

	@Override
	protected int countSize() throws Exception {
		// Stays 0 when the count query returns no row.
		int tCount = 0;
		JDBCReadingHelper tJdbcHelper = new JDBCReadingHelper();
		PreparedStatement tPStmt = null;
		try {
			DateTimeUtil tDateTimeUtil = new DateTimeUtil();
			tPStmt = tJdbcHelper.createPrepareStatement(this.sqlCountCmd);

			// Whatever follows the OIDs starts at the returned offset; with no conditions the
			// owner and work item OIDs take indexes 1 and 2, and the timestamp falls to index 3.
			int tOffset = bindOIDs(tPStmt);
			// Mirrors the branches of prepareSQLCmd; with both filters set the work item OID is at
			// 1, the name pattern at 2, the department pattern at 3 and the timestamp at 4.
			if (!"".equals(this.userNameForCondition)
					&& !"".equals(this.departmentForCondition)) {
				tPStmt.setString(tOffset + 1, "%" + this.userNameForCondition + "%");
				tPStmt.setString(tOffset + 2, "%" + this.departmentForCondition + "%");
				// The current GMT time is compared with leaveDate, keeping users with no leave
				// date or one later than now.
				tPStmt.setTimestamp(tOffset + 3, DateTimeUtil.getGMTNow());
			} else if ("".equals(this.userNameForCondition)
					&& !"".equals(this.departmentForCondition)) {
				tPStmt.setString(tOffset + 1, "%" + this.departmentForCondition + "%");
				tPStmt.setTimestamp(tOffset + 2, DateTimeUtil.getGMTNow());
			} else if (!"".equals(this.userNameForCondition)
					&& "".equals(this.departmentForCondition)) {
				tPStmt.setString(tOffset + 1, "%" + this.userNameForCondition + "%");
				tPStmt.setTimestamp(tOffset + 2, DateTimeUtil.getGMTNow());
			} else {
				// Both strings are empty here, either from the no-condition path (owner, work
				// item, timestamp at 3) or from a map whose two values are empty (work item,
				// timestamp at 2).
				tPStmt.setTimestamp(tOffset + 1, DateTimeUtil.getGMTNow());
			}

			ResultSet tResultSet = tPStmt.executeQuery();

			if (tResultSet.next()) {
				tCount = tResultSet.getInt(1);
			}
			// Only the result set is closed here; the statement belongs to the helper released in
			// the finally block.
			this.close(tResultSet);
		} catch (SQLException e) {
			// SQL failures are logged with the statement text and rethrown; other exceptions pass
			// through untouched, and the helper is still released.
			log.error("CountSize error. SQL:" + this.sqlCountCmd.toString(), e);
			throw e;
		} finally {
			tJdbcHelper.releaseResource();
		}
		return tCount;
	}

	@Override
	protected List readList() throws Exception {
		JDBCReadingHelper tJdbcHelper = new JDBCReadingHelper();
		List tResults = null;
		PreparedStatement tPStmt = null;
		try {
			// A scroll-insensitive, read-only cursor lets the inherited absolute(...) reposition
			// it before dumpToList reads forward with next().
			tPStmt = tJdbcHelper.createPrepareStatement(this.sqlCmd,
					ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);

			DateTimeUtil tDateTimeUtil = new DateTimeUtil();
			int tOffset = bindOIDs(tPStmt);
			if (!"".equals(this.userNameForCondition)
					&& !"".equals(this.departmentForCondition)) {
				tPStmt.setString(tOffset + 1, "%" + this.userNameForCondition + "%");
				tPStmt.setString(tOffset + 2, "%" + this.departmentForCondition + "%");
				tPStmt.setTimestamp(tOffset + 3, DateTimeUtil.getGMTNow());
			} else if ("".equals(this.userNameForCondition)
					&& !"".equals(this.departmentForCondition)) {
				tPStmt.setString(tOffset + 1, "%" + this.departmentForCondition + "%");
				tPStmt.setTimestamp(tOffset + 2, DateTimeUtil.getGMTNow());
			} else if (!"".equals(this.userNameForCondition)
					&& "".equals(this.departmentForCondition)) {
				tPStmt.setString(tOffset + 1, "%" + this.userNameForCondition + "%");
				tPStmt.setTimestamp(tOffset + 2, DateTimeUtil.getGMTNow());
			} else {
				tPStmt.setTimestamp(tOffset + 1, DateTimeUtil.getGMTNow());
			}

			ResultSet tResultSet = tPStmt.executeQuery();
			this.absolute(tResultSet);
			// The same helper is passed in, so the per-user unit-name statement is created on the
			// helper released in the finally block.
			tResults = dumpToList(tJdbcHelper, tResultSet);
			this.close(tResultSet);
		} catch (SQLException e) {
			log.error("Read List error. SQL:" + this.sqlCmd, e);
			throw e;
		} finally {
			tJdbcHelper.releaseResource();
		}
		return tResults;
	}

	/**
	 * Binds the OIDs collected by prepareSQLCmd to the leading parameters
	 * of the statement.
	 * 
	 * @return the number of parameters bound.
	 */
	private int bindOIDs(PreparedStatement pPStmt) throws SQLException {
		// JDBC parameter indexes start at 1, so list entry i goes to placeholder i + 1.
		for (int i = 0; i < this.oidParameters.size(); i++) {
			pPStmt.setString(i + 1, (String) this.oidParameters.get(i));
		}
		return this.oidParameters.size();
	}

	/**
	 * Prepare two String, sqlCmd and sqlCountCmd, which will be use while
	 * executing SQL statement via JDBCReadingHelper.
	 * 
	 * @param pUserOID
	 *            OID of the user whose default substitutes are listed when
	 *            no conditions are given.
	 * @param pWorkItemOID
	 *            OID of the work item whose current assignees are excluded.
	 */
	private void prepareSQLCmd(String pUserOID, String pWorkItemOID) {
		// A fresh list each call, so OIDs from an earlier request are never bound again.
		this.oidParameters = new ArrayList();
		// A null or empty map lists the default substitutes defined for pUserOID; both filter
		// strings are set to empty so the binding code takes its last branch.
		if (conditions == null || conditions.size() == 0) {
			this.userNameForCondition = "";
			this.departmentForCondition = "";
			// Order matches the SQL below: ownerOID is the first placeholder, workItemOID the
			// second.
			this.oidParameters.add(pUserOID);
			this.oidParameters.add(pWorkItemOID);

			// NOT EXISTS drops users who already hold a non-notice assignment on the work item,
			// and distinct counts a user once even when several substitute rows match.
			this.sqlCountCmd = new StringBuilder()
					.append(
							"select Count(distinct Users.OID) As Numbers from")
					.append(
							"   Users , DefaultSubstituteDefinition where")
					.append("  Users.OID = DefaultSubstituteDefinition.substituteOID and")
					.append(
							"        DefaultSubstituteDefinition.ownerOID = ? and ")
					.append("       NOT EXISTS (select assigneeOID ")
					.append("                   from WorkAssignment ")
					.append("                   where workItemOID = ? and ")
					.append("                         assigneeOID = Users.OID and ")
					.append("                         isNotice = 0) ")
					.append(
							"       and (Users.leaveDate is Null or Users.leaveDate > ?) ")
					.toString();

			this.sqlCmd = new StringBuilder()
					.append(
							"select distinct Users.OID, Users.id as userId, Users.userName as userName from")
					.append(
							"   Users , DefaultSubstituteDefinition where")
					.append("  Users.OID = DefaultSubstituteDefinition.substituteOID and")
					.append(
							"        DefaultSubstituteDefinition.ownerOID = ? and ")
					.append("       NOT EXISTS (select assigneeOID ")
					.append("                   from WorkAssignment ")
					.append("                   where workItemOID = ? and ")
					.append("                         assigneeOID = Users.OID and ")
					.append("                         isNotice = 0) ")
					.append(
							"       and (Users.leaveDate is Null or Users.leaveDate > ?) ")
					.append("       order by userId ").toString();
		} else {
			// Filter values come straight from the map; from here on only the work item OID is
			// bound, and pUserOID is not used.
			this.userNameForCondition = (String) conditions.get("userName");
			this.departmentForCondition = (String) conditions
					.get("departmentName");
			this.oidParameters.add(pWorkItemOID);

			// Name and department: users are joined through Functions to the units they occupy, so
			// only users with a matching unit qualify.
			if (!"".equals(this.userNameForCondition)
					&& !"".equals(this.departmentForCondition)) {
				conditionHasOrgUnit = true;

				this.sqlCountCmd = new StringBuilder()
						.append(
								"select Count(distinct Users.OID) As Numbers from")
						.append("   Users, Functions, OrganizationUnit where")
						.append("  Users.OID = Functions.occupantOID and")
						.append(
								"        Functions.organizationUnitOID = OrganizationUnit.OID and")
						.append("        NOT EXISTS (select assigneeOID")
						.append("                    from WorkAssignment")
						.append("                    where workItemOID = ? and ")
						.append("                         assigneeOID = Users.OID and ")
						.append("                         isNotice = 0) ")
						.append(
								"       and Users.userName like ? and OrganizationUnit.organizationUnitName like ? ")
						.append(
								"       and (Users.leaveDate is Null or Users.leaveDate > ?) ")
						.toString();

				this.sqlCmd = new StringBuilder()
						.append(
								"select distinct Users.OID, Users.id as userId, Users.userName as userName from")
						.append("   Users, Functions, OrganizationUnit where")
						.append("  Users.OID = Functions.occupantOID and")
						.append(
								"        Functions.organizationUnitOID = OrganizationUnit.OID and")
						.append("        NOT EXISTS (select assigneeOID")
						.append("                    from WorkAssignment")
						.append("                    where workItemOID = ? and ")
						.append("                         assigneeOID = Users.OID and ")
						.append("                         isNotice = 0) ")
						.append(
								"       and Users.userName like ? and OrganizationUnit.organizationUnitName like ? ")
						.append(
								"       and (Users.leaveDate is Null or Users.leaveDate > ?) ")
						.append("       order by userId ").toString();
			} else if ("".equals(this.userNameForCondition)
					&& !"".equals(this.departmentForCondition)) {
				// Department only: the same join, without the user name filter.
				conditionHasOrgUnit = true;

				this.sqlCountCmd = new StringBuilder()
						.append(
								"select Count(distinct Users.OID) As Numbers from")
						.append("   Users, Functions, OrganizationUnit where")
						.append("  Users.OID = Functions.occupantOID and")
						.append(
								"        Functions.organizationUnitOID = OrganizationUnit.OID and")
						.append("        NOT EXISTS (select assigneeOID")
						.append("                    from WorkAssignment")
						.append("                    where workItemOID = ? and ")
						.append("                         assigneeOID = Users.OID and ")
						.append("                         isNotice = 0) ")
						.append(
								"       and OrganizationUnit.organizationUnitName like ? ")
						.append(
								"       and (Users.leaveDate is Null or Users.leaveDate > ?) ")
						.toString();

				this.sqlCmd = new StringBuilder()
						.append(
								"select distinct Users.OID, Users.id as userId, Users.userName as userName from")
						.append("   Users, Functions, OrganizationUnit where")
						.append("  Users.OID = Functions.occupantOID and")
						.append(
								"        Functions.organizationUnitOID = OrganizationUnit.OID and")
						.append("        NOT EXISTS (select assigneeOID")
						.append("                    from WorkAssignment")
						.append("                    where workItemOID = ? and ")
						.append("                         assigneeOID = Users.OID and ")
						.append("                         isNotice = 0) ")
						.append(
								"       and OrganizationUnit.organizationUnitName like ? ")
						.append(
								"       and (Users.leaveDate is Null or Users.leaveDate > ?) ")
						.append("       order by userId ").toString();
			} else if (!"".equals(this.userNameForCondition)
					&& "".equals(this.departmentForCondition)) {

				// Name only: Users alone is queried, so users without any unit can match, and
				// conditionHasOrgUnit stays false.
				this.sqlCountCmd = new StringBuilder()
						.append(
								"select Count(distinct Users.OID) As Numbers from")
						.append("   Users where")
						.append(" NOT EXISTS (select assigneeOID")
						.append("                    from WorkAssignment")
						.append("                    where workItemOID = ? and ")
						.append("                         assigneeOID = Users.OID and ")
						.append("                         isNotice = 0) ")
						.append("      and Users.userName like ? ")
						.append(
								"      and (Users.leaveDate is Null or Users.leaveDate > ?) ")
						.toString();

				this.sqlCmd = new StringBuilder()
						.append(
								"select distinct Users.OID, Users.id as userId, Users.userName as userName from")
						.append("   Users where")
						.append(" NOT EXISTS (select assigneeOID")
						.append("                    from WorkAssignment")
						.append("                    where workItemOID = ? and ")
						.append("                         assigneeOID = Users.OID and ")
						.append("                         isNotice = 0) ")
						.append("      and Users.userName like ? ")
						.append(
								"      and (Users.leaveDate is Null or Users.leaveDate > ?) ")
						.append("      order by userId ").toString();
			} else {

				// Both values empty: every user not yet assigned and not gone, except the one
				// whose id is 'administrator', an exclusion only this branch applies.
				this.sqlCountCmd = new StringBuilder()
						.append(
								"select Count(distinct Users.OID) As Numbers from")
						.append("   Users where")
						.append(" NOT EXISTS (select assigneeOID")
						.append("                    from WorkAssignment")
						.append("                    where workItemOID = ? and ")
						.append("                         assigneeOID = Users.OID and ")
						.append("                         isNotice = 0) ")
						.append(
								"      and (Users.leaveDate is Null or Users.leaveDate > ?) ")
						.append("      and Users.id <> 'administrator'")
						.toString();

				this.sqlCmd = new StringBuilder()
						.append(
								"select distinct Users.OID, Users.id as userId, Users.userName as userName from")
						.append("   Users where")
						.append(" NOT EXISTS (select assigneeOID")
						.append("                    from WorkAssignment")
						.append("                    where workItemOID = ? and ")
						.append("                         assigneeOID = Users.OID and ")
						.append("                         isNotice = 0) ")
						.append(
								"      and (Users.leaveDate is Null or Users.leaveDate > ?) ")
						.append("      and Users.id <> 'administrator'")

						.append("      order by userId ").toString();
			}
		}
	}

	/**
	 * Dump the ResultSet to ArrayList. Each user gets the names of the
	 * OrganizationUnits he works in, limited to the searched department if
	 * conditions set for browsing.
	 * 
	 * @param pJdbcHelper
	 * @param pResultSet
	 *            The ResultSet which gotten by executting sql string
	 * @return ArrayList array of UserForListDTO .
	 * @exception SQLException
	 *                Throws SQLException if occurs error.
	 */
	private ArrayList dumpToList(JDBCReadingHelper pJdbcHelper,
			ResultSet pResultSet) throws SQLException, PersistenceException {
		ArrayList tResults = new ArrayList();
		// Collects the names of every organization unit in which the user occupies a Function.
		String tQueryOUName = "select OrganizationUnit.organizationUnitName from OrganizationUnit, Functions"
				+ " where OrganizationUnit.OID = Functions.organizationUnitOID and"
				+ "       Functions.occupantOID = ? ";

		// With a department filter the listed names are narrowed to matching units; the pattern is
		// bound per user in the loop.
		if (conditionHasOrgUnit) {
			tQueryOUName += " and OrganizationUnit.organizationUnitName like ? ";
		}

		PreparedStatement tSelectOUNamePStmt = null;
		String tOUName = null;
		boolean tHasOUName = false;
		try {
			// Prepared once and re-executed for each user row, with only its parameters changed.
			tSelectOUNamePStmt = pJdbcHelper
					.createPrepareStatement(tQueryOUName);
		} catch (PersistenceException e) {
			log
					.error(
							"Error occurred while invoking JDBCReadingHelper.createPrepareStatement(String)",
							e);
			throw e;
		}
		// Reads at most one page of rows from the cursor position set before this call, stopping
		// early when the result set runs out.
		for (int i = 0; i < this.getPageSize(); i++) {
			if (pResultSet.next()) {
				// Reset for each user so names never carry over from the previous row.
				tOUName = "";
				UserForListDTO tListDTOBuf = new UserForListDTO();
				tListDTOBuf.setOID(pResultSet.getString("OID"));
				tListDTOBuf.setName(pResultSet.getString("userName"));
				tListDTOBuf.setId(pResultSet.getString("userId"));

				tSelectOUNamePStmt.setString(1, tListDTOBuf.getOID());
				if (conditionHasOrgUnit) {
					// The pattern is built from the map value again rather than from
					// departmentForCondition, with the same wildcard form used in the main query.
					tSelectOUNamePStmt.setString(2, "%"
							+ conditions.get("departmentName") + "%");
				}

				ResultSet tOUNameRS = tSelectOUNamePStmt.executeQuery();
				tHasOUName = false;
				// Names are joined with ", " and nulls are skipped; rows "Sales", null, "HR" give
				// "Sales, HR", and a leading null leaves the string empty so the next name starts
				// it.
				while (tOUNameRS.next()) {
					tHasOUName = true;
					if ("".equals(tOUName)) {
						if (tOUNameRS.getString("organizationUnitName") != null) {
							tOUName = tOUNameRS
									.getString("organizationUnitName");
						}
					} else {
						if (tOUNameRS.getString("organizationUnitName") != null) {
							tOUName += ", "
									+ tOUNameRS
											.getString("organizationUnitName");
						}
					}
				}
				// A user with no matching units gets an empty string, not null.
				tListDTOBuf.setOrganizationUnitName(tOUName);
				this.close(tOUNameRS);

				tResults.add(tListDTOBuf);
			} else {
				break;
			}
		}
		return tResults;
	}
}
