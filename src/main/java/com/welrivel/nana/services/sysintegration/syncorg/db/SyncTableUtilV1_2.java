/*
 * Loads an organization snapshot from a set of SYN_ staging tables over JDBC and stores each kind
 * of element in a member inherited from AbsSyncTableUtil: organizations, level and name
 * definitions, departments and their relations, users, employees, substitutes, functions, titles,
 * groups and group members. Every build method follows one pattern. It runs a SELECT on the
 * connection from getConnection() and turns each row into a domain object. A row whose constructor
 * throws MissingAttrExcpetion is logged and skipped, and the finished local collection is assigned
 * to the member only after the loop ends. A SQLException therefore leaves the member as it was and
 * is rethrown as a RuntimeException; most queries join SYN_Org, so rows whose orgId is absent from
 * that table are dropped.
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
 * Switch-database variant of the table loader: connection settings come from the global config's
 * switch-database entries, and each build method fills one member declared in AbsSyncTableUtil.
 */
public class SyncTableUtilV1_2 extends AbsSyncTableUtil {

  /* Log */
  private static NaNaLog log = NaNaLogFactory
      .getLog(SyncTableUtilV1_2.class);

  /* Constructor */
  public SyncTableUtilV1_2() throws IOException, SQLException {
      // Any IOException or SQLException from the parent constructor reaches the caller unchanged;
      // this constructor adds no setup of its own.
      super();
  }

  /**
   * initConnectionParams
   * 
   * @throws IOException
   */
  @Override
  protected void initConnectionParams() throws IOException {
      // Fills the four inherited connection settings from the global config; each
      // SyncOrgCfg.getInstance() call may throw IOException, which is passed on to the caller.
      driverClass = SyncOrgCfg.getInstance().getGlobalCfg()
              .getSwitchDbDriverClass();
      connectionString = SyncOrgCfg.getInstance().getGlobalCfg()
              .getSwitchDbConnectionString();
      userId = SyncOrgCfg.getInstance().getGlobalCfg()
              .getSwitchDbUser();
      passwd = SyncOrgCfg.getInstance().getGlobalCfg()
              .getSwitchDbPassword();
  }

  /**
   * buildOrgList
   */
  @Override
  public void buildOrgList() {
      // Rows collect in a local list first, so orgList is replaced in one assignment only when the
      // whole query succeeds.
      ArrayList<Org> tResultList = new ArrayList<Org>();
      PreparedStatement tPreparedStatement = null;
      ResultSet tResultSet = null;
      try {
          /* Exec SQL */
          Connection conn = getConnection();
          // No join here: SYN_Org is the table the other queries join against to keep only rows of
          // known organizations, and every row read here becomes an Org.
          String tStrSQL = "SELECT * FROM SYN_Org";
          tPreparedStatement = conn
                  .prepareStatement(tStrSQL);
          tResultSet = tPreparedStatement.executeQuery();

          /* Append each Org to list */
          while (tResultSet.next()) {

              /* read data */
              String tOrgId = tResultSet.getString("orgId");
              String tOrgName = tResultSet.getString("orgName");

              /* create orgId */
              Org tOrg = new Org(tOrgId, tOrgName);

              /* Add it to result set */
              tResultList.add(tOrg);
          }

          /* Release Resource */
          tResultSet.close();
          // The explicit closes handle the normal path; the finally block closes again, which JDBC
          // treats as a no-op on an already closed object, and also covers the exception path.
          tPreparedStatement.close();

      } catch (SQLException ex) {
          /* exception handling */
          log.error("SQLException: " + ex.getMessage(), ex);
          // Wrapping in RuntimeException ends the sync at this step; the assignment to orgList
          // below is skipped, so the member keeps its previous value.
          throw new RuntimeException(ex);
      } finally {
          // Null checks in closeQuietly cover a failure before the statement or result set was
          // created.
          closeQuietly(tResultSet, tPreparedStatement);
      }

      /* Copy local List to Member*/
      orgList = tResultList;
  }

  /**
   * buildFuncDefList
   */
  @Override
  public void buildFuncDefList() {
      // Keyed by (defName, orgId) so that definitions sharing a name in different organizations
      // stay separate entries.
      OrgElementHashtable<FuncDef> tResult =
          new OrgElementHashtable<FuncDef>();
      try {
          /* Exec SQL */
          Connection conn = getConnection();
          // The INNER JOIN keeps only definitions whose orgId exists in SYN_Org; SELECT * returns
          // an orgId column from both tables, and reading by label gives the first, which equals
          // the other because of the join condition.
          String tSQL = "SELECT * FROM SYN_FunctionDefinition INNER JOIN SYN_Org ON SYN_Org.orgId = SYN_FunctionDefinition.orgId";
          PreparedStatement tPreparedStatement = conn
                  .prepareStatement(tSQL);
          ResultSet tResultSet = tPreparedStatement.executeQuery();

          /* Append each row to local List */
          while (tResultSet.next()) {
              // defName and orgId are the only columns used; the same pair builds both the FuncDef
              // and its key.
              String tDefName = tResultSet.getString("defName");
              String tOrgId = tResultSet.getString("orgId");

              // A row the FuncDef constructor rejects is logged and skipped; the loop goes on with
              // the next row, so one bad row does not lose the rest.
              try {
                  /* new FuncDef */
                  FuncDef tFunctionDef = new FuncDef(tDefName, tOrgId);

                  /* put into FuncDefTable */
                  OrgElementKey tFuncDefKey = new OrgElementKey(tDefName,
                          tOrgId);
                  tResult.put(tFuncDefKey, tFunctionDef);

              } catch (MissingAttrExcpetion e) {
                  log.error("Imcomplete FunctionDef data, DefName: <"
                          + tDefName + "> OrgId: <" + tOrgId + ">");
                  e.printStackTrace();
              }

          }

          /* Release Resource */
          tResultSet.close();
          tPreparedStatement.close();

      } catch (SQLException ex) {
      /* sql exception handling */
      log.error("SQLException: " + ex.getMessage(), ex);
      throw new RuntimeException(ex);
      }

      /* Copy local List to Member*/
      funcDefList = tResult;
  }

  /**
   * buildTitleDefList
   */
  @Override
  public void buildTitleDefList() {
      // Unlike function definitions, title definitions are kept in a plain list with no key, so
      // rows repeating the same name and organization are all kept.
      ArrayList<TitleDef> tResultList = new ArrayList<TitleDef>();
      try {
          /* Exec SQL */
          Connection conn = getConnection();
          String tSQL = "SELECT * FROM SYN_TitleDefinition INNER JOIN SYN_Org ON SYN_Org.orgId = SYN_TitleDefinition.orgId";
          PreparedStatement tPreparedStatement = conn
                  .prepareStatement(tSQL);
          ResultSet tResultSet = tPreparedStatement.executeQuery();

          /* Append each row to local List */
          while (tResultSet.next()) {
              String tDefName = tResultSet.getString("defName");
              String tOrgId = tResultSet.getString("orgId");

              try {
                  /* new TitleDef */
                  TitleDef tTitleDef = new TitleDef(tDefName, tOrgId);

                  /* put into TitleDefList */
                  tResultList.add(tTitleDef);
              } catch (MissingAttrExcpetion e) {
                  log.error("Imcomplete TitleDef data, DefName: <"
                          + tDefName + "> OrgId: <" + tOrgId + ">");
                  e.printStackTrace();
              }

          }
          /* Release Resource */
          tResultSet.close();
          tPreparedStatement.close();

      } catch (SQLException ex) {
      /* sql exception handling */
      log.error("SQLException: " + ex.getMessage(), ex);
      throw new RuntimeException(ex);
      }

      /* Copy local List to Member*/
      titleDefList = tResultList;
  }

  /**
   * buildFuncLvDefList
   */
  @Override
  public void buildFuncLvDefList() {
      ArrayList<FuncLvDef> tResultList = new ArrayList<FuncLvDef>();
      try {
          /* Exec SQL */
          Connection conn = getConnection();
          // Level definitions for functions; the INNER JOIN again drops levels of organizations
          // missing from SYN_Org.
          String tSQL = "SELECT * FROM SYN_FunctionLevel INNER JOIN SYN_Org ON SYN_Org.orgId = SYN_FunctionLevel.orgId ";
          PreparedStatement tPreparedStatement = conn
                  .prepareStatement(tSQL);
          ResultSet tResultSet = tPreparedStatement.executeQuery();

          /* Append each row to local List */
          while (tResultSet.next()) {
              String tDefName = tResultSet.getString("levelName");
              // levelValue is read with getInt, so a NULL in the column arrives as 0 and is passed
              // to FuncLvDef as level 0.
              int tLvValue = tResultSet.getInt("levelValue");
              String tOrgId = tResultSet.getString("orgId");

              try {
                  /* new FuncLvDef */
                  FuncLvDef tFuncLvDef = new FuncLvDef(tDefName,
                          tLvValue, tOrgId);

                  /* put into FuncLvDefList */
                  tResultList.add(tFuncLvDef);
              } catch (MissingAttrExcpetion e) {
                  log.error("Imcomplete FuncLvDef data, DefName: <"
                          + tDefName + "> LvValue: <" + tLvValue
                          + "> OrgId: <" + tOrgId + ">");
                  e.printStackTrace();
              }

          }
          /* Release Resource */
          tResultSet.close();
          tPreparedStatement.close();

      } catch (SQLException ex) {
      /* sql exception handling */
      log.error("SQLException: " + ex.getMessage(), ex);
      throw new RuntimeException(ex);
      }

      /* Copy local List to Member*/
      funcLvDefList = tResultList;
  }

  /**
   * buildDeptLvDefList
   */
  @Override
  public void buildDeptLvDefList() {
      // Department level definitions come from SYN_UnitLevel; the steps mirror buildFuncLvDefList,
      // including a NULL levelValue being read as 0.
      ArrayList<DeptLvDef> tResultList = new ArrayList<DeptLvDef>();

      try {
          /* Exec SQL */
          String tSQL = "SELECT * FROM SYN_UnitLevel INNER JOIN SYN_Org ON SYN_Org.orgId = SYN_UnitLevel.orgId";

          Connection conn = getConnection();
          PreparedStatement tPreparedStatement = conn
                  .prepareStatement(tSQL);
          ResultSet tResultSet = tPreparedStatement.executeQuery();

          /* Append each row to local List */
          while (tResultSet.next()) {
              String tDefName = tResultSet.getString("levelName");
              int tLvValue = tResultSet.getInt("levelValue");
              String tOrgId = tResultSet.getString("orgId");

              try {
                  /* new DeptLvDef */
                  DeptLvDef tDeptLvDef = new DeptLvDef(tDefName, tLvValue,
                          tOrgId);

                  /* put into DeptLvDefList */
                  tResultList.add(tDeptLvDef);

              } catch (MissingAttrExcpetion e) {
                  log.error("Imcomplete UnitLvDef data, DefName: <"
                          + tDefName + "> LvValue: <" + tLvValue
                          + "> OrgId: <" + tOrgId + ">");
                  e.printStackTrace();
              }

          }

          /* Release Resource */
          tResultSet.close();
          tPreparedStatement.close();

      } catch (SQLException ex) {

          /* sql exception handling */
          log.error("SQLException: " + ex.getMessage(), ex);
          throw new RuntimeException(ex);
      }

      /* Copy local List to Member*/
      deptLvDefList = tResultList;
  }

  /**
   * buildDeptTable
   */
  @Override
  public void buildDeptTable() {
      // Departments are keyed by (unitId, orgId) so that the same unit id used in two
      // organizations gives two entries.
      OrgElementHashtable<Dept> tResult =
          new OrgElementHashtable<Dept>();
      PreparedStatement tPreparedStatement = null;
      ResultSet tResultSet = null;

      try {
          /* 取得資料庫連線 */
          Connection conn = getConnection();

          /* Exec SQL */
          String tSQL = "SELECT * FROM SYN_Unit "
                  + "INNER JOIN SYN_Org ON SYN_Org.orgId = SYN_Unit.orgId "
                  + "LEFT OUTER JOIN SYN_UnitManager ON SYN_UnitManager.unitId = SYN_Unit.unitId";

          // The LEFT OUTER JOIN keeps units that have no SYN_UnitManager row, and for those
          // managerId is read as null; a unit with several manager rows comes back as several rows
          // that each build the same key.
          tPreparedStatement = conn
                  .prepareStatement(tSQL);
          tResultSet = tPreparedStatement.executeQuery();

          /* Append each row to local List */
          while (tResultSet.next()) {

              /* read data */
              String tDeptId = tResultSet.getString("unitId");
              String tDeptName = tResultSet.getString("unitName");
              // JDBC matches column labels without regard to case, so "OrgId" reads the same orgId
              // column as the lowercase spelling used elsewhere.
              String tOrgId = tResultSet.getString("OrgId");
              String tLevelName = tResultSet.getString("levelName");
              // unitType is read with getInt, so a NULL type becomes 0.
              int tType = tResultSet.getInt("unitType");
              String tManagerId = tResultSet.getString("managerId");
              try {
                  /* create dept */
                  Dept tDepartment = new Dept(tDeptId, tDeptName,
                          tManagerId, tOrgId, tType);
                  // The level name is applied after the Dept is built; a null levelName from the
                  // row is handed to setLevel unchanged.
                  tDepartment.setLevel(tLevelName);
                  OrgElementKey tKey = new OrgElementKey(tDeptId, tOrgId);
                  tResult.put(tKey, tDepartment);

              } catch (MissingAttrExcpetion e) {
                  log.error("Imcomplete Dept data, tDeptId: <" + tDeptId
                          + "> tDeptName: <" + tDeptName + "> OrgId: <"
                          + tOrgId + ">");
                  e.printStackTrace();
              }

          }

          /* release resource */
          tResultSet.close();
          tPreparedStatement.close();

      } catch (SQLException ex) {

          /* sql exception handling */
          log.error("SQLException: " + ex.getMessage(), ex);
          throw new RuntimeException(ex);
      } finally {
          // Runs on both paths; after a normal run it closes objects already closed above, which
          // JDBC allows.
          closeQuietly(tResultSet, tPreparedStatement);
      }

      /* Copy local List to Member*/
      deptTable = tResult;

  }

  /**
   * buildDeptRelationList
   */
  @Override
  public void buildDeptRelationList() {
      // Each row is one child-to-parent link; links are kept in query order with no key, so a unit
      // listed with several parents keeps every link.
      ArrayList<DeptRelation> tResult = new ArrayList<DeptRelation>();

      try {
          /* 取得連線 */
          Connection conn = getConnection();

          /* Exec SQL */
          String tSQL = "SELECT * FROM SYN_UnitRelation INNER JOIN SYN_Org ON SYN_Org.orgId = SYN_UnitRelation.orgId ";
          PreparedStatement tPreparedStatement = conn
                  .prepareStatement(tSQL);
          ResultSet tResultSet = tPreparedStatement.executeQuery();

          /* Append each row to local List */
          while (tResultSet.next()) {

              /* read data */
              String tDeptId = tResultSet.getString("unitId");
              // Both ends of the link and the orgId come from the same row, so each DeptRelation
              // carries a single orgId for child and parent.
              String tParentDeptId = tResultSet.getString("parentUnitId");
              String tOrgId = tResultSet.getString("orgId");

              try {
                  /* create DeptRelation */
                  DeptRelation tDeptRelation = new DeptRelation(tDeptId,
                          tParentDeptId, tOrgId);
                  tResult.add(tDeptRelation);

              } catch (MissingAttrExcpetion e) {
                  // This catch logs the ids only and prints no stack trace, unlike the other
                  // loaders.
                  log.error("Imcomplete DeptRelation data, DeptId: <"
                          + tDeptId + "> ParentDeptId: <"
                          + tParentDeptId + "> OrgId: <" + tOrgId + ">");

              }
          }

          /* release resource */
          tResultSet.close();
          tPreparedStatement.close();

      } catch (SQLException ex) {

          /* sql exception handling */
          log.error("SQLException: " + ex.getMessage(), ex);
          throw new RuntimeException(ex);
      }

      /* Copy local List to Member*/
      deptRelationList = tResult;
  }

  /**
   * buildUserList
   */
  @Override
  public void buildUserList() {
      
      // SYN_Users is read without the SYN_Org join, so users are not filtered by organization and
      // carry no orgId.
      ArrayList<User> tResult = new ArrayList<User>();
      PreparedStatement tPreparedStatement = null;
      ResultSet tResultSet = null;

      try {
          /* 取得連線 */
          Connection conn = getConnection();

          /* Exec SQL */
          String tSQL = "SELECT * FROM SYN_Users ";

          tPreparedStatement = conn
                  .prepareStatement(tSQL);
          tResultSet = tPreparedStatement.executeQuery();

          /* Append each row to local List */
          while (tResultSet.next()) {

              /* read data */
              String tUserId = tResultSet.getString("userId");
              String tUserName = tResultSet.getString("userName");
              String tMailAddress = tResultSet.getString("mailAddress");
              String tPhoneNumber = tResultSet.getString("phoneNumber");
              int tLangType = tResultSet.getInt("languageType");
              // getString and getDate return null for SQL NULL, so a user with no ldapid or no
              // leave date is built with a null value for that field.
              String tLdapId = tResultSet.getString("ldapid");
              
              /* Read leave date */
              Date tLeaveDate = tResultSet.getDate("leaveDate");

              /* Read EnableSub */
              boolean tEnableSub = false;
              // Only the value 1 turns substitution on; 0, a NULL (read as 0 by getInt) or any
              // other number such as 2 leave it false.
              int tEnableSubInt = tResultSet.getInt("enableSubstitute");
              if(tEnableSubInt == 1) tEnableSub = true;

              try {
                  /* create user */
                  log.debug("Read a user:" + tUserId + "/" + tUserName);
                  User tUser = new User(tUserId, tUserName, tMailAddress,
                          tPhoneNumber, tLangType, tLeaveDate, tLdapId, tEnableSub);
                  // Users are appended in the order the database returns them; the query has no
                  // ORDER BY, so that order is not fixed.
                  tResult.add(tUser);

              } catch (MissingAttrExcpetion e) {
                  log.error("Imcomplete user data, UserId: <" + tUserId
                          + "> UserName: <" + tUserName + ">");
                  e.printStackTrace();
              }
          }

          /* release resource */
          tResultSet.close();
          tPreparedStatement.close();

      } catch (SQLException ex) {

          /* sql exception handling */
          log.error("SQLException: " + ex.getMessage(), ex);
          throw new RuntimeException(ex);

      } finally {
          closeQuietly(tResultSet, tPreparedStatement);
      }

      /* Copy local List to Member*/
      userList = tResult;
  }

  /**
   * buildEmpTable
   */
  @Override
  public void buildEmpTable() {
      // Employees are keyed by (userId, orgId): a user employed in several organizations gets one
      // Emp per organization.
      OrgElementHashtable<Emp> tResult = new OrgElementHashtable<Emp>();
      PreparedStatement tPreparedStatement = null;
      ResultSet tResultSet = null;

      try {
          /* 取得資料庫連線 */
          Connection conn = getConnection();

          /* Exec SQL Statement */
          String tSQL = "SELECT SYN_Users.*, SYN_Employee.empId, SYN_Employee.orgId "
                  + "FROM SYN_Users "
                  + "INNER JOIN SYN_Employee ON SYN_Users.userId = SYN_Employee.userId "
                  + "INNER JOIN SYN_Org ON SYN_Org.orgId = SYN_Employee.orgId ";

          // SYN_Employee supplies empId and orgId for each user; the INNER JOINs drop users with
          // no employee row and employees whose orgId is missing from SYN_Org, and a user employed
          // in two organizations yields two rows.
          tPreparedStatement = conn
                  .prepareStatement(tSQL);
          tResultSet = tPreparedStatement.executeQuery();

          /* Append each row to local List */
          while (tResultSet.next()) {

              /* read user data */
              String tUserId = tResultSet.getString("userId");
              String tUserName = tResultSet.getString("userName");
              String tMailAddress = tResultSet.getString("mailAddress");
              String tPhoneNumber = tResultSet.getString("phoneNumber");
              int tLangType = tResultSet.getInt("languageType");
              String tLdapId = tResultSet.getString("ldapid");
              
              /* Read leave date */
              Date tLeaveDate = tResultSet.getDate("leaveDate");
              
              /* read emplist data */
              String tEmpId = tResultSet.getString("empId");
              // orgId here is SYN_Employee.orgId, the only orgId column in the select list.
              String tOrgId = tResultSet.getString("orgId");

              /* Read EnableSub */
              boolean tEnableSub = false;
              // Same rule as buildUserList: only 1 enables substitution, and a NULL reads as 0 and
              // gives false.
              int tEnableSubInt = tResultSet.getInt("enableSubstitute");
              if(tEnableSubInt == 1) tEnableSub = true;
              
              /* create Emp */
              try {
                  Emp tEmp = new Emp(tUserId, tUserName, tMailAddress,
                          tPhoneNumber, tLangType, tLeaveDate, tEmpId, tLdapId,
                          tOrgId, tEnableSub);

                  /* put to list */
                  OrgElementKey tKey = new OrgElementKey(tEmp.getUserId(), tOrgId);

                  // The key uses getUserId() from the built Emp rather than the raw column value;
                  // the belong-department pass below must build an equal key to find this entry.
                  tResult.put(tKey, tEmp);

              } catch (MissingAttrExcpetion e) {
                  log.error("Incomplete user data, UserId: <" + tUserId
                          + "> UserName: <" + tUserName + "> EmpId: <"
                          + tEmpId + "> OrgId: <" + tOrgId + ">");
                  e.printStackTrace();
              }
          }

          /* Release resource */
          tResultSet.close();
          tPreparedStatement.close();

          // The belong-department pass runs only when both config checks are true, the
          // StepTrinityBDept step and the IsUpdateData flag; each getInstance() call may throw
          // IOException, handled below.
          if (SyncOrgCfg.getInstance().isEnable("StepTrinityBDept") && 
              SyncOrgCfg.getInstance().isUpdateData("IsUpdateData")) {
              /* Exec SQL Statement */
              tSQL = "SELECT * FROM SYN_TrinityBelongDept ";

              // The same variables are reused for the second query; the first statement and result
              // set were closed just above, and the finally block closes these new ones.
              tPreparedStatement = conn.prepareStatement(tSQL);
              tResultSet = tPreparedStatement.executeQuery();

              /* Set TrinityDept */
              while (tResultSet.next()) {
                  String tUserId = tResultSet.getString("userId");
                  String tOrgId = tResultSet.getString("orgId");
                  String tBelongDeptId = tResultSet.getString("unitId");
                  OrgElementKey tKey = null;
                  // When user ids are compared without case, the lookup lowercases the row's id,
                  // for example "JSmith" looks up ("jsmith", orgId); it finds the employee only if
                  // the first pass stored the entry under that same form.
                  if (isIgnoreUserIdCase()) { 
                      tKey = new OrgElementKey(tUserId.toLowerCase(), tOrgId);
                  } else {
                      tKey = new OrgElementKey(tUserId, tOrgId);
                  }

                  // A belong-department row whose key matches no employee in this table is skipped
                  // without any log entry.
                  Emp tEmp = tResult.get(tKey);
                  if (tEmp != null) {
                      tEmp.setTrinityDept(tBelongDeptId);
                  }
              } // End while for TrinityBelongDept

              /* Release resource */
              tResultSet.close();
              tPreparedStatement.close();
          } // End if TrinityBD

      } catch (SQLException ex) {

          /* sql exception handling */
          log.error("SQLException: " + ex.getMessage(), ex);
          throw new RuntimeException(ex);

      } catch (IOException ex) {

          /* io exception handling */
          log.error("IOException: " + ex.getMessage(), ex);
          throw new RuntimeException(ex);
      } finally {
          // Closes whatever the variables hold last: the belong-department statement and result
          // set when that pass ran, otherwise those of the employee query.
          closeQuietly(tResultSet, tPreparedStatement);
      }

      /* Copy local List to Member */
      empTable = tResult;
  }

  /**
   * buildSubsList
   */
  @Override
  public void buildSubsList() {
      ArrayList<Substitue> tResult = new ArrayList<Substitue>();
      try {
          /* Get connection */
          Connection conn = getConnection();
          // Ordering by userId then substitutiveOrder keeps each user's substitutes together in
          // rank order: rows (u1, order 2) and (u1, order 1) come out as order 1 then order 2.
          String tSQL = "SELECT * FROM SYN_SubstituteDefinition ORDER BY userId ASC, substitutiveOrder ASC";
          PreparedStatement tPreparedStatement = conn
                  .prepareStatement(tSQL);
          ResultSet tResultSet = tPreparedStatement.executeQuery();

          /* Append each row to local List */
          while (tResultSet.next()) {

              /* read data */
              String tUserId = tResultSet.getString("userId");
              String tSubId = tResultSet.getString("substituteId");
              // substitutiveOrder is read with getInt, so a NULL order is stored as 0 on the
              // Substitue.
              int tOrder = tResultSet.getInt("substitutiveOrder");

              /* create Substitue */
              try {
                  Substitue tSubstitue = new Substitue(tUserId, tSubId);
                  tSubstitue.setSubstitutiveOrder(tOrder);

                  /* put to List */
                  tResult.add(tSubstitue);

              } catch (MissingAttrExcpetion e) {
                  // Only the exception text is logged here, not the ids of the rejected row.
                  log.error(e.toString());
                  e.printStackTrace();
              }
          }

          /* Release resource */
          tResultSet.close();
          tPreparedStatement.close();

      } catch (SQLException ex) {

          /* sql exception handling */
          log.error("SQLException: " + ex.getMessage(), ex);
          throw new RuntimeException(ex);

      }

      /* Copy local List to Member */
      subsList = tResult;
  }

  /**
   * buildFuncList
   */
  @Override
  public void buildFuncList() {
      ArrayList<Func> tResult = new ArrayList<Func>();
      PreparedStatement tPreparedStatement = null;
      ResultSet tResultSet = null;

      try {
          /* Get connection */
          Connection conn = getConnection();

          /* Exec SQL Statement */
          StringBuffer tBuf = new StringBuffer();
          // The tables are joined through WHERE conditions; SYN_Unit is matched on both unitId and
          // orgId so unitType comes from the unit of the same organization, and SYN_Org again
          // filters out unknown organizations.
          tBuf.append("SELECT SYN_Functions.*, SYN_Unit.unitType  ");
          tBuf.append("FROM SYN_Functions, SYN_Unit, SYN_Org ");
          tBuf.append("WHERE SYN_Functions.unitId = SYN_Unit.unitId "
                  + "AND SYN_Functions.orgId = SYN_Unit.orgId "
                  + "AND SYN_Org.orgId = SYN_Functions.orgId");

          tPreparedStatement = conn
                  .prepareStatement(tBuf.toString());
          tResultSet = tPreparedStatement.executeQuery();

          /* Append each row to local List */
          while (tResultSet.next()) {

              /* read func data */
              String tDeptId = tResultSet.getString("unitId");
              String tUserId = tResultSet.getString("userId");
              String tFunctionName = tResultSet.getString("functionName");
              String tManagerId = tResultSet.getString("managerId");
              String tOrgId = tResultSet.getString("orgId");
              String tLevelName = tResultSet.getString("levelName");
              int tType = tResultSet.getInt("unitType");
              // isMain treats 0 as false and any other value as true, so 1 or 2 both give true; a
              // NULL column reads as 0 and gives false.
              boolean tIsMain = true;
              if (tResultSet.getInt("isMain") == 0) {
                  tIsMain = false;
              }

              /* create Func */
              try {
                  Func tFunction = new Func(tDeptId, tUserId, tFunctionName,
                          tIsMain, tManagerId, tOrgId, tType);
                  // The level name is set after construction and is not passed to the Func
                  // constructor, so a null levelName reaches setLevelName as is.
                  tFunction.setLevelName(tLevelName);

                  /* put to result list */
                  tResult.add(tFunction);

              } catch (MissingAttrExcpetion e) {
                  log.error("Imcomplete Func data, tDeptId: <" + tDeptId
                          + "> tUserId: <" + tUserId + "> tFunctionName: <"
                          + tFunctionName + "> OrgId: <" + tOrgId + ">");
                  e.printStackTrace();
              }
          }

          tResultSet.close();
          tPreparedStatement.close();
      } catch (SQLException ex) {

          /* sql exception handling */
          log.error("SQLException: " + ex.getMessage(), ex);
          throw new RuntimeException(ex);

      } finally {
          closeQuietly(tResultSet, tPreparedStatement);
      }

      /* Copy local List to Member */
      funcList = tResult;
  }

  /**
   * buildTitleList
   */
  @Override
  public void buildTitleList() {
      ArrayList<Title> tResult = new ArrayList<Title>();

      try {
          /* Get connection */
          Connection conn = getConnection();

          /* Exec SQL Statement */
          StringBuffer tBuf = new StringBuffer();
          // Same join shape as buildFuncList: each title takes unitType from the SYN_Unit row with
          // the same unitId and orgId.
          tBuf.append("SELECT SYN_Title.*, SYN_Unit.unitType  ");
          tBuf.append("FROM SYN_Title, SYN_Unit, SYN_Org  ");
          tBuf.append("WHERE SYN_Title.unitId = SYN_Unit.unitId "
                  + "AND SYN_Title.orgId = SYN_Unit.orgId "
                  + "AND SYN_Org.orgId = SYN_Title.orgId");

          PreparedStatement tPreparedStatement = conn
                  .prepareStatement(tBuf.toString());
          ResultSet tResultSet = tPreparedStatement.executeQuery();

          /* Append each row to local List */
          while (tResultSet.next()) {

              /* read data */
              String tDeptId = tResultSet.getString("unitId");
              String tUserId = tResultSet.getString("userId");
              String tTitleName = tResultSet.getString("titleName");
              String tOrgId = tResultSet.getString("orgId");
              // unitType is read with getInt, so a unit with a NULL type gives 0 here as well.
              int tType = tResultSet.getInt("unitType");

              /* create Title */
              try {
                  Title tTitle = new Title(tDeptId, tUserId, tTitleName,
                          tOrgId, tType);

                  /* put to result list */
                  tResult.add(tTitle);

              } catch (MissingAttrExcpetion e) {
                  log.error("Imcomplete Title data, tDeptId: <" + tDeptId
                          + "> tUserId: <" + tUserId + "> tTitleName: <"
                          + tTitleName + "> OrgId: <" + tOrgId + ">");
                  e.printStackTrace();
              }

          }

          tResultSet.close();
          tPreparedStatement.close();
      } catch (SQLException ex) {

          /* sql exception handling */
          log.error("SQLException: " + ex.getMessage(), ex);
          throw new RuntimeException(ex);

      }

      /* Copy local List to Member */
      titleList = tResult;

  }

  /**
   * buildGroupTable
   */
  @Override
  public void buildGroupTable() {
      // Groups are keyed by (groupId, orgId), so equal group ids in different organizations stay
      // apart.
      OrgElementHashtable<Group> tResult =
          new OrgElementHashtable<Group>();
      try {
          /* Get connection */
          Connection conn = getConnection();

          /* Exec SQL Statement */
          String tSQL = "SELECT * FROM SYN_Groups INNER JOIN SYN_Org ON SYN_Org.orgId = SYN_Groups.orgId";
          PreparedStatement tPreparedStatement = conn
                  .prepareStatement(tSQL);
          ResultSet tResultSet = tPreparedStatement.executeQuery();

          /* Append each row to local List */
          while (tResultSet.next()) {

              /* read group data */
              String tGroupId = tResultSet.getString("groupId");
              String tGroupName = tResultSet.getString("groupName");
              String tOrgId = tResultSet.getString("orgId");

              /* Create Key */
              OrgElementKey tKey = new OrgElementKey(tGroupId, tOrgId);

              /* create Group */
              try {
                  // The key is built before the Group, so it also exists for a row the constructor
                  // then rejects; such a key is never stored.
                  Group tGroup = new Group(tGroupId, tGroupName, tOrgId);

                  /* put to table */
                  tResult.put(tKey, tGroup);
              } catch (MissingAttrExcpetion e) {
                  log.error("Imcomplete Group data, tGroupId: <" + tGroupId
                          + "> tGroupName: <" + tGroupName + "> OrgId: <"
                          + tOrgId + ">");
                  e.printStackTrace();
              }
          }

          /* Release resource */
          tResultSet.close();
          tPreparedStatement.close();

      } catch (SQLException ex) {

          /* sql exception handling */
          log.error("SQLException: " + ex.getMessage(), ex);
          throw new RuntimeException(ex);
      }

      /* Copy local List to Member */
      GroupTable = tResult;
  }

  /**
   * buildGroupUserList
   */
  @Override
  public void buildGroupUserList() {
      // Memberships are kept as (groupId, userId, orgId) triples in a list; no check is made here
      // that the group or the user appears in the other loaded tables.
      ArrayList<GroupUser> tResult = new ArrayList<GroupUser>();
      try {
          /* Get connection */
          Connection conn = getConnection();

          /* Exec SQL */
          String tSQL = "SELECT * FROM SYN_Group_User INNER JOIN SYN_Org ON SYN_Org.orgId = SYN_Group_User.orgId ";

          PreparedStatement tPreparedStatement = conn
                  .prepareStatement(tSQL);
          ResultSet tResultSet = tPreparedStatement.executeQuery();

          /* Append each row to local List */
          while (tResultSet.next()) {

              /* read data */
              String tGroupId = tResultSet.getString("groupId");
              String tUserId = tResultSet.getString("userId");
              String tOrgId = tResultSet.getString("orgId");

              /* create GroupUser */
              try {
                  GroupUser tGroupUser = new GroupUser(tGroupId, tUserId,
                          tOrgId);

                  /* put into result List */
                  tResult.add(tGroupUser);
              } catch (MissingAttrExcpetion e) {
                  log.error("Imcomplete GroupUser data, tGroupId: <"
                          + tGroupId + "> tUserId: <" + tUserId
                          + "> OrgId: <" + tOrgId + ">");
                  e.printStackTrace();
              }

          }

          /* Release resource */
          tResultSet.close();
          tPreparedStatement.close();

      } catch (SQLException ex) {

          /* sql exception handling */
          log.error("SQLException: " + ex.getMessage(), ex);
          throw new RuntimeException(ex);

      }
      /* Copy local List to Member */
      groupUserList = tResult;

  }

  @Override
  public void buildRoleDefList() {

  }

  @Override
  public void buildRoleList() {
      
  }

  /**
   * isIgnoreUserIdCase
   */
  private boolean isIgnoreUserIdCase() throws IOException {
      // Read from the global config on every call rather than cached, so buildEmpTable asks once
      // per belong-department row; IOException from getInstance() goes to the caller.
      return SyncOrgCfg.getInstance().getGlobalCfg()
                     .isIgnoreUserIdCase();
  }

  /**
   * closeQuietly
   */
  protected static void closeQuietly(ResultSet rs, PreparedStatement ps) {
      // Each close has its own try, so a failure closing the result set still lets the statement
      // close; errors are logged rather than thrown, so a call in a finally block does not replace
      // an exception already on its way out.
      try {
          if (rs != null) rs.close();
      } catch (SQLException e) {
          log.error("SQLException: " + e.getMessage(), e);
      }
      try {
          if (ps != null) ps.close();
      } catch (SQLException e) {
          log.error("SQLException: " + e.getMessage(), e);
      }
  }

}
