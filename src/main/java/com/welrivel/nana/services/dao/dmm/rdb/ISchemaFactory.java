package com.welrivel.nana.services.dao.dmm.rdb;

import com.welrivel.nana.data_transfer.dmm.QueryCondition;
import com.welrivel.nana.domain.dmm.AbsBizModel;
import com.welrivel.nana.domain.dmm.dao.IColMetaData;
import com.welrivel.nana.domain.dmm.dao.IFieldConverter;
import com.welrivel.nana.domain.dmm.dao.IRDBSchema;
import com.welrivel.nana.domain.dmm.dataobject.AbsDataObject;
import com.welrivel.nana.domain.dmm.enumTypes.DmmDbType;
import com.welrivel.nana.domain.dmm.exception.QIllegalArgumentException;
import com.welrivel.nana.domain.dmm.exception.QSQLException;
import com.welrivel.nana.domain.dmm.report.SchemaCheckReport;
import com.welrivel.nana.domain.form.DataBaseType;
import com.welrivel.nana.services.dao.dmm.QDaoException;

import commonj.sdo.Property;
import commonj.sdo.Type;

import java.io.Serializable;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.util.List;
import java.util.Map;

/**
 * Builds and compares table schemas for business models and result sets. It extracts the key and
 * column values of a data object per schema, and writes result set values back into data objects.
 * equal() and mergeSchemaCheckReport take the same alter mode values that
 * ISQLGenerator.isNeedToAlter accepts. Type and length information comes from the IMetaDataFactory
 * set through setMetaFactory.
 */
public interface ISchemaFactory {
	
	/**
	 * As an interface constant this is implicitly public, static and final, and it is shared by
	 * every implementation. newDummySchema takes its display size as a String, not as this int.
	 */
	public final static int DEFAULT_DISPLAY_SIZE = 50;
	
	/** 
	 * remove cached in memory objects
	 */
	public void clearCache();
	
	/**
	 * compare two schemas
	 * @param pFromSchema, from schema
	 * @param pToSchema, to schema
	 * @param issueForUnableToAlterId
	 * @param pAlterMode, Alter mode
	 * @return SchemaCheckReport<IRDBSchema>
	 * @throws QIllegalArgumentException 
	 * @throws QDaoException 
	 */
	public SchemaCheckReport<IRDBSchema> equal(IRDBSchema pFromSchema, IRDBSchema pToSchema, boolean issueForUnableToAlterId, int pAlterMode) throws QIllegalArgumentException, QDaoException;
	
	/**
	 * generate schema for a biz model
	 * @param pBizModel
	 * @param pDBType, database type
	 * @param pNeedGeneratePK
	 * @param pNeedGenerateIndex
	 * @param pNeedGenerateBridgeSchema
	 * @throws QDaoException 
	 */
	public IRDBSchema generateSchema(AbsBizModel pBizModel, DmmDbType pDBType, boolean pNeedGeneratePK, boolean pNeedGenerateIndex, boolean pNeedGenerateBridgeSchema) throws QDaoException;
	
	/**
	 * Generates IRDBSchema from a ResultSetMetaData instance
	 * @param pResultSetMetaData
	 * @param pTableSchema the table schema for result set
	 * @param pDBType
	 * @return IRDBSchema
	 * @throws QSQLException 
	 * @throws QDaoException 
	 */
	public IRDBSchema generateSchema(ResultSetMetaData pResultSetMetaData, String pTableSchema, DmmDbType pDBType) throws QSQLException, QDaoException;
	
	/**
	 * get catalog name from schema
	 */
	public String getCatalogName(IRDBSchema pSchema) throws QIllegalArgumentException, QDaoException;
	
	/**
	 * get column label from property
	 * @param pProperty
	 * @throws QDaoException 
	 * @throws QIllegalArgumentException 
	 */
	public String getColumnLabel(Property pProperty) throws QDaoException, QIllegalArgumentException;
	
	/**
	 * get column name from property
	 */
	public String getColumnName(Property pProperty) throws QIllegalArgumentException;
	
	/**
	 * get the column name from the query condition
	 */
	public String getColumnName(QueryCondition pQCondition) throws QIllegalArgumentException;
	
	/**
	 * get foriegn key and value from data object
	 * @param pSchema
	 * @param pDataObject
	 * @return Map<IColMetaData, Object>
	 */
	public Map<IColMetaData, Object> getForiegnKeyValues(IRDBSchema pSchema, AbsDataObject pDataObject);
	
	/**
	 * Returns the column and value map from the data object based on the table schema passed in.
	 * @param pSchema the schema based on which the column/value mapping is constructed
	 * @param pDataObject the data object provides the value
	 * @param pRefObject the external data object as a reference
	 * @param pIsForInsertSQL
	 * @return Map of column and value
	 */
	public Map<IColMetaData, Object> getInstanceValues(IRDBSchema pSchema, AbsDataObject pDataObject, AbsDataObject pRefObject, boolean pIsForInsertSQL);
	
	/**
	 * get instance values for a many valued simple data
	 * @param pSchema
	 * @param pIndex
	 * @param pRefKeyValue
	 * @param pDataObject
	 */
	public Map<IColMetaData, Object> getInstanceValuesForManyValuedSimpleData(IRDBSchema pSchema, int pIndex, Object pRefKeyValue, AbsDataObject pDataObject);
	
	/**
	 * get lock key value from data object
	 */
	public Object getLockKeyValue(IRDBSchema pSchema, AbsDataObject pDataObject);

	/**
	 * Returns the metadata factory supplied through setMetaFactory.
	 */
	public IMetaDataFactory getMetaFactory();
	
	/**
	 * get primary key and value from data object
	 * @param pSchema, schema
	 * @param pDataObject, data object to get primary key values.
	 * @return Map<IColMetaData, Object>
	 */
	public Map<IColMetaData, Object> getPrimaryKeyValues(IRDBSchema pSchema, AbsDataObject pDataObject);
	
	/**
	 * @param pSchema
	 * @return IColMetaData
	 */
	public IColMetaData getProcessInsRefKey(IRDBSchema pSchema);

	/**
	 * @param pSchema
	 */
	public IColMetaData getModelRefKey(IRDBSchema pSchema);
	
	/**
	 * get reference keys from ResultSet of a Bridge Table. 
	 * @param pBridgeTableName
	 * @param pBridgeTableSchema
	 * @param pSqlResultSet
	 * @param pBizModelClazz
	 * @return List<RefRecord>
	 * @throws QSQLException 
	 */
	public List<RefRecord> getReferenceKeyFromSQLForBridgeTable(String pBridgeTableName, IRDBSchema pBridgeTableSchema, ResultSet pSqlResultSet, Class<? extends AbsBizModel> pBizModelClazz) throws QSQLException;
	
	/**
	 * get reverse foriegn key values of data object
	 * @param pSchema
	 * @param pDataObject
	 * @param pRefObj
	 */
	public Map<IColMetaData, Object> getReverseForiegnKeyValues(IRDBSchema pSchema, AbsDataObject pDataObject, AbsDataObject pRefObj);
	
	/**
	 * get table schema name from schema
	 */
	public String getSchemaName(IRDBSchema pSchema) throws QIllegalArgumentException, QDaoException;
	
	/**
	 * get table name from property
	 */
	public String getTableName(Property pProperty, Type pPIContainer, DataBaseType pDataBaseType) throws QIllegalArgumentException;
	
	/**
	 * get unique key and values from data object
	 * @param pSchema, schema
	 * @param pDataObject, data object to get unique key values.
	 * @return Map<IColMetaData, Object>
	 */
	public Map<IColMetaData, Object> getUniqueKeyValues(IRDBSchema pSchema, AbsDataObject pDataObject);
	
	/**
	 * merge SchemaCheckReport list
	 * @param pListSchemaCheckReport, List<SchemaCheckReport<IRDBSchema>>
	 * @param pKey
	 * @param pAlterMode, Alter mode for alter table
	 * @return SchemaCheckReport<IRDBSchema>
	 * @throws QDaoException 
	 */
	public SchemaCheckReport<IRDBSchema> mergeSchemaCheckReport(List<SchemaCheckReport<IRDBSchema>> pListSchemaCheckReport, Serializable pKey, int pAlterMode) throws QDaoException;
	
	/**
	 * Create a dummy schema
	 * @param pDisplaySize
	 * @param pDmmDbType
	 */
	public IRDBSchema newDummySchema(String pDisplaySize, DmmDbType pDmmDbType);
	
	/**
	 * set instance value
	 * @param pSQLResult
	 * @param pMetaData, column meta data
	 * @param pInstance
	 * @param pConverter, converter
	 * @throws QSQLException 
	 * @throws QIllegalArgumentException 
	 */
	public boolean setInstanceValue(ResultSet pSQLResult, IColMetaData pMetaData, AbsDataObject pInstance, IFieldConverter pConverter) throws QSQLException, QIllegalArgumentException;
	
	/**
	 * set instance values for many valued simple data
	 * @param pFullSchema
	 * @param pSchema, table schema for result
	 * @param pSQLResult
	 * @param pInstance
	 * @throws QSQLException 
	 */
	public List<Object> setInstanceValuesForManyValuedSimpleData(String pFullSchema, IRDBSchema pSchema, ResultSet pSQLResult, AbsDataObject pInstance) throws QSQLException;
	
	/**
	 * Supplies the metadata factory later returned by getMetaFactory.
	 */
	public void setMetaFactory(IMetaDataFactory pRDBMetaFactory);
}
