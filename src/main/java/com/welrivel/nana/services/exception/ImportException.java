/*
 * Unchecked EJB exception for import failures that writes its own message to the error log while
 * it is being constructed, whenever a cause or an error list is given. Messages are built from the
 * caller's text and the cause's class name, and the cause object itself reaches only the log, not
 * EJBException. A list of error messages may be attached and read back with getErrorMessages.
 */
package com.welrivel.nana.services.exception;

import com.welrivel.nana.util.logging.NaNaLog;
import com.welrivel.nana.util.logging.NaNaLogFactory;

import java.util.List;

import javax.ejb.EJBException;

public class ImportException extends EJBException {

    /**
     * Transient, so it is skipped on serialization; getLog creates it on first use, including
     * after deserialization.
     */
    private transient NaNaLog log;
    private java.util.List errorLists;

    private NaNaLog getLog() {
        if (log == null) {
            log = NaNaLogFactory.getLog(ImportException.class);
        }
        return log;
    }
    /**
     * 
     * @param pNewValue
     */
    private void setLog(NaNaLog pNewValue) {
        this.log = pNewValue;
    }
    public ImportException() {
        super();
    }
    public ImportException(String pMessage) {
        super(pMessage);
    }

    /**
     * ImportException コンストラクタコメント。
     * @param pMessage java.lang.String
     * @param pCause java.lang.Throwable
     */
    public ImportException(String pMessage, Throwable pCause) {
        // A null pCause throws NullPointerException here. Example: "bad row" with a
        // NumberFormatException gives "bad row Exception name=java.lang.NumberFormatException".
        super(pMessage + " Exception name=" + pCause.getClass().getName());
        // Logging runs during construction, so an instance built with a cause is logged even if it
        // is never thrown.
        if (getLog().isErrorEnabled()) {
            getLog().error(getMessage(), pCause);
        }
    }
    /**
     * 
     * @param pCause
     */
    public ImportException(Throwable pCause) {
        super("Exception name=" + pCause.getClass().getName());
        if (getLog().isErrorEnabled()) {
            getLog().error(getMessage(), pCause);
        }
    }
    /**
     * ImportException コンストラクタコメント。
     * @param pErrorMsg java.lang.String
     * @param pList エラーメッセージの一覧
     */
    public ImportException(String pErrorMsg, List pList) {
        super(pErrorMsg);
        if (getLog().isErrorEnabled()) {
            // Logs the message with no throwable, because this constructor has no cause.
            getLog().error(getMessage(), null);
        }
        // Kept as given, not copied, so later changes to the list show through getErrorMessages.
        errorLists = pList;
    }
    /**
     * ImportException コンストラクタコメント。
     * @param pClassName java.lang.String
     * @param pMethodName java.lang.String
     * @param pCause java.lang.Throwable
     */
    public ImportException(String pClassName, String pMethodName, Throwable pCause) {
        // Example: class "Loader", method "run" and an IOException give "Loader.run throwed
        // exception 'java.io.IOException'".
        super(
            pClassName
                + "."
                + pMethodName
                + " throwed exception '"
                + pCause.getClass().getName()
                + "'");
        if (getLog().isErrorEnabled()) {
            getLog().error(getMessage(), pCause);
        }
    }
    /**
     * @return Returns the errorLists.
     */
    public java.util.List getErrorMessages() {
        // Null for every constructor except the one taking a List.
        return errorLists;
    }
}
