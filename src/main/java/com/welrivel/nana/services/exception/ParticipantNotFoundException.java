/*
 * Abstract BaseException base for participant errors that exposes the participant definition held
 * by its cause. Of its three constructors only the message-and-Exception one supplies a cause, so
 * only that one can make a definition available.
 */
package com.welrivel.nana.services.exception;

import com.welrivel.nana.domain.workflow_definition.ParticipantDefinition;
import com.welrivel.nana.util.BaseException;

/**
 * 参加者が不正の場合発生するException。
 */
public abstract class ParticipantNotFoundException extends BaseException{
	/**
 * Participant Definition を取得する。
 * @return ParticipantDefinition
 */
public ParticipantDefinition getParticipantDefinition() {

	// Returns the cause's definition only when the cause is a CannotParserException; any other
	// cause, or none, gives null.
	if (getCause() instanceof CannotParserException) {
		return ((CannotParserException) getCause()).getParticipantDefinition();
	} else {
		return null;
	}
	
}
	/**
	 * @param pMessage java.lang.String
	 */
    public ParticipantNotFoundException(String pMessage) {
        super(pMessage);
    }
    public ParticipantNotFoundException() {
        super();
    }
    /**
     * @param pMessage java.lang.String
     * @param pCause java.lang.Exception
     */
    public ParticipantNotFoundException(String pMessage, Exception pCause) {
        super(pMessage, pCause);
    }


}
