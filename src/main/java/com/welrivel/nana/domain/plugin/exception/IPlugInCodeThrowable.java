/*
 * Extends the exception-code contract with a handler id, which PlugInException copies and returns.
 */
package com.welrivel.nana.domain.plugin.exception;

import com.welrivel.nana.domain.exhandler.IExceptionCodeThrowable;

public interface IPlugInCodeThrowable extends IExceptionCodeThrowable {

    public String getHandlerId();
    
} // end interface IPlugInCodeThrowable
