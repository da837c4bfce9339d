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
 * <p>
 * Creates log4j loggers
 * </p>
 */
public class NaNaLogFactoryImpl extends NaNaLogFactory implements LoggerFactory
{
	// ----------------------------------------------------------- Constructors
	public NaNaLogFactoryImpl()
	{

		// 创建一个RootLogger
		Logger tLogger = makeNewLoggerInstance("root");
		// 设定缺省Log等级
		tLogger.setLevel(Level.ALL);
		// 创建日志资料库实例
		loggerRepository = new NaNaLogRepository(tLogger, this);
	}

	// -------------------------------------------------- override methods
	private NaNaPropertiesType log_Properties = null;	
	/**
	 * Resolved once and cached in log_Properties. The value is the resource name loadAttributes
	 * reads.
	 */
	protected String getConfigFile()
	{
		if (log_Properties != null)
			return log_Properties.getValue();
		
		try
		{			
			// Same path as NANA_FACTORY_CONFIG. Without this resource the built-in LOG type is
			// used.
			InputStream tIs = getContextClassLoader().getResourceAsStream("META-INF/services/com.welrivel.nana.util.logging.NaNaLogFactory.config");
			if (tIs == null)
			{
				log_Properties = NaNaPropertiesType.LOG;
			}else{
				String tCustomConfig = null;
				BufferedReader tReader = null;
				try
				{
					tReader = new BufferedReader(new InputStreamReader(tIs));
					// Only the first line of the resource is read. Surrounding whitespace is
					// trimmed and the line names the properties file.
					tCustomConfig = tReader.readLine();
				}
				finally
				{
					if (tReader != null)
					{
						try
						{
							tReader.close();
						}
						catch (Exception ex)
                        {
	                        
                        }
					}						
				}
				log_Properties = new NaNaPropertiesType(tCustomConfig.trim());
			}
			
		}
		catch (Exception ex)
        {
            // Any failure while reading falls back to LOG instead of propagating.
            ex.printStackTrace();	        
			log_Properties = NaNaPropertiesType.LOG;
        }	
		return log_Properties.getValue();
	}
	protected void loadAttributes()
	{		
		// Called first so that log_Properties is set before the fallback lookup below uses it.
		String tFileName = getConfigFile();
		synchronized (this.attributes)
		{
			Properties tProperties = null;
			try
			{			
				URL tUrl = null;

				tUrl = getContextClassLoader().getResource(tFileName);

				// When the file is not on the classpath, the properties come from
				// NaNaPropertiesTable for the same type.
				if (tUrl == null)
				{
					System.out.println("[NaNaLogFactoryImpl] Loading property file [" + tFileName + "]");
					tProperties = NaNaPropertiesTable.getInstance().getProperties(this.log_Properties);
				}
				else
				{
					InputStream tIs = tUrl.openStream();
					try
					{
						System.out.println("[NaNaLogFactoryImpl] Loading property file " + tUrl);
						tProperties = new Properties();
						tProperties.load(tIs);
					}					
					finally
					{
						if (tIs != null)
						{
							try
							{
								tIs.close();
							}
							catch (Exception ex)
							{
								
							}
							tIs = null;
						}						
					}
				}
			}
			catch (Exception e)
			{
				e.printStackTrace();
				System.out.println("[NaNaLogFactoryImpl] Fail to load property file");
				// Last resort: loggers under com.welrivel.nana and test.com.dsc.nana at DEBUG, written
				// to a console appender C1.
				tProperties = new Properties();
				tProperties.setProperty("log4j.logger.com.dsc.nana","DEBUG, C1");
				tProperties.setProperty("log4j.logger.test.com.dsc.nana","DEBUG, C1");
				tProperties.setProperty("log4j.appender.C1","org.apache.log4j.ConsoleAppender");
				tProperties.setProperty("log4j.appender.C1.layout","org.apache.log4j.PatternLayout");
				// For example: "12:34:56,789 DEBUG [NaNaLogFactory] [getFactory] text". %c{1}
				// keeps only the last part of the logger name, and %M is the calling method.
				tProperties.setProperty("log4j.appender.C1.layout.ConversionPattern","%d{ABSOLUTE} %-5p [%c{1}] [%M] %m%n");
			}
			
			// This merges into the existing attributes. Keys dropped from the file keep their
			// earlier values across reloads.
			this.attributes.putAll(tProperties);
		}
	}

	/**
	 * Return the configuration attribute with the specified name (if any), or
	 * <code>null</code> if there is no such attribute.
	 * <p>
	 * Note: override the corresponding method in NaNaLogFactory, these methods
	 * return properties about this log4j instance.
	 * </p>
	 * 
	 * @param pName
	 *            Name of the attribute to return
	 */
	public Object getAttribute(String pName)
	{
		Object tName = null;
		synchronized (this.attributes)
		{
			tName = this.attributes.get(pName);
		}
		return tName;
	}

	/**
	 * Set the configuration attribute with the specified name. Calling this
	 * with a <code>null</code> value is equivalent to calling
	 * <code>removeAttribute(name)</code>.
	 * <p>
	 * Note: override the corresponding method in NaNaLogFactory, these methods
	 * return properties about this log4j instance.
	 * </p>
	 * 
	 * @param pName
	 *            Name of the attribute to change * @param pValue New value of
	 *            the attribute
	 */
	public void setAttribute(String pName, Object pValue)
	{

		synchronized (this.attributes)
		{
			// Properties rejects null values, so null is mapped to a removal. The nested lock in
			// removeAttribute is the same monitor and is reentrant.
			if (pValue == null)
			{
				removeAttribute(pName);
			}
			else
			{
				this.attributes.put(pName, pValue);
			}
		}
	}

	/**
	 * Remove any configuration attribute associated with the specified name. If
	 * there is no such attribute, no action is taken.
	 * 
	 * @param pName
	 *            Name of the attribute to remove
	 */
	public void removeAttribute(String pName)
	{

		synchronized (this.attributes)
		{
			this.attributes.remove(pName);
		}
	}

	/**
	 * Return an array containing the names of all currently defined
	 * configuration attributes. If there are no such attributes, a zero length
	 * array is returned.
	 * <p>
	 * Note: override the corresponding method in NaNaLogFactory, these methods
	 * return properties about this log4j instance.
	 * </p>
	 */
	public String[] getAttributeNames()
	{
		String[] results = null;

		synchronized (this.attributes)
		{
			Set tKeySet = this.attributes.keySet();

			// Sized from the key set while the lock is held, so the array matches the keys.
			results = new String[tKeySet.size()];

			tKeySet.toArray(results);
		}

		return results;
	}

	/**
	 * Create loggers
	 */
	protected void config()
	{
		PropertyConfigurator tPropertyConfigurator = new PropertyConfigurator();
		// Lock order is attributes, then loggerRepository. Any other code that takes both must
		// follow this order.
		synchronized (this.attributes)
		{
			synchronized (this.loggerRepository)
			{
				// Clears the previous setup, including its appenders, before the reload applies
				// the new attributes.
				this.loggerRepository.resetConfiguration();
				// Points PropertyConfigurator at this class so the loggers it creates are
				// NaNaLogger. Without that, the cast in getInstance would fail.
				if (!this.attributes.containsKey("log4j.loggerFactory"))
				{
					System.out.println("not contain log4j.loggerFactory");
					this.attributes.put("log4j.loggerFactory", this.getClass().getName());
					System.out.println("Set to default " + this.attributes.get("log4j.loggerFactory"));
				}
				tPropertyConfigurator.doConfigure(this.attributes, this.loggerRepository);
			}
		}
	}

	// -------------------------------------------------- private methods
	/**
	 * <p>
	 * 获取NaNaLogRepository实例
	 * </p>
	 * 
	 * @return
	 */
	protected NaNaLogRepository getNaNaLogRepository()
	{
		return this.loggerRepository;
	}

	/**
	 * <p>
	 * 创建Log4j logger instance
	 * </p>
	 * 
	 * @param pName
	 * @return
	 * @throws NaNaLogConfigurationException
	 */
	protected NaNaLog newInstance(String pName) throws NaNaLogConfigurationException
	{
		NaNaLog instance = null;
		try
		{
			Object[] params = new Object[1];
			params[0] = pName;
			// The constructor takes the logger name. setLogFactory, if the class has it, receives
			// this factory through the same array.
			instance = (NaNaLog) getLogConstructor().newInstance(params);
			if (logMethod != null)
			{
				params[0] = this;
				logMethod.invoke(instance, params);
			}
			return instance;
		} catch (Throwable t)
		{
			// Any Throwable, including a class that is missing or of the wrong type, is wrapped.
			throw new NaNaLogConfigurationException(t);
		}
	}

	/**
	 * <p>
	 * 记录器生成工厂
	 * </p>
	 * 构造一个关联指定名称的Logger对象
	 * 
	 * @param pName
	 *            名称
	 * 
	 * @return 指定名称的Logger实例的引用
	 * 
	 */
	public Logger makeNewLoggerInstance(String pName)
	{
		// log4j LoggerFactory hook. The repository creates every logger through this method.
		return (Logger) newInstance(pName);
	}

	/**
	 * Construct (if necessary) and return a <code>Log</code> instance, using
	 * the factory's current set of configuration attributes.
	 * <p>
	 * <strong>NOTE</strong> - Depending upon the implementation of the
	 * <code>LogFactory</code> you are using, the <code>Log</code> instance
	 * you are returned may or may not be local to the current application, and
	 * may or may not be returned again on a subsequent call with the same name
	 * argument.
	 * </p>
	 * 
	 * @param clazz
	 *            Class for which a suitable Log name will be derived
	 * 
	 * @exception NaNaLogConfigurationException
	 *                if a suitable <code>Log</code> instance cannot be
	 *                returned
	 */
	public NaNaLog getInstance(Class clazz) throws NaNaLogConfigurationException
	{
		return getInstance(clazz.getName());
	}

	/**
	 * Construct (if necessary) and return a <code>Log</code> instance, using
	 * the factory's current set of configuration attributes.
	 * <p>
	 * <strong>NOTE</strong> - Depending upon the implementation of the
	 * <code>LogFactory</code> you are using, the <code>Log</code> instance
	 * you are returned may or may not be local to the current application, and
	 * may or may not be returned again on a subsequent call with the same name
	 * argument.
	 * </p>
	 * 
	 * @param pName
	 *            Logical name of the <code>Log</code> instance to be
	 *            returned (the meaning and use of a name when creating Apache
	 *            NaNaLog instances is implementation specific)
	 * 
	 * @exception NaNaLogConfigurationException
	 *                if a suitable <code>Log</code> instance cannot be
	 *                returned
	 */
	public NaNaLog getInstance(String pName) throws NaNaLogConfigurationException
	{
		Logger tLog = loggerRepository.getLogger(pName);
		// A logger of another type is reported on the console, and the cast below then throws
		// ClassCastException.
		if (!(tLog instanceof NaNaLog))
		{
			System.out.println("name " + pName);
			System.out.println("class " + tLog.getClass());
		}

		return (NaNaLog) tLog;
	}

	/**
	 * <p>
	 * get constructor of NaNaLog
	 * </p>
	 * 
	 * @return
	 * @throws NaNaLogConfigurationException
	 */
	protected Constructor getLogConstructor() throws NaNaLogConfigurationException
	{
		// Resolved once per factory. logMethod is looked up only on this first call as well.
		if (logConstructor != null)
		{
			return logConstructor;
		}
		String logClassName = "com.welrivel.nana.util.logging.NaNaLogger";
		Class logClass = null;
		try
		{
			logClass = loadClass(logClassName);
			// loadClass returns null when there is no context class loader.
			if (logClass == null)
			{
				throw new NaNaLogConfigurationException("No suitable Log implementation for " + logClassName);
			}
			if (!NaNaLog.class.isAssignableFrom(logClass))
			{
				throw new NaNaLogConfigurationException("Class " + logClassName + " does not implement Log");
			}
		} catch (Throwable t)
		{
			throw new NaNaLogConfigurationException(t);
		}

		try
		{
			// setLogFactory is optional. Without it logMethod stays null and newInstance skips
			// that call.
			logMethod = logClass.getMethod("setLogFactory", logMethodSignature);
		} catch (Throwable t)
		{
			logMethod = null;
		}

		try
		{
			logConstructor = logClass.getConstructor(logConstructorSignature);
			return logConstructor;
		} catch (Throwable t)
		{
			throw new NaNaLogConfigurationException("No suitable Log constructor " + logConstructorSignature + " for "
					+ logClassName, t);
		}
	}

	/**
	 * Release any internal references to previously created
	 * <code>Log</code> instances returned by this factory. This is useful
	 * environments like servlet containers, which implement application
	 * reloading by throwing away a ClassLoader. Dangling references to objects
	 * in that class loader would prevent garbage collection.
	 */
	public void release()
	{
		// Loggers created after this call are new instances. References to earlier ones are no
		// longer held here.
		synchronized (this.loggerRepository)
		{
			this.loggerRepository.clear();
		}
	}

	/**
	 * <p>
	 * Load NaNaLog implement class
	 * </p>
	 * 
	 * @return the class loaded, or null if there is no context class loader
	 * @throws ClassNotFoundException
	 *             if the class cannot be found
	 */
	protected Class loadClass(final String name) throws ClassNotFoundException
	{
		// Tries the context loader first, then Class.forName with this class's loader.
		ClassLoader threadCL = getContextClassLoader();

		if (threadCL != null)
		{
			try
			{
				return threadCL.loadClass(name);
			} catch (ClassNotFoundException ex)
			{
				return Class.forName(name);
			}
		}
		return null;
	}

	// ---------------------------------------------------------- Instance Variables

	/**
	 * The log repository
	 */
	protected NaNaLogRepository loggerRepository = null;

	/** Configuration attributes for log4j. */
	protected Properties attributes = new Properties();

	/** Constructor for the logger instance. */
	protected Constructor logConstructor = null;

	/** Constructor signature for the creating logger instances. */
	protected Class logConstructorSignature[] = { "".getClass() };

	/** Method for configuring the logger instances. */
	protected Method logMethod = null;

	/** Signature for configuring the logger instances. */
	protected Class logMethodSignature[] = { NaNaLogFactory.class };

	// -------------------------------------------------- finalize()
	/**
	 * Resets Log4j configuration attributes.
	 */
	protected void finalize() throws Throwable
	{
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
