/*
 * Subtype of DuplicateIdException whose five constructors pass every argument straight up, so the
 * duplicated identifier is kept in and read from the parent's id field through getId, and a catch
 * of DuplicateIdException also catches this type.
 */
package com.welrivel.nana.services.exception;

public class DuplicateLDAPIdException extends DuplicateIdException {


public DuplicateLDAPIdException() {
	super();
}
public DuplicateLDAPIdException(Throwable pCause) {
    super(pCause);
}
public DuplicateLDAPIdException(String pMessage, Throwable pCause) {
    super(pMessage,pCause);
}
    /**
     * @param pMessage
     * @param pId 重複したID
     */
    public DuplicateLDAPIdException(String pMessage,String pId) {
        super(pMessage, pId);
    }

    public DuplicateLDAPIdException(String pMessage,String pId,Throwable pCause) {
        super(pMessage, pId, pCause);
    }
}
