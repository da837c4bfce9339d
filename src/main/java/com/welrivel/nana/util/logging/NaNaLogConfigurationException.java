/*
 * Unchecked exception thrown when NaNa logging setup fails; it keeps its cause in its own field,
 * which getCause returns.
 */
package com.welrivel.nana.util.logging;

/**
 * <p>
 * NaNaLog自定义RuntimeException
 * <p>
 */
public class NaNaLogConfigurationException extends RuntimeException
{
	private static final long serialVersionUID = 1L;

	// --------------------------------- Constructors
	public NaNaLogConfigurationException()
	{
		super();
	}

	public NaNaLogConfigurationException(String message)
	{
		super(message);
	}

	public NaNaLogConfigurationException(Throwable cause)
	{
		// The message comes from the cause's toString, so a null cause gives both a null message
		// and a null getCause.
		this((cause == null ? null : cause.toString()), cause);
	}

	public NaNaLogConfigurationException(String message, Throwable cause)
	{
		super(message);
		this.cause = cause;
	}

	/**
	 * <p>
	 * 获取运行Throwable
	 * </p>
	 * 
	 * @return
	 */
	public Throwable getCause()
	{
		return (cause);
	}

	/** Base Throwable */
	protected Throwable cause = null;
}
