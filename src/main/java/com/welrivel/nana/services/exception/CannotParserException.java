/*
 * Signals a parsing failure tied to a ParticipantDefinition. The two constructors that take one
 * store it for whoever catches the exception. The no-argument and message-only constructors leave
 * it null.
 */
package com.welrivel.nana.services.exception;

import com.welrivel.nana.domain.workflow_definition.ParticipantDefinition;
import com.welrivel.nana.util.BaseException;

public class CannotParserException extends BaseException {
    private static final long serialVersionUID = 1L;

    /**
     * Holds the same object reference that was passed in, so later changes to that definition show
     * through the getter.
     */
    private ParticipantDefinition participantDefinition;
    public ParticipantDefinition getParticipantDefinition() {
       return this.participantDefinition;
    }
    public void setParticipantDefinition(ParticipantDefinition pNewValue) {
       this.participantDefinition = pNewValue;
    }

    public CannotParserException() {
        super();
    }

    public CannotParserException(String pMessage) {
        super(pMessage);
    }

    public CannotParserException(ParticipantDefinition pParticipantDefinition, String pMessage) {
        super(pMessage);
        this.setParticipantDefinition(pParticipantDefinition);
    }

    public CannotParserException(ParticipantDefinition pParticipantDefinition, String pMessage, Throwable pCause) {
        super(pMessage, pCause);
        this.setParticipantDefinition(pParticipantDefinition);
    }
}
