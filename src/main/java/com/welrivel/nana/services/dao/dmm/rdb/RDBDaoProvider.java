/*
 * Supplies database connections and database-type lookups for data sources described by an
 * IQDataSource, through one lazily created shared instance. The constructor links an XML-based
 * metadata factory to the schema factory and takes the system configuration DAO and the shared
 * ConnectionFactory, which later calls reuse. The data source's type string picks the path:
 * DATA_SOURCE goes to the connection pool by id, DATA_ACCESS_DEF loads a stored
 * DataAccessDefinition first, and any other value is rejected with the two supported types
 * attached. For DATA_SOURCE, getDbType opens a connection through getConnection, reads its JDBC
 * metadata and caches the type for that data source.
 */
package com.welrivel.nana.services.dao.dmm.rdb;

import com.welrivel.nana.domain.DomainException;
import com.welrivel.nana.domain.dmm.data_source.IQDataSource;
import com.welrivel.nana.domain.dmm.enumTypes.DmmDbType;
import com.welrivel.nana.domain.form.DataAccessDefinition;
import com.welrivel.nana.domain.util.jdbc.ConnectionFactory;
import com.welrivel.nana.domain.util.jdbc.ConnectionImpl;
import com.welrivel.nana.services.dao.DAOFactory;
import com.welrivel.nana.services.dao.ISystemConfigDAO;
import com.welrivel.nana.services.dao.dmm.QDaoException;
import com.welrivel.nana.services.dao.dmm.enumTypes.DaoExceptionCode;
import com.welrivel.nana.services.exception.DAOException;
import com.welrivel.nana.services.exception.NotFoundException;
import com.welrivel.nana.util.SystemException;

import java.sql.DatabaseMetaData;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.sql.DataSource;

public class RDBDaoProvider
{

    /**
     * Volatile so that the double-checked lock in getInstance publishes a fully constructed
     * provider to threads that skip the synchronized block.
     */
    private static volatile RDBDaoProvider instance      = null;

    private ConnectionFactory              connFactory;

    private IMetaDataFactory               metaDataFactory;

    private ISchemaFactory                 schemaFactory;

    private ISystemConfigDAO               systemConfigDao;

    /**
     * Caches database types found through live connection metadata, keyed by data source, so later
     * getDbType calls for the same DATA_SOURCE skip opening a connection. It is a concurrent map
     * because the one shared instance may be used from many threads. Entries are never removed
     * here, and DATA_ACCESS_DEF lookups are not cached.
     */
    private Map<IQDataSource, DmmDbType>   dbTypeCache   = new ConcurrentHashMap<IQDataSource, DmmDbType>();

    /**
     * Returns the shared provider and creates it on first use. The second null check inside the
     * lock stops two threads that both saw null from each building a provider.
     */
    public static RDBDaoProvider getInstance()
    {
        if (instance == null)
        {
            synchronized (RDBDaoProvider.class)
            {
                if (instance == null)
                {
                    instance = new RDBDaoProvider();
                }
            }
        }

        return instance;
    }

    private RDBDaoProvider()
    {
        this.metaDataFactory = new XmlMetaDataFactory();
        this.schemaFactory = new SchemaFactory();
        // Must come after metaDataFactory is created, because the schema factory is handed that
        // same instance.
        this.schemaFactory.setMetaFactory(metaDataFactory);
        this.systemConfigDao = DAOFactory.getDAOFactory(DAOFactory.OJB_FACTORY).getSystemConfigDAO();
        this.connFactory = ConnectionFactory.getInstance();
    }

    public List<List<String>> monitorPool()
    {
        return connFactory.monitorConnection();
    }

    /**
     * Resolves the database type for a data source. With no usable id it falls back to the
     * system's current database type. For DATA_SOURCE it inspects a pooled connection, and for
     * DATA_ACCESS_DEF it maps the type recorded in the stored definition. Failures are wrapped as
     * QDaoException.
     */
    public DmmDbType getDbType(IQDataSource pDataSource) throws QDaoException
    {
        // 如果没有指定DataAccessDef 则使用当前系统使用的数据库
        if (pDataSource == null || pDataSource.getDsId() == null || pDataSource.getDsId().trim().length() <= 0)
        {
            // A null source, a null id or an id of only whitespace such as "  " all land here,
            // before the type string is ever read.
            return getMetaDataFactory().getSystemCurrentDataBaseType();
        }
        // 通过获取连接的方法获取该数据源的数据库类型
        else if ("DATA_SOURCE".equals(pDataSource.getDSType()))
        {
        	 
            // A hit returns without touching the pool; a miss falls through to open a connection.
            if (dbTypeCache.containsKey(pDataSource))
            {
                return dbTypeCache.get(pDataSource);
            }

            ConnectionImpl tConn = null;
            try
            {
                // This goes through getConnection's DATA_SOURCE branch, so pool errors arrive here
                // already as QDaoException and pass straight out.
                tConn = getConnection(pDataSource);
                DatabaseMetaData tMetaData = tConn.getConnection().getMetaData();
                DmmDbType tType = getMetaDataFactory().findDataBaseType(tMetaData);
                connFactory.releaseConnection(tConn);

                // A null type means the metadata factory did not recognise the connection's
                // database. It is reported rather than cached, so the next call tries again.
                if (tType == null)
                {
                    throw new QDaoException(pDataSource,
                                            DaoExceptionCode.DA_SQL_UNABLE_TO_FOUND_DBTYPE_FOR_DATA_SOURCE, DmmDbType.class,
                                            null, "Unable to find DataBase Type for DataSouce:" + pDataSource);
                }
                dbTypeCache.put(pDataSource, tType);
                return tType;
            }
            catch (SQLException e)
            {
                // Raised when reading metadata from the open connection fails.
                throw new QDaoException(pDataSource,
                                        DaoExceptionCode.DA_SQL_UNABLE_TO_FOUND_DBTYPE_FOR_DATA_SOURCE, String.class,
                                        null, "Unable to get DatabaseMetaData from Connection for DataSouce:" + pDataSource, e);
            }
            finally
            {
                // 连接类型的时候代表是应用使用数据库连接池，所以需要清理
                connFactory.releaseConnection(tConn);
            }
        }
        // 通过指定的数据访问来获取该数据源的数据库类型
        else if ("DATA_ACCESS_DEF".equals(pDataSource.getDSType()))
        {
            try
            {
                // Looks up the stored definition by dsId and maps its recorded database type
                // string, without opening any connection.
                DataAccessDefinition tDAS = systemConfigDao.findDatabaseCfg(pDataSource.getDsId());
                DmmDbType tType = getMetaDataFactory().findDataBaseType(tDAS.getDataBaseType());
                if (tType == null)
                {
                    throw new QDaoException(pDataSource,
                                            DaoExceptionCode.DA_SQL_UNABLE_TO_FOUND_DBTYPE_FOR_DATA_SOURCE, DmmDbType.class,
                                            null, "Unable to find DataBase Type for DataAccessDefinition:" + pDataSource.getDsId());
                }
                return tType;
            }
            catch (DAOException e)
            {
                throw new QDaoException(pDataSource,
                                        DaoExceptionCode.DA_SQL_UNABLE_TO_FOUND_DBTYPE_FOR_DATA_SOURCE, DmmDbType.class,
                                        null, "Error while try to find DataAccessDefinition for DataSouce:" + pDataSource,
                                        e);
            }
            catch (NotFoundException e)
            {
                throw new QDaoException(pDataSource,
                                        DaoExceptionCode.DA_SQL_UNABLE_TO_FOUND_DBTYPE_FOR_DATA_SOURCE, DmmDbType.class,
                                        null, "Unable to find DataAccessDefinition by ID:" + pDataSource.getDsId()
                                                + " for DataSouce:" + pDataSource, e);
            }
        }
        else
        {
            // Builds the list of supported type names that the exception carries next to the
            // rejected value.
            ArrayList<String> tList = new ArrayList<String>();
            tList.add("DATA_ACCESS_DEF");
            tList.add("DATA_SOURCE");
            throw new QDaoException(pDataSource, DaoExceptionCode.DA_SQL_UNSUPPORTED_CONNECTION_TYPE, tList,
                                    pDataSource.getDSType(), "Unsupported Connection Type:" + pDataSource.getDSType());
        }
    }

    /**
     * Hands out a connection for a data source. A null source or DATA_SOURCE draws from the pool
     * by id, using a null id when the source is null. DATA_ACCESS_DEF opens a connection from the
     * stored definition. Callers return it through releaseConnection, and every failure is wrapped
     * as QDaoException.
     */
    public ConnectionImpl getConnection(IQDataSource pDataSource) throws QDaoException
    {
        ConnectionImpl tConn = null;
        // 获取数据的连接, 如果没有指定dataAccessDef 或者指定获取连接池中的连接
        if (pDataSource == null || "DATA_SOURCE".equals(pDataSource.getDSType()))
        {
            // Guards the dereference, since a null source also takes this branch.
            String tDsId = pDataSource == null ? null : pDataSource.getDsId();
            try
            {
                tConn = connFactory.acquireConnection(tDsId);
                return tConn;
            }
            catch (SystemException e)
            {
                throw new QDaoException(pDataSource,
                                        DaoExceptionCode.DA_SQL_UNABLE_TO_FOUND_DBTYPE_FOR_DATA_SOURCE, DmmDbType.class,
                                        e.getMessage(), "Error while try to find Default DataBase Type for DataSouce:"
                                                + pDataSource, e);
            }
            catch (SQLException e)
            {
                throw new QDaoException(pDataSource,
                                        DaoExceptionCode.DA_SQL_UNABLE_TO_FOUND_DBTYPE_FOR_DATA_SOURCE, DmmDbType.class,
                                        e.getMessage(), "Error while try to find DataBase Type for DataSouce:" + pDataSource,
                                        e);
            }
            catch (com.welrivel.nana.domain.NotFoundException e)
            {
                // This is the domain-package NotFoundException, distinct from the services one
                // caught in the other branch; its message reports a failed JNDI lookup of tDsId.
                throw new QDaoException(pDataSource,
                                        DaoExceptionCode.DA_SQL_UNABLE_TO_FOUND_DBTYPE_FOR_DATA_SOURCE, DmmDbType.class,
                                        e.getMessage(), "Error while try to look up JNDI Name:" + tDsId
                                                + " specified in:" + pDataSource, e);
            }
            catch (DomainException e)
            {
                // A DomainException here is reported as the JNDI entry not being a DataSource.
                throw new QDaoException(pDataSource, DaoExceptionCode.DA_CMN_UNSUPPORTED_IMPL_CLASS, DataSource.class,
                                        null, "JNDI Name:" + tDsId + " specified in:" + pDataSource
                                                + " is not an instanceof DataSouce", e);
            }
        }
        else if ("DATA_ACCESS_DEF".equals(pDataSource.getDSType()))
        {
            try
            {
                DataAccessDefinition tDAS = systemConfigDao.findDatabaseCfg(pDataSource.getDsId());
                tConn = ConnectionFactory.getInstance().acquireConnection(tDAS);
                // 每次都需要重新启动事务
                tConn.getConnection().setAutoCommit(false);
                return tConn;
            }
            catch (DAOException e)
            {
                throw new QDaoException(pDataSource, DaoExceptionCode.DA_SQL_CONNECTION_ERROR, null, null,
                                        "Error while try to get connection from DataAccessDefinition:"
                                                + pDataSource.getDsId() + ", Msg:" + e.getMessage(), e);
            }
            catch (NotFoundException e)
            {
                throw new QDaoException(pDataSource, DaoExceptionCode.DA_SQL_CONNECTION_ERROR, null, null,
                                        "Error while try to get connection from DataAccessDefinition:"
                                                + pDataSource.getDsId() + ", Msg:" + e.getMessage(), e);
            }
            catch (SQLException e)
            {
                // Only this catch hands the connection back, because an SQLException can come from
                // setAutoCommit after the connection was acquired. tConn may still be null if
                // acquireConnection itself threw.
                connFactory.releaseConnection(tConn);
                throw new QDaoException(pDataSource, DaoExceptionCode.DA_SQL_CONNECTION_ERROR, null, null,
                                        "Error while try to get connection from DataAccessDefinition:"
                                                + pDataSource.getDsId() + ", Msg:" + e.getMessage(), e);
            }
            catch (ClassNotFoundException e)
            {
                throw new QDaoException(pDataSource, DaoExceptionCode.DA_SQL_CONNECTION_ERROR, null, null,
                                        "Error while try to get connection from DataAccessDefinition:"
                                                + pDataSource.getDsId() + ", Msg:" + e.getMessage(), e);
            }
            catch (Exception e)
            {
                // Catches any other failure from the lookup or acquisition and wraps it the same
                // way.
                throw new QDaoException(pDataSource, DaoExceptionCode.DA_SQL_CONNECTION_ERROR, null, null,
                                        "Error while try to get connection from DataAccessDefinition:"
                                                + pDataSource.getDsId() + ", Msg:" + e.getMessage(), e);
            }
        }
        else
        {
            ArrayList<String> tList = new ArrayList<String>();
            tList.add("DATA_ACCESS_DEF");
            tList.add("DATA_SOURCE");
            throw new QDaoException(pDataSource, DaoExceptionCode.DA_SQL_UNSUPPORTED_CONNECTION_TYPE, tList,
                                    pDataSource.getDSType(), "Unsupported Connection Type:" + pDataSource.getDSType());
        }
    }

    /**
     * Returns a connection obtained from getConnection to the shared factory.
     */
    public void releaseConnection(ConnectionImpl pConnectionImpl)
    {
        connFactory.releaseConnection(pConnectionImpl);
    }

    public IMetaDataFactory getMetaDataFactory()
    {
        return metaDataFactory;
    }

    public ISchemaFactory getSchemaFactory()
    {
        return schemaFactory;
    }

    /**
     * Delegates to the metadata factory.
     */
    public String getTxMgrJNDIName() {
    	
    	return getMetaDataFactory().getTxMgrJNDIName();
    }
}
