/*
 * Reads the organization structure of the NaNa database over JDBC into the collections that
 * NaNaTableUtilV2_0 inherits from AbsSyncTableUtil. Each build method follows the same path: it
 * gets a connection from getConnection(), runs one fixed query, and turns each row into a domain
 * object. It collects those objects in a local list or OrgElementHashtable and assigns the local
 * collection to the shared field only after the whole result set has been read. An SQLException is
 * logged and rethrown as a RuntimeException, so a failed build leaves that field as it was. The
 * build methods do not depend on one another's results and can run in any order.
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
import com.welrivel.nana.services.sysintegration.syncorg.domain.Role;
import com.welrivel.nana.services.sysintegration.syncorg.domain.RoleDef;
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
import java.util.Locale;

public class NaNaTableUtilV2_0 extends AbsSyncTableUtil {

    /**
     * Static logger shared by every instance of this class.
     */
    private static NaNaLog log = NaNaLogFactory.getLog(NanaTableUtil.class);

    /**
     * Language codes stored on User and Emp objects; transLocalString maps a locale string from
     * the database to one of these three values.
     */
    public static final int ENG_TYPE = 0;

    public static final int CHT_TYPE = 1;
    
    public static final int CHS_TYPE = 2;

    /**
     * Has no body of its own, so all setup is done by the implicit call to the superclass
     * constructor, which is why this constructor declares the same checked exceptions.
     */
    public NaNaTableUtilV2_0() throws IOException, SQLException {
    }

    /**
     * Copies the driver class, connection string, user and password from the global sync
     * configuration into the inherited connection fields, calling SyncOrgCfg.getInstance() once
     * for each value.
     */
    @Override
    protected void initConnectionParams() throws IOException {
        driverClass = SyncOrgCfg.getInstance().getGlobalCfg().getNanaDbDriverClass();
        connectionString = SyncOrgCfg.getInstance().getGlobalCfg().getNanaDbConnectionString();
        userId = SyncOrgCfg.getInstance().getGlobalCfg().getNanaDbUser();
        passwd = SyncOrgCfg.getInstance().getGlobalCfg().getNanaDbPassword();
    }

    /**
     * Builds one Org per Organization row, using the id column as the org id and organizationName
     * as the name; duplicate rows are kept as separate entries.
     */
    @Override
    public void buildOrgList(){
        ArrayList<Org> tResultList = new ArrayList<Org>();
        try{
            // The connection is taken outside the try-with-resources list, so this method closes
            // only the statement and result set and leaves the connection itself to
            // getConnection's owner.
            Connection conn = getConnection();
            try (PreparedStatement tPreparedStatement = conn.prepareStatement("SELECT Organization.organizationName AS OrgName, Organization.id AS OrgId FROM Organization");
                    ResultSet tResultSet =  tPreparedStatement.executeQuery()) {
            while(tResultSet.next()){
                String tOrgId = tResultSet.getString("OrgId");
                String tOrgName = tResultSet.getString("OrgName");
                Org tOrg = new Org(tOrgId, tOrgName);
                tResultList.add(tOrg);
            }
            tResultSet.close();
            tPreparedStatement.close();
            }
        }catch (SQLException ex) {
            log.error("NANA SQLException: " + ex.getMessage(), ex);
            throw new RuntimeException(ex);
        }
        // The field is replaced only after the loop has finished, so readers never see a
        // half-filled list.
        orgList = tResultList;
    }

    /**
     * Loads function definitions joined to their owning organization and keys each one by
     * definition name plus org id, so the same name can exist once per organization.
     */
    @Override
    public void buildFuncDefList(){
        OrgElementHashtable<FuncDef> tResult = new OrgElementHashtable<FuncDef>();
        try{
            Connection conn = getConnection();
            // The implicit join on organizationOID drops any definition whose organization row is
            // missing.
            try (PreparedStatement tPreparedStatement = conn.prepareStatement("SELECT FunctionDefinition.functionDefinitionName AS DefinitionName, Organization.id AS OrgId FROM FunctionDefinition, Organization WHERE FunctionDefinition.organizationOID = Organization.OID ");
                    ResultSet tResultSet =  tPreparedStatement.executeQuery()) {
            while(tResultSet.next()){
                String tDefName = tResultSet.getString("DefinitionName");
                String tOrgId = tResultSet.getString("OrgId");
                FuncDef tFunctionDef = new FuncDef(tDefName, tOrgId);

                // This key pairs the definition name with the org id, unlike the department and
                // group tables, which key on an element id plus org id.
                OrgElementKey tFuncDefKey = new OrgElementKey(tDefName, tOrgId);
                tResult.put(tFuncDefKey, tFunctionDef);
            }
            tResultSet.close();
            tPreparedStatement.close();
            }
        }catch (SQLException ex) {
            log.error("NANA SQLException: " + ex.getMessage(), ex);
            throw new RuntimeException(ex);
        }
        funcDefList = tResult;
    }

    /**
     * Loads title definitions with the id of their organization; the inner join on the
     * Organization subquery keeps only definitions whose organizationOID matches an existing
     * organization.
     */
    @Override
    public void buildTitleDefList(){
        ArrayList<TitleDef> tResultList = new ArrayList<TitleDef>();
        try{
            Connection conn = getConnection();
            try (PreparedStatement tPreparedStatement = conn.prepareStatement("SELECT TitleDefinition.titleDefinitionName AS DefinitionName, org.id AS OrgId FROM TitleDefinition INNER JOIN(SELECT OID,id FROM Organization)org ON org.OID=TitleDefinition.organizationOID");
                    ResultSet tResultSet =  tPreparedStatement.executeQuery()) {
            while(tResultSet.next()){
                String tDefName = tResultSet.getString("DefinitionName");
                String tOrgId = tResultSet.getString("OrgId");
                TitleDef tTitleDef = new TitleDef(tDefName, tOrgId);
                tResultList.add(tTitleDef);
            }
            tResultSet.close();
            tPreparedStatement.close();
            }
        }catch (SQLException ex) {
            log.error("NANA SQLException: " + ex.getMessage(), ex);
            throw new RuntimeException(ex);
        }
        titleDefList=tResultList;
    }

    /**
     * Loads function levels with their numeric levelValue and owning org id.
     */
    @Override
    public void buildFuncLvDefList(){
        ArrayList<FuncLvDef> tResultList = new ArrayList<FuncLvDef>();
        try{
            Connection conn = getConnection();
            try (PreparedStatement tPreparedStatement = conn.prepareStatement("SELECT functionLevelName AS DefinitionName, levelValue, Organization.id AS OrgId FROM FunctionLevel, Organization WHERE Organization.OID = FunctionLevel.organizationOID");
                    ResultSet tResultSet =  tPreparedStatement.executeQuery()) {
            while(tResultSet.next()){
                String tDefName = tResultSet.getString("DefinitionName");
                // JDBC matches column labels case-insensitively, so "LevelValue" reads the
                // selected levelValue column; a NULL value comes back as 0 from getInt.
                int tLvValue = tResultSet.getInt("LevelValue");
                String tOrgId = tResultSet.getString("OrgId");
                FuncLvDef tFuncLvDef = new FuncLvDef(tDefName, tLvValue, tOrgId);
                tResultList.add(tFuncLvDef);
            }
            tResultSet.close();
            tPreparedStatement.close();
            }
        }catch (SQLException ex) {
            log.error("NANA SQLException: " + ex.getMessage(), ex);
            throw new RuntimeException(ex);
        }
        funcLvDefList = tResultList;
    }

    /**
     * Loads department (organization unit) levels in the same way as function levels, reading the
     * raw column name organizationUnitLevelName because the query gives it no alias.
     */
    @Override
    public void buildDeptLvDefList(){
        ArrayList<DeptLvDef> tResultList = new ArrayList<DeptLvDef>();
        try{
            Connection conn = getConnection();
            try (PreparedStatement tPreparedStatement = conn.prepareStatement("SELECT organizationUnitLevelName, levelValue, Organization.id AS OrgId FROM OrganizationUnitLevel, Organization WHERE Organization.OID = OrganizationUnitLevel.organizationOID");
                    ResultSet tResultSet =  tPreparedStatement.executeQuery()) {
            while(tResultSet.next()){
                String tDefName = tResultSet.getString("organizationUnitLevelName");
                int tLvValue = tResultSet.getInt("levelValue");
                String tOrgId = tResultSet.getString("OrgId");
                DeptLvDef tDeptLvDef = new DeptLvDef(tDefName, tLvValue, tOrgId);
                tResultList.add(tDeptLvDef);
            }
            tResultSet.close();
            tPreparedStatement.close();
            }
        }catch (SQLException ex) {
            log.error("NANA SQLException: " + ex.getMessage(), ex);
            throw new RuntimeException(ex);
        }
        deptLvDefList = tResultList;
    }

    /**
     * Builds the department table keyed by department id plus org id, with each department's type,
     * manager user id and level name.
     */
    @Override
    public void buildDeptTable(){
        OrgElementHashtable<Dept> tResult = new OrgElementHashtable<Dept>();
        try{
            Connection conn = getConnection();
            // Units without an organization are dropped by the inner join, while the two left
            // outer joins keep units that have no manager or no level, and in those cases
            // managerId and levelName are null. levelValue is selected but not read below.
            try (PreparedStatement tPreparedStatement = conn.prepareStatement("SELECT OrganizationUnit.id AS deptId, OrganizationUnit.organizationUnitName AS deptName, OrganizationUnit.organizationUnitType AS type, Users.id AS managerId, Organization.id As orgId, OrganizationUnitLevel.organizationUnitLevelName AS levelName, OrganizationUnitLevel.levelValue AS levelValue FROM OrganizationUnit INNER JOIN Organization ON Organization.OID = OrganizationUnit.organizationOID LEFT OUTER JOIN Users ON Users.OID = OrganizationUnit.managerOID LEFT OUTER JOIN OrganizationUnitLevel ON OrganizationUnitLevel.OID=OrganizationUnit.levelOID ");
                    ResultSet tResultSet =  tPreparedStatement.executeQuery()) {
            while(tResultSet.next()){
                String tDeptId = tResultSet.getString("deptId");
                String tDeptName = tResultSet.getString("deptName");
                String tManagerId = tResultSet.getString("managerId");
                String tOrgId = tResultSet.getString("orgId");
                String tLevelName = tResultSet.getString("levelName");
                // getInt returns 0 when organizationUnitType is NULL, so such a unit is built with
                // type 0.
                Integer tType = tResultSet.getInt("type");
                Dept tDepartment = new Dept(tDeptId, tDeptName, tManagerId, tOrgId, tType);
                // The level is set after construction because it can be null when the unit has no
                // level row.
                tDepartment.setLevel(tLevelName);
                OrgElementKey tKey = new OrgElementKey(tDeptId, tOrgId);
                tResult.put(tKey, tDepartment);
            }
            tResultSet.close();
            tPreparedStatement.close();
            }
        }catch (SQLException ex) {
            log.error("NANA SQLException: " + ex.getMessage(), ex);
            throw new RuntimeException(ex);
        }
        deptTable = tResult;
    }

    /**
     * Reads parent-child links between units by joining OrganizationUnit to itself on
     * superUnitOID.
     */
    @Override
    public void buildDeptRelationList(){
        ArrayList<DeptRelation> tResult = new ArrayList<DeptRelation>();
        try{
            Connection conn = getConnection();
            // The left outer join on the parent keeps top-level units, so their DeptParentId is
            // null; the relation is still added with that null parent.
            try (PreparedStatement tPreparedStatement = conn.prepareStatement("SELECT OrganizationUnit.id AS Deptid, parentDept.id AS DeptParentId,  Organization.id As OrgId  FROM OrganizationUnit INNER JOIN Organization  ON OrganizationUnit.organizationOID = Organization.OID LEFT OUTER JOIN OrganizationUnit parentDept ON OrganizationUnit.superUnitOID = parentDept.OID ");
                    ResultSet tResultSet =  tPreparedStatement.executeQuery()) {
            while(tResultSet.next()){
                String tDeptId = tResultSet.getString("DeptId");
                String tParentDeptId = tResultSet.getString("DeptParentId");
                String tOrgId = tResultSet.getString("OrgId");
                DeptRelation tDeptRelation = new DeptRelation(tDeptId, tParentDeptId, tOrgId);
                tResult.add(tDeptRelation);
            }
            tResultSet.close();
            tPreparedStatement.close();
            }
        }catch (SQLException ex) {
            log.error("NANA SQLException: " + ex.getMessage(), ex);
            throw new RuntimeException(ex);
        }
        deptRelationList = tResult;
    }

    /**
     * Builds one User per Users row, skipping the account whose id is "administrator".
     */
    @Override
    public void buildUserList(){
        ArrayList<User> tResult = new ArrayList<User>();
        try{
            Connection conn = getConnection();
            try (PreparedStatement tPreparedStatement = conn.prepareStatement("SELECT * FROM Users ");
                    ResultSet tResultSet =  tPreparedStatement.executeQuery()) {
            while(tResultSet.next()){
                String tUserId = tResultSet.getString("id");
                String tUserName = tResultSet.getString("userName");
                String tMailAddress = tResultSet.getString("mailAddress");
                String tPhoneNumber = tResultSet.getString("phoneNumber");
                // For example, a localeString of "zh_TW" gives CHT_TYPE (1), "zh_CN" gives
                // CHS_TYPE (2), and "en_US" or NULL gives ENG_TYPE (0).
                int tLangType = transLocalString( tResultSet.getString("localeString"));
                Date tLeaveDate = tResultSet.getDate("leaveDate");
                String tLdapId = tResultSet.getString("ldapid");

                // All columns for the row have already been read at this point, so the
                // administrator row is skipped after reading; the skip is an exact, case-sensitive
                // id match.
                if(tUserId.equals("administrator"))
                    continue;

                boolean tEnableSub = false;
                // Only the value 1 turns substitution on. A value of 0, a NULL (read as 0 by
                // getInt) or any other number such as 2 leaves tEnableSub false.
                int tEnableSubInt = tResultSet.getInt("enableSubstitute");
                if(tEnableSubInt==1)
                    tEnableSub = true;

                User tUser = new User(tUserId, tUserName, tMailAddress, tPhoneNumber, tLangType, tLeaveDate, tLdapId,tEnableSub);
                tResult.add(tUser);
            }
            tResultSet.close();
            tPreparedStatement.close();
            }
        }catch (SQLException ex) {
            log.error("SQLException: " + ex.getMessage(), ex);
            throw new RuntimeException(ex);
        }
        userList = tResult;
    }

    /**
     * Builds one Emp per Employee record, carrying the user's attributes plus the employee number
     * and org id. A user employed in two organizations yields two entries, one for each (userId,
     * orgId) key.
     */
    @Override
    public void buildEmpTable(){
        OrgElementHashtable<Emp> tResult = new OrgElementHashtable<Emp>();
        try{
            Connection conn = getConnection();
            // The implicit joins keep only users that have an Employee row whose organization
            // exists, so users without employment never appear here even though buildUserList
            // includes them.
            try (PreparedStatement tPreparedStatement = conn.prepareStatement("SELECT Users.id AS userId, userName, mailAddress, phoneNumber, leaveDate, ldapid,localeString as localeString, Organization.id AS OrgId, Employee.employeeId AS empId, Users.enableSubstitute AS enableSub FROM Users, Organization, Employee WHERE Employee.userOID = Users.OID AND Organization.OID = Employee.organizationOID");
                    ResultSet tResultSet =  tPreparedStatement.executeQuery()) {
            while(tResultSet.next()){
                String tUserId = tResultSet.getString("UserId");
                String tUserName = tResultSet.getString("UserName");
                String tMailAddress = tResultSet.getString("MailAddress");
                String tPhoneNumber = tResultSet.getString("PhoneNumber");
                int tLangType = transLocalString( tResultSet.getString("localeString"));
                Date tLeaveDate = tResultSet.getDate("LeaveDate");
                String tEmpId = tResultSet.getString("EmpId");
                String tLdapId = tResultSet.getString("ldapid");
                String tOrgId = tResultSet.getString("OrgId");

                // The administrator account is skipped here as well, so it has no Emp entry.
                if(tUserId.equals("administrator"))
                    continue;

                boolean tEnableSub = false;
                int tEnableSubInt = tResultSet.getInt("enableSub");
                if(tEnableSubInt==1)
                    tEnableSub = true;

                Emp tEmp = new Emp(tUserId, tUserName, tMailAddress, tPhoneNumber, tLangType, tLeaveDate, tEmpId, tLdapId, tOrgId,tEnableSub);
                // The key is built from the Emp's own user id and the row's org id, which matches
                // the pairing used for departments and groups.
                OrgElementKey tKey = new OrgElementKey(tEmp.getUserId(), tOrgId);
                tResult.put(tKey, tEmp);
            }
            tResultSet.close();
            tPreparedStatement.close();
            }
        }catch (Exception ex) {
            log.error("SQLException: " + ex.getMessage(), ex);
            throw new RuntimeException(ex);
        }
        empTable = tResult;
    }

    /**
     * Reads the default substitute definitions as (owner user id, substitute user id, order)
     * triples.
     */
    @Override
    public void buildSubsList(){
        ArrayList<Substitue> tResult = new ArrayList<Substitue>();
        try{
            Connection conn = getConnection();
            // The Users subquery is joined twice, as u for the owner and s for the substitute. A
            // definition is dropped if either user row is missing.
            try (PreparedStatement tPreparedStatement = conn.prepareStatement("SELECT u.id AS UserId, s.id AS SubId, DefaultSubstituteDefinition.substitutiveOrder FROM DefaultSubstituteDefinition INNER JOIN(SELECT id,OID FROM Users)u ON u.OID=DefaultSubstituteDefinition.ownerOID INNER JOIN(SELECT id,OID FROM Users)s ON s.OID=DefaultSubstituteDefinition.substituteOID ");
                    ResultSet tResultSet =  tPreparedStatement.executeQuery()) {
            while(tResultSet.next()){
                String tUserId = tResultSet.getString("UserId");
                String tSubId = tResultSet.getString("SubId");
                // A NULL substitutiveOrder becomes 0 through getInt.
                int tOrder = tResultSet.getInt("substitutiveOrder");
                Substitue tSubstitue = new Substitue(tUserId, tSubId);
                tSubstitue.setSubstitutiveOrder(tOrder);
                tResult.add(tSubstitue);
            }
            tResultSet.close();
            tPreparedStatement.close();
            }
        }catch (SQLException ex) {
            log.error("NANA SQLException: " + ex.getMessage(), ex);
            throw new RuntimeException(ex);
        }
        subsList = tResult;
    }

    /**
     * Builds one Func per Functions row. Each Func links a user to a unit and a function
     * definition and carries the main-function flag, the unit type, an optional level and an
     * optional specified manager.
     */
    @Override
    public void buildFuncList(){
        ArrayList<Func> tResult = new ArrayList<Func>();
        try{
            Connection conn = getConnection();
            // The inner joins require an occupant, a unit, a definition and an organization. The
            // left outer joins on FunctionLevel and on the manager alias of Users let LevelName
            // and ManagerId be null. LevelValue is selected but not read.
            try (PreparedStatement tPreparedStatement = conn.prepareStatement("SELECT OrganizationUnit.id AS DeptId, Users.id AS UserId, FunctionDefinition.functionDefinitionName AS Functionname, Functions.isMain, Organization.id AS OrgId, OrganizationUnit.organizationUnitType AS type, FunctionLevel.functionLevelName AS LevelName, FunctionLevel.levelValue AS LevelValue, manager.id AS ManagerId FROM Functions INNER JOIN Users ON Functions.occupantOID = Users.OID INNER JOIN OrganizationUnit ON Functions.organizationUnitOID = OrganizationUnit.OID INNER JOIN FunctionDefinition ON Functions.definitionOID = FunctionDefinition.OID INNER JOIN Organization ON Organization.OID = OrganizationUnit.organizationOID LEFT OUTER JOIN FunctionLevel ON Functions.approvalLevelOID = FunctionLevel.OID LEFT OUTER JOIN Users manager ON manager.OID = Functions.specifiedManagerOID ");
                    ResultSet tResultSet =  tPreparedStatement.executeQuery()) {
            while(tResultSet.next()){
                String tDeptId = tResultSet.getString("DeptId");
                String tUserId = tResultSet.getString("UserId");
                // The alias in the query is Functionname, and the label matches it because JDBC
                // label lookup ignores case.
                String tFunctionName = tResultSet.getString("FunctionName");
                String tLevelName = tResultSet.getString("LevelName");
                String tManagerId = tResultSet.getString("ManagerId");
                String tOrgId = tResultSet.getString("OrgId");
                Integer tType = tResultSet.getInt("type");
                // The flag starts true and is cleared only when isMain reads as 0. For example, a
                // value of 1 or 2 counts as main, while 0 or NULL (also read as 0) counts as not
                // main. This differs from enableSubstitute, where only 1 counts.
                boolean tIsMain = true;
                if(tResultSet.getInt("IsMain")==0)
                    tIsMain=false;
                Func tFunction = new Func(tDeptId, tUserId, tFunctionName, tIsMain, tManagerId, tOrgId, tType);
                tFunction.setLevelName(tLevelName);
                tResult.add(tFunction);
            }
            tResultSet.close();
            tPreparedStatement.close();
            }
        }catch (SQLException ex) {
            log.error("NANA SQLException: " + ex.getMessage(), ex);
            throw new RuntimeException(ex);
        }
        funcList = tResult;
    }

    /**
     * Builds one Title per Title row, linking a user to a unit and a title definition, with the
     * unit's org id and type.
     */
    @Override
    public void buildTitleList(){
        ArrayList<Title> tResult = new ArrayList<Title>();
        try{
            Connection conn = getConnection();
            // Each joined subquery selects only the columns needed. A title is dropped when its
            // occupant, unit, definition or the unit's organization is missing.
            try (PreparedStatement tPreparedStatement = conn.prepareStatement("SELECT dept.id AS DeptId, Users.id AS UserId, TitleDef.titleDefinitionName AS TitleName, Organization.id AS OrgId, dept.organizationUnitType AS type FROM Title INNER JOIN (SELECT OID,id FROM Users) Users ON Users.OID=Title.occupantOID INNER JOIN (SELECT OID,id,organizationOID,organizationUnitType FROM OrganizationUnit) dept ON dept.OID=Title.organizationUnitOID INNER JOIN (SELECT OID,titleDefinitionName  FROM TitleDefinition) TitleDef ON TitleDef.OID=Title.definitionOID INNER JOIN  Organization ON Organization.OID=dept.organizationOID");
                    ResultSet tResultSet =  tPreparedStatement.executeQuery()) {
            while(tResultSet.next()){
                String tDeptId = tResultSet.getString("DeptId");
                String tUserId = tResultSet.getString("UserId");
                String tTitleName = tResultSet.getString("TitleName");
                String tOrgId = tResultSet.getString("OrgId");
                Integer tType = tResultSet.getInt("type");
                Title tTitle;
                // A MissingAttrExcpetion from the Title constructor affects only that row: the row
                // is logged and skipped, and the loop goes on to the next row.
                try {
                    tTitle = new Title(tDeptId, tUserId, tTitleName, tOrgId, tType);
                    // Unit type 0 from a NULL column, and any other value that is not the project
                    // code, is treated as a department.
                    if(tType==Dept.TYPE_PROJECT_INT)
                        tTitle.setType(Dept.TYPE_PROJECT);
                    else
                        tTitle.setType(Dept.TYPE_DEPARTMENT);
                    tResult.add(tTitle);
                } catch (MissingAttrExcpetion e) {
                    log.error(e.toString(), e);
                    e.printStackTrace();
                }
            }
            tResultSet.close();
            tPreparedStatement.close();
            }
        }catch (SQLException ex) {
            log.error("SQLException: " + ex.getMessage(), ex);
            throw new RuntimeException(ex);
        }
        titleList = tResult;
    }

    /**
     * Builds the group table keyed by group id plus org id, with each group's name.
     */
    @Override
    public void buildGroupTable(){
        OrgElementHashtable<Group> tResult = new OrgElementHashtable<Group>();
        try{
            Connection conn = getConnection();
            try (PreparedStatement tPreparedStatement = conn.prepareStatement("SELECT Groups.id AS groupId, Groups.groupName, Organization.id AS orgId FROM Groups INNER JOIN Organization ON Organization.OID = Groups.organizationOID");
                    ResultSet tResultSet =  tPreparedStatement.executeQuery()) {
            while(tResultSet.next()){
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
        }catch (SQLException ex) {
            log.error("NANA SQLException: " + ex.getMessage(), ex);
            throw new RuntimeException(ex);
        }
        GroupTable = tResult;
    }

    /**
     * Reads group membership as (group id, user id, org id) triples. The org id comes from the
     * group's organization, not from any employment of the user.
     */
    @Override
    public void buildGroupUserList(){
        ArrayList<GroupUser> tResult = new ArrayList<GroupUser>();
        try{
            Connection conn = getConnection();
            // A membership row is dropped when its group, its user or the group's organization is
            // missing.
            try (PreparedStatement tPreparedStatement = conn.prepareStatement("SELECT Groups.id AS groupId, Users.id AS userId, Organization.id AS orgId FROM Group_User INNER JOIN Groups ON Groups.OID = Group_User.GroupOID INNER JOIN Users ON Users.OID = Group_User.UserOID INNER JOIN Organization ON Organization.OID = Groups.organizationOID");
                    ResultSet tResultSet =  tPreparedStatement.executeQuery()) {
            while(tResultSet.next()){
                String tGroupId = tResultSet.getString("groupId");
                String tUserId = tResultSet.getString("userId");
                String tOrgId = tResultSet.getString("orgId");
                GroupUser tGroupUser = new GroupUser(tGroupId, tUserId, tOrgId);
                tResult.add(tGroupUser);
            }
            tResultSet.close();
            tPreparedStatement.close();
            }
        }catch (SQLException ex) {
            log.error("SQLException: " + ex.getMessage(), ex);
            throw new RuntimeException(ex);
        }
        groupUserList = tResult;
    }

    /**
     * Compares the database string with the toString() form of the two Chinese locales, "zh_TW"
     * and "zh_CN". Because equals is called on the constant, a null string is safe and falls
     * through to ENG_TYPE, as does any other value, including "zh" or a lower-case variant.
     */
    private int transLocalString(String tLocalString){
    	if( Locale.TRADITIONAL_CHINESE.toString().equals(tLocalString))
    		return CHT_TYPE;
    	else if( Locale.SIMPLIFIED_CHINESE.toString().equals(tLocalString))
    		return CHS_TYPE;
    	else
    		return ENG_TYPE;
    }

    /**
     * Loads role definitions with their organization's id. The inner join drops any definition
     * whose organizationOID has no matching organization.
     */
    @Override
    public void buildRoleDefList() {
        ArrayList<RoleDef> tResultList = new ArrayList<RoleDef>();
        try{
            Connection conn = getConnection();
            try (PreparedStatement tPreparedStatement = conn.prepareStatement("SELECT RoleDefinition.roleDefinitionName AS DefinitionName, org.id AS OrgId FROM RoleDefinition INNER JOIN(SELECT OID,id FROM Organization)org ON org.OID = RoleDefinition.organizationOID");
                    ResultSet tResultSet =  tPreparedStatement.executeQuery()) {
            while(tResultSet.next()){
                String tDefName = tResultSet.getString("DefinitionName");
                String tOrgId = tResultSet.getString("OrgId");
                RoleDef tRoleDef = new RoleDef(tDefName, tOrgId);
                tResultList.add(tRoleDef);
            }
            tResultSet.close();
            tPreparedStatement.close();
            }
        }catch (SQLException ex) {
            log.error("NANA SQLException: " + ex.getMessage(), ex);
            throw new RuntimeException(ex);
        }
        roleDefList=tResultList;
    }

    /**
     * Builds one Role per Role row, linking the acting user to a unit and a role definition, in
     * the same way that buildTitleList handles titles.
     */
    @Override
    public void buildRoleList() {
        ArrayList<Role> tResult = new ArrayList<Role>();
        try{
            Connection conn = getConnection();
            // Roles are linked to users through actorOID, whereas titles are linked through
            // occupantOID; the joins and subqueries otherwise mirror the title query.
            try (PreparedStatement tPreparedStatement = conn.prepareStatement("SELECT dept.id AS DeptId, Users.id AS UserId, RoleDef.roleDefinitionName AS RoleName, Organization.id AS OrgId, dept.organizationUnitType AS type FROM Role INNER JOIN (SELECT OID,id FROM Users) Users ON Users.OID=Role.actorOID INNER JOIN (SELECT OID,id,organizationOID,organizationUnitType FROM OrganizationUnit) dept ON dept.OID = Role.organizationUnitOID INNER JOIN (SELECT OID,roleDefinitionName  FROM RoleDefinition) RoleDef ON RoleDef.OID = Role.definitionOID INNER JOIN  Organization ON Organization.OID = dept.organizationOID");
                    ResultSet tResultSet =  tPreparedStatement.executeQuery()) {
            while(tResultSet.next()){
                String tDeptId = tResultSet.getString("DeptId");
                String tUserId = tResultSet.getString("UserId");
                // tTitleName holds the RoleName column here and is passed to the Role constructor
                // as the role's name.
                String tTitleName = tResultSet.getString("RoleName");
                String tOrgId = tResultSet.getString("OrgId");
                Integer tType = tResultSet.getInt("type");
                Role tRole;
                // A row that makes the Role constructor throw MissingAttrExcpetion is logged and
                // left out, and the other rows are still loaded.
                try {
                    tRole = new Role(tDeptId, tUserId, tTitleName, tOrgId, tType);
                    // As with titles, only the project type code maps to Dept.TYPE_PROJECT, and
                    // every other value, including 0, maps to Dept.TYPE_DEPARTMENT.
                    if(tType==Dept.TYPE_PROJECT_INT)
                        tRole.setType(Dept.TYPE_PROJECT);
                    else
                        tRole.setType(Dept.TYPE_DEPARTMENT);
                    tResult.add(tRole);
                } catch (MissingAttrExcpetion e) {
                    log.error(e.toString(), e);
                    e.printStackTrace();
                }
            }
            tResultSet.close();
            tPreparedStatement.close();
            }
        }catch (SQLException ex) {
            log.error("SQLException: " + ex.getMessage(), ex);
            throw new RuntimeException(ex);
        }
        roleList = tResult;
    }

}
