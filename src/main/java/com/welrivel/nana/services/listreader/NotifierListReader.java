/*
 * Counts a user's work assignments and finds the newest creation time of the work items assigned
 * to them, using JDBC queries built at call time. Each public method first stores its arguments in
 * instance fields and then calls a private reader that builds the SQL, binds values by index
 * through a StatementValueHandler, runs the query and releases the JDBC resources. Because
 * per-call state lives in fields, one instance must not serve overlapping calls. readList is not
 * used here and returns null.
 */
package com.welrivel.nana.services.listreader;

import com.welrivel.nana.services.util.StatementValueHandler;
import com.welrivel.nana.util.logging.NaNaLog;
import com.welrivel.nana.util.logging.NaNaLogFactory;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.Date;
import java.util.List;

/**
 * NotifierListReader contains all methods for retrieving NotifierLists.
 * NotifierListReader call mothed using JDBC operaton.
 * <br><br>
 */
public class NotifierListReader extends AbstractListReader
{
    private static final long serialVersionUID = 1L;

    private static NaNaLog log = NaNaLogFactory.getLog(NotifierListReader.class);

    /**
     * Query inputs set by the public methods. getNewestAssignmentCreateTime leaves viewTimes and
     * startTime unchanged, but readTime does not read them.
     */
    private boolean isNotice = false;
    private String userID = null;
    private Timestamp startTime;
    private int viewTimes;

    /**
     * Get the WorkAssignment count of a user.
     */
    public int getWorkAssignmentCount(boolean isNotice, String pUserId,
            Date pStartTime, int pViewTimes) throws Exception
    {
        this.isNotice = isNotice;
        this.userID   = pUserId;
        this.viewTimes = pViewTimes;
        // Reset so that a start time from an earlier call is not reused; null means no lower bound
        // on WorkItem.createdTime.
        startTime = null;
        if (null != pStartTime)
        {
        	// Converted to Timestamp so it binds as an SQL timestamp.
        	startTime = new Timestamp(pStartTime.getTime());
        }
        return readCount();
    }

    /**
     * Get the newest WorkAssignment create time of a user.
     */
    public Date getNewestAssignmentCreateTime(boolean isNotice, String pUserId)
                                            throws Exception
    {
        this.isNotice = isNotice;
        this.userID = pUserId;
        return readTime();
    }

    /**
     * This method is not needed for this reader.
     *
     * @return Always null.
     */
    @Override
    protected List readList() throws Exception
    {
        return null;
    }

    /**
     * Get WorkAssignment count for special user.
     * @return WorkAssignment count for special user.
     * @throws Exception Unexpected Exception.
     */
    private int readCount() throws Exception
    {
        StatementValueHandler tStmtHandler = new StatementValueHandler();
        StringBuilder tSQL = new StringBuilder("SELECT count(*) AS CNT" + " FROM " +
                "WorkAssignment INNER JOIN WorkItem ON WorkAssignment.workItemOID = WorkItem.OID");
        // The start-time filter goes into the ON clause of the WorkItem join. Its placeholder
        // comes before the user placeholder, so startTime must be added to the handler before
        // userID, because values bind in the order they are added.
        if (startTime != null)
        {
            tSQL.append(" AND WorkItem.createdTime > ? ");
            tStmtHandler.addIndexValue(startTime);
        }
        // Matches on Users.id, so the caller passes a user id rather than a user OID.
        tSQL.append(" JOIN Users ON Users.OID = WorkAssignment.assigneeOID" +
                " AND Users.id = ? ");
        tStmtHandler.addIndexValue(userID);
        if (isNotice)
        {
            tSQL.append(" WHERE WorkAssignment.isNotice = 1 ");
            // A viewTimes above -1 adds an exact match; for example, 0 appends "AND
            // WorkAssignment.viewTimes = 0". A value of -1 or lower applies no view filter. The
            // int is written into the SQL text rather than bound as a parameter.
            if (viewTimes > -1)
            {
                tSQL.append("AND WorkAssignment.viewTimes = " + viewTimes + " ");
            }
        }
        else
        {
            tSQL.append(" WHERE WorkAssignment.isNotice = 0");
            if (viewTimes > -1)
            {
                tSQL.append(" AND WorkAssignment.viewTimes = " + viewTimes + " ");
            }
        }
        PreparedStatement tPStmt = null;
        ResultSet tRS = null;
        try
        {
            tPStmt = getJdbcHelper().createPrepareStatement(tSQL.toString());
            tStmtHandler.setIndexValuesForStatement(tPStmt);
            log.debug("Prepare to execute SQL for executeSearch, SQL statement : " +
                    tStmtHandler.dumpSql(tSQL.toString()));
            tRS = tPStmt.executeQuery();
            int tCnt = 0;
            // count(*) returns one row even when nothing matches, so a missing row is treated as a
            // failure.
            if (tRS.next())
            {
                tCnt = tRS.getInt("CNT");
            }
            else
            {
                throw new SQLException("Fail to get Count for WorkAssignment, " +
                        "SQL:" + tStmtHandler.dumpSql(tSQL.toString()));
            }
            return tCnt;
        }
        catch (SQLException e)
        {
        	// Logs the full SQL text with the exception, then rethrows it to the caller.
        	String err = "SQL Exception error, Select command is: " + tSQL + ". ";
            log.error(err, e);
            throw e;
        }
        finally
        {
            // Runs on success and on failure: the result set closes before its statement, then the
            // helper releases its resource.
            this.close(tRS);
            this.close(tPStmt);
            getJdbcHelper().releaseResource(true);
        }
    }

    /**
     * Get newest assignemnt create time for special user.
     *
     * @return newest assignemnt create time for special user.
     * @throws Exception Unexpected Exception.
     */
    private Date readTime() throws Exception
    {
    	StatementValueHandler tStmtHandler = new StatementValueHandler();
        StringBuilder tSQL = new StringBuilder("SELECT" + " MAX(WorkItem.createdTime)" + " AS LASTTIME" +
        		" FROM WorkAssignment INNER JOIN" + " WorkItem ON WorkAssignment.workItemOID = WorkItem.OID");
        tSQL.append(" JOIN Users ON Users.OID = WorkAssignment.assigneeOID AND Users.id = ? ");
        tStmtHandler.addIndexValue(userID);
        if (isNotice)
        {
        	// For notices, only assignments with viewTimes = 0 are considered. Non-notice
        	// assignments have no view filter.
        	tSQL.append(" WHERE WorkAssignment.isNotice = 1 AND WorkAssignment.viewTimes = 0");
        }
        else
        {
        	tSQL.append(" WHERE WorkAssignment.isNotice = 0");
        }
        PreparedStatement tPStmt = null;
        ResultSet tRS = null;
        try
        {
            tPStmt = getJdbcHelper().createPrepareStatement(tSQL.toString());
            tStmtHandler.setIndexValuesForStatement(tPStmt);
            log.debug("Prepare to execute SQL for executeSearch, SQL statement : " +
                    tStmtHandler.dumpSql(tSQL.toString()));
            tRS = tPStmt.executeQuery();
            Timestamp tTime = null;
            if (tRS.next())
            {
                // MAX over no matching rows still yields one row whose value is SQL NULL, so tTime
                // stays null and the method returns null.
                tTime = tRS.getTimestamp("LASTTIME");
            }
            else
            {
                // The message mentions a count even though this query reads a time.
                throw new SQLException("Fail to get Count for WorkAssignment, " +
                        "SQL:" + tStmtHandler.dumpSql(tSQL.toString()));
            }
            if (tTime != null)
            {
                return new Date(tTime.getTime());
            }
            else
            {
                return null;
            }
        }
        catch (SQLException e)
        {
        	String err = "SQL Exception error, Select command is: " + tSQL + ". ";
            log.error(err, e);
            throw e;
        }
        finally
        {
            this.close(tRS);
            this.close(tPStmt);
            getJdbcHelper().releaseResource(true);
        }
    }
}
