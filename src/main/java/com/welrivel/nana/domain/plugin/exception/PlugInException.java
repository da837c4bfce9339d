/*
 * Carries a plug-in exception code together with the id of the handler involved. Each constructor
 * passes its code, message and cause to AbsQException and then stores handlerId, taken either from
 * its own argument or from an IPlugInCodeThrowable. Wherever a code argument is null,
 * SV_PLG_PROCESSING_FAILED from PlugInExceptionCode is used in its place.
 */
package com.welrivel.nana.domain.plugin.exception;

import com.welrivel.nana.domain.exhandler.AbsExceptionCode;
import com.welrivel.nana.domain.exhandler.AbsQException;

import java.io.Serializable;

public class PlugInException extends AbsQException implements IPlugInCodeThrowable {

    // ------------------------------------------------------------------------
    //                                                         Instance Variables
    //                                                         ------------------
    private static final long serialVersionUID = 1L;
    /**
     * Set only in a constructor and never changed afterwards, because there is no setter; it may
     * be null if a caller passed null.
     */
    private String handlerId;
    
    // ------------------------------------------------------------------------
    //                                                              Constructors
    //                                                              ------------
    public PlugInException(final IPlugInCodeThrowable pIExceptionCodeThrowable, final String pMessage) {
        super(pIExceptionCodeThrowable, pMessage);
        // This runs after super, and it calls getHandlerId on the argument, so the argument must
        // not be null.
        this.handlerId = pIExceptionCodeThrowable.getHandlerId();
    }
    
    /**
     * Here the lone String is the handler id, not a message as in the constructor above; for
     * example, a null code with "h1" gives code SV_PLG_PROCESSING_FAILED and handler id "h1".
     */
    public PlugInException(final AbsExceptionCode pExceptionCode, final String pHandlerId) {
        super((pExceptionCode == null ? PlugInExceptionCode.SV_PLG_PROCESSING_FAILED : pExceptionCode));
        this.handlerId = pHandlerId;
    }
    public PlugInException(final AbsExceptionCode pExceptionCode, final String pMessage, final String pHandlerId) {
        super((pExceptionCode == null ? PlugInExceptionCode.SV_PLG_PROCESSING_FAILED : pExceptionCode), pMessage);
        this.handlerId = pHandlerId;
    }
    public PlugInException(final AbsExceptionCode pExceptionCode, final Throwable pCause, final String pHandlerId) {
        super((pExceptionCode == null ? PlugInExceptionCode.SV_PLG_PROCESSING_FAILED : pExceptionCode), pCause);
        this.handlerId = pHandlerId;
    }
    
    /**
     * There is no code argument here, so the code is always SV_PLG_PROCESSING_FAILED.
     */
    public PlugInException(final String pMessage, final Throwable pCause, final String pHandlerId) {
        super(PlugInExceptionCode.SV_PLG_PROCESSING_FAILED, pMessage, pCause);
        this.handlerId = pHandlerId;
    }
    
    public PlugInException(final AbsExceptionCode pExceptionCode, final String pMessage, final Throwable pCause, final String pHandlerId) {
        super((pExceptionCode == null ? PlugInExceptionCode.SV_PLG_PROCESSING_FAILED : pExceptionCode), pMessage, pCause);
        this.handlerId = pHandlerId;
    }
    
    // [Getters]
    @Override
    public String getHandlerId() {
        return this.handlerId;
    }
    
    // ------------------------------------------------------------------------
    //                                                                Encapsules
    //                                                                ----------
    // [Setters]
    @Override
    public void setExpectedValue(final Serializable pExpectedValue) {
        super.setExpectedValue(pExpectedValue);
    } // end method setExpectedValue
    
    @Override
    public void setActualValue(final Serializable pActualValue) {
        super.setActualValue(pActualValue);
    } // end method setActualValue
    
    @Override
    public void setTarget(final Serializable pTarget) {
        super.setTarget(pTarget);
    }
} // end class PlugInException
