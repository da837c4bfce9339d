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
 * this class find columns for the given table for Oracle/SQLServer/MySql/DB2 initialized with a
 * DatabaseMetaData;
 *
 */
public class ColumnsFinder {

	private static NaNaLog log = NaNaLogFactory.getLog(ColumnsFinder.class);

	/**
	 * get all columns of the table of the database, looked up by catalog or schema according to the DataBaseType;
	 * @param pDatabaseName, String, the catalog or schema name of the table;
	 * @param pTableName, String, the name of the table;
	 * @param pDataAccessDef, a DataAccessDefinition aimed for database to be connected;
	 * @return a collection of columns of the specific table in the specific database;
	 * @throws Exception if create connection /execute sql expression error or releaseResource
	 * fail at last;
	 */
	public String getColumnNames(String pDatabaseName, String pTableName, DataAccessDefinition pDataAccessDef) throws Exception{
		// Stays null for any type that matches no branch below.
		String tDatabaseNames = null;

		// here just call different method to process column names according to the
		// type of database.
		String tDatabaseType = pDataAccessDef.getDataBaseType().toString();

		if ("MSSQL".equals(tDatabaseType)) {
			tDatabaseNames = this.getColumnNamesViaCatalog(pDatabaseName, pTableName, pDataAccessDef);
		} else if ("ORACLE".equals(tDatabaseType)) {
			// This changes the caller's definition: its database name becomes the upper-cased
			// user, which is the schema used when pDatabaseName is null. Names are upper-cased
			// because metadata patterns are matched against stored names.
			pDataAccessDef.setDataBaseName(pDataAccessDef.getUser().toUpperCase());
			if (pDatabaseName != null) {
				pDatabaseName = pDatabaseName.toUpperCase();
			}
			if(pTableName != null) {
				pTableName = pTableName.toUpperCase();
			}

			tDatabaseNames = this.getColumnNamesViaSchema(pDatabaseName, pTableName, pDataAccessDef);
		}
		else if ("ORACLE_OCI".equals(tDatabaseType)) {
			pDataAccessDef.setDataBaseName(pDataAccessDef.getUser().toUpperCase());
			if (pDatabaseName != null) {
				pDatabaseName = pDatabaseName.toUpperCase();
			}
			if(pTableName != null) {
				pTableName = pTableName.toUpperCase();
			}

			tDatabaseNames = this.getColumnNamesViaSchema(pDatabaseName, pTableName, pDataAccessDef);
		}
		else if ("MYSQL".equals(tDatabaseType)) {
			tDatabaseNames = this.getColumnNamesViaCatalog(pDatabaseName, pTableName, pDataAccessDef);
		} else if ("DB2".equals(tDatabaseType)) {
			tDatabaseNames = this.getColumnNamesViaSchema(pDatabaseName, pTableName, pDataAccessDef);
		} else if ("AS400".equals(tDatabaseType)) {
			tDatabaseNames = this.getColumnNamesViaSchema(pDatabaseName, pTableName, pDataAccessDef);
		}  else if ("INFORMIX".equals(tDatabaseType)) {
			tDatabaseNames = this.getColumnNamesViaSchema(pDatabaseName, pTableName, pDataAccessDef);
		}  else if ("SYBASE".equals(tDatabaseType)) {
			tDatabaseNames = this.getColumnNamesViaSchema(pDatabaseName, pTableName, pDataAccessDef);
		}  else if ("FOXPRO".equals(tDatabaseType)) {
			tDatabaseNames = this.getColumnNamesViaCatalog(pDatabaseName, pTableName, pDataAccessDef);
		}

		return tDatabaseNames;
	}

	/**
	 * get the columns of the table of the database which user name metched the input catalog name;
	 * @param pCatalogName, String, the catalog name of the table;
	 * @param pTableName, String, the name of the table;
	 * @param pDataAccessDef, a DataAccessDefinition aimed for database to be connected;
	 * @return a collection of columns of the specific table are user name metched the input catalog name;
	 * @throws Exception if create connection /execute sql expression error or releaseResource
	 * fail at last;
	 */
	private String getColumnNamesViaCatalog(String pCatalogName, String pTableName, DataAccessDefinition pDataAccessDef) throws Exception {
		Connection tConnection = null;
		ResultSet tResultSet = null;
		// A set collapses duplicate names and has no order. The result is its toString(), such as
		// "[ID, NAME]".
		Set tColumnNames = new HashSet();

		String tDatabaseType = pDataAccessDef.getDataBaseType().toString();

		if (pCatalogName == null) {
			// In the Oracle branches this fallback already sees the upper-cased user.
			pCatalogName = pDataAccessDef.getDataBaseName();
		}

		//A string buffer for printing out information about DatabaseMetaData for debug/warning.
		StringBuffer tDbPropertiesBuf = new StringBuffer();
		tDbPropertiesBuf.append("DatabaseType = ").append(tDatabaseType).append(", ");
		tDbPropertiesBuf.append("Host = ").append(pDataAccessDef.getHostName()).append(", ");
		tDbPropertiesBuf.append("Port = ").append(pDataAccessDef.getPortNumber()).append(", ");
		tDbPropertiesBuf.append("DatabaseName = ").append(pDataAccessDef.getDataBaseName()).append(", ");
		tDbPropertiesBuf.append("User = ").append(pDataAccessDef.getUser());

		try {
			tConnection = ConnectionProvider.getInstance().getDatabaseConnection(pDataAccessDef);

			DatabaseMetaData tDatabaseMetaData = tConnection.getMetaData();
			// The table name is a JDBC pattern, so "_" matches any single character. Columns of
			// similarly named tables can be merged into the set.
			tResultSet = tDatabaseMetaData.getColumns(pCatalogName, null, pTableName, null);

			String tColumnName = null;
			while (tResultSet.next()) {
				tColumnName = tResultSet.getString("COLUMN_NAME");
				tColumnNames.add(tColumnName);
			}
		} catch (Exception e) {
			log.warn("Fail to find all columns of table using DataAccessDefinition [properties : " + tDbPropertiesBuf +
					 ", catalog name = " + pCatalogName + ", table name = " + pTableName + "].", e);
			// The error is logged with connection details but not the password, then rethrown. The
			// finally block still releases resources.
			throw e;
		}
		finally {
			ConnectionProvider.releaseResource(tConnection, null, tResultSet);
		}

		log.debug("All columns using DataAccessDefinition [properties : " + tDbPropertiesBuf + ", " +
				"catalog name = " + pCatalogName + ", table name = " + pTableName + ", columns amount = " + tColumnNames.size() +
				"] are \n" + tColumnNames);

		return tColumnNames.toString();
	}

	/**
	 * get the columns of the table of the database which user name metched the input schema name;
	 * @param pSchemaName, String, the schema name of the table;
	 * @param pTableName, String, the name of the table;
	 * @param pDataAccessDef, a DataAccessDefinition aimed for database to be connected;
	 * @return a collection of columns of the specific table are user name metched the input schema name;
	 * @throws Exception if create connection /execute sql expression error or releaseResource
	 * fail at last;
	 */
	private String getColumnNamesViaSchema(String pSchemaName, String pTableName, DataAccessDefinition pDataAccessDef) throws Exception {
		Connection tConnection = null;
		ResultSet tResultSet = null;
		Set tColumnNames = new HashSet();

		String tDatabaseType = pDataAccessDef.getDataBaseType().toString();

		if (pSchemaName == null) {
			pSchemaName = pDataAccessDef.getDataBaseName();
		}

		//A string buffer for printing out information about DatabaseMetaData for debug/warning.
		StringBuffer tDbPropertiesBuf = new StringBuffer();
		tDbPropertiesBuf.append("DatabaseType = ").append(tDatabaseType).append(", ");
		tDbPropertiesBuf.append("Host = ").append(pDataAccessDef.getHostName()).append(", ");
		tDbPropertiesBuf.append("Port = ").append(pDataAccessDef.getPortNumber()).append(", ");
		tDbPropertiesBuf.append("DatabaseName = ").append(pDataAccessDef.getDataBaseName()).append(", ");
		tDbPropertiesBuf.append("User = ").append(pDataAccessDef.getUser());

		try {
			tConnection = ConnectionProvider.getInstance().getDatabaseConnection(pDataAccessDef);
			DatabaseMetaData tDatabaseMetaData = tConnection.getMetaData();
			// A null catalog means the catalog is not used to narrow the lookup.
			tResultSet = tDatabaseMetaData.getColumns(null, pSchemaName, pTableName, null);

			String tColumnName = null;
			while (tResultSet.next()) {
				tColumnName = tResultSet.getString("COLUMN_NAME");
				tColumnNames.add(tColumnName);
			}
		} catch (Exception e) {
			log.warn("Fail to find all columns of table using DataAccessDefinition [properties : " + tDbPropertiesBuf +
					 ", schema name = " + pSchemaName + ", table name = " + pTableName + "].", e);
			throw e;
		}
		finally {
			ConnectionProvider.releaseResource(tConnection, null, tResultSet);
		}

		log.debug("All columns using DataAccessDefinition [properties : " + tDbPropertiesBuf + ", " +
					   "schema name = " + pSchemaName + ", table name = " + pTableName + ", columns amount = " + tColumnNames.size() +
					   "] are \n" + tColumnNames);

		return tColumnNames.toString();
	}

	/**
	 * Prints the columns of a table (args[1], default SysLanguage) in a schema (args[0], default
	 * PUBLIC) of the Oracle database FinderSetting names.
	 */
	public static void main(String[] args) throws Exception {
		ColumnsFinder tColumnsFinder = new ColumnsFinder();
		DataAccessDefinition tDataAccessDef = FinderSetting.getDataAccessDefinition(DataBaseType.ORACLE, null);
		System.out.println(tColumnsFinder.getColumnNames(args.length > 0 ? args[0] : "PUBLIC",
				args.length > 1 ? args[1] : "SysLanguage", tDataAccessDef));
	}
}
