package com.welrivel.nana.services.util;

import com.welrivel.nana.domain.form.DataAccessDefinition;
import com.welrivel.nana.util.logging.NaNaLog;
import com.welrivel.nana.util.logging.NaNaLogFactory;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

/**
 * the abstract ConnectionManager
 */
public abstract class AbstractConnectionManager implements IConnectionManager {
    /**
     * NaNa NaNaLog to write log
     */
    public NaNaLog log = NaNaLogFactory.getLog(AbstractConnectionManager.class);

    /**
     * DataAccessDefinition which ConnectionManager use to connect DataBase
     */
    DataAccessDefinition dataAccessDefinition;

    /**
     * construct a AbstractConnectionManager
     */
    public AbstractConnectionManager() {
    }

    /**
     * construct a AbstractConnectionManager
     *
     * @param pDataAccessDef the DataAccessDefinition contains the information which ConnectionManager need to use if you want to
     *                       connect DataBase
     */
    public AbstractConnectionManager(DataAccessDefinition pDataAccessDef) {
        // pDataAccessDef is dereferenced without a null check. The required fields are checked in
        // the order dataBaseName, hostName, user, and only the first failure is reported. Only
        // null and "" are rejected, so a value of spaces passes.
        if (pDataAccessDef.getDataBaseName() == null || "".equals(pDataAccessDef.getDataBaseName())) {
            // if attribute 'dataBaseName' of argument 'pDataAccessDef' is null or empty throw IllegalArgumentException
            log.error("The attribute 'dataBaseName' of argument 'pDataAccessDef' cannot be null or empty.");
            throw new IllegalArgumentException("The attribute 'dataBaseName' of argument 'pDataAccessDef' cannot be null or empty.");
        }

        if (pDataAccessDef.getHostName() == null || "".equals(pDataAccessDef.getHostName())) {
            // if attribute 'hostName' of argument 'pDataAccessDef' is null or empty throw IllegalArgumentException
            log.error("The attribute 'hostName' of argument 'pDataAccessDef' cannot be null or empty.");
            throw new IllegalArgumentException("The attribute 'hostBaseName' of argument 'pDataAccessDef' cannot be null or empty.");
        }

        if (pDataAccessDef.getUser() == null || "".equals(pDataAccessDef.getUser())) {
            // if attribute 'user' of argument 'pDataAccessDef' is null or empty throw IllegalArgumentException
            log.error("The attribute 'user' of argument 'pDataAccessDef' cannot be null or empty.");
            throw new IllegalArgumentException("The attribute 'user' of argument 'pDataAccessDef' cannot be null or empty.");
        }

        // Stored only after every check passes, so a manager built this way never holds a
        // definition without a database name, host or user.
        this.dataAccessDefinition = pDataAccessDef;
    }

    /**
     * close the Connection
     *
     * @param pConnection the Connection need to be disconnected
     */
    @Override
    public void close(Connection pConnection) {
        // Any SQLException from closing is logged and not rethrown, so callers never receive an
        // exception from this method.
        try {
            // A null connection or one that is already closed is skipped.
            if ((pConnection != null) && !pConnection.isClosed()) {
                pConnection.close();
                pConnection = null;
            }
        } catch (SQLException ex) {
            log.error(ex);
        }
    }

    /**
     * close the Statement
     *
     * @param pStmt the Statement need to be disconnected
     */
    @Override
    public void close(Statement pStmt) {
        try {
            if (pStmt != null) {
                pStmt.close();
            }
        } catch (SQLException ex) {
            log.error(ex);
        }
    }

    /**
     * close Connection and Statement
     *
     * @param pConnection the Connection need to be disconnected
     * @param pStmt       the Statement need to be disconnected
     */
    @Override
    public void close(Connection pConnection, Statement pStmt) {
        // The statement is closed before its connection. Each close catches its own SQLException,
        // so a failure closing the statement does not stop the connection from being closed.
        close(pStmt);
        close(pConnection);
    }

    /**
     * close the ResultSet
     *
     * @param pResultSet the ResultSet need to be disconnected
     */
    @Override
    public void close(ResultSet pResultSet) {
        try {
            if (pResultSet != null) {
                pResultSet.close();
            }
        } catch (SQLException ex) {
            log.error(ex);
        }
    }
}
