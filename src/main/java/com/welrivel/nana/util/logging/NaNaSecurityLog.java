/*
 * Declares a commons-logging Log contract with the six level checks and, for each level, overloads
 * that take a message, a throwable, or both. Its members match NaNaLog one for one.
 */
package com.welrivel.nana.util.logging;

import org.apache.commons.logging.Log;

/**
 * <p>
 * 自定义的Log接口，要实现自定义Logger，请先实现此接口
 * </p>
 */
public interface NaNaSecurityLog extends Log
{
	public boolean isTraceEnabled();

	public boolean isDebugEnabled();

	public boolean isInfoEnabled();

	public boolean isWarnEnabled();

	public boolean isErrorEnabled();

	public boolean isFatalEnabled();

	public void trace(Object message);

	/**
	 * Java picks this overload over trace(Object) at compile time only when the argument's static
	 * type is Throwable.
	 */
	public void trace(Throwable t);

	public void trace(Object message, Throwable t);

	public void debug(Object message);

	public void debug(Throwable t);

	public void debug(Object message, Throwable t);

	public void info(Object message);

	public void info(Throwable t);

	public void info(Object message, Throwable t);

	public void warn(Object message);

	public void warn(Throwable t);

	public void warn(Object message, Throwable t);

	public void error(Object message);

	public void error(Throwable t);

	public void error(Object message, Throwable t);

	public void fatal(Object message);

	public void fatal(Throwable t);

	public void fatal(Object message, Throwable t);
}
