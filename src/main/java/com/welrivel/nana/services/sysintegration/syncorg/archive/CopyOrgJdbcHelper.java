package com.welrivel.nana.services.sysintegration.syncorg.archive;

import com.welrivel.nana.services.sysintegration.syncorg.cfg.DbCfg;
import com.welrivel.nana.services.sysintegration.syncorg.db.JdbcConn;
import com.welrivel.nana.services.sysintegration.syncorg.util.FormatHelper;
import com.welrivel.nana.util.logging.NaNaLog;
import com.welrivel.nana.util.logging.NaNaLogFactory;

import java.io.IOException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Collection;
import java.util.Iterator;

/**
 * 
 * @description Jdbc helper is used to run jdbc code:<br>
 * <ul>
 * <li> Provide access to jdbc connection. </li>
 * <li> Maintaince jdbc resource created from me. </li>
 * </ul>
 */
public class CopyOrgJdbcHelper{
	/**
	 * Holds one source and one destination connection, and tracks every statement it creates so
	 * releaseResource can close them.
	 */
	private static NaNaLog log = NaNaLogFactory.getLog(CopyOrgJdbcHelper.class);
	private JdbcConn srcConn;
	private JdbcConn desConn;
	
	// resources need to maintaince
	private java.util.Collection<Statement> statments; 
	
	/**
	 * This is true when the destination driver class name contains "oracle" in any case, for
	 * example "oracle.jdbc.OracleDriver".
	 */
	private boolean isDesOracle = false;
	
	/**
	 * @param pFromCfg, From db config.
	 * @param pToCfg, To db config.
	 * */
	public CopyOrgJdbcHelper(DbCfg pFromCfg,DbCfg pToCfg) throws SQLException, IOException{
		log.debug(" Create a JDBCHelper, from:" + pFromCfg + ", to:" + pToCfg);
		srcConn = new JdbcConn(pFromCfg);
		desConn = new JdbcConn(pToCfg);
		if(pToCfg.getDriverClass().toLowerCase().indexOf("oracle") >= 0){
			isDesOracle = true;
		}
	}
	/**
	 * Method getSourceConn. Get source connection instance.
	 * @return Connection
	 */
	public Connection getSourceConnection()throws SQLException{
		return this.srcConn.getConnection();
	}
	/**
	 * Method getDesConn. Get dest connection instance.
	 * @return Connection
	 */
	public Connection getDesConnection()throws SQLException{
		return this.desConn.getConnection();
	}	

	/**
	 * Rollback source & dest connection.
	 * @throws SQLException
	 */
	public void rollback()throws SQLException{
		// The source is rolled back before the destination. If the first rollback throws, the
		// second is skipped.
		this.srcConn.rollback();
		this.desConn.rollback();
	}
	/**
	 * These are two separate commits, not one atomic step. If the destination commit fails, the
	 * source has already been committed.
	 */
	public void commit()throws SQLException{
		this.srcConn.commit();
		this.desConn.commit();
	}
	
	/**
	 * Just make sure once create a statement, it can be closed as more
	 * as possible.
	 * */
	private Collection<Statement> getStatements(){
		// The collection is created lazily. Release sets it to null, so statements created
		// afterwards start a new collection.
		if(this.statments == null){
			statments = new java.util.HashSet<Statement>();
		}
		return this.statments;
	}		
	/**
	 * Create prepared statement. The method will store statement into
	 * a collection and close it when release interface was
	 * been invoked.
	 * @param pSqlString, sql command.
	 */
	public PreparedStatement createSourcePrepareStatement(String pSqlString)
		throws SQLException{		
		// Null or empty SQL fails with IllegalArgumentException, not SQLException, so a caller
		// that catches only SQLException will not catch it.
		if(pSqlString == null || "".equals(pSqlString)){
			throw new IllegalArgumentException("Argument pSqlString cannot be null or empty string");
		}

		PreparedStatement tStatement = null;
		try{
			// source connection
			tStatement = this.getSourceConnection().prepareStatement(pSqlString);
		}catch(SQLException e){
			// Only the message is carried over. The original SQLState, error code and cause are
			// not kept.
			throw new SQLException(
				"Error occurred while invoking SourceConnection.prepareStatement(String).ErrMsg:"
				+ e.getMessage());
		}
		// A statement is tracked only after it has been created successfully.
		this.getStatements().add(tStatement);
		return tStatement;
	}
	
	/**
	 * Create Source Statement. The method will store statement into
	 * a collection and close it when release interface was
	 * been invoked.
	 * */
	public Statement createSourceStatement() throws SQLException{
		Statement tStatement = null;
		try{
			tStatement = this.getSourceConnection().createStatement();
		}catch(SQLException e){
			throw new SQLException(
				"Error occurred while invoking SourceConnection.createStatement()" 
				+ ".ErrMsg:" + e.getMessage());
		}
		this.getStatements().add(tStatement);
		return tStatement;		
	}	
	/**
	 * Create prepared statement. The method will store statement into
	 * a collection and close it when release interface was
	 * been invoked.
	 * @param pSqlString, sql command.
	 */
	public PreparedStatement createDesPrepareStatement(String pSqlString)
		throws SQLException{		
		if(pSqlString == null || "".equals(pSqlString)){
			throw new IllegalArgumentException("Argument pSqlString cannot be null or empty string");
		}

		PreparedStatement tStatement = null;
		try{
			tStatement = this.getDesConnection().prepareStatement(pSqlString);
		}catch(SQLException e){
			throw new SQLException(
				"Error occurred while invoking DesConnection.prepareStatement(String).ErrMsg:"
				+ e.getMessage());
		}
		this.getStatements().add(tStatement);
		return tStatement;
	}	
	/**
	 * Create statement. The method will store statement into
	 * a collection and close it when release interface was
	 * been invoked.
	 * */
	public Statement createDesStatement() throws SQLException{
		Statement tStatement = null;
		try{
			tStatement = this.getDesConnection().createStatement();
		}catch(SQLException e){
			throw new SQLException(
				"Error occurred while invoking DesConnection.createStatement()" 
				+ ".ErrMsg:" + e.getMessage());
		}
		this.getStatements().add(tStatement);
		return tStatement;		
	}	
	/**
	 * Release jdbc statement created from this.
	 * */
	public void releaseResource() throws SQLException{
		this.releaseResource(true);
	}
	/**
	 * Release jdbc statement created from this.
	 * @param pReleaseConn, close the connection.
	 * */
	public void releaseResource(boolean pReleaseConn)throws SQLException{
		// Closes tracked statements from both connections. Close errors are only logged, so the
		// loop always reaches every statement.
		Iterator<Statement> tIterStatements = this.getStatements().iterator();
		Statement tStatement = null;
		log.info("There are " + this.getStatements().size() + " statements are ready to release");
		while(tIterStatements.hasNext()){
			tStatement = tIterStatements.next();
			releaseStatement(tStatement);
		}
		//assign it as null.
		this.statments = null;
		// The no-argument overload passes true, so both connections are released.
		if(pReleaseConn){
			this.srcConn.release();
			this.desConn.release();
		}
		
	}

	/**
	 * Release jdbc statement created from this.
	 * */
	public void releaseSourceResource() throws SQLException{
		this.releaseSourceResource(true);
	}
	/**
	 * Release jdbc statement created from this.
	 * @param pReleaseConn, close the source connection.
	 * */
	public void releaseSourceResource(boolean pReleaseConn)throws SQLException{
		// This closes every tracked statement, including the ones on the destination, but releases
		// only the source connection.
		Iterator<Statement> tIterStatements = this.getStatements().iterator();
		Statement tStatement = null;
		log.info("There are " + this.getStatements().size() + " statements are ready to release");
		while(tIterStatements.hasNext()){
			tStatement = tIterStatements.next();
			releaseStatement(tStatement);
		}
		//assign it as null.
		this.statments = null;
		if(pReleaseConn){
			this.srcConn.release();
		}
		
	}
	
	
	@Override
	public String toString(){
		String tLineSep = FormatHelper.getInstance().getSystemLineSeparator();
		// Shows both ends using JdbcConn's own toString.
		return " OrgCopier-from:" + tLineSep + srcConn + tLineSep 
		+ ", to:" + desConn;
	}
	
	/**
	 * @return the isDesOracle
	 */
	public boolean isDesOracle() {
		return isDesOracle;
	}
	/**
	 * Release jdbc connection object.
	 * @param pConn connection object to be release.
	 */
	public static void releaseConnection(Connection pConn){
		// Null is ignored. A close failure is logged, not thrown.
		try{
			if(pConn != null) pConn.close();
		}catch(SQLException e){
			log.error("Fail to close jdbc connection." + e.getMessage());
		}
	}
	/**
	 * Release jdbc Statement object.
	 * @param pStmt statement object to be release.
	 */	
	public static void releaseStatement(Statement pStmt){
		try{
			if(pStmt != null) pStmt.close();
		}catch(SQLException e){
			log.error("Fail to close jdbc statement." + e.getMessage());
		}
	}	
	/**
	 * Release jdbc ResultSet object.
	 * @param pResultSet resultset to be release.
	 */	
	public static void releaseResultSet(ResultSet pResultSet){
		// Null is ignored. A close failure is logged, not thrown.
		try{
			if(pResultSet != null) pResultSet.close();
		}catch(SQLException e){
			log.error("Fail to close jdbc resultset." + e.getMessage());
		}
	}	
}
