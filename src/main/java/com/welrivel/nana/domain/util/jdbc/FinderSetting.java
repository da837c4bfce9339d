package com.welrivel.nana.domain.util.jdbc;

import com.welrivel.nana.domain.form.DataAccessDefinition;
import com.welrivel.nana.domain.form.DataBaseType;

/**
 * The database the main() programs of the finders look at, from system properties:
 * nana.finder.host (default localhost), nana.finder.user and nana.finder.password (default nana),
 * and for Oracle nana.finder.database, the service name (default NANA). Out of the box that is the
 * server's own database on this machine's stand-in (jndi.properties); the port is the type's
 * default one.
 */
final class FinderSetting {

	private FinderSetting() {
	}

	/**
	 * @param pDatabaseName the database of a type that is not Oracle
	 */
	static DataAccessDefinition getDataAccessDefinition(DataBaseType pType, String pDatabaseName) {
		DataAccessDefinition tDataAccessDef = new DataAccessDefinition();
		tDataAccessDef.setDataBaseType(pType);
		tDataAccessDef.setHostName(System.getProperty("nana.finder.host", "localhost"));
		if (DataBaseType.ORACLE.equals(pType)) {
			tDataAccessDef.setOracleServiceName(System.getProperty("nana.finder.database", "NANA"));
		} else {
			tDataAccessDef.setDataBaseName(pDatabaseName);
		}
		tDataAccessDef.setUser(System.getProperty("nana.finder.user", "nana"));
		tDataAccessDef.setPasswordEncoding(System.getProperty("nana.finder.password", "nana"));
		return tDataAccessDef;
	}
}
