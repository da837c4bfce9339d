/*
 * Loads the organization sync tables from the database named in SyncOrgCfg's global switch-db
 * settings into the inherited collections (orgList, funcDefList, deptTable, empTable and the
 * rest). Each build method prepares one query through getConnection and turns every row into a
 * domain object. A row whose constructor throws MissingAttrExcpetion is logged and skipped, and
 * the new collection replaces the old one only after the whole read succeeds. Level names are
 * filled in by SQL joins, not from lists built in memory, so no build method here reads another's
 * result and they can run in any order. The user-list, group and role builders have empty bodies
 * and leave their fields untouched.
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
import com.welrivel.nana.services.sysintegration.syncorg.domain.Org;
import com.welrivel.nana.services.sysintegration.syncorg.domain.Substitue;
import com.welrivel.nana.services.sysintegration.syncorg.domain.Title;
import com.welrivel.nana.services.sysintegration.syncorg.domain.TitleDef;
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
 * SyncTable 的查詢服務 實體化類別
 * 
 * 
 */
public class SyncTableUtilV1_1 extends AbsSyncTableUtil {

	/**
	 * Logger，由NaNaLogFactory 產生
	 */
	private static NaNaLog log = NaNaLogFactory.getLog(SyncTableUtilV1_1.class);

	/**
	 * Constructor
	 * @throws java.io.IOException IOException
	 * @throws SQLException SQLException
	 */
	public SyncTableUtilV1_1() throws IOException, SQLException {
		// The body only delegates, so any IOException or SQLException declared here comes from the
		// superclass constructor.
		super();
	}

	/**
	 * 初始化與SyncOrg資料庫的連線設定
	 * 
	 * @throws java.io.IOException
	 *             當Connector的設定檔出現錯誤時，系統便會拋出 IOException
	 */
	@Override
	protected void initConnectionParams() throws IOException {
		// These fill the inherited driverClass, connectionString, userId and passwd fields. An
		// IOException raised while reading the configuration propagates to the caller, and fields
		// not yet assigned keep their old values.
		driverClass = SyncOrgCfg.getInstance().getGlobalCfg().getSwitchDbDriverClass();
		connectionString = SyncOrgCfg.getInstance().getGlobalCfg().getSwitchDbConnectionString();
		userId = SyncOrgCfg.getInstance().getGlobalCfg().getSwitchDbUser();
		passwd = SyncOrgCfg.getInstance().getGlobalCfg().getSwitchDbPassword();
	}

	/**
	 * 建立Org清單
	 */
	@Override
	public void buildOrgList() {
		// Rows are added in whatever order the database returns them, because the query has no
		// ORDER BY. Duplicate rows each become their own Org.
		ArrayList<Org> tResultList = new ArrayList<Org>();

		try {
			Connection conn = getConnection();

			// Columns are read below by name, so extra columns in the table are ignored. A renamed
			// OrgId or OrgName column makes getString throw SQLException and aborts the build.
			PreparedStatement tPreparedStatement = conn.prepareStatement("SELECT * FROM SyncOrg");
			ResultSet tResultSet = tPreparedStatement.executeQuery();

			while (tResultSet.next()) {
				String tOrgId = tResultSet.getString("OrgId");
				String tOrgName = tResultSet.getString("OrgName");

				// There is no per-row try here, so each row becomes an Org as read, including rows
				// with null columns.
				Org tOrg = new Org(tOrgId, tOrgName);
				tResultList.add(tOrg);
			}

			tResultSet.close();
			tPreparedStatement.close();

		} catch (SQLException ex) {
			log.error("SQLException: " + ex.getMessage());
			ex.printStackTrace();
			throw new RuntimeException(ex);
		}
		// orgList is assigned after the try block, only when every row has been read. A
		// SQLException is logged and rethrown unchecked, and orgList keeps its previous value. The
		// other build methods follow the same pattern.
		orgList = tResultList;
	}

	/**
	 * 建立Function定義清單
	 */
	@Override
	public void buildFuncDefList() {
		// Definitions are keyed by definition name together with OrgId, so the same name can exist
		// once in each org.
		OrgElementHashtable<FuncDef> tResult = new OrgElementHashtable<FuncDef>();

		try {
			Connection conn = getConnection();

			PreparedStatement tPreparedStatement = conn.prepareStatement("SELECT * FROM SyncFunctionDef");
			ResultSet tResultSet = tPreparedStatement.executeQuery();

			while (tResultSet.next()) {
				String tDefName = tResultSet.getString("DefinitionName");
				String tOrgId = tResultSet.getString("OrgId");

				// A row that fails validation in the FuncDef constructor is logged and skipped,
				// and the loop goes on to the next row. Only an SQLException stops the whole
				// build.
				try {
					FuncDef tFunctionDef = new FuncDef(tDefName, tOrgId);

					OrgElementKey tFuncDefKey = new OrgElementKey(tDefName, tOrgId);
					tResult.put(tFuncDefKey, tFunctionDef);
				} catch (MissingAttrExcpetion e) {
					log.error("Imcomplete FunctionDef data, DefName: <" + tDefName + "> OrgId: <" + tOrgId + ">");
					e.printStackTrace();
				}
			}

			tResultSet.close();
			tPreparedStatement.close();

		} catch (SQLException ex) {
			log.error("SQLException: " + ex.getMessage());
			ex.printStackTrace();
			throw new RuntimeException(ex);
		}
		funcDefList = tResult;
	}

	/**
	 * 建立Function層級定義清單
	 */
	@Override
	public void buildFuncLvDefList() {
		ArrayList<FuncLvDef> tResultList = new ArrayList<FuncLvDef>();

		try {
			Connection conn = getConnection();

			PreparedStatement tPreparedStatement = conn.prepareStatement("SELECT * FROM SyncFunctionLvDef");
			ResultSet tResultSet = tPreparedStatement.executeQuery();

			while (tResultSet.next()) {
				String tDefName = tResultSet.getString("DefinitionName");
				// JDBC getInt returns 0 for a SQL NULL, so a missing LevelValue is read as level 0
				// and the row is not rejected at this step.
				int tLvValue = tResultSet.getInt("LevelValue");
				String tOrgId = tResultSet.getString("OrgId");

				try {
					// Unlike function definitions, level definitions are kept as a plain list. Two
					// rows with the same name and org both stay.
					FuncLvDef tFuncLvDef = new FuncLvDef(tDefName, tLvValue, tOrgId);

					tResultList.add(tFuncLvDef);
				} catch (MissingAttrExcpetion e) {
					log.error("Imcomplete FuncLvDef data, DefName: <" + tDefName + "> LvValue: <" + tLvValue + "> OrgId: <" + tOrgId + ">");
					e.printStackTrace();
				}
			}

			tResultSet.close();
			tPreparedStatement.close();

		} catch (SQLException ex) {
			log.error("SQLException: " + ex.getMessage());
			ex.printStackTrace();
			throw new RuntimeException(ex);
		}
		funcLvDefList = tResultList;
	}

	/**
	 * 建立Title定義清單
	 */
	@Override
	public void buildTitleDefList() {
		ArrayList<TitleDef> tResultList = new ArrayList<TitleDef>();

		try {
			Connection conn = getConnection();

			PreparedStatement tPreparedStatement = conn.prepareStatement("SELECT * FROM SyncTitleDef");
			ResultSet tResultSet = tPreparedStatement.executeQuery();

			while (tResultSet.next()) {
				// Title definitions are also a plain list keyed by nothing. Lookups by name or org
				// must scan it.
				String tDefName = tResultSet.getString("DefinitionName");
				String tOrgId = tResultSet.getString("OrgId");

				try {
					TitleDef tTitleDef = new TitleDef(tDefName, tOrgId);

					tResultList.add(tTitleDef);
				} catch (MissingAttrExcpetion e) {
					log.error("Imcomplete TitleDef data, DefName: <" + tDefName + "> OrgId: <" + tOrgId + ">");
					e.printStackTrace();
				}
			}

			tResultSet.close();
			tPreparedStatement.close();

		} catch (SQLException ex) {
			log.error("SQLException: " + ex.getMessage());
			ex.printStackTrace();
			throw new RuntimeException(ex);
		}
		titleDefList = tResultList;
	}

	/**
	 * 建立DeptLevel定義清單
	 */
	@Override
	public void buildDeptLvDefList() {
		ArrayList<DeptLvDef> tResultList = new ArrayList<DeptLvDef>();

		try {
			Connection conn = getConnection();

			PreparedStatement tPreparedStatement = conn.prepareStatement("SELECT * FROM SyncDeptLvDef ");
			ResultSet tResultSet = tPreparedStatement.executeQuery();

			while (tResultSet.next()) {
				String tDefName = tResultSet.getString("DefinitionName");
				// A NULL LevelValue also becomes 0 here, just as in the function-level read above.
				int tLvValue = tResultSet.getInt("LevelValue");
				String tOrgId = tResultSet.getString("OrgId");

				try {
					DeptLvDef tDeptLvDef = new DeptLvDef(tDefName, tLvValue, tOrgId);

					tResultList.add(tDeptLvDef);
				} catch (MissingAttrExcpetion e) {
					log.error("Imcomplete FuncLvDef data, DefName: <" + tDefName + "> LvValue: <" + tLvValue + "> OrgId: <" + tOrgId + ">");
					e.printStackTrace();
				}
			}
			tResultSet.close();
			tPreparedStatement.close();

		} catch (SQLException ex) {
			log.error("SQLException: " + ex.getMessage());
			ex.printStackTrace();
			throw new RuntimeException(ex);
		}
		deptLvDefList = tResultList;
	}

	/**
	 * 建立Dept資料檔
	 */
	@Override
	public void buildDeptTable() {
		// Departments are keyed by DeptId plus OrgId, so equal department ids in different orgs do
		// not collide.
		OrgElementHashtable<Dept> tResult = new OrgElementHashtable<Dept>();
		try {
			Connection conn = getConnection();

			// The LEFT OUTER JOIN keeps departments whose DeptLevel has no matching level
			// definition, and for those DefinitionName is null. The join matches on the level
			// value together with OrgId, so only the department's own org definitions apply.
			PreparedStatement tPreparedStatement = conn
					.prepareStatement("SELECT SyncDepartment.DeptId, SyncDepartment.DeptName, SyncDepartment.OrgId, SyncDepartment.ManagerId, SyncDeptLvDef.DefinitionName, SyncDeptLvDef.LevelValue FROM SyncDepartment "
							+ "LEFT OUTER JOIN SyncDeptLvDef ON SyncDeptLvDef.LevelValue = SyncDepartment.DeptLevel AND SyncDeptLvDef.OrgId = SyncDepartment.OrgId");
			ResultSet tResultSet = tPreparedStatement.executeQuery();

			while (tResultSet.next()) {
				String tDeptId = tResultSet.getString("DeptId");// DeptId
				String tDeptName = tResultSet.getString("DeptName");// DeptName
				String tManagerId = tResultSet.getString("ManagerId");// ManagerId
				String tOrgId = tResultSet.getString("OrgId");// OrgId
				// Departments left without a definition by the join pass a null name on to
				// setLevel.
				String tLevelName = tResultSet.getString("DefinitionName");

				OrgElementKey tKey = new OrgElementKey(tDeptId, tOrgId);

				try {
					// Every department built here gets Dept.TYPE_DEPARTMENT_INT as its type. Func
					// and Title rows below use the same constant.
					Dept tDepartment = new Dept(tDeptId, tDeptName, tManagerId, tOrgId, Dept.TYPE_DEPARTMENT_INT);
					tDepartment.setLevel(tLevelName);
					tResult.put(tKey, tDepartment);
				} catch (MissingAttrExcpetion e) {
					log.error("Imcomplete Dept data, tDeptId: <" + tDeptId + "> tDeptName: <" + tDeptName + "> OrgId: <" + tOrgId + ">");
					e.printStackTrace();
				}
			}
			tResultSet.close();
			tPreparedStatement.close();

		} catch (SQLException ex) {
			log.error("SQLException: " + ex.getMessage());
			ex.printStackTrace();
			throw new RuntimeException(ex);
		}
		deptTable = tResult;
	}

	/**
	 * 建立Dept Relation清單
	 */
	@Override
	public void buildDeptRelationList() {
		// Relations are kept as a flat list of child and parent id pairs per org. No tree is
		// built, and no check is made here that either id exists in deptTable.
		ArrayList<DeptRelation> tResult = new ArrayList<DeptRelation>();

		try {
			Connection conn = getConnection();

			PreparedStatement tPreparedStatement = conn.prepareStatement("SELECT * FROM SyncDeptRelation");
			ResultSet tResultSet = tPreparedStatement.executeQuery();

			while (tResultSet.next()) {
				String tDeptId = tResultSet.getString("DeptId");
				String tParentDeptId = tResultSet.getString("DeptParentId");
				String tOrgId = tResultSet.getString("OrgId");

				try {
					DeptRelation tDeptRelation = new DeptRelation(tDeptId, tParentDeptId, tOrgId);
					tResult.add(tDeptRelation);
				} catch (MissingAttrExcpetion e) {
					// Skipped relation rows are only logged, with no stack trace printed.
					log.error("Imcomplete DeptRelation data, DeptId: <" + tDeptId + "> ParentDeptId: <" + tParentDeptId + "> OrgId: <" + tOrgId + ">");
				}
			}

			tResultSet.close();
			tPreparedStatement.close();
		} catch (SQLException ex) {
			log.error("SQLException: " + ex.getMessage());
			ex.printStackTrace();
			throw new RuntimeException(ex);
		}
		deptRelationList = tResult;
	}

	/**
	 * 建立User的ID清單
	 */
	@Override
	public void buildUserList() {
	}

	/**
	 * 建立Emp資料檔
	 */
	@Override
	
	public void buildEmpTable() {
		// The first pass keys each user by tUser.getUserId() and OrgId, not by the raw UserId
		// column. The second pass finds a user only when the key it builds equals that one.
		OrgElementHashtable<Emp> tResult = new OrgElementHashtable<Emp>();

		try {
			Connection conn = getConnection();

			PreparedStatement tPreparedStatement = conn.prepareStatement("SELECT * FROM SyncUser ");
			ResultSet tResultSet = tPreparedStatement.executeQuery();

			while (tResultSet.next()) {
				String tUserId = tResultSet.getString("UserId");
				String tUserName = tResultSet.getString("UserName");
				String tMailAddress = tResultSet.getString("MailAddress");
				String tPhoneNumber = tResultSet.getString("PhoneNumber");
				int tLangType = tResultSet.getInt("LangType");
				// JDBC getDate returns null when LeaveDate is NULL, and that null is passed on to
				// the Emp constructor.
				Date tLeaveDate = tResultSet.getDate("LeaveDate");
				String tEmpId = tResultSet.getString("EmpId");
				String tLdapId = tResultSet.getString("ldapId");
				String tOrgId = tResultSet.getString("OrgId");

				try {
					Emp tUser = new Emp(tUserId, tUserName, tMailAddress, tPhoneNumber, tLangType, tLeaveDate, tEmpId, tLdapId, tOrgId, false);
					OrgElementKey tKey = new OrgElementKey(tUser.getUserId(), tOrgId);
					tResult.put(tKey, tUser);
				} catch (MissingAttrExcpetion e) {
					log.error("Imcomplete user data, UserId: <" + tUserId + "> UserName: <" + tUserName + "> EmpId: <" + tEmpId + "> OrgId: <" + tOrgId + ">");
					e.printStackTrace();
				}
			}

			// This pass has to finish before the belong-dept pass, because the later lookups
			// search the users collected here.
			tResultSet.close();
			tPreparedStatement.close();

			// 取出 User的 Trinity 歸屬部門
			tPreparedStatement = conn.prepareStatement("SELECT * FROM SyncTrinityBelongDept ");
			tResultSet = tPreparedStatement.executeQuery();

			while (tResultSet.next()) {
				String tUserId = tResultSet.getString("UserId");
				String tOrgId = tResultSet.getString("OrgId");
				String tBelongDeptId = tResultSet.getString("DeptId");

				OrgElementKey tKey = null;
				// With ignore-case on, a belong-dept row with UserId "AB12" is looked up under
				// "ab12". With it off, the lookup uses "AB12" exactly. A null UserId with
				// ignore-case on throws NullPointerException, which the catch below turns into a
				// RuntimeException that aborts the whole build.
				if (isIgnoreUserIdCase()) {
					tKey = new OrgElementKey(tUserId.toLowerCase(), tOrgId);
				} else {
					tKey = new OrgElementKey(tUserId, tOrgId);
				}
				Emp tEmp = tResult.get(tKey);

				// 找不到對應的 User 時略過
				if (tEmp != null) {
					// A belong-dept row for a user that was not loaded leaves no trace, not even a
					// log entry.
					tEmp.setTrinityDept(tBelongDeptId);
				}
			}

			tResultSet.close();
			tPreparedStatement.close();
		} catch (Exception ex) {
			log.error("SQLException: " + ex.getMessage());
			ex.printStackTrace();
			throw new RuntimeException(ex);
		}
		// The catch here takes Exception rather than SQLException because isIgnoreUserIdCase can
		// throw IOException. If the second pass fails, the exception is rethrown as well and the
		// users read in the first pass are not kept.
		empTable = tResult;
	}

	/**
	 * 建立使用者代理人清單
	 */
	@Override
	public void buildSubsList() {
		// Substitute rows carry no OrgId, unlike every other record read here, so a substitution
		// is not tied to an org.
		ArrayList<Substitue> tResult = new ArrayList<Substitue>();

		try {
			Connection conn = getConnection();
			PreparedStatement tPreparedStatement = conn.prepareStatement("SELECT * FROM SyncSubstitute");
			ResultSet tResultSet = tPreparedStatement.executeQuery();

			while (tResultSet.next()) {
				String tUserId = tResultSet.getString("UserId");
				String tSubId = tResultSet.getString("SubId");
				try {
					Substitue tSubstitue = new Substitue(tUserId, tSubId);
					tResult.add(tSubstitue);
				} catch (MissingAttrExcpetion e) {
					// The message is built from the exception itself, because this log line adds
					// no row fields.
					log.error(e.toString());
					e.printStackTrace();
				}
			}
			tResultSet.close();
			tPreparedStatement.close();
		} catch (SQLException ex) {
			log.error("SQLException: " + ex.getMessage());
			ex.printStackTrace();
			throw new RuntimeException(ex);
		}
		subsList = tResult;
	}

	/**
	 * 建立Function清單
	 */
	@Override
	public void buildFuncList() {
		ArrayList<Func> tResult = new ArrayList<Func>();

		try {
			Connection conn = getConnection();
			// This uses the same left join as the department query. Functions whose LevelValue has
			// no definition get a null level name, and the match also requires the same OrgId.
			PreparedStatement tPreparedStatement = conn.prepareStatement(
				"SELECT SyncFunction.*, funcLv.DefinitionName FROM SyncFunction LEFT OUTER JOIN"
							+ "(SELECT * FROM SyncFunctionLvDef) funcLv ON SyncFunction.LevelValue = funcLv.LevelValue AND SyncFunction.OrgId = funcLv.OrgId");
			ResultSet tResultSet = tPreparedStatement.executeQuery();

			while (tResultSet.next()) {
				String tDeptId = tResultSet.getString("DeptId");
				String tUserId = tResultSet.getString("UserId");
				String tFunctionName = tResultSet.getString("FunctionName");
				String tManagerId = tResultSet.getString("ManagerId");
				String tOrgId = tResultSet.getString("OrgId");
				String tLevelName = tResultSet.getString("DefinitionName");

				// Any nonzero IsMain counts as main, so 1 or 2 give true. Both 0 and SQL NULL
				// (which getInt reads as 0) give false.
				boolean tIsMain = true;
				if (tResultSet.getInt("IsMain") == 0) {
					tIsMain = false;
				}
				try {
					Func tFunction = new Func(tDeptId, tUserId, tFunctionName, tIsMain, tManagerId, tOrgId, Dept.TYPE_DEPARTMENT_INT);

					// A function whose LevelValue matched no definition for its org gets null
					// here, because the join leaves DefinitionName empty.
					tFunction.setLevelName(tLevelName);
					tResult.add(tFunction);
				} catch (MissingAttrExcpetion e) {
					log.error("Imcomplete Func data, tDeptId: <" + tDeptId + "> tUserId: <" + tUserId + "> tFunctionName: <" + tFunctionName + "> OrgId: <" + tOrgId + ">");
					e.printStackTrace();
				}
			}

			tResultSet.close();
			tPreparedStatement.close();

		} catch (SQLException ex) {
			log.error("SQLException: " + ex.getMessage());
			ex.printStackTrace();
			throw new RuntimeException(ex);
		}
		funcList = tResult;
	}

	/**
	 * 建立Title清單
	 */
	@Override
	public void buildTitleList() {
		// Titles are read as plain dept, user and title rows with no join. Title names are not
		// checked here against titleDefList.
		ArrayList<Title> tResult = new ArrayList<Title>();

		try {
			Connection conn = getConnection();

			PreparedStatement tPreparedStatement = conn.prepareStatement("SELECT * FROM SyncTitle");
			ResultSet tResultSet = tPreparedStatement.executeQuery();

			while (tResultSet.next()) {
				String tDeptId = tResultSet.getString("DeptId");
				String tUserId = tResultSet.getString("UserId");
				String tTitleName = tResultSet.getString("TitleName");
				String tOrgId = tResultSet.getString("OrgId");
				// 加入Title清單中
				try {
					// Each title gets the department type constant, the same as in the department
					// and function builders.
					Title tTitle = new Title(tDeptId, tUserId, tTitleName, tOrgId, Dept.TYPE_DEPARTMENT_INT);
					tResult.add(tTitle);
				} catch (MissingAttrExcpetion e) {
					log.error("Imcomplete Title data, tDeptId: <" + tDeptId + "> tUserId: <" + tUserId + "> tTitleName: <" + tTitleName + "> OrgId: <" + tOrgId + ">");
					e.printStackTrace();
				}
			}
			tResultSet.close();
			tPreparedStatement.close();

		} catch (SQLException ex) {
			log.error("SQLException: " + ex.getMessage());
			ex.printStackTrace();
			throw new RuntimeException(ex);
		}
		titleList = tResult;
	}

	/**
	 * 建立Group List
	 */
	@Override
	public void buildGroupTable() {
	}
	
	/**
	 * 建立Group與人員關連清單
	 */
	@Override
	public void buildGroupUserList() {
	}

	/**
	 * 建立角色定義清單
	 * 
	 */
	@Override
	public void buildRoleDefList() {
	}

	/**
	 * 建立角色清單
	 * 
	 */
	@Override
	public void buildRoleList() {
	}
	
	/**
	 * isIgnoreUserIdCase for System setting ,如果是 不分大小寫,就轉 小寫
	 * 
	 */
	private boolean isIgnoreUserIdCase() throws IOException {
		// The global configuration is consulted on every call. buildEmpTable therefore reads it
		// once per belong-dept row, and any IOException it raises propagates to that caller.
		return SyncOrgCfg.getInstance().getGlobalCfg().isIgnoreUserIdCase();
	}
}
