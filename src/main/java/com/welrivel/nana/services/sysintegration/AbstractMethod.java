/*
 * Base type for an integration step that can be invoked. Subclasses implement runMethod to do the
 * work. The base class holds descriptive properties (name, description, type and the referenced
 * system) and a logger that is created on first use.
 */
package com.welrivel.nana.services.sysintegration;

import com.welrivel.nana.domain.sysintegration.IntegratedSys;
import com.welrivel.nana.services.tool_agent.FailToInvokeAppException;
import com.welrivel.nana.util.logging.NaNaLog;
import com.welrivel.nana.util.logging.NaNaLogFactory;

import java.io.Serializable;

/**
 * Abstract Class for invoking methods.
 */
public abstract class AbstractMethod implements Serializable {
	
	private String Name = null;
	private String Description = null;
	private IntegratedSys RefSystem = null;
	private String Type = null;
	private NaNaLog log = null;
	
	/**
	 * Creates the logger on the first call and then reuses it. It is keyed to the runtime
	 * subclass, so log entries carry the concrete class name rather than AbstractMethod.
	 */
	public NaNaLog getLog() {
		
		if (this.log == null) {
			this.log = NaNaLogFactory.getLog( this.getClass() );
		}
		
		return this.log;
	}
	
	public abstract Object runMethod(Object pInput) 
		throws FailToInvokeAppException;
	
	public abstract void iniRefSystem();
	
	protected abstract Object throwException(String pMsg, Throwable pCause) throws FailToInvokeAppException;
	
	public String getName() {
		return this.Name;
	}
	
	public String getDescription() {
		return this.Description;
	}
	
	public IntegratedSys getRefSystem() {
		return this.RefSystem;
	}
	
	public String getType() {
		return this.Type;
	}
	
	public void setName(String pName) {
		this.Name = pName;
	}
	
	public void setDescription(String pDescription) {
		this.Description = pDescription;
	}
	
	/**
	 * Only subclasses and same-package code can set the referenced system, while name, description
	 * and type have public setters.
	 */
	protected void setRefSystem(IntegratedSys pRefSystem) {
		this.RefSystem = pRefSystem;
	}
	
	public void setType(String pType) {
		this.Type = pType;
	}
	
}//end class
