package com.welrivel.nana.domain.plugin;

import com.welrivel.nana.domain.plugin.enumTypes.OnEventType;

import java.io.Serializable;
import java.lang.reflect.Method;
import java.util.Iterator;

/**
 * Events are Serializable, so a message stored through setMessageFromPlugInImpl must be
 * Serializable too, as the parameter type requires.
 */
public interface IPlugInEvent extends Serializable {
	
	void reset();

	/**
	 * Get Id of associated Activity, Process or Organ object.
	 */
	String getId();

	/**
	 * Just the alias of Id.
	 */
	String getDescription();

	Iterator getAllPropertyNames();

	String getProperty(String pPropertyName);

	boolean containsProperty(String pPropertyName);

	void setProperty(String pPropertyName, Object pPropertyValue);

	OnEventType getEventType();

	String getUserId();
	
	Object[] getParams();
	
	Class getSourceClass();

	Method getSourceMethod();

	/**
	 * Just used to transfer a message from the plugIn implementation to the handler.
	 */
	Serializable getMessageFromPlugInImpl();
	
	void setMessageFromPlugInImpl(Serializable pMsg);
	
	/**
	 * Just to record Id of the last handler for traceback.
	 */
	String getLastHandlerId();

	void setLastHandlerId(String pHandlerId);
}
