/*
 * Opens SQL Server connections through the i-net TDS PDataSource, set up from the inherited
 * DataAccessDefinition.
 */
package com.welrivel.nana.services.util;

import com.welrivel.nana.domain.form.DataAccessDefinition;
import com.welrivel.nana.util.logging.NaNaLog;
import com.welrivel.nana.util.logging.NaNaLogFactory;
import com.inet.tds.PDataSource;

import java.sql.Connection;
import java.sql.SQLException;

public class MssqlConnectionManager extends AbstractConnectionManager {
    public NaNaLog log = NaNaLogFactory.getLog(MssqlConnectionManager.class);
    public MssqlConnectionManager(DataAccessDefinition pDataAccessDef) {
        super(pDataAccessDef);
    }

    /**
     * Each call builds a new data source and a new connection from the database name, host, port,
     * user and decoded password. A SQLException is only logged and null is returned, so callers
     * must check for null.
     */
    @Override
    public Connection getConnnection() {
        Connection tConnection = null;
        DataAccessDefinition tDataAccessDef = super.dataAccessDefinition;
        PDataSource tDataSourceImpl = new PDataSource();
        tDataSourceImpl.setDatabaseName(tDataAccessDef.getDataBaseName());
        tDataSourceImpl.setServerName(tDataAccessDef.getHostName());
        tDataSourceImpl.setPortNumber(tDataAccessDef.getPortNumber());
        tDataSourceImpl.setUser(tDataAccessDef.getUser());
        tDataSourceImpl.setPassword(tDataAccessDef.getPasswordDecoded());
        try {
            tConnection = tDataSourceImpl.getConnection();
        } catch (SQLException ex) {
            log.error(ex);
        }
        return tConnection;
    }
}
