package com.welrivel.nana.services.listreader;

import com.welrivel.nana.data_transfer.OrganizationForListDTO;
import com.welrivel.nana.persistence.JDBCReadingHelper;
import com.welrivel.nana.util.logging.NaNaLog;
import com.welrivel.nana.util.logging.NaNaLogFactory;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * This class is for Organization getting lists
 */
public class OrganizationListReader extends AbstractListReader {

	/**
	 * Held once per class and shared by every instance.
	 */
	private static NaNaLog log = NaNaLogFactory
			.getLog(OrganizationListReader.class);

	/**
	 * @return ListResultsTO
	 * 
	 */
	public ListResultsTO getOrganizationList() throws Exception {
		// assemble the list
		read();

		// assemble the ListResultsTO
		return makeListResultsTO();
	}

	/**
	 * @return List
	 */
	protected List readList() throws Exception {
		// container for the DTO's
		List tDTOList = new ArrayList();
		// sql command
		String tSqlCmd = "select OID, id, organizationName from Organization ";

		// Declaration
		JDBCReadingHelper tJdbcHelper = new JDBCReadingHelper();
		PreparedStatement tPStmt = null;

		try {
			// No where or order by clause: every Organization row is listed, in whatever order the
			// database returns. An empty table gives an empty list.
			tPStmt = tJdbcHelper.createPrepareStatement(tSqlCmd);
			// execute the query
			ResultSet tRS = tPStmt.executeQuery();

			// create DTO's for each ResultSet
			while (tRS.next()) {
				// Create a new DTO for this ResultSet record.
				OrganizationForListDTO tListDTOBuf = new OrganizationForListDTO();

				// Map the attribute into DTO.
				tListDTOBuf.setOID(tRS.getString("OID"));
				tListDTOBuf.setName(tRS.getString("organizationName"));
				tListDTOBuf.setId(tRS.getString("Id"));

				// Add it to DTO list.
				tDTOList.add(tListDTOBuf);
			}

			// Close the result set.
			close(tRS);
		} catch (SQLException e) {
			// The failing command is logged with the exception, which is then rethrown unchanged
			// so the caller still sees it. The finally block releases the helper either way.
			String err = "SQL Exception error, Select command is: " + tSqlCmd
					+ ". ";
			log.error(err, e);

			throw e;
		} finally {
			// release resource
			tJdbcHelper.releaseResource();
		}

		// Reached only after a successful query, since the catch always rethrows.
		String dbg = "Execute search success, select command is: " + tSqlCmd
				+ ", " + "the size of DTO list is: " + tDTOList.size() + ". ";
		log.debug(dbg);

		return tDTOList;

	}

}
