/*
 * Plugs NaNa logging into commons-logging through a LogFactory subclass that forwards every
 * attribute, logger and release call to the NaNaLogFactory found when the proxy is built. The
 * loggers it returns are NaNaLog instances, which already satisfy the commons-logging Log type.
 */
package com.welrivel.nana.util.logging;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogConfigurationException;
import org.apache.commons.logging.LogFactory;

/**
 * <p>
 * When you want to use commons-logging, but want to
 * delegate it to NaNaLog, setup this class to 
 * org.apache.commons.logging.LogFactory
 * </p>
 */
public class NaNaCommonsLogFactoryProxy extends LogFactory
{
	protected NaNaLogFactory proxyNaNaLogFactory = null;
	
	public NaNaCommonsLogFactoryProxy()
	{
		// The factory is looked up once, for the constructing thread's context class loader, so
		// later calls from other threads still reach this same factory.
		proxyNaNaLogFactory = NaNaLogFactory.getFactory();
	}
	
	public Object getAttribute(String name)
	{
		return proxyNaNaLogFactory.getAttribute(name);
	}

	public String[] getAttributeNames()
	{
		return proxyNaNaLogFactory.getAttributeNames();
	}

	public Log getInstance(Class clazz) throws LogConfigurationException
	{
		return proxyNaNaLogFactory.getInstance(clazz);
	}

	public Log getInstance(String name) throws LogConfigurationException
	{
		return proxyNaNaLogFactory.getInstance(name);
	}

	public void release()
	{
		proxyNaNaLogFactory.release();
	}

	public void removeAttribute(String name)
	{
		proxyNaNaLogFactory.removeAttribute(name);
	}

	public void setAttribute(String name, Object value)
	{
		proxyNaNaLogFactory.setAttribute(name, value);
	}

}
