/*
 * Checked failure for running a workflow application; every constructor passes its message, cause,
 * or class and method names straight to BaseException.
 */
package com.welrivel.nana.services.tool_agent;

import com.welrivel.nana.util.BaseException;

public class FailToInvokeAppException extends BaseException
{
	public FailToInvokeAppException()
	{
		super();
	}

	public FailToInvokeAppException(String pMessage)
	{
		super(pMessage);
	}

	public FailToInvokeAppException(String pMessage,Throwable pCause)
	{
		super(pMessage, pCause);
	}

	public FailToInvokeAppException(Throwable pCause)
	{
		super(pCause);
	}

	public FailToInvokeAppException(String pClassName, String pMethodName, Throwable pCause)
	{
		super(pClassName, pMethodName, pCause);
	}

}
