package com.welrivel.nana.domain.util.jdbc;

import com.welrivel.nana.domain.form.DataAccessDefinition;
import com.welrivel.nana.domain.form.DataBaseType;
import com.welrivel.nana.util.SystemException;
import com.welrivel.nana.util.logging.NaNaLog;
import com.welrivel.nana.util.logging.NaNaLogFactory;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.commons.io.IOUtils;

/**
 * Provides database connection for NaNa access definitions which are predefined in the 
 * file of DatabaseDriver.properties
 * 1. Provides static utility methods for releasing database resources.
 * 2. If the kind of database is oracle or oracle oci, the oracle service name is used as database name.
 * 3. Driver class and URL template can be overridden per access definition in NaNaCustomConn.properties.
 * 
 */
public class ConnectionProvider {

	/**
	 * File name of the optional override file, looked up in the conf directory under nana.home.
	 */
	public static final String CUSTOM_PROPERTY_TYPE_KEY = "NaNaCustomConn.properties";

    /**
     * Key of driver class name in database driver property file.
     */
    public static final String DRIVER_CLASS_NAME = "driverClassName";
    
    /**
     * Key of URL template in database driver property file.
     */
    public static final String URL_TEMPLATE = "urlTemplate";
    
    /**
     * Key of defaultPort in database driver property file.
     */
    public static final String DEFAULT_PORT = "defaultPort";
    
    /**
     * Singleton instance.
     */
    private static volatile ConnectionProvider instance;
    
    /**
     * log instance
     */
    private static NaNaLog log = NaNaLogFactory.getLog(ConnectionProvider.class);
    
    /**
     * Loaded once at construction; null when nana.home is unset or the file cannot be read, which
     * turns off per-definition overrides for the life of the singleton.
     */
    private Properties customConnUrldatabaseProperties;
    
    /**
     * Returned the ConnectionProvider instance.
     * 
     * @return the ConnectionProvider singleton instance.
     */
    public static synchronized ConnectionProvider getInstance() {
        // The instance is built once per class loader and both properties files are read only in
        // the constructor, so edits to either file take effect only after a restart.
        if (instance == null) {
            synchronized (ConnectionProvider.class) {
                if (instance == null) {
                    instance = new ConnectionProvider();
                }
            }
        }
        return instance;
    }
    
    /**
     * Releases DB resources that held by Connection, Statement and ResultSet.
     * 
     * @param pConnection specified DB Connection. 
     * @param pStatement specified Statement.
     * @param pResultSet specified ResultSet.
     */
    public static void releaseResource(Connection pConnection, Statement pStatement, ResultSet pResultSet) {
        // Closes the result set, then the statement, then the connection. Each close swallows
        // SQLException so that one failure does not stop the later closes. Any argument may be
        // null.
        if (pResultSet != null) {
            try {
                pResultSet.close();
            } catch (SQLException ignored) {}
        }
        if (pStatement != null) {
            try {
                pStatement.close();
            } catch (SQLException ignored) {}
        }
        if (pConnection != null) {
            try {
                pConnection.close();
            } catch (SQLException ignored) {}
        }
    }
    
    /**
     * Releases DB resources that held by Statement and ResultSet.
     * 
     * @param pStatement specified Statement.
     * @param pResultSet specified ResultSet.
     */
    public static void releaseResource(Statement pStatement, ResultSet pResultSet) {
        // Same order as above, but the connection is left open for the caller.
        if (pResultSet != null) {
            try {
                pResultSet.close();
            } catch (SQLException ignored) {}
        }
        if (pStatement != null) {
            try {
                pStatement.close();
            } catch (SQLException ignored) {}
        }
    }
    
    /**
     * Releases DB resources that held by Connection, Statement and ResultSets.
     * 
     * @param pConnection specified DB Connection.
     * @param pStatements specified Statements.
     * @param pResultSets specified ResultSets.
     */
    public static void releaseResources(Connection pConnection, Statement[] pStatements, ResultSet[] pResultSets) {
        // Null arrays, empty arrays and null elements are skipped. Every result set is closed
        // before any statement, and the connection is closed last.
        if (pResultSets != null && pResultSets.length > 0) {
            for (int i = 0; i < pResultSets.length; i++) {
                if (pResultSets[i] != null) {
                    try {
                        pResultSets[i].close();
                    } catch (SQLException ignored) {}
                }
            }
        }
        if (pStatements != null && pStatements.length > 0) {
            for (int i = 0; i < pStatements.length; i++) {
                if (pStatements[i] != null) {
                    try {
                        pStatements[i].close();
                    } catch (SQLException ignored) {}
                }
            }
        }        
        if (pConnection != null) {
            try {
                pConnection.close();
            } catch (SQLException ignored) {}
        }

    }
    
    
    /**
     * The default database properties.
     */
    private Properties databaseProperties;
    
    /**
     * Driver properties cached by their key prefix.
     */
    private Map<String, Map<String, String>> prefixCache = new ConcurrentHashMap<String, Map<String, String>>();
    private Map<String, Map<String, String>> customCache = new ConcurrentHashMap<String, Map<String, String>>();
    private static final String PROPERTY_PATH_KEY_VALUE = "nana.home";
    private static final String SUBDIR = "conf";
    private static final String COLON = "/";
    
    /**
     * Default constructor.
     */
   
    private ConnectionProvider() {
        // If the load fails, these properties are empty rather than null, so later lookups find no
        // driver entries.
        Properties tDatabaseProperties = new Properties();
        InputStream tInputStream = null;
        try {
           tInputStream = ConnectionProvider.class.getResourceAsStream("/resources/DatabaseDriver.properties");
            URL tResourceUrl = ConnectionProvider.class.getResource("/resources/DatabaseDriver.properties");
            if (log.isInfoEnabled()) {
                log.info("DatabaseDriver.properties URL = " + tResourceUrl.toExternalForm());
            }
             tDatabaseProperties.load(tInputStream);
        } catch (IOException e) {
            log.error("Can't load property file : DatabaseDriver.properties", e);
        } finally {
            IOUtils.closeQuietly(tInputStream);
        }
        this.databaseProperties = tDatabaseProperties;
        
        // A missing nana.home or override file is not an error here; it only turns off the
        // per-definition overrides.
        try {            
        	customConnUrldatabaseProperties = getProperties();
        } catch (SystemException e) {
        	customConnUrldatabaseProperties = null;
            if (log.isInfoEnabled()) {
                log.info("NaNaCustomConn.properties not found, we skip it.");
            }            
        }        
    }
    
    /**
     * Returned DB Connection of the database described by the specified DataAccessDefinition.
     * 
     * @param pDataAccessDef specified DataAccessDefinition object.
     * @return DB Connection. 
     * @throws Exception If there are any errors occurs.
     */
    public Connection getDatabaseConnection(DataAccessDefinition pDataAccessDef) throws Exception {    
        // Type names are matched in upper case, but the original text is passed on and lowered
        // later to build the driver.<type>. key.
        String tDatabaseType = pDataAccessDef.getDataBaseType().toString();
        
        Connection tConnection = null;
        String tDatabaseTypeLabel = tDatabaseType.toUpperCase();
        // For Oracle and Oracle OCI the service name is passed in the database name slot, so it
        // fills {2} of the URL template and no {3} argument is added.
        if (tDatabaseTypeLabel.equals("ORACLE") || tDatabaseTypeLabel.equals("ORACLE_OCI")) {
            tConnection = getDatabaseConnection(tDatabaseType, pDataAccessDef.getHostName(), String
                            .valueOf(pDataAccessDef.getPortNumber()), pDataAccessDef.getOracleServiceName(), null, pDataAccessDef
                            .getUser(), pDataAccessDef.getPasswordDecoded(), pDataAccessDef.getId());
        } else if (tDatabaseTypeLabel.equals("INFORMIX")) {
            // Informix passes the database name as {2} and the value of getOracleServiceName as
            // {3}.
            return getDatabaseConnection(tDatabaseType, pDataAccessDef.getHostName(), Integer.toString(pDataAccessDef
                            .getPortNumber()), pDataAccessDef.getDataBaseName(), pDataAccessDef
                            .getOracleServiceName(), pDataAccessDef.getUser(), pDataAccessDef.getPasswordDecoded(), pDataAccessDef.getId());
        } else {
            // This overload passes a null definition ID, so overrides from
            // NaNaCustomConn.properties apply only to the Oracle, Oracle OCI and Informix branches
            // above.
            tConnection = getDatabaseConnection(tDatabaseType, pDataAccessDef.getHostName(), String
                            .valueOf(pDataAccessDef.getPortNumber()), pDataAccessDef.getDataBaseName(), pDataAccessDef
                            .getUser(), pDataAccessDef.getPasswordDecoded());
        }

        return tConnection;
    }

    /**
     * Returned DB Connection of specified database for given parameters. this method is calling
     * getDatabaseConnection(pDatabaseType, pHost, pPortNumber, pDatabaseName, null, pUserId, pPassword, null).
     * @param pDatabaseType 
     * @param pHost 
     * @param pPortNumber 
     * @param pDatabaseName 
     * @param pUserId 
     * @param pPassword 
     * @throws Exception If there are any errors occurs.
     * @return DB Connection of specified database.
     */    
    public Connection getDatabaseConnection(String pDatabaseType, String pHost, String pPortNumber, 
                                            String pDatabaseName, String pUserId, String pPassword)
            throws Exception {
        return getDatabaseConnection(pDatabaseType, pHost, pPortNumber, pDatabaseName, null, pUserId, pPassword, null);
    }
    
    /**
     * Returned DB Connection of the specified informix database for given parameters. this method is calling
     * getDatabaseConnection(informix, pHost, pPortNumber, pDatabaseName, pInformixServer, pUserId, pPassword, null).
     * @param pHost 
     * @param pPortNumber 
     * @param pDatabaseName 
     * @param pInformixServer 
     * @param pUserId 
     * @param pPassword 
     * @throws Exception If there are any errors occurs.
     * @return DB Connection of the specified informix database.
     */
    public Connection getInformixConnection(String pHost, String pPortNumber, String pDatabaseName, String pInformixServer,
    		                                String pUserId, String pPassword) throws Exception {
    	return getDatabaseConnection("informix", pHost, pPortNumber, pDatabaseName, pInformixServer, pUserId, pPassword, null);
    }

    /**
     * Test if can connection to the specified database with given parameters.
     * 
     * @param pDatabaseType 
     * @param pHost 
     * @param pPortNumber 
     * @param pDatabaseName 
     * @param pUserId 
     * @param pPassword 
     * @return boolean.
     * @throws Exception If any exception.
     */
    public boolean testDatabaseConnection(String pDatabaseType, String pHost, String pPortNumber, String pDatabaseName, String pUserId, String pPassword)
        throws Exception {
        boolean tConnecting = false;
        // An unreachable database or a rejected login throws from here rather than yielding false;
        // false comes only from a null connection.
        Connection tConnection = getDatabaseConnection(pDatabaseType, pHost, pPortNumber, pDatabaseName, null, pUserId, pPassword, null);
        if (tConnection != null) { 
            tConnecting = true;
            try {
                tConnection.close();
            } catch (SQLException ignore) {
            }
        }
        else
            tConnecting = false;
        return tConnecting;
    }
    /**
     * Test if can connection to the specified database with given parameters.
     * 
     * @param pDataAccessDef specified DataAccessDefinition.
     * @throws Exception If any exception.
     * @return boolean if database if connected.
     */
    public boolean testDatabaseConnection(DataAccessDefinition pDataAccessDef) throws Exception {
        boolean tConnecting = false;
        // Same rule: a connection failure is thrown, not reported as false.
        Connection tConnection = getDatabaseConnection(pDataAccessDef);
        if (tConnection != null) { 
            tConnecting = true;
            try {
                tConnection.close();
            } catch (SQLException ignore) {
            }
        }
        else
            tConnecting = false;
        return tConnecting;
    }
    
    /**
     * Test if can connection to the specified informix database with given parameters.
     * @param pHost 
     * @param pPortNumber 
     * @param pDatabaseName 
     * @param pInformixServer 
     * @param pUserId 
     * @param pPassword 
     * @throws Exception If any exception.
     * @return boolean if database if connected.
     */
    public boolean testInformixConnection(String pHost, String pPortNumber, String pDatabaseName, String pInformixServer, 
    		                              String pUserId, String pPassword) throws Exception {
        boolean tConnecting = false;
        Connection tConnection = getInformixConnection(pHost, pPortNumber, pDatabaseName, pInformixServer, pUserId, pPassword);
        if (tConnection != null) { 
            tConnecting = true;
            try {
                tConnection.close();
            } catch (SQLException ignore) {
            }
        }
        else
            tConnecting = false;
        return tConnecting;
    }
    
    /**
     * Returned th DB Connection of specified database for given parameters.
     * 
     * @param pDatabaseType database type
     * @param pHost host 
     * @param pPortNumber port number 
     * @param pDatabaseName NaNa database name
     * @param pServiceName database service name
     * @param pUserId user id of database
     * @param pPassword password of database
     * @return DB connection
     * @throws Exception If there are any errors occurs.
     */
    private Connection getDatabaseConnection(String pDatabaseType, String pHost, 
                                             String pPortNumber, String pDatabaseName, String pServiceName,
                                             String pUserId, String pPassword,String tDataAcsDefID) throws Exception {
        // Type and host are required. Database name, port, user and password may be null here.
        if ((pDatabaseType == null) || ("".equals(pDatabaseType)))
            throw new IllegalArgumentException("The argument 'pDatabaseType' cannot be null or empty string.");
        if ((pHost == null) || ("".equals(pHost)))
            throw new IllegalArgumentException("The argument 'pHost' cannot be null or empty string.");

        Connection tConnection = null;
        if (databaseProperties != null) {
        	
            String tDatabaseType = pDatabaseType.toLowerCase();
            String tDataBaseName = pDatabaseName;
           
            StringBuilder tKeyPrefixBuf = null;
            Map<String, String> tPrefixMap = null;
            Map<String, String> tCustomMap = null;
            // Override keys have the form <id>.driver.<type>.<key>, for example
            // 42.driver.oracle.urlTemplate. Only the fourth dot-separated segment is kept as the
            // key, so the ID and type must not contain dots.
            if(tDataAcsDefID != null && customConnUrldatabaseProperties !=null){
            	String tCostomPrefixBuf = tDataAcsDefID + ".driver."+ tDatabaseType + '.';
            	
            	tCustomMap = customCache.get(tCostomPrefixBuf);
            	
            	if(tCustomMap == null){
            		boolean isCustomExist = false;
            		tCustomMap = new HashMap<String, String>();
            		Enumeration tDbPropertyNames = customConnUrldatabaseProperties.propertyNames();
            		while (tDbPropertyNames.hasMoreElements()) {
            			String tPropertyName = (String) tDbPropertyNames.nextElement();
            			
            			if (tPropertyName.startsWith(tCostomPrefixBuf)) {
            				String tKey = tPropertyName.split("\\x2E")[3];
            				String tValue = customConnUrldatabaseProperties.getProperty(tPropertyName);
            				tCustomMap.put(tKey, tValue);
            				isCustomExist = true;
            			}
            			if (log.isDebugEnabled()) {
            				String tValue = customConnUrldatabaseProperties.getProperty(tPropertyName);
            				log.debug("property [" + tPropertyName + "] of = " + tValue);
            			}
            		}
            		// Only a non-empty result is cached, so a definition without overrides rescans
            		// the override properties on every call.
            		if(isCustomExist){
            			customCache.put(tCostomPrefixBuf, tCustomMap);
            		}
            	}
            }
            
            // Default keys have the form driver.<type>.<key>, for example
            // driver.mssql.defaultPort. The third dot-separated segment becomes the map key.
            tKeyPrefixBuf = new StringBuilder().append("driver.").append(tDatabaseType).append('.');           
            tPrefixMap = prefixCache.get(tKeyPrefixBuf.toString());

            // Unlike the override map, an empty result is cached too, so each type is scanned at
            // most once.
            if (tPrefixMap == null) {
                tPrefixMap = new HashMap<String, String>();
                Enumeration tDbPropertyNames = databaseProperties.propertyNames();
                while (tDbPropertyNames.hasMoreElements()) {
                    String tPropertyName = (String) tDbPropertyNames.nextElement();
                    if (tPropertyName.startsWith(tKeyPrefixBuf.toString())) {
                        String tKey = tPropertyName.split("\\x2E")[2];
                        String tValue = databaseProperties.getProperty(tPropertyName);
                        tPrefixMap.put(tKey, tValue);
                        if (log.isDebugEnabled()) {
                            log.debug("property [" + tKey + "] of " + tKeyPrefixBuf + " = " + tValue);
                        }
                    }
                }
                // cache the tPRefixMap 
                prefixCache.put(tKeyPrefixBuf.toString(), tPrefixMap);
            }

            // A null, empty or "0" port falls back to the defaultPort of the type. A definition
            // with port 0 therefore uses the default. The port is a String, so MessageFormat
            // inserts it as written, e.g. 1521 and not 1,521.
            if (pPortNumber == null || "".equals(pPortNumber) || "0".equals(pPortNumber))
                pPortNumber = tPrefixMap.get(DEFAULT_PORT);

            // Template arguments are {0} host, {1} port and {2} database name, plus {3} service
            // name only when one is given.
            List tArguments = new ArrayList();
            tArguments.add(pHost);
            tArguments.add(pPortNumber);
            // For Sybase, a name such as pubs;charset=utf8 is split. pubs fills {2}, and
            // ;charset=utf8 is appended after the formatted URL. A semicolon at position 0 is not
            // treated as a separator.
            if (pDatabaseType.equals(DataBaseType.SYBASE.getValue()) && pDatabaseName != null && pDatabaseName.indexOf(";") > 0) {
            	tDataBaseName = tDataBaseName.substring(0, pDatabaseName.indexOf(";"));
            }
            tArguments.add(tDataBaseName);
            if (pServiceName != null) {
                tArguments.add(pServiceName);
            } 
            
            String tDatabaseUrl = null;
            // An override urlTemplate is used verbatim. No placeholders are filled, no default
            // port is applied and no Sybase suffix is appended, so it must be a complete URL.
            String tCustomTemplate = tCustomMap == null? null: tCustomMap.get(URL_TEMPLATE);
            if (tCustomTemplate != null) {
            	tDatabaseUrl = tCustomTemplate;
            	
            } else {
                String tDbUrlTemplate = tPrefixMap.get(URL_TEMPLATE);
                // MessageFormat treats single quotes as escape marks, so a literal quote in a
                // template must be written as two quotes.
                tDatabaseUrl = MessageFormat.format(tDbUrlTemplate, tArguments.toArray());
            
                if (pDatabaseType.equals(DataBaseType.SYBASE.getValue()) && pDatabaseName != null && pDatabaseName.indexOf(";") > 0 && pDatabaseName.length() > pDatabaseName.indexOf(";")) {            	
                	tDatabaseUrl = tDatabaseUrl.trim() + pDatabaseName.substring(pDatabaseName.indexOf(";"), pDatabaseName.length());
                }
            }
            String tDriverClassName = null;
            // Driver class and URL are overridden independently. Either one may come from the
            // override file while the other falls back to the default.
            String tCustomDriverClass = tCustomMap == null? null: tCustomMap.get(DRIVER_CLASS_NAME);
            if (tCustomDriverClass != null) {
            	tDriverClassName = tCustomDriverClass;            	
            } else {
            	tDriverClassName = tPrefixMap.get(DRIVER_CLASS_NAME);
            }
            
            if (log.isDebugEnabled()) {
                log.debug("Database connect URL = " + tDatabaseUrl + ", Driver = " + tDriverClassName + ", User:" + pUserId +" DataAcsDefID:" + tDataAcsDefID);
            }
            
            // Loading the driver class lets it register with DriverManager, which then selects a
            // driver by the URL.
            Class.forName(tDriverClassName).newInstance();
            tConnection = DriverManager.getConnection(tDatabaseUrl, pUserId, pPassword);
        }
        return tConnection;
    }
    
    /**
     * Loads NaNaCustomConn.properties from the conf directory below the directory
     * given by the nana.home system property.
     * 
     * @throws SystemException - If nana.home is not set, or the property file
     *                           can't be found or loaded.
     * @return properties - The properties found in the properties file.
     */
    private Properties  getProperties() throws SystemException {
    	Properties tProperties = null;
        
    	if (tProperties == null) {
    		tProperties = new Properties();

    		// Without nana.home no path can be built, so this throws, and the constructor then
    		// turns off overrides.
    		if (System.getProperty(PROPERTY_PATH_KEY_VALUE) == null) {
    			System.out.println("When your application is Jboss, concatenate \"-Dnana.home = %NANA_HOME%\" \n" +
                    "to \"set JAVA_OPTS=%JAVA_OPTS% -Dprogram.name=%PROGNAME% \" in run.bat file of Jboss.\n" +
                    "Don't forget set a env that its name is NANA_HOME and value is location of NaNa dir.");
    			throw new SystemException("Property not found. pPropertiesType");
    		}
        	System.out.println("NaNaCustomConn.properties path: " + System.getProperty(PROPERTY_PATH_KEY_VALUE) + COLON + SUBDIR + COLON + CUSTOM_PROPERTY_TYPE_KEY);
            // The path is <nana.home>/conf/NaNaCustomConn.properties.
            String tFullPropertyFileName = System.getProperty(PROPERTY_PATH_KEY_VALUE) + COLON + SUBDIR + COLON + CUSTOM_PROPERTY_TYPE_KEY;

            FileInputStream tPropertyStream = null;
            try {
            	System.out.println("Begin to load property file. Path :" + tFullPropertyFileName);
            	tPropertyStream = new FileInputStream(tFullPropertyFileName);
                tProperties.load(tPropertyStream);
                System.out.println("Property file loaded successfully.");                
            } catch (FileNotFoundException e) {
            	System.out.println("File " + tFullPropertyFileName + " not found, please add this file.");
                throw new SystemException("File " + tFullPropertyFileName + " not found.", e);
            } catch (IOException e) {
            	System.out.println("File " + tFullPropertyFileName + " not loaded, please check format of this file.");
                throw new SystemException("File " + tFullPropertyFileName + " not loaded.", e);
            } finally {
                IOUtils.closeQuietly(tPropertyStream);
            } 
          
        }
    	return tProperties;
    }     
}
