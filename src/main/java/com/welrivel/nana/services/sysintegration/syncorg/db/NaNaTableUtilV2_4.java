/*
 * Loads departments from the NaNa tables with one query that joins each organization unit to its
 * organization, its manager and its level, supplying its own buildDeptTable. Each row becomes a
 * Dept whose validity column is mapped to one of three Dept status constants. It is stored under a
 * key made from the department id and the organization id. Like every builder it runs from the
 * AbsSyncTableUtil constructor, and the loaded table is then read through getDeptTable.
 */
package com.welrivel.nana.services.sysintegration.syncorg.db;

import com.welrivel.nana.services.sysintegration.syncorg.domain.Dept;
import com.welrivel.nana.services.sysintegration.syncorg.domain.data_structure.OrgElementHashtable;
import com.welrivel.nana.services.sysintegration.syncorg.domain.data_structure.OrgElementKey;
import com.welrivel.nana.util.logging.NaNaLog;
import com.welrivel.nana.util.logging.NaNaLogFactory;

import java.io.IOException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

public class NaNaTableUtilV2_4 extends NaNaTableUtilV2_0 {

    private static NaNaLog log = NaNaLogFactory.getLog(NaNaTableUtilV2_4.class);

    public NaNaTableUtilV2_4() throws IOException, SQLException {
        super();
    }

    public void buildDeptTable() {
        OrgElementHashtable<Dept> tResult = new OrgElementHashtable<Dept>();
        Dept tDepartment;
        OrgElementKey tKey;
        PreparedStatement tPreparedStatement = null;
        ResultSet tResultSet = null;
        try {
            Connection conn = getConnection();
            // The inner join drops units whose organization row is missing; the outer joins keep
            // units that have no manager or level, giving null managerId and levelName.
            tPreparedStatement = conn.prepareStatement("SELECT "
                        + "OrganizationUnit.id AS deptId, "
                        + "OrganizationUnit.organizationUnitName AS deptName, "
                        + "OrganizationUnit.organizationUnitType AS type, "
                        + "OrganizationUnit.validType AS isValid,"
                        + "Users.id AS managerId, "
                        + "Organization.id As orgId, "
                        + "OrganizationUnitLevel.organizationUnitLevelName AS levelName, "
                        + "OrganizationUnitLevel.levelValue AS levelValue "
                        + "FROM OrganizationUnit "
                        + "INNER JOIN Organization ON Organization.OID = OrganizationUnit.organizationOID "
                        + "LEFT OUTER JOIN Users ON Users.OID = OrganizationUnit.managerOID "
                        + "LEFT OUTER JOIN OrganizationUnitLevel ON OrganizationUnitLevel.OID=OrganizationUnit.levelOID ");
            tResultSet = tPreparedStatement.executeQuery();
            while (tResultSet.next()) {
                String tDeptId = tResultSet.getString("deptId");
                String tDeptName = tResultSet.getString("deptName");
                String tManagerId = tResultSet.getString("managerId");
                String tOrgId = tResultSet.getString("orgId");
                String tLevelName = tResultSet.getString("levelName");
                // getInt returns 0 for SQL NULL, so a missing type becomes 0 and a missing
                // validType counts as invalid.
                Integer tType = tResultSet.getInt("type");
                int tIsValid = tResultSet.getInt("isValid");                                
                // For example validType 1 gives STATUS_VALID, -1 gives STATUS_NO_CHANGE, and 0 or
                // NULL gives STATUS_INVALID.
                if(tIsValid>0){
                    tIsValid = Dept.STATUS_VALID;
                }else if(tIsValid<0){ 
                    tIsValid = Dept.STATUS_NO_CHANGE;    //负值表现为未改变的状态
                }else{
                    tIsValid = Dept.STATUS_INVALID;
                }

                // A null department id makes trim throw NullPointerException, which the
                // SQLException handler below does not catch.
                tDepartment = new Dept(tDeptId.trim(), tDeptName, tManagerId, tOrgId, tType.intValue());
                //deal with level & validType
                tDepartment.setLevel(tLevelName);
                tDepartment.setIsValid(tIsValid);
                tKey = new OrgElementKey(tDeptId, tOrgId);
                tResult.put(tKey ,tDepartment);
            }
            // Closing again in finally is harmless, since JDBC close on an already closed
            // ResultSet or statement does nothing.
            tResultSet.close();
            tPreparedStatement.close();
        }catch (SQLException ex) {
            log.error("NANA SQLException: " + ex.getMessage(), ex);
            throw new RuntimeException(ex);
        } finally {
            if (tResultSet != null) {
                try { tResultSet.close(); } catch (SQLException ignore) { }
            }
            if (tPreparedStatement != null) {
                try { tPreparedStatement.close(); } catch (SQLException ignore) { }
            }
        }
        // Assigned only after every row has been read, so a failure never leaves a half-filled
        // table in deptTable.
        this.deptTable = tResult;
    }
}
