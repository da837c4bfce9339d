/*
 * Stand-in for outside code that can't be had (the i-net MS SQL Server JDBC driver's
 * DriverManager side; no SQL Server here either). It accepts the URLs
 * jdbc:inetdae7:host:port?database=name (DatabaseDriver.properties' template) and opens the
 * database through the PDataSource stand-in beside it: H2 in MS SQL Server mode, named after the
 * database (default "master"). Host and port are not used.
 */
package com.inet.tds;

import java.sql.Connection;
import java.sql.Driver;
import java.sql.DriverManager;
import java.sql.DriverPropertyInfo;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.util.Properties;
import java.util.logging.Logger;

public class TdsDriver implements Driver {

    /** URL prefix of the driver */
    public static final String URL_PREFIX = "jdbc:inetdae7:";

    static {
        try {
            DriverManager.registerDriver(new TdsDriver());
        } catch (SQLException e) {
            throw new ExceptionInInitializerError(e);
        }
    }

    public boolean acceptsURL(String url) {
        return url != null && url.startsWith(URL_PREFIX);
    }

    public Connection connect(String url, Properties info) throws SQLException {
        if (!acceptsURL(url)) {
            return null;
        }
        PDataSource tDataSource = new PDataSource();
        int tQuery = url.indexOf('?');
        for (String tParam : (tQuery < 0 ? "" : url.substring(tQuery + 1)).split("[&;]")) {
            if (tParam.startsWith("database=")) {
                tDataSource.setDatabaseName(tParam.substring("database=".length()));
            }
        }
        Properties tInfo = info == null ? new Properties() : info;
        return tDataSource.getConnection(tInfo.getProperty("user"), tInfo.getProperty("password"));
    }

    public DriverPropertyInfo[] getPropertyInfo(String url, Properties info) {
        return new DriverPropertyInfo[0];
    }

    public int getMajorVersion() {
        return 7;
    }

    public int getMinorVersion() {
        return 0;
    }

    public boolean jdbcCompliant() {
        return false;
    }

    public Logger getParentLogger() throws SQLFeatureNotSupportedException {
        throw new SQLFeatureNotSupportedException();
    }
}
