package com.welrivel.nana.util;

public class BaseException extends Exception {
    
    public BaseException() {
        super();
    }

    public BaseException(String pMessage, Throwable pCause) {
        super(pMessage, pCause);
    }

    public BaseException(String pMessage) {
        super(pMessage);
    }

    public BaseException(Throwable pCause) {
        super(pCause);
    }
    
    /**
     * An alternative constructor.
     * 
     * @param pClassName name of class where the exception happened
     * @param pMethodName the name of method where the exception happened
     * @param pCause the cause of the exception
     */
    public BaseException(String pClassName, String pMethodName, Throwable pCause) {
        super(pClassName + "." + pMethodName + " throws exception '" 
                + pCause.getClass().getName() + "'", pCause);
    }

}
