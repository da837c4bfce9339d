package com.welrivel.nana.services.dao.dmm.rdb;

import com.welrivel.nana.domain.dmm.enumTypes.DmmDbType;
import com.welrivel.nana.domain.dmm.exception.QCfgErrorException;
import com.welrivel.nana.domain.dmm.exception.QIllegalArgumentException;
import com.welrivel.nana.domain.dmm.report.IStringDisplay;
import com.welrivel.nana.domain.form.DataBaseType;
import com.welrivel.nana.services.dao.dmm.QDaoException;

import commonj.sdo.Property;

import java.sql.DatabaseMetaData;
import java.util.List;

/**
 * Maps between the database type enumerations, SQL type codes and Java classes for the supported
 * databases. A DmmDbType can be found from a DataBaseType, from a product name and version pair,
 * or from live DatabaseMetaData. Length, precision, scale and type name lookups each come in two
 * forms: one keyed by an SDO Property, one keyed by an SQL type code plus DataBaseType.
 * Supported-database checks accept either enumeration. An ISQLGenerator is obtained per
 * DataBaseType through getSqlGenerator. reload() rereads the data access configuration, so values
 * read before a reload may differ from those read after it.
 */
public interface IMetaDataFactory extends IStringDisplay{

	/**
	 * find DmmDbType by DataBaseType
	 * @param pDataBaseType
	 */
	public DmmDbType findDataBaseType(DataBaseType pDataBaseType);
	
	/**
	 * find DmmDbType by DataBaseProductName & DataBaseProductVersion
	 * @param pDataBaseProductName
	 * @param pDataBaseProductVersion
	 */
	public DmmDbType findDataBaseType(String pDataBaseProductName, String pDataBaseProductVersion);
	
	/**
	 * find DmmDbType by MetaData
	 * @param pDataBaseMetaData
	 * @throws QDaoException
	 */
	public DmmDbType findDataBaseType(DatabaseMetaData pDataBaseMetaData) throws QDaoException;
	
	/**
	 * get the sql generator for the DataBaseType
	 * @param pDataBaseType
	 * @throws QDaoException
	 */
	public ISQLGenerator getSqlGenerator(DataBaseType pDataBaseType) throws QDaoException;
	
	/**
	 * return system current database target
	 */
	public DmmDbType getSystemCurrentDataBaseType();
	
	/**
	 * get system table names
	 */
	public List<String> getSystemTableNames();
	
	/**
	 * get default length by sql type
	 * @param pSqlType
	 * @throws QDaoException 
	 */
	public int getDefaultLengthBySqlType(int pSqlType) throws QDaoException;
	
	/**
	 * get max length by property and DataBaseType
	 * @param pProperty
	 * @param pDataBaseType
	 * @throws QDaoException 
	 * @throws QIllegalArgumentException 
	 */
	public int getMaxLength(Property pProperty, DataBaseType pDataBaseType) throws QDaoException, QIllegalArgumentException;
	
	/**
	 * get max length by SqlType & DataBaseType
	 * @param pSqlType
	 * @param pDataBaseType
	 * @throws QDaoException
	 * @throws QIllegalArgumentException 
	 */
	public int getMaxLength(int pSqlType, DataBaseType pDataBaseType) throws QDaoException, QIllegalArgumentException;
	
	/**
	 * get max scale by SqlType & DataBaseType
	 * @param pSqlType
	 * @param pDataBaseType
	 * @throws QDaoException 
	 * @throws QIllegalArgumentException 
	 */
	public int getMaxScale(int pSqlType, DataBaseType pDataBaseType) throws QDaoException, QIllegalArgumentException;
	
	/**
	 * get min scale by SqlType & DataBaseType
	 */
	public int getMinScale(int pSqlType, DataBaseType pDataBaseType) throws QDaoException, QIllegalArgumentException;
	
	/**
	 * get precision by property and DataBaseType
	 */
	public int getPrecision(Property pProperty, DataBaseType pDataBaseType) throws QDaoException, QIllegalArgumentException;
	
	/**
	 * get scale by property and DataBaseType
	 */
	public int getScale(Property pProperty, DataBaseType pDataBaseType) throws QDaoException, QIllegalArgumentException;
	
	/**
	 * get sql type by java clazz and length
	 * @param pJavaType
	 * @param length
	 * @throws QDaoException 
	 * @throws QIllegalArgumentException 
	 */
	public int getSqlType(Class pJavaType, int length) throws QDaoException, QIllegalArgumentException;
	
	/**
	 * get sql type by property's java type
	 * @param pProperty
	 * @throws QIllegalArgumentException 
	 * @throws QDaoException 
	 */
	public int getSqlType(Property pProperty) throws QDaoException, QIllegalArgumentException;
	
	/**
	 * get supported data base type for current metadata factory
	 * @return DataBaseType[]
	 */
	public DataBaseType[] getSupportedDataBaseType();
	
	/**
	 * get supported versions of the DataBaseType
	 * @param pDataBaseType
	 */
	public String[] getSupportedDataBaseVersions(DataBaseType pDataBaseType);
	
	/**
	 * get supported java clazzes
	 * @return Class[]
	 */
	public Class[] getSupportedJavaClazzes();
	
	/**
	 * get supported java sql types
	 */
	public Integer[] getSupportedJavaSqlTypes();
	
	/**
	 * get the tx mgr's jndi name
	 */
	public String getTxMgrJNDIName();
	
	/**
	 * get the type name from java type, sql type and database type
	 * @param pJClazz
	 * @param pSqlType
	 * @param pDataBaseType
	 * @throws QIllegalArgumentException 
	 * @throws QDaoException 
	 */
	public String getTypeName(Class pJClazz, int pSqlType, DataBaseType pDataBaseType) throws QDaoException, QIllegalArgumentException;
	
	/**
	 * get the type name from property and database type
	 * @param pProperty
	 * @param pDataBaseType
	 * @throws QIllegalArgumentException 
	 * @throws QDaoException 
	 */
	public String getTypeName(Property pProperty, DataBaseType pDataBaseType) throws  QDaoException, QIllegalArgumentException;
	
	/**
	 * is a column of current sqltype & database type usable in order by
	 * @param pSqlType
	 * @param pDataBaseType
	 * @return boolean
	 */
	public boolean isColumnOrderByAble(int pSqlType, DataBaseType pDataBaseType);
	
	/**
	 * is dataBaseType in supported DataBase
	 * @param pDataBaseType
	 */
	public boolean isDataBaseSupported(DataBaseType pDataBaseType);
	
	/**
	 * is dmmDbType in supported DataBase
	 * @param pDmmDbType
	 */
	public boolean isDataBaseSupported(DmmDbType pDmmDbType);
	
	/**
	 * is current primitive java clazz supported
	 * @param pJClazz
	 */
	public boolean isPrimitiveJavaClazzSuppoted(Class pJClazz);
	
	/**
	 * test whether the specified Property's field is signed or unsigned.
	 * @param pProperty
	 * @param pDataBaseType
	 * @throws QIllegalArgumentException 
	 * @throws QDaoException 
	 */
	public boolean isSigned(Property pProperty, DataBaseType pDataBaseType) throws QDaoException, QIllegalArgumentException;
	
	/**
	 * is current SqlType & DataBaseType having a scale
	 * @param pSqlType
	 * @param pDataBaseType
	 * @throws QIllegalArgumentException 
	 * @throws QDaoException 
	 */
	public boolean isScale(int pSqlType, DataBaseType pDataBaseType) throws QDaoException, QIllegalArgumentException;
	
	/**
	 * is current SqlType support
	 * @param pSqlType
	 */
	public boolean isSupportedSqlType(int pSqlType);
	
	/**
	 * reload dmm data access configurations.
	 * @throws QCfgErrorException 
	 */
	public void reload() throws QCfgErrorException;
}
