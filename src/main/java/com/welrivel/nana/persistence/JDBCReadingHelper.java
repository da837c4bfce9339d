package com.welrivel.nana.persistence;

import com.welrivel.nana.util.configuration.NaNaPropertiesTable;
import com.welrivel.nana.util.configuration.NaNaPropertiesType;
import com.welrivel.nana.util.configuration.PropertyKey;
import com.welrivel.nana.util.logging.NaNaLog;
import com.welrivel.nana.util.logging.NaNaLogFactory;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;

import javax.naming.InitialContext;
import javax.sql.DataSource;

/**
 * <p>
 * This class used for read only operation. Created Statements are added
 * to the list in order to release each of them once 
 * has get data out. This class is not thread safe.
 * </p>
 */
public class JDBCReadingHelper {
    /**
     * When null or blank, the data source JNDI name is read from the EJB property table instead.
     */
    private String customDSID = null;
	private DataSource dataSource = null;
    private Connection con = null;
    private Collection<Statement> statments;
    private static final NaNaLog log = NaNaLogFactory.getLog(JDBCReadingHelper.class);

    /**
     * <p>
     * Create a default instance of this class.
     * </p>
     */
    public JDBCReadingHelper() {
    	
    }
    
    /**
     * <p>
     * Create an instance of this class that uses the given custom data source JNDI name.
     * </p>
     *
     * @param pCustomDSID the custom data source JNDI name
     */
    public JDBCReadingHelper(String pCustomDSID) {
    	customDSID = pCustomDSID;
    }

    /**
     * <p>
     * Return the connection in use. 
     * </p>
     *
     * @return connection
     * @throws PersistenceException if fail to obtain the connection.
     */
    public Connection getConnection()
        throws PersistenceException {
        // The connection is cached on the instance and reused by every create call until
        // releaseResource clears it.
        if(con == null) {
            try {
                con = getDataSource().getConnection();
            } catch (Exception e) {
                throw new PersistenceException("Fail to get jdbc connection", e);
            }
           
        } else {
            try {
                // A cached connection closed elsewhere is replaced, so new statements run on a
                // live connection; statements already tracked still belong to the old one.
                if(con.isClosed()) {
                    // Clearing first means that if the new lookup fails, the next call retries
                    // rather than returning the closed connection.
                    con = null;
                    con = getDataSource().getConnection();
                }
            } catch (Exception e) {
                throw new PersistenceException("Fail to get jdbc connection", e);
            }
        }
        return con; 
    }

    /**
     * <p>
     * Initialize and return the collection that stores the statements which are invoked on the obtained connection.
     * </p>
     *
     * @return the collection that stores the statements
     */
    private Collection<Statement> getStatements() {
        // Created on first use; releaseResource sets it back to null, so each release cycle starts
        // with an empty set.
        if(statments == null) {
            statments = new HashSet<Statement>();
        }
        return statments;
    }

    /**
     * <p>Get data source.</p>
	 * <p>Uses the custom DSID if it is set, otherwise the configured data source.</p>
     * @return the <code>DataSource</code>.
     * @throws PersistenceException couldn't find data source
     */
    private DataSource getDataSource() throws PersistenceException {
    	// The data source is looked up once per instance and cached; a failed lookup leaves it
    	// null, so the next call tries again.
    	if (dataSource == null) {
    		String dbJndiName = "";
            try {
            	// A whitespace-only custom name counts as unset, but a non-blank name is used as
            	// given, without trimming.
            	if (customDSID != null && customDSID.trim().length() > 0) {
            		dbJndiName = customDSID;
            	} else {
                	dbJndiName = NaNaPropertiesTable.getInstance().getPropertyValue(NaNaPropertiesType.EJB, PropertyKey.DATA_SOURCE);
            	}
                InitialContext tIc = new InitialContext();
                dataSource = (DataSource) tIc.lookup(dbJndiName);
            } catch (Exception e) {
                throw new PersistenceException("Fail to lookup dataSource.", e);
            }
    	}
    	return dataSource;
    }

    /**
     * <p>
     * Invoke <code>prepareStatement</code> method of the connection with 
     * the given parameters.
     * </p>
     *
     * @param pSqlString query string
     * @param pResultSetType the result set type
     * @param pResultSetConcurrency the result set concurrency
     * @return result <code>PreparedStatement</code> object
     * @throws PersistenceException if fail to get preparestatement
     * @throws IllegalArgumentException if pSqlString is null or empty
     */
    public PreparedStatement createPrepareStatement(String pSqlString, int pResultSetType, int pResultSetConcurrency)
        throws PersistenceException {
        // Only null and "" are rejected here; whitespace-only SQL is passed on to the driver.
        if(pSqlString == null || "".equals(pSqlString)) {
            throw new IllegalArgumentException("Argument pSqlString cannot be null or empty string");
        }
        PreparedStatement tStatement = null;
        try {
            tStatement = getConnection().prepareStatement(pSqlString, pResultSetType, pResultSetConcurrency);
        } catch (SQLException e) {
            throw new PersistenceException("Error occurred while invoking " +
                    "Connection.prepareStatement(String, int, int)", e);
        }
        // Added only after prepareStatement succeeds, so releaseResource closes exactly the
        // statements handed out.
        getStatements().add(tStatement);
        return tStatement;
    }

    /**
     * <p>
     * Invoke <code>prepareStatement</code> method of the connection with 
     * the given parameters.
     * </p>
     *
     * @param pSqlString query string
     * @return result <code>PreparedStatement</code> object
     * @throws PersistenceException if fail to get preparestatement
     * @throws IllegalArgumentException if pSqlString is null or empty
     */
    public PreparedStatement createPrepareStatement(String pSqlString) throws PersistenceException {
        if(pSqlString == null || "".equals(pSqlString)) {
            throw new IllegalArgumentException("Argument pSqlString cannot be null or empty string");
        }
        PreparedStatement tStatement = null;
        try {
            tStatement = getConnection().prepareStatement(pSqlString);
        } catch (SQLException e) {
            throw new PersistenceException("Error occurred while invoking Connection.prepareStatement(String)", e);
        }
        getStatements().add(tStatement);
        return tStatement;
    }

    /**
     * <p>
     * Create JDBC Statement Object.
     * </p>
     *
     * @return result <code>Statement</code> object
     * @throws PersistenceException  if fail to get statement
     */
    public Statement createStatement() throws PersistenceException {
        Statement tStatement = null;
        try {
            tStatement = getConnection().createStatement();
        } catch (SQLException e) {
            throw new PersistenceException("Error occurred while invoking Connection.createStatement()", e);
        }
        getStatements().add(tStatement);
        return tStatement;
    }

    /**
     * <p>
     * Closes the created statements and the connection.
     * </p>
     */
    public void releaseResource() {
        releaseResource(true);
    }
    
    
    /**
     * <p>
     * Closes the created statements and, if requested, the connection.
     * </p>
     *
     * @param pReleaseConn whether to release the connection, use when the DataSource have to be used outside this instance.
     */
    public void releaseResource(boolean pReleaseConn) {
        // Every tracked statement is closed even if one close fails, since releaseStatement logs
        // and swallows SQLException.
        Iterator<Statement> tIterStatements = getStatements().iterator();
        Statement tStatement = null;
        if(log.isDebugEnabled()) {
            log.debug("There are " + getStatements().size() + " statements are ready to release");
        }
        while(tIterStatements.hasNext()) {
            tStatement = tIterStatements.next();
            releaseStatement(tStatement);
        }
        // Dropping the set stops a later release from closing these statements a second time.
        statments = null;
        
        // With false, the connection stays open and cached for more statements or outside use, and
        // the caller must close it later.
        if (pReleaseConn) {
        	// releases connection
	        try {
	            releaseConnection(con);
	        } catch (Exception e) {
	            if(log.isErrorEnabled()) {
	                log.error("Error occurred while invoking JDBCReadingHelper.getConneciton()", e);
	            }
	        }
	        // Cleared even when closing failed, so the next getConnection obtains a fresh
	        // connection.
	        con = null;
        }
    }
    
    /**
     * <p>Close the given <code>Connection</code>; a null connection is ignored.</p>
     *
     * @param pConn the <code>Connection</code> to release
     */
    public static void releaseConnection(Connection pConn){
        // Close failures are only logged at warn level, so cleanup code can call this
        // unconditionally, including with null.
        try {
        	if (pConn != null) {
	        	if(log.isDebugEnabled()) {
	                log.debug("Closing connection(" + pConn + ")");
	            }
	        	pConn.close();
        	}
        } catch (SQLException e) {
            if(log.isWarnEnabled()) {
                log.warn("Fail to close jdbc connection ", e);
            }
        }
    }

    /**
     * <p>
     * Close the given Statement.
     * </p>
     *
     * @param pStmt <code>Statement</code> object
     */
    public static void releaseStatement(Statement pStmt) {
        try {
        	if (pStmt != null) {
	            if(log.isDebugEnabled()) {
	                log.debug("Closing statement(" + pStmt + ")");
	            }            
	        	pStmt.close();
        	}
        } catch (SQLException e) {
            if(log.isWarnEnabled()) {
                log.warn("Fail to close jdbc statement", e);
            }
        }
    }

    /**
     * <p>
     * Close the given ResultSet.
     * </p>
     *
     * @param pResultSet <code>ResultSet</code> object
     */
    public static void releaseResultSet(ResultSet pResultSet) {
        try {
        	if (pResultSet != null) {
	            if(log.isDebugEnabled()) {
	                log.debug("Closing resultset(hashcode=" + pResultSet + ")");
	            }   
	        	pResultSet.close();
        	}
        } catch (SQLException e) {
            if(log.isWarnEnabled()) {
                log.warn("Fail to close jdbc resultset", e);
            }
        }
    }

	/**
	 * <p>Returns the custom DSID.</p>
	 *
	 * @return the custom DSID
	 */
	public String getCustomDSID() {
		return customDSID;
	}
}
