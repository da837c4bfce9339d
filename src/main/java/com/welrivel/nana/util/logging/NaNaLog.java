package com.welrivel.nana.util.logging;

import org.apache.commons.logging.Log;

/**
 * <p>
 * 自定义Log接口，要实现自定义Logger，请先实现此接口
 * 这样，所有实现了此接口的Logger都可以以NaNaLog
 * 作为返回类型来调用
 * </p>
 */
public interface NaNaLog extends Log
{
	/**
	 * <p>
	 * Return true if this logger supports trace
	 * message logging
	 * </p>
	 * 
	 * @return
	 */
	public boolean isTraceEnabled();

	/**
	 * <p>
	 * Return true if this logger supports debug
	 * message logging
	 * </p>
	 * 
	 * @return
	 */
	public boolean isDebugEnabled();

	/**
	 * <p>
	 * Return true if this logger supports info
	 * message logging
	 * </p>
	 * 
	 * @return
	 */
	public boolean isInfoEnabled();

	/**
	 * <p>
	 * Return true if this logger supports warn
	 * message logging
	 * </p>
	 * 
	 * @return
	 */
	public boolean isWarnEnabled();

	/**
	 * <p>
	 * Return true if this logger supports error
	 * message logging
	 * </p>
	 * 
	 * @return
	 */
	public boolean isErrorEnabled();

	/**
	 * <p>
	 * Return true if this logger supports fatal
	 * message logging
	 * </p>
	 * 
	 * @return
	 */
	public boolean isFatalEnabled();

	/**
	 * <p>
	 * Log tracing messages
	 * </p>
	 * 
	 * @param pMessage
	 */
	public void trace(Object pMessage);

	/**
	 * <p>
	 * Log a Throwable by tracing level
	 * </p>
	 * 
	 * @param pThrowable
	 */
	public void trace(Throwable pThrowable);

	/**
	 * <p>
	 * Log tracing messages including stack traces
	 * </p>
	 * 
	 * @param pMessage
	 * @param pThrowable
	 */
	public void trace(Object pMessage, Throwable pThrowable);

	/**
	 * <p>
	 * Log debugging messages
	 * </p>
	 * 
	 * @param pMessage
	 */
	public void debug(Object pMessage);

	/**
	 * <p>
	 * Log a Throwable by debugging level
	 * </p>
	 * 
	 * @param pThrowable
	 */
	public void debug(Throwable pThrowable);

	/**
	 * <p>
	 * Log debugging messages including stack traces
	 * </p>
	 * 
	 * @param pMessage
	 * @param pThrowable
	 */
	public void debug(Object pMessage, Throwable pThrowable);

	/**
	 * <p>
	 * Log information messages
	 * </p>
	 * 
	 * @param pMessage
	 */
	public void info(Object pMessage);

	/**
	 * <p>
	 * Log a Throwable by information level
	 * </p>
	 * 
	 * @param pThrowable
	 */
	public void info(Throwable pThrowable);

	/**
	 * <p>
	 * Log information messages including stack traces
	 * </p>
	 * 
	 * @param pMessage
	 * @param pThrowable
	 */
	public void info(Object pMessage, Throwable pThrowable);

	/**
	 * <p>
	 * Log warning messages
	 * </p>
	 * 
	 * @param pMessage
	 */
	public void warn(Object pMessage);

	/**
	 * <p>
	 * log a Throwable by warning level
	 * </p>
	 * 
	 * @param pThrowable
	 */
	public void warn(Throwable pThrowable);

	/**
	 * <p>
	 * log warning messages including stack traces
	 * </p>
	 * 
	 * @param pMessage
	 * @param pThrowable
	 */
	public void warn(Object pMessage, Throwable pThrowable);

	/**
	 * <p>
	 * log error messages
	 * </p>
	 * 
	 * @param pMessage
	 */
	public void error(Object pMessage);

	/**
	 * <p>
	 * log a Throwable by error level
	 * </p>
	 * 
	 * @param pThrowable
	 */
	public void error(Throwable pThrowable);

	/**
	 * <p>
	 * log error messages including stack traces
	 * </p>
	 * 
	 * @param pMessage
	 * @param pThrowable
	 */
	public void error(Object pMessage, Throwable pThrowable);

	/**
	 * <p>
	 * log fatal messages
	 * </p>
	 * 
	 * @param pMessage
	 */
	public void fatal(Object pMessage);

	/**
	 * <p>
	 * log a Throwable by fatal level
	 * </p>
	 * 
	 * @param pThrowable
	 */
	public void fatal(Throwable pThrowable);

	/**
	 * <p>
	 * log fatal messages including stack traces
	 * </p>
	 * 
	 * @param pMessage
	 * @param pThrowable
	 */
	public void fatal(Object pMessage, Throwable pThrowable);
}
