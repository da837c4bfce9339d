/*
 * Loads HR data into a set of SYN_* staging tables and then runs the organization synchronization
 * over them, one stage per call of syncOrgFromHRM, chosen by the mapping name. ConfigFields
 * empties the staging tables. The Org, Unit, Employee and EmployeePartJob stages insert rows built
 * from each map in the given list. FunctionDefinition and AdditionalProcessing derive further rows
 * from what earlier stages wrote and from the live function tables, and SyncOrgFields hands the
 * staged data to SyncOrg and reports its error and warning counts. Later stages read tables filled
 * by earlier ones, so they only give complete results when called in that order, and within one
 * call a single JDBCReadingHelper carries every statement, with releaseResource run in the finally
 * of each try that uses it.
 */
package com.welrivel.nana.services.sysintegration.syncorg;

import com.welrivel.nana.persistence.JDBCReadingHelper;
import com.welrivel.nana.persistence.PersistenceException;
import com.welrivel.nana.services.exception.ServiceException;
import com.welrivel.nana.services.sysintegration.syncorg.cfg.SyncOrgCfg;
import com.welrivel.nana.services.sysintegration.syncorg.util.ErrorDataLogUtil;
import com.welrivel.nana.util.logging.NaNaLog;
import com.welrivel.nana.util.logging.NaNaLogFactory;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class SyncOrgMgr {
	private static SyncOrgMgr instance;
	private static final NaNaLog log = NaNaLogFactory.getLog(SyncOrgMgr.class);

	/**
	 * Lazily builds the shared instance on the first call and hands back that same object on later
	 * calls; the class keeps no other state besides the logger.
	 */
	public static SyncOrgMgr getInstance() {
		if (instance == null)
			instance = new SyncOrgMgr();
		return instance;
	}

	/**
	 * Runs the stage named by pMappingName over pMappingList, a list of maps keyed by HR field
	 * names, and returns a summary string only for SyncOrgFields; every other stage, and an
	 * unknown name, returns an empty string. Each map value used is read through toString, so a
	 * map lacking a key the stage reads fails with a NullPointerException that is not wrapped in
	 * ServiceException. Database errors are logged and rethrown as ServiceException, stopping the
	 * stage at the failing row after earlier rows have already been executed.
	 */
	@SuppressWarnings({ "rawtypes", "unchecked" })
	public String syncOrgFromHRM(String pMappingName, List pMappingList) throws ServiceException {
		JDBCReadingHelper tHelper;
		try {
			// If the helper cannot be created, the failure is reported as ServiceException before
			// any stage starts.
			tHelper = new JDBCReadingHelper();
		} catch (Exception e) {
			log.error("Get DB conntction fail: " + e.getMessage());
			throw new ServiceException("Get DB conntction fail: " + e.getMessage());
		}
		// These handles are reused by every statement below; each try ends with releaseResource in
		// its finally, so it runs whether the statement succeeded or threw.
		PreparedStatement tPreparedStmt = null;
		Statement tStmt = null;
		ResultSet tRSet = null;

		// clear SYN_* table data
		if ("ConfigFields".equals(pMappingName)) {
			// Config stage: empties eleven staging tables one after another, each in its own try,
			// so a failure on one delete throws and leaves the tables after it untouched.
			if (log.isInfoEnabled())
				log.info("Start processing [Config]");
			// delete SYN_Org data
			try {
				tPreparedStmt = tHelper.createPrepareStatement("delete SYN_Org", ResultSet.TYPE_SCROLL_INSENSITIVE,
						ResultSet.CONCUR_READ_ONLY);
				tPreparedStmt.executeUpdate();
			} catch (PersistenceException e) {
				log.error(e);
				throw new ServiceException(e);
			} catch (SQLException e) {
				log.error(e);
				throw new ServiceException(e);
			} finally {
				tHelper.releaseResource();
			}
			try {
				tPreparedStmt = tHelper.createPrepareStatement("delete SYN_Functions", ResultSet.TYPE_SCROLL_INSENSITIVE,
						ResultSet.CONCUR_READ_ONLY);
				tPreparedStmt.executeUpdate();
			} catch (PersistenceException e) {
				log.error(e);
				throw new ServiceException(e);
			} catch (SQLException e) {
				log.error(e);
				throw new ServiceException(e);
			} finally {
				tHelper.releaseResource();
			}
			try {
				tPreparedStmt = tHelper.createPrepareStatement("delete SYN_FunctionLevel",
						ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
				tPreparedStmt.executeUpdate();
			} catch (PersistenceException e) {
				log.error(e);
				throw new ServiceException(e);
			} catch (SQLException e) {
				log.error(e);
				throw new ServiceException(e);
			} finally {
				tHelper.releaseResource();
			}
			try {
				tPreparedStmt = tHelper.createPrepareStatement("delete SYN_FunctionDefinition",
						ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
				tPreparedStmt.executeUpdate();
			} catch (PersistenceException e) {
				log.error(e);
				throw new ServiceException(e);
			} catch (SQLException e) {
				log.error(e);
				throw new ServiceException(e);
			} finally {
				tHelper.releaseResource();
			}
			try {
				tPreparedStmt = tHelper.createPrepareStatement("delete SYN_Users", ResultSet.TYPE_SCROLL_INSENSITIVE,
						ResultSet.CONCUR_READ_ONLY);
				tPreparedStmt.executeUpdate();
			} catch (PersistenceException e) {
				log.error(e);
				throw new ServiceException(e);
			} catch (SQLException e) {
				log.error(e);
				throw new ServiceException(e);
			} finally {
				tHelper.releaseResource();
			}
			try {
				tPreparedStmt = tHelper.createPrepareStatement("delete SYN_Employee", ResultSet.TYPE_SCROLL_INSENSITIVE,
						ResultSet.CONCUR_READ_ONLY);
				tPreparedStmt.executeUpdate();
			} catch (PersistenceException e) {
				log.error(e);
				throw new ServiceException(e);
			} catch (SQLException e) {
				log.error(e);
				throw new ServiceException(e);
			} finally {
				tHelper.releaseResource();
			}
			try {
				tPreparedStmt = tHelper.createPrepareStatement("delete SYN_Unit", ResultSet.TYPE_SCROLL_INSENSITIVE,
						ResultSet.CONCUR_READ_ONLY);
				tPreparedStmt.executeUpdate();
			} catch (PersistenceException e) {
				log.error(e);
				throw new ServiceException(e);
			} catch (SQLException e) {
				log.error(e);
				throw new ServiceException(e);
			} finally {
				tHelper.releaseResource();
			}
			try {
				tPreparedStmt = tHelper.createPrepareStatement("delete SYN_UnitLevel", ResultSet.TYPE_SCROLL_INSENSITIVE,
						ResultSet.CONCUR_READ_ONLY);
				tPreparedStmt.executeUpdate();
			} catch (PersistenceException e) {
				log.error(e);
				throw new ServiceException(e);
			} catch (SQLException e) {
				log.error(e);
				throw new ServiceException(e);
			} finally {
				tHelper.releaseResource();
			}
			try {
				tPreparedStmt = tHelper.createPrepareStatement("delete SYN_UnitRelation",
						ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
				tPreparedStmt.executeUpdate();
			} catch (PersistenceException e) {
				log.error(e);
				throw new ServiceException(e);
			} catch (SQLException e) {
				log.error(e);
				throw new ServiceException(e);
			} finally {
				tHelper.releaseResource();
			}
			try {
				tPreparedStmt = tHelper.createPrepareStatement("delete SYN_UnitManager",
						ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
				tPreparedStmt.executeUpdate();
			} catch (PersistenceException e) {
				log.error(e);
				throw new ServiceException(e);
			} catch (SQLException e) {
				log.error(e);
				throw new ServiceException(e);
			} finally {
				tHelper.releaseResource();
			}
			try {
				tPreparedStmt = tHelper.createPrepareStatement("delete SYN_SubstituteDefinition",
						ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
				tPreparedStmt.executeUpdate();
			} catch (PersistenceException e) {
				log.error(e);
				throw new ServiceException(e);
			} catch (SQLException e) {
				log.error(e);
				throw new ServiceException(e);
			} finally {
				tHelper.releaseResource();
			}
			if (log.isInfoEnabled())
				log.info("End processing [Config]");
		} else if ("OrgFields".equals(pMappingName)) {
			// Org stage: one SYN_Org row per map from its orgId and orgName; the
			// FunctionDefinition stage later reads these ids to expand Root definitions.
			if (log.isInfoEnabled())
				log.info("Start processing [Org]");
			Iterator it = pMappingList.iterator();
			while (it.hasNext()) {
				Map tMap = (Map) it.next();
				String tOrgSql = "insert into SYN_Org (orgId,orgName) values (?,?)";
				try {
					tPreparedStmt = tHelper.createPrepareStatement(tOrgSql, ResultSet.TYPE_SCROLL_INSENSITIVE,
							ResultSet.CONCUR_READ_ONLY);
					tPreparedStmt.setString(1, tMap.get("orgId").toString());
					tPreparedStmt.setString(2, tMap.get("orgName").toString());
					tPreparedStmt.executeUpdate();
				} catch (PersistenceException e) {
					log.error(e);
					throw new ServiceException(e);
				} catch (SQLException e) {
					log.error(e);
					throw new ServiceException(e);
				} finally {
					tHelper.releaseResource();
				}
			}
			if (log.isInfoEnabled())
				log.info("End processing [Org]");
		} else if ("UnitFields".equals(pMappingName)) {
			// Unit stage: each map yields a SYN_Unit row plus, when the data allows, a
			// SYN_UnitRelation row and a SYN_UnitManager row.
			if (log.isInfoEnabled())
				log.info("Start processing [Unit]");
			boolean tSyncUnitLevel = true;

			Iterator it = pMappingList.iterator();
			while (it.hasNext()) {
				Map tMap = (Map) it.next();
				String tUnitSql = "insert into SYN_Unit(unitId,orgId,unitName,unitType,levelName,isValid) values(?,?,?,?,?,?)";
				try {
					tPreparedStmt = tHelper.createPrepareStatement(tUnitSql, ResultSet.TYPE_SCROLL_INSENSITIVE,
							ResultSet.CONCUR_READ_ONLY);
					tPreparedStmt.setString(1, tMap.get("unitId").toString());
					tPreparedStmt.setString(2, tMap.get("orgId").toString());
					tPreparedStmt.setString(3, tMap.get("unitName").toString());
					// unitType is always written as 0 whatever the map holds.
					tPreparedStmt.setInt(4, 0);
					tPreparedStmt.setString(5, tMap.get("levelName").toString());
					// isValid must parse as an integer, such as "1" or "0"; anything else makes
					// Integer.valueOf throw, which is not caught here.
					tPreparedStmt.setInt(6, Integer.valueOf(tMap.get("isValid").toString()));
					tPreparedStmt.executeUpdate();
				} catch (PersistenceException e) {
					log.error(e);
					throw new ServiceException(e);
				} catch (SQLException e) {
					log.error(e);
					throw new ServiceException(e);
				} finally {
					tHelper.releaseResource();
				}

				// An empty parentUnitId marks a unit without a parent, so only units that have one
				// get a relation row.
				if (!"".equals(tMap.get("parentUnitId").toString())) {
					String tUnitRelationSql = "insert into SYN_UnitRelation(unitId,parentUnitId,orgId) values(?,?,?)";
					try {
						tPreparedStmt = tHelper.createPrepareStatement(tUnitRelationSql, ResultSet.TYPE_SCROLL_INSENSITIVE,
								ResultSet.CONCUR_READ_ONLY);
						tPreparedStmt.setString(1, tMap.get("unitId").toString());
						tPreparedStmt.setString(2, tMap.get("parentUnitId").toString());
						tPreparedStmt.setString(3, tMap.get("orgId").toString());
						tPreparedStmt.executeUpdate();
					} catch (PersistenceException e) {
						log.error(e);
						throw new ServiceException(e);
					} catch (SQLException e) {
						log.error(e);
						throw new ServiceException(e);
					} finally {
						tHelper.releaseResource();
					}
				}

				// A manager row needs both a non-empty managerId and isValid exactly "1"; a unit
				// with managerId "E01" but isValid "0" gets none.
				if (!"".equals(tMap.get("managerId").toString()) && "1".equals(tMap.get("isValid").toString())) {
					String tUnitManagerSql = "insert into SYN_UnitManager(unitId,orgId,managerId) values(?,?,?)";
					try {
						tPreparedStmt = tHelper.createPrepareStatement(tUnitManagerSql, ResultSet.TYPE_SCROLL_INSENSITIVE,
								ResultSet.CONCUR_READ_ONLY);
						tPreparedStmt.setString(1, tMap.get("unitId").toString());
						tPreparedStmt.setString(2, tMap.get("orgId").toString());
						tPreparedStmt.setString(3, tMap.get("managerId").toString());
						tPreparedStmt.executeUpdate();
					} catch (PersistenceException e) {
						log.error(e);
						throw new ServiceException(e);
					} catch (SQLException e) {
						log.error(e);
						throw new ServiceException(e);
					} finally {
						tHelper.releaseResource();
					}
				}
			}
			if (log.isInfoEnabled())
				log.info("End processing [Unit]");
		} else if ("EmployeeFields".equals(pMappingName)) {
			// Employee stage: each map becomes a user row, an employee link, a main function and,
			// when given, a substitute definition.
			if (log.isInfoEnabled())
				log.info("Start processing [Employee]");
			Iterator it = pMappingList.iterator();
			while (it.hasNext()) {
				Map tMap = (Map) it.next();
				try {
					String tUsersSql = "insert into SYN_Users(userId,userName,mailAddress,phoneNumber,languageType,leaveDate,enableSubstitute,ldapid) values(?,?,?,?,?,?,?,?)";
					tPreparedStmt = tHelper.createPrepareStatement(tUsersSql, ResultSet.TYPE_SCROLL_INSENSITIVE,
							ResultSet.CONCUR_READ_ONLY);
					tPreparedStmt.setString(1, tMap.get("userId").toString());
					tPreparedStmt.setString(2, tMap.get("userName").toString());
					tPreparedStmt.setString(3, tMap.get("mailAddress").toString());
					tPreparedStmt.setString(4, tMap.get("phoneNumber").toString());
					// default language type
					tPreparedStmt.setInt(5, 1);
					// Any leaveDate containing 9999 counts as no leave date: the column gets SQL
					// NULL and the map entry is rewritten to an empty string, so the caller's map
					// is changed too.
					if (tMap.get("leaveDate").toString().indexOf("9999") != -1) {
						tPreparedStmt.setDate(6, null);
						tMap.put("leaveDate", "");
					} else {
						// Other values must match yyyy/MM/dd; an empty or differently formatted
						// value makes parse throw, and that stops the whole stage with a
						// ServiceException.
						SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd");
						Date tDate = null;
						try {
							tDate = sdf.parse(tMap.get("leaveDate").toString());
						} catch (ParseException e) {
							log.error("HRM leaveDate is Null or Empty string. Please check HRM Employee Data.");
							throw new ServiceException(e);
						}
						tPreparedStmt.setDate(6, new java.sql.Date(tDate.getTime()));
					}
					// substitute enabled by default
					tPreparedStmt.setInt(7, 1);
					tPreparedStmt.setString(8, tMap.get("ldapid").toString());
					tPreparedStmt.executeUpdate();
				} catch (PersistenceException e) {
					log.error(e);
					throw new ServiceException(e);
				} catch (SQLException e) {
					log.error(e);
					throw new ServiceException(e);
				} finally {
					tHelper.releaseResource();
				}

				String tEmployeeSql = "insert into SYN_Employee(userId,orgId,empId) values(?,?,?)";
				try {
					tPreparedStmt = tHelper.createPrepareStatement(tEmployeeSql, ResultSet.TYPE_SCROLL_INSENSITIVE,
							ResultSet.CONCUR_READ_ONLY);
					tPreparedStmt.setString(1, tMap.get("userId").toString());
					tPreparedStmt.setString(2, tMap.get("orgId").toString());
					// empId is filled with the userId as well, so both columns hold the same
					// value.
					tPreparedStmt.setString(3, tMap.get("userId").toString());
					tPreparedStmt.executeUpdate();
				} catch (PersistenceException e) {
					log.error(e);
					throw new ServiceException(e);
				} catch (SQLException e) {
					log.error(e);
					throw new ServiceException(e);
				} finally {
					tHelper.releaseResource();
				}

				String tSYN_FunctionsSql = "insert into SYN_Functions(userId,unitId,orgId,functionName,isMain,managerId,levelName) values(?,?,?,?,?,?,?)";
				try {
					tPreparedStmt = tHelper.createPrepareStatement(tSYN_FunctionsSql, ResultSet.TYPE_SCROLL_INSENSITIVE,
							ResultSet.CONCUR_READ_ONLY);
					tPreparedStmt.setString(1, tMap.get("userId").toString());
					tPreparedStmt.setString(2, tMap.get("unitId").toString());
					tPreparedStmt.setString(3, tMap.get("orgId").toString());
					// The map's defName becomes functionName, and isMain is taken from the map and
					// must be numeric.
					tPreparedStmt.setString(4, tMap.get("defName").toString());
					tPreparedStmt.setInt(5, Integer.valueOf(tMap.get("isMain").toString()));

					// Empty managerId and levelName are stored as SQL NULL rather than empty text;
					// AdditionalProcessing later picks exactly the rows where either is NULL to
					// fill them in.
					if ("".equals(tMap.get("managerId").toString())) {
						tPreparedStmt.setString(6, null);
					} else {
						tPreparedStmt.setString(6, tMap.get("managerId").toString());
					}

					if ("".equals(tMap.get("levelName").toString())) {
						tPreparedStmt.setString(7, null);
					} else {
						tPreparedStmt.setString(7, tMap.get("levelName").toString());
					}

					tPreparedStmt.executeUpdate();
				} catch (PersistenceException e) {
					log.error(e);
					throw new ServiceException(e);
				} catch (SQLException e) {
					log.error(e);
					throw new ServiceException(e);
				} finally {
					tHelper.releaseResource();
				}

				// A substitute row is written only when substituteId is non-empty, and
				// substitutiveOrder must then parse as an integer.
				if (!"".equals(tMap.get("substituteId").toString())) {
					String tSYN_SubstituteDefinition = "insert into SYN_SubstituteDefinition(userId,substituteId,substitutiveOrder) values(?,?,?)";
					try {
						tPreparedStmt = tHelper.createPrepareStatement(tSYN_SubstituteDefinition,
								ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
						tPreparedStmt.setString(1, tMap.get("userId").toString());
						tPreparedStmt.setString(2, tMap.get("substituteId").toString());
						tPreparedStmt.setInt(3, Integer.valueOf(tMap.get("substitutiveOrder").toString()));
						tPreparedStmt.executeUpdate();
					} catch (PersistenceException e) {
						log.error(e);
						throw new ServiceException(e);
					} catch (SQLException e) {
						log.error(e);
						throw new ServiceException(e);
					} finally {
						tHelper.releaseResource();
					}
				}
			}
			if (log.isInfoEnabled())
				log.info("End processing [Employee]");
		} else if ("EmployeePartJobFields".equals(pMappingName)) {
			// EmployeePartJob stage: adds secondary functions for users, first loading the keys
			// already in SYN_Functions and SYN_Employee into sets so each map can be checked
			// without a query.
			if (log.isInfoEnabled())
				log.info("Start processing [EmployeePartJob]");
			Set tFunctionsSet = null;
			Set tEmployeeSet = null;
			String tFunctionsSelectSql = "select userId,orgId,unitId from SYN_Functions";
			try {
				tPreparedStmt = tHelper.createPrepareStatement(tFunctionsSelectSql, ResultSet.TYPE_SCROLL_INSENSITIVE,
						ResultSet.CONCUR_READ_ONLY);
				// The set covers the whole table, so it includes functions written by the Employee
				// stage and by any EmployeePartJob call since the last Config stage.
				tRSet = tPreparedStmt.executeQuery();
				tFunctionsSet = new HashSet();
				while (tRSet.next()) {
					// Keys join userId, orgId and unitId with '|', for example "E01|ORG1|U10"; the
					// key built for each map below uses the same order so lookups match.
					tFunctionsSet.add(
							tRSet.getString("userId") + "|" + tRSet.getString("orgId") + "|" + tRSet.getString("unitId"));
				}
			} catch (PersistenceException e) {
				log.error(e);
				throw new ServiceException(e);
			} catch (SQLException e) {
				log.error(e);
				throw new ServiceException(e);
			} finally {
				tHelper.releaseResource();
			}

			String tEmployeeSelectSql = "select userId,orgId from SYN_Employee";
			try {
				tPreparedStmt = tHelper.createPrepareStatement(tEmployeeSelectSql, ResultSet.TYPE_SCROLL_INSENSITIVE,
						ResultSet.CONCUR_READ_ONLY);
				tRSet = tPreparedStmt.executeQuery();
				tEmployeeSet = new HashSet();
				while (tRSet.next()) {
					// Employee keys are userId|orgId only, because SYN_Employee rows are checked
					// per user and org.
					tEmployeeSet.add(tRSet.getString("userId") + "|" + tRSet.getString("orgId"));
				}
			} catch (PersistenceException e) {
				log.error(e);
				throw new ServiceException(e);
			} catch (SQLException e) {
				log.error(e);
				throw new ServiceException(e);
			} finally {
				tHelper.releaseResource();
			}

			Iterator it = pMappingList.iterator();
			while (it.hasNext()) {
				Map tMap = (Map) it.next();
				String tFunctionsStr = tMap.get("userId").toString() + "|" + tMap.get("orgId").toString() + "|"
						+ tMap.get("unitId").toString();
				String tEmployeeStr = tMap.get("userId").toString() + "|" + tMap.get("orgId").toString();
				// A map whose user, org and unit already have a function row is skipped entirely,
				// so a part-time entry never overrides the main function staged by the Employee
				// stage.
				if (!tFunctionsSet.contains(tFunctionsStr)) {

					String tSYN_FunctionsSql = "insert into SYN_Functions(userId,unitId,orgId,functionName,isMain,managerId,levelName) values(?,?,?,?,?,?,?)";
					try {
						tPreparedStmt = tHelper.createPrepareStatement(tSYN_FunctionsSql, ResultSet.TYPE_SCROLL_INSENSITIVE,
								ResultSet.CONCUR_READ_ONLY);
						tPreparedStmt.setString(1, tMap.get("userId").toString());
						tPreparedStmt.setString(2, tMap.get("unitId").toString());
						tPreparedStmt.setString(3, tMap.get("orgId").toString());
						tPreparedStmt.setString(4, tMap.get("defName").toString());
						// Part-time functions are always written with isMain 0.
						tPreparedStmt.setInt(5, 0);

						// Unlike the Employee stage, managerId and levelName may be absent here;
						// absent and empty values both become SQL NULL.
						if (tMap.get("managerId") != null && !"".equals(tMap.get("managerId").toString())) {
							tPreparedStmt.setString(6, tMap.get("managerId").toString());
						} else {
							tPreparedStmt.setString(6, null);
						}
						if (tMap.get("levelName") != null && !"".equals(tMap.get("levelName").toString())) {
							tPreparedStmt.setString(7, tMap.get("levelName").toString());
						} else {
							tPreparedStmt.setString(7, null);
						}
						tPreparedStmt.executeUpdate();
					} catch (PersistenceException e) {
						log.error(e);
						throw new ServiceException(e);
					} catch (SQLException e) {
						log.error(e);
						throw new ServiceException(e);
					} finally {
						tHelper.releaseResource();
					}

					// An employee row is added only if the user has none in that org yet; adding
					// the key to the set afterwards keeps a user with two part-time units in the
					// same org from getting two employee rows.
					if (!tEmployeeSet.contains(tEmployeeStr)) {
						String tEmployeeSql = "insert into SYN_Employee(userId,orgId,empId) values(?,?,?)";
						try {
							tPreparedStmt = tHelper.createPrepareStatement(tEmployeeSql, ResultSet.TYPE_SCROLL_INSENSITIVE,
									ResultSet.CONCUR_READ_ONLY);
							tPreparedStmt.setString(1, tMap.get("userId").toString());
							tPreparedStmt.setString(2, tMap.get("orgId").toString());
							tPreparedStmt.setString(3, tMap.get("userId").toString());
							tPreparedStmt.executeUpdate();
						} catch (PersistenceException e) {
							log.error(e);
							throw new ServiceException(e);
						} catch (SQLException e) {
							log.error(e);
							throw new ServiceException(e);
						} finally {
							tHelper.releaseResource();
						}
						tEmployeeSet.add(tEmployeeStr);
					}
				}
			}
			if (log.isInfoEnabled())
				log.info("End processing [EmployeePartJob]");
		} else if ("FunctionDefinitionFields".equals(pMappingName)) {
			if (log.isInfoEnabled())
				log.info("Start processing [FunctionDefinition]");
			// FunctionDefinition stage: the table is emptied first so each run rebuilds the whole
			// set of definitions rather than adding to an old one.
			try {
				tPreparedStmt = tHelper.createPrepareStatement("delete SYN_FunctionDefinition",
						ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
				tPreparedStmt.executeUpdate();
			} catch (PersistenceException e) {
				log.error(e);
				throw new ServiceException(e);
			} catch (SQLException e) {
				log.error(e);
				throw new ServiceException(e);
			} finally {
				tHelper.releaseResource();
			}

			// Both sets remove duplicates, so an org|defName pair reached from several maps is
			// inserted only once.
			Set tOrgSet = new HashSet();
			Set tFunctionDefinitionSet = new HashSet();

			String tOrgSelectSql = "select orgId from SYN_Org";
			try {
				tPreparedStmt = tHelper.createPrepareStatement(tOrgSelectSql, ResultSet.TYPE_SCROLL_INSENSITIVE,
						ResultSet.CONCUR_READ_ONLY);
				// Only org ids are needed; they feed the Root expansion below.
				tRSet = tPreparedStmt.executeQuery();

				while (tRSet.next()) {
					tOrgSet.add(tRSet.getString("orgId"));
				}
			} catch (PersistenceException e) {
				log.error(e);
				throw new ServiceException(e);
			} catch (SQLException e) {
				log.error(e);
				throw new ServiceException(e);
			} finally {
				tHelper.releaseResource();
			}

			for (Iterator it = pMappingList.iterator(); it.hasNext();) {
				Map tMap = (Map) it.next();
				// orgId "Root" means the definition applies to every org staged in SYN_Org.
				// Example: with orgs A and B, a map with orgId Root and defName Clerk adds
				// "A|Clerk" and "B|Clerk", and a later map with orgId A and defName Clerk adds
				// nothing new. If SYN_Org is empty, Root maps add nothing.
				if ("Root".equals(tMap.get("orgId").toString())) {
					for (Iterator tOrgSetIt = tOrgSet.iterator(); tOrgSetIt.hasNext();) {
						tFunctionDefinitionSet
								.add(tOrgSetIt.next().toString() + "|" + tMap.get("defName").toString());
					}
				} else {
					tFunctionDefinitionSet.add(tMap.get("orgId").toString() + "|" + tMap.get("defName").toString());
				}
			}

			String tFunctionDefinitionSql = "insert into SYN_FunctionDefinition (orgId, defName) values (?, ?)";
			for (Iterator tFunctionDefinitionSetIt = tFunctionDefinitionSet.iterator(); tFunctionDefinitionSetIt
					.hasNext();) {
				String tFunctionDefinitionSetStr = tFunctionDefinitionSetIt.next().toString();
				// Splitting on the escaped '|' recovers orgId and defName in that order.
				String[] tFunctionDefinitionArray = tFunctionDefinitionSetStr.split("\\|");

				try {
					tPreparedStmt = tHelper.createPrepareStatement(tFunctionDefinitionSql,
							ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
					tPreparedStmt.setString(1, tFunctionDefinitionArray[0]);
					tPreparedStmt.setString(2, tFunctionDefinitionArray[1]);
					tPreparedStmt.executeUpdate();
				} catch (PersistenceException e) {
					log.error(e);
					throw new ServiceException(e);
				} catch (SQLException e) {
					log.error(e);
					throw new ServiceException(e);
				} finally {
					tHelper.releaseResource();
				}
			}
			if (log.isInfoEnabled())
				log.info("End processing [FunctionDefinition]");
		} else if ("AdditionalProcessingFields".equals(pMappingName)) {
			// AdditionalProcessing stage: fills gaps in staged functions from the live function
			// tables, demotes main functions in invalid units and builds SYN_UnitLevel.
			if (log.isInfoEnabled())
				log.info("Start processing [AdditionalProcessing]");

			Map tFunctionsMap = new HashMap();

			// Reads every live function with its user, unit and org ids plus its manager and
			// level; the left joins keep functions lacking either, and for those getString returns
			// null, which string concatenation turns into the text "null".
			String tFunctionsSelectSql = "select U1.id userId, OU.id unitId, O.id orgId, FL.functionLevelName levelName, U2.id managerId "
					+ "from Functions F inner join OrganizationUnit OU on OU.OID = F.organizationUnitOID "
					+ "inner join Organization O on O.OID = OU.organizationOID "
					+ "inner join Users U1 on U1.OID = F.occupantOID "
					+ "left join Users U2 on U2.OID = F.specifiedManagerOID "
					+ "left join FunctionLevel FL on FL.OID = F.approvalLevelOID " + "order by userId, unitId, orgId";
			try {
				tPreparedStmt = tHelper.createPrepareStatement(tFunctionsSelectSql, ResultSet.TYPE_SCROLL_INSENSITIVE,
						ResultSet.CONCUR_READ_ONLY);
				tRSet = tPreparedStmt.executeQuery();
				while (tRSet.next()) {
					// The key is userId|unitId|orgId and the value managerId|levelName; if two
					// live rows share a key, the one read last replaces the earlier one.
					tFunctionsMap.put(tRSet.getString("userId") + "|" + tRSet.getString("unitId") + "|"
							+ tRSet.getString("orgId"), tRSet.getString("managerId") + "|" + tRSet.getString("levelName"));
				}
			} catch (PersistenceException e) {
				log.error(e);
				throw new ServiceException(e);
			} catch (SQLException e) {
				log.error(e);
				throw new ServiceException(e);
			} finally {
				tHelper.releaseResource();
			}

			Map tSyncFunctionsMap = new HashMap();
			// Only staged functions missing a manager or a level are loaded, keyed the same way as
			// the live map so the two can be matched.
			String tSyncFunctionsSelectSql = "select userId, unitId, orgId, levelName, managerId  "
					+ "from SYN_Functions where levelName is null or managerId is null order by userId";
			try {
				tPreparedStmt = tHelper.createPrepareStatement(tSyncFunctionsSelectSql, ResultSet.TYPE_SCROLL_INSENSITIVE,
						ResultSet.CONCUR_READ_ONLY);
				tRSet = tPreparedStmt.executeQuery();
				while (tRSet.next()) {
					tSyncFunctionsMap.put(tRSet.getString("userId") + "|" + tRSet.getString("unitId") + "|"
							+ tRSet.getString("orgId"), tRSet.getString("managerId") + "|" + tRSet.getString("levelName"));
				}
			} catch (PersistenceException e) {
				log.error(e);
				throw new ServiceException(e);
			} catch (SQLException e) {
				log.error(e);
				throw new ServiceException(e);
			} finally {
				tHelper.releaseResource();
			}

			Set tSet = tSyncFunctionsMap.keySet();
			for (Iterator tSetIt = tSet.iterator(); tSetIt.hasNext();) {
				String tSyncMapKey = tSetIt.next().toString();
				String tMapValue = (String) tFunctionsMap.get(tSyncMapKey);
				// Staged rows with no live counterpart are left as they are.
				if (tMapValue != null) {
					String tSyncMapValue = (String) tSyncFunctionsMap.get(tSyncMapKey);
					String[] tSyncMapKeyArray = tSyncMapKey.split("\\|");
					String[] tSyncMapValueArray = tSyncMapValue.split("\\|");
					String[] tMapValueArray = tMapValue.split("\\|");
					String tManagerId = null;
					String tLevelName = null;

					// Each field keeps its staged value when present and otherwise takes the live
					// one, where "null" is the text produced by concatenating a NULL column.
					// Example: staged "null|L2" and live "M7|L1" give managerId M7 and levelName
					// L2; staged "null|null" and live "null|L1" give NULL and L1.
					if (!"null".equals(tSyncMapValueArray[0])) {
						tManagerId = tSyncMapValueArray[0];
					} else {
						if (!"null".equals(tMapValueArray[0])) {
							tManagerId = tMapValueArray[0];
						}
					}

					if (!"null".equals(tSyncMapValueArray[1])) {
						tLevelName = tSyncMapValueArray[1];
					} else {
						if (!"null".equals(tMapValueArray[1])) {
							tLevelName = tMapValueArray[1];
						}
					}

					// Both columns are written, so a field that neither side had stays NULL.
					String tFunctionsSql = "update SYN_Functions set managerId=?, levelName=? where userId=? and unitId=? and orgId=?";
					try {
						tPreparedStmt = tHelper.createPrepareStatement(tFunctionsSql, ResultSet.TYPE_SCROLL_INSENSITIVE,
								ResultSet.CONCUR_READ_ONLY);
						tPreparedStmt.setString(1, tManagerId);
						tPreparedStmt.setString(2, tLevelName);
						tPreparedStmt.setString(3, tSyncMapKeyArray[0]);
						tPreparedStmt.setString(4, tSyncMapKeyArray[1]);
						tPreparedStmt.setString(5, tSyncMapKeyArray[2]);
						tPreparedStmt.executeUpdate();
					} catch (PersistenceException e) {
						log.error(e);
						throw new ServiceException(e);
					} catch (SQLException e) {
						log.error(e);
						throw new ServiceException(e);
					} finally {
						tHelper.releaseResource();
					}
				}
			}

			Set tUnitIsNotVaildSet = new HashSet();
			// Finds main functions whose unit is marked invalid; each key is built as
			// userId|unitId|orgId, the order the update's parameters expect.
			String tUnitIsNotValidSelectSQL = "select F.orgId, F.unitId, F.userId from SYN_Unit U inner join SYN_Functions F "
					+ "on U.orgId = F.orgId and U.unitId = F.unitId where U.isValid = '0' and F.isMain = '1'";
			try {
				tPreparedStmt = tHelper.createPrepareStatement(tUnitIsNotValidSelectSQL, ResultSet.TYPE_SCROLL_INSENSITIVE,
						ResultSet.CONCUR_READ_ONLY);
				tRSet = tPreparedStmt.executeQuery();
				while (tRSet.next()) {
					tUnitIsNotVaildSet.add(tRSet.getString("userId") + "|" + tRSet.getString("unitId") + "|"
							+ tRSet.getString("orgId"));
				}
			} catch (PersistenceException e) {
				log.error(e);
				throw new ServiceException(e);
			} catch (SQLException e) {
				log.error(e);
				throw new ServiceException(e);
			} finally {
				tHelper.releaseResource();
			}

			for (Iterator tUnitIsNotVaildSetIt = tUnitIsNotVaildSet.iterator(); tUnitIsNotVaildSetIt.hasNext();) {
				String tUnitIsNotVaildStr = tUnitIsNotVaildSetIt.next().toString();
				String[] tUnitIsNotVaildArray = tUnitIsNotVaildStr.split("\\|");
				// Such functions are demoted to isMain '0', so no user keeps a main function in an
				// invalid unit.
				String tUnitIsNotValidUpdateSQL = "update SYN_Functions set isMain = '0' where userId = ? and unitId = ? and orgId = ?";

				try {
					tPreparedStmt = tHelper.createPrepareStatement(tUnitIsNotValidUpdateSQL, ResultSet.TYPE_SCROLL_INSENSITIVE,
							ResultSet.CONCUR_READ_ONLY);
					tPreparedStmt.setString(1, tUnitIsNotVaildArray[0]);
					tPreparedStmt.setString(2, tUnitIsNotVaildArray[1]);
					tPreparedStmt.setString(3, tUnitIsNotVaildArray[2]);
					tPreparedStmt.executeUpdate();
				} catch (PersistenceException e) {
					log.error(e);
					throw new ServiceException(e);
				} catch (SQLException e) {
					log.error(e);
					throw new ServiceException(e);
				} finally {
					tHelper.releaseResource();
				}
			}

			try {
				// Each distinct non-empty level name per org in SYN_Unit becomes one SYN_UnitLevel
				// row, with the name stored as both levelName and levelValue; ordering by orgId
				// then levelName fixes the insert order.
				String tUnitLevelSelectSql = "select distinct orgId,levelName from SYN_Unit where levelName <> ''  order by orgId, levelName ";
				tPreparedStmt = tHelper.createPrepareStatement(tUnitLevelSelectSql, ResultSet.TYPE_SCROLL_INSENSITIVE,
						ResultSet.CONCUR_READ_ONLY);
				tRSet = tPreparedStmt.executeQuery();
				while (tRSet.next()) {
					String tUnitLevelSql = "insert into SYN_UnitLevel(levelName,orgId,levelValue) values(?,?,?)";
					tPreparedStmt = tHelper.createPrepareStatement(tUnitLevelSql, ResultSet.TYPE_SCROLL_INSENSITIVE,
							ResultSet.CONCUR_READ_ONLY);
					tPreparedStmt.setString(1, tRSet.getString("levelName"));
					tPreparedStmt.setString(2, tRSet.getString("orgId"));
					tPreparedStmt.setString(3, tRSet.getString("levelName"));
					tPreparedStmt.executeUpdate();
				}
			} catch (PersistenceException e) {
				log.error(e);
				throw new ServiceException(e);
			} catch (SQLException e) {
				log.error(e);
				throw new ServiceException(e);
			} finally {
				tHelper.releaseResource();
			}
			if (log.isInfoEnabled())
				log.info("End processing [AdditionalProcessing]");
		} else if ("SyncOrgFields".equals(pMappingName)) {
			// SyncOrgFields stage: the only one that returns a non-empty string.
			if (log.isInfoEnabled())
				log.info("Start processing [SyncOrg]");
			// Clean up SyncOrg cfg
			SyncOrgCfg.removeInstance();
			// Both shared instances are discarded before SyncOrg is constructed; the counts read
			// below come from ErrorDataLogUtil.getInstance after that construction.
			ErrorDataLogUtil.removeInstance();
			log.info("Remove instance: SyncOrgCfg/ErrorDataLogUtil");
			// execute SyncOrg program
			new SyncOrg();
			// The summary holds the batch token and the error and warning counts; it is built
			// before the error check but only returned when the error count is zero, since any
			// error throws instead, while warnings alone never fail the stage.
			String tResultStr = "Organization Synchronization of:" + ErrorDataLogUtil.getInstance().getBatchToken()
					+ " finished with " + ErrorDataLogUtil.getInstance().getErrorCount() + " error(s) and "
					+ ErrorDataLogUtil.getInstance().getWarnCount() + " warning(s).";
			if (ErrorDataLogUtil.getInstance().getErrorCount() > 0) {
				log.error("SyncOrg fail. error count: " + ErrorDataLogUtil.getInstance().getErrorCount());
				throw new ServiceException("SyncOrg fail. error count: " + ErrorDataLogUtil.getInstance().getErrorCount());
			}
			if (log.isInfoEnabled())
				log.info("End processing [SyncOrg]");
			return tResultStr;
		} else {
			// An unrecognised mapping name is only logged as a warning; nothing is written and the
			// method falls through to return an empty string.
			log.warn("No Match MappingName: [" + pMappingName + "]");
		}
		// Every stage except SyncOrgFields ends here with an empty result.
		return "";
	}
}
