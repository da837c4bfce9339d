/*
 * Persists and reads business-model instances in relational databases over JDBC, and keeps the
 * database tables in line with the models. Each public operation resolves the database type and a
 * ConnectionImpl through RDBDaoProvider, turns the model into an IRDBSchema tree with the schema
 * factory, asks that type's ISQLGenerator for SqlTargetEntry statements, binds them through each
 * entry's handler and runs them on one connection. Operations that open their own connection
 * mostly commit on success, roll back on QDaoException or RuntimeException and release in finally;
 * private helpers work on the caller's connection and leave the transaction to it. Deletes and
 * updates hold a QObjecDaoController lock on the object's OID around the work, and the by-key
 * lookup refuses an OID that controller reports as unreadable.
 */
package com.welrivel.nana.services.dao.dmm.rdb;

import com.welrivel.nana.data_transfer.dmm.DataObjectForListDTO;
import com.welrivel.nana.data_transfer.dmm.QueryCondition;
import com.welrivel.nana.data_transfer.dmm.enumTypes.QueryOperatorType;
import com.welrivel.nana.domain.dmm.AbsBizModel;
import com.welrivel.nana.domain.dmm.AbsProperty;
import com.welrivel.nana.domain.dmm.ServiceConfig;
import com.welrivel.nana.domain.dmm.access_control.AbsCmItem;
import com.welrivel.nana.domain.dmm.access_control.AbsEntity;
import com.welrivel.nana.domain.dmm.dao.IColMetaData;
import com.welrivel.nana.domain.dmm.dao.IRDBSchema;
import com.welrivel.nana.domain.dmm.data_source.IQDataSource;
import com.welrivel.nana.domain.dmm.dataobject.AbsDataObject;
import com.welrivel.nana.domain.dmm.dataobject.QBizObject;
import com.welrivel.nana.domain.dmm.dataobject.QDataGraph;
import com.welrivel.nana.domain.dmm.enumTypes.DmmDbType;
import com.welrivel.nana.domain.dmm.enumTypes.DomainExceptionCode;
import com.welrivel.nana.domain.dmm.enumTypes.OtherExceptionCode;
import com.welrivel.nana.domain.dmm.enumTypes.RecoverStatusType;
import com.welrivel.nana.domain.dmm.exception.QDomainException;
import com.welrivel.nana.domain.dmm.exception.QIllegalArgumentException;
import com.welrivel.nana.domain.dmm.exception.QSQLException;
import com.welrivel.nana.domain.dmm.helper.DomainDataHelper;
import com.welrivel.nana.domain.dmm.helper.OrmTypeHelper;
import com.welrivel.nana.domain.dmm.helper.StaticHelper;
import com.welrivel.nana.domain.dmm.report.ObjectCheckReport;
import com.welrivel.nana.domain.dmm.report.ReferencedRecord;
import com.welrivel.nana.domain.dmm.report.SchemaCheckReport;
import com.welrivel.nana.domain.exhandler.ExceptionHelper;
import com.welrivel.nana.domain.form.DataBaseType;
import com.welrivel.nana.domain.util.jdbc.ConnectionImpl;
import com.welrivel.nana.domain.workflow_engine.ProcessInstance;
import com.welrivel.nana.domain.workflow_engine.ProcessInstanceStateType;
import com.welrivel.nana.persistence.LockType;
import com.welrivel.nana.services.dao.dmm.IQInstanceDao;
import com.welrivel.nana.services.dao.dmm.LockKeyValueRef;
import com.welrivel.nana.services.dao.dmm.QDaoException;
import com.welrivel.nana.services.dao.dmm.QDaoProvider;
import com.welrivel.nana.services.dao.dmm.enumTypes.DaoExceptionCode;
import com.welrivel.nana.services.dmm.bizlogic.DModelSingltonMap;
import com.welrivel.nana.services.dmm.exception.QBizLogicException;
import com.welrivel.nana.services.dmm.exception.QServiceException;
import com.welrivel.nana.services.exhandler.ServiceExceptionCode;
import com.welrivel.nana.services.listreader.ListResultsTO;
import com.welrivel.nana.util.logging.NaNaLog;
import com.welrivel.nana.util.logging.NaNaLogFactory;

import commonj.sdo.DataObject;
import commonj.sdo.Property;

import java.io.Serializable;
import java.sql.Clob;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Holds only the logger and one SQL string as fields; every collaborator (connections, database
 * type, schema factory, SQL generator, metadata factory, configuration) is fetched from a provider
 * singleton at each use rather than stored here.
 */
public class QInstanceDao implements IQInstanceDao {
	
	private static final NaNaLog log = NaNaLogFactory.getLog(QInstanceDao.class);
	
	/**
	 * Takes one bind parameter, the process instance OID. The inner join on requesterOID means an
	 * instance whose requester has no Users row yields no row, which fillProcessInfo reports as
	 * not found. The selected columns are read back by name in fillProcessInfo, so renaming one
	 * here means changing the matching getter call there.
	 */
	private String SELECT_PRS_INFO_SQL = "SELECT ProcessInstance.OID, ProcessInstance.createdTime, ProcessInstance.processDefinitionId," +
			" ProcessInstance.processInstanceName, ProcessInstance.currentState, ProcessInstance.subject, ProcessInstance.serialNumber," +
			" Users.userName FROM ProcessInstance, Users WHERE ProcessInstance.OID = ? AND ProcessInstance.requesterOID = Users.OID ";

	/**
	 * Checks the tables for one model against the database and, unless isCheckOnly, creates or
	 * alters them, all on one connection in one transaction that is committed only after
	 * checkTablesInner returns. The schema is generated before any connection is taken. A schema
	 * that fails validation or cannot be altered surfaces as a QDaoException after the rollback.
	 */
	@Override
	public SchemaCheckReport<IRDBSchema> checkTables(final AbsBizModel pRootModel,
			final IQDataSource pDataSource, final boolean isCheckOnly, boolean isRootOnly)  throws QDaoException {
		DmmDbType tDbType = getDbType(pDataSource);
		ConnectionImpl tConn = null;
		IRDBSchema tSchema = getSchemaFactory().generateSchema(pRootModel, tDbType, false, true, isRootOnly);
		try {
			tConn = getConnection(pDataSource);
			SchemaCheckReport<IRDBSchema> tReport = checkTablesInner(isCheckOnly, tConn, tDbType, tSchema);
			commit(tConn);
			return tReport;
		}catch(QDaoException e){
			rollback(tConn);
			throw e;
		}catch(RuntimeException e){
			if(log.isErrorEnabled()){
				log.error("Rollback for Unexpected Exception occured:" + e.getMessage(), e);
			}
			rollback(tConn);
			throw e;
		}finally{
			release(tConn);
		}
	}

	/**
	 * Checks the tables of every version of a configuration item whose entity has instances,
	 * returning one merged report per data source. Versions are grouped by data source, each
	 * version's schema is compared separately, and the reports of one data source are merged under
	 * the configured alter mode before any DDL runs, so at most one alter pass is made per data
	 * source. A null item or one without versions returns an empty map without touching the
	 * database.
	 */
	@Override
	public Map<IQDataSource, SchemaCheckReport<IRDBSchema>> checkTables(final AbsCmItem pCmItem,
			final boolean isCheckOnly) throws QDaoException {
		Map<IQDataSource, SchemaCheckReport<IRDBSchema>> tResult = new HashMap<IQDataSource, SchemaCheckReport<IRDBSchema>>();
		if(pCmItem != null && pCmItem.getVersions() != null && pCmItem.getVersions().size() > 0 ){
			//按照数据源分类
			Map<IQDataSource, List<AbsBizModel>> tTempMap = new HashMap<IQDataSource, List<AbsBizModel>>();
			// The versions collection is untyped; each element is cast to AbsEntity, and only
			// entities reporting instances take part, so a version without instances contributes
			// no schema and opens no connection.
			for(Object tObj : pCmItem.getVersions() ){
				AbsEntity tEntity = (AbsEntity)tObj;
				if(tEntity.hasInstance()){
					IQDataSource tDS = tEntity.getDataSource();
					List<AbsBizModel> tModelList = tTempMap.get(tDS);
					if(tModelList == null){
						tModelList = new ArrayList<AbsBizModel>();
						tTempMap.put(tDS, tModelList);
					}
					tModelList.add(tEntity.getEntityModel());
				}
			}
			
			// When no version has instances, no connection is opened and the empty result map is
			// returned.
			if(tTempMap != null && tTempMap.size() > 0){
				Map<IQDataSource, ConnectionImpl> tConnCache = new HashMap<IQDataSource, ConnectionImpl>();
				try{
						for(IQDataSource tDS : tTempMap.keySet() ){
							List<AbsBizModel> tList = tTempMap.get(tDS);
							DmmDbType tDbType = getDbType(tDS);
							//Only add once
							ConnectionImpl tConn = getConnection(tDS);
							tConnCache.put(tDS, tConn);
							List<SchemaCheckReport<IRDBSchema>> tRptsToMerge = new ArrayList<SchemaCheckReport<IRDBSchema>>();
							for(AbsBizModel tModel : tList ){
								// Every version's schema is generated with isRootOnly false,
								// unlike the single-model overload, which passes the caller's flag
								// through.
								IRDBSchema tCurrentSchema = getSchemaFactory().generateSchema(tModel, tDbType, false, true, false);
								if(log.isDebugEnabled()){
									log.debug("Generated Schema for check Table, ver:" + tModel.getEntityVersion());
									log.debug(tCurrentSchema.toStringDetail(3));
								}
								SchemaCheckReport<IRDBSchema> tReport = null;
								tReport = checkTablesPure(tConn, tDbType, tCurrentSchema);
								if(log.isDebugEnabled()){
									log.debug("Generated Schema after check Table, ver:" + tModel.getEntityVersion());
									log.debug(tReport.getTarget().toStringDetail(3));
								}
								tRptsToMerge.add(tReport);
							}
							// The merge folds all version reports for this data source into one
							// target, taking the configuration item and the alter mode into
							// account; the merged report's target is what gets altered and what
							// the thrown report names.
							SchemaCheckReport<IRDBSchema> tFinalReport = getSchemaFactory().mergeSchemaCheckReport(tRptsToMerge, 
									pCmItem, getQServiceCfg().getAlterMode());
							// With isCheckOnly the merged report is only recorded; otherwise an
							// equal report is logged and skipped, an unalterable one aborts every
							// data source through the catch block, and the rest go to
							// alterTableByReport, which also creates keys and indexes when the
							// merged report says the table is new.
							if(!isCheckOnly){
								if(tFinalReport.isEqual()){
									if(log.isInfoEnabled()){
										log.info("Table Schema of Entry:" + tFinalReport.getTarget() + " has no need to be Altered!");
									}
								}else{
									if(!tFinalReport.isAbleToAlter()){
										StringBuilder tMsg = new StringBuilder("Table Schema of Entry:").append(tFinalReport.getTarget())
												.append(" is unable to be altered, we throw a ERROR REPORT:").append(tFinalReport);
										if(log.isErrorEnabled()){
											log.error(tMsg.toString());
										}
										throw new QDaoException(tFinalReport.getTarget(), ServiceExceptionCode.SV_CMN_ERROR_REPORT, null, tFinalReport, tMsg.toString());
									}
									alterTableByReport(tFinalReport, tConn, tDbType);
								}
							}
							tResult.put(tDS, tFinalReport);
						}
					
						
						// Commits run only after every data source has been checked and altered;
						// an exception before this point rolls back all connections opened so far.
						for(ConnectionImpl tConn : tConnCache.values() ){
							commit(tConn);
						}
				}catch(QDaoException e){
					for(ConnectionImpl tConn : tConnCache.values() ){
						rollback(tConn);
					}
					throw e;
				}catch(RuntimeException e){
					if(log.isErrorEnabled()){
						log.error("Unexpected Exception occured:" + e.getMessage(), e);
					}
					for(ConnectionImpl tConn : tConnCache.values() ){
						rollback(tConn);
					}
					throw e;
				}finally{
					for(ConnectionImpl tConn : tConnCache.values() ){
						release(tConn);
					}
				}
			}
			return tResult;
		}
		return tResult;
	}

	/**
	 * Inserts a whole data graph in one transaction and returns the root object's OID. The steps
	 * run in a fixed order on one connection: value validation against the schema, an optional
	 * table check that may create or alter tables, a duplicate check for creation, then the
	 * generated inserts and a single commit. Any failing step throws before the inserts run, and
	 * the catch blocks roll back whatever this connection did.
	 */
	@Override
	public String createDataObject(final QDataGraph pDataGraph, 
			final IQDataSource pDataSource, boolean isRootOnly) throws QDaoException {
		if(log.isDebugEnabled()){
			log.debug("Start to create to DataSource:" + pDataSource + " for DataObject:" + pDataGraph.toString());
		}
		AbsBizModel tModel = pDataGraph.getRootObject().getType();
		ConnectionImpl tConn = null;
		try{
			DmmDbType tDbType = getDbType(pDataSource);
			tConn = getConnection(pDataSource);
			IRDBSchema tSchema = getSchemaFactory().generateSchema(tModel, tDbType, false, true, isRootOnly);
			// Only VARCHAR lengths are measured per value (see checkInstacneValue); a failing
			// report is thrown whole so the caller sees every offending property at once.
			ObjectCheckReport tReport = isValid(pDataGraph.getRootObject(), tSchema, tDbType);
			if(!tReport.isPassed()){
				StringBuilder tMsg = new StringBuilder("QDataGraph:").append(pDataGraph)
						.append(" is unable to be created, we throw a ERROR REPORT:").append(tReport);
				if(log.isErrorEnabled()){
					log.error(tMsg.toString());
				}
				throw new QDaoException(pDataGraph, ServiceExceptionCode.SV_CMN_ERROR_REPORT, null, tReport, tMsg.toString());
			}
			
			// The table check runs only when isAutoCreateTableWhileCreatingModel() returns false;
			// it is called with isCheckOnly false, so it may create or alter the tables on this
			// same connection before the duplicate check and the inserts.
			if (!getQServiceCfg().isAutoCreateTableWhileCreatingModel()){
				checkTablesInner(false, tConn, tDbType, tSchema);
			}
			
			// isForCreate true goes to the generator's duplicate check; any duplicate aborts
			// before an insert is issued, and the exception carries a serializable copy of the
			// matching objects.
			List<AbsDataObject> tDupList = isDuplicateInner(pDataGraph, tConn, tDbType, tSchema, true);
			if(tDupList != null && tDupList.size() > 0){
				StringBuilder tMsg = new StringBuilder("QDataGraph:").append(pDataGraph).append(" is duplicate, we throw a exception.");
				if(log.isErrorEnabled()){
					log.error(tMsg.toString());
				}
				throw new QDaoException(pDataGraph, DaoExceptionCode.DA_CMN_DUPLICATE_OBJECTS, null, 
						ExceptionHelper.toSerializableForThrow(tDupList), tMsg.toString());
			}
			
			String tPK = createDataObjectInner(pDataGraph, tConn, tDbType, tSchema);
			commit(tConn);
			
			if(log.isDebugEnabled()){
				log.debug("Create DataObject complete, PK:" + tPK + ", Model:" + pDataGraph.getRootObject().getType() + ", Detail:" + 
						pDataGraph.toStringDetail(0));
			}else if(log.isInfoEnabled()){
				log.info("Create DataObject complete, PK:" + tPK);
			}
			return tPK;
		}catch(QDaoException e){
			rollback(tConn);
			throw e;
		}catch(RuntimeException e){
			if(log.isErrorEnabled()){
				log.error("Unexpected Exception occured:" + e.getMessage(), e);
			}
			rollback(tConn);
			throw e;
		}finally{
			release(tConn);
		}
	}

	/**
	 * Deletes the rows of one object found by primary key and returns the sum of the row counts
	 * reported by every generated DELETE. pIsShallow is passed straight to the SQL generator,
	 * which decides which related tables get statements. The statements run in the order the
	 * generator lists them, in one transaction committed only after all succeed. pPKValue must be
	 * non-null, because its string form is the lock key.
	 */
	@Override
	public int deleteDataObject(final Serializable pPKValue, final AbsBizModel pModel, final boolean pIsShallow,
			final IQDataSource pDataSource, boolean isRootOnly) throws QDaoException {
		ConnectionImpl tConn = null;
		PreparedStatement tPState = null;
		SqlTargetEntry tEntry = null;
		String tSQL = null;
		if (log.isInfoEnabled()) {
			log.info("Start to delete DataObject By PK:" + pPKValue + ", Model:" + pModel + " from DataSource:" + pDataSource);
		}
		// The READ lock is taken before the try, so the unlock in finally runs only once the lock
		// call has returned; from then on it is released on every path, success or failure.
		QObjecDaoController.getInstance().lock(pPKValue.toString(), pModel.getCmItemId(), LockType.READ);
		try {
			int tCount = 0;
			DmmDbType tType = getDbType(pDataSource);
			IRDBSchema tSchema = getSchemaFactory().generateSchema(pModel, tType, false, true, isRootOnly);
			List<SqlTargetEntry> tList = getSqlGenerator(tType).generateDeleteSQL(pPKValue, tSchema, pIsShallow);
			tConn = getConnection(pDataSource);
			for (SqlTargetEntry tEntryInList : tList) {
				// The current entry and SQL are kept in method-level variables so the SQLException
				// handler can report which statement failed, together with the driver's error
				// code.
				tEntry = tEntryInList;
				tSQL = tEntryInList.getHandler().getPreparedSQL();
				tPState = tConn.getConnection().prepareStatement(tSQL);
				if (log.isDebugEnabled()) {
					log.debug("DELETE-SQL:" + tSQL);
				}
				tEntryInList.getHandler().setIndexValuesForStatement(tPState);
				tCount += tPState.executeUpdate();
				// Each statement is closed before the next is prepared; the release in finally
				// only covers the statement that was open when an exception left the loop.
				tPState.close();
			}
			commit(tConn);
			if (log.isInfoEnabled()) {
				log.info("Delete DataObject By PK:" + pPKValue + ", Model:" + pModel + " from DataSource:" + pDataSource + " successed, deleted records:" + tCount);
			}
			return tCount;
		} catch (QIllegalArgumentException e) {
			if (log.isErrorEnabled()) {
				log.error("Error while deleting by PK:" + pPKValue + ", AbsBizModel:" + pModel, e);
			}
			rollback(tConn);
			// Checked exceptions from the SQL layer are wrapped into QDaoException, the only
			// checked exception the method declares, after the rollback.
			throw new QDaoException(e, e.getMessage());
		} catch (QSQLException e) {
			if (log.isErrorEnabled()) {
				log.error("Error while deleting by PK:" + pPKValue + ", AbsBizModel:" + pModel, e);
			}
			rollback(tConn);
			throw new QDaoException(e, e.getMessage());
		} catch (SQLException e) {
			StringBuilder tMsg = new StringBuilder("Error while deleting by PK:").append(pPKValue).append(", AbsBizModel:").append(pModel);
			if (log.isErrorEnabled()) {
				log.error(tMsg + ", SQL:" + tSQL, e);
			}
			rollback(tConn);
			throw new QDaoException(pModel, DaoExceptionCode.DA_SQL_SQL_STATEMENT_ERROR, Integer.valueOf(e.getErrorCode()), tEntry, tMsg.toString(), e);
		} catch (QDaoException e) {
			rollback(tConn);
			throw e;
		} catch (RuntimeException e) {
			if (log.isErrorEnabled()) {
				log.error("Unexpected Exception occured:" + e.getMessage(), e);
			}
			rollback(tConn);
			throw e;
		} finally {
			QObjecDaoController.getInstance().unlock(pPKValue.toString());
			release(tPState);
			release(tConn);
		}
	}
	
	/**
	 * Loads one object by primary key with every property, on a connection of its own; the private
	 * overload holds the lock check, the single-result rule and the following of related tables.
	 */
	@Override
	public AbsDataObject findDataObjectByPK(
			final Serializable pPK,
			final AbsBizModel pCompleteModel,
			final boolean isShallow,
			final boolean isReference,
			final IQDataSource pDataSource, boolean isRootOnly) throws QDaoException {
		return findDataObjectByPK(pPK, pCompleteModel, null, isShallow, isReference, pDataSource, null, false, isRootOnly);
	}

	/**
	 * Queries one model's table and returns its objects without loading contained or bridged child
	 * models, because the private findDataObjects is called with isShallow true and isReference
	 * false. Many-valued simple properties are still filled, since that branch of findDataObjects
	 * does not depend on isShallow. Paging, cross-version reading and the model used for rows of
	 * other versions follow the private method.
	 */
	@Override
	public ListResultsTO<AbsDataObject> findDataObjectsShallow(
			final AbsBizModel pModel,
			final Collection<String> pToSelectPropertyNames,
			final Collection<QueryCondition> pConditions,
			final Map<String,Boolean> pOrderByPropertyNames,
			final IQDataSource pDataSource,
			final int pPageSize,
			final int pPageNo,
			final boolean isCrossVersions,
			final boolean isPageAbsolute,
			final boolean isUseNewestModelIfCrossVerson, boolean isRootOnly) throws QDaoException {
		if (log.isInfoEnabled()) {
			log.info("Start to find DataObject Shallow, Model:" + pModel + " from DataSource:" + pDataSource);
		}
		DmmDbType tType = getDbType(pDataSource);
		// The schema is generated here with the flag pair true, false, the same pair used by the
		// graph-level isValid and isReferencedByProcess; most other callers pass false, true.
		IRDBSchema tSchema = getSchemaFactory().generateSchema(pModel, tType, true, false, isRootOnly);
		// The connection is taken before the try; on success it is released without an explicit
		// commit, while the error paths roll it back first.
		ConnectionImpl tConn = getConnection(pDataSource);
		try{
			ListResultsTO<AbsDataObject> tResult = findDataObjects(pModel, tSchema, 
					pToSelectPropertyNames, pConditions, pOrderByPropertyNames, tConn, true, false, pDataSource, pPageSize, pPageNo, 
					isCrossVersions, isPageAbsolute, isUseNewestModelIfCrossVerson, isRootOnly, tType);
			if(log.isDebugEnabled()){
				StringBuilder tBuilder = new StringBuilder("Found DataObject Shallow complete, size:").append(tResult.getResults().size())
						.append(StaticHelper.SYS_LINE_SEPARATOR);
				for(AbsDataObject tObj : tResult.getResults()){
					tBuilder.append("  ").append(tObj).append(StaticHelper.SYS_LINE_SEPARATOR);
				}
				log.debug(tBuilder);
			}else if(log.isInfoEnabled()){
				log.info("Found DataObject Shallow complete, size:" + tResult.getResults().size());
			}
			return tResult;
		}catch(QDaoException e){
			rollback(tConn);
			throw e;
		}catch(RuntimeException e){
			if(log.isErrorEnabled()){
				log.error("Unexpected Exception occured:" + e.getMessage(), e);
			}
			rollback(tConn);
			throw e;
		}finally{
			release(tConn);
		}
	}

	/**
	 * Lists objects of a model together with workflow process information for each. The main query
	 * selects only distinct primary keys and process-instance references, filtered by the given
	 * conditions plus pProcessConds, optionally counted and paged; each key found is then loaded
	 * in full with the private findDataObjectByPK on the same connection, and fillProcessInfo adds
	 * the process fields. pToSelectPropertyNames narrows only those per-object loads, not the key
	 * query.
	 */
	@Override
	public ListResultsTO<DataObjectForListDTO> findDataObjects(
			final AbsBizModel pModel,
			final Collection<String> pToSelectPropertyNames,
			final Collection<QueryCondition> pConditions,
			final Map<String,Boolean> pOrderByPropertyNames,
			final IQDataSource pDataSource, 
			final int pPageSize,
			final int pPageNo,
			final boolean isCrossVersions,
			final boolean isPageAbsolute,
			final boolean isUseSpecifiedModelIfCrossVerson, 
			final Map<String,Object> pProcessConds, boolean isRootOnly) throws QDaoException {
		
		if (log.isInfoEnabled()) {
			log.info("Start to find DataObject with ProcessConditions, Model:" + pModel + " from DataSource:" + pDataSource);
		}
		DmmDbType tType = getDbType(pDataSource);
		IRDBSchema tSchema = getSchemaFactory().generateSchema(pModel, tType, false, true, isRootOnly);
		ConnectionImpl tConn = null;
		if(log.isDebugEnabled()){
			StringBuilder tMsg = new StringBuilder("Start to findDataObjects, Schema:").
					append(StaticHelper.SYS_LINE_SEPARATOR).append(tSchema.toStringDetail(3)).append(StaticHelper.SYS_LINE_SEPARATOR)
					.append(" from DataSource:").append(StaticHelper.SYS_LINE_SEPARATOR);
			if(pConditions != null && pConditions.size() > 0){
				tMsg.append("----Conditions:").append(StaticHelper.SYS_LINE_SEPARATOR);
				for(QueryCondition tCond : pConditions){
					tMsg.append("        ").append(tCond).append(StaticHelper.SYS_LINE_SEPARATOR);
				}
			}
			log.debug(tMsg);
		}
		
		// Order-by property names are mapped to schema columns in schema column order; names
		// without a column, or whose column type the database cannot sort by, are dropped.
		Map<IColMetaData,Boolean> tOrderByCols = narrowOrderByCols(pOrderByPropertyNames, tSchema, false, tType);
		
		List<QueryCondition<IColMetaData>> tConditions = null;
		IColMetaData tBizModelCol = getSchemaFactory().getModelRefKey(tSchema);
		// Unless cross-version reading is requested, a condition on the model reference column
		// equal to this model's OID is put first, so only rows written under this exact model
		// version match. Example: conditions [status = 1] with model OID M1 become [modelRef = M1,
		// status = 1]. When the schema has no such column or the model has no OID, the conditions
		// are used as given.
		if(!isCrossVersions && tBizModelCol != null && pModel.getOID() != null){
			//只查询指定版本的Model
			List<QueryCondition> tTempConds = addKeyCondition(pConditions,pModel.getOID(),tBizModelCol);
			// Conditions whose column is not found in the schema are dropped here rather than
			// rejected.
			tConditions = narrowConditions(tTempConds,tSchema);
		}else{
			tConditions = narrowConditions(pConditions,tSchema);
		}
		
		if(log.isDebugEnabled()){
			StringBuilder tMsg = new StringBuilder("Start to findDataObjects PRS, conditions after narrow:");
			if(tConditions != null && tConditions.size() > 0){
				tMsg.append("----Conditions:").append(StaticHelper.SYS_LINE_SEPARATOR);
				for(QueryCondition tCond : tConditions){
					tMsg.append("        ").append(tCond).append(StaticHelper.SYS_LINE_SEPARATOR);
				}
			}
			log.debug(tMsg);
		}
		
		ListResultsTO<DataObjectForListDTO> tResult = new ListResultsTO<DataObjectForListDTO>();
		tResult.setResults(new ArrayList<DataObjectForListDTO>());
		SqlTargetEntry tEntry = null;
		String tSQL = null;
		PreparedStatement tPState = null;
		ResultSet tRS = null;
		boolean isUsePage = isUsePage(pPageNo,pPageSize,isPageAbsolute);
		try{
			tConn = getConnection(pDataSource);
			int tTotalSize = -1;
			// The count query runs only when paging is on; its result, read from the alias CNT, is
			// the total reported to the caller and bounds the page arithmetic in absolute. A count
			// query returning no row at all is treated as malformed SQL.
			if(isUsePage){
				tEntry = getSqlGenerator(tSchema.getDBType()).generateSelectCountSQL(
						tSchema, tConditions, pProcessConds);
				tSQL = tEntry.getHandler().getPreparedSQL();
				if(log.isDebugEnabled()){
					log.debug("SELECT PRS COUNT-SQL:" + tSQL);
				}
				tPState = tConn.getConnection().prepareStatement(tSQL);
				tEntry.getHandler().setIndexValuesForStatement(tPState);
				tRS = tPState.executeQuery();
				if(tRS.next()){
					tTotalSize = tRS.getInt("CNT");
				}else{
					StringBuilder tMsg = new StringBuilder("Nothing was selected by Counting for DataObject, SQL:").append(tSQL);
					if(log.isErrorEnabled()){
						log.error(tMsg);
					}
					throw new QDaoException(tSchema, DaoExceptionCode.DA_SQL_ILLEGAL_SQL_ERROR, null, tSQL, tMsg.toString());
				}
				tRS.close();
				tPState.close();
			}
			
			// The key query uses the same conditions and process conditions as the count, so the
			// total and the page come from the same filter.
			tEntry = getSqlGenerator(tSchema.getDBType()).generateSelectDistinctPKSQL(tSchema, 
					tConditions, tOrderByCols, pProcessConds);
			tSQL = tEntry.getHandler().getPreparedSQL();
			if(log.isDebugEnabled()){
				log.debug("QUERY PRS-SQL:" + tSQL);
			}
			tPState = tConn.getConnection().prepareStatement(tSQL);
			tEntry.getHandler().setIndexValuesForStatement(tPState);
			tRS = tPState.executeQuery();
			
			// Positions the cursor before the first row of the requested page and returns how many
			// rows to read; without paging it returns Integer.MAX_VALUE and the loop reads every
			// row.
			int tPageSize = absolute(tRS,tTotalSize,pPageSize,pPageNo,isPageAbsolute,tResult,isUsePage);
			IColMetaData tProcessRefKey = getSchemaFactory().getProcessInsRefKey(tSchema);
			// LinkedHashMap keeps the order the key query returned, so the list follows the
			// requested sort; a primary key seen twice keeps its first position but the later
			// process OID.
			Map<String, String> tTemp = new LinkedHashMap<String, String>();
			for(int tCount=0;tRS.next() && tCount < tPageSize;tCount++){
				String tDataObjectOID = tRS.getString(tSchema.getPrimaryKey().getColumnName());
				String tPrsInsOID = tRS.getString(tProcessRefKey.getColumnName());
				tTemp.put(tDataObjectOID, tPrsInsOID);
			}
			tRS.close();
			tPState.close();
			
			// Caches process information by process OID for this call only, so several objects of
			// one process instance cost one query.
			Map<String,Map<String,Object>> tTempPrsCache = new HashMap<String,Map<String,Object>>();
			for(String tDObjOID : tTemp.keySet()){
				String tPrsInsOID = tTemp.get(tDObjOID);
				// Passing tConn makes the nested lookup reuse this transaction, and it neither
				// releases nor rolls back a connection it did not open. The lookup also applies
				// the lock-readability check and throws unless the key yields exactly one object.
				AbsDataObject tDObj = findDataObjectByPK(tDObjOID, pModel, pToSelectPropertyNames, false, false, pDataSource, tConn, isUseSpecifiedModelIfCrossVerson, isRootOnly);
				DataObjectForListDTO tDTO = new DataObjectForListDTO();
				tDTO.setDataDTO(tDObj);
				fillProcessInfo(tDTO,tPrsInsOID,tConn,tTempPrsCache);
				tResult.getResults().add(tDTO);
			}
			
			// With paging the count query's total is reported, otherwise the number of objects
			// actually loaded.
			if(isUsePage){
				tResult.setTotalSize(tTotalSize);
			}else{
				tResult.setTotalSize(tResult.getResults().size());
			}
			if(log.isDebugEnabled()){
				log.debug("-----findDataObjects PRS, result size:" + tResult.getResults().size() + ", total size:" + tResult.getTotalSize());
			}
			commit(tConn);
			return tResult;
		}catch(QDaoException e){
			rollback(tConn);
			throw e;
		}catch(RuntimeException e){
			if(log.isErrorEnabled()){
				log.error("Unexpected Exception occured:" + e.getMessage(), e);
			}
			rollback(tConn);
			throw e;
		}catch(QSQLException e){
			rollback(tConn);
			if(log.isErrorEnabled()){
				log.error(e.getMessage(), e);
			}
			throw new QDaoException(e, e.getMessage());
		}catch(SQLException e){
			rollback(tConn);
			StringBuilder tMsg = new StringBuilder("Error while findDataObjects for Model, message:").append(e.getMessage());
			if(log.isErrorEnabled()){
				log.error(tMsg + ", SQL:" + tSQL, e);
			}
			throw new QDaoException(ExceptionHelper.toSerializableForThrow(tSchema.getType()), 
					DaoExceptionCode.DA_SQL_SQL_STATEMENT_ERROR, Integer.valueOf(e.getErrorCode()), tEntry, tMsg.toString(),e);
		}finally{
			release(tRS);
			release(tPState);
			release(tConn);
		}
	}
	
	/**
	 * Finds form instances of this model's definition whose serial number has no row in the
	 * model's table, and returns a map from form instance OID to the OID of the process instance
	 * linked to the form through LocalRelevantData. The model's OID is bound as a string to the
	 * definition filter, and the model's table name is written into the SQL text. A form reached
	 * from several process instances keeps the last process OID read. No commit or rollback is
	 * issued; the connection is only released.
	 */
	@Override
	public Map<String, String> findUnsyncFormInstanceOID(final AbsBizModel pModel, final IQDataSource pDataSource, boolean isRootOnly)
			throws QDaoException {
		if(log.isInfoEnabled()){
			log.info("Start to findUnsyncFormInstanceOID, Model:" + pModel + " from DataSource:" + pDataSource + ", isRootOnly:" + isRootOnly);
		}
		DmmDbType tType = getDbType(pDataSource);
		IRDBSchema tSchema = getSchemaFactory().generateSchema(pModel, tType, false, false, isRootOnly);
		// Under standard SQL, NOT IN matches nothing as soon as the subquery returns a NULL
		// SerialNumber.
		String tSQL = "SELECT FormInstance.OID AS FOID, ProcessInstance.OID AS POID FROM FormInstance "
				+ " INNER JOIN LocalRelevantData ON LocalRelevantData.valueOID = FormInstance.OID "
				+ " INNER JOIN ProcessInstance ON ProcessInstance.contextOID = LocalRelevantData.containerOID "
				+ " WHERE FormInstance.definitionOID = ? AND FormInstance.serialNumber NOT IN ( "
				+ "SELECT SerialNumber FROM " + tSchema.getTableName()  + " )";
		PreparedStatement tStat = null;
		ResultSet tRS = null;
		ConnectionImpl tConn = getConnection(pDataSource);
		Map<String, String> tResult = new HashMap<String, String>();
		try{
			tStat = tConn.getConnection().prepareStatement(tSQL);
			tStat.setString(1, String.valueOf(pModel.getOID()));
			tRS = tStat.executeQuery();
			while(tRS.next()){
				String tForInsOID = tRS.getString("FOID");
				String tPrsInsOID = tRS.getString("POID");
				tResult.put(tForInsOID, tPrsInsOID);
			}
			tRS.close();
			tStat.close();
			
			if(log.isDebugEnabled()){
				log.info("Complete findUnsyncFormInstanceOID, Model:" + pModel + ", result:" + tResult);
			}else if(log.isInfoEnabled()){
				log.info("Complete findUnsyncFormInstanceOID, Model:" + pModel + ", result size:" + tResult.size());
			}
			
			return tResult;
		}catch(SQLException e){
			StringBuilder tMsg = new StringBuilder("Error while findUnsyncFormInstanceOID, message:").append(e.getMessage());
			if(log.isErrorEnabled()){
				log.error(tMsg + ", SQL:" + tSQL, e);
			}
			throw new QDaoException(getClass().getSimpleName() + ".findUnsyncFormInstanceOID()", 
					DaoExceptionCode.DA_SQL_SQL_STATEMENT_ERROR,
					Integer.valueOf(e.getErrorCode()),tSQL,
					tMsg.toString(),e);
		}finally{
			release(tRS);
			release(tStat);
			release(tConn);
		}
	}
	
	/**
	 * Runs the duplicate checks for a graph on a connection of its own and returns the objects the
	 * checks flag; isForCreate goes to the SQL generator, which decides what counts as a duplicate
	 * for creation versus update. Nothing is committed or rolled back here; the connection is only
	 * released.
	 */
	@Override
	public List<AbsDataObject> isDuplicate(final QDataGraph pDataGraph,
			final IQDataSource pDataSource, boolean isForCreate, boolean isRootOnly) throws QDaoException {
		List<AbsDataObject> tResult = new ArrayList<AbsDataObject>();
		ConnectionImpl tConn = null;
		if(log.isInfoEnabled()){
			log.info("Start to check duplication for DataObject:" + pDataGraph + " from DataSource:" + pDataSource + 
					", isForCreate:" + isForCreate);
		}
		try{
			DmmDbType tType = getDbType(pDataSource);
			tConn = getConnection(pDataSource);
			IRDBSchema tSchema = getSchemaFactory().generateSchema(pDataGraph.getRootObject().getType(), tType, false, true, isRootOnly);
			tResult = isDuplicateInner(pDataGraph, tConn, tType, tSchema, isForCreate);
			if(log.isInfoEnabled()){
				log.info("Check duplication for DataObject:" + pDataGraph + ", isForCreate:" + isForCreate + " complete, duplicate object size:" + tResult.size());
			}
			return tResult;
		}finally{
			release(tConn);
		}
	}
	
	/**
	 * 返回被其它业务数据引用的记录
	 */
	@Override
	public List<ReferencedRecord> isReferencedByDataObject(final String pOID,final String pProcessInstanceOID, 
			final AbsBizModel pCompleteModel, final List<AbsBizModel> pReferencedModels, boolean isRootOnly) throws QDaoException {
		if(log.isInfoEnabled()){
			log.info("Start to check isReferencedByDataObject for DataObject:" + pOID + " of Model:" + pCompleteModel + 
					", ProcessInstance:" + pProcessInstanceOID + ", ref Models:" + pReferencedModels);
		}
		// null is passed as the data source for both the database type and the connection, so the
		// provider's handling of null decides which database is searched, whatever data source the
		// models belong to.
		DmmDbType tDBType = getDbType(null);
		ISQLGenerator tSQLGen = getSqlGenerator(tDBType);
		IRDBSchema tSchema = getSchemaFactory().generateSchema(pCompleteModel, tDBType, false, true, isRootOnly);
		Set<IRDBSchema> tRefShcemas = new HashSet<IRDBSchema>();
		for(AbsBizModel tModel : pReferencedModels ){
			IRDBSchema tRSchema = RDBDaoProvider.getInstance().getSchemaFactory().generateSchema(tModel, tDBType, false, true, isRootOnly);
			tRefShcemas.add(tRSchema);
		}
		
		ConnectionImpl tConn = null;
		List<ReferencedRecord> tResult = new ArrayList<ReferencedRecord>();
		try{
			List<SqlTargetEntry<Serializable>> tSqlList = tSQLGen.generateSelectDataObjectRefByDataObjectSQL(pOID, pCompleteModel.getCmItemId(), 
					pCompleteModel.getEntityVersion(), tSchema, tRefShcemas, pProcessInstanceOID);
			tConn = getConnection(null);
			Map<String,Class<?>> tClassCache = new HashMap<String, Class<?>>();
			for(SqlTargetEntry<Serializable> tEntry : tSqlList ){
				findRefRecordInner(tEntry, tConn, tResult, tClassCache);
			}
			commit(tConn);
			return tResult;
		}catch(QSQLException e){
			StringBuilder tMsg = new StringBuilder("Error while checking isReferencedByDataObject for DataObject, SQL:").append(", Msg:").append(e.getMessage());
			if(log.isErrorEnabled()){
				log.error(tMsg,e);
			}
			rollback(tConn);
			throw new QDaoException(e, e.getMessage());
		}catch(QDaoException e){
			rollback(tConn);
			throw e;
		}finally{
			release(tConn);
		}
	}

	/**
	 * 返回被业务流程引用的记录
	 */
	@Override
	public List<ReferencedRecord> isReferencedByProcess(final String pOID,final String pProcessInstanceOID,
			final AbsBizModel pCompleteModel, boolean isRootOnly) throws QDaoException {
		DmmDbType tDbType = getDbType(null);
		ISQLGenerator tSQLGen = getSqlGenerator(tDbType);
		IRDBSchema tSchema = getSchemaFactory().generateSchema(pCompleteModel, tDbType, true, false, isRootOnly);
		
		SqlTargetEntry<Serializable> tEntry = null;
		ConnectionImpl tConn = null;
		try{
			List<ReferencedRecord> tResult = new ArrayList<ReferencedRecord>();
			tEntry = tSQLGen.generateSelectDataObjectRefByProcessSQL(pOID, pProcessInstanceOID, tSchema);
			tConn = getConnection(null);
			findRefRecordInner(tEntry,tConn,tResult,null);
			commit(tConn);
			return tResult;
		}catch(QSQLException e){
			StringBuilder tMsg = new StringBuilder("Error while checking isReferencedByProcess for DataObject, message:").append(e.getMessage());
			if(log.isErrorEnabled()){
				log.error(tMsg,e);
			}
			rollback(tConn);
			throw new QDaoException(e, e.getMessage());
		}catch(QDaoException e){
			rollback(tConn);
			throw e;
		}finally{
			release(tConn);
		}
	}

	/**
	 * Validates a schema tree before it is used for DDL, collecting problems into a report instead
	 * of throwing. It checks the root or contained position, that the database type is known and
	 * supported, the table, primary-key and unique-key index names against reserved words, naming
	 * rules and length limits, each column, the key counts, and then every next-level schema
	 * recursively. Column and child reports are attached only when they contain errors. A null
	 * schema returns the shared nothing-to-check report.
	 */
	@Override
	public ObjectCheckReport isValid(final IRDBSchema pSchema, final boolean isAutoRecoverIfPossible) {
		ObjectCheckReport tReport = null;
		if(pSchema == null){
			if(log.isDebugEnabled()){
				log.debug("IRDBSchema to check is null, nothing to do~");
			}
			return ObjectCheckReport.NOTHING_TO_CHECK_REPORT;
		}
		if(log.isInfoEnabled()){
			log.info("Start to validate IRDBSchema:" + pSchema);
		}
		
		tReport = new ObjectCheckReport<IRDBSchema>(pSchema);
		//检查Model的信息是否合格
		if(pSchema.isRoot()){
			if(pSchema.getContainedProperty() != null){
				tReport.addValidateRecord("Contained Property", DaoExceptionCode.DA_RDB_ROOT_SCHEMA_CANNOT_BE_CONTAINED_BY_PROPERTY, 
						null, ExceptionHelper.toSerializableForThrow(pSchema.getContainedProperty()), RecoverStatusType.UNRECOVERABLE);
			}
			
			if(pSchema.isBridge()){
				tReport.addValidateRecord("Is Bridge", DaoExceptionCode.DA_RDB_ROOT_SCHEMA_CANNOT_BE_BRIDGE_TABLE, 
						false, true, RecoverStatusType.UNRECOVERABLE);
			}
		}else{
			if(pSchema.getContainedProperty() == null){
				tReport.addValidateRecord("Contained Property", OtherExceptionCode.OT_CMN_FIELD_CAN_NOT_BE_NULL, 
						Property.class, null, RecoverStatusType.UNRECOVERABLE);
			}
		}
		
		DmmDbType tDmmDbType = null;
		if(pSchema.getDBType() == null){
			if(log.isWarnEnabled()){
				log.warn("DataBase Type of IRDBSchema:" + pSchema + " is NULL!");
			}
			tReport.addValidateRecord("DataBase Type", OtherExceptionCode.OT_CMN_FIELD_CAN_NOT_BE_NULL, 
					DataBaseType.class, null, RecoverStatusType.UNRECOVERABLE);
		}else{
			// tDmmDbType stays null when the type is missing or unsupported; that error is already
			// recorded, and every name-rule and length check below is then skipped because it
			// needs the database's limits and reserved words.
			tDmmDbType = getMetaDataFactory().findDataBaseType(pSchema.getDBType());
			if(tDmmDbType == null){
				if(log.isWarnEnabled()){
					log.warn("DataBase Type:" + pSchema.getDBType() + " of IRDBSchema:" + pSchema + " is not supported!");
				}
				List<DataBaseType> tList = Arrays.asList(getMetaDataFactory().getSupportedDataBaseType());
				tReport.addValidateRecord("DataBase Type", DaoExceptionCode.DA_SQL_UNSUPPORTED_DB_TYPE, 
						ExceptionHelper.toSerializableForThrow(tList), pSchema.getDBType(), RecoverStatusType.UNRECOVERABLE);
			}
		}
		
		String tTableName = pSchema.getTableName();
		if(tTableName != null && tTableName.trim().length() > 0){
			if(tDmmDbType != null){
				//检查名称是否合格
				if(tDmmDbType.isReserveWording(tTableName)){
					tReport.addValidateRecord("Table Name", DaoExceptionCode.DA_RDB_USE_OF_RESERVE_WORDING,
							ExceptionHelper.toSerializableForThrow(tDmmDbType.getReserveWordings()),tTableName,RecoverStatusType.UNRECOVERABLE);
				}
				// Table names are also compared, ignoring case, with the system table names from
				// the metadata factory, and each match adds its own record.
				List<String> tNames = getMetaDataFactory().getSystemTableNames();
				for(String tName : tNames ){
					if(tName.equalsIgnoreCase(tTableName)){
						tReport.addValidateRecord("Table Name", DaoExceptionCode.DA_RDB_USE_OF_RESERVE_WORDING,
								ExceptionHelper.toSerializableForThrow(tNames),tTableName,RecoverStatusType.UNRECOVERABLE);
					}
				}
				// checkName throws QDomainException for a name that breaks the naming rules; that
				// exception's expected and actual values become the record, and the length check
				// after it is skipped. A maximum of zero or less means no limit. Example: with a
				// limit of 30, a 31-character table name gets a record with expected 30 and actual
				// 31.
				try{
					DomainDataHelper.getInstance().checkName(tTableName);
					int tMaxLen = tDmmDbType.getMaxTableNameLen();
					if(tMaxLen > 0 && tTableName.trim().length() > tMaxLen){
						if(log.isWarnEnabled()){
							log.warn("Table Name:" + tTableName + " of IRDBSchema:" + pSchema	+ " is longer than supported!");
						}
						tReport.addValidateRecord("Table Name", DaoExceptionCode.DA_CFG_ILLEGAL_CONFIG_VALUE,
								tMaxLen,tTableName.length(),RecoverStatusType.UNRECOVERABLE);
					}
				}catch(QDomainException e){
					if(log.isWarnEnabled()){
						log.warn("Table Name:" + tTableName + " of IRDBSchema:" + pSchema + " is illegal!");
					}
					tReport.addValidateRecord("Table Name", e.getExceptionCode(), e.getExpectedValue(), e.getActualValue(),RecoverStatusType.UNRECOVERABLE);
				}
			}
		}else{
			if(log.isWarnEnabled()){
				log.warn("Table Name of IRDBSchema:" + pSchema + " is not supported!");
			}
			tReport.addValidateRecord("Table Name", OtherExceptionCode.OT_CMN_FIELD_CAN_NOT_BE_NULL, String.class, null,RecoverStatusType.UNRECOVERABLE);
		}
		
		// The primary-key index name is checked only when the schema has a primary key, and the
		// unique-key index name only when it has unique keys; a key without an index name is an
		// error.
		if(pSchema.getPrimaryKey() != null){
			String tPKName = pSchema.getPrimaryKeyIndexName();
			if(tPKName !=null && tPKName.trim().length() > 0){
				if(tDmmDbType != null){
					//检查名称是否合格
					if(tDmmDbType.isReserveWording(tPKName)){
						tReport.addValidateRecord("Name of Primary Key", DaoExceptionCode.DA_RDB_USE_OF_RESERVE_WORDING,
								ExceptionHelper.toSerializableForThrow(tDmmDbType.getReserveWordings()),tPKName,RecoverStatusType.UNRECOVERABLE);
					}
					try{
						DomainDataHelper.getInstance().checkName(tPKName);
						int tMaxLen = tDmmDbType.getMaxIndexNameLen();
						if(tMaxLen > 0 && tPKName.trim().length() > tMaxLen){
							if(log.isWarnEnabled()){
								log.warn("Name of Primary Key:" + tPKName + " of IRDBSchema:" + pSchema	+ " is longer than supported!");
							}
							tReport.addValidateRecord("Name of Primary Key", DaoExceptionCode.DA_CFG_ILLEGAL_CONFIG_VALUE,tMaxLen,tPKName.length(),RecoverStatusType.UNRECOVERABLE);
						}
					}catch(QDomainException e){
						if(log.isWarnEnabled()){
							log.warn("Name of Primary Key:" + tPKName + " of IRDBSchema:" + pSchema + " is illegal!");
						}
						tReport.addValidateRecord("Name of Primary Key", e.getExceptionCode(), e.getExpectedValue(), e.getActualValue(),RecoverStatusType.UNRECOVERABLE);
					}
				}
			}else{
				if(log.isWarnEnabled()){
					log.warn("Name of Primary Key of IRDBSchema:" + pSchema + " which has Primary Key is null!");
				}
				tReport.addValidateRecord("Name of Primary Key",OtherExceptionCode.OT_CMN_FIELD_CAN_NOT_BE_NULL,String.class,null,RecoverStatusType.UNRECOVERABLE);
			}
		}
		
		if(pSchema.getUniqueKeys().size() > 0){
			String tUKName = pSchema.getUniqueKeyIndexName();
			if(tUKName !=null && tUKName.trim().length() > 0){
				if(tDmmDbType != null){
					//检查名称是否合格
					if(tDmmDbType.isReserveWording(tUKName)){
						tReport.addValidateRecord("Name of Unique Key(s)", DaoExceptionCode.DA_RDB_USE_OF_RESERVE_WORDING,
								ExceptionHelper.toSerializableForThrow(tDmmDbType.getReserveWordings()),tUKName,RecoverStatusType.UNRECOVERABLE);
					}
					try{
						DomainDataHelper.getInstance().checkName(tUKName);
						int tMaxLen = tDmmDbType.getMaxIndexNameLen();
						if(tMaxLen > 0 && tUKName.trim().length() > tMaxLen){
							if(log.isWarnEnabled()){
								log.warn("Name of Unique Key(s):" + tUKName + " of IRDBSchema:" + pSchema	+ " is longer than supported!");
							}
							tReport.addValidateRecord("Name of Unique Key(s)", DaoExceptionCode.DA_CFG_ILLEGAL_CONFIG_VALUE,tMaxLen,tUKName.length(),RecoverStatusType.UNRECOVERABLE);
						}
					}catch(QDomainException e){
						if(log.isWarnEnabled()){
							log.warn("Name of Unique Key(s):" + tUKName + " of IRDBSchema:" + pSchema + " is illegal!");
						}
						tReport.addValidateRecord("Name of Unique Key(s)", e.getExceptionCode(), e.getExpectedValue(), e.getActualValue(),RecoverStatusType.UNRECOVERABLE);
					}
				}
			}else{
				if(log.isWarnEnabled()){
					log.warn("Name of Unique Key(s) of IRDBSchema:" + pSchema + " which has Unique Key is null!");
				}
				tReport.addValidateRecord("Name of Unique Key(s)",OtherExceptionCode.OT_CMN_FIELD_CAN_NOT_BE_NULL,String.class,null,RecoverStatusType.UNRECOVERABLE);
			}
		}
		
		//检查列
		int tPKCount = 0;
		int tRKCount = 0;
		int tLKCount = 0;
		for(IColMetaData tCol : pSchema.getColumns()){
			if(tCol.isPrimaryKey()){
				tPKCount = tPKCount+1;
			}
			if(tCol.isReverseForiegnKey()){
				tRKCount = tRKCount+1;
			}
			if(tCol.isLockKey()){
				tLKCount = tLKCount+1;
			}
			// Columns are checked with the same auto-recover flag; with it on, settings the
			// database ignores are recorded as RECOVERED rather than CFG_DONT_RECOVER.
			ObjectCheckReport tColReport = isValid(tCol, tDmmDbType, isAutoRecoverIfPossible);
			if(tColReport.isErrorFound()){
				tReport.addContainedObjRecord(tColReport);
			}
		}
		if(tPKCount > 1){
			tReport.addValidateRecord("Primary Key", DaoExceptionCode.DA_RDB_CAN_ONLY_HAS_ONE_KEY,
					1,tPKCount,RecoverStatusType.UNRECOVERABLE);
		}
		if(tLKCount > 1){
			tReport.addValidateRecord("Lock Key", DaoExceptionCode.DA_RDB_CAN_ONLY_HAS_ONE_KEY,
					1,tLKCount,RecoverStatusType.UNRECOVERABLE);
		}
		
		if (tPKCount <= 0 && tRKCount <= 0) {
			tReport.addValidateRecord("Primary Key+Reverse Foriegn Key", DaoExceptionCode.DA_RDB_NON_REFERENCEABLE, 1, tPKCount + tRKCount,
					RecoverStatusType.UNRECOVERABLE);
		}
		
		//检查下级
		for(IRDBSchema tNextLvSchema : pSchema.getNextLevelSchema().values() ){
			ObjectCheckReport tNextLvReport = isValid(tNextLvSchema, isAutoRecoverIfPossible);
			if(tNextLvReport.isErrorFound()){
				tReport.addContainedObjRecord(tNextLvReport);
			}
		}
		return tReport;
	}
	
	/**
	 * Validates the values of a graph's root object, and through it its contained objects, against
	 * the schema generated for the data source's database type; nothing is read from or written to
	 * the database.
	 */
	@Override
	public ObjectCheckReport isValid(
			final QDataGraph pDataGraph, 
			final IQDataSource pDataSource, boolean isRootOnly) throws QDaoException {
		DmmDbType tDbType = getDbType(pDataSource);
		IRDBSchema tSchema = getSchemaFactory().generateSchema(pDataGraph.getRootObject().getType(),tDbType, true, false, isRootOnly);
		return isValid(pDataGraph.getRootObject(), tSchema, tDbType);
	}

	/**
	 * Walks the object's properties against the schema and records values that do not fit their
	 * columns. Simple single-valued properties are matched to a column of this schema by property
	 * id; simple many-valued ones to a column of their own next-level schema, with each list
	 * element checked; object-valued properties recurse into the next-level schema when it is not
	 * a bridge table. Properties with no matching column or schema are skipped, as are properties
	 * that are not AbsProperty.
	 */
	private ObjectCheckReport isValid(final AbsDataObject pDataObject, 
			final IRDBSchema pSchema, final DmmDbType pDBType) throws QDaoException {
		ObjectCheckReport tReport = null;
		if(pDataObject == null){
			if(log.isDebugEnabled()){
				log.debug("pDataObject to check is null, nothing to do~");
			}
			return ObjectCheckReport.NOTHING_TO_CHECK_REPORT;
		}
		if(log.isInfoEnabled()){
			log.info("Start to validate AbsDataObject:" + pDataObject);
		}
		
		tReport = new ObjectCheckReport<AbsDataObject>(pDataObject);
		
		List tPropList = pDataObject.getType().getProperties();
		if(log.isDebugEnabled()){
			log.debug("  start validating DataObject:" + pDataObject + ", by DB:" + pDBType);
		}
		//遍历Property，检查值和Schema是否合格
		for(Object tProp : tPropList ){
			if(tProp instanceof AbsProperty){
				AbsProperty tAbsProp = (AbsProperty)tProp;
				if(log.isDebugEnabled()){
					log.debug("  checking isValid for DataObject:" + pDataObject + ", Property:" + tAbsProp);
				}
				if(tAbsProp.getType().isDataType()){
					if(tAbsProp.isMany()){//处理多值简单类型
						IRDBSchema tSubSch = pSchema.findNextLvlSchema(tAbsProp, false);
						if(tSubSch != null){
							IColMetaData tCol = tSubSch.findColumnByPropertyId(tAbsProp.getPropertyId());
							if(tCol == null){
								if(log.isDebugEnabled()){
									log.debug("Unable to find Column by Many-Valued Property Id:" + tAbsProp.getPropertyId() + " in Schema:" + tSubSch);
								}
								continue;
							}
							List tList = pDataObject.getList(tAbsProp);
							for(Object tListValue : tList ){
								checkInstacneValue(tReport, tListValue, tCol, tAbsProp, pDBType);
							}
						}else{
							if(log.isDebugEnabled()){
								log.debug("Unable to find Schema by Many-Valued Property Id:" + tAbsProp.getPropertyId() + " in Schema:" + pSchema);
							}
						}
					}else{//处理单值简单类型
						IColMetaData tCol = pSchema.findColumnByPropertyId(tAbsProp.getPropertyId());
						if(tCol == null){
							if(log.isDebugEnabled()){
								log.debug("Unable to find Column by Property Id:" + tAbsProp.getPropertyId() + " in Schema:" + pSchema);
							}
							continue;
						}
						Object tValue = pDataObject.get(tAbsProp);
						checkInstacneValue(tReport, tValue, tCol, tAbsProp, pDBType);
					}
				}else{
					//非简单类型
					IRDBSchema tSubSch = pSchema.findNextLvlSchema(tAbsProp, false);
					if(tSubSch != null && !tSubSch.isBridge()){
						if(log.isDebugEnabled()){
							log.debug("Found next level schema by Property:" + tAbsProp + " in schema:" + pSchema);
						}
						if(tAbsProp.isMany()){
							List tList = pDataObject.getList(tAbsProp);
							for(Object tListValue : tList ){
								if(tListValue instanceof AbsDataObject){
									ObjectCheckReport tSub = isValid((AbsDataObject)tListValue,tSubSch, pDBType);
									if(tSub.isErrorFound()){
										tReport.addContainedObjRecord(tSub);
									}
								}
							}
						}else{
							DataObject tObj = pDataObject.getDataObject(tAbsProp);
							if(tObj instanceof AbsDataObject){
								ObjectCheckReport tSub = isValid((AbsDataObject)tObj, tSubSch, pDBType);
								if(tSub.isErrorFound()){
									tReport.addContainedObjRecord(tSub);
								}
							}
						}
						// The continue skips the missing-schema debug message below; a bridged
						// property falls through to that message's condition, which is false for
						// it, so it is neither checked nor logged.
						continue;
					}
					if(tSubSch == null && log.isDebugEnabled()){
						log.debug("Can not find next level schema by Property:" + tAbsProp + " in schema:" + pSchema);
					}
				}
			}
		}
		
		if(log.isDebugEnabled()){
			log.debug("  Validating complete for DataObject:" + pDataObject + ", by DB:" + pDBType);
		}
		return tReport;
	}

	/**
	 * Checks one value against its column. The column precision is divided by the database's
	 * length multiplier for the SQL type to get the characters allowed. Example: precision 300 and
	 * multiplier 3 allow 100 characters, so a 101-character value is recorded as exceeding the
	 * limit. A null value or a multiplier of zero or less skips the check.
	 */
	private void checkInstacneValue(ObjectCheckReport pReport, Object pValue, IColMetaData pColMetaData, AbsProperty pProp, DmmDbType pDBType) {
		if(log.isDebugEnabled()){
			log.debug("  checking instance value for Property:" + pProp + ", value:" + pValue + ", for DB:" + pDBType);
		}
		final int tSqlType = pColMetaData.getColumnType();
		int tMultiplier = pDBType.getStringLenMultiplier(tSqlType);
		//only the length of VARCHAR values is checked
		switch(tSqlType){
			case Types.VARCHAR:
				if(pValue != null && tMultiplier > 0){
					int tActual = pValue.toString().length();
					int tExpect = pColMetaData.getPrecision()/tMultiplier;
					if( tActual > tExpect){
						if(log.isWarnEnabled()){
							log.warn("Length of String Value:'" + tActual + "*" + tMultiplier + "' of " + pProp.getName() + 
									" is longer than expect:" + pColMetaData.getPrecision());
						}
						pReport.addValidateRecord(pProp.getName(),DaoExceptionCode.DA_SQL_VALUE_EXCEED_LIMIT,
								pColMetaData.getPrecision(), pValue.toString(), RecoverStatusType.UNRECOVERABLE);
					}
				}
				break;
			default:
				break;
		}
	}

	/**
	 * Runs caller-supplied SQL text as given, with no bound parameters, and returns each row as a
	 * map from column name to value. Paging is used only when a count SQL and its count alias are
	 * both non-blank and the page arguments qualify under isUsePage; otherwise every row is
	 * returned and the total is the row count. Two result columns with the same name leave only
	 * the later value in that row's map. No commit or rollback is issued.
	 */
	@Override
	public ListResultsTO<HashMap<String, Object>> queryBySQL(final String pSQL, final String pCountSQL, final String pCountAliasName,
			final IQDataSource pDataSource, final int pPageSize,
			final int pPageNo, final boolean isPageAbsolute) throws QDaoException {
		if (log.isInfoEnabled()) {
			log.info("Start to query directly by SQL:" + pSQL + " from DataSource:" + pDataSource);
		}
		boolean isUsePage = pCountSQL != null && pCountSQL.trim().length() > 0 && 
				pCountAliasName != null && pCountAliasName.trim().length() > 0 && isUsePage(pPageNo,pPageSize,isPageAbsolute);
		
		ConnectionImpl tConn = null;
		PreparedStatement tPState = null;
		ResultSet tRS = null;
		tConn = getConnection(pDataSource);
		
		ListResultsTO<HashMap<String, Object>> tResultTO = new ListResultsTO<HashMap<String, Object>>();
		try{
			int tTotalSize = -1;
			if(isUsePage){
				tPState = tConn.getConnection().prepareStatement(pCountSQL);
				tRS = tPState.executeQuery();
				if(tRS.next()){
					// The total is read from the column named by pCountAliasName, so it must match
					// the alias used in pCountSQL.
					tTotalSize = tRS.getInt(pCountAliasName);
				}else{
					StringBuilder tMsg = new StringBuilder("Nothing was selected by Counting for DataObject, SQL:").append(pCountSQL);
					if(log.isErrorEnabled()){
						log.error(tMsg);
					}
					throw new QDaoException(pCountSQL, DaoExceptionCode.DA_SQL_SQL_STATEMENT_ERROR, null, pCountSQL, tMsg.toString());
				}
				tRS.close();
				tPState.close();
			}
			
			tPState = tConn.getConnection().prepareStatement(pSQL);
			tRS = tPState.executeQuery();
			int tPageSize = absolute(tRS,tTotalSize,pPageSize,pPageNo,isPageAbsolute,tResultTO,isUsePage);
			List<HashMap<String, Object>> tResults = new ArrayList<HashMap<String, Object>>();
			for(int tCount=0;tRS.next() && tCount < tPageSize;tCount++){
				ResultSetMetaData tMetaData = tRS.getMetaData();
				HashMap<String, Object> tMap = new HashMap<String, Object>();
				for(int i=1;i<=tMetaData.getColumnCount();i++){
					String tColName = tMetaData.getColumnName(i);
					Object tValue = tRS.getObject(i);
					tMap.put(tColName, tValue);
				}
				tResults.add(tMap);
			}
			tRS.close();
			tPState.close();
			
			if(isUsePage){
				tResultTO.setTotalSize(tTotalSize);
			}else{
				tResultTO.setTotalSize(tResults.size());
			}
			tResultTO.setResults(tResults);
			if(log.isInfoEnabled()){
				log.info("Query directly by SQL:" + pSQL + " from DataSource:" +pDataSource + " successed, size:" + tResultTO.getResults().size());
			}
			return tResultTO;
		}catch(SQLException e){
			if(log.isErrorEnabled()){
				log.error("Error while queryBySQL, SQL:" + pSQL + ", DataSource:" + pDataSource, e);
			}
			throw new QDaoException(pDataSource, DaoExceptionCode.DA_SQL_SQL_STATEMENT_ERROR, 
					Integer.valueOf(e.getErrorCode()), pSQL, 
					"Error while execute Query directly by SQL:" + pSQL + ", Msg:" + e.getMessage(), e);
		}finally{
			release(tRS);
			release(tPState);
			release(tConn);
		}
	}

	/**
	 * Updates a data graph in one transaction under a WRITE lock on the root OID and returns the
	 * sum of the row counts reported by the generated UPDATE statements. Values are validated and
	 * duplicates checked with isForCreate false first. The generator maps each update entry to an
	 * optional dirty-check entry; when that entry targets a LockKeyValueRef, the current lock-key
	 * value is read and compared with the object's before the update runs, giving optimistic
	 * locking per object. Statements run in the map's iteration order.
	 */
	@Override
	public int updateDataObject(final QDataGraph pDataGraph,
			final IQDataSource pDataSource, boolean isRootOnly) throws QDaoException {
		
		ConnectionImpl tConn = null;
		PreparedStatement tPState = null;
		SqlTargetEntry tEntry = null;
		ResultSet tRS = null;
		String tSQL = null;
		if(log.isInfoEnabled()){
			log.info("Start to update DataObject:" + pDataGraph + " to DataSource:" + pDataSource);
		}
		
		// As in deleteDataObject, the lock is taken before the try, and the finally block unlocks
		// it whatever happens after.
		QObjecDaoController.getInstance().lock(pDataGraph.getRootObject().getOID(), 
				pDataGraph.getRootObject().getType().getCmItemId(), LockType.WRITE);
		try{
			DmmDbType tDbType = getDbType(pDataSource);
			IRDBSchema tSchema = getSchemaFactory().generateSchema(pDataGraph.getRootObject().getType(), tDbType, false, true, isRootOnly);
			ObjectCheckReport tReport = isValid(pDataGraph.getRootObject(), tSchema, tDbType);
			if(!tReport.isPassed()){
				StringBuilder tMsg = new StringBuilder("QDataGraph:").append(pDataGraph)
						.append(" is unable to be created, we throw a ERROR REPORT:").append(tReport);
				if(log.isErrorEnabled()){
					log.error(tMsg.toString());
				}
				throw new QDaoException(pDataGraph, ServiceExceptionCode.SV_CMN_ERROR_REPORT, null, tReport, tMsg.toString());
			}
			
			tConn = getConnection(pDataSource);
			List<AbsDataObject> tDupList = isDuplicateInner(pDataGraph, tConn, tDbType, tSchema, false);
			if(tDupList != null && tDupList.size() > 0){
				StringBuilder tMsg = new StringBuilder("QDataGraph:").append(pDataGraph).append(" is duplicate!");
				if(log.isErrorEnabled()){
					log.error(tMsg.toString());
				}
				throw new QDaoException(pDataGraph, DaoExceptionCode.DA_CMN_DUPLICATE_OBJECTS,
						null, ExceptionHelper.toSerializableForThrow(tDupList), tMsg.toString());
			}
			
			Map<SqlTargetEntry,Object> tMap = getSqlGenerator(tDbType).generateUpdateSQL(pDataGraph, tSchema);
			int tCount = 0;
			for(SqlTargetEntry tEntryInList : tMap.keySet()){
				//check dirty by Lock Key
				Object tObj = tMap.get(tEntryInList);
				// Only map values that are a SqlTargetEntry with a LockKeyValueRef target trigger
				// a dirty check; any other value means the update runs without one.
				if(tObj instanceof SqlTargetEntry){
					if(((SqlTargetEntry) tObj).getTarget() instanceof LockKeyValueRef){
						SqlTargetEntry tDirty = ((SqlTargetEntry) tObj);
						tEntry = tDirty;
						LockKeyValueRef tRef = (LockKeyValueRef)tDirty.getTarget();
						IColMetaData tLK = tRef.getLockKeyCol();
						AbsDataObject tDataObject = tRef.getInstanceObject();
						Object tLockValueInObj = tRef.getInstanceLockValue();
						if(log.isDebugEnabled()){
							log.debug("Start to check dirty for DataObject:" + tDataObject + ", LK:" + tLK + ", Version:" + tLockValueInObj);
						}
						tSQL = tDirty.getHandler().getPreparedSQL();
						if(log.isDebugEnabled()){
							log.debug("Start to check dirty for DataObject:" + tDataObject + ", SQL:" + tSQL);
						}
						tPState = tConn.getConnection().prepareStatement(tSQL);
						tDirty.getHandler().setIndexValuesForStatement(tPState);
						tRS = tPState.executeQuery();
						if(tRS.next()){
							boolean isDirty = true;
							Object tLockValueInDB = tRS.getObject(tLK.getColumnName());
							// The database value is converted by the type's field converter before
							// comparing, so both sides are compared as the same Java type.
							tLockValueInDB = tDbType.getFieldConverter().sqlToJava(tLockValueInDB, tLK);
							// Both values must be present and equal for the row to count as clean;
							// a null on either side counts as dirty. Example: object version 5 and
							// database version 5 proceed; database version 6 throws
							// DA_CMN_DIRTY_OBJECT with 6 as expected and 5 as actual, and the
							// catch block rolls back updates already run for earlier entries.
							if(tLockValueInObj != null && tLockValueInDB != null){
								if(tLockValueInObj.equals(tLockValueInDB)){
									isDirty = false;
								}
							}
							tRS.close();
							tPState.close();
							if(isDirty){
								throw new QDaoException(tDataObject, DaoExceptionCode.DA_CMN_DIRTY_OBJECT, 
										ExceptionHelper.toSerializableForThrow(tLockValueInDB), ExceptionHelper.toSerializableForThrow(tLockValueInObj), 
										"DataObject:" + tDataObject + " is dirty, version Expect/Actual:" + tLockValueInDB + "/" + tLockValueInObj);
							}
							if(log.isDebugEnabled()){
								log.debug(" Check dirty OK for DataObject:" + tDataObject + ", LK:" + tLK + ", Version:" + tLockValueInObj);
							}
						}else{
							tRS.close();
							tPState.close();
							throw new QDaoException(tDataObject.getType(), DaoExceptionCode.DA_CMN_OBJECT_NOT_FOUND, 
									null, tDataObject.getOID(), "Unable to find DataObject:" + tDataObject + " for check dirty!");
						}
					}
				}
				
				tEntry = tEntryInList;
				tSQL = tEntryInList.getHandler().getPreparedSQL();
				if(log.isDebugEnabled()){
					log.debug("UPDATE-SQL:" + tSQL);
				}
				tPState = tConn.getConnection().prepareStatement(tSQL);
				tEntryInList.getHandler().setIndexValuesForStatement(tPState);
				tCount = tCount + tPState.executeUpdate();
				tPState.close();
			}
			commit(tConn);
			if(log.isInfoEnabled()){
				log.info("Update DataObject:" + pDataGraph + " to DataSource:" + pDataSource + " successed, executed statements:" + tCount);
			}
			return tCount;
		}catch(QIllegalArgumentException e){
			if(log.isErrorEnabled()){
				log.error("Error while updating DataObject, Msg:" + e.getMessage(), e);
			}
			rollback(tConn);
			throw new QDaoException(e, e.getMessage());
		}catch(QSQLException e){
			if(log.isErrorEnabled()){
				log.error("Error while updating DataObject, Msg:" + e.getMessage(), e);
			}
			rollback(tConn);
			throw new QDaoException(e, e.getMessage());
		}catch(SQLException e){
			StringBuilder tMsg = new StringBuilder("Error while updating DataObject, message:").append(e.getMessage());
			if(log.isErrorEnabled()){
				log.error(tMsg + ", SQL:" + tSQL, e);
			}
			rollback(tConn);
			throw new QDaoException(pDataGraph, 
					DaoExceptionCode.DA_SQL_SQL_STATEMENT_ERROR,
					Integer.valueOf(e.getErrorCode()), tEntry, tMsg.toString(),e);
		}catch(QDaoException e){
			rollback(tConn);
			throw e;
		}finally{
			QObjecDaoController.getInstance().unlock(pDataGraph.getRootObject().getOID());
			release(tRS);
			release(tPState);
			release(tConn);
		}
	}

	/**
	 * Moves the result-set cursor to the start of the requested page, records the page settings in
	 * pResult, and returns how many rows the caller should read. In relative mode pPageNo counts
	 * from 1 and pPageSize is the page length; in absolute mode pPageSize is a zero-based start
	 * index and pPageNo the inclusive end index.
	 */
	private int absolute(
			final ResultSet pRs,
			final int pTotalSize,
			final int pPageSize,
			int pPageNo,
			final boolean isPageAbsolute, 
			final ListResultsTO pResult,
			final boolean isUsePage) throws SQLException {
		pResult.setPageAbsolute(isPageAbsolute);
		// Without paging no cursor move is made and Integer.MAX_VALUE is returned, so the caller's
		// loop reads every row.
		if(!isUsePage){
			if(isPageAbsolute){
				pResult.setPageSize(0);
				pResult.setPageNo(pTotalSize -1);
			}else{
				pResult.setPageNo(1);
				pResult.setPageSize(Integer.MAX_VALUE);
			}
			return Integer.MAX_VALUE;
		}
		
		int tExpectedIndex = 1;
		int tPageSize = pPageSize;
		// Example: start 5 and end 9 give an expected index of 5 and 5 rows; absolute(5) leaves
		// the cursor on the fifth row, so the caller's first next() reads the sixth, i.e.
		// zero-based rows 5 to 9. Start equal to end reads one row.
		if(isPageAbsolute){
			//绝对位置的话，index是从 pageSize 到 pageNo
			final int tStart = pPageSize;
			final int tEnd = pPageNo;
			if(tStart >= 0 && tEnd >= tStart){
				if(tEnd == tStart){
					tExpectedIndex = tStart;
					tPageSize = 1;
				}else if(tEnd > tStart){
					tExpectedIndex = tStart;
					tPageSize = (tEnd - tStart)+1;
				}
			}else{
				//都不输入的话，返回从头开始的所有记录
				tExpectedIndex = 0; //does not call absolute
				tPageSize = Integer.MAX_VALUE;
			}
			// In absolute mode the result's page-size field holds the start index and its
			// page-number field the end index, clamped to the last row (total minus one); a start
			// beyond the total returns zero rows and page number 0.
			pResult.setPageSize(tExpectedIndex);
			if(tExpectedIndex > pTotalSize){
				tExpectedIndex = -1; //does not call absolute
				tPageSize = 0;
				pResult.setPageNo(0);
			}else{
				if(tEnd < pTotalSize){
					pResult.setPageNo(tEnd);
				}else{
					pResult.setPageNo(pTotalSize-1);
				}
			}
			if(log.isDebugEnabled()){
				log.debug("absolute:" + isPageAbsolute + ", Start/End:" + pResult.getPageSize() + "/" + pResult.getPageNo());
			}
		}else{
			// Relative example: page 3 of size 10 gives index 20, so reading starts at row 21. A
			// page past the end is pulled back one page at a time: with 25 rows, page 5 gives 40,
			// then page 4 gives 30, then page 3 gives 20, and page 3 is what the result reports.
			tExpectedIndex = (pPageNo-1)*pPageSize;
			while(tExpectedIndex > pTotalSize && pPageNo > 1){
				pPageNo--;
				tExpectedIndex = (pPageNo-1)*pPageSize;
			}
			pResult.setPageNo(pPageNo);
			pResult.setPageSize(tPageSize);
		}
		
		// Index 0, the first page, needs no move because the cursor already sits before the first
		// row.
		if(tExpectedIndex > 0){
			pRs.absolute(tExpectedIndex);
		}
		return tPageSize;
	}
	
	/**
	 * Runs the ALTER or CREATE statements the generator derives from a comparison report under the
	 * configured alter mode, table by table, and returns the sum of their update counts. When the
	 * report says the table is new, primary keys and indexes are created afterwards according to
	 * the configuration. The caller's connection and transaction are used as they are: nothing is
	 * committed or rolled back here, and errors are rethrown as QDaoException.
	 */
	private int alterTableByReport(SchemaCheckReport<IRDBSchema> pReport, ConnectionImpl pConn, DmmDbType pDbType) throws QDaoException {
		int tAlterMode = getQServiceCfg().getAlterMode();
		PreparedStatement tPState = null;
		String tSQL = null;
		SqlTargetEntry tEntryForMsg = null;
		boolean iNew = pReport.isNew();
		if(log.isInfoEnabled()){
			log.info("Start to alterTableByReport, isNew:" + iNew);
		}
		try{
			ISQLGenerator tGen = getSqlGenerator(pDbType);
			Map<String, List<SqlTargetEntry>> tMap = tGen.generateAlterTableSQL(pReport, tAlterMode);
			int tCount = 0;
			for(String tTableName : tMap.keySet()){
				List<SqlTargetEntry> tList = tMap.get(tTableName);
				for(SqlTargetEntry tEntry : tList){
					tEntryForMsg = tEntry;
					tSQL = tEntry.getHandler().getPreparedSQL();
					if(log.isDebugEnabled()){
						if(iNew){
							log.debug("CREATE-TABLE SQL:" + tSQL);
						}else{
							log.debug("ALTER-TABLE SQL:" + tSQL);
						}
					}
					tPState = pConn.getConnection().prepareStatement(tSQL);
					tEntry.getHandler().setIndexValuesForStatement(tPState);
					tCount = tCount + tPState.executeUpdate();
					tPState.close();
				}
			}
			if(log.isInfoEnabled()){
				log.info("AlterTableByReport complete, isNew:" + iNew);
			}
			if(iNew){
				createPKAndIndex(pConn, pDbType, pReport.getTarget());
			}
			return tCount;
		}catch(QIllegalArgumentException e){
			if(log.isErrorEnabled()){
				log.error("Error while generateAlterTableSQL, report:" + pReport, e);
			}
			throw new QDaoException(e, e.getMessage());
		}catch(QSQLException e){
			if(log.isErrorEnabled()){
				log.error("Error while generateAlterTableSQL, report:" + pReport, e);
			}
			throw new QDaoException(e, e.getMessage());
		}catch(SQLException e){
			StringBuilder tMsg = new StringBuilder("Error while alter table, SQL:" + tSQL);
			if(log.isErrorEnabled()){
				log.error(tMsg, e);
			}
			throw new QDaoException(pReport, DaoExceptionCode.DA_SQL_SQL_STATEMENT_ERROR,
					Integer.valueOf(e.getErrorCode()), tEntryForMsg, tMsg.toString() ,e);
		}finally{
			release(tPState);
		}
	}

	/**
	 * Compares a schema with the database and, unless isCheckOnly, brings the database in line: an
	 * equal report needs nothing, a new one creates the tables with their keys and indexes, and
	 * any other must be alterable or a QDaoException carrying the report is thrown. The report is
	 * returned in every case, even after DDL ran; the affected count is only logged.
	 */
	private SchemaCheckReport<IRDBSchema> checkTablesInner(boolean isCheckOnly,
			ConnectionImpl pConn,DmmDbType pDbType,IRDBSchema pSchema) throws QDaoException {
		int tCount = 0;
		SchemaCheckReport<IRDBSchema> tReport = checkTablesPure(pConn, pDbType, pSchema);
		if(!isCheckOnly){
			if(tReport.isEqual()){
				if(log.isInfoEnabled()){
					log.info("Table Schema is completely the same with current models:" + pSchema.getType() + ", no need to alter table.");
				}
			}else if(tReport.isNew()){
				if(log.isInfoEnabled()){
					log.info("Table Schema in DB is completely new model:" + pSchema.getType());
				}
				tCount = createTableByRootModel(pConn,pDbType,pSchema);
			}else{
				if(!tReport.isAbleToAlter()){
					StringBuilder tMsg = new StringBuilder("Table Schema of Entry:").append(pSchema.getType())
							.append(" is unable to be altered, we throw a ERROR REPORT:").append(tReport);
					if(log.isErrorEnabled()){
						log.error(tMsg.toString());
					}
					throw new QDaoException(pSchema, ServiceExceptionCode.SV_CMN_ERROR_REPORT, null, tReport, tMsg.toString());
				}
				//需要更改Alter
				if(log.isInfoEnabled()){
					log.info("Table Schema in DB is needed to be altered to fit new model:" + pSchema.getType());
				}
				tCount = alterTableByReport(tReport,pConn,pDbType);
			}
			if(log.isDebugEnabled()){
				log.debug("Total:" + tCount + " records has been effected by Alter/Create SQLs.");
			}
		}
		return tReport;
	}

	/**
	 * Builds a schema from what the database currently holds and compares it with pSchema,
	 * changing nothing. pSchema is validated first with auto-recovery on, and a failing report is
	 * thrown. The generator returns a map whose key is the check query for the top table and whose
	 * value, when a Map, holds the same structure for next-level tables; only the first key is
	 * used, and an empty map is an error.
	 */
	private SchemaCheckReport<IRDBSchema> checkTablesPure(
			ConnectionImpl pConn, DmmDbType pDbType, IRDBSchema pSchema) throws QDaoException {
		int tAlterMode = getQServiceCfg().getAlterMode();
		
		try{
			//检查Schema是否合格
			ObjectCheckReport tReport = isValid(pSchema, true);
			if(!tReport.isPassed()){
				StringBuilder tMsg = new StringBuilder("Table Schema:").append(pSchema)
						.append(" is invalid, we throw a ERROR REPORT:").append(tReport);
				if(log.isErrorEnabled()){
					log.error(tMsg.toString());
				}
				throw new QDaoException(pSchema, ServiceExceptionCode.SV_CMN_ERROR_REPORT, null, tReport, tMsg.toString());
			}
				
			//生成sql
			ISQLGenerator tSQLGen = getSqlGenerator(pDbType);
			Map<SqlTargetEntry<IRDBSchema>, Object> tMap = tSQLGen.generateCheckSchemaSQL(pSchema, pDbType);
			if(tMap.size() <=0 ){
				throw new QDaoException(tSQLGen.getClass().getSimpleName() + ".generateCheckSchemaSQL()",
						DaoExceptionCode.DA_SQL_ILLEGAL_SQL_ERROR,  SqlTargetEntry.class, null,
						"Generated Check Schema SQL for:" + pSchema + " is not valid, must contains one SqlTargetEntry in returned Map.");
			}
			SqlTargetEntry<IRDBSchema> tEntry = tMap.keySet().iterator().next();
			final Object tValue = tMap.get(tEntry);
			Map tNextMap = null;
			if(tValue instanceof Map){
				tNextMap = (Map)tValue;
			}
			IRDBSchema tBuiltSchema = checkTablesPureInner(tEntry, tNextMap, pConn, pDbType);
			// The comparison produces the report whose isEqual, isNew and isAbleToAlter the
			// callers branch on, using the same alter mode later given to the ALTER generation.
			SchemaCheckReport<IRDBSchema> tSReport = getSchemaFactory().equal(pSchema, tBuiltSchema, false, tAlterMode);
			if(log.isDebugEnabled()){
				log.debug("CheckTables completed, Report:" + tSReport.toStringDetail(3));
			}
			return tSReport;
		}catch(QIllegalArgumentException e){
			if(log.isErrorEnabled()){
				log.error("Error while check Schema:" + pSchema, e);
			}
			throw new QDaoException(e, e.getMessage());
		}catch(QSQLException e){
			if(log.isErrorEnabled()){
				log.error("Error while check Schema:" + pSchema, e);
			}
			throw new QDaoException(e, e.getMessage());
		}
	}

	/**
	 * Runs one table's check query, builds a schema from the result-set metadata under the target
	 * table name, then recurses through pNextLevelMap so the built tree mirrors the expected one.
	 * Keys that are not a SqlTargetEntry with an IRDBSchema target are ignored, and a value that
	 * is not a Map means no deeper level. Each child is stored in the built schema's next-level
	 * map under its table name.
	 */
	private IRDBSchema checkTablesPureInner(
			final SqlTargetEntry<IRDBSchema> pTargetEntry, final Map pNextLevelMap,
			final ConnectionImpl pConn,
			final DmmDbType pDbType) throws QDaoException {
		
		PreparedStatement tPState = null;
		String tSQL = null;
		ResultSet tRS = null;
		IRDBSchema tBuiltSchema = null;
		try{
			tSQL = ((SqlTargetEntry)pTargetEntry).getHandler().getPreparedSQL();
			// A failure of the check query itself is taken to mean the table does not exist, and a
			// dummy schema stands in for it. A driver may already refuse to prepare the query on a
			// missing table, so preparing and binding count as part of it.
			try{
				tPState = pConn.getConnection().prepareStatement(tSQL);
				pTargetEntry.getHandler().setIndexValuesForStatement(tPState);
				tRS = tPState.executeQuery();
				// Only the result set's column metadata is used to rebuild the table's shape; no
				// row is read.
				ResultSetMetaData tData = tRS.getMetaData();
				tBuiltSchema = getSchemaFactory().generateSchema(tData, pTargetEntry.getTarget().getTableName(), pDbType);
				tRS.close();
				tPState.close();
			}catch(SQLException e){
				if(log.isWarnEnabled()){
					log.warn("Table:" + pTargetEntry.getTarget().getTableName() +
							" for Model:" + pTargetEntry.getTarget().getType() + " does not exist in DataSource.");
				}
				tBuiltSchema = getSchemaFactory().newDummySchema(pTargetEntry.getTarget().getTableName(), pDbType);
			}
			
			if(pNextLevelMap != null && pNextLevelMap.size() > 0){
				for(Object tKey : pNextLevelMap.keySet() ){
					Object tValue = pNextLevelMap.get(tKey);
					if( tKey instanceof SqlTargetEntry && ((SqlTargetEntry)tKey).getTarget() instanceof IRDBSchema){
						IRDBSchema tTarget = (IRDBSchema)((SqlTargetEntry)tKey).getTarget();
						IRDBSchema tNext = null;
						Map tNextMap = null;
						if(tValue instanceof Map){
							tNextMap = (Map)tValue;
						}
						tNext = checkTablesPureInner((SqlTargetEntry)tKey, tNextMap, pConn, pDbType);
						tBuiltSchema.getNextLevelSchema().put(tTarget.getTableName(), tNext);
					}
				}
			}
			
			return tBuiltSchema;
		}finally{
			release(tRS);
			release(tPState);
		}
	}

	/**
	 * Commits only when the connection exists and reports itself pooled; otherwise nothing
	 * happens. A failed commit becomes a QDaoException carrying the data source id.
	 */
	private void commit(final ConnectionImpl pConn) throws QDaoException {
		try {
			if(pConn != null && pConn.getConnection() != null && pConn.isPooled()){
				pConn.getConnection().commit();
			}
		} catch (SQLException e) {
			if(log.isErrorEnabled() ){
				log.error("Unable to commit connection, Msg:" + e.getMessage(), e);
			}
			throw new QDaoException(pConn.getDataSourceId(), DaoExceptionCode.DA_SQL_COMMIT_FAILED,null,null, e.getMessage(), e);
		}
	}

	/**
	 * Runs the generator's INSERT statements for the whole graph in list order on the caller's
	 * connection, without committing, and returns the root object's OID as held by the object
	 * after the inserts; no database-generated key is read back.
	 */
	private String createDataObjectInner(QDataGraph pDataGraph, 
			ConnectionImpl pConn, DmmDbType pDbType, IRDBSchema pSchema) throws QDaoException {
		
		PreparedStatement tPState = null;
		SqlTargetEntry tEntry = null;
		String tSQL = null;
		if(log.isInfoEnabled()){
			log.info("Start to create DataObject:" + pDataGraph);
		}
		try{
			List<SqlTargetEntry> tList = getSqlGenerator(pDbType).generateInsertSQL(pDataGraph, pSchema);
			int tCount = 0;
			for(SqlTargetEntry tEntryInList : tList){
				tEntry = tEntryInList;
				tSQL = tEntry.getHandler().getPreparedSQL();
				if(log.isDebugEnabled()){
					log.debug("INSERT-SQL:" + tSQL);
				}
				tPState = pConn.getConnection().prepareStatement(tSQL);
				tEntry.getHandler().setIndexValuesForStatement(tPState);
				tCount = tCount + tPState.executeUpdate();
				tPState.close();
			}
			if(log.isDebugEnabled()){
				log.debug("Create DataObject:" + pDataGraph + " complete, executed statements:" + tCount);
			}
			String tOID = pDataGraph.getRootObject().getOID();
			if(log.isInfoEnabled()){
				log.info("Create DataObject:" + pDataGraph + " successed, OID:" + tOID);
			}
			return tOID;
		}catch(QSQLException e){
			if(log.isErrorEnabled()){
				log.error("Error while create DataObject:" + pDataGraph, e);
			}
			throw new QDaoException(e, e.getMessage());
		}catch(SQLException e){
			StringBuilder tMsg = new StringBuilder("Error while creating DataObject, message:").append(e.getMessage());
			if(log.isErrorEnabled()){
				log.error(tMsg + ", SQL:" + (tEntry.getHandler()).getPreparedSQL(), e);
			}
			throw new QDaoException(pDataGraph, 
					DaoExceptionCode.DA_SQL_SQL_STATEMENT_ERROR,
					Integer.valueOf(e.getErrorCode()), tEntry, tMsg.toString(),e);
		}catch(QIllegalArgumentException e){
			if(log.isErrorEnabled() ){
				log.error("Error while create DataObject:" + pDataGraph, e);
			}
			throw new QDaoException(e, e.getMessage());
		}finally{
			release(tPState);
		}
	}
	
	/**
	 * Creates primary keys and then indexes for a schema, each part only when its configuration
	 * flag is on; the statements run with execute() on the caller's connection and transaction. It
	 * is called after table creation, from createTableByRootModel and from alterTableByReport when
	 * the report is new.
	 */
	private void createPKAndIndex(ConnectionImpl pConn, DmmDbType pDbType, IRDBSchema pSchema) throws QDaoException {
		boolean isCreatePK = getQServiceCfg().isAutoCreatePrimaryKeyWhileCreatingTables();
		boolean isCreateIndex = getQServiceCfg().isAutoCreateIndexWhileCreatingTables();
		PreparedStatement tPState = null;
		SqlTargetEntry tEntry = null;
		String tSQL = null;
		if(log.isInfoEnabled()){
			log.info("Start to createPKAndIndex for Schema:" + pSchema + " isCreate PK/Index:" + isCreatePK + "/" + isCreateIndex);
		}
		try {
			if(isCreatePK){
				List<SqlTargetEntry> tPKList = getSqlGenerator(pDbType).generateCreatePKSQL(pSchema);
				for(SqlTargetEntry tEntryInList : tPKList ){
					tEntry = tEntryInList;
					tSQL = tEntryInList.getHandler().getPreparedSQL();
					if(log.isDebugEnabled() ){
						log.debug("CREATE PK-SQL:" + tSQL);
					}
					tPState = pConn.getConnection().prepareStatement(tSQL);
					tEntryInList.getHandler().setIndexValuesForStatement(tPState);
					tPState.execute();
					tPState.close();
				}
			}
			
			if(isCreateIndex){
				List<SqlTargetEntry> tIndexList = getSqlGenerator(pDbType).generateCreateIndexSQL(pSchema);
				for(SqlTargetEntry tEntryInList : tIndexList ){
					tEntry = tEntryInList;
					tSQL = tEntryInList.getHandler().getPreparedSQL();
					if(log.isDebugEnabled()){
						log.debug("CREATE INDEX-SQL:" + tSQL);
					}
					tPState = pConn.getConnection().prepareStatement(tSQL);
					tEntryInList.getHandler().setIndexValuesForStatement(tPState);
					tPState.execute();
					tPState.close();
				}
			}
			if(log.isInfoEnabled()){
				log.info("CreatePKAndIndex complete for Schema:" + pSchema + " isCreate PK/Index:" + isCreatePK + "/" + isCreateIndex);
			}
		} catch (QIllegalArgumentException e) {
			if(log.isErrorEnabled()){
				log.error("Error while generateCreateSQL of PK/Index for Model:" + pSchema.getType(), e);
			}
			throw new QDaoException(e, e.getMessage());
		} catch (QSQLException e) {
			if(log.isErrorEnabled()){
				log.error("Error while generateCreateSQL of PK/Index for Model:" + pSchema.getType(), e);
			}
			throw new QDaoException(e, e.getMessage());
		}catch(SQLException e){
			StringBuilder tMsg = new StringBuilder("Error while creating PK/Index for Model, message:").append(e.getMessage());
			if(log.isErrorEnabled()){
				log.error(tMsg + ", SQL:" + tSQL, e);
			}
			throw new QDaoException(ExceptionHelper.toSerializableForThrow(pSchema.getType()), 
					DaoExceptionCode.DA_SQL_SQL_STATEMENT_ERROR,Integer.valueOf(e.getErrorCode()), tEntry, tMsg.toString() ,e);
		}finally{
			release(tPState);
		}
	}
	
	/**
	 * Creates the tables for a schema tree from the generator's CREATE statements, then its keys
	 * and indexes, and returns the number of CREATE statements run rather than a row count. The
	 * two flags read at the start are only logged; createPKAndIndex reads the configuration again
	 * itself.
	 */
	private int createTableByRootModel(final ConnectionImpl pConn, final DmmDbType pDbType,
			final IRDBSchema pSchema) throws QDaoException {
		boolean isCreatePK = getQServiceCfg().isAutoCreatePrimaryKeyWhileCreatingTables();
		boolean isCreateIndex = getQServiceCfg().isAutoCreateIndexWhileCreatingTables();
		
		PreparedStatement tPState = null;
		SqlTargetEntry tEntry = null;
		String tSQL = null;
		if(log.isInfoEnabled()){
			log.info("Start to create Table by Model:" + pSchema + ", isCreate PK:" + isCreatePK + ", isCreate Index:" + isCreateIndex);
		}
		try{
			List<SqlTargetEntry> tList = getSqlGenerator(pDbType).generateCreateTableSQL(pSchema);
			int tCount = 0;
			for(SqlTargetEntry tEntryInList : tList){
				tEntry = tEntryInList;
				tSQL = tEntryInList.getHandler().getPreparedSQL();
				if(log.isDebugEnabled()){
					log.debug("CREATE TABLE-SQL:" + tSQL);
				}
				tPState = pConn.getConnection().prepareStatement(tSQL);
				tEntryInList.getHandler().setIndexValuesForStatement(tPState);
				tPState.execute();
				tPState.close();
				tCount = tCount+1;
			}
			
			createPKAndIndex(pConn, pDbType, pSchema);
			
			if(log.isInfoEnabled()){
				log.info("Create Table for Model:" + pSchema.getType() + " successed.");
			}
			return tCount;
		}catch(QIllegalArgumentException e){
			if(log.isErrorEnabled() ){
				log.error("Error while create Table for Model:" + pSchema.getType(), e);
			}
			throw new QDaoException(e, e.getMessage());
		}catch(QSQLException e){
			if(log.isErrorEnabled() ){
				log.error("Error while create Table for Model:" + pSchema.getType(), e);
			}
			throw new QDaoException(e, e.getMessage());
		}catch(SQLException e){
			StringBuilder tMsg = new StringBuilder("Error while creating Table for Model, message:").append(e.getMessage());
			if(log.isErrorEnabled()){
				log.error(tMsg + ", SQL:" + tSQL, e);
			}
			throw new QDaoException(ExceptionHelper.toSerializableForThrow(pSchema.getType()), 
					DaoExceptionCode.DA_SQL_SQL_STATEMENT_ERROR,Integer.valueOf(e.getErrorCode()), tEntry, tMsg.toString() ,e);
		}finally{
			release(tPState);
		}
	}
	
	/**
	 * Loads exactly one object by primary key, on pConn when given or else on a connection opened
	 * and released here. It refuses an OID that QObjecDaoController marks unreadable, queries with
	 * one EQUAL condition on the primary key, no paging and isCrossVersions true, so rows of any
	 * model version match, and throws not-found unless exactly one object comes back. isNewConn
	 * records ownership: only a connection opened here is rolled back or released.
	 */
	private AbsDataObject findDataObjectByPK(
			final Serializable pPK,
			final AbsBizModel pCompleteModel,
			final Collection<String> pToSelectedProps,
			final boolean isShallow,
			final boolean isReference,
			final IQDataSource pDataSource,
			ConnectionImpl pConn,
			final boolean isUseSpecifiedModelIfCrossVerson, boolean isRootOnly) throws QDaoException {
		if(log.isInfoEnabled()){
			log.info("Start to find DataObject By PK:" + pPK + ", Model:" + pCompleteModel + " from DataSource:" + pDataSource + ", conn:" + pConn);
		}
		// The readability check runs before the schema or connection is touched, so a locked
		// object fails at once; pPK must be non-null because its string form is the lock key.
		if(!QObjecDaoController.getInstance().isReadable(pPK.toString())){
			String tMsg = " DataObject:" + pPK + " has been lock by other Transaction, unable to READ it.";
			throw new QDaoException(pPK, DaoExceptionCode.DA_RDB_HAS_BEEN_LOCK, null, null, tMsg);
		}
		
		DmmDbType tType = getDbType(pDataSource);
		IRDBSchema tSchema = getSchemaFactory().generateSchema(pCompleteModel,tType,false,true, isRootOnly);
		ConnectionImpl tConn = null;
		boolean isNewConn = false;
		List<QueryCondition> tConds = new ArrayList<QueryCondition>();
		QueryCondition tCond = new QueryCondition(tSchema.getPrimaryKey(), QueryOperatorType.EQUAL,pPK);
		tConds.add(tCond);
		if(pConn == null){
			tConn = getConnection(pDataSource);
			isNewConn = true;
		}else{
			tConn = pConn;
		}
		try{
			ListResultsTO<AbsDataObject> tResult = findDataObjects(pCompleteModel,tSchema,
					pToSelectedProps,tConds,null,tConn, isShallow, isReference, pDataSource,
					0,0,true,false, isUseSpecifiedModelIfCrossVerson, isRootOnly, tType);
			if(tResult.getResults().size() != 1){
				StringBuilder tBuilder = new StringBuilder("Unable to find DataObject by PK:").append(pPK).append(", Model:")
						.append(pCompleteModel);
				if(log.isErrorEnabled()){
					log.error(tBuilder);
				}
				throw new QDaoException(pCompleteModel, DaoExceptionCode.DA_CMN_OBJECT_NOT_FOUND,
						pCompleteModel.getInstanceClass(), pPK, tBuilder.toString() );
			}
			AbsDataObject tObj = tResult.getResults().get(0);
			if(log.isDebugEnabled()){
				log.info("Find DataObject By PK:" + pPK + ", Model:" + pCompleteModel + " from DataSource:" + 
						pDataSource + ", successed, Object:" + tObj.toStringDetail(tObj.getNextLevelSpaceCount()));
			}else if(log.isInfoEnabled()){
				log.info("Find DataObject By PK:" + pPK + ", Model:" + pCompleteModel + " from DataSource:" + 
						pDataSource + ", successed.");
			}
			return tObj;
		}catch(QDaoException e){
			if(isNewConn){
				rollback(tConn);
			}
			throw e;
		}catch(RuntimeException e){
			if(log.isErrorEnabled()){
				log.error("Unexpected Exception occured:" + e.getMessage(), e);
			}
			if(isNewConn){
				rollback(tConn);
			}
			throw e;
		}finally{
			if(isNewConn){
				release(tConn);
			}
		}
	}

	/**
	 * Loads objects of one schema in two phases. First the schema's own table is queried,
	 * optionally counted and paged, and each row becomes a QBizObject filled from the selected
	 * columns. Then, for every object and every next-level schema not filtered out, the children
	 * are loaded: many-valued simple values from their own table, contained models by a recursive
	 * call, and bridged references by loading each referenced object by primary key. All
	 * statements run on pConn and no transaction is ended here.
	 */
	private ListResultsTO<AbsDataObject> findDataObjects(final AbsBizModel pModel,
			final IRDBSchema pSchema,
			final Collection<String> pToSelectPropertyNames,
			final Collection<QueryCondition> pConditions,
			final Map<String,Boolean> pOrderByPropertyNames,
			final ConnectionImpl pConn, //只对当前数据源进行查询
			final boolean isShallow,//不再自动对下级进行查询
			final boolean isReference,//自动把关联表也查询
			final IQDataSource pCurrentDS,
			final int pPageSize,
			final int pPageNo,
			final boolean isCrossVersions,
			final boolean isPageAbsolute, 
			final boolean isUseSpecifiedModelIfCrossVerson, boolean isRootOnly, DmmDbType pDbType) throws QDaoException {
		
		if(log.isDebugEnabled()){
			StringBuilder tMsg = new StringBuilder("Start to findDataObjects, Schema:").append(pSchema).
					append(StaticHelper.SYS_LINE_SEPARATOR).append(" from DataSource:").append(pCurrentDS).append(" isShallow:").append(isShallow)
					.append(", isReference:").append(isReference).append(", isCrossVersions:").append(isCrossVersions).append(
							StaticHelper.SYS_LINE_SEPARATOR);
			if(pConditions != null && pConditions.size() > 0){
				tMsg.append("----Conditions:").append(StaticHelper.SYS_LINE_SEPARATOR);
				for(QueryCondition tCond : pConditions){
					tMsg.append("        ").append(tCond).append(StaticHelper.SYS_LINE_SEPARATOR);
				}
			}
			log.debug(tMsg);
		}
		
		// With no property filter narrowCols returns null and every schema column is read; with a
		// filter, columns without a property id are still selected because true is passed.
		List<IColMetaData> tToSelectCols = narrowCols(pToSelectPropertyNames,pSchema, true);
		Map<IColMetaData,Boolean> tOrderByCols = narrowOrderByCols(pOrderByPropertyNames,pSchema, false, pDbType);
		
		List<QueryCondition<IColMetaData>> tConditions = null;
		IColMetaData tBizModelCol = getSchemaFactory().getModelRefKey(pSchema);
		// The model-version condition is added whenever the schema has a model reference column
		// and cross-version reading is off; the public list method also requires a non-null model
		// OID.
		if(!isCrossVersions && tBizModelCol != null){
			//只查询指定版本的Model
			List<QueryCondition> tTempConds = addKeyCondition(pConditions,pModel.getOID(),tBizModelCol);
			tConditions = narrowConditions(tTempConds,pSchema);
		}else{
			tConditions = narrowConditions(pConditions,pSchema);
		}
		
		if(log.isDebugEnabled()){
			StringBuilder tMsg = new StringBuilder("Start to findDataObjects, conditions after narrow:");
			if(pConditions != null && pConditions.size() > 0){
				tMsg.append("----Conditions:").append(StaticHelper.SYS_LINE_SEPARATOR);
				for(QueryCondition tCond : pConditions){
					tMsg.append("        ").append(tCond).append(StaticHelper.SYS_LINE_SEPARATOR);
				}
			}
			log.debug(tMsg);
		}
		
		ListResultsTO<AbsDataObject> tResult = new ListResultsTO<AbsDataObject>();
		tResult.setResults(new ArrayList<AbsDataObject>());
		SqlTargetEntry tEntry = null;
		String tSQL = null;
		PreparedStatement tPState = null;
		ResultSet tRS = null;
		boolean isUsePage = isUsePage(pPageNo,pPageSize,isPageAbsolute);
		
		try{
			int tTotalSize = -1;
			if(isUsePage){
				tEntry = getSqlGenerator(pSchema.getDBType()).generateSelectCountSQL(pSchema, tConditions);
				tSQL = tEntry.getHandler().getPreparedSQL();
				if(log.isDebugEnabled()){
					log.debug("SELECT COUNT-SQL:" + tSQL);
				}
				tPState = pConn.getConnection().prepareStatement(tSQL);
				tEntry.getHandler().setIndexValuesForStatement(tPState);
				tRS = tPState.executeQuery();
				if(tRS.next()){
					tTotalSize = tRS.getInt("CNT");
				}else{
					StringBuilder tMsg = new StringBuilder("Nothing was selected by Counting for DataObject, SQL:").append(tSQL);
					if(log.isErrorEnabled()){
						log.error(tMsg);
					}
					throw new QDaoException(pSchema, DaoExceptionCode.DA_SQL_ILLEGAL_SQL_ERROR, null, tSQL, tMsg.toString());
				}
				tRS.close();
				tPState.close();
			}
			
			tEntry = getSqlGenerator(pSchema.getDBType()).generateSelectSQL(pSchema,tToSelectCols,tConditions,tOrderByCols);
			tSQL = tEntry.getHandler().getPreparedSQL();
			if(log.isDebugEnabled()){
				log.debug("QUERY-SQL:" + tSQL);
			}
			tPState = pConn.getConnection().prepareStatement(tSQL);
			tEntry.getHandler().setIndexValuesForStatement(tPState);
			tRS = tPState.executeQuery();
			
			int tPageSize = absolute(tRS,tTotalSize,pPageSize,pPageNo,isPageAbsolute,tResult,isUsePage);
			for(int tCount=0;tRS.next() && tCount < tPageSize;tCount++){
				QBizObject tBizObj = null;
				// When rows of several model versions are read and the caller did not ask for the
				// given model, each row's model reference column picks the model used to build the
				// object: the given model when the OIDs match, otherwise one from
				// DModelSingltonMap, taken from its converted-entity cache for root-only reads or
				// through the entity found for the row's RefRecord.
				if(!isUseSpecifiedModelIfCrossVerson && isCrossVersions && tBizModelCol != null){
					String tBizModelOID = tRS.getString(tBizModelCol.getColumnName());
					if(!pModel.getOID().equals(tBizModelOID)){
						try {
							if(isRootOnly){
								AbsBizModel tModel = DModelSingltonMap.getInstance().fetchConvertedEtyFromCache(tBizModelOID);
								tBizObj = new QBizObject(tModel);
							}else{
								Class<? extends AbsCmItem> tClazz = OrmTypeHelper.findCmItemClassByObject(pModel);
								RefRecord tRecord = new RefRecord(tClazz, tBizModelOID);
								AbsEntity tEntity = DModelSingltonMap.getInstance().findEntityByRefRecord(tRecord, true);
								tBizObj = new QBizObject(tEntity.getEntityModel());
							}
						} catch (QBizLogicException e) {
							throw new QDaoException(e, e.getMessage());
						} catch (QServiceException e) {
							throw new QDaoException(e, e.getMessage());
						}
					}else{
						tBizObj = new QBizObject(pModel);
					}
				}else{
					tBizObj = new QBizObject(pModel);
				}
				
				List<IColMetaData> tCols = null;
				if(tToSelectCols != null && tToSelectCols.size() > 0){
					tCols = tToSelectCols;
				}else{
					tCols = pSchema.getColumns();
				}
				for(IColMetaData tCol : tCols){
					// The schema factory reads each chosen column from the current row and sets
					// the matching value on the object, converting through the database type's
					// field converter.
					getSchemaFactory().setInstanceValue(tRS, tCol, tBizObj, pSchema.getDBType().getFieldConverter());
				}
				tResult.getResults().add(tBizObj);
			}
			tRS.close();
			tPState.close();
			
			if(isUsePage){
				tResult.setTotalSize(tTotalSize);
			}else{
				tResult.setTotalSize(tResult.getResults().size());
			}
			if(log.isDebugEnabled()){
				log.debug("-----findDataObjects, result size:" + tResult.getResults().size() + ", total size:" + tResult.getTotalSize());
			}
		}catch(QIllegalArgumentException e){
			if(log.isErrorEnabled()){
				log.error("Error while findDataObjects, Msg:" + e.getMessage(), e);
			}
			throw new QDaoException(e,e.getMessage());
		} catch (QSQLException e) {
			if(log.isErrorEnabled()){
				log.error("Error while findDataObjects, Msg:" + e.getMessage(), e);
			}
			throw new QDaoException(e,e.getMessage());
		}catch(SQLException e) {
			StringBuilder tMsg = new StringBuilder("Error while selecting DataObject, SQL:").append(tSQL).append(", Msg:").append(e.getMessage());
			if(log.isErrorEnabled()){
				log.error(tMsg, e);
			}
			throw new QDaoException(pModel, DaoExceptionCode.DA_SQL_SQL_STATEMENT_ERROR,
					Integer.valueOf(e.getErrorCode()), tEntry, tMsg.toString(), e);
		} catch (QDomainException e) {
			if(log.isErrorEnabled()){
				log.error("Error while findDataObjects, Msg:" + e.getMessage(), e);
			}
			throw new QDaoException(e,e.getMessage());
		} finally{
			release(tRS);
			release(tPState);
		}
		
		if(log.isDebugEnabled()){
			log.debug("-----fetch DataObject only complete:" + tResult.getResults() + ", total size:" + tResult.getTotalSize());
		}
		
		SqlTargetEntry tSubEntry = null;
		String tSubSQL = null;
		PreparedStatement tSubPState = null;
		ResultSet tSimpleRS = null;
		try{
			//逐一检查下级表
			for(AbsDataObject tSelected : tResult.getResults()){
				if(log.isDebugEnabled()){
					log.debug("-----start to fetch Next Schema for DataObject:" + tSelected);
				}
				// The filter compares next-level keys with the caller's names, so the collection
				// holds property ids; a null or empty filter loads every next level.
				for(String tPropertyId : pSchema.getNextLevelSchema().keySet()){
					//过滤界面选中的属性
					if(pToSelectPropertyNames != null && pToSelectPropertyNames.size() > 0){
						if(!pToSelectPropertyNames.contains(tPropertyId)){
							//界面没有选中，则继续循环
							if(log.isDebugEnabled()){
								log.debug("-----Property:" + tPropertyId + " was not in selection list, we continue to next one.");
							}
							continue;
						}
					}
					IRDBSchema tNextSchema = pSchema.getNextLevelSchema().get(tPropertyId);
					if(log.isDebugEnabled()){
						log.debug("-----start to fetch Next Schema:" + tNextSchema);
					}
					// An appended next-level table with a reverse foreign key holds the values of
					// a many-valued simple property; it is read by reverse key = object OID and
					// filled whatever isShallow says.
					if(tNextSchema.isAppend() && tNextSchema.getReverseForiegnKey() != null){
						if(log.isDebugEnabled()){
							log.debug("-----fetch Many-Valued SimpleDataType property for DataObject:" + tSelected + ", Property:" + tPropertyId);
						}
						
						List<QueryCondition<IColMetaData>> tConds = new ArrayList<QueryCondition<IColMetaData>>();
						QueryCondition<IColMetaData> tCond = new QueryCondition<IColMetaData>(tNextSchema.getReverseForiegnKey(),
								QueryOperatorType.EQUAL,tSelected.getOID());
						tConds.add(tCond);
						
						tSubEntry = getSqlGenerator(tNextSchema.getDBType()).generateSelectSQL(tNextSchema, null, tConds, null);
						tSubSQL = tSubEntry.getHandler().getPreparedSQL();
						if(log.isDebugEnabled()){
							log.debug("QUERY-SUB_SIMPLE SQL:" + tSubSQL);
						}
						tSubPState = pConn.getConnection().prepareStatement(tSubSQL);
						tSubEntry.getHandler().setIndexValuesForStatement(tSubPState);
						tSimpleRS = tSubPState.executeQuery();
						List<Object> tList = getSchemaFactory().setInstanceValuesForManyValuedSimpleData(tPropertyId, tNextSchema, tSimpleRS, tSelected);
						tSimpleRS.close();
						tSubPState.close();
						if(log.isDebugEnabled()){
							log.debug("-----fetch Many-Valued SimpleDataType property for DataObject:" + tSelected + ", Property:" + tPropertyId 
									+ ", result:" + tList);
						}
					}else if(!isShallow && tNextSchema.getType() instanceof AbsBizModel){
						
						// A bridge table with a primary key is followed only when isReference is
						// on; its rows give references that are resolved to entities and loaded by
						// primary key, each result appended to the object's own list for the
						// property.
						if(tNextSchema.isBridge() && isReference && tNextSchema.getPrimaryKey() != null){
							//不作为级联或者删除处理，使用关联表连接不同模块形成关联
							if(log.isDebugEnabled()){
								log.debug("-----fetch Bridge Table Data for DataObject:" + tSelected + ", Property:" + tPropertyId);
							}
							List tValueList = tSelected.getList(tPropertyId);
							
							List<QueryCondition<IColMetaData>> tConds = new ArrayList<QueryCondition<IColMetaData>>();
							QueryCondition<IColMetaData> tCond = new QueryCondition<IColMetaData>(tNextSchema.getReverseForiegnKey(),
									QueryOperatorType.EQUAL,tSelected.getOID());
							tConds.add(tCond);
							
							tSubEntry = getSqlGenerator(tNextSchema.getDBType()).generateSelectSQL(tNextSchema, null, tConds, null);
							tSubSQL = tSubEntry.getHandler().getPreparedSQL();
							tSubPState = pConn.getConnection().prepareStatement(tSubSQL);
							tSubEntry.getHandler().setIndexValuesForStatement(tSubPState);
							if(log.isDebugEnabled()){
								log.debug("QUERY-SUB_MODEL SQL:" + tSubSQL);
							}
							tSimpleRS = tSubPState.executeQuery();
							
							List<RefRecord> tList = getSchemaFactory().getReferenceKeyFromSQLForBridgeTable(tPropertyId, tNextSchema, tSimpleRS, 
									((AbsBizModel)tNextSchema.getType()).getClass());
							tSimpleRS.close();
							tSubPState.close();
							// The property's type is switched once, to the model of the first
							// referenced entity, before the loaded objects are added.
							boolean tIsPropertyTypeResetted = false;
							for(RefRecord tRecord : tList ){
								AbsEntity tEntity = DModelSingltonMap.getInstance().findEntityByRefRecord(tRecord, true);
								Property tProp = tSelected.getProperty(tPropertyId);
								if(!tIsPropertyTypeResetted && tProp instanceof AbsProperty){
									((AbsProperty)tProp).setType(tEntity.getEntityModel());
									tIsPropertyTypeResetted = true;
								}
								AbsDataObject tObj = null;
								// A referenced object in the same data source, or both null, is
								// loaded on pConn inside this transaction; one in another data
								// source gets null, so the nested lookup opens and releases its
								// own connection.
								if((pCurrentDS != null && pCurrentDS.equals(tEntity.getDataSource())) 
										|| (pCurrentDS == null && tEntity.getDataSource() == null)){
									tObj = this.findDataObjectByPK(tRecord.getRefOID(), tEntity.getEntityModel(), 
											null, isShallow, isReference, tEntity.getDataSource(), pConn, false,isRootOnly);
								}else{
									tObj = this.findDataObjectByPK(tRecord.getRefOID(), tEntity.getEntityModel(), 
											null, isShallow, isReference, tEntity.getDataSource(), null, false, isRootOnly);
								}
								tValueList.add(tObj);
							}
							if(log.isDebugEnabled()){
								log.debug("-----fetch Bridge Table Data for DataObject:" + tSelected + ", Property:" + tPropertyId 
										+ " result:" +tValueList);
							}
						}else if(!tNextSchema.isBridge() && tNextSchema.getReverseForiegnKey() != null){
							//Many-Valued Contained Model or Single-Valued Contained Model
							
							if(log.isDebugEnabled()){
								log.debug("-----fetch Contained Table Data for DataObject:" + tSelected + ", Property:" + tPropertyId);
							}
							// A contained child is queried by rewriting the parent's conditions:
							// any condition whose column name matches the child's primary key is
							// dropped, one on the reverse key is set to the parent OID, and one is
							// appended if missing. Conditions on columns the child lacks are later
							// dropped by narrowConditions. The recursive call reads without paging
							// and with cross-version reading off, passing the order-by names
							// through.
							List<QueryCondition> tNewConds = replaceKeyCondition(pConditions,tSelected.getOID(),
									tNextSchema.getReverseForiegnKey(), tNextSchema.getPrimaryKey());
							ListResultsTO<AbsDataObject> tSubList = findDataObjects((AbsBizModel)tNextSchema.getType(), tNextSchema, 
									null, tNewConds, pOrderByPropertyNames, pConn, isShallow, isReference, pCurrentDS, 0, 0, false, false, false, isRootOnly, pDbType);
							// A many-valued property gets every child; a single-valued one is set
							// to the first child only and left unset when none is found.
							if(tNextSchema.getContainedProperty().isMany()){
								List tValueList = tSelected.getList(tPropertyId);
								tValueList.addAll(tSubList.getResults());
								if(log.isDebugEnabled()){
									log.debug("-----fetch Contained Table Data for Many-Valued DataObject:" + tSelected + ", Property:" + tPropertyId 
											+ " results:" + tValueList);
								}
							}else{
								if(tSubList.getResults().size() > 0){
									AbsDataObject tOneObj = tSubList.getResults().get(0);
									tSelected.set(tPropertyId, tOneObj);
									if(log.isDebugEnabled()){
										log.debug("-----fetch Contained Table Data for Single-Valued DataObject:" + tSelected + ", Property:" + tPropertyId 
												+ " result:" + tOneObj);
									}
								}
							}
						}else{
							if(log.isDebugEnabled()){
								log.debug("unable to find Data for next level S chema:" + tNextSchema);
							}
						}
					}
				}
				if(log.isDebugEnabled()){
					log.debug("-----complete fetch Next Schema for DataObject:" + tSelected);
				}
			}
		} catch (QIllegalArgumentException e) {
			if(log.isErrorEnabled()){
				log.error("Error while findDataObjects next level Schema, Msg:" + e.getMessage(), e);
			}
			throw new QDaoException(e,e.getMessage());
		} catch (QSQLException e) {
			if(log.isErrorEnabled()){
				log.error("Error while findDataObjects next level Schema, Msg:" + e.getMessage(), e);
			}
			throw new QDaoException(e,e.getMessage());
		}catch (SQLException e) {
			StringBuilder tMsg = new StringBuilder("Error while selecting DataObject, SQL:").append(tSubSQL).append(", Msg:").append(e.getMessage());
			if(log.isErrorEnabled()){
				log.error(tMsg, e);
			}
			throw new QDaoException(pModel, DaoExceptionCode.DA_SQL_SQL_STATEMENT_ERROR,
					Integer.valueOf(e.getErrorCode()), tSubEntry, tMsg.toString(), e);
		} catch (QServiceException e) {
			if(log.isErrorEnabled()){
				log.error("Error while findDataObjects next level Schema, Msg:" + e.getMessage(), e);
			}
			throw new QDaoException(e,e.getMessage());
		} catch (QBizLogicException e) {
			if(log.isErrorEnabled()){
				log.error("Error while findDataObjects next level Schema, Msg:" + e.getMessage(), e);
			}
			throw new QDaoException(e,e.getMessage());
		}finally{
			release(tSimpleRS);
			release(tSubPState);
		}
		
		return tResult;
	}
		
	/**
	 * Runs one reference query and appends a ReferencedRecord per row to pResult, reading the
	 * columns REF_OID, REF_ID, REF_NAME, REF_CLASS and REF_VER, which the generated SQL must
	 * provide under those aliases. The REF_CLASS value is loaded with Class.forName and cached by
	 * name, so a repeated class is loaded once per cache. An entry with no handler or a blank SQL
	 * is skipped with a warning and adds nothing.
	 */
	private void findRefRecordInner(final SqlTargetEntry<Serializable> pRefEntry, 
			final ConnectionImpl pConn,
			final List<ReferencedRecord> pResult,
			final Map<String,Class<?>> pClassCache) throws QDaoException{

		if(pRefEntry == null || pRefEntry.getHandler() == null || pRefEntry.getHandler().getPreparedSQL() == null 
				|| pRefEntry.getHandler().getPreparedSQL().trim().length() <= 0){
			if(log.isWarnEnabled()){
				log.warn("SQL for findRefRecordInner is not valid, we ignore this SqlTargetEntry!");
			}
		}else{
			Map<String,Class<?>> tClassCache = pClassCache == null ? new HashMap<String,Class<?>>() : pClassCache;
			String tClazz = null;
			String tSQL = pRefEntry.getHandler().getPreparedSQL();
			PreparedStatement tPStmt = null;
			ResultSet tRS = null;
			try{
				if(log.isDebugEnabled()){
					log.debug("QUERY-REF RECORD SQL:" + tSQL);
				}
				tPStmt = pConn.getConnection().prepareStatement(tSQL);
				pRefEntry.getHandler().setIndexValuesForStatement(tPStmt);
				tRS = tPStmt.executeQuery();
				while(tRS.next()){
					String tOID = tRS.getString("REF_OID");
					String tId = tRS.getString("REF_ID");
					String tName = tRS.getString("REF_NAME");
					tClazz = tRS.getString("REF_CLASS");
					int tVer = tRS.getInt("REF_VER");
					Class tCls = tClassCache.get(tClazz);
					if(tCls == null){
						tCls = Class.forName(tClazz);
						tClassCache.put(tClazz, tCls);
					}
					ReferencedRecord tRcd = new ReferencedRecord(pRefEntry.getTarget(), tCls, tId);
					tRcd.setName(tName);
					tRcd.setOid(tOID);
					tRcd.setVersion(tVer);
					pResult.add(tRcd);
				}
				tRS.close();
				tPStmt.close();
			} catch (SQLException e) {
				StringBuilder tMsg = new StringBuilder("Error while checking isReferencedByProcess for DataObject, SQL:")
						.append(tSQL).append(", Msg:").append(e.getMessage());
				if(log.isErrorEnabled()){
					log.error(tMsg, e);
				}
				throw new QDaoException(pRefEntry.getTarget(), DaoExceptionCode.DA_SQL_SQL_STATEMENT_ERROR,
						Integer.valueOf(e.getErrorCode()), pRefEntry, tMsg.toString(), e);
			} catch (ClassNotFoundException e) {
				StringBuilder tMsg = new StringBuilder("Class:").append(tClazz).append(" not found while checking isReferencedByProcess for DataObject, Msg:").append(e.getMessage());
				if(log.isErrorEnabled()){
					log.error(tMsg, e);
				}
				throw new QDaoException(tClazz, OtherExceptionCode.OT_CMN_CLASS_NOT_FOUND, Class.class, null, tMsg.toString(), e);
			}finally{
				release(tRS);
				release(tPStmt);
			}
		}
	}
	
	/**
	 * The connection, database type, metadata factory, schema factory and SQL generator all come
	 * from the RDBDaoProvider singleton on each call; the service configuration comes from
	 * QDaoProvider instead.
	 */
	private ConnectionImpl getConnection(IQDataSource pDataSource) throws QDaoException{
		return RDBDaoProvider.getInstance().getConnection(pDataSource);
	}
	
	private DmmDbType getDbType(IQDataSource pDataSource) throws QDaoException{
		return RDBDaoProvider.getInstance().getDbType(pDataSource);
	}
	
	private IMetaDataFactory getMetaDataFactory(){
		return RDBDaoProvider.getInstance().getMetaDataFactory();
	}
	
	private ServiceConfig getQServiceCfg(){
		return QDaoProvider.getInstance().getConfig();
	}
	
	private ISchemaFactory getSchemaFactory() {
		return RDBDaoProvider.getInstance().getSchemaFactory();
	}
	
	private ISQLGenerator getSqlGenerator(DataBaseType pDbType) throws QDaoException{
		return RDBDaoProvider.getInstance().getMetaDataFactory().getSqlGenerator(pDbType);
	}
	
	/**
	 * Runs each duplicate-check query the generator builds for the graph; each must return one row
	 * with a CNT column, and an entry whose count is above zero adds its target object to the
	 * result. A query returning no row is an error. The caller's connection is used and left open.
	 */
	private List<AbsDataObject> isDuplicateInner(QDataGraph pDataGraph, ConnectionImpl pConn, DmmDbType pDbType
			,IRDBSchema pSchema, boolean isForCreate) throws QDaoException {
		List<AbsDataObject> tResult = new ArrayList<AbsDataObject>();
		PreparedStatement tPState = null;
		SqlTargetEntry tEntry = null;
		String tSQL = null;
		ResultSet tRS = null;
		if(log.isInfoEnabled()){
			log.info("Start to check duplication for DataObject:" + pDataGraph);
		}
		try{
			List<SqlTargetEntry<AbsDataObject>> tChkSQLList = getSqlGenerator(pDbType)
					.generateCheckDuplicateSQL(pDataGraph, pSchema, isForCreate);
			for(SqlTargetEntry<AbsDataObject> tEntryInList : tChkSQLList){
				tEntry = tEntryInList;
				tSQL = ((SqlTargetEntry)tEntryInList).getHandler().getPreparedSQL();
				if(log.isDebugEnabled()){
					log.debug("CHECK-DUPLICATE SQL:" + tSQL);
				}
				tPState = pConn.getConnection().prepareStatement(tSQL);
				tEntry.getHandler().setIndexValuesForStatement(tPState);
				tRS = tPState.executeQuery();
				if(tRS.next()){
					int tExistedCount = tRS.getInt("CNT");
					if(tExistedCount > 0){
						tResult.add(tEntryInList.getTarget());
					}
				}else{
					StringBuilder tMsg = new StringBuilder("Nothing was selected by Counting for DataObject, SQL:").append(tSQL);
					if(log.isErrorEnabled()){
						log.error(tMsg);
					}
					throw new QDaoException(pDataGraph, DaoExceptionCode.DA_SQL_SQL_STATEMENT_ERROR, null, tEntry, tMsg.toString());
				}
				tRS.close();
				tPState.close();
			}
			if(log.isInfoEnabled()){
				log.info("Check duplication for DataObject:" + pDataGraph + " complete, duplicate object size:" + tResult.size());
			}
			return tResult;
		} catch (QIllegalArgumentException e) {
			if(log.isErrorEnabled()){
				log.error("Error while checking duplication DataObject:" + pDataGraph, e);
			}
			throw new QDaoException(e,e.getMessage());
		} catch (QSQLException e) {
			if(log.isErrorEnabled()){
				log.error("Error while checking duplication DataObject:" + pDataGraph, e);
			}
			throw new QDaoException(e,e.getMessage());
		}catch(SQLException e){
			StringBuilder tMsg = new StringBuilder("Error while checking duplication DataObject, SQL:")
					.append(tSQL).append(", Msg:").append(e.getMessage());
			if(log.isErrorEnabled()){
				log.error(tMsg, e);
			}
			throw new QDaoException(pDataGraph, DaoExceptionCode.DA_SQL_SQL_STATEMENT_ERROR,
					Integer.valueOf(e.getErrorCode()), tEntry, tMsg.toString(), e);
		}finally{
			release(tRS);
			release(tPState);
		}
	}
	
	/**
	 * Decides whether counting and cursor positioning are needed. Relative mode needs a page
	 * number and size both above zero, so 0 and 0 read everything; absolute mode needs a start of
	 * at least zero and an end not below it, so start 0 and end 0 page to a single row.
	 */
	private boolean isUsePage(int pPageNo, int pPageSize, boolean isPageAbsolute) {
		boolean isUsePage = false;
		if(isPageAbsolute){
			isUsePage = (pPageSize >= 0 && pPageNo >= pPageSize);
		}else{
			isUsePage = (pPageNo > 0 && pPageSize > 0);
		}
		if(log.isDebugEnabled()){
			log.debug("---isUsePage:" + isUsePage);
		}
		return isUsePage;
	}
	
	/**
	 * @param pDBType 可以为NULL
	 */
	private ObjectCheckReport isValid(final IColMetaData pColMetaData, final DmmDbType pDBType, final boolean isAutoRecoverIfPossible) {
		
		// Validates one column definition and returns a report: nine pairs of key roles that may
		// not share a column (a foreign key may still be unique), the column name against reserved
		// words, naming rules and length when the database type is known, scale and precision
		// against the type's limits from the metadata factory, and scale against precision.
		ObjectCheckReport tReport = null;
		if(pColMetaData == null){
			if(log.isDebugEnabled()){
				log.debug("IColMetaData to check is null, nothing to do~");
			}
			return ObjectCheckReport.NOTHING_TO_CHECK_REPORT;
		}
		if(log.isInfoEnabled()){
			log.info("Start to validate IColMetaData:" + pColMetaData);
		}
		tReport = new ObjectCheckReport<IColMetaData>(pColMetaData);
		
		//检查Key属性不能衝突
		if(pColMetaData.isForiegnKey() && pColMetaData.isLockKey()){
			tReport.addValidateRecord("Foriegn Key",DaoExceptionCode.DA_RDB_KEY_CONFLICT,
					null,"Lock Key",RecoverStatusType.UNRECOVERABLE);
		}
		if(pColMetaData.isForiegnKey() && pColMetaData.isPrimaryKey()){
			tReport.addValidateRecord("Foriegn Key",DaoExceptionCode.DA_RDB_KEY_CONFLICT,
					null,"Primary Key",RecoverStatusType.UNRECOVERABLE);
		}
		if(pColMetaData.isForiegnKey() && pColMetaData.isReverseForiegnKey()){
			tReport.addValidateRecord("Foriegn Key",DaoExceptionCode.DA_RDB_KEY_CONFLICT,
					null,"Reverse Foriegn Key",RecoverStatusType.UNRECOVERABLE);
		}
		if(pColMetaData.isLockKey() && pColMetaData.isPrimaryKey()){
			tReport.addValidateRecord("Lock Key",DaoExceptionCode.DA_RDB_KEY_CONFLICT,
					null,"Primary Key",RecoverStatusType.UNRECOVERABLE);
		}
		if(pColMetaData.isLockKey() && pColMetaData.isReverseForiegnKey()){
			tReport.addValidateRecord("Lock Key",DaoExceptionCode.DA_RDB_KEY_CONFLICT,
					null,"Reverse Foriegn Key",RecoverStatusType.UNRECOVERABLE);
		}
		if(pColMetaData.isLockKey() && pColMetaData.isUniqueKey()){
			tReport.addValidateRecord("Lock Key",DaoExceptionCode.DA_RDB_KEY_CONFLICT,
					null,"Unique Key",RecoverStatusType.UNRECOVERABLE);
		}
		if(pColMetaData.isPrimaryKey() && pColMetaData.isReverseForiegnKey()){
			tReport.addValidateRecord("Primary Key",DaoExceptionCode.DA_RDB_KEY_CONFLICT,
					null,"Reverse Foriegn Key",RecoverStatusType.UNRECOVERABLE);
		}
		if(pColMetaData.isPrimaryKey() && pColMetaData.isUniqueKey()){
			tReport.addValidateRecord("Primary Key",DaoExceptionCode.DA_RDB_KEY_CONFLICT,
					null,"Unique Key",RecoverStatusType.UNRECOVERABLE);
		}
		if(pColMetaData.isReverseForiegnKey() && pColMetaData.isUniqueKey()){
			tReport.addValidateRecord("Reverse Foriegn Key",DaoExceptionCode.DA_RDB_KEY_CONFLICT,
					null,"Unique Key",RecoverStatusType.UNRECOVERABLE);
		}
		
		String tColName = pColMetaData.getColumnName();
		if(tColName != null && tColName.trim().length() > 0){
			if(pDBType != null){
				//检查名称是否合格
				if(pDBType.isReserveWording(tColName)){
					tReport.addValidateRecord("Column Name", DaoExceptionCode.DA_RDB_USE_OF_RESERVE_WORDING,
							ExceptionHelper.toSerializableForThrow(pDBType.getReserveWordings()),tColName,RecoverStatusType.UNRECOVERABLE);
				}
				try{
					DomainDataHelper.getInstance().checkName(tColName);
					int tMaxLen = pDBType.getMaxColumnNameLen();
					if(tMaxLen > 0 && tColName.trim().length() > tMaxLen){
						if(log.isWarnEnabled()){
							log.warn("Column Name:" + tColName + " of IColMetaData:" + pColMetaData	+ " is longer than supported!");
						}
						tReport.addValidateRecord("Column Name", DaoExceptionCode.DA_CFG_ILLEGAL_CONFIG_VALUE,
								tMaxLen,tColName.length(),RecoverStatusType.UNRECOVERABLE);
					}
				}catch(QDomainException e){
					if(log.isWarnEnabled()){
						log.warn("Column Name:" + tColName + " of IColMetaData:" + pColMetaData + " is illegal!");
					}
					tReport.addValidateRecord("Column Name", e.getExceptionCode(), e.getExpectedValue(), e.getActualValue(),RecoverStatusType.UNRECOVERABLE);
				}
			}
		}else{
			if(log.isWarnEnabled()){
				log.warn("Column Name of IColMetaData:" + pColMetaData + " is NULL!");
			}
			tReport.addValidateRecord("Column Name", OtherExceptionCode.OT_CMN_FIELD_CAN_NOT_BE_NULL, String.class, null,RecoverStatusType.UNRECOVERABLE);
		}
		
		//检查精度
		boolean isScaleOK = true;
		// Integer.MIN_VALUE marks a scale that was not set. A set scale on a type without scale is
		// only recorded, as RECOVERED when auto-recovery is on or CFG_DONT_RECOVER otherwise; on a
		// type with scale it must lie between the type's minimum and maximum.
		int tScale = pColMetaData.getScale();
		boolean tIsScale = false;
		try {
			tIsScale = getMetaDataFactory().isScale(pColMetaData.getColumnType(), pDBType);
			if(tScale != Integer.MIN_VALUE){
				final int tMaxScale = getMetaDataFactory().getMaxScale(pColMetaData.getColumnType(), pDBType);
				final int tMinScale = getMetaDataFactory().getMinScale(pColMetaData.getColumnType(), pDBType);
				//scale对非数字类型无效
				if(!tIsScale){
					if(isAutoRecoverIfPossible){
						if(log.isInfoEnabled()){
							log.info("Scale:" + tScale + " of IColMetaData:" + pColMetaData + " is ignored for DB:" + pDBType);
						}
						tReport.addValidateRecord("Scale", DaoExceptionCode.DA_CFG_ILLEGAL_CONFIG_VALUE,
								null,tScale,RecoverStatusType.RECOVERED);
					}else{
						if(log.isWarnEnabled()){
							log.warn("Scale:" + tScale + " of IColMetaData:" + pColMetaData + " can not be setted for DB:" + pDBType);
						}
						tReport.addValidateRecord("Scale", DaoExceptionCode.DA_CFG_ILLEGAL_CONFIG_VALUE,
								null,tScale,RecoverStatusType.CFG_DONT_RECOVER);
					}
				}else{
					if(tMinScale > tScale){
						isScaleOK = false;
						if(log.isWarnEnabled()){
							log.warn("Scale:" + tScale + " of IColMetaData:" + pColMetaData + " is smaller than supported by DB:" + pDBType);
						}
						tReport.addValidateRecord("Scale", DaoExceptionCode.DA_CFG_ILLEGAL_CONFIG_VALUE,
								tMinScale,tScale,RecoverStatusType.UNRECOVERABLE);
					}
					if(tMaxScale < tScale){
						isScaleOK = false;
						if(log.isWarnEnabled()){
							log.warn("Scale:" + tScale + " of IColMetaData:" + pColMetaData + " is larger than supported by DB:" + pDBType);
						}
						tReport.addValidateRecord("Scale", DaoExceptionCode.DA_CFG_ILLEGAL_CONFIG_VALUE,
								tMaxScale,tScale,RecoverStatusType.UNRECOVERABLE);
					}
				}
			}else if(tIsScale){
				if(tScale != 0){
					tReport.addValidateRecord("Scale", DaoExceptionCode.DA_CFG_ILLEGAL_CONFIG_VALUE,
							0,tScale,RecoverStatusType.UNRECOVERABLE);
				}
			}
		} catch (QIllegalArgumentException e) {
			if(log.isWarnEnabled()){
				log.warn(e.getMessage(), e);
			}
			isScaleOK = false;
			tReport.addValidateRecord("Scale", e.getExceptionCode(), e.getExpectedValue(), e.getActualValue(), RecoverStatusType.UNRECOVERABLE);
		} catch (QDaoException e) {
			if(log.isWarnEnabled()){
				log.warn(e.getMessage(), e);
			}
			isScaleOK = false;
			tReport.addValidateRecord("Scale", e.getExceptionCode(), e.getExpectedValue(), e.getActualValue(), RecoverStatusType.UNRECOVERABLE);
		}
		
		//检查精度数值，只检查值，不检查类型
		boolean isPrecisionOK = true;
		int tPrecision = pColMetaData.getPrecision();
		try {
			// Integer.MIN_VALUE from getMaxLength means the type takes no length, so a positive
			// precision is merely recorded as recovered or not recovered; otherwise a precision
			// above the maximum is unrecoverable. Example: maximum 4000 and precision 5000 give a
			// record with 4000 expected and 5000 actual.
			int tMaxLen = getMetaDataFactory().getMaxLength(pColMetaData.getColumnType(), pDBType);
			if(Integer.MIN_VALUE == tMaxLen && tPrecision > 0){
				if(isAutoRecoverIfPossible){
					if(log.isInfoEnabled()){
						log.info("Precision:" + tPrecision + " of IColMetaData:" + pColMetaData + " is ignored for DB:" + pDBType);
					}
					tReport.addValidateRecord("Precision", DaoExceptionCode.DA_CFG_ILLEGAL_CONFIG_VALUE,
							null,tPrecision,RecoverStatusType.RECOVERED);
				}else{
					if(log.isWarnEnabled()){
						log.warn("Precision:" + tPrecision + " of IColMetaData:" + pColMetaData + " can not be setted by DB:" + pDBType);
					}
					tReport.addValidateRecord("Precision", DaoExceptionCode.DA_CFG_ILLEGAL_CONFIG_VALUE,
							null,tPrecision,RecoverStatusType.CFG_DONT_RECOVER);
				}
			}else if(tMaxLen < tPrecision ){
				isPrecisionOK = false;
				if(log.isWarnEnabled()){
					log.warn("Precision:" + tPrecision + " of IColMetaData:" + pColMetaData + " is larger than supported by DB:" + pDBType);
				}
				tReport.addValidateRecord("Precision", DaoExceptionCode.DA_CFG_ILLEGAL_CONFIG_VALUE,
						tMaxLen,tPrecision,RecoverStatusType.UNRECOVERABLE);
			}
		} catch (QIllegalArgumentException e) {
			isPrecisionOK = false;
			if(log.isWarnEnabled()){
				log.warn(e.getMessage(), e);
			}
			tReport.addValidateRecord("Precision", e.getExceptionCode(), e.getExpectedValue(), e.getActualValue(), RecoverStatusType.UNRECOVERABLE);
		} catch (QDaoException e) {
			isPrecisionOK = false;
			if(log.isWarnEnabled()){
				log.warn(e.getMessage(), e);
			}
			tReport.addValidateRecord("Precision", e.getExceptionCode(), e.getExpectedValue(), e.getActualValue(), RecoverStatusType.UNRECOVERABLE);
		}
		
		// Applies only to scaled types whose scale and precision both passed and whose precision
		// is set: the scale's absolute value may not exceed the precision. Example: precision 5
		// with scale 7, or with scale -7, gives 5 - 7 = -2 and a record.
		if(tIsScale && isPrecisionOK && isScaleOK 
				&& Integer.MIN_VALUE != tPrecision 
				&& (tPrecision - Math.abs(tScale)) < 0 ){
			if(log.isWarnEnabled()){
				log.warn("Scale:" + tScale + " is larger than " 
					+ "Precision" + ":" + tPrecision + " of IColMetaData:" + pColMetaData);
			}
			tReport.addValidateRecord("Scale", DaoExceptionCode.DA_RDB_SCALE_LARGER_THAN_PRECISION,
					tPrecision,tScale,RecoverStatusType.UNRECOVERABLE);
		}
		
		return tReport;
	}
	
	/**
	 * Returns the schema columns whose property id is in the requested set, in schema column
	 * order, plus property-less columns when isAppendAdditionalCol is on; returns null for a null
	 * or empty request so callers fall back to all columns.
	 */
	private List<IColMetaData> narrowCols(final Collection<String> pToSelectPropertyNames,final IRDBSchema pSchema, boolean isAppendAdditionalCol) {
		boolean isAdditionalColNeeded = pToSelectPropertyNames != null && pToSelectPropertyNames.size() > 0;
		if(isAdditionalColNeeded){
			List<IColMetaData> tToSelectCols = new ArrayList<IColMetaData>();
			for(IColMetaData tCol : pSchema.getColumns() ){
				//附加列propertyId都为空，但是仍然要查询……
				if((tCol.getPropertyId() == null && isAppendAdditionalCol) || pToSelectPropertyNames.contains(tCol.getPropertyId())){
					tToSelectCols.add(tCol);
				}
			}
			return tToSelectCols;
		}
		return null;
	}

	/**
	 * 精简OrderBy，抛弃无法Order By的类型
	 */
	private Map<IColMetaData,Boolean> narrowOrderByCols(
			final Map<String,Boolean> pToSelectPropertyNames,final IRDBSchema pSchema, 
			boolean isAppendAdditionalCol,DmmDbType pDbType) {
		// Maps requested property ids to columns in schema column order, not the order of the
		// caller's map, keeping each column's Boolean from the request. A warning is logged for
		// every column whose type cannot be sorted, requested or not. Example: request {name:
		// true} over columns id, name, content where content cannot be sorted returns {name
		// column: true} and warns once about content. A null or empty request returns null.
		boolean isAdditionalColNeeded = pToSelectPropertyNames != null && pToSelectPropertyNames.size() > 0;
		if(isAdditionalColNeeded){
			Map<IColMetaData,Boolean> tToSelectCols = new LinkedHashMap<IColMetaData,Boolean>();
			for(IColMetaData tCol : pSchema.getColumns() ){
				//附加列propertyId都为空，但是仍然要查询……
				boolean isOrderBy = getMetaDataFactory().isColumnOrderByAble(tCol.getColumnType(), pDbType);
				if((tCol.getPropertyId() == null && isAppendAdditionalCol) 
						|| (pToSelectPropertyNames.containsKey(tCol.getPropertyId()) && isOrderBy)){
					tToSelectCols.put(tCol, pToSelectPropertyNames.get(tCol.getPropertyId()));
				}else if(!isOrderBy){
					if(log.isWarnEnabled()){
						log.warn("Data Type:" + tCol.getColumnType() + " of Column:" 
								+ tCol.getColumnName() + " is unable to be Order By for SQL, we skip it.");
					}
				}
			}
			return tToSelectCols;
		}
		return null;
	}
	
	/**
	 * Rebinds each condition to the schema column carrying the condition's column name, keeping
	 * operator and value; conditions whose column the schema lacks are dropped with only a debug
	 * message. Null or empty input returns null, and input whose columns are all missing returns
	 * an empty list.
	 */
	private List<QueryCondition<IColMetaData>> narrowConditions(final Collection<QueryCondition> pConditions,final IRDBSchema pSchema)
		throws QIllegalArgumentException {
		boolean tHasCondition = pConditions != null && pConditions.size() > 0;
		if(tHasCondition){
			List<QueryCondition<IColMetaData>> tConditions = new ArrayList<QueryCondition<IColMetaData>>();
			for(QueryCondition tCond : pConditions ){
				if(log.isDebugEnabled()){
					log.debug("---begin filter condtion:" + tCond);
				}
				String tColumnName = getSchemaFactory().getColumnName(tCond);
				IColMetaData tCol = pSchema.findColumn(tColumnName);
				if(tCol != null){
					QueryCondition<IColMetaData> tNewCond = new QueryCondition<IColMetaData>(tCol, tCond.getOperatorType(), tCond.getValue());
					tConditions.add(tNewCond);
					if(log.isDebugEnabled()){
						log.debug("---column existed:" + tColumnName + " for condtion:" + tCond + " added into conditions.");
					}
				}else{
					if(log.isDebugEnabled()){
						log.debug("---column NOT existed:" + tColumnName + " for condtion:" + tCond + " in Schema:" + pSchema);
					}
				}
			}
			return tConditions;
		}
		return null;
	}
	
	private void release(ConnectionImpl pConn) {
		RDBDaoProvider.getInstance().releaseConnection(pConn);
	}
	
	/**
	 * A failed close is logged at debug level and swallowed, so cleanup in finally blocks does not
	 * replace the exception already being thrown.
	 */
	private void release(ResultSet pSet) {
		if(pSet != null){
			try {
				pSet.close();
			} catch (SQLException e) {
				if(log.isDebugEnabled()){
					log.debug("Unable to close ResultSet, ignore it." , e);
				}
			}
		}
	}
	
	private void release(Statement pState) {
		if(pState != null){
			try {
				pState.close();
			} catch (SQLException e) {
				if(log.isDebugEnabled()){
					log.debug("Unable to close Statement, ignore it." , e);
				}
			}
		}
	}
	
	/**
	 * Builds the conditions for a child query: drops those on pColToRemove's column, turns any
	 * condition on pRKCol's column into pRKCol = pRKValue, and appends that condition when none
	 * matched. Example: [status = 1, parentRef = X] becomes [status = 1, parentRef = A1] for
	 * parent A1; [status = 1] becomes [status = 1, parentRef = A1]; null or empty gives [parentRef
	 * = A1]. The replacement always uses EQUAL, whatever operator the original had.
	 */
	private List<QueryCondition> replaceKeyCondition(final Collection<QueryCondition> pConditions,
			final Serializable pRKValue,final IColMetaData pRKCol,final IColMetaData pColToRemove){
		List<QueryCondition> tNewList = new ArrayList<QueryCondition>();
		if(pConditions != null && pConditions.size() > 0){
			boolean isFound = false;
			for(QueryCondition tCond : pConditions ){
				String tColName = getSchemaFactory().getColumnName(tCond);
				if(pColToRemove != null){
					if(tColName.equals(pColToRemove.getColumnName())){
						//跳过要移除的列
						if(log.isDebugEnabled()){
							log.debug("Found Col to Remove:" + pColToRemove.getColumnName() + ", skip it...");
						}
						continue;
					}
				}
				if(pRKCol.getColumnName().equals(tColName)){
					if(log.isDebugEnabled()){
						log.debug("Found Col to Replace:" + tCond);
					}
					isFound = true;
					QueryCondition tNewCond = new QueryCondition(pRKCol,QueryOperatorType.EQUAL,pRKValue);
					tNewList.add(tNewCond);
				}else{
					if(log.isDebugEnabled()){
						log.debug("Add condition Col to new:" + tCond);
					}
					tNewList.add(tCond);
				}
			}
			if(!isFound){//如果条件中没有，则附加一个
				QueryCondition tNewCond = new QueryCondition(pRKCol,QueryOperatorType.EQUAL,pRKValue);
				if(log.isDebugEnabled()){
					log.debug("Not Found Col:" + tNewCond);
				}
				tNewList.add(tNewCond);
			}
		}else{
			QueryCondition tCond = new QueryCondition(pRKCol,QueryOperatorType.EQUAL,pRKValue);
			tNewList.add(tCond);
		}
		return tNewList;
	}
	
	/**
	 * Returns a new list with pRKCol = pRKValue first and then every given condition; an existing
	 * condition on the same column is kept as well, so both must hold.
	 */
	private List<QueryCondition> addKeyCondition(final Collection<QueryCondition> pConditions,
			final Serializable pRKValue,final IColMetaData pRKCol){
		List<QueryCondition> tNewList = new ArrayList<QueryCondition>();
		QueryCondition tCond = new QueryCondition(pRKCol,QueryOperatorType.EQUAL,pRKValue);
		tNewList.add(tCond);
		if(pConditions != null){
			tNewList.addAll(pConditions);
		}
		return tNewList;
	}
	
	/**
	 * Mirrors commit by acting only on pooled connections; a failed rollback is logged and
	 * swallowed so the exception that caused it is the one that propagates.
	 */
	private void rollback(ConnectionImpl pConn) {
		if(pConn != null && pConn.getConnection() != null && pConn.isPooled()){
			try {
				pConn.getConnection().rollback();
			} catch (SQLException e) {
				if(log.isWarnEnabled()){
					log.warn("Unable to rollback connection, Msg:" + e.getMessage(), e);
				}
			}
		}
	}

	/**
	 * Copies one process instance's details into a list DTO, taking them from pTempPrsCache or, on
	 * a miss, querying them with SELECT_PRS_INFO_SQL and caching the result under the process OID.
	 * Only found instances are cached; a missing one throws not-found. The state integer is turned
	 * into ProcessInstanceStateType, and a CLOB subject is read whole into a String.
	 */
	private void fillProcessInfo(final DataObjectForListDTO pDataObjDTO, final String pPrsInsOID, final ConnectionImpl pConn, final Map<String,Map<String,Object>> pTempPrsCache) throws QDaoException {
		Map<String,Object> tPrsInfo = pTempPrsCache.get(pPrsInsOID);
		PreparedStatement tPStat = null;
		ResultSet tRS = null;
		if(log.isDebugEnabled()){
			log.debug("Start to fillProcessInfo, ProcessInstance OID:" + pPrsInsOID);
		}
		if(tPrsInfo == null){
			if(log.isDebugEnabled()){
				log.debug("---fillProcessInfo not in cache, query from DB, ProcessInstance OID:" + pPrsInsOID);
			}
			try {
				tPStat = pConn.getConnection().prepareStatement(SELECT_PRS_INFO_SQL);
				tPStat.setString(1, pPrsInsOID);
				tRS = tPStat.executeQuery();
				if(tRS.next()){
					tPrsInfo = new HashMap<String, Object>();
					tPrsInfo.put("createdTime", tRS.getTimestamp("createdTime"));
					tPrsInfo.put("currentState", ProcessInstanceStateType.valueOf(tRS.getInt("currentState")));
					tPrsInfo.put("processDefinitionId", tRS.getString("processDefinitionId"));
					tPrsInfo.put("processInstanceName", tRS.getString("processInstanceName"));
					tPrsInfo.put("userName", tRS.getString("userName"));
					tPrsInfo.put("serialNumber", tRS.getString("serialNumber"));
					Object tSubject = tRS.getObject("subject");
					String tSub = null;
					if(tSubject instanceof java.sql.Clob){
						try {
							// JDBC CLOB positions start at 1, so getSubString(1, length) returns
							// the whole text; the length is cast to int for the call.
							tSub = ((java.sql.Clob)tSubject).getSubString(1, (int)((java.sql.Clob)tSubject).length());
						} catch (SQLException e) {
							if(log.isErrorEnabled()){
								log.error("Fail to get CLOB data for Process Subject, instance OID:" + pPrsInsOID, e);
							}
							throw new QDaoException("subject", DomainExceptionCode.DM_DAO_DATA_CONVERTION_ERROR, 
									java.sql.Clob.class, ExceptionHelper.toSerializableForThrow(tSubject), e.getMessage(), e);
						}
					}else if(tSubject != null){
						tSub = tSubject.toString();
					}
					tPrsInfo.put("subject", tSub);
					tRS.close();
					tPStat.close();
					if(log.isDebugEnabled()){
						log.debug("---fillProcessInfo found in DB, Map:" + tPrsInfo);
					}
					pTempPrsCache.put(pPrsInsOID, tPrsInfo);
				}else{
					String tMsg = "Can not found ProcessInstance by OID:" + pPrsInsOID + ", SQL:" + SELECT_PRS_INFO_SQL;
					if(log.isErrorEnabled() ){
						log.error(tMsg);
					}
					throw new QDaoException(ProcessInstance.class, DaoExceptionCode.DA_CMN_OBJECT_NOT_FOUND, null, pPrsInsOID, tMsg);
				}
			} catch (SQLException e) {
				String tMsg = "Error while fetching data for ProcessInstance information, instance OID:" + pPrsInsOID + ", SQL:" + SELECT_PRS_INFO_SQL;
				if (log.isErrorEnabled()) {
					log.error(tMsg, e);
				}
				throw new QDaoException(ProcessInstance.class, DaoExceptionCode.DA_SQL_SQL_STATEMENT_ERROR,Integer.valueOf(e.getErrorCode()), 
						SELECT_PRS_INFO_SQL, tMsg, e);
			}finally{
				release(tRS);
				release(tPStat);
			}
		}
		
		pDataObjDTO.setCreatedTime((Timestamp)tPrsInfo.get("createdTime"));
		pDataObjDTO.setCurrentState((ProcessInstanceStateType)tPrsInfo.get("currentState"));
		// The process definition id is stored through setProcessInsId, and the OID passed in, not
		// one read from the database, becomes the DTO's process instance OID.
		pDataObjDTO.setProcessInsId((String)tPrsInfo.get("processDefinitionId"));
		pDataObjDTO.setProcessInsName((String)tPrsInfo.get("processInstanceName"));
		pDataObjDTO.setProcessInsOID(pPrsInsOID);
		pDataObjDTO.setRequesterName((String)tPrsInfo.get("userName"));
		pDataObjDTO.setSerialNumber((String)tPrsInfo.get("serialNumber"));
		pDataObjDTO.setSubject((String)tPrsInfo.get("subject"));
		if(log.isDebugEnabled()){
			log.debug("FillProcessInfo completed, ProcessInstance OID:" + pPrsInsOID);
		}
	}
	
}
