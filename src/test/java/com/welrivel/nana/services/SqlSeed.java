/*
 * Runs parameterized SQL on the test database, looking the DataSource up through JNDI and opening
 * a new connection for each call. Values bind in order to the "?" marks, and the connection is
 * closed in finally on both success and failure. update and insert write rows; first, column and
 * count read the first column of a query; count relies on first returning a Number.
 */
package com.welrivel.nana.services;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.List;

import javax.naming.InitialContext;
import javax.sql.DataSource;

/**
 * Plain SQL on the test database for seeding rows and reading them back (parameterized).
 */
public final class SqlSeed {

    /**
     * Static helpers only, so it has no instances.
     */
    private SqlSeed() {
    }

    /**
     * Every helper gets a connection of its own here, so no state is shared between calls.
     */
    private static Connection connect() throws Exception {
        return ((DataSource) new InitialContext().lookup("java:openejb/Resource/jdbc/NaNaDS")).getConnection();
    }

    /** Runs an INSERT, UPDATE or DELETE; returns the rows changed. */
    public static int update(String pSql, Object... pValues) throws Exception {
        Connection tConnection = connect();
        try {
            PreparedStatement tStatement = tConnection.prepareStatement(pSql);
            // Values bind in order from parameter 1, as JDBC counts; fewer values than "?" marks
            // leaves marks unbound.
            for (int i = 0; i < pValues.length; i++) {
                tStatement.setObject(i + 1, pValues[i]);
            }
            return tStatement.executeUpdate();
        } finally {
            tConnection.close();
        }
    }

    /** INSERT INTO pTable, pColumnsAndValues alternating column name and value. */
    public static void insert(String pTable, Object... pColumnsAndValues) throws Exception {
        // ("T", "a", 1, "b", 2) builds "INSERT INTO T (a, b) VALUES (?, ?)" with values {1, 2}.
        // Table and column names go into the SQL text and only values are bound; an odd argument
        // count fails on the missing last value.
        StringBuilder tColumns = new StringBuilder();
        StringBuilder tMarks = new StringBuilder();
        Object[] tValues = new Object[pColumnsAndValues.length / 2];
        for (int i = 0; i < pColumnsAndValues.length; i += 2) {
            tColumns.append(i == 0 ? "" : ", ").append(pColumnsAndValues[i]);
            tMarks.append(i == 0 ? "?" : ", ?");
            tValues[i / 2] = pColumnsAndValues[i + 1];
        }
        update("INSERT INTO " + pTable + " (" + tColumns + ") VALUES (" + tMarks + ")", tValues);
    }

    /** The first column of the first row, or null. */
    public static Object first(String pSql, Object... pValues) throws Exception {
        Connection tConnection = connect();
        try {
            PreparedStatement tStatement = tConnection.prepareStatement(pSql);
            for (int i = 0; i < pValues.length; i++) {
                tStatement.setObject(i + 1, pValues[i]);
            }
            ResultSet tRows = tStatement.executeQuery();
            // Only the first row is read; no rows gives null.
            return tRows.next() ? tRows.getObject(1) : null;
        } finally {
            tConnection.close();
        }
    }

    /** The first column of every row. */
    public static List<Object> column(String pSql, Object... pValues) throws Exception {
        Connection tConnection = connect();
        try {
            PreparedStatement tStatement = tConnection.prepareStatement(pSql);
            for (int i = 0; i < pValues.length; i++) {
                tStatement.setObject(i + 1, pValues[i]);
            }
            List<Object> tValues = new ArrayList<Object>();
            ResultSet tRows = tStatement.executeQuery();
            while (tRows.next()) {
                tValues.add(tRows.getObject(1));
            }
            return tValues;
        } finally {
            tConnection.close();
        }
    }

    /** The count a "select count(*) ..." query gives. */
    public static int count(String pSql, Object... pValues) throws Exception {
        // A count(*) query always gives one row; a query with no rows would make first return null
        // and this throw NullPointerException.
        return ((Number) first(pSql, pValues)).intValue();
    }
}
