/*
 * Produces SQL for a schema tree by filling in text patterns. Each statement kind has a key that
 * is looked up on the schema's DmmDbType, with the SQLPatternFactory default used when the type
 * has none. The factory's replaceSimplePattern and replateCollectionPattern steps then turn the
 * pattern into final text. Create-table, drop-table and delete-by-graph walk the nested schemas
 * from getNextLevelSchema recursively. They append one SqlTargetEntry, holding the table name and
 * a PreparedStatementValueHandler, per visited schema, with each parent before its children. The
 * other generators return null, isNeedToAlter returns false, and the schema factory field is
 * filled lazily from RDBDaoProvider.
 */
package com.welrivel.nana.services.dao.dmm.rdb;

import com.welrivel.nana.data_transfer.dmm.QueryCondition;
import com.welrivel.nana.domain.dmm.dao.IColMetaData;
import com.welrivel.nana.domain.dmm.dao.IRDBSchema;
import com.welrivel.nana.domain.dmm.dataobject.AbsDataObject;
import com.welrivel.nana.domain.dmm.enumTypes.DmmDbType;
import com.welrivel.nana.domain.dmm.exception.QIllegalArgumentException;
import com.welrivel.nana.domain.dmm.exception.QSQLException;
import com.welrivel.nana.domain.dmm.report.SchemaCheckReport;
import com.welrivel.nana.services.dmm.helper.PreparedStatementValueHandler;
import com.welrivel.nana.util.logging.NaNaLog;
import com.welrivel.nana.util.logging.NaNaLogFactory;

import commonj.sdo.DataGraph;
import commonj.sdo.Property;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class PatternSQLGenerator implements ISQLGenerator {
	private static final NaNaLog log = NaNaLogFactory.getLog(PatternSQLGenerator.class);
	
	/**
	 * Stays null until setSchemaFactory or the first getSchemaFactory call supplies one.
	 */
	private ISchemaFactory schemaFactory = null;
	
	public List<SqlTargetEntry<AbsDataObject>> generateCheckDuplicateSQL(
			DataGraph pDataGraph, DmmDbType pDBType, boolean pIsForUpdate)
			throws QSQLException, QIllegalArgumentException {
		//未来再做
		return null;
	}

	/* (non-Javadoc)
	 * @see com.welrivel.nana.services.dao.dmm.rdb.ISQLGenerator#generateCheckDuplicateSQL(commonj.sdo.DataGraph, com.welrivel.nana.domain.dmm.dao.IRDBSchema, boolean)
	 */
	@Override
	public List<SqlTargetEntry<AbsDataObject>> generateCheckDuplicateSQL(
			DataGraph pDataGraph, IRDBSchema pSchema, boolean pIsForUpdate)
			throws QSQLException, QIllegalArgumentException {
		//未来再做
		return null;
	}

	/* (non-Javadoc)
	 * @see com.welrivel.nana.services.dao.dmm.rdb.ISQLGenerator#generateCheckSchemaSQL(com.welrivel.nana.domain.dmm.dao.IRDBSchema, com.welrivel.nana.domain.dmm.enumTypes.DmmDbType)
	 */
	@Override
	public Map<SqlTargetEntry<IRDBSchema>, Object> generateCheckSchemaSQL(
			IRDBSchema pSchema, DmmDbType pDBType) throws QSQLException,
			QIllegalArgumentException {
		//未来再做
		return null;
	}

	/* (non-Javadoc)
	 * @see com.welrivel.nana.services.dao.dmm.rdb.ISQLGenerator#generateCreateIndexSQL(com.welrivel.nana.domain.dmm.dao.IRDBSchema)
	 */
	@Override
	public List<SqlTargetEntry> generateCreateIndexSQL(IRDBSchema pSchema)
			throws QSQLException {
		//未来再做
		return null;
	}

	/* (non-Javadoc)
	 * @see com.welrivel.nana.services.dao.dmm.rdb.ISQLGenerator#generateCreatePKSQL(com.welrivel.nana.domain.dmm.dao.IRDBSchema)
	 */
	@Override
	public List<SqlTargetEntry> generateCreatePKSQL(IRDBSchema pSchema)
			throws QSQLException {
		//未来再做
		return null;
	}

	/* (non-Javadoc)
	 * @see com.welrivel.nana.services.dao.dmm.rdb.ISQLGenerator#generateCreateTableSQL(com.welrivel.nana.domain.dmm.dao.IRDBSchema)
	 */
	@Override
	public List<SqlTargetEntry> generateCreateTableSQL(IRDBSchema pSchema)
			throws QSQLException, QIllegalArgumentException {
		// A null schema yields an empty list, not null or an exception, unlike the generators that
		// return null.
		if(null == pSchema){
			return new ArrayList<SqlTargetEntry>();
		}
		// The table count only presizes the list; the recursive walk appends entries for nested
		// schemas regardless of this size.
		List<SqlTargetEntry> tResult = new ArrayList<SqlTargetEntry>(pSchema.getTableCount());
		// Debug and info logging are exclusive here: with debug on, the detailed toStringDetail(0)
		// dump is logged instead of the short toString.
		if(log.isDebugEnabled()){
			log.debug("Start to generate Create Table SQL for Schema:" + pSchema.toStringDetail(0));
		} else if(log.isInfoEnabled()){
			log.info("Start to generate Create Table SQL for Schema:" + pSchema.toString());
		}
		// The type-specific "createTable" pattern wins. If neither it nor the factory default
		// exists, no SQL is built and the empty list is returned without error.
		String tPattern = pSchema.getDBType().getSqlPatternByKey("createTable");
		if(tPattern == null){
			tPattern = SQLPatternFactory.getInstance().getDefaultPatternByKey("createTable");
		}
		if(tPattern != null){
			generateCreateTableSQLInner(pSchema, tResult, tPattern);
		}
		if(log.isDebugEnabled()){
			log.debug("Generate Create Table SQL for Schema:" + pSchema.toString() + " complete!");
			// At debug level each statement is dumped through its handler; at info level only the
			// count is logged.
			for (SqlTargetEntry tSQL : tResult) {
				log.debug("--SQL:" + tSQL.getHandler().dumpSql());
			}
		} else if(log.isInfoEnabled()){
			log.info("Generate Create Table SQL for Schema:" + pSchema.toString() + " size:" + tResult.size());
		}
		return tResult;
	}

	/**
	 * Builds one statement for pSchema, then recurses into every nested schema with the same
	 * pattern, so the list is in depth-first pre-order. For example, a root with children A and B,
	 * where A has child A1, gives root, A, A1, B, provided the map yields A before B.
	 */
	private void generateCreateTableSQLInner(IRDBSchema pSchema,
			List<SqlTargetEntry> pResult, String pPattern) throws QSQLException {
		
		// Simple placeholders are replaced first, and the collection pattern is applied to that
		// result. No data object or value handler is passed, so the handler below is built from
		// the finished text alone.
		StringBuilder tBuilder  = SQLPatternFactory.getInstance().replaceSimplePattern(pPattern, pSchema, null, false);
		tBuilder = SQLPatternFactory.getInstance().replateCollectionPattern(tBuilder.toString(), pSchema, null, false, null);
		//FIXME::还要加上Unique PK	
		pResult.add(new SqlTargetEntry(pSchema.getTableName(), new PreparedStatementValueHandler(tBuilder.toString())));
		// Recursion depth equals the nesting depth of the schema tree; each nested schema is
		// reached only through its parent's next-level map.
		for (IRDBSchema tSchema : pSchema.getNextLevelSchema().values()) {
			generateCreateTableSQLInner(tSchema, pResult, pPattern);
		}
	}

	/**
	 * Drops this schema's table, then each nested table, from the dropTable pattern of the
	 * schema's database type or the factory default. A null schema yields an empty list.
	 */
	@Override
	public List<SqlTargetEntry> generateDropTableSQL(IRDBSchema pSchema)
			throws QSQLException, QIllegalArgumentException {
		List<SqlTargetEntry> tResult = new ArrayList<SqlTargetEntry>();
		if(null == pSchema){
			return tResult;
		}
		// KEY_SQL_DROP_TABLE is resolved the same way as the create pattern: the type first, then
		// the factory default, and no statement when both are absent.
		String tPattern = pSchema.getDBType().getSqlPatternByKey(SQLPatternFactory.KEY_SQL_DROP_TABLE);
		if(tPattern == null){
			tPattern = SQLPatternFactory.getInstance().getDefaultPatternByKey(SQLPatternFactory.KEY_SQL_DROP_TABLE);
		}
		if(tPattern != null){
			// The drop pattern has no collection part, so the create walk fills it the same way.
			generateCreateTableSQLInner(pSchema, tResult, tPattern);
		}
		return tResult;
	}

	/* (non-Javadoc)
	 * @see com.welrivel.nana.services.dao.dmm.rdb.ISQLGenerator#generateDeleteSQL(java.io.Serializable, com.welrivel.nana.domain.dmm.dao.IRDBSchema, boolean)
	 */
	@Override
	public List<SqlTargetEntry> generateDeleteSQL(Serializable pPKValue,
			IRDBSchema pSchema, boolean pIsShallow) throws QSQLException,
			QIllegalArgumentException {
		// Returns null, not an empty list, so callers must handle null for delete-by-key.
		return null;
	}

	/* (non-Javadoc)
	 * @see com.welrivel.nana.services.dao.dmm.rdb.ISQLGenerator#generateDeleteSQL(commonj.sdo.DataGraph, com.welrivel.nana.domain.dmm.dao.IRDBSchema)
	 */
	@Override
	public List<SqlTargetEntry> generateDeleteSQL(DataGraph pDataGraph,
			IRDBSchema pSchema) throws QSQLException,
			QIllegalArgumentException {
		// pSchema and pDataGraph are used directly, so both must be non-null, and the graph's root
		// object must be an AbsDataObject for the cast below.
		List<SqlTargetEntry> tResult = new ArrayList<SqlTargetEntry>();
		String tRootPattern = pSchema.getDBType().getSqlPatternByKey("deleteRec");
		if(tRootPattern == null){
			tRootPattern = SQLPatternFactory.getInstance().getDefaultPatternByKey("deleteRec");
		}
		// An absent root pattern becomes an empty string instead of stopping the walk, so entries
		// are still added for the root and for every child the walk reaches.
		generateDeleteSQLInner(pSchema, tResult, (AbsDataObject)pDataGraph.getRootObject(), pSchema.getDBType(), tRootPattern == null ? "" : tRootPattern);
		//FIXME::需要判断下列情况：此Schema是否包含一直RK，  此Schema是否有下端RK和递归RK，
		if(log.isDebugEnabled()){
			log.debug("Generate Delete SQL for Schema:" + pSchema.toString() + " complete!");
			for (SqlTargetEntry tSQL : tResult) {
				log.debug("--SQL:" + tSQL.getHandler().dumpSql());
			}
		} else if(log.isInfoEnabled()){
			log.info("Generate Delete SQL for Schema:" + pSchema.toString() + " size:" + tResult.size());
		}
		return tResult;
	}
	
	//TODO::需要再次检查Delete机制
	private void generateDeleteSQLInner(IRDBSchema pSchema,
			List<SqlTargetEntry> pResult, AbsDataObject pDataObject, DmmDbType pDBType, String pPattern) throws QSQLException {
		// The handler goes into the collection replacement together with the data object. It
		// receives the finished SQL only after both replacement passes, so its prepared text
		// matches the final pattern.
		StringBuilder tBuilder  = SQLPatternFactory.getInstance().replaceSimplePattern(pPattern, pSchema, null, true);
		PreparedStatementValueHandler tHandler = new PreparedStatementValueHandler();
		tBuilder = SQLPatternFactory.getInstance().replateCollectionPattern(tBuilder.toString(), pSchema, pDataObject, true, tHandler);
		tHandler.setPreparedSQL(tBuilder.toString());
		// The current schema's entry is added before any child is visited, so a parent's delete
		// comes before its children's deletes in the list.
		pResult.add(new SqlTargetEntry(pSchema.getTableName(), tHandler));

		// deleteRec is applied with the parent object and deleteRecByRK with a child data object.
		// Both are resolved again on every recursion level, type first and factory default second.
		String tPKPattern = pDBType.getSqlPatternByKey("deleteRec");
		if(tPKPattern == null){
			tPKPattern = SQLPatternFactory.getInstance().getDefaultPatternByKey("deleteRec");
		}
		String tRKPAttern = pDBType.getSqlPatternByKey("deleteRecByRK");
		if(tRKPAttern == null){
			tRKPAttern = SQLPatternFactory.getInstance().getDefaultPatternByKey("deleteRecByRK");
		}
		// Dispatch per child schema. With a primary key, the property's value decides the branch.
		// Without one but with a reverse foreign key, the child is rendered with the PK pattern
		// against the parent object. With neither, the child and its whole subtree are skipped.
		for (String tPropertyName : pSchema.getNextLevelSchema().keySet()) {
			IRDBSchema tNextSchema = pSchema.getNextLevelSchema().get(tPropertyName);
			IColMetaData tNextPK = tNextSchema.getPrimaryKey();
			IColMetaData tNextRK = tNextSchema.getReverseForiegnKey();
			Object tValue = pDataObject.get(tPropertyName);
			if(null != tNextPK){//1.val:[], PK:[]
				// A single nested AbsDataObject is walked with the RK pattern, using that object
				// as the data source.
				if(tValue instanceof AbsDataObject){//FlexValued
					//It is just one record
					//a.PK:[xxxxx]; RK:[] b. PK:[XXX]; RK[a_rk, b_rk];
					generateDeleteSQLInner(tNextSchema, pResult, (AbsDataObject)tValue, pDBType, tRKPAttern);
				} else if(tValue instanceof List<?>){//tValue：ManyValued
					/*
					 * FIXME::要如何删除MANYVALUED
					 * List://类型为 1.ManyValued 2.ListValued(LIST)
					 */
					//这里要分别用两种模式来做。如果是primitiveValue，那么确实要用通常的模式来做
					//如果是ManyValued，那么就用RK
					Object[] tAry = ((List<?>)tValue).toArray();
					Property tProp = pDataObject.getProperty(tPropertyName);
					// An SDO data-type property (a list of plain values) gives one entry built
					// from the parent object with the PK pattern. Otherwise each list element is
					// walked with the RK pattern, so three AbsDataObject elements give three child
					// entries plus their own subtrees.
					if(tProp.getType().isDataType()){
						generateDeleteSQLInner(tNextSchema, pResult, pDataObject, pDBType, tPKPattern);
					} else {
						//Several records
						//3. PK:[a_pk, b_pk], val:[F, O, O]
						for(int i=0; i< tAry.length; i++){
							Object tValueInAry = tAry[i];
							if(tValueInAry instanceof AbsDataObject){//ManyValued：
								generateDeleteSQLInner(tNextSchema, pResult, (AbsDataObject)tValueInAry, pDBType, tRKPAttern);
							} else {
								// Elements that are not AbsDataObject are only logged and produce
								// no statement.
								if(log.isWarnEnabled()){
									log.warn(" Value in ManyValued List is not AbsDataObject, Property:" 
											+ tProp + ", DataObject:" + pDataObject);
								}
							}
						}
					}
				} else {
					// Any other value, including null, is logged, and its child schema produces no
					// statements.
					if(log.isWarnEnabled()){
						log.warn(" Value in DataObject is neither an instanceof AbsDataObject nor List, PropertyName:"
								+ tPropertyName + ", Type:" + tNextSchema.getType());		
					}
				}
			} else if(null != tNextRK){//RK
				generateDeleteSQLInner(tNextSchema, pResult, pDataObject, pDBType, tPKPattern);
			}
		}
		//不需要欲删除的DataObject自身的RK的信息，因为其RK信息的删除，由其Parent皆可搞定。
	    
	}
	
	/**
	 * On first use the factory is fetched from the RDBDaoProvider singleton and cached.
	 * setSchemaFactory replaces the cached one, and setting it to null makes the next call fetch
	 * again.
	 */
	public ISchemaFactory getSchemaFactory() {
		if(null == schemaFactory){
			schemaFactory = RDBDaoProvider.getInstance().getSchemaFactory();
		}
		return schemaFactory;
	}

	/* (non-Javadoc)
	 * @see com.welrivel.nana.services.dao.dmm.rdb.ISQLGenerator#setSchemaFactory(com.welrivel.nana.services.dao.dmm.rdb.ISchemaFactory)
	 */
	@Override
	public void setSchemaFactory(ISchemaFactory pSchemaFactory) {
		schemaFactory = pSchemaFactory;
	}

	/* (non-Javadoc)
	 * @see com.welrivel.nana.services.dao.dmm.rdb.ISQLGenerator#generateInsertSQL(commonj.sdo.DataGraph, com.welrivel.nana.domain.dmm.dao.IRDBSchema)
	 */
	@Override
	public List<SqlTargetEntry> generateInsertSQL(DataGraph pDataGraph,
			IRDBSchema pSchema) throws QSQLException,
			QIllegalArgumentException {
		
		// Returns null; no insert SQL comes from this generator.
		return null;
	}

	/* (non-Javadoc)
	 * @see com.welrivel.nana.services.dao.dmm.rdb.ISQLGenerator#generateUpdateSQL(commonj.sdo.DataGraph, com.welrivel.nana.domain.dmm.dao.IRDBSchema)
	 */
	@Override
	public Map<SqlTargetEntry, Object> generateUpdateSQL(DataGraph pDataGraph,
			IRDBSchema pSchema) throws QSQLException,
			QIllegalArgumentException {
		// Returns null for updates as well.
		return null;
	}

	@Override
	public List<SqlTargetEntry<Serializable>> generateSelectDataObjectRefByDataObjectSQL(
			String pDataObjectOID, String pCmItemId,
			int pVersion, IRDBSchema pSchema,
			Set<IRDBSchema> pSchemasReferenced, String pProcessInstanceOID)
			throws QSQLException, QIllegalArgumentException {
		return null;
	}

	@Override
	public SqlTargetEntry<Serializable> generateSelectDataObjectRefByProcessSQL(
			String pDataObjectOID, String pProcessInstanceOID,
			IRDBSchema pSchema) throws QSQLException, QIllegalArgumentException {
		return null;
	}

	public SqlTargetEntry<Serializable> generateSelectDataObjectRefByProcessSQL(
			String pDataObjectOID, IRDBSchema pSchema,
			String pProcessSerialNo) throws QSQLException,
			QIllegalArgumentException {
		return null;
	}

	/* (non-Javadoc)
	 * @see com.welrivel.nana.services.dao.dmm.rdb.ISQLGenerator#generateAlterTableSQL(com.welrivel.nana.domain.dmm.report.SchemaCheckReport, int)
	 */
	@Override
	public Map<String, List<SqlTargetEntry>> generateAlterTableSQL(
			SchemaCheckReport<IRDBSchema> pReport, int pAlterMode)
			throws QSQLException, QIllegalArgumentException {
		// Returns null rather than an empty map, so this generator yields no alter statements.
		return null;
	}

	/* (non-Javadoc)
	 * @see com.welrivel.nana.services.dao.dmm.rdb.ISQLGenerator#generateSelectCountSQL(com.welrivel.nana.domain.dmm.dao.IRDBSchema, java.util.Collection)
	 */
	@Override
	public SqlTargetEntry generateSelectCountSQL(IRDBSchema pSchema,
			Collection<QueryCondition<IColMetaData>> pConditions)
			throws QSQLException, QIllegalArgumentException {
		//以后再用的是
		return null;
	}

	/* (non-Javadoc)
	 * @see com.welrivel.nana.services.dao.dmm.rdb.ISQLGenerator#generateSelectCountSQL(com.welrivel.nana.domain.dmm.dao.IRDBSchema, java.util.Collection, java.util.Map)
	 */
	@Override
	public SqlTargetEntry generateSelectCountSQL(IRDBSchema pSchema,
			Collection<QueryCondition<IColMetaData>> pConditions,
			Map<String, Object> pProcessConditon) throws QSQLException,
			QIllegalArgumentException {
		//以后再用的是
		return null;
	}

	/* (non-Javadoc)
	 * @see com.welrivel.nana.services.dao.dmm.rdb.ISQLGenerator#generateSelectDistinctPKSQL(com.welrivel.nana.domain.dmm.dao.IRDBSchema, java.util.Collection, java.util.Map, java.util.Map)
	 */
	@Override
	public SqlTargetEntry generateSelectDistinctPKSQL(IRDBSchema pSchema,
			Collection<QueryCondition<IColMetaData>> pConditions,
			Map<IColMetaData, Boolean> pOrderByColumns,
			Map<String, Object> pProcessConditon) throws QSQLException,
			QIllegalArgumentException {
		//以后再用的是
		return null;
	}

	/* (non-Javadoc)
	 * @see com.welrivel.nana.services.dao.dmm.rdb.ISQLGenerator#generateSelectSQL(com.welrivel.nana.domain.dmm.dao.IRDBSchema, java.util.Collection, java.util.Collection, java.util.Map)
	 */
	@Override
	public SqlTargetEntry generateSelectSQL(IRDBSchema pSchema,
			Collection<IColMetaData> pToSelectColumns,
			Collection<QueryCondition<IColMetaData>> pConditions,
			Map<IColMetaData, Boolean> pOrderByColumns) throws QSQLException,
			QIllegalArgumentException {
		//以后再用的是
		return null;
	}

	/* (non-Javadoc)
	 * @see com.welrivel.nana.services.dao.dmm.rdb.ISQLGenerator#isNeedToAlter(com.welrivel.nana.domain.dmm.dao.IColMetaData, com.welrivel.nana.domain.dmm.dao.IColMetaData, int)
	 */
	@Override
	public boolean isNeedToAlter(IColMetaData pToColumn,
			IColMetaData pFromColumn, int pAlterMode) throws QSQLException,
			QIllegalArgumentException {
		// Always false, so checking columns through this generator never asks for an alter.
		return false;//需要的时候再实现吧
	}
}
