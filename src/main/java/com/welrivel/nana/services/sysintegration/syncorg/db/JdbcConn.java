/*
 * Keeps the four JDBC settings and opens a single Connection through DriverManager only when one
 * is first needed, then reuses it until it is closed. Subclasses either pass the settings in, or
 * use the protected no-argument constructor and assign the protected fields themselves before the
 * first getConnection.
 */
package com.welrivel.nana.services.sysintegration.syncorg.db;

import com.welrivel.nana.services.sysintegration.syncorg.cfg.DbCfg;
import com.welrivel.nana.util.logging.NaNaLog;
import com.welrivel.nana.util.logging.NaNaLogFactory;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;

/**
 * 封装JDBC连接参数，并缓存单一Connection
 * */
public class JdbcConn {

    private static NaNaLog log = NaNaLogFactory.getLog(JdbcConn.class);
	private Connection connCache = null;
	protected String driverClass;
	protected String connectionString;
	protected String userId;
	protected String passwd;

	protected JdbcConn() {}

	public JdbcConn(DbCfg pCfg) { this.driverClass = pCfg.getDriverClass();
		this.connectionString = pCfg.getConnString();
		this.userId = pCfg.getUserAct();
		this.passwd = pCfg.getPassword(); }

	public JdbcConn(String pDirverClassName, String pConnString, String pId,
			String pPWD) {
		this.driverClass = pDirverClassName;
		this.connectionString = pConnString;
		this.userId = pId;
		this.passwd = pPWD;
	}
	
	public String getConnectionString() {
	   return connectionString;
	}

	// reopens the cached connection when missing or closed
	public Connection getConnection()
			throws SQLException {
		// A connection that is closed but still referenced, as closeConn leaves it, is replaced
		// here by a new one.
		if (getConnCache() == null || getConnCache().isClosed()) {
			try {
				// A missing driver class is only logged; DriverManager is still called, and it
				// fails with SQLException if no registered driver accepts the URL.
				Class.forName(this.driverClass);
			} catch (ClassNotFoundException ex) {
				log.error("ClassNotFoundException: " + ex.getMessage());
				ex.printStackTrace();
			}
			Connection conn = DriverManager.getConnection(
					this.connectionString, this.userId, this.passwd);
			setConnCache(conn);
		}
		return getConnCache();
	}

	protected void closeConn() throws SQLException {
		if (this.connCache != null)
			this.connCache.close();
	}

	/**
	 * Rollback also closes and drops the connection, while commit keeps it open for further work.
	 */
	public void rollback() throws SQLException {
		if (this.connCache != null) {
			this.connCache.rollback();
			release();
		}
	}

	public void commit() throws SQLException {
		if (this.connCache != null) {
			this.connCache.commit();
		}
	}

	// closes and drops the cached connection
	public void release() throws SQLException {
		closeConn();

		if (this.connCache != null)
			this.connCache = null;
	}

	protected Connection getConnCache() {
		return connCache;
	}

	protected void setConnCache(Connection pConnCache) {
		this.connCache = pConnCache;
	}
	
	/**
	 * Shows the class name and URL only; user and password are left out.
	 */
	public String toString() {
	   return this.getClass().getSimpleName()+":"+this.getConnectionString();
	}
}
