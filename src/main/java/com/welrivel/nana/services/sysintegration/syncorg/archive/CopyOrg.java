/*
 * Copies a fixed list of organization tables in one direction, either from the formal database
 * into the NaNa database, or from NaNa into the formal database and every additional configured
 * database. The constructor builds one CopyOrgJdbcHelper per source/target pair. startCopy runs
 * copy on each pair. copy turns off auto-commit, empties the target tables, re-reads each source
 * table and inserts its rows one at a time through a generated prepared statement, then commits or
 * rolls back and releases the helper. The columnName field is shared state: generateInsertString
 * fills it for one table and copyOrgBridgeData reads it right after, so those two calls must stay
 * paired per table. Users rows whose id is 'administrator' are neither deleted nor copied.
 */
package com.welrivel.nana.services.sysintegration.syncorg.archive;

import com.welrivel.nana.services.sysintegration.syncorg.cfg.DbCfg;
import com.welrivel.nana.services.sysintegration.syncorg.cfg.SyncOrgCfg;
import com.welrivel.nana.services.sysintegration.syncorg.util.FormatHelper;
import com.welrivel.nana.util.logging.NaNaLog;
import com.welrivel.nana.util.logging.NaNaLogFactory;

import java.io.IOException;
import java.sql.Clob;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;
import java.util.SortedSet;

import oracle.sql.CLOB;

/**
 * backup the organization structure
 */
public class CopyOrg {
	private static NaNaLog log = NaNaLogFactory.getLog(CopyOrg.class);
	/**
	 * One helper per source/target pair, filled by the constructor and walked in list order by
	 * startCopy.
	 */
	private List<CopyOrgJdbcHelper> jdbcHelper = new ArrayList<CopyOrgJdbcHelper>() ; 
	/**
	 * Column names of the table being copied, in target column order; generateInsertString
	 * replaces the list for each table and copyOrgBridgeData reads it to bind parameters.
	 */
	private List<String> columnName = new ArrayList<String>();
	/**
	 * Temporary CLOBs created for the row being inserted; freed after each insert.
	 */
	private List<CLOB> tempClobs = new ArrayList<CLOB>();
	// tables for organizations 
	private String[] orgTablesName = {
			"AbsenceRecord"
			,"Employee"
			,"DefaultSubstituteDefinition"
			,"FunctionDefinition"
			,"FunctionLevel"
			,"Functions"
			,"Groups"
			,"Group_User"
			,"OrgUnit_OrgUnitProperty"
			,"Organization"
			,"OrganizationUnit"
			,"OrganizationUnitLevel"
			,"OrganizationUnitProperty"
			,"ParticularRecord"
			,"ParticularRule"
			,"ProcessSubstituteDefinition"
			,"Relationship"
			,"Role"
			,"RoleDefinition"
			,"Title"
			,"TitleDefinition"
			,"Users"
			,"WorkCalendar"
			,"WorkingHour"
	};
	
	/**
	 * All connection settings come from the global config, and pIsFormFormal picks the direction.
	 * The same source DbCfg object is reused for each target, and each helper builds its own
	 * JdbcConn from it.
	 */
	public CopyOrg(boolean pIsFormFormal) throws SQLException, IOException{
		  // formal data base
		  String tFormalDBStr = SyncOrgCfg.getInstance().getGlobalCfg().getFormalDbConnectionString();
		  String tFormalDBDriver = SyncOrgCfg.getInstance().getGlobalCfg().getFormalDbDriverClass();
		  String tFormalDBPwd = SyncOrgCfg.getInstance().getGlobalCfg().getFormalDbPassword();
		  String tFormalDBUser = SyncOrgCfg.getInstance().getGlobalCfg().getFormalDbUser();
		  
		  // NaNa data base
		  String tNaNaDBStr = SyncOrgCfg.getInstance().getGlobalCfg().getNanaDbConnectionString();
		  String tNaNaDBDriver = SyncOrgCfg.getInstance().getGlobalCfg().getNanaDbDriverClass();
		  String tNaNaDBPwd = SyncOrgCfg.getInstance().getGlobalCfg().getNanaDbPassword();
		  String tNaNaDBUser = SyncOrgCfg.getInstance().getGlobalCfg().getNanaDbUser();
		  
		  DbCfg tFrom = null;
		  DbCfg tTo = null;
		  if(pIsFormFormal){
				  tFrom = new DbCfg("FormalDb");
				  tFrom.setConnString(tFormalDBStr);
				  tFrom.setDriverClass(tFormalDBDriver);
				  tFrom.setPassword(tFormalDBPwd);
				  tFrom.setUserAct(tFormalDBUser);
				  
				  tTo = new DbCfg("NaNaDb");
				  tTo.setConnString(tNaNaDBStr);
				  tTo.setDriverClass(tNaNaDBDriver);
				  tTo.setPassword(tNaNaDBPwd);
				  tTo.setUserAct(tNaNaDBUser);
				  
				 jdbcHelper.add(new CopyOrgJdbcHelper(tFrom,tTo));
				 
		  } else {
			  	  tFrom = new DbCfg("NaNaDb");
				  tFrom.setConnString(tNaNaDBStr);
				  tFrom.setDriverClass(tNaNaDBDriver);
				  tFrom.setPassword(tNaNaDBPwd);
				  tFrom.setUserAct(tNaNaDBUser);
				  
				  tTo = new DbCfg("FormalDb");
				  tTo.setConnString(tFormalDBStr);
				  tTo.setDriverClass(tFormalDBDriver);
				  tTo.setPassword(tFormalDBPwd);
				  tTo.setUserAct(tFormalDBUser);
				  	  
				  jdbcHelper.add(new CopyOrgJdbcHelper(tFrom,tTo));
				  
				  // Extra targets apply only in the NaNa-to-formal direction; they are added after
				  // the formal target in the set's sorted order, each with the NaNa source.
				  SortedSet<DbCfg> tSet = SyncOrgCfg.getInstance().getGlobalCfg().getAdditionalDbToCopy();
				  for(DbCfg tCfg : tSet){
					  jdbcHelper.add(new CopyOrgJdbcHelper(tFrom,tCfg));
				  }
		  }
			  
	}
	
	/**
	 * Start backup Organization information 
	 */
	public String startCopy() throws SQLException {
		String tLinSep = FormatHelper.getInstance().getSystemLineSeparator();
		StringBuilder tBuilder = new StringBuilder();
		Object[] tAry = jdbcHelper.toArray();
		boolean isAnyonefail = false;
		// Every helper is tried even after an earlier one fails; a failure only marks the report
		// and sets the flag.
		for(int i = 0 ; i < tAry.length; i++){
			CopyOrgJdbcHelper tHelper = (CopyOrgJdbcHelper)tAry[i];
			try{
				copy(tHelper);
				tBuilder.append(tLinSep).append("Copy Org Success for:").append(tLinSep)
				.append(tHelper.toString()).append(tLinSep).append(tLinSep);
			}catch(Exception e){
				tBuilder.append(tLinSep).append("Copy Org Failed  for:").append(tLinSep)
				.append(tHelper.toString()).append(tLinSep).append(tLinSep);
				
				log.error("Copy Org Failed for:" + tHelper,e);
				isAnyonefail = true;
			}
		}
		// One failed target turns the whole run into an SQLException whose message carries the
		// full report, successes included. For example, with two helpers where only the second
		// fails, the first target's data stays committed and the method still throws.
		if(isAnyonefail){
			throw new SQLException("Copy Org failed:" + tBuilder.toString());
		}
		return tBuilder.toString();
	}
	
	/**
	 * start backup Organization information
	 * @param pHelper
	 * @throws SQLException
	 */
  private void copy(CopyOrgJdbcHelper pHelper) throws SQLException{
  	try {
  		  //set auto commit off  	  	  	  				
  		  pHelper.getSourceConnection().setAutoCommit(false);
  		  // With auto-commit off on both connections, the target deletes and inserts form one
  		  // transaction that the commit or rollback below settles.
  		  pHelper.getDesConnection().setAutoCommit(false);
  		  
  		  // These values are read back only for the debug log.
  		  boolean tSrc = pHelper.getSourceConnection().getAutoCommit();
			boolean tDes = pHelper.getDesConnection().getAutoCommit();
  		  
			log.debug("Auto Commit of Source:" + tSrc + ", of Des:" + tDes);
			
	  	  long tBeginTime = System.currentTimeMillis();	 
	  	  log.info(" Start to copy Organization on :" + new java.util.Date(tBeginTime) + "-" + pHelper);
	  	  	  	  	  	  	  	  		
	  	  //concrete start backup	
	  	  this.backupDefinition(pHelper);
	  	  
	  	  // The helper commits the source first, then the target; a failing target commit lands in
	  	  // the catch below and triggers a rollback.
	  	  pHelper.commit();
	  	  
	  	  long tEndTime = System.currentTimeMillis();
	  	  // Despite the name, this value is in milliseconds, as the log line states.
	  	  long tSpentSeconds = tEndTime - tBeginTime;
	  	  
	  	  log.info(" Copy Organization complete spent time:" + tSpentSeconds + " milliseconds.");
	  	}
	  	catch (SQLException e) {
	  		log.error(" Copy Organization from: SQLException " + e.getMessage(), e);
	  		// A rollback failure is logged and swallowed so that the original exception is the one
	  		// rethrown.
	  		try {
					pHelper.rollback();
					log.error("Source and dest rollback.");
				}
				catch (SQLException e1) {		
					log.error("Rollback Error.", e1);	
				}
				throw e;
	  	}
	  	finally {
	  		// Runs whether or not the copy succeeded. It closes all tracked statements and
	  		// releases both connections; the temporary CLOBs of a failed row go with them.
	  		tempClobs.clear();
	  		pHelper.releaseResource();
	  	}
  	}

  /**
   * 
   * @param pTableNames, table to be cleanup before copy data
   * @param pHelper
   * @throws SQLException
   */
  private void cleanDest(String[] pTableNames ,CopyOrgJdbcHelper pHelper) throws SQLException{
  	// Every delete is queued in one batch on a single tracked target statement.
  	Statement tDestStatement = null;
    tDestStatement = pHelper.createDesStatement();
  	for (int i = 0; i < pTableNames.length; i++) {
  		log.info("delete Table name " + pTableNames[i].trim());
  		StringBuffer tSQL = new StringBuffer();
		// Only an exact, case-sensitive match on "Users" keeps the administrator row;
		// backupDefinition applies the same filter, so that row is never inserted next to the one
		// that stays.
		if(pTableNames[i].trim().equals("Users")){
			tSQL = tSQL.append("Delete from ")
			.append(pTableNames[i].trim()).append(" where id <> 'administrator'");
		} else {
			tSQL = tSQL.append("Delete from ")
			.append(pTableNames[i].trim());
		}
  		
  		tDestStatement.addBatch(tSQL.toString());		
  	}
  	log.info("Total clean " + pTableNames.length + " table(s).");
  	// The batch runs inside the open transaction, so the deletes are not final until copy commits.
  	tDestStatement.executeBatch();
  	CopyOrgJdbcHelper.releaseStatement(tDestStatement);
    
  }
  /**
   * backup Organization definition
   */
  public void backupDefinition(CopyOrgJdbcHelper pHelper) throws SQLException {
  		// Fixed "select * from " prefix, reused for every table name.
  		StringBuffer tStringBuffer = new StringBuffer();
    	tStringBuffer.append("select * from ");
		StringBuffer tSQL = new StringBuffer();
		Statement tSourceStatement = null;
		// One tracked source statement serves every table query; each ResultSet is closed before
		// the next query runs on it.
		tSourceStatement = pHelper.createSourceStatement();
		ResultSet tResultSet = null;
		
        // Every target table is emptied before any row is copied, so the inserts below never meet
        // rows left from an earlier copy.
        cleanDest(orgTablesName,pHelper);
		for (int i = 0; i < orgTablesName.length; i++) {
		  // The counter is 1-based; for example, Users is entry 22 of the 24 names and logs
		  // "(22/24)".
		  log.info("Copy general table, name " + orgTablesName[i].trim() + "(" + (i+1) + "/" + orgTablesName.length + ")");
		  tSQL = new StringBuffer();
          tSQL = tSQL.append(tStringBuffer)
			.append(orgTablesName[i].trim());
		  if(orgTablesName[i].trim().equals("Users")){
		  	tSQL.append(" where id <> 'administrator'");
		  }
		  tResultSet = tSourceStatement.executeQuery(tSQL.toString());
		  
		  copyOrgBridgeData(tResultSet, orgTablesName[i].trim(), pHelper);
		  
		  // If copyOrgBridgeData throws, this close is skipped, and the statement is closed later
		  // by releaseResource in copy.
		  tResultSet.close();
		}		
  }
  
  /**
   * Copy Organization table data
   * @param pResultSet
   * @param pTableName
   * @throws SQLException
   */
  private void copyOrgBridgeData(ResultSet pResultSet, String pTableName ,CopyOrgJdbcHelper pHelper) throws SQLException {
	
    // Metadata of the source rows; setQueryParam uses it to choose a setter by each column's JDBC
    // type.
    ResultSetMetaData tMeta = pResultSet.getMetaData();

    // The target table is queried only for its column list. After cleanDest it holds at most the
    // kept administrator row.
    String tQuerySchemaString = "select * from " + pTableName;
    Statement tDesSchema = pHelper.createDesPrepareStatement(tQuerySchemaString);
    ResultSet tDesSchemaRS = ((PreparedStatement) tDesSchema).executeQuery();
    
    // This call also rebuilds columnName, which the insert loop below depends on.
    String tInsertSQLCommand = generateInsertString(tDesSchemaRS,pTableName);
    tDesSchemaRS.close();tDesSchemaRS = null;
    tDesSchema.close();tDesSchema = null;
    
    // The insert statement is tracked by the helper, so it is still closed if a row fails before
    // the close below.
    PreparedStatement tInsertDes = pHelper.createDesPrepareStatement(tInsertSQLCommand);

    String tColumnName = null;
    while (pResultSet.next()) {
      // Columns are bound in target order. Each name is looked up in the source row by name, so a
      // target column missing from the source makes findColumn throw and aborts the copy.
      for (int i = 0; i < columnName.size(); i++) {
		tColumnName = columnName.get(i);

		this.setQueryParam(pResultSet, tMeta, tInsertDes, tColumnName, i+1, pHelper);
      }
      // Each row is sent as a separate insert, with no batching.
      tInsertDes.execute();
      // The temporary CLOBs bound for this row are freed and the list is emptied, so they do not
      // accumulate across rows.
      for (CLOB tClob : tempClobs) {
        tClob.freeTemporary();
      }
      tempClobs.clear();
    }
    tInsertDes.close();tInsertDes=null;
  }

  /**
   * generate insert sql string 
   * @param pResultSet
   * @return
   * @throws SQLException
   */
  private String generateInsertString(ResultSet pResultSet,String pTableName) throws SQLException {
    // Example: a target table T with columns ID and NAME yields "insert into T(ID,NAME) values
    // (?,?)" and sets columnName to [ID, NAME].
    ResultSetMetaData tMeta = pResultSet.getMetaData();

    String tQueryString = "insert into " +pTableName+"(";
    String tColumnName = null;
    // A new list replaces the names from the previous table.
    columnName = new java.util.ArrayList<String>();
    for (int i = 1; i <= tMeta.getColumnCount(); i++) {
      tColumnName = tMeta.getColumnName(i);
      tQueryString = tQueryString + tColumnName;
      columnName.add(i - 1, tColumnName);
      // A comma follows every column except the last; the placeholder loop below applies the same
      // rule.
      if (i != tMeta.getColumnCount()) {
        tQueryString = tQueryString + ",";
      }
    }
    tQueryString = tQueryString + ") values (";
    for (int i = 1; i <= tMeta.getColumnCount(); i++) {
      tQueryString = tQueryString + "?";
      if (i != tMeta.getColumnCount()) {
        tQueryString = tQueryString + ",";
      }
    }
    tQueryString = tQueryString + ")";
    return tQueryString;
  }

  /**
   *set a SQL's params
   * @param pResultSet
   * @param pMeta
   * @param pQuery
   * @param pColumnName
   * @param pIndex
   * @throws SQLException
   */
  private void setQueryParam(ResultSet pResultSet
		  ,ResultSetMetaData pMeta
		  , PreparedStatement pQuery
		  , String pColumnName
		  , int pIndex
		  , CopyOrgJdbcHelper pHelper
		  ) throws SQLException{

    // pIndex is the placeholder position in the target insert, while tColumnIndex is where the
    // same name sits in the source row; the two can differ.
    int tColumnIndex = pResultSet.findColumn(pColumnName);
    // The type name is used only in the error message for unsupported types.
    String tColumnTypeName = pMeta.getColumnTypeName(tColumnIndex); // Type Name
    int    tColumnType = pMeta.getColumnType(tColumnIndex);// Column type

    // The primitive getters return 0 or false for SQL NULL, so wasNull is checked and a NULL in
    // these columns is written as NULL.
    if (tColumnType == java.sql.Types.BIGINT) {
      pQuery.setLong(pIndex, pResultSet.getLong(tColumnIndex));
      if (pResultSet.wasNull()) pQuery.setNull(pIndex, tColumnType);
    }
    else if (tColumnType == java.sql.Types.INTEGER) {
      pQuery.setInt(pIndex, pResultSet.getInt(tColumnIndex));
      if (pResultSet.wasNull()) pQuery.setNull(pIndex, tColumnType);
    }
    else if (tColumnType == java.sql.Types.SMALLINT) {
      pQuery.setShort(pIndex, pResultSet.getShort(tColumnIndex));
      if (pResultSet.wasNull()) pQuery.setNull(pIndex, tColumnType);
    }
    else if (tColumnType == java.sql.Types.BOOLEAN || tColumnType == java.sql.Types.BIT) {
      pQuery.setBoolean(pIndex, pResultSet.getBoolean(tColumnIndex));
      if (pResultSet.wasNull()) pQuery.setNull(pIndex, tColumnType);
    }
    else if (tColumnType == java.sql.Types.DECIMAL || tColumnType == java.sql.Types.NUMERIC) {
      // The object getters used from here on return null for SQL NULL rather than a default value,
      // so these branches need no wasNull check.
      pQuery.setBigDecimal(pIndex, pResultSet.getBigDecimal(tColumnIndex));
    }
    else if (tColumnType == java.sql.Types.DOUBLE) {
      pQuery.setDouble(pIndex, pResultSet.getDouble(tColumnIndex));
      if (pResultSet.wasNull()) pQuery.setNull(pIndex, tColumnType);
    }
    else if (tColumnType == java.sql.Types.REAL || tColumnType == java.sql.Types.FLOAT) {
      pQuery.setFloat(pIndex, pResultSet.getFloat(tColumnIndex));
      if (pResultSet.wasNull()) pQuery.setNull(pIndex, tColumnType);
    }
    else if (tColumnType == java.sql.Types.TIMESTAMP || tColumnType == java.sql.Types.DATE) {
      // DATE columns also go through Timestamp, so both types are read and bound the same way.
      pQuery.setTimestamp(pIndex, pResultSet.getTimestamp(tColumnIndex));
    }
    else if (tColumnType == java.sql.Types.CHAR || tColumnType == java.sql.Types.VARCHAR || tColumnType == java.sql.Types.LONGVARCHAR) {
      pQuery.setString(pIndex, pResultSet.getString(tColumnIndex));
    }
    else if (tColumnType == java.sql.Types.BINARY || tColumnType == java.sql.Types.VARBINARY || tColumnType == java.sql.Types.LONGVARBINARY) {
      pQuery.setBytes(pIndex, pResultSet.getBytes(tColumnIndex));
    }
    else if (tColumnType == java.sql.Types.NVARCHAR) {
      pQuery.setString(pIndex, pResultSet.getString(tColumnIndex));
    }
    else if (tColumnType == -10 || tColumnType == java.sql.Types.CLOB) {
      
    	// For an Oracle target, the text is copied into a new temporary CLOB on the target
    	// connection. That CLOB is kept in tempClobs and freed after the row's insert. Other
    	// targets receive the text as a plain string.
    	if(pHelper.isDesOracle()){
			CLOB tNewClob = CLOB.createTemporary(pHelper.getDesConnection(),false,10);
			// CLOB positions start at 1, so the whole text is written from the beginning.
			tNewClob.setString(1,this.getClob(pResultSet,tColumnIndex));
			pQuery.setClob(pIndex,tNewClob);
			tempClobs.add(tNewClob);
		} else {
			pQuery.setString(pIndex,this.getClob(pResultSet,tColumnIndex));
		}
    }
    else {
      // Any other type, for example a BLOB column, ends the whole copy; the exception reaches
      // copy, which rolls back both connections.
      throw new SQLException("Cannot handle Column :" + pColumnName + ", TypeName :" + tColumnTypeName + ", ColumnType: " + tColumnType);
    }
  }
  /**
   * Reads the whole CLOB as one String and turns a NULL source value into an empty string rather
   * than NULL.
   */
  protected String getClob(ResultSet pRs, int pColumnIndex) throws SQLException
	{
		Clob tClob = pRs.getClob(pColumnIndex);
		// getSubString positions start at 1, so (1, length) covers the whole value.
		return (tClob == null) ? "" : tClob.getSubString(1, (int) tClob.length());
	}   
}
