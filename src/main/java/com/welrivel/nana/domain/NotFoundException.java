/*
 * A DomainException subtype; each constructor hands its arguments unchanged to the matching
 * DomainException constructor, so callers can catch this type apart from other domain errors.
 */
package com.welrivel.nana.domain;

public class NotFoundException extends DomainException {
    public NotFoundException() {
        super();
    }

    public NotFoundException(String pMessage) {
        super(pMessage);
    }

    public NotFoundException(String pMessage, Throwable pCause) {
        super(pMessage, pCause);
    }

    public NotFoundException(Throwable pCause) {
        super(pCause);
    }

    /**
     * The class and method names go to DomainException, which decides how they are used.
     */
    public NotFoundException(String pClassName, String pMethodName, Throwable pCause) {
        super(pClassName, pMethodName, pCause);
    }
}
