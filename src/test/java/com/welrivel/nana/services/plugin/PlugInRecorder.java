/*
 * Plug-in handler for the tests: invoke writes the event type and the first parameter, joined by a
 * colon, back onto the event as its message, or throws when that parameter is "fail"; the other
 * callbacks do nothing.
 */
package com.welrivel.nana.services.plugin;

import com.welrivel.nana.domain.plugin.IHandler;
import com.welrivel.nana.domain.plugin.IPlugInEvent;
import com.welrivel.nana.domain.plugin.exception.PlugInException;

/** The tests' plug-in handler: answers "event:first parameter", refuses the parameter "fail". */
public class PlugInRecorder implements IHandler {

    private static final long serialVersionUID = 1L;

    public void invoke(IPlugInEvent pEvent) throws PlugInException {
        // Only the first parameter is read; a null or empty params array fails here before the
        // check.
        if ("fail".equals(pEvent.getParams()[0])) {
            throw new PlugInException("refused", null, pEvent.getLastHandlerId());
        }
        pEvent.setMessageFromPlugInImpl(pEvent.getEventType() + ":" + pEvent.getParams()[0]);
    }

    public void onException(IPlugInEvent pEvent, Throwable pException) {
    }

    public void finalOperation() {
    }
}
