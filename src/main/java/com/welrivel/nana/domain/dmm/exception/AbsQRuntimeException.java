/*
 * Base for unchecked, code-carrying exceptions. A constructor fixes the exception code together
 * with the standard message and cause. Subclasses then fill in the target, expected and actual
 * values through the protected setters right after calling super. The copy constructor instead
 * lifts all four values from another IExceptionCodeThrowable, so a code and its context survive
 * when one exception is rethrown as another.
 */
package com.welrivel.nana.domain.dmm.exception;

import com.welrivel.nana.domain.exhandler.AbsExceptionCode;
import com.welrivel.nana.domain.exhandler.ExceptionHelper;
import com.welrivel.nana.domain.exhandler.IExceptionCodeThrowable;

import java.io.Serializable;

/**
 * <pre>
 * 应用级运行时异常的抽象父类。
 *
 *     异常携带以下描述信息：
 *             1.1 Code（{@link AbsExceptionCode}）
 *             1.2 Message
 *             1.3 期望值上下文
 *             1.4 实际值上下文（也就是本次的出错值）
 *             1.5 Target
 *
 *     期望值、实际值与 Target 经 {@link ExceptionHelper#toUnModifiableCollection} 处理后保存。
 * </pre>
 */
public abstract class AbsQRuntimeException extends RuntimeException implements IExceptionCodeThrowable {
    // <editor-fold defaultstate="" desc="Fields">

    private AbsExceptionCode  exceptionCode;

    private Serializable expectedValue;

    private Serializable actualValue;

    private Serializable target;

    // </editor-fold>
    
    // <editor-fold defaultstate="" desc="Constructors">

    public AbsQRuntimeException(IExceptionCodeThrowable pIExceptionCodeThrowable, String pMessage) {
        // The source becomes the cause only when it is itself a Throwable. A null or non-Throwable
        // source gives a null cause.
        super(pMessage, ((pIExceptionCodeThrowable instanceof Throwable) ? (Throwable) pIExceptionCodeThrowable : null));
        // With a null source the code and the three context values stay null instead of the
        // constructor failing.
        if (pIExceptionCodeThrowable != null) {
            setActualValue(pIExceptionCodeThrowable.getActualValue());
            setExceptionCode(pIExceptionCodeThrowable.getExceptionCode());
            setExpectedValue(pIExceptionCodeThrowable.getExpectedValue());
            setTarget(pIExceptionCodeThrowable.getTarget());
        }
    }

    /**
     * No message or cause is passed upward, so getMessage() returns null and the code alone
     * identifies the error.
     */
    public AbsQRuntimeException(AbsExceptionCode exceptionCode) {
        setExceptionCode(exceptionCode);
    }

    public AbsQRuntimeException(AbsExceptionCode exceptionCode, String pMessage) {
        super(pMessage);
        setExceptionCode(exceptionCode);
    }

    public AbsQRuntimeException(AbsExceptionCode exceptionCode, Throwable cause) {
        super(cause);
        setExceptionCode(exceptionCode);
    }

    public AbsQRuntimeException(AbsExceptionCode exceptionCode, String pMessage,  Throwable cause) {
        super(pMessage, cause);
        setExceptionCode(exceptionCode);
    }

    // </editor-fold>

    // <editor-fold defaultstate="" desc="Setter">

    protected void setExpectedValue(Serializable pExpectedValue) {
        this.expectedValue = ExceptionHelper.toUnModifiableCollection(pExpectedValue);
    }

    protected void setActualValue(Serializable pActualValue) {
        this.actualValue = ExceptionHelper.toUnModifiableCollection(pActualValue);
    }

    protected void setTarget(Serializable pTarget) {
        this.target = ExceptionHelper.toUnModifiableCollection(pTarget);
    }

    /**
     * Private, so the code is fixed once a constructor runs. The target, expected and actual
     * values stay open to subclasses through the protected setters.
     */
    private void setExceptionCode(AbsExceptionCode pExceptionCode) {
        this.exceptionCode = pExceptionCode;
    }
    
    // </editor-fold>
    
    // <editor-fold defaultstate="" desc="Getter">
    
    @Override
    public AbsExceptionCode getExceptionCode() {
        return exceptionCode;
    }

    @Override
    public Serializable getExpectedValue() {
        return this.expectedValue;
    }

    @Override
    public Serializable getActualValue() {
        return this.actualValue;
    }

    @Override
    public Serializable getTarget() {
        return this.target;
    }

    // </editor-fold>
}
