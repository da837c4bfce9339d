/*
 * Exception that carries, besides the message and cause handed to BaseException, the identifier
 * found to be a duplicate. Only the two constructors taking pId fill it, so the other three leave
 * getId returning null until setId is called.
 */
package com.welrivel.nana.services.exception;

import com.welrivel.nana.util.BaseException;

/**
 * 前に定義されているIDと重複した場合に発生するException。
 */
public class DuplicateIdException extends BaseException{

    private String id;

public DuplicateIdException() {
	super();
}
public DuplicateIdException(Throwable pCause) {
    super(pCause);
}
public DuplicateIdException(String pMessage, Throwable pCause) {
    super(pMessage,pCause);
}
    /**
     * @param pMessage
     * @param pId 重複したID
     */
    public DuplicateIdException(String pMessage,String pId) {
        super(pMessage);
        this.setId(pId);
    }

    public DuplicateIdException(String pMessage,String pId,Throwable pCause) {
        super(pMessage,pCause);
        this.setId(pId);
    }
        public String getId() {
            return id;
        }

        /**
         * Public, so the stored ID can also be replaced after construction.
         */
        public void setId(String pNewValue) {
            id = pNewValue;
        }

}
