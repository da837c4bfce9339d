package com.welrivel.nana.services.dao.dmm.rdb;

import com.welrivel.nana.data_transfer.dmm.QueryCondition;
import com.welrivel.nana.domain.dmm.dao.IColMetaData;
import com.welrivel.nana.domain.dmm.dao.IRDBSchema;
import com.welrivel.nana.domain.dmm.dataobject.AbsDataObject;
import com.welrivel.nana.domain.dmm.enumTypes.DmmDbType;
import com.welrivel.nana.domain.dmm.exception.QIllegalArgumentException;
import com.welrivel.nana.domain.dmm.exception.QSQLException;
import com.welrivel.nana.domain.dmm.report.SchemaCheckReport;

import commonj.sdo.DataGraph;

import java.io.Serializable;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Builds the SQL statements for one database dialect. Most generate methods return SqlTargetEntry
 * lists. generateUpdateSQL and generateCheckSchemaSQL return maps keyed by SqlTargetEntry instead.
 * isNeedToAlter takes the new column first and the existing column second, and implementations may
 * name them pToColumn and pFromColumn. The SQL Server generator accepts only alter modes 0 and 1
 * and rejects any other mode with QIllegalArgumentException. In mode 0 a length reduction is
 * skipped and false is returned. In mode 1 a length reduction throws QSQLException. A change that
 * cannot be applied throws rather than returning false. For example, an nvarchar column going from
 * 100 to 50 returns false in mode 0 and throws in mode 1, while going from 50 to 100 returns true
 * in either mode. The schema factory is handed in through setSchemaFactory rather than created
 * here.
 */
public interface ISQLGenerator {
	
	/** represent no matching entry. */
	public final static int NO_ENTRY = -1;

	/**
	 * generate alter table SQL from a schema check report.
	 * @param pSQLCheckReport
	 * @param pAlterMode
	 * @throws QSQLException
	 * @throws QIllegalArgumentException
	 */
	public Map<String, List<SqlTargetEntry>> generateAlterTableSQL(SchemaCheckReport<IRDBSchema> pSQLCheckReport, int pAlterMode) throws QSQLException, QIllegalArgumentException;
	
	/**
	 * generate list of sql for check duplicate
	 * @param pDataGraph, content of DataGraph
	 * @param pRDBSchema
	 * @param pIsUpdate, true for update operation, false for insert operation
	 */
	public List<SqlTargetEntry<AbsDataObject>> generateCheckDuplicateSQL(DataGraph pDataGraph, IRDBSchema pRDBSchema, boolean pIsUpdate) throws QSQLException, QIllegalArgumentException;
	
	/**
	 * generate check schema sql.
	 */
	public Map<SqlTargetEntry<IRDBSchema>, Object> generateCheckSchemaSQL(IRDBSchema pRDBSchema, DmmDbType pDataBaseType) throws QSQLException, QIllegalArgumentException;
	
	/**
	 * generate create index sql
	 */
	public List<SqlTargetEntry> generateCreateIndexSQL(IRDBSchema pRDBSchema) throws QSQLException, QIllegalArgumentException;
	
	/**
	 * generate create primary key sql
	 * @throws QSQLException 
	 * @throws QIllegalArgumentException 
	 */
	public List<SqlTargetEntry> generateCreatePKSQL(IRDBSchema pRDBSchema) throws QSQLException, QIllegalArgumentException;
	
	/**
	 * generate create table sql
	 * @param pRDBSchema
	 * @throws QSQLException 
	 * @throws QIllegalArgumentException 
	 */
	public List<SqlTargetEntry> generateCreateTableSQL(IRDBSchema pRDBSchema) throws QSQLException, QIllegalArgumentException;
	
	/**
	 * generate list of sql for delete
	 * @param pDataGraph, content of DataGraph
	 * @param pRDBSchema
	 */
	public List<SqlTargetEntry> generateDeleteSQL(DataGraph pDataGraph, IRDBSchema pRDBSchema) throws QSQLException, QIllegalArgumentException;
	
	/**
	 * generate list of delete sql by key
	 * @param pKey
	 * @param pRDBSchema
	 * @param pByPrimaryKey: true means by primary key, false means by other key
	 */
	public List<SqlTargetEntry> generateDeleteSQL(Serializable pKey, IRDBSchema pRDBSchema, boolean pByPrimaryKey) throws QSQLException, QIllegalArgumentException;
	
	/**
	 * generate drop table sql
	 * @param pRDBSchema
	 * @throws QSQLException 
	 * @throws QIllegalArgumentException 
	 */
	public List<SqlTargetEntry> generateDropTableSQL(IRDBSchema pRDBSchema) throws QSQLException, QIllegalArgumentException;
	
	/**
	 * generate list of insert sql.
	 * @param pDataGraph, content of DataGraph
	 * @param pRDBSchema
	 * @throws QSQLException 
	 * @throws QIllegalArgumentException 
	 */
	public List<SqlTargetEntry> generateInsertSQL(DataGraph pDataGraph, IRDBSchema pRDBSchema) throws QSQLException, QIllegalArgumentException;
	
	/**
	 * generation select count SQL 
	 * @param pRDBSchema, table/view's schema
	 * @param pPredicates
	 * @throws QSQLException 
	 * @throws QIllegalArgumentException 
	 */
	public SqlTargetEntry generateSelectCountSQL(IRDBSchema pRDBSchema, Collection<QueryCondition<IColMetaData>> pPredicates) throws QSQLException, QIllegalArgumentException;
	
	/**
	 * generation select count SQL 
	 * @param pRDBSchema, table/view's schema
	 * @param pPredicates
	 * @param pParameters
	 * @throws QSQLException 
	 * @throws QIllegalArgumentException 
	 */
	public SqlTargetEntry generateSelectCountSQL(IRDBSchema pRDBSchema, Collection<QueryCondition<IColMetaData>> pPredicates, Map<String, Object> pParameters) throws QSQLException, QIllegalArgumentException;
	
	/**
	 * generate select SQL for data object's reference by process
	 * @param pBizModelName
	 * @param pDataObjectName, reference data object's name
	 * @param pBizModelRefSchema
	 * @throws QSQLException 
	 * @throws QIllegalArgumentException 
	 */
	public SqlTargetEntry<Serializable> generateSelectDataObjectRefByProcessSQL(String pBizModelName, String pDataObjectName, IRDBSchema pBizModelRefSchema) throws QSQLException, QIllegalArgumentException;
	
	/**
	 * generate select SQL for data object's references by data object
	 * @throws QSQLException 
	 * @throws QIllegalArgumentException 
	 */
	public List<SqlTargetEntry<Serializable>> generateSelectDataObjectRefByDataObjectSQL(String pDataObjectName, String pNeedGenerateRefSchema, int pOppositeRefType, IRDBSchema pDataObjectSchema, Set<IRDBSchema> pDataObjectSchemas, String pDataObjectName1) throws QSQLException, QIllegalArgumentException;
	
	/**
	 * generate select SQL
	 * @param pRDBSchema, table/view's schema
	 * @param pSelectList, select list for the query
	 * @param pPredicates
	 * @param pOrderBy, order by clause
	 * @throws QSQLException 
	 * @throws QIllegalArgumentException 
	 */
	public SqlTargetEntry generateSelectSQL(IRDBSchema pRDBSchema, Collection<IColMetaData> pSelectList, Collection<QueryCondition<IColMetaData>> pPredicates, Map<IColMetaData, Boolean> pOrderBy) throws QSQLException, QIllegalArgumentException;
	
	/**
	 * generation select distinct primary key SQL 
	 * @param pRDBSchema, table/view's schema
	 * @param pPredicates
	 * @param pOrderBy, order by clause
	 * @param pParameters
	 * @throws QSQLException 
	 * @throws QIllegalArgumentException 
	 */
	public SqlTargetEntry generateSelectDistinctPKSQL(IRDBSchema pRDBSchema, Collection<QueryCondition<IColMetaData>> pPredicates, Map<IColMetaData, Boolean> pOrderBy, Map<String, Object> pParameters) throws QSQLException, QIllegalArgumentException;
	
	/**
	 * generate update sql
	 * @param pDataGraph, content of DataGraph
	 * @param pRDBSchema
	 * @throws QSQLException 
	 * @throws QIllegalArgumentException 
	 */
	public Map<SqlTargetEntry, Object> generateUpdateSQL(DataGraph pDataGraph, IRDBSchema pRDBSchema) throws QSQLException, QIllegalArgumentException;
	
	/**
	 * @param pNewColumn
	 * @param pOldColumn
	 * @param pAlterMode, Alter mode for alter table
	 * @return true if alter table sql needs to be generated for this alteration.
	 * @throws QSQLException 
	 * @throws QIllegalArgumentException 
	 */
	public boolean isNeedToAlter(IColMetaData pNewColumn, IColMetaData pOldColumn, int pAlterMode) throws QSQLException, QIllegalArgumentException;
	
	/**
	 * @param pSchemaFactory
	 */
	public void setSchemaFactory(ISchemaFactory pSchemaFactory);
}
