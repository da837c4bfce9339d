package com.welrivel.nana.services.listreader;

import com.welrivel.nana.domain.license.ConnectedUserInfo;
import com.welrivel.nana.persistence.PersistenceException;
import com.welrivel.nana.services.util.StatementValueHandler;
import com.welrivel.nana.util.StringHelper;
import com.welrivel.nana.util.logging.NaNaLog;
import com.welrivel.nana.util.logging.NaNaLogFactory;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * This class reads the list of connected users and the total count of 
 * connected users.
 * 
 */
public class ConnectedUserInfoListReader extends AbstractPageListReader {
    private static NaNaLog log = NaNaLogFactory.getLog(ConnectedUserInfoListReader.class);

    private String userOID;

    /**
     * The total count of connected user list.
     *
     * @param pUserOID - String The User's OID.
     * @return count - int the total count of connected user list.
     */
    public int getTtlCnt(String pUserOID) throws Exception {
        // This calls countSize(true) directly rather than count(). countSize does not release the
        // helper itself, so it is released here.
        try {
            this.userOID = "";
            this.userOID = pUserOID;
            return countSize(true);
        } finally {
            getJdbcHelper().releaseResource();
        }
    }

    /**
     * Reads one page of the connected user list.
     *
     * @param pPageSize - int Represents the size of the page. The size of the page is the number 
     *          of rows to display on the client device at a time.
     * @param pPageNo - int Represents the page number being retrieved. If the total number of 
     *          rows is 125 and the page size is set to 5 (meaning 5 rows are displayed per page), 
     *          the total number of pages calculated is 20 pages. The client can choose to retrieve 
     *          any one of these 20 pages. This parameter identifies the page to be retrieved.
     * @return the ListResultsTO holding the requested page of connected users.
     */
    public ListResultsTO getConnectedUserInfoList(int pPageSize, int pPageNo)
            throws Exception {
        // userOID is not assigned here, so the exclusion filter uses whatever value an earlier
        // getTtlCnt call left on this instance.
        try {
            this.setPageSize(pPageSize);
            this.setPageNo(pPageNo);
            this.count();
            this.read();
            return this.makeListResultsTO();
        } finally {
            this.getJdbcHelper().releaseResource();
        }
    }

    /**
     * Returns the total number of connected user list.
     */
    @Override
    protected int countSize() throws Exception {
        return countSize(false);
    }

    /**
     * @param pDistinctUsers true counts distinct users, false every connection row as the list
     *          returns them.
     */
    private int countSize(boolean pDistinctUsers) throws Exception {
        StatementValueHandler tStmtHandler = new StatementValueHandler();
        String tSQL = this.getSQL(true, pDistinctUsers, userOID);
        // binds the excluded user OID when getSQL added the filter
        if ( ! StringHelper.getInstance().isEmpty(userOID) ) {
            tStmtHandler.addIndexValue(userOID);
        }
        PreparedStatement tPStmt = null;
        int tCount = 0;
        try {
            tPStmt = this.getJdbcHelper().createPrepareStatement(tSQL);
            tStmtHandler.setIndexValuesForStatement(tPStmt);
            ResultSet tRS = tPStmt.executeQuery();
            if (log.isDebugEnabled()) {
                String dbg = "Prepare to execute SQL for countSize, "
                        + "SQL Statement : " + tStmtHandler.dumpSql(tSQL);
                log.debug(dbg);
            }

            // count(*) over the derived table always returns exactly one row, so next() is not
            // checked.
            tRS.next();
            tCount = tRS.getInt(1);
            this.close(tRS);
        } catch (SQLException e) {
            String err = "SQL Exception error, Select command is: " + tSQL
                + ". ";
            if (log.isErrorEnabled()) {
                log.error(err, e);
            }
            throw e;
        }
        return tCount;
    }
    
    /**
     * Implemented as a callback method.
     * @return the result list
     */
    @Override
    protected List readList () throws Exception {
        // When the total is zero or negative, the list query is skipped entirely and an empty list
        // is returned.
        if (this.getTotalSize() <= 0) { 
        	return new ArrayList(); 
        }
        
        StatementValueHandler tStmtHandler = new StatementValueHandler();
        String tSQL = this.getSQL(false, false, userOID);
        // binds the excluded user OID when getSQL added the filter
        if ( ! StringHelper.getInstance().isEmpty(userOID) ) {
            tStmtHandler.addIndexValue(userOID);
        }
        List tResults = null;
        PreparedStatement tPStmt = null;
        try {
            // A scroll-insensitive, read-only cursor is requested so that absolute() can move to
            // the start of the requested page.
            tPStmt = this.getJdbcHelper().createPrepareStatement(tSQL,
                ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
            tStmtHandler.setIndexValuesForStatement(tPStmt);
            ResultSet tRS = tPStmt.executeQuery();
            if (log.isDebugEnabled()) {
                String dbg = "Prepare to execute SQL for executeSearch, "
                        + "SQL statement : " + tStmtHandler.dumpSql(tSQL);
                log.debug(dbg);
            }

            this.absolute(tRS);
            tResults = this.dumpToList(tRS);
            this.close(tRS);
        } catch (SQLException e) {
            String err = "SQL Exception error, Select command is: " + tSQL
                + ". ";
            if (log.isErrorEnabled()) {
                log.error(err, e);
            }
            throw e;
        }
        return tResults;
    }

    private List dumpToList(ResultSet pResultSet) throws SQLException,
            PersistenceException {
        ArrayList tResult = new ArrayList();
        // This stops after one page or at the end of the result set, whichever comes first.
        for (int i = 0; i < this.getPageSize(); i++) {
            if (pResultSet.next()) {
                ConnectedUserInfo tConnectedUserInfo = new ConnectedUserInfo();
                tConnectedUserInfo.setClientIP(pResultSet.getString("clientIP"));
                tConnectedUserInfo.setConnectedSessionId(pResultSet
                        .getString("connectedSessionId"));
                tConnectedUserInfo.setConnectedTime(pResultSet.
                        getLong("connectedTime"));
                tConnectedUserInfo.setLoginType(pResultSet
                        .getInt("loginType"));
                tConnectedUserInfo.setUserId(pResultSet.getString("userId"));
                tConnectedUserInfo.setUserName(pResultSet.getString("userName"));
                tConnectedUserInfo.setUserOID(pResultSet.getString("userOID"));
                tConnectedUserInfo.setWebServerIp(pResultSet
                        .getString("webServerIp"));
                tConnectedUserInfo.setWebServerPort(pResultSet.
                        getString("webServerPort"));
                tConnectedUserInfo.setWfServerId(pResultSet
                        .getString("wfServerId"));
                tConnectedUserInfo.setIsVip(pResultSet.getInt("isVip"));
                tResult.add(tConnectedUserInfo);
            } 
            else {
                break;
            }
        }
        return tResult;
    }

    private String getSQL(boolean isForCount, boolean pDistinctUsers, String pUserOID) {
        StringBuilder tSQL = new StringBuilder();
        if (isForCount) {
            // getTtlCnt counts distinct userId values; the list's count covers every connection
            // row, as the list returns one row per connection.
            tSQL.append("select count(*) as CNT from ");
            tSQL.append(pDistinctUsers ? "( select distinct userId " : "( select userId ");
        } else {
            tSQL.append("select clientIP, connectedSessionId, connectedTime, ");
            tSQL.append(" loginType, userId, userName, userOID, webServerIp, ");
            tSQL.append("webServerPort, wfServerId, isVip ");
        }
        tSQL.append(" from ConnectedUserInfo ");
        // The same test decides whether the caller binds userOID, so the placeholder and its value
        // appear together or not at all.
        if ( ! StringHelper.getInstance().isEmpty(pUserOID) ) {
            tSQL.append(" where userOID != ? ");
        }
        if ( ! isForCount ) {
        	tSQL.append(" order by connectedTime desc");
        }
        if (isForCount) {
            // This names the derived table, which many databases require for a subquery in FROM.
            tSQL.append(" ) temp ");
        } 
        return tSQL.toString();
    }

    /**
     * It will clear connected user info by the current wfServerId.
     *
     * @param pWfServerId The current workflow server 's Id.
     */    
    public void clearConnectedUserInfo(String pWfServerId) {
        // Deletes every row for the given workflow server ID. Errors are logged and not rethrown,
        // so the caller is never told whether the delete failed. The helper is always released.
        StatementValueHandler tStmtHandler = new StatementValueHandler();
        String tSQL = "delete from ConnectedUserInfo where " 
          + "wfServerId = ? ";
        PreparedStatement tPStmt = null;
        try {
            tStmtHandler.addIndexValue(pWfServerId);
            tPStmt = this.getJdbcHelper().createPrepareStatement(tSQL,
                ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
            tStmtHandler.setIndexValuesForStatement(tPStmt);
            tPStmt.execute();
            if (log.isDebugEnabled()) {
                String dbg = "Prepare to execute SQL for executeUpdate, "
                        + "SQL statement : " + tStmtHandler.dumpSql(tSQL);
                log.debug(dbg);
            }
        } catch (Exception e) {
            String err = "SQL Exception error, Select command is: " + tSQL
                + ". ";
            if (log.isErrorEnabled()) {
                log.error(err, e);
            }
        } finally {
            this.getJdbcHelper().releaseResource();
        }
    }
    
}
