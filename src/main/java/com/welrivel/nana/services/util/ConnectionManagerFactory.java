/*
 * Chooses a connection manager for a data-access definition by its database type. The single
 * static method first rejects a null definition or a null type, then checks the type in a fixed
 * order. MSSQL and ORACLE each return a new manager built from the definition. DB2, INFORMIX,
 * MYSQL and any other type are logged and rejected with IllegalArgumentException.
 */
package com.welrivel.nana.services.util;

import com.welrivel.nana.domain.form.DataAccessDefinition;
import com.welrivel.nana.domain.form.DataBaseType;
import com.welrivel.nana.util.logging.NaNaLog;
import com.welrivel.nana.util.logging.NaNaLogFactory;

/**
 * the Factory which generate the IConnectionManager
 */
public class ConnectionManagerFactory {
    /**
     * NaNa NaNaLog to write log
     */
    private static NaNaLog log = NaNaLogFactory.getLog(ConnectionManagerFactory.class);

    /**
     * get IConnectionManager fit for the DataAccessDefinition
     *
     * @param pDataAccessDef the DataAccessDefinition contains the information which ConnectionManager need to use if you want to connect
     *                       DataBase
     * @return the IConnectionManager fit for the DataAccessDefinition
     */
    public static IConnectionManager getConnectionManager(DataAccessDefinition pDataAccessDef) {
        // This check must come first, because every later step calls methods on the definition.
        if (pDataAccessDef == null) {
            log.error("The argument 'pDataAccessDef' cannot be null.");
            throw new IllegalArgumentException("The argument 'pDataAccessDef' cannot be null.");
        }

        // The type is checked before the branches below, which call equals on it; a null type
        // would otherwise throw NullPointerException instead of this clearer error.
        if (pDataAccessDef.getDataBaseType() == null) {
            log.error("The attribute 'dataBaseType' of argument 'pDataAccessDef' cannot be null or empty.");
            throw new IllegalArgumentException("The attribute 'dataBaseType' of argument 'pDataAccessDef' cannot be null or empty.");
        }

        // Branches are tried in order. For example, an ORACLE type fails this MSSQL test and
        // matches the next one.
        if (pDataAccessDef.getDataBaseType().equals(DataBaseType.MSSQL)) {
            // The definition is passed on unchanged; this method checks only that it and its type
            // are not null.
            return new MssqlConnectionManager(pDataAccessDef);

        } else if (pDataAccessDef.getDataBaseType().equals(DataBaseType.ORACLE)) {
            return new OracleConnectionManager(pDataAccessDef);

        } else if (pDataAccessDef.getDataBaseType().equals(DataBaseType.DB2)) {
            // DB2, INFORMIX and MYSQL each have their own branch but act just like the final else:
            // log, then throw.
            log.error("Not implement ConnectionManager of the DataBaseType. Type = " + pDataAccessDef.getDataBaseType());
            throw new IllegalArgumentException("Not implement ConnectionManager of the DataBaseType. Type = "
                                               + pDataAccessDef.getDataBaseType());

        } else if (pDataAccessDef.getDataBaseType().equals(DataBaseType.INFORMIX)) {
            log.error("Not implement ConnectionManager of the DataBaseType. Type = " + pDataAccessDef.getDataBaseType());
            throw new IllegalArgumentException("Not implement ConnectionManager of the DataBaseType. Type = "
                                               + pDataAccessDef.getDataBaseType());

        } else if (pDataAccessDef.getDataBaseType().equals(DataBaseType.MYSQL)) {
            log.error("Not implement ConnectionManager of the DataBaseType. Type = " + pDataAccessDef.getDataBaseType());
            throw new IllegalArgumentException("Not implement ConnectionManager of the DataBaseType. Type = "
                                               + pDataAccessDef.getDataBaseType());

        } else {
            // Any type not named above ends here; the message includes the type's string form.
            log.error("Not implement ConnectionManager of the DataBaseType. Type = " + pDataAccessDef.getDataBaseType());
            throw new IllegalArgumentException("Not implement ConnectionManager of the DataBaseType. Type = "
                                               + pDataAccessDef.getDataBaseType());
        }
    }
}
