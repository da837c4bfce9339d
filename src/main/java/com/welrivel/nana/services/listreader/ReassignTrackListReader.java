/*
 * Reads the reassignment history of one work item in two phases. getReassignTrackList checks and
 * stores its three filter values in fields, then calls the inherited read() and
 * makeListResultsTO(). readList reads those fields, so they must be set before read() runs. Its
 * first query collects the matching WorkAssignment OIDs, and its second query runs once per OID to
 * turn each ReassignWorkItemAuditData row into a ReassignmentInfoForListDTO. One JDBCReadingHelper
 * serves both phases.
 */
package com.welrivel.nana.services.listreader;

import com.welrivel.nana.data_transfer.ReassignmentInfoForListDTO;
import com.welrivel.nana.domain.workflow_engine.audit_data.ReassignmentType;
import com.welrivel.nana.persistence.JDBCReadingHelper;
import com.welrivel.nana.persistence.PersistenceException;
import com.welrivel.nana.services.exception.ServiceException;
import com.welrivel.nana.util.logging.NaNaLog;
import com.welrivel.nana.util.logging.NaNaLogFactory;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Get reassignment track list of specifical WorkItem.
 *
 */
public class ReassignTrackListReader extends AbstractListReader {

    private static final long serialVersionUID = 1L;

    private static NaNaLog log = NaNaLogFactory.getLog(ReassignTrackListReader.class);

    /**
     * A null userOID means no assignee filter; any other value, even an empty string, is bound as
     * an assigneeOID condition.
     */
    private String userOID = null;

    private String workItemOID = null;

    /**
     * A null requesterOID leaves out both the requester condition and the extra tables joined to
     * reach ProcessInstance.
     */
    private String requesterOID = null;

    /**
     * Get current WorkItem's reassignment track list.
     * @param pUserOID the user's OID, who can get all the reassignment track
     *                 of the specifical workItem (identified by pWorkItemOID)
     *                 If this parameter is null, will return all reassignment
     *                 tracks of this WorkItem. Otherwise, only return the 
     *                 reassignment tracks belong this user. 
     * @param pWorkItemOID the WorkItem's OID 
     * @param pRequesterOID the process' requester's OID. If this parameter is
     *                      not null, only the reassignment tracks of the
     *                      WorkItem whose process instance was requested by
     *                      this requester are returned.
     * @return ListResultsTO the list result.
     * @throws Exception if occurs.
     */
    public ListResultsTO getReassignTrackList(String pUserOID, String pWorkItemOID, 
        String pRequesterOID) throws Exception {

        // Only the work item is mandatory, and here both null and empty are rejected; the other
        // two arguments are checked only for null, later in readList.
        if (pWorkItemOID == null || "".equals(pWorkItemOID)) {
            throw new IllegalArgumentException("The argument 'pWorkItemOID' " + "cannot be null or empty.");
        }

        // These fields are the only way the arguments reach readList, which takes no parameters.
        this.userOID = pUserOID;
        this.workItemOID = pWorkItemOID;
        this.requesterOID = pRequesterOID;

        read();

        return makeListResultsTO();
    }

    /**
     * Returns a raw List of ReassignmentInfoForListDTO and is driven entirely by the fields set in
     * getReassignTrackList.
     */
    @Override
    protected List readList() throws Exception {
        JDBCReadingHelper tJdbcHelper = new JDBCReadingHelper();
        List tReassignmentTrackDTOList = new ArrayList();
        
        /* Step 1: Select WorkAssignmentOID that match workItemOID = specifical workItemOID,
         * and, when given, assigneeOID = specifical userOID and the requesterOID of the
         * process instance = specifical requesterOID, whose each related ReassignmentTrackDTO
         * will be retrieved later. 
         */
        List tWorkAssignmentOIDs = new ArrayList();
        StringBuffer tSelectWorkAssignmentOID = new StringBuffer();
        //values bound to the placeholders of the query, in order
        List tWorkAssignmentParams = new ArrayList();

        // distinct keeps each WorkAssignment OID once, even when the joins added for the requester
        // filter would return the same assignment more than once.
        tSelectWorkAssignmentOID.append("select distinct WorkAssignment.OID ")
                                .append(" from WorkAssignment ");
        if (this.requesterOID != null) {
            tSelectWorkAssignmentOID.append(", WorkItem, ProcessContext, ProcessInstance ");
        }
        tSelectWorkAssignmentOID.append(" where WorkAssignment.workItemOID = ?");
        // Values are added in the same order as their placeholders are appended. For example, with
        // user null and requester R1 the list is [workItemOID, R1], bound to placeholders 1 and 2.
        tWorkAssignmentParams.add(this.workItemOID);
        if (this.userOID != null) {
            tSelectWorkAssignmentOID.append(" and WorkAssignment.assigneeOID = ?");
            tWorkAssignmentParams.add(this.userOID);
        }
        if (this.requesterOID != null) {
            // The requester placeholder is appended before the join conditions, which add no
            // placeholders, so its parameter index stays right.
            tSelectWorkAssignmentOID.append(" and ProcessInstance.requesterOID = ?")
                                    .append(" and WorkItem.OID = WorkAssignment.workItemOID ")
                                    .append("and WorkItem.contextOID = ProcessContext.OID ")
                                    .append("and ProcessInstance.contextOID = ProcessContext.OID");
            tWorkAssignmentParams.add(this.requesterOID);
        }
                
        PreparedStatement tPrepStmtWorkAssignment = null;
        ResultSet tWorkAssignmentRS = null;

        try {
            // A failure while preparing the statement is wrapped in a ServiceException that
            // carries the SQL text; an SQLException from binding or executing goes to the outer
            // catch instead.
            try {
                tPrepStmtWorkAssignment = tJdbcHelper.createPrepareStatement(tSelectWorkAssignmentOID.toString());
            } catch (PersistenceException e) {
                throw new ServiceException("Error occurred while invoking JDBCReadingHelper.createPrepareStatement()"
                                           + ", SQL =\""
                                           + tSelectWorkAssignmentOID.toString()
                                           + "\"", e);
            }
            // JDBC parameter indexes start at 1, hence j + 1.
            for (int j = 0; j < tWorkAssignmentParams.size(); j++) {
                tPrepStmtWorkAssignment.setString(j + 1, (String) tWorkAssignmentParams.get(j));
            }
            tWorkAssignmentRS = tPrepStmtWorkAssignment.executeQuery();
            while (tWorkAssignmentRS.next()) {
                tWorkAssignmentOIDs.add(tWorkAssignmentRS.getString("OID"));
            }
            tWorkAssignmentRS.close();

        } catch (SQLException e) {
            // The log names all three filters, including nulls, before the SQLException is
            // rethrown unchanged.
            log.error("Cannot select WorkAssignmentOID belong userOID = "
                      + this.userOID
                      + " and workItemOID = "
                      + this.workItemOID
                      + " and requesterOID = '"
                      + this.requesterOID
                      + "'");
            throw e;
        } finally {
            // The statement is closed in finally, so it is released whether the query succeeds or
            // fails.
            close(tPrepStmtWorkAssignment);
        }

        /* Step 2: for each WorkAssignmentOID satisfied with the conditions, 
         * all the ReassignWorkItemAuditData belonging to that WorkAssignment
         * will be retrieved to extract ReassignmentInfoForListDTOs. 
         */
        for (int i = 0; i < tWorkAssignmentOIDs.size(); i++) {
            // The audit query text is the same on every pass; only the bound workAssignmentOID
            // changes, and a statement is prepared and closed for each assignment.
            String tWorkAssignmentOID = (String) tWorkAssignmentOIDs.get(i);

            StringBuffer tSelectReassignWorkItemAuditData = new StringBuffer();

            // createdTime ordering puts each assignment's reassignments in chronological order. No
            // order is set across assignments, so they follow whatever order the first query
            // returned.
            tSelectReassignWorkItemAuditData.append("select newAssigneeId, newAssigneeName, oldAssigneeId, ")
                                            .append("oldAssigneeName, createdTime, reassignmentType, comments ")
                                            .append(" from  ReassignWorkItemAuditData ")
                                            .append(" where workAssignmentOID = ? ")
                                            .append(" order by createdTime ");

            PreparedStatement tPrepStmtReassignWorkItemAuditData = null;
            ResultSet tReassignWorkItemDataRS = null;
            try {
                try {
                    tPrepStmtReassignWorkItemAuditData = tJdbcHelper.createPrepareStatement(
                                                                     tSelectReassignWorkItemAuditData.toString());
                } catch (PersistenceException e) {
                    throw new ServiceException(
                                               "Error occurred while invoking " +
                                               "JDBCReadingHelper.createPrepareStatement()"
                                               + ", SQL =\""
                                               + tSelectReassignWorkItemAuditData.toString()
                                               + "\"", e);
                }

                tPrepStmtReassignWorkItemAuditData.setString(1, tWorkAssignmentOID);
                tReassignWorkItemDataRS = tPrepStmtReassignWorkItemAuditData.executeQuery();

                // Locals are declared outside the loop and overwritten on each row; each row still
                // gets a new DTO.
                String tReassignToUserId = null;
                String tReassignToUserName = null;
                String tReassignFromUserId = null;
                String tReassignFromUserName = null;
                Date tReassignTime = null;
                ReassignmentType tReassignmentType = null;
                String tComment = null;
                ReassignmentInfoForListDTO tReassignmentInfoForListDTO = null;

                while (tReassignWorkItemDataRS.next()) {
                    tReassignToUserId = tReassignWorkItemDataRS.getString("newAssigneeId");
                    tReassignToUserName = tReassignWorkItemDataRS.getString("newAssigneeName");
                    tReassignFromUserId = tReassignWorkItemDataRS.getString("oldAssigneeId");
                    tReassignFromUserName = tReassignWorkItemDataRS.getString("oldAssigneeName");
                    tReassignTime = tReassignWorkItemDataRS.getTimestamp("createdTime");
                    // reassignmentType is stored as an integer column and mapped through
                    // ReassignmentType.valueOf(int).
                    tReassignmentType = ReassignmentType.valueOf(tReassignWorkItemDataRS.getInt("reassignmentType"));
                    // comments is read through the inherited getClob helper instead of getString.
                    tComment = getClob(tReassignWorkItemDataRS, "comments");
                    tReassignmentInfoForListDTO = new ReassignmentInfoForListDTO(
                                                                                 tReassignToUserId, 
                                                                                 tReassignToUserName, 
                                                                                 tReassignFromUserId, 
                                                                                 tReassignFromUserName, 
                                                                                 tReassignTime,
                                                                                 tReassignmentType, 
                                                                                 tComment);

                    //The workAssignmentOID is used to identify which workItem the reassigment happen on.
                    tReassignmentInfoForListDTO.setWorkAssignmentOID(tWorkAssignmentOID);
                    // The list accumulates across all assignments, so the debug count after the
                    // loop is the running total so far, not the count for this assignment alone.
                    tReassignmentTrackDTOList.add(tReassignmentInfoForListDTO);
                }
                tReassignWorkItemDataRS.close();
            } catch (SQLException e) {
                log.error("Cannot select ReassignWorkItemAuditData belong the workAssignment(OID: " 
                          + tWorkAssignmentOID
                          + ").", e);
                // The failing assignment's OID is logged first; the rethrow stops the loop, so no
                // partial list is returned.
                throw e;
            } finally {
                close(tPrepStmtReassignWorkItemAuditData);
            }
            
            //The ReassignWorkItemDatas belong to the peculiar WorkAssignment have been processed
            log.debug("WorkAssignment(OID: " + tWorkAssignmentOID + ") have " + 
                tReassignmentTrackDTOList.size() + " ReassignWorkItemAuditData(s).");
        }
        // When no assignment matches the filters, the list comes back empty rather than raising an
        // error.
        return tReassignmentTrackDTOList;
    }
}
