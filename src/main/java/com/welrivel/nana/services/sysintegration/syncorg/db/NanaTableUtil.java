/*
 * Loads organization-structure data from one database into the collections inherited from
 * AbsSyncTableUtil, one build method per kind of element. Each build method gets the shared
 * connection from getConnection, runs one fixed SELECT with no parameters, maps each row to a
 * domain object, and assigns the finished list or OrgElementHashtable to its inherited field. The
 * tables are keyed by an OrgElementKey of an element id plus an organization id, so the same id
 * under two organizations gives two entries. initConnectionParams supplies the driver class,
 * connection string, user and password from the global section of the SyncOrgCfg singleton. Most
 * SQL failures are logged, printed and rethrown as RuntimeException, and the emp table does this
 * for any exception. Role definitions and roles are never queried and are always set to empty
 * lists.
 */
package com.welrivel.nana.services.sysintegration.syncorg.db;

import com.welrivel.nana.services.sysintegration.syncorg.cfg.SyncOrgCfg;
import com.welrivel.nana.services.sysintegration.syncorg.domain.Dept;
import com.welrivel.nana.services.sysintegration.syncorg.domain.DeptLvDef;
import com.welrivel.nana.services.sysintegration.syncorg.domain.DeptRelation;
import com.welrivel.nana.services.sysintegration.syncorg.domain.Emp;
import com.welrivel.nana.services.sysintegration.syncorg.domain.Func;
import com.welrivel.nana.services.sysintegration.syncorg.domain.FuncDef;
import com.welrivel.nana.services.sysintegration.syncorg.domain.FuncLvDef;
import com.welrivel.nana.services.sysintegration.syncorg.domain.Group;
import com.welrivel.nana.services.sysintegration.syncorg.domain.GroupUser;
import com.welrivel.nana.services.sysintegration.syncorg.domain.Org;
import com.welrivel.nana.services.sysintegration.syncorg.domain.Substitue;
import com.welrivel.nana.services.sysintegration.syncorg.domain.Title;
import com.welrivel.nana.services.sysintegration.syncorg.domain.TitleDef;
import com.welrivel.nana.services.sysintegration.syncorg.domain.User;
import com.welrivel.nana.services.sysintegration.syncorg.domain.data_structure.OrgElementHashtable;
import com.welrivel.nana.services.sysintegration.syncorg.domain.data_structure.OrgElementKey;
import com.welrivel.nana.services.sysintegration.syncorg.excption.MissingAttrExcpetion;
import com.welrivel.nana.util.logging.NaNaLog;
import com.welrivel.nana.util.logging.NaNaLogFactory;

import java.io.IOException;
import java.sql.Connection;
import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;

/**
 * Each override reads one query into one inherited field, and the overrides share no state other
 * than the connection from getConnection. Any one of them can therefore be rerun alone to refresh
 * its collection.
 */
public class NanaTableUtil extends AbsSyncTableUtil {

	private static NaNaLog log = NaNaLogFactory.getLog(NanaTableUtil.class);

	/**
	 * Adds nothing to the superclass constructor. The checked exceptions are declared so that
	 * anything that constructor throws reaches the caller unchanged.
	 */
	public NanaTableUtil() throws IOException, SQLException {
		super();

	}

	/*
	 * 連接驅動程式設定
	 * 
	 * @see com.welrivel.nana.services.sysintegration.syncorg.db.AbsSyncTableUtil#initConnectionParams()
	 */
	@Override
	protected void initConnectionParams() throws IOException {

		// Only copies configuration values into the inherited connection fields and opens nothing.
		// The singleton is looked up again for each of the four values.
		this.driverClass = SyncOrgCfg.getInstance().getGlobalCfg().getNanaDbDriverClass();
		this.connectionString = SyncOrgCfg.getInstance().getGlobalCfg().getNanaDbConnectionString();
		this.userId = SyncOrgCfg.getInstance().getGlobalCfg().getNanaDbUser();
		this.passwd = SyncOrgCfg.getInstance().getGlobalCfg().getNanaDbPassword();
	}

	/*
	 * (非 Javadoc)
	 * 
	 * @see
	 * com.welrivel.nana.services.sysintegration.syncorg.db.AbsSyncTableUtil#buildOrgList()
	 */
	@Override
	public void buildOrgList() {

		ArrayList<Org> tResultList = new ArrayList<Org>();

		try {
			// The connection is not in the resource block and is not closed here, while the
			// statement and result set are. Every build method below makes the same call.
			Connection conn = this.getConnection();
			// step3 創建statement類
			try (PreparedStatement tPreparedStatement = conn.prepareStatement("SELECT Organization.organizationName AS OrgName, Organization.id AS OrgId FROM Organization");

			// step4 執行語句，得到結果集
			ResultSet tResultSet = tPreparedStatement.executeQuery()) {

			// Columns are read by their SQL aliases. JDBC matches column labels without regard to
			// case, so OrgId and OrgName resolve whatever case the driver reports.
			while (tResultSet.next()) {
				String tOrgId = tResultSet.getString("OrgId");
				String tOrgName = tResultSet.getString("OrgName");
				Org tOrg = new Org(tOrgId, tOrgName);
				tResultList.add(tOrg);
			}
			// The try-with-resources block also closes both resources on exit, including when
			// reading a row throws. Closing a JDBC resource that is already closed has no effect,
			// so these calls and the automatic close do not conflict.
			tResultSet.close();
			tPreparedStatement.close();
			}

		} catch (SQLException ex) {
			log.error("NANA SQLException: " + ex.getMessage());
			ex.printStackTrace();
			// Wrapping in RuntimeException lets the abstract build method be called without
			// catching a checked exception. The message is logged first because the stack trace
			// goes only to standard error.
			throw new RuntimeException(ex);
		}
		// The field is replaced only after every row has been read. An SQLException is rethrown
		// unchecked before this point, and the previous list stays in place. Every build method in
		// this class follows the same pattern.
		this.orgList = tResultList;
	}

	@Override
	public void buildFuncDefList() {

		// Definitions are keyed by definition name plus organization id, so two organizations can
		// each have a definition with the same name.
		OrgElementHashtable<FuncDef> tResult = new OrgElementHashtable<FuncDef>();

		try {
			Connection conn = this.getConnection();
			// step3 創建statement類
			try (PreparedStatement tPreparedStatement = conn.prepareStatement(	"SELECT FunctionDefinition.functionDefinitionName AS DefinitionName, Organization.id AS OrgId " +
																			"FROM FunctionDefinition, Organization " +
																			"WHERE FunctionDefinition.organizationOID = Organization.OID ");
			
			// step4 執行語句，得到結果集
			ResultSet tResultSet = tPreparedStatement.executeQuery()) {

			// The WHERE clause is an inner join, so a definition whose organizationOID matches no
			// Organization row is left out. OrgId is the organization's id column, not its OID.
			while (tResultSet.next()) {
				String tDefName = tResultSet.getString("DefinitionName");
				String tOrgId = tResultSet.getString("OrgId");
				FuncDef tFunctionDef = new FuncDef(tDefName, tOrgId);
				OrgElementKey tFuncDefKey = new OrgElementKey(tDefName, tOrgId);
				tResult.put(tFuncDefKey, tFunctionDef);
			}
			tResultSet.close();
			tPreparedStatement.close();
			}

		} catch (SQLException ex) {
			log.error("NANA SQLException: " + ex.getMessage());
			ex.printStackTrace();
			throw new RuntimeException(ex);
		}
		this.funcDefList = tResult;
	}

	/*
	 * (非 Javadoc)
	 * 
	 * @see
	 * com.welrivel.nana.services.sysintegration.syncorg.db.AbsSyncTableUtil#buildTitleDefList
	 * ()
	 */
	@Override
	public void buildTitleDefList() {
		// Unlike function definitions, title definitions go into a plain list, so rows that repeat
		// the same name and organization are all kept.
		ArrayList<TitleDef> tResultList = new ArrayList<TitleDef>();

		try {
			Connection conn = this.getConnection();
			// step3 創建statement類
			try (PreparedStatement tPreparedStatement = conn.prepareStatement("SELECT TitleDefinition.titleDefinitionName AS DefinitionName, org.id AS OrgId " +
					   														"FROM TitleDefinition INNER JOIN(SELECT OID,id FROM Organization)org ON org.OID=TitleDefinition.organizationOID");

			// step4 執行語句，得到結果集
			ResultSet tResultSet = tPreparedStatement.executeQuery()) {

			// Joining against a subquery of only OID and id returns the same rows as joining
			// Organization directly. Titles without a matching organization are dropped.
			while (tResultSet.next()) {
				String tDefName = tResultSet.getString("DefinitionName");
				String tOrgId = tResultSet.getString("OrgId");
				TitleDef tTitleDef = new TitleDef(tDefName, tOrgId);
				tResultList.add(tTitleDef);
			}
			tResultSet.close();
			tPreparedStatement.close();
			}

		} catch (SQLException ex) {
			log.error("NANA SQLException: " + ex.getMessage());
			ex.printStackTrace();
			throw new RuntimeException(ex);
		}
		this.titleDefList = tResultList;
	}

	/*
	 * (非 Javadoc)
	 * 
	 * @see
	 * com.welrivel.nana.services.sysintegration.syncorg.db.AbsSyncTableUtil#buildFuncLvDefList
	 * ()
	 */
	@Override
	public void buildFuncLvDefList() {

		// Each level keeps the name, numeric level value and organization id of one FunctionLevel
		// row that has a matching organization.
		ArrayList<FuncLvDef> tResultList = new ArrayList<FuncLvDef>();

		try {
			Connection conn = this.getConnection();
			// step3 創建statement類
			try (PreparedStatement tPreparedStatement = conn.prepareStatement("SELECT functionLevelName AS DefinitionName, levelValue, Organization.id AS OrgId " +
																			"FROM FunctionLevel, Organization " +
																			"WHERE Organization.OID = FunctionLevel.organizationOID");

			// step4 執行語句，得到結果集
			ResultSet tResultSet = tPreparedStatement.executeQuery()) {

			while (tResultSet.next()) {
				String tDefName = tResultSet.getString("DefinitionName");
				// The label LevelValue matches the levelValue column because JDBC labels ignore
				// case. getInt returns 0 for an SQL NULL, so a level with no value arrives as
				// level 0.
				int tLvValue = tResultSet.getInt("LevelValue");
				String tOrgId = tResultSet.getString("OrgId");
				FuncLvDef tFuncLvDef = new FuncLvDef(tDefName, tLvValue, tOrgId);
				tResultList.add(tFuncLvDef);
			}
			tResultSet.close();
			tPreparedStatement.close();
			}

		} catch (SQLException ex) {
			log.error("NANA SQLException: " + ex.getMessage());
			ex.printStackTrace();
			throw new RuntimeException(ex);
		}
		this.funcLvDefList = tResultList;
	}

	/*
	 * (非 Javadoc)
	 * 
	 * @see
	 * com.welrivel.nana.services.sysintegration.syncorg.db.AbsSyncTableUtil#buildDeptLvDefList()
	 */
	@Override
	public void buildDeptLvDefList() {

		// Same shape as the function levels, but read from OrganizationUnitLevel, and the name is
		// read under its column name because the query gives it no alias.
		ArrayList<DeptLvDef> tResultList = new ArrayList<DeptLvDef>();
		try {
			Connection conn = this.getConnection();
			
			// step3 創建statement類
			try (PreparedStatement tPreparedStatement = conn.prepareStatement(	"SELECT organizationUnitLevelName, levelValue, Organization.id AS OrgId " +
																			"FROM OrganizationUnitLevel, Organization " +
																			"WHERE Organization.OID = OrganizationUnitLevel.organizationOID");
			// step4 執行語句，得到結果集
			ResultSet tResultSet = tPreparedStatement.executeQuery()) {

			while (tResultSet.next()) {
				String tDefName = tResultSet.getString("organizationUnitLevelName");
				int tLvValue = tResultSet.getInt("levelValue");
				String tOrgId = tResultSet.getString("OrgId");
				DeptLvDef tDeptLvDef = new DeptLvDef(tDefName, tLvValue, tOrgId);
				tResultList.add(tDeptLvDef);
			}
			tResultSet.close();
			tPreparedStatement.close();
			}

		} catch (SQLException ex) {
			log.error("NANA SQLException: " + ex.getMessage());
			ex.printStackTrace();
			throw new RuntimeException(ex);
		}
		this.deptLvDefList = tResultList;
	}

	/*
	 * (非 Javadoc)
	 * 
	 * @see
	 * com.welrivel.nana.services.sysintegration.syncorg.db.AbsSyncTableUtil#buildDeptTable()
	 */
	@Override
	public void buildDeptTable() {
		// Departments are keyed by department id plus organization id. The inner join on
		// Organization drops units with no matching organization.
		OrgElementHashtable<Dept> tResult = new OrgElementHashtable<Dept>();
		try {
			Connection conn = this.getConnection();
			// step3 創建statement類
			try (PreparedStatement tPreparedStatement = conn.prepareStatement( "SELECT OrganizationUnit.id AS deptId, OrganizationUnit.organizationUnitName AS deptName, OrganizationUnit.organizationUnitType AS type, Users.id AS managerId, Organization.id As orgId, OrganizationUnitLevel.organizationUnitLevelName AS levelName, OrganizationUnitLevel.levelValue AS levelValue " +
					"FROM OrganizationUnit INNER JOIN Organization ON Organization.OID = OrganizationUnit.organizationOID LEFT OUTER JOIN Users ON Users.OID = OrganizationUnit.managerOID " +
					"LEFT OUTER JOIN OrganizationUnitLevel ON OrganizationUnitLevel.OID=OrganizationUnit.levelOID ");

			// step4 執行語句，得到結果集
			ResultSet tResultSet = tPreparedStatement.executeQuery()) {

			// The two LEFT OUTER JOINs keep units that have no manager or no level. In that case
			// managerId or levelName is null and is passed on as null.
			while (tResultSet.next()) {
				String tDeptId = tResultSet.getString("deptId");
				String tDeptName = tResultSet.getString("deptName");
				String tManagerId = tResultSet.getString("managerId");
				String tOrgId = tResultSet.getString("orgId");
				String tLevelName = tResultSet.getString("levelName");
				// getInt gives a primitive that is boxed into Integer and unboxed again below. An
				// SQL NULL type arrives as 0. The selected levelValue column is not read here.
				Integer tType = tResultSet.getInt("type");
				Dept tDepartment = new Dept(tDeptId, tDeptName, tManagerId, tOrgId, tType.intValue());

				// The constructor takes no level, so the level name is set separately after
				// construction.
				tDepartment.setLevel(tLevelName);
				OrgElementKey tKey = new OrgElementKey(tDeptId, tOrgId);
				tResult.put(tKey, tDepartment);
			}
			tResultSet.close();
			tPreparedStatement.close();
			}

		} catch (SQLException ex) {
			log.error("NANA SQLException: " + ex.getMessage());
			ex.printStackTrace();
			throw new RuntimeException(ex);
		}
		this.deptTable = tResult;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.welrivel.nana.services.sysintegration.syncorg.db.AbsSyncTableUtil#
	 * buildDeptRelationList()
	 */
	@Override
	public void buildDeptRelationList() {

		// Each row links one unit to its parent unit within the same result, using ids rather than
		// OIDs.
		ArrayList<DeptRelation> tResult = new ArrayList<DeptRelation>();
		try {
			Connection conn = this.getConnection();
			// step3 創建statement類
			try (PreparedStatement tPreparedStatement = conn.prepareStatement("SELECT OrganizationUnit.id AS Deptid, parentDept.id AS DeptParentId,  Organization.id As OrgId  FROM OrganizationUnit INNER JOIN Organization  ON OrganizationUnit.organizationOID = Organization.OID LEFT OUTER JOIN OrganizationUnit parentDept ON OrganizationUnit.superUnitOID = parentDept.OID ");

			// step4 執行語句，得到結果集
			ResultSet tResultSet = tPreparedStatement.executeQuery()) {

			// The self join on superUnitOID is a LEFT OUTER JOIN, so top units still appear. For
			// example, a unit A with no parent gives DeptRelation(A, null, its org id).
			while (tResultSet.next()) {
				String tDeptId = tResultSet.getString("DeptId");
				String tParentDeptId = tResultSet.getString("DeptParentId");
				String tOrgId = tResultSet.getString("OrgId");
				DeptRelation tDeptRelation = new DeptRelation(tDeptId, tParentDeptId, tOrgId);
				tResult.add(tDeptRelation);
			}
			tResultSet.close();
			tPreparedStatement.close();
			}

		} catch (SQLException ex) {
			log.error("NANA SQLException: " + ex.getMessage());
			ex.printStackTrace();
			throw new RuntimeException(ex);
		}
		this.deptRelationList = tResult;
	}

	/*
	 * (非 Javadoc)
	 * 
	 * @see
	 * com.welrivel.nana.services.sysintegration.syncorg.db.AbsSyncTableUtil#buildUserList()
	 */
	@Override
	public void buildUserList() {
		// Users are read with SELECT *, so each column name below must exist in the Users table or
		// getString and getInt throw SQLException.
		ArrayList<User> tResult = new ArrayList<User>();
		try {
			Connection conn = this.getConnection();
			// step3 創建statement類
			try (PreparedStatement tPreparedStatement = conn.prepareStatement("SELECT * FROM Users ");

			// step4 執行語句，得到結果集
			ResultSet tResultSet = tPreparedStatement.executeQuery()) {

			while (tResultSet.next()) {
				String tUserId = tResultSet.getString("id");
				String tUserName = tResultSet.getString("userName");
				String tMailAddress = tResultSet.getString("mailAddress");
				String tPhoneNumber = tResultSet.getString("phoneNumber");
				int tLangType = tResultSet.getInt("languageType");
				// getDate returns null when leaveDate is NULL, and that null goes into the User
				// unchanged.
				java.sql.Date tLeaveDate = tResultSet.getDate("leaveDate");
				String tLdapId = tResultSet.getString("ldapid");
				// The account with id administrator is skipped here and in buildEmpTable, so it
				// never appears in the user list or the employee table.
				if (!tUserId.equals("administrator")){
					boolean tEnableSub = false;
					int tEnableSubInt = tResultSet.getInt("enableSubstitute");
					// Only the value 1 enables substitution. A 0, any other number, or a NULL
					// (read by getInt as 0) all give false.
					if (tEnableSubInt == 1){
						tEnableSub = true;
					}
					User tUser = new User(tUserId, tUserName, tMailAddress,
							tPhoneNumber, tLangType, tLeaveDate, tLdapId, tEnableSub);

					tResult.add(tUser);
				}
			}
			tResultSet.close();
			tPreparedStatement.close();
			}

		} catch (SQLException ex) {
			log.error("SQLException: " + ex.getMessage());
			ex.printStackTrace();
			throw new RuntimeException(ex);
		}
		this.userList = tResult;

	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.welrivel.nana.services.sysintegration.syncorg.db.AbsSyncTableUtil#
	 * buildEmpTable()
	 */
	@Override
	public void buildEmpTable() {
		// The three-table WHERE join keeps only users who have an Employee row with a matching
		// organization. A user who is an employee in two organizations gives two entries, for
		// example keys (u1, orgA) and (u1, orgB).
		OrgElementHashtable<Emp> tResult = new OrgElementHashtable<Emp>();
		try {
			Connection conn = this.getConnection();
			// step3 創建statement類
			try (PreparedStatement tPreparedStatement = conn.prepareStatement("SELECT Users.id AS userId, userName, mailAddress, phoneNumber, leaveDate, ldapid,languageType as langtype, Organization.id AS OrgId, Employee.employeeId AS empId, Users.enableSubstitute AS enableSub " +
	                        														"FROM Users, Organization, Employee " +
	                        														"WHERE Employee.userOID = Users.OID AND Organization.OID = Employee.organizationOID");

			// step4 執行語句，得到結果集
			ResultSet tResultSet = tPreparedStatement.executeQuery()) {

			while (tResultSet.next()) {
				String tUserId = tResultSet.getString("UserId");
				String tUserName = tResultSet.getString("UserName");
				String tMailAddress = tResultSet.getString("MailAddress");
				String tPhoneNumber = tResultSet.getString("PhoneNumber");
				int tLangType = tResultSet.getInt("LangType");
				java.sql.Date tLeaveDate = tResultSet.getDate("LeaveDate");
				String tEmpId = tResultSet.getString("EmpId");
				String tLdapId = tResultSet.getString("ldapid");
				String tOrgId = tResultSet.getString("OrgId");
				// The read order does not matter for the skip. All columns are read before the
				// administrator check, but the row is only built if the check passes.
				if (!tUserId.equals("administrator")){
					boolean tEnableSub = false;
					// Same rule as in buildUserList: only 1 means substitution is enabled, here
					// read through the enableSub alias.
					int tEnableSubInt = tResultSet.getInt("enableSub");
					if (tEnableSubInt == 1){
						tEnableSub = true;
					}
					Emp tEmp = new Emp(tUserId, tUserName, tMailAddress,
							tPhoneNumber, tLangType, tLeaveDate, tEmpId, tLdapId, tOrgId, tEnableSub);
					OrgElementKey tKey = new OrgElementKey(tEmp.getUserId(), tOrgId);
					tResult.put(tKey, tEmp);
				}
			}
			tResultSet.close();
			tPreparedStatement.close();
			}

		} catch (Exception ex) {
			log.error("SQLException: " + ex.getMessage());
			ex.printStackTrace();
			throw new RuntimeException(ex);
		}
		// This handler catches any Exception, not only SQLException, so runtime errors raised in
		// the loop are also rethrown and no partial table is assigned.
		this.empTable = tResult;
	}

	/*
	 * (非 Javadoc)
	 * 
	 * @see
	 * com.welrivel.nana.services.sysintegration.syncorg.db.AbsSyncTableUtil#buildSubsList()
	 */
	@Override
	public void buildSubsList() {
		// Users is joined twice, under the aliases u and s, to turn the owner OID and the
		// substitute OID into user ids. Both joins are inner, so a definition whose owner or
		// substitute has no Users row is dropped.
		ArrayList<Substitue> tResult = new ArrayList<Substitue>();
		try {
			Connection conn = this.getConnection();
			// step3 創建statement類
			try (PreparedStatement tPreparedStatement = conn.prepareStatement( "SELECT u.id AS UserId, s.id AS SubId FROM DefaultSubstituteDefinition INNER JOIN(SELECT id,OID FROM Users)u ON u.OID=DefaultSubstituteDefinition.ownerOID INNER JOIN(SELECT id,OID FROM Users)s ON s.OID=DefaultSubstituteDefinition.substituteOID ");

			// step4 執行語句，得到結果集
			ResultSet tResultSet = tPreparedStatement.executeQuery()) {
			while (tResultSet.next()) {
				String tUserId = tResultSet.getString("UserId");
				String tSubId = tResultSet.getString("SubId");
				Substitue tSubstitue = new Substitue(tUserId, tSubId);
				tResult.add(tSubstitue);
			}
			tResultSet.close();
			tPreparedStatement.close();
			}

		} catch (SQLException ex) {
			log.error("NANA SQLException: " + ex.getMessage());
			ex.printStackTrace();
			throw new RuntimeException(ex);
		}

		this.subsList = tResult;
	}

	/*
	 * (非 Javadoc)
	 * 
	 * @see
	 * com.welrivel.nana.services.sysintegration.syncorg.db.AbsSyncTableUtil#buildFuncList()
	 */
	@Override
	public void buildFuncList() {
		// The inner joins require an occupant, a unit, a definition and an organization for every
		// function row. The left joins keep rows with no approval level or no specified manager,
		// and those values are then null.
		ArrayList<Func> tResult = new ArrayList<Func>();
		try {
			Connection conn = this.getConnection();
			// step3 創建statement類
			try (PreparedStatement tPreparedStatement = conn.prepareStatement("SELECT OrganizationUnit.id AS DeptId, Users.id AS UserId, FunctionDefinition.functionDefinitionName AS Functionname, Functions.isMain, Organization.id AS OrgId, OrganizationUnit.organizationUnitType AS type, FunctionLevel.functionLevelName AS LevelName, FunctionLevel.levelValue AS LevelValue, manager.id AS ManagerId " +
					"FROM Functions INNER JOIN Users ON Functions.occupantOID = Users.OID INNER JOIN OrganizationUnit ON Functions.organizationUnitOID = OrganizationUnit.OID " +
					"INNER JOIN FunctionDefinition ON Functions.definitionOID = FunctionDefinition.OID INNER JOIN Organization ON Organization.OID = OrganizationUnit.organizationOID LEFT OUTER JOIN FunctionLevel ON Functions.approvalLevelOID = FunctionLevel.OID " +
					"LEFT OUTER JOIN Users manager ON manager.OID = Functions.specifiedManagerOID ");

			// step4 執行語句，得到結果集
			ResultSet tResultSet = tPreparedStatement.executeQuery()) {

			while (tResultSet.next()) {

				String tDeptId = tResultSet.getString("DeptId");
				String tUserId = tResultSet.getString("UserId");
				String tFunctionName = tResultSet.getString("FunctionName");
				String tLevelName = tResultSet.getString("LevelName");
				String tManagerId = tResultSet.getString("ManagerId");
				String tOrgId = tResultSet.getString("OrgId");
				Integer tType = tResultSet.getInt("type");
				boolean tIsMain = true;
				// Any nonzero isMain counts as main, and only 0 counts as not main. A NULL is read
				// as 0 and so gives false, the reverse default from the enableSubstitute check.
				if(tResultSet.getInt("IsMain")==0){
					tIsMain = false;
				}

				// The level name is set after construction because the constructor does not take
				// it. The selected LevelValue is not read.
				Func tFunction = new Func(tDeptId, tUserId, tFunctionName, tIsMain, tManagerId, tOrgId, tType.intValue());
				tFunction.setLevelName(tLevelName);
				tResult.add(tFunction);
			}
			tResultSet.close();
			tPreparedStatement.close();
			}

		} catch (SQLException ex) {
			log.error("NANA SQLException: " + ex.getMessage());
			ex.printStackTrace();
			throw new RuntimeException(ex);
		}
		this.funcList = tResult;
	}

	/*
	 * (非 Javadoc)
	 * 
	 * @see
	 * com.welrivel.nana.services.sysintegration.syncorg.db.AbsSyncTableUtil#buildTitleList()
	 */
	@Override
	public void buildTitleList() {
		// Each title assignment is tied to a user, a unit, a title definition and the unit's
		// organization, all through inner joins. Titles missing any one of these links are left
		// out.
		ArrayList<Title> tResult = new ArrayList<Title>();

		try {
			Connection conn = this.getConnection();
			// step3 創建statement類
			try (PreparedStatement tPreparedStatement = conn.prepareStatement( "SELECT dept.id AS DeptId, Users.id AS UserId, TitleDef.titleDefinitionName AS TitleName, Organization.id AS OrgId, dept.organizationUnitType AS type " +
					"FROM Title INNER JOIN (SELECT OID,id FROM Users) Users ON Users.OID=Title.occupantOID INNER JOIN (SELECT OID,id,organizationOID,organizationUnitType FROM OrganizationUnit) dept ON dept.OID=Title.organizationUnitOID " +
					"INNER JOIN (SELECT OID,titleDefinitionName  FROM TitleDefinition) TitleDef ON TitleDef.OID=Title.definitionOID " +
					"INNER JOIN  Organization ON Organization.OID=dept.organizationOID");
					

			// step4 執行語句，得到結果集
			ResultSet tResultSet = tPreparedStatement.executeQuery()) {

			while (tResultSet.next()) {
				String tDeptId = tResultSet.getString("DeptId");
				String tUserId = tResultSet.getString("UserId");
				String tTitleName = tResultSet.getString("TitleName");
				String tOrgId = tResultSet.getString("OrgId");
				Integer tType = tResultSet.getInt("type");
				// A MissingAttrExcpetion thrown in this block is logged and only this row is
				// skipped. The loop goes on, so the list can hold fewer titles than the query
				// returned.
				try {
					Title tTitle = new Title(tDeptId, tUserId, tTitleName, tOrgId, tType.intValue());
					// Only a type equal to Dept.TYPE_PROJECT_INT marks a project. Every other
					// value, including 0 from a NULL type, is stored as a department.
					if(tType.intValue() == Dept.TYPE_PROJECT_INT){
						// 是 project
						tTitle.setType(Dept.TYPE_PROJECT);
					}else{
						tTitle.setType(Dept.TYPE_DEPARTMENT);
					}
					tResult.add(tTitle);
				} catch (MissingAttrExcpetion e) {
					log.error(e.toString());
					e.printStackTrace();
				}
			}
			tResultSet.close();
			tPreparedStatement.close();
			}

		} catch (SQLException ex) {
			log.error("SQLException: " + ex.getMessage());
			ex.printStackTrace();
			throw new RuntimeException(ex);
		}
		this.titleList = tResult;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.welrivel.nana.services.sysintegration.syncorg.db.AbsSyncTableUtil#buildGroupTable
	 * ()
	 */
	@Override
	public void buildGroupTable() {
		// Groups are keyed by group id plus organization id. Groups without a matching
		// organization are dropped by the inner join.
		OrgElementHashtable<Group> tResult = new OrgElementHashtable<Group>();
		try {
			Connection conn = this.getConnection();
			// step3 創建statement類
			try (PreparedStatement tPreparedStatement = conn.prepareStatement("SELECT Groups.id AS groupId, Groups.groupName, Organization.id AS orgId " +
					"FROM Groups INNER JOIN Organization ON Organization.OID = Groups.organizationOID");

			// step4 執行語句，得到結果集
			ResultSet tResultSet = tPreparedStatement.executeQuery()) {

			while (tResultSet.next()) {
				String tGroupId = tResultSet.getString("groupId");
				String tGroupName = tResultSet.getString("groupName");
				String tOrgId = tResultSet.getString("orgId");
				OrgElementKey tKey = new OrgElementKey(tGroupId, tOrgId);
				Group tGroup = new Group(tGroupId, tGroupName, tOrgId);
				tResult.put(tKey, tGroup);
			}
			tResultSet.close();
			tPreparedStatement.close();
			}

		} catch (SQLException ex) {
			log.error("NANA SQLException: " + ex.getMessage());
			ex.printStackTrace();
			throw new RuntimeException(ex);
		}
		this.GroupTable = tResult;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.welrivel.nana.services.sysintegration.syncorg.db.AbsSyncTableUtil#buildGroupUserList
	 * ()
	 */
	@Override
	public void buildGroupUserList() {
		// Each membership row takes its organization from the group, not from the user. The three
		// inner joins drop memberships whose group, user or group organization is missing.
		ArrayList<GroupUser> tResult = new ArrayList<GroupUser>();
		try {
			Connection conn = this.getConnection();
			// step3 創建statement類
			try (PreparedStatement tPreparedStatement = conn.prepareStatement( "SELECT Groups.id AS groupId, Users.id AS userId, Organization.id AS orgId " +
					"FROM Group_User INNER JOIN Groups ON Groups.OID = Group_User.GroupOID " +
					"INNER JOIN Users ON Users.OID = Group_User.UserOID INNER JOIN Organization ON Organization.OID = Groups.organizationOID");

			// step4 執行語句，得到結果集
			ResultSet tResultSet = tPreparedStatement.executeQuery()) {

			while (tResultSet.next()) {
				String tGroupId = tResultSet.getString("groupId");
				String tUserId = tResultSet.getString("userId");
				String tOrgId = tResultSet.getString("orgId");
				GroupUser tGroupUser = new GroupUser(tGroupId, tUserId, tOrgId);
				tResult.add(tGroupUser);
			}
			tResultSet.close();
			tPreparedStatement.close();
			}

		} catch (SQLException ex) {
			log.error("SQLException: " + ex.getMessage());
			ex.printStackTrace();
			throw new RuntimeException(ex);
		}

		this.groupUserList = tResult;
	}

	@Override
	public void buildRoleDefList() {
		// No query is run. Each call assigns a new empty list, so later readers see an empty,
		// non-null collection of role definitions.
		this.roleDefList = new ArrayList<>();

	}

	@Override
	public void buildRoleList() {
		// Like buildRoleDefList, this sets a new empty, non-null list without touching the
		// database.
		this.roleList = new ArrayList<>();
	}



}
