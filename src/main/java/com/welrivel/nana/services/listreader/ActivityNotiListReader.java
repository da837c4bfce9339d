package com.welrivel.nana.services.listreader;

import com.welrivel.nana.data_transfer.WorkflowNotificationForListDTO;
import com.welrivel.nana.persistence.JDBCReadingHelper;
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
import java.util.Map;

/**
 * This class is used for ActivityNotification list reader, 
 * its will read ActivityNotification list by JDBC and dump it to ListResultsTO.
 * <br><br>It will output a <code>WorkflowNotificationForListDTO</code> object when <br>
 * dumping operands into list and ListResultsTO.
 * 
 */
public class ActivityNotiListReader extends AbstractPageListReader {

    private static NaNaLog log = NaNaLogFactory.getLog(ActivityNotiListReader.class);
    /**
     * The search filters stay on the instance between calls. Only the overload that takes a map
     * assigns subject, message, startTime and endTime, and only when that map is non-null.
     */
    private String userOID = null;
    private String subject = null;
    private String message = null;
    private Timestamp startTime = null;
    private Timestamp endTime = null;
    
    /**
     * 
     * @param pPageSize int
     *          Represents the size of the page. The size of the page is the number of rows to 
     *          display on the client device at a time.
     * @param pPageNo int 
     *          Represents the page number being retrieved. If the total number of rows is 125 and 
     *          the page size is set to 5 (meaning 5 rows are displayed per page), the total number 
     *          of pages calculated is 20 pages. The client can choose to retrieve any one of these 
     *          20 pages. This parameter identifies the page to be retrieved.
     * @param pUserOID
     * @return the ListResultsTO
     * @throws Exception
     */
    public ListResultsTO getActNotiList(int pPageSize, int pPageNo,
    		String pUserOID) throws Exception {
        // The argument is checked before any paging or filter state is changed, so a rejected call
        // leaves the reader as it was.
        if (pUserOID == null) {
            log.error("Argument 'pUserOID' cannot be null.");
            throw new IllegalArgumentException(
                    "Argument 'pUserOID' cannot be null.");
        }
        setPageSize(pPageSize);
        setPageNo(pPageNo);
        userOID = pUserOID;
        // The count runs before the read so the total is known while the page is read. readList
        // logs getTotalSize() at its end.
        count();
        read();
        return makeListResultsTO();
    }

    /**
     * 
     * @param pPageSize int
     *          Represents the size of the page. The size of the page is the number of rows to 
     *          display on the client device at a time.
     * @param pPageNo int 
     *          Represents the page number being retrieved. If the total number of rows is 125 and 
     *          the page size is set to 5 (meaning 5 rows are displayed per page), the total number 
     *          of pages calculated is 20 pages. The client can choose to retrieve any one of these 
     *          20 pages. This parameter identifies the page to be retrieved.
     * @param pUserOID
     * @param pSearchConditionMap Map
     *            Search conditions includes keys as below:
     *            key: "subject", value: type is String.
     *            key: "message", value: type is String.
     *            key: "startTime", value: type is java.sql.Timestamp. 
     *            key: "endTime", value: type is java.sql.Timestamp.
     * 
     * @return the ListResultsTO
     * @throws Exception
     */
    public ListResultsTO getActNotiList(int pPageSize, int pPageNo,
            String pUserOID, Map pSearchConditionMap) throws Exception {
        if (pUserOID == null) {
            log.error("Argument 'pUserOID' cannot be null.");
            throw new IllegalArgumentException(
                    "Argument 'pUserOID' cannot be null.");
        }
        setPageSize(pPageSize);
        setPageNo(pPageNo);
        userOID = pUserOID;
        // A null map leaves the filters exactly as a previous call on this instance left them.
        if (pSearchConditionMap != null) {
            SearchCondictions tSearchCondictions = new SearchCondictions(
                    pSearchConditionMap);
            subject = tSearchCondictions.getSubject();
            message = tSearchCondictions.getMessage();
            startTime = tSearchCondictions.getStartTime();
            endTime = tSearchCondictions.getEndTime();
        }
        
        count();
        read();
        return makeListResultsTO();
    }    
    
    /**
     * Returns the total number of ActivityNotifications.
     * @return totalNumble The total number of ActivityNotifications that 
     * apply to the search criteria.
     * @throws SQLException 
     *             Any SQL exception occurred while executing the SQL statement. The reasons 
     *             include: Database Error, Table/Column dose not exist, etc.
     *  @throws PersistenceException 
     */
    @Override
    protected int countSize () throws SQLException, PersistenceException {
        // The WHERE clauses here must match readList's clause for clause and in the same order.
        // Otherwise the total and the page would describe different row sets.
        StringBuffer tSqlCountCmd = new StringBuffer();
        StatementValueHandler tStmtHandler = new StatementValueHandler();
        tSqlCountCmd.append("select Count(ActivityNotification.OID) As Numbers ");
        tSqlCountCmd.append("from ActivityNotification ");
        // filter by the receiver
        tSqlCountCmd.append("where ActivityNotification.receiverOID = ? ");
        // Values are bound by position, so every addIndexValue call must follow the order of its
        // "?" in the SQL text.
        tStmtHandler.addIndexValue(userOID);
        if (subject != null) {
            tSqlCountCmd.append("and subject like ? ");
            // Wrapping the value in % gives a substring match. Any % or _ typed in the subject
            // itself also acts as a LIKE wildcard.
            tStmtHandler.addIndexValue("%" + subject + "%");
        }
        
        if (message != null) {
            tSqlCountCmd.append("and message like ? ");
            tStmtHandler.addIndexValue("%" + message + "%");
        }
        
        // If both bounds are set, BETWEEN includes both ends. If only one bound is set, the range
        // is open on the other side. If neither is set, there is no time filter.
        if (startTime != null) {
            if (endTime != null) {
                tSqlCountCmd.append("AND createdTime BETWEEN ? AND ? ");
                tStmtHandler.addIndexValue(startTime);
                tStmtHandler.addIndexValue(endTime);
            } else {
                tSqlCountCmd.append("AND createdTime >= ? ");
                tStmtHandler.addIndexValue(startTime);
            }
        } else if (endTime != null) {
            tSqlCountCmd.append("AND createdTime <= ? ");
            tStmtHandler.addIndexValue(endTime);
        }
        
        JDBCReadingHelper tJdbcHelper = new JDBCReadingHelper();
        PreparedStatement tPstmt = null;
        int tCount = 0;
        try{
            try {
                tPstmt = tJdbcHelper.createPrepareStatement(tSqlCountCmd.
                        toString());
            } catch (PersistenceException e) {
                log.error("Error occurred while invoking " +
                        "JDBCReadingHelper.createPrepareStatement(String)", e);
                throw e;
            }
            tStmtHandler.setIndexValuesForStatement(tPstmt);
            log.debug("Prepare to execute SQL for countSize, SQL Statement : " 
                    + tStmtHandler.dumpSql(tSqlCountCmd.toString()));
            ResultSet tResultSet = tPstmt.executeQuery();
            // A COUNT query returns one row. The guard keeps tCount at 0 if no row comes back.
            if (tResultSet.next()) {
                tCount = tResultSet.getInt(1);
            }
            close(tResultSet);
        } catch (SQLException e) {
            log.error("CountSize error. SQL:" + tSqlCountCmd, e);
            throw e;
        } finally {                
            tJdbcHelper.releaseResource();
        }
        return tCount;
    }
    
    /**
     * Reads the <code>List</code> of <code>WorkflowNotificationForListDTO</code> instances
     * to be returned to the client as a result of this search.
     * 
     * @return resultList <code>List</code> The <code>List</code> of
     *             <code>WorkflowNotificationForListDTO</code> instances.
     * @throws SQLException
     * Any SQL exception occurred while executing the SQL statement. The reasons 
     * include: Database Error, Table/Column dose not exist, etc.
     * @throws PersistenceException 
     */
    @Override
    protected List readList () throws SQLException, PersistenceException {
        StatementValueHandler tStmtHandler = new StatementValueHandler();
        List tResults = null;
        StringBuffer tSqlCmd = new StringBuffer();
        tSqlCmd.append("select ActivityNotification.OID AS notificationOID, ");
        tSqlCmd.append("ActivityNotification.activityNotificationType AS ");
        tSqlCmd.append("notificationType, ActivityNotification.createdTime AS ");
        tSqlCmd.append("notificationCreatedTime ");
        tSqlCmd.append("from ActivityNotification ");
        tSqlCmd.append("where ActivityNotification.receiverOID = ? ");
        tStmtHandler.addIndexValue(userOID);
        
        // The filters must stay identical to countSize so that the page is cut from the same rows
        // that were counted.
        if (subject != null) {
            tSqlCmd.append("and subject like ? ");
            tStmtHandler.addIndexValue("%" + subject + "%");
        }
        
        if (message != null) {
            tSqlCmd.append("and message like ? ");
            tStmtHandler.addIndexValue("%" + message + "%");
        }
        
        if (startTime != null) {
            if (endTime != null) {
                tSqlCmd.append("AND createdTime BETWEEN ? AND ? ");
                tStmtHandler.addIndexValue(startTime);
                tStmtHandler.addIndexValue(endTime);
            } else {
                tSqlCmd.append("AND createdTime >= ? ");
                tStmtHandler.addIndexValue(startTime);
            }
        } else if (endTime != null) {
            tSqlCmd.append("AND createdTime <= ? ");
            tStmtHandler.addIndexValue(endTime);
        }
        
        // Newest notifications come first. The ordering uses the select alias, not the column
        // name.
        tSqlCmd.append("ORDER BY notificationCreatedTime DESC");
        
        PreparedStatement tPstmt = null;
        JDBCReadingHelper tJdbcHelper = new JDBCReadingHelper();
        try {            
            try {
                // A scroll-insensitive, read-only cursor is requested so that absolute() can
                // position it. A forward-only result set cannot be moved backwards or jump to a
                // row.
                tPstmt = tJdbcHelper.createPrepareStatement(tSqlCmd.toString(),
                        ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
            } catch (PersistenceException e) {
                log.error("Error occurred while invoking " +
                        "JDBCReadingHelper.createPrepareStatement(String, int, int)", e);
                throw e;
            }
            tStmtHandler.setIndexValuesForStatement(tPstmt);
            ResultSet tResultSet = tPstmt.executeQuery();
            absolute(tResultSet);
            // The same helper is passed on so that the per-row subject and message queries are
            // created through it. The finally below releases it again after dumpToList has
            // released it with false.
            tResults = dumpToList(tJdbcHelper, tResultSet);
            close(tResultSet);
        } catch (SQLException e) {
            log.error("Read List error. SQL:" + tSqlCmd, e);
            throw e;
        } finally {
            tJdbcHelper.releaseResource();
        }
        log.debug("User(OID: " + userOID + ") have " 
                + getTotalSize() + " act notification(s).");
        return tResults;
    }
    
    /**
     * Reads at most getPageSize() rows, starting from wherever absolute() left the cursor. For
     * each row, a second query fetches the subject and message by OID. For example, with a page
     * size of 10 and only 4 rows left, 4 DTOs are returned and the loop stops at the fifth next().
     */
    private List dumpToList(JDBCReadingHelper pJdbcHelper, ResultSet pResultSet) 
            throws SQLException, PersistenceException {
        ArrayList tResults = new ArrayList();
        StringBuffer tSelectNotificationSubjectStatement = 
            new StringBuffer();

        tSelectNotificationSubjectStatement
                .append("SELECT ActivityNotification.subject AS ");
        tSelectNotificationSubjectStatement.append(
                "notificationSubject, ActivityNotification.message AS ");
        tSelectNotificationSubjectStatement.append("notificationContent ");
        tSelectNotificationSubjectStatement.append("FROM ActivityNotification ");
        tSelectNotificationSubjectStatement.append("WHERE OID = ?");
        WorkflowNotificationForListDTO tListDTOBuf = null;
        PreparedStatement tSelectNotificationSubjectPrepStmt = null;
        try {
            tSelectNotificationSubjectPrepStmt = pJdbcHelper
                    .createPrepareStatement(tSelectNotificationSubjectStatement
                            .toString());
            for (int i = 0; i < getPageSize(); i++) {
                // The one statement is reused for every row, so the previous row's OID is cleared
                // before the next one is bound.
                if (i > 0) {
                    tSelectNotificationSubjectPrepStmt.clearParameters();
                }
                if (pResultSet.next()) {
                    tListDTOBuf = new WorkflowNotificationForListDTO();
                    tListDTOBuf.setOID(pResultSet.getString("notificationOID"));
                    tSelectNotificationSubjectPrepStmt.setString(1, pResultSet
                            .getString("notificationOID"));
                    ResultSet tNotificationubjectRS = 
                        tSelectNotificationSubjectPrepStmt.executeQuery();
                    if (tNotificationubjectRS.next()) {
                        tListDTOBuf.setMessage(
                                getClob(tNotificationubjectRS, "notificationContent"));
                        tListDTOBuf.setSubject(
                                getClob(tNotificationubjectRS, "notificationSubject"));
                    } else {
                        tListDTOBuf.setMessage("");
                        tListDTOBuf.setSubject("");
                    }
                    close(tNotificationubjectRS);
                    tListDTOBuf.setNotificationType(pResultSet
                            .getInt("notificationType"));
                    tListDTOBuf.setCreatedTime(pResultSet
                            .getTimestamp("notificationCreatedTime"));
                    // Every DTO built by this reader gets the same object type, 1.
                    tListDTOBuf.setObjectType(WorkflowNotificationForListDTO.ACTIVITY_NOTIFICATION_TYPE);
                    tResults.add(tListDTOBuf);
                } else {
                    break;
                }
            }
        } finally {
            close(tSelectNotificationSubjectPrepStmt);
            pJdbcHelper.releaseResource(false);
        }
        return tResults;
    }
}
