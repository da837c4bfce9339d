package com.welrivel.nana.util.logging;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

/**
 * Base of the logging factories, with a static registry that maps both class loaders and config
 * file names to factory instances.
 */
public abstract class NaNaSecurityLogFactory {

	/**
	 * The protected constructor to prevent instantiation.
	 */
	protected NaNaSecurityLogFactory() {
		// Nothing here
	}

	// ------------------------------------------------------ Public Methods
	/**
	 * Return the configuration attribute with the specified name (if any), or
	 * <code>null</code> if there is no such attribute.
	 *
	 * @param name
	 *            Name of the attribute to return
	 */
	public abstract Object getAttribute(String name);

	/**
	 * Return an array containing the names of all currently defined
	 * configuration attributes. If there are no such attributes, a
	 * zero length array is returned.
	 */
	public abstract String[] getAttributeNames();

	/**
	 * Convenience method to derive a name from the specified class and call
	 * <code>getInstance(String)</code> with it.
	 *
	 * @param clazz
	 *            Class for which a suitable Log name will be derived
	 *
	 * @exception NaNaLogConfigurationException
	 *                if a suitable <code>Log</code> instance cannot be
	 *                returned
	 */
	public abstract NaNaSecurityLog getInstance(Class clazz) throws NaNaLogConfigurationException;

	/**
	 * Construct (if necessary) and return a <code>Log</code> instance, using
	 * the factory's current set of configuration attributes.
	 *
	 * @param name
	 *            Logical name of the <code>Log</code> instance to be returned
	 *            (the meaning of this name is only known to the underlying
	 *            logging implementation that is being wrapped)
	 *
	 * @exception NaNaLogConfigurationException
	 *                if a suitable <code>Log</code> instance cannot be
	 *                returned
	 */
	public abstract NaNaSecurityLog getInstance(String name) throws NaNaLogConfigurationException;

	/**
	 * Release any internal references to previously created {@link NaNaSecurityLog}
	 * instances returned by this factory. This is useful environments like
	 * servlet containers, which implement application reloading by throwing
	 * away a ClassLoader. Dangling references to objects in that class loader
	 * would prevent garbage collection.
	 */
	public abstract void release();

	/**
	 * Remove any configuration attribute associated with the specified name.
	 * If there is no such attribute, no action is taken.
	 *
	 * @param name
	 *            Name of the attribute to remove
	 */
	public abstract void removeAttribute(String name);

	/**
	 * Set the configuration attribute with the specified name. Calling this
	 * with a <code>null</code> value is equivalent to calling
	 * <code>removeAttribute(name)</code>.
	 *
	 * @param name
	 *            Name of the attribute to set
	 * @param value
	 *            Value of the attribute to set, or <code>null</code> to
	 *            remove any setting for this attribute
	 */
	public abstract void setAttribute(String name, Object value);

	/**
	 * The returned name is the registry key in newFactory, so factories reporting the same config
	 * file share one instance.
	 */
	protected abstract String getConfigFile();

	protected abstract void loadAttributes();

	protected abstract void config();

	protected abstract NaNaLogRepository getNaNaLogRepository();

	/**
	 * Factories keyed both by class loader and by config file name.
	 */
	protected static Map<Object, NaNaSecurityLogFactory> factories = new HashMap<Object, NaNaSecurityLogFactory>();

	// --------------------------------------------------------- Static Methods
	/**
	 * Construct (if necessary) and return a <code>NaNaSecurityLogFactory</code> instance.
	 *
	 * @exception NaNaLogConfigurationException
	 *                if the implementation class is not available or cannot be instantiated.
	 */
	public static NaNaSecurityLogFactory getFactory() throws NaNaLogConfigurationException {

		// Identify the class loader we will be using
		ClassLoader contextClassLoader = getContextClassLoader();

		// Return any previously registered factory for this class loader
		NaNaSecurityLogFactory factory = getCachedFactory(contextClassLoader);
		// With a null context loader this lookup always misses, and newFactory falls back to the
		// config-file entry.
		if (factory != null) {
			return factory;
		}

		// Construct (if necessary) and cache a new factory for this classloader
		try {

			// The system property may name another factory class. A SecurityException while
			// reading it is ignored, and the default class is used.
			String factoryClass =
					System.getProperty(NaNaSecurityLogFactory.NANA_FACTORY_PROPERTY);
			if (factoryClass != null) {
				factory = newFactory(factoryClass, contextClassLoader);
			}

		} catch (SecurityException e) {
			;
		}

		// If a factory has not been set, use the default nana support
		if (factory == null) {
			factory = newFactory(NaNaSecurityLogFactory.NANA_FACTORY_DEFAULT,
					contextClassLoader);
		}

		return factory;
	}

	/**
	 * Convenience method to return a named logger, without the application
	 * having to care about factories.
	 *
	 * @param clazz
	 *            Class from which a log name will be derived
	 *
	 * @exception NaNaLogConfigurationException
	 *                if a suitable <code>Log</code> instance cannot be
	 *                returned
	 */
	public static NaNaSecurityLog getLog(Class clazz) throws NaNaLogConfigurationException {
		return (getFactory().getInstance(clazz));
	}

	/**
	 * Convenience method to return a named logger, without the application
	 * having to care about factories.
	 *
	 * @param name
	 *            Logical name of the <code>Log</code> instance to be
	 *            returned (the meaning of this name is only known to the
	 *            underlying logging implementation that is being wrapped)
	 *
	 * @exception NaNaLogConfigurationException
	 *                if a suitable <code>Log</code> instance cannot be
	 *                returned
	 */
	public static NaNaSecurityLog getLog(String name) throws NaNaLogConfigurationException {
		return (getFactory().getInstance(name));
	}

	/**
	 * Release all cached {@link NaNaSecurityLogFactory} instances, after
	 * calling the instance method <code>release()</code> on each of them.
	 */
	public static void releaseAll() {
		// A factory is stored under its config file and under every loader that reached it, so
		// release() can run on it more than once.
		synchronized (factories) {
			for (NaNaSecurityLogFactory element : factories.values()) {
				element.release();
			}
			factories.clear();
		}
	}

	/**
	 * Returns the context class loader of the current thread, or the loader
	 * of this class if that cannot be looked up.
	 *
	 * @return ClassLoader
	 * @throws NaNaLogConfigurationException
	 */
	protected static ClassLoader getContextClassLoader()
			throws NaNaLogConfigurationException {

		// This returns null if getContextClassLoader throws a SecurityException. Any other failure
		// becomes a NaNaLogConfigurationException.
		ClassLoader classLoader = null;
		try {
			Method method =
					Thread.class.getMethod("getContextClassLoader", (Class[]) null);
			try {
				classLoader =
						(ClassLoader) method.invoke(Thread.currentThread(), (Object[]) null);
			} catch (IllegalAccessException e) {
				throw new NaNaLogConfigurationException("Unexpected IllegalAccessException", e);
			} catch (InvocationTargetException e) {
				if (!(e.getTargetException() instanceof SecurityException)) {
					throw new NaNaLogConfigurationException("Unexpected InvocationTargetException",
							e.getTargetException());
				}
			}
		} catch (NoSuchMethodException e) {
			// This is used only when the method cannot be found.
			classLoader = NaNaSecurityLogFactory.class.getClassLoader();
		}
		return (classLoader);
	}

	/**
	 * Returns the factory cached for the given class loader, if any.
	 *
	 * @param contextClassLoader
	 * @return NaNaSecurityLogFactory
	 */
	protected static NaNaSecurityLogFactory getCachedFactory(ClassLoader contextClassLoader) {
		NaNaSecurityLogFactory factory = null;
		if (contextClassLoader != null) {
			synchronized (factories) {
				factory = factories.get(contextClassLoader);
			}
		}
		return factory;
	}

	/**
	 * Caches the factory for the given class loader.
	 *
	 * @param classLoader
	 * @param factory
	 */
	private static void cacheFactory(ClassLoader classLoader, NaNaSecurityLogFactory factory) {
		// Null keys or values are never stored.
		if ((classLoader != null) && (factory != null)) {
			factories.put(classLoader, factory);
		}
	}

	/**
	 * Instantiates the given factory class, reusing an existing factory with
	 * the same config file.
	 *
	 * @param factoryClass
	 * @param classLoader
	 * @return NaNaSecurityLogFactory
	 * @throws NaNaLogConfigurationException
	 */
	protected static NaNaSecurityLogFactory newFactory(String factoryClass,
			ClassLoader classLoader) throws NaNaLogConfigurationException {

		// Instantiate the requested factory implementation
		try {

			// A null loader is replaced by this class's loader, and the factory is cached under
			// that loader.
			if(classLoader == null){
				classLoader =
					NaNaSecurityLogFactory.class.getClassLoader();
			}
			
			Class clazz = null;
			try{
				clazz = classLoader.loadClass(factoryClass);
			}catch(ClassNotFoundException ex){
				// The retry uses this class's loader only if it is a different loader. Otherwise
				// the ClassNotFoundException is rethrown and surfaces as
				// NaNaLogConfigurationException.
				if(classLoader != NaNaSecurityLogFactory.class.getClassLoader()){
					classLoader =
						NaNaSecurityLogFactory.class.getClassLoader();

					clazz = classLoader.loadClass(factoryClass);
				}else{
					throw ex;
				}
			}
			// The class needs a public no-argument constructor and must extend
			// NaNaSecurityLogFactory.
			NaNaSecurityLogFactory factory = (NaNaSecurityLogFactory) clazz.newInstance();

			/**
			 * Static Log Config File in NaNa
			 */
			String tConfigFile =
					factory.getConfigFile();
			// A factory already registered for this config file wins and the new instance is
			// dropped. Only a config file seen for the first time gets loadAttributes and then
			// config, in that order, because config applies the loaded attributes.
			synchronized (factories) {
				if (factories.containsKey(tConfigFile)) {
					factory = factories.get(tConfigFile);
				} else {
					factory.loadAttributes();
					factory.config();
					factories.put(tConfigFile, factory);

				}

				// The loader key points at the shared instance, not necessarily the one just created.
				cacheFactory(classLoader, factory);
			}
			return factory;
		} catch (Exception e) {
			// Every failure, including a missing class or a bad cast, is reported as
			// NaNaLogConfigurationException.
			throw new NaNaLogConfigurationException(e);
		}

	}

	public static final String NANA_FACTORY_PROPERTY =
			"com.welrivel.nana.util.logging.NaNaSecurityLogFactory";
	protected static final String NANA_FACTORY_DEFAULT =
			"com.welrivel.nana.util.logging.NaNaSecurityLogFactoryImpl";
	/**
	 * This classpath resource, if present, has a first line that names the properties to use.
	 */
	public static final String NANA_FACTORY_CONFIG =
			"META-INF/services/com.welrivel.nana.util.logging.NaNaSecurityLogFactory.config";
}
