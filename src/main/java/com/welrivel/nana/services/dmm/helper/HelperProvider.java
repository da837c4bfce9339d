package com.welrivel.nana.services.dmm.helper;

import com.welrivel.nana.domain.dmm.helper.DomainDataHelper;

import commonj.sdo.helper.CopyHelper;
import commonj.sdo.helper.DataFactory;
import commonj.sdo.helper.DataHelper;
import commonj.sdo.helper.EqualityHelper;
import commonj.sdo.helper.HelperContext;
import commonj.sdo.helper.TypeHelper;
import commonj.sdo.helper.XMLHelper;
import commonj.sdo.helper.XSDHelper;
import commonj.sdo.impl.ExternalizableDelegator;

import java.util.HashMap;
import java.util.Map;

/**
 * Singleton that creates each SDO helper on first request and keeps it in a per-instance cache
 * keyed by the constants below; later calls return the same object.
 */
public class HelperProvider 
{
	// keys used to retrieve helpers from cache
	public static final String TYPE_HELPER_KEY = "TYPE_HELPER_KEY";
	public static final String XSD_HELPER_KEY = "XSD_HELPER_KEY";
	public static final String DATA_FACTORY_KEY = "DATA_FACTORY_KEY";
	public static final String DATA_HELPER_KEY = "DATA_HELPER_KEY";
	public static final String EQUALITY_HELPER_KEY = "EQUALITY_HELPER_KEY";
	public static final String XML_HELPER_KEY = "XML_HELPER_KEY";
	// the cache in which the helpers are stored
	private Map<String,Object> cache = new HashMap<String,Object>();
	// instance of this class
	private static HelperProvider INSTANCE = getInstance();
	
	/**
	 * Returns a unique HelperProvider object.
	 * @return HelperProvider
	 */
	private static HelperProvider getInstance()
	{
		// Called from INSTANCE's own static initializer while INSTANCE is still null, so this is
		// where the single instance is created.
		if (INSTANCE == null)
		{
			INSTANCE = new HelperProvider();
		}
		
		return INSTANCE;
	}
	
	/**
	 * Private Constructor to disable instanciation of this class. 
	 *
	 */
	private HelperProvider() 
	{
		// dummy constructor to prevent instanciation
	}
	
	/**
	 * Returns an implementation of the copyHelper.
	 * 
	 * @return CopyHelper not implemented
	 */
	public CopyHelper copyHelper()
	{
		return null;
	}
	
	/**
	 * Returns an implementation of the dataFactory.
	 * 
	 * @return DataFactory
	 */
	public DataFactory dataFactory()
	{
		// Each key must belong to one accessor only; the cast on return would fail if another
		// accessor stored a different type under it.
		Object tObj = getCache().get(DATA_FACTORY_KEY);
		
		if (null == tObj)
		{
			tObj = new DataFactoryImpl();
			getCache().put(DATA_FACTORY_KEY, tObj);			
		}
		
		return (DataFactory)tObj;
	}
	
	/**
	 * Returns an implementation of the dataHelper.
	 * 
	 * @return DataHelper 
	 */
	public DataHelper dataHelper()
	{
		Object tObj = getCache().get(DATA_HELPER_KEY);
		
		if (null == tObj)
		{
			// Stores a DomainDataHelper, not DataHelperImpl, so the cast below requires
			// DomainDataHelper to implement DataHelper.
			tObj = new DomainDataHelper();
			getCache().put(DATA_HELPER_KEY, tObj);			
		}
		
		return (DataHelper)tObj;
	}
	
	/**
	 * Returns an implementation of the equalityHelper.
	 * 
	 * @return EqualityHelper 
	 */
	public EqualityHelper equalityHelper()
	{
		Object tObj = getCache().get(EQUALITY_HELPER_KEY);
		
		if (null == tObj)
		{
			tObj = new EqualityHelperImpl();
			getCache().put(EQUALITY_HELPER_KEY, tObj);			
		}
		
		return (EqualityHelper)tObj;
	}
	

	public ExternalizableDelegator.Resolvable resolvable() {
		return null;
	}

	public ExternalizableDelegator.Resolvable resolvable(Object pObject) {
		return null;
	}

	/**
	 * Returns an implementation of the typeHelper.
	 * 
	 * @return TypeHelper  
	 */
	public TypeHelper typeHelper()
	{
		Object tObj = getCache().get(TYPE_HELPER_KEY);
		
		if (null == tObj)
		{
			tObj = new TypeHelperImpl();
			getCache().put(TYPE_HELPER_KEY, tObj);			
		}
		
		return (TypeHelper)tObj;
	}

	/**
	 * Returns an implementation of the xmlHelper.
	 * 
	 * @return XmlHelper  
	 */
	public XMLHelper xmlHelper()
	{
		Object tObj = getCache().get(XML_HELPER_KEY);
		
		if (null == tObj)
		{
			tObj = new XmlHelperImpl();
			getCache().put(XML_HELPER_KEY, tObj);			
		}
		
		return (XMLHelper)tObj;
	}
		
	/**
	 * Returns an implementation of the xsdHelper.
	 * 
	 * @return XsdHelper  
	 */
	public XSDHelper xsdHelper()
	{
		Object tObj = getCache().get(XSD_HELPER_KEY);
		
		if (null == tObj)
		{
			tObj = new XSDHelperImpl();
			getCache().put(XSD_HELPER_KEY, tObj);			
		}
		
		return (XSDHelper)tObj;
	}
	
	// static fields and methods
	/**
	 * Returns the current default HelperContext
	 */
	public static HelperContext getDefaultContext()
	{
		// INSTANCE is declared before defaultContext, so both are set once class initialization
		// has finished.
		return INSTANCE.helperContext();
	}

	// instance methods and classes
	/**
	 * Returns the current default HelperContext.
	 * 
	 */
	HelperContext helperContext()
	{
		return defaultContext;
	}

	/**
	 * The default HelperContext.
	 *
	 */
	static HelperContext defaultContext = new DefaultHelperContext();
	
	/**
	 * Default HelperContext implementation class
	 * 
	 *
	 */
	static class DefaultHelperContext implements HelperContext
	{
		/**
		 * Every context getter goes through INSTANCE, so all callers share the singleton's cached
		 * helpers.
		 */
		public CopyHelper getCopyHelper()
		{
			return INSTANCE.copyHelper();
		}
	
		public DataFactory getDataFactory()
		{
			return INSTANCE.dataFactory();
		}
	
		public DataHelper getDataHelper()
		{
			return INSTANCE.dataHelper();
		}
	
		public EqualityHelper getEqualityHelper()
		{
			return INSTANCE.equalityHelper();
		}
	
		public TypeHelper getTypeHelper()
		{
			return INSTANCE.typeHelper();
		}
	
		public XMLHelper getXMLHelper()
		{
			return INSTANCE.xmlHelper();
		}
		
		public XSDHelper getXSDHelper()
		{
			return INSTANCE.xsdHelper();
		}
	}
	
	/**
	 * Returns the helper cache, creating it if it does not exist.
	 * 
	 * @return the map in which the helpers are stored
	 */
	private Map<String,Object> getCache() 
	{
		if (cache == null)
		{
			cache = new HashMap<String,Object>();
		}
		
		return cache;
	}
	
}
