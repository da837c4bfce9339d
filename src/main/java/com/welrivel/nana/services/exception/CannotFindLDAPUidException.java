/*
 * Signals that an LDAP uid could not be found, and can record that uid. Only the (message, uid)
 * constructor stores it. The others leave it null until setLDAPUid is called.
 */
package com.welrivel.nana.services.exception;

import com.welrivel.nana.util.BaseException;

public class CannotFindLDAPUidException extends BaseException {
    private String ldapUid = null;
    public String getLDAPUid() {
        return this.ldapUid;
    }
    public void setLDAPUid(String pNewValue) {
        this.ldapUid = pNewValue;
    }

    public CannotFindLDAPUidException() {
        super();
    }

    public CannotFindLDAPUidException(String pMessage,String pLDAPUid) {
        super(pMessage);
        // The uid is kept in its own field, not inside the message.
        setLDAPUid(pLDAPUid);
    }
    public CannotFindLDAPUidException(String pMessage, Throwable pCause) {
        super(pMessage, pCause);
    }

    public CannotFindLDAPUidException(Throwable pCause) {
        super(pCause);
    }

    public CannotFindLDAPUidException(String pClassName, String pMethodName, Throwable pCause) {
        super(pClassName, pMethodName, pCause);
    }
}
