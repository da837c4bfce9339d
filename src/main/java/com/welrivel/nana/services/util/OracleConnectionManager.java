/*
 * Opens Oracle connections through the thin-driver OracleDataSource, set up from the inherited
 * DataAccessDefinition. The service name is checked once, at construction.
 */
package com.welrivel.nana.services.util;

import com.welrivel.nana.domain.form.DataAccessDefinition;
import com.welrivel.nana.util.logging.NaNaLog;
import com.welrivel.nana.util.logging.NaNaLogFactory;

import java.sql.Connection;
import java.sql.SQLException;

import oracle.jdbc.pool.OracleDataSource;

public class OracleConnectionManager extends AbstractConnectionManager {
    public NaNaLog log = NaNaLogFactory.getLog(OracleConnectionManager.class);
    public OracleConnectionManager(DataAccessDefinition pDataAccessDef) {
        super(pDataAccessDef);
        // Rejecting a null or empty service name here means getConnnection never builds a URL with
        // an empty last part.
        if(pDataAccessDef.getOracleServiceName()==null || "".equals(pDataAccessDef.getOracleServiceName())) {
            log.error("The attribute 'oracleServiceName' of argument 'pDataAccessDef' cannot be null or empty.");
            throw new IllegalArgumentException("The attribute 'oracleServiceName' of argument 'pDataAccessDef' cannot be null or empty.");
        }
    }

    @Override
    public Connection getConnnection() {
        Connection tConnection = null;
        DataAccessDefinition tDataAccessDef = super.dataAccessDefinition;
        OracleDataSource tDataSourceImpl = null;
        // If the data source cannot be created, the call throws an unchecked RuntimeException,
        // unlike connection failures below, which return null.
        try {
            tDataSourceImpl = new OracleDataSource();
        } catch (SQLException ex) {
            log.error(ex);
            throw new RuntimeException(ex);
        }
        // With host "db1", port 1521 and service name "ORCL", the URL becomes
        // "jdbc:oracle:thin:@db1:1521:ORCL".
        StringBuffer tJDBCURL = new StringBuffer();
        tJDBCURL.append("jdbc:oracle:thin:@");
        tJDBCURL.append(tDataAccessDef.getHostName());
        tJDBCURL.append(":");
        tJDBCURL.append(tDataAccessDef.getPortNumber());
        tJDBCURL.append(":");
        tJDBCURL.append(tDataAccessDef.getOracleServiceName());
        log.debug("The jdbc url is : "+tJDBCURL.toString());
        tDataSourceImpl.setURL(tJDBCURL.toString());
        tDataSourceImpl.setUser(tDataAccessDef.getUser());
        tDataSourceImpl.setPassword(tDataAccessDef.getPasswordDecoded());
        try {
            tConnection = tDataSourceImpl.getConnection();
            log.debug("Get connection successfully from the url: "+tJDBCURL.toString());
        } catch (SQLException ex) {
            // A failed connection is logged, and null is returned to the caller.
            log.error(ex);
          }
        return tConnection;
    }
}
