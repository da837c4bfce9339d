/*
 * Lists the table names of a database through JDBC DatabaseMetaData.getTables, limited to the type
 * TABLE. The names come back as the toString of a HashSet, such as "[ORDERS, CUSTOMERS]", with
 * duplicates removed and no defined order. getTableNames decides by database type whether the
 * given name filters on catalog or on schema. Both private paths fall back to the definition's
 * DataBaseName when no name is given, open a connection via ConnectionProvider, log and rethrow
 * any failure, and release the connection and result set in a finally block.
 */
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
 * 根据DataAccessDefinition查询所有表格名称的工具类
 * 
 */
public class TablesFinder {

	/*============ Attributes ============*/
	// query table condition
	private static final String[] TYPES = { "TABLE" };

	// log
	private static NaNaLog log = NaNaLogFactory.getLog(TablesFinder.class);

	/**
	 *  
	 * 根据DataAccessDefinition查询所有表格的名称(仅支持[MSSQL, ORACLE, ORACLE_OCI, MYSQL, DB2, AS400, FOXPRO, INFORMIX, SYBASE])
	 * Catalog & Schema Specific
	 * 
	 * @param pDatabaseName 数据库名称(MSSQL对应的是Catalog Name, ORACLE对应的是Schema Name)
	 * @param pDataAccessDef DataAccessDefinition
	 * @return String 所有表格名称信息
	 * @throws Exception 查询失败时
	 */
	public String getTableNames(String pDatabaseName, DataAccessDefinition pDataAccessDef)
			throws Exception {
		String tDatabaseNames = null;
		// Dispatch compares the enum's toString; a type not listed in these branches returns null
		// instead of throwing.
		String tDatabaseType = pDataAccessDef.getDataBaseType().toString();
		if ("MSSQL".equals(tDatabaseType)) {
			tDatabaseNames = getTableNamesViaCatalog(pDatabaseName, pDataAccessDef);
		} else if ("ORACLE".equals(tDatabaseType)) {
			// Writes the upper-cased user into the caller's definition, so a null pDatabaseName
			// makes the schema fallback list the user's own schema; Oracle stores unquoted names
			// in upper case, so a lower-case name like "scott" would match nothing without
			// toUpperCase.
			pDataAccessDef.setDataBaseName(pDataAccessDef.getUser().toUpperCase());
			if (pDatabaseName != null) {
				pDatabaseName = pDatabaseName.toUpperCase();
			}
			tDatabaseNames = getTableNamesViaSchema(pDatabaseName, pDataAccessDef);
		} else if ("ORACLE_OCI".equals(tDatabaseType)) {
			pDataAccessDef.setDataBaseName(pDataAccessDef.getUser().toUpperCase());
			if (pDatabaseName != null) {
				pDatabaseName = pDatabaseName.toUpperCase();
			}
			tDatabaseNames = getTableNamesViaSchema(pDatabaseName, pDataAccessDef);
		} else if ("MYSQL".equals(tDatabaseType)) {
			tDatabaseNames = getTableNamesViaCatalog(pDatabaseName, pDataAccessDef);
		} else if ("DB2".equals(tDatabaseType)) {
			tDatabaseNames = getTableNamesViaSchema(pDatabaseName, pDataAccessDef);
		} else if ("AS400".equals(tDatabaseType)) {
			tDatabaseNames = getTableNamesViaSchema(pDatabaseName, pDataAccessDef);
		} else if ("INFORMIX".equals(tDatabaseType)) {
			tDatabaseNames = getTableNamesViaSchema(pDatabaseName, pDataAccessDef);
		} else if ("SYBASE".equals(tDatabaseType)) {
			tDatabaseNames = getTableNamesViaSchema(pDatabaseName, pDataAccessDef);
		} else if ("FOXPRO".equals(tDatabaseType)) {
			tDatabaseNames = getTableNamesViaCatalog(pDatabaseName, pDataAccessDef);
		}
		return tDatabaseNames;
	}

	/**
	 * 
	 * 根据DataAccessDefinition查询所有Table
	 * 
	 * @param pCatalogName Catalog名称 
	 * 			查询条件为空则设定成pDataAccessDef中的DataBaseName
	 * @param pDataAccessDef DataAccessDefinition
	 * @return String 所有表格名称信息
	 * @throws Exception 查询失败时
	 */
	private String getTableNamesViaCatalog(String pCatalogName, DataAccessDefinition pDataAccessDef) 
			throws Exception {
		
		// Connection
		Connection tConnection = null;
		// ResultSet
		ResultSet tResultSet = null;
		// Table Name
		Set tTableNames = new HashSet();
		
		// DataBase Type
		String tDatabaseType = pDataAccessDef.getDataBaseType().toString();
		
		// 查询条件为空则为pDataAccessDef中的DataBaseName
		if (pCatalogName == null) {
			// A null catalog falls back to the definition's DataBaseName, and the chosen value is
			// what appears in the logs below.
			pCatalogName = pDataAccessDef.getDataBaseName();
		}
		
		// DataAccessDefinition
		StringBuffer tDbPropertiesBuf = new StringBuffer();
		// Built before connecting, so that both the failure log and the debug log can identify the
		// data source.
		tDbPropertiesBuf.append("DatabaseType = ").append(tDatabaseType).append(", ");
		tDbPropertiesBuf.append("Host = ").append(pDataAccessDef.getHostName()).append(", ");
		tDbPropertiesBuf.append("Port = ").append(pDataAccessDef.getPortNumber()).append(", ");
		tDbPropertiesBuf.append("DatabaseName = ").append(pDataAccessDef.getDataBaseName()).append(", ");
		tDbPropertiesBuf.append("User = ").append(pDataAccessDef.getUser());
		
		try {
			
			tConnection = ConnectionProvider.getInstance().getDatabaseConnection(pDataAccessDef);
			DatabaseMetaData tDatabaseMetaData = tConnection.getMetaData();
			// Only the catalog is filtered; the null schema and table-name pattern leave those
			// criteria out, so tables with the same name in different schemas collapse into one
			// set entry.
			tResultSet = tDatabaseMetaData.getTables(pCatalogName, null, null, TYPES);
			
			while (tResultSet.next()) {
				String tTableName = tResultSet.getString("TABLE_NAME");
				tTableNames.add(tTableName);
			}
		} catch (Exception e) {
			log.warn("Fail to find all tables of catalog using DataAccessDefinition [properties : " 
							+ tDbPropertiesBuf + ", catalog name = " + pCatalogName + "].", e);
			// The exception is logged with the connection properties and then rethrown unchanged,
			// so callers still see the failure.
			throw e;
		} finally {
			// Runs whether getTables succeeded or not, releasing the connection and result set
			// opened in this method.
			ConnectionProvider.releaseResource(tConnection, null, tResultSet);
		}
		
		log.debug("All tables using DataAccessDefinition [properties : " + tDbPropertiesBuf
				+ ", catalog name = " + pCatalogName + ", tables amount = " + tTableNames.size() 
				+ "] are \n" + tTableNames);
		// An empty set yields "[]".
		return tTableNames.toString();
	}
	
	/**
	 * 根据DataAccessDefinition查询所有Table
	 * 
	 * @param pSchemaName Schema名称
	 * 			查询条件为空则为pDataAccessDef中的DataBaseName
	 * @param pDataAccessDef DataAccessDefinition
	 * @return String 所有表格名称信息
	 * @throws Exception 查询失败时
	 */
	private String getTableNamesViaSchema(String pSchemaName, DataAccessDefinition pDataAccessDef) 
			throws Exception {
		
		// Connection
		Connection tConnection = null;
		// ResultSet
		ResultSet tResultSet = null;
		// Table Name
		Set tTableNames = new HashSet();

		// DataBase Type
		String tDatabaseType = pDataAccessDef.getDataBaseType().toString();
		
		// 查询条件为空则为pDataAccessDef中的DataBaseName
		if (pSchemaName == null) {
			// Same fallback as the catalog path; for Oracle this is the upper-cased user that
			// getTableNames has just stored.
			pSchemaName = pDataAccessDef.getDataBaseName();
		}
		
		// DataAccessDefinition
		StringBuffer tDbPropertiesBuf = new StringBuffer();
		tDbPropertiesBuf.append("DatabaseType = ").append(tDatabaseType).append(", ");
		tDbPropertiesBuf.append("Host = ").append(pDataAccessDef.getHostName()).append(", ");
		tDbPropertiesBuf.append("Port = ").append(pDataAccessDef.getPortNumber()).append(", ");
		tDbPropertiesBuf.append("DatabaseName = ").append(pDataAccessDef.getDataBaseName()).append(", ");
		tDbPropertiesBuf.append("User = ").append(pDataAccessDef.getUser());
		
		try {
			
			tConnection = ConnectionProvider.getInstance().getDatabaseConnection(pDataAccessDef);
			DatabaseMetaData databaseMetaData = tConnection.getMetaData();
			// Here the catalog is left unfiltered and the schema does the filtering, the reverse
			// of getTableNamesViaCatalog.
			tResultSet = databaseMetaData.getTables(null, pSchemaName, null, TYPES);

			while (tResultSet.next()) {
				String tTableName = tResultSet.getString("TABLE_NAME");
				tTableNames.add(tTableName);
			}
		} catch (Exception e) {
			log.warn("Fail to find all tables of schema using DataAccessDefinition [properties = "
					+ tDbPropertiesBuf + ", schema name = " + pSchemaName + "].", e);
			throw e;
		} finally {
			ConnectionProvider.releaseResource(tConnection, null, tResultSet);
		}
		
		log.debug("All tables using DataAccessDefinition [properties = " + tDbPropertiesBuf 
				+ ", schema name = " + pSchemaName + ", tables amount = " + tTableNames.size() 
				+ "] are \n" + tTableNames);
		return tTableNames.toString();
	}
	
	/*============ Plug ============*/
	
	/**
	 * Prints the tables of a schema (args[0], default PUBLIC) of the Oracle database FinderSetting
	 * names.
	 */
	public static void main(String[] args) throws Exception {
		TablesFinder tTablesFinder = new TablesFinder();
		DataAccessDefinition tDataAccessDef = FinderSetting.getDataAccessDefinition(DataBaseType.ORACLE, null);
		// The ORACLE branch upper-cases the schema argument, so "public" and "PUBLIC" list the
		// same tables.
		System.out.println(tTablesFinder.getTableNames(args.length > 0 ? args[0] : "PUBLIC", tDataAccessDef));
	}
}
