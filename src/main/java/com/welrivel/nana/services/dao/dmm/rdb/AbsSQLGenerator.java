/*
 * Builds SQL text and its positional parameter values for relational tables described by trees of
 * IRDBSchema. It covers table creation, dropping and altering, primary keys and schema probes,
 * plus row insert, update, delete, duplicate counting and select. Each public generate method
 * checks its arguments, then calls a private recursive helper that walks getNextLevelSchema() in
 * step with the matching DataObject values. Every statement becomes a SqlTargetEntry that pairs a
 * target with a PreparedStatementValueHandler holding the SQL and its bound values in placeholder
 * order. Key and column values come from the ISchemaFactory; vendor-specific ALTER COLUMN and DROP
 * TABLE text comes from subclasses.
 */
package com.welrivel.nana.services.dao.dmm.rdb;

import com.welrivel.nana.data_transfer.dmm.QueryCondition;
import com.welrivel.nana.data_transfer.dmm.enumTypes.QueryOperatorType;
import com.welrivel.nana.domain.dmm.AbsBizModel;
import com.welrivel.nana.domain.dmm.ServiceConfig;
import com.welrivel.nana.domain.dmm.dao.IColMetaData;
import com.welrivel.nana.domain.dmm.dao.IRDBSchema;
import com.welrivel.nana.domain.dmm.dataobject.AbsDataObject;
import com.welrivel.nana.domain.dmm.dataobject.QDataGraph;
import com.welrivel.nana.domain.dmm.enumTypes.DmmDbType;
import com.welrivel.nana.domain.dmm.enumTypes.DomainExceptionCode;
import com.welrivel.nana.domain.dmm.enumTypes.OtherExceptionCode;
import com.welrivel.nana.domain.dmm.exception.QIllegalArgumentException;
import com.welrivel.nana.domain.dmm.exception.QSQLException;
import com.welrivel.nana.domain.dmm.helper.StaticHelper;
import com.welrivel.nana.domain.dmm.report.SchemaCheckReport;
import com.welrivel.nana.domain.workflow_engine.ProcessInstance;
import com.welrivel.nana.services.dao.dmm.LockKeyValueRef;
import com.welrivel.nana.services.dao.dmm.enumTypes.DaoExceptionCode;
import com.welrivel.nana.services.dmm.helper.PreparedStatementValueHandler;
import com.welrivel.nana.services.listreader.SearchCondictions;
import com.welrivel.nana.util.logging.NaNaLog;
import com.welrivel.nana.util.logging.NaNaLogFactory;

import commonj.sdo.DataGraph;
import commonj.sdo.Property;
import commonj.sdo.Type;

import java.io.Serializable;
import java.sql.DatabaseMetaData;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.SortedSet;
import java.util.TreeSet;

/**
 * 抽象RDB基类, 采用Façade模式, 利用已实现的抽象generate...Inner(...)方法, 参照Abstract Factory 或 Template Method模式
 * 来内聚依赖于<br>具体数据库类型的SQL语句.
 *
 */
public abstract class AbsSQLGenerator 
implements ISQLGenerator 
{
	private static final NaNaLog log = NaNaLogFactory.getLog(AbsSQLGenerator.class);
	/**
	 * Separator placed between entries in the debug listings built by the printLog overloads and
	 * printlogInner.
	 */
	private String lineSep = StaticHelper.SYS_LINE_SEPARATOR;
	/**
	 * Supplies key, column and lock values to the DML helpers. It stays null until
	 * setSchemaFactory is called or getSchemaFactory fills it from RDBDaoProvider on first use.
	 */
	private ISchemaFactory schemaFactory = null;

	public AbsSQLGenerator()
	{
		super();
	}
	
	/**
	 * Turns a schema comparison report into CREATE, ALTER and DROP statements grouped by table
	 * name. The report must target an IRDBSchema and the mode must be one of the two ServiceConfig
	 * alter modes; otherwise QIllegalArgumentException is thrown before any SQL is built. TOLERATE
	 * only creates tables, adds columns and alters columns, while PRECISELY also drops removed
	 * columns and tables. Example: a report with one new table T1 and one added column on T2
	 * yields keys T1 and T2, each mapped to a one-entry list.
	 */
	@Override
	public Map<String, List<SqlTargetEntry>> generateAlterTableSQL(
			SchemaCheckReport<IRDBSchema> pCheckReport, int pAlterMode) 
	throws QSQLException, QIllegalArgumentException 
	{
		if (pCheckReport == null) {
			throw new QIllegalArgumentException(
					this.getClass().getSimpleName()+".generateAlterTableSQL()",
					OtherExceptionCode.OT_CMN_PARAM_CAN_NOT_BE_NULL, SchemaCheckReport.class,
					"pCheckReport", "ICheckReport for create Alter Table SQL can not be null.");	
		}
		// The instanceof test also rejects a report whose target is null, since null is never an
		// instance; the exception then carries a null class.
		if (! (pCheckReport.getTarget() instanceof IRDBSchema)) {
			throw new QIllegalArgumentException(pCheckReport,
					DaoExceptionCode.DA_CMN_UNSUPPORTED_IMPL_CLASS, 
					IRDBSchema.class, (pCheckReport.getTarget()==null ? null : pCheckReport.getTarget().getClass()),
					"IRDBSchema to create Alter Table SQL can not be null.");
		}
		
		if (ServiceConfig.ALTER_MODE_PRECISELY != pAlterMode 
		&& ServiceConfig.ALTER_MODE_TOLERATE != pAlterMode) {
			// The accepted modes go into the exception so the caller can see which values are
			// valid.
			int[] tAry = {
					ServiceConfig.ALTER_MODE_PRECISELY,
					ServiceConfig.ALTER_MODE_TOLERATE
			};
			throw new QIllegalArgumentException("generateAlterTableSQL",
					DaoExceptionCode.DA_SQL_UNSUPPORTED_ALTER_MODE,
					tAry, Integer.valueOf(pAlterMode), 
					"Unsupported Alter Mode for generateAlterTableSQL:"+pAlterMode);
		}
		
		//Map<TableName, List<SqlTargetEntry>>
		Map<String, List<SqlTargetEntry>> tResult = new LinkedHashMap<String, List<SqlTargetEntry>>();
		
		//New Tables
		List<IRDBSchema> tTablesAdd = pCheckReport.fetchTablesNeedToCreate();
		// Phases run in this order: create tables, add columns, alter columns, then drop columns
		// and drop tables. The LinkedHashMap keeps that order. The column phases keep the
		// statements stored earlier for the same table ahead of their own; dropping a table
		// replaces the list stored earlier.
		for (IRDBSchema tSchema : tTablesAdd) {
			// Passing true keeps this schema's child tables out of its entry; a new child table
			// reaches the result only if the report lists it on its own.
			List<SqlTargetEntry> tCreateList = new ArrayList<SqlTargetEntry>(); 
			//true - shallow, just append Create Table SQL of this Schema itself.
			this.generateCreateTableSQLInner(tSchema, tCreateList, true);  
			// The map is keyed by table name, so two schemas in the list that share a table name
			// leave only the later statement.
			tResult.put(tSchema.getTableName(), tCreateList);
		}
		
		//New Columns
		Map<IRDBSchema, List<IColMetaData>> tColsAdd = pCheckReport.fetchColumnsNeedToAddRecursive();
		// Each schema the report found with missing columns gets one ALTER TABLE ... ADD per
		// column, in the order of its column list.
		for (IRDBSchema tSchema : tColsAdd.keySet()) {
			List<IColMetaData> tSubList = tColsAdd.get(tSchema);
			List<SqlTargetEntry> tColsAddResult = new ArrayList<SqlTargetEntry>();
			for (IColMetaData tCol : tSubList) {
				// Example: column AMOUNT of type DECIMAL with precision 10 and scale 2 on table
				// ORDERS yields " ALTER  TABLE ORDERS ADD AMOUNT DECIMAL (10,2)".
				StringBuilder tAddColSQL = new StringBuilder(" ALTER ").append(" TABLE ").append(tSchema.getTableName())
				                             .append(" ADD ").append(tCol.getColumnName()).append(" ").append(tCol.getColumnTypeName())
				                             .append(" ");
				int tScale = tCol.getScale();
				int tPrecision = tCol.getPrecision();
				
				// Integer.MIN_VALUE marks an unset size. Scale 2 with precision 10 gives (10,2),
				// precision 20 alone gives (20), and with both unset nothing is appended.
				if (Integer.MIN_VALUE != tScale) {  //without scale only the precision is appended
					tAddColSQL.append("(").append(tPrecision).append(",").append(tScale).append(")");
				} else if (Integer.MIN_VALUE != tPrecision) {
					tAddColSQL.append("(").append(tPrecision).append(")");
				}

				// Only columnNoNulls adds NOT NULL. Any other value writes no nullability clause.
				if (DatabaseMetaData.columnNoNulls == tCol.isNullable()) {
					tAddColSQL.append(" ").append(" NOT ").append("NULL");
				}
				if (log.isDebugEnabled()) {
					log.debug(" [Add Col SQL]Table:"+tSchema.getTableName()+":"+tAddColSQL.toString());
				}
				// The target of these entries is the table name string, not a schema object.
				tColsAddResult.add(
						new SqlTargetEntry(tSchema.getTableName(),
								new PreparedStatementValueHandler(tAddColSQL.toString())));
			}
			if (tResult.containsKey(tSchema.getTableName())) {
				// addAll at index 0 copies the entries already stored into the new list, and the
				// new list then replaces the stored one in the map.
				tColsAddResult.addAll(0, tResult.get(tSchema.getTableName()));
			}
			tResult.put(tSchema.getTableName(), tColsAddResult);
		}
		
		
		//Altered Columns
		Map<IRDBSchema,Map<IColMetaData,SchemaCheckReport<IColMetaData>>> tColsAlter = pCheckReport.fetchColumnsNeedToAlterRecursive();
		// For each changed column, only the target definition (the map key) goes to the
		// vendor-specific generateAlterColumnInner; the per-column report stored as the value is
		// not read here.
		for (IRDBSchema tSchema : tColsAlter.keySet()) {
			List<SqlTargetEntry> tAlterList = new ArrayList<SqlTargetEntry>();
			Map<IColMetaData,SchemaCheckReport<IColMetaData>> tMap = tColsAlter.get(tSchema);
			for (IColMetaData tToCol : tMap.keySet()) {
				StringBuilder tAlterSQL = generateAlterColumnInner(tToCol, tSchema.getTableName());
				if (log.isDebugEnabled()) {
					log.debug(" [Alter Col SQL]Table:"+tSchema.getTableName()+":"+tAlterSQL.toString());
				}
				tAlterList.add(
						new SqlTargetEntry(tSchema.getTableName(),
								new PreparedStatementValueHandler(tAlterSQL.toString())));
			}
			if (tResult.containsKey(tSchema.getTableName())) {
				tAlterList.addAll(0, tResult.get(tSchema.getTableName()));
			}
			tResult.put(tSchema.getTableName(), tAlterList);
		}
		
		
		//mode 1: removed columns and tables are dropped as well.
		if (ServiceConfig.ALTER_MODE_PRECISELY == pAlterMode) {
			//Remove Columns
			Map<IRDBSchema, List<IColMetaData>> tColsRemove = pCheckReport.fetchColumnsNeedToRemoveRecursive();
			// Drop statements carry only the column name; the type and size of the removed column
			// play no part.
			for (IRDBSchema tSchema : tColsRemove.keySet()) {
				List<IColMetaData> tSubList = tColsRemove.get(tSchema);
				List<SqlTargetEntry> tColsRemoveResult = new ArrayList<SqlTargetEntry>();
				for (IColMetaData tCol : tSubList) {
					StringBuilder tDropColSQL = new StringBuilder(" ALTER ").append(" TABLE ").append(tSchema.getTableName())
                    .append(" DROP ").append(" COLUMN ").append(tCol.getColumnName());
					if (log.isDebugEnabled()) {
						log.debug(" [Drop Col SQL]Table:"+tSchema.getTableName()+":"+tDropColSQL.toString());
					}
					tColsRemoveResult.add(
							new SqlTargetEntry(tSchema.getTableName(),
									new PreparedStatementValueHandler(tDropColSQL.toString())));
				}
				if (tResult.containsKey(tSchema.getTableName())) {
					tColsRemoveResult.addAll(0, tResult.get(tSchema.getTableName()));
				}
				tResult.put(tSchema.getTableName(), tColsRemoveResult);
			}
			

			//Removed Tables
			List<IRDBSchema> tTablesDrop = pCheckReport.fetchTablesNeedToDrop();
			for (IRDBSchema tSchema : tTablesDrop) {
				List<SqlTargetEntry> tDropList = new ArrayList<SqlTargetEntry>();
				this.generateDropTableSQLInner(tSchema, tDropList, true);  //true - shallow, just drop this Schema itself.
				tResult.put(tSchema.getTableName(), tDropList);
			}
		}
		// The returned map keeps tables in the order each name first appeared. A table first seen
		// in an earlier phase keeps its position even when a later phase rewrites its list,
		// because LinkedHashMap.put on an existing key does not move it.
		return tResult;
	}
	

	/**
	 * Builds COUNT queries that look for rows sharing unique-key values with the graph's root
	 * object and, recursively, with its child objects. The isForUpdate flag is passed as the
	 * helper's isForCreate argument, and that argument decides whether the row's own primary key
	 * is excluded. Each entry's target is the data object whose values it binds, so every count
	 * query stays paired with its object.
	 */
	@Override
	public List<SqlTargetEntry<AbsDataObject>> generateCheckDuplicateSQL(
			DataGraph pDataGraph, IRDBSchema pSchema, boolean isForUpdate)
	throws QSQLException, QIllegalArgumentException 
	{
		if (pDataGraph == null) {
			throw new QIllegalArgumentException(
					this.getClass().getName()+".generateCheckDuplicateSQL()",
					OtherExceptionCode.OT_CMN_PARAM_CAN_NOT_BE_NULL, DataGraph.class,
					"pDataGraph", "DataGraph for generate Check Duplicate SQL can not be null.");	
		}
		if (pSchema == null) {
			throw new QIllegalArgumentException(
					this.getClass().getName()+".generateCheckDuplicateSQL()",
					OtherExceptionCode.OT_CMN_PARAM_CAN_NOT_BE_NULL, IRDBSchema.class,
					"pSchema", "IRDBSchema for generate Check Duplicate SQL can not be null.");	
		}
		// checkDataGraph runs after the null checks, so the cast of the root object to
		// AbsDataObject below cannot fail on a root of another class.
		checkDataGraph(pDataGraph, "Checking Duplicate");

		List<SqlTargetEntry<AbsDataObject>> tResult = 
				new ArrayList<SqlTargetEntry<AbsDataObject>>();
		// At debug level the schema's detailed form is logged; at info level only its toString is
		// logged.
		if (log.isDebugEnabled()) {
			log.debug("Start to generate CheckDuplicate SQL for Schema:"+pSchema.toStringDetail(0));
		} else if (log.isInfoEnabled()) {
			log.info("Start to generate CheckDuplicate SQL for Schema:"+pSchema.toString());
		}
		
		// The root has no parent, so null is passed as the parent for the root's reverse-key
		// lookup.
		this.generateCheckDuplicateSQLInner(
				pSchema, tResult, isForUpdate, (AbsDataObject)pDataGraph.getRootObject(), null);
		this.printLog("CheckDuplicate", tResult, pSchema); 

		return tResult;
	}


	/**
	 * Returns a nested map in which each key is a probe SELECT for one table and each value is a
	 * LinkedHashMap holding the probes of that table's child schemas, to any depth. Both arguments
	 * must be non-null.
	 */
	@Override
	public Map<SqlTargetEntry<IRDBSchema>, Object> generateCheckSchemaSQL(
			IRDBSchema pSchema, DmmDbType pDBType) 
	throws QSQLException, QIllegalArgumentException 
	{
		if (pSchema == null) {
			throw new QIllegalArgumentException(
					this.getClass().getSimpleName()+".generateCheckSchemaSQL()",
					OtherExceptionCode.OT_CMN_PARAM_CAN_NOT_BE_NULL, IRDBSchema.class,
					"pSchema", "IRDBSchema for generate Check Schema SQL can not be null.");	
		}
		if (pDBType == null) {
			throw new QIllegalArgumentException(
					this.getClass().getSimpleName()+".generateCheckSchemaSQL()",
					OtherExceptionCode.OT_CMN_PARAM_CAN_NOT_BE_NULL, DmmDbType.class,
					"pDBType", "DataBase Type for generate Check Schema SQL can not be null.");	
		}
		
		//Map<SQL, Map of the next level schemas' SQL>
		Map<SqlTargetEntry<IRDBSchema>, Object> tResult = new LinkedHashMap<SqlTargetEntry<IRDBSchema>, Object>();
		this.generateCheckSchemaSQLInner(pSchema, pDBType, tResult);
		this.printLog("Check Schema", tResult, pSchema); 
		
		return tResult;
	}
	
	@Override
	public List<SqlTargetEntry> generateCreateIndexSQL(IRDBSchema pSchema)
	throws QSQLException {
		// Returns a new empty list for any schema, including null; no index SQL is built here.
		return new ArrayList();
	}

	/**
	 * Builds one ADD CONSTRAINT ... PRIMARY KEY statement per schema in the tree that has a
	 * primary key, with parents before their children.
	 */
	@Override
	public List<SqlTargetEntry> generateCreatePKSQL(IRDBSchema pSchema)
	throws QSQLException {
		if (pSchema == null) {
			throw new QIllegalArgumentException(
					this.getClass().getSimpleName()+".generateCreatePKSQL()",
					OtherExceptionCode.OT_CMN_PARAM_CAN_NOT_BE_NULL, IRDBSchema.class,
					"pSchema", "IRDBSchema for generate Create PK SQL can not be null.");	
		}
		
		// getTableCount() only sets the list's initial capacity; the list still grows as needed.
		List<SqlTargetEntry> tResult = new ArrayList<SqlTargetEntry>(pSchema.getTableCount());
		if (log.isDebugEnabled()) {
			log.debug("Start to generate Create PK SQL for Schema:"+pSchema.toStringDetail(0));
		} else if (log.isInfoEnabled()) {
			log.info("Start to generate Create PK SQL for Schema:"+pSchema.toString());
		}

		generateCreatePKSQLInner(pSchema, tResult);
		printLog("Create PK", tResult, pSchema); 
		return tResult;
	}

	/**
	 * Builds CREATE TABLE statements for the schema and every descendant, depth-first, with each
	 * parent before its children.
	 */
	@Override
	public List<SqlTargetEntry> generateCreateTableSQL(IRDBSchema pSchema) 
	throws QSQLException, QIllegalArgumentException
	{
		if (pSchema == null) {
			throw new QIllegalArgumentException(
					this.getClass().getSimpleName()+".generateCreateTableSQL()",
					OtherExceptionCode.OT_CMN_PARAM_CAN_NOT_BE_NULL, IRDBSchema.class,
					"pSchema", "IRDBSchema for generate Create Table SQL can not be null.");	
		}
		
		List<SqlTargetEntry> tResult = new ArrayList<SqlTargetEntry>(pSchema.getTableCount());
		if (log.isDebugEnabled()) {
			log.debug("Start to generate Create Table SQL for Schema:"+pSchema.toStringDetail(0));
		} else if (log.isInfoEnabled()) {
			log.info("Start to generate Create Table SQL for Schema:"+pSchema.toString());
		}

		// false makes the helper recurse into every next-level schema.
		this.generateCreateTableSQLInner(pSchema, tResult, false);
		printLog("Create Table", tResult, pSchema); 
		return tResult;
	}

	/**
	 * Builds a DELETE for the root object, matched by its primary-key values, and then statements
	 * for its children as found in the object's properties. A root without a non-blank OID gets no
	 * statement of its own, but its children are still visited.
	 */
	@Override
	public List<SqlTargetEntry> generateDeleteSQL(DataGraph pDataGraph, IRDBSchema pSchema) 
	throws QSQLException, QIllegalArgumentException 
	{
		if (pDataGraph == null) {
			throw new QIllegalArgumentException(
					this.getClass().getSimpleName()+".generateDeleteSQL()",
					OtherExceptionCode.OT_CMN_PARAM_CAN_NOT_BE_NULL, DataGraph.class,
					"pDataGraph", "DataGraph for generate Delete SQL can not be null.");	
		}
		if (pSchema == null) {
			throw new QIllegalArgumentException(
					this.getClass().getSimpleName()+".generateDeleteSQL()",
					OtherExceptionCode.OT_CMN_PARAM_CAN_NOT_BE_NULL, IRDBSchema.class,
					"pSchema", "IRDBSchema for generate Delete SQL can not be null.");	
		}
		checkDataGraph(pDataGraph, "Delete");

		if (log.isDebugEnabled()) {
			log.debug("Start to generate Delete SQL for Schema:"+pSchema.toStringDetail(0));
		} else if (log.isInfoEnabled()) {
			log.info("Start to generate Delete SQL for Schema:"+pSchema.toString());
		}
		List<SqlTargetEntry> tResult = new ArrayList<SqlTargetEntry>();
		
		this.generateDeleteSQLInner(pSchema, tResult, (AbsDataObject)pDataGraph.getRootObject());
		
		printLog("Delete Record", tResult, pSchema); 

		return tResult;
	}
	
	/**
	 * Builds DELETE statements from a bare primary-key value, without an object graph; children
	 * are reached through nested sub-selects that all start from this one key. With isShallow
	 * true, primary-keyed child tables are skipped, but first-level child tables that have a
	 * reverse key and no primary key are still cleared. Deeper child statements end up before the
	 * root's statement, and first-level key-less children come after it.
	 */
	@Override
	public List<SqlTargetEntry> generateDeleteSQL(Serializable pPKValue, IRDBSchema pSchema, boolean isShallow) 
	throws QSQLException, QIllegalArgumentException 
	{
		if (pPKValue == null) {
			throw new QIllegalArgumentException(
					this.getClass().getSimpleName()+".generateDeleteSQL()",
					OtherExceptionCode.OT_CMN_PARAM_CAN_NOT_BE_NULL, Serializable.class,
					"pPKValue", "Primary Key Value for generate Delete SQL can not be null.");	
		}
		if (pSchema == null) {
			throw new QIllegalArgumentException(
					this.getClass().getSimpleName()+".generateDeleteSQL()",
					OtherExceptionCode.OT_CMN_PARAM_CAN_NOT_BE_NULL, IRDBSchema.class,
					"pSchema", "IRDBSchema for generate Delete SQL can not be null.");	
		}

		if (log.isDebugEnabled()) {
			log.debug("Start to generate Delete SQL Shallow:"+isShallow+" for Schema:"+pSchema.toStringDetail(0));
		} else if (log.isInfoEnabled()) {
			log.info("Start to generate Delete SQL Shallow:"+isShallow+" for Schema:"+pSchema.toString());
		}
		List<SqlTargetEntry> tResult = new ArrayList<SqlTargetEntry>();

		//Generate Delete SQL.
		this.generateDeleteSQLInner(pPKValue, pSchema, isShallow, tResult, null);
		
		printLog("Delete Record", tResult, pSchema); 

		return tResult;
	}
	
	/**
	 * Builds DROP TABLE statements for the schema tree, each parent before its children. The
	 * statement text comes from the subclass's generateDropTableSQLInner(String).
	 */
	@Override
	public List<SqlTargetEntry> generateDropTableSQL(IRDBSchema pSchema)
	throws QSQLException, QIllegalArgumentException 
	{
		if (pSchema == null) {
			throw new QIllegalArgumentException(
					this.getClass().getSimpleName()+".generateDropTableSQL()",
					OtherExceptionCode.OT_CMN_PARAM_CAN_NOT_BE_NULL, IRDBSchema.class,
					"pSchema", "IRDBSchema for generate Drop SQL can not be null.");	
		}
		
		List<SqlTargetEntry> tResult = new ArrayList<SqlTargetEntry>(pSchema.getTableCount());
		if (log.isDebugEnabled()) {
			log.debug("Start to generate Drop Table SQL for Schema:"+pSchema.toStringDetail(0));
		} else if (log.isInfoEnabled()) {
			log.info("Start to generate Drop Table SQL for Schema:"+pSchema.toString());
		}

		generateDropTableSQLInner(pSchema, tResult, false);
		printLog("Drop Table", tResult, pSchema); 
		return tResult;
	}

	/**
	 * Builds INSERT statements for the root object and every reachable child that is not marked
	 * deleted; a deleted object stops the walk for its whole subtree.
	 */
	@Override
	public List<SqlTargetEntry> generateInsertSQL(DataGraph pDataGraph, IRDBSchema pSchema) 
	throws QSQLException, QIllegalArgumentException 
	{
		if (pDataGraph == null) {
			throw new QIllegalArgumentException(
					this.getClass().getSimpleName()+".generateInsertSQL()",
					OtherExceptionCode.OT_CMN_PARAM_CAN_NOT_BE_NULL, DataGraph.class,
					"pDataGraph", "DataGraph for generate Insert SQL can not be null.");	
		}
		if (pSchema == null) {
			throw new QIllegalArgumentException(
					this.getClass().getSimpleName()+".generateInsertSQL()",
					OtherExceptionCode.OT_CMN_PARAM_CAN_NOT_BE_NULL, IRDBSchema.class,
					"pSchema", "IRDBSchema for generate Insert SQL can not be null.");	
		}
		checkDataGraph(pDataGraph, "Insert New");

		if (log.isDebugEnabled()) {
			log.debug("Start to generate Insert SQL for Schema:"+pSchema.toStringDetail(0));
		} else if (log.isInfoEnabled()) {
			log.info("Start to generate Insert SQL for Schema:"+pSchema.toString());
		}
		List<SqlTargetEntry> tResult = new ArrayList<SqlTargetEntry>();

		// The null parent marks the root call; recursive calls pass the owning object as the
		// parent.
		generateInsertSQLInner(pSchema, tResult, (AbsDataObject)pDataGraph.getRootObject(), null);
		printLog("Insert", tResult, pSchema); 
		return tResult;
	}

	/**
	 * Delegates with isForCount true, so the select list becomes a count and no ORDER BY is
	 * written. The select-column and order arguments are null because a count reads neither.
	 */
	@Override
	public SqlTargetEntry generateSelectCountSQL(
			IRDBSchema pSchema,
			Collection<QueryCondition<IColMetaData>> pConditions
	) throws QSQLException, QIllegalArgumentException 
	{
		return generateSelectSQL(pSchema, null, pConditions, null, true, null);
	}
	
	
	/**
	 * Builds the same count query, but a non-empty process-condition map adds the ProcessInstance
	 * join and counts distinct primary keys instead of rows.
	 */
	@Override
	public SqlTargetEntry generateSelectCountSQL(
			IRDBSchema pSchema,
			Collection<QueryCondition<IColMetaData>> pConditions,
			Map<String, Object> pProcessConditon
	) throws QSQLException, QIllegalArgumentException 
	{
		return generateSelectSQL(pSchema, null, pConditions, null, true, pProcessConditon);
	}

	/**
	 * Validates the data object's OID, item id, version and schema, then returns a list with no
	 * entries. Neither pProcessInstanceOID nor the contents of pSchemasReferenced change the
	 * result.
	 */
	@Override
	public List<SqlTargetEntry<Serializable>> generateSelectDataObjectRefByDataObjectSQL(
			String pDataObjectOID, String pCmItemId, int pVersion,
			IRDBSchema pSchema,
			Set<IRDBSchema> pSchemasReferenced,
			String pProcessInstanceOID)
	throws QSQLException, QIllegalArgumentException {
		if (pDataObjectOID == null) {
			throw new QIllegalArgumentException(
					this.getClass().getSimpleName()+".generateSelectDataObjectRefByDataObjectSQL()",
					OtherExceptionCode.OT_CMN_PARAM_CAN_NOT_BE_NULL, String.class,
					"pDataObjectOID", "OID of DataObject for generateSelectDataObjectRefByDataObjectSQL can not be null.");	
		}
		if (pCmItemId == null) {
			throw new QIllegalArgumentException(
					this.getClass().getSimpleName()+".generateSelectDataObjectRefByDataObjectSQL()",
					OtherExceptionCode.OT_CMN_PARAM_CAN_NOT_BE_NULL, String.class,
					"pCmItemId", "CmItemId of DataObject for generateSelectDataObjectRefByDataObjectSQL can not be null.");	
		}
		// pVersion must be 1 or more; 0 and negative values are rejected with an
		// index-out-of-bound code.
		if (pVersion <= 0) {
			throw new QIllegalArgumentException(
					this.getClass().getSimpleName()+".generateSelectDataObjectRefByDataObjectSQL()",
					DomainExceptionCode.DM_OBJ_PROPERTY_INDEX_OUT_OF_BOUND,Integer.class,
					Integer.valueOf(pVersion), "Version of DataObject's Model for generateSelectDataObjectRefByDataObjectSQL can not be null.");	
		}

		if (pSchema == null) {
			throw new QIllegalArgumentException(
					this.getClass().getSimpleName()+".generateSelectDataObjectRefByDataObjectSQL()",
					OtherExceptionCode.OT_CMN_PARAM_CAN_NOT_BE_NULL, IRDBSchema.class,
					"pSchema", "IRDBSchema for generateSelectDataObjectRefByDataObjectSQL can not be null.");	
		}
		
		List<SqlTargetEntry<Serializable>> tResult = 
		new ArrayList<SqlTargetEntry<Serializable>>();
		
		//references from other schemas are not resolved yet, the result stays empty.
		if (pSchemasReferenced != null && pSchemasReferenced.size() > 0) {
			for (IRDBSchema tSchemaRef : pSchemasReferenced) {
			}
		}
		
		return tResult;
	}

	
	/**
	 * Builds one query that lists the process instances whose form values point at the given data
	 * object. It joins form values through relevant data, process instance, context, package and
	 * header tables. The first placeholder binds the data object OID; when pProcessInstanceOID is
	 * non-blank, a second placeholder excludes that instance. The entry's target is a new
	 * one-object graph whose root has the schema's type and the given OID.
	 */
	@Override
	public SqlTargetEntry<Serializable> generateSelectDataObjectRefByProcessSQL(
			String pDataObjectOID,
			String pProcessInstanceOID,
			IRDBSchema pSchema)
	throws QSQLException, QIllegalArgumentException {
		if (pDataObjectOID == null) {
			throw new QIllegalArgumentException(
					this.getClass().getSimpleName()+".generateSelectDataObjectRefByProcessSQL()",
					OtherExceptionCode.OT_CMN_PARAM_CAN_NOT_BE_NULL, String.class,
					"pDataObjectOID", "OID of DataObject for generateSelectRefByProcessSQL can not be null.");	
		}

		if (pSchema == null) {
			throw new QIllegalArgumentException(
					this.getClass().getSimpleName()+".generateSelectDataObjectRefByProcessSQL()",
					OtherExceptionCode.OT_CMN_PARAM_CAN_NOT_BE_NULL, IRDBSchema.class,
					"pSchema", "IRDBSchema for generateSelectRefByProcessSQL can not be null.");	
		}
		
		PreparedStatementValueHandler tHandler = new PreparedStatementValueHandler();
		// Every result row carries the five columns REF_OID, REF_ID, REF_NAME, REF_VER and
		// REF_CLASS. REF_CLASS is the ProcessInstance class name written into the SQL as a string
		// literal.
		StringBuilder tSQL =  new StringBuilder(" SELECT ")
		                             .append("ProcessInstance").append(".").append("OID")
		                             //It's OID of ProcessInstance Table.
		                             .append(" AS ").append("REF_OID")
		                             .append(",").append("ProcessPackage").append(".").append("id")
		                             //It's id of ProcessPackage Table.
		                             .append(" AS ").append("REF_ID")
		                             .append(",").append("ProcessPackage").append(".").append("processPackageName")
		                             //It's processPackageName of ProcessPackage Table.
		                             .append(" AS ").append("REF_NAME")
		                             .append(",").append("RedefinableHeader").append(".").append("version")
		                             //It's version of RedefinableHeader Table.
		                             .append(" AS ").append("REF_VER")
		                             .append(",").append("'").append(ProcessInstance.class.getName()).append("'")
		                             .append(" AS ").append("REF_CLASS")
		                             .append(" FROM ").append("QFormValue")
		                             .append(" INNER ").append(" JOIN ")
		                             .append("LocalRelevantData")
		                             .append(" ON ").append("LocalRelevantData").append(".").append("valueOID")
		                             .append(" = ").append("QFormValue").append(".").append("containerOID")
		                             .append(" INNER ").append(" JOIN ")
		                             .append("ProcessInstance")
		                             .append(" ON ").append("LocalRelevantData").append(".").append("containerOID")
		                             .append(" = ").append("ProcessInstance").append(".").append("contextOID")
		                             .append(" INNER ").append(" JOIN ")
		                             .append("ProcessContext")
		                             .append(" ON ").append("ProcessContext").append(".").append("OID")
		                             .append(" = ").append("ProcessInstance").append(".").append("contextOID")
		                             .append(" INNER ").append(" JOIN ")
		                             .append("ProcessPackage")
		                             .append(" ON ").append("ProcessPackage").append(".").append("OID")
		                             .append(" = ").append("ProcessContext").append(".").append("processPackageOID")
		                             .append(" INNER ").append(" JOIN ")
		                             .append("RedefinableHeader")
		                             .append(" ON ").append("ProcessPackage").append(".").append("redefinableHeaderOID")
		                             .append(" = ").append("RedefinableHeader").append(".").append("OID")
		                             .append(" WHERE ").append("QFormValue").append(".").append("dataObjectOID")
		                             .append(" = ").append("?");
		// Values must be added in the order their placeholders appear in the SQL text, so the OID
		// goes in before the optional exclusion below.
		tHandler.addIndexValue(pDataObjectOID);
		// A blank or whitespace-only instance OID is treated like null and adds no exclusion.
		if (pProcessInstanceOID != null && pProcessInstanceOID.trim().length() > 0) {
			tSQL.append(" AND ").append("ProcessInstance").append(".").append("OID")
			    .append(" <> ").append("?");
			tHandler.addIndexValue(pProcessInstanceOID);
		}
		tHandler.setPreparedSQL(tSQL.toString());
		
		// A new QDataGraph root of the schema's type stands for the referenced object; only its
		// OID is set on it.
		Type tType = pSchema.getType();
		QDataGraph tGraph = new QDataGraph();
		AbsDataObject tObj = tGraph.createRootObject(tType);
		
		tObj.setOID(pDataObjectOID);
		SqlTargetEntry<Serializable>tEntry = new SqlTargetEntry<Serializable>(tGraph, tHandler);

		// The single entry is wrapped in a list only so that the collection form of printLog can
		// be reused.
		if (log.isDebugEnabled()) {
			List<SqlTargetEntry> tList = new ArrayList<SqlTargetEntry>();
			tList.add(tEntry);
			printLog("Select Referenced by Process", tList, pSchema);
		}
		return tEntry;
	}
	
	/**
	 * Passes null select columns. With process conditions, the select list becomes DISTINCT
	 * primary key, process reference key and order columns. Without them, it falls back to every
	 * schema column, like a plain select.
	 */
	@Override
	public SqlTargetEntry generateSelectDistinctPKSQL(IRDBSchema pSchema,
			Collection<QueryCondition<IColMetaData>> pConditions,
			Map<IColMetaData,Boolean> pOrderByColumns,
			Map<String, Object> pProcessConditon) 
	throws QSQLException, QIllegalArgumentException 
	{
		return generateSelectSQL(pSchema, null, pConditions, pOrderByColumns, false, pProcessConditon);
	}
	
	/**
	 * Plain select with no process conditions: the given columns, or every schema column when none
	 * are given, ordered by the given columns or by the default order.
	 */
	@Override
	public SqlTargetEntry generateSelectSQL(IRDBSchema pSchema,
			Collection<IColMetaData> pToSelectColumns,
			Collection<QueryCondition<IColMetaData>> pConditions,
			Map<IColMetaData,Boolean> pOrderByColumns) 
	throws QSQLException, QIllegalArgumentException 
	{
		return generateSelectSQL(pSchema, pToSelectColumns, pConditions, pOrderByColumns, false, null);
	}

	/**
	 * Builds UPDATE statements for altered objects in the graph, plus the INSERT and DELETE
	 * statements needed for changed children. Each key is a statement. The value is either a
	 * SELECT entry that reads the current lock column for an optimistic check, or Integer -1 when
	 * there is no such check. The LinkedHashMap keeps statements in the order the walk produced
	 * them.
	 */
	@Override
	public Map<SqlTargetEntry, Object> generateUpdateSQL(DataGraph pDataGraph, IRDBSchema pSchema) 
	throws QSQLException, QIllegalArgumentException 
	{
		if (pDataGraph == null) {
			throw new QIllegalArgumentException(
					this.getClass().getSimpleName()+".generateUpdateSQL()",
					OtherExceptionCode.OT_CMN_PARAM_CAN_NOT_BE_NULL, DataGraph.class,
					"pDataGraph", "DataGraph for generate Update SQL can not be null.");	
		}
		if (pSchema == null) {
			throw new QIllegalArgumentException(
					this.getClass().getSimpleName()+".generateUpdateSQL()",
					OtherExceptionCode.OT_CMN_PARAM_CAN_NOT_BE_NULL, IRDBSchema.class,
					"pSchema", "IRDBSchema for generate Update SQL can not be null.");	
		}
		checkDataGraph(pDataGraph, "Update");

		if (log.isDebugEnabled()) {
			log.debug("Start to generate Update SQL for Schema:"+pSchema.toStringDetail(0));
		} else if (log.isInfoEnabled()) {
			log.info("Start to generate Update SQL for Schema:"+pSchema.toString());
		}
		Map<SqlTargetEntry, Object> tResult = new LinkedHashMap<SqlTargetEntry, Object>();

		generateUpdateSQLInner(pSchema, tResult, (AbsDataObject)pDataGraph.getRootObject(), null);
		printLog("Update", tResult, pSchema); 
		return tResult;
	}
	
	/**
	 * Replaces the factory; a null argument makes getSchemaFactory fetch one from RDBDaoProvider
	 * on its next call.
	 */
	@Override
	public void setSchemaFactory(ISchemaFactory pSchemaFactory) {
		schemaFactory = pSchemaFactory;
	}
	
	/**
	 * Generate "ALTER COLUMNNAME" SQL for database vendor specific. 
	 * @param pColumn
	 * @param pTableName
	 * @return
	 */
	protected abstract StringBuilder generateAlterColumnInner(IColMetaData pColumn, String pTableName);

	/**
	 * Generate Drop table SQL string for database vendor specific.
	 * @param pTableName
	 * @return
	 */
	protected abstract StringBuilder generateDropTableSQLInner(String pTableName);


	/**
	 * Appends one test per map entry to tSQL. A non-null value writes column = ? (or <> ? when
	 * isEqual is false) and binds the converted value; a null value writes IS NULL or IS NOT NULL
	 * and binds nothing. Returns true when this call wrote at least one test or pHasAppendCond was
	 * already true, so callers can thread the flag through several calls. Example: {CODE="A",
	 * PARENT=null} with isEqual true gives the tests CODE = ? and PARENT IS NULL, joined by AND,
	 * and binds one value.
	 */
	private boolean appendKeyWhereCondition(
			Map<IColMetaData,Object> tKeyValues, boolean isEqual,
			StringBuilder tSQL, PreparedStatementValueHandler pStateHandler,
			IRDBSchema pSchema, boolean pHasAppendCond) {
		int tCount = 0;
		for (Iterator i = tKeyValues.keySet().iterator(); i.hasNext();) {
			IColMetaData tCol = (IColMetaData)i.next();
			// A separating AND is written when the handler's index counter is above 1, when the
			// caller reports an earlier condition, or before every column after the first in this
			// map.
			if (pStateHandler.getIndexCounter() > 1 || pHasAppendCond || tCount > 0) {
				tSQL.append(" AND ");
			}
			Object tValue = tKeyValues.get(tCol);
			tSQL.append(tCol.getColumnName());
			if (tValue != null) {
				if (isEqual) {
					tSQL.append(" = ");
				} else {
					tSQL.append(" <> ");
				}
				tSQL.append("?");
				// Each value is turned into its SQL form by the schema's database-type converter
				// before binding, and the column metadata tells the converter the target column.
				tValue = pSchema.getDBType().getFieldConverter().javaToSql(tValue, tCol);
				pStateHandler.addIndexValue(tValue);
			} else {
				if (isEqual) {
					tSQL.append(" IS ").append("NULL");
				} else {
					tSQL.append(" IS ").append(" NOT ").append("NULL");
				}
			}
			tCount++;
			if (log.isDebugEnabled()) {
				log.debug("appendKeyWhereCondition, pHasAppendCond:"+pHasAppendCond+", tCount:"+tCount+", SQL:"+tSQL);
			}
		}
		boolean tResult = (tCount > 0 || pHasAppendCond);
		if (log.isDebugEnabled()) {
			log.debug("appendKeyWhereCondition, return:"+tResult+", tCount:"+tCount+", SQL:"+tSQL);
		}
		return tResult;
	}

	/**
	 * Rejects a graph unless its root object is present, is an AbsDataObject, and has a non-null
	 * type that is an AbsBizModel. The checks run in this order so each later one can call methods
	 * on what the earlier one proved non-null. pOperation only labels the exception message.
	 */
	private void checkDataGraph(DataGraph pGraphToCheck, String pOperation) {
		//Retrieve Root Object
		if (pGraphToCheck.getRootObject() == null) {
			throw new QIllegalArgumentException(
					this.getClass().getSimpleName()+".checkDataGraph()",
					OtherExceptionCode.OT_CMN_PARAM_CAN_NOT_BE_NULL, AbsBizModel.class,
					"pGraphToCheck.getRootObject()", " RootObject of DataGraph for "+pOperation+" can not be null.");
		}
		if (! (pGraphToCheck.getRootObject() instanceof AbsDataObject) ) {
			throw new QIllegalArgumentException(pGraphToCheck,
					DaoExceptionCode.DA_CMN_UNSUPPORTED_IMPL_CLASS, 
					AbsDataObject.class, pGraphToCheck.getRootObject().getClass(),
					" DataGraph's RootObject for "+pOperation+" should be instanceof AbsDataObject.");
		}
		if (pGraphToCheck.getRootObject().getType() == null) {
			throw new QIllegalArgumentException(
					this.getClass().getSimpleName()+".checkDataGraph()",
					OtherExceptionCode.OT_CMN_PARAM_CAN_NOT_BE_NULL, AbsBizModel.class,
					"pGraphToCheck.getRootObject().getType()", 
					" Type of DataGraph's RootObject for "+pOperation+" can not be null.");
		}
		if (! (pGraphToCheck.getRootObject().getType() instanceof AbsBizModel) ) {
			throw new QIllegalArgumentException(pGraphToCheck,
					DaoExceptionCode.DA_CMN_UNSUPPORTED_IMPL_CLASS, 
					AbsBizModel.class, pGraphToCheck.getRootObject().getType().getClass(),
					" Type of RootObject for "+pOperation+" must be instanceof AbsBizModel.");
		}
	}


	/**
	 * Adds one COUNT query for this object when the schema has unique keys, then recurses into
	 * every child object held under a next-level property. The WHERE part ANDs equality tests on
	 * unique-key values and on reverse-foreign-key values taken with the parent. When isForCreate
	 * is false, it also adds not-equal tests on the object's primary key, so the row being edited
	 * is left out of the count. Schemas without unique keys get no query, but their children are
	 * still visited.
	 */
	private void generateCheckDuplicateSQLInner(
			IRDBSchema pSchema,
			List<SqlTargetEntry<AbsDataObject>> pResult,
			boolean isForCreate,
			AbsDataObject pDataObject, AbsDataObject pParentObject)
	{
		IColMetaData tPK = pSchema.getPrimaryKey();
		SortedSet<IColMetaData> tUKs = pSchema.getUniqueKeys();
		
		StringBuilder tBuilder = new StringBuilder();
		PreparedStatementValueHandler tHandler = new PreparedStatementValueHandler();
		
		//without PK, the row being updated is counted itself, so 1 is subtracted.
		if (tPK == null && !isForCreate) {
			tBuilder
				.append(" SELECT ").append(" COUNT(*)-1 AS CNT")
				.append(" FROM ").append(pSchema.getTableName())
				.append(" WHERE ");
		} else {
			tBuilder
				.append(" SELECT ").append(" COUNT(*) AS CNT")
				.append(" FROM ").append(pSchema.getTableName())
				.append(" WHERE ");
		}

		// The flag returned by each appendKeyWhereCondition call is fed into the next one, so the
		// tests from the three maps are joined with AND.
		if (tUKs.size() > 0) {
			boolean tHasAppendCond = false;
			//UK
			Map<IColMetaData,Object> tUKValues = 
					getSchemaFactory().getUniqueKeyValues(pSchema, pDataObject);
			tHasAppendCond = appendKeyWhereCondition(
					tUKValues, true,
					tBuilder, tHandler, pSchema, tHasAppendCond);
			
			//Reverse FK
			Map<IColMetaData,Object> tRKValues = 
					getSchemaFactory().getReverseForiegnKeyValues(pSchema, pDataObject, pParentObject);
			tHasAppendCond = appendKeyWhereCondition(
					tRKValues, true,
					tBuilder, tHandler, pSchema, tHasAppendCond);

			//FK out of scope.

			//PK
			if (! isForCreate) {
				Map<IColMetaData,Object> tPKValues = 
						getSchemaFactory().getPrimaryKeyValues(pSchema, pDataObject);
				tHasAppendCond = appendKeyWhereCondition(
						tPKValues, false,
						tBuilder, tHandler, pSchema, tHasAppendCond);
			}
			
			tHandler.setPreparedSQL(tBuilder.toString());
			if (log.isDebugEnabled()) {
				log.debug("[CheckDuplicateSQL-forCreate:"+isForCreate+"]Table:"+pSchema.getTableName()+":"+tHandler.dumpSql());
			}
			pResult.add(
					new SqlTargetEntry<AbsDataObject>(pDataObject, tHandler));
		} else {
			if (log.isInfoEnabled()) {
				log.info("Size of Unique Key of IRDBSchema:"+pSchema+" is 0, unable to check duplication!");
			}
		}

		// Children are visited even when no query was added above. A single child object recurses
		// with this object as its parent; a list recurses once per AbsDataObject element.
		for(String tPropertyName : pSchema.getNextLevelSchema().keySet()) {
			IRDBSchema tSchema = pSchema.getNextLevelSchema().get(tPropertyName);
			Object tValue = pDataObject.get(tPropertyName);

			if (tValue instanceof AbsDataObject) {
				this.generateCheckDuplicateSQLInner(tSchema, pResult, isForCreate, (AbsDataObject)tValue, pDataObject);
			} else if (tValue instanceof List) {
				Object[] tAry = ((List)tValue).toArray();
				
				//Value in ManyValued List of Simple Data Type is not checked in DB.
				for (int i = 0; i < tAry.length; i++ ) {
					Object tValueInAry = tAry[i];
					if (tValueInAry instanceof AbsDataObject) {
						this.generateCheckDuplicateSQLInner(tSchema, pResult, isForCreate, (AbsDataObject)tValueInAry, pDataObject);
					} else {
						if (log.isDebugEnabled()) {
							log.debug(" Value in ManyValued List is Simple Data Type, duplication should be check in AP, not in DB; "
							+"PropertyName:"+tPropertyName+", Type:"+tSchema.getType());
						}
					}
				}
			} else {
				if (log.isWarnEnabled()) {
					log.warn(" Next Schema Value in DataObject is neither an instanceof AbsDataObject nor List, should check it, "
					+"PropertyName:"+tPropertyName+", Type:"+tSchema.getType());
				}
			}
		}
		
	}

	/**
	 * Adds a probe query for this table to pResult, keyed to a new child map that the recursion
	 * fills with the probes of the next-level schemas. A blank or missing table name throws
	 * QSQLException before anything is added for that schema.
	 */
	private void generateCheckSchemaSQLInner(
			IRDBSchema pSchema,
			DmmDbType pDBType,
			Map<SqlTargetEntry<IRDBSchema>, Object> pResult) throws QSQLException
	{
		if (pSchema.getTableName() == null || pSchema.getTableName().trim().length() <= 0) {
			throw new QSQLException(pSchema, 
					DaoExceptionCode.DA_SQL_NAME_TO_OPERATE_TABLE_IS_EMPTY,
					String.class, pSchema.getTableName(), 
					"Table name is empty while generate CHECK SCHEMA");
		}
			// The literal test 'A' = 'B' is never true, so the query returns no rows while still
			// naming the table in its FROM clause.
			StringBuilder tBuilder = new StringBuilder(" SELECT ")
			                .append("*")
			                .append(" FROM ").append(pSchema.getTableName())
			                .append(" WHERE ").append("'A'")
			                .append(" = ").append("'B'");
			SqlTargetEntry<IRDBSchema> tEntry = new SqlTargetEntry<IRDBSchema>(pSchema, 
					new PreparedStatementValueHandler(tBuilder.toString()));
			
			Map<SqlTargetEntry<IRDBSchema>, Object> tSub = new LinkedHashMap<SqlTargetEntry<IRDBSchema>, Object>();
			pResult.put(tEntry, tSub);
			
			for (IRDBSchema tNextSchema : pSchema.getNextLevelSchema().values()) {
				this.generateCheckSchemaSQLInner(tNextSchema, pDBType, tSub);
			}
			
	}


	/**
	 * Writes one CREATE TABLE per schema, with columns 1 to getColumnCount() (1-based, as in JDBC
	 * metadata). Each column is written as name, type, an optional (precision,scale) or
	 * (precision), and an optional NOT NULL. With isShallow false, every next-level schema follows
	 * its parent in pResult, depth-first. Example: ID VARCHAR with precision 32, not nullable, and
	 * QTY INT with both sizes unset give " CREATE  TABLE T( ID VARCHAR(32)  NOT NULL, QTY INT)".
	 */
	private void generateCreateTableSQLInner(IRDBSchema pSchema, List<SqlTargetEntry> pResult, boolean isShallow) throws QSQLException {
		if (pSchema.getTableName() == null || pSchema.getTableName().trim().length() <= 0) {
			throw new QSQLException(pSchema, 
					DaoExceptionCode.DA_SQL_NAME_TO_OPERATE_TABLE_IS_EMPTY,
					String.class, pSchema.getTableName(), 
					"Table name is empty while generate CREATE TABLE");
		}

		StringBuilder tBuilder = new StringBuilder(" CREATE ")
		                .append(" TABLE ").append(pSchema.getTableName()).append("(");

		try {
			for(int i = 1; i <= pSchema.getColumnCount(); i++) {
				if (i>1) {
					tBuilder.append(",");
				}
				tBuilder.append(" ").append(pSchema.getColumnName(i)).append(" ");
				tBuilder.append(pSchema.getColumnTypeName(i));

				int tScale = pSchema.getScale(i);
				int tPrecision = pSchema.getPrecision(i);

				if (Integer.MIN_VALUE != tScale) {  //without scale only the precision is appended
					tBuilder.append("(").append(tPrecision).append(",").append(tScale).append(")");
				} else if (Integer.MIN_VALUE != tPrecision) {
					tBuilder.append("(").append(tPrecision).append(")");
				}

				// 0 is the JDBC value of DatabaseMetaData.columnNoNulls, so only columns declared
				// as not allowing nulls get NOT NULL; nullable or unknown columns get no clause.
				if (0 == pSchema.isNullable(i)) {
					tBuilder.append(" ").append(" NOT ").append("NULL");
				}
			}
		} catch (SQLException e) {
			// QSQLException is itself an SQLException and is rethrown unchanged. Any other
			// SQLException from the schema accessors is wrapped together with its SQL state and
			// vendor error code.
			if (e instanceof QSQLException) {
				throw ((QSQLException) e);
			}
			throw new QSQLException(pSchema, 
					DaoExceptionCode.DA_SQL_IRDBSCHEMA_ERROR,
					e.getSQLState(), Integer.valueOf(e.getErrorCode()), 
					"Operate IRDBSchema Error:"+e.getMessage());
		}

		tBuilder.append(")");

		if (log.isDebugEnabled()) {
			log.debug(" [Create Table SQL]Table:"+pSchema.getTableName()+":"+tBuilder.toString());
		}
		pResult.add(new SqlTargetEntry(pSchema.getTableName(), new PreparedStatementValueHandler(tBuilder.toString())));

		if (! isShallow) {
			Object[] tAry = pSchema.getNextLevelSchema().values().toArray();
			for (int i=0; i < tAry.length; i++) {
				IRDBSchema tSchema = (IRDBSchema) tAry[i];
				this.generateCreateTableSQLInner(tSchema, pResult, false);
			}
		}
	}

	/**
	 * Adds ALTER TABLE ... ADD CONSTRAINT <index name> PRIMARY KEY (<column>) for a schema with a
	 * primary key, then does the same for its children. The recursion sits inside the primary-key
	 * check, so nothing is generated for the subtree under a schema without a primary key. Only
	 * the single column from getPrimaryKey() is listed.
	 */
	private void generateCreatePKSQLInner(IRDBSchema pSchema,
			List<SqlTargetEntry> pResult) {
		IColMetaData tCol = pSchema.getPrimaryKey();
		String tTableName = pSchema.getTableName();
		if (tCol != null) {
			StringBuilder tBuilder = new StringBuilder(" ALTER ")
	        .append(" TABLE ").append(tTableName)
	        .append(" ADD ").append(" CONSTRAINT ").append(pSchema.getPrimaryKeyIndexName())
			.append(" PRIMARY KEY ").append("(")
	        .append(tCol.getColumnName()).append(")");
			PreparedStatementValueHandler tHandler = new PreparedStatementValueHandler(tBuilder.toString());
			pResult.add(new SqlTargetEntry(tTableName, tHandler));
			
			for (String tPropertyId : pSchema.getNextLevelSchema().keySet()) {
				IRDBSchema tSchema = pSchema.getNextLevelSchema().get(tPropertyId);
				this.generateCreatePKSQLInner(tSchema, pResult);
			}
		}
	}

	/**
	 * Clears every row of a child table that belongs to pParentObject by testing the child's
	 * reverse-foreign-key columns against values derived from the parent; null is passed in place
	 * of a child object. The entry's target is the owning Property, because all rows of that
	 * property go in one statement. A schema without a reverse key gets only a warning and no
	 * statement.
	 */
	private void generateDeleteAllSQLInnerForSingleLvlSchema(
			IRDBSchema pSchema, List<SqlTargetEntry> pResult, AbsDataObject pParentObject, Property pProp) {
		//delete all records of this schema related with the parentObject
		//SQL: DELETE FROM <TABLE_NAME> WHERE <RK_COL_OF_SELF> = <PK_OF_PARENT>
		IColMetaData tRK = pSchema.getReverseForiegnKey();
		if (tRK != null) {
			PreparedStatementValueHandler tHandler = new PreparedStatementValueHandler();
			StringBuilder tBuilder = new StringBuilder();
			tBuilder.append(" DELETE ")
			.append(" FROM ").append(pSchema.getTableName())
			.append(" WHERE ");
			
			Map<IColMetaData,Object> tRKValues = 
					getSchemaFactory().getReverseForiegnKeyValues(pSchema, null, pParentObject);
			// The returned flag is not needed, because nothing is appended after these tests.
			appendKeyWhereCondition(
					tRKValues, true,
					tBuilder, tHandler, pSchema, false);

			//FK out of scope.

			tHandler.setPreparedSQL(tBuilder.toString());
			if (log.isDebugEnabled()) {
				log.debug("[DeleteSQL-RK-SingleLvlSchema]Table:"+pSchema.getTableName()+":"+tHandler.dumpSql());
			}
			pResult.add(new SqlTargetEntry(pProp, tHandler));
		} else {
			if (log.isWarnEnabled()) {
				log.warn(" There is no RKs in SingleLvlSchema, we can't delete any data in it, "
						+ "IRDBSchema:"+pSchema+", ParentObject:"+pParentObject);
			}
		}
	}

	/**
	 * Here, only OID is considered for delete, even if other Key exist. 
	 * @param pSchema
	 * @param pResult
	 * @param pDataObject
	 */
	private void generateDeleteSQLInner(IRDBSchema pSchema, List<SqlTargetEntry> pResult, AbsDataObject pDataObject) throws QSQLException
	{
			// The parent's DELETE is appended before any statement for its children. Each child is
			// handled by kind: a primary-keyed child is followed object by object; a list of
			// simple values, or a child with only a reverse key, is cleared in one statement
			// through its reverse key; a child with neither key is only logged.
			IColMetaData tPK = pSchema.getPrimaryKey();

			if (tPK != null) {
				PreparedStatementValueHandler tHandler = new PreparedStatementValueHandler();
				StringBuilder tBuilder = new StringBuilder();
				tBuilder.append(" DELETE ")
				        .append(" FROM ").append(pSchema.getTableName())
				        .append(" WHERE ");
				
				// An object without a non-blank OID gets no DELETE of its own, yet its children
				// below are still visited.
				if (pDataObject.getOID()!= null && pDataObject.getOID().trim().length() > 0) {
					Map<IColMetaData,Object> tPKValues = 
							this.getSchemaFactory().getPrimaryKeyValues(pSchema, pDataObject);
					appendKeyWhereCondition(tPKValues, true, tBuilder, tHandler, pSchema, false);
					tHandler.setPreparedSQL(tBuilder.toString());
					if (log.isDebugEnabled()) {
						log.debug("[DeleteSQL-PK]Table:"+pSchema.getTableName()+":"+tHandler.dumpSql());
					}
					pResult.add(new SqlTargetEntry(pDataObject, tHandler));
				}
				
			} else {
				if (log.isWarnEnabled()) {
					log.warn(" There is no Primary Key of Schema, we can not delete it, "
							+ "DataObject:"+pDataObject+", schema:"+pSchema);
				}
			}
			
			for(String tPropertyId : pSchema.getNextLevelSchema().keySet()) {
				IRDBSchema tSchema = pSchema.getNextLevelSchema().get(tPropertyId);
				IColMetaData tNextPK = tSchema.getPrimaryKey();
				IColMetaData tNextRK = tSchema.getReverseForiegnKey();

				Object tValue = pDataObject.get(tPropertyId);

				if (tNextPK != null) {
					//child has Primary Key, should follow it
					if (tValue instanceof AbsDataObject) {
						this.generateDeleteSQLInner(tSchema, pResult, (AbsDataObject)tValue);
					} else if (tValue instanceof List) {
						Object[] tAry = ((List)tValue).toArray();
						Property tProp = pDataObject.getProperty(tPropertyId);
						// A list whose property type is a simple data type is cleared as a whole,
						// and its elements are not visited one by one.
						if (tProp.getType().isDataType()) {  //List of simple Data type
							this.generateDeleteAllSQLInnerForSingleLvlSchema(tSchema, pResult, pDataObject, tProp);
						} else {
							for (int i=0; i<tAry.length; i++) {
								Object tValueInAry = tAry[i];
								if (tValueInAry instanceof AbsDataObject) {
									this.generateDeleteSQLInner(tSchema, pResult, (AbsDataObject)tValueInAry);
								} else {
									if (log.isWarnEnabled()) {
										log.debug(" Value in ManyValued List is not AbsDataObject, "
											+"Property:"+tProp+", DataObject:"+pDataObject);
									}
								}
							}
						}
					} else {
						if (log.isWarnEnabled()) {
							log.warn(" Value in DataObject is neither an instanceof AbsDataObject nor List, "
									+"PropertyName:"+tPropertyId+", Type:"+tSchema.getType());
						}
					}
				} else if (tNextRK != null) {
					//Child has no PK, it's "SingleLevelSchema".
					//remove all records related with this schema & parentObject, 
					Property tProp = pDataObject.getProperty(tPropertyId);
					// A child with no primary key but with a reverse key is cleared in one
					// statement keyed by this object, whatever value the property holds.
					generateDeleteAllSQLInnerForSingleLvlSchema(tSchema, pResult, pDataObject, tProp);
				} else {
					if (log.isWarnEnabled()) {
						log.warn(" Value in DataObject has no PK nor RK unable to delete, "
								+"PropertyName:"+tPropertyId+", Type:"+tSchema.getType());
					}
				}
				
			}
	}

	/**
	 * pPreviousSelectPKSQL is null at the first level; deeper levels receive the SELECT that
	 * yields the parent level's primary keys and nest it in their own SQL. Only the innermost
	 * first-level SELECT has a placeholder, so every statement binds exactly the one value
	 * pPKValue. Example for parent P(ID) and child C(ID, PID as reverse key): DELETE FROM P WHERE
	 * ID = ?, then DELETE FROM C WHERE PID IN ( SELECT ID FROM P WHERE ID = ?), with the latter
	 * inserted at the front of pResult.
	 */
	private void generateDeleteSQLInner(Serializable pPKValue, IRDBSchema pSchema, boolean isShallow,
			List<SqlTargetEntry> pResult, StringBuilder pPreviousSelectPKSQL)
	{
		IColMetaData tThisPK = pSchema.getPrimaryKey();
		IColMetaData tThisRK = pSchema.getReverseForiegnKey();
		
		// Stays null when this level cannot build a key select, such as a deeper schema without a
		// reverse key; the loop below then skips every child.
		StringBuilder tNextLvlSQL = null;
		// A schema without a primary key yields no statement here, and its children are not
		// visited, because no select of its keys can be built.
		if (tThisPK != null) {
			if (pPreviousSelectPKSQL == null) {
				//First Level
				//SQL: DELETE FROM <TABLE_NAME> WHERE <PK_COL_NAME> = <PK_OF_MYSELF>
				StringBuilder tBuilder = new StringBuilder(" DELETE ")
						.append(" FROM ").append(pSchema.getTableName())
						.append(" WHERE ").append(tThisPK.getColumnName())
						.append(" = ").append("?");
				PreparedStatementValueHandler tHandler = new PreparedStatementValueHandler();
				tHandler.setPreparedSQL(tBuilder.toString());
				tHandler.addIndexValue(pPKValue);
				pResult.add(new SqlTargetEntry(pPKValue, tHandler));
				
				//SQL: SELECT <PK_COL_NAME> FROM <TABLE_NAME> WHERE <PK_COL_NAME> = <PK_VALUE_OF_MYSELF>
				//used by the next level to select its rows
				tNextLvlSQL = new StringBuilder(" SELECT ").append(tThisPK.getColumnName())
				.append(" FROM ").append(pSchema.getTableName())
				.append(" WHERE ").append(tThisPK.getColumnName())
				.append(" = ").append("?");
			} else if (tThisRK != null) {
				//Other Level
				//SQL: DELETE FROM <TABLE_NAME> WHERE <SELF_TABLE>.<RK_COL_NAME> IN ( SELECT <SELF_TABLE>.<PK_COL_NAME> FROM <TABLE_NAME> WHERE <PK_COL_NAME> = ?)
				//SQL: SELECT <SELF_TABLE>.<PK_COL_NAME> FROM <TABLE_NAME> WHERE <SELF_TABLE>.<RK_COL_NAME> IN ( SELECT <SELF_TABLE>.<PK_COL_NAME> FROM <TABLE_NAME> WHERE <PK_COL_NAME> = ?)
				StringBuilder tBuilder = new StringBuilder(" DELETE ")
						.append(" FROM ").append(pSchema.getTableName())
						.append(" WHERE ").append(tThisRK.getColumnName())  //remove all logic related to it's RK.
						.append(" IN ").append("(").append(pPreviousSelectPKSQL).append(")");
				PreparedStatementValueHandler tHandler = new PreparedStatementValueHandler();
				tHandler.setPreparedSQL(tBuilder.toString());
				tHandler.addIndexValue(pPKValue);
				pResult.add(0, new SqlTargetEntry(pPKValue, tHandler));  //be placed on top of List

				// Extends the chain one level deeper: a grandchild will test its reverse key
				// against this level's primary keys, which are found through the parent's select.
				tNextLvlSQL = new StringBuilder(" SELECT ").append(tThisPK.getColumnName())
					.append(" FROM ").append(pSchema.getTableName())
					.append(" WHERE ").append(tThisRK.getColumnName())  //For next Level
					.append(" IN ").append("(").append(pPreviousSelectPKSQL).append(")");
			}
			
			for(String tPropertyId : pSchema.getNextLevelSchema().keySet()) {
				IRDBSchema tSchema = pSchema.getNextLevelSchema().get(tPropertyId);
				IColMetaData tNextPK = tSchema.getPrimaryKey();
				IColMetaData tNextRK = tSchema.getReverseForiegnKey();
				// Primary-keyed children are followed only when not shallow. At the first level,
				// children without a primary key but with a reverse key are deleted by RK = pPKValue
				// even in shallow mode, and are appended after the entries made so far. At deeper
				// levels they are matched through this level's select and go to the front.
				if (tNextPK != null) {
					//child has Primary Key, should follow it
					if (!isShallow && tNextLvlSQL != null) {
						this.generateDeleteSQLInner(pPKValue, tSchema, isShallow, pResult, tNextLvlSQL);
					}
				} else if (tNextRK != null && (pPreviousSelectPKSQL == null || tNextLvlSQL != null)) {
					//Child has no PK, it's "SingleLevelSchema".
					//delete all records belongs to this schema & this PK.
					StringBuilder tBuilder = new StringBuilder(" DELETE ")
					.append(" FROM ").append(tSchema.getTableName())
					.append(" WHERE ").append(tNextRK.getColumnName());
					if (pPreviousSelectPKSQL == null) {
						tBuilder.append(" = ").append("?");
					} else {
						tBuilder.append(" IN ").append("(").append(tNextLvlSQL).append(")");
					}
					PreparedStatementValueHandler tHandler = new PreparedStatementValueHandler();
					tHandler.setPreparedSQL(tBuilder.toString());
					tHandler.addIndexValue(pPKValue);
					pResult.add(pPreviousSelectPKSQL == null ? pResult.size() : 0, new SqlTargetEntry(pPKValue, tHandler));
				} 
			}
		}
	}


	/**
	 * Checks the table name, asks the subclass for the vendor's DROP TABLE text, and with
	 * isShallow false repeats this for each next-level schema after its parent. A blank name
	 * throws before this schema's entry is added; entries already placed in pResult by earlier
	 * calls stay there.
	 */
	private void generateDropTableSQLInner(IRDBSchema pSchema, List<SqlTargetEntry> pResult,
			boolean isShallow) throws QSQLException {
		if (pSchema.getTableName() == null || pSchema.getTableName().trim().length() <= 0) {
			throw new QSQLException(pSchema, 
					DaoExceptionCode.DA_SQL_NAME_TO_OPERATE_TABLE_IS_EMPTY,
					String.class, pSchema.getTableName(), 
					"Table name is empty while generate DROP TABLE");
		}

		// The subclass returns only the statement text; the target of the entry is the table name.
		StringBuilder tBuilder = generateDropTableSQLInner(pSchema.getTableName());

		if (log.isDebugEnabled()) {
			log.debug(" [Drop Table SQL]Table:"+pSchema.getTableName()+":"+tBuilder.toString());
		}
		pResult.add(new SqlTargetEntry(pSchema.getTableName(), new PreparedStatementValueHandler(tBuilder.toString())));

		if (! isShallow) {
			Object[] tAry = pSchema.getNextLevelSchema().values().toArray();
			for (int i=0; i < tAry.length; i++) {
				IRDBSchema tSchema = (IRDBSchema) tAry[i];
				this.generateDropTableSQLInner(tSchema, pResult, false);
			}
		}
	}


	/**
	 * Builds one INSERT whose column list and ? placeholders follow the iteration order of
	 * getInstanceValues, binding each converted value in that same order, then recurses into
	 * children with this object as their parent. Example: values {OID="x", NAME="n"} give " INSERT
	 * INTO T(OID,NAME) VALUES (?,?)" with two bound values. List elements that are not data
	 * objects go, with their list index, to the overload for many-valued simple data.
	 */
	private void generateInsertSQLInner(IRDBSchema pSchema, List<SqlTargetEntry> pResult, AbsDataObject pDataObject, AbsDataObject pParentObject)
	{
		if (! pDataObject.isDeleted()) {
			if(log.isDebugEnabled()) {
				log.debug("DataObject is not DELETED, we start to generate Create SQL...");
			}
			PreparedStatementValueHandler tHandler = new PreparedStatementValueHandler();
			StringBuilder tHeaderSQL = new StringBuilder(" INSERT INTO ").append(pSchema.getTableName()).append("(");
			StringBuilder tValuesSQL = new StringBuilder(" VALUES ").append("(");

			int tCount = 0;
			// The last argument is false here, while the update path passes true to the same call.
			Map<IColMetaData,Object> tValues = 
					getSchemaFactory().getInstanceValues(pSchema, pDataObject, pParentObject, false);
			for(Iterator i = tValues.keySet().iterator(); i.hasNext();) {
				IColMetaData tCol = (IColMetaData)i.next();
				
				if (tCount > 0) {
					tHeaderSQL.append(",");
					tValuesSQL.append(",");
				}
				tHeaderSQL.append(tCol.getColumnName());
				tValuesSQL.append("?");
				
				Object tValue = tValues.get(tCol);
				tValue = pSchema.getDBType().getFieldConverter().javaToSql(tValue, tCol);
				tHandler.addIndexValue(tValue);
				tCount++;
			}

			tHeaderSQL.append(")");
			tValuesSQL.append(")");

			tHandler.setPreparedSQL(tHeaderSQL.append(tValuesSQL).toString());
			// The entry is added before the children's entries, so a parent row comes ahead of the
			// rows that refer to it.
			pResult.add(new SqlTargetEntry(pDataObject, tHandler));
			if (log.isDebugEnabled()) {
				log.debug(" [Insert Table SQL]Table:"+pSchema.getTableName()+":"+tHandler.dumpSql());
			}

			for(String tPropertyId : pSchema.getNextLevelSchema().keySet()) {
				IRDBSchema tSchema = pSchema.getNextLevelSchema().get(tPropertyId);

				Object tValue = pDataObject.get(tPropertyId);

				if (tValue instanceof AbsDataObject) {  //SINGLE-VALUED Next Schema
					this.generateInsertSQLInner(tSchema, pResult, (AbsDataObject)tValue, pDataObject);
				} else if (tValue instanceof List) {  //MANY-VALUED List
					for (int i=0; i<((List)tValue).size(); i++) {
						Object tValueInList = ((List)tValue).get(i);
						if(tValueInList instanceof AbsDataObject) {  //Dimension is Child level.
							this.generateInsertSQLInner(tSchema, pResult, (AbsDataObject)tValueInList, pDataObject);
						} else {
							//Dimension is Simple Data Type.
							this.generateInsertSQLInner(tSchema, pResult, tValueInList, i, pDataObject, tPropertyId);
						}
					}
				}
			}
		} else {
			if(log.isDebugEnabled()) {
				log.debug("DataObject has been marked as DELETED, we skip it and it's children...");
			}
		}
	}

	/**
	 * There's some common in this method and generateInsertSQLInner(...), any changes should be reflect to this method too.
	 * @param pSchema
	 * @param pResult
	 * @param pValue
	 * @param pIndex
	 * @param pParentDataObject
	 * @param pPropId
	 */
	private void generateInsertSQLInner(IRDBSchema pSchema, List<SqlTargetEntry> pResult, Object pValue, int pIndex, AbsDataObject pParentDataObject, String pPropId)
	{
		// Builds the INSERT for one element of a many-valued simple-data property, taking column
		// values from the factory with the element's index and owning object. Example: the third
		// element of property tags is recorded under the target id tags_2.
		Map<IColMetaData,Object> tValues = getSchemaFactory().getInstanceValuesForManyValuedSimpleData(pSchema, pIndex, pValue, pParentDataObject);
		
		PreparedStatementValueHandler tHandler = new PreparedStatementValueHandler();
		StringBuilder tHeaderSQL = new StringBuilder(" INSERT INTO ").append(pSchema.getTableName()).append("(");
		StringBuilder tValuesSQL = new StringBuilder(" VALUES ").append("(");

		int tCount = 0;
		for(Iterator i = tValues.keySet().iterator(); i.hasNext();) {
			IColMetaData tCol = (IColMetaData)i.next();
			
			if (tCount > 0) {
				tHeaderSQL.append(",");
				tValuesSQL.append(",");
			}
			tHeaderSQL.append(tCol.getColumnName());
			tValuesSQL.append("?");
			
			Object tValue = pSchema.getDBType().getFieldConverter().javaToSql(tValues.get(tCol), tCol);
			tHandler.addIndexValue(tValue);
			tCount++;
		}
		
		tHeaderSQL.append(")");
		tValuesSQL.append(")");

		tHandler.setPreparedSQL(tHeaderSQL.append(tValuesSQL).toString());
		//pValue could be duplicate if multiple-valued,
		//so property id and index are used to identify which row it is.
		StringBuilder tId = new StringBuilder(pPropId).append("_").append(pIndex);
		pResult.add(new SqlTargetEntry(tId.toString(), tHandler));
		if (log.isDebugEnabled()) {
			log.debug(" [Insert Table SQL-ManyValuedSimpleData]Table:"+pSchema.getTableName()+":"+tHandler.dumpSql());
		}
	}

	
	/** 
	 * Deletes the Bridge rows which link pParentObject with pRefObj.
	 * 
	 * @param pSchema
	 * @param pResult
	 * @param pRefObj
	 * @param pParentObject
	 */
	private void generateRemoveRefSQLInner(
			IRDBSchema pSchema,           //the this level Bridge Schema.
			List<SqlTargetEntry> pResult,
			AbsDataObject pRefObj,
			AbsDataObject pParentObject) throws QSQLException 
	{
		// The entry's target is the parent object. Only the bridge row is deleted; the referenced
		// object's own row is not touched.
		PreparedStatementValueHandler tHandler = new PreparedStatementValueHandler();
		StringBuilder tBuilder = new StringBuilder();
		tBuilder.append(" DELETE ")
		.append(" FROM ").append(pSchema.getTableName())
		.append(" WHERE ");
		
		Map<IColMetaData,Object> tRKValues = 
				this.getSchemaFactory().getReverseForiegnKeyValues(pSchema, pRefObj, pParentObject);
		boolean tHasAppendCond = false;
		appendKeyWhereCondition(
				tRKValues, true,
				tBuilder, tHandler, pSchema, tHasAppendCond);
	
		// The foreign-key tests narrow the reverse-key match to the one link that points at
		// pRefObj.
		Map<IColMetaData,Object> tFKValues = 
				this.getSchemaFactory().getForiegnKeyValues(pSchema, pRefObj);
		appendKeyWhereCondition(
				tFKValues, true,
				tBuilder, tHandler, pSchema, tHasAppendCond);
	
		tHandler.setPreparedSQL(tBuilder.toString());
		pResult.add(new SqlTargetEntry(pParentObject, tHandler));
		if (log.isDebugEnabled()) {
			log.debug(" [Remove Reference SQL]Table:"+pSchema.getTableName()+":"+tHandler.dumpSql());
		}
	}

	/**
	 * @param pSchema
	 * @param pToSelectColumns
	 * @param pConditions
	 * @param pOrderByColumns
	 * @param isForCount
	 * @param pProcessConditon process conditions, otherwise can be null
	 * @return
	 * @throws QSQLException
	 * @throws QIllegalArgumentException
	 */
	private SqlTargetEntry generateSelectSQL(
			IRDBSchema pSchema,
			Collection<IColMetaData> pToSelectColumns,
			Collection<QueryCondition<IColMetaData>> pConditions,
			Map<IColMetaData,Boolean> pOrderByColumns, //use map to save order asc or desc.
			boolean isForCount,
			Map<String, Object> pProcessConditon)
	throws QSQLException, QIllegalArgumentException 
	{
		// Assembles SELECT, then FROM with optional process joins, then WHERE, then ORDER BY, in
		// that order. Process values are bound before condition values, so the bound list matches
		// the placeholders from left to right. isForCount replaces the select list with a count
		// and drops ORDER BY.
		if (pSchema == null) {
			throw new QIllegalArgumentException(
					this.getClass().getSimpleName()+".generateSelectSQL()",
					OtherExceptionCode.OT_CMN_PARAM_CAN_NOT_BE_NULL, IRDBSchema.class,
					"pSchema", " IRDBSchema for generate Select SQL can not be null.");	
		}

		if (log.isDebugEnabled()) {
			log.debug("Start to generate Select SQL for Schema:"+pSchema.toStringDetail(0));
		} else if (log.isInfoEnabled()) {
			log.info("Start to generate Select SQL for Schema:"+pSchema.toString());
		}

		// Process mode needs a non-empty map; an empty map behaves like null.
		boolean isForProcess = (pProcessConditon != null) && pProcessConditon.size() > 0;
		// SearchCondictions is built even when the map is null, but its getters are read only in
		// process mode.
		SearchCondictions tCond = new SearchCondictions(pProcessConditon);

		StringBuilder tSQL =new StringBuilder(" SELECT ");
		
		if (pToSelectColumns == null || pToSelectColumns.size() <= 0) {
			pToSelectColumns = pSchema.getColumns();
		}
		int tCount = 0;
		// The process reference key links this table to ProcessInstance.OID in the join below;
		// process mode fails at once without it.
		IColMetaData tProcessRefKey = this.getSchemaFactory().getProcessInsRefKey(pSchema);
		if (isForProcess && tProcessRefKey == null) {
			throw new QIllegalArgumentException(
					pSchema, 
					DaoExceptionCode.DA_RDB_NON_REFERENCEABLE,
					IColMetaData.class, null, 
					"Process Reference Key for generate Select SQL with Process conditions can not be null, schema:"+pSchema);
		}
		
		// Collects selected columns whose order-by key is above 0. The TreeSet sorts them by
		// IColMetaData's natural ordering and keeps only one of any columns that compare equal.
		SortedSet<IColMetaData> tOrderCols = new TreeSet<IColMetaData>();
		if (isForCount) {
			if (isForProcess) {
    			// Counting distinct primary keys keeps a row from being counted more than once
    			// when the joins match several process or work rows for it.
    			tSQL.append(" COUNT ").append("(").append(" DISTINCT ")
			        .append(pSchema.getTableName()).append(".").append(pSchema.getPrimaryKey().getColumnName())
			        .append(")").append(" AS ").append("CNT");
			} else {
				tSQL.append(" COUNT(*) AS CNT");
			}
		} else {
			if (isForProcess) {
				//order by columns must be selected too when "DISTINCT" is used
				tSQL.append(" DISTINCT ")
				    .append(pSchema.getTableName()).append(".").append(pSchema.getPrimaryKey().getColumnName())
				    .append(",")
				    .append(pSchema.getTableName()).append(".").append(tProcessRefKey.getColumnName())
				    ;
				if (pOrderByColumns != null) {
		    		for (IColMetaData tOCol : pOrderByColumns.keySet()) {
		    			tSQL.append(",").append(pSchema.getTableName()).append(".").append(tOCol.getColumnName());
		    		}
				}
			} else {
				tCount = 0;
				for (IColMetaData tCol : pToSelectColumns) {
					// Columns whose names this schema does not know are left out of the select
					// list without a warning.
					if (pSchema.findColumn(tCol.getColumnName()) != null) {
						if (tCount > 0) {
							tSQL.append(",");
						}
						tSQL.append(pSchema.getTableName()).append(".").append(tCol.getColumnName());
						if(tCol.getOrderByKey()>0){
							tOrderCols.add(tCol);
						}
						tCount++;
					}
				}
			}
		}
		

		tSQL.append(" FROM ").append(pSchema.getTableName());
		PreparedStatementValueHandler tHandler = new PreparedStatementValueHandler();
			if (isForProcess) {
				//join with ProcessInstance to apply the process conditions.
					tSQL.append(" INNER ").append(" JOIN ").append("ProcessInstance")
		            .append(" ON ").append(pSchema.getTableName()).append(".").append(tProcessRefKey.getColumnName())
				    .append(" = ").append("ProcessInstance").append(".").append("OID");
    			// Process filters are added to the join's ON clause, and each binds its value
    			// right after writing its placeholder; only non-null filters are added.
    			if (tCond.getSerialNo() != null) {
	    		    tSQL.append(" AND ").append("ProcessInstance").append(".").append("serialNumber")
		    	        .append(" LIKE ").append("?");
			        tHandler.addIndexValue('%'+tCond.getSerialNo()+'%');
    			}
	    		if (tCond.getProcessId() != null) {
		    	    tSQL.append(" AND ").append("ProcessInstance").append(".").append("processDefinitionId")
			            .append(" LIKE ").append("?");
				    tHandler.addIndexValue('%'+tCond.getProcessId()+'%');
    			}
	    		// Start and end times bind as given, so the createdTime range includes both ends.
	    		if (tCond.getStartTime() != null) {
		    	    tSQL.append(" AND ").append("ProcessInstance").append(".").append("createdTime")
			            .append(" >= ").append("?");
				    tHandler.addIndexValue(tCond.getStartTime());
    			}
	    		if (tCond.getEndTime() != null) {
		    	    tSQL.append(" AND ").append("ProcessInstance").append(".").append("createdTime")
			            .append(" <= ").append("?");
				    tHandler.addIndexValue(tCond.getEndTime());
    			}
	    		if (tCond.getSubject() != null) {
		    	    tSQL.append(" AND ").append("ProcessInstance").append(".").append("subject")
			            .append(" LIKE ").append("?");
				    tHandler.addIndexValue('%'+tCond.getSubject()+'%');
    			}
	    		if (tCond.getRequesterName() != null) {
	    			// The Users table is aliased REG here and CUR below, so both user joins can
	    			// appear in one query.
	    			String tAliasName = "REG";
	    			tSQL
	    			.append(" INNER ").append(" JOIN ")
	    			    .append("Users").append(" ").append(tAliasName).append(" ")
	    			    .append(" ON ").append(tAliasName).append(".").append("OID")
	    			    .append(" = ").append("ProcessInstance").append(".").append("requesterOID")
	    			    .append(" AND ").append(tAliasName).append(".").append("userName")
		    	        .append(" LIKE ").append("?");
			        tHandler.addIndexValue('%'+tCond.getRequesterName()+'%');
    			}
	    		// The current-performer filter reaches the assignee's user row through WorkItem
	    		// and WorkAssignment; the numeric and '0' tests are literals in the SQL, not bound
	    		// values.
	    		if (tCond.getCurrentPerformerName() != null) {
	    			String tAliasName = "CUR";
	    			tSQL
	    			.append(" INNER ").append(" JOIN ").append("WorkItem")
	    			    .append(" ON ").append("WorkItem").append(".").append("contextOID")
	    			    .append(" = ").append("ProcessInstance").append(".").append("contextOID")
	    			    .append(" AND ").append("WorkItem").append(".").append("currentState")
	    			    .append(" <= ").append(2)
	    			    .append(" INNER ").append(" JOIN ").append("WorkAssignment")
	    			    .append(" ON ").append("WorkAssignment").append(".").append("workItemOID")
	    			    .append(" = ").append("WorkItem").append(".").append("OID")
	    			    .append(" AND ").append("WorkAssignment").append(".").append("isNotice")
	    			    .append(" = ").append('0')
	    			    .append(" INNER ").append(" JOIN ").append("Users").append(" ").append(tAliasName).append(" ")
	    			    .append(" ON ").append(tAliasName).append(".").append("OID")
	    			    .append(" = ").append("WorkAssignment").append(".").append("assigneeOID")
	    			    .append(" AND ").append(tAliasName).append(".").append("userName")
		    	        .append(" LIKE ").append("?");
			        tHandler.addIndexValue('%'+tCond.getCurrentPerformerName()+'%');
    			}
			}

		// Conditions are joined with AND only among those that are kept. A condition with a null
		// target, or with a column this schema does not contain, is skipped.
		if (pConditions != null && pConditions.size() > 0) {
			tSQL.append(" WHERE ");
			tCount = 0;
			for (QueryCondition<IColMetaData> tWhere : pConditions) {
				Object tValue = tWhere.getValue();
				IColMetaData tTarget = tWhere.getTarget();
				String tColumnName = null;
				String tSQLCOl = null;
				if (tTarget != null) {
					tColumnName = tTarget.getColumnName();
					// The column is qualified with the target's own table name, while the
					// membership check below matches the column name alone against this schema.
					tSQLCOl = tTarget.getTableName() + "."+ tTarget.getColumnName();
				} else {
					if (log.isWarnEnabled()) {
						log.warn("Can not query NULL column name, we skip it; Condition:"+tWhere);
					}
					continue;
				}

				if (pSchema.findColumn(tColumnName) != null) {
					if (tCount > 0) {
						tSQL.append(" AND ");
					}
					tSQL.append(tSQLCOl);
					boolean isNullUsable = false;
					// For the three LIKE forms a String value is wrapped: contains "abc" binds
					// %abc%, ends-with binds %abc, and begins-with binds abc%. Values of other
					// types bind unchanged.
					switch (tWhere.getOperator()) {
					case QueryOperatorType.LIKE_TYPE:  //contains
						tSQL.append(" LIKE ");
						if (tValue instanceof String) {
							tValue = '%'+(String)tValue+'%';
						}
						break;
					case QueryOperatorType.LIKE1_TYPE:  //ends with
						tSQL.append(" LIKE ");
						if (tValue instanceof String) {
							tValue = '%'+(String)tValue;
						}
						break;
					case QueryOperatorType.LIKE2_TYPE:  //begins with
						tSQL.append(" LIKE ");
						if (tValue instanceof String) {
							tValue = (String)tValue+'%';
						}
						break;
					case QueryOperatorType.LARGER_THEN_TYPE:
						tSQL.append(" > ");
						break;
					case QueryOperatorType.LESS_THEN_TYPE:
						tSQL.append(" < ");
						break;
					case QueryOperatorType.LARGER_OR_EQUAL_TYPE:
						tSQL.append(" >= ");
						break;
					case QueryOperatorType.LESS_OR_EQUAL_TYPE:
						tSQL.append(" <= ");
						break;
					case QueryOperatorType.NOT_EQUAL_TYPE:  //not equal
						// Only not-equal and the default equal case accept a null value; they turn
						// into IS NOT NULL or IS NULL with nothing bound.
						isNullUsable = true;
						if (tValue == null) {
							tSQL.append(" IS ")
							    .append(" NOT ").append("NULL");
						} else {
							tSQL.append(" <> ");
						}
						break;
					default:
						isNullUsable = true;
						if (tValue == null) {
							tSQL.append(" IS ")
							    .append("NULL");
						} else {
							tSQL.append(" = ");
						}
					}
					// A null value for a LIKE or ordering comparison throws QSQLException instead
					// of leaving a placeholder with no value.
					if (tValue != null) {
						tSQL.append("?");
						tValue = pSchema.getDBType().getFieldConverter().javaToSql(tValue, tWhere.getTarget());
						tHandler.addIndexValue(tValue);
					} else if (! isNullUsable) {
						throw new QSQLException(
								Integer.valueOf(tWhere.getOperator()),
								DaoExceptionCode.DA_SQL_ILLEGAL_CONDITION, Serializable.class,
								null,
								"Value for Operator:"+tWhere.getOperator()+" can not be null!");
					}
					tCount++;
				}
			}
		}

		if (! isForCount) {  //order should not be appended for count.
			// Order columns are chosen by precedence: first the caller's map, then the selected
			// columns with an order-by key, then the schema's own order-by keys. Only the first
			// non-empty source is used.
			Map<IColMetaData,Boolean> tOrderColsFinal = new LinkedHashMap<IColMetaData,Boolean>();
			if (pOrderByColumns != null && pOrderByColumns.size() > 0) {
				tOrderColsFinal.putAll(pOrderByColumns);
			} else {
				if (tOrderCols.size() > 0) {
					for (IColMetaData tCol : tOrderCols) {
						//default is Ascending order.
						tOrderColsFinal.put(tCol, Boolean.TRUE);
					}
				} else if (pSchema.getOrderByKeys().size() > 0) {
					for (IColMetaData tCol : pSchema.getOrderByKeys()) {
						tOrderColsFinal.put(tCol, Boolean.TRUE);
					}
				}
			}
			
			if (tOrderColsFinal.size() > 0) {
				tSQL.append(" ORDER BY ");
				tCount = 0;
				for (IColMetaData tCol : tOrderColsFinal.keySet()) {
					Boolean isOrderAsc = tOrderColsFinal.get(tCol);
					// A null direction in the caller's map means ascending.
					if (isOrderAsc == null) {
						isOrderAsc = Boolean.TRUE;
					}
					if (tCount > 0) {
						tSQL.append(",");
					}
					tSQL.append(pSchema.getTableName()).append(".").append(tCol.getColumnName());
					if (isOrderAsc) {
						tSQL.append(" ASC ");
					} else {
						tSQL.append(" DESC ");
					}
					tCount++;
				}
			}
		}

		tHandler.setPreparedSQL(tSQL.toString());
		// The target of the returned entry is the table name string.
		SqlTargetEntry tEntry = new SqlTargetEntry(pSchema.getTableName(), tHandler);


		if (log.isDebugEnabled()) {
			List<SqlTargetEntry> tList = new ArrayList<SqlTargetEntry>();
			tList.add(tEntry);
			printLog("Select", tList, pSchema);
		}
		return tEntry;
	}


	/**
	 * Any simple data type dimentions will re-write all, 
	 * any complicated data type dimentions (have detail, child) will be updated according to locked
	 * @param pSchema
	 * @param pResult
	 * @param pDataObject
	 * @param pParentObject
	 */
	private void generateUpdateSQLInner(IRDBSchema pSchema, Map<SqlTargetEntry, Object> pResult, AbsDataObject pDataObject, AbsDataObject pParentObject) throws QSQLException
	{
		// Writes an UPDATE only when this object is altered, but always walks its children,
		// because a child may be new, deleted or altered while the parent is unchanged. The UPDATE
		// sets each non-read-only column, writes literal NULL for null values, increments the lock
		// column, and matches the row by primary-key values. Example: NAME="n", NOTE=null and lock
		// column VER give SET NAME = ?,NOTE = NULL,VER = VER + 1 WHERE ID = ?, binding n and then
		// the ID.
		boolean isThisAltered = pDataObject.isAltered();
		if (isThisAltered) {
			
			///////////////////// Update /////////////////////
			PreparedStatementValueHandler tUpdateHandler = new PreparedStatementValueHandler();
			PreparedStatementValueHandler tCheckDirtyHandler = null;
			
			StringBuilder tHeaderSQL = new StringBuilder(" UPDATE ").append(pSchema.getTableName()).append(" SET ");
			StringBuilder tDirtySQL = new StringBuilder(" SELECT ") ;

			int tCount = 0;
			Map<IColMetaData,Object> tValues = 
					this.getSchemaFactory().getInstanceValues(pSchema, pDataObject, pParentObject, true);
			for(Iterator i = tValues.keySet().iterator(); i.hasNext();) {
				IColMetaData tCol = (IColMetaData)i.next();
				// Read-only columns are left out of SET, but primary-key columns still appear in
				// WHERE.
				if (! tCol.isReadOnly()) {
					Object tValue = tValues.get(tCol);
					if (tCount > 0) {
						tHeaderSQL.append(",");
					}
					tHeaderSQL.append(tCol.getColumnName()).append(" = ");
					if (tValue == null) {
						tHeaderSQL.append("NULL");
					} else {
						tHeaderSQL.append("?");
						tValue = pSchema.getDBType().getFieldConverter().javaToSql(tValue, tCol);
						tUpdateHandler.addIndexValue(tValue);
					}
					tCount++;
				}
			}


			IColMetaData tLK = pSchema.getLockKey();
			Object tLKValue = getSchemaFactory().getLockKeyValue(pSchema, pDataObject);
			// The lock check is set up only when the schema defines a lock column and the object
			// holds a value for it. The increment is written in SQL, so the database computes it
			// from the stored value.
			if (tLK != null && tLKValue != null) {
				tCheckDirtyHandler = new PreparedStatementValueHandler();

				if (tCount > 0) {
					tHeaderSQL.append(",");
				}
				tHeaderSQL.append(tLK.getColumnName()).append(" = ").append(tLK.getColumnName()).append(" + 1 ");
				
				tDirtySQL.append(tLK.getColumnName())
				         .append(" FROM ").append(pSchema.getTableName())
				         .append(" WHERE ");
				tCount++;
			}

			tHeaderSQL.append(" WHERE ");

			Map<IColMetaData,Object> tPKValues = 
					this.getSchemaFactory().getPrimaryKeyValues(pSchema, pDataObject);
			// tCount restarts for the WHERE part so the first key column gets no separator.
			tCount = 0;
			for(Iterator i = tPKValues.keySet().iterator(); i.hasNext();) {
				IColMetaData tCol = (IColMetaData)i.next();
				Object tPKValue = tPKValues.get(tCol);
				if (tCount > 0) {
					tHeaderSQL.append(",");
					tDirtySQL.append(",");
				}
				tHeaderSQL.append(tCol.getColumnName()).append(" = ").append("?");
				tDirtySQL.append(tCol.getColumnName()).append(" = ").append("?");
				tPKValue = pSchema.getDBType().getFieldConverter().javaToSql(tPKValue, tCol);
				// Key values go after all SET values in the update handler, matching the
				// placeholder order; the dirty-check handler gets the same key values as its only
				// bindings.
				tUpdateHandler.addIndexValue(tPKValue);
				if (tCheckDirtyHandler != null) {
					tCheckDirtyHandler.addIndexValue(tPKValue);
				}
				tCount++;
			}


			tUpdateHandler.setPreparedSQL(tHeaderSQL.toString());
			if (log.isDebugEnabled()) {
				log.debug(" [Update Table SQL]Table:"+pSchema.getTableName()+":"+tUpdateHandler.dumpSql());
			}
			if (tCheckDirtyHandler != null) {
				if (log.isDebugEnabled()) {
					log.debug(" [Check  Dirty SQL]Table:"+pSchema.getTableName()+":"+tCheckDirtyHandler.dumpSql());
				}
				tCheckDirtyHandler.setPreparedSQL(tDirtySQL.toString());
				// LockKeyValueRef pairs the check query with the object, the lock column and the
				// lock value the object held.
				LockKeyValueRef tRef = new LockKeyValueRef(pDataObject, tLK, tLKValue);
				SqlTargetEntry tDirtyEntry = 
						new SqlTargetEntry<LockKeyValueRef>(tRef, tCheckDirtyHandler);
				pResult.put(new SqlTargetEntry<AbsDataObject>(pDataObject, tUpdateHandler), tDirtyEntry);
			} else {
				// -1 marks an update with no lock check; it is also the value stored for every
				// child insert or delete entry below.
				pResult.put(new SqlTargetEntry<AbsDataObject>(pDataObject, tUpdateHandler), Integer.valueOf(-1));
			}
		}	else {
			if (log.isDebugEnabled()) {
				log.info("DataObject:"+pDataObject+" is not altered, we skip update this one, continue to check it's children.");
			}
		}
			

		//for "ManyValued" type - SimpleDataType or Domain type.
		for(String tPropertyId : pSchema.getNextLevelSchema().keySet()) {
			IRDBSchema tSchema = pSchema.getNextLevelSchema().get(tPropertyId);
			Object tValue = pDataObject.get(tPropertyId);
			Property tProp = pDataObject.getProperty(tPropertyId);
			
			//for "SingleValued" type
			if (tValue instanceof AbsDataObject) {
				List<SqlTargetEntry> tTemp = new ArrayList<SqlTargetEntry>();
				// Contained children follow their own state: new ones are inserted, deleted ones
				// are deleted, and others are updated by recursion. Non-containment references are
				// cleared and inserted again, and only when this object is altered.
				if (tProp.isContainment()) {
						if (((AbsDataObject)tValue).isNew()) {
							this.generateInsertSQLInner(tSchema, tTemp, (AbsDataObject)tValue, pDataObject);
						} else if (((AbsDataObject)tValue).isDeleted()) {
							this.generateDeleteSQLInner(tSchema, tTemp, (AbsDataObject)tValue);
						} else {
							// The recursive update writes into pResult directly and keeps any
							// lock-check value, while inserts and deletes are collected in tTemp
							// and all mapped to -1.
							this.generateUpdateSQLInner(tSchema, pResult, (AbsDataObject)tValue, pDataObject);
						}
					
				} else {
					//non-containment reference: delete all and re-insert.
					if (isThisAltered) {
					this.generateDeleteAllSQLInnerForSingleLvlSchema(tSchema, tTemp, pDataObject, tProp);
					this.generateInsertSQLInner(tSchema, tTemp, (AbsDataObject)tValue, pDataObject);
					}
				}
				for (SqlTargetEntry tEntry : tTemp) {
					pResult.put(tEntry, Integer.valueOf(-1));
				}
			} else if (tValue instanceof List) {
				// A list of simple values is rewritten as a whole, and only when the parent is
				// altered: one statement clears the old rows, then every element is inserted again
				// with its index.
				boolean isDataTypeNeedToUpdate = 
						tProp.getType() != null && tProp.getType().isDataType() && isThisAltered;
				//simple data type values are deleted all and re-inserted.
				if (isDataTypeNeedToUpdate) {
					List<SqlTargetEntry> tTemp = new ArrayList<SqlTargetEntry>();
					this.generateDeleteAllSQLInnerForSingleLvlSchema(tSchema, tTemp, pDataObject, tProp);
					for (SqlTargetEntry tEntry : tTemp) {
						pResult.put(tEntry, Integer.valueOf(-1));
					}
				}
				
				for (int i=0; i<((List)tValue).size(); i++) {
					Object tValueInList = ((List)tValue).get(i);
					if(tValueInList instanceof AbsDataObject) {  //Dimension is Child level.
						List<SqlTargetEntry> tTemp = new ArrayList<SqlTargetEntry>();
						if (((AbsDataObject)tValueInList).isNew()) {
							this.generateInsertSQLInner(tSchema, tTemp, (AbsDataObject)tValueInList, pDataObject);
						} else if (((AbsDataObject)tValueInList).isDeleted()) {
							// For a bridge schema, a deleted element removes only its link row,
							// and an unchanged element writes nothing.
							if (tSchema.isBridge()) {
								//only the link to the referenced object is removed.
								this.generateRemoveRefSQLInner(tSchema, tTemp, (AbsDataObject)tValueInList, pDataObject);
							} else {
								this.generateDeleteSQLInner(tSchema, tTemp, (AbsDataObject)tValueInList);
							}
						} else if (!tSchema.isBridge()) {
							this.generateUpdateSQLInner(tSchema, pResult, (AbsDataObject)tValueInList, pDataObject);
						}
						for (SqlTargetEntry tEntry : tTemp) {
							pResult.put(tEntry, Integer.valueOf(-1));
						}
					} else if (isDataTypeNeedToUpdate)  {
						List<SqlTargetEntry> tTemp = new ArrayList<SqlTargetEntry>();
						//Dimension is Simple Data Type.
						this.generateInsertSQLInner(tSchema, tTemp, tValueInList, i, pDataObject, tPropertyId);
						for (SqlTargetEntry tEntry : tTemp) {
							pResult.put(tEntry, Integer.valueOf(-1));
						}
					} else {
						// A simple value in a list whose parent is not altered is skipped
						// silently; only unexpected element types are logged.
						if (tProp.getType() == null || ! tProp.getType().isDataType()) {
							if (log.isWarnEnabled()) {
								log.warn(" Value in Many-Valued Property:"+tProp+" should be AbsDataObject or Simple DataType, not:"+tValueInList+", we skip!");
							}
						}
					}
				}
			} else if (tValue == null && !tProp.isContainment() && !tProp.getType().isDataType()) {
				//a removed reference: delete all its records.
					if (isThisAltered) {
						// A null non-containment reference on an altered parent has all its link
						// rows cleared.
						List<SqlTargetEntry> tTemp = new ArrayList<SqlTargetEntry>();
						this.generateDeleteAllSQLInnerForSingleLvlSchema(tSchema, tTemp, pDataObject, tProp);
						for (SqlTargetEntry tEntry : tTemp) {
							pResult.put(tEntry, Integer.valueOf(-1));
						}
					}
			}
		}

	}


	/**
	 * Fetches the factory from RDBDaoProvider only while the field is null, then reuses the stored
	 * one.
	 */
	public ISchemaFactory getSchemaFactory() {
		if (schemaFactory == null) {
			schemaFactory = RDBDaoProvider.getInstance().getSchemaFactory();
		}
		return schemaFactory;
	}

	/**
	 * Logs the finished statement list. At debug level each entry goes on its own line, numbered
	 * from 0; at info level only the count is logged; at other levels nothing is logged.
	 */
	private void printLog(String pSQLKeyWord, Collection pSqlList, IRDBSchema pSchema)
	{
		if (log.isDebugEnabled()) {
			StringBuilder tBuilder = new StringBuilder("Generate ").append(pSQLKeyWord).append("SQL for Schema:").append(pSchema)
			.append(" completed!");
			if (pSqlList != null && pSqlList.size() > 0) {
				tBuilder.append(lineSep);
				int tCnt = 0;
				for (Object tObj : pSqlList) {
					tBuilder.append("--").append(tCnt).append(":").append(tObj).append(lineSep);
					tCnt++;
				}
			} else {
				tBuilder.append(", but no SQL generated!");
			}
			log.debug(tBuilder);
		} else if (log.isInfoEnabled()) {
			StringBuilder tBuilder = new StringBuilder("Generate ").append(pSQLKeyWord).append("SQL for Schema:").append(pSchema)
			.append(" completed, size:").append(pSqlList == null ? 0 : pSqlList.size());
			log.info(tBuilder);
		}
	}

	/**
	 * Map form for nested results: debug level prints keys and nested values through
	 * printlogInner, and info level prints only the top-level size.
	 */
	private void printLog(String pSQLKeyWord, Map tMap, IRDBSchema pSchema)
	{
		StringBuilder tBuilder = null;
		if (log.isDebugEnabled()) {
			tBuilder = new StringBuilder("Generate ").append(pSQLKeyWord).append("SQL for Schema:").append(pSchema)
			.append(" completed!").append(lineSep);
			if (tMap.size() > 0) {
				tBuilder.append(printlogInner(tMap, 0));
			} else {
				tBuilder.append(", but no SQL generated!");
			}
			log.debug(tBuilder);
		} else if (log.isInfoEnabled()) {
			tBuilder = new StringBuilder("Generate ").append(pSQLKeyWord).append("SQL for Schema:").append(pSchema)
			.append(" completed, first level size:").append(tMap.size());
			log.info(tBuilder);
		}
	}
	
	/**
	 * Prints each key numbered from 0 and indented by tLvl spaces. A Map value is printed below
	 * its key three spaces deeper, and a SqlTargetEntry value goes on the next line. Any other
	 * value, such as the -1 marker, is not shown.
	 */
	private StringBuilder printlogInner(Map tMap, int tLvl)
	{
		StringBuilder tBuilder = new StringBuilder();
		StringBuilder tSpace = new StringBuilder();
		for (int i = 0; i < tLvl; i++) {
			tSpace.append(' ');
		}
		int tCnt = 0;
		for (Object tKey : tMap.keySet()) {
			tBuilder.append(tSpace).append("--").append(tCnt).append(":").append(tKey).append(lineSep);
			Object tValue = tMap.get(tKey);
			if (tValue instanceof Map) {
				tBuilder.append(printlogInner((Map)tValue, tLvl+3));
			} else if (tValue instanceof SqlTargetEntry) {
				tBuilder.append(tSpace).append("  --").append(":").append(tValue).append(lineSep);
			}
			tCnt++;
		}
		tBuilder.append(lineSep);
		return tBuilder;
	}

}
