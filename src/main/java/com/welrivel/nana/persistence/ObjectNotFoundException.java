/*
 * Raised by PersistentObjectHelper.findByPrimaryKey for a null or unmatched OID, and by
 * findSingleton when nothing matches; remove returns quietly instead. It is no
 * PersistenceException.
 */
package com.welrivel.nana.persistence;

import com.welrivel.nana.util.BaseException;

public class ObjectNotFoundException extends BaseException {
    public ObjectNotFoundException() {
        super();
    }

    public ObjectNotFoundException(String pMessage) {
        super(pMessage);
    }

    public ObjectNotFoundException(String pMessage, Throwable pCause) {
        super(pMessage, pCause);
    }

    public ObjectNotFoundException(Throwable pCause) {
        super(pCause);
    }

    public ObjectNotFoundException(String pClassName, String pMethodName, Throwable pCause) {
        super(pClassName, pMethodName, pCause);
    }
}
