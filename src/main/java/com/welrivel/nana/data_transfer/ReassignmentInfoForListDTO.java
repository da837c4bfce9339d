/*
 * Describes one reassignment event: who a work assignment moved from and to, by user id and name,
 * when it happened, the kind of reassignment and a comment.
 * ReassignWorkAssignForListDTO.addReassignment takes instances as the values of its time-ordered
 * map. The full constructor fills seven fields through setters that do no checking, so nulls are
 * stored as given.
 */
package com.welrivel.nana.data_transfer;

import com.welrivel.nana.domain.workflow_engine.audit_data.ReassignmentType;

import java.io.Serializable;
import java.util.Date;

public class ReassignmentInfoForListDTO implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Not covered by the seven-argument constructor; it stays null until setWorkAssignmentOID is
     * called.
     */
    private String workAssignmentOID;
    private String reassignToUserName;
    private String reassignToUserId;
    private String reassignFromUserName;
    private String reassignFromUserId;
    private Date reassignedTime;
    private String comment;
    private ReassignmentType reassignmentType;

    public String getReassignToUserName() {
        return reassignToUserName;
    }

    public void setReassignToUserName(String pNewValue) {

        this.reassignToUserName = pNewValue;
    }

    public String getReassignToUserId() {
        return reassignToUserId;
    }

    public void setReassignToUserId(String pNewValue) {

        this.reassignToUserId = pNewValue;
    }

    public String getReassignFromUserName() {
        return reassignFromUserName;
    }

    public void setReassignFromUserName(String pNewValue) {

        this.reassignFromUserName = pNewValue;
    }

    public String getReassignFromUserId() {
        return reassignFromUserId;
    }

    public void setReassignFromUserId(String pNewValue) {

        this.reassignFromUserId = pNewValue;
    }

    public Date getReassignedTime() {
        return reassignedTime;
    }

    public void setReassignedTime(Date pNewValue) {

        this.reassignedTime = pNewValue;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String pNewValue) {

        this.comment = pNewValue;
    }

    public ReassignmentType getReassignmentType() {
        return reassignmentType;
    }

    public void setReassignmentType(ReassignmentType pNewValue) {

        this.reassignmentType = pNewValue;
    }

    public ReassignmentInfoForListDTO() {
    }

    /**
     * Argument order differs from field order: to-user id then name, from-user id then name, time,
     * type, comment; the four user arguments are all Strings, so swapping an id and a name
     * compiles but fills the wrong fields.
     */
    public ReassignmentInfoForListDTO(String pReassignToUserId, String pReassignToUserName,
        String pReassignFromUserId, String pReassignFromUserName, Date pReassignedTime,
        ReassignmentType pReassignmentType, String pComment) {
        // super() here runs Object's constructor; the setters that follow do the actual
        // assignment.
        super();

        this.setReassignToUserId(pReassignToUserId);
        this.setReassignToUserName(pReassignToUserName);

        this.setReassignFromUserId(pReassignFromUserId);
        this.setReassignFromUserName(pReassignFromUserName);

        this.setReassignedTime(pReassignedTime);
        this.setReassignmentType(pReassignmentType);

        this.setComment(pComment);
    }

    public String getWorkAssignmentOID() {
        return workAssignmentOID;
    }

    public void setWorkAssignmentOID(String pWorkAssignmentOID) {
        workAssignmentOID = pWorkAssignmentOID;
    }

}
