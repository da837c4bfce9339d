/*
 * Signals that a process's ResponsibleDefinition could not be parsed, and keeps the process id and
 * name. The three-argument constructor records both. When error logging is enabled it also logs
 * one error line with the cause, through a lazily created transient logger.
 */
package com.welrivel.nana.services.exception;

import com.welrivel.nana.util.logging.NaNaLog;
import com.welrivel.nana.util.logging.NaNaLogFactory;

public class CannotParserResponsibleException extends ParticipantNotFoundException {
    private transient NaNaLog log;
    private NaNaLog getLog() {
        if(this.log == null)
            this.log = NaNaLogFactory.getLog(CannotParserResponsibleException.class);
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

    public CannotParserResponsibleException() {
        super();
    }

    public CannotParserResponsibleException(String pProcessId, String pProcessName, Exception pCause) {
        // The cause's message is read directly, so pCause must be non-null, unlike in
        // CannotParserRelationalManException.
        super(pCause.getMessage(), pCause);
        this.setProcessId(pProcessId);
        this.setProcessName(pProcessName);
        if(this.getLog().isErrorEnabled()) {
            // For example, process name Leave gives text ending "Process's name is Leave.Error
            // message:" followed by the cause's message in quotes.
            this.getLog().error(new StringBuilder().append("Can not parse Process's ResponsibleDefinition , Process's name is ")
                                .append(pProcessName).append(".").append("Error message:'")
                                .append(pCause.getMessage()).append("'").toString(), pCause);
        }
    }
}
