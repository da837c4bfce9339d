/*
 * Exception that carries the process definition it concerns alongside its message. The
 * two-argument constructor passes the message to BaseException and then records the definition;
 * the other constructors leave it null.
 */
package com.welrivel.nana.domain.workflow_definition;

/**
 * 流程定義不完美的例外 (Workflow Template Definition Imperfect Exception)<br>
 */
public class ProcessDefImperfectException extends com.welrivel.nana.util.BaseException
{
	private IProcessDefinition processDefinition;
	public IProcessDefinition getProcessDefinition()
	{
		return processDefinition;
	}
	public void setProcessDefinition(IProcessDefinition pNewValue)
	{
		processDefinition = pNewValue;
	}


	public ProcessDefImperfectException()
	{
		super();
	}


	public ProcessDefImperfectException(String pMessage)
	{
		super(pMessage);
	}


	public ProcessDefImperfectException(IProcessDefinition pProcessDefinition, String pMessage)
	{
		super(pMessage);
		setProcessDefinition(pProcessDefinition);
	}
}
