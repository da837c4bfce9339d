package com.welrivel.javasoft.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Properties;
import java.util.logging.Logger;

public class PropertyReader 
{ 
	private static final Logger log = Logger.getLogger("com.welrivel." +
	"javasoft.utils.PropertyReader");
	public static final String CUST_EFGP_HOME = "CUST_EFGP_HOME";
	public static final String CUST_EFGP_PROPERTIES = "custEFGP.properties";

	private static PropertyReader instance; 
	private Properties properties; 
   
	private PropertyReader(){} 

	/**
	 * The first call creates the instance and loads the file. Later calls return it without
	 * reloading.
	 */
	public static PropertyReader getInstance() 
	{ 
		if (instance == null) 
		{ 
			instance = new PropertyReader(); 
			instance.load(); 
		} 
		return instance; 
	} 
    
	/**
	 * Reads CUST_EFGP_HOME, falling back to C:\Cust_EFGP_Home when it is unset or empty, then
	 * loads <home>\conf\custEFGP.properties. For example, home D:\efgp gives
	 * D:\efgp\conf\custEFGP.properties.
	 */
	protected void load()
	{
		String custEFGPHomePath = System.getenv(CUST_EFGP_HOME);
		log.info("取得系統變數" + CUST_EFGP_HOME + ": " + custEFGPHomePath);
		if (custEFGPHomePath == null || custEFGPHomePath.equals(""))
		{
			log.info("系統變數" + CUST_EFGP_HOME + 
			"未設定，採用預設值C:\\CUST_EFGP_HOME");
			custEFGPHomePath = "C:" + File.separatorChar + "Cust_EFGP_Home";
		}
		String custEFGPPropertyPath = custEFGPHomePath + File.separatorChar + 
			"conf" + File.separatorChar + CUST_EFGP_PROPERTIES;
		log.info(CUST_EFGP_PROPERTIES + "設定檔路徑: " + custEFGPPropertyPath);
		File custEFGPPropertyFile = new File(custEFGPPropertyPath);
		// A missing file fails with IllegalStateException before any Properties object is created.
		if (! custEFGPPropertyFile.exists())
		{
			throw new IllegalStateException(CUST_EFGP_PROPERTIES + 
				"不存在！！");
		}
		properties = new Properties(); 
		try (FileInputStream in = new FileInputStream(custEFGPPropertyFile))
		{ 
			properties.load(in); 
		} 
		catch (FileNotFoundException ex) 
		{ 
			// I/O failures are rethrown unchecked, so callers of getInstance need no checked
			// handling.
			throw new RuntimeException(ex); 
		}
		catch (IOException ex) 
		{ 
			throw new RuntimeException(ex); 
		}
	}

	public String getProperty(String key)
	{
		return this.getProperties().getProperty(key); 
	} 
    
	/**
	 * The cast is safe because Properties.load only stores String keys.
	 */
	public String[] getPropertyNames()
	{ 
		return this.getProperties().keySet().toArray( 
		new String[0]); 
	} 
    
	public Properties getProperties() { 
		return this.properties; 
	} 
}
