/*
 * Loads role definitions and role assignments from the sync tables into the inherited roleDefList
 * and roleList, overriding the V1_2 loaders with queries that join each row to its organization or
 * unit. Each method reads every matching row and builds one domain object per row. Rows the
 * constructor rejects are logged and skipped. The finished list is assigned only after the query
 * completes, so a failed query leaves the previous list in place and surfaces as a
 * RuntimeException.
 */
package com.welrivel.nana.services.sysintegration.syncorg.db;

import com.welrivel.nana.services.sysintegration.syncorg.domain.Role;
import com.welrivel.nana.services.sysintegration.syncorg.domain.RoleDef;
import com.welrivel.nana.services.sysintegration.syncorg.excption.MissingAttrExcpetion;
import com.welrivel.nana.util.logging.NaNaLog;
import com.welrivel.nana.util.logging.NaNaLogFactory;

import java.io.IOException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;

public class SyncTableUtilV1_3 extends SyncTableUtilV1_2 {
	
	private static NaNaLog log = NaNaLogFactory.getLog(SyncTableUtilV1_3.class);
	
	public SyncTableUtilV1_3() throws IOException, SQLException {
	}

	@Override
	public void buildRoleDefList() {
		ArrayList<RoleDef> tResultList = new ArrayList<RoleDef>();
		Connection conn;
		PreparedStatement tPreparedStatement = null;
		ResultSet tResultSet = null;
		try {
			conn = this.getConnection();
			// The inner join drops any definition whose orgId has no matching SYN_Org row.
			tPreparedStatement = conn.prepareStatement("SELECT * FROM SYN_RoleDefinition INNER JOIN SYN_Org ON SYN_RoleDefinition.orgId = SYN_Org.orgId");
			tResultSet = tPreparedStatement.executeQuery();
			while (tResultSet.next()) {
				String tDefName = tResultSet.getString("defName");
				String tOrgId = tResultSet.getString("orgId");
				try {
					RoleDef tRoleDef = new RoleDef(tDefName, tOrgId);
					tResultList.add(tRoleDef);
				} catch (MissingAttrExcpetion e) {
					log.error("Incomplete RoleDef data," +
							" DefName: <" + tDefName + ">" +
							" OrgId: <" + tOrgId + ">");
					e.printStackTrace();
				}
			}
			tResultSet.close();
			tPreparedStatement.close();
		} catch (SQLException ex) {
			log.error("SQLException: " + ex.getMessage(), ex);
			closeQuietly(tResultSet, tPreparedStatement);
			throw new RuntimeException(ex);
		}
		
		roleDefList = tResultList;
	}
	
	@Override
	public void buildRoleList() {
		ArrayList<Role> tResult = new ArrayList<Role>();
		Connection conn;
		PreparedStatement tPreparedStatement = null;
		ResultSet tResultSet = null;
		try {
			conn = this.getConnection();
			StringBuffer tBuf = new StringBuffer();
			tBuf.append("SELECT SYN_Role.*, SYN_Unit.unitType  ");
			tBuf.append("FROM SYN_Role, SYN_Unit ");
			// A role is kept only when a unit exists with the same unitId and the same orgId; that
			// unit's unitType is carried into the Role.
			tBuf.append("WHERE SYN_Role.unitId = SYN_Unit.unitId AND SYN_Role.orgId = SYN_Unit.orgId");
			tPreparedStatement = conn.prepareStatement(tBuf.toString());
			tResultSet = tPreparedStatement.executeQuery();
			while (tResultSet.next()) {
				String tDeptId = tResultSet.getString("unitId");
				String tUserId = tResultSet.getString("userId");
				String tRoleName = tResultSet.getString("roleName");
				String tOrgId = tResultSet.getString("orgId");
				
				// JDBC getInt returns 0 when unitType is SQL NULL, so such rows reach Role with
				// type 0.
				int tType = tResultSet.getInt("unitType");
				
				try {
					Role tRole = new Role(tDeptId, tUserId, tRoleName, tOrgId, tType);
					tResult.add(tRole);
				} catch (MissingAttrExcpetion e) {
					log.error("Incomplete Role data," +
							" tDeptId: <" + tDeptId + ">" +
							" tUserId: <" + tUserId + ">" +
							" tRoleName: <" + tRoleName + ">" +
							" OrgId: <" + tOrgId + ">");
					e.printStackTrace();
				}
			}
			tResultSet.close();
			tPreparedStatement.close();
		} catch (SQLException ex) {
			// As in buildRoleDefList, roleList is left unchanged when the query fails.
			log.error("SQLException: " + ex.getMessage(), ex);
			closeQuietly(tResultSet, tPreparedStatement);
			throw new RuntimeException(ex);
		}
		
		roleList = tResult;
	}
}
