/*
 * Signals, as a kind of ParticipantNotFoundException, that a custom activity cannot be added to a
 * MustComeBack activity, and holds the process and activity ids and names. Its two detailed
 * constructors store those four values through setters. Then, if error logging is enabled, they
 * write one error entry describing the activity and its process. The logger is created lazily on
 * first use.
 */
package com.welrivel.nana.services.exception;

import com.welrivel.nana.util.logging.NaNaLog;
import com.welrivel.nana.util.logging.NaNaLogFactory;

public class CannotAddCustomActToMustComeBackActException extends ParticipantNotFoundException {
    /**
     * Transient, so serialization drops it. After deserialization it is null, and getLog rebuilds
     * it on demand.
     */
    private transient NaNaLog log;
    private NaNaLog getLog() {
        // Builds the logger only on the first call for this instance and reuses it afterwards.
        if(this.log == null)
            this.log = NaNaLogFactory.getLog(CannotAddCustomActToMustComeBackActException.class);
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

    public CannotAddCustomActToMustComeBackActException() {
        super();
    }

    public CannotAddCustomActToMustComeBackActException(String pMessage) {
        super(pMessage);
    }

    public CannotAddCustomActToMustComeBackActException(String pProcessId, String pProcessName,
                                                        String pActivityId, String pActivityName, Exception pCause) {
        // The cause's own message becomes this exception's message, so pCause must not be null. A
        // null cause fails here with a NullPointerException before anything is stored.
        super(pCause.getMessage(), pCause);
        this.setProcessId(pProcessId);
        this.setProcessName(pProcessName);
        this.setActivityId(pActivityId);
        this.setActivityName(pActivityName);
        // The text is assembled only when error level is enabled. For example, activity id A1 and
        // process id P1 give text starting "Can not add custom activity to a MustComeBack
        // Activity(id: A1", and the cause is logged with it.
        if(this.getLog().isErrorEnabled()) {
            this.getLog().error(new StringBuilder().append("Can not add custom activity to a MustComeBack Activity(id: ")
                                .append(pActivityId).append(", name: ").append(pActivityName)
                                .append(") of Process(id: ").append(pProcessId).append(", name: ")
                                .append(pProcessName).append(") .").append("Error message:'")
                                .append(pCause.getMessage()).append("'").toString(), pCause);
        }
    }

    public CannotAddCustomActToMustComeBackActException(String pProcessId, String pProcessName,
                                                        String pActivityId, String pActivityName, String pMessage) {
        super(pMessage);
        this.setProcessId(pProcessId);
        this.setProcessName(pProcessName);
        this.setActivityId(pActivityId);
        this.setActivityName(pActivityName);
        // This constructor has no cause to attach, so the text is logged without a throwable.
        if(this.getLog().isErrorEnabled()) {
            this.getLog().error(new StringBuilder().append("Can not add custom activity to a MustComeBack Activity(id: ")
                                .append(pActivityId).append(", name: ").append(pActivityName)
                                .append(") of Process(id: ").append(pProcessId).append(", name: ")
                                .append(pProcessName).append(") .").append("Error message:'")
                                .append(pMessage).toString());
        }
    }
}
