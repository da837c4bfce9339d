/*
 * Signals that something cannot be deleted, and can report referencing clients in a map given to
 * the (message, map) constructor. The other constructors only forward their arguments to
 * BaseException.
 */
package com.welrivel.nana.services.exception;

import com.welrivel.nana.util.BaseException;

import java.util.HashMap;
import java.util.Map;

public class CannotDeleteException extends BaseException {
    private Map refClients;

    public Map getRefClients() {
        // Never returns null. When no map or a null map was given, an empty HashMap is created and
        // kept, so callers can add entries to the returned map.
        if(this.refClients == null) this.refClients = new HashMap();
        return this.refClients;
    }

    private void setRefClients(Map pNewValue) {
        this.refClients = pNewValue;
    }

    public CannotDeleteException() {
        super();
    }

    public CannotDeleteException(String pMessage) {
        super(pMessage);
    }

    public CannotDeleteException(String pMessage, Throwable pCause) {
        super(pMessage, pCause);
    }

    public CannotDeleteException(Throwable pCause) {
        super(pCause);
    }

    public CannotDeleteException(String pClassName, String pMethodName, Throwable pCause) {
        super(pClassName, pMethodName, pCause);
    }

    public CannotDeleteException(String pMessage, Map pRefClients) {
        super(pMessage);
        this.setRefClients(pRefClients);
    }
}
