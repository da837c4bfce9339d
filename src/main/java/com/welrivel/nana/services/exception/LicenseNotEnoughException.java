/*
 * BaseException that forwards a message, a cause, or class and method names to its parent, and
 * additionally holds an int exceptionKey that callers set through setExceptionKey once the
 * instance exists.
 */
package com.welrivel.nana.services.exception;

import com.welrivel.nana.util.BaseException;

/**
 * ライセンスが規定数以上登録されようとした場合に発生するException
 */
public class LicenseNotEnoughException extends BaseException{

    /**
     * The two constants are the offered exceptionKey values; no constructor assigns either, so
     * getExceptionKey returns 0 until a caller sets one.
     */
    public static final int LICENSE_NOT_ENOUGH = 1;
    public static final int PUODUCT_NOT_REGISTERED = 2;
    
    public int getExceptionKey() {
        return exceptionKey;
    }
    public void setExceptionKey(int exceptionKey) {
        this.exceptionKey = exceptionKey;
    }
    /**
     * Plain int, so 0 is its value until set.
     */
    private int exceptionKey;
    /**
     * コンストラクタ。
     */
    public LicenseNotEnoughException() {
        super();
    }

    /**
     * コンストラクタ。
     * 
     * @param pMessage エラーメッセージ。
     */
    public LicenseNotEnoughException(String pMessage) {
        super(pMessage);
    }

    /**
     * 
     * @param pMessage
     * @param pCause
     */
    public LicenseNotEnoughException(String pMessage, Throwable pCause) {
        super(pMessage, pCause);
    }

    /**
     * 
     * @param pCause
     */
    public LicenseNotEnoughException(Throwable pCause) {
        super(pCause);
    }

    /**
     * 
     * @param pClassName
     * @param pMethodName
     * @param pCause
     */
    public LicenseNotEnoughException(String pClassName, String pMethodName, Throwable pCause) {
        super(pClassName, pMethodName, pCause);
    }
}
