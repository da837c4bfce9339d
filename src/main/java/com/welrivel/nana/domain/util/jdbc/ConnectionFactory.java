/*
 * Hands out JDBC connections wrapped in ConnectionImpl, either straight from a JNDI data source,
 * which are never pooled, or from per-database pools kept in poolDictionary under an int hash of
 * the DataAccessDefinition's host, port, database name and OID. A pooled connection comes from
 * acquireConnection(DataAccessDefinition), which first discards expired or closed entries, and it
 * is reused only after it is handed back through releaseConnection. Unpooled connections are
 * closed on release instead. The single shared instance guards its pool map with synchronized
 * methods, and the idle timeout can be changed at run time.
 */
package com.welrivel.nana.domain.util.jdbc;

import com.welrivel.nana.domain.DomainException;
import com.welrivel.nana.domain.NotFoundException;
import com.welrivel.nana.domain.form.DataAccessDefinition;
import com.welrivel.nana.util.SystemException;
import com.welrivel.nana.util.configuration.NaNaPropertiesTable;
import com.welrivel.nana.util.configuration.NaNaPropertiesType;
import com.welrivel.nana.util.configuration.PropertyKey;
import com.welrivel.nana.util.logging.NaNaLog;
import com.welrivel.nana.util.logging.NaNaLogFactory;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.SortedSet;
import java.util.TreeSet;

import javax.naming.InitialContext;
import javax.sql.DataSource;

public class ConnectionFactory {
  /**
   * 15 minutes: 1000 ms * 60 * 15 = 900000 ms that an idle pooled connection may wait before it is
   * closed.
   */
  public static final long DEFAULT_CONNECTION_TIMEOUT_IN_MILLI = 1000 * 60 * 15;
  /**
   * Volatile so that the double-checked lazy creation in getInstance shows other threads a fully
   * built object.
   */
  private static volatile ConnectionFactory instance;

  public static ConnectionFactory getInstance() {
    if (instance == null) {
      synchronized (ConnectionFactory.class) {
        // Tested again inside the class lock so that two threads passing the first test together
        // create only one instance.
        if (instance == null) {
          instance = new ConnectionFactory();
        }
      }
    }
    return instance;
  }

  private static NaNaLog log = NaNaLogFactory.getLog(ConnectionFactory.class);

  /**
   * Idle limit in milliseconds, measured from creation or from the last release, and read by every
   * scan of closeExpiredConnection.
   */
  private long connectionTimeout = DEFAULT_CONNECTION_TIMEOUT_IN_MILLI;

  // Pool Key, a set of ConnectionImpl
  private Hashtable<Integer, SortedSet<ConnectionImpl>> poolDictionary;

  private ConnectionFactory() {
    super();
    // Each set holds idle connections only: acquire removes the one it returns, so a connection in
    // use sits in no set.
    poolDictionary = new Hashtable<Integer, SortedSet<ConnectionImpl>>();
  }

  /**
   * By pass the pool: the returned connection comes from the JNDI data source and is not pooled.
   */
  public synchronized ConnectionImpl acquireConnection(String pDataSourceJNDIName)
      throws NotFoundException, SystemException, DomainException, SQLException {
    // The name may be null or blank, and getDataSource then uses the configured default, but the
    // key and data source id below still use the name as given.
    Connection tCon = getDataSource(pDataSourceJNDIName).getConnection();
    int tHashCode = 0;
    if (pDataSourceJNDIName != null) {
      tHashCode = pDataSourceJNDIName.hashCode();
    }
    // Marked unpooled, so releaseConnection closes it instead of caching it; the key is the name's
    // hash, or 0 for null.
    return new ConnectionImpl(tHashCode, tCon, false, pDataSourceJNDIName);
  }

  @SuppressWarnings("unchecked")
  public synchronized int getCachedConnectionCount() {
    // Counts idle connections across all pools; connections currently handed out are in no set and
    // are not counted.
    int tCount = 0;
    SortedSet<ConnectionImpl>[] tAry = new SortedSet[0];
    tAry = poolDictionary.values().toArray(tAry);
    for (SortedSet<ConnectionImpl> tSet : tAry) {
      tCount += tSet.size();
    }
    return tCount;
  }

  /**
   * @return the connectionTimeout
   */
  public long getConnectionTimeout() {
    return connectionTimeout;
  }

  @SuppressWarnings("unchecked")
  public synchronized List<List<String>> monitorConnection() {
    String tLinesep = System.getProperty("line.separator");
    StringBuilder tMsg =
        new StringBuilder("==========Monitor:").append(getClass().getName()).append("==========")
            .append(tLinesep);

    // One inner list per pool, each entry "SimpleName<TAB>createTime<TAB>poolKey" in set order,
    // newest first.
    List<List<String>> tList = new ArrayList<List<String>>();
    SortedSet<ConnectionImpl>[] tAry = new SortedSet[0];
    tAry = poolDictionary.values().toArray(tAry);
    List<String> tValue = null;
    int tCount = 0;
    for (SortedSet<ConnectionImpl> tSet : tAry) {
      tValue = new ArrayList<String>();
      for (ConnectionImpl tImpl : tSet) {
        StringBuilder tSub =
            new StringBuilder(tImpl.getClass().getSimpleName()).append('\t')
                .append(tImpl.getCreateTime()).append('\t').append(tImpl.getPoolKey());
        tValue.add(tSub.toString());
        tMsg.append(tSub).append(tLinesep);
        tCount++;
      }
      tList.add(tValue);
    }
    tMsg.append("-----------------------------------------------------------------------------------");
    tMsg.append(" Total Count:").append(tCount);
    tMsg.append("===================================================================================");

    // The same rows and a total are logged at info level; the list is returned whether or not
    // logging is on.
    if (log.isInfoEnabled()) {
      log.info(tMsg);
    }
    return tList;
  }

  /**
   * Returns a pooled connection to its pool, or closes an unpooled one.
   * 
   * @param pConnectionImpl the connection to release
   */
  @SuppressWarnings("unchecked")
  public synchronized void releaseConnection(ConnectionImpl pConnectionImpl) {
    if (pConnectionImpl == null) {
      return;
    }
    if (pConnectionImpl.isPooled()) {
      // Pool sets are only ever created here, on the first release for a key, because acquire
      // never adds a set to the map.
      SortedSet tPool = poolDictionary.get(pConnectionImpl.getPoolKey());
      if (tPool == null) {
        tPool = new TreeSet<ConnectionImpl>();
        poolDictionary.put(pConnectionImpl.getPoolKey(), tPool);
      }
      // Expiry counts from the last release, so a connection opened an hour ago but released now
      // lasts 900000 ms more by default. The time is set before add because the TreeSet orders by
      // createTime.
      pConnectionImpl.setCreateTime(System.currentTimeMillis());
      tPool.add(pConnectionImpl);
    } else {
      if (pConnectionImpl.getConnection() != null) {
        try {
          // Close failures are logged at debug level and swallowed, so a release does not throw.
          pConnectionImpl.getConnection().close();
        } catch (SQLException e) {
          if (log.isDebugEnabled()) {
            log.debug("Close unpooled connection failed, ignore it, Msg:" + e.getMessage());
          }
        }
      }
    }
  }

  /**
   * @param pConnectionTimeout the connectionTimeout to set
   */
  public void setConnectionTimeout(long pConnectionTimeout) {
    this.connectionTimeout = pConnectionTimeout;
  }

  /**
   * Removes expired or already closed connections from the pool.
   */
  private void closeExpiredConnection(SortedSet<ConnectionImpl> pPool) throws SQLException {
    // The iterator's remove drops entries during the walk without a
    // ConcurrentModificationException.
    Iterator<ConnectionImpl> tPoolIterator = pPool.iterator();
    ConnectionImpl tConnectionImpl = null;
    while (tPoolIterator.hasNext()) {
      tConnectionImpl = tPoolIterator.next();
      // Strictly greater: with a timeout of 900000, an entry released at t=1000 survives a scan at
      // t=901000 (difference 900000) and is removed at t=901001.
      if ((System.currentTimeMillis() - tConnectionImpl.getCreateTime()) > connectionTimeout) {
        try {
          tConnectionImpl.getConnection().close();
        } catch (Exception e) {
          if (log.isDebugEnabled()) {
            // The stack trace is logged only when debug is on; otherwise only the message goes out
            // at warn level.
            log.warn("Close expire connection failed, we remove this connection from pool and continue:"
                + e.getMessage(), e);
          } else if (log.isWarnEnabled()) {
            log.warn("Close expire connection failed, we remove this connection from pool and continue:"
                + e.getMessage());
          }
        }
        // Removed even when close failed, so the pool does not hand that connection out again.
        tPoolIterator.remove();
      } else if (tConnectionImpl.getConnection().isClosed()) {
        // An unexpired entry that reports itself closed is dropped too. An SQLException from
        // isClosed ends the scan and propagates out of acquireConnection.
        tPoolIterator.remove();
      }
    }
  }

  /**
   * Looks up the data source by JNDI name, falling back to the configured EJB data source.
   * 
   * @return DataSource
   * @throws NotFoundException
   * @throws SystemException
   * @throws DomainException
   */
  private DataSource getDataSource(String pDataSourceJNDIName) throws NotFoundException,
      SystemException, DomainException {
    DataSource tDS = null;
    // Null, empty or whitespace-only names fall back to the EJB DATA_SOURCE property.
    if (pDataSourceJNDIName == null || pDataSourceJNDIName.trim().length() <= 0) {
      pDataSourceJNDIName =
          NaNaPropertiesTable.getInstance().getPropertyValue(NaNaPropertiesType.EJB,
              PropertyKey.DATA_SOURCE);
    }
    Object tObj = null;
    try {
      InitialContext tIc = new InitialContext();
      tObj = tIc.lookup(pDataSourceJNDIName);
    } catch (Exception e) {
      throw new NotFoundException("Fail to lookup dataSource for JNDI Name:"
          + pDataSourceJNDIName, e);
    }
    // A lookup that returns null fails instanceof and ends in the DomainException below.
    if (tObj instanceof DataSource) {
      tDS = (DataSource) tObj;
      return tDS;
    } else {
      throw new DomainException("Instance of JNDI Name:" + pDataSourceJNDIName
          + " is not an instanceof DataSource, but:" + tObj);
    }
  }

  /**
   * Builds "host_port_database_OID" and uses its String hash as the pool key, so definitions equal
   * in all four parts share one pool.
   */
  private int getPoolKey(DataAccessDefinition pDataAccessDef) {
    StringBuilder tPoolKey =
        new StringBuilder(pDataAccessDef.getHostName()).append("_")
            .append(pDataAccessDef.getPortNumber()).append("_")
            .append(pDataAccessDef.getDataBaseName()).append("_").append(pDataAccessDef.getOID());
    return tPoolKey.toString().hashCode();
  }

  /**
   * Takes the newest unexpired connection from the matching pool, or opens a new pooled one.
   */
  @SuppressWarnings("unchecked")
  public synchronized ConnectionImpl acquireConnection(DataAccessDefinition pDataAccessDef)
      throws SQLException, ClassNotFoundException, Exception {

    long tStart = System.currentTimeMillis();
    int tPoolKey = getPoolKey(pDataAccessDef);
    SortedSet<ConnectionImpl> tPool = poolDictionary.get(tPoolKey);

    ConnectionImpl tConn = null;
    if (tPool != null) {
      // Expired and closed entries are purged first, so whatever is chosen is within the timeout
      // at this moment.
      closeExpiredConnection(tPool);
      int tSize = tPool.size();
      if (tSize > 0) {
        ConnectionImpl tConnectionImpl = null;
        // ConnectionImpl sorts a newer createTime first, so first() is the most recently released
        // connection and older ones are left to expire.
        tConnectionImpl = tPool.first();
        if (log.isDebugEnabled()) {
          log.debug("Acquire Connection [" + tConnectionImpl.hashCode() + "] From " + tPoolKey);
        }
        // Taken out of the set while in use; it returns only through releaseConnection.
        tPool.remove(tConnectionImpl);
        tConn = tConnectionImpl;
      } else {
        if (log.isDebugEnabled()) {
          log.debug("All Connections in pool:" + tPoolKey
              + " have expired, we create a new one.");
        }
        // The new connection is marked pooled but is not added to the map; it joins the pool when
        // released.
        tConn =
            new ConnectionImpl(tPoolKey, ConnectionProvider.getInstance().getDatabaseConnection(
                pDataAccessDef), true, pDataAccessDef.getId());
      }
    } else {
      // No set exists yet for this key; releaseConnection creates it on the first release.
      tConn =
          new ConnectionImpl(tPoolKey, ConnectionProvider.getInstance().getDatabaseConnection(
              pDataAccessDef), true, pDataAccessDef.getId());
    }
    long tEnd = System.currentTimeMillis();
    if (log.isDebugEnabled()) {
      log.debug("Thread:" + Thread.currentThread().hashCode()
          + " to acquire connection spend:" + (tEnd - tStart) + " milli seconds.");
    }
    return tConn;
  }
}
