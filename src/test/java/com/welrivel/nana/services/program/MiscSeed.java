package com.welrivel.nana.services.program;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;

import javax.naming.InitialContext;
import javax.sql.DataSource;

/**
 * Rows for the tests of the "other services" beans, written straight into the container's
 * DataSource with parameterized SQL. Their OIDs and ids start with "Misc", apart from the other
 * tests' rows in the shared in-memory database.
 */
public final class MiscSeed {

    private MiscSeed() {
    }

    /** A 32 character OID: "Misc" and pName, padded with zeros. */
    public static String oid(String pName) {
        StringBuilder tOID = new StringBuilder("Misc").append(pName);
        while (tOID.length() < 32) {
            tOID.append('0');
        }
        return tOID.toString();
    }

    /** INSERT INTO pTable, pColumnsAndValues alternating column name and value. */
    public static void insert(String pTable, Object... pColumnsAndValues) throws Exception {
        StringBuilder tColumns = new StringBuilder();
        StringBuilder tMarks = new StringBuilder();
        Object[] tValues = new Object[pColumnsAndValues.length / 2];
        for (int i = 0; i < pColumnsAndValues.length; i += 2) {
            tColumns.append(i == 0 ? "" : ", ").append(pColumnsAndValues[i]);
            tMarks.append(i == 0 ? "?" : ", ?");
            tValues[i / 2] = pColumnsAndValues[i + 1];
        }
        sql("INSERT INTO " + pTable + " (" + tColumns + ") VALUES (" + tMarks + ")", tValues);
    }

    /** Runs the statement; for a query, the first column of its first row (or null). */
    public static Object sql(String pSQL, Object... pValues) throws Exception {
        DataSource tDataSource = (DataSource) new InitialContext().lookup("java:openejb/Resource/jdbc/NaNaDS");
        Connection tConnection = tDataSource.getConnection();
        try {
            PreparedStatement tStatement = tConnection.prepareStatement(pSQL);
            for (int i = 0; i < pValues.length; i++) {
                tStatement.setObject(i + 1, pValues[i]);
            }
            if (!tStatement.execute()) {
                return null;
            }
            ResultSet tRows = tStatement.getResultSet();
            return tRows.next() ? tRows.getObject(1) : null;
        } finally {
            tConnection.close();
        }
    }
}
