/*
 * Wraps a JDBC Connection with the pool key, pooled flag and data source id it was made with, plus
 * a timestamp that ConnectionFactory uses both for idle expiry and for ordering its TreeSet pools.
 */
package com.welrivel.nana.domain.util.jdbc;

import java.sql.Connection;

public class ConnectionImpl implements Comparable {

  private Connection connection;
  private long createTime;
  private String dataSourceId;
  private boolean pooled = true;
  private int poolKey;

  public ConnectionImpl(int pKey, Connection pConn, boolean isPooled, String pDSId) {
    super();
    poolKey = pKey;
    connection = pConn;
    pooled = isPooled;
    dataSourceId = pDSId;
    // Starts the idle clock here; releaseConnection resets it whenever the connection goes back to
    // a pool.
    createTime = System.currentTimeMillis();
  }

  /**
   * A larger createTime sorts first: 2000 against 1000 gives -1, so TreeSet.first() is the newest.
   * Equal times give 0 only with equal hashCode, other types compare by class name, and null gives
   * -1.
   */
  public int compareTo(Object pObj) {
    if (pObj instanceof ConnectionImpl) {
      ConnectionImpl tConnectionImpl = (ConnectionImpl) pObj;
      if (createTime < tConnectionImpl.createTime) {
        return 1;
      } else if (createTime == tConnectionImpl.createTime) {
        if (hashCode() == tConnectionImpl.hashCode()) {
          return 0;
        } else {
          return -1;
        }
      } else {
        return -1;
      }
    } else {
      if (pObj != null) {
        return getClass().getName().compareTo(pObj.getClass().getName());
      }
      return -1;
    }
  }

  /**
   * @return the connection
   */
  public Connection getConnection() {
    return connection;
  }

  /**
   * @return the createTime
   */
  public long getCreateTime() {
    return createTime;
  }

  /**
   * @return the dataSourceId
   */
  public String getDataSourceId() {
    return dataSourceId;
  }

  /**
   * @return the poolKey
   */
  public int getPoolKey() {
    return poolKey;
  }

  /**
   * @return the pooled
   */
  public boolean isPooled() {
    return pooled;
  }

  /**
   * @param pCreateTime the createTime to set
   */
  public void setCreateTime(long pCreateTime) {
    this.createTime = pCreateTime;
  }
}
