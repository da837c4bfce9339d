/*
 * Reports a codec failure as an unchecked EJBException. At construction it records which input
 * classes the given IKeyCodec accepts and the codec's class name. Each of the three constructors
 * passes its message and/or cause to EJBException and fills both fields the same way.
 */
package com.welrivel.nana.services.exception;

import com.welrivel.nana.services.sysintegration.IKeyCodec;

import javax.ejb.EJBException;

/**
 * <p>Title: NANA</p>
 * <p>Description: 密钥编解码错误</p>
 */
public class CodecException extends EJBException {
    private static final long serialVersionUID = 1L;
    private Class[] acceptableClasses;
    private String codecClassName;
    /**
     * <p>Title:CodecException </p>
     * <p>Description: 构造函数</p>
     */
    public CodecException(String pMessage, IKeyCodec pCodec) {
        super(pMessage);
        // A null codec leaves both fields null instead of failing, so both getters can return
        // null.
        this.acceptableClasses = pCodec == null ? null : pCodec.getAcceptableInputClasses();
        this.codecClassName = pCodec == null ? null : pCodec.getClass().getName();
    }

    /**
     * <p>Title:CodecException </p>
     * <p>Description: 构造函数</p>
     */
    public CodecException(String pMessage, Exception pCause, IKeyCodec pCodec) {
        // The cause must be an Exception rather than any Throwable, because it is handed to the
        // EJBException constructor that takes one.
        super(pMessage, pCause);
        this.acceptableClasses = pCodec == null ? null : pCodec.getAcceptableInputClasses();
        this.codecClassName = pCodec == null ? null : pCodec.getClass().getName();
    }

    /**
     * <p>Title:CodecException </p>
     * <p>Description: 构造函数</p>
     */
    public CodecException(Exception pCause, IKeyCodec pCodec) {
        super(pCause);
        this.acceptableClasses = pCodec == null ? null : pCodec.getAcceptableInputClasses();
        this.codecClassName = pCodec == null ? null : pCodec.getClass().getName();
    }

    /**
     * <p>Title: getAcceptableClasses</p>
     * <p>Description: 获取可被接受的类型列表</p>
     */
    public Class[] getAcceptableClasses() {
        // Returns the stored array itself, so a caller that changes its elements changes what this
        // exception reports.
        return this.acceptableClasses;
    }

    /**
     * <p>Title: getCodecClassName</p>
     * <p>Description: 获取解码器的类名</p>
     */
    public String getCodecClassName(){
        return this.codecClassName;
    }
}
