/*
 * Exception that forwards a message, a cause, or class and method names to BaseException, and also
 * holds an int exceptionKey that callers fill through setExceptionKey after construction. The
 * three public constants are the values offered for that key.
 */
package com.welrivel.nana.services.exception;

import com.welrivel.nana.util.BaseException;

/**
 * ガードが失敗しサービスの実行に失敗した場合発生するException。
 */
public class GuardServiceVerificationException extends BaseException{

    /**
     * Values 1, 2 and 3 are distinct, so a caller can branch on getExceptionKey; none of the
     * constructors assigns any of them.
     */
    public static final int GUARD_SERVICE_VERIFICATION_FAILURE = 1;
    public static final int GUARD_SERVICE_SERVER_DATA_NOTFOUND = 2;
    public static final int GUARD_SERVICE_VERIFICATION_ERROR = 3;

    public int getExceptionKey() {
        return exceptionKey;
    }

    public void setExceptionKey(int exceptionKey) {
        this.exceptionKey = exceptionKey;
    }
    
    /**
     * Stays 0, which matches none of the constants, until setExceptionKey is called.
     */
    private int exceptionKey;

    /**
     * コンストラクタ。
     */
    public GuardServiceVerificationException() {
        super();
    }

    /**
     * コンストラクタ。
     * 
     * @param pMessage エラーメッセージ。
     */
    public GuardServiceVerificationException(String pMessage) {
        super(pMessage);
    }

    /**
     * 
     * @param pMessage
     * @param pCause
     */
    public GuardServiceVerificationException(String pMessage, Throwable pCause) {
        super(pMessage, pCause);
    }

    /**
     * 
     * @param pCause
     */
    public GuardServiceVerificationException(Throwable pCause) {
        super(pCause);
    }

    /**
     * 
     * @param pClassName
     * @param pMethodName
     * @param pCause
     */
    public GuardServiceVerificationException(String pClassName, String pMethodName, Throwable pCause) {
        super(pClassName, pMethodName, pCause);
    }
}
