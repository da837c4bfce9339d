/*
 * Builds and runs paged user-list queries from a collection of condition maps (field name,
 * operator, value) and a collection of order-by field names. getUserList stores the inputs, and
 * prepareSQLCmd turns them into a count statement, a select statement, a shared condition clause,
 * an order clause and positional parameter lists, all held in fields that countSize and readList
 * later execute. Group, organization-unit and organization tables are joined only when a condition
 * names one of their fields. For each user returned, a second query collects that user's
 * organization unit ids and names, narrowed by the same organization-unit conditions. Because this
 * state lives in fields, each getUserList call replaces the previous query.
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
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 *<p>Title:UserListReader</p>
 *<p>Description: 取得User的相關List(List of UserForListDTO)</p>
 */
public class UserListReader extends AbstractPageListReader
{
    private static final long serialVersionUID = 1L;
   
    private static NaNaLog log = NaNaLogFactory.getLog(UserListReader.class);

    /** 可使用的比較運算子 */
    private static final List<String> SQL_OPERATORS = Arrays.asList("=", "<>", "!=", ">", "<", ">=", "<=", "like",
            "not like");

    /** 管理員的 OID */
    private String ADMINISTRATOR_OID = "00000000000000000000000Users0001";

    /** SQL 條件子句 */
    private Collection conditions = null;

    /** SQL 排序子句 */
    private Collection orderBys;

    /** 計算 List 的元素 SQL 語句 */
    private String sqlCountCmd = "";

    /** 可查詢 List 的SQL 語句 */
    private String sqlCmd = "";

    /** 條件子句 */
    private String sqlConditionCmd = "";

    /** sqlOrderByCmd 排序子句 */
    private String sqlOrderByCmd = "";

    /**
     * Set by prepareSQLCmd when any condition filters on organization unit id or name; it decides
     * whether Functions and OrganizationUnit are joined and whether getOrgUnitInfo adds
     * conditionCmdOfQueryOUName.
     */
    private boolean conditionHasOrgUnit = false;
    /**
     * Set when a condition filters on group id or name; it makes prepareSQLCmd join Group_User and
     * Groups.
     */
    private boolean conditionHasGroup = false;
    /**
     * Values for the placeholders in conditionCmdOfQueryOUName, in clause order; getOrgUnitInfo
     * binds them after the user OID placeholder.
     */
    private List parametersOfQueryOUName = null;
    /**
     * Organization-unit conditions only, each starting with " and ", appended to the per-user unit
     * lookup so the units listed match the filter.
     */
    private String conditionCmdOfQueryOUName = null;

    /**
     * Positional values for sqlConditionCmd: index 0 is the leave-date cutoff and index n is the
     * value of the n-th condition, matching the order of the ? marks.
     */
    private List parametersOfPrepareStm = new ArrayList();

    /** id 鍵值 */
    public static final String USER_ID = "userId";

    /** 姓名 鍵值 */
    public static final String USER_NAME = "userName";

    /** 組織機構ID 鍵值 */
    public static final String ORG_UNIT_ID = "orgUnitId";

    /** 組織機構名稱 鍵值 */
    public static final String ORG_UNIT_NAME = "orgUnitName";

    /** 單位ID 鍵值 */
    public static final String ORG_ID = "orgId";

    /** 單位名稱 鍵值 */
    public static final String ORG_NAME = "orgName";

    /** EMAIL 鍵值 */
    public static final String USER_EMAIL = "mailAddress";

    /** 域賬號 鍵值 */
    public static final String USER_LDAPID = "ldapid";

    /** 群組ID 鍵值 */
    public static final String GROUP_ID = "groupId";

    /** 群組名稱 鍵值 */
    public static final String GROUP_NAME = "groupName";

    /**
     * 取得 user 的 List 
     * 
     * @param pPageSize 該 List 的長度
     * @param pPageNo 第幾頁
     * @param pConditions SQL 條件子句
     * @param pOrderBys SQL 排序子句
     * @return 排序過的符合條件的指定長度的 List
     */
    public ListResultsTO getUserList(int pPageSize, int pPageNo, Collection pConditions, Collection pOrderBys)
            throws Exception
    {
        // Both collections are read by prepareSQLCmd and must be non-null, since it iterates them
        // without a check; readList also logs their sizes.
        this.conditions = pConditions;
        this.orderBys = pOrderBys;
        this.conditionCmdOfQueryOUName = "";

        // This must run before count and read, because countSize and readList execute the SQL
        // strings and parameter lists it stores in fields.
        prepareSQLCmd();
        setPageSize(pPageSize);
        setPageNo(pPageNo);
        this.count();
        this.read();

        return this.makeListResultsTO();
    }

    /**
     * 準備 SQL 語句
     */
    private void prepareSQLCmd()
    {
        // Every piece of derived state is reset here so that nothing from an earlier call leaks
        // into the new statements.
        this.conditionCmdOfQueryOUName = "";

        // The first placeholder of every statement is the leave-date cutoff, so only users with no
        // leave date or a leave date after now are listed. Its value goes in at index 0 of
        // parametersOfPrepareStm.
        sqlConditionCmd = " and (Users.leaveDate is Null or Users.leaveDate > ?) ";

        this.sqlOrderByCmd = "";
        this.conditionHasOrgUnit = false;
        this.conditionHasGroup = false;
        // Organization filters affect only the choice of joins in this method, so this flag stays
        // local rather than in a field.
        boolean tConditionHasOrganization = false;

        this.parametersOfPrepareStm = new ArrayList();
        this.parametersOfQueryOUName = new ArrayList();

        Iterator tIterConditions = conditions.iterator();
        String tCmdTmp = "";

        Map tConditionMap = null;
        String tFieldName = "";

        // Prepare the execute conditions
        parametersOfPrepareStm.add(0, DateTimeUtil.getGMTNow());

        // Starts at 0 and is incremented before each condition, so the first condition's value
        // lands at index 1, right after the leave-date value at index 0.
        int tIndexOfParameter = 0;
        // Starts at -1 so the first organization-unit value is added at index 0 of
        // parametersOfQueryOUName.
        int tIndexOfParameterForQueryOUName = -1;

        // Each element is a Map read through the keys "fieldName", "operator" and "value". Every
        // condition adds " and <column> <operator> ? " and one parameter, in iteration order.
        while (tIterConditions.hasNext())
        {
            tIndexOfParameter++;
            sqlConditionCmd += " and ";

            tConditionMap = (Map) tIterConditions.next();
            tFieldName = (String) tConditionMap.get("fieldName");
            // 使用者 id
            if (USER_ID.equals(tFieldName))
            {
                sqlConditionCmd += "Users.id ";
            }

            // 姓名
            else if (USER_NAME.equals(tFieldName))
            {
                sqlConditionCmd += "Users.userName ";
            }

            // EMail
            else if (USER_EMAIL.equals(tFieldName))
            {
                sqlConditionCmd += "Users.mailAddress ";
            }

            // 域賬號
            else if (USER_LDAPID.equals(tFieldName))
            {
                sqlConditionCmd += "Users.ldapid ";
            }

            // 組織機構 id
            else if (ORG_UNIT_ID.equals(tFieldName))
            {
                // Organization-unit conditions are written twice: into the main clause, and into
                // conditionCmdOfQueryOUName with their own parameter list, for getOrgUnitInfo.
                sqlConditionCmd += "OrganizationUnit.id ";
                conditionCmdOfQueryOUName += " and OrganizationUnit.id ";
                tIndexOfParameterForQueryOUName++;
                // This mirrors the operator handling below. For value "ab", like gives "%ab%",
                // like1 gives "ab%", like2 gives "%ab", and any other operator keeps the value as
                // given.
                if ("like".equals(tConditionMap.get("operator")))
                {
                    conditionCmdOfQueryOUName += "like ? ";
                    parametersOfQueryOUName.add(tIndexOfParameterForQueryOUName, "%" + tConditionMap.get("value") + "%");
                }
                else if ("like1".equals(tConditionMap.get("operator")))
                {
                    conditionCmdOfQueryOUName += "like ? ";
                    parametersOfQueryOUName.add(tIndexOfParameterForQueryOUName, tConditionMap.get("value") + "%");
                }
                else if ("like2".equals(tConditionMap.get("operator")))
                {
                    conditionCmdOfQueryOUName += "like ? ";
                    parametersOfQueryOUName.add(tIndexOfParameterForQueryOUName, "%" + tConditionMap.get("value"));
                }
                else
                {
                    conditionCmdOfQueryOUName += toSqlOperator(tConditionMap.get("operator")) + " ? ";
                    parametersOfQueryOUName.add(tIndexOfParameterForQueryOUName, tConditionMap.get("value"));
                }
                // Marks that the Functions and OrganizationUnit join is needed.
                this.conditionHasOrgUnit = true;
            }

            // 組織機構名稱
            else if (ORG_UNIT_NAME.equals(tFieldName))
            {
                // Handled the same way as the unit id branch above, with the unit name column in
                // both clauses.
                sqlConditionCmd += "OrganizationUnit.organizationUnitName ";
                conditionCmdOfQueryOUName += " and OrganizationUnit.organizationUnitName ";
                tIndexOfParameterForQueryOUName++;
                if ("like".equals(tConditionMap.get("operator")))
                {
                    conditionCmdOfQueryOUName += "like ? ";
                    parametersOfQueryOUName.add(tIndexOfParameterForQueryOUName, "%" + tConditionMap.get("value") + "%");
                }
                else if ("like1".equals(tConditionMap.get("operator")))
                {
                    conditionCmdOfQueryOUName += "like ? ";
                    parametersOfQueryOUName.add(tIndexOfParameterForQueryOUName, tConditionMap.get("value") + "%");
                }
                else if ("like2".equals(tConditionMap.get("operator")))
                {
                    conditionCmdOfQueryOUName += "like ? ";
                    parametersOfQueryOUName.add(tIndexOfParameterForQueryOUName, "%" + tConditionMap.get("value"));
                }
                else
                {
                    conditionCmdOfQueryOUName += toSqlOperator(tConditionMap.get("operator")) + " ? ";
                    parametersOfQueryOUName.add(tIndexOfParameterForQueryOUName, tConditionMap.get("value"));
                }
                this.conditionHasOrgUnit = true;
            }

            // 群組ID
            else if (GROUP_ID.equals(tFieldName))
            {
                // Group fields are used only in the main clause; they never narrow the per-user
                // unit lookup.
                sqlConditionCmd += "Groups.id ";
                this.conditionHasGroup = true;
            }

            // 群組名稱
            else if (GROUP_NAME.equals(tFieldName))
            {
                sqlConditionCmd += "Groups.groupName ";
                this.conditionHasGroup = true;
            }

            // 單位ID
            else if (ORG_ID.equals(tFieldName))
            {
                sqlConditionCmd += "Organization.id ";
                // Organization fields only add the Organization and Employee join.
                tConditionHasOrganization = true;
            }

            // 單位名稱
            else if (ORG_NAME.equals(tFieldName))
            {
                sqlConditionCmd += "Organization.organizationName ";
                tConditionHasOrganization = true;
            }

            // like, like1 and like2 all produce a SQL "like" and differ only in where the %
            // wildcards go. Any other operator must pass toSqlOperator, or an
            // IllegalArgumentException ends the preparation.
            if ("like".equals(tConditionMap.get("operator")))
            {
                sqlConditionCmd += "like ? ";
                // Adding at tIndexOfParameter keeps each value at the position of its placeholder,
                // because this index grows by one per condition.
                parametersOfPrepareStm.add(tIndexOfParameter, "%" + tConditionMap.get("value") + "%");
            }
            else if ("like1".equals(tConditionMap.get("operator")))
            {
                sqlConditionCmd += "like ? ";
                parametersOfPrepareStm.add(tIndexOfParameter, tConditionMap.get("value") + "%");
            }
            else if ("like2".equals(tConditionMap.get("operator")))
            {
                sqlConditionCmd += "like ? ";
                parametersOfPrepareStm.add(tIndexOfParameter, "%" + tConditionMap.get("value"));
            }
            else
            {
                sqlConditionCmd += toSqlOperator(tConditionMap.get("operator")) + " ? ";
                parametersOfPrepareStm.add(tIndexOfParameter, tConditionMap.get("value"));
            }
        }

        // 排序子句
        Iterator tIterOrderbys = orderBys.iterator();
        tCmdTmp = "";
        String tOrderbyField = "";

        // Only userId, userName and mailAddress are mapped; any other name is skipped. For
        // ["userName", "userId"] the clause becomes "order by userName , userId ".
        while (tIterOrderbys.hasNext())
        {
            // An empty clause means no sort field has been accepted yet, so the first one gets
            // "order by " and the later ones a comma. A skipped name never starts the clause.
            if ("".equals(sqlOrderByCmd))
            {
                tCmdTmp = "order by ";
            }
            else
            {
                tCmdTmp = ", ";
            }

            tOrderbyField = (String) tIterOrderbys.next();

            // userid
            if (USER_ID.equals(tOrderbyField))
            {
                // These names are the column aliases of sqlCmd's select list, so the sort applies
                // to the selected values.
                sqlOrderByCmd += tCmdTmp + "userId ";

            }

            // userName
            else if (USER_NAME.equals(tOrderbyField))
            {
                sqlOrderByCmd += tCmdTmp + "userName ";

            }

            // user e-mail
            else if (USER_EMAIL.equals(tOrderbyField))
            {
                sqlOrderByCmd += tCmdTmp + "mailAddress ";
            }
        }

        // The table set follows the three flags. For example, a groupName condition together with
        // an orgName condition lands here and joins Users, Group_User, Groups, Organization and
        // Employee. Every branch excludes the administrator OID and ends without a trailing "and",
        // because sqlConditionCmd begins with " and ".
        if (this.conditionHasGroup && !this.conditionHasOrgUnit && tConditionHasOrganization)
        {
            // Count(distinct Users.OID) matches the distinct select, so a user linked to several
            // groups or units is counted once.
            this.sqlCountCmd = "select Count(distinct Users.OID) As Numbers from "
                    + "  Users, Group_User, Groups, Organization, Employee where "
                    + " Users.OID <> '" + ADMINISTRATOR_OID + "' and " + "       Users.OID = Group_User.UserOID and "
                    + "       Group_User.GroupOID = Groups.OID and " + "       Users.OID = Employee.userOID and "
                    + "       Employee.organizationOID = Organization.OID ";

            this.sqlCmd = "select distinct Users.OID, Users.id as userId, Users.userName as userName, "
                    + "Users.mailAddress as mailAddress, Users.ldapid from "
                    + "  Users, Group_User, Groups, Organization, Employee where "
                    + " Users.OID <> '" + ADMINISTRATOR_OID + "' and " + "       Users.OID = Group_User.UserOID and "
                    + "       Group_User.GroupOID = Groups.OID and " + "       Users.OID = Employee.userOID and "
                    + "       Employee.organizationOID = Organization.OID ";
        }
        else if (this.conditionHasGroup && !this.conditionHasOrgUnit && !tConditionHasOrganization)
        {
            this.sqlCountCmd = "select Count(distinct Users.OID) As Numbers from "
                    + "  Users, Group_User, Groups where " + " Users.OID <> '" + ADMINISTRATOR_OID + "' and "
                    + "       Users.OID = Group_User.UserOID and " + "       Group_User.GroupOID = Groups.OID ";

            this.sqlCmd = "select distinct Users.OID, Users.id as userId, Users.userName as userName, "
                    + "Users.mailAddress as mailAddress, Users.ldapid from " + "  Users, Group_User, Groups where "
                    + " Users.OID <> '" + ADMINISTRATOR_OID + "' and " + "       Users.OID = Group_User.UserOID and "
                    + "       Group_User.GroupOID = Groups.OID ";
        }
        else if (!this.conditionHasGroup && this.conditionHasOrgUnit && tConditionHasOrganization)
        {
            this.sqlCountCmd = "select Count(distinct Users.OID) As Numbers from "
                    + "  Users, Functions, OrganizationUnit, Organization, Employee where " + " Users.OID <> '"
                    + ADMINISTRATOR_OID + "' and " + "       Users.OID = Functions.occupantOID and "
                    + "       Functions.organizationUnitOID = OrganizationUnit.OID and "
                    + "       Users.OID = Employee.userOID and " + "       Employee.organizationOID = Organization.OID ";

            this.sqlCmd = "select distinct Users.OID, Users.id as userId, Users.userName as userName, "
                    + "Users.mailAddress as mailAddress, Users.ldapid from "
                    + "  Users, Functions, OrganizationUnit, Organization, Employee where " + " Users.OID <> '"
                    + ADMINISTRATOR_OID + "' and " + "       Users.OID = Functions.occupantOID and "
                    + "       Functions.organizationUnitOID = OrganizationUnit.OID and "
                    + "       Users.OID = Employee.userOID and " + "       Employee.organizationOID = Organization.OID ";
        }
        else if (!this.conditionHasGroup && !this.conditionHasOrgUnit && tConditionHasOrganization)
        {
            this.sqlCountCmd = "select Count(distinct Users.OID) As Numbers from "
                    + "  Users, Organization, Employee where " + " Users.OID <> '" + ADMINISTRATOR_OID + "' and "
                    + "       Users.OID = Employee.userOID and " + "       Employee.organizationOID = Organization.OID ";

            this.sqlCmd = "select distinct Users.OID, Users.id as userId, Users.userName as userName, "
                    + "Users.mailAddress as mailAddress, Users.ldapid from "
                    + "  Users, Organization, Employee where " + " Users.OID <> '" + ADMINISTRATOR_OID + "' and "
                    + "       Users.OID = Employee.userOID and " + "       Employee.organizationOID = Organization.OID ";
        }
        else if (!this.conditionHasGroup && this.conditionHasOrgUnit && !tConditionHasOrganization)
        {
            this.sqlCountCmd = "select Count(distinct Users.OID) As Numbers from "
                    + "  Users, Functions, OrganizationUnit where " + " Users.OID <> '" + ADMINISTRATOR_OID + "' and "
                    + "       Users.OID = Functions.occupantOID and "
                    + "       Functions.organizationUnitOID = OrganizationUnit.OID ";

            this.sqlCmd = "select distinct Users.OID, Users.id as userId, Users.userName as userName, "
                    + "Users.mailAddress as mailAddress, Users.ldapid from "
                    + "  Users, Functions, OrganizationUnit where " + " Users.OID <> '" + ADMINISTRATOR_OID + "' and "
                    + "       Users.OID = Functions.occupantOID and "
                    + "       Functions.organizationUnitOID = OrganizationUnit.OID ";
        }
        else if (this.conditionHasGroup && this.conditionHasOrgUnit)
        {
            // With both group and unit conditions, one table list and one join list are built and
            // shared by both statements, with Organization and Employee added only when an
            // organization condition is present.
            String tTables = "  Users, Group_User, Groups, Functions, OrganizationUnit"
                    + (tConditionHasOrganization ? ", Organization, Employee" : "") + " where ";
            String tJoins = " Users.OID <> '" + ADMINISTRATOR_OID + "' and " + "       Users.OID = Group_User.UserOID and "
                    + "       Group_User.GroupOID = Groups.OID and " + "       Users.OID = Functions.occupantOID and "
                    + "       Functions.organizationUnitOID = OrganizationUnit.OID "
                    + (tConditionHasOrganization ? "and       Users.OID = Employee.userOID and "
                            + "       Employee.organizationOID = Organization.OID " : "");

            this.sqlCountCmd = "select Count(distinct Users.OID) As Numbers from " + tTables + tJoins;

            this.sqlCmd = "select distinct Users.OID, Users.id as userId, Users.userName as userName, "
                    + "Users.mailAddress as mailAddress, Users.ldapid from " + tTables + tJoins;
        }
        else
        {
            // Reached when no condition uses a joined table, for example only userId or userName
            // filters; the Users table alone is queried.
            this.sqlCountCmd = "select Count(distinct Users.OID) As Numbers from " + "  Users where "
                    + " Users.OID <> '" + ADMINISTRATOR_OID + "' ";

            this.sqlCmd = "select distinct Users.OID, Users.id as userId, Users.userName as userName, "
                    + "Users.mailAddress as mailAddress, Users.ldapid from " + "  Users where " + " Users.OID <> '"
                    + ADMINISTRATOR_OID + "' ";
        }
    }

    /**
     * 取得比較運算子
     * 
     * @param pOperator 條件中的運算子
     * @return 可用於 SQL 的運算子
     */
    private static String toSqlOperator(Object pOperator)
    {
        // The operator is trimmed and lower-cased before lookup, so " NOT LIKE " becomes "not
        // like" and is accepted. A null operator becomes "", which is not in the list and so
        // throws.
        String tOperator = pOperator == null ? "" : pOperator.toString().trim().toLowerCase(Locale.ROOT);
        if (SQL_OPERATORS.contains(tOperator))
        {
            return tOperator;
        }
        // Only the fixed operators in SQL_OPERATORS reach the SQL text; the condition values
        // themselves always go through placeholders.
        throw new IllegalArgumentException("Unsupported operator: " + pOperator);
    }

    /**
     * 計算 User 的數量
     * 
     * @return int 用統計用 SQL 獲取的 User 的數量
     */
    @Override
    protected int countSize() throws Exception
    {
        int tCount = 0;
        JDBCReadingHelper tJdbcHelper = new JDBCReadingHelper();
        PreparedStatement tPstmt = null;

        try
        {
            // The count uses the same condition clause and parameters as the list query but no
            // order clause, since ordering does not change the count.
            tPstmt = tJdbcHelper.createPrepareStatement(this.sqlCountCmd + this.sqlConditionCmd);

            Object tTempObject = null;
            // Each parameter is bound by its runtime type through setString, setInt or
            // setTimestamp, at position i + 1 because JDBC placeholders start at 1.
            for (int i = 0; i < parametersOfPrepareStm.size(); i++)
            {
                tTempObject = parametersOfPrepareStm.get(i);
                if (tTempObject instanceof String)
                {

                    tPstmt.setString(i + 1, (String) tTempObject);
                }
                else if (tTempObject instanceof Integer)
                {
                    tPstmt.setInt(i + 1, ((Integer) tTempObject).intValue());
                }
                else if (tTempObject instanceof Timestamp)
                {
                    tPstmt.setTimestamp(i + 1, (Timestamp) tTempObject);
                }
            }

            // 執行查詢，用 ResultSet 取計算結果
            ResultSet tRs = tPstmt.executeQuery();
            // The count query returns one row; if no row comes back, the count stays 0.
            if (tRs.next())
            {
                tCount = tRs.getInt(1);
            }
        }
        catch (SQLException e)
        {
            // The failure is logged at debug level and rethrown, so callers still see the
            // SQLException.
            log.debug(e);
            throw e;
        }
        finally
        {
            // Runs on success and on failure, so the helper's connection resources are released in
            // every case.
            tJdbcHelper.releaseResource();
        }

        return tCount;
    }

    /**
     * 讀取 User 的 List 
     * 
     * @return List<UserForListDTO> 讀取到的 符合條件的 User 的列表
     */
    @Override
    protected List readList() throws Exception
    {
        List tResult = new ArrayList();
        UserForListDTO tListDTOBuf = null;
        Map tResultMap = null;

        JDBCReadingHelper tJdbcHelper = new JDBCReadingHelper();
        PreparedStatement tPstmt = null;

        try
        {
            Object tTempObject = null;
            // A scroll-insensitive, read-only result set is requested so the cursor can be
            // positioned by absolute before the page is read.
            tPstmt = tJdbcHelper.createPrepareStatement(this.sqlCmd + this.sqlConditionCmd + this.sqlOrderByCmd,
                    ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
            tTempObject = null;

            for (int i = 0; i < parametersOfPrepareStm.size(); i++)
            {
                tTempObject = parametersOfPrepareStm.get(i);
                // Unlike countSize, the list query binds through setObject, leaving the type
                // mapping to the driver.
                tPstmt.setObject(i + 1, tTempObject);
            }

            // 執行查詢，從返回的 ResultSet 取得搜索結果，並塞到 List 中返回
            ResultSet tRs = tPstmt.executeQuery();

            // The cursor is positioned here, before the loop reads rows with next.
            absolute(tRs);

            String tUserOID = "";
            // At most getPageSize() rows are turned into DTOs; the loop also stops early when the
            // result set runs out.
            for (int count = 0; count < getPageSize() && tRs.next(); count++)
            {
                tListDTOBuf = new UserForListDTO();
                tUserOID = tRs.getString("OID");

                // id, 姓名
                tListDTOBuf.setOID(tUserOID);
                tListDTOBuf.setName(tRs.getString("userName"));
                tListDTOBuf.setId(tRs.getString("userId"));

                // 所屬部門id、名稱
                tResultMap = getOrgUnitInfo(tUserOID);
                // getOrgUnitInfo runs one more query for every row on the page, so a page of 20
                // users issues 20 extra lookups.
                tListDTOBuf.setOrganizationUnitId((String) tResultMap.get("organizationUnitId"));
                tListDTOBuf.setOrganizationUnitName((String) tResultMap.get("organizationUnitName"));

                // E-mail
                tListDTOBuf.setEmail(tRs.getString("mailAddress"));
                tListDTOBuf.setLdapid(tRs.getString("ldapid"));

                tResult.add(tListDTOBuf);
            }
            close(tRs);
        }
        catch (SQLException e)
        {
            // The error log includes the full SQL text, with condition and order clauses, to show
            // which statement failed; the exception is then rethrown.
            log.error(e.getMessage() + ",SQL = '" + this.sqlCmd + this.sqlConditionCmd + this.sqlOrderByCmd + "'");
            throw e;
        }
        finally
        {
            tJdbcHelper.releaseResource();
        }

        // Logs the condition and order-by sizes and the total size after the page has been read.
        log.debug("Conditions(Size: " + conditions.size() + ") pOrderbyshave (Size: " + orderBys.size() + ")"
                + this.getTotalSize() + " workitem(s).");
        return tResult;
    }

    /**
     * 所屬部門id、名稱
     * @param pUserOID user OID
     * @return Map {'organizationUnitId':參與者所屬部門id(多個id時用', '分隔), 'organizationUnitName':參與者所屬部門名稱(多個部門名稱用', '分隔)}
     */
    private Map<String, String> getOrgUnitInfo(String pUserOID) throws SQLException, PersistenceException
    {
        StringBuffer tId = new StringBuffer();
        StringBuffer tName = new StringBuffer();
        Map<String, String> tResult = new HashMap<>();
        String tSQL = "select OrganizationUnit.id, " +
            "OrganizationUnit.organizationUnitName " +
            "from OrganizationUnit, Functions " +
            "where OrganizationUnit.OID = Functions.organizationUnitOID and " +
            "      Functions.occupantOID = ? ";
        
        // When the list is filtered by unit, only the units that match the filter are listed for
        // the user, not all of the user's units.
        if (this.conditionHasOrgUnit)
        {
            tSQL += this.conditionCmdOfQueryOUName;
        }

        PreparedStatement tPstmt = null;
        ResultSet tRs = null;
        JDBCReadingHelper tJdbcHelper = new JDBCReadingHelper();

        try
        {
            try
            {
                // A scrollable result set is requested because the loop below calls isLast to
                // decide on separators.
                tPstmt = tJdbcHelper.createPrepareStatement(tSQL, ResultSet.TYPE_SCROLL_INSENSITIVE,
                        ResultSet.CONCUR_READ_ONLY);
            }
            catch (PersistenceException e)
            {
                log.error("Error occurred while invoking JDBCReadingHelper.createPrepareStatement(String, int, int)", e);
                throw e;
            }

            Object tTempObject = null;
            // Placeholder 1 is always the user OID, so the unit-condition values are bound from
            // position 2 onward.
            tPstmt.setString(1, pUserOID);

            tTempObject = null;
            // 第 1 個 ? 是 pUserOID，部門條件的參數從第 2 個 ? 開始
            for (int i = 0; i <= parametersOfQueryOUName.size() - 1; i++)
            {
                tTempObject = parametersOfQueryOUName.get(i);
                // Position i + 2 keeps each value aligned with its ? in conditionCmdOfQueryOUName:
                // the first unit condition goes to placeholder 2, the second to 3, and so on.
                tPstmt.setObject(i + 2, tTempObject);
            }

            // 執行查詢，從返回的 ResultSet 取得搜索結果，並塞到 Map 中返回
            tRs = tPstmt.executeQuery();

            while (tRs.next())
            {
                tId.append(tRs.getString("id"));
                tName.append(tRs.getString("organizationUnitName"));
                // A separator is added only between rows, so units "A" and "B" give "A, B" with no
                // trailing comma.
                if (!tRs.isLast())
                {
                    tId.append(", ");
                    tName.append(", ");
                }
            }

            close(tRs);
            // When the user holds no matching unit, both entries are empty strings rather than
            // missing, so readList's casts never see null from this map.
            tResult.put("organizationUnitId", tId.toString());
            tResult.put("organizationUnitName", tName.toString());
        }
        finally
        {
            // The helper is released even when preparing or executing the lookup fails.
            tJdbcHelper.releaseResource();
        }

        return tResult;
    }
}
