/*
 * Signals a duplicate CmItem as a kind of CannotCreateException, and can record an item OID. The
 * two constructors that take pCmItemOID store it. The rest leave it null until setCmItemOID is
 * called.
 */
package com.welrivel.nana.services.exception;

public class DuplicateCmItemException extends CannotCreateException {
    public DuplicateCmItemException() {
        super();
    }

    public DuplicateCmItemException(Throwable pCause) {
        super(pCause);
    }

    public DuplicateCmItemException(String pMessage, Throwable pCause) {
        super(pMessage, pCause);
    }

    public DuplicateCmItemException(String pMessage, String pCmItemOID) {
        // The OID is set after super returns and is kept in its own field rather than in the
        // message.
        super(pMessage);
        this.setCmItemOID(pCmItemOID);
    }

    public DuplicateCmItemException(String pMessage, String pCmItemOID, Throwable pCause) {
        super(pMessage, pCause);
        this.setCmItemOID(pCmItemOID);
    }

    private String cmItemOID;
    public String getCmItemOID() {
        return this.cmItemOID;
    }
    public void setCmItemOID(String pNewValue) {
        this.cmItemOID = pNewValue;
    }
}
