/*
 * Reads one page of LicenseStatRcd rows and decodes each row's Base64 encodedData into a
 * LicenseStatRcd holding a creation time, a current user count and a list of VIP users.
 * getTotalLicenseStatRcd sets the page size and number, calls count() and then read(), and builds
 * the result. countSize and readList both use the shared getJdbcHelper() without releasing it. The
 * release happens once, in getTotalLicenseStatRcd's finally block. getSQL supplies either the
 * count query or the data query from a single flag.
 */
package com.welrivel.nana.services.listreader;

import com.welrivel.nana.domain.license.LicenseStatRcd;
import com.welrivel.nana.domain.util.Base64Decoder;
import com.welrivel.nana.persistence.PersistenceException;
import com.welrivel.nana.services.util.StatementValueHandler;
import com.welrivel.nana.util.logging.NaNaLog;
import com.welrivel.nana.util.logging.NaNaLogFactory;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.List;

public class LicenseStatRcdAllListReader extends AbstractPageListReader
{
	private static NaNaLog log = NaNaLogFactory.getLog(LicenseStatRcdAllListReader.class);
	
    /**
     * @return ListResultsTO 
     * @throws Exception
     */
    public ListResultsTO getTotalLicenseStatRcd(int pPageSize, int pPageNo) throws Exception
	{
    	ListResultsTO 	tListResults = null;
    	try {
	        setPageSize(pPageSize);
	        setPageNo(pPageNo);
	        // count() runs before read(); readList checks getTotalSize() and skips its query when
	        // that value is zero or less.
	        count();
	        read();
	        tListResults = makeListResultsTO();
    	} finally {
    		// The shared helper is released here, whether the calls succeed or fail.
    		getJdbcHelper().releaseResource();
    	}
    	
        return tListResults;
    }
  
    /**
     * Return the size of selected objects.
     */
    protected int countSize() throws Exception
    {
        StatementValueHandler   tStmtHandler = new StatementValueHandler();
        String                  tSQL = getSQL(true);
        
        int                     tCount = 0;
        PreparedStatement       tPStmt = null;
        try
        {
            tPStmt = getJdbcHelper().createPrepareStatement(tSQL);
            // The handler is also used to render the SQL text for the debug log below.
            tStmtHandler.setIndexValuesForStatement(tPStmt);
            ResultSet tRS = tPStmt.executeQuery();
            if (log.isDebugEnabled())
            {
                log.debug("Prepare to execute SQL for countSize, SQL Statement : "
                                    + tStmtHandler.dumpSql(tSQL));
            }    
            // A count(*) query with no group by returns exactly one row, so the result of next()
            // is not checked. The single column holds the count.
            tRS.next();
            tCount = tRS.getInt(1);
            close(tRS);
        }
        catch (SQLException e)
        {
            String err = "SQL Exception error, Select command is: " + tSQL + ". ";
            if( log.isErrorEnabled() )
            {
                log.error(err, e);
            }
            throw e;
        }
        return tCount;
    }
    
    /**
     *  Return a List of LicenseStatRcd
     */
    protected List readList() throws Exception
    {
        if( getTotalSize() <= 0 )
        {
            // An empty list is returned when there are no records, so no data query is run.
            return new ArrayList();
        }
        
        StatementValueHandler   tStmtHandler = new StatementValueHandler();
        String                  tSQL = getSQL(false);
        
        List                    tResults = null;
        PreparedStatement       tPStmt = null;
        try
        {
            // A scroll-insensitive, read-only cursor lets absolute(tRS) reposition the result
            // instead of only reading forward.
            tPStmt = getJdbcHelper().createPrepareStatement(tSQL,
                    ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
            tStmtHandler.setIndexValuesForStatement(tPStmt);
            ResultSet tRS = tPStmt.executeQuery();
            
            if (log.isDebugEnabled())
            {
                log.debug("Prepare to execute SQL for executeSearch, SQL statement : "
                        	+ tStmtHandler.dumpSql(tSQL));
            }
            absolute(tRS);
            tResults = dumpToList(tRS);
            close(tRS);        
        }
        catch (SQLException e)
        {
            String err = "SQL Exception error, Select command is: " + tSQL + ". ";
            if( log.isErrorEnabled() )
            {
                log.error(err, e);
            }
            throw e;
        }
        return tResults;
    }

    /**
     * Create a List of LicenseStatRcd from ResulSet
     * @throws SQLException
     * @throws PersistenceException
     */
    private List dumpToList(ResultSet pResultSet) throws SQLException, PersistenceException
    {
        ArrayList 				tResult = new ArrayList();
        LicenseStatRcd     		tLicenseStatRcd = null;
        String 	    	    	tEncodedData = null;
        String      	    	tEncodedDataArray[] = null;
        
        // Reads at most getPageSize() rows from the current cursor position and stops early at the
        // end of the results. With a page size of 20 and 7 rows left, it returns 7 records.
        for (int i = 0; i < getPageSize() && pResultSet.next();  i++) 
        {
            tLicenseStatRcd = new LicenseStatRcd(); 
           
            //解析
        	tEncodedData = Base64Decoder.decode(pResultSet.getString("encodedData")) ;
        	// Part 0 is milliseconds since the epoch for the Timestamp, part 1 is the user count
        	// and part 2 is the ";"-separated VIP users. Fewer than three parts, or non-numeric
        	// parts, throw.
        	tEncodedDataArray = tEncodedData.split("~~");
            
        	// The decoded text is stored, not the Base64 value read from the column.
        	tLicenseStatRcd.setEncodedData(tEncodedData);
        	tLicenseStatRcd.setCreatedTime(new Timestamp(Long.parseLong(tEncodedDataArray[0])));
        	tLicenseStatRcd.setCurrentUserCount(Integer.parseInt(tEncodedDataArray[1]));
        	tLicenseStatRcd.setVipUsers(tEncodedDataArray[2].split(";"));
        	
            tResult.add(tLicenseStatRcd);
        } 
        return tResult;
    }
    
    /**
     * true builds the count query and false builds the encodedData query. Neither has a where or
     * order by clause, so the rows come in whatever order the database returns.
     */
    private String getSQL(boolean pIsForCount)
    {
        StringBuilder       tSQL = new StringBuilder(" select ");

        if( pIsForCount )
        {
            tSQL.append(" count(*) as CNT ");
        }
        else
        {
        	tSQL.append(" encodedData ");
        }

        tSQL.append(" from LicenseStatRcd ");
        
        return tSQL.toString();
    }

}
