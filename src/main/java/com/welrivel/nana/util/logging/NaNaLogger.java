/*
 * A log4j Logger that also satisfies NaNaLog. Trace calls and trace checks use the debug level,
 * and each Throwable-only overload logs the throwable's message together with its stack trace.
 */
package com.welrivel.nana.util.logging;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

public class NaNaLogger extends Logger implements NaNaLog
{
	public NaNaLogger(String pName)
	{
		super(pName);
	}	
	public void trace(Object pMessage)
	{
		super.debug(pMessage);
	}
	
	public void trace(Object pMessage, Throwable pThrowable)
	{
		super.debug(pMessage, pThrowable);
	}
	
	public void trace(Throwable pThrowable)
	{
		// A null throwable fails here with NullPointerException before anything is logged, and the
		// other Throwable-only overloads behave the same way.
		super.debug(pThrowable.getMessage(), pThrowable);
	}
	
	public void debug(Throwable pThrowable)
	{
		super.debug(pThrowable.getMessage(), pThrowable);
	}	
	public void info(Throwable pThrowable)
	{
		super.info(pThrowable.getMessage(), pThrowable);
	}
	public void warn(Throwable pThrowable)
	{
		super.warn(pThrowable.getMessage(), pThrowable);
	}
	public void error(Throwable pThrowable)
	{
		super.error(pThrowable.getMessage(), pThrowable);
	}
	
	public void fatal(Throwable pThrowable)
	{
		super.fatal(pThrowable.getMessage(), pThrowable);
	}
	public boolean isTraceEnabled()
	{
		return super.isDebugEnabled();
	}
	
	public boolean isErrorEnabled()
	{
		if (repository.isDisabled(Level.ERROR_INT))
		{
			return false;
		}
		// A level is enabled when it is at least the logger's effective level. With effective
		// level WARN, both ERROR and FATAL are enabled, while effective level FATAL turns ERROR
		// off.
		return Level.ERROR.isGreaterOrEqual(getEffectiveLevel());
	}
	
	public boolean isFatalEnabled()
	{
		if (repository.isDisabled(Level.FATAL_INT))
		{
			return false;
		}
		return Level.FATAL.isGreaterOrEqual(getEffectiveLevel());
	}
	
	public boolean isWarnEnabled()
	{
		if (repository.isDisabled(Level.WARN_INT))
		{
			return false;
		}
		return Level.WARN.isGreaterOrEqual(getEffectiveLevel());
	}
}
