/*
 * Rebuilds the inherited deptTable from the unit tables, adding each unit's level name, optional
 * manager and validity status. Rows become Dept objects keyed by unit id and org id. Rows the Dept
 * constructor rejects are logged and skipped, and the table is replaced only when the whole query
 * succeeds.
 */
package com.welrivel.nana.services.sysintegration.syncorg.db;

import com.welrivel.nana.services.sysintegration.syncorg.domain.Dept;
import com.welrivel.nana.services.sysintegration.syncorg.domain.data_structure.OrgElementHashtable;
import com.welrivel.nana.services.sysintegration.syncorg.domain.data_structure.OrgElementKey;
import com.welrivel.nana.services.sysintegration.syncorg.excption.MissingAttrExcpetion;
import com.welrivel.nana.util.logging.NaNaLog;
import com.welrivel.nana.util.logging.NaNaLogFactory;

import java.io.IOException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

public class SyncTableUtilV1_4 extends SyncTableUtilV1_3 {

	private static NaNaLog log = NaNaLogFactory.getLog(SyncTableUtilV1_4.class);
	
	public SyncTableUtilV1_4() throws IOException, SQLException {
	}
	
	@Override
	public void buildDeptTable() {
		OrgElementHashtable<Dept> tResult = new OrgElementHashtable<Dept>();
		Connection conn;
		
		try {
			conn = this.getConnection();
			// The left outer join keeps units that have no SYN_UnitManager row; their managerId
			// reads as null, which Dept stores as an empty string.
			String tSQL = "SELECT * FROM SYN_Unit INNER JOIN SYN_Org ON SYN_Unit.orgId = SYN_Org.orgId " +
			                 " LEFT OUTER JOIN SYN_UnitManager ON SYN_UnitManager.unitId = SYN_Unit.unitId " +
			                 " AND SYN_Unit.orgId = SYN_UnitManager.orgId ";
			try (PreparedStatement tPreparedStatement = conn.prepareStatement(tSQL);
			     ResultSet tResultSet = tPreparedStatement.executeQuery()) {
			while (tResultSet.next()) {
				String tDeptId = tResultSet.getString("unitId");
				String tDeptName = tResultSet.getString("unitName");
				String tOrgId = tResultSet.getString("OrgId");
				String tLevelName = tResultSet.getString("levelName");
				int tType = tResultSet.getInt("unitType");
				String tManagerId = tResultSet.getString("managerId");
				// Maps the stored flag onto Dept's status codes: any positive value, e.g. 5,
				// becomes STATUS_VALID (1), any negative value becomes STATUS_NO_CHANGE (-1), and
				// 0, which getInt also returns for SQL NULL, becomes STATUS_INVALID (0).
				int tIsValid = tResultSet.getInt("isValid");
				if( tIsValid > 0 )
					tIsValid = Dept.STATUS_VALID;
				else if( tIsValid < 0 )
					tIsValid = Dept.STATUS_NO_CHANGE;
				else
					tIsValid = Dept.STATUS_INVALID;
				
				try {
					Dept tDepartment = new Dept(tDeptId.trim(), tDeptName, 
							tManagerId, tOrgId,tType);
					// Dept turns a null level into an empty string here.
					tDepartment.setLevel(tLevelName);
					tDepartment.setIsValid(tIsValid);
					OrgElementKey tKey = new OrgElementKey(tDeptId, tOrgId);
					tResult.put(tKey, tDepartment);
				} catch (MissingAttrExcpetion e) {
					log.error("Imcomplete Dept data," +
							" tDeptId: <" + tDeptId + ">" +
							" tDeptName: <" + tDeptName + ">" +
							" OrgId: <" + tOrgId + ">");
					e.printStackTrace();
				}
			}
			tResultSet.close();
			tPreparedStatement.close();
			}
		} catch (SQLException ex) {
			// Wraps the failure unchecked; deptTable keeps its previous contents because the
			// assignment below is skipped.
			log.error("SQLException: " + ex.getMessage(), ex);
			throw new RuntimeException(ex);
		}
		
		deptTable = tResult;
	}
}
