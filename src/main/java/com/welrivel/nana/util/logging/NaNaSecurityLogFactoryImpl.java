package com.welrivel.nana.util.logging;

import com.welrivel.nana.util.configuration.NaNaPropertiesTable;
import com.welrivel.nana.util.configuration.NaNaPropertiesType;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.net.URL;
import java.util.Properties;
import java.util.Set;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.apache.log4j.PropertyConfigurator;
import org.apache.log4j.spi.LoggerFactory;

/**
 * It is also a log4j LoggerFactory. config() names this class as log4j.loggerFactory so that the
 * repository creates loggers through makeNewLoggerInstance.
 */
public class NaNaSecurityLogFactoryImpl extends NaNaSecurityLogFactory implements LoggerFactory {

	protected NaNaLogRepository loggerRepository = null;

	// ----------------------------------------------------------- Attributes
	/**
	 * The configuration attributes for this <code>LogFactory</code>.
	 */
	protected Properties attributes = new Properties();

	/**
	 * The <code>Constructor</code> for <code>Log</code> instances
	 * indexed by the constructor declaration.
	 */
	protected Constructor logConstructor = null;

	/**
	 * The method to call after instance creation
	 */
	protected Method logMethod = null;

	/**
	 * The type of the <code>logConstructor</code> argument.
	 */
	protected Class[] logConstructorSignature = {java.lang.String.class};

	/**
	 * The type of the <code>logMethod</code> argument.
	 */
	protected Class[] logMethodSignature = {NaNaSecurityLogFactory.class};

	/**
	 * Public constructor
	 */
	public NaNaSecurityLogFactoryImpl() {
		loggerRepository = null;
		attributes = new Properties();

		logConstructor = null;
		logMethod = null;

		logConstructorSignature = new Class[] {
				java.lang.String.class
		};

		logMethodSignature = new Class[] {
				NaNaSecurityLogFactory.class
		};
		// This must run after the signature fields are assigned, because newInstance reads them.
		// The root logger is therefore a NaNaSecurityLogger as well.
		Logger tLogger = this.makeNewLoggerInstance("root");
		tLogger.setLevel(Level.ALL);
		loggerRepository = new NaNaLogRepository(tLogger, this);

	}

	/**
	 * NaNa Property file.
	 */
	private NaNaPropertiesType log_Properties = null;

	// ------------------------------------------------------ Public Methods
	protected String getConfigFile() {
		// The result is kept after the first call. Later calls only print and return it.
		if (log_Properties != null) {
			return log_Properties.getValue();
		} else {
			InputStream tIs;
			try {
				tIs =
						getContextClassLoader().getResourceAsStream(
								NaNaSecurityLogFactory.NANA_FACTORY_CONFIG);
				// The first line of the config resource on the classpath
				// names the properties to use
				if (tIs == null) {
					log_Properties = NaNaPropertiesType.SECURITY;
				} else {
					String tCustomConfig = null;
					BufferedReader tReader = null;
					try {
						tReader =
								new BufferedReader(new InputStreamReader(tIs));

						tCustomConfig = tReader.readLine();
					} finally {
						if (tReader != null) {
							try {
								tReader.close();
							} catch (Exception ex) {
								;
							}
						}
					}
					// An empty resource gives a null first line. The trim then throws, and the
					// catch below selects SECURITY.
					log_Properties = new NaNaPropertiesType(tCustomConfig.trim());
				}
			} catch (Exception ex) {
				ex.printStackTrace();
				// Any failure, including a null context loader, falls back to SECURITY.
				log_Properties = NaNaPropertiesType.SECURITY;
			}
		}

		System.out.println("Log File in this classloader is :"
				+ log_Properties);
		return log_Properties.getValue();
	}

	protected void loadAttributes() {

		String tFileName = getConfigFile();
		synchronized (attributes) {
			Properties tProperties = null;
			try {
				URL tUrl = null;
				tUrl = getContextClassLoader().getResource(tFileName);
				// If the file is not found on the classpath, the properties come from
				// NaNaPropertiesTable for the same type.
				if (tUrl == null) {
					System.out
							.println("[NaNaSecurityLogFactoryImpl] Loading property file ["
									+ tFileName + "]");
					tProperties =
							NaNaPropertiesTable.getInstance().getProperties(
									log_Properties);
				} else {
					InputStream tIs = tUrl.openStream();
					try {
						System.out
								.println("[NaNaSecurityLogFactoryImpl] Loading property file "
										+ tUrl);
						tProperties = new Properties();
						tProperties.load(tIs);
					} finally {
						if (tIs != null) {
							try {
								tIs.close();
							} catch (Exception ex) {
								;
							}
							tIs = null;
						}
					}
				}

			} catch (Exception e) {
				e.printStackTrace();
				System.out
						.println("[NaNaSecurityLogFactoryImpl] Fail to load property file");
				// If loading fails, a DEBUG console configuration for com.welrivel.nana is used.
				tProperties = new Properties();

				tProperties.setProperty("log4j.logger.com.dsc.nana", "DEBUG, C1");
				tProperties.setProperty("log4j.logger.test.com.dsc.nana", "DEBUG, C1");
				tProperties.setProperty("log4j.appender.C1",
						"org.apache.log4j.ConsoleAppender");
				tProperties.setProperty("log4j.appender.C1.layout",
						"org.apache.log4j.PatternLayout");
				tProperties
						.setProperty(
								"log4j.appender.C1.layout.ConversionPattern",
								"%d{ABSOLUTE} %-5p [%c{1}] [%M] %m%n");
			}
			// This merges into the existing attributes: matching keys are overwritten and nothing
			// is removed.
			attributes.putAll(tProperties);
		}
	}

	public Object getAttribute(String name) {
		Object tName = null;
		synchronized (attributes) {
			tName = attributes.get(name);
		}
		return tName;
	}

	public void setAttribute(String name, Object value) {
		synchronized (attributes) {
			// Properties cannot hold null values, so null removes the key. The lock is reentrant.
			if (value == null) {
				this.removeAttribute(name);
			} else {
				attributes.put(name, value);
			}
		}
	}

	public void removeAttribute(String name) {
		synchronized (attributes) {
			attributes.remove(name);
		}
	}

	public String[] getAttributeNames() {
		String[] results = null;
		synchronized (attributes) {
			Set<Object> tKeySet = attributes.keySet();
			results = new String[tKeySet.size()];
			tKeySet.toArray(results);
		}
		return (results);
	}

	protected void config() {
		PropertyConfigurator tPropertyConfigurator =
				new PropertyConfigurator();
		synchronized (attributes) {
			// do Reset-Configuration
			synchronized (loggerRepository) {
				loggerRepository.resetConfiguration();

				// This keeps loggers created by this factory, so getInstance can cast them.
				if (attributes.containsKey("log4j.loggerFactory") == false) {
					System.out.println("not contain log4j.loggerFactory");
					attributes.put("log4j.loggerFactory", this.getClass()
							.getName());
					System.out.println("Set to default "
							+ attributes.get("log4j.loggerFactory"));
				}

				tPropertyConfigurator.doConfigure(attributes, loggerRepository);
			}
		}

	}

	protected NaNaLogRepository getNaNaLogRepository() {
		return loggerRepository;

	}

	protected NaNaSecurityLog newInstance(String name) throws NaNaLogConfigurationException {

		NaNaSecurityLog instance = null;
		try {
			Object[] params = new Object[1];
			params[0] = name;
			// getLogConstructor runs first, and it also resolves logMethod, so the null check
			// below sees the result.
			instance = (NaNaSecurityLog) getLogConstructor().newInstance(params);
			if (logMethod != null) {
				params[0] = this;
				logMethod.invoke(instance, params);
			}
			return (instance);
		} catch (Throwable t) {
			// Every Throwable from construction or the setter is wrapped.
			throw new NaNaLogConfigurationException(t);
		}

	}

	/**
	 * Construct and return a new {@link Logger} instance for the specified
	 * <code>name</code>.
	 *
	 * @param pName
	 *            Logical name of the new logger instance
	 *
	 * @return a new {@link Logger} instance for the specified <code>name</code>
	 */
	public Logger makeNewLoggerInstance(String pName) {

		return (Logger) newInstance(pName);

	}

	public NaNaSecurityLog getInstance(Class clazz) throws NaNaLogConfigurationException {
		return getInstance(clazz.getName());
	}

	public NaNaSecurityLog getInstance(String name) throws NaNaLogConfigurationException {
		Logger tLog = loggerRepository.getLogger(name);
		// A logger that is not a NaNaSecurityLog is printed here, and the cast below then throws
		// ClassCastException.
		if (tLog instanceof NaNaSecurityLog == false) {
			System.out.println("name " + name);
			System.out.println("class " + tLog.getClass());
		}
		return (NaNaSecurityLog) tLog;
	}

	/**
	 * Return the configured {@link NaNaSecurityLog} constructor to be used for instance
	 * creatation.
	 *
	 * @return the constructor of the log implementation class
	 *
	 * @exception NaNaLogConfigurationException
	 *                if a suitable constructor cannot be returned
	 */
	protected Constructor getLogConstructor() throws NaNaLogConfigurationException {

		// Return the previously identified class and constructor
		if (logConstructor != null) {
			return logConstructor;
		}

		// Identify the <code>Log</code> implementation class to be used
		String logClassName =
				"com.welrivel.nana.util.logging.NaNaSecurityLogger";
		Class logClass = null;
		try {
			// A null context loader gives null here, which is reported as no suitable
			// implementation.
			logClass = loadClass(logClassName);
			if (logClass == null) {
				throw new NaNaLogConfigurationException("No suitable Log implementation for "
						+ logClassName);
			}
			if (!NaNaSecurityLog.class.isAssignableFrom(logClass)) {
				throw new NaNaLogConfigurationException("Class " + logClassName
						+ " does not implement Log");
			}
		} catch (Throwable t) {
			throw new NaNaLogConfigurationException(t);
		}

		// Optional setter that receives this factory after construction
		try {
			// The setFactory-style setter is optional. If it is absent, instances are used without
			// it.
			logMethod = logClass.getMethod("setLogFactory", logMethodSignature);
		} catch (Throwable t) {
			logMethod = null;
		}
		try {
			logConstructor = logClass.getConstructor(logConstructorSignature);
			return logConstructor;
		} catch (Throwable t) {
			throw new NaNaLogConfigurationException("No suitable Log constructor "
					+ logConstructorSignature + " for " + logClassName, t);
		}

	}

	public void release() {
		synchronized (loggerRepository) {
			// Only the repository is cleared. Attributes stay loaded.
			loggerRepository.clear();
		}
	}

	/**
	 * Load a class from the Thread context classloader, and finally Class.forName(name).
	 * Returns null if there is no context classloader.
	 *
	 * @param name
	 *            classname
	 */
	protected Class loadClass(String name) throws ClassNotFoundException {
		// A null result is possible only when there is no context class loader.
		ClassLoader threadCL = getContextClassLoader();

		if (threadCL != null) {
			try {
				return threadCL.loadClass(name);
			} catch (ClassNotFoundException ex) {

				// ignore exception
				return Class.forName(name);

			}
		}
		return null;

	}

	/**
	 * Clears the held references on finalization.
	 */
	protected void finalize() throws Throwable {

		attributes.clear();
		attributes = null;
		logConstructor = null;
		logConstructorSignature = null;

		logMethod = null;
		logMethodSignature = null;

		loggerRepository = null;

		super.finalize();

	}

}
