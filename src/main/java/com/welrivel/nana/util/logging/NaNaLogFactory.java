package com.welrivel.nana.util.logging;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Abstraction creates customed logger
 */
public abstract class NaNaLogFactory
{
	// --------------------------------------------------------- Protected
	// Constants

	/**
	 * Log4j log factory class
	 */
	protected static final String NANA_FACTORY_DEFAULT = "com.welrivel.nana.util.logging.NaNaLogFactoryImpl";

	// --------------------------------------------------------- Public Constants

	/**
	 * The configuration property naming the Log implementation class.
	 */
	public static final String NANA_FACTORY_PROPERTY = "com.welrivel.nana.util.logging.NaNaLogFactory";

	/**
	 * The configuration naming the Log implementation config file.
	 */
	public static final String NANA_FACTORY_CONFIG = "META-INF/services/com.welrivel.nana.util.logging.NaNaLogFactory.config";

	// ----------------------------------------------------------- Constructors
	protected NaNaLogFactory()
	{
	}

	// --------------------------------------------------------- abstract methods

	/**
	 * <p>
	 * get config file
	 * </p>
	 * 
	 * @return
	 */
	protected abstract String getConfigFile();

	/**
	 * Load the attributes of the factory
	 */
	protected abstract void loadAttributes();

	/**
	 * Create loggers
	 */
	protected abstract void config();

	/**
	 * <p>
	 * 获取NaNaLogRepository实例
	 * </p>
	 * 
	 * @return
	 */
	protected abstract NaNaLogRepository getNaNaLogRepository();

	/**
	 * Return the configuration attribute with the specified name (if any), or
	 * <code>null</code> if there is no such attribute.
	 * 
	 * @param pName
	 *            Name of the attribute to return
	 */
	public abstract Object getAttribute(String pName);

	/**
	 * Set the configuration attribute with the specified name. Calling this
	 * with a <code>null</code> value is equivalent to calling
	 * <code>removeAttribute(name)</code>.
	 * 
	 * @param pName
	 *            Name of the attribute to change
	 * @param pValue
	 *            New value of the attribute
	 */
	public abstract void setAttribute(String pName, Object pValue);

	/**
	 * Remove any configuration attribute associated with the specified name. If
	 * there is no such attribute, no action is taken.
	 * 
	 * @param pName
	 *            Name of the attribute to remove
	 */
	public abstract void removeAttribute(String pName);

	/**
	 * Return an array containing the names of all currently defined
	 * configuration attributes. If there are no such attributes, a zero length
	 * array is returned.
	 */
	public abstract String[] getAttributeNames();

	/**
	 * <p>
	 * Returns a named logger.
	 * </p>
	 * 
	 * <p>
	 * If the logger has not been previously created then the
	 * <code>LoggerFactory</code> will create a new logger and associate it
	 * with the given name. Otherwise it will return a reference to the logger
	 * previously created.
	 * </p>
	 * 
	 * <p>
	 * Note that the caller must still call <code>setLogFactory</code> to
	 * associate this logger with the calling <code>NaNaLogFactory</code>
	 * instance.
	 * </p>
	 * 
	 * 
	 * 
	 * @param pName
	 *            Name of this logger
	 * @return A (possibly new) Log instance
	 */
	public abstract NaNaLog getInstance(String pName) throws NaNaLogConfigurationException;

	/**
	 * <p>
	 * Returns a named logger.
	 * </p>
	 * 
	 * 
	 * 
	 * @param pClass
	 *            Class for naming this logger
	 * @return A (possibly new) Log instance
	 */
	public abstract NaNaLog getInstance(Class pClass) throws NaNaLogConfigurationException;

	/**
	 * Release any internal references to previously created
	 * <code>Log</code> instances returned by this factory. This is useful
	 * in environments like servlet containers, which implement application
	 * reloading by throwing away a ClassLoader. Dangling references to objects
	 * in that class loader would prevent garbage collection.
	 */
	public abstract void release();

	// ----------------------------------------------------------------- Statics

	/**
	 * Convenience method to return a named logger, without the application
	 * having to care about factories.
	 * 
	 * @param pClass
	 *            Class from which a log name will be derived
	 * @throws NaNaLogConfigurationException
	 *             if a suitable <code>Log</code> instance cannot be returned
	 */
	public static NaNaLog getLog(Class pClass) throws NaNaLogConfigurationException
	{
		return (NaNaLogFactory.getFactory().getInstance(pClass));
	}

	/**
	 * Convenience method to return a named logger, without the application
	 * having to care about factories.
	 * 
	 * @param pName
	 *            Logical name of the <code>Log</code> instance to be returned
	 * @throws NaNaLogConfigurationException
	 *             if a suitable <code>Log</code> instance cannot be returned
	 */
	public static NaNaLog getLog(String pName) throws NaNaLogConfigurationException
	{
		return (NaNaLogFactory.getFactory().getInstance(pName));
	}

	/**
	 * <p>
	 * Get the factory
	 * </p>
	 * 
	 * @return NaNaLogFactory
	 * @throws NaNaLogConfigurationException
	 */
	public static NaNaLogFactory getFactory() throws NaNaLogConfigurationException
	{
		// Identify the class loader we will be using
		ClassLoader contextClassLoader = getContextClassLoader();

		// A null loader never hits the cache. Every call then goes through newFactory, and the
		// config-file key there returns the same factory again.
		NaNaLogFactory tNaNaLogFactory = getCachedFactory(contextClassLoader);

		if (tNaNaLogFactory != null)
		{
			return tNaNaLogFactory;
		}

		String factoryClass = null;
		// Only a SecurityException from reading the property falls back to the default.
		try 
		{
			// 用系统常量NANA_FACTORY_PROPERTY定义的NaNaLogFactory实现
			factoryClass = System.getProperty(NANA_FACTORY_PROPERTY);

			if (factoryClass != null)
			{
				// If the property names a class that fails to load, the exception propagates here;
				// it does not fall back.
				tNaNaLogFactory = newFactory(factoryClass, contextClassLoader);
			}
		} catch (SecurityException e)
		{
			// ignore SecurityException is fine; default to use default log
			// factory;
		}

		// Reached when the property is unset or cannot be read.
		if (tNaNaLogFactory == null)
		{
			// 用默认的NaNaLogFactory实现
			tNaNaLogFactory = newFactory(NANA_FACTORY_DEFAULT, contextClassLoader);
		}

		return tNaNaLogFactory;
	}

	/**
	 * <p>
	 * Release all internal references to previously created
	 * <code>NaNaLogFactory</code> instances.
	 * </p>
	 */
	public static void releaseAll()
	{
		// A factory stored under both a class loader key and a config file key has release called
		// once for each key.
		synchronized (factories)
		{
			Iterator tIterator = factories.values().iterator();
			while (tIterator.hasNext())
			{
				NaNaLogFactory tNaNaLogFactory = (NaNaLogFactory) tIterator.next();
				tNaNaLogFactory.release();
			}
			factories.clear();
		}
	}

	/**
	 * <p>
	 * Identify and return the class loader we will be using. Normally, we will
	 * use the thread context class loader, falling back to the class loader
	 * of this class when no context class loader method is available.
	 * </p>
	 * 
	 * 
	 * 
	 * @return the class loader to use
	 * @throws NaNaLogConfigurationException
	 */
	protected static ClassLoader getContextClassLoader() throws NaNaLogConfigurationException
	{
		ClassLoader classLoader = null;
		// Are we running on a JDK 1.2 or later system?
		Method method = null;

		try
		{
			// Looked up reflectively so this still loads where Thread has no
			// getContextClassLoader.
			method = Thread.class.getMethod("getContextClassLoader", (Class[]) null);
		} catch (NoSuchMethodException e)
		{
			// We are running on JDK 1.1

			// 如果在JDK1.1环境下，返回当前类的ClassLoader
			return NaNaLogFactory.class.getClassLoader();
		}

		try
		{
			// A SecurityException from the call is swallowed and null is returned. The callers
			// then use this class's own loader.
			classLoader = (ClassLoader) method.invoke(Thread.currentThread(), (Object[]) null);
		} catch (IllegalAccessException e)
		{
			throw new NaNaLogConfigurationException("Unexpected IllegalAccessException", e);
		} catch (InvocationTargetException e)
		{
			// ignore SecurityException and return null
			if (!(e.getTargetException() instanceof SecurityException))
			{
				throw new NaNaLogConfigurationException("Unexpected InvocationTargetException", e
						.getTargetException());
			}
		}

		return classLoader;
	}

	/**
	 * Get cached Log faory from HashMap
	 * 
	 * @param contextClassLoader
	 *            ClassLoader for cache key
	 * @return NaNaLogFactory
	 */
	protected static NaNaLogFactory getCachedFactory(ClassLoader contextClassLoader)
	{
		NaNaLogFactory tNaNaLogFactory = null;

		// A null loader is never used as a key, so null always misses.
		if (contextClassLoader != null)
		{
			tNaNaLogFactory = factories.get(contextClassLoader);
		}

		return tNaNaLogFactory;
	}

	/**
	 * Cache Log Factory
	 * 
	 * @param classLoader
	 *            ClassLoader for cache key
	 * @param factory
	 *            NaNaLogFactory value
	 */
	private static void cacheFactory(ClassLoader classLoader, NaNaLogFactory factory)
	{
		// Ignore if we got an invalid value to cache
		if (classLoader == null || factory == null)
		{
			return;
		}

		// Cache the Log Factory for the specified class loader
		factories.put(classLoader, factory);
	}

	/**
	 * <p>
	 * Create a new {@link NaNaLogFactory} instance.
	 */
	protected static NaNaLogFactory newFactory(final String factoryClass, final ClassLoader classLoader)
			throws NaNaLogConfigurationException
	{
		try
		{
			// With no context loader, the loader that defined NaNaLogFactory is used.
			ClassLoader classLoaderForClassLoad = classLoader;
			// Instantiate the required Log instance
			if (classLoaderForClassLoad == null)
			{
				classLoaderForClassLoad = NaNaLogFactory.class.getClassLoader();
			}
			// 定义结果，只有在没有异常时，这个值才会被设定
			Class resultFactoryClass = null;

			try
			{
				resultFactoryClass = classLoaderForClassLoad.loadClass(factoryClass);
			} catch (ClassNotFoundException ex)
			{
				// 假如在ThreadContextClassLoader中找不到Class，
				if (classLoaderForClassLoad != NaNaLogFactory.class.getClassLoader())
				{
					// 只要采用缺省类加载器就可以了
					classLoaderForClassLoad = NaNaLogFactory.class.getClassLoader();
					resultFactoryClass = classLoaderForClassLoad.loadClass(factoryClass);
				} else
				{
					throw ex;
				}
			}

			// Every new instance runs its constructor, which builds a root logger and repository,
			// even if it is dropped below.
			NaNaLogFactory tFactory = (NaNaLogFactory) resultFactoryClass.newInstance();
			String tConfigFile = tFactory.getConfigFile();

			// one factory per config file
			synchronized (factories)
			{
				if (factories.containsKey(tConfigFile))
				{
					tFactory = factories.get(tConfigFile);
				} else
				{
					tFactory.loadAttributes();
					tFactory.config();
					factories.put(tConfigFile, tFactory);
				}
			}

			// Store the newly created log factory
			cacheFactory(classLoaderForClassLoad, tFactory);
			return (tFactory);

		} catch (Exception ex)
		{
			// Any failure above, including a class neither loader finds, surfaces as
			// NaNaLogConfigurationException.
			throw new NaNaLogConfigurationException(ex);
		}
	}

	/**
	 * cache for log factory instances, keyed by class loader and by config file
	 */
	protected static Map<Object, NaNaLogFactory> factories = Collections.synchronizedMap(new HashMap<Object, NaNaLogFactory>());
}
