/*
 * Returned by PersistentObjectHelper.toPersistenceException when an SQLException or
 * PersistenceBrokerSQLException appears anywhere in the cause chain; other failures become a plain
 * PersistenceException.
 */
package com.welrivel.nana.persistence;

public class DBServerException extends PersistenceException {
    public DBServerException() {
        super();
    }

    public DBServerException(String pMessage) {
        super(pMessage);
    }

    public DBServerException(String pMessage, Throwable pCause) {
        super(pMessage, pCause);
    }

    public DBServerException(Throwable pCause) {
        super(pCause);
    }

    public DBServerException(String pClassName, String pMethodName, Throwable pCause) {
        super(pClassName, pMethodName, pCause);
    }
}
