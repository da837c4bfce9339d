package com.welrivel.nana.services.util;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;

/**
 * This class is used to manage the connections of database.
 */
public interface IConnectionManager {
    /**
     * The implementations here return null when no connection could be opened.
     */
    public Connection getConnnection();

    public void close(Connection con);

    public void close(Connection con, Statement stmt);

    public void close(Statement stmt);

    public void close(ResultSet rs);
}
