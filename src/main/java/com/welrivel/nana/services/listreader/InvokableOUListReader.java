/*
 * Lists the organization units a given user occupies through Functions rows, keeping only units
 * whose validType is 1 and putting rows with the larger isMain value first. getInvokableOUList
 * stores the user OID in a field before calling the inherited read(). readList binds that OID as
 * the only query parameter and maps each row to an OrganizationUnitForInvokingListDTO that
 * includes the organization name.
 */
package com.welrivel.nana.services.listreader;

import com.welrivel.nana.data_transfer.OrganizationUnitForInvokingListDTO;
import com.welrivel.nana.domain.organization.OrganizationUnitType;
import com.welrivel.nana.persistence.JDBCReadingHelper;
import com.welrivel.nana.util.logging.NaNaLog;
import com.welrivel.nana.util.logging.NaNaLogFactory;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class InvokableOUListReader extends AbstractListReader{
	
	private static final long serialVersionUID = 1L;
	private static NaNaLog log = NaNaLogFactory.getLog(InvokableOUListReader.class);
	/**
	 * The value bound to Functions.occupantOID; it must be set before read() runs.
	 */
	private String userOID = null;

	public ListResultsTO getInvokableOUList(String pUserOID) throws Exception {
		userOID = pUserOID;
		read();
		return makeListResultsTO();
	}

	protected List readList() throws Exception {
		List tDTOList = new ArrayList();
		// Rows are ordered by isMain descending, so rows with isMain 1 come before rows with
		// isMain 0.
		StringBuffer tSQL = new StringBuffer("select OrganizationUnit.OID ouOID, ").append(" OrganizationUnit.id ouId, ")
				.append(" OrganizationUnit.organizationUnitName ouOrganizationUnitName, ")
				.append(" OrganizationUnit.organizationUnitType ouOrganizationUnitType, ")
				.append(" Organization.organizationName oOrganizationName, Functions.isMain ").append(" from Functions, OrganizationUnit, Organization ")
				.append(" where OrganizationUnit.OID = Functions.organizationUnitOID ")
				.append(" and OrganizationUnit.organizationOID = Organization.OID ").append(" and OrganizationUnit.validType = 1 ")
				.append(" and Functions.occupantOID = ? ").append("order by Functions.isMain DESC");
		JDBCReadingHelper tJdbcHelper = new JDBCReadingHelper();
		PreparedStatement tPstmt = null;
		try {
			tPstmt = tJdbcHelper.createPrepareStatement(tSQL.toString());
			tPstmt.setString(1, userOID);
			ResultSet tResultSet = tPstmt.executeQuery();
			while (tResultSet.next()) {
				OrganizationUnitForInvokingListDTO	tOUForInvokingListDTO = new OrganizationUnitForInvokingListDTO();
				tOUForInvokingListDTO.setId(tResultSet.getString("ouId"));
				tOUForInvokingListDTO.setName(tResultSet.getString("ouOrganizationUnitName"));
				tOUForInvokingListDTO.setOrgName(tResultSet.getString("oOrganizationName"));
				tOUForInvokingListDTO.setOID(tResultSet.getString("ouOID"));
				// The unit type is stored as an integer and converted to the domain type through
				// OrganizationUnitType.valueOf.
				tOUForInvokingListDTO.setOrgUnitType(OrganizationUnitType.valueOf(tResultSet.getInt("ouOrganizationUnitType")));
				
				// Only exactly 1 counts as main. Any other value is not main, including SQL NULL,
				// which getInt reads as 0.
				if (1==tResultSet.getInt("isMain")) {
					tOUForInvokingListDTO.setIsMain(true);
				} else {
					tOUForInvokingListDTO.setIsMain(false);
				}
				
				tDTOList.add(tOUForInvokingListDTO);
			}

			close(tResultSet);
		} catch (SQLException e) {
			// The full SQL text is logged before the exception is rethrown, and the finally block
			// still releases the helper.
			log.error("executeSearch error. SQL:" + tSQL, e);
			throw e;
		} finally {
			tJdbcHelper.releaseResource();
		}
		return tDTOList;
	}
}
