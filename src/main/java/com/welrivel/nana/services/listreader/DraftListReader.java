/*
 * Pages through the draft headers owned by one user, optionally narrowed by a subject fragment and
 * a last-saved time range. Each public getDraftList call stores the paging values and filters in
 * fields, then calls the inherited count and read in that order and wraps the outcome with
 * makeListResultsTO. The countSize and readList overrides rebuild the same WHERE clause from those
 * fields, so the total and the listed rows come from the same filter. The listing query fills one
 * page of DraftHeader objects, and dumpToList runs one extra query per row to load that draft's
 * subject.
 */
package com.welrivel.nana.services.listreader;

import com.welrivel.nana.domain.form.DraftHeader;
import com.welrivel.nana.persistence.JDBCReadingHelper;
import com.welrivel.nana.persistence.PersistenceException;
import com.welrivel.nana.services.util.StatementValueHandler;
import com.welrivel.nana.util.BaseException;
import com.welrivel.nana.util.logging.NaNaLog;
import com.welrivel.nana.util.logging.NaNaLogFactory;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class DraftListReader extends AbstractPageListReader {
    private static NaNaLog log = NaNaLogFactory.getLog(DraftListReader.class);
    /**
     * Filter state shared by countSize and readList; the overload without a condition map does not
     * reset subject, startTime or endTime, so values from an earlier search on the same instance
     * remain in effect.
     */
    private String userOID = null;
    private String subject = null;
    private Timestamp startTime = null;
    private Timestamp endTime = null;

    /**
     * Lists one page of the user's drafts with no extra filters; a null user OID is logged and
     * rejected with IllegalArgumentException before any field is changed.
     */
    public ListResultsTO getDraftList(int pPageSize, int pPageNo, String pUserOID)
            throws Exception {
        if (pUserOID == null) {
            log.error("Argument 'pUserOID' cannot be null.");
            throw new IllegalArgumentException("Argument 'pUserOID' cannot be null.");
        }
        this.setPageSize(pPageSize);
        this.setPageNo(pPageNo);
        this.userOID = pUserOID;
        // The total is fetched before the page rows, and both queries read the fields set just
        // above.
        this.count();
        this.read();
        return this.makeListResultsTO();
    }

    public ListResultsTO getDraftList(int pPageSize, int pPageNo, String pUserOID,
                                      Map pSearchConditionMap)
            throws Exception {
        if (pUserOID == null) {
            log.error("Argument 'pUserOID' cannot be null.");
            throw new IllegalArgumentException("Argument 'pUserOID' cannot be null.");
        }
        this.setPageSize(pPageSize);
        this.setPageNo(pPageNo);
        this.userOID = pUserOID;
        // A null map leaves the current subject and time fields unchanged, so only the owner
        // filter is added unless they were set earlier.
        if (pSearchConditionMap != null) {
            SearchCondictions tSearchCondictions = new SearchCondictions(pSearchConditionMap);
            this.subject = tSearchCondictions.getSubject();
            this.startTime = tSearchCondictions.getStartTime();
            this.endTime = tSearchCondictions.getEndTime();
        }
        this.count();
        this.read();
        return this.makeListResultsTO();
    }

    /**
     * Counts the drafts that match the current filters, returning 0 when the query yields no row;
     * the helper is released in the finally block whether the query succeeds or fails.
     */
    protected int countSize() throws SQLException, PersistenceException {
        int tCount = 0;
        StringBuffer tSqlCountCmd = new StringBuffer();
        StatementValueHandler tStmtHandler = new StatementValueHandler();
        tSqlCountCmd.append("SELECT Count(DraftHeader.OID) As Numbers ");
        tSqlCountCmd.append("FROM DraftHeader ");
        tSqlCountCmd.append("WHERE DraftHeader.ownerOID = ? ");
        // Values are added to the handler in the same order as their ? placeholders are appended,
        // and setIndexValuesForStatement binds them in that order.
        tStmtHandler.addIndexValue(this.userOID);
        if (this.subject != null) {
            tSqlCountCmd.append("AND DraftHeader.subject like ? ");
            // The fragment is wrapped for a contains match, e.g. subject "leave" becomes the
            // pattern "%leave%".
            tStmtHandler.addIndexValue("%" + this.subject + "%");
        }
        // Three range cases: both bounds give an inclusive BETWEEN, start alone gives >=, end
        // alone gives <=; with neither, no time condition is added.
        if (this.startTime != null) {
            if (this.endTime != null) {
                tSqlCountCmd.append("AND DraftHeader.lastSavedTime BETWEEN ? AND ? ");
                tStmtHandler.addIndexValue(this.startTime);
                tStmtHandler.addIndexValue(this.endTime);
            } else {
                tSqlCountCmd.append("AND DraftHeader.lastSavedTime >= ? ");
                tStmtHandler.addIndexValue(this.startTime);
            }
        } else if (this.endTime != null) {
            tSqlCountCmd.append("AND DraftHeader.lastSavedTime <= ? ");
            tStmtHandler.addIndexValue(this.endTime);
        }
        JDBCReadingHelper tJdbcHelper = new JDBCReadingHelper();
        PreparedStatement tPStmt = null;
        try {
            try {
                tPStmt = tJdbcHelper.createPrepareStatement(tSqlCountCmd.toString());
            } catch (PersistenceException e) {
                log.error("Error occurred while invoking " +
                                "JDBCReadingHelper.createPrepareStatement(String)", e);
                throw e;
            }
            tStmtHandler.setIndexValuesForStatement(tPStmt);
            log.debug("Prepare to execute SQL for countSize, SQL Statement : " +
                            tStmtHandler.dumpSql(tSqlCountCmd.toString()));
            ResultSet tRS = tPStmt.executeQuery();
            if (tRS.next()) {
                tCount = tRS.getInt(1);
            }
            close(tRS);
        } catch (SQLException e) {
            String err = "SQL Exception error, Select command is: " +
                    tSqlCountCmd + ". ";
            log.error(err, e);
            throw e;
        } finally {
            tJdbcHelper.releaseResource();
        }
        return tCount;
    }

    /**
     * Builds the listing query with the same conditions as countSize, positions the cursor at the
     * requested page and converts at most one page of rows; SQL failures are logged with the
     * statement text and rethrown.
     */
    protected List readList() throws Exception {
        List tResults = null;
        StringBuffer tSqlCmd = new StringBuffer();
        StatementValueHandler tStmtHandler = new StatementValueHandler();
        tSqlCmd.append("SELECT DraftHeader.OID, ");
        tSqlCmd.append("DraftHeader.processName, ");
        tSqlCmd.append("DraftHeader.processPackageOID, ");
        tSqlCmd.append("DraftHeader.lastSavedTime ");
        tSqlCmd.append("FROM DraftHeader ");
        tSqlCmd.append("WHERE DraftHeader.ownerOID = ? ");
        tStmtHandler.addIndexValue(this.userOID);
        if (this.subject != null) {
            tSqlCmd.append("AND DraftHeader.subject like ? ");
            tStmtHandler.addIndexValue("%" + this.subject + "%");
        }
        if (this.startTime != null) {
            if (this.endTime != null) {
                tSqlCmd.append("AND DraftHeader.lastSavedTime BETWEEN ? AND ? ");
                tStmtHandler.addIndexValue(this.startTime);
                tStmtHandler.addIndexValue(this.endTime);
            } else {
                tSqlCmd.append("AND DraftHeader.lastSavedTime >= ? ");
                tStmtHandler.addIndexValue(this.startTime);
            }
        } else if (this.endTime != null) {
            tSqlCmd.append("AND DraftHeader.lastSavedTime <= ? ");
            tStmtHandler.addIndexValue(this.endTime);
        }
        // Newest drafts come first, so page 1 holds the most recently saved ones.
        tSqlCmd.append(" ORDER BY DraftHeader.lastSavedTime DESC");
        JDBCReadingHelper tJdbcHelper = new JDBCReadingHelper();
        PreparedStatement tPStmt = null;
        try {
            // A scroll-insensitive, read-only cursor is requested so the result set can be
            // repositioned before reading.
            tPStmt = tJdbcHelper.createPrepareStatement(tSqlCmd.toString(),
                                                        ResultSet.TYPE_SCROLL_INSENSITIVE,
                                                        ResultSet.CONCUR_READ_ONLY);
            tStmtHandler.setIndexValuesForStatement(tPStmt);
            log.debug("Prepare to execute SQL for executeSearch, SQL Statement : " +
                            tStmtHandler.dumpSql(tSqlCmd.toString()));
            ResultSet tRS = tPStmt.executeQuery();
            // Moves the cursor to the start of the requested page; dumpToList then reads forward
            // from there.
            this.absolute(tRS);
            tResults = this.dumpToList(tJdbcHelper, tRS);
            close(tRS);
        } catch (SQLException e) {
            String err = "SQL Exception error, Select command is: " +
                    tSqlCmd + ". ";
            log.error(err, e);
            throw e;
        } finally {
            tJdbcHelper.releaseResource();
        }
        log.debug("User(OID: " + this.userOID + ") have " + this.getTotalSize() +
                " DraftHeader(s).");
        return tResults;
    }

    /**
     * Turns up to pageSize rows, starting at the current cursor position, into DraftHeader objects
     * and reads each subject through a second statement prepared on the same helper.
     */
    private List dumpToList(JDBCReadingHelper pJdbcHelper,
                            ResultSet pResultSet) throws SQLException, BaseException {
        ArrayList tResults = new ArrayList();
        StringBuffer tSelectDraftHeaderSubjectStatement = new StringBuffer();
        tSelectDraftHeaderSubjectStatement.append("SELECT OID, subject ");
        tSelectDraftHeaderSubjectStatement.append("FROM DraftHeader ");
        tSelectDraftHeaderSubjectStatement.append("WHERE OID = ?");
        PreparedStatement tSelectDraftHeaderSubjectPrepStmt = null;
        ResultSet tSelectDraftHeaderSubjectRS = null;
        try {
            tSelectDraftHeaderSubjectPrepStmt = pJdbcHelper.createPrepareStatement(tSelectDraftHeaderSubjectStatement.toString());
            String tSubject = null;
            // The bound is the page size, so with a page size of 10 and only 4 rows left, four
            // objects are returned.
            for (int i = 0; i < this.getPageSize(); i++) {
                if (i != 0) {
                    tSelectDraftHeaderSubjectPrepStmt.clearParameters();
                }
                // Running out of rows ends the page early; the finally block still runs.
                if (!pResultSet.next()) {
                    return tResults;
                }
                DraftHeader tListDTOBuf = new DraftHeader();
                tListDTOBuf.setOID(pResultSet.getString("OID"));
                tListDTOBuf.setProcessName(pResultSet.getString("processName"));
                tListDTOBuf.setLastSavedTime(pResultSet.getTimestamp("lastSavedTime"));
                tListDTOBuf.setProcessPackageOID(pResultSet.getString("processPackageOID"));
                // The subject is not part of the listing query; it is looked up separately by the
                // row's OID and read with getClob.
                tSelectDraftHeaderSubjectPrepStmt.setString(1, pResultSet.getString("OID"));
                tSelectDraftHeaderSubjectRS = tSelectDraftHeaderSubjectPrepStmt.executeQuery();
                tSubject = null;
                if (tSelectDraftHeaderSubjectRS.next()) {
                    tSubject = this.getClob(tSelectDraftHeaderSubjectRS, "subject");
                }
                // A missing subject row or a null column becomes an empty string, so every
                // returned header has a non-null subject.
                if (tSubject == null) {
                    tSubject = "";
                }
                tListDTOBuf.setSubject(tSubject);
                tSelectDraftHeaderSubjectRS.close();
                tResults.add(tListDTOBuf);
            }
        } finally {
            // Releases with the false flag here, while the caller's finally then calls
            // releaseResource() with no argument on the same helper.
            pJdbcHelper.releaseResource(false);
        }
        return tResults;
    }
}
