/*
 * Adapts log4j's Logger to the NaNaSecurityLog interface: trace calls go to log4j's DEBUG level,
 * each Throwable-only overload logs the throwable's message together with the throwable, and the
 * warn, error and fatal checks test the repository's disable threshold before the logger's
 * effective level. NaNaSecurityLogFactoryImpl loads this class by name and builds instances
 * through its String constructor.
 */
package com.welrivel.nana.util.logging;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

public class NaNaSecurityLogger extends Logger implements NaNaSecurityLog {

	/**
	 * Standard constructor.
	 *
	 * @param pName
	 *            the name of the Log instance.
	 */
	public NaNaSecurityLogger(String pName) {
		super(pName);
	}

	// ------------------------------------------------------ Public Methods
	/**
	 * @see com.welrivel.nana.util.logging.NaNaSecurityLog#trace(java.lang.Object)
	 */
	public void trace(Object pMessage) {
		// Trace has no level of its own, so trace output appears whenever DEBUG is enabled.
		super.debug(pMessage);
	}

	/**
	 * @see com.welrivel.nana.util.logging.NaNaSecurityLog#trace(java.lang.Object,
	 *      java.lang.Throwable)
	 */
	public void trace(Object pMessage, Throwable pThrowable) {
		super.debug(pMessage, pThrowable);
	}

	/**
	 * @see com.welrivel.nana.util.logging.NaNaSecurityLog#trace(java.lang.Throwable)
	 */
	public void trace(Throwable pThrowable) {
		// The throwable must be non-null, since getMessage is called on it.
		super.debug(pThrowable.getMessage(), pThrowable);
	}

	public void debug(Throwable pThrowable) {
		super.debug(pThrowable.getMessage(), pThrowable);
	}

	public void info(Throwable pThrowable) {
		super.info(pThrowable.getMessage(), pThrowable);
	}

	public void warn(Throwable pThrowable) {
		super.warn(pThrowable.getMessage(), pThrowable);
	}

	public void error(Throwable pThrowable) {
		super.error(pThrowable.getMessage(), pThrowable);
	}

	public void fatal(Throwable pThrowable) {
		super.fatal(pThrowable.getMessage(), pThrowable);
	}

	/**
	 * @return Whether or not 'TRACE' level messages will be printed.
	 */
	public boolean isTraceEnabled() {
		return isDebugEnabled();

	}

	public boolean isErrorEnabled() {
		// A repository-wide threshold wins first; otherwise an effective level of WARN enables
		// ERROR, while FATAL disables it.
		if ((repository.isDisabled(Level.ERROR_INT)))
			return false;
		else
			return (Level.ERROR.isGreaterOrEqual(getEffectiveLevel()));

	}

	public boolean isFatalEnabled() {
		if ((repository.isDisabled(Level.FATAL_INT)))
			return false;
		else
			return (Level.FATAL.isGreaterOrEqual(getEffectiveLevel()));

	}

	public boolean isWarnEnabled() {
		if ((repository.isDisabled(Level.WARN_INT)))
			return false;
		else
			return (Level.WARN.isGreaterOrEqual(getEffectiveLevel()));

	}

}
