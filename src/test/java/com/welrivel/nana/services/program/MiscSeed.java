package com.welrivel.nana.services.program;

import com.welrivel.nana.services.SqlSeed;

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
        SqlSeed.insert(pTable, pColumnsAndValues);
    }
}
