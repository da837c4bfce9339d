/*
 * Writes info-level log lines and does nothing else for the plug-in handler callbacks.
 * Construction and finalOperation log a fixed message. invoke and onException also append a
 * multi-line event description built by getEventDescription. The event is never changed. When info
 * logging is off, each call skips the log line and never builds the description.
 */
package com.welrivel.nana.services.plugin;

import com.welrivel.nana.domain.plugin.IHandler;
import com.welrivel.nana.domain.plugin.IPlugInEvent;
import com.welrivel.nana.util.logging.NaNaLog;
import com.welrivel.nana.util.logging.NaNaLogFactory;

/**
 * 當 PlugIn 無填 handler 或 無法完成 invoke 時候，由此handler log訊息。
 */
public class DefaultLogHandler implements IHandler {
	
	/**
	 * Field serialVersionUID.
	 */
	private static final long serialVersionUID = 1L;

	private static NaNaLog log = NaNaLogFactory.getLog(DefaultLogHandler.class);
	
	private String lineSep = System.getProperty("line.separator");
	
	/**
	 * Constructor.
	 */
	public DefaultLogHandler() {
		super();
		if(log.isInfoEnabled()) {
			log.info("DefaultLogHandler Constructor.");
		}
	}

	/**
	 * @see com.welrivel.nana.domain.plugin.IHandler#finalOperation()
	 */
	public void finalOperation() {
		if(log.isInfoEnabled()) {
			log.info("DefaultLogHandler finalOperation.");
		}
	}

	/**
	 * @see com.welrivel.nana.domain.plugin.IHandler#invoke(com.welrivel.nana.domain.plugin.IPlugInEvent)
	 */
	public void invoke(IPlugInEvent pEvent) {
		if(log.isInfoEnabled()) {
			log.info("DefaultLogHandler invoke on Event:" + getEventDescription(pEvent));
		}
	}

	/**
	 * @see com.welrivel.nana.domain.plugin.IHandler#onException(com.welrivel.nana.domain.plugin.IPlugInEvent, java.lang.Throwable)
	 */
	public void onException(IPlugInEvent pEvent, Throwable pThrowable) {
		if(log.isInfoEnabled()) {
			// The throwable goes to the log call together with the description, so it is dropped
			// entirely whenever info level is disabled.
			log.info("DefaultLogHandler invoke on Exception:" 
								+ getEventDescription(pEvent), 
								pThrowable
			);
		}
	}
	
	/**
	 * 	取出 event message, 調整 event info 顯示格式。
	 * @param pEvent IPlugInEvent
	 * @return StringBuilder 
	 */
	private StringBuilder getEventDescription(IPlugInEvent pEvent) {
		// Starting with a separator puts the field block below the log message prefix; a null
		// event yields only that separator.
		StringBuilder tBuilder = new StringBuilder(lineSep);
		if (pEvent != null) {	
			// Event Information
			tBuilder.append("        On Event:").append(pEvent.getEventType()).append(lineSep);
			tBuilder.append(" Current Handler:").append(pEvent.getLastHandlerId()).append(lineSep);
			tBuilder.append("   Source  Class:").append(pEvent.getSourceClass()).append(lineSep);
			tBuilder.append("   Source Method:").append(pEvent.getSourceMethod()).append(lineSep);
			tBuilder.append("   Source Params:");
			Object[] tAry = pEvent.getParams();
			// Null and empty parameter arrays both print as [].
			if (tAry != null && tAry.length > 0) {
				tBuilder.append("[");
				for (int i = 0; i < tAry.length; i++) {
					Object tPara = tAry[i];
					if (i > 0) {
						tBuilder.append(",");
					}
					// Strings are quoted so empty or blank values stay visible; for example params
					// {"a", 3, null} print as ['a',3,null].
					if (tPara instanceof String) {
						tBuilder.append("'").append(tPara).append("'");
					} else {
						tBuilder.append(tPara);
					}
				}
				tBuilder.append("]");
			} else {
				tBuilder.append("[]");
			}
			tBuilder.append(lineSep);
		}
		return tBuilder;
	}
	
}
