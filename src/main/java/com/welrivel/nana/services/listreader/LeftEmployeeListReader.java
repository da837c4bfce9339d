/*
 * Lists the users whose leaveDate is at or before the Timestamp returned by
 * DateTimeUtil.getGMTNow(). Each matching row becomes a UserForListDTO holding the user's OID, id
 * and name. getLeftEmployeeList takes no arguments and runs the inherited read() and
 * makeListResultsTO().
 */
package com.welrivel.nana.services.listreader;

import com.welrivel.nana.data_transfer.UserForListDTO;
import com.welrivel.nana.domain.util.DateTimeUtil;
import com.welrivel.nana.persistence.JDBCReadingHelper;
import com.welrivel.nana.util.logging.NaNaLog;
import com.welrivel.nana.util.logging.NaNaLogFactory;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class LeftEmployeeListReader extends AbstractListReader
{
	private static NaNaLog log = NaNaLogFactory.getLog(LeftEmployeeListReader.class);
	
    /**
     * @return ListResultsTO 
     * @throws Exception
     */
    public ListResultsTO getLeftEmployeeList() throws Exception
	{
        read();
        return makeListResultsTO();
    }

	protected List readList() throws Exception
    {
		List tDTOList = new ArrayList();
    	// "<=" includes users whose leave date equals the cutoff. Rows with a NULL leaveDate never
    	// satisfy the comparison and are left out.
    	String tSqlCmd = "select Users.OID, Users.id as userId, " + "Users.userName as userName " +
    					 "from Users where Users.leaveDate <= ? ";
    	
		JDBCReadingHelper tJdbcHelper = new JDBCReadingHelper();
        PreparedStatement tPStmt = null;
        new DateTimeUtil();
		try
		{
			tPStmt = tJdbcHelper.createPrepareStatement(tSqlCmd);
			// The cutoff is taken at the moment the query runs, so repeated calls can return
			// different users.
			tPStmt.setTimestamp(1, DateTimeUtil.getGMTNow());
			ResultSet tRS = tPStmt.executeQuery();
			
			UserForListDTO   tListDTOBuf = null;
			for (;tRS.next();)
			{
				tListDTOBuf = new UserForListDTO();
				tListDTOBuf.setOID(tRS.getString("OID"));
				tListDTOBuf.setName(tRS.getString("userName"));
				tListDTOBuf.setId(tRS.getString("userId"));
				tDTOList.add(tListDTOBuf);
			}
			close(tRS);
		}
		catch (SQLException e)
		{
			String err = "SQL Exception error, Select command is: " + tSqlCmd + ". ";
			log.error(err, e);
			throw e;
		}
		finally
		{
			// Runs on both success and failure, so the helper's JDBC resources are released either
			// way.
			tJdbcHelper.releaseResource();
		}
		
		// Debug logging happens only after a successful query, because the catch block rethrows.
		String dbg = "Execute search success, select command is: " + tSqlCmd + ", " +
						"the size of DTO list is: " + tDTOList.size() + ". ";
		log.debug(dbg);
		return tDTOList;
    }
}
