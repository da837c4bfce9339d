/*
 * Signals, as a kind of ParticipantNotFoundException, that a ParticipantDefinition in an activity
 * could not be parsed, and keeps the process and activity ids and names. The two detailed
 * constructors set those four values. Then, when error logging is enabled, they log one line
 * naming the activity and the process. The logger is fetched lazily through getLog.
 */
package com.welrivel.nana.services.exception;

import com.welrivel.nana.util.logging.NaNaLog;
import com.welrivel.nana.util.logging.NaNaLogFactory;

public class CannotParserParticipantException extends ParticipantNotFoundException {
    /**
     * Transient, so serialization drops it and getLog recreates it the next time it is needed.
     */
    private transient NaNaLog log;
    private NaNaLog getLog() {
        if(this.log == null)
            this.log = NaNaLogFactory.getLog(CannotParserParticipantException.class);
        return this.log;
    }
    private void setLog(NaNaLog pNewValue) {
        this.log = pNewValue;
    }

    private String processId;
    public String getProcessId() {
        return this.processId;
    }
    public void setProcessId(String pNewValue) {
        this.processId = pNewValue;
    }

    private String processName;
    public String getProcessName() {
        return this.processName;
    }
    public void setProcessName(String pNewValue) {
        this.processName = pNewValue;
    }

    private String activityId;
    public String getActivityId() {
        return this.activityId;
    }
    public void setActivityId(String pNewValue) {
        this.activityId = pNewValue;
    }

    private String activityName;
    public String getActivityName() {
        return this.activityName;
    }
    public void setActivityName(String pNewValue) {
        this.activityName = pNewValue;
    }

    /**
     * Leaves all four ids and names null and logs nothing.
     */
    public CannotParserParticipantException() {
        super();
    }

    public CannotParserParticipantException(String pProcessId, String pProcessName,
                                            String pActivityId, String pActivityName, Exception pCause) {
        // Uses the cause's message as this exception's message, so pCause must be non-null or
        // construction fails with a NullPointerException.
        super(pCause.getMessage(), pCause);
        this.setProcessId(pProcessId);
        this.setProcessName(pProcessName);
        this.setActivityId(pActivityId);
        this.setActivityName(pActivityName);
        // For example, activity A1 named Review in process P1 named Leave logs "Can not parse
        // ParticipantDefinition in Activity(id: A1, name: Review) of Process(id: P1, name: Leave)
        // .Error message:" followed by the cause's message, together with the cause.
        if(this.getLog().isErrorEnabled()) {
            this.getLog().error(new StringBuilder().append("Can not parse ParticipantDefinition in Activity(id: ")
                                .append(pActivityId).append(", name: ").append(pActivityName)
                                .append(") of Process(id: ").append(pProcessId).append(", name: ")
                                .append(pProcessName).append(") .").append("Error message:'")
                                .append(pCause.getMessage()).append("'").toString(), pCause);
        }
    }

    public CannotParserParticipantException(String pProcessId, String pProcessName,
                                            String pActivityId, String pActivityName, String pMessage) {
        super(pMessage);
        this.setProcessId(pProcessId);
        this.setProcessName(pProcessName);
        this.setActivityId(pActivityId);
        this.setActivityName(pActivityName);
        // No cause is available here, so the message is logged alone and no throwable is attached.
        if(this.getLog().isErrorEnabled()) {
            this.getLog().error(new StringBuilder().append("Can not parse ParticipantDefinition in Activity(id: ")
                                .append(pActivityId).append(", name: ").append(pActivityName)
                                .append(") of Process(id: ").append(pProcessId).append(", name: ")
                                .append(pProcessName).append(") .").append("Error message:'")
                                .append(pMessage).toString());
        }
    }
}
