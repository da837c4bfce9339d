/*
 * Signals that a process's RelationalManDefinition could not be parsed. The three-argument
 * constructor records the process id and name. It also logs one error at construction when error
 * logging is enabled, using a lazily built transient logger.
 */
package com.welrivel.nana.services.exception;

import com.welrivel.nana.util.logging.NaNaLog;
import com.welrivel.nana.util.logging.NaNaLogFactory;

public class CannotParserRelationalManException extends ParticipantNotFoundException {
    private static final long serialVersionUID = 1L;
    transient private NaNaLog log;
    private NaNaLog getLog() {
        if (this.log == null)
            this.log = NaNaLogFactory.getLog(CannotParserRelationalManException.class);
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

    public CannotParserRelationalManException() {
        super();
    }

    public CannotParserRelationalManException(String pProcessId, String pProcessName, Exception pCause) {
        // A null cause is tolerated here: the message becomes an empty string and the null cause
        // is passed on.
        super((pCause == null ? "" : pCause.getMessage()), pCause);
        this.setProcessId(pProcessId);
        this.setProcessName(pProcessName);
        if (getLog().isErrorEnabled())
            getLog().error("Can not parse Process's RelationalManDefinition , Process's name is " + pProcessName, pCause);
    }
}
