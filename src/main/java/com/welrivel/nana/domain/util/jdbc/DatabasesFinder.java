package com.welrivel.nana.domain.util.jdbc;

import com.welrivel.nana.domain.form.DataAccessDefinition;
import com.welrivel.nana.domain.form.DataBaseType;
import com.welrivel.nana.util.logging.NaNaLog;
import com.welrivel.nana.util.logging.NaNaLogFactory;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.util.HashSet;
import java.util.Set;

/**
 * The utility class for finding all databases:1. for oracle, oracle oci, db2, as400, informix and sybase databases, find all schemas.
 * 2. for mssql, mysql and foxpro databases, find all catalogs.
 * 
 */

public class DatabasesFinder {

	/**
	 * A <code>NaNaLog</code> for properties utility class.
	 */
	private static NaNaLog log = NaNaLogFactory.getLog(DatabasesFinder.class);
	
	/**
	 * Default constructor.
	 */
	public DatabasesFinder() {
	}

	/**
	 * Find all database names using specified DataAccessDefinition object:1. for oracle, oracle oci, db2, as400, informix
	 * and sybase databases, find all schemas; 2. for mssql, mysql and foxpro databases, find all catalogs.
	 * 
	 * @param pDataAccessDef specified DataAccessDefinition.
	 * @return all database names, or null for other database types.
	 * @throws Exception If there are any exceptions occures.
	 */
	public String getDatabaseNames(DataAccessDefinition pDataAccessDef) throws Exception {
		// Types are compared against the exact upper-case names. Any other type returns null
		// without opening a connection.
		String tDatabaseNames = null;
		String tDatabaseType = pDataAccessDef.getDataBaseType().toString();
		if ("MSSQL".equals(tDatabaseType)) {
			tDatabaseNames = getDbNamesViaCatalogs(pDataAccessDef);
		} else if ("ORACLE".equals(tDatabaseType)) {
			tDatabaseNames = getDbNamesViaSchemas(pDataAccessDef);
		} else if ("ORACLE_OCI".equals(tDatabaseType)) {
			tDatabaseNames = getDbNamesViaSchemas(pDataAccessDef);
		} else if ("MYSQL".equals(tDatabaseType)) {
			tDatabaseNames = getDbNamesViaCatalogs(pDataAccessDef);
		} else if ("DB2".equals(tDatabaseType)) {
			tDatabaseNames = getDbNamesViaSchemas(pDataAccessDef);
		} else if ("AS400".equals(tDatabaseType)) {
			tDatabaseNames = getDbNamesViaSchemas(pDataAccessDef);
		} else if ("INFORMIX".equals(tDatabaseType)) {
			tDatabaseNames = getDbNamesViaSchemas(pDataAccessDef);
		} else if ("SYBASE".equals(tDatabaseType)) { 
			tDatabaseNames = getDbNamesViaSchemas(pDataAccessDef); 			
		} else if ("FOXPRO".equals(tDatabaseType)) {
			tDatabaseNames = getDbNamesViaCatalogs(pDataAccessDef);
		}

		return tDatabaseNames;
	}	
	
	/**
	 * Find all catalogs using specified DataAccessDefinition.
	 * 
	 * @param pDataAccessDef specified DataAccessDefinition.
	 * @return database names.
	 * @throws Exception If there are any exceptions going on.
	 */
	private String getDbNamesViaCatalogs(DataAccessDefinition pDataAccessDef) throws Exception {
		// Returns Set.toString of the distinct catalog names, e.g. [master, TestDb]. Order follows
		// the HashSet, not the driver, and no catalogs gives [].
		Connection tConnection = null;
		ResultSet tResultSet = null;
		Set tTableCatalogs = new HashSet();
		String tDatabaseType = pDataAccessDef.getDataBaseType().toString();
        // This description leaves out the password and is used only in log messages.
        StringBuffer tDbPropertiesBuf = new StringBuffer();
        tDbPropertiesBuf.append("DatabaseType = ").append(tDatabaseType).append(", ");
        tDbPropertiesBuf.append("Host = ").append(pDataAccessDef.getHostName()).append(", ");
        tDbPropertiesBuf.append("Port = ").append(pDataAccessDef.getPortNumber()).append(", ");
        tDbPropertiesBuf.append("DatabaseName = ").append(pDataAccessDef.getDataBaseName()).append(", ");
        tDbPropertiesBuf.append("User = ").append(pDataAccessDef.getUser());

		try {
			// The connection and result set are closed in finally, even on failure. The exception
			// is logged with the connection settings and rethrown unchanged.
			tConnection = ConnectionProvider.getInstance().getDatabaseConnection(pDataAccessDef);
			DatabaseMetaData tDatabaseMetaData = tConnection.getMetaData();
			tResultSet = tDatabaseMetaData.getCatalogs();
			while (tResultSet.next()) {
				String tTableCatalog = tResultSet.getString("TABLE_CAT");
				tTableCatalogs.add(tTableCatalog);
			}
		} catch (Exception e) {
			log.warn("Fail to find all catalogs using DataAccessDefinition [properties = " + tDbPropertiesBuf + "].", e);
			throw e;
		} finally {
			ConnectionProvider.releaseResource(tConnection, null, tResultSet);
		}
		log.debug("All catalogs using DataAccessDefinition [properties = " + tDbPropertiesBuf + ", catalogs amount = " + tTableCatalogs.size() + "] are \n" + tTableCatalogs);		
		return tTableCatalogs.toString();
	}


    /**
     * Find all schemas using specified DataAccessDefinition.
     * 
     * @param pDataAccessDef specified DataAccessDefinition.
     * @return database names.
     * @throws Exception If there are any exceptions going on.
     */
    private String getDbNamesViaSchemas(DataAccessDefinition pDataAccessDef) throws Exception {
		// Same shape as the catalog variant, but reads TABLE_SCHEM from getSchemas. Duplicate
		// names collapse in the set, and the order is not kept.
		Connection tConnection = null;
		ResultSet tResultSet = null;
		Set tTableSchemas = new HashSet();
		String tDatabaseType = pDataAccessDef.getDataBaseType().toString();
        StringBuffer tDbPropertiesBuf = new StringBuffer();
        tDbPropertiesBuf.append("DatabaseType = ").append(tDatabaseType).append(", ");
        tDbPropertiesBuf.append("Host = ").append(pDataAccessDef.getHostName()).append(", ");
        tDbPropertiesBuf.append("Port = ").append(pDataAccessDef.getPortNumber()).append(", ");
        tDbPropertiesBuf.append("DatabaseName = ").append(pDataAccessDef.getDataBaseName()).append(", ");
        tDbPropertiesBuf.append("User = ").append(pDataAccessDef.getUser());

		try {
			tConnection = ConnectionProvider.getInstance().getDatabaseConnection(pDataAccessDef);
			DatabaseMetaData tDatabaseMetaData = tConnection.getMetaData();
			tResultSet = tDatabaseMetaData.getSchemas();
			while (tResultSet.next()) {
				String tTableSchema = tResultSet.getString("TABLE_SCHEM");
				tTableSchemas.add(tTableSchema);
			}
		} catch (Exception e) {
			log.warn("Fail to find all schemas using DataAccessDefinition [properties = " + tDbPropertiesBuf + "].", e);
			throw e;
		} finally {
			ConnectionProvider.releaseResource(tConnection, null, tResultSet);
		}
		log.debug("All schemas using DataAccessDefinition [properties = " + tDbPropertiesBuf + ", schemas amount = " + tTableSchemas.size() + "] are \n" + tTableSchemas);		
		return tTableSchemas.toString();
	}

	/**
	 * Prints the databases (Oracle: schemas) of the Oracle database FinderSetting names, then the
	 * catalogs of its MS SQL Server database TestNaNa_CN.
	 */
	public static void main(String[] args) throws Exception {
		System.out.println("Testing meta data for oracle database ...");
	      DatabasesFinder tDatabasesFinder = new DatabasesFinder();
	      DataAccessDefinition tDataAccessDef = FinderSetting.getDataAccessDefinition(DataBaseType.ORACLE, null);
	      System.out.println(tDatabasesFinder.getDatabaseNames(tDataAccessDef));

	      System.out.println("Testing meta data for mssql server database ...");
	      DatabasesFinder tDatabasesFinder1 = new DatabasesFinder();
	      DataAccessDefinition tDataAccessDef1 = FinderSetting.getDataAccessDefinition(DataBaseType.MSSQL, "TestNaNa_CN");
	      System.out.println(tDatabasesFinder1.getDatabaseNames(tDataAccessDef1));
	}
}
